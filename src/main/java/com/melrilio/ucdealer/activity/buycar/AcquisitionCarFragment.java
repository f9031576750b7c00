/*
 * Shows the car-acquisition hub: a title bar, counts of saved cars waiting for contact and already
 * contacted, a subscription badge, and rows that each open another screen. Each time the fragment
 * resumes, or is shown again, with a logged-in user, three things refresh: startMapLocation sets
 * the labels and shows or hides the local rows from the user's stored province and city ids, the
 * two contact counts are read from CollectDb, and getConcernCount fetches the subscription total.
 * onClick turns each row into an Intent, mostly to FragmentRootActivity, with a "fragment" extra
 * that picks the screen and extras such as the location ids that startMapLocation stored in mcid,
 * mpid and areaid.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.activity.common.FilterActivity;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.ProvinceBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views bound in initView and the location and count state that the refresh
 * methods write and onClick reads; mcid, mpid and areaid keep their last values between refreshes.
 */
public class AcquisitionCarFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout localprovince_newsourcecar_carSrcM_layout;
	private RelativeLayout localcity_newcoursecar_layout;
	private RelativeLayout basedonconditiondindcar_layout;
	private RelativeLayout basedonnamefindcar_layout;
	private RelativeLayout personcenter_carSrcM_layout;
	private TextView tv_city;
	private TextView tv_province;
	private TextView tv_daqu;
	/**
	 * Province (mpid) and city (mcid) ids parsed from the logged-in user's record, 0 when the
	 * record has none; onClick sends them as the "location" extra for the province and city lists.
	 */
	private long mcid, mpid;
	/**
	 * Names shown in the row labels and compared with fixed names to decide which rows appear;
	 * they start empty so the equals checks have a value before the first refresh.
	 */
	private String mProvince = "", mCity = "";
	private TextView numberOfWaitContact, numberOfHaveContact;
	private LinearLayout ll_waitContact;
	private LinearLayout ll_haveContact;
	private RelativeLayout localdaqu_newsourcecar_carSrcM_layout;
	/**
	 * Region code sent for the regional list, set by startMapLocation to 100000, 200000 or 400000;
	 * it stays empty until some region matches.
	 */
	private String areaid = "";
	private TextView subscribecarsource_num;
	/**
	 * Last total from getConcernCount, 0 until a response arrives, forwarded to the subscription
	 * screen.
	 */
	private int subscribecount;
	private RelativeLayout accuratefindcar_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acquisition_car, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Binds views and listeners once per created view; the refreshes in onResume and
		// onHiddenChanged dereference these fields, so they must run after this.
		initView(view);
	}

	private void initView(View v) {
		// mBtLeft1 and mTvTitle are inherited and dereferenced here, so the superclass must have
		// set them by the time onViewCreated reaches this call.
		mBtLeft1.setVisibility(View.GONE);
		mTvTitle.setText("收车");

		// 等待联系
		ll_waitContact = (LinearLayout) v.findViewById(R.id.waitcontact);
		ll_waitContact.setOnClickListener(this);

		// 已经联系
		ll_haveContact = (LinearLayout) v.findViewById(R.id.havecontact);
		ll_haveContact.setOnClickListener(this);
		// Badge for the subscription count that getConcernCount hides or fills.
		subscribecarsource_num = (TextView) v
				.findViewById(R.id.subscribecarsource_num);
		// 订阅车源
		personcenter_carSrcM_layout = (RelativeLayout) v
				.findViewById(R.id.personcenter_carSrcM_layout);
		personcenter_carSrcM_layout.setOnClickListener(this);

		numberOfWaitContact = (TextView) v
				.findViewById(R.id.numberofwaitcontact);
		numberOfHaveContact = (TextView) v
				.findViewById(R.id.numberofhavecontact);

		accuratefindcar_layout = (RelativeLayout) v
				.findViewById(R.id.accuratefindcar_layout);
		accuratefindcar_layout.setOnClickListener(this);

		// 按条件找车
		basedonconditiondindcar_layout = (RelativeLayout) v
				.findViewById(R.id.basedonconditiondindcar_layout);
		basedonconditiondindcar_layout.setOnClickListener(this);
		// 按名称找车
		basedonnamefindcar_layout = (RelativeLayout) v
				.findViewById(R.id.basedonnamefindcar_layout);
		basedonnamefindcar_layout.setOnClickListener(this);

		// 本地城市找车
		localcity_newcoursecar_layout = (RelativeLayout) v
				.findViewById(R.id.localcity_newcoursecar_layout);
		localcity_newcoursecar_layout.setOnClickListener(this);
		// 本地地区找车
		localprovince_newsourcecar_carSrcM_layout = (RelativeLayout) v
				.findViewById(R.id.localprovince_newsourcecar_carSrcM_layout);
		localprovince_newsourcecar_carSrcM_layout.setOnClickListener(this);

		// 大区找车
		localdaqu_newsourcecar_carSrcM_layout = (RelativeLayout) v
				.findViewById(R.id.localdaqu_newsourcecar_carSrcM_layout);
		localdaqu_newsourcecar_carSrcM_layout.setOnClickListener(this);

		tv_province = (TextView) v.findViewById(R.id.tv_province);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_daqu = (TextView) v.findViewById(R.id.tv_daqu);
	}

	/**
	 * Derives every location label and row visibility from the stored user record alone. Example:
	 * a pid of "" becomes "0", so mpid is 0, and if getProvinceById returns null, mProvince keeps
	 * its earlier value. Long.valueOf throws NumberFormatException on a non-numeric id, so the
	 * stored ids must be digits or empty.
	 */
	private void startMapLocation() {
		UserModel.getUserId();
		UserBean mUserBean = UserModel.getUserBean();
		mpid = Long.valueOf(TextUtils.isEmpty(mUserBean.getPid()) ? "0"
				: mUserBean.getPid());
		mcid = Long.valueOf(TextUtils.isEmpty(mUserBean.getCid()) ? "0"
				: mUserBean.getCid());
		ProvinceBean provinceBean = CityModel.getProvinceById(mpid);
		if (provinceBean != null) {
			mProvince = provinceBean.getPN();
		}
		mCity = CityModel.getProvinceAndCityName(mcid);
		tv_city.setText(mCity + "市新车源");
		tv_province.setText(mProvince + "省新车源");
		// Both optional rows start hidden on each refresh so a previous result does not linger;
		// the checks below reopen them.
		localprovince_newsourcecar_carSrcM_layout.setVisibility(View.GONE);
		localdaqu_newsourcecar_carSrcM_layout.setVisibility(View.GONE);
		// 直辖市不显示省级入口
		if (mCity.equals("北京") || mCity.equals("天津") || mCity.equals("重庆")
				|| mCity.equals("上海")) {
			localprovince_newsourcecar_carSrcM_layout.setVisibility(View.GONE);
			tv_city.setText(mCity + "市新车源");
		} else {
			localprovince_newsourcecar_carSrcM_layout
					.setVisibility(View.VISIBLE);
			tv_city.setText(mCity + "市新车源");
			tv_province.setText(mProvince + "省新车源");
		}
		// The three region checks run in order and each overwrites tv_daqu and areaid, so the last
		// match wins. With no match the regional row stays hidden and areaid keeps its earlier
		// value. Example: mCity "上海" fails the first check and matches the second, giving areaid
		// "200000".
		if (mCity.equals("北京") || mCity.equals("天津") || mProvince.equals("河北")) {
			localdaqu_newsourcecar_carSrcM_layout.setVisibility(View.VISIBLE);
			tv_daqu.setText("京津冀新车源");
			areaid = "100000";
		}
		if (mCity.equals("上海") || mProvince.equals("江苏")
				|| mProvince.equals("浙江")) {
			localdaqu_newsourcecar_carSrcM_layout.setVisibility(View.VISIBLE);
			tv_daqu.setText("浙江沪新车源");
			areaid = "200000";
		}
		if (mProvince.equals("云南") || mProvince.equals("贵州")
				|| mProvince.equals("四川")) {
			localdaqu_newsourcecar_carSrcM_layout.setVisibility(View.VISIBLE);
			tv_daqu.setText("云贵川新车源");
			areaid = "400000";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only for a logged-in user, because startMapLocation reads the user record;
		// when logged out, the rows and counts keep what they last showed.
		if (UserModel.isLogin()) {
			startMapLocation();
			// State 0 feeds the waiting count and state 1 the contacted count.
			numberOfWaitContact.setText("" + getNumberofContact(0));
			numberOfHaveContact.setText("" + getNumberofContact(1));
			getConcernCount();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown or hidden by a transaction gets no onResume, so the same refresh runs
		// here whenever it becomes visible.
		if (!hidden) {
			if (UserModel.isLogin()) {
				startMapLocation();
				numberOfWaitContact.setText("" + getNumberofContact(0));
				numberOfHaveContact.setText("" + getNumberofContact(1));
				getConcernCount();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 待联系
		case R.id.waitcontact:
			Intent waitContact_intent = new Intent(mContext,
					FragmentRootActivity.class);
			waitContact_intent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.ACQUISITION_CAR);
			// AcquisitionCarSingleFragment reads this "source" value to open on page 0; the
			// "havecontact" value below opens page 1.
			waitContact_intent.putExtra("source", "waitcontact");
			startActivity(waitContact_intent);
			break;
		// 已联系
		case R.id.havecontact:
			Intent haveContact_intent = new Intent(mContext,
					FragmentRootActivity.class);
			haveContact_intent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.ACQUISITION_CAR);
			haveContact_intent.putExtra("source", "havecontact");
			startActivity(haveContact_intent);
			break;

		// 订阅车源
		case R.id.personcenter_carSrcM_layout:
			// Logged-out users still reach the subscription screen; the extra analytics event is
			// the only thing that marks them.
			if (!UserModel.isLogin()) {
				MobclickAgent.onEvent(mContext,
						UmengConstants.c_4_0_my_nouser_subscribe);
			}
			Intent newsource_intent = new Intent(mContext,
					FragmentRootActivity.class);
			newsource_intent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.SUBSCRIPTION);
			// Passes the last fetched total, which is 0 if getConcernCount has not answered yet.
			newsource_intent.putExtra("subscribecount", subscribecount);
			startActivity(newsource_intent);
			mContext.overridePendingTransition(R.anim.activity_enter_right_left,
					R.anim.activity_nomove);
			MobclickAgent.onEvent(mContext, UmengConstants.c_3_5_attentioncar);

			break;

		// 本市新车源
		case R.id.localcity_newcoursecar_layout:
			Intent localCarSrcIntent = new Intent(mContext,
					FragmentRootActivity.class);
			localCarSrcIntent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
			localCarSrcIntent.putExtra("source",
					BuyCarListFragment.Source.BUYCAR_CITY);
			// The id goes as a string and is "0" when the user has no city id.
			localCarSrcIntent.putExtra("location", mcid + "");
			startActivity(localCarSrcIntent);
			break;

		// 本省新车源
		case R.id.localprovince_newsourcecar_carSrcM_layout:
			Intent provinceCarSrcIntent = new Intent(mContext,
					FragmentRootActivity.class);
			provinceCarSrcIntent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
			provinceCarSrcIntent.putExtra("source",
					BuyCarListFragment.Source.BUYCAR_PROVINCE);
			provinceCarSrcIntent.putExtra("location", mpid + "");
			startActivity(provinceCarSrcIntent);
			break;

		// 大区找车
		case R.id.localdaqu_newsourcecar_carSrcM_layout:
			Intent regionalCarSrcIntent = new Intent(mContext,
					FragmentRootActivity.class);
			regionalCarSrcIntent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
			regionalCarSrcIntent.putExtra("source",
					BuyCarListFragment.Source.BUYCAR_REGIONAL);
			// Only a matched region sets areaid, and the row is visible only after a match in the
			// latest refresh.
			regionalCarSrcIntent.putExtra("location", areaid);
			startActivity(regionalCarSrcIntent);
			break;

		// 准确找车
		case R.id.accuratefindcar_layout:
			Intent accurateCarIntent = new Intent(mContext,
					FragmentRootActivity.class);
			accurateCarIntent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.BRAND_SELECT);
			accurateCarIntent.putExtra("sourcePage",
					BrandFragment.SourceEnum.ACCURATE);
			startActivity(accurateCarIntent);
			mContext.overridePendingTransition(R.anim.activity_enter_right_left,
					R.anim.activity_nomove);
			break;

		// 按条件找车
		case R.id.basedonconditiondindcar_layout:
			Intent conditionIntent = new Intent(mContext, FilterActivity.class);
			conditionIntent.putExtra("SOURCE", FilterActivity.Source.CONDITIONS);
			startActivity(conditionIntent);
			break;

		// 按名称搜索
		case R.id.basedonnamefindcar_layout:
			Intent nameIntent = new Intent(mContext, FragmentRootActivity.class);
			nameIntent.putExtra("fragment",
					FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
			nameIntent.putExtra("source", BuyCarListFragment.Source.SEARCH);
			startActivity(nameIntent);
			getActivity().overridePendingTransition(
					R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取我的订阅车源数
	 */
	private void getConcernCount() {
		// Runs asynchronously; the badge and subscribecount change only when the listener's
		// onSuccess receives a reply.
		HttpRequest request = APIHelper.getInstance().getConcernCount(mContext);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(final String response) {
				// Called before parsing so an expired-login reply is passed to BaseModel first.
				BaseModel.isLoginOverdue(mContext, response);
				// Starts as an empty object so a parse failure leaves json usable: optInt then
				// yields 0, which equals the success code, but optJSONObject finds no result and
				// nothing changes.
				JSONObject json = new JSONObject();
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int returncode = json.optInt("returncode");
				if (returncode == 0) {
					JSONObject resultObj = json.optJSONObject("result");
					if (resultObj != null) {
						subscribecount = resultObj.optInt("allcount");

						// Badge rule: 0 hides it, 1 to 99 shows the number, and anything above 99
						// shows "N". Example: 12 shows "12" and 150 shows "N".
						if (subscribecount == 0) {
							subscribecarsource_num.setVisibility(View.GONE);
						} else {
							subscribecarsource_num.setVisibility(View.VISIBLE);
							if (subscribecount > 99) {
								subscribecarsource_num.setText("N");
							} else {
								subscribecarsource_num
										.setText(subscribecount + "");
							}
						}
					}
				}
			}

			@Override
			public void onError(HttpRequest.HttpError error) {

			}

		});
		request.start();
	}

	/**
	 * Reads the count synchronously from the local database for the current user id and the given
	 * state.
	 */
	private int getNumberofContact(int state) {
		return CollectDb.getInstance(mContext).getNumber(
				UserModel.getUserId(), state);
	}

}
