/*
 * Decides whether the installed app may keep running by comparing the device OS level and the app
 * version against thresholds stored through PreferencesManager. The checks run in a fixed order:
 * OS level first, then the minimum version, then the recommended version, and the first one that
 * fails sets the result. A recommended-version problem is hidden while the stored dialog timestamp
 * plus the stored timer has not yet passed. The returned VersionProblem carries a logout flag, and
 * getMessage turns that value into user-facing text.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;

import java.util.Date;

public class VersionChecker
{
    private static final String TAG = "VersionChecker";

    public static final int REQUEST_CODE_UPGRADE = 2000;

    /**
     * These are preference keys; getVersionProblem reads MINIMUM_VERSION, MINIMUM_OS_VERSION,
     * RECOMMENDED_VERSION, LOGOUT, DIALOG_TIMER_SECS and DIALOG_SHOWN_TIMESTAMP_MS, and compares
     * the version values as longs.
     */
    public static final String MINIMUM_VERSION = "minVersion";
    public static final String MINIMUM_VERSION_MESSAGE = "minVersionMsg";
    public static final String MINIMUM_OS_VERSION = "minOSVersion";
    public static final String RECOMMENDED_VERSION = "recVersion";
    public static final String RECOMMENDED_VERSION_MESSAGE = "recVersionMsg";
    public static final String APP_LINK = "appLink";
    public static final String RUN_VERSION_CHECK_ON_STARTUP = "runStartupCheck";
    public static final String DIALOG_TIMER_SECS = "dialogTimerSeconds";
    public static final String DIALOG_SHOWN_TIMESTAMP_MS = "dialogShownTimeStamp";
    public static final String USER_FULLY_LOGGED_IN = "userLoggedIn";
    public static final String LOGOUT = "logout";
    public static final String OFFLINE_MIN_VERSION = "offlineMinVersion";

    //If true, will open application upgrade link on logout
    public static final String OPEN_UPGRADE_LINK_ON_LOGOUT = "appUpgradeOnLogout";

    public enum VersionProblem {
        VERSION_OK,
        OS_TOO_LOW,
        BELOW_MIN_VERSION,
        BELOW_RECOMMENDED_VERSION;

        /**
         * Each enum constant is one shared instance, so this flag keeps the value from the last
         * setLogoutOnUpgrade call on that constant and every holder of the constant sees it.
         */
        private boolean logoutOnUpgrade;

        public boolean logoutOnUpgrade() {
            return logoutOnUpgrade;
        }

        public void setLogoutOnUpgrade(boolean logout) {
            logoutOnUpgrade = logout;
        }

        @Override
        public String toString() {
            // Gives short text for log lines; the user-facing wording comes from getExplanation
            // instead.
            switch (this) {
                case OS_TOO_LOW:
                    return "OS version too low.";

                case BELOW_MIN_VERSION:
                    return "Below minimum version";

                case BELOW_RECOMMENDED_VERSION:
                    return "Below recommended version";

                default:
                    return "Version OK";
            }
        }
    }

    /**
     * Checks the stored version settings to see if the current version of the application
     * satisfies the minimum and recommended values for it.
     */
    public static VersionProblem getVersionProblem(final Context ctx) {
        final long current_version = getCurrentVersion(ctx);
        final long min_version = PreferencesManager.getPreferenceLong(ctx, MINIMUM_VERSION);
        final long min_os_version = PreferencesManager.getPreferenceLong(ctx, MINIMUM_OS_VERSION);
        final long rec_version = PreferencesManager.getPreferenceLong(ctx, RECOMMENDED_VERSION);
        final boolean logout = PreferencesManager.getPreferenceBoolean(ctx, LOGOUT);
        final long rec_version_timer = PreferencesManager.getPreferenceLong(ctx, DIALOG_TIMER_SECS);

        // Despite its name, this holds the stored time in milliseconds when the
        // recommended-upgrade dialog was shown, not the current time.
        final long now = PreferencesManager.getPreferenceLong(ctx, DIALOG_SHOWN_TIMESTAMP_MS);

        FileLogUtils.d(TAG, "Check version.");

        FileLogUtils.d(TAG, "current version : " + current_version + " minVersion : "+ min_version + " recversion : " + rec_version + " recvTimer : " + rec_version_timer + " now : " + now);

        VersionProblem result = VersionProblem.VERSION_OK;
        boolean forceLogout = false;
        // The OS check runs first and always forces logout, whatever the stored LOGOUT flag says.
        if (Build.VERSION.SDK_INT < min_os_version) {
            result = VersionProblem.OS_TOO_LOW;
            forceLogout = true;
            FileLogUtils.d(TAG, "OS version: "+Build.VERSION.SDK_INT+"; Min OS version: "+min_os_version);
        } else if (current_version < min_version) {
            result = VersionProblem.BELOW_MIN_VERSION;
            // Below the minimum version, logout happens only when the stored LOGOUT preference is
            // true.
            forceLogout = logout;
            FileLogUtils.d(TAG, "Current version: "+current_version+"; Min version: "+min_version+", forceLogout: "+logout);
        } else if (current_version < rec_version) {
            result = VersionProblem.BELOW_RECOMMENDED_VERSION;
            FileLogUtils.d(TAG, "Current version: "+current_version+"; Rec version: "+rec_version);

            FileLogUtils.d(TAG, "dialogShownTimeStamp " + now);
            // A stored timestamp of 0 or less skips the snooze window, so the recommended-version
            // result stands.
            if(now > 0){

                long currentDate = System.currentTimeMillis();
                // The timer is stored in seconds. For example, shown at 1,000,000 ms with a 3,600
                // s timer gives an expiry of 4,600,000 ms, and until then the result is reset to
                // VERSION_OK.
                long expiryDate = now + rec_version_timer*1000;

                FileLogUtils.d(TAG, "currentTime " + currentDate + " expiryTimer " + expiryDate);
                if(currentDate < expiryDate){
                    Date upgradeShownOn = new Date(System.currentTimeMillis());
                    Date upgardeOtionExpiresOn = new Date(System.currentTimeMillis() + rec_version_timer*1000);
                    FileLogUtils.d(TAG, "Upgrade dialog shown at: " + upgradeShownOn.toString() + "; Expires on: " + upgardeOtionExpiresOn.toString());

                    result = VersionProblem.VERSION_OK;
                }
            }
        }

        // The flag is written on every call, including VERSION_OK, so a stale value from an
        // earlier call is replaced.
        result.setLogoutOnUpgrade(forceLogout);

        if (result == VersionProblem.VERSION_OK) {
            FileLogUtils.d(TAG, "Version OK!");
        }

        return result;
    }

    /**
     * Helper method, returns a detailed string describing any version issues found.  Can be
     * used to show a "toast" or an alert describing the latest pending version problem (if
     * any)
     */
    public static String getMessage(Context ctx, VersionProblem problemType) {
        return getExplanation(ctx, problemType);
    }

    /**
     * Returns the integer value (using PreferencesManager.serializeVersion()) of the
     * current installed application version.
     */
    public static long getCurrentVersion(Context ctx) {
        // If the package lookup fails the method returns 0, so any positive stored minimum then
        // gives BELOW_MIN_VERSION, unless the OS check matched first.
        long cur_version = 0;
        try {
            cur_version = PreferencesManager.serializeVersion(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cur_version;
    }

    /**
     * Creates a string "explaining" any version problems (if any)
     */
    private static String getExplanation(Context ctx, VersionProblem type) {
        // VERSION_OK has no case, so it returns the empty string.
        String msg = "";
        switch (type) {
            case OS_TOO_LOW:
                msg = ctx.getString(R.string.update_device);
                break;

            case BELOW_MIN_VERSION:
                msg = "The current installed version of BusinessHub Connect does not meet the minimum required software version.  Please upgrade to the latest version to continue using BusinessHub Connect.";
                break;

            case BELOW_RECOMMENDED_VERSION:
                msg = "A Software update is available for your BusinessHub Connect App";
                break;
        }

        return msg;
    }

}
