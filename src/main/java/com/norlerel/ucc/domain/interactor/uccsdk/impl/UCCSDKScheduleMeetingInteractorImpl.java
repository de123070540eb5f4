/*
 * Forwards schedule-meeting operations to an HTTPScheduleConfReq, which is built with the access
 * token read from preferences at construction. Six kinds of HTTP response broadcasts are routed
 * back to a single callback. The request methods log and delegate. listCalenderSearch is the one
 * that makes up its own transaction id, a random UUID. Responses come in through a local-broadcast
 * receiver, which the constructor registers and addCallback registers again after removeCallback.
 * Every branch of that receiver reads the same extra keys. The create, delete, update and
 * user-availability branches report to the callback. The list and query branches only parse the
 * JSON and make no callback call.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceCreationResponseInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDeleteInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDetailInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceUpdateInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.HTTPScheduleConfReq;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ScheduleConfJsonHandler;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKScheduleMeetingInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.UUID;

/**
 * This class implements all Schedule meeting related interactor methods of UCC SDK
 */
public class UCCSDKScheduleMeetingInteractorImpl extends AbstractInteractor implements UCCSDKScheduleMeetingInteractor {

    private static final String TAG = "UCCSDKSchedMeetIntImpl";

    private final Context mContext;

    /**
     * Single callback that the create, delete, update and availability branches call. addCallback
     * replaces it and removeCallback sets it to null.
     */
    private UCCSDKScheduleMeetingInteractor.Callback mScheduleMeeetingCallback;

    /**
     * Null while unregistered. registerBroadcastReceiver uses null to decide whether to create and
     * register a new receiver.
     */
    private UCCSDKScheduleMeetingInteractorBroadcastReceiver mScheduleMeetingInteractorReceiver = null;
    private HTTPScheduleConfReq mHttpScheduleConf = null;

    public UCCSDKScheduleMeetingInteractorImpl(Executor intExecutor, MainThread intMainThread,
                                               UCCSDKScheduleMeetingInteractor.Callback callback, Context context) {
        super(intExecutor, intMainThread);

        mScheduleMeeetingCallback = callback;
        mContext = context;
        // The access token preference is read once, here, and handed to the request object. This
        // interactor does not read it again.
        mHttpScheduleConf = new HTTPScheduleConfReq(Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));

        // Registering during construction lets responses arrive without a separate addCallback
        // call.
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(UCCSDKScheduleMeetingInteractor.Callback callback) {
        mScheduleMeeetingCallback = callback;
        // If the receiver is still registered, this does nothing, so repeated addCallback calls
        // keep a single registration.
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(UCCSDKScheduleMeetingInteractor.Callback callback) {
        // The argument is ignored and whatever callback is set is cleared. The receiver is
        // unregistered too, and addCallback registers it again.
        mScheduleMeeetingCallback = null;

        // Unregister the receiver
        if (null != mScheduleMeetingInteractorReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mScheduleMeetingInteractorReceiver);
            mScheduleMeetingInteractorReceiver = null;
        }
    }

    @Override
    public void run() {

    }

    @Override
    public void createScheduledMettingHttpReq(String strTransactionId, ConferenceDetailInfo confDetail) {

        FileLogUtils.i(TAG, "createScheduledMettingHttpReq");
        // The caller-supplied transaction id is passed along with the request. The outcome comes
        // back as the create-response action handled in onReceive.
        mHttpScheduleConf.createConferenceRequest(confDetail, strTransactionId);

    }

    @Override
    public void createUserAvailabilityRequest(String strTransactionId, ConferenceDetailInfo requestData) {

        FileLogUtils.i(TAG, "createUserAvailabilityRequest");
        // The answer arrives as the user-availability action, which reports an availability value
        // to the callback.
        mHttpScheduleConf.createRequestForUserAvailability(requestData, strTransactionId);

    }

    @Override
    public void queryScheduleMeeting(String strMeetingId, String strTransactionId) {

        FileLogUtils.i(TAG, "createScheduledMettingHttpReq meetingId:" + strMeetingId +
                " transactionId:" + strTransactionId);

        // The response comes back as the query action, whose branch parses the JSON without
        // calling the callback.
        mHttpScheduleConf.queryConference(strMeetingId, strTransactionId);
    }

    @Override
    public void listShceduleConferences(String strStartTime, String strEndTime, String strTransactionId) {

        FileLogUtils.i(TAG, "createScheduledMettingHttpReq strStartTime:" + strStartTime +
                " strEndTime:" + strEndTime);

        // The response comes back as the list action, whose branch parses the JSON without calling
        // the callback.
        mHttpScheduleConf.listConferences(strStartTime, strEndTime, strTransactionId);
    }

    @Override
    public void listCalenderSearch(String strStartDate, String strEndDate, String strRelativeDuration, String strPageSize, String strStartAt) {

        FileLogUtils.i(TAG, "listCalenderSearch StartTime:" + strStartDate +
                " EndTime:" + strEndDate + " PageSize:" + strPageSize + " PageNo:" + strStartAt);

        // The caller supplies no id, so a new random one is made for each call. The id is not
        // returned to the caller.
        String strTransactionId = UUID.randomUUID().toString();

        mHttpScheduleConf.listCalenderSearch(strTransactionId, strStartDate, strEndDate, strRelativeDuration, strPageSize, strStartAt);
    }

    @Override
    public void deleteConferenceRequest(ConferenceDeleteInfo conferenceDeleteInfo) {
        // No transaction id is passed here, and the delete-response branch does not read one
        // either.
        mHttpScheduleConf.deleteConferenceRequest(conferenceDeleteInfo);
    }

    @Override
    public void updateScheduleMeetingConferenceRequest(String strTransactionId, ConferenceUpdateInfo conferenceUpdateInfo) {

        FileLogUtils.i(TAG, "Conference Update request. Class: UCCSDKScheduleMeetingInteractorImpl " + " Transaction id: " + strTransactionId);
        // The outcome comes back as the update action handled in onReceive.
        mHttpScheduleConf.updateConferenceRequest(conferenceUpdateInfo, strTransactionId);

    }

    // Implementation specific methods
    private void registerBroadcastReceiver() {

        //--Registering for broadcasts that we want to receive
        if (null == mScheduleMeetingInteractorReceiver) {
            mScheduleMeetingInteractorReceiver = new UCCSDKScheduleMeetingInteractorBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // Each action added here needs a matching branch in onReceive, which compares against
            // these same literals. The sender must broadcast exactly these strings.
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp");
            intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp");

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mScheduleMeetingInteractorReceiver, intentFilter);
        }
    }

    public class UCCSDKScheduleMeetingInteractorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp")) {
                FileLogUtils.i(TAG, "Handling json response on Meeting creation : ACTION_HTTP_SCHEDULED_MEETING_CREATION_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                String strTransactionId = intent.getStringExtra("extra_create_meeting_transaction_id");
                // When an extra is missing, the response code reads as 0 and status reads as
                // false.
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, " strJsonResponse:" + strJsonResponse);
                FileLogUtils.i(TAG, " responsecode:" + httpResponseCode);
                FileLogUtils.i(TAG, " status:" + status);
                FileLogUtils.i(TAG, " status of block:" + !(strJsonResponse == null || strJsonResponse.isEmpty()));

                // Success needs all three conditions: status true, JSON not null and JSON not
                // empty. Example: status true with "" takes the error path. Both paths report to
                // the callback, and the error path builds its response from the JSON that was
                // received, which may be null.
                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    ConferenceCreationResponseInfo responseData = ScheduleConfJsonHandler.parseConferenceCreationResponse(strJsonResponse);
                    mScheduleMeeetingCallback.updateScheduleMeetingCreationStatus(status, httpResponseCode, responseData);
                } else {
                    FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                    ConferenceCreationResponseInfo responseData = ScheduleConfJsonHandler.conferenceCreationErrorResponse(strJsonResponse);
                    mScheduleMeeetingCallback.updateScheduleMeetingCreationStatus(status, httpResponseCode, responseData);
                }

            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp")) {
                FileLogUtils.i(TAG, "Handling json response on Meeting creation : ACTION_HTTP_SCHEDULED_MEETING_LIST_CONFERENCES_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                String strTransactionId = intent.getStringExtra("extra_create_meeting_transaction_id");
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                // The list result is only parsed or logged. The callback is not called on either
                // path.
                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP Conference creation Request is success");
                    ScheduleConfJsonHandler.parseConferenceListResponse(strJsonResponse);

                } else {
                    FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                }

            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp")) {
                FileLogUtils.i(TAG, "Handling json response on Meeting creation : ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                String strTransactionId = intent.getStringExtra("extra_create_meeting_transaction_id");
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                // Same pattern as the list branch: the query JSON is parsed on success, only
                // logged on failure, and the callback is not called.
                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP Conference creation Request is success");
                    ScheduleConfJsonHandler.parseConferenceQueryResponse(strJsonResponse);

                } else {
                    FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                }

            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp")) {
                FileLogUtils.i(TAG, "Handling json response on Meeting deletion : ACTION_HTTP_SCHEDULED_MEETING_DELETION_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                // Both paths make the same callback call with the received status and code. The
                // condition only chooses which line is logged.
                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP Conference deletion Request is success");
                    mScheduleMeeetingCallback.scheduleMeetingDeletionStatus(status, httpResponseCode);
                } else {
                    FileLogUtils.i(TAG, "HTTP Conference deletion Request is failed");
                    mScheduleMeeetingCallback.scheduleMeetingDeletionStatus(status, httpResponseCode);
                }
            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp")) {

                FileLogUtils.i(TAG, "Handling json response on Meeting update : ACTION_HTTP_SCHEDULED_MEETING_UPDATE_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                String strTransactionId = intent.getStringExtra("extra_create_meeting_transaction_id");
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                // A fresh ConferenceUpdateInfo is created here and handed to the callback on both
                // paths. It is not filled from the JSON in this method.
                ConferenceUpdateInfo responseData = new ConferenceUpdateInfo();

                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP Conference update Request is success");
                    mScheduleMeeetingCallback.scheduleMeetingUpdateStatus(status, httpResponseCode, responseData);
                } else {
                    FileLogUtils.i(TAG, "HTTP Conference update Request is failed");
                    mScheduleMeeetingCallback.scheduleMeetingUpdateStatus(status, httpResponseCode, responseData);
                }
            } else if (intent.getAction().equals("ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp")) {

                FileLogUtils.i(TAG, "Handling json response on User Availability : ACTION_HTTP_SCHEDULED_MEETING_USER_AVAILABILITY_RESP");
                String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                String strTransactionId = intent.getStringExtra("extra_create_meeting_transaction_id");
                int httpResponseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);
                boolean status = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, " strJsonResponse:" + strJsonResponse);
                FileLogUtils.i(TAG, " responsecode:" + httpResponseCode);
                FileLogUtils.i(TAG, " status:" + status);
                FileLogUtils.i(TAG, " status of block:" + !(strJsonResponse == null || strJsonResponse.isEmpty()));
                FileLogUtils.i(TAG, "Transaction ID: "+strTransactionId);

                // Stays 0 when the request failed or returned no JSON. Only the success path
                // replaces it with the parsed value.
                int availability = 0;
                if (status && strJsonResponse != null && !strJsonResponse.isEmpty()) {
                    availability = ScheduleConfJsonHandler.parseUserAvailabilityResponse(strJsonResponse);
                    mScheduleMeeetingCallback.userAvailabilityMeetingStatus(status, availability);
                } else {
                    FileLogUtils.i(TAG, "HTTP User availability request failed");
                    mScheduleMeeetingCallback.userAvailabilityMeetingStatus(status, availability);
                }
            }

        }
    }

}
