/*
 * Records that a card was viewed, adding a CardIdentity to AnalyticsEventWithPage through a
 * with-method that returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

/**
 * Analytics event data: CardView.
 */
public class CardView extends AnalyticsEventWithPage {
    private CardIdentity cardIdentity;

    /**
     * Keeps the given reference; it stays null when never set.
     */
    public CardView withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }
}
