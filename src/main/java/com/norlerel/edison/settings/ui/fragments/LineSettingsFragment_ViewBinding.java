/*
 * Connects a LineSettingsFragment to its inflated layout: the constructor finds each view by id in
 * the source view, stores it in the fragment's fields and gives eight of them click listeners that
 * all call target.onClick. Every lookup is required, so a layout missing one of these ids fails at
 * bind time instead of leaving a null field. unbind reverses this, clearing the fragment's fields
 * and removing each listener, and may be called only once.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class LineSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private LineSettingsFragment target;

  /**
   * Listener views are kept separately from the target's fields so unbind can remove their
   * listeners after it has nulled those fields.
   */
  private View viewRootView;

  private View viewLineCallingSettings;

  private View viewLineVoicemail;

  private View viewCallForwarding;

  private View viewSetAsDefaultContainer;

  private View viewSetAsDefaultSwitch;

  private View viewEnableLineContainer;

  private View viewEnableLineSwitch;

  @UiThread
  public LineSettingsFragment_ViewBinding(final LineSettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.line_settings_layout, "field 'mRootView' and method 'onClick'");
    target.mRootView = view;
    viewRootView = view;
    // Debouncing listeners drop a click that arrives before the previous one has been handled, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound for display only; the name has no click listener.
    target.mLineName = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'mLineName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.line_calling_settings, "field 'mLineCallingSettings' and method 'onClick'");
    // castView checks that the found view is a TextView and fails with the given description if it
    // is not.
    target.mLineCallingSettings = Utils.castView(view, R.id.line_calling_settings, "field 'mLineCallingSettings'", TextView.class);
    viewLineCallingSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_voicemail, "field 'mLineVoicemail' and method 'onClick'");
    target.mLineVoicemail = Utils.castView(view, R.id.line_voicemail, "field 'mLineVoicemail'", TextView.class);
    viewLineVoicemail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_forwarding, "field 'mCallForwarding' and method 'onClick'");
    target.mCallForwarding = Utils.castView(view, R.id.call_forwarding, "field 'mCallForwarding'", TextView.class);
    viewCallForwarding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_as_default_container, "field 'mSetAsDefaultContainer' and method 'onClick'");
    // Containers are bound as plain View, so no type check is needed.
    target.mSetAsDefaultContainer = view;
    viewSetAsDefaultContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_as_default_switch, "field 'mSetAsDefaultSwitch' and method 'onClick'");
    // Bound as Switch so setupUI and the presenter callbacks can read and set its checked state.
    target.mSetAsDefaultSwitch = Utils.castView(view, R.id.set_as_default_switch, "field 'mSetAsDefaultSwitch'", Switch.class);
    viewSetAsDefaultSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.enable_line_container, "field 'mEnableLineContainer' and method 'onClick'");
    target.mEnableLineContainer = view;
    viewEnableLineContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.enable_line_switch, "field 'mEnabledLineSwitch' and method 'onClick'");
    target.mEnabledLineSwitch = Utils.castView(view, R.id.enable_line_switch, "field 'mEnabledLineSwitch'", Switch.class);
    viewEnableLineSwitch = view;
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
    LineSettingsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer references the fragment.
    this.target = null;

    target.mRootView = null;
    target.mLineName = null;
    target.mLineCallingSettings = null;
    target.mLineVoicemail = null;
    target.mCallForwarding = null;
    target.mSetAsDefaultContainer = null;
    target.mSetAsDefaultSwitch = null;
    target.mEnableLineContainer = null;
    target.mEnabledLineSwitch = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    viewRootView.setOnClickListener(null);
    viewRootView = null;
    viewLineCallingSettings.setOnClickListener(null);
    viewLineCallingSettings = null;
    viewLineVoicemail.setOnClickListener(null);
    viewLineVoicemail = null;
    viewCallForwarding.setOnClickListener(null);
    viewCallForwarding = null;
    viewSetAsDefaultContainer.setOnClickListener(null);
    viewSetAsDefaultContainer = null;
    viewSetAsDefaultSwitch.setOnClickListener(null);
    viewSetAsDefaultSwitch = null;
    viewEnableLineContainer.setOnClickListener(null);
    viewEnableLineContainer = null;
    viewEnableLineSwitch.setOnClickListener(null);
    viewEnableLineSwitch = null;
  }
}
