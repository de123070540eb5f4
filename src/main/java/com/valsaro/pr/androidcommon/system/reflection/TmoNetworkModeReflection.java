package com.valsaro.pr.androidcommon.system.reflection;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.device.Manufacturer;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TmoNetworkModeReflection extends TmoBaseReflection {

    /**
     * purpose: Reflection to obtain field value in com.android.internal.telephony.RILConstants
     *
     * @param fieldName name of the field to read
     * @return int value of the field, or -1 if it could not be read
     */
    public static int getNetworkFieldValue(@NonNull String fieldName) {
        // -1 marks a field that could not be read. getPreferredNetwork passes it on as the
        // settings default.
        int preferredNetworkValue = -1;
        try {
            final Class<?> rilConsts = findClassByName("com.android.internal.telephony.RILConstants");
            final Field preferredNetworkModeField = findField(rilConsts,fieldName);
            // The field is static, so the object passed to get is ignored.
            preferredNetworkValue = (int) preferredNetworkModeField.get(rilConsts);
            TmoLog.d("PREFERRED_NETWORK_MODE: %s, value=%s", fieldName, preferredNetworkValue);
        } catch (Exception e) {
            TmoLog.d("PREFERRED_NETWORK_MODE: %s, failed to get the value %s", fieldName, e.getMessage());
            logReflectionFailure("getNetworkFieldValue",e);
        }
        return preferredNetworkValue;
    }

    /**
     * purpose: Returns network mode based on Android system field.
     *
     * @return preferred network mode value (android database)
     */
    public static int getPreferredNetworkMode(@NonNull Context context) {
        // Settings.Global is tried first, and Secure only if the Global class cannot be loaded.
        // getPreferredNetwork catches its own errors and returns -1, so a -1 from Global does not
        // fall through to Secure.
        try {
            return getPreferredNetwork(findClassByName("android.provider.Settings$Global"), context);
        } catch (ClassNotFoundException e) {
            logReflectionFailure("getPreferredNetworkMode", e);
        }

        try {
            return getPreferredNetwork(findClassByName("android.provider.Settings$Secure"), context);
        } catch (ClassNotFoundException e) {
            logReflectionFailure("getPreferredNetworkMode", e);
        }

        TmoLog.e("getPreferredNetworkModeName: preference store not found");
        return -1;
    }

    /**
     * purpose: Returns network mode based on system field.
     *
     * @param clazz In Android framework store
     * @param context Context
     * @return preferred network mode value (android database)
     */
    private static int getPreferredNetwork(@NonNull Class clazz, @NonNull Context context) {
        try {
            //Preference name is different by vendor. Get preference name.
            String prefName = getPreferredNetworkPreferenceName(clazz);
            TmoLog.d("PREFERRED_NETWORK_MODE: %s ", prefName);

            if (prefName != null) {
                // getInt is static and is invoked on the class. Its default is the RIL
                // PREFERRED_NETWORK_MODE constant, or -1 when that constant cannot be read.
                Method method = findMethod(clazz, "getInt", ContentResolver.class, String.class, int.class);
                if (method == null){
                    TmoLog.e("PREFERRED_NETWORK_MODE: getInt method not found in class %s ", clazz);
                    return -1;
                }
                //get the current preference value
                return (int) invokeMethod(method, clazz, context.getApplicationContext().getContentResolver(),
                        prefName, getNetworkFieldValue("PREFERRED_NETWORK_MODE"));
            }
        } catch (Exception e) {
            logReflectionFailure("getPreferredNetwork", e);
        }
        return -1;
    }

    /**
     * purpose: Returns preference field name
     *
     * @param clazz In Android framework store
     *
     * @return preferred network preference name
     */
    private static String getPreferredNetworkPreferenceName(@NonNull Class clazz) throws IllegalAccessException, NoSuchFieldException {
        //LG uses a different preference field
        if (Manufacturer.isLg()) {
            return "preferred_network_mode9";
        } else {
            // The PREFERRED_NETWORK_MODE constant holds the name of the settings key. Because it
            // is static, the Settings.class argument is ignored.
            return (String) findField(clazz,"PREFERRED_NETWORK_MODE").get(android.provider.Settings.class);
        }
    }


}
