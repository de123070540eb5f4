/*
 * Connects a MeetingRecordedListHolder to its row layout. It looks up each required view by id,
 * casts it to the holder field's type, and stores it in the holder. Only the play view gets a
 * click listener, which forwards to the holder's onClick. unbind nulls all six holder fields,
 * detaches the play listener and drops its view reference. It throws if the binding has already
 * been cleared.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MeetingRecordedListHolder_ViewBinding implements Unbinder {
  private MeetingRecordedListHolder target;

  /**
   * Held so unbind can remove the listener from the same play view instance.
   */
  private View playView;

  @UiThread
  public MeetingRecordedListHolder_ViewBinding(final MeetingRecordedListHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in that error.
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaType, "field 'mediaView'", ImageView.class);
    target.meetingSubject = Utils.findRequiredViewAsType(source, R.id.meeting_subject, "field 'meetingSubject'", TextView.class);
    target.startToEndTime = Utils.findRequiredViewAsType(source, R.id.start_to_end_time, "field 'startToEndTime'", TextView.class);
    target.attendeesCount = Utils.findRequiredViewAsType(source, R.id.attendee_count, "field 'attendeesCount'", TextView.class);
    target.attendees = Utils.findRequiredViewAsType(source, R.id.attendees, "field 'attendees'", ImageView.class);
    // The play view serves as both a holder field and a click source, so it is found once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    playView = view;
    // Quick repeated taps on play are suppressed before they reach the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingRecordedListHolder target = this.target;
    // Calling unbind a second time throws instead of proceeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaView = null;
    target.meetingSubject = null;
    target.startToEndTime = null;
    target.attendeesCount = null;
    target.attendees = null;
    target.play = null;

    // The listener is removed so the view no longer refers to the holder after unbind.
    playView.setOnClickListener(null);
    playView = null;
  }
}
