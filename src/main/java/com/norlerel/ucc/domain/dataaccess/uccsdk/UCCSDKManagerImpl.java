package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractor;
import com.norlerel.ucc.system.SIMStateChangeBroadcastReceiver;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import java.util.Iterator;
import java.util.List;

public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface
{
    private static final String TAG = "UCCSDKManagerImpl";
    private static final String ONGOING_SERVICES_CHANNEL_ID = "OngoingServices";
    static final String RESPONSE_OK = "ok";
    public static final int SEC_ERROR_UNKNOWN_ISSUER = 998;

    /*WebRTC related values*/
    private static Context mContext = null;
    private static UCCSDKMessagingInteractor mUccMessagingInteractor;
    private static UCCSDKAdapter.MeetingCallback mUCCSDKAdapterMeetingCallback;

    private static ImageView mVideoRemoteView = null;
    private static LinearLayout mVideoLocalView = null;

    /*Norlerel SDK Initialized or not*/
    private static boolean mMavMeetingSdkInitialized = false;

    private boolean isGenericFQDNReq;
    private UCCMeetingRequest mUCCMeetingRequest = null;
    private UCCScreenShareRequest mUCCScreenShareRequest = null;
    private UCCWBRequest mUCCWBRequest = null;
    private boolean mIsSubscriptionReq = false;

    // Indicates if the session is expired, in which case we cannot re-register again
    private boolean mIsSessionExpire = false;

    // Indicating if the deregister req has been requested from the APP
    private boolean mDeActivationReq = false;

    /*Reference to the Network Connectivity Change Receiver*/
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;
    /**
     * Indicating the current active connection bearer, -1 until one is known
     */
    private int mCurrentConnectionBearer = -1;

    private boolean mUnRegisterHasBeenRequested = false;//indicates a de-registration was requested and is not complete yet
    private boolean mUnRegisterAfterRegistrationComplete = false;

    private String mPushToken = null;
    private String mBaseUrl = null;
    private String mClientIp = null;

    private String mCWLLineStatusUpdatePending = null;

    private boolean isHandOffSet = false;
    /*This is used to check for the SIM state the 1st time the SIM card configuration is changed*/
    private boolean mSimStateFirstIntent = true;

    //keep a note of broadcast receiver so that it can be later de-registered
    private AndroidSystemServicesStatusChangeReceiver mAndroidSystemServicesStatusChangeReceiver = null;
    private SIMStateChangeBroadcastReceiver mSimChangeReceiver = null;


    //Gcm or Fcm notifications queue
    private List<String> mGcmFcmContentList = null;

    //data for our notification
    private static UCCSDKManagerImpl.UCCSDKManagerImplBroadcastReceiver iReceiver = null;
    private Notification mNotification;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder instance.
        return m_Binder;
    }

    public static ImageView getVideoRemoteView(){
        return mVideoRemoteView;
    }

    public static LinearLayout getVideoLocalView(){
        return mVideoLocalView;
    }


    @Override
    public void sendBroadcast(@NonNull Intent intent) {
        // Actions with the app's own prefixes are logged with a stack trace for locating the
        // caller, but the broadcast is still sent system-wide.
        if (intent.getAction().startsWith("com.valsaro.uccapp")
        ||  intent.getAction().startsWith("com.norlerel.ucc")) {
            FileLogUtils.w(TAG, "sendBroadcast() you should use LocalBroadcastManager for sending local intents. action = "+ intent.getAction(),
                    new RuntimeException());
        }
        super.sendBroadcast(intent);
    }

    @Override
    @Nullable
    public Intent registerReceiver(BroadcastReceiver receiver, @NonNull  IntentFilter filter) {
        // Only the first matching action is logged; the receiver is registered in every case.
        Iterator<String> it = filter.actionsIterator();
        while (it.hasNext()) {
            String actionName = it.next();
            if (actionName.startsWith("com.valsaro.uccapp")
            ||  actionName.startsWith("com.norlerel.ucc")) {
                FileLogUtils.w(TAG, "registerReceiver() you should use LocalBroadcastManager to register a broadcast receiver for local intents",
                        new RuntimeException());
                break;
            }
        }
        return super.registerReceiver(receiver, filter);
    }


    // Listens for system service changes such as the Bluetooth adapter state
    private class AndroidSystemServicesStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FileLogUtils.d(TAG, "AndroidSystemServicesStatusChangeReceiver(): onReceive, action is " + action);
            // Only Bluetooth adapter state changes are acted on; other actions are logged and
            // ignored.
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                handleBluetoothStateChanged(intent);
            }
        }
    }


    /*
    Enum to maintain the SDK registration states
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }

    /**
     * Registration state is static, so it is shared by every instance of the service within the
     * process.
     */
    private static SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    private static boolean mUCCSDKManagerIsActive = false;
    //Used for Re-Regisration
    private static String mSessionId = null;
    private static String mSDKRegistration_Code = null;

    private RegistrationToMWPostHandler mwPostHandler;

    public class LocalBinder extends Binder {
        /**
         * Returns the outer service so clients bound in the same process can call its methods
         * directly.
         */
        UCCSDKManagerImpl getService() {
            // Return this instance of LocalService so clients can call public methods
            return UCCSDKManagerImpl.this;
        }
    }

    private final IBinder m_Binder = new LocalBinder();
    private final Runnable handleAppMoveToForeGround = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.i(TAG, "handleAppMoveToForeGround WebRTC.uccInstance().uccState() = "+ WebRTC.uccInstance().uccState());
            // The service is moved out of the foreground before connectivity is checked, so this
            // happens even when the network is down.
            pushServiceToBackground();

            boolean internetRegistered = ConnectivityUtils.isInternetConnectivityAvailable(UCCSDKManagerImpl.this);
            FileLogUtils.d(TAG, "handleAppMoveToForeGround()=>  connected state: "+internetRegistered);

            if(internetRegistered) {
                FileLogUtils.i(TAG, "handleAppMoveToForeGround(): SDK State is "+ mSDKRegState);
                if(mSDKRegState == SDKRegState.REG_STATE_FINALIZED){
                    FileLogUtils.i(TAG, "handleAppMoveToForeGround (): initialize SDK here and register");
                    mSessionId = null;
                    // The state leaves FINALIZED before the delayed work is posted, so another
                    // foreground event within the delay does not queue a second initialize and
                    // register pair.
                    mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                    // Initialize is posted 50 ms ahead of register so the SDK instance is created
                    // before registration is attempted.
                    new Handler().postDelayed(handleStartUccInitialize,50);
                    new Handler().postDelayed(handleStartUccRegister, 500);

                } else if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                    // Re-register immediately not with the timer
                    FileLogUtils.i(TAG, "handleAppMoveToForeGround(): re-register");
                    // In CM mode the stored MSISDN is sent with the re-register; otherwise null is
                    // passed.
                    if(PersistenceManager.getInstance().getUccCMModeStatus() == true){
                        UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "","");
                    } else {
                        UCCReRegister(mSessionId, null,"",false, "","");
                    }
                } else if(mSDKRegState == SDKRegState.REG_STATE_INITIAL &&
                        WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                    /**
                     * The SDK is idling and the state is INITIAL: no registration has been made,
                     * so restore the session id from the persistence if needed and register again.
                     */
                    if(mSessionId == null) {
                        // mSessionId is static and starts null, so the persisted id is read
                        // whenever none is held in memory.
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    if(mSessionId!=null) {
                        // With no stored session info there is nothing to register again with, so
                        // the state stays INITIAL and nothing is posted.
                        if(!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
                            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                            FileLogUtils.i(TAG, "handleAppMoveToForeGround(): ReRegisterAgain !");

                            // Same 50 ms and 500 ms spacing as a fresh start, but reusing the
                            // stored session instead of a new registration.
                            new Handler().postDelayed(handleStartUccInitializeStun,50);
                            new Handler().postDelayed(handleStartUccRegisterAgain, 500);
                        }else{
                            FileLogUtils.d(TAG, "handleAppMoveToForeGround : RegisteringAgain() empty session info !");
                        }
                    }
                }
            }else{
                FileLogUtils.i(TAG, "handleAppMoveToForeGround() => network is not connected !");
            }
        }
    };

    private final Runnable handleStartUccRegister = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.i(TAG, "handleStartUccRegister mSDKRegistration_Code = "+ mSDKRegistration_Code);
            // Nothing is registered until a registration code has been set.
            if((mSDKRegistration_Code!=null)) {
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                String callID = "FriendlyTransfer";
                List<String> lineList = null;
                lineList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
                String displayName = "";

                if((userProfile!=null) && (!TextUtils.isEmpty(userProfile.getFullName()))) {
                    displayName = userProfile.getFullName();
                } else {
                    // Used when there is no profile or its full name is empty.
                    displayName = "DisplayMe";
                }

                String deviceName = Utils.getDeviceName();
                if (deviceName != null && !deviceName.isEmpty()) {
                    // A blank or null device name keeps "FriendlyTransfer" as the call id;
                    // otherwise surrounding spaces are trimmed, e.g. "  Phone A " becomes "Phone
                    // A".
                    callID = deviceName.trim();
                }

                // This keeps a second UCCRegister from starting while one is in progress or
                // already registered.
                if((mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) &&
                        (mSDKRegState != SDKRegState.REG_STATE_REGISTERED)) {
                    UCCRegister(LoginUtils.getInstance().getWRGFqdnURL(), mSDKRegistration_Code, displayName, callID, PersistenceManager.getInstance().getMSISDNValue(),
                            lineList, "");
                }
            }
        }
    };

    private final Runnable handleStartUccInitialize = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.i(TAG, "handleStartUccInitialize");
            // Create and initialize run only while the SDK is idling; in any other state the
            // existing instance is left alone.
            if(WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                uccCreateSDK(mContext, "");

                FileLogUtils.i(TAG, "handleStartUccInitialize, LoginUtils.getSTUN() is "+LoginUtils.getSTUN()+", " +
                        "LoginUtils.getSTUNPort() is "+LoginUtils.getSTUNPort());
                UCCInitializeSDK(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());
            }
        }
    };

    private Runnable handleStartUccInitializeStun = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.i(TAG, "handleStartUccInitializeStun : "+ WebRTC.uccInstance().uccState());
            // Same create and initialize steps as handleStartUccInitialize, guarded by the same
            // idling check.
            if(WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                FileLogUtils.i(TAG, "handleStartUccInitializeStun");
                uccCreateSDK(mContext, "");
                UCCInitializeSDK(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());
            }
        }
    };

    private final Runnable handleStartUccRegisterAgain = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.i(TAG, "handleStartUccRegisterAgain");
            // The stored session info string is passed through unchanged; the foreground path
            // posts this only after checking it is not empty.
            String json = PersistenceManager.getInstance().getUCCSessionInfo();
            UCCRegisterAgain(json, false,null,null);
        }
    };

    private final Runnable handleStartUccReRegisterAfterExpired = new Runnable() {
        @Override
        public void run() {
            boolean connected = ConnectivityUtils.isInternetConnectivityAvailable(UCCSDKManagerImpl.this);
            FileLogUtils.i(TAG, "handleStartUccReRegisterAfterExpired mSDKRegState = "+ mSDKRegState + " hasConnectivity = " + connected);
            // The persisted session id is used whenever the in-memory one is null or empty.
            if(TextUtils.isEmpty(mSessionId)){
                mSessionId = PersistenceManager.getInstance().getUCCSessionId();
            }

            // Re-registration runs only from NEEDREREGISTER and only with internet connectivity;
            // otherwise the state is left unchanged.
            if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER && connected) {
                // The state is set to INPROGRESS before re-registering, so a repeated trigger
                // finds it no longer NEEDREREGISTER and does nothing.
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                FileLogUtils.i(TAG, "handleStartUccReRegisterAfterExpired re-register");
                if(PersistenceManager.getInstance().getUccCMModeStatus() == true){
                    FileLogUtils.i(TAG, "handleStartUccReRegisterAfterExpired re-register => CM Mode is active");
                    UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "","");
                } else {
                    FileLogUtils.i(TAG, "handleStartUccReRegisterAfterExpired re-register => DM Mode is active");
                    UCCReRegister(mSessionId, null, "", false, "", "");
                }
            }
        }
    };

    private final Runnable handleProcessPNSGcmFcmQueue = new Runnable() {
        @Override
        public void run() {
            /**
             * Incoming notifications are kept in a queue and forwarded one at a time
             * once the SDK is registered; otherwise the queue is checked again later.
             */
            FileLogUtils.i(TAG, "handleProcessPNSGcmFcmQueue");
            // The queue drains one entry per pass. When registered, the head is forwarded, removed
            // and the next pass runs after 100 ms. When not registered, passes repeat every 500 ms
            // until registration completes. An empty queue ends the loop.
            if(!mGcmFcmContentList.isEmpty() && (mSDKRegState == SDKRegState.REG_STATE_REGISTERED)) {
                if((mGcmFcmContentList != null) && (mGcmFcmContentList.size() >= 1)) {
                    String contentStr = mGcmFcmContentList.get(0);
                    FileLogUtils.d(TAG, "handleProcessPNSGcmFcmQueue: , send intent to UCCAppHandler");
                    // Always taking index 0 keeps notifications in arrival order.
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(contentStr, Priority.IMMEDIATE, false));
                    mGcmFcmContentList.remove(0);//remove it from the Gcm Fcm queue
                    //the queue may hold more than one content item
                    new Handler().postDelayed(handleProcessPNSGcmFcmQueue,100);
                }
            } else if (!mGcmFcmContentList.isEmpty()){
                new Handler().postDelayed(handleProcessPNSGcmFcmQueue,500);
            }
        }
    };


    private final Runnable handleInitializeMavMeetingSdk = new Runnable() {
        @Override
        public void run() {
            String sessionId = PersistenceManager.getInstance().getUCCSessionId();
            String clientId = PersistenceManager.getInstance().getUCCClientId();
            // The meeting SDK is initialized only when a session id was persisted; an empty id
            // means a new registration and the flag stays false.
            if(!TextUtils.isEmpty(sessionId))
            {
                FileLogUtils.d(TAG, "handleInitializeMavMeetingSdk() :  initializing norlerel meeting sdk !");
                mMavMeetingSdkInitialized = true;
                initMavSDK(sessionId, clientId);
            }
            else
            {
                FileLogUtils.d(TAG, "handleInitializeMavMeetingSdk(): new registration !");
                mMavMeetingSdkInitialized = false;
            }
        }
    };

    private final Runnable handleUpdateMavMeetingSdk = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "handleUpdateMavMeetingSdk(): updating client id and session id !");
            String sessionId = PersistenceManager.getInstance().getUCCSessionId();
            String clientId = PersistenceManager.getInstance().getUCCClientId();

            // Both ids are re-read from persistence on each run, so the meeting SDK receives the
            // latest stored values.
            updateMavMeetingSdk(sessionId, clientId);
        }
    };
}
