/*
 * Runs the detail-entry step of publishing a used car: a long form whose watchers, toggles, wheels
 * and date pickers all write into one shared CarInfoBean, while paired setPb calls guarded by
 * per-field flags report completion to the host PublishCarActivity. onActivityCreated sets up
 * state through initValue and initWatchListener, then 500 ms later requests configuration,
 * reference price and assistant data. submit checks the bean field by field, stops at the first
 * gap with a toast and a red label, copies image URLs in and calls publishCar. Success opens
 * ExtraInfoActivity or PublishCarSuccessActivity; failure or leaving can cache the bean as a draft
 * through CarInfoDao.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.AreaListData;
import com.melrilio.ucdealer.adapter.PhotoGridViewAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.CarConfigurationsBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.PublishCarBean;
import com.melrilio.ucdealer.bean.ReferencePriceBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.TimeLinkageUtil;
import com.melrilio.ucdealer.util.UserCarUtil;
import com.melrilio.ucdealer.view.CustomDatePickerDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.ElasticScrollView;
import com.melrilio.ucdealer.view.MyEditText;
import com.melrilio.ucdealer.view.WaitingProgressDialog;
import com.melrilio.ucdealer.view.wheel.ArrayWheelAdapter;
import com.melrilio.ucdealer.view.wheel.OnWheelChangedListener;
import com.melrilio.ucdealer.view.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the location callbacks at the end of the class can fill the
 * trade location label. Click handling comes through the onClick override, which BaseFragment
 * routes here for every view registered with setOnClickListener(this).
 */
public class FillDetailFragment extends BaseFragment implements AMapLocationListener {

    private Handler svHandler = new Handler();
    private TextView tv_carBrand;//车系
    private RelativeLayout rl_configrationNum,
            rl_handTagDate,
            rl_warranty,
            rl_purpose,
            rl_bookPrice,
            rl_saleRepresent,
            rl_tradeLocation;
    /**
     * These three deadline rows are LinearLayouts despite the rl_ prefix. Each is registered as a
     * click target in initView and opens a picker from onClick.
     */
    private LinearLayout rl_anualTimeout, rl_isureTimeOut, rl_taxTimeOut;
    private TextView tv_confignutionNum,//车型配置数
            tv_handTagDate,//首次上牌
            tv_annualTimeOut,//年检到期时间
            tv_annualtime,
            tv_isureTimeOut,//交强险到期时间
            tv_isuretime,
            tv_taxTimeOut,//车船税到期时间
            tv_taxtime,
            tv_bookpriceinfo;
    private TextView tv_contain, tv_unContain;//是否含过户费
    private TextView tv_warrantyYes, tv_warrantyNo;//是否在质保
    private TextView tv_agree, tv_unAgree;//是否是通过我参与定价
    private TextView tv_wholeSaleAdd, tv_wholeSaleReduce;//批发价加减
    private MyEditText et_wholeSalePrice;//批发价
    private TextView tv_purpose;//车辆用途
    private TextView tv_transferNumReduce,
            tv_transferNumAdd;
    private EditText et_transferNum;//过户次数
    private TextView tv_color;
    private TextView tv_warrantyDate, tv_warrantyMile;//质保
    private TextView tv_saleRepresentName, tv_saleRepresent;//销售代表
    private MyEditText et_sellprice;//销售价格
    private ElasticScrollView mElasticScrollView;
    private MyEditText et_kilometre, et_merchatmessage;//行驶里程
    private TextView tv_messageNum;// 留言个数
    private TextView tv_message;// 留言
    private TextView tv_vin, tv_vinnum;// vin码 个数
    private TextView tv_sellPrice;// 出售价格
    private TextView tv_tradeLocation;// 交易位置
    private TextView tv_firsthandtag;// 首次上牌
    private TextView tv_kilometre;//行驶里程
    private TextView tv_white, tv_gray, tv_gray_h, tv_red, tv_blue, tv_green, tv_yellow, tv_xbs, tv_vilot, tv_other, tv_orange, tv_brown, tv_back,
            tv_complete;
    private EditText et_vinnum;
    private LinearLayout ll_orange, ll_brown, ll_back, ll_white, ll_gray, ll_gray_h, ll_red, ll_blue, ll_green, ll_yellow, ll_xbs, ll_vilot,
            ll_other, ll_deadline;
    /**
     * Sales people loaded from UserDb by getSaleData. Index i here matches wv_saleData[i], and
     * setSalePerson and initPreInfo depend on that shared ordering.
     */
    private List<SalesPersonBean> mListSalesPersonBean;
    private UserDb userdb;
    /**
     * Configuration list from the last successful getConfiguration response, stored by setConfig.
     * It is public so the host can read it when it shows the configuration screen.
     */
    public List<CarConfigurationsBean.Configuration> mConfigurations;
    /**
     * The one bean every form field edits. setData can supply it before the fragment is attached;
     * otherwise initValue creates an empty one. submit validates this object and publishCar sends
     * it, so every watcher must keep it current.
     */
    public CarInfoBean mCarInfoBean;
    /**
     * Car detail parsed from a successful publish response and passed as the "model" extra to the
     * next screen. It stays null if parsing the response JSON throws.
     */
    public CarInfoBean mSuccessCarInfoBean;
    private CarInfoBean mState6CarInfoBean1;
    /**
     * Publish type supplied through setData. It is passed unchanged to CarInfoDao when caching or
     * deleting, and to the next activity's intent.
     */
    public int type;
    private PublishCarBean mPublishCarBean;
    private SharedPreferences mPreferences;
    private int mDeviceId;
    private UserDb mDbManager;
    private long mUserId;
    private PublishCarActivity mActivity;
    /**
     * Set in initValue from the isBailCar preference through UserBean.isBail. When true, submit
     * demands a VIN and a driving-licence image even if the VIN field would otherwise be optional.
     */
    private boolean mIsDeposit = false;
    /**
     * onClick on the configuration row retries the request only in state 0 and opens the list only
     * in state 1. In states 2 and 3 a tap does nothing, which prevents duplicate requests while
     * one is running.
     */
    private int getConfigState = 0;// 获得配置信息状态，0获取失败，1获取到，2正在获取，3无此车型配置信息
    private String selectString = "";//已选择的配置
    /**
     * Set right before getDate so the single shared dateListener knows which field the picked
     * month belongs to. dateListener treats any value other than 0 or 1 as the insurance date.
     */
    private int dateFlag;//0为首次上牌，1为年检时间日期选择框，2为交强险日期选择框
    //是否延长质保
    private boolean isWarranty = false;
    private List<CarInfoBean> mListCarInfoBean;
    /**
     * The color cell that is currently highlighted, or null. Selecting another cell resets this
     * one's tag and background, so at most one color is marked selected at a time.
     */
    private LinearLayout prev_ll_color = null;
    /**
     * String form of the selected color id, empty when none is chosen. setColorFlag reads it to
     * decide whether the color contribution to progress should be added or removed.
     */
    private String color = "";
    private UserBean mUserBean;
    private String userkey;
    private ImageUploadFragment drivelicenseImgUploadFragment;
    private static int DRIVELICENSECOUNT = 1;
    private LocationManagerProxy locationManger;
    private String locateCity;
    private String locateProvince;
    /**
     * Each of these flags records whether its field's progress amount has already been reported to
     * the host. A positive setPb is sent once when the field becomes filled and the matching
     * negative amount once when it empties. Resetting a flag without the matching setPb call would
     * leave the host's total out of step.
     */
    private boolean locationFlag = false;
    private boolean handTagFlag = false;
    private boolean anualTimeFlag = false;
    private boolean isureTimeFlag = false;
    private boolean taxTimeFlag = false;
    private boolean kilometreFlag = false;
    private boolean bookPriceFlag = false;
    private boolean colorFlag = false;
    public boolean driverFlag = false;
    private boolean saleRepresentFlag = false;
    private boolean messageFlag = false;
    /**
     * Assistant website entries parsed by getAssistant; null until that request succeeds. On
     * publish success they decide which screen opens next and are passed on as a Serializable
     * extra.
     */
    List<CarAssistant> carAssistants = null;
    /**
     * Set to true on publish success when any assistant has a non-empty name other than the
     * literal text "null". Nothing in this class sets it back to false.
     */
    private boolean isAssistantBind = false;

    /**
     * Has effect only if called before onActivityCreated, because initPreInfo reads this bean once
     * to build the car title and copy the brand, series and spec ids.
     */
    public void setPublishCarBean(PublishCarBean bean) {
        this.mPublishCarBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_publish_fill_detail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be PublishCarActivity. Every setPb, fragment switch and
        // picker request in this class goes through this reference.
        mActivity = (PublishCarActivity) getActivity();
        // Sends 2 to the host's progress before any field has been touched.
        mActivity.setPb(2);
        initValue();
        initWatchListener();
        // The network loads are deferred by 500 ms. By then initPreInfo has copied the spec and
        // province ids into mCarInfoBean, and getConfiguration and getReferencePrice send those
        // ids.
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getConfiguration();
                getReferencePrice();
                getAssistant();
            }
        }, 500);
    }

    @Override
    protected void initView() {
        // Binds every form view and registers this fragment as click listener for the rows and
        // toggle buttons that onClick switches on. initValue and initPreInfo use these fields, so
        // the views must already be bound when they run.
        mElasticScrollView = (ElasticScrollView) mRoot.findViewById(R.id.detail_sv_main);
        // The form content is a separate layout handed to ElasticScrollView.addChild. That is why
        // all lookups below go through v rather than mRoot.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_child_cardetail, null);
        mElasticScrollView.addChild(v);
        tv_carBrand = (TextView) v.findViewById(R.id.tv_carbrand);
        rl_tradeLocation = (RelativeLayout) v.findViewById(R.id.rl_tradelocation);
        tv_tradeLocation = (TextView) v.findViewById(R.id.tv_tradelocation);
        rl_configrationNum = (RelativeLayout) v.findViewById(R.id.rl_configrationnum);
        rl_configrationNum.setOnClickListener(this);
        tv_confignutionNum = (TextView) v.findViewById(R.id.tv_configrationnum);
        tv_vin = (TextView) v.findViewById(R.id.tv_vin);
        et_vinnum = (EditText) v.findViewById(R.id.et_vinnum);
        tv_vinnum = (TextView) v.findViewById(R.id.tv_vinnum);
        rl_handTagDate = (RelativeLayout) v.findViewById(R.id.rl_handtagdate);
        rl_handTagDate.setOnClickListener(this);
        tv_handTagDate = (TextView) v.findViewById(R.id.tv_handtagdate);
        tv_firsthandtag = (TextView) v.findViewById(R.id.tv_firsthandtag);
        ll_deadline = (LinearLayout) v.findViewById(R.id.ll_deadline);
        tv_annualTimeOut = (TextView) v.findViewById(R.id.tv_annualtimeout);
        tv_annualtime = (TextView) v.findViewById(R.id.tv_annualtime);
        tv_isureTimeOut = (TextView) v.findViewById(R.id.tv_isuredtimeout);
        tv_isuretime = (TextView) v.findViewById(R.id.tv_isuretime);
        tv_taxTimeOut = (TextView) v.findViewById(R.id.tv_taxdtimeout);
        rl_anualTimeout = (LinearLayout) v.findViewById(R.id.rl_anuualtimeout);
        rl_anualTimeout.setOnClickListener(this);
        rl_isureTimeOut = (LinearLayout) v.findViewById(R.id.rl_isuretimeout);
        rl_isureTimeOut.setOnClickListener(this);
        rl_taxTimeOut = (LinearLayout) v.findViewById(R.id.rl_taxtimeout);
        rl_taxTimeOut.setOnClickListener(this);
        tv_taxtime = (TextView) v.findViewById(R.id.tv_taxtime);

        tv_contain = (TextView) v.findViewById(R.id.tv_contain);
        tv_contain.setOnClickListener(this);
        tv_unContain = (TextView) v.findViewById(R.id.tv_uncontain);
        tv_unContain.setOnClickListener(this);

        tv_agree = (TextView) v.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
        tv_unAgree = (TextView) v.findViewById(R.id.tv_unagree);
        tv_unAgree.setOnClickListener(this);

        tv_wholeSaleAdd = (TextView) v.findViewById(R.id.tv_pifaadd);
        tv_wholeSaleAdd.setOnClickListener(this);
        et_wholeSalePrice = (MyEditText) v.findViewById(R.id.et_pifaprice);
        tv_wholeSaleReduce = (TextView) v.findViewById(R.id.tv_pifaunadd);
        tv_wholeSaleReduce.setOnClickListener(this);

        rl_purpose = (RelativeLayout) v.findViewById(R.id.rl_purpose);
        rl_purpose.setOnClickListener(this);
        tv_purpose = (TextView) v.findViewById(R.id.tv_purpose);

        tv_transferNumAdd = (TextView) v.findViewById(R.id.tv_guohunumadd);
        tv_transferNumAdd.setOnClickListener(this);
        tv_transferNumReduce = (TextView) v.findViewById(R.id.tv_guohunumunadd);
        tv_transferNumReduce.setOnClickListener(this);
        et_transferNum = (EditText) v.findViewById(R.id.et_guohunum);

        tv_warrantyYes = (TextView) v.findViewById(R.id.tv_warrantyyes);
        tv_warrantyYes.setOnClickListener(this);
        tv_warrantyNo = (TextView) v.findViewById(R.id.tv_warrantyno);
        tv_warrantyNo.setOnClickListener(this);//延长质保
        rl_warranty = (RelativeLayout) v.findViewById(R.id.rl_warranty);
        rl_warranty.setOnClickListener(this);
        tv_warrantyDate = (TextView) v.findViewById(R.id.tv_warrantydate);
        tv_warrantyMile = (TextView) v.findViewById(R.id.tv_warrantymile);

        rl_saleRepresent = (RelativeLayout) v.findViewById(R.id.rl_salerepresent);
        rl_saleRepresent.setOnClickListener(this);
        tv_saleRepresentName = (TextView) v.findViewById(R.id.tv_salerepresentname);
        tv_saleRepresent = (TextView) v.findViewById(R.id.tv_salerepresent);

        tv_kilometre = (TextView) v.findViewById(R.id.tv_kilometre);
        et_kilometre = (MyEditText) v.findViewById(R.id.et_kilometre);
        et_sellprice = (MyEditText) v.findViewById(R.id.et_sellprice);
        tv_bookpriceinfo = (TextView) v.findViewById(R.id.tv_bookpriceinfo);
        et_merchatmessage = (MyEditText) v.findViewById(R.id.merchatmessage);
        tv_message = (TextView) v.findViewById(R.id.tv_message);

        tv_complete = (TextView) v.findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        rl_bookPrice = (RelativeLayout) v.findViewById(R.id.rl_bookprice);

        tv_sellPrice = (TextView) v.findViewById(R.id.tv_sellprice);

        tv_color = (TextView) v.findViewById(R.id.tv_color);

        tv_messageNum = (TextView) v.findViewById(R.id.tv_messagenum);

        ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_white = (LinearLayout) v.findViewById(R.id.ll_white);
        ll_white.setOnClickListener(this);
        ll_gray = (LinearLayout) v.findViewById(R.id.ll_gray);
        ll_gray.setOnClickListener(this);
        ll_gray_h = (LinearLayout) v.findViewById(R.id.ll_gray_h);
        ll_gray_h.setOnClickListener(this);
        ll_red = (LinearLayout) v.findViewById(R.id.ll_red);
        ll_red.setOnClickListener(this);
        ll_blue = (LinearLayout) v.findViewById(R.id.ll_blue);
        ll_blue.setOnClickListener(this);
        ll_green = (LinearLayout) v.findViewById(R.id.ll_green);
        ll_green.setOnClickListener(this);
        ll_yellow = (LinearLayout) v.findViewById(R.id.ll_yellow);
        ll_yellow.setOnClickListener(this);
        ll_xbs = (LinearLayout) v.findViewById(R.id.ll_xbs);
        ll_xbs.setOnClickListener(this);
        ll_vilot = (LinearLayout) v.findViewById(R.id.ll_vilot);
        ll_vilot.setOnClickListener(this);
        ll_other = (LinearLayout) v.findViewById(R.id.ll_other);
        ll_other.setOnClickListener(this);
        ll_orange = (LinearLayout) v.findViewById(R.id.ll_orange);
        ll_orange.setOnClickListener(this);
        ll_brown = (LinearLayout) v.findViewById(R.id.ll_brown);
        ll_brown.setOnClickListener(this);

        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_white = (TextView) v.findViewById(R.id.tv_white);
        tv_gray = (TextView) v.findViewById(R.id.tv_gray);
        tv_gray_h = (TextView) v.findViewById(R.id.tv_gray_h);
        tv_red = (TextView) v.findViewById(R.id.tv_red);
        tv_blue = (TextView) v.findViewById(R.id.tv_blue);
        tv_green = (TextView) v.findViewById(R.id.tv_green);
        tv_yellow = (TextView) v.findViewById(R.id.tv_yellow);
        tv_xbs = (TextView) v.findViewById(R.id.tv_xbs);
        tv_vilot = (TextView) v.findViewById(R.id.tv_vilot);
        tv_other = (TextView) v.findViewById(R.id.tv_other);
        tv_orange = (TextView) v.findViewById(R.id.tv_orange);
        tv_brown = (TextView) v.findViewById(R.id.tv_brown);

    }

    private void initWatchListener() {
        // Keeps the VIN counter and the bean in step. The counter shows the trimmed length out of
        // 17, and at exactly 17 characters the keyboard closes. The bean gets the upper-cased text
        // on every edit, so typing 'abc1' stores 'ABC1'.
        et_vinnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the trimmed text, so leading or trailing spaces do not count
                // toward the 17.
                tv_vinnum.setText(s.toString().trim().length() + "/17");
                if (s.toString().trim().length() == 17) {
                    closeImm();
                    String vinStr = et_vinnum.getText().toString();
                    mCarInfoBean.setVincode(vinStr.toUpperCase());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String vinStr = s.toString().trim();
                // afterTextChanged stores the trimmed, upper-cased VIN on every edit, including an
                // empty string when the field is cleared, so submit sees the latest value.
                mCarInfoBean.setVincode(vinStr.toUpperCase());
                if (!TextUtils.isEmpty(s.toString().trim())) {
					// Turns the label back from the red that submit sets on a VIN error as soon as
					// any non-blank text is present.
					tv_vin.setTextColor(getResources().getColor(R.color.kColorGray2));
				}
            }
        });

        // Caps mileage input. beforeTextChanged saves the old text, and afterTextChanged restores
        // it when the new value is above 99.99 or starts with a dot, then moves the cursor to the
        // end. For example, typing a 0 after '10' gives '100', which reverts to '10'; typing '.5'
        // into an empty field reverts to empty.
        et_kilometre.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) //s表示文本，
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) //s表示beforechange的文本，
            {
                driveMileBeforeChanged = s.toString().trim();
            }
            // Holds the text from before the current edit. As a field of the watcher it carries
            // the value from beforeTextChanged over to afterTextChanged.
            private String driveMileBeforeChanged;

            @Override
            public void afterTextChanged(Editable s) //s表示改变后的文本，
            {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!s.toString().trim().substring(0, 1).equals(".")) {
                        if (Double.valueOf(s.toString().trim()) > 99.99) {
                            // Restoring the old text runs this watcher again with the old, valid
                            // value, which passes the check, so the revert ends after one extra
                            // pass.
                            et_kilometre.setText(driveMileBeforeChanged);
                            et_kilometre.setSelection(et_kilometre.getText()
                                    .toString().length());
                        }
                    } else {
                        et_kilometre.setText(driveMileBeforeChanged);
                        et_kilometre.setSelection(et_kilometre.getText()
                                .toString().length());
                    }
                }

                // Progress is adjusted from the field's final text after any revert, so a rejected
                // edit is never counted as filling the field.
                if (!TextUtils.isEmpty(et_kilometre.getText().toString()) && !kilometreFlag) {
                    mActivity.setPb(2);
                    kilometreFlag = true;
                }

                if (TextUtils.isEmpty(et_kilometre.getText().toString()) && kilometreFlag) {
                    mActivity.setPb(-2);
                    kilometreFlag = false;
                }
                // The bean gets the trimmed final text. Clearing the field stores an empty string,
                // which submit then rejects as missing mileage.
                String mile = et_kilometre.getText().toString().trim();
                mCarInfoBean.setDriveMileage(mile);
                if (!TextUtils.isEmpty(s.toString().trim())) {
					tv_kilometre.setTextColor(getResources().getColor(R.color.kColorGray2));
				}
            }
        });

        et_kilometre.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {

            @Override
            public void finishComposing() {
                if (firstInputKilometre) {
                    firstInputKilometre = false;

                }
            }
        });

        // Same save-and-revert pattern as mileage, with a ceiling of 9999.99. For example, typing
        // '12345' after '1234' reverts to '1234'. Filling or clearing the field moves progress by
        // 2, and the trimmed text is stored as the book price.
        et_sellprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) //s表示文本，
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) //s表示beforechange的文本，
            {
                sellPriceBeforeChanged = s.toString().trim();
            }

            private String sellPriceBeforeChanged;

            @Override
            public void afterTextChanged(Editable s) //s表示改变后的文本，
            {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!s.toString().trim().substring(0, 1).equals(".")) {
                        if (Double.valueOf(s.toString().trim()) > 9999.99) {
                            et_sellprice.setText(sellPriceBeforeChanged);
                            et_sellprice.setSelection(et_sellprice.getText()
                                    .toString().length());
                        }
                    } else {
                        et_sellprice.setText(sellPriceBeforeChanged);
                        et_sellprice.setSelection(et_sellprice.getText()
                                .toString().length());
                    }
                }

                // The checks below read the field again rather than s, because a revert above may
                // have changed the text.
                String es = et_sellprice.getText().toString();

                if (!TextUtils.isEmpty(es) && !bookPriceFlag) {
                    mActivity.setPb(2);
                    bookPriceFlag = true;
                }

                if (TextUtils.isEmpty(es) && bookPriceFlag) {
                    mActivity.setPb(-2);
                    bookPriceFlag = false;
                }
                String price = et_sellprice.getText().toString().trim();
                mCarInfoBean.setBookPrice(price);
                if (!TextUtils.isEmpty(et_sellprice.getText().toString().trim())) {
					tv_sellPrice.setTextColor(getResources().getColor(R.color.kColorGray2));
				}
            }
        });

        // On the first finished entry only, the sell price is copied into the wholesale field as a
        // starting value. firstInputSellPrice then turns false, so later edits leave the wholesale
        // price alone.
        et_sellprice.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {

            @Override
            public void finishComposing() {
                if (!TextUtils.isEmpty(et_sellprice.getText().toString().trim()) && firstInputSellPrice) {
                    et_wholeSalePrice.setText(et_sellprice.getText().toString());
                    firstInputSellPrice = false;

                }
            }
        });
        // Limits the merchant message to 1000 characters by restoring the text from before the
        // edit. While the trimmed text is non-empty the message contributes 15 to progress, which
        // is removed when it becomes blank.
        et_merchatmessage.addTextChangedListener(new TextWatcher() {
            private String merchatMessageBeforChanged;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) //s表示文本，
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) //s表示beforechange的文本，
            {
                merchatMessageBeforChanged = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) //s表示改变后的文本，
            {
                // The limit checks the untrimmed length, while the counter below shows the trimmed
                // length, so surrounding spaces count toward 1000 but are not displayed in the
                // count.
                if (s.toString().length() > 1000) {
                    et_merchatmessage.setText(merchatMessageBeforChanged);
                }

                if (!TextUtils.isEmpty(et_merchatmessage.getText().toString().trim()) && !messageFlag) {
                    mActivity.setPb(15);
                    messageFlag = true;
                }

                if (TextUtils.isEmpty(et_merchatmessage.getText().toString().trim()) && messageFlag) {
                    mActivity.setPb(-15);
                    messageFlag = false;
                }

                // Counter example: the text 'abc ' shows (3/1000).
                tv_messageNum.setText("(" + et_merchatmessage.getText().toString().trim().length() + "/1000)");
                // The untrimmed text is stored, and submit checks its 15-character minimum against
                // this stored value, so spaces count there.
                mCarInfoBean.setUserComment(et_merchatmessage.getText().toString());
                tv_message.setTextColor(getResources().getColor(R.color.kColorGray2));
            }
        });

        et_merchatmessage.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {
            @Override
            public void finishComposing() {
                svHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Clamps the transfer count to 1000 with a toast. setText("1000") runs the watcher again
        // with a value that passes. Every edit, including an empty field, is stored as the raw
        // string through setTransfercount.
        et_transferNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) //s表示文本，
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) //s表示beforechange的文本，
            {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_transferNum.getText()) && Integer.valueOf(et_transferNum.getText().toString().trim()) > 1000) {
                    et_transferNum.setText("1000");
                    Toast.makeText(mContext, "最大值为1000", Toast.LENGTH_SHORT).show();
                }
                mCarInfoBean.setTransfercount(et_transferNum.getText().toString());
            }
        });

        // Same save-and-revert pattern as the sell price, with a 9999.99 ceiling. The wholesale
        // text is not written to the bean here and adds nothing to progress.
        et_wholeSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wholePriceBeforeChanged = s.toString().trim();
            }

            private String wholePriceBeforeChanged;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (!s.toString().trim().substring(0, 1).equals(".")) {
                        if (Double.valueOf(s.toString().trim()) > 9999.99) {
                            et_wholeSalePrice.setText(wholePriceBeforeChanged);
                            et_wholeSalePrice.setSelection(et_wholeSalePrice.getText()
                                    .toString().length());
                        }
                    } else {
                        et_wholeSalePrice.setText(wholePriceBeforeChanged);
                        et_wholeSalePrice.setSelection(et_wholeSalePrice.getText()
                                .toString().length());
                    }
                }
            }
        });

        // Once both prices are present, the wholesale price must lie between 30% and 100% of the
        // sell price. With a sell price of 10, values from 3 up to 10 are kept, while 2.5 or 12
        // clears the wholesale field and shows a toast.
        et_wholeSalePrice.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {

            @Override
            public void finishComposing() {
                String sellPrice = et_sellprice.getText().toString().trim();
                String wholePrice = et_wholeSalePrice.getText().toString().trim();
                // Skips the check while either field is empty, so the user is not interrupted
                // during partial entry.
                if (TextUtils.isEmpty(sellPrice) || TextUtils.isEmpty(wholePrice)) {
                    return;
                }
                double dSellPrice = Double.valueOf(sellPrice);
                double dWholePrice = Double.valueOf(wholePrice);
                if (dWholePrice < dSellPrice * 0.3) {
                    CustomToast.showToast(mContext, "批发价过低，请重新填写", R.drawable.icon_dialog_fail);
                    et_wholeSalePrice.setText("");
                } else if (dWholePrice > dSellPrice) {
                    CustomToast.showToast(mContext, "批发价不能高于售价", R.drawable.icon_dialog_fail);
                    et_wholeSalePrice.setText("");
                }
            }
        });

    }

    /**
     * Values for dateFlag. They match the 0/1/2 meanings in that field's comment and choose the
     * branch taken in dateListener.
     */
    private final int FIRST_REGISTER = 0;
    private final int ANNUAL_TIMEOUT = 1;
    private final int ISURE_TIMEOUT = 2;
    /**
     * One-time flags. Each is cleared the first time its finish-composing callback runs with the
     * conditions shown there.
     */
    private boolean firstInputSellPrice = true;
    private boolean firstInputKilometre = true;
    /**
     * Created in onActivityCreated and used once, to run the delayed network loads.
     */
    private Handler delayHandler;

    /**
     * Loads identity from the usedcar_pre preferences, prefers the user key from UserDb when a
     * user row exists, sets bean defaults, then builds the dependent UI. getSaleData must run
     * before initPreInfo, because initPreInfo reads wv_saleData when exactly one sales person
     * exists.
     */
    private void initValue() {
        mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);

        // Missing preferences default to 0 and an empty key, so a signed-out state reaches the
        // queries below with user id 0.
        mDeviceId = mPreferences.getInt("DEVICEID", 0);
        mUserId = mPreferences.getLong("userId", 0);
        userkey = mPreferences.getString("userkey", "");
        // Deposit status comes from the isBailCar int preference and defaults to 0 when the
        // preference is absent.
        mIsDeposit = UserBean.isBail(mPreferences.getInt("isBailCar", 0));

        mDbManager = UserDb.getInstance(mContext);
        userdb = UserDb.getInstance(mContext);
        // When no user row exists for mUserId, the user key read from preferences above is kept.
        mUserBean = userdb.queryUser(mUserId);
        if (mUserBean != null) {
            userkey = mUserBean.getUserKey();
        }
        // A bean supplied through setData is kept, so a draft being edited is not replaced by an
        // empty one.
        if (mCarInfoBean == null) {
            mCarInfoBean = new CarInfoBean();
        }
        // Runs before initPreInfo, so the three document fields are set to 1 whether or not a bean
        // was supplied.
        initRDCircle();
        getSaleData();
        initPreInfo();
        // The upload fragment is given the bean's existing licence images so a resumed draft shows
        // them. setCarInfoUrl later reads the fragment's list back into the bean.
        drivelicenseImgUploadFragment = new ImageUploadFragment(DRIVELICENSECOUNT, mCarInfoBean.getDriveLicenseBigImg(), mCarInfoBean.getDriveLicenseImg(), PhotoGridViewAdapter.PhotoStyle.DRIVELICENSE, 1);
        // commitAllowingStateLoss lets the replace go ahead even after the activity has saved its
        // state, at the cost that the transaction may be missing when that state is restored.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.ll_check_drivelicense, drivelicenseImgUploadFragment).commitAllowingStateLoss();

        //友盟接入
        try {
            MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_businesssellingcar);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put(UmsagentConstants.userid_4, String.valueOf(mUserId));
            UmsAgent.postEvent(mContext, UmsagentConstants.dealersellcar_pv, getClass().getSimpleName(), map);
        } catch (Exception e) {
        }

        // Pulling the scroll view down ends the refresh at once, hides the keyboard and asks the
        // host to switch to fragment index 0.
        mElasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                closeImm();
                mElasticScrollView.onRefreshComplete();
                mActivity.addFragment(0);
            }
        });

    }

    /**
     * Must be called before onActivityCreated. The supplied bean survives initValue, but
     * initPreInfo still overwrites its car name and, when a publish bean is set, its brand, series
     * and spec fields, and it overwrites the province and city ids when the user record has them.
     */
    public void setData(int type, CarInfoBean mCarInfoBean, List<CarInfoBean> mListCarInfoBean) {
        this.type = type;
        this.mListCarInfoBean = mListCarInfoBean;
        this.mCarInfoBean = mCarInfoBean;
    }

    /**
     * Display strings of the form "name phone", in the same order as mListSalesPersonBean.
     */
    private String[] wv_saleData;

    /**
     * Builds one label per sales person. For example, name 'A' with phone '123' gives 'A 123'. An
     * empty list gives an empty array.
     */
    private void getSaleData() {

        mListSalesPersonBean = mDbManager.querySalesPerson();
        wv_saleData = new String[mListSalesPersonBean.size()];
        for (int i = 0; i < mListSalesPersonBean.size(); i++) {
            wv_saleData[i] = mListSalesPersonBean.get(i).getSalesName() + " " + mListSalesPersonBean.get(i).getSalesPhone();
        }
    }

    /**
     * Projects the bean's current state onto the toggle buttons, using each view's tag as a
     * Boolean "selected" flag that onClick reads later. Only the selected side of each pair is
     * restyled; the other keeps its layout style. It also derives the car title from the publish
     * bean and the trade location from the user's stored province and city ids.
     */
    private void initPreInfo() {
        if (mCarInfoBean != null) {
            // The deadline section stays hidden until a first-registration month is picked;
            // dateListener then shows it.
            ll_deadline.setVisibility(View.GONE);
            // The transfer-fee pair is tagged from the bean's boolean, and only the active side
            // gets the white text on the solid blue background.
            if (mCarInfoBean.isIncludeTransferfee()) {
                tv_contain.setTag(true);
                tv_contain.setTextColor(getResources().getColor(R.color.white));
                tv_unContain.setTag(false);
                tv_contain.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
            } else {
                tv_contain.setTag(false);
                tv_unContain.setTag(true);
                tv_unContain.setTextColor(getResources().getColor(R.color.white));
                tv_unContain.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
            }
            // isselldealer 0 selects "no" and hides the book-price row, and 1 selects "yes" and
            // shows it.
            if (mCarInfoBean.getIsselldealer() == 0) {
                tv_agree.setTag(false);
                tv_unAgree.setTag(true);
                tv_unAgree.setTextColor(getResources().getColor(R.color.white));
                tv_unAgree.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                rl_bookPrice.setVisibility(View.GONE);
            } else if (mCarInfoBean.getIsselldealer() == 1) {
                tv_agree.setTag(true);
                tv_unAgree.setTag(false);
                tv_agree.setTextColor(getResources().getColor(R.color.white));
                tv_agree.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                rl_bookPrice.setVisibility(View.VISIBLE);
            }

            // Any non-zero extended-repair value counts as yes and shows the warranty row; only 0
            // counts as no.
            if (mCarInfoBean.getExtendedrepair() == 0) {
                tv_warrantyYes.setTag(false);
                tv_warrantyNo.setTag(true);
                tv_warrantyNo.setTextColor(getResources().getColor(R.color.white));
                tv_warrantyNo.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                rl_warranty.setVisibility(View.GONE);
            } else {
                tv_warrantyYes.setTag(true);
                tv_warrantyNo.setTag(false);
                tv_warrantyYes.setTextColor(getResources().getColor(R.color.white));
                tv_warrantyYes.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                rl_warranty.setVisibility(View.VISIBLE);
            }
            et_transferNum.setText(mCarInfoBean.getTransfercount());
            // Only the label is set here; purposeId in the bean is left as it is until
            // showUseSelect stores a choice.
            tv_purpose.setText("家用");
            if (mPublishCarBean != null) {
                // When the car type was typed in, the free-text name is used together with its
                // displacement and gearbox. Otherwise the title is 'brand series spec' and is
                // built only when all three beans exist.
                if (mPublishCarBean.isAddCarType) {
                    tv_carBrand.setText(mPublishCarBean.carname);
                    mCarInfoBean.setDisplacement(mPublishCarBean.displacement);
                    mCarInfoBean.setGearbox(mPublishCarBean.gearbox);
                } else {
                    if (mPublishCarBean.mBrandsBean != null &&
                            mPublishCarBean.mSeriesBean != null &&
                            mPublishCarBean.mSpecBean != null) {
                        tv_carBrand.setText(mPublishCarBean.mBrandsBean.getBrandName() + " " +
                                mPublishCarBean.mSeriesBean.getSeriesName() + " " +
                                mPublishCarBean.mSpecBean.getSpecName());
                    }
                }
                // Ids are copied from each bean on its own, so a partial selection still stores
                // what is present.
                if (mPublishCarBean.mBrandsBean != null) {
                    mCarInfoBean.setBrandName(mPublishCarBean.mBrandsBean.getBrandName());
                    mCarInfoBean.setBrandId(mPublishCarBean.mBrandsBean.getBrandId());
                }
                if (mPublishCarBean.mSeriesBean != null) {
                    mCarInfoBean.setSeriesName(mPublishCarBean.mSeriesBean.getSeriesName());
                    mCarInfoBean.setSeriesId(mPublishCarBean.mSeriesBean.getSeriesId());
                }
                if (mPublishCarBean.mSpecBean != null) {
                    mCarInfoBean.setProductName(mPublishCarBean.mSpecBean.getSpecName());
                    mCarInfoBean.setProductId(mPublishCarBean.mSpecBean.getSpecId());
                }

            }

            // The car name is whatever the title label holds at this point, including the layout's
            // default text when neither path above set it.
            mCarInfoBean.setCarName(tv_carBrand.getText().toString());
            tv_vinnum.setText("0/17");

            // onClick casts these tags to Boolean, so every color cell has to be tagged here
            // before the first tap.
            ll_back.setTag(false);
            ll_white.setTag(false);
            ll_gray.setTag(false);
            ll_gray_h.setTag(false);
            ll_red.setTag(false);
            ll_blue.setTag(false);
            ll_green.setTag(false);
            ll_yellow.setTag(false);
            ll_xbs.setTag(false);
            ll_vilot.setTag(false);
            ll_other.setTag(false);
            ll_orange.setTag(false);
            ll_brown.setTag(false);

            // Exactly one sales person is selected automatically. With more than one, the user
            // chooses through the host's picker and setSalePerson.
            if (mListSalesPersonBean != null && mListSalesPersonBean.size() == 1) {
                tv_saleRepresentName.setText(wv_saleData[0]);
                mCarInfoBean.setSalesPersonBean(mListSalesPersonBean.get(0));
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Province and city ids are used only when stored as digit-only strings. Their names
            // come from AreaListData, so the label reads 'ProvinceName CityName', or just one name
            // when only one id is valid.
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getPid()) && TextUtils.isDigitsOnly(mUserBean.getPid())) {
                long pid = Long.parseLong(mUserBean.getPid());
                String pn = AreaListData.getInstance(mContext).getProvinceBean(pid).getPN();
                stringBuffer.append(pn + " ");
                mCarInfoBean.setProvinceId(pid);
            }
            if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getCid()) && TextUtils.isDigitsOnly(mUserBean.getCid())) {
                long cid = Long.parseLong(mUserBean.getCid());
                String cn = AreaListData.getInstance(mContext).getCityBean(cid).getCN();
                stringBuffer.append(cn);
                mCarInfoBean.setCityId(cid);
            }
            tv_tradeLocation.setText(stringBuffer.toString());
        }
    }

    /**
     * Shows two wheels over the date and mile string arrays and preselects the entries that match
     * the current labels. Every wheel change goes straight to the labels and the bean; with no
     * confirm button, closing the dialog keeps the last values.
     */
    private void showWarrantyDialog() {
        List<String> dateList = Arrays.asList(getResources().getStringArray(R.array.date));
        List<String> mileList = Arrays.asList(getResources().getStringArray(R.array.mile));
        final ArrayList<String> dates = new ArrayList<String>();
        final ArrayList<String> miles = new ArrayList<String>();
        dates.addAll(dateList);
        miles.addAll(mileList);
        Dialog warrantyDialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warragty, null);
        warrantyDialog.setTitle("延长质保");
        warrantyDialog.setContentView(view);
        warrantyDialog.setCancelable(true);
        warrantyDialog.setCanceledOnTouchOutside(true);
        WheelView wv_warrantyDate = (WheelView) view.findViewById(R.id.wv_warrantydate);
        WheelView wv_warrantyMile = (WheelView) view.findViewById(R.id.wv_warrantymile);
        wv_warrantyDate.setVisibleItems(5);
        wv_warrantyMile.setVisibleItems(5);
        wv_warrantyDate.setAdapter(new ArrayWheelAdapter<String>(dates));
        wv_warrantyMile.setAdapter(new ArrayWheelAdapter<String>(miles));
        String s_date = tv_warrantyDate.getText().toString().trim();
        // When the current label matches no entry, such as on first opening with an empty label,
        // index 1 is chosen instead of 0. That default is written to the label and the bean as
        // soon as the dialog opens.
        int dateStartPosition = 1;
        for (int i = 0; i < dates.size(); i++) {
            if (s_date.equals(dates.get(i))) {
                dateStartPosition = i;
                break;
            }
        }
        tv_warrantyDate.setText(dates.get(dateStartPosition));
        if (!TextUtils.isEmpty(tv_warrantyDate.getText().toString().trim())) {
            // Date entries are parsed with Integer.valueOf and mile entries with Double.valueOf,
            // so these resource arrays must hold plain numbers.
            mCarInfoBean.setQualitYassDate(Integer.valueOf(tv_warrantyDate.getText().toString().trim()));
        }
        wv_warrantyDate.setCurrentItem(dateStartPosition);
        String s_mile = tv_warrantyMile.getText().toString().trim();
        int mileStartPosition = 1;
        for (int i = 0; i < miles.size(); i++) {
            if (s_mile.equals(miles.get(i))) {
                mileStartPosition = i;
                break;
            }
        }
        tv_warrantyMile.setText(miles.get(mileStartPosition));
        if (!TextUtils.isEmpty(tv_warrantyMile.getText().toString().trim())) {
            mCarInfoBean.setQualitYassMile(Double.valueOf(tv_warrantyMile.getText().toString().trim()));
        }
        wv_warrantyMile.setCurrentItem(mileStartPosition);
        wv_warrantyDate.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tv_warrantyDate.setText(dates.get(newValue));
                if (!TextUtils.isEmpty(tv_warrantyDate.getText().toString().trim())) {
                    mCarInfoBean.setQualitYassDate(Integer.valueOf(tv_warrantyDate.getText().toString().trim()));
                }
            }
        });
        wv_warrantyMile.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tv_warrantyMile.setText(miles.get(newValue));
                if (!TextUtils.isEmpty(tv_warrantyMile.getText().toString().trim())) {
                    mCarInfoBean.setQualitYassMile(Double.valueOf(tv_warrantyMile.getText().toString().trim()));
                }
            }
        });

        warrantyDialog.show();
    }

    /**
     * Sets the three document fields to 1 on every initValue run, replacing any value a supplied
     * bean held.
     */
    private void initRDCircle() {

        mCarInfoBean.setDrivingPermit(1);
        mCarInfoBean.setRegistration(1);
        mCarInfoBean.setInvoice(1);
    }

    private void startMapLocation() {
        locationManger = LocationManagerProxy.getInstance(mContext);
        //单次定位
        locationManger.requestLocationUpdates("lbs", -1, 10, this);

    }

    /**
     * A single dispatcher for every view registered in initView. Each case changes the widget
     * state and the bean together so the two do not drift apart.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_complete:
                submit();
                break;
            case R.id.rl_tradelocation:
                closeImm();
                mActivity.showCity();
                break;
            case R.id.rl_configrationnum:
                // The state checks keep a tap from starting a second request while one is running
                // (state 2) and from retrying when the server reported no data (state 3).
                if (getConfigState == 0) {
                    getConfiguration();
                } else if (getConfigState == 1) {
                    mActivity.showConfiguration();
                }
                break;
            case R.id.rl_handtagdate:
                // The first-registration picker opens at the stored month if there is one,
                // otherwise at the current system month. The stored value is the 'year-month' text
                // that dateListener wrote.
                dateFlag = FIRST_REGISTER;
                String regtime = mCarInfoBean.getFirstRegtime();
                String sysTime1 = TimeLinkageUtil.getCurrentSystemTime();
                int regYeah;
                int regMonth;
                if (regtime == null || "".equals(regtime)) {
                    regYeah = TimeLinkageUtil.getYeah(sysTime1);
                    regMonth = TimeLinkageUtil.getMonth(sysTime1);
                } else {
                    regYeah = TimeLinkageUtil.getYeah(regtime);
                    regMonth = TimeLinkageUtil.getMonth(regtime);
                }
                getDate(regYeah, regMonth);
                break;
            case R.id.rl_anuualtimeout:
                // The deadline pickers open at the current system month, whatever value is already
                // stored.
                dateFlag = ANNUAL_TIMEOUT;
                String sysTime = TimeLinkageUtil.getCurrentSystemTime();
                int regYeah1 = TimeLinkageUtil.getYeah(sysTime);
                int regMonth1 = TimeLinkageUtil.getMonth(sysTime);
                getDate(regYeah1, regMonth1);
                break;
            case R.id.rl_isuretimeout:
                dateFlag = ISURE_TIMEOUT;
                String sysTime2 = TimeLinkageUtil.getCurrentSystemTime();
                int regYeah2 = TimeLinkageUtil.getYeah(sysTime2);
                int regMonth2 = TimeLinkageUtil.getMonth(sysTime2);
                getDate(regYeah2, regMonth2);
                break;
            case R.id.rl_taxtimeout:
                // Maps the stored tax value to a dialog index. The '年' suffix is removed; the
                // salecar_pass string, an empty value or null give index 0, and a year equal to
                // entry 1 or entry 2 of getVericalTaxTimeArray gives that index. Any other year
                // falls back to 0.
                String taxTime = mCarInfoBean.getVericalTaxTime();
                if (taxTime != null) {
                    taxTime = taxTime.replace("年", "");
                }
                // taxYear stays at -1 for the pass, empty and null cases, and -1 matches neither
                // entry compared below.
                int taxYear = -1;
                if (taxTime != null && !getResources().getString(R.string.salecar_pass).equals(taxTime) && !"".equals(taxTime)) {
                    taxYear = TimeLinkageUtil.getYeah(taxTime);
                }
                int position = 0;
                String[] arrVericalTaxTime = CommonUtil.getVericalTaxTimeArray();
                if (taxTime == null || "".equals(taxTime)) {
                    position = 0;
                } else {
                    if (getResources().getString(R.string.salecar_pass).equals(taxTime)) {
                        position = 0;
                    } else if (arrVericalTaxTime[1].equals(taxYear + "")) {
                        position = 1;
                    } else if (arrVericalTaxTime[2].equals(taxYear + "")) {
                        position = 2;
                    } else {
                        position = 0;
                    }
                }
                showEffectiveTaxSelect(position);
                break;
            // Tapping the side that is already selected does nothing. Tapping the other side swaps
            // tags, text colors and backgrounds, and records the choice in the bean.
            case R.id.tv_uncontain:
                if (!(Boolean) tv_unContain.getTag()) {
                    tv_unContain.setTag(true);
                    tv_unContain.setTextColor(getResources().getColor(R.color.white));
                    tv_unContain.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                    tv_contain.setTag(false);
                    tv_contain.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_contain.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                    mCarInfoBean.setIncludeTransferfee(false);
                }
                break;
            case R.id.tv_contain:
                if (!(Boolean) tv_contain.getTag()) {
                    tv_contain.setTag(true);
                    tv_contain.setTextColor(getResources().getColor(R.color.white));
                    tv_contain.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                    tv_unContain.setTag(false);
                    tv_unContain.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_unContain.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                    mCarInfoBean.setIncludeTransferfee(true);
                }
                break;
            // Choosing no hides the book-price row and stores 0; choosing yes (next case) shows it
            // and stores 1.
            case R.id.tv_unagree:
                if (!(Boolean) tv_unAgree.getTag()) {
                    rl_bookPrice.setVisibility(View.GONE);
                    tv_agree.setTag(false);
                    tv_agree.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_agree.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                    tv_unAgree.setTag(true);
                    tv_unAgree.setTextColor(getResources().getColor(R.color.white));
                    tv_unAgree.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                    mCarInfoBean.setIsselldealer(0);
                }
                break;
            case R.id.tv_agree:
                if (!(Boolean) tv_agree.getTag()) {
                    rl_bookPrice.setVisibility(View.VISIBLE);
                    tv_agree.setTag(true);
                    tv_agree.setTextColor(getResources().getColor(R.color.white));
                    tv_agree.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                    tv_unAgree.setTag(false);
                    tv_unAgree.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_unAgree.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                    mCarInfoBean.setIsselldealer(1);
                }
                break;
            // Steps by the precision the user typed: whole numbers by 1, one decimal place by 0.1,
            // otherwise by 0.01, formatted back to the same number of places. So '5' becomes '6',
            // '5.3' becomes '5.4', '5.25' becomes '5.26', and '5.' takes the 0.01 branch to give
            // '5.01'. An empty field starts at '1'. Each result passes through the wholesale
            // watcher, which reverts values above 9999.99.
            case R.id.tv_pifaadd:
                if (TextUtils.isEmpty(et_wholeSalePrice.getText().toString().trim())) {
                    et_wholeSalePrice.setText("1");
                } else {
                    String s = et_wholeSalePrice.getText().toString().trim();
                    if (s.indexOf(".") == -1) {
                        int d = Integer.valueOf(et_wholeSalePrice.getText().toString().trim());
                        et_wholeSalePrice.setText((d + 1) + "");
                    } else {
                        int dot = s.indexOf(".");
                        if (s.substring(dot + 1).length() == 1) {
                            double d = Double.valueOf(et_wholeSalePrice.getText().toString().trim());
                            et_wholeSalePrice.setText(String.format("%.1f", ((d + 0.1))));
                        } else {
                            double d = Double.valueOf(et_wholeSalePrice.getText().toString().trim());
                            et_wholeSalePrice.setText(String.format("%.2f", ((d + 0.01))));
                        }
                    }
                }
                break;
            // Mirror of the plus step, with a floor. A whole number of 1 or less becomes '0', and
            // one- or two-decimal values at or below their step become '0.0'. For example '0.05'
            // becomes '0.04', while '0.01' becomes '0.0'. An empty field stays empty.
            case R.id.tv_pifaunadd:
                if (TextUtils.isEmpty(et_wholeSalePrice.getText().toString().trim())) {
                    et_wholeSalePrice.setText("");
                } else {
                    String s = et_wholeSalePrice.getText().toString().trim();
                    if (s.indexOf(".") == -1) {
                        int d = Integer.valueOf(et_wholeSalePrice.getText().toString().trim());
                        if (d > 1) {
                            et_wholeSalePrice.setText((d - 1) + "");
                        } else {
                            et_wholeSalePrice.setText("0");
                        }
                    } else {
                        int dot = s.indexOf(".");
                        if (s.substring(dot + 1).length() == 1) {
                            double d = Double.valueOf(et_wholeSalePrice.getText().toString().trim());
                            if (d > 0.1) {
                                et_wholeSalePrice.setText(String.format("%.1f", ((d - 0.1))));
                            } else {
                                et_wholeSalePrice.setText("0.0");
                            }
                        } else {
                            double d = Double.valueOf(et_wholeSalePrice.getText().toString().trim());
                            if (d > 0.01) {
                                et_wholeSalePrice.setText(String.format("%.2f", ((d - 0.01))));
                            } else {
                                et_wholeSalePrice.setText("0.0");
                            }
                        }
                    }
                }
                break;
            case R.id.rl_purpose:
                showUseSelect();
                break;
            // Each color cell toggles. Tapping the selected cell clears the color to id 0. Tapping
            // another cell resets all labels, highlights this one, un-highlights prev_ll_color and
            // stores its id. Ids used: back 1, white 2, gray 3, gray_h 4, red 5, blue 6, green 7,
            // yellow 8, xbs 9, vilot 10, other 11, orange 12, brown 13.
            case R.id.ll_back:
                if (((Boolean) (ll_back.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_back.setTag(false);
                    ll_back.setBackgroundResource(R.color.white);
                    // With prev_ll_color cleared, the next selection has no earlier cell to
                    // un-highlight.
                    prev_ll_color = null;
                    tv_back.setTextColor(getResources().getColor(R.color.kColorGray1));

                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    // All labels are reset to gray first, because un-highlighting prev_ll_color
                    // below restores only its tag and background, not its text color.
                    setTextColor();
                    mCarInfoBean.setColorId(1);
                    color = "1";
                    ll_back.setTag(true);
                    tv_back.setTextColor(getResources().getColor(R.color.white));
                    ll_back.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_back;
                }
                // Called after both branches, so progress gains 2 on the first selection and loses
                // 2 when the selection is cleared. Switching from one color to another leaves it
                // unchanged.
                setColorFlag(color);
                break;
            case R.id.ll_white:

                if (((Boolean) (ll_white.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_white.setTag(false);
                    ll_white.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_white.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(2);
                    color = "2";
                    ll_white.setTag(true);
                    tv_white.setTextColor(getResources().getColor(R.color.white));
                    ll_white.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_white;
                }
                setColorFlag(color);
                break;
            case R.id.ll_gray:
                if (((Boolean) (ll_gray.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_gray.setTag(false);
                    ll_gray.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_gray.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(3);
                    color = "3";
                    ll_gray.setTag(true);
                    tv_gray.setTextColor(getResources().getColor(R.color.white));
                    ll_gray.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_gray;
                }
                setColorFlag(color);
                break;
            case R.id.ll_gray_h:
                if (((Boolean) (ll_gray_h.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_gray_h.setTag(false);
                    ll_gray_h.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_gray_h.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(4);
                    color = "4";
                    ll_gray_h.setTag(true);
                    tv_gray_h.setTextColor(getResources().getColor(R.color.white));
                    ll_gray_h.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_gray_h;
                }
                setColorFlag(color);
                break;
            case R.id.ll_red:
                if (((Boolean) (ll_red.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_red.setTag(false);
                    ll_red.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_red.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(5);
                    color = "5";
                    ll_red.setTag(true);
                    tv_red.setTextColor(getResources().getColor(R.color.white));
                    ll_red.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_red;
                }
                setColorFlag(color);
                break;
            case R.id.ll_blue:
                if (((Boolean) (ll_blue.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_blue.setTag(false);
                    ll_blue.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_blue.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(6);
                    color = "6";
                    ll_blue.setTag(true);
                    tv_blue.setTextColor(getResources().getColor(R.color.white));
                    ll_blue.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_blue;
                }
                setColorFlag(color);
                break;
            case R.id.ll_green:
                if (((Boolean) (ll_green.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_green.setTag(false);
                    ll_green.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_green.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(7);
                    color = "7";
                    ll_green.setTag(true);
                    tv_green.setTextColor(getResources().getColor(R.color.white));
                    ll_green.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_green;
                }
                setColorFlag(color);
                break;
            case R.id.ll_yellow:
                if (((Boolean) (ll_yellow.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_yellow.setTag(false);
                    ll_yellow.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_yellow.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(8);
                    color = "8";
                    ll_yellow.setTag(true);
                    tv_yellow.setTextColor(getResources().getColor(R.color.white));
                    ll_yellow.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_yellow;
                }
                setColorFlag(color);
                break;
            case R.id.ll_xbs:
                if (((Boolean) (ll_xbs.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_xbs.setTag(false);
                    ll_xbs.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_xbs.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(9);
                    color = "9";
                    ll_xbs.setTag(true);
                    tv_xbs.setTextColor(getResources().getColor(R.color.white));
                    ll_xbs.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_xbs;
                }
                setColorFlag(color);
                break;
            case R.id.ll_vilot:
                if (((Boolean) (ll_vilot.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_vilot.setTag(false);
                    ll_vilot.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_vilot.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(10);
                    color = "10";
                    ll_vilot.setTag(true);
                    tv_vilot.setTextColor(getResources().getColor(R.color.white));
                    ll_vilot.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_vilot;
                }
                setColorFlag(color);
                break;
            case R.id.ll_orange:   //[12橙, 13棕, 11其他]
                if (((Boolean) (ll_orange.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_orange.setTag(false);
                    ll_orange.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_orange.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(12);
                    color = "12";
                    ll_orange.setTag(true);
                    tv_orange.setTextColor(getResources().getColor(R.color.white));
                    ll_orange.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_orange;
                }
                setColorFlag(color);
                break;
            case R.id.ll_brown:
                if (((Boolean) (ll_brown.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_brown.setTag(false);
                    ll_brown.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_brown.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(13);
                    color = "13";
                    ll_brown.setTag(true);
                    tv_brown.setTextColor(getResources().getColor(R.color.white));
                    ll_brown.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_brown;
                }
                setColorFlag(color);
                break;
            case R.id.ll_other:
                if (((Boolean) (ll_other.getTag()))) {
                    color = "";
                    mCarInfoBean.setColorId(0);
                    ll_other.setTag(false);
                    ll_other.setBackgroundResource(R.color.white);
                    prev_ll_color = null;
                    tv_other.setTextColor(getResources().getColor(R.color.kColorGray1));
                } else {
                    tv_color.setTextColor(getResources().getColor(R.color.kColorGray2));
                    setTextColor();
                    mCarInfoBean.setColorId(11);
                    color = "11";
                    ll_other.setTag(true);
                    tv_other.setTextColor(getResources().getColor(R.color.white));
                    ll_other.setBackgroundResource(R.color.kColorBlue);
                    if (prev_ll_color != null) {
                        prev_ll_color.setTag(false);
                        prev_ll_color.setBackgroundResource(R.color.white);
                    }
                    prev_ll_color = ll_other;
                }
                setColorFlag(color);
                break;
            // An empty field starts at 1. Each increment goes through the transfer watcher, which
            // clamps the value to 1000.
            case R.id.tv_guohunumadd:
                if (TextUtils.isEmpty(et_transferNum.getText().toString().trim())) {
                    et_transferNum.setText("1");
                } else {
                    int num = Integer.valueOf(et_transferNum.getText().toString().trim());
                    et_transferNum.setText((num + 1) + "");
                }
                break;
            // Decrements only from 1 or more, so the count does not go below 0; an empty field
            // stays empty.
            case R.id.tv_guohunumunadd:
                if (!TextUtils.isEmpty(et_transferNum.getText().toString().trim())) {
                    int num = Integer.valueOf(et_transferNum.getText().toString().trim());
                    if (num >= 1) {
                        et_transferNum.setText((num - 1) + "");
                    }
                }
                break;
            // Hides the warranty row and clears isWarranty; the "yes" case below does the
            // opposite. As with the other pairs, tapping the side already selected has no effect.
            case R.id.tv_warrantyno: //延长质保
                if (!(Boolean) tv_warrantyNo.getTag()) {
                    rl_warranty.setVisibility(View.GONE);
                    isWarranty = false;
                    tv_warrantyYes.setTag(false);
                    tv_warrantyYes.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_warrantyYes.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                    tv_warrantyNo.setTag(true);
                    tv_warrantyNo.setTextColor(getResources().getColor(R.color.white));
                    tv_warrantyNo.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                }
                break;
            case R.id.tv_warrantyyes: //延长质保
                if (!(Boolean) tv_warrantyYes.getTag()) {
                    rl_warranty.setVisibility(View.VISIBLE);
                    isWarranty = true;
                    tv_warrantyYes.setTag(true);
                    tv_warrantyYes.setTextColor(getResources().getColor(R.color.white));
                    tv_warrantyYes.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
                    tv_warrantyNo.setTag(false);
                    tv_warrantyNo.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_warrantyNo.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
                }
                break;
            case R.id.rl_warranty:
                showWarrantyDialog();
                break;
            // With exactly one sales person nothing happens, since initPreInfo already selected
            // them. With several, the host shows its picker. With an empty or missing list, a
            // toast reports that there is no sales representative.
            case R.id.rl_salerepresent:
                if (mListSalesPersonBean != null) {
                    if (mListSalesPersonBean.size() > 0) {
                        if (mListSalesPersonBean.size() > 1) {
                            mActivity.showSelectSales();
                            tv_saleRepresent.setTextColor(getResources().getColor(R.color.kColorGray2));
                        }
                    } else {
                        CustomToast.showToast(mContext, "无销售代表", R.drawable.icon_dialog_fail);
                    }
                } else {
                    CustomToast.showToast(mContext, "无销售代表", R.drawable.icon_dialog_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: the first pick adds 2, picking another color changes nothing, and tapping the
     * selected color to clear it removes 2.
     */
    private void setColorFlag(String color) {
        if (!TextUtils.isEmpty(color) && !colorFlag) {
            mActivity.setPb(2);
            colorFlag = true;
        }

        if (TextUtils.isEmpty(color) && colorFlag) {
            mActivity.setPb(-2);
            colorFlag = false;
        }
    }

    /**
     * Only the text colors are reset; backgrounds and tags are handled by the color cases in
     * onClick.
     */
    private void setTextColor() {
        tv_back.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_white.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_gray.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_gray_h.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_red.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_blue.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_green.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_yellow.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_xbs.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_vilot.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_other.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_orange.setTextColor(getResources().getColor(R.color.kColorGray1));
        tv_brown.setTextColor(getResources().getColor(R.color.kColorGray1));
    }

    /**
     * 发布
     */
    public void submit() {
        // Validation runs in a fixed order and stops at the first failure, showing a toast and
        // turning that field's label red. The field's watcher or picker turns the label gray again
        // once the user supplies a value.
        closeImm();

        // The VIN is optional unless mIsDeposit is set. When present it must be exactly 17
        // characters and contain at least one digit and one letter, so 17 digits or 17 letters
        // fail checkVin.
        if (mCarInfoBean.getVin() != null && !"".equals(mCarInfoBean.getVin())) {
            if (mCarInfoBean.getVin().length() != 17) {
                CustomToast.showToast(mContext, "VIN码位数少于17位", R.drawable.icon_dialog_fail);
                tv_vin.setTextColor(getResources().getColor(R.color.red));
                return;
            }
            if (!checkVin(mCarInfoBean.getVin())) {
                CustomToast.showToast(mContext, "VIN码不能全部为数字或英文", R.drawable.icon_dialog_fail);
                tv_vin.setTextColor(getResources().getColor(R.color.red));
                return;
            }
        } else {
            if (mIsDeposit) {
                CustomToast.showToast(mContext, "请输入VIN码", R.drawable.icon_dialog_fail);
                tv_vin.setTextColor(getResources().getColor(R.color.red));
                return;
            }
        }

        // The three deadline checks below usually pass or fail together. dateListener fills all
        // three when a registration month up to the current one is picked, and clears all three
        // for a future month.
        if (mCarInfoBean.getFirstRegtime() == null || "".equals(mCarInfoBean.getFirstRegtime())) {
            CustomToast.showToast(mContext, "请选择首次上牌时间", R.drawable.icon_dialog_fail);
            tv_firsthandtag.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        if (mCarInfoBean.getVerifyTime() == null || "".equals(mCarInfoBean.getVerifyTime())) {
            CustomToast.showToast(mContext, "请选择年检到期时间", R.drawable.icon_dialog_fail);
            tv_annualtime.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        if (mCarInfoBean.getInsuranceDate() == null || "".equals(mCarInfoBean.getInsuranceDate())) {
            CustomToast.showToast(mContext, "请选择交强险到期时间", R.drawable.icon_dialog_fail);
            tv_isuretime.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        if (mCarInfoBean.getVericalTaxTime() == null || "".equals(mCarInfoBean.getVericalTaxTime())) {
            CustomToast.showToast(mContext, "请选择车船税到期时间", R.drawable.icon_dialog_fail);
            tv_taxtime.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        // Mileage and price reject only the exact text '0'. Values such as '0.0' or '00' pass,
        // because only string equality is tested.
        if (mCarInfoBean.getDriveMileage() == null || "".equals(mCarInfoBean.getDriveMileage()) || "0".equals(mCarInfoBean.getDriveMileage())) {
            CustomToast.showToast(mContext, "请输入行驶路程", R.drawable.icon_dialog_fail);
            tv_kilometre.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        if (mCarInfoBean.getBookPrice() == null || "".equals(mCarInfoBean.getBookPrice()) || "0".equals(mCarInfoBean.getBookPrice())) {
            CustomToast.showToast(mContext, "请填写售价", R.drawable.icon_dialog_fail);
            tv_sellPrice.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        // Color id 0 means nothing is selected; the color cases in onClick set it when a selected
        // cell is tapped again.
        if (mCarInfoBean.getColorId() == 0) {
            CustomToast.showToast(mContext, "请选择颜色", R.drawable.icon_dialog_fail);
            tv_color.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        if (mCarInfoBean.getSalesPersonBean() == null) {
            CustomToast.showToast(mContext, "请选择销售代表", R.drawable.icon_dialog_fail);
            tv_saleRepresent.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        // Two checks: first that the message is not empty, then a minimum of 15 characters counted
        // on the stored, untrimmed text.
        if (mCarInfoBean.getUserComment() == null || TextUtils.isEmpty(mCarInfoBean.getUserComment())) {
            CustomToast.showToast(mContext, "请填写商家附言至少15字", R.drawable.icon_dialog_fail);
            tv_message.setTextColor(getResources().getColor(R.color.red));
            return;
        }
        if (mCarInfoBean.getUserComment().length() < 15) {
            CustomToast.showToast(mContext, "商家附言至少15字", R.drawable.icon_dialog_fail);
            tv_message.setTextColor(getResources().getColor(R.color.red));
            return;
        }

        // Image URLs must be copied into the bean before the image checks below, since those
        // checks read the lists that setCarInfoUrl fills.
        setCarInfoUrl();
        // 保证金车或已填VIN码时必须上传行驶证
        if (mIsDeposit || !et_vinnum.getText().toString().trim().equals("")) {
            // A licence image whose path is non-empty and does not start with http is treated as
            // still local, meaning its upload has not finished.
            if (mCarInfoBean.getDriveLicenseImg() == null || mCarInfoBean.getDriveLicenseImg().size() == 0) {
                CustomToast.showToast(mContext, "未添加行驶证图片", R.drawable.icon_dialog_fail);
                return;
            } else {
                for (int i = 0; i < mCarInfoBean.getDriveLicenseImg().size(); i++) {
                    String imgPath = mCarInfoBean.getDriveLicenseImg().get(i).getImgPath();
                    if (!TextUtils.isEmpty(imgPath) && !imgPath.startsWith("http")) {
                        CustomToast.showToast(mContext, "行驶证图片上传不成功", R.drawable.icon_dialog_fail);
                        return;
                    }
                }
            }

        }

        // Car photos follow the same rule: at least one is required, and every non-empty path must
        // already start with http before publishCar is called.
        if (mCarInfoBean.getLocalImageBeans() == null || mCarInfoBean.getLocalImageBeans().size() == 0) {
            CustomToast.showToast(mContext, "未上传照片", R.drawable.icon_dialog_fail);
            return;
        } else {
            for (int i = 0; i < mCarInfoBean.getLocalImageBeans().size(); i++) {
                String imgPath = mCarInfoBean.getLocalImageBeans().get(i).getImgPath();
                if (!TextUtils.isEmpty(imgPath) && !imgPath.startsWith("http")) {
                    CustomToast.showToast(mContext, "有照片上传不成功", R.drawable.icon_dialog_fail);
                    return;
                }
            }
            publishCar();
        }

    }

    /**
     * 给URL集合添加
     */
    private void setCarInfoUrl() {
        // Converts the bean's local image list through localImageToImageUrl and pulls the licence
        // list back from the upload fragment. The first licence path becomes both the big and the
        // regular licence image; with no licence images both are set to empty strings.
        List<LocalImageBean> imageList = mCarInfoBean.getLocalImageBeans();
        mCarInfoBean.localImageToImageUrl(imageList);
        if (drivelicenseImgUploadFragment != null) {
            List<LocalImageBean> driveLicenseImages = drivelicenseImgUploadFragment.getcarImageList();
            mCarInfoBean.setDriveLicenseImg(driveLicenseImages);
            if (driveLicenseImages.size() > 0) {
                mCarInfoBean.setDriveLicenseBigImg(driveLicenseImages.get(0).getImgPath());
                mCarInfoBean.setDriverlicenseimage(driveLicenseImages.get(0).getImgPath());
            } else {
                mCarInfoBean.setDriveLicenseBigImg("");
                mCarInfoBean.setDriverlicenseimage("");
            }

        }

    }

    private int saveDriveLicenseRep(int count) {
        if ((mIsDeposit || !et_kilometre.getText().toString().equals(""))
                && mCarInfoBean.getDriveLicenseImg() == null
                && (mCarInfoBean.getDriveLicenseImg() == null || mCarInfoBean.getDriveLicenseImg().size() != 0)) {
            count++;
        }
        return count;
    }

    /**
     * 检测图片是否上传完毕
     */
    private int checkImgUploadFinish(List<LocalImageBean> imglist) {
        int unFinish = -1;
        if (imglist != null) {

            for (int i = 0; i < imglist.size(); i++) {
                if (imglist != null && imglist.get(i).getState() != 1) {
                    unFinish++;
                }
                if (unFinish == 0) {
                    unFinish++;
                }
            }
        }

        return unFinish;
    }

    /**
     * 发布车源网络请求。商家端
     */
    public void publishCar() {
        // Shows a blocking progress dialog, posts the bean and branches on returncode: 0 is
        // success, 2049005 calls UserCarUtil.authInvalid and shows the message, 2049016 only shows
        // the message, and any other code offers retry or saving a draft. A network error only
        // dismisses the progress dialog.
        WaitingProgressDialog.getInstance(mContext).showProgress(getResources().getString(R.string.salecar_opertingcar));
        HttpRequest request = APIHelper.getInstance().publishCar(mCarInfoBean, mContext);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                WaitingProgressDialog.getInstance(mContext).dismissProgress();
                // A response that does not parse into BaseBean leaves the screen as it is once the
                // progress dialog is gone.
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        // The local bookkeeping runs before the detail is parsed, so it happens
                        // even if the JSON parsing below throws.
                        publishCarSuccess();
                        try {
                            JSONObject json = new JSONObject(response);
                            mSuccessCarInfoBean = ConnUnPackParam.carInfoDetail(json);
                        } catch (JSONException e) {
                        }
                        // An assistant counts as bound only with a non-empty name other than the
                        // literal text "null". The first match stops the scan.
                        if (carAssistants != null && carAssistants.size() > 0) {
                            for (CarAssistant assistant : carAssistants) {
                                if (!TextUtils.isEmpty(assistant.getName()) && !assistant.getName().equals("null")) {
                                    isAssistantBind = true;
                                    break;
                                }
                            }
                        }
                        if (isAssistantBind) {
                            // With a bound assistant the flow goes to ExtraInfoActivity and
                            // carries the assistant list; otherwise it goes straight to
                            // PublishCarSuccessActivity. Both intents carry type, state 7 and the
                            // parsed model, and both finish this activity.
                            Intent mIntentSync = new Intent(mContext, ExtraInfoActivity.class);
                            mIntentSync.putExtra("type", type);
                            mIntentSync.putExtra("state", 7);
                            mIntentSync.putExtra("websites", (Serializable) carAssistants);
                            mIntentSync.putExtra("model", mSuccessCarInfoBean);
                            startActivity(mIntentSync);
                            finishActivity();
                        } else {
                            Intent i = new Intent();
                            i.putExtra("type", type);
                            i.putExtra("state", 7);
                            i.putExtra("model", mSuccessCarInfoBean);
                            i.setClass(mContext, PublishCarSuccessActivity.class);
                            startActivity(i);
                            finishActivity();
                        }

                    } else if (bean.returncode == 2049005) {
                        UserCarUtil.authInvalid(mContext);
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                    } else if (bean.returncode == 2049016) {
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                    } else {
                        alertPublishCarFailDialog(bean);
                    }
                }

            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                WaitingProgressDialog.getInstance(mContext).dismissProgress();
            }
        });
        request.start();
    }

    /*
     * 有效税期选择框
	 */
    public void showEffectiveTaxSelect(int position) {
        // Single-choice list from getVericalTaxTimeArray with the given position preselected.
        // Picking an entry writes its text to the label and the bean, closes the dialog, adds tax
        // progress once and turns the label gray. The stored text is what the rl_taxtimeout case
        // maps back to a position.
        closeImm();
        final String[] arrVericalTaxTime = CommonUtil.getVericalTaxTimeArray();
        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.salecar_validtime)).setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(arrVericalTaxTime, position, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tv_taxTimeOut.setText(arrVericalTaxTime[0]);
                        } else {
                            tv_taxTimeOut.setText(arrVericalTaxTime[which]);
                        }
                        mCarInfoBean.setVericalTaxTime(tv_taxTimeOut.getText().toString());
                        dialog.dismiss();
                        if (!taxTimeFlag) {
                            mActivity.setPb(2);
                            taxTimeFlag = true;
                        }
                        tv_taxtime.setTextColor(getResources().getColor(R.color.kColorGray2));
                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), null).show();
    }

    /****
     * 弹出日历或日期选择对话框
     *****/
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // DatePicker months are 0-based, so month + 1 is stored, without padding. Picking the
            // third month of year Y stores 'Y-3', which getDate later turns back with month - 1.
            if (dateFlag == FIRST_REGISTER) {
                tv_firsthandtag.setTextColor(getResources().getColor(R.color.kColorGray2));

                String mDataFirstLicence;
                mDataFirstLicence = year + "-" + (month + 1);
                tv_handTagDate.setText(mDataFirstLicence);
                mCarInfoBean.setFirstRegtime(year + "-" + (month + 1));
                String sysTime = TimeLinkageUtil.getCurrentSystemTime();

                int sysYear = TimeLinkageUtil.getYeah(sysTime);
                int sysMonth = TimeLinkageUtil.getMonth(sysTime);

                // Only the registration flag is set here; the three deadline flags are handled
                // separately in the branches below.
                if (!handTagFlag) {
                    mActivity.setPb(2);
                    handTagFlag = true;
                }

                // A registration month later than the current system month clears all three
                // deadlines and removes their progress. Otherwise the deadlines are derived from
                // the registration month through TimeLinkageUtil, and the tax year is taken as the
                // year part of the derived insurance date.
                if (year > sysYear || (year == sysYear && (month + 1) > sysMonth)) {
                    tv_annualTimeOut.setText("");
                    mCarInfoBean.setVerifyTime("");
                    tv_isureTimeOut.setText("");
                    mCarInfoBean.setInsuranceDate("");
                    tv_taxTimeOut.setText("");
                    mCarInfoBean.setVericalTaxTime("");

                    if (anualTimeFlag) {
                        mActivity.setPb(-2);
                        anualTimeFlag = false;
                    }

                    if (isureTimeFlag) {
                        mActivity.setPb(-2);
                        isureTimeFlag = false;
                    }

                    if (taxTimeFlag) {
                        mActivity.setPb(-2);
                        taxTimeFlag = false;
                    }

                    // The deadline section is shown in both branches, so after a future month the
                    // user can still pick each deadline by hand.
                    ll_deadline.setVisibility(View.VISIBLE);
                } else {
                    String time = TimeLinkageUtil.getValidateTime(year, (month + 1));
                    tv_annualTimeOut.setText(time);
                    mCarInfoBean.setVerifyTime(time);
                    time = TimeLinkageUtil.getInsuranceAndTravelTaxTime(year, (month + 1));
                    tv_isureTimeOut.setText(time);
                    mCarInfoBean.setInsuranceDate(time);
                    int year3 = TimeLinkageUtil.getYeah(time);
                    tv_taxTimeOut.setText(year3 + "");
                    mCarInfoBean.setVericalTaxTime(year3 + "");
                    ll_deadline.setVisibility(View.VISIBLE);

                    if (!anualTimeFlag) {
                        mActivity.setPb(2);
                        anualTimeFlag = true;
                    }

                    if (!isureTimeFlag) {
                        mActivity.setPb(2);
                        isureTimeFlag = true;
                    }

                    if (!taxTimeFlag) {
                        mActivity.setPb(2);
                        taxTimeFlag = true;
                    }

                    tv_annualtime.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_isuretime.setTextColor(getResources().getColor(R.color.kColorGray2));
                    tv_taxtime.setTextColor(getResources().getColor(R.color.kColorGray2));
                }

            } else if (dateFlag == ANNUAL_TIMEOUT) {
                // A hand-picked annual inspection month replaces the derived value and counts
                // toward progress only once.
                String mDataAnnualReview = year + "-" + (month + 1);
                tv_annualTimeOut.setText(mDataAnnualReview);
                mCarInfoBean.setVerifyTime(mDataAnnualReview);
                if (!anualTimeFlag) {
                    mActivity.setPb(2);
                    anualTimeFlag = true;
                }
                tv_annualtime.setTextColor(getResources().getColor(R.color.kColorGray2));
            } else {
                // The branch for dateFlag 2 sets the insurance date in the same unpadded
                // 'year-month' form.
                String mDataCompulsoryInsurance = year + "-" + (month + 1);
                tv_isureTimeOut.setText(mDataCompulsoryInsurance);
                mCarInfoBean.setInsuranceDate(mDataCompulsoryInsurance);
                if (!isureTimeFlag) {
                    mActivity.setPb(2);
                    isureTimeFlag = true;
                }
                tv_isuretime.setTextColor(getResources().getColor(R.color.kColorGray2));
            }

        }
    };
    private CustomDatePickerDialog dialog;

    /**
     * Takes a 1-based month and passes month - 1 to CustomDatePickerDialog, the inverse of the
     * month + 1 in dateListener. No day is passed, and picks go to dateListener, which reads
     * dateFlag.
     */
    public void getDate(int yeah, int month) {
        closeImm();
        dialog = new CustomDatePickerDialog(mContext, dateListener, yeah, month - 1);

        dialog.show();
        // For one device brand the keyboard is toggled through the input method instead of being
        // hidden from the focused window.
        if ("meizu".equalsIgnoreCase(CommonUtil.getBrand())) {
            closeDateImm();
        } else {
            closeImm();
        }
    }

    /**
     * 获取参考价
     **/
    private void getReferencePrice() {
        // Requests with the bean's product and province ids. The label becomes the reference
        // price, followed by the lowest new-car price when present, or the no-reference text when
        // neither value is set. A reference of 8.5 with a new-car price of 12 shows '参考价8.5万
        // 新车最低价12万'. Errors leave the label unchanged.
        if (mCarInfoBean != null) {

            HttpRequest request = APIHelper.getInstance().getReferencePrice(mContext, mCarInfoBean.getProductId(), mCarInfoBean.getProvinceId());
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    ReferencePriceBean priceEntity = JsonParser.fromJson(response, ReferencePriceBean.class);
                    boolean noReferencePrice = true;
                    if (priceEntity != null && priceEntity.result != null) {
                        if (!TextUtils.isEmpty(priceEntity.result.referenceprice)) {
                            tv_bookpriceinfo.setText("参考价" + priceEntity.result.referenceprice + "万");
                            noReferencePrice = false;
                        }
                        if (!TextUtils.isEmpty(priceEntity.result.newcarprice)) {
                            tv_bookpriceinfo.setText(tv_bookpriceinfo.getText() + "  新车最低价" + priceEntity.result.newcarprice + "万");
                            noReferencePrice = false;
                        }

                    }
                    if (noReferencePrice) {
                        tv_bookpriceinfo.setText("无参考价");
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                }
            });
            request.start();
        }
    }

    private void showUseSelect() {
        closeImm();
        // purposeId is 1-based while the list is 0-based. purposeId 3 preselects index 2, and 0 or
        // less gives -1, which means nothing is preselected.
        int use = mCarInfoBean.getPurposeId();
        if (use > 0)
            use = use - 1;
        else
            use = -1;
        final String[] arrUse = getResources().getStringArray(R.array.publish_car_use);
        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.salecar_carusge)).setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(arrUse, use, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts back to the 1-based id, so choosing index 0 stores 1.
                        mCarInfoBean.setPurposeId(which + 1);

                        if (tv_purpose != null)
                            tv_purpose.setText(arrUse[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), null).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries province id, city id and city name extras. The label and the
        // location progress change only when a non-empty city name comes back.
        switch (resultCode) {
            case 2:
                if (data != null) {
                    mCarInfoBean.setProvinceId(data.getLongExtra("provinceId", 0));
                }
                mCarInfoBean.setCityId(data.getLongExtra("cityId", 0));
                if (data.getStringExtra("cityName") != null && !data.getStringExtra("cityName").equals("")) {
                    if (!locationFlag) {
                        mActivity.setPb(2);
                        locationFlag = true;
                    }
                    tv_tradeLocation.setText(data.getStringExtra("cityName"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Positions are offset by one: position 0 changes nothing, and position n selects list item n
     * - 1, for example position 2 picks the second sales person. Progress for this field is added
     * only once.
     */
    public void setSalePerson(int position) {
        if (position != 0) {
            mCarInfoBean.setSalesPersonBean(mListSalesPersonBean.get(position - 1));

            tv_saleRepresentName.setText(wv_saleData[position - 1]);
            if (!saleRepresentFlag) {
                mActivity.setPb(2);
                saleRepresentFlag = true;
            }
        }

    }

    /**
     * 隐藏软键盘
     */
    public void closeImm() {
        // Hides the keyboard from the focused view's window. Any exception, including the case
        // where no view has focus, is caught and printed, so callers are not interrupted.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏日期键盘
     */
    public void closeDateImm() {
        // toggleSoftInput flips the keyboard's visibility rather than only hiding it. Exceptions
        // are caught and printed, as in closeImm.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two whole-string regex tests: at least one digit somewhere, then at least one ASCII letter
     * somewhere. 'ABC123' passes; seventeen digits fail the first test and seventeen letters fail
     * the second. Other characters are not checked here.
     */
    private boolean checkVin(String str) {
        Pattern p = Pattern.compile(".*[0-9]+.*");
        Matcher m = p.matcher(str);
        if (!m.matches()) {
            return false;
        }
        p = Pattern.compile(".*[a-zA-Z]+.*");
        m = p.matcher(str);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    //发布成功
    private void publishCarSuccess() {
        // A bean with carId 0 or less is removed from CarInfoDao's stored car info for this type.
        // The user's carChecking counter is then raised by 1 and written back through UserDb.
        if (mCarInfoBean.getCarId() <= 0) {
            CarInfoDao.delCarInfo(mContext, mCarInfoBean.getCarId(), type);
        }

        userdb = UserDb.getInstance(mContext);
        // The user row is looked up again by the id from SharedPreferencesData, so the increment
        // applies to the current stored row.
        mUserBean = userdb.queryUser(SharedPreferencesData.getUserId());
        if (mUserBean != null) {
            mUserBean.setCarChecking(mUserBean.getCarChecking() + 1);
            mDbManager.updateUser(mUserBean, 0, 0);
        }
    }

    /***
     * 弹出重新发布提示框
     */
    private void alertPublishCarFailDialog(BaseBean baseBean) {

        // Shows the server message with two choices. Retry calls publishCar again with the same
        // bean. The other choice caches the bean through CarInfoDao.addCarInfoToCache and closes
        // the activity.
        String posiHint = getResources().getString(R.string.salecar_reoperate);
        String negaHint = getResources().getString(R.string.salecar_saveunwrite);

        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.salecar_operatenewcar)).setMessage(baseBean.message).setIcon(android.R.drawable.ic_dialog_info)

                .setPositiveButton(posiHint, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        publishCar();
                    }
                }).setNegativeButton(negaHint, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CarInfoDao.addCarInfoToCache(mContext, mCarInfoBean, type);
                dialog.dismiss();
                finishActivity();
            }
        }).show();
    }

    public void returnTip() {
        // Image URLs are copied into the bean before the prompt, so a saved draft includes the
        // uploaded image paths.
        closeImm();
        setCarInfoUrl();
        tipIfCancel();

    }

    public void tipIfCancel() {
        // Save caches the bean through CarInfoDao and closes; don't save just closes. Both choices
        // finish the activity.
        String msg = "是否保存到草稿？";
        String posiHint = "保存";
        String negaHint = "不保存";

        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.salecar_operatenewcar)).setMessage(msg).setIcon(android.R.drawable.ic_dialog_info)

                .setPositiveButton(posiHint, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CarInfoDao.addCarInfoToCache(mContext, mCarInfoBean, type);
                        dialog.dismiss();
                        finishActivity();
                    }
                }).setNegativeButton(negaHint, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishActivity();
            }
        }).show();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        locateSuccess(aMapLocation);
    }

    /**
     * Removes the text from the first '市' onward from the city, and from the first '省' onward from
     * the province, adding a trailing space to the province. Without a province, the city is used
     * in its place. Because of that trailing space, the equality test below holds only when the
     * province was missing, and then only the city is shown; otherwise the label reads 'city
     * province'.
     */
    private void locateSuccess(AMapLocation location) {
        if (location != null && location.getCity() != null) {
            locateCity = location.getCity().split("市")[0];
            Log.i("", "zzzzzzzz------code-------" + location.getAdCode());
        }

        if (location != null && location.getProvince() != null && !location.getProvince().equals("")) {
            locateProvince = location.getProvince().split("省")[0] + " ";
        } else {
            locateProvince = locateCity;
        }

        Log.i("", "zzzzz-----定位--省" + locateProvince + "      市----" + locateCity);

        if (locateCity.equals(locateProvince)) {
            tv_tradeLocation.setText(locateCity);
        } else {
            tv_tradeLocation.setText(locateCity + " " + locateProvince);
        }
        // Location progress is added once, whether the location came from this callback,
        // setSelectedCity or onActivityResult.
        if (!locationFlag) {
            mActivity.setPb(2);
            locationFlag = true;
        }


    }

    /**
     * Sets state 2 and shows a loading label, then maps the response. returncode 0 gives state 1
     * and calls setConfig; 101 gives state 3 with a no-configuration label. Any other code or an
     * unparsable body goes to onError, which returns to state 0 with a tap-to-retry label.
     */
    private void getConfiguration() {
        if (mCarInfoBean != null) {
            getConfigState = 2;
            tv_confignutionNum.setText("正在获取");
            HttpRequest request = APIHelper.getInstance().getCarConfig(mContext, mCarInfoBean.getProductId() + "");
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    CarConfigurationsBean bean = JsonParser.fromJson(response, CarConfigurationsBean.class);
                    if (bean != null) {
                        if (bean.returncode == 0) {
                            getConfigState = 1;
                            setConfig(bean.result);
                        } else if (bean.returncode == 101) {
                            getConfigState = 3;
                            tv_confignutionNum.setText("暂无配置信息");
                        } else {
                            onError(null);
                        }
                    } else {
                        onError(null);
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    getConfigState = 0;
                    tv_confignutionNum.setText("查找失败，点击重试");
                }
            });
            request.start();
        }
    }

    /**
     * 判断字符串是不是数字
     *
     * @param str 判断的字符串
     * @return 是数字返回true反之返回false
     */
    public static boolean isDecimal(String str) {
        // Null and empty strings are rejected first. After that, any run of digits with at most
        // one dot matches: '12', '12.5', '.5', '5.' and even a lone '.' all return true.
        if (str == null || "".equals(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Counts the entries with isexist == 1, shows 'present/total' and stores their 1-based
     * positions joined by commas. Flags 1,0,1,1 give '3/4' and configs '1,3,4'. A null or empty
     * list still replaces mConfigurations but leaves the label and the stored configs unchanged.
     */
    public void setConfig(List<CarConfigurationsBean.Configuration> list) {
        mConfigurations = list;
        if (list != null && list.size() > 0) {
            int count = 0;
            for (CarConfigurationsBean.Configuration configuration : list) {
                if (configuration.isexist == 1) {
                    count++;
                }
            }
            tv_confignutionNum.setText(count + "/" + list.size());
            String configIndexes = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isexist == 1) {
                    if (TextUtils.isEmpty(configIndexes)) {
                        configIndexes = (i + 1) + "";
                    } else {
                        configIndexes += "," + (i + 1);
                    }
                }
            }
            mCarInfoBean.setConfigs(configIndexes);

        }
    }

    /**
     * Province and city ids are copied whenever a bean is given. The label and location progress
     * change only when the city name is non-empty.
     */
    public void setSelectedCity(SelectCityBean selectCityBean) {
        if (selectCityBean != null) {
            mCarInfoBean.setProvinceId(selectCityBean.getPI());
            mCarInfoBean.setCityId(selectCityBean.getCI());
            if (!TextUtils.isEmpty(selectCityBean.getCN())) {
                if (!locationFlag) {
                    mActivity.setPb(2);
                    locationFlag = true;
                }
                tv_tradeLocation.setText(selectCityBean.getCN());
            }

        }
    }

    /**
     * Parses the body as a JSON array into carAssistants. An empty body or a parse failure keeps
     * the previous value, which starts as null; then publish success goes straight to the plain
     * success screen.
     */
    private void getAssistant() {
        HttpRequest request = APIHelper.getInstance().getAssistant(mContext);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        carAssistants = ConnUnPackParam.carAssistantInfos(jsonArray);
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                Log.i("", "");
            }
        });
        request.start();
    }
}
