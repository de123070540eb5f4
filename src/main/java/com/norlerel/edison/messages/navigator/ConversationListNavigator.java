/*
 * Turns conversation-list actions into activity launches, and passes a sync-completed local
 * broadcast back to the presenter. The constructor registers a receiver with LocalBroadcastManager
 * on the view's context, and destroy() unregisters it and clears the view and presenter. destroy()
 * therefore belongs after construction and while that context is still usable. Each launching
 * method acts only while a view with a non-null context is held, so after destroy() the navigate
 * calls do nothing beyond logging. setPresenter supplies the presenter that the receiver notifies.
 */
package com.norlerel.edison.messages.navigator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.messages.contract.ConversationsContract;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConversationListNavigator implements ConversationsContract.Navigator {
    private static final String TAG = "ConversationListNavigator";
    /**
     * Set by setPresenter and read by the receiver on each sync broadcast. destroy() nulls it, so
     * broadcasts that arrive later are ignored.
     */
    ConversationsContract.Presenter mPresenter;
    private ConversationsContract.View mView;
    /**
     * Created once and kept, so destroy() can unregister the same instance that the constructor
     * registered.
     */
    private final AppServiceBroadcastReceiver mReceiver;

    public ConversationListNavigator(ConversationsContract.View view) {
        mView = view;
        mReceiver = new AppServiceBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UCCAppServiceIntents.ActionSyncCompleted");
        // With a null view nothing is registered, and destroy() skips unregistering for the same
        // reason, so the two stay paired.
        if (mView != null) {
            LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void destroy() {
        if (mView != null) {
            LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReceiver);
        }
        // Clearing the view makes every navigate method fall into its no-context branch from here
        // on.
        mView = null;
        mPresenter = null;
    }

    @Override
    public void setPresenter(ConversationsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void navigateToMessageComposer() {
        FileLogUtils.d(TAG, "navigateToMessageComposer()");
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(), null));
        }
    }

    @Override
    public void navigateToMessageComposer(Intent intent) {
        FileLogUtils.d(TAG, "navigateToMessageComposer() with intent");
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(), null, intent));
        }
    }

    @Override
    public void navigateToDialerActivity() {
        FileLogUtils.d(TAG, "navigateToDialerActivity()");
    }

    @Override
    public void navigateToCall(String lineId, String remoteUri, boolean isVideoCall) {
        if (mView != null && mView.getContext() != null) {
            Intent callActivityIntent = new Intent(mView.getContext(), CallActivity.class);
            callActivityIntent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            callActivityIntent.putExtra("extra_remote_uri", remoteUri);
            callActivityIntent.putExtra("extra_lineinfo_paf_header", lineId);
            callActivityIntent.putExtra("extra_is_video_call", isVideoCall);
            // Short-circuit order matters: Utils.sendIMRNReq runs only for a voice call to a
            // non-emergency number on a line that LineUtils reports as a number. The call screen
            // opens here for video, emergency or non-number lines, or when sendIMRNReq returns
            // false. When it returns true, this method starts no activity.
            if (isVideoCall ||
                    TelephonyUtils.isEmergencyCallingNumber(remoteUri) ||
                    !LineUtils.getInstance().isNumber(lineId) ||
                    !Utils.sendIMRNReq(mView.getContext(), lineId, remoteUri)) {
                // This branch starts the call from the view's activity, while the other navigate
                // methods use its context.
                mView.getActivity().startActivity(callActivityIntent);
            }
        }
    }

    @Override
    public void navigateToMeeting(String meetingId, List<Participant> participantsUriList, String conversationId, String lineId) {
        // The "mediaType" label in this log prints meetingId.
        FileLogUtils.d(TAG,"navigateToMeeting(): lineId: " + lineId + ", conversationId: "+ conversationId + ", mediaType: " + meetingId);
        if (mView != null && mView.getContext() != null) {
            Intent callActivityIntent = new Intent(mView.getContext(), CallActivity.class);
            callActivityIntent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            // The meeting extra carries conversationId; meetingId is only logged.
            callActivityIntent.putExtra("extra_meeting_id", conversationId);
            // The cast requires the caller's list to be an ArrayList of Parcelable participants,
            // or it throws ClassCastException.
            callActivityIntent.putParcelableArrayListExtra("extra_remote_participant_list",
                    (ArrayList<? extends Parcelable>) participantsUriList);
            callActivityIntent.putExtra("extra_lineinfo_paf_header", lineId);
            callActivityIntent.putExtra("extra_is_video_call", false);
            mView.getContext().startActivity(callActivityIntent);
        }
    }

    @Override
    public void navigateToMessages(long threadID) {
        FileLogUtils.d(TAG, "navigateToMessages() threadId " + threadID);
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(),
                    threadID, null, false));
        } else {
            FileLogUtils.d(TAG, "navigateToMessages(long): mView " + mView);
        }
    }

    @Override
    public void navigateToMessages(long threadId, Intent intent) {
        FileLogUtils.d(TAG, "navigateToMessages() threadId " + threadId + ", intent : " + intent);
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(),
                    threadId, null, intent));
        } else {
            FileLogUtils.d(TAG, "navigateToMessages(long, Intent): mView " + mView);
        }
    }

    @Override
    public void navigateToMessages(Conversation conversation) {
        FileLogUtils.d(TAG, "navigateToMessages() conversation " + conversation);
        if (mView != null && mView.getContext() != null) {
            // conversation must be non-null here, because its id is read for the thread id.
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(),
                    conversation.getId(), conversation, false));
        } else {
            FileLogUtils.d(TAG, "mView " + mView);
        }
    }

    @Override
    public void navigateToMessages(Conversation conversation, Intent intent) {
        FileLogUtils.d(TAG, "navigateToMessages() conversation " + conversation + ", intent : " + intent);
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(MessageListActivity.getIntent(mView.getContext(),
                            conversation.getId(), conversation, intent));
        } else {
            FileLogUtils.d(TAG, "mView " + mView);
        }
    }

    @Override
    public void navigateToAppDetailsSettings() {
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(Utils.getAppDetailsSettingsIntent(mView.getContext()));
        }
    }

    /**
     * Inner class, so it reads the navigator's current mPresenter on every broadcast instead of
     * keeping a copy.
     */
    private class AppServiceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits this receiver to the sync-completed action; the check also
            // guards against a null intent or action.
            if (intent != null && intent.getAction() != null &&
                    "UCCAppServiceIntents.ActionSyncCompleted".equals(intent.getAction())) {
                FileLogUtils.d(TAG, "onReceive(): Sync completed");
                if (mPresenter != null) {
                    mPresenter.onRefreshFinished();
                }
            }
        }
    }
}
