/*
 * Shows one car listing and lets the dealer change its state on the server. onCreate reads a
 * CarInfoBean from the "carinfo" extra and a starting state from "state", then initView builds a
 * summary card for the car. States 1 and 2 come from a two-button RadioGroup; state 3 hides the
 * state and contact rows and shows the date 60 days after the listing's valid date. The title
 * bar's confirm button calls modifyCarSate, which posts the state, price and sales contact. On
 * returncode 0 it adjusts the cached user's counters, logs an analytics event, sets result code 4
 * and finishes.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class Explain:修改车源状态
 */
public class ModifyCarActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private TextView tv_extend_text;
    private LinearLayout ll_carSrcState, ll_price, ll_salesname, ll_salesphone, ll;
    private EditText et_price, et_salesname, et_salesphone;

    /**
     * Current target state, sent as is to the server: -1 when the "state" extra is absent, 1 or 2
     * when set by the radio buttons, or whatever other value the intent passed, such as 3.
     */
    private int mState = -1;

    private RadioGroup rg;

    private int orgPrice = 0;

    /**
     * The listing being edited; it supplies the car id for the request, the prefilled price in
     * state 3, and every field of the summary card, so it must be set before initView runs.
     */
    private CarInfoBean mCarInfoBean;

    ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_car);
        // Read before initView, which dereferences the bean without a null check when it fills the
        // card.
        mCarInfoBean = (CarInfoBean) getIntent().getExtras().getSerializable("carinfo");
        mPreferences = getSharedPreferences("usedcar_pre", MODE_PRIVATE);
        // With the default -1, neither radio button is preselected and the state-3 layout changes
        // are skipped.
        mState = getIntent().getIntExtra("state", -1);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the superclass handling runs here; the confirm and back actions get their own
        // listeners in initView.
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText("修改车源状态");
        mTitleBar.setRight1("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price is required for every state except 1. For example, state 2 with an empty
                // or blank price only shows the toast, while state 1 with an empty price still
                // sends the request with an empty string.
                if (mState != 1
                        && et_price.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "价格为必填项", Toast.LENGTH_SHORT).show();
                } else {
                    modifyCarSate();
                }

            }
        });
        mTitleBar.setLeft1("返回", onBackListener);

        tv_extend_text = (TextView) findViewById(R.id.tv_extend_text);
        ll_carSrcState = (LinearLayout) findViewById(R.id.ll_carSrcState);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_salesname = (LinearLayout) findViewById(R.id.ll_salesname);
        ll_salesphone = (LinearLayout) findViewById(R.id.ll_salesphone);
        rg = (RadioGroup) findViewById(R.id.rg);
        ll = (LinearLayout) findViewById(R.id.ll);
        et_price = (EditText) findViewById(R.id.et_price);
        // 单独输入一个小数点时清空
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String inPrice = et_price.getText().toString().trim();

                if (inPrice.length() == 1 && inPrice.equals(".")) {
                    et_price.setText("");
                }
            }
        });
        // Runs before the state-3 branch fills the price field, so it sees only the layout's
        // initial text.
        if (!et_price.getText().toString().equals("")) {
            orgPrice = Integer.parseInt(et_price.getText().toString());
        }
        et_salesname = (EditText) findViewById(R.id.et_salesname);
        et_salesphone = (EditText) findViewById(R.id.et_salesphone);
        // The order of children matters: child 0 maps to state 1 and child 1 to state 2, which
        // matches the mState - 1 index used for preselection below.
        final RadioButton rb1 = (RadioButton) rg.getChildAt(0);
        final RadioButton rb2 = (RadioButton) rg.getChildAt(1);
        // Keeps colours, the visibility of ll and mState in step with the checked button. It is
        // registered before the preselection below, so that setChecked call also runs this
        // listener and applies the matching colours and visibility.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb1.isChecked()) {
                    rb1.setTextColor(mContext.getResources().getColor(R.color
                            .white));
                    rb2.setTextColor(mContext.getResources().getColor(R.color
                            .kColorGray1));
                    ll.setVisibility(View.GONE);
                    mState = 1;
                }
                else if (rb2.isChecked()) {
                    rb2.setTextColor(mContext.getResources().getColor(R.color
                            .white));
                    rb1.setTextColor(mContext.getResources().getColor(R.color
                            .kColorGray1));
                    ll.setVisibility(View.VISIBLE);
                    mState = 2;
                }
            }

        });
        // For example, mState 2 checks child 1; the listener then shows ll and leaves mState at 2.
        if (mState == 1 || mState == 2) {
            //填充默认选择
            ((RadioButton) rg.getChildAt(mState - 1)).setChecked(true);
        } else if (mState == 3) {//延长在售
            // State 3 extends the listing instead of changing it. The state choice, contact rows
            // and price divider are hidden, so the confirm button sends only the state and the
            // prefilled price.
            ll_carSrcState.setVisibility(View.GONE);
            ll_salesname.setVisibility(View.GONE);
            ll_salesphone.setVisibility(View.GONE);
            findViewById(R.id.line_price).setVisibility(View.GONE);
            // Prefilling the book price lets the required-price check pass unless the listing has
            // no price.
            et_price.setText(mCarInfoBean.getBookPrice());
            String vaildTime = mCarInfoBean.getValiddate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                // A null validdate or one not matching the pattern throws here, which skips both
                // the expiry text and the analytics event; the screen stays usable.
                date = format.parse(vaildTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The new date is 60 whole days of milliseconds after the parsed valid date; see
                // extendDate.
                Calendar dst = extendDate(calendar, 60);
                int year = dst.get(Calendar.YEAR);
                int month = dst.get(Calendar.MONTH) + 1;//月份是从0开始算起的
                int day = dst.get(Calendar.DAY_OF_MONTH);
                tv_extend_text.setText("延长在售60天，" + year + "年" + month + "月" + day + "日" + "到期");

                // Inside this branch mState is 3, so this chain yields the state-3 label for the
                // event.
                String fromStr = "";
                if (mState == 1) {
                    fromStr = "在售";
                } else if (mState == 2) {
                    fromStr = "已售";
                } else if (mState == 3) {
                    fromStr = "审核中";
                } else if (mState == 4) {
                    fromStr = "未通过";
                } else if (mState == 5) {
                    fromStr = "已过期";
                } else if (mState == 6) {
                    fromStr = "未填完";
                }
                MobclickAgent.onEvent(mContext, UmengConstants.MineCarExtendView, fromStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewHolder = new ViewHolder();
        viewHolder.ivCar = (ImageView) findViewById(R.id.home_item_iv_car);
        viewHolder.tvCarName = (TextView) findViewById(R.id.home_item_tv_carname);
        viewHolder.tvCarbelong = (TextView) findViewById(R.id.home_item_tv_sourid);
        viewHolder.tvCarPrice = (TextView) findViewById(R.id.home_item_tv_carprice);
        viewHolder.tvCarMileage = (TextView) findViewById(R.id.home_item_tv_carmileage);
        viewHolder.iv_one = (ImageView) findViewById(R.id.home_item_iv_one);
        viewHolder.iv_two = (ImageView) findViewById(R.id.home_item_iv_two);
        viewHolder.iv_three = (ImageView) findViewById(R.id.home_item_iv_three);
        viewHolder.iv_four = (ImageView) findViewById(R.id.home_item_iv_four);

        // Only the first comma-separated thumbnail is shown, so "a.jpg,b.jpg" gives "a.jpg". A
        // null list leaves the URL empty and ImageLoader gets "".
        String url = "";
        String urls = mCarInfoBean.getThumbImageUrls();

        if (urls != null) {
            url = urls.split(",")[0];
        }
        // Image loading is skipped once the activity is finishing.
        if (mContext != null && mContext instanceof Activity
                && !mContext.isFinishing()) {
            ImageLoader.display(mContext,
                    url,
                    R.drawable.display_load,
                    viewHolder.ivCar);
        }

        viewHolder.tvCarName.setText(mCarInfoBean.getCarName());
        // CarBelong 1 shows the personal label; 2 and any other value show the dealer label.
        if (mCarInfoBean.getCarBelong() == 2) {
            viewHolder.tvCarbelong.setText("商家");
        } else if (mCarInfoBean.getCarBelong() == 1) {
            viewHolder.tvCarbelong.setText("个人");
        } else {
            viewHolder.tvCarbelong.setText("商家");
        }
        try {
            // A null or non-numeric book price makes Float.valueOf throw, and the catch shows the
            // "--" placeholder; a value such as "12.5" goes through formatFloat2Point with the 万
            // unit.
            viewHolder.tvCarPrice.setText("￥"
                    + CommonUtil.formatFloat2Point(Float.valueOf(mCarInfoBean.getBookPrice())) + "万");
        } catch (Exception e) {
            viewHolder.tvCarPrice.setText("￥--万");
        }
        try {
            // Shows the mileage in 万公里 plus the part of the first registration time before its
            // first '-'. Any failure, such as a null field or a non-numeric mileage, blanks the
            // line.
            viewHolder.tvCarMileage.setText(CommonUtil.formatFloat2Point(Float.valueOf(mCarInfoBean.getDriveMileage()))
                    + "万公里/"
                    + mCarInfoBean.getFirstRegtime().split("-")[0] + "年");
        } catch (Exception e) {
            viewHolder.tvCarMileage.setText("");
        }
        // Every badge slot is hidden first, so setCarMarket only has to show the slots that match
        // set bits.
        reSetCar(viewHolder.iv_one, viewHolder.iv_two, viewHolder.iv_three, viewHolder.iv_four);
        setCarMarket(viewHolder.iv_one, viewHolder.iv_two, viewHolder.iv_three,
                getstatNUm(mCarInfoBean));
        // This block runs after setCarMarket and overwrites the first two slots, while the third
        // keeps what setCarMarket put there. For example, statNum 7 first fills all three slots;
        // then the new-car case replaces iv_one's image and makes iv_two invisible, while iv_three
        // still shows the credit badge.
        if (mCarInfoBean.getIsNewcar() == 1) {
            viewHolder.iv_one.setVisibility(View.VISIBLE);
            viewHolder.iv_two.setVisibility(View.INVISIBLE);
            viewHolder.iv_one.setImageResource(R.drawable.detail_newcar);
            if (mCarInfoBean.getExtendedrepair() == 1) {
                viewHolder.iv_two.setVisibility(View.VISIBLE);
                viewHolder.iv_two.setImageResource(R.drawable.detail_extended_repair);
            }
        } else if (mCarInfoBean.getExtendedrepair() == 1) {
            viewHolder.iv_one.setVisibility(View.VISIBLE);
            viewHolder.iv_two.setVisibility(View.INVISIBLE);
            viewHolder.iv_one.setImageResource(R.drawable.detail_extended_repair);
        } else {
            viewHolder.iv_one.setVisibility(View.INVISIBLE);
            viewHolder.iv_two.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * GONE removes the views from layout, unlike the INVISIBLE used later, which keeps their
     * space. iv_four is only hidden; setCarMarket never shows it.
     */
    private void reSetCar(View viewOne, View viewTwo, View viewThree,
                          View viewFour) {
        viewOne.setVisibility(View.GONE);
        viewTwo.setVisibility(View.GONE);
        viewThree.setVisibility(View.GONE);
        viewFour.setVisibility(View.GONE);
    }

    /**
     * 标记
     */
    private void setCarMarket(ImageView imageViewOne, ImageView imageViewTwo,
                              ImageView imageViewThree, int statNum) {
        // Badges fill the slots left to right in bit order: new car, official, credit, extended
        // repair. For example, 6 (2+4) puts the official badge in slot one and the credit badge in
        // slot two. Values 0, 15 and any other value outside 1 to 14 fall to default and leave the
        // slots as reSetCar left them.
        switch (statNum) {
            case 1:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageViewOne.setImageResource(R.drawable.home_factoy);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_factoy);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                break;
            case 4:
                imageViewOne.setImageResource(R.drawable.home_creditid);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 5:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_creditid);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                break;
            case 6:
                imageViewOne.setImageResource(R.drawable.home_factoy);
                imageViewTwo.setImageResource(R.drawable.home_creditid);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                break;
            case 7:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_factoy);
                imageViewThree.setImageResource(R.drawable.home_creditid);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.VISIBLE);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 8:
                imageViewOne.setImageResource(R.drawable.home_extendedrepair);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 9:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_extendedrepair);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                break;
            case 10:
                imageViewOne.setImageResource(R.drawable.home_factoy);
                imageViewTwo.setImageResource(R.drawable.home_extendedrepair);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                break;
            case 11:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_factoy);
                imageViewThree.setImageResource(R.drawable.home_extendedrepair);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.VISIBLE);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 12:
                imageViewOne.setImageResource(R.drawable.home_creditid);
                imageViewTwo.setImageResource(R.drawable.home_extendedrepair);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewOne.setVisibility(View.VISIBLE);
                break;
            case 13:
                imageViewOne.setImageResource(R.drawable.home_isnewcar);
                imageViewTwo.setImageResource(R.drawable.home_creditid);
                imageViewThree.setImageResource(R.drawable.home_extendedrepair);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.VISIBLE);
                break;
            case 14:
                imageViewOne.setImageResource(R.drawable.home_factoy);
                imageViewTwo.setImageResource(R.drawable.home_creditid);
                imageViewThree.setImageResource(R.drawable.home_extendedrepair);
                imageViewOne.setVisibility(View.VISIBLE);
                imageViewTwo.setVisibility(View.VISIBLE);
                imageViewThree.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * @return 标记位之和：1-新车 2-官方标识 4-认证车 8-延长保修
     */
    private int getstatNUm(CarInfoBean carInfoBean) {
        // Any creditid above zero counts as the credit bit, not just 1. For example, a new car
        // with creditid 7 and extended repair gives 1 + 4 + 8 = 13.
        int statNum = 0;
        if (carInfoBean.getIsnewcar() == 1) {
            statNum++;//1新车
        }
        if (carInfoBean.getHaswarranty() == 1) {
            statNum += 2;//2官方标识
        }
        if (carInfoBean.getCreditid() > 0) {
            statNum += 4;//4认证车
        }
        if (carInfoBean.getExtendedrepair() == 1) {
            statNum += 8;//8延长保修
        }
        return statNum;
    }

    /**
     * 修改状态
     */
    private void modifyCarSate() {
        // The progress dialog is dismissed in both callbacks, so a request that never calls back
        // leaves it showing.
        final CustomProgressDialog dialog = CustomProgressDialog
                .showDialog1(mContext, getResources()
                        .getString(R.string.adapter_loading));
        // Price, name and phone are read as typed at confirm time, without trimming; validation is
        // limited to the price check in the confirm listener.
        long userId = SharedPreferencesData.getUserId();
        String price = et_price.getText().toString();
        String salesname = et_salesname.getText().toString();
        String salesphone = et_salesphone.getText().toString();
        // Sends the user key, car id, user id, the three field values, the target state and the
        // trailing 10, all as passed here.
        HttpRequest request = APIHelper.getInstance().updateCarState(
                mContext, SharedPreferencesData.getUserkey(),
                mCarInfoBean.getCarId(),
                userId, price, salesname, salesphone, mState, 10);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                if (dialog != null) dialog.dismiss();

                // If the body cannot be parsed into a BaseBean, nothing further happens: the
                // dialog is already gone and the screen stays open for another try.
                BaseBean bean = JsonParser.fromJson(jsonstr, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) { // 修改成功

                        // Maps the state to the label used as the analytics event value.
                        String fromStr = "";
                        if (mState == 1) {
                            fromStr = "在售";
                        } else if (mState == 2) {
                            fromStr = "已售";
                        } else if (mState == 3) {
                            fromStr = "审核中";
                        } else if (mState == 4) {
                            fromStr = "未通过";
                        } else if (mState == 5) {
                            fromStr = "已过期";
                        } else if (mState == 6) {
                            fromStr = "未填完";
                        }
                        MobclickAgent.onEvent(mContext, UmengConstants.MineCarStatusView, fromStr);
                        // Mirrors the change in the locally stored user record. State 1 moves one
                        // car from on-sale to invalid, for example carSaleing 5 and carInvalid 2
                        // become 4 and 3, and also lowers the shared DETAIL_COUNT. State 2 moves
                        // one car from on-sale to sold. Any other state changes no counters but
                        // still finishes.
                        UserDb userDb = UserDb.getInstance(mContext);
                        UserBean userBean = userDb.queryUser(SharedPreferencesData
                                .getUserId());

                        if (mState == 1) {

                            userBean.setCarSaleing(userBean.getCarSaleing() - 1);
                            userBean.setCarInvalid(userBean.getCarInvalid() + 1);
                            LogUtil.d(ModifyCarActivity.class, "mState == 1 userBean.getCarSaled()" + userBean.getCarSaled());
                            userDb.updateUser(userBean, 0, 0);
                            LogUtil.d(ModifyCarActivity.class, "mState == 1 updateUser() userBean.getCarSaled()" + userBean.getCarSaled());
                            UsedCarConstants.DETAIL_COUNT--;
                            CustomToast.showToast(mContext, "下架成功",
                                    R.drawable.icon_dialog_success);
                        } else if (mState == 2) {

                            userBean.setCarSaleing(userBean.getCarSaleing() - 1);
                            userBean.setCarSaled(userBean.getCarSaled() + 1);
                            LogUtil.d(ModifyCarActivity.class, "mState == 2 userBean.getCarSaled()" + userBean.getCarSaled());
                            userDb.updateUser(userBean, 0, 0);
                            LogUtil.d(ModifyCarActivity.class, "mState == 2 updateUser() userBean.getCarSaled()" + userBean.getCarSaled());
                            CustomToast.showToast(mContext,
                                    "成功设置为已售", R.drawable.icon_dialog_success);
                        }
                        // Result code 4 is set before finishing so that a caller that started this
                        // screen for a result receives it.
                        setResult(4);
                        finishActivity();
                    } else {    //失败

                        // Shows the server's message, or a generic retry text when the message is
                        // null or empty; the screen stays open.
                        CustomToast.showToast(mContext, TextUtils.isEmpty(bean.message) ? "请求失败请稍后再试" : bean.message, R.drawable.icon_dialog_fail);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Errors only dismiss the dialog; no message is shown and the screen stays open.
                if (dialog != null) dialog.dismiss();
            }
        });
        // Started after the listener is attached, so both callbacks are in place before any reply
        // arrives.
        request.start();
    }

    /**
     * 车辆延期日期
     *
     * @param extendedDate 天;
     */
    public static Calendar extendDate(Calendar src, int extendedDate) {
        Calendar dst = Calendar.getInstance();
        // The L suffix makes the product a long: 60 × 86400000 = 5184000000, which is more than
        // int can hold (2147483647).
        dst.setTimeInMillis(src.getTimeInMillis() + extendedDate * 86400000L);
        return dst;
    }

    /**
     * Holds the summary card's views, which initView looks up once and then fills from
     * mCarInfoBean.
     */
    public class ViewHolder {
        private ImageView ivCar;
        private TextView tvCarName;
        private TextView tvCarbelong;
        private TextView tvCarPrice;
        private TextView tvCarMileage;
        private ImageView iv_car_img;
        private ImageView iv_one, iv_two, iv_three, iv_four;
    }

}
