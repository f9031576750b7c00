/*
 * Holds the result of a dealer login request. LoginBusinessActivity reads the ids, the name and
 * the islogin flag from it after a successful call. The remaining fields carry car counts and
 * account flags that are filled through plain setters. No field is checked or derived: each getter
 * returns what was last set, or the Java default (0, null) if nothing was.
 */
package com.melrilio.ucdealer.funcmodule.user.login;

import com.melrilio.ucdealer.bean.SalesPersonBean;

import java.util.List;

public class LoginBean {

    /**
     * Both ids are longs; on success the activity joins them into strings for the login statistic
     * and pairs username with userid as "name-id" in the analytics map.
     */
    private long userid; // 用户id
    private long dealerid; // 商家id
    private String username;

    /**
     * The car counters are separate ints with no link between them; nothing here adds them up or
     * checks them against each other.
     */
    private int carsaleing; // 在售车辆
    private int carsaled; // 完成交易车辆数
    private int carchecking;
    private int carnotpassed; // 停售车辆数
    private int carinvalid; // 非法车辆数

    private int bdpmstatue; // 1为未完善 0为已完善
    private int isbailcar; // 是否要提交保证金
    private String logo; // 车款 品牌logo

    /** 密码是否重置的标识 0 ：需要重置密码，1 ：不需要重置密码 */
    private String islogin;
    private int type; // 1门店 2经纪人
    /**
     * May be null if the response carried no list; the getter hands back this same list reference,
     * so changes made through it change the bean.
     */
    private List<SalesPersonBean> salespersonlist;
    /**
     * A String like islogin, so a frozen check has to compare text ("1"), not a number.
     */
    private String userstate;
    /** 用户认证信息(防伪验证) */
    private String userkey;

    /** 用户id */
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /** 门店id */
    public long getDealerid() {
        return dealerid;
    }

    public void setDealerid(long dealerid) {
        this.dealerid = dealerid;
    }

    /** 门店名称 */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** 在售车辆数 */
    public int getCarsaleing() {
        return carsaleing;
    }

    public void setCarsaleing(int carsaleing) {
        this.carsaleing = carsaleing;
    }

    /** 已售车辆 */
    public int getCarsaled() {
        return carsaled;
    }

    public void setCarsaled(int carsaled) {
        this.carsaled = carsaled;
    }

    /** 待审核 车辆 */
    public int getCarchecking() {
        return carchecking;
    }

    public void setCarchecking(int carchecking) {
        this.carchecking = carchecking;
    }

    /** 审核不通过 */
    public int getCarnotpassed() {
        return carnotpassed;
    }

    public void setCarnotpassed(int carnotpassed) {
        this.carnotpassed = carnotpassed;
    }

    public int getCarinvalid() {
        return carinvalid;
    }

    public void setCarinvalid(int carinvalid) {
        this.carinvalid = carinvalid;
    }

    /** 1未完善 0为已完善 如果没有完善信息，就提示去完善信息 */
    public int getBdpmstatue() {
        return bdpmstatue;
    }

    public void setBdpmstatue(int bdpmstatue) {
        this.bdpmstatue = bdpmstatue;
    }

    public int getIsbailcar() {
        return isbailcar;
    }

    public void setIsbailcar(int isbailcar) {
        this.isbailcar = isbailcar;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /** 冻结状态：1 表示冻结，0 表示没有被冻结 */
    public String getUserstate() {
        return userstate;
    }

    public void setUserstate(String userstate) {
        this.userstate = userstate;
    }

    /** 1门店 2经纪人 */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * No copy is made in either direction: setSalespersonlist stores the caller's list and
     * getSalespersonlist returns it.
     */
    public List<SalesPersonBean> getSalespersonlist() {
        return salespersonlist;
    }

    public void setSalespersonlist(List<SalesPersonBean> salespersonlist) {
        this.salespersonlist = salespersonlist;
    }

    /** "0" 表示需要去修改密码 */
    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }
}
