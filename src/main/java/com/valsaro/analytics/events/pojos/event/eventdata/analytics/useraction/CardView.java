package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: CardView.
 */
public class CardView extends AnalyticsEventWithPage {
    @Override
    public CardView withCardIdentity(CardIdentityBuilder cardIdentity) {
        super.withCardIdentity(cardIdentity);
        return this;
    }
}
