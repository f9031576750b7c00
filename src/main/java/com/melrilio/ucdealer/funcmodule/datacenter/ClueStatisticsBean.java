/*
 * Holds one day of new-business figures: ask-price and phone counts, new and total counts, and
 * three float ratios. It also turns the statistics date into a short chart label. DataCenterView
 * reads total for the count chart and rate for the processing chart, and draws each as one point
 * per bean.
 */
package com.melrilio.ucdealer.funcmodule.datacenter;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 新商机数据
 */
public class ClueStatisticsBean implements Serializable {

    /**
     * 日期
     */
    private String statisticsdate;

    /**
     * 询底价商机数量
     */
    private int askprice;

    /**
     * 电话商机数量
     */
    private int tel;

    /**
     * 新增商机数量
     */
    private int add;

    /**
     * 总商机数量
     */
    private int total;

    /**
     * 总商机对比前一天养车量
     */
    private float rate;

    /**
     * 询底价商机占总商机比例
     */
    private float askpricerate;

    /**
     * 电话回访一小时率
     */
    private float callbackrate;

    public String getStatisticsdate() {
        return statisticsdate;
    }

    public void setStatisticsdate(String statisticsdate) {
        this.statisticsdate = statisticsdate;
    }

    public int getAskprice() {
        return askprice;
    }

    public void setAskprice(int askprice) {
        this.askprice = askprice;
    }

    public int getTel() {
        return tel;
    }

    public void setTel(int tel) {
        this.tel = tel;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * DataCenterView's processing chart multiplies this by 100 before plotting it, so a stored
     * 0.25 is drawn at 25.
     */
    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getAskpricerate() {
        return askpricerate;
    }

    public void setAskpricerate(float askpricerate) {
        this.askpricerate = askpricerate;
    }

    public float getCallbackrate() {
        return callbackrate;
    }

    public void setCallbackrate(float callbackrate) {
        this.callbackrate = callbackrate;
    }

    /**
     * Same rule as the vehicle bean. Null or empty gives "". Otherwise "/" becomes "." and the
     * text after the first "." is kept, so "yyyy/MM/dd" yields "MM.dd". A value with no separator
     * comes back unchanged, because indexOf gives -1 and the substring starts at 0.
     */
    public String getFormatDate() {
        String tempDate = "";
        if (!TextUtils.isEmpty(statisticsdate)) {
            tempDate = statisticsdate.replace("/", ".");
            tempDate = tempDate.substring(tempDate.indexOf(".") + 1, tempDate.length());
        }
        return tempDate;
    }
}
