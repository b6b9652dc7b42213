/*
 * Parses server time strings and formats them for display, including a relative form. Every parse
 * and format builds a new SimpleDateFormat with the default locale. Parse failures fall back to
 * the input text, to null or to 0, depending on the method.
 */
package com.ixrovik.thetime.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // 服务器返回的时间格式，如 2018-06-01 12:00:00
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    // 日期格式，如 2018-06-18
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
     * shared.
     */
    private static Date parse(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
    }

    /**
     * 友好时间：刚刚、x分钟前、x小时前、昨天、前天、x天前，再早显示日期
     */
    public static String friendlyTime(String date) {
        Date time;
        try {
            time = parse(date, SERVER_PATTERN);
        } catch (ParseException e) {
            return date;
        }
        // A time in the future gives a negative diff and reads 刚刚.
        long diff = System.currentTimeMillis() - time.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            // Whole units are truncated, e.g. 90 minutes gives 1小时前.
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Days count elapsed 24-hour spans, not calendar days, so 36 hours ago reads 昨天, and 11 or
        // more days shows the plain date.
        long days = diff / (24 * 60 * 60 * 1000L);
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        if (days <= 10) {
            return days + "天前";
        }
        return convertDate2Str(time, DAY_PATTERN);
    }

    /**
     * 把服务器时间（yyyy-MM-dd HH:mm:ss）转成 outPattern 格式
     */
    public static String getDataYMD(String date, String outPattern) {
        return getDataYMD(date, outPattern, SERVER_PATTERN);
    }

    /**
     * 把 inPattern 格式的时间转成 outPattern 格式
     */
    public static String getDataYMD(String date, String outPattern, String inPattern) {
        try {
            return convertDate2Str(parse(date, inPattern), outPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 取时间字符串的日期部分（yyyy-MM-dd）
     */
    public static Date getDateYMD(String date) {
        try {
            // parse reads only the leading date, so 2018-06-01 12:00:00 gives midnight of
            // 2018-06-01; a failure returns null.
            return parse(date, DAY_PATTERN);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertDate2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 日期（yyyy-MM-dd）转毫秒
     */
    public static long convertStr2Millis(String date) {
        try {
            return parse(date, DAY_PATTERN).getTime();
        } catch (ParseException e) {
            // Unparsable input returns 0, the same value as the epoch itself.
            return 0;
        }
    }

    public static String convertMillis2DateStr(long millis, String pattern) {
        return convertDate2Str(new Date(millis), pattern);
    }
}
