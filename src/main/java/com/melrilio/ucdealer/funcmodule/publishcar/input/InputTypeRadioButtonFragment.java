/*
 * Shows up to three wheel pickers with unit labels for one sell-car input item and turns the
 * selected entries into a JSON array. initData works in one of two modes. In date mode, used when
 * the bean carries a datepicker, the wheels hold years, months and days kept within the parsed min
 * and max dates. In option mode each wheel holds the titles of one of the first three options.
 * Both modes restore a saved value into initIndex1..3 and hide any wheel with no list, and
 * getInputData reads the lists and wheel positions back.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.melrilio.ucdealer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:卖车 小输入框(滚轮)
 */

public class InputTypeRadioButtonFragment extends BaseInputTypeFragment {

    /**
     * Set only in initData when the bean carries a datepicker; it switches both wheel listeners
     * and getInputData between date handling and option handling.
     */
    private boolean isDate = false;

    /**
     * In date mode these hold years, months and days; in option mode each holds one option's
     * titles.
     */
    private WheelPicker mWheelCurvedPicker1;  //滚轮1 表1
    private WheelPicker mWheelCurvedPicker2;  //滚轮2 表2
    private WheelPicker mWheelCurvedPicker3;  //滚轮3 表3

    private TextView mUnit1;  //单位1
    private TextView mUnit2;  //单位2
    private TextView mUnit3;  //单位3

    /**
     * Only the first three options are kept; each subvalue list runs parallel to its wheelData
     * list, so one wheel position indexes both.
     */
    private InputInteractiveBean.SaleCarInteractiveOptionBean mOptionBean1; //表1的实体
    private List<String> wheelData1;  //表1的数据
    private InputInteractiveBean.SaleCarInteractiveOptionBean mOptionBean2; //表2的实体
    private List<String> wheelData2;  //表2的数据
    private InputInteractiveBean.SaleCarInteractiveOptionBean mOptionBean3; //表3的实体
    private List<String> wheelData3;  //表3的数据

    /**
     * When one is empty the label is shown without setText, so it keeps the text it already has
     * from the layout.
     */
    private String unitStr1;
    private String unitStr2;
    private String unitStr3;

    //是日期选择器时存的最大最小值
    private int minYear, minMonth, minDay;
    /**
     * Filled from the parsed min and max dates with months counted 1 to 12; a bound whose date
     * failed to parse keeps its fields at 0.
     */
    private int maxYear, maxMonth, maxDay;

    /**
     * Positions restored from a saved value; each stays 0 when nothing matches, so that wheel
     * opens on its first entry.
     */
    private int initIndex1 = 0; //进页面 初始的index1
    private int initIndex2 = 0; //进页面 初始的index2
    private int initIndex3 = 0; //进页面 初始的index3

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not turned into
        // layout parameters here.
        return inflater.inflate(R.layout.input_style_radio_button, null);
    }

    @Override
    protected void initView() {
        super.initView();
        // initData uses these views without null checks on wheels 1 and 2, so they must be bound
        // before it runs.
        mWheelCurvedPicker1 = (WheelPicker) findView(R.id.input_style_radio_button_wheel_curved_1);
        mWheelCurvedPicker2 = (WheelPicker) findView(R.id.input_style_radio_button_wheel_curved_2);
        mWheelCurvedPicker3 = (WheelPicker) findView(R.id.input_style_radio_button_wheel_curved_3);
        mUnit1 = (TextView) findView(R.id.input_style_radio_unitTv_1);
        mUnit2 = (TextView) findView(R.id.input_style_radio_unitTv_2);
        mUnit3 = (TextView) findView(R.id.input_style_radio_unitTv_3);
    }

    @Override
    protected void initData() {
        super.initData();

        List<InputInteractiveBean.SaleCarInteractiveOptionBean> optionBeans = mInteractiveBean.getOption();  //选项集合
        InputInteractiveBean.SaleCarInteractiveDatepickerBean datepickerBean = mInteractiveBean.getDatepicker(); //判断是否日期选择器

        // A datepicker takes precedence over options; when neither is present all three lists stay
        // null and every wheel is hidden.
        if (datepickerBean != null) { //日期选择器
            isDate = true;
            initDateData();  //获取时间选择器数据
        } else if (optionBeans != null) { //普通选项
            initOrdinaryData(); //获取普通选项数据
        }

        // Wheels 1 and 2 are shown for any non-null list, even an empty one, while wheel 3 also
        // needs at least one entry.
        if (wheelData1 != null) {    //表1数据不空 就显示 否则隐藏
            mWheelCurvedPicker1.setVisibility(View.VISIBLE);
            mUnit1.setVisibility(View.VISIBLE); //设置单位
            if (!TextUtils.isEmpty(unitStr1))
                mUnit1.setText(unitStr1);

            mWheelCurvedPicker1.setData(wheelData1);
            mWheelCurvedPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    // Only in date mode and for a numeric year: the month list is rebuilt for that
                    // year and the month wheel goes back to its first entry, since its old
                    // position may not exist in the new list.
                    if (isDate && TextUtils.isDigitsOnly(data.toString())) { //日期
                        wheelData2 = getMonthList(Integer.parseInt(data.toString()));
                        mWheelCurvedPicker2.setData(wheelData2);
                        mWheelCurvedPicker2.postInvalidate();
                        mWheelCurvedPicker2.setSelectedItemPosition(0);
                        mWheelCurvedPicker2.run();
                    }
                }
            });
            // Set after setData so the restored position refers to the list just given to the
            // wheel.
            mWheelCurvedPicker1.setSelectedItemPosition(initIndex1);
        } else {
            mWheelCurvedPicker1.setVisibility(View.GONE);
            mUnit1.setVisibility(View.GONE);
        }

        if (wheelData2 != null) {    //表2数据不空 就显示 否则隐藏
            mWheelCurvedPicker2.setVisibility(View.VISIBLE);
            mUnit2.setVisibility(View.VISIBLE); //设置单位
            if (!TextUtils.isEmpty(unitStr2))
                mUnit2.setText(unitStr2);

            mWheelCurvedPicker2.setData(wheelData2);
            mWheelCurvedPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    if (isDate) { //日期
                        // The year is read from the year wheel's current position, so the new day
                        // list matches the year and month now selected.
                        String year = wheelData1.get(mWheelCurvedPicker1.getCurrentItemPosition()); //滚轮1当前选中的年
                        if (TextUtils.isDigitsOnly(year) && TextUtils.isDigitsOnly(data.toString())) {
                            // Days are rebuilt for that year and month, and the day wheel is moved
                            // back to its first day.
                            wheelData3 = getDayList(Integer.parseInt(year),
                                    Integer.parseInt(data.toString()));
                            mWheelCurvedPicker3.setData(wheelData3);
                            mWheelCurvedPicker3.postInvalidate();
                            mWheelCurvedPicker3.setSelectedItemPosition(0);
                            mWheelCurvedPicker3.run();
                        }
                    }
                }
            });
            mWheelCurvedPicker2.setSelectedItemPosition(initIndex2);
        } else {
            mWheelCurvedPicker2.setVisibility(View.GONE);
            mUnit2.setVisibility(View.GONE);
        }
        if (wheelData3 != null && !wheelData3.isEmpty() && mWheelCurvedPicker3 != null) { //表3数据不空 就显示 否则隐藏
            mWheelCurvedPicker3.setVisibility(View.VISIBLE);
            mUnit3.setVisibility(View.VISIBLE); //设置单位
            if (!TextUtils.isEmpty(unitStr3))
                mUnit3.setText(unitStr3);

            mWheelCurvedPicker3.setData(wheelData3);
            mWheelCurvedPicker3.setSelectedItemPosition(initIndex3);
        } else {
            mWheelCurvedPicker3.setVisibility(View.GONE);
            mUnit3.setVisibility(View.GONE);
        }
    }

    /**
     * 获取时间选择器数据
     */
    private void initDateData() {
        InputInteractiveBean.SaleCarInteractiveDatepickerBean datepickerBean = mInteractiveBean.getDatepicker();
        // One pattern from the bean is used to parse both the min and the max string.
        SimpleDateFormat format = new SimpleDateFormat(datepickerBean.getFormat());  //日期格式化
        Calendar minDate = null;
        Calendar maxDate = null;
        // Both parses share one try block, so if min parses and max does not, minDate is set while
        // maxDate stays null.
        try {
            Date min = format.parse(datepickerBean.getMin());
            minDate = Calendar.getInstance();
            minDate.setTime(min);

            Date max = format.parse(datepickerBean.getMax());
            maxDate = Calendar.getInstance();
            maxDate.setTime(max);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (minDate != null) {
            minYear = minDate.get(Calendar.YEAR);
            minMonth = minDate.get(Calendar.MONTH) + 1; //月份从 0-11
            minDay = minDate.get(Calendar.DATE);
        }

        if (maxDate != null) {
            maxYear = maxDate.get(Calendar.YEAR);
            maxMonth = maxDate.get(Calendar.MONTH) + 1;
            maxDay = maxDate.get(Calendar.DATE);
        }

        // Fixed unit labels for the year, month and day wheels in date mode.
        unitStr1 = "年";
        unitStr2 = "月";
        unitStr3 = "日";

        String oldDate = ""; //原来存的 日期
        List<InputInteractiveBean.SaleCarInteractiveDataBean> interactiveDataBeen = mInteractiveBean.getData();
        // The loop never breaks, so when several entries carry this item's key the last one is
        // taken as the saved date.
        if (interactiveDataBeen != null && !interactiveDataBeen.isEmpty()) {
            for (int i = 0; i < interactiveDataBeen.size(); i++) {
                String key = interactiveDataBeen.get(i).getKey();
                String value = interactiveDataBeen.get(i).getValue();
                if (mInteractiveBean.getKey().equals(key)) {
                    oldDate = value;
                }
            }
        }

        //data格式 2016-8-3
        if (TextUtils.isEmpty(oldDate)) { //原先未存日期
            wheelData1 = getYearList(minYear, maxYear);
            // With no saved date, months and days are built for the first year shown, the maximum year.
            wheelData2 = getMonthList(maxYear);
            // The day list follows the first month in the month list: minMonth when min and max
            // share a year, otherwise January.
            wheelData3 = getDayList(maxYear, maxYear == minYear ? minMonth : 1);
        } else {
            // A saved value such as 2016-8-3 splits into year, month and day parts; a value with
            // no dash leaves every list null and hides all wheels.
            String[] oldDateParts = oldDate.split("-");
            if (oldDateParts != null && oldDateParts.length > 1) { //有值
                int oldYear = 0;
                int oldMonth = 0;
                // A non-numeric year leaves oldYear at 0 and wheelData1 null, so the year wheel is
                // hidden.
                if (oldDateParts.length >= 1 && TextUtils.isDigitsOnly(oldDateParts[0].trim())) {
                    oldYear = Integer.parseInt(oldDateParts[0]);
                    wheelData1 = getYearList(minYear, maxYear);
                    for (int i = 0; i < wheelData1.size(); i++) {
                        if (wheelData1.get(i).equals(oldYear + "")) {
                            initIndex1 = i;
                        }
                    }
                }
                if (oldDateParts.length >= 2 && TextUtils.isDigitsOnly(oldDateParts[1].trim())) {
                    oldMonth = Integer.parseInt(oldDateParts[1]);
                    // Months are built for the saved year, so a saved month outside that year's
                    // range finds no match and initIndex2 stays 0.
                    wheelData2 = getMonthList(oldYear);
                    for (int i = 0; i < wheelData2.size(); i++) {
                        if (wheelData2.get(i).equals(oldMonth + "")) {
                            initIndex2 = i;
                        }
                    }
                }
                // Days are built only from a usable year and month; a saved year-month with no day
                // part leaves wheelData3 null and hides the day wheel.
                if (oldDateParts.length >= 3 && oldYear > 0 && oldMonth > 0 && TextUtils.isDigitsOnly(oldDateParts[2].trim())) {
                    int oldDay = Integer.parseInt(oldDateParts[2]);
                    wheelData3 = getDayList(oldYear, oldMonth);
                    for (int i = 0; i < wheelData3.size(); i++) {
                        if (wheelData3.get(i).equals(oldDay + "")) {
                            initIndex3 = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据最大最小时间获取 时间列表
     */
    private List<String> getYearList(int yearFrom, int yearTo) {
        // Years run from yearTo down to yearFrom, e.g. 2014 to 2016 gives 2016, 2015, 2014, so the
        // newest year sits at position 0; yearTo below yearFrom gives an empty list.
        List<String> years = new ArrayList<>();
        if (yearTo > yearFrom) {
            for (int i = yearTo; i >= yearFrom; i--) {
                years.add(i + "");
            }
        } else if (yearFrom == yearTo) {
            years.add(yearFrom + "");
        }
        return years;
    }

    /**
     * Example with min 2014-3-10 and max 2016-8-3: 2014 gives 3 to 12, 2015 gives 1 to 12, and
     * 2016 gives 1 to 8.
     */
    private List<String> getMonthList(int year) { //月份相关处理
        // This is checked before maxYear, so when both years are equal the list runs from minMonth
        // to maxMonth.
        if (year == minYear)
            return getMonthList(minMonth, year == maxYear ? maxMonth : 12);
        if (year == maxYear)
            return getMonthList(1, maxMonth);
        return getMonthList(1, 12);
    }

    /**
     * Both bounds are inclusive, e.g. 3 and 5 give 3, 4, 5; monthTo below monthFrom gives an empty
     * list.
     */
    private List<String> getMonthList(int monthFrom, int monthTo) {
        List<String> months = new ArrayList<>();
        if (monthTo > monthFrom) {
            for (int i = monthFrom; i < monthTo + 1; i++) {
                months.add(i + "");
            }
        } else if (monthFrom == monthTo) {
            months.add(monthFrom + "");
        }
        return months;
    }

    private List<String> getDayList(int year, int month) {
        List<String> days = new ArrayList<>();
        // Starts from the current time and overwrites year, month and day; the time of day is kept
        // but does not affect which days are listed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1); //month 0-11
        // Only the minimum year-month starts at minDay; every other month starts at day 1.
        if (year == minYear && month == minMonth) { //处理一下最小值
            calendar.set(Calendar.DAY_OF_MONTH, minDay);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1); //先设第一天 回头再加
        }
        // The do-while adds the starting day before any check, so the list always holds at least
        // one day. Looping ends once the next day leaves the month, or leaves the year (which
        // catches December rolling into January), or, in the maximum year-month, passes maxDay.
        // E.g. August 2016 with max 2016-8-3 gives 1, 2, 3, while November gives 1 to 30.
        do {
            days.add(calendar.get(Calendar.DAY_OF_MONTH) + "");
            calendar.add(Calendar.DATE, 1);
        } while ((year != maxYear || month != maxMonth || calendar.get(Calendar.DATE) <= maxDay)
                && calendar.get(Calendar.YEAR) <= year
                && calendar.get(Calendar.MONTH) + 1 <= month);
        //所选年月 等于最大年月 值就到现在为止就可以了

        return days;
    }


    /**
     * 普通选择 提取相应数据
     */
    private void initOrdinaryData() {
        List<InputInteractiveBean.SaleCarInteractiveOptionBean> optionBeans = mInteractiveBean.getOption();  //选项集合

        if (optionBeans != null && !optionBeans.isEmpty()) {
            // Options past the third are ignored; with fewer than three, the later beans and their
            // lists stay null and those wheels are hidden.
            for (int i = 0; i < optionBeans.size(); i++) {
                if (i == 0) {
                    mOptionBean1 = optionBeans.get(i);
                } else if (i == 1) {
                    mOptionBean2 = optionBeans.get(i);
                } else if (i == 2) {
                    mOptionBean3 = optionBeans.get(i);
                }
            }

            String oldData1 = "";
            String oldData2 = "";
            String oldData3 = "";
            List<InputInteractiveBean.SaleCarInteractiveDataBean> interactiveDataBeen = mInteractiveBean.getData();
            if (interactiveDataBeen != null && !interactiveDataBeen.isEmpty()) {
                // Keys are tested against option 1 first, then 2, then 3, so a key shared by two
                // options restores only the earlier one; a later entry with the same key
                // overwrites an earlier one.
                for (int i = 0; i < interactiveDataBeen.size(); i++) {
                    String key = interactiveDataBeen.get(i).getKey();
                    String value = interactiveDataBeen.get(i).getValue();
                    if (mOptionBean1.getKey().equals(key)) {
                        oldData1 = value;
                    } else if (mOptionBean2 != null && mOptionBean2.getKey().equals(key)) {
                        oldData2 = value;
                    } else if (mOptionBean3 != null && mOptionBean3.getKey().equals(key)) {
                        oldData3 = value;
                    }
                }
            }
            if (mOptionBean1 != null) {
                unitStr1 = mOptionBean1.getUnit();
                wheelData1 = new ArrayList<>();
                // Titles fill the wheel, while each subvalue's value is compared with the saved
                // value; when several match, the last position wins.
                for (int i = 0; i < mOptionBean1.getSubvalue().size(); i++) {
                    wheelData1.add(mOptionBean1.getSubvalue().get(i).getTitle());
                    if (mOptionBean1.getSubvalue().get(i).getValue().equals(oldData1)) { //和旧值比较一下 定位初始位置
                        initIndex1 = i;
                    }
                }
            }

            // Same steps as option 1, for the second wheel.
            if (mOptionBean2 != null) {
                unitStr2 = mOptionBean2.getUnit();
                wheelData2 = new ArrayList<>();
                for (int i = 0; i < mOptionBean2.getSubvalue().size(); i++) {
                    wheelData2.add(mOptionBean2.getSubvalue().get(i).getTitle());
                    if (mOptionBean2.getSubvalue().get(i).getValue().equals(oldData2)) {
                        initIndex2 = i;
                    }
                }
            }

            // Same steps as option 1, for the third wheel.
            if (mOptionBean3 != null) {
                unitStr3 = mOptionBean3.getUnit();
                wheelData3 = new ArrayList<>();
                for (int i = 0; i < mOptionBean3.getSubvalue().size(); i++) {
                    wheelData3.add(mOptionBean3.getSubvalue().get(i).getTitle());
                    if (mOptionBean3.getSubvalue().get(i).getValue().equals(oldData3)) {
                        initIndex3 = i;
                    }
                }
            }


        }
    }

    /**
     * 产生 jsonArray 给接口使用
     */
    @Override
    public JSONArray getInputData() {
        // Date mode yields one object with this item's key; option mode yields one object per
        // visible wheel.
        JSONArray jsonArray = new JSONArray();
        if (isDate) { //日期格式
            // Joins the selected year, month and day with dashes, e.g. 2016-8-3, without zero
            // padding because the entries come from ints; a part whose list is null or shorter
            // than the wheel position is left out along with its dash.
            StringBuffer stringBuffer = new StringBuffer();

            //年月日 如果有值 就拼起来
            if (wheelData1 != null && mWheelCurvedPicker1 != null
                    && wheelData1.size() > mWheelCurvedPicker1.getCurrentItemPosition()) {
                stringBuffer.append(wheelData1.get(mWheelCurvedPicker1.getCurrentItemPosition()));
            }
            if (wheelData2 != null && mWheelCurvedPicker2 != null
                    && wheelData2.size() > mWheelCurvedPicker2.getCurrentItemPosition()) {
                stringBuffer.append("-");
                stringBuffer.append(wheelData2.get(mWheelCurvedPicker2.getCurrentItemPosition()));
            }
            if (wheelData3 != null && mWheelCurvedPicker3 != null
                    && wheelData3.size() > mWheelCurvedPicker3.getCurrentItemPosition()) {
                stringBuffer.append("-");
                stringBuffer.append(wheelData3.get(mWheelCurvedPicker3.getCurrentItemPosition()));
            }
            // A JSONException from put is only printed, and the array is then returned empty.
            JSONObject dateObj = new JSONObject();
            try {
                dateObj.put("key", mInteractiveBean.getKey());
                dateObj.put("value", stringBuffer.toString());
                jsonArray.put(dateObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //选项格式
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            // Each object carries the option key, the value and title at the wheel's position, and
            // that position as index; when the position is past the subvalue list the object stays
            // empty.
            if (mOptionBean1 != null && wheelData1 != null
                    && mOptionBean1.getSubvalue().size() > mWheelCurvedPicker1.getCurrentItemPosition()) {
                try {
                    jsonObject1.put("key", mOptionBean1.getKey());
                    jsonObject1.put("value", mOptionBean1.getSubvalue().get(mWheelCurvedPicker1.getCurrentItemPosition()).getValue());
                    jsonObject1.put("index", mWheelCurvedPicker1.getCurrentItemPosition());
                    jsonObject1.put("title", wheelData1.get(mWheelCurvedPicker1.getCurrentItemPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (mOptionBean2 != null && wheelData2 != null
                    && mOptionBean2.getSubvalue().size() > mWheelCurvedPicker2.getCurrentItemPosition()) {
                try {
                    jsonObject2.put("key", mOptionBean2.getKey());
                    jsonObject2.put("value", mOptionBean2.getSubvalue().get(mWheelCurvedPicker2.getCurrentItemPosition()).getValue());
                    jsonObject2.put("index", mWheelCurvedPicker2.getCurrentItemPosition());
                    jsonObject2.put("title", wheelData2.get(mWheelCurvedPicker2.getCurrentItemPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (mOptionBean3 != null && wheelData3 != null
                    && mOptionBean3.getSubvalue().size() > mWheelCurvedPicker3.getCurrentItemPosition()) {
                try {
                    jsonObject3.put("key", mOptionBean3.getKey());
                    jsonObject3.put("value", mOptionBean3.getSubvalue().get(mWheelCurvedPicker3.getCurrentItemPosition()).getValue());
                    jsonObject3.put("index", mWheelCurvedPicker3.getCurrentItemPosition());
                    jsonObject3.put("title", wheelData3.get(mWheelCurvedPicker3.getCurrentItemPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //分别判断  当前是不是隐藏 如果显示的 就添加数据
            if (mWheelCurvedPicker1.getVisibility() == View.VISIBLE)
                jsonArray.put(jsonObject1);
            // Visibility was set in initData from whether each list exists, so a visible wheel
            // whose object stayed empty still adds an empty object to the array.
            if (mWheelCurvedPicker2.getVisibility() == View.VISIBLE)
                jsonArray.put(jsonObject2);
            if (mWheelCurvedPicker3.getVisibility() == View.VISIBLE)
                jsonArray.put(jsonObject3);
        }

        return jsonArray;
    }
}
