/*
 * Records a menu selection as a menu name and an item name on AnalyticsEventWithPage.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: MenuSelection.
 */
public class MenuSelection extends AnalyticsEventWithPage {
    /**
     * Each name is stored as given, with no trimming or checks.
     */
    private String itemName;
    private String menuName;

    public MenuSelection withItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public MenuSelection withMenuName(String menuName) {
        this.menuName = menuName;
        return this;
    }
}
