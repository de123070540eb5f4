package com.valsaro.pr.analyticssdk.utils;

import java.util.Date;

/**
 * Turns the stored epoch milliseconds into event dates.
 */
public class AnalyticsCalendar {
    public static Date date(long millis) {
        return new Date(millis);
    }
}
