package com.norlerel.ucc.contacts.contactstaticcollection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.accountmanager.ContactsSyncService;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * This class is used to detect if the Android contacts database has been updated.
 * The interesting field we are interested in for phone number is the CommonDataKinds.Phone.NUMBER
 * <p>
 * This class will notify via the callback if this field has changed.
 */
public class AndroidContactChangeListener {
    private final static String TAG = "AndroidContactChangeListener";
    private final ContentResolver mContentResolver;
    /**
     * Lazy singleton; it is not guarded against creation from two threads at once.
     */
    private static AndroidContactChangeListener sInstance = null;
    /**
     * Static, so it is shared by every instance; it is cleared when monitoring stops or
     * registration fails.
     */
    private static IContactChangeListener mListener;
    private ContactsContractObserver mContentObserver;
    private final long CHANGE_UPDATE_TIME = 2000;
    private long mLastTimeChangeOccured = 0;
    private long mLastTimeChangeProcessed = 0;


    public static AndroidContactChangeListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidContactChangeListener(context);
        }
        return sInstance;
    }

    /**
     * Change listener, called to notify the user that database has changed
     */
    public interface IContactChangeListener {
        void onAndroidNativeContactsDatabaseChanged();
    }

    /**
     * Start notifying the callback if the Android Contact database has been modified
     *
     * @param listener The callback
     */
    public void startContactsMonitoring(final IContactChangeListener listener) {
        FileLogUtils.i(TAG, "startContactsMonitoring() Starting native address book monitoring...");

        // Without the permission nothing is registered, and any earlier observer reference is
        // dropped without being unregistered.
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "startContactsMonitoring() Contacts permission denied");
            mContentObserver = null;
            mListener = null;
            return;
        }

        mListener = listener;

        // Note: Register for all changes (descendant = true)
        try {
            // The main-looper handler makes onChange run on the main thread.
            mContentObserver = new ContactsContractObserver(new Handler(Looper.getMainLooper()));
            // Descendant URIs are included, so a change under any phone row triggers onChange.
            mContentResolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, mContentObserver);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "startContactsMonitoring()", e);
            mContentObserver = null;
            mListener = null;
        }
    }

    /**
     * Stop receiving updates about the Android Contacts database
     */
    public void stopContactsMonitoring() {
        FileLogUtils.i(TAG, "stopContactsMonitoring() Stopping native address book monitoring...");

        if (mContentObserver != null) {
            try {
                mContentResolver.unregisterContentObserver(mContentObserver);
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "stopContactsMonitoring()", e);
            }
            mContentObserver = null;
        }

        mListener = null;
    }

    /**
     * Private constructor. Use getInstance() to instantiate this class
     */
    private AndroidContactChangeListener(Context context) {
        mContentResolver = context.getContentResolver();
    }

    /**
     * Content observer helps a component display data from a content provider
     * The content observer receives notifications about changes to the data managed by the provider
     */
    private class ContactsContractObserver extends ContentObserver {
        public ContactsContractObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            FileLogUtils.d(TAG, "onChange() selfChange=" + selfChange);
            super.onChange(selfChange);
            synchronized (AndroidContactChangeListener.class) {
                mLastTimeChangeOccured = System.currentTimeMillis();
                FileLogUtils.d(TAG, "onChange() mLastTimeChangeOccured=" + mLastTimeChangeOccured +
                        ", mLastTimeChangeProcessed=" + mLastTimeChangeProcessed);

                // Throttle: a change is forwarded only if more than 2000 ms have passed since the
                // last forwarded one. Changes inside the window are dropped, not deferred.
                // Example: forwarded at 10000, so a change at 11500 is ignored and one at 12001 is
                // forwarded.
                if ((mLastTimeChangeOccured - mLastTimeChangeProcessed) > CHANGE_UPDATE_TIME) {
                    notifyContactChanged();
                    mLastTimeChangeProcessed = System.currentTimeMillis();
                }
            }
        }
    }


    /**
     * Notify contact changes
     */
    private void notifyContactChanged() {
        FileLogUtils.d(TAG, "notifyContactChanged()");
        if (mListener != null) {
            mListener.onAndroidNativeContactsDatabaseChanged();
        }
        // The broadcast is sent even when no listener is set.
        ContactsSyncService.broadcastContactChanges();
    }

}
