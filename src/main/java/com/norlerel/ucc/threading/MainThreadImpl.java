package com.norlerel.ucc.threading;

import android.os.Handler;
import android.os.Looper;

import com.norlerel.ucc.domain.executor.MainThread;

/**
 * Thin wrapper around a {@link Handler} to execute Runnable on the UI thread.
 */
public class MainThreadImpl implements MainThread
{
    // Handler to be used
    private final Handler mHandler;

    private static MainThread sMainThread;

    private MainThreadImpl()
    {
        // Bound to the main Looper, so every posted Runnable runs on the UI thread whichever
        // thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Post a runnable to the main thread
     */
    public void post(Runnable runnable)
    {
        mHandler.post(runnable);
    }
    /**
     * Post a runnable at the front of the Main thread message queue.
     */
    public void postAtFrontOfQueue(Runnable runnable)
    {
        mHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static MainThread getInstance()
    {
        if (sMainThread == null)
            sMainThread = new MainThreadImpl();
        return sMainThread;
    }
}
