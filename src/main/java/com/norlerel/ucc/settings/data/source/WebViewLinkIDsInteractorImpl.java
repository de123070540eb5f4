/*
 * Drives the account-linking page in a web view and turns its navigations into Callback results.
 * setupWebView must run before loadLinkingUrl, because only the client it installs intercepts
 * redirects and reports main-frame load errors. handleUrl saves the federation redirect and its
 * redirect_uri, and completeGoogleSignIn needs both to build the URL it loads. Calling
 * completeGoogleSignIn before any such redirect reports failure.
 */
package com.norlerel.ucc.settings.data.source;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

/**
 * Loads the device configuration's LinkingIDURL. A federation redirect (client_id, redirect_uri,
 * scope, fed_type) starts the native Google sign-in; the auth code is then posted to the saved
 * redirect URI with the page's state. A redirect carrying a code and fed_type ends the linking
 * successfully; a failed main-page load ends it unsuccessfully.
 */
public class WebViewLinkIDsInteractorImpl implements WebViewLinkIDsInteractor {

    private static final String TAG = "WebViewLinkIDsInteractorImpl";

    private final Callback mCallback;
    private final WebView mWebView;
    /**
     * Whole federation redirect URL, saved by handleUrl. It stays null until one is seen, and
     * completeGoogleSignIn fails while it is null.
     */
    private String mFedRedirectUrl;
    /**
     * The redirect_uri query parameter of that same redirect, handed to LoginUtils together with
     * the auth code.
     */
    private String mGuiRedirectUri;

    public WebViewLinkIDsInteractorImpl(Activity activity, Callback callback, WebView webView) {
        mCallback = callback;
        mWebView = webView;
    }

    @Override
    public void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as images are ignored. Only a failed page load ends
                // the linking.
                if (request.isForMainFrame()) {
                    FileLogUtils.d(TAG, "onReceivedError() " + error.getDescription());
                    mCallback.onLinkIdSuccess(false);
                }
            }
        });
    }

    private boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        // The federation check runs before the code check below, so a federation redirect starts
        // sign-in instead of ending the linking.
        if (LoginUtils.isURLRedirectFromFed(url)) {
            String clientId = uri.getQueryParameter("client_id");
            mGuiRedirectUri = uri.getQueryParameter("redirect_uri");
            mFedRedirectUrl = url;
            mCallback.onGoogleClientSignInInitiate(clientId);
            return true;
        }
        // Example: a URL that contains fed_type anywhere and has code=abc in its query ends the
        // linking successfully. One with fed_type but no code falls through and loads normally.
        if (url.contains("fed_type") && uri.getQueryParameter("code") != null) {
            mCallback.onLinkIdSuccess(true);
            return true;
        }
        return false;
    }

    @Override
    public void loadLinkingUrl() {
        String url = null;
        DeviceConfigParams params = DeviceConfigParams.getInstance();
        // Any link of the configuration chain may be missing. A gap leaves url null, and the
        // linking is then reported as failed below.
        if (params != null && params.getDeviceConfigObject() != null) {
            DeviceConfigObject.LoginLogout loginLogout = params.getDeviceConfigObject().getLoginLogout();
            url = loginLogout != null ? loginLogout.getLinkingIDURL() : null;
        }
        if (TextUtils.isEmpty(url)) {
            FileLogUtils.d(TAG, "loadLinkingUrl() no linking URL");
            mCallback.onLinkIdSuccess(false);
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void completeGoogleSignIn(String serverAuthCode) {
        // An empty auth code or no saved redirect yields null without calling LoginUtils. A null
        // result from LoginUtils is treated the same way, and both report failure.
        String url = TextUtils.isEmpty(serverAuthCode) || mFedRedirectUrl == null ? null
                : LoginUtils.getAfterSignInPreparedForGoogleURL(mFedRedirectUrl, serverAuthCode, mGuiRedirectUri);
        if (url == null) {
            mCallback.onLinkIdSuccess(false);
            return;
        }
        mWebView.loadUrl(url);
    }
}
