/*
 * Relays Xiaomi push callbacks to UsedCarPushReceiver as explicit broadcasts: pass-through
 * messages are forwarded as their own bundle with action GET_MSG_DATA, and a successful
 * registration sets the alias and sends the first command argument as the client id with action
 * 10002.
 */
package com.melrilio.ucdealer.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

	public static final int GET_MSG_DATA = 20002;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		Bundle bundle = message.toBundle();
		Intent intent = new Intent(context, UsedCarPushReceiver.class);
		// UsedCarPushReceiver reads the "content" key of this bundle in its matching branch.
		bundle.putInt("action", GET_MSG_DATA);
		intent.putExtras(bundle);
		sendReceiver(context, intent);
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The first argument serves as the client id; it is null when the list is null or empty.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		// Only a register command with result code 0 is acted on; other commands and failed
		// results are ignored.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				MiPushClient.setAlias(context, cmdArg1, null);
				Bundle bundle = new Bundle();
				bundle.putString("clientid", cmdArg1);
				bundle.putInt("action", 10002);
				Intent intent = new Intent(context, UsedCarPushReceiver.class);
				intent.putExtras(bundle);
				sendReceiver(context, intent);
			}
		}
	}

	private void sendReceiver(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}
}
