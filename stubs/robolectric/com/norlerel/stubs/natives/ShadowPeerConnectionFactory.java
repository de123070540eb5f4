/*
 * Each create returns a fresh WebRtcNatives handle and ignores options, configuration, constraints
 * and the observer handle. A track is not linked to the source passed in, and keeps only its kind
 * and id.
 */
package com.norlerel.stubs.natives;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SSLCertificateVerifier;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

/**
 * Stands in for org.webrtc's native factory: it makes the factory, peer connections, sources and
 * tracks as handles (see {@link WebRtcNatives}). With robolectric.properties'
 * instrumentedPackages=org.webrtc, System.loadLibrary of the library is a no-op and the natives
 * nobody observes do nothing.
 */
@Implements(PeerConnectionFactory.class)
public class ShadowPeerConnectionFactory {
    @Implementation
    protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context,
            PeerConnectionFactory.Options options, long audioDeviceModule, long audioEncoderFactory,
            long audioDecoderFactory, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory,
            long audioProcessing, long fecControllerFactory, long networkControllerFactory,
            long networkStatePredictorFactory, long neteqFactory) {
        return ReflectionHelpers.callConstructor(PeerConnectionFactory.class,
                ClassParameter.from(long.class, WebRtcNatives.add("factory", null)));
    }

    @Implementation
    protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration rtcConfig,
            MediaConstraints constraints, long nativeObserver, SSLCertificateVerifier verifier) {
        return WebRtcNatives.add("peerconnection", null);
    }

    @Implementation
    protected static long nativeCreateLocalMediaStream(long factory, String label) {
        return WebRtcNatives.add("stream", label);
    }

    @Implementation
    protected static long nativeCreateVideoSource(long factory, boolean isScreencast, boolean alignTimestamps) {
        return WebRtcNatives.add("source", null);
    }

    @Implementation
    protected static long nativeCreateAudioSource(long factory, MediaConstraints constraints) {
        return WebRtcNatives.add("source", null);
    }

    @Implementation
    protected static long nativeCreateVideoTrack(long factory, String id, long source) {
        return WebRtcNatives.add("video", id);
    }

    @Implementation
    protected static long nativeCreateAudioTrack(long factory, String id, long source) {
        return WebRtcNatives.add("audio", id);
    }
}
