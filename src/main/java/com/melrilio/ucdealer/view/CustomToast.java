/*
 * Static helpers that show a long, centered toast built from the custom_toast layout with an
 * optional icon; the plain, success and fail variants all pass through the three-argument
 * showToast.
 */
package com.melrilio.ucdealer.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilio.ucdealer.R;

public class CustomToast {

    public static void showToast(Context mContext, String content) {
        // Passing 0 as the resource id hides the icon.
        showToast(mContext, content, 0);
    }

    public static void showToastSuccess(Context mContext, String content) {
        showToast(mContext, content, R.drawable.icon_dialog_success);
    }

    public static void showToastFail(Context mContext, String content) {
        showToast(mContext, content, R.drawable.icon_dialog_fail);
    }

    public static void showToast(Context mContext, String content, int resId) {
        // Null content shows nothing.
        if (content == null) {
            return;
        }

        // Skips the toast when the context is an Activity that is already finishing, since its
        // window is going away.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        // Any exception from inflating or showing is swallowed, so the caller never sees a failure
        // and the toast simply does not appear.
        try {
            Toast toast = new Toast(mContext);
            if (toast != null) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
                ImageView mIVFace = (ImageView) view.findViewById(R.id.toast_iv_face);
                TextView mTVContent = ((TextView) view.findViewById(R.id.toast_tv_content));
                mTVContent.setText(content);
                // A resId of 0 means no icon; GONE removes the image from the layout instead of
                // leaving a blank space.
                if (resId != 0) {
                    mIVFace.setImageResource(resId);
                } else {
                    mIVFace.setVisibility(View.GONE);
                }

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception ignore) {
        }
    }
}
