/*
 * Lifecycle event for a service start; it adds nothing but a withComponentId that returns this
 * ServiceStart.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ServiceStart.
 */
public class ServiceStart extends LifecycleEvent {
    public ServiceStart withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
