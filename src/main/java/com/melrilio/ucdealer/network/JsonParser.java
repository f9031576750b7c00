/*
 * Wraps Gson, creating a new instance per call, to turn JSON text into objects and objects into
 * text; both fromJson forms return null instead of throwing.
 */
package com.melrilio.ucdealer.network;

import com.melrilio.ucdealer.util.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {

	public static <T> T fromJson(String jsonString, Class<T> classOfT) {
		Gson gson = new Gson();
		T t = null;
		try {
			t = gson.fromJson(jsonString, classOfT);
		} catch (Exception e) {
			LogUtil.e(JsonParser.class,
					"json can not convert to " + classOfT.getName(), e.getMessage());
		}
		return t;
	}

	/**
	 * Serves generic Types; unlike the Class form, failures return null without logging.
	 */
	public static <T> T fromJson(String jsonString, Type type) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, type);
		} catch (Exception e) {
			// 解析失败时返回 null
		}
		return t;
	}
	
	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
