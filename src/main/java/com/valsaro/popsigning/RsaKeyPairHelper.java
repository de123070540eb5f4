/*
 * Keeps one RSA key pair per device in a SecureStorage file, with the encoded public key under
 * "PUBK" and the private key under "PRK". Each getter decodes the stored bytes, or generates and
 * saves a new pair when its key is absent. The storage is created on first use with the context
 * passed at that point. release() drops the singleton, so the next getInstance starts over.
 */
package com.valsaro.popsigning;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyPairHelper {
    /**
     * Created lazily by getSecureStorage and reused afterwards, so later context arguments are
     * ignored.
     */
    private SecureStorage secureStorage = null;
    private static RsaKeyPairHelper rsaKeyPairHelper;

    private RsaKeyPairHelper() {
    }

    public static synchronized RsaKeyPairHelper getInstance() {
        if (rsaKeyPairHelper == null) {
            rsaKeyPairHelper = new RsaKeyPairHelper();
        }
        return rsaKeyPairHelper;
    }

    /**
     * Synchronized so that two first callers cannot each create a storage instance.
     */
    synchronized SecureStorage getSecureStorage(Context context) throws Exception {
        if (secureStorage == null) {
            secureStorage = new SecureStorage("sdk_rsakeykpair", context);
        }
        return secureStorage;
    }

    /**
     * Uses the provider's default RSA key size and overwrites both stored keys, so any key handed
     * out earlier no longer matches storage.
     */
    KeyPair generateNewDeviceKeys(Context context) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, Exception {
        SecureStorage ss = getSecureStorage(context);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        KeyPair kp = kpg.genKeyPair();
        ss.write("PUBK", kp.getPublic().getEncoded());
        ss.write("PRK", kp.getPrivate().getEncoded());
        return kp;
    }


    /**
     * The bytes come from PrivateKey.getEncoded, which for RSA gives PKCS#8, so they are read back
     * with that spec.
     */
    private PrivateKey decodePrK(byte prK[]) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec pKS8ES = new PKCS8EncodedKeySpec(prK);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(pKS8ES);
    }

    /**
     * On the first call for a device, this generates and stores a full pair and returns its
     * private half.
     */
    public synchronized PrivateKey getDevicePrivateKey(Context context) throws Exception {
        try {
            SecureStorage ss = getSecureStorage(context);
            if (ss.hasValueForKey("PRK")) {
                return this.decodePrK(ss.read("PRK"));
            } else {
                KeyPair kp = this.generateNewDeviceKeys(context);
                return kp.getPrivate();
            }
        } catch (Exception e) {
            // Every failure, including a missing provider or corrupt stored bytes, reaches the
            // caller as a plain Exception whose cause is the original.
            throw new Exception(e);
        }
    }

    /**
     * Reverses PublicKey.getEncoded, whose RSA output is X.509 SubjectPublicKeyInfo.
     */
    public PublicKey decodePubK(byte pubK[]) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec x509EKS = new X509EncodedKeySpec(pubK);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(x509EKS);
    }

    public PublicKey getDevicePublicKey(Context context) throws Exception {
        return this.getDevicePublicKey(false, context);
    }

    /**
     * A true reSet forces a new pair even when one is stored; the public getter always passes
     * false.
     */
    private synchronized PublicKey getDevicePublicKey(boolean reSet, Context context) throws Exception {
        try {
            SecureStorage ss = getSecureStorage(context);
            if (reSet || !ss.hasValueForKey("PUBK")) {
                KeyPair kp = this.generateNewDeviceKeys(context);
                return kp.getPublic();
            } else {
                return this.decodePubK(ss.read("PUBK"));
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }




    /**
     * This method is not synchronized, and a caller still holding the old instance keeps its
     * storage reference.
     */
    public void release() {
        if (secureStorage != null) {
            secureStorage.releaseContext();
        }
        rsaKeyPairHelper = null;
    }
}
