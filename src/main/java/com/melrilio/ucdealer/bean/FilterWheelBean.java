/*
 * Holds a custom range setup: lists of titles and values for the start side and the end side, plus
 * a unit string. FilterPackBean.getCustom returns instances from its config for the
 * CustomMileages, CustomPrices and CustomRegisteageregions keys.
 */
package com.melrilio.ucdealer.bean;

import java.util.ArrayList;

public class FilterWheelBean implements java.io.Serializable {
    /**
     * Start and end sides each keep their titles and values in separate lists rather than in
     * paired objects.
     */
    private ArrayList<String> startRangeTitle;
    private ArrayList<String> startRangeValue;
    private ArrayList<String> endRangeTitle;
    private ArrayList<String> endRangeValue;
    private String unit;

    public ArrayList<String> getStartRangeTitle() {
        return startRangeTitle;
    }

    public void setStartRangeTitle(ArrayList<String> startRangeTitle) {
        this.startRangeTitle = startRangeTitle;
    }

    public ArrayList<String> getStartRangeValue() {
        return startRangeValue;
    }

    public void setStartRangeValue(ArrayList<String> startRangeValue) {
        this.startRangeValue = startRangeValue;
    }

    public ArrayList<String> getEndRangeTitle() {
        return endRangeTitle;
    }

    public void setEndRangeTitle(ArrayList<String> endRangeTitle) {
        this.endRangeTitle = endRangeTitle;
    }

    public ArrayList<String> getEndRangeValue() {
        return endRangeValue;
    }

    public void setEndRangeValue(ArrayList<String> endRangeValue) {
        this.endRangeValue = endRangeValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
