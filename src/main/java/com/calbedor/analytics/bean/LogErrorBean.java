/*
 * A LogBaseBean for error records. toJson hands the whole object to JsonParser, so each field is
 * written under the key in its SerializedName.
 */
package com.calbedor.analytics.bean;

import com.calbedor.analytics.utils.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * 错误日志: an error type, when it happened, what it was and where.
 */
public class LogErrorBean extends LogBaseBean {

    @SerializedName("3")
    public String deviceid = "";

    @SerializedName("4")
    public String sessionid = "";

    /**
     * Unlike the string fields, this is a number and defaults to 0.
     */
    @SerializedName("5")
    public int errortype;

    @SerializedName("6")
    public String errortime = "";

    @SerializedName("7")
    public String errorinfo = "";

    @SerializedName("8")
    public String activeinfo = "";

    @Override
    public String toJson() {
        return JsonParser.toJson(this);
    }
}
