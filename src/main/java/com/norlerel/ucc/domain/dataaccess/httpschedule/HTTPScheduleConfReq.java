/*
 * Sends the scheduled-conference HTTP requests through one Retrofit interface and reports their
 * outcomes as local broadcasts built by UCCServiceIntent.Meeting. These requests are create, user
 * availability, update, delete, query, list, calendar search, invite by email or message, and
 * notify host. Each public method takes its URL from LoginUtils, sends a JSON content type and a
 * Bearer header with the token given to the constructor, then enqueues the call with a matching
 * callback. The create, availability, update and invite methods also add a JSON body from
 * ScheduleConfJsonHandler. Every method except deleteConferenceRequest stores its transaction id
 * in mTransactionId, and the callbacks read that field only when a reply arrives. So if a second
 * request is sent before the first reply comes back, the first reply is reported with the second
 * id.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The callback objects are instance fields, so several requests of different kinds can be in
 * flight on one instance at once. They still share mTransactionId and, for calendar searches, the
 * saved parameter map.
 */
public class HTTPScheduleConfReq {

    private static final String TAG = "HTTPScheduleConfReq";
    private static final String APPLICATION_JSON_CHARSET_UTF_8 = "application/json; charset=UTF-8";
    private static final String BEARER = "Bearer ";
    /**
     * This Retrofit proxy is created once in the constructor from the shared HttpRetrofitClient.
     * CalendarSearchCallback also uses it to resend a calendar search.
     */
    HTTPScheduleConfCreateApi  mApi;
    /**
     * Set by listCalenderSearch. CalendarSearchCallback sets it to null after a 200, on another
     * HTTP error, or just before sending a retry. While it is non-null, a 401 leads to a token
     * refresh.
     */
    Map<String, String> mListCalendarSearchParamsMap;

    /**
     * Placed after "Bearer " in every request this class builds. It is only assigned in the
     * constructor, even when CalendarSearchCallback obtains a new token.
     */
    private String mAccessToken;
    /**
     * Holds the id of the most recent request that set it. It is null until then.
     */
    String mTransactionId = null;
    /**
     * Target path for a successful calendar-search result; the empty default means no file is
     * written.
     */
    String fileName = "" ;

    /**
     * Only stores the token and creates the API proxy; nothing is sent until a request method is
     * called.
     */
    public HTTPScheduleConfReq(String iamToken) {
        mAccessToken = iamToken;
        mApi = HttpRetrofitClient.getInstance().getCreateConfRequestClient().create(HTTPScheduleConfCreateApi.class);
    }

    public void createConferenceRequest(ConferenceDetailInfo conferenceDetailInfo, String strTransactionID) {
        FileLogUtils.i(TAG, "createConferenceRequest");

        // The id is stored before the call is built, so it goes into the request header and is
        // also what the callback reports.
        this.mTransactionId = strTransactionID;
        JSONObject confJsonRequest = ScheduleConfJsonHandler.getConferenceCreatorJsonBody(conferenceDetailInfo);
        FileLogUtils.d(TAG, "createConferenceRequest: payload " + confJsonRequest.toString());
        // The same content-type string is used for the body's media type and passed separately as
        // a header argument to the API method.
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8), confJsonRequest.toString());

        Call<ResponseBody> call = mApi.createScheduleConference(LoginUtils.getUrlToCreateScheduleConference(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                this.mTransactionId,
                requestBody);

        // The reply is handled by callbackConferenceCreationRequest, a single shared field, so
        // overlapping create calls share it.
        call.enqueue(callbackConferenceCreationRequest);
    }

    /**
     * Treats 200 and 201 as success and broadcasts the response body text in errorMsg despite its
     * name. Any other code broadcasts the error body text with success false.
     */
    private final Callback<ResponseBody> callbackConferenceCreationRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackConferenceCreationRequest(): code: "+response.code());
            String errorMsg = "";
            if (response.code() == 200 || response.code() == 201) {
                if (response.body() != null) {
                    try {
                        // bytes() reads the whole body and closes it, and the text is decoded with
                        // the platform default charset. If reading throws, errorMsg stays empty
                        // but the broadcast still reports success.
                        String response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackConferenceCreationRequest(): response: "+response_str);
                        errorMsg = response_str;
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackConferenceCreationRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCreateHTTPResp(errorMsg, mTransactionId, response.code(), true));
            } else {
                // On an error code, errorMsg stays empty when there is no error body or it cannot
                // be read.
                if (response.errorBody() != null) {
                    try {
                        errorMsg = new String(response.errorBody().bytes());
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackConferenceCreationRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCreateHTTPResp(errorMsg, mTransactionId, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackConferenceCreationRequest onFailure:" + t.getMessage());

            // A transport failure has no status, so code 0 and a null message are broadcast.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingCreateHTTPResp(null, mTransactionId, 0, false));
        }
    };

    /**
     * Reuses the createScheduleConference API method with the availability URL, so only the target
     * URL and the JSON body differ from conference creation.
     */
    public void createRequestForUserAvailability(ConferenceDetailInfo conferenceDetailInfo, String strTransactionID) {
        FileLogUtils.i(TAG, "createRequestForUserAvailability");
        this.mTransactionId = strTransactionID;

        JSONObject confJsonRequest = ScheduleConfJsonHandler.getUserAvailabilityJsonBody(conferenceDetailInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8), confJsonRequest.toString());

        Call<ResponseBody> call = mApi.createScheduleConference(LoginUtils.getUrlToCheckUserAvailability(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                this.mTransactionId,
                requestBody);

        call.enqueue(callbackForUserAvailabilityRequest);
    }

    /**
     * Uses the same 200/201 success rule and error-body handling as creation, but reports through
     * getUserAvailabilityMeetingResponse.
     */
    private final Callback<ResponseBody> callbackForUserAvailabilityRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackForUserAvailabilityRequest onResponse:" + response.code());
            String errorMsg = "";
            if (response.code() == 200 || response.code() == 201) {
                if (response.body() != null) {
                    try {
                        String response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackForUserAvailabilityRequest onResponse:" + response_str);
                        errorMsg = response_str;
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackForUserAvailabilityRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getUserAvailabilityMeetingResponse(errorMsg, mTransactionId, response.code(), true));
            } else {
                if (response.errorBody() != null) {
                    try {
                        errorMsg = new String(response.errorBody().bytes());
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackForUserAvailabilityRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getUserAvailabilityMeetingResponse(errorMsg, mTransactionId, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackForUserAvailabilityRequest onFailure:" + t.getMessage());

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getUserAvailabilityMeetingResponse(null, mTransactionId, 0, false));
        }
    };
    public void updateConferenceRequest(ConferenceUpdateInfo conferenceUpdateInfo, String strTransactionID) {
        FileLogUtils.i(TAG, "updateConferenceRequest");
        this.mTransactionId = strTransactionID;

        // The request body is logged in full before sending.
        JSONObject confJsonRequest = ScheduleConfJsonHandler.getConferenceUpdateJsonBody(conferenceUpdateInfo);
        FileLogUtils.i(TAG, "Request body: "+confJsonRequest.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8), confJsonRequest.toString());

        // The conference and event ids from the same ConferenceUpdateInfo are passed as separate
        // API arguments alongside the JSON body.
        Call<ResponseBody> call = mApi.updateScheduleConference(LoginUtils.getUrlToUpdateScheduleConference(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                this.mTransactionId,
                conferenceUpdateInfo.getConferenceId(),
                conferenceUpdateInfo.getEventId(),
                requestBody);

        call.enqueue(callbackConferenceUpdateRequest);
    }

    /**
     * Treats 200 and 201 as success and broadcasts the body text. Unlike creation, any other code
     * broadcasts null instead of the error body.
     */
    private final Callback<ResponseBody> callbackConferenceUpdateRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackConferenceUpdateRequest onResponse:" + response.code());
            String errorMsg = "";
            if (response.code() == 200 || response.code() == 201) {
                if (response.body() != null) {
                    try {
                        String response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackConferenceUpdateRequest onResponse:" + response_str);
                        errorMsg = response_str;
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackConferenceUpdateRequest(): onResponse(): "+e);
                        errorMsg = "";
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getUpdateMeetingResponse(errorMsg, mTransactionId, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getUpdateMeetingResponse(null, mTransactionId, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackConferenceUpdateRequest onFailure:" + t.getMessage());

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getUpdateMeetingResponse(null, mTransactionId, 0, false));
        }
    };

    /**
     * This method neither sets nor sends a transaction id. The four flags from
     * ConferenceDeleteInfo are passed straight to the API call, and no request body is sent.
     */
    public void deleteConferenceRequest(ConferenceDeleteInfo conferenceDeleteInfo) {
        FileLogUtils.i(TAG, "deleteConferenceRequest");
        Call<ResponseBody> call = mApi.deleteScheduleConference(LoginUtils.getUrlToDeleteScheduleConference(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                conferenceDeleteInfo.getConferenceId(),
                conferenceDeleteInfo.getEventId(),
                conferenceDeleteInfo.isSendEmail(),
                conferenceDeleteInfo.isSendMessage(),
                conferenceDeleteInfo.isSendPushNotification(),
                conferenceDeleteInfo.isRemoveFromHostCalendar());

        call.enqueue(callbackConferenceDelete);
    }

    /**
     * Its broadcasts carry no transaction id, only the body text, the code and a success flag. It
     * uses the same 200/201 rule as update.
     */
    private final Callback<ResponseBody> callbackConferenceDelete = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackConferenceDelete onResponse:" + response.code());
            String errorMsg = "";
            if (response.code() == 200 || response.code() == 201) {
                if (response.body() != null) {
                    try {
                        String response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackConferenceDelete onResponse:" + response_str);
                        errorMsg = response_str;
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackConferenceDelete(): onResponse(): "+e);
                        errorMsg = "";
                    }
                }
                // On success with a missing or unreadable body, an empty string is broadcast
                // rather than null.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getDeleteMeetingResponse(errorMsg, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getDeleteMeetingResponse(null, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackConferenceDelete onFailure:" + t.getMessage());

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getDeleteMeetingResponse(null, 0, false));
        }
    };

    /**
     * Queries against the creation URL with confId passed as its own argument. The reply goes to
     * callbackqueryConferenceRequest.
     */
    public void queryConference(String confId, String strTransactionID) {
        FileLogUtils.i(TAG, "queryConference conferenceId:" + confId);
        this.mTransactionId = strTransactionID;
        Call<ResponseBody> call = mApi.queryScheduleConference(LoginUtils.getUrlToCreateScheduleConference(),
                confId,
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                strTransactionID);

        call.enqueue(callbackqueryConferenceRequest);
    }

    private final Callback<ResponseBody> callbackqueryConferenceRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackqueryConferenceRequest onResponse:" + response.code());
            // Only 200 counts as success here, so a 201 is reported as a failure. response_str
            // stays null when the body is absent or unreadable, whereas the list callback starts
            // from an empty string.
            if (response.code() == 200) {
                String response_str = null;
                if (response.body() != null) {
                    try {
                        response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackqueryConferenceRequest(): response: "+response_str);
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackqueryConferenceRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingQueryConferencesResp(response_str, mTransactionId, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingQueryConferencesResp(null, mTransactionId, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackqueryConferenceRequest onFailure:" + t.getMessage());

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingQueryConferencesResp(null, mTransactionId, 0, false));
        }
    };

    /**
     * Start and end times are passed exactly as given, without the empty-to-null step that
     * listCalenderSearch applies.
     */
    public void listConferences(String strStartTime, String strEndTime, String strTransactionID) {
        FileLogUtils.i(TAG, "listConferences startTime:" + strStartTime + " endTime:" + strEndTime + " strTransactionID:" + strTransactionID);
        this.mTransactionId = strTransactionID;
        Call<ResponseBody> call = mApi.listScheduleConference(LoginUtils.getUrlToListScheduleConferences(),
                strStartTime,
                strEndTime,
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                strTransactionID);

        call.enqueue(callbackListConferenceRequest);
    }

    private final Callback<ResponseBody> callbackListConferenceRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackListConferenceRequest onResponse:" + response.code());

            // Only 200 is success. The broadcast body is an empty string when there is no readable
            // body, and any other code sends null.
            if (response.code() == 200) {
                String response_str = "";
                if (response.body() != null) {
                    try {
                        response_str = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "callbackConferenceCreationRequest onResponse:" + response_str);
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "callbackListConferenceRequest(): onResponse(): "+e);
                    }
                }
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingListConferencesResp(response_str, mTransactionId, response.code(), true));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingListConferencesResp(null, mTransactionId, response.code(), false));
            }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
            FileLogUtils.i(TAG, "callbackListConferenceRequest onFailure:" + t.getMessage());

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingListConferencesResp(null, mTransactionId, 0, false));
        }
    };

    //List Calender Search Request
    public void listCalenderSearch(String strTransactionID, String strStartTime, String strEndTime, String strEventId, String strPageSize, String strPageNo){
        FileLogUtils.i(TAG, "listCalenderSearch strTransactionID:" + strTransactionID + " StartTime:" + strStartTime + " EndTime:" + strEndTime
                + " PageSize:" + strPageSize + " PageNo:" + strPageNo + " URL : " + LoginUtils.getUrlToSearchCalendar());
        FileLogUtils.d(TAG, "URL : " + LoginUtils.getUrlToSearchCalendar());
        // Setting the id before the call lets the callback, which reads req.mTransactionId, report
        // it for the first attempt and for any retry.
        this.mTransactionId = strTransactionID;
        // Empty parameters are sent as absent
        String startTime = strStartTime==null || strStartTime.isEmpty()?null:strStartTime;
        String endTime = strEndTime==null || strEndTime.isEmpty()?null:strEndTime;
        String eventId = strEventId==null || strEventId.isEmpty()?null:strEventId;
        String pageSize = strPageSize==null || strPageSize.isEmpty()?null:strPageSize;
        String pageNo = strPageNo==null || strPageNo.isEmpty()?null:strPageNo;
        Call<ResponseBody> call = mApi.listCalenderSearch(LoginUtils.getUrlToSearchCalendar(),
                startTime,
                endTime,
                eventId,
                pageSize,
                pageNo,
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken ,
                strTransactionID);

        // The map keeps the converted values, so a retry sends the same nulls as the first
        // attempt. It must be filled before enqueue because CalendarSearchCallback reads it when a
        // 401 arrives.
        mListCalendarSearchParamsMap = new HashMap<>(6);
        mListCalendarSearchParamsMap.put("strStartTime", startTime);
        mListCalendarSearchParamsMap.put("strEndTime", endTime);
        mListCalendarSearchParamsMap.put("strEventId", eventId);
        mListCalendarSearchParamsMap.put("strPageSize", pageSize);
        mListCalendarSearchParamsMap.put("strPageNo", pageNo);
        mListCalendarSearchParamsMap.put("strTransactionID", strTransactionID);
        // The shared CalendarSearchCallback may resend this search after refreshing the token.
        call.enqueue(callbackListCalenderSearchRequest);
    }

    /**
     * This field is package-private so CalendarSearchCallback can enqueue its retry with it.
     * Passing this from a field initializer works because that constructor only stores the
     * reference.
     */
    final Callback<ResponseBody> callbackListCalenderSearchRequest = new CalendarSearchCallback(this);

    /* Invite User to conference by email*/
    public void inviteUserToScheduleConferenceByEmailRequest(final String strInternalTransectionId, ConferenceDetailInfo conferenceInviteDetailsInfo,
                                                             String strTransactionID) {
        // strInternalTransectionId is captured by this call's own callback, while mTransactionId
        // is read from the field when the reply arrives.
        FileLogUtils.i(TAG, "inviteUserToScheduleConferenceByEmailRequest");

        this.mTransactionId = strTransactionID;
        // Uses the same JSON builder as the message invite. The conference id is also passed
        // separately to the API.
        JSONObject confJsonRequest = ScheduleConfJsonHandler.getInviteConferenceCreatorJsonBody(conferenceInviteDetailsInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8), confJsonRequest.toString());
        Call<ResponseBody> call = mApi.InviteScheduleConference(LoginUtils.getUrlToInviteConference(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken,
                this.mTransactionId,
                conferenceInviteDetailsInfo.getConfernceId(),
                requestBody);

        // A new anonymous callback is created for each call instead of a shared field, so it can
        // capture strInternalTransectionId.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByEmailRequest onResponse:" + response.code());

                // Only 200 is success. The body text, or an empty string if it cannot be read, is
                // broadcast with both transaction ids.
                if (response.code() == 200) {
                    String response_str = "";
                    if (response.body() != null) {
                        try {
                            response_str = new String(response.body().bytes());
                            FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByEmailRequest onResponse:" + response_str);
                        } catch (IOException e) {
                            FileLogUtils.e(TAG, "inviteUserToScheduleConferenceByEmailRequest(): onResponse(): "+e);
                        }
                    }
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByEmailResp(response_str, mTransactionId, strInternalTransectionId, response.code(), true));
                } else {
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByEmailResp(null, mTransactionId, strInternalTransectionId, response.code(), false));
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByEmailRequest onFailure:" + t.getMessage());

                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByEmailResp(null, mTransactionId, strInternalTransectionId, 0, false));
            }
        });
    }

    /* Invite User to conference by Message*/
    public void inviteUserToScheduleConferenceByMessageRequest(final String strInternalTransectionId, ConferenceDetailInfo conferenceDetailInfo,
                                                               String strTransactionID) {
        // Builds the same request as the email invite: same JSON builder, URL and API method. Only
        // the broadcast differs, using getScheduleMettingInviteUserByMsgResp.
        FileLogUtils.i(TAG, "inviteUserToScheduleConferenceByMessageRequest");
        this.mTransactionId = strTransactionID;
        JSONObject confJsonRequest = ScheduleConfJsonHandler.getInviteConferenceCreatorJsonBody(conferenceDetailInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON_CHARSET_UTF_8), confJsonRequest.toString());

        Call<ResponseBody> call = mApi.InviteScheduleConference(LoginUtils.getUrlToInviteConference(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken,
                this.mTransactionId,
                conferenceDetailInfo.getConfernceId(),
                requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByMessageRequest onResponse:" + response.code());

                // Only 200 is success; other codes and transport failures broadcast null with both
                // transaction ids.
                if (response.code() == 200) {
                    String response_str = "";
                    if (response.body() != null) {
                        try {
                            response_str = new String(response.body().bytes());
                            FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByMessageRequest onResponse:" + response_str);
                        } catch (IOException e) {
                            FileLogUtils.e(TAG, "inviteUserToScheduleConferenceByMessageRequest(): onResponse(): "+e);
                        }
                    }
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByMsgResp(response_str, mTransactionId, strInternalTransectionId, response.code(), true));
                } else {
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByMsgResp(null, mTransactionId, strInternalTransectionId, response.code(), false));
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByMessageRequest onFailure:" + t.getMessage());

                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMettingInviteUserByMsgResp(null, mTransactionId, strInternalTransectionId, 0, false));
            }
        });
    }

    /* Notify Host*/
    public void notifyHost(String strConfernceID, String strTransactionID) {
        FileLogUtils.i(TAG, "notifyHost : meetingId : " + strConfernceID + " transactionID : " + strTransactionID);

        this.mTransactionId = strTransactionID;

        // Sends no body. The conference id is passed as its own argument and is also captured by
        // the callback, which reports only that id and a success flag.
        Call<ResponseBody> call = mApi.NotifyHost(LoginUtils.getUrlToNotifyHost(),
                APPLICATION_JSON_CHARSET_UTF_8,
                BEARER + mAccessToken,
                this.mTransactionId,
                strConfernceID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull final Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "callbackNotifyHostRequest onResponse : " + response.code());

                // The body is read only to log it. 200 broadcasts true; any other code and a
                // transport failure broadcast false for the same conference id.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            FileLogUtils.i(TAG, "callbackNotifyHostRequest onResponse : " + new String(response.body().bytes()));
                        } catch (IOException e) {
                            FileLogUtils.e(TAG, "onResponse(): "+e);
                        }
                    }
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getNotifyHostResp(strConfernceID, true));
                } else {
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Meeting.getNotifyHostResp(strConfernceID, false));
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "callbackinviteUserToScheduleConferenceByMessageRequest onFailure:" + t.getMessage());

                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Meeting.getNotifyHostResp(strConfernceID, false));
            }
        });
    }

    /**
     * Must be called before a calendar search's 200 reply arrives, because CalendarSearchCallback
     * reads fileName at that moment. The value stays set for later searches until replaced.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
