/*
 * Holds an event creator's id, display name, email and a flag, filled through setters with no
 * validation and read back through getters. Strings start null and the flag false, and toString
 * prints all four labelled, showing null for any string left unset.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class CalenderItemCreatorEmail {
    private String strId = null;
    private String strDisplayName = null;
    private String strEmail = null;
    private boolean iSself = false;

    @Override
    public String toString() {
        return "CalenderItemCreatorEmail"+" : strId"+":"+strId+" strDisplayName"+":"+strDisplayName+" strEmail"+":"+strEmail
                +" iSself"+":"+iSself;
    }

    public void setId(String strId) {
        this.strId = strId;
    }

    public void setDisplayName(String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }

    public void setEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public void setiSself(boolean iSself) {
        this.iSself = iSself;
    }

    public String getId() {
        return strId;
    }

    public String getDisplayName() {
        return strDisplayName;
    }

    public String getEmail() {
        return strEmail;
    }

    /**
     * Boolean getter named like the field; it returns whatever setiSself last stored, false by
     * default.
     */
    public boolean iSself() {
        return iSself;
    }
}
