package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: InternationalDataPassPurchaseAttempt.
 */
public class InternationalDataPassPurchaseAttempt extends AnalyticsEventWithPage {
    @Override
    public InternationalDataPassPurchaseAttempt withIdpUuid(builder.ge[...]ull") idpUuid) {
        super.withIdpUuid(idpUuid);
        return this;
    }
}
