/*
 * Static checks that every permission in a group is granted, built on one per-permission
 * ContextCompat check. The calling and location groups are read from string array resources, and
 * the contacts group is a fixed read and write pair. With a null context, every group check
 * returns false.
 */
package com.norlerel.edison.login.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.norlerel.ucc.R;

/**
 * Grant checks for the permission groups the welcome screens ask for. The calling group is the
 * mandatory one; location and contacts are optional.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that isn't granted. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean areAllCallingPermissionsGranted(Context context) {
        // The null check must come first, because the context is also needed to read the array
        // resource.
        return context != null
                && hasPermissions(context, context.getResources().getStringArray(R.array.call_permissions));
    }

    public static boolean areAllLocationsPermissionsGranted(Context context) {
        return context != null
                && hasPermissions(context, context.getResources().getStringArray(R.array.location_permissions));
    }

    public static boolean areContactsPermissionsGranted(Context context) {
        // No separate null check is needed: with a null context, hasPermission returns false for
        // the first entry.
        return hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS});
    }

    public static boolean areAllMandatoryPermissionsGranted(Context context) {
        // Location and contacts grants have no effect on this result.
        return areAllCallingPermissionsGranted(context);
    }
}
