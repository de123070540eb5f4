/*
 * Page-view event that adds a duration to AnalyticsEventWithPage. Inherited with methods return
 * AnalyticsEventWithPage, so withDuration must come before them in a chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PageViewStop.
 */
public class PageViewStop extends AnalyticsEventWithPage {
    private Long duration;

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getDuration() {
        return duration;
    }

    public PageViewStop withDuration(Long duration) {
        this.duration = duration;
        return this;
    }
}
