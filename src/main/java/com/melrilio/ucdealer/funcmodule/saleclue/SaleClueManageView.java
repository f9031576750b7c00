/*
 * Builds the sale-clue main screen from an inflated layout: a title bar whose right-hand button
 * calls back to the host, and four tabs that each have a clickable layout, a label and a dot
 * indicator. A click on a tab layout goes through onClick to switchTab. switchTab underlines the
 * chosen label, clears selection and underline from the other three, and forwards the flag to the
 * SaleClueViewInterface callback; onClick then logs an analytics event. The constructor sets
 * mContext and rootView before initView runs, because setSelectLine reads resources through
 * mContext. showPoint lets the caller show or hide each tab's dot from a count.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

public class SaleClueManageView extends BaseView {

	private SaleClueViewInterface mSaleClueViewInterface;

	/**
	 * Tab labels; switchTab marks exactly one of them as selected and gives only that one an
	 * underline drawable.
	 */
	private TextView mCallTv, mXJSJTv, mUncallTv, mQXKTv;// tab
	private View mCallLayout, mXJSJLayout, mUncallLayout, mQXKLayout;
	/**
	 * Dot indicators, one per tab, toggled only by showPoint.
	 */
	private View mXJSJPoint, mUncallPoint, mCallPoint, mQXKPoint;
	private TextView mTvTitle;
	private TextView mBtRight2;

	public SaleClueManageView(Context context, SaleClueViewInterface saleClueViewInterface) {
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_saleclue_main, null);
		mSaleClueViewInterface = saleClueViewInterface;
		// Runs last so that the context, root view and callback are already assigned when views
		// are looked up and listeners are attached.
		initView();
	}

	@Override
	protected void initView() {
		initTitle();
		mXJSJLayout = findView(R.id.saleclue_tab_xjsj_layout);
		mXJSJTv = (TextView) findView(R.id.saleclue_tab_xjsj_tv);
		mXJSJPoint = findView(R.id.saleclue_tab_xjsj_point);
		mUncallLayout = findView(R.id.saleclue_tab_uncall_layout);
		mUncallTv = (TextView) findView(R.id.saleclue_tab_uncallj_tv);
		mUncallPoint = findView(R.id.saleclue_tab_uncall_point);
		mCallLayout = findView(R.id.saleclue_tab_call_layout);
		mCallTv = (TextView) findView(R.id.saleclue_tab_call_tv);
		mCallPoint = findView(R.id.saleclue_tab_call_point);
		mQXKLayout = findView(R.id.saleclue_tab_qxk_layout);
		mQXKTv = (TextView) findView(R.id.saleclue_tab_qxk_tv);
		mQXKPoint = findView(R.id.saleclue_tab_qxk_point);
		// The XJSJ tab starts selected through setSelectLine rather than switchTab, so no callback
		// or analytics event fires during construction.
		setSelectLine(mXJSJTv);
		initListener();
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.saleclue_tab_xjsj_layout:
			switchTab(SaleClueManageFragment.TYPE_CLUE_XJSJ);
			tabSwitchAnalyticAgent(SaleClueManageFragment.TYPE_CLUE_XJSJ);// 统计 切换tab页的代理
			break;
		// tabSwitchAnalyticAgent has no QXK branch, so this click switches the tab but records no
		// event.
		case R.id.saleclue_tab_qxk_layout:
			switchTab(SaleClueManageFragment.TYPE_CLUE_QXK);
			tabSwitchAnalyticAgent(SaleClueManageFragment.TYPE_CLUE_QXK);// 统计 切换tab页的代理
			break;
		case R.id.saleclue_tab_uncall_layout:
			switchTab(SaleClueManageFragment.TYPE_CLUE_UNCALL);
			tabSwitchAnalyticAgent(SaleClueManageFragment.TYPE_CLUE_UNCALL);// 统计 切换tab页的代理
			break;
		case R.id.saleclue_tab_call_layout:
			switchTab(SaleClueManageFragment.TYPE_CLUE_CALL);
			tabSwitchAnalyticAgent(SaleClueManageFragment.TYPE_CLUE_CALL);// 统计 切换tab页的代理
			break;
		default:
			break;
		}
	}

	/**
	 * Host callback: switchTab receives the tab flag after the labels are restyled, and onBtnRight
	 * is fired by the title bar's right button.
	 */
	public static interface SaleClueViewInterface {
		public void switchTab(int tabFlag);

		public void onBtnRight();
	}

	/**
	 * Hides the back button and shows the second right button with its label. Clicks on that
	 * button reach the host only when a callback was supplied, so a null interface is ignored.
	 */
	public void initTitle() {
		mTitleBar = (TitleBar) findView(R.id.titlebar);

		mTvTitle = mTitleBar.getTvTitle();
		mBtRight2 = mTitleBar.getRight2();
		mBtRight2.setVisibility(View.VISIBLE);
		mTitleBar.getTvBack().setVisibility(View.GONE);
		mBtRight2.setText(R.string.saleclue_custom_mine);
		mTvTitle.setText(R.string.saleclue_title);

		mBtRight2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSaleClueViewInterface != null) {
					mSaleClueViewInterface.onBtnRight();
				}
			}
		});
	}

	private void initListener() {
		setOnClickListener(mXJSJLayout, mCallLayout, mUncallLayout, mQXKLayout);
	}

	/**
	 * Marks the label selected and attaches a bottom drawable sized to the measured text width, so
	 * the underline spans exactly the label text. For example, text measuring 56 px gives bounds
	 * 0,0,56,minHeight. setCompoundDrawables uses the bounds as set, which is why setBounds must
	 * come first.
	 */
	private void setSelectLine(TextView tv) {
		if (tv != null) {
			tv.setSelected(true);
			Drawable underline = mContext.getResources().getDrawable(
					R.drawable.correlation_line_bottom_h);
			underline.setBounds(0, 0, (int) tv.getPaint().measureText(
					tv.getText().toString()), underline.getMinimumHeight());
			tv.setCompoundDrawables(null, null, null, underline);
		}
	}

	/**
	 * Each branch selects one label and clears the other three. Any flag that no case matches
	 * falls to default and selects XJSJ, but the callback still receives the original flag
	 * unchanged.
	 */
	public void switchTab(int tabFlag) {
		switch (tabFlag) {
		case SaleClueManageFragment.TYPE_CLUE_UNCALL:
			setSelectLine(mUncallTv);
			mXJSJTv.setSelected(false);
			mCallTv.setSelected(false);
			mQXKTv.setSelected(false);
			mXJSJTv.setCompoundDrawables(null, null, null, null);
			mCallTv.setCompoundDrawables(null, null, null, null);
			mQXKTv.setCompoundDrawables(null, null, null, null);
			break;
		case SaleClueManageFragment.TYPE_CLUE_CALL:
			setSelectLine(mCallTv);
			mXJSJTv.setSelected(false);
			mUncallTv.setSelected(false);
			mQXKTv.setSelected(false);
			mUncallTv.setCompoundDrawables(null, null, null, null);
			mXJSJTv.setCompoundDrawables(null, null, null, null);
			mQXKTv.setCompoundDrawables(null, null, null, null);
			break;
		case SaleClueManageFragment.TYPE_CLUE_QXK:
			setSelectLine(mQXKTv);
			mXJSJTv.setSelected(false);
			mUncallTv.setSelected(false);
			mCallTv.setSelected(false);
			mUncallTv.setCompoundDrawables(null, null, null, null);
			mXJSJTv.setCompoundDrawables(null, null, null, null);
			mCallTv.setCompoundDrawables(null, null, null, null);
			break;
		default:
			setSelectLine(mXJSJTv);
			mUncallTv.setSelected(false);
			mCallTv.setSelected(false);
			mQXKTv.setSelected(false);
			mUncallTv.setCompoundDrawables(null, null, null, null);
			mCallTv.setCompoundDrawables(null, null, null, null);
			mQXKTv.setCompoundDrawables(null, null, null, null);
			break;
		}
		if (mSaleClueViewInterface != null) {
			mSaleClueViewInterface.switchTab(tabFlag);
		}
	}

	/**
	 * Id of the container that the host fills with the current tab's content.
	 */
	public int getContentViewId() {
		return R.id.saleclue_content_layout;
	}

	/**
	 * Matches the four tab layouts wired in initListener.
	 */
	public int getTabSize() {
		return 4;
	}

	/**
	 * A count above zero shows that tab's dot, and zero or a negative count hides it. INVISIBLE
	 * keeps the dot's space, so the tab layout does not shift. Arguments follow the order XJSJ,
	 * uncall, call, QXK.
	 */
	public void showPoint(int countXJSJ, int countUncall, int conutCall,
			int countQXK) {
		if (countXJSJ > 0) {
			mXJSJPoint.setVisibility(View.VISIBLE);
		} else {
			mXJSJPoint.setVisibility(View.INVISIBLE);
		}
		if (countUncall > 0) {
			mUncallPoint.setVisibility(View.VISIBLE);
		} else {
			mUncallPoint.setVisibility(View.INVISIBLE);
		}
		if (conutCall > 0) {
			mCallPoint.setVisibility(View.VISIBLE);
		} else {
			mCallPoint.setVisibility(View.INVISIBLE);
		}
		if (countQXK > 0) {
			mQXKPoint.setVisibility(View.VISIBLE);
		} else {
			mQXKPoint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 统计 切换tab页的代理
	 * 
	 * @param dataIndex
	 */
	private void tabSwitchAnalyticAgent(int dataIndex) {
		// Only XJSJ, UNCALL and CALL map to an event; QXK and unknown flags fall to default and
		// log nothing.
		switch (dataIndex) {
		case SaleClueManageFragment.TYPE_CLUE_XJSJ:
			AnalyticAgent.cNewclueAskprice(mContext);
			break;
		case SaleClueManageFragment.TYPE_CLUE_UNCALL:
			AnalyticAgent.cNewclueMissedcalls(mContext);
			break;
		case SaleClueManageFragment.TYPE_CLUE_CALL:
			AnalyticAgent.cNewcluePoneanswered(mContext);
			break;
		default:
			break;
		}
	}
}
