/*
 * Obtains a DAT token string for one subclass-defined token type and wraps it with the session
 * actions recorded while getting it. getDatToken first fetches network time, checks connectivity,
 * and then picks one of three paths. It can return the token cached in Prefs, run a DAT call, or
 * first register (storing a server public key) and then run a DAT call. makeInitRegistrationCall
 * and makeDatV2Call call each other when a stored record is rejected, bounded by retryCount. All
 * three paths append to the shared sessionActions list, which getDatToken copies into the response
 * and then clears.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.apiCalls.DoDatInitRegistrationCall;
import com.valsaro.datsdk.apiCalls.DoDatV2Call;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.datsdk.worker.NoNetworkDatWorker;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Subclasses supply the action labels, the Prefs key and the numeric type passed to DoDatV2Call,
 * so one instance manages exactly one cached token.
 */
public abstract class DatSdkHelper {

    public static final String DAT_ENCRYPTION_ALGO = "AES-256-CBC";
    public static final String DAT_KEY_ENCODING = "NODE_JS_COMPATIBLE";

    /**
     * Names looked up through environmentSdkAgent to get the endpoint URL recorded in the DAT_Send
     * session action.
     */
    public static final String API_DAT_INIT_REG = "API_DAT_INIT_REG";
    public static final String API_DAT_TOKEN = "API_DAT_TOKEN";

    public static final String REQUEST_POST = "POST";
    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String CONTENT_TYPE_VALUE = "application/json";
    public static final String KEY_ALIAS = "asdk_dat_key";

    /**
     * Collects the actions of the current getDatToken run; it is copied into the DatResponse on
     * success and cleared on success or on any registration or DAT-call error.
     */
    protected List<SessionAction> sessionActions;
    /**
     * Network time taken at the start of getDatToken, reused as the start time of the GetDat
     * action and of the report.
     */
    protected long startTime;
    private Context context;

    /**
     * Prefs namespaced by environment in the constructor, holding the token, the server public key
     * and the stored line number.
     */
    Prefs datPrefs;

    NetworkTime sntp;

    private static SimChangedReceiver simChangedReceiverObj;

    private String DECRYPT_ERROR= "DECRYPT_ERROR";
    private String RECORD_NOT_FOUND= "RECORD_NOT_FOUND";
    private String ERROR_CODE_KEY= "error_code";
    private String ERROR_DESCRIPTION_KEY= "error_description";
    /**
     * Counts re-registrations triggered by a rejected record; shared across calls on this instance
     * and reset to 0 on every received token.
     */
    private int retryCount=0 ;

    /**
     * Delay applied before recovering from errors in both network paths.
     */
    private int RETRY_DELAY_SECONDS = 2;

    EnvironmentSdkAgent environmentSdkAgent;

    /**
     * The single-thread scheduler serializes the getDatToken checks and the retry timers; the io
     * scheduler is used downstream of the network calls.
     */
    private Scheduler singleScheduler = Schedulers.single();
    private Scheduler typeScheduler = Schedulers.io();

    /**
     * Rejects a null context and null or empty environment, client id or transaction id before
     * anything is stored, so a failed construction leaves RunTimeVariables untouched.
     */
    DatSdkHelper(Context context,
                 String environment,
                 String clientId,
                 String transId) throws ASDKException {

        if(context == null) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }

        if(environment == null || environment.isEmpty()) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE, "Environment is missing");
        }

        if(clientId == null || clientId.isEmpty()) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE, "Client id is missing");
        }

        if(transId == null || transId.isEmpty()) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE, "Transaction id is missing");
        }

        this.context = context;
        this.sessionActions = new ArrayList<>();
        // Values go into the RunTimeVariables singleton, so the getters below read process-wide
        // state that the last constructed helper overwrote.
        RunTimeVariables.getInstance().setEnvironment(environment);
        RunTimeVariables.getInstance().setClientId(clientId);
        RunTimeVariables.getInstance().setTransId(transId);
        this.datPrefs = new Prefs(context);
        this.sntp = NetworkTime.getInstance(context);
        // Prefixing keys with the environment keeps tokens from different environments apart in
        // the same Prefs.
        this.datPrefs.setKeyPrefix(environment);
        // Called for its effect of preparing the signing key pair before any network call needs
        // it.
        KeyAgentImpl.getInstance().getKeyPair(context);
        this.environmentSdkAgent = EnvironmentSdkImpl.INSTANCE;
        NetH.INSTANCE.setContext(this.context);
    }

    public String getClientId() {
        return RunTimeVariables.getInstance().getClientId();
    }

    public String getTransId() {
        return RunTimeVariables.getInstance().getTransId();
    }

    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    public Prefs getDatPrefs() {
        return this.datPrefs;
    }

    /**
     * Each subscription runs the whole decision anew; the result emits one DatResponse or an
     * error, and no-network errors also schedule NoNetworkDatWorker with this helper's
     * environment, ids and type.
     */
    Observable<DatResponse> getDatToken() {
        return this.sntp.fetchNetworkTimeObservable()
                .observeOn(singleScheduler)
                .doOnNext((timeInfo) -> {
                    // network check before initiating a registration or dat call.
                    Context context = DatSdkHelper.this.getContext();
                    // Fails if the device reports no network, or if the time fetch itself ended
                    // with a NoNetworkException carried inside TimeInfo rather than as a stream
                    // error.
                    if (!NetworkUtils.getInstance(context).isNetworkAvailable() ||
                            (timeInfo.getException() != null &&
                                    timeInfo.getException() instanceof NoNetworkException)) {
                        throw ExceptionHandler.getInstance()
                                .getCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                    }
                    // Only set after the network check passes, so a no-network failure leaves the
                    // previous start time in place.
                    this.startTime = timeInfo.getTime();
                    // check sim change
                    this.datPrefs.store("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(this.getContext()));

                    SessionAction sessionAction = new SessionAction.Builder("GetDat", getStartActionPerformed(), startTime).build();
                    this.sessionActions.add(sessionAction);
                    GenerateRemReport.addSessionAction(sessionAction);
                })
                .map((timeInfo) -> {
                    // Decision example: with no stored token and no stored server key the result
                    // is DAT_REGISTER. With no token but a stored key it is DAT_CALL. With a
                    // stored token it is DAT_CALL when DatUtils.isDATLessThanHour returns true,
                    // otherwise EXIST with the token itself.
                    String datToken = this.datPrefs.get(getDatPrefsKey());
                    if (datToken == null || datToken.isEmpty()) {
                        String serverPubKey = this.datPrefs.get("com.valsaro.datsdk_server_pub_key");
                        if (serverPubKey == null || serverPubKey.isEmpty()) {
                            return new Pair<DatStatus, String>(DatStatus.DAT_REGISTER, "");
                        } else {
                            return new Pair<DatStatus, String>(DatStatus.DAT_CALL, "");
                        }
                    } else if (DatUtils.isDATLessThanHour(datToken)) {
                        Timber.d("Existing DAT expired");
                        return new Pair<DatStatus, String>(DatStatus.DAT_CALL, "");
                    }

                    Timber.d("Returns existing DAT ", datToken);
                    return new Pair<DatStatus, String>(DatStatus.EXIST, datToken);
                })
                .flatMap((Function<Pair<DatStatus, String>, ObservableSource<String>>) statusTokenPair -> {
                    Observable<String> obs = null;
                    switch (statusTokenPair.first) {
                        case EXIST:
                            obs = Observable.just(statusTokenPair.second);
                            break;
                        case DAT_CALL:
                            obs = makeDatV2Call();
                            break;
                        case DAT_REGISTER:
                            obs = makeInitRegistrationCall();
                            break;
                    }
                    return obs;
                })
                .map(datToken -> {
                    GenerateRemReport.generateRemReport(DatSdkHelper.this.context, "Get DAT", startTime, datToken);
                    List<SessionAction> sesActions = new ArrayList<>(sessionActions);
                    DatResponse datResponse = new DatResponse(datToken, sesActions);
                    sessionActions.clear();
                    return datResponse;
                })
                .doOnError(throwable -> {
                    if (throwable instanceof NoNetworkException) {
                        // Start the NoNetworkDatWorker worker
                        NoNetworkDatWorker.startNoNetworkDatWorker(DatSdkHelper.this.getContext(), getEnvironment(), getClientId(), getTransId(), getDatType());
                    }
                });
    }

    /**
     * Registers to obtain the server public key, stores it, then chains a DAT call. Any error from
     * registration or from the chained call is delayed by RETRY_DELAY_SECONDS and then rethrown,
     * except duplicate-operation errors. Those resolve to the stored token if one exists, or
     * otherwise to a new DAT call.
     */
    Observable<String> makeInitRegistrationCall() {

        return this.sntp
                    .fetchNetworkTimeObservable()
                    .doOnNext((TimeInfo timeInfo) -> {

                        String url = DatSdkHelper.this.environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_INIT_REG);
                        SessionAction sessionAction = new SessionAction.Builder("DAT_Send", getInitRegActionPerformed(), timeInfo.getTime())
                                                                       .addExtraAction("ACTION_API_NAME", url).build();
                        DatSdkHelper.this.sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);
                    })
                    .map(timeInfo -> {
                        // Blocks inside the map, on the thread delivering network time, until the
                        // registration call emits its first value.
                        return (String) DoDatInitRegistrationCall.get(DatSdkHelper.this).call().blockingFirst();
                    })
                    .onErrorResumeNext( e -> {
                        // Replaces an error by its cause when it has one, so an exception wrapped
                        // by blockingFirst reaches the instanceof checks below as its own type.
                        if (e.getCause() == null) {
                            return Observable.error(e);
                        }
                        return Observable.error(e.getCause());
                    })
                    .doOnNext(serverPubKey -> {
                        // Once stored, later getDatToken runs with no token choose DAT_CALL
                        // instead of registering again.
                        DatSdkHelper.this.datPrefs.store("com.valsaro.datsdk_server_pub_key", serverPubKey);

                        SessionAction sessionAction = new SessionAction.Builder("DAT_Response", getInitRegActionPerformed(), sntp.getCurrentTimeFromNetwork())
                                                                       .addExtraAction("ACTION_RESPONSE_BODY", serverPubKey).build();
                        DatSdkHelper.this.sessionActions.add(sessionAction);
                        GenerateRemReport.addSessionAction(sessionAction);

                    })
                    .doOnError(throwable ->{
                        // Falls back to the unknown-error code when the failure is not an
                        // ASDKException.
                        String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;

                        if (throwable instanceof ASDKException) {
                            errorCode = ((ASDKException) throwable).getCode();
                        }

                        SessionAction sessionAction = new SessionAction.Builder("DAT_Response", getInitRegActionPerformed(), sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("ACTION_ERROR_CODE", errorCode)
                                .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                                .build();
                        // Drops the actions gathered so far; the error action goes only to the
                        // report, not into any DatResponse.
                        DatSdkHelper.this.sessionActions.clear();
                        GenerateRemReport.addSessionAction(sessionAction);

                    })
                    .observeOn(typeScheduler)
                    .flatMap((String result) -> {
                        return makeDatV2Call();
                    })
                    .onErrorResumeNext((Throwable throwable)->  {
                      return  Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, singleScheduler)
                                .flatMap(new Function<Long, ObservableSource<String>>() {
                                     @Override
                                     public ObservableSource<String> apply(Long delayTick) throws Exception {
                                        if (throwable instanceof DuplicateNetworkOperationException) {
                                              String currentDat = getCurrentDat();
                                              Timber.d("InitReg onErrorResumeNext current Dat present: " + (currentDat != null && !currentDat.isEmpty()));

                                              // Re-reads the stored token so a value stored by a
                                              // concurrent call is used rather than starting
                                              // another call.
                                              if (getCurrentDat() == null || getCurrentDat().isEmpty()) {
                                                  return makeDatV2Call();
                                              } else {
                                                  return Observable.just(getCurrentDat());
                                              }
                                          }
                                          // Non-duplicate errors still pass through the delay
                                          // before being rethrown.
                                          return Observable.error(throwable);
                                      }
                                 });
                  });
    }

    /**
     * Performs the token call for getDatType, stores the token under getDatPrefsKey and records
     * send and response actions. A duplicate-operation error waits and falls back to the stored
     * token. A bad request whose error code mentions RECORD_NOT_FOUND or DECRYPT_ERROR wipes the
     * stored keys and tokens, then retries through retryAttempt.
     */
    Observable<String> makeDatV2Call() {
        Timber.d("Attempt to fetch new %s token", DatUtils.getDatTypeString(getDatType()));

        return this.sntp.fetchNetworkTimeObservable()
                .doOnNext((TimeInfo timeInfo) -> {
                    String url = DatSdkHelper.this.environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_TOKEN);
                    SessionAction sessionAction = new SessionAction.Builder("DAT_Send", getDatCallActionPerformed(), timeInfo.getTime())
                            .addExtraAction("ACTION_API_NAME", url).build();
                    DatSdkHelper.this.sessionActions.add(sessionAction);
                    GenerateRemReport.addSessionAction(sessionAction);

                })
                .map((TimeInfo timeInfo) -> {
                    // Blocks until the DAT call's first emission; the type argument comes from the
                    // subclass.
                    return (String) DoDatV2Call.get(this).call(getDatType()).blockingFirst();
                })
                .onErrorResumeNext( e -> {
                    if (e.getCause() == null) {
                        return Observable.error(e);
                    }

                    return Observable.error(e.getCause());
                })
                .doOnNext((String datToken) -> {
                    Timber.d("Received DAT token");
                    // Storing here lets getCurrentDat and later getDatToken runs return this token
                    // without a call.
                    datPrefs.store(getDatPrefsKey(), datToken);
                    // A successful token ends any chain of re-registrations, so the next rejection
                    // gets three fresh attempts.
                    retryCount = 0 ;
                    SessionAction sessionAction = new SessionAction.Builder("DAT_Response", getDatCallActionPerformed(), sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_RESPONSE_BODY", datToken).build();
                    DatSdkHelper.this.sessionActions.add(sessionAction);
                    GenerateRemReport.addSessionAction(sessionAction);

                })
                .observeOn(typeScheduler)
                .doOnError(throwable -> {
                    // For ASDKException errors the code is kept and, when the message is JSON with
                    // an error_description field, only that field is recorded.
                    String errorCode = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                    String errorDescription = ExceptionCode.TMO_ERROR_UNKNOWN.error_description;
                    if (throwable instanceof  ASDKException) {
                        errorCode = ((ASDKException) throwable).getCode();
                        errorDescription = throwable.getMessage();
                        // The contains check is textual, so the message must also parse as a JSON
                        // object for getString to succeed.
                        if (errorDescription!=null && errorDescription.contains(ERROR_DESCRIPTION_KEY)) {
                            JSONObject jsonObject = new JSONObject(errorDescription);
                            errorDescription = jsonObject.getString(ERROR_DESCRIPTION_KEY);
                        }
                    }
                    SessionAction sessionAction = new SessionAction.Builder("DAT_Response", getDatCallActionPerformed(), sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE", errorCode)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION", errorDescription).build();
                    // Mirrors the registration path: collected actions are dropped and only the
                    // error action is reported.
                    DatSdkHelper.this.sessionActions.clear();
                    GenerateRemReport.addSessionAction(sessionAction);
                })
                .onErrorResumeNext(throwable -> {
                    // A duplicate-operation error waits, then returns the stored DAT, or the error
                    // if none is stored yet.
                    if (throwable instanceof DuplicateNetworkOperationException) {
                        return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, singleScheduler)
                                .flatMap(delayTick -> {
                                    String currentDat = getCurrentDat();
                                    if (currentDat == null || currentDat.isEmpty()) {
                                        return Observable.<String>error(throwable);
                                    }
                                    return Observable.just(currentDat);
                                });
                    }
                    // Only bad-request messages that are JSON with an error_code field are
                    // inspected; substring matching lets a code that merely contains
                    // RECORD_NOT_FOUND or DECRYPT_ERROR also qualify.
                    if (throwable instanceof BadRequestException) {
                         if(throwable.getMessage()!=null && throwable.getMessage().contains(ERROR_CODE_KEY)) {
                           JSONObject jsonObject = new JSONObject(throwable.getMessage());
                           String errorMessage = jsonObject.getString(ERROR_CODE_KEY);
                           if(errorMessage.contains(RECORD_NOT_FOUND) || errorMessage.contains(DECRYPT_ERROR)){
                             // Removing the server key and all token entries makes any later
                             // getDatToken start from registration again.
                             datPrefs.remove("com.valsaro.datsdk_server_pub_key");
                             datPrefs.remove("com.valsaro.datsdk_dat_token");
                             datPrefs.remove("com.valsaro.datsdk_EnrichedToken");
                             datPrefs.remove("com.valsaro.datsdk_aka_dat_token");
                            // Example: the first three such rejections set retryCount to 1, 2 and
                            // 3 and each re-registers; a fourth rejection before any success
                            // returns the error instead.
                            return retryAttempt(throwable);
                           }
                         }
                    }
                    return Observable.error(throwable);
                });
    }

    /**
     * Reads the cached token for this subclass's key; returns whatever Prefs holds, which the
     * callers above treat as absent when null or empty.
     */
    String getCurrentDat() throws ASDKException {
        return this.datPrefs.get(getDatPrefsKey());
    }

    void initialize() {
        // sim change filter
        IntentFilter simChangeFilter = new IntentFilter();
        simChangeFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
    }

    void disconnect() {
        Timber.d("SimChangeReceiver unregisterSimChangeReceiver()");
    }

    /**
     * Returns null once release has been called.
     */
    public Context getContext(){

        return this.context;

    }

    /**
     * Below three attempts it increments retryCount and returns a fresh registration chain.
     * Otherwise it returns an error. For ASDKException messages that contain error_description,
     * that field becomes the message of a new ASDKException with the same code. Any other error is
     * returned unchanged.
     */
    private Observable<String> retryAttempt(Throwable throwable) throws JSONException {

        Observable<String> obs = null;
        if(retryCount<3){
            retryCount++;
            obs = makeInitRegistrationCall();
        }else{
            String errorDescription =throwable.getMessage();
            if (throwable instanceof  ASDKException) {
                if(errorDescription!=null && errorDescription.contains(ERROR_DESCRIPTION_KEY)){
                    JSONObject jsonObject = new JSONObject(errorDescription);
                    errorDescription = jsonObject.getString(ERROR_DESCRIPTION_KEY);
                    obs = Observable.error(new ASDKException(((ASDKException) throwable).getCode(), errorDescription));
                }else {
                    obs = Observable.error(throwable);
                }
            }else {
                obs = Observable.error(throwable);
            }
        }
        return obs;
    }

    /**
     * Clears only the context; prefs, the time source and RunTimeVariables keep their values.
     */
    public void release(){
        context =null;
    }

    /**
     * Label recorded in the GetDat session action.
     */
    public abstract String getStartActionPerformed();
    /**
     * Label recorded in the registration send, response and error actions.
     */
    public abstract String getInitRegActionPerformed();
    /**
     * Label recorded in the DAT-call send, response and error actions.
     */
    public abstract String getDatCallActionPerformed();
    /**
     * Prefs key under which this subclass's token is stored and read.
     */
    public abstract String getDatPrefsKey();
    /**
     * Token type passed to DoDatV2Call, to the log message and to NoNetworkDatWorker.
     */
    public abstract int getDatType();

}
