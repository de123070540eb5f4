/*
 * Keeps one process-wide trace UUID in a lazily created, double-checked singleton. getTraceId
 * returns null until setTraceId stores a value, and the volatile field shows the latest value to
 * every thread.
 */
package com.valsaro.pr.analyticssdk.sdk.activationid;

import androidx.annotation.NonNull;

import java.util.UUID;

public class TraceId {
    private static volatile TraceId instance;
    private volatile UUID traceId = null;

    public static TraceId getInstance() {
        if (instance == null) {
            synchronized (TraceId.class) {
                if (instance == null) {
                    instance = new TraceId();
                }
                return instance;
            }
        }

        return instance;
    }

    public UUID getTraceId() {
        return traceId;
    }

    public void setTraceId(@NonNull UUID uuid) {
        this.traceId = uuid;
    }
}
