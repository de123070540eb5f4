package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: ForegroundStart.
 */
public class ForegroundStart extends LifecycleEvent {

}
