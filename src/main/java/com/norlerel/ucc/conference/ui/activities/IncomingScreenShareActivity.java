/*
 * Prompts the user to accept or reject an incoming screen-share request. onCreate sets lock-screen
 * and keep-awake window flags, then processIntentActions reads the remote URI and session id from
 * the launching intent. For the screen-share action it shows a dialog. Accepting starts
 * ConferenceAudioActivity with the session id and a one-entry participant list; dismissing
 * broadcasts a reject for the session id. Each outcome then finishes.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.common.dialogs.ScreenShareIncomingDialog;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;

import java.util.ArrayList;

/**
 * Class : IncomingScreenShareActivity
 * Incoming Screen Share specific activity. All Incoming Screen Share accept/reject
 * relates functions happen here.
 */

public class IncomingScreenShareActivity extends AppCompatActivity {

    private static final String TAG = "IncomingScreenShareActivity";

    private ScreenShareIncomingDialog mScreenShareIncomingDialog = null;

    /**
     * Remote URI and session id are filled from the intent before the dialog is shown, and the
     * dialog callbacks read them afterwards.
     */
    private String strRemoteUri = null;
    private String strSessionId = null;
    private Context mContext = null;

    public IncomingScreenShareActivity() {

    }

    /***
     * Called by Android upon activity creation
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);     // show even on the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);     // ignore touches from the cheek
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);         // The screen will be turned ON when Activity launched
        // Unlike the other flags here, this one stays in effect only while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);         // keep the screen on while shown

        // Only the launching intent is processed; this class does not override onNewIntent.
        processIntentActions(getIntent());

    }

    /**
     * Process the action received from the intent.
     *
     * @param intent intent received from service
     */
    private void processIntentActions(Intent intent) {
        FileLogUtils.d(TAG, TAG + "::processIntentActions()");
        String action;
        if (intent != null) {
            action = intent.getAction();
            FileLogUtils.d(TAG, TAG + "::processIntentActions() action:" + action);

            if (action == null) {
                finish();
                return;
            }

            strRemoteUri = intent.getStringExtra("extra_remote_uri");
            strSessionId = intent.getStringExtra("extra_screenshare_session_id");
            FileLogUtils.d(TAG, TAG + " processIntentActions() strRemoteUri: " + strRemoteUri);
            FileLogUtils.d(TAG, TAG + " processIntentActions() strSessionId: " + strSessionId);

            if (action.equals(InScreenShareActions.ACTION_INCOMING_SCREENSHARE_REQ_IND)) {
                FileLogUtils.d(TAG, TAG + "::processIntentActions() ACTION_INCOMING_SCREENSHARE_REQ_IND");
                // show Dailog for accept/reject
                showDailog();
            }
        }
    }

    /**
     * The sender must use exactly this action string for the dialog to appear.
     */
    public static final class InScreenShareActions {
        // Screenshare incoming indicator
        public static final String ACTION_INCOMING_SCREENSHARE_REQ_IND = "com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqInd";
    }

    /**
     * The dialog is built with the raw remote URI.
     */
    private void showDailog() {
        mScreenShareIncomingDialog = ScreenShareIncomingDialog.newInstance(strRemoteUri);
        // Show the dialog
        mScreenShareIncomingDialog.show(getSupportFragmentManager(), "ScreenShareIncomingDialog");
        mScreenShareIncomingDialog.setListener(screenShareIncomingDialogListener);
    }

    /**
     * Both callbacks depend on the fields set in processIntentActions.
     */
    private final ScreenShareIncomingDialog.ScreenShareIncomingDialogListener screenShareIncomingDialogListener = new ScreenShareIncomingDialog.ScreenShareIncomingDialogListener() {
        @Override
        public void onScreenShareAccepted() {
            FileLogUtils.d(TAG, TAG + "::ScreenShareIncomingDialogListener() onScreenShareAccepted");
            // Wraps the single remote URI in a participant list, so ConferenceAudioActivity
            // receives the same extra format that meeting intents use.
            ArrayList<ConferenceParticipant> arrayList = ConfUtils.buildConfParticipantList(strRemoteUri);
            Intent incomingScreenShareIntent = new Intent(getApplicationContext(), ConferenceAudioActivity.class);
            incomingScreenShareIntent.setAction("com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqAcceptInd");
            incomingScreenShareIntent.putExtra("extra_screenshare_session_id", strSessionId);
            incomingScreenShareIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", arrayList);
            startActivity(incomingScreenShareIntent);
            finish();
        }

        @Override
        public void onScreenShareDismissed() {
            FileLogUtils.d(TAG, TAG + "::ScreenShareIncomingDialogListener() onScreenShareDismissed");
            // The reject is keyed by session id, not by remote URI. It stays inside this app
            // process via LocalBroadcastManager.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareRejectIntent(strSessionId));
            finish();
        }
    };
}
