// Stand-in for Umeng share (com.umeng.socialize.ShareAction). There are no platform SDKs here: the
// share goes to Android's own share sheet, an ACTION_SEND chooser carrying the text, the link's
// title and URL, and the image (a bitmap as an image stream through MediaStore, a URL in the text).
// The listener hears onStart, then onError when nothing can take the share, or, once the sheet
// returns (UMShareAPI.onActivityResult), onResult for RESULT_OK and onCancel otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The chosen platform is never contacted: it only titles the chooser and is passed back to the
 * listener, whereas Umeng's ShareAction shares through that platform's own SDK.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent send = buildIntent();
        int requestCode = UMShareAPI.get(mActivity).register(mPlatform, mListener);
        try {
            // The chooser title is the platform's name, or "null" when setPlatform was never
            // called.
            mActivity.startActivityForResult(Intent.createChooser(send, String.valueOf(mPlatform)), requestCode);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(mActivity).unregister(requestCode);
            Log.w(TAG, "no app takes the share", e);
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }

    Intent buildIntent() {
        StringBuilder text = new StringBuilder();
        String subject = null;
        UMImage image = mImage;
        if (mWeb != null) {
            subject = mWeb.getTitle();
            append(text, mWeb.getTitle());
            if (!TextUtils.equals(mWeb.getDescription(), mText)) {
                append(text, mWeb.getDescription());
            }
        }
        append(text, mText);
        if (mWeb != null) {
            append(text, mWeb.getUrl());
            if (image == null) {
                image = mWeb.getThumb();
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (image != null && image.getBitmap() != null) {
            Uri stream = imageUri(image.getBitmap());
            if (stream != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, stream);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else if (image != null && mWeb == null) {
            append(text, image.getUrl());
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        return send;
    }

    private Uri imageUri(Bitmap bitmap) {
        try {
            // Each bitmap share saves a new picture into the device's gallery, which Umeng's
            // ShareAction does not do.
            String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "share", null);
            return uri == null ? null : Uri.parse(uri);
        } catch (RuntimeException e) {
            Log.w(TAG, "image not stored for sharing", e);
            return null;
        }
    }

    private static void append(StringBuilder text, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
    }
}
