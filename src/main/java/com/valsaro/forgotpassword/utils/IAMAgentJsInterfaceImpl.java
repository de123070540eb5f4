/*
 * Exposes the "IAMAgent" methods that page scripts call. Each forwards to the hosting activity
 * through ActivityInterface. These methods run on a WebView background thread, not the main
 * thread.
 */
package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.valsaro.commonssdk.models.LoginState;

import timber.log.Timber;

/**
 * The "IAMAgent" object the IAM pages call from JavaScript.
 */
public class IAMAgentJsInterfaceImpl {

    public interface ActivityInterface {
        void finish();

        LoginStateHandler getLoginStateHandler();

        WebViewClient getIAMWebViewClient();

        Context getCtx();

        void setPageSource(String content);
    }

    private final ActivityInterface activityInterface;

    public IAMAgentJsInterfaceImpl(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @JavascriptInterface
    public void userLoggedIn(String userId) {
        Timber.d("IAMAgent.userLoggedIn");
        LoginStateHandler state = activityInterface.getLoginStateHandler();
        // IAMWebViewClient passes "UNKNOWN" when it has seen only the session cookie, so the known
        // identifier is kept in that case; any other value replaces it.
        if (!"UNKNOWN".equals(userId)) {
            state.setUserIdentifier(userId);
        }
        // Changes state only when the user is not already logged in, so repeated loads with the
        // session cookie don't fire the change again.
        if (state.getCurrentState() != LoginState.LOGGED_IN) {
            state.change(LoginState.LOGGED_IN);
        }
    }

    @JavascriptInterface
    public void userIdentifierSubmitted(String userId) {
        // Stores the identifier only; the login state does not change.
        activityInterface.getLoginStateHandler().setUserIdentifier(userId);
    }

    @JavascriptInterface
    public void pageWasLoaded(String title, String url, String header) {
        Timber.d("IAMAgent.pageWasLoaded: " + title);
    }

    @JavascriptInterface
    public void showSource(String content) {
        // Hands the page content the script sends to the activity.
        activityInterface.setPageSource(content);
    }

    @JavascriptInterface
    public void finish() {
        activityInterface.finish();
    }
}
