package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

import com.valsaro.datsdk.helperlib.sit.icc.IccUtil;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An EAP-Request/AKA-Challenge packet (RFC 4187) received from the server as Base64, with its
 * AT_RAND, AT_AUTN and AT_MAC attributes.
 */
public class EapAkaRequest {
    private int identifier;
    private byte[] rand;
    private byte[] autn;
    private byte[] mac;

    /** Returns null when the packet is not a well-formed EAP-Request/AKA-Challenge. */
    public static EapAkaRequest parseEapAkaPacket(String base64Packet) {
        try {
            byte[] p = Base64.decode(base64Packet, Base64.DEFAULT);
            if (p.length < 8 || p[0] != EapAkaCommon.EAP_CODE_REQUEST || p[4] != EapAkaCommon.EAP_TYPE_AKA
                    || p[5] != EapAkaCommon.AKA_SUBTYPE_CHALLENGE) {
                return null;
            }
            EapAkaRequest r = new EapAkaRequest();
            r.identifier = p[1] & 0xff;
            int length = Math.min(((p[2] & 0xff) << 8) | (p[3] & 0xff), p.length);
            int pos = 8;
            while (pos + 4 <= length) {
                int type = p[pos] & 0xff;
                int attrLen = (p[pos + 1] & 0xff) * 4;
                if (attrLen == 0 || pos + attrLen > length) {
                    return null;
                }
                byte[] value = Arrays.copyOfRange(p, pos + 4, pos + attrLen);
                if (type == EapAkaCommon.AT_RAND) r.rand = value;
                else if (type == EapAkaCommon.AT_AUTN) r.autn = value;
                else if (type == EapAkaCommon.AT_MAC) r.mac = value;
                pos += attrLen;
            }
            return (r.rand != null && r.autn != null && r.mac != null) ? r : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getIdentifier() {
        return identifier;
    }

    /** RAND and AUTN as the SIM takes them: Base64 of (length, RAND, length, AUTN). */
    public String getAkaChallenge() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(rand.length);
        out.write(rand, 0, rand.length);
        out.write(autn.length);
        out.write(autn, 0, autn.length);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The server's AT_MAC value in hex. */
    public String getMac() {
        return IccUtil.bytesToHexString(mac);
    }
}
