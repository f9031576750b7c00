/*
 * Shows complaint records in a list. Each row gives car details, the complainant and the reason,
 * then either a handled block with the outcome or an unhandled block. The adapter owns its list:
 * setListData replaces it and addListData appends to it, while getView reads it by position
 * through a tag-held ViewHolder.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ComplainRecordBean;

import java.util.ArrayList;
import java.util.List;

public class ComplainRecordAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Final and changed only in place, so the same list object serves the adapter for its whole
     * life.
     */
    private final List<ComplainRecordBean> mList = new ArrayList<ComplainRecordBean>();

    public ComplainRecordAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ComplainRecordBean getItem(int position) {
        // Delegates to List.get, so an out-of-range position throws IndexOutOfBoundsException
        // rather than returning null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int idx) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ComplainRecordBean complain = mList.get(position);
        // Only null is checked here, so any convertView passed in must carry a ViewHolder tag set
        // by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.personcenter_complain_record_item_done, null);
            holder = new ViewHolder();
            holder.txtCarName = (TextView) convertView.findViewById(R.id.txt_carname);
            holder.txtCarmileAge = (TextView) convertView.findViewById(R.id.txt_carmileage);
            holder.txtCarPrice = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txtUserNameTime = (TextView) convertView.findViewById(R.id.txt_usernametime);
            holder.txtUserDescription = (TextView) convertView.findViewById(R.id.txt_username_description);
            holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.imgIsNew = (ImageView) convertView.findViewById(R.id.img_isnew);
            holder.txtResult = (TextView) convertView.findViewById(R.id.txt_result);
            holder.txtResultTel = (TextView) convertView.findViewById(R.id.txt_usertel);
            holder.layoutDone = (LinearLayout) convertView.findViewById(R.id.layout_done);
            holder.layoutUnDone = (LinearLayout) convertView.findViewById(R.id.layout_undone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtCarName.setText(complain.getName());
        // Joins raw fields into one line, for example mile 3.5 and time 2015 give "3.5万公里/2015年".
        // The price likewise gets 万 appended.
        holder.txtCarmileAge.setText(complain.getMile() + "万公里/" + complain.getTime() + "年");
        holder.txtCarPrice.setText(complain.getPrice() + "万");
        holder.txtUserNameTime.setText(complain.getUserName() + " " + complain.getUserTime());
        holder.txtUserDescription.setText(complain.getComplainReason());
        // recycled views may belong to items in the other state, so visibility is set per item
        if (complain.getComplainResult() != null && !complain.getComplainResult().equals("")) {
            holder.layoutDone.setVisibility(View.VISIBLE);
            holder.layoutUnDone.setVisibility(View.GONE);
            // Joins outcome and reason, so "A" and "B" give "A,原因是B"; a null reason shows as the
            // text null.
            holder.txtResult.setText(complain.getComplainResult() + ",原因是" + complain.getComplainResultReason());
        } else {
            holder.layoutDone.setVisibility(View.GONE);
            holder.layoutUnDone.setVisibility(View.VISIBLE);
        }

        // The marker is set visible or gone for every row so a recycled view does not keep the
        // last row's state.
        if (complain.isNew()) {
            holder.imgIsNew.setVisibility(View.VISIBLE);
        } else {
            holder.imgIsNew.setVisibility(View.GONE);
        }

        // Loads the row's image with the adapter's context on every bind, recycled rows included.
        ImageLoader.display(mContext, complain.getImgUrl(), holder.ivCar);
        return convertView;
    }

    public class ViewHolder {
        public TextView txtCarName;
        public TextView txtCarmileAge;
        public TextView txtCarPrice;

        public TextView txtUserNameTime;
        public TextView txtUserDescription;
        public TextView txtResult;
        public TextView txtResultTel;

        public ImageView ivCar;
        public ImageView imgIsNew;

        public LinearLayout layoutDone;
        public LinearLayout layoutUnDone;
    }

    /**
     * Clears first, so null leaves the list empty. Neither this nor addListData calls
     * notifyDataSetChanged, so the list view redraws only when that is called.
     */
    public void setListData(List<ComplainRecordBean> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
    }

    /**
     * Appends after the existing rows; a null list is ignored.
     */
    public void addListData(List<ComplainRecordBean> data) {
        if (data != null) {
            mList.addAll(data);
        }
    }
}
