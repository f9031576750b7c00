/*
 * Opens the system phone call and SMS composer, but only after the matching runtime permission has
 * been granted through PermissionsCheckerUtil. The intent is started inside the onGranted
 * callback. A refused permission, or an intent that fails, ends in a failure toast through
 * showToast, which shows nothing when the activity is already finishing.
 */
package com.melrilio.ucdealer.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomToast;

/**
 * 跳转系统拨号短信
 * 6.0权限请求
 */
public class SystemIntentUtil {

    public static void callPhoneIntent(final Activity activity, final String phone) {
        PermissionsCheckerUtil.requestCallPhonePermission(activity, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                try {
                    // Checked only after the permission result, so a null activity or an empty
                    // number quietly does nothing.
                    if (activity == null || TextUtils.isEmpty(phone)) return;
                    // ACTION_CALL places the call at once, without showing the dialer, which is
                    // why the call permission has to be granted first.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    showToast(activity, "未找到可拨打电话的应用");
                }
            }

            @Override
            public void onDenied(String permission) {
                showToast(activity, activity.getString(R.string.permission_refuse));
            }
        });
    }

    public static void sendMessage(final Activity activity, final String phone,final String message) {
        PermissionsCheckerUtil.requestSendMessagePermission(activity, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                try {
                    if (activity == null || TextUtils.isEmpty(phone)) return;
                    Uri smsToUri = Uri.parse("smsto:"+phone);
                    // A "smsto:" URI with ACTION_SENDTO opens a messaging app's composer addressed
                    // to the number.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    // An empty message leaves the body blank instead of adding an empty extra.
                    if (!TextUtils.isEmpty(message))
                        intent.putExtra("sms_body", message);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    showToast(activity, "未找到可发送短信的应用");
                }
            }

            @Override
            public void onDenied(String permission) {
                showToast(activity, activity.getString(R.string.permission_refuse));
            }
        });
    }

    private static void showToast(Activity activity,String message){
        // Skips the toast for a null activity or one that is finishing.
        if (activity != null && !activity.isFinishing()) {
            CustomToast.showToast(activity,message,R.drawable.icon_dialog_fail);
        }
    }

}
