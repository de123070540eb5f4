/*
 * Keeps the last resumed activity as the app's visible state. Each resume and each pause asks the
 * observer for a deferred check. Foreground and background are reported only when
 * stableActivityStateAchieved runs and finds the state differs from what was last reported, so
 * quick pause/resume pairs during a screen switch produce no report. All other callbacks only log.
 */
package com.norlerel.ucc.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Listens for all activities on the application and informs whether the user is in the app or not.
 * <p>
 * Tracks the currently resumed activity and reports foreground/background transitions to the {@link TransitionsObserver}.
 * On a screen change the old activity is paused before the new one is resumed, so the check is postponed
 * through {@link TransitionsObserver#checkStableActivityStateLater()}.
 * </p>
 */
class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * appIsInForeground and appIsInBackground are called only from stableActivityStateAchieved.
     * checkStableActivityStateLater is called on every resume and every pause.
     */
    public interface TransitionsObserver {
        void appIsInForeground();

        void appIsInBackground();

        void checkStableActivityStateLater();
    }

    private static final String TAG = "UCCMainApp";
    /**
     * DEBUG is a compile-time true, so every lifecycle callback writes a log line.
     */
    private static final boolean DEBUG = true;

    private TransitionsObserver mObserver;
    private Activity mCurrentActivity = null;
    /**
     * Holds the last state sent to the observer. It starts false, so the first check that finds a
     * resumed activity reports foreground.
     */
    private boolean mReportedAppWasInForeground = false;

    ActivityLifecycleCallbacks(TransitionsObserver observer) {
        mObserver = observer;
    }

    Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DEBUG) writeLog("onActivityCreated(): Task ID: " + activity.getTaskId(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (DEBUG) writeLog("onActivityStarted()", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;

        if (mObserver != null) {
            mObserver.checkStableActivityStateLater();
        }

        if (DEBUG) writeLog("onActivityResumed(): Task ID: " + activity.getTaskId(), activity);

        // Checks for permission changes on every resume, using the application context.
        PermissionsProvider.checkPermissionsChanged(activity.getApplicationContext());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the current one, so a late pause of an older
        // activity does not wipe a newer resumed one.
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }

        if (mObserver != null) {
            mObserver.checkStableActivityStateLater();
        }

        if (DEBUG) writeLog("onActivityPaused()", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (DEBUG) writeLog("onActivityStopped()", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (DEBUG) writeLog("onActivitySaveInstanceState()", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DEBUG) writeLog("onActivityDestroyed()", activity);
    }

    /**
     * Reads the raw state, so it can be false in the gap between a pause and the next resume,
     * unlike the deferred reports.
     */
    boolean isAppInForeground() {
        return mCurrentActivity != null;
    }

    /**
     * Example: A pauses (current null), then B resumes (current B) before this runs. Current is
     * non-null and foreground was already reported, so nothing is sent. Background is sent only
     * when current is null and foreground was the last report.
     */
    void stableActivityStateAchieved() {
        if (DEBUG) { FileLogUtils.d(TAG, "stableActivityStateAchieved(): current: " + mCurrentActivity + ", reportedFG: " + mReportedAppWasInForeground); }
        if (mCurrentActivity == null && mObserver != null && mReportedAppWasInForeground) {
            mReportedAppWasInForeground = false;
            mObserver.appIsInBackground();
        } else if (mCurrentActivity != null && mObserver != null && !mReportedAppWasInForeground) {
            mReportedAppWasInForeground = true;
            mObserver.appIsInForeground();
        }
    }

    private void writeLog(final String message, Activity forActivity) {
        FileLogUtils.d(TAG, message + ": "
                + forActivity.getClass().getSimpleName()
                + ", currentActivity: "
                + (mCurrentActivity == null ? " none" : mCurrentActivity.getClass().getSimpleName()));
    }
}
