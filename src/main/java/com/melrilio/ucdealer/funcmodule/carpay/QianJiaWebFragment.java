/*
 * Shows a wallet web page in the inherited web view and links it to a native title-bar button.
 * initData builds the page URL from the server base, the dealer and user ids and up to three
 * optional intent extras. It then binds the showMyWallet bridge method and only after that loads
 * the page. When the page calls showMyWallet, a 查看账户 button appears on the title bar, and tapping
 * it calls the page's showMyWalletCallback through the same bridge.
 */
package com.melrilio.ucdealer.funcmodule.carpay;

import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

/**
 * @desc: 钱夹webview
 */

public class QianJiaWebFragment extends WebFragment {

    public static String PATH = "/qianjia/transfer.html";
    /**
     * Names of intent extras read in initData; each one with a non-empty value is appended to the
     * URL as a query parameter of the same name.
     */
    public static String KEY_ISPAY = "ispay";
    public static String KEY_PV = "pvareaid";
    public static String KEY_TYPE = "type";

    @Override
    protected void initData() {
        super.initData();
        mLoadUrl = APIHelper.SERVER_APP_CHE168 + "/csy/web/v120" + PATH;
        mLoadUrl += "?d=" + UserModel.getDealerId() + "&m=" + UserModel.getUserId();

        // Example: with ispay=1 and type=2 but no pvareaid extra, the URL ends with
        // ?d=<dealer>&m=<user>&ispay=1&type=2. Missing or empty extras are left out.
        String ispay = getActivity().getIntent().getStringExtra(KEY_ISPAY);
        if (!TextUtils.isEmpty(ispay)) {
            mLoadUrl += "&ispay="+ispay;
        }

        String pvAreaId = getActivity().getIntent().getStringExtra(KEY_PV);
        if (!TextUtils.isEmpty(pvAreaId)) {
            mLoadUrl += "&pvareaid="+ pvAreaId;
        }
        String type = getActivity().getIntent().getStringExtra(KEY_TYPE);
        if (!TextUtils.isEmpty(type)) {
            mLoadUrl += "&type="+ type;
        }

        // Binding comes before loadUrl, so the method is registered before the page loads and can
        // call it.
        binShowMyWalletJS();
        mWebContent.loadUrl(mLoadUrl);

    }

    /**绑定JS */
    private void binShowMyWalletJS() {
        mJsb.bindMethod("showMyWallet", new JavascriptBridge.Method() {
            @Override
            public void execute(Object data, JavascriptBridge.Callback callback) {
                // Posting to the web view runs showMyWalletBt on the view's UI thread. The data
                // and callback from the page are ignored.
                mWebContent.post(new Runnable() {
                    @Override
                    public void run() {
                        showMyWalletBt();
                    }
                });
            }
        });
    }

    /**调用 JS */
    private void invokeMyWalletJS() {
        // Sends no data, and the empty callback discards whatever the page returns.
        mJsb.invoke("showMyWalletCallback", null, new JavascriptBridge.Callback() {
            @Override
            public void execute(Object data) {

            }
        });
    }

    /**显示查看账户按钮*/
    private void showMyWalletBt() {
        // When the fragment has no title bar, the page's request is ignored.
        if (mTitleBar != null) {
            mTitleBar.setRight1("查看账户", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    invokeMyWalletJS();
                }
            });
        }

    }

}
