package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Singleton implementation of {@link DatSdkAgent}.
 * It is created through {@link DatAgentBuilder} with a context, environment, client id and transaction id,
 * and exposes Observables for the Limited, Enriched and AKA DATs.
 */

public class DatSdkAgentImpl implements DatSdkAgent {

    private static DatSdkAgentImpl datSdkAgent = null;
    private static final String DAT_PERIODIC_WORK_NAME = "asdk_dat_periodic_work";
    private static final long DAT_REFRESH_REPEAT_INTERVAL = 23;
    private static final long FLEX_INTERVAL_TIME = 60;
    private static final long MINIMUM_PERIODIC_TIME = 60 * 60;

    private LDatHelper lDatHelper;
    private EnrichedDatHelper enrichmentHelper;
    private AkaDatHelper akaDatHelper;
    private BehaviorSubject<DatResponse> lDatSubject = BehaviorSubject.create();
    private BehaviorSubject<DatResponse> eDatSubject = BehaviorSubject.create();
    private BehaviorSubject<DatResponse> akaDatSubject = BehaviorSubject.create();
    private BehaviorSubject<DatResponse> anyDatSubject = BehaviorSubject.create();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private DatSdkAgentImpl(Context context, String environment, String clientId, String transID) throws ASDKException {
        // The SDK version is set only when empty, so a value set earlier is kept.
        if(RunTimeVariables.getInstance().getSdkVersion().isEmpty()) {
            RunTimeVariables.getInstance()
                    .setSdkVersion("1.0.5.85");
        }
        // anyDatSubject re-emits everything pushed to the Limited and Enriched subjects. The AKA
        // subject is not connected, so getAkaDat results never reach getDat subscribers.
        lDatSubject.subscribe(anyDatSubject);
        eDatSubject.subscribe(anyDatSubject);
        lDatHelper = new LDatHelper(context, environment, clientId, transID);
        enrichmentHelper = new EnrichedDatHelper(context, environment, clientId, transID);
        akaDatHelper = new AkaDatHelper(context, environment, clientId, transID);
        // Enrichment work starts as soon as the agent is constructed, before initialize is called.
        enrichmentHelper.startEnrichmentWorker();
    }

    /**
     * Returns the singleton DAT agent. A new instance is created when none exists
     * or when a different environment is requested.
     *
     * @param context Application context
     * @param environment environment
     * @param clientId client identifier
     * @param transID transaction id
     * @return DatSdkAgent instance{@link DatSdkAgent} This will return the instance of DatSdkAgent
     * @throws ASDKException{@link ASDKException} if the agent cannot be created.
     */
    public static DatSdkAgentImpl getInstance(Context context, String environment, String clientId, String transID) throws ASDKException {

        // Locking on the class keeps concurrent callers from creating two agents.
        synchronized (DatSdkAgentImpl.class) {
            // A non-null environment that differs from the one in RunTimeVariables drops the
            // cached agent, so a fresh one with new helpers is built below. A null environment
            // always keeps the existing agent.
            if(environment != null && !environment.equals(RunTimeVariables.getInstance().getEnvironment())) {
                datSdkAgent = null;
            }
            if (datSdkAgent == null) {
                datSdkAgent = new DatSdkAgentImpl(context, environment, clientId, transID);
            }
            return datSdkAgent;
        }
    }
    
    /**
     * This function initializes LDAT.
     */
    @Override
    public void initialize() {
        lDatHelper.initialize();
    }

    /**
     * This function disconnects the SDK session.
     * Call this method to dispose the subscriptions and release the helpers.
     */
    @Override
    public void disconnect() {
        // Subscriptions are disposed first so pending fetches cannot push into the subjects after
        // they are nulled below. Clearing the static instance makes the next getInstance build a
        // new agent.
        compositeDisposable.dispose();
        lDatHelper.disconnect();
        lDatHelper.release();
        akaDatHelper.release();
        enrichmentHelper.release();
        lDatSubject = null;
        eDatSubject = null;
        akaDatSubject = null;
        anyDatSubject = null;
        compositeDisposable = null;
        datSdkAgent = null;
    }

    /**
     * This is an Observable method which will return you any DAT.
     * If a current DAT is still valid, it is returned.
     * Else, an Enriched DAT is fetched if it can be obtained, otherwise a Limited DAT.
     *
     * @return An observable emitting a DatResponse with the token, or with the ASDKException on failure
     */
    @Override
    public Observable<DatResponse> getDat() {
        Observable<DatResponse> observable;
        // The Limited DAT fetch is the fallback. It is used when the current DAT is invalid and no
        // Enriched DAT can be obtained, or when reading the current DAT throws.
        observable = lDatHelper.getUnEnrichedDatToken().doOnNext(datResponse -> scheduleDatRefreshWork(1));
        try {
            String currentDat = getCurrentDat();
            if (isDatValid(currentDat)) {
                List<SessionAction> actionList = new ArrayList<>();
                // A still-valid token is re-emitted with an empty action list. No refresh work is
                // scheduled on this path.
                observable = Observable.just(new DatResponse(currentDat, actionList));
            } else if (DatUtils.canGetEnrichedDat(enrichmentHelper.getContext())) {
                observable = enrichmentHelper.getEnrichedDatToken().doOnNext(
                        datResponse -> scheduleDatRefreshWork(2));
            }
        } catch (ASDKException e) {
            // When reading the current DAT fails, the fallback fetch above is still subscribed.
            Timber.e(e);
        }
        // Failures are pushed with onNext as a DatResponse carrying the ASDKException rather than
        // onError. The subject therefore never terminates, and later calls can still emit through
        // it. The subscription is tracked so disconnect can dispose it.
        compositeDisposable.add(
                observable.subscribe(
                        datResponse -> anyDatSubject.onNext(datResponse),
                        throwable -> anyDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable))))
        );
        // This is a shared BehaviorSubject. New subscribers first receive its latest value, which
        // may come from an earlier call or from getLDat/getEnrichedDat, since those subjects feed
        // into it.
        return anyDatSubject;
    }

    /**
     * This function returns you Limited Dat.
     * Client has to call this method with Observer to get LDat
     * The current Limited Dat is returned if still valid, otherwise a new one is retrieved.
     *
     * @return An observable emitting a DatResponse with the token, or with the ASDKException on failure
     */
    @Override
    public Observable<DatResponse> getLDat() {
        Observable<DatResponse> observable = lDatHelper.getUnEnrichedDatToken().doOnNext(response ->
                scheduleDatRefreshWork(1));
        try {
            String currentLDat = getCurrentLDat();
            if (isDatValid(currentLDat)) {
                List<SessionAction> actionList = new ArrayList<>();
                observable = Observable.just(new DatResponse(currentLDat, actionList));
            }
        } catch (ASDKException e) {
            Timber.e(e);
        }
        compositeDisposable.add(observable.subscribe(datResponse -> lDatSubject.onNext(datResponse),
                throwable -> lDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable)))));
        return lDatSubject;
    }

    /**
     * This function returns you AKA Dat.
     * Client has to call this method to get AKA Dat
     *
     * @return An observable emitting a DatResponse with the token, or with the ASDKException on failure
     */
    @Override
    public Observable<DatResponse> getAkaDat() {
        Observable<DatResponse> observable = akaDatHelper.getAkaDat().doOnNext(response ->
                scheduleDatRefreshWork(3));
        try {
            String currentAka = getCurrentAka();
            if (isDatValid(currentAka)) {
                List<SessionAction> actionList = new ArrayList<>();
                observable = Observable.just(new DatResponse(currentAka, actionList));
            }
        } catch (ASDKException e) {
            Timber.e(e);
        }
        compositeDisposable.add(observable.subscribe(datResponse -> akaDatSubject.onNext(datResponse),
                throwable -> akaDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable)))));
        return akaDatSubject;
    }
    
    /**
     * This function returns you Enriched Dat.
     * Client has to call this method with Observer to get EDat
     * The current Enriched Dat is returned if still valid, otherwise a new one is retrieved.
     *
     * @return An observable emitting a DatResponse with the token, or with the ASDKException on failure
     */
    @Override
    public Observable<DatResponse> getEnrichedDat() {
        Observable<DatResponse> observable = enrichmentHelper.getEnrichedDatToken().doOnNext(response ->
                scheduleDatRefreshWork(2));
        try {
            String currentEnrichedDat = getCurrentEnrichedDat();
            if (isDatValid(currentEnrichedDat)) {
                List<SessionAction> actionList = new ArrayList<>();
                observable = Observable.just(new DatResponse(currentEnrichedDat, actionList));
            }
        } catch (ASDKException e) {
            Timber.e(e);
        }
        compositeDisposable.add(observable.subscribe(datResponse -> eDatSubject.onNext(datResponse),
                throwable -> eDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable)))));
        return eDatSubject;
    }

    /**
     * This function returns you current Dat of the given type.
     * 1 = LDAT, 2 = EDAT, 3 = AKA; any other type returns an empty String.
     *
     * @return String token or empty String
     * @throws ASDKException exception
     */
    @Override
    public String getCurrentDat(int datType) throws ASDKException {
        // Type codes: 1 is Limited, 2 is Enriched, 3 is AKA. The same codes select the refresh
        // work name and network constraint.
        switch(datType) {
            case 1:
                return lDatHelper.getCurrentLDat();
            case 2:
                return enrichmentHelper.getCurrentEnrichmentDatToken();
            case 3:
                return akaDatHelper.getCurrentAka();
            default:
                return "";
        }
    }

    /**
     * This function returns you any Dat. EDat > AKA > LDat
     * Client is expected to call this method to retrieve the Current EDAT/AKA/LDAT.
     *
     * @return String token or empty String
     * @throws ASDKException exception
     */
    @Override
    public String getCurrentDat() throws ASDKException {
        // The priority is Enriched, then AKA, then Limited. An empty string means that type has no
        // current token.
        if (!getCurrentEnrichedDat().isEmpty())
            return getCurrentEnrichedDat();
        else if (!getCurrentAka().isEmpty())
            return getCurrentAka();
        else
            return getCurrentLDat();
    }

    /**
     * This function returns you the type of the current Dat.
     *
     * @return the dat type
     * @throws ASDKException exception
     */
    @Override
    public int getDatType() throws ASDKException {
        return DatUtils.getDatType(getCurrentDat());
    }

    /**
     * This function returns you current LDat.
     * Client is expected to call this method to retrieve the Current LDAT.
     *
     * @return limited dat string
     * @throws ASDKException exception
     */
    @Override
    public String getCurrentLDat() throws ASDKException {
        return getCurrentDat(1);
    }

    /**
     * This function returns you current Enriched Dat.
     * Client is expected to call this method to retrieve the Current Enriched DAT.
     *
     * @return Enriched dat string
     * @throws ASDKException exception
     */
    @Override
    public String getCurrentEnrichedDat() throws ASDKException {
        return getCurrentDat(2);
    }

    /**
     * This function returns you AKA Dat.
     * Client is expected to call this method to retrieve the Current AKA Dat.
     *
     * @return aka dat string
     * @throws ASDKException exception
     */
    @Override
    public String getCurrentAka() throws ASDKException {
        return getCurrentDat(3);
    }

    private boolean isDatValid(String datToken) throws ASDKException {
        // A token is reused only when it is non-null, non-empty and not flagged by
        // DatUtils.isDATLessThanHour.
        return (datToken != null && !datToken.isEmpty() && !DatUtils.isDATLessThanHour(datToken));
    }

    private void scheduleDatRefreshWork(int datType) throws ASDKException {
        Timber.d("Initiating %s Refresh Service", DatUtils.getDatTypeString(datType));
        Constraints workConstraints = new Constraints.Builder()
                .setRequiredNetworkType(datType == 1 ? NetworkType.CONNECTED : NetworkType.METERED)
                .build();
        // The period is 23 hours with a 60 minute flex, so each run falls within the last hour of
        // its 23 hour window, between hours 22 and 23.
        PeriodicWorkRequest datWorkRequest =
                new PeriodicWorkRequest.Builder(RefreshDatTokenWorker.class, DAT_REFRESH_REPEAT_INTERVAL,
                        TimeUnit.HOURS, FLEX_INTERVAL_TIME, TimeUnit.MINUTES)
                        .setInputData(
                                new Data.Builder()
                                        .putInt("DatType", datType)
                                        .putString("ClientId", RunTimeVariables.getInstance().getClientId())
                                        .putString("Environment", RunTimeVariables.getInstance().getEnvironment())
                                        .putString("TransactionId", RunTimeVariables.getInstance().getTransId())
                                        .build()
                        )
                        .setConstraints(workConstraints)
                        .build();
        // Each DAT type gets its own unique work name, e.g. "asdk_dat_periodic_work2" for
        // Enriched. REPLACE cancels any pending work of that name, so every freshly fetched token
        // restarts that type's 23 hour period.
        WorkManager.getInstance(lDatHelper.getContext())
                .enqueueUniquePeriodicWork(
                        DAT_PERIODIC_WORK_NAME + datType,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        datWorkRequest
                );
    }

    @Override
    public String getTransID() throws ASDKException {
        return RunTimeVariables.getInstance().getTransId();
    }

    public static class DatAgentBuilder {
        private Context context;
        private String clientId;
        private String transId;
        private String environment;

        private Context getContext() {
            return context;
        }

        public DatAgentBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        private String getClientId() {
            return clientId;
        }

        public DatAgentBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        private String getTransId() {
            return transId;
        }

        public DatAgentBuilder setTransId(String transId) {
            this.transId = transId;
            // The transaction id is written to RunTimeVariables as soon as it is set, before
            // build. getTransID and the refresh work input read it from there.
            RunTimeVariables.getInstance().setTransId(transId);
            return this;
        }

        private String getEnvironment() {
            return environment;
        }

        public DatAgentBuilder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public DatSdkAgent build() throws ASDKException {
            // When an agent already exists for the same environment, that instance is returned,
            // and the context, client id and transaction id given here are not applied to it.
            return DatSdkAgentImpl.getInstance(getContext(), getEnvironment(), getClientId(), getTransId());
        }
    }
}
