/*
 * Bottom menu dialog with two actions and a cancel row. The caller supplies both action handlers
 * through the constructor, and onCreate attaches them to the layout rows after inflating
 * chat_more, leaving dismissal to those handlers.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melrilio.ucdealer.R;

public class ChatMoreDialog extends AlertDialog {

    private LinearLayout mLayoutViewCard;
    private LinearLayout mLayoutScreen;
    private LinearLayout mLayoutCancle;// 取消

    private View.OnClickListener mViewCardClick, mScreenClick;

    /**
     * Leaves both action handlers null, so only the cancel row does anything.
     */
    protected ChatMoreDialog(Context context) {
        super(context);
    }

    public ChatMoreDialog(Context context, int theme, View.OnClickListener viewCardClick, View.OnClickListener screenClick) {
        super(context, theme);
        this.mViewCardClick = viewCardClick;
        this.mScreenClick = screenClick;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_more);

        mLayoutViewCard = (LinearLayout) findViewById(R.id.detail_ll_viewcard);
        mLayoutScreen = (LinearLayout) findViewById(R.id.detail_ll_screen);
        mLayoutCancle = (LinearLayout) findViewById(R.id.layout_cancle);

        // These handlers do not dismiss the dialog themselves; closing after an action is up to
        // the caller's listener.
        mLayoutViewCard.setOnClickListener(mViewCardClick);
        mLayoutScreen.setOnClickListener(mScreenClick);
        mLayoutCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only closes the dialog; no caller callback runs.
                dismiss();
            }
        });

    }

}
