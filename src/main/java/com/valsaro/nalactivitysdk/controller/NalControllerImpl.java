/*
 * Implements NalController by passing login, sign-up, forgot-password, server-action, profile, BAS
 * and email requests to their agent singletons and returning the results as RxJava Observables.
 * Agents that report through callbacks are wrapped in Observable.create, so the agent page opens
 * when the Observable is subscribed and its listener feeds the emitter. Agents that already return
 * Observables only get logging added. Successful token responses, and some BAS server-action
 * errors, can also push a WebViewAction onto one shared PublishSubject that callers read through
 * webViewAction(). Several calls first write shared state through userInfo.msisdn and
 * RunTimeVariables, and the requests they build read those values right after.
 */
package com.valsaro.nalactivitysdk.controller;

import android.app.Activity;
import android.content.Context;

import com.valsaro.actions.ActionsAgent;
import com.valsaro.actions.ActionsAgentImpl;
import com.valsaro.actions.ResponseCallbackListener;
import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.bassdk.email.EmailAgentImpl;
import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.FallbackLoginAgentImpl;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.model.FallbackLoginError;
import com.valsaro.forgotpassword.ForgotPasswordAgentImpl;
import com.valsaro.nalactivitysdk.models.WebViewAction;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.ras.profile.ProfileAgent;
import com.valsaro.ras.profile.ProfileTaskHelper;
import com.valsaro.ras.profile.ProfileTaskImpl;
import com.valsaro.signupsdk.SignUpAgentImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * One instance is bound to a single Activity. Every agent call below that needs a host uses that
 * Activity, so a controller should not outlive it; destroy() releases it.
 */
public class NalControllerImpl implements NalController {

    private static final String MSISDN = "msisdn";
    /**
     * Holds the listener from the most recent fallback-login subscription. Each new subscription
     * overwrites it, and destroy() clears it.
     */
    private FallbackResponseListener mFallbackResponseListener;

    /**
     * Host Activity passed to the agents that open pages or dialogs. It is null after destroy(),
     * so calls made after that pass null to the agents.
     */
    private Activity activity;

    /**
     * Profile agent fetched once in the constructor. Only profileV3Call uses it; makeProfileCall
     * builds its own helper instead.
     */
    private ProfileAgent profileAgent;

    /**
     * Shared user state. Many methods call msisdn on it before issuing a request, and the fallback
     * and access-token sign-up flows read getTransId from it.
     */
    private UserInfo userInfo;

    /**
     * Single stream of web view actions for all flows on this controller. It is a PublishSubject,
     * so only subscribers present at emission time receive an action; actions emitted earlier are
     * not replayed.
     */
    private PublishSubject<WebViewAction> webViewActionPublishSubject;

    /**
     * Application context taken from the Activity. Unlike activity, destroy() does not clear it,
     * so getUUID keeps working afterwards.
     */
    private Context context;

    /**
     * Creates the subject once here, so every flow on this instance emits into the same stream
     * returned by webViewAction().
     */
    public NalControllerImpl(Activity activity, UserInfo userInfo){
        this.activity=activity;
        this.context=activity.getApplicationContext();
        this.userInfo=userInfo;
        profileAgent = ProfileTaskImpl.getInstance(activity);

        webViewActionPublishSubject=PublishSubject.create();
    }

    @Override
    public Observable<AuthCodeResponse> loginAuthCode(String clientId, String clientVersion, String userIdMsisdn, Map<String, String> customHeaders) {
        // Runs when the method is called, not when the Observable is subscribed, so the value is
        // stored even if nobody ever subscribes.
        userInfo.msisdn(clientId);

        // doOnNext and doOnError only add side effects. Items and errors still reach the
        // subscriber unchanged after logging and after any WebViewAction is published.
        return RasAgentImpl.getInstance().getAuthCode(activity, customHeaders, clientId, clientVersion, userIdMsisdn)
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        Timber.v("loginAuthCode", "authCode success: " + authCodeResponse);

                        // web view action
                        authCodeWebViewAction(authCodeResponse);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("loginAuthCode", "authCode failure: " + throwable.getMessage());
                    }
                });
    }

    @Override
    public Observable<AccessTokenResponse> loginAccessToken(String clientId, String clientVersion, String userIdMsisdn, Map<String, String> customHeaders) {
        // Same call-time side effect as in loginAuthCode, here ahead of the access-token request.
        userInfo.msisdn(clientId);

        // Each emitted AccessTokenResponse may also produce a WebViewAction of type 4 through
        // accessTokenWebViewAction before the subscriber receives it.
        return RasAgentImpl.getInstance().getAccessToken(activity, customHeaders, clientId, clientVersion, userIdMsisdn)
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        Timber.v("loginAccessToken", "accessToken success: " + accessTokenResponse);

                        // web view action
                        accessTokenWebViewAction(accessTokenResponse);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("loginAccessToken", "accessToken failure: " + throwable.getMessage());
                    }
                });
    }

    @Override
    public Observable<String> profileV3Call(String bearerToken, String msisdn, String transactionId, String fields) {
        // Builds a fresh header map for each call. The transaction id, bearer token and msisdn go
        // under the keys trans_id, access_token and user_id, and the profile agent gets them
        // together with the requested fields.
        Map<String, String > extraHeaders = new HashMap<>();
        extraHeaders.put("trans_id", transactionId);
        extraHeaders.put("access_token", bearerToken);
        extraHeaders.put("user_id", msisdn);
        // The profile response arrives as a raw String. Nothing parses it here, only logs it.
        return profileAgent.doV3ProfileCall(extraHeaders, fields)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Timber.v("profileV3Call", "profileV3Call success: " + s);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("profileV3Call", "profileV3Call error: " + throwable.getMessage());
                    }
                });
    }

    @Override
    public Observable<AuthCodeResponse> forgotPasswordAuthCode(final Context context,
                                                               final Map<String, String> customHeaders, final String actionAuthorizeV2, final String transid) throws ASDKException {

        // Runs at call time, so the transid reaches userInfo before the page opens on
        // subscription.
        userInfo.msisdn(transid);

        // The forgot-password page opens inside subscribe, so each subscription opens it again and
        // registers a new callback bound to that subscriber's emitter.
        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {

                ForgotPasswordAgentImpl forgotPasswordAgent = ForgotPasswordAgentImpl.getInstance();
                // The page is hosted by the stored activity field; the context argument of this
                // method is not what is passed to the agent.
                forgotPasswordAgent.showForgotPasswordPageAuthCode(activity, actionAuthorizeV2, transid, customHeaders, new ResponseCallbackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // Only an AuthCodeResponse result is emitted. It first goes through
                        // authCodeWebViewAction, so a non-empty action reaches webViewAction()
                        // subscribers before this subscriber's onNext. Any other result type
                        // produces no item and no error.
                        if (response.getResult() instanceof AuthCodeResponse) {
                            AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                            authCodeWebViewAction(authCodeResponse);
                            Timber.d("Forgot Password success response : " + authCodeResponse);
                            emitter.onNext(authCodeResponse);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String errorDetails) {
                        Timber.d("Forgot Password auth code error response : " + errorMessage);
                        // Only errorMessage is carried into the Throwable. errorCode and
                        // errorDetails are dropped, so subscribers cannot tell error kinds apart
                        // by code.
                        emitter.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Forgot Password auth code error response : " + e.getMessage());
                        // The original exception is replaced by a plain Throwable that keeps only
                        // its message, so its type and stack trace do not reach the subscriber.
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });

    }

    @Override
    public Observable<AccessTokenResponse> forgotPasswordAccessToken(final Context context,
                                                                     final Map<String, String> customHeaders, final String actionAuthorizeV2, final String transId) throws ASDKException {
        // Call-time write, same as in forgotPasswordAuthCode.
        userInfo.msisdn(transId);

        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> accessTokenEmitter) throws Exception {

                ForgotPasswordAgentImpl forgotPasswordAgent = ForgotPasswordAgentImpl.getInstance();
                forgotPasswordAgent.showForgotPasswordPageAccessToken(activity, actionAuthorizeV2, transId, customHeaders, new ResponseCallbackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // A null response is only logged, so the subscriber gets neither an item
                        // nor an error in that case.
                        if (response != null) {
                            if (response.getResult() instanceof AccessTokenResponse) {

                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                // A WebViewAction is published only when the response holds an
                                // access token. A response without one still reaches the
                                // subscriber on the next line, but with no web view action.
                                if(accessTokenResponse.getAccessToken() != null) {
                                    accessTokenWebViewAction(accessTokenResponse);
                                    Timber.d("Forgot Password success response : " + accessTokenResponse);
                                }
                                // Emitted whatever the access-token check found, as long as the
                                // result has the AccessTokenResponse type.
                                accessTokenEmitter.onNext(accessTokenResponse);
                            }
                        }
                        else {
                            Timber.d("forgot password access token  response is null: ");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String errorDetails) {
                        Timber.d("Forgot Password access token error response : " + errorMessage);
                        accessTokenEmitter.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Forgot Password access token error response : " + e.getMessage());
                        accessTokenEmitter.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    /**
     * Bio variant of the auth-code helper. It logs the code and then publishes the response action
     * with type 7 instead of 4; basAuthCode uses it.
     */
    private void  bioAuthCodeWebViewAction(AuthCodeResponse authCodeResponse) {

        Timber.d("Auth code: ", "" + authCodeResponse.getauthCode().getCode());

        // A null or empty action publishes nothing, so the empty branch is the deliberate no-op
        // case. For example, an action of "" leaves the stream untouched.
        if (authCodeResponse.getAction() == null || authCodeResponse.getAction().isEmpty()) {

        } else {

            // The action string is passed through unchanged, paired with the type number that
            // marks the bio path.
            WebViewAction webViewAction= new WebViewAction(authCodeResponse.getAction(), 7);
            webViewActionPublishSubject.onNext(webViewAction);
        }
    }

    /**
     * Access-token counterpart of bioAuthCodeWebViewAction, also using type 7; basAuthAccessToken
     * uses it.
     */
    private void  bioAccessTokenWebViewAction(AccessTokenResponse accessTokenResponse) {


        if (accessTokenResponse.getAction() == null || accessTokenResponse.getAction().isEmpty()) {

        } else {

            WebViewAction webViewAction= new WebViewAction(accessTokenResponse.getAction(), 7);
            webViewActionPublishSubject.onNext(webViewAction);
        }
    }
    /**
     * Used by the plain login and forgot-password auth-code flows. It publishes a non-empty action
     * with type 4.
     */
    private void  authCodeWebViewAction(AuthCodeResponse authCodeResponse) {


        if (authCodeResponse.getAction() == null || authCodeResponse.getAction().isEmpty()) {

        } else {

            WebViewAction webViewAction= new WebViewAction(authCodeResponse.getAction(), 4);
            webViewActionPublishSubject.onNext(webViewAction);
        }
    }

    /**
     * Used by the plain login and forgot-password access-token flows, with the same null or empty
     * guard and type 4.
     */
    private void  accessTokenWebViewAction(AccessTokenResponse accessTokenResponse) {


        if (accessTokenResponse.getAction() == null || accessTokenResponse.getAction().isEmpty()) {

        } else {

            WebViewAction webViewAction= new WebViewAction(accessTokenResponse.getAction(), 4);
            webViewActionPublishSubject.onNext(webViewAction);
        }
    }

    @Override
    public Observable<WebViewAction> webViewAction() {
        // Returns the subject itself as an Observable, so callers can subscribe but cannot push
        // actions through this return type.
        return webViewActionPublishSubject;
    }

    @Override
    public Observable<Response> startServerAction(String clientId, boolean usesTmus, Map<String, String> customHeaders,
                                                  String dialogTag, String transid) {

        // Unlike the login methods, this one defers everything, including the msisdn write, until
        // subscription. Calling it without subscribing has no effect.
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {

                // Runs on each subscription, so subscribing twice writes the transid twice and
                // opens the server action page twice.
                userInfo.msisdn(transid);
                ActionsAgent actionAgent = ActionsAgentImpl.getInstance();
                // The whole Response is emitted, not just its result, so callers must inspect
                // getResult themselves.
                actionAgent.showServerActionPage(activity, clientId, customHeaders, dialogTag, transid, new ResponseCallbackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // A null response is only logged, so the subscriber waits with no item and
                        // no error.
                        if (response!=null){
                            emitter.onNext(response);
                            Timber.d("Actions webview success response : " + response.getResult());
                        }else{
                            Timber.d("Actions webview response is null");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String errorDetails) {
                        Timber.d("Actions webview error response : " + errorMessage);
                        emitter.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Actions webview exception response : " + e.getMessage());
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public Observable<AccessTokenResponse> signUpAccessToken(String clientId, String dialogTag, boolean usesTmus,
                                                             Map<String, String> mapHeader) throws ASDKException {

        // Both RunTimeVariables writes happen at call time. The request built below reads the web
        // view action back, so it carries "SignUp". The second write stores the inverse of
        // usesTmus: usesTmus true stores false.
        RunTimeVariables.getInstance().setWebViewAction("SignUp");
        RunTimeVariables.getInstance().setAccessToken(!usesTmus);

        userInfo.msisdn(clientId);

        // The request is built once at call time and reused for every subscription, so later
        // changes to RunTimeVariables or userInfo do not reach it. The transaction id comes from
        // userInfo here, while signUpAuthCode reads it from RunTimeVariables.
        final FallbackLoginAPIRequest request = new FallbackLoginAPIRequest(clientId, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), mapHeader);
        // The sign-up page opens on subscription and reports through a FallbackResponseListener,
        // whose onError receives a FallbackLoginError instead of separate code and message values.
        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {

            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> emitter) throws Exception {

                final SignUpAgentImpl signUp = SignUpAgentImpl.getInstance();

                signUp.showAccessTokenSignUp(activity, dialogTag, request, new FallbackResponseListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response != null) {
                            // Either response type is turned into an AccessTokenResponse, so
                            // callers of this access-token method still get an item when the
                            // sign-up returns an auth code.
                            if (response.getResult() instanceof AccessTokenResponse) {
                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                Timber.d("SignUp access token success response : " + accessTokenResponse);
                                emitter.onNext(accessTokenResponse);

                            } else if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                Timber.d("Rebellion SignUp  response : " + authCodeResponse);
                                // Converts the auth-code result by passing its auth code, session
                                // actions and action into the AccessTokenResponse constructor. No
                                // token request is made for this.
                                AccessTokenResponse accessTokenResponse = new AccessTokenResponse(authCodeResponse.getauthCode(),
                                        authCodeResponse.getSessionActions(), authCodeResponse.getAction());
                                emitter.onNext(accessTokenResponse);
                            }
                        } else {
                            Timber.d("SignUp access token  response is null: ");
                        }
                    }

                    @Override
                    public void onError(FallbackLoginError fallbackLoginError) {
                        Timber.d("SignUp access token error response : " + fallbackLoginError.getErrorDescription()
                                + fallbackLoginError.getErrorCode());
                        // Only the error description reaches the Throwable. The error code is used
                        // only in the log line above.
                        emitter.onError(new Throwable(fallbackLoginError.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("SignUp access token error response : " + e.getMessage());
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });

            }
        });

    }

    @Override
    public Observable<AuthCodeResponse> signUpAuthCode(String clientId, String dialogTag, boolean usesTmus,
                                                       Map<String, String> mapHeader) throws ASDKException {

        // The same call-time RunTimeVariables writes as in signUpAccessToken, so the request built
        // below carries "SignUp".
        RunTimeVariables.getInstance().setWebViewAction("SignUp");
        RunTimeVariables.getInstance().setAccessToken(!usesTmus);
        userInfo.msisdn(clientId);

        // Like signUpAccessToken, this sets the web view action first. The request carries that
        // action, and it takes the transaction id from RunTimeVariables rather than from userInfo.
        final FallbackLoginAPIRequest request = new FallbackLoginAPIRequest(clientId, RunTimeVariables.getInstance().getWebViewAction(), RunTimeVariables.getInstance().getTransId(), mapHeader);
        // Opens the sign-up page on each subscription with the same prebuilt request.
        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {

            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {

                final SignUpAgentImpl signUp = SignUpAgentImpl.getInstance();
                signUp.showAuthCodeSignUp(activity, dialogTag, request,new FallbackResponseListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response != null) {
                            // Only AuthCodeResponse results are emitted. Unlike signUpAccessToken,
                            // no conversion is done, so any other result type produces no item.
                            if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                Timber.d("SignUp auth code success response : " + authCodeResponse);
                                emitter.onNext(authCodeResponse);
                            }
                        } else {
                            Timber.d("SignUp auth code response is null: ");
                        }
                    }

                    @Override
                    public void onError(FallbackLoginError fallbackLoginError) {
                        Timber.d("SignUp auth code error response : " + fallbackLoginError.getErrorDescription()
                                + fallbackLoginError.getErrorCode());
                        emitter.onError(new Throwable(fallbackLoginError.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("SignUp access token error response : " + e.getMessage());
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });

            }
        });

    }

    @Override
    public Observable makeProfileCall(Map<String, String> headers, String dat, Context context) throws Exception {

        // Builds a new ProfileTaskHelper from the given context on every call instead of using the
        // profileAgent field. The returned Observable is raw, so callers must cast its items.
        ProfileTaskHelper taskHelper = new ProfileTaskHelper(context);

        return taskHelper.doV3ProfileCall(headers, dat);
    }

    /**
     * Checks at runtime whether the class named by this string can be loaded. Every BAS method
     * below uses it to choose between calling the agent and the empty fallback.
     */
    private Boolean isBasLoaded() {
        boolean basAgentExist;
        try {
            // Class.forName throws ClassNotFoundException when the class is absent, which leads to
            // the catch branch and a false result.
            Class.forName("com.valsaro.bassdk.BasAgentImpl");

            // the class exists
            basAgentExist = true;
        } catch (ClassNotFoundException e) {
            // The missing-class case is logged as an error each time the check runs.
            Timber.e(e);
            // the class don't exist
            basAgentExist = false;
        }
        return basAgentExist;
    }

    @Override
    public Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo,
                                                                String dialogTag, String registerMsisdn, boolean usesTmus) throws ASDKException {
        // When the check passes, the session id is looked up first, so an ASDKException from that
        // lookup is thrown from this method before any Observable is returned.
        if (isBasLoaded()) {
            // Looks for the session id on the current auth code first and falls back to the access
            // token, the reverse order of basRegistrationAccessToken.
            String sessionId = getSessionIdAuthCode();
            return BasAgentImpl.getInstance(activity).basRegistrationAuthCode(userInfo, sessionId,
                    dialogTag, registerMsisdn, usesTmus).doOnNext(new Consumer<AuthCodeResponse>() {
                @Override
                public void accept(AuthCodeResponse s) throws Exception {
                    Timber.d("bio authCodeResponse : " + s);
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.d("bio authCodeResponse error: " + throwable.getMessage());
                }
            });
        } else {
            // The missing-BAS case is reported through ExceptionHandler, and the caller gets
            // Observable.empty(), which completes with no item and no error.
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo,
                                                                      String dialogTag, String registerMsisdn, boolean usesTmus) throws ASDKException {
        if (isBasLoaded()) {
            // Access-token variant, so the session id comes from the current access token first
            // and from the auth code second.
            String sessionId = getSessionIdAccessToken();
            return BasAgentImpl.getInstance(activity).basRegistrationAccessToken(userInfo, sessionId,
                    dialogTag, registerMsisdn, usesTmus).doOnNext(new Consumer<AccessTokenResponse>() {
                @Override
                public void accept(AccessTokenResponse s) throws Exception {
                    Timber.d("bio accessTokenResponse : " + s);
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.d("bio accessTokenResponse error: " + throwable.getMessage());
                }
            });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<BasDeregisterResponse> basDeRegister(String deregisterMsisdn, UserInfo userInfo,
                                                   String dialogTag, boolean usesTmus, TemplateId templateId) throws ASDKException {
        if (isBasLoaded()) {
            // Deregistration needs no session id lookup. The agent gets the msisdn, user info,
            // dialog tag, usesTmus flag and template id as passed in.
            return BasAgentImpl.getInstance(activity).basDeRegister(deregisterMsisdn, userInfo,
                    dialogTag, usesTmus, templateId).doOnNext(new Consumer<BasDeregisterResponse>() {
                        @Override
                        public void accept(BasDeregisterResponse s) throws Exception {
                            Timber.d("bio basDeregisterResponse : " + s);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.d("bio basDeregisterResponse error: " + throwable.getMessage());
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED,"BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<BasListResponse> basRegisteredList(String listMsisdn, UserInfo userInfo,
                                                         String dialogTag) throws ASDKException {
        if (isBasLoaded()) {
            // Only logging is added to the list result. Unlike basAuthCode and basAuthAccessToken,
            // no web view action is published here.
            return BasAgentImpl.getInstance(activity).basRegisteredList(listMsisdn, userInfo,
                    dialogTag).doOnNext(new Consumer<BasListResponse>() {
                @Override
                public void accept(BasListResponse s) throws Exception {
                    Timber.d("bio basListResponse : " + s);
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.d("bio basListResponse error: " + throwable.getMessage());
                }
            });

        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED,"BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AuthCodeResponse> basAuthCode(String loginId, String ipAddress) throws ASDKException {
        if (isBasLoaded()) {
            // Uses the stored userInfo field rather than a parameter, and always passes false as
            // the last agent argument.
            return BasAgentImpl.getInstance(activity).basAuthCode(userInfo, loginId, ipAddress, false)
                    .doOnNext(new Consumer<AuthCodeResponse>() {
                        @Override
                        public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                            Timber.v("basAuth", "authCode: " + authCodeResponse);

                            // web view action
                            bioAuthCodeWebViewAction(authCodeResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.v("basAuth", "authCode failure: " + throwable.getMessage());

                            // A ServerActionsException error can still yield a web view action.
                            // Its message is checked with Utility.getWebAction, and when that
                            // returns non-null the whole message is published with type 4. The
                            // error still goes on to the subscriber after this.
                            if (throwable instanceof ServerActionsException) {
                                String errorResponse = throwable.getMessage();
                                if (Utility.getWebAction(errorResponse) != null) {
                                    // The full error message is used as the action string, not the
                                    // value Utility.getWebAction returned.
                                    WebViewAction webViewAction = new WebViewAction(errorResponse, 4);
                                    webViewActionPublishSubject.onNext(webViewAction);
                                }
                            }
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED,"BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AccessTokenResponse> basAuthAccessToken(String loginId, String ipAddress) throws ASDKException {
        if (isBasLoaded()) {
            // Success goes through bioAccessTokenWebViewAction, type 7. The ServerActionsException
            // error path below publishes with type 4, the same as basAuthCode.
            return BasAgentImpl.getInstance(activity).basAuthAccessToken(userInfo, loginId, ipAddress)
                    .doOnNext(new Consumer<AccessTokenResponse>() {
                        @Override
                        public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                            Timber.v("basAuth", "accessToken: " + accessTokenResponse);

                            // web view action
                            bioAccessTokenWebViewAction(accessTokenResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.v("basAuth", "accessToken failure: " + throwable.getMessage());

                            if (throwable instanceof ServerActionsException) {
                                String errorResponse = throwable.getMessage();
                                if (Utility.getWebAction(errorResponse) != null) {
                                    WebViewAction webViewAction = new WebViewAction(errorResponse, 4);
                                    webViewActionPublishSubject.onNext(webViewAction);
                                }
                            }
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED,"BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        // Uses the context argument, while getUUID uses the stored application context.
        return RasAgentImpl.getInstance().getCurrentAuthCode(context);
    }

    @Override
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {
        return RasAgentImpl.getInstance().getCurrentAccessToken(context);
    }

    @Override
    public String getUUID() throws ASDKException {
       // Uses the application context captured in the constructor, so it does not depend on the
       // activity field that destroy() clears.
       return RasAgentImpl.getInstance().getCurrentUUID(context);
    }

    @Override
    public boolean containsDeregisterAction(String actionParam) {
        // Lowercases the parameter once so the match ignores case. A null parameter stays null and
        // makes the method return false.
        actionParam = (actionParam != null) ? actionParam.toLowerCase() : null;
        // Returns true if any of three markers appears anywhere in the string. For example,
        // "error: User_Not_Enrolled" lowercases to "error: user_not_enrolled", which contains
        // "user_not_enrolled", so the result is true.
        return actionParam != null && (actionParam.contains("KEY_DISAPPEARED_PERMANENTLY".toLowerCase()) ||
                actionParam.contains("AUTHENTICATOR_ACCESS_DENIED".toLowerCase())||
                actionParam.contains("USER_NOT_ENROLLED".toLowerCase()));

    }

    //Fallback Login
    @Override
    public Observable<AccessTokenResponse> fallbackLoginAccessToken(String clientId, String dialogTag, boolean usesTmus,
                                                             Map<String, String> mapHeader) throws ASDKException {

        // Same setup pattern as sign-up but with "Login" as the web view action. It runs at call
        // time so the request below picks up "Login".
        RunTimeVariables.getInstance().setWebViewAction("Login");
        RunTimeVariables.getInstance().setAccessToken(!usesTmus);

        userInfo.msisdn(clientId);

        // The transaction id comes from userInfo. The request is fixed at call time and shared by
        // every subscription.
        final FallbackLoginAPIRequest request = new FallbackLoginAPIRequest(clientId, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), mapHeader);
        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {

            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> emitter) throws Exception {

                final FallbackLoginAgentImpl fallbackLoginAgent = FallbackLoginAgentImpl.getInstance();

                // The listener is created and stored in mFallbackResponseListener in one
                // expression, so the field always refers to the latest subscription's listener
                // until destroy().
                fallbackLoginAgent.showAccessTokenFallbackLogin(activity, dialogTag, request, mFallbackResponseListener = new FallbackResponseListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response != null) {
                            // Only AccessTokenResponse results are emitted, and no web view action
                            // is published in the fallback flows.
                            if (response.getResult() instanceof AccessTokenResponse) {
                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                Timber.d("FallbackLogin access token success response : " + accessTokenResponse);
                                emitter.onNext(accessTokenResponse);
                            }
                        } else {
                            Timber.d("FallbackLogin access token  response is null: ");
                        }
                    }

                    @Override
                    public void onError(FallbackLoginError fallbackLoginError) {
                        Timber.d("FallbackLogin access token error response : " + fallbackLoginError.getErrorDescription()
                                + fallbackLoginError.getErrorCode());
                        emitter.onError(new Throwable(fallbackLoginError.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("FallbackLogin access token error response : " + e.getMessage());
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });
            }

        });

    }

    @Override
    public Observable<AuthCodeResponse> fallbackLoginAuthCode(String clientId, String dialogTag, boolean usesTmus,
                                                       Map<String, String> mapHeader) throws ASDKException {

        // Same call-time setup as fallbackLoginAccessToken, with the web view action set to
        // "Login".
        RunTimeVariables.getInstance().setWebViewAction("Login");
        RunTimeVariables.getInstance().setAccessToken(!usesTmus);

        userInfo.msisdn(clientId);

        // Built before the Observable exists, so later changes to RunTimeVariables do not reach
        // this request.
        final FallbackLoginAPIRequest request = new FallbackLoginAPIRequest(clientId, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), mapHeader);
        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {

            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {

                final FallbackLoginAgentImpl signUp = FallbackLoginAgentImpl.getInstance();
                // Also overwrites mFallbackResponseListener, so an auth-code subscription and an
                // access-token subscription replace each other's stored listener.
                signUp.showAuthCodeFallbackLogin(activity, dialogTag, request,mFallbackResponseListener = new FallbackResponseListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response != null) {
                            // Results of any type other than AuthCodeResponse are dropped without
                            // an item or error.
                            if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                Timber.d("FallbackLogin auth code success response : " + authCodeResponse);
                                emitter.onNext(authCodeResponse);
                            }
                        } else {
                            Timber.d("FallbackLogin auth code  response is null: ");
                        }
                    }

                    @Override
                    public void onError(FallbackLoginError fallbackLoginError) {
                        Timber.d("FallbackLogin auth code error response : " + fallbackLoginError.getErrorDescription()
                                + fallbackLoginError.getErrorCode());
                        emitter.onError(new Throwable(fallbackLoginError.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("FallbackLogin auth code error response : " + e.getMessage());
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });

            }
        });

    }

    /**
     * Prefers the access token's SSO session id and uses the auth code's only if the first lookup
     * throws.
     */
    private String getSessionIdAccessToken() throws ASDKException {
        String sessionId = "";
        try {
            // Any exception here, including a null token making getSsoSessionId fail, sends
            // control to the auth-code fallback.
            AccessToken currentAccessToken = RasAgentImpl.getInstance().getCurrentAccessToken(activity);
            sessionId = currentAccessToken.getSsoSessionId();
        } catch (Exception e) {
            // The fallback is not guarded, so a failure here propagates out of the method and out
            // of basRegistrationAccessToken.
            AuthCode currentAuthCode = RasAgentImpl.getInstance().getCurrentAuthCode(activity);
            sessionId = currentAuthCode.getSsoSessionId();
        }
        return sessionId;
    }

    /**
     * Mirror of getSessionIdAccessToken with the order reversed: auth code first, access token
     * second.
     */
    private String getSessionIdAuthCode() throws ASDKException {
        String sessionId = "";
        try {
            AuthCode currentAuthCode = RasAgentImpl.getInstance().getCurrentAuthCode(activity);
            sessionId = currentAuthCode.getSsoSessionId();
        } catch (Exception e) {
            // As in the other lookup, a failure in this fallback is not caught and reaches
            // basRegistrationAuthCode's caller.
            AccessToken currentAccessToken = RasAgentImpl.getInstance().getCurrentAccessToken(activity);
            sessionId = currentAccessToken.getSsoSessionId();
        }
        return sessionId;
    }

    @Override
    public Observable<Boolean> sendEmail(String emailAddress, String username, UserInfo helpUserInfo,
                                         Context context, TemplateId templateId) {
        // The email agent takes the template id first. The argument order differs from this
        // method's signature.
        return EmailAgentImpl.getInstance()
                .sendEmail(templateId, emailAddress, username, helpUserInfo, context)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        // Every error is turned into a false item, so subscribers never see
                        // onError and must treat false as failure.
                        return false;
                    }
                });
    }
    /**
     * Clears the stored listener and the Activity. Later calls that open pages or read tokens
     * through the activity field then pass null to the agents.
     */
    public void destroy(){
        mFallbackResponseListener = null;
        activity = null;
    }
}
