/*
 * Wraps the WebRTC meeting manager's startCall so it can run as a meeting operation; execute
 * returns null and reports nothing back itself.
 */
package com.norlerel.meetingsdk.commands;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

public class CreatePeerConnectionOperation implements MeetingOperation {
    private WebRTCMeetingManager webrtcManager;

    public CreatePeerConnectionOperation(WebRTCMeetingManager wmm) {
        webrtcManager = wmm;
    }

    @Override
    public String execute() {
        Logi.debug("Trying to CreatePeerConnectionOperation");
        webrtcManager.startCall();
        return null;
    }

}
