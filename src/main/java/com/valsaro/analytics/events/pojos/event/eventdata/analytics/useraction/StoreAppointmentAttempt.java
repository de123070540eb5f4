/*
 * Records an attempt to book a store appointment: wait time, visit reason, an appointment UUID and
 * a StoreIdentity, each set by a chained with-method on AnalyticsEventWithPage.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreAppointmentAttempt.
 */
public class StoreAppointmentAttempt extends AnalyticsEventWithPage {
    /**
     * Kept as a String, so its unit and format come from the caller.
     */
    private String inStoreWaitTime;
    private String reasonForVisit;
    /**
     * StoreAppointmentOutcome has a storeApptUuid field too, so one value can be set on both.
     */
    private String storeApptUuid;
    private StoreIdentity storeIdentity;

    public StoreAppointmentAttempt withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public StoreAppointmentAttempt withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointmentAttempt withStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
        return this;
    }

    public StoreAppointmentAttempt withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }
}
