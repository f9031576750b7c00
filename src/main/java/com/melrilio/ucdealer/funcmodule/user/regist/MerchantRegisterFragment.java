/*
 * Runs a merchant sign-up screen. The view collects shop name, company type, city, contact name,
 * phone and SMS code, and reports user actions back through MerchantRegisterViewInterface. A
 * submit runs local checks first, then a server check of the shop name, and only when that check
 * succeeds does it send the registration; a successful registration opens a result screen and
 * closes this one. Verification codes are limited per day by a stored "day,count" string and gated
 * by a 30-second resend countdown. An SMS receiver registered in initData and removed in onDestroy
 * fills in any six-digit code it finds in incoming messages.
 */
package com.melrilio.ucdealer.funcmodule.user.regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.ProvinceBean;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityFragment;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityManage;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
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

/**
 * 商家注册
 */
public class MerchantRegisterFragment extends BaseFragment implements MerchantRegisterView.MerchantRegisterViewInterface {

    /**
     * Daily cap on verification-code requests: obtainCode compares the stored count for today
     * against it, so a request made when the stored count is already 5 is refused.
     */
    private static final int GET_VALID_CODE_LIMIT = 5;
    /**
     * Length of the resend countdown in seconds, loaded into countDown after a code request
     * succeeds.
     */
    private static final int VALID_CODE_TIME_OUT = 30;

    /**
     * Builds the layout, holds the field values, and forwards clicks to the interface methods
     * below.
     */
    private MerchantRegisterView mMerchantRegisterView;
    /**
     * Request code for a city chosen through an activity result. Because it is a final constant,
     * it can serve as a case label in onActivityResult.
     */
    private final int mRequestCode = 34581;
    /**
     * Seconds left before another code may be requested. obtainCode only sends a request while
     * this is zero or less, and countDownRunnable lowers it once per tick.
     */
    private int countDown = 0;
    private BroadcastReceiver smsReceiver;
    /**
     * Last code taken from an incoming SMS. The receiver writes it and handler reads it.
     */
    private String smsCode;
    /**
     * Counts confirmed give-ups in this instance and is sent with the quit event; obtainCode
     * declares a local count that shadows it.
     */
    private int count = 0;
    /**
     * Created in initData and bound to that thread's looper; its only job is to push smsCode into
     * the code field.
     */
    private Handler handler;

    /**
     * 2 means the protocol is agreed and 1 means it is not. checkUnFinsh, submit and registGiveUp
     * all test for 2, and the default is agreed.
     */
    private int CHOOSE = 2;               //2 已同意协议  1 未同意
    /**
     * Mirrors CHOOSE as a boolean; onAgreeOrNotRegisterProtocol reads it to decide which way to
     * toggle.
     */
    private boolean isChicked = true; //true 已选中  false 未选中


    /**
     * Province and city ids from the last city pick. They are 0 until a pick is made, are sent
     * with the registration, and are used to look up names for analytics.
     */
    public long pid;
    public long cid;
    private IntentFilter smsFilter;

    /**
     * Set true when the shop-name check passes and false when it fails or reports a message.
     */
    private boolean checkDealerInfoFlag = false; //是否已校验店铺名称

    /**
     * Reset to the current time each time a code request succeeds.
     */
    private long validCodeTimestamp = System.currentTimeMillis();//获取验证码的时间戳
    /**
     * Button label computed on the countdown tick and applied later on the UI thread.
     */
    private String btnCodeText = "";
    /**
     * Drives the countdown. onDestroy removes its pending runnable so no tick touches the view
     * after teardown.
     */
    private Handler mHandler = new Handler();
    protected Intent mIntent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes this fragment as the listener, so every button in the view lands in the on*
        // methods below.
        mMerchantRegisterView = new MerchantRegisterView(mContext, this);
        return mMerchantRegisterView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        changeInputType((EditText) mMerchantRegisterView.getRootView().findViewById(R.id.et_phone));
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);
        // Scanning the SMS happens in onReceive; the message only tells this handler to copy
        // smsCode into the view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mMerchantRegisterView.setCode(smsCode);
            }
        };
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority asks to be delivered the SMS broadcast ahead of other ordered
        // receivers.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "pdus" extra holds one byte array per message part. Each part is parsed on
                // its own, so a code in a later part overwrites one found earlier.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    // Only parts with a sender address are scanned, and only a non-empty match
                    // triggers the view update.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            smsCode = code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };
        // Must stay paired with the unregisterReceiver call in onDestroy.
        mContext.registerReceiver(smsReceiver, smsFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so backing out of the protocol screen leaves the
        // agreement state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the protocol screen opened by onRegisterProtocol; returning OK from
                // it marks the protocol as agreed.
                case 1:
                    mMerchantRegisterView.changeRegisterProtocolBackground(R.drawable.registration_agree);
                    CHOOSE = 2;
                    isChicked = true;
                    break;
                // Request 3 is the success screen started in registCallbackSuc; a result with data
                // closes this activity.
                case 3:
                    if (null != data) {
                        finishActivity();
                    }
                    break;
                // Reads the "selectCity" extra and stores ids and name, the same way the dialog
                // callback in showCity does.
                case mRequestCode:
                    if (data != null) {
                        SelectCityBean cityBean = (SelectCityBean) data.getSerializableExtra("selectCity");
                        pid = cityBean.getPI();
                        cid = cityBean.getCI();
                        mMerchantRegisterView.setCity(cityBean.getName());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain first, then drops the SMS receiver registered in initData.
        mHandler.removeCallbacks(countDownRunnable);
        mContext.unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean onBackPressed() {
        // Always routes to the give-up flow and returns true, so the back event is consumed even
        // when a dialog is shown instead of leaving.
        onRegistGiveUp();
        return true;
    }

    @Override
    public void onRegistGiveUp() {
        registGiveUp();
    }

    @Override
    public void onSubmit() {
        submit();
    }

    @Override
    public void onRegisterProtocol() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.REGISTER_PROTOCOL);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onObtainCode() {
        obtainCode();
    }

    @Override
    public void onCityChoose() {
        showCity();
    }

    @Override
    public void onComPanyTypeChoose() {
        showDilog();
    }

    @Override
    public void onAgreeOrNotRegisterProtocol() {
        // If the box is unchecked, it switches to agree (CHOOSE 2); if checked, it switches to
        // disagree (CHOOSE 1). isChicked is flipped only after the drawable is applied.
        int drawableID = 0;
        if (!isChicked) {
            drawableID = R.drawable.registration_agree;
            CHOOSE = 2;
        } else {
            drawableID = R.drawable.registration_disagree;
            CHOOSE = 1;
        }
        mMerchantRegisterView.changeRegisterProtocolBackground(drawableID);
        isChicked = isChicked ? false : true;
    }

    @Override
    public void onShowQuit() {
        // The phone-number string becomes the dialog message, and from = 0 makes the positive
        // button pass that same string to goCallPhone.
        showDialog(
                getString(R.string.phonenumber),
                getResources().getString(R.string.title_call),
                getResources().getString(R.string.cancle), 0);
    }

    @Override
    public void onCheckDealerInfo() {
    }

    /**
     * 提交信息
     */
    protected void submit() {
        // Checks run in a fixed order and the first failure shows one toast and stops: missing
        // fields, protocol, contact length, phone length, code length, then network. For example,
        // an empty shop name and code with the protocol unagreed gives a missing count of 3, shown
        // in the toast.
        String shopname = mMerchantRegisterView.getShopName();
        String companytype = mMerchantRegisterView.getCompanyType();
        String city = mMerchantRegisterView.getCity();
        String contactname = mMerchantRegisterView.getContactName();
        String phonenumber = mMerchantRegisterView.getPhoneNum();
        String code = mMerchantRegisterView.getCode();

        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
        int unFinshCount = checkUnFinsh(shopname, companytype, city, contactname, phonenumber, code);
        // Runs before any check, so field colors update on every submit whether validation passes
        // or not.
        mMerchantRegisterView.changeEditStateColor(CHOOSE);
        if (unFinshCount > 0) {
            CustomToast.showToastFail(mContext,
                    getString(R.string.merchantregit_pre) + unFinshCount + getString(R.string.merchantregit_post));
        } else if (CHOOSE != 2) {
            CustomToast.showToastFail(mContext, getString(R.string.merchant_register_protocol_error_tips));
        } else if (contactname.length() < 2) {
            CustomToast.showToastFail(mContext, "联系人输入错误，请填写2-5个汉字");
        } else if (phonenumber.length() < 11) {
            CustomToast.showToastFail(mContext, getResources().getString(R.string.merchant_register_phone_error_tips));
        } else if (code.length() < 6) {
            CustomToast.showToastFail(mContext, getResources().getString(R.string.merchant_register_code_error_tips));
        } else if (ConnUtil.isNetworkAvailable(mContext)) {
            checkDealerInfo(shopname);
        } else {
            CustomToast.showToastFail(mContext, mContext.getString(R.string.merchantregit_error_tips));
        }
    }

    /*
    * 获得验证码
    * */
    private void getVerificationCode(String phonenumber) {
        MerchantRegisterModel.getVerificationCode(mContext, phonenumber, mVerificationCodeCallback);
    }

    /**
     * 提交注册
     */
    private void submitRegistered(String shopname, String companytype, String contactname, String phonenumber,
                                  String code) {
        // 公司类型to接口需要的字段
        if ("个人经纪".equals(companytype)) {
            companytype = "4";
        } else if ("经销商".equals(companytype)) {
            companytype = "3";
        } else if ("4S店".equals(companytype)) {
            companytype = "2";
        } else if ("中介公司".equals(companytype)) {
            companytype = "5";
        }

        // Labels other than the four above are sent unchanged. The mapping depends on exact
        // equality with the labels offered in showDilog.
        MerchantRegisterModel.submitRegistered(mContext, shopname, companytype, pid, cid, contactname, phonenumber, code, mRegistCallback);
    }

    /**
     * 校验店铺名称
     */
    private void checkDealerInfo(String shopname) {
        // Returns without a callback when offline, so the submit simply stops with no toast from
        // this path.
        if (!ConnUtil.isNetworkAvailable(mContext)) return;
        MerchantRegisterModel.checkDealerInfo(mContext, 1, shopname, mCheckDealerInfoCallback);
    }

    /*
     判断输入未完成相项目
     * */
    private int checkUnFinishPre(int count, String... strs) {
        // Adds one to the starting count for each null or empty string. For example, a start of 0
        // with two empty fields returns 2.
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 检查未完成填写项
     */
    private int checkUnFinsh(String shopname, String companytype, String city, String contactname,
                             String phonenumber, String code) {
        int count = 0;
        // Five text fields are counted, then the code, then protocol agreement, so the result
        // ranges from 0 to 7.
        count = checkUnFinishPre(count, shopname, companytype, city, contactname, phonenumber);
        if (TextUtils.isEmpty(code)) {
            count++;
        }
        if (CHOOSE != 2) {
            count++;
        }

        return count;
    }

    /**
     * 显示地址
     */
    private void showCity() {
        // The builder configures the city dialog. Its finish callback stores pid, cid and the
        // display name, just like the activity-result path.
        SelectCityFragment.Builder builder =
                new SelectCityFragment.Builder()
                        .setAreaLevel(2311528)
                        .setShowRecords(false)
                        .setShowHotArea(false)
                        .setShowUnlimited(false)
                        .setSelectCityCallbacksListener(new SelectCityFragment.SelectCityCallbacksListener() {
                            @Override
                            public void onBack() {
                            }

                            @Override
                            public void finish(SelectCityBean selectCityBean) {
                                pid = selectCityBean.getPI();
                                cid = selectCityBean.getCI();
                                mMerchantRegisterView.setCity(selectCityBean.getName());
                            }
                        });
        SelectCityManage.openSelectCityDialogFragment(getFragmentManager(), builder);
    }

    /**
     * 显示公司类型
     */
    private void showDilog() {
        // These labels must match the strings compared in submitRegistered, or the type is sent
        // untranslated.
        final String[] strs = {"个人经纪", "经销商", "4S店", "中介公司"};
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setItems(strs,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped row index into strs, so the view receives the label
                        // rather than an id.
                        mMerchantRegisterView.setCompanytype(strs[which]
                        );
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 显示拨打电话对话框
     */
    protected void showDialog(final String message, String positiveBtn, String negativeBtn, final int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only from = 0 dials; any other value makes the positive button just close the
                // dialog.
                if (from == 0) {
                    goCallPhone(message);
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
     * Dismisses the given progress dialog if present, then closes the current connection through
     * ConnHTTPRequest.
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (null != dialogs) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    /**
     * 正则匹配验证码
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * The lookarounds require exactly six digits with no digit on either side. For example, "code
     * 123456 valid" yields "123456", while "1234567" yields nothing. Returns null for empty text
     * or no match, and only the first match is used.
     */
    private String patternCode(String patternContent) {
        String matched = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                matched = matcher.group();
            }
        }
        return matched;
    }

    /**
     * 修改输入框输入类型
     */
    private void changeInputType(EditText et) {
        // For one specific device model, compared without case, the phone field falls back to
        // plain text input; a null model leaves the field unchanged.
        String model = PhoneInfoUtil.getPhoneModel();
        if (null != model && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 放弃本次编辑
     */
    private void registGiveUp() {
        final String shopname = mMerchantRegisterView.getShopName();
        final String contactname = mMerchantRegisterView.getContactName();
        final String phonenumber = mMerchantRegisterView.getPhoneNum();
        final String code = mMerchantRegisterView.getCode();

        // Hides the keyboard first so it does not cover the confirmation dialog.
        InputMethodManager im = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mContext.getCurrentFocus();
        if (null != focus) {
            im.hideSoftInputFromWindow(focus
                            .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Leaves without asking only when all five text fields are empty and the protocol is not
        // agreed; the code field is not counted. With the default agreed state, even an empty form
        // shows the dialog.
        if (checkUnFinishPre(0, shopname, mMerchantRegisterView.getCompanyType(), mMerchantRegisterView.getCity(),
                contactname, phonenumber) >= 5 && CHOOSE != 2) {
            finishActivity();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("放弃本次编辑？");
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.conform), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Picks the furthest step reached: a code overrides everything, and a shop
                    // name takes precedence over a phone number.
                    String step = "";
                    if (!TextUtils.isEmpty(shopname)) {
                        step = "填写名称";
                    } else if (!TextUtils.isEmpty(phonenumber)) {
                        step = "填写手机";
                    }
                    if (!TextUtils.isEmpty(code)) {
                        step = "验证码";
                    }
                    // The clock is read in the "GMT+8" zone, and hour and minute go into the
                    // event's code value as "contact-phone-hour:minute".
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    final int minute = time.minute;
                    final int hour = time.hour;
                    final int second = time.second;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("code", contactname + "-" + phonenumber + "-" + hour + ":" + minute);
                    params.put("step", step);
                    // Pre-increment, so the first confirmed give-up reports "1".
                    params.put("count", "" + (++count));
                    // 放弃本次编辑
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
        }
    }

    //===========================================================
    //                      Listener                            =
    //===========================================================

    /**
     * 获取验证码
     */
    private void obtainCode() {
        String phonenumber = mMerchantRegisterView.getPhoneNum();

        // Fires once after 300 ms on the Timer's thread, cancels itself, and asks for the keyboard
        // on the code field. It is scheduled before any validation, so it runs even when the
        // request is refused.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(mMerchantRegisterView.getRootView().findViewById(R.id.et_code),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
        // 点击重发时countDown已经清0了
        if (countDown <= 0) {
            // A request is refused here only when the text is all digits and matches none of the
            // number patterns. An empty field is refused, while text containing any non-digit
            // skips this check and goes on to request a code.
            if (Pattern.compile("^[0-9]*$").matcher(phonenumber).find()
                    && !Pattern
                    .compile(
                            "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^18[0-9]{9}$|^17[0-9]{9}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$")
                    .matcher(phonenumber).find()) {

                CustomToast.showToastFail(mContext, getString(R.string.merchant_register_phone_error_tips));
            } else {

                // The stored value has the form "day,count" with day as yyyyMMdd. If it names an
                // earlier day, the count restarts at 0. If it does not split into exactly two
                // parts, it is cleared and day stays empty.
                String preValidCode = AppConfigUtil.getValidCode();//获取上次发送的日期和次数
                String day = "";
                String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date());//系统当前时间
                int count = 0;
                if (!TextUtils.isEmpty(preValidCode)) {
                    String[] preValidCodeArr = preValidCode.split(",");
                    if (preValidCodeArr.length == 2) {
                        day = preValidCodeArr[0];
                        count = StringCheckUtil.stringToInt(preValidCodeArr[1], 0);
                        if (!day.equalsIgnoreCase(nowday)) {
                            //如果日期不同，日期更新为当天，重新计数
                            day = nowday;
                            count = 0;
                        }
                    } else {
                        AppConfigUtil.saveValidCode("");
                    }

                }

                // An empty day, meaning nothing was stored or the value was malformed, lets the
                // request through whatever the count.
                if (count < GET_VALID_CODE_LIMIT || TextUtils.isEmpty(day)) {
                    if (!ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToastFail(mContext,mContext.getString(R.string.connect_error_toast));
                        return;
                    }

                    // The count is saved before the network call, so requests that fail on the
                    // server still count toward the daily cap.
                    String saveText = nowday + "," + (++count);
                    AppConfigUtil.saveValidCode(saveText);

                    /**
                     * 获取验证码
                     */
                    getVerificationCode(phonenumber);

                } else {
                    CustomToast.showToastFail(mContext,
                            mContext.getString(R.string.merchant_register_request_code_max_tips));
                }
            }
        }
    }

    //===========================================================
    //                      CallBack                             =
    //===========================================================

    private BaseModel.OnModelRequestCallback mCheckDealerInfoCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            // All handling is delegated so the logic can be followed in
            // checkDealerInfoCallbackSuc.
            checkDealerInfoCallbackSuc(request, responseBean);
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

            // Clears the flag, then blames the connection when offline and the request otherwise.
            checkDealerInfoFlag = false;

            if (!ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext,mContext.getString(R.string.connect_error_toast));
            } else {
                CustomToast.showToastFail(mContext,getString(R.string.login_business_request_failed));
            }
        }
    };

    private void checkDealerInfoCallbackSuc(HttpRequest request, ResponseBean responseBean) {
        // Re-reads every field from the view when submitting, so edits made while the check was in
        // flight are the ones sent.
        if (null != responseBean && responseBean.returncode == 0) {

            checkDealerInfoFlag = true;

            submitRegistered(mMerchantRegisterView.getShopName(),
                    mMerchantRegisterView.getCompanyType(),
                    mMerchantRegisterView.getContactName(),
                    mMerchantRegisterView.getPhoneNum(),
                    mMerchantRegisterView.getCode());


        } else if (null != responseBean && !TextUtils.isEmpty(responseBean.message)) {

            checkDealerInfoFlag = false;

            CustomToast.showToastFail(mContext,responseBean.message);

        } else {
            // A null response, or a nonzero code without a message, is handled as a failure with a
            // null error.
            mCheckDealerInfoCallback.onFailure(request, null);
        }
    }

    private BaseModel.OnModelRequestCallback mRegistCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            registCallbackSuc(request, responseBean);
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            // Records a failed submit before showing the generic failure toast.
            AnalyticAgent.cRegisterSubmitButton(mContext, false);

            CustomToast.showToastFail(mContext,getResources().getString(R.string.merchant_register_request_failed_tips));
        }
    };

    private void registCallbackSuc(HttpRequest request, ResponseBean responseBean) {
        // Return code 0 counts as registered. Anything else, including a null bean, takes the
        // failure branch.
        if (null != responseBean && responseBean.returncode == 0) {
            // 注册成功
            AnalyticAgent.cRegisterSubmitButton(mContext, true);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cate", mMerchantRegisterView.getCompanyType());
            params.put("shop", mMerchantRegisterView.getShopName());
            params.put("name", mMerchantRegisterView.getContactName());
            ProvinceBean provinceBean = CityModel.getProvinceById(pid);
            // The province name is included only when the id resolves; the city entry is always
            // put, using whatever getProvinceAndCityName returns for cid.
            if (provinceBean != null) {
                params.put("province", provinceBean.getPN());
            }
            params.put("city", CityModel.getProvinceAndCityName(cid));
            MobclickAgent.onEvent(mContext, UmengConstants.RegAction, params);

            int dealerid = 0;
            // The dealer id is taken only when the result arrives as an Integer; otherwise 0 is
            // passed on.
            if (responseBean.result instanceof Integer) {
                dealerid = (Integer) responseBean.result;
            }

            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.REGISTERED_SUCCESS);
            intent.putExtra("dealerid", dealerid);
            intent.putExtra("companytype", mMerchantRegisterView.getCompanyType());

            // Opens the success screen with request code 3 and then closes this activity
            // immediately.
            startActivityForResult(intent, 3);

            finishActivity();
        } else {
            AnalyticAgent.cRegisterSubmitButton(mContext, false);

            // When online, the failure is logged with city, contact, server message and time, and
            // the server message is preferred for the toast. When offline, only the connection
            // toast is shown.
            if (ConnUtil.isNetworkAvailable(mContext)) {
                Time time = new Time("GMT+8");
                time.setToNow();
                final int minute = time.minute;
                final int hour = time.hour;
                final int second = time.second;

                String message = responseBean != null ? responseBean.message : null;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("code",
                        CityModel.getProvinceAndCityName(cid) + "-" + mMerchantRegisterView.getContactName() + "-" +
                                message + "-" + hour + ":" + minute);

                // 注册失败
                MobclickAgent.onEvent(mContext, UmengConstants.regErr, params);

                if (message != null && !TextUtils.isEmpty(message)) {
                    CustomToast.showToastFail(mContext,message);
                } else {

                    CustomToast.showToastFail(mContext,getResources().getString(R.string.merchant_register_request_failed_tips));
                }
            } else {
                CustomToast.showToastFail(mContext,mContext.getString(R.string.connect_error_toast));
            }
        }
    }

    private BaseModel.OnModelRequestCallback mVerificationCodeCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            // Starts the countdown only when the return code is 0. The button shows the initial
            // text at once, and the first tick is posted one second later.
            if (null != responseBean && responseBean.returncode == 0) {
                validCodeTimestamp = System.currentTimeMillis();
                mMerchantRegisterView.setObtainCodeText("30秒后可重发");
                countDown = VALID_CODE_TIME_OUT;
                // Removing any pending tick before posting keeps exactly one countdown chain
                // running.
                mHandler.removeCallbacks(countDownRunnable);
                mHandler.postDelayed(countDownRunnable, 1000);

            } else {
                // A non-zero code or a null bean shows a connection toast when offline and a
                // request-failed toast otherwise.
                if (!ConnUtil.isNetworkAvailable(mContext)) {
                    CustomToast.showToastFail(mContext,mContext.getString(R.string.connect_error_toast));
                } else {
                    CustomToast.showToastFail(mContext,getResources().getString(
                            R.string.merchant_register_request_code_failed_tips));
                }
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            // Checks isAdded before getResources, since the fragment may be detached by the time
            // the request fails.
            if (isAdded()) {
                CustomToast.showToastFail(mContext,getResources().getString(R.string.merchant_register_request_code_failed_tips));
            }
        }
    };

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements and reposts. Starting from 30, ticks show 29 down to 0, and the
            // next tick finds 0, shows the resend label and stops posting, which also reopens
            // obtainCode.
            if (countDown > 0) {
                btnCodeText = (--countDown) + "秒后可重发";
                mHandler.postDelayed(countDownRunnable, 1000);
            } else {
                btnCodeText = "重发";
            }

            // The label is pushed through the activity's runOnUiThread, so the view is only
            // touched on the UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMerchantRegisterView.setObtainCodeText(btnCodeText);
                }
            });
        }
    };
}
