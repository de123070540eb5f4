/*
 * Connects the registered-devices screen's ListView field and its empty-view click handler to the
 * inflated layout, and undoes both on unbind.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RegisteredDevicesFragment_ViewBinding implements Unbinder {
  private RegisteredDevicesFragment target;

  private View registeredDevicesEmptyView;

  @UiThread
  public RegisteredDevicesFragment_ViewBinding(final RegisteredDevicesFragment target,
      View source) {
    this.target = target;

    target.registeredDevicesList = Utils.findRequiredViewAsType(source, R.id.registered_devices_list, "field 'registeredDevicesList'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.registered_devices_empty_view, "method 'onClick'");
    registeredDevicesEmptyView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the clicked view to the
    // fragment's onClick.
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
    RegisteredDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registeredDevicesList = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the released fragment.
    registeredDevicesEmptyView.setOnClickListener(null);
    registeredDevicesEmptyView = null;
  }
}
