package com.norlerel.ucc.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder of the pool for short background jobs that must stay off the main thread.
 */
public class DefaultExecutorSupplier {

    private static volatile DefaultExecutorSupplier sInstance;

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private final ThreadPoolExecutor mLightWeightBackgroundTasks;

    public static DefaultExecutorSupplier getInstance() {
        if (sInstance == null) {
            synchronized (DefaultExecutorSupplier.class) {
                if (sInstance == null) {
                    sInstance = new DefaultExecutorSupplier();
                }
            }
        }
        return sInstance;
    }

    private DefaultExecutorSupplier() {
        // Background priority (10) keeps these jobs from competing with the UI thread.
        mLightWeightBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new PriorityThreadFactory(10));
    }

    public Executor forLightWeightBackgroundTasks() {
        return mLightWeightBackgroundTasks;
    }
}
