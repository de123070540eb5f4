package com.norlerel.ucc.presenter.login;

import com.norlerel.ucc.presenter.base.BasePresenter;
import com.norlerel.ucc.ui.LoginBaseView;

import org.json.JSONObject;

/**
 * Interface used to communicate between LoginPresenterImpl and the login view
 */
public interface LoginPresenter extends BasePresenter {

    /**
     * The view receives results through these callbacks rather than as return values from the
     * presenter.
     */
    interface LoginView extends LoginBaseView {

        void IAMgetAccessTokenResult(boolean success, String accessToken);

        void getProfileResult(boolean success, JSONObject profile, boolean isRegistered);

        void launchDashboardActivity();

        /**
         * this method is used to launch the VMPinSetup screen
         */
        void launchVMPinSetupScreen();

    }
    /**
     * The result arrives later through LoginView.IAMgetAccessTokenResult, not as a return value.
     */
    void startAccessTokenTask(String code, String state);

    void getProfileRequest(String accessToken, String flatUri);

    /**
     * get vm service profile
     */
    void getVMServiceProfile();
}
