/*
 * Lists each day's date with its page-view and visitor counts, taken from the infolist extra of
 * the hosting activity's intent that toDetail in FlowCarSourceAndShopFragement sends, and titles
 * the screen from the type extra. initData uses the ListView found by initView to attach the
 * adapter, and the adapter reads mFlowInfos directly for each row.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.FlowInfoBean;

import java.util.ArrayList;

public class FlowDetailFragment extends BaseFragment {

    private ListView listview;
    private ArrayList<FlowInfoBean> mFlowInfos;
    int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flow_detail, null);
    }

    @Override
    protected void initView() {
        super.initView();
        listview = ((ListView) mRoot.findViewById(R.id.listview));
    }

    @Override
    protected void initData() {
        mFlowInfos = (ArrayList<FlowInfoBean>) this.getActivity().getIntent().getSerializableExtra("infolist");
        // Without the extra no adapter is set and the list stays empty.
        if (mFlowInfos != null) {
            MyAdapter adapter = new MyAdapter();
            listview.setAdapter(adapter);
        }
        type = this.getActivity().getIntent().getIntExtra("type", 0);
        // The values 10 and 20 select a shop or a car-source title. Any other value, including the
        // default 0, leaves the title unchanged.
        if (type == 10) {
            mTvTitle.setText("店铺流量明细");
        } else if (type == 20) {
            mTvTitle.setText("车源流量明细");
        }
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFlowInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mFlowInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are made only when convertView is null;
            // otherwise the holder stored in its tag is reused. tv_1 to tv_3 then get the date,
            // the pv count and the uv count.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.flow_detail_item, null);
                viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
                viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_1.setText(mFlowInfos.get(position).getDatetimes());
            viewHolder.tv_2.setText(mFlowInfos.get(position).getPv() + "");
            viewHolder.tv_3.setText(mFlowInfos.get(position).getUv() + "");
            return convertView;
        }

        class ViewHolder {
            TextView tv_1, tv_2, tv_3;
        }
    }
}
