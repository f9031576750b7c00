/*
 * Shows the about screen: onCreateView inflates its layout, and initView sets the title text and
 * fills a version line built from the installed app's version name.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.util.PhoneInfoUtil;

/**
 * 关于我们 (SettingFragment, FragmentRootActivity's ABOUT route): the app's name and the version
 * installed.
 */
public class AboutFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root sizing attributes are not taken from the container.
        return inflater.inflate(R.layout.layout_about, null);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(getString(R.string.about_title));
        TextView version = (TextView) mRoot.findViewById(R.id.about_version);
        // The about_version string is a format that takes the version name as its argument.
        version.setText(getString(R.string.about_version, PhoneInfoUtil.getAppVersionName(mContext)));
    }
}
