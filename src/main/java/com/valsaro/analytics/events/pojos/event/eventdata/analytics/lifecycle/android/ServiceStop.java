/*
 * Lifecycle event for a service stop, adding a duration.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ServiceStop.
 */
public class ServiceStop extends LifecycleEvent {
    /**
     * Null unless withDuration is called.
     */
    private Long duration;

    public ServiceStop withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Sets the inherited component id and returns this ServiceStop.
     */
    public ServiceStop withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
