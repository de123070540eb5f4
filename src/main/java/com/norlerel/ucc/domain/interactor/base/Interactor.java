package com.norlerel.ucc.domain.interactor.base;

/**
 * This class provides interface for the implementers to execute the callback.
 */
public interface Interactor {
    /**
     * This method executes the call back.
     */
    void execute();
}
