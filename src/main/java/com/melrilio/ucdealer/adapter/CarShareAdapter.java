/*
 * Shows a pageable list of cars, each with an optional share checkbox, and keeps each car's
 * checked state in a map keyed by car id. addMoreData seeds that map before the base adapter
 * stores the items. getView reuses or inflates a row and bindData fills it, and the checkbox
 * listener writes user changes straight back into the map. showShare turns the checkboxes on or
 * off for every row, and getShareMap hands the live map to callers, who read the selection from
 * it.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarShareBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarShareAdapter extends AbsListAdapter<CarShareBean.Result.CarInfo> {
    /**
     * Maps car id to its share-checked flag. bindData unboxes the value for each shown item, so
     * every displayed car needs an entry, which addMoreData provides.
     */
    private HashMap<Long, Boolean> mMapShare;
    /**
     * When false, every row's checkbox is hidden, while its checked state stays in mMapShare.
     */
    private boolean mShowShare;

    public CarShareAdapter(Context context) {
        super(context);
        mMapShare = new HashMap<>();
    }

    @Override
    public void addMoreData(List<CarShareBean.Result.CarInfo> list) {
        // Every incoming car starts unchecked, and a car id already present is reset to false. A
        // null or empty list still reaches the base method.
        if (list != null && list.size() > 0) {
            for (CarShareBean.Result.CarInfo car : list) {
                mMapShare.put(car.getCarid(), false);
            }
        }
        super.addMoreData(list);
    }

    /**
     * Returns the field itself, so changes made through it show on the next redraw.
     */
    public HashMap<Long, Boolean> getShareMap() {
        return mMapShare;
    }

    /**
     * Flips the flag only for a car id already in the map, and unknown cars stay out of it; the
     * list is redrawn either way.
     */
    public void setSelectSate(CarShareBean.Result.CarInfo car) {
        if (mMapShare.containsKey(car.getCarid())) {
            mMapShare.put(car.getCarid(), !mMapShare.get(car.getCarid()));
        }
        notifyDataSetChanged();
    }

    public void showShare(boolean isShow) {
        mShowShare = isShow;
        notifyDataSetChanged();
    }

    public boolean isShareShowed() {
        return mShowShare;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView, or one with no holder tag, gets a freshly inflated row.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_share_list_item, null);
            holder = new ViewHolder();
            bindView(holder, convertView);
            convertView.setTag(holder);
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindView(ViewHolder holder, View convertView) {
        holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
        holder.tvCarName = (TextView) convertView.findViewById(R.id.txt_brand);
        holder.tvCarSpec = (TextView) convertView.findViewById(R.id.txt_spec);
        holder.tvCarMileage = (TextView) convertView.findViewById(R.id.txt_mile_year);
        holder.tvCarPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.tv1 = (TextView) convertView.findViewById(R.id.textview_1);
        holder.tv2 = (TextView) convertView.findViewById(R.id.textview_2);
        holder.tv3 = (TextView) convertView.findViewById(R.id.textview_3);
        holder.tv4 = (TextView) convertView.findViewById(R.id.textview_4);
        holder.tvNew = (TextView) convertView.findViewById(R.id.txt_isnew);
        holder.tvUnit = (TextView) convertView.findViewById(R.id.txt_unit);
        holder.tvDate = (TextView) convertView.findViewById(R.id.txt_mile_date);
        holder.cbShare = (CheckBox) convertView.findViewById(R.id.check_box_share);
    }

    private void bindData(int position, final ViewHolder holder) {
        final CarShareBean.Result.CarInfo carInfo = getItem(position);
        if (carInfo != null) {
            if (mShowShare) {
                holder.cbShare.setVisibility(View.VISIBLE);
            } else {
                holder.cbShare.setVisibility(View.GONE);
            }
            // The listener is removed before setChecked so that a recycled row's old listener,
            // bound to a different car, does not write this value into that car's entry.
            holder.cbShare.setOnCheckedChangeListener(null);
            holder.cbShare.setChecked(mMapShare.get(carInfo.getCarid()));
            holder.cbShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mMapShare.put(carInfo.getCarid(), isChecked);
                }
            });
            // Only the first image of a comma-separated list is shown, for example "a.jpg,b.jpg"
            // gives "a.jpg". A comma at index 0 or 1 does not split, because indexOf must exceed
            // 1.
            String imgUrl = carInfo.getThumbimgurls();
            if (TextUtils.isEmpty(imgUrl)) {
                holder.ivCar.setImageResource(R.drawable.display_unupload);
            } else {
                if (imgUrl.indexOf(",") > 1) {
                    imgUrl = imgUrl.split(",")[0];
                }
                // The image is loaded only when the context is an Activity that is not finishing;
                // otherwise the row keeps whatever image it had.
                if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    ImageLoader.display(((Activity) mContext), imgUrl, R.drawable.display_load, holder.ivCar);
                }
            }
            // Without a series name, the trimmed car name is split on spaces: the first word
            // becomes the name and the trimmed rest the spec, so "Alpha B2 2.0T" gives "Alpha" and
            // "B2 2.0T". If the car name is empty too, both views keep their recycled text.
            if (TextUtils.isEmpty(carInfo.getSeriesname())) {
                if (!TextUtils.isEmpty(carInfo.getCarname())) {
                    String carName = carInfo.getCarname().trim();
                    String nameSpilt[] = carName.split(" ");
                    holder.tvCarName.setText(nameSpilt[0]);
                    holder.tvCarSpec.setText(carName.substring(nameSpilt[0].length(), carName.length()).trim());
                }
            } else {
                holder.tvCarName.setText(carInfo.getSeriesname());
                holder.tvCarSpec.setText(carInfo.getProductname());
            }
            // Any exception while formatting the price shows "--" instead.
            try {
                holder.tvCarPrice.setText(CommonUtil.formatFloat2Point(carInfo.getBookprice()));
            } catch (Exception e) {
                holder.tvCarPrice.setText("--");
            }
            // For drivemileage "3.5" and firstregtime "2015-06-01", this shows the formatted
            // mileage followed by "万公里/2015年". Any exception, such as an unparseable or missing
            // value, blanks the view.
            try {
                holder.tvCarMileage.setText(CommonUtil.formatFloat2Point(Float.valueOf(carInfo.getDrivemileage()))
                        + "万公里/" + carInfo.getFirstregtime().split("-")[0] + "年");
            } catch (Exception e) {
                holder.tvCarMileage.setText("");
            }
            // All four tag views are hidden first so tags from a recycled row never linger.
            TextView[] array = {holder.tv1, holder.tv2, holder.tv3, holder.tv4};
            List<String> listStr = new ArrayList<String>();
            // num caps how many tags show: the loop below fills indices below num and stops when
            // it reaches num.
            int num = 3;
            array[0].setVisibility(View.GONE);
            array[1].setVisibility(View.GONE);
            array[2].setVisibility(View.GONE);
            array[3].setVisibility(View.GONE);
            // fromtype 50 shows exactly two tags: the seller kind (carsourceid 0 gives 个人, any
            // other value 商家) and then 家家好车.
            if (carInfo.getFromtype() == 50) {
                num = 2;
                if (carInfo.getCarsourceid() == 0) {
                    listStr.add("个人");
                } else {
                    listStr.add("商家");
                }
                listStr.add("家家好车");
            } else if (carInfo.getFromtype() == 55) {
                num = 3;
                addServiceTags(listStr, carInfo);
                if (listStr.size() >= 2) {
                    listStr.add(2, "家认证");
                } else {
                    listStr.add("家认证");
                }
            } else {
                // Any other type puts the seller kind first and then the service tags, and the
                // first three show.
                num = 3;
                if (carInfo.getCarsourceid() == 0) {
                    listStr.add("个人");
                } else {
                    listStr.add("商家");
                }
                addServiceTags(listStr, carInfo);
            }
            for (int i = 0; i < listStr.size(); i++) {
                if (i != num) {
                    String theStr = listStr.get(i);
                    array[i].setVisibility(View.VISIBLE);
                    array[i].setText(theStr);
                    // The two fixed tags 家家好车 and 家认证 get the orange style and the rest gray on
                    // white. Both branches set the style because views are recycled.
                    if ("家家好车".equals(theStr) || "家认证".equals(theStr)) {
                        array[i].setTextColor(mContext.getResources().getColor(R.color.aColorOriange1));
                        array[i].setBackgroundResource(R.drawable.list_icon_round_orange);
                    } else {
                        array[i].setTextColor(mContext.getResources().getColor(R.color.aColorGray4));
                        array[i].setBackgroundResource(R.drawable.list_icon_round_white);
                    }
                } else {
                    break;
                }
            }
            // Cars whose id is in UsedCarConstants.GLANCEDSET are drawn in lighter colors. Both
            // branches set every color because a recycled row may carry the other style.
            if (UsedCarConstants.GLANCEDSET != null && UsedCarConstants.GLANCEDSET.contains(carInfo.getCarid())) {
                holder.tvCarName.setTextColor(mContext.getResources().getColor(R.color.aColorGray3));
                holder.tvCarSpec.setTextColor(mContext.getResources().getColor(R.color.aColorGray4));
                holder.tvCarMileage.setTextColor(mContext.getResources().getColor(R.color.aColorGray4));
                holder.tvCarPrice.setTextColor(mContext.getResources().getColor(R.color.aColorOriange2));
                holder.tvUnit.setTextColor(mContext.getResources().getColor(R.color.aColorOriange2));
                holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.aColorGray4));
            } else {
                holder.tvCarName.setTextColor(mContext.getResources().getColor(R.color.aColorGray1));
                holder.tvCarSpec.setTextColor(mContext.getResources().getColor(R.color.aColorGray2));
                holder.tvCarMileage.setTextColor(mContext.getResources().getColor(R.color.aColorGray2));
                holder.tvCarPrice.setTextColor(mContext.getResources().getColor(R.color.aColorOriange1));
                holder.tvUnit.setTextColor(mContext.getResources().getColor(R.color.aColorOriange1));
                holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.aColorGray2));
            }
        }
    }


    /**
     * Appends service tags in a fixed order, each only when its flag equals exactly 1.
     */
    private void addServiceTags(List<String> listStr, CarShareBean.Result.CarInfo car) {
        if (car.getIsbailcar() == 1) {
            listStr.add("保障");
        }
        if (car.getCreditid() == 1) {// 评估认证
            listStr.add("认证");
        }
        if (car.getExtendedrepair() == 1) {// 延保认证
            listStr.add("延保");
        }
        if (car.getHaswarranty() == 1) {// 质保认证
            listStr.add("质保");
        }
    }

    private final class ViewHolder {

        private ImageView ivCarState;
        private ImageView ivCar;
        private TextView tvCarName;
        private TextView tvCarSpec;
        private TextView tvCarMileage;
        private TextView tvCarPrice;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tvNew;
        private TextView tvUnit;
        private TextView tvDate;
        private CheckBox cbShare;
    }
}
