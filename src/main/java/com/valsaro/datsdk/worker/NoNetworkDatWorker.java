package com.valsaro.datsdk.worker;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.datsdk.RefreshDatRxWorker;

/**
 * A DAT request that failed for lack of network is fetched again, once a network is connected,
 * by a RefreshDatRxWorker with the same environment, client, transaction and DAT type.
 */
public final class NoNetworkDatWorker {
    private static final String WORK_NAME = "asdk_dat_no_network_work";

    private NoNetworkDatWorker() {
    }

    public static void startNoNetworkDatWorker(Context context, String environment, String clientId,
                                               String transId, int datType) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RefreshDatRxWorker.class)
                .setInputData(new Data.Builder()
                        .putInt("DatType", datType)
                        .putString("ClientId", clientId)
                        .putString("Environment", environment)
                        .putString("TransactionId", transId)
                        .build())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }
}
