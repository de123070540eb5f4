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

// Handles call start, hold and unhold requests for the UCC SDK and manages the
// call-related receivers and listeners.
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {

    public class NativePhoneStateChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "NativePhoneStateChangeBroadcastReceiver");

            // With the Telecom framework in use, call state comes from there, so the native
            // listener is not attached.
            if (TelecomUtils.useTelecomFramework()) {
                return;
            }

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // The listener and manager are created lazily. removeCallback clears the listener,
                // so the next broadcast after it creates a new one.
                if (phoneListener == null) {
                    phoneListener = new UccPhoneStateListener();
                }

                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }
                // Listening again with the same listener replaces its event mask, so repeated
                // broadcasts do not stack listeners.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private static final String TAG = "UCCSDKCallInteractorImpl";
    private static String mintTxID = "";
    private final Context mContext;
    private UCCSDKCallInteractor.Callback mCallback;

    private String bridgePasscode;
    private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
    private NativePhoneStateChangeBroadcastReceiver mNativePhoneStateChangeBroadcastReceiver = null;
    private final HashMap<String, CallDetailInfo> mTempCallDetailInfoMap = new HashMap<>();
    private final int MAX_NO_OF_CALLS_ALLOWED = 2;
    private final String AUDIO_CALL_TYPE = "audio", VIDEO_CALL_TYPE = "video";

    private  String mDeviceInstanceId;

    private  String mBlindCallTransferRemoteUri;

    private UccPhoneStateListener phoneListener;

    private int mCallConenctedIndCnt = 0;
    private TelephonyManager telephonyManager;
    private boolean addVideoInitiator = false;
    private boolean mIsCallIntentsReceiverRegistered = false;
    private boolean endAndAcceptIncomingCall = false;
    private boolean isSwapCallInitiated = false;

    private BluetoothService mBluetoothService = null;
    private BluetoothBroadcastReceiver mBlueToothService;
    private boolean mIsHandOffSet = false;
    private boolean mIsBlindCallTransferInitiated = false;
    private boolean mIsSwitchDeviceInitiated = false;
    private boolean mIsAddParticipantsInitiated = false;
    private String callTransferIntermittentSessionId = null;
    private StartCallObject startCallObject = null;
    private boolean isCallHoldDueToNativeCall = false;

    static final String STATUS_FAIL = "fail";
    static final String STATUS_OK = "ok";
    static final String STATUS_INTERMITTENT = "intermittent";

    /**
     * Receivers are registered at construction and released in removeCallback.
     */
    public UCCSDKCallInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                    UCCSDKCallInteractor.Callback callback, Context context) {
        super(threadExecutor, mainThread);
        mCallback = callback;
        mContext = context;

        mBluetoothService = BluetoothService.getInstance(UCCMainApp.getInstance());
        registerBroadcastReceiver();
        registerNativePhoneStateChangeReceiver();
        registerBluetoothChangeReceiver();
    }

    /**
     * Marks a call as active and subscribes to headset changes. removeCallback reverses both.
     */
    @Override
    public void addCallback(UCCSDKCallInteractor.Callback callback) {
        mCallback = callback;
        UCCMainApp.getInstance().setIsCallActive(true);
        HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);
    }

    @Override
    public void removeCallback(UCCSDKCallInteractor.Callback callback) {
        mCallback = null;
        if (phoneListener != null) {
            if (telephonyManager == null && mContext != null) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (telephonyManager != null) {
                // LISTEN_NONE detaches the listener before the reference is dropped. Otherwise
                // TelephonyManager would keep delivering call-state events to it.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener = null;
        }

        UCCMainApp.getInstance().setIsCallActive(false);
        HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);

        FileLogUtils.d(TAG, "In removeCallback(), broadcasting Action ACTION_CALL_STATE, CallStatus is false");
        Intent updateCallStartButtonIntent = UCCServiceIntent.Calls.getCallStateIntent(false);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(updateCallStartButtonIntent);

        // Each receiver is unregistered only if it is still held, and then nulled, so a second
        // removeCallback does not unregister twice.
        if (mCallIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCallIntentsReceiver);
            mCallIntentsReceiver = null;
            mIsCallIntentsReceiverRegistered = false;
        }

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

        // Telecom connections that remain when no 1:1 call exists are logged and torn down so they
        // do not outlive the calls.
        if (TelecomConnectionsInfo.getInstance().getNumberOfCallConnections() > 0
                && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
            FileLogUtils.e(TAG, "removeCallback() Error. Existing Telcom connections while 1:1 calls=0");
            TelecomDebugUtil.printCallCounts(UCCMainApp.getInstance());
            TelecomConnectionsInfo.getInstance().printConnectionMapInfo();
            TelecomConnectionsInfo.getInstance().destroyCallConnections();
        }
    }

    @Override
    public void uccCallStart(String uri, String displayName,
            boolean isVideoCall, String sessionID, String device_id,
            boolean isGroupCall, String transactionID) {
        FileLogUtils.d(TAG, "In uccCallStart()");
        CallDetailInfo activeCallDetailInfo = null;
        boolean isMasterCall = false;
        WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType;
        String destinationUri = uri;
        // Per-call state is reset so that values from an earlier call do not carry into this one.
        mCallConenctedIndCnt = 0;
        bridgePasscode = "";
        // Exactly one existing 1:1 call means the new call is the second, which is the most
        // MAX_NO_OF_CALLS_ALLOWED permits.
        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 1) {
            isMasterCall = true;
        }
        // Emergency numbers skip the passcode handling, holding, audio selection and proximity
        // setup below.
        if (TelephonyUtils.isEmergencyCallingNumber(uri)) {
            handleEmergencyCall(uri, false, sessionID, isMasterCall);
            return;
        }
        if (!isMasterCall && Utils.isBridgePassCodeUri(uri)) {
            // Splits a bridge URI into the dial target and the passcode, which runs from the first
            // comma through the last '#'. For example, "5550100,,1234#" gives bridgePasscode
            // ",,1234#" and uri "5550100". This is skipped for a second call, so only the first
            // call gets a passcode.
            bridgePasscode = uri.substring(uri.indexOf(','), uri.lastIndexOf('#') + 1);
            uri = uri.substring(0, uri.indexOf(','));
        }
        if (Utils.Number.isEmailAddress(uri)) {
            destinationUri = Utils.Number.extractEmailFromUri(uri.toLowerCase());
        } else {
            // Strips formatting so the SDK gets digits only, e.g. "+1 (555) 010-0100" becomes
            // "+15550100100".
            destinationUri = PhoneNumberUtils.normalizeNumber(uri);
        }
        // A null or non-email session ID is passed through unchanged.
        if (sessionID != null && Utils.Number.isEmailAddress(sessionID)) {
            sessionID = Utils.Number.extractEmailFromUri(sessionID);
        }

        String activeSessionId = SharedCallsDetailInfo.getInstance().getActiveCallSessionId();
        int callCount = getCallCount();
        // A second call may start only once the current active call is held. If handoff is set,
        // the hold is not attempted and the start is abandoned with a toast.
        if (callCount > 0 && !TextUtils.isEmpty(activeSessionId) && !((CallDetailInfo) SharedCallsDetailInfo.getInstance()
                .getCallDetailInfoMap().get(activeSessionId)).isOnHold()) {
            if (mIsHandOffSet) {
                Toast.makeText(mContext, R.string.call_hold_failed, Toast.LENGTH_LONG).show();
                return;
            }
            FileLogUtils.d(TAG, "In uccCallStart() Calling uccCallHold");
            uccCallHold(false);
        }

        // The audio route is chosen only for the first call. Later calls reuse the shared output
        // device so that starting a call does not move audio. A wired headset (state 1) wins over
        // Bluetooth, and Bluetooth wins over the earpiece.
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

        if (PersistenceManager.getInstance().getUserProfile() != null) {
            displayNameToSend = PersistenceManager.getInstance().getUserProfile().getFullName();
        }

        // A CWL line name, when present, overrides the profile full name. displayNameToSend stays
        // null if neither exists.
        CWLData cwlData = Utils.getCWLLine(mContext, sessionID);
        if (cwlData != null) {
            displayNameToSend = cwlData.getName();
        }

        if (!TextUtils.isEmpty(displayNameToSend)) {
            // Names may arrive percent-encoded, e.g. "A%20B" becomes "A B".
            displayNameToSend = Uri.decode(displayNameToSend);
        }

        if (isMasterCall) {
            activeCallDetailInfo = (CallDetailInfo) SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(activeSessionId);
            // uccCallHold only sets the hold-in-progress flag and posts a request, so right after
            // the hold above, isOnHold is usually still false and this branch is taken.
            if (!activeCallDetailInfo.isOnHold()) {
                // Start is deferred until the active call has been put on hold
                startCallObject = new StartCallObject(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend);
            } else {
                TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend));
            }
        } else {
            TelecomUtils.startCall(UCCServiceIntent.Calls.getCallStartBundleReq(destinationUri, null, isVideoCall, audioDeviceType, sessionID, isMasterCall, device_id, isGroupCall, displayNameToSend));
        }
        //Enable proximity sensor
        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideoCall);
    }

    private void uccPutPreviousCallOnHold(CallDetailInfo callDetailInfo) {
        // The hold is requested only for a call that is neither held nor already being held, so no
        // duplicate request is posted.
        if (callDetailInfo != null && !callDetailInfo.isOnHold() && !callDetailInfo.isHoldInProgress()) {
            FileLogUtils.d(TAG, "uccPutPreviousCallOnHold() requesting call hold. sessionId=" + callDetailInfo.getSessionId());
            callDetailInfo.setHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallHoldReqBundle(callDetailInfo.getSessionId(),
                    callDetailInfo.isVideo(), false), 9975);
        }
    }


    @Override
    public void uccCallHold(boolean isCallTransfer) {
        FileLogUtils.d(TAG, "uccCallHold() isBeforeTransfer=" + isCallTransfer);
        // Holds only the active call. A null active call is logged and ignored.
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isCallEndInProgress() ) {
               FileLogUtils.d(TAG, "uccCallHold() Call end in progress returning. sessionId=" + callDetailInfo.getSessionId());
               return;
            }
            // Returning here keeps uccCallHold from posting a second hold for the same call.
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

    @Override
    public void uccCallUnhold() {
        FileLogUtils.d(TAG, "uccCallUnhold()");
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
        if (callDetailInfo != null) {
            if (callDetailInfo.isCallEndInProgress()) {
               FileLogUtils.d(TAG, "uccCallUnhold() Call end in progress returning. sessionId=" + callDetailInfo.getSessionId());
               return;
            }
            // Only an unhold already in progress blocks the request. Whether the call is currently
            // held is not checked.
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

    public void uccUnHoldPreviousCall(CallDetailInfo callDetailInfo) {
        if (callDetailInfo != null) {
            // Unlike uccCallUnhold, an unhold already in progress is reported to the callback as a
            // failure instead of being ignored.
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

    @Override
    public void uccUnHoldInActiveCall() {
        // Acts on the inactive call, i.e. the one not currently active.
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

    @Override
    public void uccCallHoldCallWithSessionId(String sessionId) {
        FileLogUtils.d(TAG, "uccCallHoldCallWithSessionId() sessionId="+ sessionId);
        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallObject(sessionId);
        if (callDetailInfo != null) {
            // Unlike uccCallHold, the request is posted without checking the call-end, hold or
            // hold-in-progress flags.
            callDetailInfo.setHoldInProgress(true);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallHoldReqBundle(sessionId, callDetailInfo.isVideo(), false), 9975);
        }
    }

}
