package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * The common answer of the old network layer (ConnUnPackParam): return code, message and what
 * some calls add (cookie and check result of a car-sync login, location of an uploaded image).
 */
public class ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int returncode;
    private String message;
    private String cookie;
    private String checkResult;
    private String location;
    private String fullImg;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFullImg() {
        return fullImg;
    }

    public void setFullImg(String fullImg) {
        this.fullImg = fullImg;
    }
}
