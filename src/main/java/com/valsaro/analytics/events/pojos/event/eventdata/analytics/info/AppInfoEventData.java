/*
 * Info event carrying one AppInfo, set through withAppInfo, which returns this for chaining.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AppInfoEventData.
 */
public class AppInfoEventData extends InfoObjectEvent {
    private AppInfo appInfo;

    public AppInfoEventData withAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }
}
