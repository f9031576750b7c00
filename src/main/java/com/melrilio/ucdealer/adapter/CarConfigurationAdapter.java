/*
 * List adapter that shows each configuration option's name with a selection icon, and lets a
 * caller flip an option's isexist flag by position. Items and mContext come from the
 * AbsListAdapter base.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarConfigurationsBean;

public class CarConfigurationAdapter extends AbsListAdapter<CarConfigurationsBean.Configuration> {

    public CarConfigurationAdapter(Context context) {
        super(context);
    }

    /**
     * Toggles isexist: 1 becomes 0 and any other value becomes 1, for example 2 becomes 1. It then
     * redraws; a null item is ignored.
     */
    public void setSelectState(int position) {
        CarConfigurationsBean.Configuration item = getItem(position);
        if (item != null) {
            item.isexist = item.isexist == 1 ? 0 : 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a holder tag is treated like no view and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_configuration_list_item, null);
            holder = new ViewHolder();
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.textview_content);
            holder.mSelect = (ImageView) convertView
                    .findViewById(R.id.imageview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindData(int position, ViewHolder holder) {
        CarConfigurationsBean.Configuration item = getItem(position);
        if (item != null) {
            holder.mContent.setText(item.optionname);
            // Sets selected in both branches because a recycled holder may carry the previous
            // row's state.
            if (item.isexist == 1) {
                holder.mSelect.setSelected(true);
            } else {
                holder.mSelect.setSelected(false);
            }
        }
    }

    private final class ViewHolder {
        private ImageView mSelect;
        private TextView mContent;
    }
}
