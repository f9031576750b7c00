package com.melrilio.ucdealer.funcmodule.systest;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The result of getnewcars.ashx (the car model library, in full when asked from "1,1,1"): rows
 * of the three tables of the bundled cars database, each row keyed by its column names
 * (CarBrand: BrandId, Name, FirstLetter, LogoUrl; CarSeries: SeriesId, Name, FatherId,
 * FactoryId, FactoryName, Orderby; CarSpec: SpecId, Name, Year, FatherId).
 */
public class CarModelBean {
    @SerializedName("CarBrand")
    private List<HashMap<String, String>> brands;
    @SerializedName("CarSeries")
    private List<HashMap<String, String>> series;
    @SerializedName("CarSpec")
    private List<HashMap<String, String>> specs;

    public List<HashMap<String, String>> getBrands() {
        return brands;
    }

    public List<HashMap<String, String>> getSeries() {
        return series;
    }

    public List<HashMap<String, String>> getSpecs() {
        return specs;
    }
}
