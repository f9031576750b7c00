package com.calbedor.analytics.bean;

import com.calbedor.analytics.utils.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * 页面浏览日志: a page with its start time (begin record) or its end time (end record).
 */
public class BrowseBean extends LogBaseBean {

    @SerializedName("3")
    public String deviceid = "";

    @SerializedName("4")
    public String sessionid = "";

    @SerializedName("5")
    public String page = "";

    @SerializedName("6")
    public String starttime = "";

    @SerializedName("7")
    public String endtime = "";

    @Override
    public String toJson() {
        return JsonParser.toJson(this);
    }
}
