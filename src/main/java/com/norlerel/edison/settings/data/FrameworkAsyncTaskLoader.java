package com.norlerel.edison.settings.data;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Custom AsyncTaskLoader
 *
 * @param <D> Generic data type
 */
public abstract class FrameworkAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    /**
     * Last delivered result, kept so a restarted loader can show it without reloading.
     */
    private D mData;

    /**
     * Constructor
     *
     * @param context Context
     */
    public FrameworkAsyncTaskLoader(@NonNull Context context) {
        super(context);
    }

    @WorkerThread
    @Override
    public abstract D loadInBackground();

    @Override
    protected void onStartLoading() {
        // Cached data is sent to the UI at once, before any reload.
        if (mData != null) {
            deliverResult(mData);
        }

        // Subclasses must allow repeated registration, because this runs on every start.
        registerDataObserver();

        // Reloads when content changed while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @MainThread
    @Override
    public void deliverResult(D data) {
        // After a reset nobody holds the result, so new data is released instead of being kept.
        if (isReset()) {
            if (data != null) {
                releaseResources(data);
            }
            return;
        }
        D oldData = mData;
        mData = data;
        // While stopped the data is still cached and is delivered on the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old data is released only after the new data has been handed out, and never when the
        // same object is delivered again.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    @MainThread
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
        // A cancelled load's result is never delivered, so it is released here.
        releaseResources(data);
    }

    @MainThread
    @Override
    protected void onReset() {
        super.onReset();
        // Loading is stopped before the cached data is released.
        onStopLoading();
        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
        unregisterDataObserver();
    }

    /**
     * Callback called when an observer notices you need to reset the loader's data. Here we
     * override the method.
     */
    @Override
    public void onContentChanged() {
        // Loader state may only change on the main thread, but observers may call this from other
        // threads.
        if (isMainThread()) {
            super.onContentChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> FrameworkAsyncTaskLoader.super.onContentChanged());
        }
    }

    private boolean isMainThread() {
        boolean isMainThread;

        // Looper.isCurrentThread exists only from API 23, so older versions compare threads
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMainThread = Looper.getMainLooper().isCurrentThread();
        } else {
            isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        }

        return isMainThread;
    }

    /**
     * Abstract method to register the observer for listen data changes. It is called when
     * {@link #onStartLoading()} is called.
     * <p>--> Example: Registration of the Content Observer
     */
    protected abstract void registerDataObserver();

    /**
     * Abstract method to unregister the observer for listen data changes. It is called when
     * {@link #onReset()} is called.
     * <p>--> Example: Unregistration of the Content Observer
     */
    protected abstract void unregisterDataObserver();

    /**
     * Abstract method to release the data resources.
     *
     * @param data Loaded data
     */
    protected abstract void releaseResources(D data);

}
