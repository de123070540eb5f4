package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendChatReq;
import com.norlerel.ucc.messages.util.request.SendFTInGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendFileToMstoreReq;
import com.norlerel.ucc.messages.util.request.SendGeolocationReq;
import com.norlerel.ucc.messages.util.request.SendGetChatSessionInfo;
import com.norlerel.ucc.messages.util.request.SendOGCNameUpdateReq;
import com.norlerel.ucc.messages.util.request.SendParticipantAsAdminReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendRemoveParticipantReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends outgoing command requests one at a time through mOutMsgQ. SDK confirmation callbacks look
 * only at the head entry: they swap in a different request, mark it ready again or mark it
 * completed. Each callback then posts processRequest to mHandler so queue handling resumes on the
 * handler's thread.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements
        UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {

    private final Context mContext;
    private final Handler mHandler;

    /**
     * One queue entry: a request paired with its status. In this class the timestamp is set once
     * here and read only by toString.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;


        /**
         * Entries may be created in any status, but every call site in this class creates them as
         * COMMAND_REQ_READY.
         */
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
     * Callbacks change the head only while it is COMMAND_REQ_INPROGRESS. They set
     * COMMAND_REQ_READY when they swap in a new request for the head, and COMMAND_REQ_COMPLETED
     * when the head needs no further sending.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // Prints the ordinal and name, for example "commandReqStatus{1 =
            // COMMAND_REQ_INPROGRESS}", so reordering the constants changes the logged numbers.
            return "commandReqStatus{" +
                    ordinal() + " = " + name() +
                    '}';
        }
    }

    private final ConversationsManager mConversationManager;

    /**
     * Package-visible for tests. Every access synchronizes on this list object, so the field must
     * keep pointing at the same instance.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;

    /**
     * Reference to the callback object
     */
    private UCCSDKIMInteractor.Callback imCallback;

    /**
     * Writes messageStatus into the "status" column of every queued outgoing message, then empties
     * the whole queue. An empty queue is left untouched.
     */
    private void updateMessageQueueStatus(int messageStatus) {
        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): messageStatus: " + messageStatus);
        synchronized (mOutMsgQ) {
            if (mOutMsgQ != null && !mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue outMessagesQueue : mOutMsgQ) {
                    // Chat and geolocation entries are keyed by message id; the three
                    // file-transfer types are keyed by transaction id. Other request types get no
                    // database update but are still dropped by the clear below.
                    if (outMessagesQueue.mCommandReq instanceof SendChatReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): sendChatReq: ");
                        SendChatReq sendChatReq = (SendChatReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendChatReq.getMessageId();
                        DataManager.getInstance().update(mContext, DataType.MESSAGE, mMessageIdentifier, new String[]{"status"}, new String[]{String.valueOf(messageStatus)}, null);
                    } else if (outMessagesQueue.mCommandReq instanceof SendFileToMstoreReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): SendFileToMstoreReq: ");
                        SendFileToMstoreReq sendFileToMstoreReq = (SendFileToMstoreReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendFileToMstoreReq.getTransactionId();
                        DataManager.getInstance().update(mContext, DataType.MESSAGE, mMessageIdentifier, new String[]{"status"}, new String[]{String.valueOf(messageStatus)}, null);
                    } else if (outMessagesQueue.mCommandReq instanceof SendFTReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): SendFTReq: ");
                        SendFTReq sendFileToMstoreReq = (SendFTReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendFileToMstoreReq.getTransactionId();
                        DataManager.getInstance().update(mContext, DataType.MESSAGE, mMessageIdentifier, new String[]{"status"}, new String[]{String.valueOf(messageStatus)}, null);
                    } else if (outMessagesQueue.mCommandReq instanceof SendFTInGroupChatReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): SendFTInGroupChatReq: ");
                        SendFTInGroupChatReq sendFileToMstoreReq = (SendFTInGroupChatReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendFileToMstoreReq.getTransactionId();
                        DataManager.getInstance().update(mContext, DataType.MESSAGE, mMessageIdentifier, new String[]{"status"}, new String[]{String.valueOf(messageStatus)}, null);
                    } else if (outMessagesQueue.mCommandReq instanceof SendGeolocationReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): SendGeolocationReq: ");
                        SendGeolocationReq sendChatReq = (SendGeolocationReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendChatReq.getMessageId();
                        DataManager.getInstance().update(mContext, DataType.MESSAGE, mMessageIdentifier, new String[]{"status"}, new String[]{String.valueOf(messageStatus)}, null);
                    }
                }
                // Clears non-message requests too, so pending session setup and group updates are
                // discarded along with the messages.
                mOutMsgQ.clear();
            }
        }
    }

    @Override
    public void sendupdateGroupName(long threadId, String removeUri, String sessionId, String mSubject, String mIcon) {

        FileLogUtils.d("UCCSDKIMInteractor", "sendupdateGroupName(): threadid:" + threadId + " sessionid:" + sessionId + "groupName " + mSubject + "removeuri " + removeUri);
        synchronized (mOutMsgQ) {
            // Query the session status unless a session request is already at the head of the queue
            if (!mOutMsgQ.isEmpty()) {
                // A session query or open-group rejoin already at the head covers the session, so
                // a second query would only repeat it.
                if (!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) &&
                        !(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)
                ) {
                    getSessionSetupStatus(threadId, removeUri);
                }
            } else {
                getSessionSetupStatus(threadId, removeUri);
            }
        }

        // The request takes its session and conversation ids from the stored conversation; the
        // sessionId argument is only logged.
        Conversation mConversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
        if (mConversation != null) {
            SendOGCNameUpdateReq mCommandReq = new SendOGCNameUpdateReq(mContext, threadId, mConversation.getSessionId(), mConversation.getConversationId(), mSubject, mIcon);
            synchronized (mOutMsgQ) {
                OutMessagesQueue mMsgQ = new OutMessagesQueue(mCommandReq, commandReqStatus.COMMAND_REQ_READY);
                mOutMsgQ.add(mMsgQ);
            }
            // Posted outside the lock so the handler is not blocked on mOutMsgQ.
            mHandler.post(processRequest);
        } else {
            FileLogUtils.e("UCCSDKIMInteractor", "sendupdateGroupName(): ConversationData procured is NULL, operation short circuited!");
        }
    }

    @Override
    public void sendRemoveParticipant(long threadId, String sessionId, String uri, String participantUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "sendRemoveParticipant(): threadid:" + threadId + " sessionid:" + sessionId + ", uri : " + uri + ", participanturi : " + participantUri);
        ConversationData mConversationData = mConversationManager.getConversationDataByThreadId(threadId);

        synchronized (mOutMsgQ) {
            // Query the session status unless a session request is already at the head of the queue
            if (!mOutMsgQ.isEmpty()) {
                if (!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) &&
                        !(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)
                ) {
                    getSessionSetupStatus(threadId, mConversationData.correspondentNumber);
                }
            } else {
                getSessionSetupStatus(threadId, mConversationData.correspondentNumber);
            }
        }

        SendRemoveParticipantReq sendRemoveParticipantReq = new SendRemoveParticipantReq(mContext, threadId, mConversationData.conversationId, mConversationData.mSessidInfo, uri, participantUri);
        synchronized (mOutMsgQ) {
            OutMessagesQueue mMsgQ = new OutMessagesQueue(sendRemoveParticipantReq, commandReqStatus.COMMAND_REQ_READY);
            mOutMsgQ.add(mMsgQ);
        }
        mHandler.post(processRequest);
    }

    @Override
    public void makeParticipantAsGroupAdmin(long threadId, String sessionId, String uri, String participantUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "makeParticipantAsGroupAdmin(): threadid:" + threadId + " sessionid:" + sessionId);
        ConversationData mConversationData = mConversationManager.getConversationDataByThreadId(threadId);

        synchronized (mOutMsgQ) {
            // Query the session status unless an admin request is already at the head of the queue
            if (!mOutMsgQ.isEmpty()) {
                // Here only an admin request at the head suppresses the status query, unlike the
                // session-request check used for the other group operations.
                if (!(mOutMsgQ.get(0).mCommandReq instanceof SendParticipantAsAdminReq)) {
                    getSessionSetupStatus(threadId, mConversationData.correspondentNumber);
                }
            } else {
                getSessionSetupStatus(threadId, mConversationData.correspondentNumber);
            }
        }

        SendParticipantAsAdminReq sendRemoveParticipantReq = new SendParticipantAsAdminReq(mContext, threadId, mConversationData.conversationId, mConversationData.mSessidInfo, uri, participantUri);
        synchronized (mOutMsgQ) {
            OutMessagesQueue mMsgQ = new OutMessagesQueue(sendRemoveParticipantReq, commandReqStatus.COMMAND_REQ_READY);
            mOutMsgQ.add(mMsgQ);
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnGetChatSessionInfoCnf(String sessionId, String resourceUrl, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoCnf => status" + status);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (!status) {
                    if (mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) {
                        //Nothing to do
                    }
                }
            }
        }
        if (imCallback != null) {
            imCallback.OnGetChatSessionInfoCnf(sessionId, resourceUrl, status);
        }

        //Start processing pending request in Queue
        mHandler.post(processRequest);
    }

    @Override
    public void OnGetChatSessionInfoInd(String sessionId, String sessionStatus, String info) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd => status" + sessionStatus);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() &&
                    mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) {
                    long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    boolean isActiveSession = false;
                    // Only the exact, case-sensitive "ok" counts as active; every other value
                    // takes the inactive paths.
                    if (sessionStatus.equals("ok")) {
                        isActiveSession = true;
                        // Reset session status in database
                        mConversationManager.updateThreadSessionStatus(threadId, 0);
                    }

                    Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    if (conversation != null) {
                        ArrayList<String> participantUrisArray = conversation.getParticipantUrisArray();
                        String participantsInJsonFormat = Utils.getParticipantsInJsonFormat(participantUrisArray);

                        // Types 1 and 2 are all handled in this branch, whether or not the session
                        // is active.
                        if (conversation.getType() == 2 ||
                                conversation.getType() == 1) {
                            // The stored session id is split on ':'. For example, "a:b" gives two
                            // parts, and for type 1 that rebuilds the closed group setup. More
                            // than two parts, or a non-empty resource URL, leads to a rejoin
                            // instead.
                            List<String> sessionIdList = Utils.Array.splitToList(conversation.getSessionId(), ":");
                            // This rebuild ignores isActiveSession and uses the stored session id
                            // rather than the incoming one.
                            if (conversation.getType() == 1 && sessionIdList != null && sessionIdList.size() == 2) {
                                OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                mOutMsgQueue.mCommandReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                                        conversation.getConversationId(), threadId, participantUrisArray, conversation.getPafHeader());
                                mOutMsgQueue.mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                            } else if ((sessionIdList != null && sessionIdList.size() > 2) || !TextUtils.isEmpty(conversation.getResourceUrl())) {
                                if (isActiveSession) {
                                    // With an active session the rejoin goes straight to the SDK
                                    // main queue and the head is closed. Nothing new is queued.
                                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(sessionId, conversation.getPafHeader(), participantsInJsonFormat, true, conversation.getType() == 1), 9961);
                                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                                } else {
                                    // With an inactive session the head itself becomes the rejoin
                                    // request, so the next processRequest pass sends it.
                                    mOutMsgQ.get(0).mCommandReq = new SendRejoinOpenGroupChatReq(mContext, conversation.getConversationId(), sessionId, threadId, conversation.getPafHeader(), false);
                                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                                }
                            } else {
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation: " + conversation.getType() + " initiate new SetupOpenGroupChatReq() !");
                                // Type 2 sets up the open group from stored ids, while type 1
                                // builds the closed group setup around the incoming sessionId.
                                if (conversation.getType() == 2) {
                                    OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                    mOutMsgQueue.mCommandReq = new SetupOpenGroupChatReq(mContext, conversation.getId(),
                                            conversation.getConversationId(), conversation.getSessionId(),
                                            conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()), conversation.getSubject(), conversation.getPafHeader());
                                } else if (conversation.getType() == 1) {
                                    OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                    mOutMsgQueue.mCommandReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(sessionId),
                                            conversation.getConversationId(), threadId, participantUrisArray, conversation.getPafHeader());
                                }
                                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                            }
                        } else if (conversation.getType() == 0) {
                            // For type 0, an inactive session gets a fresh setup built from the
                            // stored participants, excluding the PAF header.
                            if (isActiveSession == false) {
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation: " + conversation.getType() + " initiate new setupChatReq !");
                                OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                mOutMsgQueue.mCommandReq = new SetupChatReq(mContext, conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()), conversation.getPafHeader(), conversation.getConversationId(), threadId);
                                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                            } else {
                                //Session active
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation: " + conversation.getType() + " session active !");
                                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                            }
                        } else if (conversation.getType() == 1) {
                            if (isActiveSession == false) {
                                OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                mOutMsgQueue.mCommandReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(sessionId),
                                        conversation.getConversationId(), threadId, participantUrisArray, conversation.getPafHeader());
                                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                            } else {
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation: " + conversation.getType() + " session active !");
                                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                            }
                        }

                    } else {
                        // The thread no longer exists, so every queued entry for it is removed,
                        // including the head.
                        FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation thread: " + threadId + "not found or deleted, remove request from queue !");
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                        for (OutMessagesQueue outMessagesQueue : mOutMsgQ) {
                            if (outMessagesQueue != null && outMessagesQueue.mCommandReq.getThreadId() == threadId) {
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => remove item from Queue, outMessagesQueue : " + outMessagesQueue.mCommandReq.toString());
                                mOutMsgQ.remove(outMessagesQueue);
                            }
                        }
                    }
                }
            }
        }
        // Forwarded whether or not the head matched, so listeners see every indication.
        if (imCallback != null) {
            imCallback.OnGetChatSessionInfoInd(sessionId, sessionStatus, info);
        }

        // Start processing pending request in Queue
        mHandler.post(processRequest);
        return;
    }


    @Override
    public void OnSetupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSetupChatReqCnf => updating received Sessionid: " + sessionId + " status:" + status);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (status) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SetupChatReq) {
                        //update the conversation
                        long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                        // Thread ids of zero or below skip the database update.
                        if (threadId > 0) {
                            String correspondentNumber = null;
                            FileLogUtils.d("UCCSDKIMInteractor", "OnSetupChatReqCnf => updating received Sessionid: " + sessionId);
                            if (!TextUtils.isEmpty(sessionId)) {
                                // The correspondent is the second ':' token. For example, "x:y:z"
                                // gives "y". It stays null when sessionId is empty or has no ':'.
                                List<String> sessionInfo = Utils.tokenizeString(sessionId, ":");
                                if (sessionInfo != null && sessionInfo.size() > 1) {
                                    correspondentNumber = sessionInfo.get(1);
                                }
                            }
                            mConversationManager.updateThreadInfo(threadId, mOutMsgQ.get(0).mCommandReq.getConversationId(), correspondentNumber, sessionId, "", "", 0,1);
                        }
                    }
                } else {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SetupChatReq) {
                        //update out message Queue
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        if (imCallback != null) {
            imCallback.OnSetupChatReqCnf(sessionId, status);
        } else {
            FileLogUtils.e("UCCSDKIMInteractor", "OnSetupChatReqCnf() Error: imCallback == null. sessionid="+sessionId+", status="+status);
        }
        // Start processing pending request in Queue
        mHandler.post(processRequest);
    }

    @Override
    public void OnStartGroupChatReqCnf(String sessionId, boolean status) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (status) {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnStartGroupChatReqCnf=> sessionid: " + sessionId + " status:" + status);
                } else {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnStartGroupChatReqCnf=> sessionid: " + sessionId + " status:" + status);
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SetupClosedGroupChatReq) {
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        if (imCallback != null) {
            imCallback.OnStartGroupChatReqCnf(sessionId, status);
        }

        // Start processing pending request in Queue
        mHandler.post(processRequest);
    }

    @Override
    public void OnStartOpenGroupChatReqCnf(String sessionId, boolean status) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (status) {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnStartOpenGroupChatReqCnf => sessionId:" + sessionId + " status:" + status);
                } else {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnStartOpenGroupChatReqCnf => sessionId:" + sessionId + " status:" + status);
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SetupOpenGroupChatReq) {
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        if (imCallback != null) {
            imCallback.OnStartOpenGroupChatReqCnf(sessionId, status);
        }

        // Start processing pending request in Queue
        mHandler.post(processRequest);
    }

}
