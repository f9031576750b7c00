/*
 * Read-only merchant profile with user name, pName, cName, managetype, phone, address and
 * coordinates; its values arrive only via deserialization or reflection.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class MerchantInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String pName;
    private String cName;
    private String managetype;
    private String phone;
    private String address;
    private double latitude;
    /**
     * Spelled longtitude here and in the getter; any name-based mapping uses this spelling.
     */
    private double longtitude;

    /**
     * The lowercase letter after get matches the field's lowercase first letter, so the bean
     * property maps back to pName.
     */
    public String getpName() {
        return pName;
    }

    public String getcName() {
        return cName;
    }

    public String getUserName() {
        return userName;
    }

    public String getManagetype() {
        return managetype;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }
}
