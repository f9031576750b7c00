/*
 * Menu screen for the restriction lookup tools, with two entries that each open a screen inside
 * FragmentRootActivity. The area entry logs a click event and starts the city-based lookup
 * fragment. The emission entry builds a GeneralWebBean with a title and a fixed page address and
 * opens the general web fragment with it. Both screens slide in from the right.
 */
package com.melrilio.ucdealer.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.bean.GeneralWebBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.umeng.analytics.MobclickAgent;

public class ToolLimitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The two tappable rows; this fragment is their click listener, and their view ids select the
     * branch in onClick.
     */
    private RelativeLayout mRLLimit_area, mRLLimit_emission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tool_limit, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mRLLimit_area = (RelativeLayout) mRoot.findViewById(R.id.tool_limit_area);
        mRLLimit_area.setOnClickListener(this);
        mRLLimit_emission = (RelativeLayout) mRoot.findViewById(R.id.tool_limit_emission);
        mRLLimit_emission.setOnClickListener(this);
        mTvTitle.setText(R.string.tool_limit_find);
    }

    @Override
    protected void initData() {
        // Adds nothing to the base setup, since this menu has no data of its own to load.
        super.initData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Clicks on any other view get only the base class handling and then fall through the
        // switch.
        switch (v.getId()) {
            case R.id.tool_limit_area:
                MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_tool_displacement_area);
                intent = new Intent(getActivity(), FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.ToolLimitArea);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
                break;
            case R.id.tool_limit_emission:
                // The bean travels as the loadParameter extra, and the source extra carries
                // GeneralWebFragment.Source.EMISSIONS_STANDARD alongside it.
                GeneralWebBean generalWebBean = new GeneralWebBean();
                generalWebBean.setTitle("按排放标准查询");
                generalWebBean.setLoadUrl("http://m.app.usedcar.example/guobiao/arealist" + "/?type=4&isapp=1");

                intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                intent.putExtra("loadParameter", generalWebBean);
                intent.putExtra("source", GeneralWebFragment.Source.EMISSIONS_STANDARD);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
                break;
        }
    }
}
