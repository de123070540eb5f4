/*
 * Keeps one process-wide instance holding the ConnectivityManager. The first init call creates it,
 * and destroy drops it so that a later init builds a new one. Both checks query the active network
 * on every call rather than caching it.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network, and of which kind; one instance until destroy(). */
public class NetworkUtils {
    private static NetworkUtils instance;
    private final ConnectivityManager connectivityManager;

    private NetworkUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkUtils init(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context);
        }
        return instance;
    }

    private NetworkInfo activeNetwork() {
        // A missing ConnectivityManager yields null here, so both checks then report false instead
        // of throwing.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
