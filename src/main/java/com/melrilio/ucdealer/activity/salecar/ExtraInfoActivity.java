/*
 * Collects a car's extra details (interior color, exterior condition, interior condition and a
 * short remark), submits them through APIHelper.getExtraInfo, and on success opens
 * CarResourceSyncActivity with the site list, the car, and the TaoChe cookie, code and sync flag.
 * Each option button keeps its selected state as a Boolean view tag, and an int field keeps the
 * value that will be sent. When the passed site list contains site id 6, a sync toggle is shown;
 * turning it on fetches a verification image and cookie in the background into tcCookie. The
 * title-bar skip action asks for confirmation and then goes to PublishCarSuccessActivity without
 * submitting.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnExchanger;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附加信息
 */
public class ExtraInfoActivity extends BaseActivity {

	/**
	 * Option buttons in three groups (interior color, exterior state, interior state), plus the
	 * submit button; in each group exactly one button has a true tag after initValue.
	 */
	private TextView tv_deepColor, tv_lightColor, tv_perfect, tv_good,
			tv_general, tv_bad, tv_whole, tv_broken, tv_complete;
	private EditText et_meaasge;
	private LinearLayout ll_SyncTaoChe;
	private ImageView iv_Choose;
	private RelativeLayout rl_Code;
	private EditText et_Code;
	private ImageView iv_Code;

	/**
	 * Sent as-is in the request: deep color gives 1 and light color gives 5.
	 */
	private int innerColor;// 内饰颜色
	/**
	 * Set to 1, 2, 3 or 4 by the perfect, good, general and bad buttons; defaults to 3.
	 */
	private int outState;// 外观状态
	/**
	 * Set to 1 by the whole button and 5 by the broken button; defaults to 1.
	 */
	private int innerState;// 内饰状态
	private String briefWords;// 简短评语

	/**
	 * Sites passed in under "websites"; forwarded unchanged to the sync screen. assisTypes holds
	 * the numeric site ids of the entries that have a usable name.
	 */
	List<CarAssistant> models = null;
	List<Integer> assisTypes = null;

	/**
	 * Kept as the string "true" or "false" because it is passed to the next screen as a string
	 * extra.
	 */
	private String syncTaoChe = "false";// 是否同步淘车

	/**
	 * Defaults to 1 when the extra is absent; only read when forwarding to
	 * PublishCarSuccessActivity on skip.
	 */
	private int type;// 判断从哪个页面跳过来

	/**
	 * Its car id keys the submit request, so a missing "model" extra makes getExtraInfo fail.
	 */
	private CarInfoBean carInfoBean = null;// 车辆的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(com.melrilio.ucdealer.R.layout.activity_extrainfo);
		Intent i = getIntent();
		type = i.getIntExtra("type", 1);
		mPreferences = mContext.getSharedPreferences(
				"usedcar_pre", MODE_PRIVATE);
		// The extras must be read before initValue, which builds assisTypes from models.
		carInfoBean = (CarInfoBean) i.getSerializableExtra("model");
		models = (List<CarAssistant>) i.getSerializableExtra("websites");
		initView();
		initValue();
	}

	/**
	 * Binds the views and routes every option click to this activity's onClick; only the skip
	 * action has its own listener.
	 */
	private void initView() {
		tv_deepColor = (TextView) findViewById(R.id.tv_deepColor);
		tv_deepColor.setOnClickListener(this);
		tv_lightColor = (TextView) findViewById(R.id.tv_lightColor);
		tv_lightColor.setOnClickListener(this);
		tv_perfect = (TextView) findViewById(R.id.tv_perfect);
		tv_perfect.setOnClickListener(this);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_good.setOnClickListener(this);
		tv_general = (TextView) findViewById(R.id.tv_general);
		tv_general.setOnClickListener(this);
		tv_bad = (TextView) findViewById(R.id.tv_bad);
		tv_bad.setOnClickListener(this);
		tv_whole = (TextView) findViewById(R.id.tv_whole);
		tv_whole.setOnClickListener(this);
		tv_broken = (TextView) findViewById(R.id.tv_broken);
		tv_broken.setOnClickListener(this);
		et_meaasge = (EditText) findViewById(R.id.message);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		ll_SyncTaoChe = (LinearLayout) findViewById(R.id.ll_synctaoche);
		iv_Choose = (ImageView) findViewById(R.id.iv_choose);
		iv_Choose.setOnClickListener(this);
		rl_Code = (RelativeLayout) findViewById(R.id.rl_code);
		et_Code = (EditText) findViewById(R.id.et_code);
		iv_Code = (ImageView) findViewById(R.id.iv_code);
		iv_Code.setOnClickListener(this);

		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("附加信息");
		// Hides the keyboard before the skip confirmation so the dialog is not covered.
		mTitleBar.setRight1("跳过", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeImm();
				showDialog();
			}
		});
	}

	/**
	 * Sets the default selections (deep color, general, whole) by tag, colors and field value
	 * together, so the three always agree on first display.
	 */
	private void initValue() {
		tv_deepColor.setTag(true);
		tv_deepColor.setTextColor(getResources().getColor(R.color.white));
		tv_deepColor.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
		innerColor = 1;
		tv_lightColor.setTag(false);

		tv_perfect.setTag(false);
		tv_good.setTag(false);
		tv_general.setTag(true);
		tv_general.setTextColor(getResources().getColor(R.color.white));
		tv_general.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
		outState = 3;
		tv_bad.setTag(false);
		tv_whole.setTag(true);
		tv_whole.setTextColor(getResources().getColor(R.color.white));
		tv_whole.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
		innerState = 1;
		tv_broken.setTag(false);

		// The sync toggle starts off and the verification code row starts hidden.
		iv_Choose.setTag(false);
		iv_Choose.setImageResource(R.drawable.publish_close_assurance);
		rl_Code.setVisibility(View.GONE);

		// Keeps a site id only when its name is non-null, non-empty and not the text "null"; for
		// example names "a", "" and "null" with ids 3, 5, 6 give [3]. Integer.valueOf throws if a
		// kept id is not numeric.
		assisTypes = new ArrayList<Integer>();
		if (models != null && models.size() > 0) {
			for (CarAssistant assistant : models) {
				if (assistant.getName() != null && !TextUtils.isEmpty(assistant.getName())
						&& !assistant.getName().equals("null")) {
					assisTypes.add(Integer.valueOf(assistant.getCarSiteId()));
				}
			}
		}
		// Site id 6 is the only one that shows the sync row; otherwise the row stays hidden and
		// submit skips the code check.
		if (assisTypes.contains(6)) {
			if ((Boolean) iv_Choose.getTag()) {
				if (ConnUtil.isNetworkAvailable(mContext)) {
					getTaoCheCodeCookie();
				} else {
					CustomToast.showToast(mContext, "网络不可用",
							R.drawable.icon_dialog_fail);
				}
			}
			ll_SyncTaoChe.setVisibility(View.VISIBLE);
		} else {
			ll_SyncTaoChe.setVisibility(View.GONE);
		}
	}

	/**
	 * Pass super.onClick first so BaseActivity can handle its own views before this switch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_deepColor:
			// Clicking an already selected option does nothing; otherwise the clicked button
			// becomes blue and selected and its partner becomes gray and unselected.
			if (!((Boolean) tv_deepColor.getTag())) {
				innerColor = 1;
				tv_deepColor.setTag(true);
				tv_deepColor.setTextColor(getResources().getColor(
						R.color.white));
				tv_deepColor
						.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
				tv_lightColor.setTag(false);
				tv_lightColor.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_lightColor
						.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
			}
			break;

		case R.id.tv_lightColor:
			if (!((Boolean) tv_lightColor.getTag())) {
				innerColor = 5;
				tv_deepColor.setTag(false);
				tv_deepColor.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_deepColor
						.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_lightColor.setTag(true);
				tv_lightColor.setTextColor(getResources().getColor(
						R.color.white));
				tv_lightColor
						.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
			}
			break;
		// Each exterior state case selects the clicked button and clears the other three, keeping
		// one true tag among four.
		case R.id.tv_perfect:
			if (!((Boolean) tv_perfect.getTag())) {
				outState = 1;
				tv_perfect.setTag(true);
				tv_perfect.setTextColor(getResources().getColor(R.color.white));
				tv_perfect
						.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
				tv_good.setTag(false);
				tv_good.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_good.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_general.setTag(false);
				tv_general.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_general.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_bad.setTag(false);
				tv_bad.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_bad.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
			}
			break;
		case R.id.tv_good:
			if (!((Boolean) tv_good.getTag())) {
				outState = 2;
				tv_perfect.setTag(false);
				tv_perfect.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_perfect
						.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_good.setTag(true);
				tv_good.setTextColor(getResources().getColor(R.color.white));
				tv_good.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
				tv_general.setTag(false);
				tv_general.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_general.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_bad.setTag(false);
				tv_bad.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_bad.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
			}
			break;
		case R.id.tv_general:
			if (!((Boolean) tv_general.getTag())) {
				outState = 3;
				tv_perfect.setTag(false);
				tv_perfect.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_perfect
						.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_good.setTag(false);
				tv_good.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_good.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_general.setTag(true);
				tv_general.setTextColor(getResources()
						.getColor(R.color.white));
				tv_general
						.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
				tv_bad.setTag(false);
				tv_bad.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_bad.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
			}
			break;
		case R.id.tv_bad:
			if (!((Boolean) tv_bad.getTag())) {
				outState = 4;
				tv_perfect.setTag(false);
				tv_perfect.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_perfect
						.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_good.setTag(false);
				tv_good.setTextColor(getResources()
						.getColor(R.color.kColorGray2));
				tv_good.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_general.setTag(false);
				tv_general.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_general.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_bad.setTag(true);
				tv_bad.setTextColor(getResources().getColor(R.color.white));
				tv_bad.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
			}
			break;
		case R.id.tv_whole:
			if (!((Boolean) tv_whole.getTag())) {
				innerState = 1;
				tv_whole.setTag(true);
				tv_whole.setTextColor(getResources().getColor(R.color.white));
				tv_whole.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
				tv_broken.setTag(false);
				tv_broken.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_broken.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
			}
			break;
		case R.id.tv_broken:
			if (!((Boolean) tv_broken.getTag())) {
				innerState = 5;
				tv_whole.setTag(false);
				tv_whole.setTextColor(getResources().getColor(
						R.color.kColorGray2));
				tv_whole.setBackgroundResource(R.drawable.button_circle_graycirclenopadding);
				tv_broken.setTag(true);
				tv_broken.setTextColor(getResources().getColor(R.color.white));
				tv_broken.setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
			}
			break;
		// Toggles the sync option: turning it on requests a new code image and cookie (only if the
		// network is up), shows the code row and sets the flag; turning it off resets the image
		// and hides the row.
		case R.id.iv_choose:
			if (!((Boolean) iv_Choose.getTag())) {
				syncTaoChe = "true";
				if (ConnUtil.isNetworkAvailable(mContext)) {
					getTaoCheCodeCookie();
				} else {
					CustomToast.showToast(mContext, "网络不可用",
							R.drawable.icon_dialog_fail);
				}
				iv_Choose.setTag(true);
				rl_Code.setVisibility(View.VISIBLE);
				iv_Choose.setImageResource(R.drawable.publish_open_assurance);
			} else {
				// tcCookie keeps its last value here; syncTaoChe going back to "false" is what
				// tells the next screen not to sync.
				syncTaoChe = "false";
				iv_Choose.setTag(false);
				iv_Code.setImageResource(R.drawable.home_default);
				rl_Code.setVisibility(View.GONE);
				iv_Choose.setImageResource(R.drawable.publish_close_assurance);
			}
			break;
		// Tapping the code image fetches a fresh image and cookie, replacing tcCookie.
		case R.id.iv_code:
			getTaoCheCodeCookie();
			break;
		// Submit: hides the keyboard, encodes the remark, then requires a code only when site 6 is
		// present and the toggle is on.
		case R.id.tv_complete:
			closeImm();
			try {
				// Form-URL encoding as UTF-8, so "a b" becomes "a+b"; on an encoding failure
				// briefWords keeps its previous value.
				briefWords = URLEncoder.encode(et_meaasge.getText().toString(),
						"UTF-8");
				Log.i("", "ccccccc-------------===" + briefWords);
			} catch (UnsupportedEncodingException e) {
			}
			if (assisTypes.contains(6)) { // 如果包含淘车
				if ((Boolean) iv_Choose.getTag()) {
					if (TextUtils.isEmpty(et_Code.getText().toString().trim())) {
						CustomToast.showToast(mContext, "请输入验证码",
								R.drawable.icon_dialog_fail);
					} else {
						getExtraInfo();
					}
				} else {
					getExtraInfo();
				}
			} else {
				getExtraInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If no view has focus, getCurrentFocus returns null; the catch swallows the resulting
	 * exception so the caller's next step still runs.
	 */
	public void closeImm() {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog, sends car id, dealer id, encoded remark and the three option
	 * values, and dismisses the dialog on either outcome.
	 */
	private void getExtraInfo() {
		final CustomProgressDialog dialog = CustomProgressDialog
				.showDialog1(mContext, getResources().getString(R.string.loads));
		HttpRequest request = APIHelper.getInstance().getExtraInfo(mContext,
				carInfoBean.getCarId(),
				SharedPreferencesData.getDelearId(), briefWords, innerColor,
				innerState, outState);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

			@Override
			public void onSuccess(String response) {
				dialog.dismiss();
				BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
				if (bean != null) {
					// A returncode of 0 is the only path that moves on; any other code shows a
					// connection error toast, and an unparsable response shows nothing.
					if (bean.returncode == 0) {
						Intent mIntentSync = new Intent(mContext,
								CarResourceSyncActivity.class);
						// models is declared as a List, so it is cast to Serializable to use that
						// putExtra overload.
						mIntentSync.putExtra("websites", (Serializable) models);
						mIntentSync.putExtra("model", carInfoBean);
						// The cookie and the typed code are sent together, since the code is read
						// from the image fetched with that cookie.
						mIntentSync.putExtra("taochecookie", tcCookie);
						mIntentSync.putExtra("taochecode", et_Code.getText().toString().trim());
						mIntentSync.putExtra("synctaoche", syncTaoChe);
						startActivity(mIntentSync);
						// Finished so going back does not return to this form after a successful
						// submit.
						ExtraInfoActivity.this.finish();
					} else {
						CustomToast.showToast(mContext,
								mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
					}
				}

			}

			// Failure only removes the progress dialog; the form stays on screen for another try.
			@Override
			public void onError(HttpRequest.HttpError error) {
				dialog.dismiss();
			}
		});
		request.start();
	}

	/**
	 * Confirmation for skipping; "no" only closes the dialog, while "yes" leaves without calling
	 * getExtraInfo.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("跳过将无法同步到其它网站，是否继续?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent();
				// Passes the originating page type back on so the success screen can follow the
				// same path.
				i.putExtra("type", type);
				// 没有同步
				i.putExtra("state", 7);
				i.putExtra("model", carInfoBean);
				i.setClass(mContext, PublishCarSuccessActivity.class);
				startActivity(i);
				finishActivity();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Written by GetTaoCheCodeSync.onPostExecute on the main thread and read when the next screen
	 * is started.
	 */
	private String tcCookie = "";

	// 获取淘车code-coookies
	public void getTaoCheCodeCookie() {
		// Each call starts a new task, so repeated taps can overlap and the last one to finish
		// sets the image and cookie.
		new GetTaoCheCodeSync().execute();
	}

	/**
	 * Fetches the verification image location and cookie off the main thread, then applies them on
	 * the main thread.
	 */
	class GetTaoCheCodeSync extends
			AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// The network call runs in doInBackground; the returned map is expected to hold a
			// ResultBean under "result".
			return new ConnExchanger(ExtraInfoActivity.this)
					.getTaoCheLocationOrCookie("http://dealer.easypass.cn/LoginCheckCode.ashx", null);
		}

		@Override
		protected void onPostExecute(Map<String, Object> tcMap) {
			super.onPostExecute(tcMap);
			// A null map or missing result leaves the current image and cookie unchanged.
			if (tcMap!=null) {
				ResultBean codeResult = (ResultBean) tcMap.get("result");
				if (codeResult!=null) {
					tcCookie = codeResult.getCookie();
					String imagePath = codeResult.getLocation();
					// Loads the code image from the returned location, showing the loading
					// drawable until it arrives.
					ImageLoader.display(mContext, imagePath,
							R.drawable.display_load, iv_Code);
				}
			}
		}
	}
}
