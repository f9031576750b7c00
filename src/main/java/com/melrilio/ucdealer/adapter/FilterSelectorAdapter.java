package com.melrilio.ucdealer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calbedor.ahkit.view.IndexBar;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.ahkit.view.mutablelist.MutableListAdapter;
import com.calbedor.ahkit.view.mutablelist.MutableListChildView;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.FilterItemBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterItemTwoBean;
import com.melrilio.ucdealer.bean.FilterOrderBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.FilterWheelBean;

import java.util.List;

/**
 * The option list in the filter drawer, for one criterion (a FilterItemOneBean: one section per
 * option group, one row per option) or for the sort order (a FilterOrderBean: one section). Each
 * row shows the option's title and a tick when it is chosen. The drawer's click handler picks by
 * getType():
 * 0 single choice: a tap chooses and finishes; a tap in section 1 of a criterion with more than
 * one group (its custom range) opens the range wheels (setWheelBean);
 * 1 multiple choice (criterion types "2" and "4"): taps choose without closing, the title bar's
 * confirm button finishes;
 * 2 sort order: a tap chooses and finishes.
 */
public class FilterSelectorAdapter extends MutableListAdapter {

    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_MULTIPLE = 1;
    private static final int TYPE_ORDER = 2;

    private final Context mContext;

    private final FilterPackBean mPackBean;

    private final FilterItemOneBean mItemBean;

    private final FilterOrderBean mOrderBean;

    private final FilterSelectorListener mCallbacksListener;

    public FilterSelectorAdapter(Context context, FilterPackBean packBean, FilterItemOneBean itemBean,
                                 FilterSelectorListener listener) {
        mContext = context;
        mPackBean = packBean;
        mItemBean = itemBean;
        mOrderBean = null;
        mCallbacksListener = listener;
    }

    public FilterSelectorAdapter(Context context, FilterPackBean packBean, FilterOrderBean orderBean,
                                 FilterSelectorListener listener) {
        mContext = context;
        mPackBean = packBean;
        mItemBean = null;
        mOrderBean = orderBean;
        mCallbacksListener = listener;
    }

    public int getType() {
        if (mOrderBean != null) {
            return TYPE_ORDER;
        }
        if ("2".equals(mItemBean.getType()) || "4".equals(mItemBean.getType())) {
            return TYPE_MULTIPLE;
        }
        return TYPE_SINGLE;
    }

    /**
     * The bean shown: the FilterItemOneBean or the FilterOrderBean.
     */
    public Object getData() {
        return mOrderBean != null ? mOrderBean : mItemBean;
    }

    public String getTopTitle() {
        return mOrderBean != null ? mOrderBean.getTitle() : mItemBean.getTitle();
    }

    public FilterSelectorListener getCallbacksListener() {
        return mCallbacksListener;
    }

    /**
     * With nothing chosen, ticks the first option (the "不限" or default order row), so an empty
     * choice shows as such when the list is opened again. A choice that exists is left alone.
     */
    public void setSelectAll() {
        if (mOrderBean != null) {
            List<FilterItemBean> items = mOrderBean.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            for (FilterItemBean item : items) {
                if ("1".equals(item.getSelected())) {
                    return;
                }
            }
            items.get(0).setSelected("1");
        } else {
            List<FilterItemTwoBean> groups = mItemBean.getItems();
            if (groups == null || groups.isEmpty()) {
                return;
            }
            for (FilterItemTwoBean group : groups) {
                for (FilterItemBean item : group.getItems()) {
                    if ("1".equals(item.getSelected())) {
                        return;
                    }
                }
            }
            List<FilterItemBean> first = groups.get(0).getItems();
            if (first != null && !first.isEmpty()) {
                first.get(0).setSelected("1");
            }
        }
        if (getMutableListView() != null && getMutableListView().getChildViewAt(0) != null) {
            getMutableListView().getChildViewAt(0).getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens two wheels, from and to, for the custom range option at (section, row), filled from
     * the pack's wheel data for the option's key. Confirming stores "from-to" as the option's value
     * (shown with the wheel's unit), chooses it and finishes like a tap on any other option.
     * An option without wheel data does nothing.
     */
    public void setWheelBean(final int section, final int row) {
        final FilterItemBean item = mItemBean.getItems().get(section).getItems().get(row);
        final FilterWheelBean wheel = mPackBean.getCustom(item.getKey());
        if (wheel == null || wheel.getStartRangeTitle() == null || wheel.getEndRangeTitle() == null
                || wheel.getStartRangeTitle().isEmpty() || wheel.getEndRangeTitle().isEmpty()) {
            return;
        }
        final NumberPicker start = newPicker(wheel.getStartRangeTitle());
        final NumberPicker end = newPicker(wheel.getEndRangeTitle());
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(start, lp);
        wheels.addView(end, lp);
        new AlertDialog.Builder(mContext)
                .setTitle(item.getTitle())
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = wheel.getStartRangeValue().get(start.getValue()) + "-"
                                + wheel.getEndRangeValue().get(end.getValue());
                        item.setValue(value);
                        item.setSubtitle(value + (wheel.getUnit() == null ? "" : wheel.getUnit()));
                        mItemBean.updateItemData(section, row);
                        if (mCallbacksListener != null) {
                            mCallbacksListener.finish(getData());
                        }
                    }
                })
                .show();
    }

    private NumberPicker newPicker(List<String> titles) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(0);
        picker.setMaxValue(titles.size() - 1);
        picker.setDisplayedValues(titles.toArray(new String[titles.size()]));
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    @Override
    public int getLevelCount() {
        return 1;
    }

    @Override
    public int getSectionCount(int level) {
        if (mOrderBean != null) {
            return 1;
        }
        return mItemBean.getItems() == null ? 0 : mItemBean.getItems().size();
    }

    private List<FilterItemBean> getRows(int section) {
        if (mOrderBean != null) {
            return mOrderBean.getItems();
        }
        return mItemBean.getItems().get(section).getItems();
    }

    @Override
    public int getCount(int level, int section) {
        List<FilterItemBean> rows = getRows(section);
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int level, int section, int position) {
        return getRows(section).get(position);
    }

    @Override
    public long getItemId(int level, int section, int position) {
        return position;
    }

    @Override
    public View getItemView(int level, int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_selector_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.filter_selector_tv_title);
            holder.check = (ImageView) convertView.findViewById(R.id.filter_selector_iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterItemBean item = (FilterItemBean) getItem(level, section, position);
        // A custom range that has been set shows the range beside its title.
        if ("6".equals(item.getType()) && item.getValue() != null) {
            holder.title.setText(item.getTitle() + " " + item.getValue());
        } else {
            holder.title.setText(item.getTitle());
        }
        boolean selected = "1".equals(item.getSelected());
        holder.title.setSelected(selected);
        holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getSectionView(int level, int section, View convertView, ViewGroup parent) {
        // Option groups are set apart by a plain gap.
        if (convertView == null) {
            convertView = new View(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelSize(R.dimen.filter_section_gap)));
        }
        return convertView;
    }

    @Override
    public View getTopView(int level, MutableListView listView, MutableListChildView childView) {
        View topView = View.inflate(childView.getContext(), R.layout.new_filter_titlebar, null);
        TitleBar titleBar = (TitleBar) topView.findViewById(R.id.titlebar);
        titleBar.setTitleText(getTopTitle());
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacksListener != null) {
                    mCallbacksListener.onBack();
                }
            }
        });
        if (getType() == TYPE_MULTIPLE) {
            titleBar.setRight1("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbacksListener != null) {
                        mCallbacksListener.finish(getData());
                    }
                }
            });
            titleBar.setRight1Visibility(View.VISIBLE);
        } else {
            titleBar.setRight1Visibility(View.GONE);
        }
        return topView;
    }

    @Override
    public IndexBar getIndexBar(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    /**
     * The drawer's owner: onBack when the list's back is tapped, finish with getData() once a
     * choice is made.
     */
    public interface FilterSelectorListener {
        void onBack();

        void finish(Object items);
    }

    private static class ViewHolder {
        TextView title;
        ImageView check;
    }
}
