/*
 * Holds one network reading: a numeric network-type code and the signal strength kept as a decimal
 * string; NetworkInformation fills both fields.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent;

public class NetworkInfo {
    private int networkType;
    private String networkStrength;

    //Getters
    public String getNetworkStrength() {
        return networkStrength;
    }

    public int getNetworkType() {
        return networkType;
    }

    //Setters
    public void setNetworkStrength(String networkStrength) {
        this.networkStrength = networkStrength;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
