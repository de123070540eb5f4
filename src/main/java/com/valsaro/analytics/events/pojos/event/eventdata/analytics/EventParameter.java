package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: EventParameter.
 */
public class EventParameter {

}
