/*
 * Requests conversation metadata for batches of resource URLs and parses the responses on this
 * handler thread. Each request gets a random transaction id and a MetaTransactionInfo in a
 * concurrent map, with status 0 for queued and 1 for sent. A response posted back with that id is
 * looked up, parsed by ParseConversationMeta and then removed from the map. Each response can also
 * release one queued request when fewer than five are in progress, so the map holds both held-back
 * and in-flight requests.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.synclibrary.request.module.MessagesRequest;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.parser.ParseConversationMeta;
import com.norlerel.ucc.syncmanager.structure.MetaTransactionInfo;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetching conversation meta data from WRG
 */
public class SyncConversationMetaHandler extends BaseSyncHandlerThread
{
    private static final String TAG = SyncConversationMetaHandler.class.getSimpleName();

    /**
     * keys for received meta data
     */
    private static final String MESSAGE_CONVERSATION_META_INFO = "MESSAGE_CONVERSATION_META_INFO";
    /**
     * Bundle keys written by the string postToHandlerQueue and read back in handleMessage.
     */
    private static final String MESSAGE_CONVERSATION_META_TRANSACTIONID = "MESSAGE_CONVERSATION_META_TRANSACTIONID";
    private static final String MESSAGE_CONVERSATION_META_CURSOR = "MESSAGE_CONVERSATION_META_CURSOR";

    /**
     * The only msg.what value handled; any other value falls to default and is dropped.
     */
    private static final int MESSAGE_CONVERSATION_METADATA_SYNC_RESP = 1;


    private static final String MESSAGE_CONVERSATION_METADATA_SYNC_RESP1 = "MESSAGE_CONVERSATION_METADATA_SYNC_RESP:";


    // line info details list
    private List<String> mLineInfoList;

    private String mUid;
    private String mRealm;


    /**
     * Transaction id to request state; a concurrent map because the URL-list postToHandlerQueue
     * changes it on the caller's thread while handleMessage changes it on the handler thread.
     */
    private ConcurrentHashMap<String, MetaTransactionInfo> mMetaTransactionInfoMap = null;

    private Context mContext = null;
    private SyncResponseListener mSynResponseListener;

    /**
     * The listener is handed to each MessagesRequest built by this class.
     */
    SyncConversationMetaHandler(Context context, List<String> lineInfoList, String uid, String realm, SyncResponseListener listener)
    {
        super(SyncConversationMetaHandler.class.getSimpleName(), 10);
        mContext = context.getApplicationContext();
        mLineInfoList = lineInfoList;
        mUid = uid;
        mRealm = realm;
        mSynResponseListener = listener;
        mMetaTransactionInfoMap = new ConcurrentHashMap<>();

    }


    /**
     * Looks the request up first, since the delete at the end removes it. A queued request is sent
     * when fewer than five are in progress, then non-empty metadata is parsed as FULL_SYNC with
     * the request's PNS flag. The entry is deleted whether or not the body was empty.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        FileLogUtils.d(TAG, "handleMessage() msg=" + msg);
        Bundle data = msg.getData();

        switch (msg.what)
        {
            case MESSAGE_CONVERSATION_METADATA_SYNC_RESP:
                String conversationMetaInfo = data.getString(MESSAGE_CONVERSATION_META_INFO);
                String transactionId = data.getString(MESSAGE_CONVERSATION_META_TRANSACTIONID);
                MetaTransactionInfo metaTransactionInfo = getRequestInfo(transactionId);
                FileLogUtils.d(TAG, MESSAGE_CONVERSATION_METADATA_SYNC_RESP1 + conversationMetaInfo);
                // The answered request still counts as in progress here because it is deleted only
                // below; example: with 4 in progress one queued request is sent, with 5 or more
                // none is until a later response.
                if(getInprogressReqCount() < 5){
                    processPendingMetaRequest();
                }
                ParseConversationMeta meta = new ParseConversationMeta(mContext, mUid, SyncTypes.FULL_SYNC, mLineInfoList, mRealm);
                if(!TextUtils.isEmpty(conversationMetaInfo)) {
                    meta.processConversationMetaData(conversationMetaInfo, metaTransactionInfo.getInitiatedFromPns());
                }
                // the transaction is no longer needed once its response has arrived
                deleteRequestInfo(transactionId);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the line id sent with each request: a valid number becomes a tel URI with a leading
     * +, so 1234567890 gives tel:+1234567890; anything else becomes uid:<mUid>@<mRealm>. No
     * minimum length is applied here.
     */
    private String getLineId(String lineInfo){
        String lineId = null;


        if(Utils.Number.isValidNumber(lineInfo)){
            lineId = "tel:"+lineInfo;
            if(!lineInfo.startsWith("+")){
                lineId = "tel:+" + lineInfo;
            }
        }else{
            lineId = "uid:" + mUid + "@" + mRealm;
        }


        return lineId;
    }

    /**
     * Returns the first queued entry in the map's iteration order, which is not insertion order,
     * so queued requests need not be sent in the order they were queued.
     */
    private MetaTransactionInfo getPendingRequestInfo(){
        if(mMetaTransactionInfoMap != null){
            for(MetaTransactionInfo metaTransactionInfo : mMetaTransactionInfoMap.values()){
                if(metaTransactionInfo.getStatus() == 0){
                    return metaTransactionInfo;
                }
            }
        }

        return null;
    }

    /**
     * Counts entries with status 1; queued entries with status 0 are not counted.
     */
    private int getInprogressReqCount(){
        int inProgCount = 0;
        if(mMetaTransactionInfoMap != null && mMetaTransactionInfoMap.size() >= 0){
            for(MetaTransactionInfo metaTransactionInfo : mMetaTransactionInfoMap.values()){
                if(metaTransactionInfo.getStatus() == 1){
                    inProgCount++;
                }
            }
        }

        return inProgCount;
    }

    /**
     * Stores the given state under the id, replacing any earlier entry for it.
     */
    public void updateRequestInfo(String transactionId, MetaTransactionInfo metaTransactionInfo){
        mMetaTransactionInfoMap.remove(transactionId);
        mMetaTransactionInfoMap.put(transactionId, metaTransactionInfo);
    }

    /**
     * An unknown id or an empty map leaves the map unchanged.
     */
    private void deleteRequestInfo(String transactionId){
        if(mMetaTransactionInfoMap != null && mMetaTransactionInfoMap.size() > 0){
            mMetaTransactionInfoMap.remove(transactionId);
        }
    }

    /**
     * Returns null when the id is unknown or the map is empty.
     */
    public MetaTransactionInfo getRequestInfo(String transactionId){
        MetaTransactionInfo metaTransactionInfo = null;
        if(mMetaTransactionInfoMap != null && mMetaTransactionInfoMap.size() > 0){
            metaTransactionInfo = mMetaTransactionInfoMap.get(transactionId);
        }

        return metaTransactionInfo;
    }

    public String getLineInfo(String transactionId){
        if(mMetaTransactionInfoMap != null) {
            MetaTransactionInfo conversationTransactionInfo = mMetaTransactionInfoMap.get(transactionId);
            if(conversationTransactionInfo != null){
                return conversationTransactionInfo.getLineInfo();
            }
        }

        return null;
    }


    /**
     * Sends one queued request with the same endpoint and credentials as a direct send, then marks
     * it in progress under the same id so its response can be matched. An entry with no URLs is
     * not sent and stays queued.
     */
    private void processPendingMetaRequest(){
        MetaTransactionInfo metaTransactionInfo = getPendingRequestInfo();
        if(metaTransactionInfo != null && !metaTransactionInfo.getResourceUrls().isEmpty()){
            new MessagesRequest(mContext,
                    "/uccClient/nms/v1/Sync",
                    PersistenceManager.getInstance().getUCCClientId(),
                    PersistenceManager.getInstance().getUCCSessionId(),
                    getLineId(metaTransactionInfo.getLineInfo()),
                    "",
                    metaTransactionInfo.getTransactionId(),
                    false, mSynResponseListener).getConversationMetaData(metaTransactionInfo.getResourceUrls(), PersistenceManager.getInstance().getWrgJwtToken());

            // Marks the entry as sent; the remove and put keep it under its own transaction id.
            metaTransactionInfo.setStaus(1);
            mMetaTransactionInfoMap.remove(metaTransactionInfo.getTransactionId());
            mMetaTransactionInfoMap.put(metaTransactionInfo.getTransactionId(), metaTransactionInfo);
        }
    }


    /**
     * When more than 5 requests are in flight, a request with URLs is stored as queued and not sent.
     * Otherwise it is sent at once and recorded as in progress.
     */
    public void postToHandlerQueue(ArrayList<String> resourceUrls, String lineInfo, boolean initiatedFromPns){
        // The same id is given to MessagesRequest and used as the map key, so handleMessage can
        // find the entry by the id that comes with the response.
        String transactionId = UUID.randomUUID().toString();
        // Example: with 6 in progress a new batch is stored with status 0 and not sent; with
        // exactly 5 it is still sent. An empty URL list is neither stored nor sent.
        if(getInprogressReqCount() > 5 && !resourceUrls.isEmpty()) {

            MetaTransactionInfo data = new MetaTransactionInfo();
            data.setLineInfo(lineInfo);
            data.setResourceUrls(resourceUrls);
            data.setTransactionId(transactionId);
            data.setStaus(0);
            data.setInitiatedFromPNS(initiatedFromPns);

            mMetaTransactionInfoMap.put(transactionId, data);

        }else{
            if(!resourceUrls.isEmpty()) {
                MetaTransactionInfo data = new MetaTransactionInfo();
                data.setLineInfo(lineInfo);
                data.setResourceUrls(resourceUrls);
                data.setTransactionId(transactionId);
                data.setStaus(1);
                data.setInitiatedFromPNS(initiatedFromPns);

                // Stored before the request starts, so the entry already exists when its response
                // is looked up.
                mMetaTransactionInfoMap.put(transactionId, data);

                new MessagesRequest(mContext,
                        "/uccClient/nms/v1/Sync",
                        PersistenceManager.getInstance().getUCCClientId(),
                        PersistenceManager.getInstance().getUCCSessionId(),
                        getLineId(lineInfo),
                        "",
                        transactionId,
                        false, mSynResponseListener).getConversationMetaData(resourceUrls, PersistenceManager.getInstance().getWrgJwtToken());
            }
        }
    }

    /**
     * Packs a metadata response with its cursor and transaction id and sends it to the handler
     * thread, where handleMessage parses it.
     */
    public void postToHandlerQueue(String transactionId, String conversationMetaInfo, String cursor){
        Bundle data = new Bundle();
        data.putString(MESSAGE_CONVERSATION_META_INFO, conversationMetaInfo);
        data.putString(MESSAGE_CONVERSATION_META_CURSOR, cursor);
        data.putString(MESSAGE_CONVERSATION_META_TRANSACTIONID, transactionId);
        sendMessage(MESSAGE_CONVERSATION_METADATA_SYNC_RESP, data);

    }

}
