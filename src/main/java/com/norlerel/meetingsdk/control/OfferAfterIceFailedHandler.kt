/*
 * Sends a new offer after ICE has failed. It registers for ICE callbacks and creates an offer with
 * the ICE-restart flag set, keeping SendOfferHandler's retry and send handling.
 */
package com.norlerel.meetingsdk.control

import com.norlerel.meetingsdk.network.MavNetworkManager
import com.norlerel.meetingsdk.network.NetworkStateObserver
import com.norlerel.meetingsdk.network.RequestParams
import com.norlerel.meetingsdk.utils.Logi
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager

class OfferAfterIceFailedHandler(webrtcManager: WebRTCMeetingManager, networkManager: MavNetworkManager, isOriginator: Boolean, params: RequestParams, remoteSdpObserver: BaseSdpObserver, networkStateObserver: NetworkStateObserver, callCB: ControlCB, mId: String)
    : SendOfferHandler(webrtcManager, networkManager, isOriginator, params, remoteSdpObserver, networkStateObserver, callCB, mId) {

    override var logFlowName = "SendOfferHandlerAfterIceFailed"

    override fun start() {
        Logi.debug("$logFlowName    |   start")
        webrtcManager.setIceCB(this)
        // true is the same flag the first-offer handler passes for its ICE restart.
        createOffer(true)
    }


}
