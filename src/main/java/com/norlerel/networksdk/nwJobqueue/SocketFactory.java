package com.norlerel.networksdk.nwJobqueue;

import com.norlerel.filelogger.FileLogger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Singleton class creating SSL socket factories for the job queues
 */
public class SocketFactory {

    /**
     * Log tag
     */
    private static final String TAG = "SocketFactory";
    /**
     * Singleton instance
     */
    private static SocketFactory sInstance = null;

    /**
     * private constructor, to load defaul instance
     */
    private SocketFactory() {
    }

    /**
     * Get the singleton instance of Socket Factory
     */
    public static SocketFactory getInstance() {
        // Lazy and unsynchronized. The class keeps no state, so the instance only groups the
        // factory method.
        if (sInstance == null) {
            sInstance = new SocketFactory();
        }
        return sInstance;
    }

    /**
     * Creates and return an SSL socket factory for the given client name,
     * also set as the default of HttpsURLConnection
     *
     * @param client name of the client
     */
    public SSLSocketFactory createSslSocketFactory(String client) {

        FileLogger.d("nwsdk", TAG, "createSslSocketFactory(): client: " + client);

        // Creates a new HttpsTrustManager for each factory. The client name only labels its log
        // lines.
        TrustManager[] trustManagers = new TrustManager[] { new HttpsTrustManager(client) };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            // No key managers are given, so no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            FileLogger.e("nwsdk", TAG, "createSslSocketFactory(): NoSuchAlgorithmException");
            // Callers get null on failure and must handle it. The process-wide default factory
            // stays unchanged in that case.
            return null;
        } catch (KeyManagementException e) {
            FileLogger.e("nwsdk", TAG, "createSslSocketFactory(): KeyManagementException");
            return null;
        }

        // This becomes the process-wide default for HttpsURLConnection, and each call replaces the
        // factory set by the previous one.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        return sslContext.getSocketFactory();
    }
}
