/*
 * A tools menu with two entries, each of which opens FragmentRootActivity with the fragment key
 * for its tool and records an analytics event. Any click disables the evaluation entry, and a
 * delayed Handler message turns it back on after 400 ms.
 */
package com.melrilio.ucdealer.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.umeng.analytics.MobclickAgent;

public class ToolFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mImgEvaluate;
    private RelativeLayout mImgLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tool_new, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mImgEvaluate = (RelativeLayout) mRoot.findViewById(R.id.img_evaluate);
        mImgEvaluate.setOnClickListener(this);
        mImgLimit = (RelativeLayout) mRoot.findViewById(R.id.limit);
        mImgLimit.setOnClickListener(this);

        mTvTitle.setText(R.string.tool);
        // Hides the left title-bar button set up by the base fragment.
        mBtLeft1.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    // 延时恢复评估入口的点击
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mImgEvaluate.setEnabled(true);
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the evaluation entry is disabled, so a second tap on it within 400 ms is ignored.
        // The other entry stays clickable.
        mImgEvaluate.setEnabled(false);

        handler.sendEmptyMessageDelayed(0, 400);

        // An id other than the two entries still starts the activity, but without a "fragment"
        // extra.
        Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
        switch (v.getId()) {
            case R.id.img_evaluate://尝试买车
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_9_2_tool_evaluation);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.Evalute);
                break;
            case R.id.limit:
                MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_tool_displacement);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.ToolLimit);
                break;
            default:
                break;
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
    }
}
