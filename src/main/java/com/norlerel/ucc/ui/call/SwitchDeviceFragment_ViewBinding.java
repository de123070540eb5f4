/*
 * Wires a SwitchDeviceFragment to its inflated layout. The constructor looks up three optional
 * RelativeLayouts and one optional TextView and stores them in the fragment's fields. It then
 * finds the required transfer button and sends that button's debounced clicks to the fragment's
 * onClick. unbind reverses this by clearing those fields and the button's listener, and it may run
 * only once per binding.
 */
package com.norlerel.ucc.ui.call;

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

  private View view7f0a0129;

  @UiThread
  public SwitchDeviceFragment_ViewBinding(final SwitchDeviceFragment target, View source) {
    this.target = target;

    View view;
    // These optional lookups leave a field null when the layout lacks the id, so the fragment must
    // null-check these four views before use.
    target.mSwitchDeviceLayout = Utils.findOptionalViewAsType(source, R.id.switch_device_layout, "field 'mSwitchDeviceLayout'", RelativeLayout.class);
    target.mSwitchCompleteLayout = Utils.findOptionalViewAsType(source, R.id.switch_complete_layout, "field 'mSwitchCompleteLayout'", RelativeLayout.class);
    target.mSwitchCompleteStatusTV = Utils.findOptionalViewAsType(source, R.id.switch_complete_status_tv, "field 'mSwitchCompleteStatusTV'", TextView.class);
    target.mCallBlindtransferLayout = Utils.findOptionalViewAsType(source, R.id.call_blindtransfer_layout, "field 'mCallBlindtransferLayout'", RelativeLayout.class);
    // This required lookup throws if the button is absent, so binding fails instead of leaving the
    // click unwired.
    view = Utils.findRequiredView(source, R.id.button_call_blindtransfer_transfer, "method 'onClick'");
    // The button is kept here only so unbind can detach its listener.
    view7f0a0129 = view;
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
    SwitchDeviceFragment target = this.target;
    // A second unbind lands here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchDeviceLayout = null;
    target.mSwitchCompleteLayout = null;
    target.mSwitchCompleteStatusTV = null;
    target.mCallBlindtransferLayout = null;

    view7f0a0129.setOnClickListener(null);
    view7f0a0129 = null;
  }
}
