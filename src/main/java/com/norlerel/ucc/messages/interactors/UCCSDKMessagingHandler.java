/*
 * Receives messaging-SDK event intents on a dedicated background thread and turns each one into
 * database updates, session-table changes, and a call to the registered callback or, for some
 * events, a local broadcast. postQueue copies an intent's action and extras into a Message, and
 * handleMessage dispatches on that action string, reading the extras by key. Push payloads are
 * parsed into NMS events, and processRcsMessagePns decides per event whether to trigger a sync,
 * hand the event to real-time processing, or fetch the changed object over HTTP. A fetched body
 * comes back through responseCallback, which wraps it in a new intent and posts it onto this same
 * queue, where the message-object branch parses and stores it. The interactor and the conversation
 * manager must be set through their setters before events that use them arrive.
 */
package com.norlerel.ucc.messages.interactors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.parser.PnsJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsEvent;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsObject;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.backgroundtasks.parser.model.RcsData;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.backgroundtasks.util.RealTimePnsProcessing;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.data.source.ConversationData;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.util.ConversationMsgStatus;
import com.norlerel.ucc.messages.util.MessagingUtils;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionInfo;
import com.norlerel.ucc.messages.util.sessionmgmt.ConversationSessionMgmt;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.parser.ParseMessageObjectList;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A Handler bound to the looper of its own HandlerThread, so every handleMessage call runs one at
 * a time, in posting order, off the main thread. Database queries and updates made in the branches
 * therefore do not block the UI thread, but a slow branch delays every event queued behind it.
 */
public class UCCSDKMessagingHandler extends Handler {
    private static final String TAG = "UCCSDKMessagingHandler";
    /**
     * Compared against string status extras of indications; some branches compare with equals
     * (case-sensitive) and others with equalsIgnoreCase, so "OK" passes the rejoin, icon, subject,
     * participant and admin checks but not the chat-session-info check.
     */
    public static final String STATUS_OK = "ok";

    /**
     * Singleton created lazily by getInstance; postQueue and responseCallback send through this
     * field, not through this.
     */
    private static UCCSDKMessagingHandler mUCCSDKMessagingHandler;
    /**
     * Set through setUCCSDKMessageInteractor; used for capability discovery, incoming text and
     * location handling, open-group-chat processing and incoming file transfers. Several branches
     * call it without a null check, so it must be set before those events are posted.
     */
    private UCCSDKMessagingInteractorImpl mUccsdkMessagingInteractor;
    /**
     * Set through setConversationManager; used to update thread session status, to swap a local
     * message id for its IMDN id and to update message status by id. The branches that use it call
     * it without a null check.
     */
    private ConversationsManager mConversationManager;
    /**
     * Optional listener for forwarded events. When it is null, some branches send a
     * LocalBroadcastManager broadcast instead, while most confirmation branches just drop the
     * event.
     */
    private UCCSDKMessagingInteractor.Callback imCallback;
    /**
     * Application context captured when the singleton is constructed; passed to every DataManager
     * and repository call made by the branches.
     */
    private Context mContext = UCCMainApp.getInstance();

    /**
     * On the first call, starts a HandlerThread named by TAG and binds the handler to its looper;
     * later calls return the same object. HandlerThread.getLooper waits until the started thread
     * has prepared its looper, so the constructor always receives a live looper.
     */
    public static UCCSDKMessagingHandler getInstance() {
        if (null == mUCCSDKMessagingHandler) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            mUCCSDKMessagingHandler = new UCCSDKMessagingHandler(looper);
        }
        return mUCCSDKMessagingHandler;
    }

    /**
     * Private, so getInstance is the only way to create an instance, and the static field and this
     * are always the same object once construction returns.
     */
    private UCCSDKMessagingHandler(Looper looper) {
        super(looper);
    }

    /**
     * Package-private wiring from the interactor implementation; replaces any earlier interactor
     * without clearing queued messages.
     */
    void setUCCSDKMessageInteractor(UCCSDKMessagingInteractorImpl uccsdkMessagingInteractor) {
        mUccsdkMessagingInteractor = uccsdkMessagingInteractor;
    }

    /**
     * Passing null makes the branches that have a broadcast fallback send local broadcasts instead
     * of calling back.
     */
    public void setCallback(UCCSDKMessagingInteractor.Callback callback) {
        this.imCallback = callback;
    }

    void setConversationManager(ConversationsManager conversationManager) {
        this.mConversationManager = conversationManager;
    }

    /**
     * Only the action string, carried in msg.obj, and the extras bundle travel with the message;
     * the Intent itself is not kept, so handleMessage reads every field from the Bundle. While the
     * persisted password-changed flag is set, the event is logged and dropped rather than queued,
     * so events posted during that time are lost, not deferred.
     */
    public void postQueue(Intent intent) {
        Message message = new Message();
        message.obj = intent.getAction();
        // setData takes the extras bundle itself; when the intent has no extras, getData later
        // supplies an empty bundle, so each getString returns null and each getBoolean or getInt
        // returns its default.
        message.setData(intent.getExtras());

        if(PersistenceManager.getInstance().getIsPasswordChanged()){
            FileLogUtils.d(TAG,"postQueue : Skipping to process the messages");
        } else {
            // Sends through the static singleton, which is this same object because the
            // constructor is private and only getInstance creates instances.
            mUCCSDKMessagingHandler.sendMessage(message);
        }
    }

    /**
     * Dispatches on msg.obj, the action string set by postQueue; each branch reads its own extras
     * keys, and an action that matches no branch is ignored. Confirmation branches mostly forward
     * a boolean status to the callback, while indication branches also touch the session table,
     * the conversation or message rows, or both, before notifying. Keys differ between branches
     * (for example extra_session_id versus extra_msg_session_id, extra_msg_status versus
     * extra_msg_trs_status), so a new branch must use the keys its sender writes.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Named intent but holds the extras bundle copied by postQueue; every branch reads its
        // values from here.
        Bundle intent = msg.getData();
        if (msg.obj.equals("com.valsaro.uccapp.android.ActionGetChatSessionInfoCnf")) {
            // This branch reads extra_session_id and extra_msg_status, unlike most confirmation
            // branches, which use extra_msg_session_id and extra_msg_trs_status.
            String sessionId = intent.getString("extra_session_id");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            boolean status = intent.getBoolean("extra_msg_status", false);
            if (null != imCallback)
                imCallback.OnGetChatSessionInfoCnf(sessionId, resourceUrl, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionGetChatSessionInfoInd")) {
            String sessionId = intent.getString("extra_session_id");
            String status = intent.getString("extra_msg_status");
            String chatBody = intent.getString("extra_msg_message_body");
            FileLogUtils.d(TAG, "MSG_GET_CHAT_SESSION_INFO_IND => status:" + status);
            FileLogUtils.d(TAG, "MSG_GET_CHAT_SESSION_INFO_IND => " + chatBody);
            // The session id is split by Utils.tokenizeString on ":" and its first token is used
            // as the conversation id; for example "abc:123" gives "abc". A null or empty token
            // list gives an empty conversation id, which is still used as a query value.
            List<String> strList = Utils.tokenizeString(sessionId, ":");
            String conversationId = strList != null && strList.size()>0 ? strList.get(0): "";
            List<Conversation> conversationList = new ArrayList<>();
            // Without a stored user profile no query runs, conversationList stays an empty list,
            // and only the callback or broadcast below happens.
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                // Matches one non-deleted conversation of the current user by conversation id;
                // only the first row returned is used.
                conversationList = (List<Conversation>) DataManager.getInstance().get(mContext,DataType.CONVERSATION,
                        new String[]{"conversation_id=? ",
                                ConversationEntity.getMappedAttribute("uid") + "=? ",
                                ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                        new String[]{conversationId, userProfile.getmUID(), "0"}, false);
            } else{
                FileLogUtils.i(TAG, "Current User Profile is NULL");
            }
            Conversation conversation = null;
            if (conversationList != null && conversationList.size() > 0)
                conversation = conversationList.get(0);
            // Only an "ok" status (case-sensitive) with a matching stored conversation resets the
            // thread session status to 0 and registers a session entry; any other status is only
            // logged, and the indication is forwarded either way.
            if (status != null && status.equals(STATUS_OK) && (conversation != null)) {
                mConversationManager.updateThreadSessionStatus(conversation.getId(), 0);
                // An existing session entry for this conversation id is kept as it is; a new entry
                // is created in the REGISTERED setup state from the stored conversation's PAF
                // header, participant URIs and type.
                if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) == null) {
                    ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId,
                            new ConversationSessionInfo(conversation.getId(), conversationId, conversation.getPafHeader(),
                                    conversation.getParticipantUris(true), conversation.getType(), sessionId, false,
                                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED,false));
                }
            } else{
                FileLogUtils.d(TAG, "MSG_GET_CHAT_SESSION_INFO_IND => status:" + status);
            }
            // The raw session id, status string and chat body go to the callback when one is set,
            // otherwise to a local broadcast built from the same three values.
            if(null != imCallback) {
                FileLogUtils.d(TAG, "MSG_GET_CHAT_SESSION_INFO_IND => Valid callback !");
                imCallback.OnGetChatSessionInfoInd(sessionId, status, chatBody);
            }else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGetChatSessionRespIndIntent(sessionId,status, chatBody));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionExtendToOGCCnf")) {
            // Status is a boolean read with default false, so a missing extra is reported as a
            // failure.
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            String sessionId = intent.getString("extra_msg_session_id");
            if (null != imCallback)
                imCallback.OnExtendToOGCReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionRejoinOGCCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnRejoinOGCReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionGetCapabilitiesCnf")) {
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            // Unlike the add-participants confirmation, the participants arrive here as a string
            // list, not as one string.
            ArrayList<String> paFheader = intent.getStringArrayList("extra_msg_participant");
            if (null != imCallback)
                imCallback.OnGetCapabilitiesReqCnf(paFheader, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionAddparticipantsToChatCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            String remoteUris = intent.getString("extra_msg_participant");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnAddParticipantsToChatReqCnf(sessionId, remoteUris, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionLeaveFromChatSessionCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            // Only set for a successful leave; the callback receives null otherwise
            String groupSessionId = null;
            // Trimming runs only for a non-empty session id with a true status; on failure the
            // callback receives null and false.
            if (!TextUtils.isEmpty(sessionId) && status) {
                if (sessionId != null && sessionId.startsWith("http")) {
                    groupSessionId = sessionId.substring(sessionId.indexOf("group/") + 6);
                } else {
                    groupSessionId = sessionId;
                }
                FileLogUtils.d(TAG, "UCCIMServiceIntent.IMIntent.UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF =>" + groupSessionId);
            }
            if (null != imCallback)
                imCallback.OnLeaveParticipantsFromChatSessionReqCnf(groupSessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionLeaveFromChatSessionInd")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            // getInt returns 0 when the extra is missing, so only an explicit 404 response code
            // removes the session entry.
            int respCode = intent.getInt("extra_msg_resp_code");
            // The session entry is removed by the first ":"-token of the raw session id, before
            // any URL trimming below.
            if (respCode == 404 && !TextUtils.isEmpty(sessionId)) {
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }
            if (!TextUtils.isEmpty(sessionId)) {
                // Same "group/" trimming as the leave confirmation; the trimmed value is used for
                // the conversation lookup and is also what the callback receives.
                if (sessionId.startsWith("http"))
                    sessionId = sessionId.substring(sessionId.indexOf("group/") + 6);
                FileLogUtils.d(TAG, "UCCIMServiceIntent.IMIntent.UCC_MSG_LEAVE_CHAT_IND =>" + sessionId);
                FileLogUtils.d(TAG, "UCCIMServiceIntent.IMIntent.UCC_MSG_LEAVE_CHAT_IND: status: " + status);
                // On success the matching stored conversation is marked inactive and written back,
                // and its session entry is removed; on failure nothing is changed and only the
                // callback runs.
                if (status) {
                    // Splits the trimmed id, so for a URL-form id the conversation id is the first
                    // ":"-token of the text after "group/".
                    List<String> strList = Utils.tokenizeString(sessionId, ":");
                    String conversationId = "";
                    if ((strList != null) && (strList.size() > 0)) {
                        conversationId = strList.get(0);
                        List<Conversation> conversationList = new ArrayList<>();
                        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                        if (userProfile != null) {
                            conversationList = (List<Conversation>) DataManager.getInstance()
                                    .get(mContext, DataType.CONVERSATION, new String[]{"conversation_id=? ",
                                                    ConversationEntity.getMappedAttribute("uid") + "=? ",
                                                    ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                                            new String[]{conversationId, userProfile.getmUID(), "0"}, false);
                        } else {
                            FileLogUtils.i(TAG, "Current User Profile is NULL");
                        }
                        if (conversationList != null && conversationList.size() > 0) {
                            Conversation conversation = conversationList.get(0);
                            conversation.setActive(false);
                            DataManager.getInstance().update(mContext, conversation, null);
                        }
                        // Runs even when no stored conversation matched, so the session entry is
                        // dropped whenever the token list is not empty.
                        ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
                    }
                }
            }
            // Called for every leave indication, with the trimmed id when trimming happened and
            // with the unchanged id otherwise, including null or empty ids.
            if (null != imCallback)
                imCallback.OnLeaveParticipantsChatInd(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSetupChatCnf")) {
            // Plain confirmation: forwards the session id and boolean status, with no state change
            // and no broadcast fallback.
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnSetupChatReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionStartGroupChatCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnStartGroupChatReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionStartOpenGroupChatCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnStartOpenGroupChatReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendChatCnf")) {
            // The send-chat confirmation is one of the few confirmations with a broadcast fallback
            // when no callback is set.
            String sessionId = intent.getString("extra_msg_session_id");
            String messageId = intent.getString("extra_msg_message_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnSendChatReqCnf(sessionId, messageId, status);
            else {
                // The broadcast carries the same session id, message id and status the callback
                // would have received.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendChatReqCnfIntent(sessionId,messageId,status));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendReadStatusCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            String messageId = intent.getString("extra_msg_message_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnSendChatReadStatReqCnf(sessionId, messageId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionEndChatCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnEndChatReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendIMDNConf")) {
            // IMDN confirmations read extra_msg_imdn_message_id and extra_msg_status rather than
            // the transaction-status key.
            String msgImdnId = intent.getString("extra_msg_imdn_message_id");
            boolean status = intent.getBoolean("extra_msg_status", false);
            FileLogUtils.d(TAG,"MSG_IMDN_SEND_CNF => status:" + status);
            if (null != imCallback)
                imCallback.OnSendIMDNCnf(msgImdnId, status);
            else
                FileLogUtils.d(TAG,"MSG_IMDN_SEND_CNF : UI not active!");
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionIMDNStatusInd")) {
            // Indication form of IMDN status: the status is a string, forwarded unchanged.
            String msgImdnId = intent.getString("extra_msg_imdn_message_id");
            String status = intent.getString("extra_msg_status");
            FileLogUtils.d(TAG,"MSG_IMDN_SEND_IND => imdn: " + msgImdnId + " - status:" + status);
            if (null != imCallback)
                imCallback.OnSendIMDNStatusInd(msgImdnId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ExtendToOGCInd")) {
            // Here status is read as a string from extra_msg_trs_status, unlike the extend
            // confirmation, which reads a boolean from the same key.
            String sessionId = intent.getString("extra_msg_session_id");
            String updatedSessionId = intent.getString("extra_msg_updated_session_id");
            String status = intent.getString("extra_msg_trs_status");
            String chatBody = intent.getString("extra_msg_message_body");
            if (null != imCallback) {
                FileLogUtils.d(TAG, "MSG_EXTEND_TO_OGC_IND : Extend OGC response callback !");
                imCallback.OnExtendToOGCStatus(sessionId, updatedSessionId, status, chatBody);
            } else{
                FileLogUtils.d(TAG, "MSG_EXTEND_TO_OGC_IND : Extend OGC response callback !");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCRespIndIntent(sessionId, updatedSessionId, status, chatBody));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.RejoinOGCInd")) {
            // The JSON data extra is read into resourceUrl; only its emptiness is checked below,
            // and the interactor receives the whole bundle.
            String sessionId = intent.getString("extra_msg_session_id");
            String status = intent.getString("extra_msg_trs_status");
            String resourceUrl = intent.getString("extra_msg_json_data");
            // Case-insensitive "ok" check; any other status skips session registration and
            // participant processing but still notifies.
            if( (null != status) && (status.equalsIgnoreCase(STATUS_OK))){
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                String conversationId = strList != null && strList.size()>0 ? strList.get(0): "";
                FileLogUtils.d(TAG, "uccOnRejoinOpenGroupChatStatus =>" + sessionId);
                // A session entry is created only when none exists for the conversation id and the
                // conversation manager returns data for it; the entry takes thread id, PAF info,
                // correspondent number and type from that data, in the REGISTERED state.
                if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) == null) {
                    ConversationData conversationData = mConversationManager.getConversationDataByConversationId(conversationId);
                    if (conversationData != null) {
                        ConversationSessionInfo conversationSessionInfo = null;
                        ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId,
                                conversationSessionInfo = new ConversationSessionInfo(conversationData.threadId, conversationId,
                                        conversationData.mPafInfo,
                                        conversationData.correspondentNumber,
                                        conversationData.mConversationType, sessionId, false,
                                        ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED,false));
                   }
                }
                // Participant processing needs a non-empty JSON data extra and a set interactor;
                // it runs whether or not a session entry was just created.
                if (!TextUtils.isEmpty(resourceUrl)) {
                    if (mUccsdkMessagingInteractor != null) {
                        mUccsdkMessagingInteractor.processOpenGroupChatParticipantInfo(conversationId, intent);
                    }
                }
            }
            // The raw, untrimmed session id and the status string are forwarded for both success
            // and failure.
            if (null != imCallback) {
                imCallback.OnRejoinOGCStatus(sessionId, status);
            } else{
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCRespIndIntent(sessionId,status));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.GetCapabilitiesInd")) {
            // The capabilities payload is a JSON string; it is parsed once here and used both for
            // storage and for the callback.
            String status = intent.getString("extra_msg_trs_status");
            String msgCapabilities = intent.getString("extra_msg_capabilities");
            FileLogUtils.d(TAG, "MSG_GET_CAPABILITIES_IND => [ " + status + "]");
            List<CapabilityModel> capabilityModelList = MessagingUtils.getServiceCapabilityFromJsonData(msgCapabilities);
            // Stored capabilities are updated before the UI is notified, and also when no callback
            // is set.
            mUccsdkMessagingInteractor.updateParticipantCapabilities(capabilityModelList);
            if (null != imCallback) {
                FileLogUtils.d(TAG, "MSG_GET_CAPABILITIES_IND => send response to view!");
                imCallback.OnCapabilitiesStatus(status, capabilityModelList);
            }else{
                FileLogUtils.d(TAG, "MSG_GET_CAPABILITIES_IND => View not found!");
                // The broadcast fallback carries the unparsed JSON string, while the callback
                // receives the parsed model list.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesRespIndIntent(status,msgCapabilities));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.OnChangeSessionIdInd")) {
            // Forwards the old and the new session id; this branch changes no stored conversation
            // or session entry.
            String sessionId = intent.getString("extra_msg_session_id");
            String updatedSessionId = intent.getString("extra_msg_updated_session_id");
            if (null != imCallback)
                imCallback.OnChangeSessionIdStatus(sessionId, updatedSessionId);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.SetUpChatInd")) {
            // Setup-chat indications go to the callback, or are broadcast unchanged when no
            // callback is set.
            String sessionId = intent.getString("extra_msg_session_id");
            String status = intent.getString("extra_msg_trs_status");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            if (null != imCallback) {
                FileLogUtils.d(TAG, "MSG_SETUP_CHAT_IND => sessionid:" + sessionId + " status:" + status);
                FileLogUtils.d(TAG, "MSG_SETUP_CHAT_IND => resourceurl:" + resourceUrl);
                imCallback.OnSetupChatStatus(sessionId,status,resourceUrl);
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatRespIndIntent(sessionId,status,resourceUrl));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.StartGroupChatInd")) {
            // Unlike the open-group variant, a start-group indication has no broadcast fallback.
            String sessionId = intent.getString("extra_msg_session_id");
            String status = intent.getString("extra_msg_trs_status");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            FileLogUtils.d(TAG, "MSG_START_GROUP_CHAT_IND => status = " + status + ", sessionId = " + sessionId + ", resUrl = " + resourceUrl);
            if (null != imCallback)
                imCallback.OnStartGroupChatStatus(sessionId,status,resourceUrl);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.StartOpenGroupChatInd")) {
            // Carries both the original and the updated session id, forwarded unchanged to the
            // callback or the broadcast.
            String sessionId = intent.getString("extra_msg_session_id");
            String updatedSessionId = intent.getString("extra_msg_updated_session_id");
            String status = intent.getString("extra_msg_trs_status");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            FileLogUtils.d(TAG, "MSG_START_OPEN_GROUP_CHAT_IND => " + sessionId  + " = " + updatedSessionId);
            if (null != imCallback) {
                imCallback.OnStartOpenGroupChatStatus(sessionId, updatedSessionId, status, resourceUrl);
            } else{
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatRespIndIntent(sessionId, updatedSessionId, status,resourceUrl));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendIsTypingInd")) {
            // Outgoing typing indications only clear the session entry on a 404 response code;
            // nothing is forwarded.
            String sessionId = intent.getString("extra_msg_session_id");
            int respCode = intent.getInt("extra_msg_resp_code");
            if (respCode == 404) {
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.InAppSendChatNotInd")) {
            // Outgoing-chat delivery report. On a 404 response code the session entry is dropped
            // and the report is forwarded without touching the stored message; otherwise the
            // stored message gets its IMDN id and a new status before the report is forwarded.
            String sessionId = intent.getString("extra_msg_session_id");
            String messageId = intent.getString("extra_msg_message_id");
            String remoteUris = intent.getString("extra_remote_uri");
            String imdnMsgId = intent.getString("extra_msg_imdn_message_id");
            String status = intent.getString("extra_msg_trs_status");
            String pAfInfo = intent.getString("extra_lineinfo_paf_header");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            int respCode = intent.getInt("extra_msg_resp_code");
            // The early return keeps a 404 report from changing the stored message's IMDN id or
            // status.
            if (respCode == 404) {
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
                if (null != imCallback)
                    imCallback.OnSendChatNotification(sessionId, messageId, remoteUris, imdnMsgId, status, pAfInfo, respCode);
                else {
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationRespIndIntent(sessionId,messageId,remoteUris,status,imdnMsgId,pAfInfo,resourceUrl,respCode));
                }
                return;
            }

            FileLogUtils.i(TAG, "MSG_APPIM_SENDCHAT_NOT_IND : SessionId: " + sessionId + " MessageId:" + messageId + " imdnmsgid:" + imdnMsgId + " Status:" + status);
            int msgStatus;
            FileLogUtils.i(TAG, "MSG_APPIM_SENDCHAT_NOT_IND : resourceurl: " + resourceUrl);
            String msgImdnId;
            // With an IMDN id, the local message id is first replaced by the IMDN id for type 1,
            // and that IMDN id becomes the lookup key; without one, the original message id is the
            // lookup key and the status string is mapped directly.
            if (!TextUtils.isEmpty(imdnMsgId)) {
                msgImdnId = imdnMsgId;
                // status is dereferenced below with no null check, so this path assumes the status
                // extra is present whenever an IMDN id is.
                mConversationManager.updateMessageIdWithImdnId(messageId, imdnMsgId, 1);
                FileLogUtils.i(TAG, "MSG_APPIM_SENDCHAT_NOT_IND : updated imdn: " + imdnMsgId);
                // Unknown or sending-confirmed status is stored as status 2
                if(status.equalsIgnoreCase(ConversationMsgStatus.CONV_MESSAGE_STATUS_UNKNOWN.getStatusValue()) || status.equalsIgnoreCase(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED.getStatusValue())) {
                    msgStatus = 2;
                }
                else{
                    // Any other status is mapped from its string through ConversationMsgStatus.get
                    // and then to the stored integer.
                    msgStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status));
                }
            }else{
                msgStatus = ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status));
                // Without an IMDN id the message is found by its own message id, which is also
                // what setImdnMessageId receives below.
                msgImdnId = messageId;
            }
            // Finds the stored message whose IMDN id equals msgImdnId and whose type is 1, the
            // same type value given to updateMessageIdWithImdnId above.
            List<com.norlerel.ucc.data.model.Message> messageList = (List<com.norlerel.ucc.data.model.Message>) DataManager.getInstance().get(mContext, DataType.MESSAGE,
                            new String[]{
                                    "imdn_message_id",
                                    "type"
                                    },
                            new String[]{
                                   msgImdnId,
                                    String.valueOf(1)
                                    }, false);

            // Only the first matching row is updated; when nothing matches, the report is still
            // forwarded.
            if(null!= messageList && messageList.size()>=1){
                com.norlerel.ucc.data.model.Message message = messageList.get(0);
                message.setImdnMessageId(msgImdnId);
                message.setStatus(msgStatus);
                // Status 2 is written through MessageRepository with the immediate flag set, while
                // every other status goes through DataManager.insertOrUpdate.
                if(msgStatus == 2) {
                    FileLogUtils.d(TAG, "MSG_APPIM_SENDCHAT_NOT_IND : messageStatus : " + msgStatus + ", insertOrUpdate immediately" );
                    MessageRepository.getInstance().insertOrUpdate(mContext, message, BaseDataSource.DataSource.LOCAL, true);
                }else {
                    DataManager.getInstance().insertOrUpdate(mContext,message,BaseDataSource.DataSource.LOCAL);
                }
            }
            // The callback and the broadcast receive the original imdnMsgId extra, which may be
            // empty, not the chosen lookup key msgImdnId.
            if (null != imCallback){
                imCallback.OnSendChatNotification(sessionId, messageId, remoteUris, imdnMsgId, status, pAfInfo, respCode);
            } else{
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationRespIndIntent(sessionId,messageId,remoteUris,status,imdnMsgId,pAfInfo,resourceUrl,respCode));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.EndChatInd")) {
            // Remote end of a chat: the session entry is dropped and the stored conversation is
            // marked as session-ended.
            String sessionId = intent.getString("extra_msg_session_id");
            FileLogUtils.d(TAG,"MSG_INAPP_ENDCHAT_IND => sessionId:" + sessionId);
            List<String> strList = Utils.tokenizeString(sessionId, ":");
            // The conversation id is lowercased here and is null when the session id yields no
            // token, unlike the chat-session-info branch, which uses an empty string.
            String conversationId = strList != null && strList.size()>0 ? strList.get(0).toLowerCase(): null;
            List<Conversation> conversationList = new ArrayList<>();
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                conversationList = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                        new String[]{"conversation_id=? ",
                                ConversationEntity.getMappedAttribute("uid") + "=? ",
                                ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                        new String[]{conversationId, userProfile.getmUID(), "0"}, false);
            } else {
                FileLogUtils.i(TAG, "Current User Profile is NULL");
            }
            Conversation conversation = null;
            if (conversationList.size() > 0) {
                conversation = conversationList.get(0);
            }
            // The session entry is removed before, and regardless of, the conversation lookup
            // result.
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
            // The update and the callback happen only when a stored conversation matched; with no
            // callback, the end is only logged after the update.
            if (conversation != null) {
                conversation.setSessionEnded(true);
                DataManager.getInstance().update(mContext, conversation,null);
                if (null != imCallback){
                    imCallback.OnChatEndNotification(conversation.getId(), sessionId);
                }
                else{
                    FileLogUtils.d(TAG,"MSG_INAPP_ENDCHAT_IND -> handling outside IM interactor");
                }
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.IncomingAppIMNotInd")) {
            // Start of an incoming one-to-one chat: refreshes capabilities, finds or creates the
            // conversation through the interactor, marks it active, and registers a session entry.
            String sessionId = intent.getString("extra_msg_session_id");
            String remoteUris = intent.getString("extra_remote_uri");
            String pAfInfo = intent.getString("extra_lineinfo_paf_header");
            // The value passed to Utils.getParseRemoteUri is the remote URI extra; its result is
            // used both for capability discovery and as the session entry's participant field.
            String ownLineInfo = Utils.getParseRemoteUri(remoteUris);
            String sendersAddress = intent.getString("extra_display_name");
            // The session id is split on ":" into a lowercased conversation id and an optional
            // contribution id; for example "Conv1:ab12" gives "conv1" and "ab12", while "Conv1"
            // gives "conv1" and null.
            List<String> strList = Utils.tokenizeString(sessionId, ":");
            String conversationId = null;
            String contributionId = null;
            if (strList != null && strList.size() > 0) {
                conversationId = strList.get(0).toLowerCase();
                contributionId = strList.size() > 1 ? strList.get(1) : null;
            }
            // Make sure that the capabilities are refreshed.
            mUccsdkMessagingInteractor.sendParticipantCapabilitiesDiscovery(ownLineInfo + "," + pAfInfo);
            // Type 0 is requested here, and the group branch below requests type 1; the result may
            // be null, and then only a log line is written.
            Conversation oneToOneConversation = mUccsdkMessagingInteractor.getConversationObject(
                    conversationId, contributionId, sessionId,
                    remoteUris, 0, pAfInfo, 1, false, sendersAddress);

            if (null != oneToOneConversation) {
                oneToOneConversation.setSessionEnded(false);
                oneToOneConversation.setActive(true);
                // The conversation id, contribution id and session id from this indication
                // overwrite the stored values before the update is written.
                oneToOneConversation.setConversationId(conversationId);
                oneToOneConversation.setContributionId(contributionId);
                oneToOneConversation.setSessionId(sessionId);
                DataManager.getInstance().update(mContext, oneToOneConversation, null);
                // An existing session entry is kept; a new one records the PAF info, the parsed
                // remote URI, type 0 and the REGISTERED state.
                if (ConversationSessionMgmt.getInstance().getConversationSessionInfo(conversationId) == null) {
                    ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId,
                            new ConversationSessionInfo(oneToOneConversation.getId(), conversationId, pAfInfo,
                                    ownLineInfo, 0, sessionId, false,
                                    ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, false));
                }
                // The callback also receives the stored conversation's id so the receiver can find
                // the thread without another lookup.
                if (null != imCallback) {
                    imCallback.OnRecvChatNotification(sessionId, remoteUris, pAfInfo, conversationId, oneToOneConversation.getId());
                }
            } else {
                FileLogUtils.d(TAG, "INCOMING_APPIM_RECV_NOT_IND: conversation creation/update failed!");
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.IncomingAppIMTxtInd")) {
            // The whole bundle goes to the interactor, which reads its own extras from it.
            FileLogUtils.d(TAG, "UCCIMServiceIntent.IMIntent.INCOMING_APPIM_TXT_IND");
            mUccsdkMessagingInteractor.processIncomingTextIndication(intent);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.GroupChatInAppReceivedInd")) {
           // Start of an incoming group chat: fills in a missing own line from the participants,
           // re-creates the session entry, and finds or creates the group conversation.
           String sessionId = intent.getString("extra_msg_session_id");
            ArrayList<String> participantsList = intent.getStringArrayList("extra_msg_participant");
            String pAfInfo = intent.getString("extra_lineinfo_paf_header");
            List<String> strList = Utils.tokenizeString(sessionId, ":");
            String conversationId = null;
            String contributionId = null;
            if (strList != null && strList.size() > 0) {
                conversationId = strList.get(0).toLowerCase();
                contributionId = strList.size() > 1 ? strList.get(1) : null;
            }
            // When the PAF header is empty, the first participant that NumberUtils reports as one
            // of the user's own lines becomes the PAF info; if none matches, it stays empty.
            if(TextUtils.isEmpty(pAfInfo) && participantsList != null) {
                FileLogUtils.d(TAG, "GROUP_INAPP_CHAT_RECEIVED_IND=>, createUserLineInfo-> calling getUserLineInfo()");
                List<String> lineInfoList = Utils.getUserLineInfo();
                for (String participant : participantsList){
                    if(NumberUtils.getInstance().isOwnUri(participant, lineInfoList)) {
                        pAfInfo = participant;
                        break;
                    }
                }
                FileLogUtils.d(TAG, "GROUP_INAPP_CHAT_RECEIVED_IND: participantsList is  : " + participantsList.toString());
                FileLogUtils.d(TAG, "GROUP_INAPP_CHAT_RECEIVED_IND: line info is empty! : " + pAfInfo);
            }
            // The participant list is turned into the recipients string through
            // Utils.getRemoteUriFromList; that string is stored in the session entry and passed to
            // the conversation lookup.
            String recipients = Utils.getRemoteUriFromList(participantsList);
            // Unlike the one-to-one branch, any existing session entry is removed first, so the
            // entry added below always reflects this indication.
            ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(conversationId);
            // Type 1 is requested; the conversation lookup receives the PAF info with prefixes
            // stripped, while the session entry below stores it unstripped.
            Conversation groupConversation = mUccsdkMessagingInteractor.getConversationObject(
                    conversationId, contributionId, sessionId,
                    recipients, 1, NumberUtils.getInstance().stripPrefixes(pAfInfo), 1, false, null);
            if (groupConversation != null) {
                groupConversation.setSessionEnded(false);
                groupConversation.setActive(true);
                groupConversation.setConversationId(conversationId);
                groupConversation.setContributionId(contributionId);
                groupConversation.setSessionId(sessionId);
                DataManager.getInstance().update(mContext, groupConversation, null);
                // Added only when a conversation was found or created, so a failed lookup leaves
                // the conversation with no session entry after the removal above.
                ConversationSessionMgmt.getInstance().addConversationSessionInfo(conversationId,
                        new ConversationSessionInfo(groupConversation.getId(), conversationId, pAfInfo,
                                recipients, 1, sessionId, false,
                                ConversationSessionInfo.setupChatEnum.SETUPCHAT_STATE_REGISTERED, false));
                if (null != imCallback) {
                    imCallback.OnGroupChatReceived(sessionId, participantsList, conversationId, groupConversation.getId());
                }
            } else{
                FileLogUtils.d(TAG,"GROUP_INAPP_CHAT_RECEIVED_IND: Failed to find/create thread!");
            }
        }else if (msg.obj.equals("com.valsaro.uccapp.android.OpenGroupChatInAppReceivedInd")) {
            // Open-group-chat invitations received in-app are handled entirely by the interactor
            // from the bundle.
            mUccsdkMessagingInteractor.processOpenGroupChatIndication(intent);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.OpenGroupChatInAppNotificationInd")) {
            // The session id and the raw JSON payload go unchanged to the interactor.
            String sessionId = intent.getString("extra_msg_session_id");
            String jsonData = intent.getString("extra_msg_json_data");
            FileLogUtils.d(TAG, "OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND => : sessionId:" + sessionId + " jsonData:" + jsonData);
            mUccsdkMessagingInteractor.processOpenGroupChatInviteIndication(sessionId, jsonData);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFTSendCnf")) {
            // File-transfer confirmations use the extra_ft_ keys; the stored type-1 message with
            // this transfer id is set to the "sent" or "fail" status before the callback runs.
            String sessionId = intent.getString("extra_ft_session_id");
            String ftId = intent.getString("extra_ft_unique_id");
            boolean status = intent.getBoolean("extra_ft_request_status", false);
            FileLogUtils.i(TAG,"UCC_FT_SEND_CNF => sessionId: " + sessionId + " messageid:" + ftId + " status:" + status);
            if(status) {
                mConversationManager.updateMessageStatus(ftId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("sent")));
            }else {
                mConversationManager.updateMessageStatus(ftId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));
            }
            if (null != imCallback)
                imCallback.OnFTSendReqCnf(sessionId, ftId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFileInGroupChatSendCnf")) {
            // Same status update as the file-transfer confirmation, but with a broadcast fallback
            // when no callback is set.
            String sessionId = intent.getString("extra_ft_session_id");
            String ftId = intent.getString("extra_ft_unique_id");
            boolean status = intent.getBoolean("extra_ft_request_status", false);
            FileLogUtils.i(TAG,"UCC_FILE_IN_GROUP_CHAT_SEND_CNF => sessionId: " + sessionId + " ftid:" + ftId + " status:" + status);
            if(!status){
                mConversationManager.updateMessageStatus(ftId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("fail")));
            }else {
                mConversationManager.updateMessageStatus(ftId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get("sent")));
            }
            if (null != imCallback)
                imCallback.OnFileInGroupChatSendReqCnf(sessionId,ftId,status);
            else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCIMServiceIntent.FTIntent.getFileInGroupChatSendIndIntent(sessionId,ftId,status));
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFTSendReadStatusCnf")) {
            // Read-status confirmation for a file transfer: forwards the values without changing
            // stored state.
            String sessionId = intent.getString("extra_ft_session_id");
            String ftId = intent.getString("extra_ft_unique_id");
            boolean status = intent.getBoolean("extra_ft_request_status", false);
            FileLogUtils.i(TAG,"UCC_FT_SEND_READ_STATUS_CNF => sessionId: ");
            if (null != imCallback)
                imCallback.OnSendFTReadStatusReqCnf(sessionId, ftId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFTSendNotificationInd")) {
            // File-transfer delivery report, handled like the chat report but through the
            // conversation manager: a 404 response code drops the session entry, then the
            // transfer's stored message status is updated.
            String sessionId = intent.getString("extra_ft_session_id");
            String ftId = intent.getString("extra_ft_unique_id");
            String pAfInfo = intent.getString("extra_lineinfo_paf_header");
            String status = intent.getString("extra_ft_ind_status");
            String imdnFTId = intent.getString("extra_ft_imdn_msg_id");
            int respCode = intent.getInt("extra_msg_resp_code");

            if (respCode == 404) {
                FileLogUtils.d(TAG, "UCC_FT_SEND_NOT_IND =>sessionId: " + sessionId + " responseCode: " + respCode);
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }
            FileLogUtils.d(TAG, "UCC_FT_SEND_NOT_IND =>" + "ftid: " + ftId + " imdnid: " + imdnFTId + " SendStatus:" + status);
            // With an IMDN id the transfer id is first swapped for it, so the status update that
            // follows must target imdnFTId; without one the transfer id is updated directly.
            if (!TextUtils.isEmpty(imdnFTId)) {
                mConversationManager.updateMessageIdWithImdnId(ftId, imdnFTId, 1);
                // As with chat reports, unknown or sending-confirmed becomes status 2; status is
                // dereferenced with no null check on this path.
                if (status.equalsIgnoreCase(ConversationMsgStatus.CONV_MESSAGE_STATUS_UNKNOWN.getStatusValue()) || status.equalsIgnoreCase(ConversationMsgStatus.CONV_MESSAGE_STATUS_SENDING_CONFIRMED.getStatusValue())) {
                    mConversationManager.updateMessageStatus(imdnFTId, 1, 2);
                }else {
                    mConversationManager.updateMessageStatus(imdnFTId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)));
                }
            }else{
                mConversationManager.updateMessageStatus(ftId, 1, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)));
            }

            // Unlike the chat report, this branch forwards even after a 404 response code and has
            // no broadcast fallback.
            if (null != imCallback)
                imCallback.OnSendFTNotification(sessionId, ftId, imdnFTId, status, pAfInfo);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFTInAppNewRecvDataInd")) {
            // Incoming file transfer is handled after a 150 ms delay
            new Handler().postDelayed(new Runnable() {
                // The no-argument Handler binds to the looper of the thread running handleMessage,
                // so the delayed runnable still runs on this handler's thread; the bundle is
                // captured and read when it runs.
                @Override
                public void run() {
                    FileLogUtils.d(TAG, "UCCIMServiceIntent.FTIntent.UCC_FT_NEW_INAPP_RECVDATA_NOT_IND, Incoming FT intent -> Added 150 ms delay!");
                    // The interactor receives the same bundle read by the branch, after the delay.
                    mUccsdkMessagingInteractor.handleFTIncomingIntent(intent);
                }
            }, 150);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionFTHttpUploadProgess") ||
                msg.obj.equals("com.valsaro.uccapp.android.ActionFTHttpDownloadProgess")) {
            // Upload and download progress indications are ignored
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendGeolocationCnf")) {
            // Location send confirmation: forwards the boolean status with no state change.
            String sessionId = intent.getString("extra_msg_session_id");
            String messageId = intent.getString("extra_msg_message_id");
            boolean status = intent.getBoolean("extra_msg_trs_status", false);
            if (null != imCallback)
                imCallback.OnSendLocationReqCnf(sessionId, messageId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendGeolocationNotificationInd")) {
            // Location delivery report: only a 404 response code changes state, by dropping the
            // session entry; the report is then forwarded unchanged, if a callback is set.
            FileLogUtils.d(TAG,"MSG_SEND_GEOLOCATION_NOT_IND =>");
            String sessionId = intent.getString("extra_msg_session_id");
            String messageId = intent.getString("extra_msg_message_id");
            String imdnMsgId = intent.getString("extra_msg_imdn_message_id");
            String status = intent.getString("extra_msg_status");
            int respCode = intent.getInt("extra_msg_resp_code");
            FileLogUtils.i(TAG, "MSG_SEND_GEOLOCATION_NOT_IND:" + sessionId + " Message ID: " + messageId + " IMDN id: " + imdnMsgId);
            if (respCode == 404) {
                FileLogUtils.i(TAG, "MSG_SEND_GEOLOCATION_NOT_IND:" + sessionId + " responseCode: " + respCode);
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }

            if (null != imCallback)
                imCallback.OnSendLocationNotification(sessionId, messageId, imdnMsgId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionRecvGeolocationNotificationInd")) {
            // Incoming location: refreshes the sender's capabilities, lets the interactor store
            // the location message, and posts a "Delivered" IMDN status request to the SDK queue.
            String sessionId = intent.getString("extra_msg_session_id");
            String latitude = intent.getString("extra_im_latitude");
            String longitude = intent.getString("extra_im_longitude");
            String messageId = intent.getString("extra_msg_imdn_message_id");
            String label = intent.getString("extra_im_label");
            String sendersAddress = intent.getString("extra_msg_remote_uri");
            String pAfHeader = intent.getString("extra_lineinfo_paf_header");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            List<String> strList = Utils.tokenizeString(sessionId, ":");
            String conversationId = null;
            String contributionId = null;
            if (strList != null && strList.size() > 0) {
                conversationId = strList.get(0).toLowerCase();
                contributionId = strList.size() > 1 ? strList.get(1) : null;
            }
            // Make sure that the capabilities are refreshed.
            mUccsdkMessagingInteractor.sendParticipantCapabilitiesDiscovery(sendersAddress + "," + pAfHeader);
            // The interactor receives every extracted value, including the IMDN id read into
            // messageId.
            mUccsdkMessagingInteractor.handleRecvLocationNotificationInd(sessionId, latitude, longitude, messageId, label, sendersAddress, pAfHeader, resourceUrl);
            LoginUtils.getInstance();
            // The IMDN request URL is built from the resource URL, the conversation and
            // contribution ids split from the session id, and the parsed sender URI.
            String imdnUrl = LoginUtils.getChatImdnRequestUrl(resourceUrl, conversationId, contributionId, Utils.getParseRemoteUri(sendersAddress));
            FileLogUtils.d(TAG, "In UCCIMServiceIntent.IMIntent.MSG_RECV_GEOLOCATION_NOT_IND: " + " SendIMDNStatusReq: " + ", imdnMessageId:" + messageId + ", imdnReqUri:" + imdnUrl + ", status:" + "Delivered" + ", PAFheader:" + Utils.getParseRemoteUri(pAfHeader) + ", receiver Addr:" + Utils.getParseRemoteUri(sendersAddress));
            // The request bundle carries the IMDN message id, the request URL, the fixed status
            // "Delivered", and the parsed PAF and sender URIs; it is posted to the SDK's main
            // queue with the code 9945.
            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(messageId, imdnUrl, "Delivered", Utils.getParseRemoteUri(pAfHeader), Utils.getParseRemoteUri(sendersAddress)), 9945);

            if (null != imCallback)
                imCallback.OnRecvLocationNotification(sessionId, latitude, longitude, messageId, label, sendersAddress, pAfHeader, resourceUrl);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionReceiveIsTypingInd")) {
            // Incoming typing notice; it uses extra_session_id, not extra_msg_session_id.
            String sessionId = intent.getString("extra_session_id");
            String remoteURIs = intent.getString("extra_remote_uri");
            if (null != imCallback)
                imCallback.OnSendIsTypingReqInd(sessionId, remoteURIs);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionSendTypingCnf")) {
            String msg_session_id = intent.getString("extra_session_id");
            if (null != imCallback)
                imCallback.OnSendIsTypingReqCnf(msg_session_id);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconCnf")) {
            // Group-icon confirmation: forwards the boolean status only.
            String sessionId = intent.getString("extra_session_id");
            boolean status = intent.getBoolean("extra_msg_status", false);
            if (null != imCallback)
                imCallback.onUpdateGroupIconReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconInd")) {
            // Group-icon result: a 404 response code drops the session entry, and the string
            // status is reduced to a boolean before forwarding.
            String sessionId = intent.getString("extra_session_id");
            String resourceUrl = intent.getString("extra_msg_resource_url");
            String status = intent.getString("extra_msg_status");
            int respCode = intent.getInt("extra_msg_resp_code");
            if (respCode == 404) {
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }
            // Only a case-insensitive "ok" counts as success; a null or any other status forwards
            // false.
            boolean isSuccess = false;
            if (status != null && status.equalsIgnoreCase(STATUS_OK)) {
                isSuccess = true;
            }
            if (null != imCallback)
                imCallback.onUpdateGroupIconRespInd(sessionId, resourceUrl, isSuccess);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionOgcModifySubjectCnf")) {
            String sessionId = intent.getString("extra_session_id");
            boolean status = intent.getBoolean("extra_msg_status", false);
            if (null != imCallback)
                imCallback.onUpdateSubjectReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionOgcModifySubjectInd")) {
            // Subject-change result, handled like the icon result except that the status is
            // evaluated only when a callback is set.
            String sessionId = intent.getString("extra_session_id");
            String status = intent.getString("extra_msg_status");
            int respCode = intent.getInt("extra_msg_resp_code");
            if (respCode == 404) {
                FileLogUtils.d(TAG, "MSG_SEND_OGC_MODIFY_SUBJECT_IND => sessionid:" + sessionId + " responseCode:" + respCode);
                List<String> strList = Utils.tokenizeString(sessionId, ":");
                if (strList != null && strList.size() > 0) {
                    ConversationSessionMgmt.getInstance().deleteConversationSessionInfo(strList.get(0));
                }
            }
            FileLogUtils.d(TAG, "MSG_SEND_OGC_MODIFY_SUBJECT_IND => sessionid:" + sessionId + " status:" + status);
            boolean isSuccess = false;
            // With no callback, the result is only logged; the 404 cleanup above has already run
            // either way.
            if (null != imCallback){
                if( null != status) {
                    isSuccess = status.equalsIgnoreCase(STATUS_OK);
                }
                imCallback.onUpdateSubjectRespInd(sessionId, isSuccess);
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionRemoveOgcParticipantCnf")) {
            String sessionId = intent.getString("extra_msg_session_id");
            String remotes = intent.getString("extra_ogc_participant");
            boolean status = intent.getBoolean("extra_msg_status", false);
            if (null != imCallback)
                imCallback.onRemoveParticipantReqCnf(sessionId, remotes, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionRemoveOgcParticipantInd")) {
            // Participant-removal result: the string status becomes a boolean only when a callback
            // is set.
            String sessionId = intent.getString("extra_session_id");
            String remotes = intent.getString("extra_ogc_participant");
            String status = intent.getString("extra_msg_status");
            if (null != imCallback){
                boolean isSuccess = false;
                if( null != status) {
                    isSuccess = status.equalsIgnoreCase(STATUS_OK);
                }
                imCallback.onRemoveParticipantResponse(sessionId, remotes, isSuccess);
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionOgcChangeAdminCnf")) {
            String sessionId = intent.getString("extra_session_id");
            boolean status = intent.getBoolean("extra_msg_status", false);
            if (null != imCallback)
                imCallback.onChangeAdminReqCnf(sessionId, status);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionOgcChangeAdminStatusInd")) {
            // Admin-change result: remote URIs are read from the extra_msg_resource_url key and
            // forwarded with the derived success flag.
            String sessionId = intent.getString("extra_session_id");
            String status = intent.getString("extra_msg_status");
            String remoteUris = intent.getString("extra_msg_resource_url");
            if (null != imCallback){
                boolean isSuccess = false;
                if( null != status) {
                    isSuccess = status.equalsIgnoreCase(STATUS_OK);
                }
                imCallback.onChangeAdminResponseInd(sessionId, isSuccess, remoteUris);
            }
        } else if (msg.obj.equals("com.valsaro.uccapp.android.ActionContactCapabilitiesReq")) {
            // A single participant URI goes straight to capability discovery.
            String remoteUri = intent.getString("extra_msg_participant");
            mUccsdkMessagingInteractor.sendParticipantCapabilitiesDiscovery(remoteUri);
        } else if (msg.obj.equals("msg_save_groupchat_subject_changed")) {
            // The bundled BaseModel is written as a local log entry through
            // UCCSDKMessagingInteractorImpl.writeNewLog.
            UCCSDKMessagingInteractorImpl.writeNewLog((BaseModel) intent.getParcelable("extra_msg_object"), BaseDataSource.DataSource.LOCAL);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.MessageObjectDownloadInd")){
            // Reached through responseCallback, which reposts a fetched message body here; the
            // JSON is parsed as a delta sync for the current user's line info, uid and tenant
            // realm.
            String jsonData = intent.getString("extra_json");
            intent.getString("extra_line_info");
            FileLogUtils.d(TAG, "MSG_GET_PARTICIPANT_CAP_REQ=>, createUserLineInfo-> calling getUserLineInfo()");
            // The user profile is dereferenced twice with no null check, so this branch needs a
            // stored profile.
            ParseMessageObjectList parse = new ParseMessageObjectList(mContext, UCCMainApp.getInstance().getUserLineInfo(), PersistenceManager.getInstance().getUserProfile().mUID, PersistenceManager.getInstance().getUserProfile().mTenantRealm, SyncTypes.DELTA_SYNC);
            parse.processMessageObjects(jsonData);
        } else if (msg.obj.equals("com.valsaro.uccapp.android.GetParticipantCapReq")) {
            // Capability request for one URI: applies only to URIs that NumberUtils accepts as
            // email addresses, and a request is sent only while the participant's capability
            // status is false.
            String remoteUris = intent.getString("extra_remote_uri");
            FileLogUtils.d(TAG,"MSG_GET_PARTICIPANT_CAP_REQ=> remoteUri:" + remoteUris);
            if (NumberUtils.getInstance().isValidEmailAddress(remoteUris)) {
                // A participant missing from the repository is created with capability status
                // false and stored locally, so the check below then sends a request for it.
                Participant participant = ParticipantRepository.getInstance().get(mContext, DataType.PARTICIPANT, remoteUris, false);
                if (participant == null) {
                    participant = new Participant();
                    participant.setUri(remoteUris);
                    participant.setMinMatch(NumberUtils.getInstance().getMinMatch(remoteUris));
                    participant.setCapabilityStatus(false);
                    ParticipantRepository.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
                }
                // Once a participant's capability status is true, no further request is sent for
                // that URI.
                if (!participant.isCapabilityStatus()) {
                    ArrayList<String> capabilityRequestUriList = new ArrayList<>();
                    // Non-email URIs have number special characters removed before the request;
                    // email URIs, which every new participant here has, are sent as they are.
                    if (!NumberUtils.getInstance().isValidEmailAddress(participant.getUri())) {
                        capabilityRequestUriList.add(NumberUtils.getInstance().removeNumberSpecialCharacters(participant.getUri()));
                    } else {
                        capabilityRequestUriList.add(participant.getUri());
                    }
                    FileLogUtils.d(TAG, "MSG_GET_PARTICIPANT_CAP_REQ=> request capability: " + remoteUris);
                    // The one-entry URI list is posted to the SDK's main queue with the code 9960.
                    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(capabilityRequestUriList), 9960);
                }
            }
        } else if (msg.obj.equals(UCCIMServiceIntent.IMIntent.MSG_PROCESS_RCS_MESSAGE_PNS)) {
            // Push payload for message storage: parsed into a PushMessage, logged as a push event,
            // and then processed event by event.
            String jsonData = intent.getString("extra_json");
            PushMessage pushMessage = PnsJsonParser.getInstance().parse(jsonData);
            EventLogging.logPnsEvent(pushMessage, true);
            // The push sub-type, the recipients and the NMS event list are passed on separately;
            // the parse result is used with no null check.
            processRcsMessagePns(pushMessage.getPnsSubType(), pushMessage.getRecipients(), pushMessage.getNmsEventList().getNmsEvents());
        }
    }

    /**
     * Receives the result of each GET sent by executeHttpRequest; only the PROCESS_RCS_MESSAGE_PNS
     * request type leads to further work.
     */
    private IResponseCallback responseCallback = new IResponseCallback() {
        // The body is logged pretty-printed as JSON with an indent of 2; a body that is not a JSON
        // object is caught and logged raw instead.
        @Override
        public void onSuccess(int responseCode, String body, @NonNull RequestTypeEnum requestType) {
            try {
                FileLogUtils.d(TAG, "onSuccess(): " + new JSONObject(body).toString(2));
            } catch (Exception e) {
                FileLogUtils.e(TAG, "failed to print " + e.toString() + " body " + body);
            }
            switch (requestType) {
                case PROCESS_RCS_MESSAGE_PNS:
                    // The body is wrapped in a message-object download intent and posted back onto
                    // this handler's queue, so parsing and storing happen on the handler thread in
                    // the branch that reads extra_json.
                    Intent intent = UCCIMServiceIntent.IMIntent.getMessageObjectDownloadIntent(body, null);
                    UCCSDKMessagingHandler.getInstance().postQueue(intent);
                    break;
                default:
                    FileLogUtils.d(TAG, "Default Response ");
            }
        }

        // Byte-array responses are logged only.
        @Override
        public void onSuccess(byte[] response, @NonNull RequestTypeEnum requestType, Map<String, String> requestHeaderMap, Map<String, String> responseHeaderMap, int statusCode) {
            FileLogUtils.d(TAG, "onSuccess() - byte[] -> Request Type:" + requestType);
        }

        // Failures are logged only; nothing retries the request or notifies the callback.
        @Override
        public void onError(int responseCode, String errorMessage, @NonNull RequestTypeEnum requestType, Map<String, String> responseHeaderMap) {
            FileLogUtils.d(TAG, "downloadJsonFile(): failed: code: " + responseCode + ", msg: " + errorMessage);
        }
    };

    /**
     * Walks every NMS event in order. A changed object under the "GSO" sub-type either triggers a
     * conversation or message sync or fetches the object directly; other sub-types go through
     * conversation checks and real-time processing, falling back to an HTTP fetch. A deleted
     * object removes the stored message by its decoded resource URL.
     */
    private void processRcsMessagePns(String gsoType, List<Recipient> recipientList, List<NmsEvent> nmsEventList) {
        FileLogUtils.d(TAG, "processRcsMessagePns() -> ");
        for (NmsEvent event : nmsEventList) {
            if (event.getChangedObject() != null) {
                // The "GSO" comparison is case-sensitive, unlike the "CHAT" check below.
                if (gsoType.equals("GSO")) {
                    // The parent folder URL is URL-decoded; its last segment is matched against
                    // the stored folder id, and the line id is taken from the same URL.
                    String folderUrl = Uri.decode(event.getChangedObject().getParentFolder());
                    FileLogUtils.d(TAG, "processRcsMessagePns(): " + folderUrl);
                    List<Conversation> conversationList = new ArrayList<>();
                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    if (userProfile != null) {
                        conversationList = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                                new String[]{"folder_id=? ",
                                        ConversationEntity.getMappedAttribute("uid") + "=? ",
                                        ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                                new String[]{Utils.extractLastSegment(folderUrl), userProfile.getmUID(), "0"}, false);
                    } else {
                        FileLogUtils.i(TAG, "Current User Profile is NULL");
                    }
                    String lineId = Utils.getLineIdFromResourceUrl(folderUrl);

                    // An unknown folder is passed to the conversation-metadata sync handler as a
                    // one-entry list, with the line id and the flag true; the event is not
                    // processed further.
                    if (conversationList == null || conversationList.isEmpty()) {
                        FileLogUtils.d(TAG, "processRcsMessagePns(): sync meta data for folder Url not found : " + folderUrl);
                        ArrayList<String> folderUrlList = new ArrayList<>();
                        folderUrlList.add(folderUrl);
                        SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(folderUrlList, lineId, true);
                    } else {
                        Conversation conversation = conversationList.get(0);
                        if (null != conversation) {
                            // Without a focus URI in the stored session id, a delta sync of the
                            // folder's message list is queued; with one, the changed message
                            // object itself is fetched with "?inlineGso=true" appended.
                            if (!Utils.isFocusUriExists(conversation.getSessionId())) {
                                FileLogUtils.d(TAG, "processRcsMessagePns(): Focus URI not exists in SessionID");
                                FileLogUtils.d(TAG, "processRcsMessagePns(): GSO: PNS Sync triggered:" + conversation.getFolderResourceUrl());
                                SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conversation.getConversationId(), folderUrl, conversation.getPafHeader(), SyncTypes.DELTA_SYNC);
                            } else {
                                FileLogUtils.d(TAG, "processRcsMessagePns(): Focus URI exists in SessionID");
                                String requestUrl = event.getChangedObject().getMessage().getObjectUrl();
                                requestUrl += "?inlineGso=true";
                                executeHttpRequest(requestUrl, RequestTypeEnum.PROCESS_RCS_MESSAGE_PNS);
                            }
                        }
                    }
                } else {
                    // Stays false for sub-types outside the chat and file-transfer set, so those
                    // events go straight to the HTTP fetch below.
                    boolean consumed = false;

                    // equalsIgnoreCase("CHAT") already covers "Chat"; the ChatD, ChatS and ChatO
                    // and the three FileTransfer names are matched exactly.
                    if (gsoType.equalsIgnoreCase("CHAT") ||
                            gsoType.equals("Chat") ||
                            gsoType.equals("ChatD") ||
                            gsoType.equals("ChatS") ||
                            gsoType.equals("ChatO") ||
                            gsoType.equals("FileTransfer") ||
                            gsoType.equals("FileTransferS") ||
                            gsoType.equals("FileTransferO")) {

                        FileLogUtils.d(TAG, "processRcsMessagePns(), createUserLineInfo-> calling getUserLineInfo()");
                        List<String> userLineInfoList = Utils.getUserLineInfo();
                        // Builds participants from the message's recipients plus its sender, with
                        // direction "in" so the sender is marked as the originator.
                        List<Participant> participantList = getParticipantList(event.getChangedObject().getMessage().getRecipients(),
                                event.getChangedObject().getMessage().getSender(), userLineInfoList, "in");
                        boolean isSupportParticipantPresent = false;
                        // A support participant counts only in a message with exactly one
                        // recipient.
                        if(event.getChangedObject().getMessage().getRecipients().size() == 1 &&
                                Utils.checkSupportParticipantPresence(participantList)){
                            isSupportParticipantPresent = true;
                        }
                        // More than one recipient means multiple participants; a result of 0 skips
                        // the conversation lookups below and goes straight to real-time
                        // processing.
                        int conversationType = getConversationType((event.getChangedObject().getMessage().getRecipients().size() > 1), participantList, isSupportParticipantPresent);

                        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                        if (userProfile != null) {
                            if (conversationType != 0 ) {
                                String folderUrl = Uri.decode(event.getChangedObject().getParentFolder());
                                String checkFolderId = Utils.extractLastSegment(folderUrl);
                                String lineId = Utils.getLineIdFromResourceUrl(folderUrl);
                                String conversationId = getConversationID(event.getChangedObject());
                                // First looks for a non-deleted conversation of this user by
                                // folder id with a matching support flag, then falls back to the
                                // conversation id taken from the message's RCS data.
                                List<Conversation> conversationList = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                                        new String[]{ConversationEntity.getMappedAttribute("folder_id") + "=? ",
                                                ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                                                ConversationEntity.getMappedAttribute("is_support") + "=? "},
                                        new String[]{
                                                checkFolderId, "0" , isSupportParticipantPresent ? "1" : "0"}, userProfile.getmUID());
                                if (conversationList == null || conversationList.isEmpty()) {
                                    FileLogUtils.d(TAG, "processRcsMessagePns(): conversation using folderResourceUrl not found : " + folderUrl);
                                    conversationList = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                                            new String[]{ConversationEntity.getMappedAttribute("conversation_id") + "=? ",
                                                    ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                                                    ConversationEntity.getMappedAttribute("is_support") + "=? "},
                                            new String[]{
                                                    conversationId,  "0" , isSupportParticipantPresent ? "1" : "0"}, userProfile.getmUID());
                                }

                                // When neither lookup matches, a conversation-metadata sync is
                                // queued for the folder and the method returns, which also leaves
                                // any later events in the list unprocessed.
                                if (conversationList == null || conversationList.isEmpty()) {
                                    FileLogUtils.d(TAG, "processRcsMessagePns(): conversation using conversationId not found : " + conversationId);
                                    ArrayList<String> folderUrlList = new ArrayList<>();
                                    folderUrlList.add(folderUrl);
                                    SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(folderUrlList, lineId, true);
                                    return;
                                }
                            }
                        }
                        // Real-time processing receives the whole recipient and event lists, not
                        // only the current event; its result decides whether the HTTP fetch below
                        // is skipped.
                        consumed = RealTimePnsProcessing.getInstance().processPnsIncomingMessage(mContext, gsoType, recipientList, nmsEventList);
                    }

                    if (!consumed) {
                        // The changed object's resource URL is decoded and fetched, with
                        // "?httpFtPayloadUrls=true" appended for the exact sub-type
                        // "FileTransfer".
                        String requestUrl = Uri.decode(event.getChangedObject().getResourceUrl());
                        FileLogUtils.d(TAG, "processRcsMessagePns() -> " + requestUrl);
                        if (gsoType.equals("GSO")) {
                            requestUrl += "?inlineGso=true";
                        } else {
                            FileLogUtils.d(TAG, "processRcsMessagePns: , send intent to UCCAppHandler");
                            if(gsoType.equals("FileTransfer")){
                                requestUrl += "?httpFtPayloadUrls=true";
                            }
                                FileLogUtils.d(TAG, "processRcsMessagePns: requestUrl: " + requestUrl);
                        }
                        // The response returns through responseCallback and is reposted to this
                        // queue as a message-object download.
                        executeHttpRequest(requestUrl, RequestTypeEnum.PROCESS_RCS_MESSAGE_PNS);
                    }
                }
            } else if (event.getDeletedObject() != null) {
                // The decoded resource URL is the key for deleting the stored message.
                String resourceUrl = Uri.decode(event.getDeletedObject().getResourceUrl());
                DataManager.getInstance().deleteByResourceUrl(mContext, DataType.MESSAGE, resourceUrl, null);
            } else {
                // Events with neither a changed nor a deleted object are logged and skipped.
                FileLogUtils.e(TAG, "processCallHistoryPns(): Unsupported NmsEvent: " + event);
            }
        }
    }

    /**
     * Returns the lowercased conversation id from the RCS data of the object's first content
     * entry, or null when the object or its RCS data is null; the content list itself must not be
     * empty.
     */
    private String getConversationID(NmsObject nmsObject) {
        String conversationId = null;
        if (nmsObject != null) {
            RcsData rcsData = nmsObject.getMessage().getContentObject().get(0).getRcsData();
            if (rcsData != null) {
                conversationId = rcsData.getConversationId().toLowerCase();
            }
        }
        return conversationId;
    }

    /**
     * Recipients are added once per min-match value, so two URIs that reduce to the same min-match
     * yield one participant; the sender is appended afterwards without that check and is marked as
     * originator only when msgDirection is "in".
     */
    private List<Participant> getParticipantList(List<Recipient> recipientList, String sender, List<String> userLineInfoList, String msgDirection) {
        List<Participant> participantList = new ArrayList<>();
        if (recipientList != null) {
            for (Recipient recipient : recipientList) {
                Participant participantObj = getParticipant(UCCMainApp.getInstance().getApplicationContext(), recipient, userLineInfoList);
                // The duplicate check compares min-match values and keeps the first recipient
                // seen.
                if (isParticipantInList(participantObj, participantList)) {
                    continue;
                } else participantList.add(participantObj);
            }
        }
        if(!TextUtils.isEmpty(sender)){
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().getNumberOrUri(sender, false));
            participant.setCName(Utils.extractCNAMDisplayName(sender));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(sender));
            participant.setOriginator((msgDirection.equals("in")));
            // A participant is marked as the user's own line when NumberUtils matches its
            // normalized URI against the line info list; a null list skips the check.
            if(userLineInfoList!= null && NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineInfoList)) {
                participant.setOwnLine(true);
            }
            participantList.add(participant);
        }
        return participantList;
    }

    /**
     * Builds one participant from a recipient: the CNAM name falls back to one extracted from the
     * URI, the URI is normalized, and the originator flag is copied.
     */
    private Participant getParticipant(Context context, Recipient recipient, List<String> userLineInfoList) {
        Participant participant = new Participant();
        participant.setDisplayName(recipient.getName());
        if (!TextUtils.isEmpty(recipient.getCName())) {
            participant.setCName(recipient.getCName());
        } else {
            participant.setCName(Utils.extractCNAMDisplayName(recipient.getUri()));
        }
        participant.setUri(NumberUtils.getInstance().getNumberOrUri(recipient.getUri(), false));
        participant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
        participant.setOriginator(recipient.isOriginator());
        if(userLineInfoList!= null && NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineInfoList)) {
            participant.setOwnLine(true);
        }
        // A recipient with neither a name nor a URI gets the anonymous URI from resources; this
        // runs after the own-line check, which therefore saw the empty normalized URI.
        if (TextUtils.isEmpty(recipient.getName()) && TextUtils.isEmpty(recipient.getUri())) {
            participant.setUri(context.getString(R.string.anonymous_uri));
        }
        return participant;
    }

    /**
     * Linear scan comparing min-match values case-insensitively; a list entry whose min-match is
     * null never matches, and a null list reports no match.
     */
    private boolean isParticipantInList(Participant participant, List<Participant> list) {
        if (list != null) {
            for (Participant obj : list) {
                String sMinMatch = NumberUtils.getInstance().getMinMatch(obj.getUri());
                String participantMinMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                if (sMinMatch != null && sMinMatch.equalsIgnoreCase(participantMinMatch)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param hasMultipleParticipants true when the participant list has more than one entry
     */
    public int getConversationType(boolean hasMultipleParticipants, List<Participant> participantList, boolean isSupportParticipantPresent) {
        // Email-address participants are detected from the first list entry only, giving a base
        // value of 1. The results are: 2 for a single participant with a support participant and a
        // non-email base, 2 for multiple participants with an email base, 1 for multiple non-email
        // participants, and 0 otherwise. For example, two phone-number participants give 1, while
        // one email participant with a support participant present gives 0, because the first
        // branch needs a base of 0.
        int conversationType = 0;
        if ((participantList != null && !participantList.isEmpty())
                && NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri())) {
            conversationType = 1;  //ContactType- EmailAddress
        }
        if(conversationType == 0 && isSupportParticipantPresent && !hasMultipleParticipants) {
            FileLogUtils.d(TAG, "In getConversationType(): isSupportParticipantPresent is " +
                    isSupportParticipantPresent + ", hasMultipleParticipants : " + hasMultipleParticipants + ", conversation type 1-N OGC");
           return 2; // 1- N OGC group
        } else if (hasMultipleParticipants && conversationType != 0) {
            return 2;
        } else if (hasMultipleParticipants && conversationType == 0) {
            return 1;
        } else return 0;
    }

    /**
     * Sends an authenticated GET at HIGH priority; the response is delivered to responseCallback
     * with the given request type, and a random UUID transaction id is passed to the network
     * controller and logged to tie the request to its log lines.
     */
    private void executeHttpRequest(String requestUrl, RequestTypeEnum requestType) {
        final HashMap<String, String> requestHeaders = new HashMap<>();
        // Every request carries the stored session id and client id as the X-Session-ID and
        // X-Client-ID headers.
        requestHeaders.put("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
        requestHeaders.put("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());

        EndPoint endPoint = new EndPoint(Request.Method.GET, requestUrl, requestHeaders, null, Request.Priority.HIGH, requestType, 0, responseCallback);
        // The controller is obtained per request URL and with the application's TLS validation
        // setting.
        NetworkController networkController = NetworkController.getInstance(requestUrl, UCCMainApp.getInstance().isTLSValidationEnabled());

        // Generate request tracker ID
        String transactionId = UUID.randomUUID().toString();
        networkController.processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }
}
