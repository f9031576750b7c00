/*
 * Binds share-history entries into rows inflated from share_history_list_item and caches a
 * ViewHolder as each row's tag. bindData always sets the time and remark, then branches on the
 * entry type. Type 10 shows the shop icon, the dealer name and a single logo. Type 20 shows the
 * car icon, a count of shared cars and up to three thumbnails from a comma-separated list. Image
 * loading runs only through an Activity that is not finishing, but visibility is set either way.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ShareHistoryBean;

/**
 * 分享历史页面适配器
 */
public class ShareHistoryAdapter extends AbsListAdapter<ShareHistoryBean.Result.ShareInfo> {

    public ShareHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; a recycled view is assumed
        // to carry the ViewHolder set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_history_list_item, null);
            holder = new ViewHolder();
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtIconShop = (TextView) convertView.findViewById(R.id.txt_icon_shop);
            holder.txtIconCar = (TextView) convertView.findViewById(R.id.txt_icon_car);
            holder.Img1 = (ImageView) convertView.findViewById(R.id.img_1);
            holder.Img2 = (ImageView) convertView.findViewById(R.id.img_2);
            holder.Img3 = (ImageView) convertView.findViewById(R.id.img_3);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtRemark = (TextView) convertView.findViewById(R.id.txt_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called for both new and recycled rows, so the row's content is set on every call.
        bindData(position, holder);
        return convertView;
    }

    private void bindData(int position, ViewHolder holder) {
        ShareHistoryBean.Result.ShareInfo share = getItem(position);
        if (share != null) {
            // Time and remark are set for every type; type 20 overwrites the remark below.
            holder.txtTime.setText(share.createtimeshow);
            holder.txtRemark.setText(share.content);
            // Type 10 shows the shop icon and dealer name, puts the logo in the first image slot
            // and hides the other two slots.
            if (share.type == 10) {
                holder.txtIconShop.setVisibility(View.VISIBLE);
                holder.txtIconCar.setVisibility(View.GONE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtName.setText(share.dealername);
                holder.txtRemark.setText(share.content);
                // The logo view is made visible whenever the logo string is non-empty, even when
                // no Activity is available to load it.
                if (!TextUtils.isEmpty(share.dealerlogo)) {
                    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        ImageLoader.display((Activity) mContext, share.dealerlogo,
                                R.drawable.display_load, holder.Img1);
                    }
                    holder.Img1.setVisibility(View.VISIBLE);
                } else {
                    holder.Img1.setVisibility(View.GONE);
                }
                holder.Img2.setVisibility(View.GONE);
                holder.Img3.setVisibility(View.GONE);
            } else if (share.type == 20) {
                holder.txtIconShop.setVisibility(View.GONE);
                holder.txtIconCar.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.GONE);
                // The remark becomes the shared-car count, e.g. carcount 3 gives "本次共分享3辆".
                holder.txtRemark.setText("本次共分享" + share.carcount + "辆");
                // For type 20, the three image views are hidden when thumbnailurls is empty.
                if (!TextUtils.isEmpty(share.thumbnailurls) && share.thumbnailurls.length() > 0) {
                    // String.split drops trailing empty pieces, so "," yields no URLs and all
                    // three slots hide, while "a,b" fills the first two slots and hides the third.
                    String[] urls = share.thumbnailurls.split(",");
                    // Slot N is shown only when at least N URLs exist, and URLs past the third are
                    // ignored.
                    if (urls != null && urls.length > 0) {
                        holder.Img1.setVisibility(View.VISIBLE);
                        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            ImageLoader.display((Activity) mContext, urls[0],
                                    R.drawable.display_load, holder.Img1);
                        }
                    } else {
                        holder.Img1.setVisibility(View.GONE);
                    }
                    if (urls != null && urls.length > 1) {
                        holder.Img2.setVisibility(View.VISIBLE);
                        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            ImageLoader.display((Activity) mContext, urls[1],
                                    R.drawable.display_load, holder.Img2);
                        }
                    } else {
                        holder.Img2.setVisibility(View.GONE);
                    }
                    if (urls != null && urls.length > 2) {
                        holder.Img3.setVisibility(View.VISIBLE);
                        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            ImageLoader.display((Activity) mContext, urls[2],
                                    R.drawable.display_load, holder.Img3);
                        }
                    } else {
                        holder.Img3.setVisibility(View.GONE);
                    }
                } else {
                    holder.Img1.setVisibility(View.GONE);
                    holder.Img2.setVisibility(View.GONE);
                    holder.Img3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the child views of one row so bindData can reach them without searching the layout
     * again.
     */
    private final class ViewHolder {
        private TextView txtTime;
        private TextView txtIconShop;
        private TextView txtIconCar;
        private ImageView Img1;
        private ImageView Img2;
        private ImageView Img3;
        private TextView txtName;
        private TextView txtRemark;
    }
}
