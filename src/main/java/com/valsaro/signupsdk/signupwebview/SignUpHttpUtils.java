/*
 * Supplies the sign-up web view with its start URL, its request headers and guarded script
 * execution. buildSignUpUrl takes the configured address for the token or code flow, then appends
 * the request's OAuth parameters and flow=signup. createSignUpHeaders signs that URL's path
 * together with the headers it has already gathered. execute_javascript wraps a script so that it
 * runs only once the page has defined the objects the script needs.
 */
package com.valsaro.signupsdk.signupwebview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the sign-up page URL and its headers (DAT, PoP signature, language, device id) and runs
 * JavaScript in the page once the objects it needs exist.
 */
public class SignUpHttpUtils {

    public String buildSignUpUrl(FallbackLoginAPIRequest request, String environment, boolean isAccessToken) throws ASDKException {
        // The flag picks the config key: API_WEBVIEW_TOKEN for the access-token flow,
        // API_WEBVIEW_CODE for the auth-code flow.
        String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment, isAccessToken ? "API_WEBVIEW_TOKEN" : "API_WEBVIEW_CODE");
        if (url == null || url.isEmpty()) {
            // A null or empty configured URL gives up at once with a NULL_VALUE system exception.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "WebView url is missing in asserts");
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Parameters are appended in the map's iteration order and encoded by the builder; for
        // example, a base with no query plus client_id=a becomes base?client_id=a&flow=signup.
        for (Map.Entry<String, String> entry : request.getOauthParameters().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Appended after the request's parameters, so a flow entry already in the map would appear
        // twice.
        builder.appendQueryParameter("flow", "signup");
        return builder.toString();
    }

    public Map<String, String> createSignUpHeaders(String url, Context context, String token) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // With a null token, neither authorization nor x-authorization is sent; only language and
        // device id remain.
        if (token != null) {
            headers.put("authorization", token);
        }
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        if (token != null) {
            // The signer gets the URL's path without its query, plus the map as it stands here
            // (authorization, accept-language, x-device-id), so the signature never covers its own
            // header.
            headers.put("x-authorization", new PopImpl().signGetWithPop(Uri.parse(url).getPath(), headers));
        }
        return headers;
    }

    /** Runs the script only when every named JavaScript object is defined in the page. */
    public void execute_javascript(WebView webView, String script, String[] requiredObjects) {
        // Builds an AND of typeof checks, for example {SignUpAgent, x} gives
        // typeof(SignUpAgent)!='undefined' && typeof(x)!='undefined'; at least one name is needed,
        // since with none the if condition is empty.
        StringBuilder guard = new StringBuilder();
        for (String name : requiredObjects) {
            guard.append(guard.length() == 0 ? "" : " && ").append("typeof(").append(name).append(")!='undefined'");
        }
        // A javascript: URL runs in the page that is currently loaded; the script is inserted as
        // given inside the braces.
        webView.loadUrl("javascript:if (" + guard + ") {" + script + "}");
    }
}
