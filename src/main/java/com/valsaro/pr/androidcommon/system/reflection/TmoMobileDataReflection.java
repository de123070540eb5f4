/*
 * Turns mobile data on or off by calling TelephonyManager's setDataEnabled(boolean) on the given
 * manager instance, after fetching that method reflectively from TelephonyManager's declared
 * methods.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TmoMobileDataReflection extends TmoBaseReflection {
    public static void setMobileDataOnTelephonyManager(boolean state, TelephonyManager telephonyManager) throws NoSuchMethodException, IllegalAccessException {
        try {
            final Method setDataEnabledMethod = getMobileDataSetter();
            // When the method is absent, getDeclaredMethod throws NoSuchMethodException, which the
            // catch below logs before passing it to rethrowRuntimeException.
            if (setDataEnabledMethod != null) {
                invokeMethod(setDataEnabledMethod, telephonyManager, state);
            }
        } catch (IllegalAccessException | NoSuchMethodException e) {
            logReflectionFailure("setMobileDataOnTelephonyManager",e);
            rethrowRuntimeException(e);
        }
    }

    /**
     * Looks up the hidden TelephonyManager setDataEnabled(boolean) method.
     * @return the setDataEnabled method
     * @throws NoSuchMethodException
     */
    @SuppressLint("PrivateApi")
    private static Method getMobileDataSetter() throws NoSuchMethodException {
        // Searches only the methods declared on TelephonyManager itself, not inherited ones, and
        // matches on the boolean parameter type.
        return TelephonyManager.class.getDeclaredMethod("setDataEnabled", boolean.class);
    }
}
