/*
 * Android service that turns changes in the device contacts into the local broadcast
 * ACTION_CONTACTS_CHANGE. The observer is registered only when the service is started with
 * ACTION_START_SERVICE and EXTRA_REGISTER_OBSERVERS set to true, at most once for each instance,
 * and it is removed in onDestroy. sServiceActive follows the service from onCreate to onDestroy so
 * other code can check it without binding.
 */
package com.norlerel.ucc.accountmanager;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Watches the Android contacts database (below Android N; ContactsSyncJobService does it from N
 * on) and tells the app about changes with the local broadcast ContactsSyncService.ActionContactsChange.
 */
public class ContactsSyncService extends Service {
    private static final String TAG = "ContactsSyncService";
    public static final String ACTION_START_SERVICE = "ContactsSyncService.ActionStartService";
    public static final String EXTRA_REGISTER_OBSERVERS = "ContactsSyncService.ExtraRegisterObservers";
    public static final String ACTION_CONTACTS_CHANGE = "ContactsSyncService.ActionContactsChange";

    /**
     * Static, so isServiceActive answers without an instance; only onCreate and onDestroy change
     * it.
     */
    private static boolean sServiceActive;

    /**
     * Change callbacks arrive on the main looper; selfChange is ignored and each change sends one
     * broadcast.
     */
    private final ContentObserver mContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            broadcastContactChanges();
        }
    };
    private boolean mObserverRegistered;

    public static boolean isServiceActive() {
        return sServiceActive;
    }

    /**
     * Static and sent through the application instance, so ContactsSyncJobService can call it
     * while this service is not running.
     */
    public static void broadcastContactChanges() {
        FileLogUtils.d(TAG, "broadcastContactChanges()");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(new Intent(ACTION_CONTACTS_CHANGE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sServiceActive = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogUtils.d(TAG, "onStartCommand(): " + intent);
        // A start without the action or the extra, or one made after registration, registers
        // nothing but still returns START_STICKY.
        if (intent != null && ACTION_START_SERVICE.equals(intent.getAction())
                && intent.getBooleanExtra(EXTRA_REGISTER_OBSERVERS, false) && !mObserverRegistered) {
            try {
                // Passing true also watches URIs below the contacts URI, so an edit to a single
                // contact notifies too.
                getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
                mObserverRegistered = true;
            } catch (SecurityException e) {
                // If registering throws SecurityException, the flag stays false and a later start
                // can try again.
                FileLogUtils.e(TAG, "onStartCommand(): contacts permission missing", e);
            }
        }
        // START_STICKY asks the system to restart the service after it is killed; that restart can
        // deliver a null intent, which the check above accepts.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only an observer that was registered is unregistered, so a service destroyed without one
        // skips this step.
        if (mObserverRegistered) {
            getContentResolver().unregisterContentObserver(mContactsObserver);
            mObserverRegistered = false;
        }
        sServiceActive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
