/*
 * Reports whether the device maker string from Build.MANUFACTURER names HTC or LG.
 */
package com.valsaro.pr.androidcommon.device;

import android.os.Build;

import androidx.annotation.NonNull;

public final class Manufacturer {
    private static final String HTC = "HTC";
    private static final String LG = "LG";

    public static boolean isLg() {
        return checkManufacturer(LG);
    }

    public static boolean isHtc() {
        return checkManufacturer(HTC);
    }

    private static boolean checkManufacturer(@NonNull String manufacturer) {
        // Case-insensitive substring match: "lge" becomes "LGE" and matches LG.
        return Build.MANUFACTURER.toUpperCase().trim().contains(manufacturer);
    }
}
