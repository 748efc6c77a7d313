/*
 * Converts between the server's seconds and the app's milliseconds, formats millisecond instants
 * as Chinese-locale text, and parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" text for the weekday and
 * hour-difference answers. Every format and parse builds a fresh SimpleDateFormat in the device's
 * default time zone, so text that is written and read back must use the same zone.
 */
package com.zentaria.andrxiguauser.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: the server counts time in Unix seconds (a double), the app in milliseconds.
 */
public class DateTimeHelper {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 服务器时间(秒) → 毫秒
     */
    public long getGMTUnixTime(double seconds) {
        // The cast truncates toward zero: 1.5 s gives 1500 ms, and 0.0015 s gives 1 ms.
        return (long) (seconds * 1000);
    }

    /**
     * 毫秒 → 服务器时间(秒)
     */
    public double getCurrentTimeZoneUnixTime(long millis) {
        return millis / 1000.0;
    }

    public String getDate(long millis) {
        return format(DATE, millis);
    }

    public String getTime(long millis) {
        return format("HH:mm", millis);
    }

    public String getDateOfTime(long millis) {
        return format(DATE_TIME, millis);
    }

    public String getMonthOfDayTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /**
     * 星期几 of a "yyyy-MM-dd" date
     */
    public String getChinaDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(DATE, date));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK,
        // whose first entry is Sunday.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Whole hours from earlier to later, both "yyyy-MM-dd HH:mm".
     */
    public static int getDiffHour(String later, String earlier) {
        long diff = parse(DATE_TIME, later).getTime() - parse(DATE_TIME, earlier).getTime();
        // Integer division drops the partial hour, so 08:00 to 10:59 (179 minutes) gives 2; a
        // later value that falls before the earlier one gives a negative count, also truncated
        // toward zero.
        return (int) (diff / (60 * 60 * 1000));
    }

    /**
     * 倒计时文字 of a number of seconds
     */
    public static String getHour(long seconds) {
        // 3725 seconds gives 1小时2分5秒; minutes and seconds are not zero-padded.
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Text that does not match the pattern becomes an unchecked exception that carries the
            // text, so callers need no throws clause.
            throw new IllegalArgumentException(text, e);
        }
    }
}
