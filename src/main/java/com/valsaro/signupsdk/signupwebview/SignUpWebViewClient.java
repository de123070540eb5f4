/*
 * Intercepts each navigation in the sign-up WebView and picks one of three outcomes. A URL that
 * starts with the redirect URI is parsed for a code, access token or response, and that value goes
 * to the activity callback. A contact-us URL seen after the account chooser page is sent to an
 * external browser. Any other URL is reloaded with headers built by SignUpHttpUtils. The redirect
 * URI is fetched lazily from the SignUpWebViewRedirectHelper singleton, and after each finished
 * page, script calls into SignUpAgent are injected and loading(100) is reported.
 */
package com.valsaro.signupsdk.signupwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsaro.actions.utils.CookieWatcher;
import com.valsaro.commonssdk.models.RunTimeVariables;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class SignUpWebViewClient extends WebViewClient {

	/**
	 * Callbacks to the hosting activity; every URL reaching shouldOverrideUrlLoading triggers
	 * beforePageLoad before any branch is chosen.
	 */
	public interface ActivityInterface {

		public void returnAuthorizationCode(String code);

		public void onReceivedError(int errorCode, String description, String failingUrl);

		public void loading(int progress);

		public void beforePageLoad(String url);

		public void afterPageLoad(String url);

		public void contactUsBrowser(String url);

	}

	final public static boolean FEATURE_SHOW_SOURCE_ENABLED = false;

	/**
	 * Both keys are matched with contains, so they may appear anywhere in the URL, including its
	 * query.
	 */
	public static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
	public static final String KEY_CONTACT_US = "contact-us";

	private List<String> onLoadJSCalls = new ArrayList<String>();

	private CookieWatcher cookieWatcher;
	private ActivityInterface activityInterface;
	private Context context;


	static final private Pattern error_url_pattern = Pattern.compile(".*[\\?&]error=([^&]+).*");
	/**
	 * If a cookie with this name exists after a page load, userLoggedIn is injected.
	 */
	String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";
	/**
	 * Becomes true on the first account chooser URL; nothing in this class resets it, so
	 * contact-us interception stays active for the rest of this client's life.
	 */
	boolean isAccountChooserPage = false;

	public void addOnLoadJSCall(String function_signature) {
		onLoadJSCalls.add(function_signature);
	}


	public SignUpWebViewClient(CookieWatcher cookieWatcher, ActivityInterface activityInterface, Context context, String token) {

		this.cookieWatcher = cookieWatcher;
		this.activityInterface = activityInterface;
		this.context = context;
		// The token is captured once here, so the activity must read it from its extras before
		// constructing the client.
		this.token = token;
	}

	private String token = "";
	/**
	 * Stays empty until the helper returns a non-empty value; after that isEmpty is false and this
	 * copy is never refreshed, even if the helper's cache is cleared.
	 */
	private String redirectUri = "";

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {

		String code = null;

		if(redirectUri.isEmpty()){
			// The helper returns "" for a URL without a query, so the lookup is retried on the
			// next navigation until one yields a value.
			redirectUri = SignUpWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
		}

		activityInterface.beforePageLoad(url);

		if (url.contains(KEY_ACCOUNT_CHOOSER)) {
			isAccountChooserPage = true;
		}

		if (!redirectUri.isEmpty() && url.startsWith(redirectUri)) {

			activityInterface.loading(50);

			try {

				Map<String, String> query_parameters = splitQuery(new URL(url));

				// Precedence is code, then access_token, then response; the RunTimeVariables flag
				// records which kind was found, and a response value leaves that flag unchanged.
				if (query_parameters.containsKey("code")) {

					RunTimeVariables.getInstance().setAccessToken(false);

					code = query_parameters.get("code");
				}else if (query_parameters.containsKey("access_token")) {

					RunTimeVariables.getInstance().setAccessToken(true);

					code = query_parameters.get("access_token");

				}else if(query_parameters.containsKey("response")){

					code = query_parameters.get("response");
				}

			} catch (UnsupportedEncodingException e) {
				Timber.e(e);
			} catch (MalformedURLException e) {
				Timber.e(e);
			}

			// A malformed URL or undecodable query leaves code null, so such a redirect is handled
			// by the error path below.
			if (code != null) {

				Timber.i("got authorization code");

				activityInterface.returnAuthorizationCode(code);

			} else {

				Timber.d("code url doesn't match, check for server error");

				Matcher m = error_url_pattern.matcher(url);

				if (m.matches()) {

					String esc = m.group(1);
					String err = null;

					try {
						err = URLDecoder.decode(esc, "UTF-8");
						Timber.e("Got error from server: %s", err);
					} catch (UnsupportedEncodingException e) {
						err = "unable to decode: " + esc;
					}

					// The decoded error text becomes the description the activity turns into an
					// error object, with -1 as the code.
					activityInterface.onReceivedError(-1, err, url);

				} else {

					// A redirect with neither a result nor an error parameter still ends the flow,
					// with an empty description.
					activityInterface.onReceivedError(-1, "", url);
				}
			}

			return true;
		}

		else if(url.contains(KEY_CONTACT_US) && isAccountChooserPage){

			// Returning true keeps the contact-us page out of the sign-up WebView.
			activityInterface.contactUsBrowser(url);

			return true;
		}

		Map<String, String> headers = null;

		// add token for dat header based on url
		try {
			 // If building the headers throws, headers stays null and the URL is loaded with null
			 // headers.
			 headers = new SignUpHttpUtils().createSignUpHeaders(url,context,token);
		} catch (Exception e) {
			Timber.e(e);
		}

		// Loading the URL here and returning true cancels the WebView's own navigation, so every
		// followed link is requested with the headers.
		webview.loadUrl(url,headers);

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Covers the first URL started with loadUrl, which does not pass through
		// shouldOverrideUrlLoading.
		if(redirectUri.isEmpty()){
			redirectUri = SignUpWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
		}
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		Timber.d("onPageFinished");
		Timber.v("URL: " + url);
		// A null URL returns before any callback or script, so afterPageLoad and loading(100) are
		// skipped.
		if (url == null) {
			super.onPageFinished(webview, url);
			return;
		}

		activityInterface.afterPageLoad(url);

		if (cookieWatcher.hasCookie(AUTHENTICATION_COOKIE_NAME)) {
			new SignUpHttpUtils().execute_javascript(webview, "SignUpAgent.userLoggedIn('UNKNOWN');", new String[]{"SignUpAgent"});
		}

		String pageWasLoaded_javascript =
				"SignUpAgent.pageWasLoaded(document.title, document.URL, document.getElementsByTagName('h1')[0].innerHTML);";

		SignUpHttpUtils signUpHttpUtils = new SignUpHttpUtils();

		signUpHttpUtils.execute_javascript(webview, pageWasLoaded_javascript, new String[] { "SignUpAgent" });

		new SignUpHttpUtils();

		// identifier submitted (verify)
		if (url.contains("API_WEBVIEW_TOKEN")) {
			// On URLs containing this marker, waits for document ready and attaches a click
			// handler to the submit button of the signinform form that reports the #msisdn field
			// value; each step is guarded by typeof checks for jQuery and SignUpAgent.
			String userIdentifierSubmitted_javascript = "$(document).ready(function(){"
					+ "if (typeof($)!='undefined'){"
					+ "$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {if (typeof(SignUpAgent)!='undefined') SignUpAgent.userIdentifierSubmitted($('#msisdn').val());});}});";
			new SignUpHttpUtils().execute_javascript(webview, userIdentifierSubmitted_javascript, new String[] { "$" });
		}

		// The final progress report lets the activity hide its progress bar.
		activityInterface.loading(100);

	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {

        super.onReceivedSslError(view, handler,error);
	}


	/**
	 * Splits on & and the first = and URL-decodes both sides, so a=1&b&c=x%20y gives {a=1, c=x y};
	 * pairs without = are dropped, a repeated key keeps its last value, and a URL without a query
	 * gives an empty map.
	 */
	public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();
		if (query == null) return query_pairs;
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			// skip parameters without a value
			if (idx == -1) {
				continue;
			}
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

}
