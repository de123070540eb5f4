package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

/**
 * Analytics event data: CardLoadStop.
 */
public class CardLoadStop extends LifecycleEvent {
    @Override
    public CardLoadStop withPageIdentity(PageIdentityBuilder pageIdentity) {
        super.withPageIdentity(pageIdentity);
        return this;
    }
}
