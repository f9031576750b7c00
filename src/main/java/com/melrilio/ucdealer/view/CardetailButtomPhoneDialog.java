/*
 * A dialog at the bottom of the car detail screen with report, collect and cancel actions. The
 * actions come either from a CarDetailFragment, when the report and collect taps call the fragment
 * and then close the dialog, or from two listeners passed in by the caller. The views are looked
 * up and wired in onCreate, so the listeners must be set by the constructor before the dialog is
 * shown.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.buycar.CarDetailFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;

/**
 * 车详情底部操作弹出窗口
 */
public class CardetailButtomPhoneDialog extends AlertDialog {
    private Context mContext;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mCollectClick;
    private LinearLayout mLayoutReport;
    private LinearLayout mLayoutCollect;
    private LinearLayout mLayoutCancle;
    private CarInfoBean mCarInfoBean;
    private CarDetailFragment mFragment;


    /**
     * Leaves both listeners null, so tapping report or collect does nothing.
     */
    protected CardetailButtomPhoneDialog(Context context) {
        super(context);
    }

    /**
     * Here every tap closes the dialog, and a null fragment only skips the call to the fragment.
     */
    public CardetailButtomPhoneDialog(Context context, int theme, CarInfoBean carInfoBean, CarDetailFragment fragment) {
        super(context, theme);
        mContext = context;
        mCarInfoBean = carInfoBean;
        mFragment = fragment;
        mCollectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.onCollectCheckClick();
                }
                dismiss();
            }
        };
        mReportClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.reportClick();
                }
                dismiss();
            }
        };
    }

    /**
     * The given listeners are used as they are. mContext, mCarInfoBean and mFragment stay null, so
     * the collect label is not changed.
     */
    public CardetailButtomPhoneDialog(Context context, int theme, View.OnClickListener reportClick, View.OnClickListener collectClick) {
        super(context, theme);
        mReportClick = reportClick;
        mCollectClick = collectClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cardetail_bottom_phone);
        // Removes the padding of the window decor and makes the window match its parent, so the
        // layout fills the whole screen.
        Window win = this.getWindow();
        //去除padding
        win.getDecorView().setPadding(0, 0, 0, 0);
        //获取布局属性
        WindowManager.LayoutParams lp = win.getAttributes();
        //对布局属性进行操作操作
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        //设置布局属性
        win.setAttributes(lp);
        mLayoutReport = (LinearLayout) findViewById(R.id.detail_ll_report);
        mLayoutCollect = (LinearLayout) findViewById(R.id.detail_ll_collect);
        mLayoutCancle = (LinearLayout) findViewById(R.id.layout_cancle);
        mLayoutReport.setOnClickListener(mReportClick);
        mLayoutCollect.setOnClickListener(mCollectClick);

        // Cancel only closes the dialog and calls no listener.
        mLayoutCancle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // Reads the selected state of the fragment's collect icon when the dialog is created. If
        // the car is already collected, the label reads "取消收藏" instead.
        if (mFragment != null) {
            if (mFragment.mIvCollection.isSelected()) {
                ((TextView) findViewById(R.id.txt_collect)).setText("取消收藏");
            }
        }
    }
}
