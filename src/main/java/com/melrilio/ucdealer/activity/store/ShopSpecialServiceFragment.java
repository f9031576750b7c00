/*
 * Lets the dealer choose among three special services with checkboxes and save the choice.
 * initData ticks each box whose service name appears in the user's stored config string. Tapping
 * the title bar's right button rebuilds configids from the ticked boxes and calls
 * updateDealerInfo, which posts it to the server. On success the same string replaces the cached
 * config and the screen closes.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

public class ShopSpecialServiceFragment extends BaseFragment {
    private CheckBox cb_car_change;
    private CheckBox cb_price_evaluate;
    private CheckBox cb_wait_transfer;
    private UserBean mUserBean;
    /**
     * Comma-terminated list of ticked service names, rebuilt on each tap of the title button and
     * sent unchanged.
     */
    private String configids;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_special_service, null);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("特色服务");
        cb_car_change = (CheckBox) mRoot.findViewById(R.id.cb_car_change);
        cb_price_evaluate = (CheckBox) mRoot.findViewById(R.id.cb_price_evaluate);
        cb_wait_transfer = (CheckBox) mRoot.findViewById(R.id.cb_wait_transfer);
    }

    @Override
    protected void setListeners() {
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so repeated taps don't pile up. With all three ticked the result is
                // "车辆置换,价格评估,代办过户,"; with none it stays empty.
                configids = "";
                if (cb_car_change.isChecked()) {
                    configids += "车辆置换,";
                }
                if (cb_price_evaluate.isChecked()) {
                    configids += "价格评估,";
                }
                if (cb_wait_transfer.isChecked()) {
                    configids += "代办过户,";
                }
                updateDealerInfo();
            }
        });
    }

    @Override
    protected void initData() {
        mUserBean = UserModel.getUserBean();
        // A box is ticked when the stored config contains its service name as a substring; boxes
        // are never unticked here. The checkbox fields must already be found by initView before
        // this runs.
        String config = mUserBean.getConfig();
        if (config.contains("车辆置换")) {
            cb_car_change.setChecked(true);
        }
        if (config.contains("价格评估")) {
            cb_price_evaluate.setChecked(true);
        }
        if (config.contains("代办过户")) {
            cb_wait_transfer.setChecked(true);
        }
    }

    private void updateDealerInfo() {
        // The dialog is held in a final local so both callbacks can dismiss it.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "提交中...");
        HttpRequest request = APIHelper.getInstance().updateDealerService(mContext, configids);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (null != bean) {
                    // 101 with no service selected is treated as a successful save
                    if (bean.returncode == 0 || (bean.returncode == 101 && TextUtils.isEmpty(configids))) {
                        // The cached config is replaced with exactly the string that was sent.
                        mUserBean.setConfig(configids);
                        CustomToast.showToastSuccess(mContext, "保存成功");
                        finishActivity();
                        // Runs after finishActivity to set the closing animation.
                        mContext.overridePendingTransition(0, R.anim.activity_enter_right_left);
                    } else {
                        CustomToast.showToastFail(mContext, bean.message);
                    }
                } else {
                    // An unparseable response shows the connection-error text.
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // A failed request only closes the dialog; no message is shown and the screen
                // stays open.
                dialog.dismiss();
            }
        });
        request.start();
    }
}
