package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

/**
 * Analytics event data: StoreAppointmentAttempt.
 */
public class StoreAppointmentAttempt extends AnalyticsEventWithPage {
    @Override
    public StoreAppointmentAttempt withInStoreWaitTime(String inStoreWaitTime) {
        super.withInStoreWaitTime(inStoreWaitTime);
        return this;
    }

    @Override
    public StoreAppointmentAttempt withReasonForVisit(String reasonForVisit) {
        super.withReasonForVisit(reasonForVisit);
        return this;
    }

    @Override
    public StoreAppointmentAttempt withStoreApptUuid(String storeApptUuid) {
        super.withStoreApptUuid(storeApptUuid);
        return this;
    }

    @Override
    public StoreAppointmentAttempt withStoreIdentity(StoreIdentity storeIdentity) {
        super.withStoreIdentity(storeIdentity);
        return this;
    }

    @Override
    public StoreAppointmentAttempt withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }
}
