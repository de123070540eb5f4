/*
 * Binds one list row's holder to its device-name TextView inside the inflated row view, and unbind
 * clears that reference again; because unbind nulls its target, a second call throws.
 */
package com.norlerel.ucc.ui.call;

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
    public RegisteredDevicesFragment$RegisteredDevicesAdapter$ViewHolder_ViewBinding(RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Fails with an exception if the row layout has no view with this id, so the holder never
        // ends up with a null name view after binding.
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name_textview, "field 'deviceName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceName = null;
    }
}
