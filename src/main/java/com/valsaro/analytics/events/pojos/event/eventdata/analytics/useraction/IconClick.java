/*
 * Records an icon click by icon id and an action string, on top of AnalyticsEventWithPage, through
 * chained with-methods.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: IconClick.
 */
public class IconClick extends AnalyticsEventWithPage {
    /**
     * Plain string; no set of allowed values is enforced here.
     */
    private String action;
    private String iconId;

    public IconClick withAction(String action) {
        this.action = action;
        return this;
    }

    public IconClick withIconId(String iconId) {
        this.iconId = iconId;
        return this;
    }
}
