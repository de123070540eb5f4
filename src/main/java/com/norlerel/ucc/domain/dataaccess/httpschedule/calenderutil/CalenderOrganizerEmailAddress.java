/*
 * Holds an organizer's name and address as plain strings with setters and getters; both start
 * null, and toString prints them labelled, so an unset field shows as null.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class CalenderOrganizerEmailAddress {
    private String strName = null;
    private String strAddress = null;

    @Override
    public String toString() {
        return "CalenderOrganizerEmailAddress"+" strName"+":"+strName+" strAddress"+":"+strAddress;
    }

    public void setName(String strName) {
        this.strName = strName;
    }

    public void setAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getName() {
        return strName;
    }

    public String getAddress() {
        return strAddress;
    }
}
