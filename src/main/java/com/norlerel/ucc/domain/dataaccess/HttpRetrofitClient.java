/*
 * Supplies Retrofit instances for the app's HTTP backends, each built on an OkHttpClient from
 * getUnsafeOkHttpClient. That method takes an SSL socket factory from SocketFactory by a
 * per-client identifier and uses one timeout for connect, read and write. Every getter except
 * getMstoreSubscription creates its Retrofit once and caches it in a field of the shared instance.
 * releaseResources clears those caches, so the next call rebuilds with whatever base URL
 * LoginUtils returns at that time.
 */
package com.norlerel.ucc.domain.dataaccess;

import com.norlerel.networksdk.nwJobqueue.NWPublicKeyManager;
import com.norlerel.networksdk.nwJobqueue.SocketFactory;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class HttpRetrofitClient {
    private static final String TAG = "HttpRetrofitClient";
    private Retrofit retrofitPAB = null;
    private Retrofit retrofitEmpty = null;
    private Retrofit retrofitUpload = null;
    private Retrofit retrofitFaxUpload = null;
    private Retrofit retrofitDownload = null;
    private Retrofit retrofitLargeFileUpload = null;

    /**
     * Created on the first getInstance call; the Retrofit caches live on this one object.
     */
    private static HttpRetrofitClient sInstance;

    private HttpRetrofitClient() {
    }

    public static  HttpRetrofitClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpRetrofitClient();
        }
        return sInstance;
    }

    /**
     * Drops all eight cached Retrofit objects, including the FMFM and conference fields declared
     * further down; the singleton itself stays, and later getter calls rebuild from scratch.
     */
    public void releaseResources() {
        retrofitPAB = null;
        retrofitEmpty = null;
        retrofitUpload = null;
        retrofitFaxUpload = null;
        retrofitDownload = null;
        retrofitLargeFileUpload = null;
        retrofitFMFM = null;
        retrofitConf = null;
    }

    /**
     * The identifier is passed to SocketFactory, to NWPublicKeyManager when TLS validation is on,
     * and to the debug log; all three timeouts take timeoutSeconds, so 90 gives 90 seconds each
     * for connect, read and write.
     */
    private OkHttpClient getUnsafeOkHttpClient(HttpLoggingInterceptor.Level logLevel, long timeoutSeconds,
                                               String identifier) {

        FileLogUtils.d(TAG, "getUnsafeOkHttpClient(): " + identifier);

        SSLSocketFactory sslSocketFactory = SocketFactory.getInstance().createSslSocketFactory(identifier);
        // A null factory ends the build with a RuntimeException, which propagates out of whichever
        // getter asked for the client.
        if (sslSocketFactory == null) {
            // It should never happen. Cannot do anything
            throw new RuntimeException("Cannot retrieve SSL socket factory");
        }

        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(logLevel);

        // Added with addInterceptor, so logging sees each application call once rather than each
        // network retry or redirect.
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);

        // When validation is enabled, the factory is paired with an NWPublicKeyManager built from
        // two fixed hex strings and the identifier; otherwise OkHttp gets only the factory and
        // must derive a trust manager from it.
        if (UCCMainApp.getInstance().isTLSValidationEnabled()) {
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory,
                    new NWPublicKeyManager("30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001",
                            "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001", identifier));
        } else {
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory);
        }

        // Lets OkHttp retry a call after a connection problem, such as a stale pooled connection.
        okHttpClientBuilder.retryOnConnectionFailure(true);
        return okHttpClientBuilder.build();
    }

    public Retrofit getPABRequestClient() {
        FileLogUtils.d(TAG, "getPABRequestClient()");

        // The OkHttpClient is built before the cache check, so every call creates one and can
        // throw from getUnsafeOkHttpClient even when a cached Retrofit is returned; the FMFM and
        // conference getters work the same way.
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 60, "PAB");

        if (retrofitPAB == null) {
            // Retrofit.Builder.baseUrl rejects null and any URL whose path does not end in a
            // slash, so the URL from LoginUtils must meet both rules when this first runs.
            retrofitPAB = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getPABHttpURL())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitPAB;
    }

    public Retrofit getEmptyRequestClient() {
        FileLogUtils.d(TAG, "getEmptyRequestClient()");

        if (retrofitEmpty == null) {
            // BASIC level logs only the request and response lines, so the Authorization header
            // is not written; the other clients log nothing.
            OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.BASIC, 90, "Empty client");

            // The empty, upload, large upload and download clients share the file transfer base
            // URL and the 90-second timeout; each has its own identifier, so each gets its own
            // OkHttpClient and SSL socket factory.
            retrofitEmpty = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getFTReferenceHttpUrl())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitEmpty;
    }

    public Retrofit getUploadRequestClient() {
        FileLogUtils.d(TAG, "getUploadRequestClient()");

        if (retrofitUpload == null) {
            OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 90,
                    "Upload client");

            retrofitUpload = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getFTReferenceHttpUrl())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitUpload;
    }

    public Retrofit getLargeFileUploadRequestClient() {
        FileLogUtils.d(TAG, "getLargeFileUploadRequestClient()");

        if (retrofitLargeFileUpload == null) {
            OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 90,
                    "Large upload client");

            retrofitLargeFileUpload = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getFTReferenceHttpUrl())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitLargeFileUpload;
    }


    public Retrofit getFaxUploadRequestClient() {
        FileLogUtils.d(TAG, "getFaxUploadRequestClient()");

        if (retrofitFaxUpload == null) {
            OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 90,
                    "Fax upload client");

            // Uses the same settings as the upload client except for the fax base URL from
            // LoginUtils.
            retrofitFaxUpload = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getFaxReferenceHttpUrl())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitFaxUpload;
    }

    public Retrofit getDownloadRequestClient() {
        FileLogUtils.d(TAG, "getDownloadRequestClient()");

        if (retrofitDownload == null) {
            OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 90,
                    "Download client");

            retrofitDownload = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getFTReferenceHttpUrl())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitDownload;
    }

    /**
     * Built fresh on each call, with no field to cache it and nothing for releaseResources to
     * clear, so every call creates a new OkHttpClient with its own connection pool.
     */
    public Retrofit getMstoreSubscription() {
        FileLogUtils.d(TAG, "getMstoreSubscription()");

        OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 60,
                "mStore subscription client");

        return new Retrofit.Builder()
                .baseUrl(LoginUtils.getInstance().getMStoreSubscriptionURL())
                .client(okHttpClient)
                .build();
    }

    /**
     * Declared here rather than with the other cache fields, but cleared by releaseResources like
     * them.
     */
    private Retrofit retrofitFMFM = null;
    private Retrofit retrofitConf = null;

    public Retrofit getFMFMRequestClient() {
        FileLogUtils.d(TAG, "getFMFMRequestClient()");
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 60, "FMFM client");

        if (retrofitFMFM == null) {
            retrofitFMFM = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getUserPrefHttpURL())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitFMFM;
    }

    public Retrofit getCreateConfRequestClient() {

        FileLogUtils.d(TAG, "getCreateConfRequestClient()");
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(HttpLoggingInterceptor.Level.NONE, 60, "Conference client");

        if (retrofitConf == null) {
            // Like the PAB client, this one has a 60-second timeout and no logging; its base URL
            // comes from getScheduleConfCreationHttpURL.
            retrofitConf = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getScheduleConfCreationHttpURL())
                    .client(okHttpClient)
                    .build();
        }

        return retrofitConf;
    }
}
