package com.norlerel.ucc.messages.interactors;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPServiceIntents;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.ConversationMsgStatus;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.DownloadFileFromMstoreReq;
import com.norlerel.ucc.messages.util.request.SendChatIconUpdateReq;
import com.norlerel.ucc.messages.util.request.SendFTInGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendFileToMstoreReq;
import com.norlerel.ucc.messages.util.request.SendIsTypinReq;
import com.norlerel.ucc.messages.util.request.SendOGCNameUpdateReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/**
 * The interactor class to send IM Command to UCC SDK.
 */

public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor,
        UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {

    private final Context mContext;

    private final Handler mHandler;

    /**
     * Guarded by synchronizing on the list itself. Callbacks only inspect and complete the head
     * entry, and append new requests at the tail.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;

    private UCCSDKIMInteractor.Callback imCallback;

    /**
     * Callbacks append requests as READY and complete only a head that is INPROGRESS.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY, COMMAND_REQ_INPROGRESS, COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // For example, the in-progress value prints as "commandReqStatus{1 =
            // COMMAND_REQ_INPROGRESS}".
            return "commandReqStatus{" +
                    ordinal() + " = " + name() +
                    '}';
        }
    }

    /**
     * One queued SDK request with its status and the time it was created.
     */
    public class OutMessagesQueue {

        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;

        public OutMessagesQueue(CommandReq commandReq, commandReqStatus newReq) {
            mCommandReq = commandReq;
            mCmdReqStatus = newReq;
            // Creation time in milliseconds since the epoch, shown here only in toString.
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

    private final ConversationsManager mConversationManager;



    /**
     * Handling the sending file to UCC SDK through Mstore upload completion.
     *
     * @param participantUri participant URI.
     * @param callId         call id.
     * @param imdnMsgId      IMDN message id.
     * @param fileInfo       upload filename and URI.
     */
    @Override
    public void fileTransferCompleted(String participantUri, String callId, String imdnMsgId, FileDetail fileInfo) {
        // Each callback looks only at the queue head. It acts only if the head is in progress and
        // is the request type this callback answers; otherwise the queue is left untouched.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) {
                    long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    Conversation conv = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    // Without file details the transfer fails. The message is marked failed, the
                    // head is completed, and processing resumes before returning.
                    if (fileInfo == null) {
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                        UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMsgId);
                        mConversationManager.updateMessageStatus(imdnMsgId, 1,
                                ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));

                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.FTIntent.getFTUploadReqFailIndIntent(conv.getSessionId(), "fail"));
                        mHandler.post(processRequest);
                        return;
                    }
                    CommandReq nextCommandReq = null;
                    // A true result is handled as a missing session. A setup request matching the
                    // conversation type is queued ahead of the transfer request.
                    boolean checkSessionInfo = (conv != null) ? checkSessionInfo(conv) : false;
                    if (conv != null && checkSessionInfo) {
                        FileLogUtils.d("UCCSDKIMInteractor", "fileTransferCompleted() => session does not exists !");
                        if (conv.getType() == 1) {
                            nextCommandReq = new SetupClosedGroupChatReq(mContext,
                                    new StringBuffer(conv.getSessionId()),
                                    conv.getConversationId(),
                                    conv.getId(),
                                    Utils.getParticipantListWithOutSelfUri(participantUri),
                                    conv.getPafHeader());
                        } else if (conv.getType() == 2) {
                            nextCommandReq = new SetupOpenGroupChatReq(mContext,
                                    threadId,
                                    conv.getConversationId(),
                                    conv.getSessionId(),
                                    participantUri,
                                    conv.getSubject(),
                                    conv.getPafHeader());
                        } else if (conv.getType() == 0) {
                            nextCommandReq = new SetupChatReq(mContext,
                                    participantUri,
                                    conv.getPafHeader(),
                                    conv.getConversationId(),
                                    conv.getId());
                        }

                        // A conversation type other than 0, 1 or 2 queues no setup request, and
                        // the transfer request is still queued below.
                        if (nextCommandReq != null) {
                            /* Send request to SDK to setup session*/
                            mOutMsgQ.add(new OutMessagesQueue(nextCommandReq, commandReqStatus.COMMAND_REQ_READY));
                        } else {
                            FileLogUtils.d("UCCSDKIMInteractor", "fileTransferCompleted() => conversationType: " + conv.getType());
                        }
                    }

                    // Types 1 and 2 are sent as group transfers. Every other type goes through the
                    // one-to-one SendFTReq.
                    if (conv != null && (conv.getType() == 1 || conv.getType() == 2)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "fileTransferCompleted() => conversationType: " + conv.getType() + " : SendFTInGroupChatReq requested!");
                        nextCommandReq = new SendFTInGroupChatReq(mContext, conv.getSessionId(),
                                conv.getConversationId(),
                                threadId, imdnMsgId,
                                fileInfo.getActualFileInfo().getFileName(),
                                fileInfo.getActualFileInfo().getFileURI(),
                                fileInfo.getActualFileInfo().getValidity(),
                                fileInfo.getActualFileInfo().getFileSize(),
                                fileInfo.getActualFileInfo().getFileContentType(),
                                fileInfo.getThumbFileInfo() != null ? fileInfo.getThumbFileInfo().getFileName() : null,
                                fileInfo.getThumbFileInfo() != null ? fileInfo.getThumbFileInfo().getFileURI() : null,
                                fileInfo.getThumbFileInfo() != null ? fileInfo.getThumbFileInfo().getValidity() : null,
                                fileInfo.getThumbFileInfo() != null ? fileInfo.getThumbFileInfo().getFileSize() : null,
                                fileInfo.getThumbFileInfo() != null ? fileInfo.getThumbFileInfo().getFileContentType() : null);
                    } else {

                        FileLogUtils.d("UCCSDKIMInteractor", "fileTransferCompleted() => conversationType: " + conv.getType() + " : SendFTReq created!");
                        nextCommandReq = new SendFTReq(mContext,
                                participantUri,
                                conv.getSessionId(),
                                conv.getConversationId(),
                                threadId,
                                imdnMsgId,
                                (fileInfo.getActualFileInfo() != null) ? fileInfo.getActualFileInfo().getFileName() : null,
                                (fileInfo.getActualFileInfo() != null) ? fileInfo.getActualFileInfo().getFileURI() : null,
                                (fileInfo.getActualFileInfo() != null) ? fileInfo.getActualFileInfo().getValidity() : null,
                                (fileInfo.getActualFileInfo() != null) ? fileInfo.getActualFileInfo().getFileSize() : null,
                                (fileInfo.getActualFileInfo() != null) ? fileInfo.getActualFileInfo().getFileContentType() : null,
                                (fileInfo.getThumbFileInfo() != null) ? fileInfo.getThumbFileInfo().getFileName() : null,
                                (fileInfo.getThumbFileInfo() != null) ? fileInfo.getThumbFileInfo().getFileURI() : null,
                                (fileInfo.getThumbFileInfo() != null) ? fileInfo.getThumbFileInfo().getValidity() : null,
                                (fileInfo.getThumbFileInfo() != null) ? fileInfo.getThumbFileInfo().getFileSize() : null,
                                (fileInfo.getThumbFileInfo() != null) ? fileInfo.getThumbFileInfo().getFileContentType() : null,
                                conv.getPafHeader());
                    }

                    // The transfer request is appended after any setup request queued above, so
                    // the session is set up before the file is sent. The head is marked completed
                    // only once both requests are in the queue, all under the same lock.
                    mOutMsgQ.add(new OutMessagesQueue(nextCommandReq, commandReqStatus.COMMAND_REQ_READY));
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMsgId);
                }
            }
        }
        // Posted even when nothing matched, so the queue keeps being processed.
        mHandler.post(processRequest);
    }

    /**
     * Handling the sending file to UCC SDK through Mstore upload completion with error.
     * @param imdnMessageId IMDN message id.
     * @param errorReason  error reason.
     * @param error        error code.
     */
    @Override
    public void fileTransferError(String imdnMessageId, String errorReason, int error) {
        // Error 401 puts the stored message back to status 100 for another upload instead of
        // marking it failed. Only the first message found with this IMDN id and type 1 is updated.
        if(error == 401) {
            FileLogUtils.i("UCCSDKIMInteractor", "callbackDataUploadRequest onResponse: " + error + ""
                    + "  retry FT upload !");
            List<Message> message = (List<Message>) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType
                    .MESSAGE, new String[]{"imdn_message_id","type"}, new String[]{imdnMessageId,String.valueOf
                    (1)}, false);
            if(!message.isEmpty()) {
                Message messageForUpdate = message.get(0);
                messageForUpdate.setStatus(100);
                MessageRepository.getInstance().update(UCCMainApp.getInstance().getApplicationContext(),
                        messageForUpdate, null);
            }
        }else {
            mConversationManager.updateMessageStatus(imdnMessageId, 1,
                    ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));
        }
        // The queue is checked after the message status is written, so the status changes even
        // when the head is not this upload.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) {
                    // The head is completed only if it is a matching in-progress upload, so its
                    // command-queue entry is removed only in that case.
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMessageId);
                }
            }
        }
        // Runs whether or not the head matched, after the lock is released.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
        mHandler.post(processRequest);
    }

    /**
     * Handling the download message file completion.
     *
     * @param imdnMsgId    IMDN message id.
     * @param localFileUri local file URI.
     * @param remoteFileUri remote file URI.
     * @param errorReason error reason.
     */
    @Override
    public void fileDownloadCompleted(String callId,String sessionId, String imdnMsgId, String localFileUri, String remoteFileUri,String fileType,String errorReason) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof DownloadFileFromMstoreReq) {
                    // File info is stored before the status changes, so the new status refers to
                    // an updated record.
                    mConversationManager.updateDownloadedFileInfo(imdnMsgId, localFileUri, remoteFileUri,fileType);
                    mConversationManager.updateMessageStatus(imdnMsgId, 2, 6);
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }
        // The broadcast is sent whether or not the head matched this download.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                HTTPServiceIntents.getHTTPFTDownloadRespIntent(callId,sessionId,imdnMsgId,localFileUri,remoteFileUri,fileType,errorReason));
        mHandler.post(processRequest);
    }

    /**
     * Handling the download message file error.
     *
     * @param imdnMsgId    IMDN message id.
     * @param errorReason error reason.
     */
    @Override
    public void fileDownloadError(String imdnMsgId, String errorReason) {
        // The message is marked failed before the queue is checked, even if the head is not this
        // download.
        mConversationManager.updateMessageStatus(imdnMsgId, 2, ConversationMsgStatus.toInteger(ConversationMsgStatus
                .get("download_fail")));
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof DownloadFileFromMstoreReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }

        // Empty strings fill the fields that are unknown on failure. Receivers get only the IMDN
        // id and the "download_fail" reason.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                HTTPServiceIntents.getHTTPFTDownloadRespIntent("",
                        "",
                        imdnMsgId,
                        "",
                        "",
                        "",
                        "download_fail"));

        mHandler.post(processRequest);
    }

    /**
     * Completes a pending is-typing request. The indication variant below only forwards to the
     * callback.
     */
    @Override
    public void OnSendIsTypingReqCnf(String sessionId) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendIsTypingReqCnf => sessionid:" + sessionId);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendIsTypinReq) {
                    /*
                     * update command request completed status.
                     * This will send next command to UCCSDK
                     */
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }
        mHandler.post(processRequest);
    }

    @Override
    public void OnSendIsTypingReqInd(String sessionId, String uri) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendIsTypingReqInd => sessionid:" + sessionId + " uri:" + uri);
        // Indications are forwarded only when a callback is set; otherwise they are dropped.
        if (imCallback != null) imCallback.OnSendIsTypingReqInd(sessionId, uri);
    }

    @Override
    public void onUpdateGroupIconReqCnf(String sessionId, boolean status) {

        // On success the head stays in progress, so the icon update finishes only when
        // onUpdateGroupIconRespInd arrives. On failure the head is completed here.
        if (!status) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty()) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SendChatIconUpdateReq) {
                        /*
                         * update command request completed status.
                         * This will send next command to UCCSDK
                         */
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                    }
                }
            }
        }

        if (imCallback != null) imCallback.onUpdateGroupIconReqCnf(sessionId, status);
        // Posted on every confirmation, including successful ones that left the head in progress.
        mHandler.post(processRequest);

    }

    @Override
    public void onUpdateGroupIconRespInd(String sessionId, String msgResourceUri, boolean status) {

        boolean chatIconUpdateReq = false;
        String fileLocalUri = "";
        String fileRemoteUri = "";
        long threadId = 0;
        String action = "";
        // The request fields are copied while holding the lock, so the database update and the
        // callback below run without it.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendChatIconUpdateReq) {
                    threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    fileLocalUri = ((SendChatIconUpdateReq) mOutMsgQ.get(0).mCommandReq).getFileLocalUri();
                    fileRemoteUri = ((SendChatIconUpdateReq) mOutMsgQ.get(0).mCommandReq).getRemoteFileUri();
                    action = ((SendChatIconUpdateReq) mOutMsgQ.get(0).mCommandReq).getAction();
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    chatIconUpdateReq = true;
                }
            }
        }

        FileLogUtils.d("UCCSDKIMInteractor", "onUpdateGroupIconRespInd():  local file path: " + fileLocalUri +
                ", remote file path: " + fileRemoteUri + ", msgResourceUrl: " + msgResourceUri +
                ", status: " + status + ", sessionId: " + sessionId);

        // The callback fires only when the head was a matching in-progress icon update. An
        // unmatched response is logged and dropped, but processing is still resumed.
        if (chatIconUpdateReq) {
            if (status) {
                Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);

                // The action is compared case-insensitively. Any action other than "set" or
                // "delete" changes nothing in storage, but the callback still receives the
                // response.
                if (action.equalsIgnoreCase("set")) {

                    String ownerUID;
                    long ownerRCSUriId;

                    // Without a stored conversation, the icon is attributed to the local user's
                    // profile with an icon id of 0.
                    if (conversation != null) {
                        ownerUID = conversation.getUid();
                        ownerRCSUriId = (conversation.getIcon() != null) ? conversation.getIcon().getId() : 0;
                    } else {
                        ownerUID = PersistenceManager.getInstance().getUserProfile().mUID;
                        ownerRCSUriId = 0;
                    }

                    FileLogUtils.d("UCCSDKIMInteractor", "onUpdateGroupIconRespInd(): updating group icon for threadId: " + threadId);
                    ConversationsLocalDataSource.getInstance().updateGroupIcon(mContext,
                            threadId,
                            ownerUID,
                            ownerRCSUriId,
                            fileRemoteUri,
                            fileLocalUri);

                } else if (action.equalsIgnoreCase("delete")) {
                    FileLogUtils.d("UCCSDKIMInteractor", "onUpdateGroupIconRespInd(): deleting group icon for threadId: " + threadId);
                    ConversationsLocalDataSource.getInstance().deleteGroupIcon(mContext, threadId);
                    // Cleared so that the callback reports no icon after a delete.
                    fileLocalUri = null;
                    fileRemoteUri = null;
                }
            }
            if (imCallback != null)
                imCallback.onUpdateGroupIconRespInd(sessionId, fileRemoteUri, fileLocalUri, status);
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "onUpdateGroupIconRespInd(): chatIconUpdateReq: " + false);
        }
        mHandler.post(processRequest);
    }

    @Override
    public void onRecvGroupIconActionInd(long threadId, String iconUri, String action) {
        FileLogUtils.d("UCCSDKIMInteractor", "onRecvGroupIconActionInd: => " + threadId + " iconUri:" + iconUri + " action:" + action);
        if (imCallback != null) imCallback.onRecvGroupIconActionInd(threadId, iconUri, action);
    }

    @Override
    public void onUpdateSubjectReqCnf(String sessionId,  boolean status) {
        // Only a failed confirmation completes the head here. A successful one leaves the name
        // update in progress.
        if (!status) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty()) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                            mOutMsgQ.get(0).mCommandReq instanceof SendOGCNameUpdateReq) {
                        /*
                         * update command request completed status.
                         * This will send next command to UCCSDK
                         */
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        if (imCallback != null)
            imCallback.onUpdateSubjectReqCnf(sessionId, status);
        mHandler.post(processRequest);

    }
}
