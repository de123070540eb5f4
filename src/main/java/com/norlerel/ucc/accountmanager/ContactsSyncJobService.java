/*
 * Keeps one JobScheduler job, with id 1001, that fires when the device's contacts URI or any URI
 * below it changes. scheduleJob registers the job (replacing any job with the same id),
 * isScheduled reports whether it is pending, and cancelJob removes it. A run sends the
 * contacts-change broadcast and then registers the job again before it returns.
 */
package com.norlerel.ucc.accountmanager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.ContactsContract;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * From Android N on: a job triggered by changes of the Android contacts database. Each run
 * passes the change on (ContactsSyncService.broadcastContactChanges) and schedules itself again,
 * as content-triggered jobs run once.
 */
public class ContactsSyncJobService extends JobService {
    private static final String TAG = "ContactsSyncJobService";
    static final int JOB_ID = 1001;

    public static void scheduleJob(Context context) {
        FileLogUtils.d(TAG, "scheduleJob()");
        // FLAG_NOTIFY_FOR_DESCENDANTS makes a change to any URI under Contacts.CONTENT_URI, such
        // as a single contact, trigger the job as well.
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, ContactsSyncJobService.class))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(ContactsContract.Contacts.CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .build();
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // Without a JobScheduler the call does nothing and raises no error.
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    public static boolean isScheduled(Context context) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // True only when a JobScheduler exists and holds a pending job with JOB_ID.
        return jobScheduler != null && jobScheduler.getPendingJob(JOB_ID) != null;
    }

    public static void cancelJob(Context context) {
        FileLogUtils.d(TAG, "cancelJob()");
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        FileLogUtils.d(TAG, "onStartJob()");
        ContactsSyncService.broadcastContactChanges();
        scheduleJob(this);
        // False tells the scheduler that the work finished inside this call, so no jobFinished
        // call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to retry an interrupted run.
        return false;
    }
}
