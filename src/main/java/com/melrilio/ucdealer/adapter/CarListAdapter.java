/*
 * Binds CarInfoBean rows into car_list_item views for a car list. mState picks which status panel,
 * image source, price style and action buttons each row shows, and mPersonCenterMode (2 or any
 * other value) picks between the merchant and person button sets. Each row has a SlidingLayout
 * that the plus area slides open to show up to three buttons; slidingMap, opendPosition and
 * openBtn are shared across rows so that opening one row closes the others and recycled views are
 * restored correctly. Row actions go to the ButtonClickListener host, destructive ones after a
 * confirm dialog, and modify actions wait until the close animation has played. Some panel actions
 * instead launch ModifyCarActivity for a result.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.salecar.CarListFragment;
import com.melrilio.ucdealer.activity.salecar.ModifyCarActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.db.ProvinceDb;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.SlidingLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on AbsListAdapter for mContext and getItem(position); every row is bound against the item
 * at the position passed to getView.
 */
public class CarListAdapter extends AbsListAdapter<CarInfoBean> {

    /**
     * Mode codes passed through onConfirm to closeListItem. 11 and 21 end in btnModifyServer, and
     * 12 and 22 end in btnModifyLocal. Any other value, such as the 0 used by sold, refresh,
     * release and delete buttons, only closes the row without a modify callback.
     */
    private final int MODE_MERCHANT_MODIFYSERVER = 11;
    private final int MODE_MERCHANT_MODIFYLOCAL = 12;
    private final int MODE_PERSON_MODIFYSERVER = 21;
    private final int MODE_PERSON_MODIFYLOCAL = 22;

    /**
     * Receives every row action; it is called without a null check, so it must be set whenever a
     * button can be clicked.
     */
    private final ButtonClickListener mClickListener;
    /**
     * Maps a list position to the SlidingLayout last bound for it. Because views are recycled,
     * several positions can point to the same SlidingLayout, and entries are only ever added or
     * overwritten, never removed.
     */
    private final HashMap<Integer, SlidingLayout> slidingMap;

    /**
     * The value 2 selects showMerchantCurButton and merchant-only detail clicks; any other value
     * selects showPersonCurButton.
     */
    private final int mPersonCenterMode;
    /**
     * Position whose row is currently slid open, or -1 for none; getView reads it to reopen or
     * close a recycled row without animation.
     */
    private int opendPosition = -1;

    /**
     * Plus button of the row last opened, reset to the plus icon when a different row is opened.
     */
    private ImageButton openBtn;

    /**
     * Turns a province id and city id into a display name that getView splits on "-".
     */
    private final ProvinceDb mProvinceDb = new ProvinceDb();

    /**
     * The mode and listener are fixed for the adapter's lifetime; only mState can change
     * afterwards.
     */
    public CarListAdapter(Context context, int personCenterMode,
                          ButtonClickListener listener) {
        super(context);
        slidingMap = new HashMap<Integer, SlidingLayout>();
        this.mPersonCenterMode = personCenterMode;
        this.mClickListener = listener;
    }

    /**
     * List status selector read on every bind. The code handles values 1 to 6, and any other value
     * shows no status panel and no buttons.
     */
    private int mState;

    /**
     * notifyDataSetChanged makes every visible row rebind, so panels, buttons and slide offsets
     * switch to the new state at once.
     */
    public void setState(int state) {
        mState = state;
        notifyDataSetChanged();
    }

    /**
     * Inflates or reuses a row, then sets every state-dependent view explicitly, since a recycled
     * view may carry another state's settings. The binding order is status panel, image, price,
     * name, city, click listeners, button set, and finally the open or closed slide position.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarInfoBean carInfo = getItem(position);
        ViewHolder viewHolder;

        // The first bind inflates the layout and caches all child lookups in a ViewHolder stored
        // as the view's tag; later binds only read the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.car_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.layout_onsale = (LinearLayout) convertView.findViewById(R.id.layout_onsale);
            viewHolder.xiajia = (TextView) convertView.findViewById(R.id.xiajia);
            viewHolder.yishou = (TextView) convertView.findViewById(R.id.yishou);
            viewHolder.yanchangzaishou = (TextView) convertView.findViewById(R.id.yanchangzaishou);
            viewHolder.shezhituijian = (TextView) convertView.findViewById(R.id.shezhituijian);
            //原因
            viewHolder.tv_errortext = (TextView) convertView.findViewById(R.id.list_item_tv_errortext);
            //销售姓名
            viewHolder.tv_salesname = (TextView) convertView.findViewById(R.id.list_item_tv_salesname);
            //还有几天下架
            viewHolder.tv_validdate = (TextView) convertView.findViewById(R.id.list_item_tv_validdate);
            //行驶公里/上牌时间
            viewHolder.tv_drivemileage = (TextView) convertView.findViewById(R.id.list_item_tv_drivemileage);
            // 浏览次数
            viewHolder.tv_scanNum = (TextView) convertView.findViewById(R.id.list_item_tv_scanNum);

            // 车辆图片
            viewHolder.ivCar = (ImageView) convertView.findViewById(R.id.list_item_iv_car);
            // 出售价格
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.list_item_tv_price);
            // 车辆名称
            viewHolder.tvCarName = (TextView) convertView.findViewById(R.id.list_item_tv_carname);
            // 城市
            viewHolder.tvCity = (TextView) convertView.findViewById(R.id.list_item_tv_city);
            viewHolder.iBtnAction = (ImageButton) convertView.findViewById(R.id.list_item_ibtn_action);
            viewHolder.relaDetailContain = (LinearLayout) convertView.findViewById(R.id.list_item_ll_detail_contain);
            // 加号部分
            viewHolder.relaDetailContain2 = (RelativeLayout) convertView.findViewById(R.id.list_item_rela_contain2);
            // 第一个按钮
            viewHolder.btnFirst = (Button) convertView.findViewById(R.id.list_item_btn_first);
            // 第二个按钮
            viewHolder.btnSecond = (Button) convertView.findViewById(R.id.list_item_btn_second);
            // 第三个按钮
            viewHolder.btnThird = (Button) convertView.findViewById(R.id.list_item_btn_third);
            // SlideingLayout用于滑动
            viewHolder.slidingLayout = (SlidingLayout) convertView.findViewById(R.id.list_item_slide_layout);

            viewHolder.iv_one = (ImageView) convertView.findViewById(R.id.list_item_iv_one);
            viewHolder.iv_two = (ImageView) convertView.findViewById(R.id.list_item_iv_two);
            viewHolder.btnDel = (Button) convertView.findViewById(R.id.del);
            viewHolder.iv_three = (ImageView) convertView.findViewById(R.id.list_item_iv_three);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The recommend label is grey and not clickable unless isrecommend is exactly "0", so a
        // null value also greys it out.
        if (!("0".equals(carInfo.getIsrecommend()))) {
            viewHolder.shezhituijian.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
            viewHolder.shezhituijian.setClickable(false);
        } else {
            viewHolder.shezhituijian.setTextColor(mContext.getResources().getColor(R.color.kColorGray1));
            viewHolder.shezhituijian.setClickable(true);
        }

        //销售姓名
        if (carInfo.getSalesPersonBean() != null && carInfo.getSalesPersonBean().getSalesName() != null) {
            viewHolder.tv_salesname.setText(carInfo.getSalesPersonBean().getSalesName());
        } else {
            viewHolder.tv_salesname.setText("");
        }
        //还有几天下架
        viewHolder.tv_validdate.setText(carInfo.getValiddate());
        //行驶公里/上牌时间
        viewHolder.tv_drivemileage.setText(carInfo.getDriveMileage() + "万公里/" + carInfo.getFirstRegtime());

        // This panel is looked up on every bind rather than cached in the ViewHolder.
        LinearLayout layout_xiajia = (LinearLayout) convertView.findViewById(R.id.layout_xiajia);
        // 浏览次数数据
        viewHolder.tv_scanNum.setText("浏览" + carInfo.getViews() + "次");

        // All three optional panels are hidden first, and then at most one is shown for the
        // current state, so switching states never leaves two panels visible.
        viewHolder.tv_errortext.setVisibility(View.GONE);
        layout_xiajia.setVisibility(View.GONE);
        viewHolder.layout_onsale.setVisibility(View.GONE);
        // State 4 shows the reason text and hides the plus area, which showMerchantCurButton and
        // showPersonCurButton make visible again only in some states.
        if (mState == 4) {
            viewHolder.tv_errortext.setVisibility(View.VISIBLE);
            viewHolder.tv_errortext.setText("　　原因:" + carInfo.getErrorText());
            viewHolder.relaDetailContain2.setVisibility(View.GONE);
        } else if (mState == 1) {
            viewHolder.layout_onsale.setVisibility(View.VISIBLE);
            // The expiry is parsed as "yyyy-MM-dd HH:mm:ss" and shown as whole days from today,
            // for example 还有3天下架 when it falls three calendar days ahead. On a ParseException the
            // raw string and its colour are left unchanged.
            String date = viewHolder.tv_validdate.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = sdf.parse(date);
                viewHolder.tv_validdate.setText("还有" + getGapCount(new Date(), d) + "天下架");
                viewHolder.tv_validdate.setTextColor(mContext.getResources().getColor(R.color.kColorOrange));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The three panel actions open ModifyCarActivity with state 1, 2 or 3 respectively.
            // Listeners are set again on every bind, so they always capture this bind's carInfo.
            viewHolder.xiajia.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCarModyActivity(carInfo, 1);
                }
            });
            viewHolder.yishou.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCarModyActivity(carInfo, 2);
                }
            });
            viewHolder.yanchangzaishou.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCarModyActivity(carInfo, 3);
                }
            });
            viewHolder.shezhituijian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recommend flag is checked again at click time, so a car already
                    // recommended sends no setRecommend call.
                    if ("0".equals(carInfo.getIsrecommend())) {
                        mClickListener.setRecommend(carInfo, position);
                    }
                }
            });
        } else if (mState == 5) {
            layout_xiajia.setVisibility(View.VISIBLE);
            TextView chongxinfabu = (TextView) convertView.findViewById(R.id.chongxinfabu);
            TextView gaiweiyishou = (TextView) convertView.findViewById(R.id.gaiweiyishou);
            chongxinfabu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.btnRelease(carInfo);
                }
            });
            gaiweiyishou.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCarModyActivity(carInfo, 2);
                }
            });
        }
        // 车辆图片数据
        String urls;
        // State 6 rows take their picture from the big image URLs after
        // CommonUtil.httpPathFormatReverse; all other states use the thumbnail list.
        if (mState == 6) {
            urls = CommonUtil.httpPathFormatReverse(String.valueOf(carInfo
                    .getBigImgUrls()));
        } else {
            urls = carInfo.getThumbImageUrls();
        }


        String url = "";

        if (urls != null) {
            // Only the first comma-separated entry is used; for example "a.jpg,b.jpg" gives
            // "a.jpg", and a string without a comma is used whole.
            url = urls.split(",")[0];// 默认显示图库中的第一张图片
        }

        // With no URL, the image is cleared and the nocar background shown, so a recycled row does
        // not show another car's picture.
        if ((url == null) || ("".equals(url)) || (url.length() == 0)) {
            viewHolder.ivCar.setImageDrawable(null);
            viewHolder.ivCar.setBackgroundResource(R.drawable.nocar);
        } else {
            // Loading starts only while the host Activity exists and is not finishing; otherwise
            // the ImageView is left as it was.
            if (mContext != null && mContext instanceof Activity
                    && !((Activity) mContext).isFinishing()) {

                ImageLoader.display((Activity) mContext, url,
                        R.drawable.display_load, viewHolder.ivCar);
            }
        }

        // INVISIBLE rather than GONE keeps the view count's space, so the row layout does not
        // shift between states.
        if (mState == 3 || mState == 4 || mState == 6) {

            viewHolder.tv_scanNum.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_scanNum.setVisibility(View.VISIBLE);
        }

        // 出售价格数据
        viewHolder.tvPrice.getPaint().setFakeBoldText(true);
        // In state 6 a non-empty price is parsed as a float, formatted by
        // CommonUtil.formatFloat2Point and wrapped in an orange font tag. Any exception, not only
        // a parse error, shows ￥--万 instead.
        if (!TextUtils.isEmpty(carInfo.getBookPrice()) && mState == 6) {
            try {
                viewHolder.tvPrice.setText(Html.fromHtml("<font color=#ff9913>"
                        + "￥"
                        + CommonUtil.formatFloat2Point(Float.valueOf(
                        carInfo.getBookPrice()).floatValue())
                        + "万</font>"));
            } catch (Exception e) {
                viewHolder.tvPrice
                        .setText(Html.fromHtml("<font color=#ff9913>￥--万</font>"));
            }

        } else if (!TextUtils.isEmpty(carInfo.getBookPrice()) && !TextUtils.isEmpty(carInfo.getBookPrice().trim())) {
            try {
                viewHolder.tvPrice.setText(Html.fromHtml("￥"
                        + CommonUtil
                        .formatFloat2Point(Float.valueOf(carInfo.getBookPrice())) + "万"));
            } catch (NumberFormatException e) {
                viewHolder.tvPrice.setText(Html.fromHtml("￥--万"));
            }
        }
        // 车辆名称数据
        if ((carInfo.getSeriesName() != null) && (carInfo.getSeriesName().length() != 0)
                && (carInfo.getProductName() != null) && (carInfo.getProductName().length() != 0)) {
            viewHolder.tvCarName.setText(carInfo.getSeriesName() + " " + carInfo.getProductName());
        } else if ((carInfo.getCarName() != null) && (carInfo.getCarName().length() != 0)) {
            viewHolder.tvCarName.setText(carInfo.getCarName());
        } else {
            viewHolder.tvCarName.setText("暂无车辆信息");
        }
        // Gearbox gets two trailing spaces and displacement gets an "L" suffix, and both are
        // appended directly to the name already set. For example, series "S", product "P", gearbox
        // "AT" and displacement "2.0" give "S PAT  2.0L".
        String strGearBox = "";
        String strDisplacement = "";
        if ((carInfo.getGearbox() != null) && (carInfo.getGearbox() != null)
                && (carInfo.getGearbox().length() != 0)) {
            strGearBox = carInfo.getGearbox() + "  ";
        }
        if ((carInfo.getDisplacement() != null) && (carInfo.getDisplacement() != null)
                && (carInfo.getDisplacement().length() != 0)) {
            strDisplacement = carInfo.getDisplacement() + "L";
        }
        viewHolder.tvCarName.setText(viewHolder.tvCarName.getText().toString() + strGearBox + strDisplacement);
        // 城市数据
        String name = mProvinceDb.getNameByPCid(carInfo.getProvinceId(),
                carInfo.getCityId());
        String[] strs = name.split("-");
        if (strs.length > 1) {
            viewHolder.tvCity.setText(strs[1]);
        } else if (strs.length > 0) {
            viewHolder.tvCity.setText(strs[0]);
        } else {
            viewHolder.tvCity.setText("--");
        }

        // A tap on the detail area always logs an analytics event. Only merchant mode then
        // dispatches: states 1, 3 and 4 call btnModifyServer, state 6 calls btnModifyLocal, and
        // other states do nothing further.
        viewHolder.relaDetailContain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticAgent.cCarlistItemClick(mContext, mState, mPersonCenterMode, carInfo);
                if (mPersonCenterMode == 2) {
                    switch (mState) {
                        case 1:
                            mClickListener.btnModifyServer(carInfo, position);
                            break;
                        case 3:
                            mClickListener.btnModifyServer(carInfo, position);
                            break;
                        case 4:
                            mClickListener.btnModifyServer(carInfo, position);
                            break;
                        case 6:
                            mClickListener.btnModifyLocal(getItem(position), position);
                            break;
                    }
                }
                v.setPressed(true);
            }

        });
        // The button set and slide offset for the current state are configured on every bind,
        // before the plus listener can toggle the row.
        if (mPersonCenterMode == 2) {
            showMerchantCurButton(viewHolder, position);
        } else {
            showPersonCurButton(viewHolder, position);
        }
        // Records which SlidingLayout currently shows this position, so later plus clicks and
        // onConfirm can reach it by position.
        slidingMap.put(position, viewHolder.slidingLayout);
        final ViewHolder holder = viewHolder;
        // The listener uses a final copy of the holder so it acts on this row's views.
        viewHolder.relaDetailContain2
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buttons are configured again at click time because the plus area's
                        // width may have changed since the bind.
                        if (mPersonCenterMode == 2) {
                            //显示按钮
                            showMerchantCurButton(holder, position);
                        } else {
                            showPersonCurButton(holder, position);
                        }

                        // The test does not depend on index, so either every recorded layout is
                        // closed or none is. Clicking a row other than the open one closes them
                        // all and resets the previously open plus icon; clicking the open row
                        // leaves the others alone.
                        Set<Integer> set = slidingMap.keySet();
                        Iterator<Integer> iter = set.iterator();
                        while (iter.hasNext()) {
                            Integer index = iter.next();
                            if (opendPosition != position) {
                                if (openBtn != null) {
                                    openBtn.setImageResource(R.drawable.list_add_btn);
                                }

                                slidingMap.get(index).quickClose();
                            }
                        }
                        // toggle returning true means the row slid open: the rotate-open animation
                        // plays and this row becomes opendPosition and openBtn. Otherwise
                        // closeListItem runs with mode 0, so no modify callback follows.
                        if (slidingMap.get(position).toggle()) {//展开
                            openListItem(holder, position);
                            opendPosition = position;
                            openBtn = holder.iBtnAction;
                        } else {//关闭
                            closeListItem(holder, position, 0);
                            opendPosition = -1;
                            openBtn = null;
                        }
                    }

                });
        // Restores the open or closed position instantly on rebind, since a recycled SlidingLayout
        // may still be in the state of its previous row.
        if (opendPosition == position) {
            viewHolder.iBtnAction.setImageResource(R.drawable.list_exit_btn);
            viewHolder.slidingLayout.quickOpen();
        } else {
            viewHolder.iBtnAction.setImageResource(R.drawable.list_add_btn);
            viewHolder.slidingLayout.quickClose();
        }

        return convertView;
    }

    /**
     * 展示“|”按钮按下时的按钮状态 商家中心
     */
    private void showMerchantCurButton(final ViewHolder holder, final int position) {
        final CarInfoBean carInfo = getItem(position);
        int openWidth = CommonUtil.getScreenWidth(mContext) - holder.relaDetailContain2.getWidth();
        int openHeight = (int) mContext.getResources().getDimension(R.dimen.carlist_item_height);
        switch (mState) {
            case 1:
                // State 1 shows mark-as-sold (after a dialog), modify and refresh. btnFirst is
                // made visible again because a recycled view may have hidden it in state 3 or 6.
                holder.relaDetailContain2.setVisibility(View.VISIBLE);
                holder.btnFirst.setVisibility(View.VISIBLE);
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnFirst.setText("标为已售");
                holder.btnSecond.setText("修改");
                holder.btnThird.setText("刷新");
                LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(openWidth / 3, openHeight);
                holder.btnFirst.setLayoutParams(paramsLL);
                holder.btnThird.setLayoutParams(paramsLL);
                holder.btnSecond.setLayoutParams(paramsLL);
                holder.btnThird.setLayoutParams(paramsLL);

                holder.btnFirst.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否标为已售", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                // The row is closed before the listener is told, so the slide
                                // state is settled whichever way the host refreshes the list.
                                onConfirm(holder, position, 0);
                                mClickListener.setSold(carInfo);
                            }

                        }, null);
                    }
                });
                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);

                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, 0);
                        mClickListener.btnRefresh(carInfo);
                    }
                });
                break;
            // State 2 hides the plus area, so these rows offer no slide-out buttons.
            case 2:
                holder.relaDetailContain2.setVisibility(View.GONE);
                break;
            // State 3 hides btnFirst and splits the width between modify and a delete that needs
            // confirmation.
            case 3:
                holder.relaDetailContain2.setVisibility(View.VISIBLE);
                holder.slidingLayout.initScrollOffset(openWidth);
                holder.btnFirst.setVisibility(View.GONE);
                holder.btnSecond.setVisibility(View.VISIBLE);
                holder.btnThird.setVisibility(View.VISIBLE);
                holder.btnSecond.setText("修改");
                holder.btnThird.setText("删除");
                LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(ll_params2);
                holder.btnThird.setLayoutParams(ll_params2);

                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);

                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelServer(carInfo);
                            }

                        }, null);
                    }
                });

                break;
            // State 4 shows view reason, which calls btnSee directly without closing the row, plus
            // modify and a delete that needs confirmation.
            case 4:
                holder.relaDetailContain2.setVisibility(View.VISIBLE);
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnFirst.setVisibility(View.VISIBLE);
                holder.btnSecond.setVisibility(View.VISIBLE);
                holder.btnThird.setVisibility(View.VISIBLE);

                holder.btnFirst.setText("查看原因");
                holder.btnSecond.setText("修改");
                holder.btnThird.setText("删除");
                LinearLayout.LayoutParams paramsLL1 = new LinearLayout.LayoutParams(openWidth / 3, openHeight);
                holder.btnFirst.setLayoutParams(paramsLL1);
                holder.btnSecond.setLayoutParams(paramsLL1);
                holder.btnThird.setLayoutParams(paramsLL1);

                holder.btnFirst.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.btnSee(carInfo);

                    }
                });
                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelServer(carInfo);
                            }

                        }, null);
                    }
                });
                break;
            // This method is called only when mPersonCenterMode is 2, so the re-release button is
            // shown. It sits next to a modify button that goes through MODE_MERCHANT_MODIFYSERVER.
            case 5:
                holder.slidingLayout.initScrollOffset(openWidth);
                if (mPersonCenterMode == 2) {
                    holder.btnSecond.setVisibility(View.VISIBLE);
                    holder.btnSecond.setText("重新发布");
                } else {
                    holder.btnSecond.setVisibility(View.GONE);
                }
                holder.btnThird.setText("修改");
                LinearLayout.LayoutParams paramsLL2 = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(paramsLL2);
                holder.btnThird.setLayoutParams(paramsLL2);

                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, 0);
                        mClickListener.btnRelease(carInfo);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);
                    }
                });
                break;
            // State 6 offers a local delete after confirmation and continue-editing, which reaches
            // btnModifyLocal through MODE_MERCHANT_MODIFYLOCAL.
            case 6:
                holder.relaDetailContain2.setVisibility(View.VISIBLE);

                Log.i("", "vvvvvvvvvv-------===-=-=-=-=-=-ddd");
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnSecond.setVisibility(View.VISIBLE);
                holder.btnFirst.setVisibility(View.GONE);

                holder.btnSecond.setText("删除");
                holder.btnThird.setText("继续填写");
                LinearLayout.LayoutParams ll_papams = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(ll_papams);
                holder.btnThird.setLayoutParams(ll_papams);

                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelLocal(carInfo, position);
                            }

                        }, null);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYLOCAL);

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 展示“|”按钮按下时的按钮状态 个人中心
     */
    private void showPersonCurButton(final ViewHolder holder, final int position) {
        final CarInfoBean carInfo = getItem(position);
        int openWidth = CommonUtil.getScreenWidth(mContext) - holder.relaDetailContain2.getWidth();
        int openHeight = (int) mContext.getResources().getDimension(R.dimen.carlist_item_height);
        switch (mState) {
            // State 1 offers mark-as-sold after a dialog, and a modify button that uses the
            // merchant server mode constant; that constant leads to the same btnModifyServer
            // callback as MODE_PERSON_MODIFYSERVER.
            case 1:
                holder.slidingLayout.initScrollOffset(openWidth);
                holder.btnSecond.setText("标为已售");
                holder.btnThird.setText("修改");
                LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(paramsLL);
                holder.btnThird.setLayoutParams(paramsLL);
                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否标为已售", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.setSold(carInfo);
                            }

                        }, null);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);

                    }
                });

                break;
            case 2:
                holder.relaDetailContain2.setVisibility(View.GONE);
                break;
            // State 3 offers modify and a delete that needs confirmation, each half of openWidth.
            case 3:
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnSecond.setText("修改");
                holder.btnThird.setText("删除");
                LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(ll_params2);
                holder.btnThird.setLayoutParams(ll_params2);

                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);

                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelServer(carInfo);
                            }

                        }, null);
                    }
                });

                break;
            // State 4 divides openWidth into thirds for view reason, modify, and a delete that
            // needs confirmation.
            case 4:
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnFirst.setText("查看原因");
                holder.btnSecond.setText("修改");
                holder.btnThird.setText("删除");
                LinearLayout.LayoutParams paramsLL1 = new LinearLayout.LayoutParams(openWidth / 3, openHeight);
                holder.btnFirst.setLayoutParams(paramsLL1);
                holder.btnSecond.setLayoutParams(paramsLL1);
                holder.btnThird.setLayoutParams(paramsLL1);

                holder.btnFirst.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.btnSee(carInfo);

                    }
                });
                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_MERCHANT_MODIFYSERVER);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelServer(carInfo);
                            }

                        }, null);
                    }
                });
                break;
            // State 5 offers a single modify button sized to the full open width.
            case 5:
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnThird.setText("修改");
                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(openWidth / 1, openHeight);
                holder.btnThird.setLayoutParams(ll_params);

                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_PERSON_MODIFYSERVER);

                    }
                });
                break;
            // State 6 offers a local delete after confirmation and continue-editing through
            // MODE_PERSON_MODIFYLOCAL.
            case 6:
                holder.slidingLayout.initScrollOffset(openWidth);

                holder.btnSecond.setText("删除");
                holder.btnThird.setText("继续填写");

                LinearLayout.LayoutParams ll_Params = new LinearLayout.LayoutParams(openWidth / 2, openHeight);
                holder.btnSecond.setLayoutParams(ll_Params);
                holder.btnThird.setLayoutParams(ll_Params);

                holder.btnSecond.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDialog(mContext, "是否确认删除", "确认", "取消", new DialogUtil.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick() {
                                onConfirm(holder, position, 0);
                                mClickListener.btnDelLocal(carInfo, position);
                            }

                        }, null);
                    }
                });
                holder.btnThird.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(holder, position, MODE_PERSON_MODIFYLOCAL);

                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Plays the rotate-open animation on the plus button and swaps its icon to the exit icon.
     */
    private void openListItem(ViewHolder holder, int position) {
        holder.iBtnAction.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.list_add_rotate_open));
        holder.iBtnAction.setImageResource(R.drawable.list_exit_btn);
    }

    /**
     * Plays the rotate-close animation and swaps the icon back at once. The modify callback for
     * mode is scheduled on a java.util.Timer 600 ms later so the edit screen opens after the
     * animation. It runs on the Timer's own thread, and getItem(position) is read when the timer
     * fires, not when the row is closed.
     */
    public void closeListItem(ViewHolder holder, final int position, final int mode) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.list_add_rotate_close);
        final Timer mTimer = new Timer();
        // 等关闭动画结束后再回调修改
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Modes 11 and 21 reach btnModifyServer, and 12 and 22 reach btnModifyLocal; any
                // other mode schedules a task that only cancels its timer.
                if (mode == MODE_MERCHANT_MODIFYSERVER || mode == MODE_PERSON_MODIFYSERVER) {
                    mClickListener.btnModifyServer(getItem(position), position);
                } else if (mode == MODE_MERCHANT_MODIFYLOCAL || mode == MODE_PERSON_MODIFYLOCAL) {
                    mClickListener.btnModifyLocal(getItem(position), position);
                }
                // Cancelling after the single run ends the Timer's thread, so each close creates
                // exactly one short-lived timer.
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }
        }, 600);
        holder.iBtnAction.startAnimation(anim);
        holder.iBtnAction.setImageResource(R.drawable.list_add_btn);
    }

    /**
     * 计算两个时间差，返回的是的天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
                .getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Closes a row after a button action: closeListItem animates and schedules the modify callback
     * for mode, then toggle slides the layout. Because the row is open at this point, toggle
     * normally closes it and opendPosition becomes -1.
     */
    private void onConfirm(ViewHolder holder, int position, int mode) {
        closeListItem(holder, position, mode);
        if (slidingMap.get(position).toggle()) {
            opendPosition = position;
        } else {
            opendPosition = -1;
        }
    }

    /**
     * Child view lookups cached once per inflated row and stored as the row's tag; getView reuses
     * them on every rebind.
     */
    public class ViewHolder {
        private LinearLayout layout_onsale;
        private TextView xiajia;
        private TextView yishou;
        private TextView yanchangzaishou;
        private TextView shezhituijian;

        private TextView tv_errortext;         //原因
        private TextView tv_salesname;          //销售姓名
        private TextView tv_validdate;         //多少天后下架
        private TextView tv_drivemileage;      //行驶公里/上牌时间
        private TextView tv_scanNum;            // 浏览次数
        private ImageView ivCar;                // 车辆图片
        private TextView tvPrice;               // 出售价格
        private TextView tvCarName;             // 车辆名称
        private TextView tvCity;                // 城市名称
        private ImageButton iBtnAction;         // 动作添加按钮
        private LinearLayout relaDetailContain; //可点击部分详情
        private RelativeLayout relaDetailContain2;// 加号点击部分
        private Button btnFirst;                // 第一按钮
        private Button btnSecond;               // 第二按钮
        private Button btnThird;                // 第三按钮
        private SlidingLayout slidingLayout;
        private ImageView iv_one;
        private ImageView iv_two;
        private Button btnDel;
        private ImageView iv_three;
    }

    /**
     * Starts ModifyCarActivity with the bean under "carinfo" and the int action under "state"; the
     * callers pass 1, 2 or 3. The result is delivered to the host Activity with
     * CarListFragment.REQUEST_CODE_CAR_MODIFY, and mContext must be an Activity or the cast throws
     * ClassCastException.
     */
    private void startCarModyActivity(CarInfoBean carInfo, int state) {
        Intent intent = new Intent(mContext, ModifyCarActivity.class);
        intent.putExtra("carinfo", carInfo);
        intent.putExtra("state", state);
        ((Activity) mContext).startActivityForResult(intent, CarListFragment.REQUEST_CODE_CAR_MODIFY);
    }

    /**
     * Host callbacks for row actions. The Local variants, btnDelLocal and btnModifyLocal, are
     * called only from state 6 rows, and the Server variants from the other states.
     * btnModifyServer and btnModifyLocal may arrive on a Timer thread through closeListItem.
     */
    public interface ButtonClickListener {
        public void setRecommend(CarInfoBean carInfo, int position);

        public void btnSee(CarInfoBean carInfo);

        public void btnModifyServer(CarInfoBean carInfo, int position);

        public void btnDelServer(CarInfoBean carInfo);

        public void btnDelLocal(CarInfoBean carInfo, int position);

        public void btnModifyLocal(CarInfoBean carInfo, int position);

        public void btnRelease(CarInfoBean carInfo);

        public void btnRefresh(CarInfoBean carInfo);

        public void setSold(CarInfoBean carInfo);
    }
}
