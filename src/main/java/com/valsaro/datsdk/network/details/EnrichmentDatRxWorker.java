/*
 * Runs as a background worker that turns three input strings into a DAT agent, asks that agent for
 * an enriched DAT and hands the token back as worker output. The work is one RxJava Single chain:
 * build the agent from the input data, take the first enriched response, wrap its token in a
 * success result, and turn any error along the way into a logged failure result.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.RanRxWorker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

/**
 * EnrichmentDatRxWorker is responsible to kick off the process to fetch the enrichment DAT token.
 * Has a method to do the work and return a new DAT token.
 */
public class EnrichmentDatRxWorker extends RanRxWorker {

    /*
        Input values
     */
    public static final String TRANS_ID_INPUT = "trans_id";
    public static final String CLIENT_ID_INPUT = "client_id";
    public static final String ENVIRONMENT_INPUT = "environment_id";

    /*
        The output key name
     */
    public static final String ENRICHMENT_DAT_TOKEN_OUTPUT = "enrichment_dat_token";

    public EnrichmentDatRxWorker(@NonNull Context ctx, @NonNull WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    @NonNull
    public Single<Result> doTheWork() {
        // Building the agent inside Single.create defers it until subscription, so an exception
        // thrown by the builder reaches onErrorReturn below instead of escaping doTheWork.
        return Single.create(new SingleOnSubscribe<DatSdkAgent>() {
            @Override
            public void subscribe(SingleEmitter<DatSdkAgent> emitter) throws Exception {
                // Data.getString yields null for a key the caller did not supply, and those nulls
                // are passed to the builder unchanged.
                Data inputData = getInputData();
                emitter.onSuccess(
                        new DatSdkAgentImpl.DatAgentBuilder()
                                .setContext(getApplicationContext())
                                .setTransId(inputData.getString(TRANS_ID_INPUT))
                                .setClientId(inputData.getString(CLIENT_ID_INPUT))
                                .setEnvironment(inputData.getString(ENVIRONMENT_INPUT))
                                .build()
                );
            }
        }).flatMap(new Function<DatSdkAgent, SingleSource<DatResponse>>() {
            @Override
            public SingleSource<DatResponse> apply(DatSdkAgent agent) throws Exception {
                // take(1) keeps only the first enriched response and disposes the source after it;
                // Single.fromObservable errors if the source completes without emitting, and that
                // error ends as a failure result.
                return Single.fromObservable(agent.getEnrichedDat().take(1));
            }
        }).map(new Function<DatResponse, Result>() {
            @Override
            public Result apply(DatResponse response) throws Exception {
                return Result.success(new Data.Builder()
                        .putString(ENRICHMENT_DAT_TOKEN_OUTPUT, response.getDatToken())
                        .build()
                );
            }
        }).onErrorReturn(new Function<Throwable, Result>() {
            @Override
            public Result apply(Throwable t) throws Exception {
                Timber.e(t, "error getting the enrichment dat token...");
                // Every error maps to failure, so the worker does not ask WorkManager for a retry.
                return Result.failure();
            }
        });
    }
}
