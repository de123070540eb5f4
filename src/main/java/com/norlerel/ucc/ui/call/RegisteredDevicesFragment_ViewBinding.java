/*
 * Wires RegisteredDevicesFragment's views after inflation. It stores the list view in the
 * fragment's field and routes taps on the empty view to the fragment's onClick through a
 * debouncing listener. unbind clears the field, detaches the click listener and throws if called a
 * second time.
 */
package com.norlerel.ucc.ui.call;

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

    /**
     * Kept so that unbind can remove the click listener it set here.
     */
    private View registeredDevicesEmptyView;

    @UiThread
    public RegisteredDevicesFragment_ViewBinding(RegisteredDevicesFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks the list id, so the fragment's list field is non-null after
        // binding.
        target.registeredDevicesList = Utils.findRequiredViewAsType(source, R.id.registered_devices_list, "field 'registeredDevicesList'", ListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.registered_devices_empty_view, "method 'onClick'");
        registeredDevicesEmptyView = view;
        // The debouncing listener drops rapid repeat taps before forwarding one to the fragment.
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

        registeredDevicesEmptyView.setOnClickListener(null);
        registeredDevicesEmptyView = null;
    }
}
