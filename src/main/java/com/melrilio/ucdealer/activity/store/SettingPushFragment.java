/*
 * Shows and changes the dealer's push-notification settings: a master switch, seven per-type
 * switches and a daily delivery window. initView loads the screen state from the "usedcar_pre"
 * preferences. Each switch toggle sends a setPushTime request through APIHelper, and only a
 * successful reply writes the new switch state and the current window back to those preferences. A
 * failed reply flips the switch back, and the flags isCheckBoxNotLoading and isAllChecking keep
 * such programmatic flips from sending requests of their own. A newly picked time window lives
 * only in fields until some switch request succeeds.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.TimePickerDialog;
import com.melrilio.ucdealer.view.UISwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 经销商 消息推送 Fragment
 */
public class SettingPushFragment extends BaseFragment {

    /**
     * Set while a successful master request copies its state onto the sub switches, so
     * checkChangeListenerForSubSwitch ignores those seven programmatic changes instead of sending
     * seven requests.
     */
    boolean isAllChecking;

	private UISwitchButton mBtnSwitch_all;
	private UISwitchButton mBtnSwitch2;
	private UISwitchButton mBtnSwitch4;
	private UISwitchButton mBtnSwitch5;
	private UISwitchButton mBtnSwitch6;
	private UISwitchButton mBtnSwitch7;
	private UISwitchButton mBtnSwitch8;
	private UISwitchButton mBtnSwitch9;

	private LinearLayout sub_ll;

	private SharedPreferences mSharedPreferences;

	private long mUserId;
	private String mUserkey;

	/**
	 * Master state last requested, 10 for open or 20 for close; the master request callbacks read
	 * it to decide what to store or which way to roll the master switch back.
	 */
	private int mPushisOpen;
	private int mDeviceid;

	private TextView start_end_time;
	/**
	 * Delivery window shown in start_end_time; loaded from preferences with defaults 8:00 and
	 * 22:00, changed by the time picker, and written back only after a push request succeeds.
	 */
	private int mOpenHour;
	private int mOpenMin;
	private int mCloseHour;
	private int mCloseMin;

	private CustomProgressDialog mDialog;

	/**
	 * One-shot flag shared by both listeners: a failure path sets it just before calling
	 * setChecked to undo the user's toggle, and the next listener call clears it and returns
	 * without sending a request.
	 */
	private boolean isCheckBoxNotLoading;

	/**
	 * Analytics labels indexed by the sub-switch tag (2 and 4 to 9); indexes 0, 1 and 3 are never
	 * used as tags.
	 */
	private String[] pushTitles = new String[] { "", "", "订阅车源有更新", "", "车辆审核通过", "车辆审核不通过",
			"车辆即将下架(剩七天)", "有新销售线索", "有新系统消息", "有新在线咨询" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeView);
		return inflater.inflate(R.layout.usercenter_push_setting, null);
	}

	@Override
	protected void initView() {

		// This preference file holds the user id and key, the master flag isPushOpen, the per-type
		// flags isPushN (1 or 0) and the four window fields.
		mSharedPreferences = getActivity().getSharedPreferences("usedcar_pre",
				Context.MODE_PRIVATE);
		// 从存储中获取用户的id和key
		mUserId = mSharedPreferences.getLong("userId", 0);
		mUserkey = mSharedPreferences.getString("userkey", "");
		mDeviceid = DeviceIdNew.getInstance().getDeviceId();

		mBtnSwitch_all = (UISwitchButton) mRoot
				.findViewById(R.id.switch_button_all);
		sub_ll = (LinearLayout) mRoot.findViewById(R.id.sub_ll);

		mBtnSwitch2 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_2);
		mBtnSwitch4 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_4);
		mBtnSwitch5 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_5);
		mBtnSwitch6 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_6);
		mBtnSwitch7 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_7);
		mBtnSwitch8 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_8);
		mBtnSwitch9 = (UISwitchButton) mRoot.findViewById(R.id.switch_button_9);

		// With the master flag on, each sub switch takes its stored flag; with it off, the list is
		// hidden and every per-type flag is reset to 0, so the stored flags match the hidden,
		// all-off state.
		if (mSharedPreferences.getInt("isPushOpen", 0) == 1) {
			mBtnSwitch_all.setChecked(true);

			mBtnSwitch2.setChecked(mSharedPreferences.getInt("isPush2", 0) == 1 ? true
					: false);
			mBtnSwitch4.setChecked(mSharedPreferences.getInt("isPush4", 0) == 1 ? true
					: false);
			mBtnSwitch5.setChecked(mSharedPreferences.getInt("isPush5", 0) == 1 ? true
					: false);
			mBtnSwitch6.setChecked(mSharedPreferences.getInt("isPush6", 0) == 1 ? true
					: false);
			mBtnSwitch7.setChecked(mSharedPreferences.getInt("isPush7", 0) == 1 ? true
					: false);
			mBtnSwitch8.setChecked(mSharedPreferences.getInt("isPush8", 0) == 1 ? true
					: false);
			mBtnSwitch9.setChecked(mSharedPreferences.getInt("isPush9", 0) == 1 ? true
					: false);

		} else {
			mBtnSwitch_all.setChecked(false);
			sub_ll.setVisibility(View.GONE);
			mSharedPreferences.edit().putInt("isPush2", 0).commit();
			mSharedPreferences.edit().putInt("isPush4", 0).commit();
			mSharedPreferences.edit().putInt("isPush5", 0).commit();
			mSharedPreferences.edit().putInt("isPush6", 0).commit();
			mSharedPreferences.edit().putInt("isPush7", 0).commit();
			mSharedPreferences.edit().putInt("isPush8", 0).commit();
			mSharedPreferences.edit().putInt("isPush9", 0).commit();
		}
		// Listeners are attached only after the stored states have been applied, so the setChecked
		// calls above send no requests.
		mBtnSwitch2.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch4.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch5.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch6.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch7.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch8.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);
		mBtnSwitch9.setOnCheckedChangeListener(checkChangeListenerForSubSwitch);

		// The tag is both the request's type code and the N in the isPushN key; the failure paths
		// find the switch again with findViewWithTag.
		mBtnSwitch2.setTag(2);
		mBtnSwitch4.setTag(4);
		mBtnSwitch5.setTag(5);
		mBtnSwitch6.setTag(6);
		mBtnSwitch7.setTag(7);
		mBtnSwitch8.setTag(8);
		mBtnSwitch9.setTag(9);

		start_end_time = (TextView) mRoot.findViewById(R.id.start_end_time);
		mOpenHour = mSharedPreferences.getInt("pushStarthour", 8);
		mOpenMin = mSharedPreferences.getInt("pushStartmin", 0);
		mCloseHour = mSharedPreferences.getInt("pushEndhour", 22);
		mCloseMin = mSharedPreferences.getInt("pushEndmin", 0);
		String sh = mOpenHour + "";
		String sm = mOpenMin + "";
		String eh = mCloseHour + "";
		String em = mCloseMin + "";
		// Pads single digits for display, so the defaults show as 08:00-22:00; for example 9 and 5
		// become 09 and 05.
		if (mOpenHour >= 0 && mOpenHour <= 9) {
			sh = "0" + mOpenHour;
		}
		if (mOpenMin >= 0 && mOpenMin <= 9) {
			sm = "0" + mOpenMin;
		}
		if (mCloseHour >= 0 && mCloseHour <= 9) {
			eh = "0" + mCloseHour;
		}
		if (mCloseMin >= 0 && mCloseMin <= 9) {
			em = "0" + mCloseMin;
		}
		start_end_time.setText(sh + ":" + sm + "-" + eh + ":" + em);

		RelativeLayout relativeLayout = (RelativeLayout) mRoot
				.findViewById(R.id.usercenter_push_setting_time_RelativeLayout);
		relativeLayout.setOnClickListener(settingTimeOnClickListener);

		// Attached last for the same reason as the sub-switch listeners: the setChecked call on
		// the master switch above must not start a request.
		mBtnSwitch_all.setOnCheckedChangeListener(checkChangeListener);
		mTvTitle.setText("消息推送");
	}

	@Override
	protected void finishActivity() {
		MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeBack);
		super.finishActivity();
	}

	private View.OnClickListener settingTimeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The picker opens on the current fields; confirming only updates the fields and the
			// label and sends nothing, so the new window reaches the server with the next switch
			// toggle.
			TimePickerDialog d = new TimePickerDialog(mContext, mOpenHour,
					mOpenMin, mCloseHour, mCloseMin);
			d.setOntimeSetListener(new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void ontimeSet(int start_hour, int start_min,
						int end_hour, int end_min) {
					mOpenHour = start_hour;
					mOpenMin = start_min;
					mCloseHour = end_hour;
					mCloseMin = end_min;
					String sh = start_hour + "";
					String sm = start_min + "";
					String eh = end_hour + "";
					String em = end_min + "";
					if (start_hour >= 0 && start_hour <= 9) {
						sh = "0" + start_hour;
					}
					if (start_min >= 0 && start_min <= 9) {
						sm = "0" + start_min;
					}
					if (end_hour >= 0 && end_hour <= 9) {
						eh = "0" + end_hour;
					}
					if (end_min >= 0 && end_min <= 9) {
						em = "0" + end_min;
					}
					start_end_time.setText(sh + ":" + sm + "-" + eh + ":" + em);
				}
			});
			d.show();

		}
	};

	// 总的push switch 的监听器
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// A rollback from a failed request lands here; consuming the flag and returning keeps
			// the undo from sending the opposite request.
			if (isCheckBoxNotLoading) {
				isCheckBoxNotLoading = false;
				return;
			}
			if (isChecked) {
				// 10 opens and 20 closes; type 1 covers all message types at once.
				mPushisOpen = 10;
				setPushTimeTask(10, 1);// 请求网络,带入参数 打开,全部
			} else {
				mPushisOpen = 20;
				setPushTimeTask(20, 1);// 请求网络,带入参数 关闭,全部
			}
		}
	};

	// 单独的开关的监听器
	private CompoundButton.OnCheckedChangeListener checkChangeListenerForSubSwitch = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

            // Checked first, so bulk changes made through setSubSwitchState return without
            // touching isCheckBoxNotLoading.
            if (isAllChecking) {
                return;
            }

			if (isCheckBoxNotLoading) {
				isCheckBoxNotLoading = false;
				return;
			}

			// The tag set in initView gives the message type; for example switch 7 sends type 7
			// and is stored under isPush7.
			int tag = (Integer) buttonView.getTag();
			int state;
			if (isChecked) {
				state = 10;
			} else {
				state = 20;
			}
			setPushTimeTaskForSubSwitch(state, tag);

		}
	};

	/**
	 * 推送总开关请求网络
	 * 
	 * @param state
	 *            打开(10),关闭(20)
	 * @param type
	 *            全部(1)
	 */
	private void setPushTimeTask(int state, int type) {
		// The progress dialog stays up until one of the two callbacks dismisses it.
		showDialog();
		String openMin = mOpenMin + "";
		String closeMin = mCloseMin + "";
		// Only minutes are padded for the request, hours are not, so a window of 8:05 to 22:00 is
		// sent as "805" and "2200".
		if (mOpenMin >= 0 && mOpenMin <= 9) {
			openMin = "0" + mOpenMin;
		}
		if (mCloseMin >= 0 && mCloseMin <= 9) {
			closeMin = "0" + mCloseMin;
		}

		HttpRequest request = APIHelper.getInstance().setPushTime(mContext,
				mDeviceid, mUserId, mUserkey, mOpenHour + openMin,
				mCloseHour + closeMin, state, type);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String response) {
				dismissDialog();

				BaseBean baseBean = JsonParser.fromJson(response,
						BaseBean.class);
				if (baseBean != null) {
					if (baseBean.returncode == 0) {
						// The shared field mPushisOpen, not a captured value, picks the branch, so
						// it reflects the last master toggle at the time the reply arrives.
						if (mPushisOpen == 10) {
							mSharedPreferences.edit().putInt("isPushOpen", 1)
									.commit();
							Toast.makeText(mContext, "打开成功", Toast.LENGTH_SHORT)
									.show();

                            // setSubSwitchState also writes all seven isPushN flags and shows or
                            // hides the list; the guard around it keeps the sub listener quiet.
                            isAllChecking = true;
							setSubSwitchState(true);
                            isAllChecking = false;

						} else {

							mSharedPreferences.edit().putInt("isPushOpen", 0)
									.commit();
							Toast.makeText(mContext, "关闭成功",
									Toast.LENGTH_SHORT).show();

                            isAllChecking = true;
							setSubSwitchState(false);
                            isAllChecking = false;
						}
						// The window is persisted only on success, so a time picked but never
						// followed by a successful request is gone when initView reloads from
						// preferences.
						mSharedPreferences.edit()
								.putInt("pushStarthour", mOpenHour).commit();
						mSharedPreferences.edit()
								.putInt("pushStartmin", mOpenMin).commit();
						mSharedPreferences.edit()
								.putInt("pushEndhour", mCloseHour).commit();
						mSharedPreferences.edit()
								.putInt("pushEndmin", mCloseMin).commit();

						// Two analytics events record the window text and whether push was opened
						// or closed.
						Map<String, String> map = new HashMap<String, String>();
						map.put("text", start_end_time.getText().toString());
						MobclickAgent.onEvent(mContext,
								UmengConstants.MineNoticeTime, map);

						Map<String, String> map1 = new HashMap<String, String>();
						map1.put("type", mPushisOpen == 10 ? "打开" : "关闭");
						MobclickAgent.onEvent(mContext,
								UmengConstants.MineNoticeSwitch, map1);

					} else {
						// The server rejected the change: set the flag, then put the master switch
						// back to its previous position; the listener call this causes consumes
						// the flag.
						isCheckBoxNotLoading = true;
						if (mPushisOpen == 10) {
							mBtnSwitch_all.setChecked(false);
							Toast.makeText(mContext, "打开失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							mBtnSwitch_all.setChecked(true);
							Toast.makeText(mContext, "关闭失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					// A reply that does not parse is handled exactly like a network error.
					onError(null);
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				dismissDialog();
				// Same rollback as a rejected reply, with a retry message instead.
				isCheckBoxNotLoading = true;
				if (mPushisOpen == 10) {
					mBtnSwitch_all.setChecked(false);
					Toast.makeText(mContext, "开启推送失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					mBtnSwitch_all.setChecked(true);
					Toast.makeText(mContext, "关闭推送失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		request.start();

	}

	private void showDialog() {
		// No dialog is shown once the hosting context is finishing; dismissDialog applies the same
		// check and also skips a dialog that was never created.
		if (!mContext.isFinishing()) {
			mDialog = CustomProgressDialog.showDialog1(mContext, "正在设置...");
			mDialog.hasClose(false, null);
			mDialog.setCancelable(true);
		}
	}

	private void dismissDialog() {
		if (!mContext.isFinishing() && mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 推送各独立选项的switch 所触发的 网络请求
	 * 
	 * @param state
	 *            打开(10),关闭(20)
	 * @param type
	 *            消息类型(2)(4)(5)(6)(7),8系统消息,9在线咨询
	 */
	private void setPushTimeTaskForSubSwitch(final int state, final int type) {
		showDialog();
		String openMin = mOpenMin + "";
		String closeMin = mCloseMin + "";
		if (mOpenMin >= 0 && mOpenMin <= 9) {
			openMin = "0" + mOpenMin;
		}
		if (mCloseMin >= 0 && mCloseMin <= 9) {
			closeMin = "0" + mCloseMin;
		}
		// Same request and minute padding as the master switch, but type carries the single
		// message type instead of 1.
		HttpRequest request = APIHelper.getInstance().setPushTime(mContext,
				mDeviceid, mUserId, mUserkey, mOpenHour + openMin,
				mCloseHour + closeMin, state, type);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String response) {
				dismissDialog();
				BaseBean baseBean = JsonParser.fromJson(response,
						BaseBean.class);
				if (baseBean != null) {
					if (baseBean.returncode == 0) {
						// state and type are captured final parameters, so each reply updates the
						// switch it was sent for; for example a successful close of type 5 writes
						// isPush5 = 0.
						if (state == 10) {
							mSharedPreferences.edit()
									.putInt("isPush" + type, 1).commit();
							Toast.makeText(mContext, "打开成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							mSharedPreferences.edit()
									.putInt("isPush" + type, 0).commit();
							Toast.makeText(mContext, "关闭成功",
									Toast.LENGTH_SHORT).show();
						}
						mSharedPreferences.edit()
								.putInt("pushStarthour", mOpenHour).commit();
						mSharedPreferences.edit()
								.putInt("pushStartmin", mOpenMin).commit();
						mSharedPreferences.edit()
								.putInt("pushEndhour", mCloseHour).commit();
						mSharedPreferences.edit()
								.putInt("pushEndmin", mCloseMin).commit();

						Map<String, String> map = new HashMap<String, String>();
						// The label comes from pushTitles by type; the keys are short "t" and "s"
						// for title and state.
						map.put("t", pushTitles[type]);
						map.put("s", state == 10 ? "打开" : "关闭");
						MobclickAgent.onEvent(mContext,
								UmengConstants.MineNoticeSwitchSub, map);
					} else {
						// Rollback mirrors the master path but finds the switch through its tag,
						// since only the type is known here.
						isCheckBoxNotLoading = true;
						if (state == 10) {
							((CompoundButton) mRoot.findViewWithTag(type))
									.setChecked(false);
							Toast.makeText(mContext, "打开失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							((CompoundButton) mRoot.findViewWithTag(type))
									.setChecked(true);
							Toast.makeText(mContext, "关闭失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					onError(null);
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				dismissDialog();
				isCheckBoxNotLoading = true;
				if (state == 10) {
					((CompoundButton) mRoot.findViewWithTag(type))
							.setChecked(false);
					Toast.makeText(mContext, "开启推送失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					((CompoundButton) mRoot.findViewWithTag(type))
							.setChecked(true);
					Toast.makeText(mContext, "关闭推送失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		request.start();
	}

	/**
	 * @param state
	 *            true:显示选项列表并全部打开,false:隐藏选项列表并全部关闭
	 */
	private void setSubSwitchState(boolean state) {
		// true shows the list and sets every isPushN flag to 1; false hides it and sets them all
		// to 0.
		if (state) {
			sub_ll.setVisibility(View.VISIBLE);
			mSharedPreferences.edit().putInt("isPush2", 1).commit();
			mSharedPreferences.edit().putInt("isPush4", 1).commit();
			mSharedPreferences.edit().putInt("isPush5", 1).commit();
			mSharedPreferences.edit().putInt("isPush6", 1).commit();
			mSharedPreferences.edit().putInt("isPush7", 1).commit();
			mSharedPreferences.edit().putInt("isPush8", 1).commit();
			mSharedPreferences.edit().putInt("isPush9", 1).commit();
		} else {
			sub_ll.setVisibility(View.GONE);
			mSharedPreferences.edit().putInt("isPush2", 0).commit();
			mSharedPreferences.edit().putInt("isPush4", 0).commit();
			mSharedPreferences.edit().putInt("isPush5", 0).commit();
			mSharedPreferences.edit().putInt("isPush6", 0).commit();
			mSharedPreferences.edit().putInt("isPush7", 0).commit();
			mSharedPreferences.edit().putInt("isPush8", 0).commit();
			mSharedPreferences.edit().putInt("isPush9", 0).commit();
		}
		// Both callers wrap this method in isAllChecking, so these setChecked calls send no
		// per-type requests.
		mBtnSwitch2.setChecked(state);
		mBtnSwitch4.setChecked(state);
		mBtnSwitch5.setChecked(state);
		mBtnSwitch6.setChecked(state);
		mBtnSwitch7.setChecked(state);
		mBtnSwitch8.setChecked(state);
		mBtnSwitch9.setChecked(state);
	}

}
