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
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.activity.LoginActivity;
import java.util.ArrayList;
import android.net.Uri;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTCConfig;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.VersionChecker;
import java.util.Map;
import android.telephony.PhoneNumberUtils;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.ucc.util.LineUtils;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.FILEINFO;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.RegistrationInformationParser;
import android.os.Bundle;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.HandleSubmitRegistrationToMW;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.pelvino.webrtcsdk.ParticipantList;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import android.app.Activity;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.models.Branding;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.gcm.GcmClient;
import com.valsaro.asdk.AsdkAgent;
import java.util.UUID;
import android.net.NetworkInfo;

public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface
{
    private static final String TAG = "UCCSDKManagerImpl";
    private static final String ONGOING_SERVICES_CHANNEL_ID = "OngoingServices";
    static final String RESPONSE_OK = "ok";
    public static final int SEC_ERROR_UNKNOWN_ISSUER = 998;

    /*WebRTC related values*/
    private static Context mContext = null;

    static private UCCSDKMessagingInteractor mUccMessagingInteractor = null;
    private static MeetingCallback mUCCSDKAdapterMeetingCallback=null;

    private static ImageView mVideoRemoteView = null;
    private static LinearLayout mVideoLocalView = null;

    /*Norlerel SDK Initialized or not*/
    private static boolean mMavMeetingSdkInitialized = false;
	
	// Generic FQDN request
	private boolean isGenericFQDNReq = false;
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

	/***************************************************************************
	 * Android system services status change receiver.
	 ***************************************************************************/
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


	/***************************************************************************
	 * Local binder.
	 ***************************************************************************/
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
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The register step skips while INPROGRESS, so the earlier state is
                            // restored just before it runs.
                            if (mSDKRegState == SDKRegState.REG_STATE_INPROGRESS) {
                                mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
                            }
                            handleStartUccRegister.run();
                        }
                    }, 500);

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
            updateMavMeetingSdk(clientId, sessionId);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImpl onCreate()");

        // The active flags are set before the interactor and request helpers are built, so code
        // reached from their constructors already sees the service as running.
        mUCCSDKManagerIsActive = true;
        isGenericFQDNReq = false;
        mContext = this;
        UCCMainApp.getInstance().setUCCSDKServiceStatus(true);

        // instantiate interactor and sdk request helpers
        mUccMessagingInteractor =
                new UCCSDKMessagingInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, this);
        // The service is passed in two roles here, matching the two parameters the constructor
        // takes.
        mUCCMeetingRequest = new UCCMeetingRequest(UCCSDKManagerImpl.this, UCCSDKManagerImpl.this);
        mUCCScreenShareRequest = new UCCScreenShareRequest(UCCSDKManagerImpl.this);
        mUCCWBRequest = new UCCWBRequest(UCCSDKManagerImpl.this);
        mwPostHandler = new RegistrationToMWPostHandler(mContext);

        // Starts empty on each service creation. It is not carried over from an earlier instance.
        mGcmFcmContentList = new ArrayList<String>();

        // The guard checks the static receiver, so recreating the service does not add a second
        // registration. If a registration already exists, no new filter is built.
        if (iReceiver == null) {
            iReceiver = new UCCSDKManagerImplBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            // Actions are matched by exact string. A sender using a different spelling or prefix
            // will not reach the receiver, and nothing reports the miss.
            filter.addAction("com.valsaro.uccapp.android.ActionAppMoveToForeground");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInitializeSDKReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCReRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCUnRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCFinalizeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFetchUccAccessToken");
            filter.addAction("com.valsaro.uccapp.android.ActionSetUccAccessToken");
            filter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCControlTracesReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRegisterAgainDND");

            filter.addAction("com.valsaro.uccapp.android.ActionPNSJsonContentProcessReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUccFCMPushTokenInd");
            filter.addAction("com.valsaro.uccapp.android.ActionUccDeactivateReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCDeRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq");

            filter.addAction("com.valsaro.uccapp.android.ActionCallStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallHoldReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallUnHoldReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallUnMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq");

            filter.addAction("com.valsaro.uccapp.android.ActionVideoFlipCameraReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallPauseReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallResumeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallAddVideoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallRemoveVideoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetVideoListener");
            filter.addAction("com.valsaro.uccapp.android.ActionShowVideoView");
            filter.addAction("com.valsaro.uccapp.android.ActionCallTransferBlindReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallTransferConsultReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallSwitchDeviceReq");
            filter.addAction("com.valsaro.uccapp.android.ActionEmergencyCallStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallDtmfReq");
            filter.addAction("com.valsaro.uccapp.android.ActionExtendToOGCReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRejoinOGCReq");

            filter.addAction("com.valsaro.uccapp.android.ActionGetCapabilitiesReq");
            filter.addAction("com.valsaro.uccapp.android.ActionAddparticipantsToChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLeaveFromChatSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendReadStatusReq");
            filter.addAction("com.valsaro.uccapp.android.ActionEndChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetupEmergencyChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionStartGroupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionStartOpenGroupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendIMDNReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendTypingReq");
            filter.addAction("com.valsaro.uccapp.android.ActionGetChatSessionInfoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRemoveOgcParticipantReq");
            filter.addAction("com.valsaro.uccapp.android.ActionOgcModifySubjectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionModifyOgcChatIconReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFTSendReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFTSendReadStatusReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFileInGroupChatSendReq");
            filter.addAction("com.valsaro.uccapp.android.ActionOgcChangeAdminReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingHoldAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingPauseVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingResumeVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingChangVLayReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetVListenReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetWBViewportSizeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetWBZoomFactorReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddSFBReq");

            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStopEditReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingShowKeyboardReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingHideKeyboardReq");

            // These actions use a different prefix from the rest. Senders must use these exact
            // strings.
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq");

            filter.addAction("com.valsaro.uccapp.android.ActionIMRNGetReq");

            filter.addAction("com.valsaro.uccapp.ActionSystemPNSRegistration");
            filter.addAction("com.valsaro.uccapp.ActionSystemPnsRegWithFQDN");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsFolderSyncReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsUploadVMGreetingReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStopReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordCancelReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq");

            filter.addAction("com.valsaro.uccapp.android.ActionWBAcceptSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetupSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBEndSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBRejectSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingJoinReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingLeaveReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetDrawModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetLineColorReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetFillColorReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetLineWidthReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetFontReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDeleteShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDeleteAllShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSaveReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDrawShapeReq");

            // voice mail profile/email/pin
            filter.addAction("action.ucc.vm.profile.request");
            filter.addAction("action.ucc.update.vm.email.request");
            filter.addAction("action.change.vm.pin.request");
            filter.addAction("DocumentShareServiceIntent.ActionDocumentShareReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendGeolocationReq");

            filter.addAction("android.intent.action.SIM_STATE_CHANGED_SERVICE_IND");
            filter.addAction("com.valsaro.uccapp.android.addToPNBList");
            filter.addAction("com.valsaro.uccapp.android.getPNBList");
            filter.addAction("com.valsaro.uccapp.android.deletePNBNumber");
            FileLogUtils.d("UCCSDKManagerImpl", "In onCreate(), registering UCCSDKManagerImplBroadcastReceiver");
            // Registered on the application's LocalBroadcastManager, so only broadcasts sent
            // inside this process through that manager are delivered.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(iReceiver, filter);
        }

        // This is an instance field, so it is null on every new service instance and this
        // registration happens each time onCreate runs. It uses the service context because
        // connectivity changes are system broadcasts.
        if (iConnectionReceiver == null) {
            iConnectionReceiver = new ConnectionStatusChangeReceiver();
            final IntentFilter i12 = new IntentFilter();
            i12.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(iConnectionReceiver, i12);
        }

        //register for HeadSet
        HeadSetStateChange.getInstance(this).RegisterBroadcastReceiver();

        // The SIM receiver and the Bluetooth receiver below are context-registered for system
        // broadcasts, unlike the local receiver above.
        if (mSimChangeReceiver == null) {
            mSimChangeReceiver = new SIMStateChangeBroadcastReceiver();
            final IntentFilter i = new IntentFilter();
            i.addAction("android.intent.action.SIM_STATE_CHANGED");
            registerReceiver(mSimChangeReceiver, i);

        }

        if (mAndroidSystemServicesStatusChangeReceiver == null) {
            mAndroidSystemServicesStatusChangeReceiver = new AndroidSystemServicesStatusChangeReceiver();
            final IntentFilter i = new IntentFilter();
            i.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mAndroidSystemServicesStatusChangeReceiver, i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service, so it is logged
        // without dereferencing it.
        FileLogUtils.d("UCCSDKManagerImpl", "In onStartCommand(), intent is " + (intent != null ? intent.toString() : null));

        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            // Foreground promotion happens only when the extra is present and true. A start intent
            // without it leaves the service in its current state.
            if (intent.hasExtra("UCCAppServiceIntents.ForeGroundService")
                    && intent.getBooleanExtra("UCCAppServiceIntents.ForeGroundService", false)) {
                promoteToForeGroundService();
            }

            // A start intent that carries an action goes through the same receiver as local
            // broadcasts, so both paths are handled by one dispatcher. An intent with an empty
            // action is only checked for the foreground extra.
            if (!TextUtils.isEmpty(intent.getAction())) {
                if (iReceiver != null) {
                    iReceiver.onReceive(this, intent);
                }
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Puts the service in the foreground with an ongoing notification. Repeated calls after the
     * first successful one do nothing.
     */
    private void promoteToForeGroundService() {
        FileLogUtils.d("UCCSDKManagerImpl", "promoteToForeGroundService(), Received Start Foreground Intent ");

        // On API levels below 26 the method returns early, and the service is never moved to the
        // foreground.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        // A non-null notification means startForeground has already run. Returning here avoids
        // rebuilding the notification for every start intent that asks for foreground.
        if (mNotification != null) {
            return;
        }

        final Intent notificationIntent = new Intent(this, LoginActivity.class);

        notificationIntent.setAction(UCCMainApp.MAIN_ACTION);
        // Tapping the notification opens LoginActivity in a fresh task. CLEAR_TASK removes any
        // activities already in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The launcher icon is decoded once here and scaled to 128 by 128 pixels, without
        // filtering, for the large icon.
        final Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_app);

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            final CharSequence name = this.getString(R.string.notification_channel_ongoing_services_name);

            final String description = this.getString(R.string.notification_channel_ongoing_services_description);

            // Creating a channel with an ID that already exists does not reset the user's settings
            // for it. Calling this on every promotion is therefore harmless.
            final String CHANNEL_ID = "OngoingServices";

            // IMPORTANCE_MIN keeps this channel's notifications from making sound or showing
            // prominently in the status bar.
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(description);

            final NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder is given the ongoing services channel created above. On API 26 and above, the
        // notification is displayed under whichever channel that ID names.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ONGOING_SERVICES_CHANNEL_ID)
                .setContentTitle(this.getString(R.string.notification_channel_ongoing_services_name))
                .setSmallIcon(R.drawable.work_phone)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent).setOngoing(true);

        mNotification = notificationBuilder.build();
        // startForeground requires a non-zero ID. ID 2 is reserved for this ongoing notification,
        // and any other notification posted with ID 2 would replace it.
        startForeground(2, mNotification);
    }
    private void handleBluetoothStateChanged(Intent intent)
    {
        // -1 stands in for a missing extra in both states.
        int iPreviousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        int iState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        FileLogUtils.d("UCCSDKManagerImpl",
                "handleBluetoothStateChanged(): " +
                        BluetoothService.getInstance(UCCMainApp.getInstance()).getAdapterState(iPreviousState) +
                        "->" +
                        BluetoothService.getInstance(UCCMainApp.getInstance()).getAdapterState(iState));
    }
    private String getConnectionType(int type)
    {
        // Types not listed keep their raw number, for example "TYPE_HIDDEN(99)".
        String connectionType = "TYPE_HIDDEN("+type+")";
        switch(type)
        {
            case ConnectivityManager.TYPE_BLUETOOTH:
                connectionType = "TYPE_BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                connectionType = "TYPE_DUMMY";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionType = "TYPE_ETHERNET";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                connectionType = "TYPE_MOBILE";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                connectionType = "TYPE_MOBILE_DUN";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                connectionType = "TYPE_MOBILE_HIPRI";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                connectionType = "TYPE_MOBILE_MMS";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                connectionType = "TYPE_MOBILE_SUPL";
                break;
            case ConnectivityManager.TYPE_VPN:
                connectionType = "TYPE_VPN";
                break;
            case ConnectivityManager.TYPE_WIFI:
                connectionType = "TYPE_WIFI";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                connectionType = "TYPE_WIMAX";
                break;
        }
        return connectionType;
    }

    @Override
    public void onDestroy()
    {
        FileLogUtils.i("UCCSDKManagerImpl", "onDestroy() ");
        unRegisterReceiversAndCallBacks();
    }
    /**
     * Each receiver is nulled after it is unregistered, so a second call skips it. The headset
     * receiver is released unconditionally.
     */
    private void unRegisterReceiversAndCallBacks() {
        FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks() ");
        if (iReceiver != null) {
            FileLogUtils.d("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), unregistering UCCSDKManagerImplBroadcastReceiver");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iReceiver);
            iReceiver = null;
        }
        HeadSetStateChange.getInstance(this).unRegisterBroadcastReceiver();
        FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), iConnectionReceiver is " +iConnectionReceiver );
        if(iConnectionReceiver != null)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), unregisterReceiver(iConnectionReceiver)");
            unregisterReceiver(iConnectionReceiver);
            iConnectionReceiver = null;
        }

        if (mSimChangeReceiver != null)
        {
            unregisterReceiver(mSimChangeReceiver);
            mSimChangeReceiver = null;
        }
        if(mAndroidSystemServicesStatusChangeReceiver != null)
        {
                unregisterReceiver(mAndroidSystemServicesStatusChangeReceiver);
            mAndroidSystemServicesStatusChangeReceiver = null;
        }
        // Cleared before the interactor is dropped, so isServiceActive() reports false from here
        // on.
        mUCCSDKManagerIsActive = false;
        if (mUccMessagingInteractor != null)
        {
            mUccMessagingInteractor.unregister();
        }
        // The interactor is static. Nulling it lets InitalizeMessagingInteractor build a new one
        // on the next start.
        mUccMessagingInteractor = null;
        UCCMainApp.getInstance().setUCCSDKServiceStatus(false);
        cancelNotification();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        FileLogUtils.i("UCCSDKManagerImpl","In onTaskRemoved() ");
        FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), rootIntent : " + rootIntent);
        // Returns early for a null intent, a null action, or any action other than ACTION_MAIN and
        // the listed call and meeting actions. Only those tasks tear down calls here.
        if(null == rootIntent || null == rootIntent.getAction() || !(rootIntent.getAction().equals(Intent.ACTION_MAIN) || rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting") || rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeetingWithPassword") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionInitiateCall") || rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall")))
        {
            return;
        }
        FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), rootIntent.getAction() : " + rootIntent.getAction());
        if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() > 0)
        {
            for (Map.Entry<String, CallDetailInfo> entry :SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().entrySet()) {
                //check for 1:1 call or group call
                if(entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE)
                {
                    FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), calling uccCallEnd for sessionID : " + entry.getValue().getSessionId());
                    uccCallEnd(entry.getValue().getSessionId());
                }
                else if(entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP)
                {
                    // A group entry is ended only when a meeting request exists. Otherwise it is
                    // skipped, but it is still dropped from the map below.
                    FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), mUCCMeetingRequest is " + mUCCMeetingRequest  +"calling uccMeetingEnd for meetingID : " + entry.getValue().getSessionId());
                    if(null != mUCCMeetingRequest)
                    {
                        mUCCMeetingRequest.uccMeetingEnd(entry.getValue().getSessionId());
                    }
                }
            }
        }
        // The call and conference flags and the shared map are cleared whether or not each end
        // request succeeded.
        UCCMainApp.getInstance().setIsCallActive(false);
        UCCMainApp.getInstance().setIsConferenceActive(false);

        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().clear();

        // Only a task started from the launcher stops the service. Tasks started by a call or
        // meeting action leave it running.
        if(rootIntent.getAction().equals(Intent.ACTION_MAIN))
        {
            FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), calling stopSelf");
            stopSelf();
        }
    }

    public static boolean isServiceActive()
    {
        return mUCCSDKManagerIsActive;
    }
    private void cancelNotification()
    {
        FileLogUtils.d("UCCSDKManagerImpl", "In cancelNotification()");
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            FileLogUtils.d("UCCSDKManagerImpl", "In cancelNotification,  notificationManager is  " +notificationManager);
            notificationManager.cancel(2);
        }
        mNotification = null;
    }
    private void pushServiceToBackground()
    {
        FileLogUtils.d("UCCSDKManagerImpl", "In pushServiceToBackground()");
        cancelNotification();
        FileLogUtils.d("UCCSDKManagerImpl", "In pushServiceToBackground(), stopForeground(true)");
        // Removes the foreground state together with its notification after the explicit cancel.
        stopForeground(true);
    }
    /**
     * Returns null before the interactor is created and after the service has unregistered its
     * callbacks.
     */
    public static UCCSDKMessagingInteractor UCCGetMessagingInteractor() {
        return mUccMessagingInteractor;
    }
    private void  InitalizeMessagingInteractor()
    {
        // Reuses an existing interactor; only a null one is replaced.
        if(mUccMessagingInteractor == null)
        {
            mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(
                    ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null,this);
        }
    }
    /**
     * Static, so the latest callback replaces any earlier one for all instances.
     */
    public static void UCCSetMeetingCallback(UCCSDKAdapter.MeetingCallback meetingCallback) {
      UCCSDKManagerImpl.mUCCSDKAdapterMeetingCallback = meetingCallback;
    }
    public void uccCreateSDK(Context context, String workingDir){
        FileLogUtils.i("UCCSDKManagerImpl", "createSDK WorkingDir:" +workingDir);
        // Without the static context, neither the SDK nor tracing is set up, and no confirmation
        // is sent.
        if(mContext == null)
        {
            FileLogUtils.e("UCCSDKManagerImpl","mContext is null:"+mContext);
            return;
        }
        PersistenceManager.getInstance().getEngineeringMenu();
        int maxSize  = 20000000;
        int maxLogFile = 5;
        try
        {
            if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled())
            {
                // The stored size is multiplied by 1,000,000 and parsed back as an int, so 5
                // becomes "5000000". A product above Integer.MAX_VALUE, such as 3000 giving
                // "3000000000", makes parseInt throw, and maxSize keeps 20000000.
                maxSize = Integer.parseInt("" + PersistenceManager.getInstance().getLogFileSize() * 1000000L);
            }
            else
            {
                // Falls back to 20000000 when the device config or its logger section is null.
                maxSize = (int) ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                        DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport()
                                != null) ? DeviceConfigParams.getInstance()
                        .getDeviceConfigObject().getLoggerSupport().getLogFileSize() * 1000000L : 20000000L);
            }
            // Keeps the default of 5 files when the device config or its logger section is null.
            maxLogFile = ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                    DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport()
                            != null) ? DeviceConfigParams.getInstance()
                    .getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount()
                    : maxLogFile);
        }
        catch(Exception e)
        {
            // Any exception here only logs. Values already assigned before the throw are kept, and
            // the rest stay at 20000000 and 5.
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" +e.toString());
        }
        try {

            // The two init variants differ only by whether TLS validation is enabled.
            if(UCCMainApp.getInstance().isTLSValidationEnabled()){
                WebRTC.uccInstance().uccInitContext((mContext), "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001", "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001");
            } else {
                WebRTC.uccInstance().uccInitContext((mContext), "","");
            }

            // The tracing confirmation carries true only for WEBRTC_STATUS_OK. Every other status
            // sends false.
            WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccControlTracing(PersistenceManager.getInstance().getEngineeringMenu(), FileUtils.getLogsFolder().getPath(), maxSize, maxLogFile);
            if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters success!");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext());
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
            } else {
                FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters failure! Error code :" + result);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext());
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
            }
        }
        catch(Exception ex)
        {
            // If initialisation or tracing throws, no tracing confirmation is broadcast at all.
            FileLogUtils.e("UCCSDKManagerImpl", " Exception while WebRtc->uccInitContext()  ex :" +ex.toString());
        }
    }
    @Override
    public void UCCInitializeSDK (String strTurnServerIP, int port)
    {
        // Clears the unregister flag so a fresh initialize is not treated as part of an earlier
        // unregister.
        mUnRegisterHasBeenRequested = false;
        String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
        FileLogUtils.i("UCCSDKManagerImpl", "UCCInitializeSDK() strTurnServerIP:"+strTurnServerIP
                + " port:"+port);
        WebRTCConfig webRTCConfig = new WebRTCConfig(LoginUtils.getSTUN(),LoginUtils.getSTUNPort());
        WebRTC.uccInstance().uccInitialize(webRTCConfig, this, deviceId);
        // The meeting SDK setup is posted to the calling thread's looper. It runs after this
        // method returns, and the calling thread must have a looper.
        new Handler().post(handleInitializeMavMeetingSdk);
    }
    @Override
    public boolean UCCRegister(String fqdn, String code, String displayName,
                               String friendlyName, String nativeLine, List<String> cwlList,String faxLine)
    {

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if(!TextUtils.isEmpty(displayName))
        {
            // An empty or null display name is passed through unchanged.
            displayName = Uri.decode(displayName);
        }
        // The name is encoded before the prefix is added, so the prefix characters stay unencoded.
        // On a phone, "My Phone" becomes "001-!%!*My%20Phone".
        friendlyName = Uri.encode(friendlyName);
        // the friendly name is prefixed with the device type: 002 for tablets, 001 for phones
        if (isTablet) {
            friendlyName = "002-!%!*" + friendlyName;
        }
        else {
            friendlyName = "001-!%!*" + friendlyName;
        }

        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): fqdn:"+fqdn
                + " code:"+code
                + " displayname:"+displayName
                + " friendlyname:"+friendlyName);
        // Returns before any confirmation is broadcast while the password is flagged as changed
        // and the user is not logged out.
        if (PersistenceManager.getInstance().getIsPasswordChanged()&& !PersistenceManager.getInstance().getUserLogoutStatus())
        {
            FileLogUtils.d("UCCSDKManagerImpl", "blocking registration as password is changed");
            return false;

        }
        boolean isSimLineMatchesDid = isSimLineMatchesDid();
        String msisdnFromFAC = PersistenceManager.getInstance().getMSISDNValue();
        // Strips one leading '+', so "+12345" becomes "12345".
        if(msisdnFromFAC != null && !msisdnFromFAC.isEmpty() && msisdnFromFAC.startsWith("+"))
        {
            msisdnFromFAC = msisdnFromFAC.substring(1);
        }
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): nativeLine: " +
                (PersistenceManager.getInstance().getUccCMModeStatus()?nativeLine:"") +
                " cwlList: " + cwlList + " faxline: " + faxLine + ", isSimMatchesDid :" +
                isSimLineMatchesDid + ", msisdn : " + msisdnFromFAC);
        long minVersion = PreferencesManager.getPreferenceLong(this, "minVersion");
        // Like the password check, this returns without a confirmation broadcast.
        if(VersionChecker.getCurrentVersion(this) < minVersion)
        {
            FileLogUtils.d("UCCSDKManagerImpl", "app should not Register if Current version is less then Min version, so skipping SDK registration");
            return false;
        }
        // The native line is sent only in CM mode, and the MSISDN only when the SIM line matches
        // the DID. Otherwise empty strings are passed.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccRegister(fqdn,
                code,
                displayName,
                friendlyName,
                PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "",
                cwlList,
                faxLine,
                (isSimLineMatchesDid ? msisdnFromFAC: ""));
        LocalBroadcastManager localBroadcastManager;
        // Set after every attempt that reaches the SDK, whether it succeeded or failed.
        mIsSubscriptionReq  = true;

        if (result != WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): WebRTC parameters failure! Error code :"+result);
            // mDeActivationReq picks which confirmation is sent. It is consumed by one response,
            // so the next attempt sends a register confirmation again.
            if(!mDeActivationReq) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            }
            else
            {
                mDeActivationReq  = false;
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            }
            return false;
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): WebRTC parameters success!");
            if(!mDeActivationReq) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
            }
            else
            {
                mDeActivationReq = false;
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(true));
            }
            return true;
        }

    }


    /**
     * True only when both the stored MSISDN and the DID are non-empty and PhoneNumberUtils.compare
     * treats them as the same number, so formatting such as dashes or spaces does not cause a
     * mismatch.
     */
    public boolean isSimLineMatchesDid() {
        String emailAddress = PersistenceManager.getInstance().getMSISDNValue();
        FileLogUtils.d("UCCSDKManagerImpl", "In isSimLineMatchesDid(), msisdn is " + emailAddress);

        if(!TextUtils.isEmpty(emailAddress)) {
            String did = LineUtils.getInstance().getDID(this);
            FileLogUtils.d("UCCSDKManagerImpl", "In isSimLineMatchesDid(), did is " + did);
            if(!TextUtils.isEmpty(did) && PhoneNumberUtils.compare(emailAddress, did))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

    }

    private void UCCRegisterAgain(String strSessionInfo,boolean isMtCall, String strSessionInvite,String pnsContextOid)
    {
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): sessionInfo:"+strSessionInfo);

        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): sessionInvite:"+strSessionInvite);
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): pnsContextOid:"+pnsContextOid);

        String friendlyName = Utils.getDeviceName();
        // A null or empty device name falls back to "FriendlyTransfer"; the name is URI-encoded,
        // so "Pixel 7" on a phone becomes "001-!%!*Pixel%207".
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);

        boolean status = isSimLineMatchesDid();

        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        // Drops a leading plus, e.g. "+15551234567" becomes "15551234567"; the value is sent only
        // when the SIM line matches the DID, otherwise an empty string goes out.
        if (msisdn != null && !msisdn.isEmpty() && msisdn.startsWith("+")) {
            msisdn = msisdn.substring(1);
        }
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): friendlyName: " + friendlyName + ", isSimMatchesDid : " + status + ", msisdn : " + msisdn);



        // This return, like the version check below, broadcasts no register confirmation, so
        // listeners get neither success nor failure.
        if (PersistenceManager.getInstance().getIsPasswordChanged() && !PersistenceManager.getInstance().getUserLogoutStatus()){
            FileLogUtils.d("UCCSDKManagerImpl","blocking re-registration as password is changed");
            return;
        }

        boolean isDNdOn =false;
        isDNdOn =PersistenceManager.getInstance().getDNDStatus();

        if (VersionChecker.getCurrentVersion(this)<PreferencesManager.getPreferenceLong(this, "minVersion"))
        {
            FileLogUtils.d("UCCSDKManagerImpl","app should not Register Again if Current version is less then Min version, so skipping SDK registration");
            return ;
        }
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccRegisterAgain(strSessionInfo, "", friendlyName, isMtCall, strSessionInvite, pnsContextOid, isDNdOn, status ? msisdn : "", isUserProfileChanged);

        // Set before the result is checked, so it is true even when the SDK rejects the request;
        // the re-register and unregister paths clear it.
        mIsSubscriptionReq = true;
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): WebRTC parameters success!");
            // mSDKRegState is static, so the state is shared by every instance in the process.
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): state: "+ mSDKRegState.toString());

            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
        }
    }

    private void uccReRegisterToUpdateDND(String strSessionId, String nativeLine, String strSessionInfo,
                                          String pnsContextOid, boolean isDNDON){
        mIsSubscriptionReq =false;
        if (nativeLine != null) {
            // Numbers are forced into +1 form: "5551234567" becomes "+15551234567", "15551234567"
            // becomes "+15551234567", and "+15551234567" is left as it is.
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1"))
                    nativeLine = "+" + nativeLine;
                else
                    nativeLine = "+1" + nativeLine;
            }
        }
        String friendlyName = Utils.getDeviceName();
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);


        // The DND update never carries an MT call push, so these stay false and empty.
        boolean isMTCallPns = false;
        String MTCallPnsJson ="";
        // An empty session id falls back to the persisted UCC session id.
        if(TextUtils.isEmpty(strSessionId))
        {
            strSessionId=PersistenceManager.getInstance().getUCCSessionId();
        }


        //check sim matched or not, and get msisdn
        boolean status = isSimLineMatchesDid();
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        if (msisdn != null && !msisdn.isEmpty()) {
            if(msisdn.startsWith("+")){
                msisdn = msisdn.substring(1);
            }
        }

        // The native line is logged and sent only in CM mode; otherwise an empty string is used.
        FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND strSessionId: " + strSessionId + " nativeLine: "+((PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"")
                +" friendlyName: "+friendlyName
                +" pnsContextOid:"+pnsContextOid
                +" DND status: "+isDNDON
                +" isSimMatchesDid: "+status
                +" msisdn: "+msisdn);

        // This check runs before any SDK call, so an outdated app neither re-registers nor
        // broadcasts a DND confirmation.
        if (VersionChecker.getCurrentVersion(this)<PreferencesManager.getPreferenceLong(this, "minVersion"))
        {
            FileLogUtils.d("UCCSDKManagerImpl","app should not ReRegister if Current version is less then Min version, so skipping SDK registration");
            return ;
        }

        String strUCCClientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId, (PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", strSessionInfo, friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid, isDNDON, status ? msisdn : "", isUserProfileChanged);


        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): Status: "+ mSDKRegState.toString());
            isGenericFQDNReq=false;
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(true));
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): WebRTC parameters failure! Error code :" + status_code);
            // On failure the SDK is finalized before listeners hear of it.
            uccFinalize();
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(false));

        }
    }

    /**
     * Returns true when the SDK accepts the re-register, on the first try or on the fallback; on
     * false the SDK has already been finalized.
     */
    public boolean UCCReRegister(String strSessionId, String nativeLine, String strSessionInfo, boolean isMTCallPns, String MTCallPnsJson, String pnsContextOid)
    {
        mIsSubscriptionReq =false;
        if (nativeLine != null) {
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1"))
                    nativeLine = "+" + nativeLine;
                else
                    nativeLine = "+1" + nativeLine;
            }
        }else{
            nativeLine = null;
        }
        String friendlyName = Utils.getDeviceName();
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);

        if(TextUtils.isEmpty(strSessionId))
        {
            strSessionId=PersistenceManager.getInstance().getUCCSessionId();
        }


        //check sim matched or not, and get msisdn
        boolean status = isSimLineMatchesDid();
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        if (msisdn != null && !msisdn.isEmpty()) {
            if(msisdn.startsWith("+")){
                msisdn = msisdn.substring(1);
            }
        }

        boolean isDndOn =false;
        isDndOn =PersistenceManager.getInstance().getDNDStatus();

        FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister strSessionId: " + strSessionId + " nativeLine: "+((PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"")
                +" friendlyName: "+friendlyName+" isMTCallPns: "+isMTCallPns+" MTCallPnsJson: "+MTCallPnsJson
                +" pnsContextOid:"+pnsContextOid
                +" DND status: "+isDndOn
                +" isSimMatchesDid: "+status
                +" msisdn : "+msisdn
        );


        String strUCCClientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId, (PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", strSessionInfo, friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid, isDndOn, status ? msisdn : "", isUserProfileChanged);

        // Only OPERATIONFAILED triggers one retry, sending the WRG FQDN URL in place of the
        // session info; the retry's code replaces the first, so success or failure is judged on
        // the retry alone.
        if(status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED)
        {
            status_code =WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId,(PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", LoginUtils.getInstance().getWRGFqdnURL(), friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid,isDndOn,  status ? msisdn : "" ,isUserProfileChanged);
            FileLogUtils.d("UCCSDKManagerImpl", "UCCReRegister failed with operation failed exception, so retrying with generic fqdn");
        }

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): Status: "+ mSDKRegState.toString());
            isGenericFQDNReq=false;
            return true;
        }
        else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): WebRTC parameters failure! Error code :" + status_code);
            // On failure the SDK is finalized, which also clears mUnRegisterHasBeenRequested.
            uccFinalize();
            return false;
        }
    }

    @Override
    public boolean uccFinalize() {
        // The unregister flag is cleared before the SDK call, so it is reset even when finalize
        // fails.
        mUnRegisterHasBeenRequested = false;
        FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize()");
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccFinalize();
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize(): WebRTC parameters failure! Error code :" + status_code);
            return false;
        }
    }

    @Override
    public boolean uccUnRegister(boolean isMTCall) {


        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC.uccInstance().uccState() is " + WebRTC.uccInstance().uccState());

        // While the SDK is still proceeding, unregistration is deferred: only the flag is set and
        // false is returned, so the meeting logout and the SDK unregister are not done on this
        // call.
        if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): mUnRegisterAfterRegistrationComplete is true");
            mUnRegisterAfterRegistrationComplete = true;
            return false;
        } else {
            mUnRegisterAfterRegistrationComplete = false;
        }


        mUnRegisterHasBeenRequested = true;
        mIsSubscriptionReq =false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister() - MavMeetingAPI.getInstance().logout()");
        // The meeting logout runs before the SDK unregister and whatever that call returns, and
        // the static init flag is cleared so a later login has to initialize the meeting SDK
        // again.
        MavMeetingAPI.getInstance().logout();
        mMavMeetingSdkInitialized = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister()");
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccUnRegister(PersistenceManager.getInstance().getUCCSessionInfo(), isMTCall);
        // The post queue is reset on success and on failure alike, so mwPostHandler must be set
        // before unregistering.
        mwPostHandler.resetQueue();

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC parameters failure! Error code :" + status_code);
            // NOTACTIVATED still tells listeners that unregistration succeeded, yet the method
            // finalizes and returns false.
            if(status_code ==WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(true));
            }
            uccFinalize();
            return false;
        }
    }

    /**
     * The result is only logged; there is no broadcast and no retry, which is also true of both
     * access token methods below.
     */
    private void UCCSetPushToken(String strPushToken, String strDeviceId, String strServiceName, String strOSType) {
        FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken strPushToken:"+strPushToken+" DeviceId: "+strDeviceId+" serviceName: "+strServiceName+ " osType:" +strOSType);
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccSetPushToken(strPushToken, strDeviceId, strServiceName, strOSType);
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken(): WebRTC parameters failure! Error code :" + status_code);
        }
    }

    private void UCCManageSubscription(String lineInfo, String sessionId, boolean status, boolean isFax) {
        // Subscriptions are sent only in REGISTERED state; in any other state this returns without
        // a confirmation broadcast.
        if ((mSDKRegState != SDKRegState.REG_STATE_REGISTERED)) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription() : SDK not in registrered state !");
            return ;
        }

        FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription lineInfo_CWL_or_FAX: tel:"+lineInfo+" sessionID: "+sessionId+" enabled: "+status+ " isFax:" +isFax);


        if (sessionId!=null && sessionId.isEmpty())
        {
            sessionId="";
        }

        // Enabling sends an empty session id and disabling sends the given one; for example
        // "5551234567" goes out as "tel:5551234567".
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccManageSubscription("tel:"+lineInfo,status?"":sessionId,status?"enable":"disable");
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription(): WebRTC parameters success!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(lineInfo,true, isFax));
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(lineInfo,false, isFax));
        }
    }

    private void uccSetTracing(boolean isEnabled) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing => tracingLevelCode: " + isEnabled);
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccControlTracing(isEnabled, FileUtils.getLogsFolder().getPath(), 1024*1024, 5);

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters success!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
        }
    }

    private void mavMeetingSetTracing(boolean isEnabled) {
        // Tracing is all or nothing: enabled maps to VERBOSE and disabled to NONE.
        MavMeetingAPI.getInstance().setLogLevel(isEnabled ? Logi.LOG_LEVEL.VERBOSE : Logi.LOG_LEVEL.NONE);
    }

    private void uccFetchAccessToken()
    {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken => " );
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccFetchAccessToken();

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken(): WebRTC parameters success!");

        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken(): WebRTC parameters failure! Error code :" + status_code);

        }
    }

    private void uccSetAccessToken(String strAccessToken, String strRefreshToken, String ttl)
    {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken => TTL: "+ttl );
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccSetAccessToken(strAccessToken, strRefreshToken, ttl);

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAccessToken(): WebRTC parameters success!");

        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAccessToken(): WebRTC parameters failure! Error code :" + status_code);

        }
    }

    @Override
    public void uccCallStart(String remoteNumber, String remoteDisplayname,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String webex_token,
                             boolean secondLine,String session_ID, String cwlName) {
        // Interface entry point. It delegates with isConsultTransfer fixed to false, so a
        // consult-transfer start can only come through the nine-argument overload.
        uccCallStart(remoteNumber, remoteDisplayname,
                isVideo, nType,webex_token,secondLine,session_ID,false, cwlName);
    }

    public void uccCallStart(String remoteNumber, String remoteDisplayname,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String webex_token,
                             boolean secondLine,String session_ID,boolean isConsultTransfer, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() mRemoteNumberOrPartyUri=" + remoteNumber
                +", remotePartyDisplayName=" + remoteDisplayname+", isVideo="+isVideo
                +", nType=" + nType + ", lineinfo="+webex_token+", secondCall="+secondLine
                +", sessionId="+session_ID+", isConsultTransfer = "+isConsultTransfer+", cwlName = "+cwlName);
        // Out-parameter that the SDK fills with the session id of the new call. If nothing is
        // written, mSessionID is an empty string, and that empty id still goes into the
        // confirmation broadcast.
        StringBuffer uni_sessionID = new StringBuffer();
        // session_ID goes in as input, while the id used from here on is the one returned in
        // uni_sessionID. secondLine is not passed to the SDK; it is only echoed in the broadcast.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallStart(remoteNumber,uni_sessionID,isVideo,nType,webex_token,session_ID, cwlName);
        String mSessionID=uni_sessionID.toString();
        FileLogUtils.d("UCCSDKManagerImpl","uccCallStart() callID = "+mSessionID);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart(): send SUCCESS!");
            success=true;
            if (isVideo) {
                // The video listener is registered only after the call start succeeded, using the
                // SDK-issued id. A failure here is only logged and does not change success, so the
                // confirmation can report success with no video listener attached.
                code = WebRTC.uccInstance().uccSetP2PVideoListener(mSessionID, this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() uccSetVideoListener: set SUCCESS!: callId: "+mSessionID);
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart(): send FAILURE! Error code :" + code);
        }
        // Sent on both paths so the caller always gets an answer. On failure it carries
        // success=false and whatever session id the SDK left in the buffer.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumber,
                        remoteDisplayname, isVideo, success, mSessionID,webex_token,secondLine, false, isConsultTransfer));
    }

    @Override
    public void uccCallHold(String sessionId, boolean mvideoCall, boolean remotevideoresume) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold() mCallSessionId:" + sessionId + " isVideo:" + mvideoCall);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallHold(sessionId,mvideoCall,remotevideoresume);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold(): send FAILURE! Error code :" + code);
        }
        // The hold confirmation is keyed by the caller's sessionId. remotevideoresume is passed to
        // the SDK but not echoed.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallHoldCnfIntent(sessionId, success));
    }

    /**
     * The meeting id and the oneway status string are passed through unchanged and echoed in the
     * confirmation, so a receiver can match the reply to its request.
     */
    private void makeOneWayVideoRequest(final String virtualChannelName,final String oneway) {
        FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest() meetingId:" + virtualChannelName + " videoStatus:" + oneway);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccMeetingOneWayVideo(virtualChannelName,oneway);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestCnfIntent(virtualChannelName, oneway, success));
    }

    @Override
    public void uccCallUnhold(String sessionId, boolean isVideo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnhold(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold(): send SUCCESS!");
            success=true;
            // The video listener is registered again after a successful unhold of a video call. As
            // with call start, a registration failure is only logged and the broadcast still
            // reports success.
            if (isVideo) {
                code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId, UCCSDKManagerImpl.this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallMute(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallMute(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallMuteCnfIntent(sessionId, success));

    }

    @Override
    public void uccCallUnmute(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnmute(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallAccept(String lineId,String sessionId, String remoteNumber, String remoteDisplayname, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() lineId="+lineId+ ", mCallSessionId=" + sessionId
                +", remotePartyNumberOrUri=" + remoteNumber
                +", remotePartyDisplayName=" + remoteDisplayname+", isVideo="+isVideo
                +", nType=" + nType);
        // lineId is not given to the SDK. It only travels back in the accept confirmation so the
        // receiver can match the reply to its line.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallAccept(sessionId,isVideo,nType);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept(): send SUCCESS!");
            success=true;
            // The listener is registered only once the accept succeeded. The confirmation reflects
            // the accept result alone, not the listener result.
            if (isVideo) {
                code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId, UCCSDKManagerImpl.this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }

        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallAcceptCnfIntent(lineId, sessionId,
                        remoteNumber, remoteDisplayname,isVideo,  success));
    }

    @Override
    public void uccCallReject(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject() mCallSessionId:" + sessionId);
        // Every reject is sent as SIP 486 "Busy Here", whatever the reason for declining.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallReject(sessionId,486,"Busy Here");

        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallRejectCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallEnd(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallEnd(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(sessionId, success));
    }

    @Override
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice() device type:" + nType);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetAudioOutputDevice(nType);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice(): send FAILURE! Error code :" + code);
        }
        // This confirmation carries no session id, only the requested device type and the result.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceCnfIntent(success, nType));
    }

    @Override
    public void uccFlipCamera(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFlipCamera(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera(): send FAILURE! Error code :" + code);
        }
        // The flip-camera, pause and resume confirmations carry no call id, so a receiver cannot
        // tell from the intent which call they refer to.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getVideoFlipCameraCnfIntent(success));
    }

    @Override
    public void uccCallVideoPause(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallVideoPause(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoPauseCnfIntent(success));
    }

    @Override
    public void uccCallVideoResume(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallVideoResume(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoResumeCnfIntent(success));
    }

    @Override
    public void uccGetVMProfile(String domainName, String vmAccountName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccGetVMProfile(domainName,vmAccountName);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile(): send FAILURE! Error code :" + code);
        }
    }

    @Override
    public void uccUpdateVMEmail(String vmid, List<String> emailList) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccUpdateVMEmail(vmid,emailList);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail(): send FAILURE! Error code :" + code);
        }
    }

    @Override
    public void uccChangeVMPin(String vmid, int currentVMPin, int newVMPin) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccChangeVMPin(vmid,currentVMPin,newVMPin);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin(): send FAILURE! Error code :" + code);
        }
    }

    private void uccCallAddVideo(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallAddVideo(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo(): send SUCCESS!");
            success=true;
            // Add-video always registers the listener on success, because the call is video from
            // this point on. A registration failure does not change the reported success.
            code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId,UCCSDKManagerImpl.this);
            if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() uccSetVideoListener: set SUCCESS!");
            } else {
                FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() uccSetVideoListener: set FAILURE! Error code :" + code);
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoCnfIntent(sessionId, success));
    }

    private void uccCallRemoveVideo(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallRemoveVideo(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send SUCCESS!");
            success=true;

        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoCnfIntent(sessionId, success));
    }

    private void uccCallTransferReq(String sessionId, String remoteUser) {
        // clean up remote URI
        if(Utils.Number.isEmailAddress(remoteUser)){
            remoteUser = Utils.Number.extractEmailFromUri(remoteUser.toLowerCase());
        }else {
            remoteUser = PhoneNumberUtils.normalizeNumber(remoteUser);
        }

        // This log and the ones below use the name uccCallTransfer, not the method name, so search
        // logs for that string.
        FileLogUtils.d("UCCSDKManagerImpl","uccCallTransfer(): sessionId:"+sessionId+" remoteUri:"+remoteUser);

        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallTransfer(sessionId, remoteUser);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallTransfer(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallTransfer(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(sessionId, success));
    }

    private void uccCallConsultTransferReq(String originCall, String destCall){
        // The SDK takes the destination call first and the origin call second; swapping the two
        // reverses the transfer. The reply reuses the plain transfer confirmation intent keyed by
        // originCall, so receivers cannot tell a consult transfer from a blind one by the intent
        // alone.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallTransferConsult(destCall, originCall);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallConsultTransferReq(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallConsultTransferReq(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(originCall, success));
    }

    private void uccSwitchDeviceReq(String strCallId, String strNewDevice) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq() ");

        boolean isSuccess = false;
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSwitchDevice(strCallId, strNewDevice);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq(): send SUCCESS!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq(): send FAILURE! Error code :" + errorCode);
        }
        // The confirmation is sent on failure as well, so the listener waiting on this call id
        // always gets an answer. It is a local broadcast, so only receivers inside this process
        // see it.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(UCCServiceIntent
                        .Calls
                        .getCallSwitchDeviceCnfIntent(strCallId, isSuccess));
    }

    private void uccSetupEmergencyCall(final String strNum, final String strCallId, final boolean isAudioVideoCall, String lineinfo, boolean secondCall, String pidflo, String originatorUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart() " + "mRemotePartyUri=" + strNum + ", strCallId=" + strCallId + ", isVideo=" + isAudioVideoCall + ", lineinfo=" + lineinfo + ", secondCall=" + secondCall + ", pidflo=" + pidflo + ", originatorName=" + originatorUri);
        boolean isSuccess = false;
        // Only the call id and pidflo reach the SDK. The number, video flag, lineinfo and
        // secondCall are used only to build the confirmation below.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccEmergencyCallStart(strCallId, pidflo);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart => Failure! error code: " + errorCode);
        }

        // Same confirmation intent as a normal call start, with the outcome of the emergency start
        // filled into the success flag.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent
                .Calls
                .getCallStartIntentCnf(strNum, null, isAudioVideoCall,
                        isSuccess, strCallId, lineinfo, secondCall, true,false));
    }

    /**
     * No confirmation is sent for DTMF; the result is only logged. Each call sends exactly one
     * tone character as a one-character string.
     */
    private void uccCallDtmfReq(String sessionId, char dtmfChar) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq : sessionId : " + sessionId + " dtmfChar: " + dtmfChar);
        WEBRTC_STATUS_CODE errorCodes = WebRTC.uccInstance().uccCallDTMFs(sessionId, String.valueOf(dtmfChar));
        if (errorCodes == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq => failed!");
        }
    }

    private void uccExtendToOGC(String sessionid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC : sessionId : " + sessionid);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccExtendToOGC(sessionid);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC => Failure! error code: " + retval);
        }
        // Queued on the messaging handler, not broadcast, like every chat and file-transfer result
        // in this class. The confirmation is keyed only by session id.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCCnfIntent(sessionid, bRetVal));
    }

    private void uccRejoinGC(String sessionid, String lineinfo, String participants, boolean bVideo, boolean isClosedGC, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat : sessionId : " + sessionid + " lineInfo:" + lineinfo + " status: " + bVideo + " isClosedGC: " + isClosedGC + " cwlName: " + cwlName);
        FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat : participants : " + participants);

        boolean bRetVal = false;
        // The SDK takes cwlName before isClosedGC, the reverse of this method's parameter order;
        // keep them matched when editing.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccRejoinGroupChat(sessionid, lineinfo, participants, bVideo, cwlName, isClosedGC);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(sessionid, bRetVal));
    }

    private void uccGetCapabilities(List<String> contacts) {
        // contacts must not be null, because size() is read here before the SDK is called.
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities : contacts.size() : " + contacts.size() + " contacts: " + contacts);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccGetCapabilities(contacts);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities => Failure! error code: " + retval);
        }
        // The whole contact list is echoed in the confirmation, so the receiver can tell which
        // request finished.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesCnfIntent(contacts, bRetVal));
    }

    private void uccAddParticipantsToChat(String sessionId, String participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat : sessionId : " + sessionId + " partcipants : " + participants);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccAddParticipantsToChat(sessionId, participants);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatCnfIntent(sessionId, participants, bRetVal));
    }

    private void uccLeaveFromChatSession(String sessionId, String participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession : sessionId : " + sessionId + " participantUri: " + participants);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccLeaveFromChatSession(sessionId, participants);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession => Failure! error code: " + retval);
        }
        // Only the session id and result are reported; the participant value is not echoed.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatChatSessionCnfIntent(sessionId, bRetVal));
    }

    /**
     * sessionId is a StringBuffer handed to the SDK by reference. The log above shows its contents
     * before the call, while the confirmation reads it after the call.
     */
    private void uccSetupChat(String contact, StringBuffer sessionId, String lineInfo, String cwlFileName) {

        boolean isSuccess = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => uri:" + contact + " sessionid:" + sessionId + " lineinfo:" + lineInfo + " cwlName: " + cwlFileName);

        // Unlike the other chat methods, lineInfo goes through Utils.getParseRemoteUri before
        // reaching the SDK.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSetupChat(contact, sessionId, Utils.getParseRemoteUri(lineInfo), cwlFileName);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => Failure! error code: " + errorCode);
        }
        // toString() is taken after the SDK call returns, so the confirmation carries whatever the
        // buffer holds at that point.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(sessionId.toString(), isSuccess));
    }

    private void uccSetupEmergencyChat(String sessionId, String pidflo, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => sessionId : " + sessionId + " pidflo : " + pidflo + " originatorName : " + originatorName);
        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSetupEmergencyChat(sessionId, pidflo, originatorName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => Failure! error code: " + retval);
        }
        // Uses the same setup-chat confirmation as uccSetupChat, so receivers cannot tell an
        // emergency chat from a plain chat by intent type.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(sessionId, bRetVal));
    }

    private void uccStartGroupChat(StringBuffer sessionId, List<String> participantsList, String lineinfo, String cwlName) {
        // participantsList must not be null, because size() is read here before the SDK is called.
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat() : sessionid : " + sessionId + " participantsList size: " + participantsList.size());
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat() : participantsList : " + participantsList.toString() + " cwlName: " + cwlName);

        boolean bRetval = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccStartGroupChat(sessionId, participantsList, lineinfo, cwlName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat => Success!");
            bRetval = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat => Failure! error code: " + retval);
        }
        // As in uccSetupChat, the buffer is read after the SDK call.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatCnfIntent(sessionId.toString(), bRetval));
    }

    private void uccStartOpenGroupChat(String sessionId, String listOfParticipants, String subject, String lineinfo, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => sessionId : " + sessionId + " participants : " + listOfParticipants + " subject : " + subject + " lineinfo : " + lineinfo + " cwlName: " + cwlName);
        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccStartOpenGroupChat(sessionId, listOfParticipants, subject, lineinfo, cwlName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatCnfIntent(sessionId, bRetVal));
    }

    private void uccSendChat(String sessionId, String messageId, String message, String lineinfo, boolean isGroup, String receiverUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => sessionid: " + sessionId + " messageid: " + messageId + " message: " + message + " lineinfo: " + lineinfo + " isGroup: " + isGroup + " receiverAddress: " + receiverUri);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendChat(sessionId, messageId, message, lineinfo, isGroup, receiverUri);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => Failure! error code: " + retval);
        }
        // Keyed by both session id and message id, so a sender with several messages in flight can
        // match each result to its message.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(sessionId, messageId, bRetVal));
    }

    private void uccSendChatReadStatus(String sessionId, String messageId, String senderAddress, String receiverAddress) {
        boolean bRetVal = false;
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus: -> sessionid: " + sessionId + "IMDN messageid: " + messageId + "SenderAddr: " + senderAddress + " recvAddr: " + receiverAddress);

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendChatReadStatus(sessionId, messageId, senderAddress, receiverAddress);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus => Success !");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus => Failure ! error code:" + retval);
        }
        // The confirmation carries the session id and message id but not the addresses.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSendChatReadStatusCnfIntent(sessionId, messageId, bRetVal));
    }

    /**
     * End Chat Session
     */
    private void uccEndChat(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => sessionid: " + sessionId);

        boolean bRetVal = false;

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccEndChat(sessionId);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgEndChatCnfIntent(sessionId, bRetVal));
    }

    /**
     * Send File to remote
     */
    private void uccSendFT(String sessionId, String remotePartyUri, String fileId, String fileName, String fileUrl, String fileSize, String fileType,
                           String thumbFileName, String thumbFileUrl, String thumbFileSize, String thumbFileType, String lineInfo, boolean isInSession, String cwlFileName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => sessionId: " + sessionId + " remoteURI:" + remotePartyUri + " ftid: " + fileId + " filename: " + fileName + " fileUrl: " + fileUrl + " fileSize:" + fileSize + " fileType:" + fileType
        + " thumbfilename: " + thumbFileName + " thumbfileUrl: " + thumbFileUrl + " thumbfileSize:" + thumbFileSize + " thumbfileType:" + thumbFileType + " lineinfo:" + lineInfo + " isInSession: " + isInSession + " cwlName: "  + cwlFileName);

        boolean bRetVal = false;
        // The main file info is always built and sent, even when its fields are null.
        FILEINFO fileInfo = new FILEINFO();
        fileInfo.Url = fileUrl;
        fileInfo.Name = fileName;
        fileInfo.Type = fileType;
        fileInfo.Size = fileSize;
        FILEINFO thumbNailFileInfo = new FILEINFO();
        // TextUtils.isEmpty treats null and "" alike, so the thumbnail is sent only when it has a
        // URL. The name, size and type are then ignored if the URL is missing.
        if(!TextUtils.isEmpty(thumbFileUrl)) {
            thumbNailFileInfo.Url = thumbFileUrl;
            thumbNailFileInfo.Name = thumbFileName;
            thumbNailFileInfo.Type = thumbFileType;
            thumbNailFileInfo.Size = thumbFileSize;
        } else {
            thumbNailFileInfo = null;
        }
        // Argument order differs from this method's: file id comes after lineInfo, and isInSession
        // is last.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFT(sessionId, remotePartyUri, fileInfo, thumbNailFileInfo, lineInfo, fileId, cwlFileName, isInSession);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => Success ! : sessionId: " + sessionId);
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => Failure! error code: " + retval);
        }
        // The file id lets the sender match this confirmation to the right transfer within the
        // session.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendCnfIntent(sessionId, fileId, bRetVal));
    }

    private void uccSendFileInGroupChat(String sessionId, String imdnMessageId, String fileName, String fileUrl, String fileSize, String fileType,
                                        String thumbFileName, String thumbFileUrl, String thumbFileSize, String thumbFileType, String lineInfo, String resourceUrl, String cwlFileName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => sessionId: " + sessionId + " IMDN Id : " + imdnMessageId + " filename: " + fileName + " fileUrl: " + fileUrl + " fileSize:" + fileSize +
                " fileType:" + fileType + " thumbfilename: " + thumbFileName + " thumbfileUrl: " + thumbFileUrl + " thumbfileSize:" + thumbFileSize + " thumbfileType:" + thumbFileType + " lineInfo:" + lineInfo + " resourceUrl:" + resourceUrl + " cwlName: " + cwlFileName);

        boolean bRetVal = false;
        FILEINFO fileInfo = new FILEINFO();
        fileInfo.Url = fileUrl;
        fileInfo.Name = fileName;
        fileInfo.Type = fileType;
        fileInfo.Size = fileSize;
        FILEINFO thumbNailFileInfo = new FILEINFO();
        // The same thumbnail rule as uccSendFT applies: no URL means no thumbnail object.
        if(!TextUtils.isEmpty(thumbFileUrl)) {
            thumbNailFileInfo.Url = thumbFileUrl;
            thumbNailFileInfo.Name = thumbFileName;
            thumbNailFileInfo.Type = thumbFileType;
            thumbNailFileInfo.Size = thumbFileSize;
        } else {
            thumbNailFileInfo = null;
        }

        // The IMDN id comes after the thumbnail in the SDK call, and it is also the key in the
        // confirmation below.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFileInGroupChat(sessionId, fileInfo, thumbNailFileInfo, imdnMessageId, lineInfo, resourceUrl, cwlFileName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => Success ! : sessionId: " + sessionId);
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => Failure! error code: " + retval);
        }

        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFileInGroupChatSendCnfIntent(sessionId, imdnMessageId, bRetVal));
    }

    private void uccSendFTReadStatus(String sessionId, String imdnMessageId, String resourceUrl, String senderAddress, String receiverAddress) {

        boolean bRetVal = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => sessionId: " + sessionId + " imdnmessageid: " + imdnMessageId + " senderAddr: " + senderAddress + " recvAddr: " + receiverAddress);
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => resourceurl: " + resourceUrl);

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFTReadStatus(sessionId, imdnMessageId, resourceUrl, senderAddress, receiverAddress);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bRetVal = true;
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => Failure! error code: " + retval);
        }
        // Keyed by session id and IMDN id; the resource URL and addresses are not echoed.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendReadStatusCnfIntent(sessionId, imdnMessageId, bRetVal));
    }

    private void uccChatAdmin(String sessionId, String uri, String action) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => sessionId: " + sessionId + " uri: " + uri + " action: " + action);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccChatAdmin(sessionId, uri, action);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bRetVal = true;
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => Failure! error code: " + retval);
        }
        // The confirmation carries only the session id and the result, so the uri and action are
        // not reported back.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminCnf(sessionId, bRetVal));
    }

	
	private void uccGuestMode(String cifUrl) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => cifUrl: "+cifUrl);
		boolean isSuccess = false;
		// Each SDK wrapper in this class follows the same pattern. It makes one synchronous SDK
		// call, maps only WEBRTC_STATUS_OK to success, and always sends exactly one confirmation
		// broadcast, even on failure.
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGuestMode(cifUrl);
		if(errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => Success!");
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => Failure! error code: "+errorCode);
		}
		Intent cnfIntent = UCCServiceIntent.Meeting.getScheduleMeetingGuestModeCnfIntent(isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	/**
	 * The SDK always gets an ascending sort and a count of 115. syncMsgCount is passed through as
	 * received.
	 */
	private void uccLogsSyncFolder(String folderName, String lineInfo, String syncMsgCount) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => folder: "+folderName+" lineinfo: "+lineInfo);
		boolean isSuccess = false;
		String sortOrder = "Ascending";
		String msgCount = "115";
		
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccFetchLogs(folderName,lineInfo,syncMsgCount,Integer.parseInt(msgCount,10),sortOrder);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsFolderSyncCnfIntent(isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	private void uccLogsDeleteLogItem(String id, String folderName, String lineInfo) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => folder: "+id+" lineinfo: "+folderName);
		boolean isSuccess = false;
		
		WEBRTC_STATUS_CODE errorCode = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => Success! : "+ errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => Failure ! Error Code: "+ errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsDeleteLogCnfIntent(id,  folderName,  lineInfo,  isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	private void uccLogsUploadVMGreeting(String fullFilePath, String token, int greetingType, String lineInfo,boolean sendPnToLineUser) {
		// When sendPnToLineUser is true the line is blanked before logging and before the SDK
		// call, so the greeting is uploaded with an empty line.
		if(sendPnToLineUser){
			lineInfo="";
		}
		FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => fullFilePath: "+fullFilePath+ " LineInfo: "+lineInfo);
		boolean isSuccess = false;

		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccUploadVMGreeting(fullFilePath,token,greetingType,lineInfo);
		if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(fullFilePath, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);

	}
	
	private void uccGetImrn(String strCgPN, String strCdPN, String strInputLineInfo, String latitude, String longitude, String timeout) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() CgPn: "+strCgPN+" CdPn: "+strCdPN+" Line: "+strInputLineInfo+" lat: "+latitude+" long: "+longitude+" radius: "+timeout);
		boolean isSuccess = false;
		// The line is forced into "+1" form. For example, "(555) 123-4567" becomes "5551234567"
		// and then "+15551234567", and "15551234567" becomes "+15551234567". An empty result stays
		// empty.
		String NativeLine = PhoneNumberUtils.normalizeNumber(strInputLineInfo);
		if (!TextUtils.isEmpty(NativeLine)) {
			if (NativeLine.startsWith("1")) {
				NativeLine = "+" + NativeLine;
			} else if (!NativeLine.startsWith("+1")) {
				NativeLine = "+1" + NativeLine;
			}
		}
		String normalizedCdPN = PhoneNumberUtils.normalizeNumber(strCdPN);
		// Only a 10-digit result gets a bare "1" prefix with no "+". For example, "555-123-4567"
		// becomes "15551234567". Any other length is passed on unchanged.
		if (normalizedCdPN.length() == 10) {
			normalizedCdPN = "1" + normalizedCdPN;
		}

		String normalizedCgPN = PhoneNumberUtils.normalizeNumber(strCgPN);
		if (normalizedCgPN.length() == 10) {
			normalizedCgPN = "1" + normalizedCgPN;
		}
		FileLogUtils.d("UCCSDKManagerImpl", "uccGetImrn() normalized numbers => CgPN: "+normalizedCgPN+" CdPn: "+normalizedCdPN+" NativeLine: "+NativeLine);
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGetIMRN(normalizedCgPN, normalizedCdPN, NativeLine,latitude,longitude,timeout, "<cl:country>US</cl:country>");
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() Failure ! Error Code: "+errorCode);
		}

		// The confirmation carries the caller's original, unnormalized numbers, so receivers can
		// match it against their own request.
		Intent cnfIntent = UCCServiceIntent.IMRN.getIMRNCnfIntent(strCgPN, strCdPN, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);		

	}
	private void uccMeetingRecordStart(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordStart(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordStartCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordStop(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordStop(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordStopCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordCancel(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordCancel(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordCancelCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordingDelete(String meetingId, String url) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordingDelete(meetingId, url);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingAddSFB(String meetingId, String fileName) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => meetingId: "+meetingId+" sfbUrl: "+fileName);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingAddSFB(meetingId, fileName);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => Success ! "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Meeting.getMeetingAddSFBCnfIntent(fileName, meetingId, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
		
	}
	
	private void uccNmsRequest(String nmsServerUrl, String correlationID, String accountID, String cmd, String registerUrl, String bodyStr, String contentTypeStr){ 
		FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): URL: "+nmsServerUrl+", key: "+accountID+", command: "+cmd+", action: "+registerUrl+", body: "+bodyStr+", contentType:"+contentTypeStr);
	    boolean reqStatus;
	    // The result goes back through the UCCAppHandler queue, keyed by accountID, rather than as
	    // a local broadcast like the other requests here.
	    WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccNmsRequest(nmsServerUrl,accountID,cmd,registerUrl,bodyStr,contentTypeStr);
	    if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): send SUCCESS!");
			reqStatus = true;
	    } else{
	    	FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): send FAILURE! Error code :"+errorCode);
			reqStatus = false;
	    }
		UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareCnfIntent(accountID, reqStatus, Priority.DEFAULT, false));
	}

	/**
	 * This returns null when jsonInfo is empty or parses to null. Otherwise it returns the
	 * resource URL converted by Utils.getFQDNUrl.
	 */
	private String getBaseUrl(String jsonInfo) {
		String baseUrl = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			if (regInfoParser != null) {
				baseUrl = regInfoParser.getRegistrationInformation().getResourceUrl();
				baseUrl = Utils.getFQDNUrl(baseUrl);
				return baseUrl;
			}
		}
		return baseUrl;
	}
	
	private String getClientIp(String jsonInfo) {
		String clientIp = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			if (regInfoParser != null) {
				clientIp = regInfoParser.getRegistrationInformation().getClientIp();
				return clientIp;
			}
		}
		return clientIp;
	}
	
	private String getDndStatus(String jsonInfo) {
		String dndServerStatus = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			// Each level is null-checked, so a payload without registration info or reg info gives
			// null instead of throwing.
			if (regInfoParser != null && regInfoParser.getRegistrationInformation() != null && regInfoParser.getRegistrationInformation().getRegInfo() != null) {
				dndServerStatus = regInfoParser.getRegistrationInformation().getRegInfo().getDndStatus();
				return dndServerStatus;
			}
		}
		return dndServerStatus;
	}
	
	/**
	 * This returns the registration state, not a boolean. The state is static, so every instance
	 * of this service sees the same value.
	 */
	public static SDKRegState isUCCSdkRegistered() {
		return mSDKRegState;
	}
	
	@Override
	public void uccOnReceivedRegisterSuccess(String didValue, String fidValue, String sessionId, String clientId, String jsonInfo)
	{
		FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess strDid:" + didValue + " strFid:" + fidValue + " strSessionId:" + (TextUtils.isEmpty(sessionId) ? "empty" : "<redacted>") + " strClientId:" + clientId+" jsonInfo"+jsonInfo);
		// Registration results that arrive during logout are dropped. The exception is when an
		// unregister is waiting on this registration, because the unregister further down must
		// still run.
		if(UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(), skipping because isLogoutInProgress is "+ UCCMainApp.getInstance().isLogoutInProgress());
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "+ mUnRegisterAfterRegistrationComplete);
			return;
		}
		if (PersistenceManager.getInstance().getIsPasswordChanged() && PersistenceManager.getInstance().getUserLogoutStatus()) {
			PersistenceManager.getInstance().storeIfPasswordChanged(false);
		}
		// The session must be stored before the DND check, because uccReRegisterToUpdateDND reads
		// mSessionId.
		mSessionId = sessionId;
		mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
		PersistenceManager.getInstance().storeUCCSessionId(sessionId);
		PersistenceManager.getInstance().storeUCCClientId(clientId);
		PersistenceManager.getInstance().storeUCCSessionDID(didValue);
		PersistenceManager.getInstance().storeUCCSessionFID(fidValue);
		// re-register when the server DND state differs from the stored one
		boolean isDNDEnabled = (Boolean.valueOf(getDndStatus(jsonInfo)));
		boolean flag = PersistenceManager.getInstance().getDNDStatus();
		// When the server DND state differs from the stored one, the stored flag is sent to the
		// server and the stored value is left as it was, so the local setting wins. A missing
		// status or any text other than "true" (case-insensitive) reads as false, because
		// Boolean.valueOf(String) only accepts "true".
		if(isDNDEnabled != flag) {
			uccReRegisterToUpdateDND(mSessionId,PersistenceManager.getInstance().getMSISDNValue(),"","",flag);
		}else{
			PersistenceManager.getInstance().storeDNDStatus(isDNDEnabled);
		}
		
		mBaseUrl = getBaseUrl(jsonInfo);
		FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess, storeRegisteredFQDN(): "+mBaseUrl);
        PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);

        mClientIp = getClientIp(jsonInfo);
        if(!mMavMeetingSdkInitialized) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
            // new Handler() binds to the calling thread's looper. The meeting SDK init or update
            // therefore runs after this callback returns, not inline.
            new Handler().post(handleInitializeMavMeetingSdk);
        } else {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
            new Handler().post(handleUpdateMavMeetingSdk);
        }


		// This runs after the session, DND, base URL and meeting SDK steps but before any success
		// broadcast. A pending unregister therefore leaves the session data stored, but listeners
		// never get a register-success indication.
		if(mUnRegisterAfterRegistrationComplete) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess, calling uccUnRegister()");
			uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
			return;
		}
		
		// Only mDeActivationReq is cleared here. While isHandOffSet stays true, every later
		// success is reported as a deregister success.
		if(mDeActivationReq || isHandOffSet) {
			mDeActivationReq = false;
			Intent regSuccessInd = UCCServiceIntent.Registration.getDeRegisterSuccessIndIntent(didValue, fidValue, sessionId, clientId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(regSuccessInd);
		} else {
			Intent regSuccessInd = UCCServiceIntent.Registration.getRegisterSuccessIndIntent(didValue, fidValue, sessionId, clientId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(regSuccessInd);
		}
		QoEBuilder.setClientIpAddr(mClientIp);
		// Pending IMDN requests are released only after the success broadcast, once a session
		// exists.
		UCCMainApp.getInstance().getImdnStatusHandler().fireAllPendingRequests();

		// Post the initial bulk delete logs request to UCCAppHandler
		FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): , send intent to UCCAppHandler");
		// A bulk delete of logs is queued on every successful registration, including
		// re-registrations.
		UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getInitialBulkDeleteLogsReqIntent(null, Priority.DEFAULT, false));
		InitalizeMessagingInteractor();
		if (mUccMessagingInteractor != null) {
			FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): cleared conversation !");
			// Conversation session info is cleared on each registration, so earlier sessions are
			// not reused with the new one.
			mUccMessagingInteractor.clearConversationSessionInfo();
		}
		Intent msgRegIntent = UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(msgRegIntent);
		// mContext is static and is passed as it stands. This method does not set it.
		postToMWThread(mContext, "success", "200");
		
		// The flag is cleared only after manageLineSubscription returns, so one subscription
		// request serves exactly one successful registration.
		if(mIsSubscriptionReq) {
			manageLineSubscription();
			mIsSubscriptionReq = false;
		}
		
		if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In uccOnReceivedRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
			registerSDKAfterFetchMSISDN();
		}
		
		// The token request is last and uses the session just stored.
		uccGetWRGToken(mSessionId,clientId);
	} 
	
	// Re-Register the SDK with the MSISDN value
	private void registerSDKAfterFetchMSISDN() {
		String sessionId = PersistenceManager.getInstance().getUCCSessionId();
		// With no stored session, or after a user logout, a full register is started. Otherwise a
		// re-register reuses the stored session with the current MSISDN.
		if (TextUtils.isEmpty(sessionId) || PersistenceManager.getInstance().getUserLogoutStatus()) {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling EXTRA_REGISTER_UCCAPP");
			UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(mContext, "checkStateAndRegister", true));
		} else {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling ReRegister()");
			Intent reRegReqIntent = UCCServiceIntent.Registration.getReRegisterReqIntent(PersistenceManager.getInstance().getUCCSessionId(), PersistenceManager.getInstance().getMSISDNValue());
			LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(reRegReqIntent);
		}
		// The flag is cleared on both paths, so one request triggers at most one register or
		// re-register.
		UCCMainApp.getInstance().setNeedToReRegisterSDK(false);
	}

    // Enables the subscription for every CWL line and for the fax line.
    private void manageLineSubscription() {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String userUri = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }
        List<String> lineFromCWL = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
        List<String> lineIds = new ArrayList<>();
        for (String line : lineFromCWL) {
            String parseRemoteUri = Utils.getParseRemoteUri(line);
            if (parseRemoteUri != null) {
                if (parseRemoteUri.startsWith("1")) {
                    parseRemoteUri = "+" + parseRemoteUri;
                } else if (!parseRemoteUri.startsWith("+1")) {
                    parseRemoteUri = "+1" + parseRemoteUri;
                }
            }
            if (parseRemoteUri != null && !parseRemoteUri.startsWith("tel:")) {
                parseRemoteUri = "tel:" + parseRemoteUri;
            }
            lineIds.add(parseRemoteUri);
        }
        String faxLineId = null;
        // An empty CWL list is turned into null, so the loop that subscribes CWL lines is skipped
        // and only the fax line can still be enabled.
        if (lineIds.size() <= 0) {
            lineIds = null;
        }
        ArrayList<LineInfo> allRecordsFromLineInfoTable = UCCMainApp.getInstance().getProfileInteractor()
                .getAllRecordsFromLineInfoTable();
        String didNoFromRecipient;
        // Only the first record of the line info table is used for the fax number.
        if (allRecordsFromLineInfoTable != null && allRecordsFromLineInfoTable.size() > 0) {
            didNoFromRecipient = Utils.getDidNoFromRecipient(allRecordsFromLineInfoTable.get(0).getMsisdn());
        } else {
            didNoFromRecipient = null;
        }
        // If the table gives no number, the fax MSISDN saved in persistence is used instead.
        if (didNoFromRecipient == null || didNoFromRecipient.isEmpty()) {
            didNoFromRecipient = PersistenceManager.getInstance().getUccFaxLineMsisdn();
            FileLogUtils.d("UCCSDKManagerImpl",
                    "UCCSDKManagerImplBroadcastReceiver:onRegistrationId : FaxLineMsisdn => " + didNoFromRecipient);
        }
        // The same "+1" rule as the CWL lines applies here. For example, "15550001111" becomes
        // "tel:+15550001111".
        if (didNoFromRecipient != null && !TextUtils.isEmpty(didNoFromRecipient) && didNoFromRecipient.length() > 0) {
            if (didNoFromRecipient.startsWith("1")) {
                didNoFromRecipient = "+" + didNoFromRecipient;
            } else if (!didNoFromRecipient.startsWith("+1")) {
                didNoFromRecipient = "+1" + didNoFromRecipient;
            }
            faxLineId = "tel:" + didNoFromRecipient;
        }
        if (lineIds != null) {
            for (String lineId : lineIds) {
                FileLogUtils.d("UCCSDKManagerImpl", "manageLineSubscription(): CWL LineId: " + lineId + " status:"
                        + WebRTC.uccInstance().uccManageSubscription(lineId, "", "enable"));
            }
        }
        if (!TextUtils.isEmpty(faxLineId)) {
            FileLogUtils.d("UCCSDKManagerImpl", "manageLineSubscription(): FaxLine: " + faxLineId + " status:"
                    + WebRTC.uccInstance().uccManageSubscription(faxLineId, "", "enable"));
        }
    }

    @Override
    public void uccOnReceivedReRegisterSuccess(String strSessionId, String strClientId, String strFid, String strDid,String strRegInfo) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, session id received: " + !TextUtils.isEmpty(strSessionId));
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, clientId: " + strClientId +
                " fid: "+strFid+" did:"+strDid+" regInfo: " + strRegInfo);

        // While a logout is in progress, a success is ignored unless an unregister is waiting for
        // registration to finish. In that case nothing is stored or broadcast.
        if(UCCMainApp.getInstance().isLogoutInProgress()  && !mUnRegisterAfterRegistrationComplete){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(), skipping because isLogoutInProgress is " + UCCMainApp.getInstance().isLogoutInProgress());
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is " + mUnRegisterAfterRegistrationComplete);
            return;
        }

        mSessionId = strSessionId;
        PersistenceManager.getInstance().storeUCCSessionId(mSessionId);
        PersistenceManager.getInstance().storeUCCClientId(strClientId);

        // Boolean.valueOf gives true only for "true", ignoring case. A missing or unreadable DND
        // value therefore counts as false.
        boolean dndStatus = Boolean.valueOf(getDndStatus(strRegInfo));
        boolean storedDndStatus = PersistenceManager.getInstance().getDNDStatus();
        // The stored DND value wins. When the server reports a different value, a re-register
        // pushes the stored value back instead of overwriting it.
        if (dndStatus != storedDndStatus) {
            uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue() ,"","",storedDndStatus);
        }
        else{
            PersistenceManager.getInstance().storeDNDStatus(dndStatus);
        }
        mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
        Intent localIntent = UCCServiceIntent.Registration.getReRegisterSuccessIndIntent(
                strSessionId, strClientId,strDid,strFid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        mBaseUrl = getBaseUrl(strRegInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, storeRegisteredFQDN(): "+mBaseUrl);
        PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);

        mClientIp = getClientIp(strRegInfo);

        // The meeting SDK is initialised on the first success and only updated after that. The
        // work is posted to this thread's Looper, so it runs after the callback returns.
        if (!mMavMeetingSdkInitialized) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(): initialize meeting Sdk !");
            new Handler().post(handleInitializeMavMeetingSdk);
        } else {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(): update user profile in meeting Sdk !");
            new Handler().post(handleUpdateMavMeetingSdk);
        }

        Intent localIntentIMOnline = UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntentIMOnline);

        postToMWThread(mContext,"success","200");

        // A pending SDK re-registration request is handled only after this success has been fully
        // processed.
        if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
            FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In uccOnReceivedReRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
            registerSDKAfterFetchMSISDN();
        }
    }

    @Override
    public void uccOnReceivedUnRegisterSuccess() {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedUnRegisterSuccess mDeActivationReq: " + mDeActivationReq);
        // During deactivation the SDK is not finalised here.
        if (!mDeActivationReq) {
            uccFinalize();
        }
        mSDKRegState = SDKRegState.REG_STATE_INITIAL ;
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedUnRegisterSuccess isUnregisterAndDontLogout(): " + UCCMainApp.getInstance().isUnregisterAndDontLogout());
        if(!UCCMainApp.getInstance().isUnregisterAndDontLogout()) {
            if (!mDeActivationReq) {
                Bundle b = new Bundle();
                b.putBoolean("extra_was_request_successful", true);
                UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(b, 999);
            } else {
                // The deactivation flag is cleared only on this path. When
                // isUnregisterAndDontLogout() is true, the flag stays set.
                mDeActivationReq = false;
                Bundle b = new Bundle();
                b.putBoolean("extra_was_request_successful", true);
                UCCMainApp.getInstance().getLoginLogoutHandler()
                        .postToMainQueue(b, 999);
            }
        }
        Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        mIsSubscriptionReq = false;
    }


    @Override
    public void uccOnReceivedRegisterError(int responseCode, int errorCode, String reasonText, String retryAfter, String clientId) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: responseCode: " + responseCode + " errorCode: " + errorCode);
        mIsSubscriptionReq = false;

        // This branch and the next one do not return, so a code they handle still reaches the
        // re-register and retry checks below.
        if (responseCode == 409
                || Utils.isValidLogoutErrorCode(responseCode, errorCode)
                || responseCode == 998)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
            uccFinalize();
            mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
            mSessionId = null;

            if(responseCode == 998){
                // For 998, the error code sent is always 998, whatever errorCode was received.
                Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,998);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }else{
                Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,errorCode);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }

            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        }

        // 420 or 500 with error code 0 ends the registration. The middleware is told "fail" with
        // "403", whatever the actual response code.
        if((responseCode == 420 || responseCode == 500) && errorCode == 0)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
            uccFinalize();
            mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
            mSessionId = null;

            UCCSDKRegistrationHelper.getInstance();

            Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,errorCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
            postToMWThread(mContext,"fail","403");
        }

        // A 0/0 result, or 503 with error code 1406, leads to a re-register instead of a logout.
        // This branch returns, so the retry handling below never runs for these codes.
        if ((responseCode == 0 && errorCode == 0)
                || (responseCode == 503 && errorCode == 1406)) {

            if(!PersistenceManager.getInstance().getUserLogoutStatus()) {

                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
                // A re-register is attempted right away only when airplane mode is off and the
                // internet is reachable. Otherwise isGenericFQDNReq is set and the state stays
                // NEEDREREGISTER.
                if (!ConnectivityUtils.isAirplaneModeOn(mContext) &&
                        ConnectivityUtils.isInternetConnectivityAvailable(this)) {
                    isGenericFQDNReq = false;
                    if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: re-register => CM Mode is active");
                        /**
                         * In UccCMMode, reRegistering with msisdn.
                         */
                        UCCReRegister(mSessionId,
                                PersistenceManager.getInstance().getMSISDNValue(),
                                LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
                    } else {
                        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: re-register => DM Mode is active");
                        /**
                         * In UccDMMode, the msisdn will be null
                         */
                        UCCReRegister(mSessionId, null,
                                LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
                    }
                } else {
                    isGenericFQDNReq = true;
                }
                Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);

                // The session-expired indication is sent only while the app is in the foreground.
                if (!UCCMainApp.getInstance().isAppInBackground()) {
                    Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                }
            }
            else{
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: initiate registration process !");
                // When the stored logout status is set, a new registration starts after 1 second
                // instead of a re-register.
                new Handler().postDelayed(handleStartUccRegister,1000);
            }
            return;
        }
        if(Utils.isValidRetryErrorCode(responseCode, errorCode)){

            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidRetryErrorCode : true");
            // An unregister that was waiting for registration takes priority over any retry.
            if(mUnRegisterAfterRegistrationComplete){
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError, calling uccUnRegister() !");
                uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
            } else if (!(UCCMainApp.getInstance().isAppInBackground())){
                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: calling handleStartUccReRegisterAfterExpired ");
                new Handler().postDelayed(handleStartUccReRegisterAfterExpired,
                        10000); // 10 seconds
            }
            else{
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: setting mSDKRegState to REG_STATE_NEEDREREGISTER");
                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
            }
            postToMWThread(mContext,"fail","403");
            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
            // A 603 response never shows the session-expired indication.
            if(responseCode != 603 && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER && !UCCMainApp.getInstance().isAppInBackground())
            {
                Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }
        }

    }

    /**
     * Queues a registration result for the middleware. Nothing is queued during logout.
     * mwPostHandler must be non-null by the time any callback reaches here.
     */
    private void postToMWThread(Context context, String regStatus, String responseCode){
        FileLogUtils.i("UCCSDKManagerImpl", "startMWThread: calling HandleSubmitRegistrationToMW ");
        if (UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d("UCCSDKManagerImpl", "We wont post startMWThread as we are logging out");
            return;
        }
        mwPostHandler.add(new HandleSubmitRegistrationToMW(context, regStatus, responseCode));
    }


    @Override
    public void OnUccUnRegisterStatus(boolean uccUnRegisterStatus){
        FileLogUtils.d("UCCSDKManagerImpl", "OnUccUnRegisterStatus status = " + uccUnRegisterStatus);
        if(!mDeActivationReq){
            uccFinalize();
        }
        mSDKRegState = SDKRegState.REG_STATE_INITIAL ;
        // Without connectivity the method returns early. No broadcast is sent and
        // mwPostHandler.resetQueue() is not called.
        if(ConnectivityUtils.isInternetConnectivityAvailable(this))
        {
            if (!mDeActivationReq){
                mSessionId = null;
                Intent localIntent = UCCServiceIntent.Registration.
                        getUnRegisterSuccessIndIntent(uccUnRegisterStatus);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }else{
                Intent localIntent = UCCServiceIntent.Registration.
                        getDeUnRegisterSuccessIndIntent(true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }
        }
        else {
            mIsSubscriptionReq = false;
            // A deactivation keeps the session id. Only a plain unregister clears it.
            if (!mDeActivationReq) {
                mSessionId = null;
            }
            return;
        }
        mwPostHandler.resetQueue();
        Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        mIsSubscriptionReq = false;

    }

    @Override
    public void uccOnReceivedSessionExpired() {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionExpired: Session expired isAppInBackground() = " + UCCMainApp.getInstance().isAppInBackground());
        // During deactivation the state is left unchanged, so the IM session-expired broadcast
        // below is sent only if the state was already NEEDREREGISTER.
        if(!mDeActivationReq) {
            mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
            // In the background, a re-register is scheduled only while a call or conference is
            // active. Otherwise the state waits at NEEDREREGISTER.
            if (!UCCMainApp.getInstance().isAppInBackground() ||
                    UCCMainApp.getInstance().isConferenceActive() ||
                    UCCMainApp.getInstance().isCallActive()) {
                new Handler().postDelayed(handleStartUccReRegisterAfterExpired,1500);
            }
            Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }else{
            Intent localIntent = UCCServiceIntent.Registration.
                    getDeUnRegisterSuccessIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }

        if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionExpired : mSDKRegState is SDKRegState.REG_STATE_NEEDREREGISTER" );
            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        }

        mIsSubscriptionReq = false;

    }

    /**
     * The returned status is only logged. The token itself arrives later through
     * uccOnReceivedWRGToken.
     */
    public void uccGetWRGToken(String sessionId, String clientId ){

        FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken(): " + "clientId: " + clientId );

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccGetWRGToken(sessionId, clientId);
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken => Success!");
        }else{
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken => failed!");
        }
    }

    @Override
    public void uccOnReceivedWRGToken(String wrgJwtToken) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWRGToken: token received: " + !TextUtils.isEmpty(wrgJwtToken) );
        // An empty or null token logs the user out while keeping local data.
        if(TextUtils.isEmpty(wrgJwtToken)){
            UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
            return;
        }
        PersistenceManager.getInstance().setWrgJwtToken(wrgJwtToken);

        // SyncManager is initialised once and re-initialised on each later token. Both paths
        // assume a stored user profile, because getUserProfile() is dereferenced without a null
        // check.
        if (!SyncManager.getInstance().isInitialized()) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedWRGToken, createUserLineInfo-> calling getUserLineInfo()");
            SyncManager.getInstance().init(UCCMainApp.getInstance(), UCCMainApp.getInstance().getUserLineInfo(),
                    PersistenceManager.getInstance().getUserProfile().mUID,
                    PersistenceManager.getInstance().getUserProfile().mTenantRealm);
        }else {
            SyncManager.getInstance().reInitializeSyncLib();
        }
        // Folder discovery uses the client and session ids stored by the re-register success
        // callback. The user address has the form "uid:<mUID>@<mTenantRealm>".
        SyncManager.getInstance().reqDynamicFolderDiscovery(UCCMainApp.getInstance(),
                "/uccClient/nms/v1/Sync",
                PersistenceManager.getInstance().getUCCClientId(),
                PersistenceManager.getInstance().getUCCSessionId(),
                "uid:" + PersistenceManager.getInstance().getUserProfile().mUID +
                        "@"+ PersistenceManager.getInstance().getUserProfile().mTenantRealm);
    }


    @Override
    public void uccOnReceivedAccessToken(String accessToken, String refresh_token, String ttl, String isp_code) {
        // Token values are not written to the log
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedAccessToken => accessToken: " + (TextUtils.isEmpty(accessToken) ? "<empty>" : "<hidden>") +" refresh_token: " + (TextUtils.isEmpty(refresh_token) ? "<empty>" : "<hidden>") + " ttl: "+ttl + " status: " + isp_code);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUccFetchTokenStatusIndIntent(accessToken, refresh_token, ttl, isp_code));
    }

    @Override
    public void uccOnManageSubscriptionStatus(String subscribedLine, String sessionId, String subscribeStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnManageSubscriptionStatus => lineInfo: " + subscribedLine +" sessionId: " + sessionId + " status: " + subscribeStatus);

        // subscribeStatus must be non-null here. A session id is stored only on an exact "ok" with
        // a non-empty sessionId, so a failure never overwrites a stored id.
        if(subscribeStatus.equals("ok") && !TextUtils.isEmpty(sessionId)) {

            // The id is keyed by the min-match of the normalized line, so any lookup must derive
            // its key through the same two NumberUtils calls or it will miss.
            String normalizedLineInfo = NumberUtils.getInstance().getNumberOrUri(subscribedLine, false);
            String normalizedLineInfoMinMatch = NumberUtils.getInstance().getMinMatch(normalizedLineInfo);
            PersistenceManager.getInstance().storeLineSubscriptionId(normalizedLineInfoMinMatch, sessionId);
        }
        // If a line was set in mCWLLineStatusUpdatePending, it is reported instead of the line the
        // SDK sent. The flag is true only when the status is exactly "ok", compared
        // case-sensitively.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenIndIntent(mCWLLineStatusUpdatePending != null ? mCWLLineStatusUpdatePending : subscribedLine, subscribeStatus.equals("ok") ? true : false));
        // The pending line applies to one status callback only. Clearing it here means a later
        // callback reports its own subscribedLine again.
        mCWLLineStatusUpdatePending = null;
    }

    @Override
    public void uccOnReceivedIMRN(String imrn, String registeredDevice) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedIMRN => Imrn: " + imrn +" Status: " + registeredDevice);
        // The second argument is logged as "Status" but passed through unchanged as the registered
        // device.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.IMRN.getIMRNReceivedRespInd(imrn,registeredDevice));

    }


    @Override
    public void uccOnRegisteredDevices(List<RegisteredDevices> lstRegDevices) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRegisteredDevices => " + lstRegDevices.toString());

        // During logout the list is neither stored nor broadcast, so the device list is not
        // refilled while logging out.
        if(UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d("UCCSDKManagerImpl", "Logout in progress, ignoring");
            return;
        }
        String instanceId = LoginUtils.getInstance().getDeviceId(mContext);
        List<RegisteredDevices> removedDeviceList = new ArrayList<>();
        RegisteredDevices regDev;
        // This keeps every device whose InstanceId does not contain this device's id, so the list
        // holds the other devices, not this one. The match is a substring test, so an id embedded
        // in a longer InstanceId also counts as this device.
        for (int i = 0; i < lstRegDevices.size(); i++) {
            regDev = lstRegDevices.get(i);
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnRegisteredDevices => regDev.name -> " + regDev.name + "regDev.InstanceId -> " + regDev.InstanceId);
            // Duplicates are dropped through List.contains, which relies on
            // RegisteredDevices.equals. An empty input list still stores an empty list and sends
            // the change broadcast.
            if (!regDev.InstanceId.contains(instanceId) && !removedDeviceList.contains(regDev)) {
                removedDeviceList.add(regDev);
            }
        }
        UCCMainApp.getInstance().setRegisteredDevices(removedDeviceList);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange"));

    }

    @Override
    public void uccOnReceivedSessionInfo(String sessionInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionInfo sessionInfo:" + sessionInfo);
        // The raw session info is stored before the deferred FQDN step runs.
        PersistenceManager.getInstance().storeUCCSessionInfo(sessionInfo);

        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // The FQDN is read on a later pass of that loop, after the session info above has been
        // stored.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                String fqdn = Utils.getRegisteredFQDN();
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionInfo storeRegisteredFQDN :" + fqdn);
                PersistenceManager.getInstance().storeRegisteredFQDN(fqdn);
            }
        });
    }

    @Override
    public void uccOnReceivedNewCall(String remoteUri, String strCallId, String toAddressInfo, String originatorDisplayName,
                                     String uuiId, String Originator_URI) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewCall remoteUri:" + remoteUri + " strCallId:" + strCallId + " receiverAddress: " + toAddressInfo + " receivername:" +originatorDisplayName+ " Originatorname:"+Originator_URI);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewAudioCall ChannelId:" + uuiId);
        // An incoming audio call is dropped silently while DND is on: no broadcast and no
        // capability request.
        if(PersistenceManager.getInstance().getDNDStatus()){
            FileLogUtils.d("UCCSDKManagerImpl","DND is ON, ignoring the call.");
            return;
        }

        // An incoming call is also dropped after an unregister request or a password change. These
        // checks exist only for audio calls; uccOnReceivedNewVideoCall broadcasts without them.
        if(mUnRegisterHasBeenRequested || PersistenceManager.getInstance().getIsPasswordChanged()) {
            FileLogUtils.d("UCCSDKManagerImpl", "Logging out/ changed password, we wont process any requests " + mUnRegisterHasBeenRequested);
            return;
        }

        String callerName = Utils.decodeDisplayName(Originator_URI);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
        		UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri, strCallId, false, toAddressInfo, uuiId, callerName));
        // The capability query for the caller is queued only after the incoming-call broadcast has
        // gone out.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getParticipantCapability(remoteUri));
    }

    @Override
    public void uccOnReceivedNewVideoCall(String remoteUri, String strCallId, String toAddressInfo, String originatorDisplayName,
                                          String uuiId, String Originator_URI) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewVideoCall remoteUri:" + remoteUri + " strCallId:" + strCallId + " receiverAddress: " + toAddressInfo + " receivername: "+originatorDisplayName +" Originatorname:"+Originator_URI);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewVideoCall ChannelId:" + uuiId);
        String callerName = Utils.decodeDisplayName(Originator_URI);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
        		UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri, strCallId, true, toAddressInfo, uuiId, callerName));
    }

    @Override
    public void uccOnReceivedCallStatus(String strCallId, int nStatusCode, String status, String text) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallStatus strCallId:" + strCallId + " nStatusCode:" + nStatusCode + "status:" + status + " text: " + text);

        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStatusCodeIndIntent(strCallId, nStatusCode, text, status));
    }

    @Override
    public void uccOnReceivedCallActive(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallActive strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallActiveIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedVideoCallActive(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedVideoCallActive strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getVideoCallActiveIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallEnd(final String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallEnd strCallId:" + strCallId);

        // The call-ended broadcast goes out at least 100 ms after this callback. Anything posted
        // earlier to the same Looper runs before it.
        Handler deleyhandler = new Handler();
        deleyhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                        UCCServiceIntent.Calls.getCallEndedIndIntent(strCallId));
            }
        },100);
    }

    @Override
    public void uccOnReportStatisticsOfCalling(String strCallId, String strCallStatsJson) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReportStatisticsOfCalling strCallId:" + strCallId + " , strCallStatsJson:" + strCallStatsJson);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStatsIndIntent(strCallId, strCallStatsJson));
    }

    @Override
    public void uccOnReportAPIErrorDetails(String strAPIErrorJson) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReportAPIErrorDetails strAPIErrorJson:" + strAPIErrorJson);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getAPIFailureIndIntent(strAPIErrorJson));
    }

    @Override
    public void uccOnReceivedCallRejected(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallRejected strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallRejectedIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallHold(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallHold strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallHeldIndIntent(strCallId));
    }

    @Override
    public void uccOnCallHoldStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallHoldStatus strCallId:" + strCallId + " status:" + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallHoldStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnCallUnholdStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallUnholdStatus strCallId:" + strCallId + " status:" + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallUnHoldStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnReceivedCallUnhold(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallUnhold strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallUnHeldIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallVideoAdded(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded strCallId:" + strCallId);

        // contentEquals is an exact, case-sensitive match on the application name. Only for that
        // one name is the video-added broadcast suppressed; every other name gets it.
        if (!Utils.getApplicationName(mContext).contentEquals("BusinessHub Connect")){

            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this)
                    .sendBroadcast(UCCServiceIntent.Calls.getCallVideoAddedIndIntent(strCallId));
        }
    }

    /**
     * Registers this service as the P2P video listener for the call. A failure is only logged and
     * is not returned to the caller.
     */
    private void setVideoListener(String strCallId){
        WEBRTC_STATUS_CODE reply = WebRTC.uccInstance().uccSetP2PVideoListener(strCallId, this);
        if (reply == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded() uccSetVideoListener: set SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded() uccSetVideoListener: set FAILURE! Error code :"+reply);
        }
    }

    private void uccCallShowVideo(final String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallShowVideo() ");
        // The result of showing the video view is only logged. The caller gets no status back.
        WEBRTC_STATUS_CODE reply = WebRTC.uccInstance().uccShowVideoView(strCallId);
        if (reply == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send FAILURE! Error code :" + reply);
        }
    }
    @Override
    public void uccOnReceivedCallVideoDropped(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoDropped strCallId:" + strCallId + status );
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallVideoDroppedIndIntent(strCallId, status));
    }

    @Override
    public void uccOnCallTransferStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallTransferStatus : callId: " + strCallId + " status : " + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallTransferStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnRemoteCallInfoUpdated(String strCallId, String remoteUpdatedUri, String remoteUpdatedUriName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRemoteCallInfoUpdated : callId: " + strCallId + " remoteUpdatedUri : " + remoteUpdatedUri + " remoteUpdatedName : " + remoteUpdatedUriName);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getRemoteCallInfoUpdatedIntent(strCallId, remoteUpdatedUri, remoteUpdatedUriName));
    }

    @Override
    public void uccOnExtendToOGC(String sessionId, String newSessionId, String status, String invitationBody) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnExtendToOGC : sessionId: " + sessionId + " newSessionId : " + newSessionId + " status : " + status + " body : " + invitationBody);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCIndIntent(sessionId,newSessionId,status,invitationBody));
    }

    @Override
    public void uccOnLeaveFromChatSession(String sessionId, String status, int responseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession : sessionId: " + sessionId + " status : " + status + " responseCode : " + responseCode);
        boolean ls_status;
        // "ok".equals treats a null status as failure instead of throwing.
        if("ok".equals(status)){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession => Success!");
            ls_status = true;
        }else{
            ls_status = false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession => Failure! error code: "+responseCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveChatIndicationIntent(sessionId, ls_status, responseCode));
    }

    @Override
    public void uccOnRejoinGroupChatStatus(String sessionId, String status, String groupChatSessionInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRejoinGroupChatStatus() : sessionId: " + sessionId + " status : " + status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRejoinGroupChatStatus(): groupChatSessionInfo: " + groupChatSessionInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCIndIntent(sessionId, status, groupChatSessionInfo));

    }

    @Override
    public void uccOnGetCapabilities(String status, String capabilities) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGetCapabilities : status : " + status + " capabilities : " + capabilities);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(status, capabilities));
    }

    @Override
    public void uccOnChangeSessionId(String strOldSessionId, String strNewSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeSessionId => strOldSessionId: " + strOldSessionId +" strNewSessionId:" + strNewSessionId);
        // A session id change goes to both consumers: first as a local broadcast, then as a queued
        // messaging intent.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCWBServiceIntent.getWBOnChangeSessionIdIntent(strOldSessionId, strNewSessionId));
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgOnChangeSessionIdIndIntent(strOldSessionId, strNewSessionId));
    }

    @Override
    public void uccOnSetupChatStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSetupChatStatus => sessionId: " + sessionId +" Status: "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSetupChatStatus => resourceUrl: " + resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, status, resourceUrl));
    }

    @Override
    public void uccOnGroupChatStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatStatus => sessionId : " + sessionId +" Status : "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatStatus => resourceUrl:" + resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatIndIntent(sessionId,status,resourceUrl));
    }

    @Override
    public void uccOnOpenGroupChatStatus(String sessionId, String newSessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus => sessionId : " + sessionId +" newSessionId : "+newSessionId+" Status : "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus => resourceUrl : " + resourceUrl);

        // The open-group-chat indication is discarded during logout, after the user has logged
        // out, or after a password change. Nothing is queued in those cases.
        if(UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus: UCCMainApp.getInstance().isLogoutInProgress() : "+UCCMainApp.getInstance().isLogoutInProgress()
                    + "PersistenceManager.getInstance().getUserLogoutStatus() is "+PersistenceManager.getInstance().getUserLogoutStatus()
            );

            FileLogUtils.d("UCCSDKManagerImpl","uccOnOpenGroupChatStatus : Skipping to process the received logs notification");
            return;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatIndIntent(sessionId,newSessionId,status,resourceUrl));
    }

    @Override
    public void uccOnSendChatNotification(String sessionId, String messageId, String receiversList, String status, String dispositionNotification, String lineInfo, String resourceUrl, int ResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendChatNotification => sessionid: " + sessionId +" messageId:" + messageId +" Uri: " + receiversList+" status: "+status +" imdnId: " + dispositionNotification +" lineInfo: "+lineInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendChatNotification => resourceurl: " +resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId,messageId,receiversList,status,dispositionNotification,lineInfo,resourceUrl,ResponseCode));
    }

    @Override
    public void uccOnRecvChatNotification(String sessionId, String remoteUri, String lineInfo, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatNotification => sessionId: " + sessionId +" Uri: " + remoteUri +" lineInfo: "+lineInfo +" originatorName:"+originatorName);
        // The remote URI and line info are rewritten by Utils before queuing, so consumers never
        // see the raw SDK values.
        remoteUri = Utils.getRemoteUriReplaced(remoteUri);
        lineInfo = Utils.getParseRemoteUri(lineInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIncomingAppIMNotificationIndIntent(sessionId,remoteUri,lineInfo,originatorName));

    }


    @Override
    public void uccOnRecvChatDataNotification(String strSessionid, String strMsgId, String strMsg, String strUri, String lineInfo, String resourceUrl, String extraInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatDataNotification => sessionid: " + strSessionid + " messageId: " + strMsgId +
                " message: " + strMsg + " Uri: " + strUri + " lineinfo: " + lineInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatDataNotification => resourceurl: " + resourceUrl);
        // The sender URI is rewritten before it goes into the intent, while lineInfo is passed
        // through getParseRemoteUri instead. The two fields go through different conversions.
        String uri = Utils.getRemoteUriReplaced(strUri);

        // Every chat callback calls this before posting to the queue.
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtIndIntent(uri, strSessionid, strMsgId, strMsg, Utils.getParseRemoteUri(lineInfo), resourceUrl, extraInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnGroupChatReceived(String strSessionid, List<String> participantInfo, String lineInfo) {

        // Participants are logged on both lines; the second line adds lineInfo.
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatReceived => sessionId : " + strSessionid + " participants : " + participantInfo.toString());
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatReceived => participants : " + participantInfo.toString() + " lineInfo : " + lineInfo);

        // The incoming list is copied into an ArrayList because getRemoteUriFromList takes that
        // type. The copy also leaves the caller's list untouched. A null participantInfo already
        // throws at the log line above.
        ArrayList<String> participantList = Utils.getParticipantList(Utils.getRemoteUriFromList(new ArrayList<>(participantInfo), false));
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppGroupChatReceivedIndIntent(strSessionid, participantList, Utils.getParseRemoteUri(lineInfo));
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnOpenGroupChatReceived(String strSessionid, String strJsonData) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatReceived => sessionId : " + strSessionid + " jsonData : " + strJsonData);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatReceivedIndIntent(strSessionid, strJsonData);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnGroupChatNotification(String strSessionid, String jsonData) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatNotification => sessionId : " + strSessionid + " jsonData : " + jsonData);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatNotificationIndIntent(strSessionid, jsonData);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatEndNotification(String strSessionid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatEndNotification => sessionid" + strSessionid);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppMsgEndChatNotIndIntent(strSessionid);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatIconStatus(String sessionId, String status, String resourceUrl, int openGroupChatResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatIconStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconInd(sessionId, status,resourceUrl,openGroupChatResponseCode);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatSubjectStatus(String sessionId, String status, String resourceUrl, int openGroupChatResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatSubjectStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectInd(sessionId, status,resourceUrl,openGroupChatResponseCode);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnRemoveParticipantFromChatStatus(String sessionId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRemoveParticipantFromChatStatus => sessionid" + sessionId+" status:"+status);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantInd(sessionId, status);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatAdminStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatAdminStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        // Unlike the other chat callbacks, this one posts to the messaging queue without calling
        // InitalizeMessagingInteractor first.
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminInd(sessionId, status,resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnVMProfileStatus(String strStatus, String strBody) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnVMProfileStatus => status:" + strStatus + " body:" + strBody);
        // Voicemail profile results are forwarded as-is. Status and body are passed through
        // unparsed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMProfileIntent(strStatus, strBody));
    }

    @Override
    public void uccOnUpdateVMEmailStatus(String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUpdateVMEmailStatus => status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMEmailIntent(strStatus));
    }

    @Override
    public void uccOnChangeVMPinStatus(String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeVMPinStatus => status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMPinIntent(strStatus));
    }

    @Override
    public void uccOnMsgNotification(String fileName, String msgNumber) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMsgNotification => number: " + fileName + " cgpn:" + msgNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(fileName, msgNumber));
    }

    @Override
    public void uccOnLogsNotification(String data) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLogsNotification: " + data);

        // Logs notifications are dropped while a logout is running, after the user has logged out,
        // or after a password change. Nothing is broadcast in those cases, so receivers never
        // learn a notification arrived. The log line below reports only the first two flags.
        if (UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLogsNotification: UCCMainApp.getInstance().isLogoutInProgress() : " + UCCMainApp.getInstance().isLogoutInProgress() + "PersistenceManager.getInstance().getUserLogoutStatus() is " + PersistenceManager.getInstance().getUserLogoutStatus());
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnLogsNotification : Skipping to process the received logs notification");
            return;
        }
        Intent intent = UCCServiceIntent.Logs.getMstoreLogsPnsIndIntent(data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void uccOnFetchLogsResponse(String data, String folder, String log, String status, String range) {
        // The name is the folder plus the current time in milliseconds, e.g. folder "inbox" at
        // 1234567890123 gives "inbox_1234567890123.tmp". Two responses for the same folder within
        // one millisecond map to the same name. status and range are only logged here and do not
        // change what is written.
        String FileName = folder + "_" + System.currentTimeMillis() + ".tmp";
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsResponse: FileName: " + FileName + ", folder: " + folder + ", status: " + status + ", cursor: " + range + ", data: " + data);
        // The raw response body goes into a file in the app's storage under the name built above.
        // This method does not broadcast anything, so consumers must find the file themselves.
        FileUtils.createRawDataFile(this, FileName, data);

    }

    @Override
    public void uccOnUploadVMGreetingStatus(String strStatus, String strObjectUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUploadVMGreetingStatus => status: " + strStatus + " objectUrl: " + Uri.decode(strObjectUrl));
        // The status becomes a boolean that is true only for exactly "ok". The object URL is
        // percent-decoded both for the log and for the broadcast, so receivers get the decoded
        // form. A null status throws here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Logs.getLogsVMGreetingUploadedIndIntent(strStatus.equals("ok"), Uri.decode(strObjectUrl)));
    }

    @Override
    public void uccOnStartMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnStartMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnMeetingParticipantList(String meetingId, List<ParticipantList> participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingParticipantList() meetingId:" + meetingId + ", participants: " + (participants == null ? "" : participants.toString()));

        ArrayList<String> displayNames=new ArrayList<>();
        ArrayList<String> strParticipantUri=new ArrayList<>();

        // Participants are de-duplicated by Uri, and the first entry wins. Both lists grow
        // together, so index i of displayNames always belongs to index i of strParticipantUri.
        // Example: [(Ann, u1), (Bob, u2), (Ann2, u1)] gives names [Ann, Bob] and uris [u1, u2]. A
        // null list still sends the broadcast, with two empty lists. contains() is a linear scan,
        // so the loop is quadratic in the participant count.
        if (participants != null) {
            for (ParticipantList p : participants) {
                if (!strParticipantUri.contains(p.Uri)) {
                    FileLogUtils.i("UCCSDKManagerImpl","Add participant as it does not exists");
                    displayNames.add(p.DisplayName);
                    strParticipantUri.add(p.Uri);
                }
            }
        }

        // Sent even when participants is null or empty, so receivers always get a list update for
        // the meeting.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingParticipantListIndIntent(meetingId, displayNames, strParticipantUri));
    }

    @Override
    public void uccOnReceivedMeetingRequest(String strUriOfRequester, String strMeetingid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedMeetingRequest() strUriOfRequester:" + strUriOfRequester + " meetingid:" + strMeetingid);
        // Only the requester URI and meeting id are known here, so the two other intent arguments
        // are passed as null.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingNewRequestIndForNotificationIntent(strUriOfRequester, null, strMeetingid, null));
    }

    @Override
    public void uccOnMeetingAcceptStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAcceptStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnAcceptIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnAddAudioVideoMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnAddAudioVideoMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddAudioVideoStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnDropAudioVideoMeetingStatus(String strMeetingid, String strStatus) {
        // This status is only logged. No broadcast is sent, unlike the add counterpart.
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnDropAudioVideoMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
    }

    @Override
    public void uccOnAddVideoMeetingStatus(String meetingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnAddVideoMeetingStatus() meetingid:" + meetingID + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddVideoStatusIndIntent(meetingID, strStatus));
    }

    @Override
    public void uccOnDropVideoMeetingStatus(String meetingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnDropVideoMeetingStatus() meetingid:" + meetingID + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropVideoStatusIndIntent(meetingID, strStatus));
    }

    @Override
    public void uccOnHoldMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnHoldMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnHoldStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnUnholdMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUnholdMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnUnHoldStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnChangeLayoutMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeLayoutMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeLayoutStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnLayoutTransitionMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLayoutTransitionMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingLayoutTransitionStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnVideoLayoutMeetingStatus(String meetingId, String layout, List<String> participants, boolean nextScreen, boolean prevScreen) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnVideoLayoutMeetingStatus() meetingid : " + meetingId + " layout : " + layout + " participants :" + participants + " nextscreen : " + nextScreen + " prevscreen : " + prevScreen);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLayoutStatusIndIntent(meetingId, layout, participants, nextScreen, prevScreen));
    }

    @Override
    public void uccOnReceivedMeetingParticipantStatus(String strMeetingid, String strUri, String strName, String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedMeetingParticipantStatus() meetingid:" + strMeetingid + " uri:" + strUri + " name:" + strName + " str:" + callId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndIntent(strMeetingid, strUri, strName, callId));
    }

    @Override
    public void uccOnMeetingWaveStatus(String strMeetingid, String waveStatus, String strParticipantName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWaveStatus : meetingId: " + strMeetingid + " waveMode : " + waveStatus + " uri : " + strParticipantName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingWaveModeRespIntent(strMeetingid, waveStatus, strParticipantName));
    }

    @Override
    public void uccOnMeetingLectureModeStatus(String strMeetingid, String lectureStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingLectureModeStatus : meetingId: " + strMeetingid + " lectureMode : " + lectureStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingLectureModeRespIntent(strMeetingid, lectureStatus));
    }


    @Override
    public void uccOnMeetingScreenShareAvailable(String strMeetingid, String strUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingScreenShareAvailable => meetingid: " + strMeetingid + " strUri:" + strUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAvilableIndIntent(strMeetingid, strUri));
    }

    @Override
    public void uccOnMeetingScreenShareStatus(String strMeetingid, String strSStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingScreenShareStatus => meetingid: " + strMeetingid + " status:" + strSStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareStatusIndIntent(strMeetingid, strSStatus));

        // Only an exact, case-sensitive "ok" registers the sharing listener for this meeting. The
        // status broadcast above is sent first for every status, so receivers hear about failures
        // too.
        if (strSStatus.equals("ok")) {
            mUCCScreenShareRequest.SetMeetingSharingListener(strMeetingid);
        }
    }

    @Override
    public void uccOnMeetingAddPartyStatus(String strMeetingid, String strUri, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAddPartyStatus() meetingid:" + strMeetingid + " uri:" + strUri + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddPartyStatusIndIntent(strMeetingid, strUri, strStatus));
    }

    @Override
    public void uccOnMeetingEnded(String strMeetingID) {
        FileLogUtils.d("UCCSDKManagerImpl", "In uccOnMeetingEnded(): meetingID is " + strMeetingID);
        // This goes out as the ad hoc meeting ended intent for every meeting id received here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getAdhocMeetingEndedIndIntent(strMeetingID));
    }

    @Override
    public void uccOnRecordingStatus(String strMeetingid, String strUri, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecordingStatus() meetingid : " + strMeetingid + " participantRecordingUri : " + strUri + " status : " + strStatus);
        // Recording callbacks use the RecordAndPlay intents rather than the Meeting ones, so
        // receivers must listen on that group.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingStatusIndIntent(strMeetingid, strUri, strStatus));
    }

    @Override
    public void uccOnRecordingInfo(String strMeetingid, String strRecordingID, String strStartTime, String strDuration, String strMediaType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecordingInfo() meetingid : " + strMeetingid + " clipId : " + strRecordingID + " startTime : " + strStartTime + " duration : " + strDuration + " mediaType : " + strMediaType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingInfoIndIntent(strMeetingid, strRecordingID, strStartTime, strDuration, strMediaType));
    }

    @Override
    public void uccOnMeetingRecordingDeleteStatus(String strMeetingid, String strRecordingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingRecordingDeleteStatus() meetingid : " + strMeetingid + " clipId : " + strRecordingID + " status : " + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteIndIntent(strMeetingid, strRecordingID, strStatus));
    }

    @Override
    public void uccSetMeetingRemoteView(ImageView ivRemoteView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingRemoteView()");

        // A null view is only logged, not rejected. It is still stored below, which clears the
        // shared view, and the "available" broadcast is still sent.
        if (ivRemoteView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingRemoteView() ivRemoteView is null");
        }

        mVideoRemoteView = ivRemoteView;
        // The broadcast carries no view. Receivers are only told that the remote view has changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoRemoteViewAvailableIndIntent());
    }

    @Override
    public void uccSetMeetingLocalView(LinearLayout llLocalView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingLocalView()");
        if (llLocalView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingLocalView() llLocalView is null");
        }

        // Meeting and call local views share one field, so the last setter called wins. A null
        // view is only logged and still stored, and the broadcast is still sent.
        mVideoLocalView = llLocalView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLocalViewAvailableIndIntent());
    }

    @Override
    public void uccSetLocalView(LinearLayout llLocalView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetLocalView()");
        if (llLocalView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetLocalView() llLocalView is null");
        }

        // Overwrites any meeting local view set earlier, since both use the same field.
        mVideoLocalView = llLocalView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoLocalViewAvailableIndIntent());

    }

    @Override
    public void uccSetRemoteView(ImageView ivRemoteView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetRemoteView()");
        if (ivRemoteView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetRemoteView() ivRemoteView is null");
        }
        // A null view is stored too, and the availability broadcast is sent anyway.
        mVideoRemoteView = ivRemoteView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoRemoteViewAvailableIndIntent());
    }

    @Override
    public void uccOnSendFTNotification(String sessionid, String status, String uri_of_responder, String ImdnMsgId, String lineinfo, String messageid, int state) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendFTNotification => sessionid: " + sessionid +
                " status: " + status + " uriOfResponder " + uri_of_responder + " IMDN MsgId: " + ImdnMsgId + " lineinfo:" + lineinfo + " messageid:" + messageid);

        // File transfer notifications go through the messaging handler queue rather than a local
        // broadcast. Handlers of this event listen on that queue.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionid, messageid, status, ImdnMsgId, lineinfo, state));
    }

    @Override
    public void uccOnRecvFTNotification(String sessionid, String uri, String filename, String thumb_url, String file_url, String ImdnId, String assosiatedSessionId, String lineinfo, String resourceurl, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvFTNotification => sessionid: " + sessionid +
                " uri: " + uri + " filename:" + filename + " thumb_url:" + thumb_url + " file_url:" + file_url + " ImdnId : " + ImdnId
                + " assosiatedSessionId  : " + assosiatedSessionId + " lineinfo:" + lineinfo + " originatorName:" + originatorName);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvFTNotification => resourceurl: " + resourceurl);

        // This runs before the intent is queued, so whatever it prepares is in place when the
        // queued intent is handled.
        InitalizeMessagingInteractor();
        // The session id fills two argument slots. The remote uri and the line info each pass
        // through a Utils helper before queuing.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTInAppRecvDataNotIndIntent(Utils.getRemoteUriReplaced(uri), sessionid, sessionid, filename,
                thumb_url, file_url, ImdnId, assosiatedSessionId, Utils.getParseRemoteUri(lineinfo), resourceurl));
    }

    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(String meetingId, String participant) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingRemoveParticipantStatus() meetingid: " + meetingId + " participant: " + participant);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIndIntent(meetingId, participant));

    }

    @Override
    public void OnUccScheduledMeetingUnmuteParticipantStatus(String meetingId, String participant, boolean status) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingUnmuteParticipantStatus() meetingid: " + meetingId + " participant: " + participant + " status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIndIntent(meetingId, participant, status));
    }

    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(String meetingId, String participant, boolean status) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingMuteParticipantStatus() meetingid: " + meetingId + " participant: " + participant + " status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIndIntent(meetingId, participant, status));

    }

    @Override
    public void OnUccScheduledMeetingLockStatus(String meetingId, boolean status) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingLockStatus() meetingId: " + meetingId + " status: " + status);
        // The lock status goes out twice: once as a local broadcast and once through the messaging
        // queue. Each path gets its own intent from a separate builder call.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(meetingId, status));
        UCCSDKMessagingHandler.getInstance().postQueue(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(meetingId, status));

    }

    @Override
    public void OnUccScheduledMeetingEnded(String meetingId) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingEnded() meetingId: " + meetingId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingEndedIndIntent(meetingId));
    }

    @Override
    public void OnUccScheduledMeetingCallMeStatus(String meetingId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingCallMeStatus() meetingId: " + meetingId + " status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingCallMeIndIntent(meetingId, status));
    }

    @Override
    public void OnUccScheduledMeetingJoinStatus(String meetingid, String status, String attendee_id, String role, String broadcast, String lobby) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingJoinStatus() meetingid : " + meetingid + ", status : " + status + " attendeeId : " + attendee_id + ", role: " + role + ", broadcast : " + broadcast + ", lobbyStatus : " + lobby);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinStatusIndIntent(meetingid, status, attendee_id, role, broadcast, lobby));

    }

    @Override
    public void uccOnScheduledMeetingHostJoined(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingHostJoined() meetingid : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostJoinedIndIntent(meetingid, requestHostUri));

    }

    @Override
    public void uccOnMeetingHostChanged(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingHostChanged() meetingid : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostChangedIndIntent(meetingid, requestHostUri));
    }

    @Override
    public void uccOnMeetingHostInfo(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingHostInfo => meetingId : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingid, requestHostUri));

    }

    @Override
    public void uccOnMeetingChangeHostStatus(String meetingId, String hostUri, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingChangeHostStatus() S1 : " + meetingId + " S2 : " + hostUri + " S3 : " + status);

    }

    @Override
    public void uccOnScheduledMeetingUnMuteAllNotification(String meetingid, boolean unmuteStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingUnMuteAllStatus() meetingid: " + meetingid + " status: " + unmuteStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIndIntent(meetingid, unmuteStatus));

    }

    @Override
    public void uccOnMeetingAddSFBStatus(String meetingId, String sfbUrl, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAddSFBStatus() => meetingId: " + meetingId + " sfbUrl: " + sfbUrl + " status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddSFBStatusIndIntent(meetingId, sfbUrl, status));
    }

    @Override
    public void uccOnReceivedScheduledMeetingRequest(String meetingId, String uri, String password) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScheduledMeetingRequest() meetingid: " + meetingId + " uri: " + uri);
        // The uri is passed ahead of the meeting id here, unlike the order in which they arrive.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent(uri, meetingId, password));

    }

    @Override
    public void uccOnScheduledMeetingMuteAllNotification(String meetingid, boolean muteStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingMuteAllStatus() meetingid: " + meetingid + " status: " + muteStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIndIntent(meetingid, muteStatus));

    }

    @Override
    public void uccOnReceivedNewScreenShare(String strUri, String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewScreenShare => strUri: " + strUri + " sessionId:" + sessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareNewReqRecievedIndIntent(sessionId, strUri));
    }

    @Override
    public void uccOnReceivedScreenShareActive(String strScreenShareSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScreenShareActive => strScreenShareSessionId: " + strScreenShareSessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareActiveRecievedIndIntent(strScreenShareSessionId));
        // The broadcast goes out before the sharing listener is attached to this session.
        mUCCScreenShareRequest.SetSharingListener(strScreenShareSessionId);
    }

    @Override
    public void uccOnReceivedScreenShareEnd(String strScreenShareSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScreenShareEnd => strScreenShareSessionId: " + strScreenShareSessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndRecievedIndIntent(strScreenShareSessionId));
    }

    @Override
    public void uccOnReceivedWBRequest(String uri, String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBRequest => uri: " + uri + " callid:" + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedNewIndIntent(uri, callid));
    }

    @Override
    public void uccOnReceivedWBStatus(String callid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBStatus => callid: " + callid + " statuscode:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedStatusIndIntent(callid, statuscode));
    }

    @Override
    public void uccOnReceivedWBActive(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBActive => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedActiveIndIntent(callid));
        // The broadcast goes out first, and then the whiteboard interface is bound to this call
        // id.
        mUCCWBRequest.uccSetWBInterface(callid);
    }

    @Override
    public void uccOnReceivedWBRejected(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBRejected => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedRejectedIndIntent(callid));
        // A rejection is handled the same way as a remote end: the session is torn down locally.
        mUCCWBRequest.wbSessionEndedByRemote(callid);
    }

    @Override
    public void uccOnReceivedWBEnd(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBEnd => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedEndIndIntent(callid));
        mUCCWBRequest.wbSessionEndedByRemote(callid);
    }

    @Override
    public void uccOnMeetingWBJoinStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWBJoinStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBJoinStatusIndIntent(meetingid, statuscode));
        // Any status other than exactly "ok" ends the session as if the remote side closed it. The
        // comparison is case-sensitive.
        if (!statuscode.equals("ok")) mUCCWBRequest.wbSessionEndedByRemote(meetingid);
        mUCCWBRequest.uccSetMeetingWBInterface(meetingid);

    }

    @Override
    public void uccOnMeetingWBLeaveStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWBLeaveStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBLeaveStatusIndIntent(meetingid, statuscode));
        // A leave ends the session whatever status code comes back.
        mUCCWBRequest.wbSessionEndedByRemote(meetingid);
    }

    @Override
    public void uccOnMeetingReceivedWBStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingReceivedWBStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBReceieveStatusIndIntent(meetingid, statuscode));
    }

    @Override
    public void uccOnGuestModeResponse(String sessionId, String clientId, String meetingId, String email, String blob, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGuestModeResponse => sessionId: " + sessionId + " clientId: " + clientId + " meetingId: " + meetingId + " email : " + email + " blob : " + blob + " Status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingGuestModeStatusInd(sessionId, clientId, meetingId, email, blob, status));
    }

    @Override
    public void uccOnMeetingAdmitParticipantStatus(String meetingId, String participantId, String allow, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAdmitParticipantStatus => meeting ID: " + meetingId + ", participant ID: " + participantId + " allow: " + allow + ", status: " + status);
        boolean bProceed = false;
        // Only the exact string "yes" counts as allowed. Null, empty or any other value, including
        // "Yes", gives false.
        if (!TextUtils.isEmpty(allow) && allow.equals("yes")) {
            bProceed = true;
        }
        boolean bResult = false;
        // Only the exact string "ok" counts as success. Null, empty or any other value gives
        // false.
        if (!TextUtils.isEmpty(status) && status.equals("ok")) {
            bResult = true;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAdmitParticipantIndIntent(meetingId, participantId, bProceed, bResult));
    }

    @Override
    public void uccOnMeetingWaitingInLobby(String meetingId, String participantUri, String participantName, String participantId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWaitingInLobby => meeting ID: " + meetingId + ", participant URI: " + participantUri + ", participant name: " + participantName + ", participant ID: " + participantId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingWaitingInLobbyIndIntent(meetingId, participantUri, participantName, participantId));
    }

    @Override
    public void uccOnMeetingOneWayVideoStatus(String meetingId, String status) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestStatusIntent(meetingId, status));
    }

    @Override
    public void uccOnFetchLogsDeltaResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => data: " + data);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => folder: " + folder);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => lineinfo: " + lineinfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => status: " + status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => cursor: " + cursor);
        // Each response gets its own file named from the folder and the current time, e.g. folder
        // "inbox" at 1700000000000 ms gives "inbox_1700000000000.tmp". Two responses for one
        // folder in the same millisecond get the same name.
        String fileName = folder + "_" + System.currentTimeMillis() + ".tmp";
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse: FileName: " + fileName + ", folder: " + folder + ", status: " + status + ", cursor: " + cursor + ", data: " + data);
        FileUtils.createRawDataFile(this, fileName, data);
    }

    @Override
    public void uccOnWebSocketStatus(boolean isActive) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnWebSocketStatus: isActive = " + isActive);
    }

    @Override
    public void uccOnHandoffStatus(String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus => [" + status + "]");
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.getFSVRCCStatusIntentInd(status));

        // The flag is true only while the latest status is "trying", in any letter case; every
        // other status, including "failed", clears it.
        isHandOffSet = status.equalsIgnoreCase("trying");

        // A failed handoff triggers a re-registration while the network is usable
        if (status.equals("failed")) {
            // Airplane mode is checked against the static context, and internet reachability
            // against this service.
            if (!ConnectivityUtils.isAirplaneModeOn(mContext) && ConnectivityUtils.isInternetConnectivityAvailable(this)) {
                // A null or empty cached session id falls back to the persisted one. The result
                // stays in the static field, so later failed handoffs skip this lookup.
                if (TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();

                }
                // Only null stops the re-register here. An empty persisted id passes this check
                // and is sent as the session id.
                if (mSessionId != null) {
                    // Once an unregister has been requested, a failed handoff no longer
                    // re-registers.
                    if (!mUnRegisterHasBeenRequested) {
                        boolean isCmModeActive = PersistenceManager.getInstance().getUccCMModeStatus();
                        // The two modes differ only in the second argument: CM mode passes the
                        // stored MSISDN and DM mode passes null. The other arguments are the same.
                        if (isCmModeActive) {
                            FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus: re-register => CM Mode is active");
                            UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "", "");

                        } else {
                            FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus: re-register => DM Mode is active");
                            UCCReRegister(mSessionId, null, "", false, "", "");
                        }
                    }
                }
            }
        }
    }


    @Override
    public void uccOnNmsResponse(String requestId, String responseData, String responseStatus,
                                 int responseCode) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnNmsResponse(): key: " + requestId + ", body: " + responseData + ", status: " + responseStatus
                + ", responseCode: " + responseCode);

        // Any casing of "ok" counts as success; every other status, including an empty one, is
        // sent on as a failure. A null status throws here, before anything is queued.
        boolean responseOK = responseStatus.toLowerCase().equals("ok");

        // Only the OK flag and the raw code go to the app handler queue; the status text itself is
        // not passed on.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareResponseIntent(
                requestId, responseData, responseOK, responseCode, Priority.DEFAULT, false));

    }


    // WebRTCListener callbacks
    @Override
    public void uccOnRecvIsTyping(String sessionId, String uri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvIsTyping => sessionId: " + sessionId + " uri:" + uri);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceiveIsTypingIndIntent(sessionId,uri));
    }

    @Override
    public void uccOnSendIMDNStatus(String imdnMessageId,String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendIMDNStatus => imdnmessageid: " + imdnMessageId + " status:" + status);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIMDNStatusIndIntent(imdnMessageId,status));
    }

    /**
     * Send-is-typing status from the SDK is ignored.
     */
    @Override
    public void uccOnSendIsTyping (String sessionId, String status, int code) {
    }


    @Override
    public void uccOnGetChatSessionInfoStatus(String sessionId,String status,String json) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGetChatSessionInfoStatus => sessionid: " + sessionId
                + " status:" + status + " json: " + json);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getGetChatSessionInfoIndIntent(sessionId, status, json));
    }


    @Override
    public void uccOnSendLocationStatus(String sessionId, String messageId, String imdnMessageId, String status, int code) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendLocationStatus => sessionId: " + sessionId + " messageid: " + messageId
                + " imdnmessageId: " + imdnMessageId + " status:" + status);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendGeolocationNotIndIntent(sessionId,messageId,imdnMessageId, status, code));
    }

    @Override
    public void uccOnReceivedLocation(String sessionId, String latitude, String longitude,
                                      String imdnMessageId, String label, String sendUri,
                                      String lineInfo, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedLocation => sessionid: " + sessionId + " latitude:" + latitude
                + " longitude:" + longitude + " imdnmessageid:" + imdnMessageId + " label: " + label
                + " sendUri: "  + sendUri + " lineinfo: "+ lineInfo + " resourceURL : "+resourceUrl);

        // Only this incoming indication calls InitalizeMessagingInteractor before queuing. The
        // other indications post straight to the messaging handler.
        InitalizeMessagingInteractor();
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getReceivedGeolocationIndIntent(sessionId,latitude,longitude, imdnMessageId, label,
                        sendUri,Utils.getParseRemoteUri(lineInfo),resourceUrl));
    }

    private void uccSendLocation(String sessionId, String latitude, String longitude,
                                 String messageId, String label, String lineInfo, boolean isGroup,
                                 String recvAddress) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation() : sessionid:" + sessionId + " latitude: "
                + latitude + " longitude:" + longitude + " messageId:" + messageId + " label:"
                + label + " lineinfo:" + lineInfo +
                " isGroup:" + isGroup + " recvAddress:" + recvAddress);
        // A confirmation is posted whether the SDK call succeeds or not, so each send yields
        // exactly one cnf intent with the outcome in its success flag.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendLocation(sessionId, latitude, longitude,
                messageId, label, lineInfo, isGroup, recvAddress);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation => Failure! error code: " + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGeolocationCnfIntent
                (sessionId,messageId,success));
    }

    private void uccGetChatSessionInfo(String sessionId, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => sessionId:" + sessionId + " resourceurl: " + resourceUrl);

        // As with the other request wrappers, one cnf intent is posted per call, with success set
        // only on WEBRTC_STATUS_OK.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetChatSessionInfo(sessionId, resourceUrl);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK ) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => Failure! error code: " + result);
        }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGetChatSessionInfoCnfIntent
                (sessionId,resourceUrl,success));
    }


    private void uccSendIMDN(String imdnMessageId, String resourceUrl, String status, String lineInfo,
                             String receiverAddress) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => imdnmessageid:" + imdnMessageId +
                " resourceurl: " + resourceUrl + " status: " + status +
                " lineInfo:" + lineInfo + " receiverAddress: " + receiverAddress);

        boolean success = false;
        SyncManager syncManager = SyncManager.getInstance();
        // IMDN goes through SyncManager rather than the WebRTC instance, and its result is a plain
        // boolean instead of a status code.
        boolean result =   syncManager.uccSendIMDN(imdnMessageId,resourceUrl,status,lineInfo,receiverAddress);
        if(result) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => Failure!");
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendImdnStatusCnfIntent(imdnMessageId,success));
    }


    /**
     * No confirmation is queued; the outcome is only logged.
     */
    private void uccSendIsTyping(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => sessionId:" + sessionId);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendIsTyping(sessionId);
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => Success!");
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => Failure! error code: " + result);
        }
    }

    private void uccChatIcon(String sessionId, String iconURL, String iconAction){
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => sessionid:" + sessionId + " iconurl:" + iconURL + " action:" + iconAction);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccChatIcon(sessionId, iconURL, iconAction);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => Failure! error code: " + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendModifyOgcChatIconCnf(sessionId, success));
    }

    private void uccRemoveParticipantFromChat(String sessionId, String participantSipAddrs){
        FileLogUtils.d("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => sessionid:" + sessionId +
                " participant:" + participantSipAddrs);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccRemoveParticipantFromChat(sessionId, participantSipAddrs);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => Failure ! error code:" + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendOgcRemoveParticipantCnf(sessionId, participantSipAddrs, success));
    }

    private void uccChatSubject(String sessionId, String chatSubject,String subjectAction) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject => sessionid: " + sessionId +
                " subject: " + chatSubject + " action:" + subjectAction );
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccChatSubject(sessionId, chatSubject, subjectAction);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject  => Failure ! error code: " + result);
        }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                    getSendOgcModifySubjectCnf(sessionId, success));
    }

    private void uccAddToPNBList(String msisdn, String callerId, int commEventType, int disposition) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccAddToPNBList(), MSISDN: " +
                msisdn + " ,Caller number: " +
                callerId + " , Comm event type: " + commEventType + " ,Preference disposition: " + disposition);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerId, commEventType, disposition);

        // On OK nothing is broadcast here. The same status intent is sent from
        // uccOnAddToPNBListStatus, so receivers get a single kind of result either way.
        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddToPNBList => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddToPNBList => Failure ! Error Code: " + result);
            // Status is the string "false", not a boolean. Receivers must check it before using
            // the transaction ID text that goes with it.
            String addToPnbListStatus = "false";
            String transactionId = "Empty Transaction ID! SDK failure";
            // The local broadcast stays inside this app's process and is sent with the service as
            // its context.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getAddToPNBListStatusIntent(addToPnbListStatus, msisdn, transactionId));
        }
    }

    @Override
    public void uccOnAddToPNBListStatus(String status, String msisdn, String transactionId) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnAddToPNBListStatus(): Status: " +
                status + " , MSISDN: " + msisdn
                + " ,Transaction ID: " + transactionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                UCCServiceIntent.PNB.getAddToPNBListStatusIntent(status, msisdn, transactionId));
    }

    private void uccDeletePNBNumber(String number, int userPreferenceId) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccDeletePNBNumber(), MSISDN: " + number + " ,User pref Id: " + userPreferenceId);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccDeletePNBNumber(number, userPreferenceId);

        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccDeletePNBNumber => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccDeletePNBNumber => Failure ! Error Code: " + result);
            // A failed SDK call is reported through the same intent that
            // uccOnDeletePNBNumberStatus sends, with status "false".
            String deletePnbNumberStatus = "false";
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(deletePnbNumberStatus, number));
        }
    }

    @Override
    public void uccOnDeletePNBNumberStatus(String status, String msisdn) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnDeletePNBNumberStatus(): Status: " +
                status + " , MSISDN: " + msisdn);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(status, msisdn));
    }

    private void uccGetPNBList(String currentMSISDN) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccGetPNBList(): MSISDN: " + currentMSISDN);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetPNBList(currentMSISDN);

        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetPNBList => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetPNBList => Failure ! Error Code: " + result);
            // The JSON field carries plain text on failure, so receivers must check the "false"
            // status before parsing it.
            String pnbPreferencesJson = "Empty JSON! SDK failure";
            String pnbPreferencesStatus = "false";
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getPNBListStatusIntent(pnbPreferencesStatus,
                            currentMSISDN, pnbPreferencesJson));
        }
    }

    @Override
    public void uccOnGetPNBListStatus(String status,String msisdn, String pnbPreferencesJson) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnGetPNBListStatus(): Status: " +
                status + " , MSISDN: " + msisdn + " ,User preferences json: " + pnbPreferencesJson);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.PNB.
                getPNBListStatusIntent(status, msisdn, pnbPreferencesJson));
    }

    /**
     * Transaction status is only logged. Unlike the other PNB callbacks, no intent is broadcast.
     */
    @Override
    public void uccOnGetPNBTransactionStatus(String status, String msisdn,
                                             String transactionId, String newPnBPreferencesJson) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnGetPNBTransactionStatus(): Status: " +
                status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId
                + " ,User preferences json: " + newPnBPreferencesJson);
    }

    /**
     * Certificate validation failure is only logged; nothing is queued or broadcast.
     */
    @Override
    public void uccOnCertificateValidationFailed() {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnCertificateValidationFailed()");
    }

    @Override
    public void uccOnRequestFailedHttpEventDetails(String details) {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnRequestFailedHttpEventDetails(): " + details);
        EventLogging.logHttpEvent(details, true);
    }

    @Override
    public void uccOnConnectivityEventError(String moduleError, String errorCode) {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnConnectivityEventError(): " + moduleError+", errorCode: " + errorCode);
        // There may be no current activity, for example while no screen is shown. In that case the
        // event is logged with a null screen name.
        Activity activity = UCCMainApp.getInstance().getCurrentActivity();
        String screenName = activity != null ? activity.getLocalClassName() : null;
        String moduleName = "UCCSDKManagerImpl";
        EventLogging.logConnectivityEvent(moduleError, screenName, moduleName, errorCode, true);
    }

    @Override
    public boolean UCCReRegister(String baseUrl, String sessionId) {
        // Always returns false; no re-registration is attempted here.
        return false;
    }

    /**
     * The tuid is mUID and mTenantRealm joined by "@", e.g. "u1" and "r1" give "u1@r1". If either
     * field is null, the text "null" is joined in. With no stored profile, the SDK is not
     * initialised and only a warning is logged.
     */
    private void initMavSDK(String sessionId, String clientId) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null) {
            String tuid = userProfile.mUID + "@" + userProfile.mTenantRealm;
            initMavSDK(sessionId, clientId, tuid);
        }else {
            FileLogUtils.w("UCCSDKManagerImpl","Failed to initialize MavMeetingAPI, Failed to retrieve userProfile");
        }
    }

    /**
     * Unlike checkHasConnectivity, this does not test mContext for null. It must be set before
     * this runs.
     */
    private void initMavSDK(String sessionId, String clientId, String tuid) {

        String wrgFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
        Branding branding = new Branding("");
        FileLogUtils.d("UCCSDKManagerImpl", "InitMavSDK --> tuid=" + tuid + ",\twrgFqdnURL="+wrgFqdnURL+",\tsessionId=" + sessionId + ",\tclientId=" + clientId);
        boolean debug = PersistenceManager.getInstance().getEngineeringMenu();
        // Init is given the WRG FQDN URL, while updateMavMeetingSdk is given mBaseUrl.
        MavMeetingSettings settings = new MavMeetingSettings(mContext.getApplicationContext(), wrgFqdnURL, new MavMeetingCBImpl(mContext))
                .setxSessionId(sessionId)
                .setClientId(clientId)
                .setItuid(tuid)
                .setClientIP(mClientIp)
                .setLogPath(FileUtils.getLogsFolder().getPath())
                .setLogLevel(debug ? Logi.LOG_LEVEL.VERBOSE : Logi.LOG_LEVEL.NONE)
                .setBranding(branding)
                .setShowSettingsOnStartMeeting(false)
                .setWrgVersion(MavMeetingSettings.WRGVersion.NO_BUNDLE)
                .setShouldStartInForegroundService(false);

        // The settings object is fully built before init, so every option above applies from the
        // first use.
        MavMeetingAPI.getInstance().init(settings);
    }

    /**
     * The parameter order is clientId then sessionId, the reverse of initMavSDK. With no stored
     * profile, this returns without logging.
     */
    private void updateMavMeetingSdk(String clientId, String sessionId) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null) {
            String tuid = userProfile.mUID + "@" + userProfile.mTenantRealm;
            MavMeetingAPI.getInstance().updateUserProfile(mBaseUrl, clientId, sessionId, userProfile.getmEmail()
                    , tuid, mClientIp);
        }
    }

    /**
     * Returns true if either Wi-Fi or mobile data is connected. With no context it returns false
     * without checking either.
     */
    private boolean checkHasConnectivity() {
        boolean isConnected = false;
        boolean isWifiConnected = false;
        boolean isMobileDataConnected = false;
        if(mContext!= null) {
            isWifiConnected = ConnectivityUtils.isWifiConnected(mContext);
            isMobileDataConnected = ConnectivityUtils.isMobileDataConnected(mContext);
            if(isWifiConnected || isMobileDataConnected){
                isConnected = true;
            }
        }
        FileLogUtils.d("UCCSDKManagerImpl", "checkHasConnectivity(): isAirplaneMode: " + ConnectivityUtils.isAirplaneModeOn(mContext)
                + "  isConnected : " + isConnected);
        return isConnected;
    }

    /**
     * Routes each action string to one SDK request. getAction() must not be null, because the
     * first comparison calls equals on it.
     */
    public class UCCSDKManagerImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: intent.getAction() -> " + intent.getAction());
            // Foreground handling is delayed by 100 ms rather than run inside onReceive.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionAppMoveToForeground")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.APP_MOVE_TO_FOREGROUND");
                // new Handler() binds to the looper of the thread running onReceive, so all
                // delayed work posted from here runs on that thread in order.
                new Handler().postDelayed(handleAppMoveToForeGround, 100);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInitializeSDKReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_INITIALIZE_SDK_REQ");
                // Posted rather than called directly, so initialisation runs after onReceive has
                // returned.
                new Handler().post(handleStartUccInitialize);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_INITIALIZE_MEETING_SDK_REQ");
                final boolean isUserDeletedTraces =
                        intent.getBooleanExtra("extra_user_deleted_traces",
                                false);

                // The meeting SDK is initialised again only when the user deleted traces.
                // Otherwise the request is ignored.
                if (isUserDeletedTraces) {
                    new Handler().post(handleInitializeMavMeetingSdk);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_REQ");
                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String authKey = intent.getStringExtra("extra_wrg_auth_code");
                // The display name is percent-encoded here, so "A B" reaches the SDK as "A%20B".
                // Deregister requests re-enter this branch with the raw name, so it is encoded
                // once either way.
                String displayname = Uri.encode(intent.getStringExtra("extra_display_name"));
                String friendlyname = intent.getStringExtra("extra_friendly_name");
                String cwlLineName = intent.getStringExtra("extra_cwl_name");
                String nativeLine = intent.getStringExtra("extra_native_line_name");

                // A request with no auth code keeps the code stored earlier instead of clearing
                // it.
                if (authKey != null) {
                    mSDKRegistration_Code = authKey;
                }

                String mSenderId = mContext.getResources().getString(R.string.app_gcm_sender_id);
                // Make sure we have sender id
                if (TextUtils.isEmpty(mSenderId)) {
                    throw new IllegalStateException("GCM sender id not specified");
                }
                GcmClient mGcmClient = new GcmClient(mSenderId, fqdn, authKey, displayname, friendlyname, cwlLineName, nativeLine);
                // Registration with the push service is asynchronous. The SDK registration below
                // starts only from inside this callback, after a token has been obtained.
                mGcmClient.getRegistrationId(mContext, new GcmClient.OnRegistrationIdListener() {
                    @Override
                    public void onRegistrationId(String gcmToken) {
                        mPushToken = gcmToken;
                        // A null token does nothing: no SDK registration happens and no confirm
                        // intent is sent.
                        if (mPushToken != null) {
                            String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
                            String applicationId = "voip-uccapp";

                            // The application id defaults to "voip-uccapp". It is replaced only
                            // when the device config exists and has a non-empty service name.
                            if (DeviceConfigParams.getInstance() != null) {
                                DeviceConfigObject deviceConfigParams = DeviceConfigParams.getInstance().getDeviceConfigObject();
                                if (deviceConfigParams != null && deviceConfigParams.getServiceName() != null && !deviceConfigParams.getServiceName().isEmpty()) {
                                    applicationId = deviceConfigParams.getServiceName();
                                }
                            }
                            // The push token is handed to the SDK before UCCRegister is called, so
                            // it is already set when the register request goes out.
                            UCCSetPushToken(mPushToken, deviceId, applicationId, "android");
                            List<String> lineList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
                            List<String> cwlNames = new ArrayList<String>();
                            // Each line name is normalised to a "tel:+1..." URI. For example
                            // "2065550100" gives "tel:+12065550100", "12065550100" gives the same
                            // result, and "+12065550100" only gains the "tel:" prefix. A name that
                            // cannot be parsed is added as null.
                            for (String mLineName : lineList) {
                                String remote = Utils.getParseRemoteUri(mLineName);
                                if (remote != null) {
                                    if (remote.startsWith("1")) {
                                        remote = "+" + remote;
                                    } else if (!remote.startsWith("+1"))
                                        remote = "+1" + remote;
                                }
                                if (remote != null && !remote.startsWith("tel:")) {
                                    remote = "tel:" + remote;
                                }

                                cwlNames.add(remote);
                            }

                            // An empty line list is passed on as null rather than as an empty
                            // list.
                            if (cwlNames.size() <= 0) {
                                cwlNames = null;
                            }
                            List<LineInfo> line_list = UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();
                            String fax_line = null;
                            if (line_list != null && line_list.size() > 0) {
                                // Only the first line-info record is used as the fax line source.
                                fax_line = line_list.get(0).getMsisdn();
                                fax_line = Utils.getDidNoFromRecipient(fax_line);
                            }

                            if (fax_line == null || fax_line.isEmpty()) {
                                fax_line = PersistenceManager.getInstance().getUccFaxLineMsisdn();
                                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId :  FaxLineMsisdn => " + fax_line);
                            }
                            String msisdn = null;
                            // With no fax number, msisdn stays null and UCCRegister receives null.
                            // Otherwise a 10-digit "2065550100" becomes "tel:+12065550100".
                            if (fax_line != null && !TextUtils.isEmpty(fax_line) && fax_line.length() > 0) {
                                // expected number format is +1XXXXXXXXXX: prepend "+" to 1XXXXXXXXXX, "+1" to anything else
                                if (fax_line.startsWith("1")) {
                                    fax_line = "+" + fax_line;
                                } else if (!fax_line.startsWith("+1")) {
                                    fax_line = "+1" + fax_line;
                                }
                                // prepend tel: header to the fax number
                                msisdn = "tel:" + fax_line;
                            }

                            // The registration values are read from the static fields of
                            // GcmClient, not from the local fqdn and authKey variables above.
                            UCCRegister(GcmClient.mfqdn, GcmClient.mstrAuthCode, GcmClient.mdisplayname, GcmClient.mfriendlyname, GcmClient.mnativeline, cwlNames, msisdn);
                        }
                    }

                    @Override
                    public void onRegistrationError(Exception e) {
                        FileLogUtils.e("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:GCM registration error", e);
                        // The flag decides which confirm the error produces: a deregister confirm
                        // while a deactivation is pending, otherwise a register confirm. It is
                        // cleared so that a later failure reports as a plain register failure
                        // again.
                        if (mDeActivationReq) {
                            mDeActivationReq = false;
                            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
                        } else {
                            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
                        }
                    }
                });
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_SESSION_REQ");
                // A session re-registration is never started while one is already in progress.
                // Idle and not-idle SDK states take different paths.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS &&
                        (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING)) {

                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : State is in Idling mode!");
                    // With no stored session info there is nothing to register again, so the SDK
                    // is left idle and only a log line is written.
                    if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {

                        // Same initialise-then-register order as the PNS path. The 50 ms and 1500
                        // ms delays on one looper keep initialise ahead of the register-again
                        // call.
                        new Handler().postDelayed(handleStartUccInitialize, 50);
                        new Handler().postDelayed(handleStartUccRegisterAgain, 1500);

                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
                    }
                } else {
                    // The SDK is not idle but no registration is in flight, so the stored session
                    // is registered again right away, without a fresh initialise.
                    if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                        String sessioninfo = PersistenceManager.getInstance().getUCCSessionInfo();
                        UCCRegisterAgain(sessioninfo, false, null, null);

                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegisterAgainDND")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_RE_REGISTER_DND");
                // The DND update is dropped while a registration is in progress. It is not queued
                // for later.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                    boolean isDndOn = intent.getBooleanExtra("com.valsaro.uccappandroid.ActionIntentDNDStatus", false);
                    // The empty strings fill the two middle parameters, which this re-register
                    // does not change.
                    uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", isDndOn);

                } else {
                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_RE_REGISTER_DND : RegisteringAgain() empty session info !");
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCReRegisterReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_RE_REGISTER_REQ");
                final String mSessionId1 = intent.getStringExtra("extra_session_id");
                String nativeLine = intent.getStringExtra("extra_native_line_name");
                // The result is sent back together with the native line, so the requester can
                // match the confirm to its line.
                boolean retValue = UCCReRegister(mSessionId1, nativeLine, "", false,"","");
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getReRegisterCnfIntent(retValue, nativeLine));
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCUnRegisterReq")) {
                // Defaults to false, which is passed on as the deactivate status.
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_UN_REGISTER_REQ, isDeactivate : " + status);
                // Plain unregister sends no confirm. The deactivate branch below reports the
                // result instead.
                uccUnRegister(status);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccDeactivateReq")) {
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_DEACTIVATE_REQ=> status: " + status);
                // The unregister result is returned to the caller in the deactivate confirm.
                boolean retValue = uccUnRegister(status);
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getDeactivateCnfIntent(retValue));
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeRegisterReq")) {
                FileLogUtils.e("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:UCC_DEREGISTER_REQ");
                // A deregister is carried out as a new register request with the same extras,
                // which this receiver picks up again in the UCC_REGISTER_REQ branch. The flag
                // marks it so a push-registration error reports a deregister failure instead.
                mDeActivationReq = true;

                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String authKey = intent.getStringExtra("extra_wrg_auth_code");
                String displayname = intent.getStringExtra("extra_display_name");
                String friendlyname = intent.getStringExtra("extra_friendly_name");
                String cwlLineName = intent.getStringExtra("extra_cwl_name");
                String lineName = intent.getStringExtra("extra_native_line_name");

                // Re-broadcast through LocalBroadcastManager, so it stays inside the app process.
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getRegisterReqIntent(fqdn, authKey, displayname, friendlyname, cwlLineName, lineName));

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq")) {
                // The flag is set before unregistering, in the same way as the deregister branch.
                mDeActivationReq = true;
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:UCC_DEUNREGISTER_REQ");
                uccUnRegister(status);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCFinalizeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FINALIZE_REQ");
                // Finalise the SDK first, then record FINALIZED and drop the session id. FINALIZED
                // is neither NEEDREREGISTER nor INITIAL, so PNS registration intents after this
                // point only log.
                uccFinalize();
                mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
                mSessionId = null;
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_INVALIDATE_WRG_CODE_REQ");
                // The next register request must supply a new auth code. Until then the stored
                // code stays null.
                mSDKRegistration_Code = null;
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCControlTracesReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CONTROL_TRACES_REQ");
                final boolean enable =
                        intent.getBooleanExtra("extra_eng_mode_status",
                                false);
                // Tracing is switched for both the call SDK and the meeting SDK from the same
                // flag, so the two always match.
                uccSetTracing(enable);
                mavMeetingSetTracing(enable);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFetchUccAccessToken")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_FETCH_ACCESS_TOKEN =>");
                uccFetchAccessToken();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetUccAccessToken")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_SET_ACCESS_TOKEN =>");
                String accessToken = intent.getStringExtra("extra_reg_access_token");
                String refreshToken = intent.getStringExtra("extra_reg_refresh_token");
                String accessTokenExpiresIn = intent.getStringExtra("extra_reg_token_expiry");
                uccSetAccessToken(accessToken, refreshToken, accessTokenExpiresIn);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccCWLPushTokenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_REQ =>");
                String subscriptioncwlLine = intent.getStringExtra("extra_cwl_line");
                boolean isFaxLine = intent.getBooleanExtra("extra_is_fax_line", false);
                boolean enable = intent.getBooleanExtra("extra_is_enable", false);
                // The line is recorded as having a status update pending before the subscription
                // request goes out.
                mCWLLineStatusUpdatePending = subscriptioncwlLine;

                String channelId = Utils.Number.extractOnlyNumberFromUri(subscriptioncwlLine);
                // A missing number stays null. Any other value without a leading "+" gains one, so
                // "12065550100" becomes "+12065550100".
                if(channelId != null) {
                    if (!channelId.startsWith("+")) {
                        channelId = "+" + channelId;
                    }
                }

                // The subscription id is looked up by the min-match form of the line number, not
                // by the raw extra.
                String subscriptionId = PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(subscriptioncwlLine, false)));
                UCCManageSubscription(channelId, subscriptionId, enable, isFaxLine);
            } else if (intent.getAction().equals("com.valsaro.uccapp.ActionSystemPNSRegistration")) {
                // PNS-triggered registration depends on mSDKRegState. Each of the three branches
                // below covers a distinct set of states.
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION");
                final String pnsContextId = intent.getStringExtra("extra_wrg_server_pnscontext_oid");
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION,  mSDKRegState is " + mSDKRegState);
                // Do not continue if we are already re-registering.
                // If SDK is in INITIAL then do re-register again.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                    // Falls back to the persisted session id when none is held in memory, for
                    // example after the process was restarted.
                    if (TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION,  mSessionId is " + mSessionId);
                    final boolean isCallPns = intent.getBooleanExtra("extra_is_call_pns",
                            false);
                    final String sessionInviteString = intent.getStringExtra("extra_is_call_invite_notification");

                    // In CM mode the stored MSISDN goes with the re-register. In DM mode null is
                    // passed instead. A null or empty PNS context id is always sent as "".
                    if(PersistenceManager.getInstance().getUccCMModeStatus()){
                        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                        UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", isCallPns,sessionInviteString,TextUtils.isEmpty(pnsContextId)?"":pnsContextId);
                    } else {
                        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                        UCCReRegister(mSessionId, null, "", isCallPns,sessionInviteString,TextUtils.isEmpty(pnsContextId)?"":pnsContextId);
                    }

                } else if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS &&
                        (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) &&
                        (mSDKRegState == SDKRegState.REG_STATE_INITIAL)) {

                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => " + mSDKRegState);
                    if (TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    // The call-PNS flag and invite string are captured as finals so the delayed
                    // runnable can pass them on.
                    final boolean isCallPns = intent.getBooleanExtra("extra_is_call_pns",
                            false);
                    final String sessionInviteString = intent.getStringExtra("extra_is_call_invite_notification");
                    FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: " + sessionInviteString);
                    // With no session id in memory or in persistence, nothing is scheduled and the
                    // state stays INITIAL, so a later PNS intent can try again.
                    if (mSessionId != null) {
                        new Handler().postDelayed(handleStartUccInitialize, 50);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION : StartUccRegisterAgain");
                                // Session info is read when the runnable fires, not when it is
                                // posted, so a value stored during the 1500 ms wait is the one
                                // that gets used.
                                String sessioninfo = PersistenceManager.getInstance().getUCCSessionInfo();
                                UCCRegisterAgain(sessioninfo, isCallPns, sessionInviteString, pnsContextId);
                            }
                        }, 1500);

                        // The state moves to INPROGRESS at once, not when the delayed register
                        // runs. Any PNS registration that arrives inside the 1500 ms window then
                        // takes the log-only branch and does not start a second sequence.
                        mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                    }
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION:  re-register => " + mSDKRegState);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.ActionSystemPnsRegWithFQDN")) {
                // This FQDN re-register runs whatever the registration state is. Unlike the other
                // PNS branch, it has no guard for REG_STATE_INPROGRESS.
                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String pnsContextId = intent.getStringExtra("extra_wrg_server_pnscontext_oid");
                if (TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN,  mSessionId is " + mSessionId);
                if(PersistenceManager.getInstance().getUccCMModeStatus()){
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN: re-register => CM Mode is active");
                    // The call-PNS flag is always false and the invite string is always empty
                    // here, because this path is not tied to an incoming call notification.
                    UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn,false,"",  !TextUtils.isEmpty(pnsContextId) ? pnsContextId :"");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN: re-register => DM Mode is active");
                    UCCReRegister(mSessionId, null, fqdn,false,"",  !TextUtils.isEmpty(pnsContextId) ? pnsContextId :"");
                }
                FileLogUtils.d("UCCSDKManagerImpl", "ACTION_SYSTEM_PNS_REG_WITH_FQDN : fqdn: " + fqdn + " pnsContextId: " + pnsContextId);
            } else if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED_SERVICE_IND")) {
                FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: phoneName=" + intent.getStringExtra("phoneName")
                        + ", ss=" + intent.getStringExtra("ss")
                        + ", reason=" + intent.getStringExtra("reason"));
                boolean simStateKnown = true;
                boolean simChange = false;
                FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: state is " + intent.getStringExtra("ss"));
                // The SIM state arrives as a string extra. Only "ABSENT" and "LOADED" are acted
                // on.
                if ("ABSENT".equals(intent.getStringExtra("ss"))) {
                    FileLogUtils.i("UCCSDKManagerImpl", "SIM removed");
                    // A removed SIM has no MSISDN, so the stored value is cleared.
                    PersistenceManager.getInstance().storeMSISDN(null);
                    // simChange is true only on the first removal while the user is logged in. A
                    // repeated ABSENT, or an ABSENT after logout, gives false.
                    simChange = PersistenceManager.getInstance().getIsSIMRemoved() ? false : PersistenceManager.getInstance().getUserLogoutStatus() ? false : true;
                    PersistenceManager.getInstance().setIsSIMRemoved(true);
                    LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(true));
                } else if ("LOADED".equals(intent.getStringExtra("ss"))) {
                    FileLogUtils.i("UCCSDKManagerImpl", "SIM is back - Check for sim change event");
                    // simChange is true only when the SIM returns after a recorded removal and the
                    // user has not logged out. A LOADED without a prior removal gives false.
                    simChange = PersistenceManager.getInstance().getIsSIMRemoved() ? PersistenceManager.getInstance().getUserLogoutStatus() ? false : true : false;
                    PersistenceManager.getInstance().setIsSIMRemoved(false);
                    LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(false));
                } else {
                    // For any other state, no DAT fetch and no SIM-change broadcast happen.
                    simStateKnown = false;
                }

                if (simStateKnown) {
                    FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number");
                    // The DAT fetch needs READ_PHONE_STATE. Without it the SIM event is logged and
                    // nothing else is done.
                    if (PermissionUtils.hasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
                        final EUISDKImpl euisdkInteractor = EUISDKImpl.getInstance();
                        AsdkAgent agent = euisdkInteractor.getEUISDKAgentService(mContext);
                        if (agent != null) {
                            // simChange tells the DAT fetch whether this event counts as a SIM
                            // swap.
                            euisdkInteractor.getDAT(mContext, agent, simChange);
                        } else {
                            FileLogUtils.d("UCCSDKManagerImpl", " Cannot connect to agent Service. AgentService is null");
                        }
                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: No READ_PHONE_STATE permission");
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionPNSJsonContentProcessReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_PNS_JSON_CONTENT_PROCESS_REQ");
                final String jsonContent = intent.getStringExtra("extra_pns_json_content");

                // PNS content goes straight to the handler queue only while registered. Anything
                // else, including empty content, goes into the pending list so it can be handled
                // after registration completes.
                if (!TextUtils.isEmpty(jsonContent) && mSDKRegState == SDKRegState.REG_STATE_REGISTERED) {
                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_PNS_JSON_CONTENT_PROCESS_REQ: , send intent to UCCAppHandler");
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(jsonContent, Priority.IMMEDIATE, false));
                } else {
                    mGcmFcmContentList.add(jsonContent);

                    // Only the entry that brings the list to size one schedules the drain. Later
                    // entries are picked up by that same pass 1000 ms later, so no extra timers
                    // are started.
                    if (mGcmFcmContentList != null && mGcmFcmContentList.size() == 1)
                        new Handler().postDelayed(handleProcessPNSGcmFcmQueue, 1000);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_START_REQ");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String displayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                // When the extra is absent, device type 3 is used and mapped through the shared
                // converter.
                int audioDeviceValue =
                        intent.getIntExtra("extra_audio_device_type",
                                3);

                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceValue);
                String regId = intent.getStringExtra("extra_user_did");
                String bcid = intent.getStringExtra("extra_session_id");
                // The second-call and consult-transfer flags default to false when the extras are
                // absent.
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                boolean isConsultTransfer = intent.getBooleanExtra("extra_is_consult_transfer", false);
                String cwlName = intent.getStringExtra("extra_cwl_display_name");

                uccCallStart(remoteUri, displayName, isVideoCall, audioDevice, regId, isSecondCall, bcid, isConsultTransfer, cwlName);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallHoldReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                uccCallHold(callSessionId, isVideoCall,false);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnHoldReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNHOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                uccCallUnhold(callSessionId, isVideoCall);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallMute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallUnmute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ACCEPT_REQ");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String displayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);

                int audioDeviceValue =
                        intent.getIntExtra("extra_audio_device_type",
                                3);

                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceValue);
                uccCallAccept(lineinfo, callSessionId, remoteUri, displayName, isVideoCall, audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REJECT_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallReject(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallEnd(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ");
                int audioDeviceType =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                // The converted device type is not stored or passed on from this branch.
                UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ");
                int audioDeviceType =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
                // Meeting audio output is switched through the meeting request object, not through
                // the call SDK.
                mUCCMeetingRequest.setMeetingAudioOutputDevice(audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoFlipCameraReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccFlipCamera(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallPauseReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallVideoPause(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallResumeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallVideoResume(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAddVideoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallAddVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetVideoListener")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SET_VIDEO_LISTENER");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                setVideoListener(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRemoveVideoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallRemoveVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferBlindReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String transferUri = intent.getStringExtra("extra_call_transfer_uri");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " uri : " + transferUri);
                uccCallTransferReq(callSessionId, transferUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferConsultReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " heldCallSessionId : " + heldCallSessionId);
                uccCallConsultTransferReq(callSessionId, heldCallSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionShowVideoView")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SHOW_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallShowVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallSwitchDeviceReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String instanceId = intent.getStringExtra("extra_call_instance_id");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " instanceId : " + instanceId);
                uccSwitchDeviceReq(callSessionId, instanceId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionEmergencyCallStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ");
                String receiverUri = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                String regId = intent.getStringExtra("extra_user_did");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                // Each emergency call gets a new random id. It is created here, not taken from the
                // intent.
                String emergencyCallId = UUID.randomUUID().toString();
                String pidfloString = intent.getStringExtra("extra_emergency_call_pidflo");
                String multiLineName = intent.getStringExtra("extra_display_name");
                uccSetupEmergencyCall(receiverUri, emergencyCallId, isVideoCall, regId, isSecondCall, pidfloString, multiLineName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallDtmfReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                // A missing DTMF character is sent as '*'.
                char dtmfChar =
                        intent.getCharExtra("extra_call_dtmf_char", '*');
                uccCallDtmfReq(callSessionId, dtmfChar);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionExtendToOGCReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                uccExtendToOGC(sessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRejoinOGCReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean ogcAction = intent.getBooleanExtra("extra_ogc_action", false);
                String participants = intent.getStringExtra("extra_msg_participant");
                boolean is_cgcchat = intent.getBooleanExtra("extra_is_cgc_chat", false);
                String cwlname = intent.getStringExtra("extra_cwl_name");
                uccRejoinGC(sessionId, lineinfo, participants, ogcAction, is_cgcchat, cwlname);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionGetCapabilitiesReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ");
                ArrayList<String> participants =
                        intent.getStringArrayListExtra("extra_msg_participant");

                uccGetCapabilities(participants);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionAddparticipantsToChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String participants = intent.getStringExtra("extra_msg_participant");
                uccAddParticipantsToChat(sessionId, participants);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLeaveFromChatSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String participant = intent.getStringExtra("extra_ogc_participant");
                uccLeaveFromChatSession(sessionId, participant);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ");
                intent.getStringExtra("extra_msg_session_id");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String regid = intent.getStringExtra("extra_user_did");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                StringBuffer bcid = new StringBuffer();
                uccSetupChat(remoteUri, bcid, regid, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetupEmergencyChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_MSG_SETUP_CHAT_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String pidfloString = intent.getStringExtra("extra_emergency_msg_pidflo");
                String cwlName = intent.getStringExtra("extra_msg_originator_name");
                uccSetupEmergencyChat(sessionId, pidfloString, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionStartGroupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_GROUP_CHAT_REQ");
                ArrayList<String> participants =
                        intent.getStringArrayListExtra("extra_msg_participant");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String id = intent.getStringExtra("extra_session_id");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                // new StringBuffer(String) throws when extra_session_id is missing, so a group
                // chat start requires that extra.
                StringBuffer bcid = new StringBuffer(id);
                uccStartGroupChat(bcid, participants, lineinfo, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionStartOpenGroupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_OPEN_GROUP_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_session_id");
                String participants = intent.getStringExtra("extra_participants");
                String subject = intent.getStringExtra("extra_subject");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccStartOpenGroupChat(bcid, participants, subject, lineinfo, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String message = intent.getStringExtra("extra_msg_message_body");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean is_im_groupmsg = intent.getBooleanExtra("extra_im_is_group_msg", false);
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                // escape backslashes, line breaks and quotes for the SDK
                message = message.replaceAll("\\\\", "\\\\\\\\").replaceAll("(\\r|\\n|\\r\\n)", "\\\\n")
                        .replace("\"", "\\\"");
                uccSendChat(bcid, messageId, message, lineinfo, is_im_groupmsg, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendReadStatusReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_READ_STATUS_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendChatReadStatus(bcid, messageId, lineinfo, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionEndChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_END_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                uccEndChat(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_START_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.uccMeetingStart(bcid, regid, lineinfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_END_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingEnd(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ACCEPT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.uccMeetingAccept(bcid, regid, lineinfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_REJECT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingReject(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantsUri = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingAddParty(bcid, participantsUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                int audioDeviceBit =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceBit);
                mUCCMeetingRequest.uccMeetingAddAV(bcid, isVideo, audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_DROP_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingDropAV(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingAddVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_DROP_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingDropVideo(bcid);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingHoldAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_HOLD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean isjoiningVideo = intent.getBooleanExtra("extra_meeting_device_rel", false);
                mUCCMeetingRequest.uccMeetingHoldAV(bcid, isjoiningVideo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_UNHOLD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingUnholdAV(bcid);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_MUTE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String SelfMute = intent.getStringExtra("extra_meeting_conference_type");
                mUCCMeetingRequest.uccMeetingSelfMute(bcid, SelfMute);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_UNMUTE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String SelfUnmute = intent.getStringExtra("extra_meeting_conference_type");
                mUCCMeetingRequest.uccMeetingSelfUnmute(bcid, SelfUnmute);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingPauseVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_PAUSE_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingPauseVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingResumeVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RESUME_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingResumeVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingChangVLayReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_CHANG_V_LAY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String video_lay = intent.getStringExtra("extra_meeting_change_video_layout");
                mUCCMeetingRequest.uccMeetingChangeVideoLayout(bcid, video_lay);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingVLayTransReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_V_LAY_TRANS_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String navmenu = intent.getStringExtra("extra_meeting_nav_menu");
                mUCCMeetingRequest.uccMeetingVideoLayoutTransition(bcid, navmenu);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_IN_FLIP_CAM_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccFlipCameraInMeeting(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetVListenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_V_LISTEN_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUCCMeetingVideoListener(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSharingListenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SHARING_LISTEN_REQ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingShowVViewReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SHOW_V_VIEW_REQ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_LECTURE_MODE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String lectureMode = intent.getStringExtra("extra_meeting_lecture_mode");
                mUCCMeetingRequest.uccMeetingSetLectureMode(bcid, lectureMode);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_WAVE_MODE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String webmode = intent.getStringExtra("extra_meeting_wave_mode");
                mUCCMeetingRequest.uccMeetingSetWaveMode(bcid, webmode);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_DID_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantid = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingAddPartyDID(bcid, participantid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddSFBReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_SFB_REQ =>");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String sfbUrl = intent.getStringExtra("extra_meeting_sfb_url");
                uccMeetingAddSFB(bcid, sfbUrl);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTSendReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String receiverAddress = intent.getStringExtra("extra_remote_uri");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String fileName = intent.getStringExtra("extra_ft_filename");
                String imageUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String imageThumbnailUrl = intent.getStringExtra("extra_ft_thumbnail_url");
                String imageThumbnailName = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailRequestFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailRequestFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String regid = intent.getStringExtra("extra_user_did");
                boolean is_in_session = intent.getBooleanExtra("extra_ft_is_in_session", false);
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccSendFT(sessionId, receiverAddress, uniqueId, fileName,
                        imageUrl, requestFileSize, requestFileType,
                        imageThumbnailName, imageThumbnailUrl,
                        thumbnailRequestFileSize, thumbnailRequestFileType, regid, is_in_session, cwlName);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFileInGroupChatSendReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FILE_IN_GROUP_CHAT_SEND_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String fileName = intent.getStringExtra("extra_ft_filename");
                String imageUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String imageThumbnailUrl = intent.getStringExtra("extra_ft_thumbnail_url");
                String imageThumbnailName = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailRequestFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailRequestFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccSendFileInGroupChat(sessionId, uniqueId, fileName, imageUrl,
                        requestFileSize, requestFileType, imageThumbnailName,
                        imageThumbnailUrl, thumbnailRequestFileSize, thumbnailRequestFileType, lineinfo, resourceUrl, cwlName
                );

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTSendReadStatusReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_READ_STATUS_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendFTReadStatus(sessionId, uniqueId, resourceUrl, lineinfo, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOgcChangeAdminReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_CHANGE_ADMIN_REQ");
                String sessionId = intent.getStringExtra("extra_session_id");
                String participants = intent.getStringExtra("extra_msg_participant");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                uccChatAdmin(sessionId, participants, ogcAction);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_ACCEPT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareAccept(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_REJECT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareReject(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_END_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareEnd(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_START_EDIT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalStartEditShareSession(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStopEditReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_STOP_EDIT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalStopEditShareSession(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingShowKeyboardReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_SHOW_KEYBOARD_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalShowKeyboard(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingHideKeyboardReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_HIDE_KEYBOARD_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalHideKeyboard(sessionID);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingJoinReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_JOIN_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String password = intent.getStringExtra("extra_password");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.setUccScheduledMeetingJoin(bcid, regid, password, lineinfo);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingExitReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_EXIT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String option = intent.getStringExtra("extra_meeting_exit_option");
                mUCCMeetingRequest.setUccScheduledMeetingExit(bcid, option);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_CALLME_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String meeting_number = intent.getStringExtra("extra_meeting_number");
                mUCCMeetingRequest.setUccScheduledMeetingCallMe(bcid, meeting_number);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingLockReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_LOCK_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean lock = intent.getBooleanExtra("extra_meeting_lock",
                        false);
                mUCCMeetingRequest.setUccScheduledMeetingLock(bcid, lock);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingMuteParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingUnMuteParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingRemoveParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_MUTE_ALL_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUccScheduledMeetingMuteAll(bcid);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_UNMUTE_ALL_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUccScheduledMeetingUnMuteAll(bcid);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_ADD_PARTY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                String password = intent.getStringExtra("extra_password");
                mUCCMeetingRequest.uccScheduledMeetingAddParty(bcid, participantId, password);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_CHANGE_HOST_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingChangeHost(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                String option = intent.getStringExtra("extra_meeting_allow");
                mUCCMeetingRequest.uccMeetingAdmitParticipant(bcid, participantId, option);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_GUEST_MODE_REQ");
                String cifUrl = intent.getStringExtra("extra_guest_mode_cif_url");
                uccGuestMode(cifUrl);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                mUCCScreenShareRequest.uccMeetingScreenShareAccept(meetingId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SCREEN_SHARE_END_REQ");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                mUCCScreenShareRequest.uccMeetingScreenShareEnd(meetingId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionIMRNGetReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_IMRN_GET_REQ");
                String callingParty = intent.getStringExtra("extra_imrn_calling_party");
                String calledParty = intent.getStringExtra("extra_imrn_callED_party");
                String lineinfo = intent.getStringExtra("extra_imrn_lineinfo");
                String sLat = intent.getStringExtra("extra_imrn_lat_info");
                String sLong = intent.getStringExtra("extra_imrn_long_info");
                String sRad = intent.getStringExtra("extra_imrn_radius_info");
                uccGetImrn(callingParty, calledParty, lineinfo, sLat, sLong, sRad);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsFolderSyncReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineinfo = intent.getStringExtra("extra_logs_lineinfo");
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_FOLDER_SYNC_REQ, folder: " + folder);
                uccLogsSyncFolder(folder, lineinfo, cursorId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsLogDeleteReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String logId = intent.getStringExtra("extra_logs_log_id");
                String logUri = intent.getStringExtra("extra_logs_log_uri");

                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_LOG_DELETE_REQ, folder: " + folder);
                uccLogsDeleteLogItem(folder, logId, logUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsUploadVMGreetingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_UPLOAD_VM_GREETING_REQ");
                String filePath = intent.getStringExtra("extra_logs_greeting_file_path");
                String greetingType = intent.getStringExtra("extra_logs_greeting_type");
                // The greeting duration defaults to 0 when the extra is absent.
                int greetingDuration = intent.getIntExtra("extra_logs_greeting_duration", 0);
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isUid = intent.getBooleanExtra("extra_logs_is_uid", false);

                uccLogsUploadVMGreeting(filePath, greetingType, greetingDuration, lineinfo,isUid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_START_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordStart(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStopReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_STOP_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordStop(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordCancelReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_CANCEL_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordCancel(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORDING_DELETE_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                String cliclId = intent.getStringExtra("extra_record_clip_id");
                uccMeetingRecordingDelete(meetingId, cliclId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBAcceptSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_ACCEPT_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_remote_uri");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccAcceptWBSession(sessionId, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetupSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SETUP_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_remote_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                StringBuffer bcid = new StringBuffer();
                mUCCWBRequest.uccSetupWBSession(sessionId, bcid, lineInfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBEndSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_END_SESSION_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccEndWBSession(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBRejectSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_REJECT_SESSION_REQ");
                String inqury_sessionId = intent.getStringExtra("extra_remote_uri");
                String screen_share_id = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccRejectWBSession(inqury_sessionId, screen_share_id);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetDrawModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_DRAW_MODE_REQ");
                boolean draw_mode = intent.getBooleanExtra("extra_draw_mode",
                        false);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetDrawMode(draw_mode, screenShareSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_SHAPE_REQ");
                int shape_type = intent.getIntExtra("extra_shape_type", 2);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                // The shape extra is an ordinal into SupportedShapeType. It defaults to 2, the
                // third constant, and a value outside the enum's range throws.
                mUCCWBRequest.uccSetShape(UCCWBRequest.SupportedShapeType.values()[shape_type], screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetLineColorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_LINE_COLOR_REQ");
                // Colours are passed as a packed int and default to 1 when absent.
                int line_color_rgb = intent.getIntExtra("extra_color_rgb", 1);
                String line_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetLineColor(line_color_rgb, line_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetFillColorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_FILL_COLOR_REQ");
                int fill_color_rgb = intent.getIntExtra("extra_color_rgb", 1);
                String fill_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetFillColor(fill_color_rgb, fill_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetLineWidthReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_LINE_WIDTH_REQ");
                int w = intent.getIntExtra("extra_shape_width", 1);
                String linewidth_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                // The width extra is an ordinal into SupportedlineWidthValue. It defaults to 1,
                // and a value outside the enum's range throws.
                mUCCWBRequest.uccSetLineWidth(UCCWBRequest.SupportedlineWidthValue.values()[w], linewidth_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetFontReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_FONT_REQ");
                String font_shape_id = intent.getStringExtra("extra_shape_id");
                String font_name = intent.getStringExtra("extra_font_name");

                // Font colour, size and style all default to 0 when the extras are absent.
                int font_red_color = intent.getIntExtra("extra_color_rgb", 0);

                int font_size = intent.getIntExtra("extra_font_size", 0);
                int font_style = intent.getIntExtra("extra_font_style", 0);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetFont(font_style, font_name, font_red_color, font_size, font_shape_id, screenShareSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDeleteShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DELETE_SHAPE_REQ");
                String delete_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDeleteShape(delete_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDeleteAllShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DELETE_ALL_SHAPE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDeleteAllShapes(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSaveReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SAVE_REQ");
                String file_name = intent.getStringExtra("extra_file_name");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSaveWB(file_name, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDrawShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DRAW_SHAPE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDrawShape(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingJoinReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_MEETING_JOIN_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccMeetingJoinWB(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingLeaveReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_MEETING_LEAVE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccMeetingLeaveWB(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetWBViewportSizeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "WBImplBroadcastReceiver :: UCC_SET_WB_VIEWPORT_REQ");
                String screensharesessionid = intent.getStringExtra("extra_screenshare_session_id");
                // Viewport width and height default to 0 when the extras are absent.
                int viewport_width = intent.getIntExtra("extra_wb_viewport_width", 0);
                int viewport_height = intent.getIntExtra("extra_wb_viewport_height", 0);
                mUCCWBRequest.uccSetViewPortSize(screensharesessionid, viewport_width, viewport_height);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetWBZoomFactorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "WBImplBroadcastReceiver :: UCC_SET_WB_ZOOMFACTOR_REQ");
                String screensharesessionid = intent.getStringExtra("extra_screenshare_session_id");
                // The zoom factor defaults to 2.0 when the extra is absent.
                float zoom_factor = intent.getFloatExtra("extra_wb_zoom_factor", 2.0F);
                mUCCWBRequest.uccSetZoomFactor(screensharesessionid, zoom_factor);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ");
                String callSessionId = intent.getStringExtra("extra_meeting_id");
                // The video status is passed on as the raw string from the intent.
                String videooTwoWay = intent.getStringExtra("extra_was_video_status");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionID : " + callSessionId + " VIDEO Status : " + videooTwoWay);
                makeOneWayVideoRequest(callSessionId, videooTwoWay);
            } else if (intent.getAction().equals("DocumentShareServiceIntent.ActionDocumentShareReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_DOCUMENT_SHARE_REQ");
                String mstoreUrl = intent.getStringExtra("extra_mstore_url");
                String hostAddr = intent.getStringExtra("extra_host_addr");
                String uniqueRequestId = intent.getStringExtra("extra_unique_request_identification_key");
                String httpCmd = intent.getStringExtra("extra_http_command");
                String httpAction = intent.getStringExtra("extra_http_action");
                String httpBody = intent.getStringExtra("extra_http_body");
                String httpBodyContentType = intent.getStringExtra("extra_http_body_content_type");
                uccNmsRequest(mstoreUrl, hostAddr, uniqueRequestId, httpCmd, httpAction, httpBody, httpBodyContentType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendGeolocationReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_IM_LOCATION_CONTENT_REQ");
                String sessionID = intent.getStringExtra("extra_msg_session_id");
                String latitude = intent.getStringExtra("extra_im_latitude");
                String longitude = intent.getStringExtra("extra_im_longitude");
                String messageid = intent.getStringExtra("extra_msg_message_id");
                String label = intent.getStringExtra("extra_im_label");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean is_im_groupmsg = intent.getBooleanExtra("extra_im_is_group_msg", false);
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendLocation(sessionID, latitude, longitude, messageid, label, lineinfo, is_im_groupmsg, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionGetChatSessionInfoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_GET_CHAT_SESSION_INFO_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String resourceurl = intent.getStringExtra("extra_msg_resource_url");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_GET_CHAT_SESSION_INFO_REQ : sessionId: " + sessionID + ": resourceurl:" + resourceurl);
                uccGetChatSessionInfo(sessionID, resourceurl);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendIMDNReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_IMDN_SEND_REQ");
                String imdnId = intent.getStringExtra("extra_msg_imdn_message_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String status = intent.getStringExtra("extra_msg_status");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String recvAddr = intent.getStringExtra("extra_receiver_addr");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_IMDN_SEND_REQ : imdnId:" + imdnId + " resourceUrl:" + resourceUrl + " status" + status + " lineInfo:" + lineinfo + " recvAddr: " + recvAddr);

                uccSendIMDN(imdnId, resourceUrl, status, lineinfo, recvAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendTypingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_TYPING_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_TYPING_REQ : sessionid:" + sessionID);
                // A typing notice is sent only for a non-empty session id.
                if (!TextUtils.isEmpty(sessionID)) {
                    uccSendIsTyping(sessionID);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String iconUri = intent.getStringExtra("extra_ogc_icon_uri");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ: sessoinid:" + sessionID + " iconuri:" + iconUri + " action:" + ogcAction);
                uccChatIcon(sessionID, iconUri, ogcAction);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOgcModifySubjectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_OGC_MODIFY_SUBJECT_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String subject = intent.getStringExtra("extra_ogc_subject");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_OGC_MODIFY_SUBJECT_REQ : sessonid:" + sessionID + " subject:" + subject + " action:" + ogcAction);

                // escape backslashes, line breaks and quotes, then HTML-encode
                subject = subject.replaceAll("\\\\", "\\\\\\\\").replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n")
                        .replace("\"", "\\\"");

                if (subject != null)
                    subject = TextUtils.htmlEncode(subject);

                // An empty subject is sent as "" rather than null.
                uccChatSubject(sessionID, !TextUtils.isEmpty(subject) ? subject : "", ogcAction);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRemoveOgcParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ");
                String sessionID = intent.getStringExtra("extra_msg_session_id");
                String participant = intent.getStringExtra("extra_ogc_participant");
                FileLogUtils.d("UCCSDKManagerImpl", "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ: sessionid:" + sessionID + " participant:" + participant);
                uccRemoveParticipantFromChat(sessionID, participant);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccFCMPushTokenInd")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_FCM_APP_TOKEN_IND =>");
                // Only a SecurityException, for example from reading the device id, is caught. It
                // is logged, and the token is not sent to the SDK.
                try {
                    String fmctoken = intent.getStringExtra("extra_refresh_token");
                    String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
                    // Same application-id rule as the register path: "voip-uccapp" unless the
                    // device config has a non-empty service name.
                    String applicationId = "voip-uccapp";

                    if (DeviceConfigParams.getInstance() != null) {
                        DeviceConfigObject deviceConfigParams = DeviceConfigParams.getInstance().getDeviceConfigObject();
                        if (deviceConfigParams != null && deviceConfigParams.getServiceName() != null && !deviceConfigParams.getServiceName().isEmpty()) {
                            applicationId = deviceConfigParams.getServiceName();
                        }
                    }
                    UCCSetPushToken(fmctoken, deviceId, applicationId, "android");
                } catch (SecurityException sec) {
                    FileLogUtils.d("UCCSDKManagerImpl", "onReceive() " + sec.getMessage());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.addToPNBList")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST =>");
                String msisdn = intent.getStringExtra("extra_msisdn");
                String callerNumber = intent.getStringExtra("extra_caller_number");
                // The event type and disposition both default to 0 when absent.
                int typeOfEvent = intent.getIntExtra("extra_comm_event_type",
                        0);
                int rejectType = intent.getIntExtra("extra_preference_disposition",
                        0);
                uccAddToPNBList(msisdn, callerNumber, typeOfEvent, rejectType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.getPNBList")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_GET_PNB_LIST =>");

                String msisdn = intent.getStringExtra("extra_msisdn");
                uccGetPNBList(msisdn);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.deletePNBNumber")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_DELETE_PNB_NUMBER =>");
                String msisdn = intent.getStringExtra("extra_msisdn");
                // The preference id defaults to 0 when the extra is absent.
                int userPrefId = intent.getIntExtra("extra_user_pref_id", 0);
                uccDeletePNBNumber(msisdn, userPrefId);
            }
        }
    }


	//Unique Id to identify the foreground notification
	public interface NOTIFICATION_ID {
		int FOREGROUND_SERVICE = 2;
	}

	/***************************************************************************
	 * UCC SDK connectivity status change receiver.
	 ***************************************************************************/
	private class ConnectionStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			FileLogUtils.d("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " + "onReceive(): action is " + action);
			
			// Once unregister is requested, every connectivity broadcast is dropped, so the bearer
			// is no longer tracked and no re-registration is scheduled.
			if (mUnRegisterHasBeenRequested) {
				FileLogUtils.d("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " +
						"unRegister requested & not to process connection state!");
				return;
			}
			
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
						false);

				// A missing EXTRA_NO_CONNECTIVITY defaults to false, so the broadcast is treated
				// as connected.
				boolean isConnected = (noConnectivity ? false : true);

				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				
				// The old bearer is kept for the log line. A null NetworkInfo leaves the current
				// bearer unchanged.
				int oldConnectionBearer = mCurrentConnectionBearer;
				if (netInfo != null) {
					mCurrentConnectionBearer = netInfo.getType();
				}
				
				if(mContext != null) {
					ConnectivityUtils.isWifiConnected(mContext);
					ConnectivityUtils.isMobileDataConnected(mContext);
				}
				
				if (isConnected) {

					FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
							+ "Received connectivity action indication. "
							+ "CONNECTED! mCurrentConnectionBearer "
							+ getConnectionType(oldConnectionBearer)
                            + " changes to "
							+ getConnectionType(mCurrentConnectionBearer));

					// On a bearer change, ensure that WebRTC/SDK is initialized and do Re-Register.

					// Get userlogout status
					boolean isLoggedOut = PersistenceManager.getInstance().getUserLogoutStatus();
					FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver    WebRTC.uccInstance().uccState() = "+WebRTC.uccInstance().uccState());
					// No re-registration is attempted while media is active. The logged-out
					// registration further down does not check this.
					if (! UCCMainApp.getInstance().isMediaActive() ) {


						FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " + "imSDKRegState is " + mSDKRegState);
						// After finalization the cached session ID is cleared and the SDK
						// restarts, but only if session info is stored.
						if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
							// Start SDK here
							FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
									+ "initialize SDK here and uccRegisterAgain !");

							// Clean up - Session Id
							mSessionId = null;

							if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
								// The state moves to in-progress before the posts, so a second
								// connectivity broadcast within the next second matches neither
								// this branch nor the registration at the end, and nothing is
								// scheduled twice.
								mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
								// Initialization runs at 50 ms and re-registration at 1000 ms, so
								// the SDK is initialized before registering again. The handler
								// uses the receiver thread's looper.
								new Handler().postDelayed(handleStartUccInitialize, 50);
								new Handler().postDelayed(handleStartUccRegisterAgain, 1000);
							} else {
								FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
										+ "uccRegisterAgain empty session info !");
							}

						} else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
							// Get stored session id
							if(TextUtils.isEmpty(mSessionId)) {
								// The stored session ID is used only when none is cached in
								// memory.
								mSessionId = PersistenceManager.getInstance().getUCCSessionId();
							}
							// send if the user not logged out
							if (! isLoggedOut) {
								FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():"
										+ "re-register");
								// Get stored WRG FQDN
								String storedWRGFQDN = "";
								// The FQDN stays empty unless this is a generic FQDN request.
								if(isGenericFQDNReq) {
									storedWRGFQDN = LoginUtils.getInstance().getWRGFqdnURL();
								}
								FileLogUtils.i("UCCSDKManagerImpl",
										"ConnectionStatusChangeReceiver():"
												+ "re-register with FQDN : " + storedWRGFQDN);
								// CM mode re-registers with the stored MSISDN. DM mode passes null
								// instead.
								if (PersistenceManager.getInstance().getUccCMModeStatus()) {
									
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():" 
									+ "re-register => CM Mode is active");
									
									UCCReRegister(mSessionId,
											PersistenceManager.getInstance()
													.getMSISDNValue(), storedWRGFQDN, false, "", "");
								} else {
									
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():" 
											+ "re-register => DM Mode is active");
									
									UCCReRegister(mSessionId, null, storedWRGFQDN, false, "", "");
								}
							}

						} else if((!UCCMainApp.getInstance().isAppInBackground())
								&& (mSDKRegState == SDKRegState.REG_STATE_INITIAL)
								&& (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING ) ) {

							// Get stored session id
							if(TextUtils.isEmpty(mSessionId)) {
								mSessionId = PersistenceManager.getInstance().getUCCSessionId();
							}
							//send only if the user not logged out & session id is available for use
							if (! (isLoggedOut || TextUtils.isEmpty(mSessionId)) ) {
								if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
									// Set before posting for the same reason as the finalized
									// branch: repeated broadcasts must not queue a second
									// initialize and register.
									mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
									new Handler().postDelayed(handleStartUccInitialize, 50);
									new Handler().postDelayed(handleStartUccRegisterAgain, 1000);
								} else {
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():"
											+ "uccRegisterAgain() empty session info !");
								}
								
							}

						}
					}

					// This runs whatever the media state and the branch above. A fresh
					// registration is scheduled 1 s later unless one is already in progress.
					if (isLoggedOut) {
						if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
							// Start registering the user 1 sec later
							new Handler().postDelayed(handleStartUccRegister, 1000);
						}
					}
				} else {
					FileLogUtils.i(
							"UCCSDKManagerImpl",
							"ConnectionStatusChangeReceiver():Received connectivity action indication. "
									+ "DISCONNECTED! ");

					// Reset current connection bearer
					mCurrentConnectionBearer = -1;
				}
			}
		}
	}
}
