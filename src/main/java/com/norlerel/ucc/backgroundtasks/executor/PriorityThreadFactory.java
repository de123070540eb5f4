package com.norlerel.ucc.backgroundtasks.executor;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * This is a thread factory which sets the given thread priority
 * via {@link android.os.Process#setThreadPriority(int)} before running each task.
 */
class PriorityThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    public PriorityThreadFactory(int priority) {
        mThreadPriority = priority;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Priority is set inside the new thread because this one-argument call changes
                    // the calling thread only. If setting it fails, the error is printed and the
                    // task still runs.
                    Process.setThreadPriority(mThreadPriority);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
