/*
 * Turns messaging-stack indications for chats, file transfers, locations, group-chat invites,
 * participant changes and capability replies into stored conversations, messages and participants,
 * then tells the UI or posts a notification. Each entry point splits the session id on ":" into a
 * lowercased conversation id and a contribution id, finds or creates the conversation row, and
 * saves the message or metadata through DataManager and the repositories. Incoming text is handed
 * to a Handler, which checks for duplicates, saves the message and sends a "Delivered" receipt. A
 * static callback is shared by all instances, and ConversationSessionMgmt holds per-conversation
 * session state that several paths clear or delete. Pending capability requests are tracked by
 * min-match so the same number is not asked for twice before a reply arrives.
 */
package com.norlerel.ucc.messages.interactors;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.model.GCParticipantInfo;
import com.norlerel.ucc.backgroundtasks.parser.model.GCParticipantInfos;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.conversation.models.ConversationParticipantModel;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.ParticipantInviteJsonParser;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Serves as the messaging interactor and as the IM callback of the SDK adapter. The constructor
 * wires up the shared session store, the broadcast receiver and the message handler. Work happens
 * in the process/handle methods that callers invoke directly, not in run().
 */
public class UCCSDKMessagingInteractorImpl extends AbstractInteractor implements UCCSDKMessagingInteractor, UCCSDKAdapter.IMCallback {

    /**
     * Tag placed in Message.obj for the one action MessageProcessHandler knows about. It is
     * autoboxed to an Integer there, and compared with equals on the way back.
     */
    private static final int ACTION_CHECK_MESSAGE_EXISTS = 1;
    private static final String TAG = "UCCSDKMessagingInteractor";

    /**
     * Static, so every instance reads the same IM interactor from the application object. When it
     * is present, the constructor casts it to the callback type and uses it as the callback.
     */
    private static UCCSDKIMInteractor muccsdkimInteractor;
    /**
     * Static and shared by every instance. Null means no UI listener is attached, and several
     * paths then fall back to a system notification or only log.
     */
    private static UCCSDKMessagingInteractor.Callback imCallback;

    private final Context mContext;
    private final ConversationsManager mConversationManager;
    private UCCSDKMessagingHandler mUCCSDKMessagingHandler;
    private IMpresenterImplBroadcastReceiver mIMIntentsReceiver;
    /**
     * Min-match values of participants with a capability request in flight. Entries are added when
     * a request is queued and removed when a reply for that number arrives, so repeated
     * indications do not re-request the same number.
     */
    private ArrayList<String> mGetCapParticipantList = new ArrayList<>();
    /**
     * Handler created on the thread that runs the constructor, so deferred message checks run on
     * that thread's looper.
     */
    private Handler mMessageProcessHandler;

    /**
     * Order matters here. The supplied callback is set first, then replaced by the application's
     * IM interactor when one exists. Session info is cleared so no state from a prior instance
     * survives. The receiver and handler come last, and they use the manager and callback already
     * set.
     */
    public UCCSDKMessagingInteractorImpl(Executor executor, MainThread mainThread, UCCSDKMessagingInteractor.Callback callback, Context context) {
        super(executor, mainThread);

        imCallback = callback;
        mContext = context;

        // Starts from an empty session store, since every conversation's session state is rebuilt
        // from later indications.
        ConversationSessionMgmt.getInstance().clearConversationSessionInfo();
        muccsdkimInteractor = UCCMainApp.getInstance().getUccsdkimInteractor();

        // When the application holds an IM interactor, it takes priority over the callback passed
        // to the constructor and becomes the shared static callback.
        if (muccsdkimInteractor != null) {
            imCallback = (UCCSDKMessagingInteractor.Callback) muccsdkimInteractor;
        }

        // One manager is shared by this class and UCCSDKMessagingHandler, so thread updates made
        // by either go through the same object.
        mConversationManager = new ConversationsManager(mContext, null);
        registerBroadcastReceiver();
        initializeHandler();
    }

    /**
     * Replaces the shared static callback for all instances. It does not update the callback
     * already passed to UCCSDKMessagingHandler.
     */
    @Override
    public void addCallback(UCCSDKMessagingInteractor.Callback callback) {

        FileLogUtils.d(TAG, "addCallback...=> set ");
        imCallback = callback;

    }

    /**
     * Clears the shared callback whatever argument is given, so any registered listener is
     * dropped, not only the one passed in.
     */
    @Override
    public void removeCallback(UCCSDKMessagingInteractor.Callback callback) {

        FileLogUtils.d(TAG, "removeCallback()");

        imCallback = null;
    }

    /**
     * Detaches the local receiver and nulls the field. The null check lets repeated calls do
     * nothing.
     */
    @Override
    public void unregister() {
        if (mIMIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mIMIntentsReceiver);
            mIMIntentsReceiver = null;
        }
    }

    /**
     * Empty because this interactor is driven by direct method calls and handler messages, not by
     * executor scheduling.
     */
    @Override
    public void run() {

    }

    /**
     * Registers this instance with the singleton messaging handler. The callback handed over is
     * the static value at construction time, so a later addCallback does not reach the handler.
     */
    private void initializeHandler() {

        mUCCSDKMessagingHandler = UCCSDKMessagingHandler.getInstance();
        mUCCSDKMessagingHandler.setUCCSDKMessageInteractor(this);
        mUCCSDKMessagingHandler.setCallback(UCCSDKMessagingInteractorImpl.imCallback);
        mUCCSDKMessagingHandler.setConversationManager(mConversationManager);

        // Must exist before any incoming text indication arrives, because
        // processIncomingTextIndication posts to it without a null check.
        mMessageProcessHandler = new MessageProcessHandler();
    }

    /**
     * Registers at most one receiver per instance. Because of the null guard, a second call is a
     * no-op until unregister clears the field.
     */
    private void registerBroadcastReceiver() {
        if (null == mIMIntentsReceiver) {
            mIMIntentsReceiver = new IMpresenterImplBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();

            // Both actions, re-registration and registration session expiry, lead to the same
            // outcome in the receiver: all conversation session info is dropped.
            intentFilter.addAction("com.valsaro.uccapp.android.ActionReRegStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd");

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mIMIntentsReceiver, intentFilter);

        }
    }


    /**
     * Public hook for callers that learn of a re-registration some other way. It has the same
     * effect as the broadcast receiver.
     */
    @Override
    public void clearConversationSessionInfo() {

        FileLogUtils.d(TAG, "clearConversationSessionInfo() : clearedSessionInfo on rereg indication !");
        ConversationSessionMgmt.getInstance().clearConversationSessionInfo();
    }

    /**
     * Listens on the local broadcast manager only, so it receives just the two actions added in
     * registerBroadcastReceiver from within the app process.
     */
    private class IMpresenterImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both branches wipe every stored session, so a chat must set up its session again
            // after either event.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionReRegStatusInd")) {
                FileLogUtils.d(TAG, "MSG_GET_REREG_STATUS_IND => received - clearedSessionInfo !");
                ConversationSessionMgmt.getInstance().clearConversationSessionInfo();

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd")) {
                FileLogUtils.d(TAG, "MSG_GET_REG_SESSION_EXP_STATUS_IND => received - clearedSessionInfo!");
                ConversationSessionMgmt.getInstance().clearConversationSessionInfo();
            }
        }
    }

    /**
     * Handles an open group chat indication. It builds or finds the conversation from the
     * participant JSON, fills in session fields if the stored row has none, and removes session
     * info when the own user is not connected. It then refreshes the participant list and notifies
     * the callback with the conversation ids.
     */
    public void processOpenGroupChatIndication(Bundle data) {

        final String sessionId = data.getString("extra_msg_session_id");
        final String jsonData = data.getString("extra_msg_json_data");

        FileLogUtils.d(TAG, "processOpenGroupChatIndication() : OPEN_GROUP_INAPP_CHAT_RECEIVED_IND : sessionId:" + sessionId + " jsonData:" + jsonData);

        List<ConversationParticipantModel> participantInfos = null;

        ParticipantInviteJsonParser.getRemoteListFromJsonData(jsonData);

        //get conversation id and contribution id
        String conversationId = null;
        String contributionId = null;
        // The session id is split on ":". For example, "Conv1:c7" gives conversation id "conv1"
        // and contribution id "c7", and "Conv1" alone leaves the contribution id null.
        List<String> convSessionList = Utils.tokenizeString(sessionId, ":");
        int size = convSessionList != null ? convSessionList.size() : 0;
        if (size > 0) {
            conversationId = convSessionList.get(0).toLowerCase();
            contributionId = size > 1 ? convSessionList.get(1) : null;
        }

        // The participant list drives both the conversation lookup and the own-status check below.
        // Conversation type 2 is passed for this path, along with the subject taken from the same
        // JSON.
        participantInfos = ParticipantInviteJsonParser.getOpenGroupChatInviteNotParticipantInfo(jsonData);
        // Here the session id carries the conversation and contribution ids, and the explicitly
        // passed ids are used only when tokenizing yields nothing.
        Conversation conversation = getConversationObject(conversationId, contributionId, sessionId, participantInfos, 2, ParticipantInviteJsonParser.getOpenGroupChatInviteNotSubject(jsonData), 1, false);

        if (conversation != null) {

            // A stored conversation found by conversation id or participants may lack a session
            // id. In that case the session id, ids and resource URL are written back so later
            // lookups by session succeed.
            if (TextUtils.isEmpty(conversation.getSessionId())) {

                //get conversation id and contribution id
                convSessionList = Utils.tokenizeString(sessionId, ":");
                size = convSessionList != null ? convSessionList.size() : 0;
                if (size > 0) {
                    conversationId = convSessionList.get(0).toLowerCase();
                    contributionId = size > 1 ? convSessionList.get(1) : null;
                }

                // The thread resource URL is derived from the first participant's resource URI
                // under type 2. It is persisted through the update below.
                String resourceUrl = LoginUtils.getChatThreadResourceUrl(2, sessionId, participantInfos.get(0).getResourceUri(), null);
                conversation.setSessionId(sessionId);
                conversation.setConversationId(conversationId);
                conversation.setContributionId(contributionId);
                conversation.setResourceUrl(resourceUrl);

                DataManager.getInstance().update(mContext, conversation, null);
            }

            //check own participant status
            boolean isSessionActive = false;
            // Only the participant flagged as the user's own is examined. The loop stops at the
            // first such entry, and the session counts as active only if its status is
            // "connected", ignoring case.
            for (ConversationParticipantModel participantInfo : participantInfos) {

                if (participantInfo.getYourOwn()) {

                    if (!TextUtils.isEmpty(participantInfo.getStatus()) && participantInfo.getStatus().equalsIgnoreCase("connected")) {
                        isSessionActive = true;
                    }
                    break;
                }
            }

            // When the user is not connected, session info for this conversation is removed, so a
            // later send has to set up a new session.
            if (isSessionActive) {

                FileLogUtils.d(TAG, "processOpenGroupChatIndication(): OPEN_GROUP_INAPP_CHAT_RECEIVED_IND : group chat session is active : " + conversationId);
            } else {
                //delete the session information as user is not participant
                ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversation.getConversationId());
            }

            // Stores the current participant URIs so added or removed members show up in the
            // stored conversation.
            if ((participantInfos != null) && (participantInfos.size() > 0)) {
                //update connected participants which is removed/added from the groupchat
                ConversationsLocalDataSource.getInstance().updateConversationParticipantUris(
                        mContext, conversation.getId(), participantInfos);
            }
        }

        //notify to UI
        if (conversation != null) {

            // The UI is notified only when both a conversation and a callback exist. Any other
            // case reaches the log line below.
            if (imCallback != null) {

                imCallback.OnOpenGroupChatReceived(sessionId, jsonData, conversation.getConversationId(), conversation.getId());
                return;
            }
        }
        FileLogUtils.d(TAG, "processOpenGroupChatIndication(): OPEN_GROUP_INAPP_CHAT_RECEIVED_IND : CHAT session info not processed as conversation is empty!");
    }

    /**
     * Handles an incoming chat message. It records the sender's display name, starts a capability
     * check unless the sender is an emergency service, and finds or revives the conversation. It
     * then hands the message to the handler thread, which checks for duplicates and saves it.
     */
    public void processIncomingTextIndication(Bundle bundle) {

        final String strUri = bundle.getString("extra_remote_uri");
        final String sessionId = bundle.getString("extra_msg_session_id");
        final String msgText = bundle.getString("extra_msg_message_body");
        final String msgId = bundle.getString("extra_msg_message_id");
        final String pafInfo = bundle.getString("extra_lineinfo_paf_header");
        final String resourceUrl = bundle.getString("extra_msg_resource_url");
        final String cName = bundle.getString("extra_display_name");

        // 2 is the received direction. It is used both for the duplicate check and to mark the
        // saved message as not from the user.
        int msgDirection = 2; //MSG_DIRECTION_RECEIVED=> 2

        msgText.toLowerCase().startsWith("geo:");

        //store participant display name
        try {

            // The display name arrives URL-encoded and is decoded as UTF-8 before it is stored.
            // Any decode or store failure is logged and does not stop message processing.
            updateParticipantCName(strUri, URLDecoder.decode(cName, "UTF-8"));
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "processIncomingTextIndication():exception " + ex.toString());
        }

        //capability disovery processing
        if ((!TextUtils.isEmpty(strUri) && strUri.equals("urn:service:sos.messaging"))
                || TelephonyUtils.isEmergencyMessagingNumber(strUri)) {
            FileLogUtils.d(TAG, "processIncomingTextIndication(): capability processing disabled for emergency no !");
        } else {
            // The sender URI and the line info are joined with a comma, so capabilities are
            // checked for every listed URI, including the line itself.
            sendParticipantCapabilitiesDiscovery(strUri + "," + pafInfo);
        }

        //get conversation id and contribution id
        String conversationId = null;
        String contributionId = null;
        // The conversation id comes from the part before the first ":". For example, "Abc:X1"
        // gives "abc", which is then used for the lookup.
        List<String> convSessionList = Utils.tokenizeString(sessionId, ":");
        int size = convSessionList != null ? convSessionList.size() : 0;
        if (size > 0) {
            conversationId = convSessionList.get(0).toLowerCase();
            contributionId = size > 1 ? convSessionList.get(1) : null;
        }

        // The lookup matches conversation id, the current user's uid and is_deleted = 0, so
        // deleted threads are not returned here.
        List<Conversation> conversationList =
                (List<Conversation>) DataManager.getInstance().get(
                        mContext,
                        DataType.CONVERSATION,
                        new String[]{"conversation_id=? ",
                                ConversationEntity.getMappedAttribute("uid") + "=? ",
                        ConversationEntity.getMappedAttribute("is_deleted") + "=? "
                        },
                        new String[]{conversationId, PersistenceManager.getInstance().getUserProfile().getmUID(), "0"},
                        false);

        Conversation conversation = null;
        if (conversationList.size() > 0) {
            conversation = conversationList.get(0);
        }

        // Fallback for a thread not found by the query, for example a deleted one. The channel id
        // for this conversation id is resolved, then the conversation is loaded by that id.
        if (conversation == null) {
            //get threadId associated to conversationId
            Long threadId = DataManager.getInstance().getChannelId(
                    mContext, PersistenceManager.getInstance().getUserProfile().mUID, conversationId, null, null, false);
            if (threadId != null && threadId > 0) {

                conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
                // If the plain load returns nothing, it is repeated with the flag set. The found
                // conversation has its deleted, ended and active fields reset and saved, which
                // revives it.
                if (threadId > 0 && conversation == null) {

                    conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, true);

                    if (conversation != null) {
                        conversation.setIsDeleted(false);
                        conversation.setSessionEnded(false);
                        conversation.setActive(true);

                        DataManager.getInstance().update(mContext, conversation, null);
                    }
                }
                // Reloads after a possible revive so the object used below reflects the stored
                // row.
                conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
            }
        }

        if (conversation != null) {
            String conLineInfo = pafInfo;

            // When the indication carries no line info, the conversation's stored line info is
            // used in its place for the resource URL, the duplicate check and the receipt.
            if (TextUtils.isEmpty(conLineInfo)) {
                conLineInfo = conversation.getPafHeader();
                FileLogUtils.d(TAG, "processIncomingTextIndication(): received line info is empty !");
                FileLogUtils.d(TAG, "processIncomingTextIndication(): conversation line info : " + conLineInfo);
            }

            // The resource URL is rebuilt from type, session id, incoming resource URL and line
            // info. It is stored on the conversation only for type 0.
            String resourceURL = LoginUtils.getChatThreadResourceUrl(conversation.getType(), sessionId, resourceUrl, conLineInfo);

            if (conversation.getType() == 0) {
                conversation.setResourceUrl(resourceURL);
            }

            // Type 0 conversations are always written back active. Other types are written back
            // only if they were inactive or deleted, so an incoming message reopens the thread.
            if (conversation.getType() == 0 || !conversation.isActive() || conversation.isDeleted()) {
                FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_IND : set conversation active : " + conversationId);

                conversation.setIsDeleted(false);
                conversation.setSessionEnded(false);
                conversation.setActive(true);

                DataManager.getInstance().update(mContext, conversation, null);
            }

            FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_IND : Thread found for conversationId => :" + conversationId);

            // Everything the duplicate check needs is packed into a Bundle, so the check and save
            // run on the handler's looper rather than in this call.
            Message message = new Message();
            message.obj = ACTION_CHECK_MESSAGE_EXISTS;
            Bundle b = new Bundle();
            b.putString("msgId", msgId);
            b.putString("conversationId", conversationId);
            b.putLong("cId", conversation.getId());
            b.putString("contributionId", contributionId);
            b.putInt("conversationType", conversation.getType());
            b.putInt("direction", msgDirection);
            b.putString("strUri", strUri);
            b.putString("pafInfo", conLineInfo);
            b.putString("msgText", msgText);
            b.putString("resourceurl", resourceUrl);
            b.putString("sessionId", sessionId);
            b.putString("c_resourceUrl", conversation.getResourceUrl());
            message.setData(b);
            // The message is processed later, in order with other posted messages, so this method
            // returns before the message is stored.
            mMessageProcessHandler.sendMessage(message);
        }
    }

    /**
     * Runs on MessageProcessHandler. If the message is new, it saves it, sends a "Delivered"
     * receipt for non-emergency senders when a resource URL exists, and then notifies the UI
     * callback. With no callback, it posts a system notification unless that thread is on screen.
     */
    private void checkMessageExistsAndProcess(long cid, String msgId, String conversationId, String contributionId, int conversationType, int msgDirection, String strUri, String pafInfo, String msgText, String resourceUrl, String sessionId, String  c_resourceUrl) {
        long messageId;
        // Duplicates are detected by IMDN id, direction and matching line. A repeated indication
        // for the same message ends at the "already exists" log.
        if (!isMessageExists(msgId, msgDirection, pafInfo)) {
            FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_IND : Message not exists!=> :" + conversationId);
            // Direction 2 maps to isFromMe false, so the message is saved as received and marked
            // new. No location fields are set for plain text.
            messageId = saveIMMessageData(cid, conversationId, contributionId, conversationType, strUri, pafInfo, msgId, msgText, null, null, null, msgDirection == 2 ? false : true, resourceUrl);

            com.norlerel.ucc.data.model.Message insertedMessage = (com.norlerel.ucc.data.model.Message) DataManager.getInstance().get(mContext, DataType.MESSAGE, messageId, false);

            // The receipt needs a resource URL to build its request URL. Without one, no receipt
            // is sent, but the message is still stored and shown.
            if ((resourceUrl != null) && !resourceUrl.isEmpty()) {

                String format = LoginUtils.getChatImdnRequestUrl(resourceUrl, conversationId, contributionId, strUri);
                FileLogUtils.d(TAG, "UCCIMServiceIntent.IMIntent.INCOMING_APPIM_TXT_IND: calling SendIMDNStatusReq: " + ", imdnMessageId:" + msgId + ", imdnReqUri:" + format + ", status:Delivered" + ", PAFheader:" + pafInfo + ", receiver Addr:" + strUri);

                //ignore imdn for emergency no messaging
                if ((!TextUtils.isEmpty(strUri) && strUri.equals("urn:service:sos.messaging"))
                        || TelephonyUtils.isEmergencyMessagingNumber(strUri)) {
                    FileLogUtils.d(TAG, "checkMessageExistsAndProcess(): sendImdn ignored for emergency !");
                } else {
                    // The receipt goes through the SDK main queue with the status "Delivered", the
                    // line info and the sender address.
                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(msgId, format, "Delivered", pafInfo, strUri), 9945);
                }
            }

            // A registered callback gets the stored message object. Without one, the code falls
            // back to the notification manager below.
            if (imCallback != null) {

                imCallback.OnRecvChatDataNotification(cid, strUri, sessionId, msgId, msgText, pafInfo, insertedMessage);
            } else {

                // Skips the notification while the thread is already open in a message view. The
                // sender's participant row, if any, supplies URI, name and photo.
                if (!UCCMainApp.getInstance().isMessageViewActive(insertedMessage.getThreadId())) {

                    String tempUri = NumberUtils.getInstance().getNumberOrUri(strUri, false);

                    Participant participant = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT, tempUri, false);
                    NotificationMngr.getInstance().notifyIncomingTextMessage(
                            insertedMessage.getLineId(),
                            insertedMessage.getThreadId(),
                            sessionId,
                            insertedMessage.getImdnMessageId(),
                            participant != null ? participant.getUri() : null,
                            participant != null ? participant.getDisplayName() : null,
                            participant != null ? participant.getPhotoUri() : null,
                            insertedMessage.getTextContent(),
                            insertedMessage.getDate()
                    );
                }

            }

        } else {

            FileLogUtils.d(TAG, "Message already exists !");
        }

        FileLogUtils.d(TAG, "INCOMING_APPIM_TXT_IND : ResourceUrl : +" + c_resourceUrl);
    }

    /**
     * Looks up stored messages with the same IMDN id and direction. A match counts unless the
     * stored message has a line id whose min-match differs from the given line's. For example,
     * lines with min-match "1234567" and "7654321" do not match, so the message is treated as new
     * on that line.
     */
    private boolean isMessageExists(final String msgId, final int msgDirection, final String lineInfo) {
        boolean isAlreadyExists = false;
        List<com.norlerel.ucc.data.model.Message> messages = (List<com.norlerel.ucc.data.model.Message>) DataManager.getInstance().get(mContext, DataType.MESSAGE, new String[]{"imdn_message_id", "type"}, new String[]{msgId, String.valueOf(msgDirection)}, false);

        if (messages != null && messages.size() > 0) {
            for (com.norlerel.ucc.data.model.Message message : messages) {
                // A stored message with no line id always counts as a duplicate, whatever line the
                // new one arrived on.
                if (!TextUtils.isEmpty(message.getLineId()) && !NumberUtils.getInstance().getMinMatch(message.getLineId()).equals(NumberUtils.getInstance().getMinMatch(lineInfo))) {
                    continue;
                }
                isAlreadyExists = true;
            }
        }

        return isAlreadyExists;
    }

    /**
     * Returns the first stored message with this IMDN id and direction, or null. Unlike
     * isMessageExists, it does not compare lines.
     */
    private com.norlerel.ucc.data.model.Message getMessageObject(final String msgId, final int msgDirection) {
        com.norlerel.ucc.data.model.Message msgObject = null;
        List<com.norlerel.ucc.data.model.Message> messages = (List<com.norlerel.ucc.data.model.Message>) DataManager.getInstance().get(mContext, DataType.MESSAGE, new String[]{"imdn_message_id", "type"}, new String[]{msgId, String.valueOf(msgDirection)}, false);

        if (messages != null && messages.size() >= 1) {
            msgObject = messages.get(0);
        }
        return msgObject;
    }

    /**
     * Applies a group-chat data notification, such as a subject or icon change, to the stored
     * conversation. It skips notifying and downloading when the sender is the user's own URI, then
     * raises a subject update event and starts the icon download when the icon URL has changed.
     */
    private void processOGCConversationResources(final String conversationId, final String jsonData) {

        ParticipantInviteJsonParser.ChatSessionDataNotificaiton chatSessionData = ParticipantInviteJsonParser.getChatSessionData(jsonData);
        String action = null;
        String IconUrl = null;
        String subject = null;


        if (chatSessionData != null) {

            action = chatSessionData.getAction();
            IconUrl = chatSessionData.getIconUrl();
            subject = chatSessionData.getSubject();

            Conversation conversation = null;
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile == null) {
                FileLogUtils.d(TAG, "processOGCConversationResources(): userProfile is null, so skipping processing");
                return;
            }

            List<Conversation> conversationList = (List<Conversation>) DataManager.getInstance().get(
                    mContext,
                    DataType.CONVERSATION,
                    new String[]{"conversation_id=? ",
                            ConversationEntity.getMappedAttribute("uid") + "=? ",
                    ConversationEntity.getMappedAttribute("is_deleted") + "=? "
                    },
                    new String[]{conversationId, userProfile.getmUID(), "0"},
                    false);

            // Only a non-deleted conversation for this user and conversation id is used. The set
            // branch needs it, while the clear branches pass 0 as the id when none is found.
            if (conversationList != null && conversationList.size() > 0) {
                conversation = conversationList.get(0);
            }

            /*
                explicit subject/icon updation , will be updated through actionSet
               1.groupChatSubjectNotification : <subject/> (Group Chat Subject Indication)
               2.groupChatSubjectNotification : <subject>null</subject>(Group Chat Subject Indication)
               3.groupChatPictureNotification : <icon url=" "/> (Group Chat Picture Indication
            */

            if (action.equalsIgnoreCase("set")) {

                // The "set" action adds or changes the icon and subject. Other actions either
                // clear the subject or delete the icon.
                FileLogUtils.d(TAG, "processOGCConversationResources():subject: " + subject + " iconUrl:" + IconUrl);
                if (conversation != null) {

                    Participant sender = new Participant();
                    sender.setUri(Utils.getParseRemoteUri(chatSessionData.getSenderUri()));
                    long msgDate = DateUtils.Date.getDateInMilliSecond(chatSessionData.getActionDate());
                    FileLogUtils.i(TAG, "processOGCConversationResources():conversation.getLastUpdateTimestamp() is " + conversation.getLastUpdateTimestamp() + ", msgDate is " + msgDate);
                    // Ordering guard: a change dated before the conversation's last update
                    // timestamp is dropped, so an older notification cannot overwrite a newer
                    // state.
                    if (msgDate < conversation.getLastUpdateTimestamp()) {
                        FileLogUtils.i(TAG, "processOGCConversationResources():ignoring this GSO because last GSO timestamp is greater than the new one");
                        return;
                    }

                    //update icon
                    if (!TextUtils.isEmpty(chatSessionData.getIconUrl()) && conversation.getIcon() == null) {

                        // The icon record is written only when the conversation has no icon yet.
                        // Replacing an existing icon happens through the download further below.
                        ConversationsLocalDataSource.getInstance().updateGroupIcon(
                                mContext,
                                conversation.getId(),
                                conversation.getUid(),
                                conversation.getIcon() != null ? conversation.getIcon().getId() : 0,
                                chatSessionData.getIconUrl(),
                                conversation.getIcon() != null ? conversation.getIcon().getFilePath() : conversation.getDefaultIconFileName()
                        );
                    }

                    // A non-empty subject is written to the conversation row, whether or not it
                    // differs from the current one.
                    if (!TextUtils.isEmpty(chatSessionData.getSubject())) {

                        ConversationsLocalDataSource.getInstance().updateSubject(mContext, conversation.getId(), chatSessionData.getSubject());

                        if (!TextUtils.isEmpty(conversation.getSubject()) && !TextUtils.isEmpty(conversation.getSubject())) {
                            conversation.getSubject().equals(chatSessionData.getSubject());
                        }
                    }
                }

            } else if (!TextUtils.isEmpty(chatSessionData.getSubject()) && chatSessionData.getSubject().equals("null")) {

                // A subject of the literal text "null" means the subject was cleared, so the
                // stored subject is set to null.
                ConversationsLocalDataSource.getInstance().updateSubject(mContext, conversation != null ? conversation.getId() : 0, null);
            } else { //icon deletion
                // Any other non-set action is treated as removal of the group icon.
                ConversationsLocalDataSource.getInstance().deleteGroupIcon(mContext, conversation != null ? conversation.getId() : 0);
            }

            // Prefixes are stripped before the own-URI check. Changes made from this device stop
            // here, after the local update but before the UI event and icon download.
            String senderUri = NumberUtils.getInstance().stripPrefixes(chatSessionData.getSenderUri());

            // The line list passed is null, so the own-URI test relies on whatever NumberUtils
            // uses when no list is supplied.
            if (NumberUtils.getInstance().isOwnUri(senderUri, (List<String>) null)) {
                FileLogUtils.d(TAG, "processOGCConversationResources(): Changes originating from this device, skipping processing");
                return;
            }

            // The UI gets a subject event only when the notification carried a subject. Icon-only
            // changes raise no callback here.
            if (imCallback != null) {

                if (!TextUtils.isEmpty(chatSessionData.getSubject())) {
                    imCallback.onUpdateGroupSubjectInd();
                }
            }

            //download icon
            if (!TextUtils.isEmpty(chatSessionData.getIconUrl())) {

                if (conversation != null) {
                    // The download file name is the last ten characters of the icon URL. For
                    // example, a 40-character URL gives substring(30), its final ten characters.
                    String fileName = chatSessionData.getIconUrl().substring(chatSessionData.getIconUrl().length() - 10);
                    String existingIconUrl = conversation.getIcon() != null ? conversation.getIcon().getPayloadUrl() : null;
                    //check current icon payload url and new url send by ogc indication
                    if (TextUtils.isEmpty(existingIconUrl) || (!TextUtils.isEmpty(existingIconUrl) && !Objects.equals(existingIconUrl, chatSessionData.getIconUrl()))) {

                        // The download is queued only when no icon URL is stored or the stored one
                        // differs from the new one, so an unchanged icon is not fetched again. It
                        // runs at high priority and is keyed to the conversation id.
                        UCCAppHandler.getInstance().postQueue(
                                UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                                        fileName,
                                        Priority.HIGH,
                                        conversation.getId(),
                                        DataType.CONVERSATION,
                                        null,
                                        "image",
                                        "binary",
                                        chatSessionData.getIconUrl(),
                                        FileUtils.getAppImageMediaDirectory(0),
                                        conversation.getDefaultIconFileName(),
                                        false,
                                        false,
                                        conversation.isBlocked()));
                    }
                }
            }
        } else {
            FileLogUtils.d(TAG, "OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND = No CHAT Session info in indication=>");
        }
    }

    /**
     * Only session type 1 changes the subject. It reads the subject from the invite JSON and
     * stores its HTML-decoded text, and an empty subject leaves the stored one untouched.
     */
    private void updateThreadSubject(int sessionType, String jsonData, long threadId) {

        String subject;
        switch (sessionType) {

            case 1: { //SessionType.groupChatSessionInvitationNotification

                FileLogUtils.d(TAG, "updateThreadSubject(): type : groupChatSessionInvitationNotification");

                subject = ParticipantInviteJsonParser.getOpenGroupChatInviteNotSubject(jsonData);
                if (!TextUtils.isEmpty(subject)) {

                    /*
                    to get the emoji format icons from the <subject BR/> text          sample: <subject encoding="utf-8">TestAP&#x1F601;&#x1F601;</subject>
                    character "&amp" instaed of "&" will be auto changed to "&&amp" as app not processes it further
                    */
                    subject = Html.fromHtml(subject).toString();

                    // HTML entities are decoded before saving, so an encoded emoji in the subject
                    // is stored as the character itself.
                    ConversationsLocalDataSource.getInstance().updateSubject(mContext, threadId, subject);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles a group-chat notification. Data notifications (type 3) go to
     * processOGCConversationResources. Otherwise it finds the thread by conversation id, falling
     * back to session info, then updates thread status, own session state, participants and
     * subject, and notifies the callback.
     */
    void processOpenGroupChatInviteIndication(String uuid, String jsonData) {

        List<ConversationParticipantModel> participantInfos;

        // Empty or null JSON ends processing before any parsing or lookup.
        if ((null == jsonData) || jsonData.isEmpty())
            return;

        String conversationId = null;
        String contributionId = null;
        List<String> convSessionList = Utils.tokenizeString(uuid, ":");
        int size = convSessionList != null ? convSessionList.size() : 0;

        if (size > 0) {
            conversationId = convSessionList.get(0).toLowerCase();
            contributionId = size > 1 ? convSessionList.get(1) : null;
        }
        // The indication type picks the path: 3 routes to resource handling, and 1 is the one type
        // updateThreadSubject acts on later.
        int sessionType = ParticipantInviteJsonParser.getChatSessionInfoIndicationType(jsonData);

        // Subject and icon notifications do not change participants or status, so they end here.
        if (sessionType == 3) { //SessionType.groupChatDataNotificationIndication
            FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication(): OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND - chatDataNotification");
            processOGCConversationResources(conversationId, jsonData);
            return;
        }

        // The remote URI from the add-participant data gates the thread lookup. If it is empty,
        // threadId stays 0, and only the final log line is reached.
        String remoteUri = ParticipantInviteJsonParser.getRemoteListAddParticipantFromJsonData((jsonData));
        participantInfos = ParticipantInviteJsonParser.getOpenGroupChatInviteNotParticipantInfo(jsonData);

        //checking DID messaging thread
        if ((participantInfos != null) && participantInfos.size() > 0 && Utils.Number.isValidNumber(participantInfos.get(0).getUri()) && !Utils.checkSupportParticipantExists(participantInfos)) {
            // When the first participant is a valid number and no support participant is present,
            // the thread is left alone and no status is applied.
            FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication() :  DID thread is always CGC, status processing not required!");
            return;
        }

        // An ended session with no participants is dropped with nothing changed.
        boolean isChatSessionEnded = ParticipantInviteJsonParser.getCheckSessionChatSessionEnded(jsonData);

        if (isChatSessionEnded && (participantInfos == null || participantInfos.size() <= 0)) {
            return;
        }

        // threadId and type stay 0 unless a stored conversation or session entry is found, and
        // every later update needs threadId > 0.
        long threadId = 0;
        int type = 0;
        if (remoteUri != null && !remoteUri.isEmpty()) {

            // The thread resource URI is taken from the first participant only.
            String threadUri = participantInfos != null && participantInfos.size() > 0 ? participantInfos.get(0).getThreadResUri() : null;

            // The conversation manager's data takes priority. Session info from
            // ConversationSessionMgmt is used only when the manager has no entry for this
            // conversation id.
            ConversationData conversationData = mConversationManager.getConversationDataByConversationId(conversationId);
            if (conversationData == null) {
                ConversationSessionInfo conversationSessionInfo = ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId);
                if (conversationSessionInfo != null) {

                    threadId = conversationSessionInfo.getmThreadId();
                    type = conversationSessionInfo.getmChatType();
                }
            } else {
                threadId = conversationData.threadId;
                type = conversationData.mConversationType;
            }

            // getConversationStatus gives 0 when the user's own line is booted or departed and 1
            // otherwise. The same value is written into the thread info and the thread's active
            // state.
            if (threadId > 0) {

                FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication():OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND: conversation data : " + conversationId + " threadId: " + threadId);

                // Walks the participant list without a null guard. This point is reached with a
                // non-empty remote URI and a positive thread id.
                int status = getConversationStatus(participantInfos);
                mConversationManager.updateThreadInfo(threadId, conversationId, contributionId, uuid, remoteUri, threadUri, type, status);
                FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication():OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND : threadId: " + threadId + " isActive: " + status);

                //update thread active/ inactive status
                mConversationManager.updateThreadsSetConversationActiveState(threadId, status);
            }
        }

        // Own-session handling applies only when the session has not ended. An ended session still
        // gets the participant and subject updates below.
        if (threadId > 0 && !isChatSessionEnded) {

            FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication(): OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND -> threadId:" + threadId);
            boolean isSessionActive = false;
            // Same own-participant rule as in processOpenGroupChatIndication: the first own entry
            // decides, and only the status "connected" counts as active.
            for (ConversationParticipantModel participantInfo : participantInfos) {

                if (participantInfo.getYourOwn()) {

                    if (!TextUtils.isEmpty(participantInfo.getStatus()) && participantInfo.getStatus().equalsIgnoreCase("connected")) {
                        isSessionActive = true;
                    }
                    break;
                }
            }

            if (isSessionActive) {

                FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication(): OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND -> session status: active!");

                // For type 2 threads, an active own session brings the stored conversation back to
                // active, not ended and not deleted.
                if (type == 2) {
                    Conversation conversation = ConversationsLocalDataSource.getInstance().get(mContext, DataType.CONVERSATION, true, threadId);

                    if (conversation != null) {

                        conversation.setActive(true);
                        conversation.setSessionEnded(false);
                        conversation.setIsDeleted(false);

                        DataManager.getInstance().update(mContext, conversation, null);

                        FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication(): Participant List: " + conversation.getParticipantUris(true));
                    }
                }

                PersistenceManager.getInstance().getUserProfile();

                FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication(): received GroupChatInviteIndication : " + conversationId);

            } else {
                //delete the session information as user is not participant
                ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
            }
        }

        // Participant, subject and session-status updates need a resolved thread. If none was
        // found, only the last log line runs.
        if (threadId > 0) {

            if ((participantInfos != null) && (participantInfos.size() > 0)) {
                //update connected participants which is removed/added from the groupchat
                ConversationsLocalDataSource.getInstance().updateConversationParticipantUris(
                        mContext, threadId, participantInfos);
            }

            // The subject is changed only for session type 1. Other types leave it as is.
            updateThreadSubject(sessionType, jsonData, threadId);
            // Session status is set to 0 for this thread on every notification that reaches this
            // point.
            mConversationManager.updateThreadSessionStatus(threadId, 0);

            // The UI receives the raw uuid, remote URI, conversation id and thread id. With no
            // callback set, the change is only stored.
            if (imCallback != null) {

                imCallback.OnOpenGroupChatNotification(uuid, remoteUri, conversationId, threadId);
            } else {
                FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication():GroupchatNotificaiton => UI session is invalid");
            }
        } else {

            FileLogUtils.d(TAG, "processOpenGroupChatInviteIndication():ThreadId associated to conversation id not found!");
        }
    }

    /**
     * Handles an incoming file transfer. It resolves the conversation, stores a file message with
     * a not-downloaded attachment unless the IMDN id exists, and starts a download for image, CPIM
     * or vCard payloads, or else for an HTTP(S) thumbnail. It registers session info if missing,
     * then sends "Delivered" and notifies only for new messages.
     */
    void handleFTIncomingIntent(Bundle bundle) {

        long messageId;
        final String ft_session_id = bundle.getString("extra_ft_session_id");
        final String ft_unique_id = bundle.getString("extra_ft_unique_id");
        final String filename = bundle.getString("extra_ft_filename");
        final String thumbnailUrl = bundle.getString("extra_ft_thumbnail_url");
        final String fileurl = bundle.getString("extra_ft_file_url");
        final String filetype = bundle.getString("extra_ft_request_file_type");
        final int filesize = bundle.getInt("extra_ft_request_file_size", 0);
        final String imdnmessageid = bundle.getString("extra_ft_imdn_msg_id");
        final String associatedsessionId = bundle.getString("extra_ft_assosiated_session_id");
        final String remoteUri = bundle.getString("extra_remote_uri");
        final String resourceURL = bundle.getString("extra_msg_resource_url");
        final String pafInfo = bundle.getString("extra_lineinfo_paf_header");

        // A transfer without a file URL is dropped before anything is stored.
        if (TextUtils.isEmpty(fileurl)) {
            FileLogUtils.d(TAG, "UCC_FT_NEW_INAPP_RECVDATA_NOT_IND => fileUrl is empty !");
            return;
        }

        // The MIME type is guessed from the file name only when the indication does not supply
        // one.
        String fileType = TextUtils.isEmpty(filetype) ? FileUtils.getMimeType(filename) : filetype;
        FileLogUtils.d(TAG, "UCC_FT_NEW_INAPP_RECVDATA_NOT_IND => sessionid: " + ft_session_id + " ftid:" + ft_unique_id + " associatedsessionId:" + associatedsessionId);
        FileLogUtils.d(TAG, "UCC_FT_NEW_INAPP_RECVDATA_NOT_IND => imdnmessageid: " + imdnmessageid);
        FileLogUtils.d(TAG, "UCC_FT_NEW_INAPP_RECVDATA_NOT_IND => resource: " + resourceURL);

        String conversationId = null;
        String contributionId = null;

        // The ids come from the associated chat session when present, otherwise from the
        // transfer's own session id. The same "id:contribution" split and lowercasing is used in
        // both cases.
        if (TextUtils.isEmpty(associatedsessionId)) {
            //get conversation id and contribution id
            List<String> convSessionList = Utils.tokenizeString(ft_session_id, ":");
            int size = convSessionList != null ? convSessionList.size() : 0;
            if (size > 0) {
                conversationId = convSessionList.get(0).toLowerCase();
                contributionId = size > 1 ? convSessionList.get(1) : null;
            }
        } else {
            List<String> convSessionList = Utils.tokenizeString(associatedsessionId, ":");
            int size = convSessionList != null ? convSessionList.size() : 0;
            if (size > 0) {
                conversationId = convSessionList.get(0).toLowerCase();
                contributionId = size > 1 ? convSessionList.get(1) : null;
            }
        }

        // Capabilities are checked for the remote URI and the line info, with no emergency
        // exclusion here.
        sendParticipantCapabilitiesDiscovery(remoteUri + "," + pafInfo);

        // The message key is the IMDN id when given, else the transfer's unique id, else a fresh
        // random UUID. Only the random fallback makes repeats unmatchable.
        String imdnMessageID = imdnmessageid == null ? (ft_unique_id == null ? UUID.randomUUID().toString() : ft_unique_id) : imdnmessageid;

        // The parsed remote URI may list several participants separated by commas. The count
        // decides the conversation type below.
        String parseURI = Utils.getParseRemoteUri(remoteUri);
        String[] participantUris = parseURI.split(",");

        // The type is 1 only when there is an associated session and more than one participant
        // URI. For example, associated "g1:c1" with "a,b" gives 1, while no associated session
        // gives 0. The conversation is created active.
        Conversation conversation = getConversationObject(
                conversationId,
                contributionId,
                TextUtils.isEmpty(associatedsessionId) ? ft_session_id : associatedsessionId,
                remoteUri,
                !TextUtils.isEmpty(associatedsessionId) && participantUris.length != 1 ? 1 : 0,
                pafInfo,
                1,
                false,
                null
        );

        if (conversation != null) {
            com.norlerel.ucc.data.model.Message msgObject = null;
            boolean isExisting = false;

            //check message exists or not!
            List<com.norlerel.ucc.data.model.Message> messages = (List<com.norlerel.ucc.data.model.Message>) DataManager.getInstance().get(
                    mContext, DataType.MESSAGE, new String[]{"imdn_message_id"}, new String[]{imdnMessageID}, false);
            if (messages != null) {
                FileLogUtils.d(TAG, "handleFTIncomingIntent() messages.size()=" + messages.size() + ", ftrsid=" + imdnMessageID);
            } else {
                FileLogUtils.d(TAG, "handleFTIncomingIntent() List<Message> messages == null.  ftrsid=" + imdnMessageID);
            }

            // Only the first stored message with this IMDN id is compared.
            if (messages != null && messages.size() > 0) {
                msgObject = messages.get(0);
            }

            // Default state for a new attachment. If the saved or existing message cannot be
            // loaded as a Message, no attachment is set and no download starts.
            DownloadStatus downloadStatus = DownloadStatus.NOT_DOWNLOADED;
            Attachment existingAttachment = null;

            // A new file message is saved when no message with this IMDN id is stored. Otherwise
            // the existing attachment's download state is reused and isExisting suppresses the
            // receipt and notification.
            if (msgObject == null || ((msgObject != null) && !msgObject.getImdnMessageId().equals(imdnMessageID))) {

                messageId = saveFTMessageData(
                        conversation.getId(),
                        conversation.getType(),
                        conversationId,
                        contributionId,
                        parseURI,
                        imdnMessageID,
                        pafInfo,
                        filename,
                        filesize,
                        fileType,
                        thumbnailUrl,
                        fileurl,
                        false,
                        resourceURL);

                // Reloads the saved row to get its attachment with its stored id, which the
                // download request uses as its key.
                BaseModel baseModel = (BaseModel) DataManager.getInstance().get(mContext, DataType.MESSAGE, messageId, false);
                if (baseModel instanceof com.norlerel.ucc.data.model.Message) {

                    msgObject = (com.norlerel.ucc.data.model.Message) baseModel;
                    downloadStatus = msgObject.getAttachment().getDownloadStatus();
                    existingAttachment = msgObject.getAttachment();
                }
            } else {
                isExisting = true;
                downloadStatus = msgObject.getAttachment().getDownloadStatus();
                existingAttachment = msgObject.getAttachment();
            }

            FileLogUtils.d(TAG, " handleFTIncomingIntent() : attachment is " + existingAttachment);

            // A download is started only while the attachment is still NOT_DOWNLOADED, so a
            // repeated indication for a downloaded file does nothing.
            if (downloadStatus == DownloadStatus.NOT_DOWNLOADED && existingAttachment != null) {
                FileLogUtils.d(TAG, " handleFTIncomingIntent() : " + downloadStatus + " initiating downloading : " + fileurl);

                String payloadType = existingAttachment.getPayloadType();
                // Images, CPIM and vCard payloads are fetched in full into the app image
                // directory. Any other type gets only its thumbnail, and only when the thumbnail
                // is an http or https URL.
                if (!TextUtils.isEmpty(payloadType) && (payloadType.startsWith("image") || payloadType.contains("Message/CPIM") || payloadType.contains("vcard"))) {

                    UCCAppHandler.getInstance().postQueue(
                            UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                                    UUID.randomUUID().toString(),
                                    Priority.DEFAULT,
                                    existingAttachment.getId(),
                                    DataType.ATTACHMENT,
                                    null,
                                    FileUtils.getMimeType(filename),
                                    null,
                                    fileurl, FileUtils.getAppImageMediaDirectory(0),
                                    filename,
                                    false,
                                    false,
                                    msgObject.isBlocked()
                            ));

                } else if (!TextUtils.isEmpty(existingAttachment.getThumbnailUrl()) &&
                        (existingAttachment.getThumbnailUrl().startsWith("http")
                                || existingAttachment.getThumbnailUrl().startsWith("https"))) {

                    FileLogUtils.d(TAG, " handleFTIncomingIntent(): download thumbnail: " + existingAttachment.getThumbnailUrl());
                    // Thumbnail fetch for non-image payloads goes through the sync payload
                    // handler, keyed by attachment id.
                    SyncManager.getInstance().getSyncPayloadHandler().downloadPayload(existingAttachment.getId(), "", "", existingAttachment.getThumbnailUrl());
                }
            } else {

                FileLogUtils.d(TAG, " FT Notification : " + downloadStatus);
            }

            // A transfer can arrive before any chat session exists. A registered session entry is
            // then created from this transfer's data so later sends in the conversation can find
            // it.
            if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) == null) {

                ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
                ConversationSessionInfo sessionInfo = new ConversationSessionInfo(conversation.getId(), conversationId,
                        pafInfo, parseURI, conversation.getType(), TextUtils.isEmpty(associatedsessionId) ? ft_session_id : associatedsessionId, true,
                        ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, false);
                ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId, sessionInfo);
            }


            // Receipt and notification happen once per new message, so duplicates of a known IMDN
            // id stay silent.
            if (!isExisting) {
                //send imdn delivered status to messages app
                String format = LoginUtils.getFilTransferRequestUrl(resourceURL, conversationId, contributionId, imdnmessageid);

                FileLogUtils.d(TAG, "In handleFTIncomingIntent(): calling SendIMDNStatusReq: " + ", imdnMessageId:" + imdnmessageid + ", imdnReqUri:" + format + ", status:Delivered" + ", PAFheader:" + pafInfo + ", receiver Addr:" + parseURI);
                // The receipt uses the original IMDN id from the indication, not the fallback key,
                // along with the file-transfer request URL.
                SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(imdnmessageid, format, "Delivered", pafInfo, parseURI), 9945);

                // Both branches post the file-transfer notification, and with a callback the UI is
                // also told first. The participant lookup falls back to the plain number or URI
                // when no row exists.
                if (imCallback != null) {
                    imCallback.OnRecvFTDataNotification(conversation.getId(), conversationId, remoteUri, ft_session_id, imdnMessageID, filename, thumbnailUrl, fileurl, imdnmessageid, associatedsessionId);

                    String tempUri = NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
                    Participant participant = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT, tempUri, false);
                    NotificationMngr.getInstance().notifyIncomingFileTransfer
                            (
                                    conversation.getPafHeader(),
                                    conversation.getId(),
                                    associatedsessionId,
                                    imdnmessageid,
                                    participant != null ? participant.getUri() : tempUri,
                                    participant != null ? participant.getDisplayName() : null,
                                    participant != null ? participant.getPhotoUri() : null,
                                    thumbnailUrl,
                                    fileurl,
                                    msgObject.getDate()
                            );
                } else {

                    String tempUri = NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
                    Participant participant = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT, tempUri, false);
                    NotificationMngr.getInstance().notifyIncomingFileTransfer
                            (
                                    conversation.getPafHeader(),
                                    conversation.getId(),
                                    associatedsessionId,
                                    imdnmessageid,
                                    participant != null ? participant.getUri() : tempUri,
                                    participant != null ? participant.getDisplayName() : null,
                                    participant != null ? participant.getPhotoUri() : null,
                                    thumbnailUrl,
                                    fileurl,
                                    msgObject.getDate()
                            );
                }
            }
        }
    }

    /**
     * Stores a received location message once per IMDN id. It finds or creates the conversation,
     * saves the message with coordinates, and notifies unless its thread is on screen. The UI
     * callback is not called on this path.
     */
    public void handleRecvLocationNotificationInd(String conversationID, String latitude, String longitude, String msgId, String msg, String sender_id, String lineInfo, String resourceuRL) {
        long messageId;
        String msgLineInfo = lineInfo;
        FileLogUtils.d(TAG, "OnRecvLocationNotification =>sessionid:" + conversationID + " remoteuri:" + sender_id + "  lineInfo: " + lineInfo);

        //get conversation id and contribution id
        String conversationId = null;
        String contributionId = null;
        List<String> convSessionList = Utils.tokenizeString(conversationID, ":");
        int size = convSessionList != null ? convSessionList.size() : 0;
        if (size > 0) {
            conversationId = convSessionList.get(0).toLowerCase();
            contributionId = size > 1 ? convSessionList.get(1) : null;
        }

        // Without line info in the indication, the line is matched from the sender id so the
        // message and conversation are tied to one of the user's lines.
        if (TextUtils.isEmpty(lineInfo)) {

            msgLineInfo = LineUtils.getMatchingLine(UCCMainApp.getInstance(), sender_id);
        }

        //check message exists or not!
        com.norlerel.ucc.data.model.Message msgObject = getMessageObject(msgId, 2);

        // Duplicate check by IMDN id and received direction only. A known message ends processing
        // with nothing else done.
        if (msgObject == null) {

            // The conversation is created as type 0 and active, from the full session id and the
            // sender.
            Conversation conversation = getConversationObject(conversationId, contributionId, conversationID, sender_id, 0, msgLineInfo, 1, false, null);

            if (conversation != null) {

                // The message text is passed as both body and address. With a latitude present,
                // saveIMMessageData replaces the shown text with the "location received" string.
                messageId = saveIMMessageData(
                        conversation.getId(),
                        conversationId,
                        contributionId,
                        conversation.getType(),
                        sender_id,
                        msgLineInfo,
                        msgId,
                        msg,
                        latitude,
                        longitude,
                        msg,
                        false,
                        resourceuRL
                );

                FileLogUtils.d(TAG, "handleRecvLocationNotificationInd(): " +
                        messageId);

                // Reloads by IMDN id to get thread, line and date for the notification. A failed
                // save leaves this null and skips notifying.
                com.norlerel.ucc.data.model.Message insertedMessage = getMessageObject(msgId, 2);
                if (insertedMessage != null) {
                    if (!UCCMainApp.getInstance().isMessageViewActive(insertedMessage.getThreadId())) {

                        String tempUri = NumberUtils.getInstance().getNumberOrUri(sender_id, false);
                        Participant participant = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT, tempUri, false);
                        NotificationMngr.getInstance().notifyIncomingTextMessage(
                                insertedMessage.getLineId(),
                                insertedMessage.getThreadId(),
                                conversationID,
                                insertedMessage.getImdnMessageId(),
                                participant != null ? participant.getUri() : null,
                                participant != null ? participant.getDisplayName() : null,
                                participant != null ? participant.getPhotoUri() : null,
                                insertedMessage.getTextContent(),
                                insertedMessage.getDate()
                        );
                    }

                }
            }
        }
    }

    //saving status management message Addd - add/ joined & removed - remove/left
    private void saveParticipantsAddedMessage(final Conversation conversation, long msgCreateTimeStamp, List<Participant> lstParticipants) {

        // Writes one status message (type and status 6, not new) per added participant. The IMDN
        // id is the participant's min-match plus the timestamp, for example
        // "1234567-1700000000000", so writeNewLog skips an identical entry made twice.
        if (lstParticipants != null && !lstParticipants.isEmpty()) {

            for (Participant participant : lstParticipants) {

                com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
                mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
                mDbMessage.setLineId(conversation.getPafHeader());
                mDbMessage.setThreadId(conversation.getId());
                mDbMessage.setConversationId(conversation.getConversationId());
                mDbMessage.setContributionId(conversation.getContributionId());
                mDbMessage.setChannelId(String.valueOf(conversation.getId()));
                mDbMessage.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + String.valueOf(msgCreateTimeStamp));
                mDbMessage.setConversationType(conversation.getType());
                mDbMessage.setType(6);

                mDbMessage.setSenderUri(participant.getUri());
                // The participant URI is followed by a fixed marker inside the localized text, in
                // the same form as every status message here.
                mDbMessage.setTextContent(mContext.getString(R.string.messages_participant_added_to_conversation, participant.getUri() + "_#@&#_"));
                mDbMessage.setDate(msgCreateTimeStamp);
                mDbMessage.setStatus(6);
                mDbMessage.setNew(false);
                FileLogUtils.d(TAG, "saveParticipantsAddedMessage(): " + mDbMessage.toString());
                writeNewLog(mDbMessage, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    /**
     * Writes a removal or departure status message for each participant not already shown as
     * departed or booted in the stored conversation. The text depends on the network status, with
     * a separate wording when the user's own line was removed.
     */
    private void saveParticipantsRemovedMessage(final Conversation conversation, long msgCreateTimeStamp, List<Participant> lstParticipants) {

        if (lstParticipants != null && !lstParticipants.isEmpty()) {

            for (Participant participant : lstParticipants) {

                //check status of participant
                if (isParticipantNwStatusNotActive(participant.getUri(), conversation)) {
                    // Participants the conversation already lists as departed or booted are
                    // skipped, so one removal does not produce a second message.
                    continue;
                }

                com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
                mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
                mDbMessage.setLineId(conversation.getPafHeader());
                mDbMessage.setThreadId(conversation.getId());
                mDbMessage.setConversationId(conversation.getConversationId());
                mDbMessage.setContributionId(conversation.getContributionId());
                mDbMessage.setChannelId(String.valueOf(conversation.getId()));
                mDbMessage.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + String.valueOf(msgCreateTimeStamp));
                mDbMessage.setConversationType(conversation.getType());
                mDbMessage.setType(6);

                // Stays null when the status is empty or neither "disconnected-booted" nor
                // "disconnected-departed". The message is then stored without text.
                String statusManagementMessage = null;
                if (!TextUtils.isEmpty(participant.getNwStatus())) {

                    // Booted participants get the "removed" wording, or "you were removed" when
                    // the entry is the user's own line. Departed participants get the "left"
                    // wording.
                    if (participant.getNwStatus().equalsIgnoreCase("disconnected-booted")) {

                        if (participant.isOwnLine()) {

                            statusManagementMessage = mContext.getString(R.string.messages_participant_you_were_removed_from_conversation);
                        } else {

                            mDbMessage.setSenderUri(participant.getUri());
                            statusManagementMessage = mContext.getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_");
                        }
                    } else if (participant.getNwStatus().equalsIgnoreCase("disconnected-departed")) {

                        mDbMessage.setSenderUri(participant.getUri());
                        statusManagementMessage = mContext.getString(R.string.messages_participant_left_conversation, participant.getUri() + "_#@&#_");
                    }
                }

                mDbMessage.setTextContent(statusManagementMessage);
                mDbMessage.setDate(msgCreateTimeStamp);
                mDbMessage.setStatus(6);
                mDbMessage.setNew(false);
                FileLogUtils.d(TAG, "saveParticipantsRemovedMessage(): " + mDbMessage.toString());
                writeNewLog(mDbMessage, BaseDataSource.DataSource.LOCAL);

            }
        }
    }

    /**
     * True when the stored conversation has a participant with the same min-match whose network
     * status is departed or booted. Empty URI or null conversation gives false.
     */
    private boolean isParticipantNwStatusNotActive(String uri, Conversation conv) {
        boolean isParticipantRemoved = false;

        if (!TextUtils.isEmpty(uri) && conv != null) {

            for (Participant participant : conv.getParticipantList()) {

                if (participant != null && !TextUtils.isEmpty(participant.getNwStatus())) {
                    if (NumberUtils.getInstance().getMinMatch(uri).equalsIgnoreCase(participant.getMinMatch())
                            && (participant.getNwStatus().equalsIgnoreCase("disconnected-departed")
                            || participant.getNwStatus().equalsIgnoreCase("disconnected-booted"))) {
                        isParticipantRemoved = true;
                        break;
                    }
                }
            }
        }
        return isParticipantRemoved;
    }

    /**
     * True for a rejoin: the stored participant with the same min-match is departed or booted
     * while the current status is neither of those.
     */
    private boolean isParticipantNwStatusActive(ConversationParticipantModel participant, Conversation conv) {
        boolean isParticipantActive = false;

        if (participant != null && conv != null) {

            for (Participant dbParticipant : conv.getParticipantList()) {

                if (dbParticipant != null && !TextUtils.isEmpty(dbParticipant.getNwStatus()) &&
                        NumberUtils.getInstance().getMinMatch(participant.getUri()).equalsIgnoreCase(dbParticipant.getMinMatch())) {

                    if (dbParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed")
                            || dbParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted")) {

                        // Reads the current status without an empty check, so this relies on a
                        // matching model carrying a status.
                        if (!participant.getStatus().equalsIgnoreCase("disconnected-departed")
                                && !participant.getStatus().equalsIgnoreCase("disconnected-booted")) {

                            isParticipantActive = true;
                            break;
                        }
                    }
                }
            }
        }
        return isParticipantActive;
    }

    /**
     * Collects participants that are new to the stored list or that have rejoined. Duplicates
     * within the current list are added once, compared by min-match.
     */
    private List<Participant> getAddedParticipants(Conversation conv, List<ConversationParticipantModel> currentParticipants) {

        List<Participant> addedParticipants = new ArrayList<>();

        FileLogUtils.d(TAG, "getAddedParticipants(), createUserLineInfo-> calling getUserLineInfo()");
        Utils.getUserLineInfo();

        if (conv != null && currentParticipants != null) {

            for (ConversationParticipantModel currentParticipant : currentParticipants) {

                // Membership is tested by min-match. For example, "+1 123 4567" and "1234567"
                // match when NumberUtils maps both to the same min-match.
                if (!isParticipantInList(currentParticipant, conv.getParticipantList())) {

                    if (!isParticipantInList(currentParticipant, addedParticipants)) {

                        //ignore own & booted departed user (tracking already exists)
                        if (TextUtils.isEmpty(currentParticipant.getStatus())
                                || (!TextUtils.isEmpty(currentParticipant.getStatus()) && !currentParticipant.getStatus().equalsIgnoreCase("disconnected-booted") && !currentParticipant.getStatus().equalsIgnoreCase("disconnected-departed"))) {

                            // New entries with status booted, departed or plain "disconnected" are
                            // not treated as added. An empty status counts as added.
                            if (TextUtils.isEmpty(currentParticipant.getStatus()) || !currentParticipant.getStatus().equalsIgnoreCase("disconnected")) {

                                Participant participant = new Participant();
                                participant.setUri(currentParticipant.getUri());
                                participant.setResourceUri(currentParticipant.getResourceUri());
                                participant.setNwStatus(currentParticipant.getStatus());
                                addedParticipants.add(participant);
                            }
                        }
                    }
                } else {
                    //add the re-joined participants
                    if (isParticipantNwStatusActive(currentParticipant, conv)) {
                        // Already known participants count as added only when
                        // isParticipantNwStatusActive shows they came back from departed or
                        // booted.
                        Participant participant = new Participant();
                        participant.setUri(currentParticipant.getUri());
                        participant.setResourceUri(currentParticipant.getResourceUri());
                        participant.setNwStatus(currentParticipant.getStatus());
                        addedParticipants.add(participant);
                    }
                }
            }
        }
        return addedParticipants;
    }

    /**
     * Collects stored participants that the current list now shows as booted or departed. Stored
     * entries already in those states are skipped so each removal is reported once.
     */
    private List<Participant> getRemovedParticipants(Conversation conv, List<ConversationParticipantModel> currentParticipants) {

        List<Participant> removedParticipants = new ArrayList<>();

        if (conv != null && currentParticipants != null) {

            for (Participant dbParticipant : conv.getParticipantList()) {

                //STATUS_DISCONNECTED_DEPARTED STATUS_DISCONNECTED_BOOTED
                if (!TextUtils.isEmpty(dbParticipant.getNwStatus()) &&
                        (dbParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") ||
                                dbParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed"))) {
                    // Previously booted or departed members are skipped here, the same way
                    // saveParticipantsRemovedMessage skips them.
                    continue;
                }

                // The returned model, not the stored row, supplies URI, resource URI and the new
                // status for the removal message.
                ConversationParticipantModel participant = isParticipantRemovedFromList(dbParticipant, currentParticipants);

                if ((participant != null) && !isParticipantInList(participant, removedParticipants)) {
                    Participant removedParticipant = new Participant();
                    removedParticipant.setUri(participant.getUri());
                    removedParticipant.setResourceUri(participant.getResourceUri());
                    removedParticipant.setNwStatus(participant.getStatus());
                    removedParticipants.add(removedParticipant);
                }
            }
        }
        return removedParticipants;
    }

    /**
     * Finds the current entry matching the stored participant by min-match, using the stored
     * min-match or one derived from its URI. It returns that entry only when its status is
     * "disconnected-booted" or "disconnected-departed", and null otherwise or when nothing
     * matches.
     */
    private ConversationParticipantModel isParticipantRemovedFromList(Participant conParticipant, List<ConversationParticipantModel> currentParticipants) {

        if (currentParticipants != null) {

            for (ConversationParticipantModel currentParticipant : currentParticipants) {

                String uri = NumberUtils.getInstance().getMinMatch(currentParticipant.getUri());
                String minMatch = TextUtils.isEmpty(conParticipant.getMinMatch()) ? NumberUtils.getInstance().getMinMatch(conParticipant.getUri()) : conParticipant.getMinMatch();
                if (!TextUtils.isEmpty(uri) && uri.equalsIgnoreCase(minMatch)) {

                    //if participant is removed currently and previous state is not departed/booted then treaat as removed participant
                    if ((!TextUtils.isEmpty(conParticipant.getNwStatus()) && ((TextUtils.isEmpty(conParticipant.getNwStatus())
                            || conParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted")) && (conParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed")))) ||
                            TextUtils.isEmpty(currentParticipant.getStatus()) || !(currentParticipant.getStatus().equalsIgnoreCase("disconnected-booted") ||
                            currentParticipant.getStatus().equalsIgnoreCase("disconnected-departed"))) {

                        // A match that is still connected, or has no status, is not a removal.
                        return null;
                    }
                    return currentParticipant;
                }
            }
        }

        return null;
    }

    /**
     * Linear scan by min-match, ignoring case. Stored entries whose URI gives an empty min-match
     * never match.
     */
    private boolean isParticipantInList(@NonNull ConversationParticipantModel currentParticipant, @NonNull List<Participant> originalParticipantsList) {
        boolean result = false;
        for (Participant participant : originalParticipantsList) {

            String uri = NumberUtils.getInstance().getMinMatch(participant.getUri());
            if (!TextUtils.isEmpty(uri) && uri.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(currentParticipant.getUri()))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Compares the current participant list with the stored conversation and writes status
     * messages for additions and removals. Null input or a missing conversation does nothing.
     */
    private void updateAddRemoveParticipantStatus(long threadId, List<ConversationParticipantModel> currentParticipants) {
        if (currentParticipants != null) {
            FileLogUtils.d(TAG, "updateAddRemoveParticipantStatus():" + currentParticipants.toString());
            Conversation conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
            if (conversation != null) {
                List<Participant> addedParticipants = getAddedParticipants(conversation, currentParticipants);
                FileLogUtils.d(TAG, "updateAddRemoveParticipantStatus(): dbParticipants:" + conversation.getParticipantList());
                FileLogUtils.d(TAG, "updateAddRemoveParticipantStatus(): AddedParticipant:" + addedParticipants);
                // Removals are computed against a second load made with the flag set, while
                // additions use the plain load above.
                Conversation dbConversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, true, threadId);
                List<Participant> removedParticipants = getRemovedParticipants(dbConversation, currentParticipants);
                FileLogUtils.d(TAG, "updateAddRemoveParticipantStatus(): dbParticipants:" + dbConversation.getParticipantList());
                FileLogUtils.d(TAG, "updateAddRemoveParticipantStatus(): removedParticipant:" + removedParticipants);
                // Both writes use separate currentTimeMillis values, so added and removed entries
                // may carry slightly different timestamps and IMDN ids.
                saveParticipantsAddedMessage(conversation, System.currentTimeMillis(), addedParticipants);
                saveParticipantsRemovedMessage(conversation, System.currentTimeMillis(), removedParticipants);
            }
        }
    }

    /**
     * Writes a status message when the group picture is set. The text reads as self when the
     * participant's min-match equals the conversation's line, and otherwise names the participant.
     * A random IMDN id means each call adds a new entry.
     */
    public static void saveGroupChatIconAddedMessage(Conversation conversation, long msgCreateTimeStamp, Participant participant) {
        if (participant != null) {
            com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
            mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
            mDbMessage.setLineId(conversation.getPafHeader());
            mDbMessage.setThreadId(conversation.getId());
            mDbMessage.setContributionId(conversation.getContributionId());
            mDbMessage.setConversationId(conversation.getConversationId());
            mDbMessage.setChannelId(String.valueOf(conversation.getId()));
            mDbMessage.setImdnMessageId(UUID.randomUUID().toString());
            mDbMessage.setConversationType(conversation.getType());
            mDbMessage.setType(6);
            if (NumberUtils.getInstance().getMinMatch(conversation.getPafHeader())
                    .equals(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
                mDbMessage.setTextContent(UCCMainApp.getInstance().getString(R.string.message_self_set_group_picture));
            } else {
                mDbMessage.setSenderUri(participant.getUri());
                mDbMessage.setTextContent(UCCMainApp.getInstance().getString(R.string.message_participant_set_group_picture, participant.getUri() + "_#@&#_"));
            }
            mDbMessage.setDate(msgCreateTimeStamp);
            mDbMessage.setStatus(6);
            mDbMessage.setNew(false);
            FileLogUtils.d(TAG, "saveGroupChatIconAddedMessage(): " + mDbMessage.toString());
            writeNewLog(mDbMessage, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Writes a subject-change status message unless the stored subject already equals the new one,
     * ignoring case. HTML entities are decoded first, and an empty decoded subject produces the
     * "deleted subject" wording for other participants.
     */
    public static void saveGroupChatSubjectAddedMessage(Conversation conversation, long msgCreateTimeStamp, String subject, Participant participant) {
        // The subject is compared with the stored conversation value before any message is
        // created, so repeated identical notifications add nothing.
        if (!TextUtils.isEmpty(conversation.getSubject()) && conversation.getSubject().equalsIgnoreCase(subject)) {
            FileLogUtils.d(TAG, "saveGroupChatSubjectAddedMessage():" + conversation.getSubject() + " : " + subject);
            return;
        }
        String subjectText = Html.fromHtml(subject).toString();
        if (participant != null) {
            com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
            mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
            mDbMessage.setLineId(conversation.getPafHeader());
            mDbMessage.setThreadId(conversation.getId());
            mDbMessage.setChannelId(String.valueOf(conversation.getId()));
            mDbMessage.setImdnMessageId(UUID.randomUUID().toString());
            mDbMessage.setConversationType(conversation.getType());
            mDbMessage.setContributionId(conversation.getContributionId());
            mDbMessage.setConversationId(conversation.getConversationId());
            mDbMessage.setType(6);
            if (NumberUtils.getInstance().getMinMatch(conversation.getPafHeader())
                    .equals(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
                mDbMessage.setTextContent(UCCMainApp.getInstance().getString(R.string.message_self_set_group_subject, subjectText));
            } else {
                mDbMessage.setSenderUri(participant.getUri());
                // For the user's own change the self wording is used even when the subject is
                // empty, while for others an empty subject reads as a deletion.
                if (!TextUtils.isEmpty(subjectText)) {
                    mDbMessage.setTextContent(UCCMainApp.getInstance().getString(R.string.message_participan_set_subject, participant.getUri() + "_#@&#_", subjectText));
                } else {
                    mDbMessage.setTextContent(UCCMainApp.getInstance().getString(R.string.message_participan_delete_subject, participant.getUri() + "_#@&#_"));
                }
            }
            mDbMessage.setDate(msgCreateTimeStamp);
            mDbMessage.setStatus(6);
            mDbMessage.setNew(false);
            FileLogUtils.d(TAG, "saveGroupChatSubjectAddedMessage(): " + mDbMessage.toString());
            writeNewLog(mDbMessage, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Single write path for status and chat messages. Type 6 entries are skipped when one with the
     * same IMDN id and type is already stored, and all others are inserted or updated directly.
     */
    public static void writeNewLog(BaseModel log, BaseDataSource.DataSource dataStore) {
        com.norlerel.ucc.data.model.Message message = (com.norlerel.ucc.data.model.Message) log;
        // The type 6 existence check uses an exact IMDN id, so deduplication only works for ids
        // built from stable parts, such as min-match plus timestamp.
        if (message.getType() == 6 && !DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.MESSAGE, new String[]{"type", "imdn_message_id"}, new String[]{String.valueOf(message.getType()), message.getImdnMessageId()}, false).isEmpty()) {
            return;
        }

        DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), log, dataStore);
    }

    /**
     * Returns 1 (active) unless one of the user's own lines appears with status booted or
     * departed, in which case it returns 0. If no own lines are known, it stays 1.
     */
    private int getConversationStatus(List<ConversationParticipantModel> currentParticipants) {

        int isActive = 1; // 0 - inactive, 1 - active
        FileLogUtils.d(TAG, "getConversationStatus(), createUserLineInfo-> calling getUserLineInfo()");
        List<String> lstLines = Utils.getUserLineInfo();

        for (ConversationParticipantModel participant : currentParticipants) {

            if (!TextUtils.isEmpty(participant.getStatus()) && (participant.getStatus().equalsIgnoreCase("disconnected-booted") || participant.getStatus().equalsIgnoreCase("disconnected-departed"))
                    && (lstLines != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), lstLines))) {
                isActive = 0;
                break;
            }
        }
        return isActive;
    }

    /**
     * Records a per-participant delivery state on a stored message. It maps the receipt's resource
     * URI to a participant URI through the conversation, then sets that participant's status on
     * the message. "delivered" becomes 1, "read" becomes 2, and anything else becomes 0.
     */
    void updateMessageParticipantStatus(String imdnMessageId, String resourceUri, String status) {
        if (!TextUtils.isEmpty(imdnMessageId) && !TextUtils.isEmpty(resourceUri)) {

            // Only the first message with this IMDN id is updated.
            List<com.norlerel.ucc.data.model.Message> messageList = (List<com.norlerel.ucc.data.model.Message>) DataManager.getInstance().get(mContext, DataType.MESSAGE, new String[]{"imdn_message_id"}, new String[]{imdnMessageId}, false);
            if (messageList != null && messageList.size() >= 1) {
                com.norlerel.ucc.data.model.Message messageModel = messageList.get(0);
                if (messageModel != null) {

                    Conversation conv = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, messageModel.getThreadId(), false);
                    if (conv != null) {
                        // The receipt names the sender by resource URI, so the conversation's
                        // participant list is searched for the matching resource to get the
                        // contact URI.
                        String remoteUri = null;
                        //get remote contact uri using resource uri
                        for (Participant participant : conv.getParticipantList()) {

                            if (!TextUtils.isEmpty(participant.getResourceUri()) && participant.getResourceUri().equalsIgnoreCase(resourceUri)) {
                                remoteUri = participant.getUri();
                                break;
                            }
                        }

                        int deliveryStatus = 0;
                        if (status.equalsIgnoreCase("delivered")) {
                            deliveryStatus = 1;
                        } else if (status.equalsIgnoreCase("read")) {
                            deliveryStatus = 2;
                        }

                        // With no matching resource URI, no participant status changes, but the
                        // message is still written back below.
                        if (!TextUtils.isEmpty(remoteUri)) {
                            //get status of remote participant
                            for (Participant participant : messageModel.getParticipantList()) {

                                if (NumberUtils.getInstance().getMinMatch(participant.getUri()).equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(remoteUri))) {
                                    participant.setStatus(deliveryStatus);
                                    break;
                                }
                            }
                        }

                        //update message participant status
                        DataManager.getInstance().insertOrUpdate(mContext, messageModel, BaseDataSource.DataSource.LOCAL);
                    }
                }
            }
        }
    }

    /**
     * Finds or creates a conversation for a remote URI list. The ids come from the session id, or
     * from the explicit ids when the session id yields no tokens. Lookup is by conversation id
     * first, then by participants, type and line. A new row is inserted only when neither finds a
     * thread, otherwise the stored conversation is returned instead of the one built here.
     */
    @Nullable
    Conversation getConversationObject(String dbConversationId, String dbContributionId, String session_Id, String remoteUri, int conversationType, String lineInfo, int isConversationActive, boolean isSessionEnded, String subject) {

        Conversation conversation = null;

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String sessionId = null;
        // With no logged-in profile, no conversation can be tied to a user, so null is returned.
        if (userProfile == null) {
            FileLogUtils.d(TAG, "In getConversationObject(), userProfile is null, return");
            return conversation;
        }
        // The value named sessionId is the user's uid. It is used as the conversation's uid and
        // line id and as the owner in the channel lookups.
        sessionId = userProfile.mUID;

        String parseUri = Utils.getParseRemoteUri(remoteUri);
        //get conversation id and contribution id
        String conversationId = null;
        String contributionId = null;
        // Session id tokens take priority. For example, "Conv9:k2" gives "conv9" and "k2" even
        // when other ids were passed in.
        List<String> convSessionList = Utils.tokenizeString(session_Id, ":");
        int size = convSessionList != null ? convSessionList.size() : 0;
        if (size > 0) {
            conversationId = convSessionList.get(0).toLowerCase();
            contributionId = size > 1 ? convSessionList.get(1) : null;
        } else {
            if (dbConversationId != null) {
                conversationId = dbConversationId;
            }
            if (dbContributionId != null) {
                contributionId = dbContributionId;
            }
        }

        // Each comma-separated URI becomes one participant. For example, "a,b" gives two
        // participants and rules out using the subject as a display name.
        String uriArray[] = parseUri.split(",");

        // For a single remote URI with a subject, the URL-decoded subject becomes that
        // participant's display name and is saved in the background at the end.
        boolean applyCName = false;

        //for 1:1 conversations apply subject as cname
        if (uriArray.length == 1 && !StringUtils.isEmpty(subject)) {
            applyCName = true;
        }

        // URIs are stored without prefixes, and min-match is derived from the stripped URI.
        List<Participant> participants = new ArrayList<>();
        for (String uri : uriArray) {
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(uri));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));

            //apply subject as cname
            if (applyCName) {
                participant.setCName(Uri.decode(subject));
            }
            participants.add(participant);
        }

        // The line info is added as the user's own participant unless it already matches a remote
        // URI by min-match, so the participant set used in the thread lookup includes the user's
        // line.
        if (!TextUtils.isEmpty(lineInfo) && !isParticipantAdded(participants, lineInfo)) {

            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(lineInfo));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            participant.setOwnLine(true);
            participants.add(participant);
        }

        // Built for both lookup and insert. Its subject is null, and its resource URL is unset
        // until an indication supplies one.
        conversation = new Conversation();
        conversation.setConversationId(conversationId);
        conversation.setContributionId(contributionId);
        conversation.setSessionId(session_Id);
        conversation.setUid(sessionId);
        conversation.setLineId(conversation.getUid());
        conversation.setSubject(null);
        conversation.setDate(System.currentTimeMillis());
        conversation.setParticipantList(participants);
        conversation.setType(conversationType);
        conversation.setPafHeader(lineInfo);
        conversation.setResourceUrl(null);
        //first new conversation created as active, else it is closed.
        conversation.setActive(isConversationActive == 1);
        conversation.setSessionEnded(false);

        //get thread id associated to conversation id
        Long threadId = ChannelRepository.getInstance().getChannelId(mContext, sessionId, conversation.getConversationId(), null, null, false);
        FileLogUtils.d(TAG, "In getConversationObject(), getChannelId using conversationID : " + conversation.getConversationId() + " => threadId is " + threadId);
        // A conversation id with no thread falls back to matching by participants, conversation
        // type and line, so a 1:1 thread is reused for a new session.
        if (threadId == null || threadId == 0) {
            //get thread id associated to participants
            threadId = ChannelRepository.getInstance().getChannelId(mContext, sessionId, null, conversation.getType(), null, participants, false, conversation.getPafHeader());
        }
        FileLogUtils.d(TAG, "In getConversationObject(), getChannelId using participants : " + participants + " => threadId is " + threadId);
        // Only when both lookups fail is the built conversation inserted. Its row id is read from
        // the returned content URI, and without one the id stays unset.
        if (threadId == null || threadId == 0) {

            Uri uri = DataManager.getInstance().insertOrUpdate(mContext, conversation, BaseDataSource.DataSource.LOCAL);
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                conversation.setId(ContentUris.parseId(Uri.parse(uri.toString())));
            }
        } else {
            // An existing thread replaces the built object. The ids, session and active flags
            // passed in are not written to it here.
            conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
        }

        // Display names are saved from the returned conversation's participant list, which is the
        // stored one when a thread already existed.
        if (applyCName && conversation != null) {

            updateOrInsertParticipant(conversation.getParticipantList());
        }

        return conversation;
    }

    /**
     * Saves participants that have a display name, on a new background thread. The caller does not
     * wait, so the names may not be stored yet when it returns.
     */
    private void updateOrInsertParticipant(final List<Participant> participantList) {

        //insertOrUpdate the pariticpants in new thread
        new Thread(() -> {
            //insertOrUpdaet the participant details
            for (Participant participant : participantList) {
                // Participants without a display name are left untouched in the participant table.
                if (!TextUtils.isEmpty(participant.getCName())) {
                    ParticipantRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance(), participant, BaseDataSource.DataSource.LOCAL);
                }
            }
        })

                .start();
    }

    /**
     * Group chat variant driven by participant models. It marks the user's own entry by line
     * match, and uses that entry's stripped URI as the line info and the first model's thread
     * resource URI as the resource URL. For type 2 it looks up only by conversation id and creates
     * a new row when none is found.
     */
    @Nullable
    private Conversation getConversationObject(String currentConversationId, String currentContributionId, String sessionId, List<ConversationParticipantModel> participantModelList, int conversationType, String subject, int isConversationActive, boolean isSessionEnded) {

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String lineInfo = null;
        if (userProfile == null) {

            return null;
        }
        String uId = userProfile.mUID;

        String conversationId = null;
        String contributionId = null;
        // Here a tokenized session id must have at least two parts, since the second token is read
        // unconditionally.
        List<String> lstConversationIds = Utils.tokenizeString(sessionId, ":");
        int size = lstConversationIds != null ? lstConversationIds.size() : 0;
        if (size > 0) {

            conversationId = lstConversationIds.get(0).toLowerCase();
            contributionId = lstConversationIds.get(1);
        } else {
            if (currentConversationId != null) {
                conversationId = currentConversationId;
            }
            if (currentContributionId != null) {
                contributionId = currentContributionId;
            }
        }

        String resourceUrl = participantModelList != null && participantModelList.size() > 0 ? participantModelList.get(0).getThreadResUri() : null;

        // The user's own entry is the first model whose URI is one of the user's lines. If none
        // matches, line info stays null.
        ConversationParticipantModel mePart = getLineInfoFromParticipantList(participantModelList);
        List<Participant> participants = new ArrayList<>();
        for (ConversationParticipantModel participantModel : participantModelList) {

            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(participantModel.getUri()));

            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            participant.setRole(participantModel.getRole());
            participant.setResourceUri(participantModel.getResourceUri());

            // Entries matching the own entry by min-match are flagged as own line, and the line
            // info is set from the own entry's URI.
            if (mePart != null && participant.getMinMatch().equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(mePart.getUri()))) {

                participant.setOwnLine(true);

                //if participant is own user then assign line info for new/already conversation
                lineInfo = NumberUtils.getInstance().stripPrefixes(mePart.getUri());
            }

            participants.add(participant);

        }

        // Unlike the URI-based variant, this one stores the given subject, resource URL and
        // session-ended flag on a new row.
        Conversation conversation = new Conversation();
        conversation.setConversationId(conversationId);
        conversation.setContributionId(contributionId);
        conversation.setSessionId(sessionId);
        conversation.setUid(uId);
        conversation.setLineId(conversation.getUid());
        conversation.setSubject(subject);
        conversation.setDate(System.currentTimeMillis());
        conversation.setParticipantList(participants);
        conversation.setType(conversationType);
        conversation.setPafHeader(lineInfo);
        conversation.setResourceUrl(resourceUrl);
        //first new conversation created as active, else it is closed.
        conversation.setActive(isConversationActive == 1);
        conversation.setSessionEnded(isSessionEnded);

        //get thread id associated to conversation id
        Long threadId = ChannelRepository.getInstance().getChannelId(mContext, uId, conversation.getConversationId(), null, null, false);
        // Type 2 conversations are matched only by conversation id. For example, a group with the
        // same members as an existing group still gets its own row.
        if ((threadId == null || threadId == 0) && (conversationType != 2)) {
            //get thread id associated to partipants
            threadId = ChannelRepository.getInstance().getChannelId(mContext, uId, null, conversation.getType(), null, participants, false, conversation.getPafHeader());

        }


        // Insert or load works as in the URI-based variant: a new row gets its id from the content
        // URI, and an existing thread is loaded and returned.
        if (threadId == null || threadId == 0) {

            Uri uri = DataManager.getInstance().insertOrUpdate(mContext, conversation, BaseDataSource.DataSource.LOCAL);
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                conversation.setId(ContentUris.parseId(Uri.parse(uri.toString())));
            }
        } else {
            conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);
        }
        return conversation;
    }


    /**
     * Returns the first model whose URI is one of the user's own lines, or null when none is or
     * the line list is unavailable.
     */
    private ConversationParticipantModel getLineInfoFromParticipantList(List<ConversationParticipantModel> lstParticipants) {

        FileLogUtils.d(TAG, "getLineInfoFromParticipantList(), createUserLineInfo-> calling getUserLineInfo()");
        List<String> lstLines = Utils.getUserLineInfo();

        ConversationParticipantModel mePart = null;
        for (ConversationParticipantModel participant : lstParticipants) {

            if (lstLines != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), lstLines)) {
                mePart = participant;
                break;
            }

        }
        return mePart;
    }

    /**
     * Builds and stores a chat or location message and returns its row id, or 0 when no URI comes
     * back. The sender URIs become originator participants. A non-empty latitude swaps the text
     * for a localized "location shared" or "location received" string, and isFromMe sets type 1 or
     * 2 and the new flag.
     */
    private long saveIMMessageData(long cid, String conv_id, String contribution_id, int conversationType, String strUri, String line_info, String msgId, String message_body, String latitude, String longitude, String address, boolean isFromMe, String resourceURL) {

        List<Participant> participants = new ArrayList<>();
        FileLogUtils.d(TAG, "saveIMMessageData() : MessageId:" + msgId + " lineInfo:" + line_info + " MessageData:" + message_body);

        // strUri may list several senders separated by commas. Each becomes an originator
        // participant, with min-match taken from the raw, not stripped, URI.
        String[] uriArray = strUri.split(",");
        for (String uri : uriArray) {
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(uri));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(uri));
            participant.setOriginator(true);
            participants.add(participant);
        }

        com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
        mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
        mDbMessage.setLineId(line_info);
        mDbMessage.setThreadId(cid);
        mDbMessage.setConversationType(conversationType);
        mDbMessage.setChannelId(String.valueOf(cid));
        mDbMessage.setParticipantList(participants);

        // A location message is recognised only by a non-empty latitude. Longitude alone does not
        // change the text.
        if (!TextUtils.isEmpty(latitude)) {
            if (isFromMe) {
                mDbMessage.setTextContent(mContext.getString(R.string.messages_location_shared));
            } else {
                mDbMessage.setTextContent(mContext.getString(R.string.messages_location_received_no_name));
            }

        } else {
            mDbMessage.setTextContent(StringUtils.unescapeSpecialCharacters(message_body));
        }

        mDbMessage.setLatitude(latitude);
        mDbMessage.setLongitude(longitude);
        mDbMessage.setAddress(address);
        mDbMessage.setImdnMessageId(msgId);
        // Only the last segment of the resource URL is stored with the message.
        mDbMessage.setResourceUrl(Utils.extractLastSegment(resourceURL));
        mDbMessage.setDate(System.currentTimeMillis());
        // Type 1 marks outgoing and 2 incoming. Status 5 is set for both, and incoming messages
        // are marked new so they count as unread.
        mDbMessage.setType(isFromMe ? 1 : 2);
        mDbMessage.setStatus(5);
        mDbMessage.setConversationId(conv_id);
        mDbMessage.setContributionId(contribution_id);
        mDbMessage.setSenderUri(strUri);
        if (isFromMe) {
            mDbMessage.setNew(false);
        } else {
            mDbMessage.setNew(true);
        }
        Uri uri = DataManager.getInstance().insertOrUpdate(mContext, mDbMessage, BaseDataSource.DataSource.LOCAL);
        FileLogUtils.d(TAG, "saveIMMessageData(): " + uri);
        // The row id is parsed from the content URI, for example a URI ending in "/42" gives 42. 0
        // signals that no row was written.
        return uri != null ? ContentUris.parseId(Uri.parse(uri.toString())) : 0;


    }

    /**
     * Stores a file-transfer message with a not-downloaded attachment and returns its row id, or
     * 0. The attachment carries name, URL, size, type and thumbnail, and isUpload picks sent or
     * received text, type and new flag.
     */
    private long saveFTMessageData(long cid, int conversationType, String conv_id, String contribution_id, String strUri, String imdnMessageId,
                                   String line_info, String filename, long filesize, String filetype, String thumbnailUrl, String fileurl, boolean isUpload, String resourceURL) {

        FileLogUtils.d(TAG, "saveFTMessageData() :Lineinfo:" + line_info + " :ftid:" + imdnMessageId);

        // The attachment shares the thread id and log type 5, and starts as NOT_DOWNLOADED so
        // handleFTIncomingIntent starts its download.
        Attachment mAttachment = new Attachment();
        mAttachment.setThreadId(cid);
        mAttachment.setLogType(5);
        mAttachment.setName(filename);
        mAttachment.setPayloadUrl(fileurl);
        mAttachment.setPayloadSize(filesize);
        mAttachment.setPayloadType(filetype);
        mAttachment.setThumbnailUrl(thumbnailUrl);
        mAttachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        List<Participant> participants = new ArrayList<>();
        String[] uriArray = strUri.split(",");
        for (String uri : uriArray) {
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(uri));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(uri));
            participant.setOriginator(true);
            participants.add(participant);
        }

        com.norlerel.ucc.data.model.Message mDbMessage = new com.norlerel.ucc.data.model.Message();
        mDbMessage.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
        mDbMessage.setThreadId(cid);
        mDbMessage.setConversationType(conversationType);
        mDbMessage.setLineId(line_info);
        mDbMessage.setChannelId(String.valueOf(cid));
        mDbMessage.setParticipantList(participants);
        mDbMessage.setImdnMessageId(imdnMessageId);

        mDbMessage.setResourceUrl(Utils.extractLastSegment(resourceURL));
        mDbMessage.setDate(System.currentTimeMillis());
        // Type and new flag follow the same rule as chat messages: uploads are type 1 and not new,
        // received files are type 2 and new.
        mDbMessage.setType(isUpload ? 1 : 2);
        mDbMessage.setStatus(5);
        mDbMessage.setAttachment(mAttachment);
        mDbMessage.setSender(strUri);
        mDbMessage.setSenderUri(strUri);
        String textContent = null;
        if (isUpload) {
            textContent = mContext.getString(R.string.messages_media_file_sent);
            mDbMessage.setNew(false);
        } else {
            textContent = mContext.getString(R.string.messages_media_file_received);
            mDbMessage.setNew(true);
        }

        mDbMessage.setTextContent(textContent);
        mDbMessage.setConversationId(conv_id);
        mDbMessage.setContributionId(contribution_id);


        Uri uri = DataManager.getInstance().insertOrUpdate(mContext, mDbMessage, BaseDataSource.DataSource.LOCAL);
        FileLogUtils.d(TAG, "saveFTMessageData(): " + uri);
        return uri != null ? ContentUris.parseId(Uri.parse(uri.toString())) : 0;

    }

    /**
     * Stores capability replies. For each contact, it clears the pending request, loads or creates
     * the participant, and saves the capability flag with the current time so
     * sendParticipantCapabilitiesDiscovery can skip it until the cache expires. Null or empty
     * input does nothing.
     */
    public void updateParticipantCapabilities(List<CapabilityModel> capabilityModels) {

        if (capabilityModels == null)
            return;

        FileLogUtils.d(TAG, "updateParticipantCapabilities(), createUserLineInfo-> calling getUserLineInfo()");
        List<String> lstLines = Utils.getUserLineInfo();

        if (capabilityModels.size() > 0) {

            for (CapabilityModel capabilityModel : capabilityModels) {

                // The contact id is parsed the same way as remote URIs elsewhere before the
                // participant lookup.
                String parseUri = Utils.getParseRemoteUri(capabilityModel.getContactId());
                Participant participant = ParticipantRepository.getInstance().get(mContext, DataType.PARTICIPANT, parseUri, false);

                String minMatch = NumberUtils.getInstance().getMinMatch(parseUri);
                // Removing the min-match lets a later discovery request this contact again once
                // its cache time runs out.
                mGetCapParticipantList.remove(minMatch);

                // A contact with no participant row gets a new one, flagged as own line when the
                // URI is one of the user's lines, and updateParticipantTable inserts it.
                if (participant == null) {

                    participant = new Participant();
                    participant.setUri(capabilityModel.getContactId());
                    participant.setMinMatch(NumberUtils.getInstance().getMinMatch(capabilityModel.getContactId()));

                    participant.setOwnLine(NumberUtils.getInstance().isOwnUri(parseUri, lstLines));
                } else {

                    //add minMatch in case if there not available (migrated from  old build)
                    if (TextUtils.isEmpty(participant.getMinMatch())) {
                        // Rows stored without a min-match get one derived from their URI, so later
                        // min-match comparisons have a value to compare.
                        participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
                    }

                }

                // The check time is stored as a string of epoch milliseconds, which the discovery
                // method parses back with Long.valueOf.
                participant.setCapabilityStatus(capabilityModel.isOgcCapable());
                participant.setCapabilityCheckTimeStamp(String.valueOf((System.currentTimeMillis())));
                updateParticipantTable(participant);
            }
        }
    }

    /**
     * Inserts participants that have no row id yet (id <= 0) and updates the rest by id.
     */
    private void updateParticipantTable(final Participant participant) {
        if (participant != null) {
            if (participant.getId() <= 0) {

                DataManager.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);

            } else {

                DataManager.getInstance().update(mContext, participant, null);
            }
        }
    }

    /**
     * Queues one capability request for the comma-separated URIs whose cached result is missing,
     * unparseable as set, or older than the cache time. URIs already pending are skipped. An empty
     * or null input returns at once, and nothing is sent if no URI qualifies.
     */
    void sendParticipantCapabilitiesDiscovery(String remoteUri) {

        FileLogUtils.d(TAG, "sendParticipantCapabilitiesDiscovery(): remoteURI : " + remoteUri);
        // Callers pass remote URI and line info joined by ",", so the user's own line is also
        // checked.
        List<String> getParticipantCapabilitiesList = Utils.tokenizeString(remoteUri, ",");
        ArrayList<String> participantCapabilitiesList = new ArrayList<>();

        if (getParticipantCapabilitiesList == null || getParticipantCapabilitiesList.isEmpty()) {
            return;
        }

        // Default cache lifetime of 86,400,000 ms, one day. A device config overrides it.
        final long DEFAULT_TIME_TO_VALIDATE = 86400000L;

        long cacheTime = DEFAULT_TIME_TO_VALIDATE;

        DeviceConfigObject deviceConfig;
        if (DeviceConfigParams.getInstance() != null) {

            deviceConfig = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfig != null) {

                // The configured storage value is multiplied by 1000 to get milliseconds. For
                // example, 3600 becomes 3,600,000 ms, one hour.
                cacheTime = Long.valueOf(deviceConfig.getMessaging().getcapabilityStorage()) * 1000;
            }
        }

        for (String participantUri : getParticipantCapabilitiesList) {

            boolean needValidation = false;
            Participant participant = ParticipantRepository.getInstance().get(mContext, DataType.PARTICIPANT, participantUri, false);
            if (participant != null) {

                // A missing timestamp, or the text "null", counts as never checked and needs a
                // request.
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp()) || participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {

                    //check invalid or not found cases
                    needValidation = true;
                } else {

                    // Expiry is the last check time plus the cache time. For example, checked at
                    // 1,000,000 with a one-day cache, it is valid until 87,400,000, and any later
                    // time triggers a refresh.
                    long cacheValidationTime = Long.valueOf(participant.getCapabilityCheckTimeStamp()) + cacheTime;

                    //still cache have capabilities status
                    if (System.currentTimeMillis() <= cacheValidationTime) {
                        // While the cached result is still valid, no request is made for this URI.
                        needValidation = false;
                    } else {//capabilities refresh

                        needValidation = true;
                    }
                }

                // Both known and unknown participants pass through the same pending-list guard, so
                // a URI is requested at most once until its reply removes it.
                if (needValidation) {

                    //avoid sending duplicate request
                    if (!mGetCapParticipantList.contains(NumberUtils.getInstance().getMinMatch(participantUri))) {

                        // The min-match goes in the pending list, while the original URI goes in
                        // the request.
                        mGetCapParticipantList.add(NumberUtils.getInstance().getMinMatch(participantUri));
                        participantCapabilitiesList.add(participantUri);
                    }
                }
            } else {

                //avoid sending duplicate request
                if (!mGetCapParticipantList.contains(NumberUtils.getInstance().getMinMatch(participantUri))) {

                    mGetCapParticipantList.add(NumberUtils.getInstance().getMinMatch(participantUri));
                    participantCapabilitiesList.add(participantUri);
                }
            }
        }

        // All qualifying URIs go in one batched request on the SDK main queue.
        if (participantCapabilitiesList.size() > 0) {

            FileLogUtils.d(TAG, "sendParticipantCapabilitiesDiscovery():ParticipantList: " + participantCapabilitiesList);
            SDKManager.getInstance().postToMainQueue(
                    UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(participantCapabilitiesList),
                    9960
            );

        }
    }

    //check whether the given uri is already in the participant list
    private boolean isParticipantAdded(final List<Participant> participants, final String participant) {

        // True when any listed participant with a URI shares the min-match of the given URI. An
        // empty URI or null list gives false.
        if (!TextUtils.isEmpty(participant) && participants != null) {

            // The min-match is computed once and compared against each participant's URI.
            String minMatchNumber = NumberUtils.getInstance().getMinMatch(participant);
            for (Participant tParticipant : participants) {

                if ((tParticipant != null && !TextUtils.isEmpty(tParticipant.getUri())) && minMatchNumber.equals(NumberUtils.getInstance().getMinMatch(tParticipant.getUri()))) {

                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Stores a display name for a remote URI. An existing participant gets only its cname column
     * updated, and an unknown one is inserted with stripped URI, min-match and originator flag.
     * Empty name or URI does nothing.
     */
    private void updateParticipantCName(String remoteUri, String cName) {

        FileLogUtils.d(TAG, "updateParticipantCName(): " + remoteUri + ":" + cName);

        // Both values must be non-empty. An incoming message without a display name leaves any
        // stored name as is.
        if (!TextUtils.isEmpty(cName) && !TextUtils.isEmpty(remoteUri)) {

            Participant participant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, remoteUri, false);

            // Updates the single cname column by row id, so other participant fields stay
            // unchanged.
            if (participant != null) {
                DataManager.getInstance().update(UCCMainApp.getInstance(), DataType.PARTICIPANT,
                        String.valueOf(participant.getId()),
                        new String[]{"cname"},
                        new String[]{cName},
                        null);
            } else {

                participant = new Participant();
                participant.setUri(NumberUtils.getInstance().stripPrefixes(remoteUri));
                participant.setMinMatch(NumberUtils.getInstance().getMinMatch(remoteUri));
                participant.setCName(cName);
                participant.setOriginator(true);

                FileLogUtils.d(TAG, "updateParticipantDisplayName(): " + DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), participant, BaseDataSource.DataSource.LOCAL).toString());
            }
        }
    }

    /**
     * Copies resource URLs from a participant-info JSON onto the stored participants of the
     * thread, matching by min-match, and saves the list. The thread is found by the sessionId
     * argument, while the bundle's session id is only logged.
     */
    public void processOpenGroupChatParticipantInfo(String sessionId, @NonNull Bundle bundle) {

        final String session_Id = bundle.getString("extra_msg_session_id");
        final String jsonData = bundle.getString("extra_msg_json_data");

        FileLogUtils.d(TAG, "processOpenGroupChatParticipantInfo() : sessionId:" + session_Id + " jsonData:" + jsonData);

        Gson gson = new Gson();
        // The JSON is parsed with Gson into GCParticipantInfos. A null result, such as from null
        // or empty JSON, skips all processing.
        GCParticipantInfos gcParticipantInfos = gson.<GCParticipantInfos>fromJson(jsonData, GCParticipantInfos.class);

        if (gcParticipantInfos != null) {

            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile == null)
                return;

            //get thread associated to this conversation id
            Long threadId = ChannelRepository.getInstance().getChannelId(mContext, userProfile.getmUID(), sessionId, null, null, false);

            // Only a thread that exists for this user and id is updated. Unknown ids do nothing.
            if (threadId != null && threadId > 0) {

                Conversation conversation = ConversationsRepository.getInstance().get(mContext, DataType.CONVERSATION, threadId, false);

                FileLogUtils.d(TAG, "processOpenGroupChatParticipantInfo():" + threadId);
                List<Participant> participantList = (conversation != null) ? conversation.getParticipantList() : null;
                List<GCParticipantInfo> gcParticipantInfoList = gcParticipantInfos.getParticipantInfos();

                if ((gcParticipantInfos != null) && (participantList != null)) {

                    // Each info entry is compared with every stored participant, so every stored
                    // participant sharing a min-match gets the resource URL.
                    for (GCParticipantInfo gcParticipantInfo : gcParticipantInfoList) {

                        for (Participant participant : participantList) {
                            String participantMinMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                            String participantInfoMinMatch = NumberUtils.getInstance().getMinMatch(gcParticipantInfo.getAddress());
                            if (!TextUtils.isEmpty(participantMinMatch) && participantMinMatch.equals(participantInfoMinMatch)) {
                                if (participant != null) {
                                    participant.setResourceUri(gcParticipantInfo.getResourceUrl());
                                }
                            }
                        }
                    }

                    //save the new participant details in participant table
                    ConversationsRepository.getInstance().updateConversationParticipants(UCCMainApp.getInstance(), threadId, participantList);
                }
            }
        }
    }

    /**
     * Runs deferred incoming-message work on the looper of the thread that built the interactor,
     * one message at a time, in the order posted.
     */
    private class MessageProcessHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The Bundle carries the fields packed by processIncomingTextIndication. The keys read
            // here must match those written there.
            super.handleMessage(msg);

            final Bundle b = msg.getData();
            FileLogUtils.d(TAG, "MessageProcessHandler(): msg.obj is " + msg.obj);
            // msg.obj holds the boxed action id. equals compares it by value with the constant,
            // and messages with any other obj are ignored.
            if (msg.obj.equals(ACTION_CHECK_MESSAGE_EXISTS)) {
                checkMessageExistsAndProcess(
                        b.getLong("cId"),
                        b.getString("msgId"),
                        b.getString("conversationId"),
                        b.getString("contributionId"),
                        b.getInt("conversationType"),
                        b.getInt("direction"),
                        b.getString("strUri"),
                        b.getString("pafInfo"),
                        b.getString("msgText"),
                        b.getString("resourceurl"),
                        b.getString("sessionId"),
                        b.getString("c_resourceUrl")
                );
            }
        }
    }
}
