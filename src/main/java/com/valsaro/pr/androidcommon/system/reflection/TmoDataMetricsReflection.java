/*
 * Binds at construction to an optional class loaded by name, by default a DataMetrics class, and
 * creates one instance of it with the given Context. Every getter then calls a no-argument method
 * on that instance by name. If loading or construction fails, the object is marked unavailable and
 * the getters return defaults instead of throwing: each list getter returns an empty list and
 * getApiVersion returns UNKNOWN_VERSION. The availability flag is set once in the constructor and
 * checked before every reflective call.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TmoDataMetricsReflection implements TmoReflectionConstants{

    /**
     * Maps the version value reported by the bound class, which may arrive as an Integer or a
     * String, to a constant; UNKNOWN_VERSION is also the fallback for anything unmatched.
     */
    public enum ApiVersion {
        UNKNOWN_VERSION(-1, "0.9.3"),
        VERSION_1(1, "1");

        public final int intCode;
        public final String stringCode;

        ApiVersion(int intCode, String stringCode) {
            this.intCode = intCode;
            this.stringCode = stringCode;
        }

        /**
         * Compares an Integer with intCode and a String with stringCode; null, any other type or
         * an unmatched value gives UNKNOWN_VERSION. For example, 1 and "1" both give VERSION_1,
         * while -1, "0.9.3" or "2" give UNKNOWN_VERSION.
         */
        public static ApiVersion valueByCode(@Nullable Object code) {
            if (code instanceof Integer) {
                int intCodeValue = (Integer) code;
                for (ApiVersion apiVersion : ApiVersion.values()) {
                    if (apiVersion.intCode == intCodeValue) {
                        return apiVersion;
                    }
                }
            } else if (code instanceof String) {
                String stringCodeValue = (String) code;
                for (ApiVersion apiVersion : ApiVersion.values()) {
                    if (apiVersion.stringCode.equals(stringCodeValue)) {
                        return apiVersion;
                    }
                }
            }
            return UNKNOWN_VERSION;
        }
    }

    /**
     * Final and assigned on every constructor path, so it is true only when both the class lookup
     * and the instance creation succeeded.
     */
    private final boolean isDataMetricsAvailable;
    private Object dataMetricsInstance;
    private Class<?> dataMetricsClass;

    public TmoDataMetricsReflection(Context context) {
        this(context, "com.valsaro.echolocate.DataMetrics");
    }

    public TmoDataMetricsReflection(Context context, String classPath) {
        try {
            dataMetricsClass = TmoBaseReflection.findClassByName(classPath);
        } catch (ClassNotFoundException e) {
            TmoBaseReflection.logReflectionFailure("TmoDataMetrics("+classPath+")", e);
            // Returning early leaves dataMetricsInstance null; the false flag keeps
            // invokeDataMetricsMethodReturnObject from using it.
            isDataMetricsAvailable = false;
            return;
        }

        try {
            // Looks up a constructor taking exactly one Context parameter; the instance is built
            // with the context passed in.
            Constructor constructor = TmoBaseReflection.getConstructor(dataMetricsClass, Context.class);
            dataMetricsInstance = TmoBaseReflection.newInstance(constructor, context);
        } catch ( InstantiationException | IllegalAccessException
                | NoSuchMethodException | InvocationTargetException e) {
            TmoBaseReflection.logReflectionFailure("TmoDataMetrics("+classPath+")", e);
            isDataMetricsAvailable = false;
            return;
        }

        isDataMetricsAvailable = true;
    }

    public ApiVersion getApiVersion() {
        return ApiVersion.valueByCode(invokeDataMetricsMethodReturnObject("getAPIversion"));
    }

    public List<String> getNetworkIdentity() {
        return invokeDataMetricsMethodReturnStringList("getNetworkIdentity");
    }

    public List<String> getSignalCondition() {
        return invokeDataMetricsMethodReturnStringList("getSignalCondition");
    }

    public List<String> getCommonRFConfiguration() {
        return invokeDataMetricsMethodReturnStringList("getCommonRFConfiguration");
    }

    public List<String> getDownlinkCarrierInfo() {
        return invokeDataMetricsMethodReturnStringList("getDownlinkCarrierInfo");
    }

    public List<String> getUplinkCarrierInfo() {
        return invokeDataMetricsMethodReturnStringList("getUplinkCarrierInfo");
    }

    public List<String> getDownlinkRFConfiguration() {
        return invokeDataMetricsMethodReturnStringList("getDownlinkRFConfiguration");
    }

    public List<String> getUplinkRFConfiguration() {
        return invokeDataMetricsMethodReturnStringList("getUplinkRFConfiguration");
    }

    public List<String> getBearerConfiguration() {
        return invokeDataMetricsMethodReturnStringList("getBearerConfiguration");
    }

    public List<String> getDataSetting() {
        return invokeDataMetricsMethodReturnStringList("getDataSetting");
    }

    public boolean isDataMetricsAvailable() {
        return isDataMetricsAvailable;
    }

    /**
     * Starts from an empty list, so an unavailable instance, a null return, a failed method call
     * or a result that is not a List all yield an empty list and never null.
     */
    private List<String> invokeDataMetricsMethodReturnStringList(String methodName) {
        List<String> result = Collections.emptyList();
        try {
            Object tmpResult = invokeDataMetricsMethodReturnObject(methodName);
            if (tmpResult == null) {
                result = Collections.emptyList();
            } else {
                // The cast checks only that the value is a List; element types are not checked
                // here, so a non-String element surfaces later at the caller.
                result = (List<String>) tmpResult;
                TmoLog.d("%s returns: %s", methodName, Arrays.toString(result.toArray()));
            }
        } catch (Exception e){
            TmoBaseReflection.logReflectionFailure("invokeDataMetricsMethodReturnStringList("+methodName+")", e);
        }

        return result;
    }

    @Nullable
    private Object invokeDataMetricsMethodReturnObject(String methodName) {
        // Without this check, a failed construction would leave a null class and instance to be
        // used below.
        if (!isDataMetricsAvailable) {
            return null;
        }

        try {
            // The method is looked up again on every call and with no parameter types, so only
            // no-argument methods can be reached this way.
            Method method = TmoBaseReflection.findMethod(dataMetricsClass, methodName);
            Object result = TmoBaseReflection.invokeMethod(method, dataMetricsInstance);
            TmoLog.d("%s returns: %s", methodName, result != null ? result : "null");
            return result;
        } catch (Exception e){
            TmoBaseReflection.logReflectionFailure("invokeDataMetricsMethodReturnObject", e);
            return null;
        }
    }
}
