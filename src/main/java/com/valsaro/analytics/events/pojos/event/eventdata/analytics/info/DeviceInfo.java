/*
 * Chaining holder for the manufacturer, model and OS version strings. Each with method sets one
 * field and returns this, and nothing in the class reads the fields back.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: DeviceInfo.
 */
public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String osVersion;

    public DeviceInfo withManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public DeviceInfo withModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfo withOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }
}
