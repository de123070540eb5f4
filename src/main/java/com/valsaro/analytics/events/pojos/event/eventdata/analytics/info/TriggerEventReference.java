/*
 * Holds a reference to another event as a client event id and an event type, filled through
 * chained with-methods that each return this same instance.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: TriggerEventReference.
 */
public class TriggerEventReference {
    private String clientEventId;
    private String eventType;

    public TriggerEventReference withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public TriggerEventReference withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }
}
