package com.norlerel.meetingsdk.control

import com.norlerel.meetingsdk.MavResponseError
import com.norlerel.meetingsdk.commands.CreateOfferOperation
import com.norlerel.meetingsdk.commands.OnOperationEnd
import com.norlerel.meetingsdk.commands.SendOfferOperation
import com.norlerel.meetingsdk.network.MavNetworkManager
import com.norlerel.meetingsdk.network.NetworkStateObserver
import com.norlerel.meetingsdk.network.RequestParams
import com.norlerel.meetingsdk.utils.Logi
import com.norlerel.meetingsdk.utils.MavCountdown
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager
import com.norlerel.meetingsdk.webrtc.interfaces.ConnectionStateEvents
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class sends an offer according to the state of the ice, and handles ice connection state
 * changes.
 *
 * On [start]:
 * - Peer connection ice connectivity state DISCONNECTED: don't do anything, wait for
 *   connected/failed to understand the states.
 * - Peer connection ice connectivity state FAILED: create offer & ice restart (once the network
 *   is available).
 * - Any other state: send the offer.
 *
 *      In case of failed or connected after entering disconnected ice state:
 *          IF CONNECTED: send offer.
 *          IF FAILED: re-negotiate.
 *          Both through ice state listener
 * */
open class SendOfferHandler(
    protected val webrtcManager: WebRTCMeetingManager,
    private val networkManager: MavNetworkManager,
    private val isOriginator: Boolean,
    private val params: RequestParams,
    protected val remoteSdpObserver: BaseSdpObserver,
    private val networkStateObserver: NetworkStateObserver,
    private val callCB: ControlCB,
    private val mId: String
) : ConnectionStateEvents {

    protected open var logFlowName = "SendOfferHandler"
    private val iceWasRestarted: AtomicBoolean = AtomicBoolean(false)
    protected var offerHttpRetry: Int = 0
    protected val offerHttpMaxTries = 3
    protected var offerWasSent: AtomicBoolean = AtomicBoolean(false)
    val retryLag: Long = 4000

    /**
     * Prepares URL for offer and initiates http
     * */
    protected fun sendOffer() {
        // Both onIceGatheringComplete and onPeerConnectionConnected can reach here, and this guard
        // keeps a second offer from going out while an answer is pending.
        if (!offerWasSent.get()) {
            Logi.debug("$logFlowName     |   sendOffer   |   preparing to send offer... the url to send the offer:: ${params.sessionId} ${params.isScreenShare}")
            val employOnlyWhenNetworkAvailable = SendOfferOperation(
                params,
                webrtcManager.prepareAndGetLocalDescription(),
                params.isScreenShare,
                isOriginator,
                networkManager,
                networkStateObserver,
                webrtcManager,
                onSetRemoteListener(),
                onSendOfferEnd()
            ).executeOnlyIfNetworkAvailable()

            // The flag takes whatever executeOnlyIfNetworkAvailable returns. A false return leaves
            // later start() or ice callbacks free to try sending again.
            offerWasSent.set(employOnlyWhenNetworkAvailable)

        } else {
            Logi.debug("$logFlowName    |   sendOffer   |   don't send offer, we already sent it. do nothing and wait for previously answer to received")
        }
    }

    /**
     * Listener for setting the remote description, passes the result on to [remoteSdpObserver]
     * */
    private fun onSetRemoteListener() = object : BaseSdpObserver(webrtcManager) {
        override fun onSetSuccess() {
            Logi.debug("$logFlowName     |   onSetSuccess   |   setRemoteDescription succeed! done with send offer. passing the news, and unregister from iceEvents")
            webrtcManager.onSetRemoteDescriptionSuccess()
            // Unregistering here ends this handler's reaction to ice changes once the answer has
            // been applied.
            webrtcManager.removeIceCB()
            remoteSdpObserver.onSetSuccess()//continue with sdp treatment
        }

        override fun onSetFailure(error: String) {
            Logi.error("$logFlowName     |   onSetFailure   |   setRemoteDescription failed! done with send offer. passing the news, and unregister from iceEvents")

            // A bad remote description is fatal only while the peer connection is not connected.
            // An established connection gets a non-fatal error report instead.
            if(!webrtcManager.isPeerConnectionStateConnected()) {
                doOnFatalError("setRemoteDescription failed!")
            } else {
                callCB.errorReport(mId, MavResponseError("error"), false)
            }

            // Ice callbacks are dropped before the failure is forwarded, so later ice changes
            // cannot trigger another offer for this exchange.
            webrtcManager.removeIceCB()
            remoteSdpObserver.onSetFailure(error)
        }
    }

    /**
     * Called when the http call sending the offer ends; on failure retries after [retryLag]
     * */
    private fun onSendOfferEnd() = object : OnOperationEnd {
        override fun onEnd(response: String, success: Boolean, extra: Any?) {
            if (!success) {
                Logi.error("$logFlowName  | onSendOfferEnd   |   Failed to send offer due to HTTP error")
                // The retry waits retryLag before running, instead of hitting the server again
                // immediately after an HTTP error.
                object : MavCountdown(retryLag) {
                    override fun onTimeOut() {
                        onHttpSendOfferFailed(response)
                    }
                }
            } else {
                onHttpSendSucceed()
            }
        }
    }

    /**
     * Employs when sending the offer trough http had failed.
     * keeps trying to send the offer till it max.
     * doing ice restart and eventually gives up with http error or fatal
     * gets called from [onSendOfferEnd] failed flow, sets a counter to count retries
     * */
    open fun onHttpSendOfferFailed(response: String) {
        // Clearing the flag lets the next sendOffer call actually send. Otherwise its guard would
        // treat the failed attempt as already sent.
        offerWasSent.set(false)
        offerHttpRetry++

        //try offerHttpMaxTries times
        if (offerHttpRetry < offerHttpMaxTries) {
            Logi.error("$logFlowName  | onHttpSendOfferFailed   |   retry: $offerHttpRetry. prepare to send again...")
            // start() re-registers the ice callback and rechecks the ice state, so the retry
            // follows the same rules as the first attempt.
            start()
        }
        //on offerHttpMaxTries time, create offer with ice restart
        else if (offerHttpRetry == (offerHttpMaxTries)) {
            Logi.error("$logFlowName  | onHttpSendOfferFailed   |   retry: $offerHttpRetry. do ice restart...")
            createOffer(true)
        }
        //after trying again it failed, give up
        else {
            Logi.error("$logFlowName  | onHttpSendOfferFailed   |   Send Offer FAILED more than $offerHttpMaxTries times!!!!! done with send offer. passing the news, and unregister from iceEvents")
            webrtcManager.removeIceCB()
            callCB.errorReport(mId, MavResponseError("Action Failed"), false)
            remoteSdpObserver.onSetFailure("offer sent more than $offerHttpMaxTries times with server http error")

            // The give-up path is escalated to fatal only when ice has also failed. Otherwise the
            // non-fatal report above stands.
            if(webrtcManager.isPeerConnectionStateFailed()) {
                Logi.error("$logFlowName  | onHttpSendOfferFailed   |   Send Offer FAILED more than $offerHttpMaxTries times!!!!! Failed meeting, server response: $response on each retry. Ice state FAILED.")
                doOnFatalError("http failed to send offer after max retries")
            }
        }
    }

    /**
     * Employs when sending the offer trough http succeeded
     * */
    open fun onHttpSendSucceed() {
        Logi.debug("$logFlowName  | onHttpSendSucceed   |   SendOfferOperation Http request ends. success")
    }

    /**
     * Creates the offer, with an ice restart if [doRestart] is set
     * */
    protected fun createOffer(doRestart: Boolean) {
        Logi.debug("$logFlowName  |  createOfferWithIceRestart   |   preparing to create the offer  - with ice-restart flag?$doRestart")
        CreateOfferOperation(
            webrtcManager,
            BaseSdpObserver(webrtcManager),
            doRestart
        ).execute()
    }

    /**
     * handle events coming from ice connectivity change & ice candidates gathering
     * */
    override fun onIceGatheringComplete() {
        Logi.debug("$logFlowName  |  onIceGatheringComplete")
        // Once gathering has completed, the offer goes out from here. Later connected events are
        // then ignored by onPeerConnectionConnected, so they cannot start a second send.
        iceWasRestarted.set(true)
        sendOffer()
    }

    /**
     * ice connectivity change event, the logic is explained at the top of this class
     * */
    override fun onPeerConnectionConnected() {
        // A connected event can still arrive after the remote description was set but before
        // removeIceCB took effect. Skipping it avoids a duplicate start().
        if (iceWasRestarted.get()) {
            Logi.debug("$logFlowName  |  onPeerConnectionConnected  |   skip. ice was restarted we already sent the offer and this connected is a race with onRemoteDescription success (didn't manage to unregister)")
            return
        }
        Logi.debug("$logFlowName  |  onPeerConnectionConnected - prepare to send again...")
        start()
    }

    /**
     * ice connectivity change event, the logic is explained at the top of this class
     * */
    override fun onPeerConnectionDisconnected() {
        Logi.debug("$logFlowName  |  onPeerConnectionDisconnected - do nothing")
    }

    /**
     * ice connectivity change event, the logic is explained at the top of this class
     * */
    override fun onPeerConnectionFailed() {
        if (networkStateObserver.isNetworkAvailable) {
            Logi.debug("$logFlowName  |  onPeerConnectionFailed - network is available, let's go")
            createOffer(true)
        } else {
            Logi.debug("$logFlowName  |  onPeerConnectionFailed - and network is not available, let's wait...")

            // This listener stays registered through connection lost and timeout events, which it
            // ignores.
            networkStateObserver.addNetworkStateChangeListener(object :
                NetworkStateObserver.NetworkStateListener {
                override fun onConnectionAvailable() {
                    Logi.debug("$logFlowName  |  network is available, let's go")
                    createOffer(true)
                    // Removing the listener after the first availability makes createOffer(true)
                    // run once per failure, not on every reconnect.
                    networkStateObserver.removeNetworkStateChangeListener(this)
                }

                override fun onConnectionLost() {}
                override fun onTimeOut() {}
            })
        }
    }

    override fun onPeerConnectionError(description: String) {
        doOnFatalError(description)
    }

    /**
     * The connecting state needs no action. A later connected, failed or disconnected event
     * decides what happens next.
     */
    override fun onPeerConnectionConnecting() {}

    /**
     * Registers for ice events and sends the offer according to the ice state
     * */
    open fun start() {
        Logi.debug("$logFlowName   |   start")
        // Registration comes before the state check, because the disconnected branch relies on
        // later connected or failed callbacks to continue.
        webrtcManager.setIceCB(this)

        // While disconnected, nothing is sent. Only a following connected (send) or failed (ice
        // restart) event moves the flow on.
        if (webrtcManager.isPeerConnectionStateDisconnected()) {
            Logi.debug("$logFlowName    |   start   |   ice is disconnected, waiting to get ice connected or ice failed...")
        } else if (webrtcManager.isPeerConnectionStateFailed()) {
            Logi.debug("$logFlowName     |   start   |   ice is failed")
            onPeerConnectionFailed()
        } else {
            sendOffer()
        }
    }

    /**
     * Reports a fatal error
     **/
    open fun doOnFatalError(errorMsg: String) {
        Logi.error("SendOfferHandler    |    doOnFatalError |   $errorMsg")
        callCB.errorReport(mId, MavResponseError(errorMsg), true)
    }
}
