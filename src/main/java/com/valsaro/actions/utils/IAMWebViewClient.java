/*
 * shouldOverrideUrlLoading takes over every navigation and returns true on each path, so the web
 * view never loads a URL on its own. URLs under the redirect URI end in returnAuthorizationCode or
 * onReceivedError. Contact-us URLs go to contactUsBrowser. All other URLs are reloaded with
 * headers from WebIAMHttpUtils. Page start and finish report progress 10 and 100, and the redirect
 * path reports 50. On finish the client also runs the calls queued by addOnLoadJSCall. release
 * drops the context, watcher and activity references.
 */
package com.valsaro.actions.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.forgotpassword.utils.IAMWebViewRedirectHelper;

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

/**
 * Intercepts every navigation of the actions web view. A URL under the redirect URI ends the
 * flow with its code, access token or response (or the server's error); contact-us links open
 * outside; every other URL is loaded here with the IAM headers.
 */
public class IAMWebViewClient extends WebViewClient {

    public interface ActivityInterface {
        void onReceivedError(int errorCode, String description, String failingUrl);

        void returnAuthorizationCode(String code);

        Context getApplicationCtx();

        void loading(int progress);

        void beforePageLoad(String url);

        void afterPageLoad(String url);

        void contactUsBrowser(String url) throws ASDKException;
    }

    public static final String KEY_CONTACT_US = "contact-us";
    /**
     * Captures the error value up to the next "&". For example,
     * "...?state=x&error=access_denied&y=1" yields "access_denied", which is then URL-decoded.
     */
    static final private Pattern error_url_pattern = Pattern.compile(".*[\\?&]error=([^&]+).*");
    static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";

    /**
     * Each entry is passed to loadUrl unchanged. The list is emptied on the next onPageFinished.
     */
    private final List<String> onLoadJSCalls = new ArrayList<>();
    private Context context;
    private CookieWatcher cookieWatcher;
    private ActivityInterface activityInterface;
    private final String datToken;

    public IAMWebViewClient(Context context, CookieWatcher cookieWatcher, ActivityInterface activityInterface, String datToken) {
        this.context = context;
        this.cookieWatcher = cookieWatcher;
        this.activityInterface = activityInterface;
        this.datToken = datToken;
    }

    public void addOnLoadJSCall(String function_signature) {
        onLoadJSCalls.add(function_signature);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // An empty redirect URI turns off the redirect branch entirely, so the URL falls through
        // to the contact-us or header-loading paths.
        String redirectUri = IAMWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
        activityInterface.beforePageLoad(url);
        if (!redirectUri.isEmpty() && url.startsWith(redirectUri)) {
            activityInterface.loading(50);
            String code = null;
            try {
                Map<String, String> query = splitQuery(new URL(url));
                // Precedence is code, then access_token, then response. The accessToken flag in
                // RunTimeVariables records which of the first two was found, and a response leaves
                // the flag untouched.
                if (query.containsKey("code")) {
                    RunTimeVariables.getInstance().setAccessToken(false);
                    code = query.get("code");
                } else if (query.containsKey("access_token")) {
                    RunTimeVariables.getInstance().setAccessToken(true);
                    code = query.get("access_token");
                } else if (query.containsKey("response")) {
                    code = query.get("response");
                }
            } catch (UnsupportedEncodingException | MalformedURLException e) {
                Timber.e(e);
            }
            if (code != null) {
                activityInterface.returnAuthorizationCode(code);
            } else {
                Matcher m = error_url_pattern.matcher(url);
                // err stays empty when the URL has no error parameter, so onReceivedError still
                // fires with code -1 and an empty description.
                String err = "";
                if (m.matches()) {
                    try {
                        err = URLDecoder.decode(m.group(1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        err = "unable to decode: " + m.group(1);
                    }
                }
                activityInterface.onReceivedError(-1, err, url);
            }
            return true;
        } else if (url.contains(KEY_CONTACT_US)) {
            try {
                activityInterface.contactUsBrowser(url);
            } catch (ASDKException e) {
                Timber.e(e);
            }
            return true;
        }
        try {
            webview.loadUrl(url, WebIAMHttpUtils.getInstance(context).createIAMHeadersMap(url, datToken));
        } catch (Exception e) {
            Timber.e(e);
            webview.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activityInterface.loading(10);
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        if (url == null) {
            return;
        }
        activityInterface.afterPageLoad(url);
        WebIAMHttpUtils utils = WebIAMHttpUtils.getInstance(context);
        // hasCookie reads the live cookie store, so userLoggedIn is sent after every page load
        // while the session cookie exists. The watcher's name pattern must admit this name, or the
        // cookie is never seen.
        if (cookieWatcher.hasCookie(AUTHENTICATION_COOKIE_NAME)) {
            utils.execute_javascript(webview, "IAMAgent.userLoggedIn('UNKNOWN');", new String[]{"IAMAgent"});
        }
        // execute_javascript wraps both scripts in a typeof(IAMAgent) check, so pages without that
        // object skip them.
        utils.execute_javascript(webview, "IAMAgent.pageWasLoaded(document.title, document.URL, '');", new String[]{"IAMAgent"});
        for (String call : onLoadJSCalls) {
            webview.loadUrl(call);
        }
        // Clearing after the loop makes each queued call run once, on the first page that finishes
        // after it was added.
        onLoadJSCalls.clear();
        activityInterface.loading(100);
    }

    public void release() {
        context = null;
        cookieWatcher = null;
        activityInterface = null;
    }

    Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = url.getQuery();
        // Pairs without "=" are skipped, and a repeated key keeps its last value in its first
        // position. For example, "code=a%20b&x&code=c" gives {code: "c"}.
        if (query == null) return query_pairs;
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            if (idx == -1) {
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
}
