/*
 * A bottom-anchored dialog with two wheels for choosing when to contact a customer again: the
 * first wheel lists 30 days starting today, and the second lists morning, afternoon or evening.
 * For today, the second wheel offers only the slots that have not yet passed, so a change on the
 * first wheel switches the second wheel's adapter between the today list and the full list. The
 * constructor sets up the window, and onCreate builds the data and then the views. onBackcall
 * reads both wheels and reports the chosen Date and DateInfo to the callback, both on every
 * first-wheel change and on confirm.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.view.wheel.ArrayWheelAdapter;
import com.melrilio.ucdealer.view.wheel.OnWheelChangedListener;
import com.melrilio.ucdealer.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomerRecontactTimeDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvOks;
    private WheelView mWheelFirst;
    private WheelView mWheelSecond;

    private OnWheelChangedListener mOnWheelChangedListener;
    private ArrayWheelAdapter mAdapterSecondFirst;
    private ArrayWheelAdapter mAdapterSecondOther;

    private CustomerRecontactTimeDialogInterface mCustomerRecontactTimeDialogInterface;
    /**
     * Number of days offered on the first wheel, starting at index 0 for today.
     */
    private final int MAXCOUNT = 30;//循环最大天数
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private final int DURATION = 24 * 60 * 60 * 1000;//一天的毫秒数

    private ArrayList<Date> mDatasFirst = new ArrayList<Date>();
    private ArrayList<DateInfo> mDatasSecondFirst = new ArrayList<DateInfo>();
    private ArrayList<DateInfo> mDatasSecondOther = new ArrayList<DateInfo>();

    public CustomerRecontactTimeDialog(Context context, int theme, CustomerRecontactTimeDialogInterface customerRecontactTimeDialogInterface) {
        super(context, theme);
        init(context, customerRecontactTimeDialogInterface);
    }

    public CustomerRecontactTimeDialog(Context context, CustomerRecontactTimeDialogInterface customerRecontactTimeDialogInterface) {
        super(context);
        init(context, customerRecontactTimeDialogInterface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_select);
        initData();
        initView();
    }

    private void init(Context context, CustomerRecontactTimeDialogInterface customerRecontactTimeDialogInterface) {
        mContext = context;
        mCustomerRecontactTimeDialogInterface = customerRecontactTimeDialogInterface;
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initData() {
        long currentTime = System.currentTimeMillis();
        // Because i is a long, DURATION * i is computed as a long; day 29 gives 2,505,600,000 ms,
        // which would overflow an int.
        for (long i = 0; i < MAXCOUNT; i++) {
            // Each date keeps the current time of day, stepped forward by whole 24-hour periods;
            // DateAdapter shows only the date part.
            mDatasFirst.add(new Date(DURATION * i + currentTime));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));
        // Hour cut-offs for today: before 13:00 all three slots remain, from 13:00 to 19:59
        // afternoon and evening remain, and from 20:00 only evening remains. The ids stay 1, 2 and
        // 3 in every list, so callers can rely on the id rather than the position.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 13) {
            mDatasSecondFirst.add(new DateInfo("上午", 1));
            mDatasSecondFirst.add(new DateInfo("下午", 2));
            mDatasSecondFirst.add(new DateInfo("晚上", 3));
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
            mDatasSecondFirst.add(new DateInfo("下午", 2));
            mDatasSecondFirst.add(new DateInfo("晚上", 3));
        } else {
            mDatasSecondFirst.add(new DateInfo("晚上", 3));
        }
        mDatasSecondOther.add(new DateInfo("上午", 1));
        mDatasSecondOther.add(new DateInfo("下午", 2));
        mDatasSecondOther.add(new DateInfo("晚上", 3));

        // Both adapters are built once so the wheel listener can switch between them without
        // creating new ones.
        mAdapterSecondFirst = new ArrayWheelAdapter(mDatasSecondFirst);
        mAdapterSecondOther = new ArrayWheelAdapter(mDatasSecondOther);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvCancel = (TextView) findViewById(R.id.tv_calcel);
        mTvOks = (TextView) findViewById(R.id.tv_oks);
        mWheelFirst = (WheelView) findViewById(R.id.wheel_first);
        mWheelSecond = (WheelView) findViewById(R.id.wheel_second);

        mTvTitle.setText(R.string.saleclue_custom_recontact);
        mWheelFirst.setAdapter(new DateAdapter(mDatasFirst));
        // The first wheel starts on today, so the second wheel starts with the today list.
        mWheelSecond.setAdapter(mAdapterSecondFirst);
        initListener();
    }

    private void initListener() {
        mOnWheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 is today. Its list can be shorter than the full one, so a selection past
                // its end is moved to the last entry; for example, evening (index 2) on a later
                // day becomes index 1, still evening, when switching back to today at 15:00.
                if (newValue == 0) {
                    mWheelSecond.setAdapter(mAdapterSecondFirst);
                    if (mWheelSecond.getCurrentItem() > mAdapterSecondFirst.getItemsCount() - 1) {
                        mWheelSecond.setCurrentItem(mAdapterSecondFirst.getItemsCount() - 1);
                    }
                } else {
                    // Later days always offer all three slots, so any current index is in range.
                    mWheelSecond.setAdapter(mAdapterSecondOther);
                }
                // Reports the new choice on every change, not only when the user confirms.
                onBackcall();
            }
        };
        //监听第一个滚轮，第二个改变
        mWheelFirst.getCurrentItem();
        mWheelFirst.addChangingListener(mOnWheelChangedListener);

        //监听取消
        mTvCancel.setOnClickListener(this);

        //监听确定
        mTvOks.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_calcel:
                dismiss();
                break;
            case R.id.tv_oks:
                onBackcall();
                dismiss();
                break;
        }
    }

    private void onBackcall() {
        if (mCustomerRecontactTimeDialogInterface != null) {
            // The second wheel's index is read against the list that matches the first wheel's
            // position, the same rule the listener uses to choose the adapter.
            int index = mWheelSecond.getCurrentItem();
            DateInfo dateInfo;
            if (mWheelFirst.getCurrentItem() == 0) {
                dateInfo = mDatasSecondFirst.get(index);
            } else {
                dateInfo = mDatasSecondOther.get(index);
            }
            mCustomerRecontactTimeDialogInterface.getRecontactTime(mDatasFirst.get(mWheelFirst.getCurrentItem()), dateInfo);
        }
    }

    /**
     * Shows each date on the first wheel as yyyy-MM-dd text, while onBackcall still reports the
     * full Date from mDatasFirst.
     */
    class DateAdapter<Date> extends ArrayWheelAdapter<Date> {

        private ArrayList<Date> dates = new ArrayList<Date>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public DateAdapter(ArrayList items) {
            super(items);
            dates = items;
        }

        @Override
        public String getItem(int index) {
            // An index out of range returns null instead of throwing.
            if (index >= 0 && index < dates.size()) {
                return format.format(dates.get(index));
            }
            return null;
        }
    }

    /**
     * Receives the chosen day and time slot, on confirm and whenever the first wheel changes.
     */
    public interface CustomerRecontactTimeDialogInterface {
        //获取重新联系时间
        public void getRecontactTime(Date date, DateInfo time);
    }

    /**
     * A named time slot; initData uses id 1 for morning, 2 for afternoon and 3 for evening, and
     * toString returns the label.
     */
    public static class DateInfo {

        private String name = "";
        private int id;

        public DateInfo(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
