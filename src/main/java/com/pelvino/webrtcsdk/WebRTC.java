package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * API class for module-webrtc.
 */

 public abstract class WebRTC {

    /**
     * Holds the one shared API object for this class loader. It stays null until the first call to
     * uccInstance(), and nothing in this class resets it afterwards.
     */
    private static WebRTC mInstance = null;

    /** Get the instance of this singleton class.
     * @return WebRTC instance.
     * */
    public static WebRTC uccInstance() {
        // The object is created only on the first call. Every later call returns that same object,
        // so listeners, context and configuration passed to it are shared by every caller in the
        // process.
        if(mInstance == null) {
            // WebRtcImpl is the only concrete type this accessor ever hands out. Callers see it
            // only through the abstract WebRTC methods, so swapping the implementation means
            // changing just this line. Creating the object does not initialise the SDK: per the
            // method contracts, uccInitContext() and then uccInitialize() must still follow.
            mInstance = new WebRtcImpl();
        }
        // Once the assignment above has run, this never returns null. If the constructor throws,
        // the field stays null and the next call tries again.
        return mInstance;
    }

    /** Initialize the WebRTC SDK and creates the native context.
     * The SDK is initialized with the Turn server, reconnect
     * settings and log level.
     *
     * @param config Configuration Information for WebRTC.
     * @param webRTCListener WebRTC callback events listener.
     * @param jsonLogInfo used for real time log fetch. Pass empty or null if not used.
     * For e.g. {"LevelList":[{"Name":"GUI","Level":3},{"Name":"ALL","Level":4},{"Name":"APP","Level":4}]}
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if initialization was successful otherwise
     * returns appropriate status code.
     */
     public abstract WEBRTC_STATUS_CODE uccInitialize(WebRTCConfig config, WebRTCListener webRTCListener, String jsonLogInfo);

    /**
     * Finalize WebRTC SDK and destroy the native context.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS}.
     */
    public abstract WEBRTC_STATUS_CODE uccFinalize();

    /**
     * Get the current configuration parameters from Native.
     *
     * @return WebRTCConfig instance.
     */
    public abstract WebRTCConfig uccConfig();

    /**
     * Get the Current state of the WebRTC SDK.
     *
     * @return {@link WEBRTC_STATE}.
     */
    public abstract WEBRTC_STATE uccState();

    /**
     * Update the tokens used to access the server.
     *
     * @param pnbId PNB Identifier.
     * @param transactionId TransactionId.
     * @param newTokensJs Tokens in JSON format.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if initialization was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetAccessToken(String pnbId, String transactionId, String newTokensJs);

    /**
     * Request Access Token for a PNB.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if initialization was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccFetchAccessToken();

    /**
     * Initialize WebRTC context Object.This should be called before uccInitialize().
     *
     * @param context Context instance.
     * @param deviceId Device Id.
     * @param userSettingsFolder User settings Folder.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if initialization was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccInitContext(Context context,String deviceId , String userSettingsFolder);

    /**
     * Update Android context object. This should be called when user kills webrtc app, starts again via intent.
     *
     * @param context Android context
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if initialization was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUpdateContext(Context context);

    /**
     * Notify the SDK that the application GUI status has changed.
     *
     * @param inForeground GUI status.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccAppGUIStatusChanged(boolean inForeground);

    /**
     * Notify the SDK that the network bearer has changed.
     *
     * @param bearerStatus Bearer status.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccBearerChanged(boolean bearerStatus);

    /**
     * Set Fcm Push Token for FCM.
     *
     * @param pnbId PNB Number.
     * @param transactionId TransactionID.
     * @param fcmpushToken
     * @param gcmSenderId
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if set was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetPushToken(String pnbId ,String transactionId, String fcmpushToken , String gcmSenderId);

    /**
     * Get WRG token.
     *
     * @param pnbId PNB Number.
     * @param transactionId TransactionID.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetWRGToken(String pnbId ,String transactionId);

    /**
     * Handle PNS status.
     *
     * @param status PNS status.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccHandlePNSStatus(String status);

    /**
     * Register to the server.
     *
     * @param username Username.
     * @param password Password.
     * @param transactionId TransactionId.
     * @param proxySipAddress Proxy SipAddress.
     * @param userAgent UerAgent.
     * @param requiredCapabilities Required Capabilities.
     * @param iamAuthToken IamAuth Token.
     * @param jsonGuestMode
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if register was successful otherwise
     * returns appropriate status code.
     */

    public abstract WEBRTC_STATUS_CODE uccRegister(String username,String password,String transactionId,
                                                   String proxySipAddress,String userAgent, List<String> requiredCapabilities,String iamAuthToken,String jsonGuestMode);
    /**
     * Re Register to the server.
     *
     * @param username UserName.
     * @param password Password.
     * @param transactionId TransactionId
     * @param proxyUser Proxy User.
     * @param proxyPassword Proxy Password.
     * @param basicProxyAuth Basic Proxy Auth.
     * @param proxyRealm  proxy Realm.
     * @param digestAuth Digest Auth.
     * @param userAgent UserAgent string.
     * @param useRegisterExpires  Indicate to use register expiry.
     * @param enableICE Enable ICE Profile.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if re register was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccReRegister(String username, String password, String transactionId,
                                                     String proxyUser, String proxyPassword, boolean basicProxyAuth, String proxyRealm,
                                                     String digestAuth, boolean useRegisterExpires, String userAgent,
                                                     boolean enableICE);

    /**
     * Unregister to the server.
     *
     * @param transactionId TransactionId.
     * @param isLazyDeregister Perform lazy deregistration.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if Unregister was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUnRegister(String transactionId,boolean isLazyDeregister);

    /**
     * Re register to the server with new auth token.
     *
     * @param transactionId TransactionId.
     * @param proxySipAddress Proxy Sip Address.
     * @param jsonGuestMode Guest Mode json String.
     * @param iamAuthToken iamAuthToken.
     * @param userAgent UserAgent String.
     * @param requiredCapabilities Required Capabilities.
     * @param proxyAuth Proxy Auth.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if ReRegister was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccRegisterAgain(String transactionId,
                                                        String proxySipAddress, String jsonGuestMode, boolean iamAuthToken,
                                                        String userAgent,  String proxyAuth, boolean requiredCapabilities, String proxyRealm, boolean useRegisterExpires);

    /**
     * Set display name.
     *
     * @param displayName Display Name.
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUpdateDisplayName(String displayName);

    /**
     * Set Guest Mode.
     *
     * @param jsonGuestMode Guest Mode.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGuestMode(String jsonGuestMode);


    /**
     * Manage Subscription.
     *
     * @param event Event.
     * @param transactionId TransactionID.
     * @param xmlAddBuddy XML Add Buddy.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccManageSubscription(String event,String transactionId,String xmlAddBuddy);

    /**
     * Set Audio OutPut Device.
     *
     * @param audioOutputDevice Audio Output Device Type.
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audioOutputDevice);

    /**
     * Make an outgoing call.
     *
     * @param callee data to call.
     * @param dialstring dial string ( can be null or "").
     * @param video video call.
     * @param audioOutputDevice audio device.
     * @param msrpProxy MSRP Proxy.
     * @param jsonCallInfo JSon CallInfo.
     * @param msrpAccept MSRP Accept.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallStart(String callee, StringBuffer dialstring, boolean video, WEBRTC_AUDIO_DEVICE_TYPE audioOutputDevice, String msrpProxy,
                                                    String jsonCallInfo, String msrpAccept);

    /**
     * Accept an incoming call.
     *
     * @param call_id Call Id.
     * @param video video call or not.
     * @param audioOutputDevice audio Output Device.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if call accept was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallAccept(String call_id, boolean video , WEBRTC_AUDIO_DEVICE_TYPE audioOutputDevice);

    /**
     * Reject an incoming call.
     *
     * @param call_id Call Id.
     * @param rejectReason reject reason.
     * @param jsonrejectinfo JSon Reject Info.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if call reject was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallReject(String call_id, int rejectReason, String jsonrejectinfo);

    /**
     * End an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallEnd(String call_id);

    /**
     * Hold an existing call.
     *
     * @param call_id Call Id.
     * @param late Late.
     * @param sendSDP SendSDP or not.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallHold(String call_id, boolean late, boolean sendSDP);

    /**
     * Un Hold an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallUnhold(String call_id);

    /**
     * mute an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallMute(String call_id);

    /**
     * Un Mute an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallUnmute(String call_id);

    /** Add Video to an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallAddVideo(String call_id);

    /**
     * Remove Video from an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallRemoveVideo(String call_id);

    /**
     * Pause Video from an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallVideoPause(String call_id);

    /**
     * Resume Video from an existing call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallVideoResume(String call_id);

    /**
     * Transfer an existing call.
     *
     * @param call_id Call Id.
     * @param target Target data to transfer call.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or transfer  was successful otherwise  returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallTransfer(String call_id, String target);

    /**
     * Transfer Consult an existing call.
     *
     * @param call_id Call Id.
     * @param target Target data to consult call.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallTransferConsult(String call_id,String target);

    /**
     * Send DTMF using call id.
     * @param call_id Call Id.
     * @param dtfns DTMF Digits.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid or calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccCallDTMFs(String call_id,String dtfns);

    /**
     * Flip between front/back camera.
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if target reference is invalid otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccFlipCamera(String call_id);

    /**
     * Switch Device.
     *
     * @param call_id Call Id.
     * @param devicetype Device Type.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSwitchDevice(String call_id, String devicetype);

    /**
     * Accept a screen sharing request.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScreenShareAccept(String call_id);

    /**
     * Start Whiteboard Session.
     *
     * @param tempActivity Temporary Activity.
     * @param call_id Call Id.
     * @param whiteboardSessionIdOut Whiteboard session ID Output.
     * @param tokenJson Token Json.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetupWBSession( Activity tempActivity , String call_id, StringBuffer whiteboardSessionIdOut , String tokenJson);

    /**
     * End a whiteboard session.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccEndWBSession(String call_id);

    /**
     * Accept Whiteboard Session.
     *
     * @param wbSessionId Whiteboard Session Id.
     * @param callId Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccAcceptWBSession( String wbSessionId,String callId);

    /**
     * Reject a whiteboard session.
     *
     * @param wbSessionId Whiteboard SessionId.
     * @param callId Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccRejectWBSession( String wbSessionId, String callId);

    /**
     * Enable QOE Logging.
     *
     * @param enable  Flags indicating the activation of QoE node.
     * @param sendSerializationAudio Flags Saving audio report to file.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccConfigureQoEReporting(boolean enable, boolean sendSerializationAudio);

    /**
     * Set Screen Share Listener.
     *
     * @param call_id Call Id.
     * @param inListener WebRTC Sharing Listener.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetSharingListener(String call_id, WebRTCSharingListener inListener);

    /**
     * Set Whiteboard Interface.
     *
     * @param tempActivity Temporary Activity.
     * @param wbSessionid Whiteboard Session Id.
     * @param inListener  WebRTC Whiteboard Listener.
     *
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetWBInterface(Activity tempActivity, String wbSessionid, WebRTCWBListener inListener);

    /**
     * Extend the one to one call to ogc call.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccExtendToOGC(String call_id);

    /**
     * Start a Screen Sharing session.
     *
     * @param call_id Call Id.
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE startScreenShare(String call_id);

    /**
     * Stop a Screen Sharing.
     * @param call_id Call Id.
     * @param accessToken Access Token.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if  method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE endScreenShare(String call_id,String accessToken);

    /**
     * Set P2P Video Listener.
     *
     * @param sessionID Session Id.
     * @param videoListener Webrtc video listener.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetP2PVideoListener(String sessionID, WebRTCVideoListener videoListener);

    /**
     * Show video view.
     *
     * @param call_id call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccShowVideoView(String call_id);

    /**
     * Screen share end.
     *
     * @param call_id Call Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScreenShareEnd(String call_id);

    /**
     * Reject screen sharing request.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScreenShareReject(String sessionID);

    /**
     * Change Network Preference to Wifi OR 3G.
     *
     * @param wifi Wifi.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccNetworkPreference(boolean wifi);

    /**
     * Update VideoLayout.
     *
     * @param sessionID Session Id.
     * @param strandSpec strand Spec.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful otherwise  returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingChangeVideoLayout(String sessionID, String strandSpec);

    /**
     * Pause Meeting Video.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingPauseVideo(String sessionID);

    /**
     * Resume Meeting Video.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingResumeVideo(String sessionID);

    /**
     * Show Meeting Video.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccShowMeetingVideoView(String sessionID);

    /**
     * Join WhiteBoard in meeting.
     *
     * @param tempActivity Temporary Activity.
     * @param sessionID Session Id.
     *
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate
     * status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingJoinWB(Activity tempActivity, String sessionID);

    /**
     * Meeting leave whiteboard.
     *
     * @param sessionID session Id.
     *
     * @return  {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate
     * status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingLeaveWB(String sessionID);

    /**
     * join meeting screen share session.
     *
     * @param tempActivity Temporary Activity.
     * @param sessionID session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingScreenShareAccept(Activity tempActivity, String sessionID);

    /**
     * end meeting screen share session.
     *
     * @param sessionID session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingScreenShareEnd(String sessionID);

    /**
     * Meeting One Way Video.
     *
     * @param sessionID session Id.
     * @param participantSipAddress participant Sip Address.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingOneWayVideo(String sessionID, String participantSipAddress);

    /**
     * Meeting Mute.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingSelfMute(String sessionID);

    /**
     * Meeting Un Mute.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingSelfUnmute(String sessionID);

    /**
     * Drop Meeting Video.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingDropVideo(String sessionID);

    /**
     * Meeting End.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise
     * returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingEnd(String sessionID);

    /**
     * Meeting Accepts.
     *
     * @param sessionID Session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAccept(String sessionID);

    /**
     * Meeting Reject.
     *
     * @param sessionID session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if calling was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingReject(String sessionID);

    /**
     * meeting Start Recording.
     *
     * @param sessionID session Id.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingRecordStart(String sessionID);

    /**
     * Meeting Stop Recording.
     *
     * @param sessionID session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingRecordStop(String sessionID);

    /**
     * Meeting Delete Recording.
     *
     * @param sessionID session Id.
     * @param recordingId Recording Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingRecordingDelete(String sessionID, String recordingId);

    /**
     * Meeting Cancel Recording.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingRecordCancel(String sessionID);

    /**
     * Meeting Admit Participant.
     *
     * @param sessionID session id.
     * @param participantSipAddress Participant Sip Address.
     * @param toStatus To Status.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAdmitParticipant(String sessionID, String participantSipAddress, String toStatus);

    /**
     * Meeting Send Wave.
     *
     * @param sessionID session id.
     * @param participantSipAddress Participant Sip Address
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingWave(String sessionID, String participantSipAddress);

    /**
     * Video Layout Transition.
     *
     * @param sessionID session id.
     * @param layout layout.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if transition is done
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingVideoLayoutTransition(String sessionID, String layout);

    /**
     * Lecture Mode.
     *
     * @param sessionID Session Id.
     * @param participantSipAddress Participant Sip Address.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingLectureMode(String sessionID, String participantSipAddress);

    /**
     * Un Hold the call.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if un hold
     * successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingUnholdAV(String sessionID);

    /**
     * Add Audio Video.
     *
     * @param sessionID session id.
     * @param hsg hsg.
     * @param inDevice In device.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAddAV(String sessionID, boolean hsg, WEBRTC_AUDIO_DEVICE_TYPE inDevice);

    /**
     * Hold call.
     *
     * @param sessionID session id.
     * @param late  hold with late offer and late answer.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if hold successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingHoldAV(String sessionID, boolean late);

    /**
     * Drop Audio Video.
     *
     * @param sessionID session Id.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingDropAV(String sessionID);

    /**
     * Add Video.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns
     * appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAddVideo(String sessionID);

    /**
     * Change host.
     *
     * @param sessionID session id.
     * @param toParticipant To Participants.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingChangeHost(String sessionID, String toParticipant);

    /**
     * Meeting Add Party.
     *
     * @param sessionID session id.
     * @param toParticipant To Participants.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAddParty(String sessionID, String toParticipant);

    /**
     * Meeting Add Party DID.
     *
     * @param sessionID session id.
     * @param did DID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAddPartyDID(String sessionID, String did);

    /**
     * Meeting Add SFB.
     *
     * @param sessionID session id.
     * @param SfbJson SFB Json.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingAddSFB(String sessionID, String SfbJson);

    /**
     * Start a meeting.
     *
     * @param sessionID session id.
     * @param deviceMgr audio Device manager.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccMeetingStart(String sessionID, String deviceMgr, String ofMediaXML);

    /**
     * Set the meeting video listener.
     *
     * @param sessionID session id.
     * @param videoListener video listener.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetMeetingVideoListener(String sessionID, WebRTCVideoListener videoListener);

    /**
     * Set meeting sharing listener.
     *
     * @param sessionID session id.
     * @param sharingListener sharing listener.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetMeetingSharingListener(String sessionID, WebRTCSharingListener sharingListener);

    /**
     * Set meeting whiteboard listener.
     *
     * @param tempActivity temp Activity.
     * @param sessionID session id.
     * @param wbListener whiteboard listener.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetMeetingWBInterface(Activity tempActivity ,String sessionID, WebRTCWBListener wbListener);

    /**
     * Flip Camera in meeting.Applies for devices having multiple cameras.
     *
     * @param sessionID session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccFlipCameraInMeeting(String sessionID);

    /**
     * Join a scheduled meeting.
     *
     * @param sessionID session id.
     * @param roomId Room Id.
     * @param password Password.
     * @param transactionId Transaction Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingJoin(String sessionID, String roomId, String password, String transactionId);

    /**
     * Exit a scheduled meeting.
     *
     * @param sessionID session id.
     * @param transactionId Transaction Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingExit(String sessionID, String transactionId);

    /**
     * Scheduled meeting call me.
     *
     * @param sessionID session id.
     * @param number Number to call.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingCallMe(String sessionID, String number);

    /**
     * Scheduled meeting add party.
     *
     * @param sessionID session id.
     * @param participant Participant.
     * @param transactionId Transaction Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingAddParty(String sessionID, String participant, String transactionId);

    /**
     * Lock or unlock a scheduled meeting.
     *
     * @param sessionID session id.
     * @param lock Lock.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingLock(String sessionID, boolean lock);

    /**
     * Scheduled meeting mute all.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingMuteAll(String sessionID);

    /**
     * Scheduled meeting un mute all.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingUnMuteAll(String sessionID);

    /**
     * Scheduled meeting mute participant.
     *
     * @param sessionID session id.
     * @param participant Participant.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingMuteParticipant(String sessionID, String participant);

    /**
     * Scheduled meeting un mute participant.
     *
     * @param sessionID session id.
     * @param participant Participant.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingUnmuteParticipant(String sessionID, String participant);

    /**
     * Scheduled meeting remove participant.
     *
     * @param sessionID session id.
     * @param participant Participant.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingRemoveParticipant(String sessionID, String participant);

    /**
     * Scheduled meeting self mute.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingSelfMute(String sessionID);

    /**
     * Scheduled meeting self un mute.
     *
     * @param sessionID session id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccScheduledMeetingSelfUnMute(String sessionID);

    /**
     * Get Capabilities from the server.
     *
     * @param required_capabilities Required capabilities.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetCapabilities(List<String> required_capabilities);

    /**
     * Get Add To PNB List.
     *
     * @param pnbId pnb Id.
     * @param number Number.
     * @param role Role.
     * @param addedBy Added By.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccAddToPNBList(String pnbId, String number, int role, int addedBy);

    /**
     * Get Delete PNB Number.
     *
     * @param pnbId pnb Id.
     * @param changedBy Changed By.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccDeletePNBNumber(String pnbId, int changedBy);

    /**
     * Get Update CLW Status.
     *
     * @param pnbId pnb Id.
     * @param enable CLW Status.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUpdateCWLStatus(String pnbId, boolean enable);

    /**
     * Get Update VM Email Info.
     *
     * @param pnbId pnb Id.
     * @param emails email.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUpdateVMEmail(String pnbId, List<String> emails);

    /**
     * Emergency Call Start.
     *
     * @param getEmergencyCallTo getEmergencyCallTo.
     * @param additionalInfo additionalInfo.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccEmergencyCallStart(String  getEmergencyCallTo,String additionalInfo);

    /**
     * Start Group Chat.
     *
     * @param sessionIdOut Session ID Out.
     * @param involveParties Involve Parties.
     * @param jsonChatInfo JSon Chat Info.
     * @param transactionId TransactionID.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccStartGroupChat(StringBuffer sessionIdOut ,List<String> involveParties, String jsonChatInfo, String transactionId);

    /**
     * Rejoin a group chat.
     *
     * @param sessionId Session ID.
     * @param jsonChatInfo JSon Chat Info.
     * @param transactionId Transaction ID.
     * @param isOpenGroup Open group flag.
     * @param roomId Room ID.
     * @param responseRequested Response Requested.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccRejoinGroupChat(String sessionId, String jsonChatInfo, String transactionId, boolean isOpenGroup, String roomId, boolean responseRequested);

    /**
     * Create A Chat.
     *
     * @param sessionIdOut session Id Out.
     * @param sipAddress Sip Address.
     * @param transactionId transactionID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetupChat(String sessionIdOut, StringBuffer sipAddress, String transactionId, String is_group);

    /**
     * Create Emergency Chat.
     *
     * @param sessionIdOut  session ID Out.
     * @param sipAddress Sip Address.
     * @param jsonChatInfo JSon Chat info.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSetupEmergencyChat(String sessionIdOut, String sipAddress, String jsonChatInfo);

    /**
     * Start Open Group Chat.
     *
     * @param sessionIdOut  session ID Out.
     * @param roomId Room ID.
     * @param jsonChatInfo JSon Chat info.
     * @param displayedParticipantsMax Displayed Participants Max.
     * @param transactionId Transaction ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccStartOpenGroupChat(String sessionIdOut, String jsonChatInfo, String roomId, String displayedParticipantsMax, String transactionId);

    /**
     * Get Chat Session Info.
     *
     * @param sessionId Session ID.
     * @param transactionId Transaction ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetChatSessionInfo(String sessionId, String transactionId);

    /**
     * Leave a chat session.
     *
     * @param sessionId Session ID.
     * @param transactionId Transaction ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccLeaveFromChatSession(String sessionId, String transactionId);

    /**
     * End Chat.
     *
     * @param sessionId Session ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE  uccEndChat(String sessionId);

    /**
     * Send Message.
     *
     * @param sessionId Session ID.
     * @param message Text Message.
     * @param messageId messageID.
     * @param xmlStrIn XML String In.
     * @param responseRequested Response Requested.
     * @param replyToMessageId Reply To MessageID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendChat(String sessionId, String message, String messageId, String xmlStrIn, boolean responseRequested, String replyToMessageId);

    /**
     * Add Participants to the chat.
     *
     * @param sessionId Session ID.
     * @param jsonParticipantsList Participants List.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccAddParticipantsToChat(String sessionId,String jsonParticipantsList);

    /**
     * Remove Participant From Chat.
     *
     * @param sessionId Session Id.
     * @param participant Participant.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccRemoveParticipantFromChat(String sessionId,String participant);

    /**
     * Change Chat Subject.
     *
     * @param sessionId Session Id.
     * @param newSubject New Subject.
     * @param responseRequested  Response Requested.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccChatSubject(String sessionId,String newSubject, String responseRequested);

    /**
     * Change Chat Admin.
     *
     * @param sessionId Session Id.
     * @param adminList Admin List.
     * @param responseRequested Response Requested.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccChatAdmin(String sessionId,String adminList, String responseRequested);

    /**
     * Change Chat Icon.
     *
     * @param sessionId Session Id.
     * @param newIcon New Icon.
     * @param responseRequested Response Requested.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccChatIcon(String sessionId, String newIcon, String responseRequested);

    /**
     * Notify End User Typing.
     *
     * @param sessionId session Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendIsTyping(String sessionId);

    /**
     * Send File In Group Chat.
     *
     * @param sessionId Session Id.
     * @param fileInfo File Info.
     * @param thumbInfo Thumb Info.
     * @param payLoadInfo PayLoad Info.
     * @param strReplyToMessageId Reply To Message Id.
     * @param messageId Message ID.
     * @param responseRequested Response Requested.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendFileInGroupChat(String sessionId, FILEINFO fileInfo, FILEINFO thumbInfo ,String payLoadInfo, String strReplyToMessageId, String messageId, String responseRequested);

    /**
     * Send IMDN.
     *
     * @param pnbId PNB ID.
     * @param toAddress Address.
     * @param toDisplayName Display Name.
     * @param message Message.
     * @param messageId Message ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendIMDN(String pnbId , String toAddress, String toDisplayName, String message, String messageId);

    /**
     * Control tracing.
     *
     * @param level Tracing flag.
     * @param module Module.
     * @param logMessage Log message.
     * @param logLevel Log level
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccControlTracing(boolean level, String module, int logMessage, int logLevel);

    /**
     * Send an NMS request.
     *
     * @param pnbId PNB ID.
     * @param transactionId Transaction ID.
     * @param requestType Request Type.
     * @param requestUrl Request Url.
     * @param jsonHeaders Headers.
     * @param body Body.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccNmsRequest(String pnbId, String transactionId, String requestType, String requestUrl, String jsonHeaders, String body);

    /**
     * Get PNB List.
     *
     * @param pnbId PNB Id.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetPNBList(String pnbId);

    /**
     * Get PNB From Transaction.
     *
     * @param pnbId PNB ID.
     * @param transactionId Transaction ID.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetPNBFromTransaction(String pnbId, String transactionId);

    /**
     * Change Voicemail PIN.
     *
     * @param pbnId PNB ID.
     * @param transactionId Transaction ID.
     * @param newPin New PIN.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccChangeVMPin(String pbnId,int transactionId,int newPin);

    /**
     * Get VoiceMail Profile.
     *
     * @param pubId PNB ID.
     * @param pin Pin.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetVMProfile(String pubId,String pin);

    /**
     * Get VM Greet File.
     *
     * @param pnbId PNB ID.
     * @param remoteFileName Remote File Name.
     * @param fileSize File Size.
     * @param file File.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccUploadVMGreeting(String pnbId, String remoteFileName , int fileSize , String file);

    /**
     * Get IMRN.
     *
     * @param pnbId PNB ID.
     * @param displayName Display Name.
     * @param transActionId Transaction Id.
     * @param sipAddress Sip Address.
     * @param userName User Name.
     * @param roomId Room Id.
     * @param password Password.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccGetIMRN(String pnbId, String displayName, String transActionId, String sipAddress, String userName, String roomId, String password);

    /**
     * Fetch logs micro seconds result.
     *
     * @param startTime Start Time.
     * @param endTime End Time.
     * @param diagType Diagram Type.
     * @param logIds Log Ids.
     * @param fetchLogs Fetch Logs.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccFetchLogs(String startTime,String endTime,String diagType,int logIds,String fetchLogs);

    /**
     * Get Fetch Logs Delta.
     *
     * @param overLap ServerProfileNotification.
     * @param oldStartTime Old Start Time.
     * @param startTime Start Time.
     * @param diagType Diagram Type.
     * @param maxLines Max Lines.
     * @param fetchLogs Fetch Logs.
     *
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccFetchLogsDelta(String overLap,String oldStartTime,String startTime,String diagType,int maxLines,String fetchLogs);

    /**
     * Send Location.
     *
     * @param pnbId PNB ID.
     * @param to To.
     * @param displayName Display Name.
     * @param sessionId Session Id.
     * @param content content.
     * @param json JSon info.
     * @param sendLocation Final send Location.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendLocation(String pnbId, String to, String displayName, String sessionId, String content, String json, boolean sendLocation, String ogcLocationUrl);

    /**
     * Send File.
     *
     * @param pnbId PNB ID.
     * @param sessionId Session ID.
     * @param fileInfo File Info.
     * @param thumbInfo Thumb Info.
     * @param payLoadInfo PayLoad Info.
     * @param strReplyToMessageId Reply to MessageID.
     * @param messageId Message ID.
     * @param responseRequested Response Requested.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendFT(String pnbId, String sessionId, FILEINFO fileInfo, FILEINFO thumbInfo, String payLoadInfo, String strReplyToMessageId, String messageId, boolean responseRequested);

    /**
     * Send File Read Status.
     *
     * @param pnbId PNB ID.
     * @param messageId Message ID.
     * @param contentType Content Type.
     * @param from From.
     * @param status Status.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendFTReadStatus(String pnbId, String messageId, String contentType, String from, String status);

    /**
     * Send Chat Read Status.
     *
     * @param pnbId PNB ID.
     * @param messageId Message ID.
     * @param contentType Content Type.
     * @param from From.
     * @return {@link WEBRTC_STATUS_CODE#SUCCESS} if method was successful
     * otherwise returns appropriate status code.
     */
    public abstract WEBRTC_STATUS_CODE uccSendChatReadStatus(String pnbId, String messageId, String contentType, String from);

}
