/*
 * Carries out VideoControlCB for one VideoControl by working directly on its surfaces map and its
 * WebRTCMeetingManager. Local video gets a renderer created and stored before the local
 * transceiver is enabled with it. Remote transceivers are enabled without a renderer, and
 * createAndAttachSurfaceToTransceiver later creates, attaches and stores one. Disabling first
 * posts the renderer clear, then disables the matching transceiver.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;

import org.webrtc.SurfaceViewRenderer;

class VideoControlCallback implements VideoControlCB {

    final VideoControl videoControl;

    VideoControlCallback(VideoControl videoControl) {
        this.videoControl = videoControl;
    }

    @Override
    public void enableTransceiver(String pId, boolean isMyOwnParticipant, BaseSdpObserver baseSdpObserver) {
        // Renderer creation must run on the main thread, so the local path posts creation, storing
        // and enabling together; the remote path enables at once on the calling thread.
        if (isMyOwnParticipant) {
            Utils.runOnMainThread(() -> {
                Logi.debug("VideoControl | enableTransceiver | run action ADD pId: " + pId + " MyOwnParticipant");
                SurfaceViewRenderer surface = videoControl.createSurfaceViewRenderer(pId);
                videoControl.surfaces.put(pId, surface);
                videoControl.webrtcManager.enableLocalVideoTransceiver(pId, surface, baseSdpObserver);
            });
        } else {
            Logi.debug("VideoControl | enableTransceiver | run action ADD pId: " + pId + " not myOwn");
            videoControl.webrtcManager.enableRemoteVideoTransceiver(pId, baseSdpObserver);
        }
    }

    @Override
    public void disableTransceiver(String pId, boolean isMyOwnParticipant, BaseSdpObserver baseSdpObserver) {
        SurfaceViewRenderer surface = videoControl.surfaces.get(pId);
        // Without a stored renderer no transceiver is disabled, and the observer gets onSetSuccess
        // directly so it still completes.
        if (surface != null) {
            surface =  videoControl.surfaces.get(pId);
            // clearSurface only posts its work, and it passes videoControl itself as the listener
            // told of the stop; the remote path below hands over the renderer read above, the same
            // one the posted clear releases.
            videoControl.clearSurface(pId, videoControl);
            if (isMyOwnParticipant) {
                Logi.debug("VideoControl | disableTransceiver | run action REMOVE (INACTIVE) pId: " + pId + " MyOwnParticipant");
                videoControl.webrtcManager.disableLocalVideoTransceiver(pId, baseSdpObserver);
            } else {
                Logi.debug("VideoControl | disableTransceiver | run action REMOVE (INACTIVE) pId: " + pId + " not myOwn");
                videoControl.webrtcManager.disableRemoteVideoTransceiver(pId, baseSdpObserver, surface);
            }
        } else {
            Logi.error("surface is null and shouldn't be.");
            baseSdpObserver.onSetSuccess();
        }
    }

    @Override
    public void createAndAttachSurfaceToTransceiver(String pId, CreateSurfaceCB createSurfaceCB) {
        // onSuccess fires only after the renderer has been handed to the manager and stored, all
        // on the main thread.
        Utils.runOnMainThread(() -> {
            Logi.debug("VideoControl | createAndAttachSurfaceToTransceiver | participantId " + pId);
            SurfaceViewRenderer surface = videoControl.createSurfaceViewRenderer(pId);
            videoControl.webrtcManager.addRemoteVideoContainer(pId, surface);
            videoControl.surfaces.put(pId, surface);
            createSurfaceCB.onSuccess();
        });
    }
}
