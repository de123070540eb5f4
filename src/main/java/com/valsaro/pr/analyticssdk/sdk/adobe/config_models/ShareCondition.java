package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * Whether an Adobe event is limited by conditions, and which.
 */
public class ShareCondition {
    private boolean enable;
    private Conditions conditions;

    public boolean getEnable() {
        return enable;
    }

    public Conditions getConditions() {
        return conditions;
    }
}
