/*
 * Shows the store management menu as four tappable rows. Tapping a row opens FragmentRootActivity
 * with a "fragment" extra naming the screen to host: basic info, special services, company
 * qualifications or company photos. initView binds every row to this activity's onClick and also
 * reads the current user bean into mUserBean.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

public class ShopManagementActivity extends BaseActivity {
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manage);
        initView();
    }

    private void initView() {
        initTitleBar();
        mTitleBar.setTitleText("店铺管理");
        LinearLayout shop_info = (LinearLayout) findViewById(R.id.shop_info);
        LinearLayout shop_special_sevice = (LinearLayout) findViewById(R.id.shop_special_sevice);
        LinearLayout shop_certificate = (LinearLayout) findViewById(R.id.shop_certificate);
        LinearLayout shop_photo = (LinearLayout) findViewById(R.id.shop_photo);
        // Every row shares this activity as its listener, so all clicks arrive in onClick and are
        // told apart only by view id.
        shop_info.setOnClickListener(this);
        shop_special_sevice.setOnClickListener(this);
        shop_certificate.setOnClickListener(this);
        shop_photo.setOnClickListener(this);
        mUserBean = UserModel.getUserBean();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; an id not matched by any case below does nothing
        // further here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_info://店铺基本信息
                // The four cases differ only in the LoadFragment value stored under the "fragment"
                // key; each starts a new FragmentRootActivity from the current context.
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SHOP_BASIC_INFO);
                startActivity(intent);
                break;
            case R.id.shop_special_sevice://特色服务
                Intent intent1 = new Intent(mContext, FragmentRootActivity.class);
                intent1.putExtra("fragment", FragmentRootActivity.LoadFragment.SHOP_SPECIAL_SERVICE);
                startActivity(intent1);
                break;
            case R.id.shop_certificate://公司资质
                Intent intent2 = new Intent(mContext, FragmentRootActivity.class);
                intent2.putExtra("fragment", FragmentRootActivity.LoadFragment.COMPANY_QUALIFICATION);
                startActivity(intent2);
                break;
            case R.id.shop_photo://公司图片
                Intent intent3 = new Intent(mContext, FragmentRootActivity.class);
                intent3.putExtra("fragment", FragmentRootActivity.LoadFragment.SHOP_PHOTO);
                startActivity(intent3);
                break;
        }
    }
}
