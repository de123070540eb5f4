/*
 * Creates, stores and reloads Diffie-Hellman key pairs for the device, and converts a DH public
 * key's Y value to and from text in three formats. Key halves are written to a SecureStorage as
 * encoded bytes under the names PUBK and PRK, either bare, prefixed with the storage's default
 * alias, or scoped to a caller-given alias. getKeyPair reads an existing pair or generates and
 * saves a new one. Two SecureStorage instances are cached in static fields shared by every
 * KeyPairHelper, built lazily under the class lock, and destroy releases both so the next lookup
 * rebuilds them.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;

import timber.log.Timber;

public class KeyPairHelper {
    /**
     * Storage names for the encoded public and private halves; getKeyPair and migrateDefaultKeys
     * also look them up with an alias string prepended.
     */
    private static final String STORAGE_PUBLIC_KEY = "PUBK";
    private static final String STORAGE_PRIVATE_KEY = "PRK";
    /**
     * Lazily created storage for unaliased keys; static, so it is shared by all instances and
     * every access goes through the KeyPairHelper class lock.
     */
    private static SecureStorage secureStorage;
    /**
     * Lazily created storage for aliased keys; only the alias of the call that builds it reaches
     * the constructor, and later calls get this same instance whatever alias they pass.
     */
    private static SecureStorage secureStorageAlias;

    private SecureStorage getSecureStorage(Context context) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        // The lock is on the class because the cached field is static; without it two threads
        // could each build a SecureStorage and one would overwrite the other.
        synchronized (KeyPairHelper.class) {
            if (secureStorage == null) {
                secureStorage = new SecureStorage("sdk_dhkeypair", context);
            }
            return secureStorage;
        }
    }

    private SecureStorage getSecureStorage(Context context, String alias) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        if (alias == null || alias.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        synchronized (KeyPairHelper.class) {
            // Built once per cache lifetime, until destroy clears it, so the alias argument
            // matters only on this first build.
            if (secureStorageAlias == null) {
                secureStorageAlias = new SecureStorage("sdk_dhkeypair", context, alias);
            }
            return secureStorageAlias;
        }
    }

    /**
     * Generates and writes new PUBK and PRK entries in the shared unaliased storage without
     * checking for an existing pair; getKeyPair is the entry point that reuses a stored pair.
     */
    public KeyPair generateNewDeviceKeys(Context context) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        SecureStorage secureStorage = getSecureStorage(context);
        return generateNewDeviceKeys(secureStorage);
    }

    /**
     * Same as the unaliased form, but both halves are written scoped to alias through the aliased
     * storage.
     */
    public KeyPair generateNewDeviceKeys(Context context, String alias) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        if (alias == null || alias.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        SecureStorage secureStorage = getSecureStorage(context, alias);
        return generateNewDeviceKeys(secureStorage, alias);
    }

    /**
     * Here type is the alias that scopes storage, and key is handed to
     * CryptoUtils.generateDiffieHellmanModPKeypair(key) for the generation itself.
     */
    public KeyPair generateNewDeviceKeys(Context context, String type, String key) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        if (type == null || type.isEmpty() || key == null || key.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        SecureStorage secureStorage = getSecureStorage(context, type);
        return generateNewDeviceKeys(secureStorage, type, key);
    }



    /*
     *Generating new Key Pair
     */
    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        KeyPair keyPair = null;
        try {
            keyPair = CryptoUtils.generateDiffieHellmanModPKeypair();
            Timber.v("PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
            Timber.v("saving default keys to secure storage...");
            // The getEncoded bytes are what getExistingKeyPair later turns back into keys with
            // CryptoUtils.decodePrK and decodePubK.
            secureStorage.write(STORAGE_PUBLIC_KEY, keyPair.getPublic().getEncoded());
            secureStorage.write(STORAGE_PRIVATE_KEY, keyPair.getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // If generation fails and the handler returns, nothing is written and null is
            // returned.
            ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
        }
        return keyPair;
    }


    /*
     *Generating new Key Pair
     */
    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage, String alias) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        if (alias == null || alias.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        KeyPair keyPair = null;
        try {
            keyPair = CryptoUtils.generateDiffieHellmanModPKeypair();
            Timber.v(alias + " PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
            Timber.v("saving custom keys to secure storage...");
            // Both entries are written with the alias as a separate argument, while getKeyPair
            // tests existence with hasValueForKey on the alias prepended to PUBK and PRK.
            secureStorage.write(STORAGE_PUBLIC_KEY, keyPair.getPublic().getEncoded(), alias);
            secureStorage.write(STORAGE_PRIVATE_KEY, keyPair.getPrivate().getEncoded(), alias);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
        }
        return keyPair;
    }

    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage, String type, String key) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        if (type == null || type.isEmpty() || key == null || key.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        KeyPair keyPair = null;
        try {
            // Unlike the other two generators, the caller's key goes into generation, and storage
            // is scoped by type.
            keyPair = CryptoUtils.generateDiffieHellmanModPKeypair(key);
            Timber.v(type + " PubK:" + CryptoUtils.puKToPem(keyPair.getPublic()));
            Timber.v("saving custom keys to secure storage...");
            secureStorage.write(STORAGE_PUBLIC_KEY, keyPair.getPublic().getEncoded(), type);
            secureStorage.write(STORAGE_PRIVATE_KEY, keyPair.getPrivate().getEncoded(), type);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad generation of DiffieHellman keypair");
        }
        return keyPair;
    }


    /*
     * Return PublicKey and PrivateKey from ciphered
     * values stored in the Secure Storage
     */
    private KeyPair getExistingKeyPair(SecureStorage secureStorage, String alias) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        if (alias == null || alias.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        Timber.v("reading existing custom keys from secure storage...");
        byte[] encodedPrivateKey = secureStorage.read(STORAGE_PRIVATE_KEY, alias);
        // Despite the variable name, this holds the stored PUBK entry, the device's own public
        // half.
        byte[] encodedServerPublicKey = secureStorage.read(STORAGE_PUBLIC_KEY, alias);
        PublicKey devicePublicKey = null;
        PrivateKey devicePrivateKey = null;
        try {
            // The private half is decoded first, so a failure there leaves both keys null, while a
            // failure on the public half leaves only the public key null; in either case, if the
            // handler returns, a KeyPair holding those nulls is returned.
            devicePrivateKey = CryptoUtils.decodePrK(encodedPrivateKey);
            devicePublicKey = CryptoUtils.decodePubK(encodedServerPublicKey);
            Timber.v(alias + " PubK:\n" + CryptoUtils.puKToPem(devicePublicKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
        }

        return new KeyPair(devicePublicKey, devicePrivateKey);
    }

    /*
     * Return PublicKey and PrivateKey from ciphered
     * values stored in the Secure Storage
     */
    private KeyPair getExistingKeyPair(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        Timber.v("reading existing keys from secure storage...");
        // Reads the bare PUBK and PRK entries, the unprefixed layout that migrateDefaultKeys moves
        // under the default alias.
        byte[] encodedPrivateKey = secureStorage.read(STORAGE_PRIVATE_KEY);
        byte[] encodedServerPublicKey = secureStorage.read(STORAGE_PUBLIC_KEY);
        PublicKey devicePublicKey = null;
        PrivateKey devicePrivateKey = null;
        try {
            devicePrivateKey = CryptoUtils.decodePrK(encodedPrivateKey);
            devicePublicKey = CryptoUtils.decodePubK(encodedServerPublicKey);
            Timber.v( " PubK:" + CryptoUtils.puKToPem(devicePublicKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
        }
        return new KeyPair(devicePublicKey, devicePrivateKey);
    }

    /**
     * Return Keypair for given alias
     *
     * @param context Application context
     * @param type    alias of the key pair
     * @return Keypair generated for given alias
     */
    public KeyPair getKeyPair(Context context, String type) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        if (type == null || type.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        KeyPair keyPair;
        if (type.isEmpty())
            return getKeyPair(context);
        // Lookup and generation share the class lock, so two callers cannot both find no pair and
        // each generate and store a different one.
        synchronized (KeyPairHelper.class) {
            SecureStorage secureStorage = getSecureStorage(context, type);

            // An existing pair is reused only when both alias-prefixed entries exist; if just one
            // half is present, a new pair is generated and written for the alias.
            if (secureStorage.hasValueForKey(type + STORAGE_PUBLIC_KEY) && secureStorage.hasValueForKey(type + STORAGE_PRIVATE_KEY)) {
                keyPair = getExistingKeyPair(secureStorage, type);
            } else {
                keyPair = generateNewDeviceKeys(secureStorage, type);
            }
            return keyPair;
        }
    }

    /**
     * Return Keypair for default alias
     *
     * @param context Application context
     * @return Default key pair, falling back to key pairs stored without alias
     */
    public KeyPair getKeyPair(Context context) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        KeyPair keyPair;
        synchronized (KeyPairHelper.class) {
            SecureStorage secureStorage = getSecureStorage(context);
            // Lookup order is the pair under the default alias, then the bare PUBK and PRK pair,
            // then a freshly generated pair, and each of the first two branches needs both halves
            // present.
            if (secureStorage.hasValueForKey(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY) && secureStorage.hasValueForKey(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY)) {
                // The cached storage may still hold the context of the call that created it, so it
                // is handed the current context before reading.
                secureStorage.setCtx(context);
                keyPair = getExistingKeyPair(secureStorage, secureStorage.getDefaultAlias());
            } else if (secureStorage.hasValueForKey(STORAGE_PUBLIC_KEY) && secureStorage.hasValueForKey(STORAGE_PRIVATE_KEY)) {
                secureStorage.setCtx(context);
                keyPair = getExistingKeyPair(secureStorage);
            } else {
                secureStorage.setCtx(context);
                // The pair returned by generation is discarded and the keys are read back from the
                // bare entries, so the caller gets exactly what was saved.
                generateNewDeviceKeys(secureStorage);
                keyPair = getExistingKeyPair(secureStorage);
            }
            return keyPair;
        }
    }

    /**
     * This method is used to migrate the key pair of default alias
     *
     * @param secureStorage storage holding the key pair
     * @throws ASDKException if the storage is missing
     */
    public void migrateDefaultKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        synchronized (KeyPairHelper.class) {
            // Runs only if both bare halves exist; with one half or none, nothing is moved or
            // removed, so calling it again after a migration does nothing.
            if (secureStorage.hasValueForKey(STORAGE_PUBLIC_KEY) && secureStorage.hasValueForKey(STORAGE_PRIVATE_KEY)) {
                // Both halves are written under their new names before either old name is removed,
                // so a full pair exists under one naming at every step.
                secureStorage.write(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY, secureStorage.read(STORAGE_PUBLIC_KEY));
                secureStorage.write(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY, secureStorage.read(STORAGE_PRIVATE_KEY));
                secureStorage.removeKey(STORAGE_PUBLIC_KEY);
                secureStorage.removeKey(STORAGE_PRIVATE_KEY);
            }
        }
    }

    public String encodeDHPublicKey(DHPublicKey pbkc, String encodeKeyBy) throws ASDKException {
        if (pbkc == null)
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Public key is missing");
        if (TextUtils.isEmpty(encodeKeyBy))
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Key encoding is missing");
        // NODE_JS_COMPATIBLE gives the unsigned big-endian bytes of Y, while BASE64 uses
        // BigInteger.toByteArray, which adds a 0x00 sign byte when the top bit is set: for Y =
        // 0x80 the first yields "gA==" and the second "AIA=".
        if ("NODE_JS_COMPATIBLE".equals(encodeKeyBy)) {
            return Base64.encodeToString(CryptoUtils.hexStringToByteArray(yHexValue(pbkc)), Base64.NO_WRAP);
        } else if ("HEX".equals(encodeKeyBy)) {
            return yHexValue(pbkc);
        } else if ("BASE64".equals(encodeKeyBy)) {
            return Base64.encodeToString(pbkc.getY().toByteArray(), Base64.NO_WRAP);
        } else {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Invalid Key Encoding:" + encodeKeyBy + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
        }
        // Reached only when the encoding is unknown and the handler returns, so the caller then
        // gets an empty string.
        return "";
    }

    private String yHexValue(DHPublicKey pubKey) {
        String yHexValue = pubKey.getY().toString(16);
        // toString(16) drops leading zeros, so a Y whose top byte is below 0x10 gives an odd
        // length; for example, Y = 0x0abc gives "abc", which is padded to "0abc" so
        // hexStringToByteArray sees whole bytes.
        int bytes = yHexValue.length() % 2;
        if (bytes != 0) {
            Timber.d("got public key with the first byte < 16");
            yHexValue = "0" + yHexValue;
        }
        return yHexValue;
    }

    public DHPublicKey decodeDHPublicKey(final String encodedKey, String encodeKeyBy) throws ASDKException {
        if (encodedKey == null || encodedKey.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        if (encodeKeyBy == null || encodeKeyBy.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        try {
            if ("NODE_JS_COMPATIBLE".equals(encodeKeyBy)) {
                KeyFactory factory = KeyFactory.getInstance("DH");
                // Going from Base64 through hex makes the BigInteger parse unsigned: the bytes
                // [0x80] become "80" and Y = 128, not a negative value.
                String serverYvalueInHex = CryptoUtils.bytesToHexString(Base64.decode(encodedKey, Base64.NO_WRAP));
                BigInteger serverYvalue = new BigInteger(serverYvalueInHex, 16);
                // The received Y is always paired with CryptoUtils' MODP_GROUP14 prime and
                // generator, whatever group the sender used.
                DHPublicKeySpec serverYvalueKey = new DHPublicKeySpec(serverYvalue, CryptoUtils.MODP_GROUP14_P, CryptoUtils.MODP_GROUP14_G);
                return (DHPublicKey) factory.generatePublic(serverYvalueKey);
            } else if ("HEX".equals(encodeKeyBy)) {
                KeyFactory factory = KeyFactory.getInstance("DH");
                // A malformed hex string throws NumberFormatException here, and the catch clauses
                // below do not handle it, so it reaches the caller.
                BigInteger serverYvalue = new BigInteger(encodedKey, 16);
                DHPublicKeySpec serverYvalueKey = new DHPublicKeySpec(serverYvalue, CryptoUtils.MODP_GROUP14_P, CryptoUtils.MODP_GROUP14_G);
                return (DHPublicKey) factory.generatePublic(serverYvalueKey);
            } else if ("BASE64".equals(encodeKeyBy)) {
                return CryptoUtils.decodeServerPuk(encodedKey);
            } else {
                // This unchecked exception is not caught below and propagates to the caller,
                // unlike encodeDHPublicKey, which reports unknown encodings through the handler.
                throw new UnsupportedOperationException("Invalid Key Encoding:" + encodeKeyBy + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
            }
        } catch (NoSuchAlgorithmException e) {
            Timber.e("decodeDHPublicKey exception : " + e.getMessage());
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
        } catch (InvalidKeySpecException e) {
            Timber.e("decodeDHPublicKey exception : " + e.getMessage());
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.INVALID_ARGUMENTS, e.getMessage());
        }
        // Reached only if the handler returns after one of the two caught exceptions.
        return null;
    }

    /**
     * Returns the key size in bits for the given AES-CBC algorithm name.
     * @param algo algorithm name
     * @return bit-size of the key for given algorithm
     * @throws ASDKException if the algorithm is missing or not supported
     */
    public int keyBitSizeByAlgo(String algo) throws ASDKException {
        if (algo == null || algo.isEmpty())
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
        // checking for AES manually
        if ("aes-256-cbc".equalsIgnoreCase(algo))
            return 256;
        else if ("aes-192-cbc".equalsIgnoreCase(algo))
            return 192;
        else if ("aes-128-cbc".equalsIgnoreCase(algo))
            return 128;
        else {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Algorithm " + algo + " not supported");
        }
        // Only the three AES-CBC names return a size, matched case-insensitively, so "AES-256-CBC"
        // gives 256; any other name goes to the handler and, if it returns, yields 0.
        return 0;
    }

    public void destroy() {
        synchronized (KeyPairHelper.class) {
            if (secureStorage != null) {
                // The context is released and the field cleared, so the next getSecureStorage call
                // builds a new instance, and the aliased one takes whichever alias comes first.
                secureStorage.releaseContext();
                secureStorage = null;
            }
            if (secureStorageAlias != null) {
                secureStorageAlias.releaseContext();
                secureStorageAlias = null;
            }
        }
    }
}
