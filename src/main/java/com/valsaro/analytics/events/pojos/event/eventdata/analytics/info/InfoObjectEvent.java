package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist.Environment;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: InfoObjectEvent.
 */
public class InfoObjectEvent extends BaseEventData {
    @Override
    public InfoObjectEvent withComponentId(String componentId) {
        super.withComponentId(componentId);
        return this;
    }

    @Override
    public InfoObjectEvent withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withAppInfo(AppInfo appInfo) {
        super.withAppInfo(appInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withDeviceInfo(DeviceInfo deviceInfo) {
        super.withDeviceInfo(deviceInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withEnvironment(Environment environment) {
        super.withEnvironment(environment);
        return this;
    }

    @Override
    public InfoObjectEvent withPermissions(List<String> permissions) {
        super.withPermissions(permissions);
        return this;
    }

    @Override
    public InfoObjectEvent withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        super.withAdvertisingInfo(advertisingInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withUserInfo(SubscriberDetail userInfo) {
        super.withUserInfo(userInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withAdobeInfo(AdobeInfoEvent adobeInfo) {
        super.withAdobeInfo(adobeInfo);
        return this;
    }

    @Override
    public InfoObjectEvent withAppSettings(List<Setting> appSettings) {
        super.withAppSettings(appSettings);
        return this;
    }

    @Override
    public InfoObjectEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        super.withAnalyticsSdk(analyticsSdk);
        return this;
    }

    @Override
    public InfoObjectEvent withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public InfoObjectEvent withTriggerEventReference(TriggerEventReference triggerEventReference) {
        super.withTriggerEventReference(triggerEventReference);
        return this;
    }

    @Override
    public InfoObjectEvent withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
