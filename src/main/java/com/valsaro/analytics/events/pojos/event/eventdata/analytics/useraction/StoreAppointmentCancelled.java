/*
 * Records the cancellation of a store appointment: store identity, visit reason, transaction and
 * lead ids, appointment date-time, cancellation reason, a fail reason and a success flag. All
 * fields are set by with-methods that return this, so the whole event can be built in one chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreAppointmentCancelled.
 */
public class StoreAppointmentCancelled extends AnalyticsEventWithPage {
    private StoreIdentity storeIdentity;
    private String reasonForVisit;
    private String storeApptTransId;
    private String leadId;
    /**
     * A String, not a Date, so no parsing or time zone handling happens here.
     */
    private String storeApptDatetime;
    /**
     * A separate field from cancellationReason; each is set only by its own with-method.
     */
    private String cancellationFailReason;
    private String cancellationReason;
    /**
     * Primitive boolean, so an event built without withCancellationSuccess reads false.
     */
    private boolean cancellationSuccess;

    public StoreAppointmentCancelled withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

    public StoreAppointmentCancelled withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointmentCancelled withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

    public StoreAppointmentCancelled withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreAppointmentCancelled withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreAppointmentCancelled withCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
        return this;
    }

    public StoreAppointmentCancelled withCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
        return this;
    }

    public StoreAppointmentCancelled withCancellationSuccess(boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
        return this;
    }
}
