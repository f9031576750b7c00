/*
 * Runs the dealer login screen: it checks the typed merchant name and password, encodes the
 * password and posts a login request, then handles the reply. Clicks on the login button, the two
 * clear icons, forgot-password, register and phone go to this fragment's onClick; the cancel and
 * title-bar register buttons have their own listeners. initData reads the source mode from the
 * launching intent and fetches the input manager, and the click handlers read both. On success,
 * login stores the user and then closes or rearranges the host screen in a way chosen by that
 * mode.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.ProvinceDb;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录商家
 */
public class LoginBusinessFragment extends BaseFragment{
	/**
	 * Intent extra key read by initData into mFromMode; when the extra is absent the mode defaults
	 * to 0.
	 */
	public static final String SOURCE = "source";
	// 商户名
	private EditText mUserNameEditText;
	// 密码
	private EditText mPasswordEditText;
	private Button mBtnLogin;

	/**
	 * Progress dialog created at the start of each login call and dismissed by whichever request
	 * callback fires.
	 */
	private Dialog mDialog;

	/**
	 * Set in initData; the cancel and register listeners use it to hide the keyboard from the
	 * focused view.
	 */
	private InputMethodManager imm;
	private TextView forget_pass;
	// 来源
	private int mFromMode;
	// 用户名删除按钮
	private ImageView mUserNameDeteleImageView;
	// 密码删除按钮
	private ImageView mPasswordDeteleImageView;
	// 电话按钮
	private ImageButton mBottomPhoneImageButton;
	private TextView mTxtRegister;

	/**
	 * Cancel handler: hides the keyboard, and in mode 1 also reports RESULT_OK and finishes the
	 * parent activity if there is one; the host activity is finished in every mode, with a
	 * downward exit animation.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Only mode 1 returns a result and closes the parent as well.
			if (mFromMode == 1) {
				mContext.setResult(Activity.RESULT_OK);
				if (mContext.getParent() != null) {
					mContext.getParent().finish();
				}
			}
			mContext.finish();
			mContext.overridePendingTransition(0, R.anim.activity_vertical_exit);
		}
	};

	/**
	 * Title-bar register button: opens FragmentRootActivity showing the REGISTERED fragment,
	 * sliding in from the right.
	 */
	private View.OnClickListener registeredOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The keyboard is hidden only when the mode is nonzero; in mode 0 it is left as is.
			if (mFromMode != 0) {
				imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			Intent intent = new Intent(mContext, FragmentRootActivity.class);
			intent.putExtra("fragment", FragmentRootActivity.LoadFragment.REGISTERED);
			startActivity(intent);
			mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent view; the root view is used by initView through mRoot.
		return inflater.inflate(R.layout.login_business, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// PV统计-登录页面，业务线：经销商
		UmsAgent.postEvent(mContext, UmsagentConstants.dealerlogin_pv, this.getClass().getSimpleName().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Gives the username field focus, then shows the keyboard on a one-shot timer 300 ms
		// later.
		mUserNameEditText.setFocusable(true);
		mUserNameEditText.setFocusableInTouchMode(true);
		mUserNameEditText.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Skips showing the keyboard if the fragment is no longer visible when the timer
				// fires.
				if (isVisible()) {
					InputMethodManager inputManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mUserNameEditText, 0);
				}
				// Cancelling inside the task ends the Timer after its single run.
				timer.cancel();
			}
		}, 300);
	}

	@Override
	protected void initView() {
		// mBtLeft1, mTvTitle and mBtRight2 are title-bar views inherited from BaseFragment; here
		// they become cancel, the login title and a register button.
		mBtLeft1.setText(R.string.cancle);
		mTvTitle.setText(R.string.title_login);
		mBtRight2.setText(R.string.login_business_register);
		mUserNameEditText = (EditText) mRoot.findViewById(R.id.username_content);
		mUserNameDeteleImageView = (ImageView) mRoot.findViewById(R.id.username_delete);
		mPasswordEditText = (EditText) mRoot.findViewById(R.id.pass_content);
		mPasswordDeteleImageView = (ImageView) mRoot.findViewById(R.id.pass_delete);
		mTxtRegister = (TextView) mRoot.findViewById(R.id.register);
		mBottomPhoneImageButton = (ImageButton) mRoot.findViewById(R.id.personcenter_ibtn_tel);
		mBtnLogin = (Button) mRoot.findViewById(R.id.person_login_btn);
		// Login and forgot-password clicks are handled by this fragment's onClick.
		mBtnLogin.setOnClickListener(this);
		forget_pass = (TextView) mRoot.findViewById(R.id.forget_pass);
		forget_pass.setOnClickListener(this);
		setListener();
	}

	@Override
	protected void initData() {
		// Source mode: 0 when the extra is missing; login later branches on 0, 1, 3, 4 and any
		// other value.
		mFromMode = getActivity().getIntent().getIntExtra(SOURCE, 0);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void setListener() {
		mBtLeft1.setOnClickListener(backOnClickListener);
		mBtRight2.setOnClickListener(registeredOnClickListener);
		// The right title button is hidden unless made visible here, where it serves as the
		// register entry.
		mBtRight2.setVisibility(View.VISIBLE);
		mUserNameDeteleImageView.setOnClickListener(this);
		mPasswordDeteleImageView.setOnClickListener(this);
		mBottomPhoneImageButton.setOnClickListener(this);
		mTxtRegister.setOnClickListener(this);
		// Each field's clear icon is shown only while that field holds text and is hidden again
		// when it becomes empty.
		mUserNameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() != 0) {
					mUserNameDeteleImageView.setVisibility(View.VISIBLE);
				} else {
					mUserNameDeteleImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() != 0) {
					mPasswordDeteleImageView.setVisibility(View.VISIBLE);
				} else {
					mPasswordDeteleImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true to the caller of the back-key hook.
		return true;
	}

	@Override
	public void onClick(View view) {
		// The base class gets the click first, then the id switch handles this screen's own views.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.username_delete:
			mUserNameEditText.setText("");
			break;
		case R.id.pass_delete:
			mPasswordEditText.setText("");
			break;
		case R.id.person_login_btn:
			// Extra analytics event on login only when the screen came from mode 1.
			if (mFromMode == 1) {
				MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_salecarcategorybusinessse);
			}
			String userName = mUserNameEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();
			// Both values are saved before any validation, so input that is later rejected is
			// still stored.
			PersonCenterUtil.saveUserName(mContext, userName);
			PersonCenterUtil.savePassword(mContext, password);
			boolean tag = false;
			// All-digit names get the phone format check; for example "13812345678" passes,
			// "12345" is all digits but fails the second pattern, so a toast shows and the method
			// returns. "abc123" skips the check, and an empty name fails this pattern and falls
			// through to the empty-field check.
			String regExp_number = "^[0-9]+$";
			Pattern p1 = Pattern.compile(regExp_number);
			Matcher m1 = p1.matcher(userName.trim());
			if (m1.find()) {
				tag = true;
			}
			if (tag) {
				// 纯数字的用户名须为13/14/15/17/18开头的11位手机号或400电话
				String regExp = "^13[0-9]{9}$|^14[0-9]{9}$|^15[0-9]{9}$|^18[0-9]{9}$|^17[0-9]{9}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(userName.trim());
				if (!m.find()) {
					CustomToast.showToast(mContext, getResources().getString(
							R.string.merchant_register_phone_error_tips), R.drawable.icon_dialog_fail);
					return;
				}
			}
			// The empty-field checks run after the phone check; break here has the same effect as
			// return, ending the click without a request.
			if (ToolUtil.isNullEditorTxt(mUserNameEditText)) {
				CustomToast.showToast(mContext, getResources().getString(R.string.login_business_username),
						R.drawable.icon_dialog_fail);
				break;
			}
			if (ToolUtil.isNullEditorTxt(mPasswordEditText)) {
				CustomToast.showToast(mContext, getResources().getString(R.string.login_business_password),
						R.drawable.icon_dialog_fail);
				break;
			}
			// The plain password is hashed with MD5 and then 3DES-encoded; only this encoded form
			// is sent to login.
			password = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password));
			mUserNameEditText.clearFocus();
			mPasswordEditText.clearFocus();
			// Offline, only a toast is shown and no dialog or request is made.
			if (ConnUtil.isNetworkAvailable(mContext)) {
				// Type 1 is passed through to commitLoginPreferences on success, and mFromMode
				// picks how the screen exits.
				login(userName, password, 1, mFromMode);
			} else {
				CustomToast.showToast(mContext, getResources().getString(R.string.connect_error_toast),
						R.drawable.icon_dialog_fail);
			}
			break;
		case R.id.forget_pass:
			Intent intent = new Intent(mContext, FragmentRootActivity.class);
			intent.putExtra("fragment", FragmentRootActivity.LoadFragment.FIND_PASSWORD);
			startActivity(intent);
			mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;
		case R.id.personcenter_ibtn_tel:
			// Shows a dialog with the phone number string and call and cancel labels.
			ToolUtil.showDialog(mContext, getString(R.string.phonenumber),
					getResources().getString(R.string.title_call), getResources().getString(R.string.cancle));
			break;
		default:
			break;
		}
	}
	/**
	 * 登陆
	 */
	private void login(final String username, final String password, final int type, final int fromType) {
		// The dialog is shown before the request is built, so each callback path must dismiss it.
		mDialog = CustomProgressDialog.showDialog1(mContext, "正在登录，请稍候...");
		int deviceld = DeviceIdNew.getInstance().getDeviceId();
		// The request carries the username, the encoded password and the device id.
		HttpRequest request = APIHelper.getInstance().doLoginBussiness(mContext, username, password, deviceld);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String response) {
				mDialog.dismiss();
				JSONObject jsonObject = null;
				// If the reply is not JSON, jsonObject stays null; the reply is parsed again into
				// BaseBean below.
				try {
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// returncode 0 means success; any other code is treated as a failure carrying
				// bean.message.
				BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
				if (bean != null) {
					if (bean.returncode == 0) {
						// If the merchant data cannot be stripped from the reply, nothing further
						// happens: no toast and the screen stays open.
						UserBean userBean = ConnUnPackParam.stripPersonCenterMerchant(mContext, jsonObject, 1);
						if (userBean != null) {
							// 登录成功后把结果保存在数据库当中
	
							PersonCenterUtil.commitLoginPreferences(mContext, userBean, type);
							UserDb.getInstance(mContext).saveUser(userBean);
	
							// Analytics params: name is "userName-userId", and province and city
							// are names looked up from the stored ids, falling back to the default
							// ids when none are saved.
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("name", userBean.getUserName() + '-' + userBean.getUserId());
							ProvinceDb pdb = new ProvinceDb();
							SharedPreferences mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
							long provinceId = mPreferences.getLong("provinceId",
									UsedCarConstants.SELECT_PROVINCE_DEFAULT);
							long cityId = mPreferences.getLong("cityId", UsedCarConstants.SELECT_CITY_DEFAULT);
							params.put("province", pdb.getNameById(provinceId));
							params.put("city", pdb.getNameByPCid(provinceId, cityId));
							params.put("shop", userBean.getUserName());
	
							MobclickAgent.onEvent(mContext, UmengConstants.LoginAction, params);
							// 登录成功以后，设置当前用户
							PersonCenterUtil.setMySelfAgent(mContext);
							if ("0".equals(userBean.getIslogin())) {
							}
	
							// Exit by source mode: 0 finishes with a left-to-right animation; 1
							// hides the keyboard and finishes; 3 and 4 also set a result code
							// equal to the mode; any other value keeps the host and swaps
							// fragments.
							if (fromType == 0) {
								mContext.finish();
								mContext.overridePendingTransition(0, R.anim.activity_exit_left_right);
							} else if (fromType == 1) {
								mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
								mContext.finish();
								mContext.overridePendingTransition(R.anim.activity_vertical_enter,
										R.anim.activity_vertical_exit);
							} else if (fromType == 3) {
								mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
								mContext.setResult(3);
								mContext.finish();
								// 动画的效果
								mContext.overridePendingTransition(R.anim.activity_vertical_enter,
										R.anim.activity_vertical_exit);
							} else if (fromType == 4) {
								mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
								mContext.setResult(4);
								mContext.finish();
								// 动画的效果
								mContext.overridePendingTransition(R.anim.activity_vertical_enter,
										R.anim.activity_vertical_exit);
							} else {
								// In the remaining case the host must be a FragmentActivity with a
								// fragment tagged "login"; that fragment is removed and the
								// "personcenter" one shown.
								Fragment loginFragment = ((FragmentActivity) mContext).getSupportFragmentManager()
										.findFragmentByTag("login");
								if (loginFragment != null) {
									((FragmentActivity) mContext).getSupportFragmentManager()
											.beginTransaction()
											.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(loginFragment).commitAllowingStateLoss();
									Fragment percenterFragment = ((FragmentActivity) mContext)
											.getSupportFragmentManager().findFragmentByTag("personcenter");
									if (percenterFragment != null) {
										((FragmentActivity) mContext)
												.getSupportFragmentManager()
												.beginTransaction()
												.show(percenterFragment).commitAllowingStateLoss();
									}
								}
								mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
							}
	
						}
					} else {
						// Failure analytics code joins city, username, server message and the
						// GMT+8 time, e.g. "city-alice-message-9:5:3"; time fields are not
						// zero-padded.
						HashMap<String, String> params = new HashMap<String, String>();
						Time time = new Time("GMT+8");
						time.setToNow();
						int monthDay = time.monthDay;
						int hour = time.hour;
						int minute = time.minute;
						int sec = time.second;
						ProvinceDb pdb = new ProvinceDb();
						SharedPreferences mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
						long provinceId = mPreferences.getLong("provinceId", UsedCarConstants.SELECT_PROVINCE_DEFAULT);
						long cityId = mPreferences.getLong("cityId", UsedCarConstants.SELECT_CITY_DEFAULT);
						params.put("code", pdb.getNameByPCid(provinceId, cityId) + '-' + username + '-' + bean.message
								+ '-' + hour + ":" + minute + ":" + sec);
						MobclickAgent.onEvent(mContext, UmengConstants.loginErr, params);
						CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
					}
				} else {
					// An unparseable reply goes through onError(null), so the user sees the same
					// failure toast as for a network error.
					onError(null);
				}
			}
	
			@Override
			public void onError(HttpRequest.HttpError error) {
				// Network errors show one generic toast; the error details are not used.
				mDialog.dismiss();
				CustomToast.showToast(mContext,
						mContext.getResources().getString(R.string.login_business_request_failed),
						R.drawable.icon_dialog_fail);
			}
		});
		// The request starts only after its listener is attached.
		request.start();
	}
}
