/*
 * Hosts a WebView that loads the fallback login page and passes its outcome to the static
 * listener. newIntent stores the listener. onCreate reads the request and token from the intent
 * extras, builds the JS interface, chrome client, cookie watcher and web view client, and hands
 * them to the view model. onResume builds the URL from the request and loads it with generated
 * headers. The web view client reports back through the inner class: a returned code string is
 * parsed into an auth-code or access-token response, or an error description is parsed into
 * FallbackLoginError, and either result goes to the listener before the activity finishes. The
 * sessionActions list is shared across these steps, collecting launch and close actions that are
 * passed along with the results.
 */
package com.valsaro.fallbackloginsdk.view;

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
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.RequestCanceledException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.R;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackAgentJSInterfaceImpl;
import com.valsaro.forgotpassword.utils.CookieWatcher;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackHttpUtils;
import com.valsaro.actions.utils.IAMWebChromeClient;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackWebViewClient;
import com.valsaro.signupsdk.signupwebview.SignUpWebViewRedirectHelper;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.model.FallbackLoginError;
import com.valsaro.fallbackloginsdk.viewmodel.FallbackLoginViewModel;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FallbackLoginWebViewActivity extends AppCompatActivity {
	/**
	 * Static, so it holds one listener for every instance. It must be set through newIntent before
	 * the activity starts; otherwise the activity finishes at once.
	 */
	private static FallbackResponseListener fallbackResponseListener;


	/**
	 * Extras key for the token string; it is read in onCreate before the web view client is built,
	 * since the client receives it.
	 */
	public static String DAT_TOKEN = "datToken";
	/**
	 * Extras key for the Parcelable FallbackLoginAPIRequest; without it the request stays null and
	 * null is passed to buildFallbackURL.
	 */
	public static String EXTRA_API_REQUEST = "apiRequest";

	private FallbackLoginViewModel fallbackLoginViewModel;
	private NetworkUtils networkUtils;
	private AlertDialog alertDialog;

	private RasPrefs rasPrefs;
	/**
	 * The token is used by the web view client, by the header builder in loadFallbackUrl and by
	 * the access-token parser.
	 */
	private String token;

	public WebView browser;
	private int  current_orientation = 0;
	private IAMWebChromeClient fallbackWebViewChromeClient;
	private FallbackAgentJSInterfaceImpl fallbackAgentJSInterface;
	private ProgressBar progressBar;
	private CookieWatcher cookieWatcher;
	private FallbackWebViewClient fallbackWebViewClient;
	private String page_source;

	/**
	 * Grows with a launch action on each load and a close action on each result, and is cleared on
	 * back press.
	 */
	private List<SessionAction> sessionActions;

	private static int LIFECYCLE_BACK_PRESSED = 0x02;
	private static int LIFECYCLE_USER_LEAVE_HINT = 0x01;
	/**
	 * Bitmask of the two flags above; bits are only ever set, so once a flag is on it stays on for
	 * this instance.
	 */
	private int lifecycle_flags = 0;
	/**
	 * Set in onResume; the callbacks and loadFallbackUrl use it for session action timestamps.
	 */
	private NetworkTime sntp;
	private FallbackLoginAPIRequest fallbackLoginAPIRequest;

	public static Intent newIntent(Context context, FallbackResponseListener fallbackResponseListener){
		FallbackLoginWebViewActivity.fallbackResponseListener = fallbackResponseListener;
		return new Intent(context, FallbackLoginWebViewActivity.class);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Every result path calls the static listener, so without one the activity finishes and
		// skips all setup.
		if (fallbackResponseListener == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_fallbacklogin_webview);

		fallbackLoginViewModel = ViewModelProviders.of(this).get(FallbackLoginViewModel.class);
		networkUtils = NetworkUtils.getInstance(this);
		try{
			// If this fails, rasPrefs stays null; the later parse calls then throw inside their
			// try blocks and the listener receives that exception.
			rasPrefs = new RasPrefs(this);
		}catch (Exception e){
			e.printStackTrace();
		}

		browser = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

		Bundle extras = getIntent().getExtras();
		sessionActions = new ArrayList<>();

		if (null != extras) {
			fallbackLoginAPIRequest = extras.getParcelable(EXTRA_API_REQUEST);
			token = extras.getString(DAT_TOKEN);
		}

		fallbackAgentJSInterface = new FallbackAgentJSInterfaceImpl(fallbackLoginViewModel, new FallbackAgentJSInterfaceImpl.ActivityInterface() {
			@Override
			public void finish() {
				// finishAndRemoveTask, available from API 21, also removes the task from the
				// recents list; older versions just finish.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					finishAndRemoveTask();
				}
				else{
					FallbackLoginWebViewActivity.this.finish();
				}
			}

			@Override
			public void setPageSource(String pageSource) {
				page_source = pageSource;
			}

			@Override
			public Context getCtx() {
				return FallbackLoginWebViewActivity.this;
			}

			@Override
			public FallbackWebViewClient getFallbackWebViewClient() {
				return null;
			}
		});

		fallbackWebViewChromeClient = new IAMWebChromeClient(new IAMWebChromeClient.ActivityInterface() {
			@Override
			public void loading(int progress) {
				progress(progress);
			}
		});

		// The pattern .* watches every cookie; when any one is removed, all cookies are cleared.
		cookieWatcher = new CookieWatcher("FallbackLogin WebView", ".*", new CookieWatcher.Listener() {
			@Override
			public void cookieRemoved(String cookieName) {
				cookieWatcher.removeAllCookie();
			}

			@Override
			public void cookieAdded(String cookieName, String cookieValue) {
				// Nothing to do
			}
		});
		fallbackWebViewClient = new FallbackWebViewClient(
				cookieWatcher,
				new FallbackLoginWebViewActivity.FallbackLoginWebViewClientActivityInterface(),
				this,
				token
		);

		// The orientation at creation is passed to the view model for web view setup.
		current_orientation = this.getResources().getConfiguration().orientation;

		fallbackLoginViewModel.setUpWebView(
				browser, fallbackAgentJSInterface, fallbackWebViewChromeClient,
				fallbackWebViewClient, current_orientation);

	}

	private boolean isNetworkAvailable() {
		return networkUtils.isNetworkAvailable();
	}

	@Override
	public void onBackPressed() {
		lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
		Timber.d("onBackPressed");
		sessionActions.clear();
		// The listener hears of the cancellation before super handles the back press.
		fallbackResponseListener.onError(new RequestCanceledException(ExceptionCode.USER_CLOSED_UI.error_description));
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the web view goes back and the key is consumed, but only when the request
		// is present; if it is null, it is reloaded from the extras and the key falls through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser != null) {
			// Check if the key event was the Back button and if there's history
			if (browser.canGoBack()) {
				lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
				Timber.d("onBackPressed");
				if(fallbackLoginAPIRequest != null){
					browser.goBack();
					return true;
				}
				else{
					Bundle extras = getIntent().getExtras();
					if (null != extras) {
						fallbackLoginAPIRequest = extras.getParcelable(EXTRA_API_REQUEST);
					}
				}
			}
		}
		// Otherwise bubble up to the default system behavior
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The URL is rebuilt and reloaded on every resume, including after the no-network dialog or a
	 * return from the external browser. An ASDKException is reported to the listener and the
	 * activity finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			sntp = NetworkTime.getInstance(this);
			// Any ASDKException from building the URL or loading it ends in the catch below.
			String fallback_url = fallbackLoginViewModel.buildFallbackURL(fallbackLoginAPIRequest);
			loadFallbackUrl(fallback_url);
		}
		catch (ASDKException e){
			e.printStackTrace();
			fallbackResponseListener.onError(e);
			finish();
		}
	}

	@Override
	protected void onPause() {
		Timber.d("Agent activity paused: " + isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) + "/" + isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT));
		// Loading is stopped only when the user pressed back or left the app, not on other pauses.
		if (isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) || isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT)){
			/* Cancel onGoing API call*/
			Timber.d("Cancelling ongoing API call");
			if(browser != null){
				browser.stopLoading();
			}
		}
		try{
			// Runs on every pause; if the handler throws, the activity finishes before
			// super.onPause.
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description);
		}catch (Exception e){
			Timber.d("onPause Current fallback page, finish()");
			finish();
		}
		super.onPause();
		Timber.d("onPause");
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window.
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onUserLeaveHint() {
		Timber.d("onUserLeaveHint");
		lifecycle_flags |= LIFECYCLE_USER_LEAVE_HINT;
		super.onUserLeaveHint();
	}

	private boolean isLifecycleFlagOn(int flag){
		// Example: with flags 0x03, checking 0x02 gives 0x02, which is nonzero, so the result is
		// true.
		return (flag & lifecycle_flags) != 0;
	}

	void progress(int progress) {
		// 0 marks a new load and shows the bar. The bar is hidden only when it already shows 100
		// and another 100 arrives, so 50 then 100 leaves it visible until a second 100.
		if (progress == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (progressBar.getProgress() == 100 && progress == 100) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		progressBar.setProgress(progress);
	}

	class FallbackLoginWebViewClientActivityInterface implements FallbackWebViewClient.ActivityInterface{
		@Override
		public void onReceivedError(int errorCode, String description, String failingUrl) {
			// The description is parsed as JSON carrying statusCode, error_code and
			// error_description.
			FallbackLoginError fallbackLoginError = FallbackLoginError.fromJson(description);
			fallbackLoginError.setFailingUrl(failingUrl);
			fallbackLoginError.setAccessToken(RunTimeVariables.getInstance().isAccessToken());
			try {
				// Recording the close action is wrapped so that a failure while recording does not
				// stop the error from reaching the listener.
				SessionAction sessionAction = new SessionAction.Builder("FALLBACK_WEBVIEW_CLOSE", fallbackLoginError.getErrorDescription(), sntp.getCurrentTimeFromNetwork()).build();
				sessionActions.add(sessionAction);
				fallbackLoginError.setSessionActions(sessionActions);
				GenerateRemReport.addSessionAction(sessionAction);
			}catch(Exception exe){
				exe.getMessage();
				Timber.d(exe.getMessage());
			}
			fallbackResponseListener.onError(fallbackLoginError);
			finish();
		}

		@Override
		public void returnAuthorizationCode(String auth_code_string) {
			// An empty string is ignored entirely: nothing is reported and the activity stays
			// open.
			if (!auth_code_string.isEmpty()) {

				try {
					// The close action is added before parsing, so the parsers receive it in
					// sessionActions.
					SessionAction sessionAction = new SessionAction.Builder("FALLBACK_WEBVIEW_CLOSE", auth_code_string, sntp.getCurrentTimeFromNetwork()).build();
					sessionActions.add(sessionAction);
					GenerateRemReport.addSessionAction(sessionAction);

				}catch(Exception e){
					e.printStackTrace();
					Timber.d(e.getMessage());
				}

				// Without the access-token flag, the string is parsed as an auth code. With the
				// flag, only strings containing "access_token" are parsed. Any other string
				// is reported as an error, and the activity still finishes.
				if(!fallbackLoginViewModel.isAccessToken()){
					try{
						AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(
								rasPrefs.get("com.valsaro.userId"), auth_code_string, sessionActions, rasPrefs);
						Response response = new Response(authCodeResponse);
						fallbackResponseListener.onSuccess(response);
					} catch (Exception e) {
						e.printStackTrace();
						fallbackResponseListener.onError(e);
					}
				}else{
					if(auth_code_string.contains("access_token")){//get access token
						try{
							AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(
									rasPrefs.get("com.valsaro.userId"), auth_code_string, sessionActions, rasPrefs, token);
							Response response = new Response(accessTokenResponse);
							fallbackResponseListener.onSuccess(response);

						}catch (Exception e){
							e.printStackTrace();
							fallbackResponseListener.onError(e);
						}
					}else{
						fallbackResponseListener.onError(new Exception(auth_code_string));
					}
				}

				// Reached after success, a parse failure or the unexpected-string error alike.
				finish();
			}
		}

		@Override
		public void loading(int progress) {
			progress(progress);
		}

		@Override
		public void beforePageLoad(String url) {
			// The cookie watcher sees the URL before each page load and the WebView after it.
			cookieWatcher.beforeLoad(url);
		}

		@Override
		public void afterPageLoad( String url ) {
			cookieWatcher.afterLoad(browser);
		}

		@Override
		public void contactUsBrowser(String link){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(intent);
			} catch (Exception ex) {
				// no browser to open the page, only log it
				Timber.e("ActivityNotFoundException", ex.getMessage());
			}
		}
	}

	private void loadFallbackUrl(String url) throws ASDKException {
		// Without a network a dialog is shown and nothing is loaded.
		if(! isNetworkAvailable()) {
			final String error_title = getResources().getString(R.string.app_name);
			final String error_message = getResources().getString(R.string.no_network_notice);
			popAlertDialog(error_title, error_message, this);
			return;
		}

		try {
			FallbackHttpUtils fallbackHttpUtils = new FallbackHttpUtils();
			// Headers are built for this URL and token and sent with the load below.
			Map<String, String> clp_api_header = fallbackHttpUtils.createFallbackLoginHeaders(url,this, token);
			cookieWatcher.beforeLoad(url);
			// The launch action is recorded before the load starts.
			SessionAction sessionAction = new SessionAction.Builder("SIGNUP_WEBVIEW_LAUNCH", url, sntp.getCurrentTimeFromNetwork()).build();
			sessionActions.add(sessionAction);
			GenerateRemReport.addSessionAction(sessionAction);
			browser.loadUrl(url, clp_api_header);
			fallbackLoginViewModel.log_loadUrl(url, clp_api_header);
			// The old redirect URI is cleared before the one in this URL is recorded, so a stale
			// value does not survive a reload.
			SignUpWebViewRedirectHelper.getInstance().clearRedirectUri();
			SignUpWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
		}catch(Exception e){
			e.printStackTrace();
			// Any failure in building headers, recording or loading is reported as NO_WEB_VIEW.
			// The method declares ASDKException, which onResume reports to the listener before
			// finishing.
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_WEB_VIEW, "webview not installed");
		}

	}

	void popAlertDialog( String title, String message, Activity ctx) {
		AlertDialog.Builder builder=new AlertDialog.Builder( ctx);
		// Not cancelable, so only the OK button dismisses it; the dialog is kept in alertDialog so
		// onDestroy can dismiss it.
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ctx.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Create the Alert dialog
		alertDialog = builder.create();

		// Show the Alert Dialog box
		alertDialog.show();
	}

}
