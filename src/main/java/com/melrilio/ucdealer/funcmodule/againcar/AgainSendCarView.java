/*
 * Holds the widgets of the republish screen. The constructor inflates the layout, looks up its
 * labels, inputs, thumbnail, containers and submit button, and routes submit clicks to the
 * AgainSendCarViewInterface it was given. setCarInfo fills the read-only summary and pre-fills the
 * price and VIN inputs from a CarInfoBean. The getters return whatever the user has typed, and the
 * two hide methods collapse the VIN and driving licence sections.
 */
package com.melrilio.ucdealer.funcmodule.againcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class AgainSendCarView extends BaseView {

    /**
     * These containers share their ids with the ones AgainSendCarFragment fills with upload
     * fragments.
     */
    private FrameLayout mXingShiZhengFL;
    private FrameLayout mCheLiangFL;

    private AgainSendCarViewInterface mAgainSendCarViewInterface;
    private EditText mShouJiaEt;
    private EditText mVinEt;
    private TextView mCheMingTv;
    private TextView mJiaGeTv;
    private TextView mLiChengTv;
    private TextView mNianFenTv;
    private TextView mXingMingTv;
    private TextView mXiaJiaTv;
    private TextView mLiuLanTv;
    private Button mSubmitBt;
    private ImageView mSuoLueIv;
    private LinearLayout mVinLy;
    private LinearLayout mXingShiZhengLy;

    /**
     * The owner implements this to receive submit clicks.
     */
    public interface AgainSendCarViewInterface {
        public void onClickSubmit();
    }

    public AgainSendCarView(Context context, AgainSendCarViewInterface againSendCarViewInterface) {
        // A null listener is rejected at construction, because onClick calls it without a check.
        if (againSendCarViewInterface == null) {
            throw new NullPointerException();
        }

        mContext = context;
        mAgainSendCarViewInterface = againSendCarViewInterface;
        // The layout is inflated without a parent. The fragment attaches it by returning
        // getRootView from onCreateView.
        rootView = LayoutInflater.from(context).inflate(R.layout.again_send_car, null);
        // initView runs only after rootView has been assigned, because it looks its views up in
        // the inflated layout.
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mCheMingTv = (TextView) findView(R.id.again_send_car_tv_carname);
        mJiaGeTv = (TextView) findView(R.id.again_send_car_tv_price);
        mLiChengTv = (TextView) findView(R.id.again_send_car_tv_drivemileage);
        mNianFenTv = (TextView) findView(R.id.again_send_car_tv_validdate);
        mXingMingTv = (TextView) findView(R.id.again_send_car_tv_salesname);
        mXiaJiaTv = (TextView) findView(R.id.again_send_car_tv_xiajia);
        mLiuLanTv = (TextView) findView(R.id.again_send_car_tv_scanNum);
        mShouJiaEt = (EditText) findView(R.id.again_send_car_et_price);
        mVinEt = (EditText) findView(R.id.again_send_car_et_vin);

        mShouJiaEt = (EditText) findView(R.id.again_send_car_et_price);
        mSuoLueIv = (ImageView) findView(R.id.again_send_car_iv_car);

        mXingShiZhengFL = (FrameLayout) findView(R.id.again_send_car_FL_DrivingLicense);
        mCheLiangFL = (FrameLayout) findView(R.id.again_send_car_FL_CarPhoto);

        mSubmitBt = (Button) findView(R.id.again_send_car_bt_submit);
        mVinLy = (LinearLayout) findView(R.id.again_send_car_ly_vin);
        mXingShiZhengLy = (LinearLayout) findView(R.id.again_send_car_ly_xingShiZheng);

        mTitleBar = (TitleBar) findView(R.id.titlebar);
        // Only the submit button is registered, and onClick dispatches on the view id.
        setOnClickListener(mSubmitBt);
        mTitleBar.setTitleText("重新发布");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.again_send_car_bt_submit:
            mAgainSendCarViewInterface.onClickSubmit();
            break;

        default:
            break;
        }
    }

    /**
     * 如果已经填写了vin码，不再显示vin码手动填写区域
     */
    public void setHideVinLayout() {
        // GONE also removes the section's space from the layout. No method in this class makes it
        // visible again.
        mVinLy.setVisibility(View.GONE);
    }

    /**
     * 如果已经上传了行驶证，不再显示行驶证上传区域
     */
    public void setHideXingShiZhengLayout() {
        mXingShiZhengLy.setVisibility(View.GONE);
    }

    public void setSubmiButtonEnable(boolean enable) {
        mSubmitBt.setEnabled(enable);
    }

    public String getVinCode() {
        // The raw text is returned without trimming. An empty field gives "", which onClickSubmit
        // treats as missing.
        return mVinEt.getText().toString();
    }

    public String getCarPrice() {
        return mShouJiaEt.getText().toString();
    }

    public void setCarInfo(CarInfoBean carInfoBean) {
        if (carInfoBean != null) {
            // The title prefers series plus product when both are non-empty, so "A" and "B" show
            // as "A B". Otherwise it uses the car name, and failing that a placeholder.
            if (carInfoBean.getSeriesName() != null && carInfoBean.getSeriesName().length() != 0
                    && carInfoBean.getProductName() != null && carInfoBean.getProductName().length() != 0) {
                mCheMingTv.setText(carInfoBean.getSeriesName() + " " + carInfoBean.getProductName());
            } else if (carInfoBean.getCarName() != null && carInfoBean.getCarName().length() != 0) {
                mCheMingTv.setText(carInfoBean.getCarName());
            } else {
                mCheMingTv.setText("暂无车辆信息");
            }
            // Values get their unit text appended; for example, a book price of 12.5 shows as
            // 12.5万.
            mJiaGeTv.setText(carInfoBean.getBookPrice() + "万");
            mLiChengTv.setText(carInfoBean.getDriveMileage() + "万公里/");
            mNianFenTv.setText(carInfoBean.getFirstRegtime());

            // Without a salesperson name, the label keeps whatever text the layout gave it.
            if (carInfoBean.getSalesPersonBean() != null && carInfoBean.getSalesPersonBean().getSalesName() != null) {
                mXingMingTv.setText(carInfoBean.getSalesPersonBean().getSalesName());
            }
            String xiaJiaTime = "";
            // Only the part before the first space is kept, so "day time" becomes "day下架". A null
            // or empty date leaves the label blank.
            if (!TextUtils.isEmpty(carInfoBean.getValiddate()) && carInfoBean.getValiddate().split(" ").length > 0) {
                xiaJiaTime = carInfoBean.getValiddate().split(" ")[0];
                xiaJiaTime = xiaJiaTime + "下架";
            }

            mXiaJiaTv.setText(xiaJiaTime);

            mLiuLanTv.setText("浏览" + carInfoBean.getViews() + "次");

            mShouJiaEt.setText(carInfoBean.getBookPrice());
            mVinEt.setText(carInfoBean.getVincode());

            // Only the first entry of the comma-separated thumbnail list is used; for example,
            // "u1,u2" gives "u1". A null list, or an empty first entry such as from ",u2", shows
            // the nocar drawable. Otherwise ImageLoader loads the URL, with display_load as the
            // placeholder.
            String sourceUrls = carInfoBean.getThumbImageUrls();
            String sourceUrl = "";
            if (sourceUrls != null) {
                String[] sourceUrlArr = sourceUrls.split(",");
                sourceUrl = sourceUrlArr[0];
            }

            if (sourceUrl == null || sourceUrl.length() == 0 || "".equals(sourceUrl)) {
                mSuoLueIv.setBackgroundResource(R.drawable.nocar);
            } else {
                ImageLoader.display(mContext, sourceUrl, R.drawable.display_load, mSuoLueIv);
            }
        }
    }
}
