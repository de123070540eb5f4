/*
 * Gathers static crypto helpers; the private constructor keeps the class from being instantiated.
 * Diffie-Hellman key pairs are generated on a fixed prime and generator. Keys move between key
 * objects and byte encodings through a DH KeyFactory (PKCS#8 for private keys, X.509 for public
 * keys) and leave as PEM text, while byte arrays convert to and from hex. The nested JWT class
 * splits a token and decodes its header and payload for reading.
 */
package com.valsaro.popsigning;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/** Key, encoding and JWT helpers of the signing SDK. Diffie-Hellman uses the RFC 3526 group 14. */
public final class CryptoUtils {
    public static final BigInteger MODP_GROUP14_P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A0879"
                    + "8E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B"
                    + "0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA4836"
                    + "1C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804"
                    + "F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6"
                    + "955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger MODP_GROUP14_G = BigInteger.valueOf(2);

    private CryptoUtils() {
    }

    /**
     * Creates a new generator on every call, so each call returns a fresh random pair on the same
     * fixed group.
     */
    public static KeyPair generateDiffieHellmanModPKeypair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(new DHParameterSpec(MODP_GROUP14_P, MODP_GROUP14_G));
        return generator.generateKeyPair();
    }

    /** The key names the key version; every version uses group 14. */
    public static KeyPair generateDiffieHellmanModPKeypair(String key) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return generateDiffieHellmanModPKeypair();
    }

    /**
     * Expects PKCS#8 bytes, such as a DH PrivateKey's getEncoded() yields; other formats throw
     * InvalidKeySpecException.
     */
    public static PrivateKey decodePrK(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static PublicKey decodePubK(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** A Base64 X.509 encoded DH public key. */
    public static DHPublicKey decodeServerPuk(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Decodes with the standard Base64 alphabet, since the URL_SAFE flag is absent; the cast
        // needs the KeyFactory to return a DHPublicKey.
        return (DHPublicKey) decodePubK(Base64.decode(encodedKey, Base64.NO_WRAP));
    }

    public static String puKToPem(PublicKey publicKey) {
        // Puts the whole Base64 body on one line between the markers, with no 64-column wrapping.
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP)
                + "\n-----END PUBLIC KEY-----";
    }

    public static byte[] generateRandomBlob(int size) {
        byte[] blob = new byte[size];
        // SecureRandom fills the array; a negative size throws NegativeArraySizeException before
        // that.
        new SecureRandom().nextBytes(blob);
        return blob;
    }

    /** The first keySize bits of the array. */
    public static byte[] shortenByteArray(byte[] bytes, int keySize) {
        // Integer division turns bits into bytes, e.g. keySize 256 gives 32 bytes. A shorter input
        // is zero-padded by Arrays.copyOf, and a keySize that is not divisible by 8 rounds down.
        return Arrays.copyOf(bytes, keySize / 8);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0..255 gives two lowercase digits per byte, e.g. -1 becomes ff and 10
            // becomes 0a.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Reads two characters per byte, e.g. "0aff" gives {10, -1}. A trailing odd character
            // is ignored, and a non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** A JSON Web Token split into its header and payload; the signature is not checked. */
    public static class JWT {
        private final String token;
        /**
         * Both decoded strings stay null until parse() succeeds.
         */
        private String headerString;
        private String payloadString;

        public JWT(String token) {
            this.token = token;
        }

        public void parse() {
            // split takes a regex, so the dot is escaped; parts after the second, such as the
            // signature, are never read.
            String[] parts = token.split("\\.");
            if (parts.length < 2) {
                throw new IllegalArgumentException("Not a JWT");
            }
            headerString = decode(parts[0]);
            payloadString = decode(parts[1]);
        }

        private static String decode(String part) {
            // Uses the URL-safe Base64 alphabet that JWT segments use, and reads the bytes as
            // UTF-8.
            return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
        }

        public String getHeaderString() { return headerString; }

        public String getPayloadString() { return payloadString; }
    }
}
