/*
 * Keeps one process-wide listener on the system ConnectivityManager and passes network
 * availability changes on to registered INetworkCallback objects. startMonitoringNetwork registers
 * the listener with the system, register and unRegister edit the static listener list, and
 * stopNetworkMonitoring unregisters it and empties that list. onAvailable and onLost forward each
 * event to the listeners on the main thread. onCapabilitiesChanged adds its own lost and available
 * events when the active network becomes suspended and later reconnects. Instances come only from
 * getInstance, which also sets the static field that startMonitoringNetwork hands to the system.
 */
package com.norlerel.edison.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class NetworkCallbackManager extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "NetworkCallbackManager";
    private static NetworkCallbackManager sNetworkCallbackManager;
    /**
     * May be null if the system service is unavailable, in which case startMonitoringNetwork does
     * nothing.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Static and unsynchronized. Listeners are iterated on the main thread over a copy, so
     * registering or unregistering from inside a callback takes effect from the next event.
     */
    private static ArrayList<INetworkCallback> sINetworkCallbacks = new ArrayList<>();
    /**
     * Set when the active network reports SUSPENDED and cleared on reconnect, so only the first
     * connected update after a suspension raises onAvailable.
     */
    private boolean wasNetworkInStateSuspended;

    private NetworkCallbackManager() {
        connectivityManager = ((ConnectivityManager) UCCMainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized NetworkCallbackManager getInstance() {
        if (sNetworkCallbackManager == null) {
            sNetworkCallbackManager = new NetworkCallbackManager();
        }

        return sNetworkCallbackManager;
    }

    public void startMonitoringNetwork() {
        FileLogUtils.d(TAG, "registerDefaultNetworkCallback: sdk version: " + Build.VERSION.SDK_INT);
        if (connectivityManager == null) {
            return;
        }

        // From API 24 the callback follows the system default network; older versions get events
        // for any network with a cellular or Wi-Fi transport, since a request with two transport
        // types matches either one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // listen for default network changes
            connectivityManager.registerDefaultNetworkCallback(sNetworkCallbackManager);
        } else {
            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), sNetworkCallbackManager);
        }
    }

    public void stopNetworkMonitoring() {
        FileLogUtils.d(TAG, "unregisterDefaultNetworkCallback");
        if (sNetworkCallbackManager != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) UCCMainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(sNetworkCallbackManager);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "unregisterDefaultNetworkCallback: " + e.getMessage(), e);
                } finally {
                    // Cleared in finally even if unregistering throws, so listeners must call
                    // register again after monitoring is restarted.
                    sINetworkCallbacks.clear();
                }
            }
        }
    }

    public void register(INetworkCallback iNetworkCallback) {
        if (iNetworkCallback == null) {
            FileLogUtils.e(TAG, "cannot register null object.");
            return;
        }

        // contains uses equals, so registering the same listener twice keeps one entry and it gets
        // each event once.
        if (!sINetworkCallbacks.contains(iNetworkCallback)) {
            sINetworkCallbacks.add(iNetworkCallback);
        }
    }

    public void unRegister(INetworkCallback iNetworkCallback) {
        if (iNetworkCallback == null) {
            FileLogUtils.e(TAG, "cannot unregister null object.");
            return;
        }

        if (sINetworkCallbacks.contains(iNetworkCallback)) {
            sINetworkCallbacks.remove(iNetworkCallback);
        }
    }

    @Override
    public void onAvailable(final Network network) {
        super.onAvailable(network);

        FileLogUtils.d(TAG, "onAvailable: ");

        // The system calls network callbacks on its own thread; posting to the main looper lets
        // listeners touch the UI, but they are notified slightly after the system reported the
        // change.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (INetworkCallback iNetworkCallback : new ArrayList<>(sINetworkCallbacks)) {
                    iNetworkCallback.onAvailable(network);
                }
            }
        });
    }

    @Override
    public void onLost(final Network network) {
        super.onLost(network);

        FileLogUtils.d(TAG, "onLost: ");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (INetworkCallback iNetworkCallback : new ArrayList<>(sINetworkCallbacks)) {
                    iNetworkCallback.onLost(network);
                }
            }
        });
    }

    /**
     * Link property changes, such as new addresses, are not passed on to listeners.
     */
    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {

    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        FileLogUtils.d(TAG, "onCapabilitiesChanged: " + networkCapabilities);

        ConnectivityManager cm = (ConnectivityManager) UCCMainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();


        FileLogUtils.d(TAG, " network info1 "+networkInfo + " NET_CAPABILITY_NOT_SUSPENDED "+
        		networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED));

        // Example: the active network goes SUSPENDED, so the flag is set and listeners get onLost,
        // again on every further suspended update; the first update where it is connected clears
        // the flag and calls onAvailable. A null active network triggers nothing.
        if (networkInfo != null) {
            FileLogUtils.d(TAG, " network info2 "+ networkInfo.isConnected() + networkInfo.getDetailedState().name());
            if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.SUSPENDED)) {
                wasNetworkInStateSuspended = true;
                //notify when network lost
                onLost(network);
            } else if (wasNetworkInStateSuspended && networkInfo.isConnected()) {
                wasNetworkInStateSuspended = false;
                //notify when network available again
                onAvailable(network);
            }
        }
    }
}
