package com.norlerel.edison.network;

import android.net.Network;

/**
 * This interface should be implemented by all the classes which requires callback from OS when network is available or lost.
 * These class should register  {@link NetworkCallbackManager#register(INetworkCallback)}
 */
public interface INetworkCallback {

    /**
     * Called when the scoped {@link NetworkRequest} is been connected.
     * It give network object for which it was invoke.
     * <p>
     * This method will be invoked even if the network was available before calling
     * {@link ConnectivityManager#registerNetworkCallback(NetworkRequest, android.net.ConnectivityManager.NetworkCallback)} API.
     *
     * @param network The {@link Network} of the satisfying network.
     */
    void onAvailable(Network network);

    /**
     * Called when the scoped {@link NetworkRequest} is been disconnected,
     * i.e. {@link ConnectivityManager} stops the internal handling of this network request.
     *
     * @param network The {@link Network} lost.
     */
    void onLost(Network network);
}
