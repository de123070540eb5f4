package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class that represents a mobile connection
 */
public class Connection {
    /**
     * Holds the api and callback so release() can unregister the callback that was registered for
     * this network.
     */
    private Network network = null;
    private String urlStr = null;
    private ConnectivityApi connectivityApi = null;
    private ConnectivityCallback connectivityCallback = null;
    private boolean isMobileNetwork = false;

    Connection(Network network, String urlStr, ConnectivityApi connectivityApi,
               ConnectivityCallback connectivityCallback, boolean isMobileNetwork) {
        this.network = network;
        this.urlStr = urlStr;
        this.connectivityApi = connectivityApi;
        this.connectivityCallback = connectivityCallback;
        this.isMobileNetwork = isMobileNetwork;
    }

    /**
     * Constructor
     *
     * @param urlStr url string
     */
    public Connection(String urlStr) {
        // No network, api or callback: the connection uses default routing and release() does
        // nothing.
        this(null, urlStr, null, null,false);
    }

    /**
     *
     * @return The network associated with this connection
     */
    public Network getNetwork() {
        return network;
    }

    /**
     *
     * @return The url associated with this connection
     */
    public String getUrl() {
        return urlStr;
    }

    /**
     *
     * @return The mobile callback
     */
    public ConnectivityCallback getConnectivityCallback() {
        return connectivityCallback;
    }

    /**
     *
     * @return true if connection over mobile network, otherwise false
     */
    public boolean isMobileNetwork(){
        return isMobileNetwork;
    }

    /**
     * Opens the connection and returns it
     *
     * @return The opened HTTP connection
     */
    public HttpURLConnection openHttpURLConnection() throws IOException {
        URL url = new URL(urlStr);
        // Network.openConnection exists only from API 21. Below that, or with no network, the
        // request takes the system default route.
        if(network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return openHttpURLConnection(network, url);
        }
        return openHttpURLConnection(url);
    }

    /**
     * Releases the connectivity callback
     */
    public void release(){
        // Clearing the callback after unregistering means a second release() call does nothing.
        if(connectivityApi != null && connectivityCallback != null){
            connectivityApi.unregisterCallback(connectivityCallback);
            connectivityCallback = null;
        }
    }

    /**
     * Reached only through the SDK check in openHttpURLConnection().
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private HttpURLConnection openHttpURLConnection(Network network, URL url) throws IOException {
        return (HttpURLConnection)network.openConnection(url);
    }

    private HttpURLConnection openHttpURLConnection(URL url) throws IOException {
        return (HttpURLConnection)url.openConnection();
    }
}
