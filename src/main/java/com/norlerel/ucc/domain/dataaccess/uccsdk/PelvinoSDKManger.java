package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCConfig;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.login.impl.FetchProfileInteractorImpl;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/*
 * Manages the WebRTC SDK: its registration state, the start-up of the SDK
 * and the handling of network changes.
 */
public class PelvinoSDKManger implements INetworkCallback{

    public static final int SEC_ERROR_UNKNOWN_ISSUER = 998;

    private final String TAG = PelvinoSDKManger.class.getSimpleName();
    private RegistrationToMWPostHandler mwPostHandler;

    private final Context mContext;

    private String mClientIp;

    /**
     * Starts true until the first connectivity check or callback.
     */
    private boolean isInternetAvailable = true;

    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED,
    }

    ConnectionStatusChangeReceiver mConnectionStatusChangeReceiver;

    /**
     * Delayed retry of the first registration, posted from the foreground and network-available
     * paths. It does nothing without a registration code or a stored user profile. It uses
     * fallbacks: an empty email becomes "", a missing full name becomes "DisplayMe" and a missing
     * device name becomes "FriendlyTransfer".
     */
    private final Runnable handleStartUccRegister = new Runnable() {
        @Override
        public void run() {
            // Try registering again, if something else does not start any registration
            FileLogUtils.i(TAG, "handleStartUccRegister mSDKRegistration_Code = " + mSDKRegistration_Code);
            if (mSDKRegistration_Code != null) {
                UserProfile user = PersistenceManager.getInstance().getUserProfile();
                if (user == null) {
                    FileLogUtils.d(TAG, " userprofile is null ");
                    return;
                }
                String userName = (TextUtils.isEmpty(user.getmEmail()))?"":(user.getmEmail());
                List<String> lineList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, userName);
                String displayName = (TextUtils.isEmpty(user.getFullName())) ? "DisplayMe" : user.getFullName();
                String deviceName = Utils.getDeviceName();
                deviceName = (deviceName == null || deviceName.isEmpty()) ? "FriendlyTransfer" : deviceName.trim();

                // Skipped while a registration is in progress or done, so a late retry never
                // starts a second registration.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState != SDKRegState.REG_STATE_REGISTERED) {
                    uccRegister(LoginUtils.getInstance().getWRGFqdnURL(), mSDKRegistration_Code, displayName, deviceName , PersistenceManager.getInstance().getMSISDNValue(), lineList, "");
                }
            }
        }
    };

    private String mSessionId;
    private final SDKHandler mHandler;
    /**
     * Every lifecycle path above branches on this state. Only INITIAL, FINALIZED and
     * NEEDREREGISTER trigger a new registration.
     */
    private SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    private final String RESPONSE_OK = "ok";

    private ImageView mVideoRemoteView = null;
    private LinearLayout mVideoLocalView = null;

    private String mSDKRegistration_Code;
    private List<String> mGcmFcmContentList = null;
    private boolean mUnRegisterHasBeenRequested;
    private boolean mUnRegisterAfterRegistrationComplete;
    private boolean mDeActivationReq;
    private boolean isGenericFQDNReq;
    private String mBaseUrl;
    private boolean isHandOffSet;
    private String mPushToken;
    private String mCWLLineStatusUpdatePending;
    private final UCCScreenShareRequest mUCCScreenShareRequest;
    private final UCCWBRequest mUCCWBRequest;

    WebRtcCallBackImpl mWebRtcCallbackImpl;
    private UCCSDKMessagingInteractorImpl mUccMessagingInteractor;
    private boolean mIsSubscriptionReq;

    PelvinoSDKManger(SDKHandler handler) {
        mHandler = handler;
        mContext = UCCMainApp.getInstance();
        mwPostHandler = new RegistrationToMWPostHandler(mContext);
        mUCCScreenShareRequest = new UCCScreenShareRequest(mContext);
        mUCCWBRequest = new UCCWBRequest(mContext);
        mWebRtcCallbackImpl = new WebRtcCallBackImpl();
        // Before Android M, connectivity changes arrive through a CONNECTIVITY_CHANGE broadcast
        // receiver on the application context. From M on, they arrive through onAvailable and
        // onLost.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mConnectionStatusChangeReceiver = new ConnectionStatusChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            UCCMainApp.getInstance().registerReceiver(mConnectionStatusChangeReceiver, intentFilter);
        } else {
            NetworkCallbackManager.getInstance().register(this);
        }
        mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), null, mContext);
    }

    void handleAppMovedToForeGround() {
        FileLogUtils.i(TAG, "handleAppMoveToForeGround WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState());
        boolean connected = ConnectivityUtils.isInternetConnectivityAvailable(mContext);

        // Recorded before the state checks, so isInternetAvailable reflects this check even when
        // nothing is sent.
        setInternetAvailable(connected);
        FileLogUtils.d(TAG, "handleAppMoveToForeGround()=>  connected state: " + connected);

        if (connected) {
            FileLogUtils.i(TAG, "handleAppMoveToForeGround(): SDK State is " + mSDKRegState);
            if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                FileLogUtils.i(TAG, "handleAppMoveToForeGround (): initialize SDK here and register");
                mSessionId = null;
                // The state is set to in progress before initializing, so onAvailable and
                // registerWithFQDN do not start a parallel registration while the posted register
                // is pending.
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                handleStartUccInitialize();
                // The register is posted 500 ms later on the calling thread's Looper, after
                // initialization. new Handler() needs a Looper on the calling thread.
                new Handler().postDelayed(handleStartUccRegister, 500);
            } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                FileLogUtils.i(TAG, "handleAppMoveToForeGround(): re-register");
                // CM mode passes the stored MSISDN. Otherwise null is passed.
                if(PersistenceManager.getInstance().getUccCMModeStatus()) {
                    uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "", "");
                } else {
                    uccReRegister(mSessionId, null, "", false, "", "");
                }
            } else if (mSDKRegState == SDKRegState.REG_STATE_INITIAL
                    && WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
                /*SDK is initialized but the registration has not been done*/
                if (mSessionId == null) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                if(mSessionId != null) {
                    String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                    if(!TextUtils.isEmpty(sessionInfo)) {
                        mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                        FileLogUtils.i(TAG, "handleAppMoveToForeGround(): ReRegisterAgain !");
                        uccRegisterAgain(sessionInfo, "", false, null, null);
                    } else {
                        FileLogUtils.d(TAG, "handleAppMoveToForeGround : RegisteringAgain() empty session info !");
                    }
                }
            }
        } else {
            FileLogUtils.i(TAG, "handleAppMoveToForeGround() => network is not connected !");
        }
    }

    void handleStartUccInitialize() {
        FileLogUtils.i(TAG, "handleStartUccInitialize");
        // The SDK is created and initialized only from the idling state. In any other state this
        // method only refreshes the internet flag.
        if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
            if (mContext == null) {
                if (UCCMainApp.getInstance().getApplicationContext() == null) {
                    FileLogUtils.i(TAG, "handleStartUccInitialize mContext is NULL and application context is also NULL return");
                    return;
                }
                FileLogUtils.i(TAG, "handleStartUccInitialize mContext is NULL giving application context to uccCreateSDK");
                uccCreateSDK(UCCMainApp.getInstance().getApplicationContext(), "");
            } else {
                uccCreateSDK(mContext, "");
            }
            FileLogUtils.i(TAG, "handleStartUccInitialize, LoginUtils.getSTUN() is " + LoginUtils.getSTUN() +
                    ", LoginUtils.getSTUNPort() is " + LoginUtils.getSTUNPort());
            uccInitializeSDK(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());
        }
        // The flag is always updated here, whatever the SDK state was.
        if (ConnectivityUtils.isInternetConnectivityAvailable(mContext)) {
            setInternetAvailable(true);
        }else {
            FileLogUtils.i(TAG, "handleStartUccInitialize => network is not connected !");
            setInternetAvailable(false);
        }
    }

    /**
     * Network callback used from Android M on. Profile and IAM token refresh run only while the
     * user is not logged out. Registration changes are skipped entirely while media is active.
     */
    @Override
    public void onAvailable(Network network) {
        FileLogUtils.i(TAG, "onAvailable " + network);
        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        setInternetAvailable(true);
        FileLogUtils.i(TAG, "onAvailable" + "    WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState() + ", logoutStatus = " + logoutStatus);
        if (!logoutStatus) {
            //to fetch profile again
            FetchProfileInteractorImpl.getInstance(mContext).execute();
            FederatedLogin.refreshIAMAccessTokenIfAboutToExpire();
        }
        if (!UCCMainApp.getInstance().isMediaActive()) {
            FileLogUtils.i(TAG, "ConnectionStatusChangeReceiver(): imSDKRegState is " + mSDKRegState);
            if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                FileLogUtils.i(TAG, "onAvailable(): initialize SDK here and uccRegisterAgain !");
                mSessionId = null;
                // Registers again from the stored session info, without the SDK initialization the
                // foreground path does. Empty info leaves the state FINALIZED.
                String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                if (!TextUtils.isEmpty(sessionInfo)) {
                    mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                    uccRegisterAgain(sessionInfo, "", false, null, null);
                } else {
                    FileLogUtils.i(TAG, "onAvailable(): uccRegisterAgain empty session info !");
                }
            } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                // An empty in-memory session id is refilled from persistence before
                // re-registering.
                if(TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                if (!logoutStatus) {
                    FileLogUtils.i(TAG, "onAvailable():re-register");

                    // An FQDN is passed only when a generic FQDN was requested. Otherwise "" is
                    // passed.
                    String reRegFqdn = "";
                    if(isGenericFQDNReq) {
                        reRegFqdn = LoginUtils.getInstance().getWRGFqdnURL();
                    }
                    FileLogUtils.i(TAG, "onAvailable():re-register with FQDN : " + reRegFqdn);
                    // CM mode re-registers with the MSISDN. DM mode passes null.
                    if(PersistenceManager.getInstance().getUccCMModeStatus()) {
                        FileLogUtils.i(TAG, "onAvailable():re-register => CM Mode is active");
                        uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), reRegFqdn, false, "", "");
                    } else {
                        FileLogUtils.i(TAG, "onAvailable():re-register => DM Mode is active");
                        uccReRegister(mSessionId, null, reRegFqdn, false, "", "");
                    }
                }
            } else if (!UCCMainApp.getInstance().isAppInBackground() && mSDKRegState == SDKRegState.REG_STATE_INITIAL) {
                if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                    /*SDK is not initialized and Network as available for user to login or app start*/
                    if(TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    if (!logoutStatus) {
                        if (!TextUtils.isEmpty(mSessionId)) {
                            String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                            if (!TextUtils.isEmpty(sessionInfo)) {
                                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                                handleStartUccInitialize();
                                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(), "", false, null, null);
                            } else {
                                FileLogUtils.i(TAG, "onAvailable():uccRegisterAgain() empty session info !");
                            }
                        }
                    }
                }
            } else if (mSDKRegState == SDKRegState.REG_STATE_REGISTERED) {
                FileLogUtils.i(TAG, "onAvailable(): registration state : " + mSDKRegState);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
            }
        }
        // After a logout, a registration is retried 1000 ms later unless one is already in
        // progress.
        if (logoutStatus && mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            new Handler().postDelayed(handleStartUccRegister, 1000);
        }
    }

    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    public void setInternetAvailable(boolean internetAvailable) {
        isInternetAvailable = internetAvailable;
    }

    public void setAppGUIStatusChanged(boolean isActive) {
        WebRTC.uccInstance().uccAppGUIStatusChanged(isActive);
    }

    @Override
    public void onLost(Network network) {
        FileLogUtils.i(TAG, "onLost():Received connectivity action indication. DISCONNECTED! ");
        setInternetAvailable(false);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(false));
    }

    private void uccCreateSDK(Context context, String workingDir) {
        FileLogUtils.i(TAG, "createSDK WorkingDir:" + workingDir);
        PersistenceManager.getInstance().getEngineeringMenu();

        // Failures are only logged. uccInitializeSDK still runs after a failed uccInitContext.
        try {
            WebRTC.uccInstance().uccInitContext(
                    context,
                    "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001",
                    "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001");
        } catch (Exception e) {
            FileLogUtils.e(TAG, " Exception while WebRtc->uccInitContext()  ex :" + e.toString());
        }
    }

    private void uccInitializeSDK(String strTurnServerIP, int Port) {

        // Each initialization clears a pending unregister request.
        mUnRegisterHasBeenRequested = false;

        // Stays empty without READ_PHONE_STATE. The SDK is then initialized with an empty device
        // UUID.
        String strDeviceUUID = "";
        if (PermissionUtils.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
            strDeviceUUID = LoginUtils.getInstance().getDeviceId(mContext);
        }

        // Defaults are 20 MB and 5 files. They hold when the config has no logger support, and for
        // any value not yet assigned when the try block throws. For example, a parsed size of 30
        // followed by a failing count lookup gives a trace of 30 MB and 5 files.
        int fileSizeInMb = 20;
        int fileCount = 5;
        FileLogUtils.i(TAG, "UCCInitializeSDK() strTurnServerIP:" + strTurnServerIP + " port:" + Port + "deviceUUID: " + strDeviceUUID);

        // The parameters are only logged. The config reads the same LoginUtils STUN values that
        // handleStartUccInitialize passes.
        WebRTCConfig config = new WebRTCConfig(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());

        WebRTC.uccInstance().uccInitialize(config, mWebRtcCallbackImpl, strDeviceUUID);

        try {
            boolean enableFileSize = PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled();
            if (enableFileSize)
                fileSizeInMb = Integer.parseInt(PersistenceManager.getInstance().getLogFileSize() + "");
            else {
                fileSizeInMb = (int) ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                        DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null)
                        ? DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize() : 20);
            }

            fileCount = (DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null)
                    ? DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount() : 5;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, " Exception while setting File size ex :" + ex.toString());
        }
        ucc_traceControl(fileSizeInMb, fileCount);

        Bundle deviceInfo = new Bundle();
        deviceInfo.putString("mClientIp",mClientIp);
        mHandler.postToMainQueue(deviceInfo, 9999);
    }

    /**
     * Re-registers using the WRG server FQDN and PNS context from the bundle. A missing PNS
     * context is sent as "".
     */
    void registerWithFQDN(Bundle deviceInfo) {
        String reRegFqdn = deviceInfo.getString("extra_wrg_server_fqdn");
        String pnsContext = deviceInfo.getString("extra_wrg_server_pnscontext_oid");

        String nodeFQDN = PersistenceManager.getInstance().getRegisteredFQDN();
        // With no stored registered FQDN, the bundle's FQDN is passed unchanged.
        if (!TextUtils.isEmpty(nodeFQDN)) {

            // Already registered on this node, no FQDN needed for re-registration
            if (nodeFQDN.equals(reRegFqdn)) {
                FileLogUtils.d(TAG, "registerWithFQDN(): reRegFqdn:  nodeFQDN :" + nodeFQDN);
                reRegFqdn = "";
            }
        }
        FileLogUtils.d(TAG, "registerWithFQDN(): reRegFqdn: " + reRegFqdn);
        // Not sent while a registration is in progress, so a redirect cannot overlap an ongoing
        // attempt.
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(), reRegFqdn,
                    false, "", TextUtils.isEmpty(pnsContext)?"":pnsContext);
        }
        FileLogUtils.i(TAG, "registerWithFQDN(): uccRegisterAgain()");
    }
}
