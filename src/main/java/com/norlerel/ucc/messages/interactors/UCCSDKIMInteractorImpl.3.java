package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.DownloadFileFromMstoreReq;
import com.norlerel.ucc.messages.util.request.SendAddParticipantReq;
import com.norlerel.ucc.messages.util.request.SendChatIconUpdateReq;
import com.norlerel.ucc.messages.util.request.SendFTInGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendFTReadStatusReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendFileToMstoreReq;
import com.norlerel.ucc.messages.util.request.SendGeolocationReq;
import com.norlerel.ucc.messages.util.request.SendGetCapabilitiesReq;
import com.norlerel.ucc.messages.util.request.SendGetChatSessionInfo;
import com.norlerel.ucc.messages.util.request.SendIsTypinReq;
import com.norlerel.ucc.messages.util.request.SendLeaveChatSessionReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendUpdateGroupIconMstoreReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Each request method adds a CommandReq to mOutMsgQ under its lock and then posts processRequest
 * on mHandler. The queue itself is handled there.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor,
               UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener , HTTPFaxUploadListener {

    private UCCSDKIMInteractor.Callback imCallback;
    private IMpresenterImplBroadcastReceiver mIMIntentsReceiver;  //Intent receiver for UCCSDK broadcasts.
    private final ConversationsManager mConversationManager;
    private final Context mContext;
    private final Handler mHandler;

    /**
     * Every access in this class locks on the list itself. New entries always start as
     * COMMAND_REQ_READY.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;

    /**
     * Time to send Read Status for all the unread Messages for the particular FT.
     * @param threadId
     * @param ftId
     * @param contactUri
     * @param conversationId
     */
    @Override
    public void sendFTReadStatusReq(long threadId, String ftId, String contactUri, String conversationId) {
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(threadId);
        // The read status is updated even when no conversation data is found.
        mConversationManager.updateMessageReadStatus(ftId, 2, 0);
        if (conversationData != null) {
            // The session check is skipped only when the head of the queue is a GetChatSessionInfo
            // or RejoinOGC request. An empty queue, or any other request at the head, triggers
            // getSessionSetupStatus.
            synchronized (mOutMsgQ) {
                // Do session check, if there is only getsessioninfo or RejoinOGC in Queue.
                if (!mOutMsgQ.isEmpty() && (!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo))
                        && (!(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq))) {
                    getSessionSetupStatus(threadId, conversationData.correspondentNumber);
                } else if (mOutMsgQ.isEmpty()){
                    getSessionSetupStatus(threadId, conversationData.correspondentNumber);
                }
            }
            SendFTReadStatusReq cmdReq = new SendFTReadStatusReq(mContext, conversationData.mSessidInfo,
                    conversationData.conversationId,
                    threadId, ftId, conversationData.mResourceUrl,
                    conversationData.mPafInfo, conversationId);

            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }

        }
        // Posted even when nothing was queued.
        mHandler.post(processRequest);
    }

    /**
     * Queues an upload of the file to the message store, unless one with the same ftId is already queued.
     *
     * @param iD
     * @param callReq
     * @param callId
     * @param url
     * @param ftID
     * @param transactionId
     * @param fileSize
     * @param filePath
     * @param fileName
     * @param type
     */
    @Override
    public void uploadFileToMstore(long iD, String callReq, String callId, String url, String ftID,
                                   String transactionId, String fileSize, String filePath, String fileName,
                                   FileType type) {
        FileLogUtils.d("UCCSDKIMInteractor", "uploadFileToMstore(): iD: " + iD + ", ftId: " + ftID);
        // A null filePath falls back to fileName. The failure callback fires only when both are
        // null.
        filePath = filePath == null ? fileName : filePath;
        if (filePath != null) {
            File file = new File(filePath);
            // File.length() returns 0 for a missing file, so such a request is still queued with
            // size 0.
            long fileSizeOfHDD = file.length();
            String name = file.getName();

            // The duplicate check compares queued transaction ids with ftID. A match adds nothing,
            // sends no callback and posts no processRequest.
            if (!isFileSendingRequestExists(ftID)) {
                FileLogUtils.d("UCCSDKIMInteractor",
                        "In uploadFileToMstore(), preparing cmdReq to send the file: filename,  with ftId : " + ftID);
                SendFileToMstoreReq cmdReq = new SendFileToMstoreReq(mContext, callId,
                        url, null, callReq, iD, ftID, name, filePath,
                        fileSizeOfHDD, type, "", fileName, 0, FileType.other, transactionId, this);

                synchronized (mOutMsgQ) {
                    mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
                }
                mHandler.post(processRequest);
            }
        } else {
            // Reached only when both filePath and fileName are null.
            imCallback.OnFTSendReqCnf(callReq, ftID, false);
        }
    }

    /**
     * Only SendFileToMstoreReq, SendFTInGroupChatReq and SendFTReq entries are checked. The lock
     * is held for the whole scan, but the answer can change as soon as it is released.
     */
    @Override
    public boolean isFileSendingRequestExists(String ftID) {
        synchronized (mOutMsgQ) {
            if (mOutMsgQ != null && !mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue lMsgQ : mOutMsgQ) {
                    String transactionId = null;
                    if (lMsgQ.mCommandReq instanceof SendFileToMstoreReq) {
                        transactionId = ((SendFileToMstoreReq) lMsgQ.mCommandReq).getTransactionId();
                    } else if (lMsgQ.mCommandReq instanceof SendFTInGroupChatReq) {
                        transactionId = ((SendFTInGroupChatReq) lMsgQ.mCommandReq).getTransactionId();
                    } else if (lMsgQ.mCommandReq instanceof SendFTReq) {
                        transactionId = ((SendFTReq) lMsgQ.mCommandReq).getTransactionId();
                    }

                    // A queued request with a null or empty transaction id never matches, so an
                    // empty ftID always returns false.
                    if (!TextUtils.isEmpty(transactionId) && Objects.equals(transactionId, ftID)) {
                        FileLogUtils.d("UCCSDKIMInteractor",
                                "In isFileSendingRequestExists(): Task to sending file : ftId : "
                                        + ftID + " is already exists in OutMessagesQueue");
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Upload chaticon to Mstore .
     *
     * @param iD
     * @param callId
     * @param type
     * @param path
     */
    @Override
    public void uploadGroupIconToMstore(long iD, String callId, String type, String path) {
        File file = new File(path);
        long fileSize = file.length();
        String fileName = file.getName();

        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(iD);
        // With no conversation data for iD, the icon upload is dropped silently and processRequest
        // is not posted.
        if (conversationData != null) {
            SendUpdateGroupIconMstoreReq cmdReq = new SendUpdateGroupIconMstoreReq(mContext,
                    conversationData.mSessidInfo, conversationData.conversationId, conversationData.correspondentNumber,
                    callId, iD, fileName, path, fileSize, FileType.Image, type, groupIconUploadListener);
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }
            mHandler.post(processRequest);
        }
    }

    /**
     * Deletes chaticon for current conversation
     *
     * @param callId
     * @param destUri
     * @param threadId
     * @param conversationId
     * @param type
     */
    @Override
    public void deleteGroupIconForConversation(String callId, String destUri, long threadId,
                                               String conversationId, String type) {
        FileLogUtils.d("UCCSDKIMInteractor", "deleteGroupIconForConversation()");
        // Unlike the other senders, no session check is made before queuing the delete.
        SendChatIconUpdateReq cmdReq = new SendChatIconUpdateReq(mContext,
                callId, destUri, null, threadId, conversationId, "delete", type);
        synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
        }
        mHandler.post(processRequest);
    }


    @Override
    public void downloadFileFromMstore(String downloadUrl, String fileType, String ftID, String fileName,
                                       String fileSize, String transactionId) {

        // The thread is resolved from the message store id ftID.
        long threadID = mConversationManager.getThreadIdByStoreMessageId(ftID);
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(threadID);
        DownloadFileFromMstoreReq cmdReq = new DownloadFileFromMstoreReq(mContext, threadID,
                conversationData.conversationId, "", downloadUrl, fileType, ftID, fileName, fileSize,
                transactionId, this);

        synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
        }

        mHandler.post(processRequest);
    }

    /**
     * Adds participants to an open group chat.
     *
     * @param id
     * @param callId
     * @param callReq
     * @param type
     * @param text
     * @param destinationUri
     */
    @Override
    public void uccAddParticipantsToChat(long id, String callId, String callReq, int type, String text,
                                         String destinationUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "uccAddParticipantsToChat():" + callId
                + " existingContact:" + text + " newContact:" + destinationUri);
        // The session check runs for every type, but only type 2 queues the add-participant
        // request. processRequest is posted in all cases.
        getSessionSetupStatus(id, text);
        if (type == 2) {
            SendAddParticipantReq cmdReq = new SendAddParticipantReq(mContext, callId, callReq, id,
                    text, destinationUri);
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }
        }
        mHandler.post(processRequest);
    }

    @Override
    public void uccSendLocationContent(Message message, String strLatitude, String strLongitude, String time) {
        final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
                DataType.CONVERSATION, message.getThreadId(), false);

        long iD = message.getThreadId();
        String callId = conversation.getSessionId();
        // isRequested true means a chat setup has to be queued ahead of the location. The setup
        // request type follows conversation.getType(): 0, 1 or 2.
        boolean isRequested = checkSessionInfo(iD, conversation.getConversationId(),
                conversation.getPafHeader(), conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                conversation.getType(), 0, conversation.getSessionId(), true);

        if (isRequested) {
            //Sending setup chat command request
            CommandReq cmdReq = null;
            if (conversation.getType() == 0) {
                cmdReq = new SetupChatReq(mContext, conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                        conversation.getPafHeader(), conversation.getConversationId(), conversation.getId());
            } else if (conversation.getType() == 1) {
                // The closed group setup gets the participant list with the own URI removed.
                ArrayList<String> validParticipantsInChat = Utils.getParticipantListWithOutSelfUri(conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()));
                cmdReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                        conversation.getConversationId(), conversation.getId(),
                        validParticipantsInChat, conversation.getPafHeader());
            } else if (conversation.getType() == 2) {
                cmdReq = new SetupOpenGroupChatReq(mContext, iD, conversation.getConversationId(),
                        conversation.getSessionId(), conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                        conversation.getSubject(), conversation.getPafHeader());
            }
            // The setup is added before the location request, so it always comes first in the
            // list.
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }

            //Avoid to add duplicated message into queue
            if (!isMsgIdExistsQueue(message.getImdnMessageId())) {
                CommandReq cmdLocReq = new SendGeolocationReq(mContext, callId, conversation.getConversationId(), iD,
                        strLatitude, strLongitude, message.getImdnMessageId(), time);
                synchronized (mOutMsgQ) {
                    mOutMsgQ.add(new OutMessagesQueue(cmdLocReq, commandReqStatus.COMMAND_REQ_READY));
                }
            }
        } else {
            //Avoid to add duplicated message into queue
            if (!isMsgIdExistsQueue(message.getImdnMessageId())) {
                CommandReq cmdReq = new SendGeolocationReq(mContext, callId, conversation.getConversationId(), iD,
                        strLatitude, strLongitude, message.getImdnMessageId(), time);
                synchronized (mOutMsgQ) {
                    mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
                }
            }
        }
        mHandler.post(processRequest);
    }

    /**
     * Adds a capabilities request unless a queued one already covers it. processRequest is posted
     * either way.
     */
    @Override
    public void uccGetCapabilities(long iD, String callReq, List<Participant> participantsList, boolean isForAdd) {
        FileLogUtils.d("UCCSDKIMInteractor", "uccGetCapabilities => : thread ID:" + iD + " participant: " + participantsList
                + " isAddParticipant:" + isForAdd);

        boolean isCapbFound = false;
        synchronized (mOutMsgQ){
            if (!mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue outMessagesQueue : mOutMsgQ) {
                    if (outMessagesQueue.mCommandReq instanceof SendGetCapabilitiesReq) {
                        long aID = outMessagesQueue.mCommandReq.getThreadId();
                        List<Participant> lParticipantList = ((SendGetCapabilitiesReq)
                                outMessagesQueue.mCommandReq).getParticipantList();
                        // A queued capabilities request covers this one if it has no thread (id <=
                        // 0), or if both ids are positive and equal. It must also hold every
                        // requested participant, compared with equals(). For example, queued
                        // {A,B,C} on thread 5 covers {A,C} on thread 5 but not {A,D}. An empty
                        // participantsList matches any queued request for that thread. callReq and
                        // isForAdd are not compared.
                        if (aID <= 0 || (iD > 0 && iD == aID)) {
                            // A queued request already covers these participants only if it holds every one of them.
                            boolean allFound = true;
                            for (Participant participant1 : participantsList) {
                                boolean found = false;
                                for (Participant participant2 : lParticipantList) {
                                    if (participant2.equals(participant1)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    allFound = false;
                                    break;
                                }
                            }
                            if (allFound) {
                                isCapbFound = true;
                            }
                        }
                    }
                }
            }
        }
        if(!isCapbFound) {
            SendGetCapabilitiesReq cmdReq = new SendGetCapabilitiesReq(mContext, iD, callReq, participantsList, isForAdd);
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "uccGetCapabilities => : request is already exists ! ");
        }
        mHandler.post(processRequest);
    }


    /**
     * One queued command with its status and its creation time in epoch milliseconds.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;

        public OutMessagesQueue(CommandReq cmdReq, commandReqStatus cmdReqStatus) {
            mCommandReq = cmdReq;
            mCmdReqStatus = cmdReqStatus;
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

    /**
     * Lifecycle state of a queued command. toString() gives e.g. "commandReqStatus{1 =
     * COMMAND_REQ_INPROGRESS}", so reordering the constants changes the logged numbers.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            return "commandReqStatus{" +
                    ordinal() + " = " +
                    name() +
                    '}';
        }
    }


    @Override
    public void sendLeaveFromChatSession(long threadID, String sessionID, String remoteParty, String participantUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "sendLeaveFromChatSession() : "
                + "threadId : " + threadID + " sessionId: " + sessionID);
        // The session check comes before the leave request is queued.
        getSessionSetupStatus(threadID, participantUri);
        SendLeaveChatSessionReq cmdReq = new SendLeaveChatSessionReq(mContext, sessionID, remoteParty, threadID);
        synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
        }
        mHandler.post(processRequest);
    }

    /**
     * Queues nothing itself. Only checkSessionInfo may issue a session request, and only when the
     * conversation has a resource URL. processRequest is not posted here.
     */
    @Override
    public void sendRejoinOpenGroupChat(long threadID, String sessionID, String remoteParty, boolean isSyncCall) {
        FileLogUtils.d("UCCSDKIMInteractor", "sendRejoinOpenGroupChat() : "
                + "threadId : " + threadID + " sessionId: " + sessionID);
        Conversation conversation = ConversationsRepository.getInstance().get(mContext, DataType.CONVERSATION, threadID, false);
        if(conversation != null && !TextUtils.isEmpty(conversation.getResourceUrl())) {
            if (checkSessionInfo(conversation)) {
                FileLogUtils.d("UCCSDKIMInteractor", "sendRejoinOpenGroupChat(): requested GetChatSessionInfo() ");
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "sendRejoinOpenGroupChat(): resource URL is empty, no request!");
        }
    }

    /**
     * When the conversation's session is registered, the typing indication goes straight to the
     * SDK main queue and skips mOutMsgQ. Otherwise it is queued behind a session check, but only
     * for a conversation with a positive id and a resource URL.
     */
    @Override
    public void sendIsTyping(Conversation conversation, String text) {
        FileLogUtils.d("UCCSDKIMInteractor", "SendIsTyping => sessionid:" + text);
        if (conversation != null) {
            ConversationSessionInfo conversationSessionInfo = ConversationSessionMgmt.getInstance()
                    .getConversationSessionInfo(conversation.getConversationId());
            if (conversationSessionInfo != null && (conversationSessionInfo.getmSetupChatStatusEnum() ==
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED)) {
                SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getIsTypingSendReqBundle(text),
                        9944);
                return;
            } else {
                FileLogUtils.d("UCCSDKIMInteractor", "sendIsTyping => session not registered !");
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "sendIsTyping => conversation is null !");
        }
        // A null conversation or an id of 0 or below ends here without posting processRequest.
        if (conversation == null || conversation.getId() <= 0) {
            return;
        }

        if (!TextUtils.isEmpty(conversation.getResourceUrl())) {
            FileLogUtils.d("UCCSDKIMInteractor", "sendIsTyping(): checking setup chat!");
            getSessionSetupStatus(conversation.getId(),
                    conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()));
            SendIsTypinReq cmdReq = new SendIsTypinReq(mContext, text,
                    conversation.getConversationId(), conversation.getId());
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "sendIsTyping(): resourceUrl is empty!");
            FileLogUtils.d("UCCSDKIMInteractor", "sendIsTyping(): Do not send typing request for non-setup thread !");
        }

        mHandler.post(processRequest);
    }

 // Registers BroadCast receiver.
    private void registerBroadcastReceiver() {
        // The null check keeps the receiver registered only once per instance.
        if (mIMIntentsReceiver == null) {
            // Register a receiver for IM Events.
            mIMIntentsReceiver = new IMpresenterImplBroadcastReceiver();
            IntentFilter iMstuffFilter = new IntentFilter();
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFTHttpUploadResp");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFTHttpDownloadResp");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionReRegStatusInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionSendChatFailInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.CapabilitiesRespInd");
            // Each action string has to match the sender's string exactly, character for
            // character, or the event is never delivered.
            iMstuffFilter.addAction("com.valsaro.uccapp.androd.OnChangeSessionRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.SetupChatRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.StartOpenGroupChatRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFileInGroupChatSendInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.RejoinOGCInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ExtendToOGCRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFTUploadFailInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.InAppSendChatReqCnf");
            // LocalBroadcastManager delivers only broadcasts sent within this process.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mIMIntentsReceiver, iMstuffFilter);
        }
    }
}
