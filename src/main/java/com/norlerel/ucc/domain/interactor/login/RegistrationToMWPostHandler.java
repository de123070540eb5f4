/*
 * Runs registration posts one at a time. add appends a task to a blocking queue unless it equals
 * the current tail. processQueue schedules the head on a main-looper Handler, delayed so that at
 * least 65 seconds pass since the previous start, and the runnable then runs the head on a new
 * thread. The task reports through httpCallback, which drops the head on HTTP 200 or once its
 * retry count reaches 3, and otherwise schedules it again. isProcessStarted, used under this
 * object's lock, stops add from starting a second schedule while one is active.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlerel.ucc.util.FileLogUtils;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues registration posts to MW and runs them one after another, keeping a minimum
 * gap between two posts.
 */
public final class RegistrationToMWPostHandler implements HandleSubmitRegistrationToMW.HttpCallback {
    private static final String TAG = "HandleSubmitRegistrationToMW";
    private static final int POST_REG_TO_MW = 1001;
    // Minimum time in milliseconds between two posts of the registration
    private static final int POST_REG_TO_MW_FAILURE_DELAY = 65000;
    /**
     * Static, so every handler instance shares one FederatedLogin for the expired-token check and
     * refresh done on HTTP 401.
     */
    private static FederatedLogin federatedLogin = new FederatedLogin();
    private Context mContext;

    /**
     * Pending tasks in arrival order; the head is the task running or waiting to run, and it stays
     * queued until httpCallback removes it.
     */
    private final LinkedBlockingQueue<HandleSubmitRegistrationToMW> mStatusQueue = new LinkedBlockingQueue<>();
    private final Handler mPostToMwHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time of the last start; it is 0 until the first start, so the first post runs
     * without delay.
     */
    private long lastFired;
    /**
     * True from the first processQueue call until httpCallback finds the queue empty; set and read
     * under the lock on this.
     */
    private boolean isProcessStarted = false;
    private int mRetries;

    public RegistrationToMWPostHandler(Context context) {
        mContext = context;
    }


    @Override
    public void httpCallback(int code, int retries) {
        FileLogUtils.d(TAG, "httpCallback, responseCode " + code + " retries " + retries);
        mRetries = retries;

        //If success remove element from queue
        if (code == HttpURLConnection.HTTP_OK) {
            mStatusQueue.poll();
        }

        // when http 401 Unauthorized is returned, refresh the access token in the background
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Only the refresh is started here and its result is just logged; the head is not
            // removed, so unless retries reached 3 the same task is scheduled again.
            if (federatedLogin.isAccessTokenExpired()) {
                federatedLogin.refreshAccessToken(new AccessTokenInteractor.IRetriveAccessTokenCallBack() {
                    @Override
                    public void onAccessTokenRetrived(Credential authCreds) {
                        FileLogUtils.d(TAG, "onAccessTokenRetrived() accessTokenObtained:"
                                + (authCreds != null && authCreds.accessToken != null));
                    }
                });
            }
        }

        // The retry count comes from the task. At 3 or more a head that did not get HTTP 200 is
        // dropped; one that did was already removed above.
        if (code != HttpURLConnection.HTTP_OK && retries >= 3) {
            mStatusQueue.poll(); //HTTP request is tried for 3 times and thus removing from queue
            FileLogUtils.d(TAG, "removing the element, still objects to process "
                    + mStatusQueue.size());
        }

        // Doing the empty check and the flag change under the same lock as add means a task added
        // now is either picked up by processQueue here or starts processing itself.
        synchronized (this) {
            if (mStatusQueue.isEmpty()) {
                isProcessStarted = false;
                FileLogUtils.d(TAG, "Completed queue processing");
                return;
            }
            processQueue();
        }
    }

    public void resetQueue() {
        FileLogUtils.d(TAG, "resetting queue, no more operations permitted");
        mStatusQueue.clear();
        // Removing every pending callback cancels a scheduled start that has not fired yet; a task
        // already running on its thread keeps running.
        mPostToMwHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Walks the whole queue to reach its tail and compares only that with equals; an empty queue
     * gives false.
     */
    private boolean islastElementSame(HandleSubmitRegistrationToMW httpTask) {
        if (!mStatusQueue.isEmpty()) {
            Iterator<HandleSubmitRegistrationToMW> iterator = mStatusQueue.iterator();
            HandleSubmitRegistrationToMW prevElement = iterator.next();
            while (iterator.hasNext()) {
                prevElement = iterator.next();
            }
            return prevElement.equals(httpTask);
        }
        return false;

    }

    public void add(HandleSubmitRegistrationToMW httpTask) {
        if (islastElementSame(httpTask)) {
            FileLogUtils.w(TAG, "Duplicate request, won't add to queue");
            return;
        }
        // The callback is attached before the task enters the queue, so it is in place before any
        // run of that task can start.
        httpTask.setmHttpCallback(this);
        FileLogUtils.d(TAG, "add to queue");
        synchronized (this) {
            mStatusQueue.add(httpTask);
            if (isProcessStarted) {
                FileLogUtils.d(TAG, "processing queue already in progress");
                return;
            }
            processQueue();
        }
    }


    private void processQueue() {

        //Schedule the task at the head of the queue
        FileLogUtils.d(TAG, "processQueue()");
        isProcessStarted = true;


        // Example: a last start 20000 ms ago gives delay 65000 - 20000 = 45000 ms; one 70000 ms
        // ago leaves delay at 0.
        long delayElapsed = System.currentTimeMillis() - lastFired;
        long delay = 0;

        if (delayElapsed < POST_REG_TO_MW_FAILURE_DELAY) {
            delay = POST_REG_TO_MW_FAILURE_DELAY - delayElapsed;
        }
        FileLogUtils.d(TAG, "delayElapsed " + delayElapsed + " lastfired " + lastFired
                + "currentTime " + System.currentTimeMillis());
        FileLogUtils.d(TAG, "starting task in " + (delay / 1000) + "processing "
                + mStatusQueue.element().toString());

        mPostToMwHandler.postDelayed(new Runnable() {
                                         public void run() {
                                             lastFired = System.currentTimeMillis();
                                             // element() reads the head when the runnable fires,
                                             // not when it was scheduled; it is not removed here,
                                             // only in httpCallback.
                                             Thread registration = new Thread(mStatusQueue.element());
                                             registration.setPriority(Thread.NORM_PRIORITY);
                                             registration.start();
                                         }
                                     }
                , delay);
    }

}
