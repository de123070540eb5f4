package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

/**
 * Analytics event data: ClientSideEvent.
 */
public class ClientSideEvent {
    private String eventType;
    private String eventData;

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public ClientSideEvent withEventData(BaseEventData eventData) {
        this.eventData = eventData;
        return this;
    }
}
