/*
 * Serializable record of one deposit entry built from a JSON object by toBean, holding a time, an
 * int state, a reason, amount and balance strings and a state name.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private String time;
    private int style;
    private String reason;
    private String cashNum;
    private String cashLeftNum;
    private String styleName; // 类型名称

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCashNum() {
        return cashNum;
    }

    public void setCashNum(String cashNum) {
        this.cashNum = cashNum;
    }

    public String getCashLeftNum() {
        return cashLeftNum;
    }

    public void setCashLeftNum(String cashLeftNum) {
        this.cashLeftNum = cashLeftNum;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * The time comes from the caller rather than the JSON. Each opt call yields a default for a
     * missing key, 0 for State and "" for the strings, and optString turns a numeric value into
     * text. Example: {"State":2,"Money":100} with time "t" gives style 2, cashNum "100", reason
     * "", cashLeftNum "" and time "t".
     */
    public static DepositBean toBean(JSONObject jb, String time) throws JSONException {
        DepositBean bean = new DepositBean();

        bean.setTime(time);
        bean.setStyle(jb.optInt("State"));
        bean.setReason(jb.optString("Reason"));
        bean.setCashNum(jb.optString("Money"));
        bean.setCashLeftNum(jb.optString("Overage"));
        bean.setStyleName(jb.optString("StateName"));

        return bean;
    }
}
