/*
 * Issues the two clue requests used by the sale clue screens. The first is a paged list filtered
 * by clue type, parsed as ResponseBean<SaleClueManagerInfoBean>. The second is a count request,
 * parsed as a bare ResponseBean. Both build a TreeMap of parameters, pass it through
 * APIHelper.toSigndMap and hand the result to BaseModel.request with the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class SaleClueManageModel extends BaseModel {
    //线索列表
    private static final String CLUE_LIST_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v160/clue/NewClueList.ashx";
    //获取线索数量
    private static final String CLUE_COUNT_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v160/clue/GetClueCount.ashx";


    /**
     * 新线索列表
     */
    public static void getCuleList(Context cxt, int page, int pagesize, int clueType, OnModelRequestCallback callback) {

        // cluetype carries the TYPE_CLUE_* values from SaleClueManageFragment, for example 4 for
        // TYPE_CLUE_QXK. SaleClueFragment sends page numbers starting at 1.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageindex", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        map.put("cluetype", String.valueOf(clueType));
        request(cxt, 0, CLUE_LIST_URL, APIHelper.toSigndMap(cxt, map), new TypeToken<ResponseBean<SaleClueManagerInfoBean>>() {
        }, callback);
    }

    /**
     * 获取新线索数量
     */
    public static void getCuleCount(Context cxt, OnModelRequestCallback callback) {
        // The map starts empty, so no count-specific parameter is added before the map goes to
        // toSigndMap.
        TreeMap<String, String> map = new TreeMap<>();
        request(cxt, 0, CLUE_COUNT_URL, APIHelper.toSigndMap(cxt, map), new TypeToken<ResponseBean>() {
        }, callback);
    }
}
