/*
 * Callbacks from a meeting's signaling side: a remote session description together with a
 * BaseSdpObserver, remote ICE candidates added or removed, the channel closing or failing,
 * onConnectedToSS, changes of MavMeetingCB.MeetingState, and a failed meeting.
 */
package com.norlerel.meetingsdk.webrtc.interfaces;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Events coming from the signaling side of a meeting.
 */
public interface SignalingEvents {
    void onRemoteDescription(SessionDescription sdp, BaseSdpObserver offerObserver);

    void onRemoteIceCandidate(IceCandidate candidate);

    void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

    void onChannelClose();

    void onChannelError(String description);

    void onConnectedToSS();

    void onCallStateChanged(MavMeetingCB.MeetingState state);

    void onMeetingFailed();
}
