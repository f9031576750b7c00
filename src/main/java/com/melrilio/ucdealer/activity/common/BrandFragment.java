/*
 * Shows a brand, series and spec picker in one MutableListView, whose adapter grows from one to
 * three levels as the user drills down. Brands are loaded from BrandSeriesSpecDb when the view is
 * created. A brand click loads that brand's series into level two, and a single-select series
 * click loads its specs into level three. The chosen brand and series are kept on the adapter
 * (mBrandSelectBean, mSeriesBeanSelect) so deeper levels can report all three together. Results go
 * out through the OnBrandCallBackListener, or, without one, by opening a car list or returning an
 * activity result depending on the source. setSource, setIsChoseMore and setOnCallBack must run
 * before onViewCreated to reach the adapter, since it is built there from their values.
 */
package com.melrilio.ucdealer.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends BaseFragment implements MutableListView.OnMutableItemClickListener {
	/**
	 * Deepest level that completes a pick: at LEVEL_ONE a brand click reports to the callback, at
	 * LEVEL_TWO a series click does, and the default LEVEL_THREE reports on spec clicks.
	 */
	private int mLevelMax = LEVEL_THREE;
	/**
	 * Multi-select mode: series clicks report at once, and spec clicks toggle checkboxes instead
	 * of finishing.
	 */
	private boolean mIsChoseMore = false;
	private MutableListView mListView;
	private BrandAdapter mAdapterBrand;
	private BrandAdapter.OnBrandCallBackListener mOnCallBack;
	/**
	 * Preset selection applied to the adapter through showSpec; a brand id of 0 means no preset,
	 * so onViewCreated skips it.
	 */
	private int mFilterBrandid;
	private int mFilterSeriesid;
	private List<MSpecBean> mFilterSpecs;
	private boolean mIsShowViewAnimation;
	private boolean mIsMain = false;
	public static final int LEVEL_MAX = 2;
	public static final int LEVEL_ONE = 0;
	public static final int LEVEL_TWO = 1;
	public static final int LEVEL_THREE = 2;
	public static final String KEY_SOURCE = "sourcePage";

	public void setIsMain(boolean isMain) {
		mIsMain = isMain;
	}

	public enum SourceEnum {
		FILTER, CAR_SALE, EVALUTE, ACCURATE
	}

	private SourceEnum mSourceEnum;
	private BrandSeriesSpecDb mDB;

	public void setSource(SourceEnum sourceEnum) {
		mSourceEnum = sourceEnum;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new MutableListView(getActivity());
		return mListView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A value from setSource takes priority; otherwise the source comes from the host
		// activity's intent under KEY_SOURCE, and stays null if that extra is absent.
		if (mSourceEnum == null) {
			mSourceEnum = (BrandFragment.SourceEnum) getActivity().getIntent().getSerializableExtra(KEY_SOURCE);
		}
		AnalyticAgent.pvBrand(getActivity(), this.getClass().getSimpleName(), mSourceEnum, null, null, null, mIsMain);
		mListView.setOnMutableItemClickListener(this);
		mDB = BrandSeriesSpecDb.getInstance(this.getActivity());
		mAdapterBrand = new BrandAdapter(getActivity(), mDB, mIsChoseMore, mSourceEnum);
		mAdapterBrand.setMutableListView(mListView);
		mAdapterBrand.setmCallBackListener(mOnCallBack);
		// Start with only the brand level; later clicks raise the count to 2 and then 3.
		mAdapterBrand.setLevelCount(1);
		mAdapterBrand.setDatas(mDB.getBrandsEx(mIsChoseMore, true));
		mListView.setMutableListAdapter(mAdapterBrand);
		// Replays a preset stored by initFilterSpec or initFilterSeries before the adapter
		// existed.
		if (mFilterBrandid != 0) {
			mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
		}

		AnalyticAgent.pvBrand(getActivity(), mSourceEnum);
	}

	/**
	 * Stores the preset and applies it at once if the adapter is already built, else onViewCreated
	 * applies it, so it can be called before or after the view is created.
	 */
	public void initFilterSpec(int brandId, int seriesId, List<MSpecBean> sepcs, boolean isShowViewAnimation) {
		mFilterBrandid = brandId;
		mIsShowViewAnimation = isShowViewAnimation;
		mFilterSeriesid = seriesId;
		mFilterSpecs = sepcs;
		if (mAdapterBrand != null) {
			mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
		}
	}

	/**
	 * Only the brand and the animation flag change; the series id and specs keep whatever an
	 * earlier initFilterSpec stored (0 and null if none).
	 */
	public void initFilterSeries(int brandId, boolean isShowViewAnimation) {
		mFilterBrandid = brandId;
		mIsShowViewAnimation = isShowViewAnimation;
		if (mAdapterBrand != null) {
			mAdapterBrand.showSpec(mFilterBrandid, mFilterSeriesid, mFilterSpecs, mIsShowViewAnimation);
		}
	}

	/**
	 * The unrestricted brand finishes the pick at once with no series or specs, and only when a
	 * callback is set; any other brand opens level two with its series.
	 */
	private void brandClick(MBrandsBean brand) {
		if (brand.getBrandId() != UsedCarConstants.UNRESTRICT_BRAND) {
			mAdapterBrand.setLevelCount(2);
			mAdapterBrand.setDatasSecond(mDB.getSeriesGroup(brand.getBrandId(), mIsChoseMore));
		} else {
			if (mOnCallBack != null) {
				mOnCallBack.onDone(brand, null, null);
				AnalyticAgent.cFilterBrandClick(getActivity(), this.getClass().getSimpleName(), brand, null, null);
			}
		}
	}

	@Override
	public void onItemClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section, int position,
			long id) {
		Object ob = mAdapterBrand.getItem(level, section, position);
		switch (level) {
		case LEVEL_ONE:
			if (ob instanceof MBrandsBean) {
				MBrandsBean brand = (MBrandsBean) ob;
				mAdapterBrand.mBrandSelectBean = brand;
				// With mLevelMax at LEVEL_ONE a real brand is reported here, yet brandClick still
				// runs below, so the series level is loaded as well.
				if (mLevelMax == LEVEL_ONE && brand.getBrandId() != UsedCarConstants.UNRESTRICT_BRAND) {
					if (mOnCallBack != null) {
						mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, null, null);
						AnalyticAgent.cFilterBrandClick(getActivity(), this.getClass().getSimpleName(), mAdapterBrand.mBrandSelectBean, null, null);
					}
				}
				brandClick(brand);
			}
			break;
		case LEVEL_TWO:
			if (mSourceEnum != null && mSourceEnum == SourceEnum.FILTER) {
				AnalyticAgent.cFilterBrandTypeClick(getActivity(), this.getClass().getSimpleName(), "选择车系");
			}
			// Branch order matters: a series-level limit with a callback wins; otherwise
			// multi-select reports the series; otherwise single-select drills into specs.
			if ((ob instanceof MSeriesBean) && mLevelMax == LEVEL_TWO && mOnCallBack != null) {
				// 筛选展示单选样式
				mAdapterBrand.mSeriesBeanSelect = (MSeriesBean) ob;
				mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
				AnalyticAgent.cFilterBrandClick(getActivity(), this.getClass().getSimpleName(), mAdapterBrand.mBrandSelectBean,
						mAdapterBrand.mSeriesBeanSelect, null);
			} else if ((ob instanceof MSeriesBean) && mIsChoseMore) {
				// 选择多选样式
				if (mOnCallBack != null) {
					mAdapterBrand.mSeriesBeanSelect = (MSeriesBean) ob;
					mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, null);
					AnalyticAgent.cFilterBrandClick(getActivity(), this.getClass().getSimpleName(), mAdapterBrand.mBrandSelectBean,
							mAdapterBrand.mSeriesBeanSelect, null);
				}
			} else if ((ob instanceof MSeriesBean) && !mIsChoseMore) {
				// 选择车型单选样式
				MSeriesBean seriesBean = (MSeriesBean) ob;
				mAdapterBrand.mSeriesBeanSelect = seriesBean;

				// The unrestricted series stays selected but opens no spec level.
				if (seriesBean.getSeriesId() != UsedCarConstants.UNRESTRICT_SERIES) {
					mAdapterBrand.setLevelCount(3);
					mAdapterBrand.setDatasThree(mDB.getSpecGroup(seriesBean.getSeriesId(), mIsChoseMore));
				}
			}
			break;
		case LEVEL_THREE:
			// 单选车型
			if ((ob instanceof MSpecBean) && !mIsChoseMore && mOnCallBack != null) {
				List<MSpecBean> list = new ArrayList<MSpecBean>();
				list.add((MSpecBean) ob);
				mOnCallBack.onDone(mAdapterBrand.mBrandSelectBean, mAdapterBrand.mSeriesBeanSelect, list);
				AnalyticAgent.cFilterBrandClick(getActivity(), this.getClass().getSimpleName(), mAdapterBrand.mBrandSelectBean,
						mAdapterBrand.mSeriesBeanSelect, list);
			} else if ((ob instanceof MSpecBean) && mIsChoseMore) {
				// Flips the row's checkbox from the spec's current flag, marks the spec as changed
				// by a multi-select tap, and lets the adapter update its checked state.
				CheckBox cbx = (CheckBox) view.findViewById(R.id.cbx_chose);
				MSpecBean spec = (MSpecBean) mAdapterBrand.getItem(level, section, position);
				if (spec != null && cbx != null) {
					cbx.setChecked(!spec.isCheck());
					spec.setMoreHandle(true);
					mAdapterBrand.onLevel3CheckedChanged(spec);
				}
			} else if (mSourceEnum == SourceEnum.ACCURATE) {
				Intent intent = new Intent(mContext, FragmentRootActivity.class);
				intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
				intent.putExtra("source", BuyCarListFragment.Source.ACCURATE);
				intent.putExtra("brand", "" + mAdapterBrand.mSeriesBeanSelect.getSeriesId());
				startActivity(intent);
				finishActivity();

			} else if (mSourceEnum == SourceEnum.EVALUTE) {
				// The evaluation source hands spec, series and brand back to the calling activity
				// as RESULT_OK extras.
				Intent intent = new Intent();
				intent.putExtra("spec", (MSpecBean) ob);
				intent.putExtra("series", mAdapterBrand.mSeriesBeanSelect);
				intent.putExtra("brand", mAdapterBrand.mBrandSelectBean);
				mContext.setResult(Activity.RESULT_OK, intent);
				finishActivity();
			}
			break;
		}

	}

	@Override
	public boolean onItemLongClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section,
			int position, long id) {
		return false;
	}

	@Override
	public void onSectionClick(MutableListView listview, AdapterView<?> adapterView, View view, int level, int section, long id) {

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Ties the root view's visibility to menu visibility, so a fragment marked invisible is
		// GONE; before the view exists only the super call runs.
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setIsChoseMore(boolean isChoseMore) {
		mIsChoseMore = isChoseMore;
	}

	public void setLevel(int level) {
		if (level > LEVEL_MAX && level < LEVEL_ONE) {
			mLevelMax = LEVEL_MAX;
		} else {
			mLevelMax = level;
		}
	}

	public BrandAdapter.OnBrandCallBackListener getOnCallBack() {
		return mOnCallBack;
	}

	public void setOnCallBack(BrandAdapter.OnBrandCallBackListener onCallBack) {
		mOnCallBack = onCallBack;
	}

	/**
	 * Null until onViewCreated builds the adapter.
	 */
	public BrandAdapter getBrandAdapter() {
		return mAdapterBrand;
	}
}
