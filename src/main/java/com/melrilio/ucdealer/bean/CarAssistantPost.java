/*
 * Serializable, cloneable holder of string URLs, post bodies, verification entries, a cookie and
 * header values, plus an int WebsiteId, an int Code, a boolean Result, a Message and a
 * PostCarHeaders object. It holds no logic besides accessors and clone, which gives a shallow copy
 * so one copy's fields can be reassigned without touching the other's.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncModel;

import java.io.Serializable;

public class CarAssistantPost implements Serializable , Cloneable {
    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
     * compatible field changes do not by themselves reject older serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private int WebsiteId;
    private String LoginUrl;
    private String LoginPostData;
    private String PostCarUrl;
    private String AddCarUrl;
    private String PostCarData;
    /**
     * Code, Result and Message read 0, false and null until their setters run.
     */
    private int Code;
    private boolean Result;
    private String Message;
    private String AppHomeIndexUrl;
    private String Oslogin;
    private String CarId;
    private String GetSecurityCheckParm;
    private String GetSecurityCheckCode;
    private String VerSecurityCheckCode;
    private String VerSecurityCheckCodePostData;
    private String SMSVerifyCodeRequest;
    private String SMSVerifyCodeSend;
    private String VerifyCodeUrl;
    private String logingCookie;
    private String Referer;
    /**
     * Referer and Content_Type have getters but no setters in this class, so they stay null unless
     * set by means outside it.
     */
    private String Content_Type;
    /**
     * A clone shares this object with the original because clone copies references, so changes
     * inside the headers object show in both; serializing with a non-null value also needs that
     * type to be Serializable, or writeObject throws NotSerializableException.
     */
    private BindingSyncModel.LoginSyncBean.PostCarHeaders PostCarHeaders;

    public String getLogingCookie() {
        return logingCookie;
    }

    public void setLogingCookie(String logingCookie) {
        this.logingCookie = logingCookie;
    }

    public String getSMSVerifyCodeRequest() {
        return SMSVerifyCodeRequest;
    }

    public void setSMSVerifyCodeRequest(String SMSVerifyCodeRequest) {
        this.SMSVerifyCodeRequest = SMSVerifyCodeRequest;
    }

    public String getSMSVerifyCodeSend() {
        return SMSVerifyCodeSend;
    }

    public void setSMSVerifyCodeSend(String SMSVerifyCodeSend) {
        this.SMSVerifyCodeSend = SMSVerifyCodeSend;
    }

    public String getVerifyCodeUrl() {
        return VerifyCodeUrl;
    }

    public void setVerifyCodeUrl(String verifyCodeUrl) {
        VerifyCodeUrl = verifyCodeUrl;
    }

    public int getWebsiteId() {
        return WebsiteId;
    }

    public void setWebsiteId(int websiteId) {
        WebsiteId = websiteId;
    }

    public String getLoginUrl() {
        return LoginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        LoginUrl = loginUrl;
    }

    public String getLoginPostData() {
        return LoginPostData;
    }

    public void setLoginPostData(String loginPostData) {
        LoginPostData = loginPostData;
    }

    public String getPostCarUrl() {
        return PostCarUrl;
    }

    public void setPostCarUrl(String postCarUrl) {
        PostCarUrl = postCarUrl;
    }

    public String getPostCarData() {
        return PostCarData;
    }

    public void setPostCarData(String postCarData) {
        PostCarData = postCarData;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public boolean getResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getAppHomeIndexUrl() {
        return AppHomeIndexUrl;
    }

    public void setAppHomeIndexUrl(String appHomeIndexUrl) {
        AppHomeIndexUrl = appHomeIndexUrl;
    }

    public String getOslogin() {
        return Oslogin;
    }

    public void setOslogin(String oslogin) {
        Oslogin = oslogin;
    }

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String carId) {
        CarId = carId;
    }

    public String getAddCarUrl() {
        return AddCarUrl;
    }

    public void setAddCarUrl(String addCarUrl) {
        AddCarUrl = addCarUrl;
    }

    public String getGetSecurityCheckParm() {
        return GetSecurityCheckParm;
    }

    public void setGetSecurityCheckParm(String getSecurityCheckParm) {
        GetSecurityCheckParm = getSecurityCheckParm;
    }

    public String getGetSecurityCheckCode() {
        return GetSecurityCheckCode;
    }

    public void setGetSecurityCheckCode(String getSecurityCheckCode) {
        GetSecurityCheckCode = getSecurityCheckCode;
    }

    public String getVerSecurityCheckCode() {
        return VerSecurityCheckCode;
    }

    public void setVerSecurityCheckCode(String verSecurityCheckCode) {
        VerSecurityCheckCode = verSecurityCheckCode;
    }

    public String getVerSecurityCheckCodePostData() {
        return VerSecurityCheckCodePostData;
    }

    public void setVerSecurityCheckCodePostData(String verSecurityCheckCodePostData) {
        VerSecurityCheckCodePostData = verSecurityCheckCodePostData;
    }

    public BindingSyncModel.LoginSyncBean.PostCarHeaders getPostCarHeaders() {
        return PostCarHeaders;
    }

    public void setPostCarHeaders(BindingSyncModel.LoginSyncBean.PostCarHeaders postCarHeaders) {
        PostCarHeaders = postCarHeaders;
    }

    @Override
    public CarAssistantPost clone() {
        CarAssistantPost clone = null;
        try {
            // Because the class implements Cloneable, super.clone does not throw
            // CloneNotSupportedException here, so the method returns the copy rather than null.
            clone = (CarAssistantPost) super.clone();

        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    /** Referer header of the site's post-car request. */
    public String getReferer() {
        return Referer;
    }

    /** Content-Type header of the site's post-car request. */
    public String getContent_Type() {
        return Content_Type;
    }
}
