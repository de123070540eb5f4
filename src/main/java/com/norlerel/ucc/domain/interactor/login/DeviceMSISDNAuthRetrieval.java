/*
 * Sends one gzip-compressed JSON batch of two requests for this device, a getMSISDN call and a
 * 3GPP authentication call, to the endpoint supplied by LoginUtils. The outcome is reported
 * through DeviceMSISDNRetrievalListener. getMSISDNReq fills the instance's header, parameter and
 * multipart maps and passes them to executeRestApiRequest, which wraps them in an EndPoint for
 * NetworkController. Replies arrive on responseCallback, which passes each response entry with
 * message-id 1 to the listener. A 401 on a request that carried an Authorization header makes the
 * callback refresh the token through FederatedLogin and resend the same maps with the new header.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.networksdk.utils.MultipartData;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves the device MSISDN from the authentication server.
 */
public class DeviceMSISDNAuthRetrieval {

    private static final String TAG = "DeviceMSISDNRetrieval";
    /**
     * Static, so every constructor call overwrites it for all instances with the LoginUtils
     * endpoint; the initial value is used only until the first instance is built.
     */
    private static String MSISDN_REQ_URI = "https://eas3.msg.operator.example:443/generic_devices";
    private Context mContext = null;
    private final String mAccessToken;
    private final DeviceMSISDNRetrievalListener deviceMSISDNRetrievalListener;

    /**
     * The request maps live on the instance so the 401 retry in onError can resend exactly what
     * getMSISDNReq built. Calling getMSISDNReq again reuses the same maps and overwrites their
     * entries.
     */
    private HashMap<String, String> mCustomHeaders = new HashMap<>();
    private HashMap<String, String> mParam = new HashMap<>();
    /**
     * Carries the gzip-compressed request array under the key body.
     */
    private HashMap<String, MultipartData> mMultipart = new HashMap<>();


    /**
     * Completed is called once for each response entry with message-id 1. Failed is called on an
     * unparseable response and on every error that does not start a token refresh.
     */
    public interface DeviceMSISDNRetrievalListener {

        /**
         * To fetch the getMSISDN details from ASE response
         * @param msisdnObject getMSISND message with "message-id" 1
         */
        void onGetMsisdnRetrievalCompleted(JSONObject msisdnObject);

        void onGetMsisdnRetrievalFailed();
    }

    public DeviceMSISDNAuthRetrieval(Context context, String accessToken, DeviceMSISDNRetrievalListener deviceMSISDNRetrievalListener) {
        this.mContext = context;
        this.mAccessToken = accessToken;
        this.deviceMSISDNRetrievalListener = deviceMSISDNRetrievalListener;
        MSISDN_REQ_URI = LoginUtils.getDeviceMSISDNAuthRetrievalEndPoint();

    }

    private String getDeviceId() {
        String mDeviceId = LoginUtils.getInstance().getDeviceId(mContext);
        // Base64.DEFAULT wraps long output and appends a newline, so callers must strip line
        // breaks before placing the id in JSON.
        return Base64.encodeToString(mDeviceId.getBytes(), Base64.DEFAULT);
    }

    public String getDeviceName(){
        return Build.MODEL;
    }

    /* esme-req messages:
        getMSISDN
    */
    public void getMSISDNReq() {
        String mDeviceIdBase64 = getDeviceId();
        // Removes the newlines Base64.DEFAULT inserts so the id is a single line inside the JSON
        // values.
        mDeviceIdBase64 = mDeviceIdBase64.replace("\n", "");
        JSONObject getMSISDNJson = new JSONObject();
        try{
            getMSISDNJson.put("message_id", 1);
            getMSISDNJson.put("method", "getMSISDN");
            getMSISDNJson.put("device-id", mDeviceIdBase64);
        }catch(Exception e)
        {e.printStackTrace();}

        // The second request carries message-id 2. The success handler ignores every entry whose
        // id is not 1, so this entry's reply is never passed on.
        JSONObject auth3gppJson = new JSONObject();
        try{
            auth3gppJson.put("message-id", 2);
            auth3gppJson.put("method", "3gppAuthentication");
            auth3gppJson.put("device-id", mDeviceIdBase64);
            auth3gppJson.put("device-type", 0);
            auth3gppJson.put("os-type", 0);
        }catch(Exception e)
        {e.printStackTrace();}

        // The array order, getMSISDN first and then authentication, is the order the entries are
        // serialised and sent.
        JSONArray reqArray = new JSONArray();
        reqArray.put(getMSISDNJson);
        reqArray.put(auth3gppJson);

        mCustomHeaders.put("Content-Type", "application/json");
        // The Authorization header is added only when a token was given. onError relies on this
        // header being present to decide whether a 401 should trigger a token refresh.
        if (mAccessToken != null) {
            mCustomHeaders.put("Authorization", "Bearer " + mAccessToken);
        }
        mCustomHeaders.put("Accept", "application/json");
        mCustomHeaders.put("Accept-Encoding", "gzip");
        mCustomHeaders.put("x-generic-protocol-version", "1.0");
        mCustomHeaders.put("Content-Encoding", "gzip");
        mCustomHeaders.put("X-Application-Category", "edigits");
        FileLogUtils.d(TAG, "contactRemoteSearchAll():customheader :" + mCustomHeaders.toString());

        // mParam keeps the uncompressed JSON under body, while mMultipart below carries the gzip
        // bytes under the same key; both maps are handed to the EndPoint.
        mParam.put("body", reqArray.toString());
        FileLogUtils.d(TAG, "contactRemoteSearchAll():Body  :" + mParam.toString());
        mCustomHeaders.put("Content-Encoding", "gzip");

        try {
            String postdata = reqArray.toString();
            // The uncompressed length is only an initial buffer capacity; the stream grows if
            // needed.
            final ByteArrayOutputStream requestStream = new ByteArrayOutputStream(postdata.length());
            final GZIPOutputStream zipStream = new GZIPOutputStream(requestStream);
            zipStream.write(postdata.getBytes());
            // Closing the gzip stream writes the remaining compressed data and the trailer.
            // toByteArray must come after the close, or the body would be incomplete.
            zipStream.close();
            byte[] body = requestStream.toByteArray();
            // Content-Length is the compressed size, not the length of the JSON text.
            mCustomHeaders.put("Content-Length", "" + body.length);
            MultipartData part = new MultipartData("", body);
            mMultipart.put("body", part);
            requestStream.close();

        } catch (Exception e) {
            // A compression failure is only logged. The request below is still sent, without the
            // multipart body and possibly without Content-Length.
            FileLogUtils.e(TAG, "Exception while ziping data " + e.toString());
        }

        // The first send uses DEVICE_MSISDN_AUTH_INTERNAL. The refresh retry uses
        // DEVICE_MSISDN_AUTH, and both types are handled by the same success branch.
        executeRestApiRequest(MSISDN_REQ_URI, mCustomHeaders, mParam, mMultipart, RequestTypeEnum.DEVICE_MSISDN_AUTH_INTERNAL);
    }

    private IResponseCallback responseCallback = new IResponseCallback() {

        @Override
        public void onSuccess(int statusCode, String responseMsg, @NonNull RequestTypeEnum responseType) {
            switch (responseType) {
                case DEVICE_MSISDN_AUTH_INTERNAL:
                case DEVICE_MSISDN_AUTH:
                    FileLogUtils.i(TAG, "getMSISDN =>  " + responseMsg);
                    // A null body calls neither listener method.
                    if (responseMsg != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseMsg);
                            JSONObject resObj = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                resObj = jsonArray.getJSONObject(i);

                                if (resObj != null) {
                                    // getInt throws when an entry lacks message-id. That lands in
                                    // the outer catch and reports failure, even if an earlier
                                    // entry already reported completion.
                                    int mId = resObj.getInt("message-id");
                                    if (mId == 1) {
                                        try {
                                            // Listener exceptions are caught for each entry, so
                                            // the loop continues through the remaining entries.
                                            deviceMSISDNRetrievalListener.onGetMsisdnRetrievalCompleted(resObj);
                                        } catch (Exception e) {
                                            Log.d(TAG, "processGetMSISDNReq => json expection: " + e.toString());
                                        }
                                    }
                                }

                            }

                        } catch (Exception e) {
                            FileLogUtils.i(TAG, "getMSISDN => invalid response");
                            deviceMSISDNRetrievalListener.onGetMsisdnRetrievalFailed();
                        }
                    }
                    break;

                // This branch parses the reply and reads message_id but calls no listener method;
                // parse errors are only logged.
                case DEVICE_MSISDN_INTERNAL:
                    FileLogUtils.i(TAG, "getMSISDN =>  " + responseMsg);
                    if (responseMsg != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseMsg);
                            JSONObject resObj = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                resObj = jsonArray.getJSONObject(i);

                                if (resObj != null) {
                                    int mId = resObj.getInt("message_id");
                                    if (mId == 1) {
                                        resObj.toString();
                                    }
                                }

                            }

                        } catch (Exception e) {
                            FileLogUtils.i(TAG, "getMSISDN => invalid response");
                        }
                    }

                    break;

                default: break;

            }
        }

        // Binary responses are ignored by this class.
        @Override
        public void onSuccess(byte[] bytes, @NonNull RequestTypeEnum requestTypeEnum, Map<String, String> requestHeaders, Map<String, String> responseHeaders, int i) {

        }

        @Override
        public void onError(int errorCode, String errorDescription, @NonNull RequestTypeEnum requestType, Map<String, String> responseHeaders) {
            // Request types are matched by their position in RequestTypeEnum
            switch(requestType.ordinal()) {
                case 17:
                    // A refresh is attempted only for a 401 when an Authorization header was sent.
                    // Three spellings of the header name are checked because map keys are
                    // case-sensitive.
                    if (errorCode == 401 &&
                            (mCustomHeaders.containsKey("Authorization")
                                    || mCustomHeaders.containsKey("authorization")
                                    || mCustomHeaders.containsKey("AUTHORIZATION"))) {
                        FileLogUtils.e(TAG, "executeHttpRequest() received statusCode 401 response.  Refreshing access token");

                        // The refresh runs asynchronously. Its callback either resends the request
                        // or reports failure, so the outcome is decided there and not in this
                        // method.
                        new FederatedLogin().refreshAccessToken(new AccessTokenInteractor.IRetriveAccessTokenCallBack() {
                            @Override
                            public void onAccessTokenRetrived(Credential credential) {
                                // Success requires both a non-null credential and a non-null
                                // access token inside it.
                                boolean isSuccess = (credential != null && credential.accessToken != null);
                                if (isSuccess) {
                                    FileLogUtils.i(TAG, "executeHttpRequest() access token obtained. Retrying HTTP request");

                                    // The new token overwrites the header in the shared map. The
                                    // parameter and multipart maps are resent unchanged, together
                                    // with the previous Content-Length.
                                    mCustomHeaders.put("Authorization", "Bearer " + credential.accessToken);
                                    executeRestApiRequest(MSISDN_REQ_URI, mCustomHeaders, mParam, mMultipart, RequestTypeEnum.DEVICE_MSISDN_AUTH);
                                } else {
                                    FileLogUtils.e(TAG, "executeHttpRequest() refresh access token failed");
                                    deviceMSISDNRetrievalListener.onGetMsisdnRetrievalFailed();
                                }
                            }
                        });
                        // Returning here skips the common failure report below, so the listener is
                        // not told of failure while a refresh is still pending.
                        return;
                    }
                    break;

                // This case only logs before falling through to the common failure report.
                case 19:
                    FileLogUtils.i(TAG, "getMSISDN => invalid response");
                    break;

                default: break;
            }
            // Every error that does not start a token refresh ends here with exactly one failure
            // notification.
            deviceMSISDNRetrievalListener.onGetMsisdnRetrievalFailed();
        }
        
    };

    /**
     * This method is used as a common interface to hit network
     *
     * @param requestUrl  - URL
     * @param customHeadersMap - Consist Headers
     * @param paramMap - Body parameters
     * @param multipart - Body data in byte format
     * @param requestType - Type of Network request
     */
    private void executeRestApiRequest(String requestUrl, HashMap<String, String> customHeadersMap, HashMap<String, String> paramMap, Map<String, MultipartData> multipart, RequestTypeEnum requestType) {

        // Builds a high-priority EndPoint that carries the multipart body and delivers its results
        // to responseCallback.
        EndPoint endPoint = new EndPoint(5, requestUrl, customHeadersMap, paramMap, Request.Priority.HIGH,
                requestType, 0, multipart, responseCallback);

        // The controller is obtained for this URL together with the app's TLS-validation setting.
        NetworkController networkController = NetworkController.getInstance(requestUrl, (UCCMainApp.getInstance()).isTLSValidationEnabled());
        // A fresh random UUID tags each send, so the request can be matched in the logs.
        String mtranscationID = UUID.randomUUID().toString();
        networkController.processNetworkRequest(endPoint, mtranscationID);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + mtranscationID);
    }


    /**
     * This method is used as a common interface to hit network
     *
     * @param requestUrl  - URL
     * @param customHeadersMap - Consist Headers
     * @param paramMap - Body parameters
     * @param requestType - Type of Network request
     */
    private void executeRestApiRequest(String requestUrl, HashMap<String, String> customHeadersMap, HashMap<String, String> paramMap, RequestTypeEnum requestType) {

        // This overload omits the multipart map, so only the headers and the body parameter are
        // handed to the EndPoint.
        EndPoint endPoint = new EndPoint(1, requestUrl, customHeadersMap, paramMap, Request.Priority.HIGH,
                requestType, 0, responseCallback);

        NetworkController networkController = NetworkController.getInstance(requestUrl, (UCCMainApp.getInstance()).isTLSValidationEnabled());
        String mtranscationID = UUID.randomUUID().toString();
        networkController.processNetworkRequest(endPoint, mtranscationID);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + mtranscationID);
    }
    
}
