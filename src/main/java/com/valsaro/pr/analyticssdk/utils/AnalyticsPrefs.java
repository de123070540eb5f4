/*
 * Stores launch times as epoch milliseconds in a private SharedPreferences file held in a static
 * field. init must run first: before it, both reads return 0 and both saves do nothing.
 */
package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's first and last launch times for the analytics events.
 */
public class AnalyticsPrefs {
    private static final String PREFS = "analytics_prefs";
    private static final String FIRST_LAUNCH = "first_launch_time";
    private static final String LAST_LAUNCH = "last_launch_time";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getFirstLaunchTime() {
        // A result of 0 also means the time was never saved, since 0 is the default.
        return prefs == null ? 0L : prefs.getLong(FIRST_LAUNCH, 0L);
    }

    public static long getLastLaunchTime() {
        return prefs == null ? 0L : prefs.getLong(LAST_LAUNCH, 0L);
    }

    public static void saveFirstLaunchTime() {
        // Each call overwrites the stored first-launch time with the current time; apply writes it
        // asynchronously.
        if (prefs != null) prefs.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply();
    }

    public static void saveLastLaunchTime() {
        if (prefs != null) prefs.edit().putLong(LAST_LAUNCH, System.currentTimeMillis()).apply();
    }
}
