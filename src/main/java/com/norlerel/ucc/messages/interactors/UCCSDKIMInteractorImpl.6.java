package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.MessagingUtils;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendGetCapabilitiesReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/*
 * Instant messaging interactor. Handles the status callbacks for rejoining open group
 * chats, capability discovery, session ID changes, chat setup and group chat start,
 * and matches participants against reported capabilities.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback,
        HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {
    private final Context mContext;
    private final ConversationsManager mConversationManager;
    private final Handler mHandler;
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;
    private UCCSDKIMInteractor.Callback imCallback;

    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // Prints both the ordinal and the name, for example "commandReqStatus{1 =
            // COMMAND_REQ_INPROGRESS}".
            return "commandReqStatus{" +
                    ordinal()+ " = " + name() +
                    '}';
        }
    }

    /**
     * Wraps one pending command with its progress state and creation time. Response handlers
     * change mCmdReqStatus directly rather than through a setter.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;

        public OutMessagesQueue(CommandReq commandReq, commandReqStatus cmdReqStatus) {
            mCommandReq = commandReq;
            mCmdReqStatus = cmdReqStatus;
            // Set once when the entry is created and never updated when the status changes.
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

    @Override
    // Rejoin OGC response
    public void OnRejoinOGCStatus(String sessionId, String status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnRejoinOGCStatus => sessionid: " + sessionId + " status:" + status);
        long threadId = 0;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0) != null)
                    && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq) {
                    threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    // Any status other than exactly "ok", not only "fail", marks the thread's
                    // session as failed.
                    int failStatus = !status.equals("ok") ? 1 : 0;
                    mConversationManager.updateThreadSessionStatus(threadId, failStatus);
                }
            }
        }

        // This sweep keys only on message status, not on threadId, so it updates every message in
        // those two states across all threads. It runs even when the queue head was not a rejoin
        // request.
        if (status.equals("fail")) {
            //As we are not able to join the Openchat, change status to failed for the messages
            //which are in progress or pending
            List<Message> messages = MessageRepository.getInstance().get(mContext,
                    DataType.MESSAGE,
                    new String[]{"status"},
                    new String[]{String.valueOf(100)},
                    false);

            if (!messages.isEmpty()) {
                for (Message message : messages) {
                    // Update the message status to OFFLINE/Faillure.
                    message.setStatus(8);
                    DataManager.getInstance().update(mContext, message, null);
                }
            }

            messages = MessageRepository.getInstance().get(mContext,
                    DataType.MESSAGE,
                    new String[]{"status"},
                    new String[]{String.valueOf(1)},
                    false);

            if (!messages.isEmpty()) {
                for (Message message : messages) {
                    // Update the message status to OFFLINE/Faillure.
                    message.setStatus(8);
                    DataManager.getInstance().update(mContext, message, null);
                }
            }
        }

        if (imCallback != null) {
            imCallback.OnRejoinOGCStatus(threadId, sessionId, status);
        }
        // Process the next queued request
        mHandler.post(processRequest);
    }

    @Override
    // Capability response
    public void OnCapabilitiesStatus(String status, List<CapabilityModel> servCapsData) {
        long threadId = 0;
        boolean isAddParticipant = false;
        String participantPhoneNumbers = null;
        List<Participant> plist = null;
        boolean success = true;
        int chattype = 0;

        // Every response handler reads only the head of the queue and acts only if it is in
        // progress and of the expected request type. A response that does not match leaves
        // threadId at 0 and the head untouched.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0) != null)
                    && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SendGetCapabilitiesReq) {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnCapabilitiesStatus => status:" + status + ", servCapsData : " + ((servCapsData != null) ? servCapsData.toString() : "null"));
                    threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    isAddParticipant = ((SendGetCapabilitiesReq)mOutMsgQ.get(0).mCommandReq).getIsAddParticipant();
                    participantPhoneNumbers = ((SendGetCapabilitiesReq)mOutMsgQ.get(0).mCommandReq).getLineInfo();

                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    if (servCapsData != null) {
                        plist = mapCapabilitiesToParticipant(((SendGetCapabilitiesReq)mOutMsgQ.get(0).mCommandReq).getParticipantList(), servCapsData);

                        if (plist != null) {
                            // After a non-null mapping this is false only when servCapsData is
                            // empty, so an empty capability report stops here before any callback.
                            if (!isParticipantInCapabilityRequest(plist, servCapsData)) {
                                return;
                            }
                            success = MessagingUtils.areAllParticipantsUCCUsers(servCapsData);

                            int participant_count = Utils.getParticipantCount(participantPhoneNumbers, plist);

                            // Chat type follows from the outcome and head count. With "ok" and all
                            // UCC users, one participant gives 0 and more give 2. Otherwise more
                            // than one participant gives 1 and a single participant keeps 0. For
                            // example, three participants with one non-UCC user give success false
                            // and chattype 1.
                            if (status.equals("ok") && success) {
                                // Single chat for one participant, closed group chat otherwise
                                if (participant_count == 1) {
                                    chattype = 0;
                                } else {
                                    chattype = 2;
                                }
                            } else if (participant_count > 1) {
                                chattype = 1;
                            }

                            if (imCallback != null) {
                                FileLogUtils.d("UCCSDKIMInteractor", "OnCapabilitiesStatus(): capability status:" + status);
                                imCallback.OnCapabilitiesStatus(threadId, status, success, chattype, plist, isAddParticipant, servCapsData);
                            }
                        } else {
                            FileLogUtils.d("UCCSDKIMInteractor", "OnCapabilitiesStatus(): participantList is null !");
                            // Process the next queued request
                            mHandler.post(processRequest);
                            return;
                        }
                    } else {
                        FileLogUtils.d("UCCSDKIMInteractor", "OnCapabilitiesStatus(): participant capabilities is null !");
                        // Process the next queued request
                        mHandler.post(processRequest);
                        return;
                    }
                }
            }
        }
        // Process the next queued request
        mHandler.post(processRequest);
    }

    /**
     * Returns the given list unchanged only when every capability entry's contact min-matches at
     * least one participant URI, and null as soon as one entry matches none. With capabilities for
     * A and B and participants A, B, C the list comes back; with capabilities for A and D the
     * result is null. An empty capability list returns the participant list.
     */
    private List<Participant> mapCapabilitiesToParticipant(List<Participant> participantList, List<CapabilityModel> servCapsData) {
        String min_uri2 = null;
        if (servCapsData == null || participantList == null) {
            return null;
        }
        boolean view;
        for (CapabilityModel capsData : servCapsData) {
            min_uri2 = NumberUtils.getInstance().getMinMatch(capsData.getContactId());
            view = false;
            for (Participant p1 : participantList) {
                // An empty min-match never counts as a hit, so an entry with no usable contact id
                // cannot match a participant whose URI also reduces to empty.
                if (!TextUtils.isEmpty(min_uri2) && min_uri2.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(p1.getUri()))) {
                    view = true;
                    break;
                }
            }
            if (!view) {
                return null;
            }
        }
        return participantList;
    }

    /**
     * Unlike the mapping above, this needs only one capability entry to min-match any participant,
     * and an empty capability list gives false.
     */
    private boolean isParticipantInCapabilityRequest(List<Participant> participantList, List<CapabilityModel> servCapsData) {
        String min_uri2 = null;
        boolean view = false;
        if (servCapsData == null || participantList == null) {
            return false;
        }
        for (CapabilityModel capsData : servCapsData) {
            min_uri2 = NumberUtils.getInstance().getMinMatch(capsData.getContactId());
            for (Participant p1 : participantList) {
                if (!TextUtils.isEmpty(min_uri2) && min_uri2.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(p1.getUri()))) {
                    view = true;
                    break;
                }
            }
        }
        if (!view) {
            FileLogUtils.d("UCCSDKIMInteractor", "isParticipantInCapabilityRequest(): capability discovery not in list!");
        }
        return view;
    }


    @Override
    // Setup chat
    public void OnChangeSessionIdStatus(String sessionToBeReplaced, String newSessionId) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnChangeSessionIdStatus => OldSessionId:" + sessionToBeReplaced + "  newSessionId:" + newSessionId);
        long threadId = 0;
        String conversationId = null;
        String rid = null;
        String sessionId = null;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SetupChatReq || mOutMsgQ.get(0).mCommandReq instanceof SetupClosedGroupChatReq
                        || mOutMsgQ.get(0).mCommandReq instanceof SetupOpenGroupChatReq) {
                    conversationId = mOutMsgQ.get(0).mCommandReq.getConversationId();
                    sessionId = mOutMsgQ.get(0).mCommandReq.getSessionId();
                    threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    FileLogUtils.d("UCCSDKIMInteractor", "OnChangeSessionIdStatus():  threadId: " + threadId);
                    if (sessionId != null && sessionId.equals(sessionToBeReplaced)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "OnChangeSessionIdStatus => new sessionId : " + newSessionId);
                    }
                }
            }
        }

        // A session id of the form "rid:session" is split on ':'. For "ABC:123", rid becomes "abc"
        // and sessionId becomes "123"; the unsplit value is still stored as the full session id.
        List<String> rList = Utils.tokenizeString(newSessionId, ":");
        int l = (rList != null) ? rList.size() : 0;
        if (l > 0) {
            rid = rList.get(0).toLowerCase();
            sessionId = rList.get(1);
        } else {
            sessionId = null;
        }
        // Delete old sessionid and update the new one
        ConversationData convData = mConversationManager.getConversationDataByThreadId(threadId);
        //remove from Hashtable
        if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) != null) {
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
        }
        // convData is looked up with threadId 0 when no setup request was in progress, and the new
        // entry is then added only if that lookup finds something.
        if (convData != null) {
            //Add To Hash table again
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(rid, (new ConversationSessionInfo(convData.threadId,
                    rid, convData.mPafInfo, convData.correspondentNumber, convData.mConversationType, newSessionId, true,
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, false)));
        }

        // No setup request in progress: take the thread id from an in-progress file transfer request
        if (threadId <= 0) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                    if (mOutMsgQ.get(0).mCommandReq instanceof SendFTReq) {
                        threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                        FileLogUtils.d("UCCSDKIMInteractor", "OnChangeSessionIdStatus(): sendFTReq : threadId: " + threadId);
                    }
                }
            }
        }

        // With threadId still 0 the thread record is left alone, but the callback below still
        // fires.
        if (threadId > 0) {
            mConversationManager.updateThreadInfo(threadId, rid,
                    sessionId, newSessionId, "", "",
                    convData != null ? convData.mConversationType : 0,
                    1); //update sessionId
        }

        if (imCallback != null) {
            imCallback.OnChangeSessionIdStatus(sessionToBeReplaced, newSessionId, rid);
        }
    }

    @Override
    // Setup chat response
    public void OnSetupChatStatus(String sessionId, String status, String MsgUrl) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSetupChatStatus => sessioni: " + sessionId + " status: " + status + " resourceUrl:" + MsgUrl);
        long threadId = 0;
        String conversationId = null;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SetupChatReq) {
                    conversationId = mOutMsgQ.get(0).mCommandReq.getConversationId();
                    threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    // These updates run while holding the queue lock, so other response handlers
                    // wait until the database writes finish.
                    if (status.equals("ok")) {
                        ConversationData convData =
                                mConversationManager.getConversationDataByThreadId(threadId);
                        if (convData != null) {
                            String rid = null;
                            String sessionId1 = null;
                            // Fall back to the thread's conversation id when the request has none
                            if (TextUtils.isEmpty(conversationId)) {
                                conversationId = convData.conversationId;
                            }
                            List<String> rList = Utils.tokenizeString(sessionId, ":");
                            int l = ((rList != null) ? rList.size() : 0);
                            if (l > 0) {
                                rid = rList.get(0).toLowerCase();
                                sessionId1 = rList.get(1);

                                // A rid from the server that differs from the stored conversation
                                // id replaces it. The old session info is removed and the new info
                                // is keyed by rid, which is also returned to the callback as the
                                // conversation id.
                                if (!conversationId.equals(rid)) {
                                    // Conversation id changed: drop the old session info
                                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(convData.conversationId);
                                } else {
                                    rid = conversationId;
                                }
                            } else {
                                // Session id without rid:session form: store the conversation id instead
                                rid = conversationId;
                            }

                            //Update local Cache and DB with sessionid
                            ConversationSessionMgmt.getInstance().addConversationSessionInfo(rid, (new ConversationSessionInfo(threadId,
                                    rid, convData.mPafInfo, convData.correspondentNumber,
                                    0, sessionId, true, ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, true)));
                            FileLogUtils.d("UCCSDKIMInteractor", "OnSetupChatStatus => threadid:" + threadId + " sessionId:" + sessionId + " conversationId: " + rid);

                            mConversationManager.updateThreadInfo(threadId, rid,
                                    sessionId1, sessionId, "", MsgUrl,
                                    0, 1); //update sessionId

                            mConversationManager.updateThreadSessionStatus(threadId, 0);
                            conversationId = rid;
                        }
                    } else {
                        // On failure, session info is removed under the raw rid prefix, which is
                        // not lowercased here, and under the request's conversation id. Only this
                        // thread's messages in status 1 are then set to 8.
                        List<String> rList = Utils.tokenizeString(sessionId, ":");
                        int l = ((rList != null) ? rList.size() : 0);
                        if (l > 0) {
                            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(rList.get(0));
                        }
                        ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
                        MessageRepository.getInstance().update(UCCMainApp.getInstance(),
                                DataType.MESSAGE,
                                new String[]{"thread_id", "status"},
                                new String[]{String.valueOf(threadId), String.valueOf(1)},
                                new String[]{"status"},
                                new String[]{String.valueOf(8)},
                                null);
                    }
                    // The head is marked completed whatever the outcome, so the posted
                    // processRequest below can move on.
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }

        if (imCallback != null) {
            imCallback.OnSetupChatStatus(sessionId, conversationId, threadId, status);
        }
        // Process the next queued request
        mHandler.post(processRequest);
    }

    @Override
    // Start group chat response
    public void OnStartGroupChatStatus(String sessionId, String status, String MsgUrl) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnStartGroupChatStatus(): status: " + status + ", sessionID = " + sessionId + ", resourceUrl = " + MsgUrl);
        OutMessagesQueue outQ = null;
        String conversationId = null;
        long threadId = 0;
        // Only the head reference is taken under the lock. Its fields are read and its status is
        // changed outside it.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                try {
                    outQ = mOutMsgQ.get(0);
                } catch (Exception e) {
                    FileLogUtils.e("UCCSDKIMInteractor", "OnStartGroupChatStatus", e);
                }
            }
        }

        if (outQ != null) {
            if ((outQ.mCommandReq instanceof SetupClosedGroupChatReq) && (outQ.mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                conversationId = outQ.mCommandReq.getConversationId();
                threadId = outQ.mCommandReq.getThreadId();
                if (status.equals("ok")) {
                    ConversationData convData =
                            mConversationManager.getConversationDataByThreadId(threadId);

                    String rid = null;
                    String sessionId1 = null;
                    List<String> rList = Utils.tokenizeString(sessionId, ":");
                    int l = ((rList != null) ? rList.size() : 0);
                    if (l > 0) {
                        rid = rList.get(0).toLowerCase();
                        sessionId1 = rList.get(1);

                        //Always use what is given by Server
                        if (conversationId == null || !conversationId.equals(rid)) {
                            conversationId = rid;

                        }
                    }
                    // The entry is deleted and added again under the same id, so a stale entry for
                    // this conversation id is replaced rather than duplicated.
                    if (convData != null) {
                        ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
                        //Add To Hash table again
                        ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId, (new ConversationSessionInfo(threadId,
                                conversationId, convData.mPafInfo, convData.correspondentNumber, 1,
                                sessionId, true, ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, true)));

                        mConversationManager.updateThreadInfo(threadId,
                                conversationId, sessionId1, sessionId, "",
                                MsgUrl, 1, 1); //update sessionId
                    }
                }
                outQ.mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }

        // This cleanup depends only on status. If the head was not a matching group chat request,
        // threadId is still 0 and the message update is keyed on thread id 0.
        if (status.equals("fail")) {
            List<String> rList = Utils.tokenizeString(sessionId, ":");
            if (rList != null && rList.size() > 0) {
                conversationId = rList.get(0);
            }
            FileLogUtils.d("UCCSDKIMInteractor", "OnStartGroupChatStatus():status: " + status + "  conversationId: " + conversationId);
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
            MessageRepository.getInstance().update(UCCMainApp.getInstance(),
                    DataType.MESSAGE,
                    new String[]{"thread_id", "status"},
                    new String[]{String.valueOf(threadId), String.valueOf(1)},
                    new String[]{"status"},
                    new String[]{String.valueOf(8)},
                    null);
        }

        if (imCallback != null) {
            imCallback.OnStartGroupChatStatus(threadId, conversationId, sessionId, status);
        }

        // Process the next queued request
        mHandler.post(processRequest);
    }

}
