/*
 * Tells whether the running app is installed as a system app, and counts an updated system app as
 * one too.
 */
package com.valsaro.pr.androidcommon.pm;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

public final class TMobilePackageManager {
    private TMobilePackageManager() { }

    public static boolean isSystemApp(@NonNull Context context) {
        // Either flag bit makes the result true; a user-installed app has neither bit set.
        if ((context.getApplicationInfo().flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0) {
            return true;
        }
        return false;
    }
}
