/*
 * Serializable package of area data: two AreaProvinceBean arrays, AreaLists and Country, and a
 * list of AreaHotBean named HotAera, each reached through getters and setters.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.List;

public class AreaPackBean implements Serializable{

    private AreaProvinceBean[] AreaLists;
	private AreaProvinceBean[] Country;

	private List<AreaHotBean> HotAera;

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this bean.
	 */
	public List<AreaHotBean> getHotAera() {
		return HotAera;
	}

	public AreaProvinceBean[] getCountry() {
		return Country;
	}

	public void setCountry(AreaProvinceBean[] country) {
		Country = country;
	}

	public void setHotAera(List<AreaHotBean> hotAera) {
		HotAera = hotAera;
	}

    public AreaProvinceBean[] getAreaLists() {
        return AreaLists;
    }

    public void setAreaLists(AreaProvinceBean[] areaLists) {
        AreaLists = areaLists;
    }
}
