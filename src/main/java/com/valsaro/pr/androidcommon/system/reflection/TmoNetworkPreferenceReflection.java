package com.valsaro.pr.androidcommon.system.reflection;

import android.content.ContentResolver;
import android.content.Context;

import androidx.annotation.NonNull;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TmoNetworkPreferenceReflection extends TmoBaseReflection {

    /**
     * Retrieves the current active Wi-Fi Calling preference
     * <p>
     * Current network preference types:
     * -WIFI_ONLY
     * -WIFI_PREFERRED
     * -CELLULAR_PREFERRED
     * <p>
     * example string: "WiFi Preferred"
     *
     * @return current network preference setting, otherwise "UNKNOWN"
     */
    public static String getNetworkPreference(@NonNull Context context) {
        try {
            // If either class cannot be loaded, the catch turns the failure into "UNKNOWN".
            final Class<?> preferenceClass = findClassByName("com.movial.ipphone.IPPhoneSettings");
            final Class<?> utilsClass = findClassByName("com.movial.ipphone.IPUtils");

            //Read the current value using getInt with the PREFERRED_OPTION key
            Field oemPreferredOptionField = findField(preferenceClass,"PREFERRED_OPTION");
            // PREFERRED_OPTION holds the settings key name. -1 is the default when the key is
            // unset, and it matches none of the three values unless one of them is also -1.
            Method getInt = findMethod(preferenceClass,"getInt",ContentResolver.class, String.class,int.class);

            int currentPreferenceValue = (int) invokeMethod(getInt, preferenceClass, context.getContentResolver(),
                    oemPreferredOptionField.get(preferenceClass).toString(), -1);
            TmoLog.i("Actual network preference value (Movial): %s ", currentPreferenceValue);

            // The checks run in the order cell, Wi-Fi preferred, Wi-Fi only, so if two constants
            // share a value the first one wins. A constant that cannot be read aborts the whole
            // lookup to "UNKNOWN", even when a later check would have matched.
            if(isImsCellPreferenceValue(currentPreferenceValue,utilsClass)){
                return "Cellular Preferred";
            } else if(isImsWifiPreferenceValue(currentPreferenceValue, utilsClass)){
                return "WiFi Preferred";
            } else if (isImsWifiOnlyValue(currentPreferenceValue, utilsClass)){
                return "WiFi Only";
            }

        } catch (Exception e){
            TmoLog.w("Unable to get Wi-Fi Calling network preference due to: %s ", e.getMessage());
            logReflectionFailure("getNetworkPreference",e);
        }
        return "UNKNOWN";
    }


    /**
     * purpose: Checks value of IMS_CELL_PREF field in IPUtils class
     *
     * @param networkPreferenceValue in Android framework
     * @param utilsClass containing field IMS_CELL_PREF
     * @return true if network preference is Cell Preferred
     */
    private static boolean isImsCellPreferenceValue(int networkPreferenceValue, @NonNull Class<?> utilsClass) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        // The constant is static, so the class argument to get is ignored. A value that is not an
        // Integer fails the cast, and the caller turns that into "UNKNOWN".
        int cellPrefValue = (int) findField(utilsClass,"IMS_CELL_PREF").get(utilsClass);
        TmoLog.i("CELL_PREF: %s", cellPrefValue);
        return networkPreferenceValue==cellPrefValue;
    }

    /**
     * purpose: Checks value of IMS_WIFI_PREF field in IPUtils class
     *
     * @param networkPreferenceValue in Android framework
     * @param utilsClass containing field IMS_WIFI_PREF
     * @return true if network preference is Wifi Preferred
     */
    private static boolean isImsWifiPreferenceValue(int networkPreferenceValue, @NonNull Class<?> utilsClass) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        int wifiValue = (int) findField(utilsClass,"IMS_WIFI_PREF").get(utilsClass);
        TmoLog.i("WIFI_PREF: %s ", wifiValue);
        return networkPreferenceValue==wifiValue;
    }

    /**
     * purpose: Checks value of IMS_WIFI_ONLY field in IPUtils class
     *
     * @param networkPreferenceValue in Android framework
     * @param utilsClass containing field IMS_WIFI_ONLY
     * @return true if network preference is Wifi Only
     */
    private static boolean isImsWifiOnlyValue(int networkPreferenceValue, @NonNull Class<?> utilsClass) throws NoSuchFieldException, IllegalAccessException {
        int wifiOnlyValue = (int) findField(utilsClass,"IMS_WIFI_ONLY").get(utilsClass);
        TmoLog.i("WIFI_ONLY: %s ", wifiOnlyValue);
        return networkPreferenceValue==wifiOnlyValue;
    }
}
