/*
 * Builds the app's HTTP requests. Each public builder gathers its values through ConnPackParam,
 * joins a path onto the SERVER_ADDRESS_APP or SERVER_ADDRESS_APPS base (or takes a whole
 * ConnConstant URL), and returns an HttpRequest; only callstatisticsMap and updateSaleCulePhone
 * call start() on it here. The static toSigndMap chain adds the shared fields in a fixed order
 * (app id, channel and version, the user key when one is held, a per-call udid) and then a
 * signature computed over all of them. userExitf is the one flow here with callbacks: it shows a
 * progress dialog, registers the device for an id when none is saved, then requests logout, and
 * each branch closes the dialog.
 */
package com.melrilio.ucdealer.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpContextWrapper;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.utils.AppInfo;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.StaffBean;
import com.melrilio.ucdealer.bean.StaffLoginBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request builders. It keeps no per-request state, so one shared instance serves every
 * screen, while the signing helpers are static and need no instance.
 */
public final class APIHelper {
    /**
     * Query keys written by the signing chain. They land in the map that toSign walks, so renaming
     * one changes both the request and the text that is signed.
     */
    private static final String PARAM_APPID = "_appid";
    private static final String PARAM_SIGN = "_sign";
    private static final String PARAM_CHANNELID = "channelid";
    private static final String PARAM_APPVERSION = "appversion";
    private static final String PARAM_UDID = "udid";
    private static final String PARAM_USERKEY = "userkey";
    /**
     * Created eagerly when the class loads; the private constructor below keeps it the only
     * instance.
     */
    private static final APIHelper sInstance = new APIHelper();

    public static APIHelper getInstance() {
        return sInstance;
    }

    private APIHelper() {
    }

    /**
     * 售车数据
     */
    public HttpRequest doSellCarData(Activity mContext, long userid, String usekey,
                                     int deviceid) {
        // The Umeng page-view event fires each time this builder is called, whether or not the
        // returned request is ever started.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_buinesssourcemanage);
        HashMap<String, String> map = new HashMap<String, String>();
        if (userid != 0) {
            map.put(UmsagentConstants.userid_4, String.valueOf(userid));
        }
        // Same parameter builder and endpoint as getPersonCenterMerchant; only the analytics event
        // above differs between the two.
        Map<String, String> hashMap = ConnPackParam.carNumMap(
                mContext, usekey, deviceid, userid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v14/dealer/getdealerinfo.ashx",
                hashMap, null);
    }

    /**
     * 删除收藏
     */
    public HttpRequest deleteCollect(Context context, String userkey, String carId) {
        // Mirrors addCollect: the same user key and car id go to a different ConnPackParam builder
        // and the v40 delete endpoint, with a context wrapper.
        Map<String, String> hashMap = ConnPackParam
                .deletePersonCollectMap(context, userkey, carId);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/phone/v40/ucenter/personcollectdelete.ashx",
                hashMap, null, wrap);
    }

    /**
     * Logs the user out while a progress dialog showing msg stays up. Logout needs the push device
     * id, so when none is stored the device is registered first, and the id it returns is saved
     * and then used.
     */
    public void userExitf(final Activity mContext, String msg) {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, msg);
        // 0 means no id has been saved yet; any other value goes straight to exit without
        // registering.
        int deviceId = DeviceIdNew.getInstance().getDeviceId();
        if (deviceId != 0) {
            exit(mContext, deviceId, dialog);
        } else {
            // Each branch of this callback ends by dismissing the dialog, either directly or
            // through exit, so no outcome of the registration leaves it open.
            PushModel.regUser(mContext, new BaseModel.OnModelRequestCallback() {
                @Override
                public void onSuccess(HttpRequest httpRequest, ResponseBean responseBean) {
                    if (responseBean != null) {
                        if (responseBean.isSuccess()) {
                            try {
                                // The result is read back as JSON text. A missing deviceid key
                                // gives optInt's default 0, which is treated below like a failed
                                // registration. Example: a result of {"deviceid":123} saves 123
                                // and logs out with it.
                                int deviceId = new JSONObject(responseBean.result.toString()).optInt("deviceid");
                                if (deviceId != 0) {
                                    // Saved before exit, so a later logout finds the id at the
                                    // check above and skips registration.
                                    DeviceIdNew.getInstance().save(deviceId);
                                    exit(mContext, deviceId, dialog);
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                                }
                            } catch (JSONException e) {
                                // A malformed result only closes the dialog; unlike the other
                                // failure branches it shows no toast.
                                e.printStackTrace();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // A refusal from the server shows the server's own message instead of
                            // the generic connection error.
                            CustomToast.showToastFail(mContext, responseBean.message);
                        }
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    }
                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
            });
        }
    }

    /**
     * Sends the logout for the given device id. Both outcomes only close the dialog, so nothing
     * here depends on whether the server accepted the logout.
     */
    private void exit(Activity mContext, int deviceId, final CustomProgressDialog dialog) {
        UserModel.requestLogout(mContext, deviceId, new BaseModel.OnModelRequestCallback<StaffLoginBean>() {
            @Override
            public void onSuccess(HttpRequest httpRequest, ResponseBean<StaffLoginBean> responseBean) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpRequest.HttpError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 添加收藏
     */
    public HttpRequest addCollect(Context context, String userkey, String carId) {
        Map<String, String> hashMap = ConnPackParam
                .addPersonCollectMap(context, userkey, carId);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/phone/v40/ucenter/personcollectadd.ashx",
                hashMap, null, wrap);
    }

    /**
     * newcarsver is the version of brand data the app already holds. It is packed by
     * ConnPackParam.updateBrands, and the request goes to the SERVER_ADDRESS_APPS host rather than
     * SERVER_ADDRESS_APP.
     */
    public HttpRequest updateBrands(Context context, int newcarsver) {
        Map<String, String> hashMap = ConnPackParam.updateBrands(context, newcarsver);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APPS + "/phone/v34/product/getnewcars.ashx",
                hashMap, null);
    }

    /**
     * stat the contact info between seller and customer.
     * The request is started right away.
     */
    public HttpRequest callstatisticsMap(Context context, int deviceId, long userid, String userKey,
                                         String carid, String touchtype, String dealerid, int cartype, int status) {
        // Device, user, car, touch type, dealer, car type and status are all packed into one map
        // for the statistics endpoint.
        Map<String, String> hashMap = ConnPackParam
                .callstatisticsMap(context, deviceId, userid, userKey, carid, touchtype, dealerid, cartype, status);
        HttpRequest httpTarget = new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/statistics/callstatistics.ashx", hashMap, null);
        // Started here, so the caller receives a request that is already running and uses the
        // return value only to keep hold of it.
        httpTarget.start();
        return httpTarget;
    }


    /**
     * Hot brands of one province. No context wrapper is attached, unlike the collect and search
     * builders.
     */
    public HttpRequest getHotBrand(Context context, long provinceId) {
        Map<String, String> hashMap = ConnPackParam.hotBrandMap(context, provinceId);
        return new HttpRequest(0, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APPS + "/phone/v37/OfferNews/GetHotBrand.ashx",
                hashMap, null);
    }

    /**
     * 买车
     */
    public HttpRequest getBuyCarList(Context context, Map<String, String> vssMap, int pageSize,
                                     int pageIndex) {
        // A TreeMap with natural ordering throws NullPointerException on remove(null), so the null
        // key is dropped only from other map types. It must go before the copy below, because
        // building a TreeMap from a map that holds a null key also throws.
        if (!(vssMap instanceof TreeMap)) {
            vssMap.remove(null);
        }
        // A literal "null" key is dropped as well. Both removals change the caller's own map, not
        // a copy.
        vssMap.remove("null");
        LogUtil.d(APIHelper.class, vssMap.toString());

        // The sorted copy is what the defaults below and ConnPackParam see, so edits from here on
        // leave the caller's map alone.
        TreeMap<String, String> vssmap = new TreeMap<String, String>(vssMap);
        // get returns null for a missing key, so this test comes down to "ispic absent": an absent
        // ispic becomes "1", and any present value, "0" included, is kept.
        if (!(vssmap.containsKey("ispic")) && !("0".equals(vssmap.get("ispic")))) {
            vssmap.put("ispic", "1");
        }
        // A dealertype of "0" removes the key; any other value, or none, is forced to "9".
        // Example: {dealertype=3} is sent as dealertype=9, while {dealertype=0} is sent with no
        // dealertype at all.
        if (vssmap.containsKey("dealertype") && "0".equals(vssmap.get("dealertype"))) {
            vssmap.remove("dealertype");
        } else {
            vssmap.put("dealertype", "9");
        }
        // A missing orderby defaults to "0"; an order the caller gave is kept.
        if (!vssmap.containsKey("orderby")) {
            vssmap.put("orderby", "0");
        }
        // The page size and page index go in next to the sorted filter map; the URL is used whole
        // from ConnConstant.
        Map<String, String> hashMap = ConnPackParam.getBuyCarList(context, vssmap, pageSize, pageIndex);

        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(0, ConnConstant.GET_HOME_CAR_SEARCH,
                hashMap, null, wrap);
    }


    /**
     * autoid is sent as its decimal string, and the request goes to the SERVER_ADDRESS_APPS host.
     */
    public HttpRequest getCarInfo(Context context, long autoid) {
        String url = com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APPS + "/czg/v14/cars/getcarinfodetail.ashx";
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        Map<String, String> hashMap = ConnPackParam.getCarInfo(context, String.valueOf(autoid));
        return new HttpRequest(0, url, hashMap, null, wrap);
    }

    /**
     * Saves a car subscription. The caller's map is copied into a sorted map, and defaults are
     * filled only where keys are missing: dealertype 9 and ispic 1. So, unlike getBuyCarList, a
     * dealertype of "0" given here is kept and sent.
     */
    public HttpRequest postAddOrEditSubscription(Context context, HashMap<String, String> vssMap) {
        TreeMap<String, String> vssmap = new TreeMap<String, String>(vssMap);
        if (!(vssmap.containsKey("dealertype"))) {
            vssmap.put("dealertype", "9");
        }
        if (!(vssmap.containsKey("ispic"))) {
            vssmap.put("ispic", "1");
        }
        Map<String, String> hashMap = ConnPackParam.getSubscription(vssmap, context);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        // An id key in the caller's map marks an existing subscription, which goes to the update
        // URL; without it a new subscription is set.
        return new HttpRequest(1, vssMap.containsKey("id") ?
                ConnConstant.NEW_POST_UPDATECONCERNCARS : ConnConstant.NEW_POST_SETCONCERNCARS,
                hashMap, null, wrap);
    }

    /**
     * Deletes a subscription. The sorted map holds only the id and goes through the same
     * getSubscription builder that add and edit use.
     */
    public HttpRequest postDelSubscription(Context context, String id) {
        TreeMap<String, String> vssmap = new TreeMap<String, String>();
        vssmap.put("id", id);
        Map<String, String> hashMap = ConnPackParam.getSubscription(vssmap, context);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(1,
                ConnConstant.NEW_POST_DELETECONCERNCARS, hashMap, null, wrap);
    }

    /**
     * The province id and keyword go to ConnPackParam as given; no context wrapper is attached.
     */
    public HttpRequest getSearchHotKeywork(Context context, String pid, String keyword) {
        Map<String, String> vssmap = ConnPackParam.getSearchHotKeywork(context, pid, keyword);
        return new HttpRequest(0, ConnConstant.GET_SEARCH_HOT_KEYWORK, vssmap, null);
    }

    /**
     * Built with a null parameter map, so nothing is packed for this request.
     */
    public HttpRequest getRecommendApp(Context context) {
        return new HttpRequest(0, ConnConstant.RECOMMENDED_APPLICATIONS_URL, null, null);
    }

    /**
     * The car id is passed as the string given, and the configuration URL is used whole from
     * ConnConstant.
     */
    public HttpRequest getCarConfig(Context context, String carId) {
        Map<String, String> vssmap = ConnPackParam.getConfignution(context, carId);
        return new HttpRequest(0, ConnConstant.GET_CONFIGNUTION, vssmap, null);
    }


    /**
     * Only the context goes to ConnPackParam; the request carries a context wrapper like the other
     * subscription calls.
     */
    public HttpRequest getConcernCount(Context context) {
        Map<String, String> vssmap = ConnPackParam.getConcernCount(context);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(0, ConnConstant.GET_CONCERN_COUNT, vssmap
                , null, wrap);
    }

    /**
     * Copies the caller's map into a TreeMap before packing, so the caller's map is left unchanged
     * and the keys reach getSubscription in sorted order. Unlike postAddOrEditSubscription, no
     * defaults are added.
     */
    public HttpRequest setConcernCars(Context context, Map<String, String> jl) {
        TreeMap<String, String> vssMap = new TreeMap<String, String>(jl);
        Map<String, String> vssmap = ConnPackParam.getSubscription(vssMap, context);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(1, ConnConstant.GET_SETCONCERNCARS, vssmap
                , null, wrap);
    }

    /**
     * The subscription list is built from the context alone and carries a context wrapper.
     */
    public HttpRequest getConcerntList(Context context) {
        Map<String, String> vssmap = ConnPackParam.concerncarsListMap(context);
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        return new HttpRequest(0, ConnConstant.GET_GETCONCERNLIST, vssmap
                , null, wrap);
    }

    /**
     * This builder and cancelConstants both take a subscription id and use method code 1 with no
     * context wrapper.
     */
    public HttpRequest updateConstantsLastDate(Context context, String id) {
        Map<String, String> vssmap = ConnPackParam.updatecarsLastdate(context, id);
        return new HttpRequest(1, ConnConstant.POST_UPDATECARSLASTDATE, vssmap
                , null);
    }

    public HttpRequest cancelConstants(Context context, String id) {
        Map<String, String> vssmap = ConnPackParam.cancelConstants(context, id);
        return new HttpRequest(1, ConnConstant.POST_CANCEL_CONCERNCARS, vssmap
                , null);
    }


    /**
     * The user key is the only value the caller supplies; it is packed through
     * ConnPackParam.getBailCount and sent to the SERVER_ADDRESS_APPS host.
     */
    public HttpRequest getReferencePriceCarDetail(Context mContext, String useKey) {
        Map<String, String> hashMap = ConnPackParam.getBailCount(mContext, useKey);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APPS + "/phone/v40/cars/detailpagereferenceprice.ashx",
                hashMap, null);
    }

    /**
     * Same endpoint and parameter builder as doSellCarData, but no analytics event is logged.
     */
    public HttpRequest getPersonCenterMerchant(Context mContext, String userKey, int deviceid,
                                               long userid) {
        Map<String, String> hashMap = ConnPackParam.carNumMap(mContext, userKey,
                deviceid, userid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + "/czg/v14/dealer/getdealerinfo.ashx", hashMap, null);
    }

    /**
     * 获取验证码
     */
    public HttpRequest getVerificationCode(Context context, String phonenumber) {
        // Posts the phone number to ask for an SMS code; submitRegistered later takes a code as
        // its smscode argument.
        Map<String, String> hashMap = ConnPackParam.dealerRegisterCodeMap(context, phonenumber);
        return new HttpRequest(1, ConnConstant.GETMOBILECODE, hashMap, null);
    }

    /**
     * 提交注册信息
     */
    public HttpRequest submitRegistered(Context context, String dealername, String dealertype,
                                        long provinceid, long cityid, String contactName,
                                        String contactPhone, String smscode) {
        // Every registration field goes to dealerregisterMap in the order given here, province and
        // city as numeric ids.
        Map<String, String> hashMap = ConnPackParam.dealerregisterMap(context, dealername, dealertype,
                provinceid, cityid, contactName, contactPhone, smscode);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + "/czg/v1/user/dealerregister.ashx", hashMap,
                null);
    }

    /**
     * 校验商家信息
     */
    public HttpRequest checkDealerInfo(Context context, int checktype, String checkvalue) {
        // checktype and checkvalue are handed to checkDealerInfoMap unchanged.
        Map<String, String> hashMap = ConnPackParam.checkDealerInfoMap(context, checktype, checkvalue);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + "/czg/v1/dealer/checkdealerinfo.ashx",
                hashMap, null);
    }

    /**
     * 资质上传
     */
    public HttpRequest uploadQualification(Context context, long userid, String userkey,
                                           String licensePic, String institutionPic, String licenseCode,
                                           String validityLicense, String corporation, String leasePic,
                                           String personPic, String personName, String personNumber,
                                           long shopid) {
        // All the qualification values are packed into one map. The picture arguments are strings,
        // so no file body is attached to this request.
        Map<String, String> vssmap = ConnPackParam.certificateAddMap(context, userid, userkey, licensePic,
                institutionPic, licenseCode, validityLicense, corporation, leasePic, personPic,
                personName, personNumber, shopid);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + "/czg/v1/dealer/DealerIdentify.ashx", vssmap
                , null);
    }

    /**
     * 员工管理
     */
    public HttpRequest getStaffList(Context mContext) {
        // The staff endpoints under /n/czy/v1/saleman all carry a context wrapper.
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.makeRepresentListMap(mContext);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/GetMemberList.ashx",
                hashMap, null, wrap);
    }

    /**
     * deleteStaff and getActiveCode build the same map from the staff id through
     * makeDeleteStaffMap; only the endpoint differs.
     */
    public HttpRequest deleteStaff(Context mContext, String staffId) {
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.makeDeleteStaffMap(mContext, staffId);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/DeleteMemberInfo.ashx",
                hashMap, null, wrap);
    }

    public HttpRequest getActiveCode(Context mContext, String staffId) {
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.makeDeleteStaffMap(mContext, staffId);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/ActiveUserPwd.ashx",
                hashMap, null, wrap);
    }

    /**
     * Bean overload of modifyStaff. It reaches the same UpdateMember endpoint as the long overload
     * below, but takes the staff fields from the StaffBean.
     */
    public HttpRequest modifyStaff(Context mContext, StaffBean bean,
                                   String jobs, String voucherPic) {
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.makePostEditStaffMap(mContext, bean,
                jobs, voucherPic);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/UpdateMember.ashx",
                hashMap, null, wrap);
    }

    /**
     * type 1 adds a seller and type 2 modifies one; any other type leaves url null, and that null
     * is passed into the HttpRequest. saleid is packed in every case.
     */
    public HttpRequest saleModify(Context context, int type, String name, String phoneNumber, int title,
                                  String photo, String qqNumber, String wxNumber, long saleid) {
        HttpContextWrapper wrapper = new HttpContextWrapper(context);
        String url = null;
        if (type == 1) {
            url = com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/dealerseller/selleradd.ashx";
        } else if (type == 2) {
            url = com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/dealerseller/sellermod.ashx";
        }
        Map<String, String> hashMap = ConnPackParam.sellerAddMap(context, name, phoneNumber,
                title, photo, qqNumber, wxNumber, saleid);
        return new HttpRequest(1, url, hashMap, null, wrapper);

    }

    /**
     * Every contact field goes to makePostAddStaffMap unchanged; smsStyle and contectstyle stay
     * ints there.
     */
    public HttpRequest addStaff(Context context, String name, String phone,
                                String jobs, String pictureUrl, String voucherPic, int smsStyle,
                                String tel400, String contectPhone, String line, int contectstyle,
                                String qq, String webChat) {
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        Map<String, String> hashMap = ConnPackParam.makePostAddStaffMap(context, name, phone,
                jobs, pictureUrl, voucherPic, smsStyle, tel400, contectPhone, line, contectstyle, qq, webChat);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/AddMember.ashx",
                hashMap, null, wrap);
    }

    /**
     * Long overload: both the old and the new phone are sent, together with memberId, to the same
     * UpdateMember endpoint as the bean overload.
     */
    public HttpRequest modifyStaff(Context context, String name, String oldPhone, String newPhone,
                                   String jobs, String pictureUrl, String voucherPic, int smsStyle,
                                   String tel400, String contectPhone, String line, int contectstyle,
                                   String qq, String webChat, long memberId) {
        HttpContextWrapper wrap = new HttpContextWrapper(context);
        Map<String, String> hashMap = ConnPackParam.makePostEditStaffMap(context, name, oldPhone, newPhone,
                jobs, pictureUrl, voucherPic, smsStyle, tel400, contectPhone, line, contectstyle, qq, webChat, memberId);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/n/czy/v1/saleman/UpdateMember.ashx",
                hashMap, null, wrap);
    }

    /**
     * 编辑商铺信息
     */
    public HttpRequest getTradeMarket(Context mContext, String provinceid, String cityid) {
        // Province and city arrive as strings and are passed on without conversion; the request
        // goes to the SERVER_ADDRESS_APPS host.
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.getCarMarketMap(mContext, provinceid, cityid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APPS + "/czg/v1/cars/GetCarMarket.ashx",
                hashMap, null, wrap);
    }

    /**
     * The coordinates are boxed Doubles handed on as they are, so a null latitude or longitude
     * reaches updateDealerInfoMap unchanged.
     */
    public HttpRequest updateShopInfo(Context mContext, String contact, String Tel, String marketid, String mobile,
                                      String address, String runHours, Double latbaidu, Double lonbaidu) {
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.updateDealerInfoMap(mContext, contact, Tel, marketid, mobile,
                address, runHours, latbaidu, lonbaidu);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/user/UpdateDealerInfo.ashx",
                hashMap, null, wrap);
    }

    /**
     * 编辑商铺业务类别
     */
    public HttpRequest updateDealerService(Context mContext, String ids) {
        // ids is one string holding the chosen business classes, passed to ConnPackParam as given.
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.updateDealerService(mContext, ids);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/user/UpdateDealerBusinessClass.ashx",
                hashMap, null, wrap);
    }

    /**
     * 编辑公司图片
     */
    public HttpRequest updateDealerPhoto(Context mContext, String imageUrl) {
        HttpContextWrapper wrap = new HttpContextWrapper(mContext);
        Map<String, String> hashMap = ConnPackParam.updateCompanyPicMap(mContext, imageUrl);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/user/UpdateCompanyPic.ashx",
                hashMap, null, wrap);
    }

    /**
     * Dealer id, user key and the old and new password go to UpdateDealerPasswordMap; this request
     * has no context wrapper.
     */
    public HttpRequest updateDealerPassword(Context mContext, long dealerid, String userkey,
                                            String oldpwd, String newpwd) {
        Map<String, String> hashMap = ConnPackParam.UpdateDealerPasswordMap(mContext, dealerid, userkey, oldpwd, newpwd);
        return new HttpRequest(1,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v1/user/UpdateDealerPassword.ashx",
                hashMap, null);
    }

    /**
     * The paging values come before the context here, unlike the other builders, so callers must
     * keep this argument order.
     */
    public HttpRequest getNoticeList(int pageIndex, int pageSize, Context mContext, long dealerid) {
        Map<String, String> hashMap = ConnPackParam.systemNoticeList(pageIndex, pageSize, mContext, dealerid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + "/czg/v14/Notice/GetSystemNotice.ashx",
                hashMap, null);
    }

    /**
     * 车商交易圈所需本地数据
     */
    /**
     * 商家信息: another dealer's name, place, phone and address, asked by dealer id.
     */
    public HttpRequest getMerchantInfo(Context mContext, String dealerid) {
        // The path comes from ConnConstant but is joined onto SERVER_ADDRESS_APP, unlike
        // ConnConstant URLs such as GET_HOME_CAR_SEARCH that are used whole.
        Map<String, String> hashMap = ConnPackParam.merchantInfoMap(mContext, dealerid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + ConnConstant.POST_MERCHANT_USERINFO_INTERFACE, hashMap, null);
    }

    /**
     * Local market analysis for one spec in a province and city; every id is passed to
     * makeCarMarketInfoMap as given.
     */
    public HttpRequest getCarMarketInfo(Context mContext, int deviceid, long dealerid,
                                        String userkey, long provinceid, long cityid, long specid) {
        Map<String, String> hashMap = ConnPackParam.makeCarMarketInfoMap(mContext, deviceid, dealerid,
                userkey, provinceid, cityid, specid);
        return new HttpRequest(0,
                com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP
                        + "/n/czy/V1/Dealer/GetLocalAnalysisData.ashx", hashMap, null);
    }

    /**
     * Adds the shared fields and the signature to params in place and returns the same map. The
     * order matters: app id, channel and version, then the user key, then udid, and _sign last, so
     * the signature covers every other field. A null map comes back as null.
     */
    public static TreeMap<String, String> toSigndMap(Context context, TreeMap<String, String> params) {
        if (params == null) {
            params = null;
        } else {
            // The public fields are read from the application context.
            appendPublicParam(UCDealerApplication.getContext(), params);
            appendUserKey(params);
            appendUdid(params);
            // _sign is put only after toSign has run, so it is never part of its own input; a
            // _sign key already in the map would be signed and then overwritten.
            params.put(PARAM_SIGN, toSign(params));
        }
        return params;
    }

    /**
     * App id, UMS channel id and the app's version name. They overwrite any caller values stored
     * under the same keys.
     */
    private static void appendPublicParam(Context context, Map<String, String> hash) {
        hash.put(PARAM_APPID, "YOUR_APP_ID");
        hash.put(PARAM_CHANNELID, AppInfo.getUMSChannelId(context));
        hash.put(PARAM_APPVERSION, AppInfo.getAppVersionName(context));
    }

    /**
     * A new udid is produced on every call because getUDID mixes in System.nanoTime, so two signed
     * maps never share a udid or, in practice, a signature.
     */
    private static void appendUdid(Map<String, String> hash) {
        hash.put(PARAM_UDID, getUDID());

    }

    /**
     * Builds the request signature: upper-case MD5 of salt + sorted key/value pairs + salt.
     */
    private static String toSign(Map<String, String> paramMap) {
        // toSigndMap only calls this with a non-null map; the empty string is just the result for
        // a null map.
        if (paramMap == null) {
            return "";
        }
        // A TreeMap yields its entries in key order, which keeps the text repeatable. Example:
        // {a=1, b=2} gives salt + "a1b2" + salt. '_' sorts after upper-case and before lower-case
        // letters, so _appid comes before appversion.
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_SIGN_SALT");

        for (Map.Entry<String, String> me : paramMap.entrySet()) {
            // Key and value are joined with no separator, and a null value is appended as the text
            // "null".
            sb.append(me.getKey() + me.getValue());
        }
        sb.append("YOUR_SIGN_SALT");
        String sign = sb.toString();
        // The returned sign is the upper-case form of the MD5 text from SecurityUtil.
        return SecurityUtil.encodeMD5(sign).toUpperCase();
    }

    /**
     * The phone's device id, System.nanoTime and the device id from AppConfigUtil are joined with
     * "|" and 3DES-encoded. The method is synchronized, so one thread at a time computes it.
     */
    private static synchronized String getUDID() {

        long deviceid = AppConfigUtil.getDeviceId();

        return SecurityUtil
                .encode3Des(PhoneInfoUtil.getDeviceId(UCDealerApplication.getContext()) + "|"
                        + System.nanoTime() + "|" + deviceid);

    }

    /**
     * The user key is added only when UserModel holds a non-empty one, so logged-out requests
     * neither send nor sign a userkey.
     */
    private static void appendUserKey(Map<String, String> hash) {
        String userKey = UserModel.getUserKey();
        if (!TextUtils.isEmpty(userKey)) {
            hash.put(PARAM_USERKEY, userKey);
        }
    }


    // ---- screens of the older version (activity.salecar, activity.tool, funcmodule.carsale) ----
    // Each request goes to SERVER_ADDRESS_APP with the public, signed parameters and the screen's values.

    private static HttpRequest oldScreenRequest(Context context, int method, String path, String... keyValues) {
        // keyValues alternate key and value strings, such as "pid", pid, "cid", cid;
        // makeOldScreenMap builds the parameter map from them, and every request gets a context
        // wrapper.
        return new HttpRequest(method, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + path,
                ConnPackParam.makeOldScreenMap(context, keyValues), null, new HttpContextWrapper(context));
    }

    /** 车辆估价: province, city, mileage (10k km), first registration ("year,month"), spec. */
    public HttpRequest evaluateDetail(Activity context, String pid, String cid, String mileage, String firstregtime,
                                      String specid) {
        // mileage and firstregtime are passed as the screen's strings; nothing here formats them.
        return oldScreenRequest(context, 0, "/czg/v1/tool/evaluate.ashx", "pid", pid, "cid", cid,
                "mileage", mileage, "firstregtime", firstregtime, "specid", specid);
    }

    /** 估价结果页推荐商家 of a province and city. */
    public HttpRequest recommendmerChant(Activity context, String pid, String cid) {
        return oldScreenRequest(context, 0, "/czg/v1/tool/recommenddealer.ashx", "pid", pid, "cid", cid);
    }

    /** 限迁标准: the emission standard a city admits. */
    public HttpRequest asyncLimitArea(Activity context, long pid, long cid) {
        // The numeric ids are turned into decimal strings before being paired with their keys.
        return oldScreenRequest(context, 0, "/czg/v1/tool/limitarea.ashx", "pid", String.valueOf(pid),
                "cid", String.valueOf(cid));
    }

    /** 发布车源: the whole form as JSON. */
    public HttpRequest publishCar(CarInfoBean carInfo, Activity context) {
        // The car bean is serialized with a new Gson on each call and sent under carinfo, next to
        // the logged-in user's id read from UserModel at call time.
        return oldScreenRequest(context, 1, "/czg/v1/car/publishcar.ashx", "userid",
                String.valueOf(UserModel.getUserId()), "carinfo", new com.google.gson.Gson().toJson(carInfo));
    }

    /** 参考价 of a spec in a province. */
    public HttpRequest getReferencePrice(Activity context, long specId, long provinceId) {
        // specId and provinceId are converted to decimal strings; provinceId goes out under the
        // key pid.
        return oldScreenRequest(context, 0, "/czg/v1/car/referenceprice.ashx", "specid", String.valueOf(specId),
                "pid", String.valueOf(provinceId));
    }

    /** 车源同步助手: the sync sites the dealer has bound. */
    public HttpRequest getAssistant(Activity context) {
        // The user id comes from UserModel when the request is built, not from the caller.
        return oldScreenRequest(context, 0, "/czg/v1/car/getassistant.ashx", "userid",
                String.valueOf(UserModel.getUserId()));
    }

    /** 补充信息 of a car: brief words and the interior colour and condition, the outside condition. */
    public HttpRequest getExtraInfo(Activity context, long carId, long dealerId, String briefWords, int innerColor,
                                    int innerState, int outState) {
        // briefWords is sent as given; the colour and the two conditions are int codes turned into
        // strings.
        return oldScreenRequest(context, 1, "/czg/v1/car/extrainfo.ashx", "carid", String.valueOf(carId),
                "dealerid", String.valueOf(dealerId), "briefwords", briefWords, "innercolor", String.valueOf(innerColor),
                "innerstate", String.valueOf(innerState), "outstate", String.valueOf(outState));
    }

    /** 销售线索 of a list (1 handled, 2 unhandled, 3 invalid), one page; sourceId 99 is every source. */
    public HttpRequest getSaleClueList(Activity context, int type, int pageSize, int pageIndex, int sourceId) {
        // dealerid is read from SharedPreferencesData when the request is built, so it follows
        // whichever dealer is saved at that moment.
        return oldScreenRequest(context, 0, "/czg/v1/clue/getcluelist.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "type", String.valueOf(type),
                "pagesize", String.valueOf(pageSize), "pageindex", String.valueOf(pageIndex), "sourceid",
                String.valueOf(sourceId));
    }

    /** Moves the leads of a buyer's phone number (offerId 0: all of them) to a state (1 pending, 2 low intention). */
    public HttpRequest changeOfferStatusByDealerId(Activity context, String mobile, int offerId, int state) {
        // The phone number picks the buyer; offerId and state are converted to strings before
        // pairing.
        return oldScreenRequest(context, 1, "/czg/v1/clue/changeofferstatus.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "mobile", mobile, "offerid", String.valueOf(offerId),
                "state", String.valueOf(state));
    }

    /** Saves the remark of a buyer's leads. */
    public HttpRequest getSaleClueMark(Activity context, String mobile, String memo) {
        // The memo travels under the key remark, next to the dealer id and the buyer's phone
        // number.
        return oldScreenRequest(context, 1, "/czg/v1/clue/addremark.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "mobile", mobile, "remark", memo);
    }

    /** Sends the lead calls kept on the phone ("contactnum" of the login preferences); started at once. */
    public HttpRequest updateSaleCulePhone(Activity context) {
        // A missing contactnum entry gives an empty string, which is still sent as contacts.
        String contacts = context.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).getString("contactnum", "");
        HttpRequest request = oldScreenRequest(context, 1, "/czg/v1/clue/updatecontact.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "contacts", contacts);
        // Started here like callstatisticsMap, so the caller gets a request that is already
        // running.
        request.start();
        return request;
    }

    /** 销售线索数量 of the dealer. */
    public HttpRequest getSaleClueCount(Context context) {
        // The ConnConstant path is joined onto SERVER_ADDRESS_APP by oldScreenRequest, like the
        // literal paths above.
        return oldScreenRequest(context, 0, ConnConstant.CLUE_COUNT, "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()));
    }

    /** Price, sales person and state of a car; action 10 saves the edit, 20 recommends the car ("-1": unchanged). */
    public HttpRequest updateCarState(Activity context, String userkey, long carId, long userId, String price,
                                      String salesName, String salesPhone, int state, int action) {
        // price, salesName and salesPhone are sent as the strings given, so a "-1" passes through
        // untouched.
        return oldScreenRequest(context, 1, "/czg/v1/car/updatecarstate.ashx", "userkey", userkey,
                "carid", String.valueOf(carId), "userid", String.valueOf(userId), "price", price, "salesname", salesName,
                "salesphone", salesPhone, "state", String.valueOf(state), "action", String.valueOf(action));
    }

    /** A car action: from 0 sold, 1 delete, 2 relist, 3 refresh. */
    public HttpRequest modifyCarInfo(Activity context, int from, String userkey, long carId, long userId) {
        // from selects the action and is sent as text beside the user key, car id and user id.
        return oldScreenRequest(context, 1, "/czg/v1/car/modifycar.ashx", "from", String.valueOf(from),
                "userkey", userkey, "carid", String.valueOf(carId), "userid", String.valueOf(userId));
    }

    /** The dealer's cars of a state, one page, filtered by keyword, brand, series, spec, sales person and sold state. */
    public HttpRequest getMerchantCarInfoList(Activity context, int state, int pageIndex, int pageSize, String keyword,
                                              int brandId, int seriesId, String specId, long salesId, int soldout) {
        // keyword and specId are strings passed as given; the numeric filters are converted with
        // String.valueOf.
        return oldScreenRequest(context, 0, "/czg/v1/car/getdealercarlist.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "state", String.valueOf(state),
                "pageindex", String.valueOf(pageIndex), "pagesize", String.valueOf(pageSize), "keyword", keyword,
                "brandid", String.valueOf(brandId), "seriesid", String.valueOf(seriesId), "specid", specId,
                "salesid", String.valueOf(salesId), "soldout", String.valueOf(soldout));
    }

    /** Cars of one past share, one page. */
    public HttpRequest getShareCarList(Activity context, int pageIndex, int pageSize, long shareId) {
        // The share id selects the past share; paging values are sent as decimal strings.
        return oldScreenRequest(context, 0, "/czg/v1/share/getsharecars.ashx", "shareid", String.valueOf(shareId),
                "pageindex", String.valueOf(pageIndex), "pagesize", String.valueOf(pageSize));
    }

    /** 店铺/车源分享链接: the share's text, type (shop or car source) and the shared cars' ids. */
    public HttpRequest getShopShareUrl(Activity context, String userName, String content, int type, String carids) {
        // carids is one string holding the shared cars' ids, sent as given with the dealer id read
        // from preferences.
        return oldScreenRequest(context, 1, "/czg/v1/share/addshare.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "username", userName, "content", content,
                "type", String.valueOf(type), "carids", carids);
    }

    /** The dealer's past shares, one page. */
    public HttpRequest getShareHistory(Activity context, int pageIndex, int pageSize) {
        // Only the dealer id and paging go out; the dealer id is read at call time.
        return oldScreenRequest(context, 0, "/czg/v1/share/getsharehistory.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "pageindex", String.valueOf(pageIndex),
                "pagesize", String.valueOf(pageSize));
    }

    /** The dealer's cars that can be shared: list state, whether shared before, one page. */
    public HttpRequest getShareCarlist(Activity context, int listState, int isShare, int pageIndex, int pageSize) {
        // listState is sent under the key state and isShare under isshare, with paging values
        // after them.
        return oldScreenRequest(context, 0, "/czg/v1/share/getcarlist.ashx", "dealerid",
                String.valueOf(SharedPreferencesData.getDelearId()), "state", String.valueOf(listState),
                "isshare", String.valueOf(isShare), "pageindex", String.valueOf(pageIndex),
                "pagesize", String.valueOf(pageSize));
    }



    /**
     * 保证金信息
     */
    public HttpRequest getDeposit(Activity mContext, String userKey) {
        // userId 0 here: deposit info and its detail pass only the user key to dealerRequestMap.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, 0, userKey);
        return new HttpRequest(0, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.GET_BAIL_INFO, hashMap, null);
    }

    /**
     * 保证金明细
     */
    public HttpRequest getDepositDetail(Activity mContext, String userKey) {
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, 0, userKey);
        return new HttpRequest(0, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.GET_BAIL_DETAIL, hashMap, null);
    }

    /**
     * 投诉记录，一页 pageSize 条，pageIndex 从 1 开始
     */
    public HttpRequest getDealerClaim(Activity mContext, String userKey, int claimState, int pageIndex, int pageSize) {
        // Extra fields follow the user key as alternating key and value strings; the paging
        // numbers are converted to text first.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, 0, userKey,
                "claimstate", String.valueOf(claimState), "pageindex", String.valueOf(pageIndex),
                "pagesize", String.valueOf(pageSize));
        return new HttpRequest(0, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.GET_DEALER_CLAIM, hashMap, null);
    }

    /**
     * 投诉标记已读
     */
    public HttpRequest getBailRead(Activity mContext, String userKey, int id) {
        // The complaint id goes out as the one extra key, id, and the request uses method code 1.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, 0, userKey, "id", String.valueOf(id));
        return new HttpRequest(1, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.POST_CLAIM_READ, hashMap, null);
    }

    /**
     * 申请保证金商家
     */
    public HttpRequest applyForMargin(Activity mContext, long userId, String userKey) {
        // The two applications pass the real userId, unlike the deposit reads above, which pass 0.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, userId, userKey);
        return new HttpRequest(1, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.POST_APPLY_BAIL, hashMap, null);
    }

    /**
     * 申请商家（未审核商家申请审核）
     */
    public HttpRequest applyForNotAudit(Activity mContext, long userId, String userKey) {
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, userId, userKey);
        return new HttpRequest(1, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.POST_APPLY_AUDIT, hashMap, null);
    }

    /**
     * 推送设置：接收时段（小时加两位分钟，如 "805"、"2200"），state 10 打开 / 20 关闭，type 1 为全部，其它为分项
     */
    public HttpRequest setPushTime(Activity mContext, int deviceId, long userId, String userKey, String startTime,
                                   String endTime, int state, int type) {
        // The times are passed as the given strings, such as "805" for 8:05; deviceId, state and
        // type are converted to text.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, userId, userKey,
                "deviceid", String.valueOf(deviceId), "starttime", startTime, "endtime", endTime,
                "state", String.valueOf(state), "type", String.valueOf(type));
        return new HttpRequest(1, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.POST_PUBLIC_SETPUSHTIME_INTERFACE, hashMap, null);
    }

    /**
     * 流量统计：date_start 到 date_end（yyyy-MM-dd）每天的 pv / uv，type 10 店铺，20 车源
     */
    public HttpRequest getFlow(Activity mContext, long userId, String userKey, String dateStart, String dateEnd, int type) {
        // A null date is sent as an empty string instead of going into the map as null.
        Map<String, String> hashMap = ConnPackParam.dealerRequestMap(mContext, userId, userKey,
                "startdate", dateStart == null ? "" : dateStart, "enddate", dateEnd == null ? "" : dateEnd,
                "type", String.valueOf(type));
        return new HttpRequest(0, com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_ADDRESS_APP + ConnConstant.GET_FLOW, hashMap, null);
    }
}
