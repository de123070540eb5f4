/*
 * Records an attempt to get in line at a store: a getinlineUuid, a StoreIdentity, a visit reason
 * and an in-store wait time, each set by a with-method that returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreGetInLineAttempt.
 */
public class StoreGetInLineAttempt extends AnalyticsEventWithPage {
    /**
     * StoreGetInLineOutcome has a getinlineUuid field too, so one value can pair attempt and
     * outcome.
     */
    private String getinlineUuid;
    private StoreIdentity storeIdentity;
    private String reasonForVisit;
    /**
     * A String, so its unit and format are left to the caller.
     */
    private String inStoreWaitTime;

    public StoreGetInLineAttempt withGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
        return this;
    }

    public StoreGetInLineAttempt withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

    public StoreGetInLineAttempt withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreGetInLineAttempt withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }
}
