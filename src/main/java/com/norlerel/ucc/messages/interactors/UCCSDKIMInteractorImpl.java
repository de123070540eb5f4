/*
 * Serializes outgoing instant-messaging work for the SDK through one FIFO of command requests, and
 * turns the SDK's confirmations, indications and local broadcasts back into queue progress,
 * database updates and calls on a single UI callback. Public send methods build a CommandReq,
 * often first letting getSessionSetupStatus and checkSessionInfo queue a session setup or
 * session-info query, append it as READY and post the processRequest runnable. processRequest
 * executes only the head, marks it INPROGRESS and waits; a matching SDK callback later marks that
 * head COMPLETED and posts processRequest again, which removes it and starts the next entry. The
 * queue, its head's status and the session table in ConversationSessionMgmt are the shared state,
 * and head checks and updates are made while holding the queue's own monitor. getInstance supplies
 * the process-wide object, while addCallback and removeCallback attach or detach the UI callback
 * together with the broadcast receiver.
 */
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
import androidx.annotation.NonNull;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.request.SendGeolocationReq;
import com.norlerel.ucc.messages.util.request.SetupChatReq;
import com.norlerel.ucc.messages.util.request.SetupClosedGroupChatReq;
import com.norlerel.ucc.messages.util.request.SetupOpenGroupChatReq;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import android.content.IntentFilter;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.messages.util.request.DownloadFileFromMstoreReq;
import com.norlerel.ucc.messages.util.request.SendAddParticipantReq;
import com.norlerel.ucc.messages.util.request.SendFTReadStatusReq;
import java.io.File;
import com.norlerel.ucc.messages.util.request.SendOGCNameUpdateReq;
import com.norlerel.ucc.messages.util.request.SendParticipantAsAdminReq;
import com.norlerel.ucc.messages.util.request.SendRemoveParticipantReq;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.messages.util.ConversationMsgStatus;
import com.norlerel.ucc.messages.util.ParticipantInviteJsonParser;
import com.norlerel.ucc.messages.util.request.SendExtendToOGCReq;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.util.MessagingUtils;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.NotificationMngr;
import java.util.UUID;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPServiceIntents;
import com.norlerel.ucc.util.PersistenceManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.domain.dataaccess.httpfax.FaxFileDetail;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Implements the SDK messaging callback and the HTTP upload, download and fax listener interfaces,
 * so the same object that issues commands also receives their outcomes and can match each one
 * against the request at the head of mOutMsgQ.
 */
public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor, UCCSDKMessagingInteractor.Callback, HTTPFTUploadListener, HTTPFTDownloadListener, HTTPFaxUploadListener {
    private static final String TAG = "UCCSDKIMInteractor";

    /**
     * Success text sent by the SDK. OnSendLocationNotification maps it to "sent" before the status
     * lookup; the other handlers compare against the literal "ok" instead.
     */
    static final String STATUS_OK = "ok";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the instance. processRequest is only ever started through this handler,
     * so every queue run happens on that thread, one at a time.
     */
    private final Handler mHandler;

    private final Context mContext;

    /**
     * Database-facing helper for thread rows, message status and read state; created in the
     * constructor with a null second argument and shared by all handlers below.
     */
    private final ConversationsManager mConversationManager;

    /**
     * Non-null only while registered with LocalBroadcastManager. registerBroadcastReceiver tests
     * it to avoid a second registration, and removeCallback resets it after unregistering so a
     * later addCallback registers again.
     */
    private IMpresenterImplBroadcastReceiver mIMIntentsReceiver;

    /**
     * Process-wide instance, created on the first getInstance call and never replaced afterwards.
     */
    private static UCCSDKIMInteractorImpl uccsdkimInteractorImpl;

    /**
     * Outgoing command FIFO: index 0 is the only entry processRequest ever executes. It is a
     * CopyOnWriteArrayList, so for-each loops run over a snapshot and removing during them does
     * not throw; compound check-then-act steps still synchronize on the list itself.
     * Package-visible so tests can inspect it.
     */
    @VisibleForTesting
    List<OutMessagesQueue> mOutMsgQ;

    /**
     * The one UI listener. It is null until addCallback and again after removeCallback; several
     * confirmation handlers then fall back to the IMDN status handler's main queue instead of
     * calling it.
     */
    private UCCSDKIMInteractor.Callback imCallback = null;

    /**
     * Lifecycle of a queue entry: READY waits for processRequest, INPROGRESS has been executed and
     * awaits an SDK answer, COMPLETED is removed by the next processRequest run. Handlers may also
     * rewind INPROGRESS to READY so the entry is executed again.
     */
    public enum commandReqStatus {
        COMMAND_REQ_READY,
        COMMAND_REQ_INPROGRESS,
        COMMAND_REQ_COMPLETED;

        @Override
        public String toString() {
            // Example: INPROGRESS renders as commandReqStatus{1 = COMMAND_REQ_INPROGRESS},
            // combining the ordinal and the constant name for the logs.
            return "commandReqStatus{" + ordinal() + " = " + name() + "}";
        }
    }

    /**
     * One queue entry: the request, its status and a timestamp. Handlers in the outer class write
     * mCommandReq and mCmdReqStatus directly, for instance to turn a session-info query into a
     * setup or rejoin request in place without changing its queue position.
     */
    public class OutMessagesQueue {
        private CommandReq mCommandReq;
        private commandReqStatus mCmdReqStatus;
        /**
         * Milliseconds since the epoch. processRequest compares it with the current time to
         * re-send an unanswered session-info or rejoin request after 60000 ms and then resets it.
         */
        private long mTimeStamp;

        /**
         * Public constructor with parameter
         * @param pCommandReq
         * @param status
         */
        public OutMessagesQueue(final CommandReq pCommandReq, commandReqStatus status) {
            mCommandReq = pCommandReq;
            mCmdReqStatus = status;
            // Set at enqueue time and not touched when processRequest first executes the entry, so
            // the 60-second resend window counts from when the entry was queued.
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
     * Private: instances come from getInstance. The broadcast receiver is registered right away,
     * so SDK broadcasts drive the queue even before any UI callback is attached.
     */
    private UCCSDKIMInteractorImpl(Executor threadExecutor, MainThread mainThread, UCCSDKIMInteractor.Callback callback, Context context) {
        super(threadExecutor, mainThread);

        FileLogUtils.d(TAG, "UCCSDKIMInteractorImpl() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        this.imCallback = callback;
        // The context supplied by the first getInstance caller is kept for the object's whole life
        // and also backs the ConversationsManager built below.
        this.mContext = context;
        this.mConversationManager = new ConversationsManager(context, null);
        this.mOutMsgQ = new CopyOnWriteArrayList<>();
        // Must run on a thread that has a Looper; the no-argument constructor binds to it and
        // throws otherwise, which makes the first getInstance caller's thread the queue thread.
        this.mHandler = new Handler();
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(final UCCSDKIMInteractor.Callback callback) {
        FileLogUtils.d(TAG, "addCallback() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        // Replaces rather than adds: only one callback is kept. The receiver is registered again
        // if removeCallback dropped it; when it is still registered, registerBroadcastReceiver
        // does nothing.
        this.imCallback = callback;
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(final UCCSDKIMInteractor.Callback callback) {

        FileLogUtils.d(TAG, "removeCallback() callback= " + (callback != null ? callback.getClass().getSimpleName() : callback));
        // The argument is only logged; whichever callback is currently set is cleared, even if a
        // different one was passed.
        this.imCallback = null;
        // A failure while unregistering is logged and swallowed so that the queue below is still
        // wound down.
        try {
            if (mIMIntentsReceiver != null) {
                FileLogUtils.d(TAG, "removeCallback(): unregistering intent receiver !");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mIMIntentsReceiver);
                mIMIntentsReceiver = null;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "removeCallback(): exception: " + e.toString());
        }

        // Winding down writes status 100 to the stored message of each queued chat, file and
        // location request and then empties the queue, so nothing stays queued once the UI
        // detaches.
        if (mHandler != null) {
            FileLogUtils.d(TAG, "removeCallback(): updating all queue items!");
            // wind down the message queue
            updateMessageQueueStatus(100);
            // Drops processRequest runs posted but not yet started; the next post from any
            // callback or send method starts the pump again.
            mHandler.removeCallbacks(processRequest);
        }
    }

    /**
     * Method that returns the singleton of the UCCSDKIMInteractorImpl
     */
    public static UCCSDKIMInteractorImpl getInstance(Context context) {
        // Only the first call's context is kept; contexts passed later are ignored. The instance
        // starts without a callback until addCallback is called.
        if (uccsdkimInteractorImpl == null) {
            uccsdkimInteractorImpl = new UCCSDKIMInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null/*callback*/, context);
        }

        return uccsdkimInteractorImpl;
    }

    /**
     * Receives the outcome of a SendUpdateGroupIconMstoreReq upload, to which
     * uploadGroupIconToMstore hands it. Each terminal path completes the head when it is an
     * in-progress icon upload and posts processRequest so the queue moves on.
     */
    private final HTTPGroupChatIconUploadListener groupIconUploadListener = new HTTPGroupChatIconUploadListener() {
        @Override
        public void iconFileTranferStartFail(String transactionId, String reason) {
            FileLogUtils.d(TAG, "GroupIcon: fileTranferStartFail");
            // Local alias of mOutMsgQ; synchronizing on it takes the same monitor as
            // synchronized(mOutMsgQ) elsewhere.
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                // Only an in-progress icon upload at the head is completed; any other head is left
                // alone, so a late failure cannot cut short an unrelated request.
                if (!requests.isEmpty()
                        && requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && requests.get(0).mCommandReq instanceof SendUpdateGroupIconMstoreReq) {
                    requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
            mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
            if (UCCSDKIMInteractorImpl.this.imCallback != null) {
                // Failure is reported to the UI with a null URI, after the queue run has been
                // posted.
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

        @Override
        public void iconFileTransferCompleted(String transactionId, long threadId, String filePath, String sessionId,
                String contributionId, FileDetail fileDetail) {
            FileLogUtils.d(TAG, "GroupIcon: fileTransferCompleted : threadId: " + threadId + " sessoionId:" + sessionId);
            // The thread is looked up to get its remote participants, which getSessionSetupStatus
            // needs if a setup request has to precede the icon announcement.
            Conversation conversation = ConversationsRepository.getInstance()
                    .get(mContext, DataType.CONVERSATION, threadId, false);
            String remoteUris = conversation != null
                    ? conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()) : null;
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                if (!requests.isEmpty()) {
                    if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && requests.get(0).mCommandReq instanceof SendUpdateGroupIconMstoreReq) {
                        requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                    // The head here is still the upload just completed, since only processRequest
                    // removes entries. Unless the head is a session-info query or a rejoin,
                    // getSessionSetupStatus may append a setup request ahead of the announcement
                    // queued below.
                    if (!(requests.get(0).mCommandReq instanceof SendGetChatSessionInfo)
                            && !(requests.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
                        getSessionSetupStatus(threadId, remoteUris);
                    }
                } else {
                    getSessionSetupStatus(threadId, remoteUris);
                }
            }
            // Without fileDetail nothing is announced and no further run is posted. With it, a
            // SendChatIconUpdateReq carrying the uploaded file's URI and the "set" action is
            // appended behind any setup request, and onUpdateGroupIconRespInd later reads that
            // action back to store the icon.
            if (fileDetail != null) {
                // announce the uploaded icon to the group chat
                SendChatIconUpdateReq req = new SendChatIconUpdateReq(mContext, sessionId,
                        conversation.getConversationId(), transactionId, threadId,
                        fileDetail.getActualFileInfo().getFileURI(), "set", contributionId);
                // Appended READY; processRequest executes it only after the completed upload and
                // any setup request ahead of it have left the queue.
                synchronized (requests) {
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
                // Same cleanup as a failed start: the head is completed only when it is the
                // in-progress icon upload, a run is posted and the UI hears about the failure.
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
     * The queue pump. Each run looks only at the head and moves it one step: it removes a
     * COMPLETED head, executes a READY one, or re-sends a stale session-info or rejoin request.
     * Runs happen on mHandler's thread under the queue lock; SDK callbacks mark the head COMPLETED
     * and post another run.
     */
    private final Runnable processRequest = new Runnable() {
        @Override
        public void run() {
            final List<OutMessagesQueue> requests = mOutMsgQ;
            synchronized (requests) {
                // Connectivity and SDK registration are read on every run, so the same queue
                // simply waits while offline and resumes on a later post.
                final boolean isInternetAvailable = ConnectivityUtils.isInternetConnectivityAvailable(mContext);
                final boolean isRegistered = SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED;
                // Because isInternetAvailable is also required on its own, the condition reduces
                // to "registered and internet available"; the airplane-mode term cannot change the
                // result.
                if (isRegistered
                        && (!ConnectivityUtils.isAirplaneModeOn(mContext) || isInternetAvailable)
                        && isInternetAvailable) {
                    // An empty queue or a null head falls to the else branch, which removes one
                    // null entry per run and reposts.
                    if (!requests.isEmpty() && !Objects.isNull(requests.get(0))) {
                        FileLogUtils.d(TAG, "processRequest(): Request found size:" + requests.size());
                        FileLogUtils.d(TAG, "processRequest(): type: " + requests.get(0).mCmdReqStatus
                                + " request:" + requests.get(0).mCommandReq.toString());

                        // Completion handlers such as OnSendChatReqCnf only set the status; the
                        // entry is removed here, on the following run, which then goes on to start
                        // the next entry.
                        if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_COMPLETED) {
                            requests.remove(0);
                        }

                        if (!requests.isEmpty()) {
                            // Only a READY head is executed. An INPROGRESS head falls to the else
                            // branch and keeps waiting for its callback unless it qualifies for
                            // the timed resend.
                            if (requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_READY) {
                                CommandReq req = requests.get(0).mCommandReq;

                                // Skip the rejoin request when a session for the conversation already exists
                                if (!Objects.isNull(req) && req instanceof SendRejoinOpenGroupChatReq
                                        && !Objects.isNull(ConversationSessionMgmt.getInstance()
                                        .getConversationSessionInfo(req.getConversationId()))) {
                                    // The redundant rejoin is dropped and the next entry, if any,
                                    // is executed in this same run without its status being
                                    // checked; an empty queue ends the run.
                                    requests.remove(0);
                                    if (!requests.isEmpty()) {
                                        req = requests.get(0).mCommandReq;
                                    } else {
                                        return;
                                    }
                                }

                                if (!Objects.isNull(req)) {
                                    // Set before execute(): the handlers act only on an INPROGRESS
                                    // head, so any answer arriving after this point finds the
                                    // expected state.
                                    requests.get(0).mCmdReqStatus = UCCSDKIMInteractorImpl.commandReqStatus.COMMAND_REQ_INPROGRESS;
                                    req.execute();
                                    FileLogUtils.d(TAG, "processRequest(): executing request: " + req);
                                    // These four request types are not waited for: each is removed
                                    // right after execute and another run is posted at once, so
                                    // the queue moves on without their confirmations.
                                    if (req instanceof SendIsTypinReq || req instanceof SendIMDNReq
                                            || req instanceof SendReadStatusReq || req instanceof SendLeaveChatSessionReq) {
                                        requests.remove(0);
                                        mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                                    }
                                }

                                // A null request cannot be executed, so its entry is discarded and
                                // another run is posted to reach the following one.
                                if (Objects.isNull(req)) {
                                    FileLogUtils.d(TAG,
                                            "processRequest() => command request  is null !");
                                    requests.remove(0);
                                    mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                                }
                            } else {
                                // Head is not READY, normally because it is still waiting for its
                                // SDK answer.
                                long timestamp = requests.get(0).mTimeStamp;
                                CommandReq req = requests.get(0).mCommandReq;
                                // Example: a session-info query queued at t=0 and still unanswered
                                // in a run at t=61000 ms gives 61000 > 60000, so it is executed
                                // again and its clock restarts. The check happens only when some
                                // event posts a run; nothing here schedules one after 60 seconds.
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
                        // One null head is removed per run and another run is posted until the
                        // queue is empty or a real request reaches the head.
                        if (!requests.isEmpty()) {
                            if (requests.get(0) == null) {
                                FileLogUtils.e(TAG,
                                        "processRequest => cleaning up null list object");
                                requests.remove(0);
                            }
                            mHandler.post(UCCSDKIMInteractorImpl.this.processRequest);
                        }

                        // check for status update commands
                        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
                    }
                } else {
                    // Not registered or no internet: nothing is executed and entries stay queued
                    // for a later run. A capabilities head is reported to the UI as failed but
                    // left in place, and an in-flight session-info query is rewound to READY so it
                    // is executed again once connectivity returns.
                    FileLogUtils.d(TAG,
                            "processRequest : UCCSDKManagerImpl.SDKRegState.REG_STATE_NEEDREREGISTER !!");
                    if (!requests.isEmpty()){
                        CommandReq req = requests.get(0).mCommandReq;
                        if (!Objects.isNull(req)){
                            // The capabilities entry is not removed, so every offline run reports
                            // the same failure again.
                            if ( req instanceof SendGetCapabilitiesReq ){
                                if (!Objects.isNull(UCCSDKIMInteractorImpl.this.imCallback)) {
                                    UCCSDKIMInteractorImpl.this.imCallback.OnGetCapabilitiesReqCnf(
                                            ((SendGetCapabilitiesReq) req).getParticipantList(), false);
                                }
                            } else if (req instanceof SendGetChatSessionInfo) {
                                FileLogUtils.d(TAG, "mOutMsgQStatus " + requests.get(0).mCmdReqStatus);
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
            // processRequest only marks the head INPROGRESS, so only the head is checked.
            // Rewinding it to READY makes the next run execute it again, as happens on a
            // re-registration broadcast.
            if (!requests.isEmpty() && !Objects.isNull(requests.get(0)) && !Objects.isNull(requests.get(0).mCommandReq) &&
                    requests.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                requests.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
            }
        }
    }

    /**
     * Checks queued mstore uploads, file transfers and chat messages for a transaction or message
     * id equal to pTransactionId; an empty input never counts as a duplicate.
     */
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
                    // if either one of the input and matched values are missing, no need to signal as duplicate
                    // is both are available, check if they match perfectly
                    if (!TextUtils.isEmpty(transID) && !TextUtils.isEmpty(pTransactionId)
                            && Objects.equals(transID, pTransactionId)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * True whenever the in-memory session table has any entry for the conversation id, whatever
     * its setup state.
     */
    @Override
    public boolean isSessionInfoExists(Conversation conversation) {
        return ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversation.getConversationId()) != null;
    }

    /**
     * Decides whether the caller must queue a setup request: true means set one up; false means an
     * existing session is reused, refreshed through a queued session-info query, or rejoined
     * directly through the SDK. As side effects it may queue that query, post a rejoin, or store a
     * placeholder session entry.
     */
    private boolean checkSessionInfo(@NonNull Conversation conversation) {
        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), conversation.getId() : " + conversation.getId() + ", " +
                "conversation.getType() : " + conversation.getType());

        // group chats: type 2 = open, type 1 = closed
        if (conversation.getType() == 2 ||
            conversation.getType() == 1) {
            if (conversation.getSessionId() != null) {
                // The session id is split on colons and the part count tells the cases apart.
                // Example: "a:b" has two parts and makes a closed group (type 1) return true at
                // once; "a:b:c" has three parts and leads to a direct rejoin when the session
                // entry is REGISTERED.
                List<String> partsOfOGCSession = Utils.Array.splitToList(conversation.getSessionId(), ":");
                if ((partsOfOGCSession != null) && (partsOfOGCSession.size() == 2) &&
                    (conversation.getType() == 1)) {
                    FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): CGC focus URI not found! GroupChat initiated.");
                    return true;
                } else if (((partsOfOGCSession != null) && (partsOfOGCSession.size() > 2))) { //reuse existing SGC ConversationID present in database
                    ConversationSessionInfo sessInfo = null;
                    if (conversation != null) {
                        sessInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                            conversation.getConversationId());
                    }
                    if ((sessInfo != null) && (sessInfo.getmSetupChatStatusEnum() ==
                            ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessInfo : " + sessInfo +
                            ", sessInfo.getmSetupChatStatusEnum() : " + sessInfo.getmSetupChatStatusEnum());
                        String participants = Utils.getParticipantsInJsonFormat(conversation.getParticipantUrisArray());
                        // The rejoin is posted straight to the SDK main queue with code 9961
                        // rather than queued, and false tells the caller that no setup request is
                        // needed.
                        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(
                            conversation.getSessionId(), conversation.getPafHeader(), participants, true,
                            conversation.getType() == 1), 9961);
                        return false;
                    }
                }
            }
        }
        // Group chats that did not return above fall through to the session-id and session-table
        // checks below; the type-0 branch is skipped for them.
        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), conversation.getSessionId() is " + conversation.getSessionId() +
                ", conversation.getResourceUrl() is " + conversation.getResourceUrl());
        // 1-1 chat
        if (conversation.getType() == 0) {
            // A 1-1 chat without a resource URL has never been set up, so setup is requested
            // without consulting the session table.
            if (!TextUtils.isEmpty(conversation.getResourceUrl())) {   //Update current status with existing resource url

                final List<Participant> participants = conversation.getParticipantList(true);

                // Only an emergency-messaging peer gets a session query or a fresh setup; any
                // other 1-1 chat that already has a resource URL is treated as set up and returns
                // false.
                if (!participants.isEmpty() && TelephonyUtils.isEmergencyMessagingNumber(participants.get(0).getUri())) {
                    if (!TextUtils.isEmpty(conversation.getSessionId())) {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), resourceUrl and session are not " +
                            "empty, calling sendGetChatSessionInfoReq()");
                        sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                            conversation.getConversationId(), conversation.getId());
                        return false;
                    } else {
                        FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), emergency no, initiate uccSetupEmergencyChat() !");
                        return true;
                    }
                } else {
                    FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), 1-1 chat: resourceurl exists !");
                    return false;
                }
            } else {
                FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), 1-1 chat: resourceurl not exists !");
                return true;
            }
        }

        // Reached by every type other than 0. A session id together with a resource URL means the
        // session existed before, so its state is queried instead of setting up a new one.
        FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): " + conversation);
        //Update current status with existing resource url
        if ((!TextUtils.isEmpty(conversation.getSessionId()) && !TextUtils.isEmpty(conversation.getResourceUrl()))) {
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), calling sendGetChatSessionInfoReq()");
            sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                    conversation.getConversationId(), conversation.getId());
            return false;
        }

        ConversationSessionInfo sessionInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                conversation.getConversationId());
        // First time this conversation is seen: a placeholder entry in INITIAL state is stored so
        // later calls find it, and setup is requested.
        if (sessionInfo == null) {
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessionInfo is null, calling addConversationSessionInfo");
            sessionInfo = new ConversationSessionInfo(conversation.getId(), conversation.getConversationId(),
                    conversation.getPafHeader(), conversation.getParticipantUrisExcludePaf(
                    conversation.getPafHeader()), conversation.getType(), conversation.getSessionId(),
                    conversation.isActive(), ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL, true);
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversation.getConversationId(),
                    sessionInfo);
            return true;
        } else {
            ConversationSessionInfo.setupChatEnum value = sessionInfo.getmSetupChatStatusEnum();
            FileLogUtils.d("UCCSDKIMInteractor", "In checkSessionInfo(), sessionInfo is not null,  " +
                "ConversationSessionInfo.setupChatEnum status is " + value);
            // An existing entry requests setup only while still INITIAL; for example a REGISTERED
            // entry returns false.
            return value == ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL;
        }
    }

    /**
     * Thread-id variant used by uccSendLocationContent. It loads the conversation itself and, when
     * none is stored, builds the session entry from the arguments. Unlike the other overload, a
     * 1-1 chat with session id and resource URL returns false without queuing a query, and there
     * is no resource-URL check for 1-1 chats.
     */
    private boolean checkSessionInfo(long threadId, String conversationId, String paf_participant,
                                     String remoteUris, int phone_id, int setupStatus, String sessionId, boolean active) {
        final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
                DataType.CONVERSATION, threadId, false);
        if (conversation != null) {
            if ((conversation.getType() == 2) || // group chats only
                (conversation.getType() == 1)) {
                if (conversation.getSessionId() != null) {
                    List<String> partsOfOGCSession = Utils.Array.splitToList(conversation.getSessionId(), ":");
                    if ((partsOfOGCSession != null) && (partsOfOGCSession.size() == 2) &&
                        (conversation.getType() == 1)) {
                        FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): no focus URi, groupchat initiated !");
                        return true;
                    } else if (((partsOfOGCSession != null) && (partsOfOGCSession.size() > 2))) { //reuse existing SGC ConversationID present in database
                        ConversationSessionInfo session_info = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                            conversation.getConversationId());
                        if ((session_info != null) && (session_info.getmSetupChatStatusEnum() ==
                                ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED)) {
                            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): OGC session info: " + session_info);
                            // Uses the caller's sessionId and remoteUris for the rejoin, where the
                            // other overload uses the conversation's session id and participants
                            // in JSON form; the request code is 9961 in both.
                            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(
                                sessionId, conversation.getPafHeader(), remoteUris, true,
                                conversation.getType() == 1), 9961); // re-join OGC
                            return false;
                        }
                    }
                }
            }
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): session ID = " + conversation.getSessionId() + ", resource URL =  " +
                conversation.getResourceUrl());
            if ((!TextUtils.isEmpty(conversation.getSessionId()) && !TextUtils.isEmpty(conversation.getResourceUrl()))) { //active conversation
                FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): sendGetChatSessionInfoReq");
                // So this overload never queues a session-info query for a 1-1 chat; only groups
                // with both values get one.
                if (conversation.getType() == 0) { //Stop auto calling setupchat for 1-1
                    return false;
                }
                sendGetChatSessionInfoReq(conversation.getSessionId(), conversation.getResourceUrl(),
                        conversation.getConversationId(), conversation.getId());
                return false;
            }
        }
        // Reached when no conversation is stored or none of the checks above decided; the lookup
        // and any new entry use the caller's conversationId.
        ConversationSessionInfo sessionInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(
                conversationId);
        if (sessionInfo == null) {
            sessionInfo = new ConversationSessionInfo(threadId, conversationId, paf_participant,
                    remoteUris, phone_id, sessionId, active,
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL, true);
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId, sessionInfo);
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): new session info: " + sessionInfo);
            return true;
        } else {
            ConversationSessionInfo.setupChatEnum status_enum = sessionInfo.getmSetupChatStatusEnum();
            FileLogUtils.d("UCCSDKIMInteractor", "checkSessionInfo(): status = " + status_enum.name() );
            return status_enum == ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_INITIAL;
        }
    }

	/**
	 * Appends the query and posts a run; it is executed once it reaches the head.
	 * OnGetChatSessionInfoInd later rewrites this same entry into a setup or rejoin request, or
	 * completes it.
	 */
	@Override public void sendGetChatSessionInfoReq(String sessionID, String resourceUrl, String conversationId, long threadId) {
		SendGetChatSessionInfo sendGetChatSessionInfo = new SendGetChatSessionInfo(mContext, sessionID, resourceUrl, conversationId, threadId);
		synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(sendGetChatSessionInfo, commandReqStatus.COMMAND_REQ_READY));
		}
		mHandler.post(processRequest);
	}

	/**
	 * Queues at most one setup request for the thread, ahead of whatever the caller appends next.
	 * It does not post processRequest; callers do that after adding their own request.
	 */
	private void getSessionSetupStatus(long threadId, String remoteUris) {
		FileLogUtils.d("UCCSDKIMInteractor", "getSessionSetupStatus : threadId : " + threadId);
		final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
				DataType.CONVERSATION, threadId, false);
		FileLogUtils.d("UCCSDKIMInteractor", "getSessionSetupStatus Conversation object " + conversation);

		// To check if variant of SetupChatReq command exists in outgoing message queue
		synchronized (mOutMsgQ) {
			// Any queued session query, rejoin or group setup, for any thread, suppresses a new
			// setup so pending session work is not duplicated. A queued 1-1 SetupChatReq does not
			// suppress one.
			for (int i = 0; i < mOutMsgQ.size(); i++) {
				if (mOutMsgQ.get(i).mCommandReq instanceof SendGetChatSessionInfo
                    || mOutMsgQ.get(i).mCommandReq instanceof SendRejoinOpenGroupChatReq
                    || mOutMsgQ.get(i).mCommandReq instanceof SetupOpenGroupChatReq
                    || mOutMsgQ.get(i).mCommandReq instanceof SetupClosedGroupChatReq) {
					FileLogUtils.d("UCCSDKIMInteractor", "SetupChatExists in Queue ==> ignore setup chat !!");
					return;
				}
			}
		}

		// checkSessionInfo may instead queue a session query or post a rejoin and return false;
		// only true leads to a setup request here.
		if (null != conversation && checkSessionInfo(conversation)) {
			CommandReq setupchatreq = null;
			if (conversation.getType() == 0) {
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupChatReq()");
				setupchatreq = new SetupChatReq(mContext, remoteUris, conversation.getPafHeader(),
						conversation.getConversationId(), conversation.getId());
			} else if (conversation.getType() == 1) {
				// SetupClosedGroupChatReq -> needs session id here !!
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupClosedGroupChatReq()");
                // Closed groups pass the remote URIs through
                // Utils.getParticipantListWithOutSelfUri; open groups below pass the raw
                // remoteUris string along with the subject.
                ArrayList<String> participants = Utils.getParticipantListWithOutSelfUri(remoteUris);
                setupchatreq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                    conversation.getConversationId(), conversation.getId(), participants, conversation.getPafHeader());
			} else if (conversation.getType() == 2) {
				FileLogUtils.d("UCCSDKIMInteractor", "In getSessionSetupStatus(), conversation.getType() is " + conversation.getType()
					+ ", calling SetupOpenGroupChatReq()");
				setupchatreq = new SetupOpenGroupChatReq(mContext, conversation.getId(), conversation.getConversationId(),
						conversation.getSessionId(), remoteUris, conversation.getSubject(), conversation.getPafHeader());
			}
			synchronized (mOutMsgQ) {
                // Appended READY behind anything already queued; the caller's own request follows
                // it, and the caller posts the run.
                mOutMsgQ.add(new OutMessagesQueue(setupchatreq, commandReqStatus.COMMAND_REQ_READY));
			}
		}
	}

    // Checks whether a chat or geolocation request with this message id is already queued.
    @Override
    public boolean isMsgIdExistsQueue(String msgId) {
        // Only chat and geolocation requests carry a message id here; other entries keep "" and
        // never match, and a null msgId never matches either.
        boolean status = false;
        synchronized (mOutMsgQ) {
            if(!mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue outQueue : mOutMsgQ) {
                    String messageId = "";
                    if (outQueue.mCommandReq instanceof SendChatReq) {
                        messageId = ((SendChatReq) outQueue.mCommandReq).getMessageId();
                    } else if (outQueue.mCommandReq instanceof SendGeolocationReq) {
                        messageId = ((SendGeolocationReq) outQueue.mCommandReq).getMessageId();
                    }
                    if (!TextUtils.isEmpty(messageId) && messageId.equals(msgId)) {
                        status = true;
                        break;
                    }
                }
            }
        }
        return status;
    }

	/**
	 * Queues a session check (at most one setup) and then the chat message, skipping the message
	 * when its id is already queued, and always ends by posting a run so queued work proceeds.
	 */
	@Override public void sendMessages(long threadId, String remoteUris, String ogcFocusUrl, String ogcSessID, String messageId,
			String message, boolean isGroup, int phone_id) {
		FileLogUtils.d("UCCSDKIMInteractor", " SendMessages => threadid: " + threadId + " messageText : " + message);

		final Conversation conversation = ConversationsRepository.getInstance().get(mContext, DataType.CONVERSATION,
				threadId, false);

		// An unknown thread is reported to the UI as a failed send with a null thread id; a run is
		// still posted so other queued work continues.
		if (conversation == null) {
			FileLogUtils.e("UCCSDKIMInteractor", "SendMessages => conversation null");
            mHandler.post(processRequest);
            if (imCallback != null) {
                imCallback.OnSendChatReqCnf(null, messageId, false);
            }
			return;
		}

		String requestUris;
		// 1-1 chats use the stored participants without the PAF header entry; group chats use the
		// remoteUris passed by the caller.
		if (conversation.getType() == 0) {
			requestUris = conversation.getParticipantUrisExcludePaf(conversation.getPafHeader());
		} else {
			requestUris = remoteUris;
		}

		FileLogUtils.d("UCCSDKIMInteractor", "sendMessages(): conversationID: " + conversation.getConversationId());
		FileLogUtils.d("UCCSDKIMInteractor", "mOutMsgQ.size() : " + mOutMsgQ.size());

		// Set up the session unless a session query or rejoin is already at the head of the queue
		synchronized (mOutMsgQ) {
			// Java monitors are reentrant, so getSessionSetupStatus locking the queue again here
			// does not block. An empty queue gets a session check; a session query or rejoin at
			// the head only logs; any other head also gets a check.
			if (mOutMsgQ.isEmpty() || (mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) ||
                (mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
				if (mOutMsgQ.size() == 0) {
					getSessionSetupStatus(threadId, requestUris);
				} else {
					FileLogUtils.d("UCCSDKIMInteractor", "SendGetChatSessionInfo in queue");
				}
			} else {
				FileLogUtils.d("UCCSDKIMInteractor", "mOutMsgQ[0] is : " + (!mOutMsgQ.isEmpty() ? mOutMsgQ.get(0) : "empty queue !"));
				getSessionSetupStatus(threadId, requestUris);
			}
		}

        // Duplicate guard: a message whose id is still queued is not added again, so a retry from
        // the UI cannot send it twice.
        if (!isMsgIdExistsQueue(messageId)) {
            FileLogUtils.d("UCCSDKIMInteractor", "isMsgIdExistsQueue => messageid : " + messageId);
            // Takes the conversation's stored session id at enqueue time; the request runs only
            // after any setup request queued above has completed and left the queue.
            SendChatReq sendChatReq = new SendChatReq(mContext, conversation.getSessionId(), conversation.getConversationId(),
                    threadId, messageId, message, conversation.getPafHeader());
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(sendChatReq, commandReqStatus.COMMAND_REQ_READY));
            }
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "isMsgIdExistsQueue => messageid : " + messageId + " exists !");
        }

		mHandler.post(processRequest);
	}

	/**
	 * Marks the message read locally first, then queues a read-status request behind any needed
	 * session setup and posts a run.
	 */
	@Override public void sendIMReadStatusReq(long threadId, String messageId, String remoteUri) {
        Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                threadId, false);
        // updateMessageReadStatus(messageId, 2, 0) runs before any check, so emergency peers and
        // unknown threads are still updated locally; OnSendChatReadStatReqCnf later writes (2, 6)
        // on success.
        mConversationManager.updateMessageReadStatus(messageId, 2, 0);

        // Emergency peers, by TelephonyUtils or the literal SOS messaging service URN, never get a
        // read report, and this path returns without posting a run.
        if (TelephonyUtils.isEmergencyMessagingNumber(remoteUri) || (!TextUtils.isEmpty(remoteUri) &&
            remoteUri.equals("urn:service:sos.messaging"))) {
            FileLogUtils.d("UCCSDKIMInteractor", "sendIMReadStatusReq => emergency number not required read status !");
            return;
        }

		// An unknown thread queues nothing, but the run below is still posted.
		if (conversation != null) {
			String requestUris = conversation.getParticipantUrisExcludePaf(conversation.getPafHeader());
            synchronized (mOutMsgQ) {
                // the head of mOutMsgQ shows whether setup chat signalling is already waiting in the queue
                if(!mOutMsgQ.isEmpty()) {
                    if(!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) &&
                            !(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)) {
                        getSessionSetupStatus(threadId, requestUris);
                    }
                } else {
                    getSessionSetupStatus(threadId, requestUris);
                }
            }
            SendReadStatusReq sendReadStatusReq = new SendReadStatusReq(mContext, conversation.getSessionId(), conversation.getConversationId(),
					threadId, messageId, conversation.getPafHeader(), remoteUri);
            synchronized (mOutMsgQ) {
                mOutMsgQ.add(new OutMessagesQueue(sendReadStatusReq, commandReqStatus.COMMAND_REQ_READY));
            }
        }
        mHandler.post(processRequest);
    }

    /**
     * Time to send Read Status for all the unread Messages for the particular FT.
     * @param threadId
     * @param ftId
     * @param contactUri
     * @param conversationId
     */
    @Override
    public void sendFTReadStatusReq(long threadId, String ftId, String contactUri, String conversationId) {
        // Same pattern as sendIMReadStatusReq, but driven by ConversationData: correspondentNumber
        // serves as the remote URIs for a setup, and the session, resource URL and PAF values come
        // from its fields.
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(threadId);
        mConversationManager.updateMessageReadStatus(ftId, 2, 0);
        if (conversationData != null) {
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
        // Queues an upload to the message store whose outcome arrives through this class's upload
        // listener methods; fileTransferCompleted then turns it into the file-transfer request.
        FileLogUtils.d("UCCSDKIMInteractor", "uploadFileToMstore(): iD: " + iD + ", ftId: " + ftID);
        // A null filePath falls back to fileName, which is then opened as a path; only when both
        // are null does the send fail straight away.
        filePath = filePath == null ? fileName : filePath;
        if (filePath != null) {
            File file = new File(filePath);
            // The size sent is measured from disk here rather than taken from the caller;
            // File.length() returns 0 for a missing file, and the name is the path's last segment.
            long fileSizeOfHDD = file.length();
            String name = file.getName();

            // Skips the upload when a queued upload or transfer already carries ftID as its
            // transaction id; no run is posted in that case.
            if (!isFileSendingRequestExists(ftID)) {
                FileLogUtils.d("UCCSDKIMInteractor",
                        "In uploadFileToMstore(), preparing cmdReq to send the file: filename,  with ftId : " + ftID);
                // Passing this as the listener routes the upload's completion, error and start
                // failure to fileTransferCompleted, fileTransferError and fileTranferStartFail
                // below.
                SendFileToMstoreReq cmdReq = new SendFileToMstoreReq(mContext, callId,
                        url, null, callReq, iD, ftID, name, filePath,
                        fileSizeOfHDD, type, "", fileName, 0, FileType.other, transactionId, this);

                synchronized (mOutMsgQ) {
                    mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
                }
                mHandler.post(processRequest);
            }
        } else {
            // Both path values are null: the UI is told the send failed without anything being
            // queued.
            imCallback.OnFTSendReqCnf(callReq, ftID, false);
        }
    }

    /**
     * Compares ftID with the transaction id of each queued mstore upload, 1-1 transfer and group
     * transfer; entries without an id never match.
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
        // Queues the icon upload with groupIconUploadListener, whose completion queues the
        // announcement. Nothing is queued, and no run is posted, when no conversation data exists
        // for iD.
        File file = new File(path);
        long fileSize = file.length();
        String fileName = file.getName();

        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(iD);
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
        // Queues a "delete" icon update directly, with no upload and no session check before it;
        // onUpdateGroupIconRespInd reads the action back and removes the stored icon.
        FileLogUtils.d("UCCSDKIMInteractor", "deleteGroupIconForConversation()");
        SendChatIconUpdateReq cmdReq = new SendChatIconUpdateReq(mContext,
                callId, destUri, null, threadId, conversationId, "delete", type);
        synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
        }
        mHandler.post(processRequest);
    }


    /**
     * The thread is found from the stored message id. When no conversation data exists the request
     * is still queued, with a null conversation id; its outcome arrives through
     * fileDownloadCompleted or fileDownloadError.
     */
    @Override
    public void downloadFileFromMstore(String downloadUrl, String fileType, String ftID, String fileName,
                                       String fileSize, String transactionId) {

        long threadID = mConversationManager.getThreadIdByStoreMessageId(ftID);
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(threadID);
        DownloadFileFromMstoreReq cmdReq = new DownloadFileFromMstoreReq(mContext, threadID,
                conversationData != null ? conversationData.conversationId : null, "", downloadUrl, fileType, ftID, fileName, fileSize,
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
        // The session check runs for every type, using text as the remote URIs, but the add
        // request is queued only for type 2; other types end with just a posted run.
        FileLogUtils.d("UCCSDKIMInteractor", "uccAddParticipantsToChat():" + callId
                + " existingContact:" + text + " newContact:" + destinationUri);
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

    /**
     * Unlike sendMessages, this path calls the thread-id overload of checkSessionInfo and builds
     * the setup request itself, so getSessionSetupStatus's scan for queued session work is not
     * applied.
     */
    @Override
    public void uccSendLocationContent(Message message, String strLatitude, String strLongitude, String time) {
        final Conversation conversation = ConversationsRepository.getInstance().get(mContext,
                DataType.CONVERSATION, message.getThreadId(), false);
        // An unknown thread reports a failed location send with a null thread id and still posts a
        // run.
        if (conversation == null) {
            FileLogUtils.e("UCCSDKIMInteractor", "uccSendLocationContent => conversation null");
            mHandler.post(processRequest);
            if (imCallback != null) {
                imCallback.OnSendLocationReqCnf(null, message.getImdnMessageId(), false);
            }
            return;
        }

        long iD = message.getThreadId();
        String callId = conversation.getSessionId();
        // callId is captured before the check, so the geolocation request carries the
        // conversation's session id as it was at this moment.
        boolean isRequested = checkSessionInfo(iD, conversation.getConversationId(),
                conversation.getPafHeader(), conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                conversation.getType(), 0, conversation.getSessionId(), true);

        // When setup is needed the setup request is appended even if the location message turns
        // out to be a duplicate and is skipped.
        if (isRequested) {
            //Sending setup chat command request
            CommandReq cmdReq = null;
            if (conversation.getType() == 0) {
                cmdReq = new SetupChatReq(mContext, conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                        conversation.getPafHeader(), conversation.getConversationId(), conversation.getId());
            } else if (conversation.getType() == 1) {
                ArrayList<String> validParticipantsInChat = Utils.getParticipantListWithOutSelfUri(conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()));
                cmdReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                        conversation.getConversationId(), conversation.getId(),
                        validParticipantsInChat, conversation.getPafHeader());
            } else if (conversation.getType() == 2) {
                cmdReq = new SetupOpenGroupChatReq(mContext, iD, conversation.getConversationId(),
                        conversation.getSessionId(), conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                        conversation.getSubject(), conversation.getPafHeader());
            }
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
     * Skips a new request when a queued capabilities request for the same thread, or one queued
     * without a thread (id 0 or less), already holds every participant. Example: [A, B] queued for
     * thread 5; a call for thread 5 with [A] is skipped, with [A, C] is queued. An empty list
     * matches any such entry.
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
                        // A new request with iD of 0 or less matches only queued entries that also
                        // have no thread.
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
     * A session check is queued first so the leave goes out on an existing session; processRequest
     * then removes the leave right after executing it instead of waiting for a confirmation.
     */
    @Override
    public void sendLeaveFromChatSession(long threadID, String sessionID, String remoteParty, String participantUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "sendLeaveFromChatSession() : "
                + "threadId : " + threadID + " sessionId: " + sessionID);
        getSessionSetupStatus(threadID, participantUri);
        SendLeaveChatSessionReq cmdReq = new SendLeaveChatSessionReq(mContext, sessionID, remoteParty, threadID);
        synchronized (mOutMsgQ) {
            mOutMsgQ.add(new OutMessagesQueue(cmdReq, commandReqStatus.COMMAND_REQ_READY));
        }
        mHandler.post(processRequest);
    }

    /**
     * Nothing is queued here directly. With a resource URL present, checkSessionInfo decides and
     * may post a rejoin or queue a session query; a true result is only logged. No run is posted,
     * so a queued query waits for the next event that posts one.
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
     * With a REGISTERED session the typing notice goes straight to the SDK main queue with code
     * 9944, bypassing the queue. Otherwise a stored thread with a resource URL gets a session
     * check and a queued SendIsTypinReq.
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
        // Missing or unsaved conversations (id 0 or less) send nothing and post no run.
        if (conversation == null || conversation.getId() <= 0) {
            return;
        }

        // Without a resource URL the thread has never been set up, so no typing request is queued;
        // a run is still posted.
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
        // Registers only once while mIMIntentsReceiver is set. Each action added to the filter has
        // a matching branch in IMpresenterImplBroadcastReceiver.onReceive, and the strings must
        // equal the senders' exactly.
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
            iMstuffFilter.addAction("com.valsaro.uccapp.androd.OnChangeSessionRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.SetupChatRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.StartOpenGroupChatRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFileInGroupChatSendInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.RejoinOGCInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ExtendToOGCRespInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionFTUploadFailInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.InAppSendChatReqCnf");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.ActionModifyOgcChatIconInd");
            iMstuffFilter.addAction("com.valsaro.uccapp.android.InAppSendChatNotRespInd");
            // Registered with the application's LocalBroadcastManager, so only broadcasts sent
            // inside this process arrive.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mIMIntentsReceiver, iMstuffFilter);
        }
    }

    /**
     * Writes messageStatus to the stored message of each queued chat, file or location request,
     * then clears the whole queue; other request types are dropped without any update. Called with
     * 100 on removeCallback, on a failed re-registration and when a session expires with the SDK
     * back in its initial state.
     */
    private void updateMessageQueueStatus(int messageStatus) {
        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): messageStatus: " + messageStatus);
        synchronized (mOutMsgQ) {
            if (mOutMsgQ != null && !mOutMsgQ.isEmpty()) {
                for (OutMessagesQueue outMessagesQueue : mOutMsgQ) {
                    if (outMessagesQueue.mCommandReq instanceof SendChatReq) {
                        FileLogUtils.d("UCCSDKIMInteractor", "updateMessageQueueStatus(): sendChatReq: ");
                        SendChatReq sendChatReq = (SendChatReq) outMessagesQueue.mCommandReq;
                        String mMessageIdentifier = sendChatReq.getMessageId();
                        // Chats and geolocation are keyed by message id, the three file request
                        // types by transaction id.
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
                // Clearing inside the lock means no run sees a half-emptied queue; any INPROGRESS
                // head is discarded along with the rest.
                mOutMsgQ.clear();
            }
        }
    }

    /**
     * The session check is skipped when a session query or rejoin already heads the queue;
     * removeUri serves as the remote URIs for a setup.
     */
    @Override
    public void sendupdateGroupName(long threadId, String removeUri, String sessionId, String mSubject, String mIcon) {

        FileLogUtils.d("UCCSDKIMInteractor", "sendupdateGroupName(): threadid:" + threadId + " sessionid:" + sessionId + "groupName " + mSubject + "removeuri " + removeUri);
        synchronized (mOutMsgQ) {
            // Query the session status unless a session request is already at the head of the queue
            if (!mOutMsgQ.isEmpty()) {
                if (!(mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) &&
                        !(mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq)
                ) {
                    getSessionSetupStatus(threadId, removeUri);
                }
            } else {
                getSessionSetupStatus(threadId, removeUri);
            }
        }

        // The name update is queued only for a stored conversation, carrying its current session
        // and conversation ids; otherwise only an error is logged and no run is posted.
        Conversation mConversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
        if (mConversation != null) {
            SendOGCNameUpdateReq mCommandReq = new SendOGCNameUpdateReq(mContext, threadId, mConversation.getSessionId(), mConversation.getConversationId(), mSubject, mIcon);
            synchronized (mOutMsgQ) {
                OutMessagesQueue mMsgQ = new OutMessagesQueue(mCommandReq, commandReqStatus.COMMAND_REQ_READY);
                mOutMsgQ.add(mMsgQ);
            }
            mHandler.post(processRequest);
        } else {
            FileLogUtils.e("UCCSDKIMInteractor", "sendupdateGroupName(): ConversationData procured is NULL, operation short circuited!");
        }
    }

    /**
     * Precondition: conversation data must exist for threadId, since its correspondentNumber,
     * conversation id and session info feed both the session check and the remove request.
     */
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

    /**
     * Unlike the other group operations, the session check is skipped only when an admin request
     * heads the queue, not when a session query or rejoin does.
     */
    @Override
    public void makeParticipantAsGroupAdmin(long threadId, String sessionId, String uri, String participantUri) {
        FileLogUtils.d("UCCSDKIMInteractor", "makeParticipantAsGroupAdmin(): threadid:" + threadId + " sessionid:" + sessionId);
        ConversationData mConversationData = mConversationManager.getConversationDataByThreadId(threadId);

        synchronized (mOutMsgQ) {
            // Query the session status unless an admin request is already at the head of the queue
            if (!mOutMsgQ.isEmpty()) {
                // A session query or rejoin at the head therefore does not stop
                // getSessionSetupStatus, which then returns early on its own scan of the queue.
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

    /**
     * Only forwards the result and posts a run; the queued query itself is advanced by
     * OnGetChatSessionInfoInd, not by this confirmation.
     */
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

    /**
     * Answer to an executed SendGetChatSessionInfo. The head entry is reused in place: it becomes
     * a setup request (READY), a rejoin request (READY), or is COMPLETED, depending on the
     * conversation type, the session id's shape and whether the status is "ok".
     */
    @Override
    public void OnGetChatSessionInfoInd(String sessionId, String sessionStatus, String info) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd => status" + sessionStatus);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() &&
                    mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                if (mOutMsgQ.get(0).mCommandReq instanceof SendGetChatSessionInfo) {
                    long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    boolean isActiveSession = false;
                    // "ok" marks the session active; any other value means it must be set up again
                    // or rejoined.
                    if (sessionStatus.equals("ok")) {
                        isActiveSession = true;
                        // Reset session status in database
                        mConversationManager.updateThreadSessionStatus(threadId, 0);
                    }

                    Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    if (conversation != null) {
                        ArrayList<String> participantUrisArray = conversation.getParticipantUrisArray();
                        String participantsInJsonFormat = Utils.getParticipantsInJsonFormat(participantUrisArray);

                        if (conversation.getType() == 2 ||
                                conversation.getType() == 1) {
                            // Example: a closed group whose session id "x:y" has two parts is
                            // always set up afresh, whatever the status; "x:y:z", or any resource
                            // URL, leads to rejoin handling instead.
                            List<String> sessionIdList = Utils.Array.splitToList(conversation.getSessionId(), ":");
                            if (conversation.getType() == 1 && sessionIdList != null && sessionIdList.size() == 2) {
                                OutMessagesQueue mOutMsgQueue = mOutMsgQ.get(0);
                                mOutMsgQueue.mCommandReq = new SetupClosedGroupChatReq(mContext, new StringBuffer(conversation.getSessionId()),
                                        conversation.getConversationId(), threadId, participantUrisArray, conversation.getPafHeader());
                                mOutMsgQueue.mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                            } else if ((sessionIdList != null && sessionIdList.size() > 2) || !TextUtils.isEmpty(conversation.getResourceUrl())) {
                                // Active: the rejoin goes straight to the SDK with code 9961 and
                                // the query is completed. Inactive: the head becomes a queued
                                // rejoin, which processRequest drops if a session entry exists by
                                // the time it runs.
                                if (isActiveSession) {
                                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCReqBundle(sessionId, conversation.getPafHeader(), participantsInJsonFormat, true, conversation.getType() == 1), 9961);
                                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                                } else {
                                    mOutMsgQ.get(0).mCommandReq = new SendRejoinOpenGroupChatReq(mContext, conversation.getConversationId(), sessionId, threadId, conversation.getPafHeader(), false);
                                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_READY;
                                }
                            } else {
                                // Neither session-id shape nor resource URL: a fresh setup
                                // replaces the query. Open groups use the conversation's session
                                // id, closed groups the sessionId from this answer.
                                FileLogUtils.d("UCCSDKIMInteractor", "OnGetChatSessionInfoInd() => Conversation: " + conversation.getType() + " initiate new SetupOpenGroupChatReq() !");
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
                            // 1-1 chat: an inactive session turns the query into a SetupChatReq
                            // executed by the next run; an active one just completes the query.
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
                        // Missing thread: the query and every other entry for that thread, the
                        // head included, are removed. The for-each walks a CopyOnWriteArrayList
                        // snapshot, so removing during it does not throw.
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
        if (imCallback != null) {
            imCallback.OnGetChatSessionInfoInd(sessionId, sessionStatus, info);
        }

        // Start processing pending request in Queue
        mHandler.post(processRequest);
        return;
    }


    /**
     * On success only the thread row is updated; the head stays INPROGRESS until OnSetupChatStatus
     * completes it. On failure the in-progress SetupChatReq is completed so the queue moves on.
     */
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
                        if (threadId > 0) {
                            String correspondentNumber = null;
                            FileLogUtils.d("UCCSDKIMInteractor", "OnSetupChatReqCnf => updating received Sessionid: " + sessionId);
                            if (!TextUtils.isEmpty(sessionId)) {
                                // Example: if sessionId "abc:123" tokenizes to [abc, 123],
                                // correspondentNumber becomes "123"; a single part leaves it null.
                                List<String> sessionInfo = Utils.tokenizeString(sessionId, ":");
                                if (sessionInfo != null && sessionInfo.size() > 1) {
                                    correspondentNumber = sessionInfo.get(1);
                                }
                            }
                            mConversationManager.updateThreadInfo(threadId, mOutMsgQ.get(0).mCommandReq.getConversationId(), correspondentNumber, sessionId, "", "", 0,1);
                        }
                    }
                } else {
                    // Only an in-progress SetupChatReq is completed; the UI is told either way
                    // below, and a missing callback is logged as an error.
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

    /**
     * Success leaves the closed-group setup INPROGRESS for OnStartGroupChatStatus; failure
     * completes it so the next run moves on.
     */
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

    /**
     * Success leaves the open-group setup INPROGRESS for OnStartOpenGroupChatStatus; failure
     * completes it.
     */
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


    /**
     * Completes an in-progress chat head, writes "sent" or "fail" for the message, asks the IMDN
     * handler to drop the item only if the head matched, then informs the UI or, without one, lets
     * the IMDN handler fetch its queue.
     */
    @Override
    public void OnSendChatReqCnf(String threadId, String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatReqCnf => status:" + status);

        int actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED);
        boolean headMatched = false;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendChatReq) {
                    FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatReqCnf => commandStatus:completed");

                    headMatched = true;


                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }


        // The initial SENDING_CONFIRMED value is always replaced here by the "fail" or "sent"
        // lookup.
        if (!status) {
            actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail"));
        } else {
            actualStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get("sent"));
        }

        //update conversation entry
        mConversationManager.updateMessageStatus(messageId, 1, actualStatus);
        // Posted once the status is written: sendQueuedMessage must not find the row still at status 1
        // with no "being sent" mark, or it sends it again.
        if (headMatched) {
            UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(messageId);
        }

        if (imCallback != null) {
            imCallback.OnSendChatReqCnf(threadId, messageId, status);
        } else {
            //if no foreground activity and cnf comes then fetch the queue
            UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
        }

        mHandler.post(processRequest);
    }

    /**
     * The head check matches only an in-progress SendReadStatusReq; since processRequest removes
     * those right after execute, the read-state update below does not depend on it.
     */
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

        if (status) {
            // Writes (2, 6) on success, after the (2, 0) stored when the request was queued; a
            // failure leaves the earlier value.
            mConversationManager.updateMessageReadStatus(messageId, 2, 6);
        }

        if (imCallback != null)
            imCallback.OnSendChatReadStatReqCnf(threadId, messageId, status);


        mHandler.post(processRequest);


    }


    /**
     * Only logs: no queue entry is changed and no run is posted.
     */
    @Override
    public void OnEndChatReqCnf(String threadId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnEndChatReqCnf => status:" + status);
    }


    /**
     * Mirrors OnSendChatReqCnf for geolocation requests, writing SENDING_ERROR or
     * SENDING_CONFIRMED directly instead of looking up "fail" or "sent".
     */
    @Override
    public void OnSendLocationReqCnf(String StringthreadId, String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendLocationReqCnf => sessionid:" + StringthreadId + " messageid:" + messageId + " status:" + status);

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendGeolocationReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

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

    /**
     * When an IMDN id comes back, the stored message id is replaced by it first, so the status
     * update that follows must use the new id; otherwise the original id is kept.
     */
    @Override
    public void OnSendLocationNotification(String StringthreadId, String messageId, String imdnid, String statusText) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendLocationNotification => sessionid:" + StringthreadId + " msgid:" + messageId + " imdnid:" + imdnid);

        String imdnUpdatedMessageId = imdnid;

        // Example: imdnid "" or null keeps messageId as the key; imdnid "d1" renames the message
        // to "d1" and the status is written under "d1".
        if (imdnid != null && !imdnid.isEmpty()) {
            //update message imdn
            mConversationManager.updateMessageIdWithImdnId(messageId, imdnid, 1);
        } else {
            //imdn id not provided, don't update
            imdnUpdatedMessageId = messageId;
        }

        // statusText is mapped through ConversationMsgStatus.get, the same lookup that maps "sent"
        // and "fail"; the SDK's "ok" (the gateway took the location) is stored as sent, as for chat messages.
        mConversationManager.updateMessageStatus(imdnUpdatedMessageId, 1,
                ConversationMsgStatus.toInteger(ConversationMsgStatus.get(STATUS_OK.equals(statusText) ? "sent" : statusText)));

        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {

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

    /**
     * Forwards to the UI only; extra is not passed on, and nothing is stored or queued here.
     */
    @Override
    public void OnRecvLocationNotification(String StringthreadId, String correspondentnumber, String messageId, String imdnid, String latitude,
                                           String remoteUri, String altitude, String extra) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnRecvLocationNotification =>sessionid:" + StringthreadId + " remoteuri:" + remoteUri);

        if (imCallback != null) {
            imCallback.OnRecvLocationNotification(StringthreadId, correspondentnumber, messageId, imdnid, latitude,
                    remoteUri, altitude);
        }
    }

    /**
     * Acts only when status is false: the in-progress capabilities head is reported and completed
     * when all confirmed contacts belong to it. On success nothing changes here;
     * OnCapabilitiesStatus completes the head when the capabilities arrive.
     */
    @Override
    public void OnGetCapabilitiesReqCnf(ArrayList<String> cnfContacts, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnGetCapabilitiesReqCnf => status:" + status);

        if (!status) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null) {
                    if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                            && mOutMsgQ.get(0).mCommandReq instanceof SendGetCapabilitiesReq) {
                        List<Participant> participantsList = ((SendGetCapabilitiesReq) mOutMsgQ.get(0).mCommandReq).getParticipantList();
                        //check if contacts get response are same as send

                        boolean same = true;
                        // same stays true only when every confirmed contact's min-match equals
                        // the non-empty min-match of some participant. For example,
                        // participants [A, B] with contacts [A, B] stay true, while contacts
                        // [A, C] give false. An empty cnfContacts keeps it true.
                        for (String contact : cnfContacts) {
                            String contactUri = NumberUtils.getInstance().getMinMatch(contact);
                            boolean found = false;
                            for (Participant p : participantsList) {
                                String uri = NumberUtils.getInstance().getMinMatch(p.getUri());
                                if (uri != null && !TextUtils.isEmpty(uri) && uri.equalsIgnoreCase(contactUri)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                same = false;
                        }

                        // A mismatch means the answer is not for this head, which stays
                        // INPROGRESS.
                        if (same == false) {
                            FileLogUtils.d("UCCSDKIMInteractor", "OnGetCapabilitiesReqCnf(): capability discovery general request!");
                            return;
                        }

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

    /**
     * Completes an in-progress extend request only on failure; on success the head waits for
     * OnExtendToOGCStatus.
     */
    @Override
    public void OnExtendToOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCReqCnf => status:" + status);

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

    /**
     * Failure completes the rejoin head; success leaves it for OnRejoinOGCStatus. In both cases
     * the thread read from the head, 0 when the head was not a rejoin, is passed to
     * updateThreadsSetConversationActiveState with 1.
     */
    @Override
    public void OnRejoinOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnRejoinOGCReqCnf => status:" + status);
        long tempThreadId = 0L;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0) != null)
            {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendRejoinOpenGroupChatReq) {
                    tempThreadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    if(!status) {
                        //mark the command completed on failure
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    }
                }
            }
        }

        // Runs outside the lock and regardless of status.
        mConversationManager.updateThreadsSetConversationActiveState(tempThreadId, 1);
        //send next command
        mHandler.post(processRequest);
    }

    /**
     * Completes the add request whatever the status, reports to the UI, and marks each added
     * participant connected. The callback is called only when an in-progress add request headed
     * the queue.
     */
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
                    // The database work runs on a separate plain thread so it stays outside the
                    // queue lock; it reads only the locals captured above, never the queue.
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
                    if (imCallback != null) {
                        imCallback.onAddParticipantStatus(correspondentNumber,threadId,status);
                    }
                }
            }
        }
        mHandler.post(processRequest);
    }

    /**
     * Completes an in-progress leave head; because processRequest removes leave requests right
     * after execute, this matches only another leave already executing. The UI gets null in the
     * second argument.
     */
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
            imCallback.OnLeaveParticipantsFromChatSessionReqCnf(sessionId, null, status);
        }
        //send next command
        mHandler.post(processRequest);
    }

    /**
     * Same head handling as the leave confirmation, then forwards the indication with null in the
     * second argument.
     */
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
            imCallback.OnLeaveParticipantsFromChatSessionInd(sessionId, null, status);
        }
        //send next command
        mHandler.post(processRequest);
    }

    /**
     * Completes an in-progress IMDN head; processRequest already removes IMDN requests right after
     * execute.
     */
    @Override
    public void OnSendIMDNCnf(String messageId, boolean status) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendIMDNCnf => status:" + status);


        // Any exception while checking the head is logged rather than thrown, so the run below is
        // posted either way.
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

    /**
     * Same completion as OnSendIMDNCnf, also shielded by a try so the run is always posted.
     */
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

    /**
     * Moves a conversation extended to an open group onto the new session: the old session entry
     * is replaced by a REGISTERED one keyed by the new id, and the thread row gets the new ids,
     * resource URL and type. oldthreadId stays 0 when the head was not an in-progress extend
     * request.
     */
    @Override
    public void OnExtendToOGCStatus(String sessionId, String oGCUri, String status, String respbody) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCStatus(): status: " + status);
        FileLogUtils.d("UCCSDKIMInteractor", "OnExtendToOGCStatus(): respbody: " + respbody);
        long oldthreadId=0L;
        synchronized (mOutMsgQ) {

            if (!(mOutMsgQ.isEmpty()) && mOutMsgQ.get(0) != null) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS
                        && mOutMsgQ.get(0).mCommandReq instanceof SendExtendToOGCReq) {
                    oldthreadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    //mark the command completed
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }

        // Example: oGCUri "Abc:def" tokenized into [Abc, def] gives session key "abc" and
        // correspondent "def"; a single part leaves the correspondent null. The full URI is kept
        // as the session id.
        List<String> uriTokens = Utils.tokenizeString(oGCUri, ":");
        String ogcSessionStr = null;
        String ogcCorrespondent = null;

        if(null!=uriTokens && uriTokens.size()>0){
            ogcSessionStr = uriTokens.get(0).toLowerCase();
            ogcCorrespondent = uriTokens.size() > 1 ? uriTokens.get(1) : null;
        }
        //replace the session info of the old conversation with the new OGC session
        ConversationData conversationData = mConversationManager.getConversationDataByThreadId(oldthreadId);
        if(null!=conversationData)
        {
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationData.conversationId);
            // The new entry's type is 2 on "ok" and the old conversation type otherwise.
            ConversationSessionMgmt.getInstance().addConversationSessionInfo(ogcSessionStr, new ConversationSessionInfo(conversationData.threadId,
                    ogcSessionStr, conversationData.mPafInfo,
                    conversationData.correspondentNumber,
                    status.equals("ok")?2:conversationData.mConversationType,
                    oGCUri,
                    true,
                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED,
                    false));
        }
        // The thread row gets 2 on "ok" and 0 on any other status, even though the session entry
        // above keeps the old type on failure.
        int newConversationType = status.equals("ok") ? 2 : 0;
        if (null!=conversationData)
        {
            // The resource URL is parsed from respbody, the JSON body of the extend response.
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
     * Completes the in-progress rejoin and records session status 1 for any status other than
     * "ok", 0 for "ok". Only the exact value "fail" also triggers the message sweep; "error", for
     * instance, sets status 1 but leaves messages alone.
     */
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
                    // Example: status "ok" writes 0, status "fail" writes 1.
                    int failStatus = !status.equals("ok") ? 1 : 0;
                    mConversationManager.updateThreadSessionStatus(threadId, failStatus);
                }
            }
        }

        // This sweep keys on threadId and message status, so it updates only this group's messages
        // in those two states. It runs even when the queue head was not a rejoin request, and then
        // uses thread id 0.
        if (status.equals("fail")) {
            //As we are not able to join the Openchat, change status to failed for the messages
            //which are in progress or pending
            List<Message> messages = MessageRepository.getInstance().get(mContext,
                    DataType.MESSAGE,
                    new String[]{"thread_id", "status"},
                    new String[]{String.valueOf(threadId), String.valueOf(100)},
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
                    new String[]{"thread_id", "status"},
                    new String[]{String.valueOf(threadId), String.valueOf(1)},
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

    /**
     * Handles capabilities for an in-progress SendGetCapabilitiesReq: completes it, checks that
     * the answering contacts match the requested participants, and reports a chat type to the UI.
     * The head is completed before the checks, so an early return still leaves it for removal.
     */
    @Override
    // Capability response
    public void OnCapabilitiesStatus(String status, List<CapabilityModel> servCapsData) {
        long threadId = 0;
        boolean isAddParticipant = false;
        String participantPhoneNumbers = null;
        List<Participant> plist = null;
        boolean success = true;
        int chattype = 0;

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
                        // mapCapabilitiesToParticipant returns the request's own participant list,
                        // or null when any answering contact is not among them.
                        plist = mapCapabilitiesToParticipant(((SendGetCapabilitiesReq)mOutMsgQ.get(0).mCommandReq).getParticipantList(), servCapsData);

                        if (plist != null) {
                            // With every contact already matched, this fails only for an empty
                            // servCapsData, which maps to the list but matches nothing.
                            if (!isParticipantInCapabilityRequest(plist, servCapsData)) {
                                return;
                            }
                            success = MessagingUtils.areAllParticipantsUCCUsers(servCapsData);

                            // Example: status "ok" with all participants passing
                            // areAllParticipantsUCCUsers and a count of 3 gives chattype 2; count
                            // 1 gives 0; a non-ok status or failed check with count 3 gives 1, and
                            // with count 1 keeps 0.
                            int participant_count = Utils.getParticipantCount(participantPhoneNumbers, plist);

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
     * Returns participantList unchanged when each capability contact's min-match equals some
     * participant's, ignoring case, and null otherwise or on null input. Example: participants [A,
     * B] with caps [B] give the list; caps [B, C] give null; empty caps give the list.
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
     * True when at least one capability contact matches a participant, since view is never reset
     * between contacts. Example: caps [C, A] against [A, B] is true; empty caps or a null input is
     * false.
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


    /**
     * The SDK replaced a session id. Conversation and thread come from an in-progress setup head
     * of any of the three kinds; the old session entry is deleted and a REGISTERED one keyed by
     * the new id's first part is stored from ConversationData. The head is not completed here, and
     * no run is posted.
     */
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

        // Example: newSessionId "Rid:S2" tokenized into [Rid, S2] gives key "rid" and second part
        // "S2"; no parts leaves both null.
        List<String> rList = Utils.tokenizeString(newSessionId, ":");
        int partCount = (rList != null) ? rList.size() : 0;
        if (partCount > 0) {
            rid = rList.get(0).toLowerCase();
            sessionId = partCount > 1 ? rList.get(1) : null;
        } else {
            sessionId = null;
        }
        // Delete old sessionid and update the new one
        ConversationData convData = mConversationManager.getConversationDataByThreadId(threadId);
        //remove from Hashtable
        if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) != null) {
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
        }
        // The new entry keeps the conversation type from ConversationData and marks the session
        // REGISTERED.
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

        // threadId stays 0 when neither an in-progress setup nor a 1-1 file transfer heads the
        // queue; then the thread row is left untouched and only the callback hears about the
        // change.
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

    /**
     * Final answer to an in-progress SetupChatReq. On "ok" the session entry is stored under the
     * conversation id taken from the session id, and the thread row gets the ids and resource URL
     * with its session status reset. Otherwise session entries are dropped and the thread's
     * status-1 messages become 8. Either way the head is completed.
     */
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
                            // Example: stored id "abc" with session "ABC:xyz" lower-cases to rid
                            // "abc", equal, so the entry is simply overwritten; session "def:xyz"
                            // gives rid "def", so the entry under "abc" is deleted and a new one
                            // stored under "def".
                            List<String> rList = Utils.tokenizeString(sessionId, ":");
                            int partCount = ((rList != null) ? rList.size() : 0);
                            if (partCount > 0) {
                                rid = rList.get(0).toLowerCase();
                                sessionId1 = partCount > 1 ? rList.get(1) : null;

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
                        // Both the session's first part and the request's conversation id are
                        // removed, covering either key under which the entry may have been stored.
                        List<String> rList = Utils.tokenizeString(sessionId, ":");
                        int partCount = ((rList != null) ? rList.size() : 0);
                        if (partCount > 0) {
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

    /**
     * Answer to a closed-group setup. Unlike the other status handlers, the head is read under the
     * lock but inspected and changed after the lock is released.
     */
    @Override
    // Start group chat response
    public void OnStartGroupChatStatus(String sessionId, String status, String MsgUrl) {
        FileLogUtils.d("UCCSDKIMInteractor", "OnStartGroupChatStatus(): status: " + status + ", sessionID = " + sessionId + ", resourceUrl = " + MsgUrl);
        OutMessagesQueue outQ = null;
        String conversationId = null;
        long threadId = 0;
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                try {
                    outQ = mOutMsgQ.get(0);
                } catch (Exception e) {
                    FileLogUtils.e("UCCSDKIMInteractor", "OnStartGroupChatStatus", e);
                }
            }
        }

        // Only an in-progress SetupClosedGroupChatReq is updated and completed; any other head is
        // left alone and threadId stays 0.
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
                    int partCount = ((rList != null) ? rList.size() : 0);
                    if (partCount > 0) {
                        rid = rList.get(0).toLowerCase();
                        sessionId1 = partCount > 1 ? rList.get(1) : null;

                        //Always use what is given by Server
                        if (conversationId == null || !conversationId.equals(rid)) {
                            conversationId = rid;

                        }
                    }
                    // Without ConversationData nothing is stored, but the head is still completed
                    // below.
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

        // Only the exact value "fail" triggers this cleanup, and it runs whether or not the head
        // matched, with thread id 0 in that case.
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

    /**
     * Accepts an in-progress open-group setup, or an in-progress closed-group setup whose
     * conversation id equals the first part of conversationId. On "ok" the conversation becomes
     * type 2 with the new ids, its session entry is re-keyed and REGISTERED; otherwise the
     * thread's status-1 messages become 8. The head is completed either way.
     */
    @Override
    public void OnStartOpenGroupChatStatus(String conversationId, String updatedInfo, String status, String resourceUrl) {
        long threadId = 0;
        String localConvId = null;
        String remoteConvId = null;
        List<String> conversationInfo = Utils.tokenizeString(conversationId, ":");
        if (conversationInfo != null) {
            remoteConvId = conversationInfo.size() > 0 ? conversationInfo.get(0) : null;
        }
        FileLogUtils.d("UCCSDKIMInteractor", "OnStartOpenGroupChatStatus() : " + conversationId + " updated: " + updatedInfo + " status:" + status + " resourceUrl; " + resourceUrl);
        synchronized (mOutMsgQ) {
            // Example: conversationId "abc:def" gives remoteConvId "abc"; a closed-group setup
            // with conversation id "abc" matches, one with "ABC" does not, since Objects.equals is
            // case-sensitive.
            if (!mOutMsgQ.isEmpty() && ((mOutMsgQ.get(0).mCommandReq instanceof SetupOpenGroupChatReq) || (!TextUtils.isEmpty(remoteConvId) && (Objects.equals(remoteConvId, mOutMsgQ.get(0).mCommandReq.getConversationId()) && (mOutMsgQ.get(0).mCommandReq instanceof SetupClosedGroupChatReq)))) && mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS) {
                localConvId = mOutMsgQ.get(0).mCommandReq.getConversationId();
                threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                //Conversation should be set to Established state or error state
                if (status.equals("ok")) {
                    String contributionId = null;
                    Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    //All params should come properly
                    List<String> convId = Utils.tokenizeString(updatedInfo, ":");
                    // Example: updatedInfo "Xyz:c1" tokenized into [Xyz, c1] gives localConvId
                    // "xyz" and contributionId "c1".
                    if (convId != null && convId.size() > 0) {
                        localConvId = convId.get(0).toLowerCase();
                        contributionId = convId.size() > 1 ? convId.get(1) : null;
                    }
                    // Both the threads table and the Conversation record are written; the record
                    // also takes the resource URL and is marked active, not ended and not deleted.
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
                    MessageRepository.getInstance().update(UCCMainApp.getInstance(), DataType.MESSAGE, new String[]{"thread_id", "status"}, new String[]{String.valueOf(threadId), String.valueOf(1)}, new String[]{"status"}, new String[]{String.valueOf(8)}, null);
                }
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        if (imCallback != null) {
            imCallback.OnStartOpenGroupChatStatus(threadId, localConvId, conversationId, updatedInfo, status);
        }
        mHandler.post(processRequest);
    }

    /**
     * Final delivery notice for a chat message. On "fail", a destination equal to a configured
     * emergency-messaging code with a configured bounce-back text produces a local message
     * carrying that text and a UI call; the failed status is stored either way. Any status then
     * completes an in-progress chat head.
     */
    @Override
    public void OnSendChatNotification(String sessionId, String messageId, String destination, String imdnMessageId, String status, String resourceUrl, int responseCode) {
        if (responseCode == 404) {
            FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification(): responseCode: " + responseCode);
        }

        if (status.equals("fail")) {
            //check for emergency bounce back case
            boolean enableEMNotification = false;
            if (DeviceConfigParams.getInstance() != null) {
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

                List<DeviceConfigObject.EMMessagingCodeItems> emMessagingCodeItems = null;
                if (deviceConfigObject != null){
                    emMessagingCodeItems = deviceConfigObject.getMessaging().getEmergencyMessaging().getEMMessagingCodeItems();
                }

                // Plain string equality against each configured code; the loop keeps going after a
                // match, and a missing config leaves the flag false.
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
                if (bounceMessage != null) {
                    // send bounce back msg notification
                    CommandReq cmd = null;
                    // The bounce-back is tied to whatever request heads the queue, of any type or
                    // status; with an empty queue no bounce-back is saved.
                    synchronized (mOutMsgQ) {
                        if (!mOutMsgQ.isEmpty())
                            cmd = mOutMsgQ.get(0).mCommandReq;
                    }//synchronized
                    if (cmd != null) {
                        List<String> conversationInfo = Utils.tokenizeString(sessionId, ":");
                        String remoteConvId = null;
                        String pServer = null;
                        if (conversationInfo != null && conversationInfo.size() > 0) {
                            remoteConvId = conversationInfo.get(0).toLowerCase();
                            pServer = conversationInfo.get(1);
                        }
                        // A fresh random UUID gives the bounce-back message its own IMDN id,
                        // separate from the failed message's.
                        String IMDNmessageId = UUID.randomUUID().toString();
                        mConversationManager.saveIMMessageData(cmd.getThreadId(), remoteConvId, pServer, 0, destination, destination, resourceUrl, IMDNmessageId, bounceMessage, null, null, null, false, "");
                        if (imCallback != null) {
                            imCallback.OnRecvEmergencyNotification(destination, cmd.getSessionId(), IMDNmessageId, bounceMessage, false);
                        }
                    }
                }
            }
            mConversationManager.updateMessageStatus(messageId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)));
        } else {
            FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification -> updating the resource urls.");
        }

        // Completes an in-progress chat head for any status, success included.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendChatReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        FileLogUtils.d("UCCSDKIMInteractor", "OnSendChatNotification => messageid:" + messageId + " imdnmsgid: " + imdnMessageId + " status:" + status);
        if (imCallback != null)
            imCallback.OnSendChatNotification(sessionId, messageId, imdnMessageId, status);
        mHandler.post(processRequest);
    }

    /**
     * Pure forwarders: incoming chats and group invitations reach the UI unchanged and neither
     * touch the queue nor post a run.
     */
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

    /**
     * With a UI callback the message is handed over, with only its date taken from the Message;
     * without one, a notification is raised unless that thread's view is active, using the
     * sender's stored name and photo when found.
     */
    @Override
    public void OnRecvChatDataNotification(long sessionId, String radis, String imdnMessageId, String remoteConvId, String senderUri, String dateInMillis, Message message) {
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

    /**
     * The conversation id is parsed only for the log; no session entry is removed, and a run is
     * posted.
     */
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

    /**
     * Completes an in-progress 1-1 file transfer whatever the outcome; the UI, or without one the
     * IMDN handler, is told only when opfailed is false.
     */
    @Override
    public void OnFTSendReqCnf(String sessionId, String displayName, boolean opfailed) {
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFTReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        // A true opfailed produces no notification here, only the posted run.
        if (!opfailed) {
            FileLogUtils.d("UCCSDKIMInteractor", "OnFTSendReqCnf => sessionid:" + sessionId + " ftId:" + displayName + " status:" + opfailed);
            if (imCallback != null) {
                imCallback.OnFTSendReqCnf(sessionId, displayName, opfailed);
            } else {
                UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
            }
        }
        mHandler.post(processRequest);
    }

    /**
     * Same pattern for group file transfers; the ActionFileInGroupChatSendInd broadcast reaches it
     * with its status extra passed as opfailed.
     */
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

    /**
     * Completes a file read-status head and writes (2, 6) read state for imdnId whatever refresh
     * says; the UI receives the chat read-status callback.
     */
    @Override
    public void OnSendFTReadStatusReqCnf(String messageId, String imdnId, boolean refresh) {
        FileLogUtils.d("UCCSDKIMInteractor", " OnSendFTReadStatusReqCnf => status: " + refresh);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).mCommandReq instanceof SendFTReadStatusReq && mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }

        mConversationManager.updateMessageReadStatus(imdnId, 2, 6);
        if (imCallback != null)
            imCallback.OnSendChatReadStatReqCnf(messageId, imdnId, refresh);
        mHandler.post(processRequest);
    }

    /**
     * Completes an in-progress 1-1 or group file transfer head for any status before telling the
     * UI.
     */
    @Override
    public void OnSendFTNotification(String sessionId, String displayName, String resourceUrl, String status, String method) {
        FileLogUtils.d("UCCSDKIMInteractor", " OnSendFTNotification => status: " + status);
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && ((mOutMsgQ.get(0).mCommandReq instanceof SendFTInGroupChatReq) || (mOutMsgQ.get(0).mCommandReq instanceof SendFTReq)) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }
        if (imCallback != null) {
            imCallback.OnSendFTNotification(sessionId, displayName, resourceUrl, status);
        }
        mHandler.post(processRequest);
    }

    /**
     * Forwards the first eight values to the UI; nothing is stored or queued here.
     */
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
        // Completes an in-progress mstore upload head whatever the status.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS))
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
        }

        mHandler.post(processRequest);
    }

    /**
     * The upload could not start: the message is marked "fail", an in-progress upload head
     * completed and its IMDN item dropped, then the IMDN handler is asked to fetch its queue.
     */
    @Override
    public void fileTranferStartFail(String imdnId, String fileURL) {
        mConversationManager.updateMessageStatus(imdnId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && (mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) && (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS)) {
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnId);
            }
        }

        mHandler.post(processRequest);
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }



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
        // Turns a finished upload into the request that sends the file's URI: a setup request
        // first when checkSessionInfo asks for one, then SendFTInGroupChatReq for groups or
        // SendFTReq otherwise, both appended READY, and finally the upload head is completed.
        // Nothing happens unless an in-progress upload heads the queue.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) {
                    long threadId = mOutMsgQ.get(0).mCommandReq.getThreadId();
                    Conversation conv = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                    // Without file details or a stored conversation the transfer fails. The message
                    // is marked failed, the head is completed, and processing resumes before returning.
                    if (fileInfo == null || conv == null) {
                        mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                        UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMsgId);
                        mConversationManager.updateMessageStatus(imdnMsgId, 1,
                                ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));

                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.FTIntent.getFTUploadReqFailIndIntent(conv != null ? conv.getSessionId() : null, "fail"));
                        mHandler.post(processRequest);
                        return;
                    }
                    // conv is non-null from here on; checkSessionInfo may also queue a session
                    // query or post a rejoin and return false.
                    CommandReq nextCommandReq = null;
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

                        // Appended while the upload still heads the queue, so the order becomes
                        // upload, setup, transfer, and the setup runs first once the upload is
                        // removed.
                        if (nextCommandReq != null) {
                            /* Send request to SDK to setup session*/
                            mOutMsgQ.add(new OutMessagesQueue(nextCommandReq, commandReqStatus.COMMAND_REQ_READY));
                        } else {
                            FileLogUtils.d("UCCSDKIMInteractor", "fileTransferCompleted() => conversationType: " + conv.getType());
                        }
                    }

                    // Types 1 and 2 get the group request; any other type, 0 included, gets
                    // SendFTReq addressed to participantUri.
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

                    mOutMsgQ.add(new OutMessagesQueue(nextCommandReq, commandReqStatus.COMMAND_REQ_READY));
                    // Completed only after the follow-up requests are appended, all under one
                    // lock, so the next run removes the upload and executes the first follow-up.
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMsgId);
                }
            }
        }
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
        // Error code 401 is not treated as a failure: the stored outgoing message (type 1) is set
        // back to status 100, the value updateMessageQueueStatus also writes. Any other code marks
        // it "fail". In both cases an in-progress upload head is completed.
        if(error == 401) {
            FileLogUtils.i("UCCSDKIMInteractor", "callbackDataUploadRequest onResponse: " + error + ""
                    + "  retry FT upload !");
            List<Message> message = (List<Message>) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType
                    .MESSAGE, new String[]{"imdn_message_id","type"}, new String[]{imdnMessageId,String.valueOf
                    (1)}, false);
            // A list with no match changes nothing; only the first match is updated.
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
        // The IMDN item is dropped only when the upload headed the queue, but the IMDN handler is
        // asked to fetch its queue in every case.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof SendFileToMstoreReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                    UCCMainApp.getInstance().getImdnStatusHandler().postToRemoveItemFromCommandQueue(imdnMessageId);
                }
            }
        }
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
        // Stores the local and remote URIs and marks the message (2, 6) only when an in-progress
        // download heads the queue.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty()) {
                if (mOutMsgQ.get(0).mCmdReqStatus == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).mCommandReq instanceof DownloadFileFromMstoreReq) {
                    mConversationManager.updateDownloadedFileInfo(imdnMsgId, localFileUri, remoteFileUri,fileType);
                    mConversationManager.updateMessageStatus(imdnMsgId, 2, 6);
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;

                }
            }
        }
        // The response broadcast goes out in every case, carrying errorReason, so listeners hear
        // about the download even when the head did not match.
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
        // "download_fail" is written before the head check, so the message is updated even when
        // the download was not the head.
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

        // Fields unknown on this path are sent as empty strings, and the reason is always
        // "download_fail".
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
     * Completes only an in-progress typing head; processRequest already removes typing requests
     * right after execute.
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
        if (imCallback != null) imCallback.OnSendIsTypingReqInd(sessionId, uri);
    }

    /**
     * Failure completes an in-progress icon update; success waits for onUpdateGroupIconRespInd,
     * which completes it.
     */
    @Override
    public void onUpdateGroupIconReqCnf(String sessionId, boolean status) {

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
        mHandler.post(processRequest);

    }

    /**
     * Reads the URIs and action of an in-progress icon update, completes it and, on success,
     * applies the action: "set" stores the icon, "delete" removes it and reports null URIs. When
     * the head was not an icon update nothing is reported, though a run is still posted.
     */
    @Override
    public void onUpdateGroupIconRespInd(String sessionId, String msgResourceUri, boolean status) {

        boolean chatIconUpdateReq = false;
        String fileLocalUri = "";
        String fileRemoteUri = "";
        long threadId = 0;
        String action = "";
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

        // chatIconUpdateReq is true only when an in-progress SendChatIconUpdateReq was found, so
        // the stored icon never changes for an unrelated answer.
        if (chatIconUpdateReq) {
            if (status) {
                Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);

                if (action.equalsIgnoreCase("set")) {

                    String ownerUID;
                    long ownerRCSUriId;

                    if (conversation != null) {
                        ownerUID = conversation.getUid();
                        // Example: a conversation without an icon passes owner id 0; a missing
                        // conversation falls back to the user profile's UID with 0.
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
                    // The URIs are cleared so the UI receives nulls for a deleted icon.
                    ConversationsLocalDataSource.getInstance().deleteGroupIcon(mContext, threadId);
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

    /**
     * Failure completes an in-progress name update; success waits for onUpdateSubjectRespInd,
     * which completes it.
     */
    @Override
    public void onUpdateSubjectReqCnf(String sessionId,  boolean status) {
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

    /**
     * Stores a local status message telling the user that they left the conversation.
     * @param threadId id of the conversation
     */
    private void saveLeaveChatStatusMessage(long threadId) {
        // Nothing is saved for an unknown thread. The message is built from the stored
        // conversation with a random IMDN id and the current time, and is written to local storage
        // only.
        Conversation conv = (Conversation) DataManager.getInstance()
                .get(mContext, DataType.CONVERSATION, threadId, false);
        if (conv != null) {
            Message message = new Message();
            message.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
            message.setLineId(conv.getPafHeader());
            message.setThreadId(conv.getId());
            message.setChannelId(String.valueOf(conv.getId()));
            message.setImdnMessageId(UUID.randomUUID().toString());
            message.setConversationType(conv.getType());
            message.setContributionId(conv.getContributionId());
            message.setConversationId(conv.getConversationId());
            // Type and status are both 6 and the message is not flagged new; its text comes from
            // the app's string resource.
            message.setType(6);
            message.setTextContent(mContext.getString(R.string.messages_you_left_conversation));
            message.setDate(System.currentTimeMillis());
            message.setStatus(6);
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
        // Example: entries for threads 3 and 7 give false for 7 and true for 9; an empty queue
        // gives true.
        boolean isPending = true;
        try {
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
        // Success leaves the remove request INPROGRESS for onRemoveParticipantResponse, which
        // completes it.
        if(status == false) {
            synchronized (mOutMsgQ) {
                if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                        mOutMsgQ.get(0).getCommandReq() instanceof SendRemoveParticipantReq) {
                    mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
                }
            }
        }
        if (imCallback != null) {
            imCallback.onRemoveParticipantReqCnf(participantUri, sessionId, status);
        }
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
        // The URI reported to the UI is replaced by the one stored in the in-progress remove
        // request when that request heads the queue; otherwise the caller's value is passed on.
        synchronized (mOutMsgQ) {
            if (!mOutMsgQ.isEmpty() && mOutMsgQ.get(0).getCommandReqStatus() == commandReqStatus.COMMAND_REQ_INPROGRESS &&
                    mOutMsgQ.get(0).getCommandReq() instanceof SendRemoveParticipantReq) {
                participantUri = ((SendRemoveParticipantReq) mOutMsgQ.get(0).getCommandReq()).getParticipantUri();
                mOutMsgQ.get(0).mCmdReqStatus = commandReqStatus.COMMAND_REQ_COMPLETED;
            }
        }
        FileLogUtils.d("UCCSDKIMInteractor", "onRemoveParticipantResponse() => participantUri:" + participantUri);
        if(imCallback != null) {
            imCallback.onRemoveParticipantResponse(participantUri, sessionId, status);
        }
         mHandler.post(processRequest);
    }

    /**
     * This method will call back UI after changing admin
     * @param sessionId
     * @param status
     */
    @Override
    public void onChangeAdminReqCnf(@NonNull String sessionId, boolean status) {
        // Completes an in-progress admin request for any status, unlike the remove and subject
        // confirmations, which complete only on failure.
        FileLogUtils.d("UCCSDKIMInteractor", "onChangeAdminReqCnf:  sessionId: " +sessionId + " status:" + status);
        synchronized (mOutMsgQ) {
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
        // Also completes an in-progress admin request, so whichever of the confirmation and the
        // response arrives first frees the queue.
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
        // Forwards only; no queue entry is involved.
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
        // Reads the new subject from an in-progress name-update request (empty when none) and
        // passes it to the UI together with the caller's threadId.
        String ServiceType = "";
        long channelId = 0;
        synchronized (mOutMsgQ) {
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
            imCallback.onUpdateSubjectRespInd(threadId, ServiceType, status);
        }
        mHandler.post(processRequest);
    }

    /**
     * Interface methods with no work in this class: their events change no queue entry and post no
     * run.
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

    /**
     * The interactor's own run() does nothing; queued work is driven by processRequest instead.
     */
    @Override
    public void run() {
    }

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

    /** A fax upload's end marks its outgoing message (the upload's transaction id is the message id): failed, or sent. */
    @Override
    public void faxFileTransferError(String uniqueId, String errorCode) {
        mConversationManager.updateMessageStatus(uniqueId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_ERROR));
    }

    /**
     * A fax upload that fails to start leaves the message status untouched; only the error and
     * completion handlers around it write one.
     */
    @Override
    public void faxFileTransferStartFail(String uniqueId, String errorCode) {}

    @Override
    public void faxFileTransferCompleted(String remoteUri, String lineId, String transactionId, FaxFileDetail faxFileDetail) {
        mConversationManager.updateMessageStatus(transactionId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED));
    }

    /**
     * Turns local broadcasts into calls on the outer instance's handlers, so results arriving as
     * intents follow the same paths as direct callbacks. LocalBroadcastManager delivers them
     * through the main looper.
     */
    public class IMpresenterImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-registration rewinds the in-flight head to READY so it is executed again. On a
            // false status the queue is first written status 100 and cleared; a true status keeps
            // it and resends the head on the next run.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionReRegStatusInd")) {
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REREG_STATUS_IND => received!");
                updateQueueInprogressStatus();
                boolean status = intent.getBooleanExtra("extra_msg_status", false);
                if(status == false){
                    updateMessageQueueStatus(100);
                }
                mHandler.post(processRequest);
            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd")) {
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REG_SESSION_EXP_STATUS_IND => session expired !");
                // Session expiry clears the queue only when the SDK is back in its initial
                // registration state; no run is posted either way.
                if(SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
                    FileLogUtils.d("UCCSDKIMInteractor", "MSG_GET_REG_SESSION_EXP_STATUS_IND => SDK unregistered clear request info!");
                    updateMessageQueueStatus(100);
                }

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTHttpUploadResp")) {
                // Upload responses need no handling in the messaging module.

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTHttpDownloadResp")) {
                // Download responses are forwarded to the UI only; the queue was already advanced
                // by fileDownloadCompleted or fileDownloadError.
                String msgId = intent.getStringExtra("message_id");
                String message  = intent.getStringExtra("download_resp");
                if (imCallback != null) {
                    imCallback.OnMstoreDownloadResponse(msgId,message);
                }
            }else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendChatFailInd")) {
                // Treated as a failed delivery notice with empty sender and line and code 204, so
                // the message is marked failed and an in-progress chat head is completed.
                String from = "";
                String lineId = "";
                int responseCode = 204;
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String messageId =  intent.getStringExtra("extra_msg_message_id");
                intent.getBooleanExtra("extra_msg_trs_status", false);
                String imdnMessageId = "";
                OnSendChatNotification(sessionId, messageId, from, imdnMessageId,"fail",lineId, responseCode);

            }else if (intent.getAction().equals("com.valsaro.uccapp.android.InAppSendChatNotRespInd")) {
                // All extras are passed through; a missing response code defaults to 204.
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String imdnMessageId = intent.getStringExtra("extra_msg_imdn_message_id");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                int resCode = intent.getIntExtra("extra_msg_resp_code", 204);
                OnSendChatNotification(sessionId, messageId, remoteUri, imdnMessageId, trs_status, lineInfo, resCode);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.CapabilitiesRespInd")) {
                // The capabilities JSON is parsed here into the list OnCapabilitiesStatus expects.
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_CAPABILITIES_RESP_IND() =>  capabilties response handler");
                String status = intent.getStringExtra("extra_msg_trs_status");
                List<CapabilityModel> list = MessagingUtils.getServiceCapabilityFromJsonData(intent.getStringExtra("extra_msg_capabilities"));
                OnCapabilitiesStatus(status, list);

            }
            else if (intent.getAction().equals("com.valsaro.uccapp.androd.OnChangeSessionRespInd")) {
                // This broadcast carries the answer to a session-info query and is routed to
                // OnGetChatSessionInfoInd, with the status extra as sessionStatus and the message
                // body as info.
                String sessionId = intent.getStringExtra("extra_session_id");
                String requestType = intent.getStringExtra("extra_msg_status");
                String messageBody = intent.getStringExtra("extra_msg_message_body");
                OnGetChatSessionInfoInd(sessionId, requestType, messageBody);
            }

            else if (intent.getAction().equals("com.valsaro.uccapp.android.SetupChatRespInd")) {
                // The resource URL extra becomes OnSetupChatStatus's MsgUrl argument.
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String lineInfo = intent.getStringExtra("extra_msg_resource_url");
                OnSetupChatStatus(sessionId, trs_status, lineInfo);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFileInGroupChatSendInd")) {
                // The request-status boolean is passed as OnFileInGroupChatSendReqCnf's opfailed
                // argument.
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                boolean status = intent.getBooleanExtra("extra_ft_request_status", false);
                OnFileInGroupChatSendReqCnf(sessionId, uniqueId, status);
            }
            else if (intent.getAction().equals("com.valsaro.uccapp.android.StartOpenGroupChatRespInd")) {
                // Both the original and the updated session ids are passed on, so
                // OnStartOpenGroupChatStatus can match the head by the original and store the
                // updated one.
                String ogcSessionId =  intent.getStringExtra("extra_msg_session_id");
                String updatedSessionId = intent.getStringExtra("extra_msg_updated_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                String lineInfo = intent.getStringExtra("extra_msg_resource_url");
                FileLogUtils.d("UCCSDKIMInteractor", "MSG_SETUP_OGC_RESP_IND =>");
                OnStartOpenGroupChatStatus(ogcSessionId, updatedSessionId, trs_status, lineInfo);
            }

            else if(intent.getAction().equals("com.valsaro.uccapp.android.RejoinOGCInd")){
                // The status string is compared with "ok" and "fail" inside OnRejoinOGCStatus.
                String ogcSessionId =  intent.getStringExtra("extra_msg_session_id");
                String trs_status = intent.getStringExtra("extra_msg_trs_status");
                OnRejoinOGCStatus(ogcSessionId, trs_status);
            }

            else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionFTUploadFailInd")) {
                // Forwarded to the UI as a file notification with the status extra in the status
                // slot; the queue is not touched here.
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_request_status");
                if(imCallback != null) {
                    imCallback.OnSendFTNotification(null, sessionId, null, uniqueId);
                }
                else{
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver(): UCC_FT_UPLOAD_FAIL_IND failed!");
                }
            }
            else if(intent.getAction().equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconInd")) {
                // A case-insensitive "ok" becomes true for onUpdateGroupIconRespInd.
                String sessionId = intent.getStringExtra("extra_session_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String status = intent.getStringExtra("extra_msg_status");
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver():MSG_SEND_MODIFY_OGC_CHAT_ICON_IND");
                onUpdateGroupIconRespInd(sessionId, resourceUrl, status.equalsIgnoreCase("ok"));
            }
            else if(intent.getAction().equalsIgnoreCase("com.valsaro.uccapp.android.ExtendToOGCRespInd")) {
                // The message body extra is passed as respbody, from which OnExtendToOGCStatus
                // parses the resource URL.
                String messageSessionId = intent.getStringExtra("extra_msg_session_id");
                String updatedMessageSessionId = intent.getStringExtra("extra_msg_updated_session_id");
                String trsStatus = intent.getStringExtra("extra_msg_trs_status");
                String resourceUrl = intent.getStringExtra("extra_msg_message_body");
                FileLogUtils.d("UCCSDKIMInteractor", "IMpresenterImplBroadcastReceiver():MSG_EXTEND_TO_OGC_RESP_IND");
                OnExtendToOGCStatus(messageSessionId, updatedMessageSessionId, trsStatus, resourceUrl);
            }
            else if(intent.getAction().equalsIgnoreCase("com.valsaro.uccapp.android.InAppSendChatReqCnf")) {
                // The session id extra fills OnSendChatReqCnf's first argument, and a missing
                // status defaults to false.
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
