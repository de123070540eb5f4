package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * Analytics event data: Conditions.
 */
public class Conditions {
    private String uuidType;
    private String frequency;

    public String getUuidType() {
        return uuidType;
    }

    public String getFrequency() {
        return frequency;
    }
}
