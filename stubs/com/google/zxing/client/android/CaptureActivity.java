// Stand-in for the ZXing barcode scanner screen (com.google.zxing.client.android.CaptureActivity).
// There is no camera here: the screen shows the "title" and "scan_hint" it is started with and a
// field for the code's text; confirming returns that text as the scan result (RESULT_OK with the
// extra "codedContent"), back returns RESULT_CANCELED. A test or a run can give the next scanned
// text with setNextScan: the screen then returns it at once, as a scan that read it.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HINT = "scan_hint";
    public static final String RESULT_CONTENT = "codedContent";

    private static volatile String sNextScan;

    private EditText mCodeText;

    /** The text the next scan reads (once); null for none. */
    public static void setNextScan(String text) {
        sNextScan = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = sNextScan;
        sNextScan = null;
        if (scanned != null) {
            returnScan(scanned);
            return;
        }
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);

        TextView hintView = new TextView(this);
        hintView.setText(intent.getStringExtra(EXTRA_HINT));
        root.addView(hintView);

        mCodeText = new EditText(this);
        mCodeText.setSingleLine(true);
        root.addView(mCodeText);

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mCodeText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    returnScan(text);
                }
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void returnScan(String text) {
        Intent data = new Intent();
        data.putExtra(RESULT_CONTENT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
