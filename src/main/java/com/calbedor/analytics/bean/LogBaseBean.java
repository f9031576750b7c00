/*
 * Abstract base for log records: subclasses inherit app key, version and channel, which Gson
 * writes under the keys "0", "1" and "2", and supply their own JSON form.
 */
package com.calbedor.analytics.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日志基类
 */
public abstract class LogBaseBean implements Serializable {
    @SerializedName("0")
    public String appkey = "YOUR_APP_KEY";

    /**
     * 版本号
     */
    @SerializedName("1")
    public String version = "";

    /**
     * 渠道号
     */
    @SerializedName("2")
    public String channelid = "";

    /**
     * json转换
     */
    public abstract String toJson();
}
