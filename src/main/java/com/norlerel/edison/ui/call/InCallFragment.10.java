package com.norlerel.edison.ui.call;

import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.core.widget.MultiImageView;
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
import java.util.UUID;

/**
 * Extended class. It shows possible call operations with UI logic
 *
 */
public class InCallFragment extends BaseFragment implements  ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    @BindView(R.id.adhoc_call_screen_container)
    LinearLayout adhocCallScreenContainer;

    @BindView(R.id.call_screen_caller_info_item_container)
    LinearLayout callScreenTwoCallerInfoContainer;

    @BindView(R.id.call_screen_caller_detail_container)
    ConstraintLayout callScreenCallerDetailsContainer;

    @BindView(R.id.group_call_status)
    TextView adhocCallStatus;

    @BindView(R.id.call_multi_image_view)
    MultiImageView multiImageView;

    @BindView(R.id.addpplContainer)
    LinearLayout mAddPpl;

    @BindView(R.id.sdContainer)
    LinearLayout mSwitchDevice;

    @BindView(R.id.keypadContainer)
    LinearLayout mBtnKeypad;

    @BindView(R.id.transferContainer)
    LinearLayout mTransferButton;

    @BindView(R.id.participants_name)
    EllipsizeTextView participantsName;

    @BindView(R.id.btnMute)
    View btnMute;

    @BindView(R.id.btnAudioHoldCall)
    View btnHoldCall;

    private boolean isGroupCallInitiated;
    private ExtendedCallPresenter presenter = null;
    private String strLineId = null;                         // Line ID of the call
    private String strRemotePartyNumberOrUri = null;     // The Remote Party Number
    private String strRemotePartyDisplayName = null;         // The Remote Party Display Name
    /**
     * When true, the keypad is not greyed for group calls and hand-off status is handled even
     * outside the multi-call view.
     */
    private boolean showTwoCallsOnLaunch = false;
    private String mMeetingId = null;

    // Keeps track of the availability of the transfer button
    private boolean transferOptionsEnabled = true;
    // Keeps track of the availability of the switch device button
    private boolean switchDeviceEnabled = true;
    // Keeps track of the availability of the add calls button
    private boolean addCallEnabled = true;
    // Keeps track of the keypad in freeze state
    private boolean mKeyPadEnabled = true;

    /**
     * Instance of the conference presenter
     */
    private ConferencePresenter conferencePresenter = null;

    /**
     * References of the views of the two-caller layout
     */
    private EllipsizeTextView firstCallerName = null;
    private EllipsizeTextView secondCallerName = null;

    private MultiImageView firstCallerImage = null;
    private MultiImageView secondCallerImage = null;

    private TextView firstCallerStatus = null;
    private TextView secondCallerStatus = null;

    private Chronometer firstCallerTimer = null;
    private Chronometer secondCallerTimer = null;

    private ImageView firstCallerSwap = null;
    private ImageView secondCallerSwap = null;

    /**
     * These flags prevent a running chronometer from being started again, which would reset its
     * base.
     */
    private boolean isGroupCallTimerRunning = false;
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;


    /**
     * Participant list of the conference call
     */
    private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();

    /**
     * Starts a group call
     */
    private void startGroupCall(String meetingId) {

        // Generate a unique ID if no meeting ID is given

        if (meetingId == null) {
            // The same generated ID is used to bind and to start the meeting, so both calls refer
            // to one meeting.
            mMeetingId = UUID.randomUUID().toString();
        } else {
            mMeetingId = meetingId;
        }
        // The fragment must be attached to a CallActivity. The conference presenter comes from it
        // and is fetched again on every start.
        conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        conferencePresenter.setConfType(ConferenceAudioFragment.ConferenceType.ADHOC_CONF);
        // The order matters: the conference type is set before bind, and bind with this view runs
        // before clickStartMeeting, so start results reach a bound, typed presenter.
        conferencePresenter.bind(mMeetingId, this, false);
        conferencePresenter.setExtCallView(this);
        conferencePresenter.clickStartMeeting(mMeetingId);

        // Registered after the meeting start is requested.
        registerBroadcastReceiver();

        // One to One call is already put on Hold, hence not allowing user to un-hold them.
        enableHoldMuteButton(false);
    }

    /**
     * Accepts a group call
     */
    private void acceptGroupCall(String meetingId) {
        mMeetingId = meetingId;
        // An existing presenter is kept, so a view set earlier through setExtCallView stays in
        // place.
        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }
        conferencePresenter.setConfType(ConferenceAudioFragment.ConferenceType.ADHOC_CONF);
        conferencePresenter.bind(mMeetingId, this, false);

        // Only the first participant in the list is marked invited and added. With an empty list
        // the presenter is bound, but the meeting is neither accepted nor extended.
        if ((conferenceParticipantList != null) && conferenceParticipantList.size() > 0) {
            ConferenceParticipant confparticipant = conferenceParticipantList.get(0);
            /**
             * Mark the participant as invited, accept the meeting and
             * add the participant to the meeting list
             */
            confparticipant.setIsInvited(true);
            // The meeting is accepted on this line before the participant is added to that
            // meeting's list.
            conferencePresenter.clickAcceptMeeting(meetingId, strLineId);
            conferencePresenter.addParticipantToMeetingList(meetingId, confparticipant);
        }

        // One to One call is already put on Hold, hence not allowing user to un-hold them.
        enableHoldMuteButton(false);
    }

    /**
     * The parameter hides the field of the same name, so only the passed list is checked and
     * logged here.
     */
    private void setAdhocCallParticipantListInfo(final ArrayList<ConferenceParticipant> conferenceParticipantList, final String callStatus) {
        // A null or empty list, or no conference presenter, leaves the group view unchanged.
        if ((conferenceParticipantList == null) || (conferenceParticipantList.isEmpty()))
            return;

        if (conferencePresenter == null) {
            return;
        }
        FileLogUtils.d("InCallFragment", "setAdhocCallParticipantListInfo() conferenceParticipantList : " + conferenceParticipantList.toString());
        // A non-zero group start time means the group call is connected, so a running timer
        // replaces the status text. The isGroupCallTimerRunning flag stops the timer being
        // restarted on each update.
        if ((conferencePresenter.getGroupCallStartTime() != 0)) {
            if (!isGroupCallTimerRunning) {
                startGroupCallTimer();
            }
        } else {
            adhocCallStatus.setText(callStatus);
        }

        List<ConferenceParticipant> conferenceParticipants = updateMultiImageview();

        TextViewUtils.formatGroupSubject(participantsName, conferenceParticipants);

        // Because the comparison is "<=", a list of exactly getMaxPerAdHoc() participants still
        // allows adding. Only a larger list disables the button.
        if (conferenceParticipantList.size() <= getMaxPerAdHoc()) {
            /**
             * Re-enable the add call button unless the call is on hold
             */
            if (!btnHoldCall.isSelected()) {
                // While hold is selected, the button is left as it is rather than re-enabled.
                enableAddParticipantsButton(true);
            }
        } else {
            enableAddParticipantsButton(false);
        }
    }

    /**
     * Disables the option buttons for a group call
     */
    @Override
    public void disableOptionButtonsforAdhocCall() {
        // Alpha 0.2 gives the greyed look. The children are disabled as well as the container, so
        // inner views stop reacting too.
        mTransferButton.setAlpha(0.2f);
        mTransferButton.setEnabled(false);
        for (int i = 0; i < mTransferButton.getChildCount(); i++) {
            mTransferButton.getChildAt(i).setEnabled(false);
        }

        mSwitchDevice.setAlpha(0.2f);
        mSwitchDevice.setEnabled(false);
        for (int i = 0; i < mSwitchDevice.getChildCount(); i++) {
            mSwitchDevice.getChildAt(i).setEnabled(false);
        }
        transferOptionsEnabled = false;
        switchDeviceEnabled = false;

        /**
         * The keypad is disabled only when two calls are not shown on launch
         */
        if (!showTwoCallsOnLaunch) {
            mBtnKeypad.setAlpha(0.2f);
            mBtnKeypad.setEnabled(false);
            mKeyPadEnabled = false;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    public void enableOptionButtons() {

        // Buttons are restored only in ONE_TO_ONE_CALL_VIEW. In the multi-call view they stay
        // greyed. presenter must be set before this is called.
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) {
            mTransferButton.setAlpha(1f);
            mTransferButton.setEnabled(true);
            for (int i = 0; i < mTransferButton.getChildCount(); i++) {
                mTransferButton.getChildAt(i).setEnabled(true);
            }

            mSwitchDevice.setAlpha(1f);
            mSwitchDevice.setEnabled(true);
            for (int i = 0; i < mSwitchDevice.getChildCount(); i++) {
                mSwitchDevice.getChildAt(i).setEnabled(true);
            }
            transferOptionsEnabled = false;

            mBtnKeypad.setAlpha(1f);
            mBtnKeypad.setEnabled(true);
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(true);
            }
            enableAddParticipantsButton(true);

            transferOptionsEnabled = true;
            mKeyPadEnabled = true;
            switchDeviceEnabled = true;
        }
    }

    /**
     * Add Calls button enable & disable
     *
     * @param flag
     */

    @Override
    public void enableAddParticipantsButton(boolean flag) {
        // addCallEnabled follows the button state in both branches.
        if (flag) {
            mAddPpl.setAlpha(1f);
            mAddPpl.setEnabled(true);
            addCallEnabled = true;
            for (int i = 0; i < mAddPpl.getChildCount(); i++) {
                mAddPpl.getChildAt(i).setEnabled(true);
            }
        } else {
            mAddPpl.setAlpha(0.2f);
            mAddPpl.setEnabled(false);
            addCallEnabled = false;
            for (int i = 0; i < mAddPpl.getChildCount(); i++) {
                mAddPpl.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * key Pad enable & disable
     */
    public void enableKeyPad(boolean flag) {
        // mKeyPadEnabled is kept in step with the container so other code can read whether the
        // keypad is frozen.
        FileLogUtils.d("InCallFragment", "enableKeyPad : " + flag);
        if (flag) {
            mBtnKeypad.setAlpha(1f);
            mBtnKeypad.setEnabled(true);
            mKeyPadEnabled = true;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(true);
            }
        } else {
            mBtnKeypad.setAlpha(0.2f);
            mBtnKeypad.setEnabled(false);
            mKeyPadEnabled = false;
            for (int i = 0; i < mBtnKeypad.getChildCount(); i++) {
                mBtnKeypad.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Hold and mute are made non-clickable rather than disabled, so their selected state is kept
     * while they are greyed.
     */
    public void enableHoldMuteButton(boolean flag) {
        FileLogUtils.d("InCallFragment", "enableHoldMuteButton : " + flag);
        if (flag) {
            btnHoldCall.setClickable(true);
            btnHoldCall.setAlpha(1f);
            btnMute.setClickable(true);
            btnMute.setAlpha(1f);
        } else {
            btnHoldCall.setClickable(false);
            btnHoldCall.setAlpha(0.2f);
            btnMute.setClickable(false);
            btnMute.setAlpha(0.2f);
        }
    }

    @Override
    public void onTransferFailed() {
        FileLogUtils.d("InCallFragment", " onTransferFailed ");
        /**
         * Code to un hold the first call if the transfer attempt fails
         */
        if (presenter != null) {
            // A failed transfer un-holds the call that was held for the transfer attempt.
            presenter.clickUnHoldCall();
        }
    }

    /**
     * using this API view side, view is started for conference with adHoc
     *
     * @param meetingId
     * @param mLineInfo
     * @param conferenceParticipantsList from conference details
     */
    @Override
    public void startSecondCallAsGroupCall(String meetingId, String mLineInfo, ArrayList<ConferenceParticipant> conferenceParticipantsList) {
        FileLogUtils.d("InCallFragment", " startSecondCallAsGroupCall when already OneToOne Call is Active meetingid:" + meetingId + " mLineInfo:" + mLineInfo + " conferenceParticipantsList:" + conferenceParticipantsList);

        mMeetingId = meetingId;
        /**
         * clear the conference participants and add the new conference
         * participants to avoid stale data
         */
        conferenceParticipantList.clear();
        // The list is replaced rather than merged, so participants of an earlier meeting do not
        // remain. A null argument would throw here.
        conferenceParticipantList.addAll(conferenceParticipantsList);

        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }

        if (conferencePresenter != null) {
            conferencePresenter.setExtCallView(this);
            conferencePresenter.setConferenceView(this);
        }
        if (presenter != null && presenter instanceof ExtendedCallPresenter) {
            // The one-to-one call is held before the group call starts, so only the group call is
            // live. This is why startGroupCall greys out hold and mute afterwards.
            presenter.clickHoldCall();
            presenter.setIsGroupCallActive(true);
            // The stored name and number are refreshed from the active call only when they were
            // already non-empty. Empty values stay empty.
            if (!TextUtils.isEmpty(strRemotePartyDisplayName)) {
                if (presenter.getActiveCallDetailInfo() != null) {
                    strRemotePartyDisplayName = presenter.getActiveCallDetailInfo()
                            .getRemotePartyName();
                }
            }
            if (!TextUtils.isEmpty(strRemotePartyNumberOrUri)) {
                if (presenter.getActiveCallDetailInfo() != null) {
                    strRemotePartyNumberOrUri = presenter.getActiveCallDetailInfo()
                            .getRemotePartyNumber();
                }
            }
        }
        // An empty or null meeting ID only logs here. No group call is started and the view is not
        // switched, although startGroupCall could generate an ID for null.
        if (!TextUtils.isEmpty(mMeetingId)) {
            FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
            isGroupCallInitiated = true;
            // startGroupCall runs before the view switch because it fetches the conference
            // presenter and holds the controls that updateViewToMultiCallView relies on.
            startGroupCall(mMeetingId);
            updateViewToMultiCallView();
        } else {
            FileLogUtils.i("InCallFragment", "mMeetingId is NULL");
        }
    }

    @Override
    public void resetFirstCallerView() {
        isFirstCallTimerRunning = false;
        firstCallerTimer.stop();
        // Resetting the base to now makes a later restart count from zero, not from the old call's
        // start.
        firstCallerTimer.setBase(SystemClock.elapsedRealtime());
        firstCallerTimer.setVisibility(View.GONE);
        firstCallerStatus.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the swap icon's layout space, so the row does not shift.
        firstCallerSwap.setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetSecondCallerView() {
        isSecondCallTimerRunning = false;
        secondCallerTimer.stop();
        secondCallerTimer.setBase(SystemClock.elapsedRealtime());
        secondCallerTimer.setVisibility(View.GONE);
        secondCallerStatus.setVisibility(View.VISIBLE);
        secondCallerSwap.setVisibility(View.INVISIBLE);
    }

    /**
     * Handle the received call hand-off status
     *
     * @param status
     */
    @Override
    public void onReceivedCallHandOffStatus(String status) {
        /**
         * While a hand-off is being tried the swap buttons are disabled,
         * and enabled again once it is complete
         */
        if ((presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) || (showTwoCallsOnLaunch)) {
            FileLogUtils.d("InCallFragment", "onReceivedCallHandOffStatus() status : " + status);

            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    case "trying":
                        enableFirstSwap(false);
                        enableSecondSwap(false);
                        break;
                    case "complete":
                        enableFirstSwap(true);
                        enableSecondSwap(true);
                        break;
                    case "failed":
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateViewToMultiCallView(String photoUri, String strRemotePartyName, String strRemotePartyNumberOrUri, boolean isNumberUri, boolean isCallInitiated) {
        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() for 1-1 calls");

        callScreenCallerDetailsContainer.setVisibility(View.GONE);
        adhocCallScreenContainer.setVisibility(View.GONE);
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);
        // Setting MULTI_CALL_VIEW makes enableOptionButtons leave the option buttons greyed while
        // two calls are shown.
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        /**
         * disable key pad here
         */
        enableKeyPad(false);

        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() isCallInitiated:" + isCallInitiated);

        if (isCallInitiated) {

            if (presenter != null) {
                // 2: the first call is a group call
                if (presenter.getFirstCallType() == 2) {
                    // Multi-call view load
                    firstCallerName.setText(participantsName.getText());
                    firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                    enableFirstSwap(false);


                    /* Decide the correct start time of the active call
                     * depending upon the holding call object
                     * */

                    CallDetailInfo inActiveGroupCallObject = SharedCallsDetailInfo.getInstance().getInActiveMeetingObject();
                    // The held meeting object's real start time keeps the group timer continuous
                    // across the hold. UCCMainApp's stored group start time is the fallback.
                    if (inActiveGroupCallObject != null) {
                        startFirstCallTimer(inActiveGroupCallObject.getRealStartTime());
                    } else {
                        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() inActiveGroupCallObject is NULL");
                        /* Without a holding meeting object the start time
                         * is taken from UCCMainApp*/
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                    }

                    if (conferencePresenter != null && !TextUtils.isEmpty(mMeetingId)) {
                        /**
                         * Get the most recently updated participant list for
                         * the meeting from the Presenter cached values
                         */
                        conferenceParticipantList.clear();
                        ArrayList<ConferenceParticipant> recentConferenceParticipantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                        if (recentConferenceParticipantList != null && !recentConferenceParticipantList.isEmpty()) {
                            conferenceParticipantList.addAll(recentConferenceParticipantList);
                        }

                        if (conferenceParticipantList != null && !conferenceParticipantList.isEmpty()) {
                            // Get Participant list without the own URI
                            ArrayList<ConferenceParticipant> participantListWithoutDuplications = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

                            // If every participant is this user's own URI, the full list is used
                            // so the avatar is not blank.
                            if (participantListWithoutDuplications.isEmpty()) {
                                participantListWithoutDuplications = conferenceParticipantList;
                            }
                            ImageUtils.setAvatar(getActivity(), firstCallerImage, participantListWithoutDuplications);
                        }
                        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                        /**
                         * A new call is being initiated while the group
                         * call is present, hence the group call is put on hold.
                         */
                        conferencePresenter.clickHoldMeeting(mMeetingId);
                    }
                    // set two Call Status Info for 1 to 1 Call Details
                    if (presenter instanceof ExtendedCallPresenter) {
                        String callerName = presenter.getCallerNameOrNumber(strRemotePartyName, strRemotePartyNumberOrUri, isNumberUri);
                        secondCallerName.setText(callerName);
                    }
                    secondCallerStatus.setText(R.string.adhoc_call_status_ringing);
                    ImageUtils.setAvatar(secondCallerImage, photoUri, strRemotePartyName);

                }
            }
        } else {
            // isCallInitiated == false --> incoming call
            if (presenter != null) {
                // 2: the first call is a group call
                if (presenter.getFirstCallType() == 2) {
                    if (conferencePresenter != null) {
                        // clear list before add participants list
                        conferenceParticipantList.clear();
                        conferenceParticipantList.addAll(conferencePresenter.getMeetingParticipantList(mMeetingId));
                        if ((conferenceParticipantList != null) && !conferenceParticipantList.isEmpty()) {
                            // Get Participant list without the own URI
                            ArrayList<ConferenceParticipant> participantListWithoutDuplications = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

                            if (participantListWithoutDuplications.size() == 0) {
                                participantListWithoutDuplications = conferenceParticipantList;
                            }

                            StringBuilder strConferenceFirstCallName = new StringBuilder();


                            //Resetting the view for adding the new item
                            multiImageView.clear();
                            for (ConferenceParticipant conferenceParticipant : participantListWithoutDuplications) {
                                FileLogUtils.d("InCallFragment", "updateViewToMultiCallView() - conferenceParticipant get name :" + conferenceParticipant.getName() + " DisplayName :" + conferenceParticipant.getDisplayName());
                                // The participant's name is used when present, and otherwise the
                                // display name.
                                if (TextUtils.isEmpty(conferenceParticipant.getName())) {
                                    strConferenceFirstCallName.append(conferenceParticipant.getDisplayName()).append(", ");
                                } else {
                                    strConferenceFirstCallName.append(conferenceParticipant.getName()).append(", ");
                                }
                            }
                            // add participants in UI.
                            ImageUtils.setAvatar(getActivity(), firstCallerImage, participantListWithoutDuplications);
                            firstCallerName.setText(strConferenceFirstCallName.toString());
                            firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                        }
                        // start timer for first caller
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());

                    }
                    // set two Call Status Info for 1 to 1 Call Details

                    if (presenter instanceof ExtendedCallPresenter) {
                        String callerName = presenter.getCallerNameOrNumber(strRemotePartyName, strRemotePartyNumberOrUri, isNumberUri);
                        secondCallerName.setText(callerName);
                    }
                    secondCallerStatus.setText(R.string.adhoc_call_status_ringing);
                    ImageUtils.setAvatar(secondCallerImage, photoUri, strRemotePartyName);
                // 1: the first call is a one-to-one call
                } else if (presenter.getFirstCallType() == 1 && presenter.isGroupCallActive()) {
                    if (presenter.getActiveCallDetailInfo() != null) {
                        ImageUtils.setAvatar(firstCallerImage, presenter.getActiveCallDetailInfo().getPhotoUri(), presenter.getActiveCallDetailInfo().getRemotePartyName());
                        firstCallerName.setText(presenter.getActiveCallDetailInfo().getRemotePartyName());
                        firstCallerStatus.setText(R.string.adhoc_call_status_connected);
                        startFirstCallTimer(UCCMainApp.getInstance().getActiveCallStartTime());
                    }
                }
            }
        }
        // These run after every branch: the first swap stays off and add-call and option buttons
        // are greyed while two calls are shown.
        enableFirstSwap(false);
        enableAddParticipantsButton(false);
        disableOptionButtonsforAdhocCall();
    }

    /**
     * In this overload the first row shows the held one-to-one call and the second row the
     * conference being joined.
     */
    private void updateViewToMultiCallView() {
        FileLogUtils.d("InCallFragment", "updateViewToMultiCallView()");

        callScreenCallerDetailsContainer.setVisibility(View.GONE);
        adhocCallScreenContainer.setVisibility(View.GONE);
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        if (presenter != null) {
            if (presenter.getActiveCallDetailInfo() != null) {

                ImageUtils.setAvatar(firstCallerImage, presenter.getActiveCallDetailInfo().getPhotoUri(), presenter.getActiveCallDetailInfo().getRemotePartyName());
                firstCallerName.setText(presenter.getActiveCallDetailInfo().getRemotePartyName());
                firstCallerStatus.setText(R.string.adhoc_call_status_connected);
            }
        }

        if ((conferenceParticipantList != null) && !conferenceParticipantList.isEmpty()) {
            // set two Call Status Info for Conference Call Details
            StringBuilder strConferenceSecondCallName = new StringBuilder();
            multiImageView.clear();
            for (ConferenceParticipant conferenceParticipant : conferenceParticipantList) {
                // Only display names are used here, unlike the incoming-call branch, which prefers
                // getName().
                strConferenceSecondCallName.append(conferenceParticipant.getDisplayName()).append(", ");
            }
            secondCallerName.setText(strConferenceSecondCallName.toString());
            secondCallerStatus.setText(R.string.adhoc_call_status_connecting);
            ImageUtils.setAvatar(getActivity(), secondCallerImage, conferenceParticipantList);

        }
        // The first swap is greyed and unclickable and the second is hidden until a hand-off
        // "complete" status enables them.
        firstCallerSwap.setClickable(false);
        firstCallerSwap.setAlpha(0.2f);
        secondCallerSwap.setVisibility(View.INVISIBLE);

        enableAddParticipantsButton(false);
        disableOptionButtonsforAdhocCall();
    }
}
