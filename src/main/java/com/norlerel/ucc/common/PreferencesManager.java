package com.norlerel.ucc.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All values live in one private preferences file named by PREF_NAME; every getter and setter here
 * reads or writes that same file.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "preference";

    private PreferencesManager() {}

    /**
     * Save a string value in the Shared Preferences with the given key and value.
     * @param context
     * @param key The Shared Preference key of the value.
     * @param value The value to put in the Shared Preference.
     */
    public static void setPreferenceString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value, but a crash soon after can lose it.
        editor.apply();
    }

    /**
     * Save a boolean value in the Shared Preferences with the given key and value.
     * @param context
     * @param key The Shared Preference key of the value.
     * @param value The value to put in the Shared Preference.
     */
    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Save an int value in the Shared Preferences with the given key and value.
     * @param context
     * @param key The Shared Preference key of the value.
     * @param value The value to put in the Shared Preference.
     */
    public static void setPreferenceInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Save a long value in the Shared Preferences with the given key and value.
     * @param context
     * @param key The Shared Preference key of the value.
     * @param value The value to put in the Shared Preference.
     */
    public static void setPreferenceLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /***
     * Delete a shared preference item.
     * @param ctx The context used to fetch the shared preferences
     * @param pref_key The key name of the shared preference to delete.
     */
    public static void deletePreference(Context ctx, String pref_key) {
        SharedPreferences preferences = ctx.getSharedPreferences(PreferencesManager.PREF_NAME, Context.MODE_PRIVATE);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(pref_key);
            editor.apply();
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getPreferenceString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String val = null;
        if (pref != null)
            val = pref.getString(key, null);
        return val;
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean returnVal = false;
        if (pref != null)
            returnVal = pref.getBoolean(key, false);
        return returnVal;
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean returnVal = false;
        if (pref != null)
            returnVal = pref.getBoolean(key, defaultValue);
        return returnVal;
    }

    /**
     * Returns -1 when the key is absent, so a missing key can't be told apart from a stored -1.
     */
    public static int getPreferenceInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int val = -1;
        if (pref != null)
            val = pref.getInt(key, -1);
        return val;
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getPreferenceLong(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long val = 0;
        if (pref != null) {
            try {
                val = pref.getLong(key, 0);
            } catch (Exception e) {
                // If there is a ClassCastException, it means getLong was called on an old data type and app will crash.
                int ival = pref.getInt(key, 0);
                val = ival;
                // The int is removed and written back as a long, so later reads of this key take
                // the plain getLong path; e.g. a stored int 42 comes back as 42L now and on every
                // later call.
                pref.edit().remove(key).apply();
                setPreferenceLong(context, key, val);
            }
        }
        return val;
    }

    /**
     * Drops every dot and parses the rest as one number, e.g. "1.2.3" gives 123; null or empty
     * gives 0. Long.valueOf throws NumberFormatException when anything but digits remains.
     */
    public static long serializeVersion(String version) {
        long retValue = 0;
        if (!TextUtils.isEmpty(version))
            retValue = Long.valueOf(version.replaceAll("\\.", ""));
        return retValue;
    }

    /**
     * True for digits with at most one dotted digit group: "12" and "1.5" pass, while "1.2.3",
     * ".5" and "1." fail.
     */
    public static boolean isNumber(String strValue) {
        return !TextUtils.isEmpty(strValue) && strValue.matches("\\d+(?:\\.\\d+)?");
    }
}
