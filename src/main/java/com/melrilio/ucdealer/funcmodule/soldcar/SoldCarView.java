/*
 * Inflates the sold-car layout, looks up its widgets and forwards submit taps to the
 * SoldCarViewInterface given at construction. setCarInfo fills the read-only car summary. When the
 * car already has a sold price or a VIN, it also pre-fills and locks those fields. When
 * submitting, the fragment reads the price, buyer name, buyer phone and VIN back through the
 * getters, and it disables the submit button after a successful request.
 */
package com.melrilio.ucdealer.funcmodule.soldcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class SoldCarView extends BaseView {

    private TextView mCheMingTv, mJiaGeTv, mLiChengTv, mNianFenTv, mXingMingTv,
            mXiaJiaTv, mLiuLanTv;
    private EditText mShouJiaEt,mVinEt;
    private ImageView mSuoLueIv;
    private Button mSubmitBt;

    private SoldCarViewInterface mSoldCarViewInterface;
    private EditText mBuyerName,mBuyerPhone;
    private TextView mBuyerNameTv,mBuyerPhoneTv;
    private LinearLayout mShouJiaLy,mVinLy,mTradeProveLy;

    public SoldCarView(Context context, SoldCarViewInterface soldCarViewInterface) {
        // A null listener is rejected at once, since onClick calls it on every submit tap.
        if (soldCarViewInterface == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mSoldCarViewInterface = soldCarViewInterface;
        // Inflated with no parent view. initView runs only after this, so its lookups can find the
        // widgets.
        rootView = LayoutInflater.from(context).inflate(R.layout.sold_car, null);

        initView();
    }



    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mCheMingTv = (TextView) findView(R.id.sold_car_tv_carname);
        mJiaGeTv = (TextView) findView(R.id.sold_car_tv_price);
        mLiChengTv = (TextView) findView(R.id.sold_car_tv_drivemileage);
        mNianFenTv = (TextView) findView(R.id.sold_car_tv_validdate);
        mXingMingTv = (TextView) findView(R.id.sold_car_tv_salesname);
        mXiaJiaTv = (TextView) findView(R.id.sold_car_tv_xiajia);
        mLiuLanTv = (TextView) findView(R.id.sold_car_tv_scanNum);
        mShouJiaEt = (EditText) findView(R.id.sold_car_et_price);
        mShouJiaLy = (LinearLayout) findView(R.id.sold_car_price_ly);
        mVinEt = (EditText) findView(R.id.sold_car_et_vin);
        mSuoLueIv = (ImageView) findView(R.id.sold_car_iv_car);
        mSubmitBt = (Button) findView(R.id.sold_car_bt_submit);
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mBuyerName = (EditText) findView(R.id.sold_car_et_buyer_name);
        mBuyerNameTv = (TextView) findView(R.id.sold_car_tv_buyer_name);
        mBuyerPhone = (EditText) findView(R.id.sold_car_et_buyer_phone);
        mBuyerPhoneTv = (TextView) findView(R.id.sold_car_tv_buyer_phone);
        mVinLy = (LinearLayout) findView(R.id.sold_car_ly_vincode);
        mTradeProveLy= (LinearLayout) findView(R.id.sold_car_ly_tradeProve);
        // Only the submit button gets the click listener, matching the single case handled in
        // onClick.
        setOnClickListener(mSubmitBt);
        mTitleBar.setTitleText("已售");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sold_car_bt_submit:
                mSoldCarViewInterface.onClickSubmit();
                break;
        }
    }

    public void setSubmiButtonEnable(boolean enable){
        mSubmitBt.setEnabled(enable);
    }

    /**
     * These getters return the text as typed, an empty string when the field is blank, never null.
     */
    public String getBuyName(){
        return mBuyerName.getText().toString();
    }

    public String getBuyPhone(){
        return mBuyerPhone.getText().toString();
    }

    public String getVinCode(){
        return mVinEt.getText().toString();
    }

    /**
     * 获取成交价
     */
    public String getCarPrice() {
        return mShouJiaEt.getText().toString();
    }

    public void setCarInfo(final CarInfoBean carInfo) {
        if (carInfo != null) {
            // The name is series plus product when both are non-empty, e.g. "A" and "B" give "A
            // B"; otherwise the plain car name is used, and failing that a placeholder.
            if ((carInfo.getSeriesName() != null && carInfo.getSeriesName().length() != 0) && (carInfo.getProductName() != null && carInfo.getProductName().length() != 0)) {
                StringBuilder stringBuffer = new StringBuilder();
                mCheMingTv.setText(stringBuffer.append(carInfo.getSeriesName()).append(" ").append(carInfo.getProductName()));
            } else if (carInfo.getCarName() != null && carInfo.getCarName().length() != 0) {
                mCheMingTv.setText(carInfo.getCarName());
            } else {
                mCheMingTv.setText("暂无车辆信息");
            }
            // Price and mileage are shown as the raw values with unit suffixes appended.
            mJiaGeTv.setText(carInfo.getBookPrice() + "万");
            mLiChengTv.setText(carInfo.getDriveMileage() + "万公里/");
            mNianFenTv.setText(carInfo.getFirstRegtime());
            // 销售姓名
            if(carInfo.getSalesPersonBean()!=null&&carInfo.getSalesPersonBean().getSalesName()!=null){
                mXingMingTv.setText(carInfo.getSalesPersonBean().getSalesName());
            }

            // Keeps only the part of validdate before the first space and appends the 下架 suffix,
            // e.g. "d t" gives "d下架"; an empty validdate clears the text.
            String openTime = "";
            if (!TextUtils.isEmpty(carInfo.getValiddate())) {
                String[] split = carInfo.getValiddate().split(" ");
                if (split.length > 0) {
                    openTime = carInfo.getValiddate().split(" ")[0];
                    openTime = openTime + "下架";
                }
            }
            mXiaJiaTv.setText(openTime);
            mLiuLanTv.setText("浏览" + carInfo.getViews() + "次");
            // 当设置过成交价时，显示成交价，不可修改成交价
            if (carInfo.getSelledprice() > 0) {
                mShouJiaEt.setText(carInfo.getSelledprice() + "");
                mShouJiaEt.setEnabled(false);
            }
            // A known VIN is filled in and locked, and its row is hidden.
            if (!TextUtils.isEmpty(carInfo.getVincode())) {
                mVinEt.setText(carInfo.getVincode());
                mVinEt.setEnabled(false);
                mVinLy.setVisibility(View.GONE);
            }

            String image = "";// 缩略图
            String thumbImageurls;
            thumbImageurls = carInfo.getThumbImageUrls();
            if (thumbImageurls != null) {
                // Takes the first comma-separated URL, e.g. "u1,u2" gives "u1"; a null list leaves
                // image as the empty string.
                String[] split = thumbImageurls.split(",");
                image = split[0];
            }

            // An empty image string falls through to the nocar background instead of a load.
            if (image != null && image.length() != 0 || !"".equals(image)) {
                ImageLoader.display(mContext, image, R.drawable.display_load, mSuoLueIv);
            } else {
                mSuoLueIv.setBackgroundResource(R.drawable.nocar);
            }
        }
    }

    /**
     * Implemented by SoldCarFragment to receive submit taps.
     */
    public interface SoldCarViewInterface {
        void onClickSubmit();
    }
}
