package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ServiceStop.
 */
public class ServiceStop extends LifecycleEvent {
    @Override
    public ServiceStop withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }
}
