package com.norlerel.edison.ui.call;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Fragment for the two-call screen: one row per call, each with a status text, a duration timer, a
 * swap icon and a consult-transfer icon. Throughout, alpha 0.2 marks a control as disabled and 1.0
 * as enabled.
 */
public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {
    // Call Duration Timers
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;

    /**
     * Handles two layouts. If a group call (first call type 2) is active, callInfo is the new call
     * shown in the second row and the meeting is the first row. Otherwise callInfo fills the first
     * row and inactiveCallInfo the second. Both paths then refresh Bluetooth and speaker state
     * from the shared call info.
     */
    @Override
    public void updateStatus(CallDetailInfo callInfo, CallDetailInfo inactiveCallInfo) {
        FileLogUtils.d("InCallFragment", "updateStatus()");
        // call type 2: the first call is the group (ad hoc) call
        if ((presenter != null) && presenter.isGroupCallActive() && (callInfo != null) &&
            (presenter.getFirstCallType() == 2)) {
            FileLogUtils.d("InCallFragment", "updateStatus() multi call scenario:  group call is already active.");

            enableKeyPad(true);
            if ((secondCallerStatus != null) && (callInfo.getCallStatus() != null) &&  (!TextUtils.isEmpty(callInfo.getCallStatus().name()))) {
                // The swap icon appears dimmed while the new call is still setting up. It is
                // brightened only once the call is connected.
                if (firstCallerSwap.getVisibility() == View.GONE || firstCallerSwap.getVisibility() == View.INVISIBLE) {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    firstCallerSwap.setAlpha(0.2f);
                }
                secondCallerStatus.setText(setStatus(callInfo.getCallStatusName()));
            }

            // Connected is detected by comparing the status enum name with a string resource,
            // ignoring case. Renaming either side breaks this check.
            if ((callInfo.getCallStatus() != null) && (!TextUtils.isEmpty(callInfo.getCallStatus().name())) &&
                (callInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {

                firstCallerSwap.setAlpha(1.0f);
                secondCallerSwap.setAlpha(1.0f);

                // The meeting id is fetched once and cached. The swap handlers below reuse it and
                // only refetch while it is still empty.
                if (TextUtils.isEmpty(mMeetingId)) {
                    mMeetingId = conferencePresenter.getMeetingId();
                }

                // Hold is requested only if the meeting is not already held, so repeated connected
                // updates send just one hold request.
                if (!conferencePresenter.isOnHold(mMeetingId)){
                    FileLogUtils.d("InCallFragment", "updateStatus(), " +
                            "calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is "
                            + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                    conferencePresenter.clickHoldMeeting(mMeetingId);
                }
                if (!isSecondCallTimerRunning) {
                    startSecondCallTimer(callInfo.getRealStartTime());
                }
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                firstCallerStatus.setText(R.string.call_status_on_hold);

                // Listeners are reassigned on every connected update, and each assignment replaces
                // the previous one.
                firstCallerInfoLayout.setOnClickListener(v -> {
                    showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getFirstCallObject());
                });

                firstCallerSwap.setOnClickListener((view) -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);

                    if(presenter != null && !presenter.isTwoCallsOnHold()){
                        // Both presenters are flagged as swapping before the hold and unhold
                        // requests are sent. Swap and hold controls stay disabled until a later
                        // update enables them again.
                        presenter.setSwapCallInitiated(true);
                        conferencePresenter.setSwapInitiated(true);
                        presenter.clickHoldCall();
                        if (TextUtils.isEmpty(mMeetingId)) {
                            mMeetingId = conferencePresenter.getMeetingId();
                        }
                        conferencePresenter.clickUnHoldMeeting(mMeetingId);
                        enableSecondSwap(false);
                        enableHoldButton(false);
                    } else {
                        // When both calls are already on hold, no hold or unhold request is sent.
                        // Only the inactive group meeting is marked active in the shared call
                        // info.
                        String sessionId = SharedCallsDetailInfo.getInstance().getInActiveGroupCallMeetingId();
                        if(!TextUtils.isEmpty(sessionId)){
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(sessionId, true);
                        }
                    }
                });

                secondCallerSwap.setOnClickListener((view) -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);

                    if(presenter != null && !presenter.isTwoCallsOnHold()){
                        presenter.setSwapCallInitiated(true);
                        conferencePresenter.setSwapInitiated(true);

                        if (TextUtils.isEmpty(mMeetingId)) {
                            mMeetingId = conferencePresenter.getMeetingId();
                        }

                        FileLogUtils.d("InCallFragment", "secondCallerSwap(), " +
                                "calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is "
                                + SharedCallsDetailInfo.getInstance().getCallObject(mMeetingId));
                        conferencePresenter.clickHoldMeeting(mMeetingId);
                        // The inactive call is unheld only if the presenter reports it on hold.
                        if(presenter.isOnHold()){
                            presenter.clickUnHoldInactiveCall();
                        }
                        enableFirstSwap(false);
                        enableHoldButton(false);
                    }else{
                        CallDetailInfo actualInActiveCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (actualInActiveCallInfo!= null) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(actualInActiveCallInfo.getSessionId(), true);
                        } else {
                            FileLogUtils.d("InCallFragment", "updateStatus() both calls on hold, callInfo is null");
                        }
                    }
                });
                enableHoldButton(true);
            }
        } else {
            FileLogUtils.d("InCallFragment", "updateStatus() multi call scenario: two active 1-1 calls");
            // Both calls are kept in fields so the swap handlers can read the second call's
            // consult-transfer flag later.
            firstCallerDetails = callInfo;
            secondCallerDetails = inactiveCallInfo;
            enableKeyPad(true);
            if (null != callInfo) {
                FileLogUtils.d("InCallFragment", "updateStatus() firstCaller!=null");
                if (!isFirstCallTimerRunning) {
                    startFirstCallTimer(callInfo.getRealStartTime());
                }
                // Any of the three hold states counts as held.
                if (callInfo.isOnHold() || callInfo.isHoldInProgress() || callInfo.isOnHeld()) {
                    firstCallerStatus.setText(R.string.call_hold);
                    // If both calls are held, the row whose call is marked active stays enabled.
                    // Otherwise the other row is enabled.
                    if (presenter != null && presenter.isTwoCallsOnHold() && callInfo.isActive()) {
                        enableFirstCaller(true);
                        enableSecondCaller(false);
                        enableFirstSwapAndSecondTransfer(false);
                    } else {
                        enableFirstCaller(false);
                        enableSecondCaller(true);
                        enableFirstSwapAndSecondTransfer(true);
                    }
                    enableHoldButton(true);
                    disableOptionButtonsforAdhocCall();
                    enableAddParticipantsButton(false);
                    if (null!=presenter && presenter.isTwoCallsOnHold()) {
                        btnHoldCall.setSelected(true);
                    } else {
                        btnHoldCall.setSelected(false);
                    }
                } else {
                    // The status and timer switch for a call that is not held happens after 1.5 s.
                    // The callInfo object captured here is the one passed to this call of
                    // updateStatus.
                    new Handler().postDelayed(() -> {
                        if (callInfo.getCallStatus() != null) {
                            firstCallerStatus.setText(setStatus(callInfo.getCallStatusName()));
                        }
                        enableSecondSwapAndFirstTransfer(true);
                        firstCallerStatus.setVisibility(View.GONE);
                        firstCallerTimer.setVisibility(View.VISIBLE);
                    }, 1500L);
                }
            }
            if (null != inactiveCallInfo) {
                FileLogUtils.d("InCallFragment", "updateStatus() secondCaller!=null");
                if (inactiveCallInfo.isOnHold() || inactiveCallInfo.isHoldInProgress() || inactiveCallInfo.isOnHeld()) {
                    // This runs after 1.5 s, so the UI update is skipped if the activity is gone
                    // or finishing by then.
                    new Handler().postDelayed(() -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            secondCallerStatus.setText(R.string.call_hold);
                            if (presenter != null && presenter.isTwoCallsOnHold() && inactiveCallInfo.isActive()) {
                                enableFirstCaller(false);
                                enableSecondCaller(true);
                            } else {
                                enableSecondCaller(false);
                                enableFirstCaller(true);
                                enableSecondSwapAndFirstTransfer(true);
                            }
                            enableHoldButton(true);
                        }
                    }, 1500L);
                } else {
                    if (inactiveCallInfo.getCallStatus() != null) {
                        secondCallerStatus.setText(setStatus(inactiveCallInfo.getCallStatusName()));
                    }
                    enableFirstSwapAndSecondTransfer(true);
                    enableHoldButton(true);
                    btnHoldCall.setSelected(false);
                    enableOptionButtons();
                    disableOptionButtonsforAdhocCall();
                    enableAddParticipantsButton(false);
                }
                // Swapping is wired only while the second call is connected. Until then, both swap
                // icons stay at 0.2 alpha.
                if ((inactiveCallInfo.getCallStatus() != null) && (!TextUtils.isEmpty(inactiveCallInfo.getCallStatus().name())) &&
                        (inactiveCallInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {
                    firstCallerSwap.setAlpha(1.0f);
                    secondCallerSwap.setAlpha(1.0f);
                    if (!isSecondCallTimerRunning) {
                        startSecondCallTimer(inactiveCallInfo.getRealStartTime());
                    }
                    if (!inactiveCallInfo.isOnHeld() || !inactiveCallInfo.isOnHeld()) {
                        secondCallerStatus.setVisibility(View.GONE);
                        secondCallerTimer.setVisibility(View.VISIBLE);
                    }
                    // The first swap icon is shown only when the first call is held and the two
                    // calls are not both held.
                    if (!presenter.isTwoCallsOnHold() && null != firstCallerDetails && firstCallerDetails.isOnHold()) {
                        firstCallerSwap.setVisibility(View.VISIBLE);
                    }

                    // Both swap handlers call presenter.swapCall(). They differ only in which
                    // icons they show and which controls they disable until the next update.
                    firstCallerSwap.setOnClickListener((view) -> {
                        if (null != secondCallerDetails && secondCallerDetails.isConsultTransfer()){
                            firstCallerConsultTransferImage.setVisibility(View.VISIBLE);
                            secondCallerConsultTransferImage.setVisibility(View.GONE);
                        }
                        firstCallerSwap.setVisibility(View.INVISIBLE);
                        secondCallerSwap.setVisibility(View.VISIBLE);

                        enableSecondSwap(false);
                        enableSecondSwapAndFirstTransfer(false);
                        enableHoldButton(false);
                        presenter.swapCall();
                    });
                    secondCallerSwap.setOnClickListener((view ) -> {
                        if (null != secondCallerDetails && secondCallerDetails.isConsultTransfer()){
                            firstCallerConsultTransferImage.setVisibility(View.GONE);
                            secondCallerConsultTransferImage.setVisibility(View.VISIBLE);
                        }

                        firstCallerSwap.setVisibility(View.VISIBLE);
                        enableFirstSwap(false);

                        secondCallerSwap.setVisibility(View.INVISIBLE);
                        enableFirstSwapAndSecondTransfer(false);
                        enableHoldButton(false);
                        presenter.swapCall();
                    });
                } else {
                    firstCallerSwap.setAlpha(0.2f);
                    secondCallerSwap.setAlpha(0.2f);
                }
                if (null != secondCallerConsultTransferImage) {
                    if (inactiveCallInfo.isConsultTransfer()) {
                        // During a consult transfer, the general transfer button is disabled in
                        // favour of the per-row transfer icons.
                        if((null != mTransferButton)) {
                            mTransferButton.setEnabled(false);
                            mTransferButton.setAlpha(0.2f);
                        }
                        // This compares the enum's declaration position, so reordering the call
                        // status enum changes which states take this branch.
                        if (inactiveCallInfo.getCallStatus().ordinal() < 2) {
                            secondCallerConsultTransferImage.setAlpha(0.2f);
                            secondCallerConsultTransferImage.setVisibility(View.VISIBLE);
                        } else if ((inactiveCallInfo.getCallStatus().name().equalsIgnoreCase(getString(R.string.call_status_connected)))) {
                            firstCallerConsultTransferImage.setAlpha(1f);

                            secondCallerConsultTransferImage.setAlpha(1f);
                            // Both transfer icons transfer to the second call's remote number.
                            secondCallerConsultTransferImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    presenter.clickConsultCallTransfer(inactiveCallInfo.getRemotePartyNumber());
                                }
                            });
                            firstCallerConsultTransferImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    presenter.clickConsultCallTransfer(inactiveCallInfo.getRemotePartyNumber());
                                }
                            });
                        } else {
                            // For any other status, both icons are hidden and their listeners
                            // cleared, so an old listener cannot fire a transfer.
                            secondCallerConsultTransferImage.setVisibility(View.GONE);
                            secondCallerConsultTransferImage.setOnClickListener(null);
                            firstCallerConsultTransferImage.setVisibility(View.GONE);
                            firstCallerConsultTransferImage.setOnClickListener(null);
                        }
                    } else {
                        // The transfer button is enabled again only when the view state is not
                        // MULTI_CALL_VIEW.
                        if((null != mTransferButton)  && null != presenter && presenter.getCallViewState() != CallPresenterImpl.CallViewState.MULTI_CALL_VIEW ) {
                            mTransferButton.setEnabled(true);
                            mTransferButton.setAlpha(1.0f);
                        }
                        secondCallerConsultTransferImage.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
            updateBluetoothState(true);
        } else {
            updateBluetoothState(false);
        }
        if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
            updateSpeakerState(true);
        } else {
            updateSpeakerState(false);
        }

    }
    /**
     * A failed swap shows a toast and then ends the call. The end request is skipped if no
     * presenter is set.
     */
    @Override
    public void onCallSwapFailure() {
        FileLogUtils.d("InCallFragment", "swapCall CallSwapFailure");
        CustomToast.getInstance().makeToast(getContext(), "Call Swap Failed !!!", Toast.LENGTH_SHORT).show();
        if (presenter != null) {
            presenter.clickEndCall();
        }
    }

    private RelativeLayout firstCallerInfoLayout = null;

    private TextView firstCallerStatus = null;

    private TextView secondCallerStatus = null;

    private Chronometer firstCallerTimer = null;

    private Chronometer secondCallerTimer = null;

    private ImageView firstCallerSwap = null;

    private ImageView secondCallerSwap = null;

    @BindView(R.id.transferContainer)
    LinearLayout mTransferButton;


    @BindView(R.id.btnAudioHoldCall)
    View btnHoldCall;

    private ExtendedCallPresenter presenter = null;

    private String mMeetingId = null;
    private ConferencePresenter conferencePresenter = null;

    private ImageView firstCallerConsultTransferImage = null;
    private ImageView secondCallerConsultTransferImage = null;

    private CallDetailInfo firstCallerDetails = null;
    private CallDetailInfo secondCallerDetails = null;

    @Override
    public void enableFirstSwapAndSecondTransfer(boolean enable) {

        firstCallerSwap.setClickable(enable);
        firstCallerSwap.setAlpha(enable ? 1.0f : 0.2f);

        secondCallerConsultTransferImage.setClickable(enable);
        secondCallerConsultTransferImage.setAlpha(!enable ? 0.2f : 1f);
    }
    /**
     * This is the mirror pairing: the second row's swap icon with the first row's transfer icon.
     */
    private void enableSecondSwapAndFirstTransfer(boolean enable) {

        secondCallerSwap.setClickable(enable);
        secondCallerSwap.setAlpha(enable ? 1.0f : 0.2f);

        firstCallerConsultTransferImage.setClickable(enable);
        firstCallerConsultTransferImage.setAlpha(!enable ? 0.2f : 1f);
    }

    public void enableSecondTransfer(boolean enable){
        secondCallerConsultTransferImage.setClickable(enable);
        secondCallerConsultTransferImage.setAlpha(enable ? 1.0f : 0.2f);
    }

    private void enableFirstTransfer(boolean enable){
        firstCallerConsultTransferImage.setClickable(enable);
        firstCallerConsultTransferImage.setAlpha(enable ? 1.0f : 0.2f);
    }
    public void enableFirstSwap(boolean enable){
        firstCallerSwap.setClickable(enable);
        firstCallerSwap.setAlpha(enable ? 1.0f : 0.2f);
    }
    private void enableSecondSwap(boolean enable){
        secondCallerSwap.setClickable(enable);
        secondCallerSwap.setAlpha(enable ? 1.0f : 0.2f);
    }

}
