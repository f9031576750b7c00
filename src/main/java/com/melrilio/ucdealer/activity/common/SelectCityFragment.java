/*
 * Runs a city picker as a fragment. It builds a MutableListView with up to three columns, fed by a
 * SelectCityAdapter, and turns taps into values on one shared SelectCityBean. Each finished pick
 * goes through saveRecord. That method stores up to three recent picks in SharedPreferences and
 * hands the bean to the callback listener, or returns it as the activity result and finishes the
 * activity. Location fixes come in through bdLocationListener, and the adapter's location text
 * doubles as the locating state. onCreate must run before onCreateView, and the setShow* setters
 * only count if called before onCreateView.
 */
package com.melrilio.ucdealer.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.AreaListData;
import com.melrilio.ucdealer.adapter.SelectCityAdapter;
import com.melrilio.ucdealer.bean.AreaCityBean;
import com.melrilio.ucdealer.bean.AreaHotBean;
import com.melrilio.ucdealer.bean.AreaProvinceBean;
import com.melrilio.ucdealer.bean.LocationPoi;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.util.LocationUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择默认展界面
 */
public class SelectCityFragment extends BaseFragment {
    /**
     * 地区选择时是否显示不限,key
     */
    public static final String IS_SHOW_UNLIMITED = "isShowUnlimited";
    /**
     * 地区选择时返回选择的城市信息,key
     */
    public static final String KEY_SELECT_CITY = "selectCity";
    private Source mSoure;
    private MutableListView mSelectCityMLV;
    private SelectCityAdapter mSelectCityAdapter;
    /**
     * Built up across column taps and cleared on every first-column tap. The same instance is
     * passed to saveRecord, so the listener or the result intent gets this object.
     */
    private SelectCityBean mSelectCityBean;
    /**
     * Set in onCreate; saveRecord reads and writes history through it.
     */
    private SharedPreferences mSharedPreferences = null;
    /**
     * 是否显示不限定条件
     */
    private boolean isShowUnlimited = true;
    /**
     * 是否显示定位
     */
    private boolean isShowLocation = true;
    /**
     * 是否显示搜索历史
     */
    private boolean isShowRecords = true;
    /**
     * When null, saveRecord ends the picker by setting RESULT_OK with the bean and finishing the
     * host activity.
     */
    private SelectCityCallbacksListener selectCallbacksListener;

    public void setSoure(Source soure) {
        this.mSoure = soure;
    }

    private MutableListView.OnMutableItemClickListener onMutableItemClickListener = new MutableListView.OnMutableItemClickListener() {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onItemClick(MutableListView listview,
                                AdapterView<?> parent, View view, int levelCount,
                                int sectionPosition, int position, long id) {
            SelectCityAdapter adapter = (SelectCityAdapter) mSelectCityMLV
                    .getMutableListAdapter();
            // levelCount tells which column was tapped: 0 the first column, 1 the second, 2 the
            // third.
            switch (levelCount) {
                case 0:
                    // A first-column tap starts a new pick, so the bean is cleared and the adapter
                    // drops back to one column. Only branches that open a deeper column raise the
                    // level again.
                    mSelectCityBean.clear();
                    adapter.setLeveCount(1);
                    // When location is shown, the first row of the first section is the location
                    // row rather than area data.
                    if (adapter.showLocation && sectionPosition == 0
                            && position == 0) {// 定位处理
                        onMutableItemLocation(adapter);
                    } else {// 普通数据处理
                        try {
                            // getDatas is keyed by the section key from getSectionDatas, and
                            // position indexes that section's raw list. Any exception is only
                            // printed, leaving the bean cleared and one column showing.
                            Object mDataChilds = ((ArrayList) adapter.getDatas()
                                    .get(adapter.getSectionDatas()
                                            .get(sectionPosition))).get(position);
                            onMutableItemLevelOne(adapter, mDataChilds, position);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Refreshed after the branch so the level and column data it set are redrawn
                    // together.
                    adapter.refresh();
                    break;
                case 1:
                    onMutableItemLevelTwo(adapter, position);
                    break;
                case 2:
                    onMutableItemLevelThree(adapter, position);
                    break;
            }
        }

        @Override
        public void onSectionClick(MutableListView listview,
                                   AdapterView<?> parent, View view, int masterPosition,
                                   int sectionPosition, long id) {
        }

        @Override
        public boolean onItemLongClick(MutableListView listview,
                                       AdapterView<?> parent, View view, int masterPosition,
                                       int sectionPosition, int position, long id) {
            return false;
        }

    };

    /**
     * The adapter calls finish with a ready bean. It replaces the fragment's bean and goes
     * straight to saveRecord, which also delivers the result.
     */
    private SelectCityAdapter.ReacodCallbacksListener reacodCallbacksListener = new SelectCityAdapter.ReacodCallbacksListener() {

        @Override
        public void finish(SelectCityBean bean) {
            mSelectCityBean = bean;
            saveRecord(mSelectCityBean);
            mSelectCityAdapter.refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists; onCreateView decides whether to actually start
        // locating.
        LocationUtil.getInstance().init(getActivity(), bdLocationListener);
        mSharedPreferences = getActivity().getSharedPreferences(
                "SelectCityFragment", Context.MODE_PRIVATE);
        mSelectCityBean = new SelectCityBean();
    }

    @Override
    public void onDestroy() {
        // Stopped here so no fix reaches the listener after the fragment is gone.
        LocationUtil.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSelectCityMLV =
                new MutableListView(getActivity());
        mSelectCityMLV.setOnMutableItemClickListener(onMutableItemClickListener);
        Intent intent = getActivity().getIntent();
        // The intent extra can only switch the unlimited entry off. If setShowUnlimited(false) was
        // called first, the extra is not read at all.
        if (isShowUnlimited) {
            isShowUnlimited = intent.getBooleanExtra(IS_SHOW_UNLIMITED,
                    true);
        }
        mSelectCityAdapter = new SelectCityAdapter(getActivity(),
                isShowUnlimited, isShowLocation, isShowRecords);
        mSelectCityAdapter.setReacodCallbacksListener(reacodCallbacksListener);
        mSelectCityMLV.setMutableListAdapter(mSelectCityAdapter);
        // The adapter's location text is the state marker: only the "locating" text starts
        // location, so any other text shown at this point starts no request.
        if ("定位中...".equals(mSelectCityAdapter.getLocationCity())) {
            LocationUtil.getInstance().start();
        }
        return mSelectCityMLV;
    }

    private void onMutableItemLocation(SelectCityAdapter adapter) {
        // Three states are read from the text: the retry text restarts location, the locating text
        // only shows a toast, and any other text is taken as a city name.
        if ("定位失败，点击重试".equals(adapter.getLocationCity())) {
            LocationUtil.getInstance().start();
            adapter.setLocationCity("定位中...");
        } else if ("定位中...".equals(adapter.getLocationCity())) {
            Toast.makeText(getActivity(), "定位中...", Toast.LENGTH_LONG).show();

        } else {
            // The city name is resolved through AreaListData. A match is saved and clears the
            // second column; no match turns the row back into the retry text.
            AreaCityBean loactionCityBean = AreaListData
                    .getInstance(getActivity()).getCityByCn(
                            adapter.getLocationCity());
            if (loactionCityBean != null) {
                mSelectCityBean.setCN(loactionCityBean.getCN());
                mSelectCityBean.setCI(loactionCityBean.getCI());
                saveRecord(mSelectCityBean);
                adapter.setDatasSecond(null);
            } else {
                adapter.setLocationCity("定位失败，点击重试");
            }
        }
    }

    /**
     * 城市选择结果的回调
     */
    public static interface SelectCityCallbacksListener {
        /**
         * 城市选择完成时的回调
         *
         * @param bean
         *            选择的城市数据
         */
        void finish(SelectCityBean bean);

        void onBack();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onMutableItemLevelOne(SelectCityAdapter adapter,
                                       Object dataChilds, int position) {
        // A plain String row sets CI to 0. saveRecord then skips history, since CI is 0, but still
        // delivers the bean.
        if (dataChilds instanceof String) {
            mSelectCityBean.setCI(0);
            mSelectCityBean.setCN(String.valueOf(dataChilds));
            saveRecord(mSelectCityBean);
        } else if (dataChilds instanceof AreaCityBean) {
            AreaCityBean city = (AreaCityBean) dataChilds;
            mSelectCityBean.setCN(city.getCN());
            mSelectCityBean.setCI(city.getCI());
            saveRecord(mSelectCityBean);
        } else if (dataChilds instanceof AreaHotBean) {
            AreaHotBean hotBean = (AreaHotBean) dataChilds;
            mSelectCityBean.setHN(hotBean.getHN());
            mSelectCityBean.setHI(hotBean.getHI());
            if (hotBean.getHL() != null) {
                adapter.setLeveCount(2);
                if (adapter.showUnlimited) {
                    adapter.setDatasSecond(hotBean.getHL());
                } else {
                    if (hotBean.getHL() != null && hotBean.getHL().length > 0) {
                        // When unlimited entries are hidden, a first child with province id 0 and
                        // city id 0 counts as the unlimited entry and is dropped, e.g. 5 children
                        // give 4.
                        if (hotBean.getHL()[0].getPI() == 0
                                && hotBean.getHL()[0].getCI() == 0) {//过滤不限
                            int secondCount = hotBean.getHL().length;
                            AreaProvinceBean[] datasSecond = new AreaProvinceBean[secondCount - 1];
                            for (int i = 0; i < secondCount - 1; i++) {
                                datasSecond[i] = hotBean.getHL()[i + 1];
                            }
                            adapter.setDatasSecond(datasSecond);
                        } else {
                            adapter.setDatasSecond(hotBean.getHL());
                        }
                    }
                }
            }

        } else if (dataChilds instanceof AreaProvinceBean) {
            AreaProvinceBean provinceBean = (AreaProvinceBean) dataChilds;
            // A province with no CL is picked as is, and one with a single CL child picks that
            // child. One with several children opens them as a second column, dropping a first
            // child whose CI is 0 when unlimited is hidden: 6 children with CI 0 first give 5
            // rows.
            if (provinceBean.getCL() == null) {
                mSelectCityBean.setCN(provinceBean.getCN());
                mSelectCityBean.setCI(provinceBean.getCI());
                saveRecord(mSelectCityBean);
                return;
            } else if (provinceBean.getCL().length == 1) {
                mSelectCityBean.setPN(provinceBean.getPN());
                mSelectCityBean.setPI(provinceBean.getPI());
                mSelectCityBean.setCN(provinceBean.getCL()[0].getCN());
                mSelectCityBean.setCI(provinceBean.getCL()[0].getCI());
                saveRecord(mSelectCityBean);
                return;
            } else {
                mSelectCityBean.setPN(provinceBean.getPN());
                mSelectCityBean.setPI(provinceBean.getPI());
                adapter.setLeveCount(2);
                if (adapter.showUnlimited) {
                    adapter.setDatasSecond(provinceBean.getCL());
                } else {
                    int secondCount = provinceBean.getCL().length;
                    if (provinceBean.getCL()[0].getCI() == 0) {//过滤不限
                        secondCount--;
                        AreaCityBean[] datasSecond = new AreaCityBean[secondCount];
                        for (int i = 0; i < secondCount; i++) {
                            datasSecond[i] = provinceBean.getCL()[i + 1];
                        }
                        adapter.setDatasSecond(datasSecond);
                    } else {
                        adapter.setDatasSecond(provinceBean.getCL());
                    }
                }
            }

        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onMutableItemLevelTwo(SelectCityAdapter adapter, int position) {
        // CN and CI are reset on each second-column tap so values from an earlier tap cannot leak.
        // PN, PI, HN and HI set in the first column are kept.
        mSelectCityBean.setCN(null);
        mSelectCityBean.setCI(0);
        adapter.setLeveCount(2);
        // The second column holds AreaProvinceBean[] when opened from a hot entry and
        // AreaCityBean[] when opened from a province, so the array's runtime type picks the
        // branch.
        if (adapter.getDatasSecond() instanceof AreaProvinceBean[]) {
            AreaProvinceBean[] provinceBeans = (AreaProvinceBean[]) adapter
                    .getDatasSecond();
            // A position past the end of the column is ignored.
            if (provinceBeans.length <= position) {
                return;
            }

            AreaProvinceBean provinceBean = provinceBeans[position];
            // PI and CI both 0 mark the unlimited row. The province is cleared too, so the
            // delivered bean carries only the first-column values and is not stored as history.
            if (provinceBean.getCI() == 0 && provinceBean.getPI() == 0) {
                mSelectCityBean.setCN(null);
                mSelectCityBean.setCI(0);
                mSelectCityBean.setPN(null);
                mSelectCityBean.setPI(0);
                saveRecord(mSelectCityBean);
            } else if (provinceBean.getCL() == null
                    && provinceBean.getCI() != 0) {
                mSelectCityBean.setCN(provinceBean.getCN());
                mSelectCityBean.setCI(provinceBean.getCI());
                saveRecord(mSelectCityBean);
                return;
            } else if (provinceBean.getCL().length == 1) {
                mSelectCityBean.setPN(provinceBean.getPN());
                mSelectCityBean.setPI(provinceBean.getPI());
                mSelectCityBean.setCN(provinceBean.getCL()[0].getCN());
                mSelectCityBean.setCI(provinceBean.getCL()[0].getCI());
                saveRecord(mSelectCityBean);
                return;
            } else {
                mSelectCityBean.setPN(provinceBean.getPN());
                mSelectCityBean.setPI(provinceBean.getPI());
                // Several children open a third column, with the same drop of a leading CI-0 child
                // when unlimited is hidden.
                adapter.setLeveCount(3);
                if (adapter.showUnlimited) {
                    adapter.setDatasThree(provinceBean.getCL());
                } else {
                    if (provinceBean.getCL() != null
                            && provinceBean.getCL().length > 0) {
                        int secondCount = provinceBean.getCL().length;
                        AreaCityBean[] datasThree = null;
                        if (provinceBean.getCL()[0].getCI() == 0) {//过滤不限
                            datasThree = new AreaCityBean[secondCount - 1];
                            for (int i = 0; i < secondCount - 1; i++) {
                                datasThree[i] = provinceBean.getCL()[i + 1];
                            }
                        } else {
                            datasThree = provinceBean.getCL();
                        }
                        adapter.setDatasThree(datasThree);
                    }
                }
            }
            return;
        } else if (adapter.getDatasSecond() instanceof AreaCityBean[]) {
            AreaCityBean[] cityBeans = (AreaCityBean[]) adapter
                    .getDatasSecond();
            if (cityBeans.length <= position) {
                return;
            }
            AreaCityBean city = cityBeans[position];
            mSelectCityBean.setCN(city.getCN());
            mSelectCityBean.setCI(city.getCI());
            saveRecord(mSelectCityBean);
            return;
        }
    }

    @SuppressWarnings("unchecked")
    private void onMutableItemLevelThree(SelectCityAdapter adapter, int position) {
        // CN and CI are cleared first, so tapping an unlimited city (CI 0) delivers only the
        // province set in the second column.
        mSelectCityBean.setCN(null);
        mSelectCityBean.setCI(0);
        adapter.setLeveCount(3);
        if (adapter.getDatasThree() instanceof AreaCityBean[]) {
            AreaCityBean[] cityBeans = (AreaCityBean[]) adapter.getDatasThree();
            if (cityBeans.length <= position) {
                return;
            }
            AreaCityBean city = cityBeans[position];
            if (city.getCI() != 0) {
                mSelectCityBean.setCN(city.getCN());
                mSelectCityBean.setCI(city.getCI());
            }
            saveRecord(mSelectCityBean);
            return;
        }

    }

    /**
     * 保存选择的条件
     */
    private void saveRecord(SelectCityBean selectCityBean) {

        // History is stored only for picks with a nonzero CI and a non-null CN, and only while
        // records are shown. It is one string under "SelectCity_Records", with entries joined by
        // '#'.
        if (selectCityBean != null && selectCityBean.getCI() != 0
                && selectCityBean.getCN() != null && mSelectCityAdapter.showRecords) {
            String findString = mSharedPreferences.getString("SelectCity_Records", "");
            if (TextUtils.isEmpty(findString)) {
                findString = selectCityBean.toJsonString();
            } else {
                findString = SpliceRecord(findString, selectCityBean);
            }
            // commit writes synchronously, so the history is stored before the activity can finish
            // below.
            mSharedPreferences.edit().putString("SelectCity_Records", findString).commit();
        }
        // province为零的查询市数据
        if (selectCityBean.getPI() == 0 && selectCityBean.getCI() != 0) {
            SelectCityBean cityBean = AreaListData
                    .getInstance(getActivity()).getSelectCity(selectCityBean.getCI());
            if (cityBean != null && cityBean.getPI() != 0) {
                selectCityBean.setPI(cityBean.getPI());
                selectCityBean.setPN(cityBean.getPN());
            }
        }
        // Exactly one delivery path runs: the listener if set, otherwise the activity result
        // followed by finish.
        if (selectCallbacksListener != null) {
            selectCallbacksListener.finish(selectCityBean);
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECT_CITY, selectCityBean);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        // 统计城市选择事件
        AnalyticAgent.onEventFilterCityClick(getActivity(), selectCityBean);
    }

    /**
     * 拼接历史数据
     */
    private String SpliceRecord(String findString, SelectCityBean selectCityBean) {
        // Drops any stored entry with the same CN as the new pick, puts the new pick first and
        // keeps three entries. With "A#B#C" stored, picking B gives [B,A,C] and "B#A#C". Picking D
        // gives [D,A,B,C]; the fourth entry is not appended, so the result is "D#A#B".
        String[] Records = findString.split("#");

        List<String> recordsList = new ArrayList<String>();
        for (String str : Records) {
            if (selectCityBean.getCN().equals(
                    SelectCityBean.toBean(str).getCN())) {
                recordsList.remove(str);
            } else {
                recordsList.add(str);
            }
        }
        recordsList.add(0, selectCityBean.toJsonString());
        StringBuffer stringBuffer = new StringBuffer();
        // 最多保存3条数据
        for (int i = 0; i < recordsList.size(); i++) {
            if (i > 2) {
                recordsList.remove(i);
            } else {
                stringBuffer.append("#").append(recordsList.get(i));
            }
        }
        findString = stringBuffer.toString();
        // Every kept entry is appended with a leading '#', so the first one is stripped.
        if (findString.startsWith("#")) {
            findString = findString.substring(1, findString.length());
        }
        return findString;
    }

    /**
     * 是否显示不限定条件
     */
    public void setShowUnlimited(boolean isShowUnlimited) {
        // Only takes effect if called before onCreateView, where the flags are passed to the
        // adapter constructor.
        this.isShowUnlimited = isShowUnlimited;
    }

    /**
     * 是否显示定位功能
     */
    public void setShowLocation(boolean isShowLocation) {
        // Like the other setters, this must be called before onCreateView to reach the adapter.
        this.isShowLocation = isShowLocation;
    }

    /**
     * 是否显示历史记录
     */
    public void setShowRecords(boolean isShowRecords) {
        this.isShowRecords = isShowRecords;
    }

    /**
     * 地址来源
     *
     */
    public static enum Source {

        /**
         * 主页
         */
        MAIN,

        /**
         * 过滤
         */
        FITER
    }

    /**
     * 设置回调监听器
     */
    public void setSelectCityCallbacksListener(
            SelectCityCallbacksListener listener) {
        selectCallbacksListener = listener;
    }

    /**
     * Handles one fix per start, because location is stopped as soon as a result arrives; a new
     * try needs the retry row.
     */
    BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationPoi baiduPoi = LocationUtil.getInstance()
                    .convertLocation2Bean(location);
            LocationUtil.getInstance().stop();

            Log.e("hcp", "完成定位:" + baiduPoi.toString());
            String mCity = baiduPoi.getCity();

            // 统计定位结果
            AnalyticAgent.locationEvent(mContext, SelectCityFragment.this.getClass().getSimpleName(),
                    baiduPoi);
            if (mCity != null) {
                // A trailing "市" is removed before the name is looked up with getCityByCn, so
                // "北京市" is looked up as "北京".
                if (mCity.endsWith("市")) {
                    mCity = mCity.substring(0, mCity.length() - 1);
                }
                AnalyticAgent.onEventLocation(getActivity(), mCity);
                // Only names AreaListData knows are shown as the location city. Otherwise the row
                // shows the retry text, which onMutableItemLocation treats as a request to start
                // again.
                if (AreaListData.getInstance(getActivity()).getCityByCn(mCity) != null) {
                    mSelectCityAdapter.setLocationCity(mCity);
                } else {
                    mSelectCityAdapter.setLocationCity("定位失败，点击重试");
                }
            } else {
                mSelectCityAdapter.setLocationCity("定位失败，点击重试");
            }
        }
    };

}
