/*
 * Shared helpers for the personal-center screens, built mostly around one private preferences file
 * that holds the login type, user id, key, dealer id and several flags. A login is saved through
 * commitLoginPreferences and cleared through removeLoginPreferences. Getters such as getLoginType
 * and getUserId read that state back, and it drives the analytics identifier and the mode extra
 * for the car-list screens. Sharing is a two-step asynchronous chain: getShopInfo fetches seller
 * data and refreshes the stored fields and local user database, then getShopShareUrl requests a
 * share link and hands it to ShareUtil. Static fields carry the share text, the icon and the last
 * share id between those two steps.
 */
package com.melrilio.ucdealer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.AddShareBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ShopShareBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solrerex.sylarim.manager.IMDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的类共用逻辑及数据
 * 
 * 
 */
public class PersonCenterUtil
{
    /**
     * Login type codes stored under the "type" key; NO_LOGIN is also the default when the key is
     * absent, and removeLoginPreferences writes it back on logout.
     */
    public static final int NO_LOGIN = 0;
    public static final int LOGIN_BUSINESS = 1; // 1代表商家
    public static final int LOGIN_PERSON = 2; // 2代表个人
    public static final int LOGIN_PHONE = 3; // 手机登录
    // 分享的类型id
    public static final int SHOP_SHARE = 10;
    /**
     * Share type codes passed to getShopInfo and on to the share-URL request; getShopShareUrl
     * builds content and icon only for these two values.
     */
    public static final int CARSOURCE_SHARE = 20;
    private static final String title = "二手车之家优质商家";
    /**
     * Suffixes appended to the stored username to form the share text: CONTENT1 after a full-width
     * comma for shop shares, CONTENT2 directly for car-source shares.
     */
    public static final String CONTENT1 = "二手车之家推荐商家";
    public static final String CONTENT2 = "二手车最新优质车源";
    /**
     * Share text and icon set by getShopShareUrl and read again inside its success callback, so
     * they hold whatever the most recent call wrote; mIconurl keeps its previous value when the
     * type matches neither share code.
     */
    private static String mContent = "";
    private static String mIconurl = "";
    /**
     * Share id from the last successful share-URL response; keeps its old value when a response
     * fails or does not parse.
     */
    public static int shareid;
    /**
     * 得到dealerid
     * 
     * @param context
     * @return
     */
    public static long getDealerid(Context context)
    {
        // Returns 0 when no dealer id is stored; removeLoginPreferences also writes 0 here.
        return getLoginPreferences(context).getLong("dealerid", 0);
    }

    /**
     * qr_input 组成二维码的内容，w 二维码图片的宽度和高度
     */
    public static Bitmap Create2DCode(String qr_input, int w)
    {
        // Any exception during encoding or bitmap creation is swallowed and null is returned, so
        // callers must check the result.
        try
        {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Requests a square w by w QR code; the bitmap is then sized from the matrix
            // dimensions, not from w, so pixels and matrix always agree.
            BitMatrix matrix = writer.encode(qr_input, BarcodeFormat.QR_CODE, w, w);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // A new int array is all zero, which in ARGB_8888 is fully transparent, so only the
            // dark modules get painted and the background stays transparent.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (matrix.get(x, y))
                    {
                        // Row-major index: in a 200-wide matrix, module x=5, y=2 lands at 2*200+5
                        // = 405, matching the stride width passed to setPixels.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e)
        {
        }

        return null;
    }

    /**
     * 绑定统计用户标识
     * 
     * @param context
     */
    public static void setMySelfAgent(Context context)
    {
        // Despite its name, dealerId holds getUserId's value. With user id 123, a business login
        // binds "d123", a personal login binds "p123", and phone login or no login binds "0".
        int logintype = getLoginType(context);
        long dealerId = getUserId(context);
        switch (logintype)
        {
        case LOGIN_BUSINESS:
            UmsAgent.bindUserIdentifier(context, "d" + dealerId);
            break;
        case LOGIN_PERSON:
            UmsAgent.bindUserIdentifier(context, "p" + dealerId);
            break;
        default:
            UmsAgent.bindUserIdentifier(context, "0");
            break;
        }
    }

    /**
     * 保存上一次车源更新时间
     * 
     * @param context
     */
    public static void setUpdateTime(Activity context)
    {
        // Stores the current time as MM-dd HH:mm, the format every writer of "updateTime" in this
        // class uses; a null activity skips the write.
        if (context != null)
        {
            getLoginPreferences(context).edit()
                    .putString("updateTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
        }
    }

    /**
     * 获得上一次车源更新时间
     * 
     * @param context
     */
    public static String getUpdateTime(Activity context)
    {
        String updateTime = "";
        // A null or finishing activity yields the empty string; when nothing was stored yet, the
        // current time is the default.
        if (context != null && !context.isFinishing())
        {
            updateTime = getLoginPreferences(context).getString("updateTime",
                    new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            // Keeps the text from the first space onward, so a stored MM-dd HH:mm value comes back
            // as the time with a leading space and the month-day part dropped.
            if (updateTime.indexOf(" ") > 0)
            {
                updateTime = updateTime.substring(updateTime.indexOf(" "));
            }
        }
        return updateTime;
    }

    /**
     * 获得登录类型
     * 
     * @param context
     * @return
     */
    public static int getLoginType(Context context)
    {
        // Reads straight from the preferences file: one of the LOGIN_ codes, or NO_LOGIN when
        // nothing was saved.
        return getLoginPreferences(context).getInt("type", NO_LOGIN);
    }

    /**
     * 获得登录类型,缓存版
     * 
     * @return
     */
    public static int getLoginType()
    {
        // Delegates to SharedPreferencesData instead of reading the preferences file as the
        // Context overload does.
        return SharedPreferencesData.getLoginType();
    }

    /**
     * Flag kept in the login preferences; false until set, and reset to false on logout.
     */
    public static boolean isIMBusinessCheckShow(Context context)
    {
        return getLoginPreferences(context).getBoolean("isIMBusinessCheckShow", false);
    }

    public static void setIMBusinessCheckShow(Context context, boolean isShow)
    {
        getLoginPreferences(context).edit().putBoolean("isIMBusinessCheckShow", isShow).commit();
    }

    /**
     * 获得用户id
     * 
     * @param context
     * @return
     */
    public static long getUserId(Context context)
    {
        // 0 when absent, and removeLoginPreferences writes 0 back; setMySelfAgent appends this
        // value to its analytics prefix.
        return getLoginPreferences(context).getLong("userId", 0);
    }

    /**
     * 获得用户userkey
     * 
     * @param context
     * @return
     */
    public static String getUserKey(Context context)
    {
        // Empty string when absent; getShopInfo reads the same key directly to send with the user
        // id.
        return getLoginPreferences(context).getString("userkey", "");
    }

    /**
     * The Context argument is not used: every caller gets the application's private usedcar_pre
     * file, so these helpers do not depend on the context passed in.
     */
    public static SharedPreferences getLoginPreferences(Context mContext)
    {
        return UCDealerApplication.getInstance().getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
    }

    /**
     * Type is always written and the update time always refreshed; user id, key, the userIdPre
     * copy of the id, bail-car flag and binding status are written only when userBean is non-null.
     * Each put is its own synchronous commit.
     */
    public static void commitLoginPreferences(Activity mContext, UserBean userBean, int loginType)
    {
        SharedPreferences mPreferences = getLoginPreferences(mContext);

        mPreferences.edit().putInt("type", loginType).commit();

        if (userBean != null)
        {
            mPreferences.edit().putLong("userId", userBean.getUserId()).commit();
            mPreferences.edit().putString("userkey", userBean.getUserKey()).commit();
            mPreferences.edit().putLong("userIdPre", userBean.getUserId()).commit();
            mPreferences.edit().putInt("isBailCar", userBean.getBailCar()).commit();
            mPreferences.edit().putInt("bdpmstatue", userBean.getBdpmstatue()).commit();
        }
        mPreferences.edit().putString("updateTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
    }

    /**
     * Passes the preferences to IMDataManager first, then resets each login key to its empty
     * value; the password, username1 and logo keys are not touched here, so they outlive the
     * logout.
     */
    public static void removeLoginPreferences(Context mContext)
    {
        SharedPreferences mPreferences = getLoginPreferences(mContext);
        IMDataManager.ClearUserData(mPreferences);
        mPreferences.edit().putInt("type", NO_LOGIN).commit();
        mPreferences.edit().putLong("userId", 0).commit();
        mPreferences.edit().putString("userkey", "").commit();
        mPreferences.edit().putString("username", "").commit();
        mPreferences.edit().putLong("userIdPre", 0).commit();
        mPreferences.edit().putInt("isBailCar", 0).commit();
        mPreferences.edit().putString("mobile", "").commit();
        mPreferences.edit().putString("clubUserShow", "").commit();
        mPreferences.edit().putString("pcpopclub", "").commit();
        mPreferences.edit().putLong("dealerid", 0).commit();
        mPreferences.edit().putString("updateTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
        mPreferences.edit().putInt("bdpmstatue", 0).commit(); // 0对应无绑定的状态
        mPreferences.edit().putBoolean("synCarFail", false).commit();
        mPreferences.edit().putBoolean("synConcernFail", false).commit();
        mPreferences.edit().putBoolean("synCollect", false).commit();
        mPreferences.edit().putBoolean("isIMBusinessCheckShow", false).commit();
        mPreferences.edit().putString("adviser_name", "").commit();
        mPreferences.edit().putString("adviser_mobile", "").commit();
    }

    /**
     * 获得指定用户
     * 
     * @return
     */
    public static UserBean getUser(Context context, long userId)
    {
        // Looks the user up by id in the local UserDb, not in the preferences file.
        return UserDb.getInstance(context).queryUser(userId);
    }

    /**
     * 显示商家关注人数，添加判断
     * 
     * @param concernNum
     * @param mTVConcernNum
     */
    public static void showNum(int concernNum, TextView mTVConcernNum)
    {
        // Zero hides the view; any other count shows it, with values above 99 shown as the letter
        // N, so 42 shows "42" and 150 shows "N".
        if (concernNum == 0)
        {
            mTVConcernNum.setVisibility(View.GONE);
        }
        else
        {
            mTVConcernNum.setVisibility(View.VISIBLE);
            if (concernNum > 99)
            {
                mTVConcernNum.setText("N");
            }
            else
            {
                mTVConcernNum.setText(Integer.toString(concernNum));
            }
        }
    }

    /**
     * 功能:跳到选择调车界面
     */
    public static void enterSelcar(final Activity mContext, final int modePerson)
    {
        // Forwards with a null CarInfoBean.
        enterSelcar(mContext, modePerson, null);
    }

    /**
     * 功能:车源调车
     */
    public static void enterSelcar(final Activity mContext, final int modePerson, CarInfoBean carinfo)
    {
    }

    /**
     * 获取商家信息
     */
    public static void getShopInfo(final Activity mContext, final String carids, final int type, final String iconurl)
    {
        // Credentials come straight from the preferences file, under the userId and userkey keys
        // that commitLoginPreferences writes.
        final SharedPreferences mPreferences = getLoginPreferences(mContext);
        final UserDb mUseDb = UserDb.getInstance(mContext);
        long userId = mPreferences.getLong("userId", 0);
        String userKey = mPreferences.getString("userkey", "");
        int deviceid = DeviceIdNew.getInstance().getDeviceId();

        final CustomProgressDialog mDialog;
        mDialog = CustomProgressDialog.showDialog1(mContext, "数据加载中...");
        // The dialog can be cancelled, but nothing here cancels the request, so the callbacks
        // below still run afterwards.
        mDialog.hasClose(false, null);
        mDialog.setCancelable(true);
        HttpRequest request = APIHelper.getInstance().doSellCarData(mContext, userId, userKey, deviceid);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // Dismisses only while the activity is alive; the parsing below runs either way.
                if (mContext != null && !mContext.isFinishing())
                {
                    mDialog.dismiss();
                }
                ShopShareBean bean = JsonParser.fromJson(result, ShopShareBean.class);
                if (bean != null)
                {
                    // Code 0 continues the chain; 2049005 shows the server message and calls
                    // UserCarUtil.authInvalid; any other code only shows the message.
                    if (bean.returncode == 0)
                    {
                        UserBean userBean = null;
                        if (mPreferences != null)
                        {
                            mPreferences.edit()
                                    .putString("updateTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date()))
                                    .commit();
                            try
                            {
                                // The same response body is parsed again into a UserBean as a
                                // personal login; a JSONException leaves userBean null, which
                                // skips the stored-field updates below.
                                userBean = ConnUnPackParam.stripPersonCenterMerchant(mContext, new JSONObject(result),
                                        LOGIN_PERSON);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            } // 商家中心数据
                            if (userBean != null)
                            {
                                mPreferences.edit().putInt("isBailCar", userBean.getBailCar()).commit();
                                // 保存logo地址
                                if (userBean.getLogo() != null)
                                {
                                    mPreferences.edit().putString("logo", userBean.getLogo()).commit();
                                }
                                // clubUserShow and pcpopclub are saved together, only when
                                // clubUserShow is non-empty.
                                if (userBean.getClubUserShow() != null && !userBean.getClubUserShow().equals(""))
                                {
                                    mPreferences.edit().putString("clubUserShow", userBean.getClubUserShow()).commit();
                                    mPreferences.edit().putString("pcpopclub", userBean.getPcpopclub()).commit();
                                }
                            }
                        }
                        // Called even when userBean stayed null. The share step then receives the
                        // dialog, which may already be dismissed, and dismisses it again when its
                        // own response arrives.
                        mUseDb.updateUser(userBean, 0, 0);
                        getShopShareUrl(type, bean, mPreferences, iconurl, carids, mDialog, mContext);
                    }
                    else if (bean.returncode == 2049005)
                    {
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                        UserCarUtil.authInvalid(mContext);
                    }
                    else
                    {
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                    }
                }
                else
                {
                    // A body that does not parse into ShopShareBean is reported with the same
                    // toast as a network error.
                    CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast),
                            R.drawable.icon_dialog_fail);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error)
            {
                if (mContext != null && !mContext.isFinishing())
                {
                    mDialog.dismiss();
                }
                CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast),
                        R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    /**
     * 获得分享的url
     * 
     * @param mPreferences
     * @param iconurl
     * @param carids
     * @param mDialog
     * @param mContext
     */
    private static void getShopShareUrl(final int type, ShopShareBean bean, final SharedPreferences mPreferences,
            final String iconurl, String carids, final Dialog mDialog, final Activity mContext)
    {
        // Cleared first, so a type other than SHOP_SHARE or CARSOURCE_SHARE sends an empty content
        // string.
        mContent = "";
        if (type == SHOP_SHARE)
        {
            if (bean != null)
            {
                // Shop shares take the icon from the fetched shop data; car-source shares use the
                // iconurl passed into getShopInfo.
                mIconurl = bean.result.getLogo();
            }
            // With username X, shop content is X, a full-width comma, then CONTENT1; car-source
            // content is X immediately followed by CONTENT2.
            mContent = mPreferences.getString("username", "") + "，" + CONTENT1;
        }
        else if (type == CARSOURCE_SHARE)
        {
            mIconurl = iconurl;
            mContent = mPreferences.getString("username", "") + CONTENT2;
        }
        // When ToolUtil.isNull reports the icon empty, the fixed default-icon string below
        // replaces it.
        if (ToolUtil.isNull(mIconurl))
        {
            // 默认图标的资源id
            mIconurl = "2130837635";
        }

        // The username here comes from the "username" key, which is distinct from the "username1"
        // key written by saveUserName.
        HttpRequest request = APIHelper.getInstance().getShopShareUrl(mContext, mPreferences.getString("username", ""),
                mContent, type, carids);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
                AddShareBean bean = JsonParser.fromJson(result, AddShareBean.class);
                LogUtil.i(PersonCenterUtil.class, bean + "--" + (bean != null ? bean.returncode : ""));
                // Only a parsed response with return code 0 configures sharing; other codes and
                // unparsable bodies end without a toast, unlike network errors.
                if (bean != null && bean.returncode == 0)
                {
                    String shareUrl = bean.getResult().getShareurl();// 拿到分享链接
                    shareid = bean.getResult().getShareid();
                    // Both share types pass identical arguments to ShareUtil.setConfigs; only the
                    // log line differs.
                    if (type == CARSOURCE_SHARE)
                    {
                        LogUtil.i(PersonCenterUtil.class, "分享了");
                        ShareUtil.setConfigs(mContext, mContent, mIconurl, mPreferences.getString("username", ""),
                                shareUrl, 0);
                    }
                    else if (type == SHOP_SHARE)
                    {
                        ShareUtil.setConfigs(mContext, mContent, mIconurl, mPreferences.getString("username", ""),
                                shareUrl, 0);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error)
            {
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
                CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast),
                        R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

    /**
     * 车辆列表
     * 
     * @param activity
     * @param listState
     *            页面初始选中的车列表
     */
    public static void enterCarList(Activity activity, int listState)
    {
        // Mode extra follows the login type: business 2, personal 1, anything else including phone
        // login 3; the fragment extra selects the inventory car list.
        Intent mIntent = new Intent(activity, FragmentRootActivity.class);
        mIntent.putExtra("car_state", listState);
        // 车列表界面模式切换
        if (getLoginType(activity) == LOGIN_BUSINESS)
        {
            mIntent.putExtra("mode", 2);
        }
        else if (getLoginType(activity) == LOGIN_PERSON)
        {
            mIntent.putExtra("mode", 1);
        }
        else
        {
            mIntent.putExtra("mode", 3);
        }
        mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.INVENTORY_CARLIST);
        activity.startActivity(mIntent);
        // overridePendingTransition has to follow startActivity directly for the slide-in
        // animation to apply to this transition.
        activity.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }

    /**
     * 进入车辆列表
     * 
     * @param mContext
     * @param listState
     *            选择车列表
     * @param carNum
     */
    public static void enterCarList(Activity mContext, int listState, int carNum)
    {
        // Unlike the two-argument form, this one stores listState under both car_state and
        // listState and sets no fragment extra.
        Intent mIntent = new Intent(mContext, FragmentRootActivity.class);
        mIntent.putExtra("car_state", listState);
        mIntent.putExtra("listState", listState);
        // 车列表界面模式切换
        if (getLoginType(mContext) == LOGIN_BUSINESS)
        {
            mIntent.putExtra("mode", 2);
        }
        else if (getLoginType(mContext) == LOGIN_PERSON)
        {
            mIntent.putExtra("mode", 1);
        }
        else
        {
            mIntent.putExtra("mode", 3);
        }
        mContext.startActivity(mIntent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }

    public static String getPassword(Activity context)
    {
        // Empty string when no password was saved; removeLoginPreferences does not reset this key.
        return getLoginPreferences(context).getString("password", "");
    }

    public static void savePassword(Activity mContext, String pwd)
    {
        final SharedPreferences mPreferences = getLoginPreferences(mContext);
        mPreferences.edit().putString("password", pwd).commit();
    }

    /**
     * 保存用户名
     * 
     * @param mContext
     * @param userName
     */
    public static void saveUserName(Activity mContext, String userName)
    {
        final SharedPreferences mPreferences = getLoginPreferences(mContext);
        // Stored under username1, separate from the username key that feeds the share text and is
        // cleared on logout.
        mPreferences.edit().putString("username1", userName).commit();
    }

    public static String getUserName(Activity context)
    {
        return getLoginPreferences(context).getString("username1", "");
    }
}
