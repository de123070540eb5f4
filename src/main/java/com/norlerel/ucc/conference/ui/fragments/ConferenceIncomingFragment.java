/*
 * Shows an incoming conference invitation and turns the user's accept or reject into calls on the
 * hosting activity. At setup it binds two presenters. The first is the activity's shared
 * conference presenter, which pushes meeting status callbacks here. The second is its own incoming
 * presenter, which reports an unanswered invitation through onIncomingTimeout. The caller label
 * and attendee count come from the participant list passed to newInstance. Reject, timeout, join
 * failure, start status and ad hoc meeting end all detach from the shared presenter, by unbind or,
 * on timeout, removeCallback, and then finish the activity or hand off to it.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferenceIncomingPresenter;
import com.norlerel.ucc.conference.presenter.ConferenceIncomingPresenterImpl;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceBaseView;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceIncomingFragment extends BaseFragment implements ConferenceIncomingView
        , ConferenceView {
    public static final String TAG = "ConferenceIncomingFragm";

    /**
     * Argument key for the meeting id. setupUI reads it back, and the reject and closing paths use
     * that id when they unbind the shared presenter.
     */
    private static final String KEY_MEETING_ID = "meetingId";
    private ConferencePresenter conferencePresenter;
    private ConferenceIncomingPresenter presenter;

    @BindView(R.id.tvPlaceHolder)
    TextView callerInitialsTV;
    @BindView(R.id.ibAccept)
    ImageButton ibAccept;

    @BindView(R.id.ibReject)
    ImageButton ibReject;

    @BindView(R.id.caller_image)
    ImageView callerImage;

    @BindView(R.id.tvAttendeesCount)
    TextView mAttendeesCountTV;
    @BindView(R.id.tvConferenceName)
    TextView mConferenceNameTV;
    /**
     * Meeting id taken from the fragment arguments in setupUI. Every unbind and removeCallback on
     * the shared presenter passes this id.
     */
    private String mMeetingID = null;


    /**
     * Packs the meeting id and participant list into the arguments so they survive fragment
     * re-creation, and setupUI reads both back under the same keys. The first participant in the
     * list is the one shown as the caller.
     */
    public static ConferenceIncomingFragment newInstance(String meetingId
            , ArrayList<ConferenceParticipant> conferenceParticipantList) {
        ConferenceIncomingFragment fragment = new ConferenceIncomingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MEETING_ID, meetingId);
        args.putParcelableArrayList("extra_meeting_remote_uri_list", conferenceParticipantList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conference_incoming;
    }


    /**
     * Requires the host activity to be a ConferenceAudioActivity, or both casts throw. The shared
     * presenter is bound with the activity's meeting id, while the incoming presenter and the
     * later unbinds use the id from the arguments.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        mMeetingID = getArguments().getString(KEY_MEETING_ID);
        conferencePresenter = ((ConferenceAudioActivity) getActivity()).getConferencePresenter();
        conferencePresenter.bind(((ConferenceAudioActivity) getActivity()).getMeetingId(), this, false);

        // The incoming presenter is created per fragment and released in onDestroy.
        presenter = new ConferenceIncomingPresenterImpl(this, mMeetingID);
        presenter.bind();

        ArrayList<ConferenceParticipant> conferenceParticipantList = getArguments()
                .getParcelableArrayList("extra_meeting_remote_uri_list");

        // With a null or empty list, the count, name and avatar views keep whatever the layout
        // sets.
        if (conferenceParticipantList!=null
                && conferenceParticipantList.size() > 0) {
            // Example: three participants give the text "3 " followed by the attendees string
            // resource.
            mAttendeesCountTV.setText(
                conferenceParticipantList.size() + " "
                        + getResources().getString(R.string.conderence_audio_meeting_attendees));

            // The label falls back from display name to name to URI and takes the first non-empty
            // one. A participant with an empty display name but a name set shows the name. If all
            // three are empty, the label stays blank.
            String callerName = "";
            ConferenceParticipant participant = conferenceParticipantList.get(0);
            if(!TextUtils.isEmpty(participant.getDisplayName())) {
                callerName = participant.getDisplayName();
            } else if(!TextUtils.isEmpty(participant.getName())) {
                callerName = participant.getName();
            } else if(!TextUtils.isEmpty(participant.getUri())){
                callerName = participant.getUri();
            }

            mConferenceNameTV.setText(callerName);
            // Without an image URL the initials placeholder replaces the image view. With one, the
            // image view is shown and the initials are hidden.
            if (TextUtils.isEmpty(participant.getImageUrl())) {
                callerInitialsTV.setVisibility(View.VISIBLE);
                callerInitialsTV.setText(StringUtils.getFirstLetters(callerName));
                callerImage.setVisibility(View.GONE);
            }
            else {
                callerInitialsTV.setVisibility(View.GONE);
                callerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both buttons share this handler and branch on the clicked view id. The host activity must
     * implement ConferenceBaseView.
     */
    @OnClick({R.id.ibAccept, R.id.ibReject})
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.ibAccept:
                FileLogUtils.d(TAG, "User accept");
                ScheduleConfJoinInfo joinInfo = getActivity().getIntent().getParcelableExtra("extra_schedule_conf_join_info");

                // A join info with a participant password goes through the password dialog instead
                // of accepting at once. The incoming timeout is cancelled first so it cannot
                // finish the activity while the dialog is open, and the ringtone is stopped since
                // the user has answered.
                if (joinInfo != null && !TextUtils.isEmpty(joinInfo.getParticipantPassword())) {
                    presenter.cancelTimeout();
                    ((ConferenceBaseView) getActivity()).showConferencePasswordDialog(joinInfo);
                    CallNotifier.getInstance().stopPlayingRingtone();
                } else
                    ((ConferenceBaseView) getActivity()).onAcceptConference(presenter.getMeetingId());
                break;
            case R.id.ibReject:
                FileLogUtils.d(TAG, "User reject");
                // The shared presenter is released for this meeting before the activity handles
                // the rejection.
                if(conferencePresenter != null)
                    conferencePresenter.unbind(mMeetingID);
                ((ConferenceBaseView) getActivity()).onRejectConference();
                break;
        }
    }

    /**
     * Called by the incoming presenter when no answer came in time. It stops the ringtone and
     * removes this fragment's callback from the shared presenter rather than unbinding it, then
     * closes the activity.
     */
    @Override
    public void onIncomingTimeout(String meetingId) {
        CallNotifier.getInstance().stopPlayingRingtone();
        if(conferencePresenter != null)
            conferencePresenter.removeCallback(mMeetingID);

        getActivity().finish();
    }


    @Override
    public void setMeetingScreenShareAvailable(String meetingId, String screenShareAvailable) {
    }

    @Override
    public void initializeControls() {

    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public void groupCallEndedUpgradeToOneToOneCall() {

    }

    @Override
    public void updateLectureMode(String meetingId, boolean isLectureMode) {

    }

    @Override
    public void groupCallEndedUpgradeToGroupCall() {

    }

    @Override
    public void additionalVideoGridRequest(String meetingId){
    }

    /**
     * Stops the ringtone whichever way the screen closes and releases the incoming presenter. The
     * null check covers destruction before setupUI assigned it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CallNotifier.getInstance().stopPlayingRingtone();
        if (presenter != null)
            presenter.unbind();
    }

    @Override
    public void setScheduledMeetingJoinCnf(String meetingID, boolean joinCnf) {

    }

    @Override
    public void setVideoLayoutMeetingStatus(String meetingId, String status, List<String> layoutIds, boolean isAudioVideoCall, boolean isAudioOnlyCall){

    }

    @Override
    public void setOneWayVideoState(ConferencePresenterImpl.CallMediaState mediaState) {

    }

    @Override
    public void setAddVideoMeetingStatus(String meetingId, String addVideoStatus) {

    }

    @Override
    public void setAddAudioVideoMeetingStatus(String meetingId, String addAudioVideoStatus) {

    }

    @Override
    public void setDropVideoMeetingStatus(String meetingId, String dropVideoStatus) {

    }

    @Override
    public void setScheduleConferenceHostJoined(String meetingId, String addHostInfo) {

    }

    @Override
    public void setNotifyHostStatus(boolean notifyHostStatus) {

    }

    @Override
    public void updateAddDropVideoButton(boolean refresh) {

    }

    @Override
    public void setScheduleConferenceJoinStatus(String meetingId, String joinStatus, String remarks1, String remarks2, String remarks3) {
        // Only a status equal to "fail", ignoring case, closes the screen. Other statuses change
        // nothing, and a null status throws here.
        if(joinStatus.equalsIgnoreCase("fail")) {
            //To unbind the presenter
            if(conferencePresenter != null)
                conferencePresenter.unbind(mMeetingID);

            // The activity may already be gone when a late callback arrives, so finish is guarded.
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Any start status, whatever its value, detaches from the shared presenter and closes the
     * activity.
     */
    @Override
    public void setConferenceStartStatus(String meetingId, String startStatus) {
        FileLogUtils.d(TAG, ": setConferenceStartStatus meetingid :"+meetingId+" Status :"+startStatus);

        //To unbind the presenter
        if(conferencePresenter != null)
            conferencePresenter.unbind(mMeetingID);

        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void setMeetingScreenShareStatus(String meetingId, String screenShareStatus) {
    }

    @Override
    public void setUserRemovedIndicator() {

    }

    @Override
    public void updateMeetingUnHoldStatus(boolean isLocalUnhold) {

    }

    @Override
    public void updateMeetingHoldStatus(boolean isLocalHold) {

    }

    @Override
    public void uccSetRemoteView(ImageView remoteView) {

    }

    @Override
    public void uccSetLocalView(LinearLayout localViewLayout){

    }

    @Override
    public void setAudioConferenceType(final ConferenceAudioFragment.ConferenceAudioType audioConferenceType) {
    }

    @Override
    public void groupCallSwapSuccess(boolean status) {

    }

    @Override
    public void groupCallEnded() {

    }

    @Override
    public void updateGroupCallUnMuteStatus(boolean status) {

    }

    @Override
    public void updateGroupCallMuteStatus(boolean status) {

    }

    @Override
    public void onSelfMute(boolean muteStatus) {

    }

    @Override
    public void onSFBAddStatus(String meetingID, boolean sfbAddStatus) {

    }

    @Override
    public void setConferenceParticipantList(String meetingId, ArrayList<String> changedParticipantList) {

    }

    /**
     * An ended ad hoc meeting closes the invitation the same way a start status does.
     */
    @Override
    public void uccAdhocMeetingEnded(String meetingId) {
        FileLogUtils.d(TAG, "In uccAdhocMeetingEnded(),  meetingid :"+meetingId);
        //To unbind the presenter
        if(conferencePresenter != null)
            conferencePresenter.unbind(mMeetingID);

        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Returns null, so callers must handle a null list from this view.
     */
    @Override
    public List<ConferenceParticipant> updateMultiImageview() {
        return null;
    }

    @Override
    public void uccSetMeetingLockStatus(String meetingID, boolean isLockMeetingSupported) {

    }

    @Override
    public void uccSetScheduledMeetingEnded(String meetingID) {

    }

    @Override
    public void onBluetoothStateChanged(boolean isAvailable) {
    }
}
