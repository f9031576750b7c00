/*
 * Public-field activity record; ZoneEntity.convertArticleAD reads its link, ImageUrl, title and
 * shorturl.
 */
package com.melrilio.ucdealer.bean;

public class StrategyActivityBean {
	public String location;
	public String link;
	public String title;
	public String ImageUrl;
	public int imageId;
	public String imageType;
	public String appLink;
	public String shorturl;
}
