/*
 * Sender handles read and write their WebRtcNatives record. nativeSetTrack always succeeds, with
 * none of the kind check that makes the library refuse a mismatched track.
 */
package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.RtpSender;

/** Stands in for org.webrtc's native RTP senders (see {@link WebRtcNatives}). */
@Implements(RtpSender.class)
public class ShadowRtpSender {
    @Implementation
    protected static boolean nativeSetTrack(long sender, long track) {
        WebRtcNatives.get(sender).track = track;
        return true;
    }

    @Implementation
    protected static long nativeGetTrack(long sender) {
        return WebRtcNatives.get(sender).track;
    }

    @Implementation
    protected static String nativeGetId(long sender) {
        return WebRtcNatives.get(sender).id;
    }

    @Implementation
    protected static String nativeGetMediaType(long sender) {
        return WebRtcNatives.get(sender).kind;
    }
}
