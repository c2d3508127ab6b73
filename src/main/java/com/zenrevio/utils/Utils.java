package com.zenrevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

	// master key of WebkeysUserLevelEncryption; blank until a user level is given
	public static String USER_LEVEL;

	// language the screens run in, set by the trips and travel screens
	public static String lang = "en";

	/**
	 * A fixed locale, so month names are read and written the same way whatever language the
	 * device uses.
	 */
	private static final Locale US = new Locale("en", "US");
	// date as the screens show it
	private static final String DISPLAY = "MMM dd, yyyy";
	// date as the calendar and the forms hand it on
	private static final String FORM = "dd-MM-yyyy";
	// date as the calendar's limits take it
	private static final String CALENDAR = "d-M-yyyy";
	// date as the trips tables keep it
	private static final String DB = "yyyy-MM-dd";
	// date of a flight schedule
	private static final String SCHEDULE = "MM/dd/yyyy";

	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static String removedash(String text) {
		return text == null ? null : text.replace("-", "");
	}

	private static Date parse(String pattern, String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, US);
		// Strict parsing rejects a day past the end of its month instead of rolling it into the
		// next.
		format.setLenient(false);
		return format.parse(date.trim());
	}

	private static String format(String pattern, Date date) {
		// A new formatter on every call, since SimpleDateFormat holds state and is not
		// thread-safe.
		return new SimpleDateFormat(pattern, US).format(date);
	}

	// changes a date from one pattern to another; a blank or unreadable date gives ""
	private static String convert(String date, String from, String to) {
		// Blank or unreadable dates come back as "" and never raise an exception.
		if (isBlank(date)) {
			return "";
		}
		try {
			return format(to, parse(from, date));
		} catch (ParseException e) {
			return "";
		}
	}

	/** "d-M-yyyy" (or "dd-MM-yyyy") to the display form "MMM dd, yyyy". */
	public static String formatfromdate(String date) {
		return convert(date, CALENDAR, DISPLAY);
	}

	/** The display form back to "dd-MM-yyyy". */
	public static String formattodate(String date) {
		return convert(date, DISPLAY, FORM);
	}

	/** A trip's "yyyy-MM-dd" to the display form. */
	public static String formatfromDbdate(String date) {
		return convert(date, DB, DISPLAY);
	}

	/** The display form to a trip's "yyyy-MM-dd". */
	public static String formattoDbdate(String date) {
		return convert(date, DISPLAY, DB);
	}

	/** A trip date picked as "d-M-yyyy" to the display form. */
	public static String formatfromdateAddTrips(String date) {
		return convert(date, CALENDAR, DISPLAY);
	}

	/** A flight's "MM/dd/yyyy" to the display form. */
	public static String notificationDetailsDate(String date) {
		return convert(date, SCHEDULE, DISPLAY);
	}

	/** The display date moved on by some years, as the calendar's "d-M-yyyy" limit. */
	public static String addayear(String date, int years) throws ParseException {
		// Calendar.add clamps the day, so the 29th of February moved on a year becomes the 28th.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(DISPLAY, date));
		calendar.add(Calendar.YEAR, years);
		return format(CALENDAR, calendar.getTime());
	}

	/** A display date of a stored search, or today's when it has passed. */
	public static String comparedate(String date) throws ParseException {
		// Today at midnight, so a stored date of today is kept and only earlier days are replaced.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// An unreadable date throws instead of falling back to today.
		Date day = parse(DISPLAY, date);
		return format(DISPLAY, day.before(today.getTime()) ? today.getTime() : day);
	}

	/** Whether the second display date is on or after the first. */
	public static boolean comparetwodate(String first, String second) {
		try {
			// Equal dates count as in order. An unreadable date gives false.
			return !parse(DISPLAY, second).before(parse(DISPLAY, first));
		} catch (ParseException e) {
			return false;
		}
	}

	/** Whether the first "MM/dd/yyyy" date is before the second. */
	public static boolean dateLessthan(String first, String second) throws ParseException {
		// Equal dates give false. An unreadable date throws ParseException.
		return parse(SCHEDULE, first).before(parse(SCHEDULE, second));
	}
}
