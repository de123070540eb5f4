/*
 * Info event carrying one AdvertisingInfo. withAdvertisingInfo returns this as
 * AdvertisingInfoEventData, unlike the inherited with methods, so call it first.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdvertisingInfoEventData.
 */
public class AdvertisingInfoEventData extends InfoObjectEvent {
    private AdvertisingInfo advertisingInfo;

    public AdvertisingInfoEventData withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }
}
