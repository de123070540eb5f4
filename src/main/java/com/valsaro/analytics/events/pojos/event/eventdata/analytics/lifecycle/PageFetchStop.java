/*
 * Marks the end of a page fetch with a page identity, a status code and reason kept as strings,
 * and a duration, each set by a chained with-method.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

/**
 * Analytics event data: PageFetchStop.
 */
public class PageFetchStop extends LifecycleEvent {
    private PageIdentity pageIdentity;
    /**
     * Held as a String, so no numeric check is made on the value.
     */
    private String statusCode;
    private String statusReason;
    /**
     * Null until withDuration is called.
     */
    private Long duration;

    public PageFetchStop withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public PageFetchStop withStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public PageFetchStop withStatusReason(String statusReason) {
        this.statusReason = statusReason;
        return this;
    }

    public PageFetchStop withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Delegates to the inherited setter and returns this for chaining.
     */
    public PageFetchStop withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
