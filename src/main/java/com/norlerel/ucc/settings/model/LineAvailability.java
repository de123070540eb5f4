package com.norlerel.ucc.settings.model;

/**
 * A run of available days (Monday = 0 ... Sunday = 6) with its start and end time. A single-day
 * run has no end day.
 */
class LineAvailability {

    enum Day {
        MON, TUE, WED, THU, FRI, SAT, SUN;

        static Day fromInt(int x) {
            return values()[x];
        }
    }

    private final Day mStartDay;
    private Day mEndDay;
    private final int mStart;
    private final int mEnd;

    LineAvailability(Day startDay, Day endDay, int start, int end) {
        mStartDay = startDay;
        mEndDay = endDay;
        mStart = start;
        mEnd = end;
    }

    Day dayStart() {
        return mStartDay;
    }

    void setEndDay(Day endDay) {
        mEndDay = endDay;
    }

    @Override
    public String toString() {
        return mStartDay + (mEndDay != null ? "-" + mEndDay : "") + " " + mStart + "-" + mEnd;
    }
}
