/*
 * Setter-only holder for two strings, marketingCloudId and abTestId. The class has no getters.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdobeInfo.
 */
public class AdobeInfo {
    private String marketingCloudId;
    private String abTestId;

    public void setMarketingCloudId(String marketingCloudId) {
        this.marketingCloudId = marketingCloudId;
    }

    public void setAbTestId(String abTestId) {
        this.abTestId = abTestId;
    }
}
