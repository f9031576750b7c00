package com.melrilio.ucdealer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The filter config's "config": the wheel data of the three custom ranges, under the keys of
 * their custom options.
 */
public class FilterConfigBean implements java.io.Serializable {
    @SerializedName("CustomMileages")
    private FilterWheelBean customMileages;
    @SerializedName("CustomPrices")
    private FilterWheelBean customPrices;
    @SerializedName("CustomRegisteageregions")
    private FilterWheelBean customRegisteageregions;

    public FilterWheelBean getCustomMileages() {
        return customMileages;
    }

    public FilterWheelBean getCustomPrices() {
        return customPrices;
    }

    public FilterWheelBean getCustomRegisteageregions() {
        return customRegisteageregions;
    }
}
