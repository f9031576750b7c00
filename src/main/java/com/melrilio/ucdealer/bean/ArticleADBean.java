/*
 * Holds one ad's link, context text, image URL, title and short URL as strings; with no
 * constructor or setters, values arrive only by reflection such as JSON parsing.
 */
package com.melrilio.ucdealer.bean;

public class ArticleADBean {

    private String link;
    private String context;
    private String imageUrl;
    private String title;
    private String shortUrl;

    public String getLink() {
        return link;
    }

    public String getContext() {
        return context;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
