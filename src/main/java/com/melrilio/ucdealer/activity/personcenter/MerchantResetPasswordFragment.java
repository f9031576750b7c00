/*
 * Lets a dealer set a new password after phone verification: the hosting activity's intent
 * supplies the phone number, verification code and dealer id, and two fields take the new password
 * and its confirmation. Either the title bar's right button or the keyboard action on the
 * confirmation field runs submit, which checks both fields and the network before resetPassword
 * encrypts the password and sends it through APIHelper. A progress dialog covers the request;
 * success shows a short message and closes the activity, while each failure shows a toast. Each
 * field has a delete icon that is visible only while the field holds non-blank text.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MerchantResetPasswordFragment extends BaseFragment implements View.OnClickListener {
	private CustomProgressDialog progressDialog;
	protected Intent mIntent;
	private EditText et_new_pw;
	private EditText et_sure_pw;
	private ImageView iv_del_new_pw;
	private ImageView iv_del_sure_pw;
	/**
	 * Phone number, verification code and dealer id are read once in initData and passed unchanged
	 * to the reset request.
	 */
	private String vCode;
	private String phoneNumber;
	private int dealerid;
	private InputMethodManager imm;
	/**
	 * Created in initData and used only by the success callback in resetPassword to close the
	 * screen after a delay.
	 */
	private Handler delayHandler;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.resetpassword, null);
	}

	@Override
	protected void initView() {
		setTitle();
		et_new_pw = (EditText) mRoot.findViewById(R.id.et_new_password);
		et_sure_pw = (EditText) mRoot.findViewById(R.id.et_sure_password);
		iv_del_new_pw = (ImageView) mRoot.findViewById(R.id.iv_delete_new_password);
		iv_del_new_pw.setOnClickListener(this);
		iv_del_sure_pw = (ImageView) mRoot.findViewById(R.id.iv_delete_sure_password);
		iv_del_sure_pw.setOnClickListener(this);

		// The delete icon follows the trimmed text, so a field holding only spaces keeps its icon
		// hidden.
		et_new_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() == 0) {
					iv_del_new_pw.setVisibility(View.GONE);
				} else {
					iv_del_new_pw.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Focus goes to the new-password field so the keyboard opened by the timer below types
		// into it.
		et_new_pw.setFocusable(true);
		et_new_pw.setFocusableInTouchMode(true);
		et_new_pw.requestFocus();
		/**
		 * 自动显示出软键盘
		 */
		final Timer timer = new Timer();
		// The task runs once, 300 ms later, on the timer's own thread; cancelling inside run ends
		// the timer after that single firing.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager =
						(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_new_pw, 0);
			}

		}, 300);

		// Same blank-text rule as the new-password watcher, applied to the confirmation field's
		// icon.
		et_sure_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() == 0) {
					iv_del_sure_pw.setVisibility(View.GONE);
				} else {
					iv_del_sure_pw.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setListerEvent();
	}

	@Override
	protected void initData() {
		super.initData();
		// The Handler binds to the looper of the thread running initData, so the delayed close
		// posted later runs on that thread.
		delayHandler = new Handler();
		Intent intent = getActivity().getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		vCode = intent.getStringExtra("vCode");
		// The dealer id is -1 when the intent carries no such extra.
		dealerid = intent.getIntExtra("dealerid", -1);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// umengpageview统计
		MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistration);
		UmsAgent.postEvent(mContext, UmsagentConstants.businessregistration_pv,
				mContext.getClass().getSimpleName().toString());
	}

	/**
	 * Applies the device input-type rule to both fields, then makes the keyboard action on the
	 * confirmation field hide the keyboard and submit. Returning true consumes action id 6; any
	 * other id returns false and gets default handling.
	 */
	private void setListerEvent() {
		changeInputType(et_new_pw);
		changeInputType(et_sure_pw);
		et_sure_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 6) {
					InputMethodManager imm =
							(InputMethodManager) v.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submit();
					return true;
				}

				return false;
			}

		});
	}

	/**
	 * The left title button hides the keyboard before closing the activity; the right button is
	 * relabelled, made visible and becomes the second way to submit.
	 */
	private void setTitle() {

		mBtLeft1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm =
						(InputMethodManager) view.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finishActivity();
			}
		});
		mTvTitle.setText(getResources().getString(R.string.reset_password));
		mBtRight2.setText(getResources().getString(R.string.completestr));
		mBtRight2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		mBtRight2.setVisibility(View.VISIBLE);
	}

	/**
	 * Validation stops at the first failure, focuses the field at fault and shows a toast, in this
	 * order: empty new password, empty confirmation, mismatch, no network. Emptiness is judged
	 * after trimming, but the match compares the raw text, so "abc " and "abc" are rejected as
	 * different.
	 */
	protected void submit() {
		imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_businessregistration_submit);
		if (TextUtils.isEmpty(et_new_pw.getText().toString().trim())) {
			et_new_pw.setFocusable(true);
			et_new_pw.setFocusableInTouchMode(true);
			et_new_pw.requestFocus();
			CustomToast.showToast(mContext,
					getResources().getString(R.string.refer_new_password),
					R.drawable.icon_dialog_fail);
		} else if (TextUtils.isEmpty(et_sure_pw.getText().toString().trim())) {
			et_sure_pw.setFocusable(true);
			et_sure_pw.setFocusableInTouchMode(true);
			et_sure_pw.requestFocus();
			CustomToast.showToast(mContext,
					getResources().getString(R.string.refer_sure_password),
					R.drawable.icon_dialog_fail);
		} else if (!et_new_pw.getText().toString().equals(
				et_sure_pw.getText().toString())) {
			et_sure_pw.setFocusable(true);
			et_sure_pw.setFocusableInTouchMode(true);
			et_sure_pw.requestFocus();
			CustomToast.showToast(mContext,
					getResources().getString(R.string.refer_uncommen_password),
					R.drawable.icon_dialog_fail);
		} else {
			// The request is sent only when every check has passed and a network is available.
			if (ConnUtil.isNetworkAvailable(mContext)) {
				resetPassword();
			} else {
				CustomToast.showToast(mContext,
						mContext.getString(R.string.merchantregit_error_tips),
						R.drawable.icon_dialog_fail);
			}
		}
	}

	/**
	 * The progress dialog's close button dismisses it and closes the current connection through
	 * closeCurConn, so the user can abandon the request.
	 */
	private void resetPassword() {
		progressDialog = CustomProgressDialog.showDialog1(mContext,
				getResources().getString(R.string.refer_modify_watting));
		progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {
			@Override
			public void closeRequest() {
				progressDialog.setCancelable(true);
				closeCurConn(progressDialog);
			}
		});
		// 新密码
		String password = et_new_pw.getText().toString();
		// 先md5再3des加密
		password = SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password));
		HttpRequest request =
								APIHelper.getInstance().resetPassword(mContext, phoneNumber, vCode,
										dealerid, password);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String result) {
				// The progress dialog is dismissed first on every outcome.
				progressDialog.dismiss();
				BaseBean b = JsonParser.fromJson(result, BaseBean.class);
				// A returncode of 0 counts as success: an alert is shown, and 1000 ms later both
				// the alert and the activity are closed.
				if (b != null && b.returncode == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("重置成功");
					final Dialog dialog = builder.create();
					dialog.show();
					delayHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							finishActivity();
						}
					}, 1000);
				} else if (b != null) {
					if (ConnUtil.isNetworkAvailable(mContext)) {
						CustomToast.showToast(mContext, b.message,
								R.drawable.icon_dialog_fail);
					} else {
						CustomToast.showToast(mContext,
								mContext.getString(R.string.connect_error_toast),
								R.drawable.icon_dialog_fail);
					}
				} else {
					// A body that cannot be parsed is handled like a transport error and shows the
					// generic failure toast.
					onError(null);
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				progressDialog.dismiss();
				CustomToast.showToast(mContext, getResources()
						.getString(R.string.merchant_register_request_failed_tips),
						R.drawable.icon_dialog_fail);
			}

		});
		request.start();

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; clearing a field then fires its text watcher,
		// which hides the matching delete icon.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_delete_new_password:
				et_new_pw.setText("");
				break;
			case R.id.iv_delete_sure_password:
				et_sure_pw.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Dismisses the dialog when one is given, then closes the connection held by ConnHTTPRequest.
	 */
	private void closeCurConn(CustomProgressDialog dialogs) {
		if (dialogs != null) {
			dialogs.dismiss();
		}
		ConnHTTPRequest.closeConn();
	}

	/**
	 * 特定机型(GT-S5830i)的输入框强制使用文本输入类型
	 */
	private void changeInputType(EditText et) {
		String model = CommonUtil.getModel();
		// A null model leaves the input type unchanged; the model comparison ignores case.
		if (model != null
				&& model.equalsIgnoreCase("GT-S5830i")) {
			et.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}
