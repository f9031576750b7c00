/*
 * Turns articles, article ads, strategy activities and home banners into one display record. Each
 * static convert method creates a fresh entity and copies only what its source offers. Fields a
 * conversion skips stay null, and position stays 0 because no conversion sets it, so entities
 * differ by source.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class ZoneEntity implements Serializable {
	
	private String title;
	private int position;
	private String url;
	private String activityvss;
	private String icon;
	private String shorturl;
	private String content;
	private String articletitle;
	private String id;
	
	
	
	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivityvss() {
		return activityvss;
	}

	public void setActivityvss(String activityvss) {
		this.activityvss = activityvss;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Falls back to url when shorturl is null; with both null, the result is null.
	 */
	public String getShortUrl() {
		return shorturl != null ? shorturl : url;
	}

	public void setShortUrl(String shortUrl) {
		this.shorturl = shortUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * These accessors are spelled Arcticletitle but read and write the articletitle field.
	 */
	public String getArcticletitle() {
		return articletitle;
	}

	public void setArcticletitle(String arcticletitle) {
		this.articletitle = arcticletitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Only this conversion fills id and className. A null argument throws NullPointerException at
	 * the first getter call.
	 */
	public static ZoneEntity convertArticle(ArticleBean ar) {
		ZoneEntity zone = new ZoneEntity();
		zone.setUrl(ar.getUrl());
		zone.setContent(ar.getArticleintroduce());
		zone.setIcon(ar.getImgurl());
		zone.setArcticletitle(ar.getArticletitle());
		zone.setShortUrl(ar.getShortUrl());
		zone.setId(ar.getArticleid());
		zone.setClassName(ar.getClassname());
		return zone;
	}

	/**
	 * The three convertArticleAD overloads are chosen at compile time by argument type. This one
	 * copies the ad's context into content.
	 */
	public static ZoneEntity convertArticleAD(ArticleADBean ar) {
		ZoneEntity zone = new ZoneEntity();
		zone.setUrl(ar.getLink());
		zone.setContent(ar.getContext());
		zone.setIcon(ar.getImageUrl());
		zone.setArcticletitle(ar.getTitle());
		zone.setShortUrl(ar.getShortUrl());
		return zone;
	}

	public static ZoneEntity convertArticleAD(StrategyActivityBean ar) {
		ZoneEntity zone = new ZoneEntity();
		zone.setUrl(ar.link);
		zone.setIcon(ar.ImageUrl);
		zone.setArcticletitle(ar.title);
		zone.setShortUrl(ar.shorturl);
		return zone;
	}

	/**
	 * Copies only url and icon, so getShortUrl then returns the banner's url, while title and
	 * content stay null.
	 */
	public static ZoneEntity convertArticleAD(HomeBannerBean bean) {
		ZoneEntity zone = new ZoneEntity();
		zone.setUrl(bean.url);
		zone.setIcon(bean.imageUrl);
		return zone;
	}
}
