/*
 * Connects NotificationsOutOfOfficeFragment's four switch fields to views in its layout and routes
 * their clicks to its onClick method. The constructor finds, casts and assigns each view, then
 * attaches a click listener to it. unbind clears those fields and listeners and can run only once
 * per binding.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class NotificationsOutOfOfficeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private NotificationsOutOfOfficeFragment target;

  /**
   * Kept so unbind can remove the listener from each view that one was set on.
   */
  private View callSwitchView;
  private View voicemailSwitchView;
  private View messagesSwitchView;
  private View eventsSwitchView;

  @UiThread
  public NotificationsOutOfOfficeFragment_ViewBinding(final NotificationsOutOfOfficeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from the
    // description string, if the id is missing from the source view. castView does the same if the
    // view is not a SwitchCompat.
    view = Utils.findRequiredView(source, R.id.oof_all_lines_switch, "field 'mOOOCallSwitch' and method 'onClick'");
    target.mOOOCallSwitch = Utils.castView(view, R.id.oof_all_lines_switch, "field 'mOOOCallSwitch'", SwitchCompat.class);
    callSwitchView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has posted back
    // after the previous one, so a quick double tap produces one onClick call. The clicked view is
    // passed on, and onClick dispatches by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.oof_voicemail_switch, "field 'mOOOVMSwitch' and method 'onClick'");
    target.mOOOVMSwitch = Utils.castView(view, R.id.oof_voicemail_switch, "field 'mOOOVMSwitch'", SwitchCompat.class);
    voicemailSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.oof_messages_switch, "field 'mOOOMessagesSwitch' and method 'onClick'");
    target.mOOOMessagesSwitch = Utils.castView(view, R.id.oof_messages_switch, "field 'mOOOMessagesSwitch'", SwitchCompat.class);
    messagesSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_events_switch, "field 'mOOOEventsSwitch' and method 'onClick'");
    target.mOOOEventsSwitch = Utils.castView(view, R.id.tv_events_switch, "field 'mOOOEventsSwitch'", SwitchCompat.class);
    eventsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsOutOfOfficeFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the bound switches, which
    // updatePrefSwitches and onClick then skip through their null checks.
    target.mOOOCallSwitch = null;
    target.mOOOVMSwitch = null;
    target.mOOOMessagesSwitch = null;
    target.mOOOEventsSwitch = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the fragment.
    callSwitchView.setOnClickListener(null);
    callSwitchView = null;
    voicemailSwitchView.setOnClickListener(null);
    voicemailSwitchView = null;
    messagesSwitchView.setOnClickListener(null);
    messagesSwitchView = null;
    eventsSwitchView.setOnClickListener(null);
    eventsSwitchView = null;
  }
}
