/*
 * Carries only the manager's mobile number, which no constructor or setter here fills in.
 */
package com.melrilio.ucdealer.funcmodule.user;

import java.io.Serializable;

/**
 * The dealer's account manager (经纪人).
 */
public class ResponsiblePersonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
