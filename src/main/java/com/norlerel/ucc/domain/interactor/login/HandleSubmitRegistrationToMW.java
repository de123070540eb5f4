/*
 * Posts a registration status and SIP code, wrapped in a Blowfish-encrypted token, to the login
 * wake-up URL. run builds a UTC timestamp and derives the key from MD5 hashes of the device id and
 * that timestamp. It joins seven name=value pairs into the token text, encrypts it, and
 * form-encodes it with the hashed device id and the timestamp. It sends the POST only while
 * mRetries is below the global retry count; otherwise it reports status -1. Every
 * SUBMIT_REGISTRATION reply, success or error, increments mRetries and forwards the status and
 * count to HttpCallback, so run must be invoked again for another attempt.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class is responsible for posting successful registration to Middle-ware
 */
public class HandleSubmitRegistrationToMW implements Runnable {

    private static final String TAG = "HandleSubmitRegistrationToMW";
    private Context mContext;
    private String mStrSuccess;
    private String mStrSIPErrorCode;
    private String mStrRetryAfter;
    /**
     * Must be set through setmHttpCallback before run, or every result is only logged.
     */
    private HttpCallback mHttpCallback;
    /**
     * Counts completed attempts. Only responseCallback increments it; run only reads it.
     */
    private int mRetries;

    public HandleSubmitRegistrationToMW(Context context, String strSuccess, String strSIPErrorCode) {
        mContext = context;
        mStrSuccess = strSuccess;
        mStrSIPErrorCode = strSIPErrorCode;
        mRetries = 0;
        // The retry-after value starts as the global retry count in text form, and run clamps it
        // at zero.
        mStrRetryAfter = String.valueOf(LoginUtils.getGlobalRetryCount());
    }

    void setmHttpCallback(HttpCallback callback) {
        mHttpCallback = callback;
    }

    @Override
    public boolean equals(Object obj) {
        // Tasks with equal status and SIP code compare equal. Both fields are dereferenced here,
        // so they must be non-null on this object.
        if(obj instanceof HandleSubmitRegistrationToMW) {
            HandleSubmitRegistrationToMW tempObj = (HandleSubmitRegistrationToMW) obj;
            if (mStrSuccess.equals(tempObj.mStrSuccess) && mStrSIPErrorCode.equals(tempObj.mStrSIPErrorCode))
                return true;
        }

        // Any other case falls back to Object identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The hash covers the same two fields equals compares, so equal tasks hash alike.
        return Objects.hash(mStrSuccess, mStrSIPErrorCode);
    }

    @Override
    public void run() {

        String strWakeUpURL = LoginUtils.getLoginWakeupUrl();
        FileLogUtils.d(TAG, " run wakeUp URL: " +  strWakeUpURL);

        try {

            // One timestamp feeds the key, the token's Timestamp entry and the body's timeStamp
            // field, so all three agree.
            String stTStamp = getMsisdnApiTimestamp();
            final byte[] stEncrKey = getMsisdnApiBlowfishKey(stTStamp);

            // A negative count is sent as 0. For example, a global retry count of -2 gives
            // retryafter=0.
            if (Integer.valueOf(mStrRetryAfter) <= 0) {
                mStrRetryAfter = "0";
            }

            // The array order fixes the order of the pairs in the encrypted token text.
            final String[][] arrReqParams = new String[7][];
            arrReqParams[0] = new String[] {"device-id", LoginUtils.getInstance().getDeviceId(mContext)};
            // Reads the access token that Credential stored in PersistenceManager when it parsed a
            // token response.
            arrReqParams[1] = new String[] {"access_token", PersistenceManager.getInstance().getIAMAccessToken()};
            arrReqParams[2] = new String[] {"Timestamp", stTStamp};
            arrReqParams[3] = new String[] {"Status", mStrSuccess};
            arrReqParams[4] = new String[] {"Code", mStrSIPErrorCode};
            arrReqParams[5] = new String[] {"retryafter", mStrRetryAfter};
            arrReqParams[6] = new String[] {"push", "true"};

            // The access token is masked in this log; only the other values are written out.
            FileLogUtils.d(TAG,"device-id: " + LoginUtils.getInstance().getDeviceId(mContext) +
                          "\naccess_token: ***" +
                          "\nTimestamp: " + stTStamp +
                          "\n Status : " + mStrSuccess +
                          "\n Code : " + mStrSIPErrorCode +
                          " \n retrafter : " + mStrRetryAfter);

            // The token is URL-encoded as UTF-8 so the form body stays well-formed. A null token
            // makes URLEncoder throw, and the generic catch below then logs the error without
            // sending anything.
            final StringBuilder strBody = new StringBuilder("token=")
                    .append(URLEncoder.encode(getMsisdnApiToken(stEncrKey, arrReqParams, stTStamp), "UTF-8"))
                    .append("&deviceId=")
                    .append(SecurityUtils.Hash.generateHashString("MD5", LoginUtils.getInstance().getDeviceId(mContext), true))
                    .append("&timeStamp=")
                    .append(stTStamp);

            FileLogUtils.d(TAG, "Body => length " + strBody.length());

            Map<String, String> statusBodyMap = new HashMap<>();
            statusBodyMap.put("body", strBody.toString());

            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Accept", "application/json");
            headersMap.put("Content-Type", "application/x-www-form-urlencoded");

            // With a count of 3, sends happen while mRetries is 0, 1 or 2. When mRetries reaches
            // 3, run reports -1 and 3 instead of sending.
            final int mMaxRetries = LoginUtils.getGlobalRetryCount();
            FileLogUtils.d(TAG, " Maximum post retry count  :" + mMaxRetries);
            FileLogUtils.d(TAG, "Retry: " + mRetries +"/" + mMaxRetries);

            if (mRetries < mMaxRetries) {
                executeRestApiRequest(strWakeUpURL, Request.Method.POST, headersMap, statusBodyMap, RequestTypeEnum.SUBMIT_REGISTRATION, 0);
            } else {
                // The token and body are still built before this branch, even though nothing is
                // sent.
                handleSubmitRegResponse(-1, mRetries);
            }
        } catch(UnsupportedEncodingException ex) {
            FileLogUtils.e(TAG ,"UnsupportedEncodingException");
        } catch (Exception e) {
            FileLogUtils.e(TAG ,"initiateRefreshStatusRequest: "+ e.getCause());
        }
    }

    /**
     * This method builds the UTC timestamp used by the Msisdn API.
     * @return time stamp
     */
    private String getMsisdnApiTimestamp() {
        // The Z pattern yields +0000 in UTC, which is then rewritten as the literal Z.
        SimpleDateFormat milliformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        milliformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = milliformat.format(new Date());
        // Only the zone suffix can contain +0000, because every other field in the pattern is
        // digits or separators.
        if(time != null && time.endsWith("+0000")) {
            time = time.replace("+0000", "Z");
        }
        return time;
    }

    /**
     * This method is used to get blowfish key for Msisdn API
     * @param stTStamp - Time stamp
     * @return key bytes
     */
    private byte[] getMsisdnApiBlowfishKey(String stTStamp) {

        // The key depends on the device id and the timestamp. The same timestamp is sent in clear
        // in the body alongside the token.
        final String stDeviceIDMD5 = SecurityUtils.Hash.generateHashString("MD5", LoginUtils.getInstance().getDeviceId(mContext), true);
        final String stTStampMD5 = SecurityUtils.Hash.generateHashString("MD5", stTStamp, true);
        FileLogUtils.d(TAG, "getMsisdnApiBlowfishKey");

        // The key is the bytes of the MD5 string of a fixed prefix followed by the two hashes, not
        // raw digest bytes.
        return SecurityUtils.Hash.generateHashString("MD5", "Phone20PRE" + stDeviceIDMD5 + stTStampMD5, true).getBytes();
    }

    /**
     * This method is used to get token for Msisdn API.
     * @param stEncrKey - Key used to encrypted.
     * @param arrReqParams - request parameters
     * @param stTStamp - Time stamp
     * @return encrypted token
     */
    private String getMsisdnApiToken(byte[] stEncrKey, String[][] arrReqParams, String stTStamp) {
        // Overwrites the first Timestamp entry with the given value. From run the value is already
        // the same, so this only matters for other callers.
        for (int i = 0; i < arrReqParams.length; i++) {
            if ("Timestamp".equals(arrReqParams[i][0])) {
                arrReqParams[i][1] = stTStamp;
                break;
            }
        }

        // Joins the pairs with commas and no escaping, so the text reads as
        // device-id=…,access_token=…,…,push=true. A null value becomes empty, as in access_token=
        // followed directly by the comma.
        boolean isFirst = true;
        final StringBuilder strBuilder = new StringBuilder();
        for (String[] arrParam: arrReqParams) {
            if (!isFirst) {
                strBuilder.append(',');
            }
            String stValue = arrParam[1];
            if (stValue == null) {
                stValue = "";
            }
            strBuilder.append(arrParam[0]).append('=').append(stValue);
            isFirst = false;
        }

        String encrInputStr = strBuilder.toString();
        FileLogUtils.d(TAG, "API Token before encryption: length " + encrInputStr.length());
        // Only lengths are logged, before and after encryption. A null result is logged as length
        // 0.
        String strTokenVal = SecurityUtils.Encryption.encryptWithBlowfish(encrInputStr, stEncrKey);
        FileLogUtils.d(TAG,"API Token after blowfish encryption: length " + (strTokenVal != null ? strTokenVal.length() : 0));
        return strTokenVal;
    }

    @NonNull
    @Override
    public String toString() {
        return "mStrSuccess :" + mStrSuccess + "mStrSIPErrorCode :" + mStrSIPErrorCode;
    }

    /**
     * Receives replies only for requests sent from this instance, so mRetries counts this task's
     * own attempts.
     */
    private IResponseCallback responseCallback = new IResponseCallback() {

        @Override
        public void onSuccess(int statusCode, String responseMsg, @NonNull RequestTypeEnum responseType) {
            FileLogUtils.d(TAG, "Success() Status " + statusCode + " body=" + responseMsg +
                    " Response Type " + responseType);

            FileLogUtils.d(TAG, "SubMitRegistration responsecallback: " + "status " +
                    statusCode + ",  response message: " + responseMsg);
            switch (responseType) {
                case SUBMIT_REGISTRATION:
                    // A success also counts as an attempt. The callback receives the HTTP status
                    // and decides what happens next.
                    mRetries++;
                    handleSubmitRegResponse(statusCode, mRetries);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSuccess(byte[] bytes, @NonNull RequestTypeEnum requestTypeEnum, Map<String, String> requestHeaders, Map<String, String> responseHeaders, int i) {
            // Binary replies are only logged and do not advance mRetries.
            FileLogUtils.d(TAG, "SubMitRegistration responsecallback: " + "success " +
                    "response message: " + bytes +
                    " Response Type:" + requestTypeEnum);
        }

        /**
         * error() is a method which gets called when any kind of error occurs during any communication.
         *
         * @param statusCode     It is the error status code.
         * @param responseMsg    It is errorDescription.
         * @param requestType It is ResponseType of HTTP Request.
         * @param headers        Response headers.
         */
        @Override
        public void onError(int statusCode, String responseMsg, @NonNull RequestTypeEnum requestType, Map<String, String> headers) {
            FileLogUtils.d(TAG, "error() on " + requestType + " Status " + statusCode + " msg="
                    + responseMsg);

            switch (requestType) {
                case SUBMIT_REGISTRATION:

                    // Errors advance the count exactly as successes do, so mRetries reflects every
                    // completed attempt.
                    mRetries++;
                    handleSubmitRegResponse(statusCode, mRetries);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This method is used as a common interface to hit network
     *
     * @param requestUrl  - URL
     * @param REQUESTTYPE - Request Type - Hyper Text Transfer Protocol Volley type.
     * @param headers - Headers value
     * @param statusBodyMap - Body parameters
     * @param requestType - Type of Network request
     * @param mInterval - Interval
     */
    public void executeRestApiRequest(@NonNull String requestUrl, @NonNull int REQUESTTYPE, Map<String, String> headers,
                                      Map<String, String> statusBodyMap, RequestTypeEnum requestType, int mInterval) {
        // REQUESTTYPE is passed straight through to the EndPoint; run supplies Request.Method.POST
        // with an interval of 0.
        EndPoint endPoint = new EndPoint(REQUESTTYPE, requestUrl, headers, statusBodyMap,
                Request.Priority.HIGH, requestType, mInterval, responseCallback);

        NetworkController networkController = NetworkController.getInstance(requestUrl, (UCCMainApp.getInstance()).isTLSValidationEnabled());

        String mTranscationID = UUID.randomUUID().toString();

        networkController.processNetworkRequest(endPoint, mTranscationID);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + mTranscationID);
    }

    /**
     *
     * @param status http status code
     * @param mRetries retry count
     */
    private void handleSubmitRegResponse(int status, int mRetries) {
        // Status -1 means the retry limit was reached without a send; any other value is the HTTP
        // status of the reply.
        if(mHttpCallback!=null) {
            mHttpCallback.httpCallback(status, mRetries);
        } else {
            FileLogUtils.d(TAG,"mHttpCallback is Null");
        }
    }

    /**
     * Implemented outside this class. It receives each status together with the number of attempts
     * completed so far.
     */
    interface HttpCallback {
        void httpCallback(int status, int mRetries);
    }
}
