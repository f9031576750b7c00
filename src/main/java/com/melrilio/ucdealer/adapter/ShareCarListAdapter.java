/*
 * Binds shared-car items into rows inflated from car_share_list_item and reuses a row's ViewHolder
 * when the recycled view carries one. getView creates or recovers the holder, and bindView looks
 * up the child views once for each new row. bindData fills them from the item at the position: a
 * cover image, a name split into brand and spec, price, mileage with registration year, up to
 * three tag labels and a text color palette. Because rows are recycled, bindData resets every tag
 * view and color on each call. addServiceTags supplies the flag-driven labels that bindData then
 * orders and trims.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ShareCarBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享列表适配器
 */
public class ShareCarListAdapter extends AbsListAdapter<ShareCarBean.Result.CarInfo> {

    public ShareCarListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a tag; a view without one is replaced by a
        // fresh inflation, so the cast only sees tags this method set.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // The layout is inflated without a parent, and the holder is filled once and stored as
            // the tag so later calls skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.car_share_list_item, null);
            holder = new ViewHolder();
            bindView(holder, convertView);
            convertView.setTag(holder);
        }
        // Runs for both new and recycled rows, so every value shown must be set here.
        bindData(position, holder);
        return convertView;
    }

    /**
     * Caches each child view in the holder; an id missing from car_share_list_item leaves that
     * field null and bindData would then fail on it.
     */
    private void bindView(ViewHolder holder, View convertView) {
        holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
        holder.tvCarState = (TextView) convertView
                .findViewById(R.id.txt_car_state);
        holder.tvCarName = (TextView) convertView.findViewById(R.id.txt_brand);
        holder.tvCarSpec = (TextView) convertView.findViewById(R.id.txt_spec);
        holder.tvCarMileage = (TextView) convertView
                .findViewById(R.id.txt_mile_year);
        holder.tvCarPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.tv1 = (TextView) convertView.findViewById(R.id.textview_1);
        holder.tv2 = (TextView) convertView.findViewById(R.id.textview_2);
        holder.tv3 = (TextView) convertView.findViewById(R.id.textview_3);
        holder.tv4 = (TextView) convertView.findViewById(R.id.textview_4);
        holder.tvNew = (TextView) convertView.findViewById(R.id.txt_isnew);
        holder.tvUnit = (TextView) convertView.findViewById(R.id.txt_unit);
        holder.tvDate = (TextView) convertView.findViewById(R.id.txt_mile_date);
        holder.cbShare = (CheckBox) convertView
                .findViewById(R.id.check_box_share);

    }

    private void bindData(int position, ViewHolder holder) {
        // getItem comes from the base adapter; when it yields null the row's views are left as
        // they were.
        ShareCarBean.Result.CarInfo carInfo = getItem(position);
        if (carInfo != null) {
            String urls = carInfo.getImage();
            // With no image string the fixed placeholder is shown and no load is started.
            if (TextUtils.isEmpty(urls)) {
                holder.ivCar.setImageResource(R.drawable.display_unupload);
            } else {
                // The image field may hold several comma-separated URLs and only the first is
                // loaded, e.g. "a.jpg,b.jpg" gives "a.jpg"; the split happens only when the first
                // comma sits past index 1.
                if (urls.indexOf(",") > 1) {
                    urls = urls.split(",")[0];
                }
                // Images load only through an Activity that is not finishing; with any other
                // context the view keeps its current drawable.
                if (mContext != null
                        && mContext instanceof Activity
                        && !((Activity) mContext).isFinishing()) {
                    ImageLoader.display((Activity) mContext, urls,
                            R.drawable.display_load, holder.ivCar);
                }
            }
            // The state label is shown only for dealer type 5 and explicitly hidden otherwise, so
            // recycled rows do not keep it.
            if (carInfo.getDealertype() == 5) {
                holder.tvCarState.setVisibility(View.VISIBLE);
            } else {
                holder.tvCarState.setVisibility(View.GONE);

            }
            // The trimmed name is split at spaces: the first word goes to the name view and the
            // remainder, trimmed, to the spec view, e.g. "Alpha B5 1.8T" gives "Alpha" and "B5
            // 1.8T"; a single word leaves the spec empty.
            if (!TextUtils.isEmpty(carInfo.getCarname())) {
                String carName = carInfo.getCarname().trim();
                String[] str = carName.split(" ");
                holder.tvCarName.setText(str[0]);
                holder.tvCarSpec.setText(carName
                        .substring(str[0].length(), carName.length()).trim());
            } else {
                holder.tvCarName.setText("");
                holder.tvCarSpec.setText("");
            }
            holder.tvDate.setText(carInfo.getPublishdate());
            // Any exception while setting the price falls back to "--".
            try {
                holder.tvCarPrice.setText(carInfo.getPrice());
            } catch (Exception e) {
                holder.tvCarPrice.setText("--");
            }
            // Mileage is parsed as a float, formatted by CommonUtil and followed by the unit, the
            // part of the registration date before its first "-" and the year suffix; a null or
            // unparsable mileage or a null date throws and leaves the text empty.
            try {
                holder.tvCarMileage.setText(CommonUtil.formatFloat2Point(Float
                        .valueOf(carInfo.getMileage()))
                        + "万公里/"
                        + carInfo.getRegistrationdate().split("-")[0] + "年");
            } catch (Exception e) {
                holder.tvCarMileage.setText("");
            }
            TextView[] tagViews = new TextView[] { holder.tv1, holder.tv2,
                    holder.tv3, holder.tv4 };
            List<String> texts = new ArrayList<String>();
            // All four tag views are hidden first so labels from a recycled row disappear when
            // this item has fewer.
            tagViews[0].setVisibility(View.GONE);
            tagViews[1].setVisibility(View.GONE);
            tagViews[2].setVisibility(View.GONE);
            tagViews[3].setVisibility(View.GONE);
            // limit is at most 3 and there are four tag views, so tagViews[i] always stays in range.
            int limit = 3;
            // Type 50 shows exactly two labels, the source label ("个人" when sourceid is 1,
            // otherwise "商家") and "家家好车"; the service flags are not consulted.
            if (carInfo.getFromtype() == 50) {
                limit = 2;
                if (carInfo.getSourceid() == 1) {
                    texts.add("个人");
                } else {
                    texts.add("商家");
                }
                texts.add("家家好车");
            } else if (carInfo.getFromtype() == 55) {
                // "家认证" goes to index 2 so it stays within the three shown, e.g. with 保障, 认证 and
                // 延保 set the list becomes 保障, 认证, 家认证, 延保 and only the first three appear; with
                // fewer than two service labels it is appended.
                limit = 3;
                addServiceTags(texts, carInfo);
                if (texts.size() >= 2) {
                    texts.add(2, "家认证");
                } else {
                    texts.add("家认证");
                }
            } else {
                // Other types start with the source label and add service labels, so up to five
                // may be gathered but only three show, e.g. sourceid 1 with all four flags shows
                // 个人, 保障, 认证.
                if (carInfo.getSourceid() == 1) {
                    texts.add("个人");
                } else {
                    texts.add("商家");
                }
                limit = 3;
                addServiceTags(texts, carInfo);
            }
            // Shows the first min(texts.size(), limit) labels in order; views past that stay
            // hidden from the reset above.
            for (int i = 0; i < texts.size()
                    && i != limit; i++) {
                String content = texts.get(i);
                tagViews[i].setVisibility(View.VISIBLE);
                tagViews[i].setText(content);
                // The two platform labels get orange text and background, all others gray text on
                // white, set every time so a recycled view never keeps the other style.
                if ("家家好车".equals(content) || "家认证".equals(content)) {
                    tagViews[i].setTextColor(mContext.getResources().getColor(
                            R.color.aColorOriange1));
                    tagViews[i]
                            .setBackgroundResource(R.drawable.list_icon_round_orange);
                } else {
                    tagViews[i].setTextColor(mContext.getResources().getColor(
                            R.color.aColorGray4));
                    tagViews[i]
                            .setBackgroundResource(R.drawable.list_icon_round_white);
                }
            }

            // Cars whose id is in the static GLANCEDSET get the alternate palette, and a null set
            // counts as not containing the car; both branches set all six colors so a recycled row
            // never keeps the other palette.
            if (UsedCarConstants.GLANCEDSET != null
                    && UsedCarConstants.GLANCEDSET.contains(carInfo.getCarid())) {
                holder.tvCarName.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray3));
                holder.tvCarSpec.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray4));
                holder.tvCarMileage.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray4));
                holder.tvCarPrice.setTextColor(mContext.getResources().getColor(
                        R.color.aColorOriange2));
                holder.tvUnit.setTextColor(mContext.getResources().getColor(
                        R.color.aColorOriange2));
                holder.tvDate.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray4));
            } else {
                holder.tvCarName.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray1));
                holder.tvCarSpec.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray2));
                holder.tvCarMileage.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray2));
                holder.tvCarPrice.setTextColor(mContext.getResources().getColor(
                        R.color.aColorOriange1));
                holder.tvUnit.setTextColor(mContext.getResources().getColor(
                        R.color.aColorOriange1));
                holder.tvDate.setTextColor(mContext.getResources().getColor(
                        R.color.aColorGray2));
            }
        }
    }

    /**
     * Appends service labels in a fixed order, one for each flag equal to 1; bindData relies on
     * this order when it picks the insertion index and the display limit.
     */
    private void addServiceTags(List<String> texts,
                                     ShareCarBean.Result.CarInfo carInfo) {
        if (carInfo.getIsbailcar() == 1) {
            texts.add("保障");
        }
        if (carInfo.getCreditid() == 1) {
            texts.add("认证");
        }
        if (carInfo.getExtrepair() == 1) {
            texts.add("延保");
        }
        if (carInfo.getHaswarranty() == 1) {
            texts.add("质保");
        }
    }

    private final class ViewHolder {
        private ImageView ivCar;
        private TextView tvCarState;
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
