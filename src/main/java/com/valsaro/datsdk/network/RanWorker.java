package com.valsaro.datsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import timber.log.Timber;

/**
 * RANWorker class
 */

public abstract class RanWorker extends Worker {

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
    public RanWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        super(appContext, workerParameters);
    }

    /**
     * Function called by the WifiWorker class to indicate that the device is in LTE or RAN. Here
     * we call the function where the work to be done is
     *
     * @return Result of the work
     */
    @NonNull
    @Override
    public Result doWork() {
        Timber.v("LTE/RAN connection is detected, launching the custom job...and WifiWorker register");
        // A failed registration is only logged. doTheWork() always runs, and its result is the job
        // result.
        callWifiWorker();
        return doTheWork();
    }

    /**
     * Function that executes the code when it is in LTE/RAN connection
     */
    @NonNull
    public abstract Result doTheWork();

    /**
     * Internal use only. Used to init the WifiWorker class where it is detected when any Wifi
     * connection is established
     */
    private void callWifiWorker() {
        Timber.v("Registering WifiWorker when any Wifi connection is detected");
        Data inputData = getInputData();
        String workerClassName = inputData.getString(RAN_CLASS_WORKER_KEY_NAME);
        Class workerClass;
        try {
            workerClass = Class.forName(workerClassName);
            // Re-arms the Wi-Fi watcher with the same input data, so the cycle continues after
            // this run.
            WifiWorker.init(getApplicationContext(), inputData.getString(RAN_WORKER_KEY_NAME), workerClass, getInputData());
        } catch (ClassNotFoundException | ASDKException e) {
            Timber.e(e, "Check the params in WifiWorker.init method");
        }
    }

    /**
     * Function that can be called to cancel any job related to this process
     *
     * @param context     application context
     * @param onGoingName name related to the process that we want to cancel
     */
    public static void cancel(Context context, String onGoingName) {
        Timber.v("Cancelling all WifiWorker and this process: %s", onGoingName);
        // Cancels both the mobile job and the Wi-Fi watcher. Either one left active would restart
        // the other.
        WorkManager.getInstance(context).cancelUniqueWork(onGoingName);
        WifiWorker.cancel(context);
    }
}
