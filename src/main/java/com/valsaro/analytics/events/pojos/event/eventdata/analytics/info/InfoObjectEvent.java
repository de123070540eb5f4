/*
 * Base of the info events. It adds component id, session info, analytics SDK info, timestamp and a
 * trigger reference to BaseEventData, each set through a with method that returns this. Subclasses
 * add their own payload through with methods typed to the subclass. Those calls belong before the
 * ones declared here, because these return InfoObjectEvent.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: InfoObjectEvent.
 */
public class InfoObjectEvent extends BaseEventData {
    private String componentId;
    private SessionInfo sessionInfo;
    private SoftwareInfo analyticsSdk;
    private Date timestamp;
    private TriggerEventReference triggerEventReference;

    public InfoObjectEvent withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public InfoObjectEvent withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    public InfoObjectEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public InfoObjectEvent withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public InfoObjectEvent withTriggerEventReference(TriggerEventReference triggerEventReference) {
        this.triggerEventReference = triggerEventReference;
        return this;
    }

    /**
     * Leaves storage to BaseEventData; only the return type narrows, so a chain can continue with
     * the with methods above.
     */
    @Override
    public InfoObjectEvent withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
