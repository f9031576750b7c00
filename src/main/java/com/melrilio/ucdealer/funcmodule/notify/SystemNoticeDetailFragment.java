/*
 * Shows one system notice. On setup the fragment sets its title, then uses a SysNoticeInfoBean
 * from the host activity's intent if one is present. Otherwise it fetches the notice by id through
 * NotifyModel and fills the same three text views when the reply arrives. setData is the single
 * path for both sources, so the title, category and date layout rules live in one place. A failed
 * fetch ends in a toast and leaves the views as inflated.
 */
package com.melrilio.ucdealer.funcmodule.notify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;

/**
 * 系统通知页面
 */
public class SystemNoticeDetailFragment extends BaseFragment {
    /**
     * Intent extra key for the notice id; it is read with a default of 0 when absent.
     */
    public static String KEY_ID = "id";
    TextView               system_notice_detail_categoryname;
    TextView               system_notice_detail_sentdate;
    TextView               system_notice_detail_sysmessages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.system_notice_detail, null);
    }

    @Override
    protected void initView() {
        super.initView();
        system_notice_detail_categoryname = (TextView) mRoot.findViewById(R.id.system_notice_detail_categoryname);
        system_notice_detail_sentdate = (TextView) mRoot.findViewById(R.id.system_notice_detail_sentdate);
        system_notice_detail_sysmessages = (TextView) mRoot.findViewById(R.id.system_notice_detail_sysmessages);
        mTvTitle.setText("通知详情");

        // A full bean in the extras skips the network call; the id is read either way but only
        // used when the bean is missing.
        final SysNoticeInfoBean sysNoticeInfo = (SysNoticeInfoBean) getActivity().getIntent().getSerializableExtra("sysNoticeInfo");
        long messageid = getActivity().getIntent().getLongExtra(KEY_ID, 0L);
        if (sysNoticeInfo != null) {
            setData(sysNoticeInfo);
        } else {
            getMsgInfo(messageid);
        }
    }

    private void getMsgInfo(long messageid) {
        NotifyModel.getMsgInfo(mContext, messageid, new BaseModel.OnModelRequestCallback<SysNoticeInfoBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<SysNoticeInfoBean> responseBean) {
                // A null response goes to onFailure(null, null), so it shows the same generic
                // toast as a network error.
                if (responseBean != null) {
                    // A reply marked successful but without a result is treated as a failure and
                    // shows the server's message instead.
                    if (responseBean.isSuccess() && responseBean.result != null) {
                        setData(responseBean.result);
                    } else {
                        showToast(responseBean.message);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                showToast("获取通知详情失败");
            }
        });
    }

    /**
     * With a title, the title fills the first view and the date line gets a category prefix, e.g.
     * category B and date D give "[B]  D". Without a title, the category moves into the first view
     * and the date stands alone.
     */
    private void setData(SysNoticeInfoBean sysNoticeInfoBean) {
        if (!TextUtils.isEmpty(sysNoticeInfoBean.getMessagetitle())) {
            system_notice_detail_categoryname.setText(sysNoticeInfoBean.getMessagetitle());
            system_notice_detail_sentdate.setText("[" + sysNoticeInfoBean.getCategoryname() + "]  " + sysNoticeInfoBean.getSentdate());
        } else {
            system_notice_detail_categoryname.setText(sysNoticeInfoBean.getCategoryname());
            system_notice_detail_sentdate.setText(sysNoticeInfoBean.getSentdate());
        }
        system_notice_detail_sysmessages.setText(sysNoticeInfoBean.getSysmessages());
    }
}
