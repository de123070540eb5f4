/*
 * Info event carrying one DeviceInfo. withDeviceInfo sets it and returns this as
 * DeviceInfoEventData.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: DeviceInfoEventData.
 */
public class DeviceInfoEventData extends InfoObjectEvent {
    private DeviceInfo deviceInfo;

    public DeviceInfoEventData withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }
}
