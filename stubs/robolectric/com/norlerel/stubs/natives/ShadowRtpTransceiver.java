/*
 * create makes a record for the transceiver, whose id is its index as mid, plus sender and
 * receiver records. The receiver is given a fresh remote track at once, before any negotiation.
 */
package com.norlerel.stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.RtpTransceiver.RtpTransceiverDirection;

/** Stands in for org.webrtc's native transceivers: a sender and a receiver of one kind. */
@Implements(RtpTransceiver.class)
public class ShadowRtpTransceiver {
    /** A new transceiver of {@code kind} sending {@code track} (0: none). */
    static long create(String kind, long track, RtpTransceiverDirection direction, int mid) {
        long handle = WebRtcNatives.add(kind, String.valueOf(mid));
        WebRtcNatives n = WebRtcNatives.get(handle);
        n.direction = direction;
        n.sender = WebRtcNatives.add(kind, "sender" + mid);
        WebRtcNatives.get(n.sender).track = track;
        n.receiver = WebRtcNatives.add(kind, "receiver" + mid);
        WebRtcNatives.get(n.receiver).track = WebRtcNatives.add(kind, "remote" + mid);
        return handle;
    }

    static RtpTransceiver wrap(long handle) {
        return ReflectionHelpers.callConstructor(RtpTransceiver.class, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected static MediaStreamTrack.MediaType nativeGetMediaType(long t) {
        return "audio".equals(WebRtcNatives.get(t).kind)
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
    }

    @Implementation
    protected static String nativeGetMid(long t) {
        return WebRtcNatives.get(t).id;
    }

    @Implementation
    protected static RtpSender nativeGetSender(long t) {
        return new RtpSender(WebRtcNatives.get(t).sender);
    }

    @Implementation
    protected static RtpReceiver nativeGetReceiver(long t) {
        return ReflectionHelpers.callConstructor(RtpReceiver.class,
                ClassParameter.from(long.class, WebRtcNatives.get(t).receiver));
    }

    @Implementation
    protected static boolean nativeStopped(long t) {
        return WebRtcNatives.get(t).stopped;
    }

    @Implementation
    protected static RtpTransceiverDirection nativeDirection(long t) {
        return (RtpTransceiverDirection) WebRtcNatives.get(t).direction;
    }

    @Implementation
    protected static RtpTransceiverDirection nativeCurrentDirection(long t) {
        // Mirrors the desired direction, where the library returns null until negotiation has set
        // a current one.
        return (RtpTransceiverDirection) WebRtcNatives.get(t).direction;
    }

    @Implementation
    protected static boolean nativeSetDirection(long t, RtpTransceiverDirection direction) {
        WebRtcNatives.get(t).direction = direction;
        return true;
    }

    @Implementation
    protected static void nativeStopInternal(long t) {
        WebRtcNatives.get(t).stopped = true;
    }

    @Implementation
    protected static void nativeStopStandard(long t) {
        WebRtcNatives.get(t).stopped = true;
    }
}
