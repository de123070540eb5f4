package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: PageFetchStart.
 */
public class PageFetchStart extends LifecycleEvent {
    @Override
    public PageFetchStart withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }
}
