/*
 * Collects the event identifiers handed to the UMeng analytics agent, each a string constant whose
 * value is what gets reported. The first block holds final constants whose values repeat their
 * field names. The later blocks hold mostly non-final static fields, and some of their values
 * differ in case from the field name. The only one used in the code here is
 * dev_assetsmanager_getconfig, which Constant.getAssetsManager sends with a status map.
 */
package com.melrilio.ucdealer.constants;

/**
 * The class has no behavior. Editing a value changes the identifier reported for that event, while
 * renaming a field only changes the code that refers to it.
 */
public class UmengConstants {


    //////////////////////////新框架统计（需要重构旧的统计）///////////////////////////
    /**
     * 事件
     */
    public static final String c_app_czy_nav_homepage = "c_app_czy_nav_homepage"; //首页点击量

    public static final String c_app_czy_nav_buycar = "c_app_czy_nav_buycar"; //买车点击量

    public static final String c_app_czy_nav_salecar = "c_app_czy_nav_salecar"; //卖车点击量

    public static final String c_app_czy_nav_tool = "c_app_czy_nav_tool";  //工具点击量

    public static final String c_app_czy_nav_shop = "c_app_czy_nav_shop"; //商城点击量

    public static final String c_app_auth_cardetail_paydeposit = "c_app_auth_cardetail_paydeposit"; //认证车源详情支付定金点击量


    /**
     * 页面访问量
     */
    public static final String pv_screening = "pv_screening"; //买车筛选界面访问量

    public static final String pv_search = "pv_search";   //最顶层搜索界面页面访问量


    /**
     * 打电话时间
     */
    public static final String event_phone_time = "event_phone_time"; //打电话时长


    /**
     * 订阅
     */
    public static final String c_wish_subscribe = "c_wish_subscribe"; //最后一页订阅点击量

    public static final String c_wish_skip = "c_wish_skip";  //最后一页跳过点击量

    public static final String c_wish_area = "c_wish_area";  //点击上方区域键点击量


    /**
     * 筛选项点击量
     */
    public static final String c_screening_level = "c_screening_level"; //级别

    public static final String c_screening_Mileage = "c_screening_Mileage"; //里程

    public static final String c_screening_brand = "c_screening_brand"; //品牌车系

    public static final String c_screening_country = "c_screening_country"; //国别

    public static final String c_screening_price = "c_screening_price"; //售价

    public static final String c_screening_age = "c_screening_age"; //车龄

    public static final String c_screening_colour = "c_screening_colour"; //车身颜色

    public static final String c_screening_Fuel = "c_screening_Fuel"; //燃油

    public static final String c_screening_Transmission = "c_screening_Transmission"; //变速箱

    public static final String c_screening_seat = "c_screening_seat"; //座位数


    public static final String c_screening_displacement = "c_screening_displacement"; //排量

    public static final String c_screening_attribute = "c_screening_attribute"; //车辆属性

    public static final String c_screening_structure = "c_screening_structure";  //车身结构

    public static final String c_screening_source = "c_screening_source";  //车源

    public static final String c_screening_security = "c_screening_security";  //安全配置

    public static final String c_screening_configure = "c_screening_configure";  //车身配置


    /**
     * 订阅
     */
    public static final String c_screening_subscribe = "c_screening_subscribe"; //订阅点击量

    /**
     * Paired with c_screening_subscribe so that subscribe and unsubscribe clicks are counted
     * separately.
     */
    public static final String c_screening_unsubscribe = "c_screening_unsubscribe"; //取消订阅点击量

    /**
     * 查看车源后，点击排除
     */
    public static final String c_screening_eliminate = "c_screening_eliminate"; //点击排除后的车源量

    /**
     * 车源中点击相似车源点击量
     */
    public static final String c_search_similar_click = "c_search_similar_click";  //车源中点击相似车源点击量


    /**
     * 车源详情点击量
     */
    public static final String c_detail_click = "c_detail_click"; //车源详情点击量


    /**
     * 品牌类型点击量
     */

    public static final String c_filter_brand_type_click = "c_filter_brand_type_click";  //品牌类型点击量


    /**
     * 交易资金流水
     * <p/>
     * c_productsconsume        商品消费
     * c_walletschedule         钱包提现
     * c_allsubscription        全部订阅
     */

    public static final String c_productsconsume = "c_productsconsume";  //商品消费

    public static final String c_walletschedule = "c_walletschedule";  //钱包提现

    public static final String c_allsubscription = "c_allsubscription";  //全部订阅


    //////////////////////////旧的统计///////////////////////////

    public static String c_3_1_buinesssourcedetailfavorites = "c_3_1_buinesssourcedetailfavorites"; //商户车源详情点击收藏量

    public static String c_3_1_buinesssourcedetailnofavorites = "c_3_1_buinesssourcedetailnofavorites"; //商户车源详情点击取消收藏量

    public static String c_3_1_buinesscall = "c_3_1_buinesscall"; //商户信息页拨打电话点击量

    public static String c_3_1_buinessnavigation = "c_3_1_buinessnavigation"; //商户信息页导航点击量

    public static String pv_3_1_buinesssourcemanage = "pv_3_1_buinesssourcemanage"; //商户车源管理页面访问量

    public static String pv_3_1_buycarpersonsourcedetail = "pv_3_1_buycarpersonsourcedetail"; //个人车源详情页面访问量

    public static String c_3_1_personsourcedetailfavorites = "c_3_1_personsourcedetailfavorites"; //个人车源详情点击收藏量

    public static String c_3_1_personsourcedetailnofavorites = "c_3_1_personsourcedetailnofavorites"; //个人车源详情点击取消收藏量

    public static String c_3_2_hot_apps = "c_3_2_hot_apps"; //3.2 查看精品车源按钮点击量

    public static String pv_3_1_personInformationselect = "pv_3_1_personInformationselect"; //3.1我收藏的车源页面访问量

    public static String c_3_5_attentioncar = "c_3_5_attentioncar"; //3.5 关注的车源点击量

    public static String c_3_6_salesadded_submit = "c_3_6_salesadded_submit";//3.6 销售添加提交

    public static String pv_3_6_salesadded = "pv_3_6_salesadded";//3.6 销售添加页访问

    public static String c_3_6_businessregistration_submit =
            "c_3_6_businessregistration_submit";//3.6 经销商注册提交

    public static String pv_3_6_businessregistration = "pv_3_6_businessregistration";//3.6 经销商注册页访问

    public static String pv_3_6_businessregistrationsuccess = "pv_3_6_businessregistrationsuccess";//3.6 经销商注册成功


    /**
     * 4.0
     */

    public static String c_4_0_my_nouser_subscribe = "c_4_0_my_nouser_subscribe";// 未登入用户订阅点击量

    //////////////////旧的统计
    public static String DialDuration = "dialDuration";//拨号时长

    public static String CityCheck = "cityCheck";//城市选择页

    public static String LoginAction = "loginAction";//登录页面访问量

    public static String loginErr = "loginErr";//登录失败量

    public static String RegAction = "regAction";//注册页面访问量

    public static String regErr = "regErr";//注册失败量

    public static String RegQuit = "regQuit";//注册页编辑，返回页面并未填完信息的量


    public static String SearchView = "searchView";//搜索页浏览量

    public static String CarDetailPhotoSlide = "carDetailPhotoSlide";//在车源详情页,左右滑动触发相册的量

    public static String MineCollect = "mineCollect";//'我的'页面点击收藏的量

    public static String MineNoticeView = "mineNoticeView";//消息中心浏览量

    public static String MineNoticeClick = "mineNoticeClick";//消息中心点击入口量

    public static String MineSettingView = "mineSettingView";//进入设置页面

    public static String MineSettingBack = "mineSettingBack";//进入设置页面以后，未做任何操作便离开的量

    public static String MineSettingClick = "mineSettingClick";//'设置'页面点击量

    public static String MinePasswordDone = "minePasswordDone";
    /**
     * Final, unlike its neighbours; Constant.getAssetsManager sends it with a "status" of "1" or
     * "0" each time the config fetch reports its result.
     */
    public static final String dev_assetsmanager_getconfig = "dev_assetsmanager_getconfig"; //配置文件更新状态

    // old sale-car, share and tool screens
    public static String AddCarDoneGuide = "addCarDoneGuide";
    public static String AddCarDoneView = "addCarDoneView";
    public static String MineCarExtendView = "mineCarExtendView";
    public static String MineCarStatusView = "mineCarStatusView";
    public static String MineShareBack = "mineShareBack";
    public static String MineShareView = "mineShareView";
    public static String c_3_1_buinesssuccessfulclose = "c_3_1_buinesssuccessfulclose";
    public static String c_3_1_personsuccessfulclose = "c_3_1_personsuccessfulclose";
    public static String c_3_1_startevaluation = "c_3_1_startevaluation";
    public static String c_3_5_salesleads = "c_3_5_salesleads";
    public static String c_3_6_Selectcar_add_confirm = "c_3_6_Selectcar_add_confirm";
    public static String c_3_9_2_tool_evaluation = "c_3_9_2_tool_evaluation";
    public static String c_4_1_buiness_share_carshare_batch = "c_4_1_buiness_share_carshare_batch";
    public static String c_4_1_buiness_share_carshare_share = "c_4_1_buiness_share_carshare_share";
    public static String c_4_1_buiness_share_carshare_unbatch = "c_4_1_buiness_share_carshare_unbatch";
    public static String c_4_1_tool_displacement = "c_4_1_tool_displacement";
    public static String c_4_1_tool_displacement_area = "c_4_1_tool_displacement_area";
    public static String c_4_1_tool_displacement_area_query = "c_4_1_tool_displacement_area_query";
    public static String c_4_1_tool_displacement_rightarea_share = "c_4_1_tool_displacement_rightarea_share";
    public static String pv_3_1_buinesswithoutsource = "pv_3_1_buinesswithoutsource";
    public static String pv_3_1_businesssellingcar = "pv_3_1_businesssellingcar";
    public static String pv_3_1_evaluation = "pv_3_1_evaluation";
    public static String pv_3_1_evaluationend = "pv_3_1_evaluationend";
    public static String pv_3_1_personwithoutsource = "pv_3_1_personwithoutsource";
    public static String pv_3_6_Selectcar_add = "pv_3_6_Selectcar_add";
    public static String pv_4_1_buiness_share_history = "pv_4_1_buiness_share_history";
    public static String pv_4_1_tool_displacement_area = "pv_4_1_tool_displacement_area";
    public static String pv_4_1_tool_displacementright_errorarea = "pv_4_1_tool_displacementright_errorarea";
    /**
     * The unfinished and finished complaint tabs each have a click identifier and a view
     * identifier, so tab switches and page views are counted separately.
     */
    public static String c_3_9_2_buiness_bond_detailed = "c_3_9_2_buiness_bond_detailed";//保证金页面点击明细
    public static String c_3_9_2_buiness_bond_complaint = "c_3_9_2_buiness_bond_complaint";//保证金页面点击投诉记录
    public static String c_3_9_2_buiness_bond_complaint_unfinished_click = "c_3_9_2_buiness_bond_complaint_unfinished_click";//未完成投诉点击量
    public static String c_3_9_2_buiness_bond_complaint_finished_click = "c_3_9_2_buiness_bond_complaint_finished_click";//已完成投诉点击量
    public static String pv_3_9_2_buiness_bond_complaint_unfinished = "pv_3_9_2_buiness_bond_complaint_unfinished";//未完成投诉浏览量
    public static String pv_3_9_2_buiness_bond_complaint_finished = "pv_3_9_2_buiness_bond_complaint_finished";//已完成投诉浏览量
    /**
     * Push-setting events share the MineNotice prefix with the message-center events above but are
     * separate identifiers.
     */
    public static String MineNoticeBack = "mineNoticeBack";//进入推送设置以后，未做任何操作便离开的量
    public static String MineNoticeTime = "mineNoticeTime";//推送设置修改接收时间
    public static String MineNoticeSwitch = "mineNoticeSwitch";//推送设置总开关
    public static String MineNoticeSwitchSub = "mineNoticeSwitchSub";//推送设置分项开关
}
