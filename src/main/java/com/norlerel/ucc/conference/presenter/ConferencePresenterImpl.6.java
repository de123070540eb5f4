package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;

public class ConferencePresenterImpl implements ConferencePresenter, ConferencePresenter.ConferenceInfoProvider, UCCSDKMeetingInteractor.Callback {
    /**
     * VIDEO_PAUSED is the state entered when one-way video status reports "on".
     */
    public enum CallMediaState {
        NONE,
        AUDIO,
        VIDEO_TWO_WAY,
        VIDEO_ONE_WAY,
        VIDEO_PAUSED,
    }

    public enum ScreenState {
        NONE,
        CONFERENCE_INITIATION,
        AUDIO_CONFERENCE,
        VIDEO_CONFERENCE,
        SCREEN_SHARE_INIT,
        SCREEN_SHARE_START,
        SCREEN_SHARE_STARTED,
    }

    private ConferenceView view;
    private final UCCSDKMeetingInteractor interactor;
    private final String userUri;
    private ExtendedInCallView mExtCallView;

    private String mPAFUri;

    /**
     * Reset to false by every setLectureMode call.
     */
    private boolean mIsMuteStateSetForLectureMode = false;
    private boolean mIsLectureMode = false;

    private ScheduleConfJoinInfo scheduleConfJoinInfo = null;
    private boolean conferenceLocked = false;
    private Boolean hostJoined = false;

    private boolean isSwapInitiated = false;

    private final Activity activity;

    private ScreenState mScreenState = ScreenState.NONE;

    private CallMediaState eCallMediaState = CallMediaState.NONE;
    private WEBRTC_AUDIO_DEVICE_TYPE mDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

    /**
     * new Handler() binds to the looper of the constructing thread. It throws if that thread has
     * no Looper, so the presenter must be created on a looper thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void uccOnMeetingOneWayVideoStatus(final String meetingID, final String isAudioOnly) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingOneWayVideoStatus :  meetingId : " + meetingID + ", status: " + isAudioOnly);

        // A null status throws NullPointerException here, because switching on a String
        // dereferences it. Only "on" and "off" are recognised, compared case-sensitively.
        switch (isAudioOnly)
        {
            case "on": {
                // "on" (audio only) maps to a paused video state, not to AUDIO.
                eCallMediaState = CallMediaState.VIDEO_PAUSED;
            }
            break;

            case "off": {
                eCallMediaState = CallMediaState.VIDEO_TWO_WAY;
            }
            break;

            // On an unrecognised status the media state keeps its previous value, and the view
            // below is still sent that unchanged state.
            default :
            {
                if (null != this.view)
                {
                    this.view.showToastMessage("Failure");
                }
            }
            break;

        }

        if (null != this.view)
        {
            this.view.setOneWayVideoState(eCallMediaState);
        }
    }

    @Override
    public void uccOnMeetingWaitingInLobbyInd(final String meetingId,
                                              final String participantUri,
                                              final String participantName,
                                              final String participantID)
    {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingWaitingInLobbyInd :  meetingId : " + meetingId
                + ", participantUri: " + participantUri + ", participantName: " + participantName + ", participantID: " + participantID);

        // An unknown meetingId is only logged: no toast and no broadcast.
        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            final ArrayList<ConferenceParticipant> lobbyList = callDetailInfo.getLobbyParticipants();
            ConferenceParticipant participant = this.addParticipantToLobby(meetingId, participantID, participantUri, participantName, lobbyList);

            if (null != view)
            {
                view.showToastMessage(participant.getName() + " is waiting in the lobby");
            }

            // The broadcast reads the lobby list again from the call detail, so receivers get the
            // meeting's list after the add above.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getUpdatedParticipantInLobbyUIIntent(meetingId, callDetailInfo.getLobbyParticipants()));
        } else {
            FileLogUtils.i("ConferencePresenterImpl", "uccOnMeetingWaitingInLobbyInd :  meetingId : " + meetingId + ", callDetailInfo is NULL ");
        }
    }

    @Override
    public ArrayList<ConferenceParticipant> getMeetingParticipantList(final String meetingId) {
        FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList():  meetingId : " + meetingId);

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            // A new list is filled here, so the caller can change it without touching the
            // meeting's participant list.
            final ArrayList<ConferenceParticipant> list = new ArrayList<>();
            list.addAll(callDetailInfo.getConferenceParticipants());
            return list;
        }
        else
        {
            FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList:  meetingId : " + meetingId + ", callDetailInfo is NULL");
            // Callers must handle null for an unknown meetingId; they do not get an empty list.
            return null;
        }

    }

    @Override
    public ArrayList<ConferenceParticipant> getMeetingLobbyParticipantList(final String meetingId) {
        FileLogUtils.i("ConferencePresenterImpl", "getMeetingLobbyParticipantList :  meetingId : " + meetingId);

        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId) != null) {
            final CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(meetingId);
            // No copy is made here, unlike getMeetingParticipantList; null is returned for an
            // unknown meetingId.
            return callDetailInfo.getLobbyParticipants();
        }
        else
        {
            FileLogUtils.i("ConferencePresenterImpl", "getMeetingParticipantList :  meetingId : " + meetingId + ", callDetailInfo is NULL");
            return null;
        }

    }

    @Override
    public void attendToSkypeForBusiness(final String presenterUri,
                                               final String callID, final String meetingId)
    {
        interactor.attendToSkypeForBusiness(presenterUri, meetingId);
    }

    @Override
    public void setLectureMode(boolean isActive) {
        this.mIsLectureMode = isActive;
        // Any change of lecture mode clears the mute-applied flag, so mute handling for the new
        // mode starts over.
        this.mIsMuteStateSetForLectureMode = false;
    }

    @Override
    public void setMuteStateForLectureMode(boolean isMuteStateSetForLectureMode) {
        this.mIsMuteStateSetForLectureMode = isMuteStateSetForLectureMode;
    }

    @Override
    public boolean getMuteStateForLectureMode() {
        return this.mIsMuteStateSetForLectureMode;
    }

    @Override
    public boolean isLectureMode() {
        return this.mIsLectureMode;
    }

    @Override
    public void setScheduleConfJoinInfo(final ScheduleConfJoinInfo info) {
        FileLogUtils.d("ConferencePresenterImpl", "setScheduleConfJoinInfo() info=" + info);
        FileLogUtils.d("ConferencePresenterImpl", "setScheduleConfJoinInfo() userUri=" + this.userUri);
        this.scheduleConfJoinInfo = info;
    }

    @Override
    public ScheduleConfJoinInfo getScheduleConfJoinInfo() {
        return this.scheduleConfJoinInfo;
    }

    @Override
    public boolean isConferenceLocked() {
        return this.conferenceLocked;
    }

    @Override
    public Boolean isHostJoined() {
        return this.hostJoined;
    }

    @Override
    public void setConferenceLocked(boolean isConferenceLocked) {
        this.conferenceLocked = isConferenceLocked;
    }

    @Override
    public void setScreenState(ScreenState screenState)
    {
        mScreenState = screenState;
    }

    @Override
    public ScreenState getScreenState()
    {
        return mScreenState;
    }

    @Override
    public void setCallMediaState(CallMediaState eCallMediaState)
    {
        this.eCallMediaState = eCallMediaState;
    }

    @Override
    public CallMediaState getCallMediaState()
    {
        return eCallMediaState;
    }

    @Override
    public boolean isBluetoothConnected() {
        boolean state = BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected();
        FileLogUtils.i("ConferencePresenterImpl", "isBluetoothConnected :" + state);
        return  state;
    }

    @Override
    public boolean isSpeakerOn() {
        return SharedCallsDetailInfo.getInstance().isSpeakerOn();
    }

    private void toggleBluetooth() {
        FileLogUtils.i("ConferencePresenterImpl", "toggleBluetooth(), meeting click bluetooth requested");
        // Bluetooth is switched off only when both the system service and the interactor report a
        // connected headset. Any disagreement routes audio to Bluetooth instead.
        if (isBluetoothConnected() && interactor.isBluetoothConnected()) {

            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);

            // a wired headset takes over when bluetooth is switched off
            if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to HEADSET");
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
            } else if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), isSpeakerOn is true, uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                SharedCallsDetailInfo.getInstance().setSpeaker(true);
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            } else {
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to EAR_PIECE");
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);

            }

            // Only one view is told. The extended in-call view takes precedence over the
            // conference view.
            if (null != mExtCallView) {
                mExtCallView.updateBluetoothState(false);
            } else if (view != null) {
                view.onBluetoothStateChanged(false);
            }
        } else {
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
            FileLogUtils.d("ConferencePresenterImpl", "toggleBluetooth(), Setting AudioOutputDevice to BLUETOOTH");
            CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
            if (null != mExtCallView) {
                mExtCallView.updateSpeakerState(false);
                mExtCallView.updateBluetoothState(true);
            } else if (view != null) {
                view.onBluetoothStateChanged(true);
            }
        }
    }

    @Override
    public String getBluetoothHeadSetName() {
        return interactor.getBluetoothHeadsetName();
    }

    @Override
    public void clickEarPieceFromAudioOptionDialog() {
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
    }

    @Override
    public void clickSpeakerFromAudioOptionDialog() {
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
    }

    @Override
    public void clickBluetooth() {
        FileLogUtils.d("ConferencePresenterImpl", "clickBluetooth() ");
        // With no headset connected there is nothing to toggle, so the system Bluetooth settings
        // screen is opened.
        if (!BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
            this.activity.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
        } else {
           toggleBluetooth();
        }
    }

    @Override
    public void selectBluetooth() {
        // Unlike toggleBluetooth, this routes to Bluetooth unconditionally without checking the
        // connection.
        SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
        FileLogUtils.d("ConferencePresenterImpl", "selectBluetooth(), Setting AudioOutputDevice to WEBRTC_AUDIO_BLUETOOTH");
        CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
        if (null != mExtCallView) {
            mExtCallView.updateSpeakerState(false);
            mExtCallView.updateBluetoothState(true);
        } else if (view != null) {
            view.onBluetoothStateChanged(true);
        }
    }

    @Override
    public String getmPAFUri() {
        return this.mPAFUri;
    }


    @Override
    public void uccOnBluetoothStateChange(boolean state) {
        FileLogUtils.i("ConferencePresenterImpl", "uccOnBluetoothStateChange state:" + state);
        if (view != null) {
            this.view.onBluetoothStateChanged(state);
        }
    }

    @Override
    public void uccOnSFBAddStatus(final String participantUri, final boolean status)
    {
        if (view != null)
        {
            this.view.onSFBAddStatus(participantUri, status);
        }
    }

    @Override
    public void sendMessageNotification() {
        FileLogUtils.d("ConferencePresenterImpl", "sendMessageNotification");

    }

    @Override
    public long getActiveGroupCallTime() {
        final CallDetailInfo object = SharedCallsDetailInfo.getInstance().getActiveObject();
        if (object == null) {
            // 0 means no active call. This reads getActiveObject, while getGroupCallStartTime
            // reads the active meeting object.
            return 0;
        } else {
            return object.getRealStartTime();
        }
    }

    @Override
    public void setGroupCallStartTime(final String sessionID, final long startTime) {
        // An unknown sessionID is ignored silently.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionID) != null) {
            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(sessionID).setRealStartTime(startTime);
        }
    }

   @Override
    public long getGroupCallStartTime() {
        final CallDetailInfo object = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
        if (object == null) {
            return 0;
        } else {
            return object.getRealStartTime();
        }
    }

    @Override
    public void uccOnAudioDeviceChanged(boolean state, int audioDeviceType) {
        FileLogUtils.e("ConferencePresenterImpl", "bluetooth uccOnAudioDeviceChanged(): state: " + state + " deviceType: " + audioDeviceType);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.e("ConferencePresenterImpl", "bluetooth uccOnAudioDeviceChanged(): nType: " + nType);
        // The notifier gets the new device on every event, whether it connected or disconnected
        // and whether or not a view is bound.
        CallNotifier.getInstance().setOutputDevice(nType);
        if (state) {
            SharedCallsDetailInfo.getInstance().setAudioOutputDevice(nType);
            // With no conference view bound, a connect event only syncs the shared speaker and
            // Bluetooth flags and returns early. mDeviceType is then not updated.
            if (this.view == null) {
                FileLogUtils.i("ConferencePresenterImpl", "uccOnAudioDeviceChanged(): state: " + state + " deviceType: " + audioDeviceType);
                if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(true);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
                return;
            }
        }
        // Disconnect events also reach this line, so mDeviceType holds the last reported device
        // even when it went away.
        mDeviceType = nType;

        if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
            // The speaker flag is cleared only when Bluetooth connects, but the view is told
            // Bluetooth is active in both cases.
            if (state) {
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
            }
            if (this.view != null) {
                this.view.onBluetoothStateChanged(true);
            }
        } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
            // Speaker coming on means Bluetooth is no longer the route, so the view and the shared
            // flag are both cleared.
            if (state) {
                if (this.view != null) {
                    this.view.onBluetoothStateChanged(false);
                }
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            }

            // The extended view gets the speaker state for both connect and disconnect. Without
            // it, only an error is logged.
            if (mExtCallView != null)
                this.mExtCallView.updateSpeakerState(state);
            else
                FileLogUtils.e("ConferencePresenterImpl", "uccOnAudioDeviceChanged()", new RuntimeException("mExtCallView is null"));
        } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET) {
            // A wired headset disconnecting leaves the view's Bluetooth indicator as it was.
            if (state && this.view != null) {
                this.view.onBluetoothStateChanged(false);
            }
        } else if (this.view != null) {
            this.view.onBluetoothStateChanged(false);
        }

    }

    @Override
    public WEBRTC_AUDIO_DEVICE_TYPE getDeviceType() {
        // Starts as earpiece and is not refreshed by events handled while no conference view is
        // bound.
        return mDeviceType;
    }

    @Override
    public void unbindConferenceView() {
        FileLogUtils.i("ConferencePresenterImpl", "unbindConferenceView()");
        // After unbinding, every callback skips view updates, and audio device connect events take
        // the early-return path.
        this.view = null;
    }

    @Override
    public void setSwapInitiated(boolean isSwapInitiated)
    {
        this.isSwapInitiated = isSwapInitiated;
    }

    @Override
    public boolean isSwapInitiated()
    {
        return this.isSwapInitiated;
    }

    @Override
    public CallDetailInfo getActiveGroupCallObject()
    {
        return SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
    }

    @Override
    public CallDetailInfo getInActiveGroupCallObject()
    {
        return SharedCallsDetailInfo.getInstance().getInActiveMeetingObject();
    }

    @Override
    public void swapGroupCalls()
    {
        // The flag is set before the checks below, so it is true even when the swap is refused.
        isSwapInitiated = true;
        FileLogUtils.d("ConferencePresenterImpl", "swapGroupCalls()");
        final CallDetailInfo activeMeetingInfo = SharedCallsDetailInfo.getInstance().getActiveMeetingObject();
        // A swap starts by holding the active meeting. While a hold is already in progress, or no
        // meeting is active, only a toast is shown.
        if (activeMeetingInfo != null && !activeMeetingInfo.isHoldInProgress())
        {
            FileLogUtils.d("ConferencePresenterImpl", "swapGroupCalls() active group call meetingId :" + activeMeetingInfo.getSessionId());
            interactor.uccMeetingHoldAV(activeMeetingInfo.getSessionId(), false);
        }
        else
        {
            // activity is final and assigned once, so this guards only against it having been
            // passed as null.
            if (activity != null)
                Toast.makeText(activity, activity.getResources().getString(R.string.call_swap_in_progress), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void refreshViewToGroupCallView() {
        if (this.view != null) {
            this.view.groupCallEndedUpgradeToGroupCall();
        }
    }

    @Override
    public void restoreAudioOutputDevice() {
        if(interactor!=null) {
            interactor.restoreAudioOutputDevice();
        }
    }

    @Override
    public void startIncomingCallGUITimeoutRunnable() {
        FileLogUtils.d("ConferencePresenterImpl", "startIncomingCallGUITimeoutRunnable()");
        // 32 * 1000 = 32000 ms, so the timeout fires 32 seconds after the call. Each call posts
        // another copy. removeCallbacks drops every pending copy at once.
        mHandler.postDelayed(startIncomingMeetingGUITimeoutRunnable, 32 * 1000);
    }

    private void removeIncomingCallGUITimeoutRunnable() {
        FileLogUtils.d("ConferencePresenterImpl", "removeIncomingCallGUITimeoutRunnable()");
        mHandler.removeCallbacks(startIncomingMeetingGUITimeoutRunnable);
    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void clickShareScreen() {

    }

    @Override
    public String getActiveGroupCallDisplayName() {
        return null;
    }

    @Override
    public void setHostChangeSuccess(final boolean isSuccess) {

    }

    @Override
    public void setMeetingId(final String meetingId) {

    }

    @Override
    public void uccOnHoldMeetingStatus(final String meetingId, final String status) {

    }

    @Override
    public void uccOnUnholdMeetingStatus(final String meetingId, final String status) {

    }
}
