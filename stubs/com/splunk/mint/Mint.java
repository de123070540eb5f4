// Stand-in for com.splunk.mint.Mint (Splunk Mint, not served): records and sends nothing; transactions get a fresh id.
package com.splunk.mint;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.UUID;

public final class Mint {
    private Mint() {
    }

    public static void initAndStartSessionHEC(Context context, String url, String token) {
    }

    public static void closeSession(Context context) {
    }

    public static void setApplicationEnvironment(String environment) {
    }

    public static void disableNetworkMonitoring() {
    }

    public static void startANRMonitoring(long timeoutMs, boolean ignoreDebugger) {
    }

    public static void setLocation(Location location) {
    }

    public static void setUserIdentifier(String userIdentifier) {
    }

    public static void addExtraData(String key, String value) {
    }

    public static void logEvent(String name, MintLogLevel level, HashMap<String, Object> data) {
    }

    public static void flush() {
    }

    /**
     * The name is ignored and nothing is timed or recorded, unlike the library; the id only needs
     * to differ between calls, since the stop and cancel methods here ignore it.
     */
    public static String transactionStart(String name) {
        return UUID.randomUUID().toString();
    }

    public static String transactionStart(String name, HashMap<String, Object> data) {
        return transactionStart(name);
    }

    public static void transactionStop(String transactionId) {
    }

    public static void transactionStop(String transactionId, HashMap<String, Object> data) {
    }

    public static void transactionStop(String transactionId, String key, String value) {
    }

    public static void transactionCancel(String transactionId, String reason, HashMap<String, Object> data) {
    }

    public static void transactionCancel(String transactionId, String reason, String key, String value) {
    }
}
