/*
 * Records the result of a store appointment booking: lead id, date-time, fail reason, success flag
 * and transaction id, plus the wait time, visit reason, UUID and StoreIdentity that
 * StoreAppointmentAttempt also holds. Each with-method sets one field and returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreAppointmentOutcome.
 */
public class StoreAppointmentOutcome extends AnalyticsEventWithPage {
    private String leadId;
    /**
     * Kept as a String; its format is the caller's choice.
     */
    private String storeApptDatetime;
    private String storeApptFailReason;
    /**
     * Boxed Boolean, unlike the primitive flag in StoreAppointmentCancelled, so an unset value
     * stays null rather than false.
     */
    private Boolean storeApptSuccess;
    private String storeApptTransId;
    private String inStoreWaitTime;
    private String reasonForVisit;
    /**
     * Same field name as on StoreAppointmentAttempt, so one value can pair the two events.
     */
    private String storeApptUuid;
    private StoreIdentity storeIdentity;

    public StoreAppointmentOutcome withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

    public StoreAppointmentOutcome withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public StoreAppointmentOutcome withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
        return this;
    }

    public StoreAppointmentOutcome withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }
}
