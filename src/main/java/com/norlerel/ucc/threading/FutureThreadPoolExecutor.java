/*
 * Thread pool that lets an IdentifiableCallable build its own RunnableFuture, so the future
 * returned from submit is the object the callable created; other callables get the standard
 * FutureTask wrapper.
 */
package com.norlerel.ucc.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Extended ThreadPoolExecutor that supports IdentifiableCallable tasks cancellation.
 */

class FutureThreadPoolExecutor extends ThreadPoolExecutor
{
    public FutureThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable)
    {
        // Only the submit and invoke methods reach newTaskFor; tasks passed to execute skip it.
        if (callable instanceof IdentifiableCallable)
            return ((IdentifiableCallable)callable).newTask();
        return super.newTaskFor(callable);
    }
}
