/*
 * Sends IMDN "Displayed" status requests and starts the sending of stored outgoing messages one at
 * a time, all through a single Handler bound to the constructing thread's Looper. The
 * postToMainQueue overloads and postToRemoveItemFromCommandQueue pack their arguments into a
 * Bundle and hand a Message to that Handler. Its handleMessage then dispatches to
 * updateIMDNStatus, to sendQueuedMessage, or to a removal from mCommandQueueMap. IMDN requests
 * made while the SDK is neither registered nor registering wait in mQueue until
 * fireAllPendingRequests sends them. mCommandQueueMap records the IMDN ids whose send or upload
 * has been started, and sendQueuedMessage uses it to tell which stored messages are in flight,
 * which are stale and which to send next.
 */
package com.norlerel.ucc.messages.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ImdnStatusHandler {

    private static final String TAG = "ImdnStatusHandler";
    /**
     * Indicates the request to send IMDN request.
     */
    private static final int ACTION_IMDN_SEND_REQ = 10001;
    /**
     * What code for a request to drop one IMDN message id from mCommandQueueMap; posted by
     * postToRemoveItemFromCommandQueue.
     */
    private static final int ACTION_REMOVE_MESSAGE_COMMAND_QUEUE = 10003;
    /**
     * Bundle keys shared by the posting methods and handleMessage; the key a poster writes must
     * match the one the handler reads.
     */
    private static final String MESSAGE_SESSION_ID = "MESSAGE_SESSION_ID";
    private static final String MESSAGE_CONVERSATION_TYPE = "MESSAGE_CONVERSATION_TYPE";
    private static final String MESSAGE_OBJECT = "MESSAGE_OBJECT";
    private static final String MESSAGE_ATT_DOWNLOAD_COMPLETE = "MESSAGE_ATT_DOWNLOAD_COMPLETE";
    private static final String IMDN_MESSAGE_ID = "IMDN_MESSAGE_ID";
    /**
     * What code that makes the handler run sendQueuedMessage; posted by the no-argument
     * postToMainQueue.
     */
    private static final int ACTION_PROCESS_QUEUED_MSG_REQ = 10002;

    /**
     * Delay of 5000 ms before the retry marker message is due while registration is still in
     * progress.
     */
    private static final int HANDLER_MESSAGE_SEND_QUEUED_RETRY_DELAY = 5000;
    /**
     * What code of the delayed marker message; sendQueuedMessage schedules a new one only when
     * hasMessages finds none pending.
     */
    private static final int HANDLER_MESSAGE_SEND_QUEUED_RETRY = -1;
    static final int MILLIS_ONE_SEC = 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms; sendQueuedMessage gives status 8 to a stored message whose date
     * lies further than this in the past.
     */
    private static final int FIVE_MINUTES_DELAY_IN_MILLISECS = 5 * 60 * MILLIS_ONE_SEC; // 5mins


    /**
     * Holds IMDN send requests built while the SDK was neither registered nor registering;
     * obtainMessage already targeted them at mImdnHandler, so fireAllPendingRequests only has to
     * send them.
     */
    private LinkedBlockingQueue<Message> mQueue = new LinkedBlockingQueue<>();
    /**
     * Maps IMDN message id to local message id for each send or upload that has been started.
     * sendQueuedMessage and sendAttachment add entries, and only postToRemoveItemFromCommandQueue
     * removes them, so an id that is never removed keeps its message counted as in flight.
     */
    private final Map<String, Long> mCommandQueueMap = new ConcurrentHashMap<>();

    /**
     * Bound to Looper.myLooper() at construction, so the instance must be created on a thread with
     * a Looper, and every request, including the sends in sendQueuedMessage, runs on that thread.
     */
    private Handler mImdnHandler = new Handler(Looper.myLooper()) {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case ACTION_IMDN_SEND_REQ: {
                    final Bundle bundle = msg.getData();
                    final com.norlerel.ucc.data.model.Message message;

                    // The parcelled message only supplies its id; the status checks and the update
                    // use the copy loaded from DataManager below.
                    message = msg.getData().getParcelable(MESSAGE_OBJECT);
                    if (message == null) {
                        return;
                    }

                    final String sessionId = bundle.getString(MESSAGE_SESSION_ID);
                    final int conversationType = bundle.getInt(MESSAGE_CONVERSATION_TYPE);
                    // Bundles built by the three-argument postToMainQueue lack this key, so
                    // getBoolean returns false and those requests take the conversation-type path.
                    final boolean downloadComplete = bundle.getBoolean(MESSAGE_ATT_DOWNLOAD_COMPLETE);
                    final Context context = UCCMainApp.getInstance().getApplicationContext();
                    // May be null when no stored message has this id; both updateIMDNStatus
                    // overloads then do nothing.
                    final com.norlerel.ucc.data.model.Message localMessage = (com.norlerel.ucc.data.model.Message) DataManager.getInstance().get(context, DataType.MESSAGE, message.getId(), false);

                    if (downloadComplete) {
                        updateIMDNStatus(localMessage, sessionId, true);
                    } else {
                        updateIMDNStatus(localMessage, conversationType, sessionId);
                    }
                    break;
                }

                case ACTION_PROCESS_QUEUED_MSG_REQ:
                    FileLogUtils.d(TAG, "ACTION_PROCESS_QUEUED_MSG_REQ -> start processing messages !");
                    sendQueuedMessage();
                    break;

                case ACTION_REMOVE_MESSAGE_COMMAND_QUEUE:
                    String imdnMessageId = msg.getData().getString(IMDN_MESSAGE_ID);
                    FileLogUtils.d(TAG, "ACTION_REMOVE_MESSAGE_COMMAND_QUEUE -> map contains : "
                            + imdnMessageId + " exists in map : "
                            + mCommandQueueMap.containsKey(imdnMessageId) + " size "
                            + mCommandQueueMap.size());
                    // Removing an absent id changes nothing; the log above records whether it was
                    // present.
                    mCommandQueueMap.remove(imdnMessageId);
                    break;
            }
        }
    };

    public ImdnStatusHandler(Context context) {
    }

    /**
     * The IMDN is addressed back to the message's send URI, which also becomes a segment of the
     * 1-to-1 chat URL.
     */
    private String getMessageOriginatorAddress(com.norlerel.ucc.data.model.Message message) {
        return message.getSendUri();
    }

    private String getIMImdnStatusUri(String key, int conversationType, com.norlerel.ucc.data.model.Message message, String sendUri) {

        // Stays null, and is returned as null, when the key is empty or no user profile is stored.
        String imdnReqUri = null;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (!TextUtils.isEmpty(key) && userProfile != null) {
            final String chatGroupId;
            final String chatId;
            // For example, key "g1:c1" gives group id "g1" and chat id "c1".
            List<String> chatIdList = Utils.tokenizeString(key, ":");

            // A type 2 key with fewer than two tokens fails this test and, not being type 1, falls
            // through to the 1-to-1 URL below.
            if (conversationType == 2
                    && chatIdList != null && chatIdList.size() >= 2) {
                chatGroupId = chatIdList.get(0);
                chatId = chatIdList.get(1);
                imdnReqUri = LoginUtils.getChatImdnRequestUrl(message.getResourceUrl(), chatGroupId,
                        chatId, sendUri);
            } else if (conversationType == 1) {
                // Type 1 accepts missing tokens: a single token gives a null chat id, and a null
                // token list gives null for both.
                chatGroupId = chatIdList != null ? chatIdList.get(0) :
                        null;
                chatId = chatIdList != null && chatIdList.size() >= 2 ? chatIdList.get(1) :
                        null;
                //Chat URL for conferencing
                imdnReqUri = LoginUtils.getChatImdnRequestUrl(message.getResourceUrl(), chatGroupId,
                        chatId, sendUri);
            } else {
                // Prefers the registered FQDN and falls back to the WRG FQDN with port 443; the
                // result reads fqdn/chat/v1/<tuid>/oneToOne/<sendUri>/<key>, with the whole key,
                // colon included, as the last segment.
                String fqdnUrl = PersistenceManager.getInstance().getRegisteredFQDN();
                if (TextUtils.isEmpty(fqdnUrl)) {
                    fqdnUrl = LoginUtils.getInstance().getWRGFqdnURL() + ":443";
                }
                //Chat URL for 1 to 1
                imdnReqUri = fqdnUrl + "/" +
                        "chat" + "/" +
                        "v1" + "/" +
                        userProfile.getTuid() + "/" +
                        "oneToOne" + "/" +
                        sendUri + "/" +
                        key;
            }
        }
        return imdnReqUri;
    }

    /**
     * Builds the file transfer IMDN URL; the message's own conversation and contribution ids win,
     * and the key's tokens fill in only where those are null.
     */
    private String getFTImdnStatusUri(com.norlerel.ucc.data.model.Message message, String key) {

        String imdnReqUri;
        final String tempConversationId;
        final String tempContributionId;

        List<String> list = Utils.tokenizeString(key, ":");
        // A key with fewer than two tokens gives empty strings for both ids, so "a" yields "" and
        // "", while "a:b" yields "a" and "b".
        tempConversationId = list == null || list.size() <= 1 ? "" :
                list.get(0);
        tempContributionId = list == null || list.size() <= 1 ? "" :
                list.get(1);

        String conversationIdLoc = message.getConversationId() != null ? message.getConversationId()
                : tempConversationId;
        String contIdLoc = message.getContributionId() != null ? message.getContributionId() :
                tempContributionId;

        imdnReqUri = LoginUtils.getFilTransferRequestUrl(message.getResourceUrl(), conversationIdLoc,
                contIdLoc, message.getImdnMessageId());
        return imdnReqUri;
    }

    /**
     * Sends a Displayed IMDN for a message of type 2 with status 5, then stores it with status 6;
     * other messages are left untouched.
     */
    private void updateIMDNStatus(com.norlerel.ucc.data.model.Message message, int conversationType, String sessionId) {
        if (message != null) {
            if (message.getType() == 2) {
                if (message.getStatus() == 5) {

                    // An empty session id is rebuilt as conversationId:contributionId, the same
                    // shape both URL builders split on ':'.
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = message.getConversationId() + ":" + message.getContributionId();
                    }

                    String msgSenderAddress = getMessageOriginatorAddress(message);

                    final com.norlerel.ucc.data.model.Attachment attachment = message.getAttachment();
                    // A message with an attachment gets the file transfer URL and is reported only
                    // once the attachment is downloaded; one without an attachment gets the chat
                    // URL chosen by conversation type.
                    if (attachment != null) {
                        if (attachment.isDownloaded()) {
                            FileLogUtils.d(TAG, "updateIMDNStatus(): FT downloaded uccSendIMDN !");
                            final String imdnReqUri = getFTImdnStatusUri(message, sessionId);
                            FileLogUtils.d(TAG, "updateIMDNStatus(): calling SendIMDNStatusReq: , imdnMessageId:" + message.getImdnMessageId() + ", imdnReqUri:"
                                    + imdnReqUri + ", status:" + "Displayed"
                                    + ", PAFheader: " + message.getLineId()
                                    + ", receiver Addr:" + msgSenderAddress
                            );

                            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(
                                    message.getImdnMessageId(),
                                    imdnReqUri,
                                    "Displayed",
                                    message.getLineId(),
                                    msgSenderAddress), 9945);
                        }
                    } else {
                        FileLogUtils.d(TAG, "updateIMDNStatus(): message unread- uccSendIMDN !");

                        final String imdnReqUri = getIMImdnStatusUri(sessionId, conversationType, message, msgSenderAddress);
                        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(
                                message.getImdnMessageId(),
                                imdnReqUri,
                                "Displayed",
                                message.getLineId(),
                                msgSenderAddress), 9945);
                    }

                    // Reached for every type 2 message with status 5, whether or not a request was
                    // posted above; later calls then skip the message because its status is no
                    // longer 5.
                    message.setStatus(6);
                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), message, null);
                }
            }
        }
    }

    /**
     * @param message
     * @param key              - conversation and contribution ids joined by ':'; built from the
     *                         message when empty
     * @param downloadComplete - the status is only sent when the attachment download is complete
     */
    private void updateIMDNStatus(com.norlerel.ucc.data.model.Message message, String key, boolean downloadComplete) {
        // Only type 2 messages that have an attachment are reported here, and nothing happens when
        // downloadComplete is false. Unlike the other overload, the stored status is not checked,
        // so every call made with downloadComplete true reports again.
        if (message != null) {
            if (message.getType() == 2 && downloadComplete) {

                if (TextUtils.isEmpty(key)) {
                    key = message.getConversationId() + ":" + message.getContributionId();
                }

                String msgSenderAddress = getMessageOriginatorAddress(message);

                final com.norlerel.ucc.data.model.Attachment attachment = message.getAttachment();
                if (attachment != null) {
                    FileLogUtils.d(TAG, "updateIMDNStatus(): FT downloaded uccSendIMDN !");
                    final String imdnReqUri = getFTImdnStatusUri(message, key);
                    FileLogUtils.d(TAG, "updateIMDNStatus(): calling SendIMDNStatusReq: , imdnMessageId:" + message.getImdnMessageId() + ", imdnReqUri:"
                            + imdnReqUri + ", status:" + "Displayed"
                            + ", PAFheader: " + message.getLineId()
                            + ", receiver Addr:" + msgSenderAddress
                    );

                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(
                            message.getImdnMessageId(),
                            imdnReqUri,
                            "Displayed",
                            message.getLineId(),
                            msgSenderAddress), 9945);

                    // Status 6 is written only after the request has been posted.
                    message.setStatus(6);
                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), message, null);
                }
            }
        }
    }

    /**
     * Posts an IMDN send request to the handler
     *
     * @param message
     */
    public void postToMainQueue(com.norlerel.ucc.data.model.Message message, int conversationType, String key) {
        // obtainMessage makes mImdnHandler the target, so a message parked in mQueue can later be
        // sent as it is.
        final Message msg = mImdnHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_SESSION_ID, key);
        bundle.putInt(MESSAGE_CONVERSATION_TYPE, conversationType);
        bundle.putParcelable(MESSAGE_OBJECT, message);
        msg.what = ACTION_IMDN_SEND_REQ;
        msg.setData(bundle);
        /**
         * If the SDK is registered or registering, send the request immediately
         */
        PelvinoSDKManger.SDKRegState uccSdkRegistered = SDKManager.getInstance().isUCCSdkRegistered();
        // Any other registration state parks the request in mQueue, where it stays until
        // fireAllPendingRequests or clearQueue.
        if(uccSdkRegistered == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS
                || uccSdkRegistered == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {
            mImdnHandler.sendMessage(msg);
        }else{
            // save all pending/ waiting imdn status request to queue to process after sdk registration is successful
            FileLogUtils.d(TAG, "caching imdn status messages "+msg.getData().get(MESSAGE_OBJECT));
            mQueue.add(msg);
        }
    }

    public void postToMainQueue(com.norlerel.ucc.data.model.Message message, int conversationType, String key, boolean downloadComplete) {
        // Unlike the three-argument form, this one sends at once whatever the registration state
        // and routes the request to the download-complete path.
        final Message msg = mImdnHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_SESSION_ID, key);
        bundle.putInt(MESSAGE_CONVERSATION_TYPE, conversationType);
        bundle.putParcelable(MESSAGE_OBJECT, message);
        bundle.putBoolean(MESSAGE_ATT_DOWNLOAD_COMPLETE, downloadComplete);
        msg.what = ACTION_IMDN_SEND_REQ;
        msg.setData(bundle);
        mImdnHandler.sendMessage(msg);
    }

    /**
     * Posts a request to process queued messages to the handler
     *
     */
    public void postToMainQueue() {
        // Triggers one pass of sendQueuedMessage on the handler thread; each pass starts at most
        // one stored message.
        final Message msg = mImdnHandler.obtainMessage();
        Bundle bundle = new Bundle();
        msg.what = ACTION_PROCESS_QUEUED_MSG_REQ;
        msg.setData(bundle);
        mImdnHandler.sendMessage(msg);
    }

    public void postToRemoveItemFromCommandQueue(String imdnMessageId) {
        // The removal is queued behind earlier requests instead of being done here, so it happens
        // in order with the sends on the handler thread.
        final Message msg = mImdnHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(IMDN_MESSAGE_ID, imdnMessageId);
        msg.what = ACTION_REMOVE_MESSAGE_COMMAND_QUEUE;
        msg.setData(bundle);
        mImdnHandler.sendMessage(msg);
    }

    public void fireAllPendingRequests() {
        if (mImdnHandler != null) {
            // Parked requests are sent in queue order, then the whole queue is emptied in one
            // step.
            Iterator<Message> it = mQueue.iterator();
            while (it.hasNext()) {
                Message msg = it.next();
                FileLogUtils.d(TAG, "firing imdn status messages from cache  "+msg.getData().get(MESSAGE_OBJECT));
                mImdnHandler.sendMessage(msg);
            }
            clearQueue();
        }
    }

    /**
     * Drops parked IMDN requests without sending them.
     */
    public void clearQueue() {
        FileLogUtils.d(TAG, "Queue cleaned with size "+mQueue.size());
        mQueue.clear();
    }

    /**
     * Starts at most one stored message per call. It first settles messages stored with status 1
     * and returns if any of them is still tracked in mCommandQueueMap. Otherwise it picks the
     * first status 100 message that is neither tracked nor older than five minutes.
     */
    void sendQueuedMessage() {

        // A retry marker is scheduled and the pass abandoned only while registration is in
        // progress and no marker is pending; when a marker is already pending, the pass continues.
        FileLogUtils.d(TAG, "sendFirstQueuedMessage()");

        /**
         * If SDK registration is in progress, then wait for SDK registration before sending
         * any messages
         */
        if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS
                && (mImdnHandler != null && !mImdnHandler.hasMessages(HANDLER_MESSAGE_SEND_QUEUED_RETRY))) {
            FileLogUtils.w(TAG, "sendFirstQueuedMessage(): Registration in progress, delaying sending");
            mImdnHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SEND_QUEUED_RETRY,
                    HANDLER_MESSAGE_SEND_QUEUED_RETRY_DELAY);
            return;
        }

        /**
         * Check for already sending messages and time out check
         */
        List<com.norlerel.ucc.data.model.Message> sendingMessages = MessageRepository.getInstance().get(UCCMainApp.getInstance(),
                DataType.MESSAGE, new String[]{"status"}, new String[]{String.valueOf(1)}, false);

        // A null result skips the in-flight check entirely.
        if (sendingMessages != null) {

            int messagesInProgress = 0;
            Iterator<com.norlerel.ucc.data.model.Message> messagesIter = sendingMessages.iterator();
            while (messagesIter.hasNext()) {
                com.norlerel.ucc.data.model.Message sendingMessage = messagesIter.next();
                // A status 1 message missing from the map has no send running. Older than 300000
                // ms it becomes status 8; otherwise it goes back to status 100 to be queued again,
                // as one dated 60000 ms ago would.
                if (!mCommandQueueMap.containsKey(sendingMessage.getImdnMessageId())) {
                    if ((System.currentTimeMillis() - sendingMessage.getDate()) > FIVE_MINUTES_DELAY_IN_MILLISECS) {
                        sendingMessage.setStatus(8);
                    } else {
                        sendingMessage.setStatus(100);
                    }

                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), sendingMessage, null);
                } else {
                    messagesInProgress++;
                }
            }
            FileLogUtils.d(TAG, "sendQueuedMessage(): " + messagesInProgress + "send request in progress !");
            // One tracked send is enough to hold back every queued message until its id is removed
            // from the map.
            if (messagesInProgress >= 1) {
                FileLogUtils.d(TAG, "sendQueuedMessage(): sending message in progress !");
                return;
            }
        }


        List<com.norlerel.ucc.data.model.Message> messages = MessageRepository.getInstance().get(UCCMainApp.getInstance(),
                DataType.MESSAGE, new String[]{"status"}, new
                        String[]{String.valueOf(100)}, false);

        if (messages == null || messages.isEmpty()) {
            FileLogUtils.d(TAG, "sendFirstQueuedMessage(): no queued messages");
            return;
        }

        // After the loop this holds the chosen message or null. With [A tracked, B fresh], A is
        // skipped and the break keeps B; if every entry is tracked or stale, it ends null.
        com.norlerel.ucc.data.model.Message queuedMessage = null;
        Iterator<com.norlerel.ucc.data.model.Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            queuedMessage = iterator.next();
            if (!mCommandQueueMap.containsKey(queuedMessage.getImdnMessageId())) {
                // Stale queued messages are marked 8 and saved as the loop passes them, so a
                // single pass can fail several.
                if ((System.currentTimeMillis() - queuedMessage.getDate()) > FIVE_MINUTES_DELAY_IN_MILLISECS) {
                    FileLogUtils.w(TAG, "sendFirstQueuedMessage(): message in queue more than " +
                            "5 mins, marked as failed!");
                    queuedMessage.setStatus(8);
                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), queuedMessage, null);
                    queuedMessage = null;
                } else {
                    break;
                }
            } else {
                queuedMessage = null;
            }
        }

        if (queuedMessage != null) {
            // Without a stored conversation the message stays at status 100 and is tried again on
            // a later pass.
            Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, queuedMessage.getThreadId(), false);
            if (conversation != null) {
                // The conversation type comes from the stored conversation and is passed on to
                // sendMessages below; status 1 is saved before any send, so the next pass counts
                // this message.
                queuedMessage.setConversationType(conversation.getType());
                queuedMessage.setStatus(1);
                DataManager.getInstance().update(UCCMainApp.getInstance(), queuedMessage, null);
                if (queuedMessage.getStatus() == 1) {
                    // Location, attachment and text are each checked on their own, so one message
                    // may start several sends; each puts the same IMDN id in the map, and a later
                    // put only overwrites the value.
                    if (!TextUtils.isEmpty(queuedMessage.getLatitude()) && !TextUtils.isEmpty(queuedMessage.getLongitude())) {
                        FileLogUtils.d(TAG, "sendFirstQueuedMessage(): Sending location: " + queuedMessage);
                        mCommandQueueMap.put(queuedMessage.getImdnMessageId(), queuedMessage.getId());
                        UCCMainApp.getInstance().getUccsdkimInteractor().uccSendLocationContent(
                                queuedMessage,
                                queuedMessage.getLatitude(),
                                queuedMessage.getLongitude(),
                                queuedMessage.getAddress());
                    }

                    if (queuedMessage.getAttachment() != null) {
                        FileLogUtils.d(TAG, "sendFirstQueuedMessage(): Sending attachment: " + queuedMessage);
                        sendAttachment(conversation, queuedMessage);
                    }

                    // Text that matches, ignoring case, the media-sent or location-shared string
                    // resources is not sent as a chat message; only other non-empty text is.
                    if (!TextUtils.isEmpty(queuedMessage.getTextContent()) && !queuedMessage.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_media_file_sent))
                            && !queuedMessage.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_location_shared))) {
                        FileLogUtils.d(TAG, "sendFirstQueuedMessage(): Sending message: " +
                                "" + queuedMessage);
                        mCommandQueueMap.put(queuedMessage.getImdnMessageId(), queuedMessage.getId());
                        UCCMainApp.getInstance().getUccsdkimInteractor().sendMessages(queuedMessage.getThreadId(),
                                conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                                null,
                                conversation.getPafHeader(),
                                queuedMessage.getImdnMessageId(),
                                queuedMessage.getTextContent(),
                                true,
                                queuedMessage.getConversationType());
                    }
                }
            }
        }
    }


    /**
     * Chooses an SDK file type and thumbnail from the attachment's MIME type and starts the
     * upload, tracking it in mCommandQueueMap under the IMDN message id.
     */
    public void sendAttachment(Conversation conversation, com.norlerel.ucc.data.model.Message message) {
        if (message != null) {
            if (message.getAttachment() != null) {

                final Attachment attachment = message.getAttachment();

                // The sender URI is the profile's mUID and mTenantRealm joined by '@'.
                String txUserUriStr = getUserProfile().mUID + "@" + getUserProfile().mTenantRealm;

                FileType uccsdkFileType = FileType.other;
                File thumbnailFile2 = null;
                // Prefix tests run first. "image/png" gives Image with a thumbnail from
                // createImageThumbnail, "video/mp4" gives Video with a video thumbnail, and
                // "audio/..." gives Audio without one. Unmatched or empty types stay other, with
                // no thumbnail.
                if (attachment.getPayloadType() != null && !TextUtils.isEmpty(attachment.getPayloadType())) {
                    if (attachment.getPayloadType().startsWith("image")) {
                        uccsdkFileType = FileType.Image;
                        thumbnailFile2 = FileUtils.createImageThumbnail(attachment.getName(), attachment.getFilePath());
                    } else if (attachment.getPayloadType().startsWith("audio")) {
                        uccsdkFileType = FileType.Audio;
                        thumbnailFile2 = null;
                    } else if (attachment.getPayloadType().startsWith("video")) {
                        uccsdkFileType = FileType.Video;
                        if (UCCMainApp.getInstance() != null) {
                            thumbnailFile2 = FileUtils.createVideoThumbnail(UCCMainApp.getInstance().getApplicationContext(), attachment.getFilePath());
                        } else {
                            thumbnailFile2 = null;
                        }
                    } else if (attachment.getPayloadType().contains("vcard")) {
                        uccsdkFileType = FileType.VCard;
                        thumbnailFile2 = null;
                    }
                    else if (attachment.getPayloadType().contains("text/x-vcard")) {
                        uccsdkFileType = FileType.VCard;
                        thumbnailFile2 = null;
                    }
                    else if (attachment.getPayloadType().contains("application/zip")) {
                        uccsdkFileType = FileType.Zip;
                        thumbnailFile2 = null;
                    }
                }

                FileLogUtils.d(TAG, "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + thumbnailFile2);
                // The IMDN message id serves as the contribution id and is passed twice to
                // uploadFileToMstore.
                String contributionId = message.getImdnMessageId();

                // Without a file path nothing is uploaded or tracked. The message then stays at
                // status 1 and untracked, and the next pass of sendQueuedMessage requeues it or
                // marks it 8, depending on its age.
                if (!TextUtils.isEmpty(attachment.getFilePath())) {
                    mCommandQueueMap.put(contributionId, message.getId());
                    UCCMainApp.getInstance().getUccsdkimInteractor().uploadFileToMstore(conversation.getId(),
                            conversation.getConversationId(),
                            conversation.getParticipantUrisExcludePaf(conversation.getPafHeader()),
                            txUserUriStr,
                            contributionId,
                            conversation.getPafHeader(),
                            contributionId,
                            attachment.getFilePath(),
                            thumbnailFile2 != null ? thumbnailFile2.getAbsolutePath() : null,
                            uccsdkFileType);
                } else {
                    FileLogUtils.d(TAG, "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + attachment.getFilePath() + " empty!");
                }
            }
        }
    }

    /**
     * Reads the stored profile afresh on each call.
     */
    private UserProfile getUserProfile() {
        return PersistenceManager.getInstance().getUserProfile();
    }

}
