package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

/**
 * Builds the EAP-Response/AKA-Challenge packet (RFC 4187) sent back to the server as Base64.
 */
public class EapAkaResponse {
    public static String createEapAkaResponse(byte[] res, byte[] mac, int identifier) {
        return Base64.encodeToString(EapAkaCommon.buildChallengeResponse(res, mac, identifier), Base64.NO_WRAP);
    }
}
