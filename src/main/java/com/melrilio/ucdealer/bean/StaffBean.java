/*
 * Serializable record of a staff member: member id, names, current and original mobile, an
 * activation flag, several contact numbers and a style, photo URLs, QQ, WeChat and a list of role
 * ids. Most members are plain accessors; getOldMobile falls back to the current mobile, and
 * toString joins most fields into one line.
 */
package com.melrilio.ucdealer.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 员工信息bean
 */
public class StaffBean implements Serializable {

    /**
     * Pinned serial version; changing it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private long memberid;
    private String mname;
    private String mmobile;
    private String oldMobile;//原始手机号码
    /**
     * Held as an int with no mapping here; starts at 0.
     */
    private int isactivation;
    private String name;
    private String contact400tel;
    private String contactmobile;
    private String contacttel;
    private String contactstyle;
    private String photourl;
    private String photoshorturl;
    private String qq;
    private String weixin;
    /**
     * Null until set; getRoleids hands back the stored list itself, so edits made through it
     * change this bean.
     */
    private List<Integer> roleids;

    /**
     * Falls back to mmobile when oldMobile is null or zero-length, as TextUtils.isEmpty decides.
     * Once oldMobile is non-empty it wins, even if mmobile changes later.
     */
    public String getOldMobile() {
        return TextUtils.isEmpty(oldMobile)?mmobile:oldMobile;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    /**
     * Returns mmobile, whose setter is setMmobile. Setting mmobile also changes what getOldMobile
     * returns while oldMobile is empty.
     */
    public String getMobile() {
        return mmobile;
    }

    public void setMmobile(String mmobile) {
        this.mmobile = mmobile;
    }

    public int getIsactivation() {
        return isactivation;
    }

    public void setIsactivation(int isactivation) {
        this.isactivation = isactivation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact400tel() {
        return contact400tel;
    }

    public void setContact400tel(String contact400tel) {
        this.contact400tel = contact400tel;
    }

    public String getContactmobile() {
        return contactmobile;
    }

    public void setContactmobile(String contactmobile) {
        this.contactmobile = contactmobile;
    }

    public String getContacttel() {
        return contacttel;
    }

    public void setContacttel(String contacttel) {
        this.contacttel = contacttel;
    }

    public String getContactstyle() {
        return contactstyle;
    }

    public void setContactstyle(String contactstyle) {
        this.contactstyle = contactstyle;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public List<Integer> getRoleids() {
        return roleids;
    }

    public void setRoleids(List<Integer> roleids) {
        this.roleids = roleids;
    }

    public String getPhotoshorturl() {
        return photoshorturl;
    }

    public void setPhotoshorturl(String photoshorturl) {
        this.photoshorturl = photoshorturl;
    }

    /**
     * Concatenates fields in declaration order, skipping oldMobile and photoshorturl. Null fields
     * print as the text null, and roleids goes through String.valueOf, so a null list prints null
     * as well.
     */
    @Override
    public String toString() {
        return "salePersonInfo" + ": memberid:" + memberid + ","
                + "mname:" + mname + ","
                + "mmobile:" + mmobile + ","
                + "isactivation:" + isactivation + ","
                + "name:" + name + ","
                + "contact400tel:" + contact400tel + ","
                + "contactmobile:" + contactmobile + ","
                + "contacttel:" + contacttel + ","
                + "contactstyle" + contactstyle + ","
                + "photourl:" + photourl + ","
                + "qq:" + qq + ","
                + "weixin:" + weixin + ","
                + "roleids:" + String.valueOf(roleids);
    }

}
