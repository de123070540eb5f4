/*
 * Routes network requests onto job queues and hands each result back to the callback that was
 * registered for it. init builds six controllers: a general, a download and a sync one for both
 * pinned and unpinned transport. The static getters pick one of them from the pinning flag and the
 * URL scheme, and until init has run they return null. processNetworkRequest stores the caller's
 * callback under "tag:transactionId", builds the request through NetworkHandler, fills in headers,
 * body or query, priority and retry policy, and queues it. The shared listeners look that key up
 * again, deliver the result once and then drop the entry.
 */
package com.norlerel.networksdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.networksdk.nwJobqueue.PriorityJobQueue;
import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;
import com.norlerel.networksdk.nwsdk.DeleteRequest;
import com.norlerel.networksdk.nwsdk.GetRequest;
import com.norlerel.networksdk.nwsdk.InputStreamRequest;
import com.norlerel.networksdk.nwsdk.MultiPartRequest;
import com.norlerel.networksdk.nwsdk.NetworkHandler;
import com.norlerel.networksdk.nwsdk.PostRequest;
import com.norlerel.networksdk.nwsdk.PutRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkController {

    static final String TAG = NetworkController.class.getSimpleName();
    private static final String SEPARATOR = ":";
    private static NetworkController instance = null; // secured instance
    private static NetworkController unSecuredInstance = null; // unsecured
    private static NetworkController securedDownloadNWinstance = null; // secured instance
    private static NetworkController securedSyncNWinstance = null; // secured instance
    private static NetworkController unSecuredDownloadNWInstance = null; // unsecured
    private static NetworkController unSecuredSyncNWInstance = null; // unsecured
    /**
     * Kept by init so the getters can rebuild every instance when the pinning flag changes; if it
     * is null the instances are reset but not rebuilt.
     */
    private static Context mCxt = null;
    /**
     * Starts as true, so the first getter call made with pinning disabled resets and rebuilds all
     * instances.
     */
    private static boolean mPinningState = true;
    /**
     * Maps "requestTag:transactionId" to the caller's callback, one entry per request in flight.
     * The map is shared between the thread that queues requests and the threads that deliver
     * results. An entry is removed after its first delivery or when it is cancelled.
     */
    ConcurrentHashMap<String, IResponseCallback> respListner = new ConcurrentHashMap<>();
    Context mContext;
    /**
     * Bound to the main looper in both constructors, so string responses and errors posted through
     * it reach callbacks on the main thread.
     */
    Handler mHandler;
    private PriorityJobQueue priorityJobQueue;
    private NetworkHandler networkHandler;
    /**
     * One listener is shared by every request this controller builds, so the request's tag string
     * is the only link back to the right callback.
     */
    private ResponseListener responseListener = new ResponseListener(new ResponseListener.Listener() {

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onResponseObject(int statusCode, String response, Object tag) {
            // Lookup, callback and removal all run inside the posted task, so the map entry is
            // still there while the caller's onSuccess runs.
            mHandler.post(() -> {
                FileLogger.d("nwsdk", TAG, "Response received   for  " + tag);
                String key = tag.toString();
                // Splitting "LOGIN:42" gives ["LOGIN", "42"]. An empty transaction ID gives
                // "LOGIN:", which split with a negative limit keeps as ["LOGIN", ""].
                String[] keyValuePairs = key.split(SEPARATOR, -1);
                // The key carries the transaction ID, so two requests with the same tag but
                // different IDs each find their own callback.
                IResponseCallback serviceCallback = respListner.get(key);
                // A tag that itself contains ":" splits further, e.g. "A:B:42" gives
                // ["A","B","42"], and only "A" is logged and converted to the request type.
                FileLogger.d("nwsdk", TAG, "onResponseObject()  Response received for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
                if (serviceCallback != null) {
                    serviceCallback.onSuccess(statusCode, response, RequestTypeEnum.convertStringToEnum(keyValuePairs[0]));
                    FileLogger.d("nwsdk", TAG, "onResponseObject()  Response Sent to the caller for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
                    // Removing after delivery makes any later response for the same key take the
                    // null-callback branch and only be logged.
                    respListner.remove(key);
                    FileLogger.d("nwsdk", TAG, "onResponseObject() Response sent back to the caller  for  " + tag);
                } else {
                    FileLogger.d("nwsdk", TAG, "onResponseObject() Call Back is null for request Tag :" + tag);
                }
            });
        }

        @Override
        public void onResponseObject(int statusCode, byte[] bytes, Object tag, Map<String, String> responseHeaders, Map<String, String> rowResponseHeaders) {
            // Unlike the string variant, nothing is posted to mHandler here, so the callback runs
            // on whichever thread invokes this listener.
            String key = tag.toString();
            String[] keyValuePairs = key.split(SEPARATOR, -1);
            IResponseCallback serviceCallback = respListner.get(key);
            FileLogger.d("nwsdk", TAG, "Response Received  for  " + tag);
            FileLogger.d("nwsdk", TAG, " Response received for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
            if (serviceCallback != null) {
                serviceCallback.onSuccess(bytes, RequestTypeEnum.convertStringToEnum(keyValuePairs[0]), responseHeaders, rowResponseHeaders, statusCode);
                FileLogger.d("nwsdk", TAG, " Response Sent to the caller for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
                respListner.remove(key);
                FileLogger.d("nwsdk", TAG, "Response sent back to the caller  for  " + tag);
            } else {
                FileLogger.d("nwsdk", TAG, "Call Back is null for request Tag :" + tag);
            }
        }
    });
    /**
     * Failures are routed back through the same tag-keyed lookup as successes, so a callback gets
     * exactly one of onSuccess or onError.
     */
    private ErrorResponseListener errorResponseListener = new ErrorResponseListener(new ErrorResponseListener.ErrorListener() {
        @Override
        public void onErrorResponse(int errorCode, String errorMsg, Object tag, Map<String, String> requestParam) {
            mHandler.post(() -> {
                FileLogger.d("nwsdk", TAG, "onErrorResponse()" + "Response Received   for  " + tag + "Error Code:" + errorCode + " errorMsg:" + errorMsg + " requestParam:" + requestParam);
                // An untrusted-certificate handshake failure also sends a local broadcast, before
                // the caller's callback is looked up, so receivers are told even when no callback
                // is registered.
                if (errorMsg.contains("javax.net.ssl.SSLHandshakeException: Certificate not trusted")) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(NWCertificateBroadcastReceiver.getCertificateIntent());
                }
                String key = tag.toString();
                String[] keyValuePairs = key.split(SEPARATOR, -1);
                FileLogger.d("nwsdk", TAG, " onErrorResponse() Response received for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
                IResponseCallback serviceCallback = respListner.get(key);
                if (serviceCallback != null) {

                    serviceCallback.onError(errorCode, errorMsg, RequestTypeEnum.convertStringToEnum(keyValuePairs[0]), requestParam);
                    FileLogger.d("nwsdk", TAG, "onErrorResponse() Response Sent to the caller for Tag " + keyValuePairs[0] + " TransactionId:" + keyValuePairs[1]);
                    // The entry is dropped only after onError returns, so a callback that throws
                    // leaves its entry in the map.
                    respListner.remove(key);
                    FileLogger.d("nwsdk", TAG, "onErrorResponse() Response sent back to the caller  for  " + tag);
                } else {
                    FileLogger.d("nwsdk", TAG, "onErrorResponse() Call Back is null for request Tag :" + tag);
                }
            });

        }
    });

    /**
     * With a null queue the controller uses NetworkHandler's default queue; otherwise it uses the
     * download or sync queue passed in by the init methods.
     */
    private NetworkController(PriorityJobQueue jobQueue, Context context) {
        mContext = context;
        networkHandler = NetworkHandler.getInstance(context);
        mHandler = new Handler(Looper.getMainLooper());
        if (jobQueue == null) {
            priorityJobQueue = networkHandler.getJobQueue();
        } else {
            priorityJobQueue = jobQueue;
        }
    }

    /**
     * Same as the other constructor, but a null queue is resolved through getJobQueue(pinning),
     * which lets the unsecured instances get their queue with pinning off.
     */
    private NetworkController(PriorityJobQueue jobQueue, boolean pinning, Context context) {
        mContext = context;
        networkHandler = NetworkHandler.getInstance(context);
        mHandler = new Handler(Looper.getMainLooper());
        if (jobQueue == null) {
            priorityJobQueue = networkHandler.getJobQueue(pinning);
        } else {
            priorityJobQueue = jobQueue;
        }
    }

    /**
     * Each instance is only created while its field is null, so calling init again keeps existing
     * controllers and their pending callbacks.
     */
    private static void initSecuredInstance(Context context) {
        if (instance == null) {
            instance = new NetworkController(null, context);
        }
        if (securedDownloadNWinstance == null) {
            NetworkHandler networkHandler = NetworkHandler.getInstance(context);
            securedDownloadNWinstance = new NetworkController(networkHandler.getDownloadJobQueue(), context);
        }
        if (securedSyncNWinstance == null) {
            NetworkHandler networkHandler = NetworkHandler.getInstance(context);
            securedSyncNWinstance = new NetworkController(networkHandler.getSyncJobQueue(), context);
        }
    }

    /**
     * Mirrors initSecuredInstance, passing false for pinning both to the constructor and to the
     * download and sync queue getters.
     */
    private static void initUnSecuredInstance(Context context) {
        if (unSecuredInstance == null) {
            unSecuredInstance = new NetworkController(null, false, context);
        }
        if (unSecuredDownloadNWInstance == null) {
            NetworkHandler networkHandler = NetworkHandler.getInstance(context);
            unSecuredDownloadNWInstance = new NetworkController(networkHandler.getDownloadJobQueue(false), false, context);
        }
        if (unSecuredSyncNWInstance == null) {
            NetworkHandler networkHandler = NetworkHandler.getInstance(context);
            unSecuredSyncNWInstance = new NetworkController(networkHandler.getSyncJobQueue(false), false, context);
        }
    }

    /**
     * Both sets are built whatever the current pinning flag is, so the getters can switch between
     * them without creating anything new.
     */
    public static void init(Context context) {
        NetworkController.mCxt = context;
        initSecuredInstance(context);
        initUnSecuredInstance(context);
    }

    private static void resetInstance() {
        securedSyncNWinstance = securedDownloadNWinstance = securedSyncNWinstance = unSecuredDownloadNWInstance = unSecuredInstance = unSecuredSyncNWInstance = null;
    }

    private static NetworkController getSecuredInstance() {
        return instance;
    }

    private static NetworkController getunSecuredDownloadNWInstance() {
        return unSecuredDownloadNWInstance;
    }

    private static NetworkController getSecuredDownloadNwInstance() {
        return securedDownloadNWinstance;
    }

    private static NetworkController getunSecuredSyncNWInstance() {
        return unSecuredSyncNWInstance;
    }

    private static NetworkController getSecuredSyncNwInstance() {
        return securedSyncNWinstance;
    }

    private static NetworkController getunSecuredInstance() {
        return unSecuredInstance;
    }

    public static NetworkController getInstance(String url, boolean isPinningEnabled) {

        // The flag is stored before init runs, so any later call with the same value skips the
        // rebuild.
        if (mPinningState != isPinningEnabled) {
            resetInstance();
            mPinningState = isPinningEnabled;
            if (mCxt != null) {
                init(mCxt);
            }
        }
        // "https" is tested first, because an https URL also starts with "http".
        if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("https")) {
            return getSecuredInstance();
        } else if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            return getunSecuredInstance();
        } else {
            return getunSecuredInstance();
        }

    }

    /**
     * Applies the same reset and selection rules as getInstance, but returns the controllers bound
     * to the download queues.
     */
    public static NetworkController getDownloadNWInstance(String url, boolean isPinningEnabled) {

        if (mPinningState != isPinningEnabled) {
            resetInstance();
            mPinningState = isPinningEnabled;
            if (mCxt != null) {
                init(mCxt);
            }
        }
        if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("https")) {
            return getSecuredDownloadNwInstance();
        } else if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            return getunSecuredDownloadNWInstance();
        } else {
            return getunSecuredDownloadNWInstance();
        }

    }

    /**
     * Applies the same reset and selection rules as getInstance, but returns the controllers bound
     * to the sync queues.
     */
    public static NetworkController getSyncNWInstance(String url, boolean isPinningEnabled) {

        if (mPinningState != isPinningEnabled) {
            resetInstance();
            mPinningState = isPinningEnabled;
            if (mCxt != null) {
                init(mCxt);
            }
        }
        if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("https")) {
            return getSecuredSyncNwInstance();
        } else if (isPinningEnabled && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            return getunSecuredSyncNWInstance();
        } else {
            return getunSecuredSyncNWInstance();
        }

    }

    /**
     * Cancels all the pending request in the queue
     */
    public synchronized void cancelPendingRequest() {
        // Cancels on this controller's queue only; the other instances keep their requests and
        // callbacks.
        priorityJobQueue.cancelAllPendingRequests();
        FileLogger.d("nwsdk", TAG, "cancelPendingRequest() ALL the pending Request Cancelled");
        // Clearing every callback means a response that still arrives for a cancelled request
        // finds no entry and is only logged.
        respListner.clear();
    }

    //Cancells the request using Tag
    public synchronized void cancelPendingReq(String tag) {
        // The queue is cancelled by the bare tag, while the callbacks are stored as
        // "tag:transactionId", hence the prefix match below.
        priorityJobQueue.cancelPendingRequests(tag);
        FileLogger.d("nwsdk", TAG, "cancelPendingReq() Cancell Requested for " + tag);
        // Matching is by the tag before ":", so tag "SYNC" does not drop "SYNC_ALL:7". ConcurrentHashMap
        // allows removing while iterating its key set.
        for (String key : respListner.keySet()) {
            if (key.equals(tag) || key.startsWith(tag + SEPARATOR)) {
                respListner.remove(key);
            }
        }

    }

    private PriorityJobQueue getPriorityJobQueue() {
        return priorityJobQueue;
    }

    private NetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    /**
     * Process the request with the given Method type and adds the created request to the queue
     *
     * @return always true
     */
    public boolean processNetworkRequest(@NonNull EndPoint endPoint, String transactionId) {
        //save the callback under the request tag so the response can be returned to the caller
        FileLogger.d("nwsdk", TAG, "processNetworkRequest Request Received For Tag: " + endPoint.getRequestTag() + " Transaction ID" + transactionId + " Priority :" + endPoint.getPriority());
        // Always registers the callback before dispatching. For a method type outside 0 to 5
        // nothing is queued, and the callback stays in the map until it is cancelled.
        String key = endPoint.getRequestTag().toString();
        key = getRequestTag(key, endPoint.getListner(), transactionId);
        // The codes map to builders as 0 get, 1 post, 2 put, 3 delete, 4 input stream, 5
        // multipart; each builder casts the result of getRequestObject to the class it expects.
        switch (endPoint.getMethodType()) {
            case 1:
                postReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest PostRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
            case 2:
                putReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest putRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
            case 5:
                multipartReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest MultiPartRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
            case 0:
                getReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest getRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
            case 4:
                inputStreamReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest InputRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
            case 3:
                deleteReq(endPoint, key);
                FileLogger.d("nwsdk", TAG, "processNetworkRequest DeleteRequest processed for TAG:" + endPoint.getRequestTag() + " TransactionId:" + transactionId);
                break;
        }

        // The result does not report whether the request was queued.
        return true;

    }

    //Append the Transaction ID with the tag and store the callback under it
    private String getRequestTag(String key, IResponseCallback listner, String transactionId) {
        FileLogger.d("nwsdk", TAG, "processNetworkRequest Request process for " + key);
        // A tag "LOGIN" with transaction "42" becomes "LOGIN:42"; a null transaction ID becomes
        // "LOGIN:null".
        key = key + SEPARATOR + transactionId;
        // put replaces any callback already stored under the same key, so reusing a tag and
        // transaction ID before the first one completes drops the earlier callback.
        respListner.put(key, listner);
        return key;
    }

    /**
     * Builds a post request whose body is either the raw "body" parameter or every other parameter
     * encoded as a flat JSON object, then routes it to this controller's queue.
     */
    private void postReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "Post() ");
        // The casts need the endpoint's maps to be HashMap instances; any other Map type fails
        // with ClassCastException here.
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        PostRequest postRequest = (PostRequest) networkHandler.getRequestObject(endPoint.getMethodType(), key, endPoint.getUrl(), responseListener, errorResponseListener, endPoint.getParams());
        if (headers != null && !headers.isEmpty()) {
            postRequest.addHeader(headers);
        }
        // Params {a:"1", b:null} become {"a":"1","b":""}, because null values are replaced with
        // empty strings before being put.
        JSONObject jBody = new JSONObject();
        boolean isBodyParamSpecified = false;
        String bodyParam = "";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                FileLogger.d("nwsdk", TAG, "Key: " + paramKey + " Value: " + paramValue);
                if (paramValue == null) {
                    paramValue = "";
                }
                try {
                    // A "body" entry wins and stops the loop. Entries iterated before it are
                    // discarded, entries after it are never read, and HashMap iteration order is
                    // not fixed.
                    if (paramKey.equals("body")) {
                        isBodyParamSpecified = true;
                        bodyParam = paramValue;
                        break;
                    } else {
                        jBody.put(paramKey, paramValue);
                    }
                } catch (JSONException e) {
                    FileLogger.e("nwsdk", TAG, " Download request -> exception on encoding body param");
                }
            }
        }
        // With a null or empty params map, no "body" entry is found and the body sent is "{}".
        String body = isBodyParamSpecified ? bodyParam : jBody.toString();
        postRequest.setRequestBody(body);
        postRequest.setPriority(endPoint.getPriority());
        // Volley's DefaultRetryPolicy starts at a 30000 ms timeout and, with multiplier 1.0,
        // doubles it on each retry: a retry count of 2 gives 30 s, 60 s, then 120 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        // Routing compares by reference against the queues NetworkHandler returns, pinned and
        // unpinned. A download or sync controller therefore uses the matching add method, and the
        // general controllers fall through to addToRequestQueue.
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(postRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(postRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(postRequest, endPoint.getRequestTag());
        }
    }

    /**
     * Builds a put request the same way as postReq, except that it also sets the body content type
     * to JSON.
     */
    private void putReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "Post() ");
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        PutRequest putRequest = (PutRequest) networkHandler.getRequestObject(endPoint.getMethodType(), key, endPoint.getUrl(), responseListener, errorResponseListener, endPoint.getParams());
        if (headers != null && !headers.isEmpty()) {
            putRequest.addHeader(headers);
        }
        // The content type is set to JSON even when a raw "body" parameter replaces the encoded
        // object.
        putRequest.setRequestbodyContentType("application/json");
        JSONObject jBody = new JSONObject();
        boolean isBodyParamSpecified = false;
        String bodyParam = "";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                FileLogger.d("nwsdk", TAG, "Key: " + paramKey + " Value: " + paramValue);
                if (paramValue == null) {
                    paramValue = "";
                }
                try {
                    if (paramKey.equals("body")) {
                        isBodyParamSpecified = true;
                        bodyParam = paramValue;
                        break;
                    } else {
                        jBody.put(paramKey, paramValue);
                    }
                } catch (JSONException e) {
                    FileLogger.e("nwsdk", TAG, " Download request -> exception on encoding body param");
                }
            }
        }
        String body = isBodyParamSpecified ? bodyParam : jBody.toString();
        putRequest.setRequestBody(body);
        putRequest.setPriority(endPoint.getPriority());
        putRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(putRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(putRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(putRequest, endPoint.getRequestTag());
        }
    }

    /**
     * Builds a delete request that carries a body, using the same body and routing rules as
     * postReq.
     */
    private void deleteReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "DeleteRequest()  for :  " + key);
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        DeleteRequest deleteRequest = (DeleteRequest) networkHandler.getRequestObject(endPoint.getMethodType(), key, endPoint.getUrl(), responseListener, errorResponseListener, endPoint.getParams());
        if (headers != null && !headers.isEmpty()) {
            deleteRequest.addHeader(headers);
        }
        JSONObject jBody = new JSONObject();
        boolean isBodyParamSpecified = false;
        String bodyParam = "";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                FileLogger.d("nwsdk", TAG, "Key: " + paramKey + " Value: " + paramValue);
                if (paramValue == null) {
                    paramValue = "";
                }
                try {
                    if (paramKey.equals("body")) {
                        isBodyParamSpecified = true;
                        bodyParam = paramValue;
                        break;
                    } else {
                        jBody.put(paramKey, paramValue);
                    }
                } catch (JSONException e) {
                    FileLogger.e("nwsdk", TAG, " Download request -> exception on encoding body param");
                }
            }
        }
        String body = isBodyParamSpecified ? bodyParam : jBody.toString();
        deleteRequest.setRequestBody(body);
        deleteRequest.setPriority(endPoint.getPriority());
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(deleteRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(deleteRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(deleteRequest, endPoint.getRequestTag());
        }
    }

    /**
     * Builds a multipart request with the same body rules as postReq, and also attaches the
     * endpoint's multipart data before routing.
     */
    private void multipartReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "Multipart() request for : " + key);
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        MultiPartRequest multiPartRequest = (MultiPartRequest) networkHandler.getRequestObject(endPoint.getMethodType(), key, endPoint.getUrl(), responseListener, errorResponseListener, endPoint.getParams());
        if (headers != null && !headers.isEmpty()) {
            multiPartRequest.addHeader(headers);
        }
        JSONObject jBody = new JSONObject();
        boolean isBodyParamSpecified = false;
        // Starts as null rather than "", but it is only used once a "body" entry has set it to a
        // non-null value.
        String bodyParam = null;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                FileLogger.d("nwsdk", TAG, "Key: " + paramKey + " Value: " + paramValue);
                if (paramValue == null) {
                    paramValue = "";
                }
                try {
                    if (paramKey.equals("body")) {
                        isBodyParamSpecified = true;
                        bodyParam = paramValue;
                        break;
                    } else {
                        jBody.put(paramKey, paramValue);
                    }
                } catch (JSONException e) {
                    FileLogger.e("nwsdk", TAG, " Download request -> exception on encoding body param");
                }
            }
        }
        String body = isBodyParamSpecified ? bodyParam : jBody.toString();
        multiPartRequest.setRequestBody(body);
        // The multipart data comes from the endpoint as it is, next to the JSON or raw body set
        // just above.
        multiPartRequest.setmMultipart(endPoint.getmMultipart());
        multiPartRequest.setPriority(endPoint.getPriority());
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(multiPartRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(multiPartRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(multiPartRequest, endPoint.getRequestTag());
        }
    }

    /**
     * Builds a get request by putting the params on the URL instead of in a body, then routes it
     * like the other builders.
     */
    private void getReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "getReq() request for   :" + key);
        int requestType = endPoint.getMethodType();
        String mRequestUrl = endPoint.getUrl();
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        String queryString = null;
        if (params != null) {
            try {
                // If encoding fails, queryString stays null and the request goes to the bare
                // endpoint URL without its params.
                queryString = NetworkUtils.formatQueryParams(params);
            } catch (UnsupportedEncodingException e) {
                FileLogger.e("NWSDKLogs", TAG, "getRequest  query params unsupportedEncodingException");
            }
        }
        // The query string is appended with no separator added here, so whatever joins it to the
        // URL must come from formatQueryParams.
        if (queryString != null) {
            mRequestUrl = mRequestUrl + queryString;
        }
        FileLogger.d("nwsdk", TAG, "getReq() for " + endPoint.getRequestTag());
        // The params are passed along even though they are already on the URL; the request object
        // receives both.
        GetRequest getRequest = (GetRequest) networkHandler.getRequestObject(requestType, key, mRequestUrl, responseListener, errorResponseListener, params);
        if (headers != null && !headers.isEmpty()) {
            getRequest.addHeader(headers);
        }
        getRequest.setPriority(endPoint.getPriority());
        getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(getRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(getRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(getRequest, endPoint.getRequestTag());
        }
        FileLogger.d("nwsdk", TAG, "getReq() for " + endPoint.getRequestTag() + " Request Processed");

    }

    /**
     * Builds an input stream request with the same URL and query handling as getReq. Its response
     * comes back through the byte-array listener, which runs without posting to the main thread.
     */
    private void inputStreamReq(@NonNull EndPoint endPoint, String key) {
        FileLogger.d("nwsdk", TAG, "inputStreamReq() Request for " + key);
        int requestType = endPoint.getMethodType();
        String mRequestUrl = endPoint.getUrl();
        HashMap<String, String> params = (HashMap<String, String>) endPoint.getParams();
        HashMap<String, String> headers = (HashMap<String, String>) endPoint.getHeaders();
        String queryString = null;
        if (params != null) {
            try {
                queryString = NetworkUtils.formatQueryParams(params);
            } catch (UnsupportedEncodingException e) {
                FileLogger.e("NWSDKLogs", TAG, "getRequest  query params unsupportedEncodingException");
            }
        }
        if (queryString != null) {
            mRequestUrl = mRequestUrl + queryString;
        }
        // The result is cast to InputStreamRequest, so getRequestObject must return that class for
        // method type 4.
        InputStreamRequest inputStreamRequest = (InputStreamRequest) networkHandler.getRequestObject(requestType, key, mRequestUrl, responseListener, errorResponseListener, params);
        if (headers != null && !headers.isEmpty()) {
            inputStreamRequest.addHeader(headers);
        }
        inputStreamRequest.setPriority(endPoint.getPriority());
        inputStreamRequest.setRetryPolicy(new DefaultRetryPolicy(30000, endPoint.getRetryCounter(), 1.0F));
        if (priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getDownloadJobQueue(false)) {
            priorityJobQueue.addToDownloadRequestQueue(inputStreamRequest, endPoint.getRequestTag());
        } else if (priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue() || priorityJobQueue == NetworkHandler.getInstance(mContext).getSyncJobQueue(false)) {
            priorityJobQueue.addSyncRequestQueue(inputStreamRequest, endPoint.getRequestTag());
        } else {
            priorityJobQueue.addToRequestQueue(inputStreamRequest, endPoint.getRequestTag());
        }
        FileLogger.d("nwsdk", TAG, "inputStreamReq() for " + endPoint.getRequestTag() + " Processed");
    }

}
