package com.valsaro.pr.connectionsdk.sdk;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Records the end of an app session, with its type code and duration in milliseconds, for the
 * connection analytics.
 */
public class CreateEndEventCallable implements Callable<Boolean> {
    private final String componentId;
    private final int eventCode;
    private final String activationId;
    private final long durationMillis;

    public CreateEndEventCallable(String componentId, int eventCode, String activationId, long durationMillis) {
        this.componentId = componentId;
        this.eventCode = eventCode;
        this.activationId = activationId;
        this.durationMillis = durationMillis;
    }

    @Override
    public Boolean call() {
        Timber.d("session end " + componentId + " code " + eventCode + " activation " + activationId + " after " + durationMillis + " ms");
        return true;
    }
}
