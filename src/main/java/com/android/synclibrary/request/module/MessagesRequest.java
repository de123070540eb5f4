/*
 * Builds and dispatches the message-sync requests for one line: folder lists by deposit or
 * modification time, bulk and single message metadata, paged message lists, payload downloads and
 * delivery-status (IMDN) updates. Each method puts together headers from the stored client and
 * session ids, a body string from BasePostData where one is sent, and a URL that is either built
 * from the base URL and line id or taken from the caller. It wraps these with a type tag and a
 * matching callback in an EndPoint and hands that to the controller chosen for the URL, under the
 * shared transaction id. The callback is built with the same id and listener, and the methods keep
 * no state between calls.
 */
package com.android.synclibrary.request.module;

import android.content.Context;
import android.text.TextUtils;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.request.callbacks.ConversationFoldersListCallback;
import com.android.synclibrary.request.callbacks.ConversationMessageListDataCallback;
import com.android.synclibrary.request.callbacks.ConversationMetaDataCallback;
import com.android.synclibrary.request.callbacks.PayloadDownloadCallback;
import com.android.synclibrary.request.callbacks.SendImdnCallback;
import com.android.synclibrary.request.postdata.BasePostData;
import com.android.synclibrary.rest.HttpSyncClient;
import com.android.synclibrary.utils.LogUtils;
import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagesRequest extends BaseRequest {

    private static final String TAG = "Synclibrary - MessagesRequest";
    /**
     * Default page size for the two conversation folder list methods, used only when the caller
     * passes zero or less.
     */
    private int MAX_ENTRIES = 10;

    public MessagesRequest(Context ctx, String baseUrl, String clientId, String sessionId, String lineId, String sit, String transactionId, boolean needParsing, ResponseListener listener) {
        super(ctx, baseUrl, clientId, sessionId, lineId, sit, transactionId, needParsing, listener);
    }

    /**
     * Lists conversation folders ordered by last deposit time; offsetToken and offsetPathToken are
     * both passed into the body builder.
     */
    public void getConversationFolderList(int maxEntries, String iFolderType, String sort, String order, String offsetToken, String offsetPathToken, String accessToken) {
        int maxEntriesValue = 0;
        // A non-positive count falls back to MAX_ENTRIES, so 0 or -3 become 10, while 25 is sent
        // as 25.
        if (maxEntries <= 0) {
            maxEntriesValue = MAX_ENTRIES;
        } else {
            maxEntriesValue = maxEntries;
        }
        String postDataStr = BasePostData.getPostDataforConversationList(maxEntriesValue, iFolderType, sort, order, offsetToken, offsetPathToken);
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("body", postDataStr);
        // The scope=lastDepositObjTS query selects this variant; getModifiedConversationFolderList
        // builds the same request except for lastModObjTS and its own type tag.
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/folders/operations/search?scope=lastDepositObjTS";
        LogUtils.d(TAG, "getConversationFolderList(): " + urlStr);
        LogUtils.d(TAG, "getConversationFolderList(): " + postDataStr);
        ConversationFoldersListCallback conversationFoldersListCallback = new ConversationFoldersListCallback(mContext, mTransactionId, mListener, mNeedParsing);
        // Both folder list methods share the ConversationFoldersListCallback class, so
        // GET_CONVERSIONFOLDER_LIST is what marks this request as the deposit-time variant.
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.GET_CONVERSIONFOLDER_LIST, 0, conversationFoldersListCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    public void getModifiedConversationFolderList(int maxEntries, String iFolderType, String sort, String order, String offsetToken, String offsetPathToken, String accessToken) {
        int maxEntriesValue = 0;
        // Same fallback as getConversationFolderList, so a count of 0 still asks for 10 entries.
        if (maxEntries <= 0) {
            maxEntriesValue = MAX_ENTRIES;
        } else {
            maxEntriesValue = maxEntries;
        }
        String postDataStr = BasePostData.getPostDataforConversationList(maxEntriesValue, iFolderType, sort, order, offsetToken, offsetPathToken);
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("body", postDataStr);
        // Only this scope value and the GET_MODIFIED_CONVERSIONFOLDER_LIST tag set this request
        // apart from getConversationFolderList.
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/folders/operations/search?scope=lastModObjTS";
        LogUtils.d(TAG, "getModifiedConversationFolderList(): " + urlStr);
        LogUtils.d(TAG, "getModifiedConversationFolderList(): " + postDataStr);
        ConversationFoldersListCallback conversationFoldersListCallback = new ConversationFoldersListCallback(mContext, mTransactionId, mListener, mNeedParsing);
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.GET_MODIFIED_CONVERSIONFOLDER_LIST, 0, conversationFoldersListCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * Fetches metadata for many messages in one POST: the id list becomes the body and goes to the
     * bulkObjectSync search path, with httpFtPayloadUrls=true in the query.
     */
    public void getConversationMetaData(ArrayList<String> lastMessageIdList, String accessToken) {
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        String postDataStr = BasePostData.getPostDataforConversationMetaDataList(lastMessageIdList);
        requestParamsMap.put("body", postDataStr);
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/objects/operations/search/bulkObjectSync?httpFtPayloadUrls=true";
        LogUtils.d(TAG, "getConversationMetaData(): " + urlStr);
        LogUtils.d(TAG, "getConversationMetaData(): " + postDataStr);
        ConversationMetaDataCallback conversationMetaDataCallback = new ConversationMetaDataCallback(mContext, mTransactionId, mListener, mNeedParsing);
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.GET_CONVERSATION_META_DATA, 0, conversationMetaDataCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * Sent as a GET with a null params map, so no body is attached. It reads the object messageId
     * of the line, with inlinePayload as the inlineGso query value, and shares
     * ConversationMetaDataCallback with getConversationMetaData, set apart by
     * GET_CONVERSATION_LATESTMSGDATA.
     */
    public void getConversationLatestMessageData(String messageId, boolean inlinePayload, String accessToken) {
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        // The boolean is concatenated as text, so inlinePayload true gives
        // "objects/<messageId>?inlineGso=true&httpFtPayloadUrls=true" and false gives
        // inlineGso=false.
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/objects/" + messageId + "?inlineGso=" + inlinePayload + "&httpFtPayloadUrls=true";
        LogUtils.d(TAG, "getConversationLatestMessageData(): " + urlStr);
        ConversationMetaDataCallback conversationMetaDataCallback = new ConversationMetaDataCallback(mContext, mTransactionId, mListener, mNeedParsing);
        EndPoint endPoint = new EndPoint(Request.Method.GET, urlStr, headersMap, null, Request.Priority.HIGH, RequestTypeEnum.GET_CONVERSATION_LATESTMSGDATA, 0, conversationMetaDataCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * maxEntries is passed through as given, with no MAX_ENTRIES fallback, and folderId fills the
     * slot of getPostDataFolderSync that GenericFolderSyncRequest calls scope.
     */
    public void getConversationMessageListData(int maxEntries, String folderId, String sort, String order, String offsetToken, String accessToken) {

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        String postDataStr = BasePostData.getPostDataFolderSync(maxEntries, folderId, sort, order, offsetToken);
        requestParamsMap.put("body", postDataStr);
        // inlineGso=true is fixed here, while getConversationLatestMessageData lets the caller
        // choose it.
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/objects/operations/search" + "?inlineGso=true&httpFtPayloadUrls=true";
        LogUtils.d(TAG, "getConversationMessageListData(): " + urlStr);
        LogUtils.d(TAG, "getConversationMessageListData(): " + postDataStr);
        ConversationMessageListDataCallback conversationMessageListDataCallback = new ConversationMessageListDataCallback(mContext, mTransactionId, mListener, mNeedParsing);
        // CONVERSATION_MSG_DATA marks the variant whose body comes from getPostDataFolderSync.
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.CONVERSATION_MSG_DATA, 0, conversationMessageListDataCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * Uses the same URL, headers and callback class as getConversationMessageListData; only the
     * body builder getPostDataforFolderSyncWithoutDeletedObj and the
     * CONVERSATION_MSG_DATA_WITHOUT_DELETE tag differ.
     */
    public void getConversationMessageListDataWithoutDeleteObj(int maxEntries, String folderId, String sort, String order, String offsetToken, String accessToken) {
        String postDataStr = BasePostData.getPostDataforFolderSyncWithoutDeletedObj(maxEntries, folderId, sort, order, offsetToken);
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("body", postDataStr);
        String urlStr = HttpSyncClient.WRG_HTTP_URL + mBaseUrl + "/" + mLineId + "/objects/operations/search" + "?inlineGso=true&httpFtPayloadUrls=true";
        LogUtils.d(TAG, "getConversationMessageListDataWithoutDeleteObj(): " + urlStr);
        LogUtils.d(TAG, "getConversationMessageListDataWithoutDeleteObj(): " + postDataStr);
        ConversationMessageListDataCallback conversationMessageListDataCallback = new ConversationMessageListDataCallback(mContext, mTransactionId, mListener, mNeedParsing);
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.CONVERSATION_MSG_DATA_WITHOUT_DELETE, 0, conversationMessageListDataCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * downloadUrl is used exactly as given, not built from mBaseUrl, and the controller is picked
     * for that URL. There is no Content-Type because a GET request carries no body.
     */
    public void getPayloadData(String downloadUrl, String rangeStartIndex, String accessToken) {
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "*/*");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT " + accessToken);
        // A start index lets a download resume: "4096" sends Range: bytes=4096-, which by HTTP
        // range syntax asks for byte 4096 through the end. A null or empty index sends no Range
        // header, so the whole payload is requested.
        if (!TextUtils.isEmpty(rangeStartIndex)) {
            headersMap.put("Range", "bytes=" + rangeStartIndex + "-");
        }
        // An empty params map is passed, so no "body" key is present for this GET.
        HashMap<String, String> requestParamsMap = new HashMap<String, String>();
        // PayloadDownloadCallback takes no parsing flag, so mNeedParsing has no effect on
        // downloads.
        PayloadDownloadCallback payloadDownloadCallback = new PayloadDownloadCallback(mContext, mTransactionId, mListener);
        LogUtils.d(TAG, "getPayloadData(): " + downloadUrl);
        EndPoint endPoint = new EndPoint(Request.Method.GET, downloadUrl, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.GET_PAYLOAD_DATA, 0, payloadDownloadCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(downloadUrl,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
    }

    /**
     * Picks the status URL from the shape of endPointUrl and sends the IMDN status as a PUT. The
     * boolean tells only whether a request was sent, not how the server answered.
     */
    public boolean getSendImdnRequest(String endPointUrl, String msgId, String imdnId, String imdnDateTime, String imdnStatusStr) {
        String urlStr = "";
        boolean isFileTransfer = false;
        if (TextUtils.isEmpty(endPointUrl)) {
            // A null or empty endPointUrl ends the call here with false, and nothing is sent.
            return false;
        }
        // File transfers get /filestatus appended directly, so X/filetransfer/f1 becomes
        // X/filetransfer/f1/filestatus, and msgId is not used.
        if (endPointUrl.contains("/filetransfer/")) {
            //imfiletransfer
            urlStr = endPointUrl + "/filestatus";
            isFileTransfer = true;
        } else {
            // A URL without /messages/ gets /messages/ plus msgId, so X/chat/c1 with msgId m7
            // becomes X/chat/c1/messages/m7 before /status is added. A URL that already contains
            // /messages/ keeps its own id, and msgId is ignored.
            if (!endPointUrl.contains("/messages/")) //chatmessage not added by default
            {
                endPointUrl = endPointUrl + "/messages/";
                endPointUrl = endPointUrl + msgId;
            }
	
            urlStr = endPointUrl + "/status";
        }
        // Every IMDN URL gets the client id as a query value, for example .../status?clientId=abc.
        urlStr += "?clientId=" + mClientId;
        // The same flag that chose the /filestatus path is passed to getImdnReqData along with the
        // IMDN id, time and status.
        String postDataStr = BasePostData.getImdnReqData(imdnId, imdnDateTime, imdnStatusStr, isFileTransfer);
        // No Authorization header is built here, unlike the other requests; the client and session
        // id headers, the clientId query and a fixed X-Application-Category value go out instead.
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "*/*");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("X-Application-Category", "edigits");
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        requestParamsMap.put("body", postDataStr);
        LogUtils.d(TAG, "getSendImdnRequest(): " + urlStr);
        LogUtils.d(TAG, "getSendImdnRequest(): " + postDataStr);
        SendImdnCallback sendImdnCallback = new SendImdnCallback(mContext, mTransactionId, mListener);
        // Unlike the other requests this one is a PUT, tagged GET_SEND_IMDN_REQUEST, with the
        // status body under the "body" key; SendImdnCallback takes no parsing flag.
        EndPoint endPoint = new EndPoint(Request.Method.PUT, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH, RequestTypeEnum.GET_SEND_IMDN_REQUEST, 0, sendImdnCallback);
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint, mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);
        // true only means the PUT was handed to the controller; the server's answer goes to
        // SendImdnCallback.
        return true;
    }


}
