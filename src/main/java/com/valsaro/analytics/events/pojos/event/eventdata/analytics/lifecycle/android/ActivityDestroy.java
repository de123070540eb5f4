/*
 * Lifecycle event for an activity destroy, adding a duration to the LifecycleEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ActivityDestroy.
 */
public class ActivityDestroy extends LifecycleEvent {
    /**
     * Boxed Long, so it is null when never set.
     */
    private Long duration;

    public ActivityDestroy withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Chainable wrapper over the inherited setComponentId.
     */
    public ActivityDestroy withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
