/*
 * Sends a single folder-discovery search for the line. getDynamicFolders builds JSON headers
 * carrying the client id, the session id and a JWT-prefixed access token, plus a body sized for
 * MAX_ENTRIES folders. It POSTs them to the line's folder search path, tagged
 * DYNAMIC_FOLDER_REQUEST. A FolderDiscoverCallback built with the stored context, transaction id,
 * listener and parsing flag is attached to handle the reply. init only configures LogUtils file
 * logging and does not touch the request fields.
 */
package com.android.synclibrary.request.module;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.request.callbacks.FolderDiscoverCallback;
import com.android.synclibrary.request.postdata.BasePostData;
import com.android.synclibrary.rest.HttpSyncClient;
import com.android.synclibrary.utils.LogUtils;
import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class DynamicFolderRequest extends BaseRequest {

    /**
     * Fixed page size of 50 folders; getDynamicFolders takes no count, so callers cannot change it
     * per call.
     */
    private int MAX_ENTRIES = 50;
    private static final String TAG = "Synclibrary - DynamicFolderRequest";

    public DynamicFolderRequest(Context ctx,String baseUrl,String clientId,String sessionId,String lineId,String sit,String transactionId,boolean needParsing,ResponseListener listener){
        super(ctx,baseUrl,clientId,sessionId,lineId,sit,transactionId,needParsing,listener);
    }

    public void init(String logFilePath, long fileSizeLimit, int filesLimit, Context context) {
        // Initialize the file logger with the given path, size limit and number of files
        LogUtils.open(logFilePath, 2, fileSizeLimit, context);
        LogUtils.setMaxNoOfFiles(filesLimit);

    }

    public void getDynamicFolders(String accessToken){
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Accept", "application/json");
        headersMap.put("Content-Type", "application/json");
        headersMap.put("X-Client-ID", mClientId);
        headersMap.put("X-Session-ID", mSessionId);
        headersMap.put("User-Agent", HttpSyncClient.mUserAgentString);
        // The value is "JWT " followed by the raw token, so a null token would give the literal
        // text "JWT null".
        headersMap.put("Authorization", "JWT "+ accessToken);
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        String postDataStr = BasePostData.getPostDataforFolderDiscovery(MAX_ENTRIES);
        // The JSON body goes to EndPoint inside the params map under the key "body", not as an
        // argument of its own.
        requestParamsMap.put("body", postDataStr);
        // For base URL b and line L1 this yields WRG_HTTP_URL + "b/L1/folders/operations/search".
        String urlStr = HttpSyncClient.WRG_HTTP_URL+ mBaseUrl + "/"+mLineId+"/folders/operations/search";
        FolderDiscoverCallback folderDiscoverCallback = new FolderDiscoverCallback(mContext,mTransactionId,mListener,mNeedParsing);
        LogUtils.d(TAG, "getDynamicFolders(): " + urlStr);
        LogUtils.d(TAG, "getDynamicFolders(): " + postDataStr);

        EndPoint endPoint = new EndPoint(Request.Method.POST, urlStr, headersMap, requestParamsMap, Request.Priority.HIGH,RequestTypeEnum.DYNAMIC_FOLDER_REQUEST,0,folderDiscoverCallback);
        // The controller is looked up for this exact URL and the current TLS-validation setting,
        // then receives the request under mTransactionId, the same id the callback holds.
        NetworkController syncNWInstance = NetworkController.getSyncNWInstance(urlStr,HttpSyncClient.isTLSValidationEnabled());
        syncNWInstance.processNetworkRequest(endPoint,mTransactionId);
        LogUtils.d(TAG, "Request sent for Transaction ID:" + mTransactionId);

    }
}
