/*
 * Backs a forgot-password web view: it builds the start URL from environment config and OAuth
 * parameters, records a web-view close action when the flow ends, and passes the outcome to the
 * agent callback taken from ForgotPasswordAgentImpl. getUrl should run before the return methods,
 * since it stores the URL that each close action carries and sets the user id handed to the
 * response parsers. The code-or-token branch is picked by the caller's flag in getUrl but by the
 * RunTimeVariables singleton in returnSuccess.
 */
package com.valsaro.forgotpassword.webview;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.valsaro.actions.webview.AgentViewModelInterface;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.forgotpassword.ForgotPasswordAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class WebViewModel extends AndroidViewModel {
    public static final String REBELLION_STATUS_CODE = "203";
    public static final String TAG = "ForgotPassword View Model ";
    private static final String LOGIN_HINT = "login_hint";
    /**
     * Base context of the application, used to build the prefs and network time objects and
     * returned by getContext.
     */
    private final Context context;
    RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
    /**
     * Taken once at construction; getCalendar hands out this same instance, so it reflects
     * construction time unless a caller changes it.
     */
    Calendar calendar = Calendar.getInstance();
    AgentViewModelInterface agentViewModelInterface;
    private boolean isAuthCode;
    private NetworkTime sntp;
    /**
     * Actions of the current web-view session; getSessionActions returns this list itself, so
     * callers see later additions and clears.
     */
    private List<SessionAction> sessionActionList = new ArrayList<>();
    private RasPrefs rasPrefs;
    /**
     * Read only on the access-token path of returnSuccess, so setDatToken has to run before the
     * result arrives for the parser to receive it.
     */
    private String datToken;
    /**
     * URL last built by getUrl; every close action records it, and it is null if getUrl has not
     * run.
     */
    private String buildUrl;
    /**
     * Overwritten in addRequestQueryParams with the runtime user id, so after getUrl it holds that
     * value rather than the getUrl argument.
     */
    private String userId;

    public WebViewModel(@NonNull Application application) throws ASDKException {
        super(application);
        context = application.getBaseContext();
        try {
            // If the prefs cannot be created, the error is only logged and rasPrefs stays null,
            // which is what the response parsers then receive.
            rasPrefs = new RasPrefs(context);
        } catch (Exception e) {
            Timber.e(e);
        }
        sntp = NetworkTime.getInstance(context);

        Timber.d(TAG + "Created remReporter to hold rem actions");
        // The singleton must implement AgentViewModelInterface, or this cast throws
        // ClassCastException and construction fails.
        agentViewModelInterface = (AgentViewModelInterface) ForgotPasswordAgentImpl.getInstance();
        try {
            Timber.d("Get urls of environment : " + runTimeVariables.getEnvironment());
        } catch (Exception e) {

        }
    }

    public void setDatToken(String datToken) {
        this.datToken = datToken;
    }

    public boolean isAuthCode() {
        // Reads the flag from the RunTimeVariables singleton on each call, so it follows any
        // change made there after construction.
        return RunTimeVariables.getInstance().isAuthCode();
    }

    public String getWebViewHost() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "WEBVIEW_HOST");

    }


    public Context getContext() {
        return context;
    }

    /**
     * Chooses the code or token endpoint by isAuthCode, throws a NULL_VALUE system exception when
     * that config entry is null or empty, then adds the caller's parameters, any display type, the
     * login hint and the flow marker.
     */
    public String getUrl(boolean isAuthCode, HashMap<String, String> urlBuilder, String userId) throws ASDKException {

        if (urlBuilder == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        this.userId = userId;
        String requestUrl = null;

        if (isAuthCode) {
            requestUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_CODE");
            if (requestUrl == null || requestUrl.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "WebView code url is missing in asserts");
            }

        } else {
            requestUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_TOKEN");
            if (requestUrl == null || requestUrl.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "WebView token url is missing in asserts");

            }

        }
        Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
        if (runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType())) {
            // Appends the runtime display type to the caller's display value with a space, e.g.
            // touch plus popup gives touch popup; this changes the caller's map.
            urlBuilder.put("display", urlBuilder.get("display") + " " + runTimeVariables.getDisplayType());
        }

        if (userId != null && !userId.isEmpty()) {
            // This entry is still dropped in addRequestQueryParams when the runtime user id is
            // set, which then supplies login_hint instead.
            urlBuilder.put(LOGIN_HINT, userId);
        }
        addRequestQueryParams(builder, urlBuilder, true);
        // Appended after all other parameters, so flow=forgotpassword is always the last query
        // parameter.
        builder.appendQueryParameter("flow", "forgotpassword");
        // Kept so that close actions logged later carry the URL the web view was opened with.
        buildUrl = builder.toString();
        return buildUrl;
    }


    /* This function is used to create Request Query Params
     * @param builder, Uri builder object
     * @param formBuilder, oAuth params
     * @param isGet, check for get or post value
     * */

    public void addRequestQueryParams(Uri.Builder builder, HashMap<String, String> formBuilder,
                                      boolean isGet) throws ASDKException {

        if (builder == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        if (formBuilder == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oauth params are missing");
        }

        if (isGet) {
            // HashMap iteration order is unspecified, so the order of these parameters in the URL
            // is not fixed.
            for (Map.Entry<String, String> entry : formBuilder.entrySet()) {
                String keyName = entry.getKey();
                String keyValue = entry.getValue();

                // Empty values are left out of the URL. A null value throws NullPointerException
                // here. A login_hint entry is left out when the runtime user id supplies it below.
                if (!keyValue.equals("") && !(LOGIN_HINT.equals(keyName) && !TextUtils.isEmpty(runTimeVariables.getUserId()))) {
                    builder.appendQueryParameter(keyName, keyValue);
                }
            }
        }
        // Runs whether or not isGet is true, so the runtime user id always becomes login_hint when
        // set, e.g. map login_hint=a with runtime id b yields only login_hint=b.
        userId = runTimeVariables.getUserId();
        if (userId != null && userId.length() > 0) {
            builder.appendQueryParameter(LOGIN_HINT, userId);
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActionList;
    }

    /**
     * Logs the close action, parses the final redirect URL into the response type chosen by the
     * runtime auth-code flag, and reports it to the agent; a parse failure goes to onError and
     * skips onSuccess.
     */
    public void returnSuccess(String url) {
        try {
            Timber.d("REM webview close event captured");
            // The timestamp is the time at which the web view closes.
            SessionAction closeWV = new SessionAction.Builder("WV_Close", buildUrl, System.currentTimeMillis())
                    .build();
            // Added before parsing, so the list handed to the parser already holds this close
            // action; a failure here is only logged and does not stop the parse.
            sessionActionList.add(closeWV);
            GenerateRemReport.addSessionAction(closeWV);
        } catch (Exception e) {
            Timber.e(e, "REM exception :", e.getMessage());
        }
        //onSuccess

        Response response = null;
        try {
        if (isAuthCode()) {
            AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(userId, url, sessionActionList, rasPrefs);
            response = new Response<AuthCodeResponse>(authCodeResponse);
        } else {
            // Only this path passes datToken on to the parser.
            AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userId, url, sessionActionList, rasPrefs, datToken);
            response = new Response<AccessTokenResponse>(accessTokenResponse);
            Timber.d("onReceivedSuccess, finish()");

        }
        } catch (Exception e) {
            Timber.e(e);
            agentViewModelInterface.onError(e);

        }
        if (response != null) {
            Timber.d("Update agent with success message: " + response.getResult().toString());
            agentViewModelInterface.onSuccess(response);
        }
    }


    public void returnError(int errorCode, String errorDesc, String currentUrl) {
        // The agent is told first, so a failure while building or reporting the close action
        // cannot keep the error from reaching it.
        agentViewModelInterface.onError(errorCode, errorDesc, currentUrl);
        try {
            Timber.d("REM webview close event captured");
            SessionAction closeWV = new SessionAction.Builder("WV_Close", buildUrl, System.currentTimeMillis())
                    .build();
            // Unlike returnSuccess, the close action goes only to the report; the session list is
            // emptied instead.
            sessionActionList.clear();
            GenerateRemReport.addSessionAction(closeWV);
        } catch (Exception e) {
            Timber.e(e, "REM exception :", e.getMessage());
        }
    }

    public void returnError(Exception e) {
        // Same order as the coded variant: agent first, then the list is cleared and the close
        // action reported.
        agentViewModelInterface.onError(e);
        try {
            Timber.d("REM webview close event captured");
            SessionAction closeWV = new SessionAction.Builder("WV_Close", buildUrl, System.currentTimeMillis())
                    .build();
            sessionActionList.clear();
            GenerateRemReport.addSessionAction(closeWV);
        } catch (Exception ex) {
            Timber.e(ex, "REM exception :", ex.getMessage());
        }
    }

    public AuthCode fromAuthJson(String result) {
        Gson gson = new Gson();

        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return gson.fromJson(result, AuthCode.class);
    }

    public AccessToken fromAccessTokenJson(String s) {
        Gson gson = new Gson();

        // Same parsing rules as fromAuthJson, for the access-token shape.
        return gson.fromJson(s, AccessToken.class);
    }
}
