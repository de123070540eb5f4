/*
 * Drives this app's registration with the UCC SDK. Intents given to onHandleWork pick a register,
 * unregister, code invalidation, state check or DND update, and each ends as a bundle posted to
 * SDKManager's main queue, mostly through mHandler so that the initialize request goes ahead of
 * the register request. Results come back as local broadcasts to the inner receiver, which reads
 * their extras and calls the matching onUCC callback. Each of the register, re-register,
 * unregister, error and session-expired callbacks clears mIsUCCRegistering and then either
 * forwards to the UCCRegView set through setListener or, when no view is set, stores session and
 * logout state itself and tells a LoginActivity in front. One lazily built instance holds the
 * Handler, the in-progress flag and the pending auth code; its constructor runs onCreate, and
 * onDestroy drops queued work.
 */
package com.norlerel.ucc.backgroundtasks.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.presenter.uccsdk.UCCRegView;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.List;

/**
 * UCC SDK Registration Helper
 */
public class UCCSDKRegistrationHelper implements INetworkCallback {
    private static final String TAG = UCCSDKRegistrationHelper.class.getSimpleName();

    //Public Constants
    public static final String EXTRA_CHECK_SDK_STATE_AND_REGISTER = "checkStateAndRegister";

    /**
     * Boolean extra keys read by onHandleWork, which tests them in a fixed order and acts only on
     * the first key that is present and true.
     */
    public static final String EXTRA_REGISTER_UCCAPP = "RegisterUCCAPP";
    public static final String EXTRA_UNREGISTER_UCCAPP = "UnRegisterUCCAPP";
    public static final String EXTRA_INVALIDATE_WRGCODE = "invalidateWRGCode";

    /**
     * Unlike the keys above, this one acts when merely present, and its boolean value is the DND
     * state to publish; it is tested last, so any earlier true key wins.
     */
    public static final String EXTRA_DND_STATUS = "dndUpdateStatus";
    /**
     * Carries the WRG auth code; getIntent adds it whenever one is stored, but uccRegister copies
     * it only when the user is marked as logged out.
     */
    public static final String EXTRA_SDK_REGISTRATION_CODE = "SDKRegistrationCode";

    /**
     * Static and written only by uccRegister, then read by handleStartUccRegister when that
     * runnable runs 3000 ms later; it keeps its last value after the request is sent.
     */
    private static String mSDKRegistration_Code = null;
    /**
     * Built once in registerBroadcastReceiver; the null check there keeps a second call from
     * registering another receiver.
     */
    private UCCSDKRegistrationInteractorBroadcastReceiver mRegistrationIntentsReceiver;
    /**
     * While this is null, each callback below falls back to storing state or notifying a
     * LoginActivity itself.
     */
    private UCCRegView mView;

    //Re-registers with the UCC Core Library using the stored session
    private final Runnable handleStartUccRegisterViaSession = new Runnable() {
        @Override
        public void run() {
            // Takes no arguments and is posted only by the session branch of uccRegister, 1000 ms
            // after the initialize runnable.
            SDKManager.getInstance().postToMainQueue(new Bundle(), 9992);
        }
    };

    /**
     * Made in onCreate with the no-argument constructor, so it is bound to the Looper of the
     * thread that first builds the singleton, and every runnable below runs on that thread in
     * posting order.
     */
    private Handler mHandler;

    private static UCCSDKRegistrationHelper sUCCSDKRegistrationHelper;

    /**
     * The first call builds the instance, which also sets up the Handler and the receiver through
     * onCreate; every later call returns that same object.
     */
    public static UCCSDKRegistrationHelper getInstance() {
        if (null == sUCCSDKRegistrationHelper) {
            sUCCSDKRegistrationHelper = new UCCSDKRegistrationHelper();
        }
        return sUCCSDKRegistrationHelper;
    }
    /**
     * Written by updateDNDStatus just before posting and read only when the runnable runs, so two
     * quick updates send the later value twice.
     */
    private boolean mDNDStatus;

    private UCCSDKRegistrationHelper() {
        onCreate();
    }

    /**
     * Passing null turns the fallback paths in the callbacks back on.
     */
    public void setListener(UCCRegView view) {
        mView = view;
    }

    /**
     * Builds an intent with one boolean extra keyed by mode, for example getIntent(ctx,
     * EXTRA_REGISTER_UCCAPP, true), which onHandleWork routes to uccRegister; the stored auth code
     * is attached only when it is non-null.
     */
    public static Intent getIntent(Context context, String mode, boolean value) {
        String strWrgCode = PersistenceManager.getInstance().getWRGAuthCode();
        Intent intent = new Intent(context, UCCSDKRegistrationHelper.class);
        intent.putExtra(mode, value);

        if (strWrgCode != null) {
            intent.putExtra(UCCSDKRegistrationHelper.EXTRA_SDK_REGISTRATION_CODE, strWrgCode);
        }
        return intent;
    }

    //Stores the DND status and re-registers with the core to publish it
    private void updateDNDStatus(boolean CCPDND) {
        // The status is dropped when there is no Handler; onCreate sets one from the constructor.
        if (mHandler != null) {
            mDNDStatus = CCPDND;
            mHandler.post(reRegisterToUpdateDNDStatus);
        }
    }

    /**
     * Reads mDNDStatus at run time, not at posting time.
     */
    private final Runnable reRegisterToUpdateDNDStatus = new Runnable() {
        @Override
        public void run() {
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getReRegisterAndDNDReqBundle(mDNDStatus), 9991);
        }
    };


    public void onCreate() {
        // Must come before any runnable is posted; uccRegister and updateDNDStatus both rely on
        // mHandler.
        mHandler = new Handler();
        registerBroadcastReceiver();
    }

    public void onHandleWork(Intent paramIntent) {
        FileLogUtils.d(TAG, "HandleIntent():  intent = " + paramIntent);
        // An intent with no extras is ignored. Because the checks are an else-if chain, an intent
        // with both register and unregister set to true only registers, and a key present with
        // value false falls through to the next test.
        if (paramIntent != null && paramIntent.getExtras() != null) {
            if (paramIntent.hasExtra(EXTRA_REGISTER_UCCAPP) && paramIntent.getBooleanExtra(EXTRA_REGISTER_UCCAPP, false)) {
                FileLogUtils.d(TAG, "In onStartCommand(): mIsUCCRegistering : " + mIsUCCRegistering);
                uccRegister(paramIntent);
            } else if (paramIntent.hasExtra(EXTRA_UNREGISTER_UCCAPP) && paramIntent.getBooleanExtra(EXTRA_UNREGISTER_UCCAPP, false)) {
                FileLogUtils.i("RegistrationInterImpl", "uccUnRegister()");
                // The stored deactivation flag is passed on inside the unregister request bundle.
                boolean blnActDeactivation = PersistenceManager.getInstance().getUccIsActDeactivation();
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getUnRegisterReqBundle(blnActDeactivation), 9989);
            } else if (paramIntent.hasExtra(EXTRA_INVALIDATE_WRGCODE) && paramIntent.getBooleanExtra(EXTRA_INVALIDATE_WRGCODE, false)) {
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getInvalidateWRGCodeReqBundle(), 9984);
            } else if (paramIntent.hasExtra(EXTRA_CHECK_SDK_STATE_AND_REGISTER) && paramIntent.getBooleanExtra(EXTRA_CHECK_SDK_STATE_AND_REGISTER, false)) {
                initializeRegistration(paramIntent);
            } else if (paramIntent.hasExtra(EXTRA_DND_STATUS)) {
                updateDNDStatus(paramIntent.getBooleanExtra(EXTRA_DND_STATUS, false));
            }
        }
    }

    private void initializeRegistration(Intent paramIntent) {
        // Registers only when the user is not logged out, the SDK reports REG_STATE_INITIAL, the
        // account is not deactivated and stored session info is non-empty; the dialog timestamp
        // preference is deleted once the first two hold, even if the later checks stop the
        // register.
        boolean blnLogOutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "initializeRegistration() logoutStatus = " + blnLogOutStatus + ", UCCSDKManagerImpl.isUCCSdkRegistered() is " + UCCSDKManagerImpl.isUCCSdkRegistered());

        if (!blnLogOutStatus && SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
            PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogShownTimeStamp");
            boolean blnActDeactivation = PersistenceManager.getInstance().getUccIsActDeactivation();
            if (!blnActDeactivation) {
                String strSessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                FileLogUtils.d(TAG, "initializeRegistration() strSessionInfo = " + strSessionInfo);
                if (strSessionInfo != null && strSessionInfo.length() > 0) {
                    // The logout status is false on this path, so uccRegister skips its auth-code
                    // branch and, with deactivation also false, schedules the session re-register
                    // after 1000 ms.
                    uccRegister(paramIntent);
                }
            }
        }
    }

    private final Runnable handleStartUccRegister = new Runnable() {
        @Override
        public void run() {
            final String strWrgServerFQDN;
            // Copied when the runnable runs, so it sees whatever uccRegister stored 3000 ms
            // earlier.
            final String strWrgAuthCode = mSDKRegistration_Code;

            UserProfile profile = PersistenceManager.getInstance().getUserProfile();

            String strUserName;
            // Falls back to "DisplayMe" when there is no profile or its full name is empty.
            if (profile != null && !TextUtils.isEmpty(profile.getFullName())) {
                strUserName = profile.getFullName();
            } else {
                strUserName = "DisplayMe";
            }

            String deviceNameTransformed = Utils.getDeviceName();

            // The empty check runs before trim, so a name of only spaces becomes an empty string
            // rather than the fallback.
            if (deviceNameTransformed == null || deviceNameTransformed.isEmpty()) {
                deviceNameTransformed = "FriendlyTransfer";
            } else {
                deviceNameTransformed = deviceNameTransformed.trim();
            }
            final String strUserFriendyName = deviceNameTransformed;

            //Find primary/Valid CWL from available CWL
            String strCWLine = null;
            // Without a profile nothing is posted and nothing here resets mIsUCCRegistering, so it
            // stays true until a callback or onDestroy clears it.
            if (profile != null) {
                String strEmail = "";
                if (!TextUtils.isEmpty(profile.getmEmail())) {
                    strEmail = profile.getmEmail();
                }
                // A missing email is passed as an empty string; if no line comes back, strCWLine
                // stays null and goes into the bundle as null.
                List<String> cwlFromCwl = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, strEmail);
                if (!cwlFromCwl.isEmpty()) {
                    strCWLine = Utils.getValidFirstCWL(cwlFromCwl);
                }
            } else {
                FileLogUtils.d(TAG, " userprofile is null ");
                return;
            }

            strWrgServerFQDN = LoginUtils.getInstance().getWRGFqdnURL();
            // The auth code is logged only as "****" or null, never in full.
            FileLogUtils.i(TAG, "uccRegister(" + strWrgServerFQDN + ", " + (strWrgAuthCode != null ? "****" : null) + ")");
            FileLogUtils.i(TAG, " strCWLine:" + strCWLine);
            // Always sent as an empty string.
            String strNativeLineName = "";
            Bundle bundle = new Bundle();
            bundle.putString("extra_wrg_server_fqdn", strWrgServerFQDN);
            bundle.putString("extra_wrg_auth_code", strWrgAuthCode);
            bundle.putString("extra_display_name", strUserName);
            bundle.putString("extra_friendly_name", strUserFriendyName);
            bundle.putString("extra_cwl_name", strCWLine);
            bundle.putString("extra_native_line_name", strNativeLineName);
            SDKManager.getInstance().postToMainQueue(bundle, 9993);
        }
    };

    private final Runnable handleStartUccInitialize = new Runnable() {
        @Override
        public void run() {
            // Posted by uccRegister ahead of either delayed register runnable, so on the shared
            // Handler it always runs first.
            FileLogUtils.i("RegistrationInterImpl", "initializeSDK: strTurnServerIP:" + LoginUtils.getSTUN() + " port: " + LoginUtils.getSTUNPort());
            SDKManager.getInstance().postToMainQueue(new Bundle(), 9995);
        }
    };

    /**
     * Guard against overlapping registers: set true when a register runnable is scheduled and
     * cleared by each result callback and by onDestroy; while it is true, uccRegister does
     * nothing.
     */
    private boolean mIsUCCRegistering = false;

    /**
     * Triggers the initialize of UCC SDK and schedules the SDK register request, either with the
     * WRG auth code after a logout or via the stored session.
     *
     * @param paramIntent Intent which may carry the EXTRA_SDK_REGISTRATION_CODE datafield
     */
    private void uccRegister(Intent paramIntent) {
        // The initialize request is posted on every unguarded call, even when the account is
        // deactivated and no register follows. Trace: logged out with a code extra posts the
        // auth-code register after 3000 ms; logged out without the extra, or not logged out, uses
        // the session after 1000 ms unless deactivated; deactivated posts only the initialize.
        if (!mIsUCCRegistering) {
            mHandler.post(handleStartUccInitialize);
            if (PersistenceManager.getInstance().getUserLogoutStatus() && paramIntent.hasExtra(EXTRA_SDK_REGISTRATION_CODE)) {
                mSDKRegistration_Code = paramIntent.getStringExtra(EXTRA_SDK_REGISTRATION_CODE);
                mIsUCCRegistering = true;
                FileLogUtils.d(TAG,"In uccRegister(): if case: mIsUCCRegistering : true");
                int mRegisterDelay = 3000;
                mHandler.postDelayed(handleStartUccRegister, mRegisterDelay);
            } else if (!PersistenceManager.getInstance().getUccIsActDeactivation()) {
                mIsUCCRegistering = true;
                FileLogUtils.d(TAG, "In uccRegister(): else case: mIsUCCRegistering : true");
                int mReRegisterDelay = 1000;
                mHandler.postDelayed(handleStartUccRegisterViaSession, mReRegisterDelay);
            } else {
                // mIsUCCRegistering stays false here, so a later call can try again.
                FileLogUtils.d(TAG, "In uccRegister(): else case: mIsUCCRegistering : false account deactivated !");
            }
        }
    }

    public void onDestroy() {
        FileLogUtils.i(TAG, "onDestroy()");
        // Clearing the flag lets the next uccRegister proceed even if a scheduled register never
        // ran.
        mIsUCCRegistering = false;
        // A null token removes every pending runnable and message on this Handler, delayed
        // registers included; the receiver and network callback stay registered, so results and
        // connectivity changes still arrive afterwards.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    private void registerBroadcastReceiver() {
        // Register Receiver
        FileLogUtils.d(TAG, "In registerBroadcastReceiver(), mRegistrationIntentsReceiver is " + mRegistrationIntentsReceiver);
        if (mRegistrationIntentsReceiver == null) {
            mRegistrationIntentsReceiver = new UCCSDKRegistrationInteractorBroadcastReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessStatus");
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            localIntentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            localIntentFilter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterCnf");
            localIntentFilter.addAction("com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf");
            // Below API 23 connectivity arrives as CONNECTIVITY_ACTION in this same filter; from
            // API 23 on, this object is registered as a network callback and onAvailable and
            // onLost report instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            } else {
                NetworkCallbackManager.getInstance().register(this);
            }
            FileLogUtils.d(TAG, "In registerBroadcastReceiver(), registering mRegistrationIntentsReceiver : " + mRegistrationIntentsReceiver);
            // Registered with LocalBroadcastManager, so only broadcasts sent through that same
            // manager inside this process reach the receiver.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mRegistrationIntentsReceiver, localIntentFilter);
        }
    }

    /**
     * Non-static inner class, so each action is handed straight to the enclosing helper's
     * callbacks.
     */
    public class UCCSDKRegistrationInteractorBroadcastReceiver extends BroadcastReceiver {
        /**
         * Receives the registration actions broadcast by the UCC SDK.
         *
         * @param context Context of the component calling the current call.
         * @param intent UCC request/cmd/action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each SDK action maps to one callback; the connectivity action is tested afterwards
            // in a separate if.
            if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_SUCCESS_IND");
                // Missing extras arrive as null and are stored or forwarded as null.
                String sUserDID = intent.getStringExtra("extra_user_did");
                String sUserFID = intent.getStringExtra("extra_user_fid");
                String sSessionID = intent.getStringExtra("extra_session_id");
                String sClientID = intent.getStringExtra("extra_register_client_id");
                onUCCRegisterSuccess(sUserDID, sUserFID, sSessionID, sClientID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_RE_REGISTER_SUCCESS_IND");
                String sSessionID = intent.getStringExtra("extra_session_id");
                // Only the session id comes with a re-register. It is passed in the view's
                // session id slot, the third as in a register, and the rest are null.
                onUCCReceivedReRegisterSuccess(null, null, sSessionID, null);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_UN_REGISTER_SUCCESS_IND");
                // A missing result extra is read as false.
                boolean blnRequestStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                onUCCReceivedUnRegisterSuccess(blnRequestStatus);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessStatus")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS");
                boolean blnRequestStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                onUCCReceivedUnRegisterSuccessStatus(blnRequestStatus);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_ERROR_IND");
                // Both codes default to 0 when missing.
                int iResponseCode = intent.getIntExtra("extra_reg_response_code", 0);
                int iErrorCode = intent.getIntExtra("extra_reg_error_code", 0);
                // Trace: a response code of 998 with any error code gives action 1, as does any
                // pair that Utils.isValidLogoutErrorCode accepts; every other pair, for example
                // 500 and 7, gives action 2.
                int actionCode;
                // 998: network error; 1: new login needed; 2: deactivate line
                if (Utils.isValidLogoutErrorCode(iResponseCode, iErrorCode) || iResponseCode == 998) {
                    actionCode = 1;
                    FileLogUtils.d(TAG, "In UCCSDKRegistrationInteractorBroadcastReceiver->onReceive(): action is UCC_RECEIVED_REGISTER_ERROR_IND: storing UserLogoutStatus as true");
                } else {
                    actionCode = 2;
                }
                onUCCReceivedRegisterError(iResponseCode, iErrorCode, actionCode);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_SESSION_EXPIRED_IND");
                onUCCReceivedSessionExpired();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_REGISTER_CNF");
                boolean blnRequestStatus = intent.getBooleanExtra("extra_was_request_successful", false);
                // Only a failed confirmation acts; it reports -1, -1 with action 0, which in the
                // fallback path leaves the logout and deactivation flags unchanged.
                if (!blnRequestStatus) {
                    onUCCReceivedRegisterError(-1, -1, 0);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RE_REGISTER_DND_CNF");
                boolean isRegisterSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                if (!isRegisterSuccess) {
                    onUCCReceivedRegisterError(-1, -1, 0);
                }
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A missing extra counts as connected, and airplane mode is only checked on
                // disconnect.
                boolean isNoConn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isNoConn) {
                    boolean blnAirPlaneMode = ConnectivityUtils.isAirplaneModeOn(UCCMainApp.getInstance());
                    onConnectivityStatusChanged(false, blnAirPlaneMode);
                } else {
                    onConnectivityStatusChanged(true, false);
                }
            }
        }
    }

    /**
     * UCC response received when successfully registered with WRG
     *
     * Updates register status as false and, without a view, stores the session details.
     */
    public void onUCCRegisterSuccess(String sUserDID, String sUserFID, String sSessionID, String sClientID) {
        // Clears the flag before anything else so that a new register can start even if the steps
        // below throw.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() : s is " + sUserDID + ", s1 is " + sUserFID + ", s2 is " + sSessionID + ", s3 is " + sClientID + " : mIsUCCRegistering : false, mResultReceiver is " + mView);
        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() creating createUserLineInfo() ");

        // Runs whether or not a view is set.
        UCCMainApp.getInstance().createUserLineInfo(false);

        // With a view, storing the session details is left to it; without one they are saved here
        // along with the cleared logout and deactivation flags.
        if (mView != null) {
            mView.OnUCCRegisterSuccess(sUserDID, sUserFID, sSessionID, sClientID);
        } else {
            FileLogUtils.d(TAG, "In onReceiveResult(): case 0: storing UserLogoutStatus as false");
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            PersistenceManager.getInstance().storeUccIsActDeactivation(false);
            PersistenceManager.getInstance().storeUCCSessionDID(sUserDID);
            PersistenceManager.getInstance().storeUCCSessionFID(sUserFID);
            PersistenceManager.getInstance().storeUCCSessionId(sSessionID);
            PersistenceManager.getInstance().storeUCCClientId(sClientID);
        }
        // Runs in both branches and reads whatever logout status is stored now; a location update
        // starts when either coordinate is exactly 0.0.
        if (!PersistenceManager.getInstance().getUserLogoutStatus() && (PersistenceManager.getInstance().getLatitude() == 0.0 || PersistenceManager.getInstance().getLongitude() == 0.0)) {
            EmergencyMessagingUtils.startLocationUpdate(UCCMainApp.getInstance());
        }
    }

    /**
     * UCC response received when successfully user Re-register response in UCC is received
     *
     * Updates register status as false
     */
    public void onUCCReceivedReRegisterSuccess(String sDid, String sFid, String sCid, String sSessId) {
        // With a view the four values are forwarded as given; without one, only the logout and
        // deactivation flags are reset, and no session values are stored.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedReRegisterSuccess() : s is " + sDid + ", s1 is " + sFid + ", s2 is " + sCid + ", s3 is " + sSessId + " ,: mIsUCCRegistering : false, mResultReceiver is " + mView);

        if (mView != null) {
            mView.OnUCCReceivedReRegisterSuccess(sDid, sFid, sCid, sSessId);
        } else {
            FileLogUtils.d(TAG, "In onReceiveResult(): case 1: storing UserLogoutStatus as false");
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            PersistenceManager.getInstance().storeUccIsActDeactivation(false);
        }
    }

    /**
     * UCC response received when successfully User Unregister response in UCC is received
     *
     * @param status Status of the request
     */
    public void onUCCReceivedUnRegisterSuccess(boolean status) {
        // With a view, sync is de-initialised before the view hears of it; without one, only a
        // LoginActivity in front is told, and any other screen is just logged.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() : status is " + status + " ,: mIsUCCRegistering : false, mResultReceiver is " + mView);

        if (mView != null) {
            SyncManager.getInstance().deInitializeSync();
            mView.OnUCCReceivedUnRegisterSuccess(status);
        } else {
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() : activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity ) {
                ((LoginActivity) currentActivity).OnUCCReceivedUnRegisterSuccess(status);
            } else {
                FileLogUtils.e(TAG, "OnUCCReceivedUnRegisterSuccess(): Unhandled result, current activity: " + UCCMainApp.getInstance().getCurrentActivity());
            }
        }
    }

    public void onUCCReceivedUnRegisterSuccessStatus(boolean status) {
        // Same routing as onUCCReceivedUnRegisterSuccess, but for the status broadcast.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "onUCCReceivedUnRegisterSuccessStatus() : status is " + status + " ,: mIsUCCRegistering : false, mResultReceiver is " + mView);
        if (mView != null) {
            SyncManager.getInstance().deInitializeSync();
            mView.OnUCCReceivedUnRegisterSuccessStatus(status);
        } else {
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.i(TAG, "onUCCReceivedUnRegisterSuccessStatus() : activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).OnUCCReceivedUnRegisterSuccessStatus(status);
            } else {
                FileLogUtils.e(TAG, "onUCCReceivedUnRegisterSuccessStatus(): Unhandled result, current activity: " + UCCMainApp.getInstance().getCurrentActivity());
            }
        }
    }

    /**
     * UCC response received when error occurred in UCC.
     *
     * @param requestStatus     UCC response code
     * @param responseStatus    UCC error code
     * @param actionType        Action to perform
     */
    public void onUCCReceivedRegisterError(int requestStatus, int responseStatus, int actionType) {
        // The flag is cleared first so that a register can be retried after any error.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedRegisterError() : responseCode is " + requestStatus + ", errorCode is " + responseStatus + ", actionCode is " + actionType + " : mIsUCCRegistering : false");

        if (mView != null) {
            mView.OnUCCReceivedRegisterError(requestStatus, responseStatus, actionType);
        } else {
            // Action 1 marks the user logged out; action 2 also marks the account deactivated;
            // action 0 changes neither flag.
            if (actionType == 1) {
                FileLogUtils.d(TAG, "In onReceiveResult(): case 3: actionCode = RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN: storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
            } else if (actionType == 2) {
                PersistenceManager.getInstance().storeUccIsActDeactivation(true);
                FileLogUtils.d(TAG, "In onReceiveResult(): case 3: actionCode = RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE: storing UserLogoutStatus as true");
                PersistenceManager.getInstance().storeUserLogoutStatus(true);
            }
            // A LoginActivity in front gets the error directly; otherwise a logout screen is
            // started only for logout-type codes.
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.d(TAG, "In onReceiveResult(): case 3: activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).OnUCCReceivedRegisterError(requestStatus, responseStatus, actionType);
            } else if (Utils.isValidLogoutErrorCode(requestStatus, responseStatus) || requestStatus == 998) {
                // Nothing is launched while the app is in the background; the stored flags alone
                // carry the state.
                final boolean isActivityInBackground = UCCMainApp.getInstance().isAppInBackground();
                FileLogUtils.d(TAG, "In onReceiveResult(): case 3: launching LoginActivity to logout by retaining data " + isActivityInBackground);
                if (!isActivityInBackground) {
                    // Trace: a response code of 403 opens the rate-limit logout intent with that
                    // code, while 998 is outside 400 to 499 and opens the plain retain-data
                    // logout.
                    if (requestStatus >= 400 && requestStatus < 500) {
                        UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataRateLimitIntent(requestStatus));
                    } else {
                        UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
                    }
                }
            }
        }
        // Logged on every call, whichever branch ran above.
        FileLogUtils.e(TAG, "OnUCCReceivedRegisterError(): Unhandled result, current activity: " + UCCMainApp.getInstance().getCurrentActivity());
    }

    /**
     * UCC response received when user session expired
     */
    public void onUCCReceivedSessionExpired() {
        // Without a view, nothing happens here except clearing the flag.
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedSessionExpired(): mIsUCCRegistering : false, mResultReceiver is " + mView);

        if (mView != null) {
            mView.OnUCCReceivedSessionExpired();
        }
    }

    /**
     * UCC response received when connectivity state changed
     *
     * @param blnConnectivityStatus True if connected, false otherwise
     * @param blnIsAirplaneModeOn   True if in AirPlane Mode, false otherwise
     */
    public void onConnectivityStatusChanged(boolean blnConnectivityStatus, boolean blnIsAirplaneModeOn) {
        FileLogUtils.i(TAG, "OnConnectivityStatusChanged() : isConnected : " + blnConnectivityStatus + " ,isAirplaneModeOn : " + blnIsAirplaneModeOn + ", mResultReceiver is " + mView);

        // In the fallback the status is inverted, so the banner is shown when the device is
        // disconnected.
        if (mView != null) {
            mView.OnConnectivityStatusChanged(blnConnectivityStatus, blnIsAirplaneModeOn);
        } else {
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.d(TAG, "In onReceiveResult(): case 5: activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).showConnectionBanner(!blnConnectivityStatus, blnIsAirplaneModeOn);
            }
        }
    }

    /**
     * Called when a network becomes available; reports the device as connected.
     *
     * @param network network which availed
     */
    @Override
    public void onAvailable(Network network) {
        FileLogUtils.d(TAG, "onAvailable " + mView);
        // Unlike the broadcast path, a LoginActivity here gets OnConnectivityStatusChanged rather
        // than showConnectionBanner.
        if (mView != null) {
            mView.OnConnectivityStatusChanged(true, false);
        } else {
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.i(TAG, "onAvailable() : activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).OnConnectivityStatusChanged(true, false);
            }
        }
    }

    /**
     * Called when the network is lost; reports the device as disconnected along with
     * the airplane mode state.
     *
     * @param network The {@link Network} object identifying the network that was lost.
     */
    @Override
    public void onLost(Network network) {
        FileLogUtils.d(TAG, "onLost " + mView);
        // Airplane mode is read once, before branching, and the same value goes to the view or the
        // LoginActivity.
        boolean airplaneModeIsOn = ConnectivityUtils.isAirplaneModeOn(UCCMainApp.getInstance());
        FileLogUtils.d(TAG, "onLost is airplaneModeIsOn " + airplaneModeIsOn);
        if (mView != null) {
            mView.OnConnectivityStatusChanged(false, airplaneModeIsOn);
        } else {
            Activity currentActivity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.i(TAG, "onLost() : activity is " + currentActivity);
            if (currentActivity instanceof LoginActivity) {
                ((LoginActivity) currentActivity).OnConnectivityStatusChanged(false, airplaneModeIsOn);
            }
        }
    }


 }
