/*
 * Holds one reminder as a method string and a minutes string; minutes stays text, so callers must
 * parse it themselves, and toString prints both, showing null when unset.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

public class CalenderItemReminders {
    private String strMethod = null;
    private String strMinutes = null;

    public void setStrMethod(String strMethod) {
        this.strMethod = strMethod;
    }

    public void setStrMinutes(String strMinutes) {
        this.strMinutes = strMinutes;
    }

    public String getStrMethod() {
        return strMethod;
    }

    public String getStrMinutes() {
        return strMinutes;
    }

    @Override
    public String toString() {
        return "CalenderItemReminders"+" Method"+" :"+strMethod+" Minutes"+":"+strMinutes;
    }
}
