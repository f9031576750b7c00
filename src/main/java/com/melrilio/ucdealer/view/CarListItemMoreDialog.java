/*
 * Shows a full-width, bottom-anchored action sheet for a car list item with share, take-off-shelf,
 * sold and close buttons. onCreate inflates the layout, positions the window and routes every
 * button's click to this dialog. It also shows the share button when the current user either has
 * cpc access enabled or the isOpenJuneActive flag set. onClick passes the choice to the interface
 * set through setItemOnClickListener, then dismisses; close just dismisses.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CpcAccessBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

public class CarListItemMoreDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private CarListItemMoreDialogInterface mInterface;

    public CarListItemMoreDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_list_more);
        // Back and outside taps do not close the dialog, so the close button or an action is the
        // only way out.
        setCancelable(false);
        Window window = getWindow();
        // Window attributes are applied after setContentView, stretching the dialog across the
        // width and pinning it to the bottom edge.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        TextView fenxiang = (TextView) findViewById(R.id.car_list_more_tv_share);
        fenxiang.setOnClickListener(this);
        TextView xiaJia = (TextView) findViewById(R.id.car_list_more_tv_theshelf);
        xiaJia.setOnClickListener(this);
        TextView yiShou = (TextView) findViewById(R.id.car_list_more_tv_sold);
        yiShou.setOnClickListener(this);
        ImageButton guanBi = (ImageButton) findViewById(R.id.car_list_more_bt_shut);
        guanBi.setOnClickListener(this);

        // Either check alone makes share visible, and neither one hides it, so otherwise it keeps
        // the visibility set in the layout.
        if (UserModel.getUserBean() != null) {
            CpcAccessBean cpcAccessBean = UserModel.getUserBean().getCpcAccessBean();
            if (cpcAccessBean != null) {
                if (cpcAccessBean.getCpcenable()){
                    fenxiang.setVisibility(View.VISIBLE);
                }
            }
        }

        /* 有分享朋友圈权限user */
        if (UserModel.getUserBean() != null && UserModel.getUserBean().isOpenJuneActive()) {
            fenxiang.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every action dismisses the dialog even when no interface is set; the callback runs
        // before dismiss.
        switch (v.getId()) {
            case R.id.car_list_more_tv_share:
                if (mInterface != null) {
                    mInterface.share();
                }
                this.dismiss();
                break;
            case R.id.car_list_more_tv_theshelf:
                if (mInterface != null) {
                    mInterface.theShelf();
                }
                this.dismiss();
                break;
            case R.id.car_list_more_tv_sold:
                if (mInterface != null) {
                    mInterface.sold();
                }
                this.dismiss();
                break;
            case R.id.car_list_more_bt_shut:
                this.dismiss();
                break;
        }
    }

    /**
     * 设置item上点击事件接口
     *
     * @param listener
     */
    public void setItemOnClickListener(CarListItemMoreDialogInterface listener) {
        // The interface is read at click time, so it can be set before or after the dialog is
        // shown.
        mInterface = listener;
    }

    /**
     * 接口
     */
    public interface CarListItemMoreDialogInterface {
        void share();

        void theShelf();

        void sold();
    }

}
