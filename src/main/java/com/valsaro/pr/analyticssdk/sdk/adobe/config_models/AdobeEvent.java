package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * Analytics event data: AdobeEvent.
 */
public class AdobeEvent {
    private String shareCondition;

    public String getShareCondition() {
        return shareCondition;
    }
}
