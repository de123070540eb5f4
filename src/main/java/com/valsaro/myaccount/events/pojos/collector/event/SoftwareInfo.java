/*
 * Records a component's id and version; each with-method sets one field and returns this object,
 * so the calls chain.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

/**
 * Analytics event data: SoftwareInfo.
 */
public class SoftwareInfo {
    private String componentId;
    private String componentVersion;

    public SoftwareInfo withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public SoftwareInfo withComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
        return this;
    }
}
