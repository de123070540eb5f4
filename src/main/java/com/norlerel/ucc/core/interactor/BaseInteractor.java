package com.norlerel.ucc.core.interactor;

/**
 * Interactors report to callbacks registered through addCallback until they are passed to
 * removeCallback.
 */
public interface BaseInteractor {
    /**
     * Marker interface for callbacks registered with an interactor.
     */
    interface BaseCallback {

    }

    void addCallback(BaseCallback callback);

    void removeCallback(BaseCallback callback);
}
