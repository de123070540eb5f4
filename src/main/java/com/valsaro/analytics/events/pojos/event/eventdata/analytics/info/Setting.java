/*
 * One named setting and whether it is allowed. isAllowed is a boxed Boolean, so it stays null
 * until withIsAllowed sets it.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: Setting.
 */
public class Setting {
    private String settingName;
    private Boolean isAllowed;

    public Setting withSettingName(String settingName) {
        this.settingName = settingName;
        return this;
    }

    public Setting withIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
        return this;
    }
}
