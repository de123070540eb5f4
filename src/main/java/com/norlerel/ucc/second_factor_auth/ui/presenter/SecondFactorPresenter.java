/*
 * Runs the second-factor setup flow inside the view's WebView and finishes the screen with its
 * outcome. create() prepares settings and installs webViewClient, and activateSecondFactor() loads
 * the setup page on the configured linking endpoint. As the page navigates, the client notes a
 * Google auth code, hands federated redirects to native Google Sign-In and, on a URL with a
 * success parameter, reports the result through the navigator. After sign-in, a URL built from the
 * server auth code and saved state is loaded; once the guib_session_id cookie appears, it is
 * stored, set again as a cookie and the setup page reloaded.
 */
package com.norlerel.ucc.second_factor_auth.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.second_factor_auth.ui.contracts.SecondFactorContract;
import com.norlerel.ucc.second_factor_auth.ui.navigator.SecondFactorNavigator;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;


public class SecondFactorPresenter implements SecondFactorContract.Presenter, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SecondFactorPresenter";

    /**
     * When this exact page starts, onPageStarted clears cookies and reapplies settings.
     */
    private static final String GOOGLE_AUTH_URL = "https://auth.example/guib/initiateGAuth";
    /**
     * This is passed as redirect_uri of the setup page. Completion is detected by a success query
     * parameter on any navigated URL, not by matching this value.
     */
    private static final String REDIRECT_URL = "http://localhost/2ndfResponse";

    private SecondFactorContract.View mView;
    private SecondFactorContract.Navigator mNavigator;
    private PersistenceManager persistenceManager;
    private final DeviceConfigObject mDeviceConfigObject;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The redirect_uri taken from the federated redirect; it is the base of the URL composed after
     * sign-in.
     */
    private String mGuiUrlRedirectedTo;
    /**
     * The whole federated redirect URL, kept so that its state parameter can be copied into the
     * composed URL.
     */
    private String mGoogleRedirectUrl;
    /**
     * True while a sign-in intent is outstanding, so repeated redirects do not launch another;
     * onGoogleAccountSelected clears it.
     */
    private boolean mGoogleSignInDialogShown = false;
    /**
     * The persisted status as read in activateSecondFactor(); when it is already true, a success
     * is not stored again.
     */
    private boolean factorStatus = false;
    /**
     * Set once a navigated URL carries code and fed_type=GOOGLE, which enables cookie harvesting
     * in onPageFinished.
     */
    private boolean authCodeReceived = false;
    /**
     * Set after guib_session_id is stored, which stops both the auth-code checks and further
     * cookie harvesting.
     */
    private boolean sessionIdGenerated = false;

    /**
     * The navigator gets the same view so it can finish the hosting activity. The config object is
     * fetched once here and reused by activateSecondFactor().
     */
    public SecondFactorPresenter(SecondFactorContract.View view) {
        this.mView = view;
        mNavigator = new SecondFactorNavigator(mView);
        mNavigator.setPresenter(this);
        persistenceManager = PersistenceManager.getInstance();
        mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // The activity calls create() before activateSecondFactor(), so settings and client are in
        // place before the first load.
        if (mView != null) {
                resetWebSettings(false);
            mView.setClient(webViewClient);
        }
    }

    /**
     * Enables JavaScript, automatic window opening, app cache and plugins, and clears all cookies.
     * When withSessionCookie is true, it then sets guib_session_id=<stored id> as a cookie for the
     * linking endpoint, and finally syncs. The endpoint is read from DeviceConfigParams on each
     * call, and the stored id must already be saved before a true call.
     */
    private void resetWebSettings(boolean withSessionCookie) {
        WebSettings webSettings = mView.getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mView.getContext());
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (withSessionCookie) {
            String cookie = "guib_session_id=" + persistenceManager.getGUIB_Session_Id();
            String url = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout().getLinkingUnlinkingEndppoint();
            cookieManager.setCookie(url, cookie);
        }
        cookieSyncManager.getInstance().sync();
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // Releases the view, navigator and store; presenter paths that use mView, mNavigator or
        // persistenceManager must not run after this.
        mView = null;
        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
        persistenceManager = null;
    }

    @Override
    public void onError(int errorMsgResId) {
        if (mView != null){
            // The message is resolved through the view's context, so nothing is shown or logged
            // once the view is detached.
            String errorMsg = mView.getContext().getString(errorMsgResId);
            FileLogUtils.e(TAG, "onError(): " + errorMsg);
            mView.showToastMessage(errorMsg);
        }
    }

    @Override
    public void onInfo(int infoMsgResId) {
        if (mView != null){
            String infoMsg = mView.getContext().getString(infoMsgResId);
            FileLogUtils.e(TAG, "onError(): " + infoMsg);
            mView.showToastMessage(infoMsg);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void activateSecondFactor() {
        String loadURL = mDeviceConfigObject.getLoginLogout().getLinkingUnlinkingEndppoint();
        // With endpoint E, the page loaded is E/guib/two-factor-setup?redirect_uri= followed by
        // REDIRECT_URL, appended as plain text.
        loadURL += "/guib/two-factor-setup?redirect_uri=" + REDIRECT_URL;
        // The status is re-read on every call, including the reload after the session cookie is
        // stored, so validateRedirectURL compares against the latest value.
        factorStatus = persistenceManager.getSecondFactorStatus();
        FileLogUtils.d(TAG,"activateSecondFactor() factorStatus " + factorStatus);
        if (mView != null) {
            FileLogUtils.d(TAG,"activateSecondFactor() webview URL: " + loadURL);
            mView.loadWebView(loadURL);
        }
    }

    /**
     * One client instance serves every load in the flow. The flags it reads and sets are presenter
     * fields shared with the sign-in callbacks.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only an exact string match counts; the same page with a query string or a trailing
            // slash does not reset cookies.
            if(url.equals(GOOGLE_AUTH_URL)) {
                resetWebSettings(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            FileLogUtils.d(TAG, "webViewClient.shouldOverrideUrlLoading() view=" + view + ", url=" + url + ", sessionIdGenerated=" + sessionIdGenerated);
            // The auth-code check stops once the session id is stored, while the redirect check
            // runs on every navigation.
            if(!sessionIdGenerated) {
                readAuthCode(url);
            }
            // Returning true makes the WebView skip this navigation, which is how success URLs and
            // federated redirects are consumed instead of loaded.
            boolean overriding = validateRedirectURL(url);
            FileLogUtils.d(TAG, "shouldOverrideUrlLoading() returning overriding=" + overriding);
            return overriding;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cookies are harvested only in the window between receiving the Google auth code and
            // storing the session id.
            if(!sessionIdGenerated && authCodeReceived) {
                if(CookieManager.getInstance().getCookie(url) != null) {
                    // With the cookie text 'x=1; guib_session_id=abc', the element '
                    // guib_session_id=abc' splits on '=' into ' guib_session_id' and 'abc', and
                    // 'abc' is stored. A value that itself contains '=' keeps only the part before
                    // its next '='.
                    String[] cookieList = CookieManager.getInstance().getCookie(url).split(";");
                    for (String cookie : cookieList) {
                        if(cookie.contains("guib_session_id")) {
                            String[] parseCookie = cookie.split("=");
                            persistenceManager.storeGUIB_Session_Id(parseCookie[1]);
                            // The id must be stored before resetWebSettings(true) reads it back
                            // for the cookie. sessionIdGenerated is set before
                            // activateSecondFactor() reloads, so finishing that reload does not
                            // harvest again.
                            resetWebSettings(true);
                            sessionIdGenerated = true;
                            activateSecondFactor();
                            break;
                        }
                    }
                        FileLogUtils.d(TAG, "Login cookies count:" + cookieList.length);
                }
            }
            super.onPageFinished(view, url);
        }
    };

    /**
     * Returns true when the URL was consumed. A success parameter ends the flow: success=true
     * gives RESULT_OK with status true, and any other value, such as success=false, gives
     * RESULT_CANCELED with false.
     */
    private boolean validateRedirectURL(String url) {
        Uri receivedUri = Uri.parse(url);
        FileLogUtils.d(TAG,"receivedUri " + receivedUri.toString());
        if (receivedUri.getQueryParameterNames().contains("success")) {
            // The current load is stopped before the navigator finishes the screen.
            mView.stopWebView();
            if (receivedUri.getQueryParameter("success").equals("true")) {
                // The status is persisted only on the first activation, judged by factorStatus
                // from the last setup-page load.
                if(!factorStatus) {
                    persistenceManager.storeSecondFactorStatus(true);
                }
                mNavigator.openPassCodeActivity(Activity.RESULT_OK, true);
                mView.showToastMessage("Two factor success");
            } else {
                mNavigator.openPassCodeActivity(Activity.RESULT_CANCELED, false);
                mView.showToastMessage("Two factor failed");
            }
            return true;
        } else if (LoginUtils.isURLRedirectFromFed(url)) {
            googleSignin(receivedUri);
            return true;
        }
        return false;
    }

    /**
     * Sets authCodeReceived and returns true when the URL has a code parameter and fed_type is
     * exactly GOOGLE; for example, code=c&fed_type=GOOGLE matches and fed_type=google does not.
     * The plain-text check for fed_type runs before the query lookup, so equals is reached only
     * when that name appears.
     */
    private boolean readAuthCode(String url) {
        Uri receivedUri = Uri.parse(url);
        if(receivedUri.getQueryParameterNames().contains("code") &&
                url.contains("fed_type") &&
                receivedUri.getQueryParameter("fed_type").equals("GOOGLE")) {
            FileLogUtils.d(TAG, " Google login success") ;
            authCodeReceived = true;
            return true;
        }
        return false;
    }

    /**
     * Reads client_id, redirect_uri, fed_type and scope from the federated redirect. It proceeds
     * only when client_id and redirect_uri are both non-empty, and launches sign-in only for
     * fed_type GOOGLE while no other sign-in is pending.
     */
    private void googleSignin(Uri redirectUri) {
        if (redirectUri != null) {
            String clientId = redirectUri.getQueryParameter("client_id");
            mGuiUrlRedirectedTo = redirectUri.getQueryParameter("redirect_uri");
            String fedType = redirectUri.getQueryParameter("fed_type");
            FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult clientServerId: " + clientId +
                    " redirectURL_Saved: " + redirectUri.toString() +
                    " GUI_URL_toBeRedirectedTo: " + mGuiUrlRedirectedTo);

            if (!TextUtils.isEmpty(clientId) &&
                    !TextUtils.isEmpty(mGuiUrlRedirectedTo)) {
                // Saved before the fed_type check so that onGoogleAccountSelected can later copy
                // its state parameter.
                mGoogleRedirectUrl = redirectUri.toString();
                if (fedType.equals("GOOGLE") && !mGoogleSignInDialogShown) {
                    mGoogleSignInDialogShown = true;
                    // Options and scopes apply only when the client is first built; later
                    // redirects reuse it, so a different scope list in them has no effect.
                    if (mGoogleApiClient == null) {
                        // Requests a server auth code for client_id, which later becomes the code
                        // parameter of the composed URL, plus email and two fixed scopes.
                        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestServerAuthCode(clientId, false)
                                .requestEmail()
                                .requestScopes(new Scope("email"))
                                .requestScopes(new Scope("https://www.google.com/m8/feeds/"));


                        String strScope = redirectUri.getQueryParameter("scope");
                        if (!TextUtils.isEmpty(strScope)) {
                            // The scope value is space-separated; 'a b' adds scope a, then scope
                            // b.
                            String[] arrScopes = strScope.split(" ");
                            if (arrScopes.length > 0) {
                                for (String scope : arrScopes) {
                                    options.requestScopes(new Scope(scope));
                                    FileLogUtils.d(TAG, "Google signIn() signIn, add scope: " + scope);
                                }
                            }
                        }

                        GoogleSignInOptions gso = options.build();
                        // enableAutoManage ties connection handling to the hosting activity and
                        // reports connection failures to onConnectionFailed.
                        mGoogleApiClient = new GoogleApiClient.Builder(mView.getContext())
                                .enableAutoManage(mView.getActivity(), this)
                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .build();
                    } else {
                        // For an existing client, the default account is cleared so that the
                        // account choice is offered again.
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                    }
                    FileLogUtils.d(TAG, "Google signIn() starting Intent ");
                    Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The view starts the intent for result, and the answer comes back through
                    // onGoogleAccountSelected.
                    mView.googleSignin(intent);
                }
            } else {
                FileLogUtils.d(TAG, "In UrlRedirectedFromFederatedResult(): storing UserLogoutStatus as true");
             }
        }
    }

    /**
     * Receives the sign-in activity's result data. It clears the pending flag first so that a
     * later redirect can start sign-in again, loads the composed URL on success, and afterwards
     * resets the client's account either way.
     */
    @Override
    public void onGoogleAccountSelected(Intent data) {
        mGoogleSignInDialogShown = false;
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        FileLogUtils.d(TAG, "handleSignInResult:" + (result != null && result.isSuccess()));
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = null;
            if (acct != null) {
                idToken = acct.getIdToken();
            }
            String serverAuthCode = null;
            if (acct != null) {
                serverAuthCode = acct.getServerAuthCode();
            }
            FileLogUtils.d(TAG, "handleSignInResult: tokenId present = " + (idToken != null) + "  serverAuthCode present = " + (serverAuthCode != null));
            FileLogUtils.d(TAG, "Account displayName :" + (acct != null ? acct.getDisplayName() : null));
            // Combines the saved redirect's state with the server auth code; the result is null
            // when no usable state range is found, and then nothing is loaded.
            String composedURL = getUrlPreparedForGoogle(mGoogleRedirectUrl, serverAuthCode, mGuiUrlRedirectedTo);

            if (composedURL != null) {
                mView.stopWebView();
                mView.loadWebView(composedURL);
            } else {
                FileLogUtils.d(TAG, "handleSignInResult: Failed preparing composedURL!");
            }
        } else {
            FileLogUtils.d(TAG, "handleSignInResult: Google login Failed!");
        }

        // If the client is connected to the sign-in API, the chosen account is cleared and the
        // client reconnects; otherwise it only reconnects. Both branches need the client built in
        // googleSignin.
        if (mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        } else if (mGoogleApiClient != null) {
            mGoogleApiClient.reconnect();
        }
    }

    /**
     * Builds strRedirectUri?code=<auth code>&<state part>, where the state part runs from the
     * first 'state=' up to the first '&scope='. For example, 'h?client_id=a&state=s1&scope=email'
     * with code 'c' and base 'r' gives 'r?code=c&state=s1'. Returns null when the input is null,
     * 'state=' is missing or at index 0, or '&scope=' is missing or does not come after it.
     */
    private String getUrlPreparedForGoogle(String strGoogleRedirectURL, String strAuthCode, String strRedirectUri) {
        String strAfterSigninGUI_RedirectURL = null;
        int startIndex;
        int endIndex;
        FileLogUtils.d(TAG, "getAfterSignInPreparedForGoogleURL strGoogleRedirectURL:" + strGoogleRedirectURL);
        if (strGoogleRedirectURL != null) {
            startIndex = strGoogleRedirectURL.indexOf("state=");
            endIndex = strGoogleRedirectURL.indexOf("&scope=");

            if (startIndex > 0 && startIndex < strGoogleRedirectURL.length()) {
                if (endIndex > startIndex && endIndex < strGoogleRedirectURL.length()) {
                    strAfterSigninGUI_RedirectURL = strRedirectUri + "?code=" + strAuthCode + "&" + strGoogleRedirectURL.substring(startIndex, endIndex);
                }
            }
        }
        return strAfterSigninGUI_RedirectURL;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
