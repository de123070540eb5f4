/*
 * Drives the SDK singleton through WebRTC.uccInstance() against a MockWebServer gateway whose
 * reply is chosen only by request path, recording each listener callback as a string and polling
 * for the expected ones. Each test resets the SDK to idle, initializes it and registers, then
 * checks registration results, calls and chat, DTMF after a comma, or a saved session. The
 * registerStatus field sets the status of every request that no known path matches, so a test
 * controls whether registration fails or succeeds. The recorder and await helpers are
 * package-visible so other tests in this package can use them.
 */
package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK as the app drives it (WebRTC.uccInstance(): init context, initialize, register, call)
 * on the engine stand-in (stubs/robolectric), against a gateway that answers the registration
 * chain: a refused registration is reported, an accepted one comes back with the WebSocket up, an
 * outgoing call rings, connects and is held, an inbound call is answered and an inbound chat arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeEngineStandInTest {

    /**
     * The proxy in recorder adds entries on whatever thread the SDK calls back on, while await and
     * the session-info lookup iterate inside synchronized (events), which a synchronizedList needs
     * for iteration.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Status of answer's fallback reply, read on MockWebServer's dispatch threads, hence volatile.
     * JUnit 4 builds a new instance for each test, so every test starts at 403, and a test sets
     * 201 before the registration it expects to succeed.
     */
    private volatile int registerStatus = 403;

    @Test
    public void registrationFollowsTheGatewayAndACallConnects() throws Exception {
        MockWebServer gateway = new MockWebServer();
        // Each request is answered from its path plus the server's base URL, so resourceURLs in
        // the replies point back at this same server.
        gateway.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath(), gateway.url("/").toString());
            }
        });
        gateway.start();
        // No trailing slash here: this is the address passed to uccRegister and used to build the
        // chat session URL below.
        String fqdn = "http://127.0.0.1:" + gateway.getPort();
        WebRTCListener listener = recorder(events);
        // Finalizes the singleton if an earlier test in this JVM left it initialized; without
        // this, uccInitialize would run on a non-idle SDK.
        SdkReset.toIdle();
        WebRTC sdk = WebRTC.uccInstance();
        sdk.uccInitContext(RuntimeEnvironment.getApplication(), "", "");
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccInitialize(new WebRTCConfig("127.0.0.1", 3478), listener, "uuid-1"));

        sdk.uccRegister(fqdn, "code-1", "Alex", "phone", "", null, "", "");
        // With registerStatus still 403, the fallback reply fails the registration and the
        // listener must report uccOnReceivedRegisterError.
        await(events, "uccOnReceivedRegisterError");

        // The same code is registered again, now with the fallback answering 201, so success is
        // expected and then the WebSocket status callback with true.
        registerStatus = 201;
        sdk.uccRegister(fqdn, "code-1", "Alex", "phone", "", null, "", "");
        await(events, "uccOnReceivedRegisterSuccess");
        await(events, "uccOnWebSocketStatus[true]");

        // Grants the microphone permission to the application before any call is started or
        // accepted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Out-parameter: uccCallStart writes the new call id into this buffer, and it is then
        // interpolated into the awaited prefixes.
        StringBuffer callId = new StringBuffer();
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK,
                sdk.uccCallStart("+14255550123", callId, false, null, "", "", ""));
        // Entries have the form name + Arrays.toString(args), e.g. "uccOnReceivedCallStatus[<id>,
        // 180, ...]", so this prefix matches the call id and 180 as the first two arguments
        // whatever follows.
        await(events, "uccOnReceivedCallStatus[" + callId + ", 180");
        await(events, "uccOnReceivedCallActive[" + callId);
        // Holds the call just connected; the hold result must come back through
        // uccOnCallHoldStatus as "ok" for the same id.
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccCallHold(callId.toString(), false, false));
        await(events, "uccOnCallHoldStatus[" + callId + ", ok");

        // Returns the call id the engine gave the inbound call; it is matched in
        // uccOnReceivedNewCall and then used to accept that call.
        String inbound = ShadowWebRtcSdkInterface.deliverIncomingCall("+14255550124", "v2", false);
        await(events, "uccOnReceivedNewCall[+14255550124, " + inbound);
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccCallAccept(inbound, false, WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER));
        await(events, "uccOnReceivedCallActive[" + inbound);

        // The chat arrives with a full session URL, and the awaited callback carries only its last
        // segment, chat-0000009, as the first argument, followed by message id, text and sender.
        ShadowWebRtcSdkInterface.deliverChat("+14255550124", "+14255550100", fqdn + "/chat/v1/7000001/sessions/chat-0000009", "m1", "hi");
        await(events, "uccOnRecvChatDataNotification[chat-0000009, m1, hi, +14255550124");
        // Unregister must return OK at once and report success asynchronously before finalize
        // brings the SDK back to idle.
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccUnRegister("", false));
        await(events, "uccOnReceivedUnRegisterSuccess");
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK, sdk.uccFinalize());
        gateway.shutdown();
    }

    @Test
    public void digitsAfterACommaInTheDestinationAreSentAsDtmf() throws Exception {
        // Collects the body of each request whose path ends with /dtmf, so the number of sends and
        // their digits can be checked.
        List<String> dtmfs = Collections.synchronizedList(new ArrayList<>());
        MockWebServer gateway = new MockWebServer();
        gateway.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/dtmf")) dtmfs.add(request.getBody().readUtf8());
                return answer(request.getPath(), gateway.url("/").toString());
            }
        });
        gateway.start();
        // Set before registering because this instance starts at 403 and the first register
        // attempt must succeed here.
        registerStatus = 201;
        SdkReset.toIdle();
        WebRTC sdk = WebRTC.uccInstance();
        sdk.uccInitContext(RuntimeEnvironment.getApplication(), "", "");
        sdk.uccInitialize(new WebRTCConfig("127.0.0.1", 3478), recorder(events), "uuid-1");
        sdk.uccRegister("http://127.0.0.1:" + gateway.getPort(), "code-1", "Alex", "phone", "", null, "", "");
        await(events, "uccOnReceivedRegisterSuccess");
        await(events, "uccOnWebSocketStatus[true]");

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StringBuffer callId = new StringBuffer();
        assertEquals(WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK,
                sdk.uccCallStart("+14255550123,1234", callId, false, null, "", "", ""));
        await(events, "uccOnReceivedCallActive[" + callId);
        // Runs at least 20 rounds even after a DTMF send shows up, so a second send would still be
        // caught, and stops after 100 rounds if none arrives. Each round advances the main looper
        // by 100 ms, so that is 2 s to 10 s of looper time.
        for (int i = 0; i < 100 && (dtmfs.isEmpty() || i < 20); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // the digits after the comma only, once, after the comma's pause; not the address's last digit
        assertEquals(1, dtmfs.size());
        // The digits are read from the JSON body at dtmfDigitInformation.dtmfDigits.
        assertEquals("1234", new org.json.JSONObject(dtmfs.get(0)).getJSONObject("dtmfDigitInformation").getString("dtmfDigits"));
        sdk.uccFinalize();
        gateway.shutdown();
    }

    @Test
    public void aSavedSessionKeepsItsFaxLine() throws Exception {
        MockWebServer gateway = new MockWebServer();
        gateway.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath(), gateway.url("/").toString());
            }
        });
        gateway.start();
        registerStatus = 201;
        SdkReset.toIdle();
        WebRTC sdk = WebRTC.uccInstance();
        sdk.uccInitContext(RuntimeEnvironment.getApplication(), "", "");
        sdk.uccInitialize(new WebRTCConfig("127.0.0.1", 3478), recorder(events), "uuid-1");
        // The seventh argument, "+14255550199", is the value later expected back in
        // mLoginInfo.faxLine after the saved session is restored.
        sdk.uccRegister("http://127.0.0.1:" + gateway.getPort(), "code-1", "Alex", "phone", "", null, "+14255550199", "");
        await(events, "uccOnReceivedSessionInfo");
        String saved;
        // Streams over the synchronized list under its lock, as for any iteration of it.
        synchronized (events) {
            saved = events.stream().filter(e -> e.startsWith("uccOnReceivedSessionInfo[")).findFirst().get();
        }
        // Strips the callback name, the opening bracket and the closing bracket:
        // "uccOnReceivedSessionInfo[abc]" becomes "abc". This leaves the whole argument text only
        // when the callback has a single argument.
        saved = saved.substring("uccOnReceivedSessionInfo[".length(), saved.length() - 1);

        // the app is started again with the session it saved
        SdkReset.toIdle();
        sdk.uccInitContext(RuntimeEnvironment.getApplication(), "", "");
        sdk.uccInitialize(new WebRTCConfig("127.0.0.1", 3478), recorder(events), "uuid-1");
        // Registers from the saved text alone, after a reset cleared the SDK, so the fax line can
        // only come from that saved session.
        sdk.uccRegisterAgain(saved, "", "phone", false, "", "", false, "", false);
        assertEquals("+14255550199", WebRtcImpl.mLoginInfo.faxLine);
        // Leaves the singleton idle for the next test in this JVM.
        SdkReset.toIdle();
        gateway.shutdown();
    }

    /**
     * Routes by path substring and returns 201 with a canned JSON body for notification channel,
     * line info, register and vvoip paths. Session creation is matched by the exact endsWith
     * before the general "/vvoip/" check, so it gets vvoipSessionInformation while other vvoip
     * requests get "{}".
     */
    private MockResponse answer(String path, String base) {
        String body;
        if (path.contains("/notificationchannel/")) {
            body = "{\"notificationChannel\":{\"applicationTag\":\"ucc\",\"callbackURL\":\"" + base + "cb\","
                    + "\"channelData\":{\"channelURL\":\"ws://127.0.0.1/ws/s1\",\"maxNotifications\":\"100\",\"type\":\"WebSockets\"},"
                    + "\"channelLifetime\":\"3600\",\"channelType\":\"WebSockets\",\"clientCorrelator\":\"c1\","
                    + "\"resourceURL\":\"" + base + "notificationchannel/v1/7000001/channels/n1\"}}";
        } else if (path.contains("/lineinfo/")) {
            body = "{\"lineInformationList\":{\"lineInformation\":{\"lineId\":\"+14255550100\",\"tenantId\":\"7000001\",\"givenName\":\"Alex\"}}}";
        } else if (path.contains("/register/")) {
            body = "{\"registrationInformation\":{\"resourceURL\":\"" + base + "register/v1/7000001/sessions/r1\","
                    + "\"regInfo\":{\"msisdn\":\"14255550100\",\"regStatus\":{\"duration\":\"3600\"}}}}";
        } else if (path.endsWith("/vvoip/v1/7000001/sessions")) {
            body = "{\"vvoipSessionInformation\":{\"resourceURL\":\"" + base + "vvoip/v1/7000001/sessions/v1\","
                    + "\"originatorAddress\":\"+14255550100\",\"receiverAddress\":\"+14255550123\",\"receiverName\":\"Sam\","
                    + "\"status\":\"Initial\",\"clientCorrelator\":\"c2\"}}";
        } else if (path.contains("/vvoip/")) {
            body = "{}";
        } else {
            // Every other path gets connection information with registerStatus as its status. This
            // is the only reply whose status a test can change.
            return new MockResponse().setResponseCode(registerStatus).setBody("{\"connectionInformation\":{\"sessionID\":\"s1\","
                    + "\"clientId\":\"c1\",\"resourceURL\":\"" + base + "connection/s1\",\"status\":\"Connected\",\"nodeFqdn\":\"\"}}");
        }
        return new MockResponse().setResponseCode(201).setBody(body);
    }

    /** The SDK's listener: each callback, by name and arguments, goes into {@code events}. */
    static WebRTCListener recorder(List<String> events) {
        // A dynamic proxy implements every WebRTCListener method at once. A call such as foo("a",
        // 180) is recorded as "foo[a, 180]", and a call with no arguments is recorded by its bare
        // name.
        return (WebRTCListener) Proxy.newProxyInstance(WebRTCListener.class.getClassLoader(), new Class<?>[]{WebRTCListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    // Methods returning the primitive boolean get FALSE, because a proxy returning
                    // null there would throw on unboxing. Every other return type gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    /** Waits (running the main looper) until a callback starting with {@code event} is in {@code events}. */
    static void await(List<String> events, String event) throws InterruptedException {
        // Up to 1000 rounds with 20 ms sleeps, about 20 s, before failing with the full event list
        // in the message.
        for (int i = 0; i < 1000; i++) {
            // Runs tasks posted to the main looper so callbacks delivered through it reach the
            // recorder.
            ShadowLooper.idleMainLooper();
            synchronized (events) {
                // Matches any entry recorded so far, including ones recorded before the step being
                // awaited.
                for (String e : events) if (e.startsWith(event)) return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + event + " in " + events);
    }
}
