/*
 * Narrows the inherited client-event-id setter so that a chained call keeps this subtype; the
 * class adds no fields of its own.
 */
package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

/**
 * Analytics event data: EventDataWithSession.
 */
public class EventDataWithSession extends BaseEventData {
    @Override
    public EventDataWithSession withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
