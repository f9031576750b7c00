package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The header column of the month name: the weekday of the 1st, Sunday first. */
public class SpecialCalendarTest {

    @Test
    public void firstWeekdayFollowsTheLeapYearRules() {
        SpecialCalendar calendar = new SpecialCalendar();
        // A 29th of February pushes March one day on: 2024 (leap) against 2023.
        assertEquals(5, calendar.getWeekdayOfMonth(2024, 3));
        assertEquals(3, calendar.getWeekdayOfMonth(2023, 3));
        // 2000 is a leap year (divisible by 400), 1900 is none (divisible by 100).
        assertEquals(3, calendar.getWeekdayOfMonth(2000, 3));
        assertEquals(4, calendar.getWeekdayOfMonth(1900, 3));
        // Months count from 1, and a Sunday is column 0.
        assertEquals(4, calendar.getWeekdayOfMonth(2024, 2));
        assertEquals(0, calendar.getWeekdayOfMonth(2017, 1));
    }
}
