/*
 * Drives a federated OAuth2 sign-in inside an Android WebView. It watches each page the WebView
 * starts for redirects that carry an authorization code, and hands codes, failures and visibility
 * changes to a callback observer. The public load and initiate methods each record the URL, count
 * attempts, load it and arm a 15-second timeout. A shared WebViewClient then checks each started
 * URL against whichever expectation flag is set, reports the result and cancels the timeout. A
 * timeout, load error or SSL error reloads the same request up to three more times before a null
 * or false result reaches the observer.
 */
package com.norlerel.ucc.domain.interactor.login.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlerel.edison.logging.EventLogging;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.OAuth2WebViewFederatedInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.net.URLDecoder;

public class OAuth2WebViewFederatedInteractorImpl {
    private static final String TAG = "WebViewInteractor";
    private static final String GOOGLE = "GOOGLE";
    private static final String MICROSOFT = "MICROSOFT";
    private static final String TMOID = "TMOID";
    private static final String KEY_F = "f";
    private static final String STATE = "state";
    private static final String KEY_B = "B";
    private static final String CODE = "code";
    private static final String FED_TYPE = "fed_type";
    private static final String GUIB_SESSION_ID = "guib_session_id";
    private static final String CLIENT_ID = "client_id";
    private static final String REDIRECT_URI = "redirect_uri";
    private static final String SCOPE = "scope";
    private static final String LOGIN_HINT = "login_hint";
    /**
     * Retry ceiling, compared with mNumberOfAttempts and mNumberOfWRGAuthCodeRetries. A request
     * started with initialLoad true sits at 0 attempts, so up to three reloads follow before the
     * observer gets a failure result.
     */
    private static final int NUM_RETRY = 3;
    /**
     * Milliseconds (15 s) the handler waits after each load for a page start that cancels
     * handleWebViewRedirectExpected; every load and initiate method rearms it.
     */
    private static final int WEB_VIEW_REDIRECT_TIMEOUT = 15000;
    /**
     * Expectation flags, each set by one initiate method and cleared when its redirect or finished
     * page arrives. The timeout runnable tests them in the order ES, WRG, sign-out, so when more
     * than one is set the earlier one decides what is retried.
     */
    private boolean mExpectingRedirectToESWithIAM_AuthCode = false;
    private boolean mExpectingRedirectToWRGWithAuthCode = false;
    private boolean mExpectingResponseAfterSignOut = false;
    /**
     * Set once a WRG code has been received, and cleared by setupWebView and initiateBIFSignOut.
     * While it is true, shouldOverrideUrlLoading returns true for every URL, so the WebView
     * follows no further navigation.
     */
    private boolean mReadyToRegister = false;
    /**
     * URL of the most recent request. The timeout runnable reloads it on retry, and onPageFinished
     * only reveals a hidden WebView when it is non-null.
     */
    private String mLastLoadedUrl = null;
    /**
     * Attempt counter shared by whichever request is current: 0 after an initialLoad call and one
     * more per retry. The runnable and both error handlers compare it with NUM_RETRY.
     */
    private int mNumberOfAttempts = 0;
    /**
     * WRG-only counter, moved together with mNumberOfAttempts; the page-started paths use it to
     * decide whether to request a fresh WRG code URL.
     */
    private int mNumberOfWRGAuthCodeRetries = 0;
    /**
     * scope query value from the last federated redirect, passed with the code on TMOID success;
     * it may be null if no such redirect was seen.
     */
    private String mSavedScope = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * timeout runnable runs on that thread. Constructing on the UI thread keeps its WebView calls
     * there.
     */
    private final Handler mTimeoutHandler = new Handler();
    /**
     * While true, page starts keep the WebView hidden behind the progress bar. The first
     * onPageFinished with a recorded URL reveals it and clears the flag, and load and SSL errors
     * also clear it.
     */
    private boolean mHideWebViewUntilLoadFinish = false;
    private final OAuth2WebViewFederatedInteractor.Callback mObserver;
    private WebView mWebView;

    // Retries the pending request when no expected redirect arrived in time, otherwise reports failure
    private final Runnable handleWebViewRedirectExpected = new Runnable() {
        // Trace for a federated load: loadFederatedUrl(url, true) sets attempts to 0. Timeouts at
        // 0, 1 and 2 reload mLastLoadedUrl and raise the count to 1, 2 and 3. The next timeout
        // sees 3, which is not below NUM_RETRY, and reports a null result.
        public void run() {
            FileLogUtils.d(TAG, "mNumberOfAttempts: " + mNumberOfAttempts);
            if (mExpectingRedirectToESWithIAM_AuthCode) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateGetTowardsGUIWithFedAuthCode: ");
                    initiateGetTowardsGUIWithFedAuthCode(mLastLoadedUrl, false);
                } else
                    mObserver.RedirectToESWithIAM_AuthCode(null);
            } else if (mExpectingRedirectToWRGWithAuthCode) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateRedirectToWRGWithAuthCode: ");
                    initiateRedirectToWRGWithAuthCode(mLastLoadedUrl, false);
                }
                else
                    mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(null));
            } else if (mExpectingResponseAfterSignOut) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateBIFSignOut: ");
                    initiateBIFSignOut(mLastLoadedUrl, false);
                }
                else
                    mObserver.BIFSignOutCompleted(false);
            } else
                if (mNumberOfAttempts < NUM_RETRY) {
                FileLogUtils.d(TAG, "RETRY loadFederatedUrl: ");
                loadFederatedUrl(mLastLoadedUrl, false);
            } else {
                // A null URI is the failure result once the retries for a plain federated load are
                // used up.
                mObserver.UrlRedirectedFromFederatedResult(null);
            }
        }
    };

    /**
     * Only stores the observer and WebView; settings come from setupWebView, and the WebViewClient
     * is attached by each load method.
     */
    public OAuth2WebViewFederatedInteractorImpl(OAuth2WebViewFederatedInteractor.Callback observer, WebView webView) {
        mObserver = observer;
        mWebView = webView;
    }

    /**
     * Settings are changed inside post so they run on the WebView's UI thread, which means they
     * may apply after this method returns. Cookie acceptance and the flag resets happen at once.
     * The default user agent is replaced with a fixed one, and software layer rendering is forced.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        mWebView.post(() -> {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setSaveFormData(true);
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6P Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36");
            mWebView.getSettings().setAppCachePath(UCCMainApp.getInstance().getCacheDir().getAbsolutePath());
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        });
        // Cookies must be accepted for onPageFinished to find the session cookie it reads back
        // from CookieManager.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        mExpectingRedirectToESWithIAM_AuthCode = false;
        mExpectingRedirectToWRGWithAuthCode = false;
        mReadyToRegister = false;
    }

    /**
     * The WebView is hidden behind the progress bar until onPageFinished when this is a first
     * load, when the URL differs from the last one, while logging out, or when offline. Without
     * connectivity only the no-connectivity screen is shown: mLastLoadedUrl and the attempt count
     * stay unchanged and no timeout is armed, so no retry follows.
     */
    public void loadFederatedUrl(String url, boolean initialLoad) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: loadFederatedUrl " + url);
        mHideWebViewUntilLoadFinish = false;
        FileLogUtils.d(TAG, "loadFederatedUrl setting mHideWebViewUntilLoadFinish " + mHideWebViewUntilLoadFinish);
        // Example: a retry of the same URL with initialLoad false, online and not logging out,
        // takes the else branch and shows the WebView immediately.
        if (initialLoad || (mLastLoadedUrl != null && !mLastLoadedUrl.equalsIgnoreCase(url)) || mObserver.isLoggingOut() ||
                !ConnectivityUtils.isInternetConnectivityAvailable(mWebView.getContext())) {
        	mHideWebViewUntilLoadFinish = true;
            FileLogUtils.d(TAG, "loadFederatedUrl setting mHideWebViewUntilLoadFinish inside if" + mHideWebViewUntilLoadFinish);
            if (!ConnectivityUtils.isInternetConnectivityAvailable(mWebView.getContext()))
            	mObserver.showNoConnectivityScreen(true);
            else {
                mWebView.setVisibility(View.GONE);
                mObserver.showProgressBar();
                FileLogUtils.d(TAG, "In loadFederatedUrl(): changing the visibility of webview to GONE");
            }
        } else {
            FileLogUtils.d(TAG, "In loadFederatedUrl(): changing the visibility of webview to VISIBLE");
            mWebView.setVisibility(View.VISIBLE);
            mObserver.hideProgressBar();
        }
        // Stopping the current load first means the new request replaces any page still loading
        // before the shared client is attached.
        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);

        if (ConnectivityUtils.isInternetConnectivityAvailable(mWebView.getContext())) {
            mLastLoadedUrl = url;
            // initialLoad true starts a fresh count; a retry counts one more toward NUM_RETRY.
            if (initialLoad)
                mNumberOfAttempts = 0;
            else
                mNumberOfAttempts += 1;
            mWebView.loadUrl(mLastLoadedUrl, null);
            // Removing before posting leaves a single pending timeout, so an earlier deadline
            // cannot fire against the new request.
            mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
            mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
        } else {
            FileLogUtils.d(TAG, "ConnectivityUtils.isInternetConnectivityAvailable(mWebView.getContext()) : + false");
        }
    }

    /**
     * Loads a URL expected to redirect to one whose f parameter equals B, keeping the WebView GONE
     * throughout. The flag set here makes onPageStarted and the timeout treat pages as part of
     * this exchange. Unlike loadFederatedUrl, it loads and arms the timeout without checking
     * connectivity.
     */
    public void initiateGetTowardsGUIWithFedAuthCode(String url, boolean initialLoad) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: initiateGetTowardsGUIWithFedAuthCode " + url);
        mExpectingRedirectToESWithIAM_AuthCode = true;
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        if (initialLoad)
            mNumberOfAttempts = 0;
        else
            mNumberOfAttempts += 1;
        mWebView.loadUrl(mLastLoadedUrl, null);
        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }

    /**
     * Works like the ES request but keeps the WebView INVISIBLE, and it also resets or bumps
     * mNumberOfWRGAuthCodeRetries. The page-started paths use that counter to request a fresh WRG
     * code URL when a page without a code or redirect_uri starts.
     */
    public void initiateRedirectToWRGWithAuthCode(String url, boolean initialLoad) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: initiateRedirectToWRGWithAuthCode " + url);
        mExpectingRedirectToWRGWithAuthCode = true;
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        FileLogUtils.d(TAG, "In initiateRedirectToWRGWithAuthCode(): changing the visibility of webview to INVISIBLE");
        if (initialLoad) {
            mNumberOfAttempts = 0;
            mNumberOfWRGAuthCodeRetries = 0;
        } else {
            mNumberOfAttempts += 1;
            mNumberOfWRGAuthCodeRetries += 1;
        }
        mWebView.loadUrl(mLastLoadedUrl, null);
        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }

    /**
     * Sign-out success is reported by onPageFinished for the next page that finishes, whatever its
     * URL. Clearing mReadyToRegister lets shouldOverrideUrlLoading follow navigations again.
     */
    public void initiateBIFSignOut(String url, boolean initialLoad) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: initiateBIFSignOut " + url);
        mExpectingResponseAfterSignOut = true;
        mWebView.setVisibility(View.INVISIBLE);
        FileLogUtils.d(TAG, "In initiateRedirectToWRGWithAuthCode(): changing the visibility of webview to INVISIBLE");
        mWebView.stopLoading();
        mReadyToRegister = false;
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        if (initialLoad)
            mNumberOfAttempts = 0;
        else
            mNumberOfAttempts += 1;
        mWebView.loadUrl(mLastLoadedUrl, null);
        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }

    /**
     * Cookies and the pending timeout are always cleared and the attempt count is reset. With
     * keepWebView true only history is cleared, so the same WebView can load again. With false,
     * its child views and cache are cleared too and it is destroyed, after which it cannot serve
     * further loads.
     */
    public void cleanupWebView(boolean keepWebView) {
        FileLogUtils.d(TAG, "clearWebViewCache() keepWebView=" + keepWebView);
        removeCookies();
        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        mNumberOfAttempts = 0;
        if (mWebView != null) {
            if (!keepWebView)
                mWebView.removeAllViews();
            if (!keepWebView)
                mWebView.clearCache(true);
            mWebView.clearHistory();
            if (!keepWebView)
                mWebView.destroy();
        }
    }

    /**
     * A lighter reset: cookies and the cache, including disk files, are cleared, while history,
     * the pending timeout and the counters are left as they are.
     */
    public void clearWebViewCache() {
        FileLogUtils.d(TAG, "clearWebViewCache()");
        removeCookies();
        if (mWebView != null)
            mWebView.clearCache(true);
    }

    @SuppressLint("NewApi")
    private void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

    }

    /**
     * One client instance is attached by every load method, so its counters and forced-URL state
     * carry over between requests.
     */
    private final WebViewClient mWebViewClientFederatedLogin = new WebViewClient() {

        // Rough count of navigations in flight. onPageStarted raises it to at least 1 and
        // shouldOverrideUrlLoading adds one; onPageFinished subtracts one and dismisses the
        // circular progress dialog on reaching 0. Example: start 1, override 2, finish 1, finish 0
        // dismisses.
        private int running = 0;

        // While true, each overridden URL is handled early through onForcePageStarted. It becomes
        // false once onPageStarted sees a code with a known fed_type, and the shown code does not
        // set it back.
        private boolean hasToForceOnPageStarted = true;

        // URL just handled by onForcePageStarted, so the matching onPageStarted returns without
        // handling it a second time. It is cleared on every page start, so only the very next
        // start can be skipped.
        private String forcedUrl = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FileLogUtils.d(TAG, "onPageStartedFederated: " + url);
            running = Math.max(running, 1);
            boolean alreadyForced = url != null && url.equals(forcedUrl);
            forcedUrl = null;
            if (alreadyForced)
                return;
            Uri receivedUri = Uri.parse(url);
            FileLogUtils.d(TAG, "receivedUri " + receivedUri.toString());
            // getQueryParameter throws on opaque URIs such as mailto: ones, so non-hierarchical
            // URLs stop here.
            if (!receivedUri.isHierarchical()) {
                FileLogUtils.w(TAG, "onPageStarted() url=" + url + "  is not a hierarchical url");
                return;
            }

            String type = receivedUri.getQueryParameter(FED_TYPE);
            // Success needs a code parameter and a fed_type naming one of the three types. While a
            // WRG exchange is pending, code parameters are left to the WRG branch below. Example:
            // ...?code=abc&fed_type=GOOGLE stores GOOGLE, hides the WebView and passes abc.
            if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                    url.contains(FED_TYPE) && GOOGLE.equals(type)) {
                FileLogUtils.d(TAG, " Google login success");
                hasToForceOnPageStarted = false;
                PersistenceManager.getInstance().storeUccLoginFederatedType(GOOGLE);
                mWebView.setVisibility(View.GONE);
                mObserver.GoogleLoginSuccess(receivedUri.getQueryParameter(CODE));

            }else if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                    url.contains(FED_TYPE) && MICROSOFT.equals(type)) {
                FileLogUtils.d(TAG, " Office 365 login success");
                hasToForceOnPageStarted = false;
                PersistenceManager.getInstance().storeUccLoginFederatedType(MICROSOFT);
                mWebView.setVisibility(View.GONE);
                mObserver.office365loginSuccess(receivedUri.getQueryParameter(CODE));

            } else if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                    url.contains(FED_TYPE) && TMOID.equals(type)) {
                FileLogUtils.d(TAG, " TMO ID login success");
                hasToForceOnPageStarted = false;
                PersistenceManager.getInstance().storeUccLoginFederatedType(TMOID);
                mWebView.setVisibility(View.GONE);
                // TMOID success also passes the scope saved from the earlier federated redirect.
                mObserver.TMOidLoginSuccess(receivedUri.getQueryParameter(CODE), mSavedScope);
            }

            // This chain runs after the success checks rather than instead of them, so one URL can
            // trigger both a success call and one of the branches below.
            if (LoginUtils.isURLRedirectFromFed(url)) {
                FileLogUtils.d(TAG, "onPageStarted: " + CLIENT_ID + " " + receivedUri.getQueryParameter(CLIENT_ID));
                FileLogUtils.d(TAG, "onPageStarted: " + REDIRECT_URI + " " + receivedUri.getQueryParameter(REDIRECT_URI));
                FileLogUtils.d(TAG, "onPageStarted: " + SCOPE + " " + receivedUri.getQueryParameter(SCOPE));
                FileLogUtils.d(TAG, "onPageStarted: " + FED_TYPE + " " + type);
                mSavedScope = receivedUri.getQueryParameter(SCOPE);
                String loginHint = receivedUri.getQueryParameter(LOGIN_HINT);
                FileLogUtils.d(TAG, "In onPageStarted login_hint " + loginHint);
                // For GOOGLE, an empty login_hint keeps the WebView hidden behind the progress
                // bar, while a non-empty one shows it.
                if (type != null && type.equals(GOOGLE)) {
                    PersistenceManager.getInstance().storeUccLoginFederatedType(GOOGLE);
                    if (TextUtils.isEmpty(loginHint)) {
                        mObserver.showProgressBar();
                        mWebView.setVisibility(View.GONE);
                    } else {
                        mObserver.hideProgressBar();
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                // A redirect is reported here only when login_hint is empty, whereas
                // onForcePageStarted reports it in every case.
                if (TextUtils.isEmpty(loginHint))
                    mObserver.UrlRedirectedFromFederatedResult(receivedUri);
                FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
            } else if (mExpectingRedirectToESWithIAM_AuthCode) {
                String f = receivedUri.getQueryParameter(KEY_F);
                // The redirect is recognised only when the f query parameter is exactly B. The
                // code passed on is null if the URL has none, and stopping the load keeps the
                // WebView from continuing past this redirect.
                if (url != null && url.contains(KEY_F) && f != null && f.equals(KEY_B)) {
                    FileLogUtils.d(TAG, "onPageStarted: " + CODE + " present: " + (receivedUri.getQueryParameter(CODE) != null));
                    FileLogUtils.d(TAG, "onPageStarted: " + KEY_F + ": " + f);
                    FileLogUtils.d(TAG, "onPageStarted: " + FED_TYPE + ": " + receivedUri.getQueryParameter(FED_TYPE));
                    mExpectingRedirectToESWithIAM_AuthCode = false;
                    mWebView.stopLoading();
                    mWebView.setVisibility(View.GONE);
                    FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
                    mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                    mObserver.RedirectToESWithIAM_AuthCode(receivedUri.getQueryParameter(CODE));
                }
            } else if (mExpectingRedirectToWRGWithAuthCode) {
                FileLogUtils.d(TAG, "onPageStarted: WRG response: " + url);
                FileLogUtils.d(TAG, "onPageStarted: getWRGAuthCode() present: " + (FederatedLogin.getWRGAuthCode(url) != null));
                // A code ends the exchange and sets mReadyToRegister, which makes
                // shouldOverrideUrlLoading block every later navigation.
                if (FederatedLogin.getWRGAuthCode(url) != null) {
                    mExpectingRedirectToWRGWithAuthCode = false;
                    mReadyToRegister = true;
                    mWebView.setVisibility(View.GONE);
                    mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                    mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(url));
                } else if (mNumberOfWRGAuthCodeRetries < NUM_RETRY && (url == null || !url.contains(REDIRECT_URI))) {
                    initiateRedirectToWRGWithAuthCode(LoginUtils.getInstance().getWRGAuthCodeRequestURL(), false);
                } else {
                    // Null is reported only once the retries reach 2 or more. With fewer, for
                    // example a redirect_uri page at 0, the WebView is just hidden and the pending
                    // timeout decides later.
                    if (mNumberOfWRGAuthCodeRetries >= (NUM_RETRY-1))
                        mObserver.RedirectWithWRG_AuthCode(null);
                    mWebView.setVisibility(View.GONE);
                }
                FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
            } else
            {
                FileLogUtils.d(TAG, "RepeatedLoginScreenIssue : inside mWebViewClientFederatedLogin : onPageStarted : LoginUtils.isURLRedirectFromFed(url) : false : else case");
                FileLogUtils.d(TAG, "RepeatedLoginScreenIssue : inside mWebViewClientFederatedLogin : onPageStarted : mHideWebViewUntilLoadFinish is " + mHideWebViewUntilLoadFinish);
                FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
                // Outside any expected exchange, the WebView is shown at once unless a
                // hide-until-finish load is running or the observer is logging out.
                if (!mHideWebViewUntilLoadFinish && !mObserver.isLoggingOut()) {
                    FileLogUtils.d(TAG, "RepeatedLoginScreenIssue : inside mWebViewClientFederatedLogin : onPageStarted : showing WebView");
                    if (!mObserver.isLoggingOut()) {
                        mObserver.hideProgressBar();
                        FileLogUtils.d(TAG, "In mWebViewClientFederatedLogin->onPageStarted(): changing the visibility of webview to VISIBLE");
                        mWebView.setVisibility(View.VISIBLE);
                    }else {
                        mObserver.showProgressBar();
                        mWebView.setVisibility(View.GONE);
                    }
                    FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());

                } else {
                    FileLogUtils.d(TAG, "RepeatedLoginScreenIssue : inside mWebViewClientFederatedLogin : onPageStarted : hiding WebView");
                    // While hidden, a page under the listed sign-in OAuth prefix is still shown
                    // with the progress bar hidden; any other page stays behind the progress bar.
                    if (!receivedUri.toString().startsWith("https://accounts.google.com/signin/oauth")) {
                        mWebView.setVisibility(View.GONE);
                        mObserver.showProgressBar();
                    } else {
                        mWebView.setVisibility(View.VISIBLE);
                        mObserver.hideProgressBar();
                    }
                    FileLogUtils.d(TAG, "mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
                }
                // Any page start here counts as a response, so the timeout is cancelled and no
                // retry fires for it.
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            running++;
            FileLogUtils.d(TAG, "shouldOverrideUrlLoading: " + url);
            FileLogUtils.d(TAG, "shouldOverrideUrlLoading mReadyToRegister: " + mReadyToRegister);
            boolean checkAccountPage = url.contains("accounts.google.com/signin/v2/identifier");
            if(hasToForceOnPageStarted)
                onForcePageStarted(url);
            if(mReadyToRegister || checkAccountPage)
                return true;
            else {
                forcedUrl = hasToForceOnPageStarted ? url : null;
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sign-out is complete at the first page that finishes after initiateBIFSignOut,
            // whatever its URL.
            if (mExpectingResponseAfterSignOut) {
                mExpectingResponseAfterSignOut = false;
                FileLogUtils.d(TAG, "onPageFinished: mExpectingResponseAfterSignOut: " + url);
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                mObserver.BIFSignOutCompleted(true);
            }
            FileLogUtils.d(TAG, "mWebViewClientFederatedLogin: In onPageFinished(): mHideWebViewUntilLoadFinish is " + mHideWebViewUntilLoadFinish + ", mLastLoadedUrl is " + mLastLoadedUrl + ", url is " + url);
            // A hide-until-finish load ends here: the finished page reveals the WebView and,
            // unless the observer is logging out, resets its sign-in-done state.
            if (mHideWebViewUntilLoadFinish && (mLastLoadedUrl != null)) {
                FileLogUtils.d(TAG, "In onPageFinished(): now changing value of mHideWebViewUntilLoadFinish to false");
                mHideWebViewUntilLoadFinish = false;
                mObserver.hideProgressBar();
                FileLogUtils.d(TAG, "In onPageFinished(): changing the visibility of webview to VISIBLE");
                mWebView.setVisibility(View.VISIBLE);
                mObserver.showWebView();
                if (!mObserver.isLoggingOut())
                	mObserver.resetGoogleSignInDone();
                FileLogUtils.d(TAG, "onPageFinished mWebview is " + mWebView.getVisibility() + "progress bar " + mObserver.isProgressBarVisible());
            } else if (!mHideWebViewUntilLoadFinish && view.getVisibility() == View.GONE && mObserver.isProgressBarVisible() && mObserver.isLoggingOut()) {
                mObserver.hideProgressBar();
                FileLogUtils.d(TAG, "In onPageFinished():->end: changing the visibility of webview to VISIBLE");
                mWebView.setVisibility(View.VISIBLE);
                mObserver.showWebView();
                mObserver.resetLoggingOut(false);

            }
            running--;
            if (running == 0)
                mObserver.dismissCircularProgressDailog();
            CookieManager cookieManager = CookieManager.getInstance();
            // Example: the cookie "a=1; guib_session_id=XYZ" splits into "a=1" and "
            // guib_session_id=XYZ". The second contains the name, so XYZ, the text between its
            // first and second "=", is stored; any segment merely containing the name matches.
            String cookie = cookieManager.getCookie(url);
            if(cookie != null) {
                String[] temp = cookie.split(";");
                for (String ar1 : temp) {
                    if (ar1.contains(GUIB_SESSION_ID)) {
                        String[] temp1 = ar1.split("=");
                        if (temp1.length > 1)
                            PersistenceManager.getInstance().storeGUIB_Session_Id(temp1[1]);
                    }
                }
                FileLogUtils.d(TAG, "Login cookies count:" + temp.length);
            }
            FileLogUtils.d(TAG, "onPageFinished: " + url + "web view visibility " + view.getVisibility() + "progressbar " + mObserver.isProgressBarVisible());
            // Every finished page clears the app-wide logout-in-progress flag, whichever branch
            // ran above.
            UCCMainApp.getInstance().setLogoutInProgress(false);
            super.onPageFinished(view, url);
        }

        private void handleAuthorizationCodeResponse(String code, String finalUrl) {
            FileLogUtils.d(TAG, "handleAuthorizationCodeResponse()");
            mWebView.stopLoading();
        }

        // When offline, the no-connectivity screen is shown and no retry is queued. When online,
        // the timeout runnable is posted at once and retries the current request while attempts
        // remain; past the limit, the WebView is just made visible. The progress bar is hidden and
        // logging-out reset in every case.
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            FileLogUtils.e(TAG, "In onReceivedError(): failingUrl is " + failingUrl + " - error " + errorCode + " - " + description + ", mHideWebViewUntilLoadFinish is " + mHideWebViewUntilLoadFinish);
            mHideWebViewUntilLoadFinish = false;
            FileLogUtils.d(TAG, "In onReceiveError(): changing the visibility of webview to VISIBLE");
            if (!ConnectivityUtils.isInternetConnectivityAvailable(view.getContext())) {
            	mObserver.showNoConnectivityScreen(true);
            } else {
                FileLogUtils.d(TAG, "In onReceiveError(): Internet connection is available, mNumberOfAttempts is " + mNumberOfAttempts);
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "In onReceiveError(): calling handleWebViewRedirectExpected");
                    // post runs the retry after this callback returns, and the retry method
                    // removes any delayed timeout still pending before arming its own.
                    mTimeoutHandler.post(handleWebViewRedirectExpected);
                } else {
                    FileLogUtils.d(TAG, "In onReceiveError(): mWebView.setVisibility(View.VISIBLE");
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
            mObserver.hideProgressBar();
            mObserver.resetLoggingOut(false);
        }

        // cancel refuses the certificate and aborts the load; the rest follows the same retry path
        // as onReceivedError.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            FileLogUtils.e(TAG, "In onReceivedSslError(): SSL error: " + error + ", mHideWebViewUntilLoadFinish is " + mHideWebViewUntilLoadFinish);
            handler.cancel();
            mHideWebViewUntilLoadFinish = false;
            FileLogUtils.d(TAG, "In onReceivedSslError(): changing the visibility of webview to VISIBLE");
            if (!ConnectivityUtils.isInternetConnectivityAvailable(view.getContext())) {
                mObserver.showNoConnectivityScreen(true);
            } else {
                FileLogUtils.d(TAG, "In onReceivedSslError(): Internet connection is available, mNumberOfAttempts is " + mNumberOfAttempts);
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "In onReceivedSslError(): calling handleWebViewRedirectExpected");
                    mTimeoutHandler.post(handleWebViewRedirectExpected);
                } else {
                    FileLogUtils.d(TAG, "In onReceivedSslError(): mWebView.setVisibility(View.VISIBLE");
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
            mObserver.hideProgressBar();
            mObserver.resetLoggingOut(false);
        }
    };

    // Handles a URL from shouldOverrideUrlLoading as if its page had started, and times the login event
    private void onForcePageStarted(String url) {
        FileLogUtils.d(TAG, "onForcePageStarted() url=" + url);
        Uri receivedUri = Uri.parse(url);
        FileLogUtils.d(TAG, "onForcePageStarted() receivedUri " + receivedUri.toString());
        if (!receivedUri.isHierarchical()) {
            FileLogUtils.w(TAG, "onForcePageStarted() url=" + url + "  is not a hierarchical url");
            return;
        }

        String type = receivedUri.getQueryParameter(FED_TYPE);
        String logInName;
        // The event name follows fed_type, and null or any other value is timed as TmoLogin.
        if (GOOGLE.equals(type)) {
            logInName = "GoogleLogin";
        } else if (MICROSOFT.equals(type)) {
            logInName = "MicrosoftLogin";
        } else {
            logInName = "TmoLogin";
        }
        // These are the same success tests as in onPageStarted, each also ending the timed login
        // event. Unlike onPageStarted, this method does not switch off hasToForceOnPageStarted.
        if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                url.contains(FED_TYPE) && GOOGLE.equals(type)) {
            FileLogUtils.d(TAG, "onForcePageStarted() Google login success");
            PersistenceManager.getInstance().storeUccLoginFederatedType(GOOGLE);
            mWebView.setVisibility(View.GONE);
            mObserver.GoogleLoginSuccess(receivedUri.getQueryParameter(CODE));
            EventLogging.endTimedAppEvent(logInName);

        }else if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                url.contains(FED_TYPE) && MICROSOFT.equals(type)) {
            FileLogUtils.d(TAG, "onForcePageStarted() Office 365 login success");
            PersistenceManager.getInstance().storeUccLoginFederatedType(MICROSOFT);
            mWebView.setVisibility(View.GONE);
            mObserver.office365loginSuccess(receivedUri.getQueryParameter(CODE));
            EventLogging.endTimedAppEvent(logInName);

        } else if ((url != null && !mExpectingRedirectToWRGWithAuthCode && receivedUri.getQueryParameterNames().contains(CODE)) &&
                url.contains(FED_TYPE) && TMOID.equals(type)) {
            FileLogUtils.d(TAG, "onForcePageStarted() TMO ID login success");
            PersistenceManager.getInstance().storeUccLoginFederatedType(TMOID);
            mWebView.setVisibility(View.GONE);
            mObserver.TMOidLoginSuccess(receivedUri.getQueryParameter(CODE), mSavedScope);
            EventLogging.endTimedAppEvent(logInName);
        }

        if (LoginUtils.isURLRedirectFromFed(url)) {
            FileLogUtils.d(TAG, "onForcePageStarted() " + CLIENT_ID + " " + receivedUri.getQueryParameter(CLIENT_ID));
            FileLogUtils.d(TAG, "onForcePageStarted() " + REDIRECT_URI + " " + receivedUri.getQueryParameter(REDIRECT_URI));
            FileLogUtils.d(TAG, "onForcePageStarted() " + SCOPE + " " + receivedUri.getQueryParameter(SCOPE));
            FileLogUtils.d(TAG, "onForcePageStarted() " + FED_TYPE + " " + type);
            mSavedScope = receivedUri.getQueryParameter(SCOPE);
            if (GOOGLE.equals(type)) {
                PersistenceManager.getInstance().storeUccLoginFederatedType(GOOGLE);
                if (TextUtils.isEmpty(receivedUri.getQueryParameter(LOGIN_HINT))) {
                    mObserver.showProgressBar();
                    mWebView.setVisibility(View.GONE);
                } else {
                    mObserver.hideProgressBar();
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
            mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
            // Here the redirect is reported even when login_hint is present, and a timed login
            // event starts under the same name the success branches end, with 180000 ms (3
            // minutes) passed as its last argument.
            mObserver.UrlRedirectedFromFederatedResult(receivedUri);
            EventLogging.startTimedAppEvent(logInName, "LoginScreen",
                    "UserAction", "ButtonPress",
                    180000L);
        } else if (mExpectingRedirectToESWithIAM_AuthCode) {
            String f = receivedUri.getQueryParameter(KEY_F);
            if (url != null && url.contains(KEY_F) && f != null && f.equals(KEY_B)) {
                FileLogUtils.d(TAG, "onForcePageStarted() " + CODE + " present: " + (receivedUri.getQueryParameter(CODE) != null));
                FileLogUtils.d(TAG, "onForcePageStarted() " + KEY_F + ": " + f);
                FileLogUtils.d(TAG, "onForcePageStarted() " + FED_TYPE + ": " + type);
                mExpectingRedirectToESWithIAM_AuthCode = false;
                mWebView.stopLoading();
                mWebView.setVisibility(View.GONE);
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                mObserver.RedirectToESWithIAM_AuthCode(receivedUri.getQueryParameter(CODE));
            }
        } else if (mExpectingRedirectToWRGWithAuthCode) {
            FileLogUtils.d(TAG, "onForcePageStarted() WRG response: " + url);
            FileLogUtils.d(TAG, "onForcePageStarted() getWRGAuthCode() present: " + (FederatedLogin.getWRGAuthCode(url) != null));
            // Mirrors the WRG handling in onPageStarted. When a code is found here,
            // mReadyToRegister makes shouldOverrideUrlLoading return true, cancelling this
            // navigation.
            if (FederatedLogin.getWRGAuthCode(url) != null) {
                mExpectingRedirectToWRGWithAuthCode = false;
                mReadyToRegister = true;
                mWebView.setVisibility(View.GONE);
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(url));
            } else if (mNumberOfWRGAuthCodeRetries < NUM_RETRY && (url == null || !url.contains(REDIRECT_URI))) {
                initiateRedirectToWRGWithAuthCode(LoginUtils.getInstance().getWRGAuthCodeRequestURL(), false);
            } else {
                if (mNumberOfWRGAuthCodeRetries >= (NUM_RETRY-1))
                    mObserver.RedirectWithWRG_AuthCode(null);
                mWebView.setVisibility(View.GONE);
            }
        } else {
            FileLogUtils.d(TAG, "onForcePageStarted() RepeatedLoginScreenIssue : inside mWebViewClientFederatedLogin : onPageStarted : LoginUtils.isURLRedirectFromFed(url) : false : else case");
            // Outside any exchange, the WebView stays hidden while a hide-until-finish load runs
            // and the URL lacks state; otherwise it is shown and the progress bar hidden.
            if ((mHideWebViewUntilLoadFinish && (url == null || !url.contains(STATE)))) {
                mWebView.setVisibility(View.GONE);
                mObserver.showProgressBar();
            } else {
                mObserver.hideProgressBar();
                FileLogUtils.d(TAG, "onForcePageStarted() changing the visibility of webview to VISIBLE");
                mWebView.setVisibility(View.VISIBLE);
            }
            mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        }
    }

    public interface OAuth2WebViewCallback {
        void onIAMcodeReceived();
    }
}
