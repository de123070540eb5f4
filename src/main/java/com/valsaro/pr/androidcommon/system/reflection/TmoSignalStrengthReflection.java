/*
 * Reads hidden int-returning getters of SignalStrength by name through reflection and checks
 * whether such a getter exists, logging failures instead of throwing them.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.annotation.SuppressLint;
import android.telephony.SignalStrength;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * Use reflection to interact with SignalStrength(hidden methods)
 *
 */
public class TmoSignalStrengthReflection extends TmoBaseReflection {

    /**
     * Any exception from the lookup, the invocation or the cast leaves defaultValue as the result,
     * so an unknown method name returns the caller's default.
     */
    public static int getIntValueOfSignalStrength(@NonNull SignalStrength signalStrength,
                                                  @NonNull String methodName, int defaultValue) {
        int returnValue = defaultValue;
        try {
            Method getLteSignalStrength = findMethod(findClassByObject(signalStrength), methodName);
            setAccessible(getLteSignalStrength);
            // The cast unboxes the returned Object, so a non-Integer result throws
            // ClassCastException and the method returns the default.
            returnValue = (int) invokeMethod(findMethod(findClassByObject(signalStrength),
                    methodName), signalStrength);

        } catch (Exception e) {
            logReflectionFailure("getIntValueOfSignalStrength(" + methodName + ")", e);
        }
        return returnValue;

    }

    @SuppressLint("PrivateApi")
    public static boolean signalStrengthMethodExists(@NonNull String methodName) {

        try {
            getAllDeclaredMethodsWithSameName(SignalStrength.class, methodName);
            // Matches only a no-argument method declared on SignalStrength itself; if it is
            // absent, the method returns false.
            SignalStrength.class.getDeclaredMethod(methodName);
            return true;
        } catch (NoSuchMethodException e) {
            logReflectionFailure("signalStrengthMethodExists(" + methodName + ")", e);
        }
        return false;

    }


}
