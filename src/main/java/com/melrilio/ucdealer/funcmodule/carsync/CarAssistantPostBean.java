/*
 * Serializable data holder describing how to post a car listing to one outside website. It holds a
 * login URL and body, a post URL, body and headers, and result fields such as a code, a success
 * flag, a car id, a home page URL and an Oslogin string. The field names are the JSON keys in
 * capitalized form, so a name-based parser such as Gson can fill them directly. Java serialization
 * of this object requires the nested header class to be Serializable too, which it is.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarAssistantPostBean implements Serializable{

    private int WebsiteId;
    private String LoginUrl;
    private String LoginPostData;
    private String PostCarUrl;
    private String PostCarData;
    /**
     * The field and its type share the name PostCarHeaders. In a declaration the name resolves to
     * the nested class, while inside the getter and setter it refers to the field.
     */
    private PostCarHeaders PostCarHeaders;
    private int Code;
    /**
     * Because it is a boolean, the getter follows the JavaBean form isResult rather than
     * getResult.
     */
    private boolean Result;
    private String CarId;
    private String AppHomeIndexUrl;
    private String Oslogin;

    public int getWebsiteId() {
        return WebsiteId;
    }

    public void setWebsiteId(int WebsiteId) {
        this.WebsiteId = WebsiteId;
    }

    public String getLoginUrl() {
        return LoginUrl;
    }

    public void setLoginUrl(String LoginUrl) {
        this.LoginUrl = LoginUrl;
    }

    public String getLoginPostData() {
        return LoginPostData;
    }

    public void setLoginPostData(String LoginPostData) {
        this.LoginPostData = LoginPostData;
    }

    public String getPostCarUrl() {
        return PostCarUrl;
    }

    public void setPostCarUrl(String PostCarUrl) {
        this.PostCarUrl = PostCarUrl;
    }

    public String getPostCarData() {
        return PostCarData;
    }

    public void setPostCarData(String PostCarData) {
        this.PostCarData = PostCarData;
    }

    public PostCarHeaders getPostCarHeaders() {
        return PostCarHeaders;
    }

    public void setPostCarHeaders(PostCarHeaders PostCarHeaders) {
        this.PostCarHeaders = PostCarHeaders;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean Result) {
        this.Result = Result;
    }

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String CarId) {
        this.CarId = CarId;
    }

    public String getAppHomeIndexUrl() {
        return AppHomeIndexUrl;
    }

    public void setAppHomeIndexUrl(String AppHomeIndexUrl) {
        this.AppHomeIndexUrl = AppHomeIndexUrl;
    }

    public String getOslogin() {
        return Oslogin;
    }

    public void setOslogin(String Oslogin) {
        this.Oslogin = Oslogin;
    }

    /**
     * This is a non-static inner class, so each headers object holds a hidden reference to its
     * enclosing bean, and Java serialization of it writes that bean as well.
     */
    class PostCarHeaders implements Serializable {
        /**
         * Referer : http://gz.58.com/sale/post?dlinvite=qnpost-4&from=PC_zhandian_bottom
         * Content-Type : application/x-www-form-urlencoded
         */

        private String Referer;
        /**
         * Maps the JSON key Content-Type, which can't be a Java identifier because of the hyphen,
         * onto ContentType.
         */
        @SerializedName("Content-Type")
        private String ContentType;

        public String getReferer() {
            return Referer;
        }

        public void setReferer(String Referer) {
            this.Referer = Referer;
        }

        public String getContentType() {
            return ContentType;
        }

        public void setContentType(String ContentType) {
            this.ContentType = ContentType;
        }
    }
}
