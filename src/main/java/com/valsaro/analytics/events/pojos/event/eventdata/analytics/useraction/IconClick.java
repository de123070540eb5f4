package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: IconClick.
 */
public class IconClick extends AnalyticsEventWithPage {
    @Override
    public IconClick withAction(String action) {
        super.withAction(action);
        return this;
    }

    @Override
    public IconClick withIconId(String iconId) {
        super.withIconId(iconId);
        return this;
    }
}
