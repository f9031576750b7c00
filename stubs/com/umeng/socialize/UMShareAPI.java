// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI). It pairs each share sheet
// that ShareAction opened with its listener, and reports the sheet's result when the activity passes
// it on (onActivityResult): RESULT_OK is onResult, anything else onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Request codes of the share sheets: FIRST_REQUEST_CODE and up. */
    static final int FIRST_REQUEST_CODE = 0x5E00;

    private static final UMShareAPI sInstance = new UMShareAPI();

    private final Map<Integer, Pending> mPending = new HashMap<Integer, Pending>();
    private int mNextRequest = FIRST_REQUEST_CODE;

    private static class Pending {
        final SHARE_MEDIA platform;
        final UMShareListener listener;

        Pending(SHARE_MEDIA platform, UMShareListener listener) {
            this.platform = platform;
            this.listener = listener;
        }
    }

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    synchronized int register(SHARE_MEDIA platform, UMShareListener listener) {
        int requestCode = mNextRequest;
        mNextRequest = mNextRequest >= FIRST_REQUEST_CODE + 0xFF ? FIRST_REQUEST_CODE : mNextRequest + 1;
        mPending.put(requestCode, new Pending(platform, listener));
        return requestCode;
    }

    synchronized void unregister(int requestCode) {
        mPending.remove(requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Pending pending;
        synchronized (this) {
            pending = mPending.remove(requestCode);
        }
        if (pending == null || pending.listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            pending.listener.onResult(pending.platform);
        } else {
            pending.listener.onCancel(pending.platform);
        }
    }
}
