/*
 * Adds a source page-view reference to AnalyticsEvent. The overridden with methods call the parent
 * setter and return this as AnalyticsEventWithPage, so a chain can continue to
 * withSourcePageViewReference. withCampaignId and withAnalyticsSdk are not overridden and return
 * AnalyticsEvent, so place them after the subclass-typed calls in a chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: AnalyticsEventWithPage.
 */
public class AnalyticsEventWithPage extends AnalyticsEvent {
    private PageViewReference sourcePageViewReference;

    public PageViewReference getSourcePageViewReference() {
        return sourcePageViewReference;
    }

    public AnalyticsEventWithPage withSourcePageViewReference(PageViewReference sourcePageViewReference) {
        this.sourcePageViewReference = sourcePageViewReference;
        return this;
    }

    @Override
    public AnalyticsEventWithPage withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public AnalyticsEventWithPage withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    public void setSourcePageViewReference(PageViewReference sourcePageViewReference) {
        this.sourcePageViewReference = sourcePageViewReference;
    }
}
