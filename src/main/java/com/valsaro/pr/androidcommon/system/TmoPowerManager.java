/*
 * Reads the minimum and maximum screen-brightness settings by looking up a named no-argument
 * method on PowerManager through reflection and invoking it on the context's power service. Both
 * public methods share call, and every failure reaches the caller as a checked Exception.
 */
package com.valsaro.pr.androidcommon.system;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * The screen-brightness range the power manager allows, read through its hidden
 * getMinimumScreenBrightnessSetting / getMaximumScreenBrightnessSetting calls.
 */
public class TmoPowerManager {
    public static int getMinBrightnessBoundaryValue(Context context) throws Exception {
        return call(context, "getMinimumScreenBrightnessSetting");
    }

    public static int getMaxBrightnessBoundaryValue(Context context) throws Exception {
        return call(context, "getMaximumScreenBrightnessSetting");
    }

    /**
     * getDeclaredMethod finds only methods declared on PowerManager itself and throws
     * NoSuchMethodException when the name is absent; setAccessible lets a non-public method be
     * invoked.
     */
    private static int call(Context context, String name) throws Exception {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        Method method = PowerManager.class.getDeclaredMethod(name);
        method.setAccessible(true);
        // invoke returns a boxed Integer, which the cast unboxes.
        return (int) method.invoke(powerManager);
    }
}
