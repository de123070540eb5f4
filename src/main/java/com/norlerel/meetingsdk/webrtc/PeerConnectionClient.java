/*
 * Wraps one WebRTC PeerConnection that uses unified-plan SDP. The caller calls
 * createPeerConnectionFactory, then createPeerConnection, which builds the audio transceiver, the
 * screen-share sender or the screen-share receiver according to the two screen-share flags. Video
 * per participant label lives in the transceivers, localVideoTracks and remoteViews maps, and the
 * enable and disable methods change a transceiver's direction before making an offer.
 * adjustSDPToBundle and adjustSDPToIPV6 rewrite SDP text for the gateway. Connection state goes
 * out through ConnectionStateEvents; ICE candidates and stats go out through PeerConnectionEvents.
 */
package com.norlerel.meetingsdk.webrtc;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.control.ResourcesHandler;
import com.norlerel.meetingsdk.ui.PermissionsActivity;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.interfaces.ConnectionStateEvents;
import com.norlerel.meetingsdk.webrtc.interfaces.PeerConnectionEvents;
import com.norlerel.meetingsdk.webrtc.utils.PeerConnectionParameters;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RtpTransceiver;
import org.webrtc.RtpTransceiver.RtpTransceiverDirection;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One peer connection of a meeting: the "audio" call (audio transceiver plus one video transceiver
 * per participant label) or the "video" screen share (one video transceiver, sending for the
 * publisher, receiving for a viewer). Every local media change ends in a new offer made with the
 * observer the caller passes, so the caller learns of it through that observer.
 */
public class PeerConnectionClient {
    /**
     * Ids for the local audio and screen-share tracks; camera tracks use their participant label
     * as id.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String SS_TRACK_ID = "ARDAMSv0";

    /**
     * Public and changed from outside: FAILED counts an attempt only while reconnecting is wanted,
     * and CONNECTED resets the count to zero.
     */
    public boolean tryToReconnectWhenFailed = true;
    public int attemptsToReconnect = 0;

    private final Context appContext;
    private final EglBase eglBase;
    private final PeerConnectionParameters params;
    private final PeerConnectionEvents events;
    private final ConnectionStateEvents stateEvents;
    private final String mediaType;
    private final boolean isScreenShare;
    private final boolean isScreenSharePublisher;
    private final ResourcesHandler resourcesHandler;
    private final MavMeetingSettings.WRGVersion wrgVersion;

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    /**
     * Last state reported by the observer; null until the first change.
     */
    private PeerConnection.PeerConnectionState currentConnectionState;
    /**
     * Used by every createOffer; only its IceRestart entry is ever changed.
     */
    private final MediaConstraints sdpMediaConstraints = new MediaConstraints();
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private RtpTransceiver audioTransceiver;
    private RtpTransceiver ssTransceiver;
    private VideoCapturer ssCapturer;
    private VideoSource ssSource;
    private SurfaceTextureHelper ssTextureHelper;
    /**
     * Attached to the received screen-share track in createPeerConnection; setSSView only sets its
     * target, so the view can change without touching the track.
     */
    private final ProxyVideoSink ssSink = new ProxyVideoSink();
    /**
     * Video transceivers by label; an entry is reused with a new direction rather than removed,
     * until close clears the map.
     */
    private final HashMap<String, RtpTransceiver> transceivers = new HashMap<>();
    /**
     * Camera tracks being sent, by label; each is removed and disposed when its video is turned
     * off.
     */
    private final HashMap<String, VideoTrack> localVideoTracks = new HashMap<>();
    /**
     * Views for received video by label, kept so enableRemoteVideoTransceiver can attach one
     * again.
     */
    private final HashMap<String, SurfaceViewRenderer> remoteViews = new HashMap<>();
    private String clientIP;
    /**
     * At most one timer exists, because enableStatsEvents cancels the old one first.
     */
    private Timer statsTimer;

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters params,
                                PeerConnectionEvents events, ConnectionStateEvents stateEvents, String mediaType,
                                boolean isScreenShare, boolean isScreenSharePublisher,
                                ResourcesHandler resourcesHandler, MavMeetingSettings.WRGVersion wrgVersion) {
        this.appContext = appContext;
        this.eglBase = eglBase;
        this.params = params;
        this.events = events;
        this.stateEvents = stateEvents;
        this.mediaType = mediaType;
        this.isScreenShare = isScreenShare;
        this.isScreenSharePublisher = isScreenSharePublisher;
        this.resourcesHandler = resourcesHandler;
        this.wrgVersion = wrgVersion;
    }

    /**
     * Uses the factory of the resources handler, waiting for its initialization task first; builds
     * one with the given options if the handler has none.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        try {
            // Waiting on an empty task blocks until work queued before it on a single-threaded
            // executor, such as the factory's initialization, has run; failures are only logged.
            resourcesHandler.getExecutor().submit(() -> { }).get();
        } catch (Exception e) {
            Logi.exception(e);
        }
        factory = resourcesHandler.getPeerConnectionFactory();
        // A factory is built here, with the handler's Java audio device, only when the handler has
        // none.
        if (factory == null) {
            factory = resourcesHandler.createFactory(options, resourcesHandler.createJavaAudioDevice(), null, null);
        }
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void createPeerConnection(List<VideoSink> remoteSinks, VideoCapturer videoCapturer) {
        // The ICE server list is empty, so no STUN or TURN servers are used.
        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // NO_BUNDLE gateways get MAXCOMPAT, giving each media section its own transport; every
        // other version bundles all media on one.
        config.bundlePolicy = wrgVersion == MavMeetingSettings.WRGVersion.NO_BUNDLE
                ? PeerConnection.BundlePolicy.MAXCOMPAT : PeerConnection.BundlePolicy.MAXBUNDLE;
        // Candidates are gathered once; onIceGatheringChange reports COMPLETE when that round
        // ends.
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
        peerConnection = factory.createPeerConnection(config, pcObserver);
        // On failure the error is reported, no transceivers are made and peerConnection stays
        // null, so most later calls return at once.
        if (peerConnection == null) {
            reportError("Failed to create " + mediaType + " peer connection");
            return;
        }
        if (!isScreenShare) {
            MediaConstraints audioConstraints = new MediaConstraints();
            // These goog keys turn off echo cancellation, automatic gain control and noise
            // suppression for the audio source.
            if (params.noAudioProcessing) {
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
            }
            audioSource = factory.createAudioSource(audioConstraints);
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(true);
            // The only audio transceiver; hold, resume and changeAudioTransceiverDirection later
            // change just its direction.
            audioTransceiver = peerConnection.addTransceiver(localAudioTrack,
                    new RtpTransceiver.RtpTransceiverInit(RtpTransceiverDirection.SEND_RECV));
        } else if (isScreenSharePublisher) {
            // A capturer from the caller is used first; otherwise the screen is captured with the
            // MediaProjection result stored by PermissionsActivity, which must already be set.
            ssCapturer = videoCapturer != null ? videoCapturer : new ScreenCapturerAndroid(
                    PermissionsActivity.mediaProjectionPermissionResultData, new MediaProjection.Callback() {
                        @Override
                        public void onStop() {
                            Logi.debug("PCC | screen capture stopped by the user");
                        }
                    });
            // true marks the source as a screencast.
            ssSource = factory.createVideoSource(true);
            ssTextureHelper = SurfaceTextureHelper.create("SSCaptureThread", eglBase.getEglBaseContext());
            // The capturer must be initialized with the texture helper and the source's observer
            // before startCapture; frames then flow into ssSource.
            ssCapturer.initialize(ssTextureHelper,
                    appContext, ssSource.getCapturerObserver());
            ssCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
            VideoTrack ssTrack = factory.createVideoTrack(SS_TRACK_ID, ssSource);
            ssTransceiver = peerConnection.addTransceiver(ssTrack,
                    new RtpTransceiver.RtpTransceiverInit(RtpTransceiverDirection.SEND_ONLY));
        } else {
            // Viewer side: the receive-only transceiver's track exists at once, so sinks can be
            // attached before media arrives; remoteSinks must not be null here.
            ssTransceiver = peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    new RtpTransceiver.RtpTransceiverInit(RtpTransceiverDirection.RECV_ONLY));
            VideoTrack remoteTrack = (VideoTrack) ssTransceiver.getReceiver().track();
            remoteTrack.addSink(ssSink);
            for (VideoSink sink : remoteSinks) {
                remoteTrack.addSink(sink);
            }
        }
    }

    public void updateIceRestartInMediaConstraints(boolean iceRestart) {
        // Any earlier IceRestart entry goes first, so the list never holds two; e.g. true then
        // false leaves none.
        sdpMediaConstraints.mandatory.removeIf(pair -> "IceRestart".equals(pair.getKey()));
        if (iceRestart) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            // First run is immediate, then every periodMs, which must be positive for Timer; the
            // task locks this object so close cannot dispose the connection during getStats.
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (PeerConnectionClient.this) {
                        if (peerConnection != null) {
                            peerConnection.getStats(events::onPeerConnectionStatsReady);
                        }
                    }
                }
            }, 0, periodMs);
        }
    }

    public void close() {
        // Stats stop first, then the connection is disposed under the lock the stats task takes.
        enableStatsEvents(false, 0);
        synchronized (this) {
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
        }
        // Capture is stopped before the capturer, texture helper and source are disposed, so the
        // producer is gone before what it feeds.
        if (ssCapturer != null) {
            try {
                ssCapturer.stopCapture();
            } catch (InterruptedException e) {
                Logi.exception(e);
            }
            ssCapturer.dispose();
            ssCapturer = null;
        }
        if (ssTextureHelper != null) {
            ssTextureHelper.dispose();
            ssTextureHelper = null;
        }
        if (ssSource != null) {
            ssSource.dispose();
            ssSource = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        // Camera tracks still being sent are disposed and the shared camera stopped; with no local
        // video the camera is left alone.
        if (!localVideoTracks.isEmpty()) {   // the meeting ends with its video on
            for (VideoTrack track : localVideoTracks.values()) {
                track.dispose();
            }
            stopLocalVideoCapture();
        }
        transceivers.clear();
        localVideoTracks.clear();
        // Fires even when there was no connection to dispose.
        events.onPeerConnectionClosed();
    }

    public boolean mute() {
        return setAudioEnabled(false);
    }

    public boolean unmute() {
        return setAudioEnabled(true);
    }

    private boolean setAudioEnabled(boolean enabled) {
        if (localAudioTrack == null) {
            return false;
        }
        // False also when there is no audio track, as on a screen-share connection.
        return localAudioTrack.setEnabled(enabled);
    }

    /** Stops sending and receiving audio while keeping the connection. */
    public void hold() {
        if (audioTransceiver != null) {
            // Unlike resume, hold makes no offer, so the new direction reaches the other side only
            // with the next negotiation.
            audioTransceiver.setDirection(RtpTransceiverDirection.INACTIVE);
        }
    }

    public void resume(BaseSdpObserver observer) {
        if (audioTransceiver != null) {
            audioTransceiver.setDirection(RtpTransceiverDirection.SEND_RECV);
        }
        createOffer(observer);
    }

    public void createOffer(BaseSdpObserver observer) {
        if (peerConnection != null) {
            peerConnection.createOffer(observer, sdpMediaConstraints);
        }
    }

    public void setLocalDescription(SessionDescription sdp, BaseSdpObserver observer) {
        if (peerConnection != null) {
            observer.setSdp(sdp);
            peerConnection.setLocalDescription(observer, sdp);
        }
    }

    public SessionDescription getLocalDescription() {
        // Needs a live connection: peerConnection is used without a null check.
        return peerConnection.getLocalDescription();
    }

    public void setRemoteDescription(SessionDescription sdp, BaseSdpObserver observer) {
        if (peerConnection != null) {
            observer.setSdp(sdp);
            peerConnection.setRemoteDescription(observer, sdp);
        }
    }

    /** Without bundling (NO_BUNDLE gateway) the BUNDLE group line is left out of the offer. */
    public String adjustSDPToBundle(String sdp) {
        if (wrgVersion != MavMeetingSettings.WRGVersion.NO_BUNDLE) {
            return sdp;
        }
        // Drops the whole group line with CR LF or LF ending, e.g. "a=group:BUNDLE 0 1\r\n".
        return sdp.replaceAll("a=group:BUNDLE[^\r\n]*\r?\n", "");
    }

    /** When the client address is IPv6, the connection lines name it instead of an IPv4 address. */
    public String adjustSDPToIPV6(String sdp) {
        // Any address containing ':' is taken as IPv6; null or other addresses leave the SDP
        // unchanged.
        if (clientIP == null || !clientIP.contains(":")) {
            return sdp;
        }
        // Every IPv4 connection line becomes "c=IN IP6 " followed by clientIP.
        return sdp.replaceAll("c=IN IP4 [^\r\n]*", "c=IN IP6 " + clientIP);
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        if (peerConnection != null) {
            peerConnection.addIceCandidate(candidate);
        }
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        if (peerConnection != null) {
            peerConnection.removeIceCandidates(candidates);
        }
    }

    public PeerConnection.PeerConnectionState getCurrentConnectionState() {
        return currentConnectionState;
    }

    /**
     * Reusing a label's transceiver means turning video off and on adds no new media section; a
     * new one is created only for an unseen label.
     */
    private RtpTransceiver getOrAddVideoTransceiver(String label, RtpTransceiverDirection direction) {
        RtpTransceiver transceiver = transceivers.get(label);
        if (transceiver == null) {
            transceiver = peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                    new RtpTransceiver.RtpTransceiverInit(direction));
            transceivers.put(label, transceiver);
        } else {
            transceiver.setDirection(direction);
        }
        return transceiver;
    }

    /** Sends the camera (the resources handler's video source) on the label's transceiver. */
    public void enableLocalVideoTransceiver(String label, SurfaceViewRenderer localView, BaseSdpObserver observer) {
        if (peerConnection == null) {
            return;
        }
        RtpTransceiver transceiver = getOrAddVideoTransceiver(label, RtpTransceiverDirection.SEND_ONLY);
        // Each enable makes a fresh track, with the label as id, on the shared camera source.
        VideoTrack track = factory.createVideoTrack(label, resourcesHandler.getVideoSource());
        track.setEnabled(true);
        if (localView != null) {
            track.addSink(localView);
        }
        // false: the sender does not take ownership, so this class disposes the track in disable
        // or close.
        transceiver.getSender().setTrack(track, false);
        localVideoTracks.put(label, track);
        // the camera feeds the source while the video is on, at the size the settings panel's preview uses
        resourcesHandler.getExecutor().execute(() -> {
            if (resourcesHandler.getVideoCapturer() != null) {
                resourcesHandler.getVideoCapturer().startCapture(640, 480, 30);
            }
        });
        createOffer(observer);
    }

    public void disableLocalVideoTransceiver(String label, BaseSdpObserver observer) {
        RtpTransceiver transceiver = transceivers.get(label);
        // Unknown labels and a missing connection are ignored, and no offer is made.
        if (peerConnection == null || transceiver == null) {
            return;
        }
        transceiver.setDirection(RtpTransceiverDirection.INACTIVE);
        // The sender drops the track before it is disposed.
        transceiver.getSender().setTrack(null, false);
        VideoTrack track = localVideoTracks.remove(label);
        if (track != null) {
            track.dispose();
        }
        stopLocalVideoCapture();
        createOffer(observer);
    }

    /** Stops the camera on the resources handler's executor, after a start queued there. */
    private void stopLocalVideoCapture() {
        resourcesHandler.getExecutor().execute(() -> {
            try {
                if (resourcesHandler.getVideoCapturer() != null) {
                    resourcesHandler.getVideoCapturer().stopCapture();
                }
            } catch (InterruptedException e) {
                Logi.exception(e);
            }
        });
    }

    public void enableRemoteVideoTransceiver(String label, BaseSdpObserver observer) {
        if (peerConnection == null) {
            return;
        }
        // The view stored by addRemoteVideoContainer is attached again, so video shows once the
        // transceiver carries media.
        getOrAddVideoTransceiver(label, RtpTransceiverDirection.RECV_ONLY);
        SurfaceViewRenderer view = remoteViews.get(label);
        if (view != null) {
            addRemoteVideoContainer(label, view);
        }
        createOffer(observer);
    }

    public void disableRemoteVideoTransceiver(String label, BaseSdpObserver observer, SurfaceViewRenderer view) {
        RtpTransceiver transceiver = transceivers.get(label);
        if (peerConnection == null || transceiver == null) {
            return;
        }
        // The receiver track is cast to VideoTrack, which holds for transceivers made by
        // getOrAddVideoTransceiver.
        if (view != null) {
            ((VideoTrack) transceiver.getReceiver().track()).removeSink(view);
        }
        // The stored view is forgotten, so a later enable shows nothing until
        // addRemoteVideoContainer is called again.
        remoteViews.remove(label);
        transceiver.setDirection(RtpTransceiverDirection.INACTIVE);
        createOffer(observer);
    }

    /** SDPQueue passes true for REMOVE_AUDIO (hold, close): audio is then only received; false sends it again. */
    public void changeAudioTransceiverDirection(BaseSdpObserver observer, boolean remove) {
        if (audioTransceiver == null) {
            return;
        }
        // RECV_ONLY keeps receiving others while sending nothing, unlike hold's INACTIVE.
        audioTransceiver.setDirection(remove ? RtpTransceiverDirection.RECV_ONLY : RtpTransceiverDirection.SEND_RECV);
        createOffer(observer);
    }

    /** Shows the label's received video in the view. */
    public void addRemoteVideoContainer(String label, SurfaceViewRenderer remoteView) {
        // Stored even when no transceiver exists yet; enableRemoteVideoTransceiver attaches it
        // later.
        remoteViews.put(label, remoteView);
        RtpTransceiver transceiver = transceivers.get(label);
        if (transceiver != null) {
            ((VideoTrack) transceiver.getReceiver().track()).addSink(remoteView);
        }
    }

    public void setSSView(SurfaceViewRenderer ssView) {
        ssSink.setTarget(ssView);
    }

    public void reportError(String description) {
        Logi.error("PCC | " + mediaType + " error: " + description);
        // Errors are only logged and reported; the connection is not closed here.
        stateEvents.onPeerConnectionError(description);
    }

    public HashMap<String, RtpTransceiver> getTransceivers() {
        // The live map is returned, so callers see and can change this client's own transceivers.
        return transceivers;
    }

    public void disableAllTransceivers() {
        // Only video transceivers are in the map, so audio keeps its direction; no offer is made
        // here.
        for (RtpTransceiver transceiver : transceivers.values()) {
            transceiver.setDirection(RtpTransceiverDirection.INACTIVE);
        }
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        if (peerConnection != null) {
            peerConnection.getStats(callback);
        }
    }

    private final PeerConnection.Observer pcObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logi.debug("PCC | SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Logi.debug("PCC | IceConnectionState: " + newState);
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            // Stored before the events fire, so handlers reading getCurrentConnectionState see the
            // new state.
            currentConnectionState = newState;
            switch (newState) {
                case CONNECTING:
                    stateEvents.onPeerConnectionConnecting();
                    break;
                case CONNECTED:
                    attemptsToReconnect = 0;
                    stateEvents.onPeerConnectionConnected();
                    break;
                case DISCONNECTED:
                    stateEvents.onPeerConnectionDisconnected();
                    break;
                case FAILED:
                    // The count rises only while reconnecting is wanted; onPeerConnectionFailed
                    // fires either way.
                    if (tryToReconnectWhenFailed) {
                        attemptsToReconnect++;
                    }
                    stateEvents.onPeerConnectionFailed();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                stateEvents.onIceGatheringComplete();
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            events.onIceCandidatesRemoved(candidates);
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    };
}
