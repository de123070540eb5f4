/*
 * Builds SSL socket factories whose trust manager first runs every platform default X509 trust
 * manager over the server chain. If WebRtcImpl has a leaf or interim public key configured, it
 * then also requires the hex form of the first or second certificate's key to match.
 * setSSLSocketFactory installs a host-aware factory on one connection. getSSLSocketFactory returns
 * a factory built on a shared trust manager that checks without a host name. Each trustManagers
 * call makes a new trust manager that holds only its host.
 */
package com.pelvino.webrtcsdk;

import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.PublicKey;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class WebRtcHttpSsl {
    private static final String TAG = WebRtcHttpSsl.class.getSimpleName();
    /**
     * Holds the connection last passed to setSSLSocketFactory. Factories from
     * getSSLSocketFactory do not change it.
     */
    private static HttpsURLConnection mClient = null;
    
	/**
	 * The trust manager used by factories from getSSLSocketFactory, which have no host name.
	 */
	private static final TrustManager[] TRUST_TMO_CERTS = trustManagers(null);

	/**
	 * Builds a trust manager for the given host name, or for no host name when it is null.
	 */
	private static TrustManager[] trustManagers(final String serverHost) {
	    return new TrustManager[] {
        new X509TrustManager() {
            @Override
			public void checkServerTrusted(final X509Certificate[] chain, String authType) throws CertificateException {

				// Null or empty chains raise IllegalArgumentException rather than
				// CertificateException, so callers catching only the latter will not see them.
				if (chain == null) {
					throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
				}

				if (!(chain.length > 0) ) {
					throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
				}

                try
                {
                    TrustManagerFactory instance = TrustManagerFactory.getInstance("X509");
                    // A null KeyStore makes the factory use the system's default trust anchors.
                    instance.init((KeyStore) null);

                    String host = serverHost;
                    Dlog.log(TAG,"checking server  trusted certificates host::"+host);
                    
                    // Every default trust manager must accept the chain, and the first rejection
                    // ends the check. With a host, X509TrustManagerExtensions also checks the
                    // chain against that host name.
                    for (TrustManager trustManager : instance.getTrustManagers()) {
                        if (host == null) {
                            ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                        } else {
                            X509TrustManagerExtensions extensions = new X509TrustManagerExtensions((X509TrustManager) trustManager);
                            extensions.checkServerTrusted(chain, authType, host);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Any failure here, including a failed cast, becomes a CertificateException.
                    throw new CertificateException(exception.toString());
                }

				// Any key type is accepted; only its encoded bytes are compared.
				PublicKey publickey = chain[0].getPublicKey();
				// Signum 1 keeps a first byte of 0x80 or more from giving a negative number, and
				// toString(16) drops leading zeros: bytes {0x0A, 0xFF} give 2815, written as
				// "aff". Configured keys must use the same form.
				String encoded = new BigInteger(1 /* positive */, publickey.getEncoded()).toString(16);
                String encodedInterim = "";
                
                // For a one-certificate chain encodedInterim stays empty, and it cannot match a
                // non-empty interim key, so only the leaf key can pass.
                if(chain.length>1)
                {                
                    PublicKey publickeyInterim = chain[1].getPublicKey();
                    encodedInterim = new BigInteger(1 /* positive */, publickeyInterim.getEncoded()).toString(16);
                }                

                // Key comparison applies when either configured key is non-empty; with neither set,
                // the platform check above alone decides. An empty key matches nothing.
                if(TextUtils.isEmpty(WebRtcImpl.getPublicKey()) && TextUtils.isEmpty(WebRtcImpl.getInterimPublicKey()))
                    return;

                // The leaf key is tried first, and the interim key is only a fallback when the
                // leaf does not match.
                boolean validated = !TextUtils.isEmpty(WebRtcImpl.getPublicKey()) && WebRtcImpl.getPublicKey().equalsIgnoreCase(encoded);
                boolean validatedInterim = !TextUtils.isEmpty(WebRtcImpl.getInterimPublicKey()) && WebRtcImpl.getInterimPublicKey().equalsIgnoreCase(encodedInterim);

				if(!validated)
				{
					Dlog.log(TAG,"key is not configured for this host, it could be expired, try with interim certificate ");

					if(!validatedInterim)
					{
						Dlog.log(TAG,"key is not configured for this host, can not validate with interim certificate, Connection can not be Established");
						throw new CertificateException("notTrusted");
					}
					Dlog.log(TAG,"validation successful with interim certificate");
					return;
				}

				Dlog.log(TAG,"validation successful with leaf certificate");
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// nothing to do
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

        }
    };
	}

	/**
	 * Returns true once the factory and verifier are set. It returns false after logging any
	 * exception, and the connection may keep its earlier settings.
	 */
	protected static boolean setSSLSocketFactory(HttpsURLConnection client){
		try {
            mClient = client;

            SSLContext sslContext = SSLContext.getInstance("SSL");
			// The connection's URL host becomes the host name for the chain check.
			sslContext.init(null, trustManagers(client.getURL().getHost()),
                    new SecureRandom());
			client.setSSLSocketFactory(sslContext.getSocketFactory());
            // The default hostname verifier is set so the connection also checks the host name
            // during the handshake.
            client.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			return true;
		} catch (Exception exception) {
			Dlog.error(TAG, exception);
		}
		return false;
	}
    public static SSLSocketFactory getSSLSocketFactory(){
        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, TRUST_TMO_CERTS,
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        // Callers receive null when building the context fails and must handle it.
        return null;
    }
}
