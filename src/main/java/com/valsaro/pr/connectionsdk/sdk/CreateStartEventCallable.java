/*
 * Logs a session start with its component and activation ids and the process launch id, and
 * reports true on every call.
 */
package com.valsaro.pr.connectionsdk.sdk;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Records the start of an app session for the connection analytics.
 */
public class CreateStartEventCallable implements Callable<Boolean> {
    private final String componentId;
    private final String activationId;

    public CreateStartEventCallable(String componentId, String activationId) {
        this.componentId = componentId;
        this.activationId = activationId;
    }

    @Override
    public Boolean call() {
        // The launch id is read when call runs, not at construction, so it is null if
        // ConnectionSdk has not been given one by then.
        Timber.d("session start " + componentId + " activation " + activationId + " launch " + ConnectionSdk.getLaunchId());
        return true;
    }
}
