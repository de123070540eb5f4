package com.norlerel.ucc.domain.executor;

import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;

/**
 * This class provides the interface for the implementers to execute the requests.
 */
public interface Executor {
    void execute(final AbstractInteractor abstractInteractor);
}
