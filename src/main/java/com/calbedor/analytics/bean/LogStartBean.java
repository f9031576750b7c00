package com.calbedor.analytics.bean;

import com.calbedor.analytics.utils.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * 启动日志: one record per start (type 0 normal, 1 from a push, 2 back from background) and one
 * per exit (type 3).
 */
public class LogStartBean extends LogBaseBean {

    @SerializedName("3")
    public String deviceid = "";

    @SerializedName("4")
    public String sessionid = "";

    @SerializedName("5")
    public int starttype;

    @SerializedName("6")
    public String time = "";

    @SerializedName("7")
    public String model = "";

    @SerializedName("8")
    public String osversion = "";

    @SerializedName("9")
    public String resolution = "";

    @Override
    public String toJson() {
        return JsonParser.toJson(this);
    }
}
