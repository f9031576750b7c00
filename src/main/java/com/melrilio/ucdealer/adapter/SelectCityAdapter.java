/*
 * Supplies the levels of a drill-down region picker built on MutableListAdapter. Level 0 is a
 * sectioned, indexed list that initData builds from AreaListData. It holds an optional current
 * location, optional recent cities read from SharedPreferences, hot areas, an optional nationwide
 * entry and provinces grouped by their FL value. Levels 1 and 2 show one section each, taken from
 * the arrays stored with setDatasSecond and setDatasThree. Location updates, record reloads and
 * back navigation from level 1 rewrite level-0 data and notify the first child view's list
 * adapter, so the adapter must be attached to a MutableListView that has that child.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.IndexBar;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.ahkit.view.mutablelist.MutableListAdapter;
import com.calbedor.ahkit.view.mutablelist.MutableListChildView;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.calbedor.ahkit.view.sectionlist.SectionListAdapter;
import com.calbedor.ahkit.view.sectionlist.SectionListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.AreaCityBean;
import com.melrilio.ucdealer.bean.AreaHotBean;
import com.melrilio.ucdealer.bean.AreaPackBean;
import com.melrilio.ucdealer.bean.AreaProvinceBean;
import com.melrilio.ucdealer.bean.SelectCityBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectCityAdapter extends MutableListAdapter {

    private Context mContext;

    /** 用来记录选择过的城市 */
    public static final String SP_NAME = "SelectCityFragment";

    /** 选择过的城市记录的key */
    public static final String SP_SELECTCITY_RECORD = "SelectCity_Records";


    /** 各个section下面的数据*/
    private LinkedHashMap<String, ArrayList<Object>> mDatas;

    /** 各个section显示顺序 */
    private ArrayList<String> mSectionDatas;

    /** 第二级展示的item */
    private Object mDatasSecond;

    /** 第三级展示的item */
    private Object mDatasThree;



    /**
     * Opened once per adapter and read by initRecordCity for the '#'-joined record string.
     */
    private SharedPreferences sp = null;


    public static final String location_loading = "定位中...";
    public static final String location_fail = "定位失败，点击重试";


    /**
     * Starts empty, becomes location_loading on the first initData when location is shown, and is
     * replaced by setLocationCity.
     */
    private String mLocationCity;
    /**
     * Index 0 titles province lists and index 1 titles city lists in getTopView.
     */
    private String[] mTitles = {"选择省份","选择城市"};
    /**
     * Returned by getLevelCount; starts at 1 and is changed only through setLeveCount.
     */
    private int mLevelCount = 1;

    /**
     * Stays null until a non-empty record string is read, and is not cleared when the stored
     * string later becomes empty.
     */
    private ArrayList<SelectCityBean> mRecords;

    private AreaPackBean mAreaPackBean;

    /** 不限是否显示 */
    public boolean showUnlimited = true;
    /** 当前位置是否显示 */
    public boolean showLocation = true;
    /** 最近浏览是否显示 */
    public boolean showRecords = true;


    /**
     * All three display flags keep their default of true here. mAreaPackBean must be loaded before
     * initData because getHotAera, getCountry and getAllCity read it.
     */
    public SelectCityAdapter(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mDatas = new LinkedHashMap<String, ArrayList<Object>>();
        setDatasSecond(new ArrayList<Object>());
        mAreaPackBean = AreaListData.getInstance(mContext).getAreaBean();
        initData();
    }

    /**
     * Same as the one-argument constructor, except that the flags are set before initData so it
     * can decide which sections to build.
     */
    public SelectCityAdapter(Context context,boolean showUnlimited,boolean showLocation,boolean showRecords) {
        mContext = context;
        sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mDatas = new LinkedHashMap<String, ArrayList<Object>>();
        this.showUnlimited = showUnlimited;
        this.showLocation = showLocation;
        this.showRecords = showRecords;

        setDatasSecond(new ArrayList<Object>());
        mAreaPackBean = AreaListData.getInstance(mContext).getAreaBean();
        initData();
    }

    /**
     * 处理展示的内容
     */
    private void initData(){
        // The order of the puts below decides the section order. The location section therefore
        // sits at index 0 whenever showLocation is true, which getItemView depends on for the
        // location icon.
        mDatas.clear();
        //各个section下数据源的展示顺序和section的展示顺序是一样的
        if (showLocation){
            if (TextUtils.isEmpty(mLocationCity)){
                mLocationCity = location_loading;
            }
            ArrayList<Object> locationMapBean = new ArrayList<Object>();
            locationMapBean.add(mLocationCity);
            mDatas.put("当前位置", locationMapBean);
        }
        if (showRecords){
            initRecordCity();
            if (mRecords != null && mRecords.size() > 0){
                // The records section keeps an empty list; getCount and getItemView draw it as one
                // row of buttons filled from mRecords. The section is added only if records
                // already exist when initData runs.
                mDatas.put("最近浏览", new ArrayList<Object>());
            }

        }

        mDatas.put("热门地区", getHotAera());

        //全国isShowUnlimited 显示
        if (showUnlimited)
            mDatas.putAll(getCountry());
        // A province whose FL equals an earlier key replaces that key's value but keeps its
        // original position, as LinkedHashMap.putAll does.
        mDatas.putAll(getAllCity());

        // Copies the key order into a list so section indexes can be looked up by position.
        mSectionDatas = new ArrayList<String>(mDatas.size());
        for (String key : mDatas.keySet())
            mSectionDatas.add(key);


    }

    /**
     * The stored value is split on '#' and each part is parsed by SelectCityBean.toBean, so a
     * value with three parts gives three beans. An empty or missing value leaves mRecords as it
     * was.
     */
    public void initRecordCity() {
        String records = sp.getString(SP_SELECTCITY_RECORD, "");
        if (!TextUtils.isEmpty(records)) {
            List<String> recordLists = Arrays.asList(records.split("#"));
            mRecords = new ArrayList<SelectCityBean>();
            for (String record : recordLists) {
                mRecords.add(SelectCityBean.toBean(record));
            }
        }
    }


    /**
     * Reloads records and redraws level 0, but changes only the row content. Whether the records
     * section exists, and its single-row count, were fixed by the last initData.
     */
    public void refresh(){
        initRecordCity();
        getMutableListView().getChildViewAt(0).getListAdapter().notifyDataSetChanged();
    }

    /**
     * Copies the hot areas into an Object list so they fit the section map's value type.
     */
    public ArrayList<Object> getHotAera() {
        ArrayList<Object> hotMapBean = new ArrayList<Object>();
        for (AreaHotBean hot:mAreaPackBean.getHotAera())
            hotMapBean.add(hot);
        return hotMapBean;
    }

    /**
     * Builds a one-entry map from the first country element only. Its FL value becomes the section
     * title and its PN value the single row.
     */
    public LinkedHashMap<String, ArrayList<Object>> getCountry() {
        LinkedHashMap<String, ArrayList<Object>> countrys = new LinkedHashMap<String, ArrayList<Object>>();
        ArrayList<Object> countryMapBean = new ArrayList<Object>();
        countryMapBean.add(mAreaPackBean.getCountry()[0].getPN());
        countrys.put(mAreaPackBean.getCountry()[0].getFL(), countryMapBean);
        return countrys;
    }

    /**
     * Groups provinces by FL in the order each FL value first appears. Re-putting an existing key
     * in the first branch keeps its position, so provinces with the same FL stay together in
     * source order.
     */
    public LinkedHashMap<String, ArrayList<Object>> getAllCity(){
        LinkedHashMap<String, ArrayList<Object>> list= new LinkedHashMap<String, ArrayList<Object>>();
        for (AreaProvinceBean province : mAreaPackBean.getAreaLists()) {
            if(list.containsKey(province.getFL())){
                ArrayList<Object> mapBeans =  list.get(province.getFL());
                mapBeans.add(province);
                list.put(province.getFL(), mapBeans);
            }else{
                ArrayList<Object> mapBeans = new ArrayList<Object>();
                mapBeans.add(province);
                list.put(province.getFL(), mapBeans);
            }
        }
        return list;
    }
    /**
     * Searches each province's city list in order, skips provinces whose list is null, and returns
     * the first city whose CN equals cn, or null. cn must be non-null because equals is called on
     * it.
     */
    public  AreaCityBean getCityByCn(String cn){
        for(AreaProvinceBean province : mAreaPackBean.getAreaLists()){
            if(province.getCL() == null){
                continue;
            }
            for(AreaCityBean bean : province.getCL()){
                if(cn.equals(bean.getCN())){
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public int getSectionCount(int level) {
        int sectionCount = 0;
        // Level 0 has one section per mSectionDatas entry, levels 1 and 2 have one section each,
        // and any other level has none.
        switch (level) {
            case 0:
                sectionCount = mSectionDatas.size();
                break;
            case 1:
                sectionCount = 1;
                break;
            case 2:
                sectionCount = 1;
                break;
        }
        return sectionCount;
    }

    @Override
    public int getCount(int level, int section) {
        int count = 0;
        switch (level) {
            case 0:
                // The records section always reports one row, because all recent cities share a
                // single button row.
                if ("最近浏览".equals(mSectionDatas.get(section))) {
                    count = 1;
                } else {
                    // For other sections the count is the size of that section's list; for
                    // example, a province group with 4 entries reports 4.
                    count = mDatas.get(mSectionDatas.get(section)).size();
                }
                break;
            case 1:
                if (mDatasSecond != null) {
                    if (mDatasSecond instanceof AreaCityBean[]) {
                        AreaCityBean[] cityBeans = (AreaCityBean[]) mDatasSecond;
                        count = cityBeans.length;
                    } else if (mDatasSecond instanceof AreaProvinceBean[]) {
                        AreaProvinceBean[] provinceBeans = (AreaProvinceBean[]) mDatasSecond;
                        count = provinceBeans.length;
                    }
                }
                break;
            case 2:
                if (mDatasThree != null) {
                    if (mDatasThree instanceof AreaCityBean[]) {
                        AreaCityBean[] cityBeans = (AreaCityBean[]) mDatasThree;
                        count = cityBeans.length;
                    }
                }
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int level, int section, int position) {
        Object object= null;
        switch (level) {
            case 0:
                // Out-of-range section or position values return null instead of throwing. The
                // records section always yields null here because its list is empty.
                if (mSectionDatas != null && mSectionDatas.size() > section && mDatas != null && mDatas.get(mSectionDatas.get(section)) != null && mDatas.get(mSectionDatas.get(section)).size() > position)
                    object = mDatas.get(mSectionDatas.get(section)).get(position);
                break;
            case 1:
                if (mDatasSecond instanceof AreaCityBean[]) {
                    AreaCityBean[] cityBeans = (AreaCityBean[]) mDatasSecond;
                    if (cityBeans.length > position)
                        object = cityBeans[position];
                } else if (mDatasSecond instanceof AreaProvinceBean[]) {
                    AreaProvinceBean[] provinceBeans = (AreaProvinceBean[]) mDatasSecond;
                    if (provinceBeans.length > position)
                        object = provinceBeans[position];
                }
                break;
            case 2:
                if (mDatasThree instanceof AreaCityBean[]) {
                    AreaCityBean[] cityBeans = (AreaCityBean[]) mDatasThree;
                    if (cityBeans.length > position)
                        object = cityBeans[position];
                }
                break;
            default:
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int level, int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getItemView(int level, int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.new_selectcity_row_view, null);
            holder = new ViewHolder();
            holder.mRlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.mLlItemRecord = (LinearLayout) convertView.findViewById(R.id.ll_item_record);
            holder.mTvItem = (TextView) convertView.findViewById(R.id.tv_item);
            holder.mVLine = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The records row hides the normal item and shows the button strip. All buttons are first
        // made INVISIBLE, which keeps their space, and then one is shown per record. With 3
        // buttons and 5 records, only the first 3 records appear.
        if (level == 0 && "最近浏览".equals(mSectionDatas.get(section))) {
            holder.mRlItem.setVisibility(View.GONE);
            holder.mLlItemRecord.setVisibility(View.VISIBLE);
            TextView[] views = new TextView[holder.mLlItemRecord.getChildCount()];
            for (int i = 0; i < holder.mLlItemRecord.getChildCount(); i++) {
                views[i] = (TextView) holder.mLlItemRecord.getChildAt(i);
                views[i].setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < mRecords.size(); i++) {
                SelectCityBean cityBean = mRecords.get(i);
                if (views.length > i){
                    views[i].setVisibility(View.VISIBLE);
                    views[i].setText(cityBean.getTitle());
                    // Each button carries its SelectCityBean as a tag, so recordListener can pass
                    // it on without looking up the index.
                    views[i].setOnClickListener(recordListener);
                    views[i].setTag(cityBean);
                }
            }
        }else {
            holder.mRlItem.setVisibility(View.VISIBLE);
            holder.mLlItemRecord.setVisibility(View.GONE);
            if (level == 0){
                // The divider is hidden on the last row of a section; for example, in a section of
                // 4 rows, position 3 gives 4 == 3 + 1.
                if (mDatas.get(mSectionDatas.get(section)).size() == position + 1){
                    holder.mVLine.setVisibility(View.GONE);
                }else{
                    holder.mVLine.setVisibility(View.VISIBLE);
                }
                // The icon and padding are reset in the other branch because recycled rows may
                // have shown the location row before.
                if (showLocation && section == 0 && position == 0){    //如果展示了当前位置，需要把定位图标显示出来
                    holder.mTvItem.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.screening_coordinate), null, null, null);
                    holder.mTvItem.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.selectcity_row_location_drawablepadding));
                    holder.mTvItem.setText(mLocationCity);
                }else{
                    holder.mTvItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.mTvItem.setCompoundDrawablePadding(0);
                    holder.mTvItem.setText(mLocationCity);
                }
            }
             // The text set above is replaced by the item's own label when getItem returns one of
             // the types below.
             Object object= getItem(level, section, position);
            if (object instanceof String)
            {
                holder.mTvItem.setText(object.toString());
            }
            else
            if(object instanceof AreaCityBean)
            {
                AreaCityBean city= (AreaCityBean) object;
                holder.mTvItem.setText(city.getCN());
            }
            else
            if(object instanceof AreaHotBean)
            {
                AreaHotBean hotAera= (AreaHotBean) object;
                holder.mTvItem.setText(hotAera.getHN());
            }
            else
            if(object instanceof AreaProvinceBean)
            {
                AreaProvinceBean province=(AreaProvinceBean) object;
                // A province without a city list shows its CN value; a province with one shows its
                // PN value.
                if(province.getCL()==null){
                    holder.mTvItem.setText(province.getCN());
                }else{
                    holder.mTvItem.setText(province.getPN());
                }
            }
        }

        return convertView;
    }

    @Override
    public View getSectionView(int level, int section, View convertView, ViewGroup parent) {
        View mSectionView;
        switch (level) {
            case 0:
                // A new header view is inflated on every call at level 0, showing the section's
                // map key. Other levels get an empty View.
                mSectionView = View.inflate(mContext, R.layout.new_selectcity_row_section_view, null);
                TextView tv = (TextView) mSectionView.findViewById(R.id.row_title);
                tv.setText(mSectionDatas.get(section));
                break;
            case 1:
                mSectionView = new View(mContext);
                break;
            case 2:
                mSectionView = new View(mContext);
                break;
            default:
                mSectionView = new View(mContext);
                break;
        }
        return mSectionView;
    }

    @Override
    public View getHeaderView(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    @Override
    public View getTopView(final int level, final MutableListView listView, MutableListChildView childView) {
        View mRootTopView = View.inflate(childView.getContext(), R.layout.new_filter_titlebar, null);
        TitleBar titleBar = (TitleBar) mRootTopView.findViewById(R.id.titlebar);
        switch (level) {
            case 0:
                titleBar.setTitleText(mTitles[0]);
                titleBar.setBackVisibility(View.GONE);
                break;
            case 1:
                // Level 1 shows the province title when it holds provinces and the city title
                // otherwise.
                if (mDatasSecond instanceof AreaProvinceBean[])
                    titleBar.setTitleText(mTitles[0]);
                else
                    titleBar.setTitleText(mTitles[1]);
                titleBar.setBackVisibility(View.VISIBLE);
                break;
            case 2:
                titleBar.setTitleText(mTitles[1]);
                titleBar.setBackVisibility(View.VISIBLE);
                break;
        }
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from level 1 also rebuilds level-0 data. This picks up records saved
                // since the list was first built, including a records section that did not exist
                // before.
                listView.popChildView(true);
                if (level == 1){
                    initData();
                    listView.getChildViewAt(0).getListAdapter().notifyDataSetChanged();
                }
            }
        });
        return mRootTopView;
    }

    @Override
    public IndexBar getIndexBar(int level, MutableListView listView, final MutableListChildView childView) {
        IndexBar indexBar = null;
        switch (level) {
            case 0:
                indexBar = new IndexBar(childView.getContext());
                int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.indexbar_padding_top);
                int paddingbottom = mContext.getResources().getDimensionPixelSize(R.dimen.indexbar_padding_bottom);
                indexBar.setPadding(0, paddingTop, 0, paddingbottom);
                indexBar.setTitleColor(mContext.getResources().getColor(R.color.aColorGray3));
                indexBar.setTitleSize(mContext.getResources().getDimension(R.dimen.a_font_normal));
                int selectCount = mSectionDatas.size();
                String[] titles = new String[selectCount];
                for (int i = 0; i < selectCount; i++) {
                    // Index labels use the first character of each section title, with fixed
                    // single characters for the records and location sections. The array keeps
                    // mSectionDatas order, so a tapped index equals the section index.
                    if ("最近浏览".equals(mSectionDatas.get(i)))
                        titles[i] = "近";
                    else if ("当前位置".equals(mSectionDatas.get(i)))
                        titles[i] = "定";
                    else
                        titles[i] = mSectionDatas.get(i).substring(0, 1);
                }
                indexBar.setTitles(titles);
                indexBar.setOnIndexClickListener(new IndexBar.OnIndexClickListener() {
                    @Override
                    public void onIndexClick(int index, String title) {
                        SectionListAdapter adapter = childView.getListAdapter();
                        SectionListView listView = childView.getListView();
                        // Converts the tapped section index into a flat list position and scrolls
                        // level 0 there.
                        listView.setSelection(adapter.getPositionForSection(index));
                    }
                });
                break;
            case 1:
                // Levels 1 and 2 get no index bar.
                break;
            case 2:
                break;
        }
        return indexBar;
    }

    @Override
    public View getBottomView(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    @Override
    public void onShowChildView(int level, MutableListChildView childView) {

    }

    @Override
    public void onCloseChildView(int level, MutableListChildView childView) {

    }


    private static class ViewHolder {
        public RelativeLayout mRlItem;
        public LinearLayout mLlItemRecord;
        public TextView mTvItem;
        public View mVLine;
    }


    public LinkedHashMap<String, ArrayList<Object>> getDatas() {
        return mDatas;
    }

    public ArrayList<String> getSectionDatas() {
        return mSectionDatas;
    }

    public Object getDatasThree() {
        return mDatasThree;
    }

    public void setDatasThree(Object mDatasThree) {
        this.mDatasThree = mDatasThree;
    }

    public Object getDatasSecond() {
        return mDatasSecond;
    }

    public void setDatasSecond(Object mDatasSecond) {
        this.mDatasSecond = mDatasSecond;
    }

    /**
     * Re-putting the existing location key replaces its row in place without moving the section.
     * The first child view must already exist, since it is notified right away.
     */
    public void setLocationCity(String mLocationCity) {
        this.mLocationCity = mLocationCity;
        ArrayList<Object> locationMapBean = new ArrayList<Object>();
        locationMapBean.add(mLocationCity);
        mDatas.put("当前位置", locationMapBean);
        this.getMutableListView().getChildViewAt(0).getListAdapter().notifyDataSetChanged();
    }

    public String getLocationCity() {
        return mLocationCity;
    }

    private View.OnClickListener recordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with a SelectCityBean by getItemView are forwarded, and only when
            // a callback is set.
            if (reacodCallbacksListener != null && v.getTag() instanceof SelectCityBean) {
                reacodCallbacksListener.finish((SelectCityBean) v.getTag());
            }
        }
    };

    private ReacodCallbacksListener reacodCallbacksListener;
    public void setReacodCallbacksListener(ReacodCallbacksListener reacodCallbacksListener) {
        this.reacodCallbacksListener = reacodCallbacksListener;
    }

    /**
     * Called with the tapped recent-city bean.
     */
    public interface ReacodCallbacksListener {
        void finish(SelectCityBean cityBean);
    }

    @Override
    public int getLevelCount() {
        return this.mLevelCount;
    }

    /**
     * Changes how many levels getLevelCount reports; it does not touch the level-1 or level-2
     * data.
     */
    public void setLeveCount(int levelCount){
        this.mLevelCount = levelCount;
    }

}
