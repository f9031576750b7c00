package com.melrilio.ucdealer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The month grid of the date-range calendar and the day range the screen lets the user tap. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CalendarAdapter month(int jumpMonth, int year, int month) {
        return new CalendarAdapter(activity, activity.getResources(), jumpMonth, 0, year, month, 10);
    }

    @Test
    public void gridStartsOnSundayWithTheDaysAroundTheMonth() {
        // March 2016 starts on a Tuesday and has 31 days; February 2016 had 29.
        CalendarAdapter adapter = month(0, 2016, 3);
        assertEquals(42, adapter.getCount());
        assertEquals("28", adapter.getDateByClickItem(0));
        assertEquals("29", adapter.getDateByClickItem(1));
        assertEquals("1", adapter.getDateByClickItem(2));
        assertEquals("31", adapter.getDateByClickItem(32));
        assertEquals("1", adapter.getDateByClickItem(33));
        // The screen counts 7 title cells: the 1st is cell 2, the 31st cell 32.
        assertEquals(2 + 7, adapter.getStartPositon());
        assertEquals(32 + 7, adapter.getEndPosition());
    }

    @Test
    public void jumpsCarryIntoTheYear() {
        CalendarAdapter next = month(1, 2015, 12);
        assertEquals("2016", next.getShowYear());
        assertEquals("1", next.getShowMonth());

        CalendarAdapter back = month(-14, 2016, 1);
        assertEquals("2014", back.getShowYear());
        assertEquals("11", back.getShowMonth());
        // November 2014 starts on a Saturday: the 1st is the sixth-index cell.
        assertEquals("1", back.getDateByClickItem(6));
        assertEquals(6 + 7, back.getStartPositon());
    }
}
