/*
 * Shows the registered devices held by the app instance in a list and passes a tapped device to
 * the call presenter to start a device switch. setupUI takes the presenter from the host
 * CallActivity, registers a local broadcast receiver, attaches the adapter and loads the list.
 * Each change broadcast reloads the list through loadData, and onDestroyView unregisters the
 * receiver. The registeredDevices field holds the same items the adapter shows, so a click
 * position maps straight to a device. A null or empty list shows a toast and pops the fragment off
 * the back stack.
 */
package com.norlerel.edison.ui.call;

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

import java.util.ArrayList;
import java.util.List;

public class RegisteredDevicesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "RegisteredDevicesFragment";
    private List<RegisteredDevices> registeredDevices;
    @BindView(R.id.registered_devices_list)
    ListView registeredDevicesList;
    private RegisteredDevicesAdapter mAdapter;
    private RegisteredDevicesBroadcastReceiver registeredDevicesBroadcastReceiver;
    private CallPresenter presenter;


    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a CallActivity; with no activity attached, the
        // presenter is left null.
        if (getActivity() != null) {
            presenter = ((CallActivity) getActivity()).getCallPresenter();
        } else {
            presenter = null;
        }
        registeredDevicesBroadcastReceiver = new RegisteredDevicesBroadcastReceiver();
        //Register to the local broadcast manager
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange");
        // LocalBroadcastManager.getInstance returns one process-wide manager, so the context used
        // for unregistering in onDestroyView reaches the same receiver list.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredDevicesBroadcastReceiver, intentFilter);
        // The adapter must exist before loadData runs, because loadData calls setData on it.
        initializeControls();
        loadData();
    }

    class RegisteredDevicesBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered-devices change action triggers a reload; any other intent is
            // ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange")) {
                FileLogUtils.d(TAG, "onReceive(): UCC_ON_REGISTERED_DEVICES_CHANGE");
                loadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (registeredDevicesBroadcastReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(registeredDevicesBroadcastReceiver);
        }
        // Cleared so that a later view teardown does not try to unregister the same receiver
        // again.
        registeredDevicesBroadcastReceiver = null;
    }

    @OnClick(R.id.registered_devices_empty_view)
    void onClick(View view) {
        if (view.getId() == R.id.registered_devices_empty_view) {
            // Dismisses the registered devices screen
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private void initializeControls() {
        FileLogUtils.i(TAG, "initializeControls()");
        mAdapter = new RegisteredDevicesAdapter(getActivity());
        this.registeredDevicesList.setAdapter(mAdapter);
        this.registeredDevicesList.setOnItemClickListener(this);
    }

    private void loadData() {
        registeredDevices = UCCMainApp.getInstance().getRegisteredDevices();
        // When an activity is attached and the list is null or empty, a toast is shown and this
        // screen is popped instead of showing an empty list. Otherwise the adapter is refilled
        // with the fresh list.
        if (getActivity() != null && (registeredDevices == null || registeredDevices.isEmpty())) {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.registered_devices_empty), Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            FileLogUtils.d(TAG, "loadData(): " + registeredDevices);
            mAdapter.setData(registeredDevices);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registered_devices_list;
    }

    class RegisteredDevicesAdapter extends ArrayAdapter<RegisteredDevices> {

        public RegisteredDevicesAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout. The backing
            // list is a private ArrayList whose contents setData replaces in place.
            super(context, 0, new ArrayList<>());
        }

        public void setData(List<RegisteredDevices> items) {
            // clear followed by addAll swaps the whole content, and ArrayAdapter notifies the
            // ListView of the change by default.
            clear();
            addAll(items);
        }

        @Override
        @NonNull
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder as the view tag, so only new rows are inflated
            // and bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_registered_devices, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            RegisteredDevices item = getItem(position);
            if (item != null) {
                String deviceName = item.name;
                // A name that holds the marker "!%!*" keeps only the text after the first '*' and
                // is then URL-decoded. For example, "a!%!*Work%20PC" becomes "Work PC". A name
                // without the marker is shown unchanged.
                if (!TextUtils.isEmpty(deviceName) && deviceName.contains("!%!*")) {
                    deviceName = deviceName.substring(deviceName.indexOf('*') + 1);
                    deviceName = Uri.decode(deviceName);
                }
                holder.deviceName.setText(deviceName);
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.device_name_textview)
            TextView deviceName;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes registeredDevices rather than the adapter. After loadData both hold the same
        // items, so the positions line up.
        RegisteredDevices item = registeredDevices.get(position);
        FileLogUtils.d(TAG, " in onItemClick(): deviceName " + item.name + " getInstance id: " + item.InstanceId);
        presenter.startSwitchDevice(item);
    }
}
