/*
 * Lists the permissions the app's own package requests that are granted right now. It reads the
 * requested names from the package manager and checks each one through Utils.hasPermission. A null
 * context or an unknown package gives an empty list.
 */
package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app declares that are granted now.
 */
public class OsPermissions {
    public List<String> permissionList(Context context) {
        List<String> granted = new ArrayList<>();
        if (context == null) {
            return granted;
        }
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // This is null when the package requests no permissions.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // The result keeps the order of requestedPermissions.
                    if (Utils.hasPermission(context, permission)) {
                        granted.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return granted;
        }
        return granted;
    }
}
