/*
 * Marks the start of a card load, carrying the page and card identities on top of the
 * LifecycleEvent fields; each with-method returns this, so calls chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

/**
 * Analytics event data: CardLoadStart.
 */
public class CardLoadStart extends LifecycleEvent {
    private PageIdentity pageIdentity;
    private CardIdentity cardIdentity;

    public CardLoadStart withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public CardLoadStart withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    /**
     * Goes through the parent's setter because componentId is private to LifecycleEvent, and
     * returns CardLoadStart so a chain keeps this type.
     */
    public CardLoadStart withComponentId(String componentId) {
        setComponentId(componentId);
        return this;
    }
}
