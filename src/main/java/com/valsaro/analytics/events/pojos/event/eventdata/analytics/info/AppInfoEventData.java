package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AppInfoEventData.
 */
public class AppInfoEventData extends InfoObjectEvent {
    @Override
    public AppInfoEventData withAppInfo(AppInfo appInfo) {
        super.withAppInfo(appInfo);
        return this;
    }
}
