package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * Page views (pv) and visitors (uv) of one day.
 */
public class FlowInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String datetimes;
    private int pv;
    private int uv;

    public String getDatetimes() {
        return datetimes;
    }

    public int getPv() {
        return pv;
    }

    public int getUv() {
        return uv;
    }
}
