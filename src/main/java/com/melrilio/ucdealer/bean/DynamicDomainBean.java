/*
 * Supplies page URLs, preferring values from a stored JSON config over built-in constants. Each
 * getter calls parseJson while its cached static field is null, then returns the field if parsing
 * set it, else the matching constant. parseJson fills only fields that are still null, so a loaded
 * value stays cached for the life of the process, while a key the config lacks is looked up again
 * on every later call to its getter.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.cache.SharedPreferencesData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态域名
 */
public class DynamicDomainBean {
	// app m 站域名
	private static final String MAPPCHE168 = "http://m.app.usedcar.example/";
	/**
	 * Fallback for getDealerPageUrl, built on the app host constant.
	 */
	private static final String SHOP_URL = MAPPCHE168 + "pages/phone/v483/dealershop.aspx";
	
	/**
	 * Cached config value for getDealerPageUrl; stays null until parseJson finds the
	 * "dealerPageUrl" key.
	 */
	private static String dealerPageUrl;

	// m 站域名
	private static final String MCHE168 = "http://m.usedcar.example/";

	private static final String CARDETAILPAGEURL = MAPPCHE168
			+ "Pages/Phone/v483/CarDetail.aspx";
	private static final String HAOCARDETAILPAGEURL = "http://m.hao.carportal.example";
	private static final String AUTHCARDETAILPAGEURL = MCHE168
			+ "authentication/";
	private static final String ORDERPAGEURL = MCHE168
			+ "user/authentication/orderlist.aspx";

	private static String mChe168Value;
	private static String mAppChe168Value;
	private static String carDetailPageUrlValue;
	private static String haoCarDetailPageUrlValue;
	private static String authCarDetailPageUrlValue;
	private static String orderPageUrlValue;

	public static String getDealerPageUrl() {
		// Example: with a config lacking "dealerPageUrl", parseJson leaves the field null and
		// SHOP_URL is returned; the next call reads and parses the config again.
		if (dealerPageUrl == null)
			parseJson();

		if (dealerPageUrl != null)
			return dealerPageUrl;

		return SHOP_URL;
	}
	
	/**
	 * 获取动态域名（m 站）
	 */
	public static String getChe168() {
		if (mChe168Value == null)
			parseJson();

		if (mChe168Value != null)
			return mChe168Value;

		return MCHE168;
	}

	/**
	 * 获取动态域名（app m 站）
	 */
	public static String getAppche168() {
		if (mAppChe168Value == null)
			parseJson();

		if (mAppChe168Value != null)
			return mAppChe168Value;

		return MAPPCHE168;
	}

	/**
	 * 获取动态域名 carDetailPageUrl
	 */
	public static String getCarDetailPageUrl() {
		if (carDetailPageUrlValue == null)
			parseJson();

		if (carDetailPageUrlValue != null)
			return carDetailPageUrlValue;

		return CARDETAILPAGEURL;
	}
	/**
	 * 获取动态域名 HaoCarDetailPageUrl
	 */
	public static String getHaoCarDetailPageUrl() {
		if (haoCarDetailPageUrlValue == null)
			parseJson();

		if (haoCarDetailPageUrlValue != null)
			return haoCarDetailPageUrlValue;

		return HAOCARDETAILPAGEURL;
	}

	/**
	 * 获取动态域名 AuthCarDetailPageUrl
	 */
	public static String getAuthCarDetailPageUrl() {
		if (authCarDetailPageUrlValue == null)
			parseJson();

		if (authCarDetailPageUrlValue != null)
			return authCarDetailPageUrlValue;

		return AUTHCARDETAILPAGEURL;
	}

	/**
	 * 获取动态域名 OrderPageUrl
	 */
	public static String getOrderPageUrl() {
		if (orderPageUrlValue == null)
			parseJson();

		if (orderPageUrlValue != null)
			return orderPageUrlValue;

		return ORDERPAGEURL;
	}

	/**
	 * Reads the stored config string on each call; an empty string skips parsing and leaves every
	 * field as it was.
	 */
	private static void parseJson() {
		String jsonstring = SharedPreferencesData.getHtmlConfig();
		if (!"".equals(jsonstring)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonstring);

				// A missing key leaves the field null, so its getter returns the built-in default.
				if (mChe168Value == null)
					mChe168Value = jsonObject.optString("mche168", null);
				// The null guards keep values loaded by earlier calls; only fields still unset
				// take this config's values.
				if (mAppChe168Value == null)
					mAppChe168Value = jsonObject.optString("mappche168", null);
				if (carDetailPageUrlValue == null)
					carDetailPageUrlValue = jsonObject
							.optString("carDetailPageUrl", null);
				if (haoCarDetailPageUrlValue == null) {
					haoCarDetailPageUrlValue = jsonObject
							.optString("haoCarDetailPageUrl", null);
				}
				if (authCarDetailPageUrlValue == null) {
					authCarDetailPageUrlValue = jsonObject
							.optString("authCarDetailPageUrl", null);
				}
				if (orderPageUrlValue == null)
					orderPageUrlValue = jsonObject.optString("orderPageUrl", null);
				if (dealerPageUrl == null) {
					dealerPageUrl = jsonObject.optString("dealerPageUrl", null);
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed; fields that were null stay null, so each getter
				// falls back to its constant.
				e.printStackTrace();
			}
		}
	}
}
