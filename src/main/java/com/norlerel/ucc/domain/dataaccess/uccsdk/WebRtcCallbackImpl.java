/*
 * Supplies default handlers for the WebRTC SDK's listener callbacks, so a concrete subclass only
 * has to override the events it actually handles. Each handler here does one of two things: it
 * writes a single debug line through FileLogUtils.d, tagged with TAG and naming the callback, or
 * it does nothing at all. No handler reads its arguments, keeps state or calls another method
 * here, so calls may arrive in any order. Registration, token, log-fetch, chat-setup and
 * error-report callbacks are the logged ones. Call, meeting, whiteboard, voicemail and
 * file-transfer callbacks are silent.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import com.pelvino.webrtcsdk.ParticipantList;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

/**
 * Declared abstract so it cannot be registered with the SDK directly; a subclass fills in the
 * behaviour. It adds no abstract methods of its own, so a subclass overrides only the events it
 * cares about. Any event it leaves alone falls back to the log-only or empty body below.
 */
public abstract class WebRtcCallbackImpl implements WebRTCListener {
    /**
     * Instance field with package access, used as the log tag for every FileLogUtils.d call in
     * this class. Subclasses in other packages cannot see it and need their own tag.
     */
    final String TAG = "WebRtcCallbackImpl";

    /**
     * Only the callback name is logged. The result, reason, code and body strings are dropped, so
     * a subclass must override this to inspect or record them.
     */
    @Override
    public void uccOnReceivedRegisterSuccess(String result, String reason, String code, String xcontenttype, String body) {

        FileLogUtils.d(TAG, "uccOnReceivedRegisterSuccess");
    }

    /**
     * Same pattern as the first registration success: the name is logged and the payload ignored.
     * A subclass that treats both successes alike has to override both methods.
     */
    @Override
    public void uccOnReceivedReRegisterSuccess(String result, String reason, String code, String xcontenttype, String body) {

        FileLogUtils.d(TAG, "uccOnReceivedReRegisterSuccess");
    }

    /**
     * Takes no arguments, so the logged name is all this event carries. OnUccUnRegisterStatus
     * further down reports the outcome as a boolean and also just logs.
     */
    @Override
    public void uccOnReceivedUnRegisterSuccess() {

        FileLogUtils.d(TAG, "uccOnReceivedUnRegisterSuccess");
    }

    /**
     * The numeric statusCode and requestID are not logged, nor are the reason and body. A failed
     * registration therefore leaves only the callback name in the log unless a subclass records
     * the details.
     */
    @Override
    public void uccOnReceivedRegisterError(int statusCode, int requestID, String reason, String body, String contentType) {

        FileLogUtils.d(TAG, "uccOnReceivedRegisterError");
    }

    /**
     * Logs the expiry only. Nothing here re-registers, so recovery must live in a subclass
     * override.
     */
    @Override
    public void uccOnReceivedSessionExpired() {

        FileLogUtils.d(TAG, "uccOnReceivedSessionExpired");
    }

    @Override
    public void uccOnHandoffStatus(String statusCode) {

        FileLogUtils.d(TAG, "uccOnHandoffStatus");
    }

    /**
     * Neither the server nor the imrn value reaches the log; only the event name does.
     */
    @Override
    public void uccOnReceivedIMRN(String server, String imrn) {
        FileLogUtils.d(TAG, "uccOnReceivedIMRN");
    }

    @Override
    public void uccOnReceivedSessionInfo(String seid) {
        FileLogUtils.d(TAG, "uccOnReceivedSessionInfo");
    }

    @Override
    public void uccOnGuestModeResponse(String requestID, String statusCode, String sessionId, String userName, String displayName, String body) {
        FileLogUtils.d(TAG, "uccOnGuestModeResponse");
    }

    @Override
    public void uccOnManageSubscriptionStatus(String event, String action, String result) {
        FileLogUtils.d(TAG, "uccOnManageSubscriptionStatus");
    }

    /**
     * Empty body. Without an override, a hold result is discarded with no log trace. The same
     * holds for every other empty handler in this class.
     */
    @Override
    public void uccOnCallHoldStatus(String requestID, String result) {

    }

    @Override
    public void uccOnCallUnholdStatus(String requestID, String result) {

    }

    @Override
    public void uccOnCallTransferStatus(String requestID, String result) {

    }

    @Override
    public void uccOnReceivedCallVideoAdded(String requestID) {

    }

    @Override
    public void uccOnReceivedCallVideoDropped(String requestID, String result) {

    }

    /**
     * Silent, like the other call-state callbacks around it. A subclass that tracks call state
     * must override each of active, rejected, hold, unhold and end separately, because no shared
     * dispatch exists here.
     */
    @Override
    public void uccOnReceivedCallActive(String requestID) {

    }

    @Override
    public void uccOnReceivedCallRejected(String requestID) {

    }

    @Override
    public void uccOnReceivedCallHold(String requestID) {

    }

    @Override
    public void uccOnReceivedCallUnhold(String requestID) {

    }

    @Override
    public void uccOnReceivedCallEnd(String requestID) {

    }

    /**
     * The devices list is never read, so a null or empty list behaves the same as a full one: one
     * log line.
     */
    @Override
    public void uccOnRegisteredDevices(List<RegisteredDevices> devicesList) {

        FileLogUtils.d(TAG, "uccOnRegisteredDevices");
    }

    /**
     * No log and no action. Unless a subclass overrides this, an incoming video call gets no
     * response from this listener.
     */
    @Override
    public void uccOnReceivedNewVideoCall(String requestID, String remoteUser, String RemoteDevice, String SIPCallID, String P_asserted_Identity, String additionalParam) {

    }

    /**
     * Same as the video variant: an incoming audio call is ignored silently by default.
     */
    @Override
    public void uccOnReceivedNewCall(String requestID, String remoteUser, String RemoteDevice, String SIPCallID, String P_asserted_Identity, String additionalParam) {

    }

    @Override
    public void uccOnReceivedCallStatus(String requestID, int status, String reason, String result) {

    }

    /**
     * Only the callback name is logged; the accessToken argument is not written anywhere.
     */
    @Override
    public void uccOnReceivedWRGToken(String accessToken) {

        FileLogUtils.d(TAG, "uccOnReceivedWRGToken");
    }

    /**
     * None of the four token and identity strings is logged, only the event name.
     */
    @Override
    public void uccOnReceivedAccessToken(String imAccessToken, String imrn, String impu, String imuri) {

        FileLogUtils.d(TAG, "uccOnReceivedAccessToken");
    }

    /**
     * Meeting layout callbacks from here on are empty, and none of them dereferences thumbList or
     * any other argument.
     */
    @Override
    public void uccOnVideoLayoutMeetingStatus(String requestID, String uuid, List<String> thumbList, boolean server, boolean raw) {

    }

    @Override
    public void uccOnChangeLayoutMeetingStatus(String requestID, String layoutName) {

    }

    @Override
    public void uccOnLayoutTransitionMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnReceivedMeetingParticipantStatus(String requestID, String nameIdentity, String participantState, String userName) {

    }

    @Override
    public void uccOnReceivedScreenShareActive(String requestID) {

    }

    @Override
    public void uccOnReceivedScreenShareEnd(String requestID) {

    }

    @Override
    public void uccOnReceivedNewScreenShare(String displayName, String screenFrame) {

    }

    @Override
    public void uccOnMeetingScreenShareAvailable(String requestID, String result) {

    }

    @Override
    public void uccOnMeetingScreenShareStatus(String requestID, String result) {

    }

    @Override
    public void uccOnAddVideoMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnDropVideoMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnMeetingEnded(String requestID) {

    }

    @Override
    public void uccOnMeetingLectureModeStatus(String requestID, String result) {

    }

    @Override
    public void uccOnMeetingHostInfo(String requestID, String hostid) {

    }

    @Override
    public void uccOnMeetingChangeHostStatus(String requestID, String uuid, String result) {

    }

    /**
     * The participant list is never touched, so a null list cannot fail here.
     */
    @Override
    public void uccOnMeetingParticipantList(String requestID, List<ParticipantList> participantList) {

    }

    @Override
    public void uccOnUnholdMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnHoldMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnReceivedScheduledMeetingRequest(String requestID, String uuid, String confuri) {

    }

    @Override
    public void uccOnReceivedMeetingRequest(String requestID, String uuid) {

    }

    @Override
    public void uccOnMeetingAcceptStatus(String requestID, String result) {

    }

    @Override
    public void uccOnStartMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnAddAudioVideoMeetingStatus(String requestID, String result) {

    }

    @Override
    public void uccOnDropAudioVideoMeetingStatus(String requestID, String result) {

    }

    /**
     * Silent default. The endpoint, URL and route values are dropped.
     */
    @Override
    public void uccOnExtendToOGC(String requestID, String endpointId, String addressedURL, String route) {

    }

    @Override
    public void uccOnOpenGroupChatStatus(String requestID, String uuid, String chatURL, String chatID) {

    }

    @Override
    public void uccOnOpenGroupChatReceived(String requestID, String uuid) {

    }

    @Override
    public void uccOnRemoveParticipantFromChatStatus(String requestID, String statusCode) {

    }

    @Override
    public void uccOnNmsResponse(String requestID, String requestType, String statusCode, int numberMWI) {

    }

    /**
     * The logs payload and the from/to range are not copied into the local log; only the callback
     * name is written.
     */
    @Override
    public void uccOnFetchLogsResponse(String requestID, String packageName, String from, String to, String logs) {

        FileLogUtils.d(TAG, "uccOnFetchLogsResponse");
    }

    /**
     * Behaves like the full fetch response: one debug line, with the delta payload discarded.
     */
    @Override
    public void uccOnFetchLogsDeltaResponse(String requestID, String packageName, String from, String to, String logs) {

        FileLogUtils.d(TAG, "uccOnFetchLogsDeltaResponse");
    }

    /**
     * The start argument is ignored; only the notification's arrival is logged.
     */
    @Override
    public void uccOnLogsNotification(String start) {

        FileLogUtils.d(TAG, "uccOnLogsNotification");
    }

    @Override
    public void uccOnMeetingRecordingDeleteStatus(String requestID, String filename, String result) {

    }

    @Override
    public void uccOnRecordingInfo(String requestID, String displayname, String filename, String filepath, String status) {

    }

    @Override
    public void uccOnRecordingStatus(String requestID, String result, String zipName) {

    }

    /**
     * One of the few chat callbacks that logs. The uuid and result are still not recorded.
     */
    @Override
    public void uccOnSetupChatStatus(String requestID, String uuid, String result) {
        FileLogUtils.d(TAG, "uccOnSetupChatStatus");
    }

    /**
     * Logs the name only. The int batchReq and the other seven strings are unused.
     */
    @Override
    public void uccOnSendChatNotification(String nameIdentity, String userName, String UUID, String seqNumber, String requestType, String isGroup, String endpointID, int batchReq) {
        FileLogUtils.d(TAG, "uccOnSendChatNotification");
    }

    /**
     * The isTyping int is not interpreted, so typing on and typing off produce the same log line.
     */
    @Override
    public void uccOnSendIsTyping(String nameIdentity, String userName, int isTyping) {
        FileLogUtils.d(TAG, "uccOnSendIsTyping");
    }

    /**
     * Voicemail status callbacks here are silent.
     */
    @Override
    public void uccOnUpdateVMEmailStatus(String statusCode) {

    }

    @Override
    public void uccOnChangeVMPinStatus(String statusCode) {

    }

    @Override
    public void uccOnReceivedVideoCallActive(String requestID) {

    }

    @Override
    public void uccOnVMProfileStatus(String url, String vm) {

    }

    /**
     * Logs arrival only; sip and nd are unused.
     */
    @Override
    public void uccOnMsgNotification(String sip, String nd) {
        FileLogUtils.d(TAG, "uccOnMsgNotification");
    }

    @Override
    public void uccOnMeetingOneWayVideoStatus(String requestID, String result) {

    }

    /**
     * Whiteboard callbacks from here to the last one are empty.
     */
    @Override
    public void uccOnMeetingWBJoinStatus(String requestID, String result) {

    }

    @Override
    public void uccOnReceivedWBStatus(String requestID, String shareCode) {

    }

    @Override
    public void uccOnMeetingWBLeaveStatus(String requestID, String result) {

    }

    @Override
    public void uccOnReceivedWBRequest(String requestID, String uuid) {

    }

    @Override
    public void uccOnReceivedWBEnd(String requestID) {

    }

    @Override
    public void uccOnReceivedWBActive(String requestID) {

    }

    @Override
    public void uccOnReceivedWBRejected(String requestID) {

    }

    @Override
    public void uccOnMeetingReceivedWBStatus(String requestID, String result) {

    }

    @Override
    public void uccOnGetChatSessionInfoStatus(String requestID, String returnCode, String statusCode) {

    }

    @Override
    public void OnUccScheduledMeetingEnded(String requestID) {

    }

    @Override
    public void uccOnScheduledMeetingHostJoined(String UUID, String Status) {

    }

    @Override
    public void OnUccScheduledMeetingCallMeStatus(String requestID, String result) {

    }

    /**
     * The coordinates come in as strings and are never parsed, so malformed values cannot raise an
     * error in this default.
     */
    @Override
    public void uccOnReceivedLocation(String name, String username, String lat, String longitude, String destinationURI, String displayname, String UUID, String replyId) {

    }

    @Override
    public void uccOnSendLocationStatus(String name, String username, String displayname, String replyId, int code) {

    }

    @Override
    public void uccOnSendIMDNStatus(String seq, String imdnStatus) {

    }

    /**
     * Incoming chat notifications and typing indicators are silent here, unlike their outgoing
     * counterparts, which log.
     */
    @Override
    public void uccOnRecvChatNotification(String sip, String nd, String seq, String state) {

    }

    @Override
    public void uccOnRecvChatDataNotification(String sip, String nd, String longitude, String latitude, String seq, String State, String MyEndpointID) {

    }

    @Override
    public void uccOnRecvIsTyping(String sip, String isTyping) {

    }

    @Override
    public void uccOnGroupChatReceived(String UUID, List<String> InviteURI, String numberInvites) {

    }

    @Override
    public void uccOnGroupChatNotification(String UUID, String FilePath) {

    }

    @Override
    public void uccOnRejoinGroupChatStatus(String uuid, String url, String displayname) {

    }

    @Override
    public void uccOnChatIconStatus(String uuid, String canModifyIcon, String iconFilePath, int code) {

    }

    @Override
    public void uccOnMeetingAdmitParticipantStatus(String requestId, String result, String data, String event) {

    }

    /**
     * Logs the same line whether result is true or false. A subclass must override this to tell
     * success from failure.
     */
    @Override
    public void OnUccUnRegisterStatus(boolean result) {

        FileLogUtils.d(TAG, "OnUccUnRegisterStatus");
    }

    @Override
    public void uccOnSendFTNotification(String UUID, String DestURI, String TransactionID, String MappingTag, String XName, String XPath, int code) {

    }

    /**
     * The statusCode and error strings are dropped; only the event name is logged.
     */
    @Override
    public void uccOnUploadVMGreetingStatus(String statusCode, String error) {
        FileLogUtils.d(TAG, "uccOnUploadVMGreetingStatus");
    }

    @Override
    public void uccOnGroupChatStatus(String UUID, String chatID, String result) {

    }

    @Override
    public void uccOnChatAdminStatus(String uuid, String amIAdmin, String canVoiceMessage) {

    }

    @Override
    public void uccOnLeaveFromChatSession(String requestID, String statusCode, int returnCode) {

    }

    /**
     * Logs the event; the displayname and fingerPrint are ignored.
     */
    @Override
    public void uccOnGetCapabilities(String displayname, String fingerPrint) {
        FileLogUtils.d(TAG, "uccOnGetCapabilities");
    }

    @Override
    public void uccOnMeetingAddPartyStatus(String requestID, String statusCode, String result) {

    }

    @Override
    public void uccOnMeetingAddSFBStatus(String requestID, String displayName, String confURI) {

    }

    @Override
    public void uccOnChatEndNotification(String UUID) {

    }

    @Override
    public void uccOnChatSubjectStatus(String name, String ui, String ave, int code) {

    }

    @Override
    public void uccOnMeetingHostChanged(String UUID, String hostName) {

    }

    /**
     * Mute-all and unmute-all notifications do nothing by default, whatever the boolean flag says.
     */
    @Override
    public void uccOnScheduledMeetingMuteAllNotification(String UUID, boolean isAllMuted) {

    }

    @Override
    public void uccOnScheduledMeetingUnMuteAllNotification(String UUID, boolean isAllUnMuted) {

    }

    @Override
    public void OnUccScheduledMeetingJoinStatus(String statusCode, String hostName, String myDisplayName, String sessionHostName, String hostSessionId, String trustedNumbers) {

    }

    @Override
    public void OnUccScheduledMeetingLockStatus(String requestId, boolean isLocked) {

    }

    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(String requestId, String participant, boolean canBeUnmutedByHost) {

    }

    @Override
    public void OnUccScheduledMeetingUnmuteParticipantStatus(String requestId, String participant, boolean canBeUnmutedByHost) {

    }

    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(String requestId, String participant) {

    }

    @Override
    public void uccOnChangeSessionId(String SessionId, String UUID) {

    }

    /**
     * Ten string arguments, none of them read. A file-transfer notification is lost silently
     * unless a subclass overrides this.
     */
    @Override
    public void uccOnRecvFTNotification(String SBC, String From, String to, String MappingTag, String DstTypre, String Cid, String version, String filePath, String UUID, String TransferApiMode) {

    }

    /**
     * Number-list status callbacks ignore both status and error codes.
     */
    @Override
    public void uccOnAddToPNBListStatus(String requestId, String statusCode, String errorCode) {

    }

    @Override
    public void uccOnGetPNBListStatus(String requestId, String statusCode, String errorCode) {

    }

    @Override
    public void uccOnDeletePNBNumberStatus(String requestId, String statusCode) {

    }

    @Override
    public void uccOnGetPNBTransactionStatus(String requestID, String statusCode, String errorCode, String transactionId) {

    }

    /**
     * The error message text is not logged, only the fact that a report arrived.
     */
    @Override
    public void uccOnReportAPIErrorDetails(String message) {
        FileLogUtils.d(TAG, "uccOnReportAPIErrorDetails");
    }

    /**
     * Same as the error report: neither message nor fileName reaches the log.
     */
    @Override
    public void uccOnReportStatisticsOfCalling(String message, String fileName) {
        FileLogUtils.d(TAG, "uccOnReportStatisticsOfCalling");
    }

    @Override
    public void uccOnMeetingWaveStatus(String requestId, String result, String userId) {

    }

    /**
     * Last handler, and silent like the other meeting events. A participant waiting in the lobby
     * produces no trace unless a subclass overrides this.
     */
    @Override
    public void uccOnMeetingWaitingInLobby(String requestId, String uuid, String confUri, String displayName) {

    }
}
