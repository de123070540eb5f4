package com.norlerel.networksdk.nwJobqueue;

import android.net.http.X509TrustManagerExtensions;

import com.norlerel.filelogger.FileLogger;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Custom TrustManager, which performs the Public Key pinning during HTTPS communication.
 * The chain is first validated by the default X509 trust managers, then the public key of the
 * leaf certificate, or failing that of the intermediate certificate, must match the configured key.
 */
public final class NWPublicKeyManager implements javax.net.ssl.X509TrustManager {
    /**
     * String X509_KEY constant
     */
    private static final String X509_KEY = "X509";

    /**
     * NOT_TRUSTED -> error message for the connection failure
     */
    private static final String NOT_TRUSTED = "Certificate not trusted";

    /**
     * TAG is used to log in combained file
     */
    private static final String TAG = NWPublicKeyManager.class.getSimpleName();

    /**
     * Expected public key of the leaf certificate, hex encoded
     */
    private String publicKey;

    /**
     * Intermidiate Public Key string
     */
    private String intermPublicKey;

    /**
     * mHostName -> HostName for which it has done the HTTPs communication
     */
    private String mHostName;

    /**
     * @param publicKey targeted publickey
     * @param interimPublicKey backup publickey
     * @param hostName host name
     */
    public NWPublicKeyManager(String publicKey, String interimPublicKey, String hostName) {
        // The two-argument constructor leaves mHostName null, and that null is what reaches the
        // host-aware check.
        this(publicKey, interimPublicKey);
        mHostName = hostName;
    }

    /**
     * @param publicKey target publickey
     * @param interimPublicKey backup publickey
     */
    public NWPublicKeyManager(String publicKey, String interimPublicKey) {
        this.publicKey = publicKey;
        this.intermPublicKey = interimPublicKey;
    }

    /**
     * Validation for client Certificate
     *
     * @param chain client certs
     * @param authType auth type
     * @throws CertificateException if the default trust managers reject the chain.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Uses the "X509" algorithm by name, not the platform default algorithm.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(X509_KEY);
            factory.init((KeyStore) null);
            // Each returned manager is cast without a type check. A ClassCastException is caught
            // below and wrapped like a rejection.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                ((X509TrustManager)trustManager).checkClientTrusted(chain, authType);
            }
        } catch (Exception e) {
            FileLogger.e("nwsdk", TAG,
                "checkClientTrusted(): authType: " + authType + ", exception: " + e.getLocalizedMessage());
            throw new CertificateException(e);
        }
        FileLogger.d("nwsdk", TAG,
            "checkClientTrusted(): authType: " + authType + ", Certificate is trusted");
    }

    /**
     * Validation server Certificate by verifying the configured public keys with the server certificate public keys.
     * The chain must first be trusted by the default trust managers for this host.
     * If the leaf or the intermediate public key matches, this certificate is trusted.
     *
     * @param chain server certs
     * @param authType authType
     * @throws CertificateException if the chain is not trusted or no public key matches.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Null and empty chains fail with IllegalArgumentException, not CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // Every failure of the default check becomes a CertificateException that carries only
        // ex.toString(). The original exception is not attached as its cause.
        try {
            // Get valid trust managers
            TrustManagerFactory factory = TrustManagerFactory.getInstance(X509_KEY);
            factory.init((KeyStore) null);
            // X509TrustManagerExtensions passes the host name to the check, so the platform can
            // apply host-specific rules on top of the CA chain.
            for (TrustManager trustManager: factory.getTrustManagers()) {
                // Take X509TrustManager and check server certificate
                X509TrustManagerExtensions x509TrustMgrExt =
                    new X509TrustManagerExtensions((X509TrustManager)trustManager);

                // checkServerTrusted on each trust manager
                x509TrustMgrExt.checkServerTrusted(chain, authType, mHostName);
            }
        } catch (Exception ex) {
            // Chain not trusted by the default trust managers
            throw new CertificateException(ex.toString());
        }

        // The encoded keys are compared whatever their key type.
        PublicKey rsaPublicKey = chain[0].getPublicKey();
        // The whole DER encoding of the key is compared, not a hash of it. BigInteger(1, ...)
        // reads the bytes as unsigned, and toString(16) gives lowercase hex without leading zeros;
        // for example, bytes 0x01 0xFF give "1ff".
        String encodedParams = new BigInteger(1, rsaPublicKey.getEncoded()).toString(16);
        // A single-certificate chain has no intermediate key, so only the leaf key can match.
        String encodedParams1 = null;
        if (chain.length > 1) {
            rsaPublicKey = chain[1].getPublicKey();
            encodedParams1 = new BigInteger(1, rsaPublicKey.getEncoded()).toString(16);
        }
        // The comparison ignores case, so configured keys may be given in either case. Both
        // configured keys must be non-null.
        boolean isMatched = publicKey.equalsIgnoreCase(encodedParams);
        boolean isMatched1 = intermPublicKey.equalsIgnoreCase(encodedParams1);
        FileLogger.d("nwsdk", TAG,
            " Public Key " + encodedParams + " Intermediate Key :" + encodedParams1 + " is Public key match :" + isMatched + " Is Intermediate Key match :" + isMatched1);
        // The leaf key is tried first. The intermediate key decides only when the leaf key does
        // not match.
        if (!isMatched) {
            FileLogger.e("nwsdk", TAG,
                "key is not configured for this host, it could be expired, try with interim certificate ");
            if (!isMatched1) {
                FileLogger.e("nwsdk", TAG,
                    "key is not configured for this host, can not validate with interim certificate, Connection can not be Established");
                // This is the only path that rejects a chain already accepted by the default trust
                // managers.
                throw new CertificateException(NOT_TRUSTED);
            }

            FileLogger.i("nwsdk", TAG, "validation successful with interim certificate");
        } else {
            FileLogger.i("nwsdk", TAG, "validation successful with leaf certificate");
        }
        FileLogger.d("nwsdk", TAG, "Validation successful  ");
    }

    /**
     * Return accepted Issuuer list
     *
     * @return accepted Issuuer list
     */
    public X509Certificate[] getAcceptedIssuers() {
        // Returns a new empty array on each call, so no issuers are advertised.
        return new X509Certificate[] {};
    }
}
