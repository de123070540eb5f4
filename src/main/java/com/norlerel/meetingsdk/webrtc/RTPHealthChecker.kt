/*
 * Watches a WebRTC call's audio RTP flow and escalates recovery when it stalls. Connection-state
 * events and didSetRemoteDescription arm MavCountdown timers whose onTimeOut runs the next step.
 * Once connected, the first stats snapshot is taken 2 s later and a second one 1 s after that, and
 * their audio packet counts are compared. If neither direction grows enough, or the connection
 * stays connecting for 6 s, defibrillation steps through ICE restart, sessions restart and then a
 * fatal error on the callback. recoveryState, inStatsTestProcess and the countdown fields are
 * shared by these paths; passAllTests and resetCountdowns put them back to rest.
 */
package com.norlerel.meetingsdk.webrtc

import com.norlerel.meetingsdk.models.LocalReportContainer
import com.norlerel.meetingsdk.utils.Logi
import com.norlerel.meetingsdk.utils.MavCountdown
import com.norlerel.meetingsdk.utils.StatsUtils
import com.norlerel.meetingsdk.webrtc.interfaces.ConnectionStateEvents
import com.norlerel.meetingsdk.webrtc.interfaces.WebRTCMeetingCB
import java.util.concurrent.atomic.AtomicBoolean
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

/**
 * isDuringSessionsRestart only picks the starting recoveryState, so a checker built during a
 * sessions restart goes straight to the fatal error on its next failed check.
 */
class RTPHealthChecker(
    val webRTCMeetingManager: WebRTCMeetingManager,
    val callback: WebRTCMeetingCB,
    var isDuringSessionsRestart: Boolean
) :
    ConnectionStateEvents {

    /**
     * The counter is incremented before it is compared with <=, so unreadable stats get up to 3
     * retries after the first attempt before the test is passed anyway.
     */
    private val READ_STATS_MAX_TRIES = 3
    private var currentReadStatsCounter = 0

    private var connectedToFirstStatsTimer: MavCountdown? = null

    private var secondStatsCountdown: MavCountdown? = null
    private val FROM_FIRST_STATS_TO_SEC_STATS_TIME: Long = 1000L

    private val FROM_CONNECTED_TO_FIRST_STATS_TIME: Long = 2000L
    private val FROM_CHECKING_TO_CONNECTED_TIME: Long = 6000L
    /**
     * The delta must be strictly greater: 1000 then 1010 packets is a delta of 10 and counts as
     * not increasing.
     */
    private val STATS_PACKET_THRESHOLD = 10

    private var connectingToConnectedTimer: MavCountdown? = null

    /**
     * Tracks how far the escalation in defibrillation has gone; passAllTests returns it to IDLE.
     */
    private var recoveryState =
        if (isDuringSessionsRestart) RecoveryState.DID_SESSION_RESTART else RecoveryState.IDLE
    /**
     * Prevents overlapping tests. It is set when the first getStats is issued and cleared by a
     * result, by passAllTests, or by resetCountdowns while a second-stats countdown is pending.
     */
    private val inStatsTestProcess = AtomicBoolean(false)
    /**
     * Lets didSetRemoteDescription run a check while IDLE; resetCountdowns clears it, so one
     * resume allows one check.
     */
    private var didResumeFromActiveHold = false

    /**
     * While true, every check ends in passAllTests, which also resets recoveryState to IDLE.
     */
    var skipAudioValidation = AtomicBoolean(false)

    fun setSkipAudioValidation(toSkip:Boolean){
        Logi.debug("RTPHC   |   setSkipAudioValidation  |   skip?" + toSkip)
        skipAudioValidation.set(toSkip)
    }

    init {
        Logi.debug("RTPHC   |   new RTPHC was created")
    }

    enum class RecoveryState {
        IDLE,
        DID_ICE_RESTART,
        DID_SESSION_RESTART
    }

    //start the stats process ----------------------------------------------------------------------

    fun didSetRemoteDescription() {
        // Connected and not IDLE means a recovery step was just taken, so it is verified at once.
        // Connecting arms the 6 s timeout. Any other state does nothing.
        if (webRTCMeetingManager.isPeerConnectionStateConnected()) {
            //active meeting connected
            if (recoveryState != RecoveryState.IDLE) {
                Logi.debug("RTPHC   |   didSetRemoteDescription  |   connected && !IDLE => check stats")
                recordAndCheckStats()
            }

            //after resuming from active hold && current state is idle
            else if (didResumeFromActiveHold && recoveryState == RecoveryState.IDLE) {
                Logi.debug("RTPHC   |   didSetRemoteDescription  |   resume from hold  => check stats")

                recordAndCheckStats()
            }

            else Logi.debug("RTPHC   |   didSetRemoteDescription  |   connected && IDLE => do nothing")
        } else if (webRTCMeetingManager.isPeerConnectionStateConnecting()) {
            Logi.debug("RTPHC   |   didSetRemoteDescription  |   connecting  => check connected")

            //reset timers and wait for the connected event
            startConnectedValidation()
        }
    }

    private fun shouldSkipAudioValidation(funcName: String): Boolean {
        if(skipAudioValidation.get()){
            Logi.debug("RTPHC   |   shouldSkipAudioValidation  |   $funcName RTPHC asked to skip audio validation")
            return true
        }
        return false
    }

    fun onResumeFromActiveHold() {
        didResumeFromActiveHold = true
        Logi.debug("RTPHC   |   onResumeFromActiveHold")
    }
    //end the stats process ----------------------------------------------------------------------

    //events that RTPHC listens on
    override fun onPeerConnectionConnected() {
        Logi.debug("RTPHC   |   onPeerConnectionConnected")
        // The connecting timeout must not fire once connected; the first-stats delay starts
        // instead.
        connectingToConnectedTimer?.removeCallbacksAndMessages()  // we are connected now
        //start timer of X seconds
        connectedToFirstStatsTimer = object : MavCountdown(FROM_CONNECTED_TO_FIRST_STATS_TIME) {
            override fun onTimeOut() {
                Logi.debug("RTPHC   |   check stats - got onPeerConnectionConnected")
                recordAndCheckStats()
            }
        }
    }

    override fun onPeerConnectionDisconnected() {
        Logi.debug("RTPHC   |   onPeerConnectionDisconnected")
        // Pending timers are dropped so no stats check runs against a connection that is down.
        resetCountdowns()
    }

    override fun onPeerConnectionFailed() {
        Logi.debug("RTPHC   |   onPeerConnectionFailed")
        resetCountdowns()
    }

    override fun onPeerConnectionError(description: String) {
        Logi.debug("RTPHC   |   onPeerConnectionError")
        resetCountdowns()
    }

    override fun onPeerConnectionConnecting() {
        Logi.debug("RTPHC   |   onPeerConnectionConnecting")

    }

    override fun onIceGatheringComplete() {
        Logi.debug("RTPHC   |   onIceGatheringComplete")

    }

    private fun startConnectedValidation() {
        //makesure all counters are clean
        //if connected then good - this ends this flow
        resetCountdowns()

        Logi.debug("RTPHC   |   waitToConnectValidation")

        connectingToConnectedTimer = object : MavCountdown(FROM_CHECKING_TO_CONNECTED_TIME) {
            override fun onTimeOut() {
                Logi.error("RTPHC   |   connecting but not connected timeout - do defibrillation")
                // No connected event within 6 s counts as a failed check and moves one step up the
                // escalation.
                defibrillation()
            }
        }
    }


    //Check audio part in stats
    private fun recordAndCheckStats(forceTest:Boolean=false) {
        if(shouldSkipAudioValidation("recordAndCheckStats")){
            passAllTests()
            return
        }

        // Retries from startValidatingAudioStats arrive while the flag is still true, so they pass
        // forceTest to get past this guard.
        if(!forceTest && inStatsTestProcess.get()){
            Logi.debug("RTPHC   |   recordAndCheckAudioStats  |   skip stats test - already in process")
            return
        }
        Logi.debug("RTPHC   |   recordAndCheckAudioStats")

        // The flag is set before the asynchronous getStats, so triggers that arrive during the 1 s
        // gap are ignored.
        inStatsTestProcess.set(true)

            //first getStats
            webRTCMeetingManager.getStats(object : RTCStatsCollectorCallback {

                override fun onStatsDelivered(reports: RTCStatsReport?) {
                    // The first snapshot is kept in this closure until the second one arrives.
                    val firstStats: LocalReportContainer = StatsUtils.getClearReports(reports)
                    Logi.debug("RTPHC   |   " + StatsUtils.getAllStatToPrint(firstStats, false))

                    //then get second after timeout and validate
                    secondStatsCountdown =
                        object : MavCountdown(FROM_FIRST_STATS_TO_SEC_STATS_TIME) {
                            override fun onTimeOut() {
                                webRTCMeetingManager.getStats(object : RTCStatsCollectorCallback {
                                    override fun onStatsDelivered(reports: RTCStatsReport?) {
                                        // Nulling the field here means a later resetCountdowns no
                                        // longer sees a pending second countdown and leaves
                                        // inStatsTestProcess alone.
                                        secondStatsCountdown = null

                                        val secondStats: LocalReportContainer = StatsUtils.getClearReports(reports)
                                        Logi.debug("RTPHC   |   " + StatsUtils.getAllStatToPrint(secondStats, false))
                                        startValidatingAudioStats(firstStats, secondStats)
                                    }
                                })
                            }
                        }

                }
            })
    }

    internal fun startValidatingAudioStats(firstStats: LocalReportContainer, secondStats: LocalReportContainer) {
        if(shouldSkipAudioValidation("startValidatingAudioStats")){
            passAllTests()
            return
        }
        val statElapsedSentPackets = StatsUtils.getAudioPacketsSent(firstStats)
        val statCurrentSentPackets = StatsUtils.getAudioPacketsSent(secondStats)

        val statElapsedRecvPackets = StatsUtils.getAudioPacketsRecv(firstStats)
        val statCurrentRecvPackets = StatsUtils.getAudioPacketsRecv(secondStats)

        // All four counts must be readable; any null sends the flow to the retry branch.
        if ((statCurrentSentPackets != null && statElapsedSentPackets != null) && (statCurrentRecvPackets != null && statElapsedRecvPackets != null)) {
            currentReadStatsCounter = 0

            val isSentIncreasing = isPacketsDeltaLegit(statElapsedSentPackets, statCurrentSentPackets, "sent")
            val isRecvIncreasing = isPacketsDeltaLegit(statElapsedRecvPackets, statCurrentRecvPackets, "received")

            // Either direction is enough. For example, sent packets going from 500 to 560 (a delta
            // of 60) pass even if received packets stay flat.
            if (isSentIncreasing || isRecvIncreasing) {
                Logi.debug("RTPHC   |   stats are valid")
                passAllTests()
            } else {
                Logi.error("RTPHC   |   stats not valid - do defibrillation")
                defibrillation()
            }
            // Needed mainly on the defibrillation path, since passAllTests already clears the
            // flag.
            inStatsTestProcess.set(false)
        } else {
            // Starts a whole new snapshot pair with forceTest, so the 2 s connected delay is not
            // repeated.
            currentReadStatsCounter++
            if (currentReadStatsCounter <= READ_STATS_MAX_TRIES) {
                Logi.debug("RTPHC   |   can't read stats - trying to get another set (tries: $currentReadStatsCounter/${READ_STATS_MAX_TRIES})")

                recordAndCheckStats(true)
            } else {
                Logi.error("RTPHC   |   can't read stats. tried ${READ_STATS_MAX_TRIES} times!!!)")
                // Once retries are used up, unreadable stats are treated as healthy instead of
                // escalating.
                passAllTests() // bypass all issues
                inStatsTestProcess.set(false)

            }
        }
    }

    /**
     * The difference is current minus elapsed, so a counter that went backwards gives a negative
     * delta and fails.
     */
    private fun isPacketsDeltaLegit(elapsed: Int, current: Int, prefixLogMsg: String): Boolean {
        val diffPackets = current - elapsed
        val isValid = diffPackets > STATS_PACKET_THRESHOLD
        Logi.debug("RTPHC   |   $prefixLogMsg packets increase? $isValid. delta : $diffPackets, threshold: $STATS_PACKET_THRESHOLD")
        return isValid
    }

    /**
     * Returning to IDLE means the next failure starts the escalation again from an ICE restart.
     */
    private fun passAllTests() {
        Logi.debug("RTPHC   |   all clear [= ")
        resetCountdowns() //cleanup all timers
        recoveryState = RecoveryState.IDLE
        currentReadStatsCounter = 0
        inStatsTestProcess.set(false)

    }

    private fun resetCountdowns() {
        connectedToFirstStatsTimer?.removeCallbacksAndMessages()
        secondStatsCountdown?.removeCallbacksAndMessages()
        // The flag is cleared only when a second-stats countdown was still pending, meaning a test
        // was cut off midway.
        if (secondStatsCountdown != null) {
            secondStatsCountdown = null
            inStatsTestProcess.set(false)
        }
        connectingToConnectedTimer?.removeCallbacksAndMessages() //works good if got another connected event
        // Clearing the flag here means a single passing check consumes a resume from hold.
        didResumeFromActiveHold = false
    }

    /**
     * Each call moves one step: IDLE leads to an ICE restart, a later failure to a sessions
     * restart, and a third to the fatal error, which also resets the state to IDLE.
     */
    private fun defibrillation() {
        if (recoveryState == RecoveryState.IDLE) {
            Logi.error("RTPHC   |   defibrillation!!! |   current meeting recovery state: $recoveryState do ice restart")
            recoveryState = RecoveryState.DID_ICE_RESTART
            callback.doIceRestart()
        } else if (recoveryState == RecoveryState.DID_ICE_RESTART) {
            Logi.error("RTPHC   |   defibrillation!!! |   current meeting recovery state: $recoveryState do resetAllSessions")
            recoveryState = RecoveryState.DID_SESSION_RESTART

            //do recovery session restart
            callback.doSessionsRestart()
        } else if (recoveryState == RecoveryState.DID_SESSION_RESTART) {
            Logi.error("RTPHC   |   defibrillation!!! |   current meeting recovery state: $recoveryState do failMeeting")
            recoveryState = RecoveryState.IDLE
            callback.onFatalErrorFromAV("from defibrillation process")
        }
    }

}
