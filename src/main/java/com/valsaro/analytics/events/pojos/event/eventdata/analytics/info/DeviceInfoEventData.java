package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: DeviceInfoEventData.
 */
public class DeviceInfoEventData extends InfoObjectEvent {
    @Override
    public DeviceInfoEventData withDeviceInfo(DeviceInfo deviceInfo) {
        super.withDeviceInfo(deviceInfo);
        return this;
    }
}
