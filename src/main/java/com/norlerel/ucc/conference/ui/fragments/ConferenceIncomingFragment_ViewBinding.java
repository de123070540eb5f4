/*
 * Wires the incoming fragment's buttons, labels and caller image from the inflated layout. Clicks
 * on both buttons go to the fragment's single onClick handler. The accept and reject views are
 * kept so unbind can detach their listeners after clearing the fragment's fields.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ConferenceIncomingFragment_ViewBinding implements Unbinder {
  private ConferenceIncomingFragment target;

  private View acceptView;
  private View rejectView;

  /**
   * Each lookup fails at once with the given field description if the layout lacks that id or the
   * view has a different type, so the layout must contain all six views.
   */
  @UiThread
  public ConferenceIncomingFragment_ViewBinding(final ConferenceIncomingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibAccept, "field 'ibAccept' and method 'onClick'");
    target.ibAccept = Utils.castView(view, R.id.ibAccept, "field 'ibAccept'", ImageButton.class);
    acceptView = view;
    // The debouncing listener ignores further clicks until the first one has been handled and
    // re-enabled on a later main-thread turn. A quick double tap therefore does not accept or
    // reject twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibReject, "field 'ibReject' and method 'onClick'");
    target.ibReject = Utils.castView(view, R.id.ibReject, "field 'ibReject'", ImageButton.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mAttendeesCountTV = Utils.findRequiredViewAsType(source, R.id.tvAttendeesCount, "field 'mAttendeesCountTV'", TextView.class);
    target.mConferenceNameTV = Utils.findRequiredViewAsType(source, R.id.tvConferenceName, "field 'mConferenceNameTV'", TextView.class);
    target.callerImage = Utils.findRequiredViewAsType(source, R.id.caller_image, "field 'callerImage'", ImageView.class);
    target.callerInitialsTV = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'callerInitialsTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceIncomingFragment target = this.target;
    // Unbinding twice fails here. The target reference is dropped first, so the fields and
    // listeners are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibAccept = null;
    target.ibReject = null;
    target.mAttendeesCountTV = null;
    target.mConferenceNameTV = null;
    target.callerImage = null;
    target.callerInitialsTV = null;

    acceptView.setOnClickListener(null);
    acceptView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
