/*
 * RSA encryption and decryption of strings, with the key taken either from an app asset file or
 * from a key string. Each public method checks its inputs, then turns the key text into a
 * PublicKey or PrivateKey: it strips the PEM BEGIN and END lines, Base64-decodes the body, builds
 * an X.509 or PKCS#8 spec and generates the key with an RSA KeyFactory. It then runs a single-shot
 * RSA Cipher and Base64-encodes or decodes the bytes. No state is kept between calls, and failures
 * are logged through TmoLog and returned as null.
 */
package com.valsaro.pr.androidcommon.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.io.BufferedInputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CryptoTools {

    /**
     * Size of each asset read. The chunks are appended into a MAX_BUF_SIZE buffer, so a key file
     * over 64 KB overflows and the read yields null.
     */
    private static final int BUF_SIZE = 16 * 1024; // 16 KB
    private static final int MAX_BUF_SIZE = 64 * 1024; // 64 KB
    private static final String ENCRYPT_METHOD = "RSA";

    /**
     * Anchored at the start of the text, and '.' stops at line ends. Only a leading header line
     * such as -----BEGIN PUBLIC KEY----- and its newline are removed.
     */
    private static final String BEGIN_KEY_DEL = "^-+BEGIN.*KEY-+\n?";
    /**
     * Also removes the newline before the footer. It is not anchored, so every END...KEY line in
     * the text is removed.
     */
    private static final String END_KEY_DEL = "\n?-+END.*KEY-+";

    private CryptoTools() {}

    /**
     * Read key to memory
     */
    @Nullable
    private static String readFileBytes(Context ctx, String file) {
        // Stays null on any failure, including overflow, because it is only assigned after the
        // whole asset has been read.
        String content = null;

        if (ctx == null) {
            TmoLog.e("Conext must be provided.");
            return null;
        }
        AssetManager am = ctx.getAssets();

        if (am == null) {
            TmoLog.e("Could not obtain AssetManager.");
            return null;
        }

        byte[] buf = new byte[BUF_SIZE];
        ByteBuffer byteBuf = ByteBuffer.allocate(MAX_BUF_SIZE);
        int n;

        try (BufferedInputStream bis =
                     new BufferedInputStream(am.open(file))) {
            // read returns -1 at end of stream. Each chunk of n bytes is appended at the buffer's
            // current position.
            while ((n = bis.read(buf, 0, buf.length)) >= 0) {
                byteBuf.put(buf, 0, n);
            }
            // The bytes become a String in the platform default charset, and the PEM header and
            // footer are stripped so only the Base64 body reaches readPublicKey or readPrivateKey.
            content = new String(byteBuf.array());
            content = content.replaceAll(BEGIN_KEY_DEL, "");
            content = content.replaceAll(END_KEY_DEL, "");
        } catch (BufferOverflowException e) {
            TmoLog.e(e);
        } catch (Exception e) {
            TmoLog.e(e);
        }

        return content;
    }

    /**
     * Read public key as a resource to memory
     */
    @Nullable
    private static PublicKey readPublicKey(String keyStr) {

        if (keyStr == null) {
            return null;
        }
        PublicKey pKey = null;
        try {
            // Flag 0 is Base64.DEFAULT. The decoded bytes must be a DER SubjectPublicKeyInfo, the
            // X.509 form a PEM PUBLIC KEY carries. Bad Base64 or a wrong key format is caught,
            // logged and gives null.
            byte[] encodedPublicKey = Base64.decode(keyStr, 0);
            X509EncodedKeySpec pKeySpec =
                    new X509EncodedKeySpec(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPT_METHOD);
            pKey = keyFactory.generatePublic(pKeySpec);
        } catch (Exception e) {
            TmoLog.e(e);
        }
        return pKey;
    }

    /**
     * Read private key as a resource to memory
     */
    @Nullable
    private static PrivateKey readPrivateKey(String keyStr) {

        if (keyStr == null) {
            return null;
        }
        PrivateKey pKey = null;
        try {
            // Expects an unencrypted PKCS#8 DER body, as in a PEM PRIVATE KEY. Other encodings
            // make generatePrivate throw, which is logged and gives null.
            byte[] decodedPrivateKey = Base64.decode(keyStr, 0);
            PKCS8EncodedKeySpec pKeySpec =
                    new PKCS8EncodedKeySpec(decodedPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPT_METHOD);
            pKey = keyFactory.generatePrivate(pKeySpec);
        } catch (Exception e) {
            TmoLog.e(e);
        }

        return pKey;
    }

    /**
     * Read public key as a resource to memory
     */
    private static PublicKey readPublicKey(Context ctx, String file) {
        // A null string from a missing or oversized asset passes to readPublicKey, which returns
        // null for it.
        String keyStr = readFileBytes(ctx, file);
        return readPublicKey(keyStr);
    }

    /**
     * Read private key as a resource to memory
     */
    private static PrivateKey readPrivateKey(Context ctx, String file) {
        String keyStr = readFileBytes(ctx, file);
        return readPrivateKey(keyStr);
    }

    /**
     * Encrypt a string using RSA encryption
     */
    @Nullable
    private static String encryptString(String s, PublicKey pKey) {

        if (pKey == null) {
            TmoLog.e("Public key is null");
            return null;
        }
        String retStr = null;

        try {
            // Plain "RSA" leaves mode and padding to the provider default. doFinal runs once, so
            // the whole UTF-8 payload must fit in one RSA block for the key size; larger input is
            // not split.
            Cipher encryptCipher = Cipher.getInstance(ENCRYPT_METHOD);
            encryptCipher.init(Cipher.ENCRYPT_MODE, pKey);
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            byte[] enc = encryptCipher.doFinal(bytes);
            // DEFAULT wraps the output every 76 characters and ends it with a newline, so callers
            // get a multi-line string.
            retStr = Base64.encodeToString(enc, 0, enc.length,
                    Base64.DEFAULT);
        } catch (NoSuchAlgorithmException |
                InvalidKeyException |
                NoSuchPaddingException |
                BadPaddingException |
                IllegalBlockSizeException e) {
            TmoLog.e(e);
        }

        return retStr;
    }

    /**
     * Decrypt an RSA-encrypted string
     */
    @Nullable
    private static String decryptString(String encString, PrivateKey pKey) {

        if (pKey == null) {
            TmoLog.e("Private key is null");
            return null;
        }
        String retStr = null;

        try {
            Cipher decryptCipher = Cipher.getInstance(ENCRYPT_METHOD);
            decryptCipher.init(Cipher.DECRYPT_MODE, pKey);

            // Base64.decode throws IllegalArgumentException on malformed input, which is why this
            // catch list, unlike the encryption one, includes it.
            byte[] encBytes = Base64.decode(encString, 0);
            byte[] decBytes = decryptCipher.doFinal(encBytes);
            // Uses the platform default charset, UTF-8 on Android, which matches the UTF-8 bytes
            // the encryption side produces.
            retStr = new String(decBytes);
        } catch (NoSuchAlgorithmException |
                InvalidKeyException |
                NoSuchPaddingException |
                BadPaddingException |
                IllegalBlockSizeException |
                IllegalArgumentException e) {
            TmoLog.e(e);
        }

        return retStr;
    }

    /**
     * Encrypt a string using RSA encryption
     *
     * @param ctx     A context to use for getting assets
     * @param s       A string to encrypt
     * @param keyFile A public key asset file name
     * @return Encrypted string, null if error
     */
    @Nullable
    public static String encryptString(
            Context ctx,
            String s,
            String keyFile) {
        PublicKey publicKey;
        String retStr = null;
        // These checks run before any asset access, so a null context or text skips key parsing
        // entirely.
        if (ctx == null) {
            TmoLog.e("A valid context must be provided.");
            return retStr;
        }
        if (s == null) {
            TmoLog.e("Trying to encrypt a null string.");
            return retStr;
        }
        // A null key from any read failure is reported by the private encryptString overload,
        // which logs and returns null.
        publicKey = readPublicKey(ctx, keyFile);
        return encryptString(s, publicKey);
    }

    /**
     * Decrypt an RSA-encrypted string
     *
     * @param ctx     A context to use for getting assets
     * @param s       A string to decrypt
     * @param keyFile A private key asset file name
     * @return Decrypted string, null if error
     */
    @Nullable
    public static String decryptString(
            Context ctx,
            String s,
            String keyFile) {
        String retStr = null;
        if (ctx == null) {
            TmoLog.e("A valid context must be provided.");
            return retStr;
        }
        if (s == null) {
            TmoLog.e("Trying to decrypt a null string.");
            return retStr;
        }

        PrivateKey privateKey;

        // Unlike the encrypt side, this overload checks the key and does the RSA step itself
        // instead of calling the private decryptString, so the log names the asset that failed.
        privateKey = readPrivateKey(ctx, keyFile);
        if (privateKey == null) {
            TmoLog.e("Could not read private key: " + keyFile);
            return retStr;
        }

        try {
            Cipher decryptCipher = Cipher.getInstance(ENCRYPT_METHOD);
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] encBytes;
            encBytes = Base64.decode(s, 0);
            byte[] decBytes = decryptCipher.doFinal(encBytes);
            retStr = new String(decBytes);
        } catch (NoSuchAlgorithmException |
                InvalidKeyException |
                NoSuchPaddingException |
                BadPaddingException |
                IllegalBlockSizeException |
                IllegalArgumentException e) {
            TmoLog.e(e);
        }

        return retStr;
    }

    /**
     * Encrypt a string using RSA encryption
     *
     * @param s       A string to encrypt
     * @param keyStr A public key as a string
     * @return Encrypted string, null if error
     */
    @Nullable
    public static String encryptString(
            String s,
            String keyStr) {
        PublicKey publicKey;
        String retStr = null;
        if (s == null) {
            TmoLog.e("Trying to encrypt a null string.");
            return retStr;
        }
        if (keyStr == null) {
            TmoLog.e("Public key is null");
            return retStr;
        }
        // Strip key BEGIN and END lines
        keyStr = keyStr.replaceAll(BEGIN_KEY_DEL, "");
        keyStr = keyStr.replaceAll(END_KEY_DEL, "");

        // A key string passed here does not go through readFileBytes, so the header and footer are
        // stripped above before Base64 decoding.
        publicKey = readPublicKey(keyStr);
        return encryptString(s, publicKey);
    }

    /**
     * Decrypt an RSA-encrypted string
     *
     * @param s       A string to decrypt
     * @param keyStr A private key as a string
     * @return Decrypted string, null if error
     */
    @Nullable
    public static String decryptString(
            String s,
            String keyStr) {
        String retStr = null;
        PrivateKey privateKey;

        if (s == null) {
            TmoLog.e("Trying to decrypt a null string.");
            return retStr;
        }
        if (keyStr == null) {
            TmoLog.e("Private key is null");
            return retStr;
        }
        // Strip key BEGIN and END lines
        keyStr = keyStr.replaceAll(BEGIN_KEY_DEL, "");
        keyStr = keyStr.replaceAll(END_KEY_DEL, "");

        // A malformed key gives null here, which decryptString(String, PrivateKey) then logs as a
        // null private key.
        privateKey = readPrivateKey(keyStr);
        return decryptString(s, privateKey);
    }
}
