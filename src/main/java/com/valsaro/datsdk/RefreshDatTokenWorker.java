/*
 * Acts as a trigger: when run it enqueues a one-time RefreshDatRxWorker with the same input data,
 * limited to a connected network, and reports success at once, so its own result never shows
 * whether the token refresh worked.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import timber.log.Timber;

public class RefreshDatTokenWorker extends Worker {

    private static final String TAG = "RefreshDatTokenWorker";

    public RefreshDatTokenWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Timber.d(TAG + ": Dat Refresh Work Started");

        // The refresh starts only once a connected network is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest dataWorker =
                new OneTimeWorkRequest.Builder(RefreshDatRxWorker.class)
                        .setInputData(getInputData())
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(dataWorker);

        return Result.success();
    }

}
