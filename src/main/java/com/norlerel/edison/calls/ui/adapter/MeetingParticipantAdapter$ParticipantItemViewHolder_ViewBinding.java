/*
 * Binds the participant row's views to its holder: each view is looked up by id and must exist,
 * the message button also gets a debounced click listener that calls the holder's onClick, and
 * unbind clears every field and that listener.
 */
package com.norlerel.edison.calls.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.core.widget.MultiImageView;

import ir.mahdi.mzip.R;

public class MeetingParticipantAdapter$ParticipantItemViewHolder_ViewBinding implements Unbinder {
  private MeetingParticipantAdapter.ParticipantItemViewHolder target;

  private View messageClickView;

  @UiThread
  public MeetingParticipantAdapter$ParticipantItemViewHolder_ViewBinding(
      final MeetingParticipantAdapter.ParticipantItemViewHolder target, View source) {
    this.target = target;

    View view;
    // The image view is looked up by the id from the ir.mahdi.mzip R class, matching the holder's
    // annotation; the other views use the app's R class.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", MultiImageView.class);
    target.mParticipantNname = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.participant_name, "field 'mParticipantNname'", TextView.class);
    target.mParticipantStatus = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.participant_status, "field 'mParticipantStatus'", TextView.class);
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.message, "field 'mMessage' and method 'onClick'");
    target.mMessage = Utils.castView(view, com.norlerel.ucc.R.id.message, "field 'mMessage'", ImageButton.class);
    // The message view is kept so unbind can remove its listener.
    messageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mMute = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.mute, "field 'mMute'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingParticipantAdapter.ParticipantItemViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mParticipantNname = null;
    target.mParticipantStatus = null;
    target.mMessage = null;
    target.mMute = null;

    messageClickView.setOnClickListener(null);
    messageClickView = null;
  }
}
