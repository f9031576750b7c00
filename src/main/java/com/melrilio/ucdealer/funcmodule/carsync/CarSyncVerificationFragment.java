/*
 * Shows a verification-code image for a car sync website, lets the user reload it or submit a
 * typed code, and hands that code back to the calling activity. initData reads the sync bean from
 * the host activity's intent and loads the first image. The two website branches load the image
 * differently: the TaoChe request goes through CarSyncModel, whose callback stores a cookie, while
 * the 58 image URL is built from intent extras. Submitting packs code, cookie and website into a
 * RESULT_OK intent and finishes the host activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.view.CustomToast;

public class CarSyncVerificationFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String KEY_CODE = "keyCode";
    public static final String KEY_COOKIE = "keyCookie";
    public static final String KEY_WEBSIT = "keyWebsit";
    public static final String SYNC_BEAN = "syncBean";
    private EditText codeEt;
    private ImageView codeIv;
    private TextView updateTv;
    private Button submitBt;
    private CarSyncBean carSyncBean;
    private String cookie;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied here.
        return inflater.inflate(R.layout.car_sync_verification, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TitleBar)mRoot.findViewById(R.id.titlebar)).setTitleText("操作");
        codeEt = (EditText)mRoot.findViewById(R.id.car_sync_verification_code_EditText);
        codeIv = (ImageView)mRoot.findViewById(R.id.car_sync_verification_code_ImageView);
        updateTv = (TextView)mRoot.findViewById(R.id.car_sync_verification_update);
        submitBt = (Button)mRoot.findViewById(R.id.car_sync_verification_submit);
        updateTv.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The bean comes from the host activity's intent rather than fragment arguments; if the
        // extra is absent it stays null and updateCode loads nothing.
        carSyncBean = (CarSyncBean)getActivity().getIntent()
                .getSerializableExtra(SYNC_BEAN);
        // This relies on codeIv having been bound in initView, since both loaders write into it.
        updateCode();
    }

    private void updateCode() {
        // A null bean, a website matching neither constant, or a TaoChe bean in another state
        // leaves the current image unchanged.
        if (carSyncBean != null) {
            int websit = carSyncBean.getWebsit();
            if (websit == CarSyncFragment.WEBSIT_TAOCHE) {
                if (carSyncBean.getState() == CarSyncFragment.SYNC_VERIFICATION) { // 仅在状态4时拉取验证码
                    getTaoCheLogingCode();
                }
            }
            else if (websit == CarSyncFragment.WEBSIT_58) {
                get58LoginCode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.car_sync_verification_update:
                updateCode();
                break;
            case R.id.car_sync_verification_submit:
                // The text is taken as typed; only an empty string is rejected, and whitespace
                // passes through.
                String code = codeEt.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    CustomToast.showToastFail(mContext, "请输入验证码");
                }
                else {
                    Intent intent = new Intent();
                    // cookie is null when no TaoChe image has loaded, which includes every 58 path
                    // in this class.
                    intent.putExtra(KEY_COOKIE, cookie);
                    intent.putExtra(KEY_CODE, code);
                    if (carSyncBean != null) {
                        // The website extra is added only when a bean exists, so the receiver may
                        // find no value under this key.
                        intent.putExtra(KEY_WEBSIT, carSyncBean.getWebsit());
                    }
                    // mContext serves as the activity here: the result and finish apply to the
                    // host activity, closing this screen.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                }

                break;
        }
    }

    private void getTaoCheLogingCode() {
        CarSyncModel.getTaoCheLogingCode(mContext,
                new CarSyncModel.CarSyncModelInterface() {

                    @Override
                    public void onTaoCheLoginCodeUrl(ResultBean resultBean) {
                        if (resultBean != null) {
                            // Storing the cookie ties the later submitted code to the request that
                            // produced this image; each reload overwrites it, and a null result
                            // keeps the old cookie and image.
                            cookie = resultBean.getCookie();
                            ImageLoader.display(mContext,
                                    resultBean.getLocation(),
                                    R.drawable.home_default, codeIv);
                        }
                    }
                });
    }

    private void get58LoginCode() {
        String getCodeUrl = getActivity().getIntent().getStringExtra(
                "getCodeUrl");
        String vcodekey58 = getActivity().getIntent().getStringExtra(
                "vcodekey58");
        if (!TextUtils.isEmpty(getCodeUrl) && !TextUtils.isEmpty(vcodekey58)) {
            // replace swaps every occurrence, so the template "k={vcodekey}" with key "abc"
            // becomes "k=abc"; if either extra is missing or empty, no image is requested.
            getCodeUrl = getCodeUrl.replace("{vcodekey}", vcodekey58);
            ImageLoader.display(mContext, getCodeUrl, R.drawable.home_default,
                    codeIv);
        }
    }
}
