package com.norlerel.edison.login.navigator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Fade;
import androidx.transition.Slide;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.ui.fragments.CallPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.LocationPermissionsFragment;
import com.norlerel.edison.login.ui.fragments.PermissionsDeniedFragment;
import com.norlerel.edison.login.ui.fragments.SplashScreenFragment;
import com.norlerel.edison.login.ui.fragments.WelcomeScreenFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

/**
 * This class is used for the Welcome screens navigation.
 */
public class WelcomeNavigator implements WelcomeContract.Navigator {

    private static final String TAG = "WelcomeNavigator";

    private Context mContext;
    private FragmentManager mFragmentManager;

    /**
     * Constructor
     *
     * @param context         The context.
     * @param fragmentManager The fragment manager.
     */
    public WelcomeNavigator(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy()");
        FileLogUtils.d(TAG, "destroy()");

        mContext = null;
        mFragmentManager = null;
    }

    /**
     * Used for navigation to splash screen Fragment.
     */
    @Override
    public void navigateToSplashScreen() {
        Log.d(TAG, "navigateToSplashScreen()");
        FileLogUtils.d(TAG, "navigateToSplashScreen()");
        Fragment fragment = SplashScreenFragment.newInstance();
        //add animations
        fragment.setEnterTransition(new Fade());
        Slide exitAnim = new Slide(Gravity.LEFT);
        exitAnim.setDuration(500);
        exitAnim.setInterpolator(new LinearInterpolator());
        fragment.setExitTransition(exitAnim);
        boolean addToBackStack = false;
        //do not add Fragment to back stack
        navigateToFragment(fragment, FragmentTransaction.TRANSIT_NONE, addToBackStack);
    }

    /**
     * Used for navigation to welcome screen Fragment.
     */
    @Override
    public void navigateToWelcomeScreen() {
        Log.d(TAG, "navigateToWelcomeScreen()");
        FileLogUtils.d(TAG, "navigateToWelcomeScreen()");
        Fragment fragment = WelcomeScreenFragment.newInstance();
        //add animations
        Slide enterAnim = new Slide(Gravity.RIGHT);
        enterAnim.setDuration(500);
        enterAnim.setInterpolator(new LinearInterpolator());
        fragment.setEnterTransition(enterAnim);
        fragment.setExitTransition(new Fade());
        boolean addToBackStack = false;
        //do not add Fragment to back stack
        //welcome screen will be displayed when tapping "Next" in splash screen
        navigateToFragment(fragment, FragmentTransaction.TRANSIT_NONE, addToBackStack);
    }

    /**
     * Used for navigation to call permissions screen Fragment.
     */
    @Override
    public void navigateToCallPermissionsScreen() {
        Log.d(TAG, "navigateToCallPermissionsScreen()");
        FileLogUtils.d(TAG, "navigateToCallPermissionsScreen()");
        navigateToFragment(CallPermissionsFragment.newInstance(),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    /**
     * Used for navigation to location permissions screen Fragment.
     */
    @Override
    public void navigateToLocationPermissionsScreen() {
        Log.d(TAG, "navigateToLocationPermissionsScreen()");
        FileLogUtils.d(TAG, "navigateToLocationPermissionsScreen()");
        navigateToFragment(LocationPermissionsFragment.newInstance(),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    /**
     * Used by presenter to navigate to requested activity (from launch intent).
     *
     * @param launchIntent The intent used to start the target activity.
     */
    @Override
    public void navigateToTargetActivity(Intent launchIntent) {
        Log.d(TAG, "navigateToTargetActivity() launchIntent=" + launchIntent);
        FileLogUtils.d(TAG, "navigateToTargetActivity() launchIntent=" + launchIntent);
        //navigate to target activity
        navigateToTargetActivity(mContext, launchIntent);
    }

    /**
     * Used by presenter to navigate to permission denied screen Fragment.
     */
    @Override
    public void navigateToPermissionsDeniedScreen() {
        Log.d(TAG, "navigateToPermissionsDeniedScreen()");
        FileLogUtils.d(TAG, "navigateToPermissionsDeniedScreen()");
        navigateToFragment(PermissionsDeniedFragment.newInstance(),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    /**
     * Used by presenter to navigate to application settings from device settings.
     */
    @Override
    public void navigateToAppDeviceSettings() {
        mContext.startActivity(Utils.getAppDetailsSettingsIntent(mContext));
    }

    /**
     * Used to navigate to target Fragment.
     *
     * @param fragment       The target Fragment.
     * @param transitionType The transition type used in Fragment transaction.
     * @param addToBackStack when true Fragment is saved in back stack.
     */
    private void navigateToFragment(@NonNull Fragment fragment,
                                    int transitionType,
                                    boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .setTransition(transitionType);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used to navigate to target activity.
     *
     * @param context      The context.
     * @param launchIntent The intent used to start the target activity.
     */
    public static void navigateToTargetActivity(Context context, Intent launchIntent) {
        Log.d(TAG, "navigateToTargetActivity() launchIntent=" + launchIntent);
        FileLogUtils.d(TAG, "navigateToTargetActivity() launchIntent=" + launchIntent);

        if ((launchIntent.getAction() != null
                && (launchIntent.getAction().equals(Intent.ACTION_SEND)
                || launchIntent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)))
                || !launchIntent.hasExtra("target_component")
                || !(launchIntent.getParcelableExtra("target_component") instanceof ComponentName)
                || !context.getPackageName().equals(((ComponentName) launchIntent
                        .getParcelableExtra("target_component")).getPackageName())) {
            //send action, or no target component of this app's own package in launch intent
            boolean userLoggedOut = PersistenceManager.getInstance().getUserLogoutStatus();
            PelvinoSDKManger.SDKRegState sdkRegState =
                    SDKManager.getInstance().isUCCSdkRegistered();
            boolean sdkInNonRegisteredState =
                    (sdkRegState == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL);
            if (userLoggedOut || sdkInNonRegisteredState) {
                //user has logged out or SDK non-registered - redirect to Login screen
                launchIntent.setClass(context.getApplicationContext(), LoginActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                //user has not logged out and SDK is registered,
                //navigate to appropriate screen
                //start MessageListActivity if implicit send intent is received
                if (launchIntent.getAction() != null
                        && (launchIntent.getAction().equals(Intent.ACTION_SEND)
                        || launchIntent.getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
                    launchIntent.setClass(context.getApplicationContext(),
                            MessageListActivity.class);
                    launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    FileLogUtils.d(TAG, "navigateToTargetActivity() launchIntent "
                            + "MessageListActivity !");
                } else if (launchIntent.getAction() != null
                        && (launchIntent.getAction()
                        .equals("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd")
                        || launchIntent.getAction()
                        .equals("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd"))) {
                    FileLogUtils.d(TAG, "navigateToTargetActivity() launchIntent "
                            + "CallActivity !");
                    launchIntent.setClass(context.getApplicationContext(),
                            CallActivity.class);
                } else {
                    launchIntent.setClass(context.getApplicationContext(),
                            MainActivity.class);
                }
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | (launchIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
                context.startActivity(launchIntent);
                Utils.checkSDKStateAndReRegister(context.getApplicationContext());
            }
        } else {
            //internal intent with target activity component
            //start target activity with details from launch intent
            ComponentName componentName =
                    launchIntent.getParcelableExtra("target_component");
            launchIntent.removeExtra("target_component");
            Intent launchTargetActIntent = new Intent(launchIntent.getAction());
            launchTargetActIntent.setComponent(componentName);
            launchTargetActIntent.putExtras(launchIntent);
            launchTargetActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchTargetActIntent);
        }
    }
}
