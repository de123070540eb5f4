/*
 * Turns seven per-day availability flags plus a start and end value into a list of
 * LineAvailability ranges, one for each run of consecutive available days from Monday to Sunday,
 * and formats such a list as text. The flags are first packed into a seven-character string in
 * Monday-first order, and an index into that string is passed to LineAvailability.Day.fromInt.
 */
package com.norlerel.ucc.settings.model;

import java.util.ArrayList;
import java.util.List;

class LineAvailabilityHelper {

    public static List<LineAvailability> create(int start, int end,
            boolean bSunday, boolean bMonday, boolean bTuesday,
            boolean bWednesday, boolean bThursday, boolean bFriday,
            boolean bSaturday) {
        List<LineAvailability> result = new ArrayList<LineAvailability>();

        // week order: Monday first, Sunday last
        String week = String.valueOf(bMonday ? '1':'0')
                +(bTuesday ? '1':'0')
                +(bWednesday ? '1':'0')
                +(bThursday ? '1':'0')
                +(bFriday ? '1':'0')
                +(bSaturday ? '1':'0')
                +(bSunday ? '1':'0');

        // Holds the run being built and is null between runs; every run gets the same start and
        // end values, and its end day is set only when the run covers more than one day.
        LineAvailability current=null;
        // Example: Monday, Tuesday, Wednesday and Friday give "1110100"; index 3 closes the first
        // run with end day fromInt(2), and index 5 closes the Friday run with no end day, so two
        // items result. With all flags false the result is empty.
        for (int i=0; i<7; i++) {
            boolean available = (week.charAt(i)=='1');
            if (available) {
                if (current==null) {
                    current = new LineAvailability(LineAvailability.Day.fromInt(i), null, start, end);
                }
                // At the last index any open run is closed here, because no later unavailable day
                // will close it; a Sunday run and a Monday run are therefore never joined.
                if (i==(7-1)) {
                    if (current.dayStart() != LineAvailability.Day.fromInt(i)) {
                        current.setEndDay(LineAvailability.Day.fromInt(i));
                    }
                    result.add(current);
                }
            } else {
                // At index 0 current is always null, so the short-circuit keeps charAt(i-1) from
                // reading index -1.
                if (current!=null && (week.charAt(i-1)=='1')) {
                    if (current.dayStart() != LineAvailability.Day.fromInt(i-1)) {
                        current.setEndDay(LineAvailability.Day.fromInt(i-1));
                    }
                    result.add(current);
                    current = null;
                }
            }
        }

        return result;
    }

    /**
     * Each item's toString is followed by a newline; an empty list gives an empty string.
     */
    public static String toString(List<LineAvailability> items) {
        StringBuilder builder = new StringBuilder();
        for (LineAvailability item : items) {
            builder.append(item.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

}
