/*
 * Handles calendar-search replies for HTTPScheduleConfReq, reading and writing that request's
 * fields directly. A 200 body is saved to the file named by the request's fileName, and that path
 * is broadcast. A 401 while the saved search parameters are still present triggers an access-token
 * refresh and a resent search; any other outcome is broadcast as a failure. The resent search is
 * enqueued with req.callbackListCalenderSearchRequest, which is this same object, so its reply
 * comes back through onResponse again.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.impl.AccessTokenInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is created per HTTPScheduleConfReq. Every calendar search from that request object
 * shares it, and it reads that object's fields as they are when each reply arrives.
 */
class CalendarSearchCallback implements Callback<ResponseBody> {
    private static final String TAG = "HTTPScheduleConfReq";
    private static final String APPLICATION_JSON_CHARSET_UTF_8 = "application/json; charset=UTF-8";
    private static final String BEARER = "Bearer ";
    final HTTPScheduleConfReq req;

    CalendarSearchCallback(HTTPScheduleConfReq req){
        this.req = req;
    }

    @Override
    public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
        FileLogUtils.i(TAG, "callbackListCalenderSearchRequest onResponse:" + response.code());

        if (response.code() == 200) {
            // The file name is read when the reply arrives, not when the search was sent, so
            // setFileName must run before a 200 comes back for it to apply.
            String extractedJsonFilePath = getFileName();
            if (response.body() != null) {
                try {
                    String response_str = new String(response.body().bytes());

                    // With the empty default file name nothing is written, but the broadcast below
                    // still carries that same value as the path.
                    if ((extractedJsonFilePath != null) && (!TextUtils.isEmpty(extractedJsonFilePath))) {
                        FileUtils.writeStringAsFile(response_str, extractedJsonFilePath);
                    }
                    FileLogUtils.i(TAG, "callbackConferenceCreationRequest onResponse:" + response_str);
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "callbackListCalenderSearchRequest(): onResponse(): "+e);
                }
            }
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCalenderSearchResp(extractedJsonFilePath, req.mTransactionId, response.code(), true));
            // Clearing the saved parameters here means a later 401 for this object finds them null
            // and goes to the failure branch.
            req.mListCalendarSearchParamsMap = null;

        } else if ((response.code() == 401) && (req.mListCalendarSearchParamsMap != null)) {
            FileLogUtils.d(TAG, "ListCalenderSearch onResponse() response.code()="+response.code());

            // The interactor is built with the shared thread executor and main-thread instances
            // and a lambda that receives a success flag and the new token; execute() starts it.
            new AccessTokenInteractorImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(),
                    (successful, newAccessToken) -> {
                FileLogUtils.d(TAG, "ListCalenderSearch IAMgetAccessTokenResult() successful = "+successful);

                if (successful) {

                    // The new token is stored and then used directly in the retry's header; req's
                    // own mAccessToken is left unchanged.
                    PersistenceManager.getInstance().storeIAMAccessToken(newAccessToken);
                    Call<ResponseBody> call1 = req.mApi.listCalenderSearch(LoginUtils.getUrlToSearchCalendar(),
                            req.mListCalendarSearchParamsMap.get("strStartTime"),
                            req.mListCalendarSearchParamsMap.get("strEndTime"),
                            req.mListCalendarSearchParamsMap.get("strEventId"),
                            req.mListCalendarSearchParamsMap.get("strPageSize"),
                            req.mListCalendarSearchParamsMap.get("strPageNo"),
                            APPLICATION_JSON_CHARSET_UTF_8,
                            BEARER + newAccessToken,
                            req.mListCalendarSearchParamsMap.get("strTransactionID"));

                    // Clearing the params makes a second 401 fail instead of refreshing the token again
                    req.mListCalendarSearchParamsMap = null;
                    call1.enqueue(req.callbackListCalenderSearchRequest);
                } else {
                    // A failed refresh is broadcast as a 401 failure with no file path, and the
                    // saved parameters are not cleared on this path.
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCalenderSearchResp(null, req.mTransactionId, 401, false));
                }
            }).execute();
        } else {
            // This branch covers every other code, for example 500, or a 401 after the parameters
            // were cleared. The code is broadcast as a failure with no path.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCalenderSearchResp(null, req.mTransactionId, response.code(), false));
            req.mListCalendarSearchParamsMap = null;
        }
    }

    @Override
    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
        FileLogUtils.i(TAG, "callbackListCalenderSearchRequest onFailure:" + t.getMessage());

        // Transport failures have no HTTP status, so code 0 is broadcast and the saved parameters
        // are left as they are.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCalenderSearchResp(null, req.mTransactionId, 0, false));
    }

    private String getFileName() {
        return this.req.fileName ;
    }
}
