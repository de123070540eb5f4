/*
 * Connects the meeting lobby presenter to the meeting and screen-share services through in-process
 * local broadcasts. Most request methods log their arguments and send an intent built by
 * UCCServiceIntent or UCCScreenShareServiceIntent. uccNotifyHost instead calls the HTTP schedule
 * request object directly. Replies arrive on InteractorBroadcastReceiver, which addCallback
 * registers and removeCallback unregisters. The receiver maps each filtered action to one method
 * of the stored callback, so no reply reaches the presenter until addCallback has run. mCallback
 * and mReceiver are shared by the request side and the receiver side.
 */
package com.norlerel.ucc.conference.interactor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.conference.contracts.MeetingLobbyContract;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.domain.dataaccess.httpschedule.HTTPScheduleConfReq;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.UUID;

public class MeetingLobbyInteractor implements MeetingLobbyContract.Interactor {
    private static final String TAG = "MeetingLobbyInteractor";

    private final Context mContext;
    private MeetingLobbyContract.Interactor.Callback mCallback;

    /**
     * Created in the constructor, cleared by removeCallback and created again by addCallback. This
     * lets the same interactor be attached again after it was detached. Registration always uses
     * whichever instance is current.
     */
    private InteractorBroadcastReceiver mReceiver;

    /**
     * Built once from the stored access token and used only by uccNotifyHost.
     */
    private HTTPScheduleConfReq mHttpScheduleConf = null;

    public MeetingLobbyInteractor(@NonNull Context context) {
        mContext = context;
        mReceiver = this.new InteractorBroadcastReceiver();
        // The access token is read from preferences only here, once for each interactor instance.
        mHttpScheduleConf = new HTTPScheduleConfReq(Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
    }

    //region Interactor
    @Override
    public void addCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.d(TAG, "addCallback()");
        // The callback must implement the lobby contract's Callback. Any other type throws
        // ClassCastException here, before the receiver is registered.
        mCallback = (MeetingLobbyContract.Interactor.Callback) callback;
        // The receiver is null after a removeCallback. It is recreated so that registerReceiver is
        // never handed null.
        if (mReceiver == null) {
            mReceiver = this.new InteractorBroadcastReceiver();
        }
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(BaseInteractor.BaseCallback callback) {
        FileLogUtils.d(TAG, "removeCallback()");
        // Unregister first, while mReceiver is still set. It is cleared two lines below and is
        // created again by addCallback when needed.
        unregisterBroadcastReceiver();
        // With the callback cleared, onReceive drops every event, because each case checks
        // mCallback first.
        mCallback = null;
        mReceiver = null;
    }

    @Override
    public void uccMeetingStart(String meetingId, String name, String contactInfo) {
        // None of the request methods returns a result. Replies, if any, come back as broadcasts
        // handled by InteractorBroadcastReceiver.
        FileLogUtils.d(TAG, "uccMeetingStart(): meeting ID: " + meetingId + ", display name: " + name + ", line info: " + contactInfo);

        // Set meeting start intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartIntent(meetingId, name, contactInfo));
    }

    @Override
    public void uccMeetingAccept(String meetingId) {
        FileLogUtils.d(TAG, "uccMeetingAccept(): meeting ID: " + meetingId);

        // Set meeting accept intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAcceptIntent(meetingId, null));
    }

    @Override
    public void uccMeetingReject(String meetingId) {
        FileLogUtils.d(TAG, "uccMeetingReject(): meeting ID: " + meetingId);

        // Set meeting reject intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingRejectIntent(meetingId));
    }

    @Override
    public void uccScheduledMeetingJoin(String meetingId, String remoteUri, String meetingPin, String contactInfo) {
        FileLogUtils.d(TAG, "uccScheduledMeetingJoin(): meeting ID: " + meetingId + ", display name: " + remoteUri + ", line info: " + contactInfo);

        // Set meeting join intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinIntent(meetingId, remoteUri, meetingPin, contactInfo));
    }

    @Override
    public void uccScreenShareAccept(String sessionId) {
        FileLogUtils.d(TAG, "uccScreenShareAccept(): session ID: " + sessionId);

        // Set screen share accept request intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareAcceptIntent(sessionId));
    }

    @Override
    public void uccScreenShareReject(String sessionId) {
        FileLogUtils.d(TAG, "uccScreenShareReject(): session ID: " + sessionId);

        // Set screen share reject request intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareRejectIntent(sessionId));
    }

    @Override
    public void uccMeetingAdmitParticipant(String meetingId, String remoteUri, boolean status) {
        FileLogUtils.d(TAG, "uccMeetingAdmitParticipant(): meeting ID: " + meetingId + ", participant ID: " + remoteUri + ", allow: " + status);

        // Set admit participant intent and send broadcast
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAdmitParticipantIntent(meetingId, remoteUri, status));
    }

    @Override
    public void uccNotifyHost(String meetingId) {
        FileLogUtils.i(TAG, "uccNotifyHost() meetingId : " + meetingId);

        // A fresh random identity is made for each call, so two notifications for the same meeting
        // carry different identities. The identity is not kept here, and the notify-host response
        // case passes on only a success flag.
        String clientRequestIdentity = UUID.randomUUID().toString();
        mHttpScheduleConf.notifyHost(meetingId, clientRequestIdentity);

    }

    //endregion

    //region Class functions
    private void registerBroadcastReceiver() {
        // Register meeting and screen share intents to receive broadcasts
        IntentFilter intentFilter = new IntentFilter();
        // Every action added here needs a matching case in onReceive, and the reverse also holds.
        // An action that is only filtered falls to default and is ignored. A case that is never
        // filtered never runs.
        intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareAcceptCnf");
        intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareRejectCnf");
        // Strings are matched exactly, so this action's ScheduleMeetingActions prefix must stay
        // different from the ScheduledMeetingActions prefix used below.
        intentFilter.addAction("ScheduleMeetingActions.ActionNotifyHostHttpResp");
        intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingAcceptCnf");
        intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd");
        intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectCnf");
        intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinInd");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd");
        // Registration goes through the application-wide LocalBroadcastManager, so only broadcasts
        // sent inside this process are delivered.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
    }

    /**
     * A non-static inner class, so it reads the outer mCallback at delivery time rather than
     * capturing it at registration.
     */
    public class InteractorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Required because a switch on a null String throws NullPointerException.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            final String action = intent.getAction();
            FileLogUtils.d(TAG,"onReceive(): action: " + action);

            // These extras are read for every action, whether or not that action uses them. A
            // missing string extra gives null. A missing success flag gives false, so a reply
            // without the flag is reported as a failure.
            String meetingId = intent.getStringExtra("extra_meeting_id");
            boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
            String meetingStatus = intent.getStringExtra("extra_meeting_status");
            String sessionId = intent.getStringExtra("extra_screenshare_session_id");

            switch (action) {
                case "com.valsaro.uccapp.android.ActionScreenShareAcceptCnf":
                    if (mCallback != null) {
                        mCallback.uccOnScreenShareAcceptCnf(sessionId, isSuccess);
                    }
                    break;

                case "com.valsaro.uccapp.android.ActionScreenShareRejectCnf":
                    if (mCallback != null) {
                        mCallback.uccOnScreenShareRejectCnf(sessionId, isSuccess);
                    }
                    break;

                case "com.valsaro.uccapp.android.ActionMeetingAcceptCnf":
                    if (mCallback != null) {
                        mCallback.uccOnMeetingAcceptCnf(meetingId, isSuccess);
                    }
                    break;

                case "com.valsaro.uccapp.android.ActionMeetingRejectCnf":
                    if (mCallback != null) {
                        mCallback.uccOnMeetingRejectCnf(meetingId, isSuccess);
                    }
                    break;

                case "com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd":
                    if (mCallback != null) {
                        mCallback.uccOnStartMeetingStatus(meetingId, meetingStatus);
                    }
                    break;

                case "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd":
                    if (mCallback != null) {
                        mCallback.uccOnMeetingAcceptStatus(meetingId, meetingStatus);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingJoinInd":
                    // Extras specific to this action are read only inside its case.
                    String meetingAttendeeId = intent.getStringExtra("extra_meeting_attendee_id");
                    String meetingPin = intent.getStringExtra("extra_meeting_role");
                    String strMeetingBroadcast = intent.getStringExtra("extra_meeting_broadcast_status");
                    String strLobbyStatus = intent.getStringExtra("extra_meeting_lobby_status");
                    if (mCallback != null) {
                        mCallback.uccScheduledMeetingJoinStatus(meetingId, meetingStatus, meetingAttendeeId,
                                meetingPin, strMeetingBroadcast, Boolean.valueOf(strLobbyStatus));
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd":
                    String meetingHostUri = intent.getStringExtra("extra_meeting_host_uri");
                    if (mCallback != null) {
                        mCallback.uccOnScheduledMeetingHostJoined(meetingId, meetingHostUri);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf":
                    if (mCallback != null) {
                        mCallback.uccMeetingAdmitParticipantCnf(meetingId, isSuccess);
                    }
                    break;

                case "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd":
                    String remoteUri = intent.getStringExtra("extra_meeting_participant_id");
                    boolean isAllow = intent.getBooleanExtra("extra_meeting_allow", false);
                    if (mCallback != null) {
                        mCallback.uccMeetingAdmitParticipantInd(meetingId, remoteUri, isAllow, isSuccess);
                    }
                    break;

                // Only the success flag is passed on; the meeting ID read above is unused for this
                // action.
                case "ScheduleMeetingActions.ActionNotifyHostHttpResp":
                    if (mCallback != null) {
                        mCallback.onNotifyHostStatus(isSuccess);
                    }
                    break;

                // Actions without a case are ignored silently.
                default:
                    break;
            }
        }
    }
    //endregion
}
