/*
 * Gathers per-platform share content into a ShareData and opens a ShareDialog with it. The state
 * lives in statics: each getInstance call remembers the given context and replaces the shared data
 * with a fresh, empty ShareData. A builder chain must therefore start with getInstance and reach
 * show before anyone else calls getInstance. Each setter stores a map of title, content, image and
 * link under its platform key, addFlatfrom names the platforms to offer, and show passes the data,
 * the click listener and the update flag from initShare to the dialog. setSharCar builds such a
 * chain for one car, and unregisterListener releases the listener and the context.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.bean.ShareData;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.view.share.ShareDialog;

import java.util.HashMap;

public class ShareUtil {
    private static Context mContext;

    private static ShareUtil mSharUtil;
    private static ShareData mShareData;
    /**
     * An instance field on the singleton, so it persists across shares until it is replaced or
     * unregisterListener clears it; setConfigs reuses whatever listener was set last.
     */
    private ShareDialog.ShareDialogListener mShareDialogListener;
    /** Handed to the share dialog (ShareDialog.setIsUpdate); set by initShare. */
    private static boolean mIsUpdate;

    /**
     * The singleton is created once, but every call resets the context and the share data, so
     * config set before this call is discarded.
     */
    public static ShareUtil getInstance(Context context) {
        if (mSharUtil == null) {
            mSharUtil = new ShareUtil();
        }
        mContext = context;
        mShareData = new ShareData(null);
        return mSharUtil;
    }

    public void show() {
        // Uses the context and data left in the statics by the latest getInstance or setConfig
        // call.
        ShareDialog shareDialog = new ShareDialog(mContext, mShareData);
        shareDialog.setShareDialogListener(mShareDialogListener);
        shareDialog.setIsUpdate(mIsUpdate);
        shareDialog.show();
    }

    public ShareUtil setConfig(ShareData shareData) {
        // Replaces the data object as a whole; later setters write into the object supplied here.
        mShareData = shareData;
        return mSharUtil;
    }

    public ShareUtil setGeneralConfig(String msgTitle, String msgText, String imgUrl, String sharedSubjectUrl){
        // The three platforms with links get identical content, and the SMS entry only gets the
        // text.
        setWeiXinConfig(msgTitle, msgText, imgUrl, sharedSubjectUrl);
        setWeiXinCircleConfig(msgTitle, msgText, imgUrl, sharedSubjectUrl);
        setSinaConfig(msgTitle, msgText, imgUrl, sharedSubjectUrl);
        setSMSConfig(msgText);
        return mSharUtil;
    }

    public ShareUtil setWeiXinConfig(String msgTitle, String msgText, String imgUrl, String sharedSubjectUrl) {
        HashMap<String, String> sharMap = new HashMap<>();
        sharMap.put("title", msgTitle);
        sharMap.put("content", msgText);
        sharMap.put("imageurl", imgUrl);
        sharMap.put("url", sharedSubjectUrl);
        // These platform keys are the names that addFlatfrom is given in setSharCar.
        mShareData.put("weichatfriend", sharMap);
        return mSharUtil;
    }

    public ShareUtil setWeiXinCircleConfig(String msgTitle, String msgText, String imgUrl, String sharedSubjectUrl) {
        HashMap<String, String> sharMap = new HashMap<>();
        sharMap.put("title", msgTitle);
        sharMap.put("content", msgText);
        sharMap.put("imageurl", imgUrl);
        sharMap.put("url", sharedSubjectUrl);
        mShareData.put("weichattimeline", sharMap);
        return mSharUtil;
    }

    /**
     * Stores only an image field; setSharCar passes the car's image list string unchanged.
     */
    public ShareUtil setFriendNine(String imageurl) {
        HashMap<String, String> sharMap = new HashMap<>();
        sharMap.put("imageurl", imageurl);
        mShareData.put("friendNine", sharMap);
        return mSharUtil;
    }

    public ShareUtil setSinaConfig(String msgTitle, String msgText, String imgUrl, String sharedSubjectUrl) {
        HashMap<String, String> sharMap = new HashMap<>();
        sharMap.put("title", msgTitle);
        sharMap.put("content", msgText);
        sharMap.put("imageurl", imgUrl);
        sharMap.put("url", sharedSubjectUrl);
        mShareData.put("weibo", sharMap);
        return mSharUtil;
    }

    public ShareUtil setSMSConfig(String msgText) {
        HashMap<String, String> sharMap = new HashMap<>();
        sharMap.put("content", msgText);
        mShareData.put("sms", sharMap);
        return mSharUtil;
    }

    public ShareUtil setShareClickListener(ShareDialog.ShareDialogListener shareDialogListener) {
        mShareDialogListener = shareDialogListener;
        return mSharUtil;
    }

    public ShareUtil addFlatfrom(String... flatform) {
        // Names the platforms the dialog should offer; the entries are stored in the ShareData.
        mShareData.addFlatfrom(flatform);
        return mSharUtil;
    }

    /** setConfigs type whose image is a drawable resource id written as a number. */
    private static final int TYPE_IMAGE_RESOURCE = 1;

    /**
     * Starts a share in the old form: fresh share data for this screen, and whether the share dialog
     * reports back a share made on a counted platform (ShareDialog.setIsUpdate). setConfigs follows.
     */
    public static void initShare(Context context, boolean isUpdate) {
        // getInstance resets the share data here; mIsUpdate is written only here, so it stays in
        // force for every later share until the next initShare.
        getInstance(context);
        mIsUpdate = isUpdate;
    }

    /**
     * Fills the same title, text, image and link for every platform and opens the share dialog.
     * With type 1 the image is a drawable resource id, which is turned into its resource address.
     */
    public static void setConfigs(Context context, String content, String imageUrl, String title, String url, int type) {
        if (type == TYPE_IMAGE_RESOURCE && !TextUtils.isEmpty(imageUrl) && TextUtils.isDigitsOnly(imageUrl)) {
            imageUrl = "android.resource://" + context.getPackageName() + "/" + imageUrl;
        }
        // Calling getInstance here wipes earlier share data and makes this context the stored one,
        // so the only setup setConfigs needs is initShare for the flag.
        ShareUtil shareUtil = getInstance(context).setGeneralConfig(title, content, imageUrl, url);
        // Builds the dialog directly instead of through show, with the same three settings; the
        // listener is whatever the singleton holds and may be null.
        ShareDialog shareDialog = new ShareDialog(context, mShareData);
        shareDialog.setIsUpdate(mIsUpdate);
        shareDialog.setShareDialogListener(shareUtil.mShareDialogListener);
        shareDialog.show();
    }

    /**
     * Drops the click listener and the screen held for sharing, so a closed screen is not kept.
     */
    public static void unregisterListener() {
        // Only the listener and the context are cleared; the singleton and its share data remain.
        if (mSharUtil != null) {
            mSharUtil.mShareDialogListener = null;
        }
        mContext = null;
    }

    /**
     * 分享车辆
     * @param context
     * @param mCarInfo
     * @param shareDialogListener
     */
    public static void setSharCar(Context context,CarInfoBean mCarInfo,ShareDialog.ShareDialogListener shareDialogListener) {
        // A null car shows nothing.
        if (mCarInfo != null) {
            StringBuffer urlSb = new StringBuffer();
            long userId = UserModel.getUserId();
            // The shared link is made from the signed-in user's id and the car id.
            urlSb.append("https://m.melrilio.com/dealer/").append(userId).append("/").append(mCarInfo.getCarId()).append(".html");
            String img = "";
            // Takes the first entry of the comma-separated big image list, e.g. "a.jpg,b.jpg"
            // gives "a.jpg"; thumbnails are used only when that list is empty, and with neither
            // the image stays "".
            if (!TextUtils.isEmpty(mCarInfo.getBigImgUrls())) {
                String[] url = mCarInfo.getBigImgUrls().split(",");
                if (url != null && url.length > 0) {
                    img = url[0];
                }
            } else if (!TextUtils.isEmpty(mCarInfo.getThumbImageUrls())) {
                String[] url = mCarInfo.getThumbImageUrls().split(",");
                if (url != null && url.length > 0) {
                    img = url[0];
                }
            }
            String sharedSubjectUrl = urlSb.toString();
            // The dealer prefix and its suffix appear only when the dealer name is non-empty.
            String dealerName = TextUtils.isEmpty(mCarInfo.getDealername()) ? "" : mCarInfo.getDealername() + "优质车源:";
            String msgTitle = mCarInfo.getBrandName() + (mCarInfo.getCarName());
            String msgTitleCircle = dealerName + msgTitle + " ";
            // Example: mileage 3.5 and price 12.8 give the title, then "3.5万公里 | ", the tax time
            // followed by "年 | ", then "12.8万".
            String msgText = msgTitleCircle + mCarInfo.getDriveMileage() + "万公里" + " | " + mCarInfo.getVericalTaxTime() + "年" + " | " + mCarInfo.getBookPrice() + "万";
            String urlText = "二手车之家" + " " + msgText + " 欢迎选购" + sharedSubjectUrl;
            // Only the two chat entries and friendNine are filled and offered here; no weibo or
            // sms entry is set in this chain.
            ShareUtil.getInstance(context)
                    .setWeiXinConfig(msgTitle, msgText, img, sharedSubjectUrl)
                    .setWeiXinCircleConfig(msgTitleCircle, msgText, img, sharedSubjectUrl)
                    .setFriendNine(mCarInfo.getImgurls())
                    .addFlatfrom("weichatfriend", "weichattimeline", "friendNine")
                    .setShareClickListener(shareDialogListener)
                    .show();
        }
    }
}
