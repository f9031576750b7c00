package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * A push message: t is the target page type, st its sub type, args the page's arguments,
 * alert the text shown in the notification. Gson reads the push payload into it.
 */
public class PushResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int t;
    private int st;
    private String args;
    private String alert;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getArgs() {
        return args;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
