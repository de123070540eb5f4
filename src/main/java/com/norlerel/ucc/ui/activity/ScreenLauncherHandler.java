/*
 * Handler on a given looper that moves LoginActivity to its next screen. It holds the activity
 * weakly and ignores any message once the activity is gone. Message 1001 reads the stored user
 * profile. If one exists and location services are on, it opens messages for a share intent or the
 * dashboard otherwise, clears the SDK registration listener and finishes the activity. Message
 * 1003 clears the activity's pending flag while the app is in the foreground, then starts
 * registration or dashboard navigation.
 */
package com.norlerel.ucc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.lang.ref.WeakReference;

class ScreenLauncherHandler extends Handler
{
    private static final String TAG = "ScreenLauncherHandler";

    /**
     * Held weakly so queued messages do not keep a finished activity alive.
     */
    final WeakReference<LoginActivity> mInstance;

    ScreenLauncherHandler(LoginActivity instance, Looper looper)
    {
        super(looper);
        mInstance = new WeakReference<>(instance);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        LoginActivity activity = mInstance.get();
        UserProfile mUserProfile;
        if (activity != null)
        {
            switch (msg.what)
            {
                // Launch the next screen once a user profile is stored
                case 1001:
                    mUserProfile = PersistenceManager.getInstance().getUserProfile();
                    FileLogUtils.d(TAG, "activity : " + activity + " mUserProfile : " + mUserProfile + " msg.what : " + msg.what);
                    if (mUserProfile != null)
                    {
                        FileLogUtils.d(TAG, "mUserProfile.mUID : " + mUserProfile.mUID);
                        // With location services off, nothing is launched and the activity stays;
                        // a later 1001 message is needed to move on.
                        boolean isLocationServiceEnabled = (Permission.checkIsLocationServiceEnabled(activity));
                        if (isLocationServiceEnabled)
                        {
                            Intent intent = activity.getIntent();
                            // An intent with ACTION_SEND or ACTION_SEND_MULTIPLE goes to messages;
                            // any other intent, or none, leads to the dashboard.
                            if (intent != null &&
                                    (Intent.ACTION_SEND.equals(intent.getAction()) ||
                                            Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())))
                            {
                                activity.startMessagesActivity(intent);
                            }
                            else
                            {
                                activity.launchDashboardActivity();
                            }
                            // The listener is cleared before finishing, so registration callbacks
                            // no longer reach this activity.
                            UCCSDKRegistrationHelper.getInstance().setListener(null);
                            activity.finish();
                        }
                    }
                    break;
                // Register or navigate to the dashboard
                case 1003:
                    if (!UCCMainApp.getInstance().isAppInBackground())
                    {
                        activity.mInitializeRegistrationOrNavigateToDashboard = false;
                    }
                    // This log line also runs when the app is in the background and the flag was
                    // left unchanged.
                    FileLogUtils.d(TAG, "In ScreenLauncherHandler(), REGISTER_OR_NAVIGATE_TO_DASHBOARD-> mInitializeRegistrationOrNavigateToDashboard is false");
                    activity.initializeRegistrationOrNavigateToDashboard(true);
                    break;
            }
        }
    }
}
