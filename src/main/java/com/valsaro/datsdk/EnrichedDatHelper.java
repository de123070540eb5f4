/*
 * Produces enriched DAT tokens by reusing the shared token flow of its base helper and adding one
 * step before the V2 call: it sends the transaction id and an encoded DH public key to the
 * enrichment endpoint and saves the returned network details. Each stage records a session action
 * both in the inherited sessionActions list and in the REM report, and a failure clears that list.
 * One preference flag marks that network details were saved, and another keeps the background
 * enrichment worker from being scheduled more than once. The overrides at the end supply the type
 * number, preference key and action labels that set this token apart from the L-DAT one.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.Data;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.WifiWorker;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;
import com.valsaro.datsdk.network.details.NetworkDetailsProcess;
import com.valsaro.datsdk.network.details.models.NetworkDetails;
import com.valsaro.datsdk.network.details.models.NetworkDetailsRequest;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

class EnrichedDatHelper extends DatSdkHelper {

    private static final String WORKER_NAME = "Enrichment_Token_Worker";

    EnrichedDatHelper(Context context, String environment, String clientId, String transid)
            throws ASDKException {
        super(context, environment, clientId, transid);
    }

    /**
     * Runs the inherited getDatToken flow; the enrichment-specific behaviour comes only from the
     * overrides in this class.
     */
    Observable<DatResponse> getEnrichedDatToken() {
        return getDatToken();
    }

    /**
     * The network-details save runs before the base V2 call, so the V2 call starts only after the
     * save emits, and never runs if the save fails.
     */
    @Override
    Observable<String> makeDatV2Call() {
        return saveNetworkDetails()
                .flatMap(new Function<NetworkDetails, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(NetworkDetails networkDetails)
                            throws Exception {
                        // The saved details are not passed on; the save only has to finish first.
                        return EnrichedDatHelper.super.makeDatV2Call();
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable e)
                            throws Exception {
                        // A duplicate-operation error becomes an empty stream, so subscribers see
                        // completion with no token instead of an error; every other error passes
                        // through unchanged.
                        if (e instanceof DuplicateNetworkOperationException) {
                            return Observable.empty();
                        }
                        return Observable.error(e);
                    }
                });
    }

    /**
     * Observable.create is lazy, so the request is built and posted only when subscribed, once per
     * subscription.
     */
    private Observable<NetworkDetails> saveNetworkDetails() {
        return Observable.create(new ObservableOnSubscribe<NetworkDetailsRequest>() {
            @Override
            public void subscribe(ObservableEmitter<NetworkDetailsRequest> emitter)
                    throws Exception {
                // Both the active-network check and the mobile-status check must pass; if either
                // fails, a no-network error action is reported and the code is handed to the
                // exception handler.
                if (!DatUtils.getActiveTMobileNetwork(getContext()) ||
                        !DatUtils.checkMobileNetworkStatus(getContext())) {
                    SessionAction action = new SessionAction
                            .Builder("DAT_Enrichment", "EDAT: SAVE NETWORK DETAILS",
                            sntp.getCurrentTimeFromNetwork())
                            .addExtraAction("ACTION_ERROR_CODE",
                                    ExceptionCode.NO_LTE_NETWORK.error_code)
                            .addExtraAction("ACTION_ERROR_DESCRIPTION",
                                    ExceptionCode.NO_LTE_NETWORK.error_description)
                            .build();
                    sessionActions.clear();
                    GenerateRemReport.addSessionAction(action);
                    ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_LTE_NETWORK, "");
                }
                NetworkDetailsRequest networkDetailsRequest = new NetworkDetailsRequest();
                networkDetailsRequest.setTransId(getTransId());
                // The public key is encoded in the NODE_JS_COMPATIBLE format.
                networkDetailsRequest.setPublicKey(KeyAgentImpl.getInstance()
                        .encodeDHPublicKey("NODE_JS_COMPATIBLE"));
                emitter.onNext(networkDetailsRequest);
                emitter.onComplete();
            }
        }).map(new Function<NetworkDetailsRequest, NetworkDetails>() {
            @Override
            public NetworkDetails apply(
                    NetworkDetailsRequest networkDetailsRequest) throws Exception {

                // The environment's endpoint URL is only recorded in the session action here; the
                // request itself goes through NetworkDetailsProcess.
                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(),
                        "API_DAT_ENRICHMENT");
                SessionAction action = new SessionAction
                        .Builder("DAT_Enrichment", "EDAT: SAVE NETWORK DETAILS", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_API_NAME", url)
                        .build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(action);

                NetworkDetailsProcess networkDetailsProcess = new NetworkDetailsProcess();
                // blockingFirst waits on the current thread for the first saved result, so map can
                // return it directly; a failure surfaces as a thrown exception.
                return networkDetailsProcess.saveNetworkDetails(getContext(), networkDetailsRequest)
                        .toObservable().blockingFirst();
            }
        }).onErrorResumeNext(e -> {
            // When the error has a cause, the cause is passed on instead, peeling off the wrapper
            // a blocking call puts around checked exceptions so doOnError and callers see the
            // original ASDKException.
            if (e.getCause() == null) {
                return Observable.error(e);
            } else {
                return Observable.error(e.getCause());
            }
        }).doOnNext(new Consumer<NetworkDetails>() {
            @Override
            public void accept(NetworkDetails networkDetails) throws Exception {
                datPrefs.store("com.valsaro.datsdk_setNetworkDetails", true);
                SessionAction action = new SessionAction
                        .Builder("DAT_Enrichment_Response", "EDAT: SAVE NETWORK DETAILS", sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_RESPONSE_BODY", networkDetails.toJson())
                        .build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(action);
                Timber.d("NetworkDetails result %s", networkDetails.toString());
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors that are not ASDKException fall back to the server-error code.
                String errorCode = ExceptionCode.TMO_ERROR_SERVER_ERROR.error_code;
                if (throwable instanceof ASDKException) {
                    errorCode = ((ASDKException) throwable).getCode();
                }
                SessionAction action = new SessionAction
                        .Builder("DAT_Enrichment_Response", "EDAT: SAVE NETWORK DETAILS",
                        sntp.getCurrentTimeFromNetwork())
                        .addExtraAction("ACTION_ERROR_CODE", errorCode)
                        .addExtraAction("ACTION_ERROR_DESCRIPTION", throwable.getMessage())
                        .build();
                // Actions gathered for this attempt are discarded, but the error action still
                // reaches the REM report.
                sessionActions.clear();
                GenerateRemReport.addSessionAction(action);
            }
        });
    }

    String getCurrentEnrichmentDatToken() throws ASDKException {
        return getCurrentDat();
    }

    /**
     * Schedules the enrichment DAT worker once; a preference flag marks it as started.
     *
     * @throws ASDKException in case any error occurs while preparing the worker
     */
    void startEnrichmentWorker() throws ASDKException {
        // The flag is set right after scheduling, so later calls do nothing until that preference
        // is cleared.
        if (!datPrefs.getBoolean("com.valsaro.datsdk_EnrichedToken.started")) {
            Data data = new Data.Builder()
                    .putString("client_id", getClientId())
                    .putString("trans_id", getTransId())
                    .putString("environment_id", getEnvironment())
                    .build();
            WifiWorker.init(getContext(), WORKER_NAME, EnrichmentDatRxWorker.class, data);
            datPrefs.store("com.valsaro.datsdk_EnrichedToken.started", true);
        }
    }

    /**
     * Type 2 is the value RefreshDatRxWorker routes to getEnrichedDat.
     */
    @Override
    public int getDatType() {
        return 2;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "EDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "EDAT: GET EDAT TOKEN";
    }

    /**
     * SimChangedReceiver blanks this same key when the line number changes.
     */
    @Override
    public String getDatPrefsKey() {
        return "com.valsaro.datsdk_EnrichedToken";
    }

    @Override
    public String getDatCallActionPerformed() {
        return "EDAT: MAKE V2 CALL";
    }
}
