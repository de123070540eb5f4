/*
 * Records the scheduling of a callback: appointment id, call topic, the time slots shown, the
 * scheduledMsisdn and whether scheduling worked. Each with-method sets one field and returns this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import java.util.Date;
import java.util.List;

/**
 * Analytics event data: ScheduleCallback.
 */
public class ScheduleCallback extends AnalyticsEventWithPage {
    private String appointmentId;
    private String callTopic;
    /**
     * withPresentedTimeSlots keeps the caller's list itself, so later changes to that list show up
     * here.
     */
    private List<Date> presentedTimeSlots;
    private String scheduledMsisdn;
    /**
     * Boxed Boolean, so it is null, not false, when never set.
     */
    private Boolean scheduleSuccess;

    public ScheduleCallback withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public ScheduleCallback withCallTopic(String callTopic) {
        this.callTopic = callTopic;
        return this;
    }

    public ScheduleCallback withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
        return this;
    }

    public ScheduleCallback withScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
        return this;
    }

    public ScheduleCallback withScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
        return this;
    }
}
