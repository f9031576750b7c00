package com.melrilio.ucdealer.funcmodule.cityselect;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.IndexBar;
import com.calbedor.ahkit.view.mutablelist.MutableListAdapter;
import com.calbedor.ahkit.view.mutablelist.MutableListChildView;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pages of the city selector, one per level of the MutableListView: page 0 is the home page
 * (location, recent records, hot areas, provinces grouped by first letter), the pages above it the
 * provinces of a hot area, the cities of a province or the counties of a city. Each page is a map
 * of group title to rows, in display order. The recent records and the hot areas are shown as one
 * row holding a grid whose taps go to their own listeners; every other row is a text row whose tap
 * the MutableListView reports. A group titled SelectCityFragment.GROUP_TITLE_HIDE has no header.
 */
public class SelectCityAdapter extends MutableListAdapter {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_RECORDS = 1;
    private static final int TYPE_HOT_AREAS = 2;
    private static final int GRID_COLUMNS = 3;

    private final Context mContext;
    private final Map<Integer, LinkedHashMap<String, List<? extends Object>>> mPageDatas =
            new TreeMap<Integer, LinkedHashMap<String, List<? extends Object>>>();
    private int mLevelCount = 1;

    /** Top view of the next page shown: its title, whether it has the search bar and a back button. */
    private String mTopTitle;
    private boolean mShowSearchBar;
    private boolean mShowBack;

    /** The area picked before, marked in the rows. */
    private SelectCityBean mSelectCityBean;

    private OnRecordItemClickListener mOnRecordItemClickListener;
    private HotAreaItemClickListener mHotAreaItemClickListener;
    private OnSearchViewClickedListener mOnSearchViewClickedListener;

    public interface OnRecordItemClickListener {
        void onItemClick(SelectCityBean cityBean);
    }

    public interface HotAreaItemClickListener {
        void onItemClick(HotAreaBean hotAreaBean);
    }

    public interface OnSearchViewClickedListener {
        void onClick(View view);
    }

    public SelectCityAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets the rows of a page. The pages above it belonged to the page they replace, so they go.
     */
    public void setPageData(int page, LinkedHashMap<String, List<? extends Object>> datas) {
        for (Integer key : new ArrayList<Integer>(mPageDatas.keySet())) {
            if (key > page) {
                mPageDatas.remove(key);
            }
        }
        mPageDatas.put(page, datas != null ? datas : new LinkedHashMap<String, List<? extends Object>>());
    }

    /**
     * Sets a page of one group.
     */
    public void setPageData(int page, String groupTitle, List<? extends Object> datas) {
        LinkedHashMap<String, List<? extends Object>> map = new LinkedHashMap<String, List<? extends Object>>();
        map.put(groupTitle, datas != null ? datas : new ArrayList<Object>());
        setPageData(page, map);
    }

    public Map<Integer, LinkedHashMap<String, List<? extends Object>>> getPagedatas() {
        return mPageDatas;
    }

    /**
     * The top view of the page shown next: title, search bar (home page) and back button (pages
     * above it).
     */
    public void setTopViewSetting(String title, boolean showSearchBar, boolean showBack) {
        mTopTitle = title;
        mShowSearchBar = showSearchBar;
        mShowBack = showBack;
    }

    public void setSelectCityBean(SelectCityBean selectCityBean) {
        mSelectCityBean = selectCityBean;
    }

    public void setOnRecordItmeClickListener(OnRecordItemClickListener listener) {
        mOnRecordItemClickListener = listener;
    }

    public void setHotAreaItemClickListener(HotAreaItemClickListener listener) {
        mHotAreaItemClickListener = listener;
    }

    public void setOnSearchViewClickedListener(OnSearchViewClickedListener listener) {
        mOnSearchViewClickedListener = listener;
    }

    public void setLeveCount(int levelCount) {
        mLevelCount = levelCount;
    }

    @Override
    public int getLevelCount() {
        return mLevelCount;
    }

    /**
     * Reloads the recent records of the home page (when it shows them) and redraws it.
     */
    public void refresh() {
        LinkedHashMap<String, List<? extends Object>> home = mPageDatas.get(0);
        if (home != null && home.containsKey(CityModel.SECTION_RECORDS)) {
            List<SelectCityBean> records = CityModel.getBrowsingHistory();
            if (records != null) {
                home.put(CityModel.SECTION_RECORDS, records);
            }
        }
        notifyDataSetChanged(0);
    }

    /**
     * Redraws the page of this level when it is shown.
     */
    public void notifyDataSetChanged(int level) {
        MutableListView listView = getMutableListView();
        MutableListChildView childView = listView != null ? listView.getChildViewAt(level) : null;
        if (childView != null) {
            childView.getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The title of a group of a page, or null when there is no such group.
     */
    public String getGroupTitle(int level, int section) {
        List<String> titles = getGroupTitles(level);
        return section >= 0 && section < titles.size() ? titles.get(section) : null;
    }

    private List<String> getGroupTitles(int level) {
        LinkedHashMap<String, List<? extends Object>> page = mPageDatas.get(level);
        return page != null ? new ArrayList<String>(page.keySet()) : new ArrayList<String>();
    }

    private List<? extends Object> getGroup(int level, int section) {
        String title = getGroupTitle(level, section);
        return title != null ? mPageDatas.get(level).get(title) : null;
    }

    /** Records and hot areas are one row holding their grid. */
    private boolean isGridGroup(String title) {
        return CityModel.SECTION_RECORDS.equals(title) || CityModel.SECTION_HOTAREA.equals(title);
    }

    @Override
    public int getSectionCount(int level) {
        return getGroupTitles(level).size();
    }

    @Override
    public int getCount(int level, int section) {
        List<? extends Object> group = getGroup(level, section);
        if (group == null || group.isEmpty()) {
            return 0;
        }
        return isGridGroup(getGroupTitle(level, section)) ? 1 : group.size();
    }

    /**
     * The row's item; for the grid row of records or hot areas, the whole list.
     */
    @Override
    public Object getItem(int level, int section, int position) {
        List<? extends Object> group = getGroup(level, section);
        if (group == null) {
            return null;
        }
        if (isGridGroup(getGroupTitle(level, section))) {
            return group;
        }
        return position >= 0 && position < group.size() ? group.get(position) : null;
    }

    @Override
    public long getItemId(int level, int section, int position) {
        return position;
    }

    @Override
    public int getItemViewType(int level, int section, int position) {
        String title = getGroupTitle(level, section);
        if (CityModel.SECTION_RECORDS.equals(title)) {
            return TYPE_RECORDS;
        } else if (CityModel.SECTION_HOTAREA.equals(title)) {
            return TYPE_HOT_AREAS;
        }
        return TYPE_TEXT;
    }

    @Override
    public int getItemViewTypeCount(int level) {
        return 3;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getItemView(int level, int section, int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(level, section, position);
        if (type == TYPE_RECORDS) {
            RecyclerView grid = gridView(convertView, parent);
            CityRecordAdapter adapter = new CityRecordAdapter();
            adapter.setData((List<SelectCityBean>) getGroup(level, section));
            adapter.setOnItemClickListener(new CityRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SelectCityBean bean) {
                    if (mOnRecordItemClickListener != null) {
                        mOnRecordItemClickListener.onItemClick(bean);
                    }
                }
            });
            grid.setAdapter(adapter);
            return grid;
        } else if (type == TYPE_HOT_AREAS) {
            RecyclerView grid = gridView(convertView, parent);
            grid.setAdapter(new HotAreaAdapter((List<HotAreaBean>) getGroup(level, section)));
            return grid;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cityselect_row_text, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.cityselect_row_text);
        Object item = getItem(level, section, position);
        textView.setText(getItemName(item));
        textView.setSelected(isSelected(item, mSelectCityBean));
        return convertView;
    }

    private RecyclerView gridView(View convertView, ViewGroup parent) {
        if (convertView instanceof RecyclerView) {
            return (RecyclerView) convertView;
        }
        RecyclerView grid = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.cityselect_row_grid, parent, false);
        grid.setLayoutManager(new GridLayoutManager(mContext, GRID_COLUMNS));
        return grid;
    }

    /**
     * The text of a row: the name of the province, city, county or hot area, or the text itself.
     */
    static String getItemName(Object item) {
        if (item instanceof ProvinceBean) {
            return ((ProvinceBean) item).getPN();
        } else if (item instanceof CityBean) {
            return ((CityBean) item).getCN();
        } else if (item instanceof CountyBean) {
            return ((CountyBean) item).getCountyName();
        } else if (item instanceof HotAreaBean) {
            return ((HotAreaBean) item).getHN();
        }
        return item != null ? item.toString() : "";
    }

    /**
     * Whether the row is the area picked before: the same county, or the city (when no county was
     * picked), or the province (when no city was picked). Rows with id 0 (the "all" rows) match
     * nothing.
     */
    static boolean isSelected(Object item, SelectCityBean selected) {
        if (selected == null) {
            return false;
        }
        if (item instanceof CountyBean) {
            long id = ((CountyBean) item).getCountyId();
            return id != 0 && id == selected.getCountyId();
        } else if (item instanceof CityBean) {
            long id = ((CityBean) item).getCI();
            return id != 0 && id == selected.getCI() && selected.getCountyId() == 0;
        } else if (item instanceof ProvinceBean) {
            long id = ((ProvinceBean) item).getPI();
            return id != 0 && id == selected.getPI() && selected.getCI() == 0;
        }
        return false;
    }

    @Override
    public View getSectionView(int level, int section, View convertView, ViewGroup parent) {
        String title = getGroupTitle(level, section);
        if (title == null || SelectCityFragment.GROUP_TITLE_HIDE.equals(title)) {
            return new View(mContext);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.cityselect_section_view, parent, false);
        ((TextView) view.findViewById(R.id.cityselect_section_title)).setText(title);
        return view;
    }

    @Override
    public View getTopView(final int level, final MutableListView listView, MutableListChildView childView) {
        View topView = LayoutInflater.from(childView.getContext()).inflate(R.layout.cityselect_top_view, childView, false);
        TextView backTv = (TextView) topView.findViewById(R.id.cityselect_top_back);
        TextView titleTv = (TextView) topView.findViewById(R.id.cityselect_top_title);
        TextView searchTv = (TextView) topView.findViewById(R.id.cityselect_top_search);
        titleTv.setText(mTopTitle);
        backTv.setVisibility(mShowBack && level > 0 ? View.VISIBLE : View.GONE);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this page; the page below no longer opens it on a tap.
                listView.popChildView(true);
                setLeveCount(level);
            }
        });
        searchTv.setVisibility(mShowSearchBar ? View.VISIBLE : View.GONE);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchViewClickedListener != null) {
                    mOnSearchViewClickedListener.onClick(v);
                }
            }
        });
        return topView;
    }

    /**
     * The home page has an index strip, one entry a group: "定" for the location, "近" for the
     * records, "热" for the hot areas, else the group's letter.
     */
    @Override
    public IndexBar getIndexBar(int level, MutableListView listView, final MutableListChildView childView) {
        if (level != 0) {
            return null;
        }
        List<String> groupTitles = getGroupTitles(level);
        if (groupTitles.isEmpty()) {
            return null;
        }
        IndexBar indexBar = new IndexBar(childView.getContext());
        indexBar.setTitleColor(mContext.getResources().getColor(R.color.aColorGray3));
        indexBar.setTitles(getIndexTitles(groupTitles));
        indexBar.setOnIndexClickListener(new IndexBar.OnIndexClickListener() {
            @Override
            public void onIndexClick(int index, String title) {
                childView.getListView().setSelection(childView.getListAdapter().getPositionForSection(index));
            }
        });
        return indexBar;
    }

    static String[] getIndexTitles(List<String> groupTitles) {
        String[] titles = new String[groupTitles.size()];
        for (int i = 0; i < titles.length; i++) {
            String title = groupTitles.get(i);
            if (CityModel.SECTION_LOCATION.equals(title)) {
                titles[i] = CityModel.SECTION_LOCATION_INDEXBAR;
            } else if (CityModel.SECTION_RECORDS.equals(title)) {
                titles[i] = CityModel.SECTION_RECORDS_INDEXBAR;
            } else if (title == null || title.isEmpty()) {
                titles[i] = "";
            } else {
                titles[i] = title.substring(0, 1);
            }
        }
        return titles;
    }

    /**
     * The hot areas of the home page as a grid; a tap goes to the HotAreaItemClickListener.
     */
    private class HotAreaAdapter extends RecyclerView.Adapter<HotAreaAdapter.ViewHolder> {
        private final List<HotAreaBean> mHotAreas;

        HotAreaAdapter(List<HotAreaBean> hotAreas) {
            mHotAreas = hotAreas != null ? hotAreas : new ArrayList<HotAreaBean>();
        }

        @Override
        public int getItemCount() {
            return mHotAreas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cityselect_hotarean_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final HotAreaBean hotAreaBean = mHotAreas.get(position);
            holder.mTitle.setText(hotAreaBean.getHN());
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHotAreaItemClickListener != null) {
                        mHotAreaItemClickListener.onItemClick(hotAreaBean);
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mRoot;
            private final TextView mTitle;

            ViewHolder(View itemView) {
                super(itemView);
                mRoot = (LinearLayout) itemView.findViewById(R.id.layout_root);
                mTitle = (TextView) itemView.findViewById(R.id.text_item_title);
            }
        }
    }
}
