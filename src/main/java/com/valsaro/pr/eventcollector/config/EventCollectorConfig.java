/*
 * Holds the event-collector settings that Gson fills from the JSON keys envelope_size, keep_alive,
 * event_mappings and queues, and answers routing questions from them. An event type is matched
 * against each mapping's regex pattern in list order, and the first match names a queue. That
 * queue is then found by exact name to give its endpoint and limits. getCurrentFilters turns each
 * mapping whose queue can be found into an ExpiredEventFilter. Callers should check isValidConfig
 * first, because the queue list is iterated without a null check.
 */
package com.valsaro.pr.eventcollector.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.eventcollector.jobs.ExpiredEventFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventCollectorConfig implements Serializable {

    public static final String DEFAULT_ANALYTICS_PROD_END_POINT = "https://collector.example/collector/0.5";
    public static final String DEFAULT_ANALYTICS_PREPROD_END_POINT = "https://preview.collector.example/collector/0.5";

    /**
     * Not final, so the fallback URL returned by getUrlForEventType is whatever this holds at call
     * time; it starts as the production endpoint.
     */
    public static String DEFAULT_ANALYTICS_END_POINT = DEFAULT_ANALYTICS_PROD_END_POINT;

    public static final int DEFAULT_ENVELOPE_SIZE = 50;

    @Expose
    @SerializedName("envelope_size")
    private int envelopeSize = DEFAULT_ENVELOPE_SIZE;

    @Expose
    @SerializedName("keep_alive")
    private boolean keepAlive = true;

    @Expose
    @SerializedName("event_mappings")
    private List<EventMapping> eventMappings;

    @Expose
    @SerializedName("queues")
    private List<Queue> queues;

    public EventCollectorConfig() {
    }

    /**
     * A null or unknown queue name gives Integer.MAX_VALUE, widened to long, instead of failing.
     */
    public long getCollectionDuration(String queueName) {
        if (queueName != null) {
            for (Queue currentQueue : getQueues()) {
                if (queueName.equals(currentQueue.getName())) {
                    return currentQueue.getCollectionDuration();
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Builds one filter per mapping. If a mapping names a queue that does not exist, the lookup
     * returns null and getMaxAge throws. The catch then skips just that mapping, so three mappings
     * with one bad queue name give two filters.
     */
    public List<ExpiredEventFilter> getCurrentFilters() {
        List<EventMapping> eventMappings = getEventMappings();
        List<ExpiredEventFilter> filters = new ArrayList<>();

        if (eventMappings != null) {
            for (EventMapping mapping : eventMappings) {
                try {
                    ExpiredEventFilter filter = new ExpiredEventFilter();
                    filter.filter = mapping.getEventTypePattern();
                    // The queue is looked up twice, once per limit; both lookups resolve to the
                    // same first queue with that name.
                    filter.maxAge = getQueueForQueueNamed(mapping.getQueueName()).getMaxAge();
                    filter.maxQueueLength = getQueueForQueueNamed(mapping.getQueueName()).getMaxQueueLength();
                    filters.add(filter);
                } catch (Exception ex) {
                    TmoLog.e("Error in config.  This should not happen which means we got an invalid config from server.");
                }

            }
        }
        return filters;
    }

    /**
     * Returns null for a null or unknown queue name, unlike getCollectionDuration, which falls
     * back to a large value.
     */
    public String getEndPointForQueue(String queueName) {
        if (queueName != null) {
            for (Queue currentQueue : getQueues()) {
                if (queueName.equals(currentQueue.getName())) {
                    return currentQueue.getEndpointUrl();
                }
            }
        }
        return null;
    }

    public int getEnvelopeSize() {
        // Any value of zero or below counts as unset, so a config sending 0 or -5 yields 50.
        return envelopeSize <= 0 ? DEFAULT_ENVELOPE_SIZE : envelopeSize;
    }

    public List<EventMapping> getEventMappings() {
        return eventMappings;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * The first mapping whose pattern matches wins, so the order of mappings decides routing when
     * patterns overlap. A match whose queue name is unknown gives null, as does no match.
     */
    public Queue getQueueForEventTypeStr(String eventTypeStr) {
        if (eventTypeStr != null) {
            List<EventMapping> eventMappings = getEventMappings();

            if (eventMappings != null) {
                for (EventMapping mapping : eventMappings) {
                    if (eventTypeStr.matches(mapping.getEventTypePattern())) {
                        return  getQueueForQueueNamed(mapping.getQueueName());
                    }
                }
            }
        }
        return null;
    }

    /**
     * When several queues share a name, the earliest one in the list is returned.
     */
    public Queue getQueueForQueueNamed(String queueName) {
        if (queueName != null) {
            for (Queue currentQueue : getQueues()) {
                if (queueName.equals(currentQueue.getName())) {
                    return currentQueue;
                }
            }
        }
        return null;
    }

    public List<Queue> getQueues() {
        return queues;
    }

    /**
     * The pattern is tested as a regex against the whole event type, as in getQueueForEventTypeStr.
     * A matched queue with no endpoint gives null, not the default.
     */
    public String getUrlForEventType(String eventTypeStr) {
        if (eventTypeStr != null) {
            List<EventMapping> eventMappings = getEventMappings();

            if (eventMappings != null) {
                for (EventMapping mapping : eventMappings) {
                    if (eventTypeStr.matches(mapping.getEventTypePattern())) {
                        return getEndPointForQueue(mapping.getQueueName());
                    }
                }
            }
        }
        // Reached only when the type is null, there are no mappings, or no pattern matches the
        // type.
        return DEFAULT_ANALYTICS_END_POINT;
    }

    /**
     * Requires at least one queue and at least one mapping; an empty list counts the same as a
     * missing one.
     */
    public boolean isValidConfig() {
        return  queues != null && queues.size() > 0 && eventMappings != null && eventMappings.size() > 0 ;
    }
}
