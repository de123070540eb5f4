/*
 * Runs as a WorkManager RxWorker that fetches one fresh DAT token. It reads the environment,
 * client id and transaction id from its input data to get the shared SDK agent, chooses the token
 * call by the requested DAT type and waits for the first response. A response yields
 * Result.success; any error, including one from getting the agent, yields Result.failure, so
 * WorkManager does not retry the work. RefreshDatTokenWorker enqueues it and passes on its own
 * input data.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.utils.EnvironmentPref;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class RefreshDatRxWorker extends RxWorker {

    private static final String TAG = "RefreshDatRxWorker";

    private EnvironmentPref environmentPref;

    /**
     * Input-data keys; callers must put the values under these exact names for the refresh to read
     * them.
     */
    public static final String DAT_TYPE = "DatType";
    public static final String DAT_ENVIRONMENT = "Environment";
    public static final String DAT_CLIENT_ID = "ClientId";
    public static final String DAT_TRANSACTION_ID = "TransactionId";

    public RefreshDatRxWorker(@NonNull Context context,
                              @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Single<Result> createWork() {

        // The just(success) seed only gives flatMap a starting item; the real work is built lazily
        // inside it, once per subscription.
        return Single
                .just(Result.success())
                .flatMap(new Function<Result, SingleSource<? extends Result>>() {
                    @Override
                    public SingleSource<? extends Result> apply(Result result) throws Exception {
                        return Single.create(new SingleOnSubscribe<DatSdkAgentImpl>() {

                            @Override
                            public void subscribe(SingleEmitter<DatSdkAgentImpl> emitter)
                                    throws Exception {
                                // A missing string key makes getString return null, and that null
                                // goes straight to getInstance.
                                emitter.onSuccess(DatSdkAgentImpl.getInstance(AsdkContextProvider.context,
                                        getInputData().getString(DAT_ENVIRONMENT),
                                        getInputData().getString(DAT_CLIENT_ID),
                                        getInputData().getString(DAT_TRANSACTION_ID)));
                            }
                        }).flatMap(new Function<DatSdkAgentImpl, SingleSource<DatResponse>>() {
                            @Override
                            public SingleSource<DatResponse> apply(DatSdkAgentImpl datSDK)
                                    throws Exception {
                                // Get DAT type from work input data, default to SDK configured DAT Type if not available
                                int reqDatType = getInputData().getInt(DAT_TYPE, datSDK.getDatType());
                                // For example, type 3 calls getAkaDat, 2 calls getEnrichedDat, and
                                // 1 or any other value calls getLDat; take(1) lets fromObservable
                                // finish on the first token, while an empty stream fails with
                                // NoSuchElementException and ends as Result.failure.
                                if (reqDatType == 3) {
                                    return Single.fromObservable(datSDK.getAkaDat().take(1));
                                } else if (reqDatType == 2) {
                                    return Single.fromObservable(datSDK.getEnrichedDat().take(1));
                                } else {
                                    return Single.fromObservable(datSDK.getLDat().take(1));
                                }
                            }
                        }).map(new Function<DatResponse, Result>() {
                            @Override
                            public Result apply(DatResponse datResponse) throws Exception {
                                // The response is only logged; when no type was passed, this log
                                // shows 0 as the requested type, not the agent's type.
                                String receivedDatType = DatUtils.getDatTypeString(datResponse.getDatToken());
                                String reqDatType = DatUtils.getDatTypeString(getInputData().getInt(DAT_TYPE, 0));

                                Timber.d(TAG + ": Refresh Dat Token for reqDatType: " + reqDatType + "   received datType: " + receivedDatType);

                                return Result.success();
                            }
                        }).onErrorReturn(new Function<Throwable, Result>() {
                            @Override
                            public Result apply(Throwable throwable) throws Exception {
                                // Every error ends here and is reported as a failed result instead
                                // of being thrown.
                                Timber.e(TAG + ": " + throwable.getMessage());

                                return Result.failure();
                            }
                        });
                    }
                });
    }

    @NonNull
    @Override
    protected Scheduler getBackgroundScheduler() {
        // Only logs; the scheduler is the RxWorker default.
        Timber.d(TAG + ": getBackgroundScheduler Called");
        return super.getBackgroundScheduler();
    }

}
