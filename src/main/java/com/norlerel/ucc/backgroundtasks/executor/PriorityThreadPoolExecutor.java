/*
 * Thread pool that can be paused: beforeExecute holds each worker thread on a condition while
 * isPaused is set, and resume clears the flag and wakes them. submit wraps each PriorityCallable
 * in a PriorityFutureTask, so those tasks get completion notices and cancel hooks. Any other
 * Callable takes the default submit path.
 */
package com.norlerel.ucc.backgroundtasks.executor;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.task.PriorityCallable;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "PriorityThreadPoolExecutor";

    private static final long TIMEOUT = 60; /* 60 secs */

    /**
     * Written only while holding lock, and waiting workers are released through condition.
     */
    private boolean isPaused; /* by default set to FALSE => RUNNING */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    @NonNull
    public <T> Future<T> submit(Callable<T> task) {

        if (task instanceof PriorityCallable) {

            PriorityFutureTask<T> futureTask = new PriorityFutureTask<>((PriorityCallable<T>) task);

            // Calling execute directly makes the returned Future the PriorityFutureTask itself,
            // whereas super.submit would wrap the callable in a plain FutureTask.
            execute(futureTask);

            return futureTask;
        }

        return super.submit(task);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        lock.lock();
        try {
            // The loop tests the flag again after every wakeup, so a spurious wakeup or a new
            // pause puts the worker back to waiting.
            while (isPaused) {
                FileLogUtils.d(TAG, "beforeExecute(): await(), thread pool is paused");
                condition.await();
            }
        } catch (InterruptedException ie) {
            FileLogUtils.e(TAG, "beforeExecute(): " + ie);
            // After an interrupt the wait ends and the task still runs, with the worker's
            // interrupt status set again.
            t.interrupt();
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // Tasks wrapped in a FutureTask catch their own exceptions, so for them t is null and
        // failures show up through the Future instead.
        if (null != t) {
            FileLogUtils.e(TAG, "afterExecute(): " + t);
        }
    }

    public boolean isRunning() {
        return !isPaused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Only tasks about to start wait; ones already started keep running. Without the lock (timeout
     * or interrupt) the pool is not paused.
     */
    public void pause() {
        boolean locked = false;
        try {
            // Waits up to TIMEOUT seconds (60) for the lock.
            locked = lock.tryLock(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            FileLogUtils.d(TAG, "pause(): " + e);
            Thread.currentThread().interrupt();
        }
        if (!locked) {
            return;
        }
        try {
            isPaused = true;

            FileLogUtils.d(TAG, "pause()");

        } finally {
            lock.unlock();
        }
    }

    public void resume() {
        lock.lock();
        try {
            isPaused = false;

            FileLogUtils.d(TAG, "resume()");

            // Wakes every worker waiting in beforeExecute, so they all recheck the flag and start
            // their tasks.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

}
