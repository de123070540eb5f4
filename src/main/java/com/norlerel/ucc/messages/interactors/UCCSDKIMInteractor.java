/*
 * Declares the contract between messaging code and the instant-messaging SDK layer. Callers
 * register Callback objects with addCallback and later detach them with removeCallback. They then
 * start work through the send, upload, download and group-management methods, which all return
 * void, so every outcome comes back through Callback methods. Most request methods take a long
 * requestId, and several callbacks hand a requestId back, giving a caller a value to match
 * against. The boolean is... methods answer from existing state, keyed by a request id, queue UID,
 * message id or Conversation, without issuing a request.
 */
package com.norlerel.ucc.messages.interactors;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.interactor.base.Interactor;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.data.source.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request methods here all return void and queries return boolean, so nothing in this contract
 * returns the result of a send, upload or group change directly.
 */
public interface UCCSDKIMInteractor extends Interactor {

    /**
     * Registration is the only way to learn request outcomes; an object added here should be
     * removed with removeCallback when its owner goes away, since the interface offers no other
     * way to detach it.
     */
    void addCallback(Callback cb);

    void removeCallback(Callback cb);

    /**
     * Every method whose name ends in ReqCnf carries a boolean outcome, while Status, Ind,
     * Notification and Received methods carry identifiers such as sessionId or requestId; there
     * are no default methods, so an implementer must supply all of them.
     */
    interface Callback {
        void OnSetupChatStatus(String sessionId, String originator, long requestId, String pAssertedId);

        void OnGetCapabilitiesReqCnf(List<Participant> participants, boolean success);

        /**
         * A Participant list and a CapabilityModel list arrive together with totalEntries as a
         * separate int, so nothing in the signature ties that count to either list's size.
         */
        void OnCapabilitiesStatus(long requestId, String originator, boolean isGroup, int totalEntries,
                                  List<Participant> participants, boolean success, List<CapabilityModel> capModel);

        void onRecvGroupIconActionInd(long requestId, String eventId, String groupUri);

        void onUpdateSubjectReqCnf(String eventId, boolean success);

        void onChangeAdminReqCnf(String eventId, boolean success);

        void onUpdateGroupIconReqCnf(String eventId, boolean success);

        void OnSetupChatReqCnf(String sessionId, boolean success);

        void OnGetChatSessionInfoInd(String sessionId, String pAssertedId, String participants);

        void OnChatEndNotification(String sessionId);

        void OnSendChatNotification(final String sessionId, final String accountId, final String mstoreUID, final String content);

        void OnRecvChatNotification(final String originator, final String sessionId, final String thread, final String spamPercentage, final long requestId);

        void OnRecvChatDataNotification(final long requestId, final String originator, final String sessionId,
                                        final String queueUID, final String CPIMContent, final String CPIMRequestId,
                                        final long timeStamp);

        void OnSendChatReqCnf(String mstoreUID, String sessionId, boolean success);

        void OnSendChatReadStatReqCnf(String sessionId, String mstoreUID, boolean success);

        void OnExtendToOGCReqCnf(String sessionId, boolean success);

        void OnGetChatSessionInfoCnf(String sessionId, String groupChatId, boolean responseCode);

        void OnSendFTNotification(String originator, String sessionId, String msgId, String mstoreUID);

        void OnRecvFTDataNotification(final long requestId, String originator, String sessionId, String queueUID,
                                      String fileName, String mstoreUID, String spamPercentage, String cpimMessageID);

        /**
         * isSuccess is a String here and a long in OnRecvMStoreUploadResponse, not a boolean as in
         * the ReqCnf methods, so a handler has to compare values rather than test a flag.
         */
        void OnMstoreDownloadResponse(String isSuccess, String filePath);

        void OnRecvMStoreUploadResponse(long isSuccess, String appRequestID, String mstoreUID,
                                        String cpimMessageID, String participants, String fileType,
                                        String filePath, String FTHttpCSURI);

        /**
         * statusCode, fileSize and isGroupSession all arrive as strings and must be parsed by the
         * handler before numeric or boolean use.
         */
        void OnRecvMStoreDownloadResponse(String statusCode, String fileSize, String fileName, String cpimMessageID, String mstoreUID, String filePath, String isGroupSession);

        void OnFTSendReqCnf(String mstoreUID, String cpimMessageID, boolean success);

        void OnFileInGroupChatSendReqCnf(String mstoreUID, String cpimMessageID, boolean success);

        void OnSendIsTypingReqInd(String remoteChatUri, String isComposing);

        void OnStartGroupChatStatus(long requestId, String outgoingRequestUri, String strSessionId,
                                    String serverGeneratedGroupId);

        void OnAddParticipantsToChatReqCnf(String responseCode, String reasonPhrase, boolean responseStatus);

        void OnStartGroupChatReqCnf(String eventId, boolean success);

        void onRemoveParticipantReqCnf(String localRequestId, String responseCode, boolean responseStatus);

        /**
         * sessionId is a long here, while most other callbacks pass session ids as String.
         */
        void OnGroupChatReceived(String eventId, ArrayList<String> participantsUriList, String serverGeneratedGroupId, long sessionId);

        void onAddParticipantStatus(String sessionId, long requestId, boolean isSuccess);

        void OnOpenGroupChatReceived(String sessionId, String outgoingRequestId, String inviteUri, long requestId);

        void onOpenGroupReceievdNotification(String msgId);

        void OnStartOpenGroupChatStatus(long requestId, String outgoingRequestUri, String strSessionId, String serverGeneratedGroupId, String timesamp);

        void OnOpenGroupChatNotification(final String originator, final String sessId, final String cmpUID, final long timeStamp);

        void OnStartOpenGroupChatReqCnf(String eventId, boolean success);

        void onChangeAdminResponseInd(String reasonPhrase, boolean responseStatus, String userId);

        void onRemoveParticipantResponse(String userId, String reasonPhrase, boolean responseStatus);

        void onUpdateSubjectRespInd(String eventId, String subject, boolean isSuccess);

        void onUpdateGroupSubjectInd();

        void onUpdateGroupIconRespInd(String eventId, String groupId, String fileId, boolean isSuccess);

        void onUploadGroupIconToMstoreResponse(boolean isSuccess, String fileId);

        void OnRejoinOGCStatus(long requestId, String reasonPhrase, String sessionID);

        void OnRejoinOGCReqCnf(String groupChatId, boolean success);

        void OnEndChatReqCnf(String isTypingResp, boolean success);

        void OnChangeSessionIdStatus(String oldSessionId, String newSessionId, String conversationId);

        void OnSendLocationReqCnf(String response, String remoteChatUri, boolean isSuccess);

        void OnRecvLocationNotification(final String originator, final String sessionId,
                                        final String eventId, final String description, final String senderName, final String senderProfileImg, final String senderOriginator);

        void OnSendLocationNotification(final String originator, final String sessionId, final String eventId, final String messageData);

        void OnRecvEmergencyNotification(final String originator, final String request_type, final String sessionId, final String spamPercentage, final boolean is_emergency);

        void OnLeaveParticipantsFromChatSessionReqCnf(String originator, String sessId, boolean success);

        void OnLeaveParticipantsFromChatSessionInd(String originator, String sessId, boolean success);
    }

    /**
     * Takes a boxed Long while the request methods take primitive long, so a caller's long id is
     * autoboxed at this call.
     */
    boolean isAnyRequestPending(Long requestId);
    boolean isFileSendingRequestExists(String queueUID);
    boolean isRequestInQueue(String requestId);
    boolean isMsgIdExistsQueue(String msgId);
    boolean isSessionInfoExists(Conversation conversation);
    /**
     * OnRecvMStoreUploadResponse has parameters of the same names, appRequestID and cpimMessageID,
     * which a caller can compare with the values passed here.
     */
    void uploadFileToMstore(long requestId, String mimeType, String finalFilePath, String appRequestID, String fileName, String sessionId, String originator, String groupId, String cpimMessageId, FileType fileType);
    /**
     * Group-ness is passed twice, as the String isGroupChat and the boolean isGroup; nothing in
     * the signature forces them to agree, so callers should set both consistently.
     */
    void sendMessages(long requestId, String isGroupChat, String originator, String sessionId, String accountId, String content, boolean isGroup, int contentType);
    /**
     * fileSize is a String here, matching the string fileSize in OnRecvMStoreDownloadResponse
     * rather than a number.
     */
    void downloadFileFromMstore(final String cpimMessageId, final String fileSize, final String fileName, final String mstoreUId, String transferProtocol, String session_id);
    void sendFTReadStatusReq(final long requestId, final String remoteChatUri, final String queueUID, final String cpimMessageID);
    /**
     * isTyping is a String, not a boolean, and the same string type appears as isComposing in
     * OnSendIsTypingReqInd.
     */
    void sendIsTyping(Conversation conversation, String isTyping);

    // Group Messages:
    void sendGetChatSessionInfoReq(final String isChairMan, final String subject, final String remoteAccount, final long requestId);

	/**
	 * Unlike the other send methods this takes a whole Message object plus the session id,
	 * pAssertId and imdn as separate strings.
	 */
	void uccSendLocationContent(final Message msg, String sessId, String pAssertId, String imdn);

    void sendIMReadStatusReq(final long requestId, final String strRemoteChatUri, final String mStoreUID);

    void uccGetCapabilities(long requestId, String strRemoteChatUri, List<Participant> mParticipantList, boolean isGroupChat);

    void uploadGroupIconToMstore(long requestId, String appRequestId, String mimeType, String filePath);

    void sendLeaveFromChatSession(long requestId, String participantName,
                                    String participantPhoneNo, String strSessionId);

    void sendRemoveParticipant(long requestId, String strSessID, String strIndex, String uri);

    void makeParticipantAsGroupAdmin(long requestId, String strSessId, String userId, String action);

    /**
     * Both sessionId and groupChatId are passed, so callers need both identifiers for the
     * conversation before calling.
     */
    void sendupdateGroupName(long requestId, String sessionId, String groupChatId, String subject, String subjectID);

    /**
     * The request id is passed twice, as the long requestId and as requestIdString.
     */
    void deleteGroupIconForConversation(String groupIconId, String fileExtension, long requestId, String conversationId, String requestIdString);

    /**
     * contactCount is a separate int beside the participants string, so the caller must keep the
     * count in step with what strParticipants holds.
     */
    void uccAddParticipantsToChat(long requestId, String strContributionID, String strSessionId, int contactCount, String subject, String strParticipants);

    void sendRejoinOpenGroupChat(final long requestId, final String name, final String remoteChatUri, final boolean isGroupChat);
}
