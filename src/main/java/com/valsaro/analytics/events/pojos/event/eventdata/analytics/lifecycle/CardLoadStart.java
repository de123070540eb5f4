package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: CardLoadStart.
 */
public class CardLoadStart extends LifecycleEvent {
    @Override
    public CardLoadStart withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }
}
