package com.valsaro.datsdk.helperlib.sit.mobileconnhelper;

/** Told when the requested mobile network is available, fails or times out. */
public interface ConnectivityCallback {
    void onAvailable(Connection connection);

    void onError(ConnectivityCallback callback);

    void onTimeout(ConnectivityCallback callback);
}
