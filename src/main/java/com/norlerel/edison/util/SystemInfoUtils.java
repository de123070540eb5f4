/*
 * Gathers device, network, application and OS details from Android system services, Build
 * constants and java.net interfaces, grouped into four static nested holders with private
 * constructors. The classes hold no mutable state: each lookup fetches what it needs on every
 * call. Most lookups return a fallback value ("", "Unknown", -1, 0, null or false) instead of
 * throwing when a system service is missing or a permission is not granted. Within Network,
 * getActiveNetworkType calls getActiveNetwork and, for cellular transports, getNetworkTypeName,
 * which in turn relies on getDataNetworkType; getLocalIpAddresses joins the separate IPv4 and IPv6
 * scans.
 */
package com.norlerel.edison.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.List;

/**
 * Valuable system information accessible through the Android runtime.
 */
public class SystemInfoUtils {
    private static final String TAG = "SystemInfoUtils";

    private SystemInfoUtils() {
    }

    public static class Hardware {
        private Hardware() {
        }

        /**
         * Builds a string shaped like the runtime's default HTTP user agent, for example
         * "ART/2.1.0 (Linux; Android <RELEASE>; <MODEL> Build/<DISPLAY>)" when java.vm.version is
         * "2.1.0"; a VM version starting with "1." takes the "Dalvik/" prefix instead.
         */
        public static String getUserAgent() {
            String vm = System.getProperty("java.vm.version"); // VM version
            return (vm != null && !vm.startsWith("1.") ? "ART/" : "Dalvik/") + vm + " (Linux; " +
                    "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.DISPLAY + ")";
        }

        @SuppressLint("HardwareIds")
        public static String getDeviceId(@NonNull Context context) {
            // Returns the Settings.Secure ANDROID_ID value as stored; unlike getImei, no
            // permission is checked here.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        /**
         * Returns the device IMEI, or "" on any failure: telephony service missing,
         * READ_PHONE_STATE not granted, a SecurityException from the call itself, or a null
         * result.
         */
        @SuppressLint("HardwareIds")
        public static String getImei(@NonNull Context context) {
            String imei = "";
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE));
            if (telephonyManager == null) {
               FileLogUtils.e(TAG, "getImei(): TELEPHONY_SERVICE is NULL");
               return imei;
            }

            // The grant is checked before any TelephonyManager call, so a missing runtime
            // permission ends in "" rather than an exception.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.e(TAG, "getImei(): READ_PHONE_STATE required");
                 return imei;
            }
            try {
                // API 26 (O) and later use getImei(); earlier levels use getDeviceId().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                // Even with READ_PHONE_STATE granted the call can still throw SecurityException;
                // imei then keeps its initial "" value.
                FileLogUtils.e(TAG, "getImei(): READ_PRIVILEGED_PHONE_STATE  required");
            }

            // The telephony call may return null, so null is turned into "" and callers always get
            // a non-null string.
            return (imei == null) ? "" : imei;
        }

        /**
         * Returns the charge percentage from BATTERY_PROPERTY_CAPACITY, or -1 when the battery
         * service is unavailable, so callers must treat -1 as unknown rather than as a level.
         */
        public static int getBatteryLevel(@NonNull Context context) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context
                    .BATTERY_SERVICE);
            if (batteryManager == null) {
                FileLogUtils.e(TAG, "getBatteryLevel(): BATTERY_SERVICE is NULL");
                return -1;
            }

            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        public static String getScreenOrientation(Context context) {
            // Only ORIENTATION_PORTRAIT maps to "portrait"; every other configuration value,
            // including undefined, is reported as "landscape".
            return context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        }
    }

    public static class Network {
        private Network() {
        }

        /**
         * Returns the system's current default network, or null when there is none or the
         * connectivity service is missing; the missing-service case is reported both through
         * FileLogUtils and the "userlog" FileLogger channel.
         */
        @Nullable
        public static android.net.Network getActiveNetwork(@NonNull Context context) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));

            if (connectivityManager == null) {
                FileLogUtils.e(TAG, "getActiveNetwork(): CONNECTIVITY_SERVICE is NULL");
                FileLogger.d("userlog", TAG, "getActiveNetwork(): CONNECTIVITY_SERVICE is NULL");
                return null;
            }

            return connectivityManager.getActiveNetwork();
        }

        public static String getActiveNetworkType(@NonNull Context context) {
            String networkTypeString = "Unknown";
            ConnectivityManager connectivityManager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));

            // The active network comes through getActiveNetwork, which looks the connectivity
            // service up a second time; both it and the manager must be non-null before
            // capabilities can be read, otherwise "Unknown" is returned.
            android.net.Network activeNetwork = getActiveNetwork(context);
            if (connectivityManager == null || activeNetwork == null) {
                FileLogUtils.e(TAG, "getActiveNetworkType(): No active networks");
                return networkTypeString;
            }

            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            // getNetworkCapabilities returns null for a network the system no longer knows, such
            // as one lost after getActiveNetwork returned it.
            if (networkCapabilities == null) {
                FileLogUtils.e(TAG, "getActiveNetworkType(): No network capabilities");
                return networkTypeString;
            }

            // Transports are tested in a fixed order and the first match names the network, so
            // capabilities listing both WIFI and VPN yield "WiFi"; cellular is refined into a
            // radio technology name via getNetworkTypeName, and a network matching none of these
            // keeps "Unknown".
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                networkTypeString = getNetworkTypeName(context);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                networkTypeString = "Ethernet";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networkTypeString = "WiFi";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                networkTypeString = "Bluetooth";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                networkTypeString = "VPN";
            }

            // The chosen name, "Unknown" included, is sent to both FileLogUtils and the "userlog"
            // FileLogger channel before returning.
            FileLogUtils.d(TAG, "getActiveNetworkType(): " + networkTypeString);
            FileLogger.d("userlog", TAG, "getActiveNetworkType(): " + networkTypeString);
            return networkTypeString;
        }

        /**
         * Returns a TelephonyManager NETWORK_TYPE_* constant, or 0 when telephony is missing or
         * READ_PHONE_STATE is not granted; since 0 equals NETWORK_TYPE_UNKNOWN, callers cannot
         * tell those failures from an unknown radio type.
         */
        public static int getDataNetworkType(@NonNull Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (tm == null) {
                FileLogUtils.e(TAG, "getDataNetworkType(): TELEPHONY_SERVICE is NULL");
                return 0;
            }

            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.e(TAG, "getDataNetworkType(): READ_PHONE_STATE permission is required");
                return 0;
            }

            return tm.getNetworkType();
        }

        public static String getNetworkTypeName(@NonNull Context context) {
            // Any code not listed, including the 0 from a missing service or permission, falls
            // through to "UNKNOWN"; for example 13 (NETWORK_TYPE_LTE) gives "LTE".
            int netType = getDataNetworkType(context);
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "EDGE";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "EHRPD";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "EVDO_A";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "EVDO_B";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "HSPA";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "HSPAP";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "HSUPA";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "IDEN";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "LTE";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "TD_SCDMA";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "NETWORK_TYPE_UMTS";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Uses the older NetworkInfo API: the result is "connected" only when an active network
         * exists and reports isConnected(); every other case, a missing service included, gives
         * "not connected".
         */
        public static String getConnectionState(@NonNull Context context) {
            ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE));
            if (cm == null) {
                FileLogUtils.e(TAG, "getConnectionState(): CONNECTIVITY_SERVICE is NULL");
                return "not connected";
            }

            NetworkInfo active = cm.getActiveNetworkInfo();
            boolean connected = active != null && active.isConnected();

            return connected ? "connected" : "not connected";
        }

        /**
         * Returns the operator name exactly as TelephonyManager reports it, or "" when the
         * telephony service is unavailable.
         */
        public static String getNetworkOperatorName(@NonNull Context context) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                FileLogUtils.e(TAG, "getNetworkOperatorName(): TELEPHONY_SERVICE is NULL");
                return "";
            }

            return telephonyManager.getNetworkOperatorName();
        }

        /**
         * Returns null, not an empty WifiInfo, when the WiFi service is missing, so callers must
         * null-check the result.
         */
        public static WifiInfo getWifiInfo(@NonNull Context context) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context
                    .WIFI_SERVICE);
            if (wifiManager == null) {
                FileLogUtils.e(TAG,"getWifiInfo(): WIFI_SERVICE is NULL");
                return null;
            }

            return wifiManager.getConnectionInfo();
        }

        public static String getWifiIpAddress(@NonNull Context context) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context
                    .WIFI_SERVICE);
            if (wifiManager == null) {
                FileLogUtils.e(TAG,"getWifiIpAddress(): WIFI_SERVICE is NULL");
                return "";
            }

            // getIpAddress() packs the IPv4 address into an int with the first octet in the lowest
            // byte: for octets A.B.C.D, A sits in bits 0 to 7 and D in bits 24 to 31.
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

            // Convert little-endian to big-endian if needed
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                // After reversing, A moves to the top byte and D to the lowest, which is the
                // big-endian order InetAddress.getByAddress expects.
                ipAddress = Integer.reverseBytes(ipAddress);
            }

            // toByteArray gives the minimal big-endian two's-complement bytes, for example exactly
            // A,B,C,D when A is 128 or more and the int is negative; getByAddress throws
            // UnknownHostException for lengths other than 4 or 16, and the method then returns "".
            byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

            String ipAddressString = "";
            try {
                ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
            } catch (UnknownHostException ex) {
            }
            return ipAddressString;
        }

        public static String getLocalIpAddresses() {
            // Joins the first IPv4 and first IPv6 results with " / "; either side is empty when
            // that scan found nothing, so the result can be just " / ".
            return getLocalIpV4Address() + " / " + getLocalIpV6Address();
        }

        public static String getLocalIpV4Address() {
            // Walks every interface in enumeration order, skipping any whose display name contains
            // "dummy", and returns the first non-loopback Inet4Address, so with several interfaces
            // up the result depends on that order; any exception, including one from a null
            // enumeration, is logged and yields "".
            String ipv4Address = "";
            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration =
                        NetworkInterface.getNetworkInterfaces();
                while(networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    if (networkInterface.getDisplayName().contains("dummy"))
                        continue;
                    for (Enumeration<InetAddress> enumIpAddr =
                                 networkInterface.getInetAddresses();
                         enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() &&
                                inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
            catch (Exception ex) {
                FileLogUtils.e("getLocalIpV4Address()> ", ex.toString());
            }
            return ipv4Address;
        }

        public static String getLocalIpV6Address() {
            // Same scan as getLocalIpV4Address but for Inet6Address; a scoped address's host
            // string carries a suffix such as "%wlan0", which is cut off at the first '%' so only
            // the bare address is returned.
            String ipv6Address = "";
            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration =
                        NetworkInterface.getNetworkInterfaces();
                while(networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    if (networkInterface.getDisplayName().contains("dummy"))
                        continue;
                    for (Enumeration<InetAddress> enumIpAddr =
                                 networkInterface.getInetAddresses();
                         enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() &&
                                inetAddress instanceof Inet6Address) {
                            if (inetAddress.getHostAddress().contains("%"))
                                return
                                        inetAddress.getHostAddress().substring(0,
                                                inetAddress.getHostAddress().indexOf('%'));
                            else
                                return inetAddress.getHostAddress();

                        }
                    }
                }
            }
            catch (Exception ex) {
                FileLogUtils.e("getLocalIpV6Address()> ", ex.toString());
            }
            return ipv6Address;

        }
    }

    public static class Application {
        private Application() {
        }

        public static String getPackageName(@NonNull Context context) {
            FileLogUtils.d(TAG, "getPackageName(): " + context.getPackageName());
            return context.getPackageName();
        }

        public static String getVersionName(@NonNull Context context) {
            PackageInfo packageInfo;
            try {
                // Looks up this package's own PackageInfo with no flags; "Unknown" comes back when
                // the lookup throws or yields null, while a found PackageInfo returns versionName
                // as is, which may itself be null.
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                if (packageInfo != null) {
                    FileLogUtils.d(TAG, "getVersionName(): " + packageInfo.versionName);
                    return packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                FileLogUtils.e("getVersionName(): " , e.toString());
            }
            return "Unknown";
        }

        /**
         * Reports true only if some running process has IMPORTANCE_FOREGROUND and a process name
         * equal to the package name, so a foreground process with another name, such as
         * "<package>:remote", is not counted; a null process list counts as background.
         */
        public static boolean isAppInForeground(@NonNull Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am
                    .getRunningAppProcesses();

            if (runningAppProcessInfoList == null) {
                return false;
            }

            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo :
                    runningAppProcessInfoList) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo
                            .IMPORTANCE_FOREGROUND
                        && appProcessInfo.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        public static String getAppFocus(@NonNull Context context) {
            return (isAppInForeground(context) ? "InFocus" : "OutOfFocus" );
        }

        public static String getApplicationEnvironmentType() {
            return PersistenceManager.getInstance().getEnvironmentName();
        }

    }

    public static class OSInfo {
        private static final String PLATFORM = "Android";

        private OSInfo() {
        }

        public static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        /**
         * Scans the public fields of Build.VERSION_CODES by reflection and returns the name of one
         * whose int value equals SDK_INT, for example 33 matches TIRAMISU. The loop never breaks,
         * so when several fields share the value the last match in getFields() order wins, and no
         * match keeps "UNKNOWN". A field getInt cannot read as an int is logged and skipped.
         */
        public static String getOSName() {
            String osName = "UNKNOWN";
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                try {
                    int fieldValue = field.getInt(Build.VERSION_CODES.class);
                    if (fieldValue == Build.VERSION.SDK_INT) {
                        osName = field.getName();
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "getOsName(): " + e);
                }
            }
            return osName;
        }

        public static String getPlatform() {
            return PLATFORM;
        }
    }
}
