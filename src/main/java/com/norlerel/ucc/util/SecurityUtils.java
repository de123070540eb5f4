package com.norlerel.ucc.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.norlerel.ucc.security.utils.Credentials;
import com.norlerel.ucc.system.UCCMainApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {


    public static final String TAG = "SecurityUtils";

    private SecurityUtils() {
        // Make class static
    }

    private final static byte[] LOG_CODE = {
            (byte) 0x9c, (byte) 0xa3, (byte) 0x7a, (byte) 0x5c, (byte) 0x8e, (byte) 0xd7, (byte) 0x7a, (byte) 0x3b,
            (byte) 0xac, (byte) 0x46, (byte) 0x91, (byte) 0x42, (byte) 0xe9, (byte) 0x7b, (byte) 0xce, (byte) 0xb7,
            (byte) 0xab, (byte) 0x1f, (byte) 0x7b, (byte) 0x00, (byte) 0xc2, (byte) 0xdd, (byte) 0xa6, (byte) 0x3e,
            (byte) 0x83, (byte) 0xc5, (byte) 0xc7, (byte) 0xda, (byte) 0xc3, (byte) 0xc0, (byte) 0x33, (byte) 0xa4,
            (byte) 0xbd, (byte) 0xe1, (byte) 0xe9, (byte) 0x91, (byte) 0xbf, (byte) 0xbb, (byte) 0x21, (byte) 0x4c,
            (byte) 0x81, (byte) 0x71, (byte) 0xa1, (byte) 0x95, (byte) 0xb6, (byte) 0x45, (byte) 0x0d, (byte) 0xe7,
            (byte) 0x36, (byte) 0x4e, (byte) 0xd4, (byte) 0x2e, (byte) 0x36, (byte) 0xbf, (byte) 0xf0, (byte) 0x3e,
            (byte) 0x3d, (byte) 0xa8, (byte) 0xb1, (byte) 0x79, (byte) 0x5a, (byte) 0x1b, (byte) 0xb7, (byte) 0x7b
    };

    private final static byte[] ENGINEERING_CODE = {
            (byte) 0x1b, (byte) 0xab, (byte) 0xb3, (byte) 0x35, (byte) 0x64, (byte) 0x9c, (byte) 0x9b, (byte) 0xa9,
            (byte) 0xa8, (byte) 0xfe, (byte) 0xc3, (byte) 0x98, (byte) 0x7e, (byte) 0x35, (byte) 0x0b, (byte) 0xa5,
            (byte) 0x4d, (byte) 0x01, (byte) 0x41, (byte) 0x70, (byte) 0x49, (byte) 0xfc, (byte) 0xc6, (byte) 0x17,
            (byte) 0x59, (byte) 0x71, (byte) 0x5a, (byte) 0x36, (byte) 0x90, (byte) 0x96, (byte) 0xee, (byte) 0x02,
            (byte) 0x23, (byte) 0x6d, (byte) 0xa2, (byte) 0x5d, (byte) 0x48, (byte) 0x66, (byte) 0xdb, (byte) 0x2b,
            (byte) 0x2b, (byte) 0xd5, (byte) 0x4c, (byte) 0xd6, (byte) 0x91, (byte) 0xc0, (byte) 0xac, (byte) 0xc0,
            (byte) 0xdb, (byte) 0x50, (byte) 0x17, (byte) 0x79, (byte) 0xf1, (byte) 0x93, (byte) 0x78, (byte) 0x9f,
            (byte) 0x85, (byte) 0xf5, (byte) 0x6c, (byte) 0xab, (byte) 0x6c, (byte) 0xae, (byte) 0x35, (byte) 0x47
    };

    /**
     * Method used to compare the entered code if it is equal to Engineering Code
     *
     * @param enteredCode the entered engineer code
     * @return Is entered code is engineer code
     */
    public static boolean isEngineeringCode(String enteredCode) {
        return Arrays.equals(ENGINEERING_CODE, Hash.generateHashCode("SHA-512", enteredCode));
    }

    /**
     * Method used to compare the entered code if it is equal to LOG Code
     *
     * @param enteredCode the entered engineer code
     * @return Is entered code is Log code
     */
    public static boolean isLogModeCode(String enteredCode) {
        byte[] passCode = Hash.generateHashCode("SHA-512", enteredCode);
        return Arrays.equals(LOG_CODE, passCode);
    }

    /**
     * Utility to:
     * 1. Generate a string hash from any string message using passed algorithm
     * 2. Get lowercase of the generated hash
     */
    public static class Hash {

        private Hash() {

        }

        /**
         * Method to generate a hash from string message
         *
         * @param algorithm   A valid hashing algorithm ("SHA-512", "SHA-256")
         * @param originalMsg Message to generate a hash from
         * @return A string representation of hash after applying the hashing algorithm
         * to the passed string message.
         */
        public static String generateHashString(String algorithm, String originalMsg, boolean toLowerCase) {
            if (!TextUtils.isEmpty(algorithm) || !TextUtils.isEmpty(originalMsg)) {
                byte[] ucCodeBuffer = generateHashCode(algorithm, originalMsg);
                if (ucCodeBuffer.length > 0) {
                    originalMsg = toHexString(ucCodeBuffer, '\u0000');
                }
            }
            return toLowerCase ? originalMsg.toLowerCase() : originalMsg;
        }

        /**
         * Method to generate a hash from string message
         *
         * @param algorithm   A valid hashing algorithm ("SHA-512", "SHA-256")
         * @param originalMsg Message to generate a hash from
         * @return Generate a hash from parameter, using specified hash
         * algorithm <code>algorithm</code> .
         */
        public static byte[] generateHashCode(String algorithm, String originalMsg) {
            try {
                byte[] inputBytes = originalMsg.getBytes(StandardCharsets.UTF_8);
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                return messageDigest.digest(inputBytes);
            } catch (NoSuchAlgorithmException e) {
                FileLogUtils.d(TAG, "generateHashCode(): " + e);
            }
            return new byte[0];
        }

        /**
         * Transform a byte string (Big Endian) into an hexadecimal form
         *
         * @param data      Byte string to transform
         * @param separator separator between digits
         * @return String representing the binary form of data in an hexadecimal form.
         */
        public static String toHexString(@NonNull byte[] data, char separator) {
            char hexDigit[] = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
            };
            StringBuilder r = new StringBuilder();

            for (int i = 0; i < data.length; i++) {
                if (separator != 0 && i > 0) {
                    r.append(separator);
                }

                r.append(hexDigit[(data[i] >>> 4) & 0x0F]);
                r.append(hexDigit[data[i] & 0x0F]);
            }

            return r.toString();
        }
    }

    public static class Encryption {
        static final String DES = "DES";

        private Encryption() {

        }

        public static String decryptDes(String encryptedPwd) {
            String decryptedPwd;
            try {
                String encSecret = Credentials.getInstance(UCCMainApp.getInstance()).get("password_enc_secret");
                DESKeySpec keySpec = new DESKeySpec(encSecret.getBytes(StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
                SecretKey key = keyFactory.generateSecret(keySpec);

                byte[] encrypedPwdBytes = Base64.decode(encryptedPwd, 0);
                Cipher cipher = Cipher.getInstance(DES);
                cipher.init(Cipher.DECRYPT_MODE, key);

                byte[] decryptedPwdBytes = cipher.doFinal(encrypedPwdBytes);
                decryptedPwd = new String(decryptedPwdBytes);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "decryptPassword(): " + e);
                decryptedPwd = encryptedPwd;
            }
            return decryptedPwd;
        }

        /**
         * Method used for getting encrypted value based on Blowfish algorithm
         */
        public static String encryptWithBlowfish(String message, byte[] keyBytes) {
            String encryptedBase64 = null;
            if (message == null) {
                return null;
            }

            try {
                SecretKeySpec sks = new SecretKeySpec(keyBytes, "Blowfish");

                @SuppressLint("GetInstance")
                Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, sks);

                byte[] buffer = cipher.doFinal(message.getBytes());
                encryptedBase64 = Base64.encodeToString(buffer, Base64.NO_WRAP);

            } catch (Exception exp) {
                FileLogUtils.e(TAG, "encryptWithBlowfish(): ", exp);
            }
            FileLogUtils.d(TAG, "encryptWithBlowfish(): encryptedBase64: " + encryptedBase64);
            return encryptedBase64;
        }

        /**
         * a method for decryption of conversation name and other parameters
         */
        public static String decryptWithBlowfish(String encrypted, byte[] keyBytes) {

            String decrypted = null;
            try {
                byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");

                @SuppressLint("GetInstance")
                Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding");

                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            } catch (Exception exp) {
                FileLogUtils.e(TAG, "decryptWithBlowfish(): ", exp);
            }
            FileLogUtils.d(TAG, "decryptWithBlowfish(): decrypted: " + (decrypted != null));
            return decrypted;
        }
    }
}
