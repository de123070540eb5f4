package com.valsaro.datsdk.network;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

/**
 * RANWorker class
 */
public abstract class RanRxWorker extends RxWorker {

    //string used in the workmanager getInputData().keyValueMap
    private static final String RAN_CLASS_WORKER_KEY_NAME = "RAN_CLASS_WORKER_KEY_NAME";
    /**
     * These key strings must match the ones WifiWorker.init writes into the input data.
     */
    private static final String RAN_WORKER_KEY_NAME = "RAN_WORKER_KEY_NAME";

    /**
     * Constructor
     *
     * @param appContext       app context
     * @param workerParameters parameters of the worker
     */
    public RanRxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        super(appContext, workerParameters);
    }

    /**
     * Function called by the WifiWorker class to indicate that the device is in LTE or RAN. Here
     * we call the function where the work to be done is
     *
     * @return Single with the result
     */
    @Override
    @NonNull
    public Single<Result> createWork() {
        Timber.v("LTE/RAN connection is detected, launching the custom rx job...and WifiWorker register");
        // Single.just evaluates callWifiWorker() when the Single is built, so the Wi-Fi watcher is
        // registered before anything subscribes.
        return Single.just(callWifiWorker())
                .flatMap(new Function<Result, SingleSource<? extends Result>>() {
                    @Override
                    public SingleSource<? extends Result> apply(Result result) throws Exception {
                        // Only a retry stops here. A failure from the registration still runs
                        // doTheWork(), so the work is not blocked by a bad registration.
                        return result.equals(Result.retry()) ? Single.just(result) : doTheWork();
                    }
                });

    }

    /**
     * Function that executes the code when it is in LTE/RAN connection
     *
     * @return Single with the result
     */
    @NonNull
    public abstract Single<Result> doTheWork();

    /**
     * Internal use only. Used to init the WifiWorker class where it is detected when any Wifi
     * connection is established
     *
     * @return Result of the registration
     */
    private Result callWifiWorker() {
        Timber.v("Registering WifiWorker when any Wifi connection is detected");
        Data inputData = getInputData();
        String workerClassName = inputData.getString(RAN_CLASS_WORKER_KEY_NAME);
        Class workerClass;
        try {
            // Below API 26, if enriched DAT is not available yet, the job retries with WorkManager
            // backoff. It registers no Wi-Fi watcher and does no work.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !DatUtils.canGetEnrichedDat(getApplicationContext())){
                return Result.retry();
            }
            workerClass = Class.forName(workerClassName);
            // Re-arms the Wi-Fi watcher with the same input data, so the Wi-Fi-to-mobile cycle
            // continues. The REPLACE policy keeps only one pending watcher.
            WifiWorker.init(getApplicationContext(), inputData.getString(RAN_WORKER_KEY_NAME), workerClass, getInputData());
        } catch (ClassNotFoundException | ASDKException e) {
            Timber.e(e, "Check the params in WifiWorker.init method");
            return Result.failure();
        }
        return Result.success();
    }

    /**
     * Function that can be called to cancel any job related to this process
     *
     * @param context     application context
     * @param onGoingName name related to the process that we want to cancel
     */
    public static void cancel(Context context, String onGoingName) {
        Timber.v("Cancelling all WifiWorker and this process: %s", onGoingName);
        // Cancels both halves of the cycle. Cancelling only one would leave the other to start it
        // again.
        WorkManager.getInstance(context).cancelUniqueWork(onGoingName);
        WifiWorker.cancel(context);
    }
}
