/*
 * Wires MeetingLockedDialogFragment to its layout. The notify-host view is both stored in the
 * fragment's notifyHostButton field and given a click listener, while the exit view gets only a
 * listener. Both listeners forward the clicked view to onViewClicks, which tells them apart by id.
 * unbind may run only once; it clears the field and both listeners.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MeetingLockedDialogFragment_ViewBinding implements Unbinder {
  private MeetingLockedDialogFragment target;

  private View view7f090032;

  private View view7f090033;

  @UiThread
  public MeetingLockedDialogFragment_ViewBinding(final MeetingLockedDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.notify_host_button, "field 'notifyHostButton' and method 'onViewClicks'");
    // castView checks that the found view is a Button before assigning it, so changing the layout
    // to another widget type fails at bind time.
    target.notifyHostButton = Utils.castView(view, R.id.notify_host_button, "field 'notifyHostButton'", Button.class);
    view7f090032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_button, "method 'onViewClicks'");
    view7f090033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so this.target can be cleared first while the fragment's field is still
    // reset below.
    MeetingLockedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyHostButton = null;

    view7f090032.setOnClickListener(null);
    view7f090032 = null;
    view7f090033.setOnClickListener(null);
    view7f090033 = null;
  }
}
