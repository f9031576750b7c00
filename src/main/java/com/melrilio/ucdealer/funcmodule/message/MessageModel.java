/*
 * Builds signed request parameters for two notice endpoints and hands them to the inherited
 * request helper. One fetches a page of system notices as a list of SysNoticeInfoBean, and the
 * other marks a single notice as read by its id. Both methods fill a TreeMap, pass it through
 * APIHelper.toSigndMap and supply a TypeToken that fixes the response shape the callback receives.
 */
package com.melrilio.ucdealer.funcmodule.message;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.notify.SysNoticeInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

/***
 * 消息
 */
public class MessageModel extends BaseModel {

    public static final String MSG_SYSTEM_UEL = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/Notice/GetSystemNotice.ashx";

    public static final String MEG_READ_URL = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V14 + "/Notice/SetNoticeReadSate.ashx";


    /**
     * 获取系统信息
     *
     * @param context
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getSystemMessage(Context context, int pageNum, int pageSize, OnModelRequestCallback callback) {
        // A TreeMap keeps the parameters sorted by key when they reach APIHelper.toSigndMap, and
        // paging values are sent as decimal strings.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("pageindex", String.valueOf(pageNum));
        treeMap.put("pagesize", String.valueOf(pageSize));
        request(context, 0, MSG_SYSTEM_UEL, APIHelper.toSigndMap(context, treeMap), new TypeToken<ResponseBean<ArrayList<SysNoticeInfoBean>>>() {
        }, callback);
    }

    /**
     * 设置消息已读
     *
     * @param context
     * @param msgId
     * @param callback
     */
    public static void setMessageRead(Context context, String msgId, OnModelRequestCallback callback) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("msgid", msgId);
        // The read-state call expects a single SysNoticeInfoBean in the response, not a list.
        request(context, 1, MEG_READ_URL, APIHelper.toSigndMap(context, treeMap), new TypeToken<ResponseBean<SysNoticeInfoBean>>() {
        }, callback);
    }

}
