/*
 * Shows one system notice in detail: initView reads the SysNoticeInfoBean passed as the
 * "sysNoticeInfo" extra of the hosting activity's intent and fills the category, sent-date and
 * message text views from its fields.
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
import com.melrilio.ucdealer.bean.SysNoticeInfoBean;

/**
 * Description: 经销商 系统通知看详情 Fragment
 */
public class SystemNoticeDetailFragment extends BaseFragment {

	TextView system_notice_detail_categoryname;
	TextView system_notice_detail_sentdate;
	TextView system_notice_detail_sysmessages;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.system_notice_detail, null);
	}

	@Override
	protected void initView() {
		super.initView();
		// The bean arrives serialized in the activity's intent, so this fragment relies on being
		// hosted by an activity started with that extra.
		SysNoticeInfoBean bean = (SysNoticeInfoBean) getActivity().getIntent()
				.getSerializableExtra("sysNoticeInfo");
		system_notice_detail_categoryname = (TextView) mRoot
				.findViewById(R.id.system_notice_detail_categoryname);
		system_notice_detail_sentdate = (TextView) mRoot
				.findViewById(R.id.system_notice_detail_sentdate);
		system_notice_detail_sysmessages = (TextView) mRoot
				.findViewById(R.id.system_notice_detail_sysmessages);
		system_notice_detail_categoryname.setText(bean.getCategoryname());
		system_notice_detail_sentdate.setText(bean.getSentdate());
		system_notice_detail_sysmessages.setText(bean.getSysmessages());

		mTvTitle.setText("系统通知");
	}

}
