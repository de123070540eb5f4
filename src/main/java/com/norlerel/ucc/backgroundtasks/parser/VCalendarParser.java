package com.norlerel.ucc.backgroundtasks.parser;

/**
 * Meeting title (SUMMARY) and description (DESCRIPTION) of a VCALENDAR text.
 */
public class VCalendarParser {
    private String mMeetingTitle;
    private String mMeetingDesc;

    public String getMeetingTitle() {
        return mMeetingTitle;
    }

    public String getMeetingDesc() {
        return mMeetingDesc;
    }

    /**
     * Returns null when the text is not a VCALENDAR. Folded lines (starting with a space or tab)
     * are joined, and the text escapes \n, \, and \; are undone.
     */
    public static VCalendarParser parse(String text) {
        if (text == null || !text.contains("BEGIN:VCALENDAR")) {
            return null;
        }
        VCalendarParser calendar = new VCalendarParser();
        String unfolded = text.replaceAll("\r?\n[ \t]", "");
        for (String line : unfolded.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // the property name may carry parameters: "DESCRIPTION;LANGUAGE=en-US:text"
            String name = line.substring(0, colon).split(";")[0].trim().toUpperCase();
            String value = line.substring(colon + 1).replace("\\n", "\n").replace("\\N", "\n")
                    .replace("\\,", ",").replace("\\;", ";");
            if (name.equals("SUMMARY") && calendar.mMeetingTitle == null) {
                calendar.mMeetingTitle = value;
            } else if (name.equals("DESCRIPTION") && calendar.mMeetingDesc == null) {
                calendar.mMeetingDesc = value;
            }
        }
        return calendar;
    }
}
