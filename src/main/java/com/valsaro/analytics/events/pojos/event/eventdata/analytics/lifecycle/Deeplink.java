package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: Deeplink.
 */
public class Deeplink extends LifecycleEvent {
    @Override
    public Deeplink withDeeplinkDestination(String deeplinkDestination) {
        super.withDeeplinkDestination(deeplinkDestination);
        return this;
    }

    @Override
    public Deeplink withDeeplinkRedirect(String deeplinkRedirect) {
        super.withDeeplinkRedirect(deeplinkRedirect);
        return this;
    }

    @Override
    public Deeplink withExtCampaignId(String extCampaignId) {
        super.withExtCampaignId(extCampaignId);
        return this;
    }
}
