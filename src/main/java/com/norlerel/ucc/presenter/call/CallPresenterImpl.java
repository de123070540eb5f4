/*
 * Presents the call screens of an activity that must also implement CallView. User actions such as
 * dialing, answering, hold, mute, audio routing, video upgrade and transfer go to the
 * UCCSDKCallInteractor. Its callbacks come back here to update whichever in-call, connecting or
 * switch-device view is bound, and to tell the CallNavigator which screen to open. bind()
 * registers for those callbacks; unbind() reverses that, dismisses the ongoing-call notification
 * and stops both duration timers. Speaker and Bluetooth flags live in the shared
 * SharedCallsDetailInfo singleton, and Handler-posted runnables close the screen after invitation
 * timeouts or after a call ends.
 */
package com.norlerel.ucc.presenter.call;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.CallAudioState;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.navigation.login.CallNavigator;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.call.CallConnectingView;
import com.norlerel.ucc.ui.call.CallView;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.ui.call.SwitchDeviceView;
import com.norlerel.ucc.ui.call.video.VideoCallFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.List;

public class CallPresenterImpl implements CallPresenter, CallPresenter.CallInfoProvider, UCCSDKCallInteractor.Callback {
    private final static String TAG = "CallPresenterImpl";
    /**
     * Handler created on the thread that builds the presenter; it carries the incoming and
     * outgoing invitation timeouts. They are removed by runnable reference, so the same runnable
     * instances must be used to post and to remove them.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Delay after which an unanswered incoming call screen is closed. It is posted by
     * startIncomingCallGUITimeoutRunnable() and removed on accept or reject.
     */
    public static final long INCOMING_CALL_INVITATION_TIMEOUT_MS = 32000L;
    /**
     * Delay after a successful outgoing start before the call is ended and the screen closed,
     * unless an active, end or rejected callback removes it first.
     */
    private static final long OUTGOING_CALL_INVITATION_TIMEOUT_MS = 60000L;
    /**
     * Screen-level view that stays set for the presenter's whole life, unlike inCallView, so most
     * callbacks use it without a null check.
     */
    protected final CallView view;
    protected final Activity activity;
    protected final UCCSDKCallInteractor interactor;
    protected final CallNavigator navigator;
    /**
     * Drives callDurationTimer for the active call; it is restarted whenever mTimePassedSec is
     * reset for a different active call.
     */
    protected final Timer timer;
    /**
     * Drives heldCallDurationTimer for the call on hold while two calls exist.
     */
    protected final Timer mHeldCallTimer;
    /**
     * Which call layout is showing; this class only stores and returns it.
     */
    private CallViewState mCallViewState;

    /**
     * Bound by the in-call screen and nulled on unbind or before navigating to another in-call
     * screen. Callbacks check it for null because SDK events can arrive while no screen is
     * attached.
     */
    protected InCallView inCallView;
    /**
     * Set only while the outgoing connecting screen is bound; while set, status callbacks go to it
     * instead of inCallView.
     */
    protected CallConnectingView callConnectingView;
    private SwitchDeviceView switchDeviceView;

    /**
     * Local mute flag flipped by toggleMute(). It follows button presses; SDK confirmations go to
     * the view through uccOnCallMuteConfirmation() and do not change it.
     */
    private boolean muted;

    /**
     * Seconds elapsed on the active call. Each timer tick adds one before display, and -1 makes
     * the tick hide the duration instead.
     */
    protected long mTimePassedSec;
    /**
     * Same as mTimePassedSec for the held call, advanced by mHeldCallTimer.
     */
    private long mHeldCallTimePassedSec;
    /**
     * True while video is part of the current screen; bindInCallView() resizes the local preview
     * only when it is set.
     */
    private boolean videoAdded;
    /**
     * Set by setEmergency() and reported by isEmergency(); the no-argument query does not look at
     * any number.
     */
    private boolean emergency;

    /**
     * When true, a hold success on an inactive call switches the screen to hold state instead of
     * only updating that call's status text.
     */
    protected boolean isGroupCallActive = false;
    /**
     * Returned by getDeviceType(); it starts as the earpiece and is not reassigned in this class.
     */
    protected WEBRTC_AUDIO_DEVICE_TYPE mDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

    public CallPresenterImpl(final Activity activity, final UCCSDKCallInteractor interactor, final CallNavigator navigator,
                                  final Timer timer, final Timer mHeldCallTimer) {
        // The activity doubles as the CallView, so it must implement that interface or this cast
        // throws ClassCastException.
        this.view = (CallView) activity;
        this.activity = activity;
        this.interactor = interactor;
        this.navigator = navigator;
        this.timer = timer;
        this.mHeldCallTimer = mHeldCallTimer;
    }

    /**
     * Registers for interactor callbacks and publishes this presenter as the app-wide call info
     * provider; unbind() reverses both registrations.
     */
    @Override
    public void bind() {
        interactor.addCallback(this);
        UCCMainApp.getInstance().bindCallInfoProvider(this);
    }

    /**
     * Besides reversing bind(), dismisses the ongoing-call notification and stops both timers so
     * no tick keeps updating a detached screen.
     */
    @Override
    public void unbind() {
        interactor.removeCallback(this);
        UCCMainApp.getInstance().unbindCallInfoProvider();
        NotificationMngr.getInstance().dismissOngoingCallNotification();
        timer.stopRepeating();
        mHeldCallTimer.stopRepeating();
    }

    /**
     * Attaches the in-call screen. A video fragment is handed the SDK's local and remote video
     * views again, because a newly created fragment has none. The local preview is resized only
     * when video was added to this call.
     */
    @Override
    public void bindInCallView(@NonNull InCallView inCallView) {
        FileLogUtils.i(TAG, "bindInCallView");

        // Must be assigned before uccSetLocalView()/uccSetRemoteView(), which read this field and
        // only log when it is null.
        this.inCallView = inCallView;

        //If inCallView is VideoCallFragment then we need to set he video call view again
        if (inCallView instanceof VideoCallFragment) {
            FileLogUtils.i(TAG, "bindInCallView of video call");
            uccSetLocalView();
            uccSetRemoteView();
        }
        if (videoAdded && this.inCallView instanceof VideoCallFragment) {
            FileLogUtils.i(TAG, "bindInCallView calling resizeVideoLocalView");
            this.inCallView.resizeVideoLocalView();
        }
    }

    @Override
    public CallViewState getCallViewState() {
        return mCallViewState;
    }

    @Override
    public void setCallViewState(CallViewState state) {
        mCallViewState = state;
    }

    /**
     * The hold, swap and held queries below delegate to the interactor, which owns the per-session
     * call records.
     */
    @Override
    public boolean isTwoCallsOnHold() {
        return interactor.isTwoCallsOnHold();
    }

    @Override
    public boolean isSwapCallInitiated() {
        return interactor.isSwapCallInitiated();
    }

    @Override
    public void setSwapCallInitiated(boolean isSwapCallInitiated) {
        interactor.setSwapCallInitiated(isSwapCallInitiated);
    }

    @Override
    public void setEmergency() {
        emergency = true;
    }

    /**
     * Judges only the number and ignores the flag set by setEmergency(); besides the telephony
     * emergency list, the literal number 12345 also counts as emergency.
     */
    @Override
    public boolean isEmergency(String phoneNumber) {
        return TelephonyUtils.isEmergencyCallingNumber(phoneNumber) || phoneNumber.equals("12345");
    }

    @Override
    public boolean isEmergency() {
        return emergency;
    }

    /**
     * Nulls the view so later callbacks skip UI updates. upgradeCallToVideo() and
     * uccOnReceivedVideoCallDropped() call this before navigating, so the screen being replaced is
     * not updated during the switch.
     */
    @Override
    public void unbindInCallView() {
        FileLogUtils.i(TAG, "unbindInCallView()");
        inCallView = null;
    }

    /**
     * Only uccOnSwitchDeviceStatus() and uccOnCallTransferStatus() report to this view, and both
     * return early while it is null.
     */
    @Override
    public void bindSwitchDeviceView(@NonNull SwitchDeviceView switchDeviceView) {
        this.switchDeviceView = switchDeviceView;
    }

    @Override
    public void unbindSwitchDeviceView() {
        switchDeviceView = null;
    }

    /**
     * Per-session hold queries; the session-less variants below ask about the interactor's current
     * call.
     */
    @Override
    public boolean isCallOnHold(String sessionID) {
        return interactor.getIsCallOnHold(sessionID);
    }

    @Override
    public boolean isCallOnHoldInProgress(String sessionID) {
        return interactor.getIsCallOnHoldInProgress(sessionID);
    }

    @Override
    public boolean isOnHold() {
        return interactor.isOnHold();
    }

    @Override
    public boolean isHoldInProgress() {
        return interactor.isHoldInProgress();
    }

    @Override
    public boolean isOnHeld() {
        return interactor.isOnHeld();
    }

    /**
     * Places an outgoing call unless an IMRN request handles it, or a consult-transfer target does
     * not match the active call's kind. A null or empty target shows a message and returns before
     * anything else.
     */
    @Override
    public void clickCall(final Context mContext, final String remoteNumberOrUri, String remotePartyDisplayName, final boolean isVideo, final String lineId, final String channelId, final boolean isConsultTransfer) {
        FileLogUtils.d(TAG, "clickCall() remoteNumberOrUri=" + remoteNumberOrUri + ", remotePartyDisplayName=" + remotePartyDisplayName + ", isVideo=" + isVideo +
                ", lineInfo=" + lineId + ", relatedSessionId=" + channelId + ", isConsultTransfer" + isConsultTransfer);

        if (remoteNumberOrUri == null || remoteNumberOrUri.isEmpty()) {
            view.showPhoneNumberEmptyMessage();
            return;
        }

        // Stays true unless an IMRN request was sent; only then is the call placed through the
        // SDK.
        boolean result = true;

        // The call is placed here only if no IMRN request was sent for it
        if (!isVideo && !TelephonyUtils.isEmergencyCallingNumber(remoteNumberOrUri)) {
            // Utils.sendIMRNReq returning true means the request went out, so result becomes false
            // and the SDK call is skipped. Video calls, emergency numbers and non-numeric line ids
            // never take this path.
            if (LineUtils.getInstance().isNumber(lineId)) {
                result = !Utils.sendIMRNReq(mContext, lineId, remoteNumberOrUri);
            }
        }

        if (result) {
            FileLogUtils.d(TAG, "clickCall()=> DM Mode call initiated!");

            // Whether the active call's line id is an email address decides which kind of
            // recipient a consult transfer may target.
            boolean isActiveCallEmailAddress = false;
            String activeCallSessionLineId = interactor.getActiveCallLineId();
            if (!TextUtils.isEmpty(activeCallSessionLineId)) {
                isActiveCallEmailAddress = Utils.Number.isEmailAddress(activeCallSessionLineId);
            }

            Utils.PAFTypeOption optionCheck = Utils.isShowLineSelectionPopup(lineId);

            // True when the selected line is a CWL or DID line and the target contains '@'. For a
            // consult transfer this alone rejects the target; for example, DID line with target
            // user@host.
            boolean CWLDIDSelectedVal = (optionCheck == Utils.PAFTypeOption.CWL || optionCheck == Utils.PAFTypeOption.DID) && remoteNumberOrUri.contains("@");
            if (!TextUtils.isEmpty(activeCallSessionLineId) && isConsultTransfer &&
                    ((isActiveCallEmailAddress != Utils.Number.isEmailAddress(remoteNumberOrUri)) || CWLDIDSelectedVal)) {
                String selectValidContact;
                if (isActiveCallEmailAddress) {
                    selectValidContact = view.getActivity().getResources().getString(R.string.select_valid_email_recipient);
                } else {
                    selectValidContact = view.getActivity().getResources().getString(R.string.select_valid_number_recipient);
                }
                Utils.showErrorDialog(selectValidContact, view.getActivity());
            } else {
                FileLogUtils.d(TAG, "clickCall() calling interactor.uccCallStart()");
                interactor.uccCallStart(remoteNumberOrUri, remotePartyDisplayName, isVideo, lineId, channelId, isConsultTransfer, null);
            }
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    /**
     * Calls mute or unmute according to the local flag, then flips the flag and returns the new
     * value, without waiting for the SDK's result.
     */
    @Override
    public boolean toggleMute() {
        if (!muted) {
            interactor.uccCallMute();
            FileLogUtils.d(TAG, "clickMute");
        } else {
            interactor.uccCallUnmute();
            FileLogUtils.d(TAG, "clickUnMute");
        }

        muted = !muted;

        return muted;
    }

    /**
     * Sets only the first argument of updateMuteIcon(); the mute value is passed as null.
     */
    @Override
    public void setNetworkStatus(boolean success) {
        if (inCallView != null) {
            inCallView.updateMuteIcon(success, null);
        }
    }

    /**
     * Chooses the route in priority order: speaker when requested; else Bluetooth only if a
     * headset is connected and the call was already on Bluetooth; else a wired headset when the
     * headset state reads 1; else the earpiece. The shared speaker flag is written before and
     * after, so it ends equal to isSpeakerOn on every branch.
     */
    @Override
    public void clickSpeaker(final String strSessionID, final boolean isSpeakerOn) {
        FileLogUtils.d(TAG, "clickSpeaker() strSessionID=" + strSessionID + ", isSpeakerOn=" + isSpeakerOn);
        SharedCallsDetailInfo.getInstance().setSpeaker(isSpeakerOn);
        // Going to speaker clears the Bluetooth flag and tells the view, so the Bluetooth button
        // no longer shows as selected.
        if (isSpeakerOn) {
            FileLogUtils.d(TAG, "clickSpeaker() Speaker requested");
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            if (inCallView != null) {
                inCallView.updateBluetoothState(false);
            }
        } else if (isBluetoothConnected() && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
            FileLogUtils.d(TAG, "clickSpeaker() bluetooth requested");
            interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
        }else if(HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState()== 1){
            FileLogUtils.d(TAG, "clickSpeaker(), Setting AudioOutputDevice to HEADSET");
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
        } else {
            FileLogUtils.d(TAG, "clickSpeaker() Ear piece requested");
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
        }
        SharedCallsDetailInfo.getInstance().setSpeaker(isSpeakerOn);
    }

    /**
     * Before opening the blind-transfer flow, checks that the contact is the same kind (email or
     * number) as the active call's line. The check is skipped when there is no active line id, and
     * unlike clickCall() there is no CWL/DID rule here.
     */
    @Override
    public void clickBlindCallTransfer(String sessionId, final Contact contact) {
        FileLogUtils.d(TAG, "clickBlindCallTransfer uri : " + contact.getUriOrName(false));
        boolean isActiveCallEmailAddress = false;
        String activeCallSessionLineId = interactor.getActiveCallLineId();
        if (!TextUtils.isEmpty(activeCallSessionLineId)) {
            isActiveCallEmailAddress = Utils.Number.isEmailAddress(activeCallSessionLineId);
        }
        if (!TextUtils.isEmpty(activeCallSessionLineId) && (isActiveCallEmailAddress != Utils.Number.isEmailAddress(contact.getUriOrName(false)))) {
            String selectValidContact;
            if (isActiveCallEmailAddress) {
                selectValidContact = view.getActivity().getResources().getString(R.string.select_valid_email_recipient);
            } else {
                selectValidContact = view.getActivity().getResources().getString(R.string.select_valid_number_recipient);
            }
            Utils.showErrorDialog(selectValidContact, view.getActivity());
        } else {
            navigator.startCallTransferBlind(sessionId, contact);
        }
    }

    /**
     * Only opens the consult-transfer screen; the transfer itself is requested later through
     * initiateConsultCallTransfer().
     */
    @Override
    public void clickConsultCallTransfer(final String sessionId) {
        FileLogUtils.d(TAG, "ConsultCallTransfer()");

        navigator.startCallTransferConsult(sessionId);
    }

    @Override
    public void clickSwitchDevice() {
        // show registered device list
        navigator.showRegisteredDevices();
    }

    /**
     * Navigation step for the chosen device; the SDK switch is requested later through
     * initiateSwitchDevice(String), and its status is delivered to uccOnSwitchDeviceStatus().
     */
    @Override
    public void startSwitchDevice(RegisteredDevices device) {
        navigator.startSwitchDevice(device);
    }

    @Override
    public void initiateSwitchDevice(String deviceId) {
        interactor.uccCallSwitchDevice(deviceId);
    }

    @Override
    public void initiateAddParticipants(){
        interactor.uccCallAddParticipants();
    }

    /**
     * The initiate methods hand the request to the interactor and return; their outcomes come back
     * only as callbacks.
     */
    @Override
    public void initiateBlindCallTransfer(String destinationID) {
        interactor.uccCallBlindTransfer(destinationID);
    }

    @Override
    public void initiateConsultCallTransfer() {
        interactor.uccCallConsultTransfer();
    }

    @Override
    public int getCallCount() {
        return interactor.getCallCount();
    }

    /**
     * Ends the interactor's current call; the overload below ends a named session.
     */
    @Override
    public void clickEndCall() {
        FileLogUtils.d(TAG, "clickEndCall ");
        interactor.uccCallEnd();
    }

    @Override
    public void clickEndCall(final String sessionId) {
        FileLogUtils.d(TAG, "clickEndCall , sessionId : " + sessionId);
        interactor.uccCallEnd(sessionId);
    }

    /**
     * Empty in this class: adding a call and opening the keypad need no presenter work here.
     */
    @Override
    public void clickAddCall() {

    }

    @Override
    public void clickKeypad() {

    }

    /**
     * Picks the audio device for the accepted call. With no other calls tracked, a wired headset
     * (state 1) wins over Bluetooth, else the earpiece is used. With calls already tracked, the
     * device already in use is kept. The incoming-call timeout is cancelled before accepting, so
     * the screen is not closed under an answered call.
     */
    @Override
    public void clickAcceptCall(final String sessionId, final String remoteNumber, final boolean isVideoCall, final String lineId, final String channelId, final boolean headsetSwitchedSustainedBySwap) {
        FileLogUtils.d(TAG, "clickAcceptCall() sessionId=" + sessionId + ", strRemoteNumber=" + remoteNumber + ", isVideoCall=" + isVideoCall +
                ", lineId=" + lineId + ", displayName=" + channelId + ", endOngoingCall=" + headsetSwitchedSustainedBySwap);

        WEBRTC_AUDIO_DEVICE_TYPE webRtcAudioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            if (HeadSetStateChange.getInstance(activity).getHeadSetState() == 1)
                webRtcAudioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
            else if (BluetoothService.getInstance(activity).isBluetoothHeadsetConnected())
                webRtcAudioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        } else {
            webRtcAudioDeviceType = SharedCallsDetailInfo.getInstance().getAudioOutputDeviceType();
        }

        mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
        removeIncomingCallGUITimeoutRunnable();
        interactor.uccCallAccept(sessionId, remoteNumber, isVideoCall, webRtcAudioDeviceType,
                lineId, channelId, headsetSwitchedSustainedBySwap);
    }

    /**
     * Rejects with SIP 486 Busy Here after removing the incoming timeout; lineId and channelId are
     * not used.
     */
    @Override
    public void clickRejectCall(final String sessionId, String lineId, String channelId) {
        removeIncomingCallGUITimeoutRunnable();
        interactor.uccCallReject(sessionId, 486, "Busy Here");
    }
    @Override
    public void clickFlipCamera() {
        interactor.uccFlipCamera();
    }

    /**
     * Holds the current call, always passing false to the interactor from here.
     */
    @Override
    public void clickHoldCall() {
        interactor.uccCallHold(false);
    }

    /**
     * A resume is refused while a native call is in progress: the hold button is redrawn from the
     * interactor's hold and held state and a toast explains why. With no in-call view bound the
     * check is skipped and the unhold request is sent.
     */
    @Override
    public void clickUnHoldCall() {
        if (activity != null && inCallView != null && TelecomUtils.isNativeCallInProgress(activity)) {
            inCallView.updateHoldButton(interactor.isOnHold(), interactor.isOnHeld());
            CustomToast.getInstance().makeToast(activity, activity.getResources().getString(R.string.hold_call_failed_native_call_inprogress), Toast.LENGTH_SHORT).show();
        } else {
            interactor.uccCallUnhold();
        }
    }

    @Override
    public void clickUnHoldInactiveCall() {
        interactor.uccUnHoldInActiveCall();
    }

    /**
     * Holds a specific session only when its shared record exists and it is not on hold, holding,
     * ending or an emergency call. Otherwise it only logs, so repeated taps send no duplicate hold
     * requests.
     */
    @Override
    public void uccCallHoldCall(String sessionId) {
        FileLogUtils.d(TAG, "uccCallHoldCall() sessionId=" + sessionId);

        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);

        if (callDetailInfo != null) {
            if (!callDetailInfo.isOnHold() && !callDetailInfo.isHoldInProgress() &&
                    !callDetailInfo.isCallEndInProgress() && !callDetailInfo.isEmergencyCall()) {
                interactor.uccCallHoldCallWithSessionId(sessionId);
            } else {
                FileLogUtils.d(TAG, "uccCallHoldCall() callDetailInfo=" + callDetailInfo);
            }
        } else {
            FileLogUtils.e(TAG, "uccCallHoldCall() Can't find CallDetailInfo for call" + " with sessionId=" + sessionId);
        }
    }

    /**
     * Mirror of uccCallHoldCall(): the call must be on hold, not already resuming or ending, and
     * not an emergency call; otherwise it only logs.
     */
    @Override
    public void uccUnholdCall(String sessionId) {
        FileLogUtils.d(TAG, "uccUnholdCall() sessionId=" + sessionId);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);

        if (callDetailInfo != null) {
            if (callDetailInfo.isOnHold() && !callDetailInfo.isUnHoldInProgress() &&
                    !callDetailInfo.isCallEndInProgress() && !callDetailInfo.isEmergencyCall()) {
                interactor.uccUnholdCallWithSessionId(sessionId);
            } else {
                FileLogUtils.d(TAG, "uccUnholdCall() callDetailInfo=" + callDetailInfo);
            }
        } else {
            FileLogUtils.e(TAG, "uccUnholdCall() Can't find CallDetailInfo for call" + " with sessionId=" + sessionId);
        }
    }

    @Override
    public void clickVideoCallPause() {
        interactor.uccCallVideoPause();
    }

    @Override
    public void clickVideoCallResume() {
        interactor.uccCallVideoResume();
    }

    /**
     * Resizes the local preview only for the front camera with a view bound, then shows the video
     * view. When removeVideo is true, the show runs 500 ms later on a new Handler that unbind()
     * does not cancel.
     */
    @Override
    public void resumeVideoView(boolean isFrontCamera, boolean removeVideo) {
        FileLogUtils.d(TAG, "resumeVideoView");
        if (inCallView != null && isFrontCamera) {
            inCallView.resizeVideoLocalView();

        }
        if (removeVideo) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interactor.uccCallShowVideoView();
                }
            }, 500);
        } else {
            interactor.uccCallShowVideoView();
        }
    }

    @Override
    public void clickCallAddVideo() {
        FileLogUtils.d(TAG, "clickCallAddVideo");
        interactor.uccCallAddVideo();

    }

    @Override
    public void clickCallRemoveVideo() {
        FileLogUtils.d(TAG, "clickCallRemoveVideo :");
        interactor.uccCallRemoveVideo();
    }

    @Override
    public void setVideoListenerOnResume() {
        FileLogUtils.d(TAG, "setVideoListener :");
        interactor.setVideoListenerOnResume();
    }

    @Override
    public void clickCallTransferDtmf(final char key) {
        // Sends one key as a one-character DTMF string, so key '5' becomes "5".
        FileLogUtils.d(TAG, "ClickCallTransferDTMF => key" + key);
        interactor.uccCallDTMF(String.valueOf(key));
    }

    @Override
    public boolean getSpeakerState(String strSessionID) {
        // The session id is only logged; speaker state is a single shared flag, not a per-call
        // value.
        FileLogUtils.d(TAG, "getSpeakerState() strSessionID=" + strSessionID);
        boolean isSpeakerOn = SharedCallsDetailInfo.getInstance().isSpeakerOn();

        FileLogUtils.d(TAG, "getSpeakerState(), speakerState=" + isSpeakerOn);

        return isSpeakerOn;
    }

    /**
     * Defaults to true. Only a session found in the interactor's map with a null or non-CONNECTED
     * status gives false, so unknown session ids and lookup exceptions both report the call as
     * active.
     */
    @Override
    public boolean isCallActive(final String sessionID) {
        FileLogUtils.d(TAG, "isCallActive() sessionID=" + sessionID);
        boolean isCallActive = true;
        try {
            if (!interactor.getCallDetailInfoMap().isEmpty() && interactor.getCallDetailInfoMap().containsKey(sessionID)) {
                CallDetailInfo info = interactor.getCallDetailInfoMap().get(sessionID);
                CallDetailInfo.CallStatus callStatus = info.getCallStatus();
                isCallActive = callStatus != null && callStatus.equals(CallDetailInfo.CallStatus.CONNECTED);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "isCallActive() ", e);
        }
        FileLogUtils.d(TAG, "isCallActive(), callActive =" + isCallActive);

        return isCallActive;
    }

    @Override
    public boolean isBluetoothConnected() {
        // Asks BluetoothService about a connected headset; toggleBluetooth() uses the interactor's
        // own check and clickBluetooth() another BluetoothService query.
        boolean connected = BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected();
        FileLogUtils.i(TAG, "isBluetoothConnected :" + connected);
        return connected;
    }

    @Override
    public boolean isSpeakerOn() {
        return SharedCallsDetailInfo.getInstance().isSpeakerOn();
    }

    @Override
    public boolean isCallConnectedToBluetooth() {
        return SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
    }

    /**
     * Flips audio between Bluetooth and the best other route. If Bluetooth is connected and in
     * use, audio moves to the wired headset (state 1), else to the speaker if the shared speaker
     * flag is set, else to the earpiece, and the Bluetooth icon is cleared. In every other case,
     * including no headset connected, Bluetooth is requested and the speaker flag turned off.
     */
    @Override
    public void toggleBluetooth(String strSessionID) {
        boolean isBlueToothConnected = interactor.isBluetoothConnected();
        FileLogUtils.i(TAG, "toggleBluetooth()" + " isBlueToothConnected=" + isBlueToothConnected
                + ", isCallConnectedToBlueTooth=" + SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()
                + ", sessionID=" + strSessionID);
        if (isBlueToothConnected && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
            if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
                FileLogUtils.d(TAG, "toggleBluetooth(), Setting AudioOutputDevice to HEADSET");
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
            } else if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                FileLogUtils.d(TAG, "toggleBluetooth(), isSpeakerOn is true, uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                SharedCallsDetailInfo.getInstance().setSpeaker(true);
                interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                if (inCallView != null) {
                    inCallView.updateSpeakerState(true);
                }
            } else {
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                FileLogUtils.d(TAG, "toggleBluetooth(), Setting AudioOutputDevice to EAR_PIECE");
                interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
            }
            if (inCallView != null) {
                inCallView.updateBluetoothState(false);
            }
        } else {
            SharedCallsDetailInfo.getInstance().setSpeaker(false);
            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
            interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
            FileLogUtils.i(TAG, "toggleBluetooth: bluetooth requested");
            if (inCallView != null) {
                inCallView.updateSpeakerState(false);
                inCallView.updateBluetoothState(true);
            }
        }
    }

    /**
     * Copies the route the platform reports into the shared flags and the view without sending
     * anything to the SDK. Earpiece and wired headset share one branch and differ only in the
     * stored device type; routes outside the four handled ones are logged and ignored.
     */
    @Override
    public void updateCallAudioState(@NonNull CallAudioState callAudioState) {
        FileLogUtils.d(TAG, "updateCallAudioState() callAudioState=" + callAudioState);
        switch (callAudioState.getRoute()) {
            case CallAudioState.ROUTE_EARPIECE:
            case CallAudioState.ROUTE_WIRED_HEADSET:
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);

                if (callAudioState.getRoute() == CallAudioState.ROUTE_EARPIECE) {
                    SharedCallsDetailInfo.getInstance().setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                } else {
                    SharedCallsDetailInfo.getInstance().setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
                }

                if (inCallView != null) {
                    inCallView.updateSpeakerState(false);
                    inCallView.updateBluetoothState(false);
                }

                break;

            case CallAudioState.ROUTE_BLUETOOTH:
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                SharedCallsDetailInfo.getInstance().setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);

                if (inCallView != null) {
                    inCallView.updateSpeakerState(false);
                    inCallView.updateBluetoothState(true);
                }

                break;

            case CallAudioState.ROUTE_SPEAKER:
                SharedCallsDetailInfo.getInstance().setSpeaker(true);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                SharedCallsDetailInfo.getInstance().setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);

                if (inCallView != null) {
                    inCallView.updateSpeakerState(true);
                    inCallView.updateBluetoothState(false);
                }

                break;

            default:
                FileLogUtils.d(TAG, "updateCallAudioState() unexpected call audio route, ignoring. " + callAudioState);
                break;
        }
    }

    @Override
    public String getBluetoothHeadSetName() {
        return BluetoothService.getInstance(UCCMainApp.getInstance()).getBluetoothHeadsetName();
    }

    /**
     * Choices from the Bluetooth option dialog set the route directly and, unlike clickSpeaker(),
     * leave the shared speaker and Bluetooth flags unchanged.
     */
    @Override
    public void clickEarPieceFromBluetoothOptionDialog() {
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
    }

    @Override
    public void clickSpeakerFromBluetoothOptionDialog() {
        FileLogUtils.d(TAG, "clickSpeakerFromBluetoothOptionDialog() ");
        interactor.uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
    }

    /**
     * Opens the system Bluetooth settings screen when no headset is already connected; otherwise
     * toggles the route through toggleBluetooth().
     */
    @Override
    public void clickBluetooth(String strSessionID) {
        boolean isBlueToothConnected = BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetAlreadyConnected();
        if (!isBlueToothConnected) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(intent);
        } else {
            toggleBluetooth(strSessionID);
        }
    }

    @Override
    public void clickSendMessageClicked(@NonNull final MessageType messageType, @NonNull final String sender, @NonNull final String lineId) {
        // messageType is not used; navigation depends only on the sender and the line id.
        FileLogUtils.d(TAG, "onMessageClicked() => uri: " + sender + " lineInfo: " + lineId);
        navigator.navigateToMessagesScreen(sender, lineId);
    }

    @Override
    public void onIncomingCallInfo(final String sessionId, final String number,
                                   final boolean video, final String lineId,
                                   final String channelId, final String displayName) {
        FileLogUtils.i(TAG, "onIncomingCallInfo() number: " + number + ", video: " + video +
                ", lineId: " + lineId + ", channelId: " + channelId +
                ", displayName: " + displayName);
        // Passes the invitation details to the interactor unchanged; no screen is opened here.
        interactor.uccIncomingCall(sessionId, number, video, lineId, channelId, displayName);
    }

    @Override
    public void swapCall() {
        interactor.uccSwapCall();
    }

    @Override
    public void upgradeToMeeting() {
        interactor.uccUpgradeToMeeting();
    }

    @Override
    public void updateMuteIconStatus(String strSessionID) {
        FileLogUtils.d(TAG, "In updateMuteIconStatus(), strSessionID :" + strSessionID);
        // Reads the per-session mute flag from the interactor's map. An empty session id, a
        // missing record or no bound view leaves the icon as it is.
        if (inCallView != null && !TextUtils.isEmpty(strSessionID) && interactor != null && interactor.getCallDetailInfoMap() != null &&
                interactor.getCallDetailInfoMap().get(strSessionID) != null) {
            boolean isMute = interactor.getCallDetailInfoMap().get(strSessionID).isOnMute();
            FileLogUtils.d(TAG, "In updateMuteIconStatus(), calling updateMuteIcon(), isMute :" + isMute);
            inCallView.updateMuteIcon(null, isMute);
        }
    }

    @Override
    public void setSpeakerStatus(String strSessionID, final boolean isSpeakerOn) {
        FileLogUtils.d(TAG, "setSpeakerStatus() strSessionID=" + strSessionID + ", isSpeakerOn=" + isSpeakerOn);
        FileLogUtils.d(TAG, "In setSpeakerStatus(), isSpeakerOn :" + isSpeakerOn);
        // Only writes the shared flag; unlike clickSpeaker(), no route change is sent to the SDK.
        SharedCallsDetailInfo.getInstance().setSpeaker(isSpeakerOn);
    }

    @Override
    public String getNumberFromUri(String uri) {
        FileLogUtils.d(TAG, "getNumberFromUri :" + uri);
        String number;
        // uri must not be null. Anonymous URIs, checked in lower case, become the localized
        // anonymous label. A sip: URI loses the scheme and everything from '@', so sip:1001@host
        // gives 1001. Anything else is returned unchanged.
        if (Utils.isAnonymousUri(uri.toLowerCase())) {
            number = UCCMainApp.getInstance().getString(R.string.call_log_anonymous_name);
        }else if (uri.startsWith("sip:")) {
            number = uri.substring(4);
            int pos = number.indexOf('@');
            if (pos > -1) number = number.substring(0, pos);
        } else {
            number = uri;
        }
        FileLogUtils.d(TAG, "number :" + number);
        return number;
    }

    @Override
    public void uccOnReceivedCallStartSuccess(final String sessionId, final String remotePartyNumberOrUri, final String remotePartyDisplayName, final String lineId, final boolean videoCall, final boolean emergentCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallStartSuccess() strRemotePartyNumberOrUri=" + remotePartyNumberOrUri + ", remotePartyDisplayName=" + remotePartyDisplayName +
                ", lineId=" + lineId + ", isVideo=" + videoCall + ", isEmergencyCall=" + emergentCall);

        // Starts the 60 s outgoing timeout before opening the connecting screen (audio) or the
        // video call screen. The active, end and rejected callbacks remove it.
        mHandler.postDelayed(startDailerAfterOutgoingGUITimeoutRunnable, OUTGOING_CALL_INVITATION_TIMEOUT_MS);
        // The display name may be reordered by Utils.getSwappedNameIfRequired before display;
        // every navigation in this class converts names the same way.
        String uriOrName = Utils.getSwappedNameIfRequired(remotePartyDisplayName);
        if (!videoCall) {
            navigator.navigateToCallConnecting(sessionId, remotePartyNumberOrUri, uriOrName, lineId, emergentCall);
        } else {
            navigator.navigateToInVideoCall(remotePartyNumberOrUri, uriOrName, sessionId, lineId);
        }
    }

    @Override
    public void uccOnReceivedCallStartError() {
        // Shows the failure and closes the call screen at once; no timeout has been posted at this
        // point.
        view.showMessage(activity.getResources().getString(R.string.call_start_failed));
        navigator.finishCallScreen();
    }

    @Override
    public void uccOnReceivedCallStatus(final int nStatusCode) {
        // The connecting view takes precedence when both views are bound; with neither bound the
        // status is dropped.
        FileLogUtils.d(TAG, "uccOnReceivedCallStatus() nStatusCode=" + nStatusCode);
        if (callConnectingView != null) {
            onReceivedCallStatusCallConnecting(nStatusCode);
        } else if (inCallView != null) {
            onReceivedCallStatusInCall(nStatusCode);
        }
    }

    @Override
    public void uccOnReceivedCallStatus(final String sessionId, final int nStatusCode) {
        // The session id is ignored; the status goes to whichever single view is bound.
        uccOnReceivedCallStatus(nStatusCode);
    }

    private void onReceivedCallStatusCallConnecting(final int statusCode) {
        // Status codes are ordinals of CallDetailInfo.CallStatus, so code 0 is its first constant.
        // An out-of-range or negative code throws inside values()[...] and is logged and dropped.
        // Only RINGING and FAILED_MAX_CALLS_EXCEEDED change the connecting screen.
        FileLogUtils.d(TAG, "onReceivedCallStatusCallConnecting() nStatusCode=" + statusCode);

        if (callConnectingView == null) {
            FileLogUtils.d(TAG, "onReceivedCallStatusCallConnecting() inCallView == null, returning");
            return;
        }

        CallDetailInfo.CallStatus callStatus;
        try {
            callStatus = CallDetailInfo.CallStatus.values()[statusCode];
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onReceivedCallStatusCallConnecting() Invalid StatusCode=" + statusCode, e);
            return;
        }

        switch (callStatus) {
            case RINGING:
                callConnectingView.setCallInfoText(activity.getResources().getString(R.string.call_status_ringing));
                break;

            case FAILED_MAX_CALLS_EXCEEDED:
                callConnectingView.showMaxSimultaneousCallsExceedDialog();
                break;
        }
    }

    private void onReceivedCallStatusInCall(final int statusCode) {
        // Decodes the code the same way as the connecting variant. Here RINGING, CONNECTING,
        // CONNECTED and FAILED set the status text, FAILED_MAX_CALLS_EXCEEDED opens its dialog,
        // and every other status is ignored.
        FileLogUtils.d(TAG, "onReceivedCallStatusInCall() nStatusCode=" + statusCode);

        if (inCallView == null) {
            FileLogUtils.d(TAG, "onReceivedCallStatusInCall() inCallView == null, returning");
            return;
        }

        CallDetailInfo.CallStatus callStatus;
        try {
            callStatus = CallDetailInfo.CallStatus.values()[statusCode];
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onReceivedCallStatusInCall() Invalid StatusCode=" + statusCode, e);
            return;
        }

        switch (callStatus) {
            case RINGING:
                inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_ringing));
                break;

            case CONNECTING:
                inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_connecting));
                break;

            case CONNECTED:
                inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_connected));
                break;

            case FAILED:
                inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_failed));

                // allow user to see failure
                Handler handler = new Handler();
                // Posted on a new Handler, not mHandler, so it runs 2000 ms later even if the view
                // has since been unbound.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CallPresenterImpl.this.interactor.uccCallEnd();
                    }
                }, 2000);
                break;

            case FAILED_MAX_CALLS_EXCEEDED:
                inCallView.showMaxSimultaneousCallsExceedDialog();
                break;
        }
    }

    @Override
    public void uccOnReceivedIncomingCallActive(final long timePassedSec, final String heldCallerName) {
        // Restarts the duration timer from the SDK-reported seconds only when an in-call view is
        // bound. The outgoing timeout is removed either way, because the call is now up.
        FileLogUtils.d(TAG, "uccOnReceivedIncomingCallActive() duration=" + timePassedSec);

        if (inCallView != null) {
            inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_connected));
            view.updateHeldCallerName(heldCallerName);

            mTimePassedSec = timePassedSec;
            timer.stopRepeating();
            timer.startRepeating(1000, callDurationTimer);
        }

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    @Override
    public void uccOnReceivedOutgoingCallActive(final int callsCount, final String strRemoteNumberOrUri, final String sessionId,
                                                final boolean videoCall, final String lineId, final String remotePartyDisplayName,
                                                final boolean isEmergencyCall, final long duration) {

        // Unlike the incoming variant, navigates to the in-call screen and restarts the timer from
        // duration whether or not a view is bound; callsCount and videoCall are only logged.
        FileLogUtils.d(TAG, "uccOnReceivedOutgoingCallActive()" + " callsCount=" + callsCount +
                ", strRemoteNumberOrUri=" + strRemoteNumberOrUri + ", sessionId=" + sessionId +
                ", isVideoCall=" + videoCall + ", lineId=" + lineId + ", remotePartyDisplayName=" + remotePartyDisplayName +
                ", isEmergencyCall=" + isEmergencyCall + ", duration=" + duration);

        String uriOrName = Utils.getSwappedNameIfRequired(remotePartyDisplayName);
        navigator.navigateToInCall(sessionId, strRemoteNumberOrUri, uriOrName, lineId, isEmergencyCall);

        mTimePassedSec = duration;
        timer.stopRepeating();
        timer.startRepeating(1000, callDurationTimer);
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    @Override
    public void uccOnReceivedVideoCallActive(final long timePassedSec) {
        // Video variant of the incoming active callback; it also resizes the local preview once
        // connected.
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallActive() duration=" + timePassedSec);

        if (inCallView != null) {
            inCallView.setCallInfoText(activity.getResources().getString(R.string.call_status_connected));

            mTimePassedSec = timePassedSec;
            timer.stopRepeating();
            timer.startRepeating(1000, callDurationTimer);
            inCallView.resizeVideoLocalView();
        }
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    @Override
    public void uccOnEndCall(final String remotePartyName, final String sessionId) {
        // With a view bound, stops both timers, shows the disconnected state and, when a name is
        // given, toasts who left. Either way the outgoing timeout is removed and the screen closes
        // 1 s later through a new Handler.
        if (inCallView != null) {
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();

            inCallView.setCallInfoText("Disconnecting call...");
            inCallView.setCallState(InCallView.CallState.CALL_DISCONNTED);
            if (!TextUtils.isEmpty(remotePartyName)) {
                inCallView.showToast(remotePartyName + " " + activity.getResources().getString(R.string.has_disconnected_from_the_call), true);
            }
        }

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        new Handler().postDelayed(startDailerAfterCallEndRunnable, 1000);
    }

    @Override
    public void uccOnReceivedCallRejected() {
        // Keeps the rejection text visible for 2 s before the screen closes, twice the delay used
        // after a normal end.
        if (inCallView != null) {
            inCallView.setCallInfoText(activity.getResources().getString(R.string.call_rejected));
        }

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        new Handler().postDelayed(startDailerAfterCallEndRunnable, 2000);
    }

    @Override
    public void uccOnReceivedCallHoldSuccess(final CallDetailInfo callDetailInfo) {
        // A null record is logged and ignored. When the held call is not the active one and no
        // group call is running, only its status text changes. Otherwise the screen switches to
        // hold state and the hold button follows the record.
        FileLogUtils.d(TAG, "uccOnReceivedCallHoldSuccess() callDetailInfo=" + callDetailInfo);

        if (callDetailInfo == null) {
            FileLogUtils.e(TAG, "uccOnReceivedCallHoldInProgress()", new IllegalArgumentException("callDetailInfo is null"));
            return;
        }

        if (inCallView == null) {
            return;
        }

        if (!callDetailInfo.isActive() && !isGroupCallActive) {
            inCallView.updateCallHoldStatusText(callDetailInfo);
        } else {
            inCallView.setCallState(InCallView.CallState.CALL_HOLD);
            inCallView.updateHoldButton(callDetailInfo.isOnHold(), null);
        }
    }

    @Override
    public void uccOnReceivedCallHoldInProgress(final CallDetailInfo callDetailInfo) {
        // An active call switches to the hold state at once; an inactive one only updates its
        // status text.
        FileLogUtils.d(TAG, "uccOnReceivedCallHoldInProgress() callDetailInfo=" + callDetailInfo);

        if (callDetailInfo == null) {
            FileLogUtils.e(TAG, "uccOnReceivedCallHoldInProgress()", new IllegalArgumentException("callDetailInfo is null"));
            return;
        }

        if (inCallView == null) {
            return;
        }

        if (callDetailInfo.isActive()) {
            inCallView.setCallState(InCallView.CallState.CALL_HOLD);
        } else {
            inCallView.updateCallHoldStatusText(callDetailInfo);
        }
    }

    @Override
    public void uccOnReceivedCallHoldFailure(final CallDetailInfo callDetailInfo) {
        // On failure an active call returns to the unhold state and the hold button is reset from
        // the interactor's overall hold flag; an inactive call only updates its status text.
        FileLogUtils.d(TAG, "uccOnReceivedCallHoldFailure() callDetailInfo=" + callDetailInfo);

        if (callDetailInfo == null) {
            FileLogUtils.e(TAG, "uccOnReceivedCallHoldInProgress()", new IllegalArgumentException("callDetailInfo is null"));
            return;
        }

        if (inCallView == null) {
            return;
        }

        if (callDetailInfo.isActive()) {
            inCallView.setCallState(InCallView.CallState.CALL_UNHOLD);
            inCallView.updateHoldButton(interactor.isOnHold(), null);
        } else {
            inCallView.updateCallHoldStatusText(callDetailInfo);
        }
    }

    @Override
    public void uccOnReceivedCallUnholdSuccess(CallDetailInfo callDetailInfo) {
        // After a resume, the speaker route is applied again through CallNotifier when the shared
        // speaker flag is set.
        if (inCallView != null && callDetailInfo != null) {
            inCallView.setCallState(InCallView.CallState.CALL_UNHOLD);
            inCallView.updateHoldButton(callDetailInfo.isOnHold(), null);
            if (isSpeakerOn()) {
                CallNotifier.getInstance().setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            }
        }
    }

    @Override
    public void uccOnReceivedCallUnHoldInProgress(final CallDetailInfo callDetailInfo) {
        // isOnHeld() selects CALL_UNHELD, otherwise CALL_UNHOLD. A video fragment gets the SDK
        // video views again, a new video listener, and the video view shown after 500 ms, because
        // resumeVideoView is passed removeVideo = true.
        if (inCallView != null && callDetailInfo != null) {
            if (callDetailInfo.isOnHeld()) {
                inCallView.setCallState(InCallView.CallState.CALL_UNHELD);
            } else {
                inCallView.setCallState(InCallView.CallState.CALL_UNHOLD);
            }
            inCallView.updateCallDetailInfo(callDetailInfo);
            if (inCallView instanceof VideoCallFragment) {
                inCallView.uccSetLocalView(UCCSDKManagerImpl.getVideoLocalView());
                inCallView.uccSetRemoteView(UCCSDKManagerImpl.getVideoRemoteView());
                setVideoListenerOnResume();
                resumeVideoView(true, true);
            }
        }
    }

    @Override
    public void uccOnReceivedCallUnholdFailure(final CallDetailInfo callDetailInfo) {
        // Puts the screen back into whichever of the held or hold states the record still reports;
        // with neither flag set, only the hold button is redrawn.
        if (inCallView != null && callDetailInfo != null) {
            if (callDetailInfo.isOnHeld()) {
                inCallView.setCallState(InCallView.CallState.CALL_HELD);
            } else if (callDetailInfo.isOnHold()) {
                inCallView.setCallState(InCallView.CallState.CALL_HOLD);
            }

            inCallView.updateHoldButton(interactor.isOnHold(), null);
        }
    }

    @Override
    public void uccOnReceivedCallHeld() {
        // The held callbacks set only the second, held argument of updateHoldButton(); the hold
        // argument stays null.
        if (inCallView != null) {
            inCallView.setCallState(InCallView.CallState.CALL_HELD);
            inCallView.updateHoldButton(null, true);
        }
    }

    @Override
    public void uccOnReceivedCallUnheld() {
        if (inCallView != null) {
            inCallView.setCallState(InCallView.CallState.CALL_UNHELD);
            inCallView.updateHoldButton(null, false);
        }
    }

    @Override
    public void uccOnReceivedCallVideoAddedSuccess() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoAddedSuccess() ");
    }

    @Override
    public void uccOnReceivedCallVideoAddedFailure() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoAddedFailure() ");
        // Shows the upgrade error and clears videoAdded, but only when a view is bound.
        if (inCallView != null) {
            inCallView.setUpgradeDowngradeError(InCallView.CallType.CALL_VIDEO_UPGRADE);
            videoAdded = false;
        }
    }

    @Override
    public void uccOnReceivedCallVideoDroppedSuccess() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoDroppedSuccess() ");
    }

    @Override
    public void uccOnReceivedCallVideoDroppedFailure() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoDroppedFailure() ");
        // The downgrade error leaves videoAdded unchanged.
        if (inCallView != null) {
            inCallView.setUpgradeDowngradeError(InCallView.CallType.CALL_AUDIO_DOWNGRADE);
        }
    }

    @Override
    public void uccOnReceivedVideoCallAdded(final String strSessionId, final String strRemotePartyNumberOrUri, final String remotePartyDisplayName, final boolean isInitiator) {
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallAdded() strSessionId=" + strSessionId + ", remotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", remotePartyDisplayName = " + remotePartyDisplayName +
                ", isInitiator=" + isInitiator);
        // Cleared first. The initiator moves straight to the video screen with the small preview;
        // the other side is asked through a dialog. With no view bound, nothing further happens.
        videoAdded = false;
        if (inCallView != null) {
            if (isInitiator) {
                upgradeCallToVideo(strSessionId, strRemotePartyNumberOrUri, true, false, remotePartyDisplayName);
            } else {
                inCallView.showUpgradeCallToVideoDialog(strSessionId, strRemotePartyNumberOrUri, remotePartyDisplayName);
            }
        }
    }

    @Override
    public void upgradeCallToVideo(String strSessionId, String strRemotePartyNumberOrUri, boolean showSmallVideo, boolean clickedCallAddVideo, final String remotePartyDisplayName) {
        // Switches the UI to video. It optionally sends the add-video request, broadcasts the
        // add-video listener intent for the session, unbinds the audio view, turns the speaker on
        // unless Bluetooth is in use, and navigates. With two active calls it reuses
        // uccOnAcceptCallResult() with the map size as call count, so a count of 2 restarts both
        // timers from the durations read here.
        FileLogUtils.d(TAG, "upgradeCallToVideo() strSessionId=" + strSessionId + ", remotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", showSmallVideo=" + showSmallVideo
                + ", clickedCallAddVideo=" + clickedCallAddVideo);
        if (clickedCallAddVideo) {
            clickCallAddVideo();
        }
        if (view.getActivity() != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoListenerIntent(strSessionId));
        }

        // Unbinding before navigation keeps callbacks from updating the audio screen that is being
        // replaced.
        unbindInCallView();
        videoAdded = showSmallVideo;
        CallDetailInfo callDetailInfo = interactor.getCallDetailInfoMap().get(strSessionId);
        long duration = interactor.getCallDuration(strSessionId);

        CallDetailInfo callDetailInfoHeld = interactor.getCallDetailInfoMap().get(interactor.getHeldSessionID());
        long heldCallDuration = interactor.getCallDuration(interactor.getHeldSessionID());

        if (!isBluetoothConnected() && !isCallConnectedToBluetooth()) {
            FileLogUtils.d(TAG, "upgradeCallToVideo() turning speaker on for video call");
            clickSpeaker(strSessionId, true);
        }
        FileLogUtils.d(TAG, "upgradeCallToVideo() new Speaker state is " + SharedCallsDetailInfo.getInstance().isSpeakerOn());

        if (interactor.isTwoCallsActive()) {
            uccOnAcceptCallResult(interactor.getCallDetailInfoMap().size(), callDetailInfo != null ? callDetailInfo.getRemotePartyNumber() : null,
                    callDetailInfo != null ? callDetailInfo.getRemotePartyName() : null, callDetailInfo != null ? callDetailInfo.getLineId() : null, strSessionId,
                    callDetailInfo != null && callDetailInfo.isVideo(), callDetailInfoHeld != null ? callDetailInfoHeld.getRemotePartyName() : null, duration, callDetailInfo != null && callDetailInfo.isConsultTransfer(), heldCallDuration);
        } else {
            String uriOrName = Utils.getSwappedNameIfRequired(remotePartyDisplayName);
            navigator.navigateToInVideoCall(strRemotePartyNumberOrUri, uriOrName, strSessionId, callDetailInfo != null ? callDetailInfo.getLineId() : null);
        }
        // Posted 10 ms later on a new Handler so the text reaches the view bound by the new
        // screen, if it is bound by then.
        new Handler().postDelayed(changeCallConnetcedState, 10);
    }

    @Override
    public void uccOnReceivedVideoCallDropped(final String strSessionID, final String strLineId, final String strRemotePartyNumberOrUri,final String remotePartyName, final String sdpWarningText) {
        // Returns the UI to audio: dismisses any open upgrade dialog, unbinds the video view, and
        // forces the non-speaker route. It then opens the two-call audio screen when the session
        // is known and two calls are active, else the single-call screen. A non-empty SDP warning
        // other than "low bandwidth" shows the upgrade dialog, and the route is applied again from
        // the shared speaker flag.
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallDropped() strLineId=" + strLineId + ", remotePartyNumberOrUri=" + strRemotePartyNumberOrUri);

        if (inCallView != null) {
            inCallView.dismissUpgradeCallToVideoDialog();
        }
        unbindInCallView();
        clickSpeaker(strSessionID, false);
        videoAdded = false;
        CallDetailInfo callDetailInfoActive = interactor.getCallDetailInfoMap().get(strSessionID);
        // The held call's name comes from the map entry for the interactor's held session id, or
        // null when that entry is missing.
        if (callDetailInfoActive != null && interactor.isTwoCallsActive()) {

            navigator.navigateToInCallWithTwoActiveCalls(strSessionID, strRemotePartyNumberOrUri,
                    Utils.getSwappedNameIfRequired(callDetailInfoActive.getRemotePartyName()), strLineId, (interactor.getCallDetailInfoMap().get(interactor.getHeldSessionID()) != null ?
                            Utils.getSwappedNameIfRequired(interactor.getCallDetailInfoMap().get(interactor.getHeldSessionID()).getRemotePartyName()) : null), false);
        } else {
            String uriOrName = Utils.getSwappedNameIfRequired(remotePartyName);
            navigator.navigateToInCall(strSessionID, strRemotePartyNumberOrUri, uriOrName, strLineId, false);
        }
        if (!TextUtils.isEmpty(sdpWarningText) && !sdpWarningText.equals("low bandwidth")) {
            view.showVideoCallUpgradeDialog(view.getActivity());
        }
        new Handler().postDelayed(changeCallConnetcedState, 10);
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallDropped(): Speaker state is " + SharedCallsDetailInfo.getInstance().isSpeakerOn());
        clickSpeaker(strSessionID, SharedCallsDetailInfo.getInstance().isSpeakerOn());
    }

    @Override
    public void uccSetRemoteView() {
        // These two hand the SDK's video views to the bound view; each only logs while no view is
        // bound.
        if (inCallView != null) {
            inCallView.uccSetRemoteView(UCCSDKManagerImpl.getVideoRemoteView());
        } else {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccSetLocalView() {
        if (inCallView != null) {
            inCallView.uccSetLocalView(UCCSDKManagerImpl.getVideoLocalView());
        } else {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccOnSwitchDeviceStatus(String strRegisteredDevice, boolean status) {
        // status true reports success and false failure; nothing happens without a bound
        // switch-device view.
        if (switchDeviceView == null) {
            return;
        }
        if (status) {
            switchDeviceView.onTransferOrSwitchDeviceSuccess();
        } else {
            switchDeviceView.onTransferOrSwitchDeviceFailure();
        }

    }

    //Call transfer status callback
    @Override
    public void uccOnCallTransferStatus(String callId, String callStatus) {
        // Maps the SDK's string status: "ok" and "fail" report to the switch-device view, and
        // "fail" also redraws the hold button; "intermittent" gets its own view update;
        // "inprogress" and any other string do nothing. Without a bound switch-device view it
        // returns early, so the hold button is not redrawn either.
        FileLogUtils.d(TAG, "uccOnCallTransferStatus: callId=" + callId + " status= " + callStatus);
        if (switchDeviceView == null) {
            return;
        }
        switch (callStatus) {
            case "ok":
                switchDeviceView.onTransferOrSwitchDeviceSuccess();
                break;
            case "fail":
                if (inCallView != null) {
                    inCallView.updateHoldButton(interactor.isOnHold(), null);
                }
                switchDeviceView.onTransferOrSwitchDeviceFailure();
                break;
            case "inprogress":
                // do nothing
                break;
            case "intermittent":
                switchDeviceView.onTransferOrSwitchDeviceIntermittent();
                break;
        }
    }

    @Override
    public void uccOnRemoteCallInfoUpdated(String callSessionId, String remoteUpdatedUri, String remoteUpdatedName) {
        // The photo comes from the interactor's record for the session while the name comes
        // straight from the update, so the name still changes when no record exists.
        FileLogUtils.d(TAG, "callSessionId : " + callSessionId + " remoteUpdatedUri : " + remoteUpdatedUri + " remoteUpdatedName : " + remoteUpdatedName);
        if (inCallView != null) {
            CallDetailInfo callInfo = interactor.getCallDetailInfoMap().get(callSessionId);
            if (callInfo != null) {
                inCallView.setCallerPhoto(callInfo);
            } else {
                FileLogUtils.d(TAG, "callInfo is null");
            }
            inCallView.setCallerName(remoteUpdatedName);
        }
    }

    @Override
    public void uccOnSecondCallStart(final String sessionID, final String nameToDisplay, final String heldCallDisplayName) {
        // A second call has started: the hold header shows the first call's name and the view
        // switches to the new caller in a connecting state. The first call's elapsed seconds move
        // to the held timer; the active timer is stopped and not restarted in this method.
        if (view != null) {
            view.showHoldHeader(heldCallDisplayName);
        }
        if (inCallView != null) {
            inCallView.setCallerPhoto(interactor.getCallDetailInfoMap().get(sessionID));
            inCallView.setCallerId(sessionID);
            inCallView.setCallerName(nameToDisplay);
            inCallView.setCallInfoText(activity.getString(R.string.call_status_connecting));
            inCallView.showCompleteTransferButton(true);
            timer.stopRepeating();
            inCallView.hideCallDuration(interactor.getIsCallConnected());
            // Copied before the active counter is reused: 95 s on the first call shows as 96 s on
            // the held timer's first tick.
            mHeldCallTimePassedSec = mTimePassedSec;
            mHeldCallTimer.startRepeating(1000, heldCallDurationTimer);
        }
    }

    @Override
    public void uccOnSwapCall(final String sessionID, final String callerName, final long duration,
                              final String heldCallerName, final boolean isConsultCall,
                              final long heldCallDuration, final boolean isSpeakerOn, final boolean isOnMute) {
        // Swap on the same screen: both counters are set from the SDK's durations, both timers are
        // restarted, and the speaker and mute indicators follow the newly active call. Without a
        // bound view nothing changes, not even the counters.
        FileLogUtils.d(TAG, "uccOnSwapCall()" +
                " sessionId=" + sessionID +
                ", callerName=" + callerName +
                ", duration=" + duration +
                ", heldCallerName=" + heldCallerName +
                ", isConsultTransfer=" + isConsultCall +
                ", heldCallDuration=" + heldCallDuration +
                ", isSpeakerOn=" + isSpeakerOn);

        if (inCallView != null) {
            inCallView.setCallerName(callerName);
            mTimePassedSec = duration;
            mHeldCallTimePassedSec = heldCallDuration;
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();
            inCallView.resetTwoCallsValueOnLaunch(true, heldCallerName, isConsultCall);
            view.updateHeldCallerName(heldCallerName);
            timer.startRepeating(1000, callDurationTimer);
            mHeldCallTimer.startRepeating(1000, heldCallDurationTimer);
            inCallView.updateSpeaker(sessionID, isSpeakerOn);
            inCallView.updateMuteIcon(null, isOnMute);
        }
    }

    @Override
    public void uccOnSwapAudioVideoCall(final String strSessionId, final String strlineId, final boolean isVideoCall, final String strRemotePartyNumberOrUri, final String strRemotePartyDisplayName,
                                        final long duration, final String heldCallDisplayName, final boolean isConsultTransfer, final long heldCallDuration) {
        // Swap that may change media type: counters are set and timers stopped even without a
        // view, then the navigator opens the two-call audio or video screen. Neither timer is
        // restarted in this method.
        FileLogUtils.d(TAG, "uccOnSwapAudioVideoCall() sesssionId=" + strSessionId + ", lineId=" + strlineId + ", isVideoCall=" + isVideoCall + ", remotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                ", remotePartyDisplayName=" + strRemotePartyDisplayName + ", duration=" + duration + ", heldCallerName=" + heldCallDisplayName + ", isConsultTransfer=" + isConsultTransfer + ", heldCallDuration=" + heldCallDuration);
        mTimePassedSec = duration;
        mHeldCallTimePassedSec = heldCallDuration;
        timer.stopRepeating();
        mHeldCallTimer.stopRepeating();

        if (inCallView != null) {
            inCallView.resetTwoCallsValueOnLaunch(true, heldCallDisplayName, isConsultTransfer);
        }
        view.updateHeldCallerName(heldCallDisplayName);

        String uriOrName = Utils.getSwappedNameIfRequired(strRemotePartyDisplayName);
        String heldCallUriName = Utils.getSwappedNameIfRequired(heldCallDisplayName);
        if (!isVideoCall) {
            navigator.navigateToInCallWithTwoActiveCalls(strSessionId, strRemotePartyNumberOrUri, uriOrName, strlineId, heldCallUriName, isConsultTransfer);
        } else {
            videoAdded = true;
            navigator.navigateToInVideoCallWithTwoActiveCalls(strRemotePartyNumberOrUri, strSessionId, heldCallUriName, isConsultTransfer, strlineId, uriOrName, true);
        }
    }

    @Override
    public void uccOnEndActiveCall(final String sessionID, final String callerProfileName, final long duration,
                                   final boolean showToast, final String droppedCallMemberCallerID, final boolean isSpeakerSwap,
                                   final boolean onMuteSwap, final boolean isCallEnded) {
        // The active call ended while another remains. The view leaves two-call mode and shows the
        // remaining call's id, name, speaker and mute states, and the hold header is hidden. Only
        // the active timer restarts, from duration. Everything is skipped without a bound view.
        if (inCallView != null) {
            inCallView.resetTwoCallsValueOnLaunch(false, null, false);
            inCallView.showCompleteTransferButton(false);
            inCallView.setCallerId(sessionID);
            inCallView.setCallerName(callerProfileName);
            inCallView.updateSpeaker(sessionID, isSpeakerSwap);
            inCallView.updateMuteIcon(null, onMuteSwap);
            if (showToast) {
                inCallView.showToast(droppedCallMemberCallerID + " " +
                        activity.getResources().getString(R.string.has_disconnected_from_the_call), false);
            }
            view.hideHoldHeader();

            mTimePassedSec = duration;
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();
            timer.startRepeating(1000, callDurationTimer);
        }
    }

    @Override
    public void uccOnEndAndUpdateActiveCall(String sessionID, String strlineId, boolean isVideoCall, String strRemotePartyNumberOrUri, String strRemotePartyDisplayName, long duration, boolean showToast, String droppedCallMemberCallerID) {
        // Like uccOnEndActiveCall(), but the hold header is hidden even without a view, and
        // navigation opens the remaining call's audio or video screen. With a duration of 0, both
        // timers are left as they were.
        FileLogUtils.d(TAG, "uccOnEndAndUpdateActiveCall() sessionId=" + sessionID + ", lineId=" + strlineId + ", isVideoCall=" + isVideoCall + ", remotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                ", remotePartyDisplayName=" + strRemotePartyDisplayName + ", duration=" + duration);
        if (inCallView != null) {
            inCallView.resetTwoCallsValueOnLaunch(false, null, false);
            if (showToast) {
                inCallView.showToast(droppedCallMemberCallerID + " " +
                        activity.getResources().getString(R.string.has_disconnected_from_the_call), false);
            }
        }
        view.hideHoldHeader();
        // Restart the call timer only when the remaining call has a duration
        if (duration > 0) {
            mTimePassedSec = duration;
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();
            timer.startRepeating(1000, callDurationTimer);
        }

        String uriOrName = Utils.getSwappedNameIfRequired(strRemotePartyDisplayName);
        if (!isVideoCall) {
            navigator.navigateToInCall(sessionID, strRemotePartyNumberOrUri, uriOrName, strlineId, false);
        } else {
            videoAdded = true;
            navigator.navigateToInVideoCall(strRemotePartyNumberOrUri, uriOrName, sessionID, strlineId);
        }
    }

    @Override
    public void uccOnEndHeldCall(final String sessionID, final boolean showToast, final String droppedCallMemberCallerID) {
        // Only the hold header, the two-call UI and the toast change; neither timer is stopped or
        // restarted here.
        view.hideHoldHeader();
        if (inCallView != null) {
            inCallView.resetTwoCallsValueOnLaunch(false, null, false);
            inCallView.showCompleteTransferButton(false);
            if (showToast) {
                inCallView.showToast(droppedCallMemberCallerID + " " +
                        activity.getResources().getString(R.string.has_disconnected_from_the_call), false);
            }
        }
    }

    @Override
    public void uccOnIncomingCallResult(int callsCount, String strRemoteNumber, String sessionId, boolean video, String lineId, String channelId, String displayName) {
        FileLogUtils.i(TAG, "uccOnIncomingCallResult()" +
                " callsCount=" + callsCount +
                ", strRemoteNumber=" + strRemoteNumber +
                ", sessionId=" + sessionId +
                ", video=" + video +
                ", lineId=" + lineId +
                ", channelId: " + channelId +
                ", displayName: " + displayName);

        // Opens the incoming screen with the call count; this method does not post the incoming
        // timeout.
        String uriOrName = Utils.getSwappedNameIfRequired(displayName);
        navigator.navigateToIncomingCall(strRemoteNumber, sessionId, video, lineId, channelId, uriOrName, callsCount);
    }

    @Override
    public void uccOnAcceptCallResult(final int callsCount, final String remotePartyNumberOrUri, final String remotePartyDisplayName, final String lineId, final String sessionId, final boolean videoCall,
                                      final String heldCallDisplayName, final long duration, final boolean isConsultTransfer, final long heldCallDuration) {
        FileLogUtils.i(TAG, "uccOnAcceptCallResult()" + " callsCount=" + callsCount + ", remotePartyNumberOrUri=" + remotePartyNumberOrUri + ", remotePartyDisplayName=" + remotePartyDisplayName +
                ", lineId=" + lineId + ", sessionId=" + sessionId + ", isVideoCall=" + videoCall + ", heldCallDisplayName=" + heldCallDisplayName + ", isConsultTransfer = " + isConsultTransfer);
        // callsCount selects the screen. 1 stops the held timer and opens the single audio or
        // video screen. 2 restarts both timers from duration and heldCallDuration and opens the
        // two-call screen. Any other count does nothing. Video paths set videoAdded, so the next
        // bound fragment resizes its preview.
        String uriOrName = Utils.getSwappedNameIfRequired(remotePartyDisplayName);
        String heldCallUriName = Utils.getSwappedNameIfRequired(heldCallDisplayName);
        switch (callsCount) {
            case 1:
                mHeldCallTimer.stopRepeating();
                if (videoCall) {
                    videoAdded = true;
                    navigator.navigateToInVideoCall(remotePartyNumberOrUri, uriOrName, sessionId, lineId);
                } else {
                    navigator.navigateToInCall(sessionId, remotePartyNumberOrUri, uriOrName, lineId, false);
                }
                break;
            case 2:
                mTimePassedSec = duration;
                timer.stopRepeating();
                timer.startRepeating(1000, callDurationTimer);

                mHeldCallTimePassedSec = heldCallDuration;
                mHeldCallTimer.stopRepeating();
                mHeldCallTimer.startRepeating(1000, heldCallDurationTimer);
                if (videoCall) {
                    videoAdded = true;
                    navigator.navigateToInVideoCallWithTwoActiveCalls(remotePartyNumberOrUri, sessionId, heldCallUriName, isConsultTransfer, lineId, uriOrName, false);
                } else {
                    navigator.navigateToInCallWithTwoActiveCalls(sessionId, remotePartyNumberOrUri, uriOrName, lineId, heldCallUriName, isConsultTransfer);
                }
                break;
        }
    }

    @Override
    public void uccOnRejectCallResult(int callsCount, String strRemotePartyNumberOrUri, String strRemotePartyDisplayName, String sessionId, String lineId,
                                      boolean isVideoCall, String heldCallDisplayName) {
        FileLogUtils.d(TAG, "uccOnRejectCallResult()" + " callsCount=" + callsCount + ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                ", strRemotePartyDisplayName=" + strRemotePartyDisplayName + ", sessionId=" + sessionId + ", lineId=" + lineId + ", isVideoCall=" + isVideoCall);

        // callsCount selects the outcome. 0 clears the conference flag and closes the screen after
        // 1 s. 1 expects a shared record for sessionId and returns to that call unless it is still
        // RINGING or CONNECTING, in which case the current screen stays. 2 opens the two-call
        // screen without consult transfer.
        String uriOrName = Utils.getSwappedNameIfRequired(strRemotePartyDisplayName);
        String heldCallUriName = Utils.getSwappedNameIfRequired(heldCallDisplayName);
        switch (callsCount) {
            case 0:
                UCCMainApp.getInstance().setIsConferenceActive(false);
                new Handler().postDelayed(startDailerAfterCallEndRunnable, 1000);
                break;

            case 1:
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);
                FileLogUtils.d(TAG, "uccOnRejectCallResult()" + " callStatus=" + callDetailInfo.getCallStatus());
                if ((callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.RINGING &&
                        callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTING)) {
                    if (isVideoCall) {
                        videoAdded = true;
                        navigator.navigateToInVideoCall(strRemotePartyNumberOrUri, uriOrName, sessionId, lineId);
                    } else {
                        navigator.navigateToInCall(sessionId, strRemotePartyNumberOrUri, uriOrName, lineId, false);
                    }
                }
                break;

            case 2:
                if (!isVideoCall) {
                    navigator.navigateToInCallWithTwoActiveCalls(sessionId, strRemotePartyNumberOrUri, uriOrName, lineId, heldCallUriName, false);
                } else {
                    videoAdded = true;
                    navigator.navigateToInVideoCallWithTwoActiveCalls(strRemotePartyNumberOrUri, sessionId, heldCallUriName, false, lineId, uriOrName, false);
                }
                break;
        }
    }

    @Override
    public void uccMeetingOneWayVideoStatus(final String status, final boolean isSendVideo) {
        // Forwards the meeting's one-way video status; only logs while no view is bound.
        if (inCallView != null) {
            inCallView.setOneWayMeetingVideoStatus(status, isSendVideo);
        } else {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccOnEmergencyCallStartError() {
        // Builds the emergency error from string resources; only the body is replaced, and only
        // when the device config supplies a non-empty emergency error text.
        String errorHeader = view.getActivity().getString(R.string.message_dialog_tablet_911_error_header);
        String errorBody = view.getActivity().getString(R.string.message_dialog_tablet_911_error_body);
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            DeviceConfigObject.Calling calling = deviceConfigObject != null ? deviceConfigObject.getCalling() : null;
            if (calling != null && !TextUtils.isEmpty(calling.getEmergencyErrorText())) {
                errorBody = calling.getEmergencyErrorText();
            }
        }
        view.showDialog(errorHeader, errorBody);
    }

    /**
     * Closes the call screen. It is posted with a delay after an end, a rejection or a zero-call
     * reject result, each time on a new Handler rather than mHandler.
     */
    private final Runnable startDailerAfterCallEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    /**
     * Runs 60 s after a successful outgoing start unless removed: it ends the call in the SDK and
     * closes the screen. removeStartDailerAfterOutgoingGUITimeoutRunnable() removes it.
     */
    protected final Runnable startDailerAfterOutgoingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            interactor.uccCallEnd();
            // Removes any other pending copy of itself, so a second post from a repeated start
            // success does not run again.
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterOutgoingGUITimeoutRunnable");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    /**
     * Runs 32 s after startIncomingCallGUITimeoutRunnable() unless accept or reject removed it; it
     * only closes the screen and sends nothing to the SDK.
     */
    private final Runnable startDailerAfterIncomingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startDailerAfterIncomingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterIncomingGUITimeoutRunnable");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    /**
     * Shows the fixed text "Connected" on whichever view is bound when it runs; does nothing if no
     * view is bound yet.
     */
    private final Runnable changeCallConnetcedState = new Runnable() {
        @Override
        public void run() {
            if (inCallView != null) {
                inCallView.setCallInfoText("Connected");
            }
        }
    };

    /**
     * Each 1000 ms tick adds a second and shows hours, minutes and seconds: 3723 becomes 3724,
     * then 3724/3600 = 1 h, (3724 % 3600)/60 = 2 min, 3724 % 60 = 4 s. A value of -1 with a view
     * bound hides the duration and does not advance. With no view bound, even -1 advances, to 0.
     */
    protected final Timer.TimerListener callDurationTimer = new Timer.TimerListener() {
        @Override
        public void onTick(long tickMS) {
            if (mTimePassedSec == -1 && inCallView != null) {
                inCallView.hideCallDuration(interactor.getIsCallConnected());
            } else {
                ++mTimePassedSec;
                if (inCallView != null) {
                    long durationHours = mTimePassedSec / 3600;
                    long durationMins = (mTimePassedSec % 3600) / 60;
                    long durationSecs = (mTimePassedSec % 60);
                    inCallView.setCallDuration(durationHours, durationMins, durationSecs);
                }
            }
        }

        @Override
        public void timerExpiredOneTime(Intent intent) {

        }
    };

    /**
     * Same arithmetic as callDurationTimer, applied to the held call, with -1 hiding the held
     * duration.
     */
    private final Timer.TimerListener heldCallDurationTimer = new Timer.TimerListener() {
        @Override
        public void onTick(long tickMS) {
            if (mHeldCallTimePassedSec == -1 && inCallView != null) {
                inCallView.hideHeldCallDuration();
            } else {
                ++mHeldCallTimePassedSec;
                if (inCallView != null) {
                    long durationHours = mHeldCallTimePassedSec / 3600;
                    long durationMins = (mHeldCallTimePassedSec % 3600) / 60;
                    long durationSecs = (mHeldCallTimePassedSec % 60);
                    inCallView.setHeldCallDuration(durationHours, durationMins, durationSecs);
                }
            }
        }

        @Override
        public void timerExpiredOneTime(Intent intent) {

        }
    };

    @Override
    public String getCallStatus(String callSessionID) {
        // Null when the interactor has no status for the session; otherwise a localized label.
        CallDetailInfo.CallStatus status = interactor.getCallStatus(callSessionID);
        if (status == null) return null;

        return getCallStatusString(status);
    }

    private String getCallStatusString(@NonNull CallDetailInfo.CallStatus callStatus) {
        // Every status other than RINGING, CONNECTING and CONNECTED, FAILED_MAX_CALLS_EXCEEDED
        // included, is labelled as failed.
        switch (callStatus) {
            case RINGING:
                return UCCMainApp.getInstance().getString(R.string.call_status_ringing);

            case CONNECTING:
                return UCCMainApp.getInstance().getString(R.string.call_status_connecting);

            case CONNECTED:
                return UCCMainApp.getInstance().getString(R.string.call_status_connected);

            default:
                return UCCMainApp.getInstance().getString(R.string.call_status_failed);
        }
    }

    @Nullable
    @Override
    public String getLineType(@NonNull Context context, @NonNull String line) {
        // Checks in order: the profile email ("My email"), the session DID ("Work line"), common
        // work lines by line id or by the number extracted from their line (the CWL name), line
        // info records by id or MSISDN (their line type), then the CDB extension for the profile
        // email ("Extension"). The first match wins; "Line:" is the fallback.
        String userProfileEmailId = PersistenceManager.getInstance().getUserProfile().getmEmail();
        if (!TextUtils.isEmpty(userProfileEmailId) && userProfileEmailId.equals(line))
            return "My email";

        String didInfo = PersistenceManager.getInstance().getUCCSessionDID();
        if (!TextUtils.isEmpty(didInfo) && didInfo.equals(line))
            return "Work line";

        /**
         * Getting data from CWL
         */
        List<CWLData> cwldataList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        if (cwldataList != null && !cwldataList.isEmpty() && cwldataList.size() > 0) {
            for (CWLData cwlData : cwldataList) {

                String lineId = cwlData.getLineId();
                if (!TextUtils.isEmpty(lineId) && lineId.equals(line)) {
                    return cwlData.getName();
                }

                String lineInfo = Utils.Number.extractOnlyNumberFromUri(cwlData.getLine());
                if (!TextUtils.isEmpty(lineInfo) && lineInfo.equals(line)) {
                    return cwlData.getName();
                }
            }
        }

        ArrayList<LineInfo> lineInfoArrayList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromLineInfoTable();
        if (lineInfoArrayList != null && !lineInfoArrayList.isEmpty() && lineInfoArrayList.size() > 0) {
            for (LineInfo lineInfo : lineInfoArrayList) {
                String lineId = lineInfo.getLineId();
                if (!TextUtils.isEmpty(lineId) && lineId.equals(line)) {
                    return lineInfo.getLineType();
                }

                String msisdn = lineInfo.getMsisdn();
                if (!TextUtils.isEmpty(msisdn) && msisdn.equals(line))
                    return lineInfo.getLineType();
            }
        }

        String extToDisplay = CDBUserProfileDataInteractor.getInstance(UCCMainApp.getInstance()).getExtensionFromCDBUserProfileDataTable(PersistenceManager.getInstance().getUserProfile().getmEmail());
        if (!TextUtils.isEmpty(extToDisplay) && extToDisplay.equals(line)) {
            return "Extension";
        }

        return "Line:";
    }

    @Override
    public void showSpeakerViewAsSelected(boolean state) {
        FileLogUtils.i(TAG, "showSpeakerViewAsSelected state : " + state);
        // Casts the bound view to ExtendedInCallView, so the bound InCallView must implement it or
        // this throws ClassCastException.
        if (inCallView != null) {
            ((ExtendedInCallView) inCallView).updateSpeakerState(state);
        }
        return;
    }

    @Override
    public void enableHoldButton(boolean state) {
        FileLogUtils.i(TAG, "enableHoldButton enable : " + state);
        if (inCallView != null) {
            inCallView.enableHoldButton(state);
        }
        return;
    }

    @Override
    public void uccOnHoldSuccessStartGroupCall() {
        FileLogUtils.i(TAG, "uccOnHoldSuccessStartGroupCall()");
        if (inCallView != null) {
            inCallView.holdSuccessStartGroupCall();
        }
    }

    @Override
    public void uccOnBluetoothStateChange(boolean isOnBluetooth) {
        FileLogUtils.i(TAG, "uccOnBluetoothStateChange state : " + isOnBluetooth);
        // Updates both the Bluetooth icon and the view's own handling of the state change.
        if (inCallView != null) {
            inCallView.updateBluetoothState(isOnBluetooth);
            inCallView.onBluetoothStateChanged(isOnBluetooth);
        }
        return;
    }

    @Override
    public void uccOnBluetoothActualStateChange(int state) {
        FileLogUtils.i(TAG, "uccOnBluetoothActualStateChange state : " + state);
        // state is a BluetoothProfile connection state. STATE_CONNECTED disables the Bluetooth and
        // speaker buttons; every other state, connecting and disconnecting included, enables them.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            if (inCallView != null) {
                inCallView.enableBluetooth(false);
                inCallView.enableSpeaker(false);
            }
        } else {
            if (inCallView != null) {
                inCallView.enableBluetooth(true);
                inCallView.enableSpeaker(true);
            }
        }
    }

    @Override
    public void uccOnAdhocMeetingEnd() {
        // Resumes the call through clickUnHoldCall(), so its native-call check still applies;
        // nothing happens without a bound view.
        if (inCallView != null) {
            clickUnHoldCall();
        }
    }

    @Override
    public void bindCallConnectingView(@NonNull CallConnectingView callConnectingView) {
        FileLogUtils.d(TAG, "bindCallConnectingView()");
        // While this is set, call status callbacks go to the connecting view rather than to
        // inCallView.
        this.callConnectingView = callConnectingView;
    }

    @Override
    public void unbindCallConnectingView() {
        FileLogUtils.d(TAG, "unbindCallConnectingView()");
        this.callConnectingView = null;
    }

    @Override
    public long getActiveCallStartTime() {
        return interactor != null ? interactor.getActiveCallStartTime() : 0;
    }

    @Nullable
    @Override
    public String getActiveCallDisplayName() {
        String name;

        // Prefers the name shown on the in-call view, then the one on the connecting view, falling
        // back to the interactor's name when the bound view shows none. Returns null when neither
        // view is bound, even if a call exists.
        if (inCallView != null) {
            name = inCallView.getCallDisplayName();
            if (!TextUtils.isEmpty(name))
                return name;
            else if (interactor != null) {
                return interactor.getActiveCallDisplayName();
            }
        } else if (callConnectingView != null) {
            name = callConnectingView.getCallDisplayName();
            if (!TextUtils.isEmpty(name))
                return name;
            else if (interactor != null) {
                return interactor.getActiveCallDisplayName();
            }
        }

        return null;
    }

    @Override
    public boolean isTwoCallActive() {
        return interactor.isTwoCallsActive();
    }

    @Override
    public boolean isOneToOneCallActive() {
        // True whenever the interactor tracks any call, so it is also true while two calls exist.
        return interactor != null && interactor.getCallDetailInfoMap() != null &&
                !interactor.getCallDetailInfoMap().isEmpty();
    }

    @Override
    public WEBRTC_AUDIO_DEVICE_TYPE getDeviceType() {
        return mDeviceType;
    }

    /**
     * Swap results, hand-off status, audio device changes and the call-end background need no
     * presenter work in this class.
     */
    @Override
    public void uccOnReceivedCallSwapSuccess(String sessionId, String heldSessionId) {

    }

    @Override
    public void uccOnReceivedCallSwapFailure() {

    }

    @Override
    public void uccOnCallMuteConfirmation(boolean isMute) {
        // Updates the view only; the local flag toggled by toggleMute() is left unchanged.
        if (inCallView != null) {
            inCallView.callMuteConfirmation(isMute);
        }
    }

    @Override
    public void uccOnReceivedHandOffStatus(String status) {

    }
    @Override
    public void uccOnAudioDeviceChanged(final boolean result, final int nDeviceType) {
    }

    @Override
    public void showCallEndBackground(boolean show){

    }

    protected void removeStartDailerAfterOutgoingGUITimeoutRunnable() {
        FileLogUtils.d(TAG, "removeStartDailerAfterOutgoingGUITimeoutRunnable()");
        // Removes the pending 60 s outgoing timeout from mHandler.
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    @Override
    public void startIncomingCallGUITimeoutRunnable() {
        // Pair it with an accept, a reject or removeIncomingCallGUITimeoutRunnable(), or the
        // screen closes 32 s later. Calling it twice posts two copies, but the first to run
        // removes the other.
        FileLogUtils.d(TAG, "startIncomingCallGUITimeoutRunnable()");
        mHandler.postDelayed(startDailerAfterIncomingGUITimeoutRunnable, INCOMING_CALL_INVITATION_TIMEOUT_MS);
    }

    protected void removeIncomingCallGUITimeoutRunnable() {
        FileLogUtils.d(TAG, "removeIncomingCallGUITimeoutRunnable()");
        mHandler.removeCallbacks(startDailerAfterIncomingGUITimeoutRunnable);
    }

    /**
     * Layout chosen through setCallViewState(); this class only stores it.
     */
    public enum CallViewState {
        ONE_TO_ONE_CALL_VIEW, GROUP_CALL_VIEW, MULTI_CALL_VIEW
    }
}
