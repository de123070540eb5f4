package com.valsaro.datsdk.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Class to detect when we go to a wifi network
 */

public class WifiWorker extends Worker {

    //string used in the workmanager getInputData().keyValueMap
    private static final String RAN_CLASS_WORKER_KEY_NAME = "RAN_CLASS_WORKER_KEY_NAME";
    /**
     * These key strings must match the ones RanWorker and RanRxWorker read.
     */
    private static final String RAN_WORKER_KEY_NAME = "RAN_WORKER_KEY_NAME";
    public static final String WIFI_NAME = "WIFI_NAME"; //public

    //uuid and operation from the wifi request
    private static UUID wifiRequestId;
    /**
     * These are static, so they hold the latest init() in this process. They stay null until the
     * first init() and are reset when the process restarts.
     */
    private static Operation wifiOperation;

    //uuid and operation from the ran request
    private UUID ranRequestId;
    /**
     * These are set on each successful callRanWorker() run of this instance and stay null before
     * that.
     */
    private Operation ranOperation;

    /**
     * Constructor
     *
     * @param appContext       app context
     * @param workerParameters params for the worker
     */
    public WifiWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        super(appContext, workerParameters);
    }

    /**
     * This function is called to trigger the worker
     *
     * @return Result of the work
     */
    @NonNull
    @Override
    public Result doWork() {
        Timber.v("Wifi connection detected... ");
        return callRanWorker(getInputData());
    }

    /**
     * Internal use only. Calls the rxWork that contains the jobs to be done using RxJava; or
     * rxWork that the job is in doWork()
     *
     * @return Result of the registration
     */
    private Result callRanWorker(Data data) {
        String workerClassName = data.getString(RAN_CLASS_WORKER_KEY_NAME);
        String workerName = data.getString(RAN_WORKER_KEY_NAME);
        Timber.v("Registering %s class with worker name: %s when LTE/RAN connection is detected", workerClassName, workerName);

        Class workerClass;
        try {
            // Class.forName needs the binary name, which init() stores for top-level and nested
            // worker classes alike.
            workerClass = Class.forName(workerClassName);

            WorkManager workManager = WorkManager.getInstance(getApplicationContext());

            // A metered network stands in for cellular data. The mobile job waits until one is
            // available.
            Constraints mobileConstraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.METERED)
                    .build();

            OneTimeWorkRequest mobileogWorkRequest =
                    new OneTimeWorkRequest.Builder(workerClass)
                            .setInputData(data)
                            .setConstraints(mobileConstraints)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
                            .build();

            // REPLACE cancels any pending or running work with the same name, so only one mobile
            // job per name exists.
            ranOperation = workManager.enqueueUniqueWork(
                    workerName,
                    ExistingWorkPolicy.REPLACE,
                    mobileogWorkRequest
            );
            ranRequestId = mobileogWorkRequest.getId();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return Result.failure();
        }
        // Success means the request was enqueued, not that the mobile work has run.
        return Result.success();
    }

    /**
     * Registers the given worker class to be launched after a Wifi connection is detected
     *
     * @param applicationContext your application context
     * @param ranName            unique work name used on the ran connection
     * @param ranClassName       to be called each time we go to Ran
     * @param data               extra input data for the worker, may be null
     * @throws ASDKException
     */
    public static void init(Context applicationContext, String ranName, Class<? extends ListenableWorker> ranClassName, Data data) throws ASDKException {
        Timber.v("Initializing WifiWorker's class register when Wifi connection is detected");
        if (applicationContext == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "WorkerManager needs application context");
        }
        // On a TV this returns silently: nothing is registered and no exception is thrown.
        if (WifiWorker.isTv(applicationContext)) return;
        if (ranName == null || ranName.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Valid name must be specified");
        }
        if (ranClassName == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be passed as argument");
        }
        // The class is accepted if it subclasses either RanWorker or RanRxWorker. asSubclass
        // throws ClassCastException for any other class.
        boolean childClassWorker = false;
        try {
            ranClassName.asSubclass(RanWorker.class);
            childClassWorker = true;
        } catch (ClassCastException e) {
            //nothing to do here
        }

        try {
            ranClassName.asSubclass(RanRxWorker.class);
            childClassWorker = true;
        } catch (ClassCastException e) {
            //nothing to do here
        }
        if (!childClassWorker) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be child of RanWorker class of RanRxWorker class");
        }

        Data.Builder dataBuilder = new Data.Builder()
                //class sent to do work when get LTE
                .putString(RAN_CLASS_WORKER_KEY_NAME, ranClassName.getName())
                //name for the workmanager used on the ran connection
                .putString(RAN_WORKER_KEY_NAME, ranName);

        // Caller data is merged last, so caller keys with the same two names override the class
        // and worker name.
        if (data != null) {
            dataBuilder.putAll(data.getKeyValueMap());
        }
        Data dataTmp = dataBuilder.build();

        //creation of the register manager
        WorkManager workManager = WorkManager.getInstance(applicationContext);

        // An unmetered network stands in for Wi-Fi.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        OneTimeWorkRequest wifiWorkRequest =
                new OneTimeWorkRequest.Builder(WifiWorker.class)
                        .setInputData(dataTmp)
                        .setConstraints(constraints)
                        .build();
        // Every init() uses the single name WIFI_NAME. A later call with a different ranName
        // replaces the earlier registration.
        wifiOperation = workManager.enqueueUniqueWork(
                WIFI_NAME,
                ExistingWorkPolicy.REPLACE,
                wifiWorkRequest
        );
        wifiRequestId = wifiWorkRequest.getId();
    }

    /**
     * @param applicationContext context
     * @param ranName            unique work name used on the ran connection
     * @param ranClassName       worker class to be launched when cell data is detected
     * @throws ASDKException
     */
    public static void init(Context applicationContext, String ranName, Class<? extends ListenableWorker> ranClassName) throws ASDKException {
        Timber.v("initializing the register of WifiWorker class when Wifi connection is detected without params");
        WifiWorker.init(applicationContext, ranName, ranClassName, null);
    }

    /**
     * Method that can be used to cancel the worker process
     *
     * @param applicationContext
     */
    public static void cancel(Context applicationContext) {
        Timber.v("Cancelling WifiWorker...");
        // This cancels only the Wi-Fi watcher. Work already enqueued for mobile data keeps
        // running.
        WorkManager.getInstance(applicationContext).cancelUniqueWork(WIFI_NAME);
    }

    /**
     * Returns the UUID of the work register wifi
     *
     * @return uuid
     */
    public static UUID getWifiRequestId() {
        return wifiRequestId;
    }

    // Returns the UUID of the work register ran
    public UUID getRanRequestId() {
        return ranRequestId;
    }

    /**
     * Returns the operation register wifi
     *
     * @return operation
     */
    public static Operation getWifiOperation() {
        return wifiOperation;
    }

    //Returns the operation register ran
    public Operation getRanOperation() {
        return ranOperation;
    }

    private static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
