package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * How often an event may go to Adobe: at most frequency times per id of the given uuid type
 * (activation_uuid, page_uuid or view_uuid).
 */
public class Conditions {
    private String uuidType;
    private int frequency;

    public String getUuidType() {
        return uuidType;
    }

    public int getFrequency() {
        return frequency;
    }
}
