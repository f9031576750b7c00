/*
 * Serializable holder of a single phone400 string, null until deserialized.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class Dealer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phone400;

    public String getPhone400() {
        return phone400;
    }
}
