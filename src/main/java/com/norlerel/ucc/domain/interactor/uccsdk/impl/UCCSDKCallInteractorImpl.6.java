package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.parser.JsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.CallStatsData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.findmefollowme.data.source.FederationDataInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.splunk.mint.Mint;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {
    /**
     * Mint transaction id shared by all instances. QoE results stop or cancel it, and failed
     * transfers cancel it.
     */
    private static String mintTxID = "";
    private String bridgePasscode;
    private String mBlindCallTransferRemoteUri;
    private String mDeviceInstanceId;
    /**
     * The stats branch looks up call info here before the shared map. Entries are removed once
     * stats are handled or a transfer fails.
     */
    private final HashMap<String, CallDetailInfo> mTempCallDetailInfoMap = new HashMap<>();
    /**
     * Raised by each 200 status and each CALL_ACTIVE_IND, and reset to 0 on CALL_ENDED_IND.
     */
    private int mCallConenctedIndCnt;
    /**
     * While set, the next successful end confirmation removes the session directly and then clears
     * this flag.
     */
    private boolean endAndAcceptIncomingCall;
    private boolean addVideoInitiator;
    /**
     * Set during a swap. Hold and unhold confirmations read it to chain the second step, and any
     * hold or unhold failure clears it.
     */
    private boolean isSwapCallInitiated;
    private boolean mIsHandOffSet;
    /**
     * Pending blind transfer, device switch and add-participants wait for the next successful hold
     * status. A failed hold clears them.
     */
    private boolean mIsBlindCallTransferInitiated;
    private boolean mIsSwitchDeviceInitiated;
    private boolean mIsAddParticipantsInitiated;
    /**
     * Session of a consult-transfer call that ended remotely. It keeps transfer status reportable
     * after the call leaves the shared map.
     */
    private String callTransferIntermittentSessionId;
    /**
     * Outgoing call queued until the current call is held. A failed hold drops it.
     */
    private StartCallObject startCallObject;
    private UCCSDKCallInteractor.Callback mCallback;
    private final Context mContext;

    // Handles call-related broadcasts from the SDK and updates the shared call state.
    public class CallInteractorImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.onReceive()");

            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallStartCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_START_CNF");

                String calleeUri = intent.getStringExtra("extra_remote_party_uri");

                String calleeDisplayName = intent.getStringExtra("extra_display_name");

                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String strLineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean bSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                boolean isEmergencyCall = intent.getBooleanExtra("extra_is_emergency_call", false);
                boolean isConsultTransfer = intent.getBooleanExtra("extra_is_consult_transfer", false);
                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call success : isSecondCall : " + bSecondCall);

                    String vmNumber = UCCMainApp.getInstance().getVmNumber();
                    // A voicemail callee is matched on the getMinMatch forms of both numbers, so
                    // formatting differences do not matter. Its name is replaced with the
                    // voicemail string.
                    if (!TextUtils.isEmpty(vmNumber) && NumberUtils.getInstance().getMinMatch(calleeUri).equals(NumberUtils.getInstance().getMinMatch(vmNumber))) {
                        calleeDisplayName = mContext.getString(R.string.voicemail);
                    } else if (TextUtils.isEmpty(calleeDisplayName) || calleeDisplayName.equals(calleeUri)) {
                        calleeDisplayName = Utils.getParticipantDisplayName(calleeDisplayName, calleeUri);
                    }


                    CallDetailInfo callDetailInfo = new CallDetailInfo();
                    callDetailInfo.setIsVideo(isVideoCall);
                    callDetailInfo.setRemotePartyName(calleeDisplayName);
                    callDetailInfo.setRemotePartyNumber(calleeUri);
                    callDetailInfo.setSessionId(callSessionId);
                    callDetailInfo.setLineId(strLineId);
                    // Type 2 marks this as an outgoing call. CALL_ACTIVE_IND and the QoE call type
                    // both test for it.
                    callDetailInfo.setCallType(2);
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                    callDetailInfo.setEmergencyCall(isEmergencyCall);
                    callDetailInfo.setConsultTransfer(isConsultTransfer);
                    callDetailInfo.setObjectType(CallDetailInfo.ObjectType.ONE_TO_ONE);
                    callDetailInfo.setIsActive(true);

                    // The first-call flag depends on the map being empty, so it must be set before
                    // addNewReceivedCallInfo adds this call.
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                        callDetailInfo.setIsFirstCall(true);
                    }
                    // This session is marked active before the inactive call is looked up below,
                    // so that lookup targets the previous call.
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, true);
                    addNewReceivedCallInfo(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().setNewOutgoingCallSessionId(callSessionId, intent);
                    TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                    CallDetailInfo inActiveCallObj = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                    if (bSecondCall) {
                        // The previous call is held only if it is not already held, which avoids a
                        // second hold request for it.
                        if (getCallCount() > 0 && inActiveCallObj != null && !inActiveCallObj.isOnHold()) {
                                uccPutPreviousCallOnHold(inActiveCallObj);
                        }
                        // The previous call's name goes to the UI for the second-call screen and
                        // is null when there is none.
                        mCallback.uccOnSecondCallStart(callSessionId, calleeDisplayName, inActiveCallObj != null ? inActiveCallObj.getRemotePartyName() : null);
                        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideoCall);
                    } else {

                        mCallback.uccOnReceivedCallStartSuccess(callSessionId, calleeUri, calleeDisplayName, strLineId, isVideoCall, isEmergencyCall);
                    }

                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call error");
                    mCallback.uccOnReceivedCallStartError();
                    TelecomConnectionsInfo.getInstance().onNewOutgoingCallStartError();

                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAcceptCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_ACCEPT_CNF");


                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                String strLineId = intent.getStringExtra("extra_lineinfo_paf_header");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String calleUri = intent.getStringExtra("extra_remote_party_uri");
                String calleeDisplayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                // Ringtone and ringback stop whether the accept succeeded or not.
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "clickAcceptCall success");

                    TelecomConnectionsInfo.getInstance().setActive(callSessionId);

                    // With two calls the previous call is put on hold, and its name and duration
                    // are reported. Otherwise the held name is null and its duration is 0.
                    if (isTwoCallsActive()) {
                        CallDetailInfo inActiveCallObj = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        uccPutPreviousCallOnHold(inActiveCallObj);
                        mCallback.uccOnAcceptCallResult(
                                SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE),
                                calleUri, calleeDisplayName, strLineId, callSessionId, isVideoCall,
                                inActiveCallObj != null ? inActiveCallObj.getRemotePartyName() : null, getCallDuration(callSessionId), false,
                                inActiveCallObj != null ? getCallDuration(inActiveCallObj.getSessionId()) : 0);
                    } else {
                        mCallback.uccOnAcceptCallResult(
                                SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE),
                                calleUri, calleeDisplayName, strLineId, callSessionId, isVideoCall, null,
                                getCallDuration(callSessionId), false, 0);
                    }
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "clickAcceptCall error");
                    Toast.makeText(context, "Call Accept failed", Toast.LENGTH_LONG).show();
                    // A failed accept removes the session everywhere. The first argument of
                    // uccOnRejectCallResult is 0 when no one-to-one call remains. Otherwise the
                    // active call is resumed and 1 is reported.
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                    HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                    callDetailInfoMap.remove(callSessionId);
                    UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                    TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                    if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                        mCallback.uccOnRejectCallResult(0, null, null, callSessionId, strLineId, false, null);
                    } else {
                        CallDetailInfo curCallObj = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                        if (curCallObj != null) {
                            uccCallUnhold();
                            mCallback.uccOnRejectCallResult(1, curCallObj.getRemotePartyNumber(), curCallObj.getRemotePartyName(),
                                    curCallObj.getSessionId(), curCallObj.getLineId(), false, null);
                        }
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRejectCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_REJECT_CNF");
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().startMusicPlayback();

                String callSessionId = intent.getStringExtra("extra_call_session_id");

                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "RejectCall success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "RejectCall error");
                }
                // The telecom connection is marked rejected whether or not the SDK request
                // succeeded.
                TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);

                if (callDetailInfo != null) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "writing callDetailInfo to DB, callDetailInfo is " + callDetailInfo.toString());
                    // A rejected incoming call is logged as missed with zero duration.
                    writeCallLog(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber(),
                            CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0, false, false);

                    FileLogUtils.d("UCCSDKCallInteractorImpl", "remove object from SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() with sessionID:" + callSessionId);
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);

                    // The app-wide call-active flag is cleared only once no call of any type
                    // remains.
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                        UCCMainApp.getInstance().setIsCallActive(false);
                    }
                    UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                }

                // The reject result's first argument is 0, 1 or 2 according to how many one-to-one
                // calls remain. With two or more, the result is sent only if a held call exists.
                if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size is 0");
                    mCallback.uccOnRejectCallResult(0, callDetailInfo != null ? callDetailInfo.getRemotePartyNumber() : null,
                             callDetailInfo != null ? callDetailInfo.getRemotePartyName() : null,
                             callSessionId, callDetailInfo != null ? callDetailInfo.getLineId() : null, false, null);
                } else {
                    CallDetailInfo curCallObj = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                    if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 1 && curCallObj != null) {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "In UCC_CALL_REJECT_CNF, mActiveCallSessionId is " + curCallObj.getSessionId());
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "In UCC_CALL_REJECT_CNF, SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size is 1 and SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(mActiveCallSessionId) is not null");
                        // With one call left and a native call in progress, no reject result is
                        // sent at all.
                        if(TelecomUtils.isNativeCallInProgress(mContext)) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "UCC_CALL_REJECT_CNF native call is in progress");
                            return;
                        }
                        mCallback.uccOnRejectCallResult(1, curCallObj.getRemotePartyNumber(), curCallObj.getRemotePartyName(),
                                curCallObj.getSessionId(), curCallObj.getLineId(), curCallObj.isVideo(), null);
                    } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) >= 2 && curCallObj != null) {

                        CallDetailInfo heldObject = SharedCallsDetailInfo.getInstance().getHoldOrHeldCallObject();
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "In UCC_CALL_REJECT_CNF, callDetailInfoMap.size is " +
                                SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) +
                                " and callDetailInfoMap.get(mActiveCallSessionId) is not null");
                        if (heldObject != null) {
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "In UCC_CALL_REJECT_CNF, Active and held session IDs are not null");
                            mCallback.uccOnRejectCallResult(2, curCallObj.getRemotePartyNumber(), curCallObj.getRemotePartyName(),
                                    curCallObj.getSessionId(), curCallObj.getLineId(), curCallObj.isVideo(), heldObject.getRemotePartyName());
                        }
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallEndCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_END_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                // End-in-progress is cleared even when the end request failed.
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);

                if (null != callDetailInfo) {
                    callDetailInfo.setCallEndInProgress(false);
                }
                TelecomConnectionsInfo.getInstance().setCallEndedLocal(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().startMusicPlayback();

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "callEnd success");

                    // In the end-and-accept flow the ended session is dropped directly rather than
                    // through removeCallData. The flag is then cleared, so it applies to one end
                    // confirmation only.
                    if (endAndAcceptIncomingCall) {
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);
                        UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                            UCCMainApp.getInstance().setIsCallActive(false);
                        }
                        endAndAcceptIncomingCall = false;
                    } else {
                        // A normal successful end goes through removeCallData with both flags
                        // false.
                        removeCallData(callSessionId, false, false);
                    }
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "callEnd error");
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallStatusInd")) {

                int callStatusCode = intent.getIntExtra("extra_call_status_code", 0);
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String statusFailText = intent.getStringExtra("extra_status_failure_text");
                String statusText = intent.getStringExtra("extra_call_status_text");

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_STATUS_IND,  callid: " + callSessionId + " status: " + callStatusCode + " statusText: " + statusText);

                // Status for a session not in the shared map is ignored, except that "failed" text
                // is still reported with that session id.
                if (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "Ignoring CALL_STATUS_IND as we don't have the call id in the list");
                    if (statusText.equalsIgnoreCase("failed")) {
                        mCallback.uccOnReceivedCallStatus(callSessionId,
                                CallDetailInfo.CallStatus.FAILED.ordinal());
                    }
                    return;
                }

                // Code 180 sets RINGING and starts ringback, and 100 sets CONNECTING. 200 is
                // handled below, and 603 ends the call as FAILED_MAX_CALLS_EXCEEDED. Any other
                // code ends it as FAILED.
                switch (callStatusCode) {

                    case 180:
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                        TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                        CallNotifier.getInstance().startPlayingRingback(SharedCallsDetailInfo.getInstance().isSpeakerOn());
                        break;

                    case 100:
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        TelecomConnectionsInfo.getInstance().setRinging(callSessionId);
                        break;

                    case 200:
                        // A 200 marks the call CONNECTED once a 200 or CALL_ACTIVE_IND has already
                        // been counted, or when the status text matches the connected string.
                        // Otherwise type 1 calls stay CONNECTING and other types go to RINGING.
                        if(mCallConenctedIndCnt > 0 || statusText.equalsIgnoreCase(mContext.getResources().getString(R.string.call_status_connected)))
                            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                         else if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getCallType() == 1) {
                                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                                    TelecomConnectionsInfo.getInstance().setRinging(callSessionId);
                        } else {
                                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                                    TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                        }
                        // The counter is raised after the check, so the first 200 without
                        // connected text does not count as connected. Later ones do.
                        mCallConenctedIndCnt++;
                        // Every 200 clears the local hold flag for this session.
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnHold(false);
                        break;

                    case 603:
                        // Status and end reason are written before removeCallData. The stats
                        // branch reads both from the call object to choose between cancelling and
                        // stopping the Mint transaction.
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallEndReason(statusFailText);
                        CallNotifier.getInstance().stopPlayingRingback();
                        removeCallData(callSessionId, false, false);
                        TelecomConnectionsInfo.getInstance().setCallEndedLocal(callSessionId);
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "onReceive() CallInteractorImplBroadcastReceiver.CALL_STATUS_IND,  Call Failed: max simultaneous calls exceeded");
                        mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED.ordinal());
                        break;

                    default:
                        // Status and end reason are set before removal here too, so the stats
                        // branch sees a failed call. A non-empty failure text is also shown to the
                        // user.
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.FAILED);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallEndReason(statusFailText);
                        CallNotifier.getInstance().stopPlayingRingback();
                        removeCallData(callSessionId, false, false);
                        TelecomConnectionsInfo.getInstance().setCallEndedError(callSessionId);
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "Call Failed: reason " + statusFailText);
                        if (!TextUtils.isEmpty(statusFailText)) {
                            Toast.makeText(mContext, statusFailText, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // The UI receives the new status only when this session is the active call. A
                // status for any other session is only logged.
                CallDetailInfo curCallObj = SharedCallsDetailInfo.getInstance().getActiveCallObject();

                if (curCallObj != null && callSessionId.equals(curCallObj.getSessionId())) {
                    mCallback.uccOnReceivedCallStatus(curCallObj.getCallStatus().ordinal());
                } else {
                    FileLogUtils.e("UCCSDKCallInteractorImpl", "onReceive() CallInteractorImplBroadcastReceiver.CALL_STATUS_IND, ERROR: callSessionId != mActiveCallSessionId");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallActiveInd")) {
                // Counting this indication makes any later 200 status mark the call CONNECTED.
                mCallConenctedIndCnt++;
                CallNotifier.getInstance().stopPlayingRingback();
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND sessionId:" + callSessionId);
                TelecomConnectionsInfo.getInstance().setActive(callSessionId);
                // A stored bridge passcode is sent once the call becomes active. A leading ','
                // selects the false flag, and anything else selects true.
                if (!TextUtils.isEmpty(bridgePasscode)) {
                    if (bridgePasscode.charAt(0) == ',') {
                        sendBridgePasscode(bridgePasscode, new Handler(), false);
                    } else {
                        sendBridgePasscode(bridgePasscode, new Handler(), true);
                    }
                }
                HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);

                if(callDetailInfo != null)
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                // Start time is taken only on the first activation, so the duration keeps counting
                // from the original start. A repeat indication, or one for an unknown session,
                // returns here. That skips the callbacks, the call-state broadcast and the audio
                // restore below.
                if (callDetailInfo != null && callDetailInfo.getStartTime() <= 0) {
                    callDetailInfo.setStartTime(System.currentTimeMillis());
                    callDetailInfo.setRealStartTime(SystemClock.elapsedRealtime());
                    UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                } else {

                    FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND after hand off");
                    return;
                }

                CallDetailInfo heldObj = SharedCallsDetailInfo.getInstance().getHoldOrHeldCallObject();
                CallDetailInfo activeCallObj = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                long callDuration = 0L;
                // Duration comes from the indicated session. It falls back to the active call only
                // when the session id is empty and there are not two calls.
                if (!TextUtils.isEmpty(callSessionId)) {
                    callDuration = getCallDuration(callSessionId);
                } else if (!isTwoCallsActive() && activeCallObj != null) {
                    callDuration = getCallDuration(activeCallObj.getSessionId());
                }
                // Type 2 marks an outgoing call. With two calls it is reported like an accepted
                // call together with the held party. With one call it is reported as
                // outgoing-active, and any other type goes to the incoming-active callback.
                if (activeCallObj != null && activeCallObj.getCallType() == 2) {
                    if (isTwoCallsActive()) {
                        mCallback.uccOnAcceptCallResult(
                                SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE),
                                activeCallObj.getRemotePartyNumber(), activeCallObj.getRemotePartyName(),
                                activeCallObj.getLineId(), activeCallObj.getSessionId(),
                                activeCallObj.isVideo(), heldObj != null ? heldObj.getRemotePartyName() : null, callDuration,
                                activeCallObj.isConsultTransfer(), heldObj != null ? getCallDuration(heldObj.getSessionId()) : 0);
                    } else {
                        mCallback.uccOnReceivedOutgoingCallActive(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE),
                                activeCallObj.getRemotePartyNumber(), activeCallObj.getSessionId(), activeCallObj.isVideo(),
                                activeCallObj.getLineId(), activeCallObj.getRemotePartyName(),activeCallObj.isEmergencyCall(), callDuration);
                    }
                } else {
                    mCallback.uccOnReceivedIncomingCallActive(callDuration, heldObj != null ? heldObj.getRemotePartyName() : null);
                }

                boolean isCallStateActive = true;
                FileLogUtils.d("UCCSDKCallInteractorImpl", "In CALL_ACTIVE_IND, broadcasting Action ACTION_CALL_STATE, CallStatus is " + isCallStateActive);
                Intent callStateIntent = UCCServiceIntent.Calls.getCallStateIntent(isCallStateActive);
                // The call-state broadcast and the audio output restore run only on the first
                // activation of a call.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(callStateIntent);
                restoreAudioOutputDevice();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallStatsInd")) {
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callStatsJSON = intent.getStringExtra("extra_call_stats_id");
                FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND, callSessionId : " + callSessionId + ", callStatsJSON : " + callStatsJSON);

                // Stats are dropped for sessions found in neither the temporary map nor the shared
                // map.
                if (!mTempCallDetailInfoMap.containsKey(callSessionId) && !SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId)) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND,  " +
                            "mTempCallDetailInfoMap and SharedCallsDetailInfo doesn't contain callSessionId : " + callSessionId);
                    return;
                }

                String callEndReason = "";
                boolean isFailed = false;
                CallDetailInfo.CallStatus callStatus = null;
                CallDetailInfo callDetailInfo = null;
                // The temporary map is consulted first, and the shared map is used only when it
                // holds no entry.
                if (mTempCallDetailInfoMap.containsKey(callSessionId)) {
                    callDetailInfo =mTempCallDetailInfoMap.get(callSessionId);
                } else {
                    callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                }

                if (callDetailInfo != null) {
                    callEndReason = callDetailInfo.getCallEndReason();
                }

                if (callDetailInfo != null) {
                    callStatus = callDetailInfo.getCallStatus();
                }

                // Both failure statuses mark the call failed, which turns the Mint upload into a
                // cancel.
                if ((callStatus == CallDetailInfo.CallStatus.FAILED || callStatus == CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED)) {
                    isFailed = true;
                }

                FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND callStatus=" + callStatus + ", callEndReason=" + callEndReason);

                // Empty stats still flush Mint and drop the temporary entry. Every path past the
                // lookup removes that entry, so a session's stats are handled once.
                if (null == callStatsJSON || callStatsJSON.isEmpty()) {
                    Mint.flush();
                    mTempCallDetailInfoMap.remove(callSessionId);
                    return;
                }


                // parse json
                CallStatsData callStatsData = JsonParser.getInstance().parseCallStatsData(callStatsJSON);
                QoEBuilder qoe = new QoEBuilder(mContext);

                try {

                    qoe.setCallStatsJson(callStatsJSON);                    /* set the stats json */

                    // The session id is the default call id, replaced by the network call id when
                    // the stats carry a non-empty one.
                    qoe.setCallId(callSessionId);                           /* set the call id */
                    if (callStatsData.getCallInfo() != null && !TextUtils.isEmpty(callStatsData.getCallInfo().getNetworkCallId())) {
                        qoe.setCallId(callStatsData.getCallInfo().getNetworkCallId());
                    }

                    qoe.setClientId(PersistenceManager.getInstance().getUCCClientId()); /* set the client id */

                    final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    String uniqueEmail = userProfile.getmEmail();
                    final List<String> tenantIDs = FederationDataInteractor.getInstance(context).getTenantIds(uniqueEmail);
                    if(!tenantIDs.isEmpty())
                    {
                        // Only the first tenant id is used, for both the tenant and the tenant id
                        // fields. With none, both stay unset and the upload continues.
                        String tenantID = tenantIDs.get(0);
                        qoe.setTenant(tenantID);
                        qoe.setTenantId(tenantID);
                    }
                    else{
                        FileLogUtils.e("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND, uniqueEmail : " +uniqueEmail +", tenantIDs is empty");
                    }
                    qoe.setTenantUserId(userProfile.getTuid());
                    // Only type 2 is reported as "OUT". Every other type, and a missing call
                    // object, is reported as "IN".
                    if (callDetailInfo != null && callDetailInfo.getCallType() == 2)
                        qoe.setCallType("OUT");
                    else
                        qoe.setCallType("IN");

                    String qoeJsonString = qoe.toJSONString(true);

                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_STATS_IND, Splunk QoE: " + qoeJsonString);

                    // Upload QoE to MINT. cancel if it's failed case.
                    if (isFailed) {
                        Mint.transactionCancel(mintTxID, callEndReason, "QOE", qoeJsonString);
                    }
                    else {
                        // A call that did not fail is uploaded only if its duration is acceptable
                        // or the builder itself reports a failure. The REST post additionally
                        // needs QoE enabled in persisted settings.
                        if (qoe.callDurationAcceptable() || qoe.isCallFailed()) {
                            Mint.transactionStop(mintTxID, "QOE", qoeJsonString);
                            if(PersistenceManager.getInstance().getQoEEnabled()) {
                                qoe.postToUNIRESTTask();
                            }
                        }
                        else {
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND, Call duration too short, QoE data not uploaded to MINT or UNI REST");
                        }
                    }


                } catch (JSONException jex) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "QoE Builder exception ", jex);
                }

                Mint.flush();

                mTempCallDetailInfoMap.remove(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.APIFailureInd")) {
                String callSessionId = intent.getStringExtra("extra_call_stats_id");
                QoEBuilder.addAPIFailureIndication(callSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallEndedInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND");
                // A remote end resets the connected counter, so the next call's first 200 is
                // judged on its own status text.
                mCallConenctedIndCnt = 0;
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                TelecomConnectionsInfo.getInstance().setCallEndedRemote(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().startMusicPlayback();
                CallDetailInfo callObj = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                // The consult-transfer session is remembered before removeCallData, so a transfer
                // status arriving later can still be reported.
                if (callObj != null && callObj.isConsultTransfer()) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND isConsultTransfer case sessionId: "
                            + callSessionId);
                    callTransferIntermittentSessionId = callSessionId;
                    mCallback.uccOnCallTransferStatus(callSessionId, "intermittent");
                }
                // The remote end is the only path here that passes true for both removeCallData
                // flags.
                removeCallData(callSessionId, true, true);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallRejectedInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_REJECTED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().startMusicPlayback();
                removeCallData(callSessionId, false, false);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallHoldCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);

                // Hold-in-progress mirrors the request result, so a rejected request leaves it
                // false.
                if(callDetailInfo != null)
                    callDetailInfo.setHoldInProgress(bRequestSuccessfull);
                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "HoldCall success");
                    mCallback.uccOnReceivedCallHoldInProgress(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "HoldCall error");
                    mCallback.uccOnReceivedCallHoldFailure(callDetailInfo);
                    // A swap failure is reported only when exactly two one-to-one calls exist. In
                    // every case the swap flag is cleared, so the next hold or unhold is not
                    // treated as part of a swap.
                    if (isSwapCallInitiated && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "swapCall HoldCall error"); 
                        isSwapCallInitiated = false;
                        mCallback.uccOnReceivedCallSwapFailure();
                    } else {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "swapCall HoldCall error for MultiCall case");
                        isSwapCallInitiated = false;
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnHoldCnf")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_UNHOLD_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);

                // Unhold-in-progress is updated only for a non-empty session found in the map.
                if (!TextUtils.isEmpty(callSessionId)) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver => empty!");
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null) {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver => updating onHoldStatus");
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setUnHoldInProgress(bRequestSuccessfull);
                    }
                }

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "UnHoldCall success");
                    mCallback.uccOnReceivedCallUnHoldInProgress(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId));
                    TelecomConnectionsInfo.getInstance().unHold(callSessionId);
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "UnHoldCall error");
                    mCallback.uccOnReceivedCallUnholdFailure(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId));
                    if (isSwapCallInitiated && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "swapCall UnHoldCall error"); 
                        isSwapCallInitiated = false;
                        mCallback.uccOnReceivedCallSwapFailure();
                    } else {
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "swapCall HoldCall error for MultiCall case");
                        isSwapCallInitiated = false;
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallMuteCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_MUTE_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                // The shared mute state follows the result, so a failed mute reports mute off. The
                // per-call flag changes only on success.
                SharedCallsDetailInfo.getInstance().setMuteOn(bRequestSuccessfull);
                if (bRequestSuccessfull) {
                    if (!TextUtils.isEmpty(callSessionId) && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null) {
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnMute(true);
                    }
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call mute success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call mute error");
                }

                mCallback.uccOnCallMuteConfirmation(bRequestSuccessfull);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnMuteCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_UNMUTE_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                // This is inverted from mute: a failed unmute leaves the shared mute state on.
                SharedCallsDetailInfo.getInstance().setMuteOn(!bRequestSuccessfull);

                if (bRequestSuccessfull) {
                    if (!TextUtils.isEmpty(callSessionId) && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null) {
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnMute(false);
                    }
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call unmute success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call unmute error");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                int audioDeviceType = intent.getIntExtra("extra_audio_device_type", 3);
                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call Set AUDIO Device success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call Set AUDIO Device error");
                }
                if (null != mCallback) {
                    mCallback.uccOnAudioDeviceChanged(bRequestSuccessfull, audioDeviceType);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetAudioBTDeviceCnf")) {
                if (null != mCallback) {
                    // Audio is routed to Bluetooth and the state change reported only while a
                    // callback is attached.
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    mCallback.uccOnBluetoothStateChange(true);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoFlipCameraCnf")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "FlipCamera success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "FlipCamera error");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallPauseCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallVideoPause success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallVideoPause error");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallResumeCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallVideoResume success");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallVideoResume error");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAddVideoCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallAddVideo success");
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setIsVideo(true);
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallAddVideo error");
                    mCallback.uccOnReceivedCallVideoAddedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRemoveVideoCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_CNF");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallRemoveVideo success");
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setIsVideo(false);
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallRemoveVideo error");
                    mCallback.uccOnReceivedCallVideoDroppedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferCnf")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean callTransferStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " callTransferStatus : " + callTransferStatus);
                if (!callTransferStatus) {
                    mCallback.uccOnCallTransferStatus(callSessionId, "fail");
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.VideoCallActiveInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.VIDEO_CALL_ACTIVE_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                CallNotifier.getInstance().stopPlayingRingback();
                UCCMainApp.getInstance().updateProximitySensorMode(2, true);
                // Start time is set here only for a known call that has none yet, so an earlier
                // start is kept.
                if ((SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0) &&
                        (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null) &&
                        (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getStartTime() <= 0)) {
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setStartTime(System.currentTimeMillis());
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setRealStartTime(SystemClock.elapsedRealtime());
                }
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                long startTime = callDetailInfo != null ? callDetailInfo.getStartTime() : 0;
                // The duration is whole seconds from the wall-clock start. For example, a start
                // 90500 ms ago gives 90.
                long duration = (System.currentTimeMillis() - startTime) / 1000L;
                mCallback.uccOnReceivedVideoCallActive(duration);

            } else if(intent.getAction().equals("com.valsaro.uccapp.android.CallHeldInd")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HELD_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                // The remote-held flag is set whenever the session is known. The UI is notified
                // only when we have not also held the call locally.
                if (null != SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId)) {
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnHeld(true);
                    if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isOnHold()) {
                        mCallback.uccOnReceivedCallHeld();
                    }
                }
                TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallHoldStatus")) {
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callHoldStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS, callSessionId is " + callSessionId + ", status : " + callHoldStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
               
                if(callDetailInfo != null) {
                    callDetailInfo.setHoldInProgress(false);
                    // A hold that succeeds settles whichever pending operation is waiting for it.
                    // The checks run in order and only the first match acts. These are a swap
                    // between two one-to-one calls, a blind transfer, a device switch, adding
                    // participants, a swap with a group call, and a queued outgoing call.
                    if (callHoldStatus.equals("ok")) {
                        callDetailInfo.setOnHold(true);
                        TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
                        CallDetailInfo inActiveCallObj = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (isSwapCallInitiated && inActiveCallObj != null && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " isSwapCallInitiated : " + isSwapCallInitiated + ", inActiveCallDetailInfo : "
                                    + inActiveCallObj);
                            // If the other call is held from our side, it is unheld now and the
                            // swap finishes in CALL_UNHOLD_STATUS. If only the remote side holds
                            // it, the swap finishes here. Any other state leaves the swap pending.
                            if (inActiveCallObj.isOnHold()) {
                                uccUnholdCallWithSessionId(inActiveCallObj.getSessionId());
                            } else if (inActiveCallObj.isOnHeld()) {
                                isSwapCallInitiated = false;
                                mCallback.uccOnReceivedCallSwapSuccess(callDetailInfo.getSessionId(), inActiveCallObj.getSessionId());
                                SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                                performSwapOperations();
                            }

                        } else if (mIsBlindCallTransferInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " mIsBlindCallTransferInitiated : " + mIsBlindCallTransferInitiated +
                                    ", mBlindCallTransferRemoteUri=" + mBlindCallTransferRemoteUri);
                            mIsBlindCallTransferInitiated = false;
                            // The blind transfer request is posted only after the active call is
                            // confirmed held. The flag and remote URI are cleared so the transfer
                            // is sent once.
                            SDKManager.getInstance().postToMainQueue(
                                    UCCServiceIntent.Calls.getCallBlindTransferReqBundle(callDetailInfo.getSessionId(), mBlindCallTransferRemoteUri), 9967);
                            mBlindCallTransferRemoteUri = null;
                        } else if (mIsSwitchDeviceInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " mIsSwitchDeviceInitiated : " + mIsSwitchDeviceInitiated);
                            // The device switch request is likewise deferred until the hold
                            // succeeds, then its flag and instance id are cleared.
                            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallSwitchDeviceReqBundle(callDetailInfo.getSessionId(), mDeviceInstanceId)
                                    , 9965);
                            mIsSwitchDeviceInitiated = false;
                            mDeviceInstanceId = null;
                        } else if (mIsAddParticipantsInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " mIsAddParticipantsInitiated : " + mIsAddParticipantsInitiated);
                            mIsAddParticipantsInitiated = false;
                            mCallback.uccOnHoldSuccessStartGroupCall();
                        } else if (isSwapCallInitiated && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 2
                                && SharedCallsDetailInfo.getInstance().getCallObject(CallDetailInfo.ObjectType.GROUP) != null) {
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, resetActiveStatus :  reset call as Inactive : " + callSessionId);
                            isSwapCallInitiated = false;
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                        } else if (startCallObject != null) {
                            TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(startCallObject.getRemoteNumberOrUri(), null,
                                    startCallObject.isVideo(), startCallObject.getnType(),
                                    startCallObject.getLineInfo(), startCallObject.isSecondCall(), 
                                    startCallObject.getRelatedSessionId(), startCallObject.isConsultTransfer(), startCallObject.getLineName()));
                            UCCMainApp.getInstance().updateProximitySensorMode(2, startCallObject.isVideo());
                            startCallObject = null;
                            // This is the only successful-hold path that skips
                            // uccOnReceivedCallHoldSuccess.
                            return;//So that uccOnReceivedCallHoldSuccess is not called.
                        }
                        mCallback.uccOnReceivedCallHoldSuccess(callDetailInfo);
                    } else {
                        // On hold failure every pending operation is dropped, including the queued
                        // start call. Transfer and device-switch failures both reach the UI as
                        // transfer status "fail".
                        if (isSwapCallInitiated) {
                            isSwapCallInitiated = false;
                        }
                        if (mIsBlindCallTransferInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD FAILED, callSessionId : "
                                    + callSessionId + " mIsBlindCallTransferInitiated : " + mIsBlindCallTransferInitiated
                                    + ", mBlindCallTransferRemoteUri=" + mBlindCallTransferRemoteUri);
                            mIsBlindCallTransferInitiated = false;
                            mBlindCallTransferRemoteUri = null;
                            mCallback.uccOnCallTransferStatus(callSessionId, "fail");
                        } else if (mIsSwitchDeviceInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD FAILED, callSessionId : "
                                    + callSessionId + " mIsSwitchDeviceInitiated : " + mIsSwitchDeviceInitiated
                                    + ", mBlindCallTransferRemoteUri=" + mDeviceInstanceId);
                            mIsSwitchDeviceInitiated = false;
                            mDeviceInstanceId = null;
                            mCallback.uccOnCallTransferStatus(callSessionId, "fail");
                        } else if (mIsAddParticipantsInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD FAILED, callSessionId : "
                                    + callSessionId + " mIsAddParticipantsInitiated : " + mIsAddParticipantsInitiated);
                            mIsAddParticipantsInitiated = false;
                        }
                        startCallObject = null;
                        mCallback.uccOnReceivedCallHoldFailure(callDetailInfo);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallUnholdStatus")) {
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callUnholdStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHOLD_STATUS, callSessionId is " + callSessionId + ", status is " + callUnholdStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);

                if(callDetailInfo != null) {
                    callDetailInfo.setUnHoldInProgress(false);
                    // When the unhold succeeds and the remote side still holds the call, the UI is
                    // told the call is held rather than plainly resumed.
                    if (callUnholdStatus.equals("ok")) {
                        callDetailInfo.setOnHold(false);
                        TelecomConnectionsInfo.getInstance().unHold(callSessionId);
                        if (callDetailInfo.isOnHeld()) {
                            mCallback.uccOnReceivedCallHeld();
                        }
                        // With two one-to-one calls, this unhold is the second half of a swap. The
                        // session is made active before performSwapOperations runs, and only then
                        // is the other call looked up as the inactive one.
                        if (isSwapCallInitiated && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "SwapCallInitiated CALL_UNHOLD_STATUS, callSessionId is " + callSessionId);
                            isSwapCallInitiated = false;
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, true);
                            performSwapOperations();

                            CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                            if (inActiveCallDetailInfo != null) {
                                mCallback.uccOnReceivedCallSwapSuccess(callDetailInfo.getSessionId(), inActiveCallDetailInfo.getSessionId());
                            }
                        } else if (isSwapCallInitiated && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 2)
                                && (SharedCallsDetailInfo.getInstance().getCallObject(CallDetailInfo.ObjectType.GROUP) != null)) {
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHOLD_STATUS UNHOLD SUCCEEDED, resetActiveStatus :  reset call as Active : " + callSessionId);
                            isSwapCallInitiated = false;
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, true);
        
                        }
                        mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo);
                    } else {
                        // Any unhold failure abandons a swap in progress.
                        if (isSwapCallInitiated) {
                            isSwapCallInitiated = false;
                        }
                        mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMultitaskCallHoldInd")) {

                FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND  Request for handling call hold in multiple getInstance.");
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                // The hold request is issued only when the active call exists and is not already
                // held locally.
                if (callDetailInfo != null && !callDetailInfo.isOnHold()) {
                    uccCallHold(false);
                } else if (callDetailInfo == null) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND active callDetailInfo is null");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND callDetailInfo.isOnHold=" + callDetailInfo.isOnHold() +
                            ", sessionId=" + callDetailInfo.getSessionId());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallUnHeldInd")) {
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND callSessionId : "+callSessionId);
                if(callSessionId == null ) {
                    FileLogUtils.e("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND callSessionId is null. ignoring");
                    return;
                }

                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
                if(callDetailInfo == null) {
                    FileLogUtils.e("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND can't find callDetailInfo for callSessionId="+callSessionId);
                    return;
                }

                FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND isUnHoldInProgress="
                        +callDetailInfo.isUnHoldInProgress()+", isOnHold="+callDetailInfo.isOnHold()+
                        ", isOnHeld="+callDetailInfo.isOnHeld());

                // A remote unheld that arrives while our own unhold is pending completes that
                // unhold. Both hold flags are cleared and the success callback is sent.
                if (callDetailInfo!=null && callDetailInfo.isUnHoldInProgress()) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND UnHold Call callSessionId : "+callSessionId);
                    callDetailInfo.setUnHoldInProgress(false);
                    callDetailInfo.setOnHold(false);
                    callDetailInfo.setOnHeld(false);
                    mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().unHold(callSessionId);
                } else if (callDetailInfo !=null) {
                    callDetailInfo.setOnHeld(false);
                    if (!callDetailInfo.isOnHold()) {
                        mCallback.uccOnReceivedCallUnheld();
                    }
                    // For a video call the add-video listener broadcast is sent again once the
                    // remote side resumes.
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isVideo()) {
                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoListenerIntent(callSessionId));
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoAddedInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_VIDEO_ADDED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String name = "";
                String number = "";
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
                if(callDetailInfo != null) {
                    callDetailInfo.setIsVideo(true);
                    number = callDetailInfo.getRemotePartyNumber();
                    name = callDetailInfo.getRemotePartyName();
                }
                // The initiator flag applies to one add. It is cleared after being reported, and
                // also on a video drop.
                mCallback.uccOnReceivedVideoCallAdded(callSessionId, number, name, addVideoInitiator);
                addVideoInitiator = false;

                UCCMainApp.getInstance().updateProximitySensorMode(2, true);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoDroppedInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_VIDEO_DROPPED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String reason = intent.getStringExtra("extra_video_drop_status");

                String partyNumber = "";
                String partyName = "";
                String lineId = "";
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
                if (callDetailInfo != null) {
                    callDetailInfo.setIsVideo(false);
                    partyNumber = callDetailInfo.getRemotePartyNumber();
                    partyName = callDetailInfo.getRemotePartyName();
                    lineId = callDetailInfo.getLineId();
                } else {
                    FileLogUtils.e("UCCSDKCallInteractorImpl", "CallDetailInfo is null for call sessionId=" + callSessionId);
                }

                mCallback.uccOnReceivedVideoCallDropped(callSessionId, lineId, partyNumber, reason, partyName);
                addVideoInitiator = false;

                UCCMainApp.getInstance().updateProximitySensorMode(2, false);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoRemoteViewInd")) {

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_VIDEO_REMOTE_VIEW_IND");
                mCallback.uccSetRemoteView();

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoLocalViewInd")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_VIDEO_LOCAL_VIEW_IND");
                mCallback.uccSetLocalView();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean switchDeviceStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " switchDeviceStatus : " + switchDeviceStatus);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferStatus")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_STATUS");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callTransferStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " callTransferStatus : " + callTransferStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
                // Transfer status is reported for a known session, or for any session once a
                // consult-transfer call has ended remotely. Otherwise it is ignored.
                if (callDetailInfo != null || !TextUtils.isEmpty(callTransferIntermittentSessionId)) {
                    mCallback.uccOnCallTransferStatus(callSessionId, callTransferStatus);

                } else {
                    return;
                }
                if(callDetailInfo != null) {
                    // On success the transferred call is removed, and a consult transfer also
                    // clears all call data. On failure the Mint transaction is cancelled and the
                    // temporary entry dropped.
                    if (callTransferStatus.equals("ok")) {
                        removeCallData(callSessionId, false, false);
                        if (callDetailInfo.isConsultTransfer()) {
                            clearCallData();
                        }
                    } else if (callTransferStatus.equals("fail")) {
                        Mint.transactionCancel(mintTxID, "Transfer failed", QoEBuilder.getSplunkCustomData());
                        mTempCallDetailInfoMap.remove(callSessionId);
                    }
                } else if (!TextUtils.isEmpty(callTransferIntermittentSessionId)) {
                    if (callTransferStatus.equals("ok")) {
                        clearCallData();
                    } else if (callTransferStatus.equals("fail")) {
                        Mint.transactionCancel(mintTxID, "Transfer failed", QoEBuilder.getSplunkCustomData());
                        mTempCallDetailInfoMap.remove(callSessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRemoteCallInfoUpdated")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_REMOTE_INFO_UPDATE");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String remoteDisplayname = intent.getStringExtra("extra_display_name");

                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " remoteUri : " + remoteUri + " remoteDisplayName : " + remoteDisplayname);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                if (callDetailInfo == null) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "UCC_CALL_REMOTE_INFO_UPDATE callDetailInfo is null");
                } else {
                    // Name and number are overwritten from the update. The callback is still sent
                    // when the session is unknown.
                    callDetailInfo.setRemotePartyName(remoteDisplayname);
                    callDetailInfo.setRemotePartyNumber(remoteUri);
                }
                mCallback.uccOnRemoteCallInfoUpdated(callSessionId, remoteUri, remoteDisplayname);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND");
                intent.getStringExtra("extra_meeting_id");
                String meetingRemoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                String meetingStatus = intent.getStringExtra("extra_meeting_status");
                String meetingNumber = Utils.Number.extractNumberFromUri(meetingRemoteUri);

                // When a participant joins a meeting, every call whose number matches the meeting
                // number by getMinMatch is ended.
                if (meetingStatus.equals("joined")) {
                    if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && !TextUtils.isEmpty(meetingNumber)) {
                        for (CallDetailInfo info : SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().values()) {
                            if (!TextUtils.isEmpty(info.getRemotePartyNumber()) && (NumberUtils.getInstance().getMinMatch(info.getRemotePartyNumber()).equalsIgnoreCase
                                    (NumberUtils.getInstance().getMinMatch(meetingNumber)))) {
                                FileLogUtils.i("UCCSDKCallInteractorImpl", "End call with meeting URI : " + meetingNumber);
                                String callSessionId = info.getSessionId();
                                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallEndReqBundle(callSessionId), 9970);
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFSVRCCStatusInd")) {

                String fsvrccStatus = intent.getStringExtra("extra_fsvrcc_status");
                // The handoff flag is true only while the status is "trying".
                mIsHandOffSet = fsvrccStatus.equalsIgnoreCase("trying") ? true : false;
                if (!TextUtils.isEmpty(fsvrccStatus)) {
                    switch (fsvrccStatus) {
                        case "trying":
                            mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.CONNECTING.ordinal());
                            break;

                        case "failed":
                            mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.FAILED.ordinal());
                            break;

                        // After a completed handoff, an active call still held locally gets its
                        // hold success re-sent, so the UI shows the hold again.
                        case "complete":
                            mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.CONNECTED.ordinal());
                            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null &&
                                    (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0) &&
                                    (callDetailInfo != null && callDetailInfo.isOnHold())) {
                                mCallback.uccOnReceivedCallHoldSuccess(callDetailInfo);
                            }
                            break;
                    }
                    mCallback.uccOnReceivedHandOffStatus(fsvrccStatus);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd")) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MEETING_EXIT_IND");
                if(null != mCallback) {
                    mCallback.uccOnAdhocMeetingEnd();
                }
            }
        }
    }

    private enum OperationType {
        CALL_HOLD_OPERATION,
        CALL_UNHOLD_OPERATION,
    }

    /**
     * Pairs a hold or unhold operation with the session id it targets.
     */
    private class CallOperationType {

        private final OperationType operationType;
        private final String callId;

        public CallOperationType(OperationType operationType, String callId) {
            this.operationType = operationType;
            this.callId = callId;
        }

        public OperationType getOperationType() {
            return operationType;
        }

        public String getCallId() {
            return callId;
        }
    }
}
