/*
 * Serves as the process-wide Application object. onCreate sets the static instance first and then,
 * in a fixed order, starts crash reporting, persistence, a background login/logout handler thread,
 * lifecycle tracking, local broadcast receivers and the SDK interactors; other classes reach the
 * object through getInstance(). ActivityLifecycleCallbacks reports foreground and background
 * transitions back here, and those transitions drive registration, contact sync and the foreground
 * broadcast. Call, meeting, screen share and whiteboard screens are reached through intent factory
 * methods, while CallIntentsReceiver reacts to local broadcasts for call ends, incoming meetings,
 * IMRN results and sync progress. The object also holds shared in-memory state: call and
 * conference flags, weakly held presenter providers, the sync line list, queued incoming call
 * intents and the cached user line info.
 */
package com.norlerel.ucc.system;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.synclibrary.rest.HttpSyncClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.edison.calls.receiver.CallNotificationEventBroadcastReceiver;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.edison.rxjava.RxUtils;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.util.UserLineInfo;
import com.norlerel.networksdk.network.NWCertificateBroadcastReceiver;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.ContactsSyncJobService;
import com.norlerel.ucc.accountmanager.ContactsSyncService;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.LoginLogoutHandler;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.SyncLine;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingAdHocConferenceActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceWhiteboardActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingScreenShareActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingWhiteBoardActivity;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.contacts.data.source.CsCallLineDataSource;
import com.norlerel.ucc.data.source.repository.AttachmentRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRecordAndPlayInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRecordAndPlayInteractorImpl;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractorImpl;
import com.norlerel.ucc.messages.presenter.ImdnStatusHandler;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.security.fingerlock.AppLockManager;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.BadgeUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.valsaro.asdk.AsdkAgent;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements TransitionsObserver so that the lifecycle callbacks object registered in onCreate can
 * call appIsInForeground, appIsInBackground and checkStableActivityStateLater on this app.
 */
public class UCCMainApp extends Application implements com.norlerel.ucc.system.ActivityLifecycleCallbacks.TransitionsObserver {
    private static final String EDISON_FLAVOR = "edison";
    private static final String EDIGITS_FLAVOR = "edigits";
    /**
     * Fixed at compile time to EDISON_FLAVOR, so getCallScreenActivityClass always takes its first
     * case, and POWER_MANAGER_TAG ends with this value.
     */
    private static final String BUILD_FLAVOR = EDISON_FLAVOR;
    private static final String POWER_MANAGER_TAG = "UCCMainApp:" + BUILD_FLAVOR;
    /**
     * Delay in milliseconds that checkStableActivityStateLater waits before asking the lifecycle
     * callbacks whether the activity state has settled.
     */
    private static final int CHECK_ACTIVITY_LIFECYCLE_DELAY = 500;
    /**
     * Set as the first step of onCreate and cleared at the end of onTerminate; getInstance returns
     * it, so callers see null outside that window.
     */
    private static UCCMainApp sUCCMainAppInstance;
    /**
     * Created lazily by getFMFMPresenter and kept for the life of the process, since it is static
     * and never reset here.
     */
    private static FMFMPresenter fmfmPresenter;
    /**
     * Static and starts as an empty UserLineInfo, so getUserLineInfo can call getUserLineInfoList
     * without a null check; updateUserLineInfo replaces it and resetUserLineInfo empties it again.
     */
    private static UserLineInfo mUserLineInfo = new UserLineInfo();
    /**
     * Cached result of getSelfName; resetSelfName clears it each time createUserLineInfo runs, so
     * the next read goes back to the stored profile.
     */
    private static String mSelfName;
    public static String MAIN_ACTION = "com.norlerel.ucc.backgroundtasks.service.action.main";
    public static boolean lockScreen = true;
    private static final String TAG = "UCCMainApp";
    private boolean mUCCSDKServiceStatus = false;
    private ProfileRepositoryInteractor profileRepositoryInteractor = null;
    private UCCSDKRecordAndPlayInteractor recordAndPlayInteractor = null;
    private UCCSDKIMInteractor uccsdkimInteractor = null;
    public boolean isVMplaying = false;
    private NWCertificateBroadcastReceiver nwBroadcastReceiver;
    private BluetoothService mBluetoothService = null;
    private boolean mWasMusicBeingPlayed;
    private String mOtherPartyNum = null;
    private String mAssertedNum = null;
    private List<RegisteredDevices> registeredDevicesList = null;
    private boolean mUnregisterAndDontLogout = false;
    private boolean mIsLogoutInProgress = false;
    private boolean mIsCallActive = false;
    private boolean mIsConfActive = false;
    private boolean mIsWBActive = false;
    private String mconferenceType;
    private boolean mIsGuestMode = false;

    private boolean mIsCallActivityActive = false;
    /**
     * Incoming call screen intents held back while a call screen is showing; each
     * setCallActivityActive(false) starts the oldest one, one per call.
     */
    private Queue<Intent> incomingCallIntentQueue = new LinkedList<>();
    /**
     * Session and meeting ids appended by CallIntentsReceiver on call end and meeting terminate;
     * getIncomingCallEndSessionIdList hands out this same list object.
     */
    private ArrayList<String> incomingCallEndSessionIdList = new ArrayList<>();
    /**
     * Ordered list built by setSyncLines and changed by addToSyncLines and removeFromSyncLines;
     * mActiveSyncLine points at one of its entries.
     */
    private ArrayList<SyncLine> mSyncLines = new ArrayList<>();
    private SyncLine mActiveSyncLine;
    /**
     * Changed only by the sync progress and sync completed broadcasts handled in
     * CallIntentsReceiver.
     */
    private boolean mSyncInProgress = false;
    private String mCurrentSyncFolder = null;

    /**
     * Thread id and visibility of the message screen as last reported through setMessageViewInfo;
     * isMessageViewActive needs both to match.
     */
    private long mThreadId = 0;
    private boolean mIsMsgViewVisible = false;
    /**
     * Call session ids without duplicates, kept through addCallSessionID and removeCallSessionID.
     */
    private ArrayList<String> mCallsSessionList = new ArrayList<String>();
    private ImdnStatusHandler mImdnStatusHandler = null;
    /**
     * Background thread and handler created by initializeLoginLogoutHandler; onCreate posts setup
     * work to it, and appIsInForeground uses it for the delayed contact sync start.
     */
    private HandlerThread mLoginLogoutHandlerThread;
    private LoginLogoutHandler mLoginLogoutHandler;
    private PowerManager mPowerManagerService;
    /**
     * Null when no PowerManager is available; acquired and released only through
     * updateProximitySensorMode and releaseAllWakeLocks.
     */
    private PowerManager.WakeLock mProximityWakeLock;
    private CallIntentsReceiver mCallIntentsReceiver;
    private boolean mUserLoggedOutStatus = false;
    private boolean mNeedToReRegisterSDK = false;
    private boolean isTLSValidationEnabled;

    private String vmNumber;
    private com.norlerel.ucc.system.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Created in onCreate on the main thread, so its runnables run on the main looper; it has to
     * exist before the lifecycle callbacks can trigger checkStableActivityStateLater.
     */
    private Handler mStateHandler;
    /**
     * If show pending notification message box for some reason which caused pnb add error
     */
    private boolean mShowPnbAddError = false;

    /**
     * Held weakly so that a binding here does not keep its presenter alive; the getters fall back
     * to null, false or 0 once the provider is unbound or collected.
     */
    private WeakReference<CallPresenter.CallInfoProvider> callInfoProviderWeakReference;
    private WeakReference<ConferencePresenter.ConferenceInfoProvider> groupCallInfoProviderWeakReference;

    /**
     * Returns activity class of the message screen.<br>
     * Override to use custom message screen activity.
     *
     * @return Message screen activity class
     */
    public Class<? extends Activity> getMessageScreenActivityClass() {
        return MessageListActivity.class;
    }

    /**
     * Returns activity class of the split view screen. <br>
     * Override to use custom split view screen activity.
     *
     * @return SplitView screen activity class
     */
    public Class<? extends Activity> getSplitViewScreenActivityClass() {
        return MainActivity.class;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else because later steps, such as createUserLineInfo,
        // registerIntentReceiver and NetworkController.init, reach this object through
        // getInstance().
        sUCCMainAppInstance = this;
        SDKManager.getInstance();

        // Started ahead of the remaining setup, so the App Center Crashes module is already active
        // for failures thrown later in onCreate.
        startAppCenterSDK();

        // PersistenceManager must be initialized before any getInstance() call on it, and the next
        // lines and most of this method rely on that.
        PersistenceManager.initialize(this);
        profileRepositoryInteractor = ProfileRepositoryInteractor.getInstance(this);
        // The logout status is read from storage because a new process starts with the in-memory
        // flag false.
        mUserLoggedOutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.initialize();

        FileLogUtils.d(TAG, "onCreate()");

        //check logout status before creating
        if(!mUserLoggedOutStatus){
            // User line info is fetched only for a user who has not logged out and has a stored
            // profile; passing true asks for the SyncManager to be set up along with it.
            if(PersistenceManager.getInstance().getUserProfile() != null) {
                FileLogUtils.d(TAG, "calling createUserLineInfo(), init SyncManager is true");
                UCCMainApp.getInstance().createUserLineInfo(true);
            }
        }
        // Must run before the post to getLoginLogoutHandler below, which would otherwise find a
        // null handler.
        initializeLoginLogoutHandler();
        ViewTarget.setTagId(R.id.glide_tag);
        AppLockManager.getInstance().enableDefaultAppLockIfAvailable(this);
        NetworkCallbackManager.getInstance().startMonitoringNetwork();

        mStateHandler = new Handler();
        // The callbacks receive this object as TransitionsObserver; from here on, activity start
        // and stop events drive appIsInForeground and appIsInBackground.
        mActivityLifecycleCallbacks = new com.norlerel.ucc.system.ActivityLifecycleCallbacks(this);
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        mPowerManagerService = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while something is near the
        // proximity sensor; the lock is only created here and is acquired later during calls.
        mProximityWakeLock = (mPowerManagerService != null) ? mPowerManagerService.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, POWER_MANAGER_TAG) : null;

        // Runs on the login/logout handler thread, so the persistence reads and the TLS setting
        // happen off the main thread while onCreate carries on.
        getLoginLogoutHandler().post(() -> {
            // update persistence flag that controls if TLS signing should be validated or ignored
            updateTLSValidationStatus(PersistenceManager.getInstance().getIsTLSValidationEnabled(), true);

            // An empty stored environment type falls back to the literal default written here; it
            // is both persisted and handed to LoginUtils, so later starts take the first branch.
            String testEnviormentType = PersistenceManager.getInstance().getEnvironmentType();
            if (!TextUtils.isEmpty(testEnviormentType)) {
                LoginUtils.getInstance().setTestEnviormentType(testEnviormentType);
            } else {
                FileLogUtils.d(TAG, "setting default env to PROD");
                PersistenceManager.getInstance().storeEnvironmentType("_r11_prod");
                LoginUtils.getInstance().setTestEnviormentType("_r11_prod");
            }
        });
        // Posts code 9995 with an empty Bundle to SDKManager's main queue; the handling of that
        // code lives in SDKManager.
        SDKManager.getInstance().postToMainQueue( new Bundle(), 9995);
        // Both registrations are guarded by null checks, so calling them again does not register a
        // second receiver.
        registerIntentReceiver();
        registerCertificateReceiver();

        // The interactor singletons are kept in fields; onTerminate releases the record and play
        // interactor and removes the IM interactor's callback.
        recordAndPlayInteractor = UCCSDKRecordAndPlayInteractorImpl.getInstance(this);
        uccsdkimInteractor = UCCSDKIMInteractorImpl.getInstance(this);
        EmojiManager.install(new GoogleEmojiProvider());
        // Starts with no message thread marked visible, so isMessageViewActive stays false until
        // setMessageViewInfo reports a visible thread.
        mThreadId = 0;
        mIsMsgViewVisible = false;
        mImdnStatusHandler = new ImdnStatusHandler(this);
        mBluetoothService = BluetoothService.getInstance(this);
        NetworkController.init(UCCMainApp.getInstance());

        // Installing a handler keeps RxJava from passing undeliverable errors to the thread's
        // uncaught exception handler, which would crash the process. An UndeliverableException is
        // unwrapped once. I/O and interruption errors are then dropped silently,
        // NullPointerException, IllegalArgumentException and IllegalStateException are logged at
        // debug level, and anything else is logged as a warning.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException) || (e instanceof SocketException)) {
                // network errors are ignored
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                FileLogUtils.d(TAG," exception "+ e);
                return;
            }
            if (e instanceof IllegalStateException) {
                FileLogUtils.d(TAG," exception "+ e);
                return;
            }
            FileLogUtils.w("Undeliverable exception received, not sure what to do", e);
        });

        FileLogUtils.d(TAG, "In onCreate(), EUISDK -> Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number");
        // Fetch the MSISDN number here
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                // The EUISDK agent service is looked up only when READ_PHONE_STATE is granted;
                // without the permission, or when the agent is null, the step is logged and
                // skipped and startup goes on.
                EUISDKImpl euisdkInstance = EUISDKImpl.getInstance();
                AsdkAgent euisdkAgentService = euisdkInstance.getEUISDKAgentService(this);
                if (euisdkAgentService != null) {
                    euisdkInstance.getDAT(this, euisdkAgentService, false);
                } else {
                    FileLogUtils.d(TAG, "In onCreate(), EUISDK -> Cannot connect to agent Service. AgentService is null");
                }
            } else {
                FileLogUtils.d(TAG, "In onCreate(), EUISDK -> No READ_PHONE_STATE permission");
            }

        // reset the app lock key entered flag on app start
        FileLogUtils.d(TAG, "Resetting DefaultAppLock.APP_LOCK_KEY_ENTERED to false");
        // apply() writes the preference asynchronously, so the false value is visible in memory
        // right away but reaches disk later.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("passcode_lock_prefs_fingerprint_enabled_key", false).apply();

        // Posted rather than run directly, so the attachment download reset happens on the main
        // looper after onCreate has returned.
        mStateHandler.post(resetAttachmentDownloadStatus);
    }

    /**
     * Initializes SyncManager with this app, the current user line list and the profile's UID and
     * tenant realm; without a stored profile nothing happens. getUserLineInfo may start an
     * asynchronous refresh and pass along an empty list if no lines are loaded yet.
     */
    private void initializeSyncManager(){
        FileLogUtils.d(TAG, "In initializeSyncManager() UserLineInfo, calling SyncManager.getInstance().init()");
        if(PersistenceManager.getInstance().getUserProfile() != null){
            SyncManager.getInstance().init(UCCMainApp.getInstance(), UCCMainApp.getInstance().getUserLineInfo(),
                    PersistenceManager.getInstance().getUserProfile().mUID,
                    PersistenceManager.getInstance().getUserProfile().mTenantRealm);
        }
    }

    /**
     * Registers one receiver for every call, meeting, IMRN, whiteboard, sync and SIM action that
     * CallIntentsReceiver handles. LocalBroadcastManager delivers only intents sent through
     * LocalBroadcastManager within this process, so senders of these actions have to use it rather
     * than Context.sendBroadcast.
     */
    private void registerIntentReceiver() {
        if (mCallIntentsReceiver == null) {
            mCallIntentsReceiver = new CallIntentsReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.CallEndInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionIMRNNativeMsgInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionIMRNGetcnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionIMRNRecvInd");
            intentFilter.addAction("com.valsaro.uccapp.android.IncomingIMTxtInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFTNewRecvDataInd");
            intentFilter.addAction("com.valsaro.uccapp.android.IncomingMeetingInd");
            intentFilter.addAction("com.valsaro.uccapp.android.IncomingScheduleMeetingInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedNewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionWBReceivedNewInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingWBReceieveStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingterminateInd");
            // These two actions are plain strings without the package prefix, and they must match
            // exactly the strings compared in CallIntentsReceiver.
            intentFilter.addAction("UCCAppServiceIntents.ActionSyncInProgress");
            intentFilter.addAction("UCCAppServiceIntents.ActionSyncCompleted");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMStoreLogsPNSInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionSimStateChange");
            intentFilter.addAction("com.valsaro.uccapp.android.resumeMusicPlayInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCallIntentsReceiver, intentFilter);
        }
    }
    /**
     * Listens for the untrusted certificate action from the network SDK, which
     * NWCertificateBroadcastReceiver handles.
     */
    private void registerCertificateReceiver(){
        if (nwBroadcastReceiver == null){
            nwBroadcastReceiver = new NWCertificateBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.norlerel.networksdk.CertificateNotTrusted");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(nwBroadcastReceiver, filter);
        }
    }

    /**
     * Releases Bluetooth only if its service is active, stops contact sync in the way that matches
     * the API level, and then asks UCCAppHandler to clear its queue.
     */
    private void stopServices() {
        // Release the BluetoothService
        if (BluetoothService.getInstance(this).isServiceActive()) {
            BluetoothService.getInstance(this).releaseResources();
            mBluetoothService = null;
        }

        // From API 24, contact sync runs as a scheduled job that has to be cancelled; below that
        // it runs as a started service that has to be stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContactsSyncJobService.cancelJob(this);
        } else {
            Utils.stopContactSyncService(this);
        }

        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getClearQueueIntent());
    }

    /**
     * Runs only if the garbage collector collects this object, with no guarantee of when; it
     * cancels the contact sync job on API 24 and above.
     */
    @Override
    protected void finalize() {
        FileLogUtils.d(TAG, "In finalize()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContactsSyncJobService.cancelJob(this);
        }
    }

    /**
     * The platform calls onTerminate only in emulated process environments, not on production
     * devices, so this cleanup cannot be counted on at runtime. The receivers are unregistered and
     * their fields nulled, so a later registration would create new ones.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        FileLogUtils.d(TAG, "In onTerminate()");
        recordAndPlayInteractor.releaseInstance();
        uccsdkimInteractor.removeCallback(null);
        if (mCallIntentsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallIntentsReceiver);
            mCallIntentsReceiver = null;
        }

        if (nwBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(nwBroadcastReceiver);
            nwBroadcastReceiver = null;
        }
        UCCABContactInteractorImpl.getInstance(getApplicationContext()).destroy();
        SDKManager.getInstance().destroy();

        // Release the wake lock
        releaseAllWakeLocks();
        stopServices();
        // From here on getInstance() returns null (the steps above may still need it).
        sUCCMainAppInstance = null;
    }

    /**
     * Static access point used throughout the app; returns null before onCreate has run and after
     * onTerminate.
     */
    public static UCCMainApp getInstance() {
        return sUCCMainAppInstance;
    }

    public boolean wasMusicBeingPlayed() {
        return mWasMusicBeingPlayed;
    }

    /**
     * Marks the GUI as visible for the SDK, refreshes user line info without SyncManager setup and
     * checks the app version. A version below the minimum or the recommended one sends the upgrade
     * broadcast and then still goes on to the contact sync start and the foreground broadcast. A
     * logout in progress or a stored logout returns early, possibly opening the login screen, so
     * neither of those last steps runs.
     */
    @Override
    public void appIsInForeground() {
        FileLogUtils.d(TAG, "appIsInForeground()");

        SDKManager.getInstance().setAppGUIStatusChanged(true);
        FileLogUtils.i(TAG, "appIsInForeground, calling createUserLineInfo");
        UCCMainApp.getInstance().createUserLineInfo(false);

        // called only to get UCCSDKManager started if not yet started
        UCCSDKRegistrationHelper.getInstance();
        FileLogUtils.d(TAG, "appIsInForeground(): UCCSDKManagerImpl service is running");
        VersionChecker.VersionProblem problemVersion = VersionChecker.getVersionProblem(UCCMainApp.getInstance().getApplicationContext());

        // A version problem triggers only the upgrade broadcast; the login and registration checks
        // in the else branch are skipped in that case.
        if (problemVersion == VersionChecker.VersionProblem.BELOW_MIN_VERSION ||
                problemVersion == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(UCCServiceIntent.getUpgradeAppVersionIntent());
        } else {
            if (!UCCMainApp.getInstance().isLogoutInProgress() && !PersistenceManager.getInstance().getUserLogoutStatus()) {
                FileLogUtils.i(TAG, "appIsInForeground() : calling intent with action UCCServiceIntent.APP_MOVE_TO_FOREGROUND");

                // Fix for kill and launch case
               if(!PersistenceManager.getInstance().getUserLogoutStatus() &&
                       SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
                    // The registration id is requested again only while the SDK registration state
                    // is still REG_STATE_INITIAL, using a new GcmClient and a null callback.
                    FileLogUtils.d(TAG, " kill and launch case, fetch fcm token");
                    GcmClient gcmClient = new GcmClient();
                    gcmClient.getRegistrationId(UCCMainApp.getInstance(), null);
                }

               // Posts code 9996 with a null Bundle to the SDK main queue on every logged-in
               // foreground transition without a version problem.
               SDKManager.getInstance().postToMainQueue( null, 9996);
            } else {
                FileLogUtils.d(TAG, "appIsInForeground(): isLogoutInProgress()/getUserLogoutStatus() is true. So skipping to send the broadcast APP_MOVE_TO_FOREGROUND");
                // The login screen opens with the logout-and-retain-data intent only when some
                // other screen is current; on the welcome or login screen, or with no current
                // activity, nothing is started.
                if (getCurrentActivity() != null && !(getCurrentActivity() instanceof WelcomeActivity) && !(getCurrentActivity() instanceof LoginActivity)) {
                    startActivity(LoginActivity.getLogoutAndRetainDataIntent());
                }
                // Returning here skips the contact sync start and the ActionAppMoveToForeground
                // broadcast below.
                return;
            }
        }

        // Start the Sync service once the main screen is in foreground
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            // Only API 23 and below start the contact sync service here, while stopServices
            // cancels a job on API 24 and up. The start is delayed by 1500 ms on the login/logout
            // thread, so appIsInBackground can cancel it if the user leaves before then.
            if (!Utils.isServiceRunning(ContactsSyncService.class)) {
                // Start the sync with a delay
                getLoginLogoutHandler().postDelayed(mContactSyncRunnable, 1500);
            }
        }

        // Sent on every foreground transition that passes the logout checks, the version problem
        // case included.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionAppMoveToForeground"));
    }

    /**
     * Kept as a field so that appIsInBackground can remove exactly this pending instance with
     * removeCallbacks.
     */
    private final Runnable mContactSyncRunnable = new Runnable() {
        @Override
        public void run() {
            Utils.startContactSyncService();
        }
    };

    /**
     * Removes a contact sync start that may still be pending from appIsInForeground, stops a
     * running sync service and tells the SDK the GUI is no longer visible. The service stop runs
     * on every API level.
     */
    @Override
    public void appIsInBackground() {
        FileLogUtils.d(TAG, "appIsInBackground()");

        // Stop the Sync service once the main screen is in background
        getLoginLogoutHandler().removeCallbacks(mContactSyncRunnable);
        Utils.stopContactSyncService(this);

        SDKManager.getInstance().setAppGUIStatusChanged(false);
    }

    /*
     * Returns true if there's an ongoing Native call, false otherwise
     * */
    public boolean isNativeCallActive() {
        // Only AudioManager.MODE_IN_CALL counts. MODE_IN_COMMUNICATION, MODE_RINGTONE and
        // MODE_NORMAL all give false, and a missing AudioManager is treated as MODE_NORMAL.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = (am != null) ? am.getMode() : AudioManager.MODE_NORMAL;

        return audioMode == AudioManager.MODE_IN_CALL;
    }

    public void setLogoutInProgress(boolean isLogoutInProgress) {
        this.mIsLogoutInProgress = isLogoutInProgress;
    }

    public boolean isLogoutInProgress() {
        return mIsLogoutInProgress;
    }

    /**
     * Sets the call active status
     *
     * @param bCallActive {@code true} if there's a call active; else {@code false}
     */
    public void setIsCallActive(boolean bCallActive) {
        // When the flag turns false and some activity is current, the status bar is restored and
        // the call info provider unbound on the UI thread. With no current activity neither step
        // runs, so the provider stays bound until it is unbound or replaced.
        this.mIsCallActive = bCallActive;
        if (!isCallActive() && (getCurrentActivity() != null)) {
            // inCall changes the status bar color. Make sure we restore it once the call ends.
            getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // getCurrentActivity is read again when the runnable runs, so it may return a
                    // different activity from the one that scheduled the runnable.
                    StatusBarUtils.setActivityStatusBarColor(getCurrentActivity());
                    unbindCallInfoProvider();
                }
            });
        }
    }


    /**
     * Gets the call active status
     * <p/>
     *
     * @return {@code true} if there's a call active; else {@code false}
     */
    public boolean isCallActive() {
        return mIsCallActive;
    }

    /**
     * Returns if One-To-One CS/VoLTE Call Active.
     *
     * @return True/false
     */
    public boolean isOneTOOneCallActive() {
        // Delegates to the bound provider; gives false when nothing is bound or the presenter has
        // been collected.
        if (callInfoProviderWeakReference != null && callInfoProviderWeakReference.get() != null)
            return callInfoProviderWeakReference.get().isOneToOneCallActive();

        return false;
    }

    /**
     * Call to Attach Call presenter.
     *
     * @param callInfoProvider Call Presenter.
     */
    public void bindCallInfoProvider(CallPresenter.CallInfoProvider callInfoProvider) {
        // Replaces any earlier binding, so only the newest provider is consulted.
        callInfoProviderWeakReference = new WeakReference<>(callInfoProvider);
    }

    /**
     * Call to Detach Call presenter.
     */
    public void unbindCallInfoProvider() {
        callInfoProviderWeakReference = null;
    }

    /**
     * Call to Attach Group Call presenter.
     *
     * @param groupCallInfoProvider Conference Presenter.
     */
    public void bindGroupCallInfoProvider(ConferencePresenter.ConferenceInfoProvider groupCallInfoProvider) {
        groupCallInfoProviderWeakReference = new WeakReference<>(groupCallInfoProvider);
    }

    /**
     * Call to Detach Group presenter.
     */
    public void unbindGroupCallInfoProvider() {
        groupCallInfoProviderWeakReference = null;
    }

    /**
     * Returns Active Call Remote Party Display Name.
     *
     * @return Remote Party Display Name.
     */
    @Nullable
    public String getActiveCallRemotePartyDisplayName() {
        if (callInfoProviderWeakReference != null && callInfoProviderWeakReference.get() != null)
            return callInfoProviderWeakReference.get().getActiveCallDisplayName();

        return null;
    }

    /**
     * Returns Active Call Remote Party Start Time.
     *
     * @return System elapsed time.
     */
    public long getActiveCallStartTime() {
        if (callInfoProviderWeakReference != null && callInfoProviderWeakReference.get() != null)
            return callInfoProviderWeakReference.get().getActiveCallStartTime();

        return 0L;
    }

    /**
     * Returns Active Conference Name.
     *
     * @return Active Conference Display Name.
     */
    @Nullable
    public String getActiveGroupCallRemotePartyDisplayName() {
        if (groupCallInfoProviderWeakReference != null && groupCallInfoProviderWeakReference.get() != null)
            return groupCallInfoProviderWeakReference.get().getActiveGroupCallDisplayName();

        return null;
    }

    /**
     * Returns Active Conference Call StartTime.
     *
     * @return Active Conference Call StartTime.
     */
    public long getActiveGroupCallStartTime() {
        if (groupCallInfoProviderWeakReference != null && groupCallInfoProviderWeakReference.get() != null)
            return groupCallInfoProviderWeakReference.get().getActiveGroupCallTime();

        return 0L;
    }

    /**
     * Returns the conference active status
     *
     * @return {@code true} if there's a conference active; else {@code false}
     */
    public boolean isConferenceActive() {
        return mIsConfActive;
    }

    /**
     * Sets the conference active status
     *
     * @param bConfActive {@code true} if there's a conference active; else {@code false}
     */
    public void setIsConferenceActive(boolean bConfActive) {
        // Turning the conference off always drops the group provider, unlike setIsCallActive,
        // where unbinding depends on a current activity.
        this.mIsConfActive = bConfActive;
        if (!isConferenceActive()) {
            unbindGroupCallInfoProvider();
        }
    }

    public String getMconferenceType() {
        return mconferenceType;
    }

    public void setMconferenceType(String mconferenceType) {
        this.mconferenceType = mconferenceType;
    }

    /**
     * Returns the guest mode status
     *
     * @return {@code true} if there's a guest mode ; else {@code false}
     */
    public boolean isGuestMode() {
        return mIsGuestMode;
    }

    /**
     * Sets the guest mode status
     *
     * @param bGuestMode {@code true} if guest mode is enable; else {@code false}
     */
    public void setIsGuestMode(boolean bGuestMode) {
        this.mIsGuestMode = bGuestMode;
    }

    /**
     * Sets the whiteboard active status
     *
     * @param bWhiteboardActive {@code true} if there's a whiteboard active; else {@code false}
     */
    public void setIsWhiteBoardActive(boolean bWhiteboardActive) {
        this.mIsWBActive = bWhiteboardActive;
    }

    /**
     * Returns the white board active status
     *
     * @return {@code true} if there's a whiteboard active; else {@code false}
     */
    public boolean isWhiteBoardActive() {
        return mIsWBActive;
    }

    /**
     * Returns the media active status
     *
     * @return {@code true} if there's a call active; else {@code false}
     */
    public boolean isMediaActive() {
        // Reflects only the one-to-one call flag; the conference and whiteboard flags are not
        // consulted.
        return (mIsCallActive);
    }

    /**
     * Returns the sync in progress status
     * To check call or sms sync is already in progress
     *
     * @return {@code true} if sync is in progress; else {@code false}
     */
    public boolean isSyncInProgress() {
        return mSyncInProgress;
    }

    /**
     * Returns the current sync folder name
     * To check whether the given folder name is the currently syncing folder
     *
     * @return A string with sync folder name
     */

    public String getCurrentSyncFolder() {
        return mCurrentSyncFolder;
    }

    public FMFMPresenter getFMFMPresenter() {

        // Created on first use with this Application and then returned for the rest of the
        // process.
        if (fmfmPresenter == null) {
            fmfmPresenter = new FMFMPresenter(UCCMainApp.this);
        }

        return fmfmPresenter;
    }

    @Override
    public void checkStableActivityStateLater() {
        // Schedules handleCheckStableActivityStateLater on the main handler after
        // CHECK_ACTIVITY_LIFECYCLE_DELAY ms; repeated calls queue more copies, which the runnable
        // removes when the first one runs.
        FileLogUtils.d(TAG, "checkStableActivityStateLater()");
        mStateHandler.postDelayed(handleCheckStableActivityStateLater, CHECK_ACTIVITY_LIFECYCLE_DELAY);
    }

    public void startNewLoginScreen(){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the zero delay only defers the start until the current message finishes.
        // NEW_TASK is needed because the activity is started from the Application context, and
        // CLEAR_TOP removes activities above an existing LoginActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent startMain = new Intent(UCCMainApp.this, LoginActivity.class);
                startMain.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                UCCMainApp.this.startActivity(startMain);
            }
        }, 0);
    }

    public boolean isAppInBackground() {
        // Reports background whenever the lifecycle callbacks do not exist yet, as before onCreate
        // registers them.
        return (mActivityLifecycleCallbacks == null) || (!mActivityLifecycleCallbacks.isAppInForeground());
    }

    public String getCurrentlyVisibleActivitySimpleName() {
        Activity currentActivity = getCurrentActivity();
        return (currentActivity == null) ? null : currentActivity.getClass().getSimpleName();
    }

    public Activity getCurrentActivity() {
        // Delegates to the lifecycle callbacks; null before they exist or when they track no
        // current activity.
        return (mActivityLifecycleCallbacks == null) ? null : mActivityLifecycleCallbacks.getCurrentActivity();
    }

    public void addCallSessionID(String strSessionId) {
        // The contains check keeps the list free of duplicates, so removeCallSessionID removes the
        // only copy.
        if (!mCallsSessionList.contains(strSessionId)) {
            mCallsSessionList.add(strSessionId);
        }
    }

    public void removeCallSessionID(String strSessionId) {
        if (mCallsSessionList.contains(strSessionId)) {
            mCallsSessionList.remove(strSessionId);
        }
    }

    public boolean isCallSessionIDAvailable(String strSessionId) {
        if (mCallsSessionList.contains(strSessionId)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the UCC SDK service status
     */
    public void setUCCSDKServiceStatus(boolean bStatus) {
        mUCCSDKServiceStatus = bStatus;
    }

    /*
     * Returns true if the UCC SDK Service is running, false otherwise
     */

    public boolean isUCCSDKServiceActive() {
        return mUCCSDKServiceStatus;
    }

    /**
     * Sets the ReRegistration flag
     * */
    public void setNeedToReRegisterSDK(boolean registerSDK){
        mNeedToReRegisterSDK = registerSDK;
    }

    /*
     * Returns true if the SDK needs to be Re-Registered, false otherwise
     * */
    public boolean getNeedToReRegisterSDK(){
        return mNeedToReRegisterSDK;
    }

    /**
     * Set if pending notification message box for some reason which caused pnb add error
     */
    public void setShowPnbAddError(boolean show) {
        mShowPnbAddError = show;
    }

    /**
     * Return if should Show pending notification message box for some reason which caused pnb add error
     */
    public boolean isShowPnbAddError() {
        return mShowPnbAddError;
    }

    /**
     * Returns Activity class to be used for incoming call or meeting, depending on the build flavor.
     *
     * @return Call Activity
     */
    public static Class<? extends Activity> getCallScreenActivityClass() {
        // Switches on the BUILD_FLAVOR constant, so the result is fixed at compile time; a flavor
        // string matching neither case reaches the IllegalStateException.
        switch (BUILD_FLAVOR) {
            case EDISON_FLAVOR:
                return CallActivity.class;

            case EDIGITS_FLAVOR:
                return com.norlerel.ucc.ui.call.CallActivity.class;

            default:
                throw new IllegalStateException("Unexpected build flavor: " + BUILD_FLAVOR);
        }
    }

    public Intent createIncomingCallIntent(String strRemoteUri, String strSessionId, boolean bIsVideoCall, boolean bIsAcceptReq, String pafHeader, String strChannelId, String strDisplayName) {
        // Built from the Application instance, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity. bIsAcceptReq selects the accept-request action, otherwise the indication
        // action is used; every other argument goes into an extra, null values included.
        Intent intent = new Intent(sUCCMainAppInstance, getCallScreenActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bIsAcceptReq) {
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionIncomingCallAcceptReq");
        } else {
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd");
        }
        intent.putExtra("extra_remote_uri", strRemoteUri);
        intent.putExtra("extra_session_id", strSessionId);
        intent.putExtra("extra_is_video_call", bIsVideoCall);
        intent.putExtra("extra_lineinfo_paf_header", pafHeader);
        intent.putExtra("extra_channel_id", strChannelId);
        intent.putExtra("extra_display_name", strDisplayName);
        return intent;
    }

    public Intent createIncomingMeetingIntent(String strRemoteUri, String strMeetingID, boolean bIsVideo, boolean bIsAcceptReq, String pafHeader, String strChannelId, String strDisplayName) {
        // Same layout as createIncomingCallIntent, but with the meeting actions, a meeting id
        // extra and a participant list built from the display name and remote URI.
        Intent intent = new Intent(sUCCMainAppInstance, getCallScreenActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bIsAcceptReq) {
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionIncomingMeetingAcceptReq");
        } else {
            intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd");
        }
        intent.putExtra("extra_remote_uri", strRemoteUri);
        intent.putExtra("extra_meeting_id", strMeetingID);
        intent.putExtra("extra_is_video_call", bIsVideo);
        intent.putExtra("extra_lineinfo_paf_header", pafHeader);
        intent.putExtra("extra_channel_id", strChannelId);
        intent.putExtra("extra_display_name", strDisplayName);
        intent.putParcelableArrayListExtra(
                "extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(strDisplayName, strRemoteUri));
        return intent;
    }

    /**
     * Creates and returns Missed Call Intent.<br>
     * Override this method to use customized Notification Activity
     *
     * @param strRemoteUri Caller id
     * @param sessionId    Call session id
     * @return Intent
     */

    public Intent createMissedCallIntent(String strRemoteUri, String sessionId) {
        // Uses navigate_action with BROUGHT_TO_FRONT and selects the calls page of MainActivity
        // through MainActivity.ExtraSelectedPage.
        Intent intent = new Intent(sUCCMainAppInstance, MainActivity.class);
        intent.setAction("navigate_action");
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // redirect to call logs screen for incoming missed call
        intent.putExtra("tab_filter", 1);
        intent.putExtra("MainActivity.ExtraSelectedPage", R.id.bottom_nav_calls);
        return intent;
    }

    /**
     * Creates and returns Voice Mail Intent.<br>
     * Override this method to use customized Notification Activity
     *
     * @return Intent
     */

    public Intent createVoiceMailIntent(int tabFilterId) {
        // Same target and flags as createMissedCallIntent, but the tab filter comes from the
        // caller.
        Intent intent = new Intent(sUCCMainAppInstance, MainActivity.class);
        intent.setAction("navigate_action");
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // redirect to call logs screen with the given tab filter
        intent.putExtra("tab_filter", tabFilterId);
        intent.putExtra("MainActivity.ExtraSelectedPage", R.id.bottom_nav_calls);
        return intent;
    }

    /**
     * Creates and returns Reject Incoming Call Intent.<br>
     * Override this method to use customized Notification Activity.
     *
     * @param strRemoteUri   Caller id
     * @param strSessionId   Call session id
     * @param bIsVideoCall   true if incoming call is video call else false
     * @param pafHeader      PAF header
     * @return Intent
     */

    public Intent createRejectIncomingCallIntent(String strRemoteUri, String strSessionId, boolean bIsVideoCall, String pafHeader) {
        // An explicit broadcast to CallNotificationEventBroadcastReceiver; its action is one of
        // the two left out of the warning in the sendBroadcast override.
        Intent intent = new Intent(sUCCMainAppInstance, CallNotificationEventBroadcastReceiver.class);
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionNotificationRejectInvitationReq");
        intent.putExtra("extra_remote_uri", strRemoteUri);
        intent.putExtra("extra_session_id", strSessionId);
        intent.putExtra("extra_is_video_call", bIsVideoCall);
        intent.putExtra("extra_lineinfo_paf_header", pafHeader);
        return intent;
    }

    /**
     * Creates and returns Reject Incoming Meeting Intent.<br>
     * Override this method to use customized Notification Activity
     *
     * @param strRemoteUri   Caller id
     * @param strSessionId   Call session id
     * @param bIsVideoCall   true if incoming meeting is video call else false
     * @param pafHeader      PAF header
     * @return Intent
     */

    public Intent createRejectIncomingMeetingIntent(String strRemoteUri, String strSessionId, boolean bIsVideoCall, String pafHeader) {
        Intent intent = new Intent(sUCCMainAppInstance, CallNotificationEventBroadcastReceiver.class);
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionNotificationRejectMeetingReq");
        intent.putExtra("extra_remote_uri", strRemoteUri);
        intent.putExtra("extra_session_id", strSessionId);
        intent.putExtra("extra_is_video_call", bIsVideoCall);
        intent.putExtra("extra_lineinfo_paf_header", pafHeader);
        return intent;
    }

    /**
     * Handles incoming Instant message.
     *
     * @param strRemoteUri  Remote number
     * @param strSessionId  Session Id
     * @param strTextMsg    Text message
     * @param strTextMsgId  Text message Id
     * @param threadId      Message thread Id
     * @return an activity intent
     */
    public Intent createIncomingIMTxtIntent(String strRemoteUri, String strSessionId, String strTextMsg, String strTextMsgId, long threadId) {
        // Reads mUID from the stored profile without a null check, so a profile has to be stored
        // before this is called. setFlags replaces all flags with BROUGHT_TO_FRONT, and the page
        // extra selects the messages tab.
        FileLogUtils.d(TAG, "createIncomingIMTxtIntent() " +
                "strRemoteUri=" + strRemoteUri + ", strSessionId=" + strSessionId
                + ", strTextMsg=" + strTextMsg + ", strTextMsgId=" + strTextMsgId
                + ", threadId=" + threadId);

        Intent intent = getIncomingMessageActivityIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setAction("navigate_action");

        intent.putExtra("extra_user_did", PersistenceManager.getInstance().getUserProfile().mUID);
        intent.putExtra("extra_remote_uri", strRemoteUri);
        intent.putExtra("extra_session_id", strSessionId);
        intent.putExtra("extra_msg_message_body", strTextMsg);
        intent.putExtra("extra_msg_message_id", strTextMsgId);
        intent.putExtra("ext_msg_thread_id", threadId);

        intent.putExtra("MainActivity.ExtraSelectedPage", R.id.bottom_nav_messages);

        return intent;
    }


    /**
     * Handles incoming image file message pop.
     *
     * @param remoteUri  Remote number
     * @param sessionId  Session Id
     * @param ftId       File transfer Id
     * @param thumbUrl   Thumbnail url
     * @param fileUrl    File url
     * @param threadId   Message thread Id
     * @return an activity intent
     */
    public Intent createIncomingFTIntent(String remoteUri, String sessionId, String ftId,
                                         String thumbUrl, String fileUrl, long threadId) {

        FileLogUtils.d(TAG, "createIncomingFTIntent() " +
                "strRemoteUri=" + remoteUri + ", sessionId=" + sessionId
                + ", ftid=" + ftId + ", thumb_url=" + thumbUrl
                + ", file_url=" + fileUrl + ", threadId=" + threadId);

        // Same target and flags as the text message intent, but with the file transfer action and
        // extras and no page extra.
        Intent incomingMessageActivityIntent = getIncomingMessageActivityIntent();
        incomingMessageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        incomingMessageActivityIntent.setAction("InIMActions.ActionIncomingFTDataInd");
        incomingMessageActivityIntent.putExtra("extra_remote_uri", remoteUri);
        incomingMessageActivityIntent.putExtra("extra_user_did", PersistenceManager.getInstance().getUserProfile().mUID);
        incomingMessageActivityIntent.putExtra("extra_ft_session_id", sessionId);
        incomingMessageActivityIntent.putExtra("extra_ft_unique_id", ftId);
        incomingMessageActivityIntent.putExtra("extra_ft_thumbnail_url", thumbUrl);
        incomingMessageActivityIntent.putExtra("extra_ft_file_url", fileUrl);
        incomingMessageActivityIntent.putExtra("ext_msg_thread_id", threadId);

        return incomingMessageActivityIntent;
    }

    private Intent getIncomingMessageActivityIntent() {
        // On tablets, as given by the isTablet resource, the split view class is used, so an
        // override of getSplitViewScreenActivityClass takes effect; phones always get
        // MainActivity.
        return getResources().getBoolean(R.bool.isTablet) ? new Intent(sUCCMainAppInstance, getSplitViewScreenActivityClass()) : new Intent(sUCCMainAppInstance, MainActivity.class);
    }

    private void HandleIMMessages(String remoteUri, String sessionId, String messageBody){
    }

    private void HandleIMSendNotificationStatus(String iMsessionId, String messageId, String status, String imdnMessageId){
        FileLogUtils.i(TAG, "HandleIMSendNotificationStatus : sessionId: " + iMsessionId +
                " messageId: " + messageId + " status:" + status + " imdnMessageId : " + imdnMessageId);
    }


    /**
     * Returns activity class for Conference screen<br>.
     * Override to use custom Conference Activity.
     *
     * @return Conference Activity
     */
    private Class<? extends Activity> getConferenceListActivityClass() {
        return ConferenceAudioActivity.class;
    }

    /**
     * Creates and returns IntentMeeting Intent.<br>
     * Override this method to use customized Notification Activity
     *
     * @param strRemoteUri    Caller id
     * @param strMeetingID    Meeting id
     * @param meetingPwd      Meeting password
     * @param isMeetingType   : true for adhoc, false for scheduled meeting
     * @param createRequest   : true to create new conference, false for join scheduled conference only
     */
    public Intent createIncomingMeetingIntent(String strRemoteUri, String strMeetingID, String meetingPwd, boolean isMeetingType, boolean createRequest) {
        // Four paths, chosen by the two flags: with isMeetingType, either a create request that
        // joins with or without a password, or an accept; without it, either a create request that
        // goes to the incoming ad hoc prompt, or an indication.
        Intent intent;
        // invoked when new incoming meeting request/call received
        if (isMeetingType) {
            intent = new Intent(sUCCMainAppInstance, ConferenceAudioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For a create request the join info describes a non-host participant, with the remote
            // URI as display name and no host password.
            if (createRequest) {
                ScheduleConfJoinInfo schConfJoinInfo = new ScheduleConfJoinInfo();
                schConfJoinInfo.setConferenceId(strMeetingID);
                schConfJoinInfo.setHostPassword(null);
                schConfJoinInfo.setParticipantPassword(meetingPwd);
                schConfJoinInfo.setDisplayName(strRemoteUri);
                schConfJoinInfo.setHost(false);
                // A password counts only if it is non-empty and not the literal text "null".
                // Example: meetingPwd "1234" starts the meeting screen right here and also returns
                // that intent; meetingPwd "null" or an empty one instead returns a join request
                // intent for the conference screen, without NEW_TASK and without starting it.
                if (!TextUtils.isEmpty(meetingPwd) && !schConfJoinInfo.getParticipantPassword().equals("null")) {
                    // pass the password to the meeting screen so that it is used when joining the call
                    intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeetingWithPassword");
                    intent.putExtra("extra_schedule_conf_join_info", schConfJoinInfo);
                    // This is the only path in the method that starts an activity itself.
                    startActivity(intent);
                } else {
                    //password request screen for scheduled call
                    intent = new Intent(sUCCMainAppInstance, getConferenceListActivityClass());
                    intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionScheduleMeetingJoinReq");
                    intent.putExtra("extra_schedule_conf_join_info", schConfJoinInfo);
                }
            } else {
                // Without a create request the intent accepts the meeting and carries the meeting
                // id and a participant list built from the remote URI.
                intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq");
                intent.putParcelableArrayListExtra(
                        "extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(strRemoteUri));
                intent.putExtra("extra_meeting_id", strMeetingID);
            }
        } else {
            // In this branch the intent carries NEW_TASK and the participant list; a create request
            // goes to the incoming ad-hoc conference prompt, the one screen that handles its action.
            intent = new Intent(sUCCMainAppInstance, ConferenceAudioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (createRequest) {
                intent.setClass(sUCCMainAppInstance, IncomingAdHocConferenceActivity.class);
                intent.setAction("InAdHocConferenceActions.ActionIncomingScheduleConferenceReqInd");
                ScheduleConfJoinInfo schConfJoinInfo = new ScheduleConfJoinInfo();
                schConfJoinInfo.setConferenceId(strMeetingID);
                schConfJoinInfo.setHost(false);
                intent.putExtra("extra_schedule_conf_join_info", schConfJoinInfo);
            } else {
                // An indication carrying the meeting id; the participant list added below applies
                // to both sub-branches.
                intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd");
                intent.putExtra("extra_meeting_id", strMeetingID);
            }

            intent.putParcelableArrayListExtra(
                    "extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(strRemoteUri));
        }

        return intent;
    }

    /**
     * Creates and returns Reject Incoming Meeting Intent. <br>
     * This method is used when invited to a AdHoc Conference.
     *
     * @param strRemoteUri   : Caller id
     * @param strMeetingID   : Meeting id
     * @param createRequest  : true to reject an adhoc conference invitation, else false
     *
     */
    public Intent createRejectIncomingMeetingIntent(String strRemoteUri, String strMeetingID, boolean createRequest) {
        // Targets the conference screen with the reject action and carries no NEW_TASK flag.
        Intent intent = new Intent(sUCCMainAppInstance, getConferenceListActivityClass());
        intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingRejectReq");
        intent.putExtra("extra_meeting_id", strMeetingID);
        intent.putParcelableArrayListExtra(
                "extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(strRemoteUri));
        return intent;
    }


    /**
     * Returns activity class of screen sharing<br>
     * Override to use custom screen share activity.
     *
     * @return {@link IncomingScreenShareActivity}
     */
    private Class<? extends Activity> getIncomingScreenShareActivityClass() {
        return IncomingScreenShareActivity.class;
    }

    /**
     * Creates and returns Incoming ScreenShare Intent.<br>
     *
     * @param callId   : Call id
     *
     * @param strRemoteUri    Caller id
     * @param isCreateRequest  true to create new screen share
     */
    public Intent createIncomingScreenShareIntent(String strRemoteUri, String callId, boolean isCreateRequest) {
        // A create request targets the conference screen directly with the accept action and the
        // participant list; otherwise the incoming prompt screen gets NEW_TASK so it can be
        // started from the Application context.
        Intent intent;
        if(isCreateRequest) {
            ArrayList<ConferenceParticipant> participantsList =
                    ConfUtils.buildConfParticipantList(strRemoteUri);
            intent = new Intent(sUCCMainAppInstance, ConferenceAudioActivity.class);
            intent.setAction("com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqAcceptInd");
            intent.putExtra("extra_screenshare_session_id", callId);
            intent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", participantsList);
        } else {
            intent = new Intent(sUCCMainAppInstance, getIncomingScreenShareActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqInd");
            intent.putExtra("extra_remote_uri", strRemoteUri);
            intent.putExtra("extra_screenshare_session_id", callId);
        }
        return intent;
    }

    public Intent createRejectIncomingScreenShareIntent(String strRemoteUri, String callId) {
        // An implicit intent with only an action and two extras; which component handles it
        // depends on how the caller sends it.
        Intent callServiceEventIntent = new Intent("com.valsaro.uccapp.android.ActionScreenShareRejectReq");
        callServiceEventIntent.putExtra("extra_remote_uri", strRemoteUri);
        callServiceEventIntent.putExtra("extra_screenshare_session_id", callId);

        return callServiceEventIntent;
    }


    public Intent createIncomingWhiteBoardReqIntent(String strRemoteUri, String callId, boolean isCreateRequest, boolean isMeeting) {
       Intent intent;
        // A create request targets the whiteboard screen, with isMeeting choosing the 1ToN or 1To1
        // accept action and no NEW_TASK flag; otherwise the incoming whiteboard prompt gets
        // NEW_TASK and an extra telling it whether this is a meeting whiteboard.
        if(isCreateRequest) {

            intent = new Intent(sUCCMainAppInstance, ConferenceWhiteboardActivity.class);
            if (isMeeting) {
                intent.setAction("InMeetingActions.ActionIncoming1ToNWBReqAcceptInd");
            } else {
                intent.setAction("InMeetingActions.ActionIncoming1To1WBReqAcceptInd");
            }
            intent.putExtra("extra_screenshare_session_id", callId);
            intent.putExtra("extra_remote_uri", strRemoteUri);

        } else {
            intent = new Intent(sUCCMainAppInstance, IncomingWhiteBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.valsaro.uccapp.InScreenShareActions.ActionIncomingWhiteBoardReqInd");
            intent.putExtra("extra_remote_uri", strRemoteUri);
            intent.putExtra("extra_screenshare_session_id", callId);
            intent.putExtra("extra_is_meeting_wb", isMeeting);
        }
        return intent;
    }

    public Intent createRejectIncomingWhiteBoardReqIntent(String strRemoteUri, String callId, boolean isMeeting) {
        // A meeting whiteboard is declined by leaving it and a one-to-one whiteboard by rejecting
        // it; the remote URI is used only in the second case.
        if (isMeeting){
            return UCCWBServiceIntent.getWBMeetingLeaveReqIntent(callId);
        } else {
            return UCCWBServiceIntent.getWBRejectReqIntent(strRemoteUri, callId);
        }
    }


    private void showToast(String msg) {
        // Shown from the Application context at the top of the screen; CallIntentsReceiver uses it
        // to report a failed IMRN request.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public ProfileRepositoryInteractor getProfileInteractor() {

        return profileRepositoryInteractor;
    }

    public UCCSDKRecordAndPlayInteractor getRecordAndPlayInteractor() {
        return recordAndPlayInteractor;
    }

    @VisibleForTesting
    public void setUccsdkimInteractor(UCCSDKIMInteractor uccsdkimInteractor) {
        this.uccsdkimInteractor = uccsdkimInteractor;
    }

    public UCCSDKIMInteractor getUccsdkimInteractor()
    {
        // Recreates the interactor if it was never set or was cleared through
        // setUccsdkimInteractor(null).
        if (null == uccsdkimInteractor)
        {
            uccsdkimInteractor = UCCSDKIMInteractorImpl.getInstance(this);
        }

        return uccsdkimInteractor;
    }

    public void setRegisteredDevices(List<RegisteredDevices> registeredDevicesList) {
        FileLogUtils.d(TAG, "setRegisteredDevices(): " + registeredDevicesList);
        this.registeredDevicesList = registeredDevicesList;
    }

    public List<RegisteredDevices> getRegisteredDevices() {
        return registeredDevicesList;
    }

    public void updateProximitySensorMode(int state, boolean bSpeakerPhoneIsOn) {
        FileLogUtils.i(TAG, "updateProximitySensorMode() callState = " + state);
        boolean preventWakeLockDueToAudioLoss = false;

        // The proximity wake lock is disabled on HTC Desire to avoid audio loss
        if (Build.MANUFACTURER.equals("HTC") && Build.MODEL.equals("HTC Desire")) {
            preventWakeLockDueToAudioLoss = true;
            FileLogUtils.e(TAG, "Proximity wake lock disabled to prevent audio loss!!!");
        }

        // Synchronized on the app so that the isHeld check and the acquire or release happen as
        // one step. Wake locks count references by default, so the isHeld checks keep at most one
        // acquire outstanding, and a single release frees it.
        synchronized (this) {
            FileLogUtils.i(TAG, "updateProximitySensorMode() mProximityWakeLock.isHeld() = " + mProximityWakeLock.isHeld() + ", speakerIsOn = " + bSpeakerPhoneIsOn + ", preventWakeLockDueToAudioLoss = " + preventWakeLockDueToAudioLoss);
            // Acquires when the phone is off-hook, the speaker is off and the lock is not held,
            // and releases only once the state is no longer off-hook. Example: OFFHOOK with the
            // speaker off acquires; switching the speaker on while still OFFHOOK matches neither
            // branch, so the lock stays held; IDLE then releases it.
            if (!mProximityWakeLock.isHeld() && ((state == TelephonyManager.CALL_STATE_OFFHOOK) && !bSpeakerPhoneIsOn) && !preventWakeLockDueToAudioLoss) {
                mProximityWakeLock.acquire();
                FileLogUtils.i(TAG, "updateProximitySensorMode(): aquired ");
            } else if (mProximityWakeLock.isHeld() && (state != TelephonyManager.CALL_STATE_OFFHOOK)) {
                mProximityWakeLock.release();
                FileLogUtils.i(TAG, "updateProximitySensorMode(): released ");
            }
        }
    }

    private void releaseAllWakeLocks() {
        FileLogUtils.d(TAG, "releaseAllWakeLocks(): releasing");
        // A single release is enough because updateProximitySensorMode never leaves more than one
        // acquire outstanding.
        if ((mProximityWakeLock != null) && mProximityWakeLock.isHeld()) {
            mProximityWakeLock.release();
            FileLogUtils.i(TAG, "releaseAllWakeLocks(): released ");
        }
    }

    public boolean isDashboardLandingActivityNotRunning() {

        FileLogUtils.d(TAG," isDashboardLandingActivityNotRunning");
        // Asks for the top running task, which recent Android versions limit to this app's own
        // tasks. Returns true only when that task's top and base activity have the same class name
        // and the base is LoginActivity.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = (am!=null)?am.getRunningTasks(1):null;
        for(ActivityManager.RunningTaskInfo runningTaskInfo:taskInfo){

            if ( runningTaskInfo.topActivity.getClassName().equalsIgnoreCase(runningTaskInfo.baseActivity.getClassName())){
                //topActivity and baseActivity are same
                if (runningTaskInfo.baseActivity.getClassName().equals("com.norlerel.ucc.ui.activity.LoginActivity")) {
                    FileLogUtils.d(TAG, " launch iDashboardLandingActivity");
                    return true;
                }
            }
        }
        return false;
    }

    public void updateAppIconBadge() {
        FileLogUtils.d(TAG, "updateAppIconBadge: ");
        // Delegates the badge count to RxUtils; CallIntentsReceiver calls this at the end of its
        // handling.
        RxUtils.getInstance(this).updateAppIconBadge();
    }


    public void resetAppIconBadge() {
        FileLogUtils.d(TAG, "resetAppIconBadge: ");
        // Forces the launcher badge to 0.
        BadgeUtils.setBadge(this, 0);
    }

    public void setMessageViewInfo(long threadId, boolean isViewVisible) {
        mThreadId = threadId;
        mIsMsgViewVisible = isViewVisible;
        FileLogUtils.d(TAG, "setMessageViewInfo:  mIsViewVisible " + mIsMsgViewVisible +
                threadId + "== " + mThreadId);
    }

    public boolean isMessageViewActive(long threadId) {

        FileLogUtils.d(TAG,"isMessageViewActive  mIsViewVisible " + mIsMsgViewVisible
                + threadId + "== " + mThreadId + (threadId == mThreadId));

        // Example: after setMessageViewInfo(42, true), thread 42 gives true and thread 7 gives
        // false; after setMessageViewInfo(42, false), every thread gives false.
        if (mIsMsgViewVisible && (threadId == mThreadId)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Global broadcasts with an app-prefixed action are logged together with a RuntimeException
     * that is created only for its stack trace and never thrown, and they are still sent. The two
     * actions used by the reject intent factories are left out of the warning. getAction() is
     * dereferenced, so intents passed here need an action.
     */
    @Override
    public void sendBroadcast(@NonNull Intent intent) {
        // parameter validation
        if (((intent.getAction().startsWith("com.valsaro.uccapp")) || (intent.getAction().startsWith("com.norlerel.ucc")))
                && !intent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionNotificationRejectMeetingReq")
                && !intent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionNotificationRejectInvitationReq")) {
            FileLogUtils.w(TAG, "sendBroadcast() you should use LocalBroadcastManager for sending local intents. action = " + intent.getAction(), new RuntimeException());
        }
        super.sendBroadcast(intent);
    }

    /**
     * Only this two-argument overload is checked. The loop stops at the first action that starts
     * with either app prefix, so at most one warning is logged per call; actions containing
     * GPU_PROFILER under the first prefix are let through. Registration always goes ahead.
     */
    @Nullable
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        // parameter validation
        Iterator<String> itr = filter.actionsIterator();
        while (itr.hasNext()) {
            String action = itr.next();
            if ((action.startsWith("com.valsaro.uccapp") && !action.contains("GPU_PROFILER")) || (action.startsWith("com.norlerel.ucc"))) {
                FileLogUtils.w(TAG, "registerReceiver() you should use LocalBroadcastManager to register a broadcast receiver for local intents. action=" + action, new RuntimeException());
                break;
            }
        }

        return super.registerReceiver(receiver, filter);
    }
    /**
     * Rebuilds the sync line list from scratch. Position 0 is always the own account as
     * "uid:<uid>@<realm>", followed by the visible work lines. The index only grows for non-empty
     * lines, so every SyncLine index equals its position in mSyncLines. activateNextSyncLine and
     * getNextSyncLineInfo walk the list by position. Without a stored profile the list and the active line
     * are left untouched.
     */
    public void setSyncLines() {
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile != null) {
            String strUserPAI = "uid:" + profile.mUID + "@"
                    + profile.mTenantRealm;

            List<CWLData> getCWLData = ProfileRepositoryInteractor.getInstance(this).getAllRecordsFromCommonWorkLineTable(true/* get only visible record*/);
            mSyncLines.clear();
            // The active line is reset to the own-account entry on every rebuild, so a walk
            // through the lines starts again at position 0.
            mActiveSyncLine = new SyncLine(0, "tuid", strUserPAI);
            mSyncLines.add(mActiveSyncLine);
            int index = 0;
            for (CWLData cwlitem : getCWLData) {
                if (!TextUtils.isEmpty(cwlitem.getLine())) {
                    String strNumber = Utils.Number.extractOnlyNumberFromUri(cwlitem.getLine());
                    // Ten-digit numbers get +1 and eleven-digit numbers get +; other lengths, and
                    // numbers already starting with +, are kept as they are. Example: an extracted
                    // 5550100123 is stored as tel:+15550100123, and 15550100123 is also stored as
                    // tel:+15550100123.
                    if ((strNumber.length() == 10) && (!strNumber.startsWith("+"))) {
                        strNumber = "+1" + strNumber;
                    } else if ((strNumber.length() == 11) && (!strNumber.startsWith("+"))) {
                        strNumber = "+" + strNumber;
                    }
                    mSyncLines.add(new SyncLine(++index, "cwl", "tel:" + strNumber));
                }
            }
            FileLogUtils.d(TAG, "setSyncLines():" + mSyncLines.toString());
        }
    }

    public SyncLine getActiveSyncLine() {
        return mActiveSyncLine;
    }

    /**
     * Advances the active line by position. Returns false when there is no active line or the list is
     * empty. After the last line it wraps to the first and still returns false. For example, with
     * three lines and index 2 active, the active line becomes index 0 and the result is false, so
     * callers can treat false as the end of one full pass.
     */
    public boolean activateNextSyncLine() {
        if (((mActiveSyncLine == null) || (mSyncLines.isEmpty()))) {
            return false;
        }

        // indexOf depends on SyncLine equality; if the active line is no longer in the list it
        // returns -1, so position 0 becomes active and the result is true.
        int activePos = mSyncLines.indexOf(mActiveSyncLine);
        if (mSyncLines.size() > activePos + 1) {
            mActiveSyncLine = mSyncLines.get(activePos + 1);
            return true;
        } else {
            mActiveSyncLine = mSyncLines.get(0);
            FileLogUtils.d(TAG, "activateNextSyncLine(): " + mActiveSyncLine);
            return false;
        }
    }

    /**
     * Walks by line id rather than by mActiveSyncLine, and leaves mActiveSyncLine unchanged. An
     * empty id gives the first line; a match, ignoring case, gives the following id, or null after
     * the last one; an unknown id is logged and gives null. Example: with ids A, B and C, passing
     * B returns C and passing C returns null.
     */
    public String getNextSyncLineInfo(String curSyncLineInfo) {
        FileLogUtils.i(TAG, "getNextSyncLineInfo() curSyncLineInfo : " + curSyncLineInfo);
        if (mSyncLines.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(curSyncLineInfo)) {
            //return the first SyncLine
            return mSyncLines.get(0).getLineID();
        } else {
            for (int i = 0; i < mSyncLines.size(); i++) {
                SyncLine syncLine = mSyncLines.get(i);
                if (syncLine.getLineID().equalsIgnoreCase(curSyncLineInfo)) {
                    if (i == mSyncLines.size() - 1) {
                        return null;
                    } else {
                        return mSyncLines.get(i + 1).getLineID();
                    }
                }
            }
        }

        FileLogUtils.e(TAG, "getNextSyncLineInfo() mSyncLine does not contain curSyncLineInfo : " + curSyncLineInfo);
        return null;
    }

    /**
     * Both sides are reduced with NumberUtils.getMinMatch before comparing, so different formats
     * of the same number can match. Only the last matching line is removed, and mActiveSyncLine is
     * left unchanged even if it was that line.
     */
    public void removeFromSyncLines(String removeNumber) {
        String strNumber = Utils.Number.extractOnlyNumberFromUri(removeNumber);
        String minRemoveNum = NumberUtils.getInstance().getMinMatch(strNumber);
        SyncLine remove = null;
        for (SyncLine line : mSyncLines) {
            String strline = NumberUtils.getInstance().getMinMatch(line.getLineID());
            if (strline.equalsIgnoreCase(minRemoveNum)) {
                remove = line;
            }
        }
        if (remove != null) mSyncLines.remove(remove);
    }

    /**
     * Skips the add when any line already matches by getMinMatch. Otherwise the number is
     * normalized as in setSyncLines and stored with tel:, and its index is the list size, which
     * equals the position it takes. Example: an extracted 5550100123 added to a two-line list gets
     * index 2 and id tel:+15550100123.
     */
    public void addToSyncLines(String strAddNum) {
        String strNumber = Utils.Number.extractOnlyNumberFromUri(strAddNum);
        String minAddNum = NumberUtils.getInstance().getMinMatch(strNumber);
        boolean isContain = false;
        for (SyncLine line : mSyncLines) {
            String strline = NumberUtils.getInstance().getMinMatch(line.getLineID());
            if ( strline.equalsIgnoreCase(minAddNum)) {
                isContain = true;
            }
        }
        if (!isContain) {
            if ((strNumber != null) && (!strNumber.startsWith("+"))) {
                if(strNumber.length() == 10){
                    strNumber = "+1"+ strNumber;
                } else if(strNumber.length() == 11){
                    strNumber = "+"+ strNumber;
                }
            }
            mSyncLines.add(new SyncLine(mSyncLines.size(), "cwl", "tel:" + strNumber));
        }
    }

    public ImdnStatusHandler getImdnStatusHandler() {
        return mImdnStatusHandler;
    }

    public boolean isCallActivityActive() {
        return mIsCallActivityActive;
    }

    /**
     * When the call screen goes away, the oldest queued incoming call intent, if any, is started;
     * one intent is started per call, and the rest wait for the next false.
     */
    public void setCallActivityActive(boolean isCallActivityActive) {
        FileLogUtils.i(TAG, "setCallActivityActive() isCallActivityActive " + isCallActivityActive);
        mIsCallActivityActive = isCallActivityActive;

        if (!mIsCallActivityActive) {
            //start Activity for New Incoming Call
            if (incomingCallIntentQueue.size() > 0) {
                startActivity(incomingCallIntentQueue.poll());
            }
        }
    }

    /**
     * Queued intents are started only from setCallActivityActive(false); add on a LinkedList
     * always succeeds, so this returns true.
     */
    public boolean queueIncomingCallIntent(@NonNull Intent callIntent) {
        return incomingCallIntentQueue.add(callIntent);
    }

    /**
     * Returns the live list, so changes made by the caller and by CallIntentsReceiver are seen by
     * both.
     */
    public ArrayList<String> getIncomingCallEndSessionIdList() {
        return incomingCallEndSessionIdList;
    }

    /**
     * Synchronized, but it only subscribes and returns: the lookup runs on an io thread, and its
     * result or error is only logged on the main thread. Errors are consumed by the subscriber and
     * so never reach the RxJava error handler set in onCreate. The subscription is not kept, so it
     * cannot be cancelled.
     */
    public synchronized void createUserLineInfo(boolean initSyncManager) {
        FileLogUtils.d(TAG, "In createUserLineInfo()");
        resetSelfName();
        RxUtils.getInstance(this).getUserLineInfoObservable(this, initSyncManager)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result ->
                                FileLogUtils.d(TAG, "In createUserLineInfo: result is " + result),
                        throwable -> FileLogUtils.e(TAG, "In createUserLineInfo : " + throwable)
                );
    }

    /**
     * Replaces the stored static info only when it differs by equals; newUserLineInfo must be
     * non-null because its toString is called for the log.
     */
    public void updateUserLineInfo(UserLineInfo newUserLineInfo) {
        FileLogUtils.d(TAG, "In updateUserLineInfo: userLineInfo is " + newUserLineInfo.toString());
        if (mUserLineInfo == null || !mUserLineInfo.equals(newUserLineInfo)) {
            mUserLineInfo = newUserLineInfo;
        }
    }

    /**
     * When no lines are loaded yet, this starts an asynchronous refresh but still returns the
     * current, empty list; a caller sees lines only on a later call.
     */
    public List<String> getUserLineInfo() {
        if(mUserLineInfo.getUserLineInfoList().isEmpty()){
            FileLogUtils.d(TAG, "getUserLineInfo(): calling createUserLineInfo()");
            createUserLineInfo(false);
        }
        return mUserLineInfo.getUserLineInfoList();
    }

    /**
     * Cached in a static field; the full name is preferred and the display name used when the full
     * name is empty. Without a profile, or when both names are empty, nothing is cached and the
     * next call looks again.
     */
    public static String getSelfName() {
        if (TextUtils.isEmpty(mSelfName)) {
            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
            if (profile != null) {
                mSelfName = profile.getFullName();
                if (TextUtils.isEmpty(mSelfName)) {
                    mSelfName = profile.getDisplayName();
                }
            }
        }
        return mSelfName;
    }
    private void resetSelfName() { mSelfName = null; }

    public void resetUserLineInfo(){
        // Leaves an empty list behind, so the next getUserLineInfo call starts a refresh.
        mUserLineInfo = new UserLineInfo();
    }

    /**
     * Stores the logout status of the user
     * */
    public void storeUserLogoutStatus(boolean status){
        // Changes only the in-memory flag read by isUserLoggedOutStatus; the stored status that
        // onCreate and appIsInForeground read comes from PersistenceManager.
        mUserLoggedOutStatus = status;
    }

    /**
     * Returns the stored logout status of the user
     */
    public boolean isUserLoggedOutStatus(){
        return mUserLoggedOutStatus;
    }

    /**
     * Creates the login/logout handler on a separate thread (HandlerThread)
     */
    private void initializeLoginLogoutHandler() {
        // The thread has to be started before getLooper, which waits until the looper exists;
        // onCreate runs this before any use of getLoginLogoutHandler.
        mLoginLogoutHandlerThread =  new HandlerThread("ScreenLauncherHandlerThread");
        mLoginLogoutHandlerThread.start();
        mLoginLogoutHandler = new LoginLogoutHandler(mLoginLogoutHandlerThread.getLooper());
    }

    /**
     * Null until onCreate has called initializeLoginLogoutHandler.
     */
    public LoginLogoutHandler getLoginLogoutHandler() {
        return mLoginLogoutHandler;
    }

    public void setUnregisterAndDontLogout(boolean unRegisterAndDontLogout) {
        this.mUnregisterAndDontLogout = unRegisterAndDontLogout;
    }

    public boolean isUnregisterAndDontLogout() {
        return mUnregisterAndDontLogout;
    }

    /**
     * update TLS signing validation status and set it to HTTP Sync Client
     *
     * @param isEnabled true if TLS signing validation should be enabled; else false
     * @param persist set to true to persist the status in preferences
     */
    public void updateTLSValidationStatus(boolean isEnabled, boolean persist) {
        // Keeps three copies in step: this field, HttpSyncClient's static setting and, when
        // persist is true, the stored preference. onCreate reads the stored value and writes it
        // back with persist true, so in effect only the first two change there.
        isTLSValidationEnabled = isEnabled;

        // propagate the setting to sync framework
        HttpSyncClient.setTLSValidationEnabled(isEnabled);
        // persist setting if needed
        if (persist) {
            PersistenceManager.getInstance().setEnableTLSValidation(isEnabled);
        }
    }

    public boolean isTLSValidationEnabled() {
        return this.isTLSValidationEnabled;
    }


    /**
     * This method will be invoked by the framework, whenever the system requires app to clear up memory.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clear up Glide memory cache
        try {
            // System.gc only requests a collection. Glide trims its caches for the same level
            // inside the try, so a failure there is logged and does not escape the framework
            // callback; the switch below only logs the level.
            System.gc();
            Glide.get(getApplicationContext()).onTrimMemory(level);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Exception while clearing memory");
        }
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_COMPLETE:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_COMPLETE");
                break;
            case TRIM_MEMORY_BACKGROUND:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_MODERATE:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                FileLogUtils.d(TAG, "onTrimMemory() level = TRIM_MEMORY_UI_HIDDEN");
                break;
            default:
                FileLogUtils.w(TAG, "onTrimMemory() unexpected trim level = " + level);
                break;
        }
    }

    /**
     * This is method called when the app receives low memory
     */
    @Override
    public void onLowMemory() {
        // Logs the memory classes, the system memory info and this process's importance, and frees
        // nothing itself.
        super.onLowMemory();
        FileLogUtils.w(TAG, "onLowMemory()");

        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            FileLogUtils.w(TAG, "onLowMemory() large memory class = " + activityManager.getLargeMemoryClass());
            FileLogUtils.w(TAG, "onLowMemory() memory class = " + activityManager.getMemoryClass());

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            FileLogUtils.w(TAG, "onLowMemory() MemoryInfo: lowMemory = " + memoryInfo.lowMemory);
            FileLogUtils.w(TAG, "onLowMemory() MemoryInfo: threshold = " + memoryInfo.threshold);
            FileLogUtils.w(TAG, "onLowMemory() MemoryInfo: available memory = " + memoryInfo.availMem);
            FileLogUtils.w(TAG, "onLowMemory() MemoryInfo: total memory = " + memoryInfo.totalMem);
        }

        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: importance = " + runningAppProcessInfo.importance);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: importanceReasonCode = " + runningAppProcessInfo.importanceReasonCode);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: importanceReasonComponent = " + runningAppProcessInfo.importanceReasonComponent);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: importanceReasonPid = " + runningAppProcessInfo.importanceReasonPid);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: lastTrimLevel = " + runningAppProcessInfo.lastTrimLevel);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: lru = " + runningAppProcessInfo.lru);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: pid = " + runningAppProcessInfo.pid);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: processName = " + runningAppProcessInfo.processName);
        FileLogUtils.w(TAG, "onLowMemory() RunningAppProcessInfo: uid = " + runningAppProcessInfo.uid);
    }

    /**
     * Removing its own callbacks after running also drops any copy that is still queued, so queued
     * duplicates collapse into one reset.
     */
    private final Runnable resetAttachmentDownloadStatus = new Runnable() {
        @Override
        public void run() {
            resetAttachmentDownloadStatus();
            mStateHandler.removeCallbacks(resetAttachmentDownloadStatus);
        }
    };

    /**
     * Delegates to AttachmentRepository with this Application as the context.
     */
    private void resetAttachmentDownloadStatus() {
        AttachmentRepository.getInstance().resetDownloadStatus(this);
    }

    private void startAppCenterSDK() {
        // Returns early when App Center is already configured, so the start and the listener setup
        // happen once per process.
        if (AppCenter.isConfigured()) {
            return;
        }

        AppCenter.start(this, getString(R.string.app_center_id), Crashes.class);
        // The user id is the device identifier from getAppCenterUserId, or ANDROID_ID when that is
        // unavailable.
        String userId = getAppCenterUserId(this);
        AppCenter.setUserId(userId);

        // Every report is processed and sent without asking the user and without attachments; only
        // failed sends are logged, with the report summarized by errorReportToString.
        Crashes.setListener(new CrashesListener() {
            @Override
            public boolean shouldProcess(ErrorReport errorReport) {
                return true;
            }

            @Override
            public boolean shouldAwaitUserConfirmation() {
                return false;
            }

            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport errorReport) {
                return null;
            }

            @Override
            public void onBeforeSending(ErrorReport errorReport) {
            }

            @Override
            public void onSendingSucceeded(ErrorReport errorReport) {
            }

            @Override
            public void onSendingFailed(ErrorReport errorReport, Exception e) {
                FileLogUtils.e(TAG, "CrashesListener.onSendingFailed() " + errorReportToString(errorReport), e);
            }
        });
    }

    /**
     * Tries the IMEI on API 26 and above and getDeviceId below that, and only with
     * READ_PHONE_STATE granted. A SecurityException, which newer Android versions throw for these
     * identifiers, is logged; the method then falls back to Settings.Secure.ANDROID_ID, just as it
     * does for a null result or a missing permission.
     */
    public static String getAppCenterUserId(@NonNull Context context) {
        String deviceId = null;
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm;
            try {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                }
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "startAppCenterSDK()", e);
            }
        }

        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * Builds a one-line summary from the report's id, thread name, throwable and the two times,
     * for the send failure log.
     */
    @NonNull
    private static String errorReportToString(@NonNull ErrorReport errorReport) {
        return "ErrorReport{" +
                "id='" + errorReport.getId() + '\'' +
                ", threadName='" + errorReport.getThreadName() + '\'' +
                ", throwable='" + errorReport.getThrowable() + '\'' +
                ", appStartTime='" + errorReport.getAppStartTime() + '\'' +
                ", appErrorTime='" + errorReport.getAppErrorTime() + '\'' +
                '}';
    }

    public String getVmNumber() {
        return vmNumber;
    }

    public void setVmNumber(String vmNumber) {
        this.vmNumber = vmNumber;
    }

    /*
    * Returns whether the app is restricted in background (API 28 and above)
    * */
    public boolean isAppRestrictedInBg() {
        // ActivityManager.isBackgroundRestricted exists from API 28; earlier versions always
        // report false.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) ? am.isBackgroundRestricted() : false;
    }

    //Code to Handle Audio Focus
    AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Logs only, and focus changes not listed, such as a loss with ducking, are ignored. The
        // same listener instance has to be given to abandonAudioFocus so that it matches the
        // request made in requestAudioFocus.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                FileLogUtils.d(TAG, "onAudioFocusChange() AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                FileLogUtils.d(TAG, "onAudioFocusChange() AudioManager.AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                FileLogUtils.d(TAG, "onAudioFocusChange() AudioManager.AUDIOFOCUS_GAIN");
                break;
        }
    };

    /**
     * Calls routed through the Telecom framework get AUDIOFOCUS_REQUEST_GRANTED without any
     * request; everything else requests transient focus on the voice call stream and returns
     * AudioManager's result code.
     */
    public int requestAudioFocus(boolean forCall) {
        FileLogUtils.d(TAG, "requestAudioFocus() isCall=" + forCall);
        if (forCall && TelecomUtils.useTelecomFramework()) {
            // No need to request audio focus for telecom call
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            return (mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
        }
    }

    public void abandonFocus() {
        FileLogUtils.d(TAG, "abandonFocus()");

        // Resets the audio mode to MODE_NORMAL before abandoning focus, so a later
        // isNativeCallActive check sees MODE_NORMAL until the mode is changed again.
        AudioManager mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.abandonAudioFocus(audioFocusListener);
        } else {
            FileLogUtils.d(TAG, "abandonFocus() mAudioManager is null");
        }
    }

    /**
     * Handles the local actions registered in registerIntentReceiver, picking a branch by exact
     * action string. After any branch, or when the action is null, the app icon badge is updated;
     * the three early returns in the incoming meeting branch skip that update. Registered actions
     * without a branch here, such as the incoming IM text, new file transfer and resume music
     * actions, only update the badge.
     */
    private class CallIntentsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent returns before the badge update.
            if (intent == null) {
                return;
            }

            if (intent.getAction() != null) {
                String strRemoteUri = null;
                String strCallId = null;
                String sessionId = null;
                String strDisplayName = null;
                String strInvitationLineInfoPAFHeader = null;
                boolean success = false;

                FileLogUtils.i(TAG, "UCCMainApp onReceive(): " + intent.getAction());
                if ("com.valsaro.uccapp.android.CallEndInd".equals(intent.getAction())) {

                    FileLogUtils.i(TAG, "UCCMainApp onReceive() UCCServiceIntent.Calls.CALL_END_IND: ");
                    // The notification and ringtone are stopped in every case; audio devices and
                    // focus are released here only when no call screen is active.
                    NotificationMngr.getInstance().cancelCallNotification();
                    CallNotifier.getInstance().stopPlayingRingtone();
                    sessionId = intent.getStringExtra("extra_call_session_id");

                    if(!isCallActivityActive()) {
                        CallNotifier.getInstance().releaseAudioDevices();
                        abandonFocus();
                    }
                    // The ended session id is recorded before the ended broadcast goes out, so
                    // listeners of that broadcast can already find it in the list.
                    incomingCallEndSessionIdList.add(sessionId);
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCServiceIntent.Calls.getCallEndedIndIntent(sessionId));

                } else if ("com.valsaro.uccapp.android.IncomingMeetingInd".equals(intent.getAction())) {
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() UCCServiceIntent.Meeting.INCOMING_MEETING_IND: ");

                    // Three checks drop the meeting without any reply: a native call in progress,
                    // two or more entries in the shared call detail map, or a current CallActivity
                    // that already holds this meeting id.
                    if (TelecomUtils.isNativeCallInProgress(UCCMainApp.getInstance().getApplicationContext())) {
                        FileLogUtils.i(TAG, "CallIntentsReceiver(): Native call in progress: Rejecting call incoming meeting !");
                        return;
                    }

                    if ((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null) && (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() >= 2)) {
                        FileLogUtils.d(TAG, "SharedCallsDetailInfo size is >=2, hence returning");
                        return;
                    }

                    //Handle Initiate Exchange Meeting
                    strRemoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                    strDisplayName = intent.getStringExtra("extra_display_name");
                    strCallId = intent.getStringExtra("extra_meeting_id");
                    strInvitationLineInfoPAFHeader = intent.getStringExtra("extra_lineinfo_paf_header");

                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strRemoteUri: " + strRemoteUri);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strMeetingId: " + strCallId);

                    Activity activity = UCCMainApp.getInstance().getCurrentActivity();
                    if (activity instanceof CallActivity) {
                        CallActivity callActivity = (CallActivity) activity;
                        boolean exists = callActivity.isMeetingIdExists(strCallId);
                        if (exists) {
                            FileLogUtils.i(TAG, "INCOMING_MEETING_IND : " + strCallId + " in progress and ignore mew request!");
                            return;
                        }
                    }

                    // Only after passing those checks is the meeting handed to TelecomUtils, with
                    // the remote URI, display name, PAF header and meeting id.
                    TelecomUtils.initiateIncomingMeeting(UCCMainApp.getInstance().getApplicationContext(), strRemoteUri, strDisplayName, strInvitationLineInfoPAFHeader, strCallId);
                } else if ("com.valsaro.uccapp.android.ActionMeetingterminateInd".equals(intent.getAction())) {

                    FileLogUtils.i(TAG, "UCCMainApp onReceive() UCCServiceIntent.Meeting.UCC_MEETING_TERMINATE_IND: ");
                    // Mirrors the call end branch, keyed by meeting id instead of session id.
                    NotificationMngr.getInstance().cancelCallNotification();
                    CallNotifier.getInstance().stopPlayingRingtone();
                    if(!isCallActivityActive()) {
                        CallNotifier.getInstance().releaseAudioDevices();
                        abandonFocus();
                    }
                    strCallId = intent.getStringExtra("extra_meeting_id");
                    incomingCallEndSessionIdList.add(strCallId);
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingTerminatedIndIntent(strCallId));

                } else if ("com.valsaro.uccapp.android.IncomingScheduleMeetingInd".equals(intent.getAction())) {

                    //Entire info from schedule sync
                    strRemoteUri = intent.getStringExtra("extra_meeting_remote_uri");
                    strCallId = intent.getStringExtra("extra_meeting_id");
                    String password = intent.getStringExtra("extra_password");
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() Schedule Meeting strRemoteUri: " + strRemoteUri);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() Schedule Meeting strMeetingId: " + strCallId);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() Schedule Meeting strmeetingPwd set: " + !TextUtils.isEmpty(password));

                    String strMeetingPwd = null;
                    // A missing or empty password, or the literal "null", leaves strMeetingPwd
                    // null, so the join info carries no participant password.
                    if (!TextUtils.isEmpty(password) && !password.equalsIgnoreCase("null")) {
                        strMeetingPwd = password;
                    }

                    //Setup schedule conf info
                    ScheduleConfJoinInfo schConfJoinInfo = new ScheduleConfJoinInfo();
                    schConfJoinInfo.setConferenceId(strCallId);
                    schConfJoinInfo.setHostPassword(null);
                    schConfJoinInfo.setParticipantPassword(strMeetingPwd);
                    schConfJoinInfo.setDisplayName(strRemoteUri);
                    schConfJoinInfo.setHost(false);

                    //the conference screen, which reads the join info (the action alone resolves to the call screen)
                    Intent i = new Intent("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd");
                    i.setClass(UCCMainApp.getInstance().getApplicationContext(), ConferenceAudioActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("extra_meeting_id", strCallId);
                    i.putParcelableArrayListExtra(
                            "extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(strRemoteUri));
                    i.putExtra("extra_schedule_conf_join_info", schConfJoinInfo);

                    // The request code is the current time in seconds, cast to int. Sending the
                    // PendingIntent starts the conference screen; if it was cancelled, the error
                    // is logged and nothing starts.
                    PendingIntent pi = PendingIntent.getActivity(UCCMainApp.getInstance().getApplicationContext(), (int)(System.currentTimeMillis() / 1000), i, 0);
                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                        FileLogUtils.e(TAG, "INCOMING_SCHEDULEDMEETING_IND : PendingIntent.CanceledException" + e.getMessage());
                    }
                    FileLogUtils.i(TAG, "Show PendingIntent " +strCallId );

                } else if ("com.valsaro.uccapp.android.ActionScreenShareReceivedNewInd".equals(intent.getAction())) {

                    strCallId = intent.getStringExtra("extra_screenshare_session_id");
                    strRemoteUri = intent.getStringExtra("extra_remote_uri");

                    FileLogUtils.i(TAG, "UCC_SCREENSHARE_RECEIEVED_NEW_IND");
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() sessionId: " + strCallId);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strRemoteUri: " + strRemoteUri);

                    // In the background only a notification is posted; in the foreground an intent
                    // with only an action is sent, so intent resolution picks the activity that
                    // handles the incoming screen share action.
                    if (UCCMainApp.getInstance().isAppInBackground()) {
                        FileLogUtils.i(TAG, "App is in background launch the notification");
                        NotificationMngr.getInstance().notifyIncomingScreenShare(strRemoteUri, strCallId);

                    } else {
                        FileLogUtils.i(TAG, "App is in foreground launch the dialog activity");
                        Intent i = new Intent();
                        i.setAction("com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqInd");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("extra_remote_uri", strRemoteUri);
                        i.putExtra("extra_screenshare_session_id", strCallId);

                        PendingIntent pi = PendingIntent.getActivity(UCCMainApp.getInstance().getApplicationContext(), (int) (System.currentTimeMillis() / 1000), i, 0);
                        try {
                            pi.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("com.valsaro.uccapp.android.ActionIMRNNativeMsgInd".equals(intent.getAction())) {
                            String nativeLineInfo = intent.getStringExtra("extra_imrn_nativeLine_info");
                            String calledPartyNumber = intent.getStringExtra("extra_imrn_cgpn");
                            // An incoming call is registered only when native line info is
                            // present; the called party number may be null.
                            if (nativeLineInfo != null) {
                                CsCallLineDataSource.registerIncommingCall(getApplicationContext(), nativeLineInfo, calledPartyNumber, null);
                            }
                } else if ("com.valsaro.uccapp.android.ActionIMRNGetcnf".equals(intent.getAction())) {
                            boolean status = intent.getBooleanExtra("extra_imrn_cnf_status", false);

                            // Stores the called and calling party numbers for the next
                            // ActionIMRNRecvInd, or clears both on failure; that branch reads
                            // them, so this confirmation has to arrive first.
                            if(status){
                                mOtherPartyNum = intent.getStringExtra("extra_imrn_callED_party");
                                mAssertedNum = intent.getStringExtra("extra_imrn_calling_party");
                                FileLogUtils.d(TAG, "onReceive() UCC_IMRN_GET_CNF  status=true, mOtherPartyNum="+mOtherPartyNum+", mAssertedNum="+mAssertedNum);
                            } else {
                                FileLogUtils.d(TAG, "onReceive() UCC_IMRN_GET_CNF  status=false, mOtherPartyNum="+mOtherPartyNum+", mAssertedNum="+mAssertedNum);
                                mOtherPartyNum = null;
                                mAssertedNum = null;
                            }

                } else if ("com.valsaro.uccapp.android.ActionIMRNRecvInd".equals(intent.getAction())) {
                    String lineInfo = intent.getStringExtra("extra_imrn_value");
                    String status = intent.getStringExtra("exra_imrn_status");
                    FileLogUtils.i(TAG, "UCC_IMRN_RECEIVED_IND => Number: " + lineInfo + " Status: " + status);

                    // Only the exact status "ok" places the call; any other value shows the
                    // failure toast.
                    if (status.equals("ok")) {
                        CsCallLineDataSource.registerOutgoingCall(getApplicationContext(), lineInfo, mAssertedNum, mOtherPartyNum);

                        // ACTION_CALL places the call directly and needs the CALL_PHONE
                        // permission. The data URI is the received line with tel: added when
                        // missing, and the gateway extras carry the original called number and
                        // this package. Example: lineInfo 5550100 becomes tel:5550100.
                        final Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (lineInfo.startsWith("tel:")) {
                            callIntent.setData(Uri.parse(lineInfo));
                        } else {
                            callIntent.setData(Uri.parse("tel:" + lineInfo));
                        }
                        if (mOtherPartyNum.startsWith("tel:")) {
                            callIntent.putExtra(TelecomManager.GATEWAY_ORIGINAL_ADDRESS, Uri.parse(mOtherPartyNum));
                        } else {
                            callIntent.putExtra(TelecomManager.GATEWAY_ORIGINAL_ADDRESS, Uri.fromParts("tel", mOtherPartyNum, null));
                        }
                        callIntent.putExtra(TelecomManager.GATEWAY_PROVIDER_PACKAGE, getPackageName());
                        UCCMainApp.getInstance().startActivity(callIntent);
                    } else {
                        FileLogUtils.i(TAG, "IMRN failed ! =>");
                        UCCMainApp.getInstance().showToast("IMRN request failed!");
                    }
                } else if ("com.valsaro.uccapp.android.ActionWBReceivedNewInd".equals(intent.getAction())) {
                    strRemoteUri = intent.getStringExtra("extra_remote_uri");
                    strCallId = intent.getStringExtra("extra_screenshare_session_id");

                    FileLogUtils.i(TAG, "UCC_WB_RECEIEVED_NEW_IND");
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strCallId: " + strCallId);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strRemoteUri: " + strRemoteUri);

                    // The one-to-one create intent carries no NEW_TASK flag of its own, so the
                    // flag is added before starting it from the Application context.
                    Intent i = UCCMainApp.getInstance().createIncomingWhiteBoardReqIntent(strRemoteUri, strCallId, true, false /*isMeeting*/);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UCCMainApp.getInstance().startActivity(i);

                } else if("com.valsaro.uccapp.android.ActionMeetingWBReceieveStatusInd".equals(intent.getAction())) {
                    String strStatus = intent.getStringExtra("extra_status_code");
                    strCallId = intent.getStringExtra("extra_screenshare_session_id");

                    FileLogUtils.i(TAG, "UCC_MEETING_WB_RECEIVE_STATUS_IND");
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() strMeetingId: " + strCallId);
                    FileLogUtils.i(TAG, "UCCMainApp onReceive() status: " + strStatus);
                    // Only the status "on" opens the meeting whiteboard, with an empty remote URI;
                    // any other status is only logged.
                    if (strStatus.equals("on")) {
                        Intent i = UCCMainApp.getInstance().createIncomingWhiteBoardReqIntent("", strCallId, true, true/*isMeeting*/);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UCCMainApp.getInstance().startActivity(i);
                    }

                } else if ("com.valsaro.uccapp.android.ActionMStoreLogsPNSInd".equals(intent.getAction())) {
                    String strLogId = intent.getStringExtra("extra_mstore_logs_pns_data");
                    FileLogUtils.i(TAG, "UCC_MSTORE_LOGS_PNS_IND =>" + strLogId);

                    FileLogUtils.d(TAG, "UCC_MSTORE_LOGS_PNS_IND(): " +
                            ", send intent to UCCAppHandler");
                    // Queued for UCCAppHandler at IMMEDIATE priority, carrying the log id from the
                    // push.
                    UCCAppHandler.getInstance().postQueue(
                            UCCAppServiceIntents.Interface.getProcessPnsReqIntent(strLogId, Priority.IMMEDIATE, false));
                } else if ("UCCAppServiceIntents.ActionSyncInProgress".equals(intent.getAction())) {
                    // Marks a sync as running for isSyncInProgress and records the folder for
                    // getCurrentSyncFolder.
                    mSyncInProgress = true;
                    mCurrentSyncFolder = intent.getStringExtra("UCCAppServiceIntents.ExtraFolderName");
                } else if ("UCCAppServiceIntents.ActionSyncCompleted".equals(intent.getAction())) {
                    // Clears the flag but keeps the folder name from the completion intent, then
                    // queues deletion of empty message threads at DEFAULT priority.
                    mSyncInProgress = false;
                    mCurrentSyncFolder = intent.getStringExtra("UCCAppServiceIntents.ExtraFolderName");
                    FileLogUtils.d(TAG, "ACTION_SYNC_COMPLETED : send intent to UCCAppHandler with Action ACTION_DELETE_EMPTY_MESSAGE_THREADS_REQ");
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDeleteEmptyMessageThreadsReqIntent(Priority.DEFAULT, false));

                } else if ("com.valsaro.uccapp.android.ActionSimStateChange".equalsIgnoreCase(intent.getAction())) {
                    // Matched with equalsIgnoreCase, unlike the other actions; the request success
                    // flag, false when absent, is stored as the SIM removed flag.
                    success = intent.getBooleanExtra("extra_was_request_successful", false);
                    FileLogUtils.d(TAG, "SIM_STATE_CHANGE => + " + success);
                    PersistenceManager.getInstance().setIsSIMRemoved(success);
                }

            }

            updateAppIconBadge();
        }
    }

    //If activity is finishing ore being created we know we are in transitional state. This is a delayed method which checks after some time if we are really in stable state
    private final Runnable handleCheckStableActivityStateLater = new Runnable() {
        @Override
        public void run() {
            // Removing queued copies first collapses a burst of requests: calls at 0 ms and 200 ms
            // each queue this runnable, the copy due at 500 ms runs and drops the one due at 700
            // ms. The lifecycle callbacks, if they exist, are then told the state is stable.
            mStateHandler.removeCallbacks(handleCheckStableActivityStateLater);
            if (mActivityLifecycleCallbacks != null) {
                mActivityLifecycleCallbacks.stableActivityStateAchieved();
            }
        }
    };
}
