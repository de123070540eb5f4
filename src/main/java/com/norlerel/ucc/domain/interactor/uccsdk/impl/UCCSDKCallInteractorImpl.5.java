package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import java.util.Map;
import java.util.Set;

public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor,
        HeadSetStateChange.HeadSetStateChangeListener
{

    /**
     * Cleared to "" once sendBridgePasscode has consumed the whole string.
     */
    private String bridgePasscode;
    private UCCSDKCallInteractor.Callback mCallback;
    private UccPhoneStateListener phoneListener;

    private final Context mContext;
    /**
     * Set only when a ringing native call holds our call, and cleared on IDLE. This way IDLE
     * resumes only a call this class paused itself.
     */
    private boolean isCallHoldDueToNativeCall;
    private boolean mIsCallIntentsReceiverRegistered = false;
    private BluetoothService mBluetoothService;
    private TelephonyManager telephonyManager;

    /**
     * Retrieves a formatted String containing the name (preferred) or number of the remote party for a specific call.
     *
     * @param callSessionId The session id associated with the call.
     * @return A {@code String} with formatted name (preferred) or number of the remote party.
     */
    private String getRemotePartyDisplayName(@NonNull String callSessionId) {
        // Prefers the remote name and falls back to the number. Returns null for an empty id or an
        // id missing from the shared map.
        String remotePartyDisplayName = null;

        if (TextUtils.isEmpty(callSessionId)) {
            FileLogUtils.e("UCCSDKCallInteractorImpl", "getRemotePartyDisplayName() ERROR: callSessionId=" + callSessionId);
            return null;
        }

        // The shared map holds every tracked call, not just this interactor's calls.
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
        if (callDetailInfo != null) {
            remotePartyDisplayName = callDetailInfo.getRemotePartyName();

            if (TextUtils.isEmpty(remotePartyDisplayName)) {
                remotePartyDisplayName = callDetailInfo.getRemotePartyNumber();
            }
        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "getRemotePartyDisplayName() ERROR: " + " callSessionId=" + callSessionId + " not found in SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()");
            return null;
        }

        return remotePartyDisplayName;
    }

    /**
     * Gets the display name of the remote party of the active call
     *
     * @return The display name of the remote party of the active call.
     */
    @Override
    public String getActiveCallDisplayName() {
        String callSessionId;
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();

        if (callDetailInfo != null) {
            callSessionId = callDetailInfo.getSessionId();
            return getRemotePartyDisplayName(callSessionId);
        }

        return null;
    }

    @Override
    public boolean isCallIntentsReceiverRegistered() {
        return mIsCallIntentsReceiverRegistered;
    }

    @Override
    public void run() {

    }

    private boolean isBluetoothHeadsetConnected() {
        if (mBluetoothService != null && mBluetoothService.isBluetoothHeadsetConnected()) {


            return true;
        }
        return false;
    }

    private void sendBridgePasscode(final String passCode, final Handler handler, boolean
            isDtmf) {
        FileLogUtils.i("UCCSDKCallInteractorImpl", "sendBridgePasscode passCode:" + passCode);

        if (!TextUtils.isEmpty(passCode)) {
            final String substr;
            final char code = passCode.charAt(0);

            // A leading ',' sends nothing and waits 500 ms before the rest is handled, so several
            // commas give several pauses. For example, ",,12#" waits 1000 ms before "12#" goes
            // out.
            if (code == ',') {
                // each ',' is a pause before the rest of the passcode is sent
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.i("UCCSDKCallInteractorImpl", "sendBridgePasscode code:" + code);
                        String remaining = passCode.substring(1);
                        if (!remaining.isEmpty() && remaining.charAt(0) == ','){
                            sendBridgePasscode(remaining, handler, false);
                        } else {
                            sendBridgePasscode(remaining, handler, true);
                        }
                    }
                }, 500);

            } else {

                // A chunk runs up to and including the first '#'. Without a '#', digits go out one
                // at a time. For example, "12#,3" sends "12#", then waits 500 ms at ",", then
                // sends "3".
                int index = passCode.indexOf("#");

                if (index != -1) {
                    substr = passCode.substring(0, index + 1);
                } else {
                    // if String doesn't have #
                    substr = passCode.substring(0, 1);
                }

                FileLogUtils.i("UCCSDKCallInteractorImpl", "sendBridgePasscode code:" + substr);
                uccCallDTMF(substr);
                // Recursion continues until the string is empty, and only then is bridgePasscode
                // cleared.
                sendBridgePasscode(passCode.substring(substr.length()), handler, false);
            }
        } else {
            // Reaching the end of the passcode, or starting with an empty one, leaves no pending
            // passcode.
            bridgePasscode = "";
        }
    }

    /**
     * Removes the data of all one-to-one calls
     */
    private void clearCallData() {
        // Only ONE_TO_ONE entries are removed. Other object types stay in the shared map.
        Set<Map.Entry<String, CallDetailInfo>> set = SharedCallsDetailInfo.getInstance().
                getCallDetailInfoMap().entrySet();
        for (Map.Entry<String, CallDetailInfo> entry : set) {
            if (entry != null) {
                String sessionId = entry.getKey();
                CallDetailInfo callDetailInfo = entry.getValue();

                if (callDetailInfo != null) {
                    CallDetailInfo.ObjectType objectType = callDetailInfo.getObjectType();
                    if (objectType != null) {
                        if (objectType == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                            removeCallData(sessionId, false, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the parameters of one outgoing call so they can be passed together.
     */
    private class StartCallObject {
        private String remoteNumberOrUri;
        private String remotePartyDisplayName;
        private boolean isVideo;
        private WEBRTC_AUDIO_DEVICE_TYPE nType;
        private String lineInfo;
        private String relatedSessionId;
        private boolean isSecondCall;
        private boolean isConsultTransfer;
        private String lineName;

        public StartCallObject(String remoteNumberOrUri, String remotePartyDisplayName, boolean
                isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String lineInfo, boolean isSecondCall,
                               String relatedSessionId, boolean isConsultTransfer, String lineName) {
            this.remoteNumberOrUri = remoteNumberOrUri;
            this.remotePartyDisplayName = remotePartyDisplayName;
            this.isVideo = isVideo;
            this.nType = nType;
            this.lineInfo = lineInfo;
            this.isSecondCall = isSecondCall;
            this.relatedSessionId = relatedSessionId;
            this.isConsultTransfer = isConsultTransfer;
            this.lineName = lineName;
        }

        public String getRemoteNumberOrUri() {
            return remoteNumberOrUri;
        }

        public String getRemotePartyDisplayName() {
            return remotePartyDisplayName;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public String getLineInfo() {
            return lineInfo;
        }

        public String getRelatedSessionId() {
            return relatedSessionId;
        }

        public boolean isConsultTransfer() {
            return isConsultTransfer;
        }

        public String getLineName() {
            return lineName;
        }

        public WEBRTC_AUDIO_DEVICE_TYPE getnType() {
            return nType;
        }

        public boolean isSecondCall() { return isSecondCall; }

    }

    /**
     * A one-shot listener: every handled state unregisters it, and
     * NativePhoneStateChangeBroadcastReceiver registers it again on the next phone state
     * broadcast.
     */
    class UccPhoneStateListener extends PhoneStateListener {
        /*
        *  0: CALL_STATE_IDLE
        *  1: CALL_STATE_RINGING
        *  2: CALL_STATE_OFFHOOK
        */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // When the telecom framework is used, native call interaction is not handled here.
            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            // Fetched lazily because the listener may run before the receiver has obtained the
            // manager.
            if (telephonyManager == null && mContext != null) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context
                        .TELEPHONY_SERVICE);
            }

            CallDetailInfo leadOneToOneCall = SharedCallsDetailInfo.getInstance().getActiveCallObject();

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "PhoneStateListener CALL_STATE_IDLE");
                    // Resume only a call that RINGING put on hold. A call the user held before
                    // stays held.
                    if (leadOneToOneCall != null && isCallHoldDueToNativeCall) {
                        isCallHoldDueToNativeCall = false;
                        uccCallUnhold();
                    }

                    if (telephonyManager != null) {
                        // unregister listener
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }

                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "PhoneStateListener CALL_STATE_RINGING");
                    // Skip calls already on hold so the flag does not claim a hold the native call
                    // did not cause.
                    if (leadOneToOneCall != null && !leadOneToOneCall.
                            isOnHold()) {
                        isCallHoldDueToNativeCall = true;
                        uccCallHold(false);
                    }

                    if (telephonyManager != null) {
                        // unregister listener
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "PhoneStateListener CALL_STATE_OFFHOOK");
                    // The flag is not set here, so returning to IDLE will not resume this hold
                    // unless RINGING set it first.
                    if (leadOneToOneCall != null) {
                        uccCallHold(false);
                    }

                    if (telephonyManager != null) {
                        // unregister listener
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * using BroadcastReceiver to listen for native phone state change
     * after receving phonestate intent , start new phonestate listener , and
     * unregister it once a call state has been handled
     */
    public class NativePhoneStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "NativePhoneStateChangeBroadcastReceiver");

            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            // Each broadcast re-registers the same listener instance, which reports the current
            // state once and then unregisters.
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                if (phoneListener == null) {
                    phoneListener = new UccPhoneStateListener();
                }

                if (telephonyManager == null)
                    telephonyManager = (TelephonyManager) context.getSystemService(Context
                            .TELEPHONY_SERVICE);

                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private class BluetoothBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Bluetooth events are ignored unless at least one one-to-one call exists.
            if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                return;
            }

            String action = intent.getAction();
            FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive()");

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive() AudioManager" +
                        ".ACTION_CONNECTION_STATE_CHANGED");

                // The default -1 matches neither state, so a missing extra is ignored.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                    if (mCallback != null) {
                        // The fallback route after Bluetooth loss gives headset state 1 priority,
                        // then the speaker, and otherwise code 3.
                        int hsState = HeadSetStateChange.getInstance(mContext).getHeadSetState();
                        if (hsState == 1) {
                            mCallback.uccOnAudioDeviceChanged(true, 2);
                        }
                        else if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                            mCallback.uccOnAudioDeviceChanged(true, 1);
                        }
                        else {
                            mCallback.uccOnAudioDeviceChanged(true, 3);
                        }
                    }
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    AudioManager mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

                    if (null != mAudioManager) {

                        // SCO is started here only when it is not already on and the telecom
                        // framework is not managing audio.
                        if (mAudioManager.isBluetoothScoOn()==false && !TelecomUtils.useTelecomFramework()) {
                            FileLogUtils.e("UCCSDKCallInteractorImpl", "onReceive() startBluetoothSco");
                            mAudioManager.startBluetoothSco();
                        }
                        // mark the ongoing calls as routed to Bluetooth
                        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                            SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                        }
                    }
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive() AudioManager" +
                        ".ACTION_SCO_AUDIO_STATE_UPDATED");
                // This check covers calls of any type, while the check above counts one-to-one
                // calls only.
                if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive(), skipping " +
                            "action because of empty call object");
                    return;
                }

                int state = intent.getIntExtra(AudioManager
                        .EXTRA_SCO_AUDIO_STATE, -1);

                // Uses the same fallback order as a headset disconnect: headset state 1, then
                // speaker, then code 3.
                if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    if (mCallback != null) {
                        int hsState = HeadSetStateChange.getInstance(mContext).getHeadSetState();
                        if (hsState == 1) {
                            mCallback.uccOnAudioDeviceChanged(true, 2);
                        }
                        else if (SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                            mCallback.uccOnAudioDeviceChanged(true, 1);
                        }
                        else {
                            mCallback.uccOnAudioDeviceChanged(true, 3);
                        }
                    }
                } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    // Audio is routed to Bluetooth first, and only then is the change reported
                    // with code 0.
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    mCallback.uccOnAudioDeviceChanged(true, 0);
                }
            }
        }
    }

}
