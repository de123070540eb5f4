package com.norlerel.ucc.messages.interactors;

import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.ConversationMsgStatus;
import com.norlerel.ucc.messages.util.ParticipantInviteJsonParser;
import com.norlerel.ucc.messages.util.request.SendAddParticipantReq;
import com.norlerel.ucc.messages.util.request.SendChatReq;
import com.norlerel.ucc.messages.util.request.SendExtendToOGCReq;
import com.norlerel.ucc.messages.util.request.SendGeolocationReq;
import com.norlerel.ucc.messages.util.request.SendGetCapabilitiesReq;
import com.norlerel.ucc.messages.util.request.SendIMDNReq;
import com.norlerel.ucc.messages.util.request.SendLeaveChatSessionReq;
import com.norlerel.ucc.messages.util.request.SendReadStatusReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Outgoing commands wait in mOutMsgQ. Each confirmation only looks at index 0 and marks it
 * completed when it is in progress and of the matching request type, then posts processRequest to
 * mHandler.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor,
        UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener,
        HTTPFaxUploadListener {

    /**
     * Every access in these callbacks synchronizes on this list itself. Keep that lock around any
     * read of index 0.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;
    private UCCSDKIMInteractor.Callback imCallback;
    private final Handler mHandler;
    private final ConversationsManager mConversationManager;


    @Override
    public void OnSendChatReqCnf(String threadId, String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatReqCnf => status:" + status);

        int actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED);
        // A confirmation for a different request type leaves the head untouched, but the message
        // status and callback below still run.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendChatReq) {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatReqCnf => commandStatus:completed");

                    // The removal is keyed by messageId and only happens when the head matched.
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(messageId);


                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }


        // The stored status depends only on status: "fail" on false, "sent" on true.
        if (!status) {
            actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail"));
        } else {
            actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get("sent"));
        }

        //update conversation entry
        mConversationManager.updateMessageStatus(messageId, 1, actualStatus);

        // With no callback registered, postToMainQueue is posted instead, so the confirmation is
        // not lost.
        if (imCallback != null) {
            imCallback.OnSendChatReqCnf(threadId, messageId, status);
        } else {
            //if no foreground activity and cnf comes then fetch the queue
            UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
        }

        mHandler.post(processRequest);
    }

    @Override
    public void OnSendChatReadStatReqCnf(String threadId, String messageId, boolean status) {

        FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatReadStatReqCnf => status:" + status);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendReadStatusReq)
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }

        // The read status is stored only on success, and the queue is still advanced on failure.
        if (status) {
            mConversationManager.updateMessageReadStatus(messageId, 2, 6);
        }

        if (imCallback != null)
            imCallback.OnSendChatReadStatReqCnf(threadId, messageId, status);


        mHandler.post(processRequest);


    }


    @Override
    public void OnEndChatReqCnf(String threadId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnEndChatReqCnf => status:" + status);
    }


    @Override
    public void OnSendLocationReqCnf(String StringthreadId, String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendLocationReqCnf => sessionid:" + StringthreadId + " messageid:" + messageId + " status:" + status);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendGeolocationReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                    // As with chat confirmations, removal by messageId happens only when the head
                    // matched a geolocation request.
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(messageId);
                }
            }
        }

        //update conversation entry
        if (!status)
            mConversationManager.updateMessageStatus(messageId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_ERROR));
        else
            mConversationManager.updateMessageStatus(messageId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED));

        if (imCallback != null) {
            imCallback.OnSendLocationReqCnf(StringthreadId, messageId, status);
        } else {
            //if no foreground activity and cnf comes then fetch the queue
            UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
        }


        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendLocationNotification(String StringthreadId, String messageId, String imdnid, String statusText) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendLocationNotification => sessionid:" + StringthreadId + " msgid:" + messageId + " imdnid:" + imdnid);

        String imdnUpdatedMessageId = imdnid;

        // Once the message id has been replaced by the imdn id, the status update must use the new
        // id. Only a null or empty imdnid keeps the original messageId.
        if (imdnid != null && !imdnid.isEmpty()) {
            //update message imdn
            mConversationManager.updateMessageIdWithImdnId(messageId, imdnid, 1);
        } else {
            //imdn id not provided, don't update
            imdnUpdatedMessageId = messageId;
        }

        // statusText is mapped through ConversationMsgStatus.get, the same lookup that maps "sent"
        // and "fail".
        mConversationManager.updateMessageStatus(imdnUpdatedMessageId, 1,
                ConversationMsgStatus.toInteger(ConversationMsgStatus.get(statusText)));

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

                // The head is completed only after the status update above, and only if it is
                // still an in-progress geolocation request.
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendGeolocationReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;


                }
            }
        }

        if (imCallback != null)
            imCallback.OnSendLocationNotification(StringthreadId, messageId, imdnid, statusText);


        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnRecvLocationNotification(String StringthreadId, String correspondentnumber, String messageId, String imdnid, String latitude,
                                           String remoteUri, String altitude, String extra) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnRecvLocationNotification =>sessionid:" + StringthreadId + " remoteuri:" + remoteUri);

        if (imCallback != null) {
            // extra is logged nowhere and not forwarded to the callback.
            imCallback.OnRecvLocationNotification(StringthreadId, correspondentnumber, messageId, imdnid, latitude,
                    remoteUri, altitude);
        }
    }

    @Override
    public void OnGetCapabilitiesReqCnf(ArrayList<String> cnfContacts, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGetCapabilitiesReqCnf => status:" + status);

        // A successful capabilities confirmation never touches the queue; only the failure path
        // can complete the head.
        if (!status) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && mOutMsgQ.get(0).mCommandReq instanceof SendGetCapabilitiesReq) {
                        List<Participant> participantsList = ((SendGetCapabilitiesReq) mOutMsgQ.get(0).mCommandReq).getParticipantList();
                        //check if contacts get response are same as send

                        boolean same = true;
                        // same stays true only when every participant with a non-empty min-match
                        // equals the min-match of every confirmed contact. For example,
                        // participant A with contacts [A] stays true, while contacts [A, B] give
                        // false. An empty cnfContacts keeps it true.
                        for (Participant p : participantsList) {
                            String uri = NumberUtils.getInstance().getMinMatch(p.getUri());
                            for (String contact : cnfContacts) {
                                if (uri != null && !TextUtils.isEmpty(uri)) {
                                    if (!uri.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(contact)))
                                        same = false;
                                }
                            }
                        }

                        if (same == false) {
                            FileLogUtils.d("UCCSDKIMInteractor", "OnGetCapabilitiesReqCnf(): capability discovery general request!");
                            // This returns while holding the lock, which also skips the handler
                            // post below, so the head stays in progress and no callback fires.
                            return;
                        }

                        // The callback runs inside the synchronized block, before the head is
                        // marked completed.
                        if (imCallback != null)
                            imCallback.OnGetCapabilitiesReqCnf(participantsList, status);

                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnExtendToOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCReqCnf => status:" + status);

        // On success nothing is completed here. The head stays in progress until
        // OnExtendToOGCStatus marks it completed, so only a failure frees the queue from this
        // callback.
        if (!status) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && mOutMsgQ.get(0).mCommandReq instanceof SendExtendToOGCReq) {
                        SendExtendToOGCReq req = ((SendExtendToOGCReq) mOutMsgQ.get(0).mCommandReq);

                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }
        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnRejoinOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnRejoinOGCReqCnf => status:" + status);
        // This stays 0 when the head is not an in-progress rejoin request, and the active-state
        // update below still runs with it.
        long tempThreadId = 0L;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null)
            {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq) {
                    tempThreadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    // On success the head is left in progress here.
                    if(!status) {
                        //mark the command completed on failure
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        mConversationManager.updateThreadsSetConversationActiveState(tempThreadId, 1);
        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnAddParticipantsToChatReqCnf(String sessionId, String correspondentNumber, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnAddParticipantsToChatReqCnf => status:" + status);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendAddParticipantReq) {
                    long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    String addedContacts = ((SendAddParticipantReq) mOutMsgQ.get(0).mCommandReq).getAddedContacts();
                    //mark the command completed
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    // Participant lookups and connected-status writes run on a new thread.
                    // threadId and addedContacts are read out under the lock first, so the thread
                    // never touches the queue.
                    new Thread(() -> {
                        ArrayList<String> participantAddedList = Utils.getParticipantListWithOutSelfUri(addedContacts);
                        if (participantAddedList!=null && participantAddedList.size()>0){
                            for(String participantUri : participantAddedList){
                                Participant addedParticipant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT,participantUri,false);
                                if(addedParticipant!=null)
                                    ConversationsLocalDataSource.getInstance().updateConversationParticipantConnectedStatus(UCCMainApp.getInstance(),threadId,addedParticipant.getId());
                            }
                        }
                    }).start();
                    // This can fire before the background thread has stored the connected status.
                    if (imCallback != null) {
                        imCallback.onAddParticipantStatus(correspondentNumber,threadId,status);
                    }
                }
            }
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnLeaveParticipantsFromChatSessionReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnLeaveParticipantsFromChatSessionReqCnf => status:" + status);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendLeaveChatSessionReq) {
                    //mark the command completed
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }

        if (imCallback != null) {
            // The second argument is always null from this confirmation.
            imCallback.OnLeaveParticipantsFromChatSessionReqCnf(sessionId, null, status);
        }
        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnLeaveParticipantsChatInd(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnLeaveParticipantsChatInd => status:" + status);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendLeaveChatSessionReq) {
                    //mark the command completed
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }

        if (imCallback != null) {
            // The indication completes a pending leave request exactly like the confirmation does.
            imCallback.OnLeaveParticipantsFromChatSessionInd(sessionId, null, status);
        }
        //send next command
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendIMDNCnf(String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendIMDNCnf => status:" + status);


        // A failure while checking the queue is only logged, and processRequest is still posted.
        try {

            synchronized (mOutMsgQ) {

                if (mOutMsgQ.size() > 0 && mOutMsgQ.get(0) != null) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && mOutMsgQ.get(0).mCommandReq instanceof SendIMDNReq) {
                        //mark the command completed
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }

            }
        } catch (Exception e) {
            FileLogUtils.e("UCCSDKIMInteractor", "OnSendIMDNCnf:-" + e);
        }

        mHandler.post(processRequest);
    }

    @Override
    public void OnSendIMDNStatusInd(String messageId, String status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendIMDNStatusInd => messagesid:" + messageId + " status:" + status);

        try {

            synchronized (mOutMsgQ) {

                if (!(mOutMsgQ.isEmpty()) && mOutMsgQ.get(0) != null) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && mOutMsgQ.get(0).mCommandReq instanceof SendIMDNReq) {
                        //mark the command completed
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e("UCCSDKIMInteractor", "OnSendIMDNStatusInd(): " + e);
        }

        mHandler.post(processRequest);

    }

    @Override
    public void OnExtendToOGCStatus(String sessionId, String oGCUri, String status, String respbody) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCStatus(): status: " + status);
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCStatus(): respbody: " + respbody);
        // This stays 0 when the head is not an in-progress SendExtendToOGCReq, and the thread
        // lookup below then uses 0.
        long oldthreadId=0L;
        synchronized (mOutMsgQ) {

            if (!(mOutMsgQ.isEmpty()) && mOutMsgQ.get(0) != null) {
                // Unlike OnExtendToOGCReqCnf, the head is completed here whatever the status.
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendExtendToOGCReq) {
                    oldthreadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    //mark the command completed
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }

        // The first token, lowercased, becomes the new session key and the second becomes the
        // correspondent. For example, "abc:def" gives session "abc" and correspondent "def".
        List<String> uriTokens = Utils.tokenizeString(oGCUri, ":");
        String ogcSessionStr = null;
        String ogcCorrespondent = null;

        if(null!=uriTokens && uriTokens.size()>0){
            ogcSessionStr = uriTokens.get(0).toLowerCase();
            ogcCorrespondent = uriTokens.get(1);
        }
        //replace the session info of the old conversation with the new OGC session
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(oldthreadId);
        if(null!=conversationData)
        {
            // The old session entry is deleted before the new one is added under ogcSessionStr, so
            // the conversation is not left under two session keys.
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationData.conversationId);
            // With status "ok" the session gets conversation type 2. Otherwise it keeps the
            // conversation's existing type, while the thread below is set to 0.
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(ogcSessionStr, new ConversationSessionInfo(conversationData.threadId,
                    ogcSessionStr, conversationData.mPafInfo,
                    conversationData.correspondentNumber,
                    status.equals("ok")?2:conversationData.mConversationType,
                    oGCUri,
                    true,
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED,
                    false));
        }
        // A non-"ok" status sets the thread's conversation type to 0 even though the session keeps
        // its previous type.
        int newConversationType = status.equals("ok") ? 2 : 0;
        if (null!=conversationData)
        {
            // The resource URL comes from the response body and is stored together with the new
            // session id.
            String resourceUrl = ParticipantInviteJsonParser.getGroupChatSessionResourceUrl(respbody);

            FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCStatus(): threadId: " + conversationData.threadId + " resourceurl: "
                    + resourceUrl);

            //Update thread session id, resource url and conversation type for the thread
            mConversationManager.updateThreadInfo(conversationData.threadId,
                    ogcSessionStr,
                    ogcCorrespondent,
                    oGCUri,
                    "",
                    resourceUrl,
                    newConversationType,
                    1);
        }

        //send next command
        mHandler.post(processRequest);
    }

    /**
     * Callbacks here only move a command from COMMAND_REQ_INPROGRESS to COMMAND_REQ_COMPLETED, and
     * a command that is still READY is never completed by them.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // This prints the ordinal, for example "commandReqStatus{1 = COMMAND_REQ_INPROGRESS}",
            // so reordering the constants changes the log output.
            return "commandReqStatus{" + ordinal() + " = " + name() + "}";
        }
    }
}
