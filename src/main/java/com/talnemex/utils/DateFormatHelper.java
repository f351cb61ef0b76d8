package com.talnemex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The backend's time format, ISO 8601 ("2026-12-17T10:00:00Z", "2026-12-17T13:00:00+03:00").
 */
public class DateFormatHelper {
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /**
     * The time the backend gives for an unknown date, the start of 1970.
     */
    public static final Date EMPTY_DATE = new Date(0);

    public static String formatDateString(Date date) {
        return format().format(date);
    }

    public static String formatDateString(long time) {
        return formatDateString(new Date(time));
    }

    /**
     * Null when the text is no such time.
     */
    public static Date parseDateString(String text) {
        if (text == null)
            return null;
        try {
            return format().parse(text);
        } catch (ParseException e) {
            LogTv.e(DateFormatHelper.class, e);
            return null;
        }
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
