/*
 * Marks the start of a page fetch, adding a PageIdentity to the LifecycleEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

/**
 * Analytics event data: PageFetchStart.
 */
public class PageFetchStart extends LifecycleEvent {
    private PageIdentity pageIdentity;

    public PageFetchStart withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    /**
     * Uses the inherited setter and returns PageFetchStart to keep the chain typed.
     */
    public PageFetchStart withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
