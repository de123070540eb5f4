/*
 * Lifecycle event for an activity launch with no fields of its own, only a chainable component id
 * setter that returns ActivityLaunch.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ActivityLaunch.
 */
public class ActivityLaunch extends LifecycleEvent {
    public ActivityLaunch withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
