package com.norlerel.edison.settings.data;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Loads the out-of-office profile and reloads it whenever the local out-of-office table changes.
 */
public class OutOfOfficeLoader extends FrameworkAsyncTaskLoader<OutOfOfficeObject> {

    private static final String TAG = "OutOfOfficeLoader";

    private OutOfOfficeContentObserver mOutOfOfficeContentObserver;

    public OutOfOfficeLoader(Context context) {
        super(context);
    }

    @Override
    public OutOfOfficeObject loadInBackground() {
        FileLogUtils.d(TAG, "loadInBackground()");
        // Runs off the main thread and reads from the local database.
        return ProfileRepositoryInteractor.getInstance(getContext()).getDataFromOutOfOfficeTable();
    }

    @Override
    protected void releaseResources(OutOfOfficeObject data) {
        // nothing to do
    }

    @Override
    protected void registerDataObserver() {
        if (mOutOfOfficeContentObserver == null) {
            // The null handler means onChange runs on whatever thread delivers the notification;
            // the base loader moves it to the main thread.
            mOutOfOfficeContentObserver = new OutOfOfficeContentObserver(null);
            // Registered only with a new observer, so a restart after a stop does not register it
            // again. With notifyForDescendants set to true, changes to child URIs under the table
            // URI also trigger a reload.
            getContext().getContentResolver().registerContentObserver(ProfileRepository.OutOfOffice.CONTENT_URI, true,
                    mOutOfOfficeContentObserver);
        }
    }

    @Override
    protected void unregisterDataObserver() {
        if (mOutOfOfficeContentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mOutOfOfficeContentObserver);
            // Cleared so the next start creates and registers a fresh observer.
            mOutOfOfficeContentObserver = null;
        }
    }

    /**
     * Observable content observer to observe changes to the local database
     */
    private class OutOfOfficeContentObserver extends ContentObserver {

        OutOfOfficeContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Both overloads trigger a reload, so one change causes one reload whichever one the
         * platform calls.
         */
        @Override
        public void onChange(boolean selfChange) {
            FileLogUtils.d(TAG, "onChange() selfChange=" + selfChange);
            onContentChanged();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            FileLogUtils.d(TAG, "onChange() selfChange=" + selfChange + ", uri=" + uri);
            onContentChanged();
        }
    }
}
