/*
 * Single-method callback for reporting that a network has become available.
 */
package com.valsaro.commonssdk.network;

public interface NetworkStateListener {
    void onAvailable();
}
