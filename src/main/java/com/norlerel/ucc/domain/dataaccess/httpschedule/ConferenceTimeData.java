/*
 * Carries the start, end, duration, recurrence rule and all-day flag of a scheduled conference as
 * raw strings plus one boolean, with no parsing or validation.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

/**
 * Time of a scheduled conference: the "vevent" of conferenceTime.base (dtstart, dtend, duration,
 * rrule, isAllDay).
 */
public class ConferenceTimeData {

    private String strDateStart;
    private String strDateEnd;
    private String strDuration;
    private String strRrule;
    /**
     * Defaults to false when nothing assigns it, so the conference reads as not all-day.
     */
    private boolean bAllDay;

    public String getDateStart() {
        return strDateStart;
    }

    public void setDateStart(String dateStart) {
        this.strDateStart = dateStart;
    }

    public String getDateEnd() {
        return strDateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.strDateEnd = dateEnd;
    }

    public String getDuration() {
        return strDuration;
    }

    public String getRrule() {
        return strRrule;
    }

    public boolean isAllDay() {
        return bAllDay;
    }
}
