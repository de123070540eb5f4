package com.norlerel.ucc.messages.interactors;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.ConversationMsgStatus;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendChatReq;
import com.norlerel.ucc.messages.util.request.SendFTInGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendFTReadStatusReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendFileToMstoreReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Interacts with the SDK for IM/FT operations
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {
    private final Context mContext;
    private final ConversationsManager mConversationManager;
    private final Handler mHandler;
    /**
     * Used as the lock for every read of the head entry and every status change. Each SDK callback
     * checks only index 0, so the head is taken to be the single request in flight.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;
    /**
     * Stays null until a listener is set. Several callbacks then fall back to notifications or the
     * IMDN status handler instead of forwarding.
     */
    private UCCSDKIMInteractor.Callback imCallback = null;

    @Override
    public void OnStartOpenGroupChatStatus(String conversationId, String updatedInfo, String status, String resourceUrl) {
        // These defaults reach imCallback unchanged when the head is not a matching in-progress
        // setup request: thread id 0 and a null local conversation id.
        long threadId = 0;
        String localConvId = null;
        String remoteConvId = null;
        // The first ':'-separated token is the remote conversation id. It is not lowercased, so
        // the match against the head's conversation id is case-sensitive.
        List<String> conversationInfo = Utils.tokenizeString(conversationId, ":");
        if (conversationInfo != null) {
            remoteConvId = conversationInfo.size() > 0 ? conversationInfo.get(0) : null;
        }
        FileLogUtils.d("UCCSDKIMInteractor", "OnStartOpenGroupChatStatus() : " + conversationId + " updated: " + updatedInfo + " status:" + status + " resourceUrl; " + resourceUrl);
        synchronized (mOutMsgQ) {
            // An open-group setup at the head matches whatever the id. A closed-group setup
            // matches only when its conversation id equals the first token of conversationId.
            // Either way the head must be INPROGRESS.
            if (!mOutMsgQ.isEmpty() && ((mOutMsgQ.get(0).mCommandReq instanceof SetupOpenGroupChatReq) || (!TextUtils.isEmpty(remoteConvId) && (Objects.equals(remoteConvId, mOutMsgQ.get(0).mCommandReq.getConversationId()) && (mOutMsgQ.get(0).mCommandReq instanceof SetupClosedGroupChatReq)))) && mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                localConvId = mOutMsgQ.get(0).mCommandReq.getConversationId();
                threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                //Conversation should be set to Established state or error state
                if (status.equals("ok")) {
                    String contributionId = null;
                    Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    //All params should come properly
                    List<String> convId = Utils.tokenizeString(updatedInfo, ":");
                    if (convId != null && convId.size() > 0) {
                        localConvId = convId.get(0).toLowerCase();
                        contributionId = convId.get(1);
                    }
                    if (conversation != null) {
                        // update the threads table
                        mConversationManager.updateThreadInfo(threadId, localConvId, contributionId, updatedInfo, "", "", conversation.getType(), 1);
                        // convert temp-conversation to registered session
                        ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversation.getConversationId());
                        ConversationSessionMgmt.getInstance().addConversationSessionInfo(localConvId, new ConversationSessionInfo(threadId, localConvId, conversation.getPafHeader(), conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()), 2, updatedInfo, true, ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, true));
                        conversation.setConversationId(localConvId);
                        conversation.setContributionId(contributionId);
                        conversation.setResourceUrl(resourceUrl);
                        conversation.setType(2);
                        conversation.setSessionId(updatedInfo);
                        conversation.setSessionEnded(false);
                        conversation.setActive(true);
                        conversation.setIsDeleted(false);
                        DataManager.getInstance().update(mContext, conversation, null);
                    }
                } else {
                    // On any non-"ok" status, every message in this thread with status 1 is set to
                    // status 8.
                    MessageRepository.getInstance().update(UCCMainApp.getInstance(), DataType.MESSAGE, new String[]{"thread_id", "status"}, new String[]{String.valueOf(threadId), String.valueOf(1)}, new String[]{"status"}, new String[]{String.valueOf(8)}, null);
                }
                // The setup request is completed on success and on failure alike, so the queue
                // never waits on it again.
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        if (imCallback != null) {
            imCallback.OnStartOpenGroupChatStatus(threadId, localConvId, conversationId, updatedInfo, status);
        }
        // Posted even when the head did not match, so the queue is revisited after every setup
        // callback.
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendChatNotification(String sessionId, String messageId, String destination, String imdnMessageId, String status, String resourceUrl, int responseCode) {
        if (responseCode == 404) {
            FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification(): responseCode: " + responseCode);
        }

        // On "fail", a bounce-back is produced only when destination exactly equals the content of
        // one configured emergency messaging code item.
        if (status.equals("fail")) {
            //check for emergency bounce back case
            boolean enableEMNotification = false;
            if (DeviceConfigParams.getInstance() != null) {
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

                List<DeviceConfigObject.EMMessagingCodeItems> emMessagingCodeItems = null;
                if (deviceConfigObject != null){
                    emMessagingCodeItems = deviceConfigObject.getMessaging().getEmergencyMessaging().getEMMessagingCodeItems();
                }

                if (emMessagingCodeItems != null) {
                    for (DeviceConfigObject.EMMessagingCodeItems emCodeItems : emMessagingCodeItems) {
                        if (destination.equals(emCodeItems.getContent()))
                            enableEMNotification = true;
                    }
                }
            }

            if (enableEMNotification) {
                String bounceMessage = null;
                if (DeviceConfigParams.getInstance() != null) {
                    DeviceConfigObject deviceConfigObject1 = DeviceConfigParams.getInstance().getDeviceConfigObject();
                    DeviceConfigObject.Calling calling = null;
                    if(deviceConfigObject1 != null){
                        calling = deviceConfigObject1.getCalling();
                    }
                    if (calling != null) {
                        bounceMessage = calling.getEmergencyBounceBack();
                    }
                }
                // No bounce-back when the emergency calling config or its bounce-back text is
                // missing. The failure status below is still written.
                if (bounceMessage != null) {
                    // send bounce back msg notification
                    CommandReq cmd = null;
                    // The head is read whatever its type or status. Its thread id decides where
                    // the bounce-back message is saved, and nothing is saved when the queue is
                    // empty.
                    synchronized (mOutMsgQ) {
                        if (!mOutMsgQ.isEmpty())
                            cmd = mOutMsgQ.get(0).mCommandReq;
                    }//synchronized
                    if (cmd != null) {
                        List<String> conversationInfo = Utils.tokenizeString(sessionId, ":");
                        String remoteConvId = null;
                        String pServer = null;
                        // sessionId must carry at least two ':' tokens: the conversation id,
                        // lowercased, and the server part.
                        if (conversationInfo != null && conversationInfo.size() > 0) {
                            remoteConvId = conversationInfo.get(0).toLowerCase();
                            pServer = conversationInfo.get(1);
                        }
                        // The bounce-back gets a fresh random IMDN id because it is a local
                        // message with no network counterpart.
                        String IMDNmessageId = UUID.randomUUID().toString();
                        mConversationManager.saveIMMessageData(cmd.getThreadId(), remoteConvId, pServer, 0, destination, destination, resourceUrl, IMDNmessageId, bounceMessage, null, null, null, false, "");
                        if (imCallback != null) {
                            imCallback.OnRecvEmergencyNotification(destination, cmd.getSessionId(), IMDNmessageId, bounceMessage, false);
                        }
                    }
                }
            }
            // Runs for every "fail", whether or not a bounce-back was produced. Other statuses
            // leave the stored message status alone.
            mConversationManager.updateMessageStatus(messageId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)));
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification -> updating the resource urls.");
        }

        synchronized (mOutMsgQ) {
            // A SendChatReq head is completed for success and failure alike.
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendChatReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification => messageid:" + messageId + " imdnmsgid: " + imdnMessageId + " status:" + status);
        if (imCallback != null)
            imCallback.OnSendChatNotification(sessionId, messageId, imdnMessageId, status);
        mHandler.post(processRequest);
    }

    @Override
    public void OnRecvChatNotification(String senderUri, String remoteConvId, String message, String pServer, long sessionId) {
        if (imCallback != null)
            imCallback.OnRecvChatNotification(senderUri, remoteConvId, message, pServer, sessionId);
    }

    @Override
    public void OnGroupChatReceived(String remoteConvId, ArrayList<String> participantList, String contributionId, long sessionId) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGroupChatReceived(): " + participantList.toString() + " sessoinId");
        if (imCallback != null)
            imCallback.OnGroupChatReceived(remoteConvId, participantList, contributionId, sessionId);
    }

    @Override
    public void OnOpenGroupChatReceived(String remoteConvId, String pServer, String errorMessage, long sessionId) {
        if (imCallback != null) imCallback.OnOpenGroupChatReceived(remoteConvId, pServer, errorMessage,sessionId);
    }

    @Override
    public void OnOpenGroupChatNotification(String remoteConvId, String resourceUrl, String status, long sessionId){
        if (imCallback != null) imCallback.OnOpenGroupChatNotification(remoteConvId,resourceUrl,status,sessionId);
    }

    @Override
    public void OnRecvChatDataNotification(long sessionId, String radis, String imdnMessageId, String remoteConvId, String senderUri, String dateInMillis, Message message) {
        // A registered listener takes over. Without one, a system notification is raised unless
        // that thread's message view is active.
        if (imCallback != null) {
            imCallback.OnRecvChatDataNotification(sessionId, radis, imdnMessageId, remoteConvId, senderUri, dateInMillis, message.getDate());
        } else {
            // getting names from the DB
            Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, message.getSendUri(), false);
            if (!UCCMainApp.getInstance().isMessageViewActive(message.getThreadId()))
                NotificationMngr.getInstance().notifyIncomingTextMessage(
                        message.getLineId(),
                        message.getThreadId(),
                        imdnMessageId,
                        message.getImdnMessageId(),
                        participant != null ? participant.getUri() : null,
                        participant != null ? participant.getDisplayName() : null,
                        participant != null ? participant.getPhotoUri() : null,
                        message.getTextContent(),
                        message.getDate()
                );
        }
    }

    @Override
    public void OnChatEndNotification(long sessionId, String radis) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnChatEndNotification => ");
        List<String> radisToks = Utils.tokenizeString(radis, ":");
        String conversationId = null;
        if (radisToks != null) {
            conversationId = radisToks.size() > 0 ? radisToks.get(0).toLowerCase() : null;
        }
        FileLogUtils.d("UCCSDKIMInteractor", "OnChatEndNotification => conversationId:" + conversationId);
        mHandler.post(processRequest);
    }

    @Override
    public void OnFTSendReqCnf(String sessionId, String displayName, boolean opfailed) {
        // The FT request is completed even when opfailed is true. On failure nothing else happens
        // apart from re-posting processRequest.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFTReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        if (!opfailed) {
            FileLogUtils.d("UCCSDKIMInteractor", "OnFTSendReqCnf => sessionid:" + sessionId + " ftId:" + displayName + " status:" + opfailed);
            if (imCallback != null) {
                imCallback.OnFTSendReqCnf(sessionId, displayName, opfailed);
            } else {
                // With no listener, the IMDN status handler's main queue is posted instead.
                UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
            }
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnFileInGroupChatSendReqCnf(String sessionId, String displayName, boolean opfailed) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).mCommandReq instanceof SendFTInGroupChatReq && mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                FileLogUtils.d("UCCSDKIMInteractor", "OnFileInGroupChatSendReqCnf =>");
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        if (!opfailed) {
            FileLogUtils.d("UCCSDKIMInteractor", "OnFileInGroupChatSendReqCnf => sessionid:" + sessionId + " ftId:" + displayName + " status:" + opfailed);
            if (imCallback != null) {
                imCallback.OnFileInGroupChatSendReqCnf(sessionId, displayName, opfailed);
            } else {
                UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
            }
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendFTReadStatusReqCnf(String messageId, String imdnId, boolean refresh) {
        FileLogUtils.d("UCCSDKIMInteractor", " OnSendFTReadStatusReqCnf => status: " + refresh);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).mCommandReq instanceof SendFTReadStatusReq && mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }

        // The message with this IMDN id is updated with read-status arguments 2 and 6 whether or
        // not the head matched.
        mConversationManager.updateMessageReadStatus(imdnId, 2, 6);
        if (imCallback != null)
            imCallback.OnSendChatReadStatReqCnf(messageId, imdnId, refresh);
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendFTNotification(String sessionId, String displayName, String resourceUrl, String status, String method) {
        FileLogUtils.d("UCCSDKIMInteractor", " OnSendFTNotification => status: " + status);
        synchronized (mOutMsgQ) {
            // Either FT request type at the head is completed by this notification, one-to-one or
            // group.
            if (!mOutMsgQ.isEmpty() && ((mOutMsgQ.get(0).mCommandReq instanceof SendFTInGroupChatReq) || (mOutMsgQ.get(0).mCommandReq instanceof SendFTReq)) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        if (imCallback != null) {
            imCallback.OnSendFTNotification(sessionId, displayName, resourceUrl, status);
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnRecvFTDataNotification(long sessionId, String radis, String imdnMessageId, String remoteConvId, String senderUri, String displayName, String filePath, String message, String mimeType, String thumbnail) {
        if (imCallback != null)
            imCallback.OnRecvFTDataNotification(sessionId, radis, imdnMessageId, remoteConvId, senderUri, displayName, filePath, message);
    }

    /**
     * handler method to be called on receiving file transfer upload response
     */
    @Override
    public void OnRecvMStoreUploadResponse(long sessionId, String conversationId, String radis, String content, String fromUri, String requestId, String imdnId, String fileUrl, String forwardMode, String status) {
        if (status.equals("ok")) {//upload ok

        } else {

        }
        // The head is completed whatever the upload status.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }

        mHandler.post(processRequest);
    }

    @Override
    public void fileTranferStartFail(String imdnId, String fileURL) {
        // The message is marked failed before the queue is checked, even if the head is some other
        // request.
        mConversationManager.updateMessageStatus(imdnId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                // The command queue entry for this IMDN id is removed only when the head was an
                // in-progress mstore upload.
                UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnId);
            }
        }

        mHandler.post(processRequest);
        // Posted in every case, after processRequest.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    /**
     * Life cycle of a queued request: READY, then INPROGRESS, then COMPLETED. The callbacks here
     * only move an INPROGRESS head to COMPLETED.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // The ordinal follows declaration order, e.g. "commandReqStatus{2 =
            // COMMAND_REQ_COMPLETED}". Reordering the constants changes these log strings.
            return "commandReqStatus{" + this.ordinal() + " = " + this.name() + "}";
        }
    }

    /**
     * An Entry object in the Out going message Queue QList<OutMessagesQueue> mOutMsgQ
     * It has the mCommandReq and the status of the request
     * It will be updated with the status after the request is successfully processed etc.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;

        public OutMessagesQueue(CommandReq commandReq, commandReqStatus cmdReqStatus) {
            mCommandReq = commandReq;
            mCmdReqStatus = cmdReqStatus;
            // Creation time in milliseconds. Here it is read only by toString.
            mTimeStamp = System.currentTimeMillis();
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
}
