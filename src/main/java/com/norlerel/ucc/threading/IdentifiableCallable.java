package com.norlerel.ucc.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * Custom IdentifiableCallable interface, that extends Callable.
 */

interface IdentifiableCallable extends Callable
{
    int getId();
    /**
     * FutureThreadPoolExecutor returns this object as the Future from submit().
     */
    RunnableFuture newTask();
    void  cancelTask();
};
