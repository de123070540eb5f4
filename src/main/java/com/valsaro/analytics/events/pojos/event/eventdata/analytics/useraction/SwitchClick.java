/*
 * Analytics event data for a switch click, holding the switch's state as a string set through the
 * chainable withState.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: SwitchClick.
 */
public class SwitchClick extends AnalyticsEventWithPage {
    private String state;

    public SwitchClick withState(String state) {
        this.state = state;
        return this;
    }
}
