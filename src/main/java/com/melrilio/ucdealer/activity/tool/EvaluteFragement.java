/*
 * Collects four inputs for a used-car valuation and submits them: a car spec from a brand picker
 * screen, a first-registration year and month from a date dialog, a mileage typed into a text
 * field, and a province and city from a city picker screen. Both pickers are started with
 * startActivityForResult under request codes 1 (car) and 2 (city), and onActivityResult copies
 * what they return into fields. The int flags carinfo, time, runmil and city start at 1 and drop
 * to 0 as each input arrives, and the evaluate button adds them up to report how many items are
 * missing. When every required field is set and the network is up, getValuation posts the request,
 * and a zero return code opens the detail screen with the collected values.
 */
package com.melrilio.ucdealer.activity.tool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.analytics.utils.JsonParser;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.TimeLinkageUtil;
import com.melrilio.ucdealer.view.CustomDatePickerDialog;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluteFragement extends BaseFragment implements View.OnClickListener {

    private RelativeLayout car_rlayout;// 车型选择的父类
    private RelativeLayout time_rlayout;// 时间选择的父类
    private RelativeLayout run_rlayout;// 跑里程的父类
    private RelativeLayout city_rlayout;// 城市选择的父类
    private TextView city_et;// 城市
    private TextView time_et;// 时间
    private TextView car_tv;// 选择车型提醒
    private TextView time_iv;// 首登时间和车型提醒
    private TextView run_iv;// 行驶里程和车型提醒
    private TextView city_iv;// 城市和车型提醒
    private TextView run_ibtn_name_delete;// 行驶里程后的km

    private TextView evaluate_et_car;// 车型
    private Button evaluate_btn;// 评估按钮
    private EditText run_et_name;// 行驶里程

    /**
     * Set only from a car-picker result. A value of 0 makes the evaluate button refuse to submit.
     */
    private long specid;// 车型ID
    private long brandId;// 品牌ID
    private String carAllName;// 车系车款
    /**
     * Holds "year,month" with a 1-based month, for example "2015,3" for March 2015. It is null
     * until a date is picked, and it is sent to the API as is.
     */
    private String firstregtime;// 首登时间
    private long pid;// 所属省份ID
    private String place;// 所属城市名称
    private long cid;// 所属城市ID
    /**
     * Stays 0 until a date is picked. The evaluate button reads 0 as a missing date when it
     * colours the hint.
     */
    private int regtimeYeah;// 首次登记的年
    /**
     * Changes only when the typed value parses to more than 0 and less than 100. Otherwise it
     * keeps the last such value, or 0 if none was ever entered.
     */
    private float mileage;// 行驶里程
    /**
     * The trimmed field text read when evaluate is pressed. It is passed on to the detail screen
     * unchanged, as "run".
     */
    private String runDistance;//行驶里程
    private CustomProgressDialog dialogLoading; // 加载圈圈
    /**
     * In this flag and the three below, 1 means the input is missing and 0 means it is supplied.
     * The evaluate button adds all four to get the missing count it shows.
     */
    private int carinfo = 1;// 是否有车型数据
    private int time = 1;// 是否有首次登记时间
    private int runmil = 1;// 是否有行驶里程
    private int city = 1;// 是否有城市

    public EvaluteFragement() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.evaluate, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle.setText(getResources().getString(R.string.title_evalute));
        evaluate_et_car = (TextView) mRoot.findViewById(R.id.evaluate_et_car);
        time_et = (TextView) mRoot.findViewById(R.id.time_et);
        run_et_name = (EditText) mRoot.findViewById(R.id.run_et_name);
        city_et = (TextView) mRoot.findViewById(R.id.city_et);
        car_tv = (TextView) mRoot.findViewById(R.id.car_tv);
        time_iv = (TextView) mRoot.findViewById(R.id.time_iv_password);
        run_iv = (TextView) mRoot.findViewById(R.id.run_iv_username);
        city_iv = (TextView) mRoot.findViewById(R.id.login_iv_username);

        evaluate_btn = (Button) mRoot.findViewById(R.id.evaluate_btn);
        run_ibtn_name_delete = (TextView) mRoot.findViewById(R.id.run_ibtn_name_delete);

        car_rlayout = (RelativeLayout) mRoot.findViewById(R.id.evaluate_rlayout_username);
        time_rlayout = (RelativeLayout) mRoot.findViewById(R.id.time_rlayout_password);
        run_rlayout = (RelativeLayout) mRoot.findViewById(R.id.run_rlayout_username);
        city_rlayout = (RelativeLayout) mRoot.findViewById(R.id.city_rlayout_username);
        evaluate_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_green_selector));
        setOnlistenner();
    }

    @Override
    protected void initData() {
        super.initData();
        MobclickAgent.onEvent(getActivity(), UmengConstants.pv_3_1_evaluation);
        //尝试买车
        UmsAgent.postEvent(mContext, UmsagentConstants.evaluation_pv, mContext.getClass().getSimpleName().toString());
        UmsAgent.postEvent(mContext, UmsagentConstants.tool_evaluation_pv, mContext.getClass().getSimpleName().toString());
    }

    private void setOnlistenner() {
        evaluate_et_car.setOnClickListener(this);//车型选择
        time_et.setOnClickListener(this);//时间选择
        run_et_name.setOnClickListener(this);//行驶里程
        city_et.setOnClickListener(this);
        evaluate_btn.setOnClickListener(this);//评估按钮
        run_et_name.addTextChangedListener(pub_mileOnTextWatcherListener);
        // Switches the mileage field to plain-text input on one specific device model only.
        changeInputType(run_et_name);//特定机型调整输入类型
    }

    //选择城市
    private void showCitySelect() {
        Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
        // Requests the city picker with the "unlimited" option hidden. Request code 2 sends the
        // result to the city case in onActivityResult.
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SELECT_CITY);
        intent.putExtra("isShowUnlimited", false);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
    }

    /**
     * 特定机型下把输入类型改为文本输入
     */
    private void changeInputType(EditText et) {
        // The model is compared case-insensitively. A null model leaves the input type unchanged.
        String model = CommonUtil.getModel();
        //三星S5830特殊处理
        if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    //获取车型选择和城市选择返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code, so every field keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    MSeriesBean series = (MSeriesBean) data.getSerializableExtra("series");
                    MSpecBean spec = (MSpecBean) data.getSerializableExtra("spec");
                    MBrandsBean brand = (MBrandsBean) data.getSerializableExtra("brand");
                    // If any of the three extras is absent, nothing is updated and carinfo keeps
                    // its old value.
                    if (series == null || spec == null || brand == null) {
                        return;
                    }
                    specid = spec.getSpecId();
                    brandId = brand.getBrandId();
                    // The series name, a space, then the spec name. This text is shown in the
                    // field and also passed to the detail screen.
                    carAllName = series.getSeriesName() + " " + spec.getSpecName();
                    evaluate_et_car.setText(carAllName);
                    evaluate_et_car.setTextColor(getResources().getColor(R.color.publish_gray));
                    car_tv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                    carinfo = 0;
                    break;
                case 2:
                    SelectCityBean cityBean = (SelectCityBean) data.getSerializableExtra("selectCity");
                    if (cityBean != null) {
                        // A selected city fills both ids. Both must be non-zero before submission
                        // is allowed.
                        pid = cityBean.getPI();
                        cid = cityBean.getCI();
                        place = cityBean.getTitle();
                        city = 0;
                        city_et.setText(cityBean.getTitle());
                        city_et.setTextColor(getResources().getColor(R.color.publish_gray));
                        city_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                    }
                    break;

                default:
                    break;
            }
        }


    }

    //弹出时间选择
    public void getDate(int yeah, int month) {
        closeImm();
        // 魅族机型单独处理输入法
        if ("meizu".equalsIgnoreCase(CommonUtil.getBrand())) {
            closeDateImm();
        } else {
            closeImm();
        }
        // A new dialog is built on every call and replaces the previous one in the field.
        dialog = new CustomDatePickerDialog(getActivity(), dateListener, yeah, month - 1);
        dialog.show();
    }

    //时间选择器调用DatePickerDialog接口
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear arrives 0-based and the day is ignored. For example, year 2015 with
            // monthOfYear 2 gives firstregtime "2015,3" and a display of 2015 and 3, each followed
            // by its localized year or month suffix.
            regtimeYeah = year;
            monthOfYear = monthOfYear + 1;
            firstregtime = year + "," + monthOfYear;
            String mDataFirstLicence = regtimeYeah + getResources().getString(R.string.cardetail_year) + monthOfYear + getResources().getString(R.string.cardetail_month);
            time_et.setText(mDataFirstLicence);
            time_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
            time = 0;
        }
    };

    //行驶里程
    private final String regEx = "^[0-9]+\\.{0,1}[0-9]{0,2}$";//大于等于0保留两位小数点

    // 行驶里程输入监听
    TextWatcher pub_mileOnTextWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears runmil, including one that empties the field. The click handler sets
            // runmil back to 1 when the trimmed text is empty.
            if (s != null) {
                runmil = 0;
                run_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                run_ibtn_name_delete.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
            } else {
                run_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                run_ibtn_name_delete.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
            }
            if (s != null && !"".equals(s.toString())) {
                // Text that fails the pattern, or is a lone dot, goes to the else branch, which
                // drops the last character. Each setText fires this watcher again, so the
                // shortened text is checked once more.
                if (!".".equals(run_et_name.getText().toString().trim()) && Pattern.matches(regEx, run_et_name.getText().toString().trim())) {
                    String str = run_et_name.getText().toString().trim();
                    // A leading zero followed by another digit is rejected by dropping the last
                    // character, so "05" becomes "0". A zero is therefore allowed only before a
                    // dot.
                    if (str.startsWith("0") && str.length() >= 2 && '.' != str.charAt(1)) {
                        run_et_name.setText(str.substring(0, run_et_name.getText().toString().length() - 1));
                        run_et_name.setSelection(run_et_name.getText().toString().length());
                    }

                    String mDataMileage = s.toString();
                    //大于100限制
                    if (Float.parseFloat(mDataMileage) >= 100) {
                        if (run_et_name.getText().toString().length() >= 1) {
                            run_et_name.setText(s.toString().substring(0, run_et_name.getText().toString().length() - 1));
                            run_et_name.setSelection(run_et_name.getText().toString().length());
                        }
                    } else if (Float.parseFloat(mDataMileage) <= 0) {
                        // 小于等于0时不更新里程
                    } else {
                        //非空处理
                        if (mDataMileage != null && !"".equals(mDataMileage)) {
                            //处理小数点后的0
                            if (mDataMileage.contains(".")) {
                                String[] dotLast = mDataMileage.split("\\.");
                                if (dotLast.length == 1) {
                                    mDataMileage = mDataMileage.substring(0, mDataMileage.length() - 1);
                                } else if (dotLast[1].length() == 1 && "0".equals(dotLast[1])) {
                                    mDataMileage = mDataMileage.substring(0, mDataMileage.length() - 2);
                                } else if (dotLast[1].length() == 2 && "00".equals(dotLast[1])) {
                                    mDataMileage = mDataMileage.substring(0, mDataMileage.length() - 3);
                                } else if (dotLast[1].length() == 2 && dotLast[1].endsWith("0")) {
                                    mDataMileage = mDataMileage.substring(0, mDataMileage.length() - 1);
                                }
                            }
                        }
                        // This is the only place mileage is assigned. It is later sent as mileage
                        // + "", so 12.5f is sent as "12.5".
                        mileage = Float.valueOf(mDataMileage);
                    }
                } else {
                    // Rejected input is reverted by removing its last character, for example
                    // "12.345" becomes "12.34" and "1a" becomes "1".
                    String str = run_et_name.getText().toString().trim();
                    if (run_et_name.getText().toString().length() >= 1) {
                        run_et_name.setText(str.substring(0, run_et_name.getText().toString().length() - 1));
                        run_et_name.setSelection(run_et_name.getText().toString().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 隐藏输入法
    public void closeImm() {
        // When nothing has focus, getCurrentFocus returns null. The resulting exception is caught
        // and printed, and the keyboard is left as it is.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏时间选择的输入法
    public void closeDateImm() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // Toggles the keyboard instead of hiding it by window token, so no focused view is
            // needed.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each field click highlights its own row background and resets the other three to the
        // normal background.
        switch (v.getId()) {
            case R.id.evaluate_et_car:
                //跳转到车型选择
                Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BRAND_SELECT);
                intent.putExtra("source", BrandFragment.SourceEnum.EVALUTE);
                // Request code 1 sends the picker result to the car case in onActivityResult.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                car_rlayout.setBackgroundResource(R.drawable.login_input_h_bg);
                time_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                run_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                city_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                break;
            case R.id.time_et:
                //跳转到时间选择
                car_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                time_rlayout.setBackgroundResource(R.drawable.login_input_h_bg);
                run_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                city_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                //以当前系统时间作为默认日期
                String sysTime1 = TimeLinkageUtil.getCurrentSystemTime();
                int regYeah = TimeLinkageUtil.getYeah(sysTime1);
                int regMonth = TimeLinkageUtil.getMonth(sysTime1);
                getDate(regYeah, regMonth);
                break;
            // This click only moves the highlight. Mileage validation is done by the text watcher.
            case R.id.run_et_name:
                car_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                time_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                run_rlayout.setBackgroundResource(R.drawable.login_input_h_bg);
                city_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                break;
            case R.id.city_et:
                car_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                time_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                run_rlayout.setBackgroundResource(R.drawable.login_input_bg);
                city_rlayout.setBackgroundResource(R.drawable.login_input_h_bg);
                //跳转到城市选择
                showCitySelect();
                break;
            case R.id.evaluate_btn:
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_startevaluation);
                //获取评估
                if (!"".equals(carAllName) && carAllName != null) {
                    car_tv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                } else {
                    car_tv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                }
                if (regtimeYeah == 0) {
                    time_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                } else {
                    time_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                }
                if (mileage == 0) {
                    run_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                    run_ibtn_name_delete.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                } else {
                    run_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                    run_ibtn_name_delete.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                }
                if (pid == 0) {
                    city_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                } else {
                    city_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_tv));
                }
                runDistance = run_et_name.getText().toString().trim();
                // Any of these missing blocks the request and shows a toast with the missing
                // count.
                if (pid == 0 || cid == 0 || "".equals(firstregtime) || firstregtime == null || "".equals(runDistance) || specid == 0) {
                    int count = 0;
                    if ("".equals(runDistance)) {
                        // runmil is set back to 1 because the watcher cleared it on every edit,
                        // including the edit that emptied the field.
                        runmil = 1;
                        run_iv.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                        run_ibtn_name_delete.setTextColor(getActivity().getResources().getColor(R.color.evalute_error_red));
                    }
                    // Example: car and date picked, mileage empty, no city gives 0 + 0 + 1 + 1 =
                    // 2, which is shown between the two toast strings.
                    count = carinfo + time + runmil + city;
                    CustomToast.showToast(getActivity(), getActivity().getString(R.string.evalute_tv_nocontent) + count + getActivity().getString(R.string.evalute_tv_nocontent1), R.drawable.icon_dialog_fail);
                } else {
                    // Network availability is checked before any request is made. If it is down,
                    // only a toast is shown.
                    if (ConnUtil.isNetworkAvailable(getActivity())) {
                        getValuation();
                    } else {
                        CustomToast.showToast(getActivity(), getActivity().getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取评估
     */
    private void getValuation() {
        // The progress dialog is shown before the request starts, and both callbacks dismiss it.
        dialogLoading = CustomProgressDialog.showDialog1(mContext, getActivity().getResources().getString(R.string.evalute_tv_reloads));
        // Closing the dialog only dismisses it. The request keeps running, and onSuccess can still
        // open the detail screen while this screen is shown.
        dialogLoading.hasClose(true, new CustomProgressDialog.DialogListener() {
            @Override
            public void closeRequest() {
                if (dialogLoading != null)
                    dialogLoading.dismiss();
            }
        });
        // Every numeric value is sent as a string by concatenation, for example pid 3 becomes "3"
        // and specid 0 would become "0".
        HttpRequest request = APIHelper.getInstance().evaluateDetail(mContext, pid + "", cid + "", mileage + "", firstregtime, specid + "");
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dialogLoading.dismiss();
                if (!isAdded()) {// the screen was left after the dialog was closed
                    return;
                }
                // If the JSON is malformed, onError shows the failure toast and json stays an
                // empty object. Parsing into BaseBean still runs below on the same response.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    onError(null);
                    e.printStackTrace();
                }
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                if (baseBean != null) {
                    // A returncode of 0 means success. Any other code shows the server's message
                    // as a toast.
                    if (baseBean.returncode == 0) {
                        EvaluateBean evaluateBean = ConnUnPackParam.getEvaluateDetail(json);
                        // A null evaluateBean leaves the user on this screen with no message.
                        if (evaluateBean != null) {
                            Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
                            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.EVALUTE_DETAIL);
                            intent.putExtra("carAllName", carAllName);
                            intent.putExtra("brandId", brandId);
                            intent.putExtra("place", place);
                            intent.putExtra("run", runDistance);
                            // Only the registration year and its suffix are passed as "time". The
                            // month is not included.
                            intent.putExtra("time", regtimeYeah + getResources().getString(R.string.cardetail_year));
                            intent.putExtra("evaluateBean", evaluateBean);
                            intent.putExtra("pid", pid);
                            intent.putExtra("cid", cid);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
                        }
                    } else {
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    }
                } else {
                    onError(null);
                }

            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Used for transport failures, for malformed JSON, and for a response that
                // JsonParser cannot turn into a BaseBean.
                CustomToast.showToast(mContext, "估价请求失败，请重试", R.drawable.icon_dialog_fail);
                dialogLoading.dismiss();
            }
        });
        request.start();
    }

    /**
     * Assigned anew in getDate on each date-field click.
     */
    private CustomDatePickerDialog dialog;

}
