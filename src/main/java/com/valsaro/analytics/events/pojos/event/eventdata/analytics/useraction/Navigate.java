/*
 * Records a navigation with a single destination string, set by a withDestination call that
 * returns this Navigate instance.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: Navigate.
 */
public class Navigate extends AnalyticsEventWithPage {
    private String destination;

    public Navigate withDestination(String destination) {
        this.destination = destination;
        return this;
    }
}
