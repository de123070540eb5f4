/*
 * Binds the device-name TextView of one registered-devices list row to its ViewHolder. The
 * constructor fills the field from the row view, and unbind sets it back to null.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RegisteredDevicesFragment$RegisteredDevicesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder target;

  @UiThread
  public RegisteredDevicesFragment$RegisteredDevicesAdapter$ViewHolder_ViewBinding(
      RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name_textview, "field 'deviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
  }
}
