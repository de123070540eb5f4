/*
 * Sends authenticated HTTP requests through Retrofit to read and change a user's server-side
 * settings: the profile sections, out-of-office data, user preferences, CWL names and status,
 * caller ID blocking and fax line status. It also registers a notification subscription. Each
 * public method stores a transaction id in the shared mTransaction_id field, builds the headers
 * and an optional JSON body, and enqueues the call asynchronously. The matching callback turns the
 * outcome into an Intent from UCCFMFMServiceIntent and sends it through LocalBroadcastManager.
 * Callers therefore learn results only from broadcasts carrying the transaction id, the HTTP code
 * (0 after a transport failure, -1 when no URL is configured) and a success flag.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm;

import android.content.Context;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCFMFMServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * This class is used to fetch FindMeFollowMe details from service.
 */
public class HTTPFMFMRequest {
    /**
     * Log tag shared by every log line written here, including the lines inside the anonymous
     * callbacks.
     */
    private static final String TAG = "HTTPFMFMRequest";
    /**
     * The single section name sent by getUserPreferencesForUpdatedImage, which needs only the user
     * info part of the preferences.
     */
    private static final String USER_INFO_QUERY_PREF = "USER_INFO";
    /**
     * Space-separated list of section names passed as the last argument of getFMFMProfile;
     * fetchFMFM and fetchOOO both send the full list, so the server returns every listed section
     * in one response.
     */
    private static final String queryFMFMProfile = "USER_INFO" + " " + "DEVICE_CONFIG" + " " + "CDB_PROFILE" + " " + "LAYOUT"
            + " " + "FMFM" + " " + "CWL" + " " + "CONFERENCE" + " " + "MAILCOUNT" + " " + "ACCESS_RULES"
            + " " + "TENANT_PROFILE" + " " + "PCC" + " " + "LINKED_ACCOUNT";
    /**
     * Smaller space-separated section list used by getUserPreferences; it is a subset of
     * queryFMFMProfile and contains five names.
     */
    private static final String queryUserPref = "USER_INFO"+" "+"CDB_PROFILE"+" "+"CWL"+" "+"LINKED_ACCOUNT"+" "+"TENANT_PROFILE";
    /**
     * Retrofit proxy built from the FMFM request client; every request method here uses it, except
     * getMStoreSubscription, which builds its own proxy from a different client.
     */
    private HTTPFMFMRequestApi API;

    /**
     * Bearer token for the methods that do not take one as a parameter; each of those methods
     * reloads it from the access_token preference before use, so a token refreshed elsewhere is
     * picked up.
     */
    private String mAccessToken=null;
    /**
     * Context used to build request JSON, write the preference file and resolve the
     * error_connecting string.
     */
    private Context mContext=null;
    /**
     * Transaction id of the request most recently started on this instance. The callbacks read it
     * when the response arrives, not when the request is sent, so a second request started before
     * the first answers makes both broadcasts carry the second id.
     */
    private String mTransaction_id = null;

    /**
     * The token passed here is stored in mAccessToken, but the fetch and update methods that take
     * an accessToken parameter use that parameter instead.
     */
    public HTTPFMFMRequest(final Context context, final String accessToken){
        API= null;
        mAccessToken=accessToken;
        mContext=context;
        // Creating the proxy once per instance lets every request share the client configuration
        // held by HttpRetrofitClient.
        API = HttpRetrofitClient.getInstance().getFMFMRequestClient().create(HTTPFMFMRequestApi.class);
    }

    /**
     * Fetches the full profile from the URL returned by getFetchFMFM and reports it as an FMFM
     * fetch broadcast; a null accessToken becomes the header text "Bearer null" through string
     * concatenation.
     */
    public void fetchFMFM(String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "queryConference strTransactionID:"+strTransactionID);
        // Must be set before enqueueing, because callbackfetchFMFMRequest reads this field when it
        // builds the broadcast.
        mTransaction_id=strTransactionID;

        // The content type is passed as an explicit header argument, and strTransactionID is sent
        // both as a header argument and stored for the broadcast.
        final Call<ResponseBody> call = API.getFMFMProfile(LoginUtils.getInstance().getFetchFMFM(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID, queryFMFMProfile);
        call.enqueue(callbackfetchFMFMRequest);
    }

    /**
     * One callback object is shared by all fetchFMFM calls on this instance; it keeps no per-call
     * state of its own.
     */
    private final Callback<ResponseBody> callbackfetchFMFMRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"callbackfetchFMFMRequest callURl: " + call.request().url() );
            FileLogUtils.i(TAG,"callbackfetchFMFMRequest onResponse: " + response.code());

            // Only exactly 200 counts as success; any other code, including another 2xx, goes to
            // the failure branch with a null body.
            if(response.code() == 200) {
                String strResponse = null;
                if(response.body() != null) {
                    try {
                        // Reads the whole body into memory and decodes it with the platform
                        // default charset; if reading fails, strResponse stays null but the
                        // broadcast is still marked successful.
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG,"callbackfetchFMFMRequest onResponse:" + strResponse);
                    }
                    catch (IOException ex){
                        FileLogUtils.d(TAG, "onResponse()", ex);
                    }
                }
                // On success the raw JSON text goes to the receiver unparsed; parsing happens on
                // the receiving side.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getFMFMFetchRespInd(strResponse, mTransaction_id, response.code(), true));
            }
            else{
                // The real HTTP code is forwarded so receivers can tell server errors such as 401
                // apart from transport failures, which report 0.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getFMFMFetchRespInd(null, mTransaction_id, response.code(), false));
            }
        }

        // Retrofit calls this when no HTTP response was received, for example on network or I/O
        // errors; no code exists, so 0 is reported.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG,"callbackfetchFMFMRequest onFailure:" + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getFMFMFetchRespInd(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Fetches the same profile sections as fetchFMFM but delivers the result through
     * callbackfetchOOORequest as an out-of-office fetch broadcast.
     */
    public void fetchOOO(String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "queryConference strTransactionID:"+strTransactionID);
        mTransaction_id=strTransactionID;

        // Uses the getUrlFMFM address and the full queryFMFMProfile list, so the response has the
        // same shape as the FMFM fetch.
        final Call<ResponseBody> call = API.getFMFMProfile(LoginUtils.getInstance().getUrlFMFM(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID, queryFMFMProfile);
        call.enqueue(callbackfetchOOORequest);
    }

    /**
     * Same flow as callbackfetchFMFMRequest: a 200 response yields the body text with success
     * true, and anything else yields null with success false.
     */
    private final Callback<ResponseBody> callbackfetchOOORequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"callbackfetchOOORequest dataCallUrl: " + call.request().url() );
            FileLogUtils.i(TAG,"callbackfetchOOORequest onResponse:" + response.code());

            // A 200 with an unreadable body still broadcasts success with a null string.
            if(response.code() == 200) {
                String strResponse = null;
                if(response.body() != null) {
                    try {
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG,"callbackfetchOOORequest onResponse:" + strResponse);
                    }
                    catch (IOException ex){
                        FileLogUtils.e(TAG, "onResponse()", ex);
                    }
                }
                // Uses getOOOFetchRespInd, so only receivers registered for the out-of-office
                // fetch see this result.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getOOOFetchRespInd(strResponse, mTransaction_id, response.code(), true));
            }
            else{
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getOOOFetchRespInd(null, mTransaction_id, response.code(), false));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG,"callbackfetchOOORequest onFailure:" + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getOOOFetchRespInd(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Fetches user preferences from a URL supplied by the caller, typically from a configuration
     * push, instead of one taken from LoginUtils; no section list is sent.
     */
    public void getUserPrefOnConfigPush(String strTransactionID,String strURL,String accessToken) {
        FileLogUtils.i(TAG, "getUserPrefOnConfigPush strTransactionID : " + strTransactionID+" URL : "+strURL);
        mTransaction_id = strTransactionID;
        // strURL is passed through unchanged, so it must be a complete URL acceptable to the
        // Retrofit call.
        final Call<ResponseBody> dataCall = API.getUserPrefOnConfigPush(strURL, "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID);
        dataCall.enqueue(callbackGetUserPrefOnConfigPushRequest);
    }

    /**
     * Forwards the raw response text on 200 and the HTTP code in every case, using
     * getUserPrefOnConfigPushRespInd.
     */
    private final Callback<ResponseBody> callbackGetUserPrefOnConfigPushRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackGetUserPrefOnConfigPushRequest dataCallUrl: " + call.request().url());
            FileLogUtils.i(TAG, "callbackGetUserPrefOnConfigPushRequest onResponse: " + response.code());
            // As in the other fetch callbacks, only 200 counts as success.
            if (response.code() == 200) {
                String strResponse = null;
                if (response.body() != null) {
                    try {
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackGetUserPrefOnConfigPushRequest onResponse: " + strResponse);
                    } catch (IOException ex) {
                        FileLogUtils.e(TAG, "onResponse()", ex);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPrefOnConfigPushRespInd(strResponse, mTransaction_id, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPrefOnConfigPushRespInd(null, mTransaction_id, response.code(), false));
            }
        }

        // A transport failure reports code 0 with a null body.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackGetUserPrefOnConfigPushRequest onFailure:" + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getUserPrefOnConfigPushRespInd(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Sends the same API request as getUserPrefOnConfigPush to a caller-supplied URL; only the
     * callback differs, so the result arrives as a CWL config-push broadcast.
     */
    public void getCwlOnConfigPush(String strTransactionID, String strURL, String accessToken) {
        FileLogUtils.d(TAG, "getCwlOnConfigPush() strTransactionID=" + strTransactionID + ", URL=" + strURL);

        mTransaction_id = strTransactionID;
        // Reuses the getUserPrefOnConfigPush API method; the receiving side is chosen solely by
        // callbackGetCwlOnConfigPushRequest.
        final Call<ResponseBody> dataCall = API.getUserPrefOnConfigPush(strURL, "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID);
        dataCall.enqueue(callbackGetCwlOnConfigPushRequest);
    }

    /**
     * Mirrors callbackGetUserPrefOnConfigPushRequest but builds its intent with
     * getCwlOnConfigPushRespInd.
     */
    private final Callback<ResponseBody> callbackGetCwlOnConfigPushRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackGetCwlOnConfigPushRequest.onResponse() dataCallUrl=" + call.request().url());
            FileLogUtils.i(TAG, "callbackGetCwlOnConfigPushRequest.onResponse() response code=" + response.code());
            // The body text is forwarded only for code 200; other codes carry null and success
            // false.
            if (response.code() == 200) {
                String strResponse = null;
                if (response.body() != null) {
                    try {
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackGetCwlOnConfigPushRequest.onResponse() response=" + strResponse);
                    } catch (IOException ex) {
                        FileLogUtils.e(TAG, "callbackGetCwlOnConfigPushRequest.onResponse()", ex);
                    }
                }

                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getCwlOnConfigPushRespInd(strResponse, mTransaction_id, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getCwlOnConfigPushRespInd(null, mTransaction_id, response.code(), false));
            }
        }

        // A transport failure reports code 0 with success false and no body.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackGetCwlOnConfigPushRequest.onFailure() message=" + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getCwlOnConfigPushRespInd(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Serialises fmfmObject to JSON with HTTPFMFMJsonHandler and sends it to the getUrlFMFM
     * address; the outcome arrives as an FMFM put broadcast, with the server's error message when
     * one can be extracted.
     */
    public void updateFMFMProfile(FMFMObject fmfmObject, String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "putFMFM strTransactionID:"+strTransactionID);

        mTransaction_id=strTransactionID;

        // prepareFMFMJson needs mContext, so this instance must have been built with a usable
        // Context.
        JSONObject json = HTTPFMFMJsonHandler.prepareFMFMJson(mContext, fmfmObject);
        FileLogUtils.i(TAG, "putFMFM json:" + json.toString() + " ");
        // The body is sent with an explicit UTF-8 JSON media type; the same JSON text that was
        // logged is sent.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        // The token comes from the parameter, not from mAccessToken.
        final Call<ResponseBody> call = API.updateFMFMProfile(LoginUtils.getInstance().getUrlFMFM(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID, body);
        call.enqueue(callbackUpdateFMFMProfile);
    }

    /**
     * Reports 200 and 201 as success with a null message; on failure it tries to pull a
     * human-readable message out of the error body.
     */
    private final Callback<ResponseBody> callbackUpdateFMFMProfile = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"callbackUpdateFMFMProfile dataCal:"+call.request().url());
            FileLogUtils.i(TAG,"callbackUpdateFMFMProfile onResponse:"+response.code());

            // Accepts both 200 and 201. Other 2xx codes such as 204 fall through to the failure
            // branch, where isSuccessful() is true, so the message stays null.
            if (response.code() == 200 || response.code() == 201){
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getFMFMPutObjectRespInd(mTransaction_id,response.code(),true,null));
            } else {
                String errorMsg = null;
                // isSuccessful() is true for 200 to 299, so the error body is read only for codes
                // outside that range, where Retrofit supplies an errorBody.
                if (response.isSuccessful() == false) {
                    try {
                        // string() consumes the error body, so it can be read only once here.
                        String respErrorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(respErrorBody);

                        // Checks errorMessage first; error_description is read only when
                        // errorMessage is absent. For {"errorMessage":"X","error_description":"Y"}
                        // the message is X.
                        if (jsonObject.has("errorMessage")) {
                            errorMsg = jsonObject.getString("errorMessage");
                        }
                        else if (jsonObject.has("error_description")) {
                            errorMsg = jsonObject.getString("error_description");
                        }
                    } catch (IOException | JSONException ex) {
                        FileLogUtils.d(TAG, "onResponse()", ex);
                    }
                }

                // Sent even when no message was extracted, so receivers must accept a null
                // errorMsg.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getFMFMPutObjectRespInd(mTransaction_id,response.code(),false, errorMsg));
            }
        }

        // A transport failure sends code 0 with a null message.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG,"callbackUpdateFMFMProfile onFailure:"+t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getFMFMPutObjectRespInd(mTransaction_id,0,false, null));
        }
    };

    /**
     * Deletes the profile at the getUrlFMFM address and broadcasts the outcome; this request uses
     * an inline callback instead of a shared field.
     */
    public void deleteFMFMProfile(String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "deleteFMFM strTransactionID:"+strTransactionID);

        mTransaction_id=strTransactionID;

        // The DELETE carries no body, only the content type, bearer token and transaction id
        // arguments.
        final Call<ResponseBody> call = API.deleteFMFMProfile(LoginUtils.getInstance().getUrlFMFM(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID);
        // The anonymous callback still reads mTransaction_id when the response arrives, so it is
        // affected by later requests in the same way as the shared callbacks.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG,"callbackDeleteFMFMProfile dataCall:"+call.request().url());
                FileLogUtils.i(TAG,"callbackDeleteFMFMProfile onResponse:"+response.code());

                // 200, 201 and 204 count as success, because a delete response may have no
                // content; any other code is reported as failure.
                if (response.code() == 200 || response.code() == 201 || response.code() == 204){
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                            sendBroadcast(UCCFMFMServiceIntent.getFMFMDeleteObjectRespInd(mTransaction_id,response.code(),true));
                } else {
                    // The extracted message is never included in the broadcast, because
                    // getFMFMDeleteObjectRespInd takes no message argument.
                    String errorMsg = null;
                    if (response.isSuccessful() == false) {
                        try {
                            String respErrorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(respErrorBody);

                            if (jsonObject.has("errorMessage")) {
                                errorMsg = jsonObject.getString("errorMessage");
                            }
                        } catch (IOException | JSONException ex) {
                            FileLogUtils.d(TAG, "onResponse()", ex);
                        }
                    }

                    // The failure broadcast carries only the transaction id, the HTTP code and
                    // false.
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                            sendBroadcast(UCCFMFMServiceIntent.getFMFMDeleteObjectRespInd(mTransaction_id,response.code(),false));
                }
            }

            // Logs the request URL as well, then reports code 0.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG,"callbackDeleteFMFMProfile dataCall:"+call.request().url());
                FileLogUtils.i(TAG,"callbackDeleteFMFMProfile onFailure:"+t.getMessage());
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getFMFMDeleteObjectRespInd(mTransaction_id,0,false));
            }
        });
    }

    /**
     * Serialises outOfOfficeObject with HTTPFMFMJsonHandler.prepareOOOJson and sends it to the
     * getUrlOOO address; the outcome is an out-of-office put broadcast without any error text.
     */
    public void updateOOOProfile(OutOfOfficeObject outOfOfficeObject, String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "updateOOOProfile strTransactionID : " + strTransactionID);
        mTransaction_id = strTransactionID;

        // Needs mContext for the JSON conversion, just as updateFMFMProfile does.
        JSONObject json = HTTPFMFMJsonHandler.prepareOOOJson(mContext, outOfOfficeObject);
        FileLogUtils.i(TAG, "updateOOOProfile json : " + json.toString());

        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        // Uses the caller's accessToken and the same UTF-8 JSON body setup as updateFMFMProfile.
        final Call<ResponseBody> dataCall = API.updateOOOProfile(LoginUtils.getInstance().getUrlOOO(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID, body);
        dataCall.enqueue(callbackUpdateOOOProfile);
    }

    /**
     * Success means 200 or 201; on failure the server's message and error body are only logged,
     * never forwarded.
     */
    private final Callback<ResponseBody> callbackUpdateOOOProfile = new Callback<ResponseBody>() {


        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackupdateOOOProfile dataCall : " + call.request().url());
            FileLogUtils.i(TAG, "callbackupdateOOOProfile onResponse : " + response.code());
            // Any other code, including another 2xx, is broadcast as failure with that code.
            if (response.code() == 200 || response.code() == 201) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getOOOPutObjectRespInd(mTransaction_id, response.code(), true));
            } else {
                // response.message() is the HTTP reason phrase, which may be empty over HTTP/2.
                FileLogUtils.i(TAG, "callbackupdateOOOProfile onResponse message : " + response.message());
                try {


                    // Reads the error body only for logging; for a non-200/201 2xx code Retrofit
                    // gives no errorBody, so this call depends on the code being outside 2xx.
                    FileLogUtils.i(TAG, "callbackupdateOOOProfile onResponse errorMessage : " + response.errorBody().string());
                } catch (IOException ex) {
                    FileLogUtils.e(TAG, "onResponse()", ex);
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getOOOPutObjectRespInd(mTransaction_id, response.code(), false));
            }
        }

        // A transport failure reports code 0 and false.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackupdateOOOProfile dataCall : " + call.request().url());
            FileLogUtils.i(TAG, "callbackUpdateOOOProfile onFailure : " + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getOOOPutObjectRespInd(mTransaction_id, 0, false));
        }
    };

    /**
     * Fetches the five preference sections listed in queryUserPref from getUserPreferences; on
     * success the body is saved to a file and the file name is broadcast instead of the content.
     */
    public void getUserPreferences(String strTransactionID, String accessToken) {
        FileLogUtils.i(TAG, "getUserPreferences strTransactionID:"+strTransactionID);
        mTransaction_id=strTransactionID;
        FileLogUtils.d(TAG, "UserPref URL : "+LoginUtils.getInstance().getUserPreferences());
        // The URL is read from LoginUtils twice, once for the log line and once for the call; both
        // reads return the current configured value.
        final Call<ResponseBody> call = API.getUserPreferences(LoginUtils.getInstance().getUserPreferences(), "application/json; charset=UTF-8", "Bearer " + accessToken, strTransactionID, queryUserPref);
        call.enqueue(callbackUserPreferencesRequest);
    }

    /**
     * Persists the successful response before broadcasting, so a receiver can open the named file
     * as soon as the broadcast arrives.
     */
    private final Callback<ResponseBody> callbackUserPreferencesRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"getUserPreferences: callbackUserPreferencesRequest onResponse: " + response.code());
            if(response.code() == 200) {
                String strResponse = null;
                if(response.body() != null) {
                    try {
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG,"callbackUserPreferencesRequest onResponse: " + strResponse);
                    }
                    catch (IOException ex){
                        FileLogUtils.e(TAG, "onResponse()", ex);
                    }
                }
                // Writes whatever was read, which may be null if reading the body failed;
                // receivers get the file name regardless.
                FileUtils.createRawDataFile(mContext, "userPreference.dat", strResponse);
                // The first argument is the file name, not JSON; receivers must read
                // userPreference.dat through the same Context's storage.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchRespInd("userPreference.dat", mTransaction_id, response.code(), true));
            }
            else{
                FileLogUtils.i(TAG,"callbackUserPreferencesRequest response code = " + response.code() + ", calling UI 2");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchRespInd(null, mTransaction_id, response.code(), false));
            }
        }

        // A transport failure reports code 0 and no file name.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG,"callbackUserPreferencesRequest onFailure:" + t.getMessage());
            FileLogUtils.i(TAG,"callbackUserPreferencesRequest calling UI 3");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchRespInd(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Fetches only the user info preference section in order to learn the current user image URL;
     * the token is reloaded from the access_token preference, not passed in.
     */
    public void getUserPreferencesForUpdatedImage(String strTransactionID) {
        FileLogUtils.i(TAG, "getUserPreferencesForUpdatedImage strTransactionID:"+strTransactionID);
        mTransaction_id = strTransactionID;

        final UCCMainApp mainApp = UCCMainApp.getInstance();
        // Overwrites mAccessToken, so later methods that use the field also see this value.
        mAccessToken = Utils.getPreferenceString(mainApp, "access_token");
        FileLogUtils.d(TAG, "UserPref URL : "+LoginUtils.getInstance().getUserPreferences());
        // Sends USER_INFO_QUERY_PREF, the single section name, instead of the longer preference
        // list.
        final Call<ResponseBody> call = API.getUserPreferences(LoginUtils.getInstance().getUserPreferences(), "application/json; charset=UTF-8",
                "Bearer " + mAccessToken, strTransactionID, USER_INFO_QUERY_PREF);
        call.enqueue(userInfoPreferenceCallback);
    }

    /**
     * On 200, parses the body, takes userImageUrl from the first element of the federation array
     * and broadcasts it; parse problems still produce a successful broadcast with an empty URL.
     */
    private final Callback<ResponseBody> userInfoPreferenceCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"getUserPreferencesForUpdatedImage: userInfoPreferenceCallback onResponse: " + response.code());
            if(response.code() == 200) {
                // Both strings start empty rather than null, so a 200 response always broadcasts a
                // non-null URL, possibly "".
                String strResponse = "";
                String userImageUrl = "";
                if(response.body() != null) {
                    try {
                        strResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG,"userInfoPreferenceCallback onResponse: " + strResponse);

                        JSONObject jObject  = new JSONObject(strResponse);
                        // getJSONArray throws JSONException if federation is missing or is not an
                        // array; the catch below then leaves userImageUrl as "".
                        JSONArray jArray = jObject.getJSONArray("federation");
                        // An empty federation array leaves userImageUrl as ""; only element 0 is
                        // consulted even when more are present.
                        if (jArray.length()>0) {
                            JSONObject fedObject = jArray.getJSONObject(0);
                            // optString returns "" when the key is absent, so a missing image URL
                            // does not throw.
                            userImageUrl = fedObject.optString("userImageUrl");
                        }
                    }
                    catch (IOException ex){
                        FileLogUtils.e(TAG, "onResponse()", ex);
                    } catch (JSONException e) {
                        FileLogUtils.e(TAG, "onResponse()", e);
                    }
                }

                // Success is true for every 200 response, even when no URL could be extracted, so
                // receivers must treat "" as no image.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchForUpdatedImage(userImageUrl, mTransaction_id, response.code(), true));
            }
            else{
                // Non-200 responses send a null URL with the real code.
                FileLogUtils.i(TAG,"userInfoPreferenceCallback - Issue with response code: " + response.code());
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchForUpdatedImage(null, mTransaction_id, response.code(), false));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.e(TAG,"userInfoPreferenceCallback onFailure:" + t.getMessage());
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getUserPreferenceFetchForUpdatedImage(null, mTransaction_id, 0, false));
        }
    };

    /**
     * Sends {"callerIDBlock": callerIdBlock} to the user info URL; the broadcast reports the
     * resulting caller ID block state.
     */
    public void updateCallerIdBlockUserInfo(String strTransactionID, final boolean  callerIdBlock) {
        FileLogUtils.i(TAG, "updateCallerIdBlockUserInfo strTransactionID:"+strTransactionID + " callerIdBlock:"+callerIdBlock);
        mTransaction_id = strTransactionID;

        final UCCMainApp mainApp = UCCMainApp.getInstance();
        // Reloads the token from preferences, as getUserPreferencesForUpdatedImage does.
        mAccessToken = Utils.getPreferenceString(mainApp, "access_token");


        // put with a boolean value does not fail for a valid key, so the catch is only a guard;
        // the body would then be "{}".
        JSONObject jsonObjectToSend = new JSONObject();
        try {
            jsonObjectToSend.put("callerIDBlock", callerIdBlock);
        } catch (JSONException ex) {
            FileLogUtils.i(TAG, "updateCallerIdBlockUserInfo exception"+ex.toString());
        }

        // An empty or null URL from LoginUtils means no request is sent, and a -1 failure is
        // broadcast at once.
        String strPutURL = LoginUtils.getInstance().getUrlToUpdateUserInfoURL();
        // TextUtils.isEmpty treats null and "" alike, so both reach the else branch.
        if (TextUtils.isEmpty(strPutURL) == false) {
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectToSend.toString());
            final Call<ResponseBody> call = API.updateCallerIdBlockUserInfo(strPutURL, "application/json; charset=UTF-8", "Bearer " + mAccessToken, strTransactionID, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onResponse:"+call.request().url());
                    FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onResponse:"+response.code());
                    // On 200 the broadcast carries the requested value as the new state, for
                    // example true after a successful enable; any other code reports false even
                    // when the caller asked for false.
                    if(response.code() == 200) {
                        FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest callerIdBlock is :"+callerIdBlock);
                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                                sendBroadcast(UCCFMFMServiceIntent.getUpdateCallerIdBlockUserInfoRespInd(null, mTransaction_id, response.code(), callerIdBlock));
                    }
                    else {
                        // Failure always reports the state as false regardless of what was
                        // requested.
                        FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest callerIdBlock is :false");
                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                                sendBroadcast(UCCFMFMServiceIntent.getUpdateCallerIdBlockUserInfoRespInd(null, mTransaction_id, response.code(), false));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onResponse:"+call.request().url());
                    FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onFailure:" + t.getMessage());
                    FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest callerIdBlock is :false");
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                            sendBroadcast(UCCFMFMServiceIntent.getUpdateCallerIdBlockUserInfoRespInd(null, mTransaction_id, 0, false));
                }
            });
        }else {
            // Reports code -1, which no HTTP response produces, so receivers can tell a missing
            // configuration apart from server and network errors.
            FileLogUtils.i(TAG, "In UpdateCallerIdBlockUserRequest() : Unable to process request. Device config error !");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getUpdateCallerIdBlockUserInfoRespInd(null, mTransaction_id, -1, false));
        }
    }

    /*
    This method will update CWL NAME
     */
    public void updateCWLName(final String cwlLineId, final String CWLLine, final String newCWLName) {
        FileLogUtils.d(TAG, "updateCWLName():cwlLineId:"+cwlLineId+", CWLLine:"+CWLLine+",newCWLName:"+newCWLName);

        // Uses a fresh random UUID instead of a caller-supplied id; the broadcast below does not
        // include it.
        mTransaction_id = UUID.randomUUID().toString();

        final UCCMainApp mainApp = UCCMainApp.getInstance();
        // Token comes from the access_token preference, not from a parameter.
        mAccessToken = Utils.getPreferenceString(mainApp, "access_token");

        JSONObject jsonObjectToSend = new JSONObject();
        try {
            jsonObjectToSend.put("name", newCWLName);
        } catch (JSONException ex) {
            FileLogUtils.i(TAG, "updateCallerIdBlockUserInfo exception"+ex.toString());
        }
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectToSend.toString());
        // The URL template from getUrlCwlName has its {cwl_name} placeholder replaced by CWLLine;
        // every occurrence of the placeholder is replaced.
        final Call<ResponseBody> call = API.updateCWLName(LoginUtils.getInstance().getUrlCwlName().replace("{cwl_name}", CWLLine),
                                                            "application/json; charset=UTF-8",
                                                            "Bearer " + mAccessToken, mTransaction_id, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest dataCall:"+call.request().url());
                FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onResponse:"+response.code()+response.message());

                // isSuccessful() is true for any 2xx code, so 200, 201 and 204 all count as
                // success; the identifiers and the new name are echoed back so the receiver can
                // update its display.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdateCWLNameRespInd(response.isSuccessful(), cwlLineId, CWLLine,
                                newCWLName, response.message()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest dataCall:"+call.request().url());
                FileLogUtils.i(TAG,"callbackUpdateCallerIdBlockUserRequest onFailure:" + t.getMessage());
                // A transport failure sends false with null identifiers and the fixed message
                // "Can't connect".
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdateCWLNameRespInd(false, null, null, null, "Can't connect"));
            }
        });
    }

    /*
    This method will update CWL Status means it will enable or disable CWL lines
    */
    public void updateCWLStatus(final String CWLLine, final boolean toBeEnabled) {
        // Sets a line's status to enabled or suspended and, when the server accepts it, adds the
        // line to or removes it from the app's sync lines.
        FileLogUtils.i(TAG,"updateCWLStatus() CWLLine:"+CWLLine+" toBeEnabled: " +toBeEnabled);

        // Generates a new transaction id for this request, as updateCWLName does.
        mTransaction_id = UUID.randomUUID().toString();
        final UCCMainApp mainApp = UCCMainApp.getInstance();

        mAccessToken = Utils.getPreferenceString(mainApp, "access_token");

        JSONObject jsonObjectToSend = new JSONObject();
        // true maps to "enabled" and false to "suspended"; no other status value is ever sent.
        String status = toBeEnabled ? "enabled" : "suspended";
        try {
            jsonObjectToSend.put("status", status);
        } catch (JSONException ex) {
            FileLogUtils.i(TAG,"updateCWLStatus exception"+ex.toString());
        }
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectToSend.toString());

        // For a SIP URI only the phone number is used as target
        String localNumber = Utils.Number.extractOnlyNumberFromUri(CWLLine);
        // replace removes every '+' in the number, not only the leading one; for example
        // "+4912345" becomes "4912345".
        if (localNumber != null && localNumber.startsWith("+")) {
            localNumber = localNumber.replace("+","");
        }
        // Falls back to the raw CWLLine when no number could be extracted, so a target is always
        // supplied.
        final String correctedTarget = TextUtils.isEmpty(localNumber) ? CWLLine : localNumber;

        final String url = LoginUtils.getInstance().getUrlCwlStatus(correctedTarget);
        // Stops before any request when no status URL is configured, broadcasting failure with the
        // localized error_connecting text and a null line.
        if(TextUtils.isEmpty(url))
        {
            FileLogUtils.i(TAG,"Url is null can't connect");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCFMFMServiceIntent.getUpdateCWLStatusRespInd(false, null, toBeEnabled, mContext.getString(R.string.error_connecting)));
            return;
        }

        // The normalised number selects the URL, but CWLLine in its original form is what the
        // callbacks report and store.
        final Call<ResponseBody> call= API.updateCWLStatus(url ,"application/json; charset=UTF-8", "Bearer "+mAccessToken, mTransaction_id, body);
        FileLogUtils.i(TAG,"updateCWLStatus " + correctedTarget + " JSON: " + jsonObjectToSend.toString());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG,"callback updateCWLStatusRequest onResponse: "+call.request().url());
                FileLogUtils.i(TAG,"callback updateCWLStatusRequest onResponse: "+response.raw().toString());

                // The broadcast is sent before the sync lines change, so a receiver that reads the
                // sync lines immediately may still see the old set.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdateCWLStatusRespInd(response.isSuccessful(),
                                                                                        CWLLine, toBeEnabled, response.message() ));
                // Suspending a line on success removes it from the sync lines; enabling it on
                // success adds it. A failure leaves the sync lines unchanged.
                if(response.isSuccessful() && !toBeEnabled) {
                    mainApp.removeFromSyncLines(CWLLine);
                }
                else if(response.isSuccessful()){
                    mainApp.addToSyncLines(CWLLine);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG,"callback updateCWLStatusRequest onResponse: "+call.request().url());
                FileLogUtils.i(TAG,"callback updateCWLStatusRequest onFailure:" + t.getMessage());

                // A transport failure reports a null line and the localized error text, not the
                // server message.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdateCWLStatusRespInd(false, null,
                                toBeEnabled,
                                mContext.getString(R.string.error_connecting)));
            }
        });
    }

    /**
     * Registers a notification subscription with a fresh correlator and logs the outcome; nothing
     * is broadcast and no bearer token is sent.
     */
    public void getMStoreSubscription()
    {
        // This local proxy shadows the API field and is built from the getMstoreSubscription
        // client, so this request does not use the FMFM client.
        HTTPFMFMRequestApi API = HttpRetrofitClient.getInstance().getMstoreSubscription().create(HTTPFMFMRequestApi.class);
        JSONObject json = new JSONObject();

        try
        {
            JSONObject subscription=new JSONObject();

            JSONObject callbackReference=new JSONObject();
            // The same random correlator is appended to the notify URL and sent as
            // clientCorrelator, which ties the notifications back to this subscription.
            String correlator=UUID.randomUUID().toString();
            // The correlator is appended directly to getMStoreNotificationUrl, so that URL must
            // already end where an id can follow.
            callbackReference.put("notifyURL", LoginUtils.getInstance().getMStoreNotificationUrl()+correlator);
            subscription.put("callbackReference", callbackReference);

            // duration is sent as the string "7200", not as a number.
            subscription.put("duration","7200");
            subscription.put("clientCorrelator", correlator);
            json.put("nmsSubscription", subscription);
        }
        catch (JSONException e)
        {
            FileLogUtils.i(TAG,e.toString());
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Built by plain concatenation: base + "uccClient/nms/v1/subscription/uid:" + mUID + "@" +
        // mTenantRealm + "/subscriptions". The base must therefore end with a path separator, and
        // a user profile must already exist in PersistenceManager.
        String strURL = LoginUtils.getInstance().getMStoreSubscriptionURL()+"uccClient/nms/v1/subscription/uid:"+PersistenceManager.getInstance().getUserProfile().mUID+"@"+PersistenceManager.getInstance().getUserProfile().mTenantRealm+"/subscriptions";
        FileLogUtils.i(TAG,"getMStoreSubscription => "+strURL);
        // Only the content type and body are passed; unlike the other requests here there is no
        // Authorization header or transaction id.
        final Call<ResponseBody> callReq=API.subscribeMstoreNotification(strURL,"application/json; charset=UTF-8",body);
        callReq.enqueue(callbackMStoreSubscriptionRequest);
    }

    /**
     * Only logs the result; callers get no broadcast, so they cannot learn whether the
     * subscription succeeded.
     */
    private final Callback<ResponseBody> callbackMStoreSubscriptionRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest dataCall:"+call.request().url());
            FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest onResponse:"+response.code());
            // Only 200 is treated as success; the body is read just for logging.
            if(response.code() == 200) {
                if(response.body() != null) {
                    try {
                        FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest onResponse:"+new String(response.body().bytes()));
                    }
                    catch (IOException ex){
                        FileLogUtils.e(TAG, "onResponse()", ex);
                    }
                }
                FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest calling UI 1");
            }
            else{
                FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest calling UI 2");
            }
        }

        // A transport failure is only logged.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest dataCall:"+call.request().url());
            FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest onFailure:" + t.getMessage());
            FileLogUtils.i(TAG,"callbackMStoreSubscriptionRequest calling UI 3");
        }
    };

    /*
    This method will update FaxLine Status
    */
    public void updateFaxLineStatus(final String Faxline, final boolean toBeEnabled) {

        // Sets a fax line to enabled or suspended through the same status API and URL builder as
        // CWL lines, but without changing any sync lines.
        FileLogUtils.i(TAG,"updateFaxLineStatus");

        // Generates a new random transaction id for this request.
        mTransaction_id = UUID.randomUUID().toString();

        final UCCMainApp mainApp = UCCMainApp.getInstance();

        mAccessToken = Utils.getPreferenceString(mainApp, "access_token");

        JSONObject jsonObjectToSend = new JSONObject();
        String status = toBeEnabled ? "enabled" : "suspended";
        try {
            jsonObjectToSend.put("status", status);
        } catch (JSONException ex) {
            FileLogUtils.i(TAG,"updateFaxLineStatus exception"+ex.toString());
        }
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectToSend.toString());

        // Same number normalisation as updateCWLStatus: every '+' is removed when the extracted
        // number starts with one.
        String localNumber = Utils.Number.extractOnlyNumberFromUri(Faxline);
        if (localNumber != null && localNumber.startsWith("+")) {
            localNumber = localNumber.replace("+","");
        }
        // Falls back to the raw Faxline text when the extracted number is null or empty.
        final String correctedTarget = TextUtils.isEmpty(localNumber) ? Faxline : localNumber;

        // Uses getUrlCwlStatus and the updateCWLStatus API method for the fax line; the URL is
        // passed straight to the call with no emptiness check.
        final Call<ResponseBody> call= API.updateCWLStatus(LoginUtils.getInstance().getUrlCwlStatus(correctedTarget) ,"application/json; charset=UTF-8", "Bearer "+mAccessToken, mTransaction_id, body);
        FileLogUtils.i(TAG,"updateFaxLineStatus " + correctedTarget + " JSON: " + jsonObjectToSend.toString());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG,"callback updateFaxlineStatusRequest dataCall: "+call.request().url());
                FileLogUtils.i(TAG,"callback updateFaxlineStatusRequest onResponse: "+response.raw().toString());

                // Any 2xx counts as success; the original Faxline value and the requested state
                // are echoed back with the server's reason phrase.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdatedFaxLineStatusRespInd(response.isSuccessful(), Faxline, toBeEnabled, response.message() ));
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG,"callback updateFaxlineStatusRequest dataCall: "+call.request().url());
                FileLogUtils.i(TAG,"callback updateFaxlineStatusRequest onFailure:" + t.getMessage());
                // A transport failure reports a null line and the fixed text "Can't connect", not
                // the localized string used for CWL status.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                        sendBroadcast(UCCFMFMServiceIntent.getUpdatedFaxLineStatusRespInd(false, null, toBeEnabled, "Can't connect"));
            }
        });
    }

}
