/*
 * Shows an incoming whiteboard request as a dialog and turns the user's answer into the next step.
 * onCreate sets window flags and passes the launching intent to processIntentActions. That method
 * copies the remote URI, session id and meeting flag into fields, then calls showDailog for the
 * one action it recognises. The dialog listener reads those same fields. Accepting starts
 * ConferenceWhiteboardActivity with an action chosen by the meeting flag. Dismissing sends a local
 * broadcast: a leave request for a meeting, a reject otherwise. Both callbacks finish the
 * activity, so it lasts only as long as the dialog.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.common.dialogs.WhiteBoardIncomingDialog;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCWBServiceIntent;

public class IncomingWhiteBoardActivity extends AppCompatActivity {
    private final static String TAG = "IncomingWhiteBoardActivity";
    private WhiteBoardIncomingDialog mWhiteBoardIncomingDialog = null;
    /**
     * Set from intent extras in processIntentActions before the dialog is shown, and read later by
     * the dialog listener callbacks.
     */
    private String strRemoteUri = null;
    private String strSessionId = null;
    private boolean isMeeting = false;
    private Context mContext = null;

    public static final class InWhiteBoardActions {
        /**
         * The only action the switch handles; any other non-null action matches no case, so no
         * dialog is shown.
         */
        public static final String ACTION_INCOMING_WHITEBOARD_REQ_IND = "com.valsaro.uccapp.InScreenShareActions.ActionIncomingWhiteBoardReqInd";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Window flags so the request can be shown over the lock screen and wake the screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Everything the dialog and its callbacks need comes from the extras of this launching
        // intent.
        processIntentActions(getIntent());
    }

    private void processIntentActions(Intent aIntent) {
        FileLogUtils.i(TAG, "IncomingWhiteBoardActivity::processIntentActions()");
        if (aIntent != null) {
            final String aStrAction = aIntent.getAction();
            FileLogUtils.i(TAG,"IncomingWhiteBoardActivity::processIntentActions() action:" + aStrAction);
            // A null action gives nothing to show, so the activity closes at once instead of
            // staying up as an empty screen.
            if (aStrAction == null) {
                finish();
                return;
            }

            // Extras are read before the action is matched. A missing string extra leaves its
            // field null, and a missing meeting flag defaults to false.
            strRemoteUri = aIntent.getStringExtra("extra_remote_uri");
            strSessionId = aIntent.getStringExtra("extra_screenshare_session_id");
            isMeeting = aIntent.getBooleanExtra("extra_is_meeting_wb", false);

            FileLogUtils.i(TAG, "IncomingWhiteBoardActivity processIntentActions() strRemoteUri: " + strRemoteUri);
            FileLogUtils.i(TAG, "IncomingWhiteBoardActivity processIntentActions() strSessionId: " + strSessionId);
            FileLogUtils.i(TAG, "IncomingWhiteBoardActivity processIntentActions() isMeeting: " + isMeeting);

            switch (aStrAction) {
                case InWhiteBoardActions.ACTION_INCOMING_WHITEBOARD_REQ_IND:
                    FileLogUtils.i(TAG, "IncomingWhiteBoardActivity::processIntentActions() ACTION_INCOMING_WHITEBOARD_REQ_IND");
                    // For a meeting the remote URI is replaced by a fixed label. The dialog shows
                    // that label, and on accept the same label is passed on as extra_remote_uri.
                    if (isMeeting)
                        strRemoteUri = "Inside Meeting";

                    showDailog();
                    break;
            }
        }
    }

    private void showDailog() {
        mWhiteBoardIncomingDialog = WhiteBoardIncomingDialog.newInstance(strRemoteUri);
        mWhiteBoardIncomingDialog.show(getSupportFragmentManager(), "WhiteBoardIncomingDialog");
        mWhiteBoardIncomingDialog.setListener(whiteBoardIncomingDialogListener);
    }

    private final WhiteBoardIncomingDialog.WhiteBoardIncomingDialogListener whiteBoardIncomingDialogListener = new WhiteBoardIncomingDialog.WhiteBoardIncomingDialogListener() {
        @Override
        public void onWhiteBoardReqAccepted() {
            FileLogUtils.i(TAG,"IncomingWhiteBoardActivity::WhiteBoardIncomingDialogListener() onWhiteBoardReqAccepted");
            // The action string tells ConferenceWhiteboardActivity whether this is the meeting or
            // the one-to-one accept. The session id and remote URI travel as extras.
            Intent wbIntent = new Intent(getApplicationContext(), ConferenceWhiteboardActivity.class);
            if(isMeeting) {
                wbIntent.setAction("InMeetingActions.ActionIncoming1ToNWBReqAcceptInd");
            } else {
                wbIntent.setAction("InMeetingActions.ActionIncoming1To1WBReqAcceptInd");
            }
            wbIntent.putExtra("extra_screenshare_session_id", strSessionId);
            wbIntent.putExtra("extra_remote_uri", strRemoteUri);
            startActivity(wbIntent);
            // Finishing after startActivity keeps back navigation from returning to the request
            // screen.
            finish();
        }

        @Override
        public void onWhiteBoardReqDismissed() {
            FileLogUtils.i(TAG,"IncomingWhiteBoardActivity::WhiteBoardIncomingDialogListener() onWhiteBoardReqDismissed");
            // A meeting dismiss sends a leave request keyed only by session id. A one-to-one
            // dismiss sends a reject carrying both remote URI and session id. Both go through the
            // application instance, not this activity, which finishes right after.
            if(isMeeting) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                        UCCWBServiceIntent.getWBMeetingLeaveReqIntent(strSessionId));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                        UCCWBServiceIntent.getWBRejectReqIntent(strRemoteUri, strSessionId));
            }
            finish();
        }
    };
}
