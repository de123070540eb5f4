package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;

/**
 * Analytics event data: InternationalDataPassPurchaseOutcome.
 */
public class InternationalDataPassPurchaseOutcome extends AnalyticsEventWithPage {
    @Override
    public InternationalDataPassPurchaseOutcome withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        super.withIdpPurchaseSuccess(idpPurchaseSuccess);
        return this;
    }

    @Override
    public InternationalDataPassPurchaseOutcome withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        super.withIdpPurchaseFailReason(idpPurchaseFailReason);
        return this;
    }

    @Override
    public InternationalDataPassPurchaseOutcome withDuration(Long duration) {
        super.withDuration(duration);
        return this;
    }

    @Override
    public InternationalDataPassPurchaseOutcome withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        super.withIdpIdentity(idpIdentity);
        return this;
    }

    @Override
    public InternationalDataPassPurchaseOutcome withIdpUuid(builder.ge[...]ull") idpUuid) {
        super.withIdpUuid(idpUuid);
        return this;
    }
}
