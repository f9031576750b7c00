/*
 * Drives a three-level drill-down picker for a MutableListView. Level 0 lists brands grouped under
 * section keys, plus a paged hot-brand row. Level 1 lists the series of the chosen brand, and
 * level 2 lists specs grouped by key. Each level reads its own map of section key to rows, and the
 * adapter raises the level count before it pushes the next child view. Hot brands are first read
 * from a saved JSON response and then refreshed from the network when the adapter is built. Jumps
 * to a level made from code wait on a handler until item rendering stops changing. In multi-select
 * mode, check states stay consistent across the group and overall "all" rows, and a confirm button
 * hands the chosen brand, series and specs to a callback.
 */
package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.IndexBar;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.ahkit.view.mutablelist.MutableListAdapter;
import com.calbedor.ahkit.view.mutablelist.MutableListChildView;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.calbedor.ahkit.view.sectionlist.SectionListAdapter;
import com.calbedor.ahkit.view.sectionlist.SectionListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.HashMapUtils;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.util.statistics.UMeng;
import com.melrilio.ucdealer.view.circleViewPager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the MutableListAdapter callbacks per level. Levels 0, 1 and 2 read mDatas, mDatasSecond
 * and mDatasThree. Any other level yields zero counts, null items and an empty section view.
 */
public class BrandAdapter extends MutableListAdapter {

    private final Context mContext;

    /**
     * Level 0 data: a section key mapped to an array or list of MBrandsBean, looked up by section
     * index through HashMapUtils. A key equal to the hot-brand title marks the section drawn as
     * the pager row.
     */
    private Map<String, ?> mDatas;
    /**
     * Level 1 data: series groups of the selected brand, loaded from mDB.
     */
    private Map<String, ?> mDatasSecond;
    /**
     * Level 2 data: spec rows grouped by key. Each list's first row is the group's "all" toggle
     * and is skipped when checked specs are counted. The rows under key "*" mirror whether every
     * spec is checked.
     */
    private Map<String, ?> mDatasThree;

    /**
     * Last position passed to getItemView. The handler compares it with mCheckPostion to tell
     * whether rows are still being drawn.
     */
    private int mGetViewPosition;
    /**
     * Set by showSeries and consumed by the handler once rendering settles. It is cleared right
     * after the series level is pushed.
     */
    private boolean mIsTimeToShowSeries;
    private boolean mIsTimeToShowSpec;
    /**
     * Whether the deferred push animates, copied from the caller of showSeries.
     */
    private boolean mIsShowViewAnimation;
    /**
     * Brand id that the deferred series push loads its brand and series groups for.
     */
    private int mFilterBrandid;
    private int mFilterSeriesid;
    private List<MSpecBean> mFilterSpecs;

    private BrandSeriesSpecDb mDB;
    private boolean mIsChoseMore;
    private OnBrandCallBackListener mCallBackListener;
    private BrandFragment.SourceEnum mSourceEnum;

    /**
     * Set by hideTittle. Every title bar built afterwards by getTopView is hidden.
     */
    private boolean mHideTitle;

    /**
     * Brand and series chosen so far. Both are passed to onDone and to the statistics event when
     * the confirm button is pressed.
     */
    public MBrandsBean mBrandSelectBean;
    public MSeriesBean mSeriesBeanSelect;

    /**
     * Created on the first hot-brand row render and reused afterwards. A refreshed list reaches it
     * through updata.
     */
    private HotBrandAdapter mAdapterHotBrand;

    /**
     * When no hot brands are available, picks the failure text with a retry click over the loading
     * text.
     */
    private boolean isRefreshHotBrandFail;//判断是否请求热门品牌失败

    /**
     * Hot brands shown in the pager. Filled from the saved or built-in JSON at construction, and
     * replaced only by a non-empty network result.
     */
    private ArrayList<MBrandsBean> mHotBrands;

    /**
     * Message code for the render-settle poll.
     */
    private final int HANDLE_CHECKVIEWSTATE = 0;//判断有没有画完.

    /**
     * Number of levels the list view reports. Starts at 1 and is set to 2 or 3 just before each
     * child view push in this class.
     */
    private int mLevelCount = 1;

    /**
     * Position seen at the previous poll. Starts at -1, so the first poll normally reschedules at
     * least once.
     */
    private int mCheckPostion = -1;
    /**
     * Polls rendering. A poll that finds a new position since the last one stores it and retries
     * after 30 ms; a poll that sees no change performs the pending push. Example: showSeries
     * queues a poll at 190 ms while rows 0 to 7 are drawn. The poll sees 7 against -1 and retries,
     * and the next poll sees 7 again and pushes the series view. The handler runs on the looper of
     * the thread that creates the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CHECKVIEWSTATE:
                    if (mGetViewPosition != mCheckPostion) {
                        mCheckPostion = mGetViewPosition;
                        getViewDrawViewState(30);
                    } else {
                        if (mIsTimeToShowSeries) {//显示车系页面
                            // Sets the level count, selected brand and series groups before
                            // pushChildView, so the new child view reads filled data.
                            setLevelCount(2);
                            mBrandSelectBean = mDB.getBrandEntity(mFilterBrandid);
                            setDatasSecond(mDB.getSeriesGroup(mFilterBrandid, mIsChoseMore));
                            getMutableListView().pushChildView(mIsShowViewAnimation);
                            mIsTimeToShowSeries = false;
                            // When a spec level is also pending, another poll is queued, so the
                            // spec push waits until the series view has finished drawing.
                            if (mIsTimeToShowSpec) {
                                getViewDrawViewState(30);
                            }
                        } else if (mIsTimeToShowSpec) {//显示车款页面
                            // Loads the spec groups with the saved spec selection. checkAllYear
                            // then aligns each group's "all" row and the "*" rows with those
                            // checks before the view is pushed.
                            setLevelCount(3);
                            mSeriesBeanSelect = mDB.getSeriesEntity(mFilterSeriesid);
                            setDatasThree(mDB.getSpecGroup(mFilterSeriesid, mIsChoseMore, mFilterSpecs));
                            checkAllYear();
                            getMutableListView().pushChildView(mIsShowViewAnimation);
                            mIsTimeToShowSpec = false;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Loads the cached or built-in hot brands first, so the hot-brand row can render at once, then
     * starts a network refresh that may replace them. Until setDatas is called, level 0 has no
     * sections.
     */
    public BrandAdapter(Context context, BrandSeriesSpecDb db, boolean isChoseMore,
                        BrandFragment.SourceEnum sourceEnum) {
        mContext = context;
        mDB = db;
        mIsChoseMore = isChoseMore;
        mSourceEnum = sourceEnum;
        initHotBrandsCache();
        getHotBrand();
    }

    /**
     * Only turns hiding on. Title bars built before the call keep their visibility.
     */
    public void hideTittle() {
        mHideTitle = true;
    }

    /**
     * 初始化热门品牌
     */
    private void initHotBrandsCache() {
        String jsonHotBrands = AppConfigUtil.getFilterHotBrand();
        // An empty saved value is replaced by a built-in default response. That default is also
        // saved, so later reads find it.
        if (TextUtils.isEmpty(jsonHotBrands)) {
            jsonHotBrands = "{\"returncode\":0,\"message\":\"\",\"result\":" +
                    "[{\"id\":1,\"name\":\"大众\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/130278291464085825.jpg" +
                    "\",\"fl\":\"D\"},{\"id\":33,\"name\":\"奥迪\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129472203719848750.jpg" +
                    "\",\"fl\":\"A\"},{\"id\":15,\"name\":\"宝马\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129302240087557500.jpg" +
                    "\",\"fl\":\"B\"},{\"id\":3,\"name\":\"丰田\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129302966016093750.jpg" +
                    "\",\"fl\":\"F\"},{\"id\":36,\"name\":\"奔驰\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129815225692590942.jpg" +
                    "\",\"fl\":\"B\"},{\"id\":14,\"name\":\"本田\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129302239927557500.jpg" +
                    "\",\"fl\":\"B\"},{\"id\":38,\"name\":\"别克\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/130713021829044765.jpg" +
                    "\",\"fl\":\"B\"},{\"id\":8,\"name\":\"福特\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/130003561762214051.jpg" +
                    "\",\"fl\":\"F\"},{\"id\":63,\"name\":\"日产\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129302257960370000.jpg" +
                    "\",\"fl\":\"R\"},{\"id\":12,\"name\":\"现代\",\"logourl\":\"" +
                    "https://images.example/logo/brand/100/129743627900268975.jpg" +
                    "\",\"fl\":\"X\"}]}";
            AppConfigUtil.saveFilterHotBrand(jsonHotBrands);
        }
        // A parse failure is swallowed and leaves mHotBrands unchanged. The hot-brand row then
        // shows its status text instead of the pager.
        try {
            JSONObject json = new JSONObject(jsonHotBrands);
            mHotBrands = ConnUnPackParam.getHotBrands(json);
            if (mHotBrands != null && !mHotBrands.isEmpty()) {
                //do nothing...
            }
        } catch (JSONException ex) {

        }
    }

    public void showSpec(int brandid, int seriesid, List<MSpecBean> specs, boolean animate) {
    }

    /**
     * When StringCheckUtil accepts brandid, schedules the series level and returns true; otherwise
     * removes all child views and returns false. The push itself happens later in the handler, at
     * least 190 ms on and only once row rendering settles.
     */
    public boolean showSeries(int brandid, boolean animate) {
        boolean isShow = false;
        if (StringCheckUtil.isCityOrBrandNeedValue(brandid)) {
            isShow = true;
            mFilterBrandid = brandid;
            mIsShowViewAnimation = animate;
            mIsTimeToShowSeries = true;
            getViewDrawViewState(190);
        } else {
            getMutableListView().removeAllChildView();
        }
        return isShow;
    }

    /**
     * Queues one poll after delay milliseconds. Repeated calls add further polls rather than
     * replacing a pending one.
     */
    private void getViewDrawViewState(int delay) {
        handler.sendEmptyMessageDelayed(HANDLE_CHECKVIEWSTATE, delay);
    }

    public void setmCallBackListener(OnBrandCallBackListener mCallBackListener) {
        this.mCallBackListener = mCallBackListener;
    }

    /**
     * Receives the back press on the brand level and the selection from the spec confirm button.
     * The spec list given to onDone may be empty. It is null when a checked non-first row in the
     * "*" group has a spec id that StringCheckUtil rejects.
     */
    public static interface OnBrandCallBackListener {
        public void onBack();

        public void onDone(MBrandsBean brandSelectBean,
                           MSeriesBean seriesSelectBean,
                           List<MSpecBean> specSelectBeans);
    }

    /**
     * Recomputes the header checks of every group without redrawing. It runs while the spec level
     * is being built, before its child view is pushed.
     */
    private void checkAllYear() {
        if (mDatasThree != null) {
            String name;
            for (Iterator<String> iter1 = mDatasThree.keySet().iterator(); iter1.hasNext(); ) {
                name = iter1.next();
                checkOneForSpec(name, false);
            }
        }
    }

    @Override
    public int getLevelCount() {
        return mLevelCount;
    }

    /**
     * Only level 0 has two row types: type 1 for the section keyed by the hot-brand title, and
     * type 0 for everything else.
     */
    @Override
    public int getItemViewType(int level, int section, int position) {
        int type = 0;
        switch (level) {
            case 0:
                String mapString = HashMapUtils.getMapString(mDatas, section);
                if ("热门品牌".equals(mapString)) {
                    type = 1;
                }
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    @Override
    public int getItemViewTypeCount(int level) {
        int viewTypeCount = 1;
        if (level == 0) {
            viewTypeCount = 2;
        } else {
            viewTypeCount = 1;
        }
        return viewTypeCount;
    }

    @Override
    public int getSectionCount(int level) {
        int count = 0;
        switch (level) {
            case 0:
                if (mDatas != null) {
                    count = mDatas.size();
                }
                break;
            case 1:
                if (mDatasSecond != null) {
                    count = mDatasSecond.size();
                }
                break;
            case 2:
                if (mDatasThree != null) {
                    count = mDatasThree.size();
                }
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    /**
     * Row count of one section, taken from the array or list stored under that section's key.
     */
    @Override
    public int getCount(int level, int section) {
        int count = 0;
        switch (level) {
            case 0:
                count = getSectionChildDataCount(mDatas, section);
                break;
            case 1:
                count = getSectionChildDataCount(mDatasSecond, section);
                break;
            case 2:
                count = getSectionChildDataCount(mDatasThree, section);
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int level, int section, int position) {
        Object obj = null;
        switch (level) {
            case 0:
                obj = getMapObject(mDatas, section, position);
                break;
            case 1:
                obj = getMapObject(mDatasSecond, section, position);
                break;
            case 2:
                obj = getMapObject(mDatasThree, section, position);
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int level, int section, int position) {
        return 0;
    }

    /**
     * Records each requested position for the render-settle poll before building the row. Levels
     * above 2 get convertView back unchanged.
     */
    @Override
    public View getItemView(int level, int section, int position,
                            View convertView, ViewGroup parent) {
        mGetViewPosition = position;
        switch (level) {
            case 0:
                convertView = getItemViewLevel0(level, section, position, convertView);
                break;
            case 1:
                convertView = getItemViewLevel1(level, section, position, convertView);
                break;
            case 2:
                convertView = getItemViewLevel2(level, section, position, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Inflates a new header on every call instead of reusing convertView, and titles it with the
     * section's key. A level outside 0 to 2 gets an empty View.
     */
    @Override
    public View getSectionView(final int level, int section, View convertView,
                               ViewGroup parent) {
        View mSectionView = View.inflate(mContext, R.layout.new_selectcity_row_section_view, null);
        TextView tv = (TextView) mSectionView.findViewById(R.id.row_title);
        switch (level) {
            case 0:
                String key = HashMapUtils.getMapString(mDatas, section);
                if (null != key) {
                    tv.setText(key);
                }
                break;
            case 1:
                String key1 = HashMapUtils.getMapString(mDatasSecond, section);
                if (null != key1) {
                    tv.setText(key1);
                }
                break;
            case 2:
                String key2 = HashMapUtils.getMapString(mDatasThree, section);
                if (null != key2) {
                    tv.setText(key2);
                }
                break;
            default:
                mSectionView = new View(mContext);
                break;
        }
        return mSectionView;
    }

    /**
     * Builds one level's title bar. Back is hidden on the brand level, and only the spec level in
     * multi-select mode gets a confirm button.
     */
    @Override
    public View getTopView(final int level, final MutableListView listView, MutableListChildView childView) {
        View mRootTopView = View.inflate(childView.getContext(), R.layout.new_filter_titlebar, null);
        TitleBar titleBar = (TitleBar) mRootTopView.findViewById(R.id.titlebar);
        switch (level) {
            case 0:
                titleBar.setTitleText("选择品牌");
                titleBar.setBackVisibility(View.GONE);
                titleBar.setRight1Visibility(View.GONE);
                break;
            case 1:
                titleBar.setTitleText("选择车系");
                titleBar.setBackVisibility(View.VISIBLE);
                titleBar.setRight1Visibility(View.GONE);
                break;
            case 2:
                titleBar.setTitleText("选择车型");
                titleBar.setBackVisibility(View.VISIBLE);
                if (mIsChoseMore) {
                    // Confirm gathers checked specs from every group and skips each group's first
                    // "all" row. A checked spec with a valid id is added. A checked spec with a
                    // rejected id in the "*" group sets the result to null, which also stops the
                    // remaining loops because their condition tests list. Example: "*" holding
                    // [all, rejected-id checked] plus group Y holding [all, X checked] gives null;
                    // with only X checked the result is [X].
                    titleBar.setRight1("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCallBackListener != null) {
                                        List<MSpecBean> list = new ArrayList<MSpecBean>();
                                        if (mDatasThree != null && !mDatasThree.isEmpty()) {
                                            for (Iterator<? extends Map.Entry<String, ?>> iter = mDatasThree.entrySet().iterator(); iter.hasNext(); ) {
                                                Map.Entry<String, ?> entry = iter.next();
                                                String key = entry.getKey();
                                                List<MSpecBean> list1 = (List<MSpecBean>) entry.getValue();
                                                for (int i = 0; list != null && i < list1.size(); i++) {
                                                    if (i != 0 && list1.get(i).isCheck()) {
                                                        if (StringCheckUtil.isCityOrBrandNeedValue(list1.get(i).getSpecId())) {
                                                            list.add(list1.get(i));
                                                        } else {
                                                            //点了不限车款,说明所有选中的车款都无效;
                                                            if ("*".equals(key)) {
                                                                list = null;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            mCallBackListener.onDone(mBrandSelectBean, mSeriesBeanSelect, list);
                                            UMeng.onEventFilterBrandClick(mContext,
                                                    mBrandSelectBean,
                                                    mSeriesBeanSelect,
                                                    list);
                                        }
                                    }
                                }
                            });
                    titleBar.setRight1Visibility(View.VISIBLE);
                } else {
                    titleBar.setRight1Visibility(View.GONE);
                }
                break;
        }
        // Back on the brand level leaves the picker through onBack. On deeper levels it pops one
        // child view with animation.
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 0) {
                    if (mCallBackListener != null) {
                        mCallBackListener.onBack();
                    }
                } else {
                    listView.popChildView(true);
                }
            }
        });
        if (mHideTitle) {
            mRootTopView.setVisibility(View.GONE);
        }
        return mRootTopView;
    }

    /**
     * Within this class it is set to 2 or 3 immediately before each child push.
     */
    public void setLevelCount(int mLevelCount) {
        this.mLevelCount = mLevelCount;
    }

    /**
     * Replaces the map reference only. No list adapter is notified.
     */
    public void setDatas(Map<String, ?> datas) {
        mDatas = datas;
    }

    public void setDatasSecond(Map<String, ?> mDatasSecond) {
        this.mDatasSecond = mDatasSecond;
    }

    public void setDatasThree(Map<String, ?> mDatasThree) {
        this.mDatasThree = mDatasThree;
    }

    /**
     * Sets every row of every spec group, including the "all" rows and the "*" rows, to checked,
     * then redraws the spec list if any row exists. Nothing changes when the level 2 child view
     * has no list adapter.
     */
    private void checkAllForSpec(boolean checked) {
        SectionListAdapter adaper = getMutableListView().getChildViewAt(2).getListAdapter();
        if (adaper != null) {
            boolean isChange = false;
            for (Iterator<? extends Map.Entry<String, ?>> iter = mDatasThree.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, ?> entry = iter.next();
                List<MSpecBean> list = (List<MSpecBean>) entry.getValue();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(checked);
                    isChange = true;
                }
            }
            if (isChange) {
                getMutableListView().getChildViewAt(2).getListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the "all" row of one group. It sets every row of that group to checked, recomputes
     * whether every non-first row across all groups is checked, and copies that result to each "*"
     * row. Example: unchecking group Y's "all" row clears Y, so the "*" rows become unchecked.
     * Redraws only if some row actually changed.
     */
    private void checkAllForSpecYear(String year, boolean checked) {
        boolean isRefresh = false;
        boolean isAllSpecChose = true;
        List<MSpecBean> list1 = (List<MSpecBean>) mDatasThree.get(year);
        if (list1 != null) {
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).isCheck() != checked) {
                    list1.get(i).setCheck(checked);
                    isRefresh = true;
                }
            }
        }

        // Looks only at rows after index 0, which is each group's own "all" row. The "*" group is
        // counted like any other group.
        for (Iterator<? extends Map.Entry<String, ?>> iter = mDatasThree.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, ?> entry = iter.next();
            String key = entry.getKey();

            List<MSpecBean> list = (List<MSpecBean>) entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0 && !list.get(i).isCheck()) {
                    isAllSpecChose = false;
                }
            }
        }

        List<MSpecBean> list = (List<MSpecBean>) mDatasThree.get("*");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck() != isAllSpecChose) {
                    list.get(i).setCheck(isAllSpecChose);
                    isRefresh = true;
                }
            }
        }
        if (isRefresh) {
            getMutableListView().getChildViewAt(2).getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Handles a single spec toggle. It derives whether all non-first rows are checked overall and
     * within year, then copies the first result to every "*" row and the second to that group's
     * first row. Example: group Y holding [all, A checked, B unchecked] leaves Y's "all" row and
     * every "*" row unchecked.
     */
    private void checkOneForSpec(String year, boolean isNeedRefresh) {
        boolean isRefresh = false;
        boolean isAllSpecChose = true;
        boolean isYearAllSpecChose = true;
        for (Iterator<? extends Map.Entry<String, ?>> iter = mDatasThree.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, ?> entry = iter.next();
            String key = entry.getKey();

            List<MSpecBean> list = (List<MSpecBean>) entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0 && !list.get(i).isCheck()) {
                    isAllSpecChose = false;
                    if (year.equals(key)) {
                        isYearAllSpecChose = false;
                    }
                }
            }
        }

        List<MSpecBean> list = (List<MSpecBean>) mDatasThree.get("*");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck() != isAllSpecChose) {
                    list.get(i).setCheck(isAllSpecChose);
                    isRefresh = true;
                }
            }
        }

        List<MSpecBean> list1 = (List<MSpecBean>) mDatasThree.get(year);
        if (list1 != null && list1.get(0) != null) {
            list1.get(0).setCheck(isYearAllSpecChose);
            // The group header always counts as a change, so with isNeedRefresh the spec list is
            // redrawn even when nothing differed.
            isRefresh = true;
        }
        if (isRefresh && isNeedRefresh) {
            getMutableListView().getChildViewAt(2).getListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取指定section中的数据个数
     *
     * @param map     HashMap&lt;String,Object&gt;
     * @param section 头标签的序号
     * @return 该section中数据的个数;
     */
    public static int getSectionChildDataCount(Map<String, ?> map, int section) {
        int count = 0;
        Object ob = HashMapUtils.getMapObject(map, section);
        // Arrays of brand, series or spec beans and any List are counted. Any other value, null
        // included, gives 0.
        if (ob instanceof MBrandsBean[]) {
            MBrandsBean[] entitys = (MBrandsBean[]) ob;
            count = entitys.length;
        } else if (ob instanceof List) {
            count = ((List<?>) ob).size();
        } else if (ob instanceof MSeriesBean[]) {
            MSeriesBean[] entitys = (MSeriesBean[]) ob;
            count = entitys.length;
        } else if (ob instanceof MSpecBean[]) {
            MSpecBean[] entitys = (MSpecBean[]) ob;
            count = entitys.length;
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * 获取指定section中的指定数据
     *
     * @param map      HashMap&lt;String,Object&gt;
     * @param section  头标签的序号
     * @param position section中指定数据的序号
     * @return 对应偏移量的数据;
     */
    public static Object getMapObject(Map<String, ?> map, int section, int position) {
        // Only brand arrays and lists are indexed. A position at or past the end, or any other
        // stored type, yields null instead of throwing.
        Object ob = HashMapUtils.getMapObject(map, section);
        if (ob instanceof MBrandsBean[]) {
            if (((MBrandsBean[]) ob).length > position) {
                return ((MBrandsBean[]) ob)[position];
            } else {
                return null;
            }
        } else if (ob instanceof List) {
            if (((List<?>) ob).size() > position) {
                return ((List<?>) ob).get(position);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Only level 0 gets an index bar; other levels get null. Each title is the first character of
     * a section key, so index i matches section i. A click scrolls to the list position where that
     * section starts, the hot-brand section included.
     */
    @Override
    public IndexBar getIndexBar(int level, final MutableListView listView, final MutableListChildView childView) {
        IndexBar indexBar = null;
        switch (level) {
            case 0:
                indexBar = new IndexBar(childView.getContext());
                int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.indexbar_padding_top);
                int paddingbottom = mContext.getResources().getDimensionPixelSize(R.dimen.indexbar_padding_bottom);
                indexBar.setPadding(0, paddingTop, 0, paddingbottom);
                indexBar.setTitleColor(mContext.getResources().getColor(R.color.aColorGray3));
                indexBar.setTitleSize(mContext.getResources().getDimension(R.dimen.a_font_normal));
                int selectCount = 0;
                if (mDatas != null) {
                    selectCount = mDatas.size();
                }
                String[] b = new String[selectCount];
                for (int i = 0; i < selectCount; i++) {
                    b[i] = HashMapUtils.getMapString(mDatas, i).substring(0, 1);
                }
                indexBar.setTitles(b);
                indexBar.setOnIndexClickListener(new IndexBar.OnIndexClickListener() {
                    @Override
                    public void onIndexClick(int index, String title) {// 包含有热门一项；
                        SectionListAdapter sla = childView.getListAdapter();
                        SectionListView slv = childView.getListView();
                        slv.setSelection(sla.getPositionForSection(index));
                    }
                });
                break;
        }
        return indexBar;
    }

    /**
     * Builds a level 0 row as either the hot-brand pager or a plain brand row. A recycled view is
     * reused only when its holder has the widget that marks that layout; otherwise a new layout is
     * inflated.
     */
    private View getItemViewLevel0(int level, int section, int position, View convertView) {
        ViewHolder viewholder = null;
        if (getItemViewType(level, section, position) == 1) {
            //热门品牌子项
            if (null == convertView) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.brand_chose_item_hot_brand, null);
                viewholder.txtNetWorkRetry = (TextView) convertView.findViewById(R.id.txt_network_retry);
                viewholder.layoutScroll = (LinearLayout) convertView.findViewById(R.id.layout_scroll);
                viewholder.viewPager = (ViewPager) convertView.findViewById(R.id.pager);
                viewholder.circlePage = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
                if (viewholder == null) {
                    viewholder = new ViewHolder();
                }
                if (viewholder.viewPager == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.brand_chose_item_hot_brand, null);
                    viewholder.txtNetWorkRetry = (TextView) convertView.findViewById(R.id.txt_network_retry);
                    viewholder.layoutScroll = (LinearLayout) convertView.findViewById(R.id.layout_scroll);
                    viewholder.viewPager = (ViewPager) convertView.findViewById(R.id.pager);
                    viewholder.circlePage = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
                }
            }
            // Shows the pager by default and switches to the status text only when there is no
            // hot-brand list.
            viewholder.layoutScroll.setVisibility(View.VISIBLE);
            viewholder.txtNetWorkRetry.setVisibility(View.GONE);
            if (mHotBrands != null) {
                // The adapter is built once and shared by every pager row. Later network results
                // reach it through updata.
                if (mAdapterHotBrand == null) {
                    mAdapterHotBrand = new HotBrandAdapter((Activity) mContext, mHotBrands);
                    mAdapterHotBrand.setClickListner(mHotBrandClickListener);
                }
                viewholder.viewPager.setAdapter(mAdapterHotBrand);
                // Rebinds the indicator and returns to the first page on every render.
                viewholder.circlePage.setViewPager(viewholder.viewPager);
                viewholder.viewPager.setCurrentItem(0);
            } else {
                viewholder.txtNetWorkRetry.setVisibility(View.VISIBLE);
                // Without a list, the text offers a click that reissues the request after a failed
                // load; otherwise it shows the loading text.
                if (isRefreshHotBrandFail) {
                    viewholder.txtNetWorkRetry.setText("加载失败,点击刷新");
                    viewholder.txtNetWorkRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mHotBrandClickListener.netWorkRetry();
                        }
                    });
                } else {
                    viewholder.txtNetWorkRetry.setText("正在加载");
                }
            }
        } else {
            //正常品牌项
            if (convertView != null) {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // A holder without ivBrandIcon came from another layout, so a new brand row is
            // inflated and tagged.
            if (viewholder == null || viewholder.ivBrandIcon == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.new_brand_chose_item, null);
                viewholder.name = (TextView) convertView.findViewById(R.id.public_chose_tv_name);
                viewholder.ivBrandIcon = (ImageView) convertView.findViewById(R.id.brand_iv_icon);
                viewholder.viewSpilt = convertView.findViewById(R.id.public_spilt_line);
                convertView.setTag(viewholder);
            }


            viewholder.name = (TextView) convertView.findViewById(R.id.public_chose_tv_name);
            viewholder.ivBrandIcon = (ImageView) convertView.findViewById(R.id.brand_iv_icon);

            MBrandsBean brandsEntity = (MBrandsBean) getItem(level, section, position);

            // Holders built from the hot-brand layout carry layoutScroll. Its pager area and retry
            // text are hidden on a brand row.
            if (viewholder.layoutScroll != null) {
                viewholder.layoutScroll.setVisibility(View.GONE);
                viewholder.txtNetWorkRetry.setVisibility(View.GONE);
            }
            if (viewholder.name != null && brandsEntity != null) {
                viewholder.name.setText(brandsEntity.getBrandName());
                // The unrestricted brand entry has its icon hidden instead of loading a logo.
                if (brandsEntity.getBrandId() == UsedCarConstants.UNRESTRICT_BRAND) {
                    viewholder.ivBrandIcon.setVisibility(View.GONE);
                } else {
                    viewholder.ivBrandIcon.setVisibility(View.VISIBLE);
                    ImageLoader.display(mContext, brandsEntity.getBrandLogo(), viewholder.ivBrandIcon);
                }
                // Hides the separator under the last row of a section. Example: with 3 rows,
                // position 2 gives 2 + 1 == 3, so the separator is hidden.
                List<MBrandsBean> list = (List<MBrandsBean>) HashMapUtils.getMapObject(mDatas, section);
                if ((position + 1) == list.size()) {
                    viewholder.viewSpilt.setVisibility(View.GONE);
                } else {
                    viewholder.viewSpilt.setVisibility(View.VISIBLE);
                }
            }

        }
        return convertView;
    }

    /**
     * Builds a series row with the name, an optional price, and a more button that opens the spec
     * level.
     */
    private View getItemViewLevel1(int level, int section, int position, View convertView) {
        ViewHolder viewholder = null;
        MSeriesBean seriesEntity = (MSeriesBean) getItem(level, section, position);
        if (convertView != null) {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // A holder without tvPrice came from another layout, so the series layout is inflated
        // fresh.
        if (viewholder == null || viewholder.tvPrice == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.new_car_series_selector, null);
            viewholder = new ViewHolder();
            viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewholder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
            viewholder.viewSpilt = convertView.findViewById(R.id.public_spilt_line);
            convertView.setTag(viewholder);
        }

        if (seriesEntity != null) {
            viewholder.tvName.setText(seriesEntity.getSeriesName());
            if (seriesEntity.getPrice() != null) {
                viewholder.tvPrice.setVisibility(View.VISIBLE);
                viewholder.tvPrice.setText(seriesEntity.getPrice());
            } else {
                viewholder.tvPrice.setVisibility(View.GONE);
            }
            // Net effect of this block: the more button is hidden on the all-series row and shown
            // on other rows only in multi-select mode. The separator visibility set here is
            // replaced by the last-row rule below.
            if (!"全部车系".equals(seriesEntity.getSeriesName())) {
                if ("全部车系".equals(seriesEntity.getSeriesName()) || mIsChoseMore) {
                    viewholder.ivMore.setVisibility(View.VISIBLE);
                    viewholder.viewSpilt.setVisibility(View.VISIBLE);
                } else {
                    viewholder.ivMore.setVisibility(View.GONE);
                    viewholder.viewSpilt.setVisibility(View.GONE);
                }
            } else {
                viewholder.ivMore.setVisibility(View.GONE);
                viewholder.viewSpilt.setVisibility(View.GONE);
            }

            // The series rides on the button's tag, so the shared click code knows which row was
            // tapped.
            viewholder.ivMore.setTag(seriesEntity);
            viewholder.ivMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs a statistics event only when the picker was opened from the filter
                    // source.
                    if (mSourceEnum != null && mSourceEnum == BrandFragment.SourceEnum.FILTER) {
                        UMeng.cFilterBrandTypeClick(mContext, "选择车型");
                    }
                    MSeriesBean series = (MSeriesBean) v.getTag();
                    // The series is stored as selected even when it is the unrestricted one and no
                    // spec level follows.
                    mSeriesBeanSelect = series;
                    //不限车系时不进入车型页
                    if (series.getSeriesId() != UsedCarConstants.UNRESTRICT_SERIES) {

                        setLevelCount(3);
                        // Loads the series' spec groups without a saved selection, then pushes the
                        // spec level with animation.
                        setDatasThree(mDB.getSpecGroup(series.getSeriesId(), mIsChoseMore));
                        getMutableListView().pushChildView(true);
                    }
                }
            });
            List<MSeriesBean> list = (List<MSeriesBean>) HashMapUtils.getMapObject(mDatasSecond, section);
            if ((position + 1) == list.size()) {
                viewholder.viewSpilt.setVisibility(View.GONE);
            } else {
                viewholder.viewSpilt.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Builds a spec row. The checkbox takes neither focus nor clicks, so taps reach the list row
     * and the box only renders the bean's check state.
     */
    private View getItemViewLevel2(int level, int section, int position, View convertView) {
        MSpecBean specEntity = (MSpecBean) getItem(level, section, position);
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder == null || viewHolder.cbxChose == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.new_car_spec_selector, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.cbxChose = (CheckBox) convertView.findViewById(R.id.cbx_chose);
            viewHolder.viewSpilt = convertView.findViewById(R.id.public_spilt_line);
            convertView.setTag(viewHolder);
        }
        if (specEntity != null) {
            viewHolder.name.setText(specEntity.getSpecName());
            viewHolder.cbxChose.setFocusable(false);
            viewHolder.cbxChose.setClickable(false);
            // In single-select mode the checkbox is hidden and its state is left unset.
            if (!mIsChoseMore) {
                viewHolder.cbxChose.setVisibility(View.GONE);
            } else {
                viewHolder.cbxChose.setChecked(specEntity.isCheck());
            }
            List<MSpecBean> list = (List<MSpecBean>) HashMapUtils.getMapObject(mDatasThree, section);
            if ((position + 1) == list.size()) {
                viewHolder.viewSpilt.setVisibility(View.GONE);
            } else {
                viewHolder.viewSpilt.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Applies a spec row tap in multi-select mode. It acts only when the bean's isMoreHandle flag
     * is set and clears that flag at the end, so a repeated call does nothing until the flag is
     * set again. A row whose name contains 全部 toggles every spec when its yearId is
     * UNRESTRICT_SPEC, and toggles only its own group otherwise. Any other row toggles itself and
     * then resyncs the header rows.
     */
    public void onLevel3CheckedChanged(MSpecBean specEntity) {
        if (specEntity.isMoreHandle()) {
            specEntity.setCheck(!specEntity.isCheck());
            if (specEntity.getSpecName().contains("全部")) {
                if (specEntity.getYearId() == UsedCarConstants.UNRESTRICT_SPEC) {
                    checkAllForSpec(specEntity.isCheck());
                } else {
                    checkAllForSpecYear(specEntity.getYear(), specEntity.isCheck());
                }
            } else {
                // This resync redraws the spec list, so it is skipped when the level 2 child view
                // is absent.
                if (getMutableListView().getChildViewAt(2) != null) {
                    checkOneForSpec(specEntity.getYear(), true);
                }
            }
            specEntity.setMoreHandle(false);
        }
    }

    /**
     * One holder type serves every row layout. Which field is non-null (ivBrandIcon, tvPrice,
     * cbxChose or viewPager) shows which layout it was built from and decides whether it is
     * reused.
     */
    public class ViewHolder {
        TextView name;
        public CheckBox cbxChose;
        View viewSpilt;
        ImageView ivBrandIcon;
        TextView tvName;
        TextView tvPrice;
        ImageView ivMore;
        View spiltline;
        TextView txtNetWorkRetry;
        LinearLayout layoutScroll;
        ViewPager viewPager;
        CirclePageIndicator circlePage;
    }


    /**
     * 获取热门品牌
     */
    private void getHotBrand() {
        // Sends the getPI value of the saved location, or 0 when no location is saved.
        SelectCityBean cityBean = AppConfigUtil.getLocationGeoInfo();
        long cityId = 0;
        if (cityBean != null) {
            cityId = cityBean.getPI();
        }
        // These four ids are sent as 0.
        if (cityId == 100000||cityId==200000||cityId==300000||cityId==400000) {
            cityId = 0;
        }
        HttpRequest request = APIHelper.getInstance().getHotBrand(mContext, cityId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                // Hands the raw response to the login-expiry check before parsing.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean entity = JsonParser.fromJson(response, BaseBean.class);
                // Only a returncode of 0 is used. A response identical to the saved copy is
                // ignored, so unchanged data causes no redraw.
                if (entity != null && entity.returncode == 0) {
                    String jsonHotBrands = AppConfigUtil.getFilterHotBrand();
                    if (!response.equals(jsonHotBrands)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            ArrayList<MBrandsBean> hotBrands = ConnUnPackParam.getHotBrands(json);
                            // An empty or unparsable result keeps the current list and leaves the
                            // saved copy untouched.
                            if (hotBrands != null && !hotBrands.isEmpty()) {
                                mHotBrands = hotBrands;
                                AppConfigUtil.saveFilterHotBrand(response);
                                if (mAdapterHotBrand != null) {
                                    mAdapterHotBrand.updata(mHotBrands);
                                }
                                // Redraws only the level 0 list, and only when the list view, its
                                // first child and that child's adapter exist.
                                if (getMutableListView() != null) {
                                    if (getMutableListView().getChildViewAt(0) != null) {
                                        if (getMutableListView().getChildViewAt(0).getListAdapter() != null) {
                                            getMutableListView().getChildViewAt(0).getListAdapter().notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ex) {//API接口出错
                        }

                    }
                }
            }

            // Errors are ignored, and the current hot-brand list stays in use.
            @Override
            public void onError(HttpRequest.HttpError error) {
            }
        });
        request.start();
    }

    /**
     * Handles pager events. A tapped hot brand opens its series level at once, without the
     * render-settle poll, and a retry reissues the request.
     */
    private HotBrandAdapter.HotBrandClickListener mHotBrandClickListener = new HotBrandAdapter.HotBrandClickListener() {

        @Override
        public void hotBrandClick(int position) {

            // position indexes mHotBrands, the list the shared pager adapter last received.
            setLevelCount(2);
            setDatasSecond(mDB.getSeriesGroup(mHotBrands.get(position).getBrandId(), mIsChoseMore));
            mBrandSelectBean = mHotBrands.get(position);
            getMutableListView().pushChildView(true);
            AnalyticAgent.cChooseCarHotBrand(mContext, mContext.getClass().getSimpleName(), mBrandSelectBean);
        }

        @Override
        public void netWorkRetry() {
            getHotBrand();
        }

    };

}
