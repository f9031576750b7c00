/*
 * Read-only record of a username with carsaled and carsaleing counts held as strings, so callers
 * must parse them before doing arithmetic.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class RecommendmerChantBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String carsaled;
    private String carsaleing;

    public String getUsername() {
        return username;
    }

    public String getCarsaled() {
        return carsaled;
    }

    public String getCarsaleing() {
        return carsaleing;
    }
}
