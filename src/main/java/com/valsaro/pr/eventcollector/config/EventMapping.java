package com.valsaro.pr.eventcollector.config;

/**
 * One event-type pattern of the collector config and the queue its events go to.
 */
public class EventMapping {
    private String eventTypePattern;
    private String queueName;

    public String getEventTypePattern() {
        return eventTypePattern;
    }

    public String getQueueName() {
        return queueName;
    }
}
