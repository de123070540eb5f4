package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.DeviceInfo;

import timber.log.Timber;

/**
 * Helpers of the analytics SDK: permission checks, device description and the null fallback of
 * ids that must be present.
 */
public class Utils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissionsGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo()
                .withManufacturer(Build.MANUFACTURER)
                .withModel(Build.MODEL)
                .withOsVersion(Build.VERSION.RELEASE);
    }

    /** Logs the missing id under the tag and gives null in place of its string. */
    public static String throwErrorForToString(String tag, String message) {
        Timber.e(tag + ": " + message);
        return null;
    }
}
