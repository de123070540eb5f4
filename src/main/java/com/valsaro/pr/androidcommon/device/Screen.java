/*
 * Static helpers for display facts: the density bucket name, pixel width and height via
 * TmoWindowManager, and dp-to-pixel conversion. Brightness bounds are passed straight through from
 * TmoPowerManager, including any exception it throws.
 */
package com.valsaro.pr.androidcommon.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.system.TmoPowerManager;
import com.valsaro.pr.androidcommon.system.TmoWindowManager;

public final class Screen {

    private static final String LDPI = "ldpi";
    private static final String MDPI = "mdpi";
    private static final String HDPI = "hdpi";
    private static final String XHDPI = "xhdpi";
    private static final String XXHDPI = "xxhdpi";
    private static final String XXXHDPI = "xxxhdpi";

    private Screen() {
    }

    public static String getDensity(@NonNull Context context) {
        int density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // Only exact matches for the five standard constants get their own name. Any other
        // densityDpi, such as 420 or 213, falls to the default and reports xxxhdpi.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return LDPI;
            case DisplayMetrics.DENSITY_MEDIUM:
                return MDPI;
            case DisplayMetrics.DENSITY_HIGH:
                return HDPI;
            case DisplayMetrics.DENSITY_XHIGH:
                return XHDPI;
            case DisplayMetrics.DENSITY_XXHIGH:
                return XXHDPI;
            default:
                return XXXHDPI;
        }
    }

    public static int getScreenHeight(@NonNull Context context) {
        return TmoWindowManager.getMetrics(context).heightPixels;
    }

    public static int getScreenWidth(@NonNull Context context) {
        return TmoWindowManager.getMetrics(context).widthPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {

        // Uses the passed context's resources directly, whereas getDensity goes through the
        // application context.
        Resources resources = context.getResources();
        float px = 0;

        if (resources != null) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics != null) {
                // Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi is 10 * 3 = 30
                // px. Returns 0 if resources or metrics are unavailable.
                px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
            }
        }
        return px;
    }

    public static int getMinBrightnessBoundaryValue(@NonNull Context context) throws Exception {
        return TmoPowerManager.getMinBrightnessBoundaryValue(context);
    }

    public static int getMaxBrightnessBoundaryValue(@NonNull Context context) throws Exception {
        return TmoPowerManager.getMaxBrightnessBoundaryValue(context);
    }
}
