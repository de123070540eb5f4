/*
 * Wraps three hidden ConnectivityManager methods, each looked up by name on the runtime class of
 * the given manager and invoked reflectively: reading whether mobile data is on, listing tethered
 * interfaces, and switching airplane mode. Each logs failures through the shared
 * reflection-failure logger, but they differ in what the caller gets back on failure.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TmoConnectivityManagerReflection extends TmoBaseReflection {
    public static boolean isMobileDataEnabled(@NonNull ConnectivityManager connectivityManager) throws Exception {
        try {
            Method getMobileDataEnabled = findMethod(connectivityManager.getClass(),"getMobileDataEnabled");
            setAccessible(getMobileDataEnabled);
            // The cast unboxes the returned Boolean; a null result would throw
            // NullPointerException, which the catch below also logs and rethrows.
            return (boolean) getMobileDataEnabled.invoke(connectivityManager);
        } catch (Exception e) {
            TmoLog.w("Could not determine if mobile data was enabled: " + e.getMessage());
            logReflectionFailure("isMobileDataEnabled",e);
            // Unlike the other two methods, this one rethrows, so callers get an exception and not
            // a default value.
            throw e;
        }
    }

    public static String[] getTetheredIfaces(@NonNull ConnectivityManager connectivityManager) {
        try {
            Method m = findMethod(connectivityManager.getClass(), "getTetheredIfaces");
            return (String[]) m.invoke(connectivityManager);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            logReflectionFailure("getTetheredIfaces",e);
            // Only the three listed checked exceptions reach this empty-array fallback; unchecked
            // ones such as ClassCastException propagate to the caller.
            return new String[0];
        }
    }

    public static void setAirplaneMode(@NonNull ConnectivityManager connectivityManager, boolean enable) {
        try {
            Method m = findMethod(connectivityManager.getClass(),"setAirplaneMode",boolean.class);
            setAccessible(m);
            m.invoke(connectivityManager,enable);
        } catch (Exception e) {
            TmoLog.e("Failed to turn change airplane mode (to: %s): %s", enable ? "Enabled" : "Disabled", e.toString());
            logReflectionFailure("setAirplaneMode",e);
        }
    }
}
