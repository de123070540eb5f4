/*
 * Builds a server-actions URL from the launching intent's flow flag, user id, OAuth parameters,
 * action list and token, and loads it in a configured WebView with IAM headers. A cookie watcher
 * copies cookies into the shared login state. A JavaScript bridge named IAMAgent lets the page
 * finish the activity or push page source. The web view client interface reports errors, an
 * authorization code, progress and page-load events back here. Each outcome goes to the view model
 * through returnSuccess or returnError before the activity finishes. Back presses and user-leave
 * hints are recorded as bit flags so that onPause can treat leaving as the user closing the flow.
 */
package com.valsaro.actions.webview;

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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.actions.R;
import com.valsaro.actions.utils.CookieWatcher;
import com.valsaro.forgotpassword.utils.IAMAgentJsInterfaceImpl;
import com.valsaro.forgotpassword.utils.IAMAgentStateHolder;
import com.valsaro.actions.utils.IAMWebChromeClient;
import com.valsaro.actions.utils.IAMWebViewClient;
import com.valsaro.forgotpassword.utils.IAMWebViewRedirectHelper;
import com.valsaro.forgotpassword.utils.LoginStateHandler;
import com.valsaro.actions.utils.WebIAMHttpUtils;
import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.remmodule.GenerateRemReport;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Hosts the web view that runs server actions and reports the result through the view model.
 */

public class WebViewActivity extends AppCompatActivity {
    // Control flag bit values
    static int LIFECYCLE_BACK_PRESSED = 0x02;
    /**
     * Distinct bits, so both events can be held in lifecycle_flags at the same time; for example,
     * both set gives 0x03.
     */
    static int LIFECYCLE_USER_LEAVE_HINT = 0x01;

    public static final String TAG = "Actions Activity ";
    public static final String KEY_USERID = "user_id";
    public static final String IS_BIO_FLOW = "isBioFlow";
    public static final String ACTIONS = "actions";
    public static final String OAUTH_PARAMS = "oAuthParams";
    public static final String DAT_TOKEN = "dat_token";

    /**
     * Read from the intent in loadActionsUrl, copied into the view model, and passed with each
     * loaded URL when building IAM headers.
     */
    String datToken;
    String actionsUrl;

    private String userId;
    /**
     * Makes onStop log its analytics line only once until onDestroy resets it.
     */
    private boolean viewStoppedCalled = false;
    /**
     * Gates onBackPressed: back is swallowed until this is true. It becomes true after the first
     * page finishes loading, when the URL cannot be built, or when there is no network.
     */
    private boolean fetchStopCalled;
    /**
     * Makes beforePageLoad log its analytics line only for the first page.
     */
    private boolean fetchStartCalled;
    /**
     * Kept so onDestroy can dismiss the no-network dialog if it is still showing.
     */
    private AlertDialog alertDialog;

    WebViewModel viewModel;
    WebView browser;
    IAMWebViewClient iamWebViewClient;
    CookieWatcher cookieWatcher;
    IAMAgentJsInterfaceImpl jsInterface;
    IAMAgentStateHolder iamAgentStateHolder;
    ProgressBar progressBar;
    NetworkUtils networkUtils;
    /**
     * Extra headers merged over the IAM headers for the next load; they are cleared after each
     * successful loadUrl call.
     */
    Map<String, String> urlHeaders;

    boolean isBioFlow;

    /**
     * Last known screen orientation, reported to the page through IAMCallbacks when it changes.
     */
    int current_orientation = Configuration.ORIENTATION_UNDEFINED;

    // Bits of LIFECYCLE_BACK_PRESSED / LIFECYCLE_USER_LEAVE_HINT
    int lifecycle_flags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this
        // comes before the layout is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        Timber.d("Actions Activity Xml attached");
        setContentView(R.layout.activity_web_view);

        // Support objects must exist before loadActionsUrl runs; an ASDKException from either call
        // is only logged here, and the activity is not finished.
        try {
            createWebViewSupportVariables();
            loadActionsUrl();
        } catch (ASDKException ex) {
            Timber.e(ex.getMessage());
        }
    }

    /**
     * The view model comes from ViewModelProviders scoped to this activity, so it outlives
     * configuration changes; the state holder must be created before any callback calls
     * getLogin_state, which dereferences it.
     */
    private void createWebViewSupportVariables() throws ASDKException{
        Timber.d("Actions Activity Found webview UI element");

        browser = (WebView)findViewById(R.id.webView);

        Timber.d("Actions Activity Created WebViewModel instance");

        viewModel = ViewModelProviders.of(this).get(WebViewModel.class);

        networkUtils = NetworkUtils.getInstance(getApplicationContext());
        urlHeaders = new HashMap<>();
        iamHttpUtils = WebIAMHttpUtils.getInstance(getApplicationContext());

        Timber.d("Actions Activity Created IAMAgentStateHolder & CookieWatcher instances");

        iamAgentStateHolder = IAMAgentStateHolder.getInstance(getApplicationContext(),
                viewModel.getWebViewHostUrl());
        // Watches every cookie name (".*") for the view model's host and keeps the login state's
        // authentication cookie map in step; removing IAM_SESSION_ID also moves the login state to
        // LOGGED_OUT.
        cookieWatcher = new CookieWatcher(viewModel.getWebViewHostUrl(),".*", new CookieWatcher.Listener() {
            @Override
            public void cookie_added(final String name, final String val) {
                Timber.v("cookie added: " +  name);
                getLogin_state().getAuthentication_cookies().put(name, val);
            }
            @Override
            public void cookie_removed(String name) {
                Timber.v("cookie removed: " +  name);
                getLogin_state().getAuthentication_cookies().remove(name);
                if ("IAM_SESSION_ID".equals(name)) {
                    getLogin_state().change(LoginState.LOGGED_OUT);
                 }
            }
        });

        Timber.d("Actions Activity Created IAMWebViewClient instance");

        // The client gets the token straight from the intent, not from the datToken field, which
        // is not yet set at this point.
        iamWebViewClient = new IAMWebViewClient(this, cookieWatcher, new IAMWebViewClientActivityInterface(),getIntent().getStringExtra(DAT_TOKEN));

        Timber.d("Actions Activity Created IAMAgentJsInterfaceImpl instance");
        
        jsInterface = new IAMAgentJsInterfaceImpl(new IAMAgentJsInterfaceImpl.ActivityInterface() {
            @Override
            public void finish() {
                Timber.d("jsInterface.finish()");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the task is also removed from recents; older versions
                    // fall back to a plain finish.
                    finishAndRemoveTask();
                } else {
                    WebViewActivity.this.finish();
                }
            }

            @Override
            public LoginStateHandler getLoginStateHandler() {
                Timber.d("Actions Activity  getLoginStateHandler method called");

                return getLogin_state();
            }

            @Override
            public IAMWebViewClient getIAMWebViewClient() {
                Timber.d("Actions Activity  getIAMWebViewClient method called");

                return iamWebViewClient;
            }

            @Override
            public Context getCtx() {
                Timber.d("Actions Activity  getCtx method called");

                return getApplicationContext();
            }

            @Override
            public void setPageSource(String content) {
                Timber.d("Actions Activity  setPageSource method called");

                // Holds the latest page content the page pushes through the bridge.
                page_source = content;
            }
        });
    }

    /**
     * Reads the intent inputs, validates them, picks a URL builder and starts loading; any
     * ASDKException in the try block is caught here, reported through returnException, and ends
     * the activity.
     */
    private void loadActionsUrl() throws ASDKException {
        // get our HTML content
        isBioFlow = getIntent().getBooleanExtra(IS_BIO_FLOW, false);

        datToken = getIntent().getStringExtra(DAT_TOKEN);

        if (viewModel != null) {
            viewModel.setDatToken(datToken);
        }

        Timber.d("Actions Activity Is Bio server action flow: " + isBioFlow);

        userId = getIntent().getStringExtra(KEY_USERID);

        @SuppressWarnings("unchecked")
        HashMap<String, String> oAuthParams = (HashMap<String, String>) getIntent().getSerializableExtra(OAUTH_PARAMS);

        String actions = getIntent().getStringExtra(ACTIONS);

        try {
            // Each missing input is handed to ExceptionHandler; the null checks come before URL
            // building so the builders are not reached with those inputs when the handler throws.
            if (oAuthParams == null) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "OauthParams are missing");
            }
            if (datToken == null || TextUtils.isEmpty(datToken)) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "Dat token is missing");
            }
            if (actions == null || TextUtils.isEmpty(actions)) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NULL_VALUE, "Actions are missing");
            }
            Timber.d("Actions Activity  Attempt to find actions url");

            // The bio flag from the intent picks which view model builder makes the URL; both take
            // the same three arguments.
            if (isBioFlow) {
                actionsUrl = viewModel.getBioServerActionsUrl(actions, oAuthParams, userId);
            } else {
                actionsUrl = viewModel.getServerActionsUrl(actions, oAuthParams, userId);
            }

            Timber.d("Actions Activity  Actions url: " + actionsUrl);

            startWebViewUrl(actionsUrl);
        } catch (ASDKException e) {
            Timber.e(e, TAG, "Unable to build actions url");

            // Marked stopped so a back press is no longer swallowed while the error finishes the
            // activity.
            fetchStopCalled =true;
            returnException(e);
        }
    }

    /**
     * Sends the exception to the view model first, so the caller gets the result before the
     * activity goes away.
     */
    private void returnException(Exception e) throws ASDKException {
        viewModel.returnError(e);
        Timber.d("Actions Activity returnException, finish()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Like returnException, but reports the web view's error code, description and failing URL.
     */
    private void returnError(int errorCode, String errorDescription, String failingUrl) {
        viewModel.returnError(errorCode, errorDescription, failingUrl);
        Timber.d("Actions Activity returnError, finish()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    // Return true if flag bit is set
    private boolean isLifecycleFlagOn(int flag) {
        // Worked example: with flags 0x03, checking 0x02 gives 0x02, which is true; with flags
        // 0x01, checking 0x02 gives 0, which is false.
        return (flag & lifecycle_flags) != 0;
    }

    /**
     * Shows the bar at 0 and hides it only when the bar already reads 100 and another 100 arrives.
     * A run of 0, 50, 100 leaves the bar visible at 100, and a second 100 hides it. progressBar is
     * assigned in setup_webview, which also attaches the clients that call this.
     */
    void progress (int progress) {
        Timber.v("" + progress);

        if (progress == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else if (progressBar.getProgress() == 100 && progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setProgress(progress);
    }

    public boolean isNetworkAvailable() {
        Timber.d("Actions Activity Checks network availability");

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

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setup_webview () throws ASDKException{
        Timber.d("Setup webview method started");

        // Flushes pending cookie changes to storage before cookies are cleared or the page loads.
        CookieSyncManager.getInstance().sync();

        setTitle(R.string.title_welcome);
        browser = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

        RunTimeVariables instance = RunTimeVariables.getInstance();

        // The flag is reset before clearing, so the cache is cleared once per flag; onDestroy sets
        // it again, so the next instance starts with an empty cache and, when the delete flag is
        // set, no cookies.
        if (instance.isClearCache()) {
            instance.setClearCache(false);
            browser.clearCache(true);
            try {
                if (RunTimeVariables.getInstance().isShouldDeleteCookies()) {
                    CookieManager.getInstance().removeAllCookie();
                }
            }catch (Exception exception){
                Timber.v(exception.getMessage());
                ExceptionHandler.getInstance().handleSystemException(exception,exception.getMessage());
            }
        }
        
        // File access and password saving are turned off, and JavaScript is on because the page
        // talks to the IAMAgent bridge and IAMCallbacks.
        browser.getSettings().setAllowFileAccess(false);
        browser.getSettings().setSavePassword(false);

        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setDisplayZoomControls(false);
        browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Allows accessing JavaScript in an HTML page.
        browser.addJavascriptInterface(jsInterface, "IAMAgent");

        // The chrome client is a field set when the activity is constructed, so it already exists
        // here and forwards page progress to progress().
        browser.setWebChromeClient(iamWebChromeClient);

        // Sets the WebViewClient that will receive various notifications and requests.
        // This will replace the current handler.
        browser.setWebViewClient(iamWebViewClient);

        // Records the starting orientation. If it is not portrait, a call is queued to run on page
        // load so the page learns it; the IAMCallbacks guard keeps the call harmless on pages that
        // lack that object.
        this.current_orientation = this.getResources().getConfiguration().orientation;
        if (this.current_orientation != Configuration.ORIENTATION_PORTRAIT) {
            iamWebViewClient.addOnLoadJSCall("javascript:if (IAMCallbacks) IAMCallbacks.orientationChanged('" + orientationToString(this.current_orientation) + "')");
        }
    }

    /**
     * Logs the URL and only the header names, never the header values.
     */
    static void log_loadUrl (String url, Map<String, String> additionalHttpHeaders) {
        Timber.v("Actions Activity URL:" + url);
        if (additionalHttpHeaders.size() > 0) {
            Timber.v("Additional headers");
            for (Map.Entry<String, String> entry : additionalHttpHeaders.entrySet()) {
                Timber.v(entry.getKey());
            }
        }
    }

    /**
     * Flow: check the network, configure the web view, prime the cookie watcher, build headers,
     * record the launch event, load the URL, then reset the redirect helper and the one-shot
     * headers.
     */
    public void startWebViewUrl(String webViewUrl) throws ASDKException {
        Timber.d("Actions Activity  Start loading " + webViewUrl);
        // Check internet connection.
        if (!isNetworkAvailable()) {
            Timber.d("Actions Activity No internet");

            // With no network, nothing loads and the activity stays open behind a dialog whose OK
            // button opens system settings; marking the fetch stopped lets back close the screen.
            popAlertDialog(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.no_network_notice), this);
            fetchStopCalled = true;
            return;
        }
        Timber.d("Actions Activity Setup webview");

        setup_webview();

        Timber.d("Actions Activity Call cookie watcher beforLoadUrl");

        // Called before loadUrl so the watcher has a baseline for this URL before the page can set
        // cookies.
        cookieWatcher.beforeLoad(webViewUrl);
        Timber.d("Actions Activity ------ started WebView flow ------");

        try {
            // putAll runs after the IAM headers are built, so a key in urlHeaders overrides the
            // IAM header with the same name.
            Map<String, String> iamHeadersMap = iamHttpUtils.createIAMHeadersMap(webViewUrl, datToken);
            iamHeadersMap.putAll(urlHeaders);
            Timber.d("Actions Activity REM webview open event captured");

            // Records a WV_Launch event stamped in epoch milliseconds from the view model's
            // calendar, in both the view model's report and the static GenerateRemReport.
            com.valsaro.commonssdk.sessionaction.SessionAction sessionAction = new SessionAction.
                    Builder("WV_Launch", webViewUrl, viewModel.getCalendar().getTime().getTime()).build();
            viewModel.getRemReport().addSessionAction(sessionAction);
            GenerateRemReport.addSessionAction(sessionAction);
            browser.loadUrl(webViewUrl, iamHeadersMap);
            log_loadUrl(webViewUrl,iamHeadersMap);
            // The helper is cleared before it is given the new URL, so the value from a previous
            // load is not kept.
            IAMWebViewRedirectHelper.getInstance().clearRedirectUri();
            IAMWebViewRedirectHelper.getInstance().getRedirectUriValue(webViewUrl);
            urlHeaders.clear();
        } catch (Exception e) {
            Timber.e(e, "Actions Activity AgentException :", e.getMessage());
            returnException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set even when the press is ignored, so a later onPause still counts as the
        // user leaving.
        lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
        Timber.d("Actions Activity onBackPressed");

        if (!fetchStopCalled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, the back key steps back in the page instead; returning true consumes
        // it, so onBackPressed is not called.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (browser != null) && browser.canGoBack()) {
            lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
            Timber.d("Actions Activity onBackPressed");
            browser.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        /*
         * A loaded page means we are resuming from a lock screen; otherwise the lifecycle
         * flags are reset.
         */

        if (browser != null && browser.getUrl() != null) {
            Timber.d("Actions Activity resuming from lock screen");
        }
        else {
            // Flags are cleared only when no page is loaded; with a page loaded, flags set before
            // a lock screen stay in place.
            lifecycle_flags = 0;
        }
        super.onResume();
        Timber.d("Actions Activity onResume");
    }

    @Override
    protected void onPause() {
        Timber.d("Actions Activity Agent activity paused: " + isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) + "/" + isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT));
        // A back press or leave hint means the user closed the flow, so loading stops and
        // USER_CLOSED_UI goes to the exception handler. The view model gets the error, and the
        // activity finishes, only in the catch, that is, when the handler throws.
        if (isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) || isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT)) {
            Timber.d("Actions Activity Cancelling ongoing API call");

            if (browser != null) {
                // Stop all there is to stop.
                browser.stopLoading();
            }

            //If user wants to close flow from actions UI
            try {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description);
            } catch (Exception ex) {

            // end activity keeping onBackPressed super()
                viewModel.returnError(ex);
                Timber.d("onReceivedError, finish()");
                finish();
            }
        }
        super.onPause();
        Timber.d("Actions Activity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("Actions Activity onStop");
        // Logs once until onDestroy resets the flag.
        if (!viewStoppedCalled) {
            Timber.e("Actions Activity Analytics Event Triggered for view stop");
            viewStoppedCalled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Sets both flags so the next setup_webview clears the cache and deletes cookies.
        RunTimeVariables.getInstance().setClearCache(true);
        RunTimeVariables.getInstance().setShouldDeleteCookies(true);

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // These per-instance flags are reset so the one-time analytics logs can fire again.
        viewStoppedCalled = false;
        fetchStopCalled = false;
        fetchStartCalled = false;

        // The holder can be null when setup threw before creating it.
        if (iamAgentStateHolder != null) {
            iamAgentStateHolder.destroy();
        }

        iamHttpUtils.destroy();

        Timber.d("Actions Activity onDestroy");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        Timber.d("Actions Activity configuration changed");

        // The page is told only when the orientation differs from the last recorded one, which
        // keeps current_orientation in step with what the page was sent.
        if (newConfig.orientation != this.current_orientation) {
            this.current_orientation = newConfig.orientation;
            iamHttpUtils.execute_javascript(browser, "IAMCallbacks.orientationChanged('" + orientationToString(newConfig.orientation) + "')", new String[]{"IAMCallbacks"});
        }
        super.onConfigurationChanged(newConfig);
    }

    /*
     * CALLBACKS
     */

    @Override
    protected void onUserLeaveHint () {
        Timber.d("Actions Activity onUserLeaveHint");

        // Android calls this before onPause when the user leaves on purpose, for example with
        // Home, so onPause can see the flag.
        lifecycle_flags |= LIFECYCLE_USER_LEAVE_HINT;
        super.onUserLeaveHint();
    }

    /**
     * Delegates to the state holder, which must already be created.
     */
    public LoginStateHandler getLogin_state() {
        return iamAgentStateHolder.getLogin_state();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which dismisses it and opens
     * system settings from the given activity.
     */
    void popAlertDialog(String title, String message, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    }
                });

        // Stored so onDestroy can dismiss it and avoid leaking the window.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Replaces the view model from the provider; it must be called before any code that uses
     * viewModel.
     */
    public void setTestViewModel(WebViewModel viewModel) {
        this.viewModel = viewModel;
    }

    IAMWebChromeClient iamWebChromeClient=new IAMWebChromeClient(new IAMWebChromeClient.ActivityInterface() {
            @Override
            public void loading(int progress) {
                WebViewActivity.this.progress(progress);
            }
        });

    String page_source;
    private WebIAMHttpUtils iamHttpUtils;

    /**
     * Receives web view client events and turns them into view model results, progress updates,
     * cookie tracking and the fetch flags.
     */
    class IAMWebViewClientActivityInterface implements IAMWebViewClient.ActivityInterface {
            @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            Timber.e("Actions Activity Server error errorCode = " + errorCode + ", description = " + description);

            returnError(errorCode,description,failingUrl);

        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void returnAuthorizationCode(String iamAuthCode) {
            // An empty code is ignored and the activity stays open; a non-empty code is returned
            // as success, and the activity finishes.
            if (!iamAuthCode.isEmpty()) {
                viewModel.returnSuccess(iamAuthCode);
                Timber.d("onReceivedSuccess, finish()");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        public void loading(int progress) {
            WebViewActivity.this.progress(progress);
        }

        @Override
        public void beforePageLoad(String url) {

            // Only the first page load logs the start event.
            if(!fetchStartCalled){
               Timber.e("Actions Activity Analytics Event Triggered for before page load");
               fetchStartCalled =true;
            }
            // Runs before every page load, not only the first, so cookie changes are tracked for
            // each page.
            cookieWatcher.beforeLoad(url);

        }

        @Override
        public void afterPageLoad(@NonNull String url) {
            // Reads the browser's cookies after each load so the watcher can report added and
            // removed cookies.
            cookieWatcher.afterLoad(browser);

            // The first finished page enables the back button in onBackPressed.
            if(!fetchStopCalled) {
                Timber.d("Actions Activity Analytics Event Triggered for After page load");
                fetchStopCalled = true;
            }
        }


        /**
         * Opens the URL in whatever external app handles ACTION_VIEW; if starting it fails, the
         * exception goes to ExceptionHandler.
         */
        @Override
        public void contactUsBrowser(String url) throws ASDKException {
            try {
                Intent iDial = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(iDial);
            } catch (Exception e) {
                Timber.e("Actions Activity ActivityNotFoundException: %s", e.getMessage());
                ExceptionHandler.getInstance().handleSystemException(e,"ActivityNotFoundException");
            }
        }
    }

    /**
     * Maps the orientation to the label sent to the page: ORIENTATION_LANDSCAPE gives "LANDSCAPE",
     * and any value other than portrait or landscape gives "UNDEFINED".
     */
    String orientationToString(int orientation) {
        String label = "UNDEFINED";
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                label = "PORTRAIT";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                label = "LANDSCAPE";
                break;
        }
        return label;
    }
}
