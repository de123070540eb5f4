/*
 * Turns numbered result codes from the UCC SDK registration service into callbacks on an attached
 * UCCRegView, or, when no view is attached, into persisted session state, location updates, or
 * calls on the current LoginActivity. The service side sends each result with a Bundle whose keys
 * depend on the code. Call setReceiver before results arrive for them to reach the view; with
 * mReceiver null, codes 0 to 3 and 5 fall back to PersistenceManager and UCCMainApp, while 4, 6, 7
 * and 8 are dropped. Codes outside 0 to 8 match no case and are ignored.
 */
package com.norlerel.ucc.presenter.uccsdk.resultreceiver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.LoginBaseView;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

/**
 * Implementation of ResultReceiver class satisfying the abstract method onReceiveResult .
 */

public class UCCSDKRegistrationIntentServiceReceiver extends ResultReceiver {
    /**
     * Only used to start location updates after a successful registration.
     */
    private final Context mContext;
    /**
     * Stays null until setReceiver is called; that null is what sends each case to its fallback
     * path.
     */
    private UCCRegView mReceiver;

    /**
     * @param handler the handler.
     * @param context the context used to start location updates.
     */
    public UCCSDKRegistrationIntentServiceReceiver(Handler handler, Context context) {
        // ResultReceiver runs onReceiveResult on this handler, so the handler chosen by the caller
        // decides which thread every case below runs on.
        super(handler);
        this.mContext = context;
    }

    private final String TAG = UCCSDKRegistrationIntentServiceReceiver.class.getSimpleName();

    /**
     * @param mReceiver interface object to be called back for communication to parent views .
     */
    public void setReceiver(UCCRegView mReceiver) {
        // Passing null detaches the view and turns later results back to the fallback paths.
        this.mReceiver = mReceiver;
    }

    /**
     * @param resultCode the result code.
     * @param resultData the bundle.
     */
    @Override
    protected void onReceiveResult(int resultCode, final Bundle resultData) {
        FileLogUtils.d(TAG, "In onReceiveResult(): resultCode is "+ resultCode + ", mReceiver is " + mReceiver);

        // Each case reads only its own Bundle keys, so a code and its keys must agree with what
        // the sender put in.
        switch (resultCode) {
            case 0: // Registration success
                if (mReceiver != null) {
                    // The four strings go to the view in the same order the fallback stores them:
                    // DID, FID, session id, client id.
                    mReceiver.OnUCCRegisterSuccess(resultData.getString("s"), resultData.getString("s1"), resultData.getString("s2"), resultData.getString("s3"));
                } else {
                    /*
                     * store line(DID), Session(FID), session id and client id.
                     */
                    FileLogUtils.d(TAG, "In onReceiveResult(): case 0: storing UserLogoutStatus as false");
                    // Clearing the logout and deactivation flags first means the location check
                    // below sees a logged-in user on this path.
                    PersistenceManager.getInstance().storeUserLogoutStatus(false);
                    PersistenceManager.getInstance().storeUccIsActDeactivation(false);
                    PersistenceManager.getInstance().storeUCCSessionDID(resultData.getString("s"));
                    PersistenceManager.getInstance().storeUCCSessionFID(resultData.getString("s1"));
                    PersistenceManager.getInstance().storeUCCSessionId(resultData.getString("s2"));
                    PersistenceManager.getInstance().storeUCCClientId(resultData.getString("s3"));

                }
                // Runs for both branches, and only when no coordinates are stored yet. For
                // example, a stored latitude of 0.0 with a longitude of 12.5 still starts updates,
                // because either coordinate being exactly 0.0 counts.
                if (!PersistenceManager.getInstance().getUserLogoutStatus() &&
                        (PersistenceManager.getInstance().getLatitude() == 0.0 || PersistenceManager.getInstance().getLongitude() == 0.0)) {
                    EmergencyMessagingUtils.startLocationUpdate(mContext);
                }
                break;

            case 1: // ReRegistration
                if (mReceiver != null) {
                    mReceiver.OnUCCReceivedReRegisterSuccess(resultData.getString("s"), resultData.getString("s1"), resultData.getString("s2"), resultData.getString("s3"));
                } else {
                    FileLogUtils.d(TAG, "In onReceiveResult(): case 1: storing UserLogoutStatus as false");
                    // Unlike case 0, re-registration without a view only resets the flags and does
                    // not store the four session values.
                    PersistenceManager.getInstance().storeUserLogoutStatus(false);
                    PersistenceManager.getInstance().storeUccIsActDeactivation(false);
                }
                break;

            case 2: // UnRegistration
                // Sync is torn down before either branch, so it stops whether or not a view is
                // attached.
                SyncManager.getInstance().deInitializeSync();
                if (mReceiver != null) {
                    mReceiver.OnUCCReceivedUnRegisterSuccess(resultData.getBoolean("status"));
                } else {
                    Activity activity = UCCMainApp.getInstance().getCurrentActivity();
                    FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() : activity is " + activity);

                    // Any other current activity, or none, means the unregistration result is only
                    // logged.
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).OnUCCReceivedUnRegisterSuccess(resultData.getBoolean("status"));
                    }
                }
                break;

            case 3: // Registration error
                if (mReceiver != null) {
                    mReceiver.OnUCCReceivedRegisterError(resultData.getInt("responseCode"),resultData.getInt("errorCode"),resultData.getInt("actionCode"));
                } else {
                    // Action code 1 only marks the user as logged out; action code 2 also marks
                    // the line as deactivated; other codes change neither flag.
                    if (resultData.getInt("actionCode") == 1) {
                        FileLogUtils.d(TAG, "In onReceiveResult(): case 3: actionCode = RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN" + ": storing UserLogoutStatus as true");
                        PersistenceManager.getInstance().storeUserLogoutStatus(true);
                    } else if (resultData.getInt("actionCode") == 2) {
                        PersistenceManager.getInstance().storeUccIsActDeactivation(true);
                        FileLogUtils.d(TAG, "In onReceiveResult(): case 3: actionCode = RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE" + ": storing UserLogoutStatus as true");
                        PersistenceManager.getInstance().storeUserLogoutStatus(true);
                    }

                    Activity activity = UCCMainApp.getInstance().getCurrentActivity();
                    FileLogUtils.d(TAG, "In onReceiveResult(): case 3: activity is " + activity);

                    // A LoginActivity in front handles the error itself; otherwise a new
                    // LoginActivity may be launched to log out.
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).OnUCCReceivedRegisterError(resultData.getInt("responseCode"),resultData.getInt("errorCode"),resultData.getInt("actionCode"));
                    } else {
                        // The launch happens only when the response and error codes pass this
                        // check, so other errors leave the current screen as it is.
                        if (Utils.isValidLogoutErrorCode(resultData.getInt("responseCode"), resultData.getInt("errorCode"))) {
                            FileLogUtils.d(TAG, "In onReceiveResult(): case 3: launching LoginActivity to logout by retaining data");
                            // A response code from 400 to 499, such as 429, uses the rate-limit
                            // intent that carries the code; a code like 503 uses the plain
                            // logout-and-retain-data intent.
                            if (resultData.getInt("responseCode") >= 400 && resultData.getInt("responseCode") < 500) { //for rate limit exceeded
                                UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataRateLimitIntent(resultData.getInt("responseCode")));
                            } else {
                                UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
                            }
                        }
                    }
                }
                break;

            case 4: // Session expired
                if (mReceiver != null) {
                    mReceiver.OnUCCReceivedSessionExpired();
                }
                break;

            // The posted Runnable reads mReceiver when it runs, not when the result arrived, so a
            // view set or cleared in between decides where the status goes.
            case 5: // Connectivity status
                    /*Deliver the connectivity change on the main thread*/
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(mReceiver != null) {
                                mReceiver.OnConnectivityStatusChanged(resultData.getBoolean("isConnected"), resultData.getBoolean("isAirplaneModeOn"));
                            } else {
                                Activity activity = UCCMainApp.getInstance().getCurrentActivity();
                                FileLogUtils.d(TAG, "In onReceiveResult(): case 5: activity is " + activity);
                                // The banner flag is the negation of isConnected, so the banner
                                // shows while the device is disconnected.
                                if (activity instanceof LoginActivity) {
                                    ((LoginActivity) activity).showConnectionBanner(!resultData.getBoolean("isConnected"), resultData.getBoolean("isAirplaneModeOn"));
                                }
                            }
                        }
                    });
                    break;

            case 6: // Show progress
                if(mReceiver != null) {
                    mReceiver.showProgress();
                }
                break;

            case 7: // Hide progress
                if(mReceiver != null) {
                    mReceiver.hideProgress();
                }
                break;

            case 8: // Show error
                if(mReceiver != null) {
                    mReceiver.showError(resultData.getString("message"));
                }
                break;
        }
    }

    /**
     * The interface containing methods for communication to parent views.
     **/
    public interface UCCRegView extends LoginBaseView {

        void OnUCCRegisterSuccess(String did, String fid, String sessionId,String regId);

        void OnUCCReceivedReRegisterSuccess(String did, String fid, String sessionId,String regId);

        void OnUCCReceivedUnRegisterSuccess(boolean success);

        void OnUCCReceivedSessionExpired();

        void OnConnectivityStatusChanged(boolean isConnected, boolean isAirPlaneModeOn);

        /**
         * The three ints arrive as the Bundle's responseCode, errorCode and actionCode, in that
         * order.
         */
        void OnUCCReceivedRegisterError(int errorCode, int errorCode1, int actionCode);
    }
}
