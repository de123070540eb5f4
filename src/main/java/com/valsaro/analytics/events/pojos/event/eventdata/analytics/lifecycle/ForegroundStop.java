/*
 * Lifecycle event that carries a duration.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: ForegroundStop.
 */
public class ForegroundStop extends LifecycleEvent {
    /**
     * Stays null unless withDuration is called.
     */
    private Long duration;

    public ForegroundStop withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Delegates to setComponentId and returns this ForegroundStop for chaining.
     */
    public ForegroundStop withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
