package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: MenuSelection.
 */
public class MenuSelection extends AnalyticsEventWithPage {
    @Override
    public MenuSelection withItemName(String itemName) {
        super.withItemName(itemName);
        return this;
    }

    @Override
    public MenuSelection withMenuName(String menuName) {
        super.withMenuName(menuName);
        return this;
    }
}
