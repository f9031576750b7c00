/*
 * Builds the request parameters for the two data-center endpoints. Each one asks for a seven-day
 * window that ends before today, computed from the device's current date. The begin and end dates
 * are formatted as yyyyMMdd, put into a TreeMap and passed through APIHelper.toSigndMap. The call
 * then goes through BaseModel.request, which hands the parsed list to the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.datacenter;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 数据中心
 */

public class DataCenterModel extends BaseModel {

    private static String GET_CAR_PV =
            APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V148 + "/car/getcarpv.ashx";

    private static String GET_CLUE_STATISTICS =
            APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V148 + "/clue/getcluestatistics.ashx";

    /**
     * One shared formatter, used by both methods. It produces an eight-digit date with no
     * separators.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    /**
     * 车辆浏览数据
     */
    public static void getCarPv(Context context, OnModelRequestCallback<List<CarPvBean>> callback) {
        // The window runs from 7 days ago to 1 day ago, both included, which is seven days and
        // leaves out today. With today as day D, begin is D-7 and end is D-7+6, which is D-1.
        Calendar calendar = Calendar.getInstance();
        //向前推移7天，只显示最近7天数据
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String begin = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String end = format.format(calendar.getTime());

        // A TreeMap keeps the keys in alphabetical order, so "begin" comes before "end" in the map
        // given to toSigndMap.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("begin", begin);
        data.put("end", end);
        request(context, 0, GET_CAR_PV, APIHelper.toSigndMap(context, data), new TypeToken<ResponseBean<List<CarPvBean>>>() {
        }, callback);
    }

    /**
     * 新商机数据
     */
    public static void getClueStatistics(Context context, OnModelRequestCallback<List<ClueStatisticsBean>> callback) {
        // This window is shifted one day further back than getCarPv's: from D-8 to D-2, still
        // seven days. Calendar.add also handles month and year boundaries.
        Calendar calendar = Calendar.getInstance();
        //向前推移8天，取7天数据
        calendar.add(Calendar.DAY_OF_MONTH, -8);
        String begin = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String end = format.format(calendar.getTime());

        TreeMap<String, String> data = new TreeMap<>();
        data.put("begin", begin);
        data.put("end", end);
        request(context, 0, GET_CLUE_STATISTICS, APIHelper.toSigndMap(context, data), new TypeToken<ResponseBean<List<ClueStatisticsBean>>>() {
        }, callback);
    }
}
