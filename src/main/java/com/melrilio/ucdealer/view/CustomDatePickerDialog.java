package com.melrilio.ucdealer.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date dialog that asks for a year and a month only (first registration, inspection dates ...):
 * spinners for year and month, the day spinner hidden. The listener gets the year and the 0-based
 * month; the day is the first of the month.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, 1);
        hideDay(getDatePicker());
        setTitle(year, month);
    }

    private void hideDay(DatePicker datePicker) {
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View day = datePicker.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
    }

    private void setTitle(int year, int month) {
        setTitle(year + "年" + (month + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(year, month);
    }
}
