/*
 * Callbacks a peer connection client raises for each gathered local ICE candidate, for candidates
 * removed, when the connection closes, and when a statistics report is ready.
 */
package com.norlerel.meetingsdk.webrtc.interfaces;

import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;

/**
 * Events of a peer connection client.
 */
public interface PeerConnectionEvents {
    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onPeerConnectionClosed();

    void onPeerConnectionStatsReady(RTCStatsReport statsReport);
}
