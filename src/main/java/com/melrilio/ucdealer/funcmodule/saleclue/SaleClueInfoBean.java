/*
 * Holds one sales lead, with names and prices kept as strings and flags as ints. sourceFrom is the
 * only field with a setter, so a screen can record where the edit screen was opened from.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import java.io.Serializable;

/**
 * A sales lead (销售线索) of the lead list.
 */
public class SaleClueInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The lead id. CustomerEditFragment sends it with the saved follow-up and with its analytics
     * events.
     */
    private int cdrid;
    private int orderid;
    private int ordertype;
    private String customer;
    private String phone;
    private String pname;
    private String cname;
    private String carname;
    private String price;
    private String createtime;
    private int flag;
    private int isturn;
    private int sourceFrom;

    /**
     * True only when isturn is exactly 1.
     */
    public boolean getIsturn() {
        return isturn == 1;
    }

    public int getCdrid() {
        return cdrid;
    }

    public int getOrderid() {
        return orderid;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public String getCustomer() {
        return customer;
    }

    public String getPhone() {
        return phone;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getCarname() {
        return carname;
    }

    public String getPrice() {
        return price;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Where the edit screen was opened from: 0 the lead list, 1 my clients.
     */
    public int getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}
