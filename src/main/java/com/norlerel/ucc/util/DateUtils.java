package com.norlerel.ucc.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.common.base.Preconditions;
import com.norlerel.ucc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and time formatting and parsing helpers. Formatting uses the default time zone unless a
 * method sets GMT on its formatter.
 */
public class DateUtils {
	/** The pattern that RFC822 time zones need to have colon added. */
	private static final Pattern RFC_822_TIME_ZONE_REGEXP = Pattern.compile("(^.+[+-]\\d\\d)(\\d\\d$)");
	/** The pattern that ISO8601 time zones need to have colon removed. */
	private static final Pattern ISO_8601_TIME_ZONE_REGEXP = Pattern.compile("(^.+[+-]\\d\\d):(\\d\\d$)");
	/** The RFC 822 time pattern with milliseconds. */
	private static final String RFC_822_MSEC_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/** The RFC 822 time pattern. */
	private static final String RFC_822_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
	/** The ISO 8601 time pattern. */
	private static final String ISO_8601_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private DateUtils() {

	}

	/**
	 * Used to generate current day msg.
	 * @param context
	 * @param hv_timestamp --> message time
	 * @param lv_timestamp --> reference time; if it falls on another day than a message of today, "today" is shown
	 * @param prependTimeToDateMessage
	 * @return
	 */
	public static String getFormattedDate(Context context, long hv_timestamp,
			long lv_timestamp, boolean prependTimeToDateMessage) {
		// Three outcomes for a message from today: the time alone, "today" (optionally with the
		// time) when lv_timestamp is non-negative and falls on another day, or, for older
		// messages, yesterday / weekday and month / full date.
		Calendar msgTimeCalendar = Calendar.getInstance();
		msgTimeCalendar.setTimeInMillis(hv_timestamp);

		Calendar rightNow = Calendar.getInstance();

		Calendar newMsgTimeCalendar = Calendar.getInstance();

		// Same day means equal day of month, month and year in the default time zone, not within
		// 24 hours.
		if (Date.isSameDate(rightNow, msgTimeCalendar)) {
			// A negative lv_timestamp disables the "today" label, leaving just the time.
			if (lv_timestamp >= 0) {
				newMsgTimeCalendar.setTimeInMillis(lv_timestamp);
				if (!Date.isSameDate(newMsgTimeCalendar, msgTimeCalendar)) {
					String dayOfWeek = context.getResources().getString(
							R.string.today);
					if (prependTimeToDateMessage) {
						return dayOfWeek
								+ ", "
								+ formatTime(DateUtils
										.getDefaultTimeFormat(context),
										hv_timestamp);
					} else {
						return dayOfWeek;
					}
				}
			}
			return formatTime(DateUtils
					.getDefaultTimeFormat(context), hv_timestamp);
		} else {
			// date is not today , so see whether any year changes.
			boolean isSameYear = Date.isSameYear(rightNow, msgTimeCalendar);

			rightNow.add(Calendar.DATE, -1);
			if (Date.isSameDate(rightNow, msgTimeCalendar)) {
				String dayOfWeek = context.getResources().getString(
						R.string.message_date_yesterday);
				if (prependTimeToDateMessage) {
					return dayOfWeek
							+ ", "
							+ formatTime(DateUtils
									.getDefaultTimeFormat(context),
									hv_timestamp);
				} else {
					return dayOfWeek;
				}
			} else if (isSameYear) {
				String view_msg_timestamp_formatter = "EEEE, MMMM d";
				String dayOfWeek = formatTime(view_msg_timestamp_formatter,
						hv_timestamp);
				if (prependTimeToDateMessage) {
					return dayOfWeek
							+ ", "
							+ formatTime(DateUtils
									.getDefaultTimeFormat(context),
									hv_timestamp);
				} else {
					return dayOfWeek;
				}

			} else {
				String view_msg_timestamp_formatter = "EEEE, MMMM d, yyyy";
				String dayOfWeek = formatTime(view_msg_timestamp_formatter,
						hv_timestamp);
				if (prependTimeToDateMessage) {
					return dayOfWeek
							+ ", "
							+ formatTime(DateUtils
									.getDefaultTimeFormat(context),
									hv_timestamp);
				} else {
					return dayOfWeek;
				}
			}
		}
	}

	/**
	 * Gets "h:mm a" or "HH:mm" string depending on user preference
	 *
	 * @return format
	 */
	public static String getDefaultTimeFormat(Context context) {
		// This follows the system 12/24-hour setting for the given context.
		if (!android.text.format.DateFormat.is24HourFormat(context)) {
			return "h:mm a";
		} else {
			return "HH:mm";
		}
	}

	/**
	 * Gets formatted time string.
	 *
	 * @param time
	 *            Time.
	 * @return String.
	 */
	public static String getFormattedTime(Context context, long time) {
		String formattedTime;
		try {
			String parseFormat = getDefaultTimeFormat(context);
			formattedTime = formatTime(parseFormat, time);
		} catch (Exception e) {
			formattedTime = formatTime(getDefaultTimeFormat(context),
					System.currentTimeMillis());
		}
		return formattedTime;
	}

	/**
	 * Formats time from timestamp.
	 *
	 * @param format
	 * @param timestamp
	 * @return String
	 */
	public static String formatTime(String format, long timestamp) {
		java.util.Date date = new java.util.Date(timestamp);
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
		// default locale decides month and AM/PM text.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
				Locale.getDefault());
		return simpleDateFormat.format(date);
	}

	/**
	 * Converts time from milliseconds to ( hh,MM,ss or MM,ss or ss ) format
	 *
	 * @param inputFormat
	 *            (hh:MM:ss,MM:ss or ss)
	 * @param milliseconds
	 * @return formatted time
	 */

	public static String getDurationFromMilliseconds(String inputFormat,
			long milliseconds) {

		// The first token picks the largest unit. The later units must follow in the order mm,
		// then ss to be shown. A separator is appended after hours and minutes whether or not a
		// later unit follows. An unrecognised or empty format gives "".
		StringBuilder formattedTime = new StringBuilder();

		// Split format to elements with ":" as tokenizer
		StringTokenizer st = new StringTokenizer(inputFormat, ":");

		String timeUnitOne = null;
		String timeUnitTwo = null;
		String timeUnitThree = null;

		// Checking if tokenizer has elements. If yes take the values from next
		// element
		if (st.hasMoreElements()) {
			timeUnitOne = st.nextElement().toString();
			if (st.hasMoreElements()) {
				timeUnitTwo = st.nextElement().toString();
			}
			if (st.hasMoreElements()) {
				timeUnitThree = st.nextElement().toString();
			}
		}

		// Checking for the input format values and assigning the values to the
		// respective arguments.

		if (!TextUtils.isEmpty(timeUnitOne)
				&& timeUnitOne.equalsIgnoreCase("hh")) {

			// Hours wrap every 24, e.g. 3,723,000 ms with "hh:mm:ss" gives "01:02:03". 90,000,000
			// ms (25 h) gives hours "01".
			long hoursInDay = (milliseconds / (1000 * 60 * 60)) % 24;
			// Pads single digits to two. Values of two or more digits are appended unchanged.
			if (String.valueOf(hoursInDay).length() == 1) {
				formattedTime.append("0");
			}
			formattedTime.append(hoursInDay);
			formattedTime.append(":");

			if (timeUnitTwo != null && timeUnitTwo.equalsIgnoreCase("mm")) {
				long Minutes = (milliseconds / (1000 * 60)) % 60;
				if (String.valueOf(Minutes).length() == 1) {
					formattedTime.append("0");
				}
				formattedTime.append(Minutes);
				formattedTime.append(":");
			}

			if (timeUnitThree != null && timeUnitThree.equalsIgnoreCase("ss")) {
				long Seconds = (milliseconds / 1000) % 60;
				if (String.valueOf(Seconds).length() == 1) {
					formattedTime.append("0");
				}
				formattedTime.append(Seconds);
			}

		} else if (!TextUtils.isEmpty(timeUnitOne)
				&& timeUnitOne.equalsIgnoreCase("mm")) {

			// When minutes lead, whole hours are dropped: 3,723,000 ms with "mm:ss" gives "02:03".
			long Minutes = (milliseconds / (1000 * 60)) % 60;
			if (String.valueOf(Minutes).length() == 1) {
				formattedTime.append("0");
			}
			formattedTime.append(Minutes);
			formattedTime.append(":");

			if (timeUnitTwo != null && timeUnitTwo.equalsIgnoreCase("ss")) {
				long Seconds = (milliseconds / 1000) % 60;
				if (String.valueOf(Seconds).length() == 1) {
					formattedTime.append("0");
				}
				formattedTime.append(Seconds);
			}

		} else if (!TextUtils.isEmpty(timeUnitOne)
				&& timeUnitOne.equalsIgnoreCase("ss")) {

			// Only the seconds within the current minute are kept, e.g. 3,723,000 ms with "ss"
			// gives "03".
			long Seconds = (milliseconds / 1000) % 60;
			if (String.valueOf(Seconds).length() == 1) {
				formattedTime.append("0");
			}
			formattedTime.append(Seconds);
		}

		return formattedTime.toString();
	}





	/**
	 * Gets a day of a month.
	 * @param time
	 * @return day of a month.
	 */
	private static int getDayOfMonth(long time) {
		// Uses the default time zone, so a timestamp near midnight can land on a different day in
		// another zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gets day of month suffix For example, 1st, 2nd, 3rd, 4th...
	 * @param time
	 * @return day of month suffix
	 *
	 * @see {@link #getDayOfMonthSuffix(int)}
	 */
	public static String getDayOfMonthSuffix(long time) {
		return getDayOfMonthSuffix(getDayOfMonth(time));
	}

	/**
	 * Gets day of month suffix For example, 1st, 2nd, 3rd, 4th...
	 *
	 * @param day a day of a month, the parameter's value has be in between 1
	 *            and 31, or a IllegalArgumentException will be throws
	 * @return day of month suffix The suffix array is indexed by numbers 0, ...
	 *         9. The elements of array are:
	 *
	 *         0 "th", 1 "st", 2 "nd", 3 "rd", 4 "th", 5 "th", 6 "th", 7 "th",
	 *         8 "th", 9 "th"
	 */
	private static String getDayOfMonthSuffix(int day) {
		// Throws IllegalArgumentException outside 1..31.
		Preconditions.checkArgument(day >= 1 && day <= 31,
				"illegal day of month: " + day);
		String DayOfMonthSuffix[] = new String[] { "th", "st", "nd", "rd",
				"th", "th", "th", "th", "th", "th" };
		// 11, 12 and 13 need this check because day % 10 would give "st", "nd" and "rd". Other
		// days use the last digit: 21 gives "st", 22 "nd", 23 "rd", 30 "th".
		if (day >= 11 && day <= 13) {
			return "th";
		}

		return DayOfMonthSuffix[day % 10];
	}

	/**
	 * <p>
	 * Utility methods for the date.
	 * </p>
	 */
	public static class Date {

		private static final String INTERNET_DATETIME_FMT_MS_NO_ZONE = "yyyy-MM-dd'T'HH:mm:ss.SSS";

		private static final String INTERNET_DATETIME_FMT_NO_ZONE = "yyyy-MM-dd'T'HH:mm:ss";

		/**
		 * Static utility class.
		 */
		private Date() {
		}

		/**
		 * Gets the date.
		 *
		 * @param dateInMillis
		 *            the time
		 * @param pattern
		 *            the format pattern
		 * @return the date string in the format.
		 */
		public static String getDate(long dateInMillis, String pattern) {
			return DateFormat.format(pattern, dateInMillis).toString();
		}

		/**
		 * Gets the date.
		 *
		 * @param dateInMillis
		 *            the time
		 * @return the date string in the yyyy/MM/dd format.
		 */
		public static String getDate(long dateInMillis) {
			return DateFormat.format("yyyy/MM/dd", dateInMillis).toString();
		}

		/**
		 * Gets the time.
		 *
		 * @param date
		 *            the date
		 * @return the time string in the format of "hh:mm aa"
		 */
		public static String getTime(long date) {
			// "hh" gives a 12-hour clock regardless of the user's 24-hour setting.
			return DateFormat.format("hh:mm aa", date).toString();
		}

		/**
		 * Checks if the dates are the same.
		 *
		 * @param date
		 *            the date 1
		 * @param anotherdate
		 *            the anotherdate 2
		 * @return true if the dates are the same, otherwise false.
		 */
		public static boolean isSameDate(final Calendar date,
				final Calendar anotherdate) {
			return date.get(Calendar.DAY_OF_MONTH) == anotherdate
					.get(Calendar.DAY_OF_MONTH)
					&& date.get(Calendar.MONTH) == anotherdate
							.get(Calendar.MONTH)
					&& date.get(Calendar.YEAR) == anotherdate
							.get(Calendar.YEAR);
		}

		/**
		 * Checks if the dates are the same.
		 *
		 * @param date
		 *            the date 1 in milliseconds
		 * @param anotherdate
		 *            the anotherdate 2 in millisecond
		 * @return true if the dates are the same, otherwise false.
		 */
		public static boolean isSameDate(final long date, final long anotherdate) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(date);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTimeInMillis(anotherdate);

			return isSameDate(cal1, cal2);
		}

		/**
		 * Checks if the year is same.
		 *
		 * @param date1
		 *            the date1
		 * @param date2
		 *            the date2
		 * @return true, if is same year
		 */
		public static boolean isSameYear(Calendar date1, Calendar date2) {
			return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
		}

		/**
		 * Checks if is date today.
		 *
		 * @param date
		 *            the date in milliseconds
		 * @return true, if is today
		 */
		public static boolean isDateToday(final long date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			return isDateToday(calendar);
		}

		/**
		 * Checks if is date today.
		 *
		 * @param calendar
		 *            the date
		 * @return true, if is today
		 */
		public static boolean isDateToday(final Calendar calendar) {
			return isSameDate(calendar, Calendar.getInstance());
		}

		/**
		 * Checks if is date yesterday.
		 *
		 * @param date
		 *            the date in milliseconds
		 * @return true, if is yesterday
		 */
		public static boolean isDateYesterday(final long date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			return isDateYesterday(calendar);
		}

		/**
		 * Checks if is date yesterday.
		 *
		 * @param calendar
		 *            the date
		 * @return true, if is yesterday
		 */
		public static boolean isDateYesterday(final Calendar calendar) {

			Calendar yesterday = Calendar.getInstance();
			// add() rolls month and year as needed, so on the 1st this is the last day of the
			// previous month.
			yesterday.add(Calendar.DATE, -1);

			return isSameDate(calendar, yesterday);
		}

		/**
		 * Checks if is date this year.
		 *
		 * @param date
		 *            the date in milliseconds
		 * @return true, if is date this year
		 */
		public static boolean isDateThisYear(final long date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			return isDateThisYear(calendar);
		}

		/**
		 * Checks if is date this year.
		 *
		 * @param calendar
		 *            the date
		 * @return true, if is date this year
		 */
		public static boolean isDateThisYear(final Calendar calendar) {

			Calendar today = Calendar.getInstance();
			return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR);
		}

		/**
		 * Formats the date in the Internet format specified in RFC 3339,
		 * "Date and Time on the Internet: Timestamps".
		 *
		 * @param date
		 *            The date to format, in milliseconds since the epoch
		 * @return the time in the "yyyy-MM-dd'T'HH:mm:ss" format followed by 'Z' or '+HH:mm'
		 */
		public static String formatInternetDateTime(long date) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);

			SimpleDateFormat sdf = new SimpleDateFormat(INTERNET_DATETIME_FMT_NO_ZONE, Locale.ENGLISH);
			StringBuilder buf = new StringBuilder(32);
			buf.append(sdf.format(cal.getTime()));

			// offset in minutes
			int zoneOffset = (cal.get(Calendar.ZONE_OFFSET) + cal
					.get(Calendar.DST_OFFSET)) / 60000;

			// A zero offset is written as 'Z' rather than "+00:00".
			if (zoneOffset == 0) {
				buf.append('Z');
				return buf.toString();
			}

			// append the time zone offset in the form of '+HH:mm'
			if (zoneOffset < 0) {
				buf.append('-');
				// The sign is written first and the magnitude is formatted after it, e.g. -330
				// becomes "-05:30".
				zoneOffset = -zoneOffset;
			} else {
				buf.append('+');
			}
			int zhours = zoneOffset / 60;
			if (zhours < 10) {
				buf.append('0');
			}
			buf.append(zhours);
			buf.append(':');
			int zminutes = zoneOffset % 60;
			if (zminutes < 10) {
				buf.append('0');
			}
			buf.append(zminutes);
			return buf.toString();
		}

		/**
		 * Formats the date in the Internet format specified in RFC 3339,
		 * "Date and Time on the Internet: Timestamps", with milliseconds.
		 *
		 * @param date
		 *            The date to format, in milliseconds since the epoch
		 * @return the time in the "yyyy-MM-dd'T'HH:mm:ss.SSS" format followed by 'Z' or '+HH:mm'
		 */
		public static String formatInternetDateTimeMs(long date) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);

			SimpleDateFormat sdf = new SimpleDateFormat(INTERNET_DATETIME_FMT_MS_NO_ZONE, Locale.ENGLISH);
			StringBuilder buf = new StringBuilder(32);
			buf.append(sdf.format(cal.getTime()));

			// offset in minutes
			int zoneOffset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000;

			if (zoneOffset == 0) {
				buf.append('Z');
				return buf.toString();
			}

			// append the time zone offset in the form of '+HH:mm'
			if (zoneOffset < 0) {
				buf.append('-');
				zoneOffset = -zoneOffset;
			} else {
				buf.append('+');
			}
			int zhours = zoneOffset / 60;
			if (zhours < 10) {
				buf.append('0');
			}
			buf.append(zhours);
			buf.append(':');
			int zminutes = zoneOffset % 60;
			if (zminutes < 10) {
				buf.append('0');
			}
			buf.append(zminutes);
			return buf.toString();
		}

		/**
		 * Parses a string in the Internet format specified in RFC 3339,
		 * "Date and Time on the Internet: Timestamps".
		 *
		 * @param str
		 *            the internet date time string
		 * @return the Date
		 */
		public static java.util.Date parseInternetDateTime(String str) {
			// Strings shorter than 10 characters return null. This keeps the charAt(length - 6)
			// lookup below in range.
			if (null == str || str.length() < 10) {
				return null;
			}

			int length = str.length();
			SimpleDateFormat formatter = null;
			if (str.charAt(length - 1) == 'Z') {
			    // A trailing 'Z' is matched as a literal and read as GMT. This pattern has no
			    // fraction part.
			    formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
	            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			} else {
	    		// check if TZD is formated: [+|-]XX:XX
				char sign = str.charAt(length - 6);
	            if (sign == '+' || sign == '-') {
	                // "+HH:mm" is turned into "+HHmm" because the 'Z' pattern letter parses RFC
	                // 822 offsets without a colon.
	                if (str.charAt(length - 3) == ':') {
	                    StringBuilder buf = new StringBuilder(str);
	                    // delete colon
	                    buf.deleteCharAt(length - 3);
	                    str = buf.toString();
	                }
	            }
			}

			if (formatter == null) {
				formatter = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
			}
			try {
				// Unparseable input returns null instead of throwing.
				return formatter.parse(str);
			} catch (ParseException ex) {
				// ignore
			}
			return null;
		}

		/**
		 * Gets the meeting info time.
		 *
		 * @param context
		 *            the context
		 * @param time
		 *            the time
		 * @return the meeting info time
		 */
		public static CharSequence getMeetingInfoTime(Context context,
				long time) {
			String pattern = "E, MMM d, yyyy "
					+ DateUtils.getDefaultTimeFormat(context) + " zzzz";
			return DateFormat.format(pattern, time);
		}

		/**
		 * Gets the duration.
		 *
		 * @param time
		 *            the time
		 * @return the duration
		 */
		public static CharSequence getDuration(long time) {
			return String.format(Locale.getDefault(), "%d:%02d", time / 60000, (time / 1000) % 60);
		}

		/**
		 * Gets the list time stamp.
		 *
		 * @param context
		 *            the context
		 * @param time
		 *            the time
		 * @return the list time stamp
		 */
		public static CharSequence getListTimeStamp(Context context,
				long time) {
			if (DateUtils.Date.isDateToday(time)) {
				return DateFormat.format(DateUtils.getDefaultTimeFormat(context),
						time);
			} else if (DateUtils.Date.isDateYesterday(time)) {
				return context.getResources().getString(R.string.yesterday);
			} else if (DateUtils.Date.isDateThisYear(time)) {
				return DateFormat.format("MMM dd", time);
			} else {
				return DateFormat.format("MMM dd, yyyy", time);
			}
		}

		public static CharSequence getListTimeStampAlt(Context context,
													long time) {
			if (DateUtils.Date.isDateToday(time)) {
				return DateFormat.format(DateUtils.getDefaultTimeFormat(context),
						time);
			} else if (DateUtils.Date.isDateYesterday(time)) {
				return context.getResources().getString(R.string.yesterday);
			} else if ( ( System.currentTimeMillis() - time ) <= 7 * 24 * 3600 * 1000){
				return DateFormat.format("EEEE", time);
			} else if (DateUtils.Date.isDateThisYear(time)) {
				 return DateFormat.format("MMM dd", time);
			} else {
				return DateFormat.format("MMM dd, yyyy", time);
			}
		}

		public static long getTimestampInMilliSecond(String timestamp) {
			long receivedTime = 0;

			// Null or empty input returns 0. Input that fails to parse returns the current time.
			// The expected form is "EEE, dd MMM yyyy HH:mm:ss", read as GMT.
			if (timestamp != null && !timestamp.isEmpty()) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					receivedTime = simpleDateFormat.parse(timestamp).getTime();
				} catch (ParseException e) {
					receivedTime = System.currentTimeMillis();
				}
			}
			return receivedTime;
		}

		public static long getDateInMilliSecond(String date) {
			long retDate = 0l;

			if (date != null && !date.isEmpty()) {
				SimpleDateFormat simpleDateFormat = null;

				// A 'Z' anywhere in the string selects the literal-'Z' GMT patterns.
				if (date.contains("Z"))
				{
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
				else
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

				// Formats are tried in order: with milliseconds, without, ISO offset "+hh:mm"
				// without and with milliseconds, then no zone in local time. If all fail the
				// current time is returned. Null or empty input gives 0.
				try {
					retDate = simpleDateFormat.parse(date).getTime();
				} catch (ParseException e) {
					if (date.contains("Z"))
					{
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					}
					else
						simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

					try {
						retDate = simpleDateFormat.parse(date).getTime();
					} catch (ParseException e1) {
						// Try to parse Timestamps defined in RFC 3339
						// with a "+hh:mm" time zone offset
						try {
							retDate = DateUtils.parseIso8601DateTime("yyyy-MM-dd'T'HH:mm:ssXXX",
								date).getTime();
						} catch (ParseException e2) {
							try {
								retDate = DateUtils.parseIso8601DateTime("yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
										date).getTime();
							} catch (ParseException e3) {
								simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
								try {
									retDate = simpleDateFormat.parse(date).getTime();
								} catch (ParseException e4) {
									FileLogUtils.d("DateUtils", "getDateInMilliSecond():" + e4.toString());
									retDate = System.currentTimeMillis();
								}
							}
						}
					}
				}
			}

			return retDate;
		}

        public static String getMillisecondDateWithDelayTime(long dateInMillis) {
            String retTimestamp = "";
            // 15 minutes is 900,000 ms. The result is GMT with a literal 'Z'.
            long timeInMillis = dateInMillis - (15 * 60 * 1000);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            retTimestamp = simpleDateFormat.format(new java.util.Date(timeInMillis));

         	return retTimestamp;
         }

		public static String getCurrentDateWithDelayTime() {
			String retTimestamp = "";
			long timeInMillis = System.currentTimeMillis() - (15 * 60 * 1000);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			retTimestamp = simpleDateFormat.format(new java.util.Date(timeInMillis));

			return retTimestamp;
		}

		public static String getDateWithDelayTime(long dateInMillis) {
			String retTimestamp = "";
			long timeInMillis = dateInMillis - (15 * 60 * 1000);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			retTimestamp = simpleDateFormat.format(new java.util.Date(timeInMillis));

			return retTimestamp;
		}


        public static String getCurrentDateWith10daysDelayTime() {
            String retTimestamp = "";
            // 864,000,000 ms is still within int range, so the product does not overflow.
            long timeInMillis = System.currentTimeMillis() - (10 * 24 * 60 * 60 * 1000); // 10 days

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            retTimestamp = simpleDateFormat.format(new java.util.Date(timeInMillis));

            return retTimestamp;
        }
	}

	/**
	 * Formats the date in ISO 8601 format (2012-09-12T12:10:26.097+11:00).
	 * From API level 24 it uses SimpleDateFormat with the 'XXX' modifier;
	 * below that it formats as RFC 822 and inserts the colon into the offset.
	 * @param date Date object.
	 * @return String ISO 8601 date.
	 */
	public static String getIso8601FormattedTime(java.util.Date date) {
		String result;

		// From API 24 the 'XXX' pattern writes the offset with a colon and milliseconds. The
		// branch below has no milliseconds in its pattern.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    result = new SimpleDateFormat(ISO_8601_TIME_PATTERN, Locale.US).
			format(date);
		} else {
		    String rfc822 = new SimpleDateFormat(RFC_822_TIME_PATTERN, Locale.US).
			format(date);
		    Matcher rfc822Matcher = RFC_822_TIME_ZONE_REGEXP.matcher(rfc822);
		    result = rfc822Matcher.replaceAll("$1:$2");
		}
		return result;
	}

	/**
	 * Parse a date in ISO 8601 format (2012-09-12T12:10:26.097+11:00).
	 * @param dateStr Date in String representation.
	 * @return Calendar Calendar object constructed from the Date.
	 * @throws ParseException if the date is not in a correct format.
	 */
	public static Calendar parseIso8601DateTime(String dateStr) throws
		ParseException {
		Calendar cal = Calendar.getInstance();

		// From API 24 the offset is parsed directly with 'XXX'. Earlier levels need the colon
		// removed and require milliseconds in the input.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		    SimpleDateFormat sdf =
			    new SimpleDateFormat(ISO_8601_TIME_PATTERN, Locale.US);
		    cal.setTime(sdf.parse(dateStr));
		} else {
		    // Remove the colon from the time zone offset (RFC 822 form).
		    Matcher iso8601Matcher =
			    ISO_8601_TIME_ZONE_REGEXP.matcher(dateStr);
		    // An offset that starts with '+' or '-' matches the expression, e.g. "-06:00" becomes
		    // "-0600".
		    String resultStr = iso8601Matcher.replaceAll("$1$2");
		    SimpleDateFormat sdf =
			    new SimpleDateFormat(RFC_822_MSEC_TIME_PATTERN, Locale.US);
		    cal.setTime(sdf.parse(resultStr));
		}
		return cal;
	}

	/**
	 * Parse a date in ISO 8601 format (2012-09-12T12:10:26.097+11:00).
	 * @param pattern Date parse pattern.
	 * @param dateStr Date in String representation.
	 * @return parsed Date.
	 * @throws ParseException if the date is not in a correct format.
	 * Below API level 24 SimpleDateFormat does not support "XXX",
	 * so an RFC 822 pattern is used instead.
	 */
	private static java.util.Date parseIso8601DateTime(String pattern, String dateStr) throws ParseException {
		java.util.Date dummyDate;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Api Level 24 and higher support "X" format in the Android
			// SimpleDateFormat to support ISO 8601 date time formats, e.g.
			// 2017-02-24T10:36:37.451-06:00
			dummyDate = new SimpleDateFormat(pattern, Locale.US).parse(dateStr);
		} else {
			// Remove the colon from the time zone offset (RFC 822 form).
			Matcher iso8601Matcher =
				ISO_8601_TIME_ZONE_REGEXP.matcher(dateStr);
			String resultStr = iso8601Matcher.replaceAll("$1$2");
			// Below API 24 the given pattern is only checked for ".SSS". One of the two RFC 822
			// patterns is used in its place.
			String usedPattern = RFC_822_TIME_PATTERN;
			if (pattern.contains(".SSS")) {
				// Pattern has milliseconds in the date time string
				// sample: 2017-02-24T10:36:37.451-0600
				usedPattern = RFC_822_MSEC_TIME_PATTERN;
			}
			SimpleDateFormat sdf =
				new SimpleDateFormat(usedPattern, Locale.US);
			dummyDate = sdf.parse(resultStr);
		}
		return dummyDate;
	}
}
