/*
 * Inflates the find-password layout, wires its fields and buttons, and forwards user actions to
 * the interface passed in by the fragment, which owns all validation and requests. The fragment
 * reads the trimmed phone and code through getters and writes the code field and the resend button
 * text through setters. Each text field shows its clear icon only while it holds text.
 */
package com.melrilio.ucdealer.funcmodule.password.find;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class MerchantFindPasswordView extends BaseView {

    private EditText et_phone, et_code;
    private Button btn_code;
    private ImageView mPhoneDeteleImageView, mCodeDeteleImageView;
    private TextView mBtLeft1, mTvTitle, mBtRight2;
    private MerchantFindPasswordInterface mMerchantFindPasswordInterface;

    /**
     * Inflates without a parent view and binds every widget in initView, so all getters and
     * setters work as soon as the constructor returns.
     */
    public MerchantFindPasswordView(Context context, MerchantFindPasswordInterface merchantFindPasswordInterface) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.findpassword, null);
        mMerchantFindPasswordInterface = merchantFindPasswordInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findView(R.id.et_phone);
        et_code = (EditText) findView(R.id.et_code);
        btn_code = (Button) findView(R.id.register_merchant_btn_code);
        mPhoneDeteleImageView = (ImageView) findView(R.id.phone_delete);
        mCodeDeteleImageView = (ImageView) findView(R.id.code_delete);

        // Focus starts on the phone field, which the fragment's delayed keyboard call also
        // targets.
        et_phone.requestFocus();
        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);

        setListerEvent();
        setTitle();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the cases here handle the two clear icons and the code button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_delete:
                et_phone.setText("");
                break;
            case R.id.code_delete:
                et_code.setText("");
                break;
            case R.id.register_merchant_btn_code:
                // Focus moves to the code field before the request, so the keyboard the fragment
                // shows goes there; the fragment's countdown check decides whether a request is
                // actually sent.
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                if (mMerchantFindPasswordInterface != null) {
                    mMerchantFindPasswordInterface.getCode();
                }
                break;
        }
    }

    private void setListerEvent() {
        // One listener, this view's onClick, serves the code button and both clear icons.
        setOnClickListener(btn_code, mPhoneDeteleImageView, mCodeDeteleImageView);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Shows the clear icon while the field has any text, spaces included, and hides it
                // when the field is empty.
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

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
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
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action on the code field hides the keyboard and submits,
                // like the title bar's right button. Any other action returns false, so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mMerchantFindPasswordInterface != null) {
                        mMerchantFindPasswordInterface.findPsw();
                    }
                    handled = true;

                }
                return handled;
            }
        });
    }

    private void setTitle() {
        // Back calls giveUpfindPsw, and the right button, made visible here, calls findPsw.
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mBtLeft1 = mTitleBar.getTvBack();
        mTvTitle = mTitleBar.getTvTitle();
        mBtRight2 = mTitleBar.getRight2();
        mBtLeft1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMerchantFindPasswordInterface != null) {
                    mMerchantFindPasswordInterface.giveUpfindPsw();
                }
            }
        });
        mTvTitle.setText("找回密码");
        mBtRight2.setText("下一步");
        mBtRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMerchantFindPasswordInterface != null) {
                    mMerchantFindPasswordInterface.findPsw();
                }
            }
        });
        mBtRight2.setVisibility(View.VISIBLE);
    }

    /**   * 获取手机号 */
    public String getPhoneNum() {
        // Trimmed, so surrounding spaces do not count toward the fragment's length and format
        // checks.
        return et_phone.getText().toString().trim();
    }

    /**   * 获取验证码 */
    public String getCode() {
        return et_code.getText().toString().trim();
    }

    /**   * 设置验证码 */
    public void setCode(String code) {
        // Called from the fragment's SMS handler with the extracted six-digit code.
        et_code.setText(code);
    }

    /**   * 设置发送验证码等待提示语 */
    public void setBtnCodeText(String content) {
        // Called on a successful code request and then by the fragment's countdown once per tick.
        btn_code.setText(content);
    }

    /**   * 界面交互事件 */
    public interface MerchantFindPasswordInterface {
        /**
         * 获取验证码
         */
        void getCode();

        /**
         * 找回密码
         */
        void findPsw();

        /**
         * 放弃找回密码
         */
        void giveUpfindPsw();
    }

    /**
     * Exposed so the fragment can show the keyboard on this field and change its input type.
     */
    public EditText getEt_phone() {
        return et_phone;
    }

    /**
     * Exposed so the fragment can show the keyboard on the code field after a code tap.
     */
    public EditText getEt_code() {
        return et_code;
    }


}
