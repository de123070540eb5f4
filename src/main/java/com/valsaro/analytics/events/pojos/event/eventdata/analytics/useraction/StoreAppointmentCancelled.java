package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreAppointmentCancelled.
 */
public class StoreAppointmentCancelled extends AnalyticsEventWithPage {
    @Override
    public StoreAppointmentCancelled withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withStoreApptTransId(String storeApptTransId) {
        super.withStoreApptTransId(storeApptTransId);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withStoreApptDatetime(String storeApptDatetime) {
        super.withStoreApptDatetime(storeApptDatetime);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withCancellationFailReason(String cancellationFailReason) {
        super.withCancellationFailReason(cancellationFailReason);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withCancellationReason(String cancellationReason) {
        super.withCancellationReason(cancellationReason);
        return this;
    }

    @Override
    public StoreAppointmentCancelled withCancellationSuccess(boolean cancellationSuccess) {
        super.withCancellationSuccess(cancellationSuccess);
        return this;
    }
}
