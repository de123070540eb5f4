package com.valsaro.pr.eventcollector;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsaro.pr.androidcommon.log.TmoLog;

/**
 * The scheduled "tickle" of the event collector: the job stays running until the collector
 * broadcasts that its cycle is complete, then TickleEventManagerReceiver finishes it.
 */
public class TickleEventManagerJobService extends JobService {
    public static final String ACTION_CYCLE_COMPLETE = "com.valsaro.pr.eventcollector.CYCLE_COMPLETE";
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        TmoLog.d("TickleEventManagerJobService started.");
        jobParameters = params;
        LocalBroadcastManager.getInstance(this).registerReceiver(new TickleEventManagerReceiver(this),
                new IntentFilter(ACTION_CYCLE_COMPLETE));
        // No collector service is reachable, so the cycle ends at once.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new android.content.Intent(ACTION_CYCLE_COMPLETE));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        jobParameters = null;
        return true;
    }

    public JobParameters getJobParameters() {
        return jobParameters;
    }
}
