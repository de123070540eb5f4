/*
 * Runs the whole sign-in and sign-out cycle on one screen. A federated login page loads in a
 * WebView, and Google accounts detour through Google Sign-In. The resulting IAM authorization code
 * is traded through the login presenter for an access token and a profile. A WRG auth code then
 * drives SDK registration, and OnUCCRegisterSuccess opens the dashboard. Sign-out runs logout()
 * and then uccUnRegister(), whose callback starts the BIF sign-out page; its completion clears
 * state and reloads the login page. mLoginState and the stored user logout status decide what to
 * redo on each launch or resume.
 */
package com.norlerel.ucc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.synclibrary.rest.HttpSyncClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.util.RootDetectService;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.ContactsSyncJobService;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.common.dialogs.SimpleMessageDialog;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.core.widget.CircularProgressDialog;
import com.norlerel.ucc.data.source.repository.BlockedDialogStatusRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.OAuth2WebViewFederatedInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.domain.interactor.login.impl.FetchProfileInteractorImpl;
import com.norlerel.ucc.domain.interactor.login.impl.OAuth2WebViewFederatedInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenterImpl;
import com.norlerel.ucc.presenter.login.LoginPresenter;
import com.norlerel.ucc.presenter.login.impl.LoginPresenterImpl;
import com.norlerel.ucc.presenter.uccsdk.UCCRegView;
import com.norlerel.ucc.security.fingerlock.AppLockManager;
import com.norlerel.ucc.settings.preference.NotificationSettingsPreference;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.dialog.AppUpgradeDialog;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginState;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;
import com.microsoft.appcenter.AppCenter;
import com.valsaro.asdk.AsdkAgent;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * This Activity class contacts the wrg and authorizes the account and generates the access token, and
 * contains all the necessary codes to register account on the device.
 */
public class LoginActivity extends AppCompatActivity
    implements GoogleApiClient.OnConnectionFailedListener, LoginPresenter.LoginView, UCCRegView,
    OAuth2WebViewFederatedInteractor.Callback, GoogleApiClient.ConnectionCallbacks {
    /**
     * Action of the intent built by getLogoutAndRetainDataIntent. onNewIntent routes it to
     * logout(), and so does onCreate unless the launch came from recents; both read KEEP_CACHE
     * with a default of true.
     */
    public static final String ACTION_LOGOUT = "log_out_action";
    /**
     * Action set by getLogoutAndRetainDataRateLimitIntent. onCreate finishes its normal setup and
     * then reports EXTRA_RESPONSE_CODE, defaulting to 400, through OnUCCReceivedRegisterError.
     */
    public static final String ACTION_RATE_LIMIT = "rate_limit_action";
    public static final String EXTRA_RETAIN_DATA = "extra_retain_data";
    public static final String EXTRA_RESPONSE_CODE = "error_code";
    /**
     * Handled in both onCreate and onNewIntent by setting mLoggingOut and calling
     * startBIFSignOut().
     */
    public static final String ACTION_BIF_SIGNOUT="bif_signout";
    /**
     * Set by getRecVersionIntent. onCreate answers it by running validateVersionControl and
     * setting versionDialogue, so the next onResume returns early once.
     */
    public static final String ACTION_REC_MIN_VERSION_REACHED="rec_min_version_reached";
    /**
     * A registration error with this response code gets a Retry/Cancel dialog. Retry calls
     * uccRegister(null); Cancel starts the BIF sign-out and stores the logout status as true.
     */
    public static final int MAX_INSTANCES_RESPONSE_CODE = 409;
    /**
     * Request code whose activity result calls onBackPressed().
     */
    private static final int DASHBOARD_LANDING_CODE = 1002;
    /**
     * Milliseconds onResume waits before sending REGISTER_OR_NAVIGATE_TO_DASHBOARD to
     * mLauncherInstance.
     */
    private static final int DELAY_REGISTER_OR_NAVIGATE_TO_DASHBOARD = 100;
    private static final String TAG = "LoginActivity";

    /**
     * Read by initializeWebView, which forces the "_prod" environment only while this is true.
     * onCreate sets it to false just before making that call.
     */
    public static boolean initializingStage;
    /**
     * Static, so it outlives this activity instance. logout() copies the stored IAM access token
     * here, and the next initializeLoginViewForNewLogin queues a revoke request with it and then
     * clears it. An app-upgrade logout sets it to null, so no revoke is sent.
     */
    private static String mKeepTokenForRevoke;
    /**
     * Holds the WRG auth code received in RedirectWithWRG_AuthCode; clearAllValues resets it.
     */
    private static String mSDKRegistration_Code;
    /**
     * Shared by the rate-limit and recommended-version intent builders. Only the first of them in
     * an activity lifetime clears the task; onDestroy resets the flag.
     */
    private static boolean isClearTaskCalled = false;
    @BindView(R.id.logout_button)
    Button mLogoutButton;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.layout_centre_logo)
    ImageView mLayoutCentreLogo;
    @BindView(R.id.temp_logo)
    ImageView mTempLogo;
    @BindView(R.id.temp_bottom_logo)
    ImageView mTempBottomLogo;
    @BindView(R.id.temp_logo_spinner_layout)
    RelativeLayout mTempLogoSpinnerLayout;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.bottom_logo)
    ImageView mBottomLogo;
    /**
     * Wraps mWebView for the OAuth2 page flow. It is created lazily wherever it is needed and
     * recreated by startBIFSignOut. clearAllValues sets it to null after calling its
     * cleanupWebView, so any code that uses it after a clear must create it again.
     */
    OAuth2WebViewFederatedInteractorImpl mWebViewClientFederatedLoginInteractor;
    @BindView(R.id.status_update)
    TextView mStatusText;
    @BindView(R.id.linear_container)
    LinearLayout mLinearLayoutContainer;
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.temp_progress_wheel)
    View mTempProgressWheel;
    @BindView(R.id.progress_wheel)
    View mProgressWheel;
    @BindView(R.id.login_progress)
    View mProgressView;
    @BindView(R.id.text_view)
    TextView mTextView;
    @BindView(R.id.textLayout)
    LinearLayout textViewLayout;
    @BindView(R.id.login_activity_layout)
    FrameLayout mLoginActivityLayout;
    //helper vars
    FederatedLogin mFederatedLogin = null;
    UserProfile mUserProfile = null;
    /**
     * Gates the delayed REGISTER_OR_NAVIGATE_TO_DASHBOARD message in onResume.
     * OnUCCRegisterSuccess sets it back to true when location services are off, so the next resume
     * tries again.
     */
    boolean mInitializeRegistrationOrNavigateToDashboard = true;
    private String mClientServerId = null;
    private String mServerFedAuthCode = null;
    /**
     * mClientServerId, this URL and mGUI_URL_toBeRedirectedTo are all captured from the same
     * federated redirect in UrlRedirectedFromFederatedResult. They are consumed after Google
     * sign-in to compose the URL that goes back to the login server.
     */
    private String mGoogleRedirectURL_Saved = null;
    /**
     * Prevents a second Google sign-in for the same redirect. It is cleared when the sign-in
     * result arrives, by resetGoogleSignInDone, and by clearAllValues.
     */
    private boolean mGoogleSignInDone = false;
    private String mIAMAuthorizationCode = null;
    private String mGUI_URL_toBeRedirectedTo = null;
    /**
     * Re-entry guard for startBIFSignOut. It is set when a sign-out page is launched and cleared
     * only in BIFSignOutCompleted, so duplicate requests in between are ignored.
     */
    private boolean mBIFSignoutStarted = false;
    private String composedURL;
    /**
     * Set when the user leaves for Wi-Fi settings from the no-data dialog. onResume uses it to
     * show the no-data panel if the connection is still down on return.
     */
    private boolean mIsNavigatedToSettings;
    private GoogleApiClient mGoogleApiClient;
    private ProfilePresenter mUserProfilePresenter = null;
    private LoginPresenter mPresenter;
    private Context mContext = null;
    /**
     * Makes signIn build mGoogleApiClient only once per activity; later calls reuse the same
     * client.
     */
    private boolean mCreatedGoogleApiClient = false;
    /**
     * Enables the deep wipe in clearAllValues: user, contact, WebView and blocked-dialog
     * preferences, the profile repository, the config file and the cache. clearAllValues resets it
     * to false every time it runs, so it must be set just before the call that should wipe.
     */
    private boolean mClearCacheAfterSignOut = false;
    /**
     * Read only by logout(). When it is set and the user is already logged out, logout() drops the
     * pending revoke token and goes straight to a full clear and BIF sign-out.
     */
    boolean mLogoutFromAppUpgrade = false;
    /**
     * Lets displaySignInErrorDialog and displaySignInErrorDialogAfterForceLogout show at most one
     * dialog. UrlRedirectedFromFederatedResult clears it for the next attempt.
     */
    private boolean errorAlreadyShown;

    /**
     * This field and mProfileResultSuccessful keep the last profile result, so onActivityResult
     * can replay getProfileResult after the upgrade screen returns.
     */
    private JSONObject mJsonProfile;
    private boolean mProfileResultSuccessful;
    private HandlerThread mHandlerThread;
    private ScreenLauncherHandler mLauncherInstance;
    /**
     * Message codes for mLauncherInstance. USER_PROFILE_ACTIVE follows a stored profile, and
     * onResume posts REGISTER_OR_NAVIGATE_TO_DASHBOARD. onDestroy removes pending messages of that
     * second kind only.
     */
    static final int USER_PROFILE_ACTIVE = 1001;
    static final int REGISTER_OR_NAVIGATE_TO_DASHBOARD = 1003;
    static final int NAVIGATE_TO_LOGIN_SCREEN = 1004;
    /**
     * Tracks how far login or sign-out has progressed. onResume, showConnectionBanner and the
     * registration callbacks read or set it to decide what to resume.
     */
    private LoginState mLoginState;
    /**
     * Set when onCreate starts the version check, so the onResume that follows skips its
     * navigation logic once.
     */
    private boolean versionDialogue = false;
    /**
     * Widens the deep wipe in clearAllValues to the PersistenceManager preferences and user line
     * info, keeping only the environment type. logout() sets it; it is cleared after use and in
     * onDestroy.
     */
    private boolean mClearUserPersistanceManager = false;
    private CircularProgressDialog mDialog;
    private View mNoDataConnectionPanel;
    private AlertDialog mNoDataAlert;
    /**
     * One-shot guard, so launchDashboardActivity starts the main screen at most once. Once it is
     * set, showConnectionBanner no longer acts on this screen.
     */
    private boolean mDashboardActivityLaunched = false;
    /**
     * Marks a sign-out in progress. It decides whether startBIFSignOut shows the WebView or the
     * spinner, and whether GoogleLoginSuccess with no URL signs out or shows an error.
     */
    private boolean mLoggingOut = false;

    static String mSDKRegistration_UserID;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so the
     * runnables below run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Same shape as DialogInterface.OnClickListener. ShowDialog accepts either listener as null
     * and then does nothing for that button.
     */
    interface DialogOnclickListner {
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Posted from UrlRedirectedFromFederatedResult after any pending copy is removed, so at most
     * one is queued. Without READ_PHONE_STATE, or when no agent service is returned, it only logs.
     */
    private final Runnable handleFetchMSISDNFromEUISDK = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "EUISDK -> In handleFetchMSISDNFromEUISDK(), Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number");
            //if permission is not there, skip the ConnectToEUISDK and MSISDN fetching logic
            if (PermissionUtils.hasPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                EUISDKImpl euisdkImpl = EUISDKImpl.getInstance();
                AsdkAgent agentService = euisdkImpl.getEUISDKAgentService(getApplicationContext());
                if(agentService!=null){
                    euisdkImpl.getDAT(getApplicationContext(), agentService, false);
                } else {
                    FileLogUtils.d(TAG, "EUISDK -> In handleFetchMSISDNFromEUISDK(), Cannot connect to agent Service. AgentService is null");
                }
            }
            else {
                FileLogUtils.d(TAG, "EUISDK -> In handleFetchMSISDNFromEUISDK(): No READ_PHONE_STATE permission");
            }
        }
    };

    /**
     * Posted 10 ms after RedirectWithWRG_AuthCode binds the profile presenter. Its answer comes
     * back through onUserPreferenceResponse.
     */
    private final Runnable handleFetchUserPreference = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "handleFetchUserPreference. run() calling mUserProfilePresenter.getUserPreferences() " + mUserProfilePresenter);
            if (mUserProfilePresenter != null) {
                mUserProfilePresenter.getUserPreferences();
            }
        }
    };

    /**
     * Posted from onUserPreferenceResponse before the unbind runnable. The main queue runs them in
     * order, so this runs while mUserProfilePresenter is still set.
     */
    private final Runnable handleFetchFMFMObject = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "handleFetchUserPreference. run() calling mUserProfilePresenter.getUserPreferences()");
            mUserProfilePresenter.getFreshFMFMObject();
        }
    };


    /* Getting intent for logout */
    public static Intent getLogoutAndRetainDataIntent() {
        // Builds the plain logout intent. With KEEP_CACHE false, a user not yet logged out takes
        // the logout() branch that removes the app-lock passcode keys. CLEAR_TOP with NEW_TASK and
        // CLEAR_TASK discards the rest of the task first.
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), LoginActivity.class);
        intent.setAction(ACTION_LOGOUT);
        intent.putExtra(EXTRA_RETAIN_DATA, true);
        intent.putExtra("KEEP_CACHE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Like the logout intent, but with ACTION_RATE_LIMIT and an error code. Example: errorCode 429
     * makes onCreate call OnUCCReceivedRegisterError(429, 0, -1). 429 is not 409 and the action
     * code is not 1, so the default case of the 4xx switch shows the network error dialog with
     * only OK.
     */
    public static Intent getLogoutAndRetainDataRateLimitIntent(int errorCode) {
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), LoginActivity.class);
        intent.setAction(ACTION_RATE_LIMIT);
        intent.putExtra(EXTRA_RETAIN_DATA, true);
        intent.putExtra(EXTRA_RESPONSE_CODE, errorCode);
        intent.putExtra("KEEP_CACHE", false);
        // The first call in an activity lifetime clears the task; later calls only add NEW_TASK
        // until onDestroy resets the flag. Example: two rate-limit errors in a row give
        // CLEAR_TASK|NEW_TASK and then NEW_TASK alone.
        if (!isClearTaskCalled) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            isClearTaskCalled = true;
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Restarts the screen for a version check and follows the same clear-task rule as the
     * rate-limit intent.
     */
    public static Intent getRecVersionIntent() {
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), LoginActivity.class);
        intent.setAction(ACTION_REC_MIN_VERSION_REACHED);
        intent.putExtra(EXTRA_RETAIN_DATA, true);
        intent.putExtra("KEEP_CACHE", false);
        if (!isClearTaskCalled) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            isClearTaskCalled = true;
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Carries no CLEAR_TASK. Whichever of onCreate or onNewIntent receives it sets mLoggingOut and
     * runs startBIFSignOut.
     */
    public static Intent getBIFSignoutIntent(){
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), LoginActivity.class);
        intent.setAction(ACTION_BIF_SIGNOUT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Lets the presenter ask whether a sign-out is under way.
     */
    @Override
    public boolean isLoggingOut() {
        return mLoggingOut;
    }

    /**
     * Besides storing the flag, it moves mLoginState to RECEIVED_ERROR_CODE for either value of
     * bState.
     */
    @Override
    public void resetLoggingOut(boolean bState) {
        mLoginState.setLoginState(LoginState.LOGIN_STATE.RECEIVED_ERROR_CODE);
        mLoggingOut = bState;
    }

    @Override
    public void resetGoogleSignInDone() {
        mGoogleSignInDone = false;
    }

    /**
     * Same as showConnectionBanner with airplane mode reported off. Showing it hides the WebView
     * behind the no-data dialog.
     */
    @Override
    public void showNoConnectivityScreen(boolean show) {
        showConnectionBanner(show, false);
    }

    /**
     * Only the first grant result is checked. On grant, the file logger is set up and the WebView
     * is shown. On refusal, the WebView is hidden and a dialog either closes the activity or asks
     * again. The displayed-dialog flag is cleared in every case, which lets onResume continue its
     * navigation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FileLogUtils.initialize();
            FileLogUtils.d(TAG, "In onRequestPermissionsResult(): changing the visibility of webview to VISIBLE");
            mWebView.setVisibility(View.VISIBLE);

        } else {
            mWebView.setVisibility(View.GONE);
            AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.setTitle("Permissions Alert");
            builder.setMessage("All permissions have to be accepted in order to log in");
            builder.setButton(AlertDialog.BUTTON_NEGATIVE, "Close app",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            builder.setButton(AlertDialog.BUTTON_POSITIVE, "Continue to permissions",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Permission.mayRequestAllPermission((LoginActivity) mContext);
                    }
                });
            builder.show();
        }

        Permission.setPermissionsDialogIsDisplayed(false);
    }

    /**
     * Handles logout or BIF sign-out requests that reach an existing instance; any other action is
     * logged and ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogUtils.d(TAG, "onNewIntent");
        String intentAction = intent.getAction();
        if (!TextUtils.isEmpty(intentAction) && intentAction.equals(ACTION_LOGOUT)) {
            showProgressBar();
            FileLogUtils.d(TAG, "onNewIntent(): intentAction : " + intentAction + ", calling logout()");
            logout(intent.getBooleanExtra("KEEP_CACHE", true));
        }
        else if (!TextUtils.isEmpty(intentAction) && ACTION_BIF_SIGNOUT.equals(intentAction)) {
            mLoggingOut = true;
            startBIFSignOut();
            FileLogUtils.d(TAG, "onNewIntent(): intentAction : " + intentAction + ", BIF Signout - ACTION_BIF_SIGNOUT !");
        }
        else {
            FileLogUtils.d(TAG, "onNewIntent(): intentAction : " + intentAction + ", invalid intent!");
        }
    }

    /**
     * Decides on launch whether to sign out, hand off a share, or set up for login or dashboard
     * navigation; onResume does the actual navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate");

        // Created first because resetLoggingOut, onResume and the sign-out paths use it even when
        // onCreate returns early below.
        mLoginState = new LoginState();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mContext = this;
        boolean bLogoutAction = false;
        boolean bRateLimitAction = false;
        // Fallback response code for a rate-limit intent that carries none.
        int errorCode = 400;
        Intent intent = getIntent();

        if (intent != null && intent.getAction() != null) {
            FileLogUtils.d(TAG, "onCreate action: " + intent.getAction());
            bLogoutAction = intent.getAction().equals(ACTION_LOGOUT);
            bRateLimitAction = intent.getAction().equals(ACTION_RATE_LIMIT);
        }


        // Root detection starts on every launch except a logout; logout() stops the same service.
        if (!bLogoutAction) {
            Utils.startService(this, new Intent(this, RootDetectService.class));

        }

        boolean isPasswordChanged = PersistenceManager.getInstance().getIsPasswordChanged();
        boolean bLogoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();

        FileLogUtils.d(TAG, "isPasswordChanged " + isPasswordChanged + " wasLaunchedFromRecents "
            + wasLaunchedFromRecents());

        boolean isKillAndLaunch = false;

        // Password-changed flag set, user not logged out, and SDK still in its initial state: this
        // is treated as a kill-and-launch and routed into the logout path below.
        if(isPasswordChanged && !bLogoutStatus && SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
            isKillAndLaunch = true;
        }

        // A logout opened from recents skips this block, so reopening an old logout entry from
        // history does not sign out again. Returning here leaves mLauncherInstance and mPresenter
        // unset; onResume checks mLauncherInstance for null.
        if ((bLogoutAction && !wasLaunchedFromRecents()) || isKillAndLaunch) {

            mLayoutCentreLogo.setVisibility(View.GONE);
            hideWebView();
            showProgressBar();
            mLoggingOut = true;

            FileLogUtils.d(TAG, "In onCreate(): calling logout()");

            if(isKillAndLaunch){
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_was_request_successful", true);
                bundle.putBoolean("isKillAndLaunch", isKillAndLaunch);
                // The kill-and-launch case is posted to the app's login/logout handler with code
                // 999 instead of calling logout() directly.
                UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(bundle, 999);
            }
            else {
                logout(intent.getBooleanExtra("KEEP_CACHE", true));
            }
            return;
        }
        else if (ACTION_BIF_SIGNOUT.equals(intent.getAction())) {

            mLoggingOut = true;
            startBIFSignOut();
            return;
        }
        else if(intent != null &&
            (Intent.ACTION_SEND.equals(intent.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))
            && !PersistenceManager.getInstance().getUserLogoutStatus()){
            startMessagesActivity(intent);
            finish();
            return;
        }

        // onResume schedules registration or dashboard navigation only while this is true.
        mInitializeRegistrationOrNavigateToDashboard = !bLogoutAction || wasLaunchedFromRecents();
        mUserProfile = PersistenceManager.getInstance().getUserProfile();
        PersistenceManager.getInstance().getUserLogoutStatus();

        // Background looper for mLauncherInstance; onDestroy quits it.
        mHandlerThread = new HandlerThread("ScreenLauncherHandlerThread");
        mHandlerThread.start();
        mLauncherInstance = new ScreenLauncherHandler(LoginActivity.this, mHandlerThread.getLooper());

        // Logout launches do not ask for permissions.
        if (!bLogoutAction)
            Permission.mayRequestAllPermission((LoginActivity) mContext);

        StatusBarUtils.setActivityStatusBarColor(this);

        // If the version is acceptable or the user picks Later, a stored profile with the user
        // logged in goes to the dashboard; otherwise the login page is reloaded. In both cases
        // this activity then finishes.
        if((getIntent() != null) && ACTION_REC_MIN_VERSION_REACHED.equals(getIntent().getAction())){
            FileLogUtils.d(TAG, "In onCreate(): device-config version change or recTimer expiry");
            versionDialogue = true;
            validateVersionControl(new AppUpgradeListener() {
                @Override
                public void onProceedLogin() {
                    FileLogUtils.d(TAG, "In onCreate(): validateVersionControl -> = onProceedLogin()");
                    if ((mUserProfile != null) && !PersistenceManager.getInstance().getUserLogoutStatus()) {
                        launchDashboardActivity();
                    } else {
                        FileLogUtils.d(TAG, "In onCreate(): mUserProfile == null, restart login");
                        initializeLoginViewForNewLogin();
                    }
                    finish();
                }

                @Override
                public void onSignOut(boolean bSignOut) {
                    FileLogUtils.d(TAG, "In onCreate(): validateVersionControl -> = onSignOut("+ !bSignOut+")");
                    logout(!bSignOut);
                }
            });
        }

        FileLogUtils.w(TAG, "onCreate()..");



        // Set before initializeWebView so its production-environment override is skipped.
        initializingStage = false;
        initializeWebView();
        boolean isAppUpgradeInvokedStatus = PersistenceManager.getInstance().getIsAppUpgradeInvokedStatus();

        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        boolean appUpgraded = PersistenceManager.getInstance().getIsAppUpgraded();
        FileLogUtils.d(TAG, "onCreate(): logoutStatus is " + logoutStatus + ", appUpgraded is " + appUpgraded + ", isAppUpgradeInvokedStatus is " + isAppUpgradeInvokedStatus);

        // Logged out after an upgrade: both upgrade flags are cleared, the cache is deleted, and a
        // temporary interactor clears the WebView cache before all web storage is dropped. Logged
        // in with both upgrade flags set: only the flags are cleared.
        if (logoutStatus && (appUpgraded || isAppUpgradeInvokedStatus)) {
            PersistenceManager.getInstance().storeAppUpgradeStatus(false);
            PersistenceManager.getInstance().storeAppUpgradeInvoked(false);
            deleteCache(mContext);

            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
            mWebViewClientFederatedLoginInteractor.setupWebView();

            if (mWebViewClientFederatedLoginInteractor != null) {
                FileLogUtils.d(TAG, "calling clearWebViewCache from clearWebViewCookies");
                mWebViewClientFederatedLoginInteractor.clearWebViewCache();
                mWebViewClientFederatedLoginInteractor = null;
            }
            WebStorage.getInstance().deleteAllData();
        }
        else if(!logoutStatus && appUpgraded && isAppUpgradeInvokedStatus){
            PersistenceManager.getInstance().storeAppUpgradeStatus(false);
            PersistenceManager.getInstance().storeAppUpgradeInvoked(false);
        }

        else {
            // On any other launch, it checks whether this build's versionCode is listed in
            // force_full_sync_version. Example: listed 250, stored last reset 240, running 250
            // gives a deep clearAllValues and stores 250, so the next launch of 250 skips the
            // reset.
            int[] forceSyncArray = mContext.getResources()
                .getIntArray(R.array.force_full_sync_version);
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                int resetFlag = PersistenceManager.getInstance().getLastResetAppVersion();
                for (int forceSyncVersion : forceSyncArray) {
                    if (forceSyncVersion == versionCode) {
                        if (resetFlag != versionCode) {
                            FileLogUtils.w(TAG, "onCreate(): Resetting app, due to version upgrade");
                            mClearCacheAfterSignOut = true;
                            clearAllValues(true);
                            PersistenceManager.getInstance().storeLastResetAppVersion(versionCode);
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }


        // Presenter used for the access-token, profile and VM service profile requests; it reports
        // back through this activity's view methods.
        mPresenter = new LoginPresenterImpl(ThreadExecutor.getInstance(),
            MainThreadImpl.getInstance(), this, this);

        // A resolvable Play Services problem shows Google's own resolution dialog. An unresolvable
        // one is only logged, and login continues.
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            FileLogUtils.w(TAG, "GCM Google Play Services not ready");
            if (api.isUserResolvableError(result)) {
                api.showErrorDialogFragment(this, result, 0, null);
            } else {
                FileLogUtils.w(TAG, "GCM Google Play Services - unrecoverable error");
            }
        }

        if (ConnectivityUtils.isInternetConnectivityAvailable(this)) {
            checkForUpdates();
        }

        FileLogUtils.d(TAG, "In OnCreate(), intentAction is " + intent.getAction());
        // Runs after setup, so the rate-limit error dialog appears over a prepared screen with a
        // presenter in place.
        if (bRateLimitAction) {
            errorCode = intent.getIntExtra(EXTRA_RESPONSE_CODE, 400);
            OnUCCReceivedRegisterError(errorCode, 0, -1);
        }
    }

    private void checkForUpdates() {
    }

    private void unregisterManagers() {
    }

    /**
     * Callback for the user-preference request started by handleFetchUserPreference; the status is
     * only logged.
     */
    public void onUserPreferenceResponse(boolean status) {
        FileLogUtils.d(TAG, "User -preference status:" + status);
        // The sign-in's next step, the FMFM object (its tenant profile carries the company directory
        // download flag): asked before the unBind below, so its answer opens no profile screen here.
        mHandler.post(handleFetchFMFMObject);
        // Dropping the presenter turns a still-pending handleFetchUserPreference into a no-op.
        // Posted: this runs inside the interactor's loop over its callbacks, which unBind changes.
        mHandler.post(() -> {
        mUserProfilePresenter.unBind();
        mUserProfilePresenter = null;
        });
    }

    /**
     * Tests the launched-from-history bit in the launch flags. Example: flags 0x10100000 include
     * that bit (0x00100000), so the result is true.
     */
    private boolean wasLaunchedFromRecents() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
            == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Deletes every entry in the app's data directory, which is the parent of the cache directory,
     * except "lib".
     */
    public void clearApplicationData() {
        FileLogUtils.d(TAG, "clearApplicationData()");
        File cache = this.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Recurses into directories and empties them, but leaves the directory entry itself in place.
     * The recursive call comes before the &&, so one failure does not stop the remaining
     * deletions. It returns true for null, and a directory's result is false if any file inside
     * failed.
     */
    public static boolean deleteFile(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                boolean success = true;
                for (String aChildren : children) {
                    success = deleteFile(new File(dir, aChildren)) && success;
                }
                return success;
            } else {
                return dir.delete();
            }
        }

        return true;
    }

    /**
     * Hides the logo, status text and wheel that are shown during the token and profile requests.
     */
    @Override
    public void HideLoadingSpiner() {

        mLogo.setVisibility(View.GONE);
        mBottomLogo.setVisibility(View.GONE);
        textViewLayout.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
    }

    /**
     * Drops the HTTP client, the device-config state and the stored device_config_json.txt, then
     * finishes and relaunches this screen so the next run starts from scratch.
     */
    private void restartLogin() {
        Intent intent = new Intent(this, LoginActivity.class);


        HttpRetrofitClient.getInstance().releaseResources();
        DeviceConfigParams.getInstance().releaseResources();
        deleteFile(new File(UCCMainApp.getInstance().getFilesDir(), "device_config_json.txt"));


        finish();
        startActivity(intent);
    }

    /**
     * Clears the default Google account and reconnects, so the next sign-in asks for an account
     * again. The callback is then unregistered, so this runs once per registration made in signIn.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        FileLogger.d("userlog", TAG, "onConnected():");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.unregisterConnectionCallbacks(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        FileLogger.d("userlog", TAG, "onConnectionSuspended():" + i);
    }

    /**
     * Forces the production environment when initializingStage is set; onCreate clears that flag
     * beforehand.
     */
    private void initializeWebView() {
        if (initializingStage) {
            LoginUtils.getInstance().setTestEnviormentType("_prod");
            PersistenceManager.getInstance().storeEnvironmentType("_prod");
        }
    }

    /**
     * Decides where a launch goes, in this order. Guest mode in a conference returns to the
     * conference. A logged-out user gets the login page. An SDK still in its initial state reuses
     * the stored session for a new registration. Otherwise a stored profile leads to the
     * dashboard, which only happens when bLaunchDasbhoard is true.
     */
    void initializeRegistrationOrNavigateToDashboard(boolean bLaunchDasbhoard) {

        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus:"
            + logoutStatus + " is GuestMode : " + UCCMainApp.getInstance().isGuestMode());

        // Guest mode during an active conference brings the conference screen back to the front
        // and closes this one.
        if (UCCMainApp.getInstance().isConferenceActive() && UCCMainApp.getInstance().isGuestMode()
        ) {
            Intent intent = new Intent(this, ConferenceAudioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionBringToFront");
            startActivity(intent);
            finish();
        } else if (logoutStatus) {

            runOnUiThread(() -> {
                mLayoutCentreLogo.setVisibility(View.GONE);
                initializeLoginViewForNewLogin();
            });
        } else if (SDKManager.getInstance().isUCCSdkRegistered() ==
            PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
            FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, App was killed");
            // Forgets when the upgrade dialog was last shown; validateVersionControl compares that
            // time against the refresh interval.
            PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(),
                "dialogShownTimeStamp");
            // With every line deactivated there is nothing to register, so the stored profile is
            // loaded and USER_PROFILE_ACTIVE is sent without calling uccRegister.
            if (PersistenceManager.getInstance().getUccIsActDeactivation()) {
                FileLogUtils.d(TAG, "All lines are deactivated skip registration and launch dashboard");
                mUserProfile = PersistenceManager.getInstance().getUserProfile();
                runOnUiThread(() -> {
                    mLayoutCentreLogo.setVisibility(View.GONE);
                    FileLogUtils.d(TAG, "In initializeRegistrationOrNavigateToDashboard()----1-----: changing the visibility of webview to VISIBLE");
                    showWebView();
                    hideProgressBar();
                });
                mLauncherInstance.sendEmptyMessage(USER_PROFILE_ACTIVE);
                return;
            }

            // Parses the device config and applies the bundled brand theme example before any
            // registration runs.
            DeviceConfigParser.getInstance().parseDeviceConfig(mContext, null);
            final String fileString = FileUtils.convertStreamToString(
                getResources().openRawResource(
                    R.raw.brand_theme_example));
            BrandTheme.getInstance().processThemeConfig(fileString);

            String strSessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
            FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() strSessionInfo = " + strSessionInfo);
            // A session is stored, so the profile is refreshed in the background when an IAM token
            // exists, and the centre logo stays up while registration runs.
            if (strSessionInfo != null && strSessionInfo.length() > 0) {
                /* App was killed, but a UCC session is still stored */

                if (!TextUtils.isEmpty(PersistenceManager.getInstance().getIAMAccessToken())) {
                    FetchProfileInteractorImpl.getInstance(mContext, (LoginPresenterImpl) mPresenter,
                        true).execute();
                }
                runOnUiThread(() -> mLayoutCentreLogo.setVisibility(View.VISIBLE));

                mUserProfile = PersistenceManager.getInstance().getUserProfile();

                // Navigation and uccRegister(null) happen only with location services on;
                // otherwise the screen stays on the logo.
                if (Permission.checkIsLocationServiceEnabled(this)) {
                    //controls should not directly  move to dashboard but check whether it was shared intent or
                    //normal launch intent and take further steps
                    Intent intent = getIntent();
                    if (intent != null && (Intent.ACTION_SEND.equals(intent.getAction())
                        || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
                        startMessagesActivity(intent);
                    } else if (mUserProfile != null) {
                        // The dashboard launch comes before uccRegister(null), so registration
                        // proceeds while the main screen opens.
                        launchDashboardActivity();
                    }

                    uccRegister(null);
                }
            } else {
                /* userlogoutStatus is false, but no session info is stored, so lets perform login again */
                runOnUiThread(() -> {
                    mLayoutCentreLogo.setVisibility(View.GONE);
                    initializeLoginViewForNewLogin();
                });
            }

        } else {
            mUserProfile = PersistenceManager.getInstance().getUserProfile();
            if (mUserProfile != null) {
                FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, mUserProfile != null");

                if (!TextUtils.isEmpty(PersistenceManager.getInstance().getIAMAccessToken())) {
                    FetchProfileInteractorImpl.getInstance(mContext, (LoginPresenterImpl) mPresenter,
                        true).execute();
                }

                runOnUiThread(() -> {
                    mLinearLayoutContainer.removeView(mProgressView);
                    mLinearLayoutContainer.removeView(mWebView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    mLinearLayoutContainer.setVisibility(View.GONE);

                    if (bLaunchDasbhoard) {
                        FileLogUtils.d(TAG, "In initializeRegistrationOrNavigateToDashboard()----2-----: changing the visibility of webview to VISIBLE");
                        showWebView();
                        hideProgressBar();
                        mLauncherInstance.sendEmptyMessage(USER_PROFILE_ACTIVE);
                    }
                });


            } else {
                FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, mUserProfile == null");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initializeLoginViewForNewLogin();
                    }
                });

            }
        }
    }

    /**
     * The flag makes this run only once. CLEAR_TASK|NEW_TASK drops the login task, and the stored
     * profile's UID is passed as extra_user_did, or null when there is no profile.
     */
    @Override
    public void launchDashboardActivity() {
        if (!mDashboardActivityLaunched) {
            FileLogUtils.d(TAG, "launchDashboardActivity()");
            mDashboardActivityLaunched = true;
            Intent intent = new Intent(this, UCCMainApp.getInstance().getMainActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_user_did", mUserProfile == null ? null : mUserProfile.mUID);
            startActivity(intent);
            finish();

        }
    }

    /* Initialize login view - start loading the SD web login page
   */
    private void initializeLoginViewForNewLogin() {

        /* revoke token on new login */
        if (!TextUtils.isEmpty(mKeepTokenForRevoke)) {
            // A token left by logout() is revoked through the app handler queue before the new
            // login starts, then cleared so the revoke is sent only once.
            Intent intent = UCCAppServiceIntents.Interface.getRevokeCredentialsReqIntent
                (UUID.randomUUID().toString(), LoginUtils.getInstance().getBIFSignOutURL(), mKeepTokenForRevoke, false);
            UCCAppHandler.getInstance().postQueue(intent);
            mKeepTokenForRevoke = null;
        } else {
            FileLogUtils.d(TAG, "initializeLoginViewForNewLogin() token revoke skipped, token is empty");
        }

        // Registers this activity for registration callbacks before the login page loads.
        UCCSDKRegistrationHelper.getInstance().setListener(this);

        // With no stored session the user counts as logged out, so a restart before registration
        // comes back to the login page.
        if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo()) &&
            !PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d(TAG, "In initializeLoginViewForNewLogin(): storing UserLogoutStatus as true");
            PersistenceManager.getInstance().storeUserLogoutStatus(true);

        }


        // Reuses the objects that survived a previous attempt; the interactor is set up only when
        // it is newly created.
        if (mFederatedLogin == null) {
            mFederatedLogin = new FederatedLogin();
        }

        if (mWebViewClientFederatedLoginInteractor == null) {
            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
            mWebViewClientFederatedLoginInteractor.setupWebView();
        }

        // Loads the federated starting URL, then resets the badge and notifications for the new
        // user.
        String startingURL = LoginUtils.getInstance().getFederatedLoginStartingURL();
        FileLogUtils.d(TAG, "getFederatedLoginStartingURL() :" + startingURL);
        mWebViewClientFederatedLoginInteractor.loadFederatedUrl(startingURL, true);
        mLoginState.setLoginState(LoginState.LOGIN_STATE.LOGIN_STARTED);
        UCCMainApp.getInstance().resetAppIconBadge();
        FileLogUtils.d(TAG, "In initializeLoginViewForNewLogin(): calling NotificationMngr.getInstance().clearAll()");
        NotificationMngr.getInstance().clearAll();

    }

    /**
     * Order matters here: the version-dialog skip comes first, then a pending BIF sign-out after
     * unregister, then the logout guard, and only then the delayed registration or dashboard
     * message. After a profile result, the WRG auth-code request is sent again.
     */
    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()");

        if(versionDialogue){
            versionDialogue = false;
            return;
        }

        FileLogUtils.d(TAG, " mBIFSignoutStarted : " + mBIFSignoutStarted + ", mLoginState.getLoginState() : " + mLoginState.getLoginState());

        // An unregister that finished while no sign-out page was running is completed here.
        if (!mBIFSignoutStarted && (mLoginState.getLoginState() == LoginState.LOGIN_STATE.UCC_UNREGISTER_FINISHED)) {
            FileLogUtils.d(TAG, " onResume, bif signout triggered");
            startBIFSignOut();
            return;
        }

        // A screen opened for logout stays where it is instead of navigating to the dashboard.
        // While the permissions dialog is up, both this guard and the next step are skipped.
        if (!Permission.isPermissionsDialogIsDisplayed() && (getIntent() != null) && ACTION_LOGOUT.equals(getIntent().getAction())) {
            // We are comming from a logout. So we do not want to
            // relaunch the Dashboard Activity
            return;
        }

        // mLauncherInstance is null when onCreate returned early.
        if (!Permission.isPermissionsDialogIsDisplayed() && mInitializeRegistrationOrNavigateToDashboard && mLauncherInstance != null)
            mLauncherInstance.sendEmptyMessageDelayed(REGISTER_OR_NAVIGATE_TO_DASHBOARD, DELAY_REGISTER_OR_NAVIGATE_TO_DASHBOARD);

        AppCenter.setUserId(UCCMainApp.getAppCenterUserId(getApplicationContext()));

        // Returning from Wi-Fi settings while still offline shows the no-data panel, inflating it
        // if needed.
        if (mIsNavigatedToSettings && !ConnectivityUtils.isInternetConnectivityAvailable(this)) {
            mIsNavigatedToSettings = false;
            if (mNoDataConnectionPanel == null) {
                mNoDataConnectionPanel = ((ViewStub) LoginActivity.this.findViewById(R.id.stub_no_data_connection_login)).inflate();
            }
            mNoDataConnectionPanel.setVisibility(View.VISIBLE);
        }

        // After a profile result, for example on returning from the VM PIN screen, the WRG
        // auth-code request is repeated in the WebView.
        if (mLoginState.getLoginState() == LoginState.LOGIN_STATE.RECEIVED_PROFILE_RESULT) {
            String wrgUrl = LoginUtils.getInstance().getWRGAuthCodeRequestURL();
            if (mWebViewClientFederatedLoginInteractor == null) {
                mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
                mWebViewClientFederatedLoginInteractor.setupWebView();
            }
            mWebViewClientFederatedLoginInteractor.initiateRedirectToWRGWithAuthCode(wrgUrl, true);
        }

    }

    /**
     * Builds the Google client once, requesting a server auth code for mClientServerId, the email,
     * and each space-separated value in the URL's scope parameter. Later calls reuse the client
     * and reset its default account through onConnected. Example: the scope "email profile" adds
     * two Scope objects.
     */
    private void signIn(Uri url) {
        FileLogUtils.d(TAG, "Google signIn() mCreatedGoogleApiClient: " + mCreatedGoogleApiClient);

        if (!mCreatedGoogleApiClient) {
            mCreatedGoogleApiClient = true;
            GoogleSignInOptions.Builder googleSignInOptionsBuilder = new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestServerAuthCode(mClientServerId, false)
                .requestEmail();

            String mScopes = url.getQueryParameter("scope");
            if (!TextUtils.isEmpty(mScopes)) {
                String scopes[] = mScopes.split(" ");
                if (scopes.length > 0) {
                    for (String scope : scopes) {
                        googleSignInOptionsBuilder.requestScopes(new Scope(scope));
                        FileLogUtils.d(TAG, "Google signIn() signIn, add scope: " + scope);
                    }
                }
            }

            GoogleSignInOptions gso = googleSignInOptionsBuilder.build();
            GoogleSignIn.getClient(this, gso);

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        } else if (mGoogleApiClient != null) {
            // A client that is already connected is handled at once; one still connecting gets
            // this activity as its callback, so onConnected runs when it finishes.
            if (mGoogleApiClient.isConnected()) {
                onConnected(null);
            } else if (mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.registerConnectionCallbacks(this);
            }
        }
        FileLogUtils.d(TAG, "Google signIn() starting Intent ");
        // The WebView is hidden behind the spinner while the account picker is open; the result
        // returns to onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        hideWebView();
        showProgressBar();
        startActivityForResult(signInIntent, LoginUtils.RC_SIGN_IN);
    }

    /**
     * A connection failure brings the login page back and removes the spinner.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        FileLogUtils.d(TAG, "onConnectionFailed:" + connectionResult);
        FileLogUtils.d(TAG, "In onConnectionFailed(): changing the visibility of webview to VISIBLE");
        FileLogger.d("userlog", TAG, "onConnectionFailed:" + connectionResult);
        showWebView();
        hideProgressBar();
    }

    /* Google Sign in callbacks */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the Google sign-in result, the dashboard landing result, the return from the
        // upgrade screen, and the credential resolution under request code 4.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LoginUtils.RC_SIGN_IN) {
            // mGoogleSignInDone is cleared so a later redirect can start sign-in again.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            mGoogleSignInDone = false;
            FileLogUtils.d(TAG, "In onActivityResult(): GoogleSignInResult is " + result);
            FileLogUtils.d(TAG, "In onActivityResult(): requestCode is " + requestCode);
            FileLogUtils.d(TAG, "In onActivityResult(): resultCode is " + resultCode);
            // On failure or cancel, the saved Google credentials are requested instead. A
            // successful request only logs; a failed one that has a resolution starts it.
            if (result == null || !result.isSuccess()) {

                /* If automatic sign in is required, during google sign-in
                 * we are directed to the google page and we should not
                 * enable and disable web view
                 */
                runOnUiThread(() -> {


                    CredentialRequest count = new CredentialRequest.Builder()
                        .setAccountTypes(IdentityProviders.GOOGLE)
                        .setPasswordLoginSupported(true)
                        .build();
                    // Without a client the credential request cannot run, so the error dialog is
                    // shown instead.
                    if (mGoogleApiClient == null) {
                        FileLogUtils.e(TAG, "mGoogle client is null, we need to find out why ");
                        displaySignInErrorDialog(false, -1);
                        return;
                    }
                    Auth.CredentialsApi.request(mGoogleApiClient, count).setResultCallback(
                        new ResultCallback<CredentialRequestResult>() {
                            @Override
                            public void onResult(CredentialRequestResult credentialRequestResult) {
                                FileLogUtils.d(TAG, "onResult");

                                /*
                                 * We need not enable webview, we should wait for google response,ie: on
                                 * activity result to enable webview
                                 */
                                if (credentialRequestResult != null && credentialRequestResult.getStatus().isSuccess()) {
                                    FileLogUtils.d(TAG, "get credential from credential app successful");
                                    Credential credential = credentialRequestResult.getCredential();
                                    if (credential == null) {
                                        FileLogUtils.w(TAG, "credential not found");
                                    }
                                } else {
                                    FileLogUtils.w(TAG, "unsuc to get credential from credential app... show resolution activity");
                                    // The resolution result arrives in onActivityResult() with request code 4
                                    if (credentialRequestResult != null
                                        && credentialRequestResult.getStatus().hasResolution()) {
                                        try {
                                            credentialRequestResult.getStatus()
                                                .startResolutionForResult(LoginActivity.this, 4);
                                        } catch (IntentSender.SendIntentException e) {
                                            FileLogUtils.e(TAG, "credential resolution failed " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        });

                });

            } else {
                handleSignInResult(result, resultCode);
            }


        } else if (requestCode == DASHBOARD_LANDING_CODE) {
            onBackPressed();
        } else if (requestCode == VersionChecker.REQUEST_CODE_UPGRADE) {
            /* App Update finished. Lets proceed to dashboard */
            FileLogUtils.d(TAG, "In onActivityResult(), REQUEST_CODE_UPGRADE -> storeAppUpgradeInvoked to false");
            // After the upgrade screen returns, the saved profile result is replayed with
            // fromAppUpgrade false.
            PersistenceManager.getInstance().storeAppUpgradeInvoked(false);
            getProfileResult(mProfileResultSuccessful, mJsonProfile, false);
        }

        else if (requestCode == 4) {
            // A credential picked during resolution is passed to the account manager to get a
            // token; no data shows the WebView and an error dialog.
            if (data != null && data.getExtras() != null) {
                // Trying to get a token right away
                Credential credentialToGetAuthTokenFor =
                    (Credential) data.getExtras().getParcelable(Credential.EXTRA_KEY);
                {
                    if (credentialToGetAuthTokenFor != null) {
                        UCCAccountManager.getInstance().getAuthToken(credentialToGetAuthTokenFor, this);
                    }
                }
            } else {
                // No credential was returned
                FileLogUtils.d(TAG, "credential is null, we cant authenticate, display dialog");
                showWebView();
                displaySignInErrorDialog(false, -1);
            }
        }
    }

    /**
     * On success, the URL back to the login server is built from the saved redirect, the server
     * auth code and the GUI target, and loaded. A failure other than cancel shows the error
     * dialog. A cancel signs out. In every case the Google client is reset so the next attempt
     * starts clean.
     */
    private void handleSignInResult(GoogleSignInResult result, int resultCode) {

        FileLogUtils.d(TAG, "handleSignInResult:" + result.isSuccess());
        boolean userPressedBack = false;

        // Signed in successfully, show authenticated UI.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String tokenId = (acct != null) ? acct.getIdToken() : null;
            mServerFedAuthCode = (acct != null) ? acct.getServerAuthCode() : null;
            FileLogUtils.d(TAG, "handleSignInResult: tokenId = " + (tokenId != null ? "*****" : null)
                + "  serverAuthCode = " + (mServerFedAuthCode != null ? "*****" : null));
            FileLogUtils.d(TAG, "Account displayName :" + ((acct != null) ? acct.getDisplayName() : null));
            // A completed Google sign-in clears the password-changed flag, so the next launch is
            // not taken as a kill-and-launch.
            PersistenceManager.getInstance().storeIfPasswordChanged(false);

            if (mFederatedLogin == null) {
                mFederatedLogin = new FederatedLogin();
            }

            String preparedURL = mFederatedLogin.getAfterSignInPreparedForGoogleURL(
                mGoogleRedirectURL_Saved, mServerFedAuthCode, mGUI_URL_toBeRedirectedTo);

            if (preparedURL != null) {
                FileLogUtils.d(TAG, "handleSignInResult: composedURL = " + preparedURL);
                FileLogUtils.d(TAG, "GetSeconFactorStatus() " + PersistenceManager.getInstance().getSecondFactorStatus());
                mLogo.setVisibility(View.GONE);
                mBottomLogo.setVisibility(View.GONE);
                textViewLayout.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.GONE);
                hideProgressBar();
                // Kept in the field for Redirect and office365loginSuccess, which send it on.
                composedURL = preparedURL;

                if (mWebViewClientFederatedLoginInteractor == null) {
                    mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
                    mWebViewClientFederatedLoginInteractor.setupWebView();
                }

                mWebViewClientFederatedLoginInteractor.loadFederatedUrl(preparedURL, false);
            } else {
                FileLogUtils.d(TAG, "handleSignInResult: Failed preparing composedURL!");
                displaySignInErrorDialog(false, result.getStatus().getStatusCode());
            }

        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Sign-in failed, show the error.
            PersistenceManager.getInstance().storeIfPasswordChanged(false);
            FileLogUtils.d(TAG, "handleSignInResult: Google login Failed!,  result.getStatus().getStatusCode() is " +
                result.getStatus().getStatusCode() + ", result.getStatus().getStatusMessage() is " + result.getStatus().getStatusMessage());
            displaySignInErrorDialog(false, result.getStatus().getStatusCode());
        } else {
            userPressedBack = true;
            FileLogUtils.d(TAG, "user pressed back");
        }

        // Clears the chosen account when the sign-in API is connected; otherwise it only
        // reconnects.
        if (mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API))
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        else if (mGoogleApiClient != null)
            mGoogleApiClient.reconnect();

        // Back from the account picker: the result is not a success, so signoutBif(true) clears
        // state and starts the BIF sign-out.
        if (userPressedBack) {
            mLoggingOut = true;
            signoutBif(!result.isSuccess());
        }
    }

    /**
     * Runs once until BIFSignOutCompleted. It recreates the login objects, notifies the
     * login/logout handler with code 998, resets line info, cleans the WebView, invalidates the
     * WRG code, and loads the sign-out URL carrying the IAM access token. Example: the token abc
     * becomes the query parameter tokens=at:abc, encoded by Uri.Builder.
     */
    final void startBIFSignOut() {
        FileLogUtils.d(TAG, "bifsignout " + mBIFSignoutStarted);
        if (!mBIFSignoutStarted) {
            mBIFSignoutStarted = true;
            mLoginState.setLoginState(LoginState.LOGIN_STATE.BIF_SIGNOUT_STARTED);
            mFederatedLogin = new FederatedLogin();
            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
            mWebViewClientFederatedLoginInteractor.setupWebView();
            UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(null, 998);
            UCCMainApp.getInstance().resetUserLineInfo();

            // While logging out, the WebView stays hidden behind the spinner; otherwise the page
            // is shown.
            runOnUiThread(() -> {
                if (!mLoggingOut) {
                    FileLogUtils.d(TAG, "In startBIFSignOut(): changing the visibility of webview to VISIBLE");
                    showWebView();
                    hideProgressBar();
                } else {
                    FileLogUtils.d(TAG, "In startBIFSignOut(): changing the visibility of webview to GONE and showing the ProgressBar");
                    hideWebView();
                    showProgressBar();
                }

                mWebView.stopLoading();
                FileLogUtils.d(TAG, "calling cleanupWebView from startBIFSignOut --> cleanupoWebViewCache() keepWebView=true");
                mWebViewClientFederatedLoginInteractor.cleanupWebView(true);
            });
            invalidateWRGCode();
            String ssoBaseUrl = LoginUtils.getInstance().getBIFSignOutURL();
            String startingUrl = LoginUtils.getInstance().getFederatedLoginStartingURL();

            String strIAMAccessToken = PersistenceManager.getInstance().getIAMAccessToken();
            Uri.Builder signoutUriBuilder = Uri.parse(ssoBaseUrl)
                .buildUpon()
                .appendQueryParameter("tokens", "at:" + strIAMAccessToken);
            String signoutUri = signoutUriBuilder.build().toString();

            runOnUiThread(() -> mWebViewClientFederatedLoginInteractor.initiateBIFSignOut(signoutUri, true));
        }
    }

    /**
     * Clears the status text and logos before reloading the login page.
     */
    private void jumpToFederatedLoginPage() {

        //Reset the view the way it started..
        mTextView.setText("");
        textViewLayout.setVisibility(View.GONE);
        if (mLogo != null) {
            mLogo.setVisibility(View.GONE);
        }
        if (mBottomLogo != null) {
            mBottomLogo.setVisibility(View.GONE);
        }
        initializeLoginViewForNewLogin();

    }

    /**
     * Exceptions from the deletion are logged and ignored.
     */
    private static void deleteCache(Context context) {
        FileLogUtils.d(TAG, "deleteCache()");
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false. It also
     * returns false for null or for a path that is neither a file nor a directory. Example: a
     * cache holding one undeletable file leaves that directory in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Tears down sync, contact interactors, the HTTP sync client and app lock, saves the IAM token
     * for revoking, deletes the account, and clears contact preferences and notifications. A user
     * not yet marked logged out is unregistered through handleLogout and stored as logged out.
     * hasExtra true arms the deep clear, while false removes the passcode keys instead. An already
     * logged-out user goes to the login page, or to a full BIF sign-out when mLogoutFromAppUpgrade
     * is set.
     */
    final void logout(boolean hasExtra) {
        FileLogUtils.d(TAG, "logout initiated => IAM AT: *****, mExtra is " + hasExtra);

        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getClearQueueIntent());
        stopService(new Intent(this, RootDetectService.class));
        UCCMainApp.getInstance().resetAppIconBadge();
        SyncManager.getInstance().deInitializeSync();
        // API 24 and later cancel the contact sync job; older releases stop the sync service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContactsSyncJobService.cancelJob(this);
        } else {
            Utils.stopContactSyncService(this);
        }
        /* Destroy all the ABContactInteractor instances, needed during logout */
        UCCABContactInteractorImpl.getInstance(this).destroy();

        HttpSyncClient.destroy();

        // Clear the app lock password and fingerprint
        AppLockManager.getInstance().getAppLock().setPassword(null);
        AppLockManager.getInstance().getAppLock().disableFingerprint();

        // Only a non-null token replaces the pending revoke token, so an earlier one is kept when
        // the store is empty.
        if (PersistenceManager.getInstance().getIAMAccessToken() != null) {
            mKeepTokenForRevoke = PersistenceManager.getInstance().getIAMAccessToken();
        }

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        // OnUCCRegisterSuccess creates an account only for profiles with an email, so only those
        // are deleted here.
        if (userProfile != null && userProfile.mEmail != null) {
            UCCAccountManager.getInstance().deleteAccount();
        }

        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "logout() logoutStatus:" + logoutStatus);
        ContactSettingsPreference.clearPreferences(this);
        FileLogUtils.d(TAG, "In logout(): calling NotificationMngr.getInstance().clearAll()");
        NotificationMngr.getInstance().cancelAllNotifications();
        PersistenceManager.getInstance().storeShouldShowLineAddedBanner(false);

        if (!logoutStatus) {

            mClearUserPersistanceManager = true;
            if (hasExtra) {
                if (mWebViewClientFederatedLoginInteractor != null) {
                    FileLogUtils.d(TAG, "calling cleanupWebView from logout, if case--> cleanupWebViewCache() keepWebView=true");
                    mWebViewClientFederatedLoginInteractor.cleanupWebView(true);
                }
                FileLogUtils.d(TAG, "In logout(): hasExtra=true, storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
                handleLogout();
                mClearCacheAfterSignOut = true;

            } else {
                if (mWebViewClientFederatedLoginInteractor != null) {
                    FileLogUtils.d(TAG, "calling cleanupWebView from logout, else case--> cleanupWebViewCache() keepWebView=true");
                    mWebViewClientFederatedLoginInteractor.cleanupWebView(true);
                }
                handleLogout();
                FileLogUtils.d(TAG, "In logout(): hasExtra=false, storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                final SharedPreferences.Editor edit = prefs.edit();
                edit.remove("passcode_lock_prefs_password_key");
                edit.remove("wp_app_lock_password_key");
                edit.apply();

                mClearCacheAfterSignOut = false;
            }

            // Forgets the last dialed number and resets the device-config fetch time to 0, so
            // neither carries over to the next user.
            PersistenceManager.getInstance().storeLastCallDialedUri(null);
            PersistenceManager.getInstance().storeLastTimeDeviceConfigFetched(0L);

        } else {
            if (mLogoutFromAppUpgrade) {
                mKeepTokenForRevoke = null;
                mClearCacheAfterSignOut = hasExtra;

                PersistenceManager.getInstance().storeLastCallDialedUri(null);
                PersistenceManager.getInstance().storeLastTimeDeviceConfigFetched(0L);
                clearAllValues(true);
                startBIFSignOut();
            } else {
                initializeLoginViewForNewLogin();
            }
        }

    }

    /**
     * Offline, local state is wiped and the no-connectivity dialog shown, but unregistering is
     * still attempted. When the SDK is not registered and the app is below its minimum version,
     * the SDK is finalized by broadcast and BIF sign-out starts directly. Otherwise uccUnRegister
     * runs and its callback continues the sign-out.
     */
    private void handleLogout() {

        FileLogUtils.d(TAG, "In handleLogout()");
        if (!ConnectivityUtils.isInternetConnectivityAvailable(this)) {
            FileLogUtils.d(TAG, "In handleLogout(), no internet connection");
            invalidateWRGCode();
            clearAllValues(true);
            FileLogUtils.d(TAG, "In handleLogout(): changing the visibility of webview to VISIBLE");
            showNoConnectivityScreen(true);
        }

        if (SDKManager.getInstance().isUCCSdkRegistered() !=
            PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED &&
            VersionChecker.VersionProblem.BELOW_MIN_VERSION == VersionChecker.getVersionProblem(this)) {
            FileLogUtils.d(TAG, "In handleLogout(): Since UCCSDKManagerImpl.isUCCSdkRegistered() is " + SDKManager.getInstance().isUCCSdkRegistered() + ", and Current version is less than minVersion, finalizing SDK and calling startBIFSignOut()");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Registration.getFinalizeReqIntent());
            startBIFSignOut();
        } else {
            FileLogUtils.d(TAG, "In handleLogout(): calling uccUnRegister, UCCSDKManagerImpl.isUCCSdkRegistered() is " + SDKManager.getInstance().isUCCSdkRegistered());
            uccUnRegister();
        }
    }

    /**
     * On success, the profile request follows at once, and the token and authorization code are
     * stored. On failure, an error dialog is shown that signs out when dismissed.
     */
    @Override
    public void IAMgetAccessTokenResult(boolean bSuccessful, String strIAMAccessToken) {
        FileLogUtils.d(TAG, "IAMgetAccessTokenResult: bSuccessful = " + bSuccessful + ", strIAMAccessToken = *****");
        if (bSuccessful) {
            mTextView.setText(getString(R.string.check_activated_lines));
            mTextView.announceForAccessibility(getString(R.string.check_activated_lines));
            mPresenter.getProfileRequest(strIAMAccessToken, mIAMAuthorizationCode);
            PersistenceManager.getInstance().storeIAMAccessToken(strIAMAccessToken);
            PersistenceManager.getInstance().storeIAMAuthCode(mIAMAuthorizationCode);

        } else {

            displaySignInErrorDialog(true, -1);
        }
    }

    /**
     * Records the state and result, then runs the version check on the UI thread. A failed result
     * after an upgrade restarts login from scratch. Otherwise LoginUpgradeListener handles the
     * profile, a successful profile opens VM PIN setup, and the WebView is shown. A sign-out
     * choice calls logout with the negated flag.
     */
    @Override
    public void getProfileResult(boolean bSuccessful, JSONObject jsonProfile, boolean fromAppUpgrade) {
        FileLogUtils.d(TAG, "getProfileResult: bSuccessful = " + bSuccessful);
        mLoginState.setLoginState((LoginState.LOGIN_STATE.RECEIVED_PROFILE_RESULT));
        mProfileResultSuccessful = bSuccessful;
        if (mProfileResultSuccessful) {
            PersistenceManager.getInstance().storeLastSyncUserprofileTimeStamp();
        }

        mJsonProfile = jsonProfile;
        runOnUiThread(() -> {
            validateVersionControl(new AppUpgradeListener() {
                @Override
                public void onProceedLogin() {

                    if (!bSuccessful && fromAppUpgrade) {
                        FileLogUtils.d(TAG, "getProfileResult: validateVersionControl-> bSuccessful = " + bSuccessful + ", fromAppUpgrade " + fromAppUpgrade);
                        restartLogin();

                    } else if (bSuccessful || (!fromAppUpgrade)) {
                        FileLogUtils.d(TAG, "getProfileResult: validateVersionControl -> bSuccessful = " + bSuccessful + ", fromAppUpgrade " + fromAppUpgrade);
                        // stores the profile (or signs out on a failed one); the flag is the fetch's "app kill and launched"
                        new LoginUpgradeListener(LoginActivity.this, bSuccessful, jsonProfile, fromAppUpgrade).onProceedLogin();
                        if ((jsonProfile != null) && bSuccessful) {
                            mUserProfile = PersistenceManager.getInstance().getUserProfile();
                            launchVMPinSetupScreen();
                        }
                        runOnUiThread(() -> showWebView());
                    }
                }

                @Override
                public void onSignOut(boolean bSignOut) {
                    FileLogUtils.d(TAG, "getProfileResult: validateVersionControl-> onSignOut(" + !bSignOut + ")");
                    logout(!bSignOut);
                }
            });
        });
    }

    /**
     * Opens VM PIN setup; returning from it lets onResume resend the WRG auth-code request.
     */
    @Override
    public void launchVMPinSetupScreen() {
        startActivity(VMPinSettingsActivity.getIntent(this, true, ""));
    }

    /**
     * Outcomes of validateVersionControl: continue the login, or sign out with the user's choice,
     * which logout receives negated.
     */
    public interface AppUpgradeListener {
        void onProceedLogin();

        void onSignOut(boolean bSignOut);
    }

    /**
     * Below the minimum version, an active call or conference defers the dialog to CallActivity
     * and lets login continue; otherwise the SDK is unregistered without logging out and the
     * mandatory dialog is shown. Below the recommended version, the dialog appears only once the
     * refresh interval since its last showing has passed. Example: configRefresh "3600" gives
     * 3,600,000 ms, so a dialog shown at time T reappears after T + 3,600,000. An empty or "null"
     * refresh leaves the interval at 0.
     */
    private void validateVersionControl(AppUpgradeListener listener) {
        VersionChecker.VersionProblem problem = VersionChecker.getVersionProblem(this);

        long dialogShownTime = PreferencesManager.getPreferenceLong(this,
            "dialogShownTimeStamp");
        long refreshTimeInMilli = 0;
        String refreshTime;

        if (DeviceConfigParams.getInstance() != null &&
            DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
            !TextUtils.isEmpty((refreshTime = DeviceConfigParams.getInstance().getDeviceConfigObject().getConfigRefresh())) &&
            !refreshTime.equalsIgnoreCase("null"))

            refreshTimeInMilli = Long.valueOf(refreshTime) * 1000;

        if (problem == VersionChecker.VersionProblem.BELOW_MIN_VERSION) {
            //Going to be a mandatory upgrade for access to application
            FileLogUtils.d(TAG, "Min Version");
            if (UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                /* Don't interrupt an ongoing call, the upgrade dialog is shown later */
                FileLogUtils.d(TAG, "VersionProblem.BELOW_MIN_VERSION" +
                    "  Proceed to login and show upgarde dialog later");

                CallActivity.setAppUpgradeOrLogout(true, 0);
                listener.onProceedLogin();

            } else {
                // Tells the unregister callback not to continue into BIF sign-out; the dialog's
                // sign-out button clears this flag again.
                UCCMainApp.getInstance().setUnregisterAndDontLogout(true);
                uccUnRegister();
                PreferencesManager.setPreferenceBoolean(this, "logout", true);
                showAppUpgradeDialog(listener);
            }
        } else if (problem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {

            if (System.currentTimeMillis() > (dialogShownTime) + refreshTimeInMilli) {
                //Display the pop up for upgrade immediately
                FileLogUtils.d(TAG, "Rec Version");
                /* Don't interrupt an ongoing call, the upgrade dialog is shown later */
                if (UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                    FileLogUtils.d(TAG, "VersionProblem.BELOW_RECOMMENDED_VERSION" +
                        " Proceed to login and show upgarde dialog later");
                    CallActivity.setAppUpgradeOrLogout(true, 0);
                    listener.onProceedLogin();
                } else {
                    showAppUpgradeDialog(listener);
                }

            } else {
                FileLogUtils.d(TAG, "Proceed to login");
                listener.onProceedLogin();
            }
        } else {
            FileLogUtils.d(TAG, "Proceed to login");
            listener.onProceedLogin();
        }
    }

    /**
     * Replaces any existing instance in a single transaction, committed with state loss allowed so
     * it can run after onSaveInstanceState. Later continues the login. Sign-out first clears the
     * unregister-without-logout flag so the unregister callback can proceed.
     */
    private void showAppUpgradeDialog(AppUpgradeListener listener) {
        FileLogUtils.d(TAG, " showAppUpgradeDialog");

        AppUpgradeDialog dialog =
            (AppUpgradeDialog) getSupportFragmentManager()
                .findFragmentByTag("AppUpgradeDialog");


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (dialog != null) {
            fragmentTransaction.remove(dialog);
        }

        dialog = AppUpgradeDialog.newInstance();

        fragmentTransaction.add(dialog, "AppUpgradeDialog");
        fragmentTransaction.commitAllowingStateLoss();

        dialog.setAppUpgradeListener(new
                                         AppUpgradeDialog.AppUpgradeListener() {
                                             @Override
                                             public void onLater() {
                                                 listener.onProceedLogin();
                                             }

                                             @Override
                                             public void onSignOutClick(boolean bSignOut) {
                                                 FileLogUtils.i(TAG, "showAppUpgradeDialog(), onSignOutClick(), resetting mUnregisterAndDontLogout to false");
                                                 UCCMainApp.getInstance().setUnregisterAndDontLogout(false);
                                                 listener.onSignOut(bSignOut);
                                             }
                                         });
    }

    /* WebView callbacks from WRG after composedURL is passed */
    @Override
    public void Redirect() {
        // Hides the WebView, sends the composed URL on, resets the Google account, and shows the
        // progress logos.
        FileLogUtils.d(TAG, "Redirect: composedURL = " + composedURL);
        mWebView.setVisibility(View.GONE);
        mWebViewClientFederatedLoginInteractor.initiateGetTowardsGUIWithFedAuthCode(composedURL, false);
        if (mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        } else {
            mGoogleApiClient.reconnect();
        }

        mLogo.setVisibility(View.VISIBLE);
        mBottomLogo.setVisibility(View.VISIBLE);
        textViewLayout.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.VISIBLE);

    }

    /**
     * Requires both client_id and redirect_uri; without them the login counts as failed and the
     * user is marked logged out. With them, the redirect is saved, and for fed_type GOOGLE with no
     * login_hint and no sign-in yet, Google sign-in starts. Any valid redirect re-arms the error
     * dialog and queues handleFetchMSISDNFromEUISDK.
     */
    @Override
    public void UrlRedirectedFromFederatedResult(Uri url) {
        FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult() uri=" + url);

        String redirectType = null;
        String GUI_URL_toBeRedirectedTo = null;
        String clientServerId = null;
        String loginHint = null;

        if (url != null) {
            clientServerId = url.getQueryParameter("client_id");
            GUI_URL_toBeRedirectedTo = url.getQueryParameter("redirect_uri");
            redirectType = url.getQueryParameter("fed_type");
            loginHint = url.getQueryParameter("login_hint");
            FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult clientServerId: " + clientServerId + " redirectURL_Saved: " + url.toString() + " GUI_URL_toBeRedirectedTo: " + GUI_URL_toBeRedirectedTo);
        }

        if ((url != null) &&
            !TextUtils.isEmpty(clientServerId) &&
            !TextUtils.isEmpty(GUI_URL_toBeRedirectedTo)) {

            FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult mGoogleSignInDone: " + mGoogleSignInDone);
            mClientServerId = clientServerId;
            mGoogleRedirectURL_Saved = url.toString();
            mGUI_URL_toBeRedirectedTo = GUI_URL_toBeRedirectedTo;

            if (!"GOOGLE".equals(redirectType)) {
                // Nothing to do here for a Microsoft login
                if ("MICROSOFT".equals(redirectType)) {

                }
            } else if (!mGoogleSignInDone) {

                if (TextUtils.isEmpty(loginHint)) {
                    // Do not sign in when login with another id
                    mGoogleSignInDone = true;
                    signIn(url);

                }
            }
            errorAlreadyShown = false;
            FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult(), calling handleFetchMSISDNFromEUISDK");
            mHandler.removeCallbacks(handleFetchMSISDNFromEUISDK);
            mHandler.post(handleFetchMSISDNFromEUISDK);
        } else {
            mTextView.setText("Register Fail");
            mTextView.announceForAccessibility(getString(R.string.register_failed));
            FileLogUtils.d(TAG, "In UrlRedirectedFromFederatedResult(): storing UserLogoutStatus as true");
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            displaySignInErrorDialog(false, -1);
        }
    }

    /**
     * A missing code or presenter fails the login. Otherwise the code is kept for
     * IAMgetAccessTokenResult, and the token request starts without scopes.
     */
    @Override
    public void RedirectToESWithIAM_AuthCode(String strIAMAuthorizationCode) {
        FileLogUtils.d(TAG, "RedirectToESWithIAM_AuthCode() strIAMAuthorizationCode="
            + (strIAMAuthorizationCode != null ? "*****" : null) + " ,Presenter: " + mPresenter);
        if ((strIAMAuthorizationCode == null) || (mPresenter == null)) {

            mStatusText.setVisibility(View.VISIBLE);
            mStatusText.setText(getString(R.string.activation_failed_text));

            mTextView.setText("Register Fail");
            mTextView.announceForAccessibility(getString(R.string.register_failed));
            FileLogUtils.d(TAG, "RedirectToESWithIAM_AuthCode() storing UserLogoutStatus as true");
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            displaySignInErrorDialog(false, -1);
            return;
        }
        mLogo.setVisibility(View.VISIBLE);
        mBottomLogo.setVisibility(View.VISIBLE);
        mIAMAuthorizationCode = strIAMAuthorizationCode;
        mTextView.setText(getString(R.string.sync_profile));
        mTextView.announceForAccessibility(getString(R.string.sync_profile));
        mPresenter.startAccessTokenTask(mIAMAuthorizationCode, null);
        mProgressWheel.setVisibility(View.VISIBLE);

    }

    /* SDK registration callbacks from wrg */
    @Override
    public void RedirectWithWRG_AuthCode(String strWRGAuthorizationCode) {
        // With a code, it stores the code, starts SDK registration, binds the profile presenter
        // and requests preferences. Without one, it stores the logout status and clears the
        // password-changed flag. It then runs unregister, a full clear, BIF sign-out and
        // logout(false) in that order before showing the forced-logout error dialog.
        FileLogUtils.d(TAG, "RedirectWithWRG_AuthCode() strWRGAuthorizationCode="
            + (strWRGAuthorizationCode != null ? "*****" : null));

        if (strWRGAuthorizationCode != null) {
            mSDKRegistration_Code = strWRGAuthorizationCode;
            PersistenceManager.getInstance().storeWRGAuthCode(mSDKRegistration_Code);
            FileLogUtils.d(TAG, "RedirectWithWRG_AuthCode() mSDKRegistration_Code: *****");
            uccRegister(strWRGAuthorizationCode);

            mTextView.setText(getString(R.string.get_user_preference));
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(getString(R.string.get_user_preference));
            mTextView.announceForAccessibility(getString(R.string.get_user_preference));
            // Shared presenter bound here; it is unbound in onUserPreferenceResponse or onDestroy.
            mUserProfilePresenter = ProfilePresenterImpl.getInstance(this);
            mUserProfilePresenter.bind();

            // Request the user preferences right away, alongside the SDK registration
            mHandler.postDelayed(handleFetchUserPreference, 10);

        } else {
            mTextView.setText("Register Fail");
            mTextView.announceForAccessibility(getString(R.string.register_failed));
            FileLogUtils.e(TAG, "RedirectWithWRG_AuthCode() storing UserLogoutStatus as true");
            PersistenceManager.getInstance().storeUserLogoutStatus(true);

            if (PersistenceManager.getInstance().getIsPasswordChanged()) {
                PersistenceManager.getInstance().storeIfPasswordChanged(false);
                FileLogUtils.d(TAG, "We arrived at an error scenario, we will reset the password changed flag, next login will be a fresh login");
            }

            uccUnRegister();
            clearAllValues(true);
            startBIFSignOut();
            logout(false);

            displaySignInErrorDialogAfterForceLogout();
        }
    }

    /**
     * Composes the URL only when a redirect was saved. A null result during logout clears state
     * and signs out instead of showing an error.
     */
    @Override
    public void GoogleLoginSuccess(String authCode) {
        FileLogUtils.d(TAG, "GoogleLoginSuccess: authCode is " + (authCode != null ? "*****" : null));
        FileLogUtils.d(TAG, "GoogleLoginSuccess: mGoogleRedirectURL_Saved is " + mGoogleRedirectURL_Saved);
        String composedURL = null;
        if (mGoogleRedirectURL_Saved != null) {
            composedURL = mFederatedLogin.getAfterSignInPreparedForGoogleURL(
                mGoogleRedirectURL_Saved, authCode, mGUI_URL_toBeRedirectedTo);
        }

        FileLogUtils.d(TAG, "GoogleLoginSuccess: composedURL is " + composedURL);

        if (composedURL != null) {
            FileLogUtils.d(TAG, "GoogleLoginSuccess: composedURL = " + composedURL);
            mLoginState.setLoginState(LoginState.LOGIN_STATE.FED_TYPE_AUTH_CODE_RECEIVED);
            textViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            mLogo.setVisibility(View.VISIBLE);
            mBottomLogo.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mWebViewClientFederatedLoginInteractor.initiateGetTowardsGUIWithFedAuthCode(composedURL, true);
        } else {
            FileLogUtils.d(TAG, "GoogleLoginSuccess: Failed preparing composedURL!");
            if (mLoggingOut) {
                clearAllValues(true);
                startBIFSignOut();
            } else {
                displaySignInErrorDialog(false, -1);
            }
        }
    }

    /**
     * Sends the composedURL kept from the Google sign-in flow; the interactor is recreated if a
     * clear removed it.
     */
    @Override
    public void office365loginSuccess(String fedType) {
        FileLogUtils.d(TAG, "office365loginSuccess: composedURL = " + composedURL);
        mLogo.setVisibility(View.VISIBLE);
        mBottomLogo.setVisibility(View.VISIBLE);
        textViewLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        mProgressWheel.setVisibility(View.VISIBLE);
        mLoginState.setLoginState(LoginState.LOGIN_STATE.FED_TYPE_AUTH_CODE_RECEIVED);
        if (mWebViewClientFederatedLoginInteractor == null) {
            FileLogUtils.d(TAG, "We got a null here, so creating new instance");
            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(this, mWebView);
        }
        mWebViewClientFederatedLoginInteractor.initiateGetTowardsGUIWithFedAuthCode(composedURL, true);
    }

    /**
     * Works like RedirectToESWithIAM_AuthCode but passes the granted scopes to the token request;
     * the status text ends on sync_profile.
     */
    @Override
    public void TMOidLoginSuccess(String strIAMAuthorizationCode, String scopes) {
        FileLogUtils.d(TAG, "TMOidLoginSuccess: strIAMAuthorizationCode = "
            + (strIAMAuthorizationCode != null ? "*****" : null) + " scope = " + scopes);
        mIAMAuthorizationCode = strIAMAuthorizationCode;
        mLinearLayoutContainer.removeView(mProgressView);
        textViewLayout.setVisibility(View.VISIBLE);
        mLogo.setVisibility(View.VISIBLE);
        mBottomLogo.setVisibility(View.VISIBLE);
        mTextView.setBackgroundResource(R.color.transparent);
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        mTextView.setText(getString(R.string.check_activated_lines));
        mTextView.announceForAccessibility(getString(R.string.check_activated_lines));
        mTextView.setText(getString(R.string.sync_profile));
        mTextView.announceForAccessibility(getString(R.string.sync_profile));
        mTextView.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.VISIBLE);
        mPresenter.startAccessTokenTask(mIAMAuthorizationCode, scopes);
    }

    /**
     * Ends the sign-out. It clears the guard, sets the cellular/data preferences to data mode,
     * clears logout-in-progress, and tears down the registration helper. Success resets the state
     * to INITIAL, wipes local values and reloads the login page. Failure shows the page again and
     * then, depending on isLogoutInProgress, either shows the sign-out error dialog or clears and
     * reloads.
     */
    @Override
    public void BIFSignOutCompleted(boolean success) {

        mLoginState.setLoginState(LoginState.LOGIN_STATE.BIF_SIGNOUT_FINISHED);
        FileLogUtils.d(TAG, "BIFSignOutCompleted: success: " + success);
        mBIFSignoutStarted = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //Disable cellular mode
        prefs.edit().putBoolean(getResources().getString(R.string
            .pref_key_cmdm_cell_mode), false).apply();
        //Enable data mode
        prefs.edit().putBoolean(getResources().getString(R.string
            .pref_key_cmdm_data_mode), true).apply();

        UCCMainApp.getInstance().setLogoutInProgress(false);
        UCCSDKRegistrationHelper.getInstance().onDestroy();

        if (success) {
            FileLogUtils.d(TAG, "in BIFSignOutCompleted(), calling LoginActivity.class");
            textViewLayout.setVisibility(View.GONE);
            mLogo.setVisibility(View.GONE);
            mBottomLogo.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);
            dismissCircularProgressDailog();
            mLoginState.setLoginState(LoginState.LOGIN_STATE.INITIAL);
            /* Clear all the stored credentials */
            FileLogUtils.d(TAG, "In BIFSignOutCompleted(): logoutInProgress, clearing all local variables and jump to federated login");
            mClearCacheAfterSignOut = false;
            clearAllValues(true);

            mWebView.setVisibility(View.VISIBLE);
            if (mPresenter == null) {
                mPresenter = new LoginPresenterImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), this, this);
            }

            jumpToFederatedLoginPage();
            UCCSDKRegistrationHelper.getInstance().setListener(null);

        } else {

            FileLogUtils.d(TAG, "In BIFSignOutCompleted(): changing the visibility of webview to VISIBLE");
            showWebView();
            hideProgressBar();
            mLogo.setVisibility(View.GONE);
            mBottomLogo.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);

            if (!UCCMainApp.getInstance().isLogoutInProgress()) {
                displaySignOutErrorDialog(false);
            } else {
                FileLogUtils.d(TAG, "In BIFSignOutCompleted(): logoutInProgress, clearing all local variables and jump to federated login");
                invalidateWRGCode();
                mClearCacheAfterSignOut = false;
                clearAllValues(true);

                mWebView.setVisibility(View.VISIBLE);
                jumpToFederatedLoginPage();
            }

        }
    }

    /**
     * Dismisses and forgets mDialog if one is present.
     */
    @Override
    public void dismissCircularProgressDailog() {
        if (mDialog != null) {
            mDialog.onDismissLogOut();
            mDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");
    }

    /**
     * Resets the clear-task flag, unbinds the profile presenter, clears logout-in-progress, and
     * clears local values while detaching the WebView. It then drops pending launcher messages,
     * stops the handler thread, and leaves the registration helper. On Android 8 and later, after
     * a logout, it also clears the service queue.
     */
    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");

        //Reset the flag to false after closing activity
        isClearTaskCalled = false;
        if (mUserProfilePresenter != null) {
            mUserProfilePresenter.unBind();
            mUserProfilePresenter = null;
        }

        UCCMainApp.getInstance().setLogoutInProgress(false);
        dismissCircularProgressDailog();

        clearAllValues(false);
        mClearUserPersistanceManager = false;
        mLogoutFromAppUpgrade = false;

        super.onDestroy();
        unregisterManagers();
        if (mLauncherInstance != null) {
            mLauncherInstance.removeMessages(REGISTER_OR_NAVIGATE_TO_DASHBOARD);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        UCCSDKRegistrationHelper.getInstance().setListener(null);

        // On Android 8+ after logout, clear the UCCApp service queue
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
            && PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d(TAG, "onDestroy() stopping UCCAppService");
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getClearQueueIntent());
        }

    }

    @Override
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * The temporary logo spinner, which is separate from the mProgressView driven by showProgress
     * and hideProgress.
     */
    @Override
    public void showProgressBar() {
        mTempLogoSpinnerLayout.setVisibility(View.VISIBLE);
        mTempLogo.setVisibility(View.VISIBLE);
        mTempBottomLogo.setVisibility(View.VISIBLE);
        mTempProgressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mTempLogoSpinnerLayout.setVisibility(View.GONE);
        mTempLogo.setVisibility(View.GONE);
        mTempBottomLogo.setVisibility(View.GONE);
        mTempProgressWheel.setVisibility(View.GONE);
    }

    /**
     * Reports the state of the temporary spinner only.
     */
    @Override
    public boolean isProgressBarVisible() {
        return mTempProgressWheel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        mProgressView.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    //callback from ucc register

    @Override
    public void OnUCCRegisterSuccess(String did, String fid, String sessionId,
                                     String clientId) {
        // Stores the session ids, marks the user logged in, and creates the account for the
        // profile email. Navigation is skipped during logout and replaced by finish() when the app
        // is in the background or another screen is on top. With location services on, a share
        // goes to messages; otherwise the dashboard opens and the VM service profile is requested.
        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() s" + did);

        hideProgressBar();
        FileLogUtils.d(TAG, "In OnUCCRegisterSuccess(): storing UserLogoutStatus as false");
        // Save did, fid in preference storage
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        PersistenceManager.getInstance().storeUccIsActDeactivation(false);
        PersistenceManager.getInstance().storeUCCSessionDID(did);
        PersistenceManager.getInstance().storeUCCSessionFID(fid);
        PersistenceManager.getInstance().storeUCCSessionId(sessionId);
        PersistenceManager.getInstance().storeUCCClientId(clientId);
        UCCSDKRegistrationHelper.getInstance().setListener(null);

        if (mUserProfile != null && mUserProfile.mEmail != null) {
            UCCAccountManager.getInstance().createAccount(mUserProfile.mEmail, UCCAccountManager.ACCOUNT_TYPE);
        }

        if (UCCAccountManager.getInstance().getActiveAccount() == null) {
            Log.e(TAG, "account creation failed");
        }

        FileLogUtils.d(TAG, "OnUCCRegisterSuccess() isAppInBackground()=" + UCCMainApp.getInstance().isAppInBackground() + ", CurrentActivity=" + UCCMainApp.getInstance().getCurrentActivity());
        // A logout in progress takes precedence, so a registration that completes during sign-out
        // does not navigate anywhere.
        if (UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.e(TAG, "OnUCCRegisterSuccess(): Logout in progress, aborting navigation");
            return;
        } else if (UCCMainApp.getInstance().isAppInBackground() ||
            !(UCCMainApp.getInstance().getCurrentActivity() instanceof LoginActivity)) {
            // app in background or current activity not LoginActivity
            FileLogUtils.d(TAG, "OnUCCRegisterSuccess() app in background or current activity not LoginActivity. Finishing LoginActivity.");
            finish();
            return;
        }

        String userDID = null;
        if (mUserProfile == null) {
            UserProfile existingProfile = PersistenceManager.getInstance().getUserProfile();
            if (existingProfile != null) {
                userDID = existingProfile.mUID;
            }
        } else {
            userDID = mUserProfile.mUID;
        }

        if(Permission.checkIsLocationServiceEnabled(this)) {
            FileLogUtils.d(TAG, "OnUCCRegisterSuccess() location service is enabled");
            Intent intent = getIntent();
            //if launched by a share intent, open the messages screen instead of the dashboard
            if(intent != null && (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
                FileLogUtils.d(TAG, "OnUCCRegisterSuccess() launch intent is a share intent. Starting MessagesActivity.");
                startMessagesActivity(intent);
            } else {
                FileLogUtils.d(TAG, "OnUCCRegisterSuccess(), requesting VM pin service profile");
                launchDashboardActivity();

                if (mPresenter != null) {
                    mPresenter.getVMServiceProfile();
                }
            }
            FileLogUtils.d(TAG, "OnUCCRegisterSuccess() finishing LoginActivity");
            finish();
        } else{
            FileLogUtils.d(TAG, "OnUCCRegisterSuccess() location service is NOT enabled");
            mInitializeRegistrationOrNavigateToDashboard = true;
        }

    }

    /**
     * After re-registration, the profile is fetched again when device config is due and an IAM
     * token exists; the user is then marked logged in.
     */
    @Override
    public void OnUCCReceivedReRegisterSuccess(String did, String fid, String sessionId,
                                               String clientId) {
        FileLogUtils.i(TAG, "OnUCCReceivedReRegisterSuccess()" + did);

        if (Utils.isLastDeviceConfigTimeElapsed()
            && !TextUtils.isEmpty(PersistenceManager.getInstance().getIAMAccessToken())) {
            FetchProfileInteractorImpl.getInstance(mContext, (LoginPresenterImpl) mPresenter,
                false).execute();
        }
        
        FileLogUtils.d(TAG, "In OnUCCReceivedReRegisterSuccess(): storing UserLogoutStatus as false");
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        PersistenceManager.getInstance().storeUccIsActDeactivation(false);
    }

    /**
     * Moves to UCC_UNREGISTER_FINISHED so onResume can continue the sign-out. Success starts BIF
     * sign-out unless setUnregisterAndDontLogout(true) was set, as validateVersionControl does.
     * Failure during a logout shows the sign-out error dialog.
     */
    @Override
    public void OnUCCReceivedUnRegisterSuccess(boolean success) {
        FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() success: " + success + ", mUnregisterAndDontLogout: " + UCCMainApp.getInstance().isUnregisterAndDontLogout());
        mLoginState.setLoginState(LoginState.LOGIN_STATE.UCC_UNREGISTER_FINISHED);
        if (success) {
            if (!UCCMainApp.getInstance().isUnregisterAndDontLogout()) {
                startBIFSignOut();
                FileLogUtils.d(TAG, "calling startBIFSignOut from OnUCCReceivedUnRegisterSuccess--> clearWebViewCache() keepWebView=true");
            }
        } else {
            if (UCCMainApp.getInstance().isLogoutInProgress()) {
                displaySignOutErrorDialog(true);
            }
        }
    }

    /**
     * Only records the state; onResume acts on it.
     */
    @Override
    public void OnUCCReceivedUnRegisterSuccessStatus(boolean success) {
        FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccessStatus() success: " + success + ", mUnregisterAndDontLogout: " + UCCMainApp.getInstance().isUnregisterAndDontLogout());
        mLoginState.setLoginState(LoginState.LOGIN_STATE.UCC_UNREGISTER_FINISHED);
    }

    /**
     * Checks in order. 409 gets Retry/Cancel. actionCode 1 signs out. Other 4xx codes get a dialog
     * with only OK, and for 420 that OK also signs out. Anything else may deactivate lines
     * (actionCode 2), then shows a retryable or signing-out error according to
     * isRetryCodeReceived. Logout-in-progress is cleared at the end in every case.
     */
    @Override
    public void OnUCCReceivedRegisterError(int responseCode, int errorCode, int actionCode) {
        FileLogUtils.i(TAG, "OnUCCReceivedRegisterError() : responseCode : "+responseCode + " errorCode : " +
            errorCode + "actionCode : " + actionCode);
        mTextView.setText("Register Fail");
        mTextView.announceForAccessibility(getString(R.string.register_failed));

        if (responseCode == MAX_INSTANCES_RESPONSE_CODE) {
            ShowDialog(R.string.maxInstancesExceeded,
                R.string.retry,
                R.string.cancel, false, new DialogOnclickListner() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uccRegister(null);
                    }
                }, new DialogOnclickListner() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startBIFSignOut();
                        FileLogUtils.d(TAG, "ShowDialog().onClick() Cancel, storing UserLogoutStatus as true");
                        PersistenceManager.getInstance().storeUserLogoutStatus(true);
                    }
                }, responseCode);
        } else if (actionCode == 1) {
            // RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN
            runOnUiThread(() -> {
                startBIFSignOut();
                FileLogUtils.d(TAG, "In OnUCCReceivedRegisterError(): actionCode = RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN: storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
            });
        } else if (responseCode >= 400 && responseCode < 500) {

            switch (responseCode) {
                case 400:
                    ShowDialog(R.string.network_error_4xx,
                        R.string.ok,
                        R.string.cancel, true, new DialogOnclickListner() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, responseCode);
                    break;
                case 404:
                    ShowDialog(R.string.network_error_4xx,
                        R.string.ok,
                        R.string.cancel, true, new DialogOnclickListner() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, responseCode);
                    break;
                case 420:
                    ShowDialog(R.string.network_error_4xx,
                        R.string.ok,
                        R.string.cancel, true, new DialogOnclickListner() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startBIFSignOut();
                            FileLogUtils.d(TAG, "ShowDialog().onClick() Cancel, storing UserLogoutStatus as true");
                            PersistenceManager.getInstance().storeUserLogoutStatus(true);
                            dialog.dismiss();
                        }
                    }, null, responseCode);
                    break;
                case 403:
                default:
                    ShowDialog(R.string.network_error_4xx,
                        R.string.ok,
                        R.string.cancel, true, new DialogOnclickListner() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, responseCode);
                    break;
            }

        } else {

            if (actionCode == 2) {
                // RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE
                PersistenceManager.getInstance().storeUccIsActDeactivation(true);
                uccUnRegister();
                FileLogUtils.d(TAG, "In OnUCCReceivedRegisterError(): actionCode = RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE: storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
            }

            boolean isRetry = isRetryCodeReceived(responseCode, errorCode);

            if (isRetry) {
                displaySignInErrorDialog(false, errorCode);
            } else if (!UCCMainApp.getInstance().isLogoutInProgress()) {
                displaySignInErrorDialog(true, errorCode);
            }
        }

        UCCMainApp.getInstance().setLogoutInProgress(false);
    }

    /**
     * Returns quietly if the activity is already destroyed. The message string is formatted with
     * responseCode, and cancelling the dialog starts BIF sign-out. With
     * toBeDisplayedAsPositiveOnly, only the positive button is added and the negative listener is
     * ignored.
     */
    private void ShowDialog(int titleId,
                            int positiveId,
                            int negativeId,
                            boolean toBeDisplayedAsPositiveOnly,
                            final DialogOnclickListner aPositiveOnclickListner,
                            final DialogOnclickListner aNegativeOnClickListner,
                            final int responseCode) {
        FileLogUtils.d(TAG, "ShowDialog()");
        if (isDestroyed()) {
            FileLogUtils.d(TAG, "ShowDialog() activity destroyed");
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
            .setMessage(getString(titleId, responseCode))
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    FileLogUtils.d(TAG, "ShowDialog().onCancel() dialog canceled");
                    startBIFSignOut();
                    FileLogUtils.d(TAG, "ShowDialog().onCancel() dialog canceled, storing UserLogoutStatus as true");
                    PersistenceManager.getInstance().storeUserLogoutStatus(true);
                }
            });

        if (toBeDisplayedAsPositiveOnly) {
            builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    FileLogUtils.d(TAG, "ShowDialog().onClick() Retry");
                    if (aPositiveOnclickListner != null) {
                        aPositiveOnclickListner.onClick(dialog, whichButton);
                    }
                }
            });

        } else {
            builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    FileLogUtils.d(TAG, "ShowDialog().onClick() Retry");
                    if (aPositiveOnclickListner != null) {
                        aPositiveOnclickListner.onClick(dialog, whichButton);
                    }
                }
            })
                .setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FileLogUtils.d(TAG, "ShowDialog().onClick() Cancel");
                        if (aNegativeOnClickListner != null) {
                            aNegativeOnClickListner.onClick(dialog, whichButton);
                        }
                    }
                });
        }
        builder.create().show();
    }

    /**
     * Runs the registration helper's work directly on the calling thread with RegisterUCCAPP. A
     * null code leaves out SDKRegistrationCode, as the restart and retry paths do.
     */
    private void uccRegister(String strWRGAuthorizationCode) {
        FileLogUtils.d(TAG, "uccRegister(), strWRGAuthorizationCode is "
            + (strWRGAuthorizationCode != null ? "*****" : null));

        // send intent to start registration

        FileLogUtils.d(TAG, "uccRegister(), mUCCSDKRegistrationIntentServiceReceiver.setReceiver(this)");
        UCCSDKRegistrationHelper.getInstance().setListener(this);
        Intent intent = new Intent(this, UCCSDKRegistrationHelper.class);
        intent.putExtra("RegisterUCCAPP", true);
        if (strWRGAuthorizationCode != null) {
            intent.putExtra("SDKRegistrationCode", strWRGAuthorizationCode);
        }
        UCCSDKRegistrationHelper.getInstance().setListener(this);
        UCCSDKRegistrationHelper.getInstance().onHandleWork(intent);
    }

    /**
     * Sets UCC_UNREGISTER_STARTED before handing UnRegisterUCCAPP to the helper; its callbacks
     * later move the state to UCC_UNREGISTER_FINISHED.
     */
    private void uccUnRegister() {
        FileLogUtils.d(TAG, "uccUnRegister(), mUCCSDKRegistrationIntentServiceReceiver.setReceiver(this)");
        mLoginState.setLoginState(LoginState.LOGIN_STATE.UCC_UNREGISTER_STARTED);
        Intent intent = new Intent(this, UCCSDKRegistrationHelper.class);
        intent.putExtra("UnRegisterUCCAPP", true);
        UCCSDKRegistrationHelper.getInstance().setListener(this);
        UCCSDKRegistrationHelper.getInstance().onHandleWork(intent);
    }

    /**
     * Asks the helper to invalidate the WRG code; the error and sign-out paths call this before
     * clearing.
     */
    private void invalidateWRGCode() {
        FileLogUtils.d(TAG, "invalidateWRGCode(), mUCCSDKRegistrationIntentServiceReceiver.setReceiver(this)");
        Intent intent = new Intent(this, UCCSDKRegistrationHelper.class);
        intent.putExtra("invalidateWRGCode", true);
        UCCSDKRegistrationHelper.getInstance().setListener(this);
        UCCSDKRegistrationHelper.getInstance().onHandleWork(intent);
    }

    /**
     * Each retry item in the device config reads "responseCode,errorCode". Example: with items
     * "401,5" and "503,0", responseCode 503 and errorCode 0 give true, while 503 with errorCode 1
     * gives false. Without device config the answer is false.
     */
    private boolean isRetryCodeReceived(int responseCode, int errorCode) {
        DeviceConfigObject deviceConfigObject = null;
        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance()
                .getDeviceConfigObject();
        }
        boolean isRetry = false;
        if (deviceConfigObject != null) {
            for (DeviceConfigObject.RetryCodeItems retryCodes : deviceConfigObject
                .getLoginLogout().getErrorHandling().getRetry()
                .getRetryCodeItems()) {
                String retryCode[] = retryCodes.getContent().split(",");
                FileLogUtils.d(TAG, "Config : response code : "
                    + retryCode[0] + " error code : " + retryCode[1]);
                if (Integer.parseInt(retryCode[0]) == responseCode
                    && Integer.parseInt(retryCode[1]) == errorCode) {
                    isRetry = true;
                }
            }
            FileLogUtils.d(TAG, "isRetryCode : " + isRetry);
        }
        return isRetry;
    }

    /**
     * Follows the same one-shot rule as displaySignInErrorDialog, but with error code -1 and no
     * action on dismissal.
     */
    final void displaySignInErrorDialogAfterForceLogout() {
        if (!errorAlreadyShown) {
            FileLogUtils.i(TAG, "displaySignInErrorDialogAfterForceLogout() ");
            SimpleMessageDialog dialog = SimpleMessageDialog.SignInErrorDialog(this, -1);
            dialog.setShowsDialog(true);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(dialog, "SimpleMessageDialog");
            fragmentTransaction.commitAllowingStateLoss();
            FileLogUtils.d(TAG, "displaySignInErrorDialogAfterForceLogout() errorAlreadyShown: " + errorAlreadyShown);
            errorAlreadyShown = true;
        }
    }

    /**
     * Dismissing the dialog either signs out through BIF (signoutBIF true) or invalidates the WRG
     * code, clears state and reloads the login page. It is committed with state loss allowed so
     * callbacks can show it after onSaveInstanceState.
     */
    final void displaySignInErrorDialog(final boolean signoutBIF, int errorCode) {
        if (!errorAlreadyShown) {
            FileLogUtils.i(TAG, "displaySignInErrorDialog() ");
            SimpleMessageDialog dialog = SimpleMessageDialog.SignInErrorDialog(this, errorCode);
            dialog.setShowsDialog(true);
            dialog.setListener(new SimpleMessageDialog.ActionDialogListener() {
                @Override
                public void onDismissed() {
                    FileLogUtils.d(TAG, "displaySignInErrorDialog() onDismissed() :");
                    if (signoutBIF) {
                        clearAllValues(true);
                        startBIFSignOut();
                    } else {
                        invalidateWRGCode();
                        clearAllValues(true);
                        FileLogUtils.d(TAG, "In displaySignInErrorDialog(): changing the visibility of webview to VISIBLE");
                        mWebView.setVisibility(View.VISIBLE);
                        jumpToFederatedLoginPage();
                    }
                }
            });
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(dialog, "SimpleMessageDialog");
            fragmentTransaction.commitAllowingStateLoss();
            FileLogUtils.d(TAG, "displaySignInErrorDialog() errorAlreadyShown: " + errorAlreadyShown);
            errorAlreadyShown = true;
        }
    }

    /**
     * Skipped while the activity is finishing; dismissal hands the flag to signoutBif.
     */
    private void displaySignOutErrorDialog(final boolean signoutBIF) {
        if (!isFinishing()) {
            SimpleMessageDialog dialog = SimpleMessageDialog.SignOutErrorDialog(this);
            dialog.setListener(new SimpleMessageDialog.ActionDialogListener() {
                @Override
                public void onDismissed() {
                    FileLogUtils.d(TAG, "displaySignOutErrorDialog() onDismissed() :");
                    signoutBif(signoutBIF);
                }
            });
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(dialog, "SimpleMessageDialog");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void OnUCCReceivedSessionExpired() {
        FileLogUtils.i(TAG, "OnUCCReceivedSessionExpired() ");

    }

    /**
     * Before the dashboard opens, reconnecting calls showNoConnectivityScreen(false), which tears
     * down the no-data UI. Losing the connection shows it, along with the airplane-mode state.
     */
    @Override
    public void OnConnectivityStatusChanged(boolean isConnected, boolean isAirplaneModeOn) {

        FileLogUtils.i(TAG, "OnConnectivityStatusChanged() "
            + "isNoDataConnectionPanelDisplayed="
            + isNoDataConnectionPanelDisplayed()
            + " isConnected=" + isConnected
            + " isAirplaneModeOn=" + isAirplaneModeOn + "mDashBoard "+mDashboardActivityLaunched);

        if (mDashboardActivityLaunched) {
            showConnectionBanner(!isConnected, isAirplaneModeOn);
        } else {
            if (isConnected) {
                showNoConnectivityScreen(false);
            } else {
                showConnectionBanner(true, isAirplaneModeOn);
            }
        }
    }

    /**
     * Both branches clear local values. true continues into BIF sign-out; false reloads the login
     * page without signing out.
     */
    private void signoutBif(boolean signoutBIF) {
        FileLogUtils.d(TAG, "signoutBif()  :" + signoutBIF);
        if (signoutBIF) {
            clearAllValues(true);
            startBIFSignOut();
        } else {
            clearAllValues(true);
            FileLogUtils.d(TAG, "In signoutBif(): changing the visibility of webview to VISIBLE");
            mWebView.setVisibility(View.VISIBLE);
            jumpToFederatedLoginPage();
        }
    }

    /**
     * Does nothing after the dashboard launch or while finishing. Showing opens the no-data dialog
     * over a hidden WebView. Hiding dismisses the panel and dialog and resets the progress views.
     * It restarts login when a no-data UI was actually up and either a logout is in progress or
     * the state value is below 2. At a state value of 2 or more, the SDK registration state
     * chooses between the WebView and the spinner.
     */
    public void showConnectionBanner(boolean show, boolean isAirplaneModeOn) {
        FileLogUtils.d(TAG, "showConnectionBanner() show " + show +mDashboardActivityLaunched+" isFinishing "+isFinishing());


        if (mDashboardActivityLaunched|| isFinishing()) {
            FileLogUtils.d(TAG, "Dashboard activity is launched, we will not act here");
            return;
        }

        if (show) {
            showNoDataConnectionDialog();
            mWebView.setVisibility(View.GONE);
        } else {
            boolean bNoNWDialogDisplayed = false;
            if (mNoDataConnectionPanel != null) {
                mNoDataConnectionPanel.setVisibility(View.GONE);
                bNoNWDialogDisplayed = true;
            }
            if (mNoDataAlert != null && mNoDataAlert.isShowing()) {
                mNoDataAlert.dismiss();
                bNoNWDialogDisplayed = true;
            }

            FileLogUtils.d(TAG, "In showConnectionBanner(): changing the visibility of webview to VISIBLE");
            mWebView.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
            mBottomLogo.setVisibility(View.GONE);
            textViewLayout.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);

            mStatusText.setVisibility(View.GONE);
            hideProgressBar();
            if (UCCMainApp.getInstance().isLogoutInProgress()) {
                FileLogUtils.d(TAG, "In showConnectionBanner(): isLogoutInProgress is true, bNoNWDialogDisplayed: " + bNoNWDialogDisplayed);
                if (bNoNWDialogDisplayed) {
                    clearAllValues(true);
                    jumpToFederatedLoginPage();
                }
            } else if (!UCCMainApp.getInstance().isLogoutInProgress() &&
                mLoginState.getLoginState().getValue() < 2) {
                FileLogUtils.d(TAG, "In showConnectionBanner(): first condition " +
                    mLoginState.getLoginState().name() + ", bNoNWDialogDisplayed: " + bNoNWDialogDisplayed);
                if (bNoNWDialogDisplayed) {
                    clearAllValues(true);
                    jumpToFederatedLoginPage();
                }
            } else if (!UCCMainApp.getInstance().isLogoutInProgress() &&
                mLoginState.getLoginState().getValue() >= 2) {
                FileLogUtils.d(TAG, "login state is " + mLoginState.getLoginState().name() + " UCCSDKManagerImpl.isUCCSdkRegistered() "
                    + SDKManager.getInstance().isUCCSdkRegistered());
                if (SDKManager.getInstance().isUCCSdkRegistered() ==
                    PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
                    showWebView();
                    hideProgress();
                } else {
                    hideWebView();
                    showProgressBar();
                }
            }
        }
    }

    /**
     * Built once and reused. It cannot be cancelled, so the user must choose between Wi-Fi
     * settings and the offline panel.
     */
    private void showNoDataConnectionDialog() {

        if (mNoDataAlert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.no_data_con_title));
            builder.setMessage(getString(R.string.no_data_con_body));
            builder.setPositiveButton(getString(R.string.no_data_con_positive), (dialog, which) -> {
                mIsNavigatedToSettings = true; // Needed for inflating the no data connection screen on return from settings
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            });
            builder.setNegativeButton(getString(R.string.no_data_con_negative), (dialog, which) -> {
                if (mNoDataConnectionPanel == null) {
                    mNoDataConnectionPanel = ((ViewStub) findViewById(R.id.stub_no_data_connection_login)).inflate();
                }
                mNoDataConnectionPanel.setVisibility(View.VISIBLE);
            });
            mNoDataAlert = builder.create();
            mNoDataAlert.setCancelable(false);
        }
        mNoDataAlert.show();
    }

    private boolean isNoDataConnectionPanelDisplayed() {
        return (mNoDataConnectionPanel != null && mNoDataConnectionPanel.getVisibility() == View.VISIBLE);
    }

    private void clearPersistentManagerPref() {
        PersistenceManager.getInstance().clearPersistentManagerPref();

    }

    /**
     * Clears the app's own preference file and, when app lock is enabled, its password and
     * fingerprint.
     */
    private void clearUserPref() {
        SharedPreferences settings = getSharedPreferences("com.norlerel.ucc.PRFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();

        if (AppLockManager.getInstance().isAppLockFeatureEnabled()) {
            AppLockManager.getInstance().getAppLock().setPassword(null);
            AppLockManager.getInstance().getAppLock().disableFingerprint();
        }
    }

    /**
     * Clears the WebView's own preference file.
     */
    private void clearWebViewPref() {
        //WebView Chromium
        SharedPreferences settings = getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Always resets the login-flow fields, cleans and drops the WebView interactor, and deletes
     * web storage and the registration code. The deep wipe runs only when mClearCacheAfterSignOut
     * is set, and extends to PersistenceManager when mClearUserPersistanceManager is set too. The
     * environment type is read before that clear and written back after it so it survives.
     * keepWebView false also detaches mWebView from its layout.
     */
    final void clearAllValues(boolean keepWebView) {

        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "clearAllValues() userLogoutStatus=" + logoutStatus + ", keepWebView=" + keepWebView + ", mClearCacheAfterSignOut=" + mClearCacheAfterSignOut + ", mClearUserPersistanceManager=" + mClearUserPersistanceManager);
        mServerFedAuthCode = null;
        mGoogleRedirectURL_Saved = null;
        mGoogleSignInDone = false;
        mIAMAuthorizationCode = null;
        mGUI_URL_toBeRedirectedTo = null;
        mGoogleSignInDone = false;
        mLogoutFromAppUpgrade = false;
        mProfileResultSuccessful = false;
        mJsonProfile = null;
        if (mClearCacheAfterSignOut) {
            AppUpgradeDialog.clearValues();
            clearUserPref();
            //ContactSettings Prefs
            ContactSettingsPreference.clearPreferences(mContext);
            // clear blocked dialog status
            BlockedDialogStatusRepository.getInstance().deleteAll(mContext);
            //clear webviw pref
            clearWebViewPref();
            if (PersistenceManager.getInstance() != null) {
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            }
            CDBUserProfileDataInteractor.getInstance(UCCMainApp.getInstance()).clearAllProfileRepository();
            new File(UCCMainApp.getInstance().getFilesDir(), "device_config.xml").delete();
            deleteCache(LoginActivity.this);
            if (mClearUserPersistanceManager) {
                String currentEnvt = PersistenceManager.getInstance().getEnvironmentType();
                clearPersistentManagerPref();
                UCCMainApp.getInstance().resetUserLineInfo();
                PersistenceManager.getInstance().storeEnvironmentType(currentEnvt);
                mClearUserPersistanceManager = false;
            }
        }
        // Reset on every call, so a later call does not repeat the deep wipe unless the flag is
        // set again.
        mClearCacheAfterSignOut = false;
        if (mLoginActivityLayout != null && mWebView != null && !keepWebView) {
            mLoginActivityLayout.removeView(mWebView);
        }

        if (mWebViewClientFederatedLoginInteractor != null) {
            FileLogUtils.d(TAG, "calling cleanupWebView from clearAllValues--> cleanupWebViewCache() keepWebView=" + keepWebView);
            mWebViewClientFederatedLoginInteractor.cleanupWebView(keepWebView);

        }
        mWebViewClientFederatedLoginInteractor = null;
        WebStorage.getInstance().deleteAllData();
        mSDKRegistration_UserID = null;
        mSDKRegistration_Code = null;
        NotificationSettingsPreference.clearPreferences(mContext);
    }

    /**
     * Deletes the UCC folder in external storage; failures are logged.
     */
    private void clearFilesFromSdCard() {
        try {
            FileUtils.deleteRecursive(new File(Environment.getExternalStorageDirectory() +
                File.separator + "UCC"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redirects the original share intent to the message list, keeping its data, and grants read
     * access to its URIs. A SecurityException is logged, and nothing opens.
     */
    void startMessagesActivity(Intent shareIntent) {
        FileLogUtils.d(TAG, "startMessagesActivity() shareIntent: " + shareIntent);
        shareIntent.setComponent(new ComponentName(this, MessageListActivity.class));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(shareIntent);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "startMessagesActivity() can't start MessagesActivity. " + e.getMessage());
        }

    }

    /**
     * Back first walks the WebView history; with no history left it finishes the activity and
     * returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogUtils.d(TAG, "onKeyDown() action " + event.getAction() + " keycode:" + keyCode);
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
            if (mWebView.canGoBack()) {
                FileLogUtils.d(TAG, " webview action Back move on back key press");
                mWebView.goBack();
                return true;
            } else {
                FileLogUtils.d(TAG, " finishing app on Back pressed");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
