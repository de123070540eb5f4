/*
 * Converts sizes between pixels and dp using the display metrics of the application instance's
 * resources.
 */
package com.norlerel.ucc.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.norlerel.ucc.system.UCCMainApp;

public class ConverterUtils {

    public static int pxToDp(int pixels) {
        DisplayMetrics metrics = UCCMainApp.getInstance().getResources().getDisplayMetrics();
        // Divides by density and truncates, so 25 px at density 2.0 gives 12.
        return (int) (pixels / metrics.density);
    }

    public static int dpToPx(int dp) {
         return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, UCCMainApp.getInstance().getResources().getDisplayMetrics());
    }
}
