/*
 * Connects the out-of-office screen's views to fields of OutOfOfficeSettingsFragment and later
 * disconnects them. The constructor finds each view in the source view by id, checks its type and
 * stores it in the target's field. The do-not-end switch also gets a debounced click listener that
 * calls target.onClick. unbind clears the target, every field and that listener, and calling it a
 * second time throws IllegalStateException.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.settings.ui.widget.AutoReplyMessageView;
import com.norlerel.edison.settings.ui.widget.CustomRadioButton;
import com.norlerel.edison.settings.ui.widget.CustomRadioButtonPhoneNumberEntry;
import com.norlerel.edison.settings.ui.widget.CustomRadioGroup;
import com.norlerel.edison.settings.ui.widget.DateTimePicker;
import com.norlerel.ucc.R;

public class OutOfOfficeSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, where null marks the bindings as already cleared.
   */
  private OutOfOfficeSettingsFragment target;

  /**
   * Keeps the do-not-end switch so unbind can remove its click listener.
   */
  private View view7f0a06b9;

  @UiThread
  public OutOfOfficeSettingsFragment_ViewBinding(final OutOfOfficeSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws, naming the field in its message, if the id is
    // missing from source or the view has another type.
    target.mOutOfOfficeSwitch = Utils.findRequiredViewAsType(source, R.id.switchOutOfOffice, "field 'mOutOfOfficeSwitch'", Switch.class);
    target.mStartDateTimePicker = Utils.findRequiredViewAsType(source, R.id.startDateTime, "field 'mStartDateTimePicker'", DateTimePicker.class);
    // Found as a plain View first because the same view both fills the field and receives the
    // click listener, which is why the message names both.
    view = Utils.findRequiredView(source, R.id.switch_do_not_end, "field 'mDoNotEndSwitch' and method 'onClick'");
    target.mDoNotEndSwitch = Utils.castView(view, R.id.switch_do_not_end, "field 'mDoNotEndSwitch'", Switch.class);
    view7f0a06b9 = view;
    // Debounced so rapid repeated taps reach target.onClick once rather than several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEndDateTimePicker = Utils.findRequiredViewAsType(source, R.id.endDateTime, "field 'mEndDateTimePicker'", DateTimePicker.class);
    target.mForwardingNumberRadioGroup = Utils.findRequiredViewAsType(source, R.id.forwading_number_radio_group, "field 'mForwardingNumberRadioGroup'", CustomRadioGroup.class);
    target.mVoicemailRadioButton = Utils.findRequiredViewAsType(source, R.id.voicemail_number_radio_button, "field 'mVoicemailRadioButton'", CustomRadioButton.class);
    target.mCustomRadioButtonPhoneNumberEntry = Utils.findRequiredViewAsType(source, R.id.custom_radio_button_phone_number_entry, "field 'mCustomRadioButtonPhoneNumberEntry'", CustomRadioButtonPhoneNumberEntry.class);
    target.mAutoReplyMessageView = Utils.findRequiredViewAsType(source, R.id.AutoReplyMessageView, "field 'mAutoReplyMessageView'", AutoReplyMessageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutOfOfficeSettingsFragment target = this.target;
    // Checked before anything is cleared so a second unbind fails immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOutOfOfficeSwitch = null;
    target.mStartDateTimePicker = null;
    target.mDoNotEndSwitch = null;
    target.mEndDateTimePicker = null;
    target.mForwardingNumberRadioGroup = null;
    target.mVoicemailRadioButton = null;
    target.mCustomRadioButtonPhoneNumberEntry = null;
    target.mAutoReplyMessageView = null;

    // Removing the listener stops the switch from keeping a reference back to the fragment after
    // unbind.
    view7f0a06b9.setOnClickListener(null);
    view7f0a06b9 = null;
  }
}
