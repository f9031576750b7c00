/*
 * Bottom-anchored, full-width dialog that offers six share targets through the Umeng social
 * service passed in. Each button click picks the matching SHARE_MEDIA and starts a direct share
 * with one shared result listener. It then closes the dialog and logs a car-detail share event
 * with the car info given at construction. The listener shows a success toast for status 200 and a
 * failure toast otherwise.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Dialog - 分享弹框
 */
public class ShareDialog extends AlertDialog implements View.OnClickListener {

	private Context mContext;
	private UMSocialService mController;
	/**
	 * Null when the two-argument constructor is used; it is passed to the analytics call as it is.
	 */
	private CarInfoBean mcarInfoBean;

	public ShareDialog(Context context, UMSocialService Controller, CarInfoBean carInfoBean) {
		super(context);
		mContext = context;
		mController = Controller;
		mcarInfoBean = carInfoBean;
	}

	public ShareDialog(Context context, UMSocialService Controller) {
		super(context);
		mContext = context;
		mController = Controller;
	}

	protected ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		// The window attributes are changed after setContentView so that the dialog spans the
		// screen width, wraps its content height and sits at the bottom.
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
		}
		// These lookups must come after setContentView, since the views only exist once
		// share_layout is set.
		TextView shequTv = (TextView) findViewById(R.id.share_layout_pengyouquan);
		shequTv.setOnClickListener(this);
		TextView weixinTv = (TextView) findViewById(R.id.share_layout_weixin);
		weixinTv.setOnClickListener(this);
		TextView xinlangTv = (TextView) findViewById(R.id.share_layout_xinlang);
		xinlangTv.setOnClickListener(this);
		TextView qzongTv = (TextView) findViewById(R.id.share_layout_qzong);
		qzongTv.setOnClickListener(this);
		TextView duanxinTv = (TextView) findViewById(R.id.share_layout_duanxin);
		duanxinTv.setOnClickListener(this);
		TextView lianjieTv = (TextView) findViewById(R.id.share_layout_lianjie);
		lianjieTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// type stays null for an id outside the six cases; the dialog still closes and the event
		// is still logged with that null.
		SHARE_MEDIA type = null;
		switch (v.getId()) {
			case R.id.share_layout_pengyouquan:
				type = SHARE_MEDIA.WEIXIN_CIRCLE;
				mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
				break;
			case R.id.share_layout_weixin:
				type = SHARE_MEDIA.WEIXIN;
				mController.directShare(mContext, SHARE_MEDIA.WEIXIN, snsPostListener);
				break;
			case R.id.share_layout_xinlang:
				type = SHARE_MEDIA.SINA;
				mController.directShare(mContext, SHARE_MEDIA.SINA, snsPostListener);
				break;
			case R.id.share_layout_qzong:
				type = SHARE_MEDIA.QZONE;
				mController.directShare(mContext, SHARE_MEDIA.QZONE, snsPostListener);
				break;
			case R.id.share_layout_duanxin:
				type = SHARE_MEDIA.SMS;
				mController.directShare(mContext, SHARE_MEDIA.SMS, snsPostListener);
				break;
			case R.id.share_layout_lianjie:
				type = SHARE_MEDIA.EMAIL;
				mController.directShare(mContext, SHARE_MEDIA.EMAIL, snsPostListener);
				break;
		}
		// The dialog closes on every click, whichever platform was chosen.
		dismiss();
		AnalyticAgent.cCarDetailShare(mContext, "CarDetailFragment", mcarInfoBean, type);
	}

	// 分享结果回调
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
							   SocializeEntity entity) {
			// Only status code 200 counts as success; every other code gives the failure toast.
			if (stCode == 200) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
