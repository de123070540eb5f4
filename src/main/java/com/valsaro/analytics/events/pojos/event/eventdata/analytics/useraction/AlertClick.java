/*
 * Records a click on an alert: its title, the control name, where the element sits and the page it
 * leads to, on top of the page data of AnalyticsEventWithPage. Each with-method stores one field
 * and returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: AlertClick.
 */
public class AlertClick extends AnalyticsEventWithPage {
    private String alertTitle;
    private String controlName;
    private String elementLocation;
    private String pageDestination;

    public AlertClick withAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
        return this;
    }

    public AlertClick withControlName(String controlName) {
        this.controlName = controlName;
        return this;
    }

    public AlertClick withElementLocation(String elementLocation) {
        this.elementLocation = elementLocation;
        return this;
    }

    /**
     * Stores the value as given; a destination that is never set stays null.
     */
    public AlertClick withPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
        return this;
    }
}
