package com.melrilio.ucdealer.funcmodule.carsync;

import java.io.Serializable;

/**
 * A car site the dealer can sync to, with the account bound there.
 */
public class SyncPlatformDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int carSiteId;
    private String name;
    private String password;

    public int getCarSiteId() {
        return carSiteId;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
