package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: PageViewStart.
 */
public class PageViewStart extends AnalyticsEventWithPage {

}
