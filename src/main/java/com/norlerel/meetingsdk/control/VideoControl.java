/*
 * Tracks one SurfaceViewRenderer per participant id for a single meeting id, and reports video
 * start and stop to the meeting callback tagged with that id. Add, remove and send-offer requests
 * are only queued on the SDPQueue taken from the WebRTCMeetingManager. The queue works through a
 * VideoControlCallback built around this instance, which creates renderers, stores them in the
 * surfaces map and releases them. Every renderer clear in this class is posted to the main thread
 * with Utils.runOnMainThread, and renderer creation is marked @MainThread.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import androidx.annotation.MainThread;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.SurfaceUtils;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.SDPQueue;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;
import com.norlerel.meetingsdk.webrtc.interfaces.VideoEvents;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

public class VideoControl implements VideoEvents {

    private Context appContext;
    private String mId;
    /**
     * Renderers keyed by participant id; package-private so VideoControlCallback can put entries
     * into it, while this class releases and removes them.
     */
    Map<String, SurfaceViewRenderer> surfaces = new HashMap<>();
    WebRTCMeetingManager webrtcManager;
    private EglBase.Context eglBaseContext;
    private MeetingManagerCB mmCallback;
    private final OfferRequestParamsCB offerRequestParamsCB;
    private final SDPQueue sdpQueue;

    public VideoControl(String mId, WebRTCMeetingManager webrtcManager, Context appContext, EglBase.Context eglBaseContext,
                        MeetingManagerCB mmCallback, OfferRequestParamsCB offerRequestParamsCB) {
        this.mId = mId;
        this.webrtcManager = webrtcManager;
        this.eglBaseContext = eglBaseContext;
        this.mmCallback = mmCallback;
        this.offerRequestParamsCB = offerRequestParamsCB;
        this.appContext = appContext;
        // Assigned last, so every other field is already set when the callback wrapping this
        // instance is handed to the manager.
        this.sdpQueue = webrtcManager.getSdpQueue(getVideoControlCB());
    }

    public void addSendAction() {
        sdpQueue.addSendOffer();
    }

    public void addAddVideoAction(String participantId, boolean isMyOwnParticipant) {
        sdpQueue.addAddVideoAction(participantId, isMyOwnParticipant);
    }

    public void addRemoveVideoAction(String participantId, boolean isMyOwnParticipant) {
        sdpQueue.addRemoveVideoAction(participantId, isMyOwnParticipant);
    }

    private VideoControlCB getVideoControlCB() {
        return new VideoControlCallback(this);
    }

    /**
     * Posted to the main thread; an unknown pId does nothing, otherwise the listener hears of the
     * stop before the renderer is released and dropped from the map.
     */
    final void clearSurface(String pId, VideoEvents videoEV) {
        Utils.runOnMainThread(() -> {
            Logi.debug("VideoControl    |   clearSurface pId: " + pId);
            SurfaceViewRenderer renderer = surfaces.get(pId);
            if (renderer == null) {
                return;
            }
            videoEV.onVideoStopped(pId);
            renderer.release();
            surfaces.remove(pId);
        });
    }

    public void clearAllSurfaces() {
        Utils.runOnMainThread(() -> {
            Logi.debug("VideoControl    |   clearAllSurfaces");
            // Renderers are released inside the loop but the map is cleared only after it, because
            // removing from a HashMap while iterating its keySet throws
            // ConcurrentModificationException.
            for (String pId : surfaces.keySet()) {
                onVideoStopped(pId);
                surfaces.get(pId).release();
            }
            surfaces.clear();
        });
    }

    /**
     * Passes this instance, a VideoEvents implementation, along with the renderer; the result is
     * not stored, so callers put it into surfaces themselves.
     */
    @MainThread
    final SurfaceViewRenderer createSurfaceViewRenderer(String pId) {
        Logi.debug("VideoControl   |   createSurfaceViewRenderer");

        return SurfaceUtils.createSurfaceViewRenderer(pId, appContext, eglBaseContext, this);
    }

    /**
     * Returns null when no renderer is stored for pId.
     */
    public SurfaceViewRenderer getSurfaceViewRenderer(String pId) {
        return surfaces.get(pId);
    }

    public void disableAllTransceivers() {
        webrtcManager.disableAllTransceivers();
    }

    @Override
    public void onVideoStarted(String pId, SurfaceViewRenderer SVR) {
        mmCallback.videoStarted(mId, pId, SVR);
    }

    @Override
    public void onVideoStopped(String pId) {
        Logi.debug("VideoControl    |   onVideoStopped for participant: " + pId);
        mmCallback.videoStopped(mId, pId);
    }

    @Override
    public void onFrameResolutionChanged(String pId, SurfaceViewRenderer SVR, int videoWidth, int videoHeight, int rotation) {
        Logi.debug("VideoControl | onFrameResolutionChanged | pId: " + pId + " SVR: " + SVR + " i: " + videoWidth + " i1: " + videoHeight + " i2: " + rotation);
    }
}
