package com.melrilio.ucdealer.util;

import java.util.Calendar;

/**
 * Calendar arithmetic for the date-range calendar (CalendarFragment).
 */
public class SpecialCalendar {

    /**
     * Weekday of the first day of a month, 0 for Sunday to 6 for Saturday: the column of the 1st in
     * a week that starts on Sunday, as CalendarAdapter lays the month out.
     *
     * @param year  the year, e.g. 2016
     * @param month the month, 1 for January
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
