package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: PageFetchStop.
 */
public class PageFetchStop extends LifecycleEvent {
    @Override
    public PageFetchStop withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }
}
