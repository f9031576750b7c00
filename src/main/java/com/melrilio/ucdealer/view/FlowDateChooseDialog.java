/*
 * Date-range picker sheet with options for last week, last month and a custom range, plus cancel.
 * All three options share one caller-supplied listener, which must tell them apart by the clicked
 * view's id (last_week, last_month or custom). The dialog is not dismissed on option clicks, only
 * by the cancel row.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melrilio.ucdealer.R;

public class FlowDateChooseDialog extends AlertDialog {
    private LinearLayout last_week;
    private LinearLayout last_month;
    private LinearLayout custom;
    private LinearLayout mLayoutCancle;

    /**
     * Shared by all three option rows; it stays null when the protected constructor is used,
     * leaving the options inert.
     */
    private View.OnClickListener mClickListener;

    protected FlowDateChooseDialog(Context context) {
        super(context);
    }

    public FlowDateChooseDialog(Context context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        this.mClickListener = clickListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_date_choose);
        last_week = (LinearLayout) findViewById(R.id.last_week);
        last_month = (LinearLayout) findViewById(R.id.last_month);
        custom = (LinearLayout) findViewById(R.id.custom);
        mLayoutCancle = (LinearLayout) findViewById(R.id.layout_cancle);

        last_week.setOnClickListener(mClickListener);
        last_month.setOnClickListener(mClickListener);
        custom.setOnClickListener(mClickListener);
        mLayoutCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel just closes the sheet and does not notify mClickListener.
                dismiss();
            }
        });

    }

}
