/*
 * Keeps one process-wide activation UUID in a lazily created singleton. It reads as null until
 * setActivationUuid stores a value, and the volatile fields let every thread see the latest one.
 */
package com.valsaro.pr.analyticssdk.sdk.activationid;

import androidx.annotation.NonNull;

import java.util.UUID;

public class ActivationId {
    private static volatile ActivationId instance;
    private volatile UUID activationUuid = null;

    private ActivationId() {}

    /**
     * Double-checked locking: only callers that arrive before the instance exists contend for the
     * class lock.
     */
    public static ActivationId getInstance() {
        if (instance == null) {
            synchronized (ActivationId.class) {
                if (instance == null) {
                    instance = new ActivationId();
                }
                return instance;
            }
        }

        return instance;
    }

    public UUID getActivationUuid() {
        return activationUuid;
    }

    public void setActivationUuid(@NonNull UUID uuid) {
        this.activationUuid = uuid;
    }
}
