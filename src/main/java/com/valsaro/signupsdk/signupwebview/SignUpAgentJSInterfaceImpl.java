/*
 * Exposes the methods that the sign-up page's JavaScript can call through the web view; only
 * methods marked @JavascriptInterface can be reached from the page. User ids reported by the page
 * are written into the shared RunTimeVariables. Page-source and finish requests are passed to the
 * hosting activity through ActivityInterface.
 */
package com.valsaro.signupsdk.signupwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.signupsdk.viewmodel.SignUpViewModel;

import timber.log.Timber;

/**
 * The "SignUpAgent" object the sign-up pages call from JavaScript.
 */
public class SignUpAgentJSInterfaceImpl {

    /**
     * Implemented by the hosting activity, so this bridge talks to the activity only through these
     * callbacks.
     */
    public interface ActivityInterface {
        void finish();

        void setPageSource(String src);

        Context getCtx();

        SignUpWebViewClient getSignUpWebViewClient();
    }

    private final SignUpViewModel viewModel;
    private final ActivityInterface activityInterface;

    public SignUpAgentJSInterfaceImpl(SignUpViewModel viewModel, ActivityInterface activityInterface) {
        this.viewModel = viewModel;
        this.activityInterface = activityInterface;
    }

    @JavascriptInterface
    public void userLoggedIn(String userId) {
        Timber.d("SignUpAgent.userLoggedIn");
        // The literal UNKNOWN is ignored so it never replaces a stored id; any other value, null
        // included, is stored.
        if (!"UNKNOWN".equals(userId)) {
            RunTimeVariables.getInstance().setUserId(userId);
        }
    }

    @JavascriptInterface
    public void userIdentifierSubmitted(String userId) {
        // Unlike userLoggedIn, this stores whatever the page sends, UNKNOWN included.
        RunTimeVariables.getInstance().setUserId(userId);
    }

    @JavascriptInterface
    public void pageWasLoaded(String title, String url, String header) {
        Timber.d("SignUpAgent.pageWasLoaded: " + title);
    }

    @JavascriptInterface
    public void showSource(String content) {
        // Bridge methods run on the web view's background thread, not the main thread, so the
        // activity's setPageSource and finish are called from that thread.
        activityInterface.setPageSource(content);
    }

    @JavascriptInterface
    public void finish() {
        activityInterface.finish();
    }
}
