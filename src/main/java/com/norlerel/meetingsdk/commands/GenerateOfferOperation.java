/*
 * Command that, when executed, tells the WebRTC meeting manager given at construction to start a
 * call.
 */
package com.norlerel.meetingsdk.commands;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

public class GenerateOfferOperation implements MeetingOperation
{
    private WebRTCMeetingManager webrtcManager;

    public GenerateOfferOperation(WebRTCMeetingManager webrtcManager)
    {
        this.webrtcManager = webrtcManager;
    }

    @Override
    public String execute()
    {
        Logi.debug("Trying to generate the SDP");
        webrtcManager.startCall();
        // No string result is produced; the call start is a side effect on the manager.
        return null;
    }
}
