package com.ericsson.esa.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The synchronized methods share one class-wide lock. That lock guards a DateFormat, which is not
 * thread-safe, only while the format is used through these methods alone. parseDate leaves the
 * format non-lenient for any later user.
 */
public abstract class DateUtils {

    private DateUtils() {
    }

    /**
     * Parses a string to a Date.
     * 
     * @param dateFormat
     *            - How the string should be interpreted (see {@link java.text.SimpleDateFormat})
     * @param toParse
     *            - Date as string.
     * @return the date that results from the parsing.
     * @throws ParseException
     *             if the string either do not match the format pattern or if it is containing invalid dates (e.g: Feb 30).
     */
    public static synchronized Date parseDate(DateFormat dateFormat, String toParse) throws ParseException {
        // Needed, we do not accept invalid dates as Feb. 30
        dateFormat.setLenient(false);

        // Return the parsed date
        return dateFormat.parse(toParse);
    }

    /**
     * Formats a date into a string.
     * 
     * @param dateFormat
     *            - The format of the resulting string (see {@link java.text.SimpleDateFormat})
     * @param date
     *            - The date to be formated.
     * @return date as string
     */
    public static synchronized String formatDate(DateFormat dateFormat, Date date) {
        // Uses the same class lock as parseDate, so a format shared by the two is used by one
        // thread at a time.
        return dateFormat.format(date);
    }

    /**
     * Provides a {@link Calendar} instance pointing to the provided date. <br>
     * The new {@link Calendar} does not inherit the {@link TimeZone} of the provided date.<br>
     * On the contrary it uses the calendar given by {@link Calendar#getInstance()}.
     * 
     * @param date
     *            - The date to which to the {@link Calendar} should point.
     * @return calendar pointing to given date, with default {@link TimeZone}
     */
    public static synchronized Calendar setDate(Date date) {
        // Get a calendar
        final Calendar cal = Calendar.getInstance();

        // Set it to point at our date
        cal.setTime(date);

        // return the new calendar
        return cal;
    }

    /**
     * Modifies the provided calendar to point to the provided date. <br>
     * The new {@link Calendar} does not inherit the {@link TimeZone} of the provided date.<br>
     * On the contrary it modifies the calendar keeping its {@link TimeZone} intact
     * 
     * @param cal
     *            - {@link Calendar} to be modified
     * @param date
     *            - The date to which to the {@link Calendar} should point.
     * @return calendar pointing to given date, with original {@link TimeZone}
     */
    public static synchronized Calendar setDate(Calendar cal, Date date) {
        // Set it to point at our date
        cal.setTime(date);

        // return the modified calendar
        return cal;
    }

    /**
     * Returns a {@link Calendar} at current date and using the default {@link TimeZone}.
     * 
     * @return calendar at current date with default {@link TimeZone}
     */
    public static Calendar getCurrentCalendar() {
        final Calendar cal = Calendar.getInstance();
        // getInstance already uses the default zone, so this call only makes the zone explicit.
        cal.setTimeZone(TimeZone.getDefault());

        return cal;
    }

    /**
     * Returns the current date formatted with the supplied format as a String
     * 
     * @return The current date formatted with the supplied format as a String
     */
    public static String now(String dateFormat) {
        Calendar cal = Calendar.getInstance();
        // A new format is made on every call, so no lock is needed. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(cal.getTime());
    }
}
