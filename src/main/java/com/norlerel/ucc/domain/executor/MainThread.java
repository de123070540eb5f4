package com.norlerel.ucc.domain.executor;

/**
 * This class provides the interface for the implementers to perform the execution on the main thread.
 */
public interface MainThread {
    void post(final Runnable runnable);
    void postAtFrontOfQueue(final Runnable runnable);
}
