/*
 * Records how an international data pass purchase ended: a success flag, a fail reason and a
 * duration, plus the same idpIdentity, idpUuid and effective date fields as the attempt event.
 * Every field is set by a with-method that returns this instance.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;

/**
 * Analytics event data: InternationalDataPassPurchaseOutcome.
 */
public class InternationalDataPassPurchaseOutcome extends AnalyticsEventWithPage {
    /**
     * Primitive boolean, so an outcome built without withIdpPurchaseSuccess reads false, the same
     * as a failure.
     */
    private boolean idpPurchaseSuccess;
    /**
     * Stays null unless withIdpPurchaseFailReason is called.
     */
    private String idpPurchaseFailReason;
    /**
     * Boxed Long, so it is null when not given.
     */
    private Long duration;
    private InternationalDataPassIdentity idpIdentity;
    private String idpUuid;
    private String idpEffectiveDate;

    public InternationalDataPassPurchaseOutcome withIdpPurchaseSuccess(boolean idpPurchaseSuccess) {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpPurchaseFailReason(String idpPurchaseFailReason) {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpIdentity(InternationalDataPassIdentity idpIdentity) {
        this.idpIdentity = idpIdentity;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpUuid(String idpUuid) {
        this.idpUuid = idpUuid;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpEffectiveDate(String idpEffectiveDate) {
        this.idpEffectiveDate = idpEffectiveDate;
        return this;
    }
}
