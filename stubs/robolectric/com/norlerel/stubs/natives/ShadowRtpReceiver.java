package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.RtpReceiver;

/** Stands in for org.webrtc's native RTP receivers, each with its remote track. */
@Implements(RtpReceiver.class)
public class ShadowRtpReceiver {
    @Implementation
    protected static long nativeGetTrack(long receiver) {
        return WebRtcNatives.get(receiver).track;
    }

    @Implementation
    protected static String nativeGetId(long receiver) {
        return WebRtcNatives.get(receiver).id;
    }
}
