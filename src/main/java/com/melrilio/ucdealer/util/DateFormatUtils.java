/*
 * Converts between date strings and Date objects in fixed yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm,
 * yyyy-MM-dd and yyyy-MM patterns, and derives countdowns and day differences from the current
 * clock. String inputs pass first through a parse helper that yields null for empty or unparseable
 * text, and the Date formatters turn that null into an empty string, except
 * formatDateyyyyMMddHHmm, which returns null. Three static formatters are shared by all callers,
 * and formatDateHHmm relies on the calendar state a parse leaves inside one of them.
 */
package com.melrilio.ucdealer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * Shared by getDateyyyyMMddHHmmss and formatDateHHmm; each parse overwrites its internal
     * calendar, which formatDateHHmm then reads back.
     */
    private static SimpleDateFormat hhmmDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private static SimpleDateFormat yyMMddDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    private static SimpleDateFormat yyMMDateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);

    /**
     * Reduces a full timestamp string to its yyyy-MM-dd part; empty or unparseable input gives an
     * empty string because the null Date reaches formatDateyyyyMMdd.
     */
    public static String actDataFormat(String data) {
        Date date = getDateyyyyMMddHHmmss(data);
        return formatDateyyyyMMdd(date);
    }

    public static String actDataFormatMonth(String data) {
        Date date = getDateyyyyMMddHHmmss(data);
        return formatDateyyyyMM(date);
    }

    public static String formatDateyyyyMM(Date date) {
        return date == null ? "" : yyMMDateFormat.format(date);
    }

    public static String formatDateyyyyMMdd(long milliseconds) {
        Date date = new Date(milliseconds);
        return formatDateyyyyMMdd(date);
    }

    public static String formatDateyyyyMMdd(Date date) {
        String string = "";
        if (date == null) {
            string = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            string = format.format(date);
        }
        return string;
    }

    /**
     * Unlike formatDateyyyyMMdd, a null date yields null rather than an empty string.
     */
    public static String formatDateyyyyMMddHHmm(Date date) {
        String string = null;
        if (date == null) {
            string = null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
            string = format.format(date);
        }
        return string;
    }

    /**
     * Returns null both for empty input and for text not matching yyyy-MM-dd HH:mm:ss; the parse
     * error is only printed, so callers must check for null.
     */
    public static Date getDateyyyyMMddHHmmss(String dateStr) {
        Date date = null;
        if (!EmptyUtil.isEmpty(dateStr)) {
            try {
                date = hhmmDateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static Date getDateyyyyMMdd(String dateStr) {
        Date date = null;
        if (!EmptyUtil.isEmpty(dateStr)) {
            try {
                date = yyMMddDateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Turns a full timestamp string into HH:mm, so a value ending in 09:05:00 becomes 09:05. Empty
     * input gives null and unparseable input is returned unchanged.
     */
    public static String formatDateHHmm(String time) {
        if (EmptyUtil.isEmpty(time)) {
            time = null;
        } else {
            try {
                hhmmDateFormat.parse(time);
                // The parsed Date is discarded; hour and minute are read from the calendar this
                // parse just filled, so no other parse on this formatter may run in between.
                time = formatDatHHmm(hhmmDateFormat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Zero-pads hour of day and minute, so hour 9 and minute 5 give 09:05.
     */
    private static String formatDatHHmm(SimpleDateFormat dateFormat) {
        String newStr = "";
        Calendar calendar = dateFormat.getCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            newStr += "0" + hour + ":";
        } else {
            newStr += hour + ":";
        }
        int minute = calendar.get(Calendar.MINUTE);

        if (minute < 10) {
            newStr += "0" + minute;
        } else {
            newStr += minute;
        }
        return newStr;
    }

    /**
     * Time left until date as days, hours and minutes; a past date gives a dash. 1 day, 2 hours
     * and 5 minutes ahead gives 1天2小时5分, while 4 days or more ahead collapses to 4天0小时0分.
     */
    public static String getDistanceTime(Date date) {
        String string = null;
        if (date == null) {
            string = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            long time = date.getTime();
            long now = System.currentTimeMillis();
            if (now > time) {
                stringBuilder.append("—");
            } else {
                long diff = time - now;
                long day = diff / (24 * 60 * 60 * 1000);
                long hour = (diff - (day * (24 * 60 * 60 * 1000))) / (60 * 60 * 1000);
                long min = ((diff - (day * (24 * 60 * 60 * 1000)) - (hour * (60 * 60 * 1000))) / (60 * 1000));
                if (day >= 3) {
                    stringBuilder.append(day).append("天0小时0分");
                } else {
                    stringBuilder.append(day).append("天").append(hour).append("小时").append(min).append("分");
                }
            }
            string = stringBuilder.toString();
        }
        return string;
    }

    /**
     * @param dateDays 传入的日期天数
     */
    public static String getDistanceTime(long dateDays) {
        String string = "";
        // Formats the instant dateDays whole days before now as yyyy-MM-dd HH:mm:ss; for 2 the
        // offset is 172,800,000 ms. Negative input gives an empty string.
        if (dateDays < 0) {
            string = "";
        } else {
            long now = System.currentTimeMillis();
            long time = now - ((long) dateDays * 24 * 60 * 60 * 1000);
            string += getDate(time);
        }
        return string;
    }

    /**
     * Whole days elapsed since date, truncated toward zero: 36 hours ago gives 1, and a future
     * date gives 0 or a negative count.
     */
    public static long getDistanceDays(Date date) {
        long days = 0;
        if (date == null) {
            days = 0;
        } else {
            long time = date.getTime();
            long now = System.currentTimeMillis();
            days = (now - time) / (24 * 60 * 60 * 1000);
        }
        return days;
    }


    public static String getDate(long currentMilliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return formatter.format(new Date(currentMilliSeconds));
    }

    public static String getYYYYMMDD(long currentMilliSeconds) {
        return yyMMddDateFormat.format(new Date(currentMilliSeconds));
    }

    /**
     * Counts days between two instants in the default time zone; the absolute value makes the
     * order of arguments irrelevant.
     */
    public static final int daysBetween(long now, long future) {
        Calendar calendarNow = Calendar.getInstance();
        //要计算天数的日期
        calendarNow.setTimeInMillis(now);
        // Zeroing hour, minute and second on both sides compares the two days from their start
        // rather than from their clock times.
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);

        //被计算的日期
        Calendar calendarFuture = Calendar.getInstance();
        calendarFuture.setTimeInMillis(future);
        calendarFuture.set(Calendar.HOUR_OF_DAY, 0);
        calendarFuture.set(Calendar.MINUTE, 0);
        calendarFuture.set(Calendar.SECOND, 0);

        int betweenDays = ((int) (calendarFuture.getTime().getTime() / 1000) - (int) (calendarNow.getTime().getTime() / 1000)) / 3600 / 24;
        return Math.abs(betweenDays);
    }
}
