/*
 * Hashes a UTF-8 string with a chosen SHA algorithm and returns the digest either as zero-padded
 * lowercase hex or as unpadded URL-safe Base64, hashing a null string as empty. The HashAlgorithm
 * enum supplies both the MessageDigest name and the digest length in bits, which sets the width of
 * the hex form.
 */
package com.valsaro.popsigning;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class ShieldSignature {

    public static final String UTF_8 = "UTF-8";

    public static String getHash(final HashAlgorithm hashAlgorithm, final String data) throws Exception {

        final byte[] bytes;

        // Bits divided by 4 gives hex digits, e.g. SHA-256 gives 64, so the %0Nx padding keeps
        // leading zero bytes.
        final int maxHexDigits = hashAlgorithm.getDigestSize() / 4;

        final MessageDigest messageDigest;

        String hex = "";

        try {

            if (data == null) {
                bytes = "".getBytes(UTF_8);
            } else {
                bytes = data.getBytes(UTF_8);
            }

            messageDigest = MessageDigest.getInstance(hashAlgorithm.getName());

            // Hash the data from the bytes into bytes[]
            final byte[] rawByteArray = messageDigest.digest(bytes);

            // Signum 1 reads the digest as positive, so a first byte of 0x80 or above doesn't give
            // a minus sign.
            final BigInteger signInteger = new BigInteger(1, rawByteArray);

            hex = String.format("%0" + maxHexDigits + "x", signInteger);

        } catch (final Exception exception) {
            // Any failure, an unknown algorithm name included, is rethrown wrapped in a plain
            // Exception.
            throw new Exception(exception);
        }

        return hex;
    }

    public static String getHashWithBase64(final HashAlgorithm hashAlgorithm, final String data) throws Exception {
        String result = "";
        try {
            final String input = null != data ? data : "";
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm.getName());
            byte[] hash = digest.digest(input.getBytes(UTF_8));

            // encode the data into base64 without padding or line breaks
            final byte[] base64Data = Base64.encode(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            // With NO_WRAP and NO_PADDING there is no newline or "=", e.g. SHA-256's 32 bytes
            // give 43 characters.
            final byte[] base64ResData = Arrays.copyOf(base64Data, base64Data.length);
            result = new String(base64ResData, UTF_8);
        } catch (Exception exception) {
            throw new Exception(exception);
        }
        return result;
    }

    public enum HashAlgorithm {
        /**
         * Each constant pairs a MessageDigest algorithm name with its digest length in bits.
         */
        SHA1("SHA-1", 160), SHA256("SHA-256", 256), SHA384("SHA-384", 384), SHA512("SHA-512", 512);

        private final String algorithmName;
        private final int digestSize;

        HashAlgorithm(final String algorithmName, final int digestSize) {
            this.algorithmName = algorithmName;
            this.digestSize = digestSize;
        }

        public String getName() {
            return algorithmName;
        }

        public int getDigestSize() {
            return digestSize;
        }
    }
}
