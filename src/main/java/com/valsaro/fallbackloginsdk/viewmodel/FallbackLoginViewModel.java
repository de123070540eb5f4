/*
 * Prepares a WebView for the fallback login page and builds that page's URL from the request plus
 * the environment and token-type flags held in RunTimeVariables. buildFallbackURL hands those
 * flags to FallbackHttpUtils. setUpWebView configures the settings, exposes the JavaScript bridge
 * and installs both clients, and queues an orientation callback when the activity does not start
 * in portrait. log_loadUrl writes a URL and its extra headers to the verbose log. The view model
 * keeps no fields of its own; the shared state lives in the RunTimeVariables singleton.
 */
package com.valsaro.fallbackloginsdk.viewmodel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackAgentJSInterfaceImpl;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackHttpUtils;
import com.valsaro.actions.utils.IAMWebChromeClient;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackWebViewClient;

import java.util.Map;

import timber.log.Timber;

public class FallbackLoginViewModel extends ViewModel {
    public String buildFallbackURL(FallbackLoginAPIRequest fallbackLoginAPIRequest) throws ASDKException {
        String fallbackURL;
        try {
            // The environment and access-token flag are read at call time, so changes made to
            // RunTimeVariables after this call don't alter the returned URL.
            fallbackURL = new FallbackHttpUtils().buildFallbackUrl(fallbackLoginAPIRequest, getEnvironment(), isAccessToken());
        } catch (ASDKException e) {
            Timber.e(e);
            // Any ASDKException from the builder is logged, then replaced by a MISSING_INPUT
            // exception that does not carry the original as its cause, so its details survive only
            // in the log.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "url for fallback login is missing");
        }
        return fallbackURL;
    }

    @SuppressLint("JavascriptInterface")
    public void setUpWebView(WebView webview, FallbackAgentJSInterfaceImpl jsInterface, IAMWebChromeClient webChromeClient, FallbackWebViewClient webViewClient, int activityOrientation) {
        // Asks the cookie store to sync pending cookies before the web view is configured and
        // starts loading.
        CookieSyncManager.getInstance().sync();

        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setSavePassword(false);
        // JavaScript has to be on for the page to reach the "FallbackAgent" bridge and for the
        // orientation script queued below to run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // Together with the wide viewport on the next line, this lays the page out at full width
        // and fits it to the screen.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled from the line above; only the on-screen zoom buttons are
        // hidden.
        webview.getSettings().setDisplayZoomControls(false);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Page scripts reach jsInterface through the global name "FallbackAgent"; renaming it breaks
        // every call the page makes.
        webview.addJavascriptInterface(jsInterface, "FallbackAgent");
        webview.setWebChromeClient(webChromeClient);
        // The on-load orientation call below is queued on this same webViewClient, so it runs only
        // because this is the client installed here.
        webview.setWebViewClient(webViewClient);

        // If the activity's initial orientation is not portrait,
        // add another onLoad 'callback' that fires the orientationChanged event
        if (activityOrientation != Configuration.ORIENTATION_PORTRAIT) {
            String activityOrientationString = orientationToString(activityOrientation);
            // The script is only queued on the client, not run now. For a landscape start it reads
            // ...FallbackCallbacks.orientationChanged('LANDSCAPE').
            webViewClient.addOnLoadJSCall("javascript:if (FallbackCallbacks) FallbackCallbacks.orientationChanged('" + activityOrientationString + "')");
        }
    }

    /**
     * additionalHeaders must be non-null; an empty map logs only the URL between the two marker
     * lines. Every header value is printed as it stands.
     */
    public void log_loadUrl(String url, Map<String, String> additionalHeaders) {
        Timber.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        Timber.v("URL:" + url);

        if (additionalHeaders.size() > 0) {
            Timber.v("Additional headers");
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                Timber.v(entry.getKey() + "=" + entry.getValue());
            }
        }
        Timber.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    /**
     * Read fresh from the RunTimeVariables singleton on every call.
     */
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Read fresh on every call; IAMWebViewClient sets this flag according to whether a redirect
     * carried a code or an access token.
     */
    public boolean isAccessToken() {
        return RunTimeVariables.getInstance().isAccessToken();
    }

    /**
     * Turns a Configuration orientation constant into the name that the page's orientationChanged
     * receives. Any value other than landscape or portrait gives "UNDEFINED".
     */
    private String orientationToString(int orientation) {
        String orientStr = "UNDEFINED";
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientStr = "LANDSCAPE";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientStr = "PORTRAIT";
                break;
        }
        return orientStr;
    }
}
