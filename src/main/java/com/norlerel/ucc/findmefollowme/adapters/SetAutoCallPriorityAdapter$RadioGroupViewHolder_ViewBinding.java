/*
 * Binds a RadioGroupViewHolder to its row. The constructor stores the radio group and its three
 * option buttons in the holder, and unbind clears those fields. The adapter reads the group when
 * binding data to restore and report the chosen option, so these fields must be set before that.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SetAutoCallPriorityAdapter$RadioGroupViewHolder_ViewBinding implements Unbinder {
  private SetAutoCallPriorityAdapter.RadioGroupViewHolder target;

  @UiThread
  public SetAutoCallPriorityAdapter$RadioGroupViewHolder_ViewBinding(
      SetAutoCallPriorityAdapter.RadioGroupViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type throws here, at binding
    // time, rather than at first use.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.disableCallPriority = Utils.findRequiredViewAsType(source, R.id.disable_call_priority, "field 'disableCallPriority'", RadioButton.class);
    target.callAllNumbers = Utils.findRequiredViewAsType(source, R.id.call_all_numbers, "field 'callAllNumbers'", RadioButton.class);
    target.callEachNumber = Utils.findRequiredViewAsType(source, R.id.call_each_number, "field 'callEachNumber'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAutoCallPriorityAdapter.RadioGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.disableCallPriority = null;
    target.callAllNumbers = null;
    target.callEachNumber = null;
  }
}
