/*
 * Feeds a list view with CustomerStatusBean rows. setDatas swaps in the list and redraws, and
 * getView inflates or reuses a row view, then fills its name, description and check mark from the
 * bean at that position. The adapter keeps no selection of its own: it only shows each bean's
 * selected flag as it stands when the row is drawn.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the customer status list (客户状态): name, what it means, and a check mark on the picked
 * status.
 */
public class CustomerStatusAdapter extends BaseAdapter {

    private Context mContext;
    private List<CustomerStatusBean> mDatas = new ArrayList<>();

    public CustomerStatusAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<CustomerStatusBean> datas) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. The given
        // list is kept by reference, not copied, so later changes to it show on the next redraw.
        mDatas = datas != null ? datas : new ArrayList<CustomerStatusBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CustomerStatusBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids name places in the list, not particular statuses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its three child views are cached in a ViewHolder tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saleclue_customer_status_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.customer_status_tv_name);
            holder.describe = (TextView) convertView.findViewById(R.id.customer_status_tv_describe);
            holder.check = (ImageView) convertView.findViewById(R.id.customer_status_img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomerStatusBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.describe.setText(bean.getDescribe());
        // INVISIBLE rather than GONE keeps the mark's space, so picked and unpicked rows lay out
        // alike.
        holder.check.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView describe;
        ImageView check;
    }
}
