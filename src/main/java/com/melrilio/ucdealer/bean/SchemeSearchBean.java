/*
 * Turns the "param" query parameter of a URI, URL-encoded JSON, into a map of search filter
 * values. getSearchData decodes the parameter as UTF-8, parses it into an instance of this class
 * with JsonParser, then copies each field into the map under the field's own name. A null URI, a
 * missing parameter or a null parse result yields an empty map.
 */
package com.melrilio.ucdealer.bean;

import android.net.Uri;

import com.melrilio.ucdealer.network.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class SchemeSearchBean{
	public String title;
	public String pagesize;
	public String pageindex;
	public String keywords;
	public String areaid;
	public String pid;
	public String cid;
	public String priceregion;
	public String gearboxid;
	public String levelid;
	public String mileageregion;
	public String registeageregion;
	public String orderby;
	public String sourceid;
	public String brandid;
	public String seriesid;
	public String specid;
	public String dealerid;
	public String dealertype;
	public String ispic;
	public String isnewcar;
	public String isoutsite;
	public String powertrain;
	public String structure;
	public String countryid;
	public String countrytype;
	public String haswarranty;
	public String extrepair;
	public String displacement;
	public String seriesyearid;
	public String testreport;
	public String creditid;
	public String color;
	public String exdealerid;
	public String lastdate;
	public String bailtype;
	public String stype;
	public String fromtype;
	public String setcount;
	public String fueltype;
	public String option;
	public String longitude;
	public String latitude;
	public String km;
	public String publicdate;
	public String maxpublicdate;
	public String needaroundtype;
	public String city;
	public String car;
	
	public static HashMap<String, String> getSearchData(Uri uri){
		HashMap<String, String> map = new HashMap<String, String>();
		if(uri != null && uri.getQueryParameter("param") != null){
			String searchJsonString;
			try {
				// Uri.getQueryParameter already decodes percent escapes, so URLDecoder decodes the
				// value a second time: "%2B" arrives as "+" and then becomes a space. A malformed
				// escape makes URLDecoder throw IllegalArgumentException, which this method does
				// not catch.
				searchJsonString = URLDecoder.decode(uri.getQueryParameter("param"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this exception is not expected; if it
				// occurs, the value is used without the second decoding.
				searchJsonString = uri.getQueryParameter("param");
			}
			SchemeSearchBean schemeSearchBean = JsonParser.fromJson(searchJsonString, SchemeSearchBean.class);
			if(schemeSearchBean != null){
				// Every field is put even when null, so after a successful parse the map holds all
				// 49 keys, with absent filters mapped to null; a new field must also get a put
				// here or it never reaches the map.
				map.put("title", schemeSearchBean.title);
				map.put("pagesize", schemeSearchBean.pagesize);
				map.put("pageindex", schemeSearchBean.pageindex);
				map.put("keywords", schemeSearchBean.keywords);
				map.put("areaid", schemeSearchBean.areaid);
				map.put("pid", schemeSearchBean.pid);
				map.put("cid", schemeSearchBean.cid);
				map.put("priceregion", schemeSearchBean.priceregion);
				map.put("gearboxid", schemeSearchBean.gearboxid);
				map.put("levelid", schemeSearchBean.levelid);
				map.put("mileageregion", schemeSearchBean.mileageregion);
				map.put("registeageregion", schemeSearchBean.registeageregion);
				map.put("orderby", schemeSearchBean.orderby);
				map.put("sourceid", schemeSearchBean.sourceid);
				map.put("brandid", schemeSearchBean.brandid);
				map.put("seriesid", schemeSearchBean.seriesid);
				map.put("specid", schemeSearchBean.specid);
				map.put("dealerid", schemeSearchBean.dealerid);
				map.put("dealertype", schemeSearchBean.dealertype);
				map.put("ispic", schemeSearchBean.ispic);
				map.put("isnewcar", schemeSearchBean.isnewcar);
				map.put("isoutsite", schemeSearchBean.isoutsite);
				map.put("powertrain", schemeSearchBean.powertrain);
				map.put("structure", schemeSearchBean.structure);
				map.put("countryid", schemeSearchBean.countryid);
				map.put("countrytype", schemeSearchBean.countrytype);
				map.put("haswarranty", schemeSearchBean.haswarranty);
				map.put("extrepair", schemeSearchBean.extrepair);
				map.put("displacement", schemeSearchBean.displacement);
				map.put("seriesyearid", schemeSearchBean.seriesyearid);
				map.put("testreport", schemeSearchBean.testreport);
				map.put("creditid", schemeSearchBean.creditid);
				map.put("color", schemeSearchBean.color);
				map.put("exdealerid", schemeSearchBean.exdealerid);
				map.put("lastdate", schemeSearchBean.lastdate);
				map.put("bailtype", schemeSearchBean.bailtype);
				map.put("stype", schemeSearchBean.stype);
				map.put("fromtype", schemeSearchBean.fromtype);
				map.put("setcount", schemeSearchBean.setcount);
				map.put("fueltype", schemeSearchBean.fueltype);
				map.put("option", schemeSearchBean.option);
				map.put("longitude", schemeSearchBean.longitude);
				map.put("latitude", schemeSearchBean.latitude);
				map.put("km", schemeSearchBean.km);
				map.put("publicdate", schemeSearchBean.publicdate);
				map.put("maxpublicdate", schemeSearchBean.maxpublicdate);
				map.put("needaroundtype", schemeSearchBean.needaroundtype);
				map.put("city", schemeSearchBean.city);
				map.put("car", schemeSearchBean.car);
			}
		}
		// An empty map comes back when there was nothing to parse, so callers can iterate without
		// a null check.
		return map;
	}
}
