package com.valsaro.datsdk.helperlib.sit.icc;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Talks to the SIM's USIM/ISIM application through TelephonyManager. Only an app with carrier
 * privileges may send it AKA challenges.
 */
public class IccCommunicator {
    private final TelephonyManager telephonyManager;

    public IccCommunicator(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean canUseApdu() {
        return telephonyManager != null && telephonyManager.hasCarrierPrivileges();
    }

    /**
     * Sends the Base64 challenge (RAND and AUTN) to the "ISIM" or "USIM" application and parses
     * its answer.
     */
    public IccAkaAuthResponse performAkaAuthentication(String challenge, String application) throws SecurityException {
        int appType = "ISIM".equals(application) ? TelephonyManager.APPTYPE_ISIM : TelephonyManager.APPTYPE_USIM;
        String answer = telephonyManager.getIccAuthentication(appType, TelephonyManager.AUTHTYPE_EAP_AKA, challenge);
        return IccAkaAuthResponse.parse(answer);
    }
}
