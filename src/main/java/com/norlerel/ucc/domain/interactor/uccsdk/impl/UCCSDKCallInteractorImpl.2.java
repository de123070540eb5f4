package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.HashMap;

/**
 * Call control actions: unhold, mute, accept, reject, end, swap and video handling.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor
        implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {

    private final Context mContext;
    private boolean addVideoInitiator;

    /**
     * Receives all results from this class; used without a null check, so it must be set before
     * any call event arrives.
     */
    private UCCSDKCallInteractor.Callback mCallback;

    /**
     * Set when an accept also ends the ongoing call.
     */
    private boolean endAndAcceptIncomingCall;
    /**
     * True while a hold or unhold started by uccSwapCall is pending; cleared by either end method
     * or setSwapCallInitiated.
     */
    private boolean isSwapCallInitiated;
    /**
     * Zeroed on every incoming call; getIsCallConnected reports whether it is above zero.
     */
    private int mCallConenctedIndCnt;

    @Override
    public void uccUnholdCallWithSessionId(String sessionId) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccUnholdCallWithSessionId() sessionId=" + sessionId);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);
        if (callDetailInfo != null) {
            // Flagged before posting so the unhold is seen as pending while the request is queued;
            // an unknown session id does nothing.
            callDetailInfo.setUnHoldInProgress(true);
            Bundle callUnHoldBundle = UCCServiceIntent.Calls.getCallUnHoldReqBundle(sessionId, callDetailInfo.isVideo());
            SDKManager.getInstance().postToMainQueue(callUnHoldBundle, 9974);
        }
    }

    @Override
    public void uccCallMute() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            // Mute is dropped once the call is ending, so no request is posted for a session being
            // torn down.
            if (callDetailInfo.isCallEndInProgress()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallMute() CallEndInProgress");
                return;
            }
            Bundle args = UCCServiceIntent.Calls.getCallMuteReqBundle(callDetailInfo.getSessionId());
            SDKManager.getInstance().postToMainQueue(args, 9973);
        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallMute(), activeCallDetailInfo Object is NULL");
        }
    }

    @Override
    public void uccCallUnmute() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            // Unmute is dropped once the call is ending, like mute.
            if (callDetailInfo.isCallEndInProgress()) {
                FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallUnmute() CallEndInProgress");
                return;
            }
            Bundle args = UCCServiceIntent.Calls.getCallUnMuteReqBundle(callDetailInfo.getSessionId());
            SDKManager.getInstance().postToMainQueue(args, 9972);
        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallUnmute(), activeCallDetailInfo Object is NULL");
        }
    }

    @Override
    public void uccIncomingCall(String strCallSessionId, String remoteParty, boolean bIsVideo,
                                String strLineId, String strCallTag, String strName) {
        // Resets the connected counter so getIsCallConnected() returns false for the new incoming
        // call until the counter is raised again.
        mCallConenctedIndCnt = 0;
        if (Utils.Number.isEmailAddress(strLineId)) {
            strLineId = Utils.Number.extractEmailFromUri(strLineId);
        }

        if (TextUtils.isEmpty(strName)) {
            strName = Utils.getName(mContext, remoteParty);
        }

        // Audio moves to bluetooth only when no call is tracked yet, so a second incoming call
        // never reroutes audio away from a call in progress.
        if (BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                mCallback.uccOnBluetoothStateChange(true);
            }
        }

        // The count passed on is the number of ONE_TO_ONE calls tracked at this moment, which may
        // not yet include the incoming session.
        mCallback.uccOnIncomingCallResult((SharedCallsDetailInfo.getInstance().
                        getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE)), remoteParty, strCallSessionId, bIsVideo,
                strLineId, strCallTag, strName);

        LocalBroadcastManager
                .getInstance(mContext)
                .sendBroadcast(UCCServiceIntent.getIncomingCallListner());
    }

    @Override
    public void uccCallAccept(final String strCallSessionId,
                              String strRemotePartyNumberOrUri,
                              final boolean isVideo,
                              WEBRTC_AUDIO_DEVICE_TYPE nType,
                              String strLineId,
                              String strRemotePartyDisplayName,
                              final boolean endOngoingCallAndAccept) {

        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallAccept() mCallSessionId=" + strCallSessionId
                + ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", isVideo="
                + isVideo + ", nType=" + nType + ", lineId=" + strLineId + ", "
                + "remotePartyDisplayName=" + strRemotePartyDisplayName + ", endOngoingCall" +
                endOngoingCallAndAccept);

        final CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance()
                .getActiveCallObject();

        if (activeCallDetailInfo != null && endOngoingCallAndAccept) {
            endAndAcceptIncomingCall = true;
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls
                    .getCallEndReqBundle(activeCallDetailInfo.getSessionId()), 9970);
        }

        // Output device: wired headset, then bluetooth, then speaker for video, else earpiece
        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
            nType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
        } else if (isBluetoothHeadsetConnected()) {
            nType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        } else if (isVideo) {
            nType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
        } else {
            nType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        }

        CallDetailInfo receivedCallDetail;

        // A session already in the map keeps its stored details and is only marked as in-call; its
        // accept bundle carries the raw strLineId and strRemotePartyDisplayName, not the cleaned
        // values.
        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(strCallSessionId)) {
            String phone = strLineId;

            if (Utils.Number.isEmailAddress(phone)) {
                phone = Utils.Number.extractEmailFromUri(phone);
            }
            String name = strRemotePartyDisplayName;
            if (TextUtils.isEmpty(strRemotePartyDisplayName)) {
                name = Utils.getName(mContext, strRemotePartyNumberOrUri);
            }

            receivedCallDetail = new CallDetailInfo();
            receivedCallDetail.setIsVideo(isVideo);
            receivedCallDetail.setCallType(1);
            receivedCallDetail.setRemotePartyName(name);
            receivedCallDetail.setRemotePartyNumber(strRemotePartyNumberOrUri);
            receivedCallDetail.setSessionId(strCallSessionId);
            receivedCallDetail.setLineId(phone);
            receivedCallDetail.setNotIncall(false);
            receivedCallDetail.setObjectType(CallDetailInfo.ObjectType.ONE_TO_ONE);
            receivedCallDetail.setIsActive(true);
            // Only the first entry in an empty map is flagged as the first call; a call accepted
            // while another exists is not.
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                receivedCallDetail.setIsFirstCall(true);
            }
            // Marks this session as the active one before it is added to the map.
            SharedCallsDetailInfo.getInstance().resetActiveStatus(strCallSessionId, true);
            addNewReceivedCallInfo(receivedCallDetail);
            // Pass the cleaned line id and looked-up name on to the accept bundle.
            strLineId = phone;
            strRemotePartyDisplayName = name;
        } else {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().
                    getCallDetailInfoMap().get(strCallSessionId);
            callDetailInfo.setNotIncall(false);
        }
        final WEBRTC_AUDIO_DEVICE_TYPE finalNType = nType;
        final String displayName = strRemotePartyDisplayName;
        final String line = strLineId;

        Bundle acceptBundle = UCCServiceIntent.Calls.getCallAcceptReqBundle(line,
                strCallSessionId, strRemotePartyNumberOrUri, displayName, isVideo, finalNType);
        FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallAccept(), sending broadcast with intent " +
                "UCC_CALL_ACCEPT_REQ");
        SDKManager.getInstance().postToMainQueue(acceptBundle, 9971);
    }

    @Override
    public boolean getIsCallConnected() {
        // True once the counter has been raised at least once since the last incoming call.
        return (mCallConenctedIndCnt > 0 ? true : false);
    }

    @Override
    public boolean isBluetoothConnected() {
        return SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
    }

    @Override
    public void uccCallReject(final String strCallSessionId, int nCode, String strCode) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallReject(), mCallSessionId: " + strCallSessionId +
                "code: " + nCode + " strCode: " + strCode);
        Bundle args = UCCServiceIntent.Calls.getCallRejectReqBundle(strCallSessionId,
                nCode, strCode);
        SDKManager.getInstance().postToMainQueue(args, 9923);
    }

    @Override
    public void uccCallEnd() {
        // Ending a call also ends any swap in progress.
        isSwapCallInitiated = false;
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        // The in-progress flag makes repeated end requests for the same active call post only
        // once.
        if (callDetailInfo != null && !callDetailInfo.isCallEndInProgress()) {
            callDetailInfo.setCallEndInProgress(true);
            Bundle args = UCCServiceIntent.Calls.getCallEndReqBundle(callDetailInfo.getSessionId());
            SDKManager.getInstance().postToMainQueue(args, 9970);
        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallEnd(), CallEndInProgress()");
        }
    }

    @Override
    public void uccCallEnd(String sessionID) {
        isSwapCallInitiated = false;
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionID);
        if (callDetailInfo != null) {
            Bundle args = UCCServiceIntent.Calls.getCallEndReqBundle(callDetailInfo.getSessionId());
            // All three end paths in this class post the same request code.
            SDKManager.getInstance().postToMainQueue(args, 9970);
        } else {
            FileLogUtils.e("UCCSDKCallInteractorImpl", "uccCallEnd() callDetailInfo is null, ignoring call end request."
                    + " sessionId=" + sessionID);
        }
    }

    @Override
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE nType) {
        // Output routing is applied through CallNotifier rather than by posting a request to the
        // SDK.
        CallNotifier.getInstance().setOutputDevice(nType);
    }

    @Override
    public void uccFlipCamera() {
        // The video actions below go out as local broadcasts inside the app, not through the SDK
        // main queue, and do nothing without an active call.
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getVideoFlipCameraReqIntent(callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void uccCallVideoPause() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls
                            .getCallVideoPauseReqIntent(callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void uccCallVideoResume() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getCallVideoResumeReqIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void uccCallAddVideo() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            // Records that this side asked for video; the flag is set only when an active call
            // exists.
            addVideoInitiator = true;
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoReqIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void uccCallShowVideoView() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getShowVideoViewIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    @Override
    public String getHeldSessionID() {
        return SharedCallsDetailInfo.getInstance().getHeldCallSessionId();
    }

    @Override
    public String getActiveCallSessionID() {
        return SharedCallsDetailInfo.getInstance().getActiveCallSessionId();
    }

    @Override
    public String getActiveCallLineId() {
        // Returns null when there is no active call.
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            return callDetailInfo.getLineId();
        }
        return null;
    }

    @Override
    public void uccCallRemoveVideo() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoReqIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void setVideoListenerOnResume() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoListenerIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    @Override
    public void uccCallDTMF(String dtmfDigit) {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        // Digits are sent only to the active call; with no active call the digit is dropped.
        if (callDetailInfo != null) {
            Bundle args = UCCServiceIntent.Calls.getCallDTMFReqBundle(callDetailInfo.getSessionId(),
                    dtmfDigit);
            SDKManager.getInstance().postToMainQueue(args, 9963);
        }
    }

    @Override
    public int getCallCount() {
        // A null map counts as zero calls.
        return (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null) ? SharedCallsDetailInfo.getInstance().
                getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE)
                : 0;
    }

    @Override
    public HashMap<String, CallDetailInfo> getCallDetailInfoMap() {
        return SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
    }

    @Override
    public CallDetailInfo.CallStatus getCallStatus(String callSessionId) {
        // Returns null for an empty id, a missing map or an unknown session, so callers must
        // handle null.
        if (TextUtils.isEmpty(callSessionId) || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() == null) {
            return null;
        }
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
        if (callDetailInfo == null) {
            return null;
        }
        return callDetailInfo.getCallStatus();
    }

    @Override
    public void uccSwapCall() {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), swapCall isSwapCallInitiated");
        if (!isTwoCallsOnHold()) {
            isSwapCallInitiated = true;
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
            CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

            FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), activeCallDetailInfo is " + activeCallDetailInfo + ", inActiveCallDetailInfo is " + inActiveCallDetailInfo);

            if (activeCallDetailInfo != null && inActiveCallDetailInfo != null) {
                // A call that is not on hold, or is marked held, gets held first; the swap then
                // continues from the SDK's hold result.
                if (!activeCallDetailInfo.isOnHold() || activeCallDetailInfo.isOnHeld()) {
                    // call is active and not onhold, initiate hold.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling uccCallHold() for the Active call : " + activeCallDetailInfo.getSessionId());
                    uccCallHold(false);
                } else if (inActiveCallDetailInfo.isOnHold()) {
                    // call is held, initiate UnHold
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling uccCallHold() for the InActive call : " + inActiveCallDetailInfo.getSessionId());
                    uccUnholdCallWithSessionId(inActiveCallDetailInfo.getSessionId());
                } else {
                    // Neither call is on hold, so only the UI is swapped; the active session id is
                    // passed as both callback arguments.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling performSwapOperations() to perform UI swap");
                    performSwapOperations();
                    mCallback.uccOnReceivedCallSwapSuccess(SharedCallsDetailInfo.getInstance().getActiveCallSessionId(),
                            SharedCallsDetailInfo.getInstance().getActiveCallSessionId());
                }
            }

        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling both the calls are on hold");
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
            CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
            if (activeCallDetailInfo != null && inActiveCallDetailInfo != null) {
                SharedCallsDetailInfo.getInstance().resetActiveStatus(activeCallDetailInfo.getSessionId(), false);
                mCallback.uccOnReceivedCallSwapSuccess(activeCallDetailInfo.getSessionId(),
                        inActiveCallDetailInfo.getSessionId());
            }

        }
    }

    @Override
    public boolean isTwoCallsOnHold() {
        // Uses getActiveObject/getInActiveObject, not the
        // getActiveCallObject/getInActiveCallObject used by uccSwapCall.
        CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveObject();
        CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveObject();
        return (activeCallDetailInfo != null && inActiveCallDetailInfo != null) && activeCallDetailInfo.isOnHold() && inActiveCallDetailInfo.isOnHold();
    }

    /*
     * This method will be used to determine if any call is swap initiated.
     * i.e. Hold or Unhold is in progress because of the the swap call operation.
     *
     * @return boolean return true if any swap operation in progress else false.
     */
    @Override
    public boolean isSwapCallInitiated() {
        return isSwapCallInitiated;
    }

    @Override
    public void setSwapCallInitiated(boolean isSwapCallInitiated) {
        this.isSwapCallInitiated = isSwapCallInitiated;
    }

    private void performSwapOperations() {
        CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().
                getActiveCallObject();
        // A missing call gives a start of 0, making the duration the seconds since the epoch; the
        // values are used only when both calls exist.
        long activeCallDuration = ((activeCallDetailInfo != null) ? activeCallDetailInfo.getStartTime()
                : 0);
        // Elapsed whole seconds, truncated: start 1,000,000 ms and now 1,065,500 ms give 65.
        activeCallDuration = (System.currentTimeMillis() - activeCallDuration) / 1000;
        CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance()
                .getInActiveCallObject();
        long inactiveCallDuration = ((inActiveCallDetailInfo != null) ? inActiveCallDetailInfo
                .getStartTime() : 0);
        inactiveCallDuration = (System.currentTimeMillis() - inactiveCallDuration) / 1000;

        if (activeCallDetailInfo != null && inActiveCallDetailInfo != null) {
            // True when exactly one of the two calls is video, so the screen must switch between
            // voice and video layouts.
            boolean isVideoToVoiceSwap =
                    (activeCallDetailInfo.isVideo()
                            != inActiveCallDetailInfo.isVideo());
            if (isVideoToVoiceSwap) {
                mCallback.uccOnSwapAudioVideoCall(activeCallDetailInfo.getSessionId(),
                        activeCallDetailInfo.getLineId(), activeCallDetailInfo.isVideo(),
                        activeCallDetailInfo.getRemotePartyNumber(),
                        activeCallDetailInfo.getRemotePartyName(), activeCallDuration,
                        inActiveCallDetailInfo.getRemotePartyName(),
                        activeCallDetailInfo.isConsultTransfer(), inactiveCallDuration);
                UCCMainApp.getInstance().updateProximitySensorMode(2, activeCallDetailInfo.isVideo());
            } else {
                mCallback.uccOnSwapCall(activeCallDetailInfo.getSessionId(),
                        activeCallDetailInfo.getRemotePartyName(), activeCallDuration,
                        inActiveCallDetailInfo.getRemotePartyName(),
                        activeCallDetailInfo.isConsultTransfer(), inactiveCallDuration,
                        SharedCallsDetailInfo.getInstance().isSpeakerOn(),
                        activeCallDetailInfo.isOnMute());
            }
        }
    }

}
