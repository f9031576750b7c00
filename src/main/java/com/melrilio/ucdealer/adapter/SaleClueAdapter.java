/*
 * Binds each salesperson entry of a sale-clue list to a reused row, showing name, phone, an
 * optional remark and details of the first car in the entry's car list. getView inflates a row or
 * reuses one with its ViewHolder, then bindData fills it from getItem(position). The call button
 * does not dial; it hands the row position to the PhoneCallListener set through
 * setPhoneCallListner, and does nothing while none is set. When the entry has a non-null first
 * car, a type of 3 given at construction turns name, phone and remark text gray.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.SaleClueListBean;

/**
 *
 * 销售版线索详情页列表
 *
 */
public class SaleClueAdapter extends AbsListAdapter<SaleClueListBean.Result.SaleList> {

    /**
     * Stays null until setPhoneCallListner is called; clicks on the call button are ignored while
     * it is null.
     */
    private PhoneCallListener mListener;

    private int type; //列表类型，3 时置灰显示

    /**
     * The type is fixed for the adapter's lifetime and is only compared with 3 in bindData.
     */
    public SaleClueAdapter(Context context,int type) {
        super(context);
        this.type = type;
    }

    public void setPhoneCallListner(PhoneCallListener listner){
        this.mListener = listner;
    }

    /**
     * Receives the adapter position of the tapped row, so the caller can look up the entry with
     * getItem.
     */
    public interface PhoneCallListener{
        void call(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view with no tag has no holder to reuse, so it is handled like a missing view
        // and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null){
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.saleclue_list_item, null);
            holder = new ViewHolder();
            holder.tv_saleName = (TextView) convertView.findViewById(R.id.tv_salename);
            holder.tv_salePhone = (TextView) convertView.findViewById(R.id.tv_salephone);
            holder.tv_callPhone = (TextView) convertView.findViewById(R.id.tv_callphone);
            holder.tv_carName = (TextView) convertView.findViewById(R.id.tv_carname);
            holder.tv_mile = (TextView) convertView.findViewById(R.id.tv_mile);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_offerType = (TextView) convertView.findViewById(R.id.tv_offertype);
            holder.tv_appointMentTime = (TextView) convertView.findViewById(R.id.tv_appointmenttime);
            holder.tv_leaveMessage = (TextView) convertView.findViewById(R.id.tv_leavemessage);
            holder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(position, holder);

        return convertView;
    }


    /**
     * Name, phone, remark and call button are set whenever the item is non-null. The car fields are
     * cleared first and written only when carlist has a non-null first element.
     */
    private void bindData(final int position,ViewHolder holder){
        // When the item is null, nothing below runs and the row keeps whatever a recycled view
        // last showed.
        SaleClueListBean.Result.SaleList saleList = getItem(position);
        if (saleList != null){
            holder.tv_saleName.setText(saleList.name);
            holder.tv_salePhone.setText(saleList.mobile);
            // These fields are blanked on every bind because rows are recycled and the car block
            // below may not write them.
            holder.tv_carName.setText("");
            holder.tv_mile.setText("");
            holder.tv_year.setText("");
            holder.tv_price.setText("");
            holder.tv_offerType.setText("");
            holder.tv_appointMentTime.setVisibility(View.GONE);
            holder.tv_leaveMessage.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(saleList.remark)){   //处理备注
                holder.ll_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText("备注:"+saleList.remark);
            }else{
                holder.ll_remark.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind so it captures the current position rather
            // than the one the recycled row last had.
            holder.tv_callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.call(position);
                    }
                }
            });

            // Only the first car is read; an empty or null list leaves the car fields blank.
            if (saleList.carlist != null && !saleList.carlist.isEmpty()){
                SaleClueListBean.Result.SaleList.CarBean carBean = saleList.carlist.get(0);    //目前只显示第一辆车
                if (carBean != null){
                    holder.tv_carName.setText(carBean.carname);
                    // Numbers are concatenated as they are, so a mileage of 3.5 shows as "3.5万公里"
                    // and a price of 12 as "￥12万".
                    holder.tv_mile.setText(carBean.mileage + "万公里");
                    // Only the first four characters of registdate are kept; this assumes the
                    // string starts with the year.
                    holder.tv_year.setText("/"+carBean.registdate.subSequence(0, 4)+"年");
                    holder.tv_price.setText("￥"+carBean.price+"万");
                    holder.tv_offerType.setText(carBean.getOfferType());
                    // Appointment time and message appear only for offer type 5 and are hidden for
                    // every other value.
                    if (carBean.OfferType == 5){
                        holder.tv_appointMentTime.setVisibility(View.VISIBLE);
                        holder.tv_leaveMessage.setVisibility(View.VISIBLE);
                        holder.tv_appointMentTime.setText("预约时间："+carBean.appointmenttime);
                        holder.tv_leaveMessage.setText("预约留言："+carBean.leavemessage);
                    }else{
                        holder.tv_appointMentTime.setVisibility(View.GONE);
                        holder.tv_leaveMessage.setVisibility(View.GONE);
                    }


                    // The gray color is applied only on this path, when the entry has a non-null
                    // first car.
                    if (type == 3){
                        //手机号 姓名 备注
                        holder.tv_saleName.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
                        holder.tv_salePhone.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
                        holder.tv_remark.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));

                    }
                }
            }
        }
    }



    private final class ViewHolder{
        public TextView tv_saleName;
        public TextView tv_salePhone;
        public TextView tv_callPhone;
        public TextView tv_carName;
        public TextView tv_year;
        public TextView tv_mile;
        public TextView tv_offerType;
        public TextView tv_price;
        public TextView tv_appointMentTime;
        public TextView tv_leaveMessage;
        public TextView tv_remark;
        public LinearLayout ll_remark;
    }





}
