/*
 * Builds, signs and sends three POST requests (access token, auth code and logout) as RxJava
 * observables, and reads stored tokens and session ids back from preferences. Each network flow
 * runs in the same order: subscribe validates input and builds headers and a JSON body, a
 * proof-of-possession token is signed over them, the URL comes from the environment config, then
 * doOnNext logs a send action, flatMap performs the call and parses the reply, and doOnError logs
 * a failure. The three flows share one instance's rasPref, sntp and sessionActions list. Send,
 * response and error actions collect in that list, which is handed to the parsers and cleared
 * after each outcome.
 */
package com.valsaro.ras;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.Logout;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RasAgentTask {
    /**
     * These three keys are looked up in the environment config for the current environment to get
     * each endpoint URL.
     */
    private static final String API_TOKEN = "API_TOKEN";
    private static final String API_AUTH_CODE = "API_AUTH_CODE";
    private static final String LOGOUT_API = "API_LOGOUT";
    private static final String HTTP_METHOD = "POST";

    private static final String NETWORK_WIFI = "WiFi";
    private static final String NETWORK_MOBILE = "Mobile";

    /**
     * Created lazily from the first Context any method receives and then reused, so later calls
     * read the same preferences object.
     */
    private RasPrefs rasPref;

    /**
     * One callable per endpoint is kept for the life of the instance; each subscription
     * reconfigures it with name, headers, URL, method and payload before calling asObservable.
     */
    @SuppressWarnings("unchecked")
    private NetworkCallable accessTokenCallable = new NetworkCallable();

    @SuppressWarnings("unchecked")
    private NetworkCallable authCodeCallable = new NetworkCallable();

    @SuppressWarnings("unchecked")
    private NetworkCallable logoutCallable = new NetworkCallable();

    /**
     * Adds authentication headers to the signed header map; its returned map, not the local one,
     * is what goes on the wire.
     */
    private AuthUtils auth = new AuthUtils();

    /**
     * Replaced at each subscribe and in each error handler, so it is shared between flows. The
     * sessionActions list below is likewise shared: send and response actions gather there until a
     * flow parses its reply or fails, and then it is cleared.
     */
    private NetworkTime sntp;

    //SessionActions Start
    private List<SessionAction> sessionActions = new ArrayList<>();
    //SessionActions Stop

    public RasAgentTask() {
    }

    /**
     * Returns a cold observable that emits one AccessTokenResponse per subscription. Nothing is
     * sent until subscription; input errors thrown inside subscribe reach subscribers through
     * onError, as Observable.create routes them, and so also pass through doOnError.
     */
    public Observable<AccessTokenResponse> getAccessToken(final Context context, final Map<String, String> oauthParams, final String userId,
                                                          final String password, final String datToken) {

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> observableEmitter) throws Exception {

                // Null context, empty or null oauthParams, and empty or null datToken each fail
                // before any header is built; userId and password are not checked here and may be
                // empty.
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                if (oauthParams == null || oauthParams.size() == 0) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));
                }
                if (datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }
                // Preferences must exist before the body is built, since the body builder reads
                // the stored user id and session id from them.
                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }
                // Needed by the doOnNext and map steps below, which timestamp their session
                // actions through sntp.
                sntp = NetworkTime.getInstance(context);

                Timber.d("Ras UserId: " + userId);
                // The datToken is sent unchanged as the authorization header.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);
                // Only the access token request carries this header; the auth code and logout
                // requests omit it.
                headers.put("mitigation-enabled", "true");

                // Passing false keeps the biometric and push flags in the body; the logout call
                // passes true to leave them out.
                String body = getOauthParamsAsString(oauthParams, userId, password, context, false);
                // The token is signed over the headers and body as they stand, before
                // x-authorization is added, so the signature covers the five headers above and the
                // body.
                String popToken = getPostWithPopToken(headers, body);
                headers.put("x-authorization", popToken);

                // An empty or null token fails the request here, after it has already been put
                // into the header map.
                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }
                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_TOKEN);
                // The URL and body are passed too, so the added headers may depend on both; the
                // request is built from the map this returns.
                Map<String, String> authHeader = auth.addAuthHeaders(url, body, headers);

                GeneralRequest generalRequest = new GeneralRequest.Builder().headers(authHeader).body(body).url(url).build();
                // Exactly one request is emitted, so flatMap below makes a single network call per
                // subscription.
                observableEmitter.onNext(generalRequest);
                observableEmitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            // Logs the outgoing call with its URL and the keep-me-logged-in flag, both to the
            // report and to the shared list so the parser sees it.
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                //SessionActions Start
                SessionAction rasSessionStart = new SessionAction.Builder("RAS_Send", "RAS: ACCESS TOKEN CALL", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .addExtraAction("ACTION_KEEP_LOGIN", String.valueOf(RunTimeVariables.getInstance().isKeepMeLogin()))
                        .build();
                sessionActions.add(rasSessionStart);
                GenerateRemReport.addSessionAction(rasSessionStart);
                //SessionAction Stop
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AccessTokenResponse>>() {
            @Override
            public ObservableSource<AccessTokenResponse> apply(GeneralRequest generalRequest) throws Exception {

                // NetH is given the context before the callable runs its request.
                NetH.INSTANCE.setContext(context);
                accessTokenCallable.setName("Ras Access Token");

                // The network observable is subscribed on the io scheduler and its reply mapped
                // there too; share lets several downstream subscribers use one network call.
                return accessTokenCallable.applyHeaders(generalRequest.getHeaders())
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AccessTokenResponse>() {
                            @Override
                            public AccessTokenResponse apply(Response response) throws Exception {

                                // The body can be read only once, so the string is kept and used
                                // both for the session action and for parsing.
                                String responseString = response.body().string();
                                //SessionActions Start
                                SessionAction sessionAction = SessionAction.fromRasResponse(responseString,
                                        "RAS_Response", "RAS: ACCESS TOKEN CALL", sntp.getCurrentTimeFromNetwork());
                                // A null action is skipped. The shared list, now holding the send
                                // action and possibly this response action, is passed to the
                                // access token parser together with the status code, prefs and
                                // datToken, then cleared so the next call starts empty.
                                if (sessionAction != null) {
                                    GenerateRemReport.addSessionAction(sessionAction);
                                    sessionActions.add(sessionAction);
                                }
                                //SessionActions Stop
                                AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userId, responseString, response.code(), sessionActions, rasPref, datToken);
                                //SessionActions Start
                                sessionActions.clear();
                                //SessionActions Stop
                                return accessTokenResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .share();
            }

        }).doOnError(new Consumer<Throwable>() {
            // Runs for validation, signing, network and parsing errors alike, logging one failure
            // action and emptying the shared list.
            @Override
            public void accept(Throwable throwable) throws Exception {

                // Any throwable that is not an ASDKException is reported under the generic server
                // error code; an ASDKException keeps its own code.
                String errorCode = ExceptionCode.TMO_ERROR_SERVER_ERROR.error_code;
                if (throwable instanceof ASDKException) {
                    errorCode = ((ASDKException) throwable).getCode();
                }
                // With a null context no time source can be obtained, so nothing is logged and the
                // list is left as it is.
                if (context != null) {
                    sntp = NetworkTime.getInstance(context);

                    //SessionAction Start
                    GenerateRemReport.addSessionAction(new SessionAction.Builder("RAS_Response", "RAS: ACCESS TOKEN CALL", sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE", errorCode)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                            .build());
                    sessionActions.clear();
                    //SessionAction Stop
                }

            }
        });
    }

    /**
     * Example: {"error_description":"bad token"} throws BAD_REQUEST with "bad token", while
     * {"error_description":"   "} trims to empty and falls through to Gson. A body that is not a
     * JSON object throws JSONException from the constructor.
     */
    protected Logout parseRasLogoutResponse(String responseString) throws ASDKException, JSONException {
        Timber.v("parseRasLogoutResponse: " + responseString);
        JSONObject obj = new JSONObject(responseString);
        if (obj.has("error_description")) {
            String errorString = obj.getString("error_description");
            errorString = errorString.trim();
            if (!errorString.isEmpty()) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, errorString);
            }
        }
        // Without a blank-free error_description the whole body is mapped onto Logout by field
        // names.
        Gson gson = new Gson();
        return gson.fromJson(responseString, Logout.class);
    }

    /**
     * Same stages as the access token flow, but it posts to the auth code endpoint, builds a
     * different body, sets longer timeouts and parses into an AuthCodeResponse.
     */
    public Observable<AuthCodeResponse> getAuthCode(final Context context, final Map<String, String> oauthParams, final String userId,
                                                    final String password, final String datToken) {

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> observableEmitter) throws Exception {

                // Same checks, in the same order, as in the access token flow.
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                if (oauthParams == null || oauthParams.size() == 0) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));
                }
                if (datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }
                Timber.d("Ras UserId: " + userId);

                // Obtained before the prefs here, the reverse of the access token flow; both are
                // set before any later stage uses them.
                sntp = NetworkTime.getInstance(context);

                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }

                // Same headers as the access token call except that mitigation-enabled is not set.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);

                // The body has no fallback for an empty user id and always carries the biometric
                // and push flags.
                String body = getOauthAuthCodeParamsAsString(oauthParams, userId, password, context);
                // Signed before x-authorization is added, as in the access token flow.
                String popToken = getPostWithPopToken(headers, body);
                headers.put("x-authorization", popToken);

                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }
                // Unlike the other two flows, the builder is given the URL first; the built
                // request carries the same three parts.
                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_AUTH_CODE);
                Map<String, String> authHeader = auth.addAuthHeaders(url, body, headers);

                GeneralRequest generalRequest = new GeneralRequest.Builder().url(url).body(body).headers(authHeader).build();
                observableEmitter.onNext(generalRequest);
                observableEmitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            // Logged under the auth code action name, otherwise like the access token send action.
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                //SessionActions Start
                SessionAction rasSessionStart = new SessionAction.Builder("RAS_Send", "RAS: AUTH CODE CALL", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .addExtraAction("ACTION_KEEP_LOGIN", String.valueOf(RunTimeVariables.getInstance().isKeepMeLogin()))
                        .build();
                sessionActions.add(rasSessionStart);
                GenerateRemReport.addSessionAction(rasSessionStart);
                //SessionAction Stop
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AuthCodeResponse>>() {
            @Override
            public ObservableSource<AuthCodeResponse> apply(GeneralRequest generalRequest) throws Exception {

                NetH.INSTANCE.setContext(context);
                authCodeCallable.setName("Ras Auth Code");

                // Both timeouts are 60 * 1000L = 60000 ms; the other two calls do not set them
                // here.
                return authCodeCallable.applyHeaders(generalRequest.getHeaders())
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .setTimeouts(60 * 1000L, 60 * 1000L)
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AuthCodeResponse>() {
                            @Override
                            public AuthCodeResponse apply(Response response) throws Exception {
                                // Read once and reused, as in the access token flow.
                                String responseString = response.body().string();
                                //SessionActions Start
                                SessionAction sessionAction = SessionAction.fromRasResponse(responseString, "RAS_Response",
                                        "RAS: AUTH CODE CALL", sntp.getCurrentTimeFromNetwork());
                                // Added only when non-null; the parser then gets the list and
                                // prefs (but no datToken) and the list is cleared afterwards.
                                if (sessionAction != null) {
                                    GenerateRemReport.addSessionAction(sessionAction);
                                    sessionActions.add(sessionAction);
                                }
                                //SessionActions Stop
                                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(userId, responseString, response.code(), sessionActions, rasPref);
                                //SessionActions Start
                                sessionActions.clear();
                                //SessionActions Stop
                                return authCodeResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .share();
            }
        }).doOnError(new Consumer<Throwable>() {
            // Same error logging as the access token flow, under the auth code action name.
            @Override
            public void accept(Throwable throwable) throws Exception {
                //SessionAction Start
                String errorCode = ExceptionCode.TMO_ERROR_SERVER_ERROR.error_code;
                if (throwable instanceof ASDKException) {
                    errorCode = ((ASDKException) throwable).getCode();
                }
                // Skipped when no context is available, leaving the list untouched.
                if (context != null) {
                    sntp = NetworkTime.getInstance(context);
                    GenerateRemReport.addSessionAction(new SessionAction.Builder("RAS_Response", "RAS: AUTH CODE CALL", sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE", errorCode)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                            .build());
                    sessionActions.clear();
                }
                //SessionAction Stop
            }
        });


    }

    /**
     * Emits a local signed-out result first and then the server's answer. Only context and
     * datToken are checked; oauthParams goes straight to the body builder.
     */
    public Observable<LogoutResponse> logout(final Context context, Map<String, String> oauthParams, final String datToken) {

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> observableEmitter) throws Exception {

                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                // An empty datToken fails before any local session data is touched.
                if (datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }

                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);

                // Empty user id and password make the body builder fall back to the not-me or
                // stored user id; true leaves out the biometric and push flags.
                String body = getOauthParamsAsString(oauthParams, "", "", context, true);
                String popToken = getPostWithPopToken(headers, body);
                headers.put("x-authorization", popToken);

                if (popToken == null || popToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }
                // Obtained after the token check, so a signing failure reaches doOnError with sntp
                // possibly still null in this instance.
                sntp = NetworkTime.getInstance(context);

                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), LOGOUT_API);
                Map<String, String> authHeader = auth.addAuthHeaders(url, body, headers);
                GeneralRequest generalRequest = new GeneralRequest.Builder().headers(authHeader).body(body).url(url).build();
                // Runs before the request is emitted, so the local session is dropped whether or
                // not the server call later succeeds. A not-me user has only its runtime fields
                // reset; otherwise Utility clears the main session.
                if (RunTimeVariables.getInstance().isNotMeUser()) {
                    RunTimeVariables.getInstance().setNotMeUser(false);
                    RunTimeVariables.getInstance().setNotMeSessionId("");
                    RunTimeVariables.getInstance().setNotMeSessionTtl("");
                    RunTimeVariables.getInstance().setNotMeUserId("");
                } else {
                    Utility.clearSession();
                }

                // The request is emitted and the source then completes, as the access token and
                // auth code sources do.
                observableEmitter.onNext(generalRequest);
                observableEmitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            // Logs the logout request with its URL; no keep-me-logged-in flag is attached here.
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                //SessionActions Start
                SessionAction logoutRequest = new SessionAction.Builder("Logout_Request", "LOGOUT: CALL", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .build();
                sessionActions.add(logoutRequest);
                GenerateRemReport.addSessionAction(logoutRequest);
                //SessionActions Stop
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<LogoutResponse>>() {
            @Override
            public ObservableSource<LogoutResponse> apply(GeneralRequest generalRequest) throws Exception {
                // No shared operator is applied to this chain, unlike the other two calls.
                NetH.INSTANCE.setContext(context);
                logoutCallable.setName("Ras Logout");
                // startWith makes the first item a LogoutResponse(true, empty list) emitted before
                // the network call runs; the parsed server result follows as a second item.
                return logoutCallable
                        .applyHeaders(generalRequest.getHeaders())
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, LogoutResponse>() {
                            @Override
                            public LogoutResponse apply(Response response) throws Exception {
                                String responseString = response.body().string();
                                // A non-blank error_description or malformed JSON throws here and
                                // goes to doOnError before any response action is logged.
                                Logout logout = parseRasLogoutResponse(responseString);
                                //SessionActions Start
                                SessionAction logoutResponse = new SessionAction.Builder("Logout_Response", "LOGOUT: CALL", sntp.getCurrentTimeFromNetwork()).build();
                                sessionActions.add(logoutResponse);
                                GenerateRemReport.addSessionAction(logoutResponse);
                                //SessionActions Stop

                                LogoutResponse logoutResult = new LogoutResponse(logout.getIsSignedOut(), new ArrayList<>(sessionActions));
                                // The result holds a copy of the list, so clearing the shared list
                                // afterwards does not empty the returned actions.
                                Timber.d("Logout Response " + logoutResult);

                                //SessionActions Start
                                sessionActions.clear();
                                //SessionActions Stop
                                return logoutResult;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .startWith(new LogoutResponse(true, new ArrayList<SessionAction>()));
            }
        }).doOnError(new Consumer<Throwable>() {
            // Logs the message, then records one failure action under the logout action name.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e("Logout Response " + throwable.getMessage());
                // Falls back to the generic server error code unless the throwable is an
                // ASDKException.
                String errorCode = ExceptionCode.TMO_ERROR_SERVER_ERROR.error_code;
                if (throwable instanceof ASDKException) {
                    errorCode = ((ASDKException) throwable).getCode();
                }

                if (context != null) {
                    sntp = NetworkTime.getInstance(context);
                    SessionAction failedLogoutResponse = new SessionAction.Builder("Logout", "LOGOUT: CALL", sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE", errorCode)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                            .build();
                    // The list is cleared before the failure action is reported, so that action is
                    // sent to the report only and never kept in the list.
                    sessionActions.clear();

                    GenerateRemReport.addSessionAction(failedLogoutResponse);
                }
            }
        });
    }


    /**
     * Builds the JSON body for the access token and logout calls. Fixed keys are written first,
     * then every oauthParams entry, so an entry with the same name, such as client_id, replaces
     * the fixed value.
     */
    private String getOauthParamsAsString(Map<String, String> oauthParams, String userId, String password, Context context, boolean isLogoutCall) throws ASDKException {

        JSONObject oauth = new JSONObject();
        try {
            RunTimeVariables runtime = RunTimeVariables.getInstance();
            // The transaction id comes from the runtime singleton, so each request carries
            // whatever id is current when it is built.
            oauth.put("trans_id", runtime.getTransId());

            // An empty user id, as the logout call always passes, falls back to the not-me user id
            // or else to the stored "com.valsaro.userId".
            if (userId == null || userId.isEmpty()) {
                // A not-me user takes the runtime user id; anyone else takes the stored
                // "com.valsaro.userId".
                if (runtime.isNotMeUser()) {
                    userId = runtime.getUserId();
                } else {
                    userId = rasPref.get("com.valsaro.userId");
                }
            }

            // Android's JSONObject.put removes the key when the value is null, so a null user id
            // or password leaves that key out of the body.
            oauth.put("user_id", userId);
            oauth.put("password", password);
            if (runtime.isNotMeUser()) {
                String sessionId = runtime.getNotMeSessionId();
                if (sessionId == null || sessionId.isEmpty()) {
                    sessionId = null;
                }
                // An empty not-me session id becomes null, so the key is left out rather than sent
                // as "".
                oauth.put("sso_session_id", sessionId);
            } else {
                // The stored session id is read twice; an empty value becomes null and drops the
                // key.
                oauth.put("sso_session_id", !rasPref.get("com.valsaro.rassdk_session_id").isEmpty() ? rasPref.get("com.valsaro.rassdk_session_id") : null);
            }

            // Only true is ever written; a false flag omits the key.
            if (runtime.isKeepMeLogin()) {
                oauth.put("keep_me_logged_in", runtime.isKeepMeLogin());
            }
            // Example: on a device whose release string is "13" this is "android 13".
            oauth.put("platform", "android " + Build.VERSION.RELEASE);

            oauth.put("client_id",  RunTimeVariables.getInstance().getClientId());
            //Extra Parms
            for (Map.Entry<String, String> entry :
                    oauthParams.entrySet()) {
                oauth.put(entry.getKey(), entry.getValue());
            }

            //adding device details to Oauth
            JSONObject device = DeviceUtils.buildDeviceJson(context);
            // The device object is nested under "device", after the extra params, so an
            // oauthParams entry named "device" is replaced.
            oauth.put("device", device);

            // The four flags are written as the strings "true" or "false", not JSON booleans.
            if (!isLogoutCall) {
                UserInfo userInfo = UserInfo.getInstance(context);
                oauth.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
                oauth.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
                oauth.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
                oauth.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
            }
        } catch (JSONException ex) {
            Timber.e(ex.getMessage());
            // Any JSON error becomes INVALID_ARGUMENTS with the generic unknown-exception message;
            // the body is not sent.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return oauth.toString();
    }

    /**
     * Body for the auth code call: no user id fallback, no keep_me_logged_in and no device object,
     * and the biometric and push flags are always added. A null user id or password drops its key.
     */
    private String getOauthAuthCodeParamsAsString(Map<String, String> oauthParams, String userId, String password, Context context) throws ASDKException {

        JSONObject oauth = new JSONObject();
        try {
            RunTimeVariables runtime = RunTimeVariables.getInstance();
            // Same order as the access token body, so extra params still overwrite the fixed keys.
            oauth.put("trans_id", runtime.getTransId());
            oauth.put("user_id", userId);
            oauth.put("password", password);
            if (runtime.isNotMeUser()) {
                String sessionId = runtime.getNotMeSessionId();
                if (sessionId == null || sessionId.isEmpty()) {
                    sessionId = null;
                }
                oauth.put("sso_session_id", sessionId);
            } else {
                // Same empty-to-null rule as the access token body, which drops the key.
                oauth.put("sso_session_id", !rasPref.get("com.valsaro.rassdk_session_id").isEmpty() ? rasPref.get("com.valsaro.rassdk_session_id") : null);
            }
            oauth.put("platform", "android " + Build.VERSION.RELEASE);
            oauth.put("client_id",  runtime.getClientId());
            //Extra Parms
            for (Map.Entry<String, String> entry :
                    oauthParams.entrySet()) {
                oauth.put(entry.getKey(), entry.getValue());
            }

            // These flags are added after the extra params, so they replace any oauthParams
            // entries with the same names.
            UserInfo userInfo = UserInfo.getInstance(context);
            oauth.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
            oauth.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
            oauth.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
            oauth.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        } catch (JSONException ex) {
            Timber.e(ex.getMessage());
            // JSON errors are mapped to INVALID_ARGUMENTS, as in the other body builder.
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return oauth.toString();
    }

    /**
     * A new PopImpl is made per request; the returned token goes into x-authorization, and callers
     * reject null or empty results.
     */
    private String getPostWithPopToken(Map<String, String> headers, String body) throws Exception {
        PopImpl pop = new PopImpl();
        return pop.signPostWithPop(headers, body);
    }

    /**
     * get the selected environment
     */
    public String getEnvironment() {
        // Read on every call, so the flows use whatever environment is set at the time they
        // subscribe.
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Retrieves currently active rassdk session id
     *
     * @return string - rassdk session id
     * @throws ASDKException
     */
    public String getCurrentSessionId(Context context) throws ASDKException {
        // The session check runs before prefs are created here, so it does not depend on rasPref.
        if (Utility.isSessionValid(context)) {
            if (rasPref == null) {
                rasPref = new RasPrefs(context);
            }
            return rasPref.get("com.valsaro.rassdk_session_id");
        } else {
            // When no valid session exists the NO_SESSION error goes to the handler; if that
            // returns, the caller gets null.
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
            return null;
        }
    }

    /**
     * Retrieves currently stored uuid
     *
     * @return string - uuid
     * @throws ASDKException
     */
    public String getCurrentUUID(Context context) throws ASDKException {
        // No session check: the stored value is returned as it is, whether or not a session is
        // valid.
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        return rasPref.get("com.valsaro.uuid");
    }

    /**
     * Returns the stored auth code only when its SSO session id and TTL still pass the session
     * check; a missing value and an expired one both throw NO_SESSION, with different messages.
     */
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        String referenceObj = rasPref.get("com.valsaro.rassdk.authcode");
        if (referenceObj == null || referenceObj.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        } else {
            // The stored string is parsed as an auth code before its session id and TTL can be
            // checked.
            AuthCode authCode = new JsonUtils().fromAuthJson(referenceObj);
            if (Utility.isSessionValid(authCode.getSsoSessionId(), authCode.getSsoSessionTtl())) {
                return authCode;
            }
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
        }
    }

    /**
     * Throws NO_SESSION when the stored token's session is no longer valid.
     */
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {
        return getAccessToken(context, true);
    }

    /**
     * Skips the validity check and returns the stored token even if its session has expired.
     */
    public AccessToken getAccessToken(Context context) throws ASDKException {
        return getAccessToken(context, false);
    }

    /**
     * Shared by both public token getters: the flag decides whether an expired session throws or
     * the parsed token is returned anyway.
     */
    private AccessToken getAccessToken(Context context, boolean checkValidity) throws ASDKException {
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        String referenceObj = null;
        // A not-me user's token lives only in the runtime singleton; otherwise it is read from
        // prefs.
        if (RunTimeVariables.getInstance().isNotMeUser()) {
            referenceObj = RunTimeVariables.getInstance().getNotMeAccessToken();
        } else {
            referenceObj = rasPref.get("com.valsaro.rassdk.accesstoken");
        }
        AccessToken accessToken = null;
        // Null or empty means no session and throws before any parsing.
        if (referenceObj == null || referenceObj.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        } else {

            try {
                accessToken = new JsonUtils().fromAccessTokenJson(referenceObj);
                // With checkValidity the SSO session id and TTL must pass Utility's check, or
                // NO_SESSION is thrown with the expired message.
                if (checkValidity) {
                    if (Utility.isSessionValid(accessToken.getSsoSessionId(), accessToken.getSsoSessionTtl())) {
                        return accessToken;
                    }
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
                } else {
                    return accessToken;
                }
            } catch (JsonSyntaxException e) {
                // A stored string that Gson cannot parse is logged and sent to the handler as a
                // PARSE error instead of being rethrown here.
                Timber.d("Ras Stored Access Token: " + e.getMessage());
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.PARSE, e.getMessage());
            }
        }
        // Reached only after a parse failure, when accessToken is still null, if the handler
        // returned.
        return accessToken;
    }


}
