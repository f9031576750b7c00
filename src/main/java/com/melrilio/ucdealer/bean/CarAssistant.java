package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * A car site (车源同步平台) the dealer has bound.
 */
public class CarAssistant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String carSiteId;
    private String name;

    public String getCarSiteId() {
        return carSiteId;
    }

    public String getName() {
        return name;
    }
}
