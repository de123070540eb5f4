package com.norlerel.meetingsdk.commands;

import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * Base for requests that depend on connectivity; subclasses supply execute() and choose how to run
 * it when offline.
 */
abstract  class BaseNetworkOperation {
    private final NetworkStateObserver networkStateObserver;

    public BaseNetworkOperation(NetworkStateObserver networkStateObserver) {
        this.networkStateObserver = networkStateObserver;
    }

    abstract String execute();

    /**
     * Execute with network retry
     * if network is NOT available, registers a listener for network availability that will trigger the request once network is available
     * if network is available then execute now
     */
    public void executeWithNetworkRetry() {
        // When offline the request is deferred, not dropped, and runs on the first
        // onConnectionAvailable.
        if (!networkStateObserver.isNetworkAvailable()) {
            networkStateObserver.addNetworkStateChangeListener(new NetworkStateObserver.NetworkStateListener() {

                @Override
                public void onConnectionAvailable() {
                    // one-shot listener: unregister, then run the request
                    networkStateObserver.removeNetworkStateChangeListener(this);
                    execute();
                }

                // Losing the connection or timing out keeps the listener registered, so the
                // request still waits for the next availability.
                @Override
                public void onConnectionLost() {

                }

                @Override
                public void onTimeOut() {

                }
            });
        } else {
            execute();
        }
    }

    /**
     * Try to execute only if network is available (if not only log a message and don't send request)
     */
    public boolean executeOnlyIfNetworkAvailable() {
        if (networkStateObserver.isNetworkAvailable()) {
            execute();
            // True only means the request was sent, not that the server accepted it.
            return true;
        }
        Logi.debug("BaseNetworkOperation    |   executeOnlyIfNetworkAvailable() |   no network, skip request!");
        return false;
    }

}
