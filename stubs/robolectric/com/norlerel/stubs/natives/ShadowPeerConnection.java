/*
 * Each connection's shadow keeps its own descriptions, states and transceiver handles. The
 * transceivers, senders and receivers are WebRtcNatives records made through
 * ShadowRtpTransceiver.create.
 */
package com.norlerel.stubs.natives;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnection.IceGatheringState;
import org.webrtc.PeerConnection.PeerConnectionState;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for org.webrtc's native peer connection: offers and answers carry one m-line per
 * transceiver, setting descriptions succeeds, ICE gathering completes at once, and once both
 * descriptions are set the connection reports CONNECTED to its PeerConnection.Observer (on the
 * main thread, after what was posted there meanwhile). Stats come back as an empty report.
 */
@Implements(PeerConnection.class)
public class ShadowPeerConnection {
    /**
     * Passed from nativeCreatePeerConnectionObserver to the next shadow constructed, whose
     * observer field reads it at creation. If a second observer is registered before the first
     * connection's shadow exists, both get the later observer.
     */
    private static PeerConnection.Observer pendingObserver;

    private final PeerConnection.Observer observer = pendingObserver;
    private final List<Long> transceivers = new ArrayList<>();
    private SessionDescription local;
    private SessionDescription remote;
    private IceConnectionState ice = IceConnectionState.NEW;
    private PeerConnectionState state = PeerConnectionState.NEW;
    private IceGatheringState gathering = IceGatheringState.NEW;

    @Implementation
    protected static long nativeCreatePeerConnectionObserver(PeerConnection.Observer observer) {
        pendingObserver = observer;
        return WebRtcNatives.add("observer", null);
    }

    @Implementation
    protected void nativeCreateOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    @Implementation
    protected void nativeCreateAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    @Implementation
    protected void nativeSetLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        sdpObserver.onSetSuccess();
        gathering = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(gathering);
        connectIfReady();
    }

    @Implementation
    protected void nativeSetRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    @Implementation
    protected SessionDescription nativeGetLocalDescription() {
        return local;
    }

    @Implementation
    protected SessionDescription nativeGetRemoteDescription() {
        return remote;
    }

    @Implementation
    protected PeerConnection.SignalingState nativeSignalingState() {
        // Derived only from the two stored descriptions, not from a native state machine. A local
        // OFFER with no remote gives HAVE_LOCAL_OFFER. Once both are set, or when only an answer
        // is set, it reads STABLE until closed.
        if (local != null && remote == null && local.type == SessionDescription.Type.OFFER) {
            return PeerConnection.SignalingState.HAVE_LOCAL_OFFER;
        }
        if (remote != null && local == null && remote.type == SessionDescription.Type.OFFER) {
            return PeerConnection.SignalingState.HAVE_REMOTE_OFFER;
        }
        return state == PeerConnectionState.CLOSED ? PeerConnection.SignalingState.CLOSED : PeerConnection.SignalingState.STABLE;
    }

    @Implementation
    protected IceConnectionState nativeIceConnectionState() {
        return ice;
    }

    @Implementation
    protected PeerConnectionState nativeConnectionState() {
        return state;
    }

    @Implementation
    protected IceGatheringState nativeIceGatheringState() {
        return gathering;
    }

    @Implementation
    protected void nativeClose() {
        ice = IceConnectionState.CLOSED;
        state = PeerConnectionState.CLOSED;
    }

    @Implementation
    protected boolean nativeSetConfiguration(PeerConnection.RTCConfiguration config) {
        return true;
    }

    @Implementation
    protected boolean nativeAddIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        return true;
    }

    @Implementation
    protected boolean nativeRemoveIceCandidates(org.webrtc.IceCandidate[] candidates) {
        return true;
    }

    @Implementation
    protected void nativeNewGetStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000, Collections.emptyMap()));
    }

    @Implementation
    protected RtpSender nativeAddTrack(long track, List<String> streamIds) {
        // Always adds a new SEND_RECV transceiver, where native AddTrack can reuse an unused
        // transceiver of the same kind.
        long t = add(WebRtcNatives.get(track).kind, track, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
        return new RtpSender(WebRtcNatives.get(t).sender);
    }

    @Implementation
    protected boolean nativeRemoveTrack(long sender) {
        WebRtcNatives.get(sender).track = 0;
        return true;
    }

    @Implementation
    protected RtpTransceiver nativeAddTransceiverWithTrack(long track, RtpTransceiver.RtpTransceiverInit init) {
        return ShadowRtpTransceiver.wrap(add(WebRtcNatives.get(track).kind, track, ReflectionHelpers.getField(init, "direction")));
    }

    @Implementation
    protected RtpTransceiver nativeAddTransceiverOfType(MediaStreamTrack.MediaType type, RtpTransceiver.RtpTransceiverInit init) {
        String kind = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
        return ShadowRtpTransceiver.wrap(add(kind, 0, ReflectionHelpers.getField(init, "direction")));
    }

    @Implementation
    protected List<RtpTransceiver> nativeGetTransceivers() {
        List<RtpTransceiver> list = new ArrayList<>();
        for (long t : transceivers) list.add(ShadowRtpTransceiver.wrap(t));
        return list;
    }

    @Implementation
    protected List<RtpSender> nativeGetSenders() {
        List<RtpSender> list = new ArrayList<>();
        for (long t : transceivers) list.add(new RtpSender(WebRtcNatives.get(t).sender));
        return list;
    }

    private long add(String kind, long track, Object direction) {
        long t = ShadowRtpTransceiver.create(kind, track, (RtpTransceiver.RtpTransceiverDirection) direction, transceivers.size());
        transceivers.add(t);
        return t;
    }

    private void connectIfReady() {
        if (local == null || remote == null || state == PeerConnectionState.CONNECTED) return;
        // ICE checks take a round trip: CONNECTED comes after what the main thread was handed meanwhile
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(() -> {
            if (state != PeerConnectionState.NEW) return;
            ice = IceConnectionState.CONNECTED;
            state = PeerConnectionState.CONNECTED;
            observer.onIceConnectionChange(ice);
            observer.onConnectionChange(state);
        }));
    }

    /**
     * Holds only m-lines with mid and direction, and no ICE credentials or fingerprint. For a
     * video transceiver at index 0 with SEND_RECV, the lines read m=video 9 UDP/TLS/RTP/SAVPF 96,
     * a=mid:0 and a=sendrecv.
     */
    private String sdp() {
        StringBuilder s = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (long t : transceivers) {
            WebRtcNatives n = WebRtcNatives.get(t);
            s.append("m=").append(n.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append("audio".equals(n.kind) ? "111" : "96")
                    .append("\r\nc=IN IP4 127.0.0.1\r\na=mid:").append(n.id).append("\r\na=")
                    .append(String.valueOf(n.direction).toLowerCase().replace("_", "")).append("\r\n");
        }
        return s.toString();
    }
}
