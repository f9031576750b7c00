/*
 * Serializable, fully mutable car series record: the numeric seriesId and brandId tie it to its
 * brand, and factoryName and price are kept as display text.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * A car series (车系) of the brand / series / spec picker.
 */
public class MSeriesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int seriesId;
    private String seriesName;
    /**
     * Links the series to its brand by id only; nothing here checks that the brand exists.
     */
    private int brandId;
    private String factoryName;
    /**
     * Kept as a String, so the text that arrives is stored unparsed and not usable for arithmetic
     * without conversion.
     */
    private String price;

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
