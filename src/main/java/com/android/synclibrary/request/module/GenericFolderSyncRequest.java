/*
 * Runs paged object searches for one folder kind at a time. Each of the four public getters passes
 * its arguments unchanged to executeFolderSyncRequest and adds only its RequestTypeEnum tag:
 * FOLDER_VM, FOLDER_CALL_HISTORY, FOLDER_MEETING_LOGS or FOLDER_GREETINGS. That shared method
 * builds the JSON and JWT headers and a body from the count, scope, sort, order and offset token.
 * It POSTs them to the line's objects search path, with a GenericSyncCallBack holding the listener
 * and transaction id. URL, body builder and callback class are the same for all four, so the tag
 * is the only thing that differs between them.
 */
package com.android.synclibrary.request.module;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.request.callbacks.GenericSyncCallBack;
import com.android.synclibrary.request.postdata.BasePostData;
import com.android.synclibrary.rest.HttpSyncClient;
import com.android.synclibrary.utils.LogUtils;
import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class GenericFolderSyncRequest extends BaseRequest {

    private int MAX_ENTRIES = 10;
    private static final String TAG = "Synclibrary - GenericFolderSyncRequest";

    public GenericFolderSyncRequest(Context ctx,String baseUrl,String clientId,String sessionId,String lineId,String sit,String transactionId,boolean needParsing,ResponseListener listener){
        super(ctx,baseUrl,clientId,sessionId,lineId,sit,transactionId,needParsing,listener);
    }

    /**
     * scope fills the same slot of getPostDataFolderSync that getConversationMessageListData in
     * MessagesRequest fills with a folder id.
     */
    public void getVMFolderData(int maxEntries,String scope,String sort,String order,String offsetToken,String accessToken){
        executeFolderSyncRequest(maxEntries,scope,sort,order,offsetToken,accessToken, RequestTypeEnum.FOLDER_VM);
    }

    public void getCallHistoryData(int maxEntries,String scope,String sort,String order,String offsetToken,String accessToken){
        executeFolderSyncRequest(maxEntries,scope,sort,order,offsetToken,accessToken, RequestTypeEnum.FOLDER_CALL_HISTORY);
    }
    public void getMeetingLogsData(int maxEntries,String scope,String sort,String order,String offsetToken,String accessToken){
        executeFolderSyncRequest(maxEntries,scope,sort,order,offsetToken,accessToken, RequestTypeEnum.FOLDER_MEETING_LOGS);
    }

    public void getGreetingsData(int maxEntries,String scope,String sort,String order,String offsetToken,String accessToken){
        executeFolderSyncRequest(maxEntries,scope,sort,order,offsetToken,accessToken, RequestTypeEnum.FOLDER_GREETINGS);
    }

    //private api to execute the folder sync request with folder id ( generic)
    private void executeFolderSyncRequest(int maxEntries,String scope,String sort,String order,String offsetToken,String accessToken,RequestTypeEnum rte){

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        headersMap.put("Authorization", "JWT "+ accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        // maxEntries is sent as given; zero or negative values are not replaced by a default here,
        // unlike the conversation folder list methods of MessagesRequest.
        String postDataStr = BasePostData.getPostDataFolderSync(maxEntries,scope,sort,order,offsetToken);
        requestParamsMap.put("body", postDataStr);
        // For base URL b and line L1 this gives WRG_HTTP_URL + "b/L1/objects/operations/search",
        // one path shared by every folder kind.
        String urlStr = HttpSyncClient.WRG_HTTP_URL+ mBaseUrl + "/"+mLineId+"/objects/operations/search";
        GenericSyncCallBack folderSyncCallBack = new GenericSyncCallBack(mContext,mTransactionId,mListener,mNeedParsing);
        LogUtils.d(TAG, "executeFolderSyncRequest(): " + urlStr);
        LogUtils.d(TAG, "executeFolderSyncRequest(): " + postDataStr);
        // One callback class serves all four folder kinds, and rte is what EndPoint carries to set
        // them apart.
        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH,rte,0,folderSyncCallBack);
        // The controller is picked for this URL and the TLS-validation setting, and the request
        // goes out under the same mTransactionId the callback was built with.
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint,mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);

    }

}
