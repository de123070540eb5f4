package com.norlerel.edison.ui.call;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * In-call screen for one-to-one, group (adhoc) and two-call layouts. It is the call view, the
 * conference view and a bottom-sheet menu listener. It also receives proximity sensor events,
 * because setupUI registers it with the SensorManager.
 */
public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener,
        SensorEventListener {

    private ExtendedCallPresenter presenter = null;

    private String strLineId = null;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;

    private boolean isEmergencyCall = false;
    private boolean showTwoCallsOnLaunch = false;
    private String mMeetingId = null;
    private boolean isAdhoc = false;
    private int mCallAcceptType = 0;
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
    private ImageView firstCallerConsultTransferImage = null;
    private ImageView secondCallerConsultTransferImage = null;
    private boolean isGroupCallInitiated = false;

    private boolean isGroupCallTimerRunning = false;

    private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();
    private DeviceConfigObject deviceConfigObject;
    private RelativeLayout firstCaller;
    private RelativeLayout secondCaller;
    private RelativeLayout firstCallerInfoLayout;
    private RelativeLayout secondCallerInfoLayout;
    private SensorManager mSensorManager;

    @BindView(R.id.tvCallTime)
    TextView tvCallTime;

    @BindView(R.id.call_screen_caller_info_item_container)
    LinearLayout callScreenTwoCallerInfoContainer;

    @BindView(R.id.group_call_status)
    TextView adhocCallStatus;

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        FileLogUtils.i("InCallFragment", "setupUI");
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("session_id")) {
                strSessionID = bundle.getString("session_id");
            }
        }
        strLineId = bundle.getString("lineId");
        deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        isAdhoc = bundle.getBoolean("isAdhocCall", false);
        isEmergencyCall = bundle.getBoolean("isEmergencyCall", false);
        isGroupCallInitiated = bundle.getBoolean("is_group_call_initiated", false);
        CallActivity.setCallState(getString(R.string.notification_ongoing_call));
        // Reset on every setup. Only the adhoc branch reads a new value from the bundle.
        mCallAcceptType = 0;

        // Builds the two caller rows inside the bound container before any screen case fills them.
        initializeUI();
        tvCallTime.setText(getString(R.string.call_status_connecting));
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // SENSOR_DELAY_FASTEST is the smallest sampling delay SensorManager offers.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Both presenters come from the hosting CallActivity. This fragment is bound as their view
        // before any screen case calls back into it.
        presenter = (getActivity() != null) ? (ExtendedCallPresenter) ((CallActivity) getActivity()).getCallPresenter() : null;

        presenter.bindInCallView(this);

        conferencePresenter = (getActivity() != null) ? ((CallActivity) getActivity()).getConferencePresenter() : null;
        conferencePresenter.setConferenceView(this);

        if (getActivity() instanceof CallActivity) {
            ((CallActivity) getActivity()).updateOngoingCallIntent();
        }

        /* Screen cases:
         * 0/1 one to one call, 2 one to one call ended & incoming group call accepted,
         * 3 one to one call active & incoming group call accepted, 4 normal group call,
         * 5 group call active & incoming call rejected, 6 group call ended & incoming one to one call accepted,
         * 7 group call active & incoming one to one call accepted, 8 group call ended & incoming group call accepted,
         * 9 group call active & incoming group call accepted */
        int callType = 0;
        // Deriving the screen case. A non-adhoc launch gives 0 (no group call active), 6 (group
        // call active and the presenter says to end it) or 7 (group call kept). The adhoc branch
        // below gives 8, 9, 5, 3, 2, 0 or 4.
        if (!isAdhoc && presenter != null) {
            if (!presenter.isGroupCallActive()) {
                //First call is 1-to-1
                callType = 0;
            } else if (presenter.isGroupCallActive() && presenter.isEndActiveGroupCall()) {
                //Active Group Call Terminate and Accept Incoming 1-1 Call;
                callType = 6;
            } else {
                //GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED
                callType = 7;
            }
        } else {
            // Bundle.getInt returns 0 when "call_accept_type" is absent. Only 2 and 3 are matched
            // below, so any other value, 0 included, falls to the default handling.
            mCallAcceptType = bundle.getInt("call_accept_type");
            if (conferencePresenter == null) {
                conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                conferencePresenter.setExtCallView(this);
            }
            // With a group call already active, ending it wins first (8). Otherwise an accept type
            // of 2 means hold-and-accept (9). Anything else returns to the ongoing group call (5).
            if (presenter != null && presenter.isGroupCallActive()) {
                /* If incoming group call is received and active group call is present*/
                if (presenter.isEndActiveGroupCall() && conferencePresenter != null) {
                    /* Incoming group call is accepted and active group call is terminated*/
                    FileLogUtils.i("InCallFragment", "setupUI : end active group call and accept Incoming Group Call");
                    callType = 8;
                } else if (mCallAcceptType == 2) {
                    /* Active group call is on hold and Incoming group call is accepted*/
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                            ", user clicked Hold and Accept");
                    callType = 9;
                } else {
                    /* Incoming call is ended by the initiator or the receiver*/
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                            ", initiator/receiver ends the call.");
                    callType = 5;
                }
            } else if (presenter != null && presenter.isOneToOneCallActive()) {
                /* If Incoming Group Call is received*/
                FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when 1-1 call is active (call waiting screen is shown) " +
                        ", receiver ends/receive the call.");
                // With a 1-1 call active, accept type 2 holds the 1-1 call and joins the group
                // (case 3). Type 3 ends the 1-1 call first (case 2). Any other value keeps the
                // one-to-one screen (case 0).
                switch (mCallAcceptType) {
                    case 2:
                        callType = 3;
                        break;

                    case 3:
                        callType = 2;
                        break;

                    default:
                        callType = 0;
                }
            } else {
                // No call is active, so this is a plain group call, either started here or
                // accepted here.
                callType = 4;
            }
        }

        // Cases 0 and 1 share the one-to-one handling.
        switch (callType) {
            case 0:
            case 1:
                FileLogUtils.i("InCallFragment", "setupUI : One to One Call");
                // With two calls to be shown on launch, the view state is left to
                // updateTwoCallState() at the end of setupUI.
                if (!showTwoCallsOnLaunch) {
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
                }
                initCall(bundle);
                // First call type 1 marks a one-to-one first call. Case 4 sets 2 for a group call.
                presenter.setFirstCallType(1);

                // Button states are updated only when the presenter already holds at least one
                // call.
                if (presenter.getCallCount() > 0 && !showTwoCallsOnLaunch) {
                    FileLogUtils.i("InCallFragment", "setupUI : Incoming Group call is received when 1-1 call is active (call waiting screen is shown)" +
                            " , initiator/receiver ends the call OR its 1-1 normal Call");
                    updateActiveCallButtonStates(presenter);
                }
                break;

            /* when 1-1 call is active (call waiting screen is shown) & incoming Group Call is received
             * initiator/receiver accept Incoming Group Call; End the 1-1 call)*/
            case 2:
                FileLogUtils.i("InCallFragment", "setupUI ONE_TO_ONE_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED : Incoming call received when 1-1 call is active" +
                        " (call waiting screen is shown) , receiver END_AND_ACCEPT the call.");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                // The participant list is cleared before refilling so that a repeated setup does
                // not append duplicates. The presenter's list for the meeting is preferred. The
                // bundle's "meetingRemoteUriList" is used only when the presenter returns null or
                // an empty list.
                conferenceParticipantList.clear();
                ArrayList<ConferenceParticipant> participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                    presenter.setIsGroupCallActive(isAdhoc);
                }
                // Order matters. The presenter's group flag is set first, then the 1-1 call is
                // ended, then the group call is accepted. In case 3 the 1-1 call is not ended and
                // stays alongside the group call.
                presenter.clickEndCall();
                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                updateGroupCallView();
                break;

            /* when 1-1 call is active (call waiting screen is shown) & incoming Group Call is received
             * initiator/receiver accept Incoming Group Call; Hold the 1-1 call)*/
            case 3:
                FileLogUtils.i("InCallFragment", "setupUI ONE_TO_ONE_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED : Incoming call received when 1-1 call is active" +
                        " (call waiting screen is shown) , receiver HOLD_AND_ACCEPT the call.");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                    presenter.setIsGroupCallActive(isAdhoc);
                    if (!TextUtils.isEmpty(strRemotePartyDisplayName) && presenter.getActiveCallDetailInfo() != null) {
                        strRemotePartyDisplayName = presenter.getActiveCallDetailInfo().getRemotePartyName();
                    }
                    if (!TextUtils.isEmpty(strRemotePartyNumberOrUri) && presenter.getActiveCallDetailInfo() != null) {
                        strRemotePartyNumberOrUri = presenter.getActiveCallDetailInfo().getRemotePartyNumber();
                    }
                }

                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                updateViewToMultiCallView();
                break;

            case 4:
                FileLogUtils.i("InCallFragment", "setupUI : Normal Group Call");

                if (presenter != null) {
                    presenter.setFirstCallType(2);
                }
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                // The conference presenter is fetched again and bound as the extended call view
                // before the group call is started or accepted.
                conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);
                }

                // A locally started group call gets a fresh random UUID as its id. An incoming one
                // is accepted under the session id only when no conference is running yet.
                // Otherwise only the button states are refreshed. The broadcast receiver is
                // registered only on the incoming path.
                if (isGroupCallInitiated) {
                    FileLogUtils.i("InCallFragment", "setupUI : MO initiated Group Call");

                    if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                        presenter.setIsGroupCallActive(isAdhoc);
                    }
                    startGroupCall(UUID.randomUUID().toString());
                } else {
                    if (conferencePresenter != null && conferencePresenter.getConferenceCount() == 0) {
                        if (presenter != null && presenter instanceof ExtendedCallPresenter) {
                            presenter.setIsGroupCallActive(isAdhoc);
                        }
                        FileLogUtils.i("InCallFragment", "setupUI : MT accept Group Call");
                        acceptGroupCall(mMeetingId);
                    } else {
                        FileLogUtils.i("InCallFragment", "setupUI : Incoming call received when group call is active (call waiting screen is shown) " +
                                ", initiator ends the call.");
                        updateGroupCallButtonStates(conferencePresenter);
                    }
                    registerBroadcastReceiver();
                }
                updateGroupCallView();
                break;

            /* When Group Call is active and incoming call is received & Initiator or Receiver ends the Incoming call
             Put to ONGOING GROUP CALL Screen*/
            case 5:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_CALL_REJECTED : Incoming call received when group call is active " +
                        "(call waiting screen is shown) , initiator/receiver ends the call.");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                // Forcing isAdhoc to true keeps the final one-to-one updateUI() from running for
                // this screen.
                isAdhoc = true;
                if (presenter != null) {
                    presenter.setIsGroupCallActive(true);
                }
                adhocCallStatus.setText(getActivity().getResources().getString(R.string.adhoc_call_status_connected));
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }

                // Returning to the ongoing group call, so a held meeting is resumed before the
                // button states are redrawn.
                if (conferencePresenter.isOnHold(mMeetingId)) {
                    conferencePresenter.clickUnHoldMeeting(mMeetingId);
                }
                updateGroupCallButtonStates(conferencePresenter);
                registerBroadcastReceiver();
                updateGroupCallView();

                if (conferencePresenter.isJoined()) {
                    // The timer starts only once the meeting is joined, and never a second time
                    // while it is already running.
                    if (!isGroupCallTimerRunning) {
                        startGroupCallTimer();
                    }
                }
                break;

            /* When Group Call is active and users want to accept the incoming GROUP CALL
             * End the group call and accept incoming group call */
            case 8:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ENDED_INCOMING_GROUP_CALL_ACCEPTED : End Active group call and accept new group call");
                // Falls back to the conference presenter's current meeting when this fragment has
                // no meeting id yet.
                if (TextUtils.isEmpty(mMeetingId)) {
                    mMeetingId = conferencePresenter.getMeetingId();
                }

                conferencePresenter.clickEndMeeting(mMeetingId);
                conferencePresenter.unbind(mMeetingId);
                conferenceParticipantList.clear();

                // The old meeting is ended and unbound first, and the new one is accepted only
                // after a 300 ms delay on this thread's looper. Until the Runnable runs,
                // mMeetingId still names the old meeting. Inside the Runnable it is switched to
                // strSessionID.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMeetingId = strSessionID;
                        FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                        conferenceParticipantList.clear();
                        ArrayList<ConferenceParticipant> participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                        if (participantList != null && !participantList.isEmpty()) {
                            conferenceParticipantList.addAll(participantList);
                        }

                        if (conferenceParticipantList.isEmpty()) {
                            conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                        }
                        acceptGroupCall(mMeetingId);
                        registerBroadcastReceiver();
                        updateGroupCallView();
                        // Runs only after the new meeting has been accepted and its view built, so
                        // the presenter's group-call end is reported last.
                        presenter.endOngoingGroupCall(false);
                    }
                }, 300);
                break;

            /* When Group Call is active and users want to accept incoming 1-1 call
             * End the group call and accept incoming 1-1 call */
            case 6:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ENDED_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : Accept Incoming OneToOne call and " +
                        "end ongoing group call case");
                if (conferencePresenter == null) {
                    conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                }
                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);
                    // The group flag is cleared before the view state switches to one-to-one, and
                    // before initCall reads the bundle.
                    presenter.setIsGroupCallActive(false);
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW);
                    initCall(bundle);
                }
                break;

            /* When Group Call is active and users accept incoming OneToOne call
             * Move to the multi call screen*/
            case 7:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : multi(Group/1-1 Call) Group Call active," +
                        " accept incoming OneToOne call & move to multi Call screen");
                if (presenter != null) {
                    presenter.setCallViewState(CallPresenterImpl.CallViewState.MULTI_CALL_VIEW);
                }
                // initCall and the multi-call row update need a session id for the incoming 1-1
                // call. Without one, only the conference binding and the receiver registration
                // happen.
                if (!TextUtils.isEmpty(strSessionID)) {
                    initCall(bundle);
                }

                if (conferencePresenter == null) {
                    conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
                }

                if (conferencePresenter != null) {
                    conferencePresenter.setExtCallView(this);

                    if (TextUtils.isEmpty(mMeetingId)) {
                        mMeetingId = conferencePresenter.getMeetingId();
                    }
                }

                if (!TextUtils.isEmpty(strSessionID)) {
                    //update in multi call view
                    FileLogUtils.d("InCallFragment", "GROUP_CALL_ACTIVE_INCOMING_ONE_TO_ONE_CALL_ACCEPTED : strRemotePartyDisplayName:" + strRemotePartyDisplayName
                            + " strRemotePartyNumberOrUri:" + strRemotePartyNumberOrUri);
                    updateViewToMultiCallView(null, strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall, false);
                }
                registerBroadcastReceiver();
                break;

            //when Group Call is active, hold it and accept the incoming GROUP Call
            case 9:
                FileLogUtils.i("InCallFragment", "setupUI GROUP_CALL_ACTIVE_INCOMING_GROUP_CALL_ACCEPTED : hold Active group call and accept new group call");
                mMeetingId = strSessionID;
                FileLogUtils.i("InCallFragment", "mMeetingId : " + mMeetingId);
                conferenceParticipantList.clear();
                participantList = conferencePresenter.getMeetingParticipantList(mMeetingId);

                if (participantList != null && !participantList.isEmpty()) {
                    conferenceParticipantList.addAll(participantList);
                }

                if (conferenceParticipantList.isEmpty()) {
                    conferenceParticipantList.addAll(bundle.getParcelableArrayList("meetingRemoteUriList"));
                }
                // The currently active group call object is read and shown before acceptGroupCall
                // switches to the new meeting.
                updateViewToMultiGroupCallView(conferencePresenter.getActiveGroupCallObject());
                acceptGroupCall(mMeetingId);
                registerBroadcastReceiver();
                break;
        }

        // When two calls are to be shown, the presenter draws both. Otherwise the one-to-one UI is
        // refreshed only when neither an adhoc nor an active group call is involved.
        if (showTwoCallsOnLaunch) {
            if (presenter != null) {
                presenter.updateTwoCallState();
            }
        } else {
            if (!isAdhoc && presenter != null && !presenter.isGroupCallActive()) {
                updateUI();
            }
        }
    }

    private void initializeUI() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // The same row layout is inflated twice with no parent, then added to the container. Row
        // one is the first call, row two the second.
        firstCaller = (RelativeLayout) layoutInflater.inflate(R.layout.call_screen_two_call_item, null);
        secondCaller = (RelativeLayout) layoutInflater.inflate(R.layout.call_screen_two_call_item, null);

        callScreenTwoCallerInfoContainer.addView(firstCaller);
        callScreenTwoCallerInfoContainer.addView(secondCaller);

        firstCallerInfoLayout = (RelativeLayout) firstCaller.findViewById(R.id.caller_info_layout);
        secondCallerInfoLayout = (RelativeLayout) secondCaller.findViewById(R.id.caller_info_layout);
        firstCallerName = (EllipsizeTextView) firstCaller.findViewById(R.id.caller_name);
        secondCallerName = (EllipsizeTextView) secondCaller.findViewById(R.id.caller_name);
        firstCallerImage = (MultiImageView) firstCaller.findViewById(R.id.caller_image);
        secondCallerImage = (MultiImageView) secondCaller.findViewById(R.id.caller_image);
        firstCallerStatus = (TextView) firstCaller.findViewById(R.id.call_status);
        secondCallerStatus = (TextView) secondCaller.findViewById(R.id.call_status);
        firstCallerTimer = (Chronometer) firstCaller.findViewById(R.id.call_timer);
        secondCallerTimer = (Chronometer) secondCaller.findViewById(R.id.call_timer);

        firstCallerSwap = (ImageView) firstCaller.findViewById(R.id.swap_image);
        secondCallerSwap = (ImageView) secondCaller.findViewById(R.id.swap_image);
        // Only the first row shows the swap icon, and the second row hides its divider.
        secondCallerSwap.setVisibility(View.GONE);

        secondCaller.findViewById(R.id.divider).setVisibility(View.GONE);
        firstCallerConsultTransferImage = (ImageView) firstCaller.findViewById(R.id.call_transfer_image);
        secondCallerConsultTransferImage = (ImageView) secondCaller.findViewById(R.id.call_transfer_image);

        // Kept hidden until a two-call or multi-call view needs it.
        callScreenTwoCallerInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Status text reads "ringing" for a group call started here and "connecting" for one being
     * accepted.
     */
    private void updateGroupCallView() {
        refreshViewToAdhocCall();
        updateParticipantsInfo();
        setAdhocCallParticipantListInfo(conferenceParticipantList, isGroupCallInitiated?getString(R.string.adhoc_call_status_ringing):getString(R.string.adhoc_call_status_connecting));
        disableOptionButtonsforAdhocCall();
    }


}
