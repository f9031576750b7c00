package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.util.Calendar;

/**
 * One month of the date-range calendar: 6 rows of 7 day cells (42), weeks starting on Sunday. The
 * shown month is the current month (year_c, month_c) moved by jumpMonth months and jumpYear years.
 * The cells before the 1st hold the last days of the month before, the cells after the last day
 * the first days of the month after, drawn in a lighter grey.
 *
 * getStartPositon and getEndPosition count 7 week-title cells in front of the grid, so the month's
 * own days are the cells getStartPositon() - 7 to getEndPosition() - 7; the calendar screen checks
 * a tapped cell against that range.
 */
public class CalendarAdapter extends BaseAdapter {

    private static final int CELL_COUNT = 42;

    private static final int WEEK_TITLE_CELLS = 7;

    private final Context mContext;

    private final Resources mResources;

    /** Day number of every cell, e.g. "30" for the cell of the 30th. */
    private final String[] mDayNumber = new String[CELL_COUNT];

    private final int mShowYear;

    private final int mShowMonth;

    /** Weekday of the 1st, 0 for Sunday: the index of the 1st's cell. */
    private final int mDayOfWeek;

    private final int mDaysOfMonth;

    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
                           int month_c, int day_c) {
        mContext = context;
        mResources = rs;

        // Months from year 0, so that a jump past December or January carries into the year.
        int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
        mShowYear = months / 12;
        mShowMonth = months % 12 + 1;

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mShowYear, mShowMonth - 1, 1);
        mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        mDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, -1);
        int daysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int nextMonthDay = 1;
        for (int i = 0; i < CELL_COUNT; i++) {
            int day;
            if (i < mDayOfWeek) {
                day = daysOfLastMonth - mDayOfWeek + 1 + i;
            } else if (i < mDayOfWeek + mDaysOfMonth) {
                day = i - mDayOfWeek + 1;
            } else {
                day = nextMonthDay++;
            }
            mDayNumber[i] = String.valueOf(day);
        }
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mDayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        textView.setText(mDayNumber[position]);
        if (isInShowMonth(position)) {
            textView.setTextColor(mResources.getColor(R.color.kColorGray1));
        } else {
            textView.setTextColor(mResources.getColor(R.color.kColorGray3));
        }
        return convertView;
    }

    private boolean isInShowMonth(int position) {
        return position >= mDayOfWeek && position < mDayOfWeek + mDaysOfMonth;
    }

    /**
     * Cell of the 1st, counted after the 7 week-title cells.
     */
    public int getStartPositon() {
        return mDayOfWeek + WEEK_TITLE_CELLS;
    }

    /**
     * Cell of the month's last day, counted after the 7 week-title cells.
     */
    public int getEndPosition() {
        return mDayOfWeek + mDaysOfMonth - 1 + WEEK_TITLE_CELLS;
    }

    /**
     * The day number of a grid cell, e.g. "15".
     */
    public String getDateByClickItem(int position) {
        return mDayNumber[position];
    }

    public String getShowYear() {
        return String.valueOf(mShowYear);
    }

    public String getShowMonth() {
        return String.valueOf(mShowMonth);
    }
}
