package com.melrilio.ucdealer.util;

import java.util.Calendar;

/**
 * Calendar arithmetic of the date-range calendar.
 */
public class SpecialCalendar {

    /**
     * Weekday of the month's 1st, 0 for Sunday to 6 for Saturday: the column of the 1st in a week
     * that starts on Sunday. month runs from 1 (January) to 12.
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
