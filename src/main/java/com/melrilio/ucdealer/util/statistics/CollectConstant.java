/*
 * Holds the string event ids for statistics collection, grouped under comments by app screen. Each
 * constant's value is the same text as its name, so the identifier read in code is exactly the id
 * that gets reported.
 */
package com.melrilio.ucdealer.util.statistics;

/**
 * Fields of an interface are implicitly public static final, and these String literals are
 * compile-time constants. The compiler copies them into every class that reads them, so a changed
 * value only takes effect in classes that are rebuilt.
 */
public interface CollectConstant {
    //通用新规则
    String l_app_2sc_location = "l_app_2sc_location";

    // 个人中心
    String c_app_czy_longin = "c_app_czy_longin";//登录
    String c_app_czy_longincancel = "c_app_czy_longincancel";//取消
    String c_app_czy_longinregister = "c_app_czy_longinregister";//注册
    String c_app_czy_logout = "c_app_czy_logout";//退出
    String c_app_czy_resetpassword = "c_app_czy_resetpassword";//重置密码
    String c_app_czy_pushnotification = "c_app_czy_pushnotification";//推送通知
    String c_app_czy_registersubmit = "c_app_czy_registersubmit";//注册提交
    /**
     * This constant and the next have no label. Like the others, their values copy their names.
     */
    String c_app_czy_submitcertificate = "c_app_czy_submitcertificate";
    String c_app_czy_uploadcertificate = "c_app_czy_uploadcertificate";

    // 店铺管理
    String c_app_czy_shop = "c_app_czy_shop";
    String c_app_czy_shopmanage = "c_app_czy_shopmanage";
    String c_app_czy_shopnonlocalrec = "c_app_czy_shopnonlocalrec";//外地车(非本地)
    String c_app_czy_shoprecommend = "c_app_czy_shoprecommend";
    String c_app_czy_shopfeedback = "c_app_czy_shopfeedback";
    String c_app_czy_shop_loan = "c_app_czy_shop_loan";
    String c_app_czy_shopcontactphone = "c_app_czy_shopcontactphone";
    String c_app_czy_shopdata = "c_app_czy_shopdata";
    String c_app_czy_shopmsg = "c_app_czy_shopmsg";
    String c_app_czy_shopreview = "c_app_czy_shopreview";
    String c_app_czy_shopscores = "c_app_czy_shopscores";
    String c_app_czy_shopset = "c_app_czy_shopset";
    String c_app_czy_shopstaff = "c_app_czy_shopstaff";
    String c_app_czy_shoptools_appsharebutton = "c_app_czy_shoptools_appsharebutton";
    String c_app_czy_shoptools_appsharentrance = "c_app_czy_shoptools_appsharentrance";
    String c_app_czy_shoptransport = "c_app_czy_shoptransport";
    String c_app_czy_shopuserinfo = "c_app_czy_shopuserinfo";
    String c_app_czy_shopwallet = "c_app_czy_shopwallet";

    // 车源同步
    String c_app_czy_track = "c_app_czy_track";//跟进记录
    /**
     * No label is given here. The value differs from the constant above only by the save suffix,
     * so the two are counted separately.
     */
    String c_app_czy_tracksave = "c_app_czy_tracksave";
    String c_app_czy_collectcar = "c_app_czy_collectcar";//收藏车源
    String c_app_czy_sale = "c_app_czy_sale";//在售车源
    String c_app_czy_inventory = "c_app_czy_inventory";//下架车源
    String c_app_czy_inventory_share = "c_app_czy_inventory_share";//下架车源分享
    String c_app_czy_inventory_share_wechatfriends = "c_app_czy_inventory_share_wechatfriends";//下架车源分享到朋友圈
    String c_app_czy_inventory_share_wechatphoto = "c_app_czy_inventory_share_wechatphoto";//下架车源分享到微信好友
    String c_app_czy_inventory_share_wechatlink = "c_app_czy_inventory_share_wechatlink";//下架车源分享到微信朋友链接

    // 触点管理
    String c_app_czy_index = "c_app_czy_index";//触点中心
    String c_app_czy_recommend = "c_app_czy_recommend";//引导客户成员注册
    String c_app_czy_recommendcancel = "c_app_czy_recommendcancel";//引导客户成员注册取消按钮
    String c_app_czy_recommendphone = "c_app_czy_recommendphone";//引导客户成员注册电话按钮
    String c_app_czy_recommendsub = "c_app_czy_recommendsub";//引导客户成员注册确定提交按钮

    // 我要报价
    String c_app_2sc_buycar_quickbrand_hot = "c_app_2sc_buycar_quickbrand_hot"; //我要报价热点
    String pv_app_2sc_buycar_list_map_screening = "pv_app_2sc_buycar_list_map_screening"; //找车页筛选
    // 我要报价筛选
    String pv_app_2sc_buycar_creening = "pv_app_2sc_buycar_creening"; //我要报价
    String pv_app_2sc_buycar_search = "pv_app_2sc_buycar_search"; //我要报价搜索结果页
    String pv_app_2sc_buycar_search_lenovo = "pv_app_2sc_buycar_search_lenovo"; //我要报价搜索词联想出现次数
    String c_app_2sc_buycar_creening_subscribe = "c_app_2sc_buycar_creening_subscribe"; //我要报价订阅点击
    String c_app_2sc_buycar_creening_unsubscribe = "c_app_2sc_buycar_creening_unsubscribe"; //我要报价取消订阅点击
    String c_app_2sc_buycar_creening_viewcar = "c_app_2sc_buycar_creening_viewcar"; //我要报价查看车辆点击
    String c_app_2sc_buycar_creening_reset = "c_app_2sc_buycar_creening_reset";//我要报价重置点击
    // 新增
    String pv_app_2sc_lbuycar_list_pirce = "pv_app_2sc_lbuycar_list_pirce";//我要报价价格条件选择
    String pv_app_2sc_lbuycar_list_mileage = "pv_app_2sc_lbuycar_list_mileage";//我要报价里程条件选择
    String pv_app_2sc_lbuycar_list_brand = "pv_app_2sc_lbuycar_list_brand";//我要报价品牌条件选择

    // 热门应用
    String c_app_2sc_hot_apps = "c_app_2sc_hot_apps";//热门应用点击是哪个
    // 排行
    String pv_app_2sc_ranking = "pv_app_2sc_ranking";//排行条  出现次数

    // 工具按钮
    String c_app_czy_shopbaoyangQuery = "c_app_czy_shopbaoyangQuery";//保养查询
    String c_app_czy_shopxianqianQuery = "c_app_czy_shopxianqianQuery";
    String c_app_czy_shopValuationQuery = "c_app_czy_shopValuationQuery";//估价

    // 风向标
    String c_app_czy_windvane = "c_app_czy_windvane";//风向标
    String c_app_czy_windvane_reportlist = "c_app_czy_windvane_reportlist";//风向标报告列表

    // 抢先看
    String c_app_czy_qiangxiankai = "c_app_czy_qiangxiankai";//抢先看
    String c_app_czy_publicar_over = "c_app_czy_publicar_over";//抢先看-发布完成
    String c_app_czy_publicar_publicagain = "c_app_czy_publicar_publicagain";//抢先看-再发一辆
    /**
     * The mixed-case QRcode part of the value is significant for the same reason: matching is by
     * exact string.
     */
    String c_app_czy_qxk_creatQRcode = "c_app_czy_qxk_creatQRcode";//抢先看-生成二维码
    String c_app_czy_qxk_share = "c_app_czy_qxk_share";//抢先看-分享
    String c_app_czy_qxk_share_wechatfriends = "c_app_czy_qxk_share_wechatfriends";//抢先看-分享给微信好友
    String c_app_czy_qxk_share_moments = "c_app_czy_qxk_share_moments";//抢先看-分享到朋友圈
    String c_app_czy_qxk_share_savepic = "c_app_czy_qxk_share_savepic";//抢先看-保存图片

    // 发布车源（触点二）
    String c_app_czy_index_scan = "c_app_czy_index_scan";//扫描行驶证
    String c_app_czy_index_scan_confirm = "c_app_czy_index_scan_confirm";//确认扫描行驶证
    String c_app_czy_index_scan_fail_close = "c_app_czy_index_scan_fail_close";//取消扫描行驶证
    String c_app_czy_index_scan_again = "c_app_czy_index_scan_again";//重新扫描行驶证
    String c_app_czy_publicar_takephoto = "c_app_czy_publicar_takephoto";//发布车-摄像头拍照
    String c_app_czy_publicar_fromalbum = "c_app_czy_publicar_fromalbum";//发布车-从相册选择

    /**
     * The success and failure uploads are separate ids rather than one id with a result attribute.
     * Each outcome is reported as its own event.
     */
    String c_app_czy_publicar_imguploadsuccess = "c_app_czy_publicar_imguploadsuccess";//发布车-图片上传成功
    String c_app_czy_publicar_imguploadfailure = "c_app_czy_publicar_imguploadfailure";//发布车-图片上传失败
    String c_app_czy_publicar_submit = "c_app_czy_publicar_submit";//发布车-一键发布
    String c_app_czy_publicar_imgupload = "c_app_czy_publicar_imgupload";//发布车-引导图片上传

    String c_app_czy_publicar_button = "c_app_czy_publicar_button";//抢先看-一键发布

    // 记录页手机号采集
    String c_app_czy_trackphone = "c_app_czy_trackphone";//记录页手机号
    // 客户信息
    String c_app_czy_cluealertphone = "c_app_czy_cluealertphone";//线索提醒电话
    String c_app_czy_cluealertcancel = "c_app_czy_cluealertcancel";//取消提醒
    // 报价信息
    String c_app_czy_offercustomers = "c_app_czy_offercustomers";//已报价客户
    String c_app_czy_offertrackdetail = "c_app_czy_offertrackdetail";//已报价客户详情
    String c_app_czy_offermessage = "c_app_czy_offermessage";//消息
    String c_app_czy_offercusphone = "c_app_czy_offercusphone";//已报价客户手机号
    String c_app_czy_offercusfiter = "c_app_czy_offercusfiter";//已报价客户筛选
    // 发布车源
    String c_app_czy_publicar_bindaccount = "c_app_czy_publicar_bindaccount";//绑定账号按钮
    String c_app_czy_publicar_viewcar = "c_app_czy_publicar_viewcar";//发布车辆-到车市查看按钮
    String c_app_czy_publicar_syncar = "c_app_czy_publicar_syncar";//发布车源页-同步车源按钮

    /**
     * This one stands on its own between the publish group and the new-lead group, with no group
     * heading of its own.
     */
    String c_app_czy_shophelp = "c_app_czy_shophelp";//帮助说明

    // 新线索
    String c_app_czy_remind_newclue = "c_app_czy_remind_newclue";
    String c_app_czy_newclue_phoneanswered = "c_app_czy_newclue_phoneanswered";//电话已联系按钮
    String c_app_czy_newclue_askprice = "c_app_czy_newclue_askprice";//帮他询价按钮
    String c_app_czy_newclue_missedcalls = "c_app_czy_newclue_missedcalls";//未接电话

    // 二手车
    String pv_app_2sc_attentioncaradd = "pv_app_2sc_attentioncaradd"; //关注车辆上架
    String pv_app_2sc_personInformationselect = "pv_app_2sc_personInformationselect";

    // 启动图
    String c_app_czy_launchpic = "c_app_czy_launchpic";
    // 竞品应用
    String o_app_czy_rivalappname = "o_app_czy_rivalappname"; //使用竞争应用版本
    // 新发布车源
    String o_app_czy_publicar_imgorder = "o_app_czy_publicar_imgorder";//图片排序

    // 事件（升级）
    String c_app_czy_shopshare = "c_app_czy_shopshare";//帮他分享好车
}
