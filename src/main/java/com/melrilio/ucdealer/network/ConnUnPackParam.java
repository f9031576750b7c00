/*
 * Turns the server's JSON answers, given as org.json objects, into the app's bean objects and into
 * a common status result. Most methods read the "result" member of an answer and either copy keys
 * one by one with opt* getters, which give 0, "" or false for missing keys instead of throwing, or
 * pass each object's text to JsonParser.fromJson for Gson binding. A missing answer part is
 * reported differently from method to method: some return null and others an empty list, so
 * callers must check for the case their method uses. Status handling runs through
 * stripCommonResult, which maps return codes to localized messages through the passed Context.
 * stripPublishNewCarInfoResult handles three codes itself and hands every other code to
 * stripCommonResult. The class has no fields, and every method is static and independent of the
 * others.
 */
package com.melrilio.ucdealer.network;

import android.content.Context;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.CarAssistantPost;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.RecommendmerChantBean;
import com.melrilio.ucdealer.bean.MerchantInfo;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.bean.SubscriptionBean;
import com.melrilio.ucdealer.bean.UpHead;
import com.melrilio.ucdealer.funcmodule.notify.SysNoticeInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.melrilio.ucdealer.bean.DepositBean;
import com.melrilio.ucdealer.bean.FlowInfoBean;
import org.json.JSONException;

public class ConnUnPackParam {
	/**
	 * 到车168首頁--搜索车源
	 */
	public static ArrayList<CarInfoBean> homeCarSearchList(JSONObject response) {
		// Stays null unless the answer has a non-null "result"; a result that is not an object, or
		// that has no "carlist", yields an empty list instead, so callers see null and empty as
		// different cases.
		ArrayList<CarInfoBean> carList = null;
		if (!response.isNull("result")) {
			carList = new ArrayList<CarInfoBean>();
			JSONObject resultObj = response.optJSONObject("result");
			if(resultObj != null && !resultObj.isNull("carlist")) {
				JSONArray carJsonArray = resultObj.optJSONArray("carlist");
				// Array elements that are not JSON objects are skipped rather than added as null,
				// so the list can be shorter than the array.
				for (int i = 0; i < carJsonArray.length(); i++) {
					JSONObject carJsonObj = carJsonArray.optJSONObject(i);
					if(carJsonObj != null) {
						carList.add(homeCarSearchCarInfo(carJsonObj));
					}
				}
			}
		}
		return carList;
	}

	/**
	 * 到车168首頁--搜索车源 车辆实体
	 */
	public static CarInfoBean homeCarSearchCarInfo(JSONObject carJsonObj) {
		// Keys here are the search-list names, such as "price", "mileage" and the capitalised
		// "SeriesName", which differ from the detail names read by getCarInfo; JSON keys are
		// case-sensitive, so a changed spelling silently yields 0 or "".
		CarInfoBean carInfoBean = new CarInfoBean();
		//字符串形式的整个carinfo样式
		carInfoBean.setCarItemJson(carJsonObj.toString());
		// The car id is read as an int here, while getCarInfo reads the same field as a long.
		carInfoBean.setCarId(carJsonObj.optInt("carid"));
		carInfoBean.setCarName(carJsonObj.optString("carname"));
		carInfoBean.setBookPrice(carJsonObj.optString("price"));
		carInfoBean.setThumbImageUrls(carJsonObj.optString("image"));
		carInfoBean.setDriveMileage(carJsonObj.optString("mileage"));
		carInfoBean.setFirstRegtime(carJsonObj.optString("registrationdate"));
		carInfoBean.setCarBelong(carJsonObj.optInt("sourceid"));
		carInfoBean.setCarPdate(carJsonObj.optString("publishdate"));
		carInfoBean.setCarTimeDes(carJsonObj.optString("pdate"));
		carInfoBean.setProductId(carJsonObj.optInt("specid"));
		carInfoBean.setIsNewcar(carJsonObj.optInt("isnewcar"));
		carInfoBean.setIsNew(carJsonObj.optInt("isnew"));
		carInfoBean.setExtendedrepair(carJsonObj.optInt("invoice"));
		carInfoBean.setDealerType(carJsonObj.optInt("dealertype"));
		carInfoBean.setGoodCarofpic(carJsonObj.optInt("goodcarofpic"));
		carInfoBean.setHaswarranty(carJsonObj.optInt("haswarranty"));
		carInfoBean.setCreditid(carJsonObj.optInt("creditid"));
		carInfoBean.setIsDeposit(carJsonObj.optInt("isbailcar"));

		carInfoBean.setLevelId(carJsonObj.optInt("levelid"));
		// An empty or missing "bailmoney" leaves the deposit unset; otherwise the text must be a
		// plain integer for Integer.parseInt, e.g. "2000" gives 2000.
		if(!carJsonObj.optString("bailmoney").equals("")){
			carInfoBean.setDepositNum(Integer.parseInt(carJsonObj.optString("bailmoney")));
		}

		carInfoBean.setVin(carJsonObj.optString("vincode"));
		carInfoBean.setDriveLicenseBigImg(carJsonObj.optString("driverlicenseimage"));
		carInfoBean.setRegisterCarBigImg(carJsonObj.optString("registrationimage"));
		carInfoBean.setBuyCarBailBigImg(carJsonObj.optString("invoiceimage"));

		// 车源来源类型
		carInfoBean.setFromtype(carJsonObj.optInt("fromtype"));

		// 车系名/款型名/品牌名
		carInfoBean.setSeriesName(carJsonObj.optString("SeriesName"));
		carInfoBean.setSpecName(carJsonObj.optString("SpecName"));
		carInfoBean.setBrandName(carJsonObj.optString("BrandName"));
		// This runs after the "invoice" value was stored into the same field, so "extrepair" is
		// what the bean keeps; with {"invoice":1,"extrepair":0} the field ends as 0.
		carInfoBean.setExtendedrepair(carJsonObj.optInt("extrepair"));
		return carInfoBean;
	}

	/**
	 * 车源详情中，获取carinfobean
	 */
	public static CarInfoBean getCarInfo(JSONObject carJsonObj) {
		// Builds the full car bean for the detail screen from the detail answer's lower-case keys;
		// ids are read as long, and missing keys give 0, "" or false.
		CarInfoBean carInfoBean = new CarInfoBean();
		carInfoBean.setCarId(carJsonObj.optLong("carid"));
		carInfoBean.setCarName(carJsonObj.optString("carname"));
		carInfoBean.setBrandId(carJsonObj.optLong("brandid"));
		carInfoBean.setBrandName(carJsonObj.optString("brandname"));
		carInfoBean.setSeriesId(carJsonObj.optLong("seriesid"));
		carInfoBean.setSeriesName(carJsonObj.optString("seriesname"));
		carInfoBean.setProductId(carJsonObj.optLong("productid"));
		carInfoBean.setProductName(carJsonObj.optString("productname"));
		carInfoBean.setDisplacement(carJsonObj.optString("displacement"));
		carInfoBean.setGearbox(carJsonObj.optString("gearbox"));
		carInfoBean.setViews(carJsonObj.optInt("views"));
		carInfoBean.setIncludeTransferfee(carJsonObj
				.optBoolean("isincludetransferfee"));
		carInfoBean.setBookPrice(carJsonObj.optString("bookprice"));
		carInfoBean.setFixPrice(carJsonObj.optBoolean("isfixprice"));
		carInfoBean.setProvinceId(carJsonObj.optLong("provinceid"));
		carInfoBean.setProvinceName(carJsonObj.optString("provinceName"));
		carInfoBean.setCityId(carJsonObj.optLong("cityid"));
		carInfoBean.setCityName(carJsonObj.optString("cityName"));
		carInfoBean.setDriveMileage(carJsonObj.optString("drivemileage"));
		carInfoBean.setPurposeId(carJsonObj.optInt("purposeid"));
		carInfoBean.setColorId(carJsonObj.optInt("colorid"));
		carInfoBean.setFirstRegtime(carJsonObj.optString("firstregtime"));
		carInfoBean.setVerifyTime(carJsonObj.optString("verifytime"));
		carInfoBean.setVericalTaxTime(carJsonObj.optString("veticaltaxtime"));
		carInfoBean.setInsuranceDate(carJsonObj.optString("insurancedate"));
		carInfoBean.setUserComment(carJsonObj.optString("usercomment"));
		// The same "imgurls" text is stored in two fields, as are "vincode" and
		// "driverlicenseimage" further down, so either getter of each pair returns the same
		// string.
		carInfoBean.setBigImgUrls(carJsonObj.optString("imgurls"));
		carInfoBean.setImgurls(carJsonObj.optString("imgurls"));
		carInfoBean.setThumbImageUrls(carJsonObj.optString("thumbimgurls"));
		carInfoBean.setState(carJsonObj.optString("state"));
		carInfoBean.setErrorText(carJsonObj.optString("errortext"));
		// 商家联系对象
		SalesPersonBean salesPersonBean = new SalesPersonBean();
		JSONObject personObj = carJsonObj.optJSONObject("salesperson");
		if (personObj != null) {
			salesPersonBean.setSalesId(personObj.optLong("salesid"));
			salesPersonBean.setSalesName(personObj.optString("salesname"));
			salesPersonBean.setSalesPhone(personObj.optString("salesphone"));
			salesPersonBean.setSalesQQ(personObj.optString("salesqq"));
			salesPersonBean.setIsopenim(personObj.optInt("isopenim"));
			salesPersonBean.setSalesType(personObj.optString("salestype"));
			carInfoBean.setSalesPersonBean(salesPersonBean);
		}
		// These three use -1 as the fallback, so a missing key can be told apart from an explicit
		// 0.
		carInfoBean.setDrivingPermit(carJsonObj.optInt("drivingpermit", -1));
		carInfoBean.setRegistration(carJsonObj.optInt("registration", -1));
		carInfoBean.setInvoice(carJsonObj.optInt("invoice", -1));
		carInfoBean.setLevelId(carJsonObj.optInt("levelid"));
		carInfoBean.setConfigs(carJsonObj.optString("configs"));// 车本信息配置
		// 在详情页中，获取时间
		carInfoBean.setCarTimeDes(carJsonObj.optString("publicdate"));
		carInfoBean.setDealerid(carJsonObj.optInt("userid"));
		carInfoBean.setDealerisgoldshop(carJsonObj.optInt("dealerisgoldshop"));

		carInfoBean.setIsNewcar(carJsonObj.optInt("isnewcar"));

		carInfoBean.setExtendedrepair(carJsonObj.optInt("extendedrepair"));
		carInfoBean.setCertificatetype(carJsonObj.optInt("certificatetype"));
		carInfoBean.setQualitYassDate(carJsonObj.optInt("qualityassdate"));
		// optDouble gives NaN, not 0, when "qualityassmile" is missing or not numeric, so code
		// that shows it must handle NaN.
		carInfoBean.setQualitYassMile(carJsonObj.optDouble("qualityassmile"));
		carInfoBean.setDctionImg(carJsonObj.optString("dctionimg"));
		carInfoBean.setDctionThumbImg(carJsonObj.optString("dctionthumbimg"));

		carInfoBean.setCarSourceId(carJsonObj.optInt("carsourceid"));
		carInfoBean.setCarSourceName(carJsonObj.optString("carsourcename"));
		carInfoBean.setCarSourceUrl(carJsonObj.optString("carsourceurl"));
		carInfoBean.setSellDate(carJsonObj.optString("selldate"));

		carInfoBean.setHaswarranty(carJsonObj.optInt("haswarranty"));
		carInfoBean.setCreditid(carJsonObj.optInt("creditid"));
		carInfoBean.setHaswarrantydate(carJsonObj.optInt("haswarrantydate"));
		// Here bailmoney goes through optInt, so a missing or non-numeric value gives 0, unlike
		// the string check and parseInt used in homeCarSearchCarInfo.
		carInfoBean.setDepositNum(carJsonObj.optInt("bailmoney"));

		carInfoBean.setVin(carJsonObj.optString("vincode"));
		carInfoBean.setVincode(carJsonObj.optString("vincode"));
		carInfoBean.setDriveLicenseBigImg(carJsonObj
				.optString("driverlicenseimage"));
		carInfoBean.setDriverlicenseimage(carJsonObj
				.optString("driverlicenseimage"));
		carInfoBean
				.setRegisterCarBigImg(carJsonObj.optString("registrationimage"));
		carInfoBean.setBuyCarBailBigImg(carJsonObj.optString("invoiceimage"));
		carInfoBean.setSharetimes(carJsonObj.optInt("sharetimes"));
		carInfoBean.setMemberid(carJsonObj.optInt("memberid"));

		// The dealer's own fields are copied when "dealer" is an object; latitude and the
		// "longtitude" key, spelled so in the answer, become NaN when missing.
		JSONObject dealObj = carJsonObj.optJSONObject("dealer");
		if (dealObj != null) {
			carInfoBean.setDealername(dealObj.optString("username"));
			carInfoBean.setPhone400(dealObj.optString("phone400"));
			carInfoBean.setPhone400name(dealObj.optString("phone400name"));
			carInfoBean.setDealerAddress(dealObj.optString("address"));
			carInfoBean.setDealerLatitude(dealObj.optDouble("latitude"));
			carInfoBean.setDealerLongtitude(dealObj.optDouble("longtitude"));
		}

		/** 排放类型 , 过户记录 */
		carInfoBean.setEnvironmentalstandard(carJsonObj
				.optString("environmentalstandard"));
		// An empty standard, which also covers a missing key, is stored as "-".
		if ("".equals(carInfoBean.getEnvironmentalstandard())) {
			carInfoBean.setEnvironmentalstandard("-");
		}
		carInfoBean.setSaleTimes(carJsonObj.optString("transfercount"));

		carInfoBean.setCaraddress(carJsonObj.optString("caraddress"));

		carInfoBean.setLatitude(carJsonObj.optString("latitude"));
		carInfoBean.setLongitude(carJsonObj.optString("longitude"));

		// 有商家信息时，地址和经纬度以商家为准
		if (!carJsonObj.isNull("dealer")) {
			JSONObject obDealer = carJsonObj.optJSONObject("dealer");
			if (!obDealer.isNull("address")) {
				carInfoBean.setCaraddress(obDealer.optString("address"));
			}
			if (!obDealer.isNull("latitude")) {
				// These coordinates are stored as strings via optString, while the dealer fields
				// above hold them as doubles; e.g. latitude 31.2 becomes "31.2".
				carInfoBean.setLatitude(obDealer.optString("latitude"));
			}
			if (!obDealer.isNull("longtitude")) {
				carInfoBean.setLongitude(obDealer.optString("longtitude"));
			}
		}

		/** 长短图片 */
		carInfoBean.setH5Domain(carJsonObj.optString("H5Domain"));
		carInfoBean.setMimgurls(carJsonObj.optString("mimgurls"));
		// The whole detail object is also kept as its JSON text, alongside the fields copied out
		// of it.
		carInfoBean.setCarItemJson(carJsonObj.toString());
		return carInfoBean;
	}

	/**
	 * 发车助手各网站的发车参数（result 数组，键名同 CarAssistantPost 的字段）
	 */
	public static List<CarAssistantPost> carAssistantPostList(JSONObject response) {
		// Returns an empty list, never null, when "result" is missing or not an array; elements
		// that are not objects or that Gson cannot bind are dropped.
		List<CarAssistantPost> list = new ArrayList<CarAssistantPost>();
		JSONArray array = response.optJSONArray("result");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			CarAssistantPost post = item == null ? null : JsonParser.fromJson(item.toString(), CarAssistantPost.class);
			if (post != null) {
				list.add(post);
			}
		}
		return list;
	}

	/** 商家中心数据: the dealer in "result" of an answer; null when the answer has none. */
	public static UserBean stripPersonCenterMerchant(Context context, JSONObject response, int type) {
		// Only "result" is read; a null answer, a missing or non-object result and a failed Gson
		// binding all give null.
		JSONObject result = response == null ? null : response.optJSONObject("result");
		return result == null ? null : JsonParser.fromJson(result.toString(), UserBean.class);
	}

	/**
	 * 商家信息: the dealer in "result" (userName, pName, cName, managetype, phone, address, latitude,
	 * longtitude). Null when "result" is missing or JSON null.
	 *
	 * @param type the kind of seller asked for; the dealer screen asks for 2 (a dealer), whose
	 *             answer has this one shape
	 */
	public static MerchantInfo stripMerchant(JSONObject response, int type) {
		// isNull covers both a missing key and JSON null; a "result" of another type, such as a
		// string, also ends in null because optJSONObject returns null for it.
		if (response.isNull("result")) {
			return null;
		}
		JSONObject resultObj = response.optJSONObject("result");
		return resultObj == null ? null : JsonParser.fromJson(resultObj.toString(), MerchantInfo.class);
	}

	/**
	 * 发布车源结果
	 */
	public static ResultBean stripPublishNewCarInfoResult(JSONObject response,
			Context mContext) {
		// These empty defaults reach the caller only for the three codes the switch rewrites; for
		// those, the result carries empty cookie, check result and location.
		ResultBean res = new ResultBean();
		String message = "";
		String cookie = "";
		String checkResult = "";
		String location = "";
		// A missing "returncode" reads as 0.
		int returncode = response.optInt("returncode");
		message = response.optString("message");
		switch (returncode) {
		case ConnConstant.AUTH_INVALID_PUB_STATUS:
			message = mContext.getString(R.string.status_code_2049005);
			break;
		case ConnConstant.SERVER_ERROR_2049016:
			message = mContext.getString(R.string.status_code_2049016);
			break;
		case ConnConstant.SERVER_ERROR_2049010:
			message = mContext.getString(R.string.status_code_2049010);
			break;
		}
		res.setReturncode(returncode);
		res.setMessage(message);
		res.setCookie(cookie);
		res.setCheckResult(checkResult);
		res.setLocation(location);
		// 其他返回码按公共结果处理
		if (returncode != ConnConstant.AUTH_INVALID_PUB_STATUS && returncode != ConnConstant.SERVER_ERROR_2049016 && returncode != ConnConstant.SERVER_ERROR_2049010) {
			res = stripCommonResult(response, mContext);
		}
		return res;
	}

	/**
	 * 车源详情
	 */
	public static CarInfoBean carInfoDetail(JSONObject response) {
		// Null when "result" is missing or JSON null, an empty bean when result is some non-object
		// value, and otherwise the bean filled by getCarInfo.
		CarInfoBean carInfoBean = null;
		if (!response.isNull("result")) {
			carInfoBean = new CarInfoBean();
			JSONObject resultObject = response.optJSONObject("result");
			if (resultObject != null) {
				carInfoBean = getCarInfo(resultObject);
			}
		}
		return carInfoBean;
	}

	/**
	 * 返回公共参数result
	 */
	public static ResultBean stripCommonResult(JSONObject response, Context mCon) {
		// Turns the status of any answer into a ResultBean: a message chosen by code, plus the raw
		// "cookie", "result" and "location" strings, each "" when missing.
		ResultBean res = new ResultBean();

		// The code comes from "returncode" if present and not null, else from "success", else
		// stays 0; e.g. {"success":1} yields 1 and {} yields 0.
		int returncode = 0;
		if(response.isNull("returncode")){
			if(!response.isNull("success")){
				returncode = response.optInt("success");
			}
		}else{
			returncode = response.optInt("returncode");
		}
		String message = "";

		// Both success codes are collapsed into SERVER_OK_PUB_STATUS, so callers need to compare
		// against that one constant only.
		if (returncode == ConnConstant.SERVER_OK_PUB_STATUS || returncode == ConnConstant.SERVER_OK_M_PUB_STATUS) {
			returncode = ConnConstant.SERVER_OK_PUB_STATUS;
			message = mCon.getString(R.string.status_code_0);
			message = response.optString("message");
		} else if (returncode == ConnConstant.LACK_REQUEST_PARAM_STATUS) {
			message = response.optString("message");
		} else if (returncode == ConnConstant.LACK_APPID_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_103);
		} else if (returncode == ConnConstant.NONEXISTENT_APPID_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_104);
		} else if (returncode == ConnConstant.LACK_SIGN_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_106);
		} else if (returncode == ConnConstant.SIGN_ERROR_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_107);
		} else if (returncode == ConnConstant.HTTP_REQUEST_NOT_POST_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_112);
		} else if (returncode == ConnConstant.SERVER_ERROR_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_500);
		} else if (returncode == ConnConstant.AUTH_INVALID_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_2049005);
		} else if (returncode == ConnConstant.GET_INVALID_PUB_STATUS) {
			message = mCon.getString(R.string.status_code_111);
		} else if (returncode == ConnConstant.SERVER_ERROR_2049021) {
			message = mCon.getString(R.string.status_code_2049021);
		} else if (returncode == ConnConstant.LOCAL_CONNECT_TIMEOUT_STATUS) {// 超时
			message = mCon.getString(R.string.conn_timeout_toast);
		} else if (returncode == ConnConstant.LOCAL_SERVER_ERROR_STATUS) {
			//本地status code
			message = mCon.getString(R.string.local_status_code_500);
		} else {
			// Any code not listed keeps the server's "message"; only when that is empty or absent
			// does the generic status_code_ string stand in.
			message = response.optString("message");
			if (message == null || "".equals(message)) {
				message = mCon.getString(R.string.status_code_);
			}
		}

		String cookie = response.optString("cookie");
		// optString turns a non-string "result" into its JSON text, so an object result comes back
		// as serialized JSON in checkResult.
		String checkResult = response.optString("result");
		String location = response.optString("location");
		res.setReturncode(returncode);
		res.setMessage(message);
		res.setCookie(cookie);
		res.setCheckResult(checkResult);
		res.setLocation(location);

		return res;
	}

	/**
	 * 
	 * <br>
	 * 功能：获取單個商家信息对象 <br>
	 * 简要：带图片地址
	 * 
	 * @param response
	 * @return SalesPersonBean 商家实体对象
	 */
	public static SalesPersonBean getSalePersonEntity(JSONObject response) {
		// Null when "result" is missing or JSON null; otherwise a bean whose fields fall back to
		// "" or 0 for missing keys.
		SalesPersonBean salesPersonBean = null;
		if (!response.isNull("result")) {
			JSONObject resultObj = response.optJSONObject("result");
			// 实现对象中的值
			String salesid = resultObj.optString("salesid");
			String salesname = resultObj.optString("salesname");
			salesPersonBean = new SalesPersonBean();
			// salesid is read as text so that an empty value can skip setSalesId; a value such as
			// 42 or "42" becomes 42L, and any other value must hold only digits for Long.valueOf.
			if (!"".equals(salesid)) {
				salesPersonBean.setSalesId(Long.valueOf(salesid));
			}
			salesPersonBean.setSalesName(salesname);
			salesPersonBean.setSalesPhone(resultObj.optString("salesphone"));
			salesPersonBean.setSalesQQ(resultObj.optString("salesqq"));
			salesPersonBean.setIsopenim(resultObj.optInt("isopenim"));
			salesPersonBean.setSalesImageUrl(resultObj.optString("salesimgurl"));
			// salestype is read as an int and turned back into text, so "3" and 3 both give "3"
			// and a missing key gives "0".
			salesPersonBean.setSalesType(String.valueOf(resultObj.optInt("salestype")));
			salesPersonBean.setWechat(resultObj.optString("wechat"));
			salesPersonBean.setDescription(resultObj.optString("description"));
		}
		return salesPersonBean;
	}

	/**
	 * 
	 * <br>
	 * 功能：获取热门品牌
	 * 
	 * @param response
	 * @return MBrandsBean 品牌实体对象
	 */
	public static ArrayList<MBrandsBean> getHotBrands(JSONObject response) {
		// Null when "result" is missing or JSON null; otherwise "result" is read as an array of
		// objects with "id", "name" and "logourl", kept in server order.
		ArrayList<MBrandsBean> Brands = null;
		if (!response.isNull("result")) {
			Brands = new ArrayList<MBrandsBean>();
			JSONArray optJSONArray = response.optJSONArray("result");
			for (int i = 0; i < optJSONArray.length(); i++) {
				JSONObject resultObj = optJSONArray.optJSONObject(i);
				MBrandsBean brand = new MBrandsBean();
				brand.setBrandId(resultObj.optInt("id"));
				brand.setBrandName(resultObj.optString("name"));
				brand.setBrandLogo(resultObj.optString("logourl"));
				Brands.add(brand);
			}
		}
		return Brands;
	}

	/**
	 * 
	 * <br>
	 * 功能：获取关注车型列表信息
	 * 
	 * @param response
	 */
	public static List<SubscriptionBean> getSubscriptionListEntity(JSONObject response) {
		// Null when "result" is missing; the subscriptions come from result.productlist, one bean
		// per element in server order, every field as a string with "" for missing keys.
		List<SubscriptionBean> concerncarList = null;
		if (!response.isNull("result")) {
			JSONObject jsonObject = response.optJSONObject("result");
			JSONArray optJSONArray = jsonObject.optJSONArray("productlist");
			concerncarList = new ArrayList<SubscriptionBean>();
			for (int i = 0; i < optJSONArray.length(); i++) {
				JSONObject resultObj = optJSONArray.optJSONObject(i);
				// 获取图片URLlog
				String logUrl = resultObj.optString("logo");
				String id = resultObj.optString("id");
				SubscriptionBean concernCarEntity = new SubscriptionBean();
				concernCarEntity.setId(id);
				concernCarEntity.setUrl(logUrl);
				concernCarEntity.setBrandId(resultObj.optString("brandId"));
				concernCarEntity.setCarName(resultObj.optString("Name"));
				concernCarEntity.setCid(resultObj.optString("cid"));
				// "count" fills both concernNum and count, and some fields take differently named
				// keys, e.g. linktype from "sourceid" and gearbox from "gearboxid".
				concernCarEntity.setConcernNum(resultObj.optString("count"));
				concernCarEntity.setCount(resultObj.optString("count"));
				concernCarEntity.setPid(resultObj.optString("pid"));
				concernCarEntity.setSeriesId(resultObj.optString("seriesId"));
				concernCarEntity.setSpecId(resultObj.optString("specId"));
				concernCarEntity.setCity(resultObj.optString("city"));
				concernCarEntity.setProvince(resultObj.optString("province"));
				concernCarEntity.setDealertype(resultObj.optString("dealertype"));
				concernCarEntity.setCountrytype(resultObj.optString("countrytype"));
				concernCarEntity.setCountryid(resultObj.optString("countryid"));
				concernCarEntity.setPriceregion(resultObj.optString("priceregion"));
				concernCarEntity.setRegisteageregion(resultObj.optString("registeageregion"));
				concernCarEntity.setDisplacement(resultObj.optString("displacement"));
				concernCarEntity.setIsnewcar(resultObj.optString("isnewcar"));
				concernCarEntity.setIspic(resultObj.optString("ispic"));
				concernCarEntity.setLinktype(resultObj.optString("sourceid"));
				concernCarEntity.setStructure(resultObj.optString("structure"));
				concernCarEntity.setGearbox(resultObj.optString("gearboxid"));
				concernCarEntity.setAreaid(resultObj.optString("areaid"));
				concernCarEntity.setLevelid(resultObj.optString("levelid"));
				concernCarEntity.setPowertrain(resultObj.optString("powertrain"));
				concernCarEntity.setHaswarranty(resultObj.optString("haswarranty"));
				concernCarEntity.setColor(resultObj.optString("color"));
				concernCarEntity.setExtrepair(resultObj.optString("extrepair"));
				concernCarEntity.setMileageregion(resultObj.optString("mileageregion"));
				concernCarEntity.setAreaname(resultObj.optString("areaname"));
				concernCarEntity.setLastdate(resultObj.optString("lastdate"));
				concerncarList.add(concernCarEntity);
			}
		}
		return concerncarList;
	}

	/**
	 * Null when there is no "result"; otherwise a bean holding "fullimg" and "img", each "" when
	 * absent.
	 */
	public static UpHead getUpHeadEntity(JSONObject response) {
		UpHead upHead = null;
		if (!response.isNull("result")) {
			JSONObject jsonObject = response.optJSONObject("result");
			String fullimg = jsonObject.optString("fullimg");
			String img = jsonObject.optString("img");
			upHead = new UpHead();
			upHead.setFullimg(fullimg);
			upHead.setImg(img);
		}
		return upHead;
	}


	/**
     * 
     * <br>功能：获取系统消息
     * @param response
     */
    public static ArrayList<SysNoticeInfoBean> sysNoticeInfoList(JSONObject response){
    	// Null when "result" is missing, an empty list when result has no "notices", and otherwise
    	// one bean per notice in server order; state comes from optInt, so a missing state is 0.
    	ArrayList<SysNoticeInfoBean> sysNoticeList = null;
    	if (!response.isNull("result")) {
    		 sysNoticeList = new ArrayList<SysNoticeInfoBean>();
    		 JSONObject jsonObject = response.optJSONObject("result");
    		 if(!jsonObject.isNull("notices")){
    			 JSONArray optJSONArray = jsonObject.optJSONArray("notices");  
        		 for (int i = 0; i < optJSONArray.length(); i++) {
        			 JSONObject resultObj = optJSONArray.optJSONObject(i);
        			 SysNoticeInfoBean sysNotice = new SysNoticeInfoBean();
        			 sysNotice.setId(resultObj.optString("id"));
        			 sysNotice.setCategoryid(resultObj.optString("categoryid"));
        			 sysNotice.setCategoryname(resultObj.optString("categoryname"));
        			 sysNotice.setSysmessages(resultObj.optString("sysmessages"));
        			 sysNotice.setSentdate(resultObj.optString("sentdate"));
        			 sysNotice.setState(resultObj.optInt("state"));
        			 sysNotice.setMessagetitle(resultObj.optString("messagetitle"));
        			 sysNoticeList.add(sysNotice);
        		 }
    		 }
		}
		return sysNoticeList;	
    }
    

    /** The valuation in "result" of an answer; null when the answer has none. */
    public static EvaluateBean getEvaluateDetail(JSONObject json) {
        // JsonParser.fromJson logs and returns null when binding fails, so null here can also mean
        // a malformed result.
        JSONObject result = json == null ? null : json.optJSONObject("result");
        return result == null ? null : JsonParser.fromJson(result.toString(), EvaluateBean.class);
    }

    /** The recommended dealers listed in "result"; null when the answer has no list. */
    public static List<RecommendmerChantBean> stripRecommendmerChantList(JSONObject json) {
        // Unlike carAssistantPostList, a missing or non-array "result" gives null rather than an
        // empty list.
        JSONArray result = json == null ? null : json.optJSONArray("result");
        if (result == null) {
            return null;
        }
        List<RecommendmerChantBean> list = new ArrayList<RecommendmerChantBean>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject item = result.optJSONObject(i);
            // Elements that are not objects or that Gson cannot bind are dropped, so the list may
            // be shorter than the array.
            RecommendmerChantBean bean = item == null ? null : JsonParser.fromJson(item.toString(), RecommendmerChantBean.class);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The bound sync sites of the assistant answer (an array of objects); entries that do not parse are left out. */
    public static List<CarAssistant> carAssistantInfos(JSONArray array) {
        // The array must not be null, since its length is read directly; taking the array out of
        // the answer is left to the caller.
        List<CarAssistant> list = new ArrayList<CarAssistant>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            CarAssistant assistant = item == null ? null : JsonParser.fromJson(item.toString(), CarAssistant.class);
            if (assistant != null) {
                list.add(assistant);
            }
        }
        return list;
    }

    /**
     * 流量统计：result 数组，每项一天 {"datetimes":"2016-05-01","pv":12,"uv":5}，按服务器顺序。
     * 没有 result 数组时为 null。
     */
    public static ArrayList<FlowInfoBean> flowInfoList(JSONObject response) {
        // Each day object is bound through JsonParser, so objects that fail to bind are left out
        // instead of ending the whole list.
        JSONArray array = response == null ? null : response.optJSONArray("result");
        if (array == null) {
            return null;
        }
        ArrayList<FlowInfoBean> list = new ArrayList<FlowInfoBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            FlowInfoBean bean = item == null ? null : JsonParser.fromJson(item.toString(), FlowInfoBean.class);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 保证金明细：result 数组按时间分组 {"Time":"2016-05","List":[{"State":..,"Money":..}, ...]}，
     * 每条记录带上所在组的时间，组内与组间都保持服务器顺序。没有 result 数组时为空表。
     */
    public static List<DepositBean> getDeposit(JSONObject response) {
        // Groups are flattened into one list; e.g. a first group with two records and a second
        // with one yield three beans, the first two carrying the first group's Time.
        List<DepositBean> list = new ArrayList<DepositBean>();
        JSONArray groups = response == null ? null : response.optJSONArray("result");
        if (groups == null) {
            return list;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            // A group that is not an object, or that has no "List" array, is skipped before its
            // Time is read.
            JSONArray items = group == null ? null : group.optJSONArray("List");
            if (items == null) {
                continue;
            }
            String time = group.optString("Time");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item == null) {
                    continue;
                }
                // A record that DepositBean.toBean rejects with JSONException is dropped after its
                // stack trace is printed, and the loop goes on with the next record.
                try {
                    list.add(DepositBean.toBean(item, time));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
