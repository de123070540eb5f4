/*
 * Receives WebRTC SDP callbacks and forwards them to the meeting manager. A created description
 * goes back with this observer so the manager can set it locally, and any create or set failure
 * goes to onOfferError. A successful set does nothing unless a subclass overrides onSetSuccess.
 */
package com.norlerel.meetingsdk.webrtc;

import com.norlerel.meetingsdk.utils.Logi;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class BaseSdpObserver implements SdpObserver {

    private WebRTCMeetingManager webRTCMeetingManager;
    private SessionDescription sdp;

    public BaseSdpObserver(WebRTCMeetingManager webRTCMeetingManager) {
        this.webRTCMeetingManager = webRTCMeetingManager;
    }

    public SessionDescription getSdp() {
        return sdp;
    }

    public void setSdp(SessionDescription sdp) {
        this.sdp = sdp;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        webRTCMeetingManager.setLocalDescription(this, sdp);
    }

    @Override
    public void onSetSuccess() {}

    @Override
    public void onCreateFailure(String error) {
        webRTCMeetingManager.onOfferError(error);
    }

    @Override
    public void onSetFailure(String error) {
        // sdp is whatever setSdp last stored, not necessarily the description passed to
        // onCreateSuccess.
        Logi.error("BaseSdpObserver | onSetFailure - failed SDP: " + sdp.description);
        webRTCMeetingManager.onOfferError(error);
    }
}
