/*
 * Builds the Retrofit client for the schedule-conference creation URL on top of an OkHttp client
 * whose TLS check first runs the platform's default certificate validation and then compares the
 * server's public keys against two hard-coded hex strings. getCreateConfRequestClient builds a new
 * OkHttpClient on every call but creates Retrofit only once and caches it in a static field, so
 * the first call fixes the base URL and client for the life of the process. The OkHttp client gets
 * 60-second read and connect timeouts and basic request logging. When the app's TLS-validation
 * flag is on, it also gets an NWPublicKeyManager built from the same two hex strings.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import com.norlerel.networksdk.nwJobqueue.NWPublicKeyManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

class HTTPScheduleConfRetroClient {

    /**
     * Set on the first call and never replaced, so URLs read on later calls are ignored.
     */
    private static Retrofit retrofitEmpty;
    /**
     * Message of the CertificateException thrown when neither the leaf key nor the intermediate
     * key matches.
     */
    private static final String notTrusted = "Certificate not trusted";
    private static final String TAG = HTTPScheduleConfRetroClient.class.getSimpleName();

    /**
     * Algorithm name for TrustManagerFactory, which selects the platform's default X.509 trust
     * manager.
     */
    private static final String x509_key = "X509";

    public static Retrofit getCreateConfRequestClient() {

        // Built before the cache check, so each call creates a new SSLContext and client even when
        // the cached Retrofit is returned and this client is discarded.
        final OkHttpClient okHttpClient = getUnsafeOkHttpClient();
        String url = LoginUtils.getInstance().getScheduleConfCreationHttpURL();
        if (retrofitEmpty == null) {
            retrofitEmpty = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitEmpty;
    }

    /**
     * Any checked exception from SSL setup is rethrown as a RuntimeException, so callers need no
     * handler.
     */
    private static OkHttpClient getUnsafeOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        // Client certificates are not checked; this manager verifies only the
                        // server side.
                        @Override
                        public void checkClientTrusted(final java.security.cert.X509Certificate[] chain, final String authType){}

                        @Override
                        public void checkServerTrusted(final java.security.cert.X509Certificate[] chain, final String authType) throws CertificateException {
                            // A null or empty chain fails with IllegalArgumentException rather
                            // than CertificateException, before any validation runs.
                            if (chain == null) {
                                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                            }
                            if (!(chain.length > 0)) {
                                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                            }
                            try {
                                // Initialising with a null KeyStore loads the platform's default
                                // trust store. The full chain must pass every default manager. Any
                                // failure, including a cast failure, is rethrown as a
                                // CertificateException with the original text, so key pinning only
                                // runs on chains that pass normal validation.
                                final TrustManagerFactory tmf = TrustManagerFactory.getInstance(x509_key);
                                tmf.init((KeyStore) null);
                                for (TrustManager trustManager : tmf.getTrustManagers()) {
                                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                                }
                            } catch (Exception e) {
                                throw new CertificateException(e.toString());
                            }
                            // chain[0] is the server's own certificate. A non-RSA key makes this
                            // cast throw ClassCastException, which is not wrapped here. getEncoded
                            // returns the DER-encoded X.509 SubjectPublicKeyInfo.
                            final RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
                            byte encoded[] = pubkey.getEncoded();
                            String strLeafCert = "";
                            // Signum 1 reads the bytes as unsigned, and toString(16) writes
                            // lowercase hex with no leading zeros. For example, leading bytes 0x30
                            // 0x82 become "3082", which is the form the stored strings use.
                            strLeafCert = new BigInteger(1, encoded).toString(16);
                            String strInterCert = "";
                            // The intermediate key is read only when the server sends at least two
                            // certificates.
                            if (chain.length > 1) {
                                final RSAPublicKey pubkeyInter = (RSAPublicKey) chain[1].getPublicKey();
                                byte encodedInter[] = pubkeyInter.getEncoded();
                                strInterCert = new BigInteger(1, encodedInter).toString(16);
                            }
                            // The comparison ignores case, so upper- or lowercase stored hex both
                            // match.
                            boolean leafCertIsTrusted = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001".equalsIgnoreCase(strLeafCert);
                            boolean interCertIsTrusted = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001".equalsIgnoreCase(strInterCert);
                            // The leaf key is tried first and the intermediate key is the
                            // fallback. The connection fails only when both keys differ from the
                            // stored values.
                            if(!leafCertIsTrusted) {
                                FileLogUtils.e(TAG,"key is not configured for this host, it could be expired, try with interim certificate ");
                                if(!interCertIsTrusted) {
                                    FileLogUtils.e(TAG,"key is not configured for this host, can not validate with interim certificate, Connection can not be Established");
                                    throw new CertificateException(notTrusted);
                                }else{
                                    FileLogUtils.i(TAG,"validation successful with interim certificate");
                                }
                            }else{
                                FileLogUtils.i(TAG,"validation successful with leaf certificate");
                            }
                            FileLogUtils.d(TAG,"Validation successful  ");
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            // An empty array is returned, so no issuer list is advertised.
                            return new java.security.cert.X509Certificate[]{};
                        }
                    }
            };

            // Install the key-pinning trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key-manager array means no client certificate is offered. The single custom
            // trust manager replaces the default one for this context.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both the read timeout and the connect timeout are set to 60 seconds.
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC level logs only request lines and response status, without headers or bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(interceptor);

            // The flag is read when the client is built. Because Retrofit caches the first client,
            // the flag's value at the first getCreateConfRequestClient call decides the behaviour
            // for all later calls.
            if (UCCMainApp.getInstance().isTLSValidationEnabled()) {
                // The two-argument form also hands OkHttp an NWPublicKeyManager given the leaf
                // string first and the intermediate string second.
                builder.sslSocketFactory(sslSocketFactory, new NWPublicKeyManager("30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001",
                        "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001"));
            } else {
                // Only the socket factory built above is installed, with no separate trust manager
                // passed to OkHttp.
                builder.sslSocketFactory(sslSocketFactory);
            }

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
