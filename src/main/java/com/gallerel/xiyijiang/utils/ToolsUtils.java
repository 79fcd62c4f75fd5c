package com.gallerel.xiyijiang.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting of the backend's millisecond timestamps, list joining and the spoken form of
 * hanger codes.
 */
public class ToolsUtils {

    private static final String DIGITS_CN = "零一二三四五六七八九";

    private ToolsUtils() {
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm", e.g. "2019-03-08 14:05". */
    public static String getData(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** "yyyy-MM-dd". */
    public static String getDataYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Same as getDataYMD(long) for a timestamp carried as text, e.g. "1552025100000". */
    public static String getDataYMD(String time) {
        return getDataYMD(Long.parseLong(time.trim()));
    }

    /** "MM-dd". */
    public static String getDataMD(long time) {
        return format("MM-dd", time);
    }

    /**
     * The end of a time range, "-HH:mm". It follows getData(start), so an appointment reads
     * "2019-03-08 14:00-16:00".
     */
    public static String getTime(long time) {
        return format("-HH:mm", time);
    }

    public static Date getDateType(long time) {
        return new Date(time);
    }

    /** Timestamp for file names, "yyyyMMddHHmmss". */
    public static String formatTime(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    /** {year, month} with the month counted from 1. */
    public static Integer[] getYearAndMonthByTimeStamp(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return new Integer[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1};
    }

    /** Joins the items with the separator: ["a","b"] and "," give "a,b". */
    public static String listToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * The form of hanger codes for speech: each digit becomes its Chinese digit, so "105，A12"
     * is read digit by digit as "一零五，A一二" instead of as a number.
     */
    public static String switchStr(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(DIGITS_CN.charAt(c - '0'));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
