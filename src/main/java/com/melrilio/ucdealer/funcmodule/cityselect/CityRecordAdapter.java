/*
 * Shows recent selections as rows of titles, capped at three, and passes the SelectCityBean of a
 * tapped row to the registered listener. setData replaces the whole contents and refreshes the
 * list; a null list is ignored and the current rows stay.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

public class CityRecordAdapter extends RecyclerView.Adapter<CityRecordAdapter.ViewHolder> {
    public List<SelectCityBean> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SelectCityBean bean);
    }

    public void setData(List<SelectCityBean> dataList) {
        if (dataList != null) {
            mDatas.clear();
            mDatas.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Only the first three items are shown even if mDatas holds more; saveBrowsingHistory
        // applies the same cap.
        if(mDatas.size() <= 3){
            return mDatas.size();
        }else {
            return 3;
        }
    }

    public SelectCityBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public CityRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The cityselect_hotarean_item layout must contain a LinearLayout layout_root and a
        // TextView text_item_title, which ViewHolder casts them to.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cityselect_hotarean_item, null);
        return new ViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SelectCityBean selectCityBean = getItem(position);
        if (selectCityBean != null) {
            holder.mTitle.setText(selectCityBean.getTitle());

            // mOnItemClickListener is read at click time, so a listener set after binding still
            // receives clicks.
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(selectCityBean);
                    }
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private LinearLayout mRoot;

        public ViewHolder(View inflate) {
            super(inflate);
            mRoot = (LinearLayout) inflate.findViewById(R.id.layout_root);
            mTitle = (TextView) inflate.findViewById(R.id.text_item_title);
        }

    }
}
