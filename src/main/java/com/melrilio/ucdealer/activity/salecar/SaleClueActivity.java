/*
 * Hosts three SaleClueFragment lists (unhandled, handled and invalid clues) in one container and
 * switches between them with three tab TextViews. Each fragment is added to the container only the
 * first time its tab is shown, and mfragmentSet records which ones are added. Later switches only
 * hide all three and show the chosen one. onCreate must run its steps in order: fill the tab
 * layout, then initView, then setListeners, then initData, then the first tab. Other code can ask
 * one list to reload through onDataChanged.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.view.TextViewTabLinearLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 销售线索主页
 * </p>
 */
public class SaleClueActivity extends BaseActivity {

	private View menuView;// 页面根布局
	private TitleBar mTitleBar;// 头部公共部分
	private TextViewTabLinearLayout mTabLinearLayout;// 点击更换填充Fragment的控件
	private TextView mWTextView;// 未处理TextView
	private TextView mYTextView;// 已处理TextView
	private TextView mNTextView;// 无效线索
	/**
	 * The order here (u, y, n) sets the tab order, and each id is also the key initView uses to
	 * look up that tab's TextView.
	 */
	private int[] mTitle = new int[] { R.string.saleclue_main_title_u,
			R.string.saleclue_main_title_y, R.string.saleclue_main_title_n };

	private SaleClueFragment mUnHandledClue;// 未处理的线索
	private SaleClueFragment mHandledClue;// 已处理的线索
	private SaleClueFragment mInvalidClue;//无效线索
	/**
	 * Holds each fragment already added to the container, so a tab click adds its fragment only
	 * once and only shows it afterwards.
	 */
	private Set<Fragment> mfragmentSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		menuView = View.inflate(this, R.layout.activity_sale_clue_main, null);
		mTabLinearLayout = (TextViewTabLinearLayout) menuView
				.findViewById(R.id.title_tab);
		// Must come before initView, which reads the TextViews this call creates through
		// getTextViews().
		mTabLinearLayout.addTextView(mTitle); // 添加标签

		setContentView(menuView);

		// initView must run before setListeners, because setListeners attaches clicks to the
		// TextViews initView fetched. initData must run before showUntreatedView, which reads
		// mfragmentSet.
		initView();
		setListeners();
		initData();

		// After a restore, the manager may still hold fragments saved under these tags. They are
		// removed so the new instances created below are not stacked on top of them. The tags
		// match the ones passed to add() in the show methods.
		if (savedInstanceState != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (String tag : new String[] { "handled", "unhandled", "invalid" }) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
				if (restored != null) {
					ft.remove(restored);
				}
			}
			ft.commit();
		}
		// Type numbers follow the tab meaning: handled is 1, unhandled is 2, invalid is 3.
		mHandledClue = new SaleClueFragment();
		mHandledClue.setType(1);
		mUnHandledClue = new SaleClueFragment();
		mUnHandledClue
				.setType(2);
		mInvalidClue = new SaleClueFragment();
		mInvalidClue.setType(3);
		
		// Opens on the unhandled tab. This adds only that fragment. The other two are added later,
		// when their tab is first clicked.
		showUntreatedView();
	}

	@Override
	protected void initData() {
		mfragmentSet = new HashSet<Fragment>();
	}

	protected void initView() {
		mTitleBar = (TitleBar) menuView.findViewById(R.id.titlebar);
		mTitleBar.setTitleText("卖车");
		mTitleBar.setLeft1("返回", onBackListener);
		
		mTitleBar.setRight1("规则", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FragmentRootActivity.class);
				intent.putExtra("source", CommonWebFragment.Source.SALE_CLUE);
				intent.putExtra("fragment",
						FragmentRootActivity.LoadFragment.CAR_SALE_COMMON_WEB);
				mContext.startActivity(intent);
				SaleClueActivity.this.overridePendingTransition(
						R.anim.activity_enter_right_left,
						R.anim.activity_nomove);
			}
		});

		HashMap<Integer, TextView> textViewHashMap = mTabLinearLayout
				.getTextViews();
		// The map is keyed by the same string resource ids that were passed to addTextView.
		mWTextView = textViewHashMap.get(R.string.saleclue_main_title_u);
		mYTextView = textViewHashMap.get(R.string.saleclue_main_title_y);
		mNTextView = textViewHashMap.get(R.string.saleclue_main_title_n);

	}

	protected void setListeners() {
		mWTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUntreatedView();
			}
		});

		mYTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHandledView();
			}
		});
		mNTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInvalidView();
			}
		});
	}
	
	private void showInvalidView(){
		// Passes the tab being shown first and the other two after it. The same pattern is used in
		// showHandledView and showUntreatedView.
		mTabLinearLayout.setTextViewLine(mNTextView, mWTextView, mYTextView);
		mNTextView.setSelected(true);
		// Hides all three fragments first, so only the one shown below stays visible.
		setAllFragementHidden();
		// 判断是否加载过Fragment
		if (!mfragmentSet.contains(mInvalidClue)) {
			// 加载Fragment
			mfragmentSet.add(mInvalidClue);

			// The tag "invalid" lets onCreate find and remove this fragment after a restore.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mInvalidClue, "invalid").commit();
		}
		getSupportFragmentManager().beginTransaction().show(mInvalidClue)
				.commit();
	}
	
	private void showHandledView() {
		mTabLinearLayout.setTextViewLine(mYTextView, mWTextView, mNTextView);
		mYTextView.setSelected(true);
		setAllFragementHidden();
		// 判断是否加载过Fragment
		if (!mfragmentSet.contains(mHandledClue)) {
			// 加载Fragment
			mfragmentSet.add(mHandledClue);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mHandledClue, "handled").commit();
		}
		getSupportFragmentManager().beginTransaction().show(mHandledClue)
				.commit();
	}

	private void showUntreatedView() {
		mTabLinearLayout.setTextViewLine(mWTextView, mYTextView, mNTextView);
		mWTextView.setSelected(true);
		setAllFragementHidden();
		// 判断是否加载过Fragment
		if (!mfragmentSet.contains(mUnHandledClue)) {
			// 加载Fragment
			mfragmentSet.add(mUnHandledClue);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mUnHandledClue, "unhandled").commit();
		}
		getSupportFragmentManager().beginTransaction().show(mUnHandledClue)
				.commit();
	}

	/**
	 * Uses a separate transaction for each fragment, including fragments not yet added.
	 */
	private void setAllFragementHidden() {

		getSupportFragmentManager().beginTransaction().hide(mInvalidClue)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(mHandledClue)
		.commit();
		getSupportFragmentManager().beginTransaction().hide(mUnHandledClue)
		.commit();
	}
	
	public Fragment getInvalidFragment(){
		return mInvalidClue;
	}

	@Override
	protected void finishActivity() {
		finish();
		this.overridePendingTransition(0, R.anim.activity_exit_left_right);
	}
	/**
	 * The index does not match the fragment type. 0 reloads unhandled (type 2), 1 reloads handled
	 * (type 1) and 2 reloads invalid (type 3). Any other value does nothing.
	 */
	public void onDataChanged(int which){
		switch (which) {
		case 0:
			if(mUnHandledClue!=null)
				mUnHandledClue.onDownPullRefreshing();
			break;
		case 1:
			if(mHandledClue!=null)
				mHandledClue.onDownPullRefreshing();
			break;
		case 2:
			if(mInvalidClue!=null)
				mInvalidClue.onDownPullRefreshing();
			break;
		default:
			break;
		}
	}
}
