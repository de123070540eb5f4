/*
 * Records a deep link event with a destination, a redirect and an external campaign id on top of
 * the LifecycleEvent fields, each set by a with-method that returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: Deeplink.
 */
public class Deeplink extends LifecycleEvent {
    private String deeplinkDestination;
    private String deeplinkRedirect;
    private String extCampaignId;

    public Deeplink withDeeplinkDestination(String deeplinkDestination) {
        this.deeplinkDestination = deeplinkDestination;
        return this;
    }

    public Deeplink withDeeplinkRedirect(String deeplinkRedirect) {
        this.deeplinkRedirect = deeplinkRedirect;
        return this;
    }

    public Deeplink withExtCampaignId(String extCampaignId) {
        this.extCampaignId = extCampaignId;
        return this;
    }

    /**
     * Returns Deeplink rather than void, so the component id can sit anywhere in a chain of
     * Deeplink calls.
     */
    public Deeplink withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
