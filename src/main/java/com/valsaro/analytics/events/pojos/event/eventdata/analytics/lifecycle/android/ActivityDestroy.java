package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.android;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;

/**
 * Analytics event data: ActivityDestroy.
 */
public class ActivityDestroy extends LifecycleEvent {
    @Override
    public ActivityDestroy withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }
}
