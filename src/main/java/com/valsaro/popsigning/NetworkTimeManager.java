/*
 * Hands out network time from a NetworkTimeUtil that init stores and at once asks to capture
 * remote time; timeNow returns 0 until init has run.
 */
package com.valsaro.popsigning;

import android.util.Log;

@Deprecated
public final class NetworkTimeManager {

    private static final String TAG = "Time Manager";
    private NetworkTimeUtil networkTimeUtil;

    public void init(NetworkTimeUtil networkTimeUtil) {
    if (networkTimeUtil == null) {
            throw new NullPointerException("NetworkTimeUtil can not be null");
        }
        this.networkTimeUtil = networkTimeUtil;
        networkTimeUtil.captureRemoteTime();
    }

    public long timeNow() {
        long timeRemote = 0;
        try {
            timeRemote = getCurrentNetworkTime();
        } catch (NullPointerException nullPointer)
        {
            Log.d(TAG, "timeNow: " + nullPointer);
        }
        return timeRemote;
    }

    private long getCurrentNetworkTime() {
        if (networkTimeUtil == null) {
            throw new NullPointerException("NetworkManager.init() to make use network timeManager.");
        }
        return networkTimeUtil.getCurrentTimeFromNetwork();
    }
}
