/*
 * Wraps one call that asks the WebRTC meeting manager to create an SDP offer. The observer passed
 * in is handed straight to createOffer, so any result goes through that observer; execute itself
 * returns null.
 */
package com.norlerel.meetingsdk.commands;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

public class CreateOfferOperation implements MeetingOperation {
    private WebRTCMeetingManager webrtcManager;
    /**
     * Copied to createOffer on each execute; the false initializer is always overwritten by the
     * constructor.
     */
    private boolean doIceRestart = false;
    private BaseSdpObserver localSdpObserver;

    /**
     * Create an offer
     */
    public CreateOfferOperation(WebRTCMeetingManager wmm, BaseSdpObserver localSdpObserver, boolean doIceRestart) {
        webrtcManager = wmm;
        this.localSdpObserver = localSdpObserver;
        this.doIceRestart = doIceRestart;
    }

    @Override
    public String execute() {
        Logi.debug("CreateOfferOperation   |   execute |   Trying to generate the SDP");
        webrtcManager.createOffer(localSdpObserver, doIceRestart);
        return null;
    }
}
