package com.norlerel.ucc.util;

import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * Check the permissions granted for requested permission.
     *
     * @param grantResults the permission results
     * @return true is permission granted, false otherwise
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
