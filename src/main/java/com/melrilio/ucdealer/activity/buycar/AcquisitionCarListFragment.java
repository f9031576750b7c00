/*
 * Lists the current user's saved cars for one contact state under a sticky group header, grouped
 * by collection date (newest first) or by series name. getData reads CollectDb rows on a worker
 * thread, turns them into GroupListBean rows, sorts them and numbers the groups, then posts the
 * result to handler, which refills the adapter's list on the main thread and shows or hides the
 * empty-state tips. Tapping a row records currentPosition and opens a detail dialog for calling,
 * texting or toggling the saved record. After a tracked call ends, the call log decides whether
 * the follow-up dialog appears; that dialog's buttons write tips and a contact type back through
 * CollectDb. setContactType must be called before the first load, because dataType selects both
 * the query and the empty tip.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.GroupListAdapter;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CollectCarList_ItemBean;
import com.melrilio.ucdealer.bean.GroupListBean;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 收车单
 */
public class AcquisitionCarListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Built again on each row tap; closeDetailDialog tolerates it still being null.
	 */
	private Dialog detailDialog;// 电话联系详细面板
	/**
	 * Index into SourceDateList of the last tapped row, read by every dialog action, the call-log
	 * check and the SMS receiver; it is not adjusted when the list reloads.
	 */
	private int currentPosition;
	private ListView sortListView;// 车单批次listview

	private TextView title;
	private LinearLayout titleLayout;
	private FrameLayout fl_collectCarList;// 展示车辆的frameLayout
	private View waitConatctTips; // 展示车单为空的待联系提示
	private View haveContactTips;// 展示车单为空的已联系提示
	private View ignoreContactTips;// 展示车单为空的放弃联系提示
	/**
	 * Both comparators are created in initValue and used by getData on its worker thread.
	 */
	private GroupListSeriesComparator seriesComparator;
	private GroupListDataComparator dataComparator;
	private GroupListAdapter adapter;
	/**
	 * Created in initValue; msg.arg1 carries the sort type that a load was started with.
	 */
	private Handler handler;// 处理与ListView相关的操作
	/**
	 * Starts at -1 so the first scroll callback always counts as a new first row and resets the
	 * header margin.
	 */
	private int lastFirstVisibleItem = -1;
	/**
	 * 0, 1 or 2: passed to getCollectList and used to pick the waiting, contacted or ignored empty
	 * tip in checkDataNum.
	 */
	private int dataType;

	/**
	 * The adapter is constructed with this same instance, so results are copied into it with clear
	 * and addAll rather than by assigning a new list.
	 */
	private List<GroupListBean> SourceDateList = new ArrayList<GroupListBean>();
	/**
	 * Raw query rows in database order; because SourceDateList is re-sorted, rows are matched
	 * across the two lists by car id, not by index.
	 */
	private ArrayList<CollectCarList_ItemBean> list = new ArrayList<CollectCarList_ItemBean>();

	private int sortType = 0;// 0:按收车时间，1：按车型排序
	/**
	 * Set on OFFHOOK and cleared on every IDLE, so post-call work runs only for an IDLE that
	 * follows an OFFHOOK.
	 */
	private boolean isConnect = false;
	private TelephonyManager manager;
	private MyPhoneListener myPhoneListener;
	private long mPhoneCallTime;
	private long mPhoneIDLETime;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
	 * runs the delayed call-log check and dialog display.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * isResume and isShowDialog together defer the contacted dialog: a call-log match found while
	 * paused sets isShowDialog, and onResume shows the dialog later.
	 */
	private boolean isResume = false;
	private boolean isShowDialog = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_waitcontact, null);
		return view;
	}

	/**
	 * Read by the worker thread in getData, so it must be set before onResume starts a load.
	 */
	public void setContactType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	protected void initView() {
		// initValue later calls setAdapter on sortListView, so this lookup must run before
		// onActivityCreated reaches initValue.
		super.initView();
		sortListView = (ListView) mRoot.findViewById(R.id.waitcontact_listview);
		sortListView.setOnItemClickListener(this);

		titleLayout = (LinearLayout) mRoot.findViewById(R.id.title_layout);
		title = (TextView) mRoot.findViewById(R.id.title_layout_catalog);
		fl_collectCarList = (FrameLayout) mRoot.findViewById(R.id.fl_collectcarlist);
		waitConatctTips = mRoot.findViewById(R.id.waitcontacttips);
		haveContactTips = mRoot.findViewById(R.id.havecontacttips);
		ignoreContactTips = mRoot.findViewById(R.id.ignorecontacttips);

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The call-state listener is created here but registered only when the call button is
		// pressed.
		manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		myPhoneListener = new MyPhoneListener();
		initValue();
		// The sort resets to collection date; onResume then loads with this value.
		sortType = 0;
		adapter.setSortType(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so rows changed in the database while the fragment was paused
		// are picked up.
		getData(sortType);
		isResume = true;
		// After 200 ms, shows any contacted dialog that was deferred while paused; isResume is
		// checked again because the fragment may pause within the delay.
		delayHandler.postDelayed(new Runnable() {
			public void run() {
				if (isShowDialog && isResume) {
					closeDetailDialog();
					showDialogHaveContact();
					isShowDialog = false;
				}
			}
		}, 200);
	}

	@Override
	public void onPause() {
		super.onPause();
		// With this false, the delayed runnables set isShowDialog instead of opening a dialog.
		isResume = false;
	};

	/** 初始化 */
	private void initValue() {
		dataComparator = new GroupListDataComparator();
		seriesComparator = new GroupListSeriesComparator();
		// Created in onActivityCreated, so it handles messages on the main thread; msg.obj is the
		// Object[] {raw list, grouped list} built by getData.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A load started for another sort type is dropped, so only the latest order is shown.
				if (msg.arg1 != sortType) {
					return;
				}
				Object[] result = (Object[]) msg.obj;
				// The raw list field is replaced outright; SourceDateList is refilled in place
				// because the adapter holds that instance.
				list = (ArrayList<CollectCarList_ItemBean>) result[0];
				SourceDateList.clear();
				SourceDateList.addAll((List<GroupListBean>) result[1]);
				// 数据加载完成后刷新列表
				adapter.updateListView(SourceDateList);
				// Installed after each load; the new scroll listener replaces the earlier one and
				// reads the same fields.
				initListViewListener();
				checkDataNum();
			}
		};

		adapter = new GroupListAdapter(mContext, SourceDateList);

		sortListView.setAdapter(adapter);
	};

	// 检查车辆数量，为0，则显示提示
	private void checkDataNum() {
		// When empty, the car frame is hidden and only the tip that matches dataType is shown; any
		// other dataType shows no tip.
		if (SourceDateList.size() == 0) {
			fl_collectCarList.setVisibility(View.GONE);
			switch (dataType) {
			case 0:
				waitConatctTips.setVisibility(View.VISIBLE);
				break;
			case 1:
				haveContactTips.setVisibility(View.VISIBLE);
				break;
			case 2:
				ignoreContactTips.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			fl_collectCarList.setVisibility(View.VISIBLE);
			waitConatctTips.setVisibility(View.GONE);
			haveContactTips.setVisibility(View.GONE);
			ignoreContactTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Sticky header: its text is the label of the first visible row's group. When the next row
	 * starts a new group, the header slides up by the amount the first child's bottom sits above
	 * the header height.
	 */
	private void initListViewListener() {
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// getSectionForPosition indexes SourceDateList directly, so nothing is done for an
				// empty list.
				if (SourceDateList.size() > 0) {
					int section = getSectionForPosition(firstVisibleItem);
					int nextSection = 0;
					// With one row, nextSection stays 0 and getPositionForSection(0) is 0, which
					// never equals firstVisibleItem + 1, so the header is never pushed.
					if (SourceDateList.size() > 1) {
						nextSection = getSectionForPosition(firstVisibleItem + 1);
					}

					int nextSecPosition = getPositionForSection(nextSection);
					if (sortType == 0) {
						// Sort type 0 labels groups with getCollectiondate1, and type 1 labels
						// them with the series name.
						title.setText(SourceDateList.get(getPositionForSection(section)).getCollectiondate1());
					} else {
						title.setText(SourceDateList.get(getPositionForSection(section)).getSeriesName());
					}
					// On a new first row the margin resets to 0 before the push check below may
					// move it again.
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						if (sortType == 0) {
							title.setText(SourceDateList.get(getPositionForSection(section)).getCollectiondate1());
						} else {
							title.setText(SourceDateList.get(getPositionForSection(section)).getSeriesName());
						}
					}
					// This holds only when row firstVisibleItem + 1 is the first row of its group,
					// that is, when a group boundary is directly below the first visible row.
					if (nextSecPosition == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = titleLayout.getHeight();
							int bottom = childView.getBottom();
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
							// Example: header height 60 px and first child bottom at 25 px give
							// topMargin 25 - 60 = -35, so the header is pushed 35 px up.
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								params.topMargin = (int) pushedDistance;

								titleLayout.setLayoutParams(params);
							} else {
								// Sets the layout params only when the margin is actually
								// non-zero, so scrolling inside a group does not re-lay out the
								// header.
								if (params.topMargin != 0) {
									params.topMargin = 0;
									titleLayout.setLayoutParams(params);
								}
							}
						}
					}
					lastFirstVisibleItem = firstVisibleItem;
				}
			}
		});
	}

	/**
	 * Runs on a new thread for each call. The rows are sorted by the key for type, then numbered
	 * so that adjacent rows with equal keys share a group number. For example, keys X, X, Y get
	 * sort values 0, 0, 1.
	 */
	private void getData(final int type) {
		new Thread(new Runnable() {
			public void run() {
				CollectDb collectDb = CollectDb.getInstance(mContext);
				// These local lists hide the fields, so the lists behind the adapter are only
				// replaced on the main thread when the handler receives them.
				ArrayList<CollectCarList_ItemBean> list;
				List<GroupListBean> SourceDateList = new ArrayList<GroupListBean>();
				// Queries by the logged-in user id and by dataType.
				list = collectDb.getCollectList(UserModel.getUserId(), dataType);

				for (int i = 0; i < list.size(); i++) {
					GroupListBean grouplistbean = new GroupListBean();
					grouplistbean.setCarType((list.get(i).getCarName()));// 车型
					grouplistbean.setDriveMileage(list.get(i).getDriveMileage());// 车辆的行驶里程
					grouplistbean.setFirstRegtime(list.get(i).getFirstRegtime());// 车辆上牌日期
					grouplistbean.setCarBelong(list.get(i).getCarBelong());// 车源归属

					grouplistbean.setBookPrice(list.get(i).getBookPrice());// 新车导购价
					grouplistbean.setCollectiondate(list.get(i).getCollectionDate());// 收藏时间
					grouplistbean.setTips(list.get(i).getTips());// 用户联系信息备注
					grouplistbean.setSeriesName(list.get(i).getSeriesName());// 车型名
					grouplistbean.setName(list.get(i).getUserName());// 车商姓名
					grouplistbean.setPhone(list.get(i).getUserPhone());// 车商电话
					grouplistbean.setLocation(list.get(i).getUserLocation());// 车商区域
					grouplistbean.setSalesId(list.get(i).getSalesId());
					grouplistbean.setCarId(list.get(i).getCarId());
					grouplistbean.setLoginUserId(list.get(i).getLoginUserId());

					SourceDateList.add(grouplistbean);
				}
				if (type == 0) {
					// Collections.sort is stable, so rows with equal keys keep their database
					// order.
					Collections.sort(SourceDateList, dataComparator);
				} else {
					Collections.sort(SourceDateList, seriesComparator);
				}
				// Group counter; it is incremented only where a row's key differs from the row
				// before it.
				int increate = 0;
				if (type == 0) {
					for (int i = 0; i < SourceDateList.size(); i++) {
						// 当列表的数据相同收藏时间时
						if (i == 0) {
							SourceDateList.get(i).setSort(increate);
						} else {
							// Uses the same key as the sort, so equal dates are adjacent and each
							// group receives one number.
							if (SourceDateList.get(i).getCollectiondate().equals(SourceDateList.get(i - 1).getCollectiondate())) {
								SourceDateList.get(i).setSort(increate);
							} else {
								// 下一个收藏时间
								SourceDateList.get(i).setSort(++increate);
							}
						}
					}
				} else {
					for (int i = 0; i < SourceDateList.size(); i++) {
						// 当列表的数据相同车系时
						if (i == 0) {
							SourceDateList.get(i).setSort(increate);
						} else {
							if (SourceDateList.get(i).getSeriesName().equals(SourceDateList.get(i - 1).getSeriesName())) {

								SourceDateList.get(i).setSort(increate);
							} else {
								// 下一个车系
								SourceDateList.get(i).setSort(++increate);

							}
						}
					}
				}
				// arg1 = type lets the handler drop results from a load whose sort type has since
				// changed.
				handler.sendMessage(handler.obtainMessage(0, type, 0, new Object[] { list, SourceDateList }));
			}
		}).start();
	}

	/**
	 * 根据ListView的当前位置获取所在分组的序号
	 */
	public int getSectionForPosition(int position) {
		// Returns the group number stored by getData for that row.
		return SourceDateList.get(position).getSort();
	}

	/**
	 * 根据分组序号获取该分组第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan for the first row carrying this group number, or -1. Group numbers rise with
		// position, so the first match is the group's first row. For example, sorts 0, 0, 1 with
		// section 1 give 2.
		for (int i = 0; i < SourceDateList.size(); i++) {
			int sort = SourceDateList.get(i).getSort();
			if (sort == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.waitcontact:// 弹出框中的待联系按钮
			closeContactDialog();
			// Tips are the checked advice labels, each followed by spaces, then the status label
			// and the trimmed remark. For example, advice 1 and 3 with remark "x" give "该车已出售
			// 卖家一口价      待联系      x".
			String tips1 = "";
			if (advice1Checked) {
				tips1 = tips1 + "该车已出售      ";
			}
			if (advice2Checked) {
				tips1 = tips1 + "车主是贩子      ";
			}
			if (advice3Checked) {
				tips1 = tips1 + "卖家一口价      ";
			}
			if (advice4Checked) {
				tips1 = tips1 + "决定去看车      ";
			}
			tips1 = tips1 + "待联系      ";
			tips1 = tips1 + addMark.getEditableText().toString().trim();
			// A record is added first when none exists, so the update that follows has a row for
			// this car and user; contact type 1 is then written with the tips.
			if (!CollectDb.getInstance(mContext).isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
				CollectDb.getInstance(mContext).add(getCurrentCarInfo(), UserModel.getUserId(), 1);
			}
			CollectDb.getInstance(mContext).updateTipsCollectionType(UserModel.getUserId(), SourceDateList.get(currentPosition).getCarId(),
					tips1, 1);

			break;
		case R.id.ll_closegroupdialog:
			closeDetailDialog();
			break;
		case R.id.rl_open:
		case R.id.open:
			closeDetailDialog();
			openCarDetail(currentPosition);
			break;
		case R.id.tellphone: // 打电话
			// Registered just before dialing; the listener removes itself after the call ends, and
			// onDestroy removes it as well.
			manager.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			goCallPhone(phoneNumber);
			break;
		case R.id.tellmessage: // 发短信
			IntentFilter intentFilter = new IntentFilter(SMS_SEND_ACTIOIN);
			// Any earlier receiver is unregistered first, so at most one receiver listens for
			// SMS_SEND_ACTIOIN at a time.
			if (myReceiver != null) {
				mContext.unregisterReceiver(myReceiver);
			}
			myReceiver = new MyServiceReceiver();
			mContext.registerReceiver(myReceiver, intentFilter);
			Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(intent);
			goSendMessage(phoneNumber, null);
			break;
		case R.id.delete:
			closeDetailDialog();
			// carId stays 0 when currentPosition is past the end of the list.
			long carId = 0;
			if (SourceDateList.size() > currentPosition) {
				carId = SourceDateList.get(currentPosition).getCarId();
			}
			// Toggles membership: an existing record is deleted, and a missing one is added with
			// type 0.
			if (CollectDb.getInstance(mContext).isExist(carId, UserModel.getUserId())) {
				CollectDb.getInstance(mContext).deleteById(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId());
			} else {
				CollectDb.getInstance(mContext).add(getCurrentCarInfo(), UserModel.getUserId(), 0);
			}
			// In both cases the row leaves this list, so the raw and grouped lists are both
			// trimmed and the empty tip is checked again.
			list.remove(getCurrentListIndex());
			SourceDateList.remove(currentPosition);
			adapter.updateListView(SourceDateList);
			checkDataNum();
			break;
		case R.id.ll_closeconractdialog:// 关闭已联系dialog
			closeContactDialog();
			break;
		case R.id.ll_advice1:// 意见1
			// Each advice row's tag mirrors its adviceNChecked flag, and the icon switches between
			// the plain and _h drawables.
			if ((Boolean) ll_a1.getTag()) {
				advice1Checked = false;
				ll_a1.setTag(false);
				iv_a1.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice1Checked = true;
				ll_a1.setTag(true);
				iv_a1.setImageResource(R.drawable.contrast_choose_btn_h);

			}
			break;
		case R.id.ll_advice2:// 意见2
			if ((Boolean) ll_a2.getTag()) {
				advice2Checked = false;
				ll_a2.setTag(false);
				iv_a2.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice2Checked = true;
				ll_a2.setTag(true);
				iv_a2.setImageResource(R.drawable.contrast_choose_btn_h);

			}
			break;
		case R.id.ll_advice3:// 意见3
			if ((Boolean) ll_a3.getTag()) {
				advice3Checked = false;
				ll_a3.setTag(false);
				iv_a3.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice3Checked = true;
				ll_a3.setTag(true);
				iv_a3.setImageResource(R.drawable.contrast_choose_btn_h);

			}
			break;
		case R.id.ll_advice4:// 意见4
			if ((Boolean) ll_a4.getTag()) {
				advice4Checked = false;
				ll_a4.setTag(false);
				iv_a4.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice4Checked = true;
				ll_a4.setTag(true);
				iv_a4.setImageResource(R.drawable.contrast_choose_btn_h);

			}
			break;
		case R.id.ignore:// 弹出框中的放弃联系
			// Same steps as the waiting-contact button, but with the label "不再联系" and contact type
			// 2.
			closeContactDialog();
			String tips2 = "";
			if (advice1Checked) {
				tips2 = tips2 + "该车已出售      ";
			}
			if (advice2Checked) {
				tips2 = tips2 + "车主是贩子      ";
			}
			if (advice3Checked) {
				tips2 = tips2 + "卖家一口价      ";
			}
			if (advice4Checked) {
				tips2 = tips2 + "决定去看车      ";
			}
			tips2 = tips2 + "不再联系    ";
			tips2 = tips2 + addMark.getEditableText().toString().trim();
			if (!CollectDb.getInstance(mContext).isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
				CollectDb.getInstance(mContext).add(getCurrentCarInfo(), UserModel.getUserId(), 1);
			}
			CollectDb.getInstance(mContext).updateTipsCollectionType(UserModel.getUserId(), SourceDateList.get(currentPosition).getCarId(),
					tips2, 2);

			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into SourceDateList.
		currentPosition = position;
		openGroupDialog(position);
	}

	private void openGroupDialog(int position) {
		View dv = LayoutInflater.from(mContext).inflate(R.layout.dialog_collectcarlist_contact, null);
		TextView name = (TextView) dv.findViewById(R.id.name);
		name.setText(SourceDateList.get(position).getName());
		TextView blong = (TextView) dv.findViewById(R.id.blong);
		// carBelong is parsed with Integer.valueOf; 9 selects the personal-seller string and any
		// other number the merchant string, while a non-numeric value throws
		// NumberFormatException.
		if ((Integer.valueOf(SourceDateList.get(position).getCarBelong())) == 9) {
			blong.setText(getResources().getString(R.string.person_salebelong));
		} else {
			blong.setText(getResources().getString(R.string.merchant_salebelong));
		}
		TextView phone = (TextView) dv.findViewById(R.id.phone);
		phone.setText(SourceDateList.get(position).getPhone());
		// Stored in a field because the call and SMS buttons read it after this method returns.
		phoneNumber = phone.getText().toString().trim();
		TextView location = (TextView) dv.findViewById(R.id.location);
		location.setText(SourceDateList.get(position).getLocation());
		ImageView open = (ImageView) dv.findViewById(R.id.open);
		open.setOnClickListener(this);
		Button tellPhone = (Button) dv.findViewById(R.id.tellphone);
		tellPhone.setOnClickListener(this);
		Button tellMessage = (Button) dv.findViewById(R.id.tellmessage);
		tellMessage.setOnClickListener(this);
		Button delete = (Button) dv.findViewById(R.id.delete);
		// The label follows the same isExist test that the delete case uses to decide between
		// removing and adding.
		if (!CollectDb.getInstance(mContext).isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
			delete.setText("加入收车单(收藏)");
		} else {
			delete.setText("移出收车单");
		}
		delete.setOnClickListener(this);
		delete.setOnClickListener(this);
		RelativeLayout rl_open = (RelativeLayout) dv.findViewById(R.id.rl_open);
		rl_open.setOnClickListener(this);
		LinearLayout ll_closeGroupDialog = (LinearLayout) dv.findViewById(R.id.ll_closegroupdialog);
		ll_closeGroupDialog.setOnClickListener(this);
		// A new Dialog is made for every tap, and the field then refers to it.
		detailDialog = new Dialog(mContext, R.style.diabottompop);
		detailDialog.setCanceledOnTouchOutside(true);
		detailDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		detailDialog.setContentView(dv);
		detailDialog.show();
	}

	private void closeDetailDialog() {
		if (detailDialog != null)
			if (detailDialog.isShowing()) {
				detailDialog.dismiss();
			}
	}

	private void openCarDetail(int position) {
	}

	/** 列表的排序监听 */
	public void devideGroup(int type) {// 0，按收藏时间降序（默认），1，按车型排序
		switch (type) {
		case 0:
			sortType = 0;
			adapter.setSortType(0);
			getData(0);
			break;
		case 1:
			sortType = 1;
			adapter.setSortType(1);
			getData(1);
			break;
		case R.id.ll_advice1:
			if ((Boolean) ll_a1.getTag()) {
				advice1Checked = false;
				ll_a1.setTag(false);
				iv_a1.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice1Checked = true;
				ll_a1.setTag(true);
				iv_a1.setImageResource(R.drawable.contrast_choose_btn_h);
			}
			break;
		case R.id.ll_advice2:
			if ((Boolean) ll_a2.getTag()) {
				advice2Checked = false;
				ll_a2.setTag(false);
				iv_a2.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice2Checked = true;
				ll_a2.setTag(true);
				iv_a2.setImageResource(R.drawable.contrast_choose_btn_h);
			}
			break;
		case R.id.ll_advice3:
			if ((Boolean) ll_a3.getTag()) {
				advice3Checked = false;
				ll_a3.setTag(false);
				iv_a3.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice3Checked = true;
				ll_a3.setTag(true);
				iv_a3.setImageResource(R.drawable.contrast_choose_btn_h);
			}
			break;
		case R.id.ll_advice4:
			if ((Boolean) ll_a4.getTag()) {
				advice4Checked = false;
				ll_a4.setTag(false);
				iv_a4.setImageResource(R.drawable.contrast_choose_btn);
			} else {
				advice4Checked = true;
				ll_a4.setTag(true);
				iv_a4.setImageResource(R.drawable.contrast_choose_btn_h);
			}
			break;
		}
	}

	private String phoneNumber = "";
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private MyServiceReceiver myReceiver;

	/** 监听手机状态的内部类 用于检测电话空闲状态并记录空闲时间，再检测是否与对应车商联系过 */
	class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: {
				Log.i("", "zzzzzz-------挂断");
				if (isConnect == true) {
					// Unregistering after the first completed call keeps later calls from
					// repeating the check.
					manager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
					if ((System.currentTimeMillis() - mPhoneCallTime) / 1000 > 1) {
						// 延迟判断电话是否与车商联系
						delayHandler.postDelayed(new Runnable() {
							public void run() {
								try {
									// The call-log check runs 800 ms after hang-up on
									// delayHandler. Any exception it throws is logged.
									judgephoneIsContact();
								} catch (Exception e) {
									Log.e("", "judgephoneIsContact failed", e);
								}
							}
						}, 800);
						mPhoneIDLETime = System.currentTimeMillis();
						// 结束通话时间统计
						String dialduration = "";
						// Elapsed whole seconds select one bucket, and the branches are tested in
						// order, so a boundary value lands in the earlier bucket: 30 s gives
						// "10s-30s", not "30s-60s".
						if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 < 10) {
							dialduration = "<10s";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 30 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 10) {
							dialduration = "10s-30s";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 60 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 30) {
							dialduration = "30s-60s";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 180 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 60) {
							dialduration = "1min-3min";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 300 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 180) {
							dialduration = "3min-5min";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 600 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 300) {
							dialduration = "5min-10min";
						} else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 600) {
							dialduration = ">10min";
						}
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", dialduration);
						map.put("duration", dialduration);
						Log.i("", "xxxxx----DialDuration--");
					}
				}
				isConnect = false;
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				Log.i("", "zzzzzz-------接通");
				isConnect = true;
				break;
			}
			}
		}
	}

	/** 根据最近一条拨出通话记录判断是否已与当前车商联系 */
	private void judgephoneIsContact() {
		CarInfoBean mCarInfoBean = getCurrentCarInfo();
		CollectDb collectDb = CollectDb.getInstance(mContext);
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
				CallLog.Calls.DURATION }, "type=2", null, "date DESC");
		if (cursor != null) {
			try {
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				// The number must equal the stored phone string exactly, so any difference in
				// formatting counts as no match.
				if (cursor.getString(0).equals(SourceDateList.get(currentPosition).getPhone()) && cursor.getLong(3) > 0) {
					// 延迟弹出已联系dialog
					delayHandler.postDelayed(new Runnable() {
						public void run() {
							// If the fragment is paused, the dialog is deferred through
							// isShowDialog until onResume.
							if (isResume) {
								closeDetailDialog();
								showDialogHaveContact();
							} else {
								isShowDialog = true;
							}
						}
					}, 200);
				} else {
					// 按没联系过处理
					if (collectDb.isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
						collectDb.updateTipsCollectionType(UserModel.getUserId(), SourceDateList.get(currentPosition).getCarId(), null, 0);
					} else {
						collectDb.add(mCarInfoBean, UserModel.getUserId(), 0);
					}
				}
			} else {
				// 按没联系过处理
				if (collectDb.isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
					collectDb.updateTipsCollectionType(UserModel.getUserId(), SourceDateList.get(currentPosition).getCarId(), null, 0);
				} else {
					collectDb.add(mCarInfoBean, UserModel.getUserId(), 0);
				}
			}
			} finally {
				// The cursor is closed on every path, including when a lookup above throws.
				cursor.close();
			}
		}
	}

	/**
	 * Assigned in showDialogHaveContact; onClick reads addMark and the advice views, which stay
	 * null until that dialog has been shown once.
	 */
	private Dialog contactDialog;
	private boolean advice1Checked;
	private boolean advice2Checked;
	private boolean advice3Checked;
	private boolean advice4Checked;
	private LinearLayout ll_a1, ll_a2, ll_a3, ll_a4;
	private ImageView iv_a1, iv_a2, iv_a3, iv_a4;
	private EditText addMark;

	private void closeContactDialog() {
		if (contactDialog != null)
			if (contactDialog.isShowing()) {
				contactDialog.dismiss();
			}
	}

	private void showDialogHaveContact() {
		View dv = LayoutInflater.from(mContext).inflate(R.layout.dialog_phoneconnect, null);
		ImageView reduce = (ImageView) dv.findViewById(R.id.reduce);
		reduce.setOnClickListener(this);
		ImageView view = (ImageView) dv.findViewById(R.id.increase);
		TextView tv_waitContact = (TextView) dv.findViewById(R.id.waitcontact);
		tv_waitContact.setOnClickListener(this);
		TextView tv_ignore = (TextView) dv.findViewById(R.id.ignore);
		tv_ignore.setOnClickListener(this);
		// 新弹出的面板中意见均未选中
		advice1Checked = false;
		advice2Checked = false;
		advice3Checked = false;
		advice4Checked = false;
		ll_a1 = (LinearLayout) dv.findViewById(R.id.ll_advice1);
		ll_a1.setTag(false);
		iv_a1 = (ImageView) dv.findViewById(R.id.iv_advice1);
		ll_a2 = (LinearLayout) dv.findViewById(R.id.ll_advice2);
		ll_a2.setTag(false);
		iv_a2 = (ImageView) dv.findViewById(R.id.iv_advice2);
		ll_a3 = (LinearLayout) dv.findViewById(R.id.ll_advice3);
		ll_a3.setTag(false);
		iv_a3 = (ImageView) dv.findViewById(R.id.iv_advice3);
		ll_a4 = (LinearLayout) dv.findViewById(R.id.ll_advice4);
		ll_a4.setTag(false);
		iv_a4 = (ImageView) dv.findViewById(R.id.iv_advice4);
		addMark = (EditText) dv.findViewById(R.id.addmark);
		LinearLayout ll_closeContactDialog = (LinearLayout) dv.findViewById(R.id.ll_closeconractdialog);
		ll_closeContactDialog.setOnClickListener(this);
		// A new dialog is built each time; closeContactDialog dismisses only the one most recently
		// stored.
		contactDialog = new Dialog(mContext, R.style.diabottompop);
		contactDialog.setCanceledOnTouchOutside(true);
		contactDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		contactDialog.setContentView(dv);
		contactDialog.show();
	}

	private CarInfoBean getCurrentCarInfo() {
		CarInfoBean mCarInfoBean = new CarInfoBean();
		// The fields come from list, the raw query result, at the entry with the tapped row's car
		// id. A non-numeric carBelong throws.
		int listIndex = getCurrentListIndex();
		mCarInfoBean.setCarId(list.get(listIndex).getCarId());
		mCarInfoBean.setCarName(list.get(listIndex).getCarName());
		mCarInfoBean.setBookPrice(list.get(listIndex).getBookPrice());
		mCarInfoBean.setThumbImageUrls(list.get(listIndex).getThumbImageUrls());
		mCarInfoBean.setDriveMileage(list.get(listIndex).getDriveMileage());
		mCarInfoBean.setFirstRegtime(list.get(listIndex).getFirstRegtime());
		mCarInfoBean.setCarBelong(Integer.valueOf(list.get(listIndex).getCarBelong()));
		mCarInfoBean.setCarPubTimeDes(list.get(listIndex).getCarPubTimeDes());
		mCarInfoBean.setSeriesId(list.get(listIndex).getSeriesId());
		mCarInfoBean.setLevelId(list.get(listIndex).getLevelId());
		mCarInfoBean.setIsNewcar(list.get(listIndex).getIsNewcar());
		mCarInfoBean.setExtendedrepair(list.get(listIndex).getExtendedrepair());
		return mCarInfoBean;
	}

	/** Index in list of the entry with the same car id as the tapped row, or -1. */
	private int getCurrentListIndex() {
		long carId = SourceDateList.get(currentPosition).getCarId();
		// A search by id is needed because sorting means SourceDateList and list are in different
		// orders.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCarId() == carId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 按车系名称比较
	 */
	class GroupListSeriesComparator implements Comparator<GroupListBean> {
		public int compare(GroupListBean lhs, GroupListBean rhs) {
			// Plain String.compareTo, which is case-sensitive and orders by UTF-16 code units; a
			// null series name throws.
			return lhs.getSeriesName().compareTo(rhs.getSeriesName());
		}
	}

	/**
	 * 按收藏时间降序比较
	 */
	class GroupListDataComparator implements Comparator<GroupListBean> {
		public int compare(GroupListBean lhs, GroupListBean rhs) {
			// Negating compareTo reverses the natural order, so the greatest collection date comes
			// first.
			return -lhs.getCollectiondate().compareTo(rhs.getCollectiondate());
		}
	}

	class MyServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CollectDb collectDb = CollectDb.getInstance(mContext);
			CarInfoBean mCarInfoBean = getCurrentCarInfo();
			try {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// 发送成功，回调这个
					Log.i("", "zzzzzzz-------发送成功");
					if (collectDb.isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
						// 按已联系处理
						collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfoBean.getCarId(), null, 1);
					} else {
						// 按没联系过处理
						collectDb.add(mCarInfoBean, UserModel.getUserId(), 0);
					}

					break;
				default:
					// 这里是发送失败时，回调
					Log.i("", "zzzzzzz-------发送失败");
					if (collectDb.isExist(SourceDateList.get(currentPosition).getCarId(), UserModel.getUserId())) {
						// 按未联系处理
						collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfoBean.getCarId(), null, 0);

					} else {
						// 按没联系过处理
						collectDb.add(mCarInfoBean, UserModel.getUserId(), 0);
					}

					break;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
			// The receiver unregisters itself and clears the field, so neither the next SMS click
			// nor onDestroy unregisters it a second time.
			if (myReceiver != null) {
				mContext.unregisterReceiver(myReceiver);
				myReceiver = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			mContext.unregisterReceiver(myReceiver);
		}
		if (manager != null) {
			manager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
