/*
 * Holds one analytics event as a fluent builder: each with-method sets one field on this same
 * object and returns it, so the calls chain. Only the event type and the event data have getters.
 * Nothing is validated, and a later with-call overwrites an earlier one.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import java.util.Date;

/**
 * Analytics event data: ClientSideEvent.
 */
public class ClientSideEvent {
    private String eventType;
    private BaseEventData eventData;
    /**
     * Boxed Double, so an event that never gets a location keeps null rather than 0.
     */
    private Double locationLat;
    private Double locationLong;
    private String clientVersion;
    private Date timestamp;

    public String getEventType() {
        return eventType;
    }

    public BaseEventData getEventData() {
        return eventData;
    }

    public ClientSideEvent withEventData(BaseEventData eventData) {
        this.eventData = eventData;
        return this;
    }

    public ClientSideEvent withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public ClientSideEvent withLocationLat(Double locationLat) {
        this.locationLat = locationLat;
        return this;
    }

    public ClientSideEvent withLocationLong(Double locationLong) {
        this.locationLong = locationLong;
        return this;
    }

    public ClientSideEvent withClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public ClientSideEvent withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
