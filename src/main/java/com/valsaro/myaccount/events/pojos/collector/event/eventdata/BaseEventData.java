/*
 * Carries a client event id, set by a chaining with-method that returns this same object.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata;

/**
 * Analytics event data: BaseEventData.
 */
public class BaseEventData {
    private String clientEventId;

    public BaseEventData withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }
}
