/*
 * Holds one used-car listing as a serializable, cloneable bean: identity, brand, series and model,
 * pricing, location, dates, status codes, dealer and salesperson data, and several sets of image
 * paths. Most members are plain getter/setter pairs over private fields. The image-list setters
 * and localImageToImageUrl also derive comma-joined or first-image path strings into other fields,
 * so setting a list overwrites the matching string fields. toPublishCarBean reads those derived
 * strings and the other fields to build a PublishCarBean with a key/value extension list, taking
 * city and province from UserModel's UserBean when one is returned. clone gives a shallow copy, so
 * lists and nested beans are shared between the copy and the original.
 */
package com.melrilio.ucdealer.bean;

import android.text.TextUtils;

import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarExtensionBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆基本信息
 */
public class CarInfoBean implements Serializable, Cloneable {
    /**
     * Pins the serialized form's version; deserializing data written under a different value fails
     * with InvalidClassException, so change it only when older serialized instances no longer need
     * to be read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These three values use the same numbering as the carBelong field (1 person, 2 merchant, 3
     * certified). They are public static but not final, so any code can reassign them at runtime.
     */
    public static int CARINFO_PERSON = 1;//个人车源
    public static int CARINFO_MERCHANT = 2;//商家车源(升级车源)
    public static int CARINFO_MERCHANT_CERTIFICATION = 3;//商家认证
    /**
     * 车辆ID
     */
    private long carid = 0;
    /**
     * 上次更新时间描述
     */
    private String carPubTimeDes;
    /***
     *车辆状态
     */
    private String state;

    /**
     * 入库时间(这里就是车源的创建时间)
     */
    private String inputdate;
    /**
     * 车辆体检编号
     * 0  未体检
     * 1  体检中
     * 2 体检完成，分数低于60分
     * 3 体检完成，分数高于60分，低于80分
     * 4 体检完成，分数高于80分
     */
    private int checksta;
    /**
     * 剩余过期天数
     */
    private int validdays;
    /**
     * Listing level id, read and written only through getLevelId and setLevelId; it stays 0 until
     * set.
     */
    private long levelid;
    /**
     * 车源名
     */
    private String carname = "";
    /**
     * Image URL string kept apart from imgurls, bigImgUrls and thumbimgurls; neither
     * localImageToImageUrl nor toPublishCarBean reads or writes it.
     */
    private String mimgurls;

    /**
     * Papers image string with plain accessors; none of the image-list setters derive it.
     */
    private String papersimgurls;

    /**
     * This VIN value, not the separate vin field, is what toPublishCarBean sends under the key
     * vincode, and only when it is non-empty.
     */
    public String getVincode() {
        return vincode;
    }

    public void setVincode(String vincode) {
        this.vincode = vincode;
    }

    /**
     * VIN码
     */
    private String vincode;

    /**
     * Set either directly or by localImageToImageUrl, which stores the same comma-joined string in
     * bigImgUrls as well; toPublishCarBean uses this value only when bigImgUrls is empty.
     */
    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    /**
     * 车源图片
     */
    private String imgurls;


    /**
     * 品牌ID
     */
    private long brandid;
    /**
     * 品牌名称
     */
    private String brandname = "";
    /**
     * 车系ID
     */
    private long seriesid;
    /**
     * 车系名称
     */
    private String seriesname = "";
    /**
     * 车型名
     */
    private String productname = "";
    /**
     * 车型ID
     */
    private long productid = 0L;
    /**
     * 排量
     */
    private String displacement = "";
    /**
     * 变速箱
     */
    private String gearbox = "";
    /**
     * 售价
     */
    private float selledprice;
    /**
     * 指导价
     */
    private String bookprice = "";
    /**
     * 总浏览量、必传
     */
    private int views;
    /**
     * 是否固定价格
     */
    public boolean isfixprice;
    /**
     * 省份
     */
    private long provinceid = -1;
    /**
     * 城市
     */
    private long cityid = -1;
    /**
     * 行驶公里数
     */
    private String drivemileage = "";
    /**
     * 上牌时间
     */
    private String firstregtime = "";
    /**
     * 年检有效期
     */
    private String verifytime = "";
    /**
     * 保险到期时间
     */
    private String insurancedate = "";
    /**
     * 车辆描述
     */
    private String usercomment = "";

    /**
     * 卖家Name
     */
    private String sellerName = "";
    /**
     * 卖家电话
     */
    private String sellerTel = "";

    /**
     * 缩略图地址
     */
    private String thumbimgurls;
    /**
     * 生产日期
     */
    private String carPdate;
    /**
     * 是否含过户费
     * 1为含过户费
     */
    private boolean isincludetransferfee;
    /**
     * 0、新车  1、过户车
     */
    private String transfercount = "1";
    /**
     * 用途
     */
    private int purposeid;
    /**
     * 车辆颜色
     */
    private int colorid;

    /**
     * 审核状态
     */
    private int activestatus;

    /**
     * 审核不通过原因
     */
    private String nopassreason;

    public int getActivestatus() {
        return activestatus;
    }

    public void setActivestatus(int activestatus) {
        this.activestatus = activestatus;
    }

    public String getNopassreason() {
        return nopassreason;
    }

    public void setNopassreason(String nopassreason) {
        this.nopassreason = nopassreason;
    }

    /**
     * 车源审核状态，
     * 1：自主删除；2：待编辑；3：下架；4：售罄后删除；5：未上架；6：图片评分中
     * 当车源在编辑中时，这个字段没有
     */
    private int recommendstatus;

    /**
     * Returns 0 when the field was never set, which is not one of the codes 1 to 6 listed on the
     * field.
     */
    public int getRecommendstatus() {
        return recommendstatus;
    }

    public void setRecommendstatus(int recommendstatus) {
        this.recommendstatus = recommendstatus;
    }

    /**
     * Error text with plain accessors getErrorText and setErrorText; null until set.
     */
    private String errortext;
    /**
     * 缓存时间
     */
    private String saveDate;

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }

    public int getValiddays() {
        return validdays;
    }

    public void setValiddays(int validdays) {
        this.validdays = validdays;
    }

    public String getPublicdate() {
        return publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }

    /**
     * 上架时间
     */
    private String publicdate;
    /**
     * 已售状态
     * 0、(默认)代表正常销售中 1、暂时已售 2、真实已售 ,3,暂未出售,4 暂离市场
     */
    private int selledstatus;

    /**
     * Defaults to 0, the on-sale code in the field's own list.
     */
    public int getSelledstatus() {
        return selledstatus;
    }

    public void setSelledstatus(int selledstatus) {
        this.selledstatus = selledstatus;
    }

    /** Whether dealers may buy the car (1 yes, with a booking price; 0 no). */
    private int isselldealer;

    /**
     * An int flag, not a boolean; callers compare it with 1 or 0 themselves.
     */
    public int getIsselldealer() {
        return isselldealer;
    }

    public void setIsselldealer(int isselldealer) {
        this.isselldealer = isselldealer;
    }

    /**
     * The asking price is a float here, while saledealerprice is a double and bookprice is a
     * String; toPublishCarBean does not copy this value.
     */
    public float getSelledprice() {
        return selledprice;
    }

    public void setSelledprice(float selledprice) {
        this.selledprice = selledprice;
    }

    /**
     * 车架号验证状态
     */
    private int isvalidvincode;
    /**
     * 过户次数
     */
    private int transfertimes;
    /**
     * 车辆分享次数
     */
    private int sharetimes;
    /**
     * 车辆配置
     */
    private String configs;
    /**
     * 开票价格
     */
    private double saledealerprice;
    /**
     * //开同款
     * 1开同款 0未设置
     */
    private int issaledealer = 0;

    /**
     * VIN check status as an int, stored independently of vincode; setting the VIN does not reset
     * it.
     */
    public int getIsvalidvincode() {
        return isvalidvincode;
    }

    public void setIsvalidvincode(int isvalidvincode) {
        this.isvalidvincode = isvalidvincode;
    }

    public int getTransfertimes() {
        return transfertimes;
    }

    public void setTransfertimes(int transfertimes) {
        this.transfertimes = transfertimes;
    }

    /**
     * toPublishCarBean sends this with Java's double-to-string conversion, so 0 becomes "0.0" and
     * 125000 becomes "125000.0".
     */
    public double getSaledealerprice() {
        return saledealerprice;
    }

    public void setSaledealerprice(double saledealerprice) {
        this.saledealerprice = saledealerprice;
    }

    /**
     * Always sent by toPublishCarBean as its decimal string, "0" by default.
     */
    public int getIssaledealer() {
        return issaledealer;
    }

    public void setIssaledealer(int issaledealer) {
        this.issaledealer = issaledealer;
    }

    public String getPapersimgurls() {
        return papersimgurls;
    }

    public void setPapersimgurls(String papersimgurls) {
        this.papersimgurls = papersimgurls;
    }

    /**
     *保证金
     */
    private int bailmoney;
    private int bond;

    public int getBailmoney() {
        return bailmoney;
    }

    public void setBailmoney(int bailmoney) {
        this.bailmoney = bailmoney;
    }

    /**
     * 是否是保证金车源
     * 1附近二手车
     * 2品牌二手车(竞拍)
     * 3准新车(一口价)
     */
    private int isbailcar;

    /**
     * Returns one of the codes listed on the field, or 0 when it was never set.
     */
    public int getIsbailcar() {
        return isbailcar;
    }

    public void setIsbailcar(int isbailcar) {
        this.isbailcar = isbailcar;
    }

    /**
     * Set directly or by setDriveLicenseImg, which writes the first licence image path both here
     * and into driveLicenseBigImg; toPublishCarBean sends it under driverlicenseimage when
     * non-empty.
     */
    private String driverlicenseimage;

    public String getDriverlicenseimage() {
        return driverlicenseimage;
    }

    public void setDriverlicenseimage(String driverlicenseimage) {
        this.driverlicenseimage = driverlicenseimage;
    }

    /**
     * Nested dealer object; clone copies only this reference, so a clone and its original share
     * the same Dealer, and serializing this bean also writes the Dealer.
     */
    private Dealer dealer;

    //车辆所属，个人1，商家2，认证3
    private int carBelong;
    private String validdate;

    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }
    public Dealer getDealer() {
        return dealer;
    }

    public void setDealer(Dealer dealer) {
        this.dealer = dealer;
    }
    public String getTransfercount() {
        return transfercount;
    }

    public void setTransfercount(String transfercount) {
        this.transfercount = transfercount;
    }

    private String groupTitle;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }


    /**
     * Defaults to false; the getter is isTitle() and the setter is setIsTitle.
     */
    private boolean isTitle = false;

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /**
     * Raw JSON text for the item, stored as given; nothing in this class parses it.
     */
    private String carItemJson;

    public String getCarItemJson() {
        return carItemJson;
    }

    public void setCarItemJson(String carItemJson) {
        this.carItemJson = carItemJson;
    }

    public int getSharetimes() {
        return sharetimes;
    }

    public void setSharetimes(int sharetimes) {
        this.sharetimes = sharetimes;
    }

    private String specName;
    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }


    /**
     * //准新车类型 0、准新车 editcarinfo   1、电池级资质认证车源  newcheckcarreport  2、能源级资质认证车源 editcarinfo
     */
    private int isnewcar;

    /**
     * Backs isnewcar, which is a separate field from isNewcar (getIsNewcar/setIsNewcar); the two
     * are not kept in sync.
     */
    public int getIsnewcar() {
        return isnewcar;
    }

    public void setIsnewcar(int isnewcar) {
        this.isnewcar = isnewcar;
    }
    /**
     * 车源
     */
    private int carsourceid;

    /**
     * The accessor names use camel case while the backing field is carsourceid.
     */
    public int getCarSourceId() {
        return carsourceid;
    }

    public void setCarSourceId(int carSourceId) {
        this.carsourceid = carSourceId;
    }
    private String carSourceName;
    public String getCarSourceName() {
        return carSourceName;
    }

    public void setCarSourceName(String carSourceName) {
        this.carSourceName = carSourceName;
    }
    private String carSourceUrl;
    public String getCarSourceUrl() {
        return carSourceUrl;
    }

    public void setCarSourceUrl(String carSourceUrl) {
        this.carSourceUrl = carSourceUrl;
    }
    private String sellDate;
    public String getSellDate() {
        return sellDate;
    }

    public void setSellDate(String sellDate) {
        this.sellDate = sellDate;
    }

    /**
     * 商家类型
     */
    private int dealerType;

    public int getDealerType() {
        return dealerType;
    }

    public void setDealerType(int dealerType) {
        this.dealerType = dealerType;
    }

    /**
     * Returns 1 unless changed, from the field's initializer.
     */
    public int getGoodCarofpic() {
        return goodCarofpic;
    }

    public void setGoodCarofpic(int goodCarofpic) {
        this.goodCarofpic = goodCarofpic;
    }

    /**
     * 图片质量（1为普通 7为好车图片）
     */
    private int goodCarofpic = 1;
    /**
     * 车描述
     */
    private String dctionUrl;
    /**
     * 描述图片
     */
    private List<LocalImageBean> dctionImgList;
    private String dctionImg;

    public String getDctionUrl() {
        return dctionUrl;
    }

    public void setDctionUrl(String dctionUrl) {
        this.dctionUrl = dctionUrl;
    }

    public List<LocalImageBean> getDctionImgList() {
        return dctionImgList;
    }

    /**
     * Stores the list and rebuilds dctionImg as the images' paths joined by commas in list order;
     * for example, paths a.jpg and b.jpg give "a.jpg,b.jpg". dctionThumbImg is not touched, and a
     * later setDctionImg call can make the string and the list disagree.
     */
    public void setDctionImgList(List<LocalImageBean> dctionImgList) {
        this.dctionImgList = dctionImgList;
        StringBuilder sb = new StringBuilder();
        if (dctionImgList != null) {
            for (int i = 0; i < dctionImgList.size(); i++) {
                if (i == 0) {
                    sb.append(dctionImgList.get(0).getImgPath());
                } else {
                    sb.append("," + dctionImgList.get(i).getImgPath());
                }
            }
        }
        // An empty builder, from a null list, an empty list or a single image whose path is empty,
        // stores null rather than an empty string.
        if (sb.toString() == null || "".equals(sb.toString())) {
            setDctionImg(null);
        } else {
            setDctionImg(sb.toString());
        }
    }

    /**
     * 行驶证总图
     */
    private List<LocalImageBean> driveLicenseImg;
    private String driveLicenseBigImg;
    private String driveLicenseThumbImg;

    public List<LocalImageBean> getDriveLicenseImg() {
        return driveLicenseImg;
    }

    /**
     * Unlike setDctionImgList, a null or empty list returns early and leaves driveLicenseBigImg
     * and driverlicenseimage holding their previous values. Otherwise only the first image's path
     * is used and written to both fields. driveLicenseThumbImg is never derived here.
     */
    public void setDriveLicenseImg(List<LocalImageBean> driveLicenseImg) {
        this.driveLicenseImg = driveLicenseImg;
        if (driveLicenseImg == null || driveLicenseImg.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(driveLicenseImg.get(0).getImgPath());
        // An empty first path clears both strings to null instead of keeping their old values.
        if (sb.toString() == null || "".equals(sb.toString())) {
            setDriveLicenseBigImg(null);
            setDriverlicenseimage(null);
        } else {
            setDriveLicenseBigImg(sb.toString());
            setDriverlicenseimage(sb.toString());
        }
    }

    /**
     * 购车发票
     */
    private List<LocalImageBean> buyCarBailImg;
    private String buyCarBailBigImg;
    private String buycarBailThumbImg;

    public List<LocalImageBean> getBuyCarBailImg() {
        return buyCarBailImg;
    }

    /**
     * Same first-image rule as setDriveLicenseImg, but only buyCarBailBigImg is derived. A null or
     * empty list keeps the previous string, and images after the first are ignored.
     */
    public void setBuyCarBailImg(List<LocalImageBean> buyCarBailImg) {
        this.buyCarBailImg = buyCarBailImg;
        if (buyCarBailImg == null || buyCarBailImg.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(buyCarBailImg.get(0).getImgPath());
        if (sb.toString() == null || "".equals(sb.toString())) {
            setBuyCarBailBigImg(null);
        } else {
            setBuyCarBailBigImg(sb.toString());
        }
    }

    public String getBuyCarBailBigImg() {
        return buyCarBailBigImg;
    }

    public void setBuyCarBailBigImg(String buyCarBailBigImg) {
        this.buyCarBailBigImg = buyCarBailBigImg;
    }

    /**
     * 车辆总图
     */
    private List<LocalImageBean> registerCarImg;
    private String registerCarBigImg;
    private String registerCarThumbImg;

    public List<LocalImageBean> getRegisterCarImg() {
        return registerCarImg;
    }

    /**
     * Same rule again for the registration images: the first path goes to registerCarBigImg, and a
     * null or empty list leaves the old value in place.
     */
    public void setRegisterCarImg(List<LocalImageBean> registerCarImg) {
        this.registerCarImg = registerCarImg;
        if (registerCarImg == null || registerCarImg.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(registerCarImg.get(0).getImgPath());
        if (sb.toString() == null || "".equals(sb.toString())) {
            setRegisterCarBigImg(null);
        } else {
            setRegisterCarBigImg(sb.toString());
        }
    }

    public String getRegisterCarBigImg() {
        return registerCarBigImg;
    }

    public void setRegisterCarBigImg(String registerCarBigImg) {
        this.registerCarBigImg = registerCarBigImg;
    }

    public String getDriveLicenseBigImg() {
        return driveLicenseBigImg;
    }

    public void setDriveLicenseBigImg(String driveLicenseBigImg) {
        this.driveLicenseBigImg = driveLicenseBigImg;
    }


    public String getDriveLicenseThumbImg() {
        return driveLicenseThumbImg;
    }

    public void setDriveLicenseThumbImg(String driveLicenseThumbImg) {
        this.driveLicenseThumbImg = driveLicenseThumbImg;
    }

    /**
     * 质量担保时间
     */
    private int qualityassdate;
    /**
     * 质量担保里程
     */
    private double qualityassmile;

    /**
     * Always sent by toPublishCarBean as qualityassdate, so the default 0 is sent as "0".
     */
    public int getQualitYassDate() {
        return qualityassdate;
    }

    public void setQualitYassDate(int qualitYassDate) {
        this.qualityassdate = qualitYassDate;
    }

    /**
     * qualityassmile is a double, so 0 is sent as "0.0" and 20000 as "20000.0".
     */
    public double getQualitYassMile() {
        return qualityassmile;
    }

    public void setQualitYassMile(double qualitYassMile) {
        this.qualityassmile = qualitYassMile;
    }

    /**
     * 是否是准新
     */
    private int isNewcar;

    /**
     * Backs isNewcar, distinct from isnewcar behind getIsnewcar.
     */
    public int getIsNewcar() {
        return isNewcar;
    }

    public void setIsNewcar(int isNewcar) {
        this.isNewcar = isNewcar;
    }

    /**
     * 是否延保
     */
    private int extendedrepair;

    public int getExtendedrepair() {
        return extendedrepair;
    }

    public void setExtendedrepair(int extendedrepair) {
        this.extendedrepair = extendedrepair;
    }

    /**
     * 1机构授权、2归属地例行检       ---经销商
     */
    private int certificatetype;

    public int getCertificatetype() {
        return certificatetype;
    }

    public void setCertificatetype(int certificatetype) {
        this.certificatetype = certificatetype;
    }

    /**
     * //是否上牌  1、是 0、否
     */
    private int isDeposit;
    /**
     * //上牌时长  1:1月以内 2:1-3月 3:4-6月  4:6月以上
     */
    private int depositNum;

    /**
     * Returns the comma-joined string that setDctionImgList derived, or whatever setDctionImg last
     * stored.
     */
    public String getDctionImg() {
        return dctionImg;
    }

    public void setDctionImg(String dctionImg) {
        this.dctionImg = dctionImg;
    }

    public String getDctionThumbImg() {
        return dctionThumbImg;
    }

    public void setDctionThumbImg(String dctionThumbImg) {
        this.dctionThumbImg = dctionThumbImg;
    }

    /**
     * 车描述缩略图
     */
    private String dctionThumbImg;

    /**
     * Returns 0 when the field was never set, the first code in the field's list.
     */
    public int getChecksta() {
        return checksta;
    }

    public void setChecksta(int checksta) {
        this.checksta = checksta;
    }

    /**
     * 经销商ID
     */
    private long dealerid;

    public long getDealerid() {
        return dealerid;
    }
    public void setDealerid(long dealerid) {
        this.dealerid = dealerid;
    }

    /**
     * The list last passed to localImageToImageUrl; there is no setter for it, so that method is
     * the only way to store it.
     */
    private List<LocalImageBean> localImageBeans;

    public List<LocalImageBean> getLocalImageBeans() {
        return localImageBeans;
    }

    /**
     * Stores the list and writes the same comma-joined path string to both bigImgUrls and imgurls;
     * for example, x.jpg and y.jpg give "x.jpg,y.jpg" in each. A null or empty list, or an empty
     * result, sets both to null, which makes toPublishCarBean fall back to thumbimgurls.
     */
    public void localImageToImageUrl(List<LocalImageBean> localImageBeans) {
        this.localImageBeans = localImageBeans;
        StringBuilder sb = new StringBuilder();
        if (localImageBeans != null) {
            for (int i = 0; i < localImageBeans.size(); i++) {
                if (i == 0) {
                    // Only the first element is null-checked, and a null first entry is skipped,
                    // so [null, y.jpg] yields ",y.jpg". Entries after the first must be non-null.
                    if (localImageBeans.get(0) != null)
                        sb.append(localImageBeans.get(0).getImgPath());
                } else {

                    sb.append("," + localImageBeans.get(i).getImgPath());
                }
            }
        }
        if (sb.toString() == null || "".equals(sb.toString())) {
            setBigImgUrls(null);
            setImgurls(null);
        } else {
            setBigImgUrls(sb.toString());
            setImgurls(sb.toString());
        }
    }

    /**
     * Uses Object.clone, which copies each field value. Lists, dealer and salesperson are shared
     * references, so changing a list through the copy is seen by the original. Because the class
     * implements Cloneable, the exception branch is not reached and the result is non-null.
     */
    @Override
    public CarInfoBean clone() {
        CarInfoBean clone = null;
        try {
            clone = (CarInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerTel(String sellerTel) {
        this.sellerTel = sellerTel;
    }

    public String getSellerTel() {
        return sellerTel;
    }

    /**
     * 获取车辆ID
     */
    public long getCarId() {
        return carid;
    }
    /**
     * Accessors named LevelId over the lower-case field levelid.
     */
    public long getLevelId() {
        return levelid;
    }

    public void setLevelId(long levelId) {
        this.levelid = levelId;
    }

    public String getCarPubTimeDes() {
        return carPubTimeDes;
    }

    public void setCarPubTimeDes(String carPubTimeDes) {
        this.carPubTimeDes = carPubTimeDes;
    }

    /**
     * These three start at -1 instead of Java's default 0.
     */
    private int drivingpermit = -1;
    private int registration = -1;
    private int invoice = -1;

    public int getDrivingPermit() {
        return drivingpermit;
    }

    public void setDrivingPermit(int drivingPermit) {
        this.drivingpermit = drivingPermit;
    }

    public int getRegistration() {
        return registration;
    }

    public void setRegistration(int registration) {
        this.registration = registration;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public String getConfigs() {
        return configs;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }

    /**
     * 指导价格
     */
    private String referencePrice;

    /**
     * referencePrice and newCarPrice are separate from bookprice; toPublishCarBean sends only
     * bookprice.
     */
    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    /**
     * 新车指导价
     */
    private String newCarPrice;

    public String getNewCarPrice() {
        return newCarPrice;
    }

    public void setNewCarPrice(String newCarPrice) {
        this.newCarPrice = newCarPrice;
    }

    /**
     * Uses the numbering of CARINFO_PERSON, CARINFO_MERCHANT and CARINFO_MERCHANT_CERTIFICATION.
     */
    public int getCarBelong() {
        return carBelong;
    }

    public void setCarBelong(int carBelong) {
        this.carBelong = carBelong;
    }

    /**
     * Reads the same carPubTimeDes field as getCarPubTimeDes but maps null to an empty string, so
     * it never returns null.
     */
    public String getCarTimeDes() {
        return (carPubTimeDes == null) ? "" : carPubTimeDes;
    }

    /**
     * Writes carPubTimeDes, with the same effect as setCarPubTimeDes.
     */
    public void setCarTimeDes(String carTimeDes) {
        this.carPubTimeDes = carTimeDes;
    }

    public String getCarPdate() {
        return carPdate;
    }

    public void setCarPdate(String carPdate) {
        this.carPdate = carPdate;
    }

    public void setCarId(long carId) {
        this.carid = carId;
    }

    public String getCarName() {
        return carname;
    }

    public void setCarName(String carName) {
        this.carname = carName;
    }

    /**
     * Kept as a long; toPublishCarBean narrows it to int by parsing its text.
     */
    public long getBrandId() {
        return brandid;
    }

    public void setBrandId(long brandId) {
        this.brandid = brandId;
    }

    public long getSeriesId() {
        return seriesid;
    }

    public void setSeriesId(long seriesId) {
        this.seriesid = seriesId;
    }

    public long getProductId() {
        return productid;
    }

    public void setProductId(long productId) {
        this.productid = productId;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getGearbox() {
        return gearbox;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public String getBrandName() {
        return brandname;
    }

    public void setBrandName(String brandName) {
        this.brandname = brandName;
    }

    public String getSeriesName() {
        return seriesname;
    }

    public void setSeriesName(String seriesName) {
        this.seriesname = seriesName;
    }

    public String getProductName() {
        return productname;
    }

    public void setProductName(String productName) {
        this.productname = productName;
    }

    /**
     * toPublishCarBean sends this as "1" or "0", matching the field comment where 1 means
     * included.
     */
    public boolean isIncludeTransferfee() {
        return isincludetransferfee;
    }

    public void setIncludeTransferfee(boolean isIncludeTransferfee) {
        this.isincludetransferfee = isIncludeTransferfee;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getBookPrice() {
        return bookprice;
    }

    public void setBookPrice(String bookPrice) {
        this.bookprice = bookPrice;
    }

    /**
     * The backing field isfixprice is also public, so it can be read or written without these
     * accessors.
     */
    public boolean isFixPrice() {
        return isfixprice;
    }

    public void setFixPrice(boolean isFixPrice) {
        this.isfixprice = isFixPrice;
    }

    /**
     * Defaults to -1, which toPublishCarBean sends as "-1" when no UserBean replaces it.
     */
    public long getProvinceId() {
        return provinceid;
    }

    /**
     * provinceName and cityName are stored independently of the ids; setting one does not update
     * the other.
     */
    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceId(long provinceId) {
        this.provinceid = provinceId;
    }

    public void setProvinceName(String name) {
        this.provinceName = name;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Defaults to -1, like provinceid.
     */
    public long getCityId() {
        return cityid;
    }

    public void setCityId(long cityId) {
        this.cityid = cityId;
    }

    public void setCityName(String name) {
        this.cityName = name;
    }

    public String getDriveMileage() {
        return drivemileage;
    }

    public void setDriveMileage(String driveMileage) {
        this.drivemileage = driveMileage;
    }

    public String getFirstRegtime() {
        return firstregtime;
    }

    public int getPurposeId() {
        return purposeid;
    }

    public void setPurposeId(int purposeId) {
        this.purposeid = purposeId;
    }

    public int getColorId() {
        return colorid;
    }

    public void setColorId(int colorId) {
        this.colorid = colorId;
    }

    public void setFirstRegtime(String firstRegtime) {
        this.firstregtime = firstRegtime;
    }

    public String getVerifyTime() {
        return verifytime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifytime = verifyTime;
    }

    private String veticaltaxtime = "";

    /**
     * The accessors spell it VericalTaxTime and the field veticaltaxtime; toPublishCarBean sends
     * it under the key veticaltaxtime when non-empty.
     */
    public String getVericalTaxTime() {
        return veticaltaxtime;
    }

    public void setVericalTaxTime(String vericalTaxTime) {
        this.veticaltaxtime = vericalTaxTime;
    }

    public String getInsuranceDate() {
        return insurancedate;
    }

    public void setInsuranceDate(String insuranceDate) {
        this.insurancedate = insuranceDate;
    }

    public String getUserComment() {
        return usercomment;
    }

    public void setUserComment(String userComment) {
        this.usercomment = userComment;
    }

    /**
     * First choice for the publish bean's imgurls; set directly or by localImageToImageUrl.
     */
    public String getBigImgUrls() {
        return bigImgUrls;
    }

    public void setBigImgUrls(String imgUrls) {
        this.bigImgUrls = imgUrls;
    }

    /**
     * Reads imgUrlsState, a separate field from bigImgUrls, even though the method name starts
     * with BigImgUrls.
     */
    public String getBigImgUrlsState() {
        return imgUrlsState;
    }

    public void setBigImgUrlsState(String imgUrlsState) {
        this.imgUrlsState = imgUrlsState;
    }

    /**
     * Backs thumbimgurls; toPublishCarBean uses it for imgurls only when both bigImgUrls and
     * imgurls are empty.
     */
    public String getThumbImageUrls() {
        return thumbimgurls;
    }

    public void setThumbImageUrls(String thumbImageUrls) {
        this.thumbimgurls = thumbImageUrls;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrorText() {
        return errortext;
    }

    public void setErrorText(String errorText) {
        this.errortext = errorText;
    }

    /**
     * When this is non-null, toPublishCarBean adds its getSalesId() under the key salesid.
     */
    public SalesPersonBean getSalesPersonBean() {
        return salesperson;
    }

    public void setSalesPersonBean(SalesPersonBean salesPersonBean) {
        this.salesperson = salesPersonBean;
    }

    /**
     * True only when the int field equals 1; any other value, including the default 0, gives
     * false.
     */
    public boolean isNew() {
        return isNew == 1;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getHaswarranty() {
        return haswarranty;
    }

    public void setHaswarranty(int haswarranty) {
        this.haswarranty = haswarranty;
    }

    public int getCreditid() {
        return creditid;
    }

    public void setCreditid(int creditid) {
        this.creditid = creditid;
    }

    public int getHaswarrantydate() {
        return haswarrantydate;
    }

    public void setHaswarrantydate(int haswarrantydate) {
        this.haswarrantydate = haswarrantydate;
    }

    /**
     * True only when isDeposit equals 1, following the 1/0 codes on the field.
     */
    public boolean isDeposit() {
        return isDeposit == 1;
    }

    public void setIsDeposit(int isDeposit) {
        this.isDeposit = isDeposit;
    }

    public int getDepositNum() {
        return depositNum;
    }

    public void setDepositNum(int depositNum) {
        this.depositNum = depositNum;
    }

    /**
     * Separate from vincode; toPublishCarBean does not read this field.
     */
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getDealername() {
        return dealername;
    }

    public void setDealername(String dealername) {
        this.dealername = dealername;
    }

    /**
     * Transfer count as a String, held apart from the int transfertimes and the transfercount
     * string.
     */
    public String getSaleTimes() {
        return saleTimes;
    }

    public void setSaleTimes(String saleTimes) {
        this.saleTimes = saleTimes;
    }

    public String getEnvironmentalstandard() {
        return environmentalstandard;
    }

    public void setEnvironmentalstandard(String environmentalstandard) {
        this.environmentalstandard = environmentalstandard;
    }

    public String getCaraddress() {
        return caraddress;
    }

    public void setCaraddress(String caraddress) {
        this.caraddress = caraddress;
    }

    public String getPhone400() {
        return phone400;
    }

    public void setPhone400(String phone400) {
        this.phone400 = phone400;
    }

    /**
     * Car coordinates are stored as text, while dealerLatitude and dealerLongtitude are doubles.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String longitude;
    private String latitude;
    /**
     * Read by isHomeGoodCar and isHomeAuthenticate, which test for exactly 50 and 55.
     */
    private int fromtype;
    /**
     * Kept as an int and exposed through the boolean isNew(), which treats only 1 as true.
     */
    private int isNew;
    private int haswarranty;//是否质保
    private int creditid;
    private int haswarrantydate;//是否延保
    private String isrecommend;
    private String vin;
    private String phone400name;
    private int memberid;
    private String dealerAddress;
    private String caraddress;
    private double dealerLatitude;
    private double dealerLongtitude;
    private String dealername;
    /**
     * 过户次数
     * 0新车，1过户一次，2过户两次
     */
    private String saleTimes;
    /**
     * 环保标准
     * "国五、国四、国三及以下"
     * 内容
     */
    private String environmentalstandard;
    /**
     * 图片地址
     */
    private String bigImgUrls;
    /**
     * Read and written through getBigImgUrlsState and setBigImgUrlsState.
     */
    private String imgUrlsState;

    /**
     * Attached sales person; shared, not copied, by clone.
     */
    private SalesPersonBean salesperson;

    private String cityName;
    private String provinceName;

    private String phone400;

    public String getH5Domain() {
        return H5Domain;
    }

    public void setH5Domain(String h5Domain) {
        H5Domain = h5Domain;
    }

    /**
     * The field name starts with an upper-case letter, so the setter assigns it without this.
     */
    private String H5Domain;

    public String getMimgurls() {
        return mimgurls;
    }

    public void setMimgurls(String mimgurls) {
        this.mimgurls = mimgurls;
    }

    public void setPhone400name(String phone400name) {
        this.phone400name = phone400name;
    }

    /**
     * Copied unchanged to the publish bean by toPublishCarBean.
     */
    private int carYear;

    public int getCarYear() {
        return carYear;
    }

    public void setCarYear(int carYear) {
        this.carYear = carYear;
    }

    public int getDealerisgoldshop() {
        return dealerisgoldshop;
    }

    public void setDealerisgoldshop(int dealerisgoldshop) {
        this.dealerisgoldshop = dealerisgoldshop;
    }

    //经销商是否是金店
    private int dealerisgoldshop;

    /**
     * Builds a new PublishCarBean from this listing without modifying this object. Ids are copied
     * directly, location and user flags may come from the UserBean, one image string is picked by
     * fallback, and most other fields become string-valued PublishCarExtensionBean entries.
     */
    public PublishCarBean toPublishCarBean() {
        PublishCarBean bean = new PublishCarBean();
        bean.setCarid(getCarId());
        // Converts the long id to int by printing and parsing it, so an id above
        // Integer.MAX_VALUE, such as 3000000000, throws NumberFormatException; series and product
        // ids below follow the same rule.
        bean.setBrandid(Integer.parseInt(getBrandId() + ""));
        bean.setBrandname(getBrandName());
        bean.setSeriesid(Integer.parseInt(getSeriesId() + ""));
        bean.setSeriesname(getSeriesName());
        bean.setProductid(Integer.parseInt(getProductId() + ""));
        bean.setProductname(getProductName());
        // City and province are first copied from this bean as strings; for example, the default
        // -1 becomes "-1".
        bean.setCityid(getCityId() + "");
        bean.setProvinceid(getProvinceId() + "");
        // If UserModel.getUserBean() returns a user, its cid and pid overwrite the values just
        // set, and its isfreetrial and kindid are copied. With null, the car's own ids stay.
        UserBean userBean = UserModel.getUserBean();
        if (userBean != null) {
            bean.setCityid(userBean.getCid());
            bean.setProvinceid(userBean.getPid());
            bean.setIsfreetrial(userBean.getIsfreetrial());
            bean.setKindid(userBean.getKindid());
        }

        // Picks the first non-empty value of bigImgUrls, imgurls and thumbimgurls. If all three
        // are null or empty, setImgurls is not called on the new bean.
        if (!TextUtils.isEmpty(getBigImgUrls())) {
            bean.setImgurls(getBigImgUrls());
        } else if (!TextUtils.isEmpty(getImgurls())) {
            bean.setImgurls(getImgurls());
        } else if (!TextUtils.isEmpty(getThumbImageUrls())) {
            bean.setImgurls(getThumbImageUrls());
        }
        bean.setCarYear(getCarYear());

        // 车源扩展属性
        List<PublishCarExtensionBean> extension = new ArrayList<>();
        // The list is handed to the bean before any entries exist; every entry below is appended
        // to that same list object.
        bean.setExtension(extension);
        // Text fields are added only when TextUtils.isEmpty is false, that is, when they are
        // neither null nor empty.
        if (!TextUtils.isEmpty(getDriveMileage())) {
            PublishCarExtensionBean entity = new PublishCarExtensionBean();
            entity.setKey("drivemileage");
            entity.setValue(getDriveMileage());
            extension.add(entity);
        }
        // purposeid and colorid are always added, even at the default 0, which is sent as "0".
        PublishCarExtensionBean entity = new PublishCarExtensionBean();
        entity.setKey("purposeid");
        entity.setValue(getPurposeId() + "");
        extension.add(entity);
        entity = new PublishCarExtensionBean();
        entity.setKey("colorid");
        entity.setValue(getColorId() + "");
        extension.add(entity);
        if (!TextUtils.isEmpty(getVerifyTime())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("verifytime");
            entity.setValue(getVerifyTime());
            extension.add(entity);
        }
        if (!TextUtils.isEmpty(getInsuranceDate())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("insurancedate");
            entity.setValue(getInsuranceDate());
            extension.add(entity);
        }
        if (!TextUtils.isEmpty(getVericalTaxTime())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("veticaltaxtime");
            entity.setValue(getVericalTaxTime());
            extension.add(entity);
        }
        if (!TextUtils.isEmpty(getFirstRegtime())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("firstregtime");
            entity.setValue(getFirstRegtime());
            extension.add(entity);
        }
        // transfercount starts as "1", so this entry is present unless it was set to null or
        // empty.
        if (!TextUtils.isEmpty(getTransfercount())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("transfercount");
            entity.setValue(getTransfercount());
            extension.add(entity);
        }
        if (!TextUtils.isEmpty(getVincode())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("vincode");
            entity.setValue(getVincode());
            extension.add(entity);
        }
        // This may hold the first licence image path written by setDriveLicenseImg.
        if (!TextUtils.isEmpty(getDriverlicenseimage())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("driverlicenseimage");
            entity.setValue(getDriverlicenseimage());
            extension.add(entity);
        }

        // Quality-assurance date and mileage are added unconditionally, unlike the optional text
        // fields above.
        entity = new PublishCarExtensionBean();
        entity.setKey("qualityassdate");
        entity.setValue(getQualitYassDate() + "");
        extension.add(entity);

        entity = new PublishCarExtensionBean();
        entity.setKey("qualityassmile");
        entity.setValue(getQualitYassMile() + "");
        extension.add(entity);

        if (!TextUtils.isEmpty(getBookPrice())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("bookprice");
            entity.setValue(getBookPrice());
            extension.add(entity);
        }
        // The boolean is encoded as "1" or "0" rather than "true" or "false".
        entity = new PublishCarExtensionBean();
        entity.setKey("isincludetransferfee");
        if (isIncludeTransferfee()) {
            entity.setValue("1");
        } else {
            entity.setValue("0");
        }
        extension.add(entity);

        // issaledealer and saledealerprice are both always sent, even when issaledealer is 0.
        entity = new PublishCarExtensionBean();
        entity.setKey("issaledealer");
        entity.setValue(getIssaledealer() + "");
        extension.add(entity);

        entity = new PublishCarExtensionBean();
        entity.setKey("saledealerprice");
        entity.setValue(getSaledealerprice() + "");
        extension.add(entity);

        // salesid is added only when a SalesPersonBean is attached.
        if (getSalesPersonBean() != null) {
            entity = new PublishCarExtensionBean();
            entity.setKey("salesid");
            entity.setValue(getSalesPersonBean().getSalesId() + "");
            extension.add(entity);
        }

        if (!TextUtils.isEmpty(getUserComment())) {
            entity = new PublishCarExtensionBean();
            entity.setKey("usercomment");
            entity.setValue(getUserComment());
            extension.add(entity);
        }
        // Entries appear in code order: drivemileage, purposeid, colorid, verifytime,
        // insurancedate, veticaltaxtime, firstregtime, transfercount, vincode, driverlicenseimage,
        // qualityassdate, qualityassmile, bookprice, isincludetransferfee, issaledealer,
        // saledealerprice, salesid and usercomment, with the optional ones left out.
        return bean;
    }

    /**
     * 来源
     */
    public int getFromtype() {
        return fromtype;
    }

    /**
     * True only for fromtype 50; any other value, including the default 0, gives false.
     */
    public boolean isHomeGoodCar() {
        return fromtype == 50;

    }

    /**
     * True only for fromtype 55.
     */
    public boolean isHomeAuthenticate() {
        return fromtype == 55;

    }

    public double getDealerLatitude() {
        return dealerLatitude;
    }

    public void setDealerLatitude(double dealerLatitude) {
        this.dealerLatitude = dealerLatitude;
    }

    /**
     * The method and field names both spell the word Longtitude.
     */
    public double getDealerLongtitude() {
        return dealerLongtitude;
    }

    public void setDealerLongtitude(double dealerLongtitude) {
        this.dealerLongtitude = dealerLongtitude;
    }

    public String getDealerAddress() {
        return dealerAddress;
    }

    public void setDealerAddress(String dealerAddress) {
        this.dealerAddress = dealerAddress;
    }

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }
    /**
     * isrecommend is held as a String, not a number or a boolean.
     */
    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

}
