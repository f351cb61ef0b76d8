package com.talnemex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, in the device's locale and time zone.
 */
public class UiDateHelper {

    /**
     * For example "Thu, 17".
     */
    public static String getDayOfWeekAndDayOfMonth(Date date) {
        return new SimpleDateFormat("EEE, d", Locale.getDefault()).format(date);
    }

    /**
     * For example "17 December".
     */
    public static String getDayOfMonth(Date date) {
        return new SimpleDateFormat("d MMMM", Locale.getDefault()).format(date);
    }

    /**
     * For example "Thursday, 17 December".
     */
    public static String getFullDateWithFullDayOfWeek(Date date) {
        return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(date);
    }

    /**
     * For example "17 December 2026".
     */
    public static String getFullDateWithYear(Date date) {
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * For example "2026".
     */
    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }
}
