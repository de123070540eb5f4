package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: ScheduleCallback.
 */
public class ScheduleCallback extends AnalyticsEventWithPage {
    @Override
    public ScheduleCallback withAppointmentId(String appointmentId) {
        super.withAppointmentId(appointmentId);
        return this;
    }

    @Override
    public ScheduleCallback withCallTopic(String callTopic) {
        super.withCallTopic(callTopic);
        return this;
    }

    @Override
    public ScheduleCallback withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        super.withPresentedTimeSlots(presentedTimeSlots);
        return this;
    }

    @Override
    public ScheduleCallback withScheduledMsisdn(String scheduledMsisdn) {
        super.withScheduledMsisdn(scheduledMsisdn);
        return this;
    }

    @Override
    public ScheduleCallback withScheduleSuccess(Boolean scheduleSuccess) {
        super.withScheduleSuccess(scheduleSuccess);
        return this;
    }

    @Override
    public ScheduleCallback withSourcePageViewReference(PageViewReferenceBuilder sourcePageViewReference) {
        super.withSourcePageViewReference(sourcePageViewReference);
        return this;
    }
}
