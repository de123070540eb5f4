/*
 * Submits each interactor's run() to one process-wide cached thread pool, reached through the
 * singleton that getInstance creates lazily. The pool starts threads as needed and reuses idle
 * ones, so several interactors may run at the same time.
 */
package com.norlerel.ucc.domain.executor.impl;

import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the interactors on a shared background thread pool.
 */
public class ThreadExecutor implements Executor {

    /**
     * volatile together with the double check in getInstance, so no thread sees a half-built
     * instance and only one instance is made.
     */
    private static volatile ThreadExecutor sThreadExecutor;

    private final ExecutorService mThreadPoolExecutor = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }

    public static Executor getInstance() {
        if (sThreadExecutor == null) {
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }
}
