/*
 * On each connectivity change, checks whether a network is up. If it is, it asks DeviceIdNew to
 * check the device id with no callback; otherwise it shows the network error toast.
 */
package com.melrilio.ucdealer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.CustomToast;

/**
 * 网络状态变化（MainTabActivity 动态注册 CONNECTIVITY_ACTION）：断网时提示；恢复联网时补取启动时没取到的统计设备 id。
 */
public class NetworkStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so extra registrations cause no toast.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (ConnUtil.isNetworkAvailable(context)) {
            DeviceIdNew.getInstance().checkDeviceId(null);
        } else {
            CustomToast.showToastFail(context, context.getString(R.string.network_error));
        }
    }
}
