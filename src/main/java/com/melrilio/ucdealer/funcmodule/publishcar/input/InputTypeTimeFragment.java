/*
 * Lets the user pick a date and time within a given range on three wheels (day, hour and minute)
 * and returns it as epoch milliseconds. initData reads the min and max millis from the datepicker
 * bean and rounds the start up to the minute interval. It then fills the wheels from getDayList,
 * getHourList and getMinuteList. mCurrentDate is the shared selection: each wheel listener writes
 * its own field into it, and a new day or hour rebuilds the wheels below it and resets them to
 * their first item, which keeps the selection inside the range. getInputData sends mCurrentDate's
 * millis under the field's key.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.WheelPicker;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入方式之日期选择
 */
public class InputTypeTimeFragment extends BaseInputTypeFragment {

    private WheelPicker mWheelCurvedPicker1;
    private WheelPicker mWheelCurvedPicker2;
    private WheelPicker mWheelCurvedPicker3;

    /**
     * The shared selection, starting at the rounded minDate; it stays null when the bean has no
     * datepicker, and getInputData then sends no value.
     */
    private Calendar mCurrentDate;

    private List<String> wheelData1;
    private List<String> wheelData2;
    private List<String> wheelData3;
    /**
     * Bounds of the range, set only in initData; getHourList and getMinuteList compare the
     * selection against them to narrow the wheels.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;

    /**
     * One Calendar per day-wheel item, in the same order as the labels, so a wheel position maps
     * straight to its day; each getDayList call rebuilds it.
     */
    private List<Calendar> dateList = new ArrayList<>();

    private InputInteractiveBean.SaleCarInteractiveDatepickerBean mDatepickerBean;

    public InputTypeTimeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_style_time, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mWheelCurvedPicker1 = (WheelPicker) findView(R.id.input_style_time_wheel_curved_1);
        mWheelCurvedPicker2 = (WheelPicker) findView(R.id.input_style_time_wheel_curved_2);
        mWheelCurvedPicker3 = (WheelPicker) findView(R.id.input_style_time_wheel_curved_3);

        mWheelCurvedPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Only year, month and day are copied from the chosen day. The hour wheel is then
                // rebuilt for the new day and reset to its first item, and the stored hour and
                // minute follow the first items of the rebuilt wheels.
                Calendar calendar = dateList.get(position);
                mCurrentDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                LogUtil.d(InputTypeTimeFragment.class, mCurrentDate.get(Calendar.YEAR) + "-" + mCurrentDate.get(Calendar.MONTH) + "-" +
                        mCurrentDate.get(Calendar.DAY_OF_MONTH) + " " + mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));
                // getHourList compares only the year, month and day of mCurrentDate, so the old
                // hour still stored in it does not affect the list.
                List<String> hourList = getHourList(mCurrentDate, minDate, maxDate);
                // The hour has to be written before resetMinuteWheel, because getMinuteList sets
                // the minute bounds by comparing mCurrentDate's hour.
                mCurrentDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourList.get(0)));
                mWheelCurvedPicker2.setData(hourList);
                mWheelCurvedPicker2.setSelectedItemPosition(0);
                mWheelCurvedPicker2.run();
                resetMinuteWheel();
            }
        });

        mWheelCurvedPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Hour items are unpadded strings such as "9", so they parse straight back into
                // the hour.
                mCurrentDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(data.toString()));
                LogUtil.d(InputTypeTimeFragment.class, mCurrentDate.get(Calendar.YEAR) + "-" + mCurrentDate.get(Calendar.MONTH) + "-" +
                        mCurrentDate.get(Calendar.DAY_OF_MONTH) + " " + mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));

                // A new hour can change the minute bounds, so the minute wheel is rebuilt and the
                // minute reset to its first item.
                resetMinuteWheel();
            }
        });

        mWheelCurvedPicker3.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mCurrentDate.set(Calendar.MINUTE, Integer.parseInt(data.toString()));
                LogUtil.d(InputTypeTimeFragment.class, mCurrentDate.get(Calendar.YEAR) + "-" + mCurrentDate.get(Calendar.MONTH) + "-" +
                        mCurrentDate.get(Calendar.DAY_OF_MONTH) + " " + mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));
            }
        });
    }

    /**
     * Rebuilds the minute wheel for mCurrentDate's day and hour, and moves both the wheel and
     * mCurrentDate's minute to the first allowed value; when getMinuteList falls back to "00", the
     * minute becomes 0.
     */
    private void resetMinuteWheel() {
        List<String> minuteList = getMinuteList(mCurrentDate, minDate, maxDate, mDatepickerBean.getInterval());
        mCurrentDate.set(Calendar.MINUTE, Integer.parseInt(minuteList.get(0)));
        mWheelCurvedPicker3.setData(minuteList);
        mWheelCurvedPicker3.setSelectedItemPosition(0);
        mWheelCurvedPicker3.run();
    }

    @Override
    protected void initData() {
        super.initData();

        mInteractiveBean.getOption();
        mDatepickerBean = mInteractiveBean.getDatepicker();

        if (mDatepickerBean != null) {
            InputInteractiveBean.SaleCarInteractiveDatepickerBean datepickerBean = mInteractiveBean.getDatepicker();
            String[] alais = datepickerBean.getAlias();

            minDate = Calendar.getInstance();
            // min and max are strings of epoch milliseconds; a value that is not a decimal number
            // makes Long.parseLong throw NumberFormatException out of initData.
            minDate.setTimeInMillis(Long.parseLong(datepickerBean.getMin()));
            // The start moves up to its next whole interval, at most to the next full hour.
            int startMinute = minDate.get(Calendar.MINUTE);
            int interval = datepickerBean.getInterval();
            // With startMinute 17 and interval 15, this adds 30 - 17 = 13 minutes. With
            // startMinute 50, the rounded 60 adds 10 and rolls over to the next hour's :00. With
            // interval 25 and startMinute 55, the rounded 75 is capped at 60.
            minDate.add(Calendar.MINUTE, Math.min((startMinute + interval - 1) / interval * interval, 60) - startMinute);
            maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(Long.parseLong(datepickerBean.getMax()));
            LogUtil.d(InputTypeTimeFragment.class, "开始时间：" + minDate.get(Calendar.YEAR) + "-" + minDate.get(Calendar.MONTH) + "-" +
                    minDate.get(Calendar.DAY_OF_MONTH) + " " + minDate.get(Calendar.HOUR_OF_DAY) + ":" + minDate.get(Calendar.MINUTE));
            LogUtil.d(InputTypeTimeFragment.class, "结束时间：" + maxDate.get(Calendar.YEAR) + "-" + maxDate.get(Calendar.MONTH) + "-" +
                    maxDate.get(Calendar.DAY_OF_MONTH) + " " + maxDate.get(Calendar.HOUR_OF_DAY) + ":" + maxDate.get(Calendar.MINUTE));

            mCurrentDate = Calendar.getInstance();
            // The seconds and milliseconds of min are kept here, so they carry into the millis
            // that getInputData returns.
            mCurrentDate.setTimeInMillis(minDate.getTimeInMillis());
            LogUtil.d(InputTypeTimeFragment.class, "当前时间：" + mCurrentDate.get(Calendar.YEAR) + "-" + mCurrentDate.get(Calendar.MONTH) + "-" +
                    mCurrentDate.get(Calendar.DAY_OF_MONTH) + " " + mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));

            wheelData1 = getDayList(minDate, maxDate, alais);
            wheelData2 = getHourList(mCurrentDate, minDate, maxDate);
            wheelData3 = getMinuteList(mCurrentDate, minDate, maxDate, datepickerBean.getInterval());
            // This keeps mCurrentDate's minute equal to the first item the minute wheel shows.
            mCurrentDate.set(Calendar.MINUTE, Integer.parseInt(wheelData3.get(0)));
        }

        // Without a datepicker all three lists stay null, and the wheels get no new data.
        if (wheelData1 != null) {
            mWheelCurvedPicker1.setData(wheelData1);
        }
        if (wheelData2 != null) {
            mWheelCurvedPicker2.setData(wheelData2);
        }
        if (wheelData3 != null) {
            mWheelCurvedPicker3.setData(wheelData3);
        }
    }

    /**
     * Steps one day at a time from start, adding a label and a clone of that day to dateList, and
     * stops on the first day whose month and day equal end's; the year is not compared. Label i is
     * alais[i] when present, otherwise month-day with a one-based month, so with end three days
     * after start and two aliases, the labels are the two aliases followed by two month-day
     * strings.
     */
    private List<String> getDayList(Calendar start, Calendar end, String[] alais) {
        dateList.clear();
        List<String> days = new ArrayList<>();
        int dayIndex = 0;

        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(start.getTimeInMillis());

        if (curDate != null && end != null) {
            int lastMonth = end.get(Calendar.MONTH) + 1;
            int lastDay = end.get(Calendar.DAY_OF_MONTH);

            while (true) {
                int curMonth = curDate.get(Calendar.MONTH) + 1;
                int curDay = curDate.get(Calendar.DAY_OF_MONTH);

                if (alais != null && alais.length > dayIndex) {
                    days.add(alais[dayIndex]);
                } else {
                    days.add(curMonth + "-" + curDay);
                }
                // Cloning keeps each entry fixed while curDate keeps moving forward; each clone
                // carries start's time of day.
                dateList.add((Calendar) curDate.clone());

                if (curMonth == lastMonth && curDay == lastDay) {
                    break;
                } else {
                    curDate.add(Calendar.DAY_OF_MONTH, 1);
                    dayIndex++;
                }
            }
        }
        return days;
    }

    /**
     * Returns hours 0 to 23 as unpadded strings, narrowed only on the start and end days: the
     * start day begins at start's hour, and the end day stops at end's hour inclusive. With start
     * 9:30 and end 18:10 on the same day, it returns 9 through 18.
     */
    private List<String> getHourList(Calendar current, Calendar start, Calendar end) {
        List<String> hours = new ArrayList<>();
        int curYear = current.get(Calendar.YEAR);
        int curMonth = current.get(Calendar.MONTH);
        int curDay = current.get(Calendar.DAY_OF_MONTH);

        int startYear = start.get(Calendar.YEAR);
        int startMonth = start.get(Calendar.MONTH);
        int startDay = start.get(Calendar.DAY_OF_MONTH);
        int endYear = end.get(Calendar.YEAR);
        int endMonth = end.get(Calendar.MONTH);
        int endDay = end.get(Calendar.DAY_OF_MONTH);
        int hourS = 0, hourE = 24;

        if (curYear == startYear
                && curMonth == startMonth
                && curDay == startDay) {
            hourS = start.get(Calendar.HOUR_OF_DAY);
        }

        if (curYear == endYear
                && curMonth == endMonth
                && curDay == endDay) {
            hourE = end.get(Calendar.HOUR_OF_DAY) + 1;
        }

        for (int i = hourS; i < hourE; i++) {
            hours.add("" + i);
        }
        return hours;
    }

    private List<String> getMinuteList(Calendar current, Calendar start, Calendar end, int interval) {//分钟间隔
        List<String> minutes = new ArrayList<>();
        int curYear = current.get(Calendar.YEAR);
        int curMonth = current.get(Calendar.MONTH);
        int curDay = current.get(Calendar.DAY_OF_MONTH);
        int curHour = current.get(Calendar.HOUR_OF_DAY);

        int startYear = start.get(Calendar.YEAR);
        int startMonth = start.get(Calendar.MONTH);
        int startDay = start.get(Calendar.DAY_OF_MONTH);
        int startHour = start.get(Calendar.HOUR_OF_DAY);
        int endYear = end.get(Calendar.YEAR);
        int endMonth = end.get(Calendar.MONTH);
        int endDay = end.get(Calendar.DAY_OF_MONTH);
        int endHour = end.get(Calendar.HOUR_OF_DAY);
        // minuteE is inclusive, so with no end limit an interval of 15 still reaches 45 and an
        // interval of 1 reaches 59.
        int minuteS = 0, minuteE = 59;

        if (curYear == startYear
                && curMonth == startMonth
                && curDay == startDay
                && curHour == startHour) {
            minuteS = start.get(Calendar.MINUTE);
        }

        if (curYear == endYear
                && curMonth == endMonth
                && curDay == endDay
                && curHour == endHour) {
            minuteE = end.get(Calendar.MINUTE);
        }

        // The start is rounded up and the end down to whole intervals. A start minute of 17, an
        // end of 59 and an interval of 15 give firstStep=2 and endStep=4, so the list is 30, 45.
        int firstStep = (minuteS + interval - 1) / interval;
        int endStep = minuteE / interval + 1;
        for (int i = firstStep; i < endStep; i++) {
            int minute = i * interval;
            minutes.add(minute + "");
        }
        // The range is empty when the rounded start passes the end in the same hour: a start
        // minute of 30, an end minute of 20 and interval 15 give firstStep 2 and endStep 2. The
        // single "00" item then parses to minute 0.
        if (minutes.size() == 0) {
            minutes.add("00");
        }

        return minutes;
    }

    @Override
    public JSONArray getInputData() {
        JSONArray jsonArray = new JSONArray();
        JSONObject dateObj = new JSONObject();
        try {
            dateObj.put("key", mInteractiveBean.getKey());
            if (mCurrentDate != null) {
                // The value is epoch milliseconds, including any seconds carried over from min.
                dateObj.put("value", mCurrentDate.getTimeInMillis());
                LogUtil.d(InputTypeTimeFragment.class, "完成时间：" + mCurrentDate.get(Calendar.YEAR) + "-" + mCurrentDate.get(Calendar.MONTH) + "-" +
                        mCurrentDate.get(Calendar.DAY_OF_MONTH) + " " + mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE));
            }
            // The object is added even without a selection, and then it carries only the key.
            jsonArray.put(dateObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
