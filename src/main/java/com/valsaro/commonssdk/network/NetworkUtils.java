/*
 * Wraps Android connectivity and package queries behind a lazily created singleton that keeps the
 * context and its ConnectivityManager. isNetworkAvailable gives a one-off connectivity check.
 * networkListener waits once for any network to come up. A CONNECTIVITY_ACTION broadcast receiver
 * is registered and unregistered on demand through the connectionStatusListener field, which also
 * serves as the registration flag. onDestroy has to run last: it unregisters the receiver while
 * the context is still set, then drops the context and the singleton.
 */
package com.valsaro.commonssdk.network;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetworkUtils {

    private Context context;
    private ConnectivityManager connectivityManager;
    private static NetworkUtils networkUtils;
    /**
     * Set when a receiver is registered and reset by unRegisterIntenetChangeListener; both methods
     * test it, so a second register call does not register twice.
     */
    private InternetConnectionStatusListener connectionStatusListener;


    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object until onDestroy clears it.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (networkUtils == null) {
            networkUtils = new NetworkUtils(context);
        }
        return networkUtils;
    }

    private NetworkUtils(Context context) {
        this.context = context;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public void networkListener(NetworkStateListener listener) {
        Timber.v("networkListener");

        NetworkRequest request =
                new NetworkRequest.Builder().build();

        // The callback fires once: on the first onAvailable it notifies the listener and
        // unregisters itself, so each networkListener call gives at most one notification.
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Timber.v("network is available");

                listener.onAvailable();
                connectivityManager.unregisterNetworkCallback(this);
            }
        });
    }


    public boolean isNetworkAvailable() {

        Timber.v("isNetworkAvailable");

        boolean networkAvailable = false;

        // From API 23 a network counts only if it runs over Wi-Fi, cellular, VPN or Ethernet;
        // older releases fall back to NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (connectivityManager != null) {
                Network nw = connectivityManager.getActiveNetwork();

                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);

                if(actNw != null) {
                    networkAvailable = actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                networkAvailable = activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return networkAvailable;
    }




    public void registerInternetChangeListener() {

        Timber.v("registerInternetChangeListener");

        if(context == null) {
            return;
        }

        if(connectionStatusListener == null) {
            connectionStatusListener = new InternetConnectionStatusListener();
            context.registerReceiver(connectionStatusListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    public void unRegisterIntenetChangeListener() {

        Timber.v("unRegisterIntenetChangeListener");

        if(context == null) {
            return;
        }

        if(connectionStatusListener == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged and the field is still reset, so a later register call creates
        // a new receiver.
        try {
            context.unregisterReceiver(connectionStatusListener);
        }
        catch (IllegalArgumentException e) {
            Timber.e("unRegisterIntenetChangeListener " + e.getMessage());
        }
        connectionStatusListener = null;
    }

    public static boolean isApplicationSystem(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        // Gives false when package info is missing; otherwise tests the FLAG_SYSTEM bit of the
        // app's own ApplicationInfo.
        return  packageInfo != null
                && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Looks up the calling app's own package with no extra flags; a NameNotFoundException
            // is logged and null is returned.
            packageInfo= packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
        return packageInfo;
    }

    public boolean isDatEnriched(String endPoint) throws ASDKException {
        boolean result = false;

        if (endPoint == null || endPoint.isEmpty()) {
            return false;
        }

        // The string is parsed as a JSON object; the result is true only when it has a "network"
        // object holding an "msisdn" key, and a parse failure is logged and gives false.
        String jwtToken =  new JsonUtils().getJwtToken(endPoint);

        try {
            JSONObject obj  = new JSONObject(jwtToken);

            if(obj.has("network") && obj.getJSONObject("network")
                    .has("msisdn")) result = true;
        }
        catch (JSONException e) {
            Timber.e(e);
        }
        return result;
    }

    public void onDestroy() {
        unRegisterIntenetChangeListener();
        context = null;
        networkUtils = null;
    }
}
