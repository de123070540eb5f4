/*
 * Declares a second callback-based messaging contract whose four methods cover callback
 * registration, unregister and clearing stored conversation session info. It has no request
 * methods. Its Callback reports chat, file-transfer, group-management, location, typing and
 * read-status events. Several of those signatures differ from the same-named methods in
 * UCCSDKIMInteractor.Callback, and some carry model objects, such as a Message in
 * OnRecvChatDataNotification or a CapabilityModel list in OnCapabilitiesStatus.
 */
package com.norlerel.ucc.messages.interactors;

import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.domain.interactor.base.Interactor;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every declared method returns void, so nothing here answers synchronously; all outcomes reach
 * registered callbacks.
 */
public interface UCCSDKMessagingInteractor extends Interactor {

    void unregister();
    void addCallback(final Callback cb);
    void removeCallback(final Callback cb);
    void clearConversationSessionInfo();

    /**
     * Names overlap with UCCSDKIMInteractor.Callback but most parameter lists differ, so one class
     * can implement both as overloads. onChangeAdminResponseInd, onRemoveParticipantResponse and
     * onUpdateGroupSubjectInd have identical signatures in both, so such a class has one body
     * serving both interfaces.
     */
    interface Callback {
        void OnSetupChatStatus(String sessionId, String originator, String groupID);
        /**
         * The first argument is a list of strings despite being named success; the outcome flag is
         * mCapabilityResponseStatus.
         */
        void OnGetCapabilitiesReqCnf(ArrayList<String> success, boolean mCapabilityResponseStatus);
        void onRecvGroupIconActionInd(long requestIdInt, String sessionId, String participantUri);
        void onUpdateSubjectReqCnf(String sessionId, boolean responseStatus);
        void onChangeAdminReqCnf(String sessionId, boolean responseStatus);
        void onUpdateGroupIconReqCnf(String sessionId, boolean responseStatus);
        void OnSetupChatReqCnf(String sessionId, boolean responseStatus);
        void OnGetChatSessionInfoInd(String strSessId, String sessionId, String groupId);
        /**
         * Adds a requestId that the IM-level OnChatEndNotification does not carry.
         */
        void OnChatEndNotification(long requestId, String sessionId);
        void OnSendChatNotification(final String sessionId, final String msgStoreUId, final String cpimSessionId, final String strMessageUrl, String sender, String cpimRequestId, int contentType);
        void OnRecvChatNotification(final String sessionId, final String strSessionUri, final String cpimMessage, final String strSenderUri, final long requestId);
        void OnRecvChatDataNotification(final long requestId, final String strOriginator, final String strThread, final String strSessionId, final String strCPIMMessageId, final String strCPIMMessage,final Message message);
        void OnSendChatReqCnf(String sessionId, String msgUID, boolean sr);
        void OnSendChatReadStatReqCnf(String sessionId, String msgUID, boolean sr);
        void OnExtendToOGCReqCnf(String sessionId, boolean extOGCRes);
        void OnGetChatSessionInfoCnf(String sessId, String strGrpId, boolean isSuccess);
        void OnSendFTNotification(String sessionId, String strThread, String sessId, final String msgUID, String cpimMessageId);
        void OnRecvFTDataNotification(final long requestId, String sessionId, String strOriginator, String strURI, String strSessionUri, String strCpimMessageId, String strCPIMMessage, String sessionFile, String fileName, String fileSize);
        /**
         * Same parameters as the IM-level upload response plus sessionId and originator; isSuccess
         * is still a long, not a boolean.
         */
        void OnRecvMStoreUploadResponse(long isSuccess, String appRequestID, String mstoreUID, String cpimMessageID, String participants, String fileType, String filePath, String FTHttpCSURI, String sessionId, String originator);
        void OnFTSendReqCnf(String msgUID, String requestId, boolean sr);
        void OnFileInGroupChatSendReqCnf(String localRequestIdAndMstoreURI, String remoteChatUri, boolean isSuccess);
        void OnSendFTReadStatusReqCnf(String sessionId, String msgUID, boolean isSuccess);
        void OnSendIsTypingReqInd(String sessId, String status);
        void OnSendIsTypingReqCnf(String rcs_isTypingSentResponse);
        void OnStartGroupChatStatus(String outgoingRequestId, String sessionId, String serverGeneratedGroupId);
        void OnAddParticipantsToChatReqCnf(String response, String cpimMessageId, boolean isSuccess);
        void OnStartGroupChatReqCnf(String localRequestId, boolean isSuccess);
        /**
         * Carries no success flag, unlike the IM-level onAddParticipantStatus, so a handler cannot
         * learn the outcome from this call alone.
         */
        void onAddParticipantStatus(String remoteUri, long requestId);
        void OnGroupChatReceived(String groupId,  ArrayList<String> participantsUriList, String remoteDisplayName, long requestId);
        void onRemoveParticipantReqCnf(String sessionId, String eventId, boolean responseStatus);
        void OnOpenGroupChatReceived(String groupId, String outgoingRequestId, String remoteDisplayName, long requestId);
        void OnStartOpenGroupChatStatus(String outgoingRequestId, String sessionId, String serverGeneratedGroupId, String remoteDisplayName);
        void OnOpenGroupChatNotification(final String sessionId, final String strSessionUri, final String cpimMessage, final long timeStamp);
        void OnStartOpenGroupChatReqCnf(String localRequestId, boolean isSuccess);
        void onChangeAdminResponseInd(String reasonPhrase, boolean responseStatus, String userId);
        void onRemoveParticipantResponse(String userId, String reasonPhrase, boolean responseStatus);
        void onUpdateSubjectRespInd(String userId, boolean responseStatus);
        void onUpdateGroupSubjectInd();
        void onUpdateGroupIconRespInd(String userId, String localRequestId, boolean responseStatus);
        /**
         * Every value, including the ones named like indicators and keys, arrives as a String.
         */
        void OnRecvMStoreDownloadResponse(String msgUID, String filePath, String sessId, String strOptionalKey, String strMessageId, String strInd, String sessionFile);
        void OnRecvEmergencyNotification(String msgUID, String cpimSessionId, String cpimMessage, String spamPercent, boolean isEmergency);
        void OnRejoinOGCStatus(String originator, String sessionUri);
        void OnRejoinOGCReqCnf(String strMessageUrl, boolean isSuccess);
        /**
         * All four values, responseStatus included, are strings, so any success test needs a
         * string comparison.
         */
        void OnExtendToOGCStatus(String isTypingIndReceivedResponse, String reasonPhrase, String responseCode2, String responseStatus);
        void OnSendIMDNCnf(String mStoreUrl, boolean isSuccess);
        void OnSendIMDNStatusInd(String msgId, String status);
        /**
         * Passes only the old and new session ids, without the conversationId the IM-level version
         * supplies.
         */
        void OnChangeSessionIdStatus(String oldSessionId, String newSessionId);
        /**
         * Keyed by the remote chat URI rather than a requestId, so handlers match results by URI.
         */
        void OnCapabilitiesStatus(final String strRemoteChatUri, List<CapabilityModel> capabilityModels);
        void OnEndChatReqCnf(String isTypingIndReceivedResponse, boolean responseStatus);
        void OnSendLocationReqCnf(String sessionId, String msgId, boolean responseStatus);
        void OnRecvLocationNotification(String imdn_message_id, String description, String sender_display_name, String sender_img_url, String sender_uri, String session_id, String url, String originator);
        void OnSendLocationNotification(String strSessionId, String strContributionId, String imdn_message_id, String url);
        void OnLeaveParticipantsFromChatSessionReqCnf(String isTypingIndReceivedResponse, boolean responseStatus);
        void OnLeaveParticipantsChatInd(String strSessId, boolean isSuccess);
    }
}
