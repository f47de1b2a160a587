/*
 * Parses and formats backend time strings with one pattern. Every reader returns a fallback (null,
 * 0 or "") instead of throwing.
 */
package com.brirono.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the backend writes them: "yyyy-MM-dd HH:mm:ss", local time.
 */
public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    private static Date parse(String date) {
        try {
            // A new SimpleDateFormat is made on each call, because instances are not thread-safe
            // and these static helpers may be called from any thread.
            return date == null ? null : new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Epoch milliseconds, 0 when the string cannot be read. */
    public static long toMillis(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /** The calendar day as year * 1000 + day of year, equal for two times of the same day. */
    public static int dayOf(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(toMillis(date));
        // Day of year is at most 366, so day 45 of year Y gives Y*1000+45 and never overlaps
        // another year. An unreadable string goes through 0 millis to the local day of the epoch,
        // so all unreadable strings share one day.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    public static String now() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** "MM-dd HH:mm" for display, "" when the string cannot be read (e.g. no time yet). */
    public static String format(String date) {
        Date d = parse(date);
        // Drops the year and the seconds.
        return d == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
    }
}
