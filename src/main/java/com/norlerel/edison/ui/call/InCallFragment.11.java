package com.norlerel.edison.ui.call;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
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
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * In-call screen fragment. It shows a one-to-one call, an adhoc group call, or the multi-call
 * layout where two calls sit in two rows with swap buttons. It also listens to the conference
 * layer, the bottom sheet menu and a sensor.
 */
public class InCallFragment extends BaseFragment implements ExtendedInCallView,
        ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    @BindView(R.id.call_screen_caller_info_item_container)
    LinearLayout callScreenTwoCallerInfoContainer;

    @BindView(R.id.adhoc_call_screen_container)
    LinearLayout adhocCallScreenContainer;

    @BindView(R.id.call_screen_caller_detail_container)
    ConstraintLayout callScreenCallerDetailsContainer;

    @BindView(R.id.tvCallTime)
    TextView tvCallTime;

    @BindView(R.id.hold_label)
    TextView hold_label;

    @BindView(R.id.txtCallerName)
    TextView txtCallerName;

    @BindView(R.id.call_multi_image_view)
    MultiImageView multiImageView;

    // Hold Call Button
    @BindView(R.id.btnAudioHoldCall)
    View btnHoldCall;

    @BindView(R.id.btnEndCall)
    View btnEndCall;

    // MUTE
    @BindView(R.id.btnMute)
    View btnMute;

    // Current Active Call.
    private ExtendedCallPresenter presenter = null;

    private String strLineId = null;
    private Contact mContact;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    private boolean isEmergencyCall = false;
    private boolean isConsultTransferCase = false;
    private boolean showTwoCallsOnLaunch = false;
    private String heldCallDisplayName = null;
    /**
     * Meeting id of the group call that hold, mute, end and unbind act on. It is replaced when a
     * remaining group call takes over.
     */
    private String mMeetingId = null;
    private boolean isAdhoc = false;
    private boolean isGroupCallInitiated = false;
    private int mCallAcceptType = 0;

    // Conference Presenter
    private ConferencePresenter conferencePresenter = null;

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
     * These guard the chronometer start, so a row's timer is based only once. The show methods
     * below read them but never clear them.
     */
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;

    // Keep list of participants in multi group call case
    private final ArrayList<ConferenceParticipant> conferenceParticipantList =
            new ArrayList<>();

    /**
     * Restores the group-call button states from the conference layer. It only ever sets states
     * on, never off, so a stale selected state stays. Does nothing when the presenter is null.
     */
    private void updateGroupCallButtonStates(ConferencePresenter conferencePresenter) {
        if (conferencePresenter != null) {
            if (conferencePresenter.isOnHold(mMeetingId)) {
                btnHoldCall.setSelected(true);
            }

            // Update Mute button if current meeting is on mute
            if (conferencePresenter.isOnMute(mMeetingId)) {
                btnMute.setSelected(true);
            }

            // If Bluetooth is connected and was active, update its state
            if (conferencePresenter.isBluetoothConnected() &&
                    SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                updateBluetoothState(true);
            }

            // Update speaker button
            if (conferencePresenter.isSpeakerOn()) {
                updateSpeakerState(true);
            }

        }
    }

    /**
     * Same restore for a one-to-one call. When the call is held, the on-hold label takes the place
     * of the call timer.
     */
    private void updateActiveCallButtonStates(ExtendedCallPresenter presenter) {
        if (presenter != null) {
            if (presenter.isOnHold()) {
                btnHoldCall.setSelected(true);
            }

            // If Bluetooth is connected and was active, update its state
            if (presenter.isBluetoothConnected() &&
                    SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                updateBluetoothState(true);
            }

            // Update speaker button
            if (presenter.isSpeakerOn()) {
                updateSpeakerState(true);
            }
            // getActivity() is dereferenced here, so this must run while the fragment is attached.
            if (presenter.isOnHold() && hold_label != null && tvCallTime != null) {

                tvCallTime.setVisibility(View.GONE);
                hold_label.setText(getActivity().getResources()
                        .getString(R.string.call_status_on_hold));
                hold_label.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to the two-row multi-call layout. The first row comes from the active call's
     * participants and the second from conferenceParticipantList. Hold and the add-participant and
     * option buttons stay off until the hold and swap updates re-enable them.
     */
    private void updateViewToMultiGroupCallView(CallDetailInfo activeCallInfo) {

        FileLogUtils.d("InCallFragment","updateViewToMultiGroupCallView()");

        // Hide the oneToOne call screen details container
        callScreenCallerDetailsContainer.setVisibility(View.GONE);

        // Hide the adhocCallScreenContainer container
        adhocCallScreenContainer.setVisibility(View.GONE);

        // Show the call screen two caller info container
        callScreenTwoCallerInfoContainer.setVisibility(View.VISIBLE);

        // Switch the presenter to the multi call view
        presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);

        // set hold button to false
        enableHoldButton(false);

        if (activeCallInfo != null) {
            String participantName = "";
            ArrayList<ConferenceParticipant> firstCallParticipants =
                    Utils.getParticipantListWithOutSelfUri(activeCallInfo.getConferenceParticipants());
            // If removing self leaves nobody, fall back to the full list so the row is not blank.
            if (0 == firstCallParticipants.size()) {
                firstCallParticipants = activeCallInfo.getConferenceParticipants();
            }
            // Names are joined with a trailing separator, e.g. "Ann" and "Bo" give "Ann, Bo, ".
            Iterator iterator = firstCallParticipants.iterator();
            while (iterator.hasNext()) {
                participantName = participantName + ((ConferenceParticipant)
                        iterator.next()).getDisplayName() + ", ";
            }

            // Update First caller UI details.
            ImageUtils.setAvatar(EdisonApp.getInstance().getApplicationContext(),
                    firstCallerImage,
                    firstCallParticipants);
            firstCallerName.setText(participantName);
            firstCallerStatus.setText(R.string.adhoc_call_status_connected);
        }

        // Update Second caller UI details
        if (conferenceParticipantList != null && !conferenceParticipantList.isEmpty()) {
            String firstParticipantName = "";
            multiImageView.clear();
            ArrayList<ConferenceParticipant> joinedParticipantList
                    = Utils.getParticipantListWithOutSelfUri(conferenceParticipantList);

            // Fall back to the full list (self included) if no other participant is left
            if (0 == joinedParticipantList.size()) {
                joinedParticipantList = conferenceParticipantList;
            }

            Iterator iterator = joinedParticipantList.iterator();
            while (iterator.hasNext()) {
                firstParticipantName = firstParticipantName + ((ConferenceParticipant)
                        iterator.next()).getDisplayName() + ", ";
            }
            ImageUtils.setAvatar(getActivity(), secondCallerImage, joinedParticipantList);
            secondCallerName.setText(firstParticipantName);
            secondCallerStatus.setText(R.string.adhoc_call_status_connecting);
        }

        // update visibility of swap button at top
        firstCallerSwap.setVisibility(View.VISIBLE);
        // keep swap button disabled
        firstCallerSwap.setClickable(false);
        // The swap button is shown but faded and not clickable, to mark it as present but not
        // usable yet.
        firstCallerSwap.setAlpha(0.2f);
        secondCallerSwap.setVisibility(View.INVISIBLE);

        // disable call participant button
        enableAddParticipantsButton(false);

        //disable option buttons
        disableOptionButtonsforAdhocCall();
    }

    /**
     * Returns null when no activity is attached. The CDB display name is used first, falling back
     * to the profile full name when it is null or empty.
     */
    public String getSelfName() {
        String selfName = null;
        Context context = null;
        if (getActivity() != null)
            context = getActivity().getApplicationContext();

        if (getActivity() != null) {
            String selfEmailId =
                    PersistenceManager.getInstance().getUserProfile().mEmail;
            String namePrefix = CDBUserProfileDataInteractor.getInstance(context).
                    getNamePrefixFromCDBUserProfileDataTable(selfEmailId);
            selfName = CDBUserProfileDataInteractor.getInstance(context).
                    getDisplayNameFromCDBUserProfileDataTable(selfEmailId);
            if ((selfName == null) || (selfName.isEmpty()))
                selfName = PersistenceManager.getInstance().getUserProfile().
                        getFullName();
            // namePrefix is dereferenced, so the lookup must return a non-null value, empty when
            // there is no prefix. The prefix is joined with no separator added, e.g. prefix "Dr. "
            // and name "Sam" give "Dr. Sam".
            if (!namePrefix.isEmpty()) {
                selfName = namePrefix + selfName;
            }
        }
        return selfName;
    }

    /**
     * Only acts in the multi-call view. The one-to-one call's hold state and the first call type
     * pick which row shows its running timer and which row gets the swap button. The swap always
     * sits by the row that shows on hold. Any first call type other than 1 or 2 changes nothing.
     */
    private void updateMultiCallOneToOneHoldButton() {

        // If in MultiCall View
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallOneTOOneHoldButton()");

            // If current call is not on Hold
            if (presenter != null && !presenter.isOnHold()) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case 1:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        break;

                    // If first call is Group call
                    case 2:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        break;
                }
            }
            // If current call is on Hold.
            else if (presenter != null && presenter.isOnHold()) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case 1:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        break;

                    // If first call is Group call
                    case 2:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // enable hold button
                        enableHoldButton(true);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        // Manage timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        break;
                }
            }
        }
    }

    /**
     * Mirror of the one-to-one version, keyed on the conference hold state of mMeetingId. For the
     * same first call type and hold state, the rows are flipped compared with
     * updateMultiCallOneToOneHoldButton.
     */
    private void updateMultiCallGroupCallHoldButton() {

        // If in MultiCall View
        if (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {

            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupCallHoldButton()");

            // If current group  call is not on Hold
            if ((conferencePresenter != null && !conferencePresenter.isOnHold(mMeetingId)) &&
                    presenter != null) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case 1:
                        // update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        // hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        break;

                    // If first call is Group call
                    case 2:
                        // update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // Manage Timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            // If current call is on Hold.
            else if ((presenter != null) && (conferencePresenter != null &&
                    conferencePresenter.isOnHold(mMeetingId))) {

                switch (presenter.getFirstCallType()) {

                    // If first call is 1:1 call
                    case 1:
                        // Update second swap button
                        secondCallerSwap.setVisibility(View.VISIBLE);
                        enableSecondSwap(true);
                        // Manage Timer
                        showFirstCallTimer(true);
                        showSecondCallTimer(false);
                        // hide swap button near first caller
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        break;

                    // If first call is Group call
                    case 2:
                        // Update first swap button
                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(true);
                        // Manage Timer
                        showSecondCallTimer(true);
                        showFirstCallTimer(false);
                        // Hide swap button near second caller
                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Runs only when both calls are group calls. The row holding the active group object shows its
     * timer unless that call is held. conferencePresenter is dereferenced without a check, so it
     * must be set here.
     */
    private void updateMultiGroupCallTimer() {

        // If in MultiCall View and both call is group call
        if ((presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) &&
                (SharedCallsDetailInfo.getInstance().
                        getCallCount(CallDetailInfo.ObjectType.GROUP) == 2)) {

            FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()");

            CallDetailInfo activeMeetingObject = conferencePresenter.getActiveGroupCallObject();
            if (activeMeetingObject != null) {
                // If this group call  object is first call object
                if (activeMeetingObject.isFirstCall()) {
                    FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()" +
                            " activeMeetingObject isFirstCall : true");
                    // if call is on hold
                    if (activeMeetingObject.isOnHold()) {
                        showFirstCallTimer(false);
                    }
                    else {
                        showFirstCallTimer(true);
                    }
                }
                // If this group call  object is second call object
                else {
                    FileLogUtils.d("InCallFragment","MultiCall case : updateMultiCallGroupTimer()" +
                            " activeMeetingObject isFirstCall : false");
                    // if call is on hold
                    if (activeMeetingObject.isOnHold()) {
                        showSecondCallTimer(false);
                    }
                    else {
                        showSecondCallTimer(true);
                    }
                }
            }
        }
    }

    /**
     * Ends and unbinds the group meeting, then restores the view for whichever call remains. Does
     * nothing unless both presenters are set.
     */
    private void endOngoingGroupCallInMultiCall() {

        if (conferencePresenter != null && presenter != null) {

            FileLogUtils.d("InCallFragment","endOngoingGroupCallInMultiCall()");

            // Fetch the meeting id if it is not known yet
            if(TextUtils.isEmpty(mMeetingId))
                mMeetingId = conferencePresenter.getMeetingId();
            // The same meeting id is used to end and to unbind, so it is resolved before either
            // call.
            conferencePresenter.clickEndMeeting(mMeetingId);
            conferencePresenter.unbind(mMeetingId);
            // update view based on first call type
            switch (presenter.getFirstCallType()) {
                // If first call is 1:1 call
                case 1:
                    // Reset value of isAdhoc flag
                    isAdhoc = false;
                    // Reset values of isGroupCallActive flag
                    presenter.setIsGroupCallActive(false);
                    // Unhold current ongoing call
                    presenter.clickUnHoldCall();
                    // Enable adding participants
                    enableAddParticipantsButton(true);
                    // enable option buttons
                    enableOptionButtons();
                    // Update view to one to one ongoing call
                    refreshView();
                    // Set after refreshView(), so the refresh runs before the first call type is
                    // updated.
                    presenter.setFirstCallType(1);
                    // Update Hold button if call was really on hold
                    if (presenter.isOnHold()) {
                        // Unhold current ongoing call
                        presenter.clickUnHoldCall();
                        // update option buttons
                        enableOptionButtons();
                    }
                    break;

                // If first call is Group call
                case 2:
                    // Mark the ongoing call as adhoc call
                    isAdhoc = true;
                    // Set Group call active in MultiCall VoIP layer
                    presenter.setIsGroupCallActive(true);
                    // No view refresh here. The isAdhoc flag keeps the screen on the adhoc path,
                    // and state saves use mMeetingId.
                    presenter.setFirstCallType(2);
                    break;

            }
        }
    }

    /**
     * Maps a call status to the text shown for it
     */
    private String setStatus(String status) {

        // Update Status to ringing.
        if (getContext() != null &&
                (status).equals(getActivity().getResources().getString(R.string.call_status))) {
            return getActivity().getResources().getString(R.string.adhoc_call_status_ringing);
        }
        // Update for CONNECTING at Upper case
        else if(getContext() != null &&
                (status).equalsIgnoreCase(getContext().getResources()
                        .getString(R.string.call_status_connecting))) {
            return getActivity().getResources().getString(R.string.call_status_connecting);
        }
        return status;
    }

    /**
     * Shows either the first row's running timer or its on-hold status. The timer base is the
     * active call's real start time when the first call type is 1, and the app's active group call
     * start time otherwise. The base is set only while isFirstCallTimerRunning is false.
     */
    private void showFirstCallTimer(boolean showTimer) {
        FileLogUtils.d("InCallFragment", "showFirstCallTimer(), show " + showTimer);
        if (showTimer == true) {
            // First call is curently normal 1:1 call.
            if (presenter.getFirstCallType() == 1) {
                // Start show timer from beginning if timer is not yet triggered.
                if (isFirstCallTimerRunning != true) {
                    if (presenter != null && presenter.getActiveCallDetailInfo() != null) {
                        startFirstCallTimer(presenter.getActiveCallDetailInfo().getRealStartTime());
                    }
                }
            }
            // First call is Group call
            else {
                // Start timer from start only if it is not running.
                if (isFirstCallTimerRunning != true) {
                    startFirstCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                }
            }

            // Hide First Caller status and show timer
            firstCallerStatus.setVisibility(View.GONE);
            firstCallerTimer.setVisibility(View.VISIBLE);
        }
        // Hide timer and show status
        else {
            // Hide timer and show first caller status
            firstCallerTimer.setVisibility(View.GONE);
            // Hiding always writes the on-hold text, so this path is used only for held rows.
            firstCallerStatus.setText(getActivity().getResources().getString(R.string.call_status_on_hold));
            firstCallerStatus.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Second-row twin of showFirstCallTimer, with the same base rules keyed on the first call type
     * and isSecondCallTimerRunning.
     */
    private void showSecondCallTimer(boolean showTimer) {
        FileLogUtils.d("InCallFragment", "showSecondCallTimer(), show " + showTimer);
        if (showTimer == true) {

            // First call is currently normal 1:1 call.
            // So second call will be group call.
            if (presenter.getFirstCallType() == 1) {
                if (isSecondCallTimerRunning != true) {
                    if (presenter != null
                            && presenter.getActiveCallDetailInfo() != null) {
                        startSecondCallTimer(presenter.getActiveCallDetailInfo()
                                .getRealStartTime());
                    }
                }
            }
            // First call is currently Group call.
            // So second call will be normal 1:1 call.
            else {
                // Start timer from start only if it is not running.
                if (isSecondCallTimerRunning != true) {
                    startSecondCallTimer(UCCMainApp.getInstance()
                            .getActiveGroupCallStartTime());
                }
            }

            // Hide Second Caller status and show timer
            secondCallerStatus.setVisibility(View.GONE);
            secondCallerTimer.setVisibility(View.VISIBLE);
        }
        // Hide timer and show status
        else {
            // Hide timer and show second caller status
            secondCallerTimer.setVisibility(View.GONE);
            secondCallerStatus.setText(getActivity().getResources()
                    .getString(R.string.call_status_on_hold));
            secondCallerStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the current swap button position to decide the new layout. When the first row's swap is
     * visible, the second row shows its timer and the first shows on hold; otherwise the reverse.
     * A failed swap changes nothing.
     */
    @Override
    public void groupCallSwapSuccess(boolean success) {
        if (success) {
            enableHoldButton(true);
            // Swap which call shows its timer
            if (firstCallerSwap.getVisibility() == View.VISIBLE) {
                showSecondCallTimer(true);
                enableFirstSwap(true);
                showFirstCallTimer(false);
            } else {
                showFirstCallTimer(true);
                enableSecondSwap(true);
                showSecondCallTimer(false);
            }
        }
    }

    /**
     * The remaining group call becomes the only call. mMeetingId switches to its session id so
     * later hold, mute and unbind target it, and the participant list is replaced wholesale.
     * conferencePresenter is dereferenced before its null check, so it must be set.
     */
    @Override
    public void groupCallEndedUpgradeToGroupCall() {

        CallDetailInfo ongoingGroupCallObject =
                conferencePresenter.getActiveGroupCallObject();

        if (conferencePresenter != null && ongoingGroupCallObject != null) {
            FileLogUtils.d("InCallFragment","groupCallEndedUpgradeToGroupCall()");
            mMeetingId = ongoingGroupCallObject.getSessionId();
            // Update participant list
            conferenceParticipantList.clear();
            conferenceParticipantList.addAll(ongoingGroupCallObject.getConferenceParticipants());
            // Update View to Adhoc Call View.
            if (ongoingGroupCallObject.isOnHold()) {
                conferencePresenter.clickUnHoldMeeting(ongoingGroupCallObject.getSessionId());
                btnHoldCall.setSelected(false);
            } else {
                btnHoldCall.setSelected(false);
            }

            upgradeToGroupCall();

            if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                // Set after upgradeToGroupCall(), so the upgrade runs with the previous first call
                // type.
                presenter.setFirstCallType(2);
            }
        }
    }

    /**
     * The group call is gone and the one-to-one call remains. The flags are reset, the header name
     * and photo are rebuilt from the stored remote party, and the old meeting id is unbound.
     */
    @Override
    public void groupCallEndedUpgradeToOneToOneCall() {

        // Reset value of isAdhoc flag
        isAdhoc = false;
        // Reset values of isGroupCallActive flag
        presenter.setIsGroupCallActive(false);
        // Enable adding participants
        enableAddParticipantsButton(true);
        // enable option buttons
        enableOptionButtons();
        // Update view to one to one ongoing call
        refreshView();
        // Active call presenter
        presenter.setFirstCallType(1);


        if (presenter instanceof ExtendedCallPresenter) {

            mContact = ((ExtendedCallPresenter)
                    presenter).getContactByUri(strRemotePartyNumberOrUri);
            // Get caller's name or number
            String callerContact = ((ExtendedCallPresenter)
                    presenter).getCallerNameOrNumber(strRemotePartyDisplayName,
                    strRemotePartyNumberOrUri, isEmergencyCall);
            // Check if string is phone number or not
            if (NumberUtils.getInstance().isValidPhoneNumber(callerContact)) {

                // If valid number then format into US number and
                // set text on call status view
                callerContact = NumberUtils.getInstance()
                        .getFormattedUSNumber(callerContact);

                txtCallerName.setText(callerContact);
            } else {

                txtCallerName.setText(callerContact);

            }
        }

        // Show Caller Profile Photo .
        showPhoto(mContact, strRemotePartyDisplayName, isEmergencyCall);

        // Unbind the older MeetingID
        conferencePresenter.unbind(mMeetingId);

        // Update Hold button if call was really on hold
        if (presenter.isOnHold()) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The unhold is sent 150 ms later, after enableOptionButtons() below has
            // already run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unhold current ongoing call
                    presenter.clickUnHoldCall();
                }
            }, 150L);
            // update option buttons
            enableOptionButtons();
        }
    }

    /**
     * Finishes the host activity when the last group call ends. This is a no-op when the fragment
     * is detached.
     */
    @Override
    public void groupCallEnded() {
        FileLogUtils.d("InCallFragment","In groupCallEnded()");

        if (getActivity() != null) {
            FileLogUtils.d("InCallFragment","In groupCallEnded(), calling finish()");
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogUtils.d("InCallFragment","In onSaveInstanceState()");
        // One key holds either id: the meeting id for an adhoc call, otherwise the one-to-one
        // session id. Restore code must read it together with "isAdhocCall" to know which one it
        // is.
        outState.putString("session_id", (isAdhoc) ? mMeetingId : strSessionID);
        outState.putString("lineId", strLineId);
        outState.putBoolean("isEmergencyCall", isEmergencyCall);
        outState.putBoolean("isAdhocCall", isAdhoc);
        outState.putBoolean("is_group_call_initiated", isGroupCallInitiated);
        outState.putParcelableArrayList("meetingRemoteUriList", conferenceParticipantList);
        outState.putInt("call_accept_type", mCallAcceptType);
        outState.putString("phoneNum", strRemotePartyNumberOrUri);
        outState.putString("remotePartyDisplayName", strRemotePartyDisplayName);
        outState.putString("heldCallDispName", heldCallDisplayName);
        outState.putBoolean("showTwoCalls", showTwoCallsOnLaunch);
        outState.putBoolean("key_is_consult_transfer", isConsultTransferCase);
    }

    /**
     * Switches only the end, hold and mute buttons in or out of accessibility focus.
     */
    public void setImportanceForAccessibility(boolean enable) {
        if (enable) {
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            btnEndCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnHoldCall.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            btnMute.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

}
