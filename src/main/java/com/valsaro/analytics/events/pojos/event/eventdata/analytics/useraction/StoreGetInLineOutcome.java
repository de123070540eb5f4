/*
 * Records the result of getting in line at a store: success flag, fail reason, wait time,
 * duration, lead and transaction ids, plus the getinlineUuid, store identity, visit reason and
 * in-store wait time also found on StoreGetInLineAttempt. Every field has a with-method that sets
 * it and returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreGetInLineOutcome.
 */
public class StoreGetInLineOutcome extends AnalyticsEventWithPage {
    private String getinlineFailReason;
    /**
     * Boxed Boolean, so it stays null until withGetinlineSuccess is called.
     */
    private Boolean getinlineSuccess;
    /**
     * A separate String from inStoreWaitTime; each is set only by its own with-method.
     */
    private String getinlineWaitTime;
    /**
     * Boxed Long, so it is null when not set.
     */
    private Long duration;
    private String leadId;
    private String getinlineTransId;
    /**
     * Shares its name with the field on StoreGetInLineAttempt, so one value can be set on both
     * events.
     */
    private String getinlineUuid;
    private StoreIdentity storeIdentity;
    private String reasonForVisit;
    private String inStoreWaitTime;

    public StoreGetInLineOutcome withGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
        return this;
    }

    public StoreGetInLineOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreGetInLineOutcome withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
        return this;
    }

    public StoreGetInLineOutcome withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

    public StoreGetInLineOutcome withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreGetInLineOutcome withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }
}
