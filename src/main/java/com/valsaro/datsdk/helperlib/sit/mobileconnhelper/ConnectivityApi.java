package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

/** Asks for the mobile network and releases the request. */
public interface ConnectivityApi {
    void unregisterCallback(ConnectivityCallback callback);
}
