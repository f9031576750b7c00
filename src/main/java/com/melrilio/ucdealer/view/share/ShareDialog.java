/*
 * Shows a bottom-anchored dialog of share targets picked from ShareData's platform keys and
 * carries out the chosen action. onCreate binds the four buttons and calls showPlatfrom, which
 * shows only the listed targets, or both WeChat buttons when none match. onClick starts a Umeng
 * ShareAction to WeChat or WeChat Moments as a web link or image, opens FragmentRootActivity for
 * the nine-image screen, or hands the bitmap to IShareListener.onSaveToPhone; then it reports the
 * key to ShareDialogListener and dismisses. Umeng results come back through mUmShareListener,
 * which shows toasts and forwards start and finish to IShareListener.
 */
package com.melrilio.ucdealer.view.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.bean.ShareData;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends AlertDialog implements View.OnClickListener {
    private TextView nineTv;
    private TextView pengYouQuanTv;
    private TextView saveTv;
    private TextView weiXinTv;

    private Context mContext;
    private ShareData mShareData;
    private IShareListener mShareListener;
    /**
     * Set through setIsUpdate and read only in onResult.
     */
    private boolean mIsUpdate;
    /**
     * Time of the last success toast; it starts at 0, so the first success always shows one.
     */
    private long systemCurTime;


    /**
     * The context is cast to Activity for the WeChat shares, so it has to be an Activity for those
     * buttons to work.
     */
    public ShareDialog(Context context, ShareData mShareData) {
        super(context);
        this.mContext = context;
        this.mShareData = mShareData;
    }

    /**
     * showPlatfrom runs here because the buttons exist only after setContentView; onCreate runs
     * once, so later setShareData calls don't change which buttons are visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, content height, pinned to the bottom of the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        this.pengYouQuanTv = (TextView) this.findViewById(R.id.share_layout_pengyouquan);
        this.pengYouQuanTv.setOnClickListener(this);
        this.weiXinTv = (TextView) this.findViewById(R.id.share_layout_weixin);
        this.weiXinTv.setOnClickListener(this);
        this.nineTv = (TextView) this.findViewById(R.id.share_layout_nine);
        this.nineTv.setOnClickListener(this);
        this.saveTv = (TextView) this.findViewById(R.id.share_layout_save);
        this.saveTv.setOnClickListener(this);
        showPlatfrom(mShareData);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout_weixin:
                // WEB shares a link card whose url, title, description and thumbnail come from the
                // "weichatfriend" entries; IMAGE shares the ShareData bitmap. Any other type
                // shares nothing but still reports the tap and dismisses.
                if(mShareData.getShareType() == ShareData.ShareMessageType.WEB){
                    UMWeb umWeb = new UMWeb(mShareData.getUrl("weichatfriend"));
                    umWeb.setTitle(mShareData.getTitle("weichatfriend"));
                    umWeb.setDescription(mShareData.getContent("weichatfriend"));
                    umWeb.setThumb(getUMImage(mShareData.getImageUrl("weichatfriend")));
                    new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(mUmShareListener)
                            .withText(mShareData.getContent("weichatfriend"))
                            .withMedia(umWeb)
                            .share();
                }else if(mShareData.getShareType() == ShareData.ShareMessageType.IMAGE){
                    new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(mUmShareListener)
                            .withText(mShareData.getContent("weichatfriend"))
                            .withMedia(new UMImage(mContext, mShareData.getShareImage()))
                            .share();
                }
                // The tap is reported right after the share starts, before its result arrives.
                if (mShareDialogListener != null)
                    mShareDialogListener.onClickItem("weichatfriend");
                break;
            case R.id.share_layout_pengyouquan:
                // Same as the WeChat branch, but with the "weichattimeline" entries and the
                // Moments platform.
                if(mShareData.getShareType() == ShareData.ShareMessageType.WEB){
                    UMWeb umWeb = new UMWeb(mShareData.getUrl("weichattimeline"));
                    umWeb.setTitle(mShareData.getTitle("weichattimeline"));
                    umWeb.setDescription(mShareData.getContent("weichattimeline"));
                    umWeb.setThumb(getUMImage(mShareData.getImageUrl("weichattimeline")));
                    new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(mUmShareListener).withText(mShareData.getContent("weichattimeline")).withMedia(umWeb).share();
                }else if(mShareData.getShareType() == ShareData.ShareMessageType.IMAGE){
                    new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(mUmShareListener).withText(mShareData.getContent("weichattimeline")).withMedia(new UMImage(mContext, mShareData.getShareImage())).share();
                }
                if (mShareDialogListener != null)
                    mShareDialogListener.onClickItem("weichattimeline");
                break;
            case R.id.share_layout_nine:
                // Opens the nine-image screen in FragmentRootActivity, passing the "friendNine"
                // image url.
                Intent shareNineIntent = new Intent(mContext, FragmentRootActivity.class);
                shareNineIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.SHARE_NINE_IMAGE);
                shareNineIntent.putExtra("imageUrl",mShareData.getImageUrl("friendNine"));
                mContext.startActivity(shareNineIntent);
                if (mShareDialogListener != null)
                    mShareDialogListener.onClickItem("friendNine");
                break;
            case R.id.share_layout_save:
                // Without a listener or a bitmap, this tap only reports and dismisses.
                if(mShareListener != null && mShareData.getShareImage() != null){
                    mShareListener.onSaveToPhone(mShareData.getShareImage());
                }
                if (mShareDialogListener != null)
                    mShareDialogListener.onClickItem("saveToPhone");
                break;
            default:
                break;
        }
        // Every tap, including the default case, closes the dialog.
        this.dismiss();
    }

    public void setShareListener(IShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    /**
     * Wraps a url string as a Umeng image for link thumbnails.
     */
    private UMImage getUMImage(String strImage) {
        return new UMImage(mContext, strImage);
    }


    //分享回调
    private UMShareListener mUmShareListener = new UMShareListener() {
        // Called when Umeng begins a share; forwarded as onStart.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (mShareListener != null)
                mShareListener.onStart();

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // No toast for SMS or email, and at most one every 3000 ms. Example: successes at 0 ms
            // and 2000 ms show one toast; another at 3500 ms shows a second.
            if (share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL && System.currentTimeMillis() - systemCurTime >= 3000) {
                Toast.makeText(UCDealerApplication.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                systemCurTime = System.currentTimeMillis();
            }

            if (mIsUpdate && share_media != SHARE_MEDIA.WEIXIN_CIRCLE
                    && share_media != SHARE_MEDIA.WEIXIN && share_media
                    != SHARE_MEDIA.QZONE && share_media != SHARE_MEDIA.TENCENT
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.RENREN
                    && share_media != SHARE_MEDIA.SMS) {
                if (share_media == SHARE_MEDIA.SINA) {
                }
            }

            // onFinish(true) is sent for every success, whether or not a toast was shown.
            if (mShareListener != null)
                mShareListener.onFinish(true);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("share_dev", "share error");
            // The throwable's message is shown as a toast, then failure is reported.
            Toast.makeText(UCDealerApplication.getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            if (mShareListener != null)
                mShareListener.onFinish(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("share_dev", "share cancel");
            // A cancel is reported as a failure.
            if (mShareListener != null)
                mShareListener.onFinish(false);
        }
    };


    public void show() {
        super.show();
    }

    private void showPlatfrom(ShareData shareData) {
        // All buttons are hidden first, then each recognised key shows its button and unknown keys
        // are ignored. Example: ["saveToPhone", "x"] shows only save; a null list or ["x"] falls
        // back to WeChat and Moments.
        weiXinTv.setVisibility(View.GONE);
        pengYouQuanTv.setVisibility(View.GONE);
        nineTv.setVisibility(View.GONE);
        saveTv.setVisibility(View.GONE);
        boolean isContain = false;
        if (shareData != null && shareData.getFlatforms() != null) {
            for (String flarform : shareData.getFlatforms()) {
                switch (flarform) {
                    case "weichatfriend":
                        isContain = true;
                        weiXinTv.setVisibility(View.VISIBLE);
                        break;
                    case "weichattimeline":
                        isContain = true;
                        pengYouQuanTv.setVisibility(View.VISIBLE);
                        break;
                    case "friendNine":
                        isContain = true;
                        nineTv.setVisibility(View.VISIBLE);
                        break;
                    case "saveToPhone":
                        isContain = true;
                        saveTv.setVisibility(View.VISIBLE);
                        break;
                }

            }
        }

        // Fallback so the dialog never opens with no buttons.
        if (!isContain) {
            weiXinTv.setVisibility(View.VISIBLE);
            pengYouQuanTv.setVisibility(View.VISIBLE);
        }
    }

    //短信拼接分享地址到内容末尾
    private String getContentSmsShare() {
        String result = mShareData.getContent("sms");
        if (result == null || !result.contains("http")) {
            result += " "
                    + mShareData.getUrl("sms");
        }
        return result;
    }

    /**
     * Changes what later taps share; visibility was fixed in onCreate.
     */
    public void setShareData(ShareData shareData) {
        mShareData = shareData;
    }

    public void setIsUpdate(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    public void setShareDialogListener(ShareDialogListener shareDialogListener) {
        mShareDialogListener = shareDialogListener;
    }

    /**
     * Gets "weichatfriend", "weichattimeline", "friendNine" or "saveToPhone" for each tap on the
     * matching button.
     */
    public interface ShareDialogListener {
        void onClickItem(String key);
    }

    /**
     * When null, taps are not reported.
     */
    private ShareDialogListener mShareDialogListener;


}
