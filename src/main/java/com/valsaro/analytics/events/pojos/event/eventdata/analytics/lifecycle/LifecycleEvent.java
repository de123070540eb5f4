/*
 * Base data for lifecycle events: analytics SDK info, session info, a timestamp and a component
 * id, on top of EventDataWithSession. Its with-methods return LifecycleEvent, so in a subclass
 * chain they must come after the subclass's own with-methods, or the result needs a cast back to
 * the subclass.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: LifecycleEvent.
 */
public class LifecycleEvent extends EventDataWithSession {
    private SoftwareInfo analyticsSdk;
    private SessionInfo sessionInfo;
    private Date timestamp;
    /**
     * Private here; subclasses reach it only through setComponentId, which each of their
     * withComponentId methods wraps.
     */
    private String componentId;

    public LifecycleEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public LifecycleEvent withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    /**
     * Stores the given Date reference as is, so later changes to that Date object show up in this
     * event.
     */
    public LifecycleEvent withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
