/*
 * Holds the string names that reflection code looks up at runtime: hidden or vendor class names,
 * method names, settings and field names, and system property keys. They are grouped into nested
 * interfaces, along with fallback values and network preference labels. Every member is implicitly
 * public, static and final.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import android.os.Build;

public interface TmoReflectionConstants {

  /**
   * Fallback values used in place of a lookup result: -1 marks an unknown mode or state, and 0 is
   * the fallback discoverability timeout.
   */
  interface Defaults {
    String PREFERENCE_UNKNOWN_NAME = "UNKNOWN";
    int UNKNOWN_MODE_NAME = -1;
    int UNKNOWN_STATE_NAME = -1;
    int DISCOVERABILITY_TIMEOUT = 0;
  }

  interface Fields {
    String CELL_ONLY_NAME = "CELL_ONLY";
    String IMS_CELL_PREF_NAME = "IMS_CELL_PREF";
    String IMS_WIFI_ONLY_NAME = "IMS_WIFI_ONLY";
    String IMS_WIFI_PREF_NAME = "IMS_WIFI_PREF";
    /**
     * This is a system property key, not a settings constant name like its neighbours.
     */
    String LTE_VOICE_SUPPORT = "ril.ims.ltevoicesupport";
    /**
     * The key is chosen once, when this interface is first initialized. On API 28 (Android P) or
     * later it is the ro.vendor key, and on earlier levels it is the older one, so a device on API
     * 29 reads ro.vendor.lge.swversion.
     */
    String LG_SOFTWARE_VERSION_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? "ro.vendor.lge.swversion" : "ro.lge.swversion";
    String PREFERRED_NETWORK_MODE_NAME = "PREFERRED_NETWORK_MODE";
    String PREFERRED_NETWORK_MODE_NAME_LG = "preferred_network_mode9";
    String PREFERRED_NETWORK_NAME = "PREFERRED_OPTION";
    String VIEW_PAGER_SCROLLER = "mScroller";
  }

  /**
   * These are binary class names in the form Class.forName expects, where '$' separates a nested
   * class from its outer class, as in Settings$Global.
   */
  interface Classes {
    String ANDROID_OS_SYSTEM_PROPERTIES_NAME = "android.os.SystemProperties";
    String IPPHONESETTINGS = "com.movial.ipphone.IPPhoneSettings";
    String IPUTILS_NAME = "com.movial.ipphone.IPUtils";
    String RILCONSTANTS_NAME = "com.android.internal.telephony.RILConstants";
    String SETTINGS_GLOBAL_NAME = "android.provider.Settings$Global";
    String SETTINGS_SECURE_NAME = "android.provider.Settings$Secure";

    String DATA_METRICS = "com.valsaro.echolocate.DataMetrics";
  }

  /**
   * Methods are matched by these names. Callers supply the parameter types, as the putBoolean and
   * getBoolean lookups do with ContentResolver, String and boolean.
   */
  interface Methods {
    String DELETE_APPLICATION_CACHE_NAME = "deleteApplicationCacheFiles";
    String FREE_STORAGE_AND_NOTIFY_NAME = "freeStorageAndNotify";
    String GET_API_VERSION_METHOD = "getAPIversion";
    String GET_BEARER_CONFIGURATION_METHOD = "getBearerConfiguration";
    String GET_BOOLEAN_NAME = "getBoolean";
    String GET_COMMON_RF_CONFIGURATION_METHOD = "getCommonRFConfiguration";
    String GET_DATA_SETTING_METHOD = "getDataSetting";
    String GET_DISCOVERABLE_TIMEOUT_NAME = "getDiscoverableTimeout";
    String GET_DOWNLINK_CARRIER_INFO_METHOD = "getDownlinkCarrierInfo";
    String GET_DOWNLINK_RF_CONFIGURATION_METHOD = "getDownlinkRFConfiguration";
    String GET_INSTALL_PACKAGE_API_NAME_FOR_USER_N_OR_HI = "getInstalledPackagesAsUser";
    String GET_INT_NAME = "getInt";
    String GET_MAXIMUM_SCREEN_BRIGHTNESS_SETTING_NAME = "getMaximumScreenBrightnessSetting";
    String GET_MINIMUM_SCREEN_BRIGHTNESS_SETTING_NAME = "getMinimumScreenBrightnessSetting";
    String GET_MOBILE_DATA_ENABLED = "getMobileDataEnabled";
    String GET_NAME = "get";
    String GET_NETWORK_IDENTITY_METHOD = "getNetworkIdentity";
    String GET_PACKAGE_SIZE_INFO = "getPackageSizeInfo";
    String GET_SIGNAL_CONDITION_METHOD = "getSignalCondition";
    String GET_WIFI_AP_CONFIGURATION = "getWifiApConfiguration";
    String GET_WIFI_AP_TETHERED_IFACES = "getTetheredIfaces";
    String GET_UPLINK_CARRIER_INFO_METHOD = "getUplinkCarrierInfo";
    String GET_UPLINK_RF_CONFIGURATION_METHOD = "getUplinkRFConfiguration";
    String IS_PRIVILEGED_APP = "isPrivilegedApp";
    String PUT_BOOLEAN_NAME = "putBoolean";
    String SET_AIRPLANE_MODE = "setAirplaneMode";
    String SET_DATA_ENABLED_NAME = "setDataEnabled";
  }

  /**
   * These are display strings for three network preference choices, not reflection names.
   */
  interface NetworkPreference {
    String CELLULAR = "Cellular Preferred";
    String WIFI = "WiFi Preferred";
    String WIFI_ONLY = "WiFi Only";
  }
}
