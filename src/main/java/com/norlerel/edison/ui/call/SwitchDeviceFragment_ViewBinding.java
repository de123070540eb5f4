/*
 * Binds a SwitchDeviceFragment's view fields to views found under a source view and routes clicks
 * on one button to the fragment's onClick. The constructor fills the fields and registers the
 * click listener, keeping the button in a field. unbind undoes all of this: it nulls the fields
 * and detaches that listener, and it may be called only once per binding.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SwitchDeviceFragment_ViewBinding implements Unbinder {
  private SwitchDeviceFragment target;

  /**
   * Kept only so that unbind can remove the click listener the constructor set on this button.
   */
  private View view7f0a0129;

  @UiThread
  public SwitchDeviceFragment_ViewBinding(final SwitchDeviceFragment target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the id is absent under source, so the fragment
    // must tolerate null for these four fields.
    target.mSwitchDeviceLayout = Utils.findOptionalViewAsType(source, R.id.switch_device_layout, "field 'mSwitchDeviceLayout'", RelativeLayout.class);
    target.mSwitchCompleteLayout = Utils.findOptionalViewAsType(source, R.id.switch_complete_layout, "field 'mSwitchCompleteLayout'", RelativeLayout.class);
    target.mSwitchCompleteStatusTV = Utils.findOptionalViewAsType(source, R.id.switch_complete_status_tv, "field 'mSwitchCompleteStatusTV'", TextView.class);
    target.mCallBlindtransferLayout = Utils.findOptionalViewAsType(source, R.id.call_blindtransfer_layout, "field 'mCallBlindtransferLayout'", RelativeLayout.class);
    // A required lookup throws if the root layout id is missing, so binding fails at once rather
    // than leaving a null root.
    target.mSwitchDeviceRootLayout = Utils.findRequiredViewAsType(source, R.id.switch_device_root_layout, "field 'mSwitchDeviceRootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.button_call_blindtransfer_transfer, "method 'onClick'");
    view7f0a0129 = view;
    // The debouncing listener forwards each accepted click to the fragment's onClick with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchDeviceFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchDeviceLayout = null;
    target.mSwitchCompleteLayout = null;
    target.mSwitchCompleteStatusTV = null;
    target.mCallBlindtransferLayout = null;
    target.mSwitchDeviceRootLayout = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer holds it.
    view7f0a0129.setOnClickListener(null);
    view7f0a0129 = null;
  }
}
