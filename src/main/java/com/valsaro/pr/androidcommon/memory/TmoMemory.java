/*
 * Logs a labelled snapshot of native heap free, allocated and total sizes, in megabytes with two
 * decimals, through TmoLog at debug level, so it is hidden when the level is above DEBUG. The JVM
 * variant prints the same format from Runtime figures.
 */
package com.valsaro.pr.androidcommon.memory;

import android.os.Debug;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.text.DecimalFormat;

public final class TmoMemory {

    /**
     * Bytes per megabyte as a double, so divisions keep fractions.
     */
    private static final double MB = 1.0 * 1024 * 1024;

    private TmoMemory(){

    }

    public static void log(@NonNull String label){
        logHeap(label);
    }

    private static void logJVM(@NonNull String label){
        final Double free = Runtime.getRuntime().freeMemory() / MB;
        final Double total = Runtime.getRuntime().totalMemory() / MB;
        final Double max = Runtime.getRuntime().maxMemory() / MB;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        TmoLog.d(label + ", Free: " + df.format(free) + "MB, Allocated: " + df.format(total) + "MB, Avail: " + df.format(max) + "MB");
    }

    private static void logHeap(@NonNull String label){
        // 5,242,880 free bytes divided by MB gives 5.0, printed as "5.00"; the default
        // DecimalFormat also adds grouping separators for values of 1000 MB and above.
        final Double free = Double.valueOf(Debug.getNativeHeapFreeSize()) / MB;
        final Double total = Double.valueOf(Debug.getNativeHeapAllocatedSize()) / MB;
        final Double max = Double.valueOf(Debug.getNativeHeapSize()) / MB;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        TmoLog.d(label + ", Free: " + df.format(free) + "MB, Allocated: " + df.format(total) + "MB, Avail: " + df.format(max) + "MB");
    }
}
