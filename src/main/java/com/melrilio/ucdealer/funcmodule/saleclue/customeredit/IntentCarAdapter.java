/*
 * Supplies the rows of the intended-car list, one per CarInfo, each showing the series name and a
 * delete icon. getView reuses recycled rows through a ViewHolder kept in the row's tag. When a
 * delete listener is given to the constructor, all rows share it.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.adapter.AbsListAdapter;

public class IntentCarAdapter extends AbsListAdapter<CustomerEditModel.CarInfo> {

    private View.OnClickListener mDelItemListener;

    public IntentCarAdapter(Context ctx, View.OnClickListener delItemListener) {
        super(ctx);
        this.mDelItemListener = delItemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saleclue_car_intent_item, null);
            holder.carNameTv = (TextView) convertView.findViewById(R.id.intent_tv_carname);
            holder.delImg = (ImageView) convertView.findViewById(R.id.intent_img_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 赋值
        holder.carNameTv.setText(getDataList().get(position).getSerie().getSeriesName());
        // The icon's tag is rewritten on every bind, so a recycled row carries its current
        // position. The shared listener can then read from the tag which row's icon was tapped.
        holder.delImg.setTag(position);
        if (null != mDelItemListener) {
            // Without a listener from the constructor, no click listener is set on the icon here.
            holder.delImg.setOnClickListener(mDelItemListener);
        }
        return convertView;
    }

    class ViewHolder {
        TextView carNameTv;
        ImageView delImg;
    }
}
