/*
 * Sends a phone-number authorization request and a PIN verification request, each carrying a
 * Blowfish-encrypted token built from the number, device model, device id and a UTC timestamp. The
 * authorize flow runs a PUT over HttpURLConnection on an AsyncTask background thread, retries once
 * with a refreshed bearer token on a 401, and reports the parsed JSON to the listener on the main
 * thread. The verify flow posts through NetworkController and reports back through
 * responseCallback. Both flows use the endpoint read from LoginUtils in the constructor and the
 * device values computed there.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.networksdk.nwJobqueue.SocketFactory;
import com.norlerel.networksdk.utils.SSLUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.SecurityUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MsisdnLoginApi {
    private final static String TAG = "MsisdnLoginApi";
    /**
     * Static and reassigned by every constructor call, so all instances use the endpoint from the
     * most recent construction; the literal applies only before any instance exists.
     */
    private static String MSISDN_API_AUTH_REQ_URI =
            "https://api.example/ucc/simIdentityManagement/v1/sms";
    private final Context mContext;
    private final String mAccessToken;
    private final String mMsisdn;
    /**
     * Secret prefix of the Blowfish key material, combined with the device id hash and the
     * timestamp hash in getMsisdnApiBlowfishKey.
     */
    private final String mBFKeySecret;
    private final String mDeviceId;
    /**
     * MD5 of mDeviceId, used both inside the key material and as the plain deviceId field of each
     * request body, while the unhashed id goes inside the encrypted token.
     */
    private final String mDeviceIdMd5;
    private final String mDeviceName;
    /**
     * Sent as the PIN pair inside the verify token; a null or empty value makes the verify flow
     * fail without sending a request.
     */
    private final String mVerifyToken;
    private final imrnMSISDNAuthorizationListener mImrnAuthorizationListener;

    public MsisdnLoginApi(final Context context, final String accessToken,
                          final String msisdn, final String bfKeySecret,
                          final String imrnVerifyToken,
                          final imrnMSISDNAuthorizationListener imrnAuthorizationListener) {
        mContext = context;
        mAccessToken = accessToken;
        mMsisdn = msisdn;
        mBFKeySecret = bfKeySecret;
        // Must follow the mContext assignment because getDeviceId reads mContext, and mDeviceIdMd5
        // on the next line needs mDeviceId to be set first.
        mDeviceId = getDeviceId();
        mDeviceIdMd5 = getMd5Str(mDeviceId);
        mDeviceName = getDeviceName();
        mVerifyToken = imrnVerifyToken;
        mImrnAuthorizationListener = imrnAuthorizationListener;
        MSISDN_API_AUTH_REQ_URI = LoginUtils.getSimIdentityEndPoint();
    }

    /**
     * A null result from the background request maps to onImrnMSISDNAuthorizationFailed; otherwise
     * the string is parsed and passed to the success callback on the main thread.
     */
    public void processAuthorizeDeviceReq() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return authorizeMsisdnReq();
            }

            @Override
            protected void onPostExecute(String authResp) {
                if (authResp != null) {
                    try {
                        final JSONObject authRespObj = new JSONObject(authResp);
                        mImrnAuthorizationListener.onImrnMSISDNAuthorizationSuccess(authRespObj);
                    } catch (JSONException e) {
                        FileLogUtils.d(TAG, "Exception:" + execute().toString());
                        mImrnAuthorizationListener.onImrnMSISDNAuthorizationFailed();
                    }
                } else {
                    mImrnAuthorizationListener.onImrnMSISDNAuthorizationFailed();
                }
            }
        }.execute();
    }

    private String authorizeMsisdnReq() {
        // One-element array so executeHttpRequest can hand the HTTP status back through the
        // parameter.
        final int[] statusCode = {-1};
        final JSONObject authReqBody = getMsisdnPostApiRequestInfo();
        final Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Accept", "application/json");
        header.put("Authorization", "bearer " + mAccessToken);
        header.put("Accept-Encoding", "gzip");
        header.put("x-generic-protocol-version", "1.0");
        header.put("X-Application-Category", "edigits");
        // HashMap keeps one value per key, so this replaces the application/json Content-Type set
        // above, and the request goes out as form-urlencoded.
        header.put("Content-Type", "application/x-www-form-urlencoded");
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("body", authReqBody.toString());
        final String authorizationResp =
                executeHttpRequest(MSISDN_API_AUTH_REQ_URI, "PUT",
                        authReqBody.toString(), header, statusCode);
        FileLogUtils.i(TAG, "authorizeDeviceReq =>  " + authorizationResp);
        if (authorizationResp != null) {
            try {
                JSONObject authResp = new JSONObject(authorizationResp);
                // Adds the number locally so the listener receives it alongside the server fields;
                // an empty or non-object body throws here and the method returns null.
                authResp.put("msisdn", mMsisdn);
                return authResp.toString();
            } catch (Exception e) {
                FileLogUtils.i(TAG, "authorizeDeviceReq => invalid response" + e.toString());
            }
        } else {
            FileLogUtils.i(TAG, "authorizeDeviceReq => invalid response");
        }
        return null;
    }

    public void processImrnVerifyTokenReq() {
        FileLogUtils.d(TAG, "processImrnVerifyTokenReq()");
        imrnVerifyMsisdnTokenReq();
    }

    private void imrnVerifyMsisdnTokenReq() {
        // Fails fast on a null or empty token, before any key or body is built.
        if (TextUtils.isEmpty(mVerifyToken)) {
            mImrnAuthorizationListener.onImrnMSISDNVerifyTokenFaiiled();
        } else {
            JSONObject verifyReqBody = null;

            try {
                verifyReqBody = getVerifyAuthBody(mVerifyToken);
            } catch (JSONException e) {
                FileLogUtils.e(TAG, "imrnVerifyMsisdnTokenReq(): " + e);
            }
            final int[] statusCode = {-1};

            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");

            header.put("Authorization", "Bearer " + mAccessToken);
            header.put("Accept-Encoding", "gzip");
            header.put("x-generic-protocol-version", "1.0");
            header.put("Content-Type", "application/x-www-form-urlencoded");
            final Map<String, String> postParamsT1 = new HashMap<>();
            // If building the body threw, the request is still posted, with a null value under the
            // body key rather than being aborted.
            postParamsT1.put("body", verifyReqBody != null ? verifyReqBody.toString() : null);
            // Asynchronous: the outcome arrives through responseCallback, tagged
            // VERIGFY_MSIDN_REQUEST, and not as a return value; retry number 0 is passed on to the
            // EndPoint.
            executeRestApiRequest(MSISDN_API_AUTH_REQ_URI, Request.Method.POST,
                    header, postParamsT1, RequestTypeEnum.VERIGFY_MSIDN_REQUEST, 0);
        }
    }

    /**
     * Handles NetworkController results; only the verify request type is acted on, and other types
     * are just logged.
     */
    private final IResponseCallback responseCallback = new IResponseCallback() {
        @Override
        public void onSuccess(int statusCode, String response, @NonNull RequestTypeEnum requestTypeEnum) {
            FileLogUtils.d(TAG, "Success() Status " + statusCode + " body=" + response);
            FileLogUtils.i(TAG, "Body =>  " + response);
            switch (requestTypeEnum) {
                case VERIGFY_MSIDN_REQUEST:
                    // A non-empty body counts as success, but the body itself is not forwarded:
                    // the listener gets a new object holding only msisdn.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            final JSONObject verifyResp = new JSONObject();
                            verifyResp.put("msisdn", mMsisdn);
                            mImrnAuthorizationListener.onImrnMSISDNVerifyTokenSuccess(verifyResp);
                        } catch (Exception e) {
                            FileLogUtils.i(TAG, "authorizeDeviceReq => " + e.toString());
                            mImrnAuthorizationListener.onImrnMSISDNVerifyTokenFaiiled();
                        }
                    } else {
                        mImrnAuthorizationListener.onImrnMSISDNVerifyTokenFaiiled();
                    }
                    break;
            }
        }

        // Byte-array responses are ignored.
        @Override
        public void onSuccess(byte[] response, @NonNull RequestTypeEnum requestTypeEnum,
                              Map<String, String> params, Map<String, String> headers, int statusCode) {

        }

        @Override
        public void onError(int statusCode, String errorMsg, @NonNull RequestTypeEnum requestTypeEnum,
                            Map<String, String> headers) {
            FileLogUtils.e(TAG, "onError() Status " + statusCode + " msg=" + errorMsg);
            // Any error for the verify request, whatever its status, maps to the verify failure
            // callback.
            if (requestTypeEnum == RequestTypeEnum.VERIGFY_MSIDN_REQUEST) {
                mImrnAuthorizationListener.onImrnMSISDNVerifyTokenFaiiled();
            }
        }
    };


    /**
     * Runs one request and, on a 401 with an Authorization header, asks FederatedLogin for a fresh
     * token and reruns the request with it. Other statuses outside 2xx are only logged. Copies the
     * final status into statusCode and returns the body or null.
     */
    private static String executeHttpRequest(String urlLocation, String method, String postParams,
                                             Map<String, String> header, int[] statusCode) {
        // The one-element arrays and the shared StringBuilder let the token callback write the
        // retried body, status and message back into the values this method returns.
        final String[] result = new String[1];
        int[] httpStatusCode = {-1};
        StringBuilder httpStatusCodeMessage = new StringBuilder();
        result[0] = executeHttpRequestInternal(urlLocation, method, postParams, header,
                httpStatusCode, httpStatusCodeMessage);

        // Map lookup is case-sensitive, so only these three spellings of the header trigger a
        // token refresh.
        if (httpStatusCode[0] == HttpURLConnection.HTTP_UNAUTHORIZED &&
                (header.containsKey("Authorization") || header.containsKey("authorization")
                        || header.containsKey("AUTHORIZATION"))) {
            FileLogUtils.e(TAG, "executeHttpRequest() received statusCode 401 (UNAUTHORIZED) " +
                    "response.  Refreshing access token");

            // refresh the access token and retry
            FederatedLogin fLogin = new FederatedLogin();
            fLogin.refreshAccessToken(new AccessTokenInteractor.IRetriveAccessTokenCallBack() {
                @Override
                public void onAccessTokenRetrived(Credential credential) {
                    if (credential != null && credential.accessToken != null) {
                        FileLogUtils.i(TAG, "executeHttpRequest() access token obtained. " +
                                "Retrying HTTP request");
                        // Copies the headers so the caller's map is unchanged; only the exact key
                        // Authorization is replaced, so a lowercase or uppercase variant from the
                        // original also stays in the copy.
                        Map<String, String> newParams = new HashMap<>(header.size());
                        newParams.putAll(header);
                        newParams.put("Authorization", "Bearer " + credential.accessToken);
                        // The message builder is cleared first so the retry's status message is
                        // not appended to the 401 message.
                        result[0] = executeHttpRequestInternal(urlLocation, method, postParams,
                                newParams, httpStatusCode, httpStatusCodeMessage.delete(0,
                                        httpStatusCodeMessage.length()));
                    } else {
                        FileLogUtils.e(TAG, "executeHttpRequest() refresh access token failed");
                    }
                }
            });
        } else if (httpStatusCode[0] < HttpURLConnection.HTTP_OK ||
                httpStatusCode[0] > 299) {
            FileLogUtils.e(TAG, "executeHttpRequest() response code: " +
                    httpStatusCode[0] + " " + httpStatusCodeMessage.toString());
        }

        statusCode[0] = httpStatusCode[0];
        return result[0];
    }

    /**
     * Opens the connection, applies certificate settings for HTTPS, writes headers and body only
     * for PUT or POST, then reads the response as a string. Other methods send no custom headers.
     * Returns null on any IOException, and also when the URL does not yield an HttpURLConnection.
     */
    private static String executeHttpRequestInternal(String urlLocation, String method,
                                                     String postParams, Map<String, String> header,
                                                     int[] statusCode, StringBuilder statusMessage) {
        try {
            String result = null;
            URL url = new URL(urlLocation);
            URLConnection urlConnection = url.openConnection();
            FileLogUtils.d(TAG, " URL: " + urlLocation + " method: " + method);
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                if (urlConnection instanceof HttpsURLConnection) {
                    setConnectionwithCertificates((HttpsURLConnection) httpURLConnection,
                            urlLocation);
                }

                // A null method defaults to GET, which then skips the header and body block.
                if (method == null) {
                    method = "GET";
                }

                httpURLConnection.setRequestMethod(method);

                if (method.equals("PUT") || method.equals("POST")) {
                    if (header != null && !header.isEmpty()) {
                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                            // the bearer token is not written to the log
                            FileLogUtils.d(TAG, "Key: " + entry.getKey()
                                    + " Value: " + ("Authorization".equalsIgnoreCase(entry.getKey())
                                    ? "***" : entry.getValue()));
                        }
                    }

                    FileLogUtils.d(TAG, "Post param: " + postParams);
                    httpURLConnection.setDoOutput(true);
                    // Length is counted in UTF-8 bytes, not characters, so é counts as 2;
                    // fixed-length streaming then requires exactly that many bytes to be written.
                    byte[] postDataBytes = postParams.getBytes(StandardCharsets.UTF_8);
                    httpURLConnection.setRequestProperty("Content-Length",
                            String.valueOf(postDataBytes.length));
                    httpURLConnection.setFixedLengthStreamingMode(postDataBytes.length);
                    FileLogUtils.d(TAG, "Body: " + postParams + " Length: "
                            + postParams.length());
                    OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
                    os.write(postDataBytes);
                    os.flush();
                    os.close();
                }

                // Opening the output stream already connects for PUT and POST, so this call has no
                // effect there; for other methods it opens the connection here.
                httpURLConnection.connect();

                statusCode[0] = httpURLConnection.getResponseCode();
                statusMessage.append(httpURLConnection.getResponseMessage());

                FileLogUtils.d(TAG, "executeHttpRequest: " + httpURLConnection.getResponseCode());
                // Status 400 and above reads the error stream; below that, a gzip Content-Encoding
                // is decompressed whatever the status, a 2xx reads the input stream, and anything
                // else, such as a 3xx, falls back to the error stream, which may be null and then
                // yields an empty string.
                if (httpURLConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    result = streamToString(httpURLConnection.getErrorStream());
                } else {
                    if (httpURLConnection.getContentEncoding() != null &&
                            httpURLConnection.getContentEncoding().equals("gzip")) {
                        final InputStream stream = httpURLConnection.getInputStream();
                        result = streamToString(new GZIPInputStream(stream));
                    } else if (200 <= httpURLConnection.getResponseCode() &&
                            httpURLConnection.getResponseCode() <= 299) {
                        result = streamToString(httpURLConnection.getInputStream());
                    } else {
                        result = streamToString(httpURLConnection.getErrorStream());
                    }
                }
                httpURLConnection.disconnect();
            }
            return result;
        } catch (IOException e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * Joins lines with their line breaks dropped, so a body "a\nb" becomes "ab"; a null stream
     * gives an empty string, and the reader closes the stream.
     */
    private static String streamToString(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (inputStream == null) {
            return sb.toString();
        }
        String line;

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * With TLS validation on, installs a factory pinned for the request's host; otherwise asks the
     * shared SocketFactory to build one, passing a fixed label string.
     */
    private static void setConnectionwithCertificates(HttpsURLConnection httpsURLConnection,
                                                      String urlLocation) {
        if (UCCMainApp.getInstance().isTLSValidationEnabled()) {
            SSLSocketFactory pinnedSSLSocketFactory = SSLUtils.pinnedSSLSocketFactoryWithHostName(urlLocation);
            httpsURLConnection.setSSLSocketFactory(pinnedSSLSocketFactory);
        } else {
            SocketFactory socketFactoryHandle = SocketFactory.getInstance();
            String bufferCaList = "MSISDN Login";
            SSLSocketFactory pinnedSSLSocketFactory = socketFactoryHandle.createSslSocketFactory(bufferCaList);
            httpsURLConnection.setSSLSocketFactory(pinnedSSLSocketFactory);
        }
    }

    /* ----------Utility methods ------------*/
    private JSONObject getMsisdnPostApiRequestInfo() {
        // Builds the authorize body from timeStamp, the encrypted token and the hashed device id.
        // The Timestamp pair starts empty and getMsisdnApiToken fills it with the same timeStamp
        // used for the key, so key, token and body agree. On a JSONException the returned object
        // may lack the fields not yet added.
        final JSONObject authReqJson = new JSONObject();
        final String timeStamp = getMsisdnApiTimestamp();
        byte[] blowfishKey = getMsisdnApiBlowfishKey(timeStamp);
        final String AUTH_TIMESTAMP_PLACEHOLDER = "";
        String[][] nameValPairs = {
                {"msisdn", mMsisdn},
                {"device-name", mDeviceName},
                {"device-id", mDeviceId},
                {"Timestamp", AUTH_TIMESTAMP_PLACEHOLDER}
        };
        String encrypMsisdnToken = null;

        try {
            authReqJson.put("timeStamp", timeStamp);
            String token = getMsisdnApiToken(blowfishKey, nameValPairs, timeStamp);
            authReqJson.put("token", token);
            encrypMsisdnToken = token;
            authReqJson.put("deviceId", mDeviceIdMd5);
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getMsisdnPostApiRequestInfo(): " + e);
        }

        FileLogUtils.i(TAG, "Blowfish token created, length="
                + (encrypMsisdnToken != null ? encrypMsisdnToken.length() : 0));
        return authReqJson;
    }

    /**
     * Pattern Z prints the UTC offset as +0000; that suffix is swapped for a literal Z, giving the
     * ISO 8601 UTC form ending in ...:ssZ.
     */
    private String getMsisdnApiTimestamp() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = sdf.format(new Date());

        if ((timeStamp != null) && timeStamp.endsWith("+0000")) {
            timeStamp = timeStamp.replace("+0000", "Z");
        }

        return timeStamp;
    }

    private String getDeviceId() {
        final String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
        FileLogUtils.d(TAG, "getDeviceId: " + deviceId);
        return deviceId;
    }

    private String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Key material is MD5(secret + MD5(deviceId) + MD5(timestamp)), and the bytes of that hash
     * string are returned, so the key changes with each second of the timestamp.
     */
    private byte[] getMsisdnApiBlowfishKey(final String timeStamp) {
        final String msisdnApiToken = getMd5Str(timeStamp);
        final String tokenKeyRawString = mBFKeySecret + mDeviceIdMd5 + msisdnApiToken;
        final String blowFishKey = getMd5Str(tokenKeyRawString);
        return blowFishKey.getBytes();
    }

    /**
     * Writes the timestamp into the first Timestamp pair of the caller's array, then joins pairs
     * as name=value separated by commas, with null values written as empty. Example: msisdn=N,
     * device-name=M, device-id=null, Timestamp=T gives
     * "msisdn=N,device-name=M,device-id=,Timestamp=T", which is then Blowfish-encrypted with the
     * key.
     */
    private String getMsisdnApiToken(final byte[] blowFishKey, String[][] nameValPairs,
                                     String timeStamp) {
        for (int i = 0; i < nameValPairs.length; i++) {
            if ("Timestamp".equals(nameValPairs[i][0])) {
                nameValPairs[i][1] = timeStamp;
                break;
            }
        }

        boolean firstIter = true;
        final StringBuilder queryBuilder = new StringBuilder();

        for (String[] entry : nameValPairs) {
            if (!firstIter) {
                queryBuilder.append(',');
            }

            String entryValue = entry[1];
            if (entryValue == null) {
                entryValue = "";
            }

            queryBuilder.append(entry[0])
                    .append('=')
                    .append(entryValue);
            firstIter = false;
        }

        final String queryStringToEncrypt = queryBuilder.toString();

        FileLogUtils.d(TAG, "token not enc, length=" + queryStringToEncrypt.length());
        return SecurityUtils.Encryption.encryptWithBlowfish(queryStringToEncrypt, blowFishKey);
    }

    private String getMd5Str(String input) {
        // Returns an MD5 hash string of input through SecurityUtils.
        return SecurityUtils.Hash.generateHashString("MD5", input, true);
    }

    /**
     * Interface to Listen MSISDN Authorization or verify response.
     */
    public interface imrnMSISDNAuthorizationListener {
        /**
         * Receives the server's JSON with the msisdn field added by authorizeMsisdnReq.
         */
        void onImrnMSISDNAuthorizationSuccess(final JSONObject response);

        /**
         * Called when authorizeMsisdnReq yields null: no response, an I/O failure, or a body that
         * is not a JSON object.
         */
        void onImrnMSISDNAuthorizationFailed();

        /**
         * Receives an object holding only msisdn, not the server body.
         */
        void onImrnMSISDNVerifyTokenSuccess(final JSONObject response);

        /**
         * Called for an empty verify token, an empty success body, or any network error on the
         * verify request.
         */
        void onImrnMSISDNVerifyTokenFaiiled();
    }

    /**
     * One timestamp feeds the key, the token and the body. When pinCode is null the PIN pair is
     * left out, giving four pairs instead of five; putOpt skips null values, so a null token
     * leaves no token field.
     */
    private JSONObject getVerifyAuthBody(String pinCode) throws JSONException {
        String timeStamp = getMsisdnApiTimestamp();
        byte[] blowfishKey = getMsisdnApiBlowfishKey(timeStamp);
        String[][] nameValPairs = {
                {"msisdn", mMsisdn},
                {"device-name", mDeviceName},
                {"device-id", mDeviceId},
                {"Timestamp", timeStamp},
                {"PIN", pinCode}
        };
        if (pinCode == null) {
            nameValPairs = new String[][]{
                    {"msisdn", mMsisdn},
                    {"device-name", mDeviceName},
                    {"device-id", mDeviceId},
                    {"Timestamp", timeStamp}
            };
        }
        final String token = getMsisdnApiToken(blowfishKey, nameValPairs, timeStamp);
        JSONObject verifyAuthBody = new JSONObject();
        verifyAuthBody.putOpt("token", token);
        verifyAuthBody.putOpt("deviceId", mDeviceIdMd5);
        verifyAuthBody.putOpt("timeStamp", timeStamp);
        // the decrypted token carries the PIN and is not written to the log
        FileLogUtils.d(TAG, "Blowfish token created, length=" + (token != null ? token.length() : 0));
        return verifyAuthBody;
    }

    /**
     * Wraps the request in an EndPoint with IMMEDIATE priority and this class's responseCallback,
     * then hands it to the NetworkController obtained for the URL and the current TLS-validation
     * setting under a fresh random UUID transaction id, which is logged so the request can be
     * matched later.
     */
    public void executeRestApiRequest(@NonNull String restUrl,
                                      int verbType,
                                      Map<String, String> headerMap,
                                      Map<String, String> params,
                                      RequestTypeEnum requestType,
                                      int retryNo) {

        EndPoint endPoint = new EndPoint(verbType, restUrl, headerMap,
                params, Request.Priority.IMMEDIATE, requestType, retryNo, responseCallback);

        NetworkController networkController =
                NetworkController.getInstance(restUrl, UCCMainApp.getInstance().isTLSValidationEnabled());
        final String transactionId = UUID.randomUUID().toString();
        networkController.processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }
}
