/*
 * Serializable record of one salesperson: id, name, phone, QQ, image URL, WeChat, description and
 * type, a UI check flag, an IM switch held as an int, and a link time. Most accessors map
 * camel-case names onto lowercase fields, and the image URL has two accessor pairs over one field.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class SalesPersonBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String description;
    private long salesid;
    private String salesname;
    private String salesphone;
    private String salesqq;
    private String salesimgurl;
    private String wechat;
    private String salesType;
    /**
     * A UI selection flag that is not transient, so it is serialized along with the rest of the
     * bean.
     */
    private boolean check;
    private int isopenim;
    private int saleslinktime;

    public int getSaleslinktime() {
        return saleslinktime;
    }

    public void setSaleslinktime(int saleslinktime) {
        this.saleslinktime = saleslinktime;
    }

    /**
     * getSalesimgurl/setSalesimgurl and getSalesImageUrl/setSalesImageUrl read and write the same
     * salesimgurl field, so a value set through one pair shows through the other.
     */
    public String getSalesimgurl() {
        return salesimgurl;
    }

    public void setSalesimgurl(String salesimgurl) {
        this.salesimgurl = salesimgurl;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSalesId() {
        return salesid;
    }

    public void setSalesId(long salesId) {
        this.salesid = salesId;
    }

    public String getSalesName() {
        return salesname;
    }

    public void setSalesName(String salesName) {
        this.salesname = salesName;
    }

    public String getSalesPhone() {
        return salesphone;
    }

    public void setSalesPhone(String salesPhone) {
        this.salesphone = salesPhone;
    }

    public String getSalesQQ() {
        return salesqq;
    }

    public void setSalesQQ(String salesQQ) {
        this.salesqq = salesQQ;
    }

    public String getSalesImageUrl() {
        return salesimgurl;
    }

    public void setSalesImageUrl(String salesImageUrl) {
        this.salesimgurl = salesImageUrl;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Treats any non-zero isopenim as true: 0 gives false, while 1, 2 or -1 all give true. The
     * getter is boolean but the setter takes the raw int.
     */
    public boolean isopenim() {
        return isopenim == 0 ? false : true;
    }

    public void setIsopenim(int isopenim) {
        this.isopenim = isopenim;
    }

}
