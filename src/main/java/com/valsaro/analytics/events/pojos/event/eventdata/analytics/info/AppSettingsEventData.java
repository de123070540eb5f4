package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

/**
 * Analytics event data: AppSettingsEventData.
 */
public class AppSettingsEventData extends InfoObjectEvent {
    @Override
    public AppSettingsEventData withAppSettings(List<Setting> appSettings) {
        super.withAppSettings(appSettings);
        return this;
    }
}
