/*
 * Runs real TLS handshakes between the SDK's socket factory and a local SSLServerSocket. The
 * server uses the certificate from an embedded PKCS12 that is also set as the JVM trust store, so
 * trust in the chain itself succeeds. What decides the outcome is the server key pin passed as
 * uccInitContext's second argument: a pin that differs from the server's key must fail the
 * handshake, and a pin computed from the certificate must pass. The test derives that pin as the
 * hex form of the certificate's encoded public key.
 */
package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** The SDK's TLS factory checks the configured server key pins after the platform trusts the chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRtcHttpSslTest {

    /** PKCS12 (password "secret") with a self-signed EC certificate for 127.0.0.1, valid for 100 years. */
    private static final String SERVER_P12 = "MIIEIAIBAzCCA8oGCSqGSIb3DQEHAaCCA7sEggO3MIIDszCCASoGCSqGSIb3DQEHAaCCARsEggEXMIIBEzCCAQ8GCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRmcvayfN+AgovodLq5qZ4X4u+J+QICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEBTcOlCCS7u8L0+49yHw/bIEUHnY65Z1vTIe8QnULMT1V7okZIPOL2KEE6p3"
            + "AN3PU6gyy86ZNcaHTm15+XghHYQilqmGbXAsEPQ5iR+N8ZW6T9z4E6Uwf7eXPh/SE00mwEvSMUAwGwYJKoZIhvcNAQkUMQ4e"
            + "DABzAGUAcgB2AGUAcjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3NzE0ODIxNTEwMIICgQYJKoZIhvcNAQcGoIICcjCCAm4C"
            + "AQAwggJnBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFHSNsdlNH6ujhx2y/O0RhA/JWtpRAgIn"
            + "EAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQoVn8hH8ps4NjBNEZeRg99YCCAfApvTjCs6oJd6SveFt1f9NeVqd8"
            + "3Wg+J9gq3th1lv/l+nO9Uip+dVSd95lbi11Uv0jfnxiVKxIS67uqPnwzJTSBPek2TFCYb1O8ju6CZWAVXKAFlu12xH+HbUNl"
            + "nPmzzHEfDZyTHMOEiHP8pB2vB8XBzU1dJLzlLyGdrWQUzrhRaMuItgjlsynPp7q5lor5YijsQplNl0y2jYHSMC2tVooJ0DjF"
            + "PHTSqzcl7W6JADwIyiUEWovSlKqTM0jx8fFO3gPSpOT6XPxx4KWGFsy1H7Z/xckNU22rVC5s1Ibmr1cE2CEaCNte8PORoCxC"
            + "aLTNmWaRk23H37+V9Qj7Rjj47NVsD1P7+gzC87T3SL3G58mgCqMB21CRtbVxEL6/upES4GkEN8WjnISb2YuaUSWd/EKzsbDO"
            + "kkhKfmhF0cKdEdvtxXkLlLBFp43pVyXGl5mgRpY/ijt2PQ1AuGzttcGpue3McUFjlIeAS2HjRpUxvN6prb3W5JlOTyn6rH+h"
            + "kBdDqbbrj2iM0EucTBhr4qgZ2gf/bZ++pvyhakvGkL9hox2mOGbYBFugT70OBFXTatqA2104Yozz/5GqULJ4IA+Z95pf0rNY"
            + "3wNlShLFAgx9s6I297ZSUrKW2hjYkCveAmR60RsmjpTQNzVar/hb3Kgr0GTnME0wMTANBglghkgBZQMEAgEFAAQg1sPDFsCv"
            + "iPi/3jfK8VzYNytVEPqghqwRjLtEck+Vjw8EFAHvBktZV93ozaYJLZedLlscXYn5AgInEA==";

    /** With only the leaf pin configured, a server whose key differs is refused; the pinned key is accepted. */
    @Test
    public void aLeafPinAloneIsEnforced() throws Exception {
        // The same PKCS12 bytes serve as the client's trust store and as the server's key store.
        byte[] p12 = Base64.getDecoder().decode(SERVER_P12);
        // The trust store properties need a file path, so the bytes are written to a temporary
        // file removed when the JVM exits.
        File trustStore = File.createTempFile("webrtc-server", ".p12");
        trustStore.deleteOnExit();
        Files.write(trustStore.toPath(), p12);
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(p12), "secret".toCharArray());
        // "server" is the alias of the certificate entry in the PKCS12.
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("server");
        // Signum 1 reads the encoded key bytes as an unsigned number, so toString(16) gives
        // lowercase hex without a sign. Leading zero digits would be dropped.
        String serverKey = new BigInteger(1, cert.getPublicKey().getEncoded()).toString(16);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The server context presents the key managers' certificate.
        serverContext.init(kmf.getKeyManagers(), null, null);

        // Finalizes any SDK state left by an earlier test before the context is set with a pin.
        SdkReset.toIdle();
        // The second argument is a pin that does not equal serverKey, so the handshake must fail
        // the pin check.
        WebRTC.uccInstance().uccInitContext(RuntimeEnvironment.getApplication(), "3059301306072a8648ce3d0201", "");
        assertFalse("another server key is refused", handshake(serverContext));
        // Setting the context again with the computed key replaces the pin, and the same server
        // must now be accepted.
        WebRTC.uccInstance().uccInitContext(RuntimeEnvironment.getApplication(), serverKey, "");
        assertTrue("the pinned server key is accepted", handshake(serverContext));
    }

    private static boolean handshake(SSLContext serverContext) throws Exception {
        // Port 0 binds a free port, which the client reads back with getLocalPort.
        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0)) {
            // The server side only completes its half of the handshake; its failures are ignored
            // because the client's result is what is returned.
            Thread accept = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    s.startHandshake();
                } catch (Exception ignored) {
                    // the client decides the outcome
                }
            });
            accept.start();
            // A handshake ending in SSLException counts as refused and returns false, while any
            // other exception propagates and fails the test.
            try (SSLSocket client = (SSLSocket) WebRtcHttpSsl.getSSLSocketFactory().createSocket("127.0.0.1", server.getLocalPort())) {
                client.startHandshake();
                return true;
            } catch (SSLException e) {
                return false;
            } finally {
                // Waits up to 5 s for the accept thread so its socket is closed before the server
                // socket is.
                accept.join(5000);
            }
        }
    }
}
