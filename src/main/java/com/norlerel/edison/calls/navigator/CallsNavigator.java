/*
 * Starts the call-log screen's destinations, such as call and meeting details, one-to-one and
 * group calls, the dial pad, voicemail, messages and feedback, by building intents from the view's
 * context. The constructor registers a local broadcast receiver for the sync-completed action, and
 * destroy unregisters it under the same non-null view condition, so destroy must be called when
 * the view goes away. The receiver passes each sync completion to the view as a finished refresh.
 * Most navigation methods do nothing when the view or its context is null.
 */
package com.norlerel.edison.calls.navigator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.calls.contract.CallLogContract;
import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallsNavigator implements CallLogContract.Navigator {

    private static final String TAG = "CallsNavigator";
    /**
     * Created even when there is no view, but only registered when there is one, matching the
     * unregister condition in destroy.
     */
    private AppServiceBroadcastReceiver mReceiver;

    /**
     * Package-private and final so the inner receiver can read it after construction.
     */
    final CallLogContract.View mView;
    private CallLogContract.Presenter mPresenter;

    public CallsNavigator(CallLogContract.View view) {
        mView = view;
        mReceiver = new AppServiceBroadcastReceiver();
        // Without a view there is no Context for LocalBroadcastManager, so registration is skipped
        // and the receiver never fires.
        if (mView != null) {
            IntentFilter filter = new IntentFilter();
            // This action string must match the one checked in onReceive, or sync completions are
            // never reported.
            filter.addAction("UCCAppServiceIntents.ActionSyncCompleted");
            LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void setPresenter(CallLogContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        if (mView != null) {
            LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void navigateToCallDetails(long callId, boolean isMergedLog, long startTime, long endTime, long updateTime) {
        if (mView != null && mView.getContext() != null) {
            mView.getContext().getResources().getBoolean(R.bool.isTablet);
            // Call details and meeting details open the same screen; here updateTime is passed as
            // a long, while navigateToMeetingDetails passes a boolean, so a different getIntent
            // overload is chosen.
            mView.getContext().startActivity(CallsDetailActivity.getIntent(mView.getContext(),
                    callId, isMergedLog, startTime, endTime, updateTime, false));
        }
    }

    @Override
    public void navigateToCall(String pafHeader, String remoteUri, boolean isVideo) {
        Intent initiateCall = new Intent(mView.getContext(), CallActivity.class);
        initiateCall.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
        initiateCall.putExtra("extra_remote_uri", remoteUri);
        initiateCall.putExtra("extra_lineinfo_paf_header", pafHeader);
        initiateCall.putExtra("extra_is_video_call", isVideo);

        // Non-video calls from a number line, except emergency calls, send an IMRN request first;
        // the call screen is started here only when that request was not sent
        boolean bImRequest = (isVideo || TelephonyUtils.isEmergencyCallingNumber(remoteUri) ||
                !LineUtils.getInstance().isNumber(pafHeader));
        // Short-circuit decides whether sendIMRNReq runs: a video call gives bImRequest true, so
        // the request is never sent and the call screen starts at once. An audio call to a
        // non-emergency number on a number line gives false, so sendIMRNReq runs, and the call
        // screen starts here only if it returns false.
        if (bImRequest || !Utils.sendIMRNReq(mView.getContext(),
                pafHeader, remoteUri))
        {
            // Started from the view's activity rather than its context, unlike the other
            // navigation methods.
            mView.getActivity().startActivity(initiateCall);
        }
    }

    @Override
    public void navigateToGroupCall(String sessionId, List<Participant> ltdParticipants, String pafHeader, boolean isVideo) {
        if (mView != null && mView.getContext() != null) {
            Intent initiateGroupCall = new Intent(mView.getContext(), CallActivity.class);
            initiateGroupCall.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            initiateGroupCall.putExtra("extra_meeting_id", sessionId);
            // The raw cast requires the list to really be an ArrayList; any other List type throws
            // ClassCastException here.
            initiateGroupCall.putParcelableArrayListExtra("extra_remote_participant_list", (ArrayList) ltdParticipants);
            initiateGroupCall.putExtra("extra_lineinfo_paf_header", pafHeader);
            initiateGroupCall.putExtra("extra_is_video_call", isVideo);
            mView.getContext().startActivity(initiateGroupCall);
        }
    }

    @Override
    public void navigateToMeetingDetails(long callId, boolean isMeeting, long startTime, long endTime, boolean isCollapsed) {
        FileLogUtils.d(TAG, "navigateToMeetingDetails(): ID: " + callId);
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(CallsDetailActivity.getIntent(mView.getContext(),
                    callId, isMeeting, startTime, endTime, isCollapsed, false));
        }
    }

    @Override
    public void navigateToDialPad() {
        FileLogUtils.d(TAG, "navigateToDialPad()");
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(
                    new Intent(mView.getContext(), NewDialerActivity.class)
                            .putExtra("NewDialerActivity.ExtraOpenDialPadByDefault", true)
                            .putExtra("NewDialerActivity.Action", ContactsContract.Action.NEW_CALL)
            );
        }
    }

    @Override
    public void navigateToVoicemailDetails(long voicemailId) {
        FileLogUtils.d(TAG, "navigateToVoicemailDetails(): ID: " + voicemailId);
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(VoicemailActivity.getIntent(mView.getContext(), voicemailId, true, false));
        }
    }

    @Override
    public void navigateToMessages(String pafHeader, List<Participant> participantsReceiver) {
        // The participant list is logged through its toString, so a null list prints as "null".
        FileLogUtils.d(TAG, "navigateToMessages(): PAF header: " + pafHeader + ", participants: " + participantsReceiver);

        if (mView != null && mView.getContext() != null) {
            Intent intent = MessageListActivity.getIntent(mView.getContext(), participantsReceiver, pafHeader, null, false);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToVoicemail() {
    }

    @Override
    public void navigateToFeedbackandSupport() {
        FileLogUtils.d(TAG, "navigateToFeedbackandSupport()");
        if (mView != null && mView.getContext() != null) {
            Intent intent = FeedbackAndSupportActivity.getIntent(mView.getContext());
            mView.getContext().startActivity(intent);
        }
    }

    /**
     * Non-static inner class so it can reach mView; while registered it keeps this navigator
     * reachable from LocalBroadcastManager.
     */
    private class AppServiceBroadcastReceiver extends BroadcastReceiver {
        AppServiceBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored before any comparison; the literal-first equals
            // below would also tolerate a null action.
            if (intent == null || intent.getAction() == null) return;
            if ("UCCAppServiceIntents.ActionSyncCompleted".equals(intent.getAction())) {
                FileLogUtils.d(TAG, "onReceive(): Sync completed");
                // Only the sync-completed action reaches the view; any other action is ignored.
                if (mView != null) {
                    mView.onRefreshFinished();
                }
            }
        }
    }
}
