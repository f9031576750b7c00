/*
 * Holds the signed-in dealer's profile, roles, int flags, car counts, license data and deposit
 * figures. Most fields are filled by deserialization and exposed through getters. Some ids, counts
 * and flags have setters so they can be updated in place. parseDepositUser builds a separate
 * instance carrying only the deposit fields. isFreeTrial, getAllowpingan, getIsfirstopen and
 * isBail turn raw int flags into booleans by comparing them with a fixed value: 51 for isfreetrial
 * and 1 for the others.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.funcmodule.user.ResponsiblePersonBean;
import java.io.Serializable;
import java.util.List;
import org.json.JSONObject;

/**
 * The dealer (商家) signed in: the result of getdealerinfo, kept by UserModel and UserDb.
 * Fields are the JSON keys that Gson reads and writes.
 */
public class UserBean implements Serializable {

    /**
     * Fixed so stored instances keep reading back across compatible field additions.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userKey;
    /** 商家名称 */
    private String userName;
    /** 公司名称 (店铺资料) */
    private String username;
    private long dealerid;
    private String mobile;
    private String phone;
    private String linkman;
    private String address;
    private String pname;
    private String pid;
    private String cid;
    private String market;
    private String businesshours;
    private double latitude;
    /**
     * The field name is the JSON key, so correcting the spelling would stop this value from being
     * read or written.
     */
    private double longtitude;
    private String config;
    private String companylogos;
    private String logo;
    private String clubUserShow;
    private String pcpopclub;
    private String apa;
    private String islogin;
    private String kindid;
    /** comma separated role ids, see ROLE_TYPE_* */
    private String roleids;
    /**
     * Raw int flags read from the answer; only isfreetrial, allowpingan and isfirstopen get
     * boolean helpers below, and the rest are returned as plain ints.
     */
    private int isfreetrial;
    private int isgoldshop;
    private int ispaydealer;
    private int isbigproductgroup;
    private int isclue;
    private int buyflag;
    private int bailCar;
    private int bdpmstatue;
    /** 1: may use the Ping An loan entry */
    private int allowpingan;
    private int isfirstopen;
    private boolean recommendenable;
    private boolean openJuneActive;
    private boolean openJuneCheck;
    private boolean openJuneQuery;
    /**
     * Car counts by listing state; each defaults to 0 when missing and has its own setter, and
     * nothing here keeps them consistent with each other.
     */
    private int carSaleing;
    private int carSaled;
    private int carChecking;
    private int carNotPassed;
    private int carInvalid;
    private int carDoing;
    private String licensenumber;
    private String licensedate;
    private String licenseimg;
    private String registername;
    private String institutionimg;
    private String publishtoolcookie;
    private ResponsiblePersonBean responsibleperson;
    private CpcAccessBean cpcAccessBean;
    private List<SalesPersonBean> salesPersonBeanList;
    /**
     * Deposit fields are all strings: parseDepositUser fills a missing one with "", while a
     * Gson-read user leaves it null.
     */
    private String depositMoney;
    private String depositLeftMoney;
    private String statusName;
    private String remainday;
    private String endDate;

    /** 店长 */
    public static final String ROLE_TYPE_MANAGER = "1";
    /** 信息员 */
    public static final String ROLE_TYPE_INFOER = "5";
    /** 销售代表 */
    public static final String ROLE_TYPE_SALES = "10";
    /** 评估员 */
    public static final String ROLE_TYPE_APPRAISER = "15";
    /** isfreetrial value of a free-trial (免审) store */
    private static final int FREE_TRIAL = 51;

    /**
     * The deposit page's answer: {"returncode":0,"result":{"depositMoney":..,"depositLeftMoney":..,
     * "bailCar":..,"statusName":..,"remainday":..,"endDate":..}}. Missing values read as "" and 0.
     */
    public static UserBean parseDepositUser(JSONObject jsonObject) {
        // Starts from an empty bean, so every field except the six deposit ones keeps its default
        // (null, 0, false) and the result is not a full user.
        UserBean bean = new UserBean();
        // A null argument, or an answer without a "result" object, falls through to the empty
        // object below instead of throwing.
        JSONObject result = jsonObject == null ? null : jsonObject.optJSONObject("result");
        if (result == null) {
            // With an empty object the reads below run unchanged: optString yields "" and optInt
            // yields 0.
            result = new JSONObject();
        }
        // optString turns a JSON number into text, for example 5000 becomes "5000", so amounts
        // stay strings.
        bean.depositMoney = result.optString("depositMoney");
        bean.depositLeftMoney = result.optString("depositLeftMoney");
        // A missing bailCar gives 0, which isBail reads as not a deposit dealer.
        bean.bailCar = result.optInt("bailCar");
        bean.statusName = result.optString("statusName");
        bean.remainday = result.optString("remainday");
        bean.endDate = result.optString("endDate");
        return bean;
    }

    /** A stored bailCar value of 1 is a deposit (保证金) dealer. */
    public static boolean isBail(int bailCar) {
        // Static so a raw bailCar value can be tested without a full bean; only exactly 1 is true,
        // and 0, 2 or -1 are false.
        return bailCar == 1;
    }

    public boolean isFreeTrial() {
        // True only for exactly 51; the default 0 and every other value count as not free trial.
        return isfreetrial == FREE_TRIAL;
    }

    /**
     * Only 1 grants the entry; the default 0 or any other value reads as false.
     */
    public boolean getAllowpingan() {
        return allowpingan == 1;
    }

    /**
     * Exposes the stored int as a boolean even though the setter takes the raw int:
     * setIsfirstopen(1) makes this true, and 2 makes it false.
     */
    public boolean getIsfirstopen() {
        return isfirstopen == 1;
    }

    public boolean isOpenJuneActive() {
        return openJuneActive;
    }

    public boolean isOpenJuneCheck() {
        return openJuneCheck;
    }

    public boolean isOpenJuneQuery() {
        return openJuneQuery;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Differs from getUserName only by case; it returns the separate lower-case username field,
     * not the dealer name.
     */
    public String getUsername() {
        return username;
    }

    public long getDealerid() {
        return dealerid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getAddress() {
        return address;
    }

    public String getPname() {
        return pname;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMarket() {
        return market;
    }

    public String getBusinesshours() {
        return businesshours;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getCompanylogos() {
        return companylogos;
    }

    public void setCompanylogos(String companylogos) {
        this.companylogos = companylogos;
    }

    public String getLogo() {
        return logo;
    }

    public String getClubUserShow() {
        return clubUserShow;
    }

    public String getPcpopclub() {
        return pcpopclub;
    }

    public String getApa() {
        return apa;
    }

    public String getIslogin() {
        return islogin;
    }

    public String getKindid() {
        return kindid;
    }

    /**
     * Returns the raw comma-separated string; match a role by splitting on commas and comparing
     * each entry with ROLE_TYPE_*, since a substring test for "1" also hits "10" and "15".
     */
    public String getRoleids() {
        return roleids;
    }

    public int getIsfreetrial() {
        return isfreetrial;
    }

    public int getIsgoldshop() {
        return isgoldshop;
    }

    public int getIspaydealer() {
        return ispaydealer;
    }

    public int getIsbigproductgroup() {
        return isbigproductgroup;
    }

    public int getIsclue() {
        return isclue;
    }

    public void setIsclue(int isclue) {
        this.isclue = isclue;
    }

    public int getBuyflag() {
        return buyflag;
    }

    public void setBuyflag(int buyflag) {
        this.buyflag = buyflag;
    }

    public int getBailCar() {
        return bailCar;
    }

    public int getBdpmstatue() {
        return bdpmstatue;
    }

    public void setIsfirstopen(int isfirstopen) {
        this.isfirstopen = isfirstopen;
    }

    public boolean isRecommendenable() {
        return recommendenable;
    }

    public int getCarSaleing() {
        return carSaleing;
    }

    public void setCarSaleing(int carSaleing) {
        this.carSaleing = carSaleing;
    }

    public int getCarSaled() {
        return carSaled;
    }

    public void setCarSaled(int carSaled) {
        this.carSaled = carSaled;
    }

    public int getCarChecking() {
        return carChecking;
    }

    public void setCarChecking(int carChecking) {
        this.carChecking = carChecking;
    }

    public int getCarNotPassed() {
        return carNotPassed;
    }

    public void setCarNotPassed(int carNotPassed) {
        this.carNotPassed = carNotPassed;
    }

    public int getCarInvalid() {
        return carInvalid;
    }

    public void setCarInvalid(int carInvalid) {
        this.carInvalid = carInvalid;
    }

    /**
     * Overwrites the stored count with no range check, so a negative value is kept as given.
     */
    public void setCarDoing(int carDoing) {
        this.carDoing = carDoing;
    }

    public String getLicensenumber() {
        return licensenumber;
    }

    public String getLicensedate() {
        return licensedate;
    }

    public String getLicenseimg() {
        return licenseimg;
    }

    public String getRegistername() {
        return registername;
    }

    public String getInstitutionimg() {
        return institutionimg;
    }

    public String getPublishtoolcookie() {
        return publishtoolcookie;
    }

    public ResponsiblePersonBean getResponsibleperson() {
        return responsibleperson;
    }

    public CpcAccessBean getCpcAccessBean() {
        return cpcAccessBean;
    }

    public List<SalesPersonBean> getSalesPersonBeanList() {
        return salesPersonBeanList;
    }

    /**
     * Stores the given list itself, so later changes to it show through this bean, and passing
     * null clears it.
     */
    public void setSalesPersonBeanList(List<SalesPersonBean> salesPersonBeanList) {
        this.salesPersonBeanList = salesPersonBeanList;
    }

    public String getDepositMoney() {
        return depositMoney;
    }

    public String getDepositLeftMoney() {
        return depositLeftMoney;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getRemainday() {
        return remainday;
    }

    public String getEndDate() {
        return endDate;
    }
}
