/*
 * Lifecycle event with no fields of its own; it only adds a chainable component id setter.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: ForegroundStart.
 */
public class ForegroundStart extends LifecycleEvent {
    public ForegroundStart withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
