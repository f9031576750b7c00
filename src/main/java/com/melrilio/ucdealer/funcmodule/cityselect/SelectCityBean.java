package com.melrilio.ucdealer.funcmodule.cityselect;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The area picked on the city selector: hot area (HI/HN), province (PI/PN), city (CI/CN) and
 * county. CityModel keeps the recent picks as JSON, so the field names are its keys.
 */
public class SelectCityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long HI;
    private String HN;
    private long PI;
    private String PN;
    private long CI;
    private String CN;
    private long countyId;
    private String countyName;
    /** 1: the province is a municipality (直辖市), whose city has the province's name */
    private int IsMunicipalities;

    /**
     * The picked area as shown in a text field, from the widest level down: "河北 石家庄 长安区".
     * A municipality, whose city has the province's name, shows it once ("北京 朝阳区"). Empty
     * levels are left out.
     */
    public String getName() {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(PN)) {
            name.append(PN);
        }
        if (!TextUtils.isEmpty(CN) && !CN.equals(PN)) {
            append(name, CN);
        }
        if (!TextUtils.isEmpty(countyName)) {
            append(name, countyName);
        }
        return name.toString();
    }

    private static void append(StringBuilder name, String part) {
        if (name.length() > 0) {
            name.append(' ');
        }
        name.append(part);
    }

    /**
     * The narrowest picked level with an id and a name: county, city, province, hot area, else
     * 全国.
     */
    public String getTitle() {
        if (countyId != 0 && !TextUtils.isEmpty(countyName)) {
            return countyName;
        } else if (CI != 0 && !TextUtils.isEmpty(CN)) {
            return CN;
        } else if (PI != 0 && !TextUtils.isEmpty(PN)) {
            return PN;
        } else if (HI != 0 && !TextUtils.isEmpty(HN)) {
            return HN;
        } else {
            return "全国";
        }
    }

    /** Back to nothing picked. */
    public void clear() {
        HI = 0;
        HN = null;
        PI = 0;
        PN = null;
        CI = 0;
        CN = null;
        countyId = 0;
        countyName = null;
        IsMunicipalities = 0;
    }

    public long getHI() {
        return HI;
    }

    public void setHI(long HI) {
        this.HI = HI;
    }

    public void setHN(String HN) {
        this.HN = HN;
    }

    public long getPI() {
        return PI;
    }

    public void setPI(long PI) {
        this.PI = PI;
    }

    public String getPN() {
        return PN;
    }

    public void setPN(String PN) {
        this.PN = PN;
    }

    public long getCI() {
        return CI;
    }

    public void setCI(long CI) {
        this.CI = CI;
    }

    public String getCN() {
        return CN;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public long getCountyId() {
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setIsMunicipalities(int isMunicipalities) {
        IsMunicipalities = isMunicipalities;
    }
}
