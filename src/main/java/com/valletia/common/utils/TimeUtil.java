/*
 * Converts between millisecond timestamps, Date objects, formatted text and Calendar, and shows
 * durations as clock text. Every formatter is built per call with Locale.CHINA, so no
 * SimpleDateFormat instance is shared between threads and the output ignores the device locale.
 */
package com.valletia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /** 毫秒时间戳按 pattern 格式化 */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getFormatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** 按 pattern 解析时间文本，解析失败时为 null */
    public static Date format(String date, String pattern) {
        try {
            // Null text throws NullPointerException here, not ParseException, which is why the
            // three-argument overload checks for null first.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 把 fromPattern 格式的时间文本换成 toPattern 格式，无法解析时原样返回 */
    public static String format(String date, String fromPattern, String toPattern) {
        Date d = date == null ? null : format(date, fromPattern);
        return d == null ? date : new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
    }

    /** 时间转 Calendar，null 时为当前时间 */
    public static Calendar getStrTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** 毫秒时长显示为 mm:ss，满一小时为 HH:mm:ss */
    public static String formatLongToHHMM2(long millis) {
        long seconds = Math.max(0, millis / 1000);
        // Example: 3,725,000 ms is 3725 s, giving h=1, m=2, s=5 and "01:02:05"; 65,000 ms gives
        // "01:05". Negative input is clamped and shows "00:00".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
