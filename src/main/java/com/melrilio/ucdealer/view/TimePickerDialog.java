/*
 * A dialog that lets the user pick a start time and an end time in two 24-hour TimePickers and
 * reports both on apply. The constructors store the initial times, and onCreate inflates the
 * layout, wires the buttons and pickers to this class, then loads the stored times into the
 * pickers. onTimeChanged keeps the four fields in step with the pickers. The apply button passes
 * those fields to the OnTimeSetListener before dismissing, while cancel dismisses without a
 * callback.
 */
package com.melrilio.ucdealer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.melrilio.ucdealer.R;

/**
 * 短时间选择对话框
 *
 */
public class TimePickerDialog extends Dialog implements TimePicker.OnTimeChangedListener {
    private TimePicker starttimePicker, endtimePicker;
    private Button cancel, apply;
    private Context context;
    private int start_hour, start_min, end_hour, end_min;

    private OnTimeSetListener onTimeSetListener;

    public TimePickerDialog(Context context, int start_hour, int start_min,
                            int end_hour, int end_min) {
        super(context);
        this.context = context;
        this.start_hour = start_hour;
        this.start_min = start_min;
        this.end_hour = end_hour;
        this.end_min = end_min;
        init();
    }

    public TimePickerDialog(Context context, int theme, int start_hour,
                            int start_min, int end_hour, int end_min) {
        super(context, theme);
        this.context = context;
        this.start_hour = start_hour;
        this.start_min = start_min;
        this.end_hour = end_hour;
        this.end_min = end_min;
        init();
    }

    private void init() {
        this.setCancelable(true);
        this.setTitle("时间选择");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipo_dialog_time_picker);
        initViews();
        initValues();
        // Clearing both flags after initValues means no later user change is discarded, whether or
        // not initValues fired callbacks.
        sfirst = false;
        efirst = false;
    }

    private void initViews() {
        apply = (Button) findViewById(R.id.apply);
        apply.setOnClickListener(clickListener);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(clickListener);
        starttimePicker = (TimePicker) findViewById(R.id.startTimePicker);
        // Both pickers share this dialog as listener; onTimeChanged tells them apart by reference.
        starttimePicker.setOnTimeChangedListener(this);
        endtimePicker = (TimePicker) findViewById(R.id.endTimePicker);
        endtimePicker.setOnTimeChangedListener(this);
    }

    private void initValues() {
        starttimePicker.setCurrentHour(start_hour);
        starttimePicker.setCurrentMinute(start_min);
        endtimePicker.setCurrentHour(end_hour);
        endtimePicker.setCurrentMinute(end_min);
        starttimePicker.setIs24HourView(true);
        endtimePicker.setIs24HourView(true);
    }

    /**
     * Can be set before or after the dialog is shown, since the listener is only read on apply.
     */
    public void setOntimeSetListener(OnTimeSetListener ontimeSetListener) {
        this.onTimeSetListener = ontimeSetListener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.apply:
                    // Without a listener, apply just dismisses. The values reported are the
                    // constructor's times unless a picker changed them after onCreate.
                    if (onTimeSetListener != null) {
                        onTimeSetListener.ontimeSet(start_hour, start_min,
                                end_hour, end_min);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public interface OnTimeSetListener {
        void ontimeSet(int start_hour, int start_min, int end_hour, int end_min);
    }

    /**
     * Each flag lets at most one callback per picker, during initValues, pass without updating the fields.
     */
    boolean sfirst = true;
    boolean efirst = true;

    @Override
    public void onTimeChanged(TimePicker view, int hour, int min) {
        if (view == starttimePicker) {
            // The first callback from each picker during initValues is discarded. Every later one copies that
            // picker's time into the fields reported on apply.
            if (sfirst) {
                sfirst = false;
            } else {
                start_hour = hour;
                start_min = min;
            }
        } else if (view == endtimePicker) {
            if (efirst) {
                efirst = false;
            } else {
                end_hour = hour;
                end_min = min;
            }
        }
    }
}
