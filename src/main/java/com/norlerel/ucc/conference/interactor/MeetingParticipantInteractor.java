/*
 * Connects the meeting participants presenter to the meeting service through in-process local
 * broadcasts. Each moderator action (mute, unmute, remove, mute all, unmute all, change host,
 * lock) logs its arguments and sends an intent built by UCCServiceIntent.Meeting without waiting
 * for a reply. Confirmations, invitation HTTP responses and participant status changes come back
 * to ParticipantsBroadcastReceiver. addCallback registers that receiver and removeCallback
 * unregisters it, so results reach the presenter only between those two calls. The two invitation
 * responses are parsed into a conference ID before the callback is invoked.
 */
package com.norlerel.ucc.conference.interactor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceCreationResponseInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ScheduleConfJsonHandler;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

public class MeetingParticipantInteractor implements MeetingParticipantsContract.Interactor {
    private static final String TAG = "MeetingParticipantInteractor";

    private final Context mContext;
    /**
     * One receiver instance is created for the interactor's lifetime and reused across every add
     * and remove cycle.
     */
    private final ParticipantsBroadcastReceiver mReceiver;
    private MeetingParticipantsContract.Interactor.Callback mCallback;

    public MeetingParticipantInteractor(Context context) {
        mContext = context;
        mReceiver = new ParticipantsBroadcastReceiver();
    }

    //region Interactor
    @Override
    public void addCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.i(TAG, "addCallback()");
        // The callback must implement the participants contract's Callback, otherwise a
        // ClassCastException is thrown before registration.
        mCallback = (MeetingParticipantsContract.Interactor.Callback) callback;
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.i(TAG, "removeCallback()");
        // The receiver is unregistered before the callback is cleared, so later broadcasts stop
        // reaching onReceive.
        unregisterBroadcastReceiver();
        mCallback = null;
    }

    @Override
    public void uccScheduledMeetingMuteParticipant(String meetingId, String remoteUri) {
        // Fire-and-forget: any confirmation arrives later in onReceive under the matching Cnf
        // action.
        FileLogUtils.d(TAG, "uccScheduledMeetingMuteParticipant(): meeting ID: " + meetingId + ", participant: " + remoteUri);

        // Set mute participant intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIntent(meetingId, remoteUri));
    }

    @Override
    public void uccScheduledMeetingUnmuteParticipant(String meetingId, String remoteUri) {
        FileLogUtils.d(TAG, "uccScheduledMeetingUnmuteParticipant(): meeting ID: " + meetingId + ", participant: " + remoteUri);

        // Set unmute participant intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIntent(meetingId, remoteUri));
    }

    @Override
    public void uccScheduledMeetingRemoveParticipant(String meetingId, String remoteUri) {
        FileLogUtils.d(TAG, "uccScheduledMeetingRemoveParticipant(): meeting ID: " + meetingId + ", participant: " + remoteUri);

        // Set remove participant intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIntent(meetingId, remoteUri));
    }

    @Override
    public void uccScheduledMeetingMuteAll(String meetingId) {
        FileLogUtils.d(TAG, "uccScheduledMeetingMuteAll(): meeting ID: " + meetingId);

        // Set mute all intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIntent(meetingId));
    }

    @Override
    public void uccScheduledMeetingUnMuteAll(String meetingId) {
        FileLogUtils.d(TAG, "uccScheduledMeetingUnMuteAll(): meeting ID: " + meetingId);

        // Set unmute all intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIntent(meetingId));
    }

    @Override
    public void uccScheduleMeetingChangeHost(String meetingId, String remoteUri) {
        FileLogUtils.d(TAG, "uccScheduleMeetingChangeHost(): meeting ID: " + meetingId + ", participant: " + remoteUri);

        // Set change host intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeHostIntent(meetingId, remoteUri));
    }

    @Override
    public void uccScheduledMeetingLock(String meetingId, boolean status) {
        // The lock flag is forwarded unchanged to the intent builder.
        FileLogUtils.d(TAG, "uccScheduledMeetingLock(): meeting ID: " + meetingId + ", lock: " + status);

        // Set meeting lock intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIntent(meetingId, status));
    }
    //endregion

    //region Class functions
    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");
        // Add intent to receive broadcasts from meeting service
        IntentFilter intentFilter = new IntentFilter();
        // The action strings must match the sender and the case labels in onReceive character for
        // character. An action listed here without a case reaches default and is ignored.
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf");
        // The change-host confirmation is matched by this exact string here and in its case below;
        // both places must change together.
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf");
        // The two invitation responses use the ScheduleMeetingActions prefix, unlike the
        // ScheduledMeetingActions confirmations above.
        intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp");
        intentFilter.addAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp");
        intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
        // Registration goes through the application-wide LocalBroadcastManager, so only broadcasts
        // from this process are delivered.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "unregisterBroadcastReceiver()");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
    }

    /**
     * A non-static inner class, so each delivery reads the current outer mCallback.
     */
    public class ParticipantsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Required because switching on a null action String would throw NullPointerException.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            final String action = intent.getAction();
            final String meetingId = intent.getStringExtra("extra_meeting_id");
            // A missing success extra defaults to false, so the reply is handled as a failure.
            final boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

            FileLogUtils.d(TAG, "ParticipantsBroadcastReceiver: onReceive(): " + action + ", meeting ID: " + meetingId + ", isSuccess: " + isSuccess);
            switch (action) {
                case "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingMuteParticipantCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingUnmuteParticipantCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingRemoveParticipantCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingMuteAllCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingUnMuteAllCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf":
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingChangeHostCnf(meetingId, isSuccess);
                    }
                    break;

                // The braces scope strJsonResponse and responseCode to this case, which lets the
                // email case declare the same names.
                case "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp": {
                    String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                    // The response code defaults to 0 when absent and is only logged, never used
                    // in a decision.
                    int responseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);

                    FileLogUtils.i(TAG, " strJsonResponse:" + strJsonResponse);
                    FileLogUtils.i(TAG, " responseCode:" + responseCode);
                    FileLogUtils.i(TAG, " status:" + isSuccess);
                    FileLogUtils.i(TAG, " status of block:" + (strJsonResponse != null && !strJsonResponse.isEmpty()));
                    if (mCallback != null) {
                        // Both a true success flag and a non-empty body are required. For example,
                        // success true with an empty body, or success false with a full body, both
                        // take the else branch and report a null conference ID.
                        if (isSuccess && (strJsonResponse != null && !strJsonResponse.isEmpty())) {
                            String conferenceid = null;
                            // If parsing returns null, conferenceid stays null. The callback then
                            // gets the same null ID as a failed request, so it cannot tell the two
                            // cases apart.
                            ConferenceCreationResponseInfo conferenceCreationResponseInfo = ScheduleConfJsonHandler.parseConferenceCreationResponse(strJsonResponse);
                            if (conferenceCreationResponseInfo != null) {
                                conferenceid = conferenceCreationResponseInfo.getConferenceId();
                            }
                            // The second and third arguments are always null and false on this
                            // path, whatever the response contained.
                            mCallback.onUpdateUserInvitationByMessage(conferenceid, null, false);
                        } else {
                            FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                            mCallback.onUpdateUserInvitationByMessage(null, null, false);
                        }
                    }
                    break;
                }

                // Mirrors the message-invitation case step for step but reports through
                // onUpdateUserInvitationByEmail.
                case "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp": {
                    FileLogUtils.i(TAG, "UCCSDKMeetingInteractorBroadcastReceiver.ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_EMAIL_IN_CONFERENCE_RESP");
                    String strJsonResponse = intent.getStringExtra("extra_create_meeting_http_resp");
                    int responseCode = intent.getIntExtra("extra_create_meeting_transaction_response_code", 0);

                    FileLogUtils.i(TAG, " strJsonResponse:" + strJsonResponse);
                    FileLogUtils.i(TAG, " responseCode:" + responseCode);
                    FileLogUtils.i(TAG, " status:" + isSuccess);
                    FileLogUtils.i(TAG, " status of block:" + (strJsonResponse != null && !strJsonResponse.isEmpty()));
                    if (mCallback != null) {
                        if (isSuccess && (strJsonResponse != null && !strJsonResponse.isEmpty())) {
                            String conferenceid = null;
                            ConferenceCreationResponseInfo conferenceCreationResponseInfo = ScheduleConfJsonHandler.parseConferenceCreationResponse(strJsonResponse);
                            if (conferenceCreationResponseInfo != null) {
                                conferenceid = conferenceCreationResponseInfo.getConferenceId();
                            }
                            // As in the message case, a parse result of null leaves the ID null.
                            // The remaining arguments are fixed at null and false.
                            mCallback.onUpdateUserInvitationByEmail(conferenceid, null, false);
                        } else {
                            FileLogUtils.i(TAG, "HTTP Conference creation Request is failed");
                            mCallback.onUpdateUserInvitationByEmail(null, null, false);
                        }
                    }
                    break;
                }
                // This case is written without braces, so remoteUri and status share the switch's
                // scope. Another case declaring the same names would clash with them.
                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd":
                    String remoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                    // The participant status is passed on as the raw string from the intent, with
                    // no parsing; it is null if the extra is absent.
                    String status = intent.getStringExtra("extra_meeting_status");
                    if (mCallback != null) {
                        mCallback.onParticipantStatusUpdate(remoteUri, status);
                    }
                    break;

                // Actions without a case are dropped silently.
                default:
                    break;
            }
        }
    }
    //endregion
}
