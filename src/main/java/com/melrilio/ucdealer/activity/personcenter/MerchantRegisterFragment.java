/*
 * Runs a merchant sign-up form that collects a shop name, business type, city, contact name, phone
 * number and an SMS verification code, plus an agreement tick box. Edits show per-field clear
 * icons and restore label colours. Leaving the shop-name field asks the server whether the name is
 * free, and the answer is kept in checkDealerInfoFlag. The code button checks the phone number,
 * enforces a per-day request count kept in shared preferences, requests a code and starts a
 * one-second countdown; an SMS receiver registered in initData copies a six-digit code from
 * incoming messages into the code field. submit checks, in order, empty fields, the name check,
 * the agreement and minimum lengths, then sends the registration and opens the success screen with
 * the returned dealer id.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.HttpRequest.HttpError;
import com.calbedor.ahkit.network.HttpRequest.HttpRequestListener;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity.LoadFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.db.ProvinceDb;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form's views and dispatches by view id in onClick. Ids with
 * no case there get only the base class handling from super.onClick.
 */
public class MerchantRegisterFragment extends BaseFragment implements OnClickListener {

    private LinearLayout heads;
    private ImageView mchooseIv;
    protected Intent mIntent;
    private TextView tv_companyname, tv_netStore, tv_localcity, tv_city, tv_contact, tv_contact_phone, tv_code, tv_readed;
    private Button btn_code;
    private ImageButton personcenter_ibtn_tel;
    private EditText et_phone, et_netStore, et_myname, et_code;
    private TextView et_companytype;
    public CustomProgressDialog progressDialog;
    /**
     * These are trimmed copies of the inputs taken by submit. phonenumber is also taken by the
     * code button, and getVerificationCode reads it from there.
     */
    public String phonenumber, companytype, contactname, code;// 注册电话，企业类型，联系人，验证码
    private String shopname;// 公司名称
    /**
     * These are set only from the city picker's result in onActivityResult, and they stay 0 until
     * a city is chosen. submitRegistered sends them as they are.
     */
    public long cid, pid;// 城市ID,省份ID
    private LinearLayout ll_gree;
    private RelativeLayout rprotocol;
    private IntentFilter smsFilter;
    private BroadcastReceiver smsReceiver; // 定义接收短信的广播
    /**
     * Matches exactly six digits with no digit directly before or after. For example, "code
     * 482913." yields 482913, while "12345678" yields nothing, because every six-digit window
     * inside it touches another digit.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";// 验证码正则
    /**
     * Created in initData. The receiver sends it an empty message and handleMessage reads smsCode
     * when it runs, so the message carries no data.
     */
    private Handler handler;
    /**
     * Written by the SMS receiver just before it messages handler, and read by handler to fill
     * et_code.
     */
    private String smsCode;
    // 注册协议是否选中 1 未选中 2 选中
    private int count = 0, CHOOSE = 2;
    /**
     * Mirrors CHOOSE: true while the agreement is ticked. onClick flips both together, and request
     * code 1 in onActivityResult sets both back to ticked.
     */
    private boolean isChicked = true;
    private ImageView mNetStoreDeteleImageView, mContactDeteleImageView, mPhoneDeteleImageView, mCodeDeteleImageView;
    private long validCodeTimestamp = System.currentTimeMillis();// 验证码时间戳
    /**
     * Seconds shown on the code button after a successful request. While countDown is above zero,
     * the button does not start a new request.
     */
    private final static int VALID_CODE_TIME_OUT = 30;// 重发验证码倒计时秒数
    /**
     * Compared in onClick with the count stored for the current calendar day. With 5, the sixth
     * click on the same day is refused before any request is made.
     */
    private final static int GET_VALID_CODE_LIMIT = 5;// 一天内最多获取验证码次数
    private int countDown = 0;// 倒计时
    private String btnCodeText = "";
    /**
     * Created when the fragment object is built. It drives countDownRunnable's one-second chain
     * and is cleared in onDestroy and before each restart.
     */
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every second while countDown is positive. Trace from getVerificationCode with
     * 30: the first run makes it 29 and shows "29秒后可重发", and the run that takes it from 1 to 0
     * still reposts. The next run finds 0, shows "重发" and stops, so onClick allows a new request
     * only after that final tick.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countDown > 0) {
                btnCodeText = --countDown + "秒后可重发";
                mHandler.postDelayed(countDownRunnable, 1000);
            } else {
                btnCodeText = "重发";
            }
            // The button text is set through the activity's UI thread; if the runnable is already
            // on that thread, runOnUiThread runs it at once.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    btn_code.setText(btnCodeText);
                }
            });
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to container here, and
        // layout parameters from its root are not resolved against container.
        return inflater.inflate(R.layout.register_merchant, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps the runnable from posting itself again and touching
        // btn_code after the fragment is gone. Unregistering the receiver relies on initData
        // having registered smsReceiver.
        mHandler.removeCallbacks(countDownRunnable);
        mContext.unregisterReceiver(smsReceiver);
    }

    @Override
    protected void initView() {
        // The business type is shown in a TextView, not an EditText; its text comes only from
        // showDilog or from the default set in onClick.
        et_companytype = (TextView) mRoot.findViewById(R.id.et_companytype);
        tv_localcity = (TextView) mRoot.findViewById(R.id.tv_localcity);
        tv_city = (TextView) mRoot.findViewById(R.id.tv_city);
        tv_contact = (TextView) mRoot.findViewById(R.id.tv_contact);
        tv_contact_phone = (TextView) mRoot.findViewById(R.id.tv_contact_phone);
        tv_companyname = (TextView) mRoot.findViewById(R.id.tv_companyname);
        tv_netStore = (TextView) mRoot.findViewById(R.id.tv_netStore);
        rprotocol = (RelativeLayout) mRoot.findViewById(R.id.rl_protocol);
        mchooseIv = (ImageView) mRoot.findViewById(R.id.iv_choose);
        ll_gree = (LinearLayout) mRoot.findViewById(R.id.ll_gree);
        heads = (LinearLayout) mRoot.findViewById(R.id.heads);
        et_phone = (EditText) mRoot.findViewById(R.id.et_phone);
        et_netStore = (EditText) mRoot.findViewById(R.id.et_netStore);
        et_myname = (EditText) mRoot.findViewById(R.id.et_myname);
        tv_readed = (TextView) mRoot.findViewById(R.id.tv_readed);
        personcenter_ibtn_tel = (ImageButton) mRoot.findViewById(R.id.personcenter_ibtn_tel);
        tv_code = (TextView) mRoot.findViewById(R.id.tv_code);
        et_code = (EditText) mRoot.findViewById(R.id.et_code);
        btn_code = (Button) mRoot.findViewById(R.id.register_merchant_btn_code);

        mNetStoreDeteleImageView = (ImageView) mRoot.findViewById(R.id.net_store_delete);
        mNetStoreDeteleImageView.setOnClickListener(this);
        // Each of these four watchers only shows the field's clear icon while the text is
        // non-empty, counting spaces. setListerEvent adds separate watchers to three of the same
        // fields for label colours.
        et_netStore.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mNetStoreDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mNetStoreDeteleImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mContactDeteleImageView = (ImageView) mRoot.findViewById(R.id.contact_delete);
        mContactDeteleImageView.setOnClickListener(this);
        et_myname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mContactDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mContactDeteleImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPhoneDeteleImageView = (ImageView) mRoot.findViewById(R.id.phone_delete);
        mPhoneDeteleImageView.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mPhoneDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mPhoneDeteleImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCodeDeteleImageView = (ImageView) mRoot.findViewById(R.id.code_delete);
        mCodeDeteleImageView.setOnClickListener(this);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mCodeDeteleImageView.setVisibility(View.VISIBLE);
                } else {
                    mCodeDeteleImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both calls use the views found above, so they must stay after the findViewById calls.
        setTitle();
        setListerEvent();
    }

    @Override
    protected void initData() {
        super.initData();

        // Records page-view analytics events once per initData call.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);
        UmsAgent.postEvent(mContext, UmsagentConstants.businessregistration_pv, mContext.getClass().getSimpleName().toString());

        // The handler ignores what and the message contents, and reads smsCode at the moment it
        // handles the message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                et_code.setText(smsCode);
            }
        };

        // 监听短信到达广播
        smsFilter = new IntentFilter();
        // The platform delivers this broadcast only when the app holds the permission to receive
        // SMS. The maximum priority set next puts this receiver ahead of lower-priority ones for
        // the ordered broadcast.
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

        // 设置最高优先级
        smsFilter.setPriority(Integer.MAX_VALUE);
        /*
         * 接收短信后从短信内容中提取验证码并填入输入框
         */
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "pdus" extra holds one raw PDU per message part. Each part is decoded and
                // scanned on its own, so a code split across two parts would not match.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    // 生成短信对象
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信内容
                    String message = sms.getMessageBody();
                    // 发件人
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Only messages with a non-empty sender are scanned. With several PDUs, the
                    // last one containing a code wins, because each match overwrites smsCode.
                    if (!TextUtils.isEmpty(from)) {
                        // Returns the first six-digit run in this part, or null when there is
                        // none.
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            smsCode = code;
                            // What value 1 is not checked by handleMessage.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }

        };
        // Registered against the activity's context; onDestroy makes the matching unregister call.
        mContext.registerReceiver(smsReceiver, smsFilter);
    }

    /**
     * Compiles patternCoder on each call and returns the first match. It returns null for null or
     * empty text, and also when nothing matches. For example, "Your code is 482913, valid 5 min"
     * gives "482913"; the lone 5 does not count.
     */
    private String patternCode(String patternContent) {
        String s = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find())
                s = matcher.group();
        }
        return s;
    }

    /**
     * Wires the remaining clicks, watchers, the focus check and the keyboard Done action. It runs
     * from initView after every view used here has been found.
     */
    private void setListerEvent() {
        et_companytype.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        personcenter_ibtn_tel.setOnClickListener(this);
        mRoot.findViewById(R.id.iv_choose).setOnClickListener(this);
        mRoot.findViewById(R.id.ll_protocol).setOnClickListener(this);
        mRoot.findViewById(R.id.rl_protocol_arrow).setOnClickListener(this);
        btn_code.setOnClickListener(this);
        // Changes the phone field's input type only on one device model; see changeInputType.
        changeInputType(et_phone);
        // These are the second watchers on each field. They restore label colours after submit
        // marked a field red, and the shop-name one also clears checkDealerInfoFlag.
        et_netStore.addTextChangedListener(tv_et_netStoreWatcherListener);
        et_myname.addTextChangedListener(tv_contactListener);
        et_phone.addTextChangedListener(tvContactPhoneWatcherListener);
        // The shop name is checked with the server when focus leaves a non-empty field, and by
        // submit while unchecked. Any edit of the field resets checkDealerInfoFlag.
        et_netStore.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    shopname = et_netStore.getText().toString().trim();
                    if (!TextUtils.isEmpty(shopname)) {
                        checkDealerInfo();
                    }
                }
            }
        });
        // Done on the keyboard in the code field hides the keyboard and submits, so it goes
        // through the same checks as the title-bar button.
        et_code.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Configures the title-bar views inherited from the base fragment: back asks before leaving,
     * the title is set, and the right button submits.
     */
    private void setTitle() {
        mBtLeft1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mContext.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The quit dialog appears when at least one of the five basic fields has text or
                // the agreement is ticked. CHOOSE starts at 2, so it appears unless the box was
                // unticked. Only with all five fields empty and the box unticked (checkUnFinishPre
                // returns 5, CHOOSE is 1) does back finish at once.
                if (checkUnFinishPre(0) < 5 || CHOOSE == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("放弃本次编辑？");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.conform), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Later checks win: a filled code gives "验证码" even when the name is
                            // filled, and a filled name beats a filled phone. When all three are
                            // empty, step stays empty.
                            String step = "";
                            if (!TextUtils.isEmpty(et_netStore.getText().toString().trim()))
                                step = "填写名称";
                            else if (!TextUtils.isEmpty(et_phone.getText().toString().trim()))
                                step = "填写手机";
                            if (!TextUtils.isEmpty(et_code.getText().toString().trim()))
                                step = "验证码";
                            // The hour and minute are read in the GMT+8 zone and are not
                            // zero-padded, so 9:05 is sent as "9:5".
                            Time time = new Time("GMT+8");
                            time.setToNow();
                            int minute = time.minute;
                            int hour = time.hour;
                            int second = time.second;
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The value joins contact name, phone number and time, for example
                            // "name-phone-9:5"; empty fields leave empty segments between the
                            // hyphens.
                            params.put("code", et_myname.getText().toString().trim() + "-" + et_phone.getText().toString().trim() + "-" + hour + ":" + minute);
                            params.put("step", step);
                            // count is a field that starts at 0, so the first confirmed quit
                            // reports 1; it is not saved anywhere.
                            params.put("count", "" + (++count));
                            MobclickAgent.onEvent(mContext, UmengConstants.RegQuit, params);
                            dialog.dismiss();
                            finishActivity();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                } else {
                    finishActivity();
                }
            }
        });
        mTvTitle.setText(getResources().getString(R.string.login_business_register));

        // The right title button is made visible and turned into the submit button.
        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setText("提交");
        mBtRight2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Recolours every label first, whatever the result, so each empty field turns red. Then the
     * first failing check shows its toast: empty fields, then the unchecked shop name, then the
     * agreement, then the minimum lengths. Only when all pass is the request sent.
     */
    protected void submit() {
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
        // checkUnFinsh returns 0 to 7: the five basic fields, the code field and the agreement.
        int unFinshCount = checkUnFinsh();
        changnetStoreStateColor();
        changcompanyStoreStateColor();
        changcityStateColor();
        changphoneStateColors();
        changcontactStateColors();
        changCodeStateColors();
        changReadedStateColors();
        if (unFinshCount > 0) {
            // The count is computed again for the message and gives the same value. With the type
            // and city empty, the toast reads prefix, 2, suffix.
            CustomToast.showToast(mContext, getString(R.string.merchantregit_pre) + checkUnFinsh() + getString(R.string.merchantregit_post), R.drawable.icon_dialog_fail);
        } else if (!checkDealerInfoFlag) {
            shopname = et_netStore.getText().toString().trim();
            checkDealerInfo();
            CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_netstore_error_tips), R.drawable.icon_dialog_fail);
        } else if (CHOOSE != 2) {
            CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_protocol_error_tips), R.drawable.icon_dialog_fail);
        } else {
            shopname = et_netStore.getText().toString().trim();
            contactname = et_myname.getText().toString().trim();
            phonenumber = et_phone.getText().toString().trim();
            companytype = et_companytype.getText().toString().trim();
            code = et_code.getText().toString().trim();
            // Only lower bounds are checked here: at least 2 characters of name, 11 of phone and 6
            // of code. The phone format itself is validated only by the code button.
            if (contactname.length() < 2) {
                CustomToast.showToast(mContext, "输入错误，请填写2-5个汉字", R.drawable.icon_dialog_fail);
            } else if (phonenumber.length() < 11) {
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
            } else if (code.length() < 6) {
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_code_error_tips), R.drawable.icon_dialog_fail);
            } else {
                // Turns the four labels offered by showDilog into the type codes 4, 3, 2 and 5.
                // Any other text is sent as it stands, so these strings must stay identical to the
                // dialog's list.
                if ("个人经纪".equals(companytype)) {
                    companytype = "4";
                } else if ("经销商".equals(companytype)) {
                    companytype = "3";
                } else if ("4S店".equals(companytype)) {
                    companytype = "2";
                } else if ("中介公司".equals(companytype)) {
                    companytype = "5";
                }
                // Without a network the request is not built; a toast explains why.
                if (ConnUtil.isNetworkAvailable(mContext))
                    submitRegistered();
                else
                    CustomToast.showToast(mContext, mContext.getString(R.string.merchantregit_error_tips), R.drawable.icon_dialog_fail);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Uses the phonenumber value that onClick stored and validated just before this call.
        HttpRequest request = APIHelper.getInstance().getVerificationCode(mContext, phonenumber);
        request.setHttpRequestListener(new HttpRequestListener<String>() {

            @Override
            public void onSuccess(String json) {
                BaseBean baseBean = JsonParser.fromJson(json, BaseBean.class);
                // Only returncode 0 starts the countdown. Removing pending callbacks first keeps a
                // single chain running; without that, two chains would each take one off countDown
                // every second.
                if (baseBean != null && baseBean.returncode == 0) {
                    //验证码获取成功,开始计时
                    validCodeTimestamp = System.currentTimeMillis();//记录发送验证码时间
                    // The text is set at once because the runnable's first run comes a second
                    // later.
                    btn_code.setText(VALID_CODE_TIME_OUT + "秒后可重发");
                    countDown = VALID_CODE_TIME_OUT;
                    mHandler.removeCallbacks(countDownRunnable);
                    mHandler.postDelayed(countDownRunnable, 1000);
                } else {
                    // A failed reply shows either the request-failed text or, if the network has
                    // dropped, the connection text. The daily count was already raised in onClick,
                    // so failed requests still count toward the limit.
                    if (ConnUtil.isNetworkAvailable(mContext))
                        CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_code_failed_tips), R.drawable.icon_dialog_fail);
                    else
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                }
            }

            @Override
            public void onError(HttpError error) {
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_code_failed_tips), R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    private void submitRegistered() {
        // Sends the trimmed form values with the type code from submit and the province and city
        // ids from the picker.
        HttpRequest request = APIHelper.getInstance().submitRegistered(mContext, shopname, companytype, pid, cid, contactname, phonenumber, code);
        request.setHttpRequestListener(new HttpRequestListener<String>() {

            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = null;
                try {
                    // Parsed separately to read "result" below. If parsing fails, jsonObject stays
                    // null and only the stack trace is printed.
                    jsonObject = new JSONObject(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // BaseBean supplies returncode and message for both the success and the failure
                // branches.
                BaseBean baseBean = JsonParser.fromJson(json, BaseBean.class);
                if (baseBean != null && baseBean.returncode == 0) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("cate", et_companytype.getText().toString().trim());
                    params.put("shop", et_netStore.getText().toString().trim());
                    params.put("name", et_myname.getText().toString().trim());
                    ProvinceDb pdb = new ProvinceDb();
                    // Province and city names are looked up from pid and cid only for the
                    // analytics parameters.
                    params.put("province", pdb.getNameById(pid));
                    params.put("city", pdb.getNameByPCid(pid, cid));
                    MobclickAgent.onEvent(mContext, UmengConstants.RegAction, params);
                    // optInt gives 0 when "result" is missing or cannot be read as a number.
                    int dealerid = jsonObject.optInt("result");
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", LoadFragment.REGISTERED_SUCCESS);
                    intent.putExtra("dealerid", dealerid);
                    intent.putExtra("companytype", companytype);
                    // Request code 3 matches a case in onActivityResult; this fragment's activity
                    // is then finished at once.
                    startActivityForResult(intent, 3);
                    finishActivity();
                } else if (ConnUtil.isNetworkAvailable(mContext)) {
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    int minute = time.minute;
                    int hour = time.hour;
                    int second = time.second;
                    HashMap<String, String> params = new HashMap<String, String>();
                    ProvinceDb pdb = new ProvinceDb();
                    // The value joins city name, contact, server message and time. With no parsed
                    // bean, the message segment is the text "null".
                    params.put("code", pdb.getNameByPCid(pid, cid) + "-" + et_myname.getText().toString().trim() + "-" + (baseBean != null ? baseBean.message : null) + "-" + hour + ":" + minute);
                    MobclickAgent.onEvent(mContext, UmengConstants.regErr, params);// 注册错误记录
                    if (baseBean != null && baseBean.message != null && !TextUtils.isEmpty(baseBean.message))
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    else
                        CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
                } else
                    CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
            }

            @Override
            public void onError(HttpError error) {
                // A transport error shows the generic failure text whatever error is passed.
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    /**
     * Holds the result of the name check for the current shop name; any edit clears it, and
     * submit starts a new check when it is false.
     */
    private boolean checkDealerInfoFlag = false;

    /**
     * A non-zero returncode goes through onError and shows the "name already registered" toast.
     * An unparsable reply or a network failure shows the request-failed toast. Each clears the flag.
     */
    private void checkDealerInfo() {
        // The name is captured when the request starts. On success the flag is set only if the
        // field still holds that name. For example, checking "A", then typing "AB" before the
        // reply arrives, compares "A" with "AB" and leaves the flag false.
        final String checkedName = shopname;
        HttpRequest request = APIHelper.getInstance().checkDealerInfo(mContext, 1, shopname);
        request.setHttpRequestListener(new HttpRequestListener<String>() {

            @Override
            public void onSuccess(String json) {
                BaseBean baseBean = JsonParser.fromJson(json, BaseBean.class);
                if (baseBean != null && baseBean.returncode == 0) {
                    checkDealerInfoFlag = checkedName.equals(et_netStore.getText().toString().trim());
                } else if (baseBean == null) {
                    checkDealerInfoFlag = false;
                    CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
                } else {
                    // onError is called with a null error so that it shows the "name taken" toast
                    // instead of the request-failed one.
                    onError(null);
                }
            }

            @Override
            public void onError(HttpError error) {
                checkDealerInfoFlag = false;
                if (error != null)
                    CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
                else
                    CustomToast.showToast(mContext, "该商家名已被注册，请更换", R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    /**
     * Adds one for each empty field among name, type, city, contact and phone, after trimming, to
     * the starting value. Starting from 0 with only the type and city empty returns 2.
     */
    private int checkUnFinishPre(int count) {
        if (TextUtils.isEmpty(et_netStore.getText().toString().trim()))
            count++;
        if (TextUtils.isEmpty(et_companytype.getText().toString().trim()))
            count++;
        if (TextUtils.isEmpty(tv_city.getText().toString().trim()))
            count++;
        if (TextUtils.isEmpty(et_myname.getText().toString().trim()))
            count++;
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()))
            count++;
        return count;
    }

    /**
     * Adds the code field and an unticked agreement to the five basic fields.
     */
    private int checkUnFinsh() {
        int count = 0;
        count = checkUnFinishPre(count);
        if (TextUtils.isEmpty(et_code.getText().toString().trim()))
            count++;
        if (CHOOSE != 2)
            count++;
        return count;
    }

    /**
     * These seven colour methods each turn one label red when its field is empty or the box is
     * unticked, and restore the normal colour otherwise. Only submit calls all of them.
     */
    private void changnetStoreStateColor() {
        if (TextUtils.isEmpty(et_netStore.getText().toString().trim())) {
            tv_netStore.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_netStore.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changcompanyStoreStateColor() {
        if (TextUtils.isEmpty(et_companytype.getText().toString().trim())) {
            tv_companyname.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_companyname.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changcityStateColor() {
        if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
            tv_localcity.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_localcity.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changphoneStateColors() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            tv_contact_phone.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_contact_phone.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changcontactStateColors() {
        if (TextUtils.isEmpty(et_myname.getText().toString().trim())) {
            tv_contact.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_contact.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changCodeStateColors() {
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            tv_code.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_code.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    private void changReadedStateColors() {
        if (CHOOSE != 2) {
            tv_readed.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tv_readed.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    /**
     * The value is repeated as the literal case 34581 in onActivityResult, so both must change
     * together.
     */
    private final int mRequestCode = 34581;

    @Override
    public void onClick(final View v) {
        // The base class handling runs first for every click, including ids with no case below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
                // Starts the city picker. The field is then cleared at once if
                // ToolUtil.isNullTextViewTxt reports it; the picked city arrives later in
                // onActivityResult.
                showCity();
                if (ToolUtil.isNullTextViewTxt(tv_city)) {
                    tv_city.setText("");
                }
                break;
            case R.id.iv_choose:
                // Each click flips the tick and CHOOSE between 2 and 1. The label goes back to the
                // normal colour in both directions, so it turns red again only on submit.
                if (!isChicked) {
                    mchooseIv.setBackgroundResource(R.drawable.registration_agree);
                    CHOOSE = 2;
                } else {
                    mchooseIv.setBackgroundResource(R.drawable.registration_disagree);
                    CHOOSE = 1;
                }
                tv_readed.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
                isChicked = !isChicked;
                break;
            case R.id.phone_delete:
                et_phone.setText("");
                break;
            case R.id.code_delete:
                et_code.setText("");
                break;
            case R.id.register_merchant_btn_code:
                // Focus moves to the code field on every click, even during a countdown. The
                // keyboard is asked for 300 ms later by a one-shot Timer that cancels itself after
                // running.
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) mContext.
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_code, 0);
                        timer.cancel();
                    }
                }, 300);
                // A new code is requested only after the countdown has reached zero.
                if (countDown <= 0) {
                    phonenumber = et_phone.getText().toString().trim();
                    // The first pattern only screens for digits and hyphens; the empty string
                    // passes it.
                    Pattern p1 = Pattern.compile("^[0-9-]*$");
                    if (p1.matcher(phonenumber).find()) {
                        // Only input made of digits and hyphens reaches this check; an empty string also
                        // counts as all digits, so it fails here and shows the phone error. The
                        // pattern accepts 11 digits starting 13, 14, 15, 17 or 18, or 400 plus
                        // seven digits with an optional hyphen and an extension of up to five
                        // digits whose first digit is not zero. Input with any other character is
                        // refused with the same error.
                        Pattern p = Pattern.compile("^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^18[0-9]{9}$|^17[0-9]{9}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$");
                        if (!p.matcher(phonenumber).find()) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
                            break;
                        }
                    } else {
                        CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
                        break;
                    }
                    // The stored value has the form "day,count", with day in yyyyMMdd. If today's
                    // value holds count 4, one more request is allowed and saved as today,5; the
                    // next click reads 5 and is refused.
                    String preValidCode = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).getString("validcode", "");
                    String day = "";
                    String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    int count = 0;
                    if (!TextUtils.isEmpty(preValidCode)) {
                        String preValidCodeArr[] = preValidCode.split(",");
                        // A value that does not split into two parts is cleared. day stays empty
                        // and count stays 0, so the request goes ahead as the first one of the
                        // day.
                        if (preValidCodeArr.length == 2) {
                            day = preValidCodeArr[0];
                            count = ToolUtil.getValueOfInt(preValidCodeArr[1], 0);
                            // A value stored on an earlier day resets the count to 0 for today.
                            if (!day.equalsIgnoreCase(nowday)) {
                                day = nowday;
                                count = 0;
                            }
                        } else {
                            mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).edit().putString("validcode", "").commit();
                        }
                    }
                    // day is empty only when nothing well-formed was stored, so a fresh or cleared
                    // value never blocks.
                    if (count >= GET_VALID_CODE_LIMIT && !TextUtils.isEmpty(day)) {
                        CustomToast.showToast(mContext, mContext.getString(R.string.merchant_register_request_code_max_tips), R.drawable.icon_dialog_fail);
                        break;
                    }

                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        // The raised count is saved before the request starts. If the request
                        // fails, the attempt still counts toward the daily limit.
                        String saveText = nowday + "," + (++count);
                        mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).edit().putString("validcode", saveText).commit();
                        getVerificationCode();
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                }
                break;
            case R.id.personcenter_ibtn_tel:
                // Passing from 0 makes the positive button place a call to the number shown in the
                // message.
                showDialog(getString(R.string.phonenumber),
                        getResources().getString(R.string.title_call),
                        getResources().getString(R.string.cancle), 0);
                break;
            case R.id.net_store_delete:
                et_netStore.setText("");
                break;
            case R.id.et_companytype:
                // The list dialog opens. Meanwhile the field gets the first label if
                // ToolUtil.isNullTextViewTxt reports it, and the choice made in the dialog
                // replaces that default.
                showDilog();
                et_netStore.clearFocus();
                tv_companyname.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
                if (ToolUtil.isNullTextViewTxt(et_companytype)) {
                    et_companytype.setText("个人经纪");
                }
                break;
            case R.id.contact_delete:
                et_myname.setText("");
                break;
        }
    }

    /**
     * The picker is started with mRequestCode, and its chosen city comes back in onActivityResult.
     */
    private void showCity() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SELECT_CITY);
        startActivityForResult(intent, mRequestCode);
        mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results leave the form as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 34581:
                    if (data != null) {
                        // The bean supplies the province and city ids and the title shown in
                        // tv_city, and the city label returns to the normal colour.
                        SelectCityBean cityBean = (SelectCityBean) data.getSerializableExtra("selectCity");
                        pid = cityBean.getPI();
                        cid = cityBean.getCI();
                        tv_city.setText(cityBean.getTitle());
                        tv_localcity.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
                    }
                    break;
                case 3:
                    // The success screen, started with code 3, finishes this activity only when it
                    // returns data.
                    if (data != null) {
                        finishActivity();
                    }
                    break;
                case 1:
                    if (data != null) {
                        // A result for request code 1 that carries data ticks the agreement, the
                        // same state as ticking the box.
                        mchooseIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.registration_agree));
                        CHOOSE = 2;
                        isChicked = true;
                    }
                    break;
            }
        }
    }

    /**
     * Added to et_netStore in setListerEvent, alongside the clear-icon watcher from initView.
     */
    TextWatcher tv_et_netStoreWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears the name check result. Otherwise this only restores the normal colour
            // once text is entered. The red warning colour is set only by submit.
            checkDealerInfoFlag = false;
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_netStore.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher tv_contactListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_contact.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher tvContactPhoneWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                tv_contact_phone.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Restores the contact label colour once the text is non-empty, the same as
     * tv_contactListener.
     */
    TextWatcher contrastWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim()))
                tv_contact.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The chosen index picks the label shown in et_companytype. submit turns these exact strings
     * into type codes.
     */
    private void showDilog() {
        final String[] strs = new String[]{"个人经纪", "经销商", "4S店", "中介公司"};
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setItems(strs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        et_companytype.setText(strs[which]);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * With from 0, the positive button starts ACTION_CALL to "tel:" plus the message, and the
     * platform needs the call permission for that. Other from values only close the dialog.
     */
    protected void showDialog(final String message, final String positiveBtn, final String negativeBtn, final int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (from == 0) {
                    mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                    startActivity(mIntent);
                }
            }
        });
        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Dismisses the given dialog when there is one, then closes the connection through
     * ConnHTTPRequest.closeConn.
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (dialogs != null)
            dialogs.dismiss();
        ConnHTTPRequest.closeConn();
    }

    /**
     * Sets plain text input only when CommonUtil.getModel matches the one model string checked,
     * ignoring case. A null model or any other model leaves the field unchanged.
     */
    private void changeInputType(EditText et) {
        String model = CommonUtil.getModel();
        if (model != null) {
            if (model.equalsIgnoreCase("GT-S5830i")) {
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

}
