/*
 * Lets the user pick a brand, series and spec from the local BrandSeriesSpecDb in a
 * MutableListView, then starts photo selection for a sale listing. BrandAdapter holds the levels:
 * a brand tap loads its series as level two, a series tap loads its specs as level three, and the
 * final pick reaches the adapter's OnBrandCallBackListener, whose onDone fills mPublishCarBean and
 * opens PhotoSelectActivity. The title bar can instead open an add-spec screen for a car not in
 * the list. onActivityResult routes on result code: returned photos go on to PublishCarActivity
 * and this screen closes, while a custom car is stored and photo selection starts.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.PublishCarBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌、车系、车型
 */

public class BrandSelectActivity extends BaseActivity implements MutableListView.OnMutableItemClickListener {

    /**
     * Collects the choice across screens; the same instance is sent with every PhotoSelectActivity
     * and PublishCarActivity launch, so fields set on one path stay set for the next launch.
     */
    private PublishCarBean mPublishCarBean = new PublishCarBean();

    private BrandSeriesSpecDb mDB;
    private MutableListView mListView;
    private BrandAdapter mAdapterBrand;

    /**
     * Filter values for preselecting a brand, series and specs; a brand id of 0 means initData
     * applies no preselection.
     */
    private int mFilterBrandid;
    private int mFilterSeriesid;
    private List<MSpecBean> mFilterSpecs;
    private boolean mIsShowViewAnimation;
    /**
     * Switches series and spec taps between single-choice and multiple-choice handling, and is
     * also passed to the adapter and to the database queries.
     */
    private boolean mIsChoseMore;
    private BrandAdapter.OnBrandCallBackListener mOnCallBack;
    private LinearLayout mRootContainer;

    /**
     * Order matters: the list view and title listeners must exist before initData binds the
     * adapter to mListView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_brand_select);
        initTitleBar();
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        setFinishAnima(FinishAnima.TOP);
        mTitleBar.setTitleText("选择车型");
        mRootContainer = (LinearLayout) findViewById(R.id.layout_root);
        // The list is created in code and appended to the layout root instead of being inflated
        // from the layout.
        mListView = new MutableListView(mContext);
        mRootContainer.addView(mListView);
    }

    private void setListeners() {
        mTitleBar.setLeft1("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Opens the add-spec screen with request code 0; what it sends back is handled in
        // onActivityResult by result code.
        mTitleBar.setRight1("添加车型", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SPEC_ADD);
                startActivityForResult(intent, 0);
                mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
            }
        });

    }

    /**
     * Builds the adapter with one level filled from getBrandsEx and attaches it to the list; a
     * stored filter brand is then applied through showSpec.
     */
    @Override
    protected void initData() {
        mListView.setOnMutableItemClickListener(this);

        mDB = BrandSeriesSpecDb.getInstance(mContext);

        mAdapterBrand = new BrandAdapter(mContext, mDB, mIsChoseMore, null);
        mAdapterBrand.hideTittle();
        mAdapterBrand.setMutableListView(mListView);
        mAdapterBrand.setLevelCount(1);
        mAdapterBrand.setDatas(mDB.getBrandsEx(mIsChoseMore, true));

        mListView.setMutableListAdapter(mAdapterBrand);

        if (mFilterBrandid != 0) mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs,
                mIsShowViewAnimation);
        // onBack does nothing, so the adapter cannot step back out of this screen through the
        // callback.
        mOnCallBack = new BrandAdapter.OnBrandCallBackListener() {

            public void onBack() {
                // 不支持返回
            }

            // Only the first spec of the list is stored; the image limit of 16 and the count of 0
            // are written both into the bean and as intent extras.
            public void onDone(MBrandsBean mBrandsBean, MSeriesBean mSeriesBean,
                               List<MSpecBean> arrayList) {
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                mPublishCarBean.isAddCarType = false;
                mPublishCarBean.mSource = PublishCarBean.Source.CAR_SALE;
                mPublishCarBean.count = 0;
                mPublishCarBean.imgcount = 16;
                mPublishCarBean.mBrandsBean = mBrandsBean;
                mPublishCarBean.mSeriesBean = mSeriesBean;
                if (arrayList != null && arrayList.size() > 0) {
                    mPublishCarBean.mSpecBean = arrayList.get(0);
                }
                intent.putExtra("imgcount", 16);
                intent.putExtra("count", 0);
                intent.putExtra("from", "sellcar");
                intent.putExtra("data_publish_car", mPublishCarBean);
                startActivityForResult(intent, 0);
            }
        };
        mAdapterBrand.setmCallBackListener(mOnCallBack);
    }

    /**
     * 带参数的品牌车系车型选择，供外部调用。
     *
     * @param brandid
     * @param seriesid
     * @param spec
     * @param isShowViewAnimation
     */
    public void initFilterSpec(int brandid, int seriesid, List<MSpecBean> spec, boolean isShowViewAnimation) {
        // Values are stored first so initData can apply them if the adapter does not exist yet;
        // otherwise they take effect at once.
        mFilterBrandid = brandid;
        mIsShowViewAnimation = isShowViewAnimation;
        mFilterSeriesid = seriesid;
        mFilterSpecs = spec;
        if (mAdapterBrand != null) {
            mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
        }
    }

    /**
     * Updates only brand and animation; series and specs keep whatever initFilterSpec last stored,
     * or 0 and null if it was never called.
     */
    public void initFilterSeries(int brandid, boolean isShowViewAnimation) {
        mFilterBrandid = brandid;
        mIsShowViewAnimation = isShowViewAnimation;
        if (mAdapterBrand != null) {
            mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
        }
    }

    /**
     * 点击品牌项，显示车系或直接回调
     *
     * @param item
     */
    private void brandClick(MBrandsBean item) {
        // A real brand expands into a second level of series groups; the unrestricted brand ends
        // selection at once with a null series and spec, and the tap is logged.
        if (item.getBrandId() != UsedCarConstants.UNRESTRICT_BRAND) {// 非全品牌
            mAdapterBrand.setLevelCount(2);
            mAdapterBrand.setDatasSecond(mDB.getSeriesGroup(item.getBrandId(), mIsChoseMore));
        } else {// 全品牌
            if (mOnCallBack != null) {
                mOnCallBack.onDone(item, null, null);
                AnalyticAgent.cFilterBrandClick(mContext, getClass().getSimpleName(), item, null, null);
            }
        }
    }

    /**
     * Each tap reads its item from the adapter by level, section and position, then acts by level:
     * 0 for brand, 1 for series, 2 for spec. The chosen brand and series are kept on the adapter
     * so later levels can pass them to onDone.
     */
    @Override
    public void onItemClick(MutableListView listview, AdapterView<?> parent, View view, int level, int section,
                            int position, long id) {
        Object ob = mAdapterBrand.getItem(level, section, position);
        switch (level) {
            case 0:// 品牌
                if (ob instanceof MBrandsBean) {
                    // 传递值mBrandSelectBean
                    mAdapterBrand.mBrandSelectBean = (MBrandsBean) ob;
                    brandClick(mAdapterBrand.mBrandSelectBean);
                }
                break;
            case 1:// 车系
                // 多选时直接回调车系
                if (ob instanceof MSeriesBean && mIsChoseMore) {
                    if (mOnCallBack != null) {
                        mAdapterBrand.mSeriesBeanSelect = (MSeriesBean) ob;
                        mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
                        AnalyticAgent.cFilterBrandClick(mContext, getClass().getSimpleName(),
                                mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
                    }
                    // 单选型车系
                } else if (ob instanceof MSeriesBean && !mIsChoseMore) {
                    mAdapterBrand.mSeriesBeanSelect = (MSeriesBean) ob;
                    // Choosing the unrestricted series only records it; any other series loads its
                    // specs as a third level.
                    if (mAdapterBrand.mSeriesBeanSelect.getSeriesId() != UsedCarConstants.UNRESTRICT_SERIES) {
                        mAdapterBrand.setLevelCount(3);
                        mAdapterBrand
                                .setDatasThree(mDB.getSpecGroup(mAdapterBrand.mSeriesBeanSelect.getSeriesId(), mIsChoseMore));
                    }
                }
                break;
            case 2:// 车型
                // 单选型车型处理
                if (ob instanceof MSpecBean && !mIsChoseMore) {
                    if (mOnCallBack != null) {
                        MSpecBean mSpecBeanSelect = (MSpecBean) ob;
                        List<MSpecBean> list = new ArrayList<MSpecBean>();
                        list.add(mSpecBeanSelect);
                        mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, list);
                        AnalyticAgent.cFilterBrandClick(mContext, getClass().getSimpleName(),
                                mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, list);
                    }
                    // 多选型车型处理
                } else if (ob instanceof MSpecBean && mIsChoseMore) {
                    // The checkbox is set to the opposite of the bean's checked flag, so tapping
                    // an unchecked spec shows it checked, and the adapter is then told of the
                    // change.
                    CheckBox cbx = (CheckBox) view.findViewById(R.id.cbx_chose);
                    MSpecBean bean = (MSpecBean) mAdapterBrand.getItem(level, section, position);
                    if (bean != null && cbx != null) {
                        cbx.setChecked(!bean.isCheck());// 最终状态
                        bean.setMoreHandle(true);
                        mAdapterBrand.onLevel3CheckedChanged(bean);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returning false leaves long presses unhandled.
     */
    @Override
    public boolean onItemLongClick(MutableListView listview, AdapterView<?> parent, View view, int level,
                                   int section, int position, long id) {
        return false;
    }

    @Override
    public void onSectionClick(MutableListView listview, AdapterView<?> parent, View view, int level,
                               int section, long id) {
    }

    /**
     * Both launches from this screen use request code 0, so the branch is chosen by result code
     * alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case 3:
                Intent intent = new Intent(mContext, PublishCarActivity.class);
                // Without data, the bean's photos, mode and state keep their earlier values, yet
                // PublishCarActivity is still started and this screen closes.
                if (data != null) {
                    intent.putExtra("model", data.getSerializableExtra("model"));
                    mPublishCarBean.mPhotos = (ArrayList) data.getSerializableExtra("model");
                    mPublishCarBean.mode = 2;
                    mPublishCarBean.state = 0;
                }
                mPublishCarBean.mSource = PublishCarBean.Source.CAR_SALE;
                intent.putExtra("data_publish_car", mPublishCarBean);
                startActivity(intent);
                finishActivity();
                break;
            case 257:
                // The custom car name, gearbox and displacement take the place of a list pick;
                // isAddCarType is set to true here, while onDone sets it to false for a list pick.
                if (data != null) {
                    String carname = data.getStringExtra("carName");
                    String gearbox = data.getStringExtra("gearbox");
                    String displacement = data.getStringExtra("displacement");
                    Intent it = new Intent(mContext, PhotoSelectActivity.class);
                    mPublishCarBean.carname = carname;
                    mPublishCarBean.gearbox = gearbox;
                    mPublishCarBean.displacement = displacement;
                    mPublishCarBean.isAddCarType = true;
                    it.putExtra("data_publish_car", mPublishCarBean);
                    it.putExtra("imgcount", 16);
                    it.putExtra("count", 0);
                    it.putExtra("from", "sellcar");
                    startActivityForResult(it, 0);
                }
                break;
            default:
                break;
        }
    }

}
