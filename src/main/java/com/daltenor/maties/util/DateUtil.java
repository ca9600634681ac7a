package com.daltenor.maties.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting helpers. Formats use the default locale and time zone.
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "dd MMM yyyy";

    public static String getFormattedDateString(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * A null pattern gives "dd MMM yyyy".
     */
    public static String getFormattedDateFromDate(Date date, String pattern) {
        return getFormattedDateString(pattern == null ? DEFAULT_PATTERN : pattern, date);
    }

    /**
     * Turns a "yyyy-MM-dd" date into "EEE dd MMM", e.g. "2017-05-06" gives "Sat 06 May". A value
     * that does not parse is returned unchanged.
     */
    public static String getFormattedDateFromString(String date) {
        try {
            return getFormattedDateString("EEE dd MMM", new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
