/*
 * Looks up the back button, the participant RecyclerView and the empty-list text in the meeting
 * participant layout and stores them in the fragment's fields. Each lookup throws an exception
 * naming the field when the id is missing or has the wrong type. unbind() nulls the three fields.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MeetingParticipantListFragment_ViewBinding implements Unbinder {
  private MeetingParticipantListFragment target;

  @UiThread
  public MeetingParticipantListFragment_ViewBinding(MeetingParticipantListFragment target,
      View source) {
    this.target = target;

    target.mMeetingBackOption = Utils.findRequiredViewAsType(source, R.id.back_meeting_participant, "field 'mMeetingBackOption'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.participants_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoParticipantView = Utils.findRequiredViewAsType(source, R.id.noParticipantView, "field 'mNoParticipantView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingParticipantListFragment target = this.target;
    // Clearing target on the first unbind() makes any later call throw, so the fields are released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeetingBackOption = null;
    target.mRecyclerView = null;
    target.mNoParticipantView = null;
  }
}
