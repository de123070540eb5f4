/*
 * Lazily builds one shared set of six executors, using double-checked locking on a volatile field
 * so that every caller gets the same instance. Five are PriorityThreadPoolExecutors: urgent,
 * network, download, general, and a single-thread processing pool. The sixth is a scheduled pool.
 * Three PriorityThreadFactory instances, built with arguments 1, -1 and 0, are shared among the
 * pools, and the processing pool reuses the network factory.
 */
package com.norlerel.ucc.backgroundtasks.executor;

import com.norlerel.ucc.threading.PriorityThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier {
    private static volatile DefaultExecutorSupplier sInstance;

    /**
     * Read once at class load; every multi-thread pool below is sized to this count.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private final PriorityThreadPoolExecutor mUrgentTaskExecutor;
    private final PriorityThreadPoolExecutor mNetworkTaskExecutor;
    private final PriorityThreadPoolExecutor mProcessingTaskExecutor;
    private final PriorityThreadPoolExecutor mDownloadTaskExecutor;
    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private final ThreadPoolExecutor mThreadPoolExecutor;

    public static DefaultExecutorSupplier getInstance() {
        if (null == sInstance) {
            synchronized (DefaultExecutorSupplier.class) {
                if (null == sInstance) {
                    sInstance = new DefaultExecutorSupplier();
                }
            }
        }
        return sInstance;
    }

    private DefaultExecutorSupplier() {
        ThreadFactory backgroundPriorityThreadFactory = new PriorityThreadFactory(1);
        ThreadFactory urgentPriorityThreadFactory = new PriorityThreadFactory(-1);
        // With core size equal to maximum size and an unbounded LinkedBlockingQueue, a pool never
        // grows past its core size and extra tasks wait in the queue. The keep-alive time does not
        // retire these core threads, since core timeout is never enabled.
        mUrgentTaskExecutor = new PriorityThreadPoolExecutor(
                NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                urgentPriorityThreadFactory);

        ThreadFactory networkPriorityThreadFactory = new PriorityThreadFactory(0);
        mNetworkTaskExecutor = new PriorityThreadPoolExecutor(
                NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                networkPriorityThreadFactory);

        // One thread over a FIFO queue, so processing tasks run one at a time in the order they
        // are queued.
        mProcessingTaskExecutor = new PriorityThreadPoolExecutor(
                1,
                1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                networkPriorityThreadFactory);

        mDownloadTaskExecutor = new PriorityThreadPoolExecutor(
                NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                backgroundPriorityThreadFactory);

        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(
                NUMBER_OF_CORES,
                backgroundPriorityThreadFactory
        );

        // Also a PriorityThreadPoolExecutor, although its getter exposes only ThreadPoolExecutor,
        // so pause and resume need a cast.
        mThreadPoolExecutor = new PriorityThreadPoolExecutor(
                NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                backgroundPriorityThreadFactory
        );
    }

    public PriorityThreadPoolExecutor getUrgentTaskExecutor() {
        return mUrgentTaskExecutor;
    }

    public PriorityThreadPoolExecutor getNetworkTaskExecutor() {
        return mNetworkTaskExecutor;
    }

    public ThreadPoolExecutor getProcessingTaskExecutor() {
        return mProcessingTaskExecutor;
    }

    public ThreadPoolExecutor getDownloadTaskExecutor() {
        return mDownloadTaskExecutor;
    }

    public ScheduledThreadPoolExecutor getScheduledThreadPoolExecutor() {
        return mScheduledThreadPoolExecutor;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

}
