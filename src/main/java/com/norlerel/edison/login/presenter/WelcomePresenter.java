package com.norlerel.edison.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.login.ui.fragments.CallPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.LocationPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.SplashScreenFragment;
import com.norlerel.edison.login.ui.fragments.WelcomeScreenFragment;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.util.RootDetectService;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

/**
 * This class is used for the Welcome screens navigation to target screen based on Fragment.
 */
public class WelcomePresenter implements WelcomeContract.Presenter {

    private static final String TAG = "WelcomePresenter";

    private Context mContext;
    private WelcomeContract.Navigator mNavigator;
    private Intent mLaunchIntent;

    /**
     * Constructor
     *
     * @param context Used to get required objects.
     * @param navigator Used for screen transitions.
     * @param intent Intent used to get launch intent.
     */
    public WelcomePresenter(Context context, WelcomeContract.Navigator navigator, Intent intent) {
        mContext = context;
        mNavigator = navigator;
        mLaunchIntent = intent;
    }

    /**
     * Used to create the presenter.
     * It navigates to appropriate screen as per requirement.
     * On first launch, splash screen is launched.
     * On subsequent launches, the missing permissions screen is launched.
     * If all permissions are granted, it navigates directly to target screen.
     */
    @Override
    public void create() {
        Log.d(TAG, "create() ");

        //start root detection service in background
        Utils.startService(mContext, new Intent(mContext, RootDetectService.class));

        if (PersistenceManager.getInstance().getIsFirstLaunch()) {
            PersistenceManager.getInstance().setIsFirstLaunch(false);
            mNavigator.navigateToSplashScreen();
        } else if (PermissionUtils.areAllMandatoryPermissionsGranted(mContext)) {
            mNavigator.navigateToTargetActivity(mLaunchIntent);
            if (mContext instanceof WelcomeActivity) {
                ((WelcomeActivity) mContext).finish();
            }
        } else if (!PermissionUtils.areAllCallingPermissionsGranted(mContext)) {
            mNavigator.navigateToCallPermissionsScreen();
        } else {
            if (!PermissionUtils.areAllLocationsPermissionsGranted(mContext)) {
                mNavigator.navigateToLocationPermissionsScreen();
            } else {
                mNavigator.navigateToTargetActivity(mLaunchIntent);
                if (mContext instanceof  WelcomeActivity) {
                    ((WelcomeActivity)mContext).finish();
                }
            }
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start()");
    }

    @Override
    public void restart() {
        Log.d(TAG, "restart() ");
    }

    @Override
    public void resume() {
        Log.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy()");
    }

    @Override
    public void onError(int i) {
        Log.d(TAG, "onError() messageResId=" + i);
    }

    @Override
    public void onInfo(int i) {
        Log.d(TAG, "onInfo() messageResId=" + i);
    }

    /**
     * Used to navigate to next screen from current one.
     * For example, from splash screen the welcome screen is launched.
     * From welcome screen, call permissions screen will be launched and so on.
     */
    @Override
    public void nextScreen() {
        Log.d(TAG, "nextScreen()");
        Fragment currentFragment = ((WelcomeActivity)mContext).getCurrentFragment();
        if (currentFragment == null) {
            Log.e(TAG, "nextScreen() ERROR: currentFragment == null, returning.");
            return;
        }
        if (SplashScreenFragment.class.getSimpleName().equals(currentFragment.getTag())) {
            mNavigator.navigateToWelcomeScreen();
        } else if (WelcomeScreenFragment.class.getSimpleName().equals(currentFragment.getTag())) {
            //let's skip permissions screens if all granted
            if (!PermissionUtils.areAllCallingPermissionsGranted(mContext)) {
                mNavigator.navigateToCallPermissionsScreen();
            } else {
                //call permissions are granted
                if (!PermissionUtils.areAllLocationsPermissionsGranted(mContext)) {
                    mNavigator.navigateToLocationPermissionsScreen();
                } else {
                    //location permission are granted too, navigate to target activity
                    mNavigator.navigateToTargetActivity(mLaunchIntent);
                    if (mContext instanceof  WelcomeActivity) {
                        ((WelcomeActivity)mContext).finish();
                    }
                }
            }
        } else if (CallPermissionsFragment.class.getSimpleName().equals(currentFragment.getTag())) {
            if (!PermissionUtils.areAllLocationsPermissionsGranted(mContext)) {
                mNavigator.navigateToLocationPermissionsScreen();
            } else {
                //location permission are granted too, navigate to target activity
                mNavigator.navigateToTargetActivity(mLaunchIntent);
                if (mContext instanceof  WelcomeActivity) {
                    ((WelcomeActivity)mContext).finish();
                }
            }
        } else if (LocationPermissionsFragment.class.getSimpleName().equals
                (currentFragment.getTag())) {
            //all permissions granted, navigate to target activity
            mNavigator.navigateToTargetActivity(mLaunchIntent);
            if (mContext instanceof  WelcomeActivity) {
                ((WelcomeActivity)mContext).finish();
            }
        }
    }

    /**
     * Used to indicate a mandatory permission was denied.
     * In this case, navigate to permissions denied screen.
     */
    @Override
    public void onMandatoryPermissionDenied() {
        Log.d(TAG, "onMandatoryPermissionDenied()");
        if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
            //on permissions denied, logout user and redirect to Login screen
            ((WelcomeActivity) mContext).startActivity
                    (LoginActivity.getLogoutAndRetainDataIntent());
        }
        mNavigator.navigateToPermissionsDeniedScreen();
    }

    /**
     * Used to handle click on "Settings" button - redirect to setting application.
     */
    @Override
    public void onSettingsClicked() {
        //redirect to app settings from denied permissions screen
        FileLogUtils.d(TAG, "onSettingsClicked() ");
        mNavigator.navigateToAppDeviceSettings();
        ((WelcomeActivity) mContext).finish();
    }
}
