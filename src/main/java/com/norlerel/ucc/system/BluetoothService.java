/*
 * Keeps one process-wide BluetoothService built on the application context. The constructor
 * registers the headset receiver and requests the headset profile proxy, and the instance is
 * marked active only when both steps succeed. releaseResources undoes both steps and clears the
 * singleton. The proxy arrives asynchronously, so headset lookups find nothing until
 * onServiceConnected runs, whereas isBluetoothHeadsetAlreadyConnected asks the adapter directly.
 * Headset queries catch SecurityException and answer false, null or an empty name.
 */
package com.norlerel.ucc.system;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

/**
 * Follows the Bluetooth headset: answers whether one is connected and forwards its connection and
 * SCO audio changes inside the app as local broadcasts
 * ("BluetoothService.ActionDeviceConnectionChanged", "BluetoothService.ActionScoAudioConnectionChanged",
 * with the boolean "BluetoothService.ExtraState").
 */
public class BluetoothService {

    private static final String TAG = "BluetoothService";

    private static BluetoothService sInstance;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    /**
     * The headset profile proxy, set and cleared by the service listener. It is null before the
     * proxy connects.
     */
    private BluetoothHeadset mHeadset;
    /**
     * True only after the receiver was registered and the proxy was requested without a
     * SecurityException.
     */
    private boolean mServiceActive;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            // Only the two headset actions are mapped to app broadcasts. Any other action is
            // ignored.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                action = "BluetoothService.ActionDeviceConnectionChanged";
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
                action = "BluetoothService.ActionScoAudioConnectionChanged";
            } else {
                return;
            }
            // A missing state counts as disconnected. Example: STATE_CONNECTED or
            // STATE_AUDIO_CONNECTED gives true, while a connecting or audio-disconnected state
            // gives false.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            boolean connected = state == BluetoothProfile.STATE_CONNECTED
                    || state == BluetoothHeadset.STATE_AUDIO_CONNECTED;
            FileLogUtils.d(TAG, "onReceive(): " + action + " connected=" + connected);
            // Sent through LocalBroadcastManager, so only receivers inside this process see it.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent(action).putExtra("BluetoothService.ExtraState", connected));
        }
    };

    public static synchronized BluetoothService getInstance(Context context) {
        // An instance is rebuilt when Bluetooth exists but the earlier one is inactive, for
        // example after a SecurityException, so a later call tries the registration again. With no
        // adapter, the inactive instance is kept.
        if (sInstance == null || (sInstance.isBluetoothSupported() && !sInstance.isServiceActive())) {
            sInstance = new BluetoothService(context.getApplicationContext());
        }
        return sInstance;
    }

    private BluetoothService(Context context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth leaves the adapter null and the instance inactive, with
        // nothing registered.
        mAdapter = manager != null ? manager.getAdapter() : null;
        if (mAdapter == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
        // Without the Bluetooth permission (not granted yet) the headset stays unknown.
        try {
        mAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mHeadset = (BluetoothHeadset) proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {
                mHeadset = null;
            }
        }, BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "getProfileProxy(): " + e);
            // The receiver is unregistered again, so an inactive instance holds no registration.
            context.unregisterReceiver(mReceiver);
            return;
        }
        mServiceActive = true;
    }

    public boolean isServiceActive() {
        return mServiceActive;
    }

    public synchronized void releaseResources() {
        // An inactive instance registered nothing, so there is nothing to undo.
        if (!mServiceActive) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        if (mHeadset != null) {
            // The proxy is closed only if it had connected.
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mHeadset = null;
        }
        mServiceActive = false;
        // Clearing the singleton makes the next getInstance build a fresh instance.
        sInstance = null;
    }

    public boolean isBluetoothSupported() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isBluetoothHeadsetConnected() {
        return getConnectedHeadset() != null;
    }

    /**
     * Asks the adapter itself, so it also answers before the headset proxy has connected.
     */
    public boolean isBluetoothHeadsetAlreadyConnected() {
        try {
            // This short-circuits when Bluetooth is absent or off, so a null adapter is never
            // queried.
            return isBluetoothEnabled() && mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "isBluetoothHeadsetAlreadyConnected(): " + e);
            return false;
        }
    }

    public String getBluetoothHeadsetName() {
        BluetoothDevice device = getConnectedHeadset();
        try {
            // No connected headset gives an empty name rather than null. A SecurityException gives
            // an empty name as well.
            return device != null ? device.getName() : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Example: STATE_ON gives "STATE_ON", and an unlisted value such as 42 gives
     * "STATE_UNKNOWN(42)".
     */
    public String getAdapterState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            default:
                return "STATE_UNKNOWN(" + state + ")";
        }
    }

    private BluetoothDevice getConnectedHeadset() {
        // Without the proxy, or with Bluetooth off, no headset is reported.
        if (mHeadset == null || !isBluetoothEnabled()) {
            return null;
        }
        try {
            List<BluetoothDevice> devices = mHeadset.getConnectedDevices();
            // When several headsets are connected, the first one in the proxy's list is taken.
            return devices.isEmpty() ? null : devices.get(0);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "getConnectedHeadset(): " + e);
            return null;
        }
    }
}
