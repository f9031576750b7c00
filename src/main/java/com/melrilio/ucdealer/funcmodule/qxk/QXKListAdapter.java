/*
 * Backs the car source list with a single-choice selection. Items are held in mListData, which
 * stays null until setData or addData first supplies a list, and getCount and getItem treat null
 * as empty. The selected index lives in checkedPosition, where -1 means none, and is mirrored into
 * each bean's isChecked flag, which the view holder reads when binding a row. The fragment calls
 * checkedItem on each row tap and getCheckedItem when creating the QR code.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

public class QXKListAdapter extends BaseAdapter {
    /**
     * Index of the selected row, or -1 when nothing is selected.
     */
    private int checkedPosition = -1;
    private Context mContext;
    private List<QXKInfoBean> mListData;

    public QXKListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public QXKInfoBean getItem(int position) {
        // Returns null for positions past the end instead of throwing; bindData then leaves the
        // row unchanged.
        return mListData != null && mListData.size() > position ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a row is inflated and its holder stored as the tag only once, and
        // later calls take the holder back from the reused view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qxk_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(getItem(position));
        return convertView;
    }


    public void setData(List<QXKInfoBean> list) {
        if(mListData==null){
            mListData = new ArrayList<>();
        }else {
            mListData.clear();
        }
        mListData.addAll(list);
        // The selection is reset because the old index may not point at the same item once the
        // list has been replaced.
        checkedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(List<QXKInfoBean> list) {
        if(mListData==null){
            mListData = new ArrayList<>();
        }
        // Appending leaves existing indexes unchanged, so the current selection is kept.
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 点击选择
     * @param position 位置
     * @return 选中的位置
     */
    public int checkedItem(int position){
        // Tapping the selected row again clears it and returns -1; tapping another row clears the
        // old flag and selects the new one. With row 2 selected, checkedItem(2) returns -1 and
        // leaves nothing flagged, while checkedItem(5) returns 5 with only bean 5 flagged.
        if (checkedPosition > -1 && mListData != null && mListData.size()>checkedPosition) {
            mListData.get(checkedPosition).setChecked(false);
            if(position==checkedPosition){
                checkedPosition=-1;
                notifyDataSetChanged();
                return checkedPosition;
            }
        }
        // A position beyond the list is still stored, but no bean is flagged and getCheckedItem
        // returns null for it.
        if (mListData != null && mListData.size()>position) {
            mListData.get(position).setChecked(true);
        }
        checkedPosition = position;
        notifyDataSetChanged();
        return checkedPosition;
    }

    public QXKInfoBean getCheckedItem(){
        // Returns the selected bean, or null when nothing is selected or the stored index lies
        // past the end of the list.
        return checkedPosition > -1 && mListData.size()>checkedPosition?mListData.get(checkedPosition):null;
    }

    private class ViewHolder {
        private CheckBox mRadioButton;
        private ImageView mImageView;
        private TextView mTitleTv;
        private TextView mDownPaymentTv;
        private TextView mMonthlyPaymentsTv;

        public ViewHolder(View view) {
            if (view != null) {
                mRadioButton = (CheckBox) view.findViewById(R.id.qxk_list_item_RadioButton);
                mImageView = (ImageView) view.findViewById(R.id.qxk_list_item_ImageView);
                mTitleTv = (TextView) view.findViewById(R.id.qxk_list_item_title);
                mDownPaymentTv = (TextView) view.findViewById(R.id.qxk_list_item_downPayment);
                mMonthlyPaymentsTv = (TextView) view.findViewById(R.id.qxk_list_item_monthlyPayments);
            }
        }

        public void bindData(QXKInfoBean bean) {
            if (bean != null) {
                mRadioButton.setChecked(bean.isChecked());
                ImageLoader.display(mContext, bean.getMurl(), R.drawable.display_load, mImageView);
                // Title is the brand, series and spec names joined without separators.
                mTitleTv.setText(bean.getBrandname() + bean.getSeriesname() + bean.getSpecname());
                mDownPaymentTv.setText("首付：" + "万");
                mMonthlyPaymentsTv.setText("月供（24期）：" + "元");
            }
        }
    }
}
