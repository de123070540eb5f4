/*
 * Install-referrer info event with its own install begin time, referrer string and referrer click
 * time. It also redeclares analyticsSdk, componentId, sessionInfo, timestamp and clientEventId.
 * Its with methods for those write the fields declared here without calling the inherited methods,
 * so the matching fields in InfoObjectEvent stay unset. Every with method returns
 * InstallReferrerDetails, so calls chain in any order.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: InstallReferrerDetails.
 */
public class InstallReferrerDetails extends InfoObjectEvent {
    private Date installBeginTime;
    private String installReferrer;
    private Date referrerClickTimestamp;
    /**
     * Hides InfoObjectEvent's field of the same name; withAnalyticsSdk below sets only this one.
     */
    private SoftwareInfo analyticsSdk;
    private String componentId;
    private SessionInfo sessionInfo;
    private Date timestamp;
    private String clientEventId;

    public InstallReferrerDetails withInstallBeginTime(Date installBeginTime) {
        this.installBeginTime = installBeginTime;
        return this;
    }

    public InstallReferrerDetails withInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
        return this;
    }

    public InstallReferrerDetails withReferrerClickTimestamp(Date referrerClickTimestamp) {
        this.referrerClickTimestamp = referrerClickTimestamp;
        return this;
    }

    public InstallReferrerDetails withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public InstallReferrerDetails withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public InstallReferrerDetails withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    public InstallReferrerDetails withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Sets only the field declared here and does not call super, unlike
     * InfoObjectEvent.withClientEventId.
     */
    public InstallReferrerDetails withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }
}
