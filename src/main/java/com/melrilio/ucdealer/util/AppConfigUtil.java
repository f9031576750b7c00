/*
 * Reads and writes single app settings as key/value pairs through
 * SharedPreferencesManage.getConfigSP(), one save/get pair per setting, with the default for an
 * unset key fixed in each getter. Object settings such as the city beans and the statistics map
 * are stored as JSON strings and parsed on read. It also compares a saved launch day with today
 * and sets the analytics log flag from the channel id. Every method is static and keeps no state
 * of its own beyond the key constants.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.network.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUtil {
	/** 设备id */
	private static final String KEY_DEVICE_ID = "DEVICEID";
	/**
	 * These strings are the stored key names; changing one leaves values saved under the old name
	 * unreachable.
	 */
	public static final String KEY_HAS_UPDATE = "hasUpdate";//是否有更新
	public static final String APPS_STATISTICAL = "appsStatistical";//启动统计
	public static final String KEY_UDID = "udid";
	public static final String KEY_VALID_CODE = "validcode";
	public static final String KEY_IS_CLICK_YCGJ = "icClickYCGJ";
	private static final String KEY_HOST_STATUS="key_host_statis";
	/**选中的城市*/
	public static final String KEY_SELECT_CITY = "selectCity";
	public static final String KEY_CAR_DB_VERSION = "versioncardb";//车型数据库版本号
	public static final String KEY_SALE_CAR_IS_SHOWPIC = "SALECARISSHOWPIC";//是否显示大图，默认为true，大图显示

	public static final String KEY_SEARCH_HISTORY_SET="searchhistoryset";
	private static final String KEY_PUSH_RECORD = "push_record";
	public static final String PRE_FILTER_HOT_BRAND="filter_hot_brand";


	public static final String KEY_FIRST_LUNCH = "firstlunch";//是否首次启动

	/**
	 * 保存设备id
	 */
	public static void saveDeviceId(int deviceId) {
		SharedPreferencesManage.getConfigSP().saveInt(KEY_DEVICE_ID, deviceId);
	}

	/**
	 * 获取设备id
	 */
	public static int getDeviceId() {
		// Returns 0 when no id has been saved.
		int deviceId = SharedPreferencesManage.getConfigSP().getInt(
				KEY_DEVICE_ID, 0);
		return deviceId;
	}

	public static JSONObject getAppsStatistical() {
		String appsStatistical = SharedPreferencesManage.getConfigSP().getString(
				APPS_STATISTICAL, "");
		JSONObject appsStatisticalObj = null;
		try {
			// Nothing saved yields the default "", which JSONObject rejects with JSONException, so
			// null is returned both for no data and for malformed JSON.
			appsStatisticalObj = new JSONObject(appsStatistical);
		} catch (JSONException e) {
		}
		return appsStatisticalObj;
	}
	
	public static void setAppsStatistical(JSONObject appsStatisticalObj) {
		// A null argument is ignored and the previous value stays, so null cannot be used to clear
		// it.
		if(appsStatisticalObj!=null){
			SharedPreferencesManage.getConfigSP().saveString(
					APPS_STATISTICAL, appsStatisticalObj.toString());
		}
	}


	//存储定位城市json数据
	private static final String LOCATION_BEAN = "location_bean";
	/**
	 * 获取地址定位数据
	 */
	public static SelectCityBean getLocationGeoInfo(){
		String location_bean = SharedPreferencesManage.getConfigSP().getString(
				LOCATION_BEAN,null);
		SelectCityBean bean =null;
		// TextUtils.isEmpty covers both the null default and an empty string, returning null
		// without parsing.
		if(!TextUtils.isEmpty(location_bean)) {
			bean = com.melrilio.ucdealer.network.JsonParser.fromJson(location_bean, SelectCityBean.class);
		}
		return bean;
	}

	/**
	 * 保存定位城市json数据
	 * @param bean
	 */
	public static void setLocationGeoInfo(SelectCityBean bean){
		// Same rule as setAppsStatistical: null leaves the stored location untouched.
		if(bean != null) {
			SharedPreferencesManage.getConfigSP().saveString(
					LOCATION_BEAN, com.melrilio.ucdealer.network.JsonParser.toJson(bean)
			);
		}
	}


	/**
	 * 保存筛选热门品牌
	 * @param filterString
     */
	public static void saveFilterHotBrand(String filterString) {
		SharedPreferencesManage.getConfigSP().saveString(PRE_FILTER_HOT_BRAND, filterString);
	}

	/**
	 * 获取筛选热门品牌
	 * @return
     */
	public static String getFilterHotBrand() {
		return SharedPreferencesManage.getConfigSP().getString(PRE_FILTER_HOT_BRAND,"");
	}
	public static final String pre_publishtoolcookie="publishtoolcookie";
	public static void savePublishToolCookie(String cookie) {
		SharedPreferencesManage.getConfigSP().saveString(
				pre_publishtoolcookie, cookie);
	}
	public static String getPublishToolCookie() {
		// Returns "" when no cookie has been saved.
		return SharedPreferencesManage.getConfigSP().getString(pre_publishtoolcookie, "");
	}


	public static void saveFirstLunchState(boolean state) {
		SharedPreferencesManage.getConfigSP().saveBoolean(
				KEY_FIRST_LUNCH, state);
	}
	public static boolean getFirstLunchState() {
		// Defaults to true, so every launch reads as the first until saveFirstLunchState(false) is
		// stored.
		return SharedPreferencesManage.getConfigSP().getBoolean(KEY_FIRST_LUNCH, true);
	}

	public static void saveHasUpdate(boolean state) {
		SharedPreferencesManage.getConfigSP().saveBoolean(
				KEY_HAS_UPDATE, state);
	}
	public static boolean getHasUpdate() {
		return SharedPreferencesManage.getConfigSP().getBoolean(
				KEY_HAS_UPDATE, false);
	}
	public static void saveUDID(String state) {
		SharedPreferencesManage.getConfigSP().saveString(
				KEY_UDID, state);
	}
	public static String getUDID() {
		// The UDID and the valid code both default to "".
		return SharedPreferencesManage.getConfigSP().getString(
				KEY_UDID, "");
	}
	public static void saveValidCode(String code) {
		SharedPreferencesManage.getConfigSP().saveString(
				KEY_VALID_CODE, code);
	}
	public static String getValidCode() {
		return SharedPreferencesManage.getConfigSP().getString(
				KEY_VALID_CODE, "");
	}
	public static void saveIsClickYCGJ(boolean ifClicked) {
		SharedPreferencesManage.getConfigSP().saveBoolean(
				KEY_IS_CLICK_YCGJ, ifClicked);
	}
	public static boolean getIsClickYCGJ() {
		// Defaults to true when never saved.
		return SharedPreferencesManage.getConfigSP().getBoolean(
				KEY_IS_CLICK_YCGJ, true);
	}

	/**车型数据库版本号**/
	public static void saveCarDbVersion(float state) {
		SharedPreferencesManage.getConfigSP().saveFloat(
				KEY_CAR_DB_VERSION, state);
	}
	public static float getCarDbVersion() {
		// Defaults to 0 when no version has been saved, which is below any positive version saved
		// later.
		return SharedPreferencesManage.getConfigSP().getFloat(
				KEY_CAR_DB_VERSION, 0);
	}
	/**是否显示大图，默认为true，大图显示**/
	public static void saveSaleCarIsShowPic(boolean ifClicked) {
		SharedPreferencesManage.getConfigSP().saveBoolean(
				KEY_SALE_CAR_IS_SHOWPIC, ifClicked);
	}
	public static boolean getSaleCarIsShowPic() {
		// Defaults to true when never saved.
		return SharedPreferencesManage.getConfigSP().getBoolean(
				KEY_SALE_CAR_IS_SHOWPIC, true);
	}

	public static void saveSearchHistory(String state) {
		SharedPreferencesManage.getConfigSP().saveString(
				KEY_SEARCH_HISTORY_SET, state);
	}
	public static String getSearchHistory() {
		// The whole history is kept as one string; returns "" when nothing was saved.
		return SharedPreferencesManage.getConfigSP().getString(
				KEY_SEARCH_HISTORY_SET, "");
	}
	/**
	 * 开启日志采集，测试渠道开启日志
	 * @param context
	 */
	public static void setOpenLogCollection(Context context) {
		// "beta".equals(...) also gives false for a null channel id, so any other or missing
		// channel turns the shared LogUtil.DEBUG flag off.
		if ("beta".equals(PhoneInfoUtil.getChannelId(context))) {//测试渠道开启LOG
			com.calbedor.analytics.utils.LogUtil.DEBUG = true;
		} else {
			com.calbedor.analytics.utils.LogUtil.DEBUG = false;
		}
	}

	/**
	 * 存储选中的城市，对应于AppConfigUtil.KEY_SELECT_CITY
	 *
	 * @param context
	 * @param selectCityBean
	 */
	public static void saveSelectCity(Context context, SelectCityBean selectCityBean){
		if(selectCityBean != null) {
			// As with setLocationGeoInfo, a null bean is ignored.
			SharedPreferencesManage.getConfigSP().saveString(KEY_SELECT_CITY,  JsonParser.toJson(selectCityBean));
		}
	}

	/**
	 * 获取选中的城市，对应于AppConfigUtil.KEY_SELECT_CITY
	 *
	 * @param context
	 * @return
	 */
	public static SelectCityBean getSelectCity(Context context){
		 // Unlike getLocationGeoInfo there is no emptiness check: when the key is unset,
		 // JsonParser.fromJson receives null and its handling decides the result.
		 return JsonParser.fromJson(SharedPreferencesManage.getConfigSP().getString(KEY_SELECT_CITY, null),SelectCityBean.class);
	}

	/**
	 * @Fields KEY_LAUNCH_DATE 记录APP进入时的年月日，格式2016-05-10
	 */
	public static String KEY_LAUNCH_DATE = "KEY_LAUNCH_DATE" ;

	/**
	 * 记录APP进入时的年月日，格式2016-05-10
	* @Title: saveLaunchDate
	* @return void
	 */
	public static void saveLaunchDate() {
		// saveLaunchDate and isLanuchToday must use the same pattern, since the check is a plain
		// string comparison; both format in the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String launchDate = simpleDateFormat.format(new Date());
		SharedPreferencesManage.getConfigSP().saveString(KEY_LAUNCH_DATE, launchDate);
	}

	/**
	 * 判断APP最后启动日期是否是当天
	* @Title: isLanuchToday
	* @return boolean
	 */
	public static boolean isLanuchToday(){
		String lanuchDate = SharedPreferencesManage.getConfigSP().getString(KEY_LAUNCH_DATE, "");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = simpleDateFormat.format(new Date());

		// An unset key gives "", which never equals a formatted date, so the result is false until
		// saveLaunchDate runs; a value saved before local midnight compares unequal after it.
		return lanuchDate.equals(currDate) ;
	}
	public static String KEY_SHOW_315_ALERT="show315Alert";
	/**
	 * 是否显示315弹层
	 * @return
	 */
	public static boolean isShow315Alert(){
		// Defaults to true, as do isHostStatus and isUserPermissionsEnable, until false is saved.
		return SharedPreferencesManage.getConfigSP().getBoolean(KEY_SHOW_315_ALERT, true);
	}
	public static void saveShow315Alert(boolean isShow){
		SharedPreferencesManage.getConfigSP().saveBoolean(KEY_SHOW_315_ALERT,isShow);
	}

	/**
	 * 切换域名统计
	 * @param hostStatus
     */
	public static void saveHostStatus(boolean hostStatus) {
		SharedPreferencesManage.getConfigSP().saveBoolean(KEY_HOST_STATUS, hostStatus);
	}

	public static boolean isHostStatus() {
		return SharedPreferencesManage.getConfigSP().getBoolean(KEY_HOST_STATUS, true);
	}

	private static final String KEY_USER_PERMISSIONS_ENABLE = "user_permissions_enable";
	public static void saveUserPermissionsEnable(boolean flag){
		SharedPreferencesManage.getConfigSP().saveBoolean(KEY_USER_PERMISSIONS_ENABLE, flag);
	}
	public static boolean isUserPermissionsEnable(){
		return SharedPreferencesManage.getConfigSP().getBoolean(KEY_USER_PERMISSIONS_ENABLE,true);
	}

	public static void setPushRecordState(boolean state) {
		SharedPreferencesManage.getConfigSP().saveBoolean(
				KEY_PUSH_RECORD, state);
	}


	public static boolean isPushRecordState() {
		// Defaults to false when nothing was saved.
		return SharedPreferencesManage.getConfigSP().getBoolean(KEY_PUSH_RECORD, false);
	}


	private static final String LOCATION_CITY = "location_city";


}
