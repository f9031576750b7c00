/*
 * Holds one day of vehicle page-view counts, split by source, plus the day's date string, and
 * turns that date into the short label used on a chart's X axis.
 */
package com.melrilio.ucdealer.funcmodule.datacenter;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 车辆浏览数据
 */

public class CarPvBean implements Serializable {
    /**
     * 总浏览量
     */
    private int pv;

    /**
     * PC浏览量
     */
    private int pcpv;

    /**
     * APP浏览量
     */
    private int apppv;

    /**
     * M版浏览量
     */
    private int mpv;

    /**
     * 日期
     */
    private String date;

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getPcpv() {
        return pcpv;
    }

    public void setPcpv(int pcpv) {
        this.pcpv = pcpv;
    }

    public int getApppv() {
        return apppv;
    }

    public void setApppv(int apppv) {
        this.apppv = apppv;
    }

    public int getMpv() {
        return mpv;
    }

    public void setMpv(int mpv) {
        this.mpv = mpv;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns "" when date is null or empty. Otherwise it swaps every "/" for "." and drops
     * everything up to and including the first ".", so the pattern "yyyy/MM/dd" becomes "MM.dd". A
     * date with no "/" or "." gives indexOf of -1, so the substring starts at 0 and the whole
     * string comes back.
     */
    public String getFormatDate() {
        String tempDate = "";
        if (!TextUtils.isEmpty(date)) {
            tempDate = date.replace("/", ".");
            tempDate = tempDate.substring(tempDate.indexOf(".") + 1, tempDate.length());
        }
        return tempDate;
    }
}
