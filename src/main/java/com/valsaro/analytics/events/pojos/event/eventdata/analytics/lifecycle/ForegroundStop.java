package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: ForegroundStop.
 */
public class ForegroundStop extends LifecycleEvent {
    @Override
    public ForegroundStop withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }
}
