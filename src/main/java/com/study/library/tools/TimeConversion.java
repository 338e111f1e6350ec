/*
 * Converts between date strings, epoch timestamps held as strings, and short Chinese labels for
 * elapsed time or durations. getTimestamp parses a formatted string into whole seconds.
 * getDateTimeStr reads its string as milliseconds and formats it in the default time zone, and
 * getDateStr, getDateInt and getTimeStr wrap it. TimeToAdditionalComment and TimeToNowListShow
 * measure the gap between now and a millisecond instant, while TimeToNow, TimeMinAndSec and
 * TimeHourMinAndSec format a duration. No state is shared; each call builds its own
 * SimpleDateFormat.
 */
package com.study.library.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：时间转换工具类
 */
public class TimeConversion {

    /**
     * 功能：获取时间戳
     *
     * @param dateStr 时间字符串
     * @param format  时间的格式 eg."yyyy年MM月dd日HH时mm分ss秒"
     * @return 字符串：时间戳
     */
    public static String getTimestamp(String dateStr, String format) {
        String re_time = null;
        // A null format falls back to the Chinese year-month-day-hour-minute-second pattern, the
        // same default getDateTimeStr uses.
        if (format == null) {
            format = "yyyy年MM月dd日HH时mm分ss秒";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d;
        try {
            d = sdf.parse(dateStr);
            // Whole seconds of the millisecond value. For example, 1400000000123 becomes
            // "1400000000". This returns null if parsing fails.
            re_time = String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 功能：根据时间戳获取时间的字符串表示
     *
     * @param stampTime 时间戳，eg."23567"
     * @param format    返回格式，eg."yyyy年MM月dd日HH时mm分ss秒"
     * @return 返回时间的字符串表示
     */
    public static String getDateTimeStr(String stampTime, String format) {
        if (format == null) {
            format = "yyyy年MM月dd日HH时mm分ss秒";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The string is read as milliseconds, not seconds, so "86400000" is one day after the
        // epoch in local time; a null or non-numeric value throws NumberFormatException out of the
        // method.
        long millis = Long.valueOf(stampTime);
        return sdf.format(new Date(millis));
    }

    public static String getDateStr(String time) {
        // Null or empty input returns a fixed placeholder instead of being formatted.
        if (time == null || time.equals("")) {
            return "0000-00-00";
        }
        return getDateTimeStr(time, "yyyy-MM-dd");

    }

    public static int getDateInt(String time) {
        if (time == null || time.trim().equals("")) {
            return 0;
        }
        // The yyyyMMdd form is all digits, so it parses as an int; for example, 13 May 2014
        // becomes 20140513.
        String tempstr = getDateTimeStr(time, "yyyyMMdd");
        int tempint = 0;
        if (tempstr != null) {
            tempint = Integer.parseInt(tempstr);
        }
        return tempint;

    }

    public static String getTimeStr(String timeStr) {
        if (timeStr == null || timeStr.equals("")) {
            return "00:00";
        }
        return getDateTimeStr(timeStr, "HH:mm");
    }

    public static String TimeToAdditionalComment(long millis) {

        // Elapsed whole seconds since millis. Every unit below is derived from this value, with a
        // month taken as 30 days and a year as 360 days, and only the largest nonzero unit decides
        // the output. For example, now = 90061 gives year 0, month 0 and day 1.
        long now = (System.currentTimeMillis() - millis) / 1000;
        long year = now / (60 * 60 * 24 * 30 * 12);
        long month = now / (60 * 60 * 24 * 30);
        long day = now / (60 * 60 * 24);
        // Hour and min are remainders within the current day and hour, so 90061 seconds gives hour
        // 1, min 1 and second 1.
        long hour = (now % (60 * 60 * 24)) / (60 * 60);
        long min = (now % (60 * 60)) / 60;
        long second = now % 60;
        StringBuffer timeStr = new StringBuffer();
        String result = "";

        // A gap of a year or more shows the full date with the year. A month or a day shows month,
        // day and time, and an hour or more shows only the clock time. Below an hour, the result
        // is a relative minutes-ago or seconds-ago label.
        if (year != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            result = format.format(new Date(millis));
            return result;
        } else if (month != 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            result = format.format(new Date(millis));
        } else if (day != 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            result = format.format(new Date(millis));
        } else if (hour != 0) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            result = format.format(new Date(millis));
        } else if (min != 0) {
            timeStr.append(min + "分钟");
            result = timeStr.toString() + "前";
        } else if (second != 0) {
            timeStr.append(second + "秒");
            result = timeStr.toString() + "前";
        } else {
            result = "刚刚";
        }
        return result;
    }

    public static String TimeToNowListShow(long millis) {

        long now = (System.currentTimeMillis() - millis) / 1000;
        long year = now / (60 * 60 * 24 * 30 * 12);
        long month = now / (60 * 60 * 24 * 30);
        long day = now / (60 * 60 * 24);
        long hour = (now % (60 * 60 * 24)) / (60 * 60);
        long min = (now % (60 * 60)) / 60;
        long second = now % 60;
        StringBuffer timeStr = new StringBuffer();
        String result = "";
        // Uses the same unit breakdown as TimeToAdditionalComment, but every branch prints the
        // count of the largest nonzero unit followed by "ago". For example, 90061 seconds gives
        // day 1 and so "1天前".
        if (year != 0) {

            timeStr.append(year + "年");
            result = timeStr.toString() + "前";
        } else if (month != 0) {
            timeStr.append(month + "个月");
            result = timeStr.toString() + "前";
        } else if (day != 0) {
            timeStr.append(day + "天");
            result = timeStr.toString() + "前";
        } else if (hour != 0) {
            timeStr.append(hour + "小时");
            result = timeStr.toString() + "前";
        } else if (min != 0) {
            timeStr.append(min + "分钟");
            result = timeStr.toString() + "前";
        } else if (second != 0) {
            timeStr.append(second + "秒");
            result = timeStr.toString() + "前";
        } else {
            result = "刚刚";
        }
        return result;
    }

    /*
     * 将毫秒时长转为秒、分钟、小时或天的表示。
     */
    public static String TimeToNow(Long time) {

        // The millisecond duration is truncated to whole seconds and cast to int, then stepped up
        // through minutes, hours and days, keeping only the largest unit. For example, 7,200,000
        // ms gives 7200 s, then 120 min, then 2 h.
        int seconds = (int) (time / 1000);
        String str = "";
        if (seconds < 60) {
            str = seconds + "秒";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                str = minutes + "分钟";
            } else {
                int hour = minutes / 60;
                if (hour < 24) {
                    str = hour + "小时";
                } else {
                    int day = hour / 24;
                    str = day + "天";
                }
            }
        }
        return str;
    }

    public static String TimeMinAndSec(Long time) {

        int seconds = (int) (time / 1000);
        String str = "";
        if (seconds < 60) {
            str = seconds + "秒";
        } else {
            int minutes = seconds / 60;
            // This is the seconds left over after whole minutes, so 125 s gives 2 minutes 5
            // seconds.
            str = minutes + "分钟" + (seconds - minutes * 60) + "秒";
        }
        return str;
    }

    public static String TimeHourMinAndSec(Long time) {
        int seconds = (int) (time / 1000);
        String str = "";
        if (seconds < 60) {
            str = seconds + "秒";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                str = minutes + "分钟" + (seconds - minutes * 60) + "秒";
            } else {
                int hours = minutes / 60;
                // Hours are followed by the leftover minutes and seconds: 3725 s gives 62 min,
                // which is 1 h 2 min, plus 5 s.
                str = hours + "小时" + (minutes - hours * 60) + "分钟" + (seconds - minutes * 60) + "秒";
            }
        }
        return str;
    }
}
