/*
 * Serializable record of five text values: a price region, a new-car price, a URL, a tax amount
 * and a price difference, each with a getter and setter.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class EvaluateBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Prices are kept as strings exactly as set, so any numeric work needs parsing by the caller;
     * the fixed serialVersionUID keeps older serialized data loadable after compatible field
     * changes.
     */
    private String priceregion;
    private String newcarprice;
    private String url;
    private String tax;  //购置税
    private String diffprice;
    public String getPriceregion() {
        return priceregion;
    }
    public void setPriceregion(String priceregion) {
        this.priceregion = priceregion;
    }
    public String getNewcarprice() {
        return newcarprice;
    }
    public void setNewcarprice(String newcarprice) {
        this.newcarprice = newcarprice;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getTax() {
        return tax;
    }
    public void setTax(String tax) {
        this.tax = tax;
    }
    public String getDiffprice() {
        return diffprice;
    }
    public void setDiffprice(String diffprice) {
        this.diffprice = diffprice;
    }


}
