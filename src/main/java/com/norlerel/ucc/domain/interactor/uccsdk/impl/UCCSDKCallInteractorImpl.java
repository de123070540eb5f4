/*
 * Turns call actions from the UI into UCC SDK requests, and turns the SDK's reply and status
 * broadcasts back into Callback events. Requests are posted as bundles to SDKManager's main queue
 * or sent as local broadcasts, and CallInteractorImplBroadcastReceiver handles the answers.
 * Per-call state lives in the SharedCallsDetailInfo singleton, keyed by session id, and each
 * in-progress flag set before a request is cleared by the matching reply. Swap, transfer, device
 * switch, adding participants and a second outgoing call first hold the active call, park their
 * pending step in fields, and resume it in the CallHoldStatus handler.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomDebugUtil;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.HashMap;
import android.os.Bundle;
import com.norlerel.ucc.system.CallNotifier;
import android.bluetooth.BluetoothHeadset;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Participant;
import java.util.ArrayList;
import java.util.List;
import android.app.Activity;
import androidx.annotation.NonNull;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.QoEBuilder;
import com.splunk.mint.Mint;
import android.bluetooth.BluetoothProfile;
import java.util.Map;
import java.util.Set;
import android.os.SystemClock;
import com.norlerel.ucc.backgroundtasks.parser.JsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.CallStatsData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.FederationDataInteractor;
import com.norlerel.ucc.util.NumberUtils;
import org.json.JSONException;

// Handles call start, hold and unhold requests for the UCC SDK and manages the
// call-related receivers and listeners.
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {

    /**
     * using BroadcastReceiver to listen for native phone state change
     * after receving phonestate intent , start new phonestate listener , and
     * unregister it once a call state has been handled
     */
    public class NativePhoneStateChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Re-arms UccPhoneStateListener on each native phone-state broadcast. The listener
         * switches itself back to LISTEN_NONE after it handles the idle, ringing or off-hook
         * state. Without this receiver, a later native call would therefore not hold the SDK call.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "NativePhoneStateChangeBroadcastReceiver");

            // Uses the same TelecomUtils.useTelecomFramework() guard as the listener and
            // registerNativePhoneStateChangeReceiver, so the whole native phone-state path stays
            // inactive while that check returns true.
            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // The listener is created once and then reused across broadcasts. removeCallback
                // stops it and sets it back to null, after which the next broadcast builds a fresh
                // one.
                if (phoneListener == null) {
                    phoneListener = new UccPhoneStateListener();
                }

                // TelephonyManager is fetched lazily from the broadcast's context and cached in
                // the outer field, where removeCallback and the listener also use it.
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private static final String TAG = "UCCSDKCallInteractorImpl";
    /**
     * Transaction id returned by Mint.transactionStart in addNewReceivedCallInfo. As a single
     * static field it holds only the transaction of the most recently added call. The CallStatsInd
     * and transfer-failure handlers later stop or cancel that id.
     */
    private static String mintTxID = "";
    private final Context mContext;
    /**
     * Receiver of all results. It is set by the constructor and by addCallback, and set to null by
     * removeCallback. The audio-device, output-device-confirmation and meeting-exit paths check it
     * for null before use.
     */
    private UCCSDKCallInteractor.Callback mCallback;

    /**
     * DTMF tail that uccCallStart splits off a dialed URI, for example ',,42#' from '100,,42#'.
     * CallActiveInd hands it to sendBridgePasscode, which empties it once every chunk has been
     * sent. uccCallStart also resets it for every new call.
     */
    private String bridgePasscode;
    /**
     * Receiver for the SDK's call broadcasts on LocalBroadcastManager. It is created once in
     * registerBroadcastReceiver, then unregistered and set to null in removeCallback.
     */
    private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
    /**
     * Receiver for TelephonyManager.ACTION_PHONE_STATE_CHANGED. It stays null while the telecom
     * framework check is true, because registration is skipped in that case.
     */
    private NativePhoneStateChangeBroadcastReceiver mNativePhoneStateChangeBroadcastReceiver = null;
    /**
     * Keeps calls that removeCallData has already dropped from SharedCallsDetailInfo. A
     * CallStatsInd broadcast that arrives after the end can then still find the call's status, end
     * reason and call type. Entries are removed when the stats are handled or a transfer fails.
     */
    private final HashMap<String, CallDetailInfo> mTempCallDetailInfoMap = new HashMap<>();
    private final int MAX_NO_OF_CALLS_ALLOWED = 2;
    private final String AUDIO_CALL_TYPE = "audio", VIDEO_CALL_TYPE = "video";

    /**
     * Target instance id that uccCallSwitchDevice saves while the active call is being held. The
     * CallHoldStatus handler posts the switch request with it and then clears it; a failed hold
     * clears it too.
     */
    private  String mDeviceInstanceId;

    /**
     * Transfer target that uccCallBlindTransfer saves while the call is being held. The
     * CallHoldStatus handler consumes and clears it, whether the hold succeeds or fails.
     */
    private  String mBlindCallTransferRemoteUri;

    /**
     * Native call-state listener. It is non-null only between its creation in
     * NativePhoneStateChangeBroadcastReceiver and removeCallback.
     */
    private UccPhoneStateListener phoneListener;

    /**
     * Counts connected indications for the current call. Status 200 in CallStatusInd and
     * CallActiveInd each raise it; uccCallStart, uccIncomingCall and CallEndedInd reset it to 0.
     * getIsCallConnected reports whether it is above 0, and a non-zero value makes the next status
     * 200 count as CONNECTED.
     */
    private int mCallConenctedIndCnt = 0;
    /**
     * Cached TelephonyManager used to start and stop phoneListener. It is filled lazily from
     * whichever context is at hand.
     */
    private TelephonyManager telephonyManager;
    /**
     * True from a local uccCallAddVideo request until the next CallVideoAddedInd or
     * CallVideoDroppedInd. This lets the added-video callback tell an upgrade started on this side
     * from a remote one.
     */
    private boolean addVideoInitiator = false;
    /**
     * Becomes true 600 ms after the call receiver is registered and is set false again by
     * removeCallback. It is exposed through isCallIntentsReceiverRegistered.
     */
    private boolean mIsCallIntentsReceiverRegistered = false;
    /**
     * Set by uccCallAccept when the ongoing call is ended to take an incoming one. The
     * ActionCallEndCnf handler then removes the ended call directly, without the end-of-call
     * callbacks that removeCallData would send, and clears the flag.
     */
    private boolean endAndAcceptIncomingCall = false;
    /**
     * True while a swap waits for its hold and unhold replies. uccSwapCall sets it. It is cleared
     * when the swap completes, when any hold or unhold step fails, and by both uccCallEnd
     * overloads.
     */
    private boolean isSwapCallInitiated = false;

    /**
     * Shared BluetoothService that isBluetoothHeadsetConnected uses to decide whether a new or
     * accepted call starts on Bluetooth.
     */
    private BluetoothService mBluetoothService = null;
    /**
     * Receiver for Bluetooth headset connection and SCO audio state broadcasts. It is registered
     * on mContext in the constructor and unregistered in removeCallback.
     */
    private BluetoothBroadcastReceiver mBlueToothService;
    /**
     * True while the last ActionFSVRCCStatusInd status was 'trying'. During that time uccCallStart
     * refuses to hold the active call and shows a toast instead.
     */
    private boolean mIsHandOffSet = false;
    /**
     * This flag and the next two record which operation a pending hold belongs to. The
     * CallHoldStatus handler checks them in a fixed order (blind transfer, device switch, add
     * participants) and clears the one it handles, on success or failure.
     */
    private boolean mIsBlindCallTransferInitiated = false;
    private boolean mIsSwitchDeviceInitiated = false;
    private boolean mIsAddParticipantsInitiated = false;
    /**
     * Session id of a consult-transfer call that ended remotely. It lets ActionCallTransferStatus
     * still be handled after that call's data has been removed.
     */
    private String callTransferIntermittentSessionId = null;
    /**
     * Second outgoing call parked by uccCallStart until the active call's hold succeeds. The
     * CallHoldStatus handler starts it and clears it; a failed hold drops it.
     */
    private StartCallObject startCallObject = null;
    /**
     * Marks a hold caused by a native ringing call. The native idle state then unholds only calls
     * that this class held for that reason.
     */
    private boolean isCallHoldDueToNativeCall = false;

    /**
     * These string values equal the literals that the hold and transfer status handlers compare
     * against and pass to uccOnCallTransferStatus.
     */
    static final String STATUS_FAIL = "fail";
    static final String STATUS_OK = "ok";
    static final String STATUS_INTERMITTENT = "intermittent";

    /**
     * Wires the callback and context, then registers all three receivers.
     * registerBroadcastReceiver creates a Handler with no Looper argument, so the constructor has
     * to run on a thread that has a Looper, usually the main thread.
     */
    public UCCSDKCallInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                    UCCSDKCallInteractor.Callback callback, Context context) {
        super(threadExecutor, mainThread);
        mCallback = callback;
        mContext = context;

        // BluetoothService is obtained from the application instance, not from the passed context.
        mBluetoothService = BluetoothService.getInstance(UCCMainApp.getInstance());
        registerBroadcastReceiver();
        registerNativePhoneStateChangeReceiver();
        registerBluetoothChangeReceiver();
    }

    /**
     * Attaches the callback of a newly shown call screen. It marks the app as being in a call and
     * subscribes to wired headset changes, which arrive in updateHeadSetStateChangeInfo. Receivers
     * are not touched here; only the constructor registers them.
     */
    @Override
    public void addCallback(UCCSDKCallInteractor.Callback callback) {
        mCallback = callback;
        UCCMainApp.getInstance().setIsCallActive(true);
        HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);
    }

    /**
     * Detaches the call screen and tears down what the constructor and addCallback set up: the
     * native listener, the headset subscription, all three receivers and the proximity sensor. It
     * then reconciles leftover telecom connections. Afterwards this instance receives no SDK
     * broadcasts.
     */
    @Override
    public void removeCallback(UCCSDKCallInteractor.Callback callback) {
        mCallback = null;
        // Stops native call-state events before dropping the listener. The TelephonyManager may
        // still be null if no phone-state broadcast ever arrived, so it is fetched here first.
        if (phoneListener != null) {
            if (telephonyManager == null && mContext != null) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener = null;
        }

        UCCMainApp.getInstance().setIsCallActive(false);
        HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);

        FileLogUtils.d(TAG, "In removeCallback(), broadcasting Action ACTION_CALL_STATE, CallStatus is false");
        // Tells other parts of the app that listen for the call state that no call is running.
        Intent updateCallStartButtonIntent = UCCServiceIntent.Calls.getCallStateIntent(false);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(updateCallStartButtonIntent);

        // mIsCallIntentsReceiverRegistered is cleared together with the receiver, so
        // isCallIntentsReceiverRegistered reports false from then on.
        if (mCallIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCallIntentsReceiver);
            mCallIntentsReceiver = null;
            mIsCallIntentsReceiverRegistered = false;
        }

        // Both platform receivers were registered on mContext, so they are unregistered on the
        // same context. The fields are set to null in every case.
        if (mNativePhoneStateChangeBroadcastReceiver != null) {
            if(mContext != null) {
                mContext.unregisterReceiver(mNativePhoneStateChangeBroadcastReceiver);
            }
            mNativePhoneStateChangeBroadcastReceiver = null;
        }

        if (mBlueToothService != null) {
            if(mContext != null) {
                mContext.unregisterReceiver(mBlueToothService);
            }
            mBlueToothService = null;
        }

        //Disable ProximityScreen Listener
        UCCMainApp.getInstance().updateProximitySensorMode(0, false);

        // Consistency check: if the telecom layer still holds connections while no 1:1 call
        // remains, the counts and the connection map are logged and all connections are destroyed.
        if (TelecomConnectionsInfo.getInstance().getNumberOfCallConnections() > 0
                && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
            FileLogUtils.e(TAG, "removeCallback() Error. Existing Telcom connections while 1:1 calls=0");
            TelecomDebugUtil.printCallCounts(UCCMainApp.getInstance());
            TelecomConnectionsInfo.getInstance().printConnectionMapInfo();
            TelecomConnectionsInfo.getInstance().destroyCallConnections();
        }
    }

    /**
     * Starts an outgoing call. Emergency numbers go to handleEmergencyCall. Otherwise the URI is
     * cleaned, a running call is put on hold, and the audio output and caller name are chosen. The
     * start request then goes to TelecomUtils.startCall, or is parked in startCallObject while the
     * active call is not yet on hold.
     */
    @Override
    public void uccCallStart(String uri, String displayName,
            boolean isVideoCall, String sessionID, String device_id,
            boolean isGroupCall, String transactionID) {
        FileLogUtils.d(TAG, "In uccCallStart()");
        CallDetailInfo activeCallDetailInfo = null;
        boolean isMasterCall = false;
        WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType;
        String destinationUri = uri;
        // A new call starts with no counted connected indications and without a passcode left over
        // from a previous call.
        mCallConenctedIndCnt = 0;
        bridgePasscode = "";
        // Exactly one existing 1:1 call makes this the second call. A second call may be deferred
        // behind a hold, and its URI is never split for a bridge passcode.
        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 1) {
            isMasterCall = true;
        }
        // The emergency check uses the raw URI, before any passcode split or normalization, and
        // returns without touching the current call.
        if (TelephonyUtils.isEmergencyCallingNumber(uri)) {
            handleEmergencyCall(uri, false, sessionID, isMasterCall);
            return;
        }
        // For a first call with a bridge passcode, the part from the first ',' to the last '#' is
        // kept for DTMF, and only the part before the ',' is dialed. For example, '100,,42#' gives
        // bridgePasscode ',,42#' and uri '100'.
        if (!isMasterCall && Utils.isBridgePassCodeUri(uri)) {
            bridgePasscode = uri.substring(uri.indexOf(','), uri.lastIndexOf('#') + 1);
            uri = uri.substring(0, uri.indexOf(','));
        }
        // Email-style URIs are lowercased and reduced to the address. Anything else goes through
        // PhoneNumberUtils.normalizeNumber, which drops formatting characters such as spaces and
        // dashes.
        if (Utils.Number.isEmailAddress(uri)) {
            destinationUri = Utils.Number.extractEmailFromUri(uri.toLowerCase());
        } else {
            destinationUri = PhoneNumberUtils.normalizeNumber(uri);
        }
        // The session id can also carry an email-style identifier. It is reduced the same way
        // before it is used for the CWL lookup and the start request.
        if (sessionID != null && Utils.Number.isEmailAddress(sessionID)) {
            sessionID = Utils.Number.extractEmailFromUri(sessionID);
        }

        // If a call exists and the active one is not on hold, that call is put on hold first. The
        // hold is only requested here; its final result arrives later as CallHoldStatus.
        String activeSessionId = SharedCallsDetailInfo.getInstance().getActiveCallSessionId();
        int callCount = getCallCount();
        if (callCount > 0 && !TextUtils.isEmpty(activeSessionId) && !((CallDetailInfo) SharedCallsDetailInfo.getInstance()
                .getCallDetailInfoMap().get(activeSessionId)).isOnHold()) {
            // While a handoff is in its 'trying' state, a hold is refused. The new call is then
            // abandoned with a toast instead of being started beside an unheld call.
            if (mIsHandOffSet) {
                Toast.makeText(mContext, R.string.call_hold_failed, Toast.LENGTH_LONG).show();
                return;
            }
            FileLogUtils.d(TAG, "In uccCallStart() Calling uccCallHold");
            uccCallHold(false);
        }

        // Audio routing is chosen only for the first call, in the order wired headset, Bluetooth,
        // earpiece. Later calls reuse the output already recorded in SharedCallsDetailInfo.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
                audioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
            } else if (isBluetoothHeadsetConnected()) {
                audioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
                if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    mCallback.uccOnBluetoothStateChange(true);
                }
            } else {
                audioDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
            }
        } else {
            audioDeviceType = SharedCallsDetailInfo.getInstance().getAudioOutputDeviceType();
        }


        FileLogUtils.d(TAG, "In uccCallStart(), remotePartyDisplayName is " + displayName);
        FileLogUtils.d(TAG, "In uccCallStart(), sending broadcast to UCCServiceIntent.Calls.getCallStartIntentReq");

        String displayNameToSend = null;

        // The caller name defaults to the user's full name. A CWL entry for the session id
        // overrides it, and the result is URI-decoded, so 'A%20B' becomes 'A B'.
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            displayNameToSend = PersistenceManager.getInstance().getUserProfile().getFullName();
        }

        CWLData cwlData = Utils.getCWLLine(mContext, sessionID);
        if (cwlData != null) {
            displayNameToSend = cwlData.getName();
        }

        if (!TextUtils.isEmpty(displayNameToSend)) {
            displayNameToSend = Uri.decode(displayNameToSend);
        }

        // For a second call, the active call was just asked to hold. That hold completes only
        // later, so isOnHold is normally still false here and the start is parked in
        // startCallObject. The CallHoldStatus handler starts it once the hold succeeds. A call
        // that is already held lets the start go out immediately.
        if (isMasterCall) {
            activeCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(activeSessionId);
            if (!activeCallDetailInfo.isOnHold()) {
                // Start is deferred until the active call has been put on hold
                startCallObject = new StartCallObject(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend);
            } else {
                // Builds the same bundle that the CallHoldStatus handler later rebuilds from
                // startCallObject. StartCallObject's constructor takes these arguments in the same
                // positional order.
                TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend));
            }
        } else {
            TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend));
        }
        //Enable proximity sensor
        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideoCall);
    }

    /**
     * Holds the other call when a new call becomes active; the start and accept confirmation
     * handlers use it. Calls already on hold, or with a hold pending, are skipped. The pending
     * flag is set before posting, so a second request for the same call is ignored until
     * CallHoldStatus clears it.
     */
    private void uccPutPreviousCallOnHold(CallDetailInfo callDetailInfo) {
        if (callDetailInfo != null && !callDetailInfo.isOnHold() && !callDetailInfo.isHoldInProgress()) {
            FileLogUtils.d(TAG, "uccPutPreviousCallOnHold() requesting call hold. sessionId=" + callDetailInfo.getSessionId());
            callDetailInfo.setHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallHoldReqBundle(callDetailInfo.getSessionId(),
                    callDetailInfo.isVideo(), false), 9975);
        }
    }


    /**
     * Holds the active call. isCallTransfer is passed through to the hold request: blind transfer
     * and device switch pass true, the other callers pass false. A call being ended, already held
     * or with a hold pending is left alone, so repeated taps send only one request.
     */
    @Override
    public void uccCallHold(boolean isCallTransfer) {
        FileLogUtils.d(TAG, "uccCallHold() isBeforeTransfer=" + isCallTransfer);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isCallEndInProgress() ) {
               FileLogUtils.d(TAG, "uccCallHold() Call end in progress returning. sessionId=" + callDetailInfo.getSessionId());
               return;
            }
            if (callDetailInfo.isHoldInProgress() || callDetailInfo.isOnHold()) {
                FileLogUtils.d(TAG, "uccCallHold() Call is on hold or hold in progress. sessionId=" + callDetailInfo.getSessionId());
                return;
            }
            FileLogUtils.d(TAG, "uccCallHold() Requesting call hold.  sessionId=" + callDetailInfo.getSessionId());
            callDetailInfo.setHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallHoldReqBundle(callDetailInfo.getSessionId(),
                        callDetailInfo.isVideo(), isCallTransfer), 9975);
        } else {
            FileLogUtils.d(TAG, "uccCallHold(), callDetailInfo Object is NULL");
        }
    }

    /**
     * Unholds the active call. Only a pending unhold or a pending end blocks the request; whether
     * the call is actually on hold is left to the SDK's reply. The in-progress flag is cleared by
     * CallUnholdStatus, by CallUnHeldInd, or by a failed ActionCallUnHoldCnf.
     */
    @Override
    public void uccCallUnhold() {
        FileLogUtils.d(TAG, "uccCallUnhold()");
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isCallEndInProgress()) {
               FileLogUtils.d(TAG, "uccCallUnhold() Call end in progress returning. sessionId=" + callDetailInfo.getSessionId());
               return;
            }
            if (callDetailInfo.isUnHoldInProgress()) {
                FileLogUtils.d(TAG, "uccCallUnhold() unhold in progress. sessionId=" + callDetailInfo.getSessionId());
                return;
            }
            FileLogUtils.d(TAG, "uccCallUnhold() Requesting call unhold.  sessionId=" + callDetailInfo.getSessionId());
            callDetailInfo.setUnHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallUnHoldReqBundle(callDetailInfo.getSessionId(),
                        callDetailInfo.isVideo()), 9974);
        } else {
            FileLogUtils.d(TAG, "uccCallUnhold(), callDetailInfo Object is NULL");
        }
    }

    /**
     * Unholds a specific call; removeCallData uses it to resume the held audio call when the
     * active one ends. A pending unhold is reported to the callback as an unhold failure instead
     * of sending a second request. A null call does nothing.
     */
    public void uccUnHoldPreviousCall(CallDetailInfo callDetailInfo) {
        if (callDetailInfo != null) {
            if (callDetailInfo.isUnHoldInProgress()) {
                FileLogUtils.d(TAG, "uccUnHoldPreviousCall() call unhold is in progress");
                mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo);
            } else {
                FileLogUtils.d(TAG, "uccUnHoldPreviousCall() requesting call unhold. sessionId=" + callDetailInfo.getSessionId());
                callDetailInfo.setUnHoldInProgress(true);
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallUnHoldReqBundle(callDetailInfo.getSessionId(),
                        callDetailInfo.isVideo()), 9974);

            }
        }
    }

    /**
     * Works like uccUnHoldPreviousCall, but on the inactive call from SharedCallsDetailInfo, and
     * logs when there is none.
     */
    @Override
    public void uccUnHoldInActiveCall() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
        FileLogUtils.d(TAG, "uccUnHoldInActiveCall() callDetailInfo : "+callDetailInfo);
        if (callDetailInfo != null) {
		  if(callDetailInfo.isUnHoldInProgress()) {
               mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo);
		  } else {
		       callDetailInfo.setUnHoldInProgress(true);
			   SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallUnHoldReqBundle(callDetailInfo.getSessionId(),
			   callDetailInfo.isVideo()), 9974);
		  }
        } else {
            FileLogUtils.d(TAG, "uccUnHoldInActiveCall(), callDetailInfo Object is NULL");
        }
    }

    /**
     * Holds a call by session id without the end, on-hold or in-progress checks that uccCallHold
     * makes. Unknown ids are ignored.
     */
    @Override
    public void uccCallHoldCallWithSessionId(String sessionId) {
        FileLogUtils.d(TAG, "uccCallHoldCallWithSessionId() sessionId="+ sessionId);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);
        if (callDetailInfo != null) {
            callDetailInfo.setHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallHoldReqBundle(sessionId, callDetailInfo.isVideo(), false), 9975);
        }
    }

    /**
     * Unholds a call by session id with no state checks. The swap flow uses it to resume the
     * inactive call once the active one is held.
     */
    @Override
    public void uccUnholdCallWithSessionId(String sessionId) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccUnholdCallWithSessionId() sessionId=" + sessionId);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);
        if (callDetailInfo != null) {
            callDetailInfo.setUnHoldInProgress(true);
            Bundle callUnHoldBundle = UCCServiceIntent.Calls.getCallUnHoldReqBundle(sessionId, callDetailInfo.isVideo());
            SDKManager.getInstance().postToMainQueue(callUnHoldBundle, 9974);
        }
    }

    /**
     * Mute and unmute act only on the active call and are skipped while its end is pending. Their
     * confirmations update SharedCallsDetailInfo's mute flag and the call's own mute flag.
     */
    @Override
    public void uccCallMute() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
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

    /**
     * Handles a new incoming call announced by the SDK. It cleans the line id, looks up a name if
     * none came with the call, and routes audio to Bluetooth when this is the first call and a
     * headset is connected. It then reports the ring together with the current 1:1 call count. No
     * CallDetailInfo is created here; uccCallAccept does that.
     */
    @Override
    public void uccIncomingCall(String strCallSessionId, String remoteParty, boolean bIsVideo,
                                String strLineId, String strCallTag, String strName) {
        mCallConenctedIndCnt = 0;
        if (Utils.Number.isEmailAddress(strLineId)) {
            strLineId = Utils.Number.extractEmailFromUri(strLineId);
        }

        if (TextUtils.isEmpty(strName)) {
            strName = Utils.getName(mContext, remoteParty);
        }

        // Bluetooth is chosen only when no call is running yet. With calls already running, the
        // current output is left unchanged.
        if (BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected()) {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                mCallback.uccOnBluetoothStateChange(true);
            }
        }

        // The count passed is the number of 1:1 calls before this one is added, so 0 means no
        // other call and 1 means a call is waiting.
        mCallback.uccOnIncomingCallResult((SharedCallsDetailInfo.getInstance().
                        getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE)), remoteParty, strCallSessionId, bIsVideo,
                strLineId, strCallTag, strName);

        // Tells any incoming-call listener in the app that a call is ringing.
        LocalBroadcastManager
                .getInstance(mContext)
                .sendBroadcast(UCCServiceIntent.getIncomingCallListner());
    }

    /**
     * Accepts an incoming call, optionally ending the current one first. This method always
     * replaces the audio-device argument with its own choice. If the call is new, a CallDetailInfo
     * is created and made active; then the accept request is posted, and its result comes back as
     * ActionCallAcceptCnf.
     */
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

        // End-and-accept: the end request is posted before the accept. endAndAcceptIncomingCall
        // makes ActionCallEndCnf remove the ended call without the usual end-of-call callbacks.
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

        // The call is recorded here with callType 1. CallStatusInd's 200 handling,
        // removeCallData's missed-call rule and the QoE 'IN' label all test this value to treat
        // the call as incoming.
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
            // A call created while the map is empty is flagged as the first call; removeCallData
            // resets this flag when the call ends.
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                receivedCallDetail.setIsFirstCall(true);
            }
            // Active status moves to this session before the call is added to the map. The new
            // call thus becomes the active one, and any previous call becomes the inactive one.
            SharedCallsDetailInfo.getInstance().resetActiveStatus(strCallSessionId, true);
            addNewReceivedCallInfo(receivedCallDetail);
            // The cleaned line id and the chosen name replace the arguments, so the accept request
            // carries the same values that are stored in CallDetailInfo.
            strLineId = phone;
            strRemotePartyDisplayName = name;
        } else {
            // A session already in the map is kept, and only its not-in-call marker is cleared.
            // removeCallData checks that marker to report a reject instead of an end.
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().
                    getCallDetailInfoMap().get(strCallSessionId);
            callDetailInfo.setNotIncall(false);
        }
        final WEBRTC_AUDIO_DEVICE_TYPE finalNType = nType;
        final String displayName = strRemotePartyDisplayName;
        final String line = strLineId;

        // The accept request carries the device chosen above; the SDK confirms it with
        // ActionCallAcceptCnf.
        Bundle acceptBundle = UCCServiceIntent.Calls.getCallAcceptReqBundle(line,
                strCallSessionId, strRemotePartyNumberOrUri, displayName, isVideo, finalNType);
        FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallAccept(), sending broadcast with intent " +
                "UCC_CALL_ACCEPT_REQ");
        SDKManager.getInstance().postToMainQueue(acceptBundle, 9971);
    }

    /**
     * True once any connected indication has arrived since the last call start, incoming call or
     * remote end; see mCallConenctedIndCnt.
     */
    @Override
    public boolean getIsCallConnected() {
        return (mCallConenctedIndCnt > 0 ? true : false);
    }

    @Override
    public boolean isBluetoothConnected() {
        return SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth();
    }

    /**
     * Rejects an incoming call with the given code and text. No local state changes here:
     * ActionCallRejectCnf writes the missed-call entry, removes the call and reports the result.
     */
    @Override
    public void uccCallReject(final String strCallSessionId, int nCode, String strCode) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallReject(), mCallSessionId: " + strCallSessionId +
                "code: " + nCode + " strCode: " + strCode);
        Bundle args = UCCServiceIntent.Calls.getCallRejectReqBundle(strCallSessionId,
                nCode, strCode);
        SDKManager.getInstance().postToMainQueue(args, 9923);
    }

    /**
     * Ends the active call only once. The end-in-progress flag set here blocks repeated end
     * requests as well as hold, unhold and mute requests; ActionCallEndCnf clears it. Any swap in
     * progress is abandoned.
     */
    @Override
    public void uccCallEnd() {
        isSwapCallInitiated = false;
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null && !callDetailInfo.isCallEndInProgress()) {
            callDetailInfo.setCallEndInProgress(true);
            Bundle args = UCCServiceIntent.Calls.getCallEndReqBundle(callDetailInfo.getSessionId());
            SDKManager.getInstance().postToMainQueue(args, 9970);
        } else {
            FileLogUtils.d("UCCSDKCallInteractorImpl", "in uccCallEnd(), CallEndInProgress()");
        }
    }

    /**
     * Ends a specific call. Unlike uccCallEnd(), it neither sets nor checks the end-in-progress
     * flag.
     */
    @Override
    public void uccCallEnd(String sessionID) {
        isSwapCallInitiated = false;
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionID);
        if (callDetailInfo != null) {
            Bundle args = UCCServiceIntent.Calls.getCallEndReqBundle(callDetailInfo.getSessionId());
            SDKManager.getInstance().postToMainQueue(args, 9970);
        } else {
            FileLogUtils.e("UCCSDKCallInteractorImpl", "uccCallEnd() callDetailInfo is null, ignoring call end request."
                    + " sessionId=" + sessionID);
        }
    }

    /**
     * Every output device change goes through CallNotifier; confirmations come back as
     * ActionSetAudioOutputDeviceCnf.
     */
    @Override
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE nType) {
        CallNotifier.getInstance().setOutputDevice(nType);
    }

    /**
     * The video operations below go out as local broadcasts for the active call's session, not
     * through SDKManager's queue, and do nothing when no call is active. Most of their
     * confirmations are only logged.
     */
    @Override
    public void uccFlipCamera() {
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

    /**
     * addVideoInitiator is set before the request, so the later CallVideoAddedInd can be reported
     * as started on this side.
     */
    @Override
    public void uccCallAddVideo() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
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

    /**
     * Sends, for the active call, the same add-video-listener intent that CallUnHeldInd sends for
     * video calls.
     */
    @Override
    public void setVideoListenerOnResume() {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoListenerIntent
                            (callDetailInfo.getSessionId()));
        }
    }

    /**
     * Sends DTMF digits on the active call. sendBridgePasscode uses this for each passcode chunk,
     * and nothing is sent if no call is active when a delayed chunk runs.
     */
    @Override
    public void uccCallDTMF(String dtmfDigit) {
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            Bundle args = UCCServiceIntent.Calls.getCallDTMFReqBundle(callDetailInfo.getSessionId(),
                    dtmfDigit);
            SDKManager.getInstance().postToMainQueue(args, 9963);
        }
    }

    /**
     * Number of 1:1 calls; 0 when the shared map is null.
     */
    @Override
    public int getCallCount() {
        return (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null) ? SharedCallsDetailInfo.getInstance().
                getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE)
                : 0;
    }

    @Override
    public HashMap<String, CallDetailInfo> getCallDetailInfoMap() {
        return SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
    }

    /**
     * Returns null for an empty id, a null map or an unknown session.
     */
    @Override
    public CallDetailInfo.CallStatus getCallStatus(String callSessionId) {
        if (TextUtils.isEmpty(callSessionId) || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() == null) {
            return null;
        }
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
        if (callDetailInfo == null) {
            return null;
        }
        return callDetailInfo.getCallStatus();
    }

    /**
     * Swaps the active and inactive calls. If both are already on hold, it only flips which one is
     * active. Otherwise it starts a chain: hold the active call, then CallHoldStatus unholds the
     * inactive one, then CallUnholdStatus makes that call active and reports success.
     * isSwapCallInitiated tells those handlers that the replies belong to a swap.
     */
    @Override
    public void uccSwapCall() {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), swapCall isSwapCallInitiated");
        if (!isTwoCallsOnHold()) {
            isSwapCallInitiated = true;
            CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
            CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

            FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), activeCallDetailInfo is " + activeCallDetailInfo + ", inActiveCallDetailInfo is " + inActiveCallDetailInfo);

            if (activeCallDetailInfo != null && inActiveCallDetailInfo != null) {
                // A call that the remote side has held (isOnHeld) still goes through the local
                // hold step first.
                if (!activeCallDetailInfo.isOnHold() || activeCallDetailInfo.isOnHeld()) {
                    // call is active and not onhold, initiate hold.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling uccCallHold() for the Active call : " + activeCallDetailInfo.getSessionId());
                    uccCallHold(false);
                } else if (inActiveCallDetailInfo.isOnHold()) {
                    // call is held, initiate UnHold
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling uccCallHold() for the InActive call : " + inActiveCallDetailInfo.getSessionId());
                    // The active call is already on local hold and the inactive one is held too,
                    // so the chain starts directly at the unhold step.
                    uccUnholdCallWithSessionId(inActiveCallDetailInfo.getSessionId());
                } else {
                    // Neither call is on local hold, so only the UI swap runs and success is
                    // reported at once.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "In uccSwapCall(), calling performSwapOperations() to perform UI swap");
                    performSwapOperations();
                    mCallback.uccOnReceivedCallSwapSuccess(SharedCallsDetailInfo.getInstance().getActiveCallSessionId(),
                            SharedCallsDetailInfo.getInstance().getActiveCallSessionId());
                }
            }

        } else {
            // Both calls are on hold. The active one is marked inactive, making the other active,
            // and success is reported with both ids; no SDK request is sent.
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

    /**
     * True only when both the active and inactive objects exist and both are on local hold.
     */
    @Override
    public boolean isTwoCallsOnHold() {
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

    /**
     * Reports the swapped layout to the callback. Durations are whole seconds since each call's
     * start time; a start 125,500 ms ago gives 125. If the two calls differ in video, the
     * audio/video variant is used and the proximity mode follows the active call's video flag.
     * Otherwise the plain swap callback also carries the speaker and mute state.
     */
    private void performSwapOperations() {
        CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().
                getActiveCallObject();
        long activeCallDuration = ((activeCallDetailInfo != null) ? activeCallDetailInfo.getStartTime()
                : 0);
        activeCallDuration = (System.currentTimeMillis() - activeCallDuration) / 1000;
        CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance()
                .getInActiveCallObject();
        long inactiveCallDuration = ((inActiveCallDetailInfo != null) ? inActiveCallDetailInfo
                .getStartTime() : 0);
        inactiveCallDuration = (System.currentTimeMillis() - inactiveCallDuration) / 1000;

        if (activeCallDetailInfo != null && inActiveCallDetailInfo != null) {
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

    /**
     * Blind transfer of the active call. A held call is transferred at once. Otherwise the target
     * is saved and the call is held with the transfer flag; CallHoldStatus then posts the transfer
     * if the hold succeeds, or reports 'fail' if it does not.
     */
    @Override
    public void uccCallBlindTransfer(String uri) {
        FileLogUtils.d("UCCSDKCallInteractorImpl", "uccCallBlindTransfer() uri=" + uri);

        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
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

    /**
     * Consult transfer joins the two calls: the inactive call's session goes first, the active
     * call's second. Nothing is sent unless both calls exist. The outcome arrives through
     * ActionCallTransferCnf and ActionCallTransferStatus.
     */
    @Override
    public void uccCallConsultTransfer() {
        CallDetailInfo activeCallDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        CallDetailInfo inActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

        if(activeCallDetailInfo == null || inActiveCallDetailInfo == null) {
            return;
        }

        Bundle consultTransferBundle = UCCServiceIntent.Calls.getCallConsultTransferReqBundle(inActiveCallDetailInfo.getSessionId(),
                activeCallDetailInfo.getSessionId());
        SDKManager.getInstance().postToMainQueue(consultTransferBundle, 9966);

    }

    /**
     * Prepares a group call by holding the active call; CallHoldStatus then calls
     * uccOnHoldSuccessStartGroupCall. If the active call is already on hold, nothing happens here
     * beyond the log.
     */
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
                uccCallHold(false);
            }
        }
    }

    /**
     * Moves the active call to another device instance. It follows the same hold-first pattern as
     * uccCallBlindTransfer, using mIsSwitchDeviceInitiated and mDeviceInstanceId.
     */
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

    /**
     * Upgrades the current calls to an ad hoc meeting by launching ConferenceAudioActivity. Every
     * call in the shared map becomes a participant, the meeting type comes from
     * getCallTypeForMeeting, and the active call's line id is used. Nothing happens without an
     * active call.
     */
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
            undeAdhocCall = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(activeCallSeesionId);

                // Every entry of the shared map becomes a participant, not only the active call,
                // so with two calls both remote parties are invited.
                for (CallDetailInfo callDetailInfo : SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().values()) {
                    ConferenceParticipant peopleSelected = new ConferenceParticipant(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber());
                    peoples.add(peopleSelected);
                }
                conferenceIntent = new Intent(mContext, ConferenceAudioActivity.class);
                conferenceIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
                conferenceIntent.putExtra("extra_meeting_conference_type", conferenceType);
                // undeAdhocCall is the map entry for the active session, so its line id becomes
                // the line the meeting starts on.
                defaultPAF = undeAdhocCall.getLineId();
                conferenceIntent.putExtra("extra_meeting_paf", defaultPAF);
                conferenceIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", (ArrayList<ConferenceParticipant>) peoples);
                conferenceIntent.putExtra("adhoc_conference", "adhoc");
                mContext.startActivity(conferenceIntent);
        }
    }

    /**
     * Reacts to wired headset changes. Plugging in (state 1) routes audio to the headset and
     * clears the speaker indicator. Unplugging falls back to Bluetooth if the call was on
     * Bluetooth and a headset is still connected; otherwise it chooses speaker or earpiece from
     * the saved speaker flag.
     */
    @Override
    public void updateHeadSetStateChangeInfo(int headSetState, int microphone, String name) {
        FileLogUtils.i("UCCSDKCallInteractorImpl", "updateHeadSetStateChangeInfo");
        if (headSetState == 1) {
            uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);

            //If Wired headset is connected and both the speaker and bluetooth icons were selected, update the speaker as off
            if(SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && SharedCallsDetailInfo.getInstance().isSpeakerOn()
                    && SharedCallsDetailInfo.getInstance().isCallConnectedToBlueTooth() && SharedCallsDetailInfo.getInstance().isSpeakerOn()) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "updateHeadSetStateChangeInfo(), Both AUDIO device types bluetooth and speaker is active, so resetting the speaker");
                SharedCallsDetailInfo.getInstance().setSpeaker(false);
            }
            if (mCallback != null) {
                mCallback.showSpeakerViewAsSelected(false);
            }
        } else {
            // Bluetooth is restored only if the call was routed to Bluetooth before. A headset
            // that is merely connected is not enough.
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

    /**
     * Reapplies the output device from the current state, in priority order: wired headset, then
     * Bluetooth (only if the call was already on Bluetooth), then speaker when the speaker flag is
     * set, then earpiece. It also syncs the speaker and Bluetooth indicators. CallActiveInd calls
     * it once a call is connected.
     */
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
     * Registers the SDK call broadcast receiver once. Actions ending in Cnf carry the
     * request-success flag and answer requests this class sent. The other actions are status
     * updates that the SDK sends on its own.
     */
    private void registerBroadcastReceiver() {
        if (mCallIntentsReceiver == null) {
            mCallIntentsReceiver = new CallInteractorImplBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();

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

            // The receiver is registered with LocalBroadcastManager, so only broadcasts sent
            // inside this app process reach it.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCallIntentsReceiver, intentFilter);

            // The registered flag flips 600 ms after registration, not immediately, so
            // isCallIntentsReceiverRegistered returns false during that window. The Handler posts
            // to the Looper of the constructing thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsCallIntentsReceiverRegistered = true;
                }
            }, 600);
        }
    }

    /**
     * Listens for Bluetooth headset connection changes and SCO audio state; it is registered at
     * most once per instance.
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
     * Native phone-state monitoring is used only while the telecom framework check is false.
     * Otherwise the receiver stays null and removeCallback skips it.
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

    private void writeCallLog(String remoteDisplayName, String remoteNumber, int callType, long callStartTime, long callEndTime, boolean fROMCALL, boolean bMissedCall) {
        List<Participant> partList = new ArrayList<Participant>();
        Participant participant = new Participant();
        participant.setDisplayName(remoteDisplayName);
        participant.setUri(remoteNumber);
        partList.add(participant);
        CallLog callLog = new CallLog();
        callLog.setParticipantList(partList);
        callLog.setType(callType);
        callLog.setDate(callStartTime > 0 ? callStartTime : System.currentTimeMillis());
        callLog.setDuration(callEndTime);
        callLog.setNew(fROMCALL);
    }

   /**
    * Places an emergency call by one of three routes. It uses native telephony when
    * ConnectivityUtils routes emergency numbers natively, reports an error callback when no
    * session DID is stored, and otherwise sends an SDK emergency start request with location and
    * caller information.
    */
   private void handleEmergencyCall(String callNumber, boolean isVideo, String displayName, boolean isDirectDialEnabled)
   {
      // Emergency numbers routed to native: place the call through the native telephony stack.
      if (ConnectivityUtils.isEmergencyNumberRoutingToNative(mContext))
      {
         // mContext is cast to Activity and finished after the native call starts, so this route
         // expects the interactor to have been built with an Activity context.
         TelephonyUtils.startEmergencyCSCall(mContext, callNumber);
         ((Activity) mContext).finish();
      }

      // Without a session DID the emergency call can't be started.
      else if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionDID()))
      {
         mCallback.uccOnEmergencyCallStartError();
      }

      // Otherwise start the emergency call through the SDK.
      else
      {
         // Ensure location broadcasts get started before making the emergency call
         EmergencyMessagingUtils.startLocationUpdate(mContext);
         // Location updates are started first; then the location document from
         // EmergencyMessagingUtils is attached to the request.
         String pidfloString = EmergencyMessagingUtils.getPIDFLO(mContext);

         // The full name from the stored user profile is sent along as the caller's information.
         String empCallerInfo = PersistenceManager.getInstance().getUserProfile().getFullName();

         SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getEmergencyCallStartReqBundle(callNumber, isVideo, displayName, isDirectDialEnabled, pidfloString, empCallerInfo), 9964);
      }
   }

   /**
    * To add new received call info
    *
    * @param callDetailInfo info of call
    */
   private void addNewReceivedCallInfo(CallDetailInfo callDetailInfo)
   {
      // Registers a call that has just become known, either an accepted incoming call or a
      // confirmed outgoing one. It stores the call in the shared map under its session id and
      // records the id in UCCMainApp. It then refreshes the location for QoE and starts a Mint
      // transaction named after the call type.
      FileLogUtils.d("UCCSDKCallInteractorImpl", "addNewReceivedCallInfo() -> callDetailInfo:" + callDetailInfo);
      SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(callDetailInfo.getSessionId(), callDetailInfo);
      UCCMainApp.getInstance().addCallSessionID(callDetailInfo.getSessionId());

      // Refresh the location for the new call
      QoEBuilder.getLocation(mContext);

      // Start a new Mint transaction for the call
      mintTxID = Mint.transactionStart(callDetailInfo.isVideo() ? "VideoCall" : "AudioCall");
   }


   /**
    * @return true when exactly two 1-1 calls exist
    */
   @Override
   public boolean isTwoCallsActive()
   {
      // Requires exactly 2 calls, not at least 2. removeCallData, the accept confirmation and
      // CallActiveInd branch on this.
      return SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2 ;
   }

   /**
    * Return type of call for meeting
    *
    * @return type of call audio/video
    */
   private String getCallTypeForMeeting()
   {
      // Default to audio; use video when the active call is video
      String callType = "audio";
      // Only an existing active call can change the 'audio' default.
      CallDetailInfo activeCallDetail = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if (activeCallDetail != null)
      {
         // With two calls, the meeting is video only if both calls are video. For example, an
         // active video call with a held audio call gives 'audio', and two video calls give
         // 'video'.
         if(isTwoCallsActive())
         {
            String remoteCallType = activeCallDetail.isVideo() ? "video" : "audio";
            CallDetailInfo heldCallDetail = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
            String heldCallType = (heldCallDetail != null && heldCallDetail.isVideo()) ? "video" : "audio";
            if(heldCallType.equals("video") && remoteCallType.equals("video"))
               callType = "video";
         }
         else
            callType = activeCallDetail.isVideo() ? "video" : "audio";
      }
      return callType;
   }


   /**
    * @param callSessionId
    * @return boolean value
    */
   @Override
   public boolean getIsCallOnHold(String callSessionId)
   {
      // False for a null map, when there are no 1:1 calls, or for an unknown session.
      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
      {
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0)
         {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
            if(callDetailInfo != null)
               return callDetailInfo.isOnHold();
         }
      }
      return false;
   }

   /**
    * @param callSessionId
    * @return boolean value
    */
   @Override
   public boolean getIsCallOnHoldInProgress(String callSessionId)
   {
      // Same lookup rules as getIsCallOnHold, but reads the pending-hold flag that uccCallHold
      // sets and CallHoldStatus clears.
      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
      {
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0)
         {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
            if(callDetailInfo != null)
               return callDetailInfo.isHoldInProgress();
         }
      }
      return false;
   }

   @Override
   public boolean isOnHold()
   {
      // Falls back to the inactive call when there is no active one, and returns false when there
      // is no call.
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      FileLogUtils.d("UCCSDKCallInteractorImpl", "isOnHold(), callDetailInfo is " + activeCallInfo);
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHold();
      activeCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
      FileLogUtils.d("UCCSDKCallInteractorImpl", "isOnHold(), inActiveCallInfo is " + activeCallInfo);
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHold();
      return false;
   }

   @Override
   public boolean isHoldInProgress()
   {
      // Same fallback as isOnHold, applied to the pending-hold flag.
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isHoldInProgress();
      activeCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isHoldInProgress();
      return false;
   }


   @Override
   public boolean isOnHeld()
   {
      // isOnHeld means the remote party holds the call; CallHeldInd sets it and CallUnHeldInd
      // clears it. Only the active call is checked.
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHeld();
      return false;
   }

   /**
    * Notifies the callback about the ended call, writes the call log and removes the call data.
    *
    * @param callSessionId
    * @param isMissedCall
    * @param isSendCancelled
    */
   private void removeCallData(final String callSessionId, boolean isMissedCall, final boolean isSendCancelled)
   {
      // Central end-of-call handler for remote ends, rejects, failed statuses, successful ends and
      // transfers. It first chooses the UI callback that fits the remaining calls. Then it builds
      // the call log entry, parks the call in mTempCallDetailInfoMap for the stats, and removes it
      // from shared state. An empty session id does nothing.
      if(TextUtils.isEmpty(callSessionId))
      {
         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() callSessionId is null return");
         return;
      }

      FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() call object callSessionId : " + callSessionId);

      // The active, held and inactive objects are captured before removal, so the callbacks can
      // describe the call that remains.
      CallDetailInfo activeCallDetail = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      CallDetailInfo heldCallDetailInfo = SharedCallsDetailInfo.getInstance().getHoldOrHeldCallObject();
      CallDetailInfo nonActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

      // Two 1:1 calls: decide whether the ending call is the active, the held or the inactive one.
      if(isTwoCallsActive()) //two 1-1 calls exist
      {
         // An id that getCallObject cannot find while two calls exist belongs to a third call that
         // was never added, so nothing is changed.
         if(SharedCallsDetailInfo.getInstance().getCallObject(callSessionId) == null) //3rd Incoming call end scenario
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive() callObject is NULL for callSessionId : " + callSessionId + " 3rd incoming call scenario.");
            return;
         }

         // If no call is marked held, an inactive call whose hold or unhold is still pending
         // stands in as the held one.
         if(heldCallDetailInfo == null)
         {
            // consider unhold case also
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive holdCallDetailInfo is NULL get Call Object OhHold OR Unhold in Progress");
            heldCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveHoldOrUnHoldInProgressCallObject();
         }

         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive callSessionId : " + callSessionId);

         // The active call ends while another call is held, and the held call takes over the
         // screen.
         if(activeCallDetail != null && callSessionId.equals(activeCallDetail.getSessionId()) && heldCallDetailInfo != null)
         {
            //Check for the Video Call in between two calls.
            boolean isAudioVideoCalls = activeCallDetail.isVideo() || (heldCallDetailInfo != null && heldCallDetailInfo.isVideo());

            // Only an audio held call is resumed automatically; a held video call stays held.
            if((heldCallDetailInfo.isOnHold() || heldCallDetailInfo.isOnHeld()) && !heldCallDetailInfo.isVideo())
               uccUnHoldPreviousCall(heldCallDetailInfo);

            // The duration belongs to the remaining held call, in seconds since its start, and is
            // 0 if it never started. A start 90,400 ms ago gives 90.
            long callStartTime = heldCallDetailInfo.getStartTime(), callDuration = 0L;
            if(callStartTime != 0L)
            {
               long callEndTime = System.currentTimeMillis();
               callDuration = (callEndTime - callStartTime) / 1000L;
            }

            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() startTime " + callStartTime + ", duration is " + callDuration);

            // If either call involved video, the screen is rebuilt through
            // uccOnEndAndUpdateActiveCall, and the proximity mode follows the ending call's video
            // flag.
            if(isAudioVideoCalls)
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is " + isAudioVideoCalls + ", calling mCallback.uccOnEndAndUpdateActiveCall()");
               mCallback.uccOnEndAndUpdateActiveCall (activeCallDetail.getSessionId(), activeCallDetail.getLineId(), activeCallDetail.isVideo(), activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(),
                     callDuration, isSendCancelled, heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : "" );
               UCCMainApp.getInstance().updateProximitySensorMode(2, activeCallDetail.isVideo());
            }
            else
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false");
               // A call still marked not-in-call is reported as a reject with one remaining call
               // instead of as an end.
               if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null &&
                     SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isNotInCall())
               {
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnRejectCallResult, count is 1");
                  mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                        activeCallDetail.getLineId(), activeCallDetail.isVideo(), null);
               }
               else if(activeCallDetail != null)
               {
                  // Otherwise the held call's name (or its number when the name is blank) and its
                  // duration go to uccOnEndActiveCall, together with the speaker, mute and video
                  // state.
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnEndActiveCall");
                  mCallback.uccOnEndActiveCall(activeCallDetail.getSessionId(), TextUtils.isEmpty(heldCallDetailInfo.getRemotePartyName()) ? heldCallDetailInfo.getRemotePartyNumber() : heldCallDetailInfo.getRemotePartyName(),
                        callDuration, isSendCancelled,  TextUtils.isEmpty(activeCallDetail.getRemotePartyName()) ? activeCallDetail.getRemotePartyNumber() : activeCallDetail.getRemotePartyName(),
                        SharedCallsDetailInfo.getInstance().isSpeakerOn(), activeCallDetail.isOnMute(), activeCallDetail.isVideo());
               }
               else
               {
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnEndCall");
                  mCallback.uccOnEndCall(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName(), callSessionId);
               }
            }
         }
         else if(heldCallDetailInfo != null && callSessionId.equals(heldCallDetailInfo.getSessionId()))
         {
            // The held call ended, so the active call stays and only the held entry leaves the UI.
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() mCallback.uccOnEndHeldCall");
            mCallback.uccOnEndHeldCall(heldCallDetailInfo.getSessionId(), isSendCancelled, heldCallDetailInfo.getRemotePartyName());
         }
         else if (nonActiveCallDetailInfo != null && nonActiveCallDetailInfo.getSessionId().equals(callSessionId))
         {
            // The ended call is the inactive one but was not found as held; it is handled the same
            // way as the held case.
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() nonActiveCallDetailInfo mCallback.uccOnEndHeldCall");
            mCallback.uccOnEndHeldCall(nonActiveCallDetailInfo.getSessionId(), isSendCancelled, nonActiveCallDetailInfo.getRemotePartyName());
         }
         else if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         {
            // A known call that matched none of the cases above: a reject keeps the active call on
            // screen, and a plain end is sent when no call is active.
            if(activeCallDetail != null)
               mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(), activeCallDetail.getLineId(), activeCallDetail.isVideo(), null);
            else
               mCallback.uccOnEndCall(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName(), callSessionId);
         }
         else
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() none of the cases are matching for the callSessionId : " + callSessionId);

            // No case matched, and the ended call is not in the map. A reject with count 2 keeps
            // the active call and the held call's name on screen.
            if(activeCallDetail != null)
            {
               mCallback.uccOnRejectCallResult(2, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                     activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : ""); //call count is 2
            }
         }
      }
      else
      {
         // Any count other than exactly two 1:1 calls.
         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() callSessionId : " + callSessionId);
         // The remote name is captured before the entry is removed; it is null for an unknown
         // session.
         String remotePartyMsisdn = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null ? SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName() : null;
         // More than two calls, and the ended one is known: the active call is kept on screen with
         // count 2.
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) >= 2 && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         {
            if(activeCallDetail != null)
            {
               mCallback.uccOnRejectCallResult(2, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                     activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : ""); //call count is 2
            }
            else
               mCallback.uccOnEndCall(remotePartyMsisdn, callSessionId);
         }
         else if((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null && (activeCallDetail == null || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) == activeCallDetail)) || SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) != 1)
         {
            // A plain end is sent when the ended call is the active one or no call is active, or
            // whenever the 1:1 count is not exactly 1. For example, with one call left that is
            // itself ending, uccOnEndCall fires.
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() uccOnEndCall() is called");
            mCallback.uccOnEndCall(remotePartyMsisdn, callSessionId);
         }
         else // this case handles Incoming Second 1-1 Call End by MO
         {
            // The count is 1 and the ended session is not the active call, so the active call is
            // kept and a reject with count 1 is reported.
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() Incoming Second 1-1 Call End by MO activeCallDetail: " + activeCallDetail);
            // While a native call is ongoing, the reject callback is skipped. This returns before
            // the cleanup below, so the session is also left in shared state.
            if ( TelecomUtils.isNativeCallInProgress(mContext) )
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() native call is in progress return");
               return;
            }
            mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                  activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : "");
         }
      }

      // Log entry for the ended call, with its duration in seconds since start; the duration is 0
      // if the call never connected.
      CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
      if (callDetailInfo != null)
      {
         long startTime = callDetailInfo.getStartTime(), duration = 0L;
         // The missed flag survives only for calls recorded as incoming (callType 1). For example,
         // CallEndedInd passes true, but for an outgoing call with callType 2 it becomes false.
         isMissedCall = (!isMissedCall || callDetailInfo.getCallType() == 1) ? isMissedCall : false;

         if (startTime > 0)
         {
            long endTime = System.currentTimeMillis();
            duration = (endTime - startTime) / 1000L ;
         }
         writeCallLog(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber(), callDetailInfo.getCallType(), startTime, duration, isMissedCall, false);
      }

      // The entry is copied to mTempCallDetailInfoMap before removal, because CallStatsInd may
      // arrive afterwards and still needs its status, end reason and call type.
      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         mTempCallDetailInfoMap.put(callSessionId, SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId));

      // The active and first-call flags are cleared while the entry still exists; only then is the
      // entry removed.
      SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
      SharedCallsDetailInfo.getInstance().resetFirstCallStatus(callSessionId, false);
      SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);

      // With no calls left, the app leaves call mode; otherwise the hold button is enabled again
      // for the remaining call.
      if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty())
         UCCMainApp.getInstance().setIsCallActive(false);
      else
         mCallback.enableHoldButton(true);
      UCCMainApp.getInstance().removeCallSessionID(callSessionId);
   }


   /**
    * Function returns call duration in seconds
    * @param callSessionId
    * @return call duration in seconds
    */
   @Override
   public long getCallDuration(String callSessionId)
   {
      // Seconds since the call's start time. Returns 0 for an unknown session and -1 for a known
      // call whose start time is still 0. A start time 61,900 ms ago gives 61.
      long callDuration = 0;
      if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null)
      {
         long startTime = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getStartTime();
         if (startTime == 0)
            return -1;
         long endTime = System.currentTimeMillis();
         callDuration = (endTime - startTime) / 1000;
      }
      else
         FileLogUtils.e("UCCSDKCallInteractorImpl", "getCallDuration() can't find callDetailInfo for callSessionId = " + callSessionId);
      return callDuration;
   }

   /**
    * Returns the start time (time when the call was established)
    *
    * @param callSessionId - Unique call session id allocated for each call.
    */
   private long getCallStartTime(@NonNull String callSessionId)
   {
      // 0 means unknown or not started. This matches how CallActiveInd tests getStartTime() <= 0
      // to detect a first connection.
      if(TextUtils.isEmpty(callSessionId))
      {
         FileLogUtils.e("UCCSDKCallInteractorImpl", "getCallStartTime() " + "ERROR: callSessionId=" + callSessionId);
         return 0L;
      }
      CallDetailInfo info = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
      if (info != null)
         return info.getStartTime();
      else
      {
         FileLogUtils.d("UCCSDKCallInteractorImpl", "getCallStartTime() ERROR:  callSessionId=" + callSessionId + " not found in SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()");
         return 0L;
      }
   }

   @Override
   public long getActiveCallStartTime()
   {
      // Returns 0 when no call is active.
      CallDetailInfo activeObject = SharedCallsDetailInfo.getInstance().getActiveObject();
      if (activeObject == null)
         return 0;
      return getCallStartTime(activeObject.getSessionId());
   }

    /**
     * Retrieves a formatted String containing the name (preferred) or number of the remote party for a specific call.
     *
     * @param callSessionId The session id associated with the call.
     * @return A {@code String} with formatted name (preferred) or number of the remote party.
     */
    private String getRemotePartyDisplayName(@NonNull String callSessionId) {
        // Prefers the remote party name and falls back to the number when the name is empty.
        // Returns null for an empty or unknown session id.
        String remotePartyDisplayName = null;

        if (TextUtils.isEmpty(callSessionId)) {
            FileLogUtils.e("UCCSDKCallInteractorImpl", "getRemotePartyDisplayName() ERROR: callSessionId=" + callSessionId);
            return null;
        }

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
        // Display name of the active call through getRemotePartyDisplayName; null when no call is
        // active.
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

    /**
     * True only when the service exists and reports a connected headset.
     */
    private boolean isBluetoothHeadsetConnected() {
        if (mBluetoothService != null && mBluetoothService.isBluetoothHeadsetConnected()) {


            return true;
        }
        return false;
    }

    private void sendBridgePasscode(final String passCode, final Handler handler, boolean
            isDtmf) {
        // Sends a bridge passcode by recursion. A leading ',' waits 500 ms on the handler before
        // the rest is processed. Otherwise, the text up to and including the first '#' (or one
        // character if there is no '#') is sent as DTMF, and the rest is handled at once. For
        // ',,42#': two 500 ms pauses, '42#' as one DTMF string, then the empty rest resets
        // bridgePasscode.
        FileLogUtils.i("UCCSDKCallInteractorImpl", "sendBridgePasscode passCode:" + passCode);

        if (!TextUtils.isEmpty(passCode)) {
            final String substr;
            final char code = passCode.charAt(0);

            // Each comma adds its own 500 ms delay, so ',,,' waits 1.5 s before the digits.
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

                // With '#' present, everything up to it goes in one DTMF request; without it the
                // digits go one at a time, so '12' sends '1' and then '2'.
                int index = passCode.indexOf("#");

                if (index != -1) {
                    substr = passCode.substring(0, index + 1);
                } else {
                    // if String doesn't have #
                    substr = passCode.substring(0, 1);
                }

                FileLogUtils.i("UCCSDKCallInteractorImpl", "sendBridgePasscode code:" + substr);
                uccCallDTMF(substr);
                sendBridgePasscode(passCode.substring(substr.length()), handler, false);
            }
        } else {
            // Empty input means the passcode has been fully sent, so the field is reset.
            bridgePasscode = "";
        }
    }

    /**
     * Removes the data of all one-to-one calls
     */
    private void clearCallData() {
        // Clears the bookkeeping for every 1:1 call; it is used after a successful transfer. It
        // iterates over a copy of the map because removeCallData removes entries from the shared
        // map, which would break iteration over the live entry set.
        Set<Map.Entry<String, CallDetailInfo>> set = new HashMap<>(SharedCallsDetailInfo.getInstance().
                getCallDetailInfoMap()).entrySet();
        for (Map.Entry<String, CallDetailInfo> entry : set) {
            if (entry != null) {
                String sessionId = entry.getKey();
                CallDetailInfo callDetailInfo = entry.getValue();

                if (callDetailInfo != null) {
                    CallDetailInfo.ObjectType objectType = callDetailInfo.getObjectType();
                    // Only ONE_TO_ONE entries are removed; entries of other object types, such as
                    // group calls, stay in the map.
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
     * Keeps a second outgoing call's start parameters until the active call's hold succeeds. The
     * values are stored by position and fed back to getCallStartBundleReq in the same order by the
     * CallHoldStatus handler, so each field holds whatever uccCallStart passed in that position.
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
     * Reacts once to the native call state and then stops listening. Ringing holds an unheld
     * active call and records why; off-hook holds the active call; idle unholds only when the hold
     * came from a ringing native call.
     */
    class UccPhoneStateListener extends PhoneStateListener {
        /*
        *  0: CALL_STATE_IDLE
        *  1: CALL_STATE_RINGING
        *  2: CALL_STATE_OFFHOOK
        */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            if (telephonyManager == null && mContext != null) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context
                        .TELEPHONY_SERVICE);
            }

            // The active 1:1 call at the moment of the native event is the one that gets held or
            // resumed.
            CallDetailInfo leadOneToOneCall = SharedCallsDetailInfo.getInstance().getActiveCallObject();

            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "PhoneStateListener CALL_STATE_IDLE");
                    // The flag is cleared before unholding, so a second idle event does not unhold
                    // the call again.
                    if (leadOneToOneCall != null && isCallHoldDueToNativeCall) {
                        isCallHoldDueToNativeCall = false;
                        uccCallUnhold();
                    }

                    // Every handled state stops listening; the next ACTION_PHONE_STATE_CHANGED
                    // broadcast arms the listener again.
                    if (telephonyManager != null) {
                        // unregister listener
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }

                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "PhoneStateListener CALL_STATE_RINGING");
                    // An already held call is left alone and the flag stays false, so the later
                    // idle event will not unhold a call the user held.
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
                    // Off-hook requests a hold for any active call, and uccCallHold ignores calls
                    // already held or pending. The flag is not set, so returning to idle does not
                    // unhold.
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
     * Tracks Bluetooth headset and SCO audio changes during calls, updates the routing state, and
     * updates the audio device indicator through the callback.
     */
    private class BluetoothBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Without a 1:1 call there is nothing to route, so all Bluetooth events are ignored.
            if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                return;
            }

            String action = intent.getAction();
            FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive()");

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive() AudioManager" +
                        ".ACTION_CONNECTION_STATE_CHANGED");

                // -1 is the default when the extra is missing, and it matches neither handled
                // state.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                    if (mCallback != null) {
                        int hsState = HeadSetStateChange.getInstance(mContext).getHeadSetState();
                        // After a headset disconnect, the callback learns which device now plays
                        // audio: 2 when a wired headset is plugged in, 1 when the speaker flag is
                        // set, and 3 otherwise.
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
                    // On connect, audio is routed through SCO and the calls are marked as
                    // Bluetooth-routed, provided the shared map has entries.
                    AudioManager mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

                    if (null != mAudioManager) {

                        // SCO is started here only when the telecom framework check is false and
                        // SCO is not already on. Its result arrives as
                        // ACTION_SCO_AUDIO_STATE_UPDATED.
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
                if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "BluetoothBroadcastReceiver, onReceive(), skipping " +
                            "action because of empty call object");
                    return;
                }

                int state = intent.getIntExtra(AudioManager
                        .EXTRA_SCO_AUDIO_STATE, -1);

                // Losing SCO audio maps to the same 2, 1 or 3 codes as a headset disconnect, but
                // the Bluetooth-routed flag is left as it is.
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
                    // Once SCO audio is connected, the output switches to Bluetooth and the
                    // callback gets device code 0.
                    uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    mCallback.uccOnAudioDeviceChanged(true, 0);
                }
            }
        }
    }

    // Handles call-related broadcasts from the SDK and updates the shared call state.
    public class CallInteractorImplBroadcastReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the intent action. Reply actions carry extra_was_request_successful. Most
         * branches look up the call by extra_call_session_id in SharedCallsDetailInfo and report
         * to mCallback.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.onReceive()");

            // Outgoing call confirmed. On success, a CallDetailInfo (callType 2, CONNECTING) is
            // created and made active, and the telecom layer receives the new session and sets it
            // to dialing. The callback then learns whether this is a first or a second call.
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

                    // A callee whose getMinMatch value equals the voicemail number's is shown as
                    // voicemail. An empty name, or one that repeats the URI, is replaced by
                    // Utils.getParticipantDisplayName.
                    String vmNumber = UCCMainApp.getInstance().getVmNumber();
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
                    callDetailInfo.setCallType(2);
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                    callDetailInfo.setEmergencyCall(isEmergencyCall);
                    callDetailInfo.setConsultTransfer(isConsultTransfer);
                    callDetailInfo.setObjectType(CallDetailInfo.ObjectType.ONE_TO_ONE);
                    callDetailInfo.setIsActive(true);

                    // First-call marking and the active switch follow the same order as in
                    // uccCallAccept, so the new call becomes active before it is stored.
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                        callDetailInfo.setIsFirstCall(true);
                    }
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, true);
                    addNewReceivedCallInfo(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().setNewOutgoingCallSessionId(callSessionId, intent);
                    // The confirmation intent itself is handed to the telecom layer together with
                    // the new session id.
                    TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                    CallDetailInfo inActiveCallObj = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                    // For a second call, the other, now inactive call is held unless it is already
                    // on hold. uccPutPreviousCallOnHold also skips it when a hold is already
                    // pending.
                    if (bSecondCall) {
                        if (getCallCount() > 0 && inActiveCallObj != null && !inActiveCallObj.isOnHold()) {
                                uccPutPreviousCallOnHold(inActiveCallObj);
                        }
                        mCallback.uccOnSecondCallStart(callSessionId, calleeDisplayName, inActiveCallObj != null ? inActiveCallObj.getRemotePartyName() : null);
                        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideoCall);
                    } else {

                        mCallback.uccOnReceivedCallStartSuccess(callSessionId, calleeUri, calleeDisplayName, strLineId, isVideoCall, isEmergencyCall);
                    }

                } else {
                    // On failure, both the callback and the telecom layer are told the start
                    // failed; no call state was created.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "call error");
                    mCallback.uccOnReceivedCallStartError();
                    TelecomConnectionsInfo.getInstance().onNewOutgoingCallStartError();

                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAcceptCnf")) {

                // Accept confirmed; ringtone and ringback stop in both outcomes.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_ACCEPT_CNF");


                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                String strLineId = intent.getStringExtra("extra_lineinfo_paf_header");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String calleUri = intent.getStringExtra("extra_remote_party_uri");
                String calleeDisplayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "clickAcceptCall success");

                    // On success with two calls, the other call is held, and its name and duration
                    // are reported with the accepted call. With one call, only the accepted call
                    // is reported.
                    TelecomConnectionsInfo.getInstance().setActive(callSessionId);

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
                    // On failure, the call that uccCallAccept created is removed again and marked
                    // rejected for the telecom layer.
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "clickAcceptCall error");
                    Toast.makeText(context, "Call Accept failed", Toast.LENGTH_LONG).show();
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                    HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                    callDetailInfoMap.remove(callSessionId);
                    UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                    TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                    // With no 1:1 call left, the callback gets count 0. Otherwise the active call
                    // is unheld and reported with count 1.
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

                // Reject confirmed; it is handled the same way whether or not the request
                // succeeded.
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
                TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);

                // A known call gets a missed-type log entry with the current time and duration 0,
                // then is removed from shared state.
                if (callDetailInfo != null) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "writing callDetailInfo to DB, callDetailInfo is " + callDetailInfo.toString());
                    writeCallLog(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber(),
                            android.provider.CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0, false, false);

                    FileLogUtils.d("UCCSDKCallInteractorImpl", "remove object from SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() with sessionID:" + callSessionId);
                    SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);

                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                        UCCMainApp.getInstance().setIsCallActive(false);
                    }
                    UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                }

                // The remaining 1:1 count picks the callback: 0 sends uccOnRejectCallResult with
                // count 0, 1 keeps the active call, and 2 or more keeps both the active and the
                // held call.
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
                        // With one call left and a native call in progress, no callback is sent.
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

                // End confirmed. End-in-progress is cleared first, so uccCallEnd works again even
                // after a failed end; tones stop and music playback resumes.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_END_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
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

                    // After an end-and-accept, the ended call is removed without removeCallData,
                    // so no end-of-call callback runs alongside the accept flow; the flag is then
                    // cleared.
                    if (endAndAcceptIncomingCall) {
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);
                        UCCMainApp.getInstance().removeCallSessionID(callSessionId);
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                            UCCMainApp.getInstance().setIsCallActive(false);
                        }
                        endAndAcceptIncomingCall = false;
                    } else {
                        // A normal successful end goes through removeCallData with the missed and
                        // cancelled flags both false.
                        removeCallData(callSessionId, false, false);
                    }
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "callEnd error");
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallStatusInd")) {

                // Call status update carrying a numeric status code and status texts.
                int callStatusCode = intent.getIntExtra("extra_call_status_code", 0);
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String statusFailText = intent.getStringExtra("extra_status_failure_text");
                String statusText = intent.getStringExtra("extra_call_status_text");

                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_STATUS_IND,  callid: " + callSessionId + " status: " + callStatusCode + " statusText: " + statusText);

                // For unknown sessions only the text 'failed' matters: it is forwarded with the
                // session id, and any other status is dropped.
                if (!(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "Ignoring CALL_STATUS_IND as we don't have the call id in the list");
                    if (statusText.equalsIgnoreCase("failed")) {
                        mCallback.uccOnReceivedCallStatus(callSessionId,
                                CallDetailInfo.CallStatus.FAILED.ordinal());
                    }
                    return;
                }

                switch (callStatusCode) {

                    // Code 180 marks the call RINGING, keeps the telecom connection in the dialing
                    // state, and starts the ringback tone, on the speaker when the speaker flag is
                    // set.
                    case 180:
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                        TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                        CallNotifier.getInstance().startPlayingRingback(SharedCallsDetailInfo.getInstance().isSpeakerOn());
                        break;

                    // Code 100 marks the call CONNECTING and the telecom connection as ringing.
                    case 100:
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        TelecomConnectionsInfo.getInstance().setRinging(callSessionId);
                        break;

                    // Code 200 means CONNECTED only if a connected indication was already counted
                    // or the text equals the call_status_connected string. Otherwise callType 1
                    // becomes CONNECTING and other calls become RINGING. The counter is always
                    // raised and local hold cleared. Example: a first 200 with other text on an
                    // outgoing call gives RINGING, and the next 200 gives CONNECTED.
                    case 200:
                        if(mCallConenctedIndCnt > 0 || statusText.equalsIgnoreCase(mContext.getResources().getString(R.string.call_status_connected)))
                            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                         else if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getCallType() == 1) {
                                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                                    TelecomConnectionsInfo.getInstance().setRinging(callSessionId);
                        } else {
                                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                                    TelecomConnectionsInfo.getInstance().setDialing(callSessionId);
                        }
                        mCallConenctedIndCnt++;
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnHold(false);
                        break;

                    // Code 603 ends the call as FAILED_MAX_CALLS_EXCEEDED. The status and reason
                    // are stored before removeCallData, so CallStatsInd later finds them in
                    // mTempCallDetailInfoMap and cancels the Mint transaction.
                    case 603:
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallStatus(CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setCallEndReason(statusFailText);
                        CallNotifier.getInstance().stopPlayingRingback();
                        removeCallData(callSessionId, false, false);
                        TelecomConnectionsInfo.getInstance().setCallEndedLocal(callSessionId);
                        FileLogUtils.d("UCCSDKCallInteractorImpl", "onReceive() CallInteractorImplBroadcastReceiver.CALL_STATUS_IND,  Call Failed: max simultaneous calls exceeded");
                        mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED.ordinal());
                        break;

                    // Any other code ends the call as FAILED with the failure text, which is also
                    // shown as a toast when present.
                    default:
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
                // The status is forwarded only when this session is the current active call;
                // otherwise only an error is logged.
                CallDetailInfo curCallObj = SharedCallsDetailInfo.getInstance().getActiveCallObject();

                if (curCallObj != null && callSessionId.equals(curCallObj.getSessionId())) {
                    mCallback.uccOnReceivedCallStatus(curCallObj.getCallStatus().ordinal());
                } else {
                    FileLogUtils.e("UCCSDKCallInteractorImpl", "onReceive() CallInteractorImplBroadcastReceiver.CALL_STATUS_IND, ERROR: callSessionId != mActiveCallSessionId");
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallActiveInd")) {
                // Call became active: it is counted as connected, ringback stops and the telecom
                // connection goes active.
                mCallConenctedIndCnt++;
                CallNotifier.getInstance().stopPlayingRingback();
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND sessionId:" + callSessionId);
                TelecomConnectionsInfo.getInstance().setActive(callSessionId);
                // A pending bridge passcode starts its DTMF sequence here, on a Handler bound to
                // this receiver's thread.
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
                // Only the first active indication stamps the wall-clock and elapsed-realtime
                // start times. A call that already has a start time counts as a repeat indication
                // and returns before any callbacks, the state broadcast or the audio restore.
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
                // The duration comes from this session when an id is present; the active-call
                // fallback is used only with a single call.
                if (!TextUtils.isEmpty(callSessionId)) {
                    callDuration = getCallDuration(callSessionId);
                } else if (!isTwoCallsActive() && activeCallObj != null) {
                    callDuration = getCallDuration(activeCallObj.getSessionId());
                }
                // An outgoing active call (callType 2) is reported as an accept result when two
                // calls exist, with the held call's name and duration, and as an outgoing-active
                // event otherwise. Incoming calls get uccOnReceivedIncomingCallActive.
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

                // Other parts of the app are told that a call is now running, and the audio route
                // is reapplied for the connected call.
                boolean isCallStateActive = true;
                FileLogUtils.d("UCCSDKCallInteractorImpl", "In CALL_ACTIVE_IND, broadcasting Action ACTION_CALL_STATE, CallStatus is " + isCallStateActive);
                Intent callStateIntent = UCCServiceIntent.Calls.getCallStateIntent(isCallStateActive);
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(callStateIntent);
                restoreAudioOutputDevice();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallStatsInd")) {
                // Call statistics can arrive after removeCallData has dropped the call, so both
                // maps are searched; unknown sessions are ignored.
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callStatsJSON = intent.getStringExtra("extra_call_stats_id");
                FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND, callSessionId : " + callSessionId + ", callStatsJSON : " + callStatsJSON);

                if (!mTempCallDetailInfoMap.containsKey(callSessionId) && !SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId)) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND,  " +
                            "mTempCallDetailInfoMap and SharedCallsDetailInfo doesn't contain callSessionId : " + callSessionId);
                    return;
                }

                String callEndReason = "";
                boolean isFailed = false;
                CallDetailInfo.CallStatus callStatus = null;
                CallDetailInfo callDetailInfo = null;
                // mTempCallDetailInfoMap wins when both maps hold the id, since it has the state
                // captured when the call ended.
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

                // FAILED and FAILED_MAX_CALLS_EXCEEDED lead to cancelling the Mint transaction
                // instead of stopping it normally.
                if ((callStatus == CallDetailInfo.CallStatus.FAILED || callStatus == CallDetailInfo.CallStatus.FAILED_MAX_CALLS_EXCEEDED)) {
                    isFailed = true;
                }

                FileLogUtils.d("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND callStatus=" + callStatus + ", callEndReason=" + callEndReason);

                // Without stats JSON there is nothing to report: Mint is flushed and the temporary
                // entry dropped.
                if (null == callStatsJSON || callStatsJSON.isEmpty()) {
                    Mint.flush();
                    mTempCallDetailInfoMap.remove(callSessionId);
                    return;
                }


                // parse json
                CallStatsData callStatsData = JsonParser.getInstance().parseCallStatsData(callStatsJSON);
                // Builds the QoE record. The network call id replaces the session id when present,
                // and the tenant fields come from the first tenant id found for the user's email.
                QoEBuilder qoe = new QoEBuilder(mContext);

                try {

                    qoe.setCallStatsJson(callStatsJSON);                    /* set the stats json */

                    qoe.setCallId(callSessionId);                           /* set the call id */
                    if (callStatsData.getCallInfo() != null && !TextUtils.isEmpty(callStatsData.getCallInfo().getNetworkCallId())) {
                        qoe.setCallId(callStatsData.getCallInfo().getNetworkCallId());
                    }

                    qoe.setClientId(PersistenceManager.getInstance().getUCCClientId()); /* set the client id */

                    final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    String uniqueEmail = userProfile.getmEmail();
                    // With no tenant id, the tenant fields stay unset and only an error is logged.
                    final List<String> tenantIDs = FederationDataInteractor.getInstance(context).getTenantIds(uniqueEmail);
                    if(!tenantIDs.isEmpty())
                    {
                        String tenantID = tenantIDs.get(0);
                        qoe.setTenant(tenantID);
                        qoe.setTenantId(tenantID);
                    }
                    else{
                        FileLogUtils.e("UCCSDKCallInteractorImpl", "UCCServiceIntent.Calls.CALL_STATS_IND, uniqueEmail : " +uniqueEmail +", tenantIDs is empty");
                    }
                    qoe.setTenantUserId(userProfile.getTuid());
                    // Call direction comes from callType: 2 gives 'OUT', and anything else,
                    // including a missing call, gives 'IN'.
                    if (callDetailInfo != null && callDetailInfo.getCallType() == 2)
                        qoe.setCallType("OUT");
                    else
                        qoe.setCallType("IN");

                    String qoeJsonString = qoe.toJSONString(true);

                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_STATS_IND, Splunk QoE: " + qoeJsonString);

                    // Upload QoE to MINT. cancel if it's failed case.
                    if (isFailed) {
                        // Failed calls cancel the Mint transaction with the stored end reason.
                        Mint.transactionCancel(mintTxID, callEndReason, "QOE", qoeJsonString);
                    }
                    else {
                        // Successful calls are stopped in Mint only if QoEBuilder accepts the
                        // duration or reports the call as failed. They are posted through
                        // postToUNIRESTTask only when QoE is enabled. Other calls are not
                        // uploaded.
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

                // The temporary entry is removed after processing, including after a JSON error,
                // since the try block covers only the QoE building.
                mTempCallDetailInfoMap.remove(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.APIFailureInd")) {
                // The session id is read from the extra_call_stats_id key and recorded as an API
                // failure for QoE.
                String callSessionId = intent.getStringExtra("extra_call_stats_id");
                QoEBuilder.addAPIFailureIndication(callSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallEndedInd")) {

                // Remote end of a call: the connected counter is reset, the telecom connection is
                // marked as remotely ended, and tones stop.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND");
                mCallConenctedIndCnt = 0;
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                TelecomConnectionsInfo.getInstance().setCallEndedRemote(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().startMusicPlayback();
                CallDetailInfo callObj = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                // A consult-transfer call that ends is an intermediate transfer step. Its id is
                // kept in callTransferIntermittentSessionId so the later transfer status can still
                // be handled after removeCallData drops the call.
                if (callObj != null && callObj.isConsultTransfer()) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND isConsultTransfer case sessionId: "
                            + callSessionId);
                    callTransferIntermittentSessionId = callSessionId;
                    mCallback.uccOnCallTransferStatus(callSessionId, "intermittent");
                }
                // Passes missed as true (kept only for incoming calls) and isSendCancelled as true
                // to removeCallData.
                removeCallData(callSessionId, true, true);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallRejectedInd")) {

                // Remote reject: the telecom connection is marked rejected, ringback stops, and
                // the call goes through removeCallData with both flags false.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_REJECTED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                TelecomConnectionsInfo.getInstance().setRejected(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().startMusicPlayback();
                removeCallData(callSessionId, false, false);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallHoldCnf")) {

                // Hold request acknowledged. Success only means the request was accepted, so
                // hold-in-progress stays true until CallHoldStatus delivers the final result; a
                // failure clears it at once.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);

                if(callDetailInfo != null)
                    callDetailInfo.setHoldInProgress(bRequestSuccessfull);
                if (bRequestSuccessfull) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "HoldCall success");
                    mCallback.uccOnReceivedCallHoldInProgress(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "HoldCall error");
                    mCallback.uccOnReceivedCallHoldFailure(callDetailInfo);
                    // A failed hold ends any swap, and a swap failure is reported only when
                    // exactly two 1:1 calls exist.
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
                // Unhold acknowledgement, handled like the hold one: success keeps
                // unhold-in-progress set until CallUnholdStatus or CallUnHeldInd arrives, and
                // failure clears it.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_UNHOLD_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean bRequestSuccessfull = intent.getBooleanExtra("extra_was_request_successful", false);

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
                // The shared mute flag takes the request's success value, so a failed mute leaves
                // it false; the per-call flag is set only on success.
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
                // The reverse of the mute case: success clears the shared mute flag and failure
                // sets it.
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
                // The device type defaults to 3 when the extra is missing; the callback receives
                // both the type and the outcome.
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
                // Bluetooth audio is ready: the output switches to Bluetooth and the indicator is
                // updated, but only while a callback is attached.
                if (null != mCallback) {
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

                // Add-video acknowledged. On success the call is marked as video at once, before
                // CallVideoAddedInd arrives.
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

                // Video call active: ringback stops, the proximity mode switches to video, and the
                // start time is stamped if it is not yet set.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.VIDEO_CALL_ACTIVE_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                CallNotifier.getInstance().stopPlayingRingback();
                UCCMainApp.getInstance().updateProximitySensorMode(2, true);
                if ((SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0) &&
                        (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null) &&
                        (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getStartTime() <= 0)) {
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setStartTime(System.currentTimeMillis());
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setRealStartTime(SystemClock.elapsedRealtime());
                }
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                long startTime = callDetailInfo != null ? callDetailInfo.getStartTime() : 0;
                // The duration is whole seconds since the start time ensured just above.
                long duration = (System.currentTimeMillis() - startTime) / 1000L;
                mCallback.uccOnReceivedVideoCallActive(duration);

            } else if(intent.getAction().equals("com.valsaro.uccapp.android.CallHeldInd")) {
                // The remote side held the call. isOnHeld is set, and the held callback fires only
                // if the call is not also on local hold.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HELD_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                if (null != SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId)) {
                    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).setOnHeld(true);
                    if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isOnHold()) {
                        mCallback.uccOnReceivedCallHeld();
                    }
                }
                // The telecom connection is set on hold even for an unknown session.
                TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallHoldStatus")) {
                // Final hold result. Hold-in-progress is cleared. On 'ok', the call is marked held
                // and one pending follow-up runs, checked in this order: swap with two calls,
                // blind transfer, device switch, add participants, swap with a group call, then a
                // deferred second-call start. The first matching case wins.
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callHoldStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS, callSessionId is " + callSessionId + ", status : " + callHoldStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
               
                if(callDetailInfo != null) {
                    callDetailInfo.setHoldInProgress(false);
                    if (callHoldStatus.equals("ok")) {
                        callDetailInfo.setOnHold(true);
                        TelecomConnectionsInfo.getInstance().setOnHold(callSessionId);
                        CallDetailInfo inActiveCallObj = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
                        if (isSwapCallInitiated && inActiveCallObj != null && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " isSwapCallInitiated : " + isSwapCallInitiated + ", inActiveCallDetailInfo : "
                                    + inActiveCallObj);
                            // Swap, step two. If the inactive call is on local hold, it is unheld
                            // and CallUnholdStatus finishes the swap; if only the remote side
                            // holds it, the swap finishes here.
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
                            // Blind transfer after the hold: the flag is cleared, and the transfer
                            // request is posted with the saved target.
                            mIsBlindCallTransferInitiated = false;
                            SDKManager.getInstance().postToMainQueue(
                                    UCCServiceIntent.Calls.getCallBlindTransferReqBundle(callDetailInfo.getSessionId(), mBlindCallTransferRemoteUri), 9967);
                            mBlindCallTransferRemoteUri = null;
                        } else if (mIsSwitchDeviceInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " mIsSwitchDeviceInitiated : " + mIsSwitchDeviceInitiated);
                            // Device switch after the hold, using the instance id saved by
                            // uccCallSwitchDevice.
                            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallSwitchDeviceReqBundle(callDetailInfo.getSessionId(), mDeviceInstanceId)
                                    , 9965);
                            mIsSwitchDeviceInitiated = false;
                            mDeviceInstanceId = null;
                        } else if (mIsAddParticipantsInitiated) {
                            FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, callSessionId : "
                                    + callSessionId + " mIsAddParticipantsInitiated : " + mIsAddParticipantsInitiated);
                            // Add participants after the hold: the callback starts the group call.
                            mIsAddParticipantsInitiated = false;
                            mCallback.uccOnHoldSuccessStartGroupCall();
                        } else if (isSwapCallInitiated && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 2
                                && SharedCallsDetailInfo.getInstance().getCallObject(CallDetailInfo.ObjectType.GROUP) != null) {
                            // Swap between a 1:1 call and a group call: the held 1:1 call only
                            // becomes inactive.
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_HOLD_STATUS HOLD SUCCEEDED, resetActiveStatus :  reset call as Inactive : " + callSessionId);
                            isSwapCallInitiated = false;
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
                        } else if (startCallObject != null) {
                            // Deferred second call from uccCallStart, started now that the active
                            // call is held, using the parked parameters.
                            TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(startCallObject.getRemoteNumberOrUri(), null,
                                    startCallObject.isVideo(), startCallObject.getnType(),
                                    startCallObject.getLineInfo(), startCallObject.isSecondCall(), 
                                    startCallObject.getRelatedSessionId(), startCallObject.isConsultTransfer(), startCallObject.getLineName()));
                            UCCMainApp.getInstance().updateProximitySensorMode(2, startCallObject.isVideo());
                            startCallObject = null;
                            return;//So that uccOnReceivedCallHoldSuccess is not called.
                        }
                        // Reached for every 'ok' case except the deferred start.
                        mCallback.uccOnReceivedCallHoldSuccess(callDetailInfo);
                    } else {
                        // Any status other than 'ok' is a failure. The swap flag and whichever
                        // pending-operation flag is set are cleared, transfer and device switch
                        // report 'fail', and a parked second call is dropped.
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
                // Final unhold result. Unhold-in-progress is cleared. On 'ok' the call is unheld
                // locally, and if the remote side still holds it, the held callback is sent.
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callUnholdStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHOLD_STATUS, callSessionId is " + callSessionId + ", status is " + callUnholdStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);

                if(callDetailInfo != null) {
                    callDetailInfo.setUnHoldInProgress(false);
                    if (callUnholdStatus.equals("ok")) {
                        callDetailInfo.setOnHold(false);
                        TelecomConnectionsInfo.getInstance().unHold(callSessionId);
                        if (callDetailInfo.isOnHeld()) {
                            mCallback.uccOnReceivedCallHeld();
                        }
                        // Last step of a swap with two 1:1 calls: this call becomes active, the UI
                        // swaps, and success is reported with the new active and inactive ids.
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
                            // Swap with a group call: only the active status moves to this call.
                            FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHOLD_STATUS UNHOLD SUCCEEDED, resetActiveStatus :  reset call as Active : " + callSessionId);
                            isSwapCallInitiated = false;
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, true);
        
                        }
                        // Success is reported in every 'ok' case, after any swap handling.
                        mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo);
                    } else {
                        if (isSwapCallInitiated) {
                            isSwapCallInitiated = false;
                        }
                        mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMultitaskCallHoldInd")) {

                // Request to hold the active call. An unheld active call is held; otherwise the
                // event is only logged.
                FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND  Request for handling call hold in multiple getInstance.");
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
                if (callDetailInfo != null && !callDetailInfo.isOnHold()) {
                    uccCallHold(false);
                } else if (callDetailInfo == null) {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND active callDetailInfo is null");
                } else {
                    FileLogUtils.d("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MULTITASK_CALL_HOLD_IND callDetailInfo.isOnHold=" + callDetailInfo.isOnHold() +
                            ", sessionId=" + callDetailInfo.getSessionId());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallUnHeldInd")) {
                // The remote side resumed the call; a missing or unknown session id is ignored.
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

                // A pending local unhold answered by an unheld indication counts as a completed
                // unhold: all hold flags are cleared and success is reported.
                if (callDetailInfo!=null && callDetailInfo.isUnHoldInProgress()) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND UnHold Call callSessionId : "+callSessionId);
                    callDetailInfo.setUnHoldInProgress(false);
                    callDetailInfo.setOnHold(false);
                    callDetailInfo.setOnHeld(false);
                    mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo);
                    TelecomConnectionsInfo.getInstance().unHold(callSessionId);
                } else if (callDetailInfo !=null) {
                    // Otherwise only the remote hold ends. The unheld callback fires if the call
                    // is not on local hold, and a video call gets its video listener attached
                    // again.
                    callDetailInfo.setOnHeld(false);
                    if (!callDetailInfo.isOnHold()) {
                        mCallback.uccOnReceivedCallUnheld();
                    }
                    if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isVideo()) {
                        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoListenerIntent(callSessionId));
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoAddedInd")) {

                // Video added: the call is marked as video, and the callback learns the party and
                // whether this side started it; then the initiator flag resets.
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
                mCallback.uccOnReceivedVideoCallAdded(callSessionId, number, name, addVideoInitiator);
                addVideoInitiator = false;

                UCCMainApp.getInstance().updateProximitySensorMode(2, true);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallVideoDroppedInd")) {

                // Video dropped: the call becomes audio-only and the callback gets the drop
                // reason. Unknown sessions are reported with empty strings.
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
                // The device switch acknowledgement is only logged; hold failures before the
                // switch are reported from the CallHoldStatus handler.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_CNF");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean switchDeviceStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " switchDeviceStatus : " + switchDeviceStatus);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferStatus")) {
                // Final transfer result. It is reported when the call is still known, or when a
                // consult-transfer call ended remotely earlier; otherwise it is ignored.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_STATUS");

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callTransferStatus = intent.getStringExtra("extra_call_status_code");
                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " callTransferStatus : " + callTransferStatus);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
                if (callDetailInfo != null || !TextUtils.isEmpty(callTransferIntermittentSessionId)) {
                    mCallback.uccOnCallTransferStatus(callSessionId, callTransferStatus);

                } else {
                    return;
                }
                // For a known call, 'ok' ends it through removeCallData, and for a consult
                // transfer it also clears all remaining 1:1 calls. 'fail' cancels the Mint
                // transaction and drops any temporary entry.
                if(callDetailInfo != null) {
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
                    // Known only through the intermittent id: 'ok' clears all 1:1 calls, and
                    // 'fail' cancels the Mint transaction.
                    if (callTransferStatus.equals("ok")) {
                        clearCallData();
                    } else if (callTransferStatus.equals("fail")) {
                        Mint.transactionCancel(mintTxID, "Transfer failed", QoEBuilder.getSplunkCustomData());
                        mTempCallDetailInfoMap.remove(callSessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRemoteCallInfoUpdated")) {
                // Remote party details changed. The stored name and URI are replaced when the call
                // is known, and the callback is told in both cases.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_CALL_REMOTE_INFO_UPDATE");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String remoteDisplayname = intent.getStringExtra("extra_display_name");

                FileLogUtils.i("UCCSDKCallInteractorImpl", "callSessionId : " + callSessionId + " remoteUri : " + remoteUri + " remoteDisplayName : " + remoteDisplayname);
                CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(callSessionId);
                if (callDetailInfo == null) {
                    FileLogUtils.i("UCCSDKCallInteractorImpl", "UCC_CALL_REMOTE_INFO_UPDATE callDetailInfo is null");
                } else {
                    callDetailInfo.setRemotePartyName(remoteDisplayname);
                    callDetailInfo.setRemotePartyNumber(remoteUri);
                }
                mCallback.uccOnRemoteCallInfoUpdated(callSessionId, remoteUri, remoteDisplayname);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd")) {
                // Meeting participant status. When someone joins, each 1:1 call whose remote
                // number has the same getMinMatch value as the participant's number gets an end
                // request.
                FileLogUtils.i("UCCSDKCallInteractorImpl", "CallInteractorImplBroadcastReceiver.UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND");
                intent.getStringExtra("extra_meeting_id");
                String meetingRemoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                String meetingStatus = intent.getStringExtra("extra_meeting_status");
                String meetingNumber = Utils.Number.extractNumberFromUri(meetingRemoteUri);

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
                // mIsHandOffSet tracks only the 'trying' state, so any other status clears it.
                mIsHandOffSet = fsvrccStatus.equalsIgnoreCase("trying") ? true : false;
                if (!TextUtils.isEmpty(fsvrccStatus)) {
                    // 'trying', 'failed' and 'complete' map to CONNECTING, FAILED and CONNECTED
                    // for the status callback. Every non-empty status also reaches
                    // uccOnReceivedHandOffStatus.
                    switch (fsvrccStatus) {
                        case "trying":
                            mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.CONNECTING.ordinal());
                            break;

                        case "failed":
                            mCallback.uccOnReceivedCallStatus(CallDetailInfo.CallStatus.FAILED.ordinal());
                            break;

                        // After a completed handoff, a held active call is reported again through
                        // uccOnReceivedCallHoldSuccess.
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
                // Ad hoc meeting ended; this is forwarded only while a callback is attached.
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
