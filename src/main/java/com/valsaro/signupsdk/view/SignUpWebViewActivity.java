/*
 * Hosts the sign-up WebView and turns its outcome into a success or error on the caller's
 * FallbackResponseListener. onCreate wires the view model, JavaScript interface, chrome client,
 * cookie watcher and SignUpWebViewClient. onResume builds the start URL, loads it with headers and
 * records a launch session action. The client reports a code, an access token or an error through
 * the inner interface, which calls the listener and finishes. Back presses and user-leave hints
 * are kept as bit flags so that onPause can report the user closing the UI.
 */
package com.valsaro.signupsdk.view;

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
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.signupsdk.R;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.model.FallbackLoginError;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.actions.utils.CookieWatcher;
import com.valsaro.signupsdk.signupwebview.SignUpAgentJSInterfaceImpl;
import com.valsaro.signupsdk.signupwebview.SignUpHttpUtils;
import com.valsaro.actions.utils.IAMWebChromeClient;
import com.valsaro.signupsdk.signupwebview.SignUpWebViewClient;
import com.valsaro.signupsdk.signupwebview.SignUpWebViewRedirectHelper;
import com.valsaro.signupsdk.viewmodel.SignUpViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SignUpWebViewActivity extends AppCompatActivity {

	public static final String EXTRA_API_REQUEST = "apiRequest";
	public static final String DAT_TOKEN = "datToken";

	/**
	 * Static and set only by newIntent, so the listener is shared by every instance and must be
	 * registered before the activity starts.
	 */
	private static FallbackResponseListener signUpResponseListener;
	private WebView browser;
	private ProgressBar progressBar;

	private CookieWatcher cookieWatcher;

	private String page_source;
	private SignUpWebViewClient signUpWebViewClient;
	private IAMWebChromeClient signUpWebViewChromeClient;
	private FallbackLoginAPIRequest signUpAPIRequest;

	private int current_orientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Bit values combined in lifecycle_flags; back press is 0x02 and user leave hint is 0x01.
	 */
	private static int LIFECYCLE_BACK_PRESSED = 0x02;
	private static int LIFECYCLE_USER_LEAVE_HINT = 0x01;
	/**
	 * Bits are only ever OR'ed in; nothing in this class clears them.
	 */
	private int lifecycle_flags = 0;
	private AlertDialog alertDialog;

	private SignUpAgentJSInterfaceImpl signUpAgentJSInterface;

	private RasPrefs rasPrefs;
	private NetworkUtils networkUtils;
	private SignUpViewModel signUpViewModel;
	private NetworkTime sntp;

	private String token;

	/**
	 * Session actions for the current flow; they are passed with the result and cleared on an
	 * error or a back press.
	 */
	private List<SessionAction> sessionActions = new ArrayList<>();


	public static Intent newIntent(Context context, FallbackResponseListener signUpResponseListener) {

		SignUpWebViewActivity.signUpResponseListener = signUpResponseListener;

		return new Intent(context, SignUpWebViewActivity.class);
	}

	/**
	 * Receives the callbacks from SignUpWebViewClient; both result paths end by finishing the
	 * activity.
	 */
	class SignUpWebViewClientActivityInterface implements SignUpWebViewClient.ActivityInterface {

		@Override
		public void onReceivedError(int errorCode, String description, String failingUrl) {
			FallbackLoginError signUpError;

			// The description is the decoded server error parameter, or "" when the redirect
			// carried none.
			signUpError = FallbackLoginError.fromJson(description);

			signUpError.setFailingUrl(failingUrl);

			signUpError.setAccessToken(RunTimeVariables.getInstance().isAccessToken());

			try {

				// Uses sntp assigned in onResume; if recording the action fails, the failure is
				// only logged and the error is still delivered.
				SessionAction sessionAction = new SessionAction.Builder("SIGNUP_WEBVIEW_CLOSE", signUpError.getErrorDescription(), sntp.getCurrentTimeFromNetwork()).build();

				sessionActions.add(sessionAction);

				GenerateRemReport.addSessionAction(sessionAction);

				signUpError.setSessionActions(sessionActions);

				// Cleared after being attached, so the next flow starts a new list.
				sessionActions.clear();

			} catch (Exception e) {

				Timber.d(e.getMessage());
			}

			if (signUpResponseListener != null) signUpResponseListener.onError(signUpError);

			finish();

		}

		@Override
		public void returnAuthorizationCode(String code) {

			String msisdn = null;
			com.valsaro.ras.model.UserInfo result = null;

			try {

				result = com.valsaro.ras.model.UserInfo.getInstance(getApplicationContext());

			} catch (Exception e) {

				Timber.e(e);
			}

			//Got authorization code !!!
			if (!code.isEmpty()) {

				// An empty code skips everything below: the listener is not called and the
				// activity stays open.
				try {

					SessionAction sessionAction = new SessionAction.Builder("SIGNUP_WEBVIEW_CLOSE", code, sntp.getCurrentTimeFromNetwork()).build();

					sessionActions.add(sessionAction);

					GenerateRemReport.addSessionAction(sessionAction);

				} catch (Exception e) {

					Timber.d(e.getMessage());
				}

				// The view model decides whether the value is treated as an authorization code or
				// as an access-token response.
				if (!signUpViewModel.isAccessToken()) {

					try {

						// The MSISDN comes from UserInfo when that loaded; otherwise the local
						// msisdn, still null, is passed.
						AuthCodeResponse response = Utility.parseRasAuthCodeResponse((result != null) ? result.getMsisdn() : msisdn, code, sessionActions, rasPrefs);

						Response<AuthCodeResponse> signUpResponse = new Response<>(response);

						signUpResponseListener.onSuccess(signUpResponse);

					} catch (Exception e) {

						Timber.e(e);

						signUpResponseListener.onError(e);
					}

				}else {

					// In access-token mode only a value containing "access_token" is parsed. Any
					// other value is reported as an error before the activity finishes.
					if(code.contains("access_token")) {

						try {

							AccessTokenResponse response = Utility.parseRasAccessTokenResponse((result != null) ? result.getMsisdn() : msisdn, code, sessionActions, rasPrefs, token);

							Response<AccessTokenResponse> signUpResponse = new Response<>(response);

							signUpResponseListener.onSuccess(signUpResponse);

						} catch (Exception e) {

							signUpResponseListener.onError(e);

							Timber.e(e);
						}

					} else {

						if (signUpResponseListener != null) signUpResponseListener.onError(new Exception("access token not found in response"));
					}
				}

				// Runs after either a success or an error delivery.
				finish();
			}
		}

		@Override
		public void loading(int progress) {
			SignUpWebViewActivity.this.progress(progress);
		}

		@Override
		public void beforePageLoad(String url) {
			cookieWatcher.beforeLoad(url);
		}

		@Override
		public void afterPageLoad(String url) {
			cookieWatcher.afterLoad(browser);
		}

		@Override
		public void contactUsBrowser(String url) {

			try {

				// Opens the URL in whatever app handles ACTION_VIEW; if none can, the exception is
				// caught and logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				startActivity(intent);

			} catch (Exception e) {

				Timber.e("ActivityNotFoundException", e.getMessage());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, hence before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_up_web_view);

		// ViewModelProviders.of(this) returns the same view model across configuration changes.
		signUpViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);

		networkUtils = NetworkUtils.getInstance(this);

		try {

			rasPrefs = new RasPrefs(getApplicationContext());

		} catch (Exception e) {

			Timber.e(e);
		}

		this.browser = (WebView) findViewById(R.id.webview);
		this.progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

		Bundle b = this.getIntent().getExtras();

		if (b != null) {

			signUpAPIRequest = b.getParcelable(EXTRA_API_REQUEST);
			this.token = b.getString(DAT_TOKEN);
		}

		this.signUpAgentJSInterface = new SignUpAgentJSInterfaceImpl(signUpViewModel, new SignUpAgentJSInterfaceImpl.ActivityInterface() {

			@Override
			public void finish() {
				// On Lollipop and later the task is also removed from recents.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					finishAndRemoveTask();
				} else {
					SignUpWebViewActivity.this.finish();
				}
			}

			@Override
			public void setPageSource(String src) {
				page_source = src;
			}

			@Override
			public Context getCtx() {
				return getApplicationContext();
			}

			@Override
			public SignUpWebViewClient getSignUpWebViewClient() {
				return null;
			}

		});

		this.signUpWebViewChromeClient = new IAMWebChromeClient(new IAMWebChromeClient.ActivityInterface() {

			@Override
			public void loading(int progress) {
				SignUpWebViewActivity.this.progress(progress);
			}

		});

		// Created before the client, which receives this reference in its constructor.
		this.cookieWatcher = new CookieWatcher("SignUp WebView", ".*", new CookieWatcher.Listener() {

			@Override
			public void cookie_removed(String value) {
				// The removal of any single cookie clears all cookies.
				cookieWatcher.removeAllCookie();
			}

			@Override
			public void cookie_added(String key, String value) {
			}

		});

		setTitle(R.string.title_welcome);

		this.signUpWebViewClient = new SignUpWebViewClient(this.cookieWatcher, new SignUpWebViewClientActivityInterface(), this.getApplicationContext(), this.token);

		// The orientation at creation time is handed to the view model's WebView setup.
		current_orientation = getResources().getConfiguration().orientation;

		signUpViewModel.setUpWebView(browser, signUpAgentJSInterface, signUpWebViewChromeClient, signUpWebViewClient, current_orientation);
	}

	public boolean isNetworkAvailable() {

		return networkUtils.isNetworkAvailable();
	}

	public void onBackPressed() {

		// Sets the flag so that onPause reports the user closing the UI.
		lifecycle_flags |= LIFECYCLE_BACK_PRESSED;

		Timber.d("onBackPressed");

		sessionActions.clear();

		super.onBackPressed();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes back through the WebView history
		// instead of leaving the activity
		if (keyCode == KeyEvent.KEYCODE_BACK && this.browser != null && this.browser.canGoBack()) {
			// The back key only walks the WebView history when there is history to go back to.
			Timber.d("onBackPressed");
			// With a request present, the event is consumed and the WebView goes back one page.
			if (signUpAPIRequest != null) {
				this.browser.goBack();
				return true;
			} else {
				// Without a request, the back flag is set, the request is read again from the
				// extras, and the key falls through to the default handling.
				lifecycle_flags |= LIFECYCLE_BACK_PRESSED;
				Bundle b = this.getIntent().getExtras();
				if (b != null) {
					signUpAPIRequest = b.getParcelable(EXTRA_API_REQUEST);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {

		super.onResume();

		try{

			// Assigned before loadSignUpUrl, which uses it to timestamp the launch action.
			sntp = NetworkTime.getInstance(getApplicationContext());

			// Runs on every resume, not only the first, so the start URL is rebuilt and loaded
			// again each time.
			String loadUrl = signUpViewModel.buildSignUpURL(signUpAPIRequest);

			loadSignUpUrl(loadUrl);

		}catch (ASDKException e){

			Timber.e(e);

			// A failure to build or load the URL is reported to the listener, and the activity
			// closes.
			if (signUpResponseListener != null) signUpResponseListener.onError(e);

			finish();
		}

	}

	@Override
	protected void onPause() {

		Timber.d("Agent activity paused: " + isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) + "/" + isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT));

		// The path is taken when the pause follows a back press or a user leave hint.
		if (isLifecycleFlagOn(LIFECYCLE_BACK_PRESSED) || isLifecycleFlagOn(LIFECYCLE_USER_LEAVE_HINT)) {
			Timber.d("Cancelling ongoing API call");
			if (null != browser)
				this.browser.stopLoading();
			try {
				// If this handler throws, the listener gets a RequestCanceledException and the
				// activity finishes.
				ExceptionHandler.getInstance().handleCustomException(ExceptionCode.USER_CLOSED_UI,ExceptionCode.USER_CLOSED_UI.error_description);
			}catch (Exception e){
				Timber.d("onPause Current signup page, finish()");
				if (signUpResponseListener != null) signUpResponseListener.onError(new RequestCanceledException(ExceptionCode.USER_CLOSED_UI.error_description));
				finish();
			}

		}
		super.onPause();
		Timber.d("onPause");
	}


	@Override
	protected void onStop() { super.onStop(); }

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Dismissing a dialog that is still showing prevents a leaked window once the activity is
		// destroyed.
		if (null != alertDialog && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration new_config) {
		super.onConfigurationChanged(new_config);
	}


	protected void onUserLeaveHint() {
		Timber.d("onUserLeaveHint");
		// Marks that the user is leaving by their own action, which onPause treats like a back
		// press.
		this.lifecycle_flags |= LIFECYCLE_USER_LEAVE_HINT;
		super.onUserLeaveHint();
	}


	/**
	 * With flags 0x03, checking 0x02 gives 0x02 & 0x03 = 0x02, which is non-zero, so the result is
	 * true.
	 */
	private boolean isLifecycleFlagOn(int f) { return ((f & lifecycle_flags) != 0); }

	void progress(int p) {

		// A value of 0 shows the bar. A first call with 100 only sets the progress; a second 100
		// while already at 100 hides the bar.
		if (p == 0) {

			this.progressBar.setVisibility(View.VISIBLE);

		} else if (this.progressBar.getProgress() == 100 && p == 100) {

			this.progressBar.setVisibility(View.INVISIBLE);
		}

		this.progressBar.setProgress(p);
	}

	public void loadSignUpUrl(String url) throws ASDKException{
		// Without a network, only a dialog is shown; nothing is loaded and the activity stays
		// open.
		if (!isNetworkAvailable()) {

			popAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.no_network_notice), this);

			return;
		}

		try {

			Map<String, String> headers = new SignUpHttpUtils().createSignUpHeaders(url,getApplicationContext(),token);

			cookieWatcher.beforeLoad(url);

			// The launch action is added to the list that is later passed with the result.
			SessionAction sessionAction = new SessionAction.Builder("SIGNUP_WEBVIEW_LAUNCH", url, sntp.getCurrentTimeFromNetwork()).build();

			sessionActions.add(sessionAction);

			GenerateRemReport.addSessionAction(sessionAction);

			browser.loadUrl(url, headers);

			signUpViewModel.log_loadUrl(url, headers);

			// Clearing and then recomputing ties the shared redirect URI to this start URL, not to
			// one cached by an earlier launch.
			SignUpWebViewRedirectHelper.getInstance().clearRedirectUri();

			SignUpWebViewRedirectHelper.getInstance().getRedirectUriValue(url);

		} catch (Exception e) {

			Timber.e(e);

			// Any failure above is routed here; if the handler throws an ASDKException, onResume
			// reports it and finishes.
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_WEB_VIEW,"webview not installed");
		}
	}

	void popAlertDialog(String title, String text, Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Not cancelable, so only the OK button dismisses it.
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		// Kept in a field so onDestroy can dismiss it if it is still showing.
		alertDialog = builder.create();

		alertDialog.show();
	}

}
