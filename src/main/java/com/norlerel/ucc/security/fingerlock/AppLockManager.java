package com.norlerel.ucc.security.fingerlock;

import android.app.Application;

/** Holds the app's one app lock, made and enabled when the application starts. */
public class AppLockManager {
    private static AppLockManager instance;
    private AbstractAppLock currentAppLocker;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public void enableDefaultAppLockIfAvailable(Application application) {
        if (currentAppLocker == null) {
            currentAppLocker = new DefaultAppLock(application);
            currentAppLocker.enable();
        }
    }

    public boolean isAppLockFeatureEnabled() {
        return currentAppLocker != null;
    }

    public AbstractAppLock getAppLock() {
        return currentAppLocker;
    }

    /** The named activity is not locked the next time it resumes (e.g. back from a picker). */
    public void addTempWhiteListedActivity(String className) {
        if (currentAppLocker != null) {
            currentAppLocker.addTempWhiteListedActivity(className);
        }
    }
}
