/*
 * Describes the device network with a numeric type and a text Wi-Fi strength, each set by a
 * with-method that returns this object.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist;

/**
 * Analytics event data: Environment.
 */
public class Environment {
    private long networkType;
    private String wifiSignalStrength;

    public Environment withNetworkType(long networkType) {
        this.networkType = networkType;
        return this;
    }

    public Environment withWifiSignalStrength(String wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
        return this;
    }
}
