/*
 * Runs the forgot-password web flow in a WebView and reports the outcome through the view model's
 * returnSuccess or returnError before finishing. onCreate first builds the support objects (view
 * model, cookie watcher, web view client, JavaScript interface) from intent extras, then asks the
 * view model for the URL and hands it to startWebViewUrl. startWebViewUrl configures the WebView
 * and loads the page with IAM headers, but only when the network is up. Cookie changes seen by
 * CookieWatcher are mirrored into the login state. Back presses and user-leave hints set bits in
 * lifecycle_flags, so that a later onPause stops loading, reports a user-closed error and
 * finishes.
 */
package com.valsaro.forgotpassword.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.forgotpassword.R;
import com.valsaro.forgotpassword.utils.CookieWatcher;
import com.valsaro.forgotpassword.utils.ForgotPwdIAMHttpUtils;
import com.valsaro.forgotpassword.utils.IAMAgentJsInterfaceImpl;
import com.valsaro.forgotpassword.utils.IAMAgentStateHolder;
import com.valsaro.actions.utils.IAMWebChromeClient;
import com.valsaro.forgotpassword.utils.IAMWebViewClient;
import com.valsaro.forgotpassword.utils.IAMWebViewRedirectHelper;
import com.valsaro.forgotpassword.utils.LoginStateHandler;
import com.valsaro.forgotpassword.utils.Prefs;
import com.valsaro.remmodule.GenerateRemReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebViewActivity extends AppCompatActivity {

    public static final String TAG = "ForgotPassword Activity ";
    /**
     * Intent extra keys. OAUTH_PARAMS must hold a serializable HashMap, otherwise
     * loadForgotPasswordUrl fails before any page loads.
     */
    public static final String OAUTH_PARAMS = "oAuthParams";
    public static final String IS_AUTH_CODE = "isAuthCode";
    public static final String DAT_TOKEN = "dat_token";
    public static final String USER_ID = "user_id";
    String forgotPasswordUrl;
    boolean isAuthCode;


    /**
     * Bit values OR-ed into lifecycle_flags. They occupy separate bits, so both can be on at once;
     * for example, flags equal to 3 means back was pressed and a leave hint arrived.
     */
    static int LIFECYCLE_BACK_PRESSED = 2;
    static int LIFECYCLE_USER_LEAVE_HINT = 1;


    ProgressBar progressBar;
    WebView browser;
    CookieWatcher cookieWatcher;
    IAMAgentJsInterfaceImpl jsInterface;

    IAMAgentStateHolder iamAgentStateHolder;
    WebViewModel viewModel;
    private ForgotPwdIAMHttpUtils iamHttpUtils;
    private List<SessionAction> sessionActions;
    /**
     * fetchStopCalled gates the back button. It becomes true after the first page finishes, when
     * the URL cannot be built, or when there is no network. fetchStartCalled makes the before-load
     * event fire once. onDestroy resets both.
     */
    private boolean fetchStopCalled, fetchStartCalled;
    private AlertDialog alertDialog;
    IAMWebViewClient iamWebViewClient;
    NetworkUtils networkUtils;
    IAMWebChromeClient iamWebChromeClient;

    /**
     * Written by the JavaScript interface's setPageSource callback.
     */
    String page_source;
    String datToken;

    /**
     * Last orientation passed to the page; onConfigurationChanged compares against it so that only
     * real changes are sent.
     */
    int current_orientation = 0;

    /**
     * Extra headers merged over the IAM headers for the next load, then cleared, so they apply to
     * a single load.
     */
    Map<String, String> urlHeaders;

    /** Lifecycle flags, use them to understand for example why onPause() was called on your activity.  */
    int lifecycle_flags = 0;

    /**
     * One-shot guard for the view-stop event; onDestroy resets it.
     */
    private boolean viewStoppedCalled = false;


    public WebViewActivity() {
        // Built in the constructor so it exists before setup_webview attaches it; progress reports
        // are forwarded to progress().
        iamWebChromeClient = new IAMWebChromeClient(new IAMWebChromeClient.ActivityInterface() {
            @Override
            public void loading(int progress) {
                WebViewActivity.this.progress(progress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d(TAG + "Xml attached");
        setContentView(R.layout.activity_web_view);
        try {
            // Must run before loadForgotPasswordUrl, which reads viewModel and isAuthCode. A
            // failure here is only logged, and loading is still attempted.
            createWebViewSupportVariables();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        loadForgotPasswordUrl();
    }

    /**
     * Gets the view model and shared singletons, then builds the cookie watcher, the web view
     * client and the JavaScript interface from them. Finally it reads the auth-code flag and dat
     * token from the intent.
     */
    private void createWebViewSupportVariables() throws ASDKException {
        Timber.d(TAG + "Found webview UI element");
        browser = findViewById(R.id.webView);
        Timber.d(TAG + "Created WebViewModel instance");
        viewModel = ViewModelProviders.of(this).get(WebViewModel.class);
        networkUtils = NetworkUtils.getInstance(getApplicationContext());
        urlHeaders = new HashMap<>();
        iamHttpUtils = ForgotPwdIAMHttpUtils.getInstance(getApplicationContext());
        Timber.d(TAG + "Created IAMAgentStateHolder & CookieWatcher instances");
        iamAgentStateHolder = IAMAgentStateHolder.getInstance(getApplicationContext(), viewModel.getWebViewHost());
        //Create cookie watcher, a component separating cookie handling from the main activity code
        cookieWatcher = new CookieWatcher(viewModel.getWebViewHost(), ".*", new CookieWatcher.Listener() {
            public void cookieAdded(String name, String value) {
                Timber.v("cookie added: " + name);
                // Cookie additions and removals are copied into the login state's authentication
                // cookie map.
                getLogin_state().getAuthentication_cookies().put(name, value);
            }

            public void cookieRemoved(String name) {
                Timber.v("cookie removed: " + name);
                getLogin_state().getAuthentication_cookies().remove(name);
                // Losing IAM_SESSION_ID switches the login state to LOGGED_OUT.
                if ("IAM_SESSION_ID".equals(name)) {
                    getLogin_state().change(LoginState.LOGGED_OUT);
                }
            }
        });
        Timber.d(TAG + "Created IAMWebViewClient instance");
        // Read here so the web view client receives the token. It is read again below and stored
        // in the view model.
        datToken = getIntent().getStringExtra(DAT_TOKEN);
        iamWebViewClient = new IAMWebViewClient(this, cookieWatcher, new IAMWebViewClientActivityInterface(), datToken);
        Timber.d(TAG + "Created IAMAgentJsInterfaceImpl instance");
        jsInterface = new IAMAgentJsInterfaceImpl(new IAMAgentJsInterfaceImpl.ActivityInterface() {
            public void finish() {
                Timber.d("jsInterface.finish()");
                // On API 21+ finishAndRemoveTask also drops the task from recents; older versions
                // fall back to finish().
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    WebViewActivity.this.finishAndRemoveTask();
                } else {
                    WebViewActivity.this.finish();
                }
            }

            @Override
            public LoginStateHandler getLoginStateHandler() {
                Timber.d(TAG + " getLoginStateHandler method called");
                return getLogin_state();
            }

            @Override
            public IAMWebViewClient getIAMWebViewClient() {
                Timber.d(TAG + " getIAMWebViewClient method called");
                return iamWebViewClient;
            }

            @Override
            public Context getCtx() {
                Timber.d(TAG + " getCtx method called");
                return getApplication();
            }

            @Override
            public void setPageSource(String page_source) {
                Timber.d(TAG + " setPageSource method called");
                WebViewActivity.this.page_source = page_source;
            }
        });

        // The flag defaults to false when the extra is absent.
        if (getIntent().getBooleanExtra(IS_AUTH_CODE, false)) {
            isAuthCode = true;
        } else {
            isAuthCode = false;
        }
        datToken = getIntent().getStringExtra(DAT_TOKEN);
        viewModel.setDatToken(datToken);
        Timber.d(TAG + "Is AuthCode flow: " + isAuthCode);
    }

    private void loadForgotPasswordUrl() {
        // A missing oAuthParams raises a NULL_VALUE custom exception, which is caught below. The
        // user id falls back to "" when absent.
        HashMap oAuthParams = (HashMap) getIntent().getSerializableExtra(OAUTH_PARAMS);
        String uId = getIntent().getExtras().getString(USER_ID, "");
        try {
            if (oAuthParams == null) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NULL_VALUE,
                        "OauthParams are missing");
            }
            Timber.d(TAG + " Attempt to find forgot password url");
            forgotPasswordUrl = viewModel.getUrl(isAuthCode, oAuthParams, uId);
            Timber.d(TAG + " Forgot password url: " + forgotPasswordUrl);
            startWebViewUrl(forgotPasswordUrl);
        } catch (ASDKException e) {
            Timber.e(e, TAG + "Unable to build forgot password url");
            // Marks the load as over so the back button can close the screen even though nothing
            // loaded.
            fetchStopCalled = true;
        }
    }

    /**
     * True when any bit of what is set in lifecycle_flags.
     */
    private boolean isLifecycleFlagOn(int what) {
        return (lifecycle_flags & (what)) != 0;
    }

    /**
     * progressBar is assigned only in setup_webview. A value of 0 shows the bar, and it hides only
     * when it already reads 100 and another 100 arrives. For example, the sequence 0, 60, 100, 100
     * shows the bar, fills it, and hides it on the second 100.
     */
    void progress(int p) {
        Timber.v("" + p);
        if (p == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar.getProgress() == 100 && p == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setProgress(p);
    }

    /**
     * Callbacks from IAMWebViewClient into this activity for errors, the auth code, progress,
     * page-load brackets and external links.
     */
    class IAMWebViewClientActivityInterface implements IAMWebViewClient.ActivityInterface {

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            Timber.e("Server error errorCode = " + errorCode + ", description = " + description);
            // The description may be a JSON body; getErrorMessage pulls out a readable message
            // before the error is reported and the activity closes.
            viewModel.returnError(errorCode, getErrorMessage(description), failingUrl);
            Timber.d("onReceivedError, finish()");
            finish();
        }

        @Override
        @TargetApi(21)
        public void returnAuthorizationCode(final String code) {
            // An empty code is ignored and the activity stays open; a non-empty code is reported
            // as success and the screen closes.
            if (!code.isEmpty()) {
                viewModel.returnSuccess(code);
                Timber.d("onReceivedSuccess, finish()");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        }

        @Override
        public Context getApplicationCtx() {
            return getApplicationContext();
        }

        @Override
        public void loading(int progressLoader) {
            progress(progressLoader);
        }

        @Override
        public void beforePageLoad(String url) {
            // The analytics event fires once per activity instance. The cookie watcher is primed
            // for each URL.
            if (!fetchStartCalled) {
                Timber.e("Analytics Event Triggered for before page load");
                fetchStartCalled = true;
            }
            cookieWatcher.beforeLoad(url);
        }

        @Override
        public void afterPageLoad(@NonNull String url) {
            // Paired with cookieWatcher.beforeLoad in beforePageLoad around each page load.
            cookieWatcher.afterLoad(browser);
            if (!fetchStopCalled) {
                Timber.d("Analytics Event Triggered for After page load");
                fetchStopCalled = true;
            }
        }

        @Override
        public void contactUsBrowser(String link) {
            try {
                // Opens the link in an external app. Any failure, such as no app able to handle
                // the link, is logged and swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            } catch (Exception exception) {
                Timber.e("ActivityNotFoundException", exception.getMessage());
            }
        }
    }

    /**
     * Returns error_description, trimmed, when the input is JSON that has a non-blank value for
     * it; otherwise it returns the input unchanged. For example, {"error_description":" expired "}
     * gives "expired"; {"error":"x"} or plain text "timeout" comes back as is, and the plain text
     * also logs a JSONException.
     */
    private String getErrorMessage(String errorDescription) {
        String ret = errorDescription;
        try {
            JSONObject tmp = new JSONObject(errorDescription);
            if (tmp.has("error_description")) {
                String arg = tmp.getString("error_description").trim();
                if (!arg.isEmpty()) {
                    ret = arg;
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "%s : unexpected JSON can't be parsed");
        }
        return ret;
    }

    public boolean isNetworkAvailable() {
        Timber.d("Checks network availability");
        return networkUtils.isNetworkAvailable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** Initialize */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void setup_webview() {
        // Called only from startWebViewUrl when the network is available.
        Timber.d("Setup webview method started");
        // Sync cookies with WebViews
        CookieSyncManager.getInstance().sync();
        setTitle(R.string.title_welcome);
        browser = findViewById(R.id.webView);
        progressBar = findViewById(R.id.webview_progress_bar);
        RunTimeVariables runTimeVars = RunTimeVariables.getInstance();
        // The clear-cache request is one-shot: the flag is cleared in RunTimeVariables, the cache
        // and cookies are wiped, and the now-false flag is saved to prefs under "clearcache".
        if (runTimeVars.isClearCache()) {
            runTimeVars.setClearCache(false);
            browser.clearCache(true);
            try {
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception ex) {
                Timber.v(ex.getMessage());
            }
            // Reset the clearcache
            try {
                Prefs prefs = new Prefs(this);
                prefs.store("clearcache", runTimeVars.isClearCache());
            } catch (ASDKException e) {
                Timber.e(e);
            }
        }

        // File access and password saving are off. JavaScript must stay on for the "IAMAgent"
        // interface and the IAMCallbacks calls to work.
        browser.getSettings().setAllowFileAccess(false);
        browser.getSettings().setSavePassword(false);
        // webview settings
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setDisplayZoomControls(false);
        browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // web views API hooks
        browser.addJavascriptInterface(jsInterface, "IAMAgent");
        browser.setWebChromeClient(iamWebChromeClient);
        browser.setWebViewClient(iamWebViewClient);

        // sync the orientation that we are currently running in
        current_orientation = getResources().getConfiguration().orientation;
        // do not send the initial orientation setting when in portrait mode
        if (current_orientation != Configuration.ORIENTATION_PORTRAIT) {
            // The starting orientation is queued as a javascript: call to run on page load, but
            // only when it is not portrait. The script checks IAMCallbacks before calling it.
            iamWebViewClient.addOnLoadJSCall("javascript:if (IAMCallbacks) IAMCallbacks.orientationChanged('" + orientationToString(current_orientation) + "')");
        }
    }

    /**
     * Shows a non-cancelable dialog with a single OK button. The dialog is kept in alertDialog so
     * onDestroy can dismiss it.
     */
    void popAlertDialog(String header, String errorMessage, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(header);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Logs the URL and each header between marker lines at verbose level; headers must not be
     * null.
     */
    static void log_loadUrl(String url, Map<String, String> headers) {
        Timber.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        Timber.v("URL:" + url);
        if (headers.size() > 0) {
            Timber.v("Additional headers");
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                Timber.v(pairs.getKey() + "=" + pairs.getValue());
            }
        }
        Timber.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    /**
     * The order matters. The WebView is configured, the cookie watcher is primed, and the IAM
     * headers are built from the URL and dat token. urlHeaders then overrides any matching keys, a
     * WV_Launch session action is recorded with the view model's time in milliseconds, and the
     * page is loaded. Any exception is reported as an error and closes the activity.
     */
    public void startWebViewUrl(String loadUrl) {
        Timber.d(TAG + " Start loading " + loadUrl);
        if (isNetworkAvailable()) {
            Timber.d(TAG + "Setup webview");
            setup_webview();
            //Intialize the cookies watcher
            Timber.d(TAG + "Call cookie watcher beforLoadUrl");
            cookieWatcher.beforeLoad(loadUrl);
            Timber.d("------ started WebView flow ------");
            try {
                Map<String, String> headers = iamHttpUtils.createIAMHeadersMap(loadUrl, datToken);
                headers.putAll(urlHeaders);
                Timber.d("REM webview open event captured");
                SessionAction sessionAction = new SessionAction.Builder("WV_Launch", loadUrl, viewModel.getCalendar().getTime().getTime()).build();
                viewModel.getSessionActions().add(sessionAction);
                GenerateRemReport.addSessionAction(sessionAction);
                browser.loadUrl(loadUrl, headers);
                log_loadUrl(loadUrl, headers);
                // The redirect helper is reset, then given the URL just loaded.
                IAMWebViewRedirectHelper.getInstance().clearRedirectUri();
                IAMWebViewRedirectHelper.getInstance().getRedirectUriValue(loadUrl);
                urlHeaders.clear();
            } catch (Exception e) {
                Timber.e("AgentException :", e.getMessage());
                Timber.e(e);
                viewModel.returnError(e);
                finish();

            }
        } else {
            Timber.d(TAG + "No internet");
            popAlertDialog(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.no_network_notice), this);
            // Lets the back button close the screen, since no page will load.
            fetchStopCalled = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set even when the press is ignored below, so the next onPause treats it as
        // the user closing the screen.
        lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
        Timber.d("onBackPressed");
        // Back is ignored until the first page load has ended or loading was abandoned.
        if (!fetchStopCalled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView's history first; only when there is none does default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && browser != null && browser.canGoBack()) {
            Timber.d("onBackPressed");
            browser.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hands the URL to an external app and closes this screen.
     */
    public void startAppToWebBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // lifecycle_flags is cleared only when no page is loaded; with a page showing, earlier
        // back or leave bits survive into the next onPause.
        if (browser != null && browser.getUrl() != null) {
            Timber.d("resuming from lock screen");
        } else {
            lifecycle_flags = 0;
        }
        super.onResume();
        Timber.d("onResume");
    }

    @Override
    protected void onPause() {
        Timber.d("Agent activity paused: " + isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) + "/" + isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT));
        // If either bit is set, loading stops and a USER_CLOSED_UI error is reported before
        // finishing. The exception is thrown and caught so that it reaches returnError as an
        // Exception.
        if (isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) || isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT)) {
            Timber.d("Cancelling ongoing API call");
            if (browser != null) {
                browser.stopLoading();
            }
            try {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.USER_CLOSED_UI,
                        ExceptionCode.USER_CLOSED_UI.error_description);
            } catch (Exception e) {
                viewModel.returnError(e);
                Timber.d("onReceivedError, finish()");
                finish();
            }
        }
        super.onPause();
        Timber.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop");
        // Fires the view-stop event once until onDestroy resets the guard.
        if (!viewStoppedCalled) {
            Timber.e("Analytics Event Triggered for view stop");
            viewStoppedCalled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog avoids leaking its window. The one-shot flags are reset and
        // the shared helpers released.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        viewStoppedCalled = false;
        fetchStopCalled = false;
        fetchStartCalled = false;
        iamHttpUtils.release();
        iamWebViewClient.release();
        iamAgentStateHolder.release();
        Timber.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Timber.d("configuration changed");
        // Sends the page the new orientation only when it differs from the last one sent.
        if (newConfig.orientation != current_orientation) {
            current_orientation = newConfig.orientation;
            iamHttpUtils.executeJavascript(browser, "IAMCallbacks.orientationChanged('" + orientationToString(newConfig.orientation) + "')", new String[]{"IAMCallbacks"});
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onUserLeaveHint() {
        Timber.d("onUserLeaveHint");
        lifecycle_flags |= LIFECYCLE_USER_LEAVE_HINT;
        super.onUserLeaveHint();
    }

    /**
     * Delegates to the shared state holder; the cookie listener and the JavaScript interface both
     * use it.
     */
    public LoginStateHandler getLogin_state() {
        return iamAgentStateHolder.getLogin_state();
    }

    /**
     * Maps only landscape and portrait. Any other value, including the initial 0, gives
     * "UNDEFINED".
     */
    String orientationToString(int orientation) {
        String ret = "UNDEFINED";
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ret = "LANDSCAPE";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                ret = "PORTRAIT";
                break;
        }
        return ret;
    }

}
