package com.norlerel.meetingsdk.webrtc.interfaces;

import com.norlerel.meetingsdk.MavMeetingCB;

/**
 * Events a WebRTCMeetingManager (audio/video or screen share) reports to its control handler.
 */
public interface WebRTCMeetingCB {
    void onDisconnect();

    void onMeetingStateChanged(MavMeetingCB.MeetingState state);

    void onRTPStats(String json);

    void onFatalErrorFromSS(String error);

    void onFatalErrorFromAV(String error);

    void doIceRestart();

    void doSessionsRestart();
}
