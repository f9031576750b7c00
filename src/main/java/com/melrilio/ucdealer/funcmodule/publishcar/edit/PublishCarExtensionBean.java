/*
 * One key / value pair of a published car's extension list. PublishCarBean.toCarInfoBean uses the
 * key to pick a CarInfoBean field and passes the value as a string.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.edit;

import java.io.Serializable;

/**
 * An extra key / value of a car being published.
 */
public class PublishCarExtensionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
