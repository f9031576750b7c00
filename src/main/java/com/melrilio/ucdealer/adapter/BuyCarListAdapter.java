/*
 * Binds a list of used-car records to list rows that can be swiped, each with a front card and an
 * action panel inside a horizontal scroll view. getView inflates or recycles a row, caches its
 * child views in a ViewHolder and fills them in bindData. One touch listener, shared by every row,
 * turns a short press into an item click and a horizontal drag into the row snapping open or
 * closed. Opening a row with a leftward drag shows the car's configuration cells, taken from a
 * cache keyed by product or fetched over HTTP and parsed with Gson, and setConfigTv then colours
 * the cells. The holder's car and position fields let the touch listener and the network callback
 * act on whichever item a recycled row shows at that moment.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarConfigurationBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<CarInfoBean> mCarInfoBeanList;
    private ListView mListView;
    /**
     * Configuration lists keyed by product id written as a decimal string. Only a successful
     * getCarConfig puts entries, and nothing in this class removes them, so each product is
     * fetched at most once per adapter once its result arrives.
     */
    private Map<String, ArrayList<CarConfigurationBean>> mCarConfigs = new HashMap<>();
    /**
     * The last row whose touch took the drag path. The next press on any row, including the same
     * row, scrolls it back to closed.
     */
    private ViewHolder mFrontHolder;
    /**
     * Screen width in pixels, read once in the constructor and applied to every inflated row's
     * front layout.
     */
    private int mScreentWidth;

    /**
     * The context must be an Activity, because the cast below throws otherwise. The list is kept
     * by reference, so setList and addList change the caller's list.
     */
    public BuyCarListAdapter(Context context, List<CarInfoBean> carInfoBeanList, ListView listView) {
        this.mContext = context;
        this.mCarInfoBeanList = carInfoBeanList;
        this.mListView = listView;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreentWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 when the list is null.
        return mCarInfoBeanList == null ? 0 : (mCarInfoBeanList.size() == 0 ? 0 : mCarInfoBeanList.size());
    }

    @Override
    public CarInfoBean getItem(int i) {
        // Returns null only for a null list. An index outside the list still throws from List.get.
        return mCarInfoBeanList == null ? null : mCarInfoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (mCarInfoBeanList != null && mCarInfoBeanList.size() > i) {
            ViewHolder holder;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.buycar_list_item, null);
                holder = new ViewHolder();
                bindView(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            bindData(i, holder);
            view.setOnTouchListener(mOnTouchListener);
        }
        return view;
    }

    /**
     * Looks up each child view once per inflated row so that rebinding never repeats findViewById.
     */
    private void bindView(ViewHolder holder, View view) {
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.buycar_list_item_RelativeLayout);
        relativeLayout.getLayoutParams().width = mScreentWidth;
        holder.ivCar = (ImageView) view.findViewById(R.id.iv_car);
        holder.txtCarState = (TextView) view.findViewById(R.id.txt_car_state);
        holder.tvCarName = (TextView) view.findViewById(R.id.txt_brand);
        holder.tvCarSpec = (TextView) view.findViewById(R.id.txt_spec);
        holder.tvCarMileage = (TextView) view.findViewById(R.id.txt_mile_year);
        holder.tvCarPrice = (TextView) view.findViewById(R.id.txt_price);
        holder.tv1 = (TextView) view.findViewById(R.id.textview_1);
        holder.tv2 = (TextView) view.findViewById(R.id.textview_2);
        holder.tv3 = (TextView) view.findViewById(R.id.textview_3);
        holder.tv4 = (TextView) view.findViewById(R.id.textview_4);
        holder.tvNew = (TextView) view.findViewById(R.id.txt_isnew);
        holder.tvUnit = (TextView) view.findViewById(R.id.txt_unit);
        holder.tvDate = (TextView) view.findViewById(R.id.txt_mile_date);
        holder.hSView = (HorizontalScrollView) view
                .findViewById(R.id.hsv);
        holder.swipe_back = view.findViewById(R.id.swipe_back);
        holder.tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        // Stores the layout's initial loading text in the tag, so getCarConfig can restore it
        // after onError has replaced it with the failure text.
        holder.tv_loading.setTag(holder.tv_loading.getText());
        holder.tv_c1 = (TextView) view.findViewById(R.id.tv_c1);
        holder.tv_c2 = (TextView) view.findViewById(R.id.tv_c2);
        holder.tv_c3 = (TextView) view.findViewById(R.id.tv_c3);
        holder.tv_c4 = (TextView) view.findViewById(R.id.tv_c4);
        holder.tv_c5 = (TextView) view.findViewById(R.id.tv_c5);
        holder.tv_c6 = (TextView) view.findViewById(R.id.tv_c6);
        holder.tv_c7 = (TextView) view.findViewById(R.id.tv_c7);
        holder.tv_c8 = (TextView) view.findViewById(R.id.tv_c8);
    }

    /**
     * Fills every visible field of a recycled row from the item at position, and resets state a
     * previous item may have left, such as tags, colours and scroll offset. A null item leaves the
     * row untouched.
     */
    private void bindData(int position, ViewHolder viewHolder) {
        CarInfoBean car = getItem(position);
        if (car != null) {
            viewHolder.carInfoBean = car;
            viewHolder.position = position;
            String thumpImageUrl = car.getThumbImageUrls();
            if (TextUtils.isEmpty(thumpImageUrl)) {
                viewHolder.ivCar.setImageResource(R.drawable.display_unupload);
            } else {
                // Keeps only the first URL of a comma-separated list, for example "a.jpg,b.jpg"
                // becomes "a.jpg". A comma at index 0 or 1 is not split.
                if (thumpImageUrl.indexOf(",") > 1) {
                    String[] s = thumpImageUrl.split(",");
                    thumpImageUrl = s[0];
                }
                if (mContext != null) {
                    ImageLoader.display(mContext, thumpImageUrl,
                            R.drawable.display_load, viewHolder.ivCar);
                }
            }

            // Only dealer type 5 shows the state label. INVISIBLE keeps its space in the layout,
            // while GONE would not.
            if (car.getDealerType() == 5) {
                viewHolder.txtCarState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtCarState.setVisibility(View.INVISIBLE);
            }

            // Without a series name, the trimmed car name is split at its first space. For example
            // "Brand X 2.0" shows "Brand" as the name and "X 2.0" as the spec. A null car name
            // leaves the previous row's text.
            if (TextUtils.isEmpty(car.getSeriesName())) {
                if (car.getCarName() != null) {
                    String carName = car.getCarName().trim();
                    String[] str = carName.split(" ");
                    viewHolder.tvCarName.setText(str[0]);
                    viewHolder.tvCarSpec.setText(carName.substring(
                            str[0].length(), carName.length()).trim());
                }
            } else {
                viewHolder.tvCarName.setText(car.getSeriesName());
                viewHolder.tvCarSpec.setText(car.getSpecName());
            }
            viewHolder.tvDate.setText(car.getCarTimeDes());

            // Float.valueOf throws on a null or non-numeric price, and the catch then shows "--".
            try {
                viewHolder.tvCarPrice.setText(StringCheckUtil
                        .formatFloat2Point(Float.valueOf(car.getBookPrice())));
            } catch (Exception e) {
                viewHolder.tvCarPrice.setText("--");
            }

            // For example, mileage "3.5" and first registration "2015-06" give the formatted
            // mileage, the distance unit, a slash, "2015" and the year suffix. Any failure, such
            // as a null registration date, blanks the field.
            try {
                viewHolder.tvCarMileage
                        .setText(StringCheckUtil
                                .formatFloat2Point(Float.valueOf(car
                                        .getDriveMileage()))
                                + "万公里/"
                                + car.getFirstRegtime().split("-")[0] + "年");
            } catch (Exception e) {
                viewHolder.tvCarMileage.setText("");
            }

            // All four tag views are hidden first, so a recycled row never keeps tags from its
            // previous item beyond those set below.
            TextView[] tvarray = new TextView[]{viewHolder.tv1, viewHolder.tv2, viewHolder.tv3, viewHolder.tv4};
            List<String> tags = new ArrayList<String>();
            tvarray[0].setVisibility(View.GONE);
            tvarray[1].setVisibility(View.GONE);
            tvarray[2].setVisibility(View.GONE);
            tvarray[3].setVisibility(View.GONE);
            // maxTags caps how many tags show and must stay at most 4, the size of tvarray.
            int maxTags = 3;
            // Source type 50 always yields exactly two tags: ownership, then the source tag.
            // Service tags are not added here.
            if (car.getFromtype() == 50) {
                maxTags = 2;
                // from 家家好车，最多显示2个标签
                if (car.getCarBelong() == 1) {
                    tags.add("个人");
                } else {
                    tags.add("商家");
                }
                tags.add("家家好车");

            } else if (car.getFromtype() == 55) {
                // from 家认证
                maxTags = 3;
                addServiceTags(tags, car);
                // The branch tag goes into the third slot when there are two or more service tags,
                // so it stays within the cap of 3. For example, [a, b, c] becomes [a, b, tag, c],
                // and the first three show. With fewer service tags it is appended.
                if (tags.size() >= 2) {
                    tags.add(2, "家认证");
                } else {
                    tags.add("家认证");
                }

            } else {
                // Ownership plus up to four service tags can give five entries, and the loop below
                // shows only the first three.
                maxTags = 3;
                if (car.getCarBelong() == 1) {
                    tags.add("个人");
                } else {
                    tags.add("商家");
                }
                addServiceTags(tags, car);
            }
            // Fills tag views in order and stops at maxTags. Views past the last tag stay hidden
            // from the reset above.
            for (int i = 0; i < tags.size(); i++) {
                if (i == maxTags) {
                    break;
                }
                String tvStr = tags.get(i);
                tvarray[i].setVisibility(View.VISIBLE);
                tvarray[i].setText(tvStr);
                // The two source tags get the orange colour and background, and every other tag
                // gets the grey and white style. Both paths set the style, so recycled views never
                // keep the wrong one.
                if ("家家好车".equals(tvStr) || "家认证".equals(tvStr)) {
                    tvarray[i].setTextColor(mContext.getResources().getColor(R.color.aColorOriange1));
                    tvarray[i].setBackgroundResource(R.drawable.list_icon_round_orange);
                } else {
                    tvarray[i].setTextColor(mContext.getResources().getColor(R.color.aColorGray4));
                    tvarray[i].setBackgroundResource(R.drawable.list_icon_round_white);
                }
            }
            if (car.isNew()) {
                viewHolder.tvNew.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvNew.setVisibility(View.GONE);
            }
            // Cars whose id is in the shared GLANCEDSET get the alternate colour set. Both
            // branches set all six fields, so a recycled row's colours always match its current
            // item.
            if (UsedCarConstants.GLANCEDSET != null
                    && UsedCarConstants.GLANCEDSET.contains(car
                    .getCarId())) {
                viewHolder.tvCarName.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray3));
                viewHolder.tvCarSpec.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray4));
                viewHolder.tvCarMileage.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray4));
                viewHolder.tvCarPrice.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorOriange2));
                viewHolder.tvUnit.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorOriange2));
                viewHolder.tvDate.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray4));
            } else {
                viewHolder.tvCarName.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray1));
                viewHolder.tvCarSpec.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray2));
                viewHolder.tvCarMileage.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray2));
                viewHolder.tvCarPrice.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorOriange1));
                viewHolder.tvUnit.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorOriange1));
                viewHolder.tvDate.setTextColor(mContext.getResources()
                        .getColor(R.color.aColorGray2));
            }
            // A recycled row may still be scrolled open from its previous item, so it is closed
            // here without animation.
            if (viewHolder.hSView.getScrollX() != 0)
                viewHolder.hSView.scrollTo(0, 0);

        }

    }

    /**
     * Appends up to four service tags in a fixed order. That order decides which tags survive the
     * maxTags cut in bindData.
     */
    private void addServiceTags(List<String> tags, CarInfoBean car) {
        if (car.isDeposit()) {
            tags.add("保障");
        }
        if (car.getCreditid() == 1) {
            tags.add("认证");
        }
        if (car.getExtendedrepair() == 1) {
            tags.add("延保");
        }
        if (car.getHaswarranty() == 1) {
            tags.add("质保");
        }
    }

    /**
     * Clears and refills the list passed to the constructor. It does not notify the ListView, so
     * the caller must call notifyDataSetChanged.
     */
    public void setList(List<CarInfoBean> list) {
        mCarInfoBeanList.clear();
        this.addList(list);
    }

    public List<CarInfoBean> getListData() {
        return mCarInfoBeanList;
    }

    public void addList(List<CarInfoBean> list) {
        mCarInfoBeanList.addAll(list);
    }

    /**
     * Holds one row's child views. carInfoBean and position are refreshed on each bind, so the
     * touch listener and network callback see the row's current item rather than the one it had
     * when inflated.
     */
    final class ViewHolder {
        private ImageView ivCar;
        private TextView txtCarState;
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
        private HorizontalScrollView hSView;
        private View swipe_back;
        private TextView tv_loading;
        private TextView tv_c1;
        private TextView tv_c2;
        private TextView tv_c3;
        private TextView tv_c4;
        private TextView tv_c5;
        private TextView tv_c6;
        private TextView tv_c7;
        private TextView tv_c8;
        //用来刷新
        private CarInfoBean carInfoBean;
        //用来refresh
        private int position;
    }

    /**
     * Start and end coordinates and event times of the current gesture. All rows share them, since
     * one listener handles every row.
     */
    private float x1, x2, y1, y2;
    private long z1, z2;
    // 用户触摸动作处理器
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The return value tells Android whether this listener consumed the event. Only the
            // drag path keeps it true, while taps, a drag cancelled for lack of a bound item, and
            // every other action return false.
            boolean isSwipeEnable = true;
            final ViewHolder viewHolder = (ViewHolder) v.getTag();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取当前触摸点的坐标
                    x1 = event.getRawX();
                    y1 = event.getRawY();
                    z1 = event.getEventTime();
                    // 若触摸任意其他卡片，则要关闭之前被用户打开的卡片
                    if (mFrontHolder != null) {
                        mFrontHolder.hSView.smoothScrollTo(0, 0);
                    }
                    // 没有 break：按下后继续执行抬起的处理
                case MotionEvent.ACTION_UP:
                    // Also runs right after ACTION_DOWN. There the end point equals the start and
                    // the elapsed time is 0, so the tap test fails and the drag path runs,
                    // snapping the row by its current scroll offset.
                    x2 = event.getRawX();
                    y2 = event.getRawY();
                    z2 = event.getEventTime();
                    // Straight-line distance in raw screen pixels. For example, a press at (100,
                    // 200) and release at (105, 203) gives √(25 + 9) ≈ 5.8.
                    float distance = (float) Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
                    // A movement under 15 px that lasts longer than 25 ms counts as a tap. The
                    // time check keeps the fall-through from ACTION_DOWN, where both values are 0,
                    // from firing a click.
                    if ((distance < 15) && (z2 - z1 > 25)) {
                        //item点击事件,不和滚动冲突
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(mListView, v, viewHolder.position, getItemId(viewHolder.position));
                        }
                        viewHolder.hSView.smoothScrollTo(0, 0); // 平缓动画
                        isSwipeEnable = false;
                    } else {
                        isSwipeEnable = true;
                        // Remembers this row so the next press closes it.
                        mFrontHolder = viewHolder;
                        // 根据点击midView时HorizontalScrollView的scrollX
                        final int scrollX = viewHolder.hSView.getScrollX();
                        // 获取操作按钮的宽度
                        final int actionW = viewHolder.swipe_back.getWidth();
                        // Snaps at the halfway point of the action panel. With a width of 300, a
                        // scroll of 120 closes the row, while 200 opens it fully to 300.
                        if (scrollX < (actionW / 2)) { // 关闭操作按钮
                            viewHolder.hSView.smoothScrollTo(0, 0); // 平缓动画
                        } else { // 打开操作按钮
                            viewHolder.hSView.smoothScrollTo(actionW, 0); // 平缓动画
                            // 向左滑动时加载配置
                            if (!(x1 - x2 <= 0)) {
                                CarInfoBean carInfoBean = viewHolder.carInfoBean;
                                if (carInfoBean == null) {
                                    isSwipeEnable = false;
                                } else {
                                    // Uses the cached list when present, so repeated opens of the
                                    // same product make no new request.
                                    if (mCarConfigs.containsKey(carInfoBean.getProductId() + "")) {
                                        setConfigTv(viewHolder, carInfoBean.getProductId() + "");
                                    } else {
                                        getCarConfig(viewHolder, carInfoBean.getProductId() + "");
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    isSwipeEnable = false;
                    break;
            }
            return isSwipeEnable;
        }
    };


    /**
     * Colours eight fixed cells from the cached list for productid. An id with no cache entry
     * changes nothing.
     */
    private void setConfigTv(ViewHolder viewHolder, String productid) {
        ArrayList<CarConfigurationBean> carConfigurationBeans = mCarConfigs.get(productid);
        if (carConfigurationBeans != null) {
            viewHolder.tv_loading.setVisibility(View.GONE);
            for (CarConfigurationBean cf : carConfigurationBeans) {
                // Each option id maps to one cell: 6→c1, 14→c2, 20→c3, 10→c4, 16→c5, 21→c6, 13→c7,
                // 19→c8. Entries with other ids are ignored, an isexist of 1 gives green, and any
                // other value gives a transparent background.
                if (cf.getOptionid() == 6) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c1.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 14) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c2.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c2.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 20) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c3.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c3.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 10) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c4.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c4.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 16) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c5.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c5.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 21) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c6.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c6.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 13) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c7.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c7.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
                if (cf.getOptionid() == 19) {
                    if (cf.getIsexist() == 1) {
                        viewHolder.tv_c8.setBackgroundColor(mContext.getResources().getColor(R.color.kColorGreen));
                    } else {
                        viewHolder.tv_c8.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
            }
        }
    }

    /**
     * Shows the loading text, then on success fills the cache and, if the captured holder still
     * shows that product, its cells.
     */
    private void getCarConfig(final ViewHolder viewHolder, final String productid) {
        // Restores the original loading text saved in bindView, because an earlier failure on this
        // recycled row may have replaced it.
        viewHolder.tv_loading.setVisibility(View.VISIBLE);
        viewHolder.tv_loading.setText((CharSequence) viewHolder.tv_loading.getTag());
        HttpRequest request = APIHelper.getInstance().getCarConfig(mContext, productid);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String resultString) {
                // The raw response is passed to the login-expiry check before any parsing.
                BaseModel.isLoginOverdue(mContext, resultString);
                if (mContext != null) {
                    // When the Activity is finishing the response is dropped, so no views or cache
                    // are touched.
                    if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    } else {
                        JSONObject obj = new JSONObject();
                        try {
                            // If parsing fails, obj stays the empty object. optInt then gives 0
                            // and optString gives "", so the flow reaches PARSE_ERROR instead of
                            // throwing.
                            obj = new JSONObject(resultString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int returncode = obj.optInt("returncode");
                        String message = obj.optString("message");

                        // Any nonzero return code is reported as a server error through this
                        // listener's own onError.
                        if (returncode != 0) {
                            onError(HttpRequest.HttpError.SERVERERROR);
                        } else {
                            String resultObj = obj.optString("result");
                            if (TextUtils.isEmpty(resultObj)) {
                                onError(HttpRequest.HttpError.PARSE_ERROR);
                            } else {
                                Gson gson = new Gson();
                                ArrayList<CarConfigurationBean> carConfigurationBeans = gson.fromJson(resultObj, new TypeToken<ArrayList<CarConfigurationBean>>() {
                                }.getType());
                                // The list is cached before the holder check, so a later swipe on
                                // this product reads the cache even if the row now shows another
                                // car.
                                mCarConfigs.put(productid, carConfigurationBeans);
                                if (viewHolder.carInfoBean != null && productid.equals(viewHolder.carInfoBean.getProductId() + "")) {
                                    setConfigTv(viewHolder, productid);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // The failure text stays until the next getCarConfig call on this row restores the
                // original.
                viewHolder.tv_loading.setText("加载失败");
            }

        });
        // The request is started only after its listener is set, so its result always reaches the
        // callbacks above.
        request.start();

    }

    /**
     * Invoked only by the touch listener's tap path, which passes mListView as the parent and uses
     * the row position as the id.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * May be set at any time, and a null listener makes taps do nothing except close the row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
