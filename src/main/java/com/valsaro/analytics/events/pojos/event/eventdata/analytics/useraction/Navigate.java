package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: Navigate.
 */
public class Navigate extends AnalyticsEventWithPage {
    @Override
    public Navigate withDestination(String destination) {
        super.withDestination(destination);
        return this;
    }

    @Override
    public Navigate withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }
}
