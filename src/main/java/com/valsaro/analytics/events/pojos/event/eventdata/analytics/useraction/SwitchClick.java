package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: SwitchClick.
 */
public class SwitchClick extends AnalyticsEventWithPage {
    @Override
    public SwitchClick withState(String state) {
        super.withState(state);
        return this;
    }
}
