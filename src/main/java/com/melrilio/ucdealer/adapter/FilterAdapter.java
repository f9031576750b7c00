package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbedor.ahkit.view.sectionlist.SectionListAdapter;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.FilterBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The filter page's list: one section per filter group of the pack, one row per criterion in the
 * group's order (the page maps a tapped (section, position) straight to
 * pack.getFilter().get(section).getItems().get(position)). A row shows the criterion's title and
 * what is chosen for it, "不限" when nothing is; a criterion of type "3" (a direct filter) is a
 * check box that turns it on or off at once and tells the FilterListener.
 */
public class FilterAdapter extends SectionListAdapter {

    private static final String UNLIMITED = "不限";

    private final Activity mContext;

    private final FilterPackBean mPackBean;

    private final boolean mShowSpecCount;

    private FilterListener mFilterListener;

    /**
     * @param isEditSubscription not read by this list; both callers pass false
     * @param showSpecCount      the brand row adds how many car specs are chosen
     */
    public FilterAdapter(Activity context, FilterPackBean packBean, boolean isEditSubscription,
                         boolean showSpecCount) {
        mContext = context;
        mPackBean = packBean;
        mShowSpecCount = showSpecCount;
    }

    public void setFilterListener(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    private List<FilterBean> getGroups() {
        if (mPackBean == null || mPackBean.getFilter() == null) {
            return new ArrayList<FilterBean>();
        }
        return mPackBean.getFilter();
    }

    @Override
    public int getSectionCount() {
        return getGroups().size();
    }

    @Override
    public int getCount(int section) {
        List<FilterItemOneBean> items = getGroups().get(section).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int section, int position) {
        return getGroups().get(section).getItems().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // Groups are set apart by a plain gap.
        if (convertView == null) {
            convertView = new View(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelSize(R.dimen.filter_section_gap)));
        }
        return convertView;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.filter_tv_title);
            holder.value = (TextView) convertView.findViewById(R.id.filter_tv_value);
            holder.check = (CheckBox) convertView.findViewById(R.id.filter_cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FilterItemOneBean item = (FilterItemOneBean) getItem(section, position);
        holder.title.setText(item.getTitle());
        if ("3".equals(item.getType())) {
            holder.value.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            // The listener is cleared before the state is set, so binding a recycled row does not
            // count as a tap.
            holder.check.setOnClickListener(null);
            holder.check.setChecked("1".equals(item.getSelected()));
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    item.setSelected(isChecked ? "1" : "0");
                    if (mFilterListener != null) {
                        mFilterListener.onCheckedChanged(isChecked);
                    }
                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(getValueText(item));
        }
        return convertView;
    }

    /**
     * What is chosen for a criterion: the city for "location", the brand, series or spec for
     * "brand", else the chosen titles joined by commas; "不限" when nothing is chosen.
     */
    private String getValueText(FilterItemOneBean item) {
        String text = null;
        if ("location".equals(item.getKey())) {
            SelectCityBean city = mPackBean.getCityBean();
            if (city != null) {
                text = city.getTitle();
            }
        } else if ("brand".equals(item.getKey())) {
            text = mPackBean.getShowBrandTitle();
            int specCount = mPackBean.getShowBrandTitleCount();
            if (text != null && mShowSpecCount && specCount > 1) {
                text = text + "等" + specCount + "款";
            }
        } else {
            HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap(item);
            if (map != null && map.get(item.getTitle()) != null) {
                text = TextUtils.join(",", map.get(item.getTitle()));
            }
        }
        return TextUtils.isEmpty(text) ? UNLIMITED : text;
    }

    public interface FilterListener {
        /**
         * A type "3" criterion was turned on (true) or off.
         */
        void onCheckedChanged(boolean isChecked);
    }

    private static class ViewHolder {
        TextView title;
        TextView value;
        CheckBox check;
    }
}
