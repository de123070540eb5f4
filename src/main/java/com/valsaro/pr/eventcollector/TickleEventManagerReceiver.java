/*
 * Ends a running job when a local broadcast signals that an event-manager cycle is done. It takes
 * the JobParameters held by the TickleEventManagerJobService it was built with, calls jobFinished,
 * and then unregisters itself from LocalBroadcastManager. It must be built with the job service;
 * the private constructor leaves jobService null, and then only a log line is written.
 */
package com.valsaro.pr.eventcollector;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsaro.pr.androidcommon.log.TmoLog;

public class TickleEventManagerReceiver extends BroadcastReceiver {

    private TickleEventManagerJobService jobService = null;

    private TickleEventManagerReceiver() {
        super();
    }

    protected TickleEventManagerReceiver(TickleEventManagerJobService jobService) {
        super();
        this.jobService = jobService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TmoLog.d("EventManager cycle is complete. Stopping TickleEventManagerJobService.");
        if (jobService != null) {
            JobParameters parameters = jobService.getJobParameters();
            if(parameters != null) {
                TmoLog.d("Call jobFinished.");
                // Passing true asks the scheduler to run the job again later rather than drop it.
                jobService.jobFinished(parameters, true);
            }
            else
                TmoLog.d("JobService parameters are null.");
        }
        else
            TmoLog.d("JobService was set to null.");
        // This runs on every path, even when the job could not be finished, so a later broadcast
        // will not reach this receiver again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
