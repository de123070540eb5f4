/*
 * Bridges page JavaScript to native code. Each page call either records the user id in the shared
 * RunTimeVariables singleton, logs, or forwards to the hosting screen through ActivityInterface to
 * store the page source or close the screen.
 */
package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.fallbackloginsdk.viewmodel.FallbackLoginViewModel;

import timber.log.Timber;

/**
 * The "FallbackAgent" object the fallback login pages call from JavaScript.
 */
public class FallbackAgentJSInterfaceImpl {

    /**
     * Implemented by the hosting screen; of its methods, only finish and setPageSource are called
     * from here.
     */
    public interface ActivityInterface {
        void finish();

        void setPageSource(String src);

        Context getCtx();

        FallbackWebViewClient getFallbackWebViewClient();
    }

    private final FallbackLoginViewModel viewModel;
    private final ActivityInterface activityInterface;

    public FallbackAgentJSInterfaceImpl(FallbackLoginViewModel viewModel, ActivityInterface activityInterface) {
        this.viewModel = viewModel;
        this.activityInterface = activityInterface;
    }

    @JavascriptInterface
    public void userLoggedIn(String userId) {
        Timber.d("FallbackAgent.userLoggedIn");
        // The web view client sends 'UNKNOWN' when it sees only the session cookie, so that
        // placeholder never overwrites a known user id.
        if (!"UNKNOWN".equals(userId)) {
            RunTimeVariables.getInstance().setUserId(userId);
        }
    }

    @JavascriptInterface
    public void userIdentifierSubmitted(String userId) {
        // Unlike userLoggedIn, this stores whatever value the page sends, including an empty one.
        RunTimeVariables.getInstance().setUserId(userId);
    }

    @JavascriptInterface
    public void pageWasLoaded(String title, String url, String header) {
        Timber.d("FallbackAgent.pageWasLoaded: " + title);
    }

    @JavascriptInterface
    public void showSource(String content) {
        activityInterface.setPageSource(content);
    }

    @JavascriptInterface
    public void finish() {
        activityInterface.finish();
    }
}
