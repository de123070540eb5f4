/*
 * Records an attempt to buy an international data pass: an idpUuid, an effective date kept as a
 * string and an InternationalDataPassIdentity, each set by a with-method that returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;

/**
 * Analytics event data: InternationalDataPassPurchaseAttempt.
 */
public class InternationalDataPassPurchaseAttempt extends AnalyticsEventWithPage {
    /**
     * The outcome event has a field of the same name, so one value can be set on both to pair
     * them.
     */
    private String idpUuid;
    private String idpEffectiveDate;
    private InternationalDataPassIdentity idpIdentity;

    public InternationalDataPassPurchaseAttempt withIdpUuid(String idpUuid) {
        this.idpUuid = idpUuid;
        return this;
    }

    public InternationalDataPassPurchaseAttempt withIdpEffectiveDate(String idpEffectiveDate) {
        this.idpEffectiveDate = idpEffectiveDate;
        return this;
    }

    public InternationalDataPassPurchaseAttempt withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        this.idpIdentity = idpIdentity;
        return this;
    }
}
