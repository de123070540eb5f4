/*
 * Static helpers that read SIM and device identities from a TelephonyManager fetched anew from the
 * given context on each call. getImsiEap builds the EAP-AKA permanent identity from the IMSI and
 * the SIM operator code.
 */
package com.valsaro.datsdk.helperlib.sit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.utils.DeviceUtils;

/** SIM and device identities for the carrier (AKA) DAT. Reading them needs READ_PHONE_STATE. */
public final class Utils {
    private Utils() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Lint's permission check is silenced here, so nothing enforces READ_PHONE_STATE at build
     * time; without it the call throws SecurityException to the caller.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) throws SecurityException {
        return telephony(context).getSubscriberId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) throws SecurityException {
        return telephony(context).getImei();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLine1Number(Context context) throws SecurityException {
        return telephony(context).getLine1Number();
    }

    public static String getDeviceIdEncrypted(Context context) {
        return DeviceUtils.getDeviceIdEncrypted(context);
    }

    /**
     * The EAP-AKA permanent identity (3GPP TS 23.003): "0" + IMSI + "@nai.epc.mnc<MNC>.mcc<MCC>.3gppnetwork.org",
     * the MNC padded to three digits.
     */
    public static String getImsiEap(Context context) throws SecurityException {
        String imsi = getSubscriberId(context);
        String operator = telephony(context).getSimOperator();
        // The operator code is the MCC followed by the MNC. If there is no IMSI or the code is
        // shorter than 5 characters, the method returns null instead of a malformed identity.
        if (imsi == null || operator == null || operator.length() < 5) {
            return null;
        }
        String mcc = operator.substring(0, 3);
        String mnc = operator.substring(3);
        // For example, operator 12345 gives MCC 123 and MNC 45, padded to 045; operator 123456
        // keeps MNC 456 as it is.
        if (mnc.length() == 2) {
            mnc = "0" + mnc;
        }
        return "0" + imsi + "@nai.epc.mnc" + mnc + ".mcc" + mcc + ".3gppnetwork.org";
    }
}
