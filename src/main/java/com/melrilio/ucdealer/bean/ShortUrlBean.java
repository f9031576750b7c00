package com.melrilio.ucdealer.bean;

/**
 * Answer of the short-url service.
 */
public class ShortUrlBean {

    private String short_url;

    public String getShort_url() {
        return short_url;
    }
}
