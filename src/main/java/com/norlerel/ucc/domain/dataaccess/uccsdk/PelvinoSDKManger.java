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
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.VersionChecker;
import org.jsoup.Jsoup;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import org.jsoup.nodes.Document;
import com.google.gson.Gson;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.util.RegistrationInformationParser;
import com.valsaro.asdk.AsdkAgent;
import java.util.UUID;
import androidx.annotation.VisibleForTesting;
import com.pelvino.webrtcsdk.FILEINFO;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.HandleSubmitRegistrationToMW;
import com.norlerel.ucc.syncmanager.SyncManager;
import java.util.ArrayList;
import android.content.Intent;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.pelvino.webrtcsdk.ParticipantList;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.norlerel.edison.logging.EventLogging;
import java.util.Objects;

/*
 * Manages the WebRTC SDK: its registration state, the start-up of the SDK
 * and the handling of network changes.
 */
public class PelvinoSDKManger implements INetworkCallback{

    /**
     * Holds the same value as the literal 998 that uccOnReceivedRegisterError treats as a response
     * code requiring finalization; that method compares against the literal, not against this
     * constant.
     */
    public static final int SEC_ERROR_UNKNOWN_ISSUER = 998;

    /**
     * Per-instance log tag equal to the simple class name; most log calls below pass the literal
     * class name or CLASS_NAME instead, which produce the same text.
     */
    private final String TAG = PelvinoSDKManger.class.getSimpleName();
    /**
     * Queue of middleware submissions. postToMWThread adds to it after register outcomes, and
     * OnUccUnRegisterStatus empties it with resetQueue once an unregister completes online.
     */
    private RegistrationToMWPostHandler mwPostHandler;

    /**
     * Application context taken from the UCCMainApp singleton in the constructor. It serves
     * resources, preferences and LocalBroadcastManager, so it is not tied to any activity's
     * lifetime.
     */
    private final Context mContext;

    /**
     * Client IP parsed from the registration JSON by the register and re-register success
     * callbacks. It is null until the first success, so the bundle that uccInitializeSDK posts can
     * carry null.
     */
    private String mClientIp;

    /**
     * Cached connectivity flag. It starts true and is updated by handleStartUccInitialize,
     * handleAppMovedToForeGround, onAvailable and onLost; the pre-API-23 receiver never writes it.
     */
    private boolean isInternetAvailable = true;

    /**
     * Registration life cycle. INITIAL after construction or an unregister callback; INPROGRESS
     * while a register or re-register call waits for its SDK answer; REGISTERED after a success
     * callback; NEEDREREGISTER after session expiry or a retryable error; FINALIZED after
     * uccFinalize tore the SDK down, from which network, foreground and push events restart it.
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED,
    }

    /**
     * Created and registered only below API 23. On newer platforms this class itself receives
     * onAvailable and onLost through NetworkCallbackManager, and this field stays null.
     */
    ConnectionStatusChangeReceiver mConnectionStatusChangeReceiver;

    /**
     * First-time registration retry, scheduled one second after connectivity returns or after a
     * register error while the user is signed out. It needs the auth code kept in
     * mSDKRegistration_Code by uccRegister(Bundle); resetWrgCode clears that code and turns this
     * runnable into a no-op.
     */
    private final Runnable handleStartUccRegister = new Runnable() {
        @Override
        public void run() {
            // Try registering again, if something else does not start any registration
            FileLogUtils.i(TAG, "handleStartUccRegister mSDKRegistration_Code = " + mSDKRegistration_Code);
            // Without a stored auth code there is nothing to register with, so the retry ends
            // here.
            if (mSDKRegistration_Code != null) {
                UserProfile user = PersistenceManager.getInstance().getUserProfile();
                if (user == null) {
                    FileLogUtils.d(TAG, " userprofile is null ");
                    return;
                }
                // An empty or missing email becomes an empty user name before the CWL line lookup.
                String userName = (TextUtils.isEmpty(user.getmEmail()))?"":(user.getmEmail());
                List<String> lineList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, userName);
                // Defaults keep the SDK arguments non-empty: a missing full name becomes
                // DisplayMe, and a null or empty device name becomes FriendlyTransfer. uccRegister
                // later decodes the display name and Uri-encodes and prefixes the friendly name.
                String displayName = (TextUtils.isEmpty(user.getFullName())) ? "DisplayMe" : user.getFullName();
                String deviceName = Utils.getDeviceName();
                deviceName = (deviceName == null || deviceName.isEmpty()) ? "FriendlyTransfer" : deviceName.trim();

                // The state is checked when the runnable runs, not when it was scheduled, so a
                // registration that started or finished during the delay is not duplicated. The
                // last argument is an empty fax line.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState != SDKRegState.REG_STATE_REGISTERED) {
                    uccRegister(LoginUtils.getInstance().getWRGFqdnURL(), mSDKRegistration_Code, displayName, deviceName , PersistenceManager.getInstance().getMSISDNValue(), lineList, "");
                }
            }
        }
    };

    /**
     * In-memory copy of the SDK session id. uccFinalize, register errors and unregister callbacks
     * set it to null; the re-register paths refill it from PersistenceManager when it is empty
     * before using it.
     */
    private String mSessionId;
    /**
     * Owner whose main queue receives the numeric what-codes posted from this class (9999, 9998
     * and 9990); it also reports whether the meeting SDK is initialized.
     */
    private final SDKHandler mHandler;
    /**
     * Shared registration state, read and written by SDK callbacks, network callbacks, delayed
     * runnables and request handlers alike; see SDKRegState for the meaning of each value.
     */
    private SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    private final String RESPONSE_OK = "ok";

    /**
     * Latest remote view handed over by the SDK's call or meeting view callbacks; both kinds
     * overwrite this one field.
     */
    private ImageView mVideoRemoteView = null;
    /**
     * Latest local view from the call or meeting view callbacks; as with the remote view, the
     * newest callback wins.
     */
    private LinearLayout mVideoLocalView = null;

    /**
     * Auth code from the last register request that carried one; handleStartUccRegister needs it
     * for delayed first-time registration.
     */
    private String mSDKRegistration_Code;
    /**
     * Push payloads held while the state is not REGISTERED. handleProcessPNSGcmFcmQueue drains it
     * from the head once registration is up.
     */
    private List<String> mGcmFcmContentList = new ArrayList<>();
    /**
     * Set by uccUnRegister and cleared by uccFinalize and uccInitializeSDK. While set, incoming
     * audio calls are ignored, a failed handoff does not re-register, and the pre-API-23 receiver
     * ignores connectivity changes.
     */
    private boolean mUnRegisterHasBeenRequested;
    /**
     * Read by both success callbacks: when set, a logout in progress does not suppress them, and
     * register success immediately calls uccUnRegister. uccUnRegister itself clears it.
     */
    private boolean mUnRegisterAfterRegistrationComplete;
    // Whether app initiated de-registration request
    private boolean mDeActivationReq = false;
    /**
     * Set when a reconnect-type register error arrives while offline or in airplane mode, so the
     * next network-available event re-registers against the generic WRG FQDN. Cleared by a
     * re-register or DND re-register call that the SDK accepts, and by the online branch of that
     * error handler.
     */
    private boolean isGenericFQDNReq;
    /**
     * Resource URL from the last registration JSON, reduced to an FQDN; it is also persisted with
     * storeRegisteredFQDN and sent to the meeting SDK.
     */
    private String mBaseUrl;
    /**
     * True only while the last handoff status was trying; register success then broadcasts a
     * deregister-success indication instead of a register-success one.
     */
    private boolean isHandOffSet;
    /**
     * Push token from the last GcmClient callback, sent to the SDK before first registration.
     */
    private String mPushToken;
    /**
     * Line string from the last line-subscription request. uccOnManageSubscriptionStatus reports
     * this value instead of the SDK's own line string and then clears it.
     */
    private String mCWLLineStatusUpdatePending;
    /**
     * Attaches sharing listeners when a screen share becomes active, for a call or a meeting.
     */
    private final UCCScreenShareRequest mUCCScreenShareRequest;
    /**
     * Attaches whiteboard interfaces when sessions become active and closes sessions that the
     * remote side rejected or ended.
     */
    private final UCCWBRequest mUCCWBRequest;

    /**
     * The single listener object given to the SDK at initialization and to every P2P video
     * listener call in this class.
     */
    WebRtcCallBackImpl mWebRtcCallbackImpl;
    /**
     * Messaging interactor. It is created in the constructor and recreated by
     * initalizeMessagingInteractor when null; its conversation session info is cleared on register
     * success and when the web socket goes inactive.
     */
    private UCCSDKMessagingInteractorImpl mUccMessagingInteractor;
    // Whether app initiated subscription request with device token
    private boolean mIsSubscriptionReq = false;

    /**
     * Package-private constructor that builds the helper objects and subscribes to connectivity
     * changes. From API 23 this object is the INetworkCallback, so onAvailable and onLost drive
     * recovery; below that, ConnectionStatusChangeReceiver does the same job with the connectivity
     * broadcast.
     */
    PelvinoSDKManger(SDKHandler handler) {
        mHandler = handler;
        mContext = UCCMainApp.getInstance();
        mwPostHandler = new RegistrationToMWPostHandler(mContext);
        mUCCScreenShareRequest = new UCCScreenShareRequest(mContext);
        mUCCWBRequest = new UCCWBRequest(mContext);
        mWebRtcCallbackImpl = new WebRtcCallBackImpl();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mConnectionStatusChangeReceiver = new ConnectionStatusChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            UCCMainApp.getInstance().registerReceiver(mConnectionStatusChangeReceiver, intentFilter);
        } else {
            NetworkCallbackManager.getInstance().register(this);
        }
        // Created eagerly with a null third argument; initalizeMessagingInteractor only replaces
        // it if this reference becomes null.
        mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), null, mContext);
    }

    /**
     * Runs when the app returns to the foreground. It refreshes the connectivity flag and, only
     * when online, restarts registration by state: FINALIZED recreates the SDK and then registers
     * from scratch with the stored auth code, NEEDREREGISTER re-registers the existing session,
     * and INITIAL with the SDK already proceeding registers again from saved session info.
     * REGISTERED and INPROGRESS need nothing here.
     */
    void handleAppMovedToForeGround() {
        FileLogUtils.i(TAG, "handleAppMoveToForeGround WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState());
        // This queries the system now, and the result overwrites the cached flag.
        boolean connected = ConnectivityUtils.isInternetConnectivityAvailable(mContext);

        setInternetAvailable(connected);
        FileLogUtils.d(TAG, "handleAppMoveToForeGround()=>  connected state: " + connected);

        if (connected) {
            FileLogUtils.i(TAG, "handleAppMoveToForeGround(): SDK State is " + mSDKRegState);
            if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                FileLogUtils.i(TAG, "handleAppMoveToForeGround (): initialize SDK here and register");
                // A finalized SDK has no valid session, so the id is dropped and INPROGRESS keeps
                // other triggers from starting a parallel registration while the SDK is recreated.
                mSessionId = null;
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                handleStartUccInitialize();
                // new Handler() binds to the calling thread's Looper, so the register step runs on
                // that same thread 500 ms after the SDK was created and initialized.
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
            } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                FileLogUtils.i(TAG, "handleAppMoveToForeGround(): re-register");
                // CM mode passes the stored MSISDN as native line; DM mode passes null, which
                // uccReRegister leaves as null.
                if(PersistenceManager.getInstance().getUccCMModeStatus()) {
                    uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "", "");
                } else {
                    uccReRegister(mSessionId, null, "", false, "", "");
                }
            } else if (mSDKRegState == SDKRegState.REG_STATE_INITIAL
                    && WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
                /*SDK is initialized but the registration has not been done*/
                if (mSessionId == null) {
                    // The SDK is past initialization but the in-memory id was lost, so the
                    // persisted id fills in.
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                // With no stored session id either, this branch does nothing.
                if(mSessionId != null) {
                    String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                    if(!TextUtils.isEmpty(sessionInfo)) {
                        // INPROGRESS is set before the call so other triggers skip; a failed
                        // uccRegisterAgain leaves it at INPROGRESS.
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

    /**
     * Creates and initializes the SDK only when the SDK reports IDLING, with uccCreateSDK before
     * uccInitializeSDK. Once the SDK is running, a further call only refreshes the connectivity
     * flag.
     */
    void handleStartUccInitialize() {
        FileLogUtils.i(TAG, "handleStartUccInitialize");
        if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
            // mContext is assigned once in the constructor; this branch falls back to the
            // application context if it is null and returns without creating the SDK if that is
            // null too.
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
            // uccCreateSDK must run first: the SDK gets its context before its configuration and
            // listener.
            uccInitializeSDK(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());
        }
        // Connectivity is refreshed on every call, even when the SDK was already running.
        if (ConnectivityUtils.isInternetConnectivityAvailable(mContext)) {
            setInternetAvailable(true);
        }else {
            FileLogUtils.i(TAG, "handleStartUccInitialize => network is not connected !");
            setInternetAvailable(false);
        }
    }

    /**
     * Network-available callback from API 23. For a signed-in user it refreshes the profile and
     * the access token. With no media session active it resumes registration by state: FINALIZED
     * registers again from saved session info, NEEDREREGISTER re-registers (against the generic
     * FQDN when isGenericFQDNReq is set), INITIAL in the foreground with an idle SDK initializes
     * and registers again, and REGISTERED only tells messaging that registration is usable. A
     * signed-out user gets a first-time register attempt one second later.
     */
    @Override
    public void onAvailable(Network network) {
        FileLogUtils.i(TAG, "onAvailable " + network);
        // The persisted logout flag: true means the user is signed out, which blocks
        // re-registration below but allows the delayed first-time register at the end.
        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        setInternetAvailable(true);
        FileLogUtils.i(TAG, "onAvailable" + "    WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState() + ", logoutStatus = " + logoutStatus);
        // Profile fetch and token refresh run for a signed-in user before any registration
        // decision.
        if (!logoutStatus) {
            //to fetch profile again
            FetchProfileInteractorImpl.getInstance(mContext).execute();
            FederatedLogin.refreshIAMAccessTokenIfAboutToExpire();
        }
        // Registration is left alone while a media session is active.
        if (!UCCMainApp.getInstance().isMediaActive()) {
            FileLogUtils.i(TAG, "ConnectionStatusChangeReceiver(): imSDKRegState is " + mSDKRegState);
            if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                FileLogUtils.i(TAG, "onAvailable(): initialize SDK here and uccRegisterAgain !");
                // The stale id is dropped and registration restarts from persisted session info;
                // with no session info nothing is sent and the state stays FINALIZED.
                mSessionId = null;
                String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                if (!TextUtils.isEmpty(sessionInfo)) {
                    mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                    uccRegisterAgain(sessionInfo, "", false, null, null);
                } else {
                    FileLogUtils.i(TAG, "onAvailable(): uccRegisterAgain empty session info !");
                }
            } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                // The persisted id fills in when the in-memory one was cleared.
                if(TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                // A signed-out user is not re-registered here; the delayed first-time register
                // below covers that case.
                if (!logoutStatus) {
                    FileLogUtils.i(TAG, "onAvailable():re-register");

                    String reRegFqdn = "";
                    // isGenericFQDNReq was set by a reconnect-type error that arrived offline;
                    // then the WRG FQDN replaces the empty FQDN, otherwise an empty FQDN is
                    // passed.
                    if(isGenericFQDNReq) {
                        reRegFqdn = LoginUtils.getInstance().getWRGFqdnURL();
                    }
                    FileLogUtils.i(TAG, "onAvailable():re-register with FQDN : " + reRegFqdn);
                    // CM mode re-registers with the stored MSISDN as native line; DM mode passes
                    // null.
                    if(PersistenceManager.getInstance().getUccCMModeStatus()) {
                        FileLogUtils.i(TAG, "onAvailable():re-register => CM Mode is active");
                        uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), reRegFqdn, false, "", "");
                    } else {
                        FileLogUtils.i(TAG, "onAvailable():re-register => DM Mode is active");
                        uccReRegister(mSessionId, null, reRegFqdn, false, "", "");
                    }
                }
            } else if (!UCCMainApp.getInstance().isAppInBackground() && mSDKRegState == SDKRegState.REG_STATE_INITIAL) {
                // Only an SDK that reports IDLING is initialized here; a proceeding SDK in INITIAL
                // is left to the push and session paths.
                if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                    /*SDK is not initialized and Network as available for user to login or app start*/
                    if(TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    if (!logoutStatus) {
                        // Both a stored session id and stored session info are needed to register
                        // again after initializing.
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
                // Already registered: only messaging is told that registration is usable again.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
            }
        }
        // This check sits outside the media check, so a signed-out user still gets the delayed
        // first-time register during media.
        if (logoutStatus && mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            new Handler().postDelayed(handleStartUccRegister, 1000);
        }
    }

    /**
     * Returns the cached flag, not a fresh connectivity query.
     */
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    public void setInternetAvailable(boolean internetAvailable) {
        isInternetAvailable = internetAvailable;
    }

    /**
     * Passes the app's GUI active state straight to the SDK.
     */
    public void setAppGUIStatusChanged(boolean isActive) {
        WebRTC.uccInstance().uccAppGUIStatusChanged(isActive);
    }

    /**
     * Network-lost callback from API 23. It marks the network down and tells messaging
     * registration is unusable, but leaves mSDKRegState unchanged so the next onAvailable decides
     * what to restart.
     */
    @Override
    public void onLost(Network network) {
        FileLogUtils.i(TAG, "onLost():Received connectivity action indication. DISCONNECTED! ");
        setInternetAvailable(false);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(false));
    }

    /**
     * Gives the SDK its context along with two constant string arguments. Any exception from
     * uccInitContext is logged and swallowed, and handleStartUccInitialize still calls
     * uccInitializeSDK afterwards.
     */
    private void uccCreateSDK(Context context, String workingDir) {
        FileLogUtils.i(TAG, "createSDK WorkingDir:" + workingDir);
        PersistenceManager.getInstance().getEngineeringMenu();

        try {
            WebRTC.uccInstance().uccInitContext(
                    context,
                    "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001",
                    "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001");
        } catch (Exception e) {
            FileLogUtils.e(TAG, " Exception while WebRtc->uccInitContext()  ex :" + e.toString());
        }
    }

    /**
     * Initializes the SDK with a STUN configuration from LoginUtils, this class's callback
     * listener and the device id, then sets trace file limits and posts the current client IP to
     * the handler with code 9999. The device id is read only with READ_PHONE_STATE permission;
     * otherwise an empty string is passed.
     */
    private void uccInitializeSDK(String strTurnServerIP, int Port) {

        // A freshly initialized SDK has no pending unregister, so incoming calls and connectivity
        // handling are enabled again.
        mUnRegisterHasBeenRequested = false;

        String strDeviceUUID = "";
        if (PermissionUtils.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
            strDeviceUUID = LoginUtils.getInstance().getDeviceId(mContext);
        }

        // Defaults of 20 MB per trace file and 5 files, kept when configuration is missing.
        int fileSizeInMb = 20;
        int fileCount = 5;
        FileLogUtils.i(TAG, "UCCInitializeSDK() strTurnServerIP:" + strTurnServerIP + " port:" + Port + "deviceUUID: " + strDeviceUUID);

        // STUN host and port come from LoginUtils, the same values that handleStartUccInitialize
        // logs.
        WebRTCConfig config = new WebRTCConfig(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());

        // mWebRtcCallbackImpl becomes the SDK listener here; the registration callbacks in
        // WebRtcCallBackImpl reach this class through it.
        WebRTC.uccInstance().uccInitialize(config, mWebRtcCallbackImpl, strDeviceUUID);

        // The engineering-menu size wins over device config. If the device config object is
        // missing, the file-count line throws and the catch keeps the defaults plus any size
        // already chosen: an engineering size of 50 with no device config gives 50 MB and 5 files.
        try {
            boolean enableFileSize = PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled();
            if (enableFileSize)
                fileSizeInMb = Integer.parseInt(PersistenceManager.getInstance().getLogFileSize() + "");
            else {
                // The cast accepts the numeric type getLogFileSize returns; a missing logger
                // section keeps 20.
                fileSizeInMb = (int) ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                        DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null)
                        ? DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize() : 20);
            }

            fileCount = (DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null)
                    ? DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount() : 5;
        } catch (Exception ex) {
            FileLogUtils.e(TAG, " Exception while setting File size ex :" + ex.toString());
        }
        // Trace limits are applied even when the sizing above failed partway.
        ucc_traceControl(fileSizeInMb, fileCount);

        // The handler receives the client IP known at this moment, which is null before the first
        // registration success.
        Bundle deviceInfo = new Bundle();
        deviceInfo.putString("mClientIp",mClientIp);
        mHandler.postToMainQueue(deviceInfo, 9999);
    }

    /**
     * Registers again from persisted session info, targeting the FQDN and push context carried in
     * the bundle. It is skipped while a registration is in progress.
     */
    void registerWithFQDN(Bundle deviceInfo) {
        String reRegFqdn = deviceInfo.getString("extra_wrg_server_fqdn");
        String pnsContext = deviceInfo.getString("extra_wrg_server_pnscontext_oid");

        // The persisted FQDN is the one stored by the success callbacks and the session-info
        // callback.
        String nodeFQDN = PersistenceManager.getInstance().getRegisteredFQDN();
        if (!TextUtils.isEmpty(nodeFQDN)) {

            // Already registered on this node, no FQDN needed for re-registration
            if (nodeFQDN.equals(reRegFqdn)) {
                FileLogUtils.d(TAG, "registerWithFQDN(): reRegFqdn:  nodeFQDN :" + nodeFQDN);
                reRegFqdn = "";
            }
        }
        FileLogUtils.d(TAG, "registerWithFQDN(): reRegFqdn: " + reRegFqdn);
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            // A missing push context becomes an empty string; the call-push flag is false and the
            // invite empty.
            uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(), reRegFqdn,
                    false, "", TextUtils.isEmpty(pnsContext)?"":pnsContext);
        }
        FileLogUtils.i(TAG, "registerWithFQDN(): uccRegisterAgain()");
    }

    /**
     * First-time registration with the auth code. It decodes the display name, builds the prefixed
     * friendly name, refuses to run while a password change is pending for a signed-in user or
     * when the app version is below the stored minimum, and then calls the SDK. The result goes
     * out as a register confirmation, or as a deregister confirmation when mDeActivationReq was
     * set by a deregister request; that flag is cleared either way.
     */
    public boolean uccRegister(String fqdn, String code, String displayName, String friendlyName, String nativeLine, List<String> mCwlLines, String mFaxLine) {

        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        String mAccountName = displayName;
        if(!TextUtils.isEmpty(displayName)) {
            // uccRegister(Bundle) Uri-encodes the display name before GcmClient, so it is decoded
            // here; an empty name is used as is.
            mAccountName = Uri.decode(displayName);
        }

        // Encoded, then prefixed according to the tablet resource flag: on a phone, My Phone
        // becomes 001-!%!*My%20Phone, and a tablet gets the 002 prefix instead.
        friendlyName = Uri.encode(friendlyName);
        friendlyName = (isTablet? "002-!%!*":"001-!%!*") + friendlyName;
        FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): fqdn:" + fqdn + " code:" + code + " displayname:" + mAccountName + " friendlyname:" + friendlyName);

        // These early returns send no confirmation broadcast, unlike the SDK-result paths below.
        if(PersistenceManager.getInstance().getIsPasswordChanged() && !PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d("PelvinoSDKManger", "blocking registration as password is changed");
            return false;
        }
        // The MSISDN is sent only when it matches the primary DID, and without its leading plus:
        // +15551234567 is sent as 15551234567.
        boolean isSimMatchesDid = isSimLineMatchesDid();
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        if(msisdnValue != null && !msisdnValue.isEmpty()) {
            if (msisdnValue.startsWith("+")) {
                msisdnValue = msisdnValue.substring(1);
            }
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " cwlList: " + mCwlLines + " faxline: " + mFaxLine +  ", isSimMatchesDid :" + isSimMatchesDid + ", msisdn : " + msisdnValue);
        // Same minimum-version gate as uccRegisterAgain and uccReRegisterToUpdateDND;
        // uccReRegister has no such gate.
        if(VersionChecker.getCurrentVersion(mContext) < PreferencesManager.getPreferenceLong(mContext, "minVersion")) {
            FileLogUtils.d("PelvinoSDKManger", "app should not Register if Current version is less then Min version, so skipping SDK registration");
            return false;
        }
        // The native line is sent only in CM mode; the CWL lines and fax line pass through
        // unchanged.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccRegister(fqdn, code, mAccountName, friendlyName, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", mCwlLines, mFaxLine, isSimMatchesDid ? msisdnValue : "");
        mIsSubscriptionReq = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): WebRTC parameters success!");
            if(!mDeActivationReq) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
            } else {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(true));
            }
            return true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): WebRTC parameters failure! Error code :" + status);
            if(!mDeActivationReq) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            } else {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            }
            return false;
        }
    }

    /**
     * True when a stored MSISDN and the primary DID are both non-empty and
     * PhoneNumberUtils.compare treats them as the same number, which tolerates formatting
     * differences. Each register variant uses it to decide whether to send the MSISDN.
     */
    private boolean isSimLineMatchesDid(){
        String mMSISDN = PersistenceManager.getInstance().getMSISDNValue();
        FileLogUtils.d("PelvinoSDKManger", "In isSimLineMatchesDid(), msisdn is " + mMSISDN);
        if (!TextUtils.isEmpty(mMSISDN)) {
            String did = LineUtils.getInstance().getDID(mContext);
            FileLogUtils.d("PelvinoSDKManger", "In isSimLineMatchesDid(), did is " + did);
            if (!TextUtils.isEmpty(did) && PhoneNumberUtils.compare(mMSISDN, did)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles an explicit re-register request and always answers with a re-register confirmation
     * carrying the outcome and the requested native line.
     */
    void uccReRegisterAndNotify(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_RE_REGISTER_REQ");
        boolean isSessionCreated = false;
        String strSessionId = data.getString("extra_session_id");
        String nativeLine = data.getString("extra_native_line_name");

        // A failure here also finalizes the SDK inside uccReRegister.
        isSessionCreated = uccReRegister(strSessionId, nativeLine, "", false, "", "");

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getReRegisterCnfIntent(isSessionCreated, nativeLine));
    }

    /**
     * Rejects an incoming call with the reason code and text from the bundle and confirms with the
     * result. startIncomingCallActivity also uses it, with 409 Conflict, when a native call is
     * active.
     */
    void uccCallReject(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REJECT_REQ");
        boolean isCallRejected = false;
        String mCallSessionId = data.getString("extra_call_session_id");
        int rejectCode = data.getInt("extra_reject_reason_code");
        String rejectString = data.getString("extra_reject_reason_string");
        FileLogUtils.i("PelvinoSDKManger", "uccCallReject() mCallSessionId: " + mCallSessionId + " rejectCode: " + rejectCode + " rejectString: " + rejectString);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallReject(mCallSessionId, rejectCode, rejectString);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallReject(): send SUCCESS!");
            isCallRejected = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallReject(): send FAILURE! Error code :" + status);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallRejectCnfIntent(mCallSessionId, isCallRejected));
    }

    /**
     * For giving the ogc message admin change request.
     *
     * @param extras contains mAdminChangeSessionId,the unique session id for which the ogc message admin change request is to be send.
     *               mAdminChangeTo,the participant address to whom the admin privileges to be changed.
     *               mAdminChangeAction,the action to be taken whether to promote or revoked.
     */
    public void onChangeOGCAdmin(Bundle extras) {
        // The confirmation goes to the messaging handler's queue, not to a local broadcast, and
        // carries only the session id and the success flag.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_CHANGE_ADMIN_REQ");
        String sessionId = extras.getString("extra_session_id");
        String adminChangeTo = extras.getString("extra_msg_participant");
        String adminChangeAction = extras.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => sessionId: " + sessionId + " uri: " + adminChangeTo + " action: " + adminChangeAction);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccChatAdmin(sessionId, adminChangeTo, adminChangeAction);
        boolean status1 = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status1 = true;
            FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => Failure! error code: " + status);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminCnf(sessionId, status1));
    }

    /**
     * Unpacks a call-start request; a missing audio device type defaults to 3, and the video,
     * second-call and consult-transfer flags default to false before uccCallStart.
     */
    void startCall(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_START_REQ");

        String remotePartyUri = data.getString("extra_remote_party_uri");
        String displayName = data.getString("extra_display_name");
        boolean isVideoCall = data.getBoolean("extra_is_video_call", false);
        WEBRTC_AUDIO_DEVICE_TYPE defaultAudioDeviceType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(data.getInt("extra_audio_device_type", 3));
        String replacementContactUri = data.getString("extra_user_did");
        String strSessionId = data.getString("extra_session_id");
        boolean isSecondCall = data.getBoolean("extra_is_second_call", false);
        boolean isConsultTransfer = data.getBoolean("extra_is_consult_transfer", false);
        String cwlDisplayName = data.getString("extra_cwl_display_name");
        uccCallStart(remotePartyUri, displayName, isVideoCall, defaultAudioDeviceType, replacementContactUri, isSecondCall, strSessionId, isConsultTransfer, cwlDisplayName);
    }

    /**
     * Refreshes an existing session. It normalizes the native line, builds the friendly name,
     * falls back to the stored session id, pushes the stored push token when the session's token
     * differs or the request comes from a call push, and calls the SDK. An OPERATIONFAILED result
     * is retried once with the generic WRG FQDN. Success marks INPROGRESS unless already
     * REGISTERED; any other failure finalizes the SDK, leaving the state FINALIZED and the session
     * id null.
     */
    boolean uccReRegister(String strSessionId, String nativeLine, String fqdn, boolean isMTCallPns, String mtCallPnsJson, String pnsContextOid) {
        mIsSubscriptionReq = false;
        // Normalize the native line to E.164 with the +1 country code
        if(nativeLine != null && !nativeLine.startsWith("+1")) {
            // Examples: 5551234567 becomes +15551234567, 15551234567 becomes +15551234567, and
            // +15551234567 is unchanged; a null line stays null.
            if(nativeLine.startsWith("1")) {
                nativeLine = "+" + nativeLine;
            } else {
                nativeLine = "+1" + nativeLine;
            }
        }
        String deviceName = Utils.getDeviceName();
        // Same friendly-name rule as uccRegister: trimmed device name or FriendlyTransfer,
        // Uri-encoded, then prefixed by device type.
        String friendlyName = Uri.encode(deviceName != null && !deviceName.isEmpty() ? deviceName.trim() : "FriendlyTransfer");
        friendlyName = (mContext.getResources().getBoolean(R.bool.isTablet) ? "002-!%!*" : "001-!%!*") + friendlyName;
        // An empty session id falls back to the persisted one, which may be empty as well.
        if(TextUtils.isEmpty(strSessionId)) {
            strSessionId = PersistenceManager.getInstance().getUCCSessionId();
        }
        // MSISDN rule as in uccRegister: sent without its plus, and only when it matches the DID.
        boolean isSimMatchesDid = isSimLineMatchesDid();
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        if(msisdnValue != null && !msisdnValue.isEmpty()) {
            if (msisdnValue.startsWith("+")) {
                msisdnValue = msisdnValue.substring(1);
            }
        }
        // The current DND setting travels with every re-register.
        boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
        FileLogUtils.i("PelvinoSDKManger", "uccReRegister(): strSessionId: " + strSessionId + " nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " friendlyName: " + friendlyName + " isMTCallPns: " + isMTCallPns + " MTCallPnsJson: " + mtCallPnsJson + " pnsContextOid:" + pnsContextOid + " DND status: " + dndStatus + " isSimMatchesDid: " + isSimMatchesDid + " msisdn : " + msisdnValue);
        // Client id and session info are the values stored by the last successful registration.
        String clientId = PersistenceManager.getInstance().getUCCClientId();
        String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
        // The stored push token, compared with the session's token below.
        String tokenFromPreference = new GcmClient().getRegistrationId(mContext);
        FileLogUtils.d("PelvinoSDKManger", "uccReRegister(): tokenFromPreference: " + tokenFromPreference);
        if(!TextUtils.isEmpty(sessionInfo)) {
            // Update the push token when the session holds a different one than the stored token
            String sessionPushToken = Jsoup.parse(sessionInfo).select("pushToken").text();
            FileLogUtils.d("PelvinoSDKManger", "uccReRegister(): pushToken from session: " + sessionPushToken);
            if(!TextUtils.isEmpty(sessionPushToken) && !TextUtils.isEmpty(tokenFromPreference) && !sessionPushToken.equals(tokenFromPreference)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_refresh_token", tokenFromPreference);
                uccSetPushTokenFromGCM(bundle);
            }
        }
        // A call push resends the stored token even when it matches the session's token.
        if(isMTCallPns && !TextUtils.isEmpty(tokenFromPreference)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_refresh_token", tokenFromPreference);
            uccSetPushTokenFromGCM(bundle);
        }
        // The user-profile-changed flag rides along; both success callbacks reset it to false.
        boolean userProfileChange = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccReRegister(strSessionId, clientId, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", fqdn, friendlyName, isMTCallPns, mtCallPnsJson, pnsContextOid, dndStatus, isSimMatchesDid ? msisdnValue : "", userProfileChange);
        // Only OPERATIONFAILED triggers the retry, and its result replaces the first status, so
        // the success check below sees the retry's outcome.
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED) {
            // The retry keeps every argument except the FQDN, which becomes the generic WRG FQDN.
            status = WebRTC.uccInstance().uccReRegister(strSessionId, clientId, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", LoginUtils.getInstance().getWRGFqdnURL(), friendlyName, isMTCallPns, mtCallPnsJson, pnsContextOid, dndStatus, isSimMatchesDid ? msisdnValue : "", userProfileChange);
            FileLogUtils.d("PelvinoSDKManger", "UCCReRegister failed with operation failed exception, so retrying with generic fqdn");
        }
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): WebRTC parameters success!");
            // A session that is already REGISTERED stays so; otherwise INPROGRESS marks a pending
            // SDK answer.
            if(mSDKRegState != SDKRegState.REG_STATE_REGISTERED) {
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            }
            FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): Status: " + mSDKRegState);
            // An accepted re-register clears any pending request to use the generic FQDN.
            isGenericFQDNReq = false;
            return true;
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): WebRTC parameters failure! Error code :" + status);
        // Any failure tears the SDK down; the next network, foreground or push event restarts it
        // from FINALIZED.
        uccFinalize();
        return false;
    }

    /**
     * Processes a push payload at once when registered and non-empty; otherwise it is queued. A
     * payload that brings the queue to exactly one entry triggers a drain attempt, which does
     * nothing until the state is REGISTERED.
     */
    void processJsonContent(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCSDKManagerImplBroadcastReceiver.UCC_PNS_JSON_CONTENT_PROCESS_REQ");
        String pns_data = data.getString("extra_pns_json_content");
        if(!TextUtils.isEmpty(pns_data) && (mSDKRegState == SDKRegState.REG_STATE_REGISTERED)) {
            FileLogUtils.d("PelvinoSDKManger", "UCC_PNS_JSON_CONTENT_PROCESS_REQ: , send intent to UCCAppHandler");
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(pns_data, Priority.IMMEDIATE, false));
        } else {
            // Null or empty payloads take this path too and are queued.
            mGcmFcmContentList.add(pns_data);
            if(mGcmFcmContentList != null && mGcmFcmContentList.size() == 1) {
                handleProcessPNSGcmFcmQueue();
            }
        }
    }

    /**
     * Ends a chat session; the confirmation with its success flag goes to the messaging handler
     * queue.
     */
    void onUccEndChat(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_END_CHAT_REQ");
        String sessionId = data.getString("extra_msg_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccEndChat => sessionid: " + sessionId);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccEndChat(sessionId);
        boolean isChatEnded = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccEndChat => Success!");
            isChatEnded = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccEndChat => Failure! error code: " + status);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgEndChatCnfIntent(sessionId, isChatEnded));
    }

    /**
     * Recursively posts the head payload and removes it until the list is empty or the state is no
     * longer REGISTERED; three queued payloads go out in arrival order over three nested calls.
     */
    private final void handleProcessPNSGcmFcmQueue() {
        FileLogUtils.i("PelvinoSDKManger", "handleProcessPNSGcmFcmQueue");
        if(!mGcmFcmContentList.isEmpty() && (mSDKRegState == SDKRegState.REG_STATE_REGISTERED)) {
            if(mGcmFcmContentList != null && mGcmFcmContentList.size() >= 1) {
                String content = mGcmFcmContentList.get(0);
                FileLogUtils.d("PelvinoSDKManger", "handleProcessPNSGcmFcmQueue: , send intent to UCCAppHandler");
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(content, Priority.IMMEDIATE, false));
                mGcmFcmContentList.remove(0);
                handleProcessPNSGcmFcmQueue();
            }
        }
        // While not registered, queued content stays in the list
    }

    /**
     * Clears the stored auth code, so a pending handleStartUccRegister retry no longer registers.
     */
    public void resetWrgCode() {
        mSDKRegistration_Code = null;
    }

    /**
     * Subscribes or unsubscribes a CWL line for push. It remembers the line for the status
     * callback, turns the line URI into a plus-prefixed number, looks up the subscription id
     * stored by uccOnManageSubscriptionStatus under the line's min-match number, and passes the
     * enable flag on.
     */
    void uccCWLPushTokenRequest(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_REQ =>");
        String cwlLineStatus = data.getString("extra_cwl_line");
        boolean isFaxLine = data.getBoolean("extra_is_fax_line", false);
        boolean isToSubscribe = data.getBoolean("extra_is_enable", false);
        // uccOnManageSubscriptionStatus reports this value and then clears it.
        mCWLLineStatusUpdatePending = cwlLineStatus;

        String mIdentity = Utils.Number.extractOnlyNumberFromUri(cwlLineStatus);
        // A number without a leading plus gets one: 15551234567 becomes +15551234567. No country
        // code is inserted here, unlike uccReRegister.
        if(mIdentity != null && !mIdentity.startsWith("+")) {
            mIdentity = "+" + mIdentity;
        }
        // The lookup key is the min-match of the number or URI, the same key
        // uccOnManageSubscriptionStatus stores under.
        UCCManageSubscription(mIdentity, PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(cwlLineStatus,false))), isToSubscribe, isFaxLine);
    }

    /**
     * Same flow as uccCWLPushTokenRequest for a line taken from extra_line_info.
     */
    void uccLineSubscriptionPushTokenRequest(Bundle data) {
    	FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCServiceIntent.Registration.UCC_LINE_SUBSCRIPTION_PUSH_TOKEN_REQ =>");
    	String lineInfo = data.getString("extra_line_info");
    	boolean isFax = data.getBoolean("extra_is_fax_line",false);
    	boolean isToSubscribe = data.getBoolean("extra_is_enable",false);
    	mCWLLineStatusUpdatePending = lineInfo;

    	String identity = Utils.Number.extractOnlyNumberFromUri(lineInfo);
    	if(identity != null && !identity.startsWith("+")) {
    		identity = "+" + identity;
    	}
    	UCCManageSubscription(identity,PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(lineInfo,false))),isToSubscribe,isFax);
    }

    /**
     * Reacts to a registration push; the first matching case wins. NEEDREREGISTER re-registers;
     * INITIAL with a proceeding SDK initializes and registers again from session info; a
     * terminated registration re-registers through the generic FQDN; otherwise a call push with an
     * invite, or a changed push token, forces a re-register. Anything else, such as INPROGRESS
     * without those flags, sends nothing.
     */
    void handleActionPNSRegistration(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION");

        boolean regTerminated = bundle.getBoolean("extra_is_reg_terminated", false);
        String wrgServerPNSContextOId = bundle.getString("extra_wrg_server_pnscontext_oid");
        boolean mCallPNS = bundle.getBoolean("extra_is_call_pns", false);
        String mSessionInvite = bundle.getString("extra_is_call_invite_notification");
        String fqdn = "";
        FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION,  mSDKRegState is " + mSDKRegState);

        if (regTerminated) {
            //reregister with generic fqdn
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION REG_EXP and terminated !");
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() :  REG_EXP and terminated ! use generic fqdn!");
            // A terminated registration makes each uccReRegister call below target the generic WRG
            // FQDN; otherwise the FQDN stays empty.
            fqdn = LoginUtils.getInstance().getWRGFqdnURL();
        }

        // The re-register paths need a session id; the persisted one fills in when the in-memory
        // one is empty.
        if (TextUtils.isEmpty(mSessionId)) {
            // SessionId not saved in memory, need to get it from SharedPreference
            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
        }

        // The push's call-push flag, invite and push context are handed on to the re-register; an
        // empty push context becomes an empty string.
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
            // Try and re-register
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION,  mSessionId is " + mSessionId);
            if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            }
        } else if ((mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) && (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) && (mSDKRegState == SDKRegState.REG_STATE_INITIAL)) {
            //UCC SDK:  sdk in proceeding state, call uccRegisterAgain()
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => " + mSDKRegState);
            // The call-push flag and invite are read again from the bundle with the same keys as
            // above.
            boolean isCallPns = bundle.getBoolean("extra_is_call_pns", false);
            String sessionPNS = bundle.getString("extra_is_call_invite_notification");
            FileLogUtils.d("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION: " + sessionPNS);
            // Here the state is set after the call, so a failed uccRegisterAgain still leaves
            // INPROGRESS; with no session id nothing is sent and the state is unchanged.
            if (mSessionId != null) {
                // Initialize the SDK before registering again
                handleStartUccInitialize();
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(), "", isCallPns, sessionPNS, wrgServerPNSContextOId);
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            }
        }  else if (regTerminated) {
            // reregister with generic fqdn
            if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            }
        }
        else {
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION:  re-register => " + mSDKRegState);

            // A call push with an invite re-registers even when the state is REGISTERED or
            // INPROGRESS, so the invite is passed to the SDK.
            if(mCallPNS && (!TextUtils.isEmpty(mSessionInvite))){
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: -> call PNS!");

                if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                    uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                } else {
                    uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                }
            }else{
                // Without a call invite, only a changed push token forces a re-register.
                boolean isPushTokenChanged = bundle.getBoolean("extra_is_pushtoken_changed", false);
                if (isPushTokenChanged) {
                    FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION:  pushTokenChanged => " + isPushTokenChanged);
                    if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                        uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                    } else {
                        uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                    }
                }
            }
        }
    }

    /**
     * Changes a line subscription, only while REGISTERED; otherwise it returns without any
     * confirmation. When isSuspended is true the SDK gets action enable with an empty session id;
     * when false it gets disable with the stored id. The confirmation reports the line without the
     * tel: prefix, and the SDK's final answer arrives in uccOnManageSubscriptionStatus.
     */
    private void UCCManageSubscription(String line, String pushSessionID, boolean isSuspended, boolean eventPackage){
        String lineInfo;
        if (mSDKRegState != SDKRegState.REG_STATE_REGISTERED){
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription() : SDK not in registrered state !");
            return;
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription lineInfo: tel:" + line + " sessionID: " + pushSessionID + " enabled: " + isSuspended + " isFax:" + eventPackage);
        if(pushSessionID != null && pushSessionID.isEmpty()){
            pushSessionID="";
        }
        lineInfo = "tel:" + line;
        //call uccManageSubscription API from WebRTC
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccManageSubscription(lineInfo, isSuspended ? "" : pushSessionID,isSuspended? "enable": "disable");
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription(): WebRTC parameters success!");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(line, true, eventPackage));
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription(): WebRTC parameters failure! Error code :" + code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(line, false, eventPackage));
        }
    }

    // Start the call via DM SDK
    void uccCallStart(String remoteNumberOrPartyUri, String remotePartyDisplayName,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String lineinfo, boolean secondCall, String sessionID,boolean isConsultTransfer,String cwlName) {
        // Starts an outgoing call. The SDK writes the new call id into outBuffer; on success a
        // video call also gets this class's P2P video listener. The start confirmation always goes
        // out with the call id, which may be empty on failure, and the emergency argument false.
        FileLogUtils.i("PelvinoSDKManger", "uccCallStart() mRemoteNumberOrPartyUri=" + remoteNumberOrPartyUri + ", remotePartyDisplayName=" + remotePartyDisplayName + ", isVideo=" + isVideo + ", nType=" + nType + ", lineinfo=" + lineinfo + ", secondCall=" + secondCall+ ", sessionId=" + sessionID+", isConsultTransfer = "+isConsultTransfer+", cwlName = "+cwlName);
        // UCC SDK API for initiating a call
        StringBuffer outBuffer = new StringBuffer();
        // lineinfo selects the outgoing line, and cwlName the CWL line name.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallStart(remoteNumberOrPartyUri, outBuffer, isVideo, nType, lineinfo, sessionID,cwlName);
        boolean bSuccess = false;
        String callid = outBuffer.toString();
        FileLogUtils.d("PelvinoSDKManger", "uccCallStart() callID = " + callid);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallStart(): send SUCCESS!");
            bSuccess = true;
            // The video listener result is only logged; the confirmation reflects the call start
            // alone.
            if (isVideo) {
                WEBRTC_STATUS_CODE videoListening = WebRTC.uccInstance().uccSetP2PVideoListener(callid,mWebRtcCallbackImpl);
                if (videoListening == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "uccCallStart() uccSetVideoListener: set SUCCESS!: callId: " + callid);
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "uccCallStart() uccSetVideoListener: set FAILURE! Error code :" + videoListening);
                }
            }

        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallStart(): send FAILURE! Error code :" + code);
        }
        // notify the application
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumberOrPartyUri, remotePartyDisplayName, isVideo, bSuccess, callid,lineinfo, secondCall,false,isConsultTransfer));
    }

    /**
     * Passes access token, refresh token and expiry text straight to the SDK; only the result is
     * logged and nothing is broadcast.
     */
    void uccSetAccessToken(Bundle aBundle) {
        String accessToken = aBundle.getString("extra_reg_access_token");
        String refreshToken = aBundle.getString("extra_reg_refresh_token");
        String TTL = aBundle.getString("extra_reg_token_expiry");
        FileLogUtils.i("PelvinoSDKManger","uccFetchAccessToken => TTL: " + TTL);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetAccessToken(accessToken, refreshToken, TTL);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAccessToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAccessToken(): WebRTC parameters failure! Error code :" + code);
        }
    }

    /**
     * Reapplies trace file limits: the engineering-menu size when enabled, else the device-config
     * size when present, else 20 MB; the device-config count when present, else 5.
     * ucc_traceControl decides whether tracing is on from the engineering menu and debug flag.
     */
    void uccSetTracing(Bundle bundle) {
        int logFileSize = 20;
        int logFileMaxCount = 5;

        boolean engModeStatus = bundle.getBoolean("extra_eng_mode_status", false);
        FileLogUtils.i("PelvinoSDKManger","uccSetTracing => tracingLevelCode: " + engModeStatus);
        try {
            if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
                logFileSize = Integer.parseInt(PersistenceManager.getInstance().getLogFileSize() + "");
            } else {
                if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                    logFileSize = (int) DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize();
                }
            }
            if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                logFileMaxCount = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount();
            }
        } catch (Exception e) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" + e.toString());
        }
        ucc_traceControl(logFileSize, logFileMaxCount);
    }

    /**
     * Tears the SDK down. Whatever the SDK returns, the unregister flag is cleared, the state
     * becomes FINALIZED and the session id is dropped; unregister callbacks then overwrite the
     * state with INITIAL.
     */
    boolean uccFinalize() {
        mUnRegisterHasBeenRequested = false;
        FileLogUtils.i("PelvinoSDKManger", "uccFinalize()");
        // The SDK result only affects the return value.
        final WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFinalize();
        // update SDK Registration state
        mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
        mSessionId    = null;
        // Post event 9995 to the main queue after 100 ms
        SDKManager.getInstance().postToMainQueueDelayed(new Bundle(), 9995, 100L);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccFinalize(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccFinalize(): WebRTC parameters failure! Error code :" + code);
            return false;
        }
    }

    /**
     * Restores a registration from saved session info. It builds the prefixed friendly name,
     * applies the password and minimum-version gates, pushes the stored push token, reuses the
     * stored registered FQDN when no FQDN is given and the registered one contains the generic WRG
     * FQDN, reports each CWL line's enabled state, then calls the SDK. Success marks INPROGRESS;
     * failure leaves the state as the caller set it. Both outcomes send a register confirmation,
     * while the gates return silently.
     */
    private void uccRegisterAgain(String sessionInfo, String fqdn,boolean isCallPns, String sessionInvite, String pnsPushToken) {
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): sessionInfo:" + sessionInfo);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): fqdn:" + fqdn);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): sessionInvite:" + sessionInvite);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): pnsContextOid:" + pnsPushToken);
        String deviceName = Utils.getDeviceName();
        if(TextUtils.isEmpty(deviceName)){
            deviceName = "FriendlyTransfer";
        }
        else {
            deviceName = deviceName.trim();
        }
        // Example on a phone: a device name of My Phone with surrounding spaces is trimmed,
        // encoded and prefixed to 001-!%!*My%20Phone.
        deviceName = Uri.encode(deviceName);
        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            deviceName = "002-!%!*" + deviceName;
        } else {
            deviceName = "001-!%!*" + deviceName;
        }
        boolean isSimMatchesDesktopNumber = isSimLineMatchesDid();
        // msisdn without a leading '+'
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        // A leading plus is removed: +15551234567 becomes 15551234567.
        if(!TextUtils.isEmpty(msisdn) && msisdn.startsWith("+")){
            msisdn=msisdn.substring(1);
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): friendlyName: " + deviceName + ", isSimMatchesDid : "+isSimMatchesDesktopNumber+", msisdn : "+msisdn);
        // Block re-registration while the password is changed and the user has not logged out
		  if(PersistenceManager.getInstance().getIsPasswordChanged()
                && !PersistenceManager.getInstance().getUserLogoutStatus()){
			FileLogUtils.d("PelvinoSDKManger","blocking re-registration as password is changed");
			return;
		  }
        boolean dndSetting = PersistenceManager.getInstance().getDNDStatus();
        // Block re-registration when the current app version is less than the stored minimum version
        if (VersionChecker.getCurrentVersion(mContext) < PreferencesManager.getPreferenceLong(mContext, "minVersion")) {
            FileLogUtils.d("PelvinoSDKManger", "app should not Register Again if Current version is less then Min version, so skipping SDK registration");
            return;
        }
        String pushToken = null;
        if(!TextUtils.isEmpty(sessionInfo)){
            Document doc = Jsoup.parse(sessionInfo);
            pushToken = doc.select("pushToken").text();
        }
        String tokenFromPreference=new GcmClient().getRegistrationId(mContext);
        FileLogUtils.d("PelvinoSDKManger", "pushToken from session "+pushToken +" tokenFromPreference "+tokenFromPreference);

        // The stored preference token is set on the SDK before each register-again call, whatever
        // token the session holds.
        Bundle bundle= new Bundle();

        bundle.putString("extra_refresh_token",tokenFromPreference);
        uccSetPushTokenFromGCM(bundle);
        // An FQDN given by the caller is used as is. The value reused on fallback is
        // PersistenceManager's registered FQDN, while the test uses Utils.getRegisteredFQDN.
        if(TextUtils.isEmpty(fqdn)){
            String registeredfqdn =  Utils.getRegisteredFQDN();
            String wrgFqdnUrl =  LoginUtils.getInstance().getWRGFqdnURL();
            if(!TextUtils.isEmpty(registeredfqdn) && !TextUtils.isEmpty(wrgFqdnUrl)) {
                if (registeredfqdn.contains(wrgFqdnUrl)) { //Update the FQDN only, if registered FQDN is genericFQDN
                    fqdn = PersistenceManager.getInstance().getRegisteredFQDN();
                }
            }
        }

        // Each CWL line's enabled state goes to the SDK before registering; a failed update is
        // only logged and registration continues.
        List<CWLData> lists = LineUtils.getCwlData(mContext,false);
        if (!lists.isEmpty()) {
            for (CWLData cwlData : lists) {
                WEBRTC_STATUS_CODE cwlStatusCode = WebRTC.uccInstance().uccUpdateCWLStatus(cwlData.getLine(), cwlData.getEnabled());
                if (cwlStatusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): uccUpdateCWLStatus is success for cwlLine : " + cwlData.toString());
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): uccUpdateCWLStatus is failed for cwlLine : " + cwlData.toString() + ", error code : " +cwlStatusCode );

                }
            }
        }

        // Holds the user-profile-changed flag, the same value uccReRegister sends as its last
        // argument; dndSetting above holds the DND status.
        boolean isDndSetting = PersistenceManager.getInstance().getUserProfileChange();
        //call uccRegisterAgain API from WebRTC
         WEBRTC_STATUS_CODE code = WebRTC.uccInstance().
                uccRegisterAgain(sessionInfo, fqdn, deviceName, isCallPns, sessionInvite,
                        pnsPushToken,dndSetting, isSimMatchesDesktopNumber ? msisdn : "",isDndSetting);
        // A register-again attempt cancels any pending subscription request before the result is
        // known.
        mIsSubscriptionReq = false;

        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): state: " + mSDKRegState);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): WebRTC parameters failure! Error code :" + code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
        }
    }

    /**
     * Returns the last client IP parsed from registration JSON, or null before any success.
     */
    public String getClientIp() {
        return mClientIp;
    }

    // Register REQ
    void uccRegister(Bundle bundle) {
        // Entry point for a register request. It keeps the auth code for handleStartUccRegister,
        // then asks GcmClient for a push token. Registration continues asynchronously in
        // RegistrationListener, which sets the token and calls uccRegister with the FQDN, code and
        // names read from GcmClient's static fields.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_REQ");
        String wrgServerFqdn = (String) bundle.get("extra_wrg_server_fqdn");
        String wrgAuthCode = (String) bundle.get("extra_wrg_auth_code");
        // Encoded here and decoded again in uccRegister.
        String displayName = Uri.encode((String) bundle.get("extra_display_name"));
        String friendlyName = (String) bundle.get("extra_friendly_name");
        String cwlName = (String) bundle.get("extra_cwl_name");
        String lineName = (String) bundle.get("extra_native_line_name");
        // temporary store the authorization code
        if (wrgAuthCode != null) {
            // A request without an auth code keeps the previously stored one.
            mSDKRegistration_Code = wrgAuthCode;
        }

        // Request GCM process to get the regID
        String senderId = mContext.getResources().getString(R.string.app_gcm_sender_id);
        // An empty sender id stops the request with IllegalStateException, after the auth code was
        // already stored.
        if (TextUtils.isEmpty(senderId)) {
            throw new IllegalStateException("GCM sender id not specified");
        }
        // Registration continues in RegistrationListener once GcmClient reports a token or an
        // error.
        new GcmClient(senderId, wrgServerFqdn,  wrgAuthCode,  displayName,  friendlyName,  cwlName,  lineName).getRegistrationId(mContext, new RegistrationListener());
    }

    /**
     * Sends push token, device id, service name and OS type to the SDK; failures are only logged.
     */
    private void uccSetPushToken(final String strPushToken,final String DeviceId, final String serviceName,final String osType) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken strPushToken:" + strPushToken + " DeviceId: "+DeviceId + " serviceName: " + serviceName + " osType:" + osType);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetPushToken(strPushToken, DeviceId,serviceName,osType);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken(): WebRTC parameters failure! Error code :" + code);
        }
        return;
    }

    /**
     * Registers again from persisted session info unless a registration is in progress. When the
     * SDK is proceeding, handleStartUccInitialize only refreshes connectivity, since it creates
     * the SDK only when idle, and empty session info stops the attempt. In any other
     * non-INPROGRESS state uccRegisterAgain runs even with empty session info.
     */
    void uccRegisterViaSession() {
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            FileLogUtils.d("PelvinoSDKManger", "UCC_REGISTER_SESSION_REQ : State is in Idling mode!");
            if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
                handleStartUccInitialize();
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(),
                        "", false, null, null);
            } else {
                FileLogUtils.d("PelvinoSDKManger","UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
            }
        } else {
            if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(),
                        "", false, null, null);
            } else {
                FileLogUtils.d("PelvinoSDKManger","UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
            }
        }
    }

    /**
     * Pushes the DND value from the bundle through a re-register unless a registration is in
     * progress. The in-memory session id may be null, in which case uccReRegisterToUpdateDND uses
     * the persisted one.
     */
    void updateDND(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_RE_REGISTER_DND");
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            boolean dndStatus = bundle.getBoolean("com.valsaro.uccappandroid.ActionIntentDNDStatus", false);
            uccReRegisterToUpdateDND(mSessionId,PersistenceManager.getInstance().getMSISDNValue(),"","",dndStatus);
        }
        else
        {
            FileLogUtils.d("PelvinoSDKManger","UCC_RE_REGISTER_DND : RegisteringAgain() empty session info !");
        }
    }

    /**
     * Re-register that carries a DND change. It normalizes the MSISDN into a +1 native line,
     * builds the friendly name, falls back to the persisted session id, applies the
     * minimum-version gate and calls the SDK with no call push. Unlike uccReRegister, it neither
     * changes mSDKRegState nor finalizes on failure; the result goes out as a DND confirmation.
     */
    void uccReRegisterToUpdateDND(String sessionId, String msisdn, String displayName, String contextID, boolean isDNDEnabled) {

        // A DND re-register cancels any pending subscription request.
        mIsSubscriptionReq = false;
        // Check for msisdn logic this number may be null
        String nativeLine = null;
        // Example: 5551234567 becomes +15551234567. A null MSISDN gives a null native line; DM
        // mode sends an empty string instead of the line either way.
        if (msisdn != null) {
            nativeLine = msisdn;
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1")) {
                    nativeLine = "+" + nativeLine;
                } else {
                    nativeLine = "+1" + nativeLine;
                }
            }
        }

        String deviceName = Utils.getDeviceName();
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = "FriendlyTransfer";
        }else {
            deviceName = deviceName.trim();
        }
        // Same trim, encode and prefix rule for the friendly name as the other register calls.
        deviceName = Uri.encode(deviceName);
        String friendlyName = mContext.getResources().getBoolean(R.bool.isTablet) ? "002-!%!*" + deviceName : "001-!%!*" + deviceName;

        // The persisted session id fills in when none is given.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = PersistenceManager.getInstance().getUCCSessionId();
        }

        // Same MSISDN rule: sent without its plus, and only when it matches the DID.
        boolean isSimLineMatchesDid = isSimLineMatchesDid();
        String mSubscriberID = PersistenceManager.getInstance().getMSISDNValue();
        if(mSubscriberID != null && !mSubscriberID.isEmpty() && mSubscriberID.startsWith("+")){
            mSubscriberID = mSubscriberID.substring(1);
        }
        FileLogUtils.i("PelvinoSDKManger", "uccReRegisterToUpdateDND strSessionId: " + sessionId + " nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " friendlyName: " + friendlyName + " pnsContextOid:" + contextID
                + " DND status: " + isDNDEnabled + " isSimMatchesDid: " + isSimLineMatchesDid + " msisdn: " + mSubscriberID);
        // Do not re-register if the current version is below the minimum version
        long currMigVersion = VersionChecker.getCurrentVersion(mContext);
        // A version below the stored minimum returns without any confirmation.
        long minVersion = PreferencesManager.getPreferenceLong(mContext, "minVersion");
        if (currMigVersion < minVersion) {
            FileLogUtils.d("PelvinoSDKManger", "app should not ReRegister if Current version is less then Min version, so skipping SDK registration");
            return;
        }
        String clientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUCCUpdated = PersistenceManager.getInstance().getUserProfileChange();
        // No call push, an empty invite and the given push context; the native line only in CM
        // mode.
        WEBRTC_STATUS_CODE wrgParams = WebRTC.uccInstance().uccReRegister(sessionId, clientId, !PersistenceManager.getInstance().getUccCMModeStatus() ? "" : nativeLine, displayName, friendlyName, false, "", contextID, isDNDEnabled, isSimLineMatchesDid ? mSubscriberID : "", isUCCUpdated );
        if (wrgParams == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): WebRTC parameters success!");
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): Status: " + mSDKRegState);
            // Clears a pending generic-FQDN request, as uccReRegister does.
            isGenericFQDNReq = false;
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(true));
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): WebRTC parameters failure! Error code :" + wrgParams);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(false));
        }
    }

    /**
     * Unregisters the persisted session, passing deactivate through. It marks an unregister as
     * requested, which suppresses incoming audio calls and some reconnects, and cancels
     * unregister-after-registration and pending subscriptions. On SDK failure the SDK is
     * finalized; the return value is the immediate SDK result, not the later callback.
     */
    boolean uccUnRegister(boolean deactivate) {
        FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC.uccInstance().uccState() is " + WebRTC.uccInstance().uccState());
        boolean status = false;
        mUnRegisterAfterRegistrationComplete = false;
        mUnRegisterHasBeenRequested = true;
        mIsSubscriptionReq = false;
        FileLogUtils.i("PelvinoSDKManger", "uccUnRegister() - MavMeetingAPI.getInstance().logout()");
        FileLogUtils.i("PelvinoSDKManger", "uccUnRegister()");
        // Unregister uses persisted session info, not mSessionId.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccUnRegister(PersistenceManager.getInstance().getUCCSessionInfo(), deactivate);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC parameters failure! Error code :" + code);
            // Not activated: report the unregistration as successful
            if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(true));
            }
            uccFinalize();
        }
        return status;
    }

    /**
     * Marks the request as a deactivation before unregistering, so the unregister callbacks skip
     * finalization and report deregister indications.
     */
    void deUnRegister(Bundle bundle) {
        mDeActivationReq = true;
        boolean deactivate = bundle.getBoolean("extra_is_deactivate", false);
        FileLogUtils.d("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver:UCC_DEUNREGISTER_REQ");
        uccUnRegister(deactivate);
    }

    /**
     * Unregisters and answers with a deactivate confirmation carrying the immediate SDK result.
     */
    void deactiveRequest(Bundle bundle) {
        boolean deactivate = bundle.getBoolean("extra_is_deactivate", false);
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_DEACTIVATE_REQ=> status: " + deactivate);
        boolean status = uccUnRegister(deactivate);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeactivateCnfIntent(status));
    }

    /**
     * Turns a deregister request into a register-request broadcast with the same fields, after
     * setting mDeActivationReq so the register path answers with deregister confirmations and
     * indications.
     */
    void uccDeRegisterRequest(Bundle bundle) {
        FileLogUtils.e("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver:UCC_DEREGISTER_REQ");
        mDeActivationReq = true;
        String wrgFQDN = bundle.getString("extra_wrg_server_fqdn");
        String code = bundle.getString("extra_wrg_auth_code");
        String displayName = bundle.getString("extra_display_name");
        String friendlyName = bundle.getString("extra_friendly_name");
        String cwlName = bundle.getString("extra_cwl_name");
        String nativeLineName = bundle.getString("extra_native_line_name");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterReqIntent(wrgFQDN, code, displayName, friendlyName, cwlName, nativeLineName));
    }

    /**
     * Tracks SIM removal and return. ABSENT clears the stored MSISDN and LOADED clears the removed
     * flag; each asks for re-registration only on a real transition while signed in, broadcasts
     * the SIM state, and then, with READ_PHONE_STATE, calls EUISDKImpl.getDAT on the main thread.
     * Other states do nothing.
     */
    void handleSimStateChangedInd(Bundle bundle) {
        FileLogUtils.d("PelvinoSDKManger", "SIM_STATE_CHANGED: phoneName=" + bundle.getString("phoneName") + ", ss=" + bundle.getString("ss")
                + ", reason=" + bundle.getString("reason"));

        boolean eventProcessFlag = false;
        boolean needToReRegister = false;
        FileLogUtils.d("PelvinoSDKManger","SIM_STATE_CHANGED: state is " + bundle.getString("ss"));
        // Example: a second ABSENT while already marked removed does not ask for re-registration,
        // because getIsSIMRemoved is already true.
        if ("ABSENT".equals(bundle.getString("ss"))) {
            FileLogUtils.i("PelvinoSDKManger","SIM removed");
            // Clearing the MSISDN makes isSimLineMatchesDid false and empties the MSISDN that
            // later register calls send.
            PersistenceManager.getInstance().storeMSISDN(null);
            if (!PersistenceManager.getInstance().getIsSIMRemoved()) {
                if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                    needToReRegister = true;
                }
            }
            PersistenceManager.getInstance().setIsSIMRemoved(true);
            eventProcessFlag = true;

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(true));
        } else if ("LOADED".equals(bundle.getString("ss"))) {
            FileLogUtils.i("PelvinoSDKManger","SIM is back - Check for sim change event");
            if (PersistenceManager.getInstance().getIsSIMRemoved()) {
                if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                    needToReRegister = true;
                }
            }
            PersistenceManager.getInstance().setIsSIMRemoved(false);
            eventProcessFlag = true;

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(false));
        }

        if (eventProcessFlag) {
            FileLogUtils.d("PelvinoSDKManger", "SIM_STATE_CHANGED: Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number, needToReRegister : " + needToReRegister);
            if (PermissionUtils.hasPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                // Copied into a final local because the lambda can capture only effectively final
                // variables.
                final boolean reRegister = needToReRegister;
                Runnable runnable = () -> {
                    // Connect to the EUISDK agent service and fetch the DAT from it.
                    EUISDKImpl euisdk = EUISDKImpl.getInstance();
                    AsdkAgent asdkAgent = euisdk.getEUISDKAgentService(mContext);
                    if (asdkAgent != null) {
                        euisdk.getDAT(mContext, asdkAgent
                                , reRegister);
                    } else {
                        FileLogUtils.d("PelvinoSDKManger"," Cannot connect to agent Service. AgentService is null");
                    }
                };
                MainThreadImpl.getInstance().post(runnable);
            } else {
                FileLogUtils.d("PelvinoSDKManger","SIM_STATE_CHANGED: No READ_PHONE_STATE permission");
            }
        }
    }

    /**
     * Creates the messaging interactor only when missing; the listener calls it before relaying
     * incoming messaging events.
     */
    void initalizeMessagingInteractor() {
        if (mUccMessagingInteractor==null) {
            mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, mContext);
        }
    }

    /**
     * Parses the registration JSON with Gson and reduces its resource URL to an FQDN with
     * Utils.getFQDNUrl; returns null for empty input or when Gson yields null.
     */
    private String getBaseUrl(String strWRGInfo) {
        String strWrg = null;
        String strBaseUrl = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            if (wrgParser != null) {
                strBaseUrl = wrgParser.getRegistrationInformation().getResourceUrl();
                strWrg = Utils.getFQDNUrl(strBaseUrl);
            }
        }
        return strWrg;
    }

    /**
     * Reads the client IP from the same registration JSON; null for empty input or a null parse.
     */
    private String getClientIp(String strWRGInfo) {
        String strClientIp = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            if (wrgParser != null) {
                strClientIp = wrgParser.getRegistrationInformation().getClientIp();
            }
        }
        return strClientIp;
    }

    /**
     * Returns the DND text from the registration info, or null when any level is missing. Calls
     * inside WebRtcCallBackImpl resolve to that class's own getDndStatus, which does the same.
     */
    private String getDndStatus(String strWRGInfo) {
        String strDndStatus = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            if (wrgParser != null && wrgParser.getRegistrationInformation() != null && wrgParser.getRegistrationInformation().getRegInfo() != null) {
                strDndStatus = wrgParser.getRegistrationInformation().getRegInfo().getDndStatus();
            }
        }
        return strDndStatus;
    }



    /**
     * Requests an IMRN for a calling and called pair. Numbers are normalized to digits; ten-digit
     * called and calling numbers get a leading 1, the line gets a + or +1 prefix, and the country
     * element is fixed to US. The confirmation carries the original, unnormalized numbers.
     */
    void uccGetImrn(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_IMRN_GET_REQ");

        String strCgPn = bundle.getString("extra_imrn_calling_party");
        String strCdPn = bundle.getString("extra_imrn_callED_party");
        String strLine = bundle.getString("extra_imrn_lineinfo");
        String strLatInfo = bundle.getString("extra_imrn_lat_info");
        String strLongInfo = bundle.getString("extra_imrn_long_info");
        String strRadius = bundle.getString("extra_imrn_radius_info");

        FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() CgPn: " + strCgPn + " CdPn: " + strCdPn + " Line: " + strLine
                + " lat: " + strLatInfo + " long: " + strLongInfo + " radius: " + strRadius);

        // Example: line (555) 123-4567 normalizes to 5551234567 and becomes +15551234567;
        // 15551234567 becomes +15551234567.
        strLine = PhoneNumberUtils.normalizeNumber(strLine);
        if (!TextUtils.isEmpty(strLine)) {
            if (strLine.startsWith("1")) {
                strLine = "+" + strLine;
            } else if (!strLine.startsWith("+1")) {
                strLine = "+1" + strLine;
            }
        }
        // A called number 555-123-4567 becomes 15551234567; numbers of any other length are left
        // as normalized.
        String normalizedCdPn = PhoneNumberUtils.normalizeNumber(strCdPn);
        if (normalizedCdPn.length() == 10) {
            normalizedCdPn = "1" + normalizedCdPn;
        }
        String normalizedCgPn = PhoneNumberUtils.normalizeNumber(strCgPn);
        if (normalizedCgPn.length() == 10) {
            normalizedCgPn = "1" + normalizedCgPn;
        }
        FileLogUtils.d("PelvinoSDKManger", "uccGetImrn() normalized numbers => CgPN: " + normalizedCgPn + " CdPn: " + normalizedCdPn + " NativeLine: " + strLine);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccGetIMRN(normalizedCgPn, normalizedCdPn, strLine, strLatInfo, strLongInfo, strRadius, "<cl:country>US</cl:country>");
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() Success! : " + code);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() Failure ! Error Code: " + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.IMRN.getIMRNCnfIntent(strCgPn, strCdPn, status));
    }

    /**
     * Unpacks a hold request; the hold-before-transfer flag goes straight to the SDK.
     */
    public void startUccCallHold(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_REQ");
        String mCallSessionId = bundle.getString("extra_call_session_id");
        boolean isVideoCall = bundle.getBoolean("extra_is_video_call", false);
        boolean isHoldBeforeTransfer = bundle.getBoolean("extra_hold_before_transfer", false);
        uccCallHold(mCallSessionId, isVideoCall, isHoldBeforeTransfer);
    }

    /**
     * Holds a call and always broadcasts a hold confirmation with the SDK result;
     * uccOnCallHoldStatus relays the separate status that the SDK reports later.
     */
    public void uccCallHold(String mCallSessionId, boolean isVideoCall, boolean isHoldBeforeTransfer) {
        FileLogUtils.i("PelvinoSDKManger", "uccCallHold() mCallSessionId:" + mCallSessionId + " isVideo:" + isVideoCall);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallHold(mCallSessionId, isVideoCall, isHoldBeforeTransfer);
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccCallHold(): send SUCCESS!");
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccCallHold(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallHoldCnfIntent(mCallSessionId, status));
    }


    /**
     * Unpacks an unhold request with its video flag.
     */
    void startUccCallUnhold(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNHOLD_REQ");
        String mCallSessionId = bundle.getString("extra_call_session_id");
        boolean isVideoCall = bundle.getBoolean("extra_is_video_call", false);
        uccCallUnhold(mCallSessionId, isVideoCall);
    }

    /**
     * Requests up to 115 log entries of a folder, from the given cursor, in ascending order; the
     * confirmation only reports whether the SDK accepted the request.
     */
    void uccLogsSyncFolder(Bundle bundle) {
        String folderId = bundle.getString("extra_logs_folder");
        String lineInfo = bundle.getString("extra_logs_lineinfo");
        String cursorId = bundle.getString("extra_logs_cursor_id");

        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_FOLDER_SYNC_REQ, folder: " + folderId);
        FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => folder: " + folderId + " lineinfo: " + lineInfo);
        int maxFetchLimit = 115;
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFetchLogs(folderId, lineInfo, cursorId, maxFetchLimit, "Ascending");
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => Success! : " + code);
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => Failure ! Error Code: " + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Logs.getLogsFolderSyncCnfIntent(status));
    }

    /**
     * Unholds a call; a video call gets this class's P2P video listener again after success. The
     * listener result is only logged, and the confirmation reflects the unhold result alone.
     */
    void uccCallUnhold(String mCallSessionId, boolean isVideoCall) {
        FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() mCallSessionId:" + mCallSessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnhold(mCallSessionId);
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccCallUnhold(): send SUCCESS!");

            if (isVideoCall) {
                code = WebRTC.uccInstance().uccSetP2PVideoListener(mCallSessionId, mWebRtcCallbackImpl);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccCallUnhold(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldCnfIntent(mCallSessionId, status));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ
    void startUccMute(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");

        uccCallMute(mCallSessionId);
    }


    /**
     * Mutes the call in the SDK and broadcasts a mute confirmation with the result.
     */
    void uccCallMute(String mCallSessionId) {

        FileLogUtils.i("PelvinoSDKManger", "uccCallMute() mCallSessionId:" + mCallSessionId);

        // Mute the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallMute(mCallSessionId);

        boolean bSuccess = false;

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallMute(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallMute(): send FAILURE! Error code :" + errorCode);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallMuteCnfIntent(mCallSessionId, bSuccess));


    }


    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ
    void startUccUnMute(Bundle extras) {
        // Unmutes inline, without a helper, with the same confirmation pattern as mute.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute() mCallSessionId:" + mCallSessionId);

        // Unmute the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallUnmute(mCallSessionId);

        boolean bSuccess = false;

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute(): send FAILURE! Error code :" + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteCnfIntent(mCallSessionId, bSuccess));

    }

    /**
     * Accepts an incoming call with the requested audio device, 3 when absent; on success a video
     * call gets the P2P video listener. The confirmation echoes line, remote party and video flag
     * with the accept result.
     */
    void startUccCallAcceptRequest(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest()");

        String lineId = extras.getString("extra_lineinfo_paf_header");
        String mCallSessionId = extras.getString("extra_call_session_id");
        String remotePartyNumberOrUri = extras.getString("extra_remote_party_uri");
        String remotePartyDisplayName = extras.getString("extra_display_name");
        boolean isVideo = extras.getBoolean("extra_is_video_call", false);
        int audioDeviceType = extras.getInt("extra_audio_device_type", 3);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() lineId=" + lineId + ", " + "mCallSessionId=" + mCallSessionId + ", " + "remotePartyNumberOrUri=" + remotePartyNumberOrUri + ", " + "remotePartyDisplayName=" + remotePartyDisplayName + ", " + "isVideo=" + isVideo + ", " + "nType=" + nType);

        boolean bSuccess = false;

        // Accept the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallAccept(mCallSessionId, isVideo, nType);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest(): send SUCCESS!");
            if (isVideo) {
                WEBRTC_STATUS_CODE uccSetP2PVideoListenerCode = WebRTC.uccInstance().uccSetP2PVideoListener(mCallSessionId, mWebRtcCallbackImpl);
                if (uccSetP2PVideoListenerCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() uccSetVideoListener: set FAILURE! Error code :" + uccSetP2PVideoListenerCode);
                }
            }
        } else {
            FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest(): send FAILURE! Error code :" + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallAcceptCnfIntent(lineId, mCallSessionId, remotePartyNumberOrUri, remotePartyDisplayName, isVideo, bSuccess));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ
    void startUCCCallEnd(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");

        uccCallEnd(mCallSessionId);
    }

    /**
     * Ends the call; the confirmation always carries true, whatever the SDK returns.
     */
    public void uccCallEnd(String mCallSessionId) {

        FileLogUtils.i("PelvinoSDKManger", "uccCallEnd() mCallSessionId:" + mCallSessionId);

        // End call in the SDK
        WebRTC.uccInstance().uccCallEnd(mCallSessionId);

        boolean bSuccess = true;

        // initiate CallBack
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(mCallSessionId, bSuccess));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ
    void setAudioOutputDevice(Bundle extras) {
        // Switches audio output; the confirmation carries the requested device type with the
        // result.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ");
        int audioDeviceType = extras.getInt("extra_audio_device_type", 3);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice() device type:" + nType);
        boolean bSuccess = false;

        // Setting the Audio output device
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSetAudioOutputDevice(nType);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice(): send FAILURE! Error code :" + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceCnfIntent(bSuccess, nType));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ
    void uccCallTransferRequest(Bundle extras) {
        // Blind transfer. An email-style URI is lowercased and reduced to the email address;
        // anything else is normalized to dialable characters, so +1 (555) 123-4567 becomes
        // +15551234567.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String uri = extras.getString("extra_call_transfer_uri");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " uri : " + uri);
        boolean bStatus = false;
        String modifiedUri;

        if (Utils.Number.isEmailAddress(uri)) {
            modifiedUri = Utils.Number.extractEmailFromUri(uri.toLowerCase());
        } else {
            modifiedUri = PhoneNumberUtils.normalizeNumber(uri);
        }
        FileLogUtils.d("PelvinoSDKManger", "uccCallTransfer(): sessionId:" + callSessionId + " remoteUri:" + modifiedUri);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallTransfer(callSessionId, modifiedUri);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallTransfer(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallTransfer(): send FAILURE! Error code :" + status);
            bStatus = false;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(callSessionId, bStatus));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ
    void uccStartConsultCallTransfer(Bundle extras) {
        // Consultative transfer; the SDK takes the held session first and the active one second.
        // The confirmation reuses the transfer confirmation, keyed by the active call.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String heldCallSessionId = extras.getString("extra_held_call_session_id");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " heldCallSessionId : " + heldCallSessionId);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallTransferConsult(heldCallSessionId, callSessionId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallConsultTransferReq(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallConsultTransferReq(): send FAILURE! Error code :" + status);
            bStatus = false;
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(callSessionId, bStatus));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ
    void uccSwitchDevice(Bundle extras) {
        // Moves a call to another registered device instance; the result goes out as a
        // switch-device confirmation.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String instanceId = extras.getString("extra_call_instance_id");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " instanceId : " + instanceId);

        boolean bStatus = false;

        FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq() ");

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccSwitchDevice(callSessionId, instanceId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq(): send FAILURE! Error code :" + status);
            bStatus = false;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallSwitchDeviceCnfIntent(callSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ
    void setupEmergencyCall(Bundle extras) {
        // Starts an emergency call under a locally generated UUID call id with the location body
        // from the bundle. The confirmation reuses the call-start intent with a null display name,
        // the UUID as call id and the emergency argument true, where uccCallStart passes false.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ");
        String mRemotePartyUri = extras.getString("extra_remote_party_uri");
        boolean isVideo = extras.getBoolean("extra_is_video_call", false);
        String lineinfo = extras.getString("extra_user_did");
        boolean bSecondCall = extras.getBoolean("extra_is_second_call", false);
        String strCallId = UUID.randomUUID().toString();
        String mPidflo = extras.getString("extra_emergency_call_pidflo");
        String displayName = extras.getString("extra_display_name");
        FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart() mRemotePartyUri=" + mRemotePartyUri + ", " + "strCallId=" + strCallId + ", " + "isVideo=" + isVideo + ", " + "lineinfo=" + lineinfo + ", " + "secondCall=" + bSecondCall + ", " + "pidflo=" + mPidflo + ", " + "originatorName=" + displayName);
        boolean bzResult = false;
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccEmergencyCallStart(strCallId, mPidflo);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart => Success!");
            bzResult = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart => Failure! error code: " + errorCode);
            bzResult = false;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(mRemotePartyUri, null, isVideo, bzResult, strCallId, lineinfo, bSecondCall, true, false));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ
    void startDTMFCall(Bundle extras) {
        // Sends DTMF characters on a call; no confirmation is broadcast either way.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String dtmfChar = extras.getString("extra_call_dtmf_char");
        FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq : sessionId : " + callSessionId + " dtmfChar: " + dtmfChar);

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallDTMFs(callSessionId, dtmfChar);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq => failed!");
        }
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ
    void uccExtendToOGC(Bundle extras) {
        // Asks the SDK to extend a chat session; uccOnExtendToOGC later reports the new session
        // id, while this confirmation only covers acceptance.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ");

        String msgSessionId = extras.getString("extra_msg_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC : sessionId : " + msgSessionId);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccExtendToOGC(msgSessionId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ
    void uccRejoinGC(Bundle extras) {
        // Rejoins a group chat. The CWL line name is looked up from the raw line info, and the
        // confirmation goes to the messaging queue.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String lineInfo = extras.getString("extra_lineinfo_paf_header");
        boolean status = extras.getBoolean("extra_ogc_action", false);
        String participants = extras.getString("extra_msg_participant");
        boolean isClosedChat = extras.getBoolean("extra_is_cgc_chat", false);
        String cwlLineName = Utils.getCWLLineName(mContext, lineInfo);
        FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat : sessionId : " + msgSessionId + " lineInfo:" + lineInfo + " status: " + status + " isClosedGC: " + isClosedChat);
        FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat : participants : " + participants);

        boolean bStatus = false;

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccRejoinGroupChat(msgSessionId, lineInfo, participants, status, cwlLineName, isClosedChat);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat => Failure! error code: " + errorCode);
            bStatus = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ
    void uccGetCapabilities(Bundle extras) {
        // Queries capabilities for a list of contacts. The list extra must be present, since its
        // size is logged before the call; the confirmation echoes the same list.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ");
        List<String> contacts = extras.getStringArrayList("extra_msg_participant");
        FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities : contacts.size() : " + contacts.size() + " contacts: " + contacts);

        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccGetCapabilities(contacts);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesCnfIntent(contacts, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ
    void uccAddParticipantsToChat(Bundle extras) {
        // Adds participants to a chat session; the confirmation echoes the participant string.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String participants = extras.getString("extra_msg_participant");
        FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat : sessionId : " + msgSessionId + " partcipants : " + participants);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccAddParticipantsToChat(msgSessionId, participants);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatCnfIntent(msgSessionId, participants, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ
    void uccLeaveFromChatSession(Bundle extras) {
        // Leaves a chat session, optionally for a given participant; uccOnLeaveFromChatSession
        // later reports the server's answer.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String participantUri = extras.getString("extra_ogc_participant");
        FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession : sessionId : " + msgSessionId + " participantUri: " + participantUri);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccLeaveFromChatSession(msgSessionId, participantUri);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatChatSessionCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ
    void uccSetupChat(Bundle extras) {
        // Sets up a one-to-one chat. The SDK fills chatSessionId, and that value, not the bundle's
        // session id, goes into the confirmation.
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String uri = extras.getString("extra_msg_remote_uri");
        String lineInfo = extras.getString("extra_user_did");
        StringBuffer chatSessionId = new StringBuffer();

        String cwlLineName = Utils.getCWLLineName(mContext, lineInfo);

        FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => uri:" + uri + " sessionid:" + msgSessionId + " lineinfo:" + lineInfo + " cwlName " + cwlLineName);

        boolean bStatus = false;

        // The line info is parsed with Utils.getParseRemoteUri for the SDK, while the CWL name
        // lookup used the raw line info.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccSetupChat(uri, chatSessionId, Utils.getParseRemoteUri(lineInfo), cwlLineName);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(chatSessionId.toString(), bStatus));

    }

    /**
     * Sets up an emergency chat with a location body; the confirmation reuses the setup-chat
     * intent keyed by the bundle's session id.
     */
    void uccSetupEmergencyChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_MSG_SETUP_CHAT_REQ");
        String sessionid = extras.getString("extra_msg_session_id");
        String pidflo = extras.getString("extra_emergency_msg_pidflo");
        String originatorName = extras
                .getString("extra_msg_originator_name");
        FileLogUtils.i("PelvinoSDKManger",
                "uccSetupEmergencyChat => sessionId : " + sessionid + " pidflo : " + pidflo
                        + " originatorName : " + originatorName);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSetupEmergencyChat(sessionid,
                pidflo, originatorName);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupEmergencyChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupEmergencyChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgSetupChatCnfIntent(sessionid, isSuccess));
    }

    /**
     * Starts a closed group chat. The id sent to the SDK is two random UUIDs joined by a colon,
     * while the confirmation is keyed by the bundle's session id, which must be present because
     * new StringBuffer(null) throws.
     */
    void uccStartGroupChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_GROUP_CHAT_REQ");
        List<String> participantsList = extras
                .getStringArrayList("extra_msg_participant");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String tmpSessionId = extras
                .getString("extra_session_id");
        StringBuffer sessionid = new StringBuffer(tmpSessionId);
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);
        FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat() : sessionid : " + sessionid
                + " participantsList size: " + participantsList.size() + " cwlName " + cwlLineName);
        FileLogUtils.i("PelvinoSDKManger",
                "uccStartGroupChat() : participantsList : " + participantsList.toString());

        // Generate a random group-id/groupChatId from UUIDs.
        StringBuilder str = new StringBuilder(UUID.randomUUID().toString());
        str.append(":");
        str.append(UUID.randomUUID().toString());
        StringBuffer groupChatId = new StringBuffer(str.toString());
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccStartGroupChat(groupChatId,
                participantsList, linefromPAF, cwlLineName);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgStartGroupChatCnfIntent(sessionid.toString(), isSuccess));
    }

    /**
     * Starts an open group chat with subject and participants as given; the last SDK argument is
     * null.
     */
    void uccStartOpenGroupChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_OPEN_GROUP_CHAT_REQ");
        String sessionid = extras.getString("extra_session_id");
        String participants = extras
                .getString("extra_participants");
        String subject = extras.getString("extra_subject");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => sessionId : " + sessionid
                + " participants : " + participants + " subject : " + subject + " lineinfo : "
                + linefromPAF);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccStartOpenGroupChat(sessionid,
                participants, subject, linefromPAF, null);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgStartOpenGroupChatCnfIntent(sessionid, isSuccess));
    }

    /**
     * Returns the full state, not a boolean; callers compare it with SDKRegState values.
     */
    public SDKRegState isUCCSdkRegistered() {
        return mSDKRegState;
    }

    /**
     * Test hook that sets the state directly, bypassing every transition rule in this class.
     */
    @VisibleForTesting
    public void setUCCSdkRegistered(final SDKRegState status) {
        mSDKRegState = status;
    }

    /**
     * Escapes and sends a chat message, then confirms to the messaging queue with session and
     * message ids. The message body must not be null, since it is escaped before the call.
     */
    void uccSendChat(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_CHAT_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String messageId = extras.getString("extra_msg_message_id");
        String message = extras.getString("extra_msg_message_body");
        String lineInfo = extras
                .getString("extra_lineinfo_paf_header");
        boolean isGroup = extras.getBoolean("extra_im_is_group_msg",
                false);
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        // Escape backslash, line-break, tab & quote characters
        // before passing the chat message to SDK
        message = message.replaceAll("\\\\", "\\\\\\\\");
        // Order matters: backslashes were doubled first so the backslashes added now are not
        // doubled. Each run of CR and LF becomes one literal \n, so hi followed by two line breaks
        // and then there becomes hi\nthere; tab runs become \t and quotes become \".
        message = message.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n");
        message = message.replaceAll("(\\t)+", "\\\\t");
        message = message.replace("\"", "\\\"");

        FileLogUtils.i("PelvinoSDKManger", "uccSendChat => sessionid: " + sessionId + " messageid: "
                + messageId + " message: " + message + " lineinfo: " + lineInfo + " isGroup: "
                + isGroup + " receiverAddress: " + receiverAddress);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendChat(sessionId, messageId, message,
                lineInfo, isGroup, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChat => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(sessionId,
                        messageId, isSuccess));

    }

    /**
     * Sends a read receipt for one message; the sender address is the line from the PAF header.
     */
    void uccSendChatReadStatus(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_READ_STATUS_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String imdnMessageId = extras.getString("extra_msg_message_id");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String receiverAddress = extras
                .getString("extra_receiver_addr");
        FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus: -> sessionid: " + sessionId
                + "IMDN messageid: " + imdnMessageId + "SenderAddr: " + linefromPAF
                + " recvAddr: " + receiverAddress);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendChatReadStatus(sessionId,
                imdnMessageId, linefromPAF, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus => Success !");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus => Failure ! error code:" + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getMsgSendChatReadStatusCnfIntent(
                        sessionId, imdnMessageId,
                        isSuccess));

    }

    /**
     * Sends a file transfer described by file and optional thumbnail metadata. A thumbnail object
     * is built only when its URL is non-empty; otherwise null goes to the SDK.
     */
    void uccSendFT(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String remoteUri = extras.getString("extra_remote_uri");
        String imdnMessageId = extras.getString("extra_ft_unique_id");
        String fileName = extras.getString("extra_ft_filename");
        String fileUrl = extras.getString("extra_ft_file_url");
        String fileUntil = extras.getString("extra_ft_file_until");
        String fileSize = extras.getString("extra_ft_request_file_size");
        String fileType = extras.getString("extra_ft_request_file_type");

        String tnUrl = extras.getString("extra_ft_thumbnail_url");
        String tnUntil = extras.getString("extra_ft_thumbnail_UNTIL");
        String tnName = extras.getString("extra_ft_thumbnail_name");
        String tnSize = extras.getString("extra_ft_thumbnail_size");
        String tnType = extras.getString("extra_ft_thumbnail_type");

        String linefromPAF = extras.getString("extra_user_did");
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);
        boolean isGroup = extras.getBoolean("extra_ft_is_in_session",
                false);

        FILEINFO thumbnail = null;
        FILEINFO file = new FILEINFO();
        file.Url = fileUrl;
        file.Validity = fileUntil;
        file.Name = fileName;
        file.Type = fileType;
        file.Size = fileSize;

        if (TextUtils.isEmpty(tnUrl)) {
            thumbnail = null;
        } else {
            thumbnail = new FILEINFO();
            thumbnail.Url = tnUrl;
            thumbnail.Validity = tnUntil;
            thumbnail.Name = tnName;
            thumbnail.Type = tnType;
            thumbnail.Size = tnSize;
        }

        // isGroup comes from the in-session flag; the IMDN id and the CWL line name go to the SDK
        // alongside the line.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFT(ftSessionId, remoteUri, file,
                thumbnail, linefromPAF, imdnMessageId, cwlLineName, isGroup);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFT => Success ! : sessionId: " + ftSessionId);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFT => Failure! error code: " + result);
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.FTIntent.getFTSendCnfIntent(ftSessionId, imdnMessageId,
                        isSuccess));

    }

    /**
     * Same metadata building as uccSendFT, for a group chat identified by session id and resource
     * URL.
     */
    void uccSendFileInGroupChat(Bundle extras) {
        FileLogUtils
                .i("PelvinoSDKManger",
                        "UCCSDKManagerImplBroadcastReceiver.UCC_FILE_IN_GROUP_CHAT_SEND_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String imdnMessageId = extras.getString("extra_ft_unique_id");

        String fileName = extras.getString("extra_ft_filename");
        String fileUrl = extras.getString("extra_ft_file_url");
        String fileUntil = extras.getString("extra_ft_file_until");
        String fileSize = extras.getString("extra_ft_request_file_size");
        String fileType = extras.getString("extra_ft_request_file_type");

        String tnUrl = extras.getString("extra_ft_thumbnail_url");
        String tnUntil = extras.getString("extra_ft_thumbnail_UNTIL");
        String tnName = extras.getString("extra_ft_thumbnail_name");
        String tnSize = extras.getString("extra_ft_thumbnail_size");
        String tnType = extras.getString("extra_ft_thumbnail_type");

        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);

        FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => sessionId: " + ftSessionId
                + " IMDN Id : " + imdnMessageId + " filename: " + fileName + " fileUrl: "
                + fileUrl + " fileSize:" + fileSize + " fileType:" + fileType
                + " thumbfilename: " + tnName + " thumbfileUrl: " + tnUrl + " thumbfileSize:"
                + tnSize + " thumbfileType:" + tnType + " lineInfo:" + linefromPAF
                + " resourceUrl:" + resourceUrl);

        FILEINFO thumbnail = null;
        FILEINFO file = new FILEINFO();
        file.Url = fileUrl;
        file.Validity = fileUntil;
        file.Name = fileName;
        file.Type = fileType;
        file.Size = fileSize;

        if (TextUtils.isEmpty(tnUrl)) {
            thumbnail = null;
        } else {
            thumbnail = new FILEINFO();
            thumbnail.Url = tnUrl;
            thumbnail.Validity = tnUntil;
            thumbnail.Name = tnName;
            thumbnail.Type = tnType;
            thumbnail.Size = tnSize;
        }

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFileInGroupChat(ftSessionId, file,
                thumbnail, imdnMessageId, linefromPAF, resourceUrl, cwlLineName);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => Success ! : sessionId: " + ftSessionId);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler
                .getInstance()
                .postQueue(
                        UCCIMServiceIntent.FTIntent.getFileInGroupChatSendCnfIntent(ftSessionId,
                                imdnMessageId, isSuccess));
    }

    /**
     * Sends a read receipt for a file transfer, identified by session, IMDN id and resource URL.
     */
    void uccSendFTReadStatus(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_READ_STATUS_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String imdnMessageId = extras.getString("extra_ft_unique_id");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => sessionId: " + ftSessionId
                + " imdnmessageid: " + imdnMessageId + " senderAddr: " + linefromPAF
                + " recvAddr: " + receiverAddress);
        FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => resourceurl: " + resourceUrl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFTReadStatus(ftSessionId,
                imdnMessageId, resourceUrl, linefromPAF, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.FTIntent.getFTSendReadStatusCnfIntent(ftSessionId,
                        imdnMessageId,
                        isSuccess));

    }

    /**
     * Sends an HTTP-style request to the message store through the SDK. The unique key identifies
     * the request: the document-share confirmation is keyed by it now, and uccOnNmsResponse
     * returns the response under the same key.
     */
    void uccNmsRequest(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_DOCUMENT_SHARE_REQ");
        boolean isSuccess;
        String mStoreURL = data.getString("extra_mstore_url");
        data.getString("extra_host_addr");
        String uniqueRequestIdentificationKey =
                data.getString("extra_unique_request_identification_key");
        String httpCommand = data.getString("extra_http_command");
        String httpAction = data.getString("extra_http_action");
        String httpRequest = data.getString("extra_http_body");
        String contentType = data.getString("extra_http_body_content_type");

        FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): URL: " + mStoreURL + ", key: " + uniqueRequestIdentificationKey +
                ", command: " + httpCommand + ", action: " + httpAction + ", body: " + httpRequest + ", contentType:" + contentType);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccNmsRequest(mStoreURL,
                uniqueRequestIdentificationKey, httpCommand, httpAction, httpRequest, contentType);

        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): send SUCCESS!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): send FAILURE! Error code :" + result);
            isSuccess = false;
        }

        /* Send Callback here */
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getDocumentShareCnfIntent(uniqueRequestIdentificationKey,
                        isSuccess, Priority.DEFAULT, false));
    }

    /**
     * Sends a location message; the confirmation goes to the messaging queue with session and
     * message ids.
     */
    void uccSendLocation(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_IM_LOCATION_CONTENT_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String latitude = extras.getString("extra_im_latitude");
        String longitude = extras.getString("extra_im_longitude");
        String messageId = extras.getString("extra_msg_message_id");
        String label = extras.getString("extra_im_label");
        String lineInfo = extras
                .getString("extra_lineinfo_paf_header");

        boolean isGroup = extras.getBoolean("extra_im_is_group_msg",
                false);
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        FileLogUtils.i("PelvinoSDKManger",
                "uccSendLocation() : sessionid:" + sessionId + " latitude: " + latitude
                        + " longitude:" + longitude + " messageId:" + messageId + " label:"
                        + label + " lineinfo:" + lineInfo + " isGroup:" + isGroup
                        + " recvAddress:" + receiverAddress);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendLocation(sessionId, latitude,
                longitude, messageId, label, lineInfo, isGroup, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendLocation => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendLocation => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getGeolocationCnfIntent(sessionId, messageId,
                        isSuccess));

    }

    /**
     * Requests chat session info; uccOnGetChatSessionInfoStatus later queues the JSON answer.
     */
    void uccGetChatSessionInfo(Bundle extras) {
        FileLogUtils
                .i("PelvinoSDKManger",
                        "UCCSDKManagerImplBroadcastReceiver.MSG_GET_CHAT_SESSION_INFO_REQ");
        String sessionId = extras.getString("extra_session_id");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");

        FileLogUtils
                .i("PelvinoSDKManger",
                        "MSG_GET_CHAT_SESSION_INFO_REQ : sessionId: " + sessionId + ": resourceurl:"
                                + resourceUrl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetChatSessionInfo(sessionId,
                resourceUrl);
        boolean isSuccess = false;

        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetChatSessionInfo => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetChatSessionInfo => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getGetChatSessionInfoCnfIntent(sessionId,
                        resourceUrl,
                        isSuccess));
    }


    /**
     * Sends an IMDN status through SyncManager rather than the WebRTC SDK; its boolean result goes
     * to the messaging queue.
     */
    void uccSendIMDN(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.MSG_IMDN_SEND_REQ");
        String imdnMessageId = data.getString("extra_msg_imdn_message_id");
        String resourceUrl = data.getString("extra_msg_resource_url");
        String imdnStatus =data.getString("extra_msg_status");
        String lineInfo=data.getString("extra_lineinfo_paf_header");
        String recAddr = data.getString("extra_receiver_addr");
        FileLogUtils.i("PelvinoSDKManger","uccSendIMDN => imdnmessageid:" + imdnMessageId
                + " resourceurl: " + resourceUrl
                + " status: " + imdnStatus
                + " lineInfo:" + lineInfo
                + " receiverAddress: " + recAddr);
        boolean status = SyncManager.getInstance().uccSendIMDN(
                imdnMessageId, resourceUrl, imdnStatus, lineInfo, recAddr);
        if (status) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIMDN => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIMDN => Failure!");
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendImdnStatusCnfIntent(imdnMessageId, status));

    }

    /**
     * Returns quietly for an empty session id; otherwise sends a typing indication with no
     * confirmation.
     */
    void uccSendIsTyping(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_TYPING_REQ");
        String sessionId = data.getString("extra_session_id");
        FileLogUtils.i("PelvinoSDKManger","MSG_SEND_TYPING_REQ : sessionid:" + sessionId);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => sessionId:" + sessionId);
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSendIsTyping(sessionId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => Failure! error code: " + errorCode);
        }

    }

    /**
     * Changes an open group chat icon; the confirmation goes to the messaging queue.
     */
    void uccChatIcon(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ");
        String sessionId = data.getString("extra_session_id");
        String iconUrl = data.getString("extra_ogc_icon_uri");
        String action = data.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ: sessoinid:"
                        + sessionId + " iconuri:" + iconUrl + " action:" + action);
        FileLogUtils.i("PelvinoSDKManger",
                "uccChatIcon => sessionid:" + sessionId +
                " iconurl:" + iconUrl + " action:" + action);
        boolean status = false;

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccChatIcon(sessionId, iconUrl, action);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccChatIcon => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatIcon => Failure! error code: " + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconCnf(sessionId, status));
    }

    /**
     * Changes an open group chat subject after escaping and HTML encoding; a null subject is sent
     * as null.
     */
    void uccChatSubject(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_MODIFY_SUBJECT_REQ");
        String sessionId = data.getString("extra_session_id");
        String subject = data.getString("extra_ogc_subject");
        String action = data.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_OGC_MODIFY_SUBJECT_REQ : sessonid:"
                        + sessionId + " subject:" + subject + " action:" + action);

        boolean status = false;

       // Escaping runs in a fixed order. Backslashes are doubled first so the backslashes added
       // for newlines and quotes are not doubled again. HTML encoding runs last, so it also
       // encodes the quotes escaped before it. Example: a\b, newline, "c" becomes
       // a\\b\n\&quot;c\&quot;.
       if (subject != null) {
           // 'replace' functions change the corresponding cahractes
           subject = subject.replaceAll("\\\\", "\\\\\\\\") // Backslash
               .replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n") // Newline
               .replace("\"", "\\\""); // Double Quote
           subject = TextUtils.htmlEncode(subject);
       }

        FileLogUtils.i("PelvinoSDKManger",
                "uccChatSubject => sessionid: "
                        + sessionId + " subject: "
                        + subject + " action:" + action);

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccChatSubject(sessionId, subject, action);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccChatSubject => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatSubject  => Failure ! error code: " + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectCnf(sessionId, status));
    }

    /**
     * Removes one participant from a chat; the confirmation carries session id and participant.
     */
    void uccRemoveParticipantFromChat(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ");
        String sessionId = data.getString("extra_msg_session_id");
        String participant = data.getString("extra_ogc_participant");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ:"
                        + " sessionid:" + sessionId + " participant:" + participant);
        FileLogUtils.i("PelvinoSDKManger",
                "uccRemoveParticipantFromChat => sessionid:" + sessionId +
                        " participant:" + participant);

        boolean status = false;

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccRemoveParticipantFromChat(sessionId, participant);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccRemoveParticipantFromChat => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccRemoveParticipantFromChat => Failure ! error code:" + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantCnf(sessionId, participant, status));
    }

    /**
     * Sends the token from the bundle to the SDK with this device's id, the configured service
     * name or voip-uccapp, and OS type android. A SecurityException while reading the device id is
     * logged and the token is not sent.
     */
    void uccSetPushTokenFromGCM(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver" +
                ".UCCServiceIntent.Registration.UCC_FCM_APP_TOKEN_IND =>");
        String fcmAppToken = data.getString("extra_refresh_token");
        try {

            String device_id = LoginUtils.getInstance().getDeviceId(mContext);
            // Default service name, overridden by the device config when it provides one
            String service_name = "voip-uccapp";
            if (DeviceConfigParams.getInstance() != null){
                DeviceConfigObject obj = DeviceConfigParams.getInstance().getDeviceConfigObject();
                if (obj != null){
                    if (obj.getServiceName() != null && !obj.getServiceName().isEmpty()){
                        service_name = obj.getServiceName();
                    }
                }
            }

            uccSetPushToken(
                    fcmAppToken, device_id, service_name, "android");
        } catch (SecurityException e) {
            FileLogUtils.d("PelvinoSDKManger","onReceive() " + e.getMessage());
        }
    }

    /**
     * Adds a number to the PNB list. Only an immediate SDK failure broadcasts a false status here;
     * success is reported later by uccOnAddToPNBListStatus.
     */
    void uccAddToPNBList(Bundle data){

        FileLogUtils.i("PelvinoSDKManger","UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST =>");
        String msisdn = data.getString("extra_msisdn");
        String callerNumber = data.getString("extra_caller_number");
        int commEventType = data.getInt("extra_comm_event_type", 0);
        int preferenceDisposition =
                data.getInt("extra_preference_disposition", 0);
        FileLogUtils.d("PelvinoSDKManger",
                "uccAddToPNBList(), "
                        + "MSISDN: " + msisdn
                        + " ,Caller number: " + callerNumber
                        + " , Comm event type: " + commEventType
                        + " ,Preference disposition: " + preferenceDisposition);

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerNumber,
                commEventType, preferenceDisposition);

        FileLogUtils.d("PelvinoSDKManger","uccAddToPNBList() => SET true to UCCMainApp.getInstance().setShowPnbAddError");
        // The app's show-error flag is set before the SDK result is checked, whatever that result
        // is.
        UCCMainApp.getInstance().setShowPnbAddError(true);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccAddToPNBList => Success! : " + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccAddToPNBList => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getAddToPNBListStatusIntent(
                    "false", msisdn,"Empty Transaction ID! SDK failure"));
        }
    }

    /**
     * Requests the PNB list for an MSISDN. An immediate failure posts a false status with a fixed
     * message to UCCAppHandler; the list itself arrives through uccOnGetPNBListStatus.
     */
    void uccGetPNBList(Bundle data) {

        FileLogUtils.d("PelvinoSDKManger",
                "UCCServiceIntent.PNB.UCC_INTENT_ACTION_GET_PNB_LIST =>");
        String msisdn = data.getString("extra_msisdn");
        FileLogUtils.d("PelvinoSDKManger",
                "uccGetPNBList(): "
                        + "MSISDN: " + msisdn);
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGetPNBList(msisdn);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccGetPNBList => Success! : " + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccGetPNBList => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario
            UCCAppHandler.getInstance().postQueue(
                    UCCAppServiceIntents.Interface.getPNBListStatusIntent(
                            Priority.DEFAULT, false,
                            "false", msisdn,"Empty JSON! SDK failure"));
        }

    }

    /**
     * Deletes a PNB entry by user preference id; only an immediate failure is broadcast here.
     */
    void uccDeletePNBNumber(Bundle data) {

        FileLogUtils.d("PelvinoSDKManger",
                "UCCServiceIntent.PNB.UCC_INTENT_ACTION_DELETE_PNB_NUMBER =>");

        String msisdn = data.getString("extra_msisdn");
        int userPrefId = data.getInt("extra_user_pref_id", 0);
        FileLogUtils.d("PelvinoSDKManger",
                "uccDeletePNBNumber(), "
                        + "MSISDN: " + msisdn
                        + " ,User pref Id: " + userPrefId);
        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccDeletePNBNumber(msisdn, userPrefId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccDeletePNBNumber => Success! : " + errorCode);

        } else {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccDeletePNBNumber => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario.
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(
                    "false", msisdn));
        }
    }
    /**
     * Uploads a voicemail greeting file; for a UID line the line info is blanked before sending,
     * and the confirmation carries the file path.
     */
    void uccLogsUploadVMGreeting(Bundle data)
    {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver"
                        + ".UCC_LOGS_UPLOAD_VM_GREETING_REQ");
        String filePath =data.getString("extra_logs_greeting_file_path");
        String greetingType =data.getString("extra_logs_greeting_type");
        int  greetingDuration =data.getInt("extra_logs_greeting_duration",0);
        String  lineInfo=data.getString("extra_lineinfo_paf_header");
        boolean isUidLine = data.getBoolean("extra_logs_is_uid",false);
        if (isUidLine){
            lineInfo = "";
        }

        FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => fullFilePath: "
                + filePath + " LineInfo: " + lineInfo);

        WEBRTC_STATUS_CODE errorCode =WebRTC.uccInstance()
                .uccUploadVMGreeting(filePath, greetingType, greetingDuration, lineInfo);
        boolean status = false;
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => Success! : "
                    + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => Failure ! Error Code: "
                    + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).
                sendBroadcast(
                        UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(
                                filePath,status));
    }

    /**
     * Configures QoE reporting of request and response payloads, both false when absent.
     */
    void uccConfigureQoEReporting(Bundle data)
    {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver"
                        + ".UCC_CONFIGURE_QOE_REPORTING_REQ");
        boolean uploadRequestPayload =data.getBoolean("extra_upload_request_payload",false);
        boolean uploadResponsePayload =data.getBoolean("extra_upload_response_payload",false);
        WEBRTC_STATUS_CODE errorCode =WebRTC.uccInstance().uccConfigureQoEReporting(
                uploadRequestPayload,uploadResponsePayload);
        boolean status = false;
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccConfigureQoEReporting => Success! : "
                    + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccConfigureQoEReporting => Failure ! Error Code: "
                    + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).
                sendBroadcast(
                        UCCServiceIntent.EventLogging.getConfigureQoEReportingIndIntent(status));
    }

    /**
     * Requests a WRG token for the session; the answer arrives in uccOnReceivedWRGToken, which
     * starts message sync or signs out.
     */
    public void uccGetWRGToken(String sessionId, String clientId) {

        FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken(): sessionId: " + sessionId
                + " clientId: " + clientId);

        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccGetWRGToken(sessionId, clientId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken => failed!");
        }
    }


    /**
     * Refreshes the PNB list for the primary DID; does nothing when no DID is stored.
     */
    void fetchPNBBlockedNumberList() {
        String primaryLine = LineUtils.getInstance().getDID(UCCMainApp.getInstance());
        if (!TextUtils.isEmpty(primaryLine)) {
            FileLogUtils.i("PelvinoSDKManger",
                    "fetchPNBBlockedNumberList() -> calling getPNBListBundle()");
            uccGetPNBList(UCCServiceIntent.PNB.getPNBListBundle(primaryLine));
        }
    }

    /**
     * Passes a call-invite push JSON to the SDK; the result is only logged.
     */
    public void uccHandlePNSStatus(Bundle data) {
        String jsonObject = data.getString("extra_is_call_invite_notification");
        FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus(): json: " + jsonObject);
        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccHandlePNSStatus(jsonObject);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus => failed!");
        }
    }


    /**
     * Queues a middleware submission with the given id and result unless a logout is in progress.
     */
    private void postToMWThread(Context context, String registrationId, String result) {
        FileLogUtils.i("PelvinoSDKManger", "startMWThread: calling HandleSubmitRegistrationToMW " );
        if ( UCCMainApp.getInstance().isLogoutInProgress() ){
            FileLogUtils.d("PelvinoSDKManger", "We wont post startMWThread as we are logging out");
            return;
        }
        mwPostHandler.add(new HandleSubmitRegistrationToMW(
                context, registrationId, result));
    }

    /** This method Gets alternate Pilotlines and Fax line from local storage then passes them to
     *the SDK to activate subscriptions  **/
    private void manageLineSubscription (){
        // Enables push subscriptions for each CWL line and for the fax line right after
        // registration. Numbers become tel:+1 URIs: 5551234567 becomes tel:+15551234567. The fax
        // number comes from the first line-info record, else from the persisted fax MSISDN, and
        // each SDK status is only logged.
        UserProfile doc = PersistenceManager.getInstance().getUserProfile();
        if (doc == null){
            FileLogUtils.d("PelvinoSDKManger", " userprofile is null ");
            return;
        }
        String email = doc.getmEmail();
        if (TextUtils.isEmpty(email)){
            email = "";
        }
        List<String> cwlLines = UCCMainApp.getInstance().
                getProfileInteractor().getLineFromCWL(
                        true,email);
        List<String> fcmEnabledLines = new ArrayList<String>();
        /*We send alternate pilot line in an array*/
        for (String line : cwlLines){
            String cwlLineWithoutPrefix = Utils.getParseRemoteUri(line);
            /* We need to pass the msisdn with +1 or +.. But we are storing the msisdn
             * without prefix in cwl */
            if (cwlLineWithoutPrefix!= null) {
                if (cwlLineWithoutPrefix.startsWith("1")) {
                    cwlLineWithoutPrefix = "+" + cwlLineWithoutPrefix;
                } else if (!cwlLineWithoutPrefix.startsWith("+1")) {
                    cwlLineWithoutPrefix = "+1" + cwlLineWithoutPrefix;
                }
            }

            // An entry already starting with tel: keeps its prefix; a null entry stays null and is
            // still added.
            if (cwlLineWithoutPrefix!= null && !cwlLineWithoutPrefix.startsWith("tel:"))
                cwlLineWithoutPrefix = "tel:" + cwlLineWithoutPrefix;

            fcmEnabledLines.add(cwlLineWithoutPrefix);
        }
        String faxLine = null;
        if (fcmEnabledLines.size() <= 0){
            fcmEnabledLines = null;
        }
        String faxLineMsisdn = null;
        ArrayList<LineInfo> lineInfos =
                UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();
        if (lineInfos != null && lineInfos.size() > 0) {
            faxLineMsisdn = Utils.getDidNoFromRecipient(lineInfos.get(0).getMsisdn());
        }
        if ( (faxLineMsisdn == null) || faxLineMsisdn.isEmpty()) {
            faxLineMsisdn = PersistenceManager.getInstance().getUccFaxLineMsisdn();
            FileLogUtils.d("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId : FaxLineMsisdn => "
                    + faxLineMsisdn);
        }
        if (faxLineMsisdn != null && !TextUtils.isEmpty(faxLineMsisdn)) {
            if (faxLineMsisdn.length() > 0){
                /* We need to pass the msisdn with +1 or +.. But
                 * we are storing the msisdn without prefix in db */
                if (faxLineMsisdn.startsWith("1")) {
                    faxLineMsisdn = "+" + faxLineMsisdn;
                } else if (!faxLineMsisdn.startsWith("+1")) {
                    faxLineMsisdn = "+1" + faxLineMsisdn;
                }
            }
            faxLine = "tel:" + faxLineMsisdn;
        }
        if (fcmEnabledLines != null) {
            for (String line : fcmEnabledLines) {
                // The subscription call runs inside the log statement with an empty session id;
                // its status is only logged.
                FileLogUtils.d("PelvinoSDKManger",
                        "manageLineSubscription(): " +
                                "CWL LineId: " + line
                                +  " status:" + WebRTC.uccInstance().uccManageSubscription(line, "", "enable"));
            }
        }

        if (!TextUtils.isEmpty(faxLine)) {
            FileLogUtils.d("PelvinoSDKManger",
                    "manageLineSubscription(): " +
                            "FaxLine: " + faxLine
                            + " status:" + WebRTC.uccInstance().uccManageSubscription(faxLine, "", "enable"));
        }
    }

	/**
	 * Finishes a re-registration requested by the EUISDK flow. Without a stored session, or when
	 * signed out, a full registration runs through UCCSDKRegistrationHelper; otherwise a
	 * re-register request with session id and MSISDN is posted to the handler with code 9990. The
	 * need-to-re-register flag is cleared in both cases.
	 */
	private void registerSDKAfterFetchMSISDN() {
		if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId()) ||
				PersistenceManager.getInstance().getUserLogoutStatus()) {
			FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling EXTRA_REGISTER_UCCAPP");
			UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(mContext, "checkStateAndRegister", true));
		} else {
			FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling ReRegister()");
			mHandler.postToMainQueue(UCCServiceIntent.Registration.getReRegisterReqBundle(
					PersistenceManager.getInstance().getUCCSessionId(),
					PersistenceManager.getInstance().getMSISDNValue()), 9990);
		}
		UCCMainApp.getInstance().setNeedToReRegisterSDK(false);
	}

	/**
	 * Accepts an incoming call only if its receiver address matches one of this user's lines by
	 * min-match number, or equals the user's TUID. An empty address is invalid.
	 */
	private boolean isReceiverAddressValid(String recipientAddress) {
		FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() receiverAddress : " + recipientAddress);

		boolean isFound = false;
		if (!TextUtils.isEmpty(recipientAddress)) {
			String remoteUri = NumberUtils.getInstance().getNumberOrUri(recipientAddress, false);
			FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() strRemoteUri : " + remoteUri);
			final List<String> lines = Utils.ownLinesList(mContext);
			for (String line : lines) {
				if (NumberUtils.getInstance().getMinMatch(line).equals(NumberUtils.getInstance().getMinMatch(remoteUri))) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
				if (null != userProfile) {
					FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() TUID : " + userProfile.getTuid());
					// The TUID comparison is exact on the raw address, unlike the min-match
					// comparison for lines.
					if (userProfile.getTuid().equals(recipientAddress)) {
						isFound = true;
					}
				} else {
					FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() userProfile is NULL");
				}
			}
		}
		return isFound;
	}

	/**
	 * Presents an incoming call through the telecom layer. A native call in progress rejects it
	 * with 409 Conflict; two or more tracked calls drop it without a reject. The caller name
	 * prefers the anonymous label, then the asserted identity, then a contact lookup.
	 */
	private void startIncomingCallActivity(final String remoteUri, final String callId,
			final boolean isVideo, final String mediateUri, final String deviceID, final String p_AssertedId) {
		FileLogUtils.i("PelvinoSDKManger", "startIncomingCallActivity(): incoming call : " + callId);
		String callerName = null;
		if (TelecomUtils.isNativeCallInProgress(mContext)) {
			FileLogUtils.i("PelvinoSDKManger", "startIncomingCallActivity(): Native call in progress. Rejecting call incoming call!");
			uccCallReject(UCCServiceIntent.Calls.getCallRejectReqBundle(callId, 409, "Conflict"));
		} else {
			if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size()>=2){
				FileLogUtils.d("PelvinoSDKManger", "startIncomingCallActivity() SharedCallsDetailInfo size is >=2, hence returning");
				return;
			}
			if (Utils.isAnonymousUri(remoteUri.toLowerCase())) {
				FileLogUtils.d("PelvinoSDKManger", "startIncomingCallActivity() strRemoteUri is Unknown");
				callerName = mContext.getString(R.string.call_log_anonymous_name);
			}
			else if (!TextUtils.isEmpty(p_AssertedId)) {
				callerName = p_AssertedId;
			} else {
				callerName = Utils.getName(mContext,remoteUri);
			}
			TelecomUtils.initiateIncomingCall(mContext, remoteUri, callId, isVideo,mediateUri,deviceID, callerName);
		}
	}

	/**
	 * Turns SDK tracing on when the engineering menu or the device-config debug value is set,
	 * writing to the logs folder with the given file count and size, and broadcasts the result.
	 * Any exception is logged and swallowed, and then no confirmation goes out.
	 */
	private void ucc_traceControl(int fileSize, int maxFiles) {
		try {
			FileLogger.d("userlog", "PelvinoSDKManger", "ucc_traceControl File size:" + fileSize + " No of max files " + maxFiles);
			WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccControlTracing(
					PersistenceManager.getInstance().getEngineeringMenu() || DeviceConfigParams.getInstance().getDebugValue(),
					FileUtils.getLogsFolder().getPath(), maxFiles, fileSize);
			if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
				FileLogUtils.i("PelvinoSDKManger", "uccSetTracing(): WebRTC parameters success!");
				LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext())
						.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
			} else {
				FileLogUtils.i("PelvinoSDKManger", "uccSetTracing(): WebRTC parameters failure! Error code :" + status);
				LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext())
						.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
			}
		} catch (Exception e) {
			FileLogger.d("userlog", "PelvinoSDKManger", "ucc_traceControl ex:" + e.toString());
		}
	}

    /**
     * Meeting counterpart of the SDK's view callbacks; WebRtcCallBackImpl implements it and stores
     * meeting views in the same fields as call views.
     */
    interface UCCMeetingVideoInterface {
		void uccSetMeetingLocalView(LinearLayout llSurfaceView);

		void uccSetMeetingRemoteView(ImageView ivUserImage);
    }
    /**
     * SDK listener for registration, call, chat, meeting, whiteboard and PNB events. Registration
     * callbacks update mSDKRegState, mSessionId and persisted session data and schedule retries;
     * the rest translate SDK arguments into local broadcasts or queue intents. As an inner class
     * it reads and writes the outer fields directly.
     */
    private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener , UCCMeetingVideoInterface {
		/**
		 * Re-registers once a registration marked for renewal is pending and the network is available.
		 */
		private final Runnable handleStartUccReRegisterAfterExpired = new Runnable() {
			@Override
			public void run() {
				final boolean bHasConn = ConnectivityUtils.isInternetConnectivityAvailable(mContext);
				FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired mSDKRegState = " + mSDKRegState + " hasConnectivity = " + bHasConn);
				if (TextUtils.isEmpty(mSessionId)) {
					mSessionId = PersistenceManager.getInstance().getUCCSessionId();
				}

				// Runs only while a re-register is still needed and the network is up. INPROGRESS
				// is set first so other triggers skip, and uccReRegister keeps it on success or
				// finalizes on failure.
				if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER && bHasConn) {
					mSDKRegState = PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS;
					FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register");

					if (PersistenceManager.getInstance().getUccCMModeStatus()) {
						FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register => CM Mode is active");
						uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false,"","");
					} else {
						FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register => DM Mode is active");
						uccReRegister(mSessionId, null, "", false,"","");
					}
				}
			}
		};

		/**
		 * First-registration success. Unless an ongoing logout suppresses it, it records the
		 * session, reconciles DND, stores FQDN and client IP, initializes or updates the meeting
		 * SDK, then unregisters when asked to, reports deregister success for a deactivation or
		 * handoff, or reports register success, and finally runs the post-registration steps.
		 */
		@Override
		public void uccOnReceivedRegisterSuccess(final String strDid, final String strFid, String strSessionId,
												  final String strClientId, final String jsonInfo) {
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess strDid:" + strDid + " strFid:" + strFid +
					" strSessionId:" + strSessionId + " strClientId:" + strClientId + " jsonInfo" + jsonInfo);
			if (UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(), skipping because isLogoutInProgress is "
						+ UCCMainApp.getInstance().isLogoutInProgress());
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "
						+ mUnRegisterAfterRegistrationComplete);
				return;
			}

			// A pending password change is forgotten once a signed-out user registers; a signed-in
			// user keeps the flag, which blocks later register-again attempts.
			if (PersistenceManager.getInstance().getIsPasswordChanged() && PersistenceManager.getInstance().getUserLogoutStatus()) {
				PersistenceManager.getInstance().storeIfPasswordChanged(false);
			}

			// The in-memory and persisted session values are replaced by those from this success.
			mSessionId = strSessionId;
			mSDKRegState = SDKRegState.REG_STATE_REGISTERED;

			PersistenceManager.getInstance().storeUCCSessionId(strSessionId);
			PersistenceManager.getInstance().storeUCCClientId(strClientId);
			PersistenceManager.getInstance().storeUCCSessionDID(strDid);
			PersistenceManager.getInstance().storeUCCSessionFID(strFid);

			// The local DND setting wins: push it to the server when the two differ
			boolean isDndStatus = Boolean.valueOf(getDndStatus(jsonInfo));
			// Boolean.valueOf gives false for a missing or non-true DND value. Example: server
			// false and local true trigger a re-register with true; equal values just store the
			// server value.
			boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
			if (isDndStatus != dndStatus) {
				uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", dndStatus);
			} else {
				PersistenceManager.getInstance().storeDNDStatus(isDndStatus);
			}

			PersistenceManager.getInstance().setUserProfileChange(false);
			mBaseUrl = getBaseUrl(jsonInfo);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess, storeRegisteredFQDN(): " + mBaseUrl);
			PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);
			mClientIp = getClientIp(jsonInfo);
			// When the meeting SDK is uninitialized, one Bundle serves both posts, so the object
			// already posted with 9999 also gains mBaseUrl before the 9998 post.
			Bundle initData = new Bundle();
			if (!mHandler.isMavSDKInitalized()) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				mHandler.postToMainQueue(initData, 9999);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			} else {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			}

			/**
			 * If SDK de-register is requested
			 */
			if (mUnRegisterAfterRegistrationComplete) {
				// This returns early, skipping the success broadcast and all post-registration
				// steps below.
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess, calling uccUnRegister()");
				uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
				return;
			} else if (mDeActivationReq || isHandOffSet) {
				// The deactivation flag is consumed here; a handoff leaves isHandOffSet unchanged.
				mDeActivationReq = false;
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
						.getDeRegisterSuccessIndIntent(strDid, strFid, strSessionId, strClientId));
			} else {
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
						.getRegisterSuccessIndIntent(strDid, strFid, strSessionId, strClientId));
			}

			QoEBuilder.setClientIpAddr(mClientIp);

			/**
			 * Sending Intent to UCCAppHandler
			 */

			FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): , send intent to UCCAppHandler");
			// Post-registration steps run in this order: bulk log deletion request, messaging
			// reset, pending IMDN flush, registration-up notice to messaging, success submission
			// to the middleware queue, optional line subscriptions and EUISDK re-register, PNB
			// refresh and WRG token request.
			final Intent uccAppHandlerIntent = UCCAppServiceIntents.Interface.getInitialBulkDeleteLogsReqIntent(null, Priority.DEFAULT, false);
			UCCAppHandler.getInstance().postQueue(uccAppHandlerIntent);
			initalizeMessagingInteractor();
			if (mUccMessagingInteractor != null) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): cleared conversation !");
				mUccMessagingInteractor.clearConversationSessionInfo();
			}
			UCCMainApp.getInstance().getImdnStatusHandler().fireAllPendingRequests();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
			postToMWThread(mContext,"success","200");
			// Line subscriptions run only when a subscription request is pending, and the flag is
			// cleared afterwards.
			if (mIsSubscriptionReq) {
				manageLineSubscription();
				mIsSubscriptionReq = false;
			}
			if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
				FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In uccOnReceivedRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, " +
						"calling registerSDKAfterFetchMSISDN()");
				registerSDKAfterFetchMSISDN();
			}
			fetchPNBBlockedNumberList();
			uccGetWRGToken(strSessionId, strClientId);
		}

		/**
		 * Re-register success. Like register success it is skipped during logout, stores session
		 * and client id, reconciles DND, stores FQDN and client IP and updates the meeting SDK. It
		 * stores no DID or FID, does not reset messaging or request a WRG token, and refreshes PNB
		 * only when no EUISDK re-register is pending.
		 */
		@Override
		public void uccOnReceivedReRegisterSuccess(String strSessionId, String strClientId,
											String strFid, String strDid, String regInfo) {
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, strSessionId: " + strSessionId);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, clientId: " + strClientId + " fid: " + strFid + " did:" + strDid + " regInfo: " + regInfo);

			if (UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess(), skipping because isLogoutInProgress is "
						+ UCCMainApp.getInstance().isLogoutInProgress());
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "
						+ mUnRegisterAfterRegistrationComplete);
				return;
			}

			mSessionId = strSessionId;
			PersistenceManager.getInstance().storeUCCSessionId(strSessionId);
			PersistenceManager.getInstance().storeUCCClientId(strClientId);
			boolean isDndStatus = Boolean.valueOf(getDndStatus(regInfo));
			boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
			if (isDndStatus != dndStatus) {
				uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", dndStatus);
			} else {
				PersistenceManager.getInstance().storeDNDStatus(isDndStatus);
			}

			PersistenceManager.getInstance().setUserProfileChange(false);
			// REGISTERED is set after the DND check here, unlike register success;
			// uccReRegisterToUpdateDND does not read the state, so the order does not change its
			// behaviour.
			mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
					.getReRegisterSuccessIndIntent(strSessionId, strClientId, strDid, strFid));
			mBaseUrl = getBaseUrl(regInfo);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, storeRegisteredFQDN(): " + mBaseUrl);
			PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);
			mClientIp = getClientIp(regInfo);
			Bundle initData = new Bundle();
			// With the meeting SDK uninitialized, only the client IP is posted with 9999, without
			// a 9998 follow-up.
			if (!mHandler.isMavSDKInitalized()) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				mHandler.postToMainQueue(initData, 9999);
			} else {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
			postToMWThread(mContext,"success","200");
			if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
				FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In uccOnReceivedReRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
				registerSDKAfterFetchMSISDN();
			}
			else{
				fetchPNBBlockedNumberList();
			}
		}

		/**
		 * Call back notifications to all the UE registered clients for
		 * un-register success respond, Whenever a successful response is
		 * received from the SDK (either triggered by the app or because of
		 * session expiration) this function is called into the application
		 */
		@Override
		public void uccOnReceivedUnRegisterSuccess() {
			// Unless this was a deactivation, the SDK is finalized first; the state is then forced
			// to INITIAL, overwriting the FINALIZED set by uccFinalize. Both branches post a
			// success result with code 999 to the login/logout handler; only the non-deactivation
			// branch also broadcasts an unregister-success status.
			FileLogUtils.d(CLASS_NAME, "uccOnReceivedUnRegisterSuccess mDeActivationReq: " +
					mDeActivationReq);

			if (!mDeActivationReq) {
				uccFinalize();
			}

			mSDKRegState = SDKRegState.REG_STATE_INITIAL;
			if (!mDeActivationReq) {
				/**
				 * Perform safe LOGOUT post system configuration completion
				 */
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getUnRegisterSuccessStatusIntent(true));
				Bundle data = new Bundle();
				data.putBoolean("extra_was_request_successful", true);
				UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(data, 999);

			} else {
				// Safeguard for Finalization /Permanent De-activation
				mDeActivationReq = false;
				Bundle data = new Bundle();
				data.putBoolean("extra_was_request_successful", true);
				UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(data, 999);
			}

			// Notify messaging that the registration session has ended
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

			//clearing the line subscription ( Managed Subscription) state.
			mIsSubscriptionReq = false;
		}

		/**
		 * When the client receives a failure response to a register request
		 */
		@Override
		public void uccOnReceivedRegisterError(int responseCode,
											   int errorCode, String serviceErrorCode, String errorDescription,
											   String suggestedAction) {
			// Classifies a register failure. The blocks are separate ifs checked in order, and
			// only the reconnect block returns. Logout-type codes (409, 998, or as Utils decides)
			// finalize and broadcast an error; 420 or 500 with error code 0 finalize, broadcast
			// and submit a 403 failure to the middleware queue; lost responses (0/0, 503/1406) or
			// a node-select action re-register; retryable codes schedule a re-register in 10 s. A
			// code matching none of them only clears the subscription flag.
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedRegisterError: responseCode: " + responseCode +
					" errorCode: " + errorCode + " serviceErrorCode: " + serviceErrorCode +
					" errorDescription: " + errorDescription + " suggestedAction: " +
					suggestedAction);
			String strSuggestedAction = suggestedAction;

			mIsSubscriptionReq = false;

			/**
			 * Failure responses for register request that require a logout
			 */
			if (responseCode == 409
					|| Utils.isValidLogoutErrorCode(responseCode, errorCode)
					|| Utils.isValidLogoutSuggestedAction(strSuggestedAction) ||
					responseCode  == 998) {
				/*
				 * No Re-REGISTER attempts
				 */
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
				// Safeguard for Finalization
				uccFinalize();

				mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
				mSessionId = null;

				/** Broadcast the registration failure */
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration
										.getRegisterErrorIndIntent(responseCode,
												errorCode));

				// Notify messaging that the registration session has ended
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}

			if( (responseCode  == 420 || responseCode  == 500 ) && errorCode == 0){
				/*
				 * No Re-REGISTER attempts
				 */
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
				// Safeguard for Finalization
				uccFinalize();

				mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
				mSessionId = null;

				UCCSDKRegistrationHelper.getInstance();

				/** Broadcast the registration failure */
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration
										.getRegisterErrorIndIntent(responseCode,
												errorCode));

				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

				// inform Captive portal about Deregister
				postToMWThread(mContext, "fail", "403");
			}

			/**
			 * When there is internet connectivity loss and the client indicates
			 * response not received for register request, the application
			 * Re-Attempts the registration.
			 */
			if ((responseCode == 0 && errorCode == 0)
					|| (responseCode == 503 && errorCode == 1406) || Utils.isValidNodeSelectSuggestedAction(strSuggestedAction)

			) {

				/** Check if the logout is not triggered by the user */
				if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
					// While signed in, the state moves to NEEDREREGISTER. Online and outside
					// airplane mode it re-registers now against the generic WRG FQDN; otherwise
					// isGenericFQDNReq makes the next network-available event use that FQDN.
					mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;

					if(!ConnectivityUtils.isAirplaneModeOn(mContext) && ConnectivityUtils.isInternetConnectivityAvailable(mContext)){
						// rec re-register to node select is valid
						isGenericFQDNReq = false ;
						/** CM Mode Single Line Mode RE-REGISTER */
						if (PersistenceManager.getInstance().getUccCMModeStatus()) {
							FileLogUtils
									.i(CLASS_NAME,
											"uccOnReceivedRegisterError: re-register => CM Mode is active");
							uccReRegister(mSessionId, PersistenceManager
									.getInstance().getMSISDNValue(),
									LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
						}

						/** DM Mode Multi Line Mode RE-REGISTER */
						else {
							FileLogUtils
									.i(CLASS_NAME,
											"uccOnReceivedRegisterError: re-register => DM Mode is active");
							uccReRegister(mSessionId, null,
									LoginUtils.getInstance().getWRGFqdnURL(), false, "","");
						}
					} else {
						isGenericFQDNReq = true ;
					}


					// Notify messaging that the registration session has ended
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

				} else {

					FileLogUtils
							.i(CLASS_NAME,
									"uccOnReceivedRegisterError: initiate registration process !");
					// Signed out: a first-time register is retried after 1 s with the stored auth
					// code; new Handler() posts on the callback thread's Looper.
					new Handler().postDelayed(handleStartUccRegister, 1000);
				}
				return;
			}

			/**
			 * When there is internet connectivity loss and the client indicates
			 * response not received for register request, the application
			 * Re-Attempts the registration after a define timer.
			 */

			if (Utils.isValidRetryErrorCode(responseCode, errorCode) || Utils.isValidRetrySuggestedAction(strSuggestedAction)
					) {
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidRetryErrorCode : true");
				// The retry waits 10 s and is scheduled only in the foreground; in the background
				// the state stays NEEDREREGISTER until a network, foreground or push event.
				mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
				if (!UCCMainApp.getInstance().isAppInBackground()) {
					FileLogUtils.i(CLASS_NAME,
							"uccOnReceivedRegisterError: calling handleStartUccReRegisterAfterExpired ");
					new Handler().postDelayed(handleStartUccReRegisterAfterExpired, 10000);
				}
				postToMWThread(mContext, "fail", "403");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}



		}

		/**
		 * Second unregister report. It finalizes unless deactivating and resets the state to
		 * INITIAL. Offline it only clears the subscription flag and the session id, keeping the id
		 * for a deactivation, and returns without broadcasting. Online it broadcasts unregister or
		 * deregister success, empties the middleware queue and tells messaging the session ended.
		 */
		@Override
		public void OnUccUnRegisterStatus(boolean status) {
			FileLogUtils.d(CLASS_NAME, "OnUccUnRegisterStatus status = " +
					status);

			if(!mDeActivationReq){
				// Safeguard for Finalization
				uccFinalize();
			}

			mSDKRegState = SDKRegState.REG_STATE_INITIAL;
			/** Network connection lost */
			if(!ConnectivityUtils.isInternetConnectivityAvailable(mContext)) {
				mIsSubscriptionReq = false;
				if(!mDeActivationReq){
					mSessionId = null;
				}

				return;
			}

			if(!mDeActivationReq){
				mSessionId = null;
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(status));
			}else{
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(true));
			}

			mwPostHandler.resetQueue();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

			mIsSubscriptionReq = false;
		}


		/**
		 * Session expiry. It is ignored during logout and before a first login (no client id and
		 * no session id). Outside deactivation the state becomes NEEDREREGISTER and a re-register
		 * is scheduled 1.5 s later when the app is in the foreground or a call or conference is
		 * active; during deactivation a deregister success is reported instead.
		 */
		@Override
		public void uccOnReceivedSessionExpired() {

			FileLogUtils.i(CLASS_NAME, "uccOnReceivedSessionExpired: Session expired " +
					"isAppInBackground() = " + UCCMainApp.getInstance().isAppInBackground());

			if (UCCMainApp.getInstance().isLogoutInProgress()) {
				FileLogUtils.d(CLASS_NAME, "uccOnReceivedSessionExpired(): Logout in progress, ignoring");
				return; // ignore onSessionExpired if it is triggered during Logout.
			}

			if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCClientId()) &&
			TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId())) {
				FileLogUtils.d(CLASS_NAME, "uccOnReceivedSessionExpired(): login failed, ignoring !");
				return;
			}

			/** Session has expired... Send another register */

			if(!mDeActivationReq){
				mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
				// re-register when the app is in the foreground or a call/conference is active
				if (!UCCMainApp.getInstance().isAppInBackground() || UCCMainApp.getInstance().isConferenceActive() || UCCMainApp.getInstance().isCallActive() ) {
					new Handler().postDelayed(handleStartUccReRegisterAfterExpired, 1500);
				}
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getSessionExpiredIndIntent());
			} else {
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(true));
			}

			// Notify messaging that the registration session has ended
			if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
				// In the deactivation branch the state was not changed, so this notice depends on
				// the state left by earlier events.
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedSessionExpired : mSDKRegState is SDKRegState.REG_STATE_NEEDREREGISTER");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}

			//clearing the line subscription ( Managed Subscription) state.
			mIsSubscriptionReq = false;
		}

		@Override
		public void uccOnWebSocketStatus(boolean isActive){

			FileLogUtils.i(CLASS_NAME, "uccOnWebSocketStatus: isActive = " + isActive);
			// A closed web socket clears cached conversation session info; an active one changes
			// nothing.
			if(!isActive && mUccMessagingInteractor != null) {
				FileLogUtils.d(CLASS_NAME, "uccOnWebSocketStatus(): cleared conversation !");
				mUccMessagingInteractor.clearConversationSessionInfo();
			}
		}


		@Override
		public void uccOnHandoffStatus(String status) {
			// isHandOffSet is true only for trying, in any letter case. A failed handoff, matched
			// exactly as lowercase failed, while online and outside airplane mode re-registers the
			// known session unless an unregister was requested.
			FileLogUtils.i(CLASS_NAME, "uccOnHandoffStatus => [" +status + "]"  );
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.getFSVRCCStatusIntentInd(status));
			isHandOffSet  = status.equalsIgnoreCase("trying") ? true : false ;
			if (status.equals("failed")
					&& !ConnectivityUtils.isAirplaneModeOn(mContext)
					&& ConnectivityUtils.isInternetConnectivityAvailable(mContext)
					)  {

				if(TextUtils.isEmpty(mSessionId)) {
					mSessionId = PersistenceManager.getInstance()
							.getUCCSessionId();
				}

				if(mSessionId!=null && !mUnRegisterHasBeenRequested) {

					/** CM Mode Single Line Mode RE-REGISTER */
					if (PersistenceManager.getInstance().getUccCMModeStatus()) {
						FileLogUtils
								.i(CLASS_NAME,
										"uccOnHandoffStatus: re-register => CM Mode is active");
						uccReRegister(mSessionId, PersistenceManager
								.getInstance().getMSISDNValue(),
								"", false, "", "");
					}

					/** DM Mode Multi Line Mode RE-REGISTER */
					else {
						FileLogUtils
								.i(CLASS_NAME,
										"uccOnHandoffStatus: re-register => DM Mode is active");
						uccReRegister(mSessionId, null,
								"", false,"", "");
					}
				}
			}
		}


		@Override
		public void uccOnReceivedAccessToken(String accessToken, String refreshToken, String ttl, String status) {
			// token values are masked in the log
			FileLogUtils.i(CLASS_NAME,
					"uccOnReceivedAccessToken => accessToken: " + (TextUtils.isEmpty(accessToken) ? "" : "***") +
							" refresh_token: " + (TextUtils.isEmpty(refreshToken) ? "" : "***") + " ttl: " + ttl + " status: " + status);

			// The broadcast carries the real tokens; only the log line masks them.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Registration.getUccFetchTokenStatusIndIntent(accessToken, refreshToken, ttl, status));

		}

		/**
		 * With a token, it is stored, SyncManager is initialized the first time with user line
		 * info, UID and tenant realm or reinitialized later, and folder discovery is requested for
		 * the client and session with identity uid:UID@realm, so UID U1 in realm R1 gives
		 * uid:U1@R1. The user profile must be present, since its fields are read without a null
		 * check.
		 */
		@Override
		public void uccOnReceivedWRGToken(String accessToken) {
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedWRGToken: token : " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
			if(TextUtils.isEmpty(accessToken)) {
				// means WRG token verification is failed.
				// log out while retaining the user data.
				UCCMainApp.getInstance().
						startActivity(LoginActivity.getLogoutAndRetainDataIntent());
				return;
			}

			PersistenceManager.getInstance().setWrgJwtToken(accessToken);

			if(!SyncManager.getInstance().isInitialized()) {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedWRGToken() createUserLineInfo-> calling getUserLineInfo() ");
				SyncManager.getInstance().init(UCCMainApp.getInstance(), UCCMainApp.getInstance().getUserLineInfo(),
						PersistenceManager
								.getInstance().getUserProfile().mUID,
						PersistenceManager
								.getInstance().getUserProfile().mTenantRealm
				);

			} else {
				// Resetting sync library.
				SyncManager.getInstance().reInitializeSyncLib();
			}

			SyncManager.getInstance().reqDynamicFolderDiscovery(UCCMainApp.getInstance(),
					"/uccClient/nms/v1/Sync",
					PersistenceManager.getInstance().getUCCClientId(),
					PersistenceManager.getInstance().getUCCSessionId(),
					"uid:" + PersistenceManager.getInstance().getUserProfile().mUID + "@" +
							PersistenceManager.getInstance().getUserProfile().mTenantRealm );


		}

		/**
		 * Stores the subscription session id under the line's min-match number when status is ok
		 * and an id is present; uccCWLPushTokenRequest reads it back. The indication reports the
		 * pending request line when there is one, else the SDK's line, and the pending line is
		 * then cleared. status must not be null.
		 */
		@Override
		public void uccOnManageSubscriptionStatus(String lineInfo, String sessionId, String status) {
			FileLogUtils.i(CLASS_NAME,
					"uccOnManageSubscriptionStatus => lineInfo: " + lineInfo +
					" sessionId: " + sessionId + " status: " + status);

			if (status.equals("ok") && !TextUtils.isEmpty(sessionId)) {
				String minMatchNumber = NumberUtils.getInstance().getMinMatch(
						NumberUtils.getInstance().getNumberOrUri(lineInfo, false));
				PersistenceManager.getInstance().storeLineSubscriptionId(minMatchNumber,
						sessionId);
			}

			LocalBroadcastManager
					.getInstance(mContext)
					.sendBroadcast(
							UCCServiceIntent.Registration
									.getUCCCWLPushTokenIndIntent(
											(mCWLLineStatusUpdatePending != null) ?
													mCWLLineStatusUpdatePending : lineInfo,
											status.equals("ok")));
			mCWLLineStatusUpdatePending = null;
		}

		/**
		 * Remote hold indication, broadcast unchanged.
		 */
		@Override
		public void uccOnReceivedCallHold(String strCallId)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnReceivedCallHold strCallId:"+strCallId);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallHeldIndIntent(strCallId));
		}

		/**
		 * Result of a local hold request, broadcast with its status text.
		 */
		@Override
		public void uccOnCallHoldStatus(String strCallId, String strStatus)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnCallHoldStatus strCallId:"+strCallId+" status:"+strStatus);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallHoldStatusIntent(strCallId,strStatus));
		}

		/**
		 * Result of a local unhold request, broadcast with its status text.
		 */
		@Override
		public void uccOnCallUnholdStatus(String strCallId, String strStatus)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnCallUnholdStatus strCallId:"+strCallId+" status:"+strStatus);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallUnHoldStatusIntent(strCallId,strStatus));
		}

		/**
		 * Remote unhold indication, broadcast unchanged.
		 */
		@Override
		public void uccOnReceivedCallUnhold(String strCallId)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnReceivedCallUnhold strCallId:"+strCallId);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallUnHeldIndIntent(strCallId));
		}

		/**
		 * Broadcasts the video-added indication unless the application name equals one fixed
		 * label; the name must not be null.
		 */
		@Override
		public void uccOnReceivedCallVideoAdded(String strCallId) {
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded strCallId:" + strCallId);

			String name = Utils.getApplicationName(mContext);
			if (!name.contentEquals("BusinessHub Connect"))
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Calls.getCallVideoAddedIndIntent(strCallId));
		}

		/**
		 * Attaches this listener for P2P video on the given call and logs the result.
		 */
		private void setVideoListener(String strSipCallId){
			WEBRTC_STATUS_CODE status = WebRTC.uccInstance()
					.uccSetP2PVideoListener(strSipCallId, this);
			if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded() " +
						"uccSetVideoListener: set SUCCESS!");

			} else {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded() " +
						"uccSetVideoListener: set FAILURE! Error code :" + status);
			}
		}


        /**
         * Asks the SDK to show the video view for a call; the result is only logged.
         */
        private void uccCallShowVideo(String callId) {

            FileLogUtils.i("PelvinoSDKManger", "uccCallShowVideo() ");
            WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccShowVideoView(callId);

            if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccCallRemoveVideo(): send SUCCESS!");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccCallRemoveVideo(): send FAILURE! Error code :" + status);
            }

        }



        /**
         * Video dropped for a call, broadcast with its reason.
         */
        @Override
        public void uccOnReceivedCallVideoDropped(String strCallId, String reason) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallVideoDropped strCallId:" + strCallId + reason);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Calls.getCallVideoDroppedIndIntent(strCallId, reason));
        }



        /**
         * Transfer result for a call, broadcast with the SDK's response text.
         */
        @Override
        public void uccOnCallTransferStatus(String strCallId, String resp) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnCallTransferStatus : callId: " + strCallId + " status : " + resp);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Calls.getCallTransferStatusIntent(strCallId, resp));
        }


        /**
         * IMRN answer, broadcast with its two text fields.
         */
        @Override
        public void uccOnReceivedIMRN(final String messageSnippet, final String originatorName) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedIMRN => Imrn: " + messageSnippet + " Status: " + originatorName);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.IMRN.getIMRNReceivedRespInd(messageSnippet, originatorName));
        }



        /**
         * Publishes the other registered devices. Entries whose instance id contains this device's
         * id are skipped, duplicates by equals are dropped, and the result replaces the app's list
         * before a change broadcast. It is ignored during logout.
         */
        @Override
        public void uccOnRegisteredDevices(List<RegisteredDevices> devices) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnRegisteredDevices => " + devices.toString());
            if (UCCMainApp.getInstance().isLogoutInProgress()) {
                FileLogUtils.d("PelvinoSDKManger", "Logout in progress, ignoring");
                return;
            }
            String deviceIdLogin = LoginUtils.getInstance().getDeviceId(mContext);
            /** Skip if the WebRtcLib sent and current instance ID are same **/
            List<RegisteredDevices> registeredDevices = new ArrayList<>();
            for (RegisteredDevices regDev : devices) {

                FileLogUtils.i("PelvinoSDKManger", "uccOnRegisteredDevices => regDev.name -> " + regDev.name + "regDev.InstanceId -> " + regDev.InstanceId);


                if (regDev.InstanceId.contains(deviceIdLogin)) {
                    continue;
                }

                if (!registeredDevices.contains(regDev)) {
                    registeredDevices.add(regDev);
                }
            }

            UCCMainApp.getInstance().setRegisteredDevices(registeredDevices);
            LocalBroadcastManager.getInstance(mContext).
                    sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange"));
        }

        /**
         * Persists new session info at once; the FQDN check runs later on the calling thread's
         * Looper. The registered FQDN is stored again only when it does not contain the generic
         * WRG FQDN, so this path never stores a value containing the generic FQDN.
         */
        @Override
        public void uccOnReceivedSessionInfo(String strMessage) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedSessionInfo sessionInfo:" + strMessage);

            PersistenceManager.getInstance().storeUCCSessionInfo(strMessage);

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    String strRegisteredFQDN = Utils.getRegisteredFQDN();
                    FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedSessionInfo storeRegisteredFQDN :" + strRegisteredFQDN);

                    String strWRGFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
                    if (!TextUtils.isEmpty(strWRGFqdnURL) && !TextUtils.isEmpty(strRegisteredFQDN) && !strRegisteredFQDN.contains(strWRGFqdnURL)) {
                        PersistenceManager.getInstance().storeRegisteredFQDN(strRegisteredFQDN);
                    }
                }
            });
        }

        /**
         * Incoming audio call. The receiver address must be one of the user's lines or the TUID,
         * DND must be off, and no unregister or password change may be pending; only then is the
         * call presented with the decoded originator name and normalized numbers.
         */
        @Override
        public void uccOnReceivedNewCall(String callerNumber, String callId, String receiverAddress, String receiverName, String channelId, String originatorName) {

            if (!isReceiverAddressValid(receiverAddress)) {
                FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedNewCall : invalid receiverAddress!");
                return;
            }

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewCall remoteUri:" + callerNumber + " strCallId:" + callId +
                    " receiverAddress: " + receiverAddress + " receivername:" + receiverName + " Originatorname:" + originatorName);

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewAudioCall ChannelId:" + channelId);

            boolean isDndOn = PersistenceManager.getInstance().getDNDStatus();

            if (isDndOn) {
                FileLogUtils.d("PelvinoSDKManger", "DND is ON, ignoring the call.");
                return;
            }

            if (!mUnRegisterHasBeenRequested && !PersistenceManager.getInstance().getIsPasswordChanged()) {

                String displayName = Utils.decodeDisplayName(originatorName);

                String fromNumber = NumberUtils.getInstance().getNumberOrUri(callerNumber, false);
                String toNumber = NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);

                startIncomingCallActivity(fromNumber, callId, false, toNumber, channelId, displayName);

            } else {
                FileLogUtils.d("PelvinoSDKManger", "Logging out/ changed password, we wont process any requests " + mUnRegisterHasBeenRequested);
            }

        }

        /**
         * Guest-mode meeting answer, broadcast with all its fields.
         */
        @Override
        public void uccOnGuestModeResponse(String sessionId, String clientId, String meetingId, String email, String blob, String status) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGuestModeResponse => sessionId: " + sessionId +
                    " clientId: " + clientId +
                    " meetingId: " + meetingId +
                    " email : " + email +
                    " blob : " + blob +
                    " Status: " + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Meeting.getScheduleMeetingGuestModeStatusInd(sessionId, clientId, meetingId, email, blob, status));
        }

        /**
         * Writes each fetched batch to a new temporary file named mediaType_currentMillis.tmp;
         * status and cursor are only logged.
         */
        @Override
        public void uccOnFetchLogsResponse(String data, String mediaType, String expiry, String status, String cursor)
        {
            String fileName = mediaType + "_" + System.currentTimeMillis() + ".tmp";
            FileLogUtils.i("PelvinoSDKManger", "uccOnFetchLogsResponse: FileName: " + fileName
                    + ", folder: " + mediaType
                    + ", status: " + status
                    + ", cursor: " + cursor
                    + ", data: " + data);

            FileUtils.createRawDataFile(mContext, fileName, data);
        }

        /**
         * Decodes the object URL and reports success only for status ok; status must not be null.
         */
        @Override
        public void uccOnUploadVMGreetingStatus(String status, String objectUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnUploadVMGreetingStatus => status: " + status
                    + " objectUrl: " + Uri.decode(objectUrl));

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Logs.getLogsVMGreetingUploadedIndIntent(status
                    .equals("ok"), Uri.decode(objectUrl)));
        }

        /**
         * Capabilities answer, queued to messaging with status and capability text.
         */
        @Override
        public void uccOnGetCapabilities(String status, String capabilities)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGetCapabilities : "
                    + "status : "
                    + status
                    + " capabilities : "
                    + capabilities);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(status, capabilities));
        }

        /**
         * Tells both whiteboard, by broadcast, and messaging, by queue, that a session id was
         * replaced.
         */
        @Override
        public void uccOnChangeSessionId(String strOldSessionId, String strNewSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnChangeSessionId => strOldSessionId: " + strOldSessionId
                    + " strNewSessionId:" + strNewSessionId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCWBServiceIntent.getWBOnChangeSessionIdIntent(strOldSessionId, strNewSessionId));

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgOnChangeSessionIdIndIntent(strOldSessionId, strNewSessionId));
        }

        /**
         * Setup-chat answer, queued with status and resource URL.
         */
        @Override
        public void uccOnSetupChatStatus(String sessionId, String status, String url) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSetupChatStatus => sessionId: " + sessionId
                    + " Status: " + status);
            FileLogUtils.i("PelvinoSDKManger", "uccOnSetupChatStatus => resourceUrl: " + url);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, status, url));
        }

        /**
         * Only a 404 response is forwarded to messaging; other codes are just logged.
         */
        @Override
        public void uccOnSendIsTyping(String sessionId, String status, int respCode)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendIsTyping => respCode: " + respCode);

            if (respCode == 404) {
                UCCSDKMessagingHandler.getInstance().postQueue(
                        UCCIMServiceIntent.IMIntent.getInAppMsgOnIsSendTypingIndIntent(sessionId, respCode));
            }
        }

        /**
         * Forwards all send-chat notification fields unchanged to the messaging queue.
         */
        @Override
        public void uccOnSendChatNotification(String sessionId, String messageSnippet,
                                              String contentType, String status, String receivedErrorMsg,
                                              String errorResponseCode, String resourceUrl, int responseCode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => sessionid: " + sessionId +
                    " messageId:" + messageSnippet +
                    " Uri: " + contentType +
                    " status: " + status +
                    " imdnId: " + receivedErrorMsg +
                    " lineInfo: " + errorResponseCode);

            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => resourceurl: " + resourceUrl);
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => respCode: " + responseCode);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId,
                    messageSnippet, contentType, status, receivedErrorMsg,
                    errorResponseCode, resourceUrl, responseCode));
        }

        /**
         * Rewrites the remote URI with Utils.getRemoteUriReplaced and parses the line info with
         * Utils.getParseRemoteUri before queuing the incoming-chat notice.
         */
        @Override
        public void uccOnRecvChatNotification(String sessionId, String uri, String lineinfo, String originatorName)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatNotification => sessionId: " + sessionId
                    + " Uri: " + uri
                    + " lineInfo: " + lineinfo
                    + " originatorName:" + originatorName);

            uri = Utils.getRemoteUriReplaced(uri);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getIncomingAppIMNotificationIndIntent(sessionId, uri,
                    Utils.getParseRemoteUri(lineinfo), originatorName));

        }

        /**
         * Makes sure the messaging interactor exists, rewrites the remote URI and parses the line
         * info before queuing the incoming text.
         */
        @Override
        public void uccOnRecvChatDataNotification(String sessionid, String messageId, String message, String remoteUri, String lineinfo, String resourceUrl, String originatorname) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatDataNotification => sessionid: " + sessionid
                    + " messageId: " + messageId
                    + " message: " + message
                    + " Uri: " + remoteUri
                    + " lineinfo: " + lineinfo
                    + " originatorCName: " + originatorname);
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatDataNotification => resourceurl: " + resourceUrl);

            remoteUri = Utils.getRemoteUriReplaced(remoteUri);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtIndIntent(remoteUri, sessionid, messageId, message,
                    Utils.getParseRemoteUri(lineinfo), resourceUrl, originatorname));
        }

        /**
         * Converts participant URIs through two Utils helpers before queuing; participants must
         * not be null, since they are logged first.
         */
        @Override
        public void uccOnGroupChatReceived(String sessionId, List<String> participants, String lineinfo) {


            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatReceived => sessionId : "
                    + sessionId + " participants : " + participants.toString());


            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatReceived => participants : "
                    + participants.toString() + " lineInfo : " + lineinfo);

            ArrayList<String> participantList = Utils.getParticipantList(Utils.getRemoteUriFromList(new ArrayList<>(participants), false));

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppGroupChatReceivedIndIntent(sessionId, participantList,
                    Utils.getParseRemoteUri(lineinfo)));

        }

        /**
         * Incoming open group chat, queued with its JSON after making sure the messaging
         * interactor exists.
         */
        @Override
        public void uccOnOpenGroupChatReceived(String sessionId, String jsonData)
        {

            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatReceived => sessionId : "
                    + sessionId + " jsonData : " + jsonData);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatReceivedIndIntent(sessionId, jsonData));
        }

        /**
         * Open group chat notification, queued with its JSON.
         */
        @Override
        public void uccOnGroupChatNotification(String strSessionId, String strJsonData)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatNotification => sessionId : "
                    + strSessionId + " jsonData : " + strJsonData);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatNotificationIndIntent(strSessionId, strJsonData));
        }

        /**
         * Remote chat end, queued for messaging.
         */
        @Override
        public void uccOnChatEndNotification(String sessionid)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnChatEndNotification => sessionid" + sessionid);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppMsgEndChatNotIndIntent(sessionid));
        }

        /**
         * Chat icon result, queued with resource URL and response code.
         */
        @Override
        public void uccOnChatIconStatus(String sessionId, String uri, String resourceurl, int respcode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatIconStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl + " respCode:" + respcode);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconInd(sessionId, uri, resourceurl, respcode));
        }

        /**
         * Chat subject result, queued with resource URL and response code.
         */
        @Override
        public void uccOnChatSubjectStatus(String sessionId, String uri, String resourceurl, int respcode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatSubjectStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl + " responseCode: " + respcode);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectInd(sessionId, uri, resourceurl, respcode));
        }

        /**
         * Participant removal result, queued for messaging.
         */
        @Override
        public void uccOnRemoveParticipantFromChatStatus(String sessionId, String uri) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnRemoveParticipantFromChatStatus => sessionid" + sessionId + " status:" + uri);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantInd(sessionId, uri));
        }

        /**
         * Admin change result, queued without initializing messaging first.
         */
        @Override
        public void uccOnChatAdminStatus(String sessionId, String uri, String resourceurl) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatAdminStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminInd(sessionId, uri, resourceurl));
        }

        /**
         * Voicemail profile answer, broadcast with its support flag and body.
         */
        @Override
        public void uccOnVMProfileStatus(String wsVMProfileSupported, String body) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnVMProfileStatus => status:" + wsVMProfileSupported + " body:" + body);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMProfileIntent(wsVMProfileSupported, body));
        }

        /**
         * Voicemail email update result, broadcast unchanged.
         */
        @Override
        public void uccOnUpdateVMEmailStatus(String status) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnUpdateVMEmailStatus => status:" + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMEmailIntent(status));
        }

        /**
         * Voicemail PIN change result, broadcast unchanged.
         */
        @Override
        public void uccOnChangeVMPinStatus(String status) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChangeVMPinStatus => status:" + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMPinIntent(status));
        }

        /**
         * Native-line message notification, broadcast with number and media type.
         */
        @Override
        public void uccOnMsgNotification(String number, String mediaType) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnMsgNotification => number: " + number + " cgpn:" + mediaType);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(number, mediaType));
        }

        /**
         * Dropped while logging out, signed out or with a pending password change; otherwise
         * forwarded as a message-store logs push.
         */
        @Override
        public void uccOnLogsNotification(String data) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnLogsNotification: " + data);

            if (UCCMainApp.getInstance().isLogoutInProgress()
                    || PersistenceManager.getInstance().getUserLogoutStatus()
                    || PersistenceManager.getInstance().getIsPasswordChanged()) {
                FileLogUtils.i("PelvinoSDKManger", "uccOnLogsNotification: "
                        + "UCCMainApp.getInstance().isLogoutInProgress() : "
                        + UCCMainApp.getInstance().isLogoutInProgress()
                        + "PersistenceManager.getInstance().getUserLogoutStatus() is "
                        + PersistenceManager.getInstance().getUserLogoutStatus());
                FileLogUtils.d("PelvinoSDKManger", "uccOnLogsNotification : Skipping to process the received logs notification");
                return;
            }

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Logs.getMstoreLogsPnsIndIntent(data));
        }

        /**
         * Extend-to-OGC result with the new session id, queued for messaging.
         */
        @Override
        public void uccOnExtendToOGC(String sessionId, String newsessionId, String status, String extendtoUri)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnExtendToOGC : "
                    + "sessionId: "
                    + sessionId
                    + " newSessionId : "
                    + newsessionId
                    + " status : "
                    + status
                    + " body : "
                    + extendtoUri);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgExtendToOGCIndIntent(sessionId, newsessionId, status, extendtoUri));
        }

  /*
   * IN Message callbacks
   */

  @Override
  public void uccOnLeaveFromChatSession ( String strSessionID, String strStatus, int nStatusCode) {
   // Maps status ok to success and forwards it with the numeric code to messaging.
   FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession "
    + ":"
    + " sessionId: "
    + strSessionID
    + " status : "
    + strStatus
    + " responseCode : "
    + nStatusCode);
   boolean bStatus = false;
   if ("ok".equals(strStatus)) {
    FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession => " + "Success!");
    bStatus = true;
   } else {
    FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession => "
     + "Failure! error code: "
     + nStatusCode);
    bStatus = false;
   }
   UCCSDKMessagingHandler.getInstance().postQueue(
    UCCIMServiceIntent.IMIntent.getMsgLeaveChatIndicationIntent(strSessionID, bStatus,
     nStatusCode));
  }

  @Override
  public void uccOnRejoinGroupChatStatus ( String strSessionId, String strStatusCode,
                                               String strSessionInfoDetails) {

   // Rejoin result, queued with its session info details.
   FileLogUtils.i("PelvinoSDKManger", "uccOnRejoinGroupChatStatus() : "
    + "sessionId: "
    + strSessionId
    + " status : "
    + strStatusCode);
   FileLogUtils.i("PelvinoSDKManger", "uccOnRejoinGroupChatStatus(): "
    + "groupChatSessionInfo: "
    + strSessionInfoDetails);
   UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
    .getMsgRejoinOGCIndIntent(strSessionId, strStatusCode, strSessionInfoDetails));
  }

  @Override
  public void uccOnSendFTNotification ( String strMessageFound, String strStatus,
                                            String strMsgFTResourceUrl, String strMsgIMDNMessageId,
                                            String strValidLineInfoValue, String strMsgCorrelationId,
                                            int nOnSendFTNotificationStatusCode) {
   // File-transfer send notification, queued with status, IMDN id, line info and response code.
   FileLogUtils.i("PelvinoSDKManger", "uccOnSendFTNotification"
    + " => sessionid: "
    + strMessageFound
    + " status: "
    + strStatus
    + " uriOfResponder "
    + strMsgFTResourceUrl
    + " IMDN MsgId: "
    + strMsgIMDNMessageId
    + " lineinfo:"
    + strValidLineInfoValue
    + " messageid:"
    + strMsgCorrelationId
    + " responseCode:"
    + nOnSendFTNotificationStatusCode);
   UCCSDKMessagingHandler.getInstance().postQueue(
    UCCIMServiceIntent.FTIntent
     .getFTSendNotIndIntent(strMessageFound, strMsgCorrelationId, strStatus,
      strMsgIMDNMessageId, strValidLineInfoValue, nOnSendFTNotificationStatusCode));
  }

  @Override
  public void uccOnRecvFTNotification ( String strMessageFound,
                                            String strMsgFTContentType, String strMsgFTContentName,
                                            String invalidLineInfo, String messageBody,
                                            String strMsgImdnMessageId, String strMsgSipCallId,
                                            String strValidLineInfoValue, String str_resourceurl, String strSrcUri) {
   // Ignored without line info. Otherwise the second argument passes through
   // Utils.getRemoteUriReplaced, the line info is parsed, and the session id fills two arguments
   // of the queued intent.
   String strSrcUri2=strSrcUri;
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecvFTNotification"
    + " => sessionid: "
    + strMessageFound
    + " uri: "
    + strMsgFTContentType
    + " filename:"
    + strMsgFTContentName
    + " thumb_url:"
    + invalidLineInfo
    + " file_url:"
    + messageBody
    + " ImdnId : "
    + strMsgImdnMessageId
    + " assosiatedSessionId  : "
    + strMsgSipCallId
    + " lineinfo:"
    + strValidLineInfoValue+" originatorName:"+strSrcUri2);
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecvFTNotification => "
    + "resourceurl: "
    + str_resourceurl);
   // Events without lineinfo are ignored
   if (StringUtils.isEmpty(strValidLineInfoValue)) {
    FileLogUtils.e("PelvinoSDKManger", "uccOnRecvFTNotification" + " => ignoring this event because lineinfo is null");
    return;
   }
   // messaging initialization in case of new FileTransfer IN message
   initalizeMessagingInteractor();
   UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent
    .getFTInAppRecvDataNotIndIntent(Utils.getRemoteUriReplaced(strMsgFTContentType), strMessageFound,
     strMessageFound, strMsgFTContentName, invalidLineInfo, messageBody, strMsgImdnMessageId,
     strMsgSipCallId, Utils.getParseRemoteUri(strValidLineInfoValue),
     str_resourceurl));
  }

  /*
    * CallBack functions for Calls..
    */
  @Override
  public void uccOnReceivedNewVideoCall (String remoteUri ,
                                         String strCallId ,
                                         String receiverAddress ,
                                         String receiverName ,
                                         String strChannelId ,
                                         String originatorName){
   // Incoming video call; unlike the audio path, no receiver, DND or unregister checks run before
   // it is presented.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewVideoCall remoteUri:"+remoteUri+" strCallId:"+strCallId+" receiverAddress: "+receiverAddress+" receivername: "+receiverName+" Originatorname:"+originatorName);
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewVideoCall ChannelId:"+strChannelId);

   String mOriginatorDisplayName = Utils.decodeDisplayName(originatorName);
   String mOriginatorAddress =NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
   String mReceiverAddress =  NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);
   startIncomingCallActivity(mOriginatorAddress, strCallId, true, mReceiverAddress,strChannelId,mOriginatorDisplayName);
  }


  @Override
  public void uccOnReceivedCallStatus (String strCallId, int nStatusCode,String strCallMode, String strReason) {
   // Call status code and reason, broadcast together with the call mode.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallStatus strCallId:"+strCallId+" nStatusCode:"+nStatusCode +"status:"+strCallMode +" text: "+strReason);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStatusCodeIndIntent(strCallId, nStatusCode, strReason, strCallMode));
  }

  @Override
  public void uccOnReceivedCallActive (String strCallId) {
   // Call became active, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallActive strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallActiveIndIntent(strCallId));
  }

  @Override
  public void uccOnReceivedVideoCallActive (String strCallId) {
   // Video call became active, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedVideoCallActive strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getVideoCallActiveIndIntent(strCallId));
  }

  @Override
  public void uccOnReceivedCallEnd (String strCallId) {
   // Call ended, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallEnd strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallEndIndIntent(strCallId));
  }

  @Override
  public void uccOnReportStatisticsOfCalling (String strCallId, String  strCallStatsJson) {
   // Call statistics JSON, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReportStatisticsOfCalling strCallId:"+strCallId+" , strCallStatsJson:"+strCallStatsJson);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStatsIndIntent(strCallId, strCallStatsJson));
  }

  @Override
  public void uccOnReportAPIErrorDetails (String  strAPIErrorJson) {
   // SDK API error details, broadcast as an API failure.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReportAPIErrorDetails strAPIErrorJson:"+strAPIErrorJson);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getAPIFailureIndIntent(strAPIErrorJson));

  }

  @Override
  public void uccOnReceivedCallRejected (String strCallId) {
   // Call rejected by the remote side, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallRejected strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallRejectedIndIntent(strCallId));
  }

  /*
    * Call backs for meetings
    */
  @Override
  public void uccOnStartMeetingStatus (String strMeetingId, String strSuccess){
   // Meeting start result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnStartMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnMeetingParticipantList (String strMeetingId, List<ParticipantList>  strList){
   // Removes duplicate participants by URI, keeping the first display name: (A,u1),(B,u2),(C,u1)
   // gives names A,B and URIs u1,u2. A null list gives two empty lists.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingParticipantList() meetingId:"+strMeetingId + ", participants: "+(strList != null ? strList.toString() : ""));
   ArrayList<String> displayNames = new ArrayList<>();
   ArrayList<String> uris = new ArrayList<>();

   //Remove duplicate meeting participants
   if (strList != null){
    for (ParticipantList participant : strList){
     if (!uris.contains(participant.Uri)){
      FileLogUtils.i("PelvinoSDKManger","Add participant as it does not exists");
      displayNames.add(participant.DisplayName);
      uris.add(participant.Uri);
     }
    }
   }

   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingParticipantListIndIntent(strMeetingId, displayNames, uris));
  }

  @Override
  public void uccOnReceivedMeetingRequest (String strUriOfRequester, String strMeetingId){
   // New meeting request, broadcast for notification with null for the two unknown fields.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedMeetingRequest() strUriOfRequester:"+strUriOfRequester+" meetingid:"+strMeetingId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingNewRequestIndForNotificationIntent(strUriOfRequester, null, strMeetingId, null));
  }

  @Override
  public void uccOnMeetingAcceptStatus (String strMeetingId, String strStatus){
   // Meeting accept result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAcceptStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnAcceptIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnAddAudioVideoMeetingStatus (String strMeetingId, String  strSuccess){
   // Add audio or video result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnAddAudioVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddAudioVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnDropAudioVideoMeetingStatus(String strMeetingId, String  strSuccess){
   // Only logged; no broadcast.
   FileLogUtils.i("PelvinoSDKManger", "uccOnDropAudioVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);

  }

  @Override
  public void uccOnAddVideoMeetingStatus (String strMeetingId, String  strSuccess){
   // Add video result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnAddVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnDropVideoMeetingStatus(String strMeetingId, String  strSuccess){
   // Drop video result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnDropVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnHoldMeetingStatus (String strMeetingId,  String strStatus){
   // Meeting hold result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnHoldMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnHoldStatusIndIntent(strMeetingId, strStatus));

  }

  @Override
  public void uccOnUnholdMeetingStatus (String strMeetingId, String strStatus){
   // Meeting unhold result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnUnholdMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnUnHoldStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnChangeLayoutMeetingStatus (String strMeetingId, String strStatus){
   // Layout change result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnChangeLayoutMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeLayoutStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnLayoutTransitionMeetingStatus (String strMeetingId, String strStatus){
   // Layout transition result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnLayoutTransitionMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingLayoutTransitionStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnVideoLayoutMeetingStatus (String strMeetingId, String strType, List <String> strList , boolean nextScreen, boolean prevScreen){
   // Video layout with participants and paging flags, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnVideoLayoutMeetingStatus()"+" meetingid : "+strMeetingId+" layout : "+strType+" participants :"+strList+ " nextscreen : "+nextScreen+" prevscreen : "+prevScreen);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLayoutStatusIndIntent(strMeetingId, strType, strList, nextScreen, prevScreen));
  }

  @Override
  public void uccOnReceivedMeetingParticipantStatus (String strMeetingId, String strUri, String strStatus, String strReason){
   // Participant status change, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedMeetingParticipantStatus() meetingid:"+strMeetingId+" uri:"+strUri+" name:"+strStatus+" str:"+strReason);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndIntent(strMeetingId, strUri, strStatus, strReason));
  }

  @Override
  public void uccOnMeetingWaveStatus (String strMeetingId, String strStatus, String strUri){
   // Wave mode change, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWaveStatus : "+"meetingId: "+strMeetingId+" waveMode : "+strStatus+" uri : "+strUri);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingWaveModeRespIntent(strMeetingId, strStatus, strUri));
  }

  @Override
  public void uccOnMeetingLectureModeStatus (String strMeetingId, String strStatus){
   // Lecture mode change, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingLectureModeStatus : "+"meetingId: "+strMeetingId+" lectureMode : "+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingLectureModeRespIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnMeetingScreenShareAvailable (String strMeetingId, String strStatus){
   // Screen share availability, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingScreenShareAvailable => "+"meetingid: "+strMeetingId+" strUri:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAvilableIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnMeetingScreenShareStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingScreenShareStatus => "+"meetingid: "+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareStatusIndIntent(strMeetingId, strStatus));

   // A successful screen share attaches the sharing listener for that meeting; status must not be
   // null.
   if(strStatus.equals("ok")){
    mUCCScreenShareRequest.SetMeetingSharingListener(strMeetingId);
   }

  }

  @Override
  public void uccOnMeetingAddPartyStatus (String strMeetingId, String strUri, String strStatus) {
   // Add-party result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAddPartyStatus() meetingid:"+strMeetingId+" uri:"+strUri+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddPartyStatusIndIntent(strMeetingId, strUri, strStatus));
  }

  @Override
  public void uccOnMeetingEnded (String strMeetingId) {
   // Ad hoc meeting end, broadcast unchanged.
   FileLogUtils.d("PelvinoSDKManger", "In uccOnMeetingEnded(): meetingID is " + strMeetingId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getAdhocMeetingEndedIndIntent(strMeetingId));
  }

  @Override
  public void uccOnRecordingStatus (String strMeetingId , String strUri , String strOperationStatus) {
   // Recording status, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecordingStatus() meetingid : "+strMeetingId + " participantRecordingUri : "+strUri+" status : "+strOperationStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingStatusIndIntent(strMeetingId,strUri,strOperationStatus));
  }

  @Override
  public void uccOnRecordingInfo (String strMeetingId , String clipId, String strStartTime, String strDuration, String strMediaType) {
   // Recording clip info, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecordingInfo() meetingid : "+strMeetingId + " clipId : "+clipId+" startTime : "+strStartTime+" duration : "+strDuration+" mediaType : "+strMediaType);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingInfoIndIntent(strMeetingId,clipId,strStartTime,strDuration,strMediaType));
  }

  @Override
  public void uccOnMeetingRecordingDeleteStatus (String strMeetingId , String strClipId, String strStatus) {
   // Recording delete result, broadcast unchanged.
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingRecordingDeleteStatus() meetingid : "+strMeetingId + " clipId : "+strClipId+" status : "+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteIndIntent(strMeetingId,strClipId,strStatus));
  }

  @Override
  public void uccSetMeetingRemoteView(ImageView ivRemoteView) {
   // Stores the meeting remote view, null included, and announces it.
   FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingRemoteView()");
   if (ivRemoteView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingRemoteView() ivRemoteView is null");
   }
   mVideoRemoteView = ivRemoteView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoRemoteViewAvailableIndIntent());
  }

  @Override
  public void uccSetMeetingLocalView(LinearLayout llLocalView) {
   // Stores the meeting local view, null included, and announces it.
   FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingLocalView()");
   if (llLocalView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingLocalView() llLocalView is null");
   }
   mVideoLocalView = llLocalView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLocalViewAvailableIndIntent());
  }

  @Override
  public void uccSetRemoteView(ImageView ivRemoteView) {
   // Stores the call remote view, null included, and announces it.
   FileLogUtils.i("PelvinoSDKManger", "uccSetRemoteView()");
   if (ivRemoteView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetRemoteView() ivRemoteView is null");
   }
   mVideoRemoteView = ivRemoteView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallVideoRemoteViewAvailableIndIntent());
  }

        @Override
        public void uccSetLocalView(LinearLayout llLocalView) {
            // Stores the call local view, null included, and announces it.
            FileLogUtils.i("PelvinoSDKManger", "uccSetLocalView()");
            if (llLocalView == null) {
                FileLogUtils.i("PelvinoSDKManger", "uccSetLocalView() llLocalView is null");
            }

            mVideoLocalView = llLocalView;

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Calls.getCallVideoLocalViewAvailableIndIntent());
        }


        @Override
        public void uccOnReceivedNewScreenShare(String strUri, String strScreenShareSessionId) {
            // New screen share request, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewScreenShare => strUri: " + strUri + " sessionId:" + strScreenShareSessionId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareNewReqRecievedIndIntent(strScreenShareSessionId, strUri));
        }

        @Override
        public void uccOnReceivedScreenShareActive(String strScreenShareSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScreenShareActive => strScreenShareSessionId: " + strScreenShareSessionId);
            // Once a screen share is active, its sharing listener is attached after the broadcast.
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareActiveRecievedIndIntent(strScreenShareSessionId));
            mUCCScreenShareRequest.SetSharingListener(strScreenShareSessionId);
        }

        @Override
        public void uccOnReceivedScreenShareEnd(String strScreenShareSessionId) {
            // Screen share end, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScreenShareEnd => strScreenShareSessionId: " + strScreenShareSessionId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndRecievedIndIntent(strScreenShareSessionId));
        }


        @Override
        public void uccOnReceivedWBRequest(String uri, String callId) {
            // New whiteboard request, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBRequest => uri: " + uri + " callid:" + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedNewIndIntent(uri, callId));
        }

        @Override
        public void uccOnReceivedWBStatus(String callId, String statuscode) {
            // Whiteboard status, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBStatus => callid: " + callId + " statuscode:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedStatusIndIntent(callId, statuscode));
        }

        @Override
        public void uccOnReceivedWBActive(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBActive => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedActiveIndIntent(callId));
            // The whiteboard interface is attached only after the active broadcast.
            mUCCWBRequest.uccSetWBInterface(callId);
        }

        @Override
        public void uccOnReceivedWBRejected(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBRejected => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedRejectedIndIntent(callId));
            // A rejected whiteboard request closes the local session.
            mUCCWBRequest.wbSessionEndedByRemote(callId);
        }

        @Override
        public void uccOnReceivedWBEnd(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBEnd => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedEndIndIntent(callId));
            // A remote whiteboard end closes the local session.
            mUCCWBRequest.wbSessionEndedByRemote(callId);
        }

        @Override
        public void uccOnMeetingWBJoinStatus(String strMeetingId, String statuscode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWBJoinStatus => meetingid: " + strMeetingId + " status:" + statuscode);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBJoinStatusIndIntent(strMeetingId, statuscode));
            // A failed join ends the session, but the meeting whiteboard interface is still set
            // afterwards.
            if(!statuscode.equals("ok")){
                mUCCWBRequest.wbSessionEndedByRemote(strMeetingId);
            }
            mUCCWBRequest.uccSetMeetingWBInterface(strMeetingId);
        }

        @Override
        public void uccOnMeetingWBLeaveStatus(String strMeetingId, String statuscode) {
            // Leaving the meeting whiteboard ends the local session whatever the status.
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWBLeaveStatus => meetingid: " + strMeetingId + " status:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBLeaveStatusIndIntent(strMeetingId, statuscode));
            mUCCWBRequest.wbSessionEndedByRemote(strMeetingId);
        }

        @Override
        public void uccOnMeetingReceivedWBStatus(String strMeetingId, String statuscode) {
            // Meeting whiteboard status, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingReceivedWBStatus => meetingid: " + strMeetingId + " status:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBReceieveStatusIndIntent(strMeetingId, statuscode));
        }

        @Override
        public void uccOnReceivedScheduledMeetingRequest(String meetingid, String inviteduri, String organizer) {
            // Scheduled meeting invitation, broadcast for notification with organizer.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScheduledMeetingRequest() meetingid: " + meetingid + " uri: " + inviteduri);


            LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent(inviteduri, meetingid, organizer));
        }

        @Override
        public void OnUccScheduledMeetingJoinStatus(final String meetingid, final String statuscode, String attendeeId, String role, String broadcast, String lobbyStatus) {
            // Scheduled meeting join result with role, broadcast and lobby fields, broadcast
            // unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingJoinStatus() meetingid : " + meetingid + ", status : " + statuscode + " attendeeId : " + attendeeId + ", role: " + role + ", broadcast : " + broadcast + ", lobbyStatus : " + lobbyStatus);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinStatusIndIntent(
                            meetingid, statuscode, attendeeId, role, broadcast, lobbyStatus));

        }

        @Override
        public void OnUccScheduledMeetingCallMeStatus(final String meetingid, final String status) {

            // Call-me result, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingCallMeStatus() meetingId: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingCallMeIndIntent(
                            meetingid, status));
        }

        @Override
        public void OnUccScheduledMeetingEnded(String meetingid) {
            // Scheduled meeting end, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingEnded() meetingId: " + meetingid);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingEndedIndIntent(
                            meetingid));

        }

        @Override
        public void OnUccScheduledMeetingLockStatus(final String meetingid, final boolean isLocked) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingLockStatus() meetingId: " + meetingid + " status: " + isLocked);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(
                            meetingid, isLocked));
            // Lock status goes to broadcast listeners and to the messaging queue alike.
            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(meetingid, isLocked));
        }

        @Override
        public void OnUccScheduledMeetingMuteParticipantStatus(String meetingid, String attendeeUri, boolean status) {
            // Participant mute result, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingMuteParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIndIntent(meetingid, attendeeUri, status));
        }

        @Override
        public void OnUccScheduledMeetingUnmuteParticipantStatus(String meetingid, String attendeeUri, boolean status) {
            // Participant unmute result, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingUnmuteParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIndIntent(meetingid, attendeeUri, status));
        }

        @Override
        public void OnUccScheduledMeetingRemoveParticipantStatus(String meetingid, String attendeeUri) {
            // Participant removal, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingRemoveParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIndIntent(meetingid, attendeeUri));
        }

        @Override
        public void uccOnScheduledMeetingMuteAllNotification(String meetingid, boolean status) {
            // Mute-all notification, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingMuteAllStatus() meetingid: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIndIntent(meetingid, status));
        }

        @Override
        public void uccOnScheduledMeetingUnMuteAllNotification(String meetingid, boolean status) {
            // Unmute-all notification, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingUnMuteAllStatus() meetingid: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIndIntent(meetingid, status));
        }

        @Override
        public void uccOnCertificateValidationFailed() {
            // Only logged.
            FileLogUtils.d("PelvinoSDKManger", "uccOnCertificateValidationFailed()");
        }


        @Override
        public void uccOnNmsResponse(String key, String body, String status, int responseCode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnNmsResponse(): " + "key: " + key + ", body: " + body + ", status: " + status + ", responseCode: " + responseCode);

            // Returns the message-store response under the request key used by uccNmsRequest;
            // status must not be null.
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareResponseIntent(
                    key,
                    body,
                    status.toLowerCase().equals("ok"), //true if status is "ok", ignoring case
                    responseCode,
                    Priority.DEFAULT,
                    false)
            );
        }

        @Override
        public void uccOnScheduledMeetingHostJoined(String meetingId, String hostJoinUri) {
            // Host joined, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingHostJoined() meetingid : " + meetingId + " hostUri : " + hostJoinUri);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostJoinedIndIntent(meetingId, hostJoinUri));

        }

        @Override
        public void uccOnMeetingAddSFBStatus(String meetingId, String uri, String status) {
            // SFB add result, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingAddSFBStatus() => meetingId: " + meetingId + " sfbUrl: " + uri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddSFBStatusIndIntent(meetingId, uri, status));
        }

        @Override
        public void uccOnMeetingOneWayVideoStatus(String meetingId, String eventInfo) {
            // One-way video status, broadcast without logging.
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestStatusIntent(meetingId, eventInfo));
        }


        @Override
        public void uccOnMeetingWaitingInLobby(String meetingId, String participantURI, String participantName, String participantId) {
            // Participant waiting in lobby, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWaitingInLobby => meeting ID: " + meetingId + ", participant URI: " + participantURI
                    + ", participant name: " + participantName + ", participant ID: " + participantId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingWaitingInLobbyIndIntent(meetingId, participantURI, participantName, participantId));
        }

        @Override
        public void uccOnMeetingAdmitParticipantStatus(String meetingId, String participantId, String allow, String status) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAdmitParticipantStatus => meeting ID: " + meetingId + ", participant ID: " + participantId
                    + " allow: " + allow + ", status: " + status);

            // allow must be exactly yes and status exactly ok; null or other values give false.
            boolean isAllowed = false;
            boolean isStautsOK = false;

            if (!TextUtils.isEmpty(allow))
                if(allow.equals("yes")) {
                    isAllowed = true;
                }

            if (!TextUtils.isEmpty(status))
                if (status.equals("ok")) {
                    isStautsOK = true;
                }

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAdmitParticipantIndIntent(meetingId, participantId, isAllowed, isStautsOK));
        }


        @Override
        public void uccOnMeetingChangeHostStatus(String meetingId, String hostUri, String status) {
            // Only logged.
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingChangeHostStatus() S1 : " + meetingId + " S2 : " + hostUri + " S3 : " + status);
        }

        @Override
        public void uccOnMeetingHostChanged(String meetingId, String hostUri) {
            // Host change, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingHostChanged() meetingid : "+meetingId + " hostUri : " + hostUri);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostChangedIndIntent(meetingId, hostUri));
        }

        @Override
        public void uccOnGroupChatStatus(String sessionId, String statuscode, String resourceUrl) {
            // Group chat start result, queued with resource URL.
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatStatus => sessionId : " + sessionId + " Status : " + statuscode);
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatStatus => resourceUrl:"+resourceUrl);

            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatIndIntent(sessionId, statuscode, resourceUrl));
        }

        @Override
        public void uccOnOpenGroupChatStatus(String sessionId, String chatId, String statuscode, String resourceUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus => sessionId : " + sessionId + " newSessionId : " + chatId + " Status : " + statuscode);
            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus => resourceUrl : "+resourceUrl);

            // Dropped while logging out, signed out or with a pending password change; otherwise
            // queued.
            if(UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()){
                FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus: UCCMainApp.getInstance().isLogoutInProgress() : " + UCCMainApp.getInstance().isLogoutInProgress() +
                        "PersistenceManager.getInstance().getUserLogoutStatus() is " + PersistenceManager.getInstance().getUserLogoutStatus());
                FileLogUtils.d("PelvinoSDKManger", "uccOnOpenGroupChatStatus : Skipping to process the received logs notification");
                return;
            }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatIndIntent(sessionId, chatId, statuscode, resourceUrl));
        }

        @Override
        public void uccOnSendIMDNStatus(String imdnMessageId, String status) {
            // IMDN send result, queued unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendIMDNStatus => imdnmessageid: " + imdnMessageId + " status:" + status);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIMDNStatusIndIntent(imdnMessageId, status));
        }

        @Override
        public void uccOnGetChatSessionInfoStatus(String sessionId, String status, String json){
            // Chat session info JSON, queued unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnGetChatSessionInfoStatus => sessionid: " + sessionId + " status:" + status + " json: " + json);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGetChatSessionInfoIndIntent(sessionId, status, json));

        }

        @Override
        public void uccOnSendLocationStatus(String sessionId, String messageId, String imdnMessageId, String status, int responseCode) {
            // Location send result, queued with ids and response code.
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendLocationStatus => sessionId: " + sessionId + " messageid: " + messageId + " imdnmessageId: " + imdnMessageId + " status:" + status + " responseCode:" + responseCode);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendGeolocationNotIndIntent(sessionId, messageId, imdnMessageId, status, responseCode));
        }

        @Override
        public void uccOnReceivedLocation(String sessionId, String latitude, String longitude, String imdnMessageId, String label, String sendUri, String lineInfo, String resourceUrl) {
            // Incoming location, queued after making sure messaging exists and parsing the line
            // info.
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedLocation => sessionid: " + sessionId + " latitude:" + latitude + " longitude:" + longitude + " imdnmessageid:" + imdnMessageId + " label: " + label + " sendUri: " + sendUri + " lineinfo: " + lineInfo + " resourceURL : " + resourceUrl);
            initalizeMessagingInteractor();
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceivedGeolocationIndIntent(sessionId, latitude, longitude, imdnMessageId, label, sendUri, Utils.getParseRemoteUri(lineInfo), resourceUrl));

        }

        @Override
        public void uccOnRecvIsTyping(String sessionId, String uri){
            // Remote typing indication, queued unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvIsTyping => sessionId: " + sessionId + " uri:" + uri);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceiveIsTypingIndIntent(sessionId, uri));
        }

        @Override
        public void uccOnMeetingHostInfo(String meetingId, String hostUri) {
            // Meeting host info, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingHostInfo => meetingId : " + meetingId + " hostUri : " + hostUri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingId, hostUri));
        }

        //----------------------PNB releated methods------------------------------------------------------------

        /**
         * API to add a MSISDN to PNB List
         *
         * @param msisdn                MSISDN to be added to PNB List.
         * @param callerId              Description/Caller's name that need to be added.
         * @param commEventType         comm Event Type which has to be blocked.
         * @param preferenceDisposition User preference disposition
         */
        private void uccAddToPNBList(String msisdn, String callerId, int commEventType, int preferenceDisposition) {
            // Listener-side twin of the outer PNB add, with the same immediate-failure broadcast
            // but without setting the show-error flag.
            FileLogUtils.d("PelvinoSDKManger", "uccAddToPNBList(), MSISDN: " + msisdn + " ,Caller number: " + callerId + " , Comm event type: " + commEventType + " ,Preference disposition: " + preferenceDisposition);

            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerId, commEventType, preferenceDisposition);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccAddToPNBList => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccAddToPNBList => Failure ! Error Code: " + statusCode);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getAddToPNBListStatusIntent("false", msisdn, "Empty Transaction ID! SDK failure"));
            }
        }

        @Override
        public void uccOnAddToPNBListStatus(String status, String msisdn, String transactionId) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnAddToPNBListStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId);

            // A successful add is reported by refetching the whole list, not by a status
            // broadcast; failures broadcast the SDK's status and transaction id.
            if (status.equals("ok")) {
                //If added to PNB list success, fetch preferences json from server.
                fetchPNBBlockedNumberList();
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getAddToPNBListStatusIntent(status, msisdn, transactionId));
            }
        }

        /**
         * API to delete a MSISDN from PNB List
         *
         * @param msisdn       MSISDN to be deleted from PNB list
         * @param userPrefId   User prefernce id that has to be deleted.
         */
        private void uccDeletePNBNumber(String msisdn, int userPrefId) {
            // Listener-side twin of the outer PNB delete; only an immediate failure is broadcast.
            FileLogUtils.d("PelvinoSDKManger", "uccDeletePNBNumber(), MSISDN: " + msisdn + " ,User pref Id: " + userPrefId);

            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccDeletePNBNumber(msisdn, userPrefId);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccDeletePNBNumber => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccDeletePNBNumber => Failure ! Error Code: " + statusCode);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getDeletePNBNumberStatusIntent("false", msisdn));
            }
        }

        @Override
        public void uccOnRemoteCallInfoUpdated(String callId, String remoteUpdatedUri, String remoteUpdatedName) {
            // Updated remote party for a call, broadcast unchanged.
            FileLogUtils.i("PelvinoSDKManger", "uccOnRemoteCallInfoUpdated : callId: " + callId + " remoteUpdatedUri : " + remoteUpdatedUri + " remoteUpdatedName : " + remoteUpdatedName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.
                    getRemoteCallInfoUpdatedIntent(callId, remoteUpdatedUri, remoteUpdatedName));
        }

        @Override
        public void uccOnDeletePNBNumberStatus(String status, String msisdn) {

            FileLogUtils.d("PelvinoSDKManger", "uccOnDeletePNBNumberStatus(): Status: " + status + " , MSISDN: " + msisdn);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                    getDeletePNBNumberStatusIntent(status, msisdn));
            // The delete status is always broadcast; success also refetches the list.
            if (status.equals("ok")) {
                //If deleted from PNB list success, fetch preferences json from server.
                fetchPNBBlockedNumberList();
            }
        }

        /**
         * API to get PNB List from UCC server for a particular MSISDN.
         *
         * @param msisdn MSISDN for which the pnb list need to be fetched.
         */
        private void uccGetPNBList(String msisdn) {
            // Listener-side twin of the outer PNB list request; an immediate failure posts a false
            // status.
            FileLogUtils.d("PelvinoSDKManger", "uccGetPNBList(): MSISDN: " + msisdn);

            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccGetPNBList(msisdn);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccGetPNBList => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccGetPNBList => Failure ! Error Code: " + statusCode);
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getPNBListStatusIntent(Priority.DEFAULT, false, "false",
                        msisdn, "Empty JSON! SDK failure"));
            }
        }

        @Override
        public void uccOnGetPNBListStatus(String status, String msisdn, String jsonPreferences) {

            FileLogUtils.d("PelvinoSDKManger", "uccOnGetPNBListStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,User preferences json: " + jsonPreferences);

            // The list JSON goes to UCCAppHandler together with status and MSISDN.
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getPNBListStatusIntent(Priority.DEFAULT, false, status,
                    msisdn, jsonPreferences));
        }

        @Override
        public void uccOnGetPNBTransactionStatus(String status, String msisdn, String transactionId, String jsonPreferences) {

            // Only logged.
            FileLogUtils.d("PelvinoSDKManger", "uccOnGetPNBTransactionStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId + " ,User preferences json: " + jsonPreferences);
        }

        @Override
        public void uccOnRequestFailedHttpEventDetails(String message) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnRequestFailedHttpEventDetails(): " + message);
            // HTTP failure details go to event logging with the flag true.
            EventLogging.logHttpEvent(message, true);
        }

        @Override
        public void uccOnConnectivityEventError(String message, String errorCode) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnConnectivityEventError(): " + message + ", errorCode: " + errorCode);
            // The current activity's class name, if there is one, is attached to the connectivity
            // event.
            Activity activity = UCCMainApp.getInstance().getCurrentActivity();
            EventLogging.logConnectivityEvent(message, (activity != null) ? activity.getLocalClassName() : null, "PelvinoSDKManager", errorCode, true);
        }

        /**
         * Delta log responses are accepted and ignored.
         */
        @Override
        public void uccOnFetchLogsDeltaResponse(String status, String description, String from, String to, String deltaXmlStr) {
        }

        /**
         * Extracts the DND status from the registration information JSON.
         *
         * @param jsonString String which is fetched.
         * @return DND status, or null if it is not present
         */
        private String getDndStatus(final String jsonString) {
            // Used by both success callbacks; it hides the outer getDndStatus inside this class.
            String dndStatus = null;
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                RegistrationInformationParser resultObject = gson.fromJson(jsonString, RegistrationInformationParser.class);
                if (resultObject != null && resultObject.getRegistrationInformation() != null && resultObject.getRegistrationInformation().getRegInfo() != null) {
                    dndStatus = resultObject.getRegistrationInformation().getRegInfo().getDndStatus();
                }
            }
            return dndStatus;
        }

    }

	/** Class Name - For logging */
	private static final String CLASS_NAME = "PelvinoSDKManger";

    /**
     * Class receives push tokens and performs registration via SDK.
     */
    private class RegistrationListener implements GcmClient.OnRegistrationIdListener {

        /**
         * Continues uccRegister(Bundle) once GcmClient delivers a push token; a null token ends
         * the flow with no confirmation. Otherwise the token goes to the SDK, CWL lines become
         * tel:+1 URIs (null when there are none), the fax line is derived, and uccRegister runs
         * with the FQDN, code and names held in GcmClient's static fields. A missing user profile
         * stops before registration, after the token was sent.
         */
        @Override
        public void onRegistrationId(String registrationId) {
            mPushToken = registrationId;
            String appName = null;
            String platformType = null;

            if (mPushToken != null) {
                String deviceId = LoginUtils.getInstance().getDeviceId(mContext);

                // Fetch application & platform type
                platformType = "android";
                if (null != DeviceConfigParams.getInstance()) {
                    DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                    //Make sure Device config object and service name is not null before using it.
                    if (null != deviceConfigObject && (null != deviceConfigObject.getServiceName() && !deviceConfigObject.getServiceName().isEmpty())) {
                        appName = deviceConfigObject.getServiceName();
                    } else {
                        appName = "voip-uccapp";
                    }
                } else {
                    appName = "voip-uccapp";
                }

                uccSetPushToken(mPushToken, deviceId, appName, platformType);
                //Check modes of operation and collect MSISDN value
                UserProfile userInfo = PersistenceManager.getInstance().getUserProfile();
                if (userInfo == null) {
                    FileLogUtils.d("PelvinoSDKManger", " userprofile is null ");
                    return;
                }
                String osUserName = (TextUtils.isEmpty(userInfo.getmEmail()) ? "" : userInfo.getmEmail());

                List<String> callerNameLines;
                List<String> callerIdList = new ArrayList<>();

                //Get the Lines From CWL
                List<String> linesList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, osUserName);

                //Trim and formatting the tel-number
                for (String line : linesList) {
                    // Example: 15551234567 and 5551234567 both become tel:+15551234567.
                    line = Utils.getParseRemoteUri(line);
                    if (line != null) {
                        if (line.startsWith("1")) {
                            line = "+" + line;
                        } else if (!line.startsWith("+1")) {
                            line = "+1" + line;
                        }
                    }

                    if (line != null && !line.startsWith("tel:")) {
                        line = "tel:" + line;
                    }
                    callerIdList.add(line);
                }
                //Get the Lines List
                if (callerIdList.size() > 0) {
                    callerNameLines = callerIdList;
                } else {
                    callerNameLines = null;
                }

                //Fax line uri
                String faxLineURI = null;
                ArrayList<LineInfo> lineList = UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();

                if (null != lineList && lineList.size() > 0) {
                    String lineMsisdn = lineList.get(0).getMsisdn();
                    faxLineURI = Utils.getDidNoFromRecipient(lineMsisdn);
                }

                // When the line table gives no fax number, the persisted fax MSISDN below is used
                // instead. Otherwise the derived number is formatted and sent.
                if (faxLineURI == null || faxLineURI.isEmpty()) {

                    // The stored fax MSISDN is used when the line table gives none. If none is
                    // stored either, the fax URI is null.
                    String fxMsisdn = PersistenceManager.getInstance().getUccFaxLineMsisdn();
                    FileLogUtils.d("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId :  FaxLineMsisdn => " + fxMsisdn);

                    if (fxMsisdn != null && !TextUtils.isEmpty(fxMsisdn)) {

                        if (fxMsisdn.length() > 0) {

                            if (fxMsisdn.startsWith("1")) {
                                fxMsisdn = "+" + fxMsisdn;
                            } else if (!fxMsisdn.startsWith("+1")) {
                                fxMsisdn = "+1" + fxMsisdn;
                            }
                            faxLineURI = "tel:" + fxMsisdn;

                        }
                    } else {
                        faxLineURI = null;
                    }
                } else {
                    // Example: a derived 5551234567 becomes tel:+15551234567.
                    if (faxLineURI.startsWith("1")) {
                        faxLineURI = "+" + faxLineURI;
                    } else if (!faxLineURI.startsWith("+1")) {
                        faxLineURI = "+1" + faxLineURI;
                    }
                    faxLineURI = "tel:" + faxLineURI;
                }
                uccRegister(GcmClient.mfqdn, GcmClient.mstrAuthCode, GcmClient.mdisplayname, GcmClient.mfriendlyname, GcmClient.mnativeline, callerNameLines,faxLineURI);
            }
        }

        @Override
        public void onRegistrationError(Exception e) {
            // A token failure ends registration with a negative confirmation: a deregister
            // confirmation when a deactivation was pending, consuming that flag, else a register
            // confirmation.
            FileLogUtils.e("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:GCM registration error", e);
            if (mDeActivationReq) {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            }
        }
    }

    /**
     * Connection status listening Receiver
     */
    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {
        /**
         * Last seen connectivity type. It starts at 0, so the first change logs TYPE_MOBILE as the
         * previous bearer, and becomes -1 after a disconnect, which logs as TYPE_HIDDEN(-1).
         */
        private int mCurrentConnectionBearer;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Pre-API-23 counterpart of onAvailable, ignored while an unregister is pending or for
            // other actions. On connect it runs the same state-based recovery when no media is
            // active and schedules a first-time register for a signed-out user; on disconnect it
            // only logs and resets the bearer, without touching isInternetAvailable or telling
            // messaging.
            final String action = intent.getAction();

            FileLogUtils.d("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): onReceive(): action is " + action);
            if (mUnRegisterHasBeenRequested) {
                FileLogUtils.d("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): unRegister requested & not to process connection state!");
                return;
            }

            if (!Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
            // connected.
            final boolean networkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            String connectionType;
            int previousBearer = mCurrentConnectionBearer;
            // A missing NetworkInfo keeps the previous bearer.
            if (networkInfo != null) {
                mCurrentConnectionBearer = networkInfo.getType();
            }

            if (networkAvailable) {
                connectionType = "ConnectionStatusChangeReceiver(): Received connectivity action indication. CONNECTED! mCurrentConnectionBearer " + getConnectionType(previousBearer) + " changes to " + getConnectionType(mCurrentConnectionBearer);
                FileLogUtils.i("PelvinoSDKManger", "" + connectionType);

                boolean userLogoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver    WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState());
                //Only act when no media session is active
                if (!UCCMainApp.getInstance().isMediaActive()) {
                    FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): imSDKRegState is " + mSDKRegState);
                    // Stale session id dropped; registration restarts from persisted session info,
                    // or the state stays FINALIZED when there is none.
                    if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                        FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): initialize SDK here and uccRegisterAgain !");
                        mSessionId = null;
                        //UCC SDK registration again from REG_STATE_FINALIZED
                        String uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                        if (!TextUtils.isEmpty(uccsessionInfo)) {
                            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                            uccRegisterAgain(uccsessionInfo, "", false, null,null);
                        } else {
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): uccRegisterAgain empty session info !");
                        }
                    } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                        //Re-Registration Case: REG_STATE_NEEDREREGISTER
                        if (TextUtils.isEmpty(mSessionId)) {
                            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                        }
                        if (!userLogoutStatus) {
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register");
                            String fqdnURL = "";
                            // A pending generic-FQDN request from an offline register error
                            // selects the WRG FQDN; otherwise an empty FQDN is passed.
                            if (isGenericFQDNReq) {
                                fqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
                            }
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register with FQDN : " + fqdnURL);

                            boolean result = PersistenceManager.getInstance().getUccCMModeStatus();
                            if (result) {
                                String mSISDN = PersistenceManager.getInstance().getMSISDNValue();
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register => CM Mode is active");
                                uccReRegister(mSessionId, mSISDN, fqdnURL, false, "", "");
                            } else {
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register => DM Mode is active");
                                uccReRegister(mSessionId, null, fqdnURL, false, "", "");
                            }
                        }
                    } else if (!UCCMainApp.getInstance().isAppInBackground() && mSDKRegState == SDKRegState.REG_STATE_INITIAL &&
                            WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                        //REG_STATE_INITIAL -- App in foreground and UCC SDK idling.
                        if (TextUtils.isEmpty(mSessionId)) {
                            // Reached only in the foreground with an idle SDK in INITIAL; the
                            // persisted id fills in when the in-memory one is empty.
                            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                        }
                        if (!userLogoutStatus && !TextUtils.isEmpty(mSessionId)) {
                            String uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                            if (!TextUtils.isEmpty(uccsessionInfo)) {
                                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                                handleStartUccInitialize();
                                // Session info is read again after initialization and passed to
                                // uccRegisterAgain.
                                uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                                uccRegisterAgain(uccsessionInfo, "", false, null,null);
                            } else {
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():uccRegisterAgain() empty session info !");
                            }
                        }
                    }
                }

                // Outside the media check, as in onAvailable, so a signed-out user still gets the
                // delayed first-time register.
                if (userLogoutStatus && (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS)) {
                    Handler handler = new Handler();
                    handler.postDelayed(handleStartUccRegister, 1000);
                }

            }
            else {
                connectionType = "ConnectionStatusChangeReceiver():Received connectivity action indication. DISCONNECTED! ";
                FileLogUtils.i("PelvinoSDKManger", "" + connectionType);
                mCurrentConnectionBearer = -1;
            }
        }
        /**
         * Return string representation of connection type.
         *
         * @return Return string representation of connection type.
         */
        private String getConnectionType(int connectionValue) {
            // Maps a ConnectivityManager type number to its label for logging; unlisted values,
            // including -1 after a disconnect, give TYPE_HIDDEN(n).
            String connectionBearer = "";
            switch (connectionValue) {
                case 0:
                    connectionBearer = "TYPE_MOBILE";
                    break;
                case 1:
                    connectionBearer = "TYPE_WIFI";
                    break;
                case 6:
                    connectionBearer = "TYPE_WIMAX";
                    break;
                case 9:
                    connectionBearer = "TYPE_ETHERNET";
                    break;
                case 7:
                    connectionBearer = "TYPE_BLUETOOTH";
                    break;
                case 8:
                    connectionBearer = "TYPE_DUMMY";
                    break;
                case 17:
                    connectionBearer = "TYPE_VPN";
                    break;
                case 2:
                    connectionBearer = "TYPE_MOBILE_MMS";
                    break;
                case 3:
                    connectionBearer = "TYPE_MOBILE_SUPL";
                    break;
                case 4:
                    connectionBearer = "TYPE_MOBILE_DUN";
                    break;
                case 5:
                    connectionBearer = "TYPE_MOBILE_HIPRI";
                    break;
                default:
                    connectionBearer = "TYPE_HIDDEN(" + connectionValue + ")";
                    break;
            }
            return connectionBearer;
        }
    }
}
