/*
 * Pairs a configuration option id with an int isexist flag; both stay 0 when never filled.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class CarConfigurationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int optionid;
    private int isexist;

    public int getOptionid() {
        return optionid;
    }

    public int getIsexist() {
        return isexist;
    }
}
