package com.valsaro.pr.connectionsdk.sdk;

import android.content.Context;

/**
 * Process-wide state of the connection analytics: the launch id of this app start and the
 * application context, once given.
 */
public class ConnectionSdk {
    private static String launchId;
    private static Context context;

    public static void setLaunchId(String id) {
        launchId = id;
    }

    public static String getLaunchId() {
        return launchId;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
