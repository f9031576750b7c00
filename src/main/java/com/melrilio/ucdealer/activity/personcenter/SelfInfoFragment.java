/*
 * Displays a staff member's profile, read from the hosting activity's "staff" intent extra, in six
 * text views: name, mobile number, 400 number, default contact style, and the qq and weixin
 * fields. initView looks up the views first, then initData fills them and sets the title through
 * initValue.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.StaffLoginBean;

public class SelfInfoFragment extends BaseFragment {
    private TextView name;
    private TextView contactMobile;
    private TextView contact400Tel;
    private TextView defaultContact;
    private TextView qq;
    private TextView weixin;

    private StaffLoginBean staff;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_selfinfo, null);
    }

    @Override
    protected void initView() {
        name = (TextView) mRoot.findViewById(R.id.name);
        contactMobile = (TextView) mRoot.findViewById(R.id.contactmobile);
        contact400Tel = (TextView) mRoot.findViewById(R.id.contact400tel);
        defaultContact = (TextView) mRoot.findViewById(R.id.defaultcontact);
        qq = (TextView) mRoot.findViewById(R.id.qq);
        weixin = (TextView) mRoot.findViewById(R.id.weixin);
    }

    @Override
    protected void initData() {
        super.initData();
        initValue();
    }

    private void initValue() {
        mTvTitle.setText("个人信息");
        // When the extra is absent, only the title is set and every view keeps its layout text.
        staff = (StaffLoginBean) getActivity().getIntent().getSerializableExtra("staff");
        if (staff != null) {
            // Each text view is set only when its value is non-null, so a missing value leaves the
            // layout's default text in place.
            if (staff.getMemberName() != null)
                name.setText(staff.getMemberName());
            if (staff.getContactmobile() != null)
                contactMobile.setText(staff.getContactmobile());
            if (staff.getContact400tel() != null)
                contact400Tel.setText(staff.getContact400tel());
            // 默认联系方式: 0 手机, 5 座机, 10 400电话
            if (staff.getContactStyle() == 0) {
                defaultContact.setText("手机");
            } else if (staff.getContactStyle() == 5) {
                defaultContact.setText("座机");
            } else if (staff.getContactStyle() == 10) {
                defaultContact.setText("400电话");
            }
            if (staff.getQq() != null)
                qq.setText(staff.getQq());
            if (staff.getWeixin() != null)
                weixin.setText(staff.getWeixin());
        }
    }
}
