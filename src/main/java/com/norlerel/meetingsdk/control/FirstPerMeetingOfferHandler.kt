/*
 * Starts the first offer of a meeting. It registers itself for ICE callbacks on the WebRTC manager
 * and creates an offer without ICE restart, leaving the sending to SendOfferHandler. When the HTTP
 * send fails, it resends, creates an ICE-restart offer, or unregisters from ICE and reports a
 * fatal error. On success it reports to callCB on the main thread.
 */
package com.norlerel.meetingsdk.control

import com.norlerel.meetingsdk.network.MavNetworkManager
import com.norlerel.meetingsdk.network.NetworkStateObserver
import com.norlerel.meetingsdk.network.RequestParams
import com.norlerel.meetingsdk.utils.Logi
import com.norlerel.meetingsdk.utils.Utils
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager

open class FirstPerMeetingOfferHandler(webrtcManager: WebRTCMeetingManager, networkManager: MavNetworkManager, isOriginator: Boolean, params: RequestParams, remoteSdpObserver: BaseSdpObserver, networkStateObserver: NetworkStateObserver, private val callCB: ControlCB, private val mId: String)
    : SendOfferHandler(webrtcManager, networkManager, isOriginator, params, remoteSdpObserver, networkStateObserver, callCB, mId) {

    override var logFlowName = "InitiateOfferHandler"

    override fun start() {
        Logi.debug("$logFlowName    |   start - mId: $mId")
        webrtcManager.setIceCB(this)
        createOffer(false)
    }

    // Resends the offer until the last try, then tries an ICE restart once, then gives up.
    override fun onHttpSendOfferFailed(response: String) {
        // Cleared before any retry, since this send did not go through.
        offerWasSent.set(false)
        offerHttpRetry++
        if (offerHttpRetry < offerHttpMaxTries) {
            Logi.error("$logFlowName  | onSendOfferEnd   |   retry: $offerHttpRetry. prepare to send again...")
            sendOffer()
        } else if (offerHttpRetry == offerHttpMaxTries) {
            Logi.error("$logFlowName | onSendOfferEnd   |   retry: $offerHttpRetry. do ice restart...")
            createOffer(true)
        } else {
            Logi.error("$logFlowName  | onSendOfferEnd   |   Send Offer FAILED more than $offerHttpMaxTries times!!!!! done with send offer. passing the news, and unregister from iceEvents")
            webrtcManager.removeIceCB()
            doOnFatalError("http failed to send offer after max retries")
        }
    }

    override fun onHttpSendSucceed() {
        // callCB is invoked on the main thread, whatever thread reported the HTTP result.
        Utils.runOnMainThread {
            Logi.debug("$logFlowName | sendOffer success")
            callCB.onSuccess(mId, "offer")
        }
    }


}
