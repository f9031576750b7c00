/*
 * Shows a multi-level province, city and county picker, either as a dialog or inside
 * SelectCityActivity, and reports the chosen area. The Builder's flags decide which groups the
 * home page holds (current location, recent records, hot areas, provinces grouped by first letter)
 * and how deep the drill-down goes. Taps on list items reach nextPage, which fills the shared
 * mSelectCityBean one level at a time. At each level it either pushes the next page into the
 * adapter or, at the configured level, hands the bean to saveRecord. saveRecord stores history,
 * calls the Builder's listener, and closes the dialog or finishes the activity with a result,
 * while the location row is updated through setLocationCity by a listener registered in onCreate.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.LocationPoi;
import com.melrilio.ucdealer.util.LocationUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCityFragment extends DialogFragment {
    /**
     * Used as the single group key of every drill-down page that nextPage stores in the adapter.
     */
    public static final String GROUP_TITLE_HIDE = "隐藏分组标题";
    /**
     * These texts double as the location row's state: getLocationCity returns them and callers
     * compare strings, and the click handler compares against equal literals, so the text must
     * stay identical in both places.
     */
    private final String LOCATION_FAIL = "定位失败，点击重试";
    private final String LOCATION_LOADING = "定位中...";
    /**
     * Index of the page currently shown, 0 being the home page; nextPage increments it per
     * drill-down and item clicks reset it to the tapped level.
     */
    private int mPageIndex = 0;
    private MutableListView mSelectCityMLV;
    private SearchView mSearchView;
    private Builder mSelectCityBuilder;
    private SelectCityAdapter mSelectCityAdapter;
    /**
     * Selection under construction, filled field by field as the user drills down, and the object
     * handed to saveRecord.
     */
    private SelectCityBean mSelectCityBean;
    /**
     * Last hot area tapped; nextPage copies its id and name onto a province picked from a page
     * deeper than the home page.
     */
    private HotAreaBean mHotAreaBean;
    /**
     * A search hit already carries every level, so it is copied into a fresh bean and the pick
     * ends at once without drilling down.
     */
    private SearchView.OnItemClickListener mSearchViewOnItemClickListener = new SearchView.OnItemClickListener() {
        @Override
        public void onItemClicked(SearchBean searchBean) {
            SelectCityBean selectCityBean = new SelectCityBean();
            selectCityBean.setPI(searchBean.getPI());
            selectCityBean.setPN(searchBean.getPN());
            selectCityBean.setCI(searchBean.getCI());
            selectCityBean.setCN(searchBean.getCN());
            selectCityBean.setCountyId(searchBean.getCountyId());
            selectCityBean.setCountyName(searchBean.getCountyName());
            selectCityBean.setIsMunicipalities(searchBean.getIsMunicipalities());
            saveRecord(selectCityBean);
        }
    };
    /**
     * Routes list taps: the current-location group acts on the location row's state, and any other
     * item drills down through nextPage.
     */
    private MutableListView.OnMutableItemClickListener onMutableItemClickListener = new MutableListView.OnMutableItemClickListener() {
        @Override
        public void onItemClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section, int position, long id) {
            // Rewinding to the tapped level makes nextPage put the next page right after it, so a
            // tap on an earlier page restarts from there.
            mPageIndex = level;
            if ("当前位置".equals(mSelectCityAdapter.getGroupTitle(level, section))) {
                // The row's text is the failure message, the loading message or a located city
                // name.
                String location = getLocationCity();
                if ("定位失败，点击重试".equals(location)) {
                    openLocation();
                } else if ("定位中...".equals(location)) {
                    Toast.makeText(getActivity(), "定位中...", Toast.LENGTH_LONG).show();
                } else {
                    // A recognised city name ends the pick at city level; an unknown name turns
                    // the row into the failure text so the next tap retries location.
                    CityBean loactionCityBean = CityModel.getCityByCn(location);
                    if (loactionCityBean != null) {
                        mSelectCityBean.clear();
                        mSelectCityBean.setPI(loactionCityBean.getPI());
                        mSelectCityBean.setCN(loactionCityBean.getCN());
                        mSelectCityBean.setCI(loactionCityBean.getCI());
                        mSelectCityBean.setIsMunicipalities(loactionCityBean.getIsMunicipalities());
                        saveRecord(mSelectCityBean);
                    } else {
                        setLocationCity("定位失败，点击重试");
                    }
                }
            } else {
                Object mDataChilds = mSelectCityAdapter.getItem(level, section, position);
                nextPage(mDataChilds);
            }

        }

        @Override
        public boolean onItemLongClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section, int position, long id) {
            // Returning false leaves long-presses unconsumed.
            return false;
        }

        @Override
        public void onSectionClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section, long id) {
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SelectCityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only registers the listener; location actually starts later in openLocation once
        // permission is granted.
        LocationUtil.getInstance().init(getActivity(), bdLocationListener);
        mPageIndex = 0;
        // These guards keep a Builder set through setSelectCityBuilder before onCreate; otherwise
        // the defaults are used.
        if (mSelectCityBean == null) {
            mSelectCityBean = new SelectCityBean();
        }
        if (mSelectCityBuilder == null) {
            mSelectCityBuilder = new Builder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before the dialog's content is set, which is why
            // it is done here.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.frament_cityselect, null);
        mSelectCityMLV = (MutableListView) root.findViewById(R.id.listview_cityselect);
        mSearchView = (SearchView) root.findViewById(R.id.searchview);
        mSearchView.setOnItemClickListener(mSearchViewOnItemClickListener);

        mSelectCityMLV.setOnMutableItemClickListener(onMutableItemClickListener);
        mSelectCityAdapter = new SelectCityAdapter(getActivity());

        // The home page is built from the Builder's flags and stored at index 0, the value
        // onCreate just set.
        mSelectCityAdapter.setPageData(mPageIndex, getHomePageDatas());
        mSelectCityAdapter.setTopViewSetting("选择省", mSelectCityBuilder.isShowSearchBar(), false);
        mSelectCityAdapter.setSelectCityBean(mSelectCityBuilder.getSelectCity());
        mSelectCityAdapter.setOnRecordItmeClickListener(new SelectCityAdapter.OnRecordItemClickListener() {
            @Override
            public void onItemClick(SelectCityBean cityBean) {
                // A recent record is already a complete selection, so it is finished directly.
                mSelectCityBean = cityBean;
                saveRecord(mSelectCityBean);
                mSelectCityAdapter.refresh();
            }
        });
        mSelectCityAdapter.setHotAreaItemClickListener(new SelectCityAdapter.HotAreaItemClickListener() {
            @Override
            public void onItemClick(HotAreaBean hotAreaBean) {
                // Hot areas exist only on the home page, so the index is reset before nextPage
                // adds page 1, and the list view is told to push that page.
                mPageIndex = 0;
                nextPage(hotAreaBean);
                mSelectCityMLV.pushChildView(true);
            }
        });
        mSelectCityAdapter.setOnSearchViewClickedListener(new SelectCityAdapter.OnSearchViewClickedListener() {
            @Override
            public void onClick(View view) {
                mSearchView.show(view, mSelectCityMLV);
            }
        });

        mSelectCityMLV.setMutableListAdapter(mSelectCityAdapter);
        // Location starts automatically only while the row still shows the loading text, that is,
        // before any result or failure has replaced it.
        if (mSelectCityBuilder.isShowLocation() && LOCATION_LOADING.equals(getLocationCity())) {
            openLocation();
        }
        return root;
    }

    /**
     * Asks for the location permission; when granted it starts the locator and resets the row to
     * the loading text, so a retry after failure shows progress. Denial only shows a toast and
     * leaves the row unchanged.
     */
    private void openLocation() {
        PermissionsCheckerUtil.requestLocationPermission(this, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                LocationUtil.getInstance().start();
                setLocationCity(LOCATION_LOADING);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(getActivity(), "禁止定位权限后我们将无法正常获得您的位置信息！", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Description:获取首页数据
     * PI:省ID
     * PN:省名称
     * CI:市ID
     * CN:市名称
     * FL:首字母（分组标题）
     * HI:热门地区ID
     * HN:热门地区名称
     */
    private LinkedHashMap<String, List<? extends Object>> getHomePageDatas() {
        // LinkedHashMap keeps insertion order, so groups appear as location, recent, hot areas,
        // then letter groups in the order their letters first occur; a null or empty record or
        // hot-area list adds no group.
        LinkedHashMap<String, List<? extends Object>> datas = new LinkedHashMap<String, List<? extends Object>>();
        if (mSelectCityBuilder.isShowLocation()) { //定位
            List<Object> locationMapBean = new ArrayList<Object>();
            // The row starts as the loading text, which is the value onCreateView checks before
            // starting location.
            locationMapBean.add(LOCATION_LOADING);
            datas.put("当前位置", locationMapBean);
        }

        if (mSelectCityBuilder.isShowRecords) { //最近浏览
            List<SelectCityBean> records = CityModel.getBrowsingHistory();
            if (records != null && !records.isEmpty()) {
                datas.put("最近浏览", records);
            }
        }

        if (mSelectCityBuilder.isShowHotArea()) {//热门地区
            List<HotAreaBean> hotAreas = CityModel.getAllHotAreas();
            if (hotAreas != null && !hotAreas.isEmpty()) {
                datas.put("热门地区", hotAreas);
            }
        }

        // Provinces are gathered by FL in a separate map so each letter forms one group; e.g. FL
        // values A, B, A give A with the first and third province and B with the second.
        List<ProvinceBean> provinceBeanList = getProvinceBeans();
        if (provinceBeanList != null) {
            LinkedHashMap<String, List<? extends Object>> list = new LinkedHashMap<String, List<? extends Object>>();
            for (ProvinceBean province : provinceBeanList) {
                if (list.containsKey(province.getFL())) {
                    List<Object> mapBeans = (List<Object>) list.get(province.getFL());
                    mapBeans.add(province);
                    list.put(province.getFL(), mapBeans);
                } else {
                    List<Object> mapBeans = new ArrayList<Object>();
                    mapBeans.add(province);
                    list.put(province.getFL(), mapBeans);
                }
            }
            // Letter groups are appended after the fixed groups.
            datas.putAll(list);
        }
        return datas;
    }

    /**
     * Handles a fix by stopping the locator and writing the city into the location row with a
     * trailing 市 removed, e.g. X市 becomes X; a null city sets the failure text, which the click
     * handler treats as a retry.
     */
    BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationPoi baiduPoi = LocationUtil.getInstance().convertLocation2Bean(location);
            LocationUtil.getInstance().stop();
            Log.e("hcp", "完成定位:" + baiduPoi.toString());
            baiduPoi.getProvince();
            String mCity = baiduPoi.getCity();
            baiduPoi.getDistrict();
            if (mCity != null) {
                if (mCity.endsWith("市")) {
                    mCity = mCity.substring(0, mCity.length() - 1);
                }
                setLocationCity(mCity);
            } else {
                setLocationCity("定位失败，点击重试");
            }
        }
    };

    /**
     * Description: 设置当前城市位置
     *
     * @param cityName 城市名称
     */
    private void setLocationCity(String cityName) {
        // Walks every page and, for each page holding a 当前位置 group, replaces that list's contents
        // with the one name and refreshes that page; the list is changed in place, so the adapter
        // keeps the same list object. Without such a group nothing changes.
        Iterator iterator;
        Map<Integer, LinkedHashMap<String, List<? extends Object>>> pageDatas = mSelectCityAdapter.getPagedatas();
        if (pageDatas != null) {
            iterator = pageDatas.keySet().iterator();
            while (iterator.hasNext()) {
                int key = (int) iterator.next();
                if (pageDatas.get(key).containsKey("当前位置")) {
                    List<Object> locations = (List<Object>) pageDatas.get(key).get("当前位置");
                    if (locations != null) {
                        locations.clear();
                        locations.add(cityName);
                        mSelectCityAdapter.notifyDataSetChanged(key);
                    }
                }
            }
        }
    }

    /**
     * Description: 获取当前城市位置
     */
    private String getLocationCity() {
        // Returns the first item, as text, of the first 当前位置 group found across pages; null when
        // no page has that group or the group is empty.
        Iterator iterator;
        Map<Integer, LinkedHashMap<String, List<? extends Object>>> pageDatas = mSelectCityAdapter.getPagedatas();
        if (pageDatas != null) {
            iterator = pageDatas.keySet().iterator();
            while (iterator.hasNext()) {
                int key = (int) iterator.next();
                if (pageDatas.get(key).containsKey("当前位置")) {
                    List<Object> locations = (List<Object>) pageDatas.get(key).get("当前位置");
                    if (locations != null && locations.size() > 0) {
                        return locations.get(0).toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Description:页面跳转，根据点击的数据进入下一级页面或完成选择
     *
     * @param dataChilds
     */
    private void nextPage(Object dataChilds) {
        // Each branch records the tapped level in mSelectCityBean, then either sets finish or
        // loads the next level's list; for an unknown type or a null list from CityModel nothing
        // visible happens.
        boolean finish = false;
        List<? extends Object> nextPageData = null;
        // A plain string item ends the pick with city id 0 and the string as city name.
        if (dataChilds instanceof String) { //字符串项，直接完成选择
            mSelectCityBean.setCI(0);
            mSelectCityBean.setCN(String.valueOf(dataChilds));
            finish = true;
        } else if (dataChilds instanceof HotAreaBean) { //热门地区(跳到省级)
            HotAreaBean hotAreaBean = (HotAreaBean) dataChilds;
            mHotAreaBean = hotAreaBean;
            mSelectCityBean.setHN(hotAreaBean.getHN());
            mSelectCityBean.setHI(hotAreaBean.getHI());
            /**return 省级数据*/
            nextPageData = CityModel.getProvincesByHotAreasId(mSelectCityBuilder.isShowUnlimited(), mSelectCityBean.getHI());
            mSelectCityAdapter.setTopViewSetting("选择省、市", false, true);
        } else if (dataChilds instanceof ProvinceBean) {//省级(跳到市级)
            ProvinceBean provinceBean = (ProvinceBean) dataChilds;
            // A province starts a new pick; the hot area is kept only when tapped from its page.
            mSelectCityBean.clear();
            if (mPageIndex > 0 && mHotAreaBean != null) {
                mSelectCityBean.setHN(mHotAreaBean.getHN());
                mSelectCityBean.setHI(mHotAreaBean.getHI());
            }
            mSelectCityBean.setPN(provinceBean.getPN());
            mSelectCityBean.setPI(provinceBean.getPI());
            mSelectCityBean.setIsMunicipalities(provinceBean.getIsMunicipalities());
            // The pick stops at province when the Builder's level is PROVINCE or the province id
            // is 0.
            if (mSelectCityBuilder.getAreaLevel() == Builder.PROVINCE || provinceBean.getPI() == 0) {
                finish = true;
            } else if (provinceBean.getPI() == 110000 || provinceBean.getPI() == 120000 ||
                    provinceBean.getPI() == 310000 || provinceBean.getPI() == 500000) { //跳过二级菜单，往下直接显示区县信息
                // For these four province ids the city level is skipped: the city id comes from
                // CityModel.getMunicipalityId and the city name repeats the province name, then
                // the pick ends at city level or goes straight to counties.
                long municipalityId = CityModel.getMunicipalityId(mSelectCityBean.getPI());
                mSelectCityBean.setCI(municipalityId);
                mSelectCityBean.setCN(provinceBean.getPN());
                if (mSelectCityBuilder.getAreaLevel() == Builder.CITY) {
                    finish = true;
                } else {
                    /**return 区县级数据*/
                    nextPageData = CityModel.getCountysByCityId(mSelectCityBuilder.isShowUnlimited(), municipalityId);
                    mSelectCityAdapter.setTopViewSetting("选择区、县", false, true);
                }
            } else {
                /**return 市级数据*/
                nextPageData = CityModel.getCitiesByProvinceId(mSelectCityBuilder.isShowUnlimited(), mSelectCityBean.getPI());
                mSelectCityAdapter.setTopViewSetting("选择市", false, true);
            }
        } else if (dataChilds instanceof CityBean) {//市级（跳到区县级）
            CityBean cityBean = (CityBean) dataChilds;
            mSelectCityBean.setCN(cityBean.getCN());
            mSelectCityBean.setCI(cityBean.getCI());
            mSelectCityBean.setIsMunicipalities(cityBean.getIsMunicipalities());
            // A city id of 0 ends the pick at city level just as the CITY setting does.
            if (mSelectCityBuilder.getAreaLevel() == Builder.CITY || cityBean.getCI() == 0) {
                finish = true;
            } else {
                /**return 区县级数据*/
                nextPageData = CityModel.getCountysByCityId(mSelectCityBuilder.isShowUnlimited(), mSelectCityBean.getCI());
                mSelectCityAdapter.setTopViewSetting("选择区、县", false, true);
            }
        } else if (dataChilds instanceof CountyBean) {//区县级
            // County is the deepest level, so this branch always finishes.
            CountyBean countyBean = (CountyBean) dataChilds;
            mSelectCityBean.setCountyName(countyBean.getCountyName());
            mSelectCityBean.setCountyId(countyBean.getCountyId());
            mSelectCityBean.setIsMunicipalities(countyBean.getIsMunicipalities());
            finish = true;
        }
        if (finish) {
            saveRecord(mSelectCityBean);
        } else if (nextPageData != null) {
            // Advance, grow the adapter's level count to index plus one and store the list as one
            // untitled group; e.g. a province tap on page 0 creates page 1 with a level count of
            // 2.
            mPageIndex++;
            mSelectCityAdapter.setLeveCount(mPageIndex + 1);
            mSelectCityAdapter.setPageData(mPageIndex, GROUP_TITLE_HIDE, (List) nextPageData);
        }
    }

    /**
     * Ends a pick: history is saved only when records are shown, the listener runs if set, then a
     * dialog is dismissed or, inside SelectCityActivity, the bean goes back as the selectCity
     * extra with RESULT_OK; any other host gets only history and the listener.
     */
    private void saveRecord(SelectCityBean selectCityBean) {
        if (mSelectCityBuilder.isShowRecords()) { //是否保存浏览记录
            CityModel.saveBrowsingHistory(selectCityBean);
        }
        if (mSelectCityBuilder.getSelectCallbacksListener() != null) {
            mSelectCityBuilder.getSelectCallbacksListener().finish(selectCityBean);
        }
        if (getShowsDialog()) {
            dismiss();
        } else {
            if (getActivity() instanceof SelectCityActivity) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("selectCity", selectCityBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Must be called before the view is created, since onCreateView reads the Builder to build the
     * home page; a null builder keeps the current one.
     */
    public void setSelectCityBuilder(Builder builder) {
        if (builder != null)
            mSelectCityBuilder = builder;
    }

    /**
     * Description:获取省列表，需要时在首位加入不限
     */
    private List<ProvinceBean> getProvinceBeans() {
        // With unlimited on, CityModel.getCountry is inserted at the front, so it becomes the
        // first entry of its letter group.
        List<ProvinceBean> provinceBeanList = CityModel.getAllProvinces();
        if (mSelectCityBuilder.isShowUnlimited()) {
            ProvinceBean country = CityModel.getCountry();
            provinceBeanList.add(0, country);
        }

        return provinceBeanList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serializable so that it can travel inside a serialized Builder; finish receives the
     * completed bean from saveRecord.
     */
    public interface SelectCityCallbacksListener extends Serializable {
        void finish(SelectCityBean selectCityBean);

        void onBack();
    }

    /**
     * Configuration passed as an Intent extra or through setSelectCityBuilder; defaults show every
     * group, include unlimited entries and drill down to county, and being Serializable it carries
     * the last selection and listener with it.
     */
    public static class Builder implements Serializable {
        public static final String KEY_SELECT_CITY = "selectCity";
        /**
         * nextPage compares these against getAreaLevel to decide where a pick stops; only equality
         * with the stored level matters.
         */
        public static final int PROVINCE = 2311527;
        public static final int CITY = 2311528;
        public static final int COUNTY = 2311529;
        private boolean isShowUnlimited = true;
        private boolean isShowLocation = true;
        private boolean isShowRecords = true;
        private boolean isShowHotArea = true;
        private boolean isShowSearchBar = true;
        private int mAreaLevel = COUNTY;
        private SelectCityBean mLastSelectCityBean;
        private SelectCityCallbacksListener selectCallbacksListener;

        public Builder setAreaLevel(int areaLevel) {
            this.mAreaLevel = areaLevel;
            return this;
        }

        public int getAreaLevel() {
            return mAreaLevel;
        }

        /**
         * Description: 是否要显示热门地区
         *
         * @param isShowHotArea true=显示（默认）
         */
        public Builder setShowHotArea(boolean isShowHotArea) {
            this.isShowHotArea = isShowHotArea;
            return this;
        }


        /**
         * Description: 是否要显示热门地区
         */
        public boolean isShowHotArea() {
            return this.isShowHotArea;
        }

        /**
         * Description: 是否要显示不限
         *
         * @param isShowUnlimited true=显示（默认）
         */
        public Builder setShowUnlimited(boolean isShowUnlimited) {
            this.isShowUnlimited = isShowUnlimited;
            return this;
        }

        /**
         * Description: 是否显示不限
         */
        public boolean isShowUnlimited() {
            return this.isShowUnlimited;
        }

        /**
         * Description: 是否要显示定位城市
         *
         * @param isShowLocation true=显示（默认）
         */
        public Builder setShowLocation(boolean isShowLocation) {
            this.isShowLocation = isShowLocation;
            return this;
        }

        /**
         * Description: 是否要显示定位城市
         */
        public boolean isShowLocation() {
            return this.isShowLocation;
        }

        /**
         * Description: 是否要显示最近浏览城市
         *
         * @param isShowRecords true=显示（默认）
         */
        public Builder setShowRecords(boolean isShowRecords) {
            this.isShowRecords = isShowRecords;
            return this;
        }

        /**
         * Description: 是否要显示最近浏览城市
         */
        public boolean isShowRecords() {
            return this.isShowRecords;
        }


        /**
         * Description: 是否要显示SearchBar  true=显示（默认） false=不显示
         */
        public Builder setShowSearchBar(boolean isShowSearchBar) {
            this.isShowSearchBar = isShowSearchBar;
            return this;
        }

        /**
         * Description: 是否要显示SearchBar
         */
        public boolean isShowSearchBar() {
            return this.isShowSearchBar;
        }

        /**
         * Description: 设置选中SelectCityBean
         */
        public Builder setSelectCity(SelectCityBean selectCity) {
            // A null selection keeps the earlier one, so this setter cannot clear it.
            if (selectCity != null)
                this.mLastSelectCityBean = selectCity;
            return this;
        }

        /**
         * Handed to the adapter in onCreateView as the preselected city.
         */
        public SelectCityBean getSelectCity() {
            return this.mLastSelectCityBean;
        }

        public Builder setSelectCityCallbacksListener(SelectCityCallbacksListener selectCityCallbacksListener) {
            this.selectCallbacksListener = selectCityCallbacksListener;
            return this;
        }

        public SelectCityCallbacksListener getSelectCallbacksListener() {
            return selectCallbacksListener;
        }


    }
}
