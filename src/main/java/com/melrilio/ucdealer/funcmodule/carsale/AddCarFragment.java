/*
 * Hosts AddCarView as the add-car form and wires the title bar, whose right button "确定" hides the
 * keyboard and then hands validation and the result to AddCarView.checkData. initData fetches the
 * InputMethodManager that this button's listener uses, so initData must have run before the first
 * tap.
 */
package com.melrilio.ucdealer.funcmodule.carsale;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.umeng.analytics.MobclickAgent;

public class AddCarFragment extends BaseFragment {
    private AddCarView mAddCarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mAddCarView = new AddCarView(mContext);
        return mAddCarView.getRootView();
    }

    private InputMethodManager imm;


    @Override
    protected void initView() {
        setFinishAnima(BaseFragment.FinishAnima.TOP);
        // Records a page view for the add-car screen each time initView runs.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_Selectcar_add);

        mTitleBar.setTitleText("添加车型");
        mTitleBar.setRight1("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_Selectcar_add_confirm);
                // The window token comes from the car name field because that EditText is the only
                // text input AddCarView holds.
                imm.hideSoftInputFromWindow(mAddCarView.edCarname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mAddCarView.checkData();
            }

        });
    }

    @Override
    protected void initData() {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
