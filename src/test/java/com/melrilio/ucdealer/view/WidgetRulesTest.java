/*
 * Robolectric tests of shared widgets: the recontact dialog's two wheels, WheelView dragging,
 * NumberProgressBar clamping, UISwitchButton, TextViewTabLinearLayout, and two page indicators
 * attached to one ViewPager. Each test builds its own widget on the shared activity. Listener
 * callbacks go into local lists, so the assertions can check both how many calls came and in what
 * order.
 */
package com.melrilio.ucdealer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.view.numProgress.NumberProgressBar;
import com.melrilio.ucdealer.view.numProgress.OnProgressBarListener;
import com.melrilio.ucdealer.view.wheel.ArrayWheelAdapter;
import com.melrilio.ucdealer.view.wheel.OnWheelChangedListener;
import com.melrilio.ucdealer.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules of the shared widgets that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void recontactDialogReportsDayAndPeriodAndClampsTodaysPeriod() {
        // Each report is stored as a pair of the Date and the DateInfo period it came with.
        final List<Object[]> reported = new ArrayList<Object[]>();
        CustomerRecontactTimeDialog dialog = new CustomerRecontactTimeDialog(activity,
                new CustomerRecontactTimeDialog.CustomerRecontactTimeDialogInterface() {
                    @Override
                    public void getRecontactTime(Date date, CustomerRecontactTimeDialog.DateInfo time) {
                        reported.add(new Object[]{date, time});
                    }
                });
        // show is called before findViewById, so that the dialog's wheels can be looked up.
        dialog.show();
        WheelView days = (WheelView) dialog.findViewById(R.id.wheel_first);
        WheelView periods = (WheelView) dialog.findViewById(R.id.wheel_second);

        days.setCurrentItem(1);          // tomorrow: all three periods
        periods.setCurrentItem(2);       // 晚上
        days.setCurrentItem(0);          // today's list may be shorter: the period is clamped to its last, 晚上

        // Three wheel changes yield two reports. The first carries tomorrow and the last carries
        // today.
        assertEquals(2, reported.size());
        assertEquals(dayOf(1), dayOf((Date) reported.get(0)[0]));
        // A difference of zero in the dayOf values means the reported date falls on today's
        // calendar day.
        assertEquals(0, dayOf((Date) reported.get(1)[0]) - dayOf(0));
        CustomerRecontactTimeDialog.DateInfo period = (CustomerRecontactTimeDialog.DateInfo) reported.get(1)[1];
        // The clamped period is the last of today's list, and its id is 3.
        assertEquals(3, period.getId());

        days.setCurrentItem(30);         // past the 30 days: ignored, nothing reported
        // The rejected index leaves the day wheel where it was, at 0.
        assertEquals(0, days.getCurrentItem());
        assertEquals(2, reported.size());
    }

    /**
     * Packs a day into one int as year * 1000 + day of year. Day 45 of year Y gives Y*1000+45, so
     * equal values mean the same calendar day.
     */
    private static int dayOf(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static int dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void draggingTheWheelSelectsTheItemThatReachesTheMiddleAndStopsAtTheEnds() {
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(5);
        wheel.setAdapter(new ArrayWheelAdapter<String>(Arrays.asList("1", "2", "3", "4")));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(wheel);
        // An UNSPECIFIED height lets the wheel pick its own height from the five visible items.
        // itemHeight divides that height by 5.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;
        final List<int[]> changes = new ArrayList<int[]>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });

        drag(wheel, 200, 200 - itemHeight);          // up by one row: the next item
        assertEquals(1, wheel.getCurrentItem());
        // A drag ten rows past the end stops at index 3, the last of the four items.
        drag(wheel, 100, 100 - 10 * itemHeight);     // far past the end: the last item
        assertEquals(3, wheel.getCurrentItem());
        drag(wheel, 100, 100 + itemHeight / 3);      // less than half a row: stays
        assertEquals(3, wheel.getCurrentItem());

        // The assertions fix the count at three changes: the first goes from 0 to 1, and the last
        // ends at 3.
        assertEquals(3, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(1, changes.get(0)[1]);
        assertEquals(3, changes.get(changes.size() - 1)[1]);
    }

    /**
     * Sends a DOWN, then ten MOVEs 100 ms apart along the straight line; step i of a drag from 200
     * upward by h sits at 200 - h*i/10. A final MOVE at toY 500 ms later, then the UP, brings the
     * speed at release close to zero.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // slowly, in steps, so that it is a drag and not a fling
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.onTouchEvent(MotionEvent.obtain(t, t + 100L * i, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void progressStaysWithinZeroAndMaxAndIsReported() {
        NumberProgressBar bar = new NumberProgressBar(activity);
        final List<int[]> reported = new ArrayList<int[]>();
        bar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
                reported.add(new int[]{current, max});
            }
        });
        // 140 is clamped to max 100, and -5 is clamped to 0.
        bar.setMax(100);
        bar.setProgress(140);
        assertEquals(100, bar.getProgress());
        bar.setProgress(-5);
        assertEquals(0, bar.getProgress());
        bar.setProgress(80);
        // Lowering max below the progress pulls the progress down from 80 to 50. The setMax(0)
        // call that follows is ignored, so max stays 50.
        bar.setMax(50);
        assertEquals(50, bar.getProgress());
        bar.setMax(0);
        assertEquals(50, bar.getMax());
        // The third report, (80, 100), is also the last one. This shows that the setMax clamp from
        // 80 to 50 reported nothing.
        assertEquals(3, reported.size());
        assertEquals(80, reported.get(2)[0]);
        assertEquals(100, reported.get(2)[1]);
    }

    @Test
    public void switchTogglesOnTapAndReportsOnlyChanges() {
        UISwitchButton button = new UISwitchButton(activity);
        final List<Boolean> states = new ArrayList<Boolean>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                states.add(isChecked);
            }
        });
        button.performClick();
        assertTrue(button.isChecked());
        // Setting the state the button already has adds no entry, so states holds just the two
        // taps.
        button.setChecked(true);
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(Arrays.asList(true, false), states);
    }

    @Test
    public void tabsAreKeyedByTitleAndOnlyTheChosenOneIsSelected() {
        TextViewTabLinearLayout tabs = new TextViewTabLinearLayout(activity);
        int[] titles = {R.string.saleclue_state_5, R.string.saleclue_state_20, R.string.saleclue_state_25};
        // Tabs are keyed by string resource id in getTextViews, and they are added as children in
        // array order.
        tabs.addTextView(titles);
        TextView first = tabs.getTextViews().get(R.string.saleclue_state_5);
        TextView second = tabs.getTextViews().get(R.string.saleclue_state_20);
        TextView third = tabs.getTextViews().get(R.string.saleclue_state_25);
        assertEquals(activity.getString(R.string.saleclue_state_20), second.getText().toString());
        assertEquals(second, tabs.getChildAt(1));

        // The first argument is the chosen tab. After the second call only third is selected, so
        // the selection left by the first call is cleared.
        tabs.setTextViewLine(second, first, third);
        tabs.setTextViewLine(third, second, first);
        assertTrue(third.isSelected());
        assertFalse(second.isSelected());
        assertFalse(first.isSelected());
    }

    @Test
    public void indicatorsLeaveThePagersOwnListenerInPlace() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        final List<Integer> screenPages = new ArrayList<Integer>();
        final List<Integer> forwardedPages = new ArrayList<Integer>();
        // The screen's own listener is set before either indicator attaches to the pager.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                screenPages.add(position);
            }
        });
        new CircleIndicator(activity).setViewPager(pager);
        com.melrilio.ucdealer.view.circleViewPager.CirclePageIndicator circles =
                new com.melrilio.ucdealer.view.circleViewPager.CirclePageIndicator(activity);
        circles.setViewPager(pager);
        circles.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                forwardedPages.add(position);
            }
        });

        // Changes the page without smooth scrolling, so onPageSelected fires at once.
        pager.setCurrentItem(2, false);
        // Moving through the indicator changes the pager itself to page 1.
        circles.setCurrentItem(1);
        // Both lists hold 2 then 1, so neither indicator replaced the screen's listener, and
        // events still reached the listener set on the indicator.
        assertEquals(Arrays.asList(2, 1), screenPages);
        assertEquals(Arrays.asList(2, 1), forwardedPages);
        assertEquals(1, pager.getCurrentItem());
    }
}
