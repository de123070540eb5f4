/*
 * Fluent event data on top of EventDataWithSession: each with method sets one field and returns
 * this so calls chain. Only componentId and campaignId have getters. analyticsSdk, sessionInfo and
 * timestamp can be written here but not read back. setComponentId and withComponentId write the
 * same field.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: AnalyticsEvent.
 */
public class AnalyticsEvent extends EventDataWithSession {
    private String campaignId;
    private String componentId;
    private SoftwareInfo analyticsSdk;
    private SessionInfo sessionInfo;
    private Date timestamp;

    public AnalyticsEvent withCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * Subclasses override this to narrow the return type, so a chain keeps the subclass type after
     * the call.
     */
    public AnalyticsEvent withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public AnalyticsEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public AnalyticsEvent withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    public AnalyticsEvent withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
