/*
 * Shows a swipeable three-image introduction with a circle page indicator and a start button that
 * appears only on the last page. Tapping the button stores the first-launch state as false and
 * opens either the login screen or the main tabs, depending on login state. It then calls
 * finishActivity.
 */
package com.melrilio.ucdealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.adapter.IntruduceAdapter;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntruduceFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ImageView closeBt;

    private IntruduceAdapter mAdapter;
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.introduce_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeBt = (ImageView) view.findViewById(R.id.btn_intrduce_start);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent;
                AppConfigUtil.saveFirstLunchState(false);
                // A user who is not logged in is sent to LoginBusinessActivity tagged with
                // Source.LAUNCH. A logged-in user goes straight to MainTabActivity.
                if (!UserModel.isLogin()) {
                    mIntent = new Intent(mContext, LoginBusinessActivity.class);
                    mIntent.putExtra("source", LoginBusinessActivity.Source.LAUNCH);
                } else {
                    mIntent = new Intent(mContext, MainTabActivity.class);
                }
                startActivity(mIntent);
                finishActivity();
            }
        });

        // Pages appear in list order, so adding or removing an image changes which index
        // onPageSelected treats as the last.
        List<Integer> pics = new ArrayList<Integer>();
        pics.add(R.drawable.ll_1);
        pics.add(R.drawable.ll_2);
        pics.add(R.drawable.ll_3);
        mAdapter = new IntruduceAdapter(mContext, pics);

        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        indicator.setViewPager(mPager);
        mPager.setCurrentItem(0);

        // setCurrentItem(0) on a fresh pager does not report a page selection, so the initial
        // visibility is set here. With the three images above, the button starts hidden; it would
        // show at once only for a single page.
        if (pics.size() == 1) {
            closeBt.setVisibility(View.VISIBLE);
        } else {
            closeBt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With three pages, positions 0 and 1 hide the button and position 2 shows it. Swiping back
     * from the last page hides the button again.
     */
    @Override
    public void onPageSelected(int position) {
        // the start button is only shown on the last page
        if (position < mAdapter.getCount() - 1) {
            closeBt.setVisibility(View.INVISIBLE);
        } else {
            closeBt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
