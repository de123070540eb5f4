package com.pelvino.webrtcsdk;

import static com.pelvino.webrtcsdk.NativeEngineStandInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gateway registration against the server stand-in: the sign-in code is redeemed at reg_srv, whose
 * node FQDN (the HTTPS listener, trusted through the platform trust store) carries the rest of the
 * chain; a code the server never issued is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayRegistrationTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void issuedCodeRegistersOverTheNodeFqdnOthersAreRefused() throws Exception {
        StandInServer server = StandInServer.start(0).withTls(0);
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            SdkReset.toIdle();
            WebRTC sdk = WebRTC.uccInstance();
            sdk.uccInitContext(RuntimeEnvironment.getApplication(), "", "");
            sdk.uccInitialize(new WebRTCConfig("127.0.0.1", 3478), NativeEngineStandInTest.recorder(events), "uuid-1");

            sdk.uccRegister(server.base(), "not-issued", "Alex", "phone", "", null, "", "");
            await(events, "uccOnReceivedRegisterError");

            sdk.uccRegister(server.base(), StandInSignIn.code(server, "/reg_srv"), "Alex", "phone", "", null, "", "");
            await(events, "uccOnReceivedRegisterSuccess");
            assertEquals(server.tlsBase(), WebRtcImpl.mLoginInfo.fqdn);
            assertTrue(WebRtcImpl.mLoginInfo.reg_resourceUrl, WebRtcImpl.mLoginInfo.reg_resourceUrl.startsWith(server.tlsBase() + "/register/v1/"));

            // the gateway refused the session (403): a new one is opened for it and registered again
            String session = WebRtcImpl.mLoginInfo.sessionId;
            events.clear();
            WebRtcHttpManager.getInstance().add(WebRtcHttpBuilder.get(WebRtcHttpRequestType.ReRegisterOn403));
            await(events, "uccOnReceivedRegisterSuccess");
            assertTrue(WebRtcImpl.mLoginInfo.sessionId.length() > 0 && !session.equals(WebRtcImpl.mLoginInfo.sessionId));

            // sign-out: unregister, then the SDK is finalized back to its first state
            assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccUnRegister("", false));
            await(events, "uccOnReceivedUnRegisterSuccess");
            assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccFinalize());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
            server.stop();
        }
    }
}
