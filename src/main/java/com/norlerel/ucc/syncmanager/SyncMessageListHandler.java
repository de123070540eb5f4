/*
 * Pages a conversation's message list down from the server in pages of 50 and keeps the cursors
 * stored on the conversation row in step. Each request gets a random UUID that keys an entry in
 * mHandlerMessageListQueue holding its folder URL, line, sync type, cursor and timestamp, with
 * status 1 once sent and 0 while waiting. A reply comes in through the postToHandlerQueue overload
 * that takes a response and status, and handleMessage handles it. There it is parsed, and its
 * entry is removed before loadMoreData saves the new cursor and asks for the next page. After each
 * reply, processPendingConversationRequest sends a waiting entry if fewer than three entries have
 * status 1.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.synclibrary.request.module.MessagesRequest;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.parser.ParseMessageObjectList;
import com.norlerel.ucc.syncmanager.structure.MessagesListTransactionInfo;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SyncMessageListHandler extends BaseSyncHandlerThread {

    private static final String TAG = SyncMessageListHandler.class.getSimpleName();

    /**
     * Bundle keys that the reply overload of postToHandlerQueue packs a response under and
     * handleMessage reads it back from; both sides must use the same constants.
     */
    private final static String COVERSATION_MESSAGE_LIST_REQ_TRANSACTION_ID = "COVERSATION_MESSAGE_LIST_REQ_TRANSACTION_ID" ;
    private final static String CONVERSATION_MESSAGE_LIST_LOGS_RESPONSE = "CONVERSATION_MESSAGE_LIST_LOGS_RESPONSE" ;
    private final static String CONVERSATION_MESSAGE_LIST_LOGS_CURSOR = "CONVERSATION_MESSAGE_LIST_LOGS_CURSOR";
    private final static String CONVERSATION_MESSAGE_LIST_LOGS_STATUS = "CONVERSATION_MESSAGE_LIST_LOGS_STATUS";
    private static int CONVERSATION_MESSAGE_LIST_LOG_SYNC_FAILURE = -1;
    /**
     * The only Message.what value handleMessage acts on; any other code is ignored.
     */
    private static int CONVERSATION_MESSAGE_LIST_LOG_SYNC_RESPONSE = 1 ;
    private Context mContext;
    /**
     * Handed to every ParseMessageObjectList, while mUid and mRealm also build the uid: line id
     * for lines that are not numbers.
     */
    private List<String> mLineInfoList;
    private String mUid, mRealm;
    private SyncResponseListener mSynResponseListener;
    /**
     * Requests keyed by request UUID. Entries with status 1 count toward the limit of three. An
     * entry leaves the map when its reply is handled or through deleteRequestInfo.
     */
    private ConcurrentHashMap<String, MessagesListTransactionInfo> mHandlerMessageListQueue;

    /**
     * The listener is passed to every MessagesRequest created here.
     */
    SyncMessageListHandler(Context context, List<String> mLineInfoList,String uid, String realm, SyncResponseListener sync_response_listener) {
        super(SyncMessageListHandler.class.getSimpleName(), 10);
        // Keeps the application context rather than the one passed in, so this handler does not
        // hold a shorter-lived context.
        this.mContext = context.getApplicationContext();
        this.mLineInfoList = mLineInfoList;
        this.mUid = uid;
        this.mRealm = realm;
        this.mSynResponseListener = sync_response_listener;
        mHandlerMessageListQueue =  new ConcurrentHashMap<>();
    }

    /**
     * Handles a reply: finds its entry by transaction id, parses the messages, drops the entry,
     * lets loadMoreData store the cursor and request the next page, then fills a free slot with a
     * waiting request.
     */
    @Override
    protected void handleMessage(Message msg) {
        FileLogUtils.d(TAG, "handleMessage() msg=" + msg);

        Bundle bundle = msg.getData();
        int msgId = msg.what;
        FileLogUtils.d(TAG, "handleMessage(): " + msgId);
        if(msgId == CONVERSATION_MESSAGE_LIST_LOG_SYNC_RESPONSE){

            String response = bundle.getString(CONVERSATION_MESSAGE_LIST_LOGS_RESPONSE);
            String nextCursor = bundle.getString(CONVERSATION_MESSAGE_LIST_LOGS_CURSOR);
            String transactionId = bundle.getString(COVERSATION_MESSAGE_LIST_REQ_TRANSACTION_ID);
            int statusSync = bundle.getInt(CONVERSATION_MESSAGE_LIST_LOGS_STATUS);

            // The JSON parse only feeds a pretty-printed log line; a reply that is not a JSON
            // object throws here and is logged raw, and processing goes on either way.
            try{
                JSONObject obj = new JSONObject(response);
                FileLogUtils.d(TAG, "handleMessage():Response: [" + obj.toString(2) + " ]:" + nextCursor + ":" + transactionId );
            }
            catch (Exception e){
                FileLogUtils.d(TAG, "exception handleMessage():Response: [" + response + " ]:" + nextCursor + ":" + transactionId );
            }

            // A transaction id with no entry, for example one already removed by
            // deleteRequestInfo, means the reply is neither parsed nor followed up, though the
            // pending check below still runs.
            MessagesListTransactionInfo transactionInfo = mHandlerMessageListQueue.get(transactionId);
            if(transactionInfo != null){
                processMessageObjectsList(response,transactionInfo.getFolderResourceUrl(),transactionInfo.getLineInfo(),transactionInfo.getSyncTypes());
                FileLogUtils.d(TAG, "SyncMessageList: handleMessage():lineInfo:" + transactionInfo.getLineInfo() + " cursor:" + nextCursor);
                // Removing the entry before loadMoreData frees its slot, so the count there sees
                // one fewer request at status 1 and the next page can go out at once.
                mHandlerMessageListQueue.remove(transactionInfo.getTransactionId());
                loadMoreData(transactionInfo.getConversationId(),transactionInfo.getFolderResourceUrl(),nextCursor, transactionInfo.getLineInfo(), transactionInfo.getSyncTypes(), statusSync);
            }


            // Promotes at most one waiting entry per reply: with two entries at status 1 one more
            // is sent, with three none is.
            if(getInprogressReqCount() < 3)
                processPendingConversationRequest();

        }

    }

    /**
     * Builds the line id passed to every MessagesRequest from the line info.
     */
    private String getLineId(String lineInfo){
        FileLogUtils.d(TAG, "getLineId() : " + lineInfo);
        String lineId;
        // Example: "15551234567" gives "tel:+15551234567" and "+15551234567" gives the same; any
        // value isValidNumber rejects gives "uid:" + mUid + "@" + mRealm.
        if (Utils.Number.isValidNumber(lineInfo)) {
            lineId = new StringBuilder().append("tel:").append(lineInfo).toString();
            if(!lineInfo.startsWith("+") )
                lineId = new StringBuilder().append("tel:").append("+").append(lineInfo).toString();
        } else {
            lineId = new StringBuilder().append("uid:").append(mUid).append("@").append(mRealm).toString();
        }

        return lineId;
    }

    /**
     * Runs after a reply: saves the returned cursor on the conversation row. It then requests the
     * next page, queues it when three requests are out, or ends the pass.
     */
    private void loadMoreData(String conversationId, String folderResourceUrl, String cursor, String lineInfo, SyncTypes syncTypes,int statusSync ){
        FileLogUtils.d(TAG, "loadMoreData(): " + conversationId + " : " + folderResourceUrl + " : " + cursor  + " : " + lineInfo + " : " + syncTypes + " : " + statusSync);
        String sortOrder = "Descending";
        String date = DateUtils.Date.getCurrentDateWithDelayTime();
        // Finds the live conversation whose folder_id is the last segment of the folder URL and
        // uses the first row; with no row the method only logs.
        List conversations = DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                new String[]{"folder_id =? ", ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                new String[]{Utils.extractLastSegment(folderResourceUrl), "0"}, mUid);

        if (conversations != null && conversations.size() > 0) {
            Conversation conversation = (Conversation) conversations.get(0);
            // Cursors are saved only when the reply status is 0; any other status leaves the row
            // untouched and date stays at the delayed current time.
            if(conversation != null && statusSync == 0)
                {
                    String deltaCursor = "";
                    String fullCursor = "";

                    // A non-empty cursor means more pages: it goes into the column for this sync
                    // type, the other column is written as an empty string, and the stored
                    // timestamp is kept.
                    if (!TextUtils.isEmpty(cursor)){
                        if(syncTypes == SyncTypes.DELTA_SYNC) {
                            deltaCursor = cursor;
                        }
                        else{
                            fullCursor = cursor;
                        }

                        date = conversation.getLastSyncTimestamp();
                    }
                    else {
                        deltaCursor = conversation.getCursorDeltaSync();
                        fullCursor = conversation.getCursorFullSync();
                        date = DateUtils.Date.getCurrentDateWithDelayTime();
                        if (syncTypes == SyncTypes.FULL_SYNC)
                            fullCursor = "end";
                    }


                    DataManager.getInstance().update(mContext, DataType.CONVERSATION, String.valueOf(conversation.getId()),
                            new String[]{"cursor_deltasync", "cursor_fullsync", "last_sync_timestamp"}, new String[]{ deltaCursor, fullCursor,date},null);

                }

        // With a cursor, the next page is requested under a new UUID, or queued as waiting when
        // three requests already have status 1.
        if (!TextUtils.isEmpty(cursor)) {
            boolean errorStatus = false;
            String reqUUID = UUID.randomUUID().toString();
            if(getInprogressReqCount() < 3) {


                // This UUID comes back with the reply and is the key handleMessage uses to find
                // the entry stored below.
                MessagesRequest messagesRequest = new MessagesRequest(mContext, "/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(),
                        getLineId(lineInfo),
                        "", reqUUID, false, mSynResponseListener);

                if(syncTypes ==  SyncTypes.FULL_SYNC) {

                    // Full sync stops fetching once the conversation holds 50 or more messages, or
                    // when no conversation object was read. It returns before any entry is stored,
                    // so a later full sync resumes from the cursor saved above, if it was saved.
                    if (conversation == null || conversation.getMessageCount() >= 50) {
                        FileLogUtils.d(TAG, "loadMoreData() : full sync in batches of 50, so returning");
                        return;
                    }
                    FileLogUtils.d(TAG, "loadMoreData() fetch more messages: "+conversation.getMessageCount());
                    messagesRequest.getConversationMessageListDataWithoutDeleteObj(50, folderResourceUrl, sortOrder, cursor, "", PersistenceManager.getInstance().getWrgJwtToken());
                }
                else
                {
                    // Delta pages are read oldest first with date passed along, which here is the
                    // stored sync timestamp when the status was 0 and the delayed current time
                    // otherwise.
                    sortOrder = "Ascending";
                    messagesRequest.getConversationMessageListData(50, folderResourceUrl, sortOrder, cursor, date, PersistenceManager.getInstance().getWrgJwtToken());
                }
            }
            else{
                errorStatus = true;
            }

            // A waiting entry keeps cursor, sync type and date so
            // processPendingConversationRequest can send the same page later under this UUID.
            MessagesListTransactionInfo transactionInfo = new MessagesListTransactionInfo();
            transactionInfo.setConversationId(conversationId);
            transactionInfo.setTransactionId(reqUUID);
            transactionInfo.setFolderResourceUrl(folderResourceUrl);
            transactionInfo.setLineInfo(lineInfo);
            transactionInfo.setSyncTypes(syncTypes);
            transactionInfo.setSyncTimestamp(date);
            transactionInfo.setCursor(cursor);
            // 1 = request sent, 0 = pending
            transactionInfo.setStaus(errorStatus ? 0 : 1);
            AddLogRequestToMap(reqUUID, transactionInfo);

        } else if(conversation != null && conversation.getType() == 2){
            // An empty cursor on a conversation of type 2 ends the pass; after a full sync a
            // created or invited notice is added once per thread.
            FileLogUtils.d(TAG, "loadMoreData(): addGcCreatedToast(), syncTypes : " + syncTypes + ", threadId: " + conversation.getId() );
            if(syncTypes == SyncTypes.FULL_SYNC && !checkGcCreatedToastExists(conversation.getId())) {
                // The notice takes the date of the first message getLastGSO returns for this
                // thread and conversation, or 0 when that list is empty.
                List<com.norlerel.ucc.data.model.Message> allMessages = MessageRepository.getInstance()
                        .getLastGSO(mContext, DataType.MESSAGE,
                                new String[]{MessageEntity.getMappedAttribute("thread_id"),
                                        "conversation_id", "conversation_type"},
                                new String[]{String.valueOf(conversation.getId()), conversation.getConversationId(),
                                        String.valueOf(2)}, false);
                long date_ = 0L;
                if(!allMessages.isEmpty()){
                    date_ = allMessages.get(0).getDate();
                }

                FileLogUtils.d(TAG, "loadMoreData(): calling addGcCreatedToast(), date : " + date_ + ", conversation is " + conversation);
                addGcCreatedToast(conversation, date_);
            }
        }
        }
        else{
            FileLogUtils.d(TAG, "loadMoreData(): thread not found !: folderResourceUrl: " + folderResourceUrl);
        }
    }

    /**
     * True when the thread already holds a message with either the group-invited or the
     * group-created text, so repeated full syncs do not add the notice again.
     */
    private boolean checkGcCreatedToastExists(long threadId) {
        return MessageRepository.getInstance().getGcCreatedToastMessage(mContext, threadId,
                new String[]{mContext.getString(R.string.group_invited_info), mContext.getString(R.string.group_created_info)});
    }

    /**
     * Builds a notice message for the conversation. It uses the created text when the first
     * participant with role admin (any case) has isOwnLine true. Otherwise, including when there
     * is no admin, it uses the invited text.
     */
    private void addGcCreatedToast(Conversation conversation, long lastSeenGsoTimestamp){
        Participant participant = null;
        for(Participant participant1 : conversation.getParticipantList()){
            if("admin".equalsIgnoreCase(participant1.getRole())){
                    participant = participant1;
                    break;
            }
        }

        String createdOrInviteMsg = participant != null && participant.isOwnLine() ?
                mContext.getString(R.string.group_created_info) : mContext.getString(R.string.group_invited_info);
        com.norlerel.ucc.data.model.Message gcMsg = new com.norlerel.ucc.data.model.Message();
        gcMsg.setUid(mUid);
        gcMsg.setLineId(conversation.getPafHeader());
        gcMsg.setThreadId(conversation.getId());
        gcMsg.setChannelId(String.valueOf(conversation.getId()));
        // The IMDN id joins the min-match form of the paf header and the conversation date, so the
        // same conversation always yields the same id.
        gcMsg.setImdnMessageId(NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()) + "-" + conversation.getDate());
        gcMsg.setSubject(conversation.getSubject());
        gcMsg.setConversationType(conversation.getType());
        gcMsg.setType(6);
        gcMsg.setTextContent(createdOrInviteMsg);
        gcMsg.setParticipantList(conversation.getParticipantList());
        gcMsg.setDate(lastSeenGsoTimestamp);
        gcMsg.setResourceUrl(Utils.extractLastSegment(conversation.getResourceUrl()));
        gcMsg.setAttachment(null);
        gcMsg.setStatus(6);
        gcMsg.setNew(false);
        gcMsg.setConversationId(conversation.getConversationId());
        gcMsg.setContributionId(conversation.getConversationId());
        FileLogUtils.d(TAG, "addGcCreatedToast(), message:" + gcMsg);
        // Inserted through the LOCAL data source only; the returned URI is just logged.
        Uri returnUri = MessageRepository.getInstance().insert(mContext, gcMsg, BaseDataSource.DataSource.LOCAL);
        FileLogUtils.d(TAG, "Added GC creation toast from PNS. uri:" + returnUri);
    }
    /**
     * Creates the map if it is null and puts the entry; an existing entry with the same id is
     * replaced.
     */
    private void AddLogRequestToMap(String transactionId, MessagesListTransactionInfo transactionInfo) {
        FileLogUtils.d(TAG, "AddLogRequestToMap(): " + transactionId + " : " + transactionInfo.toString());
        if(null == mHandlerMessageListQueue){
            mHandlerMessageListQueue = new ConcurrentHashMap<String, MessagesListTransactionInfo>();
        }
        mHandlerMessageListQueue.put(transactionId, transactionInfo);

    }

    /**
     * Replaces the stored entry for a transaction, or adds it if the id is unknown; the status in
     * info decides whether it counts toward the limit.
     */
    public void updateRequestInfo(String transactionId, MessagesListTransactionInfo info) {
        mHandlerMessageListQueue.remove(transactionId);
        mHandlerMessageListQueue.put(transactionId, info);

    }

    /**
     * Forgets a transaction; a later reply with that id is dropped by handleMessage and requests
     * no further page.
     */
    public void deleteRequestInfo(String transactionId) {
        mHandlerMessageListQueue.remove(transactionId);
    }

    /**
     * Counts entries at status 1; waiting entries do not count. Example: statuses 1, 0, 1 give 2,
     * so callers comparing against 3 may still send one.
     */
    private int getInprogressReqCount() {
        FileLogUtils.d(TAG, "getInprogressReqCount()");
        int count = 0;
        if(null != mHandlerMessageListQueue && !(mHandlerMessageListQueue == null || mHandlerMessageListQueue.size() <= 0)){
            Iterator iterator = mHandlerMessageListQueue.values().iterator();
            while (iterator.hasNext()){
                MessagesListTransactionInfo transactionInfo = (MessagesListTransactionInfo) iterator.next();
                if(transactionInfo.getStatus() == 1)
                    count++;
            }
        }

        return count;
    }

    /**
     * Returns the first entry at status 0 in the map's iteration order, or null. ConcurrentHashMap
     * iteration has no defined order, so waiting requests are not served first in, first out.
     */
    private MessagesListTransactionInfo getPendingRequestInfo() {
        FileLogUtils.d(TAG, "getPendingRequestInfo()");
        if(null != mHandlerMessageListQueue ){
            Iterator iterator = mHandlerMessageListQueue.values().iterator();
            while (iterator.hasNext()){
                MessagesListTransactionInfo transactionInfo = (MessagesListTransactionInfo) iterator.next();
                if(transactionInfo.getStatus() == 0)
                    return transactionInfo;
            }
        }
        return null;
    }

    /**
     * Sends one waiting entry under its stored transaction id, so the reply matches the entry
     * already in the map. It uses the stored cursor and, for delta, the stored timestamp.
     */
    private void processPendingConversationRequest() {
        FileLogUtils.d(TAG, "processPendingConversationRequest() ");
        MessagesListTransactionInfo transactionInfo = getPendingRequestInfo();
        // An entry with an empty folder URL is skipped and stays at status 0, and no other waiting
        // entry is tried on this call.
        if( null != transactionInfo &&  !TextUtils.isEmpty(transactionInfo.getFolderResourceUrl()) && transactionInfo.getStatus() == 0){
            MessagesRequest messagesRequest = new MessagesRequest(mContext, "/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(),
                    getLineId(transactionInfo.getLineInfo()),
                    "", transactionInfo.getTransactionId(), false, mSynResponseListener);

            if(transactionInfo.getSyncTypes() ==  SyncTypes.FULL_SYNC) {
                messagesRequest.getConversationMessageListDataWithoutDeleteObj(50, transactionInfo.getFolderResourceUrl(), "Descending", transactionInfo.getCursor(), "", PersistenceManager.getInstance().getWrgJwtToken());
            }
            else{
                messagesRequest.getConversationMessageListData(50, transactionInfo.getFolderResourceUrl(), "Ascending" , transactionInfo.getCursor(), transactionInfo.getSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
            }
            // Marking it 1 after sending makes it count toward the limit; the remove and put store
            // the same object again under its id.
            transactionInfo.setStaus(1);
            mHandlerMessageListQueue.remove(transactionInfo.getTransactionId());
            mHandlerMessageListQueue.put(transactionInfo.getTransactionId(), transactionInfo);
        }
    }

    /**
     * Parsing and storing the messages is left to a new ParseMessageObjectList built for this sync
     * type; the folder URL is only logged here.
     */
    private void processMessageObjectsList(String resopnse, String folderResouceUrl, String lineInfo, SyncTypes syncType) {
        FileLogUtils.d(TAG, "processMessageObjectsList(), folderResourceUrl : "+folderResouceUrl+", syncType : "+syncType);
        ParseMessageObjectList addMessageObjectToPAF = new ParseMessageObjectList(mContext, mLineInfoList, mUid, mRealm, syncType);
        addMessageObjectToPAF.processMessageObjects(resopnse);
    }

    /**
     * True if any entry, sent or waiting, has the same conversation id or a folder URL equal
     * ignoring case. The request overloads use it to skip a conversation that already has an
     * entry.
     */
    private boolean isObjectRequestInQueue(String threadId, String folderResourceUrl) {
        if (null != mHandlerMessageListQueue || !(mHandlerMessageListQueue == null || mHandlerMessageListQueue.size() <= 0)) {
            Iterator iterator = mHandlerMessageListQueue.values().iterator();
            while (iterator.hasNext()) {
                MessagesListTransactionInfo transactionInfo = (MessagesListTransactionInfo) iterator.next();
                if (transactionInfo != null && (threadId.equals(transactionInfo.getConversationId()) || folderResourceUrl.equalsIgnoreCase(transactionInfo.getFolderResourceUrl())))
                {
                    FileLogUtils.d(TAG, "isObjectRequestInQueue():" + folderResourceUrl + " found in queue!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a sync for a conversation unless one is already queued. Unlike the overload with
     * isPullReq, it sends without checking the in-flight count, and only when the conversation has
     * a folder resource id.
     */
    public void postToHandlerQueue(String conversationId, String folderResourceUrl, String msgId, SyncTypes syncType){
        FileLogUtils.d(TAG, "postToHandlerQueue(): initiate request : syncType :" + syncType);
        if(isObjectRequestInQueue(conversationId, folderResourceUrl))
            return;

        String reqUUID = UUID.randomUUID().toString();
        String fsUrl = null;
        String fsResourceId = null;
        String cursorDeltaSync = null;
        String cursorFullSync = null;

        String lastSyncTimestamp = null;
        String nextCursor = "";

        // lineInfo comes from the folder URL given by the caller and later picks the tel: or uid:
        // line id.
        String lineInfo = SyncUtils.getPafInfoFromResourceUrl(folderResourceUrl, null);
        // Same lookup as in loadMoreData: the first live conversation whose folder_id is the URL's
        // last segment; with none the call only logs and returns.
        List conversations = DataManager.getInstance().get(mContext, DataType.CONVERSATION, new String[]{ "folder_id =? ", ConversationEntity.getMappedAttribute("is_deleted") + "=? " }, new String[]{Utils.extractLastSegment(folderResourceUrl), "0"}, mUid);

        Conversation conversation = null;
        if(conversations != null && conversations.size() > 0){
            conversation = (Conversation) conversations.get(0);
            if(conversation != null){
                fsUrl = conversation.getFolderResourceUrl();
                fsResourceId = conversation.getFolderResourceID();
                cursorDeltaSync = conversation.getCursorDeltaSync();
                cursorFullSync = conversation.getCursorFullSync();
                lastSyncTimestamp = conversation.getLastSyncTimestamp();

            }
        }else{
            FileLogUtils.d(TAG, "postToHandlerQueue(): thread not found !: folderResourceUrl: " + folderResourceUrl);
            return;
        }

        String sortOrder = "Descending";
        // errorCode is true when the conversation has a folder resource id; only then are cursor
        // and type chosen and a request sent.
        boolean errorCode = !TextUtils.isEmpty(fsResourceId);
        if(errorCode) {

            // A full sync with a saved cursor other than "end" resumes from that cursor.
            if(!TextUtils.isEmpty(cursorFullSync) && !cursorFullSync.equals("end") && syncType == SyncTypes.FULL_SYNC)
                nextCursor = cursorFullSync;

            else if(TextUtils.isEmpty(cursorFullSync) && syncType == SyncTypes.FULL_SYNC) {
                // A full sync with no saved cursor stays full only if neither a delta cursor nor a
                // sync timestamp is stored; otherwise it becomes a delta sync from an empty
                // cursor.
                syncType = TextUtils.isEmpty(cursorDeltaSync) && TextUtils.isEmpty(lastSyncTimestamp) ? SyncTypes.FULL_SYNC : SyncTypes.DELTA_SYNC;
                nextCursor = "";

            } else if(syncType == SyncTypes.DELTA_SYNC && TextUtils.isEmpty(cursorDeltaSync) && TextUtils.isEmpty(lastSyncTimestamp) && conversation.getMessageCount() > 0){
                // Delta was asked for with nothing stored for delta while messages exist locally,
                // so a full sync from the start is done instead.
                syncType = SyncTypes.FULL_SYNC;
                nextCursor = "";
            }
            else
            {
                // Other cases, e.g. full asked with saved cursor "end" and delta cursor "abc":
                // nextCursor is "" since the requested type is full, then the type becomes delta
                // because a delta cursor exists, so a delta request goes out with the stored
                // timestamp.
                nextCursor = syncType == SyncTypes.DELTA_SYNC && !TextUtils.isEmpty(cursorDeltaSync) ? cursorDeltaSync : "";
                syncType = TextUtils.isEmpty(cursorDeltaSync) && TextUtils.isEmpty(lastSyncTimestamp) ? SyncTypes.FULL_SYNC : SyncTypes.DELTA_SYNC;
            }
        }

        // The entry is keyed by reqUUID and stores the conversation's own folder URL, not the
        // argument. It has status 1 if sent below and 0 otherwise; it is stored before the request
        // goes, as the answer is handled on this handler's thread and finds its entry by reqUUID.
        if(!TextUtils.isEmpty(fsUrl)) {
            MessagesListTransactionInfo transactionInfo = new MessagesListTransactionInfo();
            transactionInfo.setConversationId(conversationId);
            transactionInfo.setFolderResourceUrl(fsUrl);
            transactionInfo.setTransactionId(reqUUID);
            transactionInfo.setLineInfo(lineInfo);
            transactionInfo.setSyncTypes(syncType);
            transactionInfo.setSyncTimestamp(lastSyncTimestamp);
            transactionInfo.setCursor(nextCursor);
            // When errorCode is false the entry stays at status 0, and
            // processPendingConversationRequest may send it later.
            transactionInfo.setStaus(errorCode ? 1 : 0);
            AddLogRequestToMap(reqUUID, transactionInfo);
        }
        // Full pages are asked newest first, delta pages oldest first with lastSyncTimestamp as
        // the date. If fsUrl was empty no entry exists, so handleMessage finds nothing for this
        // reply and neither parses it nor asks for more.
        if(errorCode) {
            MessagesRequest messagesRequest = new MessagesRequest(mContext, "/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(),
                    getLineId(lineInfo),
                    "", reqUUID, false, mSynResponseListener);
            if (syncType == SyncTypes.FULL_SYNC) {
                messagesRequest.getConversationMessageListDataWithoutDeleteObj(50, folderResourceUrl, sortOrder, nextCursor, "", PersistenceManager.getInstance().getWrgJwtToken());
            }
            else {
                sortOrder = "Ascending";
                messagesRequest.getConversationMessageListData(50, folderResourceUrl, sortOrder, nextCursor, lastSyncTimestamp, PersistenceManager.getInstance().getWrgJwtToken());
            }
            FileLogUtils.d(TAG," TransactionId: " + reqUUID + " request sent !");
        }
    }

    /**
     * Picks the cursor saved for the requested type and stores an entry. It sends only while fewer
     * than three entries have status 1; otherwise the entry waits at status 0. Without a
     * conversation or folder URL it does nothing.
     */
    public void postToHandlerQueue(String conversationId, String folderResourceUrl, String msgId, SyncTypes syncType, boolean isPullReq){
        FileLogUtils.d(TAG, "postToHandlerQueue(): initiate request : syncType :" + syncType + ", isPullReq : " + isPullReq);

        if(isObjectRequestInQueue(conversationId, folderResourceUrl))
            return;

        String reqUUID = UUID.randomUUID().toString();
        String fsUrl = null;
        String cursorDeltaSync = null;
        String cursorFullSync = null;

        String lastSyncTimestamp = null;

        String lineInfo = SyncUtils.getPafInfoFromResourceUrl(folderResourceUrl, null);

        List conversations = DataManager.getInstance().get(mContext, DataType.CONVERSATION, new String[]{ "folder_id =? ", ConversationEntity.getMappedAttribute("is_deleted") + "=? " }, new String[]{Utils.extractLastSegment(folderResourceUrl), "0"}, mUid);

        if(conversations != null && conversations.size() > 0){

            Conversation conversation = (Conversation) conversations.get(0);
            if(conversation != null){
                fsUrl = conversation.getFolderResourceUrl();
                cursorDeltaSync = conversation.getCursorDeltaSync();
                cursorFullSync = conversation.getCursorFullSync();
                lastSyncTimestamp = conversation.getLastSyncTimestamp();

            }
        }else{
            FileLogUtils.d(TAG, "postToHandlerQueue(): thread not found !: folderResourceUrl: " + folderResourceUrl);
            return;
        }

        if(!TextUtils.isEmpty(fsUrl)) {
            String sortOrder = "Descending";

            boolean errorCode = false;
            MessagesRequest messagesRequest = new MessagesRequest(mContext, "/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager.getInstance().getUCCSessionId(),
                    getLineId(lineInfo),
                    "", reqUUID, false, mSynResponseListener);


            String cursor = "";

            // Full sync resumes from the saved full cursor; a saved "end" means the full pass is
            // done, so cursorFullSync "end" turns the call into DELTA_SYNC with cursor "" and
            // lastSyncTimestamp as the date.
            if(syncType == SyncTypes.FULL_SYNC){
                cursor = !TextUtils.isEmpty(cursorFullSync) ? cursorFullSync : "";

                if(cursor.equals("end")) {
                    syncType = SyncTypes.DELTA_SYNC;
                    cursor = "";
                }
            }
            else if(syncType == SyncTypes.DELTA_SYNC){
                cursor = !TextUtils.isEmpty(cursorDeltaSync) ? cursorDeltaSync : "";
            }

            // Counted before this request's own entry is added, so with two entries at status 1
            // this one is sent and becomes the third.
            errorCode = getInprogressReqCount() < 3;
            if(!TextUtils.isEmpty(fsUrl)) {
                MessagesListTransactionInfo transactionInfo = new MessagesListTransactionInfo();
                transactionInfo.setConversationId(conversationId);
                transactionInfo.setFolderResourceUrl(fsUrl);
                transactionInfo.setTransactionId(reqUUID);
                transactionInfo.setLineInfo(lineInfo);
                transactionInfo.setSyncTypes(syncType);
                transactionInfo.setSyncTimestamp(lastSyncTimestamp);
                transactionInfo.setCursor(cursor);
                transactionInfo.setStaus(errorCode ? 1 : 0);
                AddLogRequestToMap(reqUUID, transactionInfo);
            }

            if(errorCode)
            {

                // Requests go to the conversation's folder URL, the same one stored in the entry.
                if (syncType == SyncTypes.FULL_SYNC) {
                    messagesRequest.getConversationMessageListDataWithoutDeleteObj(50, fsUrl, sortOrder, cursor, "", PersistenceManager.getInstance().getWrgJwtToken());
                    errorCode = true;
                } else {
                    sortOrder = "Ascending";
                    messagesRequest.getConversationMessageListData(50, fsUrl, sortOrder, cursor, lastSyncTimestamp, PersistenceManager.getInstance().getWrgJwtToken());
                    errorCode = true;
                }
            }
            else {
                FileLogUtils.d(TAG, "postToHandlerQueue(): Number of request more than :" +getInprogressReqCount());
                errorCode = false;

            }
        }
    }

    /**
     * Takes a reply and packs transaction id, body, next cursor and status into a Bundle. It posts
     * them with CONVERSATION_MESSAGE_LIST_LOG_SYNC_RESPONSE, so parsing and map updates happen in
     * handleMessage rather than in the caller. Any status but 0 makes loadMoreData skip saving
     * cursors.
     */
    public void postToHandlerQueue(String requestID, String resopnse, String cursor, int status){
        FileLogUtils.d(TAG, "postToHandlerQueue(): handle response !");

        Bundle bundle = new Bundle();
        bundle.putString(COVERSATION_MESSAGE_LIST_REQ_TRANSACTION_ID, requestID);
        bundle.putString(CONVERSATION_MESSAGE_LIST_LOGS_RESPONSE, resopnse);
        bundle.putString(CONVERSATION_MESSAGE_LIST_LOGS_CURSOR, cursor);
        bundle.putInt(CONVERSATION_MESSAGE_LIST_LOGS_STATUS, status);
        sendMessage(CONVERSATION_MESSAGE_LIST_LOG_SYNC_RESPONSE, bundle);

        FileLogUtils.d(TAG," TransactionId: " + requestID + " response received !");
    }

}
