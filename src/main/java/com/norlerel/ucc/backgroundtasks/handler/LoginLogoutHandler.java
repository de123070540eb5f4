/*
 * Handles sign-out and preference-clearing requests on the thread of the Looper it is built with.
 * postToMainQueue wraps a Bundle and a task code into a Message aimed at this handler, and
 * handleMessage later runs it on that looper. For a sign-out whose request succeeded, it can first
 * tear down local account state. It then clears the IMDN status queue and opens the sign-out login
 * screen unless the app version is below the minimum.
 */
package com.norlerel.ucc.backgroundtasks.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.VersionChecker;

public class LoginLogoutHandler extends Handler {

    private static final String TAG = "LoginLogoutHandler";
    /**
     * Task code for sign-out; its Bundle must hold the boolean "extra_was_request_successful" and
     * may hold "isKillAndLaunch".
     */
    public static final int BIF_SIGNOUT = 999;
    /**
     * Task code that wipes the PersistenceManager preferences and does nothing else.
     */
    public static final int CLEAR_SHARED_PREF = 998;

    public LoginLogoutHandler(Looper looper) {
        super(looper);

        FileLogUtils.d(TAG, "LoginLogoutHandler initialized");
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {
            case BIF_SIGNOUT:
                FileLogUtils.d(TAG, "Bif signout invoked");
                // The cast unboxes whatever Bundle.get returns, so senders must always put this
                // key as a boolean.
                boolean isReqSuccess
                        = (boolean) msg.getData().get("extra_was_request_successful");
                // Missing key reads as false, so only the local account teardown below is skipped.
                boolean isDeleteAcc = msg.getData().getBoolean("isKillAndLaunch", false);
                // A failed request leaves everything untouched: no teardown, no queue clearing, no
                // screen launch.
                if (isReqSuccess) {
                    if (isDeleteAcc) {
                        // Local teardown order: pending work queue, app badge, notifications,
                        // contact provider, stored account, then the persisted logout flags.
                        UCCAppHandler.getInstance()
                                .postQueue(UCCAppServiceIntents.Interface.getClearQueueIntent());

                        UCCMainApp.getInstance().resetAppIconBadge();
                        // Clear all notification on user logout from the app
                        FileLogUtils.d(TAG,
                                "In logout(): calling NotificationMngr.getInstance().clearAll()");
                        NotificationMngr.getInstance().cancelAllNotifications();

                        UCCABContactInteractorImpl provider = UCCABContactInteractorImpl
                                .getInstance(UCCMainApp.getInstance());
                        provider.destroy();
                        UserProfile up = PersistenceManager.getInstance().getUserProfile();
                        // The account is deleted only when a stored profile with an email exists;
                        // the flags below are reset either way.
                        if (up != null) {
                            if (up.mEmail != null) {
                                UCCAccountManager.getInstance().deleteAccount();
                            }
                        }
                        // Clears the force-logout and password-changed markers and records that
                        // the user is now logged out.
                        PersistenceManager.getInstance().shouldForceLogout(false);
                        PersistenceManager.getInstance().storeIfPasswordChanged(false);
                        PersistenceManager.getInstance().storeUserLogoutStatus(true);
                    }

                    UCCMainApp.getInstance().getImdnStatusHandler().clearQueue();

                    // When the installed version is below the minimum, the sign-out login screen
                    // is not started.
                    if (VersionChecker.getVersionProblem(UCCMainApp.getInstance()) !=
                            VersionChecker.VersionProblem.BELOW_MIN_VERSION) {
                        UCCMainApp.getInstance()
                                .startActivity(LoginActivity.getBIFSignoutIntent());
                    }
                }
                break;
            case CLEAR_SHARED_PREF:
                // Falls through into default, which only breaks, so no further work follows.
                PersistenceManager.getInstance().clearPersistentManagerPref();
            default:
                break;
        }
    }


    public void postToMainQueue(Bundle data, int task) {
        // Message.obtain with this handler sets the target, and sendMessage queues it on this
        // handler's looper, so the task runs later rather than inside this call.
        Message msg = Message.obtain(LoginLogoutHandler.this);
        msg.what = task;
        msg.setData(data);
        this.sendMessage(msg);
    }

}
