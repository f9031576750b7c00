/*
 * Renders the client list rows. The adapter holds its own list of rows, which setData replaces and
 * addData extends, and each row view is inflated once and then reused through a ViewHolder stored
 * in its tag. ViewHolder.bindData formats one MyClientBean into eight text views: it turns
 * creation date, follow-up count, follower name and next visit time into display strings, and maps
 * the state and grade ids to names through ToolsUtil.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.saleclue.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的客户list适配器
 */
public class MyClientListAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * The list is never reassigned, so incoming lists are copied into it rather than kept.
     */
    private List<MyClientListBean.MyClientBean> mData = new ArrayList<>();


    public MyClientListAdapter(Context context){
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public MyClientListBean.MyClientBean getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id does not stay attached to a client after setData reloads the
        // rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise the holder cached in
        // the tag is reused and the findViewById lookups are skipped.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_client_list_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(getItem(position));
        return convertView;
    }


    public void setData(List<MyClientListBean.MyClientBean> data){
        // The list is cleared before copying, so a refresh never shows rows from the previous
        // result.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }


    public void addData(List<MyClientListBean.MyClientBean> data){
        mData.addAll(data);
        notifyDataSetChanged();
    }


    class ViewHolder {

        TextView mNameTv;
        TextView mPhoneTv;
        TextView mDescribeTv;
        TextView mDateTv;
        TextView mScheduleTv;
        TextView mStatesTv;
        TextView mGradeTv;
        TextView mRecontactTv;

        public ViewHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.my_client_list_item_name_tv);
            mPhoneTv = (TextView) convertView.findViewById(R.id.my_client_list_item_phone_tv);
            mDescribeTv = (TextView) convertView.findViewById(R.id.my_client_list_item_describe_tv);
            mDateTv = (TextView) convertView.findViewById(R.id.my_client_list_item_date_tv);
            mScheduleTv = (TextView) convertView.findViewById(R.id.my_client_list_item_schedule_tv);
            mStatesTv = (TextView) convertView.findViewById(R.id.my_client_list_item_states_tv);
            mGradeTv = (TextView) convertView.findViewById(R.id.my_client_list_item_rank_tv);
            mRecontactTv = (TextView) convertView.findViewById(R.id.my_client_list_item_recontact_tv);
        }

        public void bindData(MyClientListBean.MyClientBean bean) {
            mNameTv.setText(bean.getCustomer());
            mPhoneTv.setText(bean.getPhone());
            // Keeps only the text before the first space, so a date-time value shows just its date
            // part; a value without a space is shown whole.
            String date = bean.getCreatedate().split(" ")[0];
            mDateTv.setText(date + "创建");
            mScheduleTv.setText("共跟进" + bean.getTracecount() + "次");
            // An empty or null follower name is shown as not yet followed.
            if (TextUtils.isEmpty(bean.getTracesalesname())) {
                mStatesTv.setText("未跟进");
            } else {
                mStatesTv.setText(bean.getTracesalesname() + "跟进");
            }
            mDescribeTv.setText(ToolsUtil.getStateNameById(mContext,bean.getTracestate()));
            mGradeTv.setText(ToolsUtil.getGradeNameById(mContext,bean.getGrade()));
            // The revisit label stays blank when no next visit time is set.
            mRecontactTv.setText(TextUtils.isEmpty(bean.getNexttracetime()) ? "" : bean.getNexttracetime() + "回访");
        }
    }
}
