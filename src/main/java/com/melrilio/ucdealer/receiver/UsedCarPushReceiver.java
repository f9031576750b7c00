/*
 * Dispatches push broadcasts on their integer "action" extra, sent by the Huawei and Xiaomi
 * relays, LocalPushService and a payload source carrying task and message ids. Client id
 * broadcasts go through bindPush, which saves the id, registers the user and, once a nonzero
 * device id comes back, stores it and reports registration. Message text goes through handleJson,
 * which optionally records it and parses it into a PushResultBean for showNotification, which also
 * takes locally built beans.
 */
package com.melrilio.ucdealer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.bean.PushResultBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.service.LocalPushService;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.NotificationManagerUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

/***
 * 二手车app推送广播
 * 
 */
public class UsedCarPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing "action" key reads as 0 and hits the default branch, which does nothing.
		switch (bundle.getInt("action")) {
		case 10001:// 通知栏推送
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Feedback is reported with the task and message ids before the payload is checked, so
			// it goes out even when there is no payload.
			PushManager.getInstance().sendFeedbackMessage(context, taskid,
					messageid, 90001);
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset.
				String data = new String(payload);
				handleJson(context, data);
			}
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			bindPush(context, cid);
			break;
		case LocalPushService.FLAG_PUSH:// 本地推送
			// LocalPushService put this bean in as a Serializable, so it skips JSON parsing and
			// goes straight to showNotification.
			PushResultBean resultBean = (PushResultBean) bundle
					.getSerializable("push_data");
			showNotification(context, resultBean);
			break;
		case MiMessageReceiver.GET_MSG_DATA:// 小米服务器返回数据
			// The Xiaomi relay forwards the message's own bundle, so the text is read from its
			// "content" key rather than "message".
			String contet = bundle.getString("content");
			if (null != contet) {
				handleJson(context, contet);
			}
			break;
		case HWPushReceiver.GET_MSG_DATA:// 其他占位
			String message = bundle.getString("message");
			if (null != message) {
				handleJson(context, message);
			}
			break;
		default:
			break;
		}
	}

	private void bindPush(final Context context, String clientid) {
		PushModel.savePushClientid(clientid);

		PushModel.regUser(context.getApplicationContext(),
				new BaseModel.OnModelRequestCallback() {

					@Override
					public void onSuccess(final HttpRequest request,
							final ResponseBean mData) {
						// A null, unsuccessful or result-less response ends registration here with
						// no retry.
						if (null == mData || !mData.isSuccess()
								|| mData.result == null)
							return;

						try {
							JSONObject json = new JSONObject(
									mData.result.toString());
							// optInt yields 0 when "deviceid" is absent or not numeric, so 0 means
							// nothing is saved or reported.
							int mDeviceId = json.optInt("deviceid");

							if (mDeviceId != 0) {
								DeviceIdNew.getInstance().save(mDeviceId);

								// 上报注册成功
								postRegPush(context.getApplicationContext());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(final HttpRequest request,
							final HttpRequest.HttpError e) {

					}
				});
	}

	/***
	 * 解析推送传过来的JSON
	 * 
	 * @param context
	 * @param touChuanStr
	 */
	private void handleJson(final Context context, String touChuanStr) {
		if (context == null || TextUtils.isEmpty(touChuanStr))
			return;

		// The raw text is saved before parsing only when push recording is switched on in the app
		// config.
		if (AppConfigUtil.isPushRecordState()) {
			PushModel.savePushRecord(context, touChuanStr);
		}

		PushResultBean pushResultBean = JsonParser.fromJson(touChuanStr, PushResultBean.class);
		showNotification(context, pushResultBean);
	}

	/***
	 * 展示Notification
	 * 
	 * @param context
	 * @param resultBean
	 */
	private void showNotification(Context context, PushResultBean resultBean) {
		// With a MainTabActivity instance present the notification opens the scheme link directly;
		// otherwise it starts LaunchActivity with the link as the "scheme" extra.
		if (MainTabActivity.getInstance() != null) {
			showSchemeNotification(context, resultBean);
		} else {
			// 直接打开app
			showLaunchNotification(context, resultBean);
		}
	}

	private void postRegPush(Context ctx) {
		PushModel.regPush(ctx, new BaseModel.OnModelRequestCallback() {

			@Override
			public void onSuccess(final HttpRequest request,
					final ResponseBean mData) {

			}

			@Override
			public void onFailure(final HttpRequest request, final HttpRequest.HttpError e) {

			}
		});
	}

	private void showSchemeNotification(Context context,
			PushResultBean pushResultBean) {

		// A null bean shows no notification.
		if (context == null || pushResultBean == null)
			return;

		String url = SchemeUtil.toSchemeUrl(pushResultBean);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra("KEY_TYPEINFO", pushResultBean);
		// Notification id 9 is passed here and 6 on the launch path.
		NotificationManagerUtil.showNotification(context, intent, 9,
				pushResultBean.getAlert());
	}

	private static void showLaunchNotification(Context context,
			PushResultBean bean) {
		if (context == null || bean == null)
			return;

		String url = SchemeUtil.toSchemeUrl(bean);

		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClass(context, LaunchActivity.class);
		intent.putExtra("scheme", url);
		intent.putExtra("KEY_TYPEINFO", bean);
		NotificationManagerUtil.showNotification(context, intent, 6,
				bean.getAlert());
	}

	private static void showTestNotification(Context context, String str) {
		if (!TextUtils.isEmpty(str)) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClass(context, LaunchActivity.class);
			NotificationManagerUtil.showNotification(context, intent, 6, str);
		}
	}
}
