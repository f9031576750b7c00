/*
 * Serializable record of one sales lead: a name and phone, a remark id, two counters, a dealer id,
 * an insertion time string and a remark text. All members are plain accessors over private fields.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class SaleClueBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String saleClueName;
    private long remarkId;

    private String saleCluePhone;
    /**
     * Both counters start at 0 and are only stored; nothing here keeps saleClueContactNum within
     * saleClueNum.
     */
    private int saleClueNum;
    private int saleClueContactNum;
    private long dearId;
    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String insertTime;


    /**
     * Starts as a zero-length string rather than null, unlike the other text fields, so reading
     * the remark before any set yields no null.
     */
    private String saleClueMark = "";


    public String getSaleClueName() {
        return saleClueName;
    }

    public long getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(long remarkId) {
        this.remarkId = remarkId;
    }

    public void setSaleClueName(String saleClueName) {
        this.saleClueName = saleClueName;
    }

    public String getSaleCluePhone() {
        return saleCluePhone;
    }

    public void setSaleCluePhone(String saleCluePhone) {
        this.saleCluePhone = saleCluePhone;
    }

    public int getSaleClueNum() {
        return saleClueNum;
    }

    public void setSaleClueNum(int saleClueNum) {
        this.saleClueNum = saleClueNum;
    }

    public int getSaleClueContactNum() {
        return saleClueContactNum;
    }

    public void setSaleClueContactNum(int saleClueContactNum) {
        this.saleClueContactNum = saleClueContactNum;
    }

    public String getSaleClueMark() {
        return saleClueMark;
    }

    public void setSaleClueMark(String saleClueMark) {
        this.saleClueMark = saleClueMark;
    }

    public long getDearId() {
        return dearId;
    }

    public void setDearId(long dearId) {
        this.dearId = dearId;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

}
