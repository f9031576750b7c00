/*
 * Inflates the reset-password layout and wires its controls to a callback interface supplied by
 * the owner. The title bar's back button maps to giveUpResetPsw. The complete button and the done
 * key on the confirm field both map to resetPsw. Each password field has a clear icon that shows
 * only while the trimmed text is non-empty and empties its field when tapped. The getters return
 * trimmed text, and the focus helpers let the owner point at a field that failed a check.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

/**
 * Extends BaseView, which supplies mContext, rootView, mTitleBar, findView, setOnClickListener and
 * the click dispatch used below.
 */
public class MerchantResetPasswordView extends BaseView {
    private TextView mBtLeft1;
    private TextView mTvTitle;
    private TextView mBtRight2;
    private EditText et_new_pw;
    private EditText et_sure_pw;
    private ImageView iv_del_new_pw;
    private ImageView iv_del_sure_pw;

    /**
     * Each call site null-checks the implementation, so with a null owner the buttons and the done
     * key do nothing.
     */
    public interface MerchantResetPasswordViewInterface {
        void resetPsw();

        void giveUpResetPsw();
    }

    private MerchantResetPasswordViewInterface mMerchantResetPasswordViewInterface;

    /**
     * The whole view tree is built here, so getRootView and the getters work right after
     * construction.
     */
    public MerchantResetPasswordView(Context context, MerchantResetPasswordViewInterface merchantResetPasswordViewInterface) {
        this.mContext = context;
        // Inflated with a null parent, so the caller has to place the root in a hierarchy.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.resetpassword, null);
        this.mMerchantResetPasswordViewInterface = merchantResetPasswordViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        setTitle();

        et_new_pw = (EditText) findView(R.id.et_new_password);
        et_sure_pw = (EditText) findView(R.id.et_sure_password);
        iv_del_new_pw = (ImageView) findView(R.id.iv_delete_new_password);
        iv_del_sure_pw = (ImageView) findView(R.id.iv_delete_sure_password);

        // Starting focus goes to the new-password field, the same field the fragment's delayed
        // keyboard request targets.
        et_new_pw.setFocusable(true);
        et_new_pw.setFocusableInTouchMode(true);
        et_new_pw.requestFocus();

        setListerEvent();
    }

    @Override
    public void onClick(View v) {
        // BaseView's handling runs before the switch on the view id.
        super.onClick(v);
        // Each clear icon empties only its own field; that field's text watcher then hides the
        // icon because the text is now empty.
        switch (v.getId()) {
            case R.id.iv_delete_new_password:
                et_new_pw.setText("");
                break;
            case R.id.iv_delete_sure_password:
                et_sure_pw.setText("");
                break;
        }
    }

    private void setListerEvent() {
        // Routes both clear icons to onClick above.
        setOnClickListener(iv_del_new_pw, iv_del_sure_pw);

        et_new_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility depends on the trimmed length, so a field holding only spaces hides
                // its clear icon even though it is not empty.
                if (s.toString().trim().length() == 0) {
                    iv_del_new_pw.setVisibility(View.GONE);
                } else {
                    iv_del_new_pw.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence string, int i, int j, int k) {

            }
        });
        et_sure_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    iv_del_sure_pw.setVisibility(View.GONE);
                } else {
                    iv_del_sure_pw.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence string, int i, int j, int k) {

            }
        });
        // The done key on the confirm field hides the keyboard and submits, like the complete
        // button. Returning true consumes that action; any other action returns false and gets
        // default handling.
        et_sure_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mMerchantResetPasswordViewInterface != null) {
                        mMerchantResetPasswordViewInterface.resetPsw();
                    }
                    handled = true;
                }
                return handled;
            }

        });
    }

    /**
     * Uses the shared TitleBar: back calls giveUpResetPsw, and the right2 slot is relabelled as
     * the complete button, made visible and set to call resetPsw.
     */
    private void setTitle() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mBtLeft1 = mTitleBar.getTvBack();
        mTvTitle = mTitleBar.getTvTitle();
        mBtRight2 = mTitleBar.getRight2();

        mBtLeft1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMerchantResetPasswordViewInterface != null) {
                    mMerchantResetPasswordViewInterface.giveUpResetPsw();
                }
            }
        });
        mTvTitle.setText(mContext.getResources().getString(R.string.reset_password));
        mBtRight2.setText(mContext.getResources().getString(R.string.completestr));
        mBtRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMerchantResetPasswordViewInterface != null) {
                    mMerchantResetPasswordViewInterface.resetPsw();
                }
            }
        });
        mBtRight2.setVisibility(View.VISIBLE);
    }

    public EditText getEt_new_pw() {
        return et_new_pw;
    }

    public EditText getEt_sure_pw() {
        return et_sure_pw;
    }

    /**
     * Trimmed, so leading and trailing spaces are dropped before checking and sending; " pass12 "
     * becomes "pass12".
     */
    public String getPasswordNew() {
        return et_new_pw.getText().toString().trim();
    }

    public String getPasswordSure() {
        return et_sure_pw.getText().toString().trim();
    }

    /**
     * Focusability is set again before requestFocus, as in initView.
     */
    public void getFocusOfEt_new_pw() {
        et_new_pw.setFocusable(true);
        et_new_pw.setFocusableInTouchMode(true);
        et_new_pw.requestFocus();
    }

    public void getFocusOfEt_sur_pw() {
        et_sure_pw.setFocusable(true);
        et_sure_pw.setFocusableInTouchMode(true);
        et_sure_pw.requestFocus();
    }
}
