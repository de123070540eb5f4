package com.norlerel.stubs.activity;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's activity manager where an activity goes up to its parent (Activity.navigateUpTo, as NavUtils
 * calls it): Robolectric answers the call with false and leaves the activity open; a device finishes it, with the result it
 * set, whether or not its parent is in its task. Robolectric keeps no task, so the parent is neither looked for nor brought
 * back (answered false, as when the task holds none; the app's code doesn't read it).
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false, minSdk = Build.VERSION_CODES.S)
public class ShadowNavigateUpActivityClient {

    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
        Activity activity = ActivityThread.currentActivityThread().getActivity(token);
        if (activity != null && !activity.isFinishing()) { // a device finishes an activity once
            activity.finish();
        }
        return false;
    }
}
