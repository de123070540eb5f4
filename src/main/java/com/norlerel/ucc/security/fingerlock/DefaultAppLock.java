/*
 * Locks the app behind a PIN stored in the default shared preferences as a Base64 SHA-256 hash of
 * a random salt followed by the PIN. Once enabled it watches every activity: pauses refresh
 * lastActive, and a resume opens PasscodeUnlockActivity when a PIN is set and either forcedLock is
 * on or more than DEFAULT_TIMEOUT seconds passed since lastActive. A successful verifyPassword or
 * setPassword clears forcedLock and restarts the clock.
 */
package com.norlerel.ucc.security.fingerlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.norlerel.ucc.security.utils.Credentials;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * The app lock kept in the default preferences (salted SHA-256 of the PIN). While a PIN is set,
 * any activity resumed after more than DEFAULT_TIMEOUT seconds in the background, or after
 * forcePasswordLock, opens PasscodeUnlockActivity first.
 */
public class DefaultAppLock extends AbstractAppLock {
    private static final String PASSWORD_KEY = "passcode_lock_prefs_password_key";
    private static final String SALT_KEY = "passcode_lock_prefs_salt_key";
    static final String FINGERPRINT_KEY = "passcode_lock_prefs_fingerprint_enabled_key";
    private static final String BYPASS = "fingerprint_verification_bypass";

    private final Application application;
    private final SharedPreferences preferences;
    /**
     * Class names allowed one resume without the lock; each entry is used up by that resume.
     */
    private final Set<String> tempWhiteListed = new HashSet<>();
    private long lastActive;
    /**
     * Starts true, so the first resume after process start shows the unlock screen whenever a PIN
     * is set.
     */
    private boolean forcedLock = true;

    public DefaultAppLock(Application application) {
        this.application = application;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Override
    public void enable() {
        // Unregistering first means calling enable twice still leaves one registration, so each
        // callback arrives once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void disable() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void forcePasswordLock() {
        forcedLock = true;
    }

    @Override
    public boolean verifyPassword(String password) {
        if (password == null) {
            return false;
        }
        // A password also passes when it equals the value Credentials holds under BYPASS;
        // otherwise it is hashed with the stored salt and compared to the stored hash, which fails
        // when no PIN was ever set.
        boolean verified = password.equals(Credentials.getInstance(application).get(BYPASS))
                || hash(password, preferences.getString(SALT_KEY, "")).equals(preferences.getString(PASSWORD_KEY, null));
        if (verified) {
            forcedLock = false;
            lastActive = System.currentTimeMillis();
        }
        return verified;
    }

    @Override
    public boolean isPasswordLocked() {
        return preferences.contains(PASSWORD_KEY);
    }

    @Override
    public boolean setPassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        if (password == null) {
            // Removing both keys turns the lock off, since isPasswordLocked checks only
            // PASSWORD_KEY.
            editor.remove(PASSWORD_KEY).remove(SALT_KEY);
        } else {
            // Each new PIN gets a new 16-byte salt, so the same PIN saved twice stores different
            // hashes.
            byte[] saltBytes = new byte[16];
            new SecureRandom().nextBytes(saltBytes);
            String salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP);
            editor.putString(SALT_KEY, salt).putString(PASSWORD_KEY, hash(password, salt));
            forcedLock = false;
            lastActive = System.currentTimeMillis();
        }
        return editor.commit();
    }

    @Override
    public void enableFingerprint() {
        preferences.edit().putBoolean(FINGERPRINT_KEY, true).apply();
    }

    @Override
    public void disableFingerprint() {
        preferences.edit().putBoolean(FINGERPRINT_KEY, false).apply();
    }

    @Override
    public boolean isFingerprintEnabled() {
        return preferences.getBoolean(FINGERPRINT_KEY, false);
    }

    @Override
    public void addTempWhiteListedActivity(String className) {
        tempWhiteListed.add(className);
    }

    private static String hash(String password, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The salt comes before the PIN in the hashed text, e.g. salt "abc" and PIN "1234"
            // hash "abc1234"; setPassword and verifyPassword both go through here, so they stay in
            // step.
            byte[] bytes = digest.digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean mustShowUnlockScreen() {
        // Example: lastActive at t=10000 ms and a resume at t=12500 ms give 2500 > 2000, so the
        // screen shows; a resume at t=11900 ms does not.
        return isPasswordLocked()
                && (forcedLock || System.currentTimeMillis() - lastActive > DEFAULT_TIMEOUT * 1000L);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        // The unlock screens never trigger the lock, and the instanceof checks run first so they
        // do not use up a whitelist entry.
        if (activity instanceof PasscodeUnlockActivity || activity instanceof AbstractPasscodeKeyboardActivity
                || tempWhiteListed.remove(name)) {
            return;
        }
        if (mustShowUnlockScreen()) {
            Intent intent = new Intent(activity, PasscodeUnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A switch between activities pauses one and resumes the next at once, keeping the gap
        // under the timeout; pauses of the unlock screen or while locked are skipped so time spent
        // locked never counts as activity.
        if (!(activity instanceof PasscodeUnlockActivity) && !forcedLock) {
            lastActive = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
