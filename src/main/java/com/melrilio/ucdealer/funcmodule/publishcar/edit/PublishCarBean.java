/*
 * Holds a car being published or saved as a draft and converts it two ways: to a JSONObject
 * through Gson, and to a CarInfoBean so that a draft can appear in the car list. toCarInfoBean
 * copies the plain fields directly and parses the string ids with toLong. It then walks the
 * extension list through setExtension, which sends each known key to its CarInfoBean setter. None
 * of this parsing throws: blank or non-numeric values become 0.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.edit;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.melrilio.ucdealer.bean.CarInfoBean;
import java.io.Serializable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A car being published or edited (also a saved draft): ids and names, location, images, year
 * and the other values as key / value extensions. The field names are the keys of the JSON
 * handed to the publish page and kept for drafts.
 */
public class PublishCarBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long carid;
    private int brandid;
    private String brandname;
    private int seriesid;
    private String seriesname;
    private int productid;
    private String productname;
    private String cityid;
    private String provinceid;
    private int isfreetrial;
    private String kindid;
    private String imgurls;
    private int carYear;
    private int isbuy;
    private int istochecking;
    /**
     * Each entry carries one key / value. Keys that setExtension does not list stay here and in
     * the JSON, but toCarInfoBean drops them.
     */
    private List<PublishCarExtensionBean> extension;
    /** The day a draft was saved (MM-dd), shown in the drafts list. */
    private String saveDate;

    /** The bean as JSON, extensions as a list of {"key","value"}; null if it can't be built. */
    public JSONObject toJSONObject() {
        try {
            // Gson leaves static fields out by default, so serialVersionUID is absent and the JSON
            // keys are exactly the instance field names.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            // The JSONException is swallowed, and no partial object is returned.
            return null;
        }
    }

    /**
     * The car as the car list shows it (a draft in the inventory list): the reverse of
     * CarInfoBean.toPublishCarBean for the ids, names, location, images, year and the extension
     * keys that CarInfoBean has a field for. Ids that aren't numbers stay 0.
     */
    public CarInfoBean toCarInfoBean() {
        CarInfoBean info = new CarInfoBean();
        info.setCarId(carid);
        info.setBrandId(brandid);
        info.setBrandName(brandname);
        info.setSeriesId(seriesid);
        info.setSeriesName(seriesname);
        info.setProductId(productid);
        info.setProductName(productname);
        // The car name is the series, one space, then the product. A null part becomes empty, so
        // series "S" with product "P" gives "S P", series "S" alone gives "S ", and neither gives
        // " ".
        info.setCarName((seriesname == null ? "" : seriesname) + " " + (productname == null ? "" : productname));
        // provinceid and cityid are strings here but longs in CarInfoBean. toLong turns "12" into
        // 12, and "" or "abc" into 0.
        info.setProvinceId(toLong(provinceid));
        info.setCityId(toLong(cityid));
        info.setImgurls(imgurls);
        info.setCarYear(carYear);
        info.setSaveDate(saveDate);
        // A null extension list is skipped. Entries are applied in list order, so if a key
        // repeats, its last value wins.
        if (extension != null) {
            for (PublishCarExtensionBean item : extension) {
                setExtension(info, item.getKey(), item.getValue());
            }
        }
        return info;
    }

    private static void setExtension(CarInfoBean info, String key, String value) {
        // A switch on a null String throws NullPointerException, so a null key returns here before
        // the switch.
        if (key == null) {
            return;
        }
        switch (key) {
            case "drivemileage":
                info.setDriveMileage(value);
                break;
            case "purposeid":
                // Numeric extension values go through toLong and are then cast to int; a blank or
                // non-numeric value sets 0.
                info.setPurposeId((int) toLong(value));
                break;
            case "colorid":
                info.setColorId((int) toLong(value));
                break;
            case "verifytime":
                info.setVerifyTime(value);
                break;
            case "insurancedate":
                info.setInsuranceDate(value);
                break;
            case "veticaltaxtime":
                info.setVericalTaxTime(value);
                break;
            case "firstregtime":
                info.setFirstRegtime(value);
                break;
            case "transfercount":
                info.setTransfercount(value);
                break;
            case "vincode":
                info.setVincode(value);
                break;
            case "bookprice":
                info.setBookPrice(value);
                break;
            case "usercomment":
                info.setUserComment(value);
                break;
            // Any key not listed above is ignored.
            default:
                break;
        }
    }

    /**
     * Parses a trimmed decimal long: " 42 " gives 42, while null, "" and "4.2" give 0.
     * TextUtils.isEmpty catches null and ""; NumberFormatException covers the rest.
     */
    private static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getCarid() {
        return carid;
    }

    public void setCarid(long carid) {
        this.carid = carid;
    }

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setIsfreetrial(int isfreetrial) {
        this.isfreetrial = isfreetrial;
    }

    public void setKindid(String kindid) {
        this.kindid = kindid;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public int getCarYear() {
        return carYear;
    }

    public void setCarYear(int carYear) {
        this.carYear = carYear;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public void setIstochecking(int istochecking) {
        this.istochecking = istochecking;
    }

    public void setExtension(List<PublishCarExtensionBean> extension) {
        this.extension = extension;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }
}
