/*
 * Runs runnables on the main looper through one Handler, held in a lazily created singleton;
 * postAtFrontOfQueue puts a runnable ahead of messages already queued.
 */
package com.norlerel.ucc.backgroundtasks.executor;

import android.os.Handler;
import android.os.Looper;

import com.norlerel.ucc.domain.executor.MainThread;

public class MainThreadImpl implements MainThread {
    private static MainThread sMainThread;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainThreadImpl() {
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void postAtFrontOfQueue(Runnable runnable) {
        mHandler.postAtFrontOfQueue(runnable);
    }

    public static MainThread getInstance() {
        if (null == sMainThread) {
            sMainThread = new MainThreadImpl();
        }

        return sMainThread;
    }

}
