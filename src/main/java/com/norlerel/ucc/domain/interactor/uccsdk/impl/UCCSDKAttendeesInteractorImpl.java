/*
 * Forwards meeting attendee commands as local broadcasts and turns the matching confirmation
 * broadcasts back into callback calls. The constructor registers one receiver on the
 * application-wide LocalBroadcastManager for six confirmation actions, and removeCallback clears
 * the callback and unregisters that receiver. Each command method builds its intent through
 * UCCServiceIntent.Meeting and returns at once; the outcome arrives later in onReceive, which
 * reads the meeting id and success flag and calls the callback method for that action. The filter
 * holds no lock action, so uccScheduledMeetingLock is never followed by a callback from this
 * class.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKAttendeesInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

public class UCCSDKAttendeesInteractorImpl extends AbstractInteractor implements UCCSDKAttendeesInteractor {
    private static final String TAG = "UCCSDKMeetingIntImpl";
    /**
     * Replaced by addCallback and set to null by removeCallback; onReceive calls it without a null
     * check, so it must stay set while the receiver is registered.
     */
    private Callback mAttendeesCallback;
    private final Context mContext;
    /**
     * Registered only from the constructor; addCallback does not register it again, so once
     * removeCallback has run, this instance delivers no more confirmations.
     */
    private UCCSDKAttendeesInteractorBroadcastReceiver mAttendeesIntentsReceiver;
    public UCCSDKAttendeesInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback atteendeesCallbakc,Context context) {
        super(threadExecutor, mainThread);
        mAttendeesCallback = atteendeesCallbakc;
        mContext = context;
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(Callback callback){
        FileLogUtils.i(TAG,"addCallback...mAttendeesCallback => set ");
        mAttendeesCallback = callback;
    }
    @Override
    public void removeCallback(Callback callback) {
        mAttendeesCallback = null;
        // Unregisters the same receiver object that registerBroadcastReceiver added to the same
        // application-wide manager.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mAttendeesIntentsReceiver);
    }

    @Override
    public void uccScheduledMeetingMuteParticipant(String uccConferenceId, String userId) {
        // Its answer comes back as the MuteParticipantCnf action, and the other command methods
        // follow the same pattern with their own confirmation action.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIntent(uccConferenceId, userId));
    }

    @Override
    public void uccScheduledMeetingUnmuteParticipant(String uccConferenceId, String userId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIntent(uccConferenceId, userId));
    }

    @Override
    public void uccScheduledMeetingRemoveParticipant(String uccConferenceId, String userId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIntent(uccConferenceId, userId));
    }

    @Override
    public void uccScheduledMeetingMuteAll(String uccConferenceId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIntent(uccConferenceId));
    }

    @Override
    public void uccScheduledMeetingUnMuteAll(String uccConferenceId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIntent(uccConferenceId));
    }

    @Override
    public void uccScheduleMeetingChangeHost(String uccConferenceId, String newHostId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeHostIntent(uccConferenceId, newHostId));
    }

    @Override
    public void uccScheduledMeetingLock(String uccConferenceId, boolean isLock) {
        // Sends the isLock flag in the intent; no confirmation action for it is registered below.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIntent(uccConferenceId, isLock));
    }

    /**
     * The action strings must match, character for character, those used on the sending side;
     * adding a confirmation needs both an addAction here and a matching branch in onReceive.
     */
    private void registerBroadcastReceiver() {
        mAttendeesIntentsReceiver = new UCCSDKAttendeesInteractorBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf");
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf");
        // The action text is matched exactly as spelled, so the sender must use this same
        // spelling.
        intentFilter.addAction("ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mAttendeesIntentsReceiver, intentFilter);
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so callback methods run there. Each
     * branch reads "extra_meeting_id" and "extra_was_request_successful"; a missing success extra
     * defaults to false, so it counts as a failure.
     */
    public class UCCSDKAttendeesInteractorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is dereferenced directly, so an intent without an action would throw here;
            // intents passing the filter carry one of the six actions.
            if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingMuteParticipantCnf(strConferenceId, wasRequestSuccessful);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingUnmuteParticipantCnf(strConferenceId, wasRequestSuccessful);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingRemoveParticipantCnf(strConferenceId, wasRequestSuccessful);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingMuteAllCnf(strConferenceId, wasRequestSuccessful);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingUnMuteAllCnf(strConferenceId, wasRequestSuccessful);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf")) {
                String strConferenceId = intent.getStringExtra("extra_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mAttendeesCallback.uccScheduledMeetingChangeHostCnf(strConferenceId, wasRequestSuccessful);
            }
        }
    }

    @Override
    public void run() {

    }
}
