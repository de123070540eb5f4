package com.pelvino.webrtcsdk;

/** Test helper: brings the SDK singleton back to its first state when an earlier test in this JVM left it initialized. */
public final class SdkReset {

    private SdkReset() {
    }

    public static void toIdle() {
        if (WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
            WebRtcImpl.mLoginInfo.registerFailed = true;   // finalize without a gateway round trip
            WebRTC.uccInstance().uccFinalize();
        }
    }
}
