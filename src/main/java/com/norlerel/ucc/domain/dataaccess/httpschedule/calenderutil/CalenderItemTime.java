/*
 * Holds one event time as four strings filled by setters. Only the value and the date string have
 * getters; the date-only and time-zone-shift strings are written here but can be read back only
 * through the toString text, which prints all four, null when unset.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class CalenderItemTime {
    private String strValue = null;
    private String strDateOnly = null;
    private String strTimeZoneShift = null;
    private String dateString = null;

    @Override
    public String toString() {
        return " CalenderItemTime"+":"+" strValue:"+strValue+" strDateOnly:"+strDateOnly+" strTimeZoneShift:"+strTimeZoneShift+" dateString:"+dateString;
    }

    public String getValue() {
        return strValue;
    }

    public void setValue(String strValue) {
        this.strValue = strValue;
    }

    public void setDateOnly(String strDateOnly) {
        this.strDateOnly = strDateOnly;
    }

    public void setTimeZoneShift(String strTimeZoneShift) {
        this.strTimeZoneShift = strTimeZoneShift;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
