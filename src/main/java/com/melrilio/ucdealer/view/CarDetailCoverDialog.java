/*
 * Full-screen guide overlay dialog whose touch areas all dismiss it. onCreate inflates the layout,
 * stretches the window to the whole screen and wires every touch area to onTouch. For the person
 * variant, it hides the right block and moves the circle and the guide image by dimension
 * resources.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrilio.ucdealer.R;

public class CarDetailCoverDialog extends AlertDialog implements View.OnTouchListener {

    private final Context mContext;

    private final boolean mIsPerson;

    public CarDetailCoverDialog(Context context, boolean isPerson, int theme) {
        super(context, theme);
        mContext = context;
        mIsPerson = isPerson;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardetail_cover_dialog);

        Window win = getWindow();
        // The decor view's default padding is cleared so the MATCH_PARENT size set below really
        // covers the screen edge to edge.
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        View viewLeft = findViewById(R.id.view_left);
        viewLeft.setOnTouchListener(this);
        View viewRight = findViewById(R.id.view_right);
        viewRight.setOnTouchListener(this);
        RelativeLayout viewTop = (RelativeLayout) findViewById(R.id.view_top);
        viewTop.setOnTouchListener(this);
        View viewShow = findViewById(R.id.view_circle);
        viewShow.setOnTouchListener(this);

        // Both margin changes cast to the parent layout's LayoutParams type, so view_circle must
        // sit in a LinearLayout and img_guide in a RelativeLayout, or a ClassCastException is
        // thrown.
        if (mIsPerson) {
            //隐藏右侧透明块，个人撤销原来的角标，点击区域往右移
            viewRight.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewShow.getLayoutParams();
            params.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.cardetail_cover_right_1), 0);
            viewShow.setLayoutParams(params);

            View viewGuide = findViewById(R.id.img_guide);
            RelativeLayout.LayoutParams guideParams = (RelativeLayout.LayoutParams) viewGuide.getLayoutParams();
            guideParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.cardetail_cover_right_2), 0);
            viewGuide.setLayoutParams(guideParams);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touched area closes the overlay once the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        // The circle dismisses on every touch action, including ACTION_DOWN, not only on release;
        // dismissing an already dismissed dialog has no further effect.
        if (R.id.view_circle == v.getId()) {
            //当点击到circle范围内也需要消失
            dismiss();
        }

        // Returning false leaves the event unconsumed, so the touched view still runs its own
        // touch handling after the dialog closes.
        return false;
    }
}
