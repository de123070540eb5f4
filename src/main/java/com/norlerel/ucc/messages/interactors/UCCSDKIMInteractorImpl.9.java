package com.norlerel.ucc.messages.interactors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.httpfax.FaxFileDetail;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.util.MessagingUtils;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendOGCNameUpdateReq;
import com.norlerel.ucc.messages.util.request.SendParticipantAsAdminReq;
import com.norlerel.ucc.messages.util.request.SendRemoveParticipantReq;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Bridges SDK messaging callbacks and broadcast intents to the UI callback imCallback. It also
 * tracks outgoing group commands in mOutMsgQ, whose head is the request waiting for a reply. Queue
 * status is updated even when no UI callback is set; only the UI notification is skipped.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback
                                                                , HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {

    private final Context mContext;
    private final Handler mHandler;
    private UCCSDKIMInteractor.Callback imCallback;

    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;
    public enum commandReqStatus{
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // Prints the ordinal and the name, for example "commandReqStatus{1 =
            // COMMAND_REQ_INPROGRESS}".
            return "commandReqStatus{" +
                    ordinal() + " = " + name() +
                    '}';
        }
    }

    /**
     * One entry of the outgoing command queue. The outer class sets mCmdReqStatus directly,
     * because this class has no setter.
     */
    public class OutMessagesQueue{
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;
        public OutMessagesQueue(CommandReq commandReq,commandReqStatus status)
        {
            this.mCommandReq = commandReq;
            this.mCmdReqStatus = status;
            // Records when the entry was created, not when it was sent.
            this.mTimeStamp = System.currentTimeMillis();
        }

        public CommandReq getCommandReq() {
            return mCommandReq;
        }

        public commandReqStatus getCommandReqStatus() {
            return mCmdReqStatus;
        }

        @Override
        public String toString() {
            return "OutMessagesQueue{" +
                    "mCommandReq=" + mCommandReq +
                    ", mCmdReqStatus=" + mCmdReqStatus +
                    ", mTimeStamp=" + mTimeStamp +
                    '}';
        }
    }

    /**
     * Stores a local status message telling the user that they left the conversation.
     * @param threadId id of the conversation
     */
    private void saveLeaveChatStatusMessage(long threadId) {
        Conversation conv = (Conversation) DataManager.getInstance()
                .get(mContext, DataType.CONVERSATION, threadId, false);
        // Nothing is stored when the conversation for threadId is not found locally.
        if (conv != null) {
            Message message = new Message();
            message.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
            message.setLineId(conv.getPafHeader());
            message.setThreadId(conv.getId());
            // The channel id is the conversation id written as a decimal string, for example 42
            // becomes "42".
            message.setChannelId(String.valueOf(conv.getId()));
            // A fresh random IMDN id keeps every stored leave notice distinct, even for repeated
            // leaves in one thread.
            message.setImdnMessageId(UUID.randomUUID().toString());
            message.setConversationType(conv.getType());
            message.setContributionId(conv.getContributionId());
            message.setConversationId(conv.getConversationId());
            message.setType(6);
            message.setTextContent(mContext.getString(R.string.messages_you_left_conversation));
            message.setDate(System.currentTimeMillis());
            message.setStatus(6);
            // The notice is written only to the local store, marked not new.
            message.setNew(false);
            FileLogUtils.d("UCCSDKIMInteractor", "saveLeaveChatStatusMessage(): " + message.toString());
            DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), message, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Returns false when a queued request belongs to the given thread, true otherwise.
     */
    @Override
    public boolean isAnyRequestPending(@NonNull Long threadId){
        // The result is true unless a queued request has this thread id. If iteration is
        // interrupted by a concurrent modification, whatever was found up to that point is
        // returned.
        boolean isPending = true;
        try {
            // mOutMsgQ serves as its own lock. Every read and write of it in this class happens
            // inside synchronized (mOutMsgQ).
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty()) {
                    Iterator<OutMessagesQueue> iterator = mOutMsgQ.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getCommandReq().getThreadId() == threadId) {
                            isPending = false;
                            break;
                        }
                    }
                }
            }
        }
        catch(ConcurrentModificationException cc){
            FileLogUtils.d("UCCSDKIMInteractor", "isAnyRequestPending() : concurrentException exception !");
        }
        return isPending;
    }

    /**
     * Confirmation of a remove-participant request. On failure the in-progress request at the head
     * of the queue is marked completed; the UI callback is then notified.
     * @param participantUri
     * @param sessionId
     * @param status
     */
    @Override
    public void onRemoveParticipantReqCnf(@NonNull String participantUri, @NonNull String sessionId, boolean status) {
        // Only a failed confirmation completes the head here. On success the head stays in
        // progress until onRemoveParticipantResponse arrives, so the queue does not move past a
        // removal before the server answers.
        if(status == false) {
            synchronized (mOutMsgQ) {
                // Replies are matched to requests by queue position, not by session id. Only the
                // head (index 0) is touched, and only while it is in progress and of the request
                // type this reply belongs to.
                if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).getCommandReq() instanceof SendRemoveParticipantReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }
        if (imCallback != null) {
            imCallback.onRemoveParticipantReqCnf(participantUri, sessionId, status);
        }
        // processRequest is posted on every outcome, success or failure, so the queue is looked at
        // again after the head may have changed state.
        mHandler.post(processRequest);
    }

    /**
     * Not handled here.
     */
    @Override
    public void onAddParticipantStatus(@NonNull String participantUri,long threadId) {

    }

    /**
     * This method's callback will be called from the implementation of UCCSDKMessagingInteractor.Callback
     * @param participantUri
     * @param sessionId
     * @param status
     */
    @Override
    public void onRemoveParticipantResponse(@NonNull String participantUri, @NonNull String sessionId, boolean status) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                    mOutMsgQ.get(0).getCommandReq() instanceof SendRemoveParticipantReq) {
                // The URI from the queued request replaces the incoming argument, so the UI is
                // told about the participant this client asked to remove. If the head is not a
                // matching in-progress removal, the argument is passed on unchanged.
                participantUri = ((SendRemoveParticipantReq) mOutMsgQ.get(0).getCommandReq()).getParticipantUri();
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        FileLogUtils.d("UCCSDKIMInteractor", "onRemoveParticipantResponse() => participantUri:" + participantUri);
        if(imCallback != null) {
            imCallback.onRemoveParticipantResponse(participantUri, sessionId, status);
        }
         // processRequest is posted even when the head did not match, so the queue is still looked
         // at again.
         mHandler.post(processRequest);
    }

    /**
     * This method will call back UI after changing admin
     * @param sessionId
     * @param status
     */
    @Override
    public void onChangeAdminReqCnf(@NonNull String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "onChangeAdminReqCnf:  sessionId: " +sessionId + " status:" + status);
        synchronized (mOutMsgQ) {
            // Unlike removal, the confirmation completes the head whatever the status is. A later
            // onChangeAdminResponseInd then finds the head already completed and leaves it as it
            // is.
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                    mOutMsgQ.get(0).getCommandReq() instanceof SendParticipantAsAdminReq) {
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        if (imCallback != null) {
            imCallback.onChangeAdminReqCnf(sessionId, status);
        }
        mHandler.post(processRequest);
    }

    /**
     * This method's callback will be called from the implementation of UCCSDKMessagingInteractor.Callback
     * @param sessionId
     * @param status
     * @param info
     */
    @Override
    public void onChangeAdminResponseInd(@NonNull String sessionId, boolean status, @NonNull String info) {
        FileLogUtils.d("UCCSDKIMInteractor", "onChangeAdminResponseInd:  sessionId: " +sessionId + " status:" + status + " resourceUrl:" + info);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                    mOutMsgQ.get(0).getCommandReq() instanceof SendParticipantAsAdminReq) {
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }


       if(imCallback != null) {
           imCallback.onChangeAdminResponseInd(sessionId, status, info);
       }
       mHandler.post(processRequest);
    }

    /**
     * This method's callback will be called from the implementation of UCCSDKMessagingInteractor.Callback
     */
    @Override
    public void onUpdateGroupSubjectInd() {
        // No queue entry is involved, so processRequest is not posted.
        if (imCallback != null) {
            imCallback.onUpdateGroupSubjectInd();
        }
    }

    /**
     * This method's callback will be called from the implementation of UCCSDKMessagingInteractor.Callback
     * @param threadId
     * @param status
     */
    @Override
    public void onUpdateSubjectRespInd(@NonNull String threadId, boolean status) {
        String ServiceType = "";
        long channelId = 0;
        synchronized (mOutMsgQ) {
            // When the head is a matching name-update request, its thread id and subject are taken
            // from it. Otherwise the defaults declared above are passed to the callback unchanged.
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                    mOutMsgQ.get(0).getCommandReq() instanceof SendOGCNameUpdateReq) {
                channelId = mOutMsgQ.get(0).getCommandReq().getThreadId();
                ServiceType = ((SendOGCNameUpdateReq) mOutMsgQ.get(0).getCommandReq()).getSubject();
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        if (status) {
            Conversation conv = (Conversation) DataManager.getInstance()
                    .get(mContext, DataType.CONVERSATION, channelId, false);
            if (status && conv != null) {
                for (Participant participant : conv.getParticipantList()) {
                    if (participant.isOwnLine()) break;
                }
            }
        }
        if (imCallback != null) {
            // The UI receives the subject from the queued request in the ServiceType argument, not
            // a value from the server reply.
            imCallback.onUpdateSubjectRespInd(threadId, ServiceType, status);
        }
        mHandler.post(processRequest);
    }

    /**
     * Emergency, message-store and CPIM events are accepted and ignored by this interactor.
     */
    @Override
    public void OnRecvEmergencyNotification(String msgSessionId, String resourceUrl,
                                            String msgDomainService, String contributionId,
                                            boolean isOgc) {}

    @Override
    public void OnRecvMStoreDownloadResponse(String success, String messageId, String messageSessionId, String body, String storeURL, String lineId, String messageType) {}

    @Override
    public void cpimResponseHandling(String from, String message, String to, String subject, String fromAlias, String userAgent, String decodeBody, long chunkSize) {}

    @Override
    public void cpimTextResponseHandling(String from, String message, String to, String subject, String fromAlias) {}

    @Override
    public void run() {
    }

    /**
     * Upload, download and fax progress events are accepted and ignored by this interactor.
     */
    @Override
    public void fileTransferStart(String uniqueId) {}
    @Override
    public void fileTranferInProgress(String uniqueid, String sessionId, String loaded) {}

    @Override
    public void fileDownloadStart(String uniqueId) {}

    @Override
    public void fileDownloadProgress(String loaded, String uniqueId, String sessionId) {}

    @Override
    public void faxFileTransferStart(String uniqueId) {}

    @Override
    public void faxFileTranferInProgress(String uniqueId, String loaded, String total) {}

    @Override
    public void faxFileTransferError(String uniqueId, String errorCode) {}

    @Override
    public void faxFileTranferStartFail(String uniqueId, String errorCode) {}

    @Override
    public void faxFileTransferCompleted(String uniqueId, String responseBody, String responseCode, FaxFileDetail faxFileDetail) {}

    public class IMpresenterImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionReRegStatusInd")) {
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REREG_STATUS_IND => received!");
                // The in-progress request is updated before any failure handling. processRequest
                // is posted only after both steps, so it sees the final queue state.
                updateQueueInprogressStatus();
                boolean status = intent.getBooleanExtra("extra_msg_status", false);
                if(status == false){
                    updateMessageQueueStatus(100);
                }
                mHandler.post(processRequest);
            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd")) {
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REG_SESSION_EXP_STATUS_IND => session expired !");
                // Queued request info is cleared only when the SDK has dropped back to its initial
                // registration state. No processRequest is posted on this path.
                if(SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
                    FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REG_SESSION_EXP_STATUS_IND => SDK unregistered clear request info!");
                    updateMessageQueueStatus(100);
                }

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTHttpUploadResp")) {
                // Upload responses need no handling in the messaging module.

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTHttpDownloadResp")) {
                String msgId = intent.getStringExtra("message_id");
                String message  = intent.getStringExtra("download_resp");
                // The download response is dropped when no UI callback is set.
                if (imCallback != null) {
                    imCallback.OnMstoreDownloadResponse(msgId,message);
                }
            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendChatFailInd")) {
                String from = "";
                String lineId = "";
                // A failure with no details is reported as "fail" with code 204, the same code the
                // in-app notification path uses when no code is supplied.
                int responseCode = 204;
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId =  intent.getStringExtra("extra_msg_message_id");
                intent.getBooleanExtra("extra_msg_trs_status", false);
                String imdnMessageId = "";
                OnSendChatNotification(sessionId, messageId, from, imdnMessageId,"fail",lineId, responseCode);

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.InAppSendChatNotRespInd")) {
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String imdnMessageId = intent.getStringExtra("extra_msg_imdn_message_id");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                // 204 is used when the intent carries no response code.
                int resCode = intent.getIntExtra("extra_msg_resp_code", 204);
                OnSendChatNotification(sessionId, messageId, remoteUri, imdnMessageId, trs_status, lineInfo, resCode);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.CapabilitiesRespInd")) {
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_CAPABILITIES_RESP_IND() =>  capabilties response handler");
                String status = intent.getStringExtra("extra_msg_trs_status");
                // The capability list is parsed from a JSON string extra before the status is
                // passed on.
                List<CapabilityModel> list = MessagingUtils.getServiceCapabilityFromJsonData(intent.getStringExtra("extra_msg_capabilities"));
                OnCapabilitiesStatus(status, list);

            }
            else if (intent.getAction().equals("com.valsaro.uccapp.androd.OnChangeSessionRespInd")) {
                String sessionId = intent.getStringExtra("extra_session_id");
                String requestType = intent.getStringExtra("extra_msg_status");
                String messageBody = intent.getStringExtra("extra_msg_message_body");
                OnGetChatSessionInfoInd(sessionId, requestType, messageBody);
            }

            else if (intent.getAction().equals("com.valsaro.uccapp.android.SetupChatRespInd")) {
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String lineInfo = intent.getStringExtra("extra_msg_resource_url");
                OnSetupChatStatus(sessionId, trs_status, lineInfo);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFileInGroupChatSendInd")) {
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                boolean status = intent.getBooleanExtra("extra_ft_request_status", false);
                OnFileInGroupChatSendReqCnf(sessionId, uniqueId, status);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.StartOpenGroupChatRespInd")) {
                String ogcSessionId =  intent.getStringExtra("extra_msg_session_id");
                // The updated session id is passed on beside the original one, so the receiver can
                // map the old session to the new one.
                String updatedSessionId = intent.getStringExtra("extra_msg_updated_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String lineInfo = intent.getStringExtra("extra_msg_resource_url");
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_SETUP_OGC_RESP_IND =>");
                OnStartOpenGroupChatStatus(ogcSessionId, updatedSessionId, trs_status, lineInfo);
            }

            else if(intent.getAction().equals("com.valsaro.uccapp.android.RejoinOGCInd")){
                String ogcSessionId =  intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                OnRejoinOGCStatus(ogcSessionId, trs_status);
            }

            else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionFTUploadFailInd")) {
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_request_status");
                if(imCallback != null) {
                    // Only the session id and unique id are forwarded; the other arguments are
                    // null.
                    imCallback.OnSendFTNotification(null, sessionId, null, uniqueId);
                }
                else{
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver(): UCC_FT_UPLOAD_FAIL_IND failed!");
                }
            }
            else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconInd")) {
                String sessionId = intent.getStringExtra("extra_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String status = intent.getStringExtra("extra_msg_status");
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver():MSG_SEND_MODIFY_OGC_CHAT_ICON_IND");
                // The status extra must be present, since it is dereferenced here. Only "ok", in
                // any letter case, counts as success.
                onUpdateGroupIconRespInd(sessionId, resourceUrl, status.equalsIgnoreCase("ok"));
            }
            else if(intent.getAction().equalsIgnoreCase("com.valsaro.uccapp.android.ExtendToOGCRespInd")) {
                String messageSessionId = intent.getStringExtra("extra_msg_session_id");
                String updatedMessageSessionId = intent.getStringExtra("extra_msg_updated_session_id");
                String trsStatus = intent.getStringExtra("extra_msg_trs_status");
                String resourceUrl = intent.getStringExtra("extra_msg_message_body");
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver():MSG_EXTEND_TO_OGC_RESP_IND");
                OnExtendToOGCStatus(messageSessionId, updatedMessageSessionId, trsStatus, resourceUrl);
            }
            else if(intent.getAction().equalsIgnoreCase("com.valsaro.uccapp.android.InAppSendChatReqCnf")) {
                String messageSessionId = intent.getStringExtra("extra_msg_session_id");
                boolean status = intent.getBooleanExtra("extra_msg_trs_status", false);
                String messageId = intent.getStringExtra("extra_msg_message_id");
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver():MSG_SENDCHAT_REQ_CNF, sessionId : " + messageSessionId
                        + ", status : " + status + ", messageID : " + messageId );
                OnSendChatReqCnf(messageSessionId, messageId, status);
            }
        }
    }

    }
