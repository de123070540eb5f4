/*
 * Implements the SDK agent as a process-wide singleton. Construction checks its inputs, stores the
 * client id, transaction id and environment in the shared RunTimeVariables singleton, builds the
 * DAT agent and API guard from those values, and starts background DAT fetches. Token requests
 * check for a valid stored session, kept separately for a not-me user: with one, a DAT token is
 * fetched and exchanged through RasAgentImpl; without one, NALActivity is opened, and an action in
 * the server response also reopens it. Biometric flows hand the first DAT response's token to
 * BasAgentImpl, and destroyAgent releases helpers and clears the singleton.
 */
package com.valsaro.asdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.apiguard3.APIGuard;
import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.ShapeApiGuard;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.fcmhandler.FCMHandlerImpl;
import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.util.AndroidUtils;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.ras.profile.ProfileTaskImpl;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * One shared instance is kept in the static field and returned by getInstance; it is rebuilt when
 * a different environment name is requested or after destroyAgent clears it.
 */
public class AsdkImpl implements AsdkAgent {
    /**
     * Optional oauthParams key read by requestAccessToken, requestAccessTokenWith2FA and
     * requestAuthCode to pick the UI language through applyLanguage.
     */
    private static final String LANGUAGE_KEY = "language";
    /**
     * Written only by getInstance(Context, Environment, String, Map) and set back to null by
     * destroyAgent or by an environment change.
     */
    private static AsdkImpl instance;
    /**
     * Built once in the constructor by initDatAgent; every DAT fetch and cached-DAT read in this
     * class goes through it.
     */
    private DatSdkAgent datAgent;
    private ShapeApiGuard shapeApiGuard;
    /**
     * Context captured at construction and used by most helpers here; destroyAgent sets it to
     * null, which is why clearAppStorage checks it.
     */
    private Context context;
    /**
     * Result of the last isDatExpired call, returned by isDatRefreshed; false until isDatExpired
     * or setDatRefresh first runs.
     */
    private boolean datExpired;
    /**
     * View settings handed to every NALActivity start; the constructor creates a default one, and
     * setNalOverride replaces it.
     */
    NalView nalView;

    /**
     * Checks run in order and only the first failing one is reported. The client_id check rejects
     * only a key that is present with a non-null empty value; a map without client_id passes and
     * stores a null client id.
     */
    private AsdkImpl(Context context, Environment environment, String transId, Map<String, String> oauthParams) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        else if (environment == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");
        else if (transId == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "transId is missing");
        else if (oauthParams == null || oauthParams.isEmpty())
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "oauthParams is missing");
        else if (oauthParams.containsKey("client_id") && oauthParams.get("client_id") != null && oauthParams.get("client_id").isEmpty())
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "client_id is missing in oauthParams");

        // Order matters: client id, transaction id and environment must be in RunTimeVariables
        // before initDatAgent, because the DAT builder reads them from there rather than from the
        // arguments.
        this.context = context;
        RunTimeVariables.getInstance().setSdkVersion("10.0.11.97");
        RunTimeVariables.getInstance().setTransId(transId);
        RunTimeVariables.getInstance().setClientId(oauthParams.get("client_id"));
        // Stores the environment name that getInstance later compares against to decide whether to
        // rebuild the singleton.
        initEnvironment(environment);
        FCMHandlerImpl.getInstance().init(context,environment.toString());

        // The DAT agent must exist before the warm-up subscriptions below and before any token
        // request.
        initDatAgent(context);
        // Publishes the API guard into RunTimeVariables so later network calls can find it.
        initShapeApiGuard(context, environment);

        // Subscribing starts the fetch right away at start-up; the result and any error are both
        // dropped, so construction never waits on or fails from this request.
        datAgent.getLDat().subscribe(new Consumer<DatResponse>() {
            @Override
            public void accept(DatResponse datResponse) throws Exception {
                //do nothing
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //do nothing
            }
        });


        // The enriched DAT is fetched in the background only when DatUtils allows it for this
        // context; otherwise no request is made.
        if(canGetEnrichedDat()){
            getEnrichedDatToken().subscribe(new Consumer<DatResponse>() {
                @Override
                public void accept(DatResponse datResponse) throws Exception {
                    //do nothing
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //do nothing
                }
            });
        }
        // Every new instance gets a default NalView, so NALActivity receives a non-null view
        // unless setNalOverride passes null.
        if (nalView == null) {
            nalView = new NalView();
        }
    }

    /**
     * Prepares a fresh interactive login. The session clear, UserInfo setup and keep-me-login
     * reset run when this method is called, not when the Observable is subscribed. The activity
     * starts only on subscription and receives the emitter, so the result comes back through
     * NALActivity. isAuthCodeFlow chooses an auth code result over an access token.
     */
    private <T> Observable<T> openNalActivity(final Context context, final Map<String, String> oauthParams, final boolean isAuthCodeFlow) throws ASDKException {
        // A non-empty session TTL means a previous session exists, so it is cleared before the new
        // login.
        if(!Utility.isSessionTtlEmpty(context)){
            Utility.clearSession();
        }

        // Sets UserInfo up as the primary user with the user id from RasPrefs and a random
        // transaction id, so each login attempt carries its own id.
        UserInfo userInfo = UserInfo.getInstance(context);
        userInfo.bioUpdateEmail(false)
                .clientId(RunTimeVariables.getInstance().getClientId())
                .isPrimaryUser(true)
                .userId(new RasPrefs(context).get("com.valsaro.userId"))
                .transId(UUID.randomUUID().toString());

        RunTimeVariables.getInstance().setKeepMeLogin(false);

        // Each subscription starts another NALActivity, so callers should subscribe once per
        // login.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Timber.i("AsdkImpl: Opening the NALActivity");
                NALActivity.startNalActivity(context, userInfo, isAuthCodeFlow, false, oauthParams, nalView, emitter);
            }
        });
    }

    /**
     * Opens NALActivity to carry out an action that a silent token exchange returned. isNotMeUser
     * chooses which identity the activity works for, and isAuthCodeFlow keeps the caller's result
     * type.
     */
    private <T> Observable<T> openNalActivityForActions(final Context context, final Map<String, String> oauthParams,
                                                        final boolean isAuthCodeFlow, final boolean isNotMeUser, final String action
    ) throws ASDKException {
        if(!Utility.isSessionTtlEmpty(context)){
            Utility.clearSession();
        }
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        runTimeVariables.setKeepMeLogin(false);

        // A not-me user uses the current not-me user id;
        // the primary user uses the id stored in the shared prefs.
        final UserInfo userInfo = UserInfo.getInstance(context);
        // The not-me user id comes from RunTimeVariables; the primary id comes from RasPrefs, as
        // in openNalActivity.
        if(isNotMeUser)
            userInfo.bioUpdateEmail(false)
                    .clientId(RunTimeVariables.getInstance().getClientId())
                    .isPrimaryUser(false)
                    .userId(runTimeVariables.getNotMeUserId())
                    .transId(UUID.randomUUID().toString());
        else {
            userInfo.bioUpdateEmail(false)
                    .clientId(RunTimeVariables.getInstance().getClientId())
                    .isPrimaryUser(true)
                    .userId(new RasPrefs(context).get("com.valsaro.userId"))
                    .transId(UUID.randomUUID().toString());
        }
        // As in openNalActivity, the activity starts only on subscription and reports through the
        // emitter.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                Timber.i("AsdkImpl: Opening the NALActivity to handle actions");
                NALActivity.startNalActivityForActions(context, userInfo, isAuthCodeFlow, action,
                        oauthParams, nalView, emitter);
            }
        });
    }

    /**
     * Blanks the personal fields in UserInfo, then wipes preferences and cookies. An ASDKException
     * from either step is swallowed, so clearUserInfo still reports success. If the UserInfo step
     * throws, the stores are not cleared.
     */
    private void resetUserInfo() {
        try {
            UserInfo.getInstance(context).firstName("")
                    .isBioRegistered(false)
                    .userId("")
                    .isPrimaryUser(true)
                    .msisdn("")
                    .email("")
                    .bioUpdateEmail(false)
                    .logoutFlag(false);
            clearPreferencesAndCookies();
        } catch (ASDKException e) {
            //ignore
        }
    }

    /**
     * Builds the DAT agent from the values the constructor just stored in RunTimeVariables, not
     * from its own parameters, so it must run after those setters.
     */
    private void initDatAgent(Context context) throws ASDKException {
        Timber.d("AsdkImpl: Initialize DAT from Asdk Wrapper");
        datAgent = new DatSdkAgentImpl.DatAgentBuilder()
                        .setClientId(RunTimeVariables.getInstance().getClientId())
                        .setContext(context)
                        .setEnvironment(RunTimeVariables.getInstance().getEnvironment())
                        .setTransId(RunTimeVariables.getInstance().getTransId())
                        .build();
    }

    /**
     * Creates and starts the API guard wrapper for this context and environment; getApiGuard later
     * reads the same wrapper.
     */
    private void initShapeApiGuard(Context context, Environment environment) throws ASDKException {
        if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT,
                    "Environment Parameter is Empty...");
        } else if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT,
                    "Context is empty");
        }
        Timber.d("AsdkImpl: initialize Shape - APIGuard from Asdk Wrapper");
        shapeApiGuard = new ShapeApiGuard(context
                ,environment);
        // initApiGuard runs before getApiGuard so that RunTimeVariables receives the started
        // guard.
        shapeApiGuard.initApiGuard();
        RunTimeVariables.getInstance().setApiGuard((shapeApiGuard.getApiGuard()));
    }

    /**
     * Stores the environment's enum name in RunTimeVariables and loads that environment's
     * configuration. Used both at construction and by setEnvironment.
     */
    private static void initEnvironment(Environment environment) throws ASDKException {
        if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment Parameter is Empty...");
        }
        Timber.d("AsdkImpl: initialize Environment from Asdk Wrapper");
        RunTimeVariables.getInstance().setEnvironment(environment.name());
        EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment.name(), "");
    }

    /**
     * Only the exact value "en" selects English; any other value, for example "fr" or "EN",
     * selects Spanish. The value must be non-null, because equals is called on it.
     */
    private static void applyLanguage(String language) {
        AppLocale appLocale = (language.equals("en")) ? AppLocale.ENGLISH : AppLocale.SPANISH;
        RunTimeVariables.getInstance().setLanguage(appLocale.getId());
    }

    /**
     * Three steps: get a DAT token, exchange it for an auth code through RasAgentImpl, then either
     * return the response or open NALActivity for the action it names.
     */
    private Observable<AuthCodeResponse> requestAuthCodeWithDat(final Context context, final Map<String, String> oauthParams, final boolean isNotMeUser) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // Each DAT response becomes one token emission followed by completion, or an error
                // that wraps the response's ASDKException.
                datAgent.getDat().subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("AsdkImpl: DAT Token" + datResponse.getDatToken());
                        if (datResponse.isSuccess()) {
                            emitter.onNext(datResponse.getDatToken());
                        } else {
                            emitter.onError(new Throwable(datResponse.getASDKException()));
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String dat) throws Exception {
                // The DAT token is the only credential passed to the exchange here; the two other
                // slots are null.
                return RasAgentImpl.getInstance().getAuthCode(context, oauthParams, null, null, dat);
            }
        }).flatMap(new Function<AuthCodeResponse, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AuthCodeResponse response) throws Exception {
                // Marks the login as silent, because this path reached the server without showing
                // the login screen.
                RunTimeVariables.getInstance().setSilentLogin(true);
                String action = response.getAction();
                // No action means the exchange is finished; any action needs user interaction, so
                // the activity opens in auth code mode for the same user kind.
                if (action == null || TextUtils.isEmpty(action))
                    return Observable.just(response);

                return openNalActivityForActions(context, oauthParams, true, isNotMeUser, action);
            }
        });
    }

    /**
     * Clears five preference stores and removes all WebView cookies.
     * CookieSyncManager.createInstance must run before getInstance, which throws
     * IllegalStateException when no instance was created.
     */
    private void clearPreferencesAndCookies() throws ASDKException {
        new RasPrefs(context).clear();
        new Prefs(context).clear();
        new com.valsaro.popsigning.Prefs(context).clear();
        new com.valsaro.forgotpassword.utils.Prefs(context).clear();
        new NetworkTime.Prefs(context).clear();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Same three steps as requestAuthCodeWithDat, but the exchange returns an access token and the
     * activity opens in access token mode.
     */
    private Observable<AccessTokenResponse> requestAccessTokenWithDat(final Context context, final Map<String, String> oauthParams, final boolean isNotMeUser) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // take(1) means only the first DAT response starts an exchange, even if the DAT
                // stream emits again.
                datAgent.getDat().take(1).subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("AsdkImpl: DAT Token" + datResponse.getDatToken());
                        if (datResponse.isSuccess()) {
                            emitter.onNext(datResponse.getDatToken());
                        } else {
                            emitter.onError(new Throwable(datResponse.getASDKException()));
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String dat) throws Exception {
                return RasAgentImpl.getInstance().getAccessToken(context, oauthParams, null, null, dat);
            }
        }).flatMap(new Function<AccessTokenResponse, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AccessTokenResponse response) throws Exception {
                // Passes the response and the stored user id to AndroidUtils.checkRebellionUser
                // before the action is looked at.
                AndroidUtils.checkRebellionUser(response, null, new RasPrefs(context).get("com.valsaro.userId"), context);
                RunTimeVariables.getInstance().setSilentLogin(true);
                String action = response.getAction();
                if (action == null || TextUtils.isEmpty(action))
                    return Observable.just(response);

                return openNalActivityForActions(context, oauthParams, false, isNotMeUser, action);
            }
        });

    }

    /**
     * Rebuilds the arguments from RunTimeVariables and AsdkContextProvider. Environment.valueOf
     * throws before the checks below if no environment name is stored or the name does not match.
     * Because the environment comes from the same stored name, this overload never triggers the
     * environment-change rebuild.
     */
    public static synchronized AsdkImpl getInstance() throws ASDKException {

        Environment environment = Environment.valueOf(RunTimeVariables.getInstance().getEnvironment());
        Context context = AsdkContextProvider.context;
        if (context == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        else if (environment == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");

        // The rebuilt map holds only client_id, which is enough to pass the non-empty check in the
        // other overload.
        Map<String,String>oauthParams = new HashMap<>();
        oauthParams.put("client_id",RunTimeVariables.getInstance().getClientId());

        return getInstance(context,environment,RunTimeVariables.getInstance().getTransId(), oauthParams);

    }


    /**
     * When the environment name matches the stored one, an existing instance is returned and the
     * new context, transId and oauthParams are ignored. Example: a first call with environment A
     * and transId t1 builds the instance; a second call with A and t2 returns it and keeps t1; a
     * call with B builds a new one.
     */
    public static synchronized AsdkImpl getInstance(Context context, Environment environment,
                                                    String transId, Map<String, String> oauthParams
    ) throws ASDKException {
        if (context == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        else if (environment == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");
        else if (transId == null)
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "transId is missing");
        else if (oauthParams == null || oauthParams.isEmpty())
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "oauthParams is missing");

        // release instance if environment changed.
        if(environment != null && !environment.name().equals(RunTimeVariables.getInstance().getEnvironment()))
            instance = null;

        // The constructor stores the new environment name, so a later call with the same
        // environment reuses this instance.
        if (instance == null) {
            instance = new AsdkImpl(context, environment, transId, oauthParams);
        }
        return instance;
    }


    /**
     * Stores oauthParams for later requests, takes the first DAT response, and on success runs the
     * biometric access-token login with UserInfo, the current UUID and the DAT token. A failed DAT
     * response becomes an error wrapping its ASDKException.
     */
    @Override
    public Observable<AccessTokenResponse> authenticateBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        /* save oauthParams for future requests */
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        // Looked up when this method is called, so the agent is bound to this activity before
        // subscription.
        final BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
            @Override
            public ObservableSource<AccessTokenResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    return basAgent.basAuthAccessToken(UserInfo.getInstance(context), RasAgentImpl.getInstance().getCurrentUUID(activity), datResponse.getDatToken());
                }
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Same flow as authenticateBio, but it asks BasAgentImpl for an auth code, passing false as
     * the last flag.
     */
    @Override
    public Observable<AuthCodeResponse> authenticateBioAuthCode(Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
            @Override
            public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    return basAgent.basAuthCode(UserInfo.getInstance(context), RasAgentImpl.getInstance().getCurrentUUID(activity), datResponse.getDatToken(), false);
                }
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Delegates to a carrier check in DatUtils; getDatToken uses it to prefer the AKA token.
     */
    @Override
    public boolean canGetAkaDat() {
        return DatUtils.isCarrierTMobile(context);
    }

    /**
     * Also decides at construction whether the enriched DAT is fetched in the background.
     */
    @Override
    public boolean canGetEnrichedDat() {
        return DatUtils.canGetEnrichedDat(context);
    }

    @Override
    public void clearAppStorage() {
        /*The context is null once destroyAgent has been called.
        Hence check for null before invoking the functions.*/
        if (context != null) {
            AndroidUtils.deleteCache(context);
        }
    }

    /**
     * Online and biometric-registered: deregister first, then reset local data and report success;
     * if deregistration fails, only the error listener fires, carrying the message alone, and
     * local data is kept. Otherwise, local data is reset and success is reported at once. An
     * ASDKException thrown while setting this up goes to the error listener.
     */
    @Override
    public void clearUserInfo(Activity activity, final SuccessListener successListener, final ErrorListener errorListener) {
        NetworkUtils networkUtils = NetworkUtils.getInstance(activity);
        try {
            if(networkUtils.isNetworkAvailable() && UserInfo.getInstance(activity).isBioRegistered()) {
                // deRegisterBio stores the null oauthParams in RunTimeVariables, replacing any
                // saved map.
                deRegisterBio(activity, null).subscribe(new Consumer<BasDeregisterResponse>() {
                    @Override
                    public void accept(BasDeregisterResponse deregisterResponse) throws Exception {
                        // After de-registration, clear PII from App storage.
                        resetUserInfo();
                        successListener.onSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If De-register API fails., send error listener.
                        errorListener.onError(new ASDKException(throwable.getMessage()));
                    }
                });
            } else{
                // Without network or bio registration, clear PII from App storage &
                // send success listener (de-register not applicable).
                resetUserInfo();
                successListener.onSuccess();
            }

        } catch (ASDKException exp) {
            errorListener.onError(exp);
        }
    }

    /**
     * Takes the first DAT response and, on success, asks BasAgentImpl to deregister using the
     * template id that TemplateId supplies for deletion.
     */
    @Override
    public Observable<BasDeregisterResponse> deRegisterBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        final BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<BasDeregisterResponse>>() {
            @Override
            public ObservableSource<BasDeregisterResponse> apply(DatResponse datResponse) throws Exception {
                // The UUID is read before the success check, so it is read even when the DAT
                // response failed.
                String currentUUID = RasAgentImpl.getInstance().getCurrentUUID(activity);
                if (datResponse.isSuccess()) {
                    return basAgent.basDeRegister(datResponse.getDatToken(), UserInfo.getInstance(context), currentUUID,
                            true, TemplateId.getBioTemplateDelete(activity.getApplicationContext()));
                }
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Releases shared helpers and then clears the singleton. The steps inside try run in order; if
     * one throws ASDKException, the rest are skipped with no report. After this, instance and
     * context are null, so a new getInstance call builds a fresh agent.
     */
    @Override
    public void destroyAgent() {
        NetH.INSTANCE.releaseContext();
        Utility.release();
        NetworkUtils.getInstance(context).onDestroy();
        try{
            UserInfo.getInstance(context).onDestroy();
            NetworkTime.getInstance(context).onDestroy();
            com.valsaro.popsigning.NetworkUtils.init(context).destroy();
            // The instance's context is cleared before the reference is dropped, so code that
            // still holds this object sees null; clearAppStorage checks for this.
            instance.context = null;
            instance = null;
            // Runs on this object's own field, which stays reachable after the static reference is
            // cleared.
            datAgent.disconnect();
            FCMHandlerImpl.getInstance().release();

            // release leaks
            KeyAgentImpl.getInstance().releaseLeaks();
            RsaKeyPairHelper.getInstance().release();

        } catch (ASDKException e){
            //ignore
        }
    }

    /**
     * Returns the cached AKA token, wrapped with an empty action list, when DatUtils finds it less
     * than an hour old and it is non-empty; otherwise fetches a new one. The age check runs before
     * the empty check.
     */
    @Override
    public Observable<DatResponse> getAKADAT() throws ASDKException {
        if(DatUtils.isDATLessThanHour(datAgent.getCurrentAka()) && !datAgent.getCurrentAka().isEmpty()){
            ArrayList<SessionAction> arrayList = new ArrayList<>();
            return Observable.just(new DatResponse(datAgent.getCurrentAka(), arrayList));
        }
        return datAgent.getAkaDat();
    }

    /**
     * Always fetches; unlike getAKADAT it never returns the cached token.
     */
    public Observable<DatResponse> getAkaDatToken() {
        return datAgent.getAkaDat();
    }

    @Override
    public String getAkaToken() throws ASDKException {
        return datAgent.getCurrentAka();
    }

    public APIGuard getApiGuard() {
        return shapeApiGuard.getApiGuard();
    }

    @Override
    public AccessToken getCurrentAccessToken() throws ASDKException {
        return RasAgentImpl.getInstance().getAccessToken(context);
    }

    /**
     * Returns null instead of throwing when the DAT agent fails; the failure is only logged.
     */
    @Override
    public String getCurrentDat() {
        String currentDat = null;
        try {
            currentDat = datAgent.getCurrentDat();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return currentDat;
    }

    /**
     * Same null-on-failure rule, but reads the token for the DAT version the client asks for.
     */
    @Override
    public String getCurrentDat(int clientDatVersion) {
        String currentDat = null;
        try {
            currentDat = datAgent.getCurrentDat(clientDatVersion);
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return currentDat;
    }

    @Override
    public Observable<DatResponse> getDat() {
        return datAgent.getDat();
    }

    /**
     * Reads the expiry from the current token, which may be null when getCurrentDat failed.
     */
    @Override
    public Date getDatExpiry() throws ASDKException {
        return DatUtils.getExpiry(getCurrentDat());
    }

    /**
     * Fetches through the AKA path, like getAkaDatToken.
     */
    @Override
    public Observable<DatResponse> getDatSilent() throws ASDKException {
        return datAgent.getAkaDat();
    }

    @Override
    public Observable<DatResponse> getDatSilentWithTimeOut() throws ASDKException {
        return null;
    }

    /**
     * Order of preference: AKA, then enriched, then standard. Example: a context where both AKA
     * and enriched are allowed gets the AKA token.
     */
    public Observable<DatResponse> getDatToken() throws ASDKException {
        if (canGetAkaDat())
            return getAkaDatToken();
        else if (canGetEnrichedDat())
            return getEnrichedDatToken();
        else
            return getDat();
    }

    /**
     * Returns 0 when the DAT agent throws.
     */
    @Override
    public int getDatType() {
        int currentDatType = 0;
        try {
            currentDatType = datAgent.getDatType();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return currentDatType;
    }

    @Override
    public void getEUIProfileAppURL(Activity activity, String redirectUrl, String environment, Map<String, String> oauthParams) {

    }

    public Observable<DatResponse> getEnrichedDatToken() {
        return datAgent.getEnrichedDat();
    }

    /**
     * Parses the stored name each time, so it reflects the latest setEnvironment call and throws
     * if no valid name is stored.
     */
    public Environment getEnvironment() {
        return Environment.valueOf(RunTimeVariables.getInstance().getEnvironment());
    }

    /**
     * Same cache rule as getAKADAT, applied to the enriched token: reuse it when under an hour old
     * and non-empty, else fetch.
     */
    @Override
    public Observable<DatResponse> getNetworkEnrichedDAT() throws ASDKException {
        if(DatUtils.isDATLessThanHour(datAgent.getCurrentEnrichedDat()) && !datAgent.getCurrentEnrichedDat().isEmpty()){
            ArrayList<SessionAction> arrayList = new ArrayList<>();
            return Observable.just(new DatResponse(datAgent.getCurrentEnrichedDat(), arrayList));
        }
        return datAgent.getEnrichedDat();
    }


    /**
     * Uses the context passed in, not the stored one, together with the transaction id stored at
     * construction.
     */
    @Override
    public Observable<String> getProfileDetails(Context context, String msisdn, String email) {

        return ProfileTaskImpl.getInstance(context).doV1ProfileCall(RunTimeVariables.getInstance().getTransId(), msisdn, email);
    }

    @Override
    public void getSessionInstanceToken() {
    }

    @Override
    public SprintUserCallBackData getSprintData() {
        return RasAgentImpl.getInstance().getSprintUserCallBackData();
    }

    @Override
    public String getUserId() throws ASDKException {
        return UserInfo.getInstance(context).getUserId();
    }

    /**
     * Returns the flag written by setAKAOff.
     */
    @Override
    public boolean isAKAOff() {
        return RunTimeVariables.getInstance().isAkaTokenReceived();
    }

    /**
     * Reports expired when the session TTL is empty, when no access token could be read, or when
     * the TTL check itself throws.
     */
    @Override
    public boolean isAccessTokenExpired() {
        AccessToken currentAccessToken = null;
        try {
            currentAccessToken = RasAgentImpl.getInstance().getCurrentAccessToken(context);
        } catch (ASDKException e) {
            Timber.w(e);
        }
        // A failure to read the token leaves currentAccessToken null, which on its own makes the
        // result true.
        try {
            return Utility.isSessionTtlEmpty(context) || currentAccessToken == null;
        } catch (ASDKException e) {
            Timber.w(e);
        }
        return true;
    }

    @Override
    public boolean isBioCapable() {
        return BasUtils.isBioCapabale(context);
    }

    @Override
    public boolean isBioEnabled() {
        boolean isBioEnabled = false;
        try {
            isBioEnabled = UserInfo.getInstance(context).isBioEnabled();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return isBioEnabled;
    }

    @Override
    public boolean isBioEnrolled() {
        return BasUtils.isBioEnrolled(context);
    }

    @Override
    public boolean isBioRegistered() {
        boolean isBioRegistered = false;
        try {
            isBioRegistered = UserInfo.getInstance(context).isBioRegistered();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return isBioRegistered;
    }

    /**
     * Defaults to expired, so a failed check reports true. Each call also updates datExpired for
     * isDatRefreshed.
     */
    @Override
    public boolean isDatExpired() {
        boolean isDATExpired = true;
        try {
            isDATExpired = DatUtils.isExpired(getCurrentDat(), context);
        } catch (ASDKException e) {
            Timber.e(e);
        }
       this.datExpired =isDATExpired;
        return isDATExpired;

    }

    /**
     * Returns the value stored by the last isDatExpired call and does not check the token again.
     */
    @Override
    public boolean isDatRefreshed() {
        return datExpired;
    }

    @Override
    public boolean isOptionalMsisdn() {
        return false;
    }

    @Override
    public boolean isProgressSpinnerBackgroundClear() {
        return RunTimeVariables.getInstance().getIsSpinnerBackgroundClear();
    }

    @Override
    public boolean isPushNotificationEnabled() {
        return DeviceUtils.isPushNotificationEnabled(context);
    }

    @Override
    public boolean isSpinnerGone() {
        return false;
    }

    @Override
    public boolean isSprintConfig() {
        return RunTimeVariables.getInstance().isRnRConfigTextHint();
    }

    /**
     * Without a valid session for the current user kind (not-me or primary), it returns a
     * successful LogoutResponse with no server call. Otherwise: DAT token, then
     * RasAgentImpl.logout, then a report. Validation failures return Observable.error instead of
     * throwing.
     */
    @Override
    public Observable<LogoutResponse> logout(final Map<String, String> oauthParams) {
        try {
            if (context == null)
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE, "Context should not be null");
            if (RunTimeVariables.getInstance().isNotMeUser()){
                if (!Utility.isNotMeSessionValid())
                    return Observable.just(new LogoutResponse(true,new ArrayList<SessionAction>()));
            } else if (!Utility.isSessionValid(context))
                return Observable.just(new LogoutResponse(true,new ArrayList<SessionAction>()));

            return Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(final ObservableEmitter emitter) throws Exception {
                    // Each DAT response gives one token or an error, then completion, as in
                    // requestAuthCodeWithDat.
                    datAgent.getDat().subscribe(new Consumer<DatResponse>() {
                        @Override
                        public void accept(DatResponse datResponse) throws Exception {
                            Timber.d("AsdkImpl: DAT Token" + datResponse.getDatToken());
                            if (datResponse.isSuccess()) {
                                emitter.onNext(datResponse.getDatToken());
                            }
                            else {
                                emitter.onError(new Throwable(datResponse.getASDKException()));
                            }
                            emitter.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            emitter.onError(throwable);
                        }
                    });
                }
            }).flatMap(new Function<String, ObservableSource<LogoutResponse>>() {
                @Override
                public ObservableSource<LogoutResponse> apply(String dat) throws Exception {
                    return RasAgentImpl.getInstance().logout(context, oauthParams, dat);
                }
            }).doOnNext(new Consumer<LogoutResponse>() {
                @Override
                public void accept(LogoutResponse logoutResponse) throws Exception {
                    // Session actions are replaced by the report's list, and the report generated,
                    // only when the server returned some actions; an empty list passes through
                    // with no report.
                    if (!logoutResponse.getSessionActions().isEmpty()) {
                        logoutResponse.getSessionActions().clear();
                        logoutResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                        GenerateRemReport.generateRemReport(context,"Logout",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
                    }
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Failed logouts always produce a report, stamped with network time and the
                    // current DAT.
                    GenerateRemReport.generateRemReport(context,"Logout",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
                }
            });
        } catch (ASDKException ex) {
            Timber.e(ex.getMessage());
            return Observable.error(ex);
        }


    }

    @Override
    public boolean managePushToken(String tokenKey, int envtype, String clientID, String transID, String userAgentValue) throws ASDKException {
        return false;
    }


    /**
     * Before registering, UserInfo is reset to the primary user with the stored user id and a
     * fresh transaction id; registration then gets the current session id, the UUID and the DAT
     * token.
     */
    @Override
    public Observable<AccessTokenResponse> registerBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
            @Override
            public ObservableSource<AccessTokenResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    UserInfo userInfo = UserInfo.getInstance(context);
                    userInfo.bioUpdateEmail(false)
                            .clientId(RunTimeVariables.getInstance().getClientId())
                            .isPrimaryUser(true)
                            .userId(new RasPrefs(context).get("com.valsaro.userId"))
                            .transId(UUID.randomUUID().toString());

                    return basAgent.basRegistrationAccessToken(userInfo, RasAgentImpl.getInstance().getCurrentSessionId(activity)
                            , RasAgentImpl.getInstance().getCurrentUUID(activity), datResponse.getDatToken(), false);
                }
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Same preparation as registerBio, but it requests an auth code from BasAgentImpl.
     */
    @Override
    public Observable<AuthCodeResponse> registerBioAuthCode(Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
            @Override
            public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    UserInfo userInfo = UserInfo.getInstance(context);
                    userInfo.bioUpdateEmail(false)
                            .clientId(RunTimeVariables.getInstance().getClientId())
                            .isPrimaryUser(true)
                            .userId(new RasPrefs(context).get("com.valsaro.userId"))
                            .transId(UUID.randomUUID().toString());

                    return basAgent.basRegistrationAuthCode(UserInfo.getInstance(context), RasAgentImpl.getInstance().getCurrentSessionId(activity)
                            , RasAgentImpl.getInstance().getCurrentUUID(activity), datResponse.getDatToken(), false);
                }
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Changes the caller's map in place: a default redirect_uri is added when missing and display
     * is set. It then picks a silent DAT exchange or an interactive login, and every result or
     * error is recorded in a report.
     */
    @Override
    public Observable<AccessTokenResponse> requestAccessToken(final Context context,
                                                              final Map<String, String> oauthParams
    ) {
        Observable<AccessTokenResponse> observable;
        try {
            if (oauthParams == null || oauthParams.size() == 0)
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
            else if (context == null)
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
            // Map the requested language to a supported locale.
            if (oauthParams.containsKey(LANGUAGE_KEY)) {
                applyLanguage(oauthParams.get(LANGUAGE_KEY));
            }

            // A redirect_uri already supplied by the caller is kept.
            if (!oauthParams.containsKey("redirect_uri")) {
                oauthParams.put("redirect_uri", "https://localhost");
            }
                // display is always overwritten, so the access token flow always sends the same
                // value whatever the caller set.
                oauthParams.put("display", "sdk");

            // Not-me with a valid session: silent exchange for the not-me user. Not-me with an
            // invalid session: the not-me user is cleared and the primary login opens. Primary
            // with a valid session: silent exchange. Otherwise: interactive login.
            if(RunTimeVariables.getInstance().isNotMeUser()) {
                if (Utility.isNotMeSessionValid()) {
                    observable = requestAccessTokenWithDat(context, oauthParams, true);
                } else {
                    Utility.clearNotMeUser();
                    observable = openNalActivity(context, oauthParams, false);
                }
            } else if (Utility.isSessionValid(context)) {
                observable = requestAccessTokenWithDat(context, oauthParams,false);
            } else {
                observable = openNalActivity(context, oauthParams,false);
            }
        } catch (ASDKException ex) {
            Timber.e(ex.getMessage());
            observable = Observable.error(ex);
        }
        // Every emitted response has its session actions replaced by the report's list. Errors,
        // including validation failures caught above, also generate a report.
        return observable.doOnNext(new Consumer<AccessTokenResponse>() {
            @Override
            public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                accessTokenResponse.getSessionActions().clear();
                accessTokenResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                GenerateRemReport.generateRemReport(context,"Request access token",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.generateRemReport(context,"Request access token",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
            }
        });

    }

    /**
     * oauthParams must be non-null, because containsKey runs before the try. The map is saved,
     * cookie deletion is turned off, acr_values is set when given, and the call then goes through
     * requestAccessToken, which applies the language again.
     */
    @Override
    public Observable<AccessTokenResponse> requestAccessTokenWith2FA(Context context, Map<String, String> oauthParams, final String acrValues) {

        /* save oauthParams for future requests */
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        RunTimeVariables.getInstance().setShouldDeleteCookies(false);
        if (oauthParams.containsKey(LANGUAGE_KEY)) {
            applyLanguage(oauthParams.get(LANGUAGE_KEY));
        }
        try {
            // A null acrValues leaves any acr_values already in the map unchanged.
            if (acrValues != null)
                oauthParams.put("acr_values", acrValues);
            return this.requestAccessToken(context, oauthParams);
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
            return Observable.error(ex);
        }
    }

    /**
     * Mirrors requestAccessToken step for step, but sets display to "app" and runs every path in
     * auth code mode.
     */
    @Override
    public Observable<AuthCodeResponse> requestAuthCode(final Context context,
                                                        final Map<String, String> oauthParams
    )  {
        Observable<AuthCodeResponse> observable;
        try {
            if (oauthParams == null || oauthParams.size() == 0)
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
            else if (context == null)
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
            // Map the requested language to a supported locale.
            if (oauthParams.containsKey(LANGUAGE_KEY)) {
                applyLanguage(oauthParams.get(LANGUAGE_KEY));
            }

            if (!oauthParams.containsKey("redirect_uri")) {
                oauthParams.put("redirect_uri", "https://localhost");
            }
            oauthParams.put("display", "app");

            // Same routing table as requestAccessToken, with the auth code exchange on the silent
            // paths.
            if(RunTimeVariables.getInstance().isNotMeUser()) {
                if (Utility.isNotMeSessionValid()) {
                    observable = requestAuthCodeWithDat(context, oauthParams, true);
                } else {
                    Utility.clearNotMeUser();
                    observable = openNalActivity(context, oauthParams, true);
                }
            } else if (Utility.isSessionValid(context)) {
                observable = requestAuthCodeWithDat(context, oauthParams,false);
            } else {
                observable = openNalActivity(context, oauthParams,true);
            }
        } catch (ASDKException ex) {
            Timber.e(ex.getMessage());
            observable = Observable.error(ex);
        }
        // Responses get the report's session actions and a report, as in requestAccessToken, under
        // the label for this flow.
        return observable.doOnNext(new Consumer<AuthCodeResponse>() {
            @Override
            public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                authCodeResponse.getSessionActions().clear();
                authCodeResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                GenerateRemReport.generateRemReport(context,"Request Auth Code",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.generateRemReport(context,"Request Auth Code",NetworkTime.getInstance(context).getCurrentTimeFromNetwork(),getCurrentDat());
            }
        });
    }

    /**
     * Stored in RunTimeVariables and read back by isAKAOff.
     */
    @Override
    public void setAKAOff(boolean akatokenreceived) {
        RunTimeVariables.getInstance().setAkaTokenReceived(akatokenreceived);
    }

    /**
     * Stores the locale id, reads it back from RunTimeVariables, maps it to an AppLocale and
     * updates the activity's resources, so the applied locale is whatever RunTimeVariables returns
     * for that id.
     */
    @Override
    public void setAppLanguage(@NonNull Activity activity, AppLocale locale) throws ASDKException {

        if (locale == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "AppLocale Parameter is Empty...");
        }
        Timber.d("Initialize Language from Asdk Wrapper");
        RunTimeVariables.getInstance().setLanguage(locale.getId());
        final AsdkLocale asdkLocale = new AsdkLocale();
        int language = RunTimeVariables.getInstance().getLanguage();
        AppLocale appLanguage = AppLocale.getLanguage(language);
        asdkLocale.updateAppResources(activity, appLanguage);
    }

    /**
     * Stored on UserInfo and read back by isBioEnabled; a failure is only printed.
     */
    @Override
    public void setBioEnabled(boolean biometricEnabledFlag) {
        try {
            UserInfo.getInstance(context).isBioEnabled(biometricEnabledFlag);
        } catch (ASDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag read by isDatRefreshed is recomputed by isDatExpired from the current DAT, whatever
     * value is passed.
     */
    @Override
    public void setDatRefresh(boolean datrefreshed) {
         isDatExpired();
    }

    /**
     * A null display type is replaced by an empty string and logged. The exception is thrown and
     * caught inside this method, so callers never see it and the value is still stored.
     */
    @Override
    public void setDisplayType(String displaytype) {
        //Functionality to Set DisplayType
        if (displaytype == null) {
            try {
                displaytype = "";
                Timber.e("agent setDisplayType error: valid display type required");
                throw new IllegalArgumentException("valid display type required");
            } catch (Exception e) {
                Timber.e(e, "agent setDisplayType error: " + e.getStackTrace());
            }
        }
        RunTimeVariables.getInstance().setDisplayType(displaytype);
    }

    /**
     * Updates only the stored environment name and loads its configuration; the existing instance
     * and DAT agent are kept. Because getInstance compares against this stored name, a later call
     * with the same environment returns the existing instance.
     */
    @Override
    public void setEnvironment(Context context, Environment environment) throws ASDKException {
        initEnvironment(environment);
    }

    @Override
    public void setLifeCycleEventsEnable(boolean enable) {
        RunTimeVariables.getInstance().setLifeCycleEventsEnabled(enable);
    }

    /**
     * Used by every later NALActivity start; passing null replaces the default view with null.
     */
    @Override
    public void setNalOverride(NalView nalView) {
        this.nalView = nalView;
    }

    @Override
    public void setOptionalMsisdn(boolean optionalmsisnd) {
    }


    @Override
    public void setProgressSpinnerBackgroundClear(boolean setbackgroundclear) {
        RunTimeVariables.getInstance().setClearProgressSpinnerBackground(setbackgroundclear);
    }

    @Override
    public void setRemoveProgressSpinner(boolean turnspinneroff) {
        RunTimeVariables.getInstance().setTurnSpinnerOff(turnspinneroff);
    }

    @Override
    public void setSprintData(SprintUserCallBackData mSprintUserCallBackData) {
    }

    @Override
    public void setTextHintConfig(boolean showhintindicatortext) {
        RunTimeVariables.getInstance().setRnRConfigTextHint(showhintindicatortext);
    }

    /**
     * A new PopImpl signs each request using the context stored at construction.
     */
    @Override
    public String signGetWithPop(HttpURLConnection conn) throws Exception {
        PopImpl popImpl = new PopImpl();
        return popImpl.signGetWithPop(conn, context);
    }

    /**
     * Same as signGetWithPop, with the POST body included in the signature.
     */
    @Override
    public String signPostWithPop(HttpURLConnection conn, String postParams) throws Exception {
        PopImpl popImpl = new PopImpl();
        return popImpl.signPostWithPop(conn, postParams, context);
    }

    /**
     * A null client id is replaced by an empty string and logged. Only UserInfo is updated; the
     * client id in RunTimeVariables, which the DAT agent and login flows read, keeps its old
     * value.
     */
    @Override
    public void updateClientID(Context context, String clientID) throws ASDKException {
        if (clientID == null) {
            try {
                clientID = "";
                Timber.e("agent set ClientID error: valid Client ID required");
            } catch (Exception e) {
                Timber.e(e, "agent setClientID error: " + e.getStackTrace());
            }
        }
        UserInfo.getInstance(context).clientId(clientID);
    }

}
