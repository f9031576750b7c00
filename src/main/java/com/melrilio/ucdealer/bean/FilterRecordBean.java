/*
 * Mutable saved-search record built through setters. Its brand, series, specs and filter map are
 * read back to rebuild the search. It implements Serializable with no declared serialVersionUID,
 * so the runtime derives one from the class shape, and changing the fields changes that id.
 */
package com.melrilio.ucdealer.bean;

import java.util.HashMap;
import java.util.List;

/**
 * One entry of the filter history ("Filter_Record_Data"): three summary rows for the list, and
 * the brand, series, specs and filter map that restore the search.
 */
public class FilterRecordBean implements java.io.Serializable {
    private long subscriptionId;
    private String row1;
    private int row1Num;
    private String row2;
    private String row3;
    private MBrandsBean brand;
    private MSeriesBean series;
    private List<MSpecBean> specs;
    private HashMap<String, String> filterMap;

    public void setSubscriptionId(long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setRow1(String row1) {
        this.row1 = row1;
    }

    public void setRow1Num(int row1Num) {
        this.row1Num = row1Num;
    }

    public void setRow2(String row2) {
        this.row2 = row2;
    }

    public void setRow3(String row3) {
        this.row3 = row3;
    }

    public MBrandsBean getBrand() {
        return brand;
    }

    public void setBrand(MBrandsBean brand) {
        this.brand = brand;
    }

    public MSeriesBean getSeries() {
        return series;
    }

    public void setSeries(MSeriesBean series) {
        this.series = series;
    }

    public List<MSpecBean> getSpecs() {
        return specs;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list show up in this
     * record.
     */
    public void setSpecs(List<MSpecBean> specs) {
        this.specs = specs;
    }

    public HashMap<String, String> getFilterMap() {
        return filterMap;
    }

    /**
     * Stores the given map itself; a caller changing the map afterwards also changes the saved
     * filters.
     */
    public void setFilterMap(HashMap<String, String> filterMap) {
        this.filterMap = filterMap;
    }
}
