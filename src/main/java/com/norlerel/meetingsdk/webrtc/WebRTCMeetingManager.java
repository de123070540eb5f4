/*
 * Drives one WebRTC peer connection for a meeting, either the audio/video session or a
 * screen-share session, by wrapping a PeerConnectionClient and handling its signaling,
 * peer-connection and connection-state events. The constructor builds the parameters, the client
 * and its factory; startCall then creates the peer connection and, for instances that are not
 * screen share, starts the audio manager. Offers and descriptions pass through createOffer,
 * setLocalDescription, prepareAndGetLocalDescription and onRemoteDescription. ICE and connection
 * events go to an optional RTP health checker, an optional offer handler set by setIceCB, and the
 * app callback. disconnect and fatal errors null the client, after which each public method takes
 * its null branch and only logs or returns a default.
 */
package com.norlerel.meetingsdk.webrtc;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.control.AudioControlCB;
import com.norlerel.meetingsdk.control.ResourcesHandler;
import com.norlerel.meetingsdk.control.VideoControlCB;
import com.norlerel.meetingsdk.models.LocalReportContainer;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.StatsUtils;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.interfaces.ConnectionStateEvents;
import com.norlerel.meetingsdk.webrtc.interfaces.PeerConnectionEvents;
import com.norlerel.meetingsdk.webrtc.interfaces.SignalingEvents;
import com.norlerel.meetingsdk.webrtc.interfaces.WebRTCMeetingCB;
import com.norlerel.meetingsdk.webrtc.utils.AppRTCAudioManager;
import com.norlerel.meetingsdk.webrtc.utils.PeerConnectionParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class WebRTCMeetingManager implements SignalingEvents, PeerConnectionEvents, ConnectionStateEvents {
    private static final String TAG = "WebRTCMeetingManager";
    /**
     * At 10000 ms the client is asked for a stats report every ten seconds, once callConnected
     * first runs.
     */
    private static final int STAT_CALLBACK_PERIOD = 10000; // milliseconds per stats report

    /**
     * Set in the constructor and nulled only by disconnect. Every method checks it, so null means
     * the manager was closed or hit a fatal error.
     */
    protected @Nullable
    PeerConnectionClient peerConnectionClient;
    protected Context appContext;
    private @Nullable
    PeerConnectionParameters peerConnectionParameters;
    /**
     * Passed to createPeerConnection in onConnectedToSessionInternal; nothing in this class adds
     * sinks to it.
     */
    private List<VideoSink> remoteSinks = new ArrayList<>();

    /**
     * Wall-clock time set by startCall. The delays logged on connection, local SDP and remote SDP
     * are measured from it, so they are meaningless before startCall.
     */
    private long callStartedTimeMs = 0;
    private boolean micEnabled = true;

    /**
     * Created by startAudioManager and cleared on the main thread by stopAudioManager; the output
     * helpers only log when it is null.
     */
    private AppRTCAudioManager audioManager = null;

    private WebRTCMeetingCB callback = null;

    protected boolean isScreenSharePublisher = false;

    protected ResourcesHandler resourcesHandler;

    /**
     * Last device passed to setOutputDevice. It is kept even when there is no audio manager, so
     * onPeerConnectionConnected can apply it again.
     */
    private MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE latestDeviceOutput = null;
    /**
     * Starts true and is cleared after the first enableStatsEvents call, so stats are enabled at
     * most once per manager, even across reconnects.
     */
    private boolean needToStartStats = true;
    private String meetingId;

    private boolean isScreenShare = false;

    private MavMeetingSettings.WRGVersion wrgVersion = MavMeetingSettings.WRGVersion.BUNDLE;

    /**
     * Created only for instances that are not screen-share publishers; every use is null-checked.
     */
    private @Nullable
    RTPHealthChecker rtpHealthChecker;
    private NetworkStateObserver networkStateObserver;
    private LocalBroadcastManager localBroadcastManager;

    private MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE deviceType;
    /**
     * Latest raw report from onPeerConnectionStatsReady. On a fatal failure, a non-null value is
     * the sign that stats were received, so getStatisticsForApp is sent to the app.
     */
    private RTCStatsReport reports;

    /**
     * Derived from the raw report by StatsUtils. It feeds both the MSDK_STATS broadcast and
     * getStatisticsForApp.
     */
    private LocalReportContainer clearReports;
    /**
     * A single queue created in the constructor and shared by both getSdpQueue overloads and the
     * ICE-failure fallback.
     */
    private SDPQueue sdpQueue;

    /**
     * Optional handler set by setIceCB. When present, it takes over ICE gathering completion,
     * connection, failure and error handling from the fallbacks in this class.
     */
    protected ConnectionStateEvents offerHandler;

    /**
     * Call control functions
     */

    protected WebRTCMeetingManager() {
    }

    /**
     * Order matters: appContext must be set before createPeerConnectionParameters reads display
     * metrics, and peerConnectionParameters must exist before createPeerConnectionClient passes it
     * on. Both creators are protected, so an override runs during construction, before any
     * subclass fields are initialized. The factory is created and the client IP is set here, but
     * no peer connection exists until startCall.
     */
    public WebRTCMeetingManager(boolean isScreenShare,
                                boolean isScreenSharePublisher,
                                EglBase eglBase,
                                Context applicationContext,
                                String clienIP,
                                String meetingId,
                                WebRTCMeetingCB callback,
                                ResourcesHandler resourcesHandler,
                                MavMeetingSettings.WRGVersion wrgVersion,
                                NetworkStateObserver networkStateObserver,
                                boolean shouldUseRTPHealthCheck,
                                MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
        this.isScreenShare = isScreenShare;
        this.isScreenSharePublisher = isScreenSharePublisher;
        this.appContext = applicationContext;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        this.meetingId = meetingId;
        this.callback = callback;
        this.resourcesHandler = resourcesHandler;
        this.wrgVersion = wrgVersion;
        this.networkStateObserver = networkStateObserver;
        this.deviceType = deviceType;

        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);

        sdpQueue = new SDPQueue(this);

        peerConnectionParameters = createPeerConnectionParameters(isScreenShare);
        peerConnectionClient = createPeerConnectionClient(isScreenShare, eglBase);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerConnectionClient.createPeerConnectionFactory(options);
        peerConnectionClient.setClientIP(clienIP);

        // Only audio/video instances and screen-share viewers get a health checker.
        if (!isScreenSharePublisher) { //don't need rtp for screen share publisher
            rtpHealthChecker = new RTPHealthChecker(this, callback, shouldUseRTPHealthCheck);
        }
    }

    /**
     * Stops the peer connection client from reconnecting when the peer connection fails.
     */
    public void dontTryToReconnectWhenFailed() {
        if (peerConnectionClient != null) {
            peerConnectionClient.tryToReconnectWhenFailed = false;
        }
    }


    /**
     * Reads the physical display size through getRealMetrics. With no WindowManager it returns an
     * empty DisplayMetrics whose width and height are 0, and those become the screen-share video
     * size.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        } else {
            Logi.error("WRTCMM | getDisplayMetrics | windowManager is null");
        }
        return realMetrics;
    }

    /**
     * Must follow construction and come before any offer, because the peer connection is created
     * here. With a null client, onConnectedToSessionInternal already raises handleFatalError and
     * this method also reports MEETING_FAILED, so the callback sees both. Setting the reconnect
     * flag and zeroing the attempts undoes an earlier dontTryToReconnectWhenFailed.
     */
    public void startCall() {
        callStartedTimeMs = System.currentTimeMillis();
        onConnectedToSessionInternal();
        if (peerConnectionClient != null) {
            peerConnectionClient.tryToReconnectWhenFailed = true;
            peerConnectionClient.attemptsToReconnect = 0;

            if (!isScreenShare) {
                startAudioManager();
            } else {
                Logi.debug("WRTCMM | startCall | skip, no need to start AudioManager for SS instance");
            }
        } else {
            Logi.error("startCall BUT peerConnectionClient is null");
            callback.onMeetingStateChanged(MavMeetingCB.MeetingState.MEETING_FAILED);
        }
    }

    /**
     * Runs on every ICE connection, including after an ICE restart, so it clears the ICE-restart
     * constraint that createOffer may have set. Without that, later offers would keep asking for a
     * restart. Screen-share instances never report MEETING_CONNECTED.
     */
    private void callConnected() {
        Logi.info(
                "Call connected: delay=" + (System.currentTimeMillis() - callStartedTimeMs) + "ms" + ", mId: " + meetingId);
        if (peerConnectionClient == null) {
            Logi.warning("Call is connected in closed or error state" + ", mId: " + meetingId);
            return;
        }
        peerConnectionClient.updateIceRestartInMediaConstraints(false);

        // Enable statistics callback.
        if (needToStartStats) {
            peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
            needToStartStats = false;
        }
        if (!isScreenShare) {
            callback.onMeetingStateChanged(MavMeetingCB.MeetingState.MEETING_CONNECTED);
        }
    }

    /**
     * After this the manager cannot be restarted: startCall would find a null client and fail.
     */
    public void disconnect() {
        Logi.info("Call disconnect - clear peerconnection" + ", mId: " + meetingId + " isScreenShare: " + isScreenShare);
        disconnectWithoutClear();
        peerConnectionClient = null;
    }

    /**
     * Keeps the client reference, so state queries and setters still reach the closed client. The
     * audio manager is stopped later on the main thread, so it may still be set when this returns.
     */
    public void disconnectWithoutClear() {
        Logi.info("disconnectWithoutClear   |   Call disconnect - clear peerconnection" + ", mId: " + meetingId + " isScreenShare: " + isScreenShare);

        if (peerConnectionClient != null) {
            peerConnectionClient.close();
        } else {
            Logi.warning("disconnectWithoutClear    |   trying to close peerConnectionClient but it is null");
        }
        stopAudioManager();
    }

    /**
     * Synchronized so that two starts cannot interleave. Ear piece needs no selection. BLUETOOTH
     * and SPEAKER are selected explicitly, while WIRED_HEADSET matches no case and leaves the
     * audio manager's own choice.
     */
    private synchronized void startAudioManager() {
        audioManager = AppRTCAudioManager.create(appContext);
        Logi.debug("WRTCMM | startAudioManager | Initializing the audio manager." + ", mId: " + meetingId);
        audioManager.start(
                new AppRTCAudioManager.AudioManagerEvents() {
                    @Override
                    public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice,
                                                     Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                        Logi.debug("onAudioDeviceChanged the selectedAudioDevice: " + selectedAudioDevice.name());
                    }
                });

        if (deviceType != MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE) { // Ear piece is default
            Logi.debug("WRTCMM | startCall | on settingsFragment user set deviceType: " + deviceType);
            switch (deviceType) {
                case WEBRTC_AUDIO_BLUETOOTH:
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    break;
                case WEBRTC_AUDIO_SPEAKER:
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    break;
            }
        }
    }

    private void stopAudioManager() {
        // Posted to the main thread, like the device change in onPeerConnectionConnected.
        Utils.runOnMainThread(() -> {
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            } else {
                Logi.debug("Failed to stop audio manager - it's not initialized");
            }
        });
    }


    private void disconnectWithErrorMessage(final String errorMessage) {
        Logi.error("Start disconnect RTP - Critical error: " + errorMessage + ", mId: " + meetingId);
        disconnect();
    }

    /**
     * A screen-share publisher first sends a local kill_floating_service broadcast so its listener
     * can stop before the connection drops. Unlike handleFatalError, this does not notify the app
     * callback.
     */
    private void reportError(final String errorMessage) {
        if (isScreenSharePublisher && appContext != null) {
            Intent intent = new Intent("kill_floating_service");
            localBroadcastManager.sendBroadcast(intent);
        }

        disconnectWithErrorMessage(errorMessage);
    }

    /**
     * Call media control function
     */
    public boolean mute() {
        if (peerConnectionClient != null) {
            boolean success = peerConnectionClient.mute();

            if (success) {
                if (rtpHealthChecker != null) {
                    rtpHealthChecker.setSkipAudioValidation(true);
                }
            }

            return success;
        } else {
            Logi.debug("Failed to mute - peerconnection is null" + ", mId: " + meetingId);
            return false;
        }
    }

    public boolean unmute() {
        if (peerConnectionClient != null) {
            boolean success = peerConnectionClient.unmute();

            if (success) {
                if (rtpHealthChecker != null) {
                    rtpHealthChecker.setSkipAudioValidation(false);
                }
            }

            return success;
        } else {
            Logi.debug("Failed to unmute - peerconnection is null" + ", mId: " + meetingId);
            return false;
        }
    }

    /**
     * Always returns true, even when there is no client and nothing was put on hold; resume
     * behaves the same way.
     */
    public boolean hold() {
        Logi.debug("Start HOLD" + ", mId: " + meetingId);

        if (peerConnectionClient != null) {
            peerConnectionClient.hold();
        } else {
            Logi.debug("Failed to hold - peerconnection is null" + ", mId: " + meetingId);
        }
        return true;
    }

    public boolean resume() {
        Logi.debug("Start RESUME" + ", mId: " + meetingId);

        if (peerConnectionClient != null) {
            // Resume results go to a BaseSdpObserver bound to this manager, not to an observer
            // supplied by the caller.
            peerConnectionClient.resume(new BaseSdpObserver(this));
        } else {
            Logi.debug("Failed to resume - peerconnection is null" + ", mId: " + meetingId);
        }
        return true;
    }

    /**
     * Private Interface operation
     */
    private void onConnectedToSessionInternal() {
        Logi.debug(
                "Creating peer connection, delay=" + (System.currentTimeMillis() - callStartedTimeMs) + "ms" + ", mId: " + meetingId);

        if (peerConnectionClient != null) {
            // Passes the sinks list and a null second argument, so no local video is attached at
            // this point.
            peerConnectionClient.createPeerConnection(remoteSinks, null);
        } else {
            handleFatalError("Failed to createPeerConnection - peerconnection is null" + ", mId: " + meetingId);
        }
    }

    /**
     * Goes through reportError, which disconnects and nulls the client, before notifying the app.
     * Screen-share instances send a fixed message instead of errormsg.
     */
    private void handleFatalError(String errormsg) {
        Logi.error(errormsg);

        reportError(errormsg);

        if (isScreenShare) {
            callback.onFatalErrorFromSS("Screenshare error");
        } else {
            callback.onFatalErrorFromAV(errormsg);
        }
    }

    /**
     * A null client is fatal here and disconnects the manager. The constraint is written on every
     * call, so an earlier ICE-restart request does not carry over into a normal offer.
     */
    public void createOffer(BaseSdpObserver offerUserObserver, boolean iceRestart) {
        if (peerConnectionClient == null) {
            handleFatalError("Received Local SDP for non-initilized peer connection" + ", mId: " + meetingId);
            return;
        }

        if (iceRestart) {
            peerConnectionClient.updateIceRestartInMediaConstraints(true);
        } else {
            peerConnectionClient.updateIceRestartInMediaConstraints(false);
        }

        Logi.debug("Creating OFFER..." + ", mId: " + meetingId);
        peerConnectionClient.createOffer(offerUserObserver);
    }

    /**
     * delta is computed before the null check but is only logged once the client is known to
     * exist.
     */
    public void setLocalDescription(BaseSdpObserver userObserver, SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        if (peerConnectionClient == null) {
            handleFatalError("Received Local SDP for non-initilized peer connection" + ", mId: " + meetingId);
            return;
        }
        Logi.debug("Received local " + sdp.type + ", delay=" + delta + "ms");
        peerConnectionClient.setLocalDescription(sdp, userObserver);
    }

    /**
     * Screen-share clients are built with "video" and true, audio/video clients with "audio" and
     * false; the other arguments are the same.
     */
    protected PeerConnectionClient createPeerConnectionClient(boolean isScreenShare, EglBase eglBase) {
        Logi.debug("WRTCMM | createPCC isScreenShare: " + isScreenShare);
        if (isScreenShare) {
            return new PeerConnectionClient(appContext, eglBase, peerConnectionParameters,
                    this, this, "video", true, isScreenSharePublisher, resourcesHandler, wrgVersion);
        } else {
            return new PeerConnectionClient(appContext, eglBase, peerConnectionParameters,
                    this, this, "audio", false,
                    isScreenSharePublisher, resourcesHandler, wrgVersion);
        }
    }

    /**
     * Only screen share fills in video values. A 1080 by 2340 display gives width 1080 and height
     * 2340, with H264 at 10 fps. Audio/video instances pass 0 for width, height and fps and an
     * empty codec. All audio overrides keep their zero or false defaults.
     */
    protected PeerConnectionParameters createPeerConnectionParameters(boolean isScreenShare) {
        String videoCodec = "";
        int videoWidth = 0;
        int videoHeight = 0;
        int videoFps = 0;
        if (isScreenShare) {
            DisplayMetrics displayMetrics = getDisplayMetrics();
            videoWidth = displayMetrics.widthPixels;
            videoHeight = displayMetrics.heightPixels;
            videoCodec = "H264";
            videoFps = 10;
        }

        int audioStartBitrate = 0;
        String audioCodec = "";
        boolean noAudioProcessing = false;
        boolean aecDump = false;
        boolean useOpenSLES = false;
        boolean disableBuiltInAEC = false;
        boolean disableBuiltInAGC = false;
        boolean disableBuiltInNS = false;
        boolean enableLevelControl = false;
        boolean disableWebRtcAGCAndHPF = false;

        return new PeerConnectionParameters(true, false, false,
                videoWidth, videoHeight, videoFps, 5000, videoCodec,
                true, false, audioStartBitrate, audioCodec,
                noAudioProcessing, aecDump, useOpenSLES, disableBuiltInAEC, disableBuiltInAGC,
                disableBuiltInNS, enableLevelControl,
                disableWebRtcAGCAndHPF, false, false);
    }

    /**
     * Takes the text of the client's current local description and rewrites it for bundling, then
     * for IPv6. It always wraps the result as an OFFER, whatever type the local description had.
     * Returns null when the client is gone, so callers must check.
     */
    public SessionDescription prepareAndGetLocalDescription() {
        if (peerConnectionClient != null) {
            String currentSDP = peerConnectionClient.getLocalDescription().description;
            String sdpToSet = peerConnectionClient.adjustSDPToBundle(currentSDP);
            sdpToSet = peerConnectionClient.adjustSDPToIPV6(sdpToSet);
            final SessionDescription localDescriptionToSend = new SessionDescription(SessionDescription.Type.OFFER,
                    sdpToSet);
            Logi.debug(
                    TAG + " | prepareAndGetLocalDescription | Offer to send!!! " + localDescriptionToSend.description);
            return localDescriptionToSend;
        } else {
            Logi.error("WRTCMM | prepareAndGetLocalDescription | peerconnection == null");
            return null;
        }
    }

        /*
      * Implementation of SignalingEvents
      */

    @Override
    public void onRemoteDescription(SessionDescription sdp, BaseSdpObserver offerObserver) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        if (peerConnectionClient == null) {
            handleFatalError("Received remote SDP for non-initilized peer connection" + ", mId: " + meetingId);
            return;
        }

        Logi.debug("Received remote " + sdp.type + ", delay=" + delta + "ms");
        peerConnectionClient.setRemoteDescription(sdp, offerObserver);
    }

    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        if (peerConnectionClient == null) {
            handleFatalError("Received ICE candidate for a non-initialized peer connection" + ", mId: " + meetingId);
            return;
        }
        peerConnectionClient.addRemoteIceCandidate(candidate);
    }

    /**
     * Unlike a new remote candidate, a removal with no client is only logged, not treated as
     * fatal.
     */
    @Override
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        if (peerConnectionClient == null) {
            Logi.error("Received ICE candidate removals for a non-initialized peer connection" + ", mId: " + meetingId);
            return;
        }
        peerConnectionClient.removeRemoteIceCandidates(candidates);
    }

    /**
     * A remote hang-up closes and nulls the client without any app callback.
     */
    @Override
    public void onChannelClose() {
        Logi.debug("Remote end hung up; dropping PeerConnection" + ", mId: " + meetingId);
        disconnect();
    }

    /**
     * Channel errors disconnect through reportError but do not call onFatalErrorFromAV or
     * onFatalErrorFromSS.
     */
    @Override
    public void onChannelError(final String description) {
        reportError(description);
    }

        /*
      * Implementation PeerConnectionClient.PeerConnectionEvents
      */

    @Override
    public void onIceCandidate(final IceCandidate candidate) {

    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Logi.debug(TAG + " | onIceCandidatesRemoved | " + Arrays.toString(candidates));
    }

    /**
     * The health checker hears about completion even after disconnect. The offer handler hears
     * about it only while a client exists, and with no handler nothing here creates an offer.
     */
    @Override
    public void onIceGatheringComplete() {
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onIceGatheringComplete();
        }

        if (peerConnectionClient != null) {
            Logi.debug("onIceGatheringComplete - Create new offer" + ", mId: " + meetingId);

            if (offerHandler != null) {
                offerHandler.onIceGatheringComplete();
            } else {
                Logi.error(TAG + " | onIceGatheringComplete | iceGatheringCB == null, " +
                        "iceGatheringCB need to be set via setIceGatheringCB()");
            }

        } else {
            Logi.error("onIceGatheringComplete - Skip Create new offer - peerConnectionClient == null");
        }
    }

    @Override
    public void onPeerConnectionConnecting() {
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onPeerConnectionConnecting();
        }
    }

    /**
     * Steps run in this order: the health checker, then the last chosen output device is applied
     * again on the main thread, then the offer handler, and finally callConnected, which enables
     * stats and reports MEETING_CONNECTED.
     */
    @Override
    public void onPeerConnectionConnected() {
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onPeerConnectionConnected();
        }
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Logi.debug("ICE connected, delay=" + delta + "ms");

        if (latestDeviceOutput != null) {
            Utils.runOnMainThread(() -> setOutputDevice(latestDeviceOutput));
        } else {
            Logi.debug("Device output is null");
        }

        if (offerHandler != null) {
            offerHandler.onPeerConnectionConnected();
        }

        callConnected();
    }

    /**
     * The app is told about the disconnect first. MEETING_RECONNECTING is reported only while the
     * network observer still sees a network, and the local MAV_MEETING_RTP_DISCONNECTED broadcast
     * is sent in both cases.
     */
    @Override
    public void onPeerConnectionDisconnected() {
        Logi.debug("WRMM |   ICE disconnected" + ", mId: " + meetingId + " isScreenShare: " + isScreenShare);
        callback.onDisconnect();

        if (rtpHealthChecker != null) {
            rtpHealthChecker.onPeerConnectionDisconnected();
        }

        if (networkStateObserver.isNetworkAvailable()) {
            Logi.debug("WRMM |   ICE disconnected - not because of network!" + ", mId: " + meetingId + " isScreenShare: " + isScreenShare);
            onCallStateChanged(MavMeetingCB.MeetingState.MEETING_RECONNECTING);
        } else {
            Logi.debug("WRMM |   ICE disconnected - because network is not available" + ", mId: " + meetingId + " isScreenShare: " + isScreenShare);
        }

        Intent intent = new Intent("MAV_MEETING_RTP_DISCONNECTED");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * With a client, a set offer handler does the recovery. With no handler, audio/video instances
     * queue an offer through sdpQueue and screen-share instances fail fatally. Without a client
     * the failure is fatal, and the last stats, if any were received, go to the app, although
     * getStatisticsForApp may still return null.
     */
    @Override
    public void onPeerConnectionFailed() {
        Logi.debug("WRMM onPeerConnectionFailed onPeerConnectionError");
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onPeerConnectionFailed();
        }

        if (peerConnectionClient != null) {
            if (offerHandler != null) {
                Logi.debug("WRMM onPeerConnectionFailed trying to reconnect after onPeerConnectionError");
                offerHandler.onPeerConnectionFailed();
            } else {
                if (!isScreenShare) {
                    sdpQueue.addOfferAfterIceFailed();
                } else {
                    handleFatalError("iceFailed, no offer handler");
                }
            }
        } else {
            handleFatalError("WRMM NOT trying to reconnect after onPeerConnectionFailed.");

            if (reports != null) {
                callback.onRTPStats(getStatisticsForApp());
            }
        }
    }

    /**
     * Makes the same queue call as the fallback in onPeerConnectionFailed, for callers outside
     * this class.
     */
    public void addToQueueIceRestartOnTop() {
        sdpQueue.addOfferAfterIceFailed();
    }

    /**
     * Returns false when the client is gone or has no state yet; otherwise returns true only on an
     * exact match with the requested state.
     */
    private boolean isThisCurrPeerConnectionState(PeerConnection.PeerConnectionState peerConnectionState) {
        boolean result = false;
        if (peerConnectionClient != null) {
            PeerConnection.PeerConnectionState connectionState = peerConnectionClient.getCurrentConnectionState();
            if (connectionState == null) {
                return false;
            }
            result = connectionState == peerConnectionState;
        }
        return result;
    }

    public boolean isPeerConnectionStateDisconnected() {
        return isThisCurrPeerConnectionState(PeerConnection.PeerConnectionState.DISCONNECTED);
    }

    public boolean isPeerConnectionStateFailed() {
        return isThisCurrPeerConnectionState(PeerConnection.PeerConnectionState.FAILED);
    }

    public boolean isPeerConnectionStateConnected() {
        return isThisCurrPeerConnectionState(PeerConnection.PeerConnectionState.CONNECTED);
    }

    public boolean isPeerConnectionStateConnecting() {
        return isThisCurrPeerConnectionState(PeerConnection.PeerConnectionState.CONNECTING);
    }

    @Override
    public void onPeerConnectionClosed() {
        Logi.debug("onPeerConnectionClosed" + ", mId: " + meetingId);
    }

    /*
     * Called when media statistics are available.
     */
    @Override
    public void onPeerConnectionStatsReady(final RTCStatsReport statsReport) {
        if (statsReport != null) {
            reports = statsReport;
            clearReports = StatsUtils.getClearReports(statsReport);
            updateEncoderStatistics();
        }
    }

    /**
     * Works like onPeerConnectionFailed, but with no offer handler every instance fails fatally
     * and nothing is queued. The reconnect line is logged even after handleFatalError has run.
     */
    @Override
    public void onPeerConnectionError(String description) {
        Logi.debug("onPeerConnectionError");
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onPeerConnectionError(description);
        }

        if (peerConnectionClient != null) {
            if (offerHandler != null) {
                offerHandler.onPeerConnectionError(description);
            } else {
                handleFatalError(description);
            }
            Logi.debug("trying to reconnect after onPeerConnectionError " + description);
        } else {
            handleFatalError("NOT trying to reconnect after onPeerConnectionError.");
            if (reports != null) {
                callback.onRTPStats(getStatisticsForApp());
            }
        }
    }

    @Override
    public void onConnectedToSS() {

    }

    /**
     * Also used by onPeerConnectionDisconnected to report MEETING_RECONNECTING.
     */
    @Override
    public void onCallStateChanged(MavMeetingCB.MeetingState state) {
        callback.onMeetingStateChanged(state);
    }

    @Override
    public void onMeetingFailed() {
        Logi.debug("onMeetingFailed - got event. closing all WebRTC connection"+ ", mId: " + meetingId);
        disconnect();
    }

    /**
     * Earpiece and speaker also set the speakerphone flag explicitly; bluetooth and wired headset
     * only select the device.
     */
    private void outputEarpiece() {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            audioManager.setSpeakerphoneOn(false);
        } else {
            Logi.error("outputEarpiece AudioManager is NULL" + ", mId: " + meetingId);
        }
    }

    private void outputSpeaker() {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            audioManager.setSpeakerphoneOn(true);
        } else {
            Logi.error("outputSpeaker AudioManager is NULL" + ", mId: " + meetingId);
        }
    }

    private void outputBluetooth() {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
        } else {
            Logi.error("outputBluetooth AudioManager is NULL" + ", mId: " + meetingId);
        }
    }

    private void outputWired() {
        if (audioManager != null) {
            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        } else {
            Logi.error("outputWired AudioManager is NULL" + ", mId: " + meetingId);
        }
    }

    /**
     * The choice is stored before it is applied, so if there is no audio manager yet it is applied
     * again on the next connection. Any type other than the four checked changes only the stored
     * value.
     */
    public void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE wrtcAudioDeviceType) {
        latestDeviceOutput = wrtcAudioDeviceType;
        Logi.debug("setOutputDevice to: " + latestDeviceOutput.name());

        if (wrtcAudioDeviceType == MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
            outputBluetooth();
        } else if (wrtcAudioDeviceType == MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE) {
            outputEarpiece();
        } else if (wrtcAudioDeviceType == MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
            outputSpeaker();
        } else if (wrtcAudioDeviceType == MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET) {
            outputWired();
        }
    }

    public void setClientIP(String clientIP) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setClientIP(clientIP);
        }
    }

    /**
     * clearReports travels as an extra under the same MSDK_STATS key as the action, so its type
     * must be one an Intent can carry, Parcelable or Serializable.
     */
    private void updateEncoderStatistics() {
        Logi.debug(TAG + " | " + StatsUtils.getAllStatToPrint(clearReports, isScreenShare));
        Intent intent = new Intent("MSDK_STATS");
        intent.putExtra("MSDK_STATS", clearReports);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns null until stats exist with both audio receive and audio send entries. Otherwise the
     * single call object is wrapped: an object {"a":1} becomes {"rtc":[{"a":1}]}. A JSONException
     * is only logged and leaves an empty object, which gives "{}".
     */
    public String getStatisticsForApp() {
        if (clearReports == null || clearReports.getAudioRecvStats().isEmpty() || clearReports.getAudioSendStats().isEmpty()) {
            return null;
        }

        JSONObject oneCallObject = StatsUtils.getStatisticsForApp(clearReports);

        JSONArray rtcArray = new JSONArray();
        rtcArray.put(oneCallObject);
        JSONObject appArray = new JSONObject();
        try {
            appArray.put("rtc", rtcArray);
        } catch (JSONException e) {
            Logi.exception(e);
        }

        Logi.debug(TAG + " | getStatisticsForApp: " + appArray);

        return appArray.toString();
    }

    /**
     * Video transceiver changes report completion through the caller's observer. With no client
     * the observer is never handed on, so it gets no result.
     */
    public void enableLocalVideoTransceiver(String localVideoLabel,
                                            SurfaceViewRenderer localView,
                                            BaseSdpObserver observer) {
        if (peerConnectionClient != null) {
            peerConnectionClient.enableLocalVideoTransceiver(localVideoLabel, localView, observer);
        } else {
            Logi.debug("enableLocalVideoTransceiver - peerConnectionClient == null");
        }
    }

    public void disableLocalVideoTransceiver(String localVideoLabel, BaseSdpObserver observer) {
        if (peerConnectionClient != null) {
            peerConnectionClient.disableLocalVideoTransceiver(localVideoLabel, observer);
        } else {
            Logi.debug("disableLocalVideoTransceiver - peerConnectionClient == null");
        }
    }

    public void enableRemoteVideoTransceiver(String remoteVideoLabel, BaseSdpObserver observer) {
        if (peerConnectionClient != null) {
            peerConnectionClient.enableRemoteVideoTransceiver(remoteVideoLabel, observer);
        } else {
            Logi.debug("addRemoteVideoTransceiver - peerConnectionClient == null");
        }
    }

    public void disableRemoteVideoTransceiver(String remoteVideoLabel, BaseSdpObserver observer, SurfaceViewRenderer surfaceViewRenderer) {
        if (peerConnectionClient != null) {
            peerConnectionClient.disableRemoteVideoTransceiver(remoteVideoLabel, observer, surfaceViewRenderer);
        } else {
            Logi.debug("updateRemoteVideoTransceiver - peerConnectionClient == null");
        }
    }

    /**
     * The skip flag on the health checker is set before the direction changes, and only when a
     * client exists.
     */
    public void changeAudioTransceiverDirection(BaseSdpObserver observer, boolean isSending) {
        if (peerConnectionClient != null) {
            if (rtpHealthChecker != null) {
                rtpHealthChecker.setSkipAudioValidation(isSending);
            }

            peerConnectionClient.changeAudioTransceiverDirection(observer, isSending);
        } else {
            Logi.debug("PeerConnection  |   changeAudioTransceiverDirection - peerConnectionClient == null");
        }
    }

    public void addRemoteVideoContainer(String remoteVideoLabel,
                                        SurfaceViewRenderer remoteView) {
        if (peerConnectionClient != null) {
            peerConnectionClient.addRemoteVideoContainer(remoteVideoLabel, remoteView);
        } else {
            Logi.debug("addRemoteVideoContainer - peerConnectionClient == null");
        }
    }

    public void addSSView(SurfaceViewRenderer ssView) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setSSView(ssView);
        } else {
            Logi.debug("addSSView - peerConnectionClient == null");
        }
    }

    /**
     * Offer errors are passed into the client's own error path instead of being handled here; with
     * no client they are only logged.
     */
    public void onOfferError(String reason) {
        if (peerConnectionClient != null) {
            peerConnectionClient.reportError(reason);
        } else {
            Logi.debug("onOfferError - peerConnectionClient == null");
        }
    }

    /**
     * Replaces any earlier handler. After removeIceCB, ICE failures go back to the fallbacks in
     * onPeerConnectionFailed and onPeerConnectionError.
     */
    public void setIceCB(ConnectionStateEvents offerHandler) {
        Logi.debug("WRTCMM    |   setIceCB");
        this.offerHandler = offerHandler;
    }

    public void removeIceCB() {
        Logi.debug("WRTCMM    |   removeIceCB");
        offerHandler = null;
    }

    /**
     * A closed manager returns a new empty map, never null.
     */
    public HashMap<String, RtpTransceiver> getTransceivers() {
        if (peerConnectionClient != null) {
            return peerConnectionClient.getTransceivers();
        } else {
            Logi.debug("getTransceivers - peerConnectionClient == null");
            return new HashMap<>();
        }
    }

    public void disableAllTransceivers() {
        if (peerConnectionClient != null) {
            peerConnectionClient.disableAllTransceivers();
        }
    }

    /**
     * Registers the video control callback on the shared queue before returning it. Both overloads
     * return the same instance, so registrations from audio and video control land on one queue.
     */
    public SDPQueue getSdpQueue(VideoControlCB videoControlCB) {
        sdpQueue.setVideoControlCB(videoControlCB);
        return getSdpQueue();
    }

    public SDPQueue getSdpQueue(AudioControlCB audioControlCB) {
        sdpQueue.setAudioControlCB(audioControlCB);
        return getSdpQueue();
    }

    private SDPQueue getSdpQueue() {
        return sdpQueue;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        if (peerConnectionClient != null) {
            peerConnectionClient.getStats(callback);
        } else {
            Logi.debug("WRTCMM  |   getStats cut peerconnectionclient == null");
        }
    }

    /**
     * Health-checker hooks. They do nothing for screen-share publishers, which have no checker.
     */
    public void onSetRemoteDescriptionSuccess() {
        if (rtpHealthChecker != null) {
            rtpHealthChecker.didSetRemoteDescription();
        }
    }

    public void onResumeFromActiveHold() {
        if (rtpHealthChecker != null) {
            rtpHealthChecker.onResumeFromActiveHold();
        }
    }
}
