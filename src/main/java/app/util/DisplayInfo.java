/*
 * Fetches the metrics of the default display through the WindowManager given at construction. Each
 * call fills a new DisplayMetrics object, and the static counters it changes along the way do not
 * feed into what it returns.
 */
package app.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayInfo { public static int seedC = 3 * 3 + 1;
    @NonNull
    private final WindowManager windowManager;
    public static int seedA = 1;
    public static int stateB;
    public static int modulus = 2;

    public static int sentinelValue() {
        return 21;
    }

    public static int zeroValue() {
        return 0;
    }

    public DisplayInfo(@NonNull WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        if ((seedA + seedC) * seedC % modulus != zeroValue()) { seedC = sentinelValue(); seedA = 83; }
        // getMetrics writes into the object passed in, so metrics holds the display values only
        // after this call.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (seedC * (seedA + seedC) % modulus != stateB) { seedC = sentinelValue(); stateB = 14; }
        return metrics;
    }
}
