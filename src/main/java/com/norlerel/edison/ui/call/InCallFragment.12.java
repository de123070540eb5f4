package com.norlerel.edison.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class InCallFragment extends BaseFragment implements ExtendedInCallView,
        BottomSheetMenuFragment.BottomSheetMenuListener,
        SensorEventListener, ConferenceView {

    @BindView(R.id.group_call_status)
    TextView adhocCallStatus;

    @BindView(R.id.btnMute)
    View btnMute;

    private ExtendedCallPresenter presenter = null;
    private String strLineId = null;
    /**
     * Holds the latest participant lookup so that the next update can cancel it.
     */
    UpdateParticipantInfoAsyncTask asyncTask;
    private String mMeetingId = null;

    private ConferencePresenter conferencePresenter = null;

    private EllipsizeTextView firstCallerName = null;
    private EllipsizeTextView secondCallerName = null;

    private MultiImageView firstCallerImage = null;
    private MultiImageView secondCallerImage = null;

    private TextView firstCallerStatus = null;
    private TextView secondCallerStatus = null;

    private Chronometer firstCallerTimer = null;
    private Chronometer secondCallerTimer = null;

    private CallDetailInfo firstCallerDetails = null;
    private CallDetailInfo secondCallerDetails = null;
    private boolean isGroupCallTimerRunning = false;

    /**
     * Current remote participants of the meeting. Participant updates replace its contents.
     */
    private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();
    MeetingParticipantListFragment mMeetingParticipantListfragment;

    /**
     * Call launch mode constants.
     */
    private static class CallLaunchMode {
        public static final int ONE_TO_ONE_CALL = 0;
        public static final int ONE_TO_ONE_CALL_ACTIVE_INCOMING_CALL_REJECTED = 1;
        public static final int ONE_TO_ONE_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED = 2;
        public static final int ONE_TO_ONE_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED = 3;
        public static final int GROUP_CALL = 4;
        public static final int GROUP_CALL_ACTIVE_INCOMING_CALL_REJECTED = 5;
        public static final int GROUP_CALL_ENDED_INCOMING_ONE_TO_ONE_CALL_ACCEPTED = 6;
        public static final int GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED = 7;
        public static final int GROUP_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED = 8;
        public static final int GROUP_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED = 9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_call;
    }

    public void enableFirstCaller(boolean enable) {
        FileLogUtils.d("InCallFragment", "enableFirstCaller() enable : " + enable);
        // View updates are skipped once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // With both calls on hold, the status text wins over the timer whatever enable is; see
            // the block below.
            boolean twoCallsOnHold = presenter != null && presenter.isTwoCallsOnHold();
            if (enable) {
                firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
                firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
                // Enabling shows the timer only when this call is neither on hold nor held.
                // Otherwise the previous status and timer visibility stay as they were.
                if (!twoCallsOnHold && firstCallerDetails != null && !firstCallerDetails.isOnHold()
                        && !firstCallerDetails.isOnHeld()) {
                    firstCallerStatus.setVisibility(View.GONE);
                    firstCallerTimer.setVisibility(View.VISIBLE);
                }
            } else {
                firstCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
                firstCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
                // A disabled caller shows its status text in place of the timer.
                if (!twoCallsOnHold) {
                    firstCallerStatus.setVisibility(View.VISIBLE);
                    firstCallerTimer.setVisibility(View.GONE);
                }
            }
            // With both calls on hold the status text is always shown instead of the timer
            if (twoCallsOnHold) {
                firstCallerStatus.setVisibility(View.VISIBLE);
                firstCallerTimer.setVisibility(View.GONE);
            }
        }
    }

    public void enableSecondCaller(boolean enable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Same rules as enableFirstCaller, applied to the second caller's views.
            boolean twoCallsOnHold = presenter != null && presenter.isTwoCallsOnHold();
            if (enable) {
                secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.gray_ultra_dark));
                secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, getActivity()));
                if (!twoCallsOnHold && secondCallerDetails != null && !secondCallerDetails.isOnHold()
                        && !secondCallerDetails.isOnHeld()) {
                    secondCallerStatus.setVisibility(View.GONE);
                    secondCallerTimer.setVisibility(View.VISIBLE);
                }
            } else {
                secondCallerName.setTextColor(getActivity().getResources().getColor(R.color.medium_text_gray));
                secondCallerImage.setAlpha(Utils.getFloatValue(R.dimen.two_call_screen_transperancy, getActivity()));
                if (!twoCallsOnHold) {
                    secondCallerStatus.setVisibility(View.VISIBLE);
                    secondCallerTimer.setVisibility(View.GONE);
                }
            }
            if (twoCallsOnHold) {
                secondCallerStatus.setVisibility(View.VISIBLE);
                secondCallerTimer.setVisibility(View.GONE);
            }
        }
    }

    private void showMeetingParticipantsList(CallDetailInfo meetingObject) {
        if (meetingObject != null) {
            FileLogUtils.d("InCallFragment", "showMeetingParticipantsList() meetingObject = " + meetingObject);
            ArrayList<ConferenceParticipant> participantsList = Utils.getParticipantListWithOutSelfUri
                    (meetingObject.getConferenceParticipants());
            // The current state is written into this fragment's own argument bundle before the
            // list covers it.
            onSaveInstanceState(getArguments());
            mMeetingParticipantListfragment = MeetingParticipantListFragment.newInstance(strLineId,
                    participantsList, meetingObject.getSessionId());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The list is added on top of R.id.content rather than replacing it. The back-stack
            // entry lets Back remove the list and show the in-call screen again.
            transaction.add(R.id.content, mMeetingParticipantListfragment);
            transaction.addToBackStack("InCallFragment");
            transaction.commit();
            // While the list covers the in-call layouts, they are hidden from accessibility.
            makeAccessibleInCallLayouts(false);
        } else
            FileLogUtils.d("InCallFragment", "showMeetingParticipantsList() meetingObject is NULL");
    }

    private void toggleGroupCallMute(String meetingId) {
        FileLogUtils.d("InCallFragment", "toggleGroupCallMute() meetingId: " + meetingId);
        // The button's selected state is set to the state being requested, before the presenter is
        // asked. After an unmute request the content description names the next action, mute, and
        // after a mute request it names unmute.
        btnMute.setSelected(!conferencePresenter.isOnMute(meetingId));
        if (conferencePresenter.isOnMute(meetingId)) {
            conferencePresenter.clickUnMuteSelfMeeting(meetingId);
            btnMute.setContentDescription(getString(R.string.cd_mute));
        } else {
            conferencePresenter.clickMuteSelfMeeting(meetingId);
            btnMute.setContentDescription(getString(R.string.cd_unmute));
        }
    }

    private void toggleGroupCallHold(CallDetailInfo groupCallObject) {
        if (groupCallObject != null && groupCallObject.getObjectType() == CallDetailInfo.ObjectType.GROUP) {
            FileLogUtils.d("InCallFragment", "toggleGroupCallHold() groupCallObject : " + groupCallObject);

            ArrayList<ConferenceParticipant> conferenceParticipantArrayList = Utils.getParticipantListWithOutSelfUri(groupCallObject.getConferenceParticipants());
            // When only self is left, hold and unhold are refused with a toast. A null filtered
            // list is not treated as empty and goes on to the hold logic.
            if (conferenceParticipantArrayList != null && conferenceParticipantArrayList.isEmpty()) {
                Toast.makeText(getContext(), getContext().getString(R.string.hold_unhold_operation_not_available), Toast.LENGTH_LONG).show();
                return;
            }
            // The in-progress flags make repeat taps do nothing while a hold or unhold is pending.
            // On hold with unhold pending, or off hold with hold pending, ends in the error log.
            if (groupCallObject.isOnHold() && !groupCallObject.isUnHoldInProgress()) {
                // The button is flipped before the request is sent, not when it is confirmed.
                toggleHoldButton();
                conferencePresenter.clickUnHoldMeeting(groupCallObject.getSessionId());
            } else if (!groupCallObject.isOnHold() && !groupCallObject.isHoldInProgress()) {
                toggleHoldButton();
                FileLogUtils.d("InCallFragment", "toggleGroupCallHold(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                conferencePresenter.clickHoldMeeting(groupCallObject.getSessionId());
            } else
                FileLogUtils.d("InCallFragment", "toggleGroupCallHold() Hold/Unhold click Error");
        } else
            FileLogUtils.d("InCallFragment", "toggleGroupCallHold() not a groupCallObject");
    }

    private void toggleOneToOneCallHold(CallDetailInfo oneToOneCallObject) {
        if (oneToOneCallObject != null && oneToOneCallObject.getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
            FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() oneToOneCallObject : " + oneToOneCallObject);

            // Same guard as the group case. The presenter acts on its current one-to-one call, not
            // on the object passed in.
            if (oneToOneCallObject.isOnHold() && !oneToOneCallObject.isUnHoldInProgress()) {
                toggleHoldButton();
                presenter.clickUnHoldCall();
            } else if (!oneToOneCallObject.isOnHold() && !oneToOneCallObject.isHoldInProgress()) {
                toggleHoldButton();
                presenter.clickHoldCall();
            } else
                FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() Hold/Unhold click Error");
        } else
            FileLogUtils.d("InCallFragment", "toggleOneToOneCallHold() not a oneToOneCallObject");
    }

    /**
     * Updates conference participant names and images from the matching
     * participant records, which are fetched off the UI thread.
     */
    private static class UpdateParticipantInfoAsyncTask extends AsyncTask<Void, Void, ArrayList<Participant>> {
        private ArrayList<ConferenceParticipant> conferenceParticipantArrayList;

        /**
         * The list is copied so that a later clear() and addAll() on the fragment's list cannot
         * change the size while the background loop iterates over it. The participant objects
         * themselves are still shared, so the names and image URLs set in onPostExecute show up in
         * the fragment's list.
         */
        UpdateParticipantInfoAsyncTask(ArrayList<ConferenceParticipant> conferenceParticipants) {
            conferenceParticipantArrayList = new ArrayList<>();
            conferenceParticipantArrayList.addAll(conferenceParticipants);
        }

        @Override
        protected ArrayList<Participant> doInBackground(Void... params) {
            ArrayList<Participant> participantArrayList = new ArrayList<>();
            for (ConferenceParticipant participantRetrievedFromConference : conferenceParticipantArrayList) {
                Participant participant = ParticipantRepository
                        .getInstance()
                        .get(UCCMainApp.getInstance(),
                                DataType.PARTICIPANT,
                                participantRetrievedFromConference.getUri(),
                                false);
                participantArrayList.add(participant);

                // Cancellation is checked after each lookup, so at most one more repository read
                // happens after cancel().
                if (isCancelled()) {
                    break;
                }
            }

            return participantArrayList;

        }

        @Override
        protected void onPostExecute(ArrayList<Participant> participantArrayList) {
            try {
                if (participantArrayList != null && !participantArrayList.isEmpty()) {
                    // Results are matched to participants by index. doInBackground adds exactly
                    // one entry per conference participant, in the same order, so index N refers
                    // to the same person in both lists. A cancelled lookup can return a shorter
                    // list, and the size bound stops the loop at that shorter length.
                    for (int index = 0; index < participantArrayList.size() && !isCancelled(); index++) {
                        Participant participant = participantArrayList.get(index);
                        ConferenceParticipant conferenceParticipant = conferenceParticipantArrayList.get(index);
                        // A name is only filled in when the conference reported none. The order of
                        // preference is CName, then display name, then the URI.
                        if (TextUtils.isEmpty(conferenceParticipant.getName())) {
                            if (!TextUtils.isEmpty(participant.getCName())) {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To participant CName ["
                                        + participant.getCName() + "]");
                                conferenceParticipant.setName(participant.getCName());
                            } else if (!TextUtils.isEmpty(participant.getDisplayName())) {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To participant DisplayName ["
                                        + participant.getDisplayName() + "]");
                                conferenceParticipant.setName(participant.getDisplayName());
                            } else {
                                FileLogUtils.v("InCallFragment", "Setting conferenceParticipant Name : From [" + conferenceParticipant.getName() + "] To conferenceParticipant URI ["
                                        + conferenceParticipant.getUri() + "]");
                                conferenceParticipant.setName(conferenceParticipant.getUri());
                            }
                        }

                        // The image URL is always replaced, even when the participant already had
                        // a name.
                        conferenceParticipant.setImageUrl(participant.getPhotoUri());
                    }
                }

            } catch (Exception e) {
                FileLogUtils.e("InCallFragment", "exception in postExecute");
            }
        }
    }


    public class ConferenceListUpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            final String meetingIdString;

            // Only the participant-update action is handled. Any other action falls through and
            // does nothing.
            switch (intentAction) {
                case "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting": {
                    meetingIdString = intent.getStringExtra("extra_meeting_id");
                    // The meeting must already be known to the shared call store; otherwise the
                    // update is ignored.
                    final CallDetailInfo meetingObject = SharedCallsDetailInfo.getInstance().getCallObject(meetingIdString);
                    if (meetingObject == null) {
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() meetingObject is NULL return");
                        return;
                    }

                    // Updates that arrive while the meeting is still connecting are dropped and
                    // not applied later.
                    if (meetingObject.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING) {
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() meetingObject.getCallStatus() is CONNECTING return");
                        return;
                    }
                    final ArrayList<ConferenceParticipant> meetParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
                    FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : meetParticipantList : " + meetParticipantList);
                    // This runs before the size check, so it also receives null and empty lists.
                    checkParticipantListUpdate(meetParticipantList);
                    // A null or empty list leaves the status text, the timer and the stored
                    // participant list unchanged.
                    if (meetParticipantList != null && meetParticipantList.size() > 0) {
                        adhocCallStatus.setText(R.string.adhoc_call_status_connected);
                        // The flag keeps later participant updates from restarting a group timer
                        // that is already running.
                        if (!isGroupCallTimerRunning) {
                            startGroupCallTimer();
                        }
                        // Contents are copied from the intent's list before the stored list is
                        // cleared and refilled.
                        ArrayList<ConferenceParticipant> duplicateMeetingParticipants = new ArrayList<ConferenceParticipant>(meetParticipantList);
                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : duplicateMeetingParticipants : " + duplicateMeetingParticipants);

                        // The contents are replaced in place, so the final list instance stays the
                        // same for everything that holds it.
                        conferenceParticipantList.clear();

                        conferenceParticipantList.addAll(duplicateMeetingParticipants);

                        FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING : after adding duplicateMeetingParticipants to list, conferenceParticipantList is " + String.valueOf(conferenceParticipantList));

                        // In the group view the refresh is posted and runs after this onReceive
                        // returns, not inside it.
                        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.GROUP_CALL_VIEW) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    updateParticipantsInfo();
                                    setAdhocCallParticipantListInfo(conferenceParticipantList, null);
                                }
                            });
                        } else {
                            if (presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                                // The lookup finishes only after this receiver returns. The group
                                // subject built below therefore uses the names the participants
                                // already carry, not names from this lookup.
                                updateParticipantsInfo();
                                ArrayList<ConferenceParticipant> acceptedAndSortedParticipantList = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);
                                String name = "";

                                // If nothing is left after self is removed, the full list,
                                // including self, is used so that the subject is not blank.
                                if (acceptedAndSortedParticipantList == null || acceptedAndSortedParticipantList.isEmpty()) {
                                    acceptedAndSortedParticipantList = conferenceParticipantList;
                                }
                                StringBuilder stringBuilder = new StringBuilder();
                                for (ConferenceParticipant currentParticipant : acceptedAndSortedParticipantList) {
                                    name = currentParticipant.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = currentParticipant.getDisplayName();
                                    }
                                    // The URI is the last fallback. Participants with no name,
                                    // display name or URI are left out.
                                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(currentParticipant.getUri())) {
                                        name = currentParticipant.getUri();
                                    }

                                    FileLogUtils.d("InCallFragment", "ConferenceListUpdateBroadcastReceiver.onReceive(): CallViewState.MULTI_CALL_VIEW: participantName: " + name);
                                    if (!TextUtils.isEmpty(name)) {
                                        stringBuilder.append(name);
                                        stringBuilder.append(",");
                                    }
                                }

                                // The first call type decides which slot shows the group. Core
                                // conference: with exactly two conferences, the meeting's
                                // isFirstCall() picks the first or second slot; otherwise the
                                // first slot is used. Ad hoc conference: always the second slot.
                                // One-to-one: nothing changes.
                                switch (presenter.getFirstCallType()) {
                                    case ONE_TO_ONE_CALL:
                                        break;
                                    case CORE_CONFERENCE_CALL:
                                        if (conferencePresenter.getConferenceCount() == 2) {
                                            final CallDetailInfo meetingObject1 = SharedCallsDetailInfo.getInstance().getCallObject(meetingIdString);
                                            if (meetingObject1 != null) {
                                                if (meetingObject1.isFirstCall()) {
                                                    TextViewUtils.formatGroupSubject(firstCallerName, acceptedAndSortedParticipantList);
                                                    ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), firstCallerImage, acceptedAndSortedParticipantList);
                                                } else {
                                                    TextViewUtils.formatGroupSubject(secondCallerName, acceptedAndSortedParticipantList);
                                                    ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), secondCallerImage, acceptedAndSortedParticipantList);
                                                }
                                            }
                                        } else {
                                            TextViewUtils.formatGroupSubject(firstCallerName, acceptedAndSortedParticipantList);
                                            ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), firstCallerImage, acceptedAndSortedParticipantList);
                                        }
                                        break;
                                    case ADHOC_CONFERENCE_CALL:
                                        TextViewUtils.formatGroupSubject(secondCallerName, acceptedAndSortedParticipantList);
                                        ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(), secondCallerImage, acceptedAndSortedParticipantList);
                                        break;
                                }
                            }
                        }
                    }

                    break;
                }

            }
        }
    }

    /**
     * Adds one participant to the current ad hoc meeting with a ringing status.
     */
    public class MyRunnable implements Runnable {
        private String participantId;
        private String participantName;

        public MyRunnable(String participantId, String participantName) {
            this.participantId = participantId;
            this.participantName = participantName;
        }

        @Override
        public void run() {
            FileLogUtils.d("InCallFragment", "addAdHocMeetingParticipants adding Partcipant :" + participantId);
            // mMeetingId is read when run() executes, not when the runnable is created. With no
            // conference presenter, nothing is added.
            if (conferencePresenter != null)
                conferencePresenter.addAdHocMeetingParticipant(mMeetingId, participantId, participantName,
                        getString(R.string.call_status_ringing));
        }
    }

    /**
     * Cancelling and replacing the task happen under one lock, so two callers cannot both keep a
     * live task.
     */
    private synchronized void updateParticipantsInfo() {
        // Only the newest task may write names and images. A cancelled AsyncTask does not get
        // onPostExecute; it gets onCancelled instead, so an overlapping update cannot overwrite a
        // newer one.
        if (asyncTask != null) {
            FileLogUtils.d("InCallFragment", "updateParticipantsInfo(): Aborting previous task");
            asyncTask.cancel(true);
        }

        FileLogUtils.d("InCallFragment", "updateParticipantsInfo(): creating new task: " + conferenceParticipantList);
        asyncTask = new InCallFragment.UpdateParticipantInfoAsyncTask(conferenceParticipantList);
        asyncTask.execute();
    }

    private void updateSpeakerButton(boolean isSpeakerOn) {
    }

    @Override
    public void additionalVideoGridRequest(String sessionId) {
    }

    @Override
    public void callUnhold() {
    }

    @Override
    public void enableUnHoldButton(boolean enable) {
    }

    @Override
    public void initializeControls() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSFBAddStatus(String sessionId, boolean status) {
    }

    @Override
    public void onSelfMute(boolean isMute) {
    }

    @Override
    public void resizeVideoLocalView() {
    }

    @Override
    public void setAddAudioVideoMeetingStatus(String sessionId, String message) {
    }

    @Override
    public void setAddVideoMeetingStatus(String sessionId, String message) {
    }

    @Override
    public void setAudioConferenceType(ConferenceAudioFragment.ConferenceAudioType audioType) {
    }

    @Override
    public void setConferenceParticipantList(String sessionId, ArrayList<String> participantList) {
    }

    @Override
    public void setDropVideoMeetingStatus(String sessionId, String audioState) {
    }

    @Override
    public void setMeetingScreenShareAvailable(String sessionId, String audioState) {
    }

    @Override
    public void setMeetingScreenShareStatus(String sessionId, String audioState) {
    }

    @Override
    public void setNotifyHostStatus(boolean status) {
    }

    @Override
    public void setOneWayMeetingVideoStatus(String sessionId, boolean status) {
    }

    @Override
    public void setOneWayVideoState(ConferencePresenterImpl.CallMediaState mediaState) {
    }

    @Override
    public void setScheduleConferenceHostJoined(String sessionId, String status) {
    }

    @Override
    public void setScheduleConferenceJoinStatus(String sessionId, String scheduleId, String status,
                                                String statusCode, String message) {
    }

    @Override
    public void setScheduledMeetingJoinCnf(String sessionId, boolean joined) {
    }

    @Override
    public void setUserRemovedIndicator() {
    }

    @Override
    public void setVideoLayoutMeetingStatus(String sessionId, String status, List<String> participantList,
                                            boolean enabled, boolean refresh) {
    }

    @Override
    public void showToast(String message, boolean isLong) {
    }

    @Override
    public void uccAdhocMeetingEnded(String sessionId) {
    }

    @Override
    public void uccSetMeetingLockStatus(String sessionId, boolean isLocked) {
    }

    @Override
    public void uccSetScheduledMeetingEnded(String scheduleId) {
    }

    @Override
    public void updateAddDropVideoButton(boolean enable) {
    }

    @Override
    public void updateHoldButton() {
    }

    @Override
    public void updateLectureMode(String sessionId, boolean enabled) {
    }

}
