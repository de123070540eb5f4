/*
 * Keeps the cloud contacts state in a single private SharedPreferences file named by
 * DataContract.PREFS_CLOUD_CONTACTS, through static store and get pairs that each reopen that file
 * by name. Boolean getters return false when their key has never been written, and the status code
 * getter falls back to 200. The two timer values are saved as strings and parsed to long on read,
 * with fallbacks of 86400 and 172800. Writes go through apply(), so a read made right after a
 * store sees the new value in memory while the disk write finishes in the background.
 * clearPreferences removes every key, which returns all getters to their fallbacks.
 */
package com.norlerel.ucc.contacts.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * Static helper with no instance state; every method shares the same preferences file, so keys
 * from DataContract must stay unique within it.
 */
public class ContactSettingsPreference {

    private static final String TAG = "ContactSettingsPreference";

    /**
     * Private constructor keeps the class from being instantiated, since all access is static.
     */
    private ContactSettingsPreference(){

    }

    /**
     * This method clears preferences of Cloud Contacts.
     */
    public static void clearPreferences(Context context) {
        FileLogUtils.e(TAG,"clearPreferences()");
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        // clear() drops every key in the file, not just the sync flags, so after apply() each
        // getter returns its fallback: false, 200, 86400 or 172800.
        editor.clear();
        editor.apply();
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk asynchronously, so
     * getIsDeviceSynched called right after returns the new value.
     */
    public static void storeIsDeviceSynched(Context context, boolean isSynced) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putBoolean(DataContract.IS_DEVICE_SYNCED, isSynced);
        editor.apply();
    }

    public static boolean getIsDeviceSynched(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        // A missing key yields false, the same value the getBoolean default would give, so "never
        // stored" and "stored false" read alike here.
        if (cloudContactsSettings.contains(ContactSettingsPreference.DataContract.IS_DEVICE_SYNCED)) {
            return cloudContactsSettings.getBoolean(DataContract.IS_DEVICE_SYNCED, false);
        } else {
            return false;
        }
    }

    /**
     * Unlike the other setters, this one logs the value, because it also drives
     * isDeviceIdentificationFunc.
     */
    public static void storeIsDevicePrimary(Context context, boolean isDevicePrimary) {
        FileLogUtils.d(TAG, "storeIsDevicePrimary() isDevicePrimary=" + isDevicePrimary);
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putBoolean(DataContract.IS_PRIMARY, isDevicePrimary);
        editor.apply();
    }

    public static boolean getIsDevicePrimary(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        if (cloudContactsSettings.contains(ContactSettingsPreference.DataContract.IS_PRIMARY)) {
            return cloudContactsSettings.getBoolean(DataContract.IS_PRIMARY, false);
        } else {
            return false;
        }
    }

    /**
     * Returns true once storeIsDevicePrimary has been called with either true or false, so callers
     * can tell "not yet determined" from "not primary"; after clearPreferences it returns false
     * again.
     */
    public static boolean isDeviceIdentificationFunc(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        return cloudContactsSettings.contains(ContactSettingsPreference.DataContract.IS_PRIMARY);
    }

    public static void storeContactIsGetPCCDone(Context context, boolean isContactGetPCCDone) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, isContactGetPCCDone);
        editor.apply();
    }

    public static boolean getContactIsGetPCCDone(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        if (cloudContactsSettings.contains(ContactSettingsPreference.DataContract.UCC_CONTACT_IS_DONE_GETPCC)) {
            return cloudContactsSettings.getBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, false);
        } else {
            return false;
        }
    }

    /**
     * Stores any int as given; no range check is applied.
     */
    public static void storeContactGetPccStatusCode(Context context, int getPccStatusCode) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putInt(DataContract.UCC_CONTACT_GETPCC_STATUS_CODE, getPccStatusCode);
        editor.apply();
    }

    public static int getContactGetPccStatusCode(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        // With no stored code, including right after clearPreferences, the result is 200.
        return cloudContactsSettings.getInt(DataContract.UCC_CONTACT_GETPCC_STATUS_CODE, 200);
    }

    public static void storePersonalGroupsSynced(Context context, boolean personalAddressBookGroups) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putBoolean(DataContract.UCC_PERSONAL_GROUPS_SYNCED, personalAddressBookGroups);
        editor.apply();
    }

    public static boolean getPersonalGroupsSynced(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        if (cloudContactsSettings.contains(ContactSettingsPreference.DataContract.UCC_PERSONAL_GROUPS_SYNCED)) {
            return cloudContactsSettings.getBoolean(DataContract.UCC_PERSONAL_GROUPS_SYNCED, false);
        } else {
            return false;
        }
    }

    /**
     * The timer is stored as text; getGlobalTimerValue later parses it with Long.parseLong, so a
     * non-numeric string here makes that read throw NumberFormatException.
     */
    public static void storeGlobalTimerValue(Context context, String timer) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putString(DataContract.UCC_GLOBAL_TIMER_VALUE, timer);
        editor.apply();
    }

    /**
     * Example: with no key the result is 86400, with "" it is also 86400, and with "3600" it is
     * 3600.
     */
    public static long getGlobalTimerValue(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS,
                Context.MODE_PRIVATE);
        if (!cloudContactsSettings.contains(ContactSettingsPreference.DataContract.UCC_GLOBAL_TIMER_VALUE)) {
            return 86400;
        }
        String result= cloudContactsSettings.getString(DataContract.UCC_GLOBAL_TIMER_VALUE, "");
        // The null check covers a stored null as well as an empty string; both fall back to 86400,
        // like the missing-key case above.
        if (result == null || result.isEmpty()) {
            return 86400;
        }
        return Long.parseLong(result);
    }

    /**
     * Same string-based storage as the global timer; read back by
     * getContactProfileRefreshTimerValue.
     */
    public static void storeContactProfileRefreshTimerValue(Context context, String timer) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(ContactSettingsPreference.DataContract.PREFS_CLOUD_CONTACTS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudContactsSettings.edit();
        editor.putString(DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE, timer);
        editor.apply();
    }

    /**
     * Example: with no key or an empty value the result is 172800, and with "7200" it is 7200;
     * text that is not numeric throws NumberFormatException.
     */
    public static long getContactProfileRefreshTimerValue(Context context) {
        SharedPreferences cloudContactsSettings = context.getSharedPreferences(DataContract.PREFS_CLOUD_CONTACTS,
                Context.MODE_PRIVATE);
        if (!cloudContactsSettings.contains(ContactSettingsPreference.DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE)) {
            return 172800;
        }
        String result= cloudContactsSettings.getString(DataContract.UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE, "");
        if (result == null || result.isEmpty()) {
            return 172800;
        }
        return Long.parseLong(result);
    }

    /**
     * It defines the preferences file name and the keys stored in it.
     */
    public static abstract class DataContract {

        /**
         * Every method opens this name with MODE_PRIVATE, so all keys below share one file and
         * clearPreferences wipes them together.
         */
        static final String PREFS_CLOUD_CONTACTS = "CloudContacts";

        /**
         * Changing any of these key strings leaves values saved under the old key unread, and the
         * matching getter falls back to its default.
         */
        static final String IS_DEVICE_SYNCED = "sec_device_is_synced";
        static final String IS_PRIMARY = "device_is_primary";
        static final String UCC_CONTACT_IS_DONE_GETPCC = "ucc_contact_is_done_getpcc";
        static final String UCC_CONTACT_GETPCC_STATUS_CODE = "ucc_contact_getpcc_status_code";
        static final String UCC_PERSONAL_GROUPS_SYNCED = "ucc_contact_groups_synced";
        static final String UCC_GLOBAL_TIMER_VALUE = "ucc_global_timer_value";
        static final String UCC_CONTACT_PROFILE_REFRESH_TIMER_VALUE = "ucc_contact_profile_refresh_timer_value";

        /**
         * Private constructor; together with abstract, this keeps the class a holder of constants
         * only.
         */
        private DataContract() {
        }
    }
}
