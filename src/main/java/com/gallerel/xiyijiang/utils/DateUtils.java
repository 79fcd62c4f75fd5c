/*
 * Turns a past Date into a Chinese relative-time phrase. It uses whole seconds elapsed since now
 * and fixed spans, where a month is 30 days and a year is 360 days. Recent times give elapsed
 * minutes or hours; older ones add the hour and minute, or the month and day, of the original
 * date.
 */
package com.gallerel.xiyijiang.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 3600;
    private static final long ONE_DAY = 86400;
    private static final long ONE_MONTH = 2592000;
    private static final long ONE_YEAR = 31104000;

    /**
     *  1小时以内：8分钟前
     *  1至24小时：4小时30分钟前
     *  一天至两天：昨天13点30分
     *  两天至三天：前天13点30分
     *  一个月以内：5天前13点30分
     *  一年以内：2个月5天前13点30分
     *  1年以上：1年前9月10日
     * */
    public  static String fromToday(Date date) {
        String time = "";
        try{
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Both times are truncated to whole seconds before subtracting. A future date gives a
        // negative difference, which falls into the first branch as a negative minute count.
        long lt = date.getTime() / 1000;
        long ct = (new Date()).getTime() / 1000;
        long diff = ct - lt;

        if (diff <= ONE_HOUR) {
            time = (diff / ONE_MINUTE) + "分钟前";
            return time;
        }
        if (diff <= ONE_DAY) {
            // For example, diff = 16200 gives 4 hours and 16200 % 3600 / 60 = 30 minutes.
            return time = (diff / ONE_HOUR) + "小时" + (diff % ONE_HOUR / ONE_MINUTE) + "分钟前";
              }
        //小于两天，昨天或者前天
              if (diff <= ONE_DAY*2) {
                  // The hour and minute are not zero-padded, so 9:05 is shown as 9点5分.
                  time = "昨天" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE) + "" +
                          "分";
                  return time;
              }
              if (diff <= ONE_DAY*3) {
                  time = "前天" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE) + "分";
                  return time;
              }
              if (diff <= ONE_MONTH) {
                  long day = diff / ONE_DAY;

                  time = day + "天前" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE) + "" +
                          "分";
                        return time;
        }
        if (diff <= ONE_YEAR) {
            long month = diff / ONE_MONTH;
                        long day = diff % ONE_MONTH / ONE_DAY;
            time = month + "个月" + day + "天前" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE) +
                            "分";
            return time;
        }
        long year = diff / ONE_YEAR;
                  // Calendar.MONTH is zero-based, hence the + 1.
                  int month=calendar.get(Calendar.MONTH) + 1;
            time = year + "年前" + month + "月" + calendar.get(Calendar.DATE) + "日";
        }catch (Exception e){
        }
        return time;
    }
}
