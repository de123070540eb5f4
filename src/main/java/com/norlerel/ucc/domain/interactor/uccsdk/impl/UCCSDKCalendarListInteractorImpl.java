/*
 * Runs a calendar search over HTTP and passes the parsed result to a callback when the response
 * broadcast arrives. listCalendarSearch builds a fresh HTTPScheduleConfReq with the IAM access
 * token on each call and returns at once. The receiver gets the response as an extra that is read
 * as a file, parses it into a Calender, stores it, and hands it to the callback. At most one
 * receiver is held at a time: the constructor and addCallback register only when none is held, and
 * removeCallback unregisters and clears it so a later addCallback can register again.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.httpschedule.HTTPScheduleConfReq;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ScheduleConfJsonHandler;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarUtils;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.Calender;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCalendarListInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class UCCSDKCalendarListInteractorImpl extends AbstractInteractor implements UCCSDKCalendarListInteractor {

    private Callback mCallback;
    private final Context mContext;
    /**
     * Null means no receiver is registered; registerBroadcastReceiver and removeCallback both rely
     * on this.
     */
    private UCCSDKCalendarListInteractorBroadcastReciever mCalendarListInteractorReciever;

    public UCCSDKCalendarListInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback, Context context) {
        super(threadExecutor, mainThread);
        this.mContext = context;
        this.mCallback = callback;
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(Callback callback) {
        this.mCallback = callback;
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(Callback callback) {
        this.mCallback = callback;
        if ( mCalendarListInteractorReciever != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCalendarListInteractorReciever);
            mCalendarListInteractorReciever = null;
        }
    }

    /**
     * timeZone is handed to setFileName on the request rather than to the search call; results
     * come back only through the broadcast handled below.
     */
    public void listCalendarSearch(String subject, String organizer, String location,
                                   String startDatewith, String endDatewith, String nextPageTokenWith, String timeZone) {
        HTTPScheduleConfReq httpScheduleTaskInstance = new HTTPScheduleConfReq(PersistenceManager.getInstance().getIAMAccessToken());
        httpScheduleTaskInstance.setFileName(timeZone);
        httpScheduleTaskInstance.listCalenderSearch(subject, organizer, location, startDatewith, endDatewith, nextPageTokenWith);
    }

    private void registerBroadcastReceiver() {
        // Without this guard, each addCallback would register another receiver, and every response
        // would be parsed, stored and reported once for each receiver.
        if (mCalendarListInteractorReciever == null) {
            mCalendarListInteractorReciever = new UCCSDKCalendarListInteractorBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCalendarListInteractorReciever, intentFilter);
        }
    }

    public class UCCSDKCalendarListInteractorBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp")) {
                // This extra is passed to FileUtils.readFileAsString, so it is treated as the name
                // of a file holding the JSON, not as the JSON text itself.
                String strResponseJson = intent.getStringExtra("extra_create_meeting_http_resp");
                String strConfIndex = intent.getStringExtra("extra_create_meeting_transaction_id");
                // When the extras are missing, the response code defaults to 0 and the success
                // flag defaults to false.
                int nResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                // Stays null when no file name arrives or the file content is null or empty; the
                // callback is still called with null in that case.
                Calender calenderResponse = null;
                if (strResponseJson != null) {
                    String responseString = null;
                    responseString = FileUtils.readFileAsString(strResponseJson);
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        calenderResponse = ScheduleConfJsonHandler.parseCalenderSearchResponse(responseString);
                        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                        // The calendar itself is stored only for a profile whose email ends with
                        // this suffix; event conferences are stored for every parsed response.
                        if (userProfile != null && userProfile.mEmail != null && userProfile.mEmail.endsWith("outlook.com")) {
                            CalendarUtils.insertCalendarToDb(calenderResponse);
                        }
                        CalendarUtils.insertEventConferences(calenderResponse.getCalenderItemList());
                    }
                }
                // Any exception from the callback is caught and printed here, so it does not
                // propagate out of onReceive.
                try {
                    if (mCallback != null) {
                        mCallback.onCalendarSearchResponse(calenderResponse, strConfIndex, nResponseCode, wasRequestSuccessful);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {

    }
}
