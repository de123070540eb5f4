/*
 * Acts on the outcome of a profile fetch once the version check has decided. When the fetch
 * succeeded, onProceedLogin stores fax line info, QoE control flags and the user profile taken
 * from the JSON, then registers a phone account. If isAppKillAndLaunched is not set and
 * LoginActivity is in front, it then redirects the web view using the auth code request URL. If no
 * profile results and the stored logout status is set, it clears state and forces a sign-out with
 * an error dialog. onSignOut flags the activity and logs out.
 */
package com.norlerel.ucc.ui.activity;

import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMJsonHandler;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.TenantProfileObject;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.impl.OAuth2WebViewFederatedInteractorImpl;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FeedBackSupportContacts;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.json.JSONObject;

/**
 * Handles the profile result once the app version check lets the login proceed or requests a sign out.
 */
class LoginUpgradeListener implements LoginActivity.AppUpgradeListener
{
    final LoginActivity loginActivity;
    final boolean bSuccessful;
    final JSONObject jsonProfile;
    final boolean isAppKillAndLaunched;

    LoginUpgradeListener(LoginActivity loginActivity, boolean bSuccessful, JSONObject jsonProfile, boolean isAppKillAndLaunched)
    {
        this.loginActivity = loginActivity;
        this.bSuccessful = bSuccessful;
        this.jsonProfile = jsonProfile;
        this.isAppKillAndLaunched = isAppKillAndLaunched;
    }

    @Override
    public void onProceedLogin()
    {
        boolean error = true;
        if (bSuccessful)
        {

            String requestURL = LoginUtils.getInstance().getWRGAuthCodeRequestURL();
            FileLogUtils.d("LoginActivity", "getProfileResult: requestURL = " + requestURL);
            FileLogUtils.d("LoginActivity", "getProfileResult: jsonProfile = " + jsonProfile);
            // Created lazily, so a FederatedLogin the activity already holds is reused.
            if (loginActivity.mFederatedLogin == null)
            {
                loginActivity.mFederatedLogin = new FederatedLogin();
            }

            if (jsonProfile != null)
            {
                loginActivity.mFederatedLogin.extractFaxLineInfo(jsonProfile);
                TenantProfileObject tpObject = HTTPFMFMJsonHandler.parseTenantProfileData(jsonProfile.toString());
                PersistenceManager.getInstance().storeQoEControlFlags(tpObject);
            }

            // Unlike the block above, these two lines run without a null check on jsonProfile.
            LoginActivity.mSDKRegistration_UserID = loginActivity.mFederatedLogin.extractUserIdFromProfile(jsonProfile);
            loginActivity.mUserProfile = loginActivity.mFederatedLogin.extractUserProfileInfo(jsonProfile);
            if (loginActivity.mUserProfile != null)
            {
                error = false;
                FileLogUtils.d("LoginActivity", "getProfileResult: mUserProfile = " + loginActivity.mUserProfile.toString());
                PersistenceManager.getInstance().storeUserProfile(loginActivity.mUserProfile);
                // Insert feedback/support contact after login
                if (DeviceConfigParams.getInstance().isLogging())
                    FeedBackSupportContacts.getInstance().insertFeedbackSupportContact();
                TelecomUtils.registerPhoneAccountWithTelecomManager(loginActivity);
                // On the isAppKillAndLaunched path the redirect is skipped; the dashboard launch
                // at the end of the method is used instead, if the logout status allows.
                if (!isAppKillAndLaunched)
                {
                    if (UCCMainApp.getInstance().getCurrentActivity() instanceof LoginActivity)
                    {
                        // The web view interactor is built and set up once, then reused on later
                        // calls.
                        if (loginActivity.mWebViewClientFederatedLoginInteractor == null)
                        {
                            loginActivity.mWebViewClientFederatedLoginInteractor =
                                    new OAuth2WebViewFederatedInteractorImpl(loginActivity, loginActivity.mWebView);
                            loginActivity.mWebViewClientFederatedLoginInteractor.setupWebView();
                        }

                        loginActivity.mWebViewClientFederatedLoginInteractor
                                .initiateRedirectToWRGWithAuthCode(requestURL, true);
                    }
                }
            }
        }

        // error stays true both when the fetch failed and when no profile could be extracted, so
        // the forced sign-out covers both cases; it still needs the stored logout status to be
        // set.
        if (error && PersistenceManager.getInstance().getUserLogoutStatus())
        {
            loginActivity.clearAllValues(true);
            loginActivity.startBIFSignOut();
            loginActivity.logout(false);
            loginActivity.displaySignInErrorDialogAfterForceLogout();
        }
        else if (isAppKillAndLaunched && !PersistenceManager.getInstance().getUserLogoutStatus())
        {
            // This is also reached when error is true, as long as the logout status is clear, so
            // the dashboard can open without a freshly extracted profile.
            FileLogUtils.d("LoginActivity", "getProfileResult() isAppKillAndLaunched " + isAppKillAndLaunched);
            loginActivity.launchDashboardActivity();
        }
    }


    @Override
    public void onSignOut(boolean forceSignOutFromBIF)
    {
        // Set before logout so LoginActivity can tell that this logout came from the upgrade
        // check.
        loginActivity.mLogoutFromAppUpgrade = true;

        FileLogUtils.d("LoginActivity", "In getProfileResult(): " +
                "validateVersionControl -> = onSignOut(" + !forceSignOutFromBIF + ")");
        // The logout argument is the inverse of forceSignOutFromBIF: true for a sign-out that was
        // not forced.
        loginActivity.logout(!forceSignOutFromBIF);
    }
}
