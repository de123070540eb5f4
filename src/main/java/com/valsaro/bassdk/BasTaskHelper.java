/*
 * Runs the client side of biometric registration, authentication, deregistration and registration
 * listing against a server, pairing each server exchange with the DorroTro client. The register
 * and authenticate flows are RxJava chains: the client produces an init message, an init request
 * is signed and posted, the server's reply goes back to the client, a finish request carrying the
 * client's answer is posted, and the finish reply is parsed into an access token or an auth code.
 * Each request body is built as indented JSON, PoP-signed into the x-authorization header and sent
 * through one shared NetworkCallable. Every step appends SessionAction records to an instance list
 * and to the GenerateRemReport report. Registration relies on initDorroTroForReg having created
 * dorroTro, while the auth, deregistration and list flows create it on demand through
 * dorroTroInit.
 */
package com.valsaro.bassdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.valsaro.bassdk.email.EmailAgentImpl;
import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.bassdk.dorrotro.DorroTro;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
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

/**
 *
 * A bas feature which will register/authenticate user biometrically.
 */
public class BasTaskHelper {

    /**
     * Key whose presence in an auth finish reply lets basAuthCode emit its result for a request
     * that is not from a push; without it the raw reply becomes a SERVER_ACTIONS error.
     */
    private static final String KEY_AUTH_CODE = "authorization_code_response";
    /**
     * Read from server replies by extractProtocolMessage, which falls back to "0" when the key is
     * absent, and from a BadRequestException message by handleDeregisterFail.
     */
    private static final String KEY_STATUS_CODE = "statusCode";
    /**
     * Field of a server reply whose string extractProtocolMessage returns so it can be passed on
     * to the DorroTro client.
     */
    private static final String KEY_MESSAGE = "message";
    /**
     * One of the two status codes extractProtocolMessage accepts; any other value, or no value,
     * makes it throw BIO_NOT_REGISTERED.
     */
    private static final String UAF_SUCCESS_STATUS_CODE = "4000";

    /**
     * Accepted by extractProtocolMessage exactly like UAF_SUCCESS_STATUS_CODE. It is also the only
     * status for which handleDeregisterFail swallows a BadRequestException instead of rethrowing
     * it.
     */
    private static final String UAF_ACCOUNT_NOT_FOUND = "4430";
    /**
     * Built once, when the class loads, from the OS release string; for example a release of "13"
     * gives "android 13". Sent as the platform field in the auth, register finish and
     * deregistration bodies, but not in the register init or list bodies.
     */
    private static final String PLATFORM = "android " + Build.VERSION.RELEASE;

    /**
     * The application context is used for long-lived helpers. The activity is kept separately
     * because DorroTro and the biometry type lookup are given the activity.
     */
    private Context context;
    private Activity activity;
    /**
     * One instance serves every request. Each flow renames it and re-applies URL, method, payload
     * and headers before calling asObservable, so flows running at the same time on one helper
     * share this builder state.
     */
    private NetworkCallable networkCallable;
    /**
     * Adds further headers, computed from the final URL, body and the request's own headers, just
     * before each send. The map it returns is the one handed to the network call.
     */
    private AuthUtils auth;
    /**
     * Preferences wrapper. The register finish body takes its user_id from it, the parse helpers
     * receive it, and deregistration clears the registered flag in it.
     */
    private RasPrefs rasPrefs;
    /**
     * Null until initDorroTroForReg or dorroTroInit creates it. Once set, neither method replaces
     * it.
     */
    private DorroTro dorroTro;
    /**
     * Holds the thread started by initDorroTroForReg. It is volatile so basRegisterInit, running
     * on an io thread, sees the latest assignment before joining it.
     */
    private volatile Thread regInitThread;
    /**
     * Grows for the helper's whole lifetime. Every send, response and error in every flow appends
     * here, and the same list is handed to the parse helpers and copied into deregistration
     * results.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    /**
     * Network time source that stamps every SessionAction this class records.
     */
    private NetworkTime sntp;
    /**
     * Supplies the environment name that getEndpoint uses to resolve URLs.
     */
    private RunTimeVariables runTimeVariables;


    /**
     * Constructs an instance of {@code BasTaskHelper}
     *
     * @param baseActivity   ActivityContext.
     * @throws               ASDKException Exception codes in case of failure.
     */
    public BasTaskHelper(Activity baseActivity) throws ASDKException {
        // The null check comes before any field is set, so a helper never exists without an
        // activity.
        if (baseActivity == null) throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        this.activity = baseActivity;
        // The network layer, preferences, device utilities and email calls all receive this
        // application context; only DorroTro and the biometry type lookup get the activity.
        this.context = baseActivity.getApplicationContext();
        this.sntp = NetworkTime.getInstance(context);
        this.runTimeVariables = RunTimeVariables.getInstance();
        // A fresh network builder per helper, reused by every request this helper sends.
        this.networkCallable = new NetworkCallable();
        this.rasPrefs = new RasPrefs(context);
        this.auth = new AuthUtils();
    }

    /**
     * Registration ending in an access token. Steps: REG_INIT request, DorroTro client processing of
     * the server message, REG_FINISH with isAuthCode false, handing the finish message back to the
     * client, session check, then a notification email. dorroTro must already be set, since
     * basRegisterInit does not create it.
     */
    Observable<AccessTokenResponse> basRegisterAccessToken(final UserInfo userInfo, final String sessionId, final String uuid, final String datToken, final boolean sendBioChangedEmail) {
        // subscribeOn moves the create block of basRegisterInit, including the DorroTro call and PoP
        // signing, onto the io scheduler.
        return this.basRegisterInit(userInfo, sessionId, uuid, datToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String registerInitResponse) throws Exception {
                        Timber.i("registerInitResponse response:\n%s", registerInitResponse);
                        // Throws on an error status in the init reply, and on a client reply that
                        // logDorroTro cannot decode. In either case the chain never reaches
                        // REG_FINISH.
                        return createFidoMessageForInit(registerInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Recorded only after the client produced its reply, tagged with the REG
                        // operation name.
                        SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                AppSDK2.Operation.REG.name(), sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        // Each action goes both to this helper's list, which the parse helpers
                        // receive, and to the shared report.
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This handler sees errors from the client step and also those coming up
                        // from basRegisterInit, so one init failure is recorded both there and
                        // here. Errors without a message are not recorded.
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMessage) throws Exception {
                        // false makes buildBasRegisterFinishRequest pick API_REG_FINISH instead of
                        // API_REG_CODE_FINISH.
                        return basRegisterFinish(userInfo, sessionId, uuid, fidoMessage, false, datToken);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Passes the server's REG_FINISH message back to the DorroTro client. A
                        // client failure there is swallowed, but an error status in the response
                        // still fails the chain.
                        updateFidoMessageForFinish(s);
                    }
                })
                .map(new Function<String, AccessTokenResponse>() {
                    @Override
                    public AccessTokenResponse apply(String basRegFinishResult) throws Exception {
                        // Besides the reply, the parse helper gets the msisdn, the session log,
                        // the prefs and the token. The next line reads the session id and TTL from
                        // its access token.
                        AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userInfo.getMsisdn(),
                                basRegFinishResult, sessionActions, rasPrefs, datToken);
                        // A reply whose SSO session fails this check ends the flow with
                        // NO_SESSION, even though the server accepted the registration.
                        if (Utility.isSessionValid(accessTokenResponse.getAccessToken().getSsoSessionId(),
                                accessTokenResponse.getAccessToken().getSsoSessionTtl())) {
                            return accessTokenResponse;
                        } else {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
                                    "session is expired or invalid");
                        }
                    }
                })
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        // Marks the user as registered only after the session check passed, so a
                        // NO_SESSION failure leaves the flag untouched.
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AccessTokenResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final AccessTokenResponse accessTokenResponse) throws Exception {
                        // The email is subscribed separately and not awaited: the access token is
                        // emitted at once, and onErrorReturn turns an email failure into false, so
                        // email never fails registration. sendBioChangedEmail true picks the
                        // change template, false the creation template.
                        EmailAgentImpl.getInstance().sendEmail(sendBioChangedEmail ? TemplateId.getBioTemplateChange(context) :
                                TemplateId.getBioTemplateCreation(context), datToken, accessTokenResponse.getAccessToken().getUuid(),
                                userInfo, context).onErrorReturn(new Function<Throwable, Boolean>() {
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {
                                return false;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // NOOP
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Reached only if something throws after onErrorReturn, such as
                                // the success consumer. The error is logged and goes no further.
                                Timber.e(throwable);
                            }
                        });
                        return Observable.just(accessTokenResponse);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This is the last handler of the chain, so a failure from any earlier
                        // step, including one already recorded above, is recorded again here under
                        // the send tag.
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });

    }

    /**
     * Runs the same registration steps as basRegisterAccessToken, but REG_FINISH goes to the
     * auth-code endpoint and the reply is parsed as an auth code with no session check. Unlike the
     * access-token flow, the result is emitted only after the notification email finishes. An
     * email failure still yields the auth code, because onErrorReturn turns it into false.
     */
    Observable<AuthCodeResponse> basRegisterAuthCode(final UserInfo userInfo, final String sessionId, final String uuid,
                                                     final String datToken, final boolean sendBioChangedEmail) {
        return this.basRegisterInit(userInfo, sessionId, uuid, datToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String registerInitResponse) throws Exception {
                        Timber.i("registerInitResponse response:\n%s", registerInitResponse);
                        return createFidoMessageForInit(registerInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                AppSDK2.Operation.REG.name(), sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMessage) throws Exception {
                        // true makes buildBasRegisterFinishRequest pick API_REG_CODE_FINISH.
                        return basRegisterFinish(userInfo, sessionId, uuid, fidoMessage, true, datToken);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        updateFidoMessageForFinish(s);
                    }
                })
                .map(new Function<String, AuthCodeResponse>() {
                    @Override
                    public AuthCodeResponse apply(String basRegFinishResult) throws Exception {
                        // No session validity check here, unlike basRegisterAccessToken; only the
                        // parse helper decides whether the reply is usable.
                        return Utility.parseRasAuthCodeResponse(userInfo.getMsisdn(),
                                basRegFinishResult, sessionActions, rasPrefs);
                    }
                })
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AuthCodeResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final AuthCodeResponse authCodeResponse) throws Exception {
                        // The uuid for the email comes from the parsed auth code, not from the
                        // uuid argument.
                        return EmailAgentImpl.getInstance().sendEmail(sendBioChangedEmail ? TemplateId.getBioTemplateChange(context) : TemplateId.getBioTemplateCreation(context),
                                datToken, authCodeResponse.getauthCode().getUuid(), userInfo, context)
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                })
                                .map(new Function<Boolean, AuthCodeResponse>() {
                                    @Override
                                    public AuthCodeResponse apply(Boolean aBoolean) throws Exception {
                                        // The auth code passes through unchanged whatever the
                                        // email returned.
                                        return authCodeResponse;
                                    }
                                });
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Validates input, waits for any pending client init, asks DorroTro for a REG message and
     * posts it as REG_INIT, then emits the raw body of a 200 reply. Validation runs at
     * subscription, so a null userInfo, disabled bio or empty sessionId reaches the subscriber as
     * an error instead of being thrown by this call.
     */
    private Observable<String> basRegisterInit(final UserInfo userInfo, final String sessionId, final String uuid, final String datToken) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                }
                // Checked before sessionId, so a user with bio disabled gets BIO_NOT_ENABLED even
                // when sessionId is also empty.
                if (!userInfo.isBioEnabled()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_ENABLED, "bio feature is not enabled");
                }
                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }

                // Asks the DorroTro client for a REG message. dorroTro must already be set, for
                // example by initDorroTroForReg.
                Thread initThread = regInitThread;
                if (initThread != null) {
                    // Joining means the REG message below is requested only after that thread's
                    // dorroTro.init() and first REG call have finished. The field is read once
                    // into a local so the null check and the join act on the same thread.
                    initThread.join();
                }
                String fidoMessage = buildDorroTroInitRegMessage();
                GeneralRequest basRegisterInitRequest = buildBasRegisterInitRequest(userInfo,
                        sessionId, uuid, fidoMessage, datToken);
                // One request per subscription; subscribing again repeats the client REG call and
                // the POST.
                emitter.onNext(basRegisterInitRequest);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                // The send action carries the target URL under ACTION_API_NAME.
                SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                        "BAS: REG_INIT", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .build();
                sessionActions.add(sessionAction);
                GenerateRemReport.addSessionAction(sessionAction);
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {
                // The extra headers are computed from the final URL and body, so they are added
                // only after the request is fully built.
                Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(), generalRequest.getBody(), generalRequest.getHeaders());
                // Sets the network layer's context before the send. Register init and finish and
                // auth init and finish do this; deregistration and listing do not.
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Reg Init");
                return networkCallable.applyHeaders(headers)
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                // Only exactly 200 counts as success. Any other status, other 2xx
                                // codes included, closes the response and throws a service
                                // exception whose code is looked up from the status text; for
                                // example a 401 becomes ExceptionCode.get("401"), with the HTTP
                                // reason phrase as the message.
                                if (response.code() == 200) {
                                    // string() reads the whole body and closes it.
                                    return response.body().string();
                                }
                                response.close();
                                throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                            }
                        });
            }
        })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                "BAS: REG_INIT", sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            // Fallback code for errors that are not ASDKException, such as JSON or
                            // I/O errors.
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                // An ASDKException carries its own code, which is logged in place
                                // of the fallback.
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                    "BAS: REG_INIT", sntp.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Posts the client's answer from the init step as REG_FINISH and emits the raw body of a 200
     * reply. isAuthCode only chooses the endpoint, and dat goes into the authorization header. It
     * runs the same input checks as basRegisterInit except the bio-enabled check.
     */
    private Observable<String> basRegisterFinish(final UserInfo userInfo, final String sessionId, final String uuid, final String fidoMessage, final boolean isAuthCode, final String dat) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                }
                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }

                // Built at subscription time, after the init reply has been processed, so the
                // language and device fields reflect that moment.
                GeneralRequest basRegisterFinishRequest = buildBasRegisterFinishRequest(userInfo,
                        sessionId, uuid, fidoMessage, isAuthCode, dat);
                emitter.onNext(basRegisterFinishRequest);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                        "BAS: REG_FINISH", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", generalRequest.getUrl())
                        .build();
                sessionActions.add(sessionAction);
                GenerateRemReport.addSessionAction(sessionAction);
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {
                Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(), generalRequest.getBody(), generalRequest.getHeaders());
                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Reg Finish");
                return networkCallable.applyHeaders(headers)
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                if (response.code() == 200) {
                                    return response.body().string();
                                }
                                response.close();
                                throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                            }
                        })
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                Timber.i("updateFido: %s", s);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .share();
            }
        })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Unlike the init step, the response action is built from the reply itself
                        // by SessionAction.fromRasResponse.
                        SessionAction sessionAction = SessionAction.fromRasResponse(s,
                                "BAS_Response",
                                "BAS: REG_FINISH",
                                sntp.getCurrentTimeFromNetwork());
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                    "BAS: REG_FINISH", sntp.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Builds the AUTH_FINISH request. Besides the common fields it reports device biometric
     * capability, enrollment and the user's registered flag. The endpoint is chosen with
     * isFromPush first: push gives API_AUTH_FINISH_VERIFY, otherwise isAuthCode gives
     * API_AUTH_CODE_FINISH, otherwise API_AUTH_FINISH. So a push request with isAuthCode true
     * still goes to the verify endpoint.
     */
    private GeneralRequest buildBasAuthFinishRequest(UserInfo userInfo, String uuid, String fidoMessage, String dat, boolean isAuthCode, boolean isFromPush) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("message", fidoMessage);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", generateIamJson());
        jsonBody.put("user_id", userInfo.getUserId());
        jsonBody.put("uuid", uuid);
        jsonBody.put("platform", PLATFORM);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        // These device flags are sent as the strings "true" or "false", not as JSON booleans.
        jsonBody.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
        jsonBody.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
        jsonBody.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
        jsonBody.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        // Indented with four spaces. This exact string is both signed and sent as the body, so the
        // body must not be serialized again after signing.
        String jsonStringBody = jsonBody.toString(4);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        // dat is placed in the authorization header unchanged.
        headerMap.put("authorization", dat);
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Signed once content-type, authorization, accept-language and x-device-id are in the map,
        // and before x-authorization itself is added.
        headerMap.put("x-authorization", getPostWithPopToken(headerMap, jsonStringBody));
        Timber.v("buildBasAuthFinishRequest starting...");
        Timber.v("json body" + jsonBody.toString(4));
        Timber.v("flags isAuthCode: " + isAuthCode);
        Timber.v("flags isFromPush: " + isFromPush);
        String endPoint = isFromPush ? getEndpoint("API_AUTH_FINISH_VERIFY") :
                isAuthCode ? getEndpoint("API_AUTH_CODE_FINISH") :
                        getEndpoint("API_AUTH_FINISH");
        // only the header names are logged, the values carry tokens
        Timber.v("headers"+ headerMap.keySet());
        Timber.v("endpoint" + endPoint);
        Timber.v("buildBasAuthFinishRequest finished...");
        return new GeneralRequest.Builder().headers(headerMap).body(jsonStringBody).url(endPoint).build();
    }

    /**
     * Builds REG_FINISH. Unlike the init body it adds platform and a user_id read from the stored
     * prefs value rather than from userInfo. isAuthCode picks API_REG_CODE_FINISH over
     * API_REG_FINISH.
     */
    private GeneralRequest buildBasRegisterFinishRequest(UserInfo userInfo, String sessionId,
                                                         String uuid, String fidoMessage,
                                                         boolean isAuthCode, String dat) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sso_session_id", sessionId);
        jsonBody.put("message", fidoMessage);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", generateIamJson());
        // If the prefs lookup returns null, JSONObject.put removes the key, so the body then
        // carries no user_id at all.
        jsonBody.put("user_id", rasPrefs.get("com.valsaro.userId"));
        jsonBody.put("platform", PLATFORM);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("uuid", uuid);
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
        String jsonStringBody = jsonBody.toString(4);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        headerMap.put("authorization", dat);
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // As in the auth requests, authorization is already in the map when the PoP token is
        // signed.
        headerMap.put("x-authorization", getPostWithPopToken(headerMap, jsonStringBody));
        String endPoint = isAuthCode ? getEndpoint("API_REG_CODE_FINISH") : getEndpoint("API_REG_FINISH");
        return new GeneralRequest.Builder().headers(headerMap).body(jsonStringBody).url(endPoint).build();
    }

    /**
     * Builds REG_INIT. The body carries the SSO session id and the client's REG message but no
     * user_id or platform, and the endpoint is always API_REG_INIT.
     */
    private GeneralRequest buildBasRegisterInitRequest(UserInfo userInfo,
                                                       String ssoId, String uuid,
                                                       String fidoMessage,
                                                       String dat) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sso_session_id", ssoId);
        jsonBody.put("message", fidoMessage);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", generateIamJson());
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("uuid", uuid);
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        String jsonStringBody = jsonBody.toString(4);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // the PoP token is signed before the authorization header is added
        headerMap.put("x-authorization", getPostWithPopToken(headerMap, jsonStringBody));
        headerMap.put("authorization", dat);

        String endPoint = getEndpoint("API_REG_INIT");
        return new GeneralRequest.Builder().headers(headerMap).body(jsonStringBody).url(endPoint).build();
    }


    /**
     * Builds AUTH_INIT with the client's AUTH message, a user_id from userInfo and platform.
     * Headers are added in the same order as for the finish request, so authorization is covered
     * by the PoP signature.
     */
    private GeneralRequest buildBasAuthInitRequest(UserInfo userInfo, String uuid,
                                                   String fidoMessage, String dat) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("message", fidoMessage);
        jsonBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        jsonBody.put("trans_id", userInfo.getTransId());
        jsonBody.put("iam", generateIamJson());
        jsonBody.put("user_id", userInfo.getUserId());
        jsonBody.put("uuid", uuid);
        jsonBody.put("platform", PLATFORM);
        jsonBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        jsonBody.put("biometryType", BasUtils.getBioMetricType(activity));
        jsonBody.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
        String jsonStringBody = jsonBody.toString(4);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        headerMap.put("authorization", dat);
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headerMap.put("x-authorization", getPostWithPopToken(headerMap, jsonStringBody));
        String endPoint = getEndpoint("API_AUTH_INIT");
        Timber.v("buildBasAuthInitRequest start...");
        Timber.v("body: " + jsonBody.toString(4));
        // only the header names are logged, the values carry tokens
        Timber.v("headers: " + headerMap.keySet());
        Timber.v("endpoint: " + endPoint);
        Timber.v("buildBasAuthInitRequest end...");
        return new GeneralRequest.Builder().headers(headerMap).body(jsonStringBody).url(endPoint).build();
    }

    /**
     * Copies the OAuth parameters held in RunTimeVariables into the iam object sent with register
     * and auth requests. A key missing from the map yields null, and JSONObject.put removes a key
     * whose value is null, so absent parameters are left out of the object rather than causing a
     * failure.
     */
    private JSONObject generateIamJson() throws ASDKException {
        JSONObject iamParams = new JSONObject();
        Map<String, String> oauthParams = RunTimeVariables.getInstance().getOauthParams();
        try {
            iamParams.put("client_id", oauthParams.get("client_id"));
            iamParams.put("access_type", oauthParams.get("access_type"));
            iamParams.put("approval_prompt", oauthParams.get("approval_prompt"));
            iamParams.put("response_selection", oauthParams.get("response_selection"));
            iamParams.put("display", oauthParams.get("display"));
            iamParams.put("scope", oauthParams.get("scope"));
            iamParams.put("response_type", oauthParams.get("response_type"));
            // language is the only field here not taken from the OAuth map.
            iamParams.put("language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
            iamParams.put("redirect_uri", oauthParams.get("redirect_uri"));
            iamParams.put("state", oauthParams.get("state"));
            iamParams.put("re_auth", oauthParams.get("re_auth"));
        } catch (JSONException e){
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Required keys are missing in oauth params");
        }
        return iamParams;
    }

    /**
     * Takes the server's init response and pulls out its UAF message, failing on any error status.
     * Returns the DorroTro client's reply, which becomes the "message" of the finish request.
     */
    private String createFidoMessageForInit(String registerInitResult) throws ASDKException {
        // The whole raw reply is logged at debug level before parsing.
        Timber.d(registerInitResult);
        // full=true makes extractProtocolMessage return the message field on an accepted status
        // instead of null.
        String regInitMessage = extractProtocolMessage(registerInitResult, true);
        String fidoMessage;
        Timber.d("createFidoMessageForInit/result: " + regInitMessage);
        // WITH_RESPONSE waits for the client's answer, which becomes the message of the finish
        // request.
        fidoMessage = dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, regInitMessage);
        // logDorroTro does more than log: a non-empty answer that is not Base64-encoded JSON makes
        // it throw, which fails this step.
        logDorroTro("client DorroTro response", fidoMessage);
        return fidoMessage;
    }



    /**
     * Hands the server's finish message to the DorroTro client without waiting for a reply. Errors
     * from extractProtocolMessage still propagate and fail the flow. Only an ASDKException from
     * the client call itself is logged and dropped.
     */
    private void updateFidoMessageForFinish(String response) throws ASDKException{

        Timber.i("updateFidoMessageForFinish: %s", response);

        // An error status or a missing message here throws, and that failure is not caught below.
        String regFinishMessage = extractProtocolMessage(response, true);
        if (regFinishMessage != null) {
            try {
                // WITHOUT_RESPONSE: the client's return value is not used.
                dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITHOUT_RESPONSE, regFinishMessage);
            } catch (ASDKException exception) {
                Timber.d(exception);
                return;
            }
        }
    }

    /**
     * Authentication ending in an auth code: AUTH_INIT, client processing of the server message,
     * AUTH_FINISH, a client update with the finish reply, then parsing. For a push request the
     * parsed result is emitted without needing KEY_AUTH_CODE in the reply; otherwise a reply
     * without that key fails the flow with SERVER_ACTIONS carrying the raw reply.
     */
    Observable<AuthCodeResponse> basAuthCode(final UserInfo userInfo, final String uuid, final String dat, final boolean isFromPush){
        return this.basAuthInit(userInfo, uuid, dat)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String basAuthInitResult) throws Exception {
                        // The client's answer is computed when this function runs, and the AUTH
                        // session action is recorded only once that answer exists.
                        return Observable.just(createFidoMessageForInit(basAuthInitResult)).doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String dorrotroFido) throws Exception {
                                Timber.v("fidoMessage ok: " + dorrotroFido);
                                SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                        AppSDK2.Operation.AUTH.name(), sntp.getCurrentTimeFromNetwork()).build();
                                sessionActions.add(sessionAction);
                                GenerateRemReport.addSessionAction(sessionAction);
                            }
                        }).doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.v("fidoMessage failed: "  + throwable.getMessage());
                                if (throwable != null && throwable.getMessage() != null) {
                                    SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                            throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                                    sessionActions.add(sessionAction);
                                    GenerateRemReport.addSessionAction(sessionAction);
                                }
                            }
                        });
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String dorrotroFidoAuthMessage) throws Exception {
                        // isAuthCode is always true in this flow, while isFromPush switches
                        // between the verify endpoint and the auth-code endpoint.
                        return basAuthFinish(userInfo, uuid, dorrotroFidoAuthMessage, dat, true, isFromPush)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String response) throws Exception {
                                        Timber.v("basAuthFinish success");
                                        // The finish reply goes back to the client before it is
                                        // parsed; an error status in it fails the flow at this
                                        // point.
                                        updateFidoMessageForFinish(response);
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("basAuthFinish failed: "  + throwable.getMessage());
                                    }
                                });
                    }
                }).flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final String response) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AuthCodeResponse> emitter) throws Exception {
                                // Parsed first, so a parse failure wins over the key check below.
                                // The reply is then read again as JSON only to test for
                                // KEY_AUTH_CODE.
                                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(userInfo.getMsisdn(),
                                        response, sessionActions, rasPrefs);
                                JSONObject authCodeResponseJson = new JSONObject(response);
                                // For example, a non-push reply with an accepted statusCode and a
                                // message but no authorization_code_response key fails with
                                // SERVER_ACTIONS, and the message of that exception is the whole
                                // reply.
                                if (isFromPush || authCodeResponseJson.has(KEY_AUTH_CODE)) {
                                    emitter.onNext(authCodeResponse);
                                    emitter.onComplete();
                                } else {
                                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS, response);
                                }
                            }
                        })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (throwable != null && throwable.getMessage() != null) {
                                            SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                                            sessionActions.add(sessionAction);
                                            GenerateRemReport.addSessionAction(sessionAction);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Runs the same authentication steps as basAuthCode, but AUTH_FINISH goes to API_AUTH_FINISH
     * and the reply is parsed as an access token. A reply without a token key fails with
     * SERVER_ACTIONS.
     */
    Observable<AccessTokenResponse> basAuthAccessToken(final UserInfo userInfo, final String uuid, final String dat) {
        return this.basAuthInit(userInfo, uuid, dat)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String basAuthInitResult) throws Exception {
                        return Observable.just(createFidoMessageForInit(basAuthInitResult)).doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String dorrotroFido) throws Exception {
                                Timber.v("fidoMessage ok: " + dorrotroFido);
                                SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                        AppSDK2.Operation.AUTH.name(), sntp.getCurrentTimeFromNetwork()).build();
                                sessionActions.add(sessionAction);
                                GenerateRemReport.addSessionAction(sessionAction);
                            }
                        }).doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.v("fidoMessage failed: "  + throwable.getMessage());
                                if (throwable != null && throwable.getMessage() != null) {
                                    SessionAction sessionAction = new SessionAction.Builder("Nok_Nok",
                                            throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                                    sessionActions.add(sessionAction);
                                    GenerateRemReport.addSessionAction(sessionAction);
                                }
                            }
                        });
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String dorrotroFidoAuthMessage) throws Exception {
                        // false, false makes buildBasAuthFinishRequest pick API_AUTH_FINISH.
                        return basAuthFinish(userInfo, uuid, dorrotroFidoAuthMessage, dat, false, false)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        Timber.v("success");
                                        updateFidoMessageForFinish(s);
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("failed: "  + throwable.getMessage());
                                    }
                                });
                    }
                }).flatMap(new Function<String, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final String s) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AccessTokenResponse> emitter) throws Exception {
                                AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userInfo.getMsisdn(), s, sessionActions, rasPrefs, dat);
                                JSONObject authCodeResponseJson = new JSONObject(s);
                                // Examples: a reply with "token" and a parsed action "X" is
                                // emitted with no session check; with "token" but an empty or null
                                // action, the SSO session must pass isSessionValid, otherwise the
                                // flow fails with NO_SESSION.
                                if (authCodeResponseJson.has("token")) {
                                    String action = accessTokenResponse.getAction();
                                    if (action != null && !action.isEmpty()){
                                        emitter.onNext(accessTokenResponse);
                                        emitter.onComplete();
                                    } else if (Utility.isSessionValid(accessTokenResponse.getAccessToken().getSsoSessionId(),
                                            accessTokenResponse.getAccessToken().getSsoSessionTtl())) {
                                        emitter.onNext(accessTokenResponse);
                                        emitter.onComplete();
                                    } else {
                                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, "session is expired or invalid");
                                    }
                                } else {
                                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS, s);
                                }
                            }
                        }).doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable != null && throwable.getMessage() != null) {
                                    SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                            throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                                    sessionActions.add(sessionAction);
                                    GenerateRemReport.addSessionAction(sessionAction);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Creates and initializes DorroTro on first use, then asks it for an AUTH message and sends
     * AUTH_INIT.
     */
    private Observable<String> basAuthInit(final UserInfo userInfo, final String uuid, final String dat) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                dorroTroInit();
                // The AUTH message is logged right after. A non-empty message that is not
                // Base64-encoded JSON throws there and fails the flow before any request is sent.
                String fidoMessage = dorroTro.initOperation(AppSDK2.Operation.AUTH);
                logDorroTro("client INIT_AUTH", fidoMessage);
                GeneralRequest basAuthInitRequest = buildBasAuthInitRequest(userInfo, uuid, fidoMessage, dat);
                emitter.onNext(basAuthInitRequest);
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        Timber.v("basAuthInit" + generalRequest);
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Send", "BAS: AUTH_INIT",
                                sntp.getCurrentTimeFromNetwork()).addExtraAction("ACTION_API_NAME", generalRequest.getUrl()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("basAuthInit" + throwable.getMessage());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(GeneralRequest basAuthInitRequest) throws Exception {
                        // Extra auth headers are derived from the finished request, the same way
                        // as in the register steps.
                        Map<String, String> headers = auth.addAuthHeaders(basAuthInitRequest.getUrl(), basAuthInitRequest.getBody(), basAuthInitRequest.getHeaders());

                        networkCallable.setName("Bas Auth Init");
                        NetH.INSTANCE.setContext(context);
                        return networkCallable.applyHeaders(headers)
                                .applyUrl(basAuthInitRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(basAuthInitRequest.getBody())
                                .asObservable()
                                .observeOn(Schedulers.io())
                                .cast(Response.class)
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        // The body is read before the status is checked, so a 404
                                        // error body can supply the message. Reading it also
                                        // closes it, so the error path needs no separate close.
                                        String body = response.body().string();
                                        if (response.code() == 200) {
                                            return body;
                                        } else {
                                            String message = response.message();
                                            // Example: a 404 with body {"error_description":"no
                                            // user"} throws with message "no user"; an empty
                                            // error_description, or a 404 body without that text,
                                            // falls back to the HTTP reason phrase. Other non-200
                                            // statuses always use the reason phrase. A 404 body
                                            // containing the text but not valid JSON throws
                                            // JSONException instead.
                                            if (response.code() == 404 && body.contains("error_description")){
                                                JSONObject jsonObject = new JSONObject(body);
                                                message = jsonObject.getString("error_description").isEmpty() ?
                                                        response.message() : jsonObject.getString("error_description");
                                            }
                                            ExceptionCode code = ExceptionCode.get(String.valueOf(response.code()));
                                            throw ExceptionHandler.getInstance().getServiceException(code, message);
                                        }
                                    }
                                });
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Timber.v("basAuthInit response: " + s);
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Response", "BAS: AUTH_INIT",
                                sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("basAuthInit error: " + throwable.getMessage());
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response", "BAS: AUTH_INIT",
                                    sntp.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }



    /**
     * Posts the client's AUTH answer as AUTH_FINISH and emits the raw body of a 200 reply. The two
     * flags only steer the choice of endpoint in buildBasAuthFinishRequest.
     */
    private Observable<String> basAuthFinish(final UserInfo userInfo, final String uuid, final String fidoMessage,
                                             final String dat, final boolean isAuthCode, final boolean isFromPush) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
                }
                // Built at subscription, once the client's answer is available.
                GeneralRequest basAuthFinishRequest = buildBasAuthFinishRequest(userInfo, uuid, fidoMessage, dat, isAuthCode, isFromPush);
                emitter.onNext(basAuthFinishRequest);
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        Timber.v("basAuthFinish request: " + generalRequest);
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Send", "BAS: AUTH_FINISH",
                                sntp.getCurrentTimeFromNetwork()).addExtraAction("ACTION_API_NAME", generalRequest.getUrl()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(GeneralRequest generalRequest) throws Exception {
                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(), generalRequest.getBody(), generalRequest.getHeaders());
                        NetH.INSTANCE.setContext(context);
                        networkCallable.setName("Bas Auth Finish");
                        return networkCallable.applyHeaders(headers)
                                .applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(generalRequest.getBody())
                                .asObservable()
                                .observeOn(Schedulers.io())
                                .cast(Response.class)
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        if (response.code() == 200) {
                                            return response.body().string();
                                        }
                                        response.close();
                                        throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(response.code())), response.message());
                                    }
                                });
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Timber.v("basAuthFinish authFinish");
                        // The response action is derived from the reply itself, as in REG_FINISH.
                        SessionAction sessionAction = SessionAction.fromRasResponse(s, "BAS_Response",
                                "BAS: AUTH_FINISH", sntp.getCurrentTimeFromNetwork());
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("basAuthFinish failure: " + throwable.getMessage());
                        if (throwable != null && throwable.getMessage() != null) {
                            // Same fallback as in the other steps: TMO_ERROR_UNKNOWN unless the
                            // error is an ASDKException carrying its own code.
                            String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                errorCode = ((ASDKException) throwable).getCode();
                            }
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response", "BAS: AUTH_FINISH",
                                    sntp.getCurrentTimeFromNetwork())
                                    .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                    .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                    .build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Asks the DorroTro client to start a REG operation and returns its message; dorroTro must already
     * be set.
     */
    private String buildDorroTroInitRegMessage() throws ASDKException {
        return dorroTro.initOperation(AppSDK2.Operation.REG);
    }

    /**
     * Init DorroTro without Bio Capability check
     * Preferred method for registration
     */
    public void initDorroTroForReg(){
        if (dorroTro == null) {
            dorroTro = new DorroTro(activity);
        }
        // The activity-bound DorroTro object is created on the calling thread. Init and a first REG
        // operation run on a new thread; its result is discarded and its errors are only logged.
        // Nothing here waits for that thread. Init runs again on every call, even when dorroTro
        // already exists.
        regInitThread = new Thread(() -> {
            try {
                dorroTro.init();
                // The REG message produced here is discarded; basRegisterInit requests its own
                // after joining this thread.
                buildDorroTroInitRegMessage();
            }  catch (ASDKException e) {
                Timber.e(e);
            }
       });
        // Each call replaces regInitThread, and basRegisterInit joins whichever thread the field
        // holds when it subscribes.
        regInitThread.start();
    }

    /**
     * Turns a server reply into the message for the DorroTro client, or throws. The
     * error_description check runs before the status code, so a reply carrying both fails on the
     * description. Malformed JSON becomes a PARSE system exception through the catch at the end.
     */
    private String extractProtocolMessage(String postInitResult, boolean full) throws ASDKException {
        try {
            JSONObject postInitResultJson = new JSONObject(postInitResult);
            String uafResultStatusCode;
            if (postInitResultJson.has("error_description")) { // FIDO error
                String code = postInitResultJson.getString("error_description");
                // An empty error_description is ignored, and the status code decides instead.
                if (! code.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, code);
                }
            }
            // optString gives "0" when statusCode is missing and the text form when it is a
            // number, so a numeric and a string statusCode match the cases alike.
            uafResultStatusCode = postInitResultJson.optString(KEY_STATUS_CODE, "0");
            Timber.d("UAF statusCode: %s", uafResultStatusCode);
            switch (uafResultStatusCode) {

                case UAF_ACCOUNT_NOT_FOUND:
                case UAF_SUCCESS_STATUS_CODE:
                    if (full) {
                        // getString throws JSONException when message is absent, and the catch
                        // below turns that into PARSE.
                        return postInitResultJson.getString(KEY_MESSAGE);
                    } else {
                        return null;
                    }

                // A missing statusCode lands here, as does a literal "0".
                case "0":
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, "Unable to parse statusCode from response: " + postInitResult);

                default:
                    // Any other code fails with that code included in the message, for example
                    // "uaf server error: 1234" for a statusCode of 1234.
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, "uaf server error: " + uafResultStatusCode);
            }
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
        }
    }

    /**
     * Signs the given headers together with the exact body string, using a new PopImpl for each
     * call. The signature covers whatever headers are in the map at this moment, which is why it
     * matters whether a caller has already added authorization.
     */
    private String getPostWithPopToken(Map<String, String> headers, String jsonStringBody) throws Exception {
        String pop;
        pop = new PopImpl().signPostWithPop(headers, jsonStringBody);
        return pop;
    }

    /**
     * Decodes a client message from Base64 into text with the platform default charset and
     * pretty-prints it as JSON at debug level. Null or empty data only logs "empty". Decoded text
     * that is not JSON throws PARSE, and invalid Base64 makes Base64.decode throw, so both fail
     * the calling flow.
     */
    private void logDorroTro(String message, String data) throws ASDKException {
        if (data != null && data.length() > 0) {

            Timber.d("%s : %s", message, data);
            try {
                String urlDecoded = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
                JSONObject json = new JSONObject(urlDecoded);
                Timber.d("DORROTRO %s : %s", message, json.toString(4));
            } catch (JSONException e) {
                Timber.e(e, "%s : unexpected JSON can't be parsed", message);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
            }
        } else {
            Timber.d("DORROTRO %s : empty", message);
        }
    }

    /**
     * Deletes registrations: creates dorroTro if needed, asks it for a DELETE_REG message, posts
     * it, clears the stored registered flag when a body comes back, and wraps that body and a copy
     * of the session log in a BasDeregisterResponse. When isEmail is true, the result is emitted
     * only after an email with templateId; onErrorReturn turns an email failure into false, so
     * email never fails the flow.
     */
    Observable<BasDeregisterResponse> basDeregistration(final String datToken, final UserInfo userInfo, final String uuid, final boolean isEmail, final TemplateId templateId) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // This block runs on an io thread because of the subscribeOn further down, so the
                // DELETE_REG client call and the PoP signing happen there.
                dorroTroInit();
                String fidoUafMessage = dorroTro.initOperation(AppSDK2.Operation.DELETE_REG);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                jsonObject.put("message", fidoUafMessage);
                jsonObject.put("uuid", uuid);
                jsonObject.put("trans_id", userInfo.getTransId());
                // deleteAll is sent as the JSON number 1, not as a string.
                jsonObject.put("deleteAll", 1);
                jsonObject.put("user_id", userInfo.getUserId());
                jsonObject.put("platform", PLATFORM);
                jsonObject.put("biometryType", BasUtils.getBioMetricType(activity));
                jsonObject.put("DEVICE", DeviceUtils.buildDeviceJson(context));
                jsonObject.put("isPushNotificationEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
                String body = jsonObject.toString(4);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                // Only content-type is in the map when signing; authorization and x-authorization
                // are added afterwards.
                String popToken = getPostWithPopToken(headers, body);
                headers.put("authorization", datToken);
                headers.put("x-authorization", popToken);
                String endPoint = getEndpoint("API_REG_DELETE");
                GeneralRequest generalRequest = new GeneralRequest.Builder().url(endPoint).headers(headers).body(body).build();
                emitter.onNext(generalRequest);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        // Here the send action's text is the URL itself, not a fixed step name as
                        // in the register and auth flows.
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                generalRequest.getUrl(), sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(GeneralRequest generalRequest) throws Exception {
                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                                generalRequest.getBody(), generalRequest.getHeaders());
                        networkCallable.setName("Bas Deregister");
                        return networkCallable.applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(generalRequest.getBody())
                                .applyHeaders(headers)
                                .asObservable()
                                .observeOn(Schedulers.io())
                                .cast(Response.class)
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        // No status check: the body of any response, success or
                                        // error, flows on as the result.
                                        return response.body().string();
                                    }
                                });
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The stored registered flag is cleared whenever a body arrives.
                        rasPrefs.remove("com.valsaro.rassdk.isbasregistered");
                        // The full reply body becomes the action text.
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Response", s,
                                sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                }).map(new Function<String, BasDeregisterResponse>() {
                    @Override
                    public BasDeregisterResponse apply(String s) throws Exception {
                        BasDeregisterResponse basDeregisterResponse = new BasDeregisterResponse();
                        basDeregisterResponse.setResponse(s);
                        // A copy, so later additions to the shared log do not change the list in
                        // the returned response.
                        basDeregisterResponse.setSessionActionList(new ArrayList<>(sessionActions));
                        return basDeregisterResponse;
                    }
                })
                .compose(new ObservableTransformer<BasDeregisterResponse, BasDeregisterResponse>() {
                    @Override
                    public ObservableSource<BasDeregisterResponse> apply(Observable<BasDeregisterResponse> upstream) {
                        // When isEmail is false the upstream passes through untouched and no email
                        // is sent.
                        return isEmail ? upstream.flatMap(new Function<BasDeregisterResponse, ObservableSource<BasDeregisterResponse>>() {
                            @Override
                            public ObservableSource<BasDeregisterResponse> apply(final BasDeregisterResponse basDeregisterResponse) throws Exception {
                                return EmailAgentImpl.getInstance().sendEmail(templateId, datToken, uuid, userInfo, context).onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                }).map(new Function<Boolean, BasDeregisterResponse>() {
                                    @Override
                                    public BasDeregisterResponse apply(Boolean aBoolean) throws Exception {
                                        return basDeregisterResponse;
                                    }
                                });
                            }
                        }) : upstream;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            // Runs after the response handler above, so a failure from the request
                            // or response steps is recorded under both tags.
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Swallows a BadRequestException whose message is JSON with statusCode equal to
     * UAF_ACCOUNT_NOT_FOUND, and rethrows every other exception unchanged. A numeric statusCode is
     * coerced to text by getString. A message that is not JSON, or has no statusCode, throws PARSE
     * instead of the original exception.
     */
    void handleDeregisterFail(final ASDKException exception) throws ASDKException {
        if (exception instanceof BadRequestException) {
            final BadRequestException badRequestException = (BadRequestException) exception;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(badRequestException.getMessage());
                String statuscode = jsonObject.getString(KEY_STATUS_CODE);
                if (UAF_ACCOUNT_NOT_FOUND.equals(statuscode)) {
                    // Returning normally lets the caller treat this deregistration as finished.
                    return;
                }
            } catch (JSONException e1) {
                Timber.e(e1);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e1.getMessage());
            }
        }
        // Reached for non-BadRequest exceptions and for BadRequest replies with any other status
        // code.
        throw exception;
    }

    /**
     * Fetches the registration list. DorroTro is initialized first even though this request carries
     * no FIDO message. The iam object holds only the client id from userInfo, not the full OAuth
     * params. No scheduler is set in this chain, so request building and PoP signing run on the
     * subscribing thread.
     */
    Observable<BasListResponse> basRegistrationList(final String datToken, final UserInfo userInfo, final String uuid) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(final ObservableEmitter<GeneralRequest> emitter) throws Exception {
                dorroTroInit();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                jsonObject.put("uuid", uuid);
                jsonObject.put("trans_id", userInfo.getTransId());
                JSONObject iamObject = new JSONObject();
                iamObject.put("client_id", userInfo.getClientId());
                jsonObject.put("iam", iamObject);
                String body = jsonObject.toString(4);
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("authorization", datToken);
                // Both content-type and authorization are in the map when the PoP token is signed.
                headers.put("x-authorization", getPostWithPopToken(headers, body));
                String endPoint = getEndpoint("API_REG_LIST");
                emitter.onNext(new GeneralRequest.Builder().body(body).headers(headers).url(endPoint).build());
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Send", generalRequest.getUrl(),
                                sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<JSONObject>>() {
                    @Override
                    public ObservableSource<JSONObject> apply(GeneralRequest registerInitRequest) throws Exception {
                        Map<String, String> headers = auth.addAuthHeaders(registerInitRequest.getUrl(), registerInitRequest.getBody(), registerInitRequest.getHeaders());
                        networkCallable.setName("Bas Reg List");
                        return networkCallable.applyUrl(registerInitRequest.getUrl()).
                                applyRequestMethod("POST").
                                applyHeaders(headers).
                                applyPayload(registerInitRequest.getBody()).asObservable().cast(Response.class).
                                map(new Function<Response, JSONObject>() {
                                    @Override
                                    public JSONObject apply(Response response) throws Exception {
                                        // Any status is parsed as JSON; a body that is not a JSON
                                        // object fails the flow with JSONException.
                                        return new JSONObject(response.body().string());
                                    }
                                });
                    }
                })
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                jsonObject.toString(4), sntp.getCurrentTimeFromNetwork()).build();
                        sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Response",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                })
                .map(new Function<JSONObject, BasListResponse>() {
                    @Override
                    public BasListResponse apply(JSONObject jsonObject) throws Exception {
                        BasListResponse basListResponse = new BasListResponse();
                        // The JSON object is stored as it is; no field of the list is interpreted
                        // here.
                        basListResponse.setList(jsonObject);
                        return basListResponse;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs after the response handler above, so a network or parse failure is
                        // recorded twice, once under each tag.
                        if (throwable != null && throwable.getMessage() != null) {
                            SessionAction sessionAction = new SessionAction.Builder("BAS_Send",
                                    throwable.getMessage(), sntp.getCurrentTimeFromNetwork()).build();
                            sessionActions.add(sessionAction);
                            GenerateRemReport.addSessionAction(sessionAction);
                        }
                    }
                });
    }

    /**
     * Resolves a key such as "API_REG_INIT" to a URL in the configuration of the current
     * environment. It is called each time a request is built, so a change of environment between
     * flows takes effect on the next request.
     */
    private String getEndpoint(String endpoint) throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), endpoint);
    }

    /**
     * Reads the environment from the RunTimeVariables instance captured in the constructor.
     */
    public String getEnvironment() {
        return runTimeVariables.getEnvironment();
    }


    /**
     * Creates and initializes DorroTro only the first time. When initDorroTroForReg created it
     * already, init is not repeated here.
     */
    private void dorroTroInit() {
        if (dorroTro == null) {
            dorroTro = new DorroTro(activity);
            dorroTro.init();
        }
    }

}
