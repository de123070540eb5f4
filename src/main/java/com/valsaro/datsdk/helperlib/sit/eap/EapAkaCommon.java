/*
 * Implements the EAP-AKA cryptography for the carrier token exchange: MK is derived from identity,
 * IK and CK, then expanded by the FIPS 186-2 PRF into four keys, and K_aut is used to check the
 * server's AT_MAC and to compute the client's. Calls must follow that order: eapAkaDeriveMk, then
 * eapDeriveKeys, whose K_aut feeds both eapVerifyMac and eapCreateMac. buildChallengeResponse lays
 * out the response packet; it is used here to compute the MAC over a zeroed MAC field and by
 * EapAkaResponse to build the sent packet. The MAC therefore matches only if both are given the
 * same res and identifier.
 */
package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

import com.valsaro.datsdk.helperlib.sit.icc.IccUtil;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * EAP-AKA key derivation and message authentication (RFC 4187): MK = SHA1(identity|IK|CK),
 * the FIPS 186-2 PRF that expands MK into K_encr, K_aut, MSK and EMSK, and the HMAC-SHA1-128
 * AT_MAC over the packet with the MAC field zeroed.
 */
public class EapAkaCommon {
    /**
     * Package-private so EapAkaRequest and EapAkaResponse can read and write the same header codes
     * and attribute types.
     */
    static final byte EAP_CODE_REQUEST = 1;
    static final byte EAP_CODE_RESPONSE = 2;
    static final byte EAP_TYPE_AKA = 23;
    static final byte AKA_SUBTYPE_CHALLENGE = 1;
    static final int AT_RAND = 1;
    static final int AT_AUTN = 2;
    static final int AT_RES = 3;
    static final int AT_MAC = 11;
    /**
     * HMAC-SHA1 gives 20 bytes; AT_MAC carries only the first 16.
     */
    private static final int MAC_LENGTH = 16;

    public static byte[] eapAkaDeriveMk(byte[] identity, byte[] ik, byte[] ck) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(identity);
            sha1.update(ik);
            sha1.update(ck);
            return sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this checked exception is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    /** Fills kEncr (16), kAut (16), msk (64) and emsk (64) from the PRF output of mk. */
    public static void eapDeriveKeys(byte[] mk, byte[] kEncr, byte[] kAut, byte[] msk, byte[] emsk) {
        // 160 bytes fill the four keys in order, 16 + 16 + 64 + 64, which takes eight 20-byte PRF
        // rounds. Each target array must be at least its size, or arraycopy throws.
        byte[] x = fips186Prf(mk, 160);
        System.arraycopy(x, 0, kEncr, 0, 16);
        System.arraycopy(x, 16, kAut, 0, 16);
        System.arraycopy(x, 32, msk, 0, 64);
        System.arraycopy(x, 96, emsk, 0, 64);
    }

    /**
     * Checks the server's AT_MAC. The packet is the Base64 text of the request and the MAC its hex
     * text, both as UTF-8 bytes, as the challenge arrives in the token exchange.
     */
    public static boolean eapVerifyMac(byte[] kAut, byte[] packetText, byte[] macText) {
        // Text that is not valid Base64 makes decode throw IllegalArgumentException. A missing
        // AT_MAC or unreadable hex returns false.
        byte[] packet = Base64.decode(new String(packetText), Base64.DEFAULT);
        byte[] mac = IccUtil.hexStringToBytes(new String(macText));
        int at = findAttribute(packet, AT_MAC);
        if (at < 0 || mac == null) {
            return false;
        }
        byte[] zeroed = packet.clone();
        // The HMAC covers the packet with the 16-byte MAC value, the bytes after the 4-byte
        // attribute header, set to zero, as the sender did when computing it.
        Arrays.fill(zeroed, at + 4, at + 4 + MAC_LENGTH, (byte) 0);
        // A given MAC of any length other than 16 bytes compares unequal.
        return MessageDigest.isEqual(hmac(kAut, zeroed), mac);
    }

    /** The AT_MAC of the challenge response that carries res. */
    public static byte[] eapCreateMac(byte[] kAut, byte[] res, int identifier) {
        // The MAC field is all zeros while hashing, mirroring how eapVerifyMac zeroes it.
        return hmac(kAut, buildChallengeResponse(res, new byte[MAC_LENGTH], identifier));
    }

    static byte[] buildChallengeResponse(byte[] res, byte[] mac, int identifier) {
        // Rounds RES up to a multiple of 4 bytes: 8 stays 8, and 5 becomes 8.
        int resPadded = (res.length + 3) / 4 * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length is an 8-byte header, plus AT_RES (4 + padded RES), plus AT_MAC (4 + 16). For
        // an 8-byte RES that is 8 + 4 + 8 + 4 + 16 = 40.
        int length = 8 + 4 + resPadded + 4 + MAC_LENGTH;
        out.write(EAP_CODE_RESPONSE);
        // ByteArrayOutputStream.write keeps only the low 8 bits, so an identifier above 255 wraps.
        out.write(identifier);
        out.write(length >> 8);
        out.write(length & 0xff);
        out.write(EAP_TYPE_AKA);
        out.write(AKA_SUBTYPE_CHALLENGE);
        out.write(0);
        out.write(0);
        out.write(AT_RES);
        // Attribute lengths count 4-byte words, header included: an 8-byte RES gives (4 + 8) / 4 =
        // 3.
        out.write((4 + resPadded) / 4);
        // The RES length field is in bits, big-endian: 8 bytes gives 64.
        out.write((res.length * 8) >> 8);
        out.write((res.length * 8) & 0xff);
        out.write(res, 0, res.length);
        for (int i = res.length; i < resPadded; i++) out.write(0);
        out.write(AT_MAC);
        out.write((4 + MAC_LENGTH) / 4);
        out.write(0);
        out.write(0);
        // mac must hold at least 16 bytes, or write throws.
        out.write(mac, 0, MAC_LENGTH);
        return out.toByteArray();
    }

    private static int findAttribute(byte[] p, int type) {
        // Attributes start after the 8-byte header; each one is a type byte, a length byte in
        // words, then two bytes before its value.
        int pos = 8;
        while (pos + 4 <= p.length) {
            int len = (p[pos + 1] & 0xff) * 4;
            // A zero length would never advance pos, so it ends the search.
            if (len == 0) return -1;
            if ((p[pos] & 0xff) == type) return pos;
            pos += len;
        }
        return -1;
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return Arrays.copyOf(mac.doFinal(data), MAC_LENGTH);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** FIPS 186-2 (change notice 1) PRF with b = 160, as RFC 4187 section 7 uses it. */
    static byte[] fips186Prf(byte[] seed, int outLen) {
        // XKEY is the seed cut or zero-padded to 20 bytes; an MK from eapAkaDeriveMk is exactly
        // 20.
        byte[] xkey = Arrays.copyOf(seed, 20);
        byte[] out = new byte[outLen];
        int done = 0;
        while (done < outLen) {
            byte[] w = sha1Compress(xkey);
            // XKEY = (1 + XKEY + w) mod 2^160
            int carry = 1;
            for (int i = 19; i >= 0; i--) {
                // Adds from the last, least significant byte with a starting carry of 1. For
                // example 0xFF + 0x01 + 1 = 0x101 stores 0x01 and carries 1, and the carry out of
                // byte 0 is dropped.
                int sum = (xkey[i] & 0xff) + (w[i] & 0xff) + carry;
                xkey[i] = (byte) sum;
                carry = sum >> 8;
            }
            // The last round is copied only in part when outLen is not a multiple of 20.
            int n = Math.min(20, outLen - done);
            System.arraycopy(w, 0, out, done, n);
            done += n;
        }
        return out;
    }

    /** The SHA-1 compression function G(t, c) on c zero-padded to one 512-bit block. */
    private static byte[] sha1Compress(byte[] c) {
        // These are SHA-1's starting words. The input gets zero padding only, without SHA-1's
        // length padding, which makes this G rather than a full digest.
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        byte[] block = Arrays.copyOf(c, 64);
        int[] w = new int[80];
        for (int i = 0; i < 16; i++) {
            w[i] = ((block[4 * i] & 0xff) << 24) | ((block[4 * i + 1] & 0xff) << 16) | ((block[4 * i + 2] & 0xff) << 8) | (block[4 * i + 3] & 0xff);
        }
        // Expands the 16 block words to 80 by the SHA-1 message schedule.
        for (int i = 16; i < 80; i++) w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        int a = h[0], b = h[1], cc = h[2], d = h[3], e = h[4];
        for (int i = 0; i < 80; i++) {
            int f, k;
            // Four groups of 20 steps, each with its own function and constant, as SHA-1 defines.
            if (i < 20) { f = (b & cc) | (~b & d); k = 0x5A827999; }
            else if (i < 40) { f = b ^ cc ^ d; k = 0x6ED9EBA1; }
            else if (i < 60) { f = (b & cc) | (b & d) | (cc & d); k = 0x8F1BBCDC; }
            else { f = b ^ cc ^ d; k = 0xCA62C1D6; }
            int t = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d; d = cc; cc = Integer.rotateLeft(b, 30); b = a; a = t;
        }
        // Adds the working words back into the starting words, then writes them out big-endian.
        h[0] += a; h[1] += b; h[2] += cc; h[3] += d; h[4] += e;
        byte[] out = new byte[20];
        for (int i = 0; i < 5; i++) {
            out[4 * i] = (byte) (h[i] >>> 24);
            out[4 * i + 1] = (byte) (h[i] >>> 16);
            out[4 * i + 2] = (byte) (h[i] >>> 8);
            out[4 * i + 3] = (byte) h[i];
        }
        return out;
    }
}
