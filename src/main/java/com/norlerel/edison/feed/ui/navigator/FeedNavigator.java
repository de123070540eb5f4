/*
 * Turns feed actions into activity launches, using the held view's Context to start each one. Each
 * navigate method first checks that the view and its context are non-null, and launches nothing
 * otherwise, so calls made after destroy() only log. Call details, voicemail, messages and
 * feedback screens come from their activities' static getIntent factories. One-to-one and group
 * calls build a CallActivity intent by hand, with an action string and extras. The presenter
 * passed to setPresenter is ignored.
 */
package com.norlerel.edison.feed.ui.navigator;

import android.content.Intent;
import android.os.Parcelable;

import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.feed.contract.FeedContract;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedNavigator implements FeedContract.Navigator
{
    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "FeedNavigator";
    /**
     * Source of the Context for every launch, set once in the constructor; becomes null after
     * destroy().
     */
    private FeedContract.View mView;

    public FeedNavigator(FeedContract.View view)
    {
        this.mView = view;
    }

    @Override
    public void destroy()
    {
        // Clearing the reference releases the view and turns every later navigate call into a
        // no-op.
        this.mView = null;
    }

    @Override
    public void navigateToCallDetails(long id, boolean isBlockedContent,  long startDateMs, long endDateMs, long duration, boolean isOutgoing)
    {
        FileLogUtils.d(TAG, "navigateToCallDetails(): ID: " + id + ", startDate: " + startDateMs +
                ", endDate: " + endDateMs);
        // Shared guard: a null view (after destroy) or a view without a context means nothing is
        // launched.
        if((null != mView) && (null != mView.getContext()))
        {
            mView.getContext().startActivity(CallsDetailActivity.getIntent(mView.getContext(),
                    id, isBlockedContent, startDateMs, endDateMs, duration, isOutgoing));
        }
    }

    @Override
    public void navigateToMeetingDetails(long id, boolean isEstablished, long startDateMs, long endDateMs,
                                   boolean isOutgoing, boolean isBlockedContent)
    {
        FileLogUtils.d(TAG, "navigateToMeetingDetails(): ID: " + id + ", isBlockedContent : "
                + isBlockedContent);
        if((null != mView) && (null != mView.getContext()))
        {
            // Same target activity as call details, but a different getIntent overload, picked by
            // argument order: the established flag comes before the dates and the blocked flag
            // comes last.
            mView.getContext().startActivity(CallsDetailActivity.getIntent(mView.getContext(),
                    id, isEstablished, startDateMs, endDateMs, isOutgoing, isBlockedContent));
        }
    }


    @Override
    public void navigateToVoicemailDetails(long id, boolean isFeedLog)
    {
        FileLogUtils.d(TAG, "navigateToVoicemailDetails(): ID: " + id + ", isBlockedContent : "
                + isFeedLog);
        if((null != mView) && (null != mView.getContext()))
        {
            // The literal true is passed as a fixed flag, next to the caller's isFeedLog value.
            mView.getContext().startActivity(VoicemailActivity.getIntent(mView.getContext(),
                    id, true, isFeedLog));
        }
    }

    /**
     * The presenter is not stored, because navigation here relies only on the view.
     */
    @Override
    public void setPresenter(FeedContract.Presenter presenter)
    {

    }

    @Override
    public void navigateToCall(String myAddress, String peerAddress, boolean isOutgoing, boolean hasVideo)
    {
        FileLogUtils.d(TAG, "navigateToCall(): lineId: " + myAddress + ", remoteUri: " + peerAddress +
                ", isVideo: " + hasVideo);
        if((null != mView) && (null != mView.getContext()))
        {
            // Built by hand: the action string tells CallActivity to start a call, and the peer
            // URI and own line header travel as string extras.
            Intent intent = new Intent(mView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", peerAddress);
            intent.putExtra("extra_lineinfo_paf_header", myAddress);
            intent.putExtra("extra_is_video_call", hasVideo);

            if(!isOutgoing)
                mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToMeeting(String mediaType, List<Participant> participantList, String conversationId,
                                            String lineId)
    {
        FileLogUtils.d(TAG, "navigateToMeeting(): lineId: " + lineId + ", conversationId: " + conversationId +
                ", mediaType: " + mediaType);
        if((null != mView) && (null != mView.getContext()))
        {
            Intent intent = new Intent(mView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            intent.putExtra("extra_meeting_id", conversationId);
            // The cast requires the caller to pass an ArrayList; any other List implementation
            // throws ClassCastException here before anything is launched.
            intent.putParcelableArrayListExtra("extra_remote_participant_list",
                    (ArrayList<? extends Parcelable>)participantList);
            intent.putExtra("extra_lineinfo_paf_header", lineId);
            // Group calls started from here always set the video flag to false.
            intent.putExtra("extra_is_video_call", false);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToMessageComposer()
    {
        FileLogUtils.d(TAG, "navigateToMessageComposer()");
        if((null != mView) && (null != mView.getContext()))
        {
            // Passes null as the second argument, so the message list opens without any
            // conversation data.
            Intent intent = MessageListActivity.getIntent(mView.getContext(), null);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToMessages(long id, boolean isGroupMessage)
    {
        FileLogUtils.d(TAG,  "navigateToMessages() conversationId is " + id + ", isBlockedContent is "
                + isGroupMessage);
        if((null != mView) && (null != mView.getContext()))
        {
            // Opens an existing conversation by its numeric id, with null for the third argument.
            Intent intent = MessageListActivity.getIntent(mView.getContext(), id, null,isGroupMessage);
            FileLogUtils.d(TAG, "navigateToMessages() startActivity ! ");

            mView.getContext().startActivity(intent);
        }
        else
        {
            FileLogUtils.d(TAG,  "navigateToMessages() mView = " + mView);

        }
    }

    @Override
    public void navigateToMessages(List<Participant> participantList, String lineID, boolean isGroupMessage)
    {
        FileLogUtils.d(TAG,  "navigateToMessages() participantList " + participantList +
                " lineID " + lineID + " isBlockedContent" + isGroupMessage);
        if((null != mView) && (null != mView.getContext()))
        {
            // This overload is keyed by participant list and line ID instead of a conversation id.
            Intent intent = MessageListActivity.getIntent(mView.getContext(), participantList,
                    lineID, null, isGroupMessage);
            mView.getContext().startActivity(intent);
        }
        else
        {
            FileLogUtils.d(TAG,  "navigateToMessages() mView " + mView);
        }
    }

    @Override
    public void navigateToDialer()
    {
        FileLogUtils.d(TAG, "navigateToDialer()");
        if((null != mView) && (null != mView.getContext()))
        {
            // The dialer opens with its dial pad shown by default and the NEW_CALL action set.
            mView.getContext().startActivity(
                    new Intent(mView.getContext(), NewDialerActivity.class).putExtra(
                            "NewDialerActivity.ExtraOpenDialPadByDefault", true).putExtra(
                            "NewDialerActivity.Action", ContactsContract.Action.NEW_CALL));
        }
    }


    @Override
    public void navigateToAppDetailsSettings()
    {
        if((null != mView) && (null != mView.getContext()))
        {
            // Utils builds this intent, so Utils decides which settings screen opens.
            Intent intent = Utils.getAppDetailsSettingsIntent(mView.getContext());
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToFeedbackandSupport()
    {
        FileLogUtils.d(TAG, "navigateToFeedbackandSupport()");
        if((null != mView) && (null != mView.getContext()))
        {
            Intent intent = FeedbackAndSupportActivity.getIntent(mView.getContext());
            mView.getContext().startActivity(intent);
        }
    }

}
