/*
 * Read-only profile of the signed-in staff member: member id, name, mobile and 400 numbers, the
 * contactStyle choosing between them, qq, weixin and a picture URL.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * The signed-in staff member (员工), result of GetMemberInfo; UserModel keeps it as JSON.
 */
public class StaffLoginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long memberId;
    private String memberName;
    private String contactmobile;
    /**
     * Shown instead of contactmobile when contactStyle selects the 400 number.
     */
    private String contact400tel;
    /** 0: 手机, 5: 400 电话 */
    private int contactStyle;
    private String qq;
    private String weixin;
    private String dPicUrl;

    /**
     * Keeps the field's lowercase d after get, so the property name dPicUrl maps back to the
     * field.
     */
    public String getdPicUrl() {
        return dPicUrl;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getContactmobile() {
        return contactmobile;
    }

    public String getContact400tel() {
        return contact400tel;
    }

    public int getContactStyle() {
        return contactStyle;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }
}
