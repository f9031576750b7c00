/*
 * Serializable holder for three area lists, one of hot areas and two of provinces, each exposed by
 * a getter and setter.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import java.io.Serializable;
import java.util.List;

public class AreaListBean implements Serializable {

    /**
     * All three lists stay null until set, and getters return the stored list itself, so callers
     * share it.
     */
    private List<HotAreaBean> HotAera;
    private List<ProvinceBean> Country;
    private List<ProvinceBean> AreaLists;

    public List<HotAreaBean> getHotAera() {
        return HotAera;
    }

    public List<ProvinceBean> getCountry() {
        return Country;
    }

    public void setCountry(List<ProvinceBean> country) {
        Country = country;
    }

    public void setHotAera(List<HotAreaBean> hotAera) {
        HotAera = hotAera;
    }

    public List<ProvinceBean> getAreaLists() {
        return AreaLists;
    }

    public void setAreaLists(List<ProvinceBean> areaLists) {
        AreaLists = areaLists;
    }
}
