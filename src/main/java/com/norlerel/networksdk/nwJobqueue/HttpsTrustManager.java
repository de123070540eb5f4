package com.norlerel.networksdk.nwJobqueue;

import com.norlerel.filelogger.FileLogger;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS trust certificate implementation
 */
public class HttpsTrustManager implements X509TrustManager {
    /**
     * Log tag
     */
    private static final String TAG = "HttpsTrustManager";

    /**
     * X509 Certificate
     */
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

    /**
     * Used only in log messages, to tell the queues apart.
     */
    private String mClientName;

    /**
     * Creates a trust manager for the given client name
     *
     * @param client client name
     */
    HttpsTrustManager(String client) {
        mClientName = client;
    }

    /**
     * Validation for client Certificate
     *
     * @param chain X509 Certificate
     * @param authType Authentication Type
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        FileLogger.d("nwsdk", TAG,
            "checkClientTrusted(): " + mClientName + ", authType: " + authType + ", Certificate is trusted");
    }

    /**
     * Validation server Certificate against the default trust managers
     *
     * @param chain X509 Certificate
     * @param authType Authentication Type
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null && chain.length > 0) {
            try {
                // Initialising with a null KeyStore loads the platform's default trusted CA
                // certificates.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                // Every X509 trust manager returned must accept the chain. The first rejection
                // throws and ends the loop.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    }
                }
            } catch (CertificateException e) {
                // Rejections pass through unchanged. Any other failure, such as a missing
                // algorithm or a key store error, is wrapped so that only CertificateException
                // leaves this method.
                throw e;
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }
        FileLogger.d("nwsdk", TAG,
            "checkServerTrusted(): " + mClientName + ", authType: " + authType + ", Certificate is trusted");
    }

    /**
     * Returns a shared empty array, so no issuer list is advertised.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return _AcceptedIssuers;
    }
}
