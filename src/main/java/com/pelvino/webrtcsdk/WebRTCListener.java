package com.pelvino.webrtcsdk;

import java.util.List;

/**
 * JNI Interface .   Group : Response and Indication
 *
 */
public interface WebRTCListener {

    /**
     * This is a response of the request to UnRegister on Uccaas server
     *
     */
    void uccOnReceivedUnRegisterSuccess();

    /**
     * This is list of registered devices
     *
     * @param devices This is list of devices
     *
     */
    void uccOnRegisteredDevices(List<RegisteredDevices> devices);

    /**
     * This is error response while the request to register on Uccaas server
     *
     * @param errorCode This is error code
     * @param pReason This is reason why the request failed
     * @param pSessionId This is session identifier contained in the request
     * @param pDomain This is domain name contained in the request
     * @param rejoinCallContactId This is contact Id contained in the re join call
     */
    void uccOnReceivedRegisterError(int errorCode, int pReason, String pSessionId, String pDomain, String rejoinCallContactId);

    /**
     * This is a response of get capabilities request
     *
     * @param responseId This is response to get capabilities request
     * @param responseJSON This is response in json format
     */
    void uccOnGetCapabilities(String responseId, String responseJSON);

    /**
     * This is a response of the scheduled meeting request
     *
     * @param subject This is subject of the meeting
     * @param meetingId This is meeting Id assigned
     * @param hostId This is host Id
     */
    void uccOnReceivedScheduledMeetingRequest(String subject, String meetingId, String hostId);

    /**
     * Location sharing send status
     *
     * @param responseId This is response to send location
     * @param status This is status sent by the server
     * @param error This is error information if the call failed
     * @param details This is details of the status
     * @param code This is error code if the call failed
     */
    void uccOnSendLocationStatus(String responseId, String status, String error, String details, int code);

    /**
     * This is a response of the scheduled meeting request
     *
     * @param meetingId This is meeting Id
     * @param status This is the status of the join
     * @param participantId This is participant Id
     * @param name This is participant name
     * @param reason This is the reason of the status
     * @param responseCode This is the response code
     */
    void OnUccScheduledMeetingJoinStatus(String meetingId, String status, String participantId, String name, String reason, String responseCode);

    /**
     * This is a response of the remove meeting participant request
     *
     * @param conferenceId This is the conference Id
     * @param returnCode This is status code
     */
    void OnUccScheduledMeetingRemoveParticipantStatus(String conferenceId, String returnCode);

    /**
     * This is a response of the un mute all participants request
     *
     * @param conferenceId This is the conference Id
     * @param returnCode This is status code
     */
    void uccOnScheduledMeetingUnMuteAllNotification(String conferenceId, boolean returnCode);

    /**
     * This is a response of the mute all participants request
     *
     * @param conferenceId This is the conference Id
     * @param returnCode This is status code
     */
    void uccOnScheduledMeetingMuteAllNotification(String conferenceId, boolean returnCode);

    /**
     * This is a response of the call me
     *
     * @param participants This is the participant Id
     * @param meetingId This is the meeting Id
     */
    void OnUccScheduledMeetingCallMeStatus(String participants, String meetingId);

    /**
     * This is a response of the meeting end
     *
     * @param confId This is the conference Id
     */
    void OnUccScheduledMeetingEnded(String confId);


    /**
     * This is web socket connected/disconnected status
     *
     * @param connected This is status information
     */
    void uccOnWebSocketStatus(boolean connected);

    /**
     * This is a response of the chat session setup request
     *
     * @param requestId This is request Id
     * @param responseCode This is the response returned by the weserver
     * @param responseString This is the string response returned by the server
     */
    void uccOnSetupChatStatus(String requestId, String responseCode, String responseString);

    /**
     * This is a response of the close chat session request
     *
     * @param responseCode This is the response returned by the weserver
     */
    void uccOnChatEndNotification(String responseCode);

    /**
     * This is a response of the open group chat request
     *
     * @param requestId This is request Id
     * @param responseCode This is the response returned by the weserver
     * @param responseString This is the string response returned by the server
     * @param ocgId This is the open group chat Id
     */
    void uccOnOpenGroupChatStatus(String requestId, String responseCode, String responseString, String ocgId);

    /**
     * This is a response of the rejoin group chat request
     *
     * @param requestId This is request Id
     * @param status This is status of the rejoin group chat request
     * @param responseString This is string response
     */
    void uccOnRejoinGroupChatStatus(String requestId, String status, String responseString);

    /**
     * This is a response of the remove participant from chat request
     *
     * @param requestId This is request Id
     * @param chatId This is chat Id
     */
    void uccOnRemoveParticipantFromChatStatus(String requestId, String chatId);

    /**
     * This is a response of the group chat request
     *
     * @param requestId This is request Id
     */
    void uccOnGroupChatStatus(String requestId, String responseCode, String contactUri);

    /**
     * This is a response of the extend to open group chat request
     *
     * @param requestId This is request Id
     */
    void uccOnExtendToOGC(String requestId, String responseCode, String responseString, String contactUri);

    /**
     * This is a notification with the received IMRN
     *
     * @param message This is response message
     * @param imrnData This is imrn which is returned after registering the device
     */
    void uccOnReceivedIMRN(String message, String imrnData);

    /**
     * This is a response of the send chat request
     *
     * @param requestId This is request Id
     * @param peerPhoneOrUsername This is local used , we don't need to set any values
     * @param localPhone This is local used , we don't need to set any values
     * @param responseCode This is local used , we don't need to set any values
     */
    void uccOnSendChatNotification(String requestId, String peerPhoneOrUsername, String localPhone, String timeStamp, String messageId, String contactUri, String responseString, int responseCode);

    /**
     * This is a response of the receiving chat
     *
     * @param requestId This is request Id
     * @param chatJson This is chat in playload including all details in JSON
     */
    void uccOnRecvChatNotification(String requestId, String chatJson, String phoneNumber, String timeStamp);

    /**
     * This is a response of the chat group call
     *
     * @param chatId This is chat Id
     * @param message This is message sent by the server
     */
    void uccOnGroupChatNotification(String chatId, String message);

    /**
     * This is a response of the get meeting host request
     *
     * @param requestId This is request Id
     * @param msg This is message sent by the server
     */
    void uccOnMeetingHostInfo(String requestId, String msg);

    /**
     * This is a response of the hand off request
     *
     * @param callId This is call Id
     */
    void uccOnHandoffStatus(String callId);

    /**
     * This is notification on received group chat
     *
     * @param requestId This is request Id
     * @param contactUri This is list of contact uris
     * @param message This is message
     */
    void uccOnGroupChatReceived(String requestId, List<String> contactUri, String message);

    /**
     * This is request to leave chat session
     *
     * @param requestId This is request Id
     */
    void uccOnLeaveFromChatSession(String venusId, String requestId, int response);

    /**
     * This is a response of the recording
     *
     * @param requestId This is request Id
     * @param phoneNumber This is the phone number assigned to
     */
    void uccOnRecordingStatus(String requestId, String phoneNumber, String recordingId);

    /**
     * This is request to add audio video meeting
     *
     * @param phoneNumber This is the phone number of the client added to the meeting
     * @param responseId This is response sent by the server
     */
    void uccOnAddAudioVideoMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to add video meeting
     *
     * @param phoneNumber This is the phone number of the client added to the meeting
     * @param responseId This is response sent by the server
     */
    void uccOnAddVideoMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to drop audio video meeting
     *
     * @param phoneNumber This is the phone number of the client to drop from the meeting
     * @param responseId This is response sent by the server
     */
    void uccOnDropAudioVideoMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to drop video meeting
     *
     * @param phoneNumber This is the phone number of the client to drop from the meeting
     * @param responseId This is response sent by the server
     */
    void uccOnDropVideoMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request for on hold meeting
     *
     * @param phoneNumber This is the phone number of the user to who was on hold
     * @param responseId This is response sent by the server
     */
    void uccOnHoldMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to unhold meeting
     *
     * @param phoneNumber This is the phone number of the user who was holding on before
     * @param responseId This is response sent by the server
     */
    void uccOnUnholdMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to start meeting
     *
     * @param phoneNumber This is the phone number which started the meeting
     * @param responseId This is response sent by the server
     */
    void uccOnStartMeetingStatus(String phoneNumber, String responseId);

    /**
     * This is request to end meeting
     *
     * @param phoneNumber This is the phone number which ended the meeting
     */
    void uccOnMeetingEnded(String phoneNumber);

    /**
     * This is response for notification on receiving call
     *
     * @param phoneNumber This is the phone number which notified about the call
     * @param peerPhone This is the phone number of the caller
     * @param userPhone This is the phone number of the user
     * @param callId This is call Id
     * @param responseJson This response will in Json Format
     */
    void uccOnReceivedNewCall(String phoneNumber, String peerPhone, String userPhone, String callId, String status, String responseJson);

    /**
     * This is response for notification on receiving NMS
     *
     * @param phoneNumber This is the phone number which notified about the call
     * @param to This is to uri information
     * @param from This is from uri information
     * @param message This is message sent by the server
     */
    void uccOnNmsResponse(String phoneNumber, String to, String from, int message);

    /**
     * This is notification on receiving HTTP request fail
     *
     * @param url For which HTTP request failed
     */
    void uccOnRequestFailedHttpEventDetails(String url);

    /**
     * This is response for notification on receiving error
     *
     * @param url For which HTTP request failed
     */
    void uccOnReportAPIErrorDetails(String url);

    /**
     * This is response for the add to PNB list request
     *
     * @param responseCode This is the response to be received
     * @param responseString This is the response string from the received from the request
     */
    void uccOnAddToPNBListStatus(String offId, String responseCode, String responseString);

    /**
     * This is response for notification on receiving start screen share
     *
     * @param sFrom This is the source from to which the start screen share request was sent
     * @param sCallId received call id with the screen share
     */
    void uccOnReceivedNewScreenShare(String sFrom, String sCallId);

    /**
     * This is response for notification on call rejected
     *
     * @param callId received call id which was rejected
     */
    void uccOnReceivedCallRejected(String callId);

    /**
     * This is response for notification on call active
     *
     * @param callId received call id with which call is active
     */
    void uccOnReceivedCallActive(String callId);

    /**
     * This is response for notification on screen share active
     *
     * @param callId received call id of with screen share is active
     */
    void uccOnReceivedScreenShareActive(String callId);

    /**
     * This is response for notification on screen share end
     *
     * @param callId received call id with which screen share is ending
     */
    void uccOnReceivedScreenShareEnd(String callId);

    /**
     * This is response for notification on call end
     *
     * @param callId received call id with which call is ending
     */
    void uccOnReceivedCallEnd(String callId);

    /**
     * This is response for notification on call hold
     *
     * @param callId received call id on which the call was put on hold
     */
    void uccOnReceivedCallHold(String callId);

    /**
     * This is response for notification on call un hold
     *
     * @param callId received call id on which the call was put on un hold
     */
    void uccOnReceivedCallUnhold(String callId);

    /**
     * This is response for notification on call video added
     *
     * @param callId received call id on which the video was added
     */
    void uccOnReceivedCallVideoAdded(String callId);

    /**
     * This is response for notification on call video dropped
     *
     * @param callId received call id on which the video was dropped
     * @param response This is the response received
     */
    void uccOnReceivedCallVideoDropped(String callId, String response);

    /**
     * This is confirmation on send about IsTyping status
     *
     * @param callId This is call Id to which the request has been made
     * @param peerUri This is peerUri to which the request has been made
     * @param sentState This is sent state
     */
    void uccOnSendIsTyping(String callId, String peerUri, int sentState);

    /**
     * This is confirmation on receiving about IsTyping notification
     *
     * @param callId This is call Id which contains the message
     * @param peerUri This is peerUri which sent the message
     */
    void uccOnRecvIsTyping(String callId, String peerUri);

    /**
     * This is confirmation on receiving about chat Data
     *
     * @param messageId This is message Id
     * @param from This is from uri
     * @param chatId This is chat Id
     * @param fileName This is file name of the image or video or file
     * @param fileUrl This is file url
     * @param mimeType This is type (video, image, location or file)
     * @param timestamp This is time stamp
     */
    void uccOnRecvChatDataNotification(String messageId, String from, String chatId, String fileName, String fileUrl, String mimeType, String timestamp);

    /**
     * This is notification on failed certificate validation
     *
     */
    void uccOnCertificateValidationFailed();

    /**
     * Sending line status
     *
     * @param callId Local call identification
     * @param status status value
     */
    void uccOnSendIMDNStatus(String callId, String status);

    /**
     * This is recording delete response
     *
     * @param status This is the response code
     * @param recordingId This is the recording id
     * @param conferenceID This is the conference id
     */
    void uccOnMeetingRecordingDeleteStatus(String status, String recordingId, String conferenceID);

    /**
     * This is recording info response
     *
     * @param status This is the response code
     * @param recordingId This is the recording id
     * @param conferenceID This is the conference id
     */
    void uccOnRecordingInfo(String status, String recordingId, String conferenceID, String recordingSize, String duration);

    /**
     * This is fetch logs response
     *
     * @param status This is the response code
     * @param fileUrl This is exported file url
     * @param statusMessage This is status message
     * @param statusDetails This is status details
     * @param statusCode This is status code
     */
    void uccOnFetchLogsResponse(String status, String fileUrl, String statusMessage, String statusDetails, String statusCode);

    /**
     * This is fetch logs delta response
     *
     * @param status This is the response code
     * @param fileUrl This is exported file url
     * @param statusMessage This is status message
     * @param statusDetails This is status details
     * @param statusCode This is status code
     */
    void uccOnFetchLogsDeltaResponse(String status, String fileUrl, String statusMessage, String statusDetails, String statusCode);

    /**
     * This is response for notification on fetch logs
     *
     * @param logType logs types
     */
    void uccOnLogsNotification(String logType);

    /**
     * This is response when "change VM pin" is received
     *
     * @param status This is the response code
     */
    void uccOnChangeVMPinStatus(String status);

    /**
     * This is response when "update VM Email" is received
     *
     * @param status This is the response code
     */
    void uccOnUpdateVMEmailStatus(String status);

    /**
     * This is response when "upload VM Greeting" is received
     *
     * @param ID This is the response code
     * @param status This is the status code
     */
    void uccOnUploadVMGreetingStatus(String ID, String status);

    /**
     * This is response when "VM profile" is received
     *
     * @param ID This is the response code
     * @param status This is the status code
     */
    void uccOnVMProfileStatus(String ID, String status);

    /**
     * This is response when "Get PNB List" is received
     *
     * @param phnum This is the response code
     * @param resCode This is the status code
     * @param responseString This is the response string code
     */
    void uccOnGetPNBListStatus(String phnum, String resCode, String responseString);

    /**
     * This is response when "Get PNB Transaction" is received
     *
     * @param offId This is the response code
     * @param pushNotificationPayload This is the status code
     * @param statusCode This is the response string code
     * @param responseString This is the response string code
     */
    void uccOnGetPNBTransactionStatus(String offId, String pushNotificationPayload, String statusCode, String responseString);

    /**
     * This is response when "Delete PNB Number" is received
     *
     * @param phnum This is the response code
     * @param ResCode This is the status code
     */
    void uccOnDeletePNBNumberStatus(String phnum, String ResCode);

    /**
     * This interface is marked as the JNI interface. If native code looks these methods up by name
     * and signature, renaming one or changing a parameter type breaks that lookup at run time
     * rather than at compile time. fromUri comes first and sessionId second.
     */
    void uccOnReceivedWBRequest(String fromUri, String sessionId);
    /**
     * status comes before sessionId here, while the next three WB callbacks take sessionId alone.
     * The shared sessionId lets an implementer match all five WB callbacks to one session.
     */
    void uccOnReceivedWBStatus(String status, String sessionId);
    void uccOnReceivedWBActive(String sessionId);
    void uccOnReceivedWBRejected(String  sessionId);
    void uccOnReceivedWBEnd(String sessionId);

    /**
     * This exists alongside uccOnReceivedUnRegisterSuccess, which carries no argument, while this
     * one reports a boolean. Like every method here, both must be implemented, even with empty
     * bodies.
     */
    void OnUccUnRegisterStatus(boolean status);
    /**
     * All four parameters are Strings, including the token and the timestamp. A call that swaps
     * any two of them still compiles, so the argument order must be kept by hand.
     */
    void uccOnReceivedAccessToken(String status, String name, String accessToken, String timestamp);
    /**
     * There are six String parameters and accessToken is the fourth. The same order hazard applies
     * as for uccOnReceivedAccessToken.
     */
    void uccOnGuestModeResponse(String requestId, String sessionId, String sDisplayName, String accessToken, String sInfo, String sInformation);
    /**
     * This carries only the request id; no token value is passed in this callback.
     */
    void uccOnReceivedWRGToken(String requestId);
    /**
     * This takes no arguments, so it does not say which session expired.
     */
    void uccOnReceivedSessionExpired();
    void uccOnOpenGroupChatReceived(String sName, String sId);
    /**
     * Session info arrives as a single String; splitting or parsing it is up to the implementer.
     */
    void uccOnReceivedSessionInfo(String sSessionInfo);
    /**
     * Latitude and longitude arrive as Strings, not numbers, so converting them and handling a
     * value that does not parse is the implementer's job. All eight parameters are Strings and
     * their order is the contract.
     */
    void uccOnReceivedLocation(String sStatus, String sLatitude, String sLongitude, String sInformation, String sName,
                               String smessageId, String sId, String sTimestamp);
    /**
     * Ten String parameters follow one another. A call site that swaps two of them still compiles,
     * so only the declared order tells them apart.
     */
    void uccOnRecvFTNotification(String sStatus, String sName, String sEndpointId, String sDisplayName,
                                 String sMessageId, String sInformation, String sAppId, String sDisposition, String sSubject, String sId);
    /**
     * Unlike the receive variant, the last parameter nCode is an int. A timestamp and a flow id
     * are passed in place of the subject and disposition.
     */
    void uccOnSendFTNotification(String sStatus, String sName, String sEndpointId, String sTimestamp,
                                 String sMessageId, String sFlowId, int nCode);

    /**
     * Hold, unhold and transfer share the same (sStatus, sInformation) shape, so one helper can
     * serve all three.
     */
    void uccOnCallHoldStatus(String sStatus, String sInformation);
    void uccOnCallUnholdStatus(String sStatus, String sInformation);
    void uccOnCallTransferStatus(String sStatus, String sInformation);
    void uccOnMeetingScreenShareAvailable(String sMeetingId, String sParticipantId);
    /**
     * Statistics arrive as two Strings, not as numeric fields.
     */
    void uccOnReportStatisticsOfCalling(String sStatus, String sInformation);
    void uccOnReceivedMeetingParticipantStatus(String sStatus, String sName, String sInformation, String sReason);
    /**
     * nInformation is an int placed between Strings, so it cannot be read the same way as the
     * other parameters.
     */
    void uccOnReceivedCallStatus(String sStatus, int nInformation, String sName, String sInformation1);
    /**
     * Six String parameters; sEndpointId and sDisplayName sit fourth and fifth.
     */
    void uccOnReceivedNewVideoCall(String sStatus, String sName, String sInformation, String sEndpointId, String sDisplayName,
                                   String sInformation1);
    /**
     * callingufi is the only identifier passed here.
     */
    void uccOnReceivedVideoCallActive(String callingufi);
    /**
     * Register and re-register success share the same five-String signature, so one handler body
     * can serve both, but they still arrive through separate methods.
     */
    void uccOnReceivedRegisterSuccess(String sFrom, String sDisplayName, String sOn, String sDeviceid, String sCcc);
    void uccOnReceivedReRegisterSuccess(String sFrom, String sDisplayName, String sOn, String sDeviceid, String sCcc);
    void uccOnReceivedMeetingRequest(String sStatus, String sName);
    /**
     * Participants arrive as a List of ParticipantList rather than as a String.
     */
    void uccOnMeetingParticipantList(String sStatus, List<ParticipantList> nInformation);
    void uccOnMeetingReceivedWBStatus(String sStatus, String sName);
    void uccOnMeetingWaveStatus(String sName, String sInformation, String sCode);
    void uccOnMeetingScreenShareStatus(String sStatus, String sInformation);
    void uccOnMeetingWBJoinStatus(String sStatus, String sName);
    void uccOnMeetingWBLeaveStatus(String sStatus, String sName);
    void uccOnMeetingHostChanged(String sStatus, String sName);
    void uccOnMeetingAddPartyStatus(String sStatus, String sName, String sInformation);
    void uccOnMeetingAddSFBStatus(String sStatus, String sName, String sInformation);
    void uccOnMeetingAdmitParticipantStatus(String sName, String sInformation, String sReason, String sInfo);
    void uccOnMeetingChangeHostStatus(String sStatus, String sName, String sInformation);
    void uccOnMeetingLectureModeStatus(String sStatus, String sName);
    /**
     * The second argument is a boolean even though it is named name.
     */
    void OnUccScheduledMeetingLockStatus(String sStatus, boolean name);
    void uccOnMeetingWaitingInLobby(String sStatus, String sName, String sInformation, String sReason);
    void uccOnMeetingOneWayVideoStatus(String sStatus, String sName);
    /**
     * sInfo is a List of Strings followed by two booleans. Swapping bInfo and bInformation
     * compiles, so their order must be kept.
     */
    void uccOnVideoLayoutMeetingStatus(String sStatus, String sName, List<String> sInfo, boolean bInfo, boolean bInformation);
    void uccOnChangeLayoutMeetingStatus(String sStatus, String sName);
    void uccOnLayoutTransitionMeetingStatus(String sStatus, String sName);
    /**
     * Unmute and mute share one signature with a trailing boolean, so the method name alone says
     * which action happened.
     */
    void OnUccScheduledMeetingUnmuteParticipantStatus(String sStatus, String sName, boolean bInformation);
    void OnUccScheduledMeetingMuteParticipantStatus(String sStatus, String sName, boolean bInformation);
    /**
     * callingufi comes first here and in uccOnRemoteCallInfoUpdated, but second in
     * uccOnChatAdminStatus.
     */
    void uccOnGetChatSessionInfoStatus(String callingufi, String sStatus, String sInformation);
    /**
     * nCode is an int at the end, as is nInformation in uccOnChatIconStatus.
     */
    void uccOnChatSubjectStatus(String sStatus, String sName, String sInformation, int nCode);
    void uccOnChatAdminStatus(String sStatus, String callingufi, String sName);
    void uccOnChatIconStatus(String sStatus, String sName, String sInformation, int nInformation);
    /**
     * meetingId comes first and the message second.
     */
    void uccOnScheduledMeetingHostJoined(String meetingId, String msg);
    void uccOnMsgNotification(String resCode, String msg);

    /**
     * The new id comes before the old one. Both are Strings, so swapping them compiles and
     * silently mixes them up. For example, a move from "s1" to "s2" arrives as ("s2", "s1").
     */
    void uccOnChangeSessionId(String newSessionId, String oldSessionId);

    /**
     * Both the event and the error arrive as Strings.
     */
    void uccOnConnectivityEventError(String sEvent, String sError);
    /**
     * sRequestId comes first so the reply can be matched to its request.
     */
    void uccOnManageSubscriptionStatus(String sRequestId, String sStatus, String sResponse);
    void uccOnMeetingAcceptStatus(String sStatus, String sName);
    /**
     * callingufi comes first, as in uccOnGetChatSessionInfoStatus.
     */
    void uccOnRemoteCallInfoUpdated(String callingufi, String sName, String sInformation);

}
