/*
 * Loads the out-of-office record through the repository interactor on a pool thread and reloads it
 * when content under the out-of-office URI changes. The base loader registers the observer on
 * start and unregisters it on reset. Between those calls, the inner observer forwards each change
 * to onContentChanged, which the base class moves to the main thread.
 */
package com.norlerel.edison.core.data;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.util.FileLogUtils;

public class OutOfOfficeObjectLoader extends SupportAsyncTaskLoader<OutOfOfficeObject>
{

    private static final String TAG = "OutOfOfficeLoader";

    /**
     * Null while unregistered; a non-null value is the only record that the resolver holds this
     * observer.
     */
    private OutOfOfficeContentObserver mOutOfOfficeContentObserver;

    /**
     * Constructor for constructing new loader.
     *
     * @param context {@link Context}
     */
    public OutOfOfficeObjectLoader(Context context)
    {
        super(context);
    }

    @Override
    public OutOfOfficeObject loadInBackground()
    {
        FileLogUtils.d(TAG, "loadInBackground()");

        // A null result leaves the base loader's data null, so the next start loads again.
        return ProfileRepositoryInteractor.getInstance(getContext()).getDataFromOutOfOfficeTable();
    }

    @Override
    protected void releaseResources(OutOfOfficeObject data)
    {
        // Do nothing.
    }

    @Override
    protected void registerDataObserver()
    {
        if (mOutOfOfficeContentObserver == null)
        {
            // With a null Handler the resolver calls onChange on a binder thread, which is why the
            // base onContentChanged posts to the main looper.
            mOutOfOfficeContentObserver = new OutOfOfficeContentObserver(null);

            // Registered only with a new observer, so a restart after a stop does not register it
            // again. true also reports changes to descendant URIs of CONTENT_URI.
            getContext().getContentResolver()
                    .registerContentObserver(ProfileRepository.OutOfOffice.CONTENT_URI, true, mOutOfOfficeContentObserver);
        }
    }

    @Override
    protected void unregisterDataObserver()
    {
        if (mOutOfOfficeContentObserver != null)
        {
            getContext().getContentResolver().unregisterContentObserver(mOutOfOfficeContentObserver);

            mOutOfOfficeContentObserver = null;
        }
    }

    /**
     * {@link ContentObserver} for observing changes in the out of office table.
     */
    private class OutOfOfficeContentObserver extends ContentObserver
    {
        OutOfOfficeContentObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            FileLogUtils.d(TAG, "onChange() selfChange=" + selfChange);

            onContentChanged();
        }

        /**
         * Not calling super here keeps the one-argument form from also running, so each change
         * reaches onContentChanged once.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            FileLogUtils.d(TAG, "onChange() selfChange=" + selfChange + ", uri=" + uri);

            onContentChanged();
        }
    }
}
