/*
 * Shows the devices the app reports as registered in a list, and hands the one the user taps to
 * the call presenter to start a device switch. setupUI takes the presenter from the hosting
 * CallActivity, registers a local broadcast receiver for the registered-devices-change action, and
 * fills the list. Each later change broadcast rebuilds the adapter from the app's current list.
 * When that list is null or empty, a toast is shown and the fragment pops itself off the back
 * stack. The receiver is unregistered in onDestroyView.
 */
package com.norlerel.ucc.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.R;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class RegisteredDevicesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "RegisteredDevicesFragment";

    @BindView(R.id.registered_devices_list)
    ListView registeredDevicesList;

    /**
     * Stays null if no activity was attached during setupUI.
     */
    private CallPresenter presenter;
    private RegisteredDevicesBroadcastReceiver registeredDevicesBroadcastReceiver;
    /**
     * The same list instance is given to the adapter, so a row position in onItemClick indexes the
     * device shown in that row.
     */
    private List<RegisteredDevices> registeredDevices;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registered_devices_list;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // The cast assumes the host is a CallActivity; any other host throws ClassCastException
        // here.
        this.presenter = this.getActivity() != null ? ((CallActivity) getActivity()).getCallPresenter() : null;
        // Register for ucc registered devices changes
        registeredDevicesBroadcastReceiver = new RegisteredDevicesFragment.RegisteredDevicesBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange");
        // Only broadcasts sent in-process through LocalBroadcastManager reach this receiver. It
        // stays registered until onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredDevicesBroadcastReceiver, intentFilter);
        setRegisteredDevicesAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering needs a context. The field is cleared in either case, so a repeated call
        // does nothing.
        if (registeredDevicesBroadcastReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(registeredDevicesBroadcastReceiver);
        }
        registeredDevicesBroadcastReceiver = null;
    }

    @OnClick({R.id.registered_devices_empty_view})
    void onClick(View view) {
        // Tapping the empty view acts like the Back key.
        if (view.getId() == R.id.registered_devices_empty_view && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void setRegisteredDevicesAdapter() {
        // The list is read again on every call, so a change broadcast always shows the app's
        // latest device list.
        registeredDevices = UCCMainApp.getInstance().getRegisteredDevices();
        // With an attached activity and no devices, the user gets a toast and this fragment is
        // popped instead of showing an empty list.
        if (getActivity() != null && (registeredDevices == null || registeredDevices.isEmpty() == true)) {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.registered_devices_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        FileLogUtils.i(TAG, "setRegisteredDevicesAdapter(): " + registeredDevices.toString());
        // A fresh adapter replaces the previous one each time, so the ListView always matches the
        // list just read.
        RegisteredDevicesFragment.RegisteredDevicesAdapter adapter = new RegisteredDevicesFragment.RegisteredDevicesAdapter(getActivity(), registeredDevices);
        registeredDevicesList.setAdapter(adapter);
        registeredDevicesList.setOnItemClickListener(RegisteredDevicesFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into registeredDevices because the adapter was built on this
        // same list.
        RegisteredDevices selectedDevice = registeredDevices.get(position);
        FileLogUtils.d(TAG, " in onItemClick(): deviceName " + selectedDevice.name
                + " getInstance id: " + selectedDevice.InstanceId);
        presenter.startSwitchDevice(selectedDevice);
    }

    /**
     * Only the registered-devices-change action triggers a refresh. Null intents and other actions
     * are ignored.
     */
    class RegisteredDevicesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange")) {
                    FileLogUtils.d(TAG, "onReceive(): UCC_ON_REGISTERED_DEVICES_CHANGE");
                    setRegisteredDevicesAdapter();
                    return;
                }
            }
        }
    }

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own row layout and
     * never uses the default TextView lookup.
     */
    class RegisteredDevicesAdapter extends ArrayAdapter {

        private final List<RegisteredDevices> registeredDevices;

        public RegisteredDevicesAdapter(Context context, List<RegisteredDevices> registeredDevices) {
            super(context, 0, registeredDevices);
            this.registeredDevices = registeredDevices;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder viewHolder;
            // A recycled row carries its holder in the view tag, so only new rows are inflated and
            // bound.
            if (view != null) {
                viewHolder = (RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_registered_devices, parent, false);
                viewHolder = new RegisteredDevicesFragment.RegisteredDevicesAdapter.ViewHolder(view);
                view.setTag(viewHolder);
            }
            String deviceName = registeredDevices.get(position).name;
            /* keep the URL-decoded part after the first '*' of a "!%!*" marked name */
            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("!%!*")) {
                // Example: the name "x!%!*Desk%20Phone" becomes "Desk%20Phone" after the first
                // '*', and then "Desk Phone" after decoding.
                deviceName = deviceName.substring(deviceName.indexOf('*') + 1);
                deviceName = Uri.decode(deviceName);
            }
            viewHolder.deviceName.setText(deviceName);

            return view;
        }

        /**
         * ButterKnife.bind fills deviceName through the generated row binding.
         */
        class ViewHolder {
            @BindView(R.id.device_name_textview)
            TextView deviceName;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
