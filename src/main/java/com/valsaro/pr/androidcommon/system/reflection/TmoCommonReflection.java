package com.valsaro.pr.androidcommon.system.reflection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class TmoCommonReflection extends TmoBaseReflection implements TmoReflectionConstants {
    /**
     * Empty means "not read yet" or "not available". An unavailable property is therefore looked
     * up again on every call.
     */
    private static String cachedLgSoftwareVersion = "";

    /**
     * Returns LG Software Version
     *
     * @return the LG software version, or an empty string if it is not available
     */
    public static String getLgSwVersionString() {
        if (!TextUtils.isEmpty(cachedLgSoftwareVersion)) {
            return cachedLgSoftwareVersion;
        }
        String swVersion = null;
        try {
            // SystemProperties is hidden, so it is loaded by name and its static get(String) is
            // invoked with the class object as the target.
            Class<?> sysProps = findClassByName("android.os.SystemProperties");
            Method getProperty = findMethod(sysProps,"get",String.class);
            swVersion = (String) invokeMethod(getProperty, sysProps, Fields.LG_SOFTWARE_VERSION_NAME);
            TmoLog.i("LG software string: %s", swVersion);
            // Null and empty results are stored as "", so this method never returns null.
            cachedLgSoftwareVersion = !TextUtils.isEmpty(swVersion) ? swVersion : "";
        } catch (Exception e) {
            logReflectionFailure("getLgSwVersionString",e);
        }
        return cachedLgSoftwareVersion;
    }

    /**
     * purpose: Checks the 'packageInfo' of this application to see if it is a privileged app
     *
     * @param context passed in context
     * @return true if the application is privileged
     */
    public static boolean isApplicationPrivileged(@NonNull Context context) {
        try {
            // Flags 0 are enough because only applicationInfo is used.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Method isPrivilegedApp = findMethod(ApplicationInfo.class,"isPrivilegedApp");
            // isPrivilegedApp is a hidden ApplicationInfo method. A caught lookup or package
            // failure is reported as false, the same as a non-privileged app.
            return (boolean) invokeMethod(isPrivilegedApp, info.applicationInfo);
        }catch (android.content.pm.PackageManager.NameNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            TmoLog.d("Unable to get package or app info for packageName= %s ", context.getPackageName());
            logReflectionFailure("isApplicationPrivileged",e);
        }
        return false;
    }

    /**
     * Uses reflection to call the hidden API for retrieving the discoverability timeout.
     *
     * @param bluetoothAdapter the Bluetooth adapter
     * @return the timeout, or 0 if it could not be retrieved
     */
    public static int getDiscoverabilityTimeout(@NonNull BluetoothAdapter bluetoothAdapter) {
        // A failed lookup or call also yields 0, so callers cannot tell a failure from a real zero
        // timeout.
        int timeout = 0;
        try {
            Method getDiscoverableTimeoutMethod = findMethod(BluetoothAdapter.class, "getDiscoverableTimeout");
            setAccessible(getDiscoverableTimeoutMethod);
            timeout = (int) invokeMethod(getDiscoverableTimeoutMethod, bluetoothAdapter);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            logReflectionFailure("getDiscoverabilityTimeout",e);
        }
        return timeout;
    }

    /**
     * Gets the Wi-Fi AP configuration
     *
     * @param wifiManager Wi-Fi manager
     * @return the Wi-Fi AP configuration or null if there was a problem
     */
    @Nullable
    public static WifiConfiguration getWifiApConfiguration(@NonNull WifiManager wifiManager) {
        try {
            // The lookup uses the runtime class of the manager. Any exception is logged and turned
            // into null.
            Method getWifiApConfiguration = findMethod(wifiManager.getClass(),"getWifiApConfiguration");
            return (WifiConfiguration) invokeMethod(getWifiApConfiguration, wifiManager);
        } catch (Exception e) {
            logReflectionFailure("getWifiApConfiguration",e);
        }
        return null;
    }

    /**
     * Get installed apps at or above Android N
     * @throws Exception if the hidden method cannot be found or accessed
     */
    public static List<PackageInfo> getInstalledPackagesForUserAtLeastNougat(int packageType, int userId, PackageManager packageManager) throws Exception {
        try {
            // The arguments must be passed as (packageType, userId) to match the (int, int)
            // signature. Lookup and access failures are wrapped in a plain Exception.
            Method getInstalledPackagesAsUser = findMethod(packageManager.getClass(), "getInstalledPackagesAsUser", int.class, int.class);
            return (List<PackageInfo>) invokeMethod(getInstalledPackagesAsUser, packageManager, packageType, userId);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            logReflectionFailure("getInstalledPackagesForUserAtLeastNougat",e);
            throw new Exception(e);
        }
    }

    /**
     * Get Package size
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     */
    public static void getPackageSizeInfo(@NonNull PackageManager packageManager, @NonNull String packageName, @NonNull IPackageStatsObserver.Stub observer) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The sizes are delivered to the observer, not returned from this method.
            Method getPackageSizeInfo = findMethod(PackageManager.class, "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            invokeMethod(getPackageSizeInfo, packageManager, packageName, observer);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            logReflectionFailure("getPackageSizeInfo",e);
            rethrowRuntimeException(e);
        }
    }

    /**
     * Determines if LTE IMS voice is supported
     *
     * @return true if LTE IMS voice is supported
     */
    public static boolean isLteVoiceSupported() {
        boolean lteVoiceSupported = false;
        try {
            Class<?> sysProps = findClassByName("android.os.SystemProperties");
            Method getProperty = findMethod(sysProps,"get",String.class);
            // "1" means supported and any other integer means not supported. Non-numeric text
            // makes parseInt throw NumberFormatException, which the catch turns into false.
            String value = (String) invokeMethod(getProperty, sysProps, "ril.ims.ltevoicesupport");
            TmoLog.i("LTE voice support value: %s", value);
            if (!TextUtils.isEmpty(value)) {
                lteVoiceSupported = Integer.parseInt(value) == 1;
            }
        } catch (Exception e) {
            logReflectionFailure("isLteVoiceSupported",e);
        }
        return lteVoiceSupported;
    }

    /**
     * Sets the view pager scroller
     *
     * @param viewPager the viewPager instance
     * @param scroller the scroller
     */
    public static void setViewPagerScroller(@NonNull ViewPager viewPager, @NonNull Scroller scroller) {
        Field mScroller;
        try {
            // This writes ViewPager's private mScroller field. If the field is missing, the
            // failure is only logged and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            logReflectionFailure("setViewPagerScroller",e);
        }
    }

    @Deprecated
    /**
     * Determines the current operating system name as defined by Build.VERSION_CODES
     *
     * @return the current OS name
     * @throws Exception e
     */
    public static String getOsName() throws Exception {
        try {
            // The index relies on the order in which getFields returns the public VERSION_CODES
            // fields. Example: SDK_INT 30 reads index 31. An index past the end throws
            // ArrayIndexOutOfBoundsException, which is rethrown unchanged.
            return Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName();
        } catch (Exception e) {
            throw e;
        }
    }
}
