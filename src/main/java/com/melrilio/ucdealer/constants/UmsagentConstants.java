/*
 * Holds page-view identifiers, which end in _pv, and parameter keys, which end in # and a number,
 * for statistics code; nothing in this class sends them. All fields are public static and not
 * final, so they can be reassigned at runtime.
 */
package com.melrilio.ucdealer.constants;

/**
 * Values mostly repeat their field names; attentioncaradd_pv is the exception and reports
 * person_attentioncaradd_pv. In each # key, from objectid_1 to userid_4, the number in the field
 * name matches the number after the #.
 */
public class UmsagentConstants {


    //车辆列表界面
    public static String carlist_pv = "carlist_pv";

    //个人车源详情界面
    public static String usercardetail_pv = "usercardetail_pv";

    //商家车源详情界面
    public static String dealercardetail_pv = "dealercardetail_pv";

    //商家车源管理界面
    public static String dealercarmanage_pv = "dealercarmanage_pv";

    //个人关注的车源界面
    public static String attentioncaradd_pv = "person_attentioncaradd_pv";

    //登陆页面
    public static String dealerlogin_pv = "dealerlogin_pv";

    //注册页面
    public static String businessregistration_pv = "businessregistration_pv";

    //注册成功界面
    public static String businessregistrationsuccess_pv = "businessregistrationsuccess_pv";

    //车源编号对应key
    public static String objectid_1 = "objectid#1";

    //经销商编号对应key
    public static String dealerid_5 = "dealerid#5";

    //车系编号
    public static String seriesid_2 = "seriesid#2";

    //车型编号 特征：改版、易手事件
    public static String specid_3 = "specid#3";

    //个人用户编号
    public static String userid_4 = "userid#4";


    // old sale-car, share and tool screens
    public static String buiness_share_carshare_pv = "buiness_share_carshare_pv";
    public static String dealercarnotfinishlist_pv = "dealercarnotfinishlist_pv";
    public static String dealersellcar_pv = "dealersellcar_pv";
    public static String evaluation_pv = "evaluation_pv";
    public static String evaluationresult_pv = "evaluationresult_pv";
    public static String tool_displacement_area_pv = "tool_displacement_area_pv";
    public static String tool_displacementright_errorarea_pv = "tool_displacementright_errorarea_pv";
    public static String tool_displacementright_rightarea_pv = "tool_displacementright_rightarea_pv";
    public static String tool_evaluation_pv = "tool_evaluation_pv";
    public static String usercarnotfinishlist_pv = "usercarnotfinishlist_pv";
    /**
     * The deposit pages have view identifiers here alongside the click identifiers in
     * UmengConstants.
     */
    public static String buiness_bond_pv = "buiness_bond_pv";//保证金页面
    public static String buiness_bond_detailed_pv = "buiness_bond_detailed_pv";//保证金明细页面
    public static String buiness_bond_complaint_unfinished_pv = "buiness_bond_complaint_unfinished_pv";//未完成投诉页面
}
