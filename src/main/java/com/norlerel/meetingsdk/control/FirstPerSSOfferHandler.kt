/*
 * Runs the same first-offer flow for a screen share. It differs only in its log name and in the
 * error text it passes on a fatal error.
 */
package com.norlerel.meetingsdk.control

import com.norlerel.meetingsdk.network.MavNetworkManager
import com.norlerel.meetingsdk.network.NetworkStateObserver
import com.norlerel.meetingsdk.network.RequestParams
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager

class FirstPerSSOfferHandler(webrtcManager: WebRTCMeetingManager, networkManager: MavNetworkManager, isOriginator: Boolean, params: RequestParams, remoteSdpObserver: BaseSdpObserver, networkStateObserver: NetworkStateObserver, callCB: ControlCB, private val mId: String)
    : FirstPerMeetingOfferHandler(webrtcManager, networkManager, isOriginator, params, remoteSdpObserver, networkStateObserver, callCB, mId) {

    override var logFlowName = "InitiateSSOfferHandler"
    /**
     * Fixed text passed up in place of any specific fatal error, such as the parent's max-retries
     * message.
     */
    private val ssErrorToastMsg = "Screenshare error"

    // Always reports the generic screen share error instead of the given message.
    override fun doOnFatalError(errorMsg: String) {
        super.doOnFatalError(ssErrorToastMsg)
    }


}
