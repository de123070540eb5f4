package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.SessionInfo;
import java.util.Date;

/**
 * Analytics event data: LifecycleEvent.
 */
public class LifecycleEvent extends EventDataWithSession {
    @Override
    public LifecycleEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        super.withAnalyticsSdk(analyticsSdk);
        return this;
    }

    @Override
    public LifecycleEvent withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }

    @Override
    public LifecycleEvent withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public LifecycleEvent withDeeplinkDestination(String deeplinkDestination) {
        super.withDeeplinkDestination(deeplinkDestination);
        return this;
    }

    @Override
    public LifecycleEvent withSessionInfo(SessionInfo sessionInfo) {
        super.withSessionInfo(sessionInfo);
        return this;
    }

    @Override
    public LifecycleEvent withDeeplinkRedirect(String deeplinkRedirect) {
        super.withDeeplinkRedirect(deeplinkRedirect);
        return this;
    }

    @Override
    public LifecycleEvent withTimestamp(Date timestamp) {
        super.withTimestamp(timestamp);
        return this;
    }

    @Override
    public LifecycleEvent withExtCampaignId(String extCampaignId) {
        super.withExtCampaignId(extCampaignId);
        return this;
    }

    @Override
    public LifecycleEvent withClientEventId(String clientEventId) {
        super.withClientEventId(clientEventId);
        return this;
    }
}
