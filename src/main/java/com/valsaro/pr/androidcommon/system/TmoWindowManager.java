/*
 * Fills a new DisplayMetrics from the default display of the context's window service and returns
 * it.
 */
package com.valsaro.pr.androidcommon.system;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Window-manager helpers: the real metrics of the default display.
 */
public class TmoWindowManager {
    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full display size, including areas taken by system bars, unlike
        // getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
