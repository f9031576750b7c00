/*
 * Handles dealer login, logout and profile fetching, and keeps the resulting session in
 * BaseModel's config preferences plus a static in-memory UserBean cache. requestLogin chains three
 * requests: the login itself, whose user id, user key and dealer id are saved, then member info,
 * then dealer info, and reports success to the caller only after all three succeed.
 * checkLoginState replays the saved credentials through requestLogin and, on a nonzero return
 * code, clears the session and opens the login screen. isLogin needs the user key, the dealer info
 * and the staff info together, which a completed login chain stores and clearLoginInfo removes.
 */
package com.melrilio.ucdealer.funcmodule.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.analytics.utils.LogUtil;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.bean.StaffLoginBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBean;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomToast;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/**
 * 功能：登录模块
 */
public class UserModel extends BaseModel {

    /**
     * Preference keys; KEY_USERNAME and KEY_PASSWORD hold the credentials that checkLoginState
     * replays.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_STAFF_INFO = "saleinfo";
    public static final String KEY_USER_KEY = "userkey";
    /**
     * Login return codes; checkLoginState passes any nonzero code to the login screen as the
     * login_state extra and skips the failure toast only for LOGIN_STATE_GOTO_CSY.
     */
    public static final int LOGIN_STATE_GOTO_CSY = 304001;
    public static final int LOGIN_STATE_MISMATCHING = 2049000;
    public static final int LOGIN_STATE_ERROR_LARGEST = 2049001;
    public static final int LOGIN_STATE_STORE_CLOSE = 2049002;
    public static final int LOGIN_STATE_UPDATE_APP = 2049004;
    private static final String KEY_USER_INFO = "user";
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_DEALER_ID = "dealerid";
    private static final String USER_LOGIN = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V155 + "/dealer/userlogin.ashx";
    private static final String GET_USER_INFO_NEW = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V156 + "/dealer/getdealerinfo.ashx";
    private static final String GET_MEMBER_INFO = APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/GetMemberInfo.ashx";
    private static final String GET_SALES_INFO = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/dealer/GetDealerLinkMan.ashx";
    private static final String USER_LOGOUT = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V149 + "/dealer/userexit.ashx";
    private static final String GET_DEALER_INFO = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v130/dealer/getdealerdetailinfo.ashx";

    /**
     * In-memory copy of the dealer info; getUserBean falls back to the JSON saved under
     * KEY_USER_INFO while it is null, and clearLoginInfo resets it.
     */
    private static UserBean mUserBean;

    /**
     * 检测登录状态
     *
     * @param context
     * @param callback
     */
    public static void checkLoginState(final Context context, final OnModelRequestCallback<LoginBean> callback) {
        // With no context, or no saved user name or password, nothing is requested and callback is
        // never called.
        if (context != null && !TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getPassword())) {
            requestLogin(context, getUserName(), getPassword(), new OnModelRequestCallback<LoginBean>() {
                @Override
                public void onSuccess(HttpRequest httpRequest, ResponseBean<LoginBean> result) {
                    // A return code of 0 keeps the session; any other ends it. Example:
                    // LOGIN_STATE_STORE_CLOSE clears preferences, shows the server message and
                    // opens the login activity with login_state 2049002, while
                    // LOGIN_STATE_GOTO_CSY opens it without the toast.
                    if (result != null && result.returncode != 0) {
                        clearLoginInfo();

                        if (context != null) {
                            if (result.returncode != LOGIN_STATE_GOTO_CSY) {
                                CustomToast.showToastFail(context, result.message);
                            }
                            Intent intent = new Intent(context, LoginBusinessActivity.class);
                            intent.putExtra("source", LoginBusinessActivity.Source.API);
                            intent.putExtra("login_state", result.returncode);
                            context.startActivity(intent);
                        }
                    }

                    // The caller is told in every case, after any login screen has been started.
                    if (callback != null) {
                        callback.onSuccess(httpRequest, result);
                    }
                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                    if (callback != null) {
                        callback.onFailure(httpRequest, error);
                    }
                }
            });
        }
    }

    /**
     * 登录
     *
     * @param context
     * @param user
     * @param password
     * @param callback
     */
    public static void requestLogin(final Context context, String user, String password,
                                    final OnModelRequestCallback<LoginBean> callback) {
        // Credentials go out as the user and pass fields, passed through APIHelper.toSigndMap like
        // every request in this class.
        TreeMap<String, String> parameter = new TreeMap<>();
        parameter.put("user", user);
        parameter.put("pass", password);

        request(context, 1, USER_LOGIN, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean<LoginBean>>() {
                },
                new OnModelRequestCallback<LoginBean>() {
                    @Override
                    public void onSuccess(final HttpRequest loginRequest, final ResponseBean<LoginBean> loginBeanResponseBean) {
                        if (loginBeanResponseBean != null) {
                            if (loginBeanResponseBean.isSuccess() && loginBeanResponseBean.result != null) {
                                // Saved before the member request because requestMemberInfo reads
                                // the user id from preferences; reversing the order would send
                                // whatever id was saved before, or 0.
                                saveLoginInfo(loginBeanResponseBean.result);

                                //获取员工信息
                                requestMemberInfo(context, new OnModelRequestCallback<StaffLoginBean>() {
                                    @Override
                                    public void onSuccess(HttpRequest httpRequest, ResponseBean<StaffLoginBean> result) {
                                        // A failed member response becomes onFailure with a null
                                        // request and error, so callers must accept nulls there.
                                        if (result != null && result.isSuccess()) {

                                            //获取商家信息
                                            requestUserInfo(context, new OnModelRequestCallback<UserBean>() {
                                                @Override
                                                public void onSuccess(HttpRequest httpRequest, ResponseBean<UserBean> result) {
                                                    // On success the caller receives the original login
                                                    // request and response, not this dealer-info result.
                                                    if (result != null && result.isSuccess()) {
                                                        if (callback != null) {
                                                            callback.onSuccess(loginRequest, loginBeanResponseBean);
                                                        }
                                                    } else {
                                                        // Calls this anonymous callback's own onFailure,
                                                        // which forwards nulls to the caller.
                                                        onFailure(null, null);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                                                    if (callback != null) {
                                                        callback.onFailure(httpRequest, error);
                                                    }
                                                }
                                            });
                                        } else {
                                            onFailure(null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                                        if (callback != null) {
                                            callback.onFailure(httpRequest, error);
                                        }
                                    }
                                });
                            } else {
                                // A login the server rejects goes to onSuccess, not onFailure, so
                                // callers read the return code themselves; nothing is saved in
                                // this case.
                                if (callback != null) {
                                    callback.onSuccess(loginRequest, loginBeanResponseBean);
                                }
                            }
                        } else {
                            // A null parsed login response counts as a failure with null
                            // arguments.
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                        if (callback != null) {
                            callback.onFailure(httpRequest, error);
                        }
                    }
                });
    }

    /**
     * 获取商家的信息
     *
     * @param context
     */
    public static void requestUserInfo(Context context) {
        // Variant without a callback; a successful result is still cached by saveUserBean.
        requestUserInfo(context, null);
    }

    /**
     * 获取商家的信息
     *
     * @param context
     * @param callback
     */
    public static void requestUserInfo(Context context, final OnModelRequestCallback<UserBean> callback) {
        TreeMap<String, String> parameter = new TreeMap<>();
        request(context, 0, GET_USER_INFO_NEW, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean<UserBean>>() {
                },
                new OnModelRequestCallback<UserBean>() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean<UserBean> result) {
                        // Only a successful, non-null result replaces the cached bean; otherwise
                        // the cache and preferences stay as they were, and the caller still gets
                        // onSuccess with the raw response.
                        if (result != null && result.isSuccess() && result.result != null) {
                            saveUserBean(result.result);
                        }
                        if (callback != null) {
                            callback.onSuccess(httpRequest, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                        if (callback != null) {
                            callback.onFailure(httpRequest, error);
                        }
                    }
                });
    }

    /**
     * 获取员工信息
     *
     * @param context
     */
    public static void requestMemberInfo(Context context) {
        requestMemberInfo(context, null);
    }

    /**
     * 获取员工信息
     *
     * @param context
     * @param callback
     */
    public static void requestMemberInfo(Context context, final OnModelRequestCallback<StaffLoginBean> callback) {
        TreeMap<String, String> parameter = new TreeMap<>();
        // Uses the saved user id, or 0 when none is stored, so this depends on saveLoginInfo
        // having run.
        parameter.put("memberid", String.valueOf(getUserId()));

        request(context, 0, GET_MEMBER_INFO, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean<StaffLoginBean>>() {
                },
                new OnModelRequestCallback<StaffLoginBean>() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean<StaffLoginBean> result) {
                        if (result != null && result.isSuccess() && result.result != null) {
                            // Stored under KEY_STAFF_INFO, which isLogin checks.
                            saveStaffLoginBean(result.result);
                        }

                        if (callback != null) {
                            callback.onSuccess(httpRequest, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                        if (callback != null) {
                            callback.onFailure(httpRequest, error);
                        }
                    }
                });
    }

    /**
     * 退出登录
     *
     * @param context
     * @param whichDeviceOut
     * @param callback
     */
    public static void requestLogout(final Context context, int whichDeviceOut, final OnModelRequestCallback<StaffLoginBean> callback) {
        TreeMap<String, String> parameter = new TreeMap<>();
        parameter.put("deviceId", String.valueOf(whichDeviceOut));

        request(context, 1, USER_LOGOUT, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean>() {
                },
                new BaseModel.OnModelRequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean result) {
                        if (result != null) {
                            // On success the session is cleared before the login screen starts; a
                            // server rejection only shows its message and keeps the session.
                            if (result.isSuccess()) {
                                AnalyticAgent.cExitUser(context);
                                clearLoginInfo();
                                Intent intent = new Intent(context, LoginBusinessActivity.class);
                                intent.putExtra("source", LoginBusinessActivity.Source.EXIT);
                                context.startActivity(intent);

                                // overridePendingTransition takes effect only right after finish
                                // or startActivity, hence this order.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                    ((Activity) context).overridePendingTransition(0, R.anim.activity_exit_left_right);
                                }
                            } else {
                                CustomToast.showToastFail(context, result.message);
                            }
                        } else {
                            // A null parsed response shows the generic connection error, and
                            // callback still receives onSuccess with null.
                            CustomToast.showToastFail(context, context.getString(R.string.connect_error_toast));
                        }
                        if (callback != null) {
                            callback.onSuccess(httpRequest, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                        if (callback != null) {
                            callback.onFailure(httpRequest, error);
                        }
                    }
                });
    }

    /**
     * 获取销售信息
     *
     * @param context
     */
    public static void requestSalesInfo(Context context) {
        requestSalesInfo(context, null);
    }

    /**
     * 获取销售信息
     *
     * @param context
     * @param callback
     */
    public static void requestSalesInfo(Context context, final OnModelRequestCallback<List<SalesPersonBean>> callback) {
        TreeMap<String, String> parameter = new TreeMap<>();
        request(context, 0, GET_SALES_INFO, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean<List<SalesPersonBean>>>() {
                },
                new OnModelRequestCallback<List<SalesPersonBean>>() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, ResponseBean<List<SalesPersonBean>> result) {
                        if (result != null && result.isSuccess() && result.result != null) {
                            // Merges the sales list into the current dealer info rather than
                            // replacing it; with no cached or saved bean nothing is merged and
                            // saveUserBean ignores the null.
                            mUserBean = getUserBean();
                            if (mUserBean != null) {
                                mUserBean.setSalesPersonBeanList(result.result);
                            }

                            saveUserBean(mUserBean);
                        }
                        if (callback != null) {
                            callback.onSuccess(httpRequest, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                        if (callback != null) {
                            callback.onFailure(httpRequest, error);
                        }
                    }
                });
    }

    /**
     * 经销商信息
     *
     * @param context
     * @param callback
     */
    public static void getDealerInfo(Context context, final OnModelRequestCallback<DealerInfoBean> callback) {
        TreeMap<String, String> parameter = new TreeMap<>();
        // The callback goes straight to request, so nothing is cached here; DealerInfoBean turns
        // most int flags into booleans for the caller.
        request(context, 0, GET_DEALER_INFO, APIHelper.toSigndMap(context, parameter),
                new TypeToken<ResponseBean<DealerInfoBean>>() {
                },
                callback);
    }

    /**
     * Null is ignored, so a failed fetch never wipes a saved bean; otherwise the bean's
     * publish-tool cookie is stored through AppConfigUtil and the bean is persisted as JSON.
     */
    public static void saveUserBean(UserBean userBean) {
        if (userBean != null) {
            mUserBean = userBean;
            AppConfigUtil.savePublishToolCookie(userBean.getPublishtoolcookie());
            getConfigSharedPreferences().saveString(KEY_USER_INFO, JsonParser.toJson(userBean));
        }
    }

    public static UserBean getUserBean() {
        // While the cache is null, each call parses the saved JSON again; the parsed bean is
        // returned but not put into mUserBean.
        return mUserBean != null ? mUserBean : JsonParser.fromJson(getConfigSharedPreferences().getString(KEY_USER_INFO, ""), UserBean.class);
    }

    /**
     * Clears the cache and every session key, saved credentials included, so checkLoginState does
     * nothing afterwards until saveUserName runs again.
     */
    public static void clearLoginInfo() {
        mUserBean = null;
        if (getConfigSharedPreferences() != null) {
            getConfigSharedPreferences().remove(KEY_LOGIN_INFO);
            getConfigSharedPreferences().remove(KEY_USER_INFO);
            getConfigSharedPreferences().remove(KEY_STAFF_INFO);
            getConfigSharedPreferences().remove(KEY_USER_ID);
            getConfigSharedPreferences().remove(KEY_USER_KEY);
            getConfigSharedPreferences().remove(KEY_DEALER_ID);
            getConfigSharedPreferences().remove(KEY_USERNAME);
            getConfigSharedPreferences().remove(KEY_PASSWORD);
        }
    }

    private static void saveLoginInfo(LoginBean loginBean) {
        if (getConfigSharedPreferences() != null) {
            getConfigSharedPreferences().saveString(KEY_LOGIN_INFO, JsonParser.toJson(loginBean));
            // User id and dealer id are also kept as longs apart from the JSON copy, so getUserId
            // and getDealerId read them without parsing.
            getConfigSharedPreferences().saveLong(KEY_USER_ID, loginBean.getUserid());
            getConfigSharedPreferences().saveString(KEY_USER_KEY, loginBean.getUserkey());
            getConfigSharedPreferences().saveLong(KEY_DEALER_ID, loginBean.getDealerid());
        }
    }

    public static LoginBean getLoginBean() {
        // Null when the preferences are unavailable.
        return getConfigSharedPreferences() != null ? JsonParser.fromJson(getConfigSharedPreferences().getString(KEY_LOGIN_INFO, ""), LoginBean.class) : null;
    }

    private static void saveStaffLoginBean(StaffLoginBean staffLoginBean) {
        if (getConfigSharedPreferences() != null && staffLoginBean != null) {
            getConfigSharedPreferences().saveString(KEY_STAFF_INFO, JsonParser.toJson(staffLoginBean));
        }
    }

    public static StaffLoginBean getStaffLoginBean() {
        return getConfigSharedPreferences() != null ? JsonParser.fromJson(getConfigSharedPreferences().getString(KEY_STAFF_INFO, ""), StaffLoginBean.class) : null;
    }

    public static long getUserId() {
        // 0 when no id is saved or the preferences are unavailable.
        return getConfigSharedPreferences() != null ? getConfigSharedPreferences().getLong(KEY_USER_ID, 0) : 0;
    }

    public static long getDealerId() {
        return getConfigSharedPreferences() != null ? getConfigSharedPreferences().getLong(KEY_DEALER_ID, 0) : 0;
    }

    public static String getUserKey() {
        return getConfigSharedPreferences() != null ? getConfigSharedPreferences().getString(KEY_USER_KEY, "") : "";
    }

    public static boolean isLogin() {
        // All three parts must be present: the user key saved at login, the dealer info and the
        // staff info.
        return !TextUtils.isEmpty(getUserKey()) && getUserBean() != null && getStaffLoginBean() != null;
    }

    /**
     * requestLogin does not call this; whatever is saved here is what checkLoginState sends.
     */
    public static void saveUserName(String userName, String password) {
        getConfigSharedPreferences().saveString(KEY_USERNAME, userName);
        getConfigSharedPreferences().saveString(KEY_PASSWORD, password);
    }

    public static String getUserName() {
        return getConfigSharedPreferences().getString(KEY_USERNAME, "");
    }

    public static String getPassword() {
        return getConfigSharedPreferences().getString(KEY_PASSWORD, "");
    }

    /**
     * 创建当前用户的私有空间
     *
     * @param context
     * @return
     */
    public static File getUserFile(Context context) {
        // Needs a full session, since the folder is named from the dealer id.
        if (!isLogin()) {
            LogUtil.e("create user file error!");
            return null;
        }

        // Folder name is SecurityUtil.encodeMD5 of the dealer id in decimal, so dealer 42 encodes
        // the string "42" and each dealer gets its own folder under the external cache directory.
        String name = SecurityUtil.encodeMD5(getDealerId() + "");
        if (name == null) {
            return null;
        } else {
            File cacheDir = context.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, so no folder
            // is made.
            if (cacheDir == null) {
                return null;
            }
            File file = new File(cacheDir.getAbsolutePath(), name);
            if (!file.exists()) {
                file.mkdirs();
            }

            return file;
        }
    }

    /**
     * 是否拥有充值权限
     *
     * @return
     */
    public static int hasRechargeAuth() {
        // Returns 1 if any comma-separated role id equals UserBean.ROLE_TYPE_MANAGER or
        // ROLE_TYPE_INFOER, else 0. Example: roleids "3,7" is split into "3" and "7", each
        // compared exactly, so a space after a comma stops a match.
        if (getUserBean() != null && !TextUtils.isEmpty(getUserBean().getRoleids())) {
            String[] roleids = getUserBean().getRoleids().split(",");
            if (roleids != null && roleids.length > 0) {
                for (int i = 0; i < roleids.length; i++) {
                    if (roleids[i].equals(UserBean.ROLE_TYPE_MANAGER) || roleids[i].equals(UserBean.ROLE_TYPE_INFOER)) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }
}
