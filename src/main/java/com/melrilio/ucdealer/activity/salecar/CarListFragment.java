/*
 * Shows a dealer's cars in one of six states: five are paged from the server 20 rows at a time,
 * and state 6 is read from local drafts. A tag menu switches the state. Filter bars open a
 * right-hand drawer whose choices set the query fields and reload from page 1. Row buttons send a
 * state change to the server, and on success a worker thread adjusts the user's car counts in the
 * local user database, then posts to MHandler, which removes the row on the main thread. A single
 * shared request field lets each new load cancel the one before it.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.adapter.CarListAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CarListBeanNew;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.MoreMenuItemBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.TagScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own pull-down, pull-up and background-tap listener, and it is also the
 * filter bars' click listener. setListeners passes it to setOnClickListener, so BaseFragment must
 * supply View.OnClickListener.
 */
public class CarListFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener,
		BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
	private BasePullToRefreshView mPullRefreshView;
	private CarListAdapter mAdapter;
	/**
	 * The one server list request in flight. onLoadData and the state-6 branch cancel it before
	 * going on, so a late reply cannot overwrite the list.
	 */
	private HttpRequest mRequest;
	/**
	 * True until the first refresh, which hides the swipe layout and shows the bag view's progress
	 * in its place.
	 */
	private boolean mFirstLoad = true;
	/**
	 * The 1-based page asked of the server: set to 1 on refresh, incremented on pull-up, and
	 * restored from the view after an error.
	 */
	private int mPageIndex = 1;

	/**
	 * Ranges over 1 to 6 and indexes mTitles as mState - 1. 6 is the local draft list, and 0 comes
	 * from a missing intent extra.
	 */
	private int mState; //区分在售车、已售车、审核中、审核未通过、下架车源、未填完
	/**
	 * Passed to the adapter, the search page, the edit screen and the draft DAO. 2 selects the
	 * business events in the draft task.
	 */
	private int mMode; //身份模式

	private TextView mTVNoContent; //无内容

	/**
	 * Same order as the tag menu: menu position i is state i + 1.
	 */
	private String[] mTitles = new String[]{"在售车", "已售车", "审核中", "审核未通过", "下架车源", "未填完"};
	private TagScrollView mMenuView;
	private LinearLayout mFilterContainer;
	private LinearLayout mLayoutBrand, mLayoutSales, mLayoutThird;
	private TextView mTxtSortBrand, mTxtSortPrice, mTxtSortMore;
	private FrameLayout mLayoutRight;
	private DrawerLayout mDrawerLayout;
	private DrawerLayoutManager mDrawerManager;
	private boolean mIsFilterOpened;//筛选抽屉是否打开
	/**
	 * Set when a state hides the filter bar. The next openBrand uses it to clear the brand list's
	 * old selection.
	 */
	private boolean mIsBrandNeedReset;
	/**
	 * Index 0 is the sort drawer and index 1 is the third-choice drawer. Each is created on first
	 * use and then reused.
	 */
	private SelectFragment[] mSelectFragments = new SelectFragment[2];
	private BrandFragment mBrandFragment;

	public static final int REQUEST_CODE_CAR_MODIFY = 10010;
	public static final String KEY_CAR_STATE = "car_state";

	//查询参数
	private String searchContent = "";
	private int mBrandId = -1;
	private int mSeriesId = -1;
	/**
	 * Comma-joined spec ids, for example "12,15". -1 in any of these fields means no filter.
	 */
	private String mSpecId = "-1";
	private long mSalesId = -1;
	private int mSoldout = -1;

	private MHandler mHandler;
	private static final int MSG_MODIFY_CAR = 1;

	/**
	 * Holds the fragment weakly, so a message still queued does not keep a closed fragment alive.
	 * It uses the Looper of the thread that builds it in initData, and that is where the adapter
	 * is touched.
	 */
	private static class MHandler extends Handler {
		private WeakReference<CarListFragment> weakReference;

		public MHandler(CarListFragment fragment) {
			weakReference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CarListFragment fragment = weakReference.get();
			if (fragment == null) {// the fragment is gone: no list to update
				return;
			}

			if (msg.what == MSG_MODIFY_CAR) {
				CarInfoBean carInfo = (CarInfoBean) msg.obj;
				// The changed car leaves the current list. When it was the last row, the empty
				// text shows instead.
				fragment.mAdapter.deleteItem(carInfo);
				fragment.mAdapter.setState(fragment.mState);
				fragment.showRecord(fragment.mAdapter.getCount() == 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the view is attached by the fragment machinery.
		return inflater.inflate(R.layout.fragment_carlist, null);
	}

	@Override
	protected void initView() {
		// Both values default to 0 when the extras are missing. For mState that means no title is
		// set and the filter bar is hidden.
		Intent intent = mContext.getIntent();
		if (intent != null) {
			mState = intent.getIntExtra(KEY_CAR_STATE, 0);
			mMode = intent.getIntExtra("mode", 0);
		}

		// Keeps mState - 1 inside mTitles; for example, 3 gives "审核中".
		if (mState > 0 && mState <= mTitles.length) {
			mTitleBar.setTitleText(mTitles[mState - 1]);
		}
		// Drafts exist only on the device, so they get no search button. The search page receives
		// the same state and mode.
		if (mState != 6) {
			mTitleBar.setRight1Icon(R.drawable.seach_seach_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FragmentRootActivity.class);
					intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SALE_SEARCH);
					intent.putExtra(KEY_CAR_STATE, mState);
					intent.putExtra("mode", mMode);
					startActivity(intent);

					getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
				}
			});
		}

		mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
		mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);

		mPullRefreshView.getListView().setDividerHeight(0);

		mMenuView = (TagScrollView) mRoot.findViewById(R.id.tagscrollview);
		mMenuView.setDeafaultSelected(mState);

		mFilterContainer = (LinearLayout) mRoot.findViewById(R.id.layout_subtitle);
		mLayoutBrand = (LinearLayout) mRoot.findViewById(R.id.layout_sort_brand);
		mLayoutSales = (LinearLayout) mRoot.findViewById(R.id.layout_sort_sale);
		mLayoutThird = (LinearLayout) mRoot.findViewById(R.id.layout_sort_reason);

		mTxtSortBrand = (TextView) mRoot.findViewById(R.id.txt_sort_brand);
		mTxtSortPrice = (TextView) mRoot.findViewById(R.id.txt_sort_price);
		mTxtSortMore = (TextView) mRoot.findViewById(R.id.txt_sort_more);

		mLayoutRight = (FrameLayout) mRoot.findViewById(R.id.frameLayout_right);
		mDrawerLayout = (DrawerLayout) mRoot.findViewById(R.id.drawerLayout_root);
		// Locked closed so a swipe cannot open it. It opens through the drawer manager when a
		// filter bar is clicked.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
		mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight, Gravity.RIGHT);
		mDrawerLayout.setDrawerListener(mDrawerManager.mDrawerListener);

		// Runs after the views are found, because it writes their text.
		initFilters();
	}

	private void initFilters() {
		// Called at start and on each state change. States 1, 2 and 5 show the brand, sort and
		// third-choice bar.
		if (mState == 1 || mState == 2 || mState == 5) {// 不同state 展示不同的
			mFilterContainer.setVisibility(View.VISIBLE);
		} else {
			mFilterContainer.setVisibility(View.GONE);
			// A hidden bar can neither show nor clear a filter, so none is kept for this state.
			mBrandId = -1;
			mSeriesId = -1;
			mSpecId = "-1";
			mSalesId = -1;
			mTxtSortBrand.setText("");
			mTxtSortPrice.setText("");
			mIsBrandNeedReset = true;
		}

		if (mState == 5) {
			// In state 5 the third choice filters by off-shelf reason; in other states it is a
			// newest-first sort label.
			mTxtSortMore.setText("下架原因");
		} else {
			mTxtSortMore.setText("新的在前");
		}
		mSoldout = -1;// the third choice starts again with its text

	}

	@Override
	protected void initData() {
		// Row buttons map to the "from" codes sent by modifyCarSate: 0 sold, 1 delete, 2 relist, 3
		// refresh. The same code later decides the count update in handleMessage.
		mAdapter = new CarListAdapter(mContext, mMode, new CarListAdapter.ButtonClickListener() {
			@Override
			public void setSold(CarInfoBean carInfo) {
				modifyCarSate(carInfo, 0);
			}

			@Override
			public void btnModifyServer(CarInfoBean carInfo, int position) {
				Intent intent = new Intent(mContext, SaleCarActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("model", carInfo);
				data.putInt("position", position);
				data.putInt("state", mState);
				data.putInt("mode", mMode);
				intent.putExtras(data);
				// The edit screen opens for a result, and onActivityResult reloads the list when
				// it returns.
				startActivityForResult(intent, REQUEST_CODE_CAR_MODIFY);
				mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			}

			@Override
			public void btnRefresh(CarInfoBean carInfo) {//刷新车源
				modifyCarSate(carInfo, 3);
			}

			@Override
			public void btnRelease(CarInfoBean carInfo) {//重新上架
				modifyCarSate(carInfo, 2);
			}

			@Override
			public void btnModifyLocal(CarInfoBean carInfo, int position) {//本地：编辑
				Intent intent = new Intent(mContext, SaleCarActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("model", carInfo);
				data.putInt("position", position);
				data.putInt("state", mState);
				data.putInt("mode", mMode);
				// Overrides the mode put just above: 2 and 1 pass through, and any other value
				// becomes 3. For example, mode 0 is sent as 3.
				if (mMode == 2)
					data.putInt("mode", 2);
				else if (mMode == 1)
					data.putInt("mode", 1);
				else
					data.putInt("mode", 3);
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_CODE_CAR_MODIFY);
				mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			}

			@Override
			public void btnDelServer(CarInfoBean carInfo) {//删除服务器车源
				modifyCarSate(carInfo, 1);
			}

			@Override
			public void btnDelLocal(CarInfoBean carInfo, int position) {//删除本地车源
				// The draft is removed by its row position, then the whole list is read again from
				// the DAO.
				CarInfoDao.delCarInfo(mContext, position, mMode);
				onDownPullRefreshing();
			}

			@Override
			public void btnSee(CarInfoBean carInfo) {
				String strMessage = "";
				// isEmpty also covers a null reason, so a car with no reason shows the fallback
				// text.
				if (TextUtils.isEmpty(carInfo.getErrorText())) {
					strMessage = "无被退回原因";
				} else {
					strMessage = carInfo.getErrorText();
				}
				DialogUtil.showCommonDialog(mContext, strMessage, "关闭", "取消");
			}

			@Override
			public void setRecommend(CarInfoBean carInfo, int position) {
				recommendCar(carInfo, position);
			}
		});

		mPullRefreshView.setAdapter(mAdapter);
		onDownPullRefreshing();

		// Built after the first load is started; messages are only posted to it after a server row
		// action succeeds.
		mHandler = new MHandler(this);
	}

	/**
	 * 设为推荐车源
	 */
	private void recommendCar(CarInfoBean carInfo, final int position) {

		// Marks one car as recommended on the server. On returncode 0 the row at the captured
		// position gets "10" and is redrawn. Other codes show the server message or a fallback. An
		// unparsable reply, or an error, only closes the dialog.
		final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "提交中...");

		HttpRequest request = APIHelper.getInstance().updateCarState(
				mContext,
				SharedPreferencesData.getUserkey(),
				carInfo.getCarId(),
				SharedPreferencesData.getUserId(),
				"-1", "-1", "-1",
				1,
				20);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (dialog != null)
					dialog.dismiss();
				BaseBean bean = JsonParser.fromJson(result, BaseBean.class);
				if (bean != null) {
					if (bean.returncode == 0) {
						CustomToast.showToast(mContext, "设置推荐成功", R.drawable.icon_dialog_success);
						((CarInfoBean) mAdapter.getItem(position)).setIsrecommend("10");
						mAdapter.notifyDataSetChanged();
					} else {
						CustomToast.showToast(mContext, TextUtils.isEmpty(bean.message) ? "请求失败请稍后再试" : bean.message,
								R.drawable.icon_dialog_fail);
					}
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		request.start();

	}


	/**
	 * Runs on a new thread because it reads and writes the user database. Code 0 moves one car
	 * from on-sale to sold, and code 2 moves one from off-shelf to on-sale. Code 1 passes the
	 * current state and its stored count. Codes 0, 1 and 2 then post MSG_MODIFY_CAR so the row
	 * leaves the list. Code 3 changes no count and posts nothing, so a refreshed car stays where
	 * it is.
	 */
	private void handleMessage(final CarInfoBean carInfo, final int from) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserDb db = UserDb.getInstance(mContext);
				UserBean user = db.queryUser(SharedPreferencesData.getUserId());

				//保存车源数量到数据库
				if (from == 0) {// 已售
					user.setCarSaleing(user.getCarSaleing() - 1);
					user.setCarSaled(user.getCarSaled() + 1);
					db.updateUser(user, 0, 0);
				} else if (from == 1) {// 删除
					db.updateUser(user, mState, getCarNum(user, mState));
				} else if (from == 2) {// 上架
					user.setCarInvalid(user.getCarInvalid() - 1);
					user.setCarSaleing(user.getCarSaleing() + 1);
					db.updateUser(user, 0, 0);
				}

				Message msg = new Message();
				msg.what = MSG_MODIFY_CAR;
				msg.obj = carInfo;
				if (from == 0 || from == 1)
					mHandler.sendMessage(msg);
				if (from == 2) {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获得车源数量
	 */
	private int getCarNum(UserBean user, int mState) {
		// Reads the stored count for a state; the parameter hides the field of the same name.
		// State 6 counts local drafts instead, giving 0 for a null list. Any other state gives 0.
		int result = 0;
		switch (mState) {
			case 1:// 在售车数量
				result = user.getCarSaleing();
				break;
			case 2:// 已售
				result = user.getCarSaled();
				break;
			case 3:// 审核中
				result = user.getCarChecking();
				break;
			case 4:// 审核未通过
				result = user.getCarNotPassed();
				break;
			case 5:// 车源下架
				result = user.getCarInvalid();
				break;
			case 6:
				ArrayList<CarInfoBean> beans = (ArrayList<CarInfoBean>) CarInfoDao.getListCarInfo(mContext, mMode);
				if (beans != null)
					result = beans.size();
				break;
			default:
				break;
		}
		return result;
	}


	/**
	 * 删除,已售,重新上架,刷新车源
	 */
	private void modifyCarSate(final CarInfoBean carInfo, final int from) {

		// Sends one row action with its "from" code. Only returncode 0 goes on to the count update
		// and row removal. Other codes toast the server message. An error or an unparsable reply
		// just closes the dialog.
		final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(
				mContext, getResources().getString(R.string.adapter_loading));
		long userId = SharedPreferencesData.getUserId();
		HttpRequest request = APIHelper.getInstance().modifyCarInfo(mContext, from, SharedPreferencesData.getUserkey(),
				carInfo.getCarId(), userId);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String result) {
				if (dialog != null) {
					dialog.dismiss();
				}

				BaseBean bean = JsonParser.fromJson(result, BaseBean.class);
				if (bean != null) {
					if (bean.returncode == 0) {
						handleMessage(carInfo, from);
					} else {
						CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
					}
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		request.start();
	}

	@Override
	protected void setListeners() {
		mPullRefreshView.setOnDownPullListener(this);
		mPullRefreshView.setOnUpPullListener(this);
		mPullRefreshView.setOnClickBackgroundListener(this);
		mTitleBar.setLeft1("返回", onBackListener);
		mLayoutBrand.setOnClickListener(this);
		mLayoutSales.setOnClickListener(this);
		mLayoutThird.setOnClickListener(this);

		mPullRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarInfoBean carInfo = (CarInfoBean) mAdapter.getItem(position);
			}
		});

		// Position 0 to 5 becomes state 1 to 6. The adapter is cleared first so the old state's
		// rows do not show while the new ones load. Filters are then reset for the new state
		// before page 1 is asked for.
		mMenuView.setonItemSelectedListener(new TagScrollView.onItemSelectedListener() {
			@Override
			public void onSelected(int position) {
				mTitleBar.setTitleText(mTitles[position]);
				mState = position + 1;
				LogUtil.d(CarListFragment.class, "onSelected() mState = " + mState);

				mAdapter.clearData();

				initFilters();

				onDownPullRefreshing();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Brand opens the brand drawer; the sort bar opens select drawer 0 and the third bar opens
		// drawer 1.
		switch (v.getId()) {
			case R.id.layout_sort_brand:// 品牌
				openBrand();
				break;
			case R.id.layout_sort_sale:// 排序
				openSelectFragment(0);
				break;
			case R.id.layout_sort_reason:// 筛选
				openSelectFragment(1);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu toggles the tag menu. Back, while a drawer is open, closes it and consumes the key.
		// Otherwise the base class decides.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mMenuView.toggle();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsFilterOpened) {
				mIsFilterOpened = false;
				mDrawerManager.closedMutableMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击屏幕刷新
	 */
	@Override
	public void onClickBackgroundRefreshing() {
		// Calls the server loader directly, so it does not take the state-6 draft branch of
		// onDownPullRefreshing.
		onLoadData(0);
	}

	@Override
	public void onDownPullRefreshing() {
		mAdapter.setState(mState);
		mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
		if (mFirstLoad) {
			mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
			mPullRefreshView.getBagView().ongoing();
		}
		mFirstLoad = false;

		if (mState == 6) {
			// The drafts are local: a server list still on its way must not replace them.
			if (mRequest != null) {
				mRequest.cancel();
			}
			new GetCarListLocalAsyncTask().execute();
		} else {
			onLoadData(0);
		}

	}

	@Override
	public void onUpPullRefreshing() {
		onLoadData(1);
	}

	/**
	 * Type 0 asks for page 1 and replaces the rows; type 1 asks for the next page and appends. For
	 * example, with page 2 shown a pull-up asks for 3. If that fails, the error handler sets
	 * mPageIndex back to the view's 2.
	 */
	private void onLoadData(final int type) {

		// Hides the empty text while loading, so the spinner in the list stays visible.
		showRecord(false);
		if (type == 0) {

			mPageIndex = 1;

		} else {
			mPageIndex++;
		}
		if (mRequest != null) {
			mRequest.cancel();
		}

		mRequest = APIHelper.getInstance().getMerchantCarInfoList(
				mContext, mState, mPageIndex, 20, searchContent,
				mBrandId, mSeriesId, mSpecId, mSalesId, mSoldout);
		mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String result) {
				showRecord(false);
				CarListBeanNew bean = JsonParser.fromJson(result, CarListBeanNew.class);
				if (bean != null) {
					if (bean.returncode == 0) {
						// Kept on the view from the reply, or 0 without a result. onError reads
						// the page index back from here.
						mPullRefreshView.mPageCount = bean.result == null ? 0 : bean.result.pagecount;
						mPullRefreshView.mPageIndex = bean.result == null ? 0 : bean.result.pageindex;

						if (bean.result != null && bean.result.carlist != null) {

							//保存车源数量到数据库
							UserDb db = UserDb.getInstance(mContext);
							UserBean user = db.queryUser(SharedPreferencesData.getUserId());
							// The server's total row count for the state becomes the user's stored
							// count. State 6 never reaches this request.
							if (mState == 1) {// 在售车数量
								user.setCarSaleing(bean.result.rowcount);
							} else if (mState == 2) {// 已售
								user.setCarSaled(bean.result.rowcount);
							} else if (mState == 3) {//审核中
								user.setCarChecking(bean.result.rowcount);
							} else if (mState == 4) {//审核未通过
								user.setCarNotPassed(bean.result.rowcount);
							} else if (mState == 5) {//车源下架
								user.setCarInvalid(bean.result.rowcount);
							}

							db.updateUser(user, mState, 0);

							if (type == 0) {
								mAdapter.setData(bean.result.carlist);
							} else {
								mAdapter.addMoreData(bean.result.carlist);
							}
						} else {
							// A successful reply with no list empties the rows rather than keeping
							// the old ones.
							mAdapter.clearData();
						}
					} else {
						CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
					}
				}

				// Runs for every reply, including a non-zero returncode, so an empty list always
				// shows the empty text.
				showRecord(mAdapter.getCount() == 0);

				// Only a pull-up has the load-more footer waiting, so only a pull-up sets its
				// state.
				if (type == 1)
					mPullRefreshView.getLoadMoreView().setState(true);

				mPullRefreshView.loadComplete(true);
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				// Back to the last page the list holds, after a failed pull-up or pull-down alike, so the
				// next pull-up asks for the page after it.
				mPageIndex = mPullRefreshView.mPageIndex;

				if (type == 1)
					mPullRefreshView.getLoadMoreView().setState(false);

				mPullRefreshView.loadComplete(false);
			}
		});

		mRequest.start();
	}

	/**
	 * Exactly one of the list and the empty text is visible after each call.
	 */
	private void showRecord(boolean noRecord) {
		if (noRecord) {
			mPullRefreshView.setVisibility(View.GONE);
			mTVNoContent.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshView.setVisibility(View.VISIBLE);
			mTVNoContent.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch collapses an expanded tag menu before normal dispatch, so tapping outside it
		// closes it.
		if (mMenuView.isExpanded()) {
			mMenuView.collapse();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 品牌
	 */
	private void openBrand() {
		// Does nothing while the fragment is hidden. The brand fragment is built once, allows
		// several specs, and is reused on every opening.
		if (!isVisible()) {
			return;
		}
		mIsFilterOpened = true;
		if (mBrandFragment == null) {
			mBrandFragment = new BrandFragment();
			mBrandFragment.setSource(BrandFragment.SourceEnum.FILTER);
			mBrandFragment.setIsChoseMore(true);
			mBrandFragment.setOnCallBack(new BrandAdapter.OnBrandCallBackListener() {

				@Override
				public void onBack() {
					mIsFilterOpened = false;
					mDrawerManager.closedMutableMenu();
				}

				@Override
				public void onDone(MBrandsBean brandBean, MSeriesBean seriesBean,
								   List<MSpecBean> specBeans) {
					mIsFilterOpened = false;
					mDrawerManager.closedMutableMenu();

					// All three ids go back to -1 first, so a level left unchosen stops filtering.
					// The label joins the brand, the series and the first spec's name; mSpecId
					// joins every spec id. For example, specs 12 and 15 give "12,15".
					mBrandId = -1;
					mSeriesId = -1;
					mSpecId = "-1";
					StringBuilder stringBuilder = new StringBuilder();
					if (brandBean != null) {
						mBrandId = brandBean.getBrandId();
						stringBuilder.append(brandBean.getBrandName());
					}
					if (seriesBean != null) {
						mSeriesId = seriesBean.getSeriesId();
						stringBuilder.append(" ").append(seriesBean.getSeriesName());
					}
					if (specBeans != null && specBeans.size() > 0) {
						stringBuilder.append(" ").append(specBeans.get(0).getSpecName());
						StringBuilder specIdBuilder = new StringBuilder();
						// Appends a comma after every id except the last, so the string has no
						// trailing comma.
						for (int i = 0; i < specBeans.size(); i++) {
							specIdBuilder.append(specBeans.get(i).getSpecId());
							if (i == specBeans.size() - 1) {
								break;
							}
							specIdBuilder.append(",");
						}
						mSpecId = specIdBuilder.toString();
					}
					mTxtSortBrand.setText(stringBuilder.toString());
					onDownPullRefreshing();
				}
			});
		}
		if (mContext != null && mDrawerManager != null) {
			mDrawerManager.addDrawerFragment(mBrandFragment, R.id.frameLayout_right);
			mDrawerManager.changeMutableMenuVisible();

		}
		// After a state with a hidden bar, the brand list's earlier selection is cleared once,
		// matching the ids already reset in initFilters.
		if (mIsBrandNeedReset) {

			if (mBrandFragment.getBrandAdapter() != null && mBrandFragment
					.getBrandAdapter().getMutableListView() != null) {
				mBrandFragment.getBrandAdapter().getMutableListView().removeAllChildViewStayRoot();
			}
			mIsBrandNeedReset = false;
		}
	}

	/**
	 * 排序，筛选
	 */
	private void openSelectFragment(final int type) {
		// The listener is set again on every opening. It captures type, so one callback serves
		// both drawers.
		if (!isVisible()) {
			return;
		}
		mIsFilterOpened = true;

		if (mSelectFragments[type] == null) {
			mSelectFragments[type] = new SelectFragment();
		}
		mSelectFragments[type].setOnItemClickedListener(new SelectFragment.OnItemClickedListener() {
			@Override
			public void onItemClicked(int position, MoreMenuItemBean bean) {
				mIsFilterOpened = false;
				mDrawerManager.closedMutableMenu();
				// The label is set before its value is parsed. If parsing throws, the label
				// changes but the query field keeps its old value, and the list reloads anyway.
				try {
					if (type == 0) {
						mTxtSortPrice.setText(bean.name);
						mSalesId = Long.valueOf(bean.value);
					} else {
						mTxtSortMore.setText(bean.name);
						mSoldout = Integer.valueOf(bean.value);
					}
				} catch (Exception e) {

				}

				onDownPullRefreshing();
			}

			@Override
			public void onFinished() {
				mIsFilterOpened = false;
				mDrawerManager.closedMutableMenu();
			}
		});
		// Chooses the item list the drawer shows: sales order for index 0, off-shelf choices for
		// index 1.
		if (type == 0) {
			mSelectFragments[type].setSource(SelectFragment.Source.SALES);
		} else {
			mSelectFragments[type].setSource(SelectFragment.Source.SOLD_OUT);
		}
		if (mDrawerManager != null) {
			mDrawerManager.addDrawerFragment(mSelectFragments[type], R.id.frameLayout_right);
			mDrawerManager.changeMutableMenuVisible();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after the edit screen returns, whatever its result code.
		if (requestCode == REQUEST_CODE_CAR_MODIFY) {
			onDownPullRefreshing();
		}
	}

	/**
	 * Loads state 6. Work off the main thread sends a page-view event chosen by mode, then copies
	 * the drafts for that mode into a new list, which is empty when the DAO returns null or
	 * nothing. The main thread then shows the rows or the empty text and ends the refresh.
	 */
	private class GetCarListLocalAsyncTask extends
			AsyncTask<Void, Void, ArrayList<CarInfoBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CarInfoBean> doInBackground(Void... params) {
			if (mMode == 2) {
				MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_buinesswithoutsource);

				// 统计数据
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(UmsagentConstants.userid_4, String.valueOf(SharedPreferencesData.getUserId()));
				UmsAgent.postEvent(mContext, UmsagentConstants.dealercarnotfinishlist_pv, mContext.getClass().getSimpleName(), map);
			} else {
				MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_personwithoutsource);
				// 统计数据
				UmsAgent.postEvent(mContext, UmsagentConstants.usercarnotfinishlist_pv, mContext.getClass().getSimpleName());
			}

			ArrayList<CarInfoBean> carInfos = new ArrayList<CarInfoBean>();
			ArrayList<CarInfoBean> mList = (ArrayList<CarInfoBean>) CarInfoDao.getListCarInfo(mContext, mMode);
			if (mList != null && mList.size() > 0) {
				for (CarInfoBean item : mList) {
					carInfos.add(item);
				}
			}
			return carInfos;
		}

		@Override
		protected void onPostExecute(ArrayList<CarInfoBean> result) {

			super.onPostExecute(result);
			if (result != null) {
				mAdapter.setData(result);
			}
			showRecord(mAdapter.getCount() == 0);
			mPullRefreshView.loadComplete(true);

		}
	}


}
