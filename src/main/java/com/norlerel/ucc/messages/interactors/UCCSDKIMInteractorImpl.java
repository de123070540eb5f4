package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPGroupChatIconUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.messages.util.request.SendChatIconUpdateReq;
import com.norlerel.ucc.messages.util.request.SendChatReq;
import com.norlerel.ucc.messages.util.request.SendFTInGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendFTReq;
import com.norlerel.ucc.messages.util.request.SendFileToMstoreReq;
import com.norlerel.ucc.messages.util.request.SendGetCapabilitiesReq;
import com.norlerel.ucc.messages.util.request.SendGetChatSessionInfo;
import com.norlerel.ucc.messages.util.request.SendIMDNReq;
import com.norlerel.ucc.messages.util.request.SendIsTypinReq;
import com.norlerel.ucc.messages.util.request.SendLeaveChatSessionReq;
import com.norlerel.ucc.messages.util.request.SendReadStatusReq;
import com.norlerel.ucc.messages.util.request.SendRejoinOpenGroupChatReq;
import com.norlerel.ucc.messages.util.request.SendUpdateGroupIconMstoreReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Outgoing SDK requests are queued here and run one at a time from the head. A head entry moves
 * from READY to INPROGRESS to COMPLETED, and a COMPLETED head is removed only on the next run of
 * processRequest.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {
    private static final String TAG = "UCCSDKIMInteractor";

    static final String STATUS_OK = "ok";
    private final Handler mHandler;
    private final Context mContext;
    private final ConversationsManager mConversationManager;

    private IMpresenterImplBroadcastReceiver mIMIntentsReceiver;
    private static UCCSDKIMInteractorImpl uccsdkimInteractorImpl;

    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;
    private UCCSDKIMInteractor.Callback imCallback;

    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            return "commandReqStatus{" + ordinal() + " = " + name() + "}";
        }
    }

    /**
     * mTimeStamp is set when the entry is created and reset when a timed-out request is sent
     * again. It is the start point for the 60 second retry check in processRequest.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        private long mTimeStamp;

        /**
         * Public constructor with parameter
         * @param pCommandReq
         * @param status
         */
        public OutMessagesQueue(final CommandReq pCommandReq, commandReqStatus status) {
            mCommandReq = pCommandReq;
            mCmdReqStatus = status;
            mTimeStamp = System.currentTimeMillis();
        }

        /**
         * Method to return member variable mCommandReq
         * @return CommandReq
         */
        public CommandReq getCommandReq() {
            return mCommandReq;
        }

        /**
         * Method to return member variable mCmdReqStatus
         * @return commandReqStatus
         */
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
     * The no-argument Handler binds to the Looper of the constructing thread and throws if that
     * thread has none. So the first getInstance call must run on a Looper thread, and every
     * processRequest post runs on that thread.
     */
    private UCCSDKIMInteractorImpl(Executor threadExecutor, MainThread mainThread, UCCSDKIMInteractor.Callback callback, Context context) {
        super(threadExecutor, mainThread);

        FileLogUtils.d(TAG, "UCCSDKIMInteractorImpl() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        this.imCallback = callback;
        this.mContext = context;
        this.mConversationManager = new ConversationsManager(context, null);
        this.mOutMsgQ = new CopyOnWriteArrayList<>();
        this.mHandler = new Handler();
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(final UCCSDKIMInteractor.Callback callback) {
        FileLogUtils.d(TAG, "addCallback() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        this.imCallback = callback;
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(final UCCSDKIMInteractor.Callback callback) {

        FileLogUtils.d(TAG, "removeCallback() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        this.imCallback = null;
        try {
            if (mIMIntentsReceiver != null) {
                FileLogUtils.d(TAG, "removeCallback(): unregistering intent receiver !");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mIMIntentsReceiver);
                mIMIntentsReceiver = null;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "removeCallback(): exception: " + e.toString());
        }

        if (mHandler != null) {
            FileLogUtils.d(TAG, "removeCallback(): updating all queue items!");
            // wind down the message queue
            updateMessageQueueStatus(100);
            // This drops runs of processRequest that are posted but not yet started. It does not
            // stop a run already in progress.
            mHandler.removeCallbacks(processRequest);
        }
    }

    /**
     * Method that returns the singleton of the UCCSDKIMInteractorImpl
     */
    public static UCCSDKIMInteractorImpl getInstance(Context context) {
        if (uccsdkimInteractorImpl == null) {
            uccsdkimInteractorImpl = new UCCSDKIMInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null/*callback*/, context);
        }

        return uccsdkimInteractorImpl;
    }

    /**
     * Each failure path marks the head COMPLETED only when it is an INPROGRESS
     * SendUpdateGroupIconMstoreReq, so an unrelated head request is never finished by an icon
     * event. The post then lets processRequest remove it and start the next entry.
     */
    private final HTTPGroupChatIconUploadListener groupIconUploadListener = new HTTPGroupChatIconUploadListener() {
        @Override
        public void iconFileTranferStartFail(String transactionId, String reason) {
            FileLogUtils.d(TAG, "GroupIcon: fileTranferStartFail");
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                if (!requests.isEmpty()
                        && requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && requests.get(0).mCommandReq instanceof SendUpdateGroupIconMstoreReq) {
                    requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
            mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
            if (UCCSDKIMInteractorImpl.this.imCallback != null) {
                UCCSDKIMInteractorImpl.this.imCallback.onUploadGroupIconToMstoreResponse(false, null);
            }
        }

        @Override
        public void iconFileTransferStart(String transactionId) {
            FileLogUtils.d(TAG, "GroupIcon: fileTransferStart");
        }

        @Override
        public void iconFileTranferInProgress(String transactionId, String progress, String total) {
            FileLogUtils.d(TAG, "GroupIcon: fileTranferInProgress");
        }

        // Session setup status is requested unless the head is already a session info or rejoin
        // request. With an empty queue it is always requested.
        @Override
        public void iconFileTransferCompleted(String transactionId, long threadId, String filePath, String sessionId,
                String contributionId, FileDetail fileDetail) {
            FileLogUtils.d(TAG, "GroupIcon: fileTransferCompleted : threadId: " + threadId + " sessoionId:" + sessionId);
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                if (!requests.isEmpty()) {
                    if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && requests.get(0).mCommandReq instanceof SendUpdateGroupIconMstoreReq) {
                        requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                    if (!(requests.get(0).mCommandReq instanceof SendGetChatSessionInfo)
                            && !(requests.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
                        getSessionSetupStatus(threadId, transactionId);
                    }
                } else {
                    getSessionSetupStatus(threadId, transactionId);
                }
            }
            Conversation conversation = ConversationsRepository.getInstance()
                    .get(mContext, DataType.CONVERSATION, threadId, false);
            // With no fileDetail, no icon update is queued and no callback is made.
            if (fileDetail != null) {
                // announce the uploaded icon to the group chat
                SendChatIconUpdateReq req = new SendChatIconUpdateReq(mContext, sessionId,
                        conversation.getConversationId(), transactionId, threadId,
                        fileDetail.getActualFileInfo().getFileURI(), "set", contributionId);
                synchronized (requests) {
                    // The icon update joins the tail as READY, so it runs after every request
                    // queued before it.
                    requests.add(new OutMessagesQueue(req, commandReqStatus.COMMAND_REQ_READY));
                }
                mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
            }
        }

        @Override
        public void iconFileTransferError(String transactionId, String error) {
            FileLogUtils.d(TAG, "GroupIcon: fileTransferError");
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                if (!requests.isEmpty()
                        && requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && requests.get(0).mCommandReq instanceof SendUpdateGroupIconMstoreReq) {
                    requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
            mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
            if (UCCSDKIMInteractorImpl.this.imCallback != null) {
                UCCSDKIMInteractorImpl.this.imCallback.onUploadGroupIconToMstoreResponse(false, null);
            }
        }
    };

    /**
     * A run handles only the head entry, and only while the SDK is registered and the internet is
     * reachable. It removes a COMPLETED head, then starts a READY head or checks an INPROGRESS
     * head for timeout.
     */
    private final Runnable processRequest = new Runnable() {
        @Override
        public void run() {
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                final boolean isInternetAvailable = ConnectivityUtils.isInternetConnectivityAvailable(mContext);
                final boolean isRegistered = SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED;
                if (isRegistered
                        && (!ConnectivityUtils.isAirplaneModeOn(mContext) || isInternetAvailable)
                        && isInternetAvailable) {
                    if (!requests.isEmpty() && !Objects.isNull(requests.get(0))) {
                        FileLogUtils.d(TAG, "processRequest(): Request found size:" + requests.size());
                        FileLogUtils.d(TAG, "processRequest(): type: " + requests.get(0).mCmdReqStatus
                                + " request:" + requests.get(0).mCommandReq.toString());

                        if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_COMPLETED) {
                            requests.remove(0);
                        }

                        if (!requests.isEmpty()) {
                            if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_READY) {
                                CommandReq req = requests.get(0).mCommandReq;

                                // Skip the rejoin request when a session for the conversation already exists
                                if (!Objects.isNull(req) && req instanceof SendRejoinOpenGroupChatReq
                                        && !Objects.isNull(ConversationSessionMgmt.getInstance()
                                        .getConversationSessionInfo(req.getConversationId()))) {
                                    requests.remove(0);
                                    if (!requests.isEmpty()) {
                                        req = requests.get(0).mCommandReq;
                                    } else {
                                        return;
                                    }
                                }

                                if (!Objects.isNull(req)) {
                                    // The status is set to INPROGRESS before execute, so any
                                    // completion handler that checks for an INPROGRESS head
                                    // matches this entry.
                                    requests.get(0).mCmdReqStatus = UCCSDKIMInteractorImpl.commandReqStatus.COMMAND_REQ_INPROGRESS;
                                    req.execute();
                                    FileLogUtils.d(TAG, "processRequest(): executing request: " + req);
                                    // These request types get no response that would complete
                                    // them. They are removed at once, and the repost moves on to
                                    // the next entry.
                                    if (req instanceof SendIsTypinReq || req instanceof SendIMDNReq
                                            || req instanceof SendReadStatusReq || req instanceof SendLeaveChatSessionReq) {
                                        requests.remove(0);
                                        mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                                    }
                                }

                                // A null request would block the head forever, so it is dropped
                                // and the queue is advanced.
                                if (Objects.isNull(req)) {
                                    FileLogUtils.d(TAG,
                                            "processRequest() => command request  is null !");
                                    requests.remove(0);
                                    mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                                }
                            } else {
                                // An INPROGRESS head waits for its response. Only session info and
                                // rejoin requests are sent again, when the wait goes past 60000
                                // ms. For example, an entry stamped at 0 and checked at 61000
                                // gives a difference of 61000, so it is re-executed and restamped.
                                // The next retry then comes no earlier than 121000. The timeout is
                                // checked only when something posts processRequest.
                                long timestamp = requests.get(0).mTimeStamp;
                                CommandReq req = requests.get(0).mCommandReq;
                                long difference = System.currentTimeMillis() - timestamp;
                                // Re-send session info / rejoin requests that got no response within 60 seconds
                                if (difference > 60000L
                                        && (req instanceof SendGetChatSessionInfo || req instanceof SendRejoinOpenGroupChatReq)) {
                                    FileLogUtils.d(TAG, "processRequest(): response not received for cmd: " + req);
                                    requests.get(0).mCmdReqStatus = UCCSDKIMInteractorImpl.commandReqStatus.COMMAND_REQ_INPROGRESS;
                                    req.execute();
                                    requests.get(0).mTimeStamp = System.currentTimeMillis();
                                    FileLogUtils.d(TAG, "processRequest(): executing request: " + req);
                                }
                            }
                        }
                    } else {
                        // cleaning up the request queue if object is null but size is something.
                        FileLogUtils.d(TAG, "processRequest => size: " + requests.size());
                        if (!requests.isEmpty()) {
                            if (requests.get(0) == null) {
                                FileLogUtils.e(TAG,
                                        "processRequest => cleaning up null list object");
                                requests.remove(0);
                            }
                            // The run is reposted until no null entries are left at the head.
                            mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                        }

                        // check for status update commands
                        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
                    }
                } else {
                    FileLogUtils.d(TAG,
                            "processRequest : UCCSDKManagerImpl.SDKRegState.REG_STATE_NEEDREREGISTER !!");
                    if (!requests.isEmpty()){
                        CommandReq req = requests.get(0).mCommandReq;
                        if (!Objects.isNull(req)){
                            // The capabilities request gets a failure callback but stays at the
                            // head. Each offline run while it is the head calls the callback
                            // again.
                            if ( req instanceof SendGetCapabilitiesReq ){
                                if (!Objects.isNull(UCCSDKIMInteractorImpl.this.imCallback)) {
                                    UCCSDKIMInteractorImpl.this.imCallback.OnGetCapabilitiesReqCnf(
                                            ((SendGetCapabilitiesReq) req).getParticipantList(), false);
                                }
                            } else if (req instanceof SendGetChatSessionInfo) {
                                FileLogUtils.d(TAG, "mOutMsgQStatus " + requests.get(0).mCmdReqStatus);
                                // An in-flight session info request goes back to READY, so it is
                                // executed again once registration and internet return.
                                if ( requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS){
                                    requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Resets the head of the request queue from INPROGRESS back to READY so that it is sent again.
     */
    private void updateQueueInprogressStatus() {
        final List<OutMessagesQueue> requests = mOutMsgQ;
        synchronized (requests) {
            // This changes only the head, and only when it holds a non-null request in INPROGRESS.
            // It has no effect on an empty queue.
            if (!requests.isEmpty() && !Objects.isNull(requests.get(0)) && !Objects.isNull(requests.get(0).mCommandReq) &&
                    requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
            }
        }
    }

    @Override
    public boolean isRequestInQueue(String pTransactionId) {
        final List<OutMessagesQueue> requests = mOutMsgQ;
        synchronized (requests) {
            if (!Objects.isNull(requests) && !requests.isEmpty()) {
                String transID = null;
                for (OutMessagesQueue req : requests) {
                    if (req.mCommandReq instanceof SendFileToMstoreReq) {
                        transID = ((SendFileToMstoreReq) req.mCommandReq).getTransactionId();
                    } else if (req.mCommandReq instanceof SendFTInGroupChatReq) {
                        transID = ((SendFTInGroupChatReq) req.mCommandReq).getTransactionId();
                    } else if (req.mCommandReq instanceof SendFTReq) {
                        transID = ((SendFTReq) req.mCommandReq).getTransactionId();
                    } else if (req.mCommandReq instanceof SendChatReq) {
                        transID = ((SendChatReq) req.mCommandReq).getMessageId();
                    }
                }
                // if either one of the input and matched values are missing, no need to signal as duplicate
                if (TextUtils.isEmpty(transID) || TextUtils.isEmpty(pTransactionId)) {
                    return false;
                } else {
                    // is both are available, check if they match perfectly
                    return Objects.equals(transID, pTransactionId);
                }
            }
            return false;
        }
    }

    @Override
    public boolean isSessionInfoExists(Conversation conversation) {
        return ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversation.getConversationId()) != null;
    }


}
