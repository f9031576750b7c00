/*
 * Holds a region selection as three id and name pairs, HI/HN, PI/PN and CI/CN, and converts it to
 * and from JSON with Gson. getTitle picks the name of the first pair, checked in CI, PI, HI order,
 * that has a nonzero id and a nonempty name, else 全国. The name getters return an empty string for
 * null, while the fields themselves may hold null.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.util.StringFormat;
import com.google.gson.Gson;

import java.io.Serializable;

public class SelectCityBean implements Serializable {
    /**
     * @param HI
     *            选中的省份ID
     * @param HN
     *            选中的省份名字
     * @param PI
     *            城市 ID
     * @param PN
     *            城市 名字
     * @param CI
     *            城市 ID
     * @param CN
     *            城市 名字
     */
    private long HI;
    private String HN;
    private long PI;
    private String PN;
    private long CI;
    private String CN;

    @Override
    public String toString() {
        // Not JSON: names are unquoted and a null name prints as null; use toJsonString for JSON.
        return "{HI:" + HI + ",HN:" + HN + ",PI:" + PI + ",PN:" + PN + ",CI:" + CI + ",CN:" + CN + "}";
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson returns null for a null input, and malformed JSON throws JsonSyntaxException.
     */
    public static SelectCityBean toBean(String selectCityJson) {
        Gson gson = new Gson();
        return gson.fromJson(selectCityJson, SelectCityBean.class);
    }

    public String getTitle() {
        // Example: CI 0 with CN set and PI 5 with PN set returns PN; an id without a name is
        // skipped in the same way.
        if (CI != 0 && CN != null && !"".equals(CN)) {
            return CN;
        } else if (PI != 0 && PN != null && !"".equals(PN)) {
            return PN;
        } else if (HI != 0 && HN != null && !"".equals(HN)) {
            return HN;
        } else {
            return "全国";
        }
    }

    // 判断是否是全国
    public boolean isNationwide() {
        return !StringFormat.isCityOrBrandNeedValue(getCI()) && !StringFormat.isCityOrBrandNeedValue(getPI()) && !StringFormat.isCityOrBrandNeedValue(getHI());
    }

    public void clear() {
        setHN(null);
        setHI(0);
        setCN(null);
        setCI(0);
        setPN(null);
        setPI(0);
    }

    public long getHI() {
        return HI;
    }

    public void setHI(long hI) {
        HI = hI;
    }

    public String getHN() {
        return null == HN ? "" : HN;
    }

    public void setHN(String hN) {
        HN = hN;
    }

    public long getPI() {
        return PI;
    }

    public void setPI(long pI) {
        PI = pI;
    }

    public String getPN() {
        return null == PN ? "" : PN;
    }

    public void setPN(String pN) {
        PN = pN;
    }

    public long getCI() {
        return CI;
    }

    public void setCI(long cI) {
        CI = cI;
    }

    public String getCN() {
        return null == CN ? "" : CN;
    }

    public void setCN(String cN) {
        CN = cN;
    }
}
