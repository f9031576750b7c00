/*
 * Builds signed requests about the dealer's accounts on third-party sites, and defines the beans
 * those responses are read into. Each static method reads the dealer id from UserModel, puts its
 * parameters into a TreeMap, passes the map through APIHelper.toSigndMap, and calls the inherited
 * request with a ResponseBean type token and a callback. Listing, login info, binding, adding and
 * removing all go to one account-handler URL and differ only in actionType and their extra fields,
 * while setFingerPrint posts to a separate endpoint. BindingSyncBean and LoginSyncBean are
 * Serializable, which lets the fragment put a bean into an Intent extra.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The outer class is Serializable too, which matters because the beans are non-static inner
 * classes and carry a reference to an outer instance.
 */
public class BindingSyncModel extends BaseModel implements Serializable {
    /**
     * Shared by getSyncList, getLoginInfo, requestBindingUser, removeBinding and addBinding; the
     * actionType parameter tells the server which operation to run.
     */
    private final static String GET_SYNC_LIST = APIHelper.SERVER_ADDRESS_APP+APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/publishcar/accounthandler.ashx";
    /**
     * Used only by setFingerPrint.
     */
    private static final String SET_FINGER_PRINT = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_V2 + "/PublishTool/SetFingerPrint.ashx";

    /**
     * @param context
     * @param onModelRequestCallback
     * @描叙 获取发布插件第三方登录帐号列表
     */
    public static void getSyncList(Context context, OnModelRequestCallback onModelRequestCallback) {

        // The long id is sent as its decimal string, as in every method here.
        long dealerId = UserModel.getDealerId();

        // A TreeMap keeps the parameters in key order when they are handed to the signing helper.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("actionType", "list");
        params.put("dealerId", dealerId + "");

        // The response is parsed only as a generic ResponseBean, and the fragment converts its
        // result field into a list of BindingSyncBean itself.
        request(context, 0, GET_SYNC_LIST, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, onModelRequestCallback);

    }

    /**
     * @描叙 设置指纹
     */
    public static void setFingerPrint(Context context, String fingerprint) {

        long dealerId = UserModel.getDealerId();

        TreeMap<String, String> params = new TreeMap<String, String>();
        // This endpoint receives the id under the key "dealer", while the account-handler calls
        // use "dealerId".
        params.put("dealer", dealerId + "");
        params.put("fingerprint", fingerprint);
        // With a null callback, nothing reports the outcome of this request back to the caller.
        request(context, 0, SET_FINGER_PRINT, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, null);
    }

    /**
     * @param context
     * @param onModelRequestCallback 获取帐号登录信息
     */
    public static void getLoginInfo(Context context, int webSite, OnModelRequestCallback onModelRequestCallback) {

        long dealerId = UserModel.getDealerId();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("actionType", "info");
        // The site number is sent as a decimal string; for example, 3 becomes "3".
        params.put("site", webSite + "");
        params.put("dealerId", dealerId + "");
        request(context, 0, GET_SYNC_LIST, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, onModelRequestCallback);
    }

    /**
     * @param context
     * @param webSite
     * @param userName
     * @param userPwd
     * @param onModelRequestCallback
     * @描叙 请求绑定帐号
     */
    public static void requestBindingUser(Context context, int webSite, String userName, String userPwd, OnModelRequestCallback onModelRequestCallback) {

        long dealerId = UserModel.getDealerId();

        TreeMap<String, String> params = new TreeMap<String, String>();
        // Sends the same fields as addBinding; only actionType, "binding" versus "add", differs.
        params.put("actionType", "binding");
        params.put("site", webSite + "");
        params.put("userName", userName);
        // The password goes into the parameter map exactly as passed in.
        params.put("userPwd", userPwd);
        params.put("dealerId", dealerId + "");
        // operType is the constant "2" here and in addBinding.
        params.put("operType", "2");
        request(context, 0, GET_SYNC_LIST, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, onModelRequestCallback);
    }


    /**
     * @param context
     * @param webSite
     * @param userName
     * @param onModelRequestCallback
     * @描叙 清除帐号绑定
     */
    public static void removeBinding(Context context, int webSite, String userName, OnModelRequestCallback onModelRequestCallback) {

        long dealerId = UserModel.getDealerId();

        TreeMap<String, String> params = new TreeMap<String, String>();
        // Deleting names the binding by site and user name only; no password is sent.
        params.put("actionType", "del");
        params.put("site", webSite + "");
        params.put("userName", userName);
        params.put("dealerId", dealerId + "");
        request(context, 0, GET_SYNC_LIST, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, onModelRequestCallback);
    }


    /**
     * @param context
     * @param webSite
     * @param userName
     * @param userPwd
     * @param onModelRequestCallback
     * @描叙 增加绑定
     */
    public static void addBinding(Context context, int webSite, String userName, String userPwd, OnModelRequestCallback onModelRequestCallback) {
        long dealerId = UserModel.getDealerId();

        TreeMap<String, String> params = new TreeMap<String, String>();
        // Same parameter set as requestBindingUser apart from this actionType.
        params.put("actionType", "add");
        params.put("site", webSite + "");
        params.put("userName", userName);
        params.put("userPwd", userPwd);
        params.put("dealerId", dealerId + "");
        params.put("operType", "2");
        request(context, 0, GET_SYNC_LIST, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean>() {
        }, onModelRequestCallback);
    }


    /**
     * @描叙 绑定帐号列表内部类
     */
    public class BindingSyncBean implements Serializable {

        //常用字段信息
        private int carSiteId;
        /**
         * The fragment treats a null or empty name as "not bound" and a non-empty one as bound.
         */
        private String name;
        private String nameEn;
        /**
         * Display label, which the fragment also matches by substring to pick the row icon and the
         * maintenance state.
         */
        private String nameCn;

        private int needCheckCode;  //是否需要验证码
        private int needCline;      //是否需要客户端
        private int type;

        public int getCarSiteId() {
            return carSiteId;
        }

        public void setCarSiteId(int carSiteId) {
            this.carSiteId = carSiteId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getNameCn() {
            return nameCn;
        }

        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }

        public int getNeedCheckCode() {
            return needCheckCode;
        }

        public void setNeedCheckCode(int needCheckCode) {
            this.needCheckCode = needCheckCode;
        }

        public int getNeedCline() {
            return needCline;
        }

        public void setNeedCline(int needCline) {
            this.needCline = needCline;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }


    /**
     * @描叙 绑定帐号登录信息
     */
    public class LoginSyncBean implements Serializable {

        /**
         * The field shares its name with its nested type, and Java resolves each use by context,
         * so the getter and setter signatures refer to the type.
         */
        private PostCarHeaders PostCarHeaders;

        private String loginUrl;    //登录的URL地址
        private String loginUrlWithcode;
        /**
         * Gson's default naming matches fields by their exact names, so capitalised fields such as
         * Method and Refurl pair with capitalised JSON keys.
         */
        private String Method;
        private String Refurl;
        private String CheckCode;
        private String BodyDada;
        private String GetSecurityCheckParm;
        private String GetSecurityCheckCode;
        private String VerSecurityCheckCode;
        private String VerSecurityCheckCodePostData;

        public String getLoginUrl() {
            return loginUrl;
        }

        public void setLoginUrl(String loginUrl) {
            this.loginUrl = loginUrl;
        }

        public String getLoginUrlWithcode() {
            return loginUrlWithcode;
        }

        public void setLoginUrlWithcode(String loginUrlWithcode) {
            this.loginUrlWithcode = loginUrlWithcode;
        }

        public String getMethod() {
            return Method;
        }

        public void setMethod(String method) {
            Method = method;
        }

        public String getRefurl() {
            return Refurl;
        }

        public void setRefurl(String refurl) {
            Refurl = refurl;
        }

        public String getCheckCode() {
            return CheckCode;
        }

        public void setCheckCode(String checkCode) {
            CheckCode = checkCode;
        }

        public String getBodyDada() {
            return BodyDada;
        }

        public void setBodyDada(String bodyDada) {
            BodyDada = bodyDada;
        }

        public String getGetSecurityCheckParm() {
            return GetSecurityCheckParm;
        }

        public void setGetSecurityCheckParm(String getSecurityCheckParm) {
            GetSecurityCheckParm = getSecurityCheckParm;
        }

        public String getGetSecurityCheckCode() {
            return GetSecurityCheckCode;
        }

        public void setGetSecurityCheckCode(String getSecurityCheckCode) {
            GetSecurityCheckCode = getSecurityCheckCode;
        }

        public String getVerSecurityCheckCode() {
            return VerSecurityCheckCode;
        }

        public void setVerSecurityCheckCode(String verSecurityCheckCode) {
            VerSecurityCheckCode = verSecurityCheckCode;
        }

        public String getVerSecurityCheckCodePostData() {
            return VerSecurityCheckCodePostData;
        }

        public void setVerSecurityCheckCodePostData(String verSecurityCheckCodePostData) {
            VerSecurityCheckCodePostData = verSecurityCheckCodePostData;
        }

        public PostCarHeaders getPostCarHeaders() {
            return PostCarHeaders;
        }

        public void setPostCarHeaders(PostCarHeaders PostCarHeaders) {
            this.PostCarHeaders = PostCarHeaders;
        }

        /**
         * A non-static inner class, so each instance is tied to an enclosing LoginSyncBean.
         */
        public class PostCarHeaders implements Serializable {
            /**
             * "Content-Type" contains a hyphen and cannot be a Java identifier, so SerializedName
             * maps that JSON key onto ContentType.
             */
            @SerializedName("Content-Type")
            private String ContentType;
            private String Referer;

            public String getReferer() {
                return Referer;
            }

            public void setReferer(String Referer) {
                this.Referer = Referer;
            }

            public String getContentType() {
                return ContentType;
            }

            public void setContentType(String ContentType) {
                this.ContentType = ContentType;
            }
        }
    }
}
