/*
 * The steps the SDP queue calls back into: enable or disable a participant's video transceiver,
 * reporting through the given observer, or create and attach a renderer, reporting through
 * CreateSurfaceCB.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;

public interface VideoControlCB {
    interface CreateSurfaceCB {
          void onSuccess();
    }
    void enableTransceiver(String pId, boolean isMyOwnParticipant, BaseSdpObserver baseSdpObserver);
    void disableTransceiver(String pId, boolean isMyOwnParticipant, BaseSdpObserver baseSdpObserver);
    void createAndAttachSurfaceToTransceiver(String pId, CreateSurfaceCB createSurfaceCB);
}
