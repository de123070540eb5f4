/*
 * Connects CallForwardingFragment's five view fields to the inflated layout. It sends the switch's
 * checked changes to onSwitchStatusChange, and clicks on the contact button and the overlay
 * container to onViewClick. The constructor keeps each view that gets a listener in its own field,
 * so unbind can detach those listeners after nulling the fragment's fields. unbind may run once; a
 * second call throws IllegalStateException.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class CallForwardingFragment_ViewBinding implements Unbinder {
  private CallForwardingFragment target;

  private View frequencyStatusSwitchView;

  private View addContactButtonView;

  private View invisibleContainerView;

  @UiThread
  public CallForwardingFragment_ViewBinding(final CallForwardingFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing or wrongly typed view
    // reports what depended on it.
    view = Utils.findRequiredView(source, R.id.frequency_state_switch, "field 'frequencyStatusSwitch' and method 'onSwitchStatusChange'");
    target.frequencyStatusSwitch = Utils.castView(view, R.id.frequency_state_switch, "field 'frequencyStatusSwitch'", Switch.class);
    frequencyStatusSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
        CompoundButton button,
        boolean isChecked) {
        target.onSwitchStatusChange(button, isChecked);
      }
    });
    target.frequencyType = Utils.findRequiredViewAsType(source, R.id.frequency_type, "field 'frequencyType'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.enter_phone_number, "field 'phoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'mAddContactButton' and method 'onViewClick'");
    target.mAddContactButton = Utils.castView(view, R.id.add_contact_button, "field 'mAddContactButton'", ImageButton.class);
    addContactButtonView = view;
    // A debounced listener, so a second click that arrives before the first one is handled is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invisible_container, "field 'mInvisibleContainer' and method 'onViewClick'");
    target.mInvisibleContainer = Utils.castView(view, R.id.invisible_container, "field 'mInvisibleContainer'", RelativeLayout.class);
    invisibleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwardingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequencyStatusSwitch = null;
    target.frequencyType = null;
    target.phoneNumber = null;
    target.mAddContactButton = null;
    target.mInvisibleContainer = null;

    ((CompoundButton) frequencyStatusSwitchView).setOnCheckedChangeListener(null);
    frequencyStatusSwitchView = null;
    addContactButtonView.setOnClickListener(null);
    addContactButtonView = null;
    invisibleContainerView.setOnClickListener(null);
    invisibleContainerView = null;
  }
}
