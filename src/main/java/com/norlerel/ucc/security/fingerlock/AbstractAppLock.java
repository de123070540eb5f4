package com.norlerel.ucc.security.fingerlock;

import android.app.Application;

/**
 * An app lock: a PIN (and optionally the fingerprint) that must be given again when the app comes
 * back to the foreground.
 */
public abstract class AbstractAppLock implements Application.ActivityLifecycleCallbacks {
    /** Seconds in the background after which the unlock screen is shown. */
    public static final int DEFAULT_TIMEOUT = 2;

    public abstract void enable();

    public abstract void disable();

    public abstract void forcePasswordLock();

    public abstract boolean verifyPassword(String password);

    public abstract boolean isPasswordLocked();

    /** A null password removes the lock. */
    public abstract boolean setPassword(String password);

    public abstract void enableFingerprint();

    public abstract void disableFingerprint();

    public abstract boolean isFingerprintEnabled();

    public abstract void addTempWhiteListedActivity(String className);
}
