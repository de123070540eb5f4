package com.norlerel.edison.login.contract;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

/**
 * The Welcome feature contract that defines the various Welcome screens - splash, welcome, call
 * and location permissions rationale and permissions denied.
 */
public interface WelcomeContract {

    public interface View extends BaseView {

    }

    public interface Activity {
        public Presenter getPresenter();

        //used by presenter to determine the next screen to navigate to based on current screen and
        // permission requests result
        public Fragment getCurrentFragment();
    }

    public interface Presenter extends BasePresenter {
        public void start();

        public void restart();

        //indicates if next screen needs to be displayed based on current screen and
        // permission requests result
        public void nextScreen();

        //indicates if any mandatory permission was denied
        public void onMandatoryPermissionDenied();

        //indicates if user has pressed "Settings" button on permission denied screen
        public void onSettingsClicked();
    }

    interface Navigator extends BaseNavigator {
        public void navigateToSplashScreen();

        public void navigateToWelcomeScreen();

        public void navigateToCallPermissionsScreen();

        public void navigateToLocationPermissionsScreen();

        public void navigateToTargetActivity(Intent launchIntent);

        public void navigateToPermissionsDeniedScreen();

        public void navigateToAppDeviceSettings();
    }
}
