/*
 * A bottom sheet dialog that requests an SMS verification code for a phone number and passes the
 * typed code back through ISubmitCodeCallback. It is only created through Builder, which copies
 * its settings into private setters before onCreate builds the views. The send button starts a
 * 60-second CountDownTimer and a SendSmsModel request, and any failure ends the countdown at once.
 * Submitting locks the close and submit controls and shows a progress bar. The callback receives
 * the dialog so it can then call showPayingUI, showErrorMsg or dismiss.
 */
package com.melrilio.ucdealer.funcmodule.sendsms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.utils.KeyBoardUtil;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.sendsms.bean.SmsType;
import com.melrilio.ucdealer.funcmodule.sendsms.model.SendSmsModel;

public class SendSmsDialog extends Dialog {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Kept as the default whenever the builder passes no SMS type, because setSmsType ignores
	 * null.
	 */
	private SmsType mSmsType = SmsType.GOLDEN_PAY;
	private String mPhone;
	private EditText mCode;
	private ImageView mClearCode;
	private TextView mSendCode;
	private TextView mTipTextTv, mTitleTv;
	private String mTextMsg, mTitle;
	private RelativeLayout mSubmit;
	private TextView mSubmitText;
	private String mSubmitBtnStr;
	private ProgressBar mSubmitLoading;
	private ISubmitCodeCallback mCodeCallback;
	private EditText mTempET;
	private String mLoadingBtnStr;
	private ImageView mCloseIv;
	private boolean mAutoSend;

	/**
	 * 设置短信类型
	 *
	 * @param smsType
	 */
	private void setSmsType(SmsType smsType) {
		if (null != smsType) {
			mSmsType = smsType;
		}
	}

	/**
	 * 设置发送验证码的手机号
	 *
	 * @param phone
	 */
	private void setPhone(String phone) {
		mPhone = phone;
	}

	private void setTitle(String title) {
		mTitle = title;
	}

	private void setTextMsg(String textMsg) {
		mTextMsg = textMsg;
	}

	private void setSubmitText(String submitBtnStr) {
		mSubmitBtnStr = submitBtnStr;
	}

	private void setLoadingBtnStr(String loadingBtnStr) {
		mLoadingBtnStr = loadingBtnStr;
	}

	private void isAutoSend(boolean autoSend) {
		mAutoSend = autoSend;
	}

	private void setSubmitCallback(ISubmitCodeCallback callback) {
		mCodeCallback = callback;
	}

	/**
	 * Private so that Builder is the only way to create the dialog; the window is made full width,
	 * pinned to the bottom, and cannot be cancelled by touching outside it.
	 */
	private SendSmsDialog(@NonNull Context context) {
		super(context, R.style.dialogNoTitle);
		setContentView(R.layout.dialog_send_sms);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData writes into the views and may click the send
		// button, whose listener is set in initView.
		initView();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here stops further ticks from rewriting the send button once the dialog is
		// stopped.
		countDownTimer.cancel();
	}

	private void initData() {
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleTv.setText(mTitle);
		}
		if (!TextUtils.isEmpty(mTextMsg)) {
			mTipTextTv.setText(mTextMsg);
		}
		if (!TextUtils.isEmpty(mSubmitBtnStr)) {
			mSubmitText.setText(mSubmitBtnStr);
		}
		if (mAutoSend) {
			// performClick goes through the listener from initSendCode, so auto-send starts both
			// the countdown and the network request as soon as the dialog is created.
			mSendCode.performClick();
		}
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mCloseIv = (ImageView) findViewById(R.id.iv_close);
		//提交布局
		mSubmit = (RelativeLayout) findViewById(R.id.dialog_submit);
		// Submit stays disabled until the text watcher sees at least one character in the code
		// field.
		mSubmit.setEnabled(false);
		//提交按钮
		mSubmitText = (TextView) findViewById(R.id.dialog_submitText);
		//提交进度动画
		mSubmitLoading = (ProgressBar) findViewById(R.id.dialog_submitLoading);
		mCode = (EditText) findViewById(R.id.dialog_input_code_et);
		mClearCode = (ImageView) findViewById(R.id.dialog_clearCode_iv);
		mSendCode = (TextView) findViewById(R.id.dialog_sendCode);
		mTipTextTv = (TextView) findViewById(R.id.dialog_tip_text);
		mTempET = (EditText) findViewById(R.id.dialog_tempEditText);
		// Focus goes to this spare field at start, and again after loading or a send failure, so
		// the code field is not left holding focus.
		mTempET.requestFocus();
		//关闭
		mCloseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtil.closeKeybord(mCode, getContext());
				dismiss();
			}
		});
		initInputEdit();
		initSendCode();
		initSubmit();
	}

	/**
	 * 初始化提交按钮事件
	 */
	private void initSubmit() {
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controls are locked before the callback runs; only showErrorMsg unlocks them
				// again, so the callback must either call it or dismiss the dialog.
				showLoadingUI();
				if (null != mCodeCallback) {
					String smsCode = mCode.getText().toString();
					mCodeCallback.callBack(SendSmsDialog.this, smsCode, mPhone);
				}
			}
		});
	}

	/**
	 * 显示提交中的进度
	 */
	private void showLoadingUI() {
		mTempET.requestFocus();
		KeyBoardUtil.closeKeybord(mCode, getContext());
		mCloseIv.setEnabled(false);
		mSubmit.setEnabled(false);
		mSubmitLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * 支付进行中状态
	 */
	public void showPayingUI() {
		// Guarded because it may be called before onCreate has looked up the views; in that case
		// the call does nothing.
		if (null != mSubmitText) {
			mSubmitText.setText(mLoadingBtnStr);
		}
	}

	/**
	 * 显示验证码提交错误信息
	 *
	 * @param textMsg 文本信息
	 */
	public void showErrorMsg(String textMsg) {
		// Unlike showPayingUI, this assumes the views exist, so it may only be called after the
		// dialog has been created.
		mCloseIv.setEnabled(true);
		mSubmit.setEnabled(true);
		mSubmitLoading.setVisibility(View.GONE);
		mTipTextTv.setText(textMsg);
		mTipTextTv.setTextColor(getContext().getResources().getColor(R.color.red));
	}

	/**
	 * 初始化发送验证码事件
	 */
	private void initSendCode() {
		mSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode() {
		// The timer starts before the request so that the send button is disabled at once, which
		// blocks repeat sends while the request is in flight and for the 60 seconds after it.
		countDownTimer.start();
		SendSmsModel.SendSmsCode(getContext(), mSmsType, mPhone, new BaseModel.OnModelRequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, ResponseBean model) {
				// A response that arrives but is null or not successful is handled like a network
				// failure; the server's message is shown when a model exists, otherwise the
				// generic send_failed text.
				if (null == model || !model.isSuccess()) {
					countDownTimer.cancel();
					// CountDownTimer.cancel does not itself invoke onFinish, so it is called
					// directly to re-enable the button and restore its label right away.
					countDownTimer.onFinish();
					mTempET.requestFocus();
					mTipTextTv.setTextColor(getContext().getResources().getColor(R.color.red));
					mTipTextTv.setText(null != model ? model.message : getContext().getString(R.string.send_failed));
				}
			}

			@Override
			public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
				countDownTimer.cancel();
				countDownTimer.onFinish();
				mTempET.requestFocus();
				String errorMsg = getContext().getString(R.string.send_failed);
				mTipTextTv.setTextColor(getContext().getResources().getColor(R.color.red));
				mTipTextTv.setText(errorMsg);
			}
		});
	}

	/**
	 * Runs for 60 seconds and ticks every second; it is created with the dialog and reused for
	 * each send.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			mSendCode.setEnabled(false);
			// Shows whole seconds left; for example, 42500 ms remaining gives 42 in the
			// repick_code text.
			String text = getContext().getString(R.string.repick_code, (int) millisUntilFinished / 1000);
			mSendCode.setText(text);
		}

		@Override
		public void onFinish() {
			mSendCode.setEnabled(true);
			mSendCode.setText(getContext().getString(R.string.send_code));
		}
	};

	/**
	 * 初始化输入框相关事件
	 */
	private void initInputEdit() {
		mCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The clear icon and the submit button track whether the field holds any text; for
				// example, deleting the last digit hides the icon and disables submit.
				if (charSequence.length() > 0) {
					mClearCode.setVisibility(View.VISIBLE);
					mSubmit.setEnabled(true);
				} else {
					mClearCode.setVisibility(View.GONE);
					mSubmit.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		mClearCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field fires the text watcher, which hides this icon and disables
				// submit.
				mCode.setText("");
			}
		});
	}

	/**
	 * builder
	 */
	public static class Builder {
		private Context mContext;
		private String mPhone, mTitle;
		private ISubmitCodeCallback mCodeCallback;
		private SmsType mSmsType;
		private String mTextMsg;
		private String mSubmitText;
		private String mLoadingBtnText;
		private boolean mAutoSend;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder title(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder phone(String phone) {
			this.mPhone = phone;
			return this;
		}

		public Builder textMsg(String textMsg) {
			this.mTextMsg = textMsg;
			return this;
		}

		public Builder smsType(SmsType smsType) {
			this.mSmsType = smsType;
			return this;
		}

		public Builder submitText(String text) {
			this.mSubmitText = text;
			return this;
		}

		public Builder loadingBtnText(String loadingBtnStr) {
			this.mLoadingBtnText = loadingBtnStr;
			return this;
		}

		public Builder autoSend(boolean autoSend) {
			this.mAutoSend = autoSend;
			return this;
		}

		public Builder submitCallback(ISubmitCodeCallback callback) {
			this.mCodeCallback = callback;
			return this;
		}

		/**
		 * Only constructs and configures the dialog, and the caller must still call show().
		 * Strings that were never set stay null, and initData then keeps the layout's default text
		 * for them.
		 */
		public SendSmsDialog builder() {
			SendSmsDialog dialog = new SendSmsDialog(mContext);
			dialog.setTitle(this.mTitle);
			dialog.setPhone(this.mPhone);
			dialog.setSmsType(this.mSmsType);
			dialog.setTextMsg(this.mTextMsg);
			dialog.setSubmitText(this.mSubmitText);
			dialog.setSubmitCallback(this.mCodeCallback);
			dialog.setLoadingBtnStr(this.mLoadingBtnText);
			dialog.isAutoSend(this.mAutoSend);
			return dialog;
		}
	}
}
