/*
 * Holds dealer flags parsed from a response; four getters turn a stored int into a boolean that is
 * true only for exactly 1, so 0, 2 or any other value reads as false.
 */
package com.melrilio.ucdealer.funcmodule.user;

/**
 * 商家信息的结果字段，与返回的接口不同，主要是将int转换为bool表示
 */
public class DealerInfoBean {
    //是否是白名单用户
    private int iswhitelist;
    private int firstopencallcenterstatus;
    private int isfreetrial;
    //是否付费
    private int ispay;
    private int isfirstopen;

    public boolean getIswhitelist() {
        return iswhitelist == 1;
    }

    public void setIswhitelist(int iswhitelist) {
        this.iswhitelist = iswhitelist;
    }

    public boolean getFirstopencallcenterstatus() {
        return firstopencallcenterstatus == 1;
    }

    public void setFirstopencallcenterstatus(int firstopencallcenterstatus) {
        this.firstopencallcenterstatus = firstopencallcenterstatus;
    }

    public boolean getIsfreetrial() {
        return isfreetrial == 1;
    }

    public void setIsfreetrial(int isfreetrial) {
        this.isfreetrial = isfreetrial;
    }

    public boolean getIspay() {
        return ispay == 1;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    /**
     * Unlike the other flags, returned as the raw int, so callers compare the value themselves.
     */
    public int getIsfirstopen() {
        return isfirstopen;
    }

    public void setIsfirstopen(int isfirstopen) {
        this.isfirstopen = isfirstopen;
    }
}
