/*
 * Shows the dealer's deposit summary and links to related screens. initData reads the user key and
 * id from preferences and posts a page-view event when the id is non-zero. It then loads the
 * stored user from the local database by that id and requests the deposit summary, whose reply
 * fills the amount, status, remaining-days and end-date views. Clicks open the detail or
 * complaint-record screen through FragmentRootActivity with a "fragment" extra, or offer to call
 * the phone number from resources. A flag set when the complaint record is opened hides its
 * reminder dot on the next resume.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金管理
 * 
 */
public class DepositManageFragment extends BaseFragment  {
	private TextView txtName;
	// 总保证金
	private TextView txtCashTotal;
	// 总保证剩余金
	private TextView txtCashLeftTotal;
	// 申请状态
	private TextView txtState;
	// 申请时间到期时间
	private TextView txtTime;
	// 申请时间到期天数
	private TextView txtDays;
	// 查看投诉记录提示点
	private TextView txtComplainRecord;
	private ImageButton mIbnCall;
	private RelativeLayout mLayoutCashDetail;
	private RelativeLayout mLayoutComplainRecord;
	/**
	 * Set when the complaint record is opened and cleared in onResume, so the dot is hidden only
	 * after a return from that screen.
	 */
	private boolean mLayoutComplainRecordClick;
	private String userKey;
	private UserBean mUserBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personcenter_cash_manage, null);
	}

	@Override
	protected void initView() {
		super.initView();
		mIbnCall = (ImageButton) mRoot.findViewById(R.id.ibtn_tel);
		mIbnCall.setOnClickListener(this);
		mLayoutCashDetail = (RelativeLayout) mRoot.findViewById(R.id.layout_cash_detail);
		mLayoutCashDetail.setOnClickListener(this);
		mLayoutComplainRecord = (RelativeLayout) mRoot.findViewById(R.id.layout_complain_record);
		mLayoutComplainRecord.setOnClickListener(this);
		
		txtName = (TextView) mRoot.findViewById(R.id.txt_saler_name);
		txtCashTotal = (TextView) mRoot.findViewById(R.id.txt_cash_total);
		txtCashLeftTotal = (TextView) mRoot.findViewById(R.id.txt_cash_left_total);
		txtState = (TextView) mRoot.findViewById(R.id.txt_use_state);
		txtTime = (TextView) mRoot.findViewById(R.id.txt_arrive_time);
		txtDays = (TextView) mRoot.findViewById(R.id.txt_day);
		txtComplainRecord = (TextView) mRoot.findViewById(R.id.txt_complain_record);
		mTvTitle.setText("保证金");
	}

	@Override
	protected void initData() {
		super.initData();
		SharedPreferences mPreferences=getActivity().getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
		userKey=mPreferences.getString("userkey", "");
		Long mUserId=mPreferences.getLong("userId", 0);
		if(mUserId!=0){
			HashMap<String,String> map=new HashMap<String,String>();
			map.put(UmsagentConstants.userid_4, mUserId+"");
			UmsAgent.postEvent(mContext, UmsagentConstants.buiness_bond_pv,
					mContext.getClass().getSimpleName().toString(), map);
		}
		// The name shown comes from this locally stored user, not from the network reply.
		mUserBean=UserDb.getInstance(mContext).queryUser(mUserId);
		getDeposit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dot is hidden once, and the flag is reset so that later resumes do not repeat this
		// step.
		if(mLayoutComplainRecordClick ){
			txtComplainRecord.setVisibility(View.GONE);
			mLayoutComplainRecordClick=false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_cash_detail://保证金明细
			MobclickAgent.onEvent(mContext,UmengConstants.c_3_9_2_buiness_bond_detailed);
			Intent intent3 = new Intent(getActivity(), FragmentRootActivity.class);
			intent3.putExtra("fragment", FragmentRootActivity.LoadFragment.DEPOSIT_DETAIL);
			startActivity(intent3);
			// The new screen slides in from the right while the current one stays in place.
			getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;
		case R.id.layout_complain_record://投诉记录
			MobclickAgent.onEvent(mContext,UmengConstants.c_3_9_2_buiness_bond_complaint);
			mLayoutComplainRecordClick=true;
			Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
			intent.putExtra("fragment", FragmentRootActivity.LoadFragment.COMPLAIN_RECORD);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;
		case R.id.ibtn_tel:// 拨打电话
			// The phone-number resource is both the dialog message and the number that gets
			// dialled.
			showDialog(getString(R.string.phonenumber), getResources().getString(R.string.title_call),getResources().getString(R.string.cancle));
			break;
		default:
			break;
		}
	}
	
	protected void showDialog(String message,String positiveBtn,String negativeBtn){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		// The dialog cannot be dismissed with back or an outside tap, so the user must choose one
		// of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent mIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + message));
				startActivity(mIntent);
			}
		});
		builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		AlertDialog alertAdialog=builder.create();
		alertAdialog.show();
	}
	
	private void getDeposit() {

		HttpRequest request = APIHelper.getInstance().getDeposit(mContext, userKey);
		request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
			@Override
			public void onSuccess(String json) {
				// Empty fallback, so a parse failure hands an empty object to parseDepositUser.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				BaseBean baseBean = JsonParser.fromJson(json, BaseBean.class);
				if (null != baseBean && 0 == baseBean.returncode) {
					// Builds a separate UserBean from the deposit fields in the reply; mUserBean
					// is used only for the name.
					UserBean userBean=UserBean.parseDepositUser(jsonObject);
					txtName.setText(mUserBean.getUserName());
					
					// Drops everything from the first dot onward when the dot is not the first
					// character, so "5000.00" shows as "5000" followed by the yuan string; a value
					// with no dot, or one that starts with a dot, is shown unchanged.
					if(userBean.getDepositMoney().indexOf(".")>0){
						txtCashTotal.setText(userBean.getDepositMoney().substring(0, userBean.getDepositMoney().indexOf("."))+ getResources().getString(R.string.yuan));
					}else{
						txtCashTotal.setText(userBean.getDepositMoney() + getResources().getString(R.string.yuan));
					}
					
					if(userBean.getDepositLeftMoney().indexOf(".")>0){
						txtCashLeftTotal.setText(userBean.getDepositLeftMoney().substring(0, userBean.getDepositLeftMoney().indexOf("."))+ getResources().getString(R.string.yuan));
					}else{
						txtCashLeftTotal.setText(userBean.getDepositLeftMoney() + getResources().getString(R.string.yuan));
					}
					
					// A bailCar value of 1 selects one colour for the status text; any other value
					// shows it in red.
					if(userBean.getBailCar()==1){
						txtState.setTextColor(getResources().getColor(R.color.shitfqichezhijia));
					}else{
						txtState.setTextColor(getResources().getColor(R.color.kColorRed2));
					}
					
					txtState.setText(userBean.getStatusName());
					// The remaining days are shown with the 天 (day) suffix.
					txtDays.setText(userBean.getRemainday() + "天");
					txtTime.setText(userBean.getEndDate());
					
				}else if(null!=baseBean){
					// The server message is shown only when the network is available; otherwise
					// the generic connection-error toast is shown.
					if(ConnUtil.isNetworkAvailable(mContext)){
						CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
					}else{
						CustomToast.showToast(mContext,mContext .getString(R.string.connect_error_toast),
								R.drawable.icon_dialog_fail);
					}
				}else{
					// A reply that cannot be parsed into a BaseBean gets the same toast as a
					// transport failure.
					onError(null);
				}

			}

			@Override
			public void onError(HttpRequest.HttpError error) {
				// Only a toast is shown here, so the views keep whatever text they had before.
				CustomToast.showToast(mContext,
						mContext.getString(R.string.connect_error_toast),
						R.drawable.icon_dialog_fail);
			}

		});

		// The request is asynchronous, so the views are filled only inside the listener callbacks.
		request.start();

	}

}
