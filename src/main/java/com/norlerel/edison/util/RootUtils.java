/*
 * Looks for signs of a rooted device through several independent checks, and can wipe the app's
 * data. isDeviceRooted first searches each directory on PATH for an su file. If that finds
 * nothing, it tries in turn the build tags, a fixed list of su locations, running which su, and a
 * package list, stopping at the first positive result. Errors from launching which and from
 * reading PATH are swallowed and count as not found. clearApplicationUserData deletes the external
 * files directory and then asks ActivityManager to clear all user data, showing a toast if that
 * request cannot be made.
 */
package com.norlerel.edison.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Utilities to detect rooted device.
 */
public class RootUtils {
    private static final String TAG = "RootUtils";
    private static final boolean DEBUG = false;
    /**
     * Fixed su and Superuser locations that checkRootMethod2 tests with File.exists.
     */
    private static String[] sPATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
    /**
     * This array is empty and never reassigned, so checkRootMethod4 always returns false.
     */
    private static String[] sPACKAGES = new String[0];

    private RootUtils() {
    }

    public static boolean isDeviceRooted() {
        // test for su binary
        if (isRootAvailable()) {
            return true;
        }

        // Short-circuit evaluation runs the checks in this order and stops at the first true, so
        // the process launch in checkRootMethod3 happens only when the tag and path checks fail.
        return checkRootMethod1() || checkRootMethod2() ||
                checkRootMethod3() || checkRootMethod4(UCCMainApp.getInstance());
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // A test-keys tag marks a build signed with test keys instead of release keys.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        boolean result = false;
        for (String path : sPATHS) {
            if (new File(path).exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean checkRootMethod3() {
        boolean result = false;
        Process process = null;
        BufferedReader in = null;
        try {
            //noinspection SpellCheckingInspection
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any output line from which means su was found on its search path; a missing which
            // binary makes exec throw, which leaves the result false.
            if (in.readLine() != null) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            // The reader is closed and the process destroyed even when exec or the read fails, and
            // errors from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    private static boolean checkRootMethod4(@NonNull Context context) {
        boolean result = false;
        for (String packageName : sPACKAGES) {
            if (isPackageInstalled(packageName, context)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean isPackageInstalled(@NonNull String packageName, @NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Success of the lookup alone signals that the package is installed;
            // NameNotFoundException means it is not.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isRootAvailable() {
        String systemEnv = System.getenv("PATH");
        if (!TextUtils.isEmpty(systemEnv)) {
            try {
                // Example: with PATH set to /sbin:/system/bin, the loop checks /sbin/su and then
                // /system/bin/su.
                for (String pathDir : systemEnv.split(":")) {
                    if (new File(pathDir, "su").exists()) {
                        return true;
                    }
                }
            } catch (NullPointerException ex) {
            }
        }
        return false;
    }

    static void clearApplicationUserData(@NonNull Context appContext) {
        FileLogUtils.d(TAG, "clearApplicationUserData()");
        try {
            // External files are removed first, and a failure here is only logged, so the
            // ActivityManager wipe still runs.
            FileUtils.deleteRecursive(FileUtils.getAppExternalFilesDirectory());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "clearApplicationUserData() " + e.getMessage());
        }
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // A false return means the clear request could not be made; when it succeeds, the
            // system also stops the app, so code after this point may never run.
            if (!activityManager.clearApplicationUserData()) {
                FileLogUtils.e(TAG, "clearApplicationUserData() ERROR: Failed clearing "
                        + "application user data");
                Toast.makeText(appContext, "ERROR: App user data not cleared",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            FileLogUtils.e(TAG, "clearApplicationUserData() ERROR: Failed clearing "
                    + "application user data. ActivityManager is null.");
            Toast.makeText(appContext, "ERROR: App user data not cleared",
                    Toast.LENGTH_LONG).show();
        }
    }
}
