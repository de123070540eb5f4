/*
 * Presents the attendee list of a conference. User actions such as mute, unmute, remove or change
 * host are logged and passed to the SDK attendees interactor, and its confirmation callbacks are
 * handed back to the AttendeesView. Host state arrives separately through two local broadcasts,
 * whose receiver caches whether the local user is host and the host's address. bind must run
 * before confirmations or broadcasts reach this object, and unbind detaches both sources again.
 * Removing several participants happens one at a time through a queue that each successful
 * confirmation advances.
 */
package com.norlerel.ucc.conference.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.conference.ui.activities.AttendeesView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKAttendeesInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AttendeesPresenterImpl implements AttendeesPresenter, UCCSDKAttendeesInteractor.Callback {

    private static final String TAG = "AttendeesPresenterImpl";
    private final UCCSDKAttendeesInteractor mUccSdkAttendeesInteractor;
    private ConferenceAudioFragment.ConferenceType conferenceType;
    private final AttendeesView mAttendeesView;
    private BroadcastIntentReceiver mBroadcastIntentReceiver;
    /**
     * Host address from the last host broadcast that carried a non-empty URI; null until then, so
     * getHost returns null before the first such broadcast.
     */
    private String mHostUri;
    /**
     * Whether the local user is host, per the last host broadcast; false before any arrives and
     * not changed by a host-change confirmation.
     */
    private boolean mIsHost;
    /**
     * URIs still waiting to be removed in the current batch; removeParticipants fills it and each
     * successful removal confirmation takes the next one.
     */
    private Queue<String> participantQueue = new LinkedList<>();

    public AttendeesPresenterImpl(AttendeesView attendeesView, UCCSDKAttendeesInteractor attendeesInteractor,
                                  String hostUri) {
        mAttendeesView = attendeesView;
        mUccSdkAttendeesInteractor = attendeesInteractor;
    }

    @Override
    public void bind() {
        // The interactor callback is added on every call, while the receiver is created and
        // registered only when none is held, so bind never registers it twice.
        mUccSdkAttendeesInteractor.addCallback(this);
        if (mBroadcastIntentReceiver == null) {
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("scheduledMeetingUserRoleChanged2");
            intentFilter.addAction("scheduledMeetingHostInfo");
            // Registered with the application-wide LocalBroadcastManager, so it only hears
            // broadcasts sent through that manager inside this process.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mBroadcastIntentReceiver, intentFilter);
        }
    }

    @Override
    public void unbind() {
        mUccSdkAttendeesInteractor.removeCallback(this);
        if (mBroadcastIntentReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mBroadcastIntentReceiver);
            mBroadcastIntentReceiver = null;
        }
    }

    @Override
    public boolean isHost() {
        return mIsHost;
    }

    @Override
    public void setConfType(ConferenceAudioFragment.ConferenceType conferenceType) {
        this.conferenceType = conferenceType;
    }

    @Override
    public ConferenceAudioFragment.ConferenceType getConfType() {
        return conferenceType;
    }


    @Override
    public void clickScheduledMeetingMuteParticipant(String meetingId, String participantUri) {
        FileLogUtils.i(TAG, "clickScheduledMeetingMuteParticipant: meetingId: " + meetingId + " participant: "
                + participantUri);
        // The result comes back through uccScheduledMeetingMuteParticipantCnf, which forwards it
        // to the view; the other mute and unmute actions pair with their Cnf methods the same way.
        mUccSdkAttendeesInteractor.uccScheduledMeetingMuteParticipant(meetingId, participantUri);
    }

    @Override
    public void uccScheduledMeetingMuteParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingMuteParticipantCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
        mAttendeesView.setScheduleConferenceMuteParticipantCnf(meetingId, isSuccess);

    }


    @Override
    public void clickScheduledMeetingMuteAll(String meetingId) {
        FileLogUtils.i(TAG, "clickScheduledMeetingMuteAll: meetingId: " + meetingId);
        mUccSdkAttendeesInteractor.uccScheduledMeetingMuteAll(meetingId);
    }

    @Override
    public void uccScheduledMeetingMuteAllCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingMuteAllCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
        mAttendeesView.setScheduleConferenceMuteAllCnf(meetingId, isSuccess);
    }

    @Override
    public void clickScheduledMeetingUnmuteParticipant(String meetingId, String participantUri) {
        FileLogUtils.i(TAG, "clickScheduledMeetingUnmuteParticipant: meetingId: " + meetingId + " participant: "
                + participantUri);
        mUccSdkAttendeesInteractor.uccScheduledMeetingUnmuteParticipant(meetingId, participantUri);
    }

    @Override
    public void uccScheduledMeetingUnmuteParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingUnmuteParticipantCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
        mAttendeesView.setScheduleConferenceUnmuteParticipantCnf(meetingId, isSuccess);
    }

    @Override
    public void clickScheduledMeetingUnMuteAll(String meetingId) {
        FileLogUtils.i(TAG, "clickScheduledMeetingUnMuteAll: meetingId: " + meetingId);
        mUccSdkAttendeesInteractor.uccScheduledMeetingUnMuteAll(meetingId);
    }

    @Override
    public void uccScheduledMeetingUnMuteAllCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingUnMuteAllCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
        mAttendeesView.setScheduleConferenceUnmuteAllCnf(meetingId, isSuccess);
    }

    @Override
    public void removeParticipants(String meetingId, List<String> participantUris) {
        // Any batch still pending is dropped before the new one starts. The list must not be null;
        // an empty list only logs.
        participantQueue.clear();
        if (!participantUris.isEmpty()) {
            participantQueue.addAll(participantUris);
            FileLogUtils.i(TAG, "removeParticipants:" + participantUris.toString());
            // Only the first URI is sent now; the rest wait for confirmations. For [A, B, C], A is
            // sent here and the queue holds B and C.
            clickScheduledMeetingRemoveParticipant(meetingId, participantQueue.poll());
        } else {
            FileLogUtils.i(TAG, "no participants selected");
        }
    }

    @Override
    public void clickScheduledMeetingRemoveParticipant(String meetingId, String participantUri) {
        FileLogUtils.i(TAG, "clickScheduledMeetingRemoveParticipant: meetingId: " + meetingId + " participant: "
                + participantUri);
        mUccSdkAttendeesInteractor.uccScheduledMeetingRemoveParticipant(meetingId, participantUri);
    }

    @Override
    public void uccScheduledMeetingRemoveParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingRemoveParticipantCnf meetingId:" + meetingId + " isSuccess:" + isSuccess);
        mAttendeesView.setScheduleConferenceRemoveParticipantCnf(meetingId, isSuccess);
        // Continues the batch only after a success. Tracing [A, B, C]: A's success sends B, B's
        // success sends C, and C's success finds the queue empty, so the list is refreshed; if B
        // fails, C is discarded and the list is refreshed at once.
        if (isSuccess && !participantQueue.isEmpty()) {
            clickScheduledMeetingRemoveParticipant(meetingId, participantQueue.poll());
        } else {
            participantQueue.clear();
            mAttendeesView.notifyAdapter();
        }
    }

    @Override
    public void uccScheduledMeetingChangeHostCnf(String sessionId, boolean isSuccess) {
        // Closes the wait dialog opened by makeHost. On success the local user's type is set to
        // non-host since the role went to someone else; the list refreshes either way.
        mAttendeesView.dismissDialogWait();
        if (isSuccess) {
            mAttendeesView.setUserType(false);
        }
        mAttendeesView.notifyAdapter();
        // Looks up the ConferencePresenter registered for this session with the meeting interactor
        // manager and, when one exists and the change succeeded, marks the host change as
        // successful there.
        ConferencePresenter conferencePresenter = (ConferencePresenter) UCCSDKMeetingInteractorImpl.
                getUCCSDKMeetingInteractorManager(mAttendeesView.getActivity()).getMeetingInteractorListener(sessionId);
        if (conferencePresenter == null ){
            Log.d(TAG , "conferencePresenter is null");
        } else if (isSuccess) {
            conferencePresenter.setHostChangeSuccess(true);
        }

    }

    @Override
    public void inviteViaCall(String participantId) {
        FileLogUtils.i(TAG, "inviteViaCall participantId : " + participantId);
        mAttendeesView.inviteViaCall(participantId);
    }

    @Override
    public void inviteViaMessaging(String participantId) {
        FileLogUtils.i(TAG, "inviteViaMessaging participantId : " + participantId);
        mAttendeesView.inviteViaMessaging(participantId);
    }

    @Override
    public void inviteViaEmail(String participantId) {
        FileLogUtils.i(TAG, "inviteViaEmail participantId : " + participantId);
        mAttendeesView.inviteViaEmail(participantId);
    }

    @Override
    public void makeHost(String sessionId, String participantId) {
        // A toast and a wait dialog are shown before the request; the dialog is closed in
        // uccScheduledMeetingChangeHostCnf.
        Toast.makeText(mAttendeesView.getActivity(), "Change host", Toast.LENGTH_SHORT).show();
        mAttendeesView.showDialogWait("changing Host");
        String participantUri = participantId;
        // Strips everything up to and including the first colon, so "abc:def" becomes "def" and
        // "a:b:c" becomes "b:c"; an id with no colon, or starting with a colon, is sent unchanged.
        int i = participantUri.indexOf(':');
        if (i > 0) {
            participantUri = participantUri.substring(i + 1);
        }
        mUccSdkAttendeesInteractor.uccScheduleMeetingChangeHost(sessionId, participantUri);
    }

    @Override
    public String getHost() {
        return mHostUri;
    }

    /**
     * Both actions read the same extras: the host flag defaults to false when missing, and a null
     * or empty host URI keeps the previously cached mHostUri. Host info only updates the shown
     * host, while a role change also updates the local user's type.
     */
    private class BroadcastIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scheduledMeetingHostInfo":
                    mIsHost = intent.getBooleanExtra("scheduledMeetingUserHost", false);
                    String hostUri = intent.getStringExtra("scheduledMeetingUserHostUri");
                    if (!TextUtils.isEmpty(hostUri)) {
                        mHostUri = Utils.Number.extractEmailFromUri(hostUri);
                    }
                    FileLogUtils.i(TAG, "mHostUri : " + mHostUri);
                    mAttendeesView.setHost(mHostUri);
                    break;

                case "scheduledMeetingUserRoleChanged2":
                    mIsHost = intent.getBooleanExtra("scheduledMeetingUserHost", false);
                    hostUri = intent.getStringExtra("scheduledMeetingUserHostUri");
                    if (!TextUtils.isEmpty(hostUri)) {
                        mHostUri = Utils.Number.extractEmailFromUri(hostUri);
                    }
                    FileLogUtils.i(TAG, "mHostUri : " + mHostUri + " mIsHost : " + mIsHost);
                    mAttendeesView.setUserType(mIsHost);
                    mAttendeesView.setHost(mHostUri);

                    break;

            }
        }

    }
}
