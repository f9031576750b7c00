/*
 * Holds one article's URL, image URL, introduction, title, short URL, id and class name. All are
 * strings, including the id. With no setters, fields are filled reflectively, and any field never
 * filled stays null.
 */
package com.melrilio.ucdealer.bean;

public class ArticleBean {

    private String url;
    private String imgurl;
    private String articleintroduce;
    private String articletitle;
    private String shortUrl;
    /**
     * The id is text, so compare it with equals rather than as a number.
     */
    private String articleid;
    private String classname;

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getArticleintroduce() {
        return articleintroduce;
    }

    public String getArticletitle() {
        return articletitle;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getArticleid() {
        return articleid;
    }

    public String getClassname() {
        return classname;
    }
}
