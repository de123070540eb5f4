package com.norlerel.edison.core.data;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that observes its data source and reloads on changes.
 * Uses {@link AsyncTaskLoader} internally. Loading is executed on pool thread and
 * the result is delivered on the main thread.
 *
 * @param <D> Type of the data that this loader returns.
 */
public abstract class SupportAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    // Loaded data.
    private D mData;

    /**
     * Constructor for constructing new loader.
     *
     * @param context {@link Context}
     */
    public SupportAsyncTaskLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Registers data observer and loads data if it changed or was not loaded yet.
     */
    @Override
    protected void onStartLoading() {
        // Registration happens on every start, because onReset unregisters and the loader can be
        // started again.
        registerDataObserver();

        // takeContentChanged also clears a change recorded while the loader was stopped. A null
        // mData forces a load, so a loader that returns null reloads on every start.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Delivers a result - if the loader is active, will
     * notify the receiver with the new result.
     *
     * @param data The result data.
     */
    @MainThread
    @Override
    public void deliverResult(D data) {
        // After a reset nobody receives the result and it is not stored, so it is released here.
        if (isReset()) {
            // An async query came in while the loader is reset
            if (data != null) {
                releaseResources(data);
            }
            return;
        }

        // The old data is kept until the new data is handed over, so the receiver never holds
        // released data.
        D oldData = mData;
        mData = data;

        // While stopped, the result is only cached in mData.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // Need to delete the old data after a new one is delivered.
        if (oldData != null && oldData != data) {
            // This is skipped when the same instance is delivered again, because releasing it
            // would free data that was just handed out.
            releaseResources(oldData);
        }
    }

    @MainThread
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Called when a load was canceled, to release its data.
     */
    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
        // A canceled result never reaches deliverResult, so this is its only release point.
        releaseResources(data);
    }

    /**
     * Cleanup after stopping and unregisters the observer for changes.
     * Releases any data held by the loader.
     */
    @MainThread
    @Override
    protected void onReset() {
        // The running load is stopped before mData is released, so a late result goes through the
        // isReset branch of deliverResult instead.
        super.onReset();

        // Ensure the loader is stopped.
        onStopLoading();

        // Release the previous data.
        if (mData != null) {
            releaseResources(mData);

            mData = null;
        }

        // Unregistered last. A notification that arrives earlier only marks the content as
        // changed.
        unregisterDataObserver();
    }

    /**
     * Called when new changes are detected.
     * <p>
     * This method can be called from main or worker threads; the change is always
     * forwarded to {@link AsyncTaskLoader} on the main thread.
     */
    @Override
    public void onContentChanged() {
        // The AsyncTaskLoader change handling must run on the main thread. Observers with a null
        // handler call in from other threads, so those calls are posted to the main looper.
        if (isMainThread()) {
            super.onContentChanged();

        } else {
            // Worker thread.
            new Handler(Looper.getMainLooper()).post(() -> super.onContentChanged());
        }
    }

    /**
     * Check is the thread is main thread.
     *
     * @return true if the thread is main one, false otherwise.
     */
    private boolean isMainThread() {
        //noinspection ConstantConditions
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                Looper.getMainLooper().isCurrentThread() :
                Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Loads data and makes it ready for delivering.
     * Executed on pool thread and delivered result to main thread.
     *
     * @return the data.
     */
    @WorkerThread
    @Override
    public abstract D loadInBackground();

    /**
     * Registers the data observer.
     */
    protected abstract void registerDataObserver();

    /**
     * Unregisters the data observer.
     */
    protected abstract void unregisterDataObserver();

    /**
     * Helper function to take care of releasing resources.
     *
     * @param data the data.
     */
    protected abstract void releaseResources(D data);
}
