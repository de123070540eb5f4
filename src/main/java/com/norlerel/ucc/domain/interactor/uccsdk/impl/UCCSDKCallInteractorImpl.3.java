package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Call-control interactor: transfer, add participants, switch device and upgrade to meeting on top
 * of the shared call state, plus audio routing when a headset changes.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor,
        HeadSetStateChange.HeadSetStateChangeListener {

    //Broadcast receivers
    private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
    private NativePhoneStateChangeBroadcastReceiver mNativePhoneStateChangeBroadcastReceiver = null;
    private BluetoothBroadcastReceiver mBlueToothService;

    private Callback mCallback;
    /**
     * Becomes true only 600 ms after the receiver is registered, not at registration time.
     */
    private boolean mIsCallIntentsReceiverRegistered;
    /**
     * Set together with mBlindCallTransferRemoteUri, and only when a transfer had to start by
     * holding the call first.
     */
    private boolean mIsBlindCallTransferInitiated;
    private String mBlindCallTransferRemoteUri;
    /**
     * Set together with mDeviceInstanceId, and only when a switch had to start by holding the call
     * first.
     */
    private boolean mIsSwitchDeviceInitiated;
    private String mDeviceInstanceId;
    private boolean mIsAddParticipantsInitiated;
    private final Context mContext;

    @Override
    public void uccCallBlindTransfer(String uri) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallBlindTransfer() uri=" + uri);

        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            // The transfer request is posted directly only when the call is already held.
            // Otherwise the flag and URI are kept and a hold is requested instead of the transfer.
            if (callDetailInfo.isOnHold()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallBlindTransfer() call is on hold");
                Bundle transferReqBundle = UCCServiceIntent.Calls.getCallBlindTransferReqBundle(callDetailInfo.getSessionId(), uri);
                SDKManager.getInstance().postToMainQueue(transferReqBundle, 9967);
            } else {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallBlindTransfer() call is NOT on hold");
                mIsBlindCallTransferInitiated = true;
                mBlindCallTransferRemoteUri = uri;
                uccCallHold(true);
            }
        }
    }

    @Override
    public void uccCallConsultTransfer() {
        // Consult transfer needs both an active and an inactive call; if either is missing it
        // silently does nothing.
        CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

        if(activeCallDetailInfo == null || inActiveCallDetailInfo == null) {
            return;
        }

        // The inactive call's session goes first and the active call's session second; swapping
        // them changes which call is transferred.
        Bundle consultTransferBundle = UCCServiceIntent.Calls.getCallConsultTransferReqBundle(inActiveCallDetailInfo.getSessionId(),
                activeCallDetailInfo.getSessionId());
        SDKManager.getInstance().postToMainQueue(consultTransferBundle, 9966);

    }

    @Override
    public void uccCallAddParticipants() {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallAddParticipants()");
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isOnHold()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallAddParticipants() call is on hold");
            } else {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallAddParticipants() call is NOT on hold");
                mIsAddParticipantsInitiated = true;
                // Unlike blind transfer and device switch, this hold request passes false.
                uccCallHold(false);
            }
        }
    }

    @Override
    public void uccCallSwitchDevice(String instanceId) {
        //We need active call to switch.
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isOnHold()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallSwitchDevice() call is on hold");
                Bundle transferReqBundle = UCCServiceIntent.Calls.getCallSwitchDeviceReqBundle(callDetailInfo.getSessionId(), instanceId);
                SDKManager.getInstance().postToMainQueue(transferReqBundle, 9965);
            } else {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallSwitchDevice() call is NOT on hold");
                mIsSwitchDeviceInitiated = true;
                mDeviceInstanceId = instanceId;
                uccCallHold(true);
            }
        }
    }

    @Override
    public void uccUpgradeToMeeting() {
        Intent conferenceIntent;
        FileLogUtils.d("UCCSDKCallInteractorImpl", "initiate upgrade to meeting from call");
        List<ConferenceParticipant> peoples = new ArrayList<>();
        String conferenceType = getCallTypeForMeeting();
        String defaultPAF;
        CallDetailInfo undeAdhocCall = null;
        CallDetailInfo active = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (active != null) {
            String activeCallSeesionId = active.getSessionId();
            // Looked up again by session id in the shared map, and its line id becomes the
            // meeting's default PAF extra.
            undeAdhocCall = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(activeCallSeesionId);

                // Every call in the map becomes a participant, the active one included, so the
                // list has one entry per tracked call.
                for (CallDetailInfo callDetailInfo : SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().values()) {
                    ConferenceParticipant peopleSelected = new ConferenceParticipant(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber());
                    peoples.add(peopleSelected);
                }
                conferenceIntent = new Intent(mContext, ConferenceAudioActivity.class);
                conferenceIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
                conferenceIntent.putExtra("extra_meeting_conference_type", conferenceType);
                defaultPAF = undeAdhocCall.getLineId();
                conferenceIntent.putExtra("extra_meeting_paf", defaultPAF);
                // The cast holds only because peoples is created as an ArrayList above; changing
                // its type breaks this line.
                conferenceIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", (ArrayList<ConferenceParticipant>) peoples);
                conferenceIntent.putExtra("adhoc_conference", "adhoc");
                mContext.startActivity(conferenceIntent);
        }
    }

    @Override
    public void updateHeadSetStateChangeInfo(int headSetState, int microphone, String name) {
        FileLogUtils.i("UCCSDKCallInteractorImpl", "updateHeadSetStateChangeInfo");
        if (headSetState == 1) {
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);

            //If Wired headset is connected and both the speaker and bluetooth icons were selected, update the speaker as off
            if(SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && SharedCallsDetailInfo.getInstance().isSpeakerOn()
                    && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                // The speaker flag is cleared only when both the Bluetooth and speaker flags were
                // set, so the UI does not show two outputs selected.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "updateHeadSetStateChangeInfo(), Both AUDIO device types bluetooth and speaker is active, so resetting the speaker");
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
            }
            if (mCallback != null) {
                mCallback.showSpeakerViewAsSelected(false);
            }
        } else {
            // Bluetooth is used only when a headset is connected and the call is also marked as on
            // Bluetooth; either alone falls through to the speaker check.
            if (isBluetoothHeadsetConnected() &&  SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                if (mCallback != null) {
                    mCallback.uccOnBluetoothStateChange(true);
                }
            } else {
                //Default to built in speaker
                boolean isSpeakerOn = SharedCallsDetailInfo.getInstance().isSpeakerOn();
                if (isSpeakerOn) {
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                    if (mCallback != null) {
                        mCallback.showSpeakerViewAsSelected(true);
                    }
                } else {
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                    if (mCallback != null) {
                        mCallback.showSpeakerViewAsSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void restoreAudioOutputDevice() {
        if (HeadSetStateChange.getInstance(UCCMainApp.getInstance()).getHeadSetState() == 1) {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "restoreAudioOutputDevice(), Setting AudioOutputDevice to HEADSET");
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
            if (mCallback != null) {
                mCallback.showSpeakerViewAsSelected(false);
                mCallback.uccOnBluetoothStateChange(false);
            }
        } else {
            //Check if Bluetooth headset is already connected.
            if (isBluetoothHeadsetConnected() && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "restoreAudioOutputDevice(), Setting AudioOutputDevice to BLUETOOTH");
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                if (mCallback != null) {
                    mCallback.showSpeakerViewAsSelected(false);
                    mCallback.uccOnBluetoothStateChange(true);
                }
            } else {
                //Default to built in speaker
                if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "restoreAudioOutputDevice(), isSpeakerOn is true, uccSetAudioOutputDevice WEBRTC_AUDIO_SPEAKER");
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                    if (mCallback != null) {
                        mCallback.showSpeakerViewAsSelected(true);
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "restoreAudioOutputDevice(), Setting AudioOutputDevice to EAR_PIECE");
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                    if (mCallback != null) {
                        mCallback.showSpeakerViewAsSelected(false);
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean isCallConnectedToBlueToothSuccess() {
        return SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
    }

    /**
     * Registers at most once; the null check makes repeat calls no-ops. Registration is with
     * LocalBroadcastManager, so only broadcasts sent inside this process arrive.
     */
    private void registerBroadcastReceiver() {
        if (mCallIntentsReceiver == null) {
            mCallIntentsReceiver = new CallInteractorImplBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();

            // Confirmations for requests this class and the SDK send.
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallStartCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallHoldCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallUnHoldCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallMuteCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallUnMuteCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallAcceptCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallRejectCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallEndCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionSetAudioBTDeviceCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionVideoFlipCameraCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionVideoCallPauseCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionVideoCallResumeCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallAddVideoCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallRemoveVideoCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallTransferCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf");

            // Unsolicited status indications.
            intentFilter.addAction("com.valsaro.uccapp.android.CallStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallStatsInd");
            intentFilter.addAction("com.valsaro.uccapp.android.APIFailureInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallActiveInd");
            intentFilter.addAction("com.valsaro.uccapp.android.VideoCallActiveInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallEndedInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallRejectedInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallHeldInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallHoldStatus");
            intentFilter.addAction("com.valsaro.uccapp.android.CallUnholdStatus");
            intentFilter.addAction("com.valsaro.uccapp.android.CallUnHeldInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallVideoAddedInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallVideoDroppedInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallVideoRemoteViewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallVideoLocalViewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallTransferStatus");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionRemoteCallInfoUpdated");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFSVRCCStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMultitaskCallHoldInd");

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCallIntentsReceiver, intentFilter);

            // A no-argument Handler binds to the calling thread's Looper. This method must
            // therefore run on a thread that has one, and the flag flips on that thread after the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsCallIntentsReceiverRegistered = true;
                }
            }, 600);
        }
    }

    /**
     * Registered on the app context, not the local broadcast manager, because these are system
     * broadcasts. It is created only once.
     */
    private void registerBluetoothChangeReceiver() {
        if (mBlueToothService == null) {
            mBlueToothService = new BluetoothBroadcastReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            mIntentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            mContext.registerReceiver(mBlueToothService, mIntentFilter);
        }
    }

    /**
     * With the telecom framework in use no native phone-state receiver is registered at all.
     */
    private void registerNativePhoneStateChangeReceiver() {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "registerNativePhoneStateChangeReceiver() useTelecomFramework : " + TelecomUtils.useTelecomFramework());
        if (TelecomUtils.useTelecomFramework()) {
            return;
        }

        if (mNativePhoneStateChangeBroadcastReceiver == null) {
            mNativePhoneStateChangeBroadcastReceiver = new NativePhoneStateChangeBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            mContext.registerReceiver(mNativePhoneStateChangeBroadcastReceiver, intentFilter);
        }
    }

    /**
     * This is piece of code helps us to capture the native Phone State change
     * state i.e., LocalCall during a VoLTE call. It is skipped when the
     * telecom framework is used.
     */
    public class NativePhoneStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "NativePhoneStateChangeBroadcastReceiver");
            // Checked again on each broadcast, so a receiver registered earlier stops acting once
            // the telecom framework is in use.
            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            String action = intent.getAction();
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // The listener and TelephonyManager are created lazily on the first phone-state
                // broadcast and reused for later ones.
                if (phoneListener == null) {
                    phoneListener = new UccPhoneStateListener();
                }
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Builds a one-participant call log entry from the remote name and number.
     */
    private void writeCallLog(String remoteDisplayName, String remoteNumber, int callType, long callStartTime, long callEndTime, boolean fROMCALL, boolean bMissedCall) {
        List<Participant> partList = new ArrayList<Participant>();
        Participant participant = new Participant();
        participant.setDisplayName(remoteDisplayName);
        participant.setUri(remoteNumber);
        partList.add(participant);
        CallLog callLog = new CallLog();
        callLog.setParticipantList(partList);
        callLog.setType(callType);
        // A start time of zero or less is replaced by the current time, so the entry always gets a
        // positive date.
        callLog.setDate(callStartTime > 0 ? callStartTime : System.currentTimeMillis());
        // The value is stored exactly as passed, with no subtraction of the start time.
        callLog.setDuration(callEndTime);
        callLog.setNew(fROMCALL);
    }
}
