/*
 * Pairs a target URL with an optional Android Network and the connectivity callback that produced
 * it, so a caller can open an HTTP connection on that network and later give the callback back.
 * openHttpURLConnection uses the network only when one is set and the platform is Lollipop or
 * newer, and otherwise takes the default route. release unregisters the callback through the
 * stored ConnectivityApi.
 */
package com.valsaro.tmoid.helperlib.sit.mobileconnhelper;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the network and URL used to open an HTTP connection, and releases
 * the registered connectivity callback when done.
 */
public class Connection {
    private Network network = null;
    private String urlStr = null;
    private ConnectivityApi connectivityApi = null;
    private ConnectivityCallback connectivityCallback = null;
    private boolean isMobileNetwork = false; // indicates whether the connection is initiated on a mobile network or not!

    /**
     * Package-private; the connectivity code passes itself and the caller's callback here so that
     * release can undo the registration.
     */
    Connection(Network networkArg, String urlArg, ConnectivityApi connectivityApi, ConnectivityCallback connectivityCallback, boolean isMobileNetwork) {
        this.network = networkArg;
        this.urlStr = urlArg;
        this.connectivityApi = connectivityApi;
        this.connectivityCallback = connectivityCallback;
        this.isMobileNetwork = isMobileNetwork;
    }

    /**
     * Public form with no network, API or callback, so openHttpURLConnection uses the default
     * route and release does nothing.
     */
    public Connection(String urlStr) {
        this(null, urlStr, null, null, false);
    }

    public Network getNetwork() {
        return network;
    }

    public String getUrl() {
        return urlStr;
    }

    public ConnectivityCallback getConnectivityCallback() {
        return  this.connectivityCallback;
    }

    public boolean isMobileNetwork() {
        return isMobileNetwork;
    }

    public HttpURLConnection openHttpURLConnection() throws IOException {
        URL salvo = new URL(urlStr);
        HttpURLConnection connection;
        // Network.openConnection exists only from Lollipop on, so on older devices even a set
        // network falls back to URL.openConnection.
        if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connection = openHttpURLConnection(network, salvo);
        }
        else {
            connection = openHttpURLConnection(salvo);
        }
        return connection;
    }

    public void release() {
        if (this.connectivityApi != null && this.connectivityCallback != null) {
            this.connectivityApi.unregisterCallback(this.connectivityCallback);
            // Clearing the callback makes any later release call do nothing.
            this.connectivityCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private HttpURLConnection openHttpURLConnection(Network networkArg, URL urlArg)
            throws IOException {
        return (HttpURLConnection) networkArg.openConnection(urlArg);
    }

    private HttpURLConnection openHttpURLConnection(URL urlArg) throws IOException {
        return (HttpURLConnection) urlArg.openConnection();
    }
}
