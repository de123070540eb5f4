package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdvertisingInfoEventData.
 */
public class AdvertisingInfoEventData extends InfoObjectEvent {
    @Override
    public AdvertisingInfoEventData withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        super.withAdvertisingInfo(advertisingInfo);
        return this;
    }
}
