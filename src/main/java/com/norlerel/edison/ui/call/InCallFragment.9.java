package com.norlerel.edison.ui.call;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class InCallFragment extends BaseFragment implements ExtendedInCallView, ConferenceView, BottomSheetMenuFragment.BottomSheetMenuListener, SensorEventListener {

    private ExtendedCallPresenter presenter = null;

    private String strLineId = null;
    private String strSessionID = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    private boolean isConsultTransferCase = false;
    private boolean showTwoCallsOnLaunch = false;
    private String heldCallDisplayName = null;
    private String mMeetingId = null;
    private boolean isAdhoc = false;
    private ConferencePresenter conferencePresenter = null;
    private RelativeLayout firstCallerInfoLayout;
    private RelativeLayout secondCallerInfoLayout;
    private TextView secondCallerStatus = null;
    private Chronometer firstCallerTimer = null;
    private Chronometer secondCallerTimer = null;
    private ImageView firstCallerSwap = null;
    private ImageView secondCallerSwap = null;
    @BindView(R.id.group_call_status)
    TextView adhocCallStatus;
    @BindView(R.id.group_call_timer)
    Chronometer groupCallTimer;
    private boolean isGroupCallTimerRunning = false;
    private boolean isFirstCallTimerRunning = false;
    private boolean isSecondCallTimerRunning = false;
    private boolean isGroupCallInitiated;
    private ConferenceListUpdateBroadcastReceiver mConferenceListUpdateBroadcastReceiver;

    private final ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();
    /**
     * This starts as true, so the participant list counts as changed until something clears it.
     */
    private boolean mParticipantListChanged = true;

    @Override
    public void setConferenceStartStatus(String meetingId, String status) {
        FileLogUtils.d("InCallFragment", "setConferenceStartStatus() setConferenceStartStatus" + " meetingid :" + meetingId + " Status :" + status);

        // This stays null if the fragment is no longer attached. It is used only by the final
        // finish() call, which is skipped when it is null.
        FragmentActivity activity = null;
        try {
            activity = requireActivity();
        } catch (IllegalStateException e) {
            FileLogUtils.e("InCallFragment", "Memory leak", e);
        }

        // Bluetooth and speaker controls are refreshed from the shared call state on every status,
        // before any branching.
        boolean isBluetoothOn = SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
        if (isBluetoothOn) {
            updateBluetoothState(true);
        } else {
            updateBluetoothState(false);
        }
        boolean isSpeakerOn = SharedCallsDetailInfo.getInstance().isSpeakerOn();

        if (isSpeakerOn) {
            updateSpeakerState(true);
        } else {
            updateSpeakerState(false);
        }

        // The status must be non-null, since equals is called on it directly.
        if (status.equals("joined")) {
            mMeetingId = meetingId;

            if ((presenter != null) && (presenter instanceof ExtendedCallPresenter)) {
                presenter.setIsGroupCallActive(true);
            }
            if (presenter != null && presenter.getCallViewState() != CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                // In the single-call view, a held or holding one-to-one session is ended when the
                // meeting joins. Only when that session is not held does an initiated group call
                // get upgraded. The group timer starts in both cases.
                if (presenter != null && (strSessionID != null) && (presenter.isCallOnHold(strSessionID) || presenter.isCallOnHoldInProgress(strSessionID))) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active end ongoing call");
                    presenter.clickEndCall(strSessionID);
                } else if (isGroupCallInitiated) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() upgrade to group call");
                    if (conferencePresenter != null && conferencePresenter.isBluetoothConnected()) {
                        SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                    }
                    isAdhoc = true;
                    upgradeToGroupCall();
                }
                // The running flag is set only when the delayed task in startGroupCallTimer runs,
                // not when it is posted.
                if (!isGroupCallTimerRunning)
                    startGroupCallTimer();
            } else if (presenter != null && (presenter.getFirstCallType() == 1) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active and second call is group call");
                enableKeyPad(false);
                enableFirstSwap(false);
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                enableFirstSwap(true);
                if (isGroupCallInitiated) {
                    isAdhoc = true;
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus() OneToOneCall is active and GroupCall is Initiated");

                    if (conferencePresenter != null) {
                        conferencePresenter.clickAddAV(mMeetingId, false);
                        if ((conferencePresenter != null) && (conferenceParticipantList != null)) {
                            conferencePresenter.addAdHocMeetingParticipants(mMeetingId, conferenceParticipantList);
                        }
                        // The group call start time is recorded as now.
                        conferencePresenter.setGroupCallStartTime(mMeetingId, SystemClock.elapsedRealtime());
                    }
                }
                // This uses the app-wide active group call start time. If it is 0, the timer
                // counts from the moment it starts and shows 00:00.
                startSecondCallTimer(UCCMainApp.getInstance().getActiveGroupCallStartTime());
                firstCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);
                    // Icon visibility is flipped before this check. When both calls are on hold,
                    // no hold or unhold is sent; only the active status of the inactive call
                    // object is reset.
                    if (presenter != null && !presenter.isTwoCallsOnHold()) {
                        conferencePresenter.setSwapInitiated(true);
                        presenter.setSwapCallInitiated(true);
                        FileLogUtils.d("InCallFragment", "firstCallerSwap(), calling conferencePresenter.clickHoldMeeting(), CallDetailsInfo is " + SharedCallsDetailInfo.getInstance().getCallObject(conferencePresenter.getMeetingId()));
                        conferencePresenter.clickHoldMeeting(conferencePresenter.getMeetingId());
                        presenter.clickUnHoldInactiveCall();
                        enableSecondSwap(false);
                    } else {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (callDetailInfo != null) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callDetailInfo.getSessionId(), true);
                        }
                    }
                });

                secondCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);
                    // Mirrors the first swap. It holds the one-to-one call before unholding the
                    // meeting. When both calls are on hold, only the inactive meeting's status is
                    // reset, and only if its id is non-empty.
                    if (presenter != null && !presenter.isTwoCallsOnHold()) {
                        conferencePresenter.setSwapInitiated(true);
                        presenter.setSwapCallInitiated(true);
                        presenter.clickHoldCall();
                        conferencePresenter.clickUnHoldMeeting(conferencePresenter.getMeetingId());
                        enableFirstSwap(false);
                    } else {
                        String inActiveMeetingId = SharedCallsDetailInfo.getInstance().getInActiveGroupCallMeetingId();
                        if (!TextUtils.isEmpty(inActiveMeetingId)) {
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(inActiveMeetingId, true);
                        }
                    }
                });
                // show participant list on tap
                secondCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getSecondCallObject()));
            } else if (presenter != null && (presenter.getFirstCallType() == 2) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                FileLogUtils.d("InCallFragment", "setConferenceStartStatus() groupCall is active and second call is group call");
                // With two conferences, the inactive one is put on hold before this call's timer
                // starts, but only if it is not already on hold.
                if (conferencePresenter != null && conferencePresenter.getConferenceCount() == 2 && conferencePresenter.getInActiveGroupCallObject() != null &&
                        !conferencePresenter.getInActiveGroupCallObject().isOnHold()) {
                    FileLogUtils.d("InCallFragment", "setConferenceStartStatus(), calling conferencePresenter.clickHoldMeeting(), CallDetailInfo is " + conferencePresenter.getInActiveGroupCallObject());
                    conferencePresenter.clickHoldMeeting(conferencePresenter.getInActiveGroupCallObject().getSessionId());
                }
                enableKeyPad(false);
                enableFirstSwap(false);
                secondCallerStatus.setVisibility(View.GONE);
                secondCallerTimer.setVisibility(View.VISIBLE);
                enableFirstSwap(true);
                // The second timer starts only if an active group call object exists.
                if (conferencePresenter.getActiveGroupCallObject() != null) {
                    startSecondCallTimer(conferencePresenter.getActiveGroupCallObject().getRealStartTime());
                }
                // While two group calls are shown, the first caller timer is hidden and only the
                // second one runs.
                showFirstCallTimer(false);
                // Both swap icons call swapGroupCalls, so the direction follows the presenter's
                // own active and inactive state, not which icon was tapped.
                firstCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.INVISIBLE);
                    secondCallerSwap.setVisibility(View.VISIBLE);
                    conferencePresenter.swapGroupCalls();
                    enableSecondSwap(false);
                    enableHoldButton(false);
                });
                // show participant list on tap
                firstCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getFirstCallObject()));
                secondCallerSwap.setOnClickListener(view -> {
                    firstCallerSwap.setVisibility(View.VISIBLE);
                    secondCallerSwap.setVisibility(View.INVISIBLE);
                    conferencePresenter.swapGroupCalls();
                    enableFirstSwap(false);
                    enableHoldButton(false);
                });
                // show participant list on tap
                secondCallerInfoLayout.setOnClickListener(v -> showMeetingParticipantsList(SharedCallsDetailInfo.getInstance().getSecondCallObject()));
            }
        } else if (status.equals("connected")) {
            enableHoldMuteButton(true);
        } else {
            // The failed status is compared against a string resource, while "joined", "connected"
            // and "end" are compared as literals.
            if (status.equals(UCCMainApp.getInstance().getString(R.string.meeting_status_failed))) {
                CustomToast.getInstance().makeToast(UCCMainApp.getInstance(), UCCMainApp.getInstance().getString(R.string.meeting_creation_failed), 0).show();
            }
            FileLogUtils.d("InCallFragment", "InCallFragment(), presenter is " + presenter + ", presenter.isOneToOneCallActive() = " + (presenter != null && presenter.isOneToOneCallActive()) + "isGroupCallInitiated = " + isGroupCallInitiated);
            // A failed status in the multi-call view is handed to endOngoingGroupCallInMultiCall
            // and returns early, so the meeting is not unbound here and the activity is not
            // finished.
            if (status.equals(UCCMainApp.getInstance().getString(R.string.meeting_status_failed)) && presenter != null && presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW) {
                endOngoingGroupCallInMultiCall();
                return;
            } else if (status.equals("end") && (presenter != null) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                if ((conferencePresenter != null) && (conferencePresenter.getConferenceCount() == 2)) {
                    conferencePresenter.unbind(mMeetingId);
                    return;
                }
            }
            // This is the full teardown. It unbinds the meeting, clears both caller rows in the
            // multi-call view and finishes the activity when one is attached.
            if (conferencePresenter != null) {
                conferencePresenter.unbind(mMeetingId);
            }
            if ((presenter != null) && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.MULTI_CALL_VIEW)) {
                resetFirstCallerView();
                resetSecondCallerView();
            }

            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void uccSetRemoteView(ImageView remoteView) {
        FileLogUtils.i("InCallFragment", "uccSetRemoteView");
    }

    @Override
    public void uccSetLocalView(LinearLayout localView) {
        FileLogUtils.i("InCallFragment", "uccSetLocalView");
    }

    @Override
    public void showToastMessage(String textToShow) {
        FileLogUtils.d("InCallFragment", "showToastMessage() textToShow=" + textToShow);
    }

    private void registerBroadcastReceiver() {
        // The null check keeps the receiver from being registered more than once. It is registered
        // through LocalBroadcastManager, so it only receives broadcasts sent inside this app's
        // process.
        if (mConferenceListUpdateBroadcastReceiver == null) {
            mConferenceListUpdateBroadcastReceiver = new ConferenceListUpdateBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mConferenceListUpdateBroadcastReceiver, intentFilter);
        }
    }

    private void checkParticipantListUpdate(ArrayList<ConferenceParticipant> participants) {
        // Objects.equals compares the lists element by element using ConferenceParticipant.equals.
        // This method only ever sets the flag to true.
        if (!Objects.equals(conferenceParticipantList, participants)) {
            StringBuilder newAddedUserNames = new StringBuilder();
            for (ConferenceParticipant participant : participants) {
                newAddedUserNames.append(participant.getDisplayName()).append(", ");
            }
            mParticipantListChanged = true;
        }
    }

    private void startGroupCallTimer() {
        FileLogUtils.d("InCallFragment", "startGroupCallTimer()");
        // new Handler() binds to the calling thread's Looper. The work runs 600 ms later, so the
        // views and the running flag change only then.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isGroupCallTimerRunning = true;
                adhocCallStatus.setVisibility(View.GONE);
                groupCallTimer.setVisibility(View.VISIBLE);
                long startTime = UCCMainApp.getInstance().getActiveGroupCallStartTime();

                // The active meeting object's real start time takes priority over the app-wide
                // start time when a meeting object exists.
                if ((SharedCallsDetailInfo.getInstance().getActiveMeetingObject() != null)) {
                    startTime = SharedCallsDetailInfo.getInstance().getActiveMeetingObject().getRealStartTime();
                }

                if (conferencePresenter != null) {
                    // A start time of 0 means none is known, so the current elapsedRealtime is
                    // recorded and used as the base instead.
                    conferencePresenter.setGroupCallStartTime(mMeetingId, startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                }
                groupCallTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        // This is worked from elapsed milliseconds. For example, 3,725,000 ms
                        // gives hh=1, a remainder of 125,000, mm=2, a remainder of 5,000 and ss=5,
                        // shown as "01:02:05". 125,000 ms shows as "02:05".
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                groupCallTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                groupCallTimer.start();
            }
        }, 600);
    }

    private void startFirstCallTimer(final long startTime) {
        FileLogUtils.d("InCallFragment", "startFirstCallTimer()");
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isFirstCallTimerRunning = true;
                firstCallerTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                // The base is on the elapsedRealtime clock, so callers must pass start times from
                // that same clock. A value of 0 starts the count at 00:00.
                firstCallerTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                firstCallerTimer.start();
            }
        }, 600);
    }

    private void startSecondCallTimer(final long startTime) {
        FileLogUtils.d("InCallFragment", "startSecondCallTimer()");
        new Handler().postDelayed(new Runnable() {

            public void run() {
                isSecondCallTimerRunning = true;
                secondCallerTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    // show the elapsed time as hh:mm:ss, or mm:ss below one hour
                    public void onChronometerTick(Chronometer chronometer) {
                        long startTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        final int hh = (int) (startTime / (1000 * 60 * 60));
                        startTime = startTime - (hh * 3600 * 1000);
                        final int mm = (int) startTime / (60 * 1000);
                        startTime = startTime - (mm * 60 * 1000);
                        final int ss = (int) (startTime) / 1000;
                        chronometer.setText(hh > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss) : String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                    }
                });
                // The base is on the elapsedRealtime clock. A value of 0 starts the count at
                // 00:00.
                secondCallerTimer.setBase(startTime == 0 ? SystemClock.elapsedRealtime() : startTime);
                secondCallerTimer.start();
            }
        }, 600);
    }

    private void initCall(Bundle bundle) {
        strRemotePartyNumberOrUri = bundle.getString("phoneNum");
        strRemotePartyDisplayName = bundle.getString("remotePartyDisplayName");
        heldCallDisplayName = bundle.getString("heldCallDispName");
        // Missing boolean keys default to false. Missing string keys leave the fields null.
        showTwoCallsOnLaunch = bundle.getBoolean("showTwoCalls", false);

        isConsultTransferCase = bundle.getBoolean("key_is_consult_transfer", false);
        FileLogUtils.d("InCallFragment", "initCall()" + " strLineId=" + strLineId +
                ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", heldCallDisplayName=" + heldCallDisplayName + ", showTwoCallsOnLaunch=" + showTwoCallsOnLaunch);

        // The connected text is set only in the one-to-one view, with a non-empty session id whose
        // shared call object is CONNECTED. Otherwise the status text is left unchanged.
        if (presenter != null && (presenter.getCallViewState() == CallPresenterImpl.CallViewState.ONE_TO_ONE_CALL_VIEW) && !TextUtils.isEmpty(strSessionID)) {
            FileLogUtils.d("InCallFragment", "initCall() strSessionID=" + strSessionID);
            CallDetailInfo callDetailsInfo = SharedCallsDetailInfo.getInstance().getCallObject(strSessionID);
            if (callDetailsInfo != null && (callDetailsInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED)) {
                setCallInfoText(getResources().getString(R.string.call_status_connected));
            }
        }
    }
}
