/*
 * Shows the screen that follows a successful used-car publish and offers three ways on: preview
 * the car, start another sale, or open a guide page in the root activity. onCreate reads the car
 * bean and a type from the launching intent. It keeps the type only when a bean arrived. That type
 * is forwarded as "mode" to the preview and sale screens, and it picks which close event the back
 * key logs.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.umeng.analytics.MobclickAgent;

/**
 * 二手车发布成功
 */
public class PublishCarSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Button _btn_preview;
	private int mState;
	private int mPubState;
	private Button _btn_publish_again;
	private Intent mIntent;
	private SharedPreferences mPreferences;
	private CarInfoBean mCarInfoBean;
	/**
	 * Stays -1 unless a "model" bean came with the intent; then "type" is read with 1 as its
	 * default. A value of 3 logs the personal close event in onKeyDown, and any other value logs
	 * the business one.
	 */
	private int mType = -1;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_complete);
		mIntent = getIntent();
		mState = mIntent.getIntExtra("state", -1);
		mPubState = mIntent.getIntExtra("mPubState", -1);
		mCarInfoBean = (CarInfoBean) mIntent.getSerializableExtra("model");
		mPreferences = getSharedPreferences("usedcar_pre", MODE_PRIVATE);
		if (mCarInfoBean != null) {
			mType = mIntent.getIntExtra("type", 1);
		}
		initView();
		MobclickAgent.onEvent(mContext, UmengConstants.AddCarDoneView);
	}

	/* 初始化控件 */
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setLeft1("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		mTitleBar.setTitleText(getResources().getString(
				R.string.publishcarsucess_merchant));
		_btn_preview = (Button) findViewById(R.id.bt_preview);
		_btn_preview.setOnClickListener(this);
		_btn_publish_again = (Button) findViewById(R.id.bt_publish_again);
		_btn_publish_again.setOnClickListener(this);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	/* 按钮的点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_preview:
			Intent intent = new Intent(this, CarDetailActivity.class);
			// The preview gets a fixed state of 7, the type as "mode" and the same bean under
			// "model"; the bean may be null if none was passed in.
			intent.putExtra("state", 7);
			intent.putExtra("mode", mType);
			intent.putExtra("model", mCarInfoBean);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;
		case R.id.bt_publish_again:
			Intent mIntent = new Intent(this, SaleCarActivity.class);
			mIntent.putExtra("mode", mType);
			startActivity(mIntent);
			// Finishing after starting the new sale screen takes this success screen off the back
			// stack, so backing out of the new sale does not return here.
			finish();
			// 动画
			overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);

			break;
		case R.id.btn_next:
			MobclickAgent.onEvent(mContext, UmengConstants.AddCarDoneGuide);
			Intent intentHome = new Intent(mContext,
					FragmentRootActivity.class);
			intentHome.putExtra("source", CommonWebFragment.Source.STARTING_ASSISTANT);
			intentHome.putExtra("fragment",
					FragmentRootActivity.LoadFragment.CAR_SALE_COMMON_WEB);
			// This screen is not finished here, unlike "publish again", so backing out of the
			// guide comes back to it.
			mContext.startActivity(intentHome);
			mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only logs here; returning the superclass result keeps the normal back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mType == 3) {
				MobclickAgent.onEvent(mContext,
						UmengConstants.c_3_1_personsuccessfulclose);
			} else {
				MobclickAgent.onEvent(mContext,
						UmengConstants.c_3_1_buinesssuccessfulclose);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
