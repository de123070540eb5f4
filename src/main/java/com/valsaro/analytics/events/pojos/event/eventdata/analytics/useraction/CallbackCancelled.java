package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: CallbackCancelled.
 */
public class CallbackCancelled extends AnalyticsEventWithPage {
    @Override
    public CallbackCancelled withAppointmentId(String appointmentId) {
        super.withAppointmentId(appointmentId);
        return this;
    }

    @Override
    public CallbackCancelled withCancelReason(String cancelReason) {
        super.withCancelReason(cancelReason);
        return this;
    }

    @Override
    public CallbackCancelled withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }
}
