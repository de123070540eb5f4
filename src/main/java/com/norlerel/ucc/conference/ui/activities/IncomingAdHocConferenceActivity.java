/*
 * Turns an incoming conference request into either a direct hand-off or an accept/reject prompt,
 * chosen by the launching intent's action. onCreate sets the theme and lock-screen window flags,
 * then reads the meeting id and participant list from the intent into fields. For the ad hoc
 * action it forwards straight to ConferenceAudioActivity. For the scheduled action it shows a
 * dialog whose listener either forwards the stored join info or broadcasts a reject for the
 * meeting id. Each path that acts ends with finish().
 */
package com.norlerel.ucc.conference.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.common.dialogs.AdHocConferenceIncomingDailog;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;

/**
 * This Activity is shown when there is an incoming ad hoc or scheduled conference request. It brings up the
 * ConferenceAudioActivity for the accepted conference.
 */
public class IncomingAdHocConferenceActivity extends AppCompatActivity {
    /**
     * Shorter than the class name; it only tags log lines.
     */
    private static final String TAG = "IncomingAdhocConfActivity";
    private AdHocConferenceIncomingDailog mAdHocConferenceIncomingDialog = null;
    /**
     * Set from the launching intent and read again later, both in the forwarded accept intent and
     * in the reject broadcast.
     */
    private String strMeetingId = null;
    private ArrayList<ConferenceParticipant> meetParticipantList;
    private Context mContext = null;

    /**
     * Filled only for the scheduled-conference action; for the ad hoc path it stays null.
     */
    private ScheduleConfJoinInfo mScheduleConfJoinInfo = null;

    /**
     * Constructor
     */
    public IncomingAdHocConferenceActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the user's theme is in place before any window content
        // is created.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);     // show even on the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);     // ignore touches from the cheek
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);         // The screen will be turned ON when Activity launched
        // Only the launching intent is handled; the class does not override onNewIntent.
        processIntentActions(getIntent());
    }

    // Ad hoc conference actions
    private static final class AdhocActions {
        // Adhoc conference incoming indicator
        public static final String ACTION_INCOMING_ADHOC_CONF_IND = "AdhocActions.ActionIncomingAdhocConference";
    }

    /**
     * Senders must set exactly these strings as the intent action, because processIntentActions
     * compares them with equals.
     */
    public static final class InAdHocConferenceActions {

        // Adhoc conference incoming indicator
        public static final String ACTION_INCOMING_ADHOC_CONFERENCE_REQ_IND = "InAdHocConferenceActions.ActionIncomingAdHocConferenceReqInd";
        public static final String ACTION_INCOMING_SCHEDULE_CONFERENCE_REQ_IND = "InAdHocConferenceActions.ActionIncomingScheduleConferenceReqInd";
    }

    /**
     * With a null intent nothing happens; with a null action the activity finishes at once. An
     * action matching neither constant still reads the extras but opens nothing.
     */
    private void processIntentActions(Intent intent) {
        FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::processIntentActions()");

        if (intent != null) {
            String action = intent.getAction();
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::processIntentActions() action:" + action);

            if (action == null) {
                finish();
                return;
            }

            // Both extras are read before branching, so both paths and the dialog title depend on
            // them. The log line below reads entry 0, so the list is expected to hold at least one
            // participant.
            meetParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
            strMeetingId = intent.getStringExtra("extra_meeting_id");
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity processIntentActions() strRemoteUri: " + meetParticipantList.get(0));
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity processIntentActions() strSessionId: " + strMeetingId);

            if (action.equals(InAdHocConferenceActions.ACTION_INCOMING_ADHOC_CONFERENCE_REQ_IND)) {
                FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::processIntentActions() ACTION_INCOMING_ADHOC_CONFERENCE_REQ_IND");
                // accept right away without a dialog
                showAdHocConfDailog();
            } else if (action.equals(InAdHocConferenceActions.ACTION_INCOMING_SCHEDULE_CONFERENCE_REQ_IND)) {
                FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::processIntentActions() ACTION_INCOMING_SCHEDULE_CONFERENCE_REQ_IND");
                // Kept as-is and passed on unchanged only if the user accepts.
                mScheduleConfJoinInfo = (ScheduleConfJoinInfo) intent.getParcelableExtra("extra_schedule_conf_join_info");
                showScheduleConfDailog();
            }
        }
    }


    /**
     * Passes the participant list and meeting id on under the same extra keys it received, with
     * the accept action set. It then finishes so this screen does not remain behind the
     * conference.
     */
    private void showAdHocConfDailog() {
        Intent incomingAdhocCallIntent = new Intent(getApplicationContext(), ConferenceAudioActivity.class);
        incomingAdhocCallIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq");
        incomingAdhocCallIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", meetParticipantList);
        incomingAdhocCallIntent.putExtra("extra_meeting_id", strMeetingId);
        startActivity(incomingAdhocCallIntent);
        finish();
    }

    /**
     * The dialog title is the first participant's name. Scheduled-conference callbacks go to
     * ScheduleIncomingDialogListener.
     */
    private void showScheduleConfDailog() {

        mAdHocConferenceIncomingDialog = AdHocConferenceIncomingDailog.newInstance(meetParticipantList.get(0).getName());
        // Show the dialog
        mAdHocConferenceIncomingDialog.show(getSupportFragmentManager(), "ScreenShareIncomingDialog");
        mAdHocConferenceIncomingDialog.setListener(ScheduleIncomingDialogListener);

    }

    private final AdHocConferenceIncomingDailog.AdHocConferenceIncomingDialogListener screenShareIncomingDialogListener = new AdHocConferenceIncomingDailog.AdHocConferenceIncomingDialogListener() {
        @Override
        public void onAdHocConferenceAccepted() {
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::AdHocConferenceIncomingDialogListener() onAdHocConferenceAccepted");
            Intent incomingAdhocCallIntent = new Intent(getApplicationContext(), ConferenceAudioActivity.class);
            incomingAdhocCallIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq");
            incomingAdhocCallIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", meetParticipantList);
            incomingAdhocCallIntent.putExtra("extra_meeting_id", strMeetingId);

            startActivity(incomingAdhocCallIntent);
            finish();
        }

        @Override
        public void onAdHocConferenceDismissed() {
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::AdHocConferenceIncomingDialogListener() onAdHocConferenceDismissed");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingRejectIntent(strMeetingId));
            finish();
        }

    };

    /**
     * Handles the scheduled-conference dialog: accept starts a join, dismiss rejects. Both paths
     * close this activity.
     */
    private final AdHocConferenceIncomingDailog.AdHocConferenceIncomingDialogListener ScheduleIncomingDialogListener = new AdHocConferenceIncomingDailog.AdHocConferenceIncomingDialogListener() {
        @Override
        public void onAdHocConferenceAccepted() {
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::ScheduleConferenceIncomingDialogListener() onScheduleConferenceAccepted");
            Intent i = new Intent(getApplicationContext(), ConferenceAudioActivity.class);
            // Sends only the join info, not the participant list or meeting id extras.
            i.setAction("com.valsaro.uccapp.InMeetingActions.ActionScheduleMeetingJoinReq");
            i.putExtra("extra_schedule_conf_join_info", mScheduleConfJoinInfo);
            startActivity(i);
            finish();
        }

        @Override
        public void onAdHocConferenceDismissed() {
            FileLogUtils.d(TAG, "IncomingAdHocConferenceActivity::ScheduleConferenceIncomingDialogListener() onScheduleConferenceDismissed");
            // Sent through LocalBroadcastManager, so only receivers in this app process get the
            // reject. It is keyed by the meeting id read in processIntentActions.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingRejectIntent(strMeetingId));
            finish();
        }
    };

}
