/*
 * Holds one opt-out flag, a primitive boolean, so it reads false until withAdvertisingOptOut sets
 * it.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdvertisingInfo.
 */
public class AdvertisingInfo {
    private boolean advertisingOptOut;

    public AdvertisingInfo withAdvertisingOptOut(boolean advertisingOptOut) {
        this.advertisingOptOut = advertisingOptOut;
        return this;
    }
}
