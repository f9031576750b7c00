/*
 * A dialog that cannot be canceled and whose only button stays disabled during a 10-second
 * countdown shown in its label; afterwards the button is enabled and dismisses the dialog.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.melrilio.ucdealer.R;

public class RecordAlertDialog extends AlertDialog {
    private Button mBt;

    public RecordAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record_alert_dialog);
        // The back key and outside taps cannot close it, so the button is the only way to close
        // it.
        this.setCancelable(false);
        mBt = (Button) findViewById(R.id.record_alert_dialog_button);
        mBt.setEnabled(false);
        mBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs for 10000 ms and ticks every 1000 ms; the label shows millisUntilFinished / 1000 in
        // whole seconds, so 9999 ms left displays as 9s.
        new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mBt.setText("我知道啦（" + millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                // Drops the countdown from the label and lets the button dismiss the dialog.
                mBt.setText("我知道啦");
                mBt.setEnabled(true);
            }
        }.start();
    }
}
