/*
 * Runs a password-recovery screen for a merchant account. The user enters a phone number, requests
 * an SMS verification code, types it or has it filled in from an incoming SMS, and submits. The
 * code button enforces a per-day request limit stored in shared preferences. When the code API
 * succeeds, it starts a 30-second countdown that blocks further requests. Submitting validates
 * both fields and calls the find-password API; on success it opens the reset-password fragment
 * with the phone, code and returned result, then finishes this activity.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public phonenumber and code fields are written from the inputs by onClick and submit, then
 * read later by getVerificationCode and requestRetrievePassword when they build their requests.
 */
public class MerchantFindPasswordFragment extends BaseFragment implements OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private Button btn_code;

	private Handler handler;
	public String phonenumber;
	public String code;
	private String smsCode;
	private IntentFilter smsFilter;
	private BroadcastReceiver smsReceiver;
    public CustomProgressDialog progressDialog;
    /**
     * Matches exactly six digits that do not touch another digit. In "code 123456, valid" it finds
     * 123456, while "1234567" yields no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";// 验证码的规则
	private ImageView mCodeDeteleImageView, mPhoneDeteleImageView;// 验证码后面的删除按钮、电话号码后面的删除按钮

	private InputMethodManager imm;

	/**
	 * Seconds left before another code may be requested. While it is above zero, clicking the code
	 * button returns early; it is shared by the request callback and countDownRunnable.
	 */
	private int countDown = 0;
	private String btnCodeText = "";
	private Handler mHandler = new Handler();
	
	/**
	 * Each run decrements and reposts itself one second later while countDown is positive.
	 * Starting from 30, the label shows 29 down to "0秒后可重发"; on the run after that the count is
	 * already 0, so it shows "重发" and stops reposting.
	 */
	private Runnable countDownRunnable = new Runnable(){
		public void run() {
			if (countDown > 0) {
				btnCodeText = (--countDown) + "秒后可重发";
				mHandler.postDelayed(countDownRunnable, 1000);
			} else {
				btnCodeText = "重发";
			}
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btn_code.setText(btnCodeText);
				}
			});
		}
	};
	
	private static final int GET_VALID_CODE_LIMIT = 5; // 1天内可获取验证码条数 5条

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null parent leaves the view unattached here and ignores the root
		// element's layout_* attributes.
		return inflater.inflate(R.layout.findpassword, null);
	}

	@Override
	protected void initView() {

		et_phone = (EditText) mRoot.findViewById(R.id.et_phone);
		et_phone.setFocusable(true);
		et_phone.setFocusableInTouchMode(true);
		et_phone.requestFocus();

		// The soft keyboard is shown 300 ms later on the Timer's background thread, after focus
		// has been requested on the phone field above.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_phone, 0);
			}

		}, 300);

		et_code = (EditText) mRoot.findViewById(R.id.et_code);
		btn_code = (Button) mRoot.findViewById(R.id.register_merchant_btn_code);

		mPhoneDeteleImageView = (ImageView) this.mRoot.findViewById(R.id.phone_delete);
		mPhoneDeteleImageView.setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The clear icon is visible only while the phone field has text.
				if (s.toString().length() != 0) {
					mPhoneDeteleImageView.setVisibility(View.VISIBLE);
				} else {
					mPhoneDeteleImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mCodeDeteleImageView = (ImageView) this.mRoot.findViewById(R.id.code_delete);
		mCodeDeteleImageView.setOnClickListener(this);

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Same rule as the phone field: the code field's clear icon shows only when it has
				// text.
				if (s.toString().length() != 0) {
					mCodeDeteleImageView.setVisibility(View.VISIBLE);
				} else {
					mCodeDeteleImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		setListerEvent();
		setTitle();
	}

	// 加载标题
	private void setTitle() {

		// The soft keyboard is hidden before finishActivity so it does not stay open over the
		// previous screen.
		mBtLeft1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				finishActivity();
			}
		});
		mTvTitle.setText("找回密码");
		mBtRight2.setText("下一步");
		mBtRight2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				submit();
			}
		});
		mBtRight2.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();

		// Created in initData so it is tied to the calling thread's looper. The message's what
		// value is not examined; any message copies smsCode into the code field.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 更新界面
				et_code.setText(smsCode);
			}
		};

		// 获取短信验证码内容
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest possible priority, so this receiver is offered the SMS broadcast before
		// lower-priority receivers.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {

				// Each element of the "pdus" extra is a raw PDU byte array, decoded with
				// SmsMessage.createFromPdu.
				Object[] objs = (Object[]) arg1.getExtras().get("pdus");
				for (Object object : objs) {
					byte[] bt = (byte[]) object;
					SmsMessage sms = SmsMessage.createFromPdu(bt);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);

					// Messages with an empty sender are skipped. If several PDUs contain a code,
					// the last one wins because smsCode is overwritten each time.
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

		mContext.registerReceiver(smsReceiver, smsFilter);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 友盟统计
		MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);
		// UMS统计
		UmsAgent.postEvent(mContext, UmsagentConstants.businessregistration_pv, mContext.getClass().getSimpleName().toString());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the callbacks stops the countdown from touching btn_code after destruction. The
		// receiver unregistered here is the one registered in initData.
		mHandler.removeCallbacks(countDownRunnable);
		mContext.unregisterReceiver(smsReceiver);
	}

	/**
	 * 用正则表达式从文本中提取验证码
	 * 
	 * @param patternContent
	 * @return
	 */
	private String patternCode(String patternContent) {

		// Returns null for null or empty text, and also when no six-digit run is found.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	private void setListerEvent() {

		btn_code.setOnClickListener(this);
		// The device-specific input-type change is applied only to the phone field.
		changeInputType(et_phone);

		et_code.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// 输入法的完成键
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					submit();
					return true;
				}
				return false;
			}
		});

	}

	protected void submit() {

		imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
		phonenumber = et_phone.getText().toString().trim();
		// The mobile/400 pattern is applied only when the trimmed text is all digits. An empty
		// string passes this first check, then fails the second pattern and shows the phone error.
		// "13812345678" matches the ^13 branch.
		String regExp_number = "^[0-9]*$";
		Pattern p1 = Pattern.compile(regExp_number);
		Matcher m1 = p1.matcher(phonenumber);
		if (m1.find()) {
			String regExp = "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^18[0-9]{9}$|^17[0-9]{9}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$"; //普通手机和服务电话
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(phonenumber);
			if (!m.find()) {
				CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
				return;
			}
		}
		code = et_code.getText().toString().trim();
		// A code shorter than six characters is rejected. Longer input is sent unchanged.
		if (code.length() < 6) {
			CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_code_error_tips), R.drawable.icon_dialog_fail);
			return;
		}

		// The request is sent only when a network is available, otherwise the user sees a
		// connection-error toast.
		if(ConnUtil.isNetworkAvailable(mContext)){
			requestRetrievePassword();
		}else {
			CustomToast.showToast(mContext, mContext.getString(R.string.merchantregit_error_tips), R.drawable.icon_dialog_fail);
		}

	}

	/**
	 * 请求验证码
	 */
	private void getVerificationCode() {
		
		HttpRequest request = APIHelper.getInstance().getVerificationCode(mContext, phonenumber);
		request.setHttpRequestListener(new HttpRequestListener<String>() {
			
			@Override
			public void onSuccess(String response) {
				BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
				// returncode 0 marks success. Any other value, or an unparsable response, falls to
				// the branches below.
				if (baseBean != null && baseBean.returncode == 0) {// 请求成功
					btn_code.setText("30秒后可重发");
					countDown = 30;
					// Pending callbacks are removed before posting, so repeated successes keep a
					// single countdown chain instead of several decrementing in parallel.
					mHandler.removeCallbacks(countDownRunnable);
					mHandler.postDelayed(countDownRunnable, 1000);
				} else if (ConnUtil.isNetworkAvailable(mContext)) {
					CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_code_failed_tips), R.drawable.icon_dialog_fail);
				} else {
					CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
				}
			}
			
			@Override
			public void onError(HttpError error) {
				CustomToast.showToast(mContext, "获取验证码失败，请重试", R.drawable.icon_dialog_fail);
			}
		});

		request.start();
	}

	/**
	 * 找回密码
	 */
	private void requestRetrievePassword() {

        // The progress dialog's close button lets the user abandon the request through
        // closeCurConn.
        progressDialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.merchant_register_request_tips));
        // 设置点击中止请求按钮
        progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {

            @Override
            public void closeRequest() {

                progressDialog.setCancelable(true);
                closeCurConn(progressDialog);
            }
        });
		HttpRequest request = APIHelper.getInstance().findPassword(mContext, phonenumber, code);
		request.setHttpRequestListener(new HttpRequestListener<String>() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				// The response is parsed a second time into a JSONObject only to read "result". If
				// parsing fails the object stays empty, and optInt then returns 0.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
				if (baseBean != null && baseBean.returncode == 0) {
					int result = jsonObject.optInt("result");
					// The reset-password screen receives the phone, the code and the "result"
					// value as dealerid. This screen is then finished, so back does not return
					// here.
					Intent intent = new Intent(mContext, FragmentRootActivity.class);
					intent.putExtra("fragment", LoadFragment.RESET_PASSWORD);
					intent.putExtra("phoneNumber", phonenumber);
					intent.putExtra("vCode", code);
					intent.putExtra("dealerid", result);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
					finishActivity();
				} else if (baseBean != null) {
					if (ConnUtil.isNetworkAvailable(mContext)) {
						CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
					} else {
						CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
					}
				} else {
					// A null bean is routed to onError, which ignores its argument and shows the
					// generic request-failure toast after dismissing the dialog.
					onError(null);
				}
			}
			
			@Override
			public void onError(HttpError error) {
				progressDialog.dismiss();
				CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
			}
		});
		
		request.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.phone_delete:
			et_phone.setText("");
			break;
		case R.id.code_delete:
			et_code.setText("");
			break;
		case R.id.register_merchant_btn_code:
			{
				// Focus moves to the code field and the keyboard is scheduled before the countdown
				// check, so even a blocked click lands the user in the code field.
				et_code.setFocusable(true);
				et_code.setFocusableInTouchMode(true);
				et_code.requestFocus();

				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_code, 0);
						// This timer cancels itself after its single task, ending its background
						// thread.
						timer.cancel();
					}
				}, 300);
				if (countDown > 0) {
					return;
				}
				phonenumber = et_phone.getText().toString().trim();
				// Only the length is checked here; the full number pattern is applied in submit.
				if (phonenumber.length() < 11) {
					CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
					return;
				}

				// The stored value has the form "yyyyMMdd,count", recording how many codes were
				// requested on that day.
				String preValidCode = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).getString("validcode", "");
				String day = "";
				String nowday = new SimpleDateFormat("yyyyMMdd").format(new Date());
				int count = 0;
				if (!TextUtils.isEmpty(preValidCode)) {
					String[] preValidCodeArr = preValidCode.split(",");

					if (preValidCodeArr.length == 2) {
						day = preValidCodeArr[0];
						count = ToolUtil.getValueOfInt(preValidCodeArr[1], 0);
						// A record from another day is treated as today with count 0, so the limit
						// resets daily.
						if (!day.equalsIgnoreCase(nowday)) {
							day = nowday;
							count = 0;
						}
					} else {
						// A malformed value is cleared. Count stays 0 and day stays empty, so the
						// request is allowed.
						mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).edit().putString("validcode", "").commit();
					}
				}

				// With today's record at 5 the request is blocked. At 4 it is incremented to 5,
				// saved and sent. An empty day means no usable record, so the limit does not
				// apply.
				if (count >= GET_VALID_CODE_LIMIT && !TextUtils.isEmpty(day)) {
					CustomToast.showToast(mContext, mContext.getString(R.string.merchant_register_request_code_max_tips), R.drawable.icon_dialog_fail);
				} else {
					if (ConnUtil.isNetworkAvailable(mContext)) {
						// The count is incremented and saved before the request is sent, so a
						// request that later fails still uses up one of the daily five.
						count++;
						String saveText = nowday + "," + count;
						mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).edit().putString("validcode", saveText).commit();
						getVerificationCode();
					} else {
						CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 3 with non-null data finishes this screen; requestCode is not examined.
		switch (resultCode) {
		case 3:
			if (data != null) {
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

    /**
     * 关闭当前的连接
     *
     * @param dialogs
     */
    private void closeCurConn(CustomProgressDialog dialogs) {

        if (dialogs != null) {
            dialogs.dismiss();
        }
        // Runs after the dialog is dismissed, and also when dialogs is null.
        ConnHTTPRequest.closeConn();
    }

	/**
	 * 三星i5830兼容特么没光标问题
	 * 
	 * @param et
	 */
	private void changeInputType(EditText et) {

		String model = CommonUtil.getModel();
		// The model match is case-insensitive. Other devices keep the input type set in the
		// layout.
		if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
			et.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}
