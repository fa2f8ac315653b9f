/*
 * Formats a Date as a local "yyyy-MM-dd" day string and parses such a string back to the
 * millisecond start of that day.
 */
package com.ixtelin.androidsdk.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings ("yyyy-MM-dd", local time) used to bucket event counts and to ask the server for
 * historic days.
 */
public class DateTimeUtils {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public String getDateString(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // device's default time zone applies.
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /**
     * Start of the given day in milliseconds, or 0 when the text is not a day string.
     */
    public long getTimeFromDate(String dateString) {
        try {
            return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(dateString).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
