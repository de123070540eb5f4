package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;

/**
 * Analytics event data: AdobeConfig.
 */
public class AdobeConfig {
    private String enabled;
    private String appId;
    private String shareUserLocation;
    private String shareIpAddress;
    private String shareAdvertisingId;
    private String trackLifecycleMetrics;
    private String registerAnalyticsExtension;
    private String registerIdentityExtension;
    private String registerSignalExtension;

    public void getAdobeEventForEvent(ClientSideEvent a0) {
        // TODO-GEN
    }

    public void isActionEvent(ClientSideEvent a0) {
        // TODO-GEN
    }

    public void isCandidateAdobeEvent(ClientSideEvent a0) {
        // TODO-GEN
    }

    public String getEnabled() {
        return enabled;
    }

    public void isStateEvent(ClientSideEvent a0) {
        // TODO-GEN
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getShareUserLocation() {
        return shareUserLocation;
    }

    public String getShareIpAddress() {
        return shareIpAddress;
    }

    public String getShareAdvertisingId() {
        return shareAdvertisingId;
    }

    public String getTrackLifecycleMetrics() {
        return trackLifecycleMetrics;
    }

    public String getRegisterAnalyticsExtension() {
        return registerAnalyticsExtension;
    }

    public String getRegisterIdentityExtension() {
        return registerIdentityExtension;
    }

    public String getRegisterSignalExtension() {
        return registerSignalExtension;
    }
}
