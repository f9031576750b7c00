package com.calbedor.analytics.bean;

import com.calbedor.analytics.utils.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 事件日志: an event name, its type and page, its start or end time and its parameters.
 */
public class LogEventBean extends LogBaseBean {

    @SerializedName("3")
    public String deviceid = "";

    @SerializedName("4")
    public String sessionid = "";

    @SerializedName("5")
    public String eventname = "";

    @SerializedName("6")
    public int eventtype;

    @SerializedName("7")
    public String eventpage = "";

    @SerializedName("8")
    public String starttime = "";

    @SerializedName("9")
    public String endtime = "";

    @SerializedName("10")
    public Map params;

    @Override
    public String toJson() {
        return JsonParser.toJson(this);
    }
}
