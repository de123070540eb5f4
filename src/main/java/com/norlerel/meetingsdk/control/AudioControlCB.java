/*
 * Callback contract for WebRTC renegotiation: changing transceiver direction, sending an offer,
 * and re-offering after ICE failure or for a meeting's first offer, each aimed at the screen-share
 * or audio/video connection.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;

import org.webrtc.SessionDescription;

public interface AudioControlCB {

    void changeTransceiverDirection(String meetingId, BaseSdpObserver remoteSdpObserver, boolean isScreenShare);

    void sendOffer(SessionDescription sessionDescription, boolean isScreenShare, BaseSdpObserver remoteSdpObserver);

    void handleOfferAfterIceFailed(boolean isScreenShare, BaseSdpObserver remoteSdpObserver);

    void handleFirstOfferPerMeeting(boolean isScreenShare, BaseSdpObserver remoteSdpObserver);

}
