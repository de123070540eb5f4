/*
 * Processes one push-notification JSON payload as a background task. extractDataFromIntent stores
 * the raw payload, and call() parses it into a PushMessage and dispatches on its PNS type and
 * subtype. The handlers delete local records by resource URL, queue sync or contact requests,
 * forward the payload to the messaging handler, or fetch a changed resource over HTTP. Every HTTP
 * fetch shares responseCallback, which sends the response body to the JSON parser for its request
 * type. That parser reads mUid and mRealm as they stand when the response arrives, not as they
 * stood when the request was sent.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.FaxPnsParser;
import com.norlerel.ucc.backgroundtasks.parser.PnsJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Message;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsEvent;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsEventList;
import com.norlerel.ucc.backgroundtasks.parser.model.PnsMessage;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.repository.FolderInfoRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.syncmanager.parser.ParseCallLogJson;
import com.norlerel.ucc.syncmanager.parser.ParseMeetingLogsJson;
import com.norlerel.ucc.syncmanager.parser.ParseVMGreetingsLogJson;
import com.norlerel.ucc.syncmanager.parser.ParseVMLogJson;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * call() returns false only when the parsed payload has no PNS type. Every other payload yields
 * true, including unknown types and handlers that only log or whose requests later fail.
 */
public class ProcessPnsTask extends PriorityCallable<Boolean> {
    private static final String TAG = "ProcessPnsTask";
    /**
     * Used to start activities, query local data and build the parsers that run inside
     * responseCallback.
     */
    private final Context mContext;
    /**
     * Raw payload string. The FAX and RCS paths re-read it in full instead of using the parsed
     * PushMessage.
     */
    private String mJson;
    /**
     * Written by each handler just before it sends HTTP requests, and read later inside
     * responseCallback. As a single field it holds whichever user ID was set last.
     */
    private String mUid;
    /**
     * Set only by processVoicemailPns, and read only when a voicemail greetings response is
     * parsed.
     */
    private String mRealm;

    /**
     * mJson is not set here, so extractDataFromIntent has to run before the executor calls call().
     */
    public ProcessPnsTask(@NonNull Context context, @NonNull String taskId, @NonNull Priority priority) {
        super(taskId, TaskType.NETWORK_RESULT, null, priority);
        this.mContext = context;
    }

    /**
     * A null intent is only logged and mJson keeps its earlier value, which is null on a fresh
     * task.
     */
    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            FileLogUtils.d(TAG, "ProcessPnsTask(): parse intent");
            mJson = intent.getStringExtra("UCCAppServiceIntents.ExtraJson");
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }

    @Override
    public Boolean call() throws Exception {
        // Marks the task as running before any parsing, so the flag is set even on the early
        // return below.
        setRunning(true);
        boolean result = true;
        // The result is dereferenced right away, so the parser is expected to return a PushMessage
        // even for input it cannot read.
        PushMessage pushMessage = PnsJsonParser.getInstance().parse(mJson);
        EventLogging.logPnsEvent(pushMessage, true);
        // A missing type only clears the result flag here. The payload is still logged below
        // before the method returns false.
        if (pushMessage.getPnsType() != null) {
            FileLogUtils.d(TAG, "call(): PNS type: " + pushMessage.getPnsType());
        } else {
            result = false;
        }
        if (pushMessage.getPnsSubType() != null) {
            FileLogUtils.d(TAG, "call(): subtype: " + pushMessage.getPnsSubType());
        }

        // Pretty-prints the payload with a two-space indent. If mJson is not a JSON object, the
        // parse throws and the raw string is logged instead.
        try {
            FileLogUtils.d(TAG, "printing received json " + new JSONObject(mJson).toString(2));
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "printing received json " + mJson);
        }
        // Stops here when there is no PNS type, because the String switch below would throw on a
        // null type.
        if (!result) {
            return false;
        }
        NmsEventList nmsEventList = null;
        PnsMessage message = null;
        // Without a stored profile, uid and tenantRealm stay empty strings, and the handlers
        // receive those empty values.
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String uid = "";
        String tenantRealm = "";
        if (userProfile != null) {
            uid = userProfile.mUID;
            tenantRealm = userProfile.mTenantRealm;
        }
        FileLogUtils.d(TAG, "call(): PNS type: " + pushMessage.getPnsType() + ", subtype: " + pushMessage.getPnsSubType());
        // The Call, Conf, Notify, Channel, SIP and VM branches read their events from this list.
        // BIF uses the message instead, and FAX re-reads the whole of mJson.
        nmsEventList = pushMessage.getNmsEventList();
        message = pushMessage.getMessage();
        // Matching is exact and case-sensitive. For example, type "VM" with subtype "VVG" goes to
        // processVoicemailPns. Types with no case, such as "Vm", fall through with no action while
        // the result stays true.
        switch (pushMessage.getPnsType()) {
            // AUTH, conn_mgr, ENA and IAM payloads are only logged.
            case "AUTH":
                FileLogUtils.d(TAG, "call(): PNS AUTH");
                break;
            case "BIF":
                processBifPns(pushMessage.getPnsSubType(), message);
                break;
            case "Call":
                processCallPns(pushMessage.getPnsSubType(), nmsEventList.getNmsEvents(), uid);
                break;
            case "Conf":
                processMeetingPns(pushMessage.getPnsSubType(), nmsEventList.getNmsEvents(), uid);
                break;
            case "conn_mgr":
                FileLogUtils.d(TAG, "call(): PNS call_mgr");
                break;
            case "ENA":
                FileLogUtils.d(TAG, "call(): PNS ENA");
                break;
            case "FAX":
                processFaxPns(pushMessage.getNmsEventList());
                break;
            case "IAM":
                FileLogUtils.d(TAG, "call(): PNS IAM");
                break;
            case "Notify":
                processNotifyPns(pushMessage.getPnsSubType(), nmsEventList.getNmsEvents());
                break;
            // Both RCS types are handled the same way, and the subtype selects whether anything is
            // forwarded.
            case "RCSPage":
            case "RCSSession":
                FileLogUtils.d(TAG, "call() -> " + pushMessage.getPnsType());
                processRcsPns(pushMessage.getPnsSubType());
                break;
            // Channel and SIP skip the subtype check and go straight to the document-notification
            // path. Notify does the same for any subtype except FullSync.
            case "Channel":
            case "SIP":
                processDocNotifyPns(nmsEventList.getNmsEvents());
                break;
            case "VM":
                processVoicemailPns(pushMessage.getPnsSubType(), nmsEventList.getNmsEvents(), uid, tenantRealm);
                break;
        }
        return result;
    }

    @Override
    public void onCancelled() {
        // Logs the task ID and then lets the base class do the actual cancellation.
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }

    @NonNull
    @Override
    public String toString() {
        // The output includes the full payload, so log lines that use it can be long.
        return "ProcessPnsTask{" +
                "mTaskType='" + getTaskType().name() + '\'' +
                ", mJson='" + mJson + '\'' +
                '}';
    }

    /**
     * The subtype must be non-null, since a switch on a null String throws a NullPointerException.
     */
    private void processBifPns(String subtype, PnsMessage message) {
        switch (subtype) {
            case "ReAuth":
                processUserLogout(message);
                break;
            case "UserPref":
                processUserPrefsPns(message);
                break;
            default:
                FileLogUtils.e(TAG, "processBifPns(): Unsupported subtype: " + subtype);
                break;
        }
    }


    /**
     * Process User Logout
     */
    private void processUserLogout(PnsMessage message) {
        // If the shared call-detail map holds any entries, the logout-and-retain-data screen is
        // started directly. Otherwise CallActivity is flagged to handle the logout. The message
        // argument is not read.
        if(!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()){
            mContext.startActivity(LoginActivity.getLogoutAndRetainDataIntent());
        }
        else {
            CallActivity.setAppUpgradeOrLogout(true, 1);
        }
    }

    /**
     * Handles events that carry a notify object with a message and a non-empty document URL, and
     * skips all others without logging. The address book check runs first and is case-sensitive.
     * The pcc check lowercases the URL, so ".../PCC/..." matches it. A URL containing both strings
     * takes only the address book branch.
     */
    private void processDocNotifyPns(List<NmsEvent> nmsEvents) {
        for (NmsEvent nmsEvent : nmsEvents) {
            if (nmsEvent.getNotifyObject() != null) {
                Message message = nmsEvent.getNotifyObject().getMessage();
                if (message != null) {
                    String docUrl = message.getDocResourceUrl();
                    if (!TextUtils.isEmpty(docUrl)) {
                        // Read once per event, so a logout that happens partway through the loop
                        // affects only the events that follow it.
                        boolean isUserLoggedOut = PersistenceManager.getInstance().getUserLogoutStatus();
                        if (docUrl.contains("addressBook")) {
                            FileLogUtils.i(TAG, "processDocNotifyPns(): Doc resource url has addressBook");
                            // Only a non-primary device refreshes the address book, and only while logged in
                            if (ContactSettingsPreference.isDeviceIdentificationFunc(mContext)
                                    && !ContactSettingsPreference.getIsDevicePrimary(mContext)
                                    && !isUserLoggedOut) {
                                // Queues a fetch of the whole address book through the contact
                                // interactor. The request is queued, not run here.
                                UCCABContactInteractor.CloudContactRequestData request = new UCCABContactInteractor.CloudContactRequestData
                                        (UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                                UCCABContactInteractorImpl.getInstance(mContext).queueRequest(request);
                            } else {
                                FileLogUtils.d(TAG, "processDocNotifyPns() ignoring DocNotifyPns for addressBook: " +
                                        "isDeviceIdentificationFunc=" + ContactSettingsPreference.isDeviceIdentificationFunc(mContext) +
                                        ", IsDevicePrimary=" + ContactSettingsPreference.getIsDevicePrimary(mContext) +
                                        ", logoutStatus=" + isUserLoggedOut);
                            }

                        } else if (docUrl.toLowerCase().contains("pcc")) {
                            // Unlike the address book branch, the pCC fetch depends only on the
                            // logout status and not on the device settings.
                            if(!isUserLoggedOut) {
                                FileLogUtils.i(TAG, "processDocNotifyPns(): Doc resource url has pCC");
                                UCCABContactInteractor.CloudContactRequestData request = new UCCABContactInteractor.CloudContactRequestData
                                        (UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
                                UCCABContactInteractorImpl.getInstance(mContext).queueRequest(request);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Process calling events
     */
    private void processCallPns(String subtype, List<NmsEvent> nmsEvents, String uid) {
        // All three history subtypes are treated the same way. Subtype must be non-null.
        switch (subtype) {
            case "HistoryD":
            case "HistoryS":
            case "History":
                processCallHistoryPns(nmsEvents, uid);
                break;
            default:
                FileLogUtils.e(TAG, "processCallPns(): Unsupported subtype: " + subtype);
                break;
        }
    }

    /**
     * For each event, a changed object triggers a GET of its resource, whose body responseCallback
     * parses as call history. A deleted object removes the local call log row. Events with neither
     * are logged and skipped.
     */
    private void processCallHistoryPns(List<NmsEvent> nmsEvents, String uid) {
        for (NmsEvent nmsEvent : nmsEvents) {
            if (nmsEvent.getChangedObject() != null) {
                String resourceUrl = nmsEvent.getChangedObject().getResourceUrl();
                FileLogUtils.d(TAG, "processCallHistoryPns:");
                // Set before every request so that responseCallback builds the parser with the
                // current user's ID.
                mUid = uid;
                executeHttpRequest(resourceUrl, RequestTypeEnum.PROCESS_CALLHISTORY_PNS);
            } else if (nmsEvent.getDeletedObject() != null) {
                String encodedResourceUrl = nmsEvent.getDeletedObject().getResourceUrl();
                // Deleted URLs arrive percent-encoded, and the decoded form is used as the lookup
                // key. For example, "%2F" becomes "/".
                String resourceurl = Uri.decode(encodedResourceUrl);
                DataManager.getInstance().deleteByResourceUrl(mContext, DataType.CALL_LOG, resourceurl, null);
            } else {
                FileLogUtils.e(TAG, "processCallHistoryPns(): Unsupported NmsEvent: " + nmsEvent);
            }
        }
    }

    /**
     * The event list argument is not used. FaxPnsParser receives the whole payload, and a
     * malformed payload is logged instead of thrown.
     */
    private void processFaxPns(NmsEventList nmsEventList) {
        try {
            FaxPnsParser.handleFaxPnsIntent(mContext, new JSONObject(mJson));
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "processFaxPns(): " + e);
        }
    }

    /**
     * Process sync data including messages and folders
     */
    private void processFullSyncPns(List<NmsEvent> nmsEvents) {
        // Each notify event names a folder. The first segment of its sync path selects which sync
        // handler gets a delta-sync request for that folder.
        for (NmsEvent nmsEvent : nmsEvents) {
            if (nmsEvent.getNotifyObject() != null) {
                Message message = nmsEvent.getNotifyObject().getMessage();
                if (message != null) {
                    // The folder URL is decoded first, and its last segment is the folder ID used
                    // to look up conversations.
                    String folderUrl = Uri.decode(message.getFolderUrl());
                    String folderSyncId = Utils.extractLastSegment(folderUrl);
                    String path = message.getFolderSyncPath();
                    String logType = null;
                    if (path != null) {
                        // Only the first segment of the path is kept for the switch. For example,
                        // "VV-Mail/Inbox" splits into ["VV-Mail", "Inbox"] and the path becomes
                        // "VV-Mail". "Default/" splits into ["Default"] and the path becomes
                        // "Default".
                        List<String> pathSegments = Arrays.asList(path.split("/"));
                        if (pathSegments != null && pathSegments.size() > 0) {
                            path = pathSegments.get(0);
                        }
                        FileLogUtils.d(TAG, "processFullSyncPns(): calling UCCMainApp.getInstance().setSyncLines()");

                        switch (path) {
                            case "RCSMessageStore/CHAT":
                            case "RCSMessageStore/FT":
                            case "RCSMessageStore":
                            case "Default/":
                            case "Default":
                                //Case: messagestore sync request to fire
                                logType = "Messages";
                                FileLogUtils.d(TAG, "processFullSyncPns(): folder sync path: " + path);
                                // Finds undeleted conversations for this folder ID and the current
                                // user's ID, or for an empty ID when there is no profile. The
                                // blocked case below runs the same query but passes true in the
                                // last argument.
                                List<Conversation> conversation = DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                                        new String[]{"folder_id=? ",
                                                ConversationEntity.getMappedAttribute("uid") + "=? ",
                                                ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                                        new String[]{folderSyncId,
                                                PersistenceManager.getInstance().getUserProfile() != null ? PersistenceManager.getInstance().getUserProfile().getmUID() : "", "0"}, false);
                                String lineId = Utils.getLineIdFromResourceUrl(folderUrl);
                                // With no stored conversation, only the folder's metadata sync is
                                // queued. Otherwise a delta sync of the message list is queued
                                // using the conversation's ID and PAF header.
                                if (conversation == null || conversation.isEmpty()) {
                                    FileLogUtils.d(TAG, "processFullSyncPns() : sync meta data for folder Url not found : " + folderUrl);
                                    ArrayList<String> urls = new ArrayList<>();
                                    urls.add(folderUrl);
                                    SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(urls, lineId, true);
                                } else {
                                    // Only the first match is synced, even if the query returns
                                    // several conversations.
                                    Conversation conv = conversation.get(0);
                                    if (conv != null) {
                                        FileLogUtils.d(TAG, "processFullSyncPns(): PNS Sync triggered:" + conv.getFolderResourceUrl());
                                        SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conv.getConversationId(), folderUrl, conv.getPafHeader(), SyncTypes.DELTA_SYNC);
                                    }
                                }
                                break;
                            case "BlockedDefault/":
                            case "BlockedDefault":
                                //Case: messagestore sync request to fire
                                logType = "Messages";
                                FileLogUtils.d(TAG, "processFullSyncPns(): folder sync path: " + path);
                                List<Conversation> blockedConversation = DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                                        new String[]{"folder_id=? ",
                                                ConversationEntity.getMappedAttribute("uid") + "=? ",
                                                ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                                        new String[]{folderSyncId,
                                                PersistenceManager.getInstance().getUserProfile() != null ? PersistenceManager.getInstance().getUserProfile().getmUID() : "", "0"}, true);
                               // Holds the line ID taken from the folder URL, the same value
                               // lineId holds in the regular case.
                               String logMsgData = Utils.getLineIdFromResourceUrl(folderUrl);
                                if (blockedConversation == null || blockedConversation.isEmpty()) {
                                    FileLogUtils.d(TAG, "processFullSyncPns() : sync meta data for folder Url not found : " + folderUrl);
                                    ArrayList<String> urls = new ArrayList<>();
                                    urls.add(folderUrl);
                                    SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(urls, logMsgData, true);
                                } else {
                                    Conversation conv = blockedConversation.get(0);
                                    if (conv != null) {
                                        FileLogUtils.d(TAG, "processFullSyncPns(): PNS Sync triggered:" + conv.getFolderResourceUrl());
                                        SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conv.getConversationId(), folderUrl, conv.getPafHeader(), SyncTypes.DELTA_SYNC);
                                    }
                                }
                                break;
                            case "CallHistory":
                                //Case: call log sync request to fire
                                logType = "CallHistory";
                                // The sync is queued only when folder info is already stored for
                                // this URL, so an unknown folder is silently ignored.
                                FolderInfo callLogFolder = FolderInfoRepository.getInstance().get(mContext, DataType.DYNAMIC_FOLDER_INFO, folderUrl, false);
                                if (callLogFolder != null)
                                    SyncManager.getInstance().getSyncCallLogsHandler().postToHandleCallLogReqQueue(callLogFolder, SyncTypes.DELTA_SYNC);
                                break;
                            case "BlockedCallHistory":
                                logType = "CallHistory";
                                FileLogUtils.d(TAG, "processFullSyncPns(): BlockedCallHistory !!!");
                                // The same lookup as the regular call history case, but with true
                                // in the last argument.
                                FolderInfo blockedCallLogFolder = FolderInfoRepository.getInstance().get(mContext, DataType.DYNAMIC_FOLDER_INFO, folderUrl, true);
                                if (blockedCallLogFolder != null)
                                    SyncManager.getInstance().getSyncCallLogsHandler().postToHandleCallLogReqQueue(blockedCallLogFolder, SyncTypes.DELTA_SYNC);
                                break;
                            case "VV-Mail":
                                //Case: VV-Mail|Inbox
                                //Case: VV-Mail|Greetings
                                if (pathSegments != null && pathSegments.get(1).equals("Inbox")) {
                                    logType = "VoiceMail";
                                } else if (pathSegments != null && pathSegments.get(1).equals("Greetings")) {
                                    logType = "VMGreeting";
                                }
                                // Inbox and Greetings paths both queue the same inbox delta sync
                                // for the looked-up folder.
                                FolderInfo vvMailFolder = FolderInfoRepository.getInstance().get(mContext, DataType.DYNAMIC_FOLDER_INFO, folderUrl, false);
                                List<FolderInfo> folderInfoList = new ArrayList<>();
                                folderInfoList.add(vvMailFolder);
                                SyncManager.getInstance().getSyncVMLogsHandler().postToInboxHandlerQueue(folderInfoList, SyncTypes.DELTA_SYNC);
                                break;
                            // Meeting recordings only set logType here and queue no sync.
                            case "ConfRecord":
                                logType = "MeetingRecording";
                                break;
                            case "MeetingLog":
                                logType = "MeetingLogs";
                                // Meeting logs are queued on the call-log sync handler, on its
                                // separate meeting-log queue.
                                FolderInfo meetingLogFolder = FolderInfoRepository.getInstance().get(mContext, DataType.DYNAMIC_FOLDER_INFO, folderUrl, false);
                                if (meetingLogFolder != null)
                                    SyncManager.getInstance().getSyncCallLogsHandler().postToHandleMeetingLogReqQueue(meetingLogFolder, SyncTypes.DELTA_SYNC);
                                break;
                            default:
                                // Unsupported folder paths
                                FileLogUtils.e(TAG, "processFullSyncPns(): Unsupported folder path: " + path);
                                break;
                        }
                        if (!TextUtils.isEmpty(logType)) {
                        }
                    } else {
                        FileLogUtils.e(TAG, "processFullSyncPns(): Unknown folder path");
                    }
                } else {
                    FileLogUtils.e(TAG, "processFullSyncPns(): Message empty: " + nmsEvent);
                }
            } else {
                FileLogUtils.e(TAG, "processFullSyncPns(): Unsupported NmsEvent: " + nmsEvent);
            }
        }
    }

    /**
     * Log subtypes fetch changed entries over HTTP. Record and RecordD subtypes only apply
     * deletions.
     */
    private void processMeetingPns(String subtype, List<NmsEvent> nmsEvents, String uid) {
        switch (subtype) {
            case "Log":
                processMeetingLogPns(nmsEvents, uid);
                break;
            case "Record":
            case "RecordD":
                processMeetingRecordingPns(nmsEvents);
                break;
            default:
                FileLogUtils.e(TAG, "processMeetingPns(): Unsupported subtype: " + subtype);
                break;
        }
    }

    /**
     * Works like processCallHistoryPns but sends PROCESS_MEETING_LOG_PNS requests.
     */
    private void processMeetingLogPns(List<NmsEvent> nmsEvents, String uid) {
        for (NmsEvent nmsEvent : nmsEvents) {
            if (nmsEvent.getChangedObject() != null) {
                String resourceUrl = nmsEvent.getChangedObject().getResourceUrl();
                FileLogUtils.d(TAG, "processMeetingLogPns:");
                mUid = uid;
                executeHttpRequest(resourceUrl, RequestTypeEnum.PROCESS_MEETING_LOG_PNS);
            } else if (nmsEvent.getDeletedObject() != null) {
                // The deleted URL is passed on exactly as received, without the decoding step used
                // for call logs and voicemail.
                String resourceUrl = nmsEvent.getDeletedObject().getResourceUrl();
                DataManager.getInstance().deleteByResourceUrl(mContext, DataType.MEETING_LOG, resourceUrl, null);
            } else {
                FileLogUtils.e(TAG, "processMeetingLogPns(): Unsupported NmsEvent: " + nmsEvent);
            }
        }
    }

    private void processMeetingRecordingPns(List<NmsEvent> nmsEvents) {
        for (NmsEvent nmsEvent : nmsEvents) {
            // A changed recording is only logged and nothing is fetched, so only deletions change
            // local data.
            if (nmsEvent.getChangedObject() != null) {
                String resourceUrl = nmsEvent.getChangedObject().getResourceUrl();
                FileLogUtils.d(TAG, "processMeetingRecordingPns: , send intent to UCCAppHandler");
            } else if (nmsEvent.getDeletedObject() != null) {
                String resourceUrl = nmsEvent.getDeletedObject().getResourceUrl();
                DataManager.getInstance().deleteByResourceUrl(mContext, DataType.MEETING_RECORDING, resourceUrl, null);
            } else {
                FileLogUtils.e(TAG, "processMeetingRecordingPns(): Unsupported NmsEvent: " + nmsEvent);
            }
        }
    }

    /**
     * Only FullSync goes to the folder sync path. Every other subtype is treated as a document
     * notification.
     */
    private void processNotifyPns(String subtype, List<NmsEvent> nmsEvents) {
        switch (subtype) {
            case "FullSync":
                processFullSyncPns(nmsEvents);
                break;
            default:
                processDocNotifyPns(nmsEvents);
                break;
        }
    }

    /**
     * Every listed chat, file-transfer, LMM and GSO subtype takes the same path, which forwards
     * the whole payload to the messaging handler.
     */
    private void processRcsPns(String subtype) {
        switch (subtype) {
            case "CHAT":
            case "ChatS":
            case "ChatD":
            case "ChatO":
            case "Chat":
            case "FileTransfer":
            case "FileTransferD":
            case "FileTransferS":
            case "FileTransferO":
            case "LMM":
            case "LMMD":
            case "LMMS":
            case "LMMO":
            case "GSO":
                FileLogUtils.d(TAG, "processRcsPns() -> " + subtype);
                processRcsMessagePns();
                break;
            default:
                FileLogUtils.e(TAG, "processRcsPns(): Unsupported subtype: " + subtype);
                break;
        }
    }

    private void processRcsMessagePns() {
        FileLogUtils.d(TAG, "processRcsMessagePns() -> ");
        // Sends the raw mJson rather than the parsed PushMessage, so the messaging side parses the
        // payload itself.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getProcessRcsMessagePns(mJson));
    }

    /**
     * mUid and mRealm are set before any check, so they change even when the method returns
     * without doing anything.
     */
    private void processVoicemailPns(@NonNull String subtype, List<NmsEvent> nmsEvents, String uid, String realm) {
        RequestTypeEnum rte = null;
        DataType dataType = null;
        mUid = uid;
        mRealm = realm;
        // The subtype is only checked when there are events to process
        if (nmsEvents.isEmpty()) {
            return;
        }
        // Picks the request type and data type once for the whole event list. For example, "VVG"
        // selects greetings requests and GREETING deletions, while the four VVM variants select
        // VOICEMAIL. An unknown subtype returns before any event is handled.
        switch (subtype) {
            case "VVMS":
            case "VVMD":
            case "VVM":
            case "VVMPS":
                rte = RequestTypeEnum.PROCESS_VM_PNS;
                dataType = DataType.VOICEMAIL;
                break;
            case "VVG":
                rte = RequestTypeEnum.PROCESS_VM_GREETINGS_PNS;
                dataType = DataType.GREETING;
                break;
            default:
                FileLogUtils.e(TAG, "processVoicemailPns(): Unsupported subtype: " + subtype);
                return;
        }
        for (NmsEvent nmsEvent : nmsEvents) {
            if (nmsEvent.getChangedObject() != null) {
                String resourceUrl = nmsEvent.getChangedObject().getResourceUrl();
                FileLogUtils.d(TAG, "processVoicemailMessagePns:");
                // mRealm is read only if the response comes back as a greetings request.
                executeHttpRequest(resourceUrl, rte);
            } else if (nmsEvent.getDeletedObject() != null) {
                String encodedResourceUrl = nmsEvent.getDeletedObject().getResourceUrl();
                // Decoded before deletion, in the same way as deleted call log URLs.
                String resourceurl = Uri.decode(encodedResourceUrl);
                DataManager.getInstance().deleteByResourceUrl(mContext, dataType, resourceurl, null);
            } else {
                FileLogUtils.e(TAG, "processVoicemailMessagePns() " + subtype + ": Unsupported NmsEvent: " + nmsEvent);
            }
        }
    }

    private void processUserPrefsPns(PnsMessage message) {
        FileLogUtils.d(TAG, "processUserPrefsPns()");
        // Builds a query string from the message type, so type "X" gives "?type=X". A null type
        // gives "?type=null" through string concatenation.
        String uri = "?type=" + message.getType();
        String requestParams = LoginUtils.getInstance().getUserPreferences(uri);
        // The type is passed again alongside the request parameters built from it.
        UCCSDKUserProfileInteractorImpl.getInstance().getUserPreferenceObjectOnConfigPush(requestParams, message.getType());
    }

    /**
     * A single callback instance serves every request this task sends. The parsers it creates read
     * mUid and mRealm at response time, after the request has been sent.
     */
    private IResponseCallback responseCallback = new IResponseCallback() {
        @Override
        public void onSuccess(int statusCode, String response, @NonNull RequestTypeEnum requestType) {
            FileLogUtils.d(TAG, "onSuccess(): " + response);
            FileLogUtils.d(TAG, "onSuccess(): " + response);
            // Every parser gets DELTA_SYNC as an ordinal int, so a response updates local data the
            // same way a delta sync would.
            switch (requestType) {
                case PROCESS_VM_PNS:
                    // Passes true as the third argument, as the greetings and call history parsers
                    // also do.
                    ParseVMLogJson parseVMLogJson = new ParseVMLogJson(mContext, mUid);
                    parseVMLogJson.processVMInbox(response, SyncTypes.DELTA_SYNC.ordinal(), true);
                    break;
                case PROCESS_MEETING_LOG_PNS:
                    ParseMeetingLogsJson parseMeetingLogsJson = new ParseMeetingLogsJson(mContext, mUid);
                    parseMeetingLogsJson.processMeetingLogs(response, SyncTypes.DELTA_SYNC.ordinal());
                    break;
                case PROCESS_VM_GREETINGS_PNS:
                    ParseVMGreetingsLogJson parseVMGreetingsLogJson = new ParseVMGreetingsLogJson(mContext, mUid, mRealm);
                    parseVMGreetingsLogJson.processVMGreetings(response, SyncTypes.DELTA_SYNC.ordinal(), true);
                    break;
                case PROCESS_RCS_MESSAGE_PNS:
                    UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMessageObjectDownloadIntent(response, null));
                    break;
                case PROCESS_CALLHISTORY_PNS:
                    ParseCallLogJson parseCallLogJson = new ParseCallLogJson(mContext, mUid);
                    // Passes true and 0 as the third and fourth arguments.
                    parseCallLogJson.processCallHistory(response, SyncTypes.DELTA_SYNC.ordinal(), true, 0);
                    break;
                default:
                    FileLogUtils.d(TAG, "Default Response ");
                    break;
            }
        }

        @Override
        public void onSuccess(byte[] responseData, @NonNull RequestTypeEnum requestType, Map<String, String> requestMetaData, Map<String, String> headers, int responseCode) {
            FileLogUtils.d(TAG, "onSuccess() - byte[] -> Request Type:" + requestType);
        }

        @Override
        public void onError(int statusCode, String errorMessage, @NonNull RequestTypeEnum requestType, Map<String, String> requestMetaData) {
            FileLogUtils.d(TAG, "downloadJsonFile(): failed: code: " + statusCode + ", msg: " + errorMessage);
        }
    };
    /**
     * Sends an authenticated GET for one resource URL with HIGH priority and routes the response
     * to responseCallback. The session and client IDs come from PersistenceManager at send time.
     */
    private void executeHttpRequest(String resourceUrl, RequestTypeEnum rte) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
        headers.put("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());

        EndPoint endPoint = new EndPoint(Request.Method.GET, resourceUrl, headers, null, Request.Priority.HIGH, rte, 0, responseCallback);
        // A random transaction ID is created for each request, so log lines can tie a request to
        // its controller entry.
        String transactionId = UUID.randomUUID().toString();
        // The controller is obtained for this URL, with TLS validation following the app-wide
        // setting.
        NetworkController controller = NetworkController.getInstance(resourceUrl, UCCMainApp.getInstance().isTLSValidationEnabled());
        // Returns once the request is handed to the controller, and the response arrives later
        // through responseCallback.
        controller.processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }
}
