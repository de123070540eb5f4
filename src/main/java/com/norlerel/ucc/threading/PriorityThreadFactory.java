/*
 * Creates threads that first set their Android thread priority to the configured value, then run
 * the task; if setting the priority fails, the error is logged and the task runs anyway.
 */
package com.norlerel.ucc.threading;

import androidx.annotation.NonNull;

import com.norlerel.ucc.util.FileLogUtils;

import java.util.concurrent.ThreadFactory;

/**
 * Custom implementation of a factory, that creates threads with certain priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private static final String TAG = "PriorityThreadFactory";

    private final int mThreadPriority;

    public PriorityThreadFactory(int threadPriority)
    {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(@NonNull final Runnable r)
    {
        Runnable wrapperRunnable = () ->
        {
            try
            {
                // Called inside the wrapper because this overload sets the priority of the calling
                // thread, not the one being created.
                android.os.Process.setThreadPriority(mThreadPriority);
            }
            catch (Exception e)
            {
                FileLogUtils.e(TAG, "newThread(): " + e);
            }
            r.run();
        };
        return new Thread(wrapperRunnable);
    }
}
