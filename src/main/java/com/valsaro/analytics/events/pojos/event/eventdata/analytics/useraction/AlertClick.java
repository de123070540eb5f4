package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: AlertClick.
 */
public class AlertClick extends AnalyticsEventWithPage {
    @Override
    public AlertClick withAlertTitle(String alertTitle) {
        super.withAlertTitle(alertTitle);
        return this;
    }
}
