package com.valsaro.datsdk.helperlib.sit.icc;

import android.util.Base64;

import java.util.Arrays;

/**
 * The SIM's answer to an AKA challenge (3GPP TS 31.102): tag 0xDB followed by RES, CK and IK
 * on success, tag 0xDC followed by AUTS on a synchronisation failure.
 */
public class IccAkaAuthResponse {
    private static final int TAG_SUCCESS = 0xDB;
    private static final int TAG_SYNC_FAILURE = 0xDC;

    private byte[] res;
    private byte[] ck;
    private byte[] ik;
    private byte[] auts;
    private boolean successful;
    private boolean syncFailure;

    /** Parses the Base64 answer of TelephonyManager.getIccAuthentication; null gives a failure. */
    public static IccAkaAuthResponse parse(String base64) {
        IccAkaAuthResponse r = new IccAkaAuthResponse();
        if (base64 == null) {
            return r;
        }
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        if (data.length == 0) {
            return r;
        }
        int pos = 1;
        int tag = data[0] & 0xff;
        try {
            if (tag == TAG_SUCCESS) {
                int len = data[pos++] & 0xff;
                r.res = Arrays.copyOfRange(data, pos, pos + len);
                pos += len;
                len = data[pos++] & 0xff;
                r.ck = Arrays.copyOfRange(data, pos, pos + len);
                pos += len;
                len = data[pos++] & 0xff;
                r.ik = Arrays.copyOfRange(data, pos, pos + len);
                r.successful = true;
            } else if (tag == TAG_SYNC_FAILURE) {
                int len = data[pos++] & 0xff;
                r.auts = Arrays.copyOfRange(data, pos, pos + len);
                r.syncFailure = true;
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            r.successful = false;
        }
        return r;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isSyncFailure() {
        return syncFailure;
    }

    public byte[] getRes() {
        return res;
    }

    public byte[] getCk() {
        return ck;
    }

    public byte[] getIk() {
        return ik;
    }

    public byte[] getAuts() {
        return auts;
    }
}
