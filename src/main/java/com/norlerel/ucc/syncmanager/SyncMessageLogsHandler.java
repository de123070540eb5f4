/*
 * Runs paged sync of conversation folder lists for the Default and BlockedDefault folders on a
 * background handler thread. The post methods record one entry per folder id in a shared map and
 * queue a request message. Handling that message picks one entry, sends a Sync request for it and
 * marks it in flight under a new transaction id. Each response is queued back, matched to its
 * entry by transaction id and its cursor saved to the folder info repository; then the next page
 * or next folder is requested and the response body is parsed into conversations.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.synclibrary.request.module.MessagesRequest;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.data.source.repository.FolderInfoRepository;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.syncmanager.parser.ParseConversationFolder;
import com.norlerel.ucc.syncmanager.structure.MessageLogsTransactionInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SyncMessageLogsHandler  extends BaseSyncHandlerThread {
    private static final String TAG = SyncMessageLogsHandler.class.getSimpleName();

    /**
     * Used as Message.what values, so handleMessage can tell a queued request apart from a queued
     * server response.
     */
    private static int MESSAGE_LOG_SYNC_REQ = 0;
    private static int MESSAGE_LOG_SYNC_RESPONSE = 1;

    /**
     * Bundle keys shared by the post methods and handleMessage; a sender and the handler must use
     * the same key for each value.
     */
    private static final String MESSAGE_LGS_SYNC_TYPE = "MESSAGE_LGS_SYNC_TYPE";
    private static final String MESSAGE_LOGS_RESPONSE = "MESSAGE_LOGS_RESPONSE";
    private static final String MESSAGE_LOGS_CURSOR = "MESSAGE_LOGS_CURSOR";
    private static final String MESSAGE_LOG_STATUS = "MESSAGE_LOG_STATUS";
    private static final String MESSAGE_REQ_TRANSACTION_ID = "MESSAGE_REQ_TRANSACTION_ID";

    /**
     * Only folders with one of these two names are queued. The same names, with a leading slash,
     * become the folder path sent in each request.
     */
    private static final String MESSAGE_LOG_FOLDERNAME = "Default";
    private static final String BLOCKED_MESSAGE_LOG_FOLDERNAME = "BlockedDefault";
    private String mUid;
    private String mRealm;
    private Context mContext;

    private SyncResponseListener mSynResponseListener;
    /**
     * Keyed by the folder id as a string, with one entry per folder. Status 0 means queued, and
     * status 1 means a request was sent under the entry's transaction id. Responses find their
     * entry by scanning for that id, not by key.
     */
    private  ConcurrentHashMap<String, MessageLogsTransactionInfo> mMessageLogsReqInfoMap;

    SyncMessageLogsHandler(Context context, List<String> list, String uid, String realm, SyncResponseListener synResponseListener) {
        super("SyncMessageLogsHandler", Process.THREAD_PRIORITY_BACKGROUND);
        FileLogUtils.d(TAG, "SyncMessageLogsHandler()");
        // Keeps the application context rather than the caller's, since the handler outlives any
        // single caller.
        mContext = context.getApplicationContext();
        mUid = uid;
        mRealm = realm;
        mSynResponseListener = synResponseListener;
        mMessageLogsReqInfoMap = new ConcurrentHashMap<>();
    }

    @Override
    protected void handleMessage(Message msg) {
        FileLogUtils.d(TAG, "handleMessage() msg=" + msg);
        Bundle bundle = msg.getData();
        int type = msg.what;
        // The sync type arrives as an ordinal written by postToHandlerQueue and is mapped back
        // through SyncTypes.fromInteger.
        SyncTypes syncType = SyncTypes.fromInteger(bundle.getInt(MESSAGE_LGS_SYNC_TYPE));
        FileLogUtils.d(TAG, "handleMessage(): " + type);
        if (type == MESSAGE_LOG_SYNC_REQ) {
            if(mMessageLogsReqInfoMap.size() > 0) {
                // Takes whichever entry a ConcurrentHashMap iterator returns first. This is not
                // insertion order, so either folder may be synced first.
                FolderInfo folderInfo = (mMessageLogsReqInfoMap.values().iterator().next()).getFolderInfo();
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCAppServiceIntents.Interface.getSyncInProgressIntent(folderInfo.getFolderName()));

                // A fresh id for every request, stored on the entry so the response can be matched
                // back to this folder.
                String transactionId = UUID.randomUUID().toString();
                MessagesRequest request = new MessagesRequest(UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync",
                        PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "", transactionId, false, mSynResponseListener);

                String deltaCursor="";
                String fullCursor="";

                // Replaces the type from the bundle with the folder's own type, so
                // processEmptyConversations below also receives the folder's type whenever the map
                // is non-empty.
                syncType = folderInfo.getSyncType();
                if (syncType == SyncTypes.FULL_SYNC) {
                    fullCursor = folderInfo.getCursorFullSync();
                    // "end" marks a finished full sync. It is sent as a null cursor rather than
                    // echoed back to the server.
                    if(!TextUtils.isEmpty(fullCursor) && fullCursor.equals("end")){
                        fullCursor = null;
                    }
                } else if (syncType == SyncTypes.FULL_SYNC) {
                    fullCursor = folderInfo.getCursorFullSync();
                    if(!TextUtils.isEmpty(fullCursor) && fullCursor.equals("end")){
                        fullCursor = null;
                    }
                } else {
                    deltaCursor = folderInfo.getCursorDeltaSync();
                }

                // Full sync pages newest first, and delta sync pages oldest first.
                String sortOrder = "Descending";
                if(syncType == SyncTypes.DELTA_SYNC){
                    sortOrder = "Ascending";
                }
                processConversationListFetchRequest(request, Utils.getFolderResourceURL(folderInfo.getLineInfo(), folderInfo.getFolderId()), folderInfo.getType(), sortOrder, syncType == SyncTypes.FULL_SYNC ? fullCursor : deltaCursor, folderInfo.getLastSyncTimestamp(), syncType);

                // Sets status 1 so this entry counts toward getInprogressReqCount.
                setMessageLogReqTransactionId(transactionId, folderInfo, 1);
            }
            // Sync all conversations whose message count is negative.
            processEmptyConversations(syncType);
        } else if (type == MESSAGE_LOG_SYNC_RESPONSE) {//Response
            String response = bundle.getString(MESSAGE_LOGS_RESPONSE);
            String cursor = bundle.getString(MESSAGE_LOGS_CURSOR);
            String transactionId = bundle.getString(MESSAGE_REQ_TRANSACTION_ID);
            int status = bundle.getInt(MESSAGE_LOG_STATUS);

            FileLogUtils.d(TAG, "handleMessage():Response: [" + response + " ]:" + cursor+":"+transactionId);

            String lineinfo = null;
            // If no entry matches the transaction id, the response is treated as full sync and
            // parsed with a null line info.
            SyncTypes reqSyncType = SyncTypes.FULL_SYNC;
            MessageLogsTransactionInfo messageLogsTransactionInfo = getMessageLogsTransactionInfo(transactionId);
            if(messageLogsTransactionInfo != null){
                reqSyncType = messageLogsTransactionInfo.getSyncType();
                lineinfo = messageLogsTransactionInfo.getFolderInfo().getLineInfo();
                FileLogUtils.d(TAG, "SyncMessageLogs: handleMessage():lineInfo:"+lineinfo+" cursor:"+cursor);
            }

            // This must run before the next entry is chosen. On an empty cursor it removes the
            // finished folder's entry, so the loop below moves on to another folder instead of
            // repeating this one.
            updateCursor(cursor, reqSyncType, transactionId, status);

            boolean isLastResponse = TextUtils.isEmpty(cursor);

            // No follow-up is sent while more than five entries are in flight. The current
            // response is still parsed below.
            if(getInprogressReqCount() > 5){
                FileLogUtils.d(TAG, "handleMessage(): request count more then 5 !");
            } else  if(mMessageLogsReqInfoMap.size() > 0) {

                MessageLogsTransactionInfo messageLogsTransactionInfoLocal = messageLogsTransactionInfo;
                // On the last page, any remaining entry is taken next. On other pages the same
                // folder continues, which requires a matching entry; otherwise no follow-up is
                // sent.
                if(isLastResponse) {
                    for (MessageLogsTransactionInfo messageLogsTransInfo : mMessageLogsReqInfoMap.values()) {
                        if(messageLogsTransInfo != null) {
                            messageLogsTransactionInfoLocal = messageLogsTransInfo;
                            break;
                        }
                    }
                } else {
                    messageLogsTransactionInfoLocal = messageLogsTransactionInfo;
                }
                String transactionIdLocal = UUID.randomUUID().toString();

               if(messageLogsTransactionInfoLocal != null) {
                   FolderInfo folderInfo = messageLogsTransactionInfoLocal.getFolderInfo();
                   // Reuses the entry's existing id so responses keep matching it. A new UUID is
                   // used only when the entry has none.
                   if(!TextUtils.isEmpty(messageLogsTransactionInfoLocal.getTransactionId())) {
                       transactionIdLocal = messageLogsTransactionInfoLocal.getTransactionId();
                   }
                   MessagesRequest request = new MessagesRequest(UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync",
                           PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "", transactionIdLocal, false, mSynResponseListener);
                   String sortOrder = "Descending";
                   SyncTypes syncTypeLocal = messageLogsTransactionInfoLocal.getSyncType();
                   if (syncTypeLocal == SyncTypes.DELTA_SYNC){
                       sortOrder = "Ascending";
                   }
                   // A non-empty cursor continues paging from the response with no timestamp.
                   // Otherwise the next folder starts from the cursors and timestamp held on its
                   // FolderInfo.
                   if(!TextUtils.isEmpty(cursor)) {
                       processConversationListFetchRequest(request, Utils.getFolderResourceURL(folderInfo.getLineInfo(), folderInfo.getFolderId()), folderInfo.getType(), sortOrder, cursor, "", syncTypeLocal);
                   } else {
                       String cursorInfo = syncTypeLocal == SyncTypes.DELTA_SYNC ? folderInfo.getCursorDeltaSync(): folderInfo.getCursorFullSync();
                       processConversationListFetchRequest(request, Utils.getFolderResourceURL(folderInfo.getLineInfo(), folderInfo.getFolderId()), folderInfo.getType(), sortOrder, cursorInfo, folderInfo.getLastSyncTimestamp(), syncTypeLocal);
                   }
                   setMessageLogReqTransactionId(transactionIdLocal, folderInfo, 1);
               }
            }

            // Parsing happens for every response, whatever its status and whether or not a
            // follow-up request was sent.
            processConversationData(lineinfo, response, reqSyncType);
        }
    }

    /**
     * Type 1 selects "/BlockedDefault", and any other type selects "/Default". Delta sync calls
     * the modified-list variant with the last sync timestamp. Full sync passes an empty timestamp
     * instead. Both pass 50 as the first argument and the stored JWT token.
     */
    private void processConversationListFetchRequest(MessagesRequest request, String resourceUrl, int type, String sortType, String lastCursor, String lastSyncTimestamp, SyncTypes syncType){
        String folderName;
        if (type == 1){
            folderName = "/"+BLOCKED_MESSAGE_LOG_FOLDERNAME;
        } else {
            folderName ="/"+MESSAGE_LOG_FOLDERNAME;
        }
        if(syncType == SyncTypes.DELTA_SYNC) {
            request.getModifiedConversationFolderList(50, resourceUrl, folderName, sortType, lastCursor, lastSyncTimestamp, PersistenceManager.getInstance().getWrgJwtToken());
        } else {
            request.getConversationFolderList(50, resourceUrl, folderName, sortType, lastCursor, "", PersistenceManager.getInstance().getWrgJwtToken());
        }
    }

    /**
     * Finds the entry whose transaction id matches and writes all three cursor columns, clearing
     * the column of the sync type not in use. For example, a full-sync response with an empty
     * cursor and status 0 stores "end", "" and the entry's creation timestamp. A delta response
     * with an empty cursor stores the current delayed date as its timestamp. The database write
     * happens only on status 0, but the entry is dropped on an empty cursor whatever the status.
     */
    private void updateCursor(String cursor, SyncTypes syncType, String transactionId, int status){
        if(mMessageLogsReqInfoMap !=null) {
            if (mMessageLogsReqInfoMap.size() > 0) {
                Iterator<MessageLogsTransactionInfo> itr = mMessageLogsReqInfoMap.values().iterator();
                while (itr.hasNext()) {
                    MessageLogsTransactionInfo messageLogsTransactionInfo = itr.next();
                    if (!TextUtils.isEmpty(messageLogsTransactionInfo.getTransactionId()) && messageLogsTransactionInfo.getTransactionId().equals(transactionId)) {
                        FolderInfo folderInfo = messageLogsTransactionInfo.getFolderInfo();

                        String deltaCursor = "";
                        String fullCursor = "";

                        if (messageLogsTransactionInfo.getSyncType() == SyncTypes.DELTA_SYNC) {
                            deltaCursor = cursor;
                        } else if (messageLogsTransactionInfo.getSyncType() == SyncTypes.FULL_SYNC) {
                            // An empty cursor is stored as "end". postToHandlerQueue later turns
                            // that value into a switch to DELTA_SYNC.
                            fullCursor = TextUtils.isEmpty(cursor) ? "end" : cursor;
                        }

                        String syncTimestamp = "";

                        if (messageLogsTransactionInfo.getSyncType() == SyncTypes.DELTA_SYNC) {
                            if (TextUtils.isEmpty(cursor)) {
                                syncTimestamp = DateUtils.Date.getCurrentDateWithDelayTime();
                            }
                        } else {
                            syncTimestamp = messageLogsTransactionInfo.getTimestamp();
                        }
                        if (status == 0)
                            FolderInfoRepository.getInstance().update(mContext, DataType.DYNAMIC_FOLDER_INFO, String.valueOf(folderInfo.getId()), new String[]{"cursor_fullsync", "cursor_deltasync", "last_sync_timestamp"}, new String[]{fullCursor, deltaCursor, syncTimestamp}, null);
                        if (TextUtils.isEmpty(cursor)) {
                            mMessageLogsReqInfoMap.remove(String.valueOf(folderInfo.getId()));
                        }
                        // Transaction ids are unique per entry, so scanning stops at the first
                        // match.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces any entry already stored for the same folder id. A null or empty id leaves the
     * transaction id unset, so responses cannot match the entry until
     * setMessageLogReqTransactionId runs.
     */
    private void addMessageLogRequestToMap(String transactionId, FolderInfo folderInfo, SyncTypes syncType){
        FileLogUtils.d(TAG,"AddMessageLogRequestToMap():"+transactionId+" : "+folderInfo.toString());
        MessageLogsTransactionInfo messageLogsTransactionInfo = new MessageLogsTransactionInfo();
        messageLogsTransactionInfo.setSyncType(syncType);
        messageLogsTransactionInfo.setFolderInfo(folderInfo);
        messageLogsTransactionInfo.setTimestamp(DateUtils.Date.getCurrentDateWithDelayTime());
        if(!TextUtils.isEmpty(transactionId)){
            messageLogsTransactionInfo.setTransactionId(transactionId);
        }
        messageLogsTransactionInfo.setStaus(0);
        mMessageLogsReqInfoMap.put(String.valueOf(folderInfo.getId()), messageLogsTransactionInfo);
    }

    /**
     * Expects an entry for this folder id to already exist, as created by
     * addMessageLogRequestToMap.
     */
    private void setMessageLogReqTransactionId(String transactionId, FolderInfo folderInfo, int status){
        MessageLogsTransactionInfo messageLogsTransactionInfo = mMessageLogsReqInfoMap.get(String.valueOf(folderInfo.getId()));
        messageLogsTransactionInfo.setTransactionId(transactionId);
        messageLogsTransactionInfo.setStaus(status);
        mMessageLogsReqInfoMap.remove(String.valueOf(folderInfo.getId()));
        mMessageLogsReqInfoMap.put(String.valueOf(folderInfo.getId()), messageLogsTransactionInfo);
    }
    /**
     * Replaces the entry stored under the given folder id string.
     */
    public void updateRequestInfo(String id, MessageLogsTransactionInfo messageLogsTransactionInfo){
        mMessageLogsReqInfoMap.remove(id);
        mMessageLogsReqInfoMap.put(id, messageLogsTransactionInfo);
    }

    public void deleteRequestInfo(String id){
        mMessageLogsReqInfoMap.remove(id);
    }

    /**
     * Linear scan over the entries. Entries without a transaction id are skipped, and null is
     * returned when nothing matches.
     */
    private MessageLogsTransactionInfo getMessageLogsTransactionInfo(String transactionId){
        if(mMessageLogsReqInfoMap !=null){
            if (mMessageLogsReqInfoMap.size() > 0) {
                Iterator<MessageLogsTransactionInfo> itr = mMessageLogsReqInfoMap.values().iterator();
                while (itr.hasNext()) {
                    MessageLogsTransactionInfo messageLogsTransactionInfo = itr.next();
                    if(!TextUtils.isEmpty(messageLogsTransactionInfo.getTransactionId()) && messageLogsTransactionInfo.getTransactionId().equals(transactionId)){
                        return messageLogsTransactionInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts entries with status 1, meaning a request was sent and its final page has not yet
     * removed the entry.
     */
    private int getInprogressReqCount(){
        if (mMessageLogsReqInfoMap.isEmpty()) {
            return 0;
        }
        int count = 0;
        Iterator<MessageLogsTransactionInfo> itr = mMessageLogsReqInfoMap.values().iterator();
        while (itr.hasNext()) {
            MessageLogsTransactionInfo messageInfo = itr.next();
            if (messageInfo.getStatus()  == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * A valid number becomes a tel URI that always carries a leading plus. For example, "4912345"
     * gives "tel:+4912345", and "+4912345" is left as "tel:+4912345". Anything else falls back to
     * "uid:" plus the uid, "@" and the realm.
     */
    private String getLineId(String lineInfo) {
        String lineId;
        if(Utils.Number.isValidNumber(lineInfo)) {
            lineId = "tel:" + lineInfo;
            if(!lineInfo.startsWith("+")) {
                lineId = "tel:+" + lineInfo;
            }
        } else{
            lineId = "uid:" + mUid+ "@" + mRealm;
        }
        return lineId;
    }

    /**
     * Creates a new parser for each response. Line info may be null when the transaction id
     * matched no entry.
     */
    private void processConversationData(String lineinfo, String response, SyncTypes syncType) {
        ParseConversationFolder parseConversationFolder = new ParseConversationFolder(mContext, mUid);
        FileLogUtils.d(TAG, "processConversationData(): "+lineinfo);
        parseConversationFolder.processConversationFolders(response, lineinfo, syncType);
    }

    /**
     * Each match is handed to the message list handler's queue with the type passed in.
     * Conversations marked deleted are skipped.
     */
    private void processEmptyConversations(SyncTypes syncType){
        List<Conversation> conversations = ConversationsRepository.getInstance().getAll(mContext, DataType.CONVERSATION, true);
        if (conversations != null && conversations.size() > 0) {
            for(Conversation conversation :conversations){
                if(!conversation.isDeleted() && conversation.getMessageCount() < 0)
                {
                    FileLogUtils.d(TAG, "processEmptyConversations(): " + conversation);
                    SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conversation.getConversationId(), conversation.getFolderResourceUrl(), conversation.getPafHeader(), syncType);
                }
            }
        }
    }

    /**
     * Queues a message log sync request for the Default and BlockedDefault folders of the list.
     *
     * @param folderList
     */
    void postToHandlerQueue(List<FolderInfo> folderList, SyncTypes syncTypes) {
        // Recreates the map if it is missing, so the loop below can add entries.
        if(mMessageLogsReqInfoMap == null){
            mMessageLogsReqInfoMap = new ConcurrentHashMap<>();
        }
        for (FolderInfo folderInfo : folderList) {
            // Other folder names are ignored. Each matching folder gets a fresh entry with status
            // 0, replacing any earlier entry for the same id.
            if (folderInfo != null && (folderInfo.getFolderName().equals(MESSAGE_LOG_FOLDERNAME) || folderInfo.getFolderName().equals(BLOCKED_MESSAGE_LOG_FOLDERNAME))) {
                if (!TextUtils.isEmpty(folderInfo.getCursorFullSync())) {
                    // A finished full sync is reset so this folder is queued for delta sync
                    // instead.
                    if (folderInfo.getCursorFullSync().equals("end")) {
                        FileLogUtils.d(TAG, "postToHandlerQueue(): full sync completed !");
                        folderInfo.setCursorFullSync("");
                        folderInfo.setSyncType(SyncTypes.DELTA_SYNC);
                    }
                }
                addMessageLogRequestToMap(null,folderInfo,folderInfo.getSyncType());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_LGS_SYNC_TYPE, syncTypes.ordinal());
        // Sends one request message per call, however many folders were added. Each later folder
        // is requested from the response path.
        sendMessage(MESSAGE_LOG_SYNC_REQ, bundle);
    }

    void postToHandlerQueue(List<FolderInfo> folderList, SyncTypes syncTypes, boolean fullSyncRequired) {
        if(mMessageLogsReqInfoMap == null){
            mMessageLogsReqInfoMap = new ConcurrentHashMap<>();
        }
        for (FolderInfo folderInfo : folderList) {
            if (folderInfo != null && (folderInfo.getFolderName().equals(MESSAGE_LOG_FOLDERNAME) || folderInfo.getFolderName().equals(BLOCKED_MESSAGE_LOG_FOLDERNAME))) {
                // When a full sync is required, any folder whose full cursor is not "end" is set
                // to FULL_SYNC, keeping a partly used cursor so paging resumes. Folders already at
                // "end" keep their current type.
                if(fullSyncRequired) {
                    if ((!TextUtils.isEmpty(folderInfo.getCursorFullSync()) && !folderInfo.getCursorFullSync().equals("end")) ||
                            (TextUtils.isEmpty(folderInfo.getCursorFullSync()))) {
                        if (!TextUtils.isEmpty(folderInfo.getCursorFullSync())) {
                            if (folderInfo.getCursorFullSync().equals("end")) {
                                folderInfo.setCursorFullSync("");
                            }
                        }
                        folderInfo.setSyncType(SyncTypes.FULL_SYNC);
                    }
                }
                addMessageLogRequestToMap(null,folderInfo,folderInfo.getSyncType());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_LGS_SYNC_TYPE, syncTypes.ordinal());
        sendMessage(MESSAGE_LOG_SYNC_REQ, bundle);
    }

    /**
     * Queues a server response to be handled on this thread as a response message. The transaction
     * id must be the one the request was sent with, or the response matches no entry.
     */
    public void postToHandlerQueue(String transactionId, String response, String cursor, int status) {
        Bundle b = new Bundle();
        b.putString(MESSAGE_REQ_TRANSACTION_ID, transactionId);
        b.putString(MESSAGE_LOGS_RESPONSE, response);
        b.putString(MESSAGE_LOGS_CURSOR, cursor);
        b.putInt(MESSAGE_LOG_STATUS, status);
        sendMessage(MESSAGE_LOG_SYNC_RESPONSE, b);
    }

}
