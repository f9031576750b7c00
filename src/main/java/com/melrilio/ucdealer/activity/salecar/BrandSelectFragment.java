/*
 * Lets the user pick a car brand, then a series, then a spec from a multi-level MutableListView
 * backed by BrandSeriesSpecDb. initView adds the list view, and initData loads brands into a
 * BrandAdapter showing one level. onItemClick then opens deeper levels or reports the finished
 * choice through the listener given to setOnCallBack. The adapter's mBrandSelectBean and
 * mSeriesBeanSelect fields carry the chosen brand and series between levels. setIsChoseMore must
 * be called before initData, because the adapter and the brand query take the flag when they are
 * built. In multi-choice mode a series tap finishes, while in single mode a series opens its specs
 * and a spec tap finishes.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandSelectFragment extends BaseFragment implements MutableListView.OnMutableItemClickListener {
    private MutableListView mListView;

    private BrandAdapter mAdapterBrand;

    // 是否选择更多，默认单项选择
    private boolean mIsChoseMore;

    /**
     * Brand to preselect. The value 0 means no filter, and initData checks for it before calling
     * showSpec.
     */
    private int mFilterBrandid;
    private int mFilterSeriesid;
    private List<MSpecBean> mFilterSpecs;

    /**
     * Receives finished selections. While it is null, taps that would finish only update the
     * adapter's selection fields, and no analytics event is sent.
     */
    private BrandAdapter.OnBrandCallBackListener mOnCallBack;

    private LinearLayout mRootContainer;

    private BrandSeriesSpecDb mDB;

    // 设置选中是否需要滚动List
    private boolean mIsShowViewAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView adds the list view into layout_root afterwards.
        return inflater.inflate(R.layout.fragment_brand_select, null);
    }

    @Override
    protected void initView() {
        setFinishAnima(BaseFragment.FinishAnima.TOP);
        mTitleBar.setTitleText("选择车型");

        mRootContainer = (LinearLayout) mRoot.findViewById(R.id.layout_root);

        // The list is built in code rather than from the layout, and initData relies on it already
        // existing.
        mListView = new MutableListView(mContext);

        mRootContainer.addView(mListView);
    }

    @Override
    protected void setListeners() {
        mTitleBar.setLeft1("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mTitleBar.setRight1("添加车型", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void initData() {
        mListView.setOnMutableItemClickListener(this);

        // Both the adapter and getBrandsEx take mIsChoseMore here, so changing it after initData
        // does not rebuild the list.
        mDB = BrandSeriesSpecDb.getInstance(getActivity());
        mAdapterBrand = new BrandAdapter(mContext, mDB, mIsChoseMore, null);
        mAdapterBrand.hideTittle();
        mAdapterBrand.setMutableListView(mListView);

        // Level count 1 shows only the brand column. brandClick raises it to 2 for series, and a
        // single-mode series tap raises it to 3 for specs.
        mAdapterBrand.setLevelCount(1);
        mAdapterBrand.setDatas(mDB.getBrandsEx(mIsChoseMore, true));
        mListView.setMutableListAdapter(mAdapterBrand);

        // Applies a filter stored by initFilterSpec or initFilterSeries before the adapter
        // existed. Calls made after this point apply the filter directly.
        if (mFilterBrandid != 0) {
            mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
        }

        // The adapter's own callback gets empty handlers, so choices reach the caller only through
        // mOnCallBack from onItemClick and brandClick.
        mAdapterBrand.setmCallBackListener(new BrandAdapter.OnBrandCallBackListener() {
            @Override
            public void onDone(MBrandsBean brandBean, MSeriesBean seriesBean, List<MSpecBean> specBeans) {
            }

            @Override
            public void onBack() {
            }
        });
    }

    /**
     * Works before or after initData: it always stores the values, and it applies them at once
     * only when the adapter exists.
     */
    public void initFilterSpec(int brandid, int seriesid, List<MSpecBean> specs, boolean showFilterAnim) {
        mFilterBrandid = brandid;
        mIsShowViewAnimation = showFilterAnim;
        mFilterSeriesid = seriesid;
        mFilterSpecs = specs;

        if (mAdapterBrand != null) {
            mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
        }
    }

    /**
     * Changes only the brand and animation flag. The series id and specs keep whatever an earlier
     * initFilterSpec stored, which is 0 and null if it was never called.
     */
    public void initFilterSeries(int brandid, boolean showFilterAnim) {
        mFilterBrandid = brandid;
        mIsShowViewAnimation = showFilterAnim;
        if (mAdapterBrand != null) {
            mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
        }
    }

    /**
     * 品牌点击
     * 
     * @param brandBean
     */
    private void brandClick(MBrandsBean brandBean) {
        // The unrestricted brand finishes at once with only a brand. Any other brand loads its
        // series groups into the second column.
        if (brandBean.getBrandId() != UsedCarConstants.UNRESTRICT_BRAND) {
            mAdapterBrand.setLevelCount(2);
            mAdapterBrand.setDatasSecond(mDB.getSeriesGroup(brandBean.getBrandId(), mIsChoseMore));
        } else {
            if (mOnCallBack != null) {
                mOnCallBack.onDone(brandBean, null, null);
                AnalyticAgent.cFilterBrandClick(getActivity(), getClass().getSimpleName(), brandBean, null, null);
            }
        }

    }

    @Override
    public void onItemClick(MutableListView listview, AdapterView<?> adapterview, View contentView, int level,
            int section, int position, long id) {

        // The item is looked up by column level, section and position. The instanceof checks below
        // skip anything that is not the bean type expected for that level.
        Object ob = mAdapterBrand.getItem(level, section, position);

        switch (level) {
            case 0:
                if (ob instanceof MBrandsBean) {
                    MBrandsBean bean = (MBrandsBean) ob;
                    // Stored on the adapter so that later levels can report the brand alongside
                    // the series and spec.
                    mAdapterBrand.mBrandSelectBean = bean;
                    brandClick(bean);
                }
                break;
            case 1:
                // Multi-choice: tapping a series ends the selection with brand and series and no
                // specs.
                if (ob instanceof MSeriesBean && mIsChoseMore) {
                    if (mOnCallBack != null) {
                        mAdapterBrand.mSeriesBeanSelect = (MSeriesBean) ob;
                        mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
                        AnalyticAgent.cFilterBrandClick(getActivity(), getClass().getSimpleName(),
                                mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
                    }
                } else if (ob instanceof MSeriesBean && (!mIsChoseMore)) {
                    MSeriesBean bean = (MSeriesBean) ob;
                    mAdapterBrand.mSeriesBeanSelect = bean;
                    // An unrestricted series is stored as selected, but it opens no spec column
                    // and reports nothing.
                    if (bean.getSeriesId() != UsedCarConstants.UNRESTRICT_SERIES) {
                        mAdapterBrand.setLevelCount(3);
                        mAdapterBrand.setDatasThree(mDB.getSpecGroup(bean.getSeriesId(), mIsChoseMore));
                    }
                }
                break;
            case 2:
                // Single choice: the tapped spec is wrapped in a one-element list for the
                // callback.
                if (ob instanceof MSpecBean && (!mIsChoseMore)) {
                    if (mOnCallBack != null) {
                        List<MSpecBean> list = new ArrayList<MSpecBean>();
                        list.add((MSpecBean) ob);
                        mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, list);
                        AnalyticAgent.cFilterBrandClick(getActivity(), getClass().getSimpleName(),
                                mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, list);
                    }
                } else if (ob instanceof MSpecBean && mIsChoseMore) {
                    // Multi-choice: the checkbox is set to the opposite of the spec's stored check
                    // state, and the adapter is told through onLevel3CheckedChanged. No callback
                    // is made here.
                    CheckBox cbx = (CheckBox) contentView.findViewById(R.id.cbx_chose);
                    MSpecBean mSpecbean = (MSpecBean) mAdapterBrand.getItem(level, section, position);
                    if (mSpecbean != null && cbx != null) {
                        cbx.setChecked(!mSpecbean.isCheck());
                        mSpecbean.setMoreHandle(true);
                        mAdapterBrand.onLevel3CheckedChanged(mSpecbean);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(MutableListView listview, AdapterView<?> adapterview, View contentView, int level,
            int section, int position, long id) {
        return false;
    }

    @Override
    public void onSectionClick(MutableListView listview, AdapterView<?> adapterview, View contentView, int level,
            int section, long id) {
    }

    /**
     * The view's visibility follows menu visibility. Before the view exists, only the superclass
     * call runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Must be called before initData to affect the loaded list.
     */
    public void setIsChoseMore(boolean isChoseMore) {
        mIsChoseMore = isChoseMore;
    }

    public void setOnCallBack(BrandAdapter.OnBrandCallBackListener mOnCallBack) {
        this.mOnCallBack = mOnCallBack;
    }

    /**
     * Returns null until initData has created the adapter.
     */
    public BrandAdapter getBrandAdapter() {
        return mAdapterBrand;
    }
}
