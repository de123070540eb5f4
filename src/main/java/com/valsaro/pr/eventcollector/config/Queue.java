package com.valsaro.pr.eventcollector.config;

/**
 * One upload queue of the collector config: its endpoint, send interval and limits.
 */
public class Queue {
    private String name;
    private long collectionDuration;
    private String endpointUrl;
    private long maxAge;
    private int maxQueueLength;

    public String getName() {
        return name;
    }

    public long getCollectionDuration() {
        return collectionDuration;
    }

    public String getEndpointUrl() {
        return endpointUrl;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public int getMaxQueueLength() {
        return maxQueueLength;
    }
}
