/*
 * Bottom sheet that offers navigation with either of two map apps, plus a cancel row. In the
 * car/POI constructor it builds two click handlers, each of which parses the car's coordinates,
 * passes them with the car address and the POI's address and position to a UserCarUtil check, and
 * shows a download prompt when that check returns false. In the other constructor, the caller
 * supplies both handlers instead. onCreate stretches the window to full screen, relabels the two
 * rows with the map names and attaches the handlers.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.BaiduPoiBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.util.UserCarUtil;

public class CardetailBottomNavigationDialog extends AlertDialog {
    private LinearLayout mLayoutReport;
    private LinearLayout mLayoutCollect;
    private LinearLayout mLayoutCancle;// 取消
    private TextView mTxtBaidu;
    private TextView mTxtGaode;

    /**
     * Only the car/POI constructor sets this, and only the handlers built there use it.
     */
    private Context mContext;

    private CarInfoBean mCarInfoBean;
    private BaiduPoiBean mBaiduPoiBean;
    private View.OnClickListener mReportClick, mCollectClick;

    /**
     * Leaves both click handlers null, so the two map rows get no click action.
     */
    protected CardetailBottomNavigationDialog(Context context) {
        super(context);
    }

    public CardetailBottomNavigationDialog(Context context, int theme, CarInfoBean carInfoBean, BaiduPoiBean baiduPoiBean) {
        super(context, theme);
        this.mContext = context;
        this.mCarInfoBean = carInfoBean;
        this.mBaiduPoiBean = baiduPoiBean;
        mCollectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank latitude or longitude skips navigation entirely; the sheet is still
                // dismissed below.
                if (TextUtils.isEmpty(mCarInfoBean.getLatitude()) || TextUtils.isEmpty(mCarInfoBean.getLongitude())) {
                } else {
                    try {
                        // Coordinates arrive as strings, so "31.23" becomes 31.23; text such as
                        // "abc" throws NumberFormatException, which is only logged.
                        double mLatitude = Double.parseDouble(mCarInfoBean.getLatitude());
                        double mLongitude = Double.parseDouble(mCarInfoBean.getLongitude());
                        // When judgeAmapUseful returns false, the user is prompted to download the
                        // Gaode map app.
                        if (!UserCarUtil.judgeAmapUseful(mCarInfoBean.getCaraddress(), mLatitude, mLongitude, mContext, mBaiduPoiBean.getAddress(), mBaiduPoiBean.getLat(), mBaiduPoiBean.getLng())) {
                            Toast.makeText(mContext, "请下载高德地图进行导航", Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every path (blank coordinates, parse failure, success or failed check),
                // so one tap always closes the sheet.
                dismiss();
            }
        };

        mReportClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(mCarInfoBean.getLatitude()) || TextUtils.isEmpty(mCarInfoBean.getLongitude())) {
                } else {
                    try {
                        double mLatitude = Double.parseDouble(mCarInfoBean.getLatitude());
                        double mLongitude = Double.parseDouble(mCarInfoBean.getLongitude());
                        // Same flow as the other handler, but it uses judgeBmapUseful and prompts
                        // for the Baidu map app.
                        if (!UserCarUtil.judgeBmapUseful(mCarInfoBean.getCaraddress(), mLatitude, mLongitude, mContext, mBaiduPoiBean.getAddress(), mBaiduPoiBean.getLat(), mBaiduPoiBean.getLng())) {
                            Toast.makeText(mContext, "请下载百度地图进行导航", Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                dismiss();

            }
        };

    }

    /**
     * Caller-provided handlers replace the built-in navigation logic; mContext, mCarInfoBean and
     * mBaiduPoiBean stay null here.
     */
    public CardetailBottomNavigationDialog(Context context, int theme, View.OnClickListener reportClick, View.OnClickListener collectClick) {
        super(context, theme);
        this.mReportClick = reportClick;
        this.mCollectClick = collectClick;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardetail_bottom_phone);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        mLayoutReport = (LinearLayout) findViewById(R.id.detail_ll_report);
        mLayoutCollect = (LinearLayout) findViewById(R.id.detail_ll_collect);
        mLayoutCancle = (LinearLayout) findViewById(R.id.layout_cancle);
        mTxtBaidu = (TextView) findViewById(R.id.txt_top);
        // The shared cardetail_bottom_phone layout is relabelled at runtime: txt_top shows the
        // Baidu map text and txt_collect shows the Gaode map text.
        mTxtBaidu.setText("百度地图");
        mTxtGaode = (TextView) findViewById(R.id.txt_collect);
        mTxtGaode.setText("高德地图");

        // The report row runs the Baidu handler and the collect row runs the Gaode handler,
        // matching the labels set above.
        mLayoutReport.setOnClickListener(mReportClick);
        mLayoutCollect.setOnClickListener(mCollectClick);
        mLayoutCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }

}
