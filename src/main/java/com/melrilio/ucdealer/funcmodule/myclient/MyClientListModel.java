/*
 * Requests one page of the user's client list, filtered by keyword, state and order, and delivers
 * it as a MyClientListBean through the callback.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/***
 * 我的客户
 */

public class MyClientListModel extends BaseModel {

    private static final String GET_CLUE_LIST = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/clue/MyClueList.ashx";

    /***
     * 获取我的客户列表
     * @param context
     * @param state 跟进状态
     * @param order 排序
     * @param pageIndex 页面
     * @param callback
     */
    public static void getClientList(Context context,String keywork,int state,int order, int pageIndex,int pagesize , OnModelRequestCallback<MyClientListBean> callback){
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("state",""+state);
        treeMap.put("order",""+order);
        // The fragment passes an empty keyword outside search mode.
        treeMap.put("keyword",keywork);
        // pageIndex starts at 1 from the list fragment.
        treeMap.put("pageindex",""+pageIndex);
        treeMap.put("pagesize",""+pagesize);
        // The TreeMap sorts the parameters by key before signing, and the TypeToken fixes the
        // result type to MyClientListBean.
        request(context,0,GET_CLUE_LIST,APIHelper.toSigndMap(context, treeMap),new TypeToken<ResponseBean<MyClientListBean>>(){},callback);
    }

}
