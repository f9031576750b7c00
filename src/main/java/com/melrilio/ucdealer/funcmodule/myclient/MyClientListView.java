/*
 * Builds the customer-list screen. It inflates a layout with a back control, a keyword search box,
 * a status filter, a sort selector and a pull-to-refresh list. Each user action becomes a call on
 * the MyClientListViewInterface passed to the constructor. The host pushes rows in with
 * setListData or addListData and reads the typed keyword through getKeywork. Filter and sort
 * choices are made in list dialogs, which update the label text and report both the label and its
 * index to the host.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import java.util.List;

/**
 * Registers itself as the listener for taps, list item clicks and all three refresh gestures, then
 * forwards each one to the host interface.
 */
public class MyClientListView extends BaseView implements BasePullToRefreshView.OnDownPullListener,
		BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener,
		AdapterView.OnItemClickListener {

	private TextView mSearchTv;

	private BasePullToRefreshView mPullToRefreshView;

	/**
	 * Set once in the constructor and called without null checks, so a null host makes the first
	 * user action throw.
	 */
	private MyClientListViewInterface myClientListViewInterface;

	private TextView mUserstateTv;
	/**
	 * Status labels in dialog order; the picked index goes to onUserstate, so reordering this
	 * array changes the indices the host receives.
	 */
	private String[] mUserstateArry = { "全部","意向了解", "已到店", "已成交", "无效", "战败" };
	
	private TextView mSortingTv;
	/**
	 * Sort labels; the picked index, 0 or 1, goes to onSorting in the same way.
	 */
	private String[] mSortingArry = { "默认排序","时间由早到晚排序" };
	
	private EditText mKeywork;
	
	private Button mKeyworkBt;
	
	/**
	 * Created in initView and holds the rows; item clicks look up their bean in it by position.
	 */
	private MyClientListAdapter mAdapter;
	
	/**
	 * mContext must be assigned before initView runs, because initView inflates the layout and
	 * builds the adapter with it.
	 */
	public MyClientListView(Context context,
			MyClientListViewInterface myClientListViewInterface) {
		this.mContext = context;
		this.myClientListViewInterface = myClientListViewInterface;
		initView();
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void initView() {
		// Inflated with a null parent, so the layout is not attached to a container here; rootView
		// is assigned before any findView lookup and is what getRootView returns.
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.my_client_list, null);
		TextView backTv = (TextView) findView(R.id.my_client_list_back_tv);
		backTv.setOnClickListener(this);

		mSearchTv = (TextView) findView(R.id.my_client_list_searck_tv);
		mSearchTv.setOnClickListener(this);
		
		mKeywork = (EditText) findView(R.id.my_client_list_keywork_et);
		// The keyboard's search action triggers the same onSearch call as tapping the search text.
		mKeywork.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					myClientListViewInterface.onSearch(getKeywork());
				}
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs after the search call.
                return false;
			}
		});

		// The status row container and its label both open the status dialog, so a tap anywhere on
		// the row works; the sort row is wired the same way.
		LinearLayout userstateLl = (LinearLayout) findView(R.id.my_client_list_userstate_ll);
		userstateLl.setOnClickListener(this);
		mUserstateTv = (TextView) findView(R.id.my_client_list_userstate_tv);
		mUserstateTv.setOnClickListener(this);

		LinearLayout sortingLl = (LinearLayout) findView(R.id.my_client_list_sorting_ll);
		sortingLl.setOnClickListener(this);
		mSortingTv = (TextView) findView(R.id.my_client_list_sorting_tv);
		mSortingTv.setOnClickListener(this);
		
		mKeyworkBt = (Button) findView(R.id.my_client_list_keywork_bt);
		mKeyworkBt.setOnClickListener(this);

		mPullToRefreshView = (BasePullToRefreshView) findView(R.id.my_client_list_listView);
		mPullToRefreshView.setOnClickBackgroundListener(this);
		mPullToRefreshView.setOnDownPullListener(this);
		mPullToRefreshView.setOnUpPullListener(this);
		mPullToRefreshView.getListView().setOnItemClickListener(this);
		// A 30-pixel divider in the transparent color resource serves as spacing between list
		// items.
		mPullToRefreshView.getListView().setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		mPullToRefreshView.getListView().setDividerHeight(30);	

		
		mAdapter = new MyClientListAdapter(mContext);		
		mPullToRefreshView.setAdapter(mAdapter);
		
	}
	
	/**
	 * Resolves only the source name "image1", to the paixu_moren drawable; any other source yields
	 * null.
	 */
	private Html.ImageGetter getImageGetter() {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				if (source.equals("image1")) {
					drawable = mContext.getResources().getDrawable(
							R.drawable.paixu_moren);
					// Bounds are set to the intrinsic size so the drawable has a non-zero area
					// when placed in text.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}

				return drawable;
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each container id shares its case with its label id, so both open the same dialog.
		switch (v.getId()) {
		case R.id.my_client_list_back_tv:
			myClientListViewInterface.onBack();
			break;
		case R.id.my_client_list_keywork_bt:
			myClientListViewInterface.onKeywork();
			break;
		case R.id.my_client_list_searck_tv:
			myClientListViewInterface.onSearch(getKeywork());
			break;
		case R.id.my_client_list_userstate_ll:
		case R.id.my_client_list_userstate_tv:
			showUserstateWindow();
			break;
		case R.id.my_client_list_sorting_ll:
		case R.id.my_client_list_sorting_tv:
			showSortingWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the bean up by the raw list position and passes both the bean and that position to
		// the host.
		myClientListViewInterface.onItemClick(mAdapter.getItem(position),position);
	}
	
	/**
	 * The three refresh callbacks forward to the host unchanged.
	 */
	@Override
	public void onClickBackgroundRefreshing() {
		myClientListViewInterface.onClickBackgroundRefreshing();
	}

	@Override
	public void onDownPullRefreshing() {
		myClientListViewInterface.onDownPullRefreshing();
	}

	@Override
	public void onUpPullRefreshing() {
		myClientListViewInterface.onUpPullRefreshing();
	}
	
	public BasePullToRefreshView getPullToRefreshView() {
		return mPullToRefreshView;
	}
	
	public String getKeywork(){
		return mKeywork.getText().toString();
	}
	
	/**
	 * Switches between two header modes: true hides the keyword button, shows the field and search
	 * action, and focuses the field; false reverses this. The field is not cleared, so earlier
	 * text is still returned by getKeywork.
	 */
	public void initView(boolean isSearch){
		if(isSearch){
			mKeyworkBt.setVisibility(View.GONE);
			mSearchTv.setVisibility(View.VISIBLE);
			mKeywork.setVisibility(View.VISIBLE);
			mKeywork.requestFocus();
		}else{
			mKeyworkBt.setVisibility(View.VISIBLE);
			mSearchTv.setVisibility(View.GONE);
			mKeywork.setVisibility(View.GONE);
		}
	}

	public void setListData(List<MyClientListBean.MyClientBean> list) {
		mAdapter.setData(list);
	}

	public void addListData(List<MyClientListBean.MyClientBean> list) {
		mAdapter.addData(list);
	}

	/**
	 * The label is written into the status text before the host is notified, so the header shows
	 * the choice even if the host does nothing with it.
	 */
	private void showUserstateWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(mUserstateArry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUserstateTv.setText(mUserstateArry[which]);
				myClientListViewInterface.onUserstate(mUserstateArry[which], which);
			}
		});
		builder.create().show();
	}

	/**
	 * Same pattern for sorting.
	 */
	private void showSortingWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(mSortingArry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSortingTv.setText(mSortingArry[which]);
				myClientListViewInterface.onSorting(mSortingArry[which], which);
			}
		});
		builder.create().show();
	}

	/**
	 * Extends the three refresh listener interfaces so this view can forward refresh gestures to
	 * the host under the same method names.
	 */
	interface MyClientListViewInterface extends BasePullToRefreshView.OnDownPullListener,
			BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
		void onBack();

		void onItemClick(MyClientListBean.MyClientBean myClientListData, int index);

		void onKeywork();

		void onSearch(String keyword);

		void onUserstate(String newValue, int index);

		void onSorting(String newValue, int index);
		
	}

}
