package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * Analytics event data: ShareCondition.
 */
public class ShareCondition {
    private String enable;
    private String conditions;

    public String getEnable() {
        return enable;
    }

    public String getConditions() {
        return conditions;
    }
}
