/*
 * Backs an authorization web view on Android: it builds the address the view loads and turns the
 * view's outcome into a callback on the actions agent. The URL builders read the address from
 * server action JSON, decode its query with splitQuery, re-append the pairs with a login_hint and
 * keep the result in buildUrl. When the page finishes, returnSuccess parses a redirect URL
 * carrying an access token or a code into a response, while the returnError methods pass failures
 * on. Each outcome records a WV_Close session action stamped with buildUrl, which stays null
 * unless a URL builder ran first.
 */
package com.valsaro.actions.webview;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.valsaro.actions.ActionsAgentImpl;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.REMReport;
import com.valsaro.remmodule.REMServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebViewModel extends AndroidViewModel {

    public static final String TAG = "Actions View Model ";
    RunTimeVariables runTimeVariables;
    EnvironmentSdkImpl environmentAgent;
    Calendar calendar;
    AgentViewModelInterface agentViewModelInterface;
    /**
     * Last URL produced by a builder method and reused as the address of every WV_Close session
     * action, so it is null until one builder succeeds.
     */
    private String buildUrl ;
    private RasPrefs rasPrefs;
    /**
     * Passed only to access-token parsing in returnSuccess, so it is null there unless setDatToken
     * was called first.
     */
    private String datToken;

    private final Context context;
    REMReport remReport;
    /**
     * Filled only by returnSuccess and handed to the response parsers; the returnError methods
     * record to the REM report without adding here.
     */
    private List<SessionAction> sessionActionList;

    /**
     * Any failure creating the preferences is rethrown as a system ASDKException, so no view model
     * exists without them. The agent singleton must implement AgentViewModelInterface or the cast
     * below fails.
     */
    public WebViewModel(@NonNull Application application) throws ASDKException {
        super(application);
        context = application.getBaseContext();
        environmentAgent = EnvironmentSdkImpl.INSTANCE;
        runTimeVariables = RunTimeVariables.getInstance();
        calendar = Calendar.getInstance();
        sessionActionList = new ArrayList<>();
        try {
            rasPrefs = new RasPrefs(context);
        } catch (Exception e) {
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }
        Timber.d("Actions View Model Created remReporter to hold rem actions");
        remReport = new REMServiceImpl().getREMReportSkeleton();
        agentViewModelInterface = (AgentViewModelInterface) ActionsAgentImpl.getInstance();

        try {
            Timber.d("Get urls of environment : " +  runTimeVariables.getEnvironment());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public boolean isAuthCode() {
        return RunTimeVariables.getInstance().isAuthCode();
    }

    /**
     * Looks up the WEBVIEW_HOST entry in the configuration of the current runtime environment.
     */
    public String getWebViewHostUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig((runTimeVariables.getEnvironment()), "WEBVIEW_HOST");
    }

    public Context getContext() {
        return context;
    }

    /**
     * The server action JSON must hold a top-level "web_view_url". Its query parameters are
     * decoded, login_hint is set to loginHint, and they are re-appended in their original order
     * (a stored runtime user id, added once as login_hint, takes the place of loginHint).
     */
    public String getServerActionsUrl(String serverActionJson, HashMap<String, String> oauthMap, String loginHint) throws ASDKException {

        if (oauthMap == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        String url;
        try {
            JSONObject obj = new JSONObject(serverActionJson);
            url = obj.getString("web_view_url");
            Timber.d("ServerAction url=" + url);
        } catch (JSONException e) {
            Timber.e(e,"unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");


        }

        try {
            URL src = new URL(url);
            Map<String, String> map = splitQuery(src);
            map.put("login_hint", loginHint);
            // Rebuilds the address from protocol, user info, host, port and path only, so the
            // original query and fragment are dropped and the decoded pairs are re-added in map
            // order.
            URI uri = new URI(src.getProtocol(), src.getUserInfo(), src.getHost(), src.getPort(), src.getPath(), "", "");
            Uri.Builder b = Uri.parse(uri.toString()).buildUpon();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A login_hint entry is left out when the runtime user id supplies it below.
                if (!("login_hint".equals(entry.getKey()) && !TextUtils.isEmpty(runTimeVariables.getUserId()))) {
                    b.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // Passing false keeps oauthMap out of the URL; only the runtime user id can be
            // appended here.
            addRequestQueryParams(b, oauthMap, false);
            buildUrl = b.toString();
        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }
        return buildUrl;
    }

    /**
     * Works like getServerActionsUrl, except the address is read from web_view_url inside a nested
     * token object; a missing token or field raises the same PARSE exception.
     */
    public String getBioServerActionsUrl(String serverActionJson, HashMap<String, String> oauthMap, String loginHint) throws ASDKException {

        if (oauthMap == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }

        String url;
        try {
            JSONObject obj = new JSONObject(serverActionJson);
            JSONObject nestedObject = obj.getJSONObject("token"); // get nested JSONObject
            url = nestedObject.getString("web_view_url");
            Timber.d("ServerAction url=" + url);
        } catch (JSONException e) {
            Timber.e(e,"unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");
        }

        try {
            URL src = new URL(url);
            Map<String, String> map = splitQuery(src);
            map.put("login_hint", loginHint);
            URI uri = new URI(src.getProtocol(), src.getUserInfo(), src.getHost(), src.getPort(), src.getPath(), "", "");
            Uri.Builder b = Uri.parse(uri.toString()).buildUpon();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A login_hint entry is left out when the runtime user id supplies it below.
                if (!("login_hint".equals(entry.getKey()) && !TextUtils.isEmpty(runTimeVariables.getUserId()))) {
                    b.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            addRequestQueryParams(b, oauthMap, false);
            buildUrl = b.toString();


        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }
        return buildUrl;
    }

    /**
     * Appends the OAuth pairs only when isOauthParamsReady is true, skipping entries whose value
     * is an empty string, then adds login_hint from the runtime user id when that id is non-null
     * and non-empty, so the hint comes after any OAuth pairs.
     */
    public void addRequestQueryParams(Uri.Builder builder, HashMap<String, String> oauthMap, boolean isOauthParamsReady) throws ASDKException {

        if (builder == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }

        if (oauthMap == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oauth params are missing");
        }

        if (isOauthParamsReady){


            for (Map.Entry<String, String> entry : oauthMap.entrySet()) {

                if (!entry.getValue().equals("")) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

        }
        String userId = runTimeVariables.getUserId();
        if (userId != null && userId.length() > 0) {
            builder.appendQueryParameter("login_hint", userId);
        }

    }

    public Calendar getCalendar() {
        return calendar;
    }

    public REMReport getRemReport() {
        return remReport;
    }

    /**
     * Records the close event first, then picks the parser by substring: access_token is tested
     * before code, so a URL holding both is read as a token response, and one holding neither
     * produces no callback at all.
     */
    public void returnSuccess(String urlString) {
        Response response = null;

        try {
            Timber.d("REM webview close event captured");

            // The timestamp is whatever time the calendar field holds, which is set when the view
            // model is built and is reachable by callers through getCalendar.
            SessionAction sessionAction = new SessionAction.Builder(
                    "WV_Close", buildUrl, calendar.getTime().getTime())
                    .build();
            remReport.addSessionAction(sessionAction);
            sessionActionList.add(sessionAction);
            GenerateRemReport.addSessionAction(sessionAction);

        } catch (Exception e) {
            // REM failures are only logged, so they never block the agent callback below.
            Timber.e(e, "REM exception :", e.getMessage());
        }

        if (urlString.contains("access_token")) {
            try {
                AccessTokenResponse rasResponse = Utility.parseRasAccessTokenResponse(runTimeVariables.getUserId(), urlString, sessionActionList, rasPrefs,datToken);
                response = new Response<>(rasResponse);
                Timber.d("onReceivedSuccess, finish()");
            } catch (Exception e) {
                Timber.e(e);
                // On a parse failure returnError notifies the agent and records a further WV_Close
                // action; response stays null, so onSuccess is skipped.
                returnError(e);
            }

        } else if (urlString.contains("code")){
            try {
                AuthCodeResponse rasResponse = Utility.parseRasAuthCodeResponse(runTimeVariables.getUserId(), urlString, sessionActionList, rasPrefs);
                response = new Response<>(rasResponse);
            } catch (Exception e) {
                Timber.e(e);
                returnError(e);
            }
        }

        if ( null != response ) {
            Timber.d("Update agent with success message");
            agentViewModelInterface.onSuccess(response);
        }
    }
    /**
     * The agent hears of the error before the close event is recorded, and recording failures are
     * only logged.
     */
    public void returnError(int errorCode, String errorMessage, String pageLoadReason) {
        agentViewModelInterface.onError(errorCode, errorMessage, pageLoadReason);
        try {
            Timber.d("REM webview close event captured");

            SessionAction sessionAction = new SessionAction.Builder(
                    "WV_Close", buildUrl, calendar.getTime().getTime())
                    .build();
            remReport.addSessionAction(sessionAction);
            GenerateRemReport.addSessionAction(sessionAction);

        } catch (Exception e) {
            Timber.e(e, "REM exception :", e.getMessage());
        }
    }

    /**
     * Same as the coded variant but forwards the exception itself to the agent.
     */
    public void returnError(Exception e) {
        agentViewModelInterface.onError(e);
        try {
            Timber.d("REM webview close event captured");
            SessionAction sessionAction = new SessionAction.Builder(
                    "WV_Close", buildUrl, calendar.getTime().getTime())
                    .build();
            remReport.addSessionAction(sessionAction);
            GenerateRemReport.addSessionAction(sessionAction);

        } catch (Exception err) {
            Timber.e(err, "REM exception :", err.getMessage());
        }
    }

    /**
     * Splits the raw query at each & and each pair at its first =, decoding both sides as UTF-8,
     * so + becomes a space. Empty pairs are skipped, a bare key maps to an empty string, and a
     * repeated key keeps its first position with its last value: a=1&&b&c=x%3Dy=z gives a to 1, b
     * to empty and c to x=y=z. A URL without a query gives an empty map.
     */
    public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int idx = pair.indexOf("=");
            if (idx < 0) {
                query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    public void setDatToken(String token) {
        this.datToken = token;
    }
}
