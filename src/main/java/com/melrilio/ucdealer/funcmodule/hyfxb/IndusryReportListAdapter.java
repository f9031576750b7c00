/*
 * List adapter for industry report rows that renders each IndusryReportBean through a ViewHodler
 * kept in the row view's tag. The list is created lazily. setListData replaces its contents for
 * the first page and addListData appends later pages, and both refresh the list. The fragment
 * reads the same tag on click to recolour a title as read without a rebind.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

public class IndusryReportListAdapter extends BaseAdapter {

    private List<IndusryReportBean> mListData;
    private Context mContext;

    public IndusryReportListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A list that has never been set counts as empty.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public IndusryReportBean getItem(int i) {
        // Returns null for positions past the end instead of throwing; setData ignores null.
        return mListData != null && mListData.size() > i ? mListData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler;

        if (view == null) {

            // Recycled rows reuse their stored holder; only new rows are inflated and tagged.
            view = LayoutInflater.from(mContext).inflate(R.layout.indusry_report_list_item, null);
            viewHodler = new ViewHodler(view);
            view.setTag(viewHodler);

        } else {
            viewHodler = (ViewHodler) view.getTag();
        }

        viewHodler.setData(getItem(i));

        return view;
    }

    public void addListData(List<IndusryReportBean> listData) {

        if (mListData == null) {
            mListData = new ArrayList<>();
        }

        mListData.addAll(listData);

        notifyDataSetChanged();
    }

    public void setListData(List<IndusryReportBean> listData) {

        if (mListData == null) {
            mListData = new ArrayList<>();
        } else {
            // The same list instance is reused and emptied, so the page-1 data replaces rather
            // than appends.
            mListData.clear();
        }

        mListData.addAll(listData);

        notifyDataSetChanged();
    }

    class ViewHodler {

        private TextView mTitleTv;
        private ImageView mImageView;
        private TextView mStatusTv;
        private TextView mDateTv;
        private TextView mTagsTv;

        public ViewHodler(View view) {

            if (view != null) {

                mImageView = (ImageView) view.findViewById(R.id.indusry_report_list_item_imageView);
                mTitleTv = (TextView) view.findViewById(R.id.indusry_report_list_item_titleTV);
                mDateTv = (TextView) view.findViewById(R.id.indusry_report_list_item_dateTV);
                mStatusTv = (TextView) view.findViewById(R.id.indusry_report_list_item_statusTV);
                mTagsTv = (TextView) view.findViewById(R.id.indusry_report_list_item_tagsTV);

            }

        }

        public void setData(IndusryReportBean indusryReportBean) {

            if (indusryReportBean == null) {
                return;
            }

            // Read rows get the color_gray3 title colour and unread rows get color_gray1;
            // setIsRead is also called on its own from the fragment.
            setIsRead(indusryReportBean.isread());

            ImageLoader.display(mContext, indusryReportBean.getCoverimg(), R.drawable.display_load, mImageView);
            mTitleTv.setText(indusryReportBean.getTitle());

            if (!TextUtils.isEmpty(indusryReportBean.getCreatetime())) {
                // Keeps only the text before the first space, e.g. "day time" shows as "day".
                mDateTv.setText(indusryReportBean.getCreatetime().split(" ")[0]);
            } else {
                mDateTv.setText("");
            }

            // Only one label is shown, with precedence new, then hot, then free, and "资讯" as the
            // fallback when none of the flags equals 1.
            if (indusryReportBean.getIsnew() == 1) {
                mStatusTv.setText("最新");
            }
            else if (indusryReportBean.getIshot() == 1) {
                mStatusTv.setText("热门");
            } else if (indusryReportBean.getIsfree() == 1) {
                mStatusTv.setText("免费");
            } else {
                mStatusTv.setText("资讯");
            }

            String tagStr = "";

            if (!TextUtils.isEmpty(indusryReportBean.getTags())) {

                String[] tagArr = indusryReportBean.getTags().split(",");

                // 最多显示前三个标签
                for (int i = 0; i < tagArr.length; i++) {

                    // Each tag is wrapped in '#' and followed by three spaces; "a,b,c,d" gives
                    // "#a#   #b#   #c#   ", because the loop stops after index 2.
                    tagStr += "#" + tagArr[i] + "#" +"   ";

                    if (i == 2) {
                        break;
                    }
                }
            }

            mTagsTv.setText(tagStr);
        }


        public void setIsRead(boolean isread) {

            if (isread) {
                mTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_gray3));
            } else {
                mTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_gray1));
            }

        }


    }
}
