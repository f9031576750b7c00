/*
 * Holds network constants only, with no methods. They include local and server status codes,
 * host-less endpoint paths that begin with "/", absolute URLs built from APIHelper base addresses,
 * key names and web page paths. Every absolute URL is a static final concatenation, so it is fixed
 * when the class is initialised. Several status values are shared by more than one constant: 500,
 * 2049005, 2049011, 2049021, 2049022 and 2049510 each appear twice. A received number therefore
 * cannot say which of those constants it meant, and two such constants cannot both be case labels
 * in one switch.
 */
package com.melrilio.ucdealer.network;

import com.melrilio.ucdealer.funcmodule.APIHelper;

/**
 * 网络地址静态类：所有网络拼装成路径的地址和预发布返回状态值定义该类
 */
public class ConnConstant {

    /************************************************************* 本地自定义返回代码（拼装过程出现的异常返回状态） *******************************************************/

    /**
     * 无网络状态
     */
    public final static int GET_INVALID_PUB_STATUS = 111;

    /**
     * 服务器错误状态
     */
    public final static int SERVER_ERROR_PUB_STATUS = 500;
    /**
     * 本地连接超时状态码
     */
    public final static int LOCAL_CONNECT_TIMEOUT_STATUS = 1000000;
    /**
     * 本地服务器错误状态码
     */
    public final static int LOCAL_SERVER_ERROR_STATUS = 500;

    /**********************************************************************************************************************************************************/

    /************************************************************* 通用公开请求 ***********************************************************************************/
    /**
     * 请求不是使用POST方式请求的
     */
    public final static int HTTP_REQUEST_NOT_POST_PUB_STATUS = 112;
    /**
     * 服务器返回成功
     */
    public final static int SERVER_OK_PUB_STATUS = 0;
    /**
     * 服务器返回成功
     */
    public final static int SERVER_OK_M_PUB_STATUS = 1;
    /**
     * 缺少请求参数
     */
    public final static int LACK_REQUEST_PARAM_STATUS = 101;
    /**
     * 缺少appID
     */
    public final static int LACK_APPID_PUB_STATUS = 103;
    /**
     * 不存在的appID
     */
    public final static int NONEXISTENT_APPID_PUB_STATUS = 104;
    /**
     * 请求超时
     */
    public final static int REQUESR_TIME_OUT = 60000;
    /**
     * sign错误状态
     */
    public final static int SIGN_ERROR_PUB_STATUS = 107;
    /**
     * 缺少sign错误状态
     */
    public final static int LACK_SIGN_PUB_STATUS = 106;


    /**********************************************************************************************************************************************************/

    /************************************************************* M站服务器返回状态值定义 ***********************************************************************************/
    /**
     * AUTH 无效公开状态码
     */
    public final static int AUTH_INVALID_PUB_STATUS = 2049005;


    /**
     * 点睛host
     */
    public final static String M_SERVER = "http://m.app.melrilio.com";
    /**
     * This second base host uses HTTPS, while M_SERVER uses HTTP. Neither is joined to any path
     * inside this class; the caller chooses which host a relative path goes to.
     */
    public final static String M_CHE168_SERVER = "https://m.melrilio.com";
    /**********************************************************************************************************************************************************/

    /************************************************************* M站、UDID通用请求定义、 ***********************************************************************************/
    /**
     * 个人用户获取验证码
     */
    public final static String POST_GETCODE = "/n/czy/v1/saleman/ActiveUserPwd.ashx";

    // ==============================================业务员============================================
    /**
     * 业务员列表
     */
    public static final String GET_REPRESENTLIST = "/n/czy/v1/saleman/GetMemberList.ashx";

    // 业务员编辑
    public static final String POST_EDITSTAFF = "/n/czy/v1/saleman/UpdateMember.ashx";

    // 业务员添加
    public static final String POST_ADD_STAFF = "/n/czy/v1/saleman/AddMember.ashx";

    // 删除业务员
    public static final String POST_DELETESTAFF = "/n/czy/v1/saleman/DeleteMemberInfo.ashx";

    /**
     * 获取业绩
     */
    public static final String GET_GETMEMBERINFO = "/n/czy/v1/saleman/GetMemberInfo.ashx";

    // 行业机密接口
    public static final String GET_CARMARKETINFO = "/n/czy/V1/Dealer/GetLocalAnalysisData.ashx";


    // ====================================AppServer Http H5 相关请求接口=================================

    // 商家认证审核状态
    public static final String GET_CHECKDEALERINFO = "/czg/v1/dealer/checkdealerinfo.ashx";
    // 商家找回密码
    public static final String POST_MERCHANT_FIND_PASSWORD = "/czg/v1/dealer/FindPwd.ashx";

    // 推荐套餐剩余次数
    public static final String POST_MERCHANT_RECOMMENDCOUNT = "/czg/v1/car/GetRecommendPackageLeftTimes.ashx";

    /**
     * 商家注册
     */
    public static final String POST_DEALERREGISTER = "/czg/v1/user/dealerregister.ashx";

    /**
     * 初始化数据获取接口
     */
    public static final String GET_PUBLIC_BRANDSUPDATE_INTERFACE = "/phone/v34/product/getnewcars.ashx";

    // 商家服务热线，我的联系方式
    public static final String POST_MERCHANT_USERINFO_INTERFACE = "/czg/v14/dealer/getdealerinfo.ashx";
    // 用户修改联系方式
    public static final String UPDATE_DEALER_INFO = "/czg/v1/user/UpdateDealerInfo.ashx";
    // 修改密码
    public static final String UPDATE_DEALER_PASSWORD = "/czg/v1/user/UpdateDealerPassword.ashx";
    // 更新公司相册
    public static final String UPDATE_DEALER_PHOTI = "/czg/v1/user/UpdateCompanyPic.ashx";
    // 更新公司服务
    public static final String UPDATE_DEALER_SERVICE = "/czg/v1/user/UpdateDealerBusinessClass.ashx";


    /**
     * 设置推送时间接口
     */
    public static final String POST_PUBLIC_SETPUSHTIME_INTERFACE = "/czg/v1/push/setpushtime.ashx";
    // 保证金、投诉、申请、流量
    public static final String GET_BAIL_INFO = "/czg/v1/bail/GetBailInfo.ashx";
    /**
     * Like GET_BAIL_INFO above, these are host-less paths under /czg/v1, and the caller must put a
     * base address in front of them.
     */
    public static final String GET_BAIL_DETAIL = "/czg/v1/bail/GetBailDetail.ashx";
    public static final String GET_DEALER_CLAIM = "/czg/v1/bail/GetDealerClaim.ashx";
    public static final String POST_CLAIM_READ = "/czg/v1/bail/SetClaimRead.ashx";
    public static final String POST_APPLY_BAIL = "/czg/v1/bail/ApplyBail.ashx";
    /**
     * This one sits under the dealer segment rather than the bail segment, though it is grouped
     * with the bail requests.
     */
    public static final String POST_APPLY_AUDIT = "/czg/v1/dealer/ApplyAudit.ashx";
    /**
     * Also host-less. The statistics segment is shared with CALLSTATISTICS at the end of the
     * class.
     */
    public static final String GET_FLOW = "/czg/v1/statistics/GetFlow.ashx";
    /**
     * 获取车商详细信息接口
     */
    public static final String GET_PUBLIC_CARINFODETAIL_INTERFACE = "/czg/v14/cars/getcarinfodetail.ashx";
    /**
     * 上传个人资料/上传头像接口
     */
    public static final String POST_PERSON_UPLOADIMAGE_INTERFACE = "/czg/v1/uploadimage.ashx";
    /**
     * 车源详情页-参考价接口
     */
    public static final String GET_PUBLIC_REFERENCEPRICE_INTERFACE_CARDETAIL = "/phone/v40/cars/detailpagereferenceprice.ashx";

    // 添加收藏
    public static final String PERSONCOLLECTADD = "/phone/v40/ucenter/personcollectadd.ashx";
    // 删除收藏
    public static final String PERSONCOLLECTDELETE = "/phone/v40/ucenter/personcollectdelete.ashx";


    /**
     * These private path segments are joined to an APIHelper base to form the absolute URLs
     * further down. Only the finished strings are public, so callers never join version segments
     * themselves.
     */
    private static final String SERVER_ADDRESS_PUBLIC = "/phone/v34";
    private static final String SERVER_ADDRESS_PUBLIC_V37 = "/phone/v37";
    /**
     * Used by RECOMMENDED_APPLICATIONS_URL, which resolves to SERVER_ADDRESS_APPS followed by
     * "/phone/v40/RemApps/apps_android.ashx".
     */
    private static final String SERVER_ADDRESS_PUBLIC_V40 = "/phone/v40";
    /**
     * Despite the V42 suffix, the value is "/czg/v1". GET_HOME_CAR_SEARCH therefore resolves to
     * SERVER_ADDRESS_APPS + "/czg/v1/cars/search.ashx", and GET_CONFIGNUTION to
     * SERVER_ADDRESS_APPS + "/czg/v1/cars/GetCarConfigInfoBySpecId.ashx".
     */
    private static final String SERVER_ADDRESS_PUBLIC_V42 = "/czg/v1";

    /**
     * Host-less, unlike GET_HOME_CAR_SEARCH, which shares the "/czg/v1/cars" prefix but already
     * includes its base address.
     */
    public static final String TRADE_MARKET = "/czg/v1/cars/GetCarMarket.ashx";

    /**
     * 注册返回码 无效Udid
     */
    public final static int UDID_STATUS_2049005 = 2049005;
    /**
     * 注册返回码 验证码超过10分钟
     */
    public final static int UDID_STATUS_2049011 = 2049011;
    /*********************************************************************************************************************************************************/

    /**
     * post版本号
     */
    private static final String SERVER_ADDRESS_PUBLIC_V47 = "/phone/v47";
    /**
     * Used only by GET_SEARCH_HOT_KEYWORK, which becomes SERVER_ADDRESS_APP +
     * "/phone/v48/Car/SearchPerception.ashx". The V47 segment above feeds the three NEW_POST
     * concern URLs in the same way.
     */
    private static final String SERVER_ADDRESS_PUBLIC_V48 = "/phone/v48";
    /**
     * 商家重置密码
     */
    public final static String POST_MERCAHNT_RESET_PASSWORD = "/czg/v1/dealer/ResetPwd.ashx";

    /**
     * 设置关注车源
     */
    public static final String NEW_POST_SETCONCERNCARS = APIHelper.SERVER_ADDRESS_APP + SERVER_ADDRESS_PUBLIC_V47 + "/Push/SetConcernCars.ashx";

    /**
     * 更新关注车源
     */
    public static final String NEW_POST_UPDATECONCERNCARS = APIHelper.SERVER_ADDRESS_APP + SERVER_ADDRESS_PUBLIC_V47 + "/Push/UpdateConcernCars.ashx";

    /**
     * 取消关注接口
     */
    public static final String NEW_POST_DELETECONCERNCARS = APIHelper.SERVER_ADDRESS_APP + SERVER_ADDRESS_PUBLIC_V47 + "/Push/DeleteConcernCars.ashx";

    /*******************************************
     * 登陆-获取验证码
     *******************************************************/
    public final static String GETMOBILECODE = APIHelper.SERVER_ADDRESS_APP + "/public/GetMobileCode.ashx";
    /**
     * These are fixed key names. Code that reads or writes these fields can refer to them instead
     * of repeating the literals, so a rename happens in one place.
     */
    public final static String MESSAGE_HTTP_EXCHANGER = "message";
    /**
     * The text is "returncode", all lower case, so a lookup that is case-sensitive must use
     * exactly this spelling.
     */
    public final static String RETURNCODE_HTTP_EXCHANGER = "returncode";
    /**
     * "result" is the same key name that ResponseBean exposes as its result field elsewhere in
     * this program.
     */
    public final static String RESULT_HTTP_EXCHANGER = "result";
    public final static String MODEL_HTTP_EXCHANGER = "model";
    /**
     * Unlike the four keys above, this key carries a cookie value rather than part of the returned
     * body.
     */
    public final static String RESULT_HTTP_COOKIE = "cookie";

    // 推荐应用
    public static final String RECOMMENDED_APPLICATIONS_URL = APIHelper.SERVER_ADDRESS_APPS + SERVER_ADDRESS_PUBLIC_V40 + "/RemApps/apps_android.ashx";

    // 获得热搜关键字
    public final static String GET_SEARCH_HOT_KEYWORK = APIHelper.SERVER_ADDRESS_APP + SERVER_ADDRESS_PUBLIC_V48 + "/Car/SearchPerception.ashx";

    // 获得车源搜索结果列表数据
    public final static String GET_HOME_CAR_SEARCH = APIHelper.SERVER_ADDRESS_APPS + SERVER_ADDRESS_PUBLIC_V42 + "/cars/search.ashx";

    // 车源详细配置信息
    public final static String GET_CONFIGNUTION = APIHelper.SERVER_ADDRESS_APPS + SERVER_ADDRESS_PUBLIC_V42 + "/cars/GetCarConfigInfoBySpecId.ashx";

    // 商家关注车源查看
    public static final String GET_CONCERN_COUNT = APIHelper.SERVER_ADDRESS_APP +
            "/czg/v1/Push/GetConcernCount.ashx";
    // 添加关注
    public static final String GET_SETCONCERNCARS = APIHelper.SERVER_ADDRESS_APP +
            "/czg/v1/Push/SetConcernCars.ashx";
    // 获取关注列表
    public static final String GET_GETCONCERNLIST = APIHelper.SERVER_ADDRESS_APP +
            "/czg/v1/Push/GetConcernCars.ashx";
    // 更新关注车源
    public static final String POST_UPDATECARSLASTDATE = APIHelper.SERVER_ADDRESS_APP +
            "/czg/v1/push/updatecarsLastdate.ashx";
    // 取消关注
    public static final String POST_CANCEL_CONCERNCARS = APIHelper.SERVER_ADDRESS_APP +
            "/czg/v1/Push/DeleteConcernCars.ashx";
    // 获取热门品牌
    public final static String GET_HOTBRAND = "/phone/v37/OfferNews/GetHotBrand.ashx";
    /**
     * 系统通知
     */
    public final static String GET_SYSTEMNOTICE = "/czg/v14/Notice/GetSystemNotice.ashx";
    /**
     * 商家认证
     */
    public final static String DEALERIDENTIFY = "/czg/v1/dealer/DealerIdentify.ashx";
    // 获取发布车源信息
    public final static String GetPublishCarInfo = "/n/czy/V1/PublishTool/GetPublishCarInfo.ashx";

    /************************************************************* UDID服务器返回状态值定义 注册用户的状态码 ***********************************************************************************/

    /**
     * 用户注册时参数缺失
     */
    public final static int UDID_CITY_PUB_STATUS = 2049500;
    /**
     * 用户注册时参数deviceID缺失
     */
    public final static int UDID_DEVIDEID_PUB_STATUS = 2049501;
    /**
     * 用户注册时设备操作系统
     */
    public final static int UDID_DEVISYS_PUB_STATUS = 2049502;
    /**
     * 用户注册时设系统版本
     */
    public final static int UDID_SYSTEMVERSION_PUB_STATUS = 2049503;
    /**
     * 用户注册时软件名称为空
     */
    public final static int UDID_SOFTNAME_PUB_STATUS = 2049504;
    /**
     * 用户注册时device类型错误
     */
    public final static int UDID_REGITERROR_PUB_STATUS = 2049506;
    /**
     * 用户注册的car列表为空
     */
    public final static int UDID_CONCERNCAR_PUB_STATUS = 2049507;

    /**
     * 用户注册时超出车源关注上限
     */
    public final static int UDID_WITHOUTLIST_STATUS = 2049509;

    /**
     * 用户注册未注册关注车源
     */
    public final static int UDID_UNEXITUSER_PUB_STATUS = 2049510;
    /**
     * 用户注册推送时间为空
     */
    public final static int UDID_PUSHSETERROR_PUB_STATUS = 2049511;
    /**
     * 用户注册用户未选择接收推送时间
     */
    public final static int UDID_SELECTSET_PUB_STATUS = 2049512;

    /**
     * 用户注册给用户推送消息有异常
     */
    public final static int UDID_LOGOUTPUSHERROR_PUB_STATUS = 2049514;
    /**
     * 用户注册机器已经注册会员
     */
    public final static int UDID_AREADYCAR_PUB_STATUS = 2049515;
    /**
     * 用户注册机器暂无车源
     */
    public final static int UDID_WITHOWCAR_PUB_STATUS = 2049516;
    /**
     * 用户注册用户已经存在
     */
    public final static int UDID_EXITTENCAR_STATUS = 2049517;
    /**
     * 同步状态码，未知错误2049000
     */
    public final static int SERVER_ERROR_2049000 = 2049000;
    /**
     * 同步状态码，源库存错误2049001
     */
    public final static int SERVER_ERROR_2049001 = 2049001;
    /**
     * 同步状态码，图片服务器错误2049002
     */
    public final static int SERVER_ERROR_2049002 = 2049002;
    /**
     * 同步状态码，同步成功未开启livesource 2049010
     */
    public final static int SERVER_ERROR_2049010 = 2049010;
    /**
     * 同步状态码，同步成功未开启livesource 2049011
     */
    public final static int SERVER_ERROR_2049011 = 2049011;
    /**
     * 同步状态码，同步成功失败 2049012
     */
    public final static int SERVER_ERROR_2049012 = 2049012;
    /**
     * 同步状态码，帐号问题 2049013
     */
    public final static int SERVER_ERROR_2049013 = 2049013;
    /**
     * 同步状态码，ftp地址问题 2049014
     */
    public final static int SERVER_ERROR_2049014 = 2049014;
    /**
     * 同步状态码，与太平洋状态 2049015
     */
    public final static int SERVER_ERROR_2049015 = 2049015;

    /**
     * 同步状态码，非同步车辆 2010105
     */
    public final static int SERVER_ERROR_2010105 = 2010105;
    /**
     * 同步状态码，停止同步失败 2010202
     */
    public final static int SERVER_ERROR_2010202 = 2010202;
    /**
     * 没有联系方式 2049016
     */
    public final static int SERVER_ERROR_2049016 = 2049016;
    /**
     * 同步状态码，ftp地址问题 2049020
     */
    public final static int SERVER_ERROR_2049020 = 2049020;
    /**
     * 同步状态码，ftp地址问题 2049021
     */
    public final static int SERVER_ERROR_2049021 = 2049021;
    /**
     * 同步状态码，ftp地址问题 2049022
     */
    public final static int SERVER_ERROR_2049022 = 2049022;

    /**
     * 同步状态码，警告，与太平洋不同步 2049025
     */
    public final static int SERVER_ERROR_2049025 = 2049025;
    /**
     * 同步状态码，同步失败，只同步一次 2049041
     */
    public final static int SERVER_ERROR_2049041 = 2049041;
    /**
     * 同步状态码，图片验证码错误 2049057
     */
    public final static int SYNC_STATUS_PICTURE_CODE = 2049057;

    /**
     * 同步状态码，短信验证码错误,合并到图片验证码错误一块处理
     */
    public final static int SYNC_STATUS_SMS_CODE = 2049058;

    /**
     * 同步状态码 2049059
     */
    public final static int SYNC_STATUS_MONEY = 2049059;

    /**
     * 同步状态码，发送次数达到上限 2049060
     */
    public final static int SYNC_STATUS_SEND_NUMBER_CEILING = 2049060;

    /**
     * 同步状态码，同步成功未开启livesource 2049510
     */
    public final static int SERVER_ERROR_2049510 = 2049510;

    /**
     * 手机号码格式错误 2049021 手机号码数量限制 2049023 手机号码过多 2049022 手机号无所属地区 2049024 手机验证码错误 2049026
     **/
    public final static int UDID_PHONEFORMATERROR_STATUS = 2049021;
    /**
     * 2049023 appears only here, so a match on this value is unambiguous.
     */
    public final static int UDID_PHONECOUNTLIMT_STATUS = 2049023;
    /**
     * This value equals SERVER_ERROR_2049022, so comparing a received status against either
     * constant gives the same answer.
     */
    public final static int UDID_PHONEUPPERLIMIT_STATUS = 2049022;
    /**
     * 2049024 is used by no other constant in this class.
     */
    public final static int UDID_PHONVERUFYERROR_STATUS = 2049024;
    /**
     * 2049026 is used by no other constant in this class.
     */
    public final static int UDID_MESSAGEVERIFYERROR_STATUS = 2049026;

    /**
     * 用户注册时网络请求超时错误
     */
    public final static int UDID_TIMEOUTNET_STATUS = 2049999;

    /**
     * HAO 认证 头像
     */
    public final static String HAO_AUTH_ICON = "https://img.autoimg.cn/2scimg/m/website/20150807/jrz.png";

    /**
     * HAO 头像
     */
    public final static String HAO_ICON = "https://img.autoimg.cn/2scapp/common/jjhcicon.png";

    /**
     * 准入地址
     */
    public final static String TAOCHEGETTOKEN = "http://dealer.taoche.com/CarSourceManage/SellCar";

    /**
     * 商家同步验证码
     */
    public final static String TAOCHEGETCODE = "http://dealer.easypass.cn/LoginCheckCode.ashx";

    /**
     * 商家录入车辆详细信息
     */
    public final static String TAOCHEGETCONFIG = "http://dealer.taoche.com/SellCar/GetCarTypeConfig";

    /**
     * 商家录入户的经济人信息
     */
    public final static String TAOCHEGETSALERID = "http://dealer.taoche.com/DealerLinkMan/GetDealerLinkMans";


    /**
     * 添加销售顾问
     */
    public static final String POST_SALE_ADD = "/czg/v1/dealerseller/selleradd.ashx";

    /**
     * 修改销售顾问
     */
    public static final String POST_SALE_MODIFY = "/czg/v1/dealerseller/sellermod.ashx";

    /**
     * 上传图片
     */
    public static final String POST_UPLOADSELLERIMG = "/czg/v1/DealerSeller/UploadSellerImg.ashx";


    /************************************************************* 内嵌webUrl *************************************************************************/

    public static final String SellCar_Assistants = "/Pages/czg/sync.html?dealer=";

    /**
     * This is a fixed page path with no query. SellCar_Assistants above ends in "dealer=", so the
     * dealer value must be appended directly after it, e.g. base + SellCar_Assistants + dealerId.
     */
    public static final String PHOTO_Assistants = "/pages/czg/addphotorule.html";

    /**
     * A host-less page path with no query, like PHOTO_Assistants; a base address is prepended by
     * the caller.
     */
    public final static String SALECLUE = "/pages/czg/leads.html";

    /**
     * Already absolute and already carries a query. Any further parameters must be joined with
     * "&", not "?", and no base address should be added.
     */
    public static final String DealerPublishAd = "http://v.51auto.com/control/DealerPublishAd?opt=new";

    /**
     * The version segment here is /czg/v160, unlike the /czg/v1 paths above. Each endpoint keeps
     * its own version, so changing one does not move the others.
     */
    public static final String CLUE_COUNT = "/czg/v160/clue/GetClueCount.ashx";

    //    新线索列表
    public static final String CLUE_NEW_LIST = "/czg/v160/clue/NewClueList.ashx";

    /**
     * This uses /czg/v146 while the two clue paths above use /czg/v160. The versions are kept per
     * endpoint, so do not align them.
     */
    public static final String CLUE_CUSTOMER_SAVE = "/czg/v146/clue/SaveTraceRecord.ashx";

    /**
     * Host-less, under the same /czg/v1/statistics segment as GET_FLOW.
     */
    public static final String CALLSTATISTICS = "/czg/v1/statistics/callstatistics.ashx";
}
