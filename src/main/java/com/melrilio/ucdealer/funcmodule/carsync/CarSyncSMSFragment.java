/*
 * Screen where the user enters the SMS verification code for a site sync and sends it back to the
 * calling activity. initData reads the CarSyncBean and a phone string from the starting intent and
 * shows a prompt. It writes to messageTv, so it relies on initView having run first. The submit
 * button requires a non-empty code, then returns RESULT_OK with the code and the bean's website
 * and finishes the activity.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.view.CustomToast;

public class CarSyncSMSFragment extends BaseFragment implements View.OnClickListener {

    /**
     * KEY_CODE and KEY_WEBSIT are keys in the result intent; KEY_PHONE and SYNC_BEAN are read from
     * the starting intent.
     */
    public static final String KEY_CODE = "smsCode";
    public static final String KEY_PHONE = "keyMessage";
    public static final String KEY_WEBSIT = "keyWebsit";
    public static final String SYNC_BEAN = "syncBean";
    private EditText codeEt;
    private TextView messageTv;
    private Button submitBt;

    private CarSyncBean carSyncBean;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.car_sync_sms, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
        titleBar.setTitleText("操作");

        codeEt = (EditText) mRoot.findViewById(R.id.car_sync_sms_code_EditText);
        messageTv = (TextView) mRoot.findViewById(R.id.car_sync_sms_message);
        submitBt = (Button) mRoot.findViewById(R.id.car_sync_sms_submit);
        submitBt.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();

        // The starting intent must carry SYNC_BEAN, because submit reads its website.
        carSyncBean = (CarSyncBean) getActivity().getIntent().getSerializableExtra(SYNC_BEAN);
        String message = getActivity().getIntent().getStringExtra(KEY_PHONE);
        // If the phone extra is missing, string concatenation shows the text null in the prompt.
        messageTv.setText("已向您的" + message + "的手机号发送了验证码");

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.car_sync_sms_submit:
                String code = codeEt.getText().toString();
                // An empty code only shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(code)) {
                    CustomToast.showToastFail(mContext, "请输入短信验证码");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_CODE, code);
                intent.putExtra(KEY_WEBSIT, carSyncBean.getWebsit());
                // mContext is the hosting activity. Setting the result before finish lets the
                // caller's onActivityResult receive the code and website.
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
                break;
        }
    }

}
