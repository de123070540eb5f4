/*
 * Holds the Executor and MainThread that each subclass passes to its constructor in final fields,
 * so they are fixed for the presenter's life.
 */
package com.norlerel.ucc.presenter.base;

import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;

public abstract class AbstractPresenter
{
    protected final Executor mExecutor;
    protected final MainThread mMainThread;

    protected AbstractPresenter(Executor executor, MainThread mainThread)
    {
        mExecutor = executor;
        mMainThread = mainThread;
    }
}
