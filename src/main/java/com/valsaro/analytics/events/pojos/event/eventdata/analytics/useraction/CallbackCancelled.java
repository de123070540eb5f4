/*
 * Records a cancelled callback by appointment id and cancel reason, on top of
 * AnalyticsEventWithPage.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * Analytics event data: CallbackCancelled.
 */
public class CallbackCancelled extends AnalyticsEventWithPage {
    private String appointmentId;
    private String cancelReason;

    public CallbackCancelled withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    /**
     * Free text string; nothing here checks it against a fixed set of reasons.
     */
    public CallbackCancelled withCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
        return this;
    }
}
