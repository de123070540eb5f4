/*
 * Info event carrying a list of Setting entries. withAppSettings stores the given list reference
 * itself rather than a copy.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

/**
 * Analytics event data: AppSettingsEventData.
 */
public class AppSettingsEventData extends InfoObjectEvent {
    private List<Setting> appSettings;

    public AppSettingsEventData withAppSettings(List<Setting> appSettings) {
        this.appSettings = appSettings;
        return this;
    }
}
