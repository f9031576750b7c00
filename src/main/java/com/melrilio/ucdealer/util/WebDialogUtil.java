/*
 * Shows an action-sheet AlertView built from a JSON object with title, message, cancel and an
 * action array, and passes the tapped position to a listener. The listener is held on a lazily
 * created singleton, so it is set with setOnItemClickListener before show, and the last listener
 * set receives every later click.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.view.alertview.AlertView;
import com.melrilio.ucdealer.view.alertview.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手车js
 * 弹dialog
 */
public class WebDialogUtil {

    private static WebDialogUtil mWebDialogUtil;
    private WebDialogUtilInterface mWebDialogUtilInterface;

    public interface WebDialogUtilInterface {
        void onItemClickListener(int index);
    }

    public static WebDialogUtil getInstance() {
        if (mWebDialogUtil == null) {
            mWebDialogUtil = new WebDialogUtil();
        }
        return mWebDialogUtil;
    }

    public WebDialogUtil setOnItemClickListener(WebDialogUtilInterface webDialogUtilInterface) {
        this.mWebDialogUtilInterface = webDialogUtilInterface;
        return mWebDialogUtil;
    }

    public void show(Context context, JSONObject jsonObject) {
        // A null context or null JSON shows nothing.
        if (context == null || jsonObject == null) return;
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("message");
        String cancel = jsonObject.optString("cancel");
        JSONArray actions = jsonObject.optJSONArray("action");

        // optString gives "" for a missing key; turning empty values into null means missing and
        // empty fields both reach AlertView as null.
        title = TextUtils.isEmpty(title) ? null : title;
        message = TextUtils.isEmpty(message) ? null : message;
        cancel = TextUtils.isEmpty(cancel) ? null : cancel;

        String[] othersStrings = null;
        // Example: {"action":["Edit","Delete"]} gives {"Edit","Delete"}; a missing or empty array
        // leaves null, and non-string items become their string form.
        if (actions != null && actions.length() > 0) {
            othersStrings = new String[actions.length()];
            for (int i = 0; i < actions.length(); i++) {
                othersStrings[i] = actions.optString(i);
            }
        }

        (new AlertView(title, message, cancel, othersStrings, null, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The listener is read when the click happens, so one set after show receives
                // clicks from a sheet that is already open.
                if (mWebDialogUtilInterface != null)
                    mWebDialogUtilInterface.onItemClickListener(position);
            }
        })).show();
    }
}
