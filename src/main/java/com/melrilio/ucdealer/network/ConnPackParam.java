/*
 * Builds the request-parameter maps that the app's network calls send, and signs them. Most public
 * builders follow the same steps. They start a TreeMap and add the common fields through one of
 * the getPublicParam variants. They then add the request's own fields and finish with getSigndMap,
 * which appends "_sign" computed by toSign over the map's entries in iteration order. Identity
 * comes from static state read from UserModel and DeviceIdNew: with no user id the map carries an
 * encrypted per-call udid from getUDID2, otherwise a userkey. Signing has to be the last step,
 * because a key put after getSigndMap is not covered by "_sign"; method is the one builder here
 * that returns an unsigned map.
 */
package com.melrilio.ucdealer.network;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.utils.AppInfo;
import com.melrilio.ucdealer.bean.StaffBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ConnPackParam {

    public static String udid;
    /**
     * Wraps the concatenated parameters on both sides in toSign and is never put into a map
     * itself, so it does not travel with a request; changing it changes the signature of any
     * non-null map.
     */
    private static String appkey = "YOUR_APP_KEY";
    /**
     * Sent under "_appid" by getPublicParam, so it is inside every map that passes through that
     * method and is covered by the signature.
     */
    public static String appId = "YOUR_APP_ID";
    public static String token = "YOUR_TOKEN";

    /**
     * 获取车源库
     * 
     * @param pid
     *            参数
     * @param cid
     *            参数
     * @param context
     *            系统上下文
     * @return Map
     */
    public static Map<String, String> paramLimitArea(long pid, long cid, Context context) {
        // A TreeMap keeps the keys sorted, and toSign walks the entries in that order, so the
        // signature string is in key order whatever order the puts happen in.
        Map<String, String> map = new TreeMap<String, String>();
        // getPublicParam writes into the map it is given and returns that same object, so the
        // reassignment keeps the same map.
        map = getPublicParam(map, context);

        map.put("pid", "" + pid);
        map.put("cid", "" + cid);

        // getSigndMap must come after the last put; anything added to the returned map later would
        // be sent without being part of "_sign".
        return getSigndMap(map, context);
    }

    /**
     * 获取请求头
     * 
     * @param action
     *            操作
     * @return map
     */
    public static Map<String, String> method(String action) {
        // Unlike the other builders this is a HashMap holding only "param", and it is returned
        // without any common fields or "_sign".
        Map<String, String> map = new HashMap<String, String>();
        map.put("param", action);
        return map;
    }

    /**
     * Adds the common fields: app id, channel id and app version name. It adds no identity field,
     * so builders that need one add udid or userkey themselves or use the other variants.
     */
    private static Map<String, String> getPublicParam(Map<String, String> map, Context context) {
        map.put("_appid", appId);
        map.put("channelid", AppInfo.getUMSChannelId(context));
        map.put("appversion", AppInfo.getAppVersionName(context));
        return map;
    }

    /**
     * Adds udid whatever the login state, built from AppConfigUtil's device id. The uploadImage
     * builders use this, so their maps never depend on UserModel.
     */
    private static Map<String, String> getPublicManageParam(Map<String, String> map, Context context) {
        map = getPublicParam(map, context);
        map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));
        return map;
    }

    /**
     * Chooses identity from UserModel: a user id of 0 gives a udid built from publishDeviceId; any
     * other id gives "userkey", stored even when the key is null or empty, since TreeMap accepts
     * null values. For example, with id 0 and publishDeviceId 7, udid is the 3DES form of the
     * phone id, the current nanoTime and 7, joined by "|".
     */
    private static Map<String, String> getPublicParam(Map<String, String> map, Context context, long publishDeviceId) {
        map = getPublicParam(map, context);
        long id = UserModel.getUserId();
        String userKey = UserModel.getUserKey();
        if (id == 0) {
            map.put("udid", getUDID2(context, publishDeviceId));
        } else {
            map.put("userkey", userKey);
        }

        return map;
    }

    /**
     * Hands only deviceId, widened to long, to the three-argument getPublicParam. The
     * udid-or-userkey choice and the userkey value therefore come from UserModel, not from the
     * userId or userKey arguments.
     */
    private static Map<String, String> getPublishParam(Map<String, String> map, Context context, int deviceId, long userId,
            String userKey) {
        return getPublicParam(map, context, deviceId);
    }

    public static Map<String, String> getCarInfo(Context context, String carId) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);

        map.put("carid", carId);

        return getSigndMap(map, context);
    }

    public static Map<String, String> getBailCount(Context context, String userKey) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);
        // userKey must not be null, because calling equals on a null reference throws
        // NullPointerException; an empty key just leaves "userkey" out.
        if (!userKey.equals("")) {
            map.put("userkey", userKey);
        }

        return getSigndMap(map, context);
    }

    /**
     * Joins the phone's device id, System.nanoTime() and publishDeviceId with "|" and 3DES-encodes
     * the result through SecurityUtil. Because nanoTime moves between calls, two calls with the
     * same inputs normally give different strings, so the value identifies a device per request
     * rather than serving as a fixed token. The static synchronized modifier makes concurrent
     * callers take turns on the class lock.
     */
    public static synchronized String getUDID2(Context applicationContext, long publishDeviceId) {
        String udid2 = PhoneInfoUtil.getDeviceId(applicationContext) + "|" + System.nanoTime() + "|" + publishDeviceId;
        // 3des加密 返回加密串
        return SecurityUtil.encode3Des(udid2);
    }

    public static Map<String, String> updateBrands(Context context, int biggestCarid) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);

        // The highest car id already known is sent as decimal text under "lastproductid".
        map.put("lastproductid", "" + biggestCarid);
        return getSigndMap(map, context);
    }

    public static Map<String, String> uploadImage(Context context) {
        Map<String, String> map = new TreeMap<String, String>();
        // The manage variant always carries a udid, and "serialnum" is fixed at "1" in all three
        // uploadImage overloads.
        map = getPublicManageParam(map, context);
        map.put("serialnum", "1");
        return getSigndMap(map, context);
    }

    public static Map<String, String> uploadImage(Context context, TreeMap<String, String> paramsMap) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicManageParam(map, context);
        map.put("serialnum", "1");
        // putAll runs after the fixed fields, so a paramsMap entry with the same key, such as
        // "serialnum" or "udid", replaces it before signing; a null paramsMap is skipped.
        if (null != paramsMap) {
            map.putAll(paramsMap);
        }
        return getSigndMap(map, context);
    }

    public static Map<String, String> uploadImage(Context context, String classId) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicManageParam(map, context);

        map.put("serialnum", "1");
        // classId is stored as given; if it is null, toSign's string concatenation renders it as
        // the text "null".
        map.put("classid", classId);

        return getSigndMap(map, context);
    }

    /**
     * 检查空值
     * 
     * @param map
     *            map集合
     * @return Map
     */
    private static Map<String, String> checkNull(Map<String, String> map) {
        // Keys are collected first and removed in a second loop, because removing from the map
        // while iterating its entrySet with for-each throws ConcurrentModificationException. The
        // same map is returned, changed in place; for example {a="", b="1", c=null} becomes
        // {b="1"}.
        List<String> delList = new ArrayList<String>();
        for (Map.Entry<String, String> me : map.entrySet()) {
            if (me.getValue() == null || me.getValue().equals("")) {
                delList.add(me.getKey());
            }
        }
        for (int i = 0; i < delList.size(); i++) {
            map.remove(delList.get(i));
        }
        return map;
    }

    private static Map<String, String> getSigndMap(Map<String, String> params, Context context) {
        // "_sign" is computed before it is put, so it is not part of its own input; if the map
        // already held a "_sign", that old value would be hashed and then overwritten.
        params.put("_sign", toSign(params));
        return params;
    }

    /**
     * 签名
     */
    public static String toSign(Map<String, String> params) {
        // A null map yields an empty signature rather than an exception.
        if (params == null) {
            return "";
        }
        // The signed string is appkey, then each key immediately followed by its value with no
        // separators, then appkey again.
        StringBuilder sb = new StringBuilder();
        sb.append(appkey);
        // The order is the map's iteration order. For a TreeMap this is String natural order by
        // char code: uppercase letters first, then "_", then lowercase, so "Jobs" < "_appid" <
        // "appversion". A null value is appended as "null". For example, {a=1, b=2} gives appkey +
        // "a1b2" + appkey.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey() + entry.getValue());
        }

        sb.append(appkey);

        String key = sb.toString();
        // SecurityUtil produces the MD5 digest of that string, and the upper-cased form is what
        // goes out as "_sign".
        String md5 = SecurityUtil.encodeMD5(key).toUpperCase();

        return md5;
    }

    /**
     * 获取关注车辆列表参数
     * 
     * @param context
     *            系统上下文
     * @return map
     */
    public static Map<String, String> concerncarsListMap(Context context) {

        Map<String, String> map = new TreeMap<String, String>();
        // A user id of 0 sends a udid; a logged-in user sends "userkey" only when it is non-empty,
        // so a logged-in user with an empty key sends neither.
        if (UserModel.getUserId() == 0) {
            map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));
        } else {
            String userkey = UserModel.getUserKey();
            if (!TextUtils.isEmpty(userkey)) {
                map.put("userkey", userkey);
            }
        }
        // The common fields are added after the identity field; the TreeMap sorts everything
        // anyway, so this order has no effect on the signature.
        map = getPublicParam(map, context);

        return getSigndMap(map, context);
    }

    /**
     * 更新最后查看时间
     * 
     * @param context
     *            系统上下文
     * @param id
     *            参数
     * @return map
     */
    public static Map<String, String> updatecarsLastdate(Context context, String id) {

        Map<String, String> map = new TreeMap<String, String>();
        // Uses the same identity rule as concerncarsListMap: a udid for user id 0, otherwise a
        // non-empty userkey or nothing.
        if (UserModel.getUserId() == 0) {
            map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));
        } else {
            String userKey = UserModel.getUserKey();
            if (!TextUtils.isEmpty(userKey)) {
                map.put("userkey", userKey);
            }
        }

        // id is put even when null or empty; there is no check on it.
        map.put("id", id);

        map = getPublicParam(map, context);

        return getSigndMap(map, context);
    }

    /**
     * 取消关注
     * 
     * @param context
     *            系统上下文
     * @param id
     *            车辆id
     * @return map
     */
    public static Map<String, String> cancelConstants(Context context, String id) {
        Map<String, String> map = new TreeMap<String, String>();
        // Uses the same identity rule as updatecarsLastdate before the car id is added.
        if (UserModel.getUserId() == 0) {
            map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));
        } else {
            String userKey = UserModel.getUserKey();
            if (!TextUtils.isEmpty(userKey)) {
                map.put("userkey", userKey);
            }
        }
        map.put("id", id);

        map = getPublicParam(map, context);

        return getSigndMap(map, context);
    }

    /**
     * 获取热门品牌
     * 
     * @param context
     *            系统上下文
     * @param pId
     *            pid
     * @return map
     */
    public static Map<String, String> hotBrandMap(Context context, long pId) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);

        // A pId equal to SELECT_PROVINCE_DEFAULT is sent as "0"; any other value is sent as its
        // own decimal text, for example 5 gives "5".
        map.put("pid", String.valueOf(pId == UsedCarConstants.SELECT_PROVINCE_DEFAULT ? 0l : pId));

        return getSigndMap(map, context);
    }

    /**
     * 发起通话统计
     * 
     * @param context
     *            系统上下文
     * @param deviceId
     *            设备Id
     * @param userid
     *            用户ID
     * @param usekey
     *            参数
     * @param carId
     *            车辆ID
     * @param callType
     *            通话类型
     * @param dealerid
     *            参数
     * @param carType
     *            参数
     * @param callTime
     *            通话时间
     * @return map
     */
    public static Map<String, String> callstatisticsMap(Context context, int deviceId, long userid, String usekey, String carId,
            String callType, String dealerid, int carType, int callTime) {
        Map<String, String> map = new TreeMap<String, String>();
        // Identity comes from getPublishParam, with deviceId used for the udid when no user is
        // logged in.
        map = getPublishParam(map, context, deviceId, userid, usekey);

        // A carId of "0" leaves "carid" out. carId must be non-null, or equals throws
        // NullPointerException.
        if (!carId.equals("0")) {
            map.put("carid", carId);
        }

        map.put("type", callType);

        // The same rule applies to dealerid: "0" omits the key, and null throws.
        if (!dealerid.equals("0")) {
            map.put("dealerid", dealerid);
        }

        // "carType" and "callTime" are always sent as decimal text; the mixed case only matters
        // for the sort order inside toSign.
        map.put("carType", "" + carType);
        map.put("callTime", "" + callTime);
        return getSigndMap(map, context);
    }

    /**
     * 新增个人收藏
     * 
     * @param context
     *            系统上下文
     * @param usekey
     *            参数
     * @param carid
     *            参数
     * @return map
     */
    public static Map<String, String> addPersonCollectMap(Context context, String usekey, String carid) {

        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);

        // The two-argument getPublicParam adds no identity, so this put is the only "userkey" in
        // the map.
        map.put("userkey", usekey);

        map.put("carid", carid);

        return getSigndMap(map, context);
    }

    /**
     * 删除个人收藏
     * 
     * @param context
     *            系统上下文
     * @param usekey
     *            usekey
     * @param carid
     *            carid
     * @return map
     */
    public static Map<String, String> deletePersonCollectMap(Context context, String usekey, String carid) {

        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);

        // Same layout as addPersonCollectMap: common fields, then the caller's userkey and car id.
        map.put("userkey", usekey);

        map.put("carid", carid);

        return getSigndMap(map, context);
    }

    /**
     * 获取个人收藏数量
     * 
     * @param context
     *            系统上下文
     * @param usekey
     *            usekey
     * @param deviceId
     *            设备ID
     * @param userid
     *            用户ID
     * @return map
     */
    public static Map<String, String> carNumMap(Context context, String usekey, int deviceId, long userid) {

        Map<String, String> map = new TreeMap<String, String>();
        // getPublishParam may already have set "userkey" from UserModel; the next put replaces it
        // with usekey. When the user id is 0, the map ends up with both udid and userkey.
        map = getPublishParam(map, context, deviceId, userid, usekey);

        map.put("userkey", usekey);
        return getSigndMap(map, context);
    }

    /** 获取求购 */
    public static Map<String, String> getBuyCarList(Context context, Map<String, String> params, int pageSize,
            int pageIndex) {
        // The caller's map is changed in place, gaining paging, the common fields and "_sign". The
        // same object is returned.
        params.put("pagesize", "" + pageSize);
        params.put("pageindex", "" + pageIndex);
        // getPublicParam already writes into params and returns it, so the putAll puts the same
        // entries again. The signature follows params' own iteration order, which is key-sorted
        // only if the caller passed a sorted map.
        params.putAll(getPublicParam(params, context));
        return getSigndMap(params, context);
    }

    /**
     * 获取热搜订阅
     * 
     * @param params
     *            所有参数
     * @param context
     *            系统上下文
     * @return map
     */
    public static Map<String, String> getSubscription(Map<String, String> params, Context context) {
        // A udid is always added here. userkey is added as well when non-empty, so a logged-in
        // user sends both.
        params.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));

        String userKey = UserModel.getUserKey();
        if (userKey != null && !userKey.equals("")) {
            params.put("userkey", UserModel.getUserKey());
        }

        params.putAll(getPublicParam(params, context));
        return getSigndMap(params, context);
    }

    /**
     * 热搜关键字
     * 
     * @param context
     *            系统上下文
     * @param pid
     *            pid
     * @param kw
     *            kw
     * @return map
     */
    public static Map<String, String> getSearchHotKeywork(Context context, String pid, String kw) {

        Map<String, String> map = new TreeMap<String, String>();

        // kw is left out when it is null or empty; pid is put as given.
        if (!TextUtils.isEmpty(kw)) {
            map.put("kw", kw);

        }
        map.put("pid", pid);
        map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));
        map.putAll(getPublicParam(map, context));

        return getSigndMap(map, context);
    }

    /**
     * 获取关注车辆数量
     * 
     * @param context
     *            系统上下文
     * @return map
     */
    public static Map<String, String> getConcernCount(Context context) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // Uses the same identity rule as getSubscription: an unconditional udid, plus userkey when
        // non-empty.
        map.put("udid", getUDID2(context, AppConfigUtil.getDeviceId()));

        String userKey = UserModel.getUserKey();
        if (userKey != null && !userKey.equals("")) {
            map.put("userkey", UserModel.getUserKey());
        }
        map.putAll(getPublicParam(map, context));
        return getSigndMap(map, context);
    }

    public static Map<String, String> getConfignution(Context context, String specid) {
        Map<String, String> map = new TreeMap<String, String>();
        // specid is a String already; the "" + prefix turns a null into the text "null".
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());
        map.put("specid", "" + specid);
        return getSigndMap(map, context);
    }

    public static Map<String, String> postAppGetDataMap(Context context, Map<String, String> params, long dealerid, int deviceId,
            long userId) {
        // The caller's map is filled and signed in place, with deviceId used for the udid when no
        // user is logged in.
        params = getPublicParam(params, context, deviceId);

        params.put("dealerid", String.valueOf(dealerid));

        return getSigndMap(params, context);
    }

    public static Map<String, String> makeRepresentListMap(Context context) {
        Map<String, String> map = new TreeMap<String, String>();
        // The map holds only the common fields and identity before signing.
        return getSigndMap(getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(),
                UserModel.getUserKey()), context);
    }

    public static Map<String, String> makeDeleteStaffMap(Context context, String memberid) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        map.put("memberid", memberid);

        return getSigndMap(map, context);
    }

    public static Map<String, String> sellerUpHeadMap(Context context, int sellerId) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // sellerId is sent under the key "title".
        map.put("title", "" + sellerId);

        return getSigndMap(map, context);
    }

    /**
     * 编辑员工参数
     * 
     * @param context
     *            系统上下文
     * @param oldStaffBean
     *            老员工bean
     * @param new_jobs
     *            新员工工号
     * @param new_voucherPic
     *            新员工执业证
     * @return map
     */
    public static Map<String, String> makePostEditStaffMap(Context context, StaffBean oldStaffBean, String new_jobs,
            String new_voucherPic) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // name, Oldmobile and mobile are put unconditionally from the bean.
        map.put("name", oldStaffBean.getName());
        map.put("Oldmobile", oldStaffBean.getOldMobile());
        map.put("mobile", oldStaffBean.getMobile());
        map.put("Jobs", new_jobs);
        map.put("Memberid", String.valueOf(oldStaffBean.getMemberid()));
        // From here on, bean strings that are null or empty are left out, since TextUtils.isEmpty
        // covers both; an isactivation of -1 is also left out.
        if (!TextUtils.isEmpty(oldStaffBean.getPhotoshorturl())) {
            map.put("Photourl", oldStaffBean.getPhotoshorturl());
        }
        if (!TextUtils.isEmpty(new_voucherPic)) {
            map.put("VoucherPic", new_voucherPic);
        }
        if (oldStaffBean.getIsactivation() != -1) {
            map.put("isac", String.valueOf(oldStaffBean.getIsactivation()));
        }
        if (!TextUtils.isEmpty(oldStaffBean.getContact400tel())) {
            map.put("Contact400Tel", oldStaffBean.getContact400tel());

        }
        if (!TextUtils.isEmpty(oldStaffBean.getContactmobile())) {
            map.put("ContactMobile", oldStaffBean.getContactmobile());
        }
        if (!TextUtils.isEmpty(oldStaffBean.getContacttel())) {
            map.put("ContactTel", oldStaffBean.getContacttel());
        }
        if (!TextUtils.isEmpty(oldStaffBean.getQq())) {
            map.put("qq", oldStaffBean.getQq());
        }
        if (!TextUtils.isEmpty(oldStaffBean.getWeixin())) {
            map.put("weixin", oldStaffBean.getWeixin());
        }
        String newStyle = oldStaffBean.getContactstyle();
        // "Contactstyle" is sent only when the bean's string parses as an int other than -1. Null
        // or non-numeric text throws NumberFormatException, which the catch swallows, so the key
        // is simply left out. For example, "2" is sent, while "x" and "-1" are omitted; the
        // original string is what gets sent.
        try {
            if (Integer.parseInt(newStyle) != -1) {
                map.put("Contactstyle", newStyle);
            }
        } catch (Exception ex) {
        }
        return getSigndMap(map, context);
    }

    /**
     * 编辑员工参数
     * 
     * @param context
     *            系统上下文
     * @param name
     *            名字
     * @param oldMobile
     *            原手机号
     * @param mobile
     *            手机号
     * @param jobs
     *            工号
     * @param photourl
     *            头像地址
     * @param voucherPic
     *            执业证
     * @param isac
     *            参数
     * @param contact400tel
     *            参数
     * @param contactmobile
     *            参数
     * @param contacttel
     *            参数
     * @param contactstyle
     *            参数
     * @param qq
     *            参数
     * @param weixin
     *            参数
     * @param memberId
     *            参数
     * @return map
     */
    public static Map<String, String> makePostEditStaffMap(Context context, String name, String oldMobile, String mobile,
            String jobs, String photourl, String voucherPic, int isac, String contact400tel, String contactmobile,
            String contacttel, int contactstyle, String qq, String weixin, long memberId) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        map.put("name", name);

        // String.valueOf turns a null oldMobile into the text "null" instead of omitting it.
        map.put("Oldmobile", String.valueOf(oldMobile));

        map.put("mobile", mobile);
        map.put("Jobs", jobs);
        map.put("Memberid", String.valueOf(memberId));
        // In this overload optional strings are dropped only when null, so an empty string is
        // still sent. The int fields isac and contactstyle use -1 to be left out.
        if (photourl != null) {
            map.put("Photourl", photourl);
        }
        if (voucherPic != null) {
            map.put("VoucherPic", voucherPic);
        }
        if (isac != -1) {
            map.put("isac", String.valueOf(isac));
        }

        if (contactstyle != -1) {
            map.put("Contactstyle", String.valueOf(contactstyle));
        }

        if (contact400tel != null) {
            map.put("Contact400Tel", contact400tel);

        }
        if (contactmobile != null) {
            map.put("ContactMobile", contactmobile);
        }
        if (contacttel != null) {
            map.put("ContactTel", contacttel);
        }
        if (qq != null) {
            map.put("qq", qq);
        }
        if (weixin != null) {
            map.put("weixin", weixin);
        }

        return getSigndMap(map, context);
    }

    /**
     * 添加员工
     * 
     * @param context
     *            系统上下文
     * @param name
     *            姓名
     * @param mobile
     *            手机号
     * @param jobs
     *            工号
     * @param photourl
     *            头像
     * @param voucherPic
     *            参数
     * @param isac
     *            参数
     * @param contact400tel
     *            参数
     * @param contactmobile
     *            参数
     * @param contacttel
     *            参数
     * @param contactstyle
     *            参数
     * @param qq
     *            参数
     * @param weixin
     *            参数
     * @return map
     */
    public static Map<String, String> makePostAddStaffMap(Context context, String name, String mobile, String jobs, String photourl,
            String voucherPic, int isac, String contact400tel, String contactmobile, String contacttel, int contactstyle,
            String qq, String weixin) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // Uses the same inclusion rules as the field-by-field edit overload, but without
        // "Oldmobile" or "Memberid".
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("Jobs", jobs);
        if (photourl != null) {
            map.put("Photourl", photourl);
        }
        if (voucherPic != null) {
            map.put("VoucherPic", voucherPic);
        }
        if (isac != -1) {
            map.put("isac", String.valueOf(isac));
        }
        if (contact400tel != null) {
            map.put("Contact400Tel", contact400tel);

        }
        if (contactmobile != null) {
            map.put("ContactMobile", contactmobile);
        }
        if (contacttel != null) {
            map.put("ContactTel", contacttel);
        }
        if (contactstyle != -1) {
            map.put("Contactstyle", String.valueOf(contactstyle));
        }
        if (qq != null) {
            map.put("qq", qq);
        }
        if (weixin != null) {
            map.put("weixin", weixin);
        }

        return getSigndMap(map, context);
    }

    /**
     * 添加新销售
     * 
     * @param context
     *            系统上下文
     * @param name
     *            姓名
     * @param phonenumber
     *            电话
     * @param title
     *            title
     * @param pictureurl
     *            图片
     * @param qq
     *            QQ
     * @param wechat
     *            微信
     * @param salesid
     *            销售ID
     * @return map
     */
    public static Map<String, String> sellerAddMap(Context context, String name, String phonenumber, int title, String pictureurl,
            String qq, String wechat, long salesid) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // Values equal to GENERAL_STATUS_STRING are left out; salesid is compared through its
        // decimal string form.
        if (!UsedCarConstants.GENERAL_STATUS_STRING.equals(pictureurl)) {
            map.put("pictureurl", pictureurl);
        }
        if (!UsedCarConstants.GENERAL_STATUS_STRING.equals(qq)) {
            map.put("qq", qq);
        }
        if (!UsedCarConstants.GENERAL_STATUS_STRING.equals(wechat)) {
            map.put("wechat", wechat);
        }
        if (!UsedCarConstants.GENERAL_STATUS_STRING.equals(String.valueOf(salesid))) {
            map.put("salesid", "" + salesid);
        }

        // name, phonenumber and title are always sent; title goes out as decimal text.
        map.put("name", name);
        map.put("phonenumber", phonenumber);
        map.put("title", String.valueOf(title));

        return getSigndMap(map, context);
    }

    /**
     * 从服务器获取验证码
     * 
     * @param context
     *            系统上下文
     * @param phonenumber
     *            手机号
     * @return map
     */
    public static Map<String, String> dealerRegisterCodeMap(Context context, String phonenumber) {

        // The device id comes from the DeviceIdNew singleton and becomes part of the udid when no
        // user is logged in.
        int devicesid = DeviceIdNew.getInstance().getDeviceId();

        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context, devicesid);

        map.put("mobile", phonenumber);
        // "type" is always the fixed value "5" for this request.
        map.put("type", "5");

        return getSigndMap(map, context);
    }

    /**
     * 经销商注册
     * 
     * @param context
     *            系统上下文
     * @param shopname
     *            店名
     * @param companytype
     *            类型
     * @param pid
     *            省份ID
     * @param cid
     *            城市ID
     * @param contactname
     *            联系人
     * @param phonenumber
     *            电话
     * @param validcode
     *            验证码
     * @return map
     */
    public static Map<String, String> dealerregisterMap(Context context, String shopname, String companytype, long pid, long cid,
            String contactname, String phonenumber, String validcode) {

        int devicesid = DeviceIdNew.getInstance().getDeviceId();

        Map<String, String> map = new TreeMap<String, String>();
        // Identity follows the three-argument getPublicParam: a udid for user id 0, otherwise
        // userkey.
        map = getPublicParam(map, context, devicesid);

        map.put("shopname", shopname);
        map.put("companytype", companytype);

        map.put("pid", String.valueOf(pid));

        map.put("cid", String.valueOf(cid));

        map.put("contactname", contactname);
        map.put("phonenumber", phonenumber);
        map.put("validcode", validcode);

        return getSigndMap(map, context);
    }

    /**
     * 提交之前检验经销商个人信息是否合法
     * 
     * @param context
     *            系统上下文
     * @param checktype
     *            类型
     * @param checkvalue
     *            检测值
     * @return map
     */
    public static Map<String, String> checkDealerInfoMap(Context context, int checktype, String checkvalue) {
        int devicesid = DeviceIdNew.getInstance().getDeviceId();
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context, devicesid);
        // checktype is sent as decimal text, and checkvalue as given.
        map.put("checktype", String.valueOf(checktype));
        map.put("checkvalue", checkvalue);
        return getSigndMap(map, context);
    }

    /**
     * 添加证件信息
     * 
     * @param context
     *            系统上下文
     * @param userid
     *            用户id
     * @param usekey
     *            usekey
     * @param licenseimg
     *            图片
     * @param institutionimg
     *            图片
     * @param licensecode
     *            照片
     * @param licensedate
     *            日期
     * @param legalrepresentative
     *            照片
     * @param housingagreementimg
     *            合同
     * @param userpapersimg
     *            身份证图片
     * @param username
     *            用户名
     * @param userpaperscode
     *            身份证号
     * @param dealerId
     *            经销商id
     * @return map
     */
    public static Map<String, String> certificateAddMap(Context context, long userid, String usekey, String licenseimg,
            String institutionimg, String licensecode, String licensedate, String legalrepresentative,
            String housingagreementimg, String userpapersimg, String username, String userpaperscode, long dealerId) {
        int devicesid = DeviceIdNew.getInstance().getDeviceId();
        Map<String, String> map = new TreeMap<String, String>();
        // All certificate fields are put unconditionally, so null arguments become null values and
        // are signed as the text "null".
        map = getPublishParam(map, context, devicesid, userid, usekey);
        map.put("licenseimg", licenseimg);
        map.put("institutionimg", institutionimg);
        map.put("licensecode", licensecode);
        map.put("licensedate", licensedate);
        map.put("legalrepresentative", legalrepresentative);
        map.put("housingagreementimg", housingagreementimg);
        map.put("userpapersimg", userpapersimg);
        map.put("username", username);
        map.put("userpaperscode", userpaperscode);
        map.put("dealerid", "" + dealerId);
        return getSigndMap(map, context);
    }

    /**
     * 编辑详细信息
     * 
     * @param context
     *            系统上下文
     * @param linkman
     *            联系人
     * @param phone
     *            电话
     * @param marketid
     *            市场ID
     * @param mobile
     *            电话
     * @param address
     *            地址
     * @param businesshours
     *            营业时间
     * @param latitude
     *            经纬度
     * @param longtitude
     *            经纬度
     * @return map
     */
    public static Map<String, String> updateDealerInfoMap(Context context, String linkman, String phone, String marketid,
            String mobile, String address, String businesshours, Double latitude, Double longtitude) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        map.put("linkman", linkman);
        map.put("phone", phone);
        map.put("marketid", marketid);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("businesshours", businesshours);
        // The coordinates are sent only as a pair. "" + a NaN Double yields "NaN", so if either
        // value is NaN neither key is added; for example latitude 31.2 with longtitude NaN sends
        // neither.
        if (!("" + latitude).equals("NaN") && !("" + longtitude).equals("NaN")) {
            map.put("latitude", "" + latitude);
            map.put("longtitude", "" + longtitude);
        }
        return getSigndMap(map, context);
    }

    /**
     * 更新服务
     * 
     * @param context
     *            系统上下文
     * @param configids
     *            参数
     * @return map
     */
    public static Map<String, String> updateDealerService(Context context, String configids) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // configids is sent as one string exactly as the caller formatted it.
        map.put("configids", configids);

        return getSigndMap(map, context);
    }

    /** 更新经销商店照 */
    public static Map<String, String> updateCompanyPicMap(Context context, String companyImg) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());
        // companyImg is put even if null or empty.
        map.put("companyimg", companyImg);
        return getSigndMap(map, context);
    }

    public static Map<String, String> getCarMarketMap(Context context, String pid, String cid) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, DeviceIdNew.getInstance().getDeviceId(), UserModel.getUserId(), UserModel.getUserKey());

        // pid and cid are already strings; "" + null turns a null into the text "null".
        map.put("pid", "" + pid);
        map.put("cid", "" + cid);
        return getSigndMap(map, context);
    }

    public static Map<String, String> UpdateDealerPasswordMap(Context context, long userId, String usekey, String oldPWD, String newPWD) {
        int devicesid = DeviceIdNew.getInstance().getDeviceId();
        Map<String, String> map = new TreeMap<String, String>();
        // getPublishParam has already added a udid for user id 0, or a userkey otherwise.
        map = getPublishParam(map, context, devicesid, userId, usekey);
        map.put("olderpwd", oldPWD);
        map.put("newpwd", newPWD);
        // udid is put unconditionally. It replaces any earlier udid with a fresh one, since
        // nanoTime differs, so a logged-in user sends both userkey and udid.
        map.put("udid", getUDID2(context, DeviceIdNew.getInstance().getDeviceId()));
        return getSigndMap(map, context);
    }

    /**
     * 系统通知列表
     * 
     * @param index
     *            索引
     * @param size
     *            尺寸大小
     * @param context
     *            系统上下文
     * @param userId
     *            用户id
     * @return map
     */
    public static Map<String, String> systemNoticeList(int index, int size, Context context, long userId) {
        int devicesid = DeviceIdNew.getInstance().getDeviceId();
        Map<String, String> map = new TreeMap<String, String>();
        // An empty user key is passed, but identity still comes from UserModel inside
        // getPublicParam.
        map = getPublishParam(map, context, devicesid, userId, "");

        map.put("pageindex", "" + index);
        map.put("pagesize", "" + size);
        return getSigndMap(map, context);
    }

    public static Map<String, String> merchantInfoMap(Context context, String dealerid) {
        Map<String, String> map = new TreeMap<String, String>();
        // No identity field is added; only the common fields and dealerid are signed.
        map = getPublicParam(map, context);
        map.put("dealerid", dealerid);
        return getSigndMap(map, context);
    }

    public static Map<String, String> makeCarMarketInfoMap(Context context, int deviceId, long userId, String userKey, long pid,
            long cid, long specid) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublishParam(map, context, deviceId, userId, userKey);
        // pid, cid and specid are sent as decimal text.
        map.put("pid", "" + pid);
        map.put("cid", "" + cid);
        map.put("specid", "" + specid);
        return getSigndMap(map, context);
    }

    /** Publish-tool parameters of a car (infoid) for a sync site (websiteid). */
    public static Map<String, String> getPublishCarInfoDataMap(Context context, long dealerId, int deviceId, long userId,
            int website, long infoId) {
        Map<String, String> map = new TreeMap<String, String>();
        // "userid" is sent explicitly from the argument, in addition to whichever identity field
        // the user-id branch chose.
        map = getPublicParam(map, context, deviceId);
        map.put("dealerid", String.valueOf(dealerId));
        map.put("userid", String.valueOf(userId));
        map.put("websiteid", String.valueOf(website));
        map.put("infoid", String.valueOf(infoId));
        return getSigndMap(map, context);
    }

    /** Signed request parameters of the older screens: the public ones plus the given key / value pairs. */
    public static Map<String, String> makeOldScreenMap(Context context, String... keyValues) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);
        // The arguments are read in key/value pairs. A trailing key with no value is ignored, and
        // a pair whose value is null is skipped; for example ("a","1","b",null,"c") adds only a=1.
        // A null key makes TreeMap.put throw NullPointerException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return getSigndMap(map, context);
    }


    /**
     * 商户请求参数（保证金、投诉、流量、推送设置）：公共参数、userkey、非 0 的 dealerid，再加成对的键值
     * （键, 值, 键, 值 ...），签名。
     */
    public static Map<String, String> dealerRequestMap(Context context, long dealerId, String userKey, String... keyValues) {
        Map<String, String> map = new TreeMap<String, String>();
        map = getPublicParam(map, context);
        // userkey is added only when non-empty, and dealerid only when non-zero.
        if (!TextUtils.isEmpty(userKey)) {
            map.put("userkey", userKey);
        }
        if (dealerId != 0) {
            map.put("dealerid", String.valueOf(dealerId));
        }
        // Unlike makeOldScreenMap, null values are kept, and because the pairs are put last they
        // can replace userkey, dealerid or common fields. For example, (5, "k", "p", "1") gives
        // userkey=k, dealerid=5 and p=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return getSigndMap(map, context);
    }
}
