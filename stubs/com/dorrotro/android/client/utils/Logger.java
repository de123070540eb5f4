// Stand-in for the fingerprint-login (FIDO) client SDK's logger (outside library, not served):
// writes to android.util.Log when enabled.
package com.dorrotro.android.client.utils;

import android.util.Log;

public class Logger {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void v(String tag, String msg) {
        if (logEnabled) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logEnabled) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logEnabled) Log.e(tag, msg);
    }
}
