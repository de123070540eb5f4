package com.norlerel.ucc.domain.interactor.uccsdk;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.domain.interactor.base.Interactor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;

import java.util.HashMap;

public interface UCCSDKCallInteractor extends Interactor {

    /**
     * Add callbacks for events related to Call services.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to call services and
     * stop receiving the notifications.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Get the display name.
     * @return String
     */
    String getActiveCallDisplayName();

    /**
     * Get the line id if the call is active or null if not active.
     * @return String
     */
    String getActiveCallLineId();

    /**
     * Get the sessionId of active call.
     * @return String
     */
    String getActiveCallSessionID();

    /**
     * Get the sessionId of held call.
     * @return sessionId of held call.
     */
    String getHeldSessionID();

    /**
     * Get the startime if the call is active or 0 if not active.
     * @return startime
     */
    long getActiveCallStartTime();

    /**
     * Has a call succesfully connected
     * @return boolean
     */
    boolean getIsCallConnected();

    /**
     * Is Call on Hold.
     * @return boolean
     */
    boolean getIsCallOnHold(String sessionId);


    /**
     * Is Call hold in progress.
     * @return boolean
     */
    boolean getIsCallOnHoldInProgress(String sessionId);

    /**
     * returns CallStatus of a call based on sessionId
     * @param sessionId
     * @return CallTedailInfo.CallStatus
     */
    CallDetailInfo.CallStatus getCallStatus(String sessionId);

    /**
     * returns Duration of the call based on sessionId
     * @param sessionId
     * @return duration
     */
    long getCallDuration(String sessionId);

    /**
     * Are two calls active.
     * @return boolean
     */
    boolean isTwoCallsActive();

    /**
     * Are two calls on Hold.
     * @return boolean
     */
    boolean isTwoCallsOnHold();

    /**
     * Is a Bluetooth device connected.
     * @return boolean
     */
    boolean isBluetoothConnected();

    /**
     * Is the call connected to Bluetooth.
     * @return boolean
     */
    boolean isCallConnectedToBlueToothSuccess();

    /**
     * Set the current scree as active screen
     * to get the status of bluetooth at activity
     * level.
     */
    void uccCallShowVideoView();

    /**
     * Invokes the start conference call api
     * of sdk.
     * @param destination Destination number
     * @param lineId line identifier
     * @param isVideo call type video/audio
     * @param conferenceUri conference uri
     * @param displayerName display name
     * @param isQueued Call in queue status
     * @param emergencyLevel Emergency Level
     */
    void uccCallStart(String destination, String lineId, boolean isVideo, String conferenceUri,
                      String displayerName, boolean isQueued, String emergencyLevel);

    /**
     * Invokes the unhold api of sdk.
     */
    void uccUnHoldInActiveCall();

    /**
     * Invokes add video method from sdk.
     */
    void uccCallAddVideo();

    /**
     * Invoked to remove the video from sdk.
     */
    void uccCallRemoveVideo();

    /**
     * Invoked to switch the call to given device
     * @param type device type to switch
     */
    void uccCallSwitchDevice(String type);

    /**
     * Invokes the flip camera from sdk.
     */
    void uccFlipCamera();

    /**
     * Invokes the method from the sdk
     * to upgrade from one to one to
     * conference call.
     */
    void uccUpgradeToMeeting();

    /**
     * Get active call count.
     * @return integer value of active call.
     */
    int getCallCount();

    /**
     * Invokes method from sdk
     * to setup local camera
     */
    void setVideoListenerOnResume();

    /**
     * Invokes unhold a call.
     * @param sessionId given session id.
     */
    void uccUnholdCallWithSessionId(String sessionId);

    /**
     * Invokes hold a call.
     * @param sessionId given session id.
     */
    void uccCallHoldCallWithSessionId(String sessionId);

    /**
     * Get a map of CallDetailInfo based on sessionId as key
     * @return CallDetailInfoMap
     */
    HashMap<String, CallDetailInfo> getCallDetailInfoMap();

    /**
     * Is swap call initiated flog.
     * @return boolean
     */
    boolean isSwapCallInitiated();

    /**
     * set swap call initiated flog
     */
    void setSwapCallInitiated(boolean isSwapCallInitiated);

    /**
     * Swaps the calls.
     */
    void uccSwapCall();

    /**
     * setting the audio device
     * @param audioDevice audio device type
     */
    void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audioDevice);

    /**
     * is hold in-progress
     * @return boolean flag
     */
    boolean isHoldInProgress();

    /**
     * is there a call on hold
     * @return boolean flag
     */
    boolean isOnHold();

    /**
     * is the call held
     * @return boolean flag
     */
    boolean isOnHeld();

    /**
     * Invoked on end call
     * @param sessionId session id
     */
    void uccCallEnd(final String sessionId);

    /**
     * Is the call intents receiver registered
     * @return status of isCallIntentsReceiverRegistered
     */
    boolean isCallIntentsReceiverRegistered();

    /**
     * Takes only the destination and no session id. The result comes through
     * Callback.uccOnCallTransferStatus, whose status is a String, not an int code, with the
     * session id beside it.
     */
    void uccCallBlindTransfer(String destination);

    /**
     * Takes no arguments, so the calls involved come from the interactor's own state, not from the
     * caller. It reports through uccOnCallTransferStatus as well, and that callback's session id
     * shows which call the status concerns.
     */
    void uccCallConsultTransfer();

    /**
     * Invoked on end active call
     */
    void uccCallEnd();

    /**
     * Rejects a call.
     * @param SessionID session identification
     * @param ReasonCode reason code.
     * @param ReasonPhrase reason phrase.
     */
    void uccCallReject( final String SessionID,
                        final int ReasonCode,
                        final String ReasonPhrase);

    /**
     * Accept a call.
     * @param SessionID session identification
     */
    void uccCallAccept(final String SessionID,
                       final String LineID,
                       final boolean IsVideoEnabled,
                       final WEBRTC_AUDIO_DEVICE_TYPE AudioDevice,
                       final String displayName,
                       final String remoteURI,
                       final boolean isConnectedToBT);

    /**
     * Notifies upon incoming call.
     * @param session Session ID.
     * @param lineID
     * @param isVideo
     * @param Number
     * @param displayName
     * @param remoteURI
     */
    void uccIncomingCall(final String session, String lineID, final boolean isVideo, final String Number, final String displayName, final String remoteURI);

    /**
     * Restores the audio output device
     */
    void restoreAudioOutputDevice();

    /**
     * Invoked on call mute from UI.
     */
    void uccCallMute();

    /**
     * Invokes unmute from ui.
     */
    void uccCallUnmute();

    /**
     * Pauses the video of active call.
     */
    void uccCallVideoPause();

    /**
     * Resume the video of active call.
     */
    void uccCallVideoResume();

    /**
     * Invokes hold/un-hold  from ui.
     * @param isHold call hold status
     */
    void uccCallHold(boolean isHold);

    /**
     * Performs unhold.
     */
    void uccCallUnhold();

    /**
     * Should start add participants API from UI
     */
    void uccCallAddParticipants();

    /**
     * Invokes DTMF
     * @param digit
     */
    void uccCallDTMF(final String digit);

    /**
     * A subscriber will be notified of the states related to call signaling
     * viz incoming call, outgoing call, call active, call end etc.
     */
    public interface Callback {

        /**
         * Notification of call rejected.
         * @param resultCode String result code.
         * @param SessionID given session id.
         * @param displayName display name of call.
         * @param LineID line identifier
         * @param remoteURI remote URI of the call
         * @param isConference conference group call status.
         */
        void uccOnRejectCallResult( int resultCode,
                                   final String SessionID,
                                   final String LineID,
                                   final String displayName,
                                   final String remoteURI,
                                   final boolean isConference,
                                   final String referenceID);

        /**
         * Notification of call swap.
         * @param SessionID call session ID
         * @param Line call line ID
         * @param startTime long call start time
         * @param displayName String Display Name
         * @param isVideo is video call
         * @param duration call duration
         * @param isConference is conference call
         * @param isHeld is call held
         */
        void uccOnSwapCall(String SessionID, String Line, long startTime, String displayName, boolean isVideo, long duration, boolean isConference, boolean isHeld);

        /**
         * Notification of accept call result.
         * @param result result status
         * @param Session active call session ID
         * @param Line active call line ID
         * @param displayName String Display Name
         * @param remoteURI String remote URI/Number
         * @param isVideo is video call
         * @param reasonText reason text
         * @param startTime long active call start time
         * @param isConference is conference call
         * @param duration call duration
         */
        void uccOnAcceptCallResult( int result,
                                   String Session,
                                   String Line,
                                   String displayName,
                                   String remoteURI,
                                   boolean isVideo,
                                   String reasonText,
                                   long startTime,
                                   boolean isConference,
                                   long duration);

        /**
         * Notification of incoming call responses errors.
         * @param result result code.
         * @param Session session id.
         * @param Line Line id of the call.
         * @param isVideo Video enabled call.
         * @param displayName display name of call.
         * @param remoteURI remote URI of the call.
         * @param reasonText text of call
         */
        void uccOnIncomingCallResult(int result,
                                    String Session,
                                    String Line,
                                    boolean isVideo,
                                    String displayName,
                                    String remoteURI,
                                    String reasonText);

        /**
         * Notification of On start Emergency call error
         */
        void uccOnEmergencyCallStartError();

        /**
         * Notification of remote video added.
         * @param sessionID session id
         * @param lineID line id of the call
         * @param isVideo video enabled call
         * @param remoteURI remote URI of the call
         */
        void uccOnReceivedVideoCallAdded(final String sessionID,
                                         final String lineID,
                                         final String remoteURI,
                                         final boolean isVideo);

        /**
         * Notification of remote video dropped.
         * @param sessionID session ID
         * @param lineID line ID of the call
         * @param startTime start time of the call
         * @param remoteURI remote URI of the call
         */
         void uccOnReceivedVideoCallDropped(final String sessionID,
                                            final String lineID,
                                            final String remoteURI,
                                            final String startTime,
                                            String reason);

        /**
          * Notification for changes in speaker switch .
          * @param showSpeakerViewAsSelected showSpeakerSelected
          */
        void showSpeakerViewAsSelected(boolean showSpeakerViewAsSelected);

        /**
         * Notification for handoff status.
         * @param result result code.
         */
        void uccOnReceivedHandOffStatus(String result);

        /**
         * Notification of video call started
         * @param starttime start time
         */
        void uccOnReceivedVideoCallActive(final long starttime);

        /**
         * Notification of outgoing call started
         * @param sessionID session
         * @param newSessionID new session id
         * @param isNewSession whether the session is new
         */
        void uccOnReceivedOutgoingCallActive(int result, final String sessionID,
                                    final String newSessionID,
                                    final boolean isNewSession,
                                    final String displayName,
                                    final String remoteURI,
                                    final boolean isAutoLock,
                                    final long startTime);

        /**
         * Notification of End cail responce.
         * @param sessionID session
         */
        void uccOnEndCall(String sessionID, final String reason);

        /**
         * Notification of Call End .
         * @param sessionId session id of the call,
         * @param isHold if call on hold
         */
        void uccOnEndActiveCall(final String sessionId, final String lineID, final long startTime, final boolean isVideo, final String remoteURI, final boolean isHold, final boolean isConference, final boolean isDowngraeded);

        /**
         * Notification of Call End .
         * @param sessionId session id of the call,
         * @param reason reason of the call
         */
        void uccOnEndAndUpdateActiveCall(final String sessionId, final String lineID, final boolean isVideo, final String displayName,  final String remoteURI, final long startTime, final boolean isConference, final String reason);


        /**
         * Notification of End cail responce.
         * @param sessionID session
         */
        void  uccOnEndHeldCall(final String sessionID, final boolean isCallStart, final String reason);

        /**
         * Notification of incoming call started
         * @param starttime start time
         * @param sessionID session
         */
        void uccOnReceivedIncomingCallActive(final long starttime,final String sessionID);

        /**
         * Notification of incoming call rejected
         */
        void uccOnReceivedCallRejected();
        /**
         * Notification of call start error
         */
        void uccOnReceivedCallStartError();
        /**
         * Notification of call start success
         * @param sessionId session id.
         * @param lineId line id of the call
         */
        void uccOnReceivedCallStartSuccess(String sessionId, String lineId, String displayName, String remoteURI, boolean bOutgoing, final boolean isConference);

        /**
         * Notification of Call Unhold in progress
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallUnHoldInProgress(final CallDetailInfo callDetailInfo);

        /**
         * Notification of Call Unhold success
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallUnholdSuccess(final CallDetailInfo callDetailInfo);

        /**
         * Notification of Call Unhold failure
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallUnholdFailure(final CallDetailInfo callDetailInfo);

        /**
         * Notification of Call Hold in progress
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallHoldInProgress(final CallDetailInfo callDetailInfo);

        /**
         * Notification of Call Hold success
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallHoldSuccess(final CallDetailInfo callDetailInfo);

        /**
         * Notification of Call Hold failure
         * @param callDetailInfo Call detail info
         */
        void uccOnReceivedCallHoldFailure(final CallDetailInfo callDetailInfo);

        /**
         * Notification for When Call upgrades to conference on put a call on hold.
         */
        void uccOnHoldSuccessStartGroupCall();

        /**
         * Notification for Received Call status.
         * @param Status which is one of constants defined in SDKConstants.
         */
        void uccOnReceivedCallStatus(int Status);

        /**
         * Notification for Received Call status.
         * @param Status which is one of constants defined in SDKConstants.
         */
        void uccOnReceivedCallStatus(String sessionId, int Status);

        /**
         * Notification of Call Video added.
         */
        void uccOnReceivedCallVideoAddedSuccess();

        /**
         * Notification of Call Video added Failure.
         */
        void uccOnReceivedCallVideoAddedFailure();

        /**
         * Notification of Call Video dropped Failure.
         */
        void uccOnReceivedCallVideoDroppedFailure();

        /**
         * Notification of Call Video dropped Success.
         */
        void uccOnReceivedCallVideoDroppedSuccess();

        /**
         * Notification of Call unheld
         */
        void uccOnReceivedCallUnheld();

        /**
         * Notification of Call held
         */
        void uccOnReceivedCallHeld();

        /**
         * Notification of One way/video status
         */
        void uccMeetingOneWayVideoStatus(final String uiMeetingOneWayVideoStatus, final boolean enable);

        /**
         * Notification of Swap a call success in sdk level.
         * @param sessionId session id of the call,
         * @param otherSessionId session id of the other call
         */
        void uccOnReceivedCallSwapSuccess(String sessionId, String otherSessionId);

        /**
         * Notification of Swap a call Failure in sdk level.
         */
        void uccOnReceivedCallSwapFailure();

        /**
         * Notification for Switch Audio Device status
         * @param deviceType device type
         * @param isSuccess whether the switch succeeded
         */
        void uccOnSwitchDeviceStatus(final String deviceType, final boolean isSuccess);

        /**
         * Notifie about call transfer
         * @param sessionId session identification
         * @param status status
         */
        void uccOnCallTransferStatus(final String sessionId, final String status);

        /**
         * Notification for audio device changed
         * @param type Device Type
         * @param isConnected is Audio connected.
         */
        void uccOnAudioDeviceChanged(final boolean isConnected, final int type);

        /**
         * Used to update the display name of the call.
         */
        void uccOnRemoteCallInfoUpdated(final String sessionId, final String displayName, final String remoteUri);

        /**
         * Sets the renderer in UI
         */
        void uccSetLocalView();

        /**
         * Sets the remote renderer in UI
         */
        void uccSetRemoteView();

        /**
         * start the 2 way audio video call
         */
        void uccOnSwapAudioVideoCall(final String sessionID, final String lineID, final boolean isVideo, final String displayName,  final String remoteURI, final long startTime, final String reason, final boolean isConference, final long duration);

        /**
         * Carries only session, line and remote URI, with no start time, display name or video
         * flag, unlike uccOnReceivedCallStartSuccess. A subscriber needing more can look up
         * getCallDetailInfoMap, which is keyed by session id.
         */
        void uccOnSecondCallStart(final String sessionID, final String lineID, final String remoteURI);

        /**
         * Notification of adhoc meeting end
         */
        void uccOnAdhocMeetingEnd();

        /**
         * Enables or disables the hold button
         */
        void enableHoldButton(final boolean isEnable);

        /**
         * triggers the call servce on callback on sdk
         * @param isMuted mic muted or not
         */
        void uccOnCallMuteConfirmation(final boolean isMuted);
        /**
         * triggers the actual bluetooth state on callback on sdk
         * @param bluetoothState bluetooth state
         */
        void uccOnBluetoothActualStateChange(final int bluetoothState);
        /**
         * triggers the bluetooth state on callback on sdk
         * @param isConnected bluetooth is connected
         */
        void uccOnBluetoothStateChange(final boolean isConnected);

    }
}
