/*
 * Serializable holder of a cpcenable value plus two URL and title pairs, multi and real, all
 * stored as given.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class CpcAccessBean implements Serializable {

    private int cpcenable;
    private String multiurl;
    private String multititle;
    private String realurl;
    private String realtitle;

    /**
     * Converts the stored int to a boolean: only 1 gives true, so 0, 2 or -1 all read as false;
     * the setter still takes the raw int.
     */
    public boolean getCpcenable() {
        return cpcenable == 1;
    }

    public void setCpcenable(int cpcenable) {
        this.cpcenable = cpcenable;
    }

    public String getMultiurl() {
        return multiurl;
    }

    public void setMultiurl(String multiurl) {
        this.multiurl = multiurl;
    }

    public String getMultititle() {
        return multititle;
    }

    public void setMultititle(String multititle) {
        this.multititle = multititle;
    }

    public String getRealurl() {
        return realurl;
    }

    public void setRealurl(String realurl) {
        this.realurl = realurl;
    }

    public String getRealtitle() {
        return realtitle;
    }

    public void setRealtitle(String realtitle) {
        this.realtitle = realtitle;
    }
}
