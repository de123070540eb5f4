/*
 * Converts between epoch milliseconds, Calendar objects and formatted date strings, and builds the
 * lists of date strings used for week, month and search views. All the fixed-pattern formatting
 * and parsing uses Locale.US and the device's default time zone; the one exception is the
 * two-argument string-to-millis overload, which parses in UTC. Most methods start from
 * Calendar.getInstance(), so any field they do not set keeps its value from the current moment.
 * Day-name fields are static and are filled only when setShortDaysNames is called. The class also
 * maps calendar source names to indicator drawables and colors, and holds a few time-window
 * checks.
 */
package com.norlerel.ucc.hostedcalendar.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * A single lazily created instance is shared through getInstance. The only state it holds is the
 * static day-name fields.
 */
public class CalendarContentFetcher {

    private static CalendarContentFetcher calendarContentFetcher;
    /**
     * These stay null until setShortDaysNames runs. Each holds the upper-cased US short weekday
     * with its last letter removed.
     */
    private static String SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    private CalendarContentFetcher() {

    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static CalendarContentFetcher getInstance() {
        if (calendarContentFetcher == null) {
            calendarContentFetcher = new CalendarContentFetcher();
        }
        return calendarContentFetcher;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Uses the default locale, so names follow the device language. The weekday helpers force
     * Locale.US instead.
     */
    public String[] getShortMonthNames() {
        DateFormatSymbols dtfs = new DateFormatSymbols();
        return dtfs.getShortMonths();
    }

    /**
     * The short-weekday array is indexed by Calendar.DAY_OF_WEEK values 1 to 7. Index 0 matches no
     * case and is skipped. For example, "Sun" loses its last character to give "Su", which becomes
     * "SU".
     */
    public void setShortDaysNames() {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String days[] = dfs.getShortWeekdays();
        for (int day = 0; day < days.length; day++) {
            switch (day) {
                case Calendar.SUNDAY:
                    SUNDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.MONDAY:
                    MONDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.TUESDAY:
                    TUESDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.WEDNESDAY:
                    WEDNESDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.THURSDAY:
                    THURSDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.FRIDAY:
                    FRIDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
                case Calendar.SATURDAY:
                    SATURDAY = days[day].substring(0, days[day].length() - 1).toUpperCase();
                    break;
            }
        }
    }

    /**
     * The DAY_OF_WEEK value (1 = Sunday to 7 = Saturday) indexes the US short-weekday array
     * directly. On a Wednesday this returns "Wed".
     */
    public String getShortDayName() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String days[] = dfs.getShortWeekdays();
        return days[dayOfWeek];
    }

    public String[] getFullMonthNames() {
        DateFormatSymbols dtfs = new DateFormatSymbols();
        return dtfs.getMonths();
    }

    /**
     * Returns twelve month lengths, with index 0 for January. Each value is the actual maximum
     * DAY_OF_MONTH for the first of that month. For 2024 the entry at index 1 is 29, and for 2023
     * it is 28.
     */
    public List<Integer> getNumberOfDaysInEachMonth(int currentYear) {
        List<Integer> daysOfMonthList = new ArrayList<>();
        for (int month : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}) {
            GregorianCalendar gregorianCalendar = new GregorianCalendar(currentYear, month, 1);
            // Despite the variable name, the value stored is the month's length, not a weekday.
            int firstWeekDay = gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            daysOfMonthList.add(firstWeekDay);
        }
        return daysOfMonthList;
    }

    /**
     * Returns seven MM/dd/yyyy strings for the Sunday-start week that contains today. For example,
     * on Wednesday 03/06/2024 the list runs from 03/03/2024 to 03/09/2024.
     */
    public String[] getCurrentWeekDays() {
        String[] nextWeekDays = new String[7];

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // The first day of the week is fixed to Sunday before DAY_OF_WEEK is set. This makes the
        // jump go back to this week's Sunday whatever the locale's default first day is.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int day = 0; day < 7; day++) {
            nextWeekDays[day] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return nextWeekDays;
    }

    /**
     * Formats an epoch value in the default time zone with dashes, for example "03-05-2024". Other
     * methods here use slashes.
     */
    public String getDateFromLong(long dateLong) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return sdf.format(calendar.getTime());
    }

    /**
     * The pattern is passed straight to SimpleDateFormat, so an invalid pattern throws
     * IllegalArgumentException.
     */
    public String getDateFromLong(long dateLong, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns the number of days in the given month. The month is 0-based, as in Calendar.MONTH,
     * so month 1 of 2024 gives 29.
     */
    public int getDaysInCurrentMonth(int year, int month, int days) {
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.set(Calendar.YEAR, year);
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, days);
        return gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Like getCurrentWeekDays but extended: it returns weeks * 7 consecutive dates starting from
     * this week's Sunday. For weeks = 2 that is 14 entries. A value of 0 gives an empty array.
     */
    public String[] getMultipleWeekDays(int weeks) {
        int days = weeks * 7;
        String[] nextWeekDays = new String[days];

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int day = 0; day < days; day++) {
            nextWeekDays[day] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return nextWeekDays;
    }

    /**
     * Unlike the week helpers, the range starts from today rather than from Sunday. For days = 3
     * on 03/06/2024 it returns 03/06, 03/07 and 03/08.
     */
    public String[] getDateRangeForCalendarSearch(int days) {

        String[] nextWeekDays = new String[days];

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        for (int day = 0; day < days; day++) {
            nextWeekDays[day] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return nextWeekDays;
    }

    /**
     * The month is 0-based and the year is always the current year. Returns the seven dates of the
     * week that contains that day, starting on the locale's first day of the week.
     */
    public String[] getSelectedDateWeekDays(int month, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(getCurrentYear(), month, day);
        Calendar selectedDate = (Calendar) calendar.clone();
        // The difference is how many days to move back to the week start. With Sunday (1) first
        // and a Wednesday (4) selected, it is -3. With Monday (2) first and a Sunday (1) selected,
        // it is +1, which the next step turns into -6 so the move goes back to the previous Monday
        // instead of forward.
        int difference = selectedDate.getFirstDayOfWeek() - selectedDate.get(Calendar.DAY_OF_WEEK);
        if (difference > 0)
            difference -= 7;
        selectedDate.add(Calendar.DAY_OF_WEEK, difference);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String[] nextWeekDays = new String[7];
        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
            nextWeekDays[dayIndex] = format.format(selectedDate.getTime());
            selectedDate.add(Calendar.DATE, 1);
        }
        return nextWeekDays;
    }

    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public String getCurrentDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Produces text such as "Tue,Mar 05,2024" for 2024, month 2, day 5, with no spaces after the
     * commas. getDateMonthYear parses exactly this shape.
     */
    public String getFormattedDate(int year, int month, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf = new SimpleDateFormat("E,MMM dd,yyyy", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * If parsing fails, the value is the current time, because date was set to new Date()
     * beforehand. The exception is only printed.
     */
    public long getSelectedDateLongTime(String dateString) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * The parsed date keeps its seconds and milliseconds. Only the hour (24-hour clock) and the
     * minute are replaced. A parse failure falls back to today at the given time.
     */
    public long getSelectedDateLongTime(String dateString, String format, int hours, int minutes) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat(format, Locale.US).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    /**
     * An empty or null string returns 0 without parsing. Parsing here is done in UTC, so
     * "03/05/2024" with format MM/dd/yyyy gives midnight UTC, not local midnight.
     */
    public long getSelectedDateLongTime(String dateString, String format) {
        if (TextUtils.isEmpty(dateString))
            return 0;
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        return calendar.getTimeInMillis();
    }

    /**
     * The input must be a numeric millisecond string, or Long.valueOf throws
     * NumberFormatException. The result is padded 12-hour time, such as "09:05 AM".
     */
    public String getTimeStamp(String timeInMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(timeInMilliseconds));
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns false if either calendar is null. Otherwise it compares era, year and day-of-year,
     * so any two times on the same calendar date match.
     */
    public boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1 != null && calendar2 != null &&
                calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Either end is matched by date alone, so an event ending earlier today still counts. The
     * middle test is inclusive on both ends. The millisecond comparison requires all three
     * calendars to be non-null.
     */
    public boolean checkDateRange(Calendar date1, Calendar date2, Calendar currentDate) {
        return isSameDay(date1, currentDate) ||
                isSameDay(date2, currentDate) ||
                (currentDate.getTimeInMillis() <= date2.getTimeInMillis() && currentDate.getTimeInMillis() >= date1.getTimeInMillis());
    }

    /**
     * Reads the month from the formatted current date, so it is 1-based (March gives 3). getMonth
     * returns the 0-based Calendar value instead.
     */
    public int getCurrentMonth() {
        String currentDate = getCurrentDate();
        String[] tokens = currentDate.split(Pattern.quote("/"));
        return Integer.parseInt(tokens[0]);
    }

    /**
     * The second token of MM/dd/yyyy is the day of the month. On 03/06/2024 this returns 6.
     */
    public int getCurrentDateOnly() {
        String currentDate = getCurrentDate();
        String[] tokens = currentDate.split(Pattern.quote("/"));
        return Integer.parseInt(tokens[1]);
    }

    /**
     * Converts the getFormattedDate shape to MM/dd/yyyy. For example, "Tue,Mar 05,2024" becomes
     * "03/05/2024".
     */
    public String getDateMonthYear(String startDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("E,MMM dd,yyyy", Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        FileLogUtils.d("CHECKERDATE", "new days format " + sdf.format(date));
        return sdf.format(date);
    }

    /**
     * Returns the 0-based column of the month's first day in a Sunday-first grid. For March 2024,
     * the 1st is a Friday, which gives 5.
     */
    public int getFirstDayOfMonth(int dayInMonth, int month, int year) {
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, dayInMonth);
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.YEAR, year);
        // Setting DATE to 1 last overrides dayInMonth, so only month and year affect the result.
        gregorianCalendar.set(Calendar.DATE, 1);
        int day = gregorianCalendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                return 0;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
        }
        // DAY_OF_WEEK is always 1 to 7, so one of the cases above returns first.
        return -1;
    }

    /**
     * Gives text such as "Tue, Mar 5", without the year or zero padding.
     */
    public String getDate(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * The month is 0-based. Fields that are not set, such as the time of day, come from the
     * current moment.
     */
    public String getExtendedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public String getShortMonthAndDate(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public String getShortMonthAndYear(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public String getYear(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * This is the 0-based Calendar.MONTH as a string, so March gives "2".
     */
    public String getMonth(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return String.valueOf(calendar.get(Calendar.MONTH));
    }

    public String getDay(long dateLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Hours, minutes and seconds are left at the current time, not midnight, so two calls return
     * different values for the same date.
     */
    public long getTimeInMilliSeconds(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public long getCurrentTimeInMilliSeconds() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Unpadded 12-hour time, such as "9:05 AM". Compare getTimeStamp, which pads the hour.
     */
    public String getTime(long shiftedTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(shiftedTime);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        return sdf.format(calendar.getTime());
    }

    // Maps a two-letter recurrence day code to its localized short day name.
    public String getShortDayName(String shortDayCode, Context context) {
        // A code that matches no case is returned unchanged. A null code makes the string switch
        // throw NullPointerException.
        String dayName = shortDayCode;
        switch (shortDayCode) {
            case "SU":
                dayName = context.getString(R.string.short_sunday_name);
                break;
            case "MO":
                dayName = context.getString(R.string.short_monday_name);
                break;
            case "TU":
                dayName = context.getString(R.string.short_tuesday_name);
                break;
            case "WE":
                dayName = context.getString(R.string.short_wednesday_name);
                break;
            case "TH":
                dayName = context.getString(R.string.short_thursday_name);
                break;
            case "FR":
                dayName = context.getString(R.string.short_friday_name);
                break;
            case "SA":
                dayName = context.getString(R.string.short_saturday_name);
                break;
        }
        return dayName;
    }

    public int getCurrentHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Only the hour and minute are reset. The current seconds and milliseconds stay in the result.
     */
    public long getStartDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 23:59 today, keeping the current seconds and milliseconds.
     */
    public long getEndDayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * Duration is in seconds. For example, 5430 splits into 1 hour and a remainder of 1830, which
     * is 30 minutes and 30 seconds, giving "PT1H30M30S". Parts that are zero are left out, so 0
     * yields just "PT".
     */
    public String durationToRfc2455Format(long duration) {
        StringBuilder result = new StringBuilder("P");
        result.append("T");
        int hours = (int) duration / 3600;
        if (hours > 0) {
            result.append(hours).append("H");
        }
        int remainSeconds = (int) (duration % 3600);
        int minutes = remainSeconds / 60;
        if (minutes > 0) {
            result.append(minutes).append("M");
        }
        int seconds = remainSeconds % 60;
        if (seconds > 0) {
            result.append(seconds).append("S");
        }
        return result.toString();
    }

    /**
     * The event date must use the compact yyyyMMdd'T'HHmmss'Z' form. The 'Z' is matched as a
     * literal, so the text is read in the default time zone. If parsing fails, an empty string is
     * returned.
     */
    public String calculateDateDifference(long dateInMilliseconds, String eventDate) {
        String difference = "";
        try {
            Calendar joinDate = Calendar.getInstance();
            joinDate.setTimeInMillis(dateInMilliseconds);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            Date dateObject = sdf.parse(eventDate);
            Calendar eventCalendar = Calendar.getInstance();
            eventCalendar.setTime(dateObject);

            // Only the month fields are subtracted and years are ignored. For example, a join date
            // in March and an event in May give "2 months". An event in January after a join in
            // November gives -10, which falls into the plural branch.
            int diff = eventCalendar.get(Calendar.MONTH) - joinDate.get(Calendar.MONTH);
            if (diff == 1)
                difference = diff + " month";
            else if (diff <= 6)
                difference = diff + " months";
            else if (diff > 6) {
                difference = diff + " months";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * The source must be non-null because equalsIgnoreCase is called on it. Several source strings
     * share the same indicator. A source that matches nothing returns 0.
     */
    public int getDrawableForCalendar(Context context, String source) {
        int drawableResId = 0;
        if (source.equalsIgnoreCase(context.getString(R.string.src_google))) {
            drawableResId = R.drawable.circle_indicator_google;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_microsoft))) {
            drawableResId = R.drawable.circle_indicator_microsoft;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_facebook))) {
            drawableResId = R.drawable.circle_indicator_facebook;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_linkedin))) {
            drawableResId = R.drawable.circle_indicator_linkedin;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_gsuite))) {
            drawableResId = R.drawable.circle_indicator_gsuite;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_yahoo))) {
            drawableResId = R.drawable.circle_indicator_yahoo;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_salesforce))) {
            drawableResId = R.drawable.circle_indicator_sales_force;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_consumer_tmo))) {
            drawableResId = R.drawable.circle_indicator_tmo;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_business_tmo))) {
            drawableResId = R.drawable.circle_indicator_business_tmo;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_t_mobile))) {
            drawableResId = R.drawable.circle_indicator_tmo;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_google_calendar))) {
            drawableResId = R.drawable.circle_indicator_google;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_office_365_calendar))) {
            drawableResId = R.drawable.circle_indicator_microsoft;
        } else if (source.equalsIgnoreCase(context.getString(R.string.src_digits_calendar))) {
            drawableResId = R.drawable.circle_indicator_tmo;
        }
        return drawableResId;
    }

    /**
     * Despite the variable name, the value returned is a resolved color, not a resource id. A null
     * context gives 0. A source that matches nothing, including null, keeps the default set first.
     */
    public int getCalendarEventColor(Context context, String source) {
        int drawableResId = 0;
        if (context == null) {
            return drawableResId;
        }
        drawableResId = ContextCompat.getColor(context, R.color.google_color);
        if (context.getString(R.string.src_google).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.google_color);
        } else if (context.getString(R.string.src_microsoft).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.microsoft_color);
        } else if (context.getString(R.string.src_facebook).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.facebook_color);
        } else if (context.getString(R.string.src_linkedin).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.linkedin_color);
        } else if (context.getString(R.string.src_gsuite).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.gsuite_color);
        } else if (context.getString(R.string.src_yahoo).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.yahoo_color);
        } else if (context.getString(R.string.src_salesforce).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.salesforce_color);
        } else if (context.getString(R.string.src_tmo).equalsIgnoreCase(source)) {
            drawableResId = ContextCompat.getColor(context, R.color.tm_magenta);
        }
        return drawableResId;
    }

    /**
     * True only while the current time is strictly after 23:45 today and before midnight at the
     * start of tomorrow. Seconds are not cleared, so the window starts at 23:45 plus the current
     * seconds.
     */
    public boolean checkTimeRange() {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 23);
        startCalendar.set(Calendar.MINUTE, 45);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DATE, 1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        return currentCalendar.after(startCalendar) && currentCalendar.before(endCalendar);
    }

    /**
     * Integer division truncates whole hours. A span of 23 h 59 min gives 23 and counts as
     * all-day. A span of 22 h 59 min gives 22 and does not. A negative span is never all-day.
     */
    public boolean checkAllDayEvent(Calendar startDate, Calendar endDate) {
        long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        long diffInHours = diff / 3600000L;
        return (diffInHours >= 23);
    }
}
