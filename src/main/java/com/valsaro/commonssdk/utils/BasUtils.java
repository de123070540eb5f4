package com.valsaro.commonssdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

/**
 * Sdk dependencies related utilities
 */
public final class BasUtils {
    /**
     * Callers receive these constants through toString, so renaming one changes the strings
     * returned by getBioMetricType.
     */
    public enum BiometryType {
        FaceId, FingerPrint
    }

    private BasUtils() {
        //empty constructor
    }

    /**
     * Get the Biometric types supported by device
     *
     * @param pContext
     * @return comma separated BiometryType names
     */
    public static String getBioMetricType(Context pContext) {
        // The result is "", "FingerPrint", "FaceId" or "FingerPrint,FaceId". Iris hardware is also
        // reported as FaceId.
        String bioMetricesSupported = "";
        PackageManager pm = pContext.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {

            bioMetricesSupported += BiometryType.FingerPrint.toString();

        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_IRIS) || pm.hasSystemFeature(PackageManager.FEATURE_FACE)) {


            bioMetricesSupported += (bioMetricesSupported.isEmpty() ? "" : ",") + BiometryType.FaceId.toString();

        }
        return bioMetricesSupported;
    }

    public static String getPreferredBioMetricType(Context pContext) {
        String bioMetricType = getBioMetricType(pContext);
        // When both types are present, fingerprint is preferred. When neither is present, an empty
        // string comes back.
        if (bioMetricType.contains(",")) {
            return BiometryType.FingerPrint.toString();
        }
        return bioMetricType;
    }

    /**
     * Check the device has enrolled fingerprints
     *
     * @param pContext
     * @return true when a fingerprint is enrolled else false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasEnrolledFingerPrints(Context pContext) {
        // The SDK check comes first, so FingerprintManager is only requested on M and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pContext.getSystemService(FingerprintManager.class).hasEnrolledFingerprints();
    }

    /**
     * Check if the device supports dual Biometric type
     *
     * @param pContext
     * @return if the device supports dual Biometric type
     */
    public static boolean hasDualBioMetricTypes(Context pContext) {
        PackageManager pm = pContext.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) && (pm.hasSystemFeature(PackageManager.FEATURE_IRIS) || pm.hasSystemFeature(PackageManager.FEATURE_FACE));
    }

    /**
     * Check if the Biometrics are available
     *
     * @param pContext
     * @return if the Biometrics available
     */
    public static boolean isBiometricAvailable(Context pContext) {
        boolean isAvailable;
        // With fingerprint plus face or iris hardware, only enrolled fingerprints count and
        // BiometricManager is not consulted. A device with only a face enrolled reports false
        // here.
        if (hasDualBioMetricTypes(pContext)) {
            isAvailable = hasEnrolledFingerPrints(pContext);
        } else {
            BiometricManager biometricManager = BiometricManager.from(pContext);

            isAvailable = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return isAvailable;
    }

    /**
     * Check if the device can authenticate with Biometrics, enrolled or not
     *
     * @param pContext
     * @return if the device is Biometric capable
     */
    public static boolean isBioCapabale(Context pContext) {
        BiometricManager biometricManager = BiometricManager.from(pContext);
        // NONE_ENROLLED counts as capable because this asks about hardware, not enrollment.
        // Unknown and unlisted statuses count as not capable.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return true;
            default:
                return false;
        }
    }



    /**
     * Check if the Biometrics enrolled
     *
     * @param pContext
     * @return if the Biometrics enrolled
     */
    public static boolean isBioEnrolled(Context pContext) {
        // Uses the same rule as isBiometricAvailable: on dual-type devices only fingerprint
        // enrollment is checked.
        boolean isUserBioEnrolled;
        if (hasDualBioMetricTypes(pContext)) {
            isUserBioEnrolled = hasEnrolledFingerPrints(pContext);
        } else {
            BiometricManager biometricManager = BiometricManager.from(pContext);
            isUserBioEnrolled = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return isUserBioEnrolled;
    }

}
