/*
 * Binds MeetingRecordedFragment's list and empty-state text views from the inflated layout,
 * checking each view's type at bind time. unbind clears both fields again and may run only once,
 * because the first call nulls the target.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MeetingRecordedFragment_ViewBinding implements Unbinder {
  private MeetingRecordedFragment target;

  @UiThread
  public MeetingRecordedFragment_ViewBinding(MeetingRecordedFragment target, View source) {
    this.target = target;

    // Fails at bind time if the id is absent or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.meeting_record_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyMeetingRecordings = Utils.findRequiredViewAsType(source, R.id.empty_meeting_recordings, "field 'emptyMeetingRecordings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingRecordedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyMeetingRecordings = null;
  }
}
