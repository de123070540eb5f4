package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: StoreAppointmentOutcome.
 */
public class StoreAppointmentOutcome extends AnalyticsEventWithPage {
    @Override
    public StoreAppointmentOutcome withLeadId(String leadId) {
        super.withLeadId(leadId);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withStoreApptDatetime(String storeApptDatetime) {
        super.withStoreApptDatetime(storeApptDatetime);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withStoreApptFailReason(String storeApptFailReason) {
        super.withStoreApptFailReason(storeApptFailReason);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withStoreApptSuccess(Boolean storeApptSuccess) {
        super.withStoreApptSuccess(storeApptSuccess);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withStoreApptTransId(String storeApptTransId) {
        super.withStoreApptTransId(storeApptTransId);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public StoreAppointmentOutcome withStoreApptUuid(String storeApptUuid) {
        super.withStoreApptUuid(storeApptUuid);
        return this;
    }
}
