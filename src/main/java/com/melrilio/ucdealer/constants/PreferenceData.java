/*
 * Gathers the string keys, and the store name, used to read and write saved preferences, so every
 * caller shares one spelling. Only the strings matter at run time: the value and type kept under
 * each key are decided where the key is used. These are compile-time constants, which Java copies
 * into the classes that use them. Changing a string therefore takes effect in a caller only when
 * that caller is recompiled, and data saved under the old string is no longer found.
 */
package com.melrilio.ucdealer.constants;

public class PreferenceData {
	public static final String app_opened_first = "app_opened_first";
	public static final String isClickWallet = "isClickWallet";
	public static final String PREFER_NAME = "usedcar_pre";
	public static final String pre_logo = "logo";
	public static final String firstlunch = "firstlunch";
	public static final String pre_userkey = "userkey";
	public static final String pre_pid = "pid";
	public static final String pre_cid = "cid";
	/**
	 * Keys are case-sensitive, so this upper-case string names a different entry from any
	 * lower-case spelling of it.
	 */
	public static final String pre_salecarisshowpic = "SALECARISSHOWPIC";
	public static final String pre_isfirstusepk = "ISFIRSTUSEPK";
	public static final String pre_version = "3.1";
	public static final String pre_password = "password";
	public static final String pre_userId = "userId";
	public static final String pre_type = "type";
	public static final String pre_isclue = "isclue";
	public static final String pre_lastdate = "lastdate";
	public static final String pre_lastbrowse = "LASTBROWSE";
	public static final String pre_contactnum = "contactnum";
	public static final String pre_bdpmstatue = "bdpmstatue";
	public static final String pre_buyflag = "buyflag";
	public static final String pre_hasUpdate = "hasUpdate";
	public static final String pre_validcode = "validcode";
	public static final String pre_cardetailid = "CARDETAILID";
	public static final String pre_username = "username";
	/**
	 * A separate key from username; the two entries are stored and read independently.
	 */
	public static final String pre_username1 = "username1";
	public static final String pre_mobile = "mobile";
	public static final String pre_dealerid = "dealerid";
	public static final String pre_carChecking = "carChecking";
	public static final String pre_carNotPassed = "carNotPassed";
	public static final String pre_carInvalid = "carInvalid";
	public static final String pre_carSaled = "carSaled";
	public static final String pre_carSaleing = "carSaleing";
	public static final String pre_orderBy = "orderby";
	public static final String pre_updateTime = "updateTime";
	public static final String pre_cityId = "cityId";
	public static final String pre_cityhotId = "hotCityId";
	public static final String pre_provinceId = "provinceId";
	public static final String pre_user = "user";
	public static final String pre_config = "config";
	public static final String push_opened_mesage = "push_opened_message";
	public static final String pre_clubUserShow = "clubUserShow";
	public static final String pre_deviceid = "DEVICEID";
	/**
	 * Start and end times are kept as four keys, with hour and minute apart, so reading a time
	 * needs both of its entries.
	 */
	public static final String push_start_hour = "pushStarthour";
	public static final String push_end_hour = "pushEndhour";
	public static final String push_start_min = "pushStartmin";
	public static final String push_end_min = "pushEndmin";
	public static final String is_push_open = "isPushOpen";
	public static final String is_get_im_server = "get_im_server";
	public static final String is_push_open_article = "isPushOpen_article";
	/**
	 * Each numbered key is its own entry, and the digit is part of the stored string.
	 */
	public static final String is_push_2 = "isPush2";
	public static final String is_push_4 = "isPush4";
	public static final String is_push_5 = "isPush5";
	public static final String is_push_6 = "isPush6";
	public static final String is_push_7 = "isPush7";
	public static final String is_push_8 = "isPush8";
	public static final String is_push_9 = "isPush9";
	public static final String pre_pcpopclub = "pcpopclub";
	/**
	 * The stored string differs from the constant's name. Only the string reaches the store, so
	 * renaming the constant is harmless but editing the string is not.
	 */
	public static final String syn_concern_state = "synConcernFail";
	public static final String syn_car_state="synCarFail";
	public static final String syn_collect_state="synCollect";
	public static final String pre_isBailCar="isBailCar";
	/**
	 * The digits are part of the key, so changing them points lookups at a new entry and values
	 * saved under the old one read as absent.
	 */
	public static final String pre_firstInitCarDetail="firstInitScreen43";
	public static final String pre_saleInfo="saleinfo";
	public static final String pre_userIdPre="userIdPre";
	public static final String pre_showActvities="showActvities";
	public static final String pre_isneed_data="isNeedData";
	public static final String pre_apptool="apptool";
	public static final String pre_apptool_network_status="apptool_network_status";
	public static final String pre_publishtoolcookie="publishtoolcookie";
	public static final String pre_version_for_regpush="versionregpush";//注册推送的版本号
	public static final String pre_version_for_car_db="versioncardb";//车源数据库升级的版本号
	public static final String IS_IM_BUSINESS_CHECK_SHOW="isIMBusinessCheckShow";

	public static final String is_feedback_receivedevreply = "is_feedback_receivedevreply";
	/**
	 * A separate entry from the key above, so each must be written and cleared on its own.
	 */
	public static final String int_feedback_receivedevreply_count = "int_feedback_receivedevreply_count";


	//是否已经初始化完数据
	public static final String pre_firstInit="firstInit48";



}
